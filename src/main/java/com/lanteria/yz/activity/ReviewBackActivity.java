/*
 * Lists entries for one article and member, 50 per page, and lets the user pick one to return to
 * the caller. Its BaseActivity hooks read article_id and member_id from the extras, supply the
 * layout, find the views, wire the adapter and start the first load. A pick puts the entry's
 * stream URL, duration, title and picture into the result intent and finishes. Refresh resets to
 * page 1 and replaces the rows, load-more appends them, and a page shorter than 50 ends paging.
 * Back navigation opens NewMainActivity only when the intent's flags are exactly
 * FLAG_ACTIVITY_NEW_TASK, and otherwise finishes.
 */
package com.lanteria.yz.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.brvah.MyLoadMoreView;
import com.lanteria.yz.adapter.ReviewBackAdapter;
import com.lanteria.yz.fragment.TopLineFragment;
import com.lanteria.yz.moudel.ReviewBackBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReviewBackActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ReviewBackAdapter adapter;
    private ArrayList<ReviewBackBean.Data> items;
    /**
     * 1-based page sent as CurrentIndex. It is reset on refresh and incremented before each
     * load-more request.
     */
    private int pageIndex = 1;
    private String articleId;
    private String memberId;

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // This is an equality test on the whole flag set, so any extra flag alongside
                // FLAG_ACTIVITY_NEW_TASK takes the finish() branch. The "rgcheck" preference is
                // set to "1" before NewMainActivity is opened.
                if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
                    SPUtils.setPrefString(this, "rgcheck", "1");
                    startActivity(new Intent(this, NewMainActivity.class));
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void readIntentExtras(Bundle extras) {
        articleId = extras.getString("article_id");
        memberId = extras.getString("member_id");
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_review_back;
    }

    @Override
    public void initView(View view) {
        // Clears the static red-dot indicator on TopLineFragment as soon as this screen's views
        // are set up.
        TopLineFragment.redDot.setVisibility(View.GONE);
        backButton = findViewById(R.id.img_back);
        refreshLayout = findViewById(R.id.sr_messages);
        recyclerView = findViewById(R.id.recycler_messages);
    }

    @Override
    public void setupAdapter() {
        items = new ArrayList<>();
        // The adapter is not given items here. It receives the list through setNewData after each
        // load.
        adapter = new ReviewBackAdapter(R.layout.recycler_item_review_back, this);
        adapter.setLoadMoreView(new MyLoadMoreView());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceDecoration());
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions index items, the same list last passed to setNewData. Each value is
                // concatenated with "", so a null field arrives as the string "null".
                setResult(RESULT_OK, new Intent()
                        .putExtra("url", "" + items.get(position).getFileStream_Pull())
                        .putExtra("duration", "" + items.get(position).getDuration())
                        .putExtra("title", "" + items.get(position).getTitle())
                        .putExtra("picture", "" + items.get(position).getPicUrl()));
                finish();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageIndex++;
                loadMoreArticles();
            }
        });
    }

    @Override
    public void loadInitialData(Context mContext) {
        loadArticles();
    }


    private void loadArticles() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetArticleLvbList_v2");
        params.put("Member_ID", "" + memberId);
        params.put("Account_ID", "" + AppConfig.accountId);
        params.put("user_Group_ID", "" + AppConfig.userGroupId);
        params.put("CurrentIndex", "" + pageIndex);
        params.put("Article_ID", "" + articleId);
        // Sends "zh" only when the locale's country is CN. For example, a zh_TW device has country
        // TW and sends "en".
        boolean isChinese = getResources().getConfiguration().locale.getCountry().equals("CN");
        params.put("lang", "" + (isChinese ? "zh" : "en"));
        params.put("PageSize", "50");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("tag", "" + response);
                try {
                    // The list is cleared before parsing, so a failed parse falls into the catch
                    // and shows an empty list.
                    items.clear();
                    ReviewBackBean bean = new Gson().fromJson(response, ReviewBackBean.class);
                    if (bean == null) {
                        // A null bean, for instance from an empty body, is routed into the same
                        // catch path as malformed JSON.
                        throw new JsonSyntaxException("empty response");
                    }
                    items.addAll(bean.getData());
                    adapter.setNewData(items);
                    refreshLayout.setRefreshing(false);
                    // A page shorter than 50 is treated as the last one. For example, 30 rows end
                    // paging, while exactly 50 keep load-more active.
                    if (bean.getData().size() < 50) {
                        adapter.loadMoreComplete();
                        adapter.loadMoreEnd(false);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    adapter.setNewData(items);
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(String ex) {
                Log.e("tag", "" + ex);
                refreshLayout.setRefreshing(false);
                // On failure the load-more footer is ended and hidden, so the user must pull to
                // refresh to retry.
                adapter.loadMoreEnd(true);
                adapter.loadMoreEnd();
            }
        }, this);
    }

    private void loadMoreArticles() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetArticleLvbList_v2");
        params.put("Member_ID", "" + memberId);
        params.put("Account_ID", "" + AppConfig.accountId);
        params.put("user_Group_ID", "" + AppConfig.userGroupId);
        params.put("CurrentIndex", "" + pageIndex);
        params.put("Article_ID", "" + articleId);
        boolean isChinese = getResources().getConfiguration().locale.getCountry().equals("CN");
        params.put("lang", "" + (isChinese ? "zh" : "en"));
        params.put("PageSize", "50");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("tag", "" + response);
                refreshLayout.setRefreshing(false);
                // Paging is ended only when the new page is short or does not parse.
                adapter.loadMoreComplete();
                try {
                    ReviewBackBean bean = new Gson().fromJson(response, ReviewBackBean.class);
                    // Appends to the rows already shown, and setNewData then hands the grown list
                    // back to the adapter.
                    items.addAll(bean.getData());
                    adapter.setNewData(items);
                    // For example, a page of 12 rows ends paging, while a full page of 50 lets the
                    // next load-more ask for pageIndex + 1.
                    if (bean.getData().size() < 50) {
                        adapter.loadMoreEnd(true);
                        adapter.loadMoreEnd();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Unparsable JSON ends paging the same way a short page does.
                    adapter.loadMoreEnd(true);
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(String ex) {
                Log.e("tag", "" + ex);
                refreshLayout.setRefreshing(false);
                // pageIndex stays advanced after a failure, but paging is ended, so no further
                // page is requested until a refresh resets it.
                adapter.loadMoreComplete();
                adapter.loadMoreEnd(true);
                adapter.loadMoreEnd();
            }
        }, this);
    }

    @Override
    public void onRefresh() {
        Log.e("tag", "下拉刷新");
        // Resetting before loadArticles makes the request ask for page 1, which replaces the list.
        pageIndex = 1;
        loadArticles();
    }

    /**
     *  列表间隔
     */
    private class SpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Adds a 40-pixel gap below every row and nothing on the other sides.
            outRect.set(0, 0, 0, 40);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same exact-flag test as the back button.
        if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
            SPUtils.setPrefString(this, "rgcheck", "1");
            startActivity(new Intent(this, NewMainActivity.class));
        } else {
            finish();
        }
    }
}
