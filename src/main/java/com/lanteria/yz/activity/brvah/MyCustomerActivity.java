/*
 * Shows, in a paged list of 20 rows per page, the customers of the member whose id is stored under
 * USER_ID. The list is fetched by POST with the device's coordinates from a one-shot AMap location
 * fix, and the location listener triggers the first full load. Pull-to-refresh and every resume
 * after the first reload page 1, while scrolling to the end asks for the next page through the
 * adapter's load-more callback. The page, itemCount and customerList fields are shared by the full
 * load, the paged load and the row click handler. The adapter is created on the first successful
 * response, so load-more and row clicks work only after that.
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
import android.view.Window;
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
import com.lanteria.yz.adapter.ConcernSearchAdapter;
import com.lanteria.yz.activity.CustomerDetailsActivity;
import com.lanteria.yz.activity.NewCustomerActivity;
import com.lanteria.yz.moudel.ConcernSearchBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

public class MyCustomerActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private ConcernSearchAdapter adapter;
    /**
     * 1-based page index sent as CurrentIndex. Each full load resets it to 1 and each load-more
     * raises it by one. A failed load-more steps it back so the same page is asked for again.
     */
    private int page = 1;
    /**
     * Starts true, so a load-more request on a full list fetches the next page.
     */
    private boolean retried = true;
    /**
     * Passed to loadMoreEnd; false keeps the end-of-list footer visible instead of hiding it.
     */
    private boolean loadMoreEndGone = false;
    /**
     * Number of rows the adapter held after the last successful load; onLoadMoreRequested stops
     * paging once it reaches 100.
     */
    private int itemCount = 0;
    private ImageView backView;
    private ImageView emptyView;
    private TextView titleView;

    private View addView;

    /**
     * Set by the first onResume, which skips loading, because the initial load comes from the
     * location callback instead.
     */
    private boolean resumed = false;

    /**
     * Coordinates of the last location fix as decimal strings, sent as y (latitude) and x
     * (longitude); empty until the fix arrives.
     */
    private String latitude="";
    private String longitude="";

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it comes first.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_my_customer);
        backView = (ImageView) findViewById(R.id.iv_back_myfans);
        emptyView = (ImageView) findViewById(R.id.iv_list_empty);
        titleView = (TextView) findViewById(R.id.tv_my_list_title);
        titleView.setText(getResources().getText(R.string.kehu));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_my_fans_list);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_my_fans);
        addView = findViewById(R.id.tv_add);
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));//下啦刷新颜色
        swipeRefreshLayout.setOnRefreshListener(this);//下啦刷新回调

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addView.setOnClickListener(this);
        // No list is requested here; the first loadCustomers call comes from the location listener
        // set up in initLocation.
        initLocation();
    }

    @Override
    public void onRefresh() {
        if (adapter != null) {
            // Load-more is switched off while a full reload is in flight so a page request cannot
            // interleave with it; a successful reload turns it back on.
            adapter.setEnableLoadMore(false);
        }
        loadCustomers(true);
        swipeRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while this request is decided and re-enabled on every branch
        // below.
        swipeRefreshLayout.setEnabled(false);
        // Fewer than 20 rows means the first page was already short, so there is no next page;
        // loadMoreEnd(true) hides the footer.
        if (adapter.getData().size() < 20) {
            adapter.loadMoreEnd(true);
            swipeRefreshLayout.setEnabled(true);
        } else {
            // A load-more request on a full list fetches the next page. The failure footer shows
            // only while retried is false.
            if (itemCount < 100) {
                if (retried) {
                    page++;
                    loadMoreCustomers(page);
                } else {
                    retried = true;
                    adapter.loadMoreFail();
                }
            } else {
                // With 100 or more rows loaded, e.g. five full pages of 20, no further page is
                // requested and the end footer is shown.
                adapter.loadMoreEnd(loadMoreEndGone);
            }
            swipeRefreshLayout.setEnabled(true);
        }
    }

    private void loadCustomers(boolean first) {
        // a full reload always starts again from the first page
        page = 1;
        // Same request as loadMoreCustomers but fixed to page 1.
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "Customers");
        requestParams.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        requestParams.put("CurrentIndex", "" + page);
        requestParams.put("PageSize", "20");
        requestParams.put("y",""+latitude);
        requestParams.put("x",""+longitude);
        OkHttpUtils.post().params(requestParams).url(AppConfig.API_URL).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request only stops the spinner; the list keeps its previous rows.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                try {
                    ConcernSearchBean consumptionDetailCoin = new Gson().fromJson(response, ConcernSearchBean.class);
                    if (consumptionDetailCoin != null) {
                        // Only errorCode 200 updates the list; any other code leaves the adapter
                        // as it was.
                        if (consumptionDetailCoin.getErrorCode().equals("200")) {
                            // Kept in a field because the row click handler looks rows up by
                            // position in this list.
                            customerList = consumptionDetailCoin.getData();




                            // The adapter is built on the first successful load and reused
                            // afterwards, so its load-more listener and footer are set once.
                            if (adapter == null) {
                                adapter = new ConcernSearchAdapter(MyCustomerActivity.this,false);
                                adapter.setOnLoadMoreListener(MyCustomerActivity.this, recyclerView);
                                adapter.setLoadMoreView(new MyLoadMoreView());
                                // registered once, so reloading does not stack click handlers
                                recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
                                    @Override
                                    public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                                        Log.d("点击事件", Integer.toString(position));
                                        Intent intent = new Intent(MyCustomerActivity.this, CustomerDetailsActivity.class);
                                        // The row's ID is passed as the string extra user_id to
                                        // the detail screen.
                                        intent.putExtra("user_id", ""+customerList.get(position).getID());
                                        startActivity(intent);
                                    }
                                });
                            }
                            adapter.setEnableLoadMore(true);
                            adapter.setNewData(customerList);
                            itemCount = 20;
                            swipeRefreshLayout.setRefreshing(false);
                            recyclerView.setAdapter(adapter);
                            // Taken from the adapter after the new data is set, e.g. 20 for a full
                            // first page.
                            itemCount = adapter.getData().size();
                            // A first page with fewer than 20 rows is the whole list, so paging is
                            // closed at once.
                            if (consumptionDetailCoin.getData().size()<20){
                                adapter.loadMoreEnd(loadMoreEndGone);
                            }
                        }
                    } else {
                        // Only a null parse result shows the empty image; an empty data list with
                        // code 200 does not.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing or applying the response still stops the
                    // spinner.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }
    /**
     * Shared by loadCustomers and the row click handler; null until the first successful full
     * load.
     */
    List<ConcernSearchBean.Data> customerList=null;
    /**
     * Appends one page to the adapter. The caller has already advanced the page field, and this
     * parameter shadows it.
     */
    private void loadMoreCustomers(int page) {
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "Customers");
        requestParams.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        requestParams.put("CurrentIndex", "" + page);
        requestParams.put("PageSize", "20");
        requestParams.put("y",""+latitude);
        requestParams.put("x",""+longitude);

        OkHttpUtils.post().params(requestParams).url(AppConfig.API_URL).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Steps the page field back so the next load-more asks for the same page, e.g. a
                // failed page 3 leaves page at 2.
                MyCustomerActivity.this.page--;
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(String response) {
                adapter.loadMoreEnd(false);
                try {
                    ConcernSearchBean consumptionDetailCoin = new Gson().fromJson(response, ConcernSearchBean.class);
                    if (consumptionDetailCoin != null) {
                        if (consumptionDetailCoin.getErrorCode().equals("200")) {
                            // Rows are appended, so itemCount grows by the page size, e.g. 40 rows
                            // plus a page of 7 gives 47.
                            adapter.addData(consumptionDetailCoin.getData());
                            itemCount = adapter.getData().size();
                            adapter.loadMoreComplete();
                            // A short page is the last one, so paging ends after it.
                            if (consumptionDetailCoin.getData().size()<20){
                                adapter.loadMoreEnd(loadMoreEndGone);
                            }
                        }
                    } else {
                        adapter.loadMoreEnd(loadMoreEndGone);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                // Customers added there appear after the reload that onResume runs when this
                // screen comes back.
                startActivity(new Intent(MyCustomerActivity.this, NewCustomerActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumed) {
            // Each return to the screen after the first reloads page 1, so changes made in screens
            // opened from here show up.
            loadCustomers(true);
        } else {
            resumed = true;
        }

    }

    @Override
    protected void onDestroy() {
        // The client exists only after initLocation; it is stopped and released before the
        // activity is torn down.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }


    /**
     * 初始化定位
     */
    private void initLocation() {
        // The null check keeps a single client if this is called again.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    Log.e("TAGresponse", "aMapLocation.getCity()" + amapLocation.getCity());
                    latitude=""+amapLocation.getLatitude();
                    longitude=""+amapLocation.getLongitude();
                    // The fix triggers a full reload carrying the new coordinates.
                    loadCustomers(true);

                }
            });
            // 设置定位模式为高精度模式
            locationOption.setOnceLocation(true);
            // High-accuracy mode; with setOnceLocation(true) the client reports a single fix
            // rather than continuous updates.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // Starts the request; the result arrives through the listener set above.
            locationClient.startLocation();
        }
    }
}
