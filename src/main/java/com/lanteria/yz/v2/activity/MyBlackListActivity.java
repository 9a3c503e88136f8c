/*
 * Shows the member's blacklist. onCreate sets up a RefreshRecyclerView with a BlackListAdapter
 * over the shared items list, then loadData(true) posts OP=BackList to AppConfig.memberUrl with
 * the stored USER_ID, the page index and a page size of 20. The callback's response is cast to
 * MyBlackListInfo and handled in onBlackListLoaded, which adds its data to items, attaches a new
 * adapter and shows the no-more footer. After both success and error it registers a
 * pull-to-refresh action that reloads page 1.
 */
package com.lanteria.yz.v2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.v2.adapters.BlackListAdapter;
import com.lanteria.yz.v2.callback.MyBlackListCallback;
import com.lanteria.yz.v2.moudel.MyBlackListInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class MyBlackListActivity extends Activity {
    private ImageView backButton;
    private TextView titleText;
    private TextView addButton;
    private RefreshRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BlackListAdapter adapter;
    private List<MyBlackListInfo.DataBean> items;
    /**
     * Page number sent as CurrentIndex; loadData(true) resets it to 1.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.my_recycler_view);
        initViews();
        titleText.setText(getResources().getText(R.string.heimingdan));
        loadData(true);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back_myfans);
        titleText = (TextView) findViewById(R.id.tv_my_list_title);
        addButton = (TextView) findViewById(R.id.tv_add);
        recyclerView = (RefreshRecyclerView) findViewById(R.id.rrl_my_recycler_view);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        items = new ArrayList<>();
        // Three ARGB colours that the swipe-refresh spinner cycles through.
        recyclerView.setSwipeRefreshColors(0xff437845, 0xffe44f98, 0xff2fac21);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BlackListAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    private void loadData(boolean isUp) {
        // A refresh resets to page 1 and empties the list before the request, so old rows leave
        // the screen while it loads; with isUp false the response would be added after the rows
        // already in items.
        if (isUp) {
            pageIndex = 1;
            items.clear();
            adapter.notifyDataSetChanged();
        }
        RequestParams params = new RequestParams(MyBlackListActivity.this);
        params.put("OP", "BackList");
        // Member_ID comes from the USER_ID preference and is an empty string if none is stored.
        params.put("Member_ID", SPUtils.getPrefString(MyBlackListActivity.this, "USER_ID", ""));
        params.put("CurrentIndex", pageIndex + "");
        params.put("PageSize", "20");
        OkHttpUtils
                .post()
                .params(params)
                .url(AppConfig.memberUrl)
                .build()
                .execute(new MyBlackListCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // The response object is cast to MyBlackListInfo, so the callback must
                        // produce that type or this throws ClassCastException.
                        onBlackListLoaded((MyBlackListInfo) response);
                    }

                    // A failed request stops the spinner and leaves pull-to-refresh to try again.
                    @Override
                    public void onError(Request request, Exception e) {
                        // Stops the spinner and tells the adapter to redraw with whatever items
                        // holds now.
                        recyclerView.dismissSwipeRefresh();
                        adapter.notifyDataSetChanged();
                        recyclerView.addRefreshAction(new Action() {
                            @Override
                            public void onAction() {
                                recyclerView.dismissSwipeRefresh();
                                loadData(true);
                            }
                        });
                    }

                    @Override
                    public void onBlackListLoaded(MyBlackListInfo myBlackListInfo) {
                        super.onBlackListLoaded(myBlackListInfo);
                        recyclerView.dismissSwipeRefresh();
                        if (myBlackListInfo != null) {
                            Log.e("加载长度", "" + myBlackListInfo.getData().size());
                            items.addAll(myBlackListInfo.getData());
                            // A new adapter over the same items list replaces the field and is
                            // attached, so later notify calls reach the adapter the view is using.
                            adapter = new BlackListAdapter(MyBlackListActivity.this, items);
                            recyclerView.setAdapter(adapter);
                            // showNoMore runs after every successful load, whatever the page size,
                            // so the end-of-data footer always appears.
                            recyclerView.showNoMore();
                            // A page with no entries clears items, so no rows from earlier loads
                            // remain.
                            if (myBlackListInfo.getData().size() == 0) {
                                items.clear();
                                adapter = new BlackListAdapter(MyBlackListActivity.this, items);
                                recyclerView.showNoMore();
                            }
                        } else {//如果没值，清空数据
                            items.clear();
                            adapter = new BlackListAdapter(MyBlackListActivity.this, items);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            recyclerView.showNoMore();
                        }
                        // 下拉刷新时重新加载第一页
                        recyclerView.addRefreshAction(new Action() {
                            @Override
                            public void onAction() {
                                Log.d("刷新view", "...");
                                // The spinner is dismissed before the reload, and the reload's own
                                // callback dismisses it again once data or an error arrives.
                                recyclerView.dismissSwipeRefresh();
                                loadData(true);
                            }
                        });
                    }
                });
    }
}
