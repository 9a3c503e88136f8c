/*
 * Shows the signed-in member's shop goods as a paged, single-column list, filtered by shop class
 * tabs, with a select-all toggle and a chosen-item counter. onCreate binds the views and asks the
 * server for the class list. getShopClasses turns the reply into tabs, and selecting a tab resets
 * paging and calls getGoodsList, which posts the page request and fills goodsList. Pull-to-refresh
 * reloads page 1, while a scroll that ends at the bottom advances pageIndex and appends the next
 * page. pageIndex, loading and classId are shared by these paths, and the select-all handler and
 * addChosenCount keep chosenCountText in step with the items' select flags.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.marker.MkManageClassActivity;
import com.lanteria.yz.adapter.shop.SalesGoodsAdapter;
import com.lanteria.yz.moudel.CreatorShopChannelBean;
import com.lanteria.yz.moudel.HisShopGoodsBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.moudel.MyListInfo;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我销售的商品
 */
public class MySalesProduts1LieActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {



    private TextView noDataText;
    private boolean firstLoad = true;
    /**
     * True from the moment a goods request is sent until its reply or error for the current page
     * arrives. The scroll listener asks for no new page while it is set, so repeated bottom
     * scrolls cannot send overlapping page requests.
     */
    private boolean loading = false;
    private int listState = 0;
    private String shopId = "";
    private ImageView backButton;
    private ImageView emptyImage;
    private ImageButton clearSearchButton;
    private EditText queryEdit;
    private TextView titleText;
    private TextView addText;
    private TextView sureText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SalesGoodsAdapter adapter;
    private String userId = "";
    private String extraId = "";
    private String extraName = "";
    private List<MyListInfo.DataBean> dataBeans = new ArrayList<>();
    private String yCoordinate = "";// 纬度
    private String xCoordinate = "";// 经度
    /**
     * One-based page sent as CurrentIndex. It is also the key that tells a reply whether it is
     * still current: getGoodsList captures it when sending and drops any reply whose page no
     * longer matches.
     */
    private int pageIndex = 1;
    private String accountIdAdmin = "";
    private String typeParam = "1";
    /**
     * Items on screen: all pages loaded so far, in order. Page 1 clears it, and later pages are
     * appended.
     */
    private List<HisShopGoodsBean.DataBean> goodsList = new ArrayList<>();
    private TabLayout tabLayout;
    /**
     * Class id sent as Menu_one. It comes from the selected tab's tag, and "0" is the tag of the
     * first, all-classes tab.
     */
    private String classId = "0";
    private TextView chooseTypeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarCompat.transparencyBar(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_sales_products_list_1_lie);
        initViews();
        tabLayout.removeAllTabs();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // A tab switch starts over at page 1 for the new class and clears the selection
                // display, because the items it counted are about to be replaced.
                pageIndex = 1;
                // Every tab is created in getShopClasses with a string tag, so this yields the
                // class id.
                classId = tab.getTag().toString();
                getGoodsList(true);
                selectAllImage.setImageResource(R.drawable.mall_cart_blank);
                chosenCountText.setText("0");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        titleText.setText("店铺商品");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A scroll state change while the list is at its end and no request is pending asks for the
        // next page. The page number is advanced first, so the response is treated as an append.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!loading && isSlideToBottom(recyclerView)) {
                    pageIndex++;
                    getGoodsList(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The extras are read before getShopClasses runs, so accountIdAdmin is already set when
        // the first goods request is built from a tab selection.
        shopId = getIntent().getStringExtra("id");
        accountIdAdmin = getIntent().getStringExtra("account_id_admin");
        typeParam = getIntent().getStringExtra("type");
        tempList = new ArrayList<>();
        // No goods request is sent here. The first load comes from the tab listener once the class
        // tabs arrive, because TabLayout selects the first tab added to an empty layout.
        getShopClasses();
        initListeners();
    }

    private TextView selectAllText;
    /**
     * Shows how many items are chosen; its text is the only place that count is kept.
     */
    private TextView chosenCountText;
    private AutoLinearLayout bottomLayout;
    private ImageView selectAllImage;
    private ArrayList<String> tempList;

    private void initListeners() {
        selectAllImage.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        chooseTypeText.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back_myfans);
        titleText = (TextView) findViewById(R.id.tv_my_list_title);
        addText = (TextView) findViewById(R.id.tv_add);
        sureText = (TextView) findViewById(R.id.tv_sure);

        queryEdit = (EditText) findViewById(R.id.query);
        clearSearchButton = (ImageButton) findViewById(R.id.search_clear);
        emptyImage = (ImageView) findViewById(R.id.iv_list_empty);
        tabLayout = (TabLayout) findViewById(R.id.tab_tui_jian);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_my_fans);
        recyclerView = (RecyclerView) findViewById(R.id.rv_my_fans_list);
        noDataText = (TextView) findViewById(R.id.tv_nomodata);
        bottomLayout = (AutoLinearLayout) findViewById(R.id.linear_bottom);
        selectAllImage = (ImageView) findViewById(R.id.img_select_all);
        selectAllText = (TextView) findViewById(R.id.tv_select_all);
        chosenCountText = (TextView) findViewById(R.id.tv_has_chosen);
        chooseTypeText = (TextView) findViewById(R.id.tv_choose_type);
    }

    /**
     * 是否加载更多
     *
     * @param recyclerView
     * @return true:到了最底部;false:还没到最底部
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        // The list is at the bottom when the visible height plus the scrolled offset reaches the
        // total content height. For example, extent 800 and offset 1200 against range 2000 gives
        // 2000 >= 2000, so the result is true. A null view counts as not at the bottom.
        if (recyclerView != null && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()))
            return true;
        return false;
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1, so the reply replaces the list rather than
        // appending to it.
        getGoodsList(true);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is switched off while a further page is requested, and pageIndex is
        // advanced before the call, as in the scroll listener.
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
                // Tabs are added only on a "200" error code. The all-classes tab with tag "0"
                // comes first, then one tab per class in server order, tagged with its ID. Any
                // other code, or a network error, leaves the layout without tabs, so no tab
                // selection can trigger a load.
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
        // A refresh restarts paging and clears the chosen count and the select-all icon, because
        // the list they describe is about to be replaced.
        if (isRefresh) {
            pageIndex = 1;
            chosenCountText.setText("0");
            selectAllImage.setImageResource(R.drawable.mall_cart_blank);
        }

        String versionName = "1.0";
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        try {
            // The app's version name is sent as the version parameter; "1.0" is sent if the
            // package lookup fails.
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
        // ID is sent only when an account id came with the intent; a null or empty extra leaves it
        // out.
        if (accountIdAdmin != null && !accountIdAdmin.equals(""))
            param.put("ID", accountIdAdmin);
        param.put("APPType", "android");
        param.put("type", "0");
        param.put("PageSize", "20");
        param.put("Menu_one", "" + classId);
        param.put("CurrentIndex", "" + pageIndex);
        param.put("x", "" + xCoordinate);
        param.put("y", "" + yCoordinate);
        param.put("PlantType", "0");
        param.put("version", versionName);
        String url = AppConfig.baseUrl;
        // The page being requested, captured so the callbacks can tell whether this request is
        // still the latest one. Example: page 2 is in flight when the user picks another tab, so
        // pageIndex becomes 1 and a new request goes out. When the page-2 reply arrives, 2 != 1
        // and it is ignored.
        final int requestPage = pageIndex;
        loading = true;
        OkHttpUtils.post().params(param).url(url).build().execute(new StringCallback() {

            @Override
            public void onResponse(String response) {
                String result = response;
                // A stale reply changes nothing, not even loading, because the newer request that
                // moved pageIndex set loading itself and its own reply or error will clear it.
                if (requestPage != pageIndex)
                    return;
                loading = false;
                Log.e("我销售的商品", "" + result);
                HisShopGoodsBean lookForGoodsBean = new Gson().fromJson(result, HisShopGoodsBean.class);

                if (lookForGoodsBean.getErrorCode().equals("200")) {
                    // pageIndex still matches the page this request was sent for.
                    if (pageIndex == 1) {
                        goodsList.clear();
                    }
                    // The adapter is built once, with goodsList and this activity, on the first
                    // successful reply. Later replies only change goodsList and redraw.
                    if (adapter == null) {
                        adapter = new SalesGoodsAdapter(goodsList, MySalesProduts1LieActivity.this, "0", SPUtils.getPrefString(getApplicationContext(),
                                "USER_ID", ""), accountIdAdmin, true, MySalesProduts1LieActivity.this);
                        recyclerView.setLayoutManager(new LinearLayoutManager(MySalesProduts1LieActivity.this));
                    }
                    goodsList.addAll(lookForGoodsBean.getData());

                    // Page 1 binds the adapter to the view again; later pages only notify it of
                    // the appended items.
                    if (pageIndex == 1) {
                        recyclerView.setAdapter(adapter);
                    } else
                        adapter.notifyDataSetChanged();
                } else {
                    // A failed first page empties the list and detaches the adapter, so no items
                    // from the previous class or load stay on screen. A failed later page keeps
                    // what is already shown.
                    if (pageIndex == 1) {
                        goodsList.clear();
                        recyclerView.setAdapter(null);
                    }
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Request request, Exception e) {
                if (requestPage != pageIndex)
                    return;
                loading = false;
                // A failed next page is asked for again at the next scroll to the bottom.
                if (!isRefresh) {
                    // Rolls back the advance made before a next-page request. Example: page 3
                    // fails, pageIndex returns to 2, and the next bottom scroll asks for page 3
                    // again. A refresh already sits at page 1 and is left alone.
                    pageIndex--;
                }
                refreshLayout.setRefreshing(false);
                ToastUtils.showToast(MySalesProduts1LieActivity.this, "网络连接失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private final int requestCode = 7365;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_select_all:
            case R.id.tv_select_all:
                // 全选反选
                // 1、取最后一项的选中状态
                boolean isChecked = false;
                // Only the last item's flag survives this loop, so it decides the direction. If
                // the last item is selected, every item is deselected; otherwise every item is
                // selected. On an empty list nothing is toggled and the count becomes "0".
                for (int i = 0; i < goodsList.size(); i++) {
                    isChecked = goodsList.get(i).isSelect();
                }

                // 2、根据1的情况反选
                for (int i = 0; i < goodsList.size(); i++) {

                    if (isChecked) {
                        goodsList.get(i).setSelect(false);
                        selectAllImage.setImageResource(R.drawable.mall_cart_blank);
                    } else {
                        goodsList.get(i).setSelect(true);
                        selectAllImage.setImageResource(R.drawable.mall_cart_selected);
                    }
                }
                // After the toggle all items share one flag, so the first item tells whether the
                // count is the full list size or zero.
                if (goodsList.size() > 0 && goodsList.get(0).isSelect())
                    chosenCountText.setText("" + goodsList.size());
                else
                    chosenCountText.setText("0");
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                break;
            case R.id.tv_choose_type:
                // Opens the class management screen under requestCode.
                startActivityForResult(new Intent(this, MkManageClassActivity.class), requestCode);
                break;
        }
    }

    /**
     * 外面调用，动作某一项的时候
     */
    public void addChosenCount() {
        // Reads the current count back from the label, so the label must always hold a whole
        // number. Every other writer here sets "0" or the list size, and non-numeric text would
        // make Integer.valueOf throw.
        int count = Integer.valueOf(chosenCountText.getText().toString()) + 1;
        chosenCountText.setText("" + count);
    }
}
