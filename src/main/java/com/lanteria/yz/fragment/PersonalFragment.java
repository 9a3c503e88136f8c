/*
 * Shows one channel's article list for a shop inside a pager page, as a list or a grid chosen by
 * the HOMEPAGE_LAYOUT preference ("57" list, "58" grid). Both adapters are built on the same items
 * list, so every load writes into items and then refreshes whichever adapter the preference
 * selects. onCreateView must run readArguments, which sets rootView and recyclerView, before
 * initAdapters, and it requests page 1 through loadData, whose reply is merged by refreshList
 * according to loadState. Later pages come from the public loadNextPage, which advances pageIndex
 * and calls loadMore, and a failed page steps pageIndex back. Clicks open a replay, a shop web
 * page or an article, depending on the item's type.
 */
package com.lanteria.yz.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ContentActivity;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.activity.brvah.MyLoadMoreView;
import com.lanteria.yz.adapter.ArticleListAdapter2;
import com.lanteria.yz.adapter.HomepageGridAdapter;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.TailDetailsTabContentBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.MyViewPager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check against fragment constructors with arguments, since this one takes
 * the pager and its page position.
 */
@SuppressLint("ValidFragment")
public class PersonalFragment extends Fragment {
    private String channel;
    /**
     * Static, so it is shared by every instance; each onCreateView overwrites it with that
     * fragment's memberId argument.
     */
    public static String memberId;
    private String shopId;
    /**
     * The single list behind both adapters; refreshList and loadMore change it in place, so both
     * adapters always see the same rows.
     */
    private List<TailDetailsTabContentBean.Data> items;
    private int loadState;// 1：第一次加载数据（执行刷新的效果）2：第二次加载数据（无数据） 3：非刷新的那种
    /**
     * 1-based page number sent as CurrentIndex; reset to 1 in onCreateView, raised by
     * loadNextPage, and lowered again when that page fails.
     */
    private int pageIndex = 1;
    private String tag = "PersonalFragment";
    private RecyclerView recyclerView;
    private ArticleListAdapter2 adapter;
    private String userId;
    private View rootView;
    /**
     * These defaults come from AppConfig, but readArguments overwrites both with the argument
     * values, which are null when the keys are absent.
     */
    private String userGroupId = AppConfig.userGroupId;
    private String accountId = AppConfig.accountId;
    /**
     * Pager and page position given at construction; the no-argument constructor passes null and
     * 0, and then the root view is not handed to any pager.
     */
    private final MyViewPager viewPager;
    private final int position;
    private TailDetailsTabContentBean detailBean;
    private HomepageGridAdapter gridAdapter;
    /**
     * Captured at the start of onCreateView; readArguments and initAdapters both use it, so it
     * must be set before they run.
     */
    private FragmentActivity activity;

    public PersonalFragment(MyViewPager viewPager, int position) {
        this.viewPager = viewPager;
        this.position = position;
    }

    public PersonalFragment() {
        this(null, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        readArguments();
        initAdapters();
        // Page 1 is a fresh load, so refreshList will replace items rather than append to them.
        loadState = 1;//  刷新
        showHostLoading();
        pageIndex = 1;
        loadData();
        setClickListeners();
        // Hands the finished root view to the pager under this page's position.
        if (viewPager != null) {
            viewPager.setObjectForPosition(rootView, position);
        }
        return rootView;
    }


    private void initAdapters() {
        items = new ArrayList<TailDetailsTabContentBean.Data>();
        adapter = new ArticleListAdapter2(items);
        adapter.setLoadMoreView(new MyLoadMoreView());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The divider decoration is added whichever adapter is chosen below.
        recyclerView.addItemDecoration(new ItemDividerDecoration());

        gridAdapter = new HomepageGridAdapter(items);
        gridAdapter.setLoadMoreView(new MyLoadMoreView());
        gridAdapter.setContext(activity);
        // Defaults to "57" (list) when nothing is stored; any value other than "57" or "58" leaves
        // the RecyclerView without an adapter.
        String homepageLayout = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
        if (homepageLayout.equals("58")) {
//          网格式的样式
            recyclerView.setAdapter(gridAdapter);
        } else if (homepageLayout.equals("57")) {
//            列表式的样式
            recyclerView.setAdapter(adapter);
        }

    }


    private void showHostLoading() {
        // Only a PersonalDetailsActivity host has showLoading. With any other host the cast
        // throws, the exception is caught and logged, and the fragment goes on without a loading
        // indicator.
        try {
            ((PersonalDetailsActivity) activity).showLoading();

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    private void hideHostLoading() {
        // Same cast as showHostLoading; with another host nothing is hidden and the error is only
        // logged.
        try {
            ((PersonalDetailsActivity) activity).hideLoading();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    private void setClickListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // Type "10" items open ContentActivity for replay; type "3" items open
                // ShopGoodsWebActivity with title, ID and app URL; every other type opens
                // ContentActivity with just the ID.
                if (items.get(position).getInt_type().equals("10")) {
//                  是直播的Item
                    // 回放， 进入直播回放界面
                    Intent intent = new Intent(activity, ContentActivity.class);
                    intent.putExtra("id", items.get(position).getID());
                    intent.putExtra("review_id", items.get(position).getIsLive());
                    // The "|" is escaped because split takes a regular expression. The loop keeps
                    // the last segment containing "mp4", so "a.m3u8|b.mp4" gives vod_url "b.mp4";
                    // with no match, no vod_url extra is added.
                    String[] split = items.get(position).getVodUrl().split("\\|");
                    for (int i = 0; i < split.length; i++) {
                        if (split[i].contains("mp4")) {
                            intent.putExtra("vod_url", split[i]);
                        }
                    }
                    startActivity(intent);

                } else if (items.get(position).getInt_type().equals("3")) {
                    startActivity(new Intent(activity, ShopGoodsWebActivity.class).
                            putExtra("WEB_TITLE", items.get(position).getTitle()).
                            putExtra("AD_ARTICLE_ID", items.get(position).getID()).
                            putExtra("GOODS_SHOP_URL", items.get(position).getUrl_app()));

                } else {
                    startActivity(new Intent(activity, ContentActivity.class).putExtra("id",
                            items.get(position).getID()));
                }

            }
        });

        // Mirrors the list handler, except that vod_url is the last segment containing "m3u8", so
        // "a.m3u8|b.mp4" gives "a.m3u8".
        gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                if (items.get(position).getInt_type().equals("10")) {
//                  是直播的Item
                    // 回放， 进入直播回放界面
                    Intent intent = new Intent(activity, ContentActivity.class);
                    intent.putExtra("id", items.get(position).getID());
                    intent.putExtra("review_id", items.get(position).getIsLive());
                    String[] split = items.get(position).getVodUrl().split("\\|");
                    for (int i = 0; i < split.length; i++) {
                        if (split[i].contains("m3u8")) {
                            intent.putExtra("vod_url", split[i]);
                        }
                    }
                    startActivity(intent);

                } else if (items.get(position).getInt_type().equals("3")) {
                    startActivity(new Intent(activity, ShopGoodsWebActivity.class).
                            putExtra("WEB_TITLE", items.get(position).getTitle()).
                            putExtra("AD_ARTICLE_ID", items.get(position).getID()).
                            putExtra("GOODS_SHOP_URL", items.get(position).getUrl_app()));

                } else {
                    startActivity(new Intent(activity, ContentActivity.class).putExtra("id",
                            items.get(position).getID()));
                }
            }
        });

        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemLongClickListener() {

            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    private void readArguments() {
        // Requires arguments: getString is called on the bundle without a null check.
        Bundle bundle = getArguments();
        channel = bundle.getString("Channel_one");//频道ID
        memberId = bundle.getString("memberId");
        shopId = bundle.getString("ShopId");
        userGroupId = bundle.getString("UserGroupId");
        accountId = bundle.getString("AccountID");
        // The key is "USER_ID" followed by the group ID, so group "12" reads "USER_ID12"; the
        // requests below read plain "USER_ID" instead.
        userId = SPUtils.getPrefString(activity.getApplicationContext(), "USER_ID" + userGroupId, "");
        Log.e("TAG", channel + "*" + memberId + "*" + userId);
        // The root is inflated and the RecyclerView is found here, so initAdapters, which
        // configures recyclerView, has to run after this method.
        rootView = View.inflate(activity, R.layout.tab_personal_center_fragment, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

    }

    /**
     * 加载下一页 刷新数据
     */

    public void loadNextPage() {
        // Does nothing while the list is empty, so load-more cannot run before page 1 has rows;
        // with rows shown and pageIndex 1, it requests page 2.
        if (items != null && items.size() > 0) {
            pageIndex++;
            loadMore();
        }
    }


    private void loadMore() {
        try {
            RequestParams params = new RequestParams(activity);
            params.put("OP", "GetAccountArticleList");
            params.put("CurrentIndex", pageIndex + "");
            params.put("PageSize", "10");
            params.put("ID", shopId + "");
            params.put("Member_ID", SPUtils.getPrefString(activity, "USER_ID", "") + "");
            params.put("Member_ID_Parent", SPUtils.getPrefString(activity, "PARENT_ID", "") + "");

//            频道ID
            params.put("Channel_one", channel);
            OkHttpUtils.post()
                    .params(params)
                    .url(AppConfig.accountArticleListUrl)
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                        @Override
                        public void onResponse(String response) {
                            handleResponse(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // Steps back so the next loadNextPage asks for the same page again;
                            // for example, if page 3 fails, pageIndex returns to 2.
                            pageIndex--;
                            adapter.loadMoreComplete();
                            adapter.loadMoreEnd(true);
                            adapter.loadMoreEnd();
                            gridAdapter.loadMoreComplete();
                            gridAdapter.loadMoreEnd(true);
                            gridAdapter.loadMoreEnd();

                        }

                        public void handleResponse(String response) {
                            Log.e("GetAccountArticleList", "" + response);

                            // Load-more is closed on both adapters before parsing, so the footer
                            // is reset even when the reply cannot be parsed.
                            adapter.loadMoreComplete();
                            adapter.loadMoreEnd(true);
                            adapter.loadMoreEnd();
                            gridAdapter.loadMoreComplete();
                            gridAdapter.loadMoreEnd(true);
                            gridAdapter.loadMoreEnd();
                            try {
                                Gson gson = new Gson();
                                TailDetailsTabContentBean bean = gson.fromJson(response, TailDetailsTabContentBean.class);
                                if (bean != null && bean.getErrorCode().equals("200")) {
                                    // Appends to the shared list and hands it to the adapter that
                                    // the stored layout selects, reading the preference again at
                                    // this point.
                                    items.addAll(bean.getData());
                                    String homepageLayout = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                                    if (homepageLayout.equals("58")) {
//          网格式的样式
                                        gridAdapter.setNewData(items);
                                    } else if (homepageLayout.equals("57")) {
//            列表式的样式
                                        adapter.setNewData(items);
                                    }
                                } else {
                                    // A non-200 code undoes the page increment, as onError does.
                                    pageIndex--;
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the page in pageIndex (1 when called from onCreateView) with the same parameters as
     * loadMore; the parsed reply is kept in detailBean for refreshList.
     */
    private void loadData() {
        RequestParams params = new RequestParams(activity);
        params.put("OP", "GetAccountArticleList");
        params.put("CurrentIndex", pageIndex + "");
        params.put("PageSize", "10");
        params.put("ID", shopId + "");
        params.put("Member_ID", SPUtils.getPrefString(activity, "USER_ID", "") + "");
        params.put("Member_ID_Parent", SPUtils.getPrefString(activity, "PARENT_ID", "") + "");

//        频道ID
        params.put("Channel_one", channel);
        OkHttpUtils.post()
                .params(params)
                .url(AppConfig.accountArticleListUrl)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Hides the host's loading indicator on failure too and closes load-more
                        // on both adapters; the list keeps whatever it already held.
                        hideHostLoading();
                        adapter.loadMoreEnd(true);
                        gridAdapter.loadMoreEnd(true);

                    }

                    public void handleResponse(String response) {
                        Log.e("GetAccountArticleList", "" + response);
                        hideHostLoading();
                        adapter.loadMoreEnd(true);
                        gridAdapter.loadMoreEnd(true);
                        try {
                            Gson gson = new Gson();
                            detailBean = gson.fromJson(response, TailDetailsTabContentBean.class);
                            // Only a "200" reply reaches refreshList; any other code or a parse
                            // error leaves items unchanged.
                            if (detailBean != null && detailBean.getErrorCode().equals("200")) {
                                Log.e("tag", "" + response);
                                refreshList();//刷新列表
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                });


    }

    private void refreshList() {
        // loadState picks the merge: 1 replaces items with the reply, 2 also replaces them and
        // shows a toast, and 3 appends. In each case only the adapter matching HOMEPAGE_LAYOUT is
        // notified.
        switch (loadState) {
            case 1://刷新
                items.clear();
                items.addAll(detailBean.getData());
                try {
                    String homepageLayout = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                    if (homepageLayout.equals("58")) {
//          网格式的样式
                        gridAdapter.notifyDataSetChanged();
                    } else if (homepageLayout.equals("57")) {
//            列表式的样式
                        adapter.notifyDataSetChanged();
                    }
                    // Builds filler for the bottom text view, with one block of filler text for
                    // each item short of five; 2 items give 3 blocks, and 5 or more give an empty
                    // string.
                    String lalala = "";
                    for (int i = 0; i < 5 - items.size(); i++) {
                        lalala += "啦啦啦啦啦";
                    }
                    TextView viewBottom = (TextView) rootView.findViewById(R.id.view_bottom);
                    viewBottom.setText(lalala);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            case 2:
                if (adapter != null && loadState == 2) {
//                    没有更多数据了
                    Log.e("TAG", "zxDate" + detailBean.getData().size());
                    items.clear();
                    items.addAll(detailBean.getData());
                    try {
                         String homepageLayout = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                        if (homepageLayout.equals("58")) {
//          网格式的样式
                            gridAdapter.notifyDataSetChanged();
                        } else if (homepageLayout.equals("57")) {
//            列表式的样式
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    Toast.makeText(activity,
                            "亲，你的数据是最新的了哦",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (adapter != null) {
                    items.addAll(detailBean.getData());
                    try {
                       String homepageLayout = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                        if (homepageLayout.equals("58")) {
//          网格式的样式
                            gridAdapter.notifyDataSetChanged();
                        } else if (homepageLayout.equals("57")) {
//            列表式的样式
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Leaves a 1-pixel gap below every item, which serves as the divider between rows.
     */
    private class ItemDividerDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 1);
        }

    }


}
