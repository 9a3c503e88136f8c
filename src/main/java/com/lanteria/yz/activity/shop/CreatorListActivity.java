/*
 * Shows a paged list of creators returned by Get_Product_MemberList for a product id and admin
 * account id passed in the Intent. onCreate starts a one-shot AMap location fix, and its callback
 * stores the coordinates and loads page 1, so that request carries the device position.
 * Swipe-to-refresh reloads page 1 and the adapter's load-more callback asks for the next page.
 * Both go through loadCreators, whose reply handler creates the adapter on first success, clears
 * it on page 1 and appends each page. When the title is "我的销售", the map button is hidden and the
 * title is replaced with a count from the reply.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.newratail.CreatorMapActivity;
import com.lanteria.yz.adapter.CreatorAdapter;
import com.lanteria.yz.moudel.CreatorListBean;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.v2.moudel.MyListInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the refresh listener and the adapter's load-more listener; the two share
 * pageNumber.
 */
public class CreatorListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private boolean loadFirst = true;
    private boolean loadingMore = false;

    private View emptyView;//空数据提示
    private View locationView;//定位
    private int itemCount = 0;

    private String productId = "";//商品id
    private String adminId = "";
    private String category = "";
    private String status = "";

    private ImageView backButton;//返回

    private RecyclerView listView;
    private List<MyListInfo.DataBean> creatorList = new ArrayList<>();
    private ArrayList<String> cachedItems;
    //定位相关
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Empty until the first location fix, so a refresh before then sends empty x and y.
     */
    private String latitude = "";
    private String longitude = "";

    private CreatorAdapter creatorAdapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * 1-based page index sent as CurrentIndex. Refreshes reset it to 1 and load-more increases it.
     */
    private int pageNumber = 1;
    private String adminAccountId = "";

    /**
     * onCreate replaces this default with the type extra, which is sent with each list request.
     */
    private String type = "1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_creator_list);
        backButton = (ImageView) findViewById(R.id.iv_back_myfans);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        listView = (RecyclerView) findViewById(R.id.rv_my_fans_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_my_fans);
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        refreshLayout.setOnRefreshListener(this);

        listView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.tv_nomodata);
        productId = getIntent().getStringExtra("id");

        adminAccountId = getIntent().getStringExtra("account_id_admin");
        type = getIntent().getStringExtra("type");
        locationView = findViewById(R.id.iv_location);
        ((TextView) findViewById(R.id.tv_my_list_title)).setText(getIntent().getStringExtra("title"));
        // The title "我的销售" selects the sales view: no map button, and handleResponse later
        // replaces the title with a record count.
        if (getIntent().getStringExtra("title").equals("我的销售")) {
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setVisibility(View.VISIBLE);
            // The map screen receives the same product and admin ids, with type fixed to the int 1
            // rather than the type extra.
            locationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到地图
                    startActivity(new Intent(CreatorListActivity.this, CreatorMapActivity.class)
                            .putExtra("type", 1)
                            .putExtra("id", productId)
                            .putExtra("account_id_admin", adminAccountId)
                    );
                }
            });
        }
        cachedItems = new ArrayList<>();
        //开始定位
        startLocation();

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts at page 1.
        loadCreators(true);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is disabled while a later page loads, so a refresh cannot reset pageNumber
        // mid-load. Both the error path and handleResponse enable it again.
        refreshLayout.setEnabled(false);
        pageNumber++;
        loadCreators(false);

    }

    /**
     * 创客列表
     *
     * @param flag 下拉刷新标志，为true时从第一页加载
     */
    private void loadCreators(boolean flag) {
        if (flag) {
            pageNumber = 1;
        }
        // Falls back to "1.0" if the package info cannot be read.
        String version = "1.0";
        PackageManager pm = getPackageManager();
        try {
            version = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("OP", "Get_Product_MemberList");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("APPType", "android");
        // ProID and ID are sent only when they are non-null and non-empty.
        if (productId != null && !productId.equals("")) {
            params.put("ProID", productId);
        }
        if (adminAccountId != null && !adminAccountId.equals("")) {
            params.put("ID", adminAccountId);
        }


        // The page size of 6 must match the < 6 check in handleResponse that detects the last
        // page.
        params.put("PageSize", "6");
        params.put("CurrentIndex", "" + pageNumber);
        // The server receives the longitude as x and the latitude as y.
        params.put("x", "" + longitude);
        params.put("y", "" + latitude);
        params.put("type", type);
        params.put("PlantType", "0");

        params.put("version", version);
        OkHttpUtils
                .post()
                .params(params)
                .url(AppConfig.creatorListUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(true);
                        ToastUtils.showToast(CreatorListActivity.this, "网络连接失败");
                    }

                    public void handleResponse(String response) {

                        Log.e("创客推荐", "" + response);
                        CreatorListBean creatorListBean = new Gson().fromJson(response, CreatorListBean.class);
                        // A reply with any other errorCode leaves the list unchanged; the refresh
                        // indicator is still reset at the end.
                        if (creatorListBean.getErrorCode().equals("200")) {
                            if (creatorAdapter == null) {
                                creatorAdapter = new CreatorAdapter(CreatorListActivity.this);
                                creatorAdapter.setOnLoadMoreListener(CreatorListActivity.this);
                            }
                            // Page 1 replaces the earlier data, while later pages are appended by
                            // addData.
                            if (pageNumber == 1) {
                                if (creatorAdapter.getData() != null) {
                                    creatorAdapter.getData().clear();
                                }
                            }
                            if (pageNumber == 1) {
                                listView.setLayoutManager(new LinearLayoutManager(CreatorListActivity.this));
                            }
                            // The count is read from the first item: getRecordCount 15 gives the
                            // title "当前有15名销售".
                            if (creatorListBean.getData().size() > 0 && getIntent().getStringExtra("title").equals("我的销售")) {
                                ((TextView) findViewById(R.id.tv_my_list_title)).setText("当前有" + creatorListBean.getData().get(0).getRecordCount() + "名销售");
                            }
                            creatorAdapter.addData(creatorListBean.getData());
                            // The adapter is attached only on page 1; later pages reuse the same
                            // instance.
                            if (pageNumber == 1) {
                                listView.setAdapter(creatorAdapter);
                            }
                            // A short page ends paging. With 14 records the pages return 6, 6 and
                            // 2, and the third page triggers loadMoreEnd. A full page of 6 lets
                            // the adapter request the next one.
                            if (creatorListBean.getData().size() < 6) {
                                creatorAdapter.loadMoreEnd(false);
                            } else {
                                creatorAdapter.loadMoreComplete();
                            }

                        }

                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(true);
                    }
                });

    }

    private void startLocation() {
        // The null check keeps a second client from being created.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(CreatorListActivity.this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {

                    Log.e("TAGresponse", "aMapLocation.getCity()" + aMapLocation.getCity());
                    latitude = "" + aMapLocation.getLatitude();
                    longitude = "" + aMapLocation.getLongitude();
                    loadCreators(true);
                }
            });
            // The location is fixed once, so the list loads automatically only once; later reloads
            // come from refresh and paging.
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();//启动定位
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the location client created in startLocation.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }


    /**
     * Launches the list. The "" + prefix turns a null admin id or type into the text "null", while
     * title and the product id are passed through as given.
     */
    public static void start(Context context, String adminAccountId, String type, String productId, String title) {
        Intent intent = new Intent(context, CreatorListActivity.class);
        intent.putExtra("account_id_admin", "" + adminAccountId)
                .putExtra("type", "" + type)
                .putExtra("title", title)
                .putExtra("id", productId);
        context.startActivity(intent);
    }

}
