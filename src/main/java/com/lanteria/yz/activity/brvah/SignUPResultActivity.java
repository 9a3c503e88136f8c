/*
 * Shows a paged list of sign-up entries, 20 per page, for the article id passed in the intent.
 * onCreate builds the views and asks for page 1 through loadData. Pull-to-refresh calls
 * loadData(true), which resets pageIndex and bumps refreshCount. Reaching the list end calls
 * onLoadMoreRequested, which advances pageIndex and calls loadPage. The adapter field is shared:
 * loadData may replace it with a newly attached adapter, and loadPage appends into whichever one
 * is current, dropping responses from before the latest refresh.
 */
package com.lanteria.yz.activity.brvah;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.brvah.adapter.SignUpAdapter;
import com.lanteria.yz.activity.fbactivity.ApplyCallback;
import com.lanteria.yz.activity.fbactivity.ApplyResponse;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.StatusBarCompat;
import com.tencent.TIMConversationType;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class SignUPResultActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private SignUpAdapter adapter;
    /**
     * Read from the "ArticleId" intent extra and sent as Articel_ID with every request; it is null
     * when the extra is absent.
     */
    private String articleId;
    /**
     * Shown after an error, a non-200 code or a null response; hidden after any 200 response from
     * loadData.
     */
    private View emptyView;

    /**
     * 1-based page sent as CurrentIndex. A refresh resets it to 1 and each load-more request adds
     * one, taken back if that request fails.
     */
    private int pageIndex = 1;
    /**
     * Counts refreshes so that load-more responses started before the latest refresh are ignored.
     */
    private int refreshCount = 0;
    /**
     * Passed to every loadMoreEnd call and never reassigned here, so the end footer stays in place
     * instead of being removed.
     */
    private boolean loadMoreEndGone = false;
    /**
     * Backing list for the placeholder adapter built in onCreate; nothing shown here adds to it.
     */
    private List<ApplyResponse.ApplyItem> items = new ArrayList<>();

    /**
     * Last page-1 list from a 200 response in loadData; loadPage does not update it.
     */
    List<ApplyResponse.ApplyItem> signUpList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_my_fans_brvah);
        backButton = (ImageView) findViewById(R.id.iv_back_myfans);
        titleView = (TextView) findViewById(R.id.tv_my_list_title);
        titleView.setText(getResources().getString(R.string.active_bm));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_my_fans_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_my_fans);
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.tv_nomodata);
        articleId = getIntent().getStringExtra("ArticleId");
        // Holds the empty items list until the first response arrives. onRefresh can call
        // setEnableLoadMore on it before any data exists. The first success with no adapter attached replaces
        // it with the adapter that is actually attached.
        adapter = new SignUpAdapter(items, this);
        // Passes refresh=false, so the first success always takes the branch that builds and
        // attaches an adapter.
        loadInitialData();
    }

    private void loadInitialData() {
        loadData(false);
    }

    @Override
    public void onRefresh() {
        // Load-more stays off while page 1 is reloaded. It is switched back on once the refresh
        // has been answered or has failed.
        adapter.setEnableLoadMore(false);
        loadData(true);
        refreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request so it asks for the next page. After page 1 the first
        // load-more sends CurrentIndex 2, and a failure takes it back to 1.
        pageIndex++;
        loadPage(pageIndex);
    }

    /**
     * refresh=true resets to page 1 and swaps data into the attached adapter. Otherwise, or while
     * no adapter is attached yet, it builds a new adapter from the first page, attaches it and
     * wires load-more, the footer and row button clicks.
     */
    private void loadData(final boolean refresh) {
        // A refresh restarts at page 1 and starts a new generation. A loadPage begun under
        // refreshCount 3 finds 4 when it returns and is dropped.
        if (refresh) {
            pageIndex = 1;
            refreshCount++;
        }
        RequestParams params = new RequestParams(SignUPResultActivity.this);
        params.put("OP", "GetApplyResult");
        params.put("Articel_ID", articleId);
        params.put("CurrentIndex", pageIndex + "");
        params.put("PageSize", "20");
        // onResponse casts the result and forwards it to onSuccess, so both success paths end in
        // the same handler.
        OkHttpUtils.post().params(params).url(AppConfig.SERVER_URL).build().execute(new ApplyCallback() {
            @Override
            public void onResponse(Object response) {
                onSuccess((ApplyResponse) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // Only a refresh switched load-more off, so only a refresh switches it back on
                // here.
                refreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
                if (refresh) {
                    adapter.setEnableLoadMore(true);
                }
            }

            @Override
            public void onSuccess(final ApplyResponse response) {
                super.onSuccess(response);
                if (response != null) {
                    // Only code "200" counts as data; any other code goes to the else branch,
                    // which shows the empty view.
                    if (response.getCode().equals("200")) {
                        signUpList = response.getItems();
                        emptyView.setVisibility(View.GONE);
                        // A refresh with an attached adapter swaps data in place. The first load,
                        // or a refresh before any success attached an adapter, builds and attaches
                        // a new one.
                        if (refresh && recyclerView.getAdapter() != null) {
                            adapter.setNewData(signUpList);
                            refreshLayout.setRefreshing(false);
                            adapter.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setRefreshing(false);
                            // Replaces the placeholder in the field, so the load-more listener,
                            // footer and click listener are all set on the adapter that is
                            // actually attached.
                            adapter = new SignUpAdapter(response.getItems(), SignUPResultActivity.this);
                            adapter.setOnLoadMoreListener(SignUPResultActivity.this, recyclerView);
                            adapter.setLoadMoreView(new MyLoadMoreView());
                            recyclerView.setAdapter(adapter);
                            // The ids handled here are those SignUpAdapter registers with
                            // addOnClickListener. The adapter parameter shadows the field, so
                            // getItem reads from the adapter that raised the click.
                            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.tv_call_him:
                                            callPhone(((ApplyResponse.ApplyItem) adapter.getItem(position)).getPhone());
                                            break;
                                        case R.id.tv_send_phone_msg:
                                            sendSms(((ApplyResponse.ApplyItem) adapter.getItem(position)).getPhone());
                                            break;
                                        case R.id.tv_send_hx_msg:
                                            // The chat peer id is "m_" plus the user id, so user
                                            // id 42 opens a one-to-one chat with "m_42".
                                            ChatActivity.launchChat
                                                    (SignUPResultActivity.this, "m_" + ((ApplyResponse.ApplyItem) adapter
                                                            .getItem(position)).getUserId(), TIMConversationType.C2C);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                        // less than a full page: nothing more to load
                        if (response.getItems().size() < 20) {
                            // 13 items ends load-more; exactly 20 leaves it open, so the next
                            // scroll to the end asks for page 2.
                            adapter.loadMoreEnd(loadMoreEndGone);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        if (refresh) {
                            adapter.setEnableLoadMore(true);
                        }
                    }
                } else {
                    // A null response stops the spinner, ends load-more and shows the empty view.
                    // Any exception from these calls is caught and logged.
                    try {
                        refreshLayout.setRefreshing(false);
                        if (refresh) {
                            adapter.setEnableLoadMore(true);
                        }
                        adapter.loadMoreEnd(loadMoreEndGone);
                        emptyView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
     */
    private void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * An smsto: URI with ACTION_VIEW opens a messaging app addressed to that number.
     */
    private void sendSms(String pone) {
        Uri smsToUri = Uri.parse("smsto:" + pone);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
        startActivity(intent);
    }

    /**
     * Appends one page to the attached adapter and marks that load as complete, or ends load-more
     * after a partial page. A null response ends load-more.
     */
    private void loadPage(int page) {
        // Records the generation this request belongs to, so the callbacks can tell whether a
        // refresh has happened since.
        final int generation = refreshCount;
        RequestParams params = new RequestParams(SignUPResultActivity.this);
        params.put("OP", "GetApplyResult");
        params.put("Articel_ID", articleId);
        params.put("CurrentIndex", page + "");
        params.put("PageSize", "20");
        OkHttpUtils.post().params(params).url(AppConfig.SERVER_URL).build().execute(new ApplyCallback() {
            @Override
            public void onResponse(Object response) {
                onSuccess((ApplyResponse) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // Only a current request undoes the page advance. If page 3 fails, pageIndex
                // returns to 2 and the next load-more asks for page 3 again.
                if (generation == refreshCount) {
                    pageIndex--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(final ApplyResponse response) {
                super.onSuccess(response);
                // A refresh has replaced the list since this request started, so appending its
                // page would mix it into the new data.
                if (generation != refreshCount) {
                    return;
                }
                if (response != null) {
                    if (response.getCode().equals("200")) {
                        adapter.addData(response.getItems());
                        // 7 items on the last page ends load-more; a full 20 marks this load done
                        // and keeps load-more open.
                        if (response.getItems().size() < 20) {
                            adapter.loadMoreEnd(loadMoreEndGone);
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }
                } else {
                    // A null response ends load-more; pageIndex keeps the advance.
                    adapter.loadMoreEnd(loadMoreEndGone);
                }
            }
        });
    }
}
