/*
 * Lists the members who praised an article or a comment, with pull-to-refresh and paged load-more
 * of 20 rows per page. onCreate reads the ArticleID and Article_Comments_ID extras and loads the
 * first page. The first successful response builds the adapter that is attached, registering
 * load-more and item-child clicks; later refreshes reuse it through setNewData, and loadNextPage
 * appends further pages. currentPage, canLoadMore and loadedCount connect these paths: a failed
 * first or refreshed request makes the next load-more report failure, and a failed next-page
 * request steps currentPage back so the same page is asked for again.
 */
package com.lanteria.yz.activity.brvah;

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
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.brvah.adapter.FabulousAdapter;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.v2.callback.MyListCallback;
import com.lanteria.yz.v2.moudel.MyListInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class FabulousListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private FabulousAdapter adapter;
    private TextView titleText;
    private ImageView backButton;

    /**
     * 当前页码
     */
    private int currentPage = 1;

    /**
     * 是否可以加载更多
     */
    private boolean canLoadMore = true;
    /**
     * 关闭上拉加载
     */
    private boolean loadMoreEndFlag = true;
    /**
     * 已加载的数据数量
     */
    private int loadedCount = 0;
    /**
     * This list is empty and belongs to a placeholder adapter. The first successful response
     * replaces it.
     */
    private List<MyListInfo.DataBean> initialData = new ArrayList<>();
    private String articleId;
    private String articleCommentsId;
    /**
     * Rows from the latest first or refreshed page; the item click listener reads positions from
     * this list.
     */
    List<MyListInfo.DataBean> praiseList = null;

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(FabulousListActivity.this); //设置状态栏透明
        setContentView(R.layout.activity_my_fans_brvah);
        titleText = (TextView) findViewById(R.id.tv_my_list_title);
        titleText.setText(R.string.praise_list);
        backButton = (ImageView) findViewById(R.id.iv_back_myfans);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_my_fans_list);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_my_fans);
        //设置刷新色
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        //设置监听
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // This adapter is never attached to the RecyclerView. The first successful response
        // builds the adapter that is attached.
        adapter = new FabulousAdapter(initialData, this);

        articleId = getIntent().getStringExtra("ArticleID");
        articleCommentsId = getIntent().getStringExtra("Article_Comments_ID");
        // A missing extra becomes an empty string, so the request parameter is never null.
        if (articleCommentsId == null) articleCommentsId = "";
        loadFirstPage();
    }

    /**
     * 请求网络，加载第一页的数据
     */
    private void loadFirstPage() {
        requestPraiseList(false);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        //刷新数据
        adapter.setEnableLoadMore(false);
        requestPraiseList(true);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Example: with 15 rows the list ends at once; with 40 rows, loadedCount 40 and canLoadMore
     * true, page 3 is requested. Pull-to-refresh is disabled while deciding and re-enabled right
     * after the request is issued, not when it completes.
     */
    @Override
    public void onLoadMoreRequested() {
        // 加载更多的时候，禁止下拉刷新
        refreshLayout.setEnabled(false);
        // 数据不足一页时，不去加载更多
        if (adapter.getData().size() < 20) {
            adapter.loadMoreEnd(true);
            refreshLayout.setEnabled(true);
        } else {
            // loadedCount代表着我们已经加载了多少条
            if (loadedCount >= 100) {
                adapter.loadMoreEnd(loadMoreEndFlag);
            } else {
                if (canLoadMore) {
                    //加载下一页
                    currentPage++;
                    loadNextPage(currentPage);
                } else {
                    // 如果失败的话
                    canLoadMore = true;
                    adapter.loadMoreFail();
                }
            }
            refreshLayout.setEnabled(true);

        }
    }

    /**
     * A refresh restarts at page 1; the first load uses currentPage as it stands, which is 1 after
     * onCreate.
     */
    private void requestPraiseList(final boolean refresh) {
        if (refresh)
            currentPage = 1;
        Log.d("点赞参数", articleId + "," + ";" + articleCommentsId);
        RequestParams params = new RequestParams(this);
        params.put("OP", "GetArticlePraise");
        params.put("Articel_ID", articleId);
        params.put("Article_Comments_ID", articleCommentsId);
        params.put("CurrentIndex", currentPage + "");
        // First and refreshed pages ask for 20 rows, as loadNextPage does.
        params.put("PageSize", "20");

        OkHttpUtils.post().params(params).url(AppConfig.apiUrl).build().execute(
                new MyListCallback() {
                    @Override
                    public void onResponse(Object bean) {
                        onListLoaded((MyListInfo) bean);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Only the spinner is stopped and canLoadMore cleared; the list keeps its
                        // rows.
                        canLoadMore = false;
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onListLoaded(MyListInfo dataBean) {
                        super.onListLoaded(dataBean);
                        Log.d("点赞", dataBean + "");
                        if (dataBean != null) {
                            if (dataBean.getErrorCode().equals("200")) {
                                praiseList = dataBean.getData();
                                // The shown adapter is reused only for a refresh after a first
                                // success; a first load, or a refresh before any success, builds
                                // and attaches a new adapter.
                                if (refresh && recyclerView.getAdapter() == adapter) {
                                    adapter.setNewData(praiseList);
                                    refreshLayout.setRefreshing(false);
                                    // Set to 20 whatever number of rows came back.
                                    loadedCount = 20;
                                    adapter.setEnableLoadMore(true);
                                } else {
                                    // 设置网络请求监听
                                    adapter = new FabulousAdapter(dataBean.getData(), FabulousListActivity.this);
                                    adapter.setOnLoadMoreListener(FabulousListActivity.this, recyclerView);
                                    adapter.setLoadMoreView(new MyLoadMoreView());
                                    recyclerView.setAdapter(adapter);
                                    refreshLayout.setRefreshing(false);
                                    // item监听
                                    loadedCount = adapter.getData().size();
                                    recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
                                        @Override
                                        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                            Log.d("点击事件", Integer.toString(position));
                                            Intent intent = new Intent(FabulousListActivity.this, PersonalDetailsActivity.class);
                                            intent.putExtra("memberid", praiseList.get(position).getMember_ID() + "");
                                            startActivity(intent);
                                        }
                                    });
                                }
                                // Fewer than 20 rows means this was the last page, so load-more is
                                // ended.
                                if (dataBean.getData().size() < 20) {
                                    adapter.loadMoreEnd(loadMoreEndFlag);
                                }
                            }
                        } else {
                            // Before the first success, this acts on the placeholder adapter that
                            // is not attached.
                            adapter.loadMoreEnd(loadMoreEndFlag);
                        }
                    }
                }
        );
    }

    /**
     * 请求网络，加载更多的数据
     */
    private void loadNextPage(int currentPage) {
        RequestParams params = new RequestParams(this);
        params.put("OP", "GetArticlePraise");
        params.put("Articel_ID", articleId);
        params.put("Article_Comments_ID", articleCommentsId);
        params.put("CurrentIndex", currentPage + "");
        params.put("PageSize", "20");
        OkHttpUtils.post().params(params).url(AppConfig.listApiUrl).build().execute(
                new MyListCallback() {
                    @Override
                    public void onResponse(Object bean) {
                        onListLoaded((MyListInfo) bean);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Steps the page back so a retry asks for the same page: if page 3 fails,
                        // currentPage returns to 2 and the next load-more increments it to 3
                        // again.
                        FabulousListActivity.this.currentPage--;
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onListLoaded(MyListInfo dataBean) {
                        super.onListLoaded(dataBean);
                        Log.d("粉丝", dataBean + "");
                        if (dataBean != null) {
                            if (dataBean.getErrorCode().equals("200")) {
                                // Appends this page, recounts loaded rows and marks the load-more
                                // step done; a non-200 reply does neither.
                                adapter.addData(dataBean.getData());
                                loadedCount = adapter.getData().size();
                                adapter.loadMoreComplete();
                            }
                        } else {
                            adapter.loadMoreEnd(loadMoreEndFlag);
                        }
                    }
                }
        );
    }
}
