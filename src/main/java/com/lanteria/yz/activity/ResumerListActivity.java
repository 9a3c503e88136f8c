/*
 * Shows a paged list of résumé entries for one article, fetched from the app's API using the
 * signed-in user's id from shared preferences and the article id from the launching intent.
 * onCreate builds the views, creates an adapter over a list the activity owns, attaches listeners
 * and requests page 1. Pull-to-refresh resets pageIndex to 1 and replaces the list. A scroll that
 * settles at the bottom advances pageIndex and appends the next page. Both requests send the same
 * parameters with a page size of 10 and differ only in whether the shared list is cleared first.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.brvah.MyLoadMoreView;
import com.lanteria.yz.adapter.ResumerAdapter;
import com.lanteria.yz.moudel.ResumerBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResumerListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private ImageView backButton;
    private TextView titleView;
    private ImageView emptyImage;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * 1-based page number sent as CurrentIndex. It is reset to 1 on refresh, incremented before
     * each append request, and decremented again if that request fails.
     */
    private int pageIndex = 1;
    private ResumerAdapter adapter;
    /**
     * Backing list shared by the adapter and both loaders, so item clicks can index it by adapter
     * position.
     */
    private ArrayList<ResumerBean.DataBean> resumers;
    private String articleId = "";
    /**
     * Written only by the scroll listener, on each scroll state change.
     */
    private boolean isAtBottom;
    /**
     * Stays empty when the USER_ID preference is missing, and is sent as Member_ID.
     */
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_resumer_list);
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        articleId = getIntent().getStringExtra("article_id");
        initViews();
        // Must run before initListeners, which calls setLoadMoreView and setOnItemClickListener on
        // the adapter and would fail on a null field.
        initAdapter();
        initListeners();
        loadResumers();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back_myfans);
        titleView = findViewById(R.id.tv_my_list_title);
        emptyImage = findViewById(R.id.iv_list_empty);
        refreshLayout = findViewById(R.id.sr_my_fans);
        recyclerView = findViewById(R.id.rv_my_fans_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        emptyImage.setOnClickListener(this);
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        refreshLayout.setOnRefreshListener(this);
        adapter.setLoadMoreView(new MyLoadMoreView());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes resumers directly, which matches the rows because the
                // adapter was built over the same list. The member id is passed as a string.
                startActivity(new Intent(ResumerListActivity.this, PersonalDetailsActivity.class)
                        .putExtra("memberid",""+resumers.get(position).getMember_ID()));
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, but only a gesture that comes to rest at the
                // bottom advances the page. After two such gestures pageIndex is 3.
                isAtBottom = isScrolledToBottom(recyclerView);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom) {
                    Log.e("TAGresponse", "**********************");
                    pageIndex++;
                    loadMoreResumers();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * RecyclerView 是否已经滚动到底部,无法再向下滚动
     */

    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        // The view is at the bottom when the scrolled offset plus the visible extent reaches the
        // total range. For example, range 2000, extent 800 and offset 1200 give 2000 >= 2000,
        // which is true. A null view yields false.
        return recyclerView != null && (recyclerView.computeVerticalScrollOffset() +
                recyclerView.computeVerticalScrollExtent()) >= recyclerView.computeVerticalScrollRange();
    }

    private void initAdapter() {
        resumers = new ArrayList<>();
        adapter = new ResumerAdapter(this, resumers);
        // The adapter shares the resumers list, so later setNewData calls on that list keep
        // positions aligned with clicks.
        recyclerView.setAdapter(adapter);
    }

    private void loadResumers() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "recruitment_Article");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", userId);
        params.put("Article_ID", articleId);
        params.put("CurrentIndex", "" + pageIndex);
        params.put("PageSize", "10");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("", "" + response);
                refreshLayout.setRefreshing(false);
                // Runs before parsing, so the load-more footer is finished and hidden after every
                // response, including an error code or unparsable JSON.
                adapter.loadMoreEnd(true);
                try {
                    ResumerBean bean = new Gson().fromJson(response, ResumerBean.class);
                    // Only errorCode "200" changes the list. A null bean or any other code leaves
                    // the current rows as they were.
                    if (bean != null && "200".equals(bean.getErrorCode())) {
                        // Clearing first makes page 1 replace the list instead of appending a
                        // second copy on refresh.
                        resumers.clear();
                        resumers.addAll(bean.getData());
                        adapter.setNewData(resumers);
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is only logged, and the list keeps its previous rows.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String ex) {
                Log.e("", "" + ex);
                // pageIndex is left alone here because this loader is reached only with page 1.
                refreshLayout.setRefreshing(false);
            }
        }, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_myfans:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The page must be reset before loadResumers reads it into CurrentIndex.
        pageIndex = 1;
        loadResumers();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances the page before fetching, the same order the scroll listener uses.
        pageIndex++;
        loadMoreResumers();
    }

    private void loadMoreResumers() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "recruitment_Article");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", userId);
        params.put("Article_ID", articleId);
        params.put("CurrentIndex", "" + pageIndex);
        params.put("PageSize", "10");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("", "" + response);
                refreshLayout.setRefreshing(false);
                adapter.loadMoreEnd(true);
                try {
                    ResumerBean bean = new Gson().fromJson(response, ResumerBean.class);
                    if (bean != null && "200".equals(bean.getErrorCode())) {
                        // Appends without clearing, so each successful page extends the list
                        // already shown.
                        resumers.addAll(bean.getData());
                        adapter.setNewData(resumers);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String ex) {
                Log.e("", "" + ex);
                refreshLayout.setRefreshing(false);
                // Undoes the increment made before this request, so the next bottom gesture asks
                // for the same page again. For example, a failed page 3 leaves pageIndex at 2, and
                // the retry sends 3.
                pageIndex--;
            }
        }, this);
    }
}
