/*
 * Shows the signed-in member's shop goods in a two-column grid, paged 40 at a time and filtered by
 * shop class tabs. onCreate wires the views, starts a one-shot location fix and asks for the class
 * list. Both the location callback and the first tab selection call getGoodsList with a refresh.
 * getGoodsList sends the current pageIndex, classId and coordinates and fills goodsList from the
 * reply. Pull-to-refresh reloads page 1, a scroll that ends at the bottom appends the next page
 * until an empty page clears hasMore, and onDestroy stops the location client.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.lanteria.yz.adapter.shop.ShopGoodsAdapter;
import com.lanteria.yz.moudel.CreatorShopChannelBean;
import com.lanteria.yz.moudel.HisShopGoodsBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.moudel.MyListInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我销售的商品
 */
public class MySalesProdutsActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {



    private View noDataView;
    private boolean firstLoad = true;
    /**
     * Set while a goods request is pending. The scroll listener sends nothing more until the reply
     * or error clears it.
     */
    private boolean loading = false;
    /**
     * Cleared when a page after the first comes back empty, which stops scroll-triggered loading;
     * only a refresh sets it again.
     */
    private boolean hasMore = true;
    private int selectedIndex = 0;
    private String shopId = "";
    private ImageView backButton;
    private String keyword = "";
    private String searchText = "";
    private String filterText = "";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ShopGoodsAdapter adapter;
    private List<MyListInfo.DataBean> dataBeans = new ArrayList<>();
    /**
     * Coordinates of the last successful location fix, as text, sent as y (latitude) and x
     * (longitude). Both stay empty until a fix arrives.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * One-based page sent as CurrentIndex. It is advanced before a next-page request and rolled
     * back if that request fails.
     */
    private int pageIndex = 1;
    private String accountIdAdmin = "";
    private String type = "1";
    /**
     * All pages loaded so far, in order; a page-1 reply replaces its contents.
     */
    private List<HisShopGoodsBean.DataBean> goodsList = new ArrayList<>();
    private TabLayout tabLayout;
    private String classId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarCompat.transparencyBar(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_sales_products_list);
        TextView titleText = (TextView) findViewById(R.id.tv_my_list_title);
        tabLayout = (TabLayout) findViewById(R.id.tab_tui_jian);
        tabLayout.removeAllTabs();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // A tab switch reloads page 1 of the chosen class. The tag is always the class id
                // string set in getShopClasses.
                pageIndex = 1;
                classId = tab.getTag().toString();
                getGoodsList(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        titleText.setText("我销售的商品");
        backButton = (ImageView) findViewById(R.id.iv_back_myfans);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_my_fans_list);

        // A scroll state change at the end of the list, with no request pending and more pages
        // left, advances the page before the request, so the response is treated as an append.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!loading && hasMore && isSlideToBottom(recyclerView)) {
                    pageIndex++;
                    getGoodsList(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_my_fans);

        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        refreshLayout.setOnRefreshListener(this);
        // A single-column layout is used until the first successful reply swaps in the two-column
        // grid.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noDataView = findViewById(R.id.tv_nomodata);
        shopId = getIntent().getStringExtra("id");
        accountIdAdmin = getIntent().getStringExtra("account_id_admin");
        type = getIntent().getStringExtra("type");
        tempList = new ArrayList<>();

        // Either source can load the first page. The location fix refreshes with the new
        // coordinates, and TabLayout selects the first tab that getShopClasses adds, which also
        // refreshes.
        initLocation();
        getShopClasses();
    }

    private ArrayList<String> tempList;
    /**
     * 是否加载更多
     *
     * @param recyclerView
     * @return true:到了最底部;false:还没到最底部
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        // The list is at the bottom when the visible height plus the scrolled offset reaches the
        // content height. For example, 600 + 1400 >= 2000 returns true. A null view counts as not
        // at the bottom.
        if (recyclerView != null && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()))
            return true;
        return false;
    }

    @Override
    public void onRefresh() {
        getGoodsList(true);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // Disables pull-to-refresh and advances the page before requesting the next one.
        refreshLayout.setEnabled(false);
        pageIndex++;
        getGoodsList(false);
    }

    private void getShopClasses() {
        // 获取频道类型
        NetModelImpl netModel = new NetModelImpl();
        Map map = new HashMap();
        map.put("OP", "Get_Member_Shop_Class");
        map.put("Account_ID", AppConfig.accountId);
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        map.put("APPType", "android");
        map.put("PlantType", "0");
        netModel.postNetValue(AppConfig.baseUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("GetProducts_Member", "" + response);
                CreatorShopChannelBean creatorShopChannelBean = new Gson().fromJson(response, CreatorShopChannelBean.class);
                // Tabs are added only on a "200" code: first the all-classes tab tagged "0", then
                // one tab per class, tagged with its ID. Any other outcome leaves no tabs to
                // select.
                if (creatorShopChannelBean.getErrorCode().equals("200")) {
                    List<CreatorShopChannelBean.Data> data = creatorShopChannelBean.getData();
                    tabLayout.addTab(tabLayout.newTab().setText("全部").setTag("0"));
                    for (int i = 0; i < data.size(); i++) {
                        tabLayout.addTab(tabLayout.newTab().setText(data.get(i).getClassName()).setTag(data.get(i).getID() + ""));
                    }
                }
            }

            @Override
            public void onError(String msg) {
            }
        }, this);
    }

    /**
     * 显示列表
     */
    private void getGoodsList(final boolean isRefresh) {
        // A refresh returns to page 1 and re-enables paging, undoing the effect of an earlier
        // empty page.
        if (isRefresh) {
            pageIndex = 1;
            hasMore = true;
        }
        // Captured before sending, so the reply is handled as the page it asked for even if
        // pageIndex has moved since.
        final int requestPage = pageIndex;
        loading = true;
        String versionName = "1.0";
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        try {
            versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> param = new HashMap<>();
        param.put("OP", "GetProducts_Member");
        param.put("Account_ID", AppConfig.accountId);
        param.put("user_Group_ID", AppConfig.userGroupId);
        param.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        param.put("Member_ID_LoginIn", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        param.put("Member_ID_Parent", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        param.put("APPType", "android");
        if (accountIdAdmin != null && !accountIdAdmin.equals(""))
            param.put("ID", accountIdAdmin);
        param.put("APPType", "android");
        param.put("type", "0");
        // Pages hold 40 items. x carries the longitude and y the latitude, both empty strings
        // until a location fix.
        param.put("PageSize", "40");
        param.put("Menu_one", "" + classId);
        param.put("CurrentIndex", "" + pageIndex);
        param.put("x", "" + longitude);
        param.put("y", "" + latitude);
        param.put("PlantType", "0");
        param.put("version", versionName);
        String url = AppConfig.baseUrl;
        OkHttpUtils.post().params(param).url(url).build().execute(new StringCallback() {

            @Override
            public void onResponse(String response) {
                String result = response;
                Log.e("我销售的商品", "" + result);
                HisShopGoodsBean lookForGoodsBean = new Gson().fromJson(result, HisShopGoodsBean.class);

                if (lookForGoodsBean.getErrorCode().equals("200")) {
                    // The requested page is used when the response arrives. Page 1 clears the list
                    // before the new items are added.
                    if (requestPage == 1) {
                        goodsList.clear();
                    }
                    goodsList.addAll(lookForGoodsBean.getData());
                    // Only an empty later page ends paging. Example: pages 1 and 2 bring 40 items
                    // each and page 3 brings none. hasMore turns false, goodsList keeps its 80
                    // items, and pageIndex stays 3 until a refresh.
                    if (requestPage > 1 && lookForGoodsBean.getData().isEmpty()) {
                        hasMore = false;
                    }

                    if (adapter == null) {
                        adapter = new ShopGoodsAdapter(goodsList, MySalesProdutsActivity.this, "0", SPUtils.getPrefString(getApplicationContext(),
                                "USER_ID", ""), accountIdAdmin, true);
                    }
                    // The two-column grid replaces the layout manager on each successful reply,
                    // including the linear one set in onCreate.
                    recyclerView.setLayoutManager(new GridLayoutManager(MySalesProdutsActivity.this, 2));

                    // Page 1 binds the adapter to the view again; later pages only notify it of
                    // the appended items.
                    if (requestPage == 1) {
                        recyclerView.setAdapter(adapter);
                    } else
                        adapter.notifyDataSetChanged();
                }
                // Every reply, including a non-"200" code that leaves the list as it was, stops
                // the refresh spinner and clears loading.
                refreshLayout.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed next page is asked for again at the next scroll to the bottom.
                if (!isRefresh) {
                    // Rolls back the advance made before a next-page request. Example: page 4
                    // fails, pageIndex returns to 3, and the next bottom scroll asks for page 4
                    // again.
                    pageIndex--;
                }
                refreshLayout.setRefreshing(false);
                loading = false;
                ToastUtils.showToast(MySalesProdutsActivity.this, "网络连接失败");
            }
        });
    }

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private void initLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A null location or a non-zero error code is ignored, so the list then loads
                    // only through tab selection.
                    if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                        return;
                    }
                    Log.e("TAGresponse", "aMapLocation.getCity()" + aMapLocation.getCity());
                    latitude = "" + aMapLocation.getLatitude();
                    longitude = "" + aMapLocation.getLongitude();
                    // The fix triggers a refresh from page 1 so the new coordinates reach the
                    // server.
                    getGoodsList(true);
                }
            });
            // Asks for a single fix in high-accuracy mode. The options are applied before
            // startLocation so the client runs with them.
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the location client created in initLocation when the activity is
        // destroyed.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }
}
