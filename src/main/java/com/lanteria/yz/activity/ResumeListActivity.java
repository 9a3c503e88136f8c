/*
 * Lists recruitment entries for the stored member in a RecyclerView, ten per page, with
 * pull-to-refresh, an empty-image retry and paging. pageIndex is shared state: refresh and the
 * empty image reset it to 1 and call loadResumes, which replaces the rows. The scroll listener and
 * the load-more callback increment it and call loadMoreResumes, which appends rows. Tapping a row
 * opens ContentActivity with that row's article ID.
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
import com.lanteria.yz.adapter.ResumeAdapter;
import com.lanteria.yz.moudel.ResumeBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResumeListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View
        .OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private ImageView backView;
    private TextView titleView;
    private ImageView emptyView;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * 1-based page number sent as CurrentIndex; a failed load-more steps it back.
     */
    private int pageIndex = 1;
    /**
     * Last result of isAtBottom, rewritten on every scroll-state change.
     */
    private boolean isBottom;
    /**
     * Rows handed to the adapter; item clicks index into this list by adapter position.
     */
    private ArrayList<ResumeBean.DataBean> resumeList;
    private ResumeAdapter adapter;
    private String memberId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_resume_list);
        // Empty string when no user is stored; sent as Member_ID.
        memberId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        initViews();
        initAdapter();
        bindListeners();
        loadResumes();
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back_myfans);
        titleView = (TextView) findViewById(R.id.tv_my_list_title);
        emptyView = (ImageView) findViewById(R.id.iv_list_empty);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_my_fans);
        recyclerView = (RecyclerView) findViewById(R.id.rv_my_fans_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        refreshLayout.setOnRefreshListener(this);
        adapter.setLoadMoreView(new MyLoadMoreView());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes resumeList directly, so the list must hold the same rows,
                // in the same order, as the adapter shows.
                startActivity(new Intent(ResumeListActivity.this, ContentActivity.class)
                        .putExtra("id", "" + resumeList.get(position).getArticle_ID()));
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Uses the field rather than the callback parameter; both refer to the same list
                // view.
                isBottom = isAtBottom(ResumeListActivity.this.recyclerView);
                // Loads the next page only when scrolling has stopped at the bottom; stopping
                // anywhere else does nothing.
                if (isBottom && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.e("TAGresponse", "**********************");
                    pageIndex++;
                    loadMoreResumes();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * True when the visible extent plus the scroll offset reaches the total scroll range. Example:
     * with range 2000 and extent 800, offset 1200 gives 2000 >= 2000, so true, while offset 1100
     * gives 1900 and false. A null view returns false.
     */
    public static boolean isAtBottom(RecyclerView recyclerView) {
        return recyclerView != null &&
                recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                        recyclerView.computeVerticalScrollRange();
    }

    private void initAdapter() {
        // Starts empty; each load fills it and passes it to setNewData.
        resumeList = new ArrayList<>();
        adapter = new ResumeAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadResumes() {
        NetModelImpl modelImpl = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "recruitment");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("Member_ID", memberId);
        // Sends whatever pageIndex the caller set; refresh and the empty image set it to 1 first.
        params.put("CurrentIndex", pageIndex + "");
        params.put("PageSize", "" + 10);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        modelImpl.postNetValue(AppConfig.resumeListUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("TAGresponse", "" + response);
                    // Cleared once parsed so that a refresh replaces the rows instead of
                    // appending to them.
                    ResumeBean resumeBean = new Gson().fromJson(response, ResumeBean.class);
                    // Rows are replaced only when the reply carries data, so a reply without data
                    // keeps the old rows.
                    if (resumeBean != null && resumeBean.getData() != null) {
                        resumeList.clear();
                        resumeList.addAll(resumeBean.getData());
                    }
                    adapter.setNewData(resumeList);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Placed after the try, so the spinner stops after both a parse and a caught parse
                // error.
                refreshLayout.setRefreshing(false);
                // loadMoreEnd(true) tells the adapter there is nothing more to load and hides its
                // footer; later pages are then requested by the scroll listener.
                adapter.loadMoreEnd(true);
            }

            @Override
            public void onError(String error) {
                Log.e("", "" + error);
                // On failure only the spinner stops; the rows and pageIndex stay as they were.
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
            case R.id.iv_list_empty:
                // Tapping the empty image retries from page 1.
                pageIndex = 1;
                loadResumes();
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadResumes();
    }

    @Override
    public void onLoadMoreRequested() {
        Log.e("TAGresponse", "**********************");
        // Incremented before the request; loadMoreResumes undoes it on error.
        pageIndex++;
        loadMoreResumes();
    }

    private void loadMoreResumes() {
        NetModelImpl modelImpl = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "recruitment");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("Member_ID", memberId);
        params.put("CurrentIndex", pageIndex + "");
        params.put("PageSize", "" + 10);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        modelImpl.postNetValue(AppConfig.resumeListUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("", "" + response);
                    ResumeBean resumeBean = new Gson().fromJson(response, ResumeBean.class);
                    // Appends the new page after the rows already held; for example, page 2 with
                    // ten items turns 10 rows into 20.
                    resumeList.addAll(resumeBean.getData());
                    adapter.setNewData(resumeList);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Passing false keeps the footer, and loadMoreComplete marks this load finished so
                // another can start.
                adapter.loadMoreEnd(false);
                adapter.loadMoreComplete();
            }

            @Override
            public void onError(String error) {
                Log.e("", "" + error);
                // Stepping back lets the next trigger request the same page again.
                pageIndex--;
                adapter.loadMoreComplete();
                // Also stops the refresh spinner in case a pull-to-refresh is showing at the same
                // time.
                refreshLayout.setRefreshing(false);
            }
        }, this);
    }
}
