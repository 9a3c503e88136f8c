/*
 * Lists the signed-in member's group-purchase orders under four tabs (awaiting payment, awaiting
 * use, awaiting review, refund), pages them from the server, and lets the user open, review,
 * delete or pay for an order. onCreate binds the views, fetches the account's payment methods,
 * loads the first page and fetches the tab counts. After that, any tab change, pull-to-refresh or
 * scroll to the end goes through loadOrders, whose callback fills the shared orderList and
 * installs the adapter for the current orderState. Payment starts in showPayDialog and takes one
 * of three routes: Alipay through a background PayTask whose result returns via paymentHandler,
 * WeChat through a PayReq built from server data, or account balance through a password dialog.
 * These paths share orderState, currentPage, orderList, appVersion and applyTypeBean as mutable
 * state.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.ApplyTypeBean;
import com.lanteria.yz.moudel.GroupPurchaseBean;
import com.lanteria.yz.moudel.GroupPurchaseType;
import com.lanteria.yz.moudel.PayResult;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.WxpayBean;
import com.lanteria.yz.utils.AddSpaceUtil;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.AutoRadioGroup;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tencent.tls.tools.MD5;

/**
 * Holds all tab, paging and payment state for the screen and is also its own click listener, which
 * is registered only on the back arrow.
 */
public class GroupPurchaseActivity extends Activity implements View.OnClickListener{
    /**
     * Compared with "1" before Member_ID_Parent is added in loadOrders and deleteOrder; while it
     * holds "0", those two requests send no parent ID.
     */
    private static final String IS_RIVISION_MODE = "0";
    private View statusView;
    private TextView transparentText;
    private AutoRelativeLayout titleTransLayout;
    private AutoRadioGroup radioGroup;
    private ImageView backImage;
    private RadioButton unPayRadio;
    private RadioButton unUseRadio,unCommentRadio,refundRadio;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GroupPurchaseBean purchaseBean;
    private AutoRelativeLayout emptyLayout;
    /**
     * userId is read once in onCreate and used only by loadCounts, while the other requests reread
     * USER_ID from preferences each time. appVersion is refreshed from the package info by
     * loadPayStyle, loadOrders and deleteOrder, and the payment requests then read it as last set.
     * accountIdCurrent is passed to the detail screen as it stands.
     */
    private  String userId = "",accountIdCurrent,appVersion;
    /**
     * One list shared by all four adapters: loadOrders clears it for page 1 and appends later
     * pages, deleteOrder removes single rows, and every adapter reports its size as the item
     * count.
     */
    private List<GroupPurchaseType> orderList = new ArrayList<GroupPurchaseType>();
    /**
     * orderState is the status code sent with each list request, and it also picks the adapter: 10
     * unpaid, 20 awaiting use, 40 awaiting review, anything else the refund layout (the refund tab
     * sets 110). currentPage is 1-based and is sent as CurrentIndex alongside a PageSize of 10.
     */
    private int pageSize = 10, currentPage = 1,orderState = 10;
    /**
     * Sent as KeyWord with every list request; each assignment in this class sets it to the empty
     * string.
     */
    private String keyWord = "";
    /**
     * One field per tab type; a new instance is created for every successful page, and deleteOrder
     * notifies whichever one matches orderState.
     */
    private UnCommentAdapter commentAdapter;
    private UnPayAdapter unPayAdapter;
    private UnUseAdapter unUseAdapter;
    private RefundAdapter refundAdapter;

    /**
     * Setup order matters here: the intent extra is read before findViews, the views exist before
     * any request, and listeners are attached only after the starting tab has been checked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent before the layout is inflated.
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.group_buying);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events only
        // while this activity is alive.
        EventBus.getDefault().register(this);
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        try {
            // The extra picks the starting tab; if it is absent, 10 (unpaid) is kept. It has to be
            // read before findViews, which checks the radio button derived from it.
            orderState = getIntent().getIntExtra("orderNm_state_ID",10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before loadInitialData, because loadOrders and its callbacks touch loadingView,
        // refreshLayout, recyclerView and emptyLayout. It also checks the starting tab before
        // setListeners installs the tab listener, so that check triggers no load; loadInitialData
        // performs the first load.
        findViews();
        // Fetched up front because showPayDialog only reads the stored result and makes no request
        // of its own; it also sets appVersion, which the payment requests send.
        loadPayStyle();
        loadInitialData();
        setListeners();
        // Counts come from a separate request and only relabel the first three tabs.
        loadCounts();
    }

    /**
     * Asks the server for per-state order counts (OP GetNums, int_type 2) and writes them into the
     * tab labels. For example, UnPayed "3" turns the first tab into 待付款(3). Unlike the list
     * requests, it posts to serverUrl and always includes PARENT_ID.
     */
    private void loadCounts() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("OP", "GetNums");
        map.put("int_type",2 + "");
        map.put("Member_ID",userId);
        map.put("Member_ID_Parent", SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        map.put("Account_ID", AppConfig.accountId);
        map.put("user_Group_ID", AppConfig.userGroupId);
        // Uses the locale's country code: "CN" maps to lang "zh", and every other code, the empty
        // one included, maps to "en". Each request below uses the same mapping.
        String language = getResources().getConfiguration().locale.getCountry();
        String lan = "";
        if(language.equals("CN")){
            lan = "zh";
        }else{
            lan = "en";
        }
        map.put("lang", lan + "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        NetModelImpl netModel = new NetModelImpl();
        netModel.postNetValue(AppConfig.serverUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("onSuccess", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errorCode = jsonObject.getString("errorCode");
                    // Any other errorCode leaves the labels unchanged; a missing key throws
                    // JSONException, which is caught below.
                    if(errorCode.equals("200")){
                        // A count of zero, an empty string or unparseable text yields 0 from
                        // parseCount, so the tab keeps its layout label instead of showing (0).
                        // The refund tab is never relabelled here.
                        if(parseCount(jsonObject.getString("UnPayed")) > 0){
                            unPayRadio.setText("待付款(" +jsonObject.getString("UnPayed") + ")" );
                        }
                        if(parseCount(jsonObject.getString("Payed")) > 0){
                            unUseRadio.setText("待使用(" +jsonObject.getString("Payed") + ")" );
                        }
                        if(parseCount(jsonObject.getString("Used")) > 0){
                            unCommentRadio.setText("待评价(" +jsonObject.getString("Used") + ")" );
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        }, this);
    }

    /**
     * Converts a count string to int and returns 0 both for "" and for text Integer.valueOf
     * rejects. For example, "12" gives 12, and "abc" gives 0 after printing the stack trace. The
     * argument must be non-null, since equals is called on it first.
     */
    private int parseCount(String count){
        int s = 0;
        try {
            if (!count.equals("")){
                s = Integer.valueOf(count);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Tab id stored by the radio-group listener and then used for its switch.
     */
    private int checkedId;
    /**
     * Wires the three triggers for reloading: tab change, pull-to-refresh and reaching the end of
     * the list.
     */
    private void setListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the id from the group rather than from the callback argument. Each branch
                // below sets the status code, returns to page 1, clears the keyword, hides the
                // list and starts the spinner before loadOrders. Hiding the list keeps the
                // previous tab's rows out of view while the new ones load.
                GroupPurchaseActivity.this.checkedId = group.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(GroupPurchaseActivity.this.checkedId);
                switch (GroupPurchaseActivity.this.checkedId) {
                    case R.id.rb_un_pay://待付款
                        orderState = 10;
                        currentPage = 1;
                        keyWord ="";
                        recyclerView.setVisibility(View.GONE);
                        showLoading();
                        loadOrders();
                        break;
                    case R.id.rb_un_use://待使用
                        orderState = 20;
                        currentPage = 1;
                        keyWord ="";
                        recyclerView.setVisibility(View.GONE);
                        showLoading();
                        loadOrders();
                        break;
                    case R.id.rb_un_comment://待评价
                        orderState = 40;
                        currentPage = 1;
                        keyWord ="";
                        recyclerView.setVisibility(View.GONE);
                        showLoading();
                        loadOrders();
                        break;
                    case R.id.rb_refund://退款
                        orderState = 110;
                        currentPage = 1;
                        keyWord ="";
                        recyclerView.setVisibility(View.GONE);
                        showLoading();
                        loadOrders();
                        break;
                }
            }
        });

        // Reloads page 1 of the current tab; both loadOrders callbacks stop the refresh indicator
        // with setRefreshing(false).
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                keyWord = "";
                loadOrders();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {//RecyclerView滑动监听事件
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked on every scroll-state change, against the activity's field rather than
                // the callback parameter. At the bottom, the page number is advanced before the
                // request, so loadOrders sends the next CurrentIndex and appends to the list
                // rather than clearing it.
                if (isScrolledToBottom(GroupPurchaseActivity.this.recyclerView)) {
                    currentPage++;
                    loadOrders();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * True when the visible height plus the scroll offset reaches the total content height. For
     * example, extent 800, offset 1200 and range 2000 give 2000 ≥ 2000, so the list is at the
     * bottom; offset 1100 gives 1900, so it is not. A null view returns false.
     */
    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        return recyclerView != null && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                recyclerView.computeVerticalScrollRange());
    }

    /**
     * First load after onCreate: starts the spinner and requests page 1 of the tab chosen from the
     * intent.
     */
    private void loadInitialData() {
        showLoading();
        loadOrders();
    }

    /**
     * Overlay shown for the whole duration of each list request and hidden again in both
     * callbacks.
     */
    private View loadingView;
    /**
     * Fetches one page of orders for orderState and currentPage and decides between the list, the
     * empty view and a "no more data" toast.
     */
    private void loadOrders() {
        loadingView.setVisibility(View.VISIBLE);
        PackageManager manager = GroupPurchaseActivity.this.getPackageManager();
        // Falls back to "1.0" if the package lookup throws.
        appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(GroupPurchaseActivity.this.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<String, String>();
        map.put("OP","GetOrderList");
        map.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", "") + "");
        // The constant holds "0", so the parent ID is not sent here.
        if(IS_RIVISION_MODE.equals("1")){
            map.put("Member_ID_Parent", SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", "") + "");
        }
        // Sends the status code, page size 10, 1-based page index and keyword, together with the
        // account, version and language fields shared by the other requests.
        map.put("OrderNm_state_ID",orderState + "");
        map.put("PageSize", pageSize + "");
        map.put("CurrentIndex", currentPage + "");
        map.put("KeyWord", keyWord);
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("version", appVersion);
        String language = getResources().getConfiguration().locale.getCountry();
        String lan = "";
        if(language.equals("CN")){
            lan = "zh";
        }else{
            lan = "en";
        }
        map.put("lang", lan + "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("TAGresponse", response);
                // The spinner, refresh indicator and overlay are cleared before parsing, so they
                // stop even when the body cannot be parsed.
                hideLoading();
                refreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
                try {
                    Gson gson = new Gson();
                    purchaseBean = gson.fromJson(response, GroupPurchaseBean.class);
                    // errorCode "200" with rows fills the list. "200" with an empty data list
                    // changes nothing on screen, so whatever was shown before stays.
                    if (purchaseBean != null && purchaseBean.getErrorCode().equals("200")){
                        if (purchaseBean.getData().size() > 0){
                            emptyLayout.setVisibility(View.GONE);
                            // Page 1 replaces the rows and later pages append to them. For
                            // example, pages 1 and 2 of 10 rows each leave 20 rows in orderList.
                            if (currentPage == 1) {
                                orderList.clear();
                            }
                            orderList.addAll(purchaseBean.getData());
                            recyclerView.setVisibility(View.VISIBLE);
                            // On every successful page, a fresh adapter of the current tab's type
                            // is installed, bound to the accumulated orderList, along with a new
                            // LinearLayoutManager. States other than 10, 20 and 40 fall through to
                            // the refund adapter.
                            if (orderState == 40) {
                                commentAdapter = new UnCommentAdapter();
                                recyclerView.setAdapter(commentAdapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(GroupPurchaseActivity.this));
                            } else if(orderState == 10){
                                unPayAdapter = new UnPayAdapter();
                                recyclerView.setAdapter(unPayAdapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(GroupPurchaseActivity.this));
                            } else if (orderState == 20){
                                unUseAdapter = new UnUseAdapter();
                                recyclerView.setAdapter(unUseAdapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(GroupPurchaseActivity.this));
                            } else {
                                refundAdapter = new RefundAdapter();
                                recyclerView.setAdapter(refundAdapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(GroupPurchaseActivity.this));
                            }
                        }
                    } else if (purchaseBean != null && purchaseBean.getErrorCode().equals("404")) {
                        // "404" means no rows. Past page 1 it toasts 无更多数据 (no more data) and
                        // keeps the current rows; on page 1 it shows the empty view. Any other
                        // code also shows the empty view.
                        if (currentPage != 1) {
                            emptyLayout.setVisibility(View.GONE);
                            ToastUtils.showToast(GroupPurchaseActivity.this,"无更多数据");
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JsonSyntaxException e) {
                    // A body Gson cannot map is only logged; the indicators were already hidden
                    // above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                // On a network failure, the indicators are stopped and the empty layout is shown
                // without hiding the recycler.
                hideLoading();
                refreshLayout.setRefreshing(false);
                emptyLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        }, this);
    }

    /**
     * Deletes one order on the server (OP OrderNmDel, type "0"). On success, it removes the row at
     * position from orderList. The position is the adapter index captured when the row was bound.
     */
    private void deleteOrder(String orderID, final int position) {
        PackageManager manager = GroupPurchaseActivity.this.getPackageManager();
        appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(GroupPurchaseActivity.this.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<String, String>();
        map.put("OP","OrderNmDel");
        map.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", "") + "");
        if(IS_RIVISION_MODE.equals("1")){
            map.put("Member_ID_Parent", SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", "") + "");
        }
        map.put("ID",orderID);
        map.put("type","0");
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("version", appVersion);
        String language = getResources().getConfiguration().locale.getCountry();
        String lan = "";
        if(language.equals("CN")){
            lan = "zh";
        }else{
            lan = "en";
        }
        map.put("lang", lan + "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("TAGresponse===delete", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errorCode = jsonObject.getString("errorCode");
                    // On "200" the server's data text is toasted and the row is removed for states
                    // 10, 40 and 110. These are the tabs whose adapters offer long-press delete.
                    // Any other code only toasts the data text.
                    if(errorCode.equals("200")){
                        ToastUtils.showToast(GroupPurchaseActivity.this,jsonObject.getString("data"));
                        if (orderState == 10){
                            orderList.remove(position);
                            // notifyItemRemoved animates the removal. The notifyDataSetChanged
                            // that follows rebinds every row, so click handlers capture the
                            // shifted positions. For example, after deleting row 2 of 5, the old
                            // row 3 binds again as position 2.
                            unPayAdapter.notifyItemRemoved(position);
                            unPayAdapter.notifyDataSetChanged();
                        } else if (orderState == 40) {
                            orderList.remove(position);
                            commentAdapter.notifyItemRemoved(position);
                            commentAdapter.notifyDataSetChanged();
                        } else if (orderState == 110) {
                            orderList.remove(position);
                            refundAdapter.notifyItemRemoved(position);
                            refundAdapter.notifyDataSetChanged();
                        }
                    }else{
                        ToastUtils.showToast(GroupPurchaseActivity.this,jsonObject.getString("data"));
                    }
                } catch (Exception e) {
                    // Any failure here is caught and printed, including a missing key or a
                    // position no longer in range; the list stays as it was if remove was never
                    // reached.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A network failure is only logged: no toast, and the row stays.
                Log.d("GroupPurchaseActivity", "onError: " + errorMsg);
            }
        }, this);
    }

    /**
     * Binds the views and checks the starting tab from orderState: 40, 10 and 20 map to their own
     * tabs, and any other value, such as 110, selects refund. No tab listener exists yet, so this
     * check starts no load.
     */
    private void findViews() {
        statusView = findViewById(R.id.view_ztl);
        titleTransLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        radioGroup = (AutoRadioGroup) findViewById(R.id.radioGroup);
        backImage = (ImageView) findViewById(R.id.img_back_trans);
        transparentText = (TextView) findViewById(R.id.tv_transparent);
        unPayRadio = (RadioButton) findViewById(R.id.rb_un_pay);
        unUseRadio = (RadioButton) findViewById(R.id.rb_un_use);
        unCommentRadio = (RadioButton) findViewById(R.id.rb_un_comment);
        refundRadio = (RadioButton) findViewById(R.id.rb_refund);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        recyclerView = (RecyclerView) findViewById(R.id.rv_group_buying);
        // Spinner image started by showLoading and stopped by hideLoading.
        loadingImage = (ImageView) findViewById(R.id.img_dialog);
        emptyLayout = (AutoRelativeLayout) findViewById(R.id.rl_empty);
        loadingView = findViewById(R.id.view);
        backImage.setOnClickListener(this);
        if (orderState == 40) {
            radioGroup.check(R.id.rb_un_comment);
        } else if (orderState == 10) {
            radioGroup.check(R.id.rb_un_pay);
        } else if (orderState == 20){
            radioGroup.check(R.id.rb_un_use);
        } else {
            radioGroup.check(R.id.rb_refund);
        }
    }

    /**
     * Preference value "checkid", read on each resume so another screen can choose the tab shown
     * on return; onDestroy resets it to "1".
     */
    private String checkId = "1";
    /**
     * "2" selects awaiting use, "3" awaiting review and "4" refund, while "1" or any other value
     * keeps the current tab. The tab listener is installed by now, so a change of tab triggers a
     * reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkId = SPUtils.getPrefString(this,"checkid","1");
        if (checkId.equals("2")) {
            radioGroup.check(R.id.rb_un_use);
        } else if (checkId.equals("4")) {
            radioGroup.check(R.id.rb_refund);
        } else if (checkId.equals("3")) {
            radioGroup.check(R.id.rb_un_comment);
        }
    }

    //加载动画
    private ImageView loadingImage;
    /**
     * Shows the spinner and starts R.anim.tip with a linear interpolator so it turns at constant
     * speed; the animation is reloaded on every call.
     */
    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        loadingImage.startAnimation(animation);
    }

    //关闭动画
    public void hideLoading() {
        // Clears the running animation before hiding the image, so the spinner stops rather than
        // only disappearing.
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * The back arrow is the only view registered with this listener, and tapping it finishes the
     * activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_trans:
                finish();
                break;
        }
    }

    /**
     * Rows for unpaid orders read from the shared orderList. Tapping a row opens its details, the
     * pay button opens the payment popup, and a long press offers delete.
     */
    class UnPayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GroupPurchaseActivity.this).inflate(R.layout.recycle_item_un_pay,parent,false);
            return new UnPayHolder(view);
        }

        /**
         * Binds quantity, total, product name, PlantName, expiry prefixed 有效期至 (valid until),
         * publish date, and the order number formatted by AddSpaceUtil; the main image loads
         * through GlideUtils. The other three adapters bind the same fields.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            UnPayHolder viewHolder = (UnPayHolder) holder;
            viewHolder.countText.setText(orderList.get(position).getNum());
            viewHolder.moneyText.setText(orderList.get(position).get订单_总额());
            viewHolder.goodsNameText.setText(orderList.get(position).get商品名称());
            viewHolder.plantNameText.setText(orderList.get(position).getPlantName());
            viewHolder.endTimeText.setText("有效期至 " + orderList.get(position).getO2o_pubDate_End());
            viewHolder.beginTimeText.setText(orderList.get(position).getPubDate());
            viewHolder.orderNumText.setText(AddSpaceUtil.addSpeaceByCredit(orderList.get(position).getOrderID()));
            GlideUtils.loadPic(GroupPurchaseActivity.this,orderList.get(position).get商品主图(),viewHolder.imageView);
            viewHolder.payText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the order's ID and its total as text; showPayDialog parses that total
                    // as a double to compare it with the balance.
                    showPayDialog(orderList.get(position).getID(),orderList.get(position).get订单_总额());
                }
            });
            viewHolder.payLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens OrderDetailActivity with the order's ID and the accountIdCurrent
                    // field.
                    Intent intent = new Intent(GroupPurchaseActivity.this,OrderDetailActivity.class);
                    intent.putExtra("OrderNm_ID",orderList.get(position).getID());
                    intent.putExtra("account_id_current",accountIdCurrent);
                    startActivity(intent);
                }
            });
            viewHolder.payLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Asks for confirmation first; deleteOrder runs only from the dialog's confirm
                    // button.
                    showDeleteDialog(position);
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return orderList.size();
        }

        class UnPayHolder extends RecyclerView.ViewHolder{
            private ImageView imageView;
            private TextView goodsNameText;
            private TextView countText,moneyText,payText;
            private AutoRelativeLayout payLayout;
            private TextView plantNameText,endTimeText,beginTimeText,orderNumText;


            /**
             * AutoUtils.autoSize applies AutoLayout's scaling to the inflated row before its
             * children are looked up.
             */
            public UnPayHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.iv_goods_image);
                goodsNameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
                countText = (TextView) itemView.findViewById(R.id.tv_count_num);
                moneyText = (TextView) itemView.findViewById(R.id.tv_disbursements_money);
                payText = (TextView) itemView.findViewById(R.id.tv_pay);
                payLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_un_pay);
                plantNameText = (TextView) itemView.findViewById(R.id.tv_plant_name);
                endTimeText = (TextView) itemView.findViewById(R.id.tv_end_time);
                beginTimeText = (TextView) itemView.findViewById(R.id.tv_begin_time);
                orderNumText = (TextView) itemView.findViewById(R.id.tv_order_num);
            }
        }
    }

    /**
     * Rows for orders awaiting use: tapping a row opens its details, and a second button opens the
     * product page. No long-press delete is wired here.
     */
    class UnUseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GroupPurchaseActivity.this).inflate(R.layout.recycle_item_un_use,parent,false);
            return new UnUseHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            UnUseHolder viewHolder = (UnUseHolder) holder;
            viewHolder.countText.setText(orderList.get(position).getNum());
            viewHolder.moneyText.setText(orderList.get(position).get订单_总额());
            viewHolder.goodsNameText.setText(orderList.get(position).get商品名称());
            viewHolder.plantNameText.setText(orderList.get(position).getPlantName());
            viewHolder.endTimeText.setText("有效期至 " + orderList.get(position).getO2o_pubDate_End());
            viewHolder.beginTimeText.setText(orderList.get(position).getPubDate());
            viewHolder.orderNumText.setText(AddSpaceUtil.addSpeaceByCredit(orderList.get(position).getOrderID()));
            GlideUtils.loadPic(GroupPurchaseActivity.this, orderList.get(position).get商品主图(),viewHolder.imageView);
            viewHolder.useLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupPurchaseActivity.this,OrderDetailActivity.class);
                    intent.putExtra("OrderNm_ID",orderList.get(position).getID());
                    intent.putExtra("account_id_current",accountIdCurrent);
                    startActivity(intent);
                }
            });
            viewHolder.oneMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens GroupPurchaseDetailActivity for the row's product, passing Product_ID
                    // as ID and the row's Account_ID_Current.
                    Intent intent = new Intent(GroupPurchaseActivity.this, GroupPurchaseDetailActivity.class);
                    intent.putExtra("ID", orderList.get(position).getProduct_ID());
                    intent.putExtra("Account_ID_Current", orderList.get(position).getAccount_ID_Current());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return orderList.size();
        }
        class UnUseHolder extends RecyclerView.ViewHolder{
            private ImageView imageView;
            private TextView goodsNameText;
            private TextView countText,moneyText,oneMoreText;
            private AutoRelativeLayout useLayout;
            private TextView plantNameText,endTimeText,beginTimeText,orderNumText;


            public UnUseHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.iv_goods_image);
                goodsNameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
                countText = (TextView) itemView.findViewById(R.id.tv_count_num);
                moneyText = (TextView) itemView.findViewById(R.id.tv_disbursements_money);
                oneMoreText = (TextView) itemView.findViewById(R.id.tv_one_more);
                useLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_un_use);
                plantNameText = (TextView) itemView.findViewById(R.id.tv_plant_name);
                endTimeText = (TextView) itemView.findViewById(R.id.tv_end_time);
                beginTimeText = (TextView) itemView.findViewById(R.id.tv_begin_time);
                orderNumText = (TextView) itemView.findViewById(R.id.tv_order_num);
            }
        }
    }

    /**
     * Rows for orders awaiting review: tapping opens details, a long press offers delete, and the
     * review button opens the comment screen.
     */
    class UnCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GroupPurchaseActivity.this).inflate(R.layout.recycle_item_un_communt,parent,false);
            return new UnCommentHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            UnCommentHolder viewHolder = (UnCommentHolder) holder;
            viewHolder.countText.setText(orderList.get(position).getNum());
            viewHolder.moneyText.setText(orderList.get(position).get订单_总额());
            viewHolder.goodsNameText.setText(orderList.get(position).get商品名称());
            viewHolder.plantNameText.setText(orderList.get(position).getPlantName());
            viewHolder.endTimeText.setText("有效期至 " + orderList.get(position).getO2o_pubDate_End());
            viewHolder.beginTimeText.setText(orderList.get(position).getPubDate());
            viewHolder.orderNumText.setText(AddSpaceUtil.addSpeaceByCredit(orderList.get(position).getOrderID()));
            GlideUtils.loadPic(GroupPurchaseActivity.this,orderList.get(position).get商品主图(),viewHolder.imageView);
            viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupPurchaseActivity.this,OrderDetailActivity.class);
                    intent.putExtra("OrderNm_ID",orderList.get(position).getID());
                    intent.putExtra("account_id_current",accountIdCurrent);
                    startActivity(intent);
                }
            });
            viewHolder.commentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(position);
                    return false;
                }
            });
            viewHolder.commentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's Account_ID_Current under two extras, ShopId and
                    // Account_ID_Current, together with the product ID and the order-product ID of
                    // the item being reviewed.
                    Intent intent = new Intent(GroupPurchaseActivity.this,AddGpCommentActivity.class);
                    intent.putExtra("ShopId",orderList.get(position).getAccount_ID_Current());
                    intent.putExtra("Product_ID",orderList.get(position).getProduct_ID());
                    intent.putExtra("OrderNm_product_ID",orderList.get(position).getOrderNm_product_ID());
                    intent.putExtra("Account_ID_Current",orderList.get(position).getAccount_ID_Current());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return orderList.size();
        }
        class UnCommentHolder extends RecyclerView.ViewHolder{
            private ImageView imageView;
            private TextView goodsNameText;
            private TextView countText,moneyText,commentText;
            private AutoRelativeLayout commentLayout;
            private TextView plantNameText,endTimeText,beginTimeText,orderNumText;


            public UnCommentHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.iv_goods_image);
                goodsNameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
                countText = (TextView) itemView.findViewById(R.id.tv_count_num);
                moneyText = (TextView) itemView.findViewById(R.id.tv_disbursements_money);
                commentText = (TextView) itemView.findViewById(R.id.tv_comment);
                commentLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_un_communt);
                plantNameText = (TextView) itemView.findViewById(R.id.tv_plant_name);
                endTimeText = (TextView) itemView.findViewById(R.id.tv_end_time);
                beginTimeText = (TextView) itemView.findViewById(R.id.tv_begin_time);
                orderNumText = (TextView) itemView.findViewById(R.id.tv_order_num);
            }
        }
    }

    /**
     * Rows for refund orders: like the others, plus a status line derived from each row's own
     * state code.
     */
    class RefundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GroupPurchaseActivity.this).inflate(R.layout.recycle_item_refund,parent,false);
            return new RefundHolder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            RefundHolder viewHolder = (RefundHolder) holder;
            viewHolder.countText.setText(orderList.get(position).getNum());
            viewHolder.moneyText.setText(orderList.get(position).get订单_总额());
            viewHolder.goodsNameText.setText(orderList.get(position).get商品名称());
            viewHolder.plantNameText.setText(orderList.get(position).getPlantName());
            viewHolder.endTimeText.setText("有效期至 " + orderList.get(position).getO2o_pubDate_End());
            viewHolder.beginTimeText.setText(orderList.get(position).getPubDate());
            viewHolder.orderNumText.setText(AddSpaceUtil.addSpeaceByCredit(orderList.get(position).getOrderID()));
            // "110" shows 申请退款中 (refund requested) and "120" shows 已退款 (refunded); any other value
            // leaves the text as set by the layout or an earlier binding.
            if (orderList.get(position).getOrderNm_state_ID().equals("110")) {
                viewHolder.stateText.setText("申请退款中");
            } else if (orderList.get(position).getOrderNm_state_ID().equals("120")) {
                viewHolder.stateText.setText("已退款");
            }
            GlideUtils.loadPic(GroupPurchaseActivity.this,orderList.get(position).get商品主图(),viewHolder.imageView);
            viewHolder.refundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupPurchaseActivity.this,OrderDetailActivity.class);
                    intent.putExtra("OrderNm_ID",orderList.get(position).getID());
                    intent.putExtra("account_id_current",accountIdCurrent);
                    startActivity(intent);
                }
            });
            viewHolder.refundLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(position);
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return orderList.size();
        }

        class RefundHolder extends RecyclerView.ViewHolder{
            private AutoRelativeLayout refundLayout;
            private ImageView imageView;
            private TextView goodsNameText;
            private TextView countText,moneyText,stateText;
            private TextView plantNameText,endTimeText,beginTimeText,orderNumText;

            public RefundHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                refundLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_refund);
                imageView = (ImageView) itemView.findViewById(R.id.iv_goods_image);
                goodsNameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
                countText = (TextView) itemView.findViewById(R.id.tv_count_num);
                moneyText = (TextView) itemView.findViewById(R.id.tv_disbursements_money);
                plantNameText = (TextView) itemView.findViewById(R.id.tv_plant_name);
                endTimeText = (TextView) itemView.findViewById(R.id.tv_end_time);
                beginTimeText = (TextView) itemView.findViewById(R.id.tv_begin_time);
                orderNumText = (TextView) itemView.findViewById(R.id.tv_order_num);
                stateText = (TextView) itemView.findViewById(R.id.state);
            }
        }
    }

    /**
     * Confirmation dialog using the dialog_update layout; cancel only closes it.
     */
    public void showDeleteDialog(final int position){
        final Dialog dialog=new Dialog(this, R.style.MyDialogStyle);
        Window window=dialog.getWindow();
        // Must come before content is set on the window, or Android rejects the feature request;
        // here it removes the title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_update);
        View tvConfirm = window.findViewById(R.id.tv_confirm);
        View tvCancel = window.findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // The ID is looked up at confirm time, not at long-press time; any exception
                    // from the lookup is caught, so the dialog simply closes.
                    deleteOrder(orderList.get(position).getID(),position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dialog.show();
    }

    /**
     * The what code that marks Alipay result messages sent to paymentHandler.
     */
    private static final int SDK_PAY_FLAG = 1002;
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch views. It wraps the raw result in PayResult. Status "9000" switches
     * to the awaiting-use tab, which reloads through the tab listener. "6001" does nothing, and
     * any other status toasts 支付失败 (payment failed).
     */
    private Handler paymentHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult(msg.obj.toString());
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        radioGroup.check(R.id.rb_un_use);
                    } else if(TextUtils.equals(resultStatus, "6001")){

                    } else {
                        Toast.makeText(GroupPurchaseActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //支付宝支付接口
    private void payByAliPay(final String orderInfo) {
        // Calls PayTask.pay on a new thread with the order string from requestAliPayOrder. The
        // result string goes back to paymentHandler tagged with SDK_PAY_FLAG, so only the handler
        // touches the UI.
        final String Info = orderInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(GroupPurchaseActivity.this);
                String result = alipay.pay(Info, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                paymentHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //从服务器获取支付宝订单信息
    private void requestAliPayOrder(final String orderId){
        // Requests the Alipay order string for this order (GetAliPayOrderInfo). On "200" the data
        // string goes straight to payByAliPay; otherwise the server's data text is toasted, or
        // 支付失败 if the body parsed to null. appVersion is whatever loadPayStyle or loadOrders last
        // set.
        showLoading();
        NetModelImpl netModel = new NetModelImpl();
        Map<String,String> map = new HashMap<String, String>();
        map.put("op","GetAliPayOrderInfo");
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", "") + "");
        map.put("OrderNm_ID",orderId);
        map.put("version",appVersion);
        String language = getResources().getConfiguration().locale.getCountry();
        String lan = "";
        if(language.equals("CN")){
            lan = "zh";
        }else{
            lan = "en";
        }
        map.put("lang", lan + "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        map.put("isSign","");
        netModel.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("TAGresponse", response);
                hideLoading();
                try {
                    Gson gson = new Gson();
                    final Status status = gson.fromJson(response, Status.class);
                    if (status != null && status.getErrorCode().equals("200")) {
                        payByAliPay(status.getData());
                    } else {
                        hideLoading();
                        Toast.makeText(GroupPurchaseActivity.this, (status != null ? status.getData() : "支付失败")+"", Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A network failure stops the spinner and toasts 支付失败.
                Log.e("TAGresponse", errorMsg);
                hideLoading();
                Toast.makeText(GroupPurchaseActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    //从服务器获取微信支付订单信息
    private void requestWxPayOrder(String orderId){
        // Posts GetWxPayOrderInfo through OkHttpUtils to wxPayUrl rather than through
        // NetModelImpl. On "200" the whole body is mapped to WxpayBean and passed to startWxPay;
        // any other code toasts the server's data text. A body without errorCode is only logged.
        Map<String, String> map = new HashMap<String, String>();
        map.put("OP", "GetWxPayOrderInfo");
        map.put("OrderNm_ID", orderId);
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", "") + "");
        map.put("version", appVersion);
        String language = getResources().getConfiguration().locale.getCountry();
        String lan = "";
        if(language.equals("CN")){
            lan = "zh";
        }else{
            lan = "en";
        }
        map.put("lang", lan + "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        OkHttpUtils
                .post()
                .params(map)
                .url(AppConfig.wxPayUrl)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("TAGresponse", "" + response);
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String errorCode = jsonObject.getString("errorCode");
                            if (errorCode.equals("200")) {
                                WxpayBean wxpayBean = new Gson().fromJson(response, WxpayBean.class);
                                startWxPay(wxpayBean);
                            } else {
                                ToastUtils.showToast(GroupPurchaseActivity.this, "" + jsonObject.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Failure stops the spinner and toasts 支付失败.
                        hideLoading();
                        Toast.makeText(GroupPurchaseActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //微信支付
    private void startWxPay(WxpayBean wxpayBean){
        // Copies partner ID, prepay ID, nonce, timestamp and signature from the server's data
        // section into a PayReq, with the fixed package value "Sign=WXPay". It then registers the
        // app ID and sends the request to the WeChat client. Any exception, such as a null data
        // section, is printed and the remaining steps are skipped.
        try {
            PayReq req = new PayReq();
            req.appId = "YOUR_WX_APP_ID";
            req.partnerId = wxpayBean.getData().getPartnerid();
            req.prepayId = wxpayBean.getData().getPrepayid();
            req.packageValue = "Sign=WXPay";
            req.nonceStr = wxpayBean.getData().getNoncestr();
            req.timeStamp = wxpayBean.getData().getTimeStamp();
            req.sign = wxpayBean.getData().getSign();
            IWXAPI api = WXAPIFactory.createWXAPI(GroupPurchaseActivity.this, "YOUR_WX_APP_ID");
            api.registerApp("YOUR_WX_APP_ID");
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Payment methods from loadPayStyle; it stays null until that request succeeds, and while it
     * is null showPayDialog enables none of the listed options.
     */
    private ApplyTypeBean applyTypeBean;
    //加载支付的类型
    private void loadPayStyle() {
        // Fetches the payment methods enabled for the account (GetAccountProductPayStyle) and only
        // stores the parsed bean; nothing is redrawn. It is the first method called from onCreate
        // that sets appVersion.
        PackageManager manager = GroupPurchaseActivity.this.getPackageManager();
        appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(GroupPurchaseActivity.this.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<String, String>();
        map.put("op","GetAccountProductPayStyle");
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        map.put("Account_ID", AppConfig.accountId);
        map.put("version",appVersion);
        String language = getResources().getConfiguration().locale.getCountry();
        String lan = "";
        if(language.equals("CN")){
            lan = "zh";
        }else{
            lan = "en";
        }
        map.put("lang", lan + "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("TAGresponse", response);
                try {
                    Gson gson = new Gson();
                    applyTypeBean = gson.fromJson(response, ApplyTypeBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                Log.e("TAGresponse", errorMsg);
            }
        }, this);
    }

    /**
     * Kept as a field because the option listeners are created before it is assigned; they read it
     * only when clicked, after the assignment below.
     */
    private PopupWindow popupWindow;
    /**
     * Builds a full-screen popup of payment choices for orderId. The account parameter is the
     * order total as text.
     */
    private void showPayDialog(final String orderId,String account) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_pay_type, null);
        View view1 = view.findViewById(R.id.linear_view_group);
        final TextView balanceText = (TextView) view.findViewById(R.id.tv_pop_balance);
        View alipayText = view.findViewById(R.id.tv_pop_alipay);
        View wxPayText = view.findViewById(R.id.tv_pop_wxpay);
        View cancleText = view.findViewById(R.id.tv_pop_cancle);
        // Each entry's System_Class_ID reveals one option: "19" Alipay, "552" WeChat and "23"
        // balance. Entries with other IDs are ignored, and a repeated ID simply repeats the same
        // update.
        if (applyTypeBean != null && applyTypeBean.getErrorCode().equals("200")){
            List<ApplyTypeBean.DataBean> list = applyTypeBean.getData();
            for (int i = 0; i < list.size(); i++) {
                switch (list.get(i).getSystem_Class_ID()) {
                    case "19":
                        alipayText.setVisibility(View.VISIBLE);
                        break;
                    case "552":
                        wxPayText.setVisibility(View.VISIBLE);
                        break;
                    case "23"://余额支付
                        try {
                            // For example, balance "50.00" and total "68.00" give 68 > 50, so the
                            // balance text turns gray. A total of "30.00" instead colors it and
                            // attaches a listener. If the balance fails to parse, nothing changes;
                            // if the total fails to parse, the label is already shown but no color
                            // is set.
                            double bal = Double.valueOf(list.get(i).getBalance());
                            balanceText.setText("余额(" + list.get(i).getBalance() + ")");
                            balanceText.setVisibility(View.VISIBLE);
                            if (Double.valueOf(account) > bal) {
                                balanceText.setTextColor(getResources().getColor(R.color.gray));
                            } else {
                                balanceText.setTextColor(getResources().getColor(R.color.btn_login_normal));
                                balanceText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupWindow.dismiss();
                                        showPasswordDialog(orderId);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
        // A tap on linear_view_group closes the popup.
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        balanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showPasswordDialog(orderId);
            }
        });
        // Alipay and WeChat close the popup first and then start their server request for this
        // order.
        alipayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                requestAliPayOrder(orderId);
            }
        });
        wxPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                requestWxPayOrder(orderId);
            }
        });
        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // MATCH_PARENT in both directions makes the popup cover the screen; it is anchored at the
        // bottom of liear_my_signup_parent and is not focusable.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View parent = findViewById(R.id.liear_my_signup_parent);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
    }

    /**
     * Collects the password for balance payment. Confirm closes the dialog, then calls
     * payByBalance if text was entered or toasts 请输入登录密码 (enter login password) if it was empty.
     * Cancel restarts this screen on the unpaid tab and finishes the current one.
     */
    private void showPasswordDialog(final String orderId){
        final Dialog dialog = new Dialog(GroupPurchaseActivity.this);
        // The title must be removed before setContentView adds the layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pay_secret);
        Window window = dialog.getWindow();
        View sureBtn = window.findViewById(R.id.dialog_sure);
        View cannleBtn = window.findViewById(R.id.dialog_cancel);
        final EditText passwordEdit = (EditText) window.findViewById(R.id.et_password);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (passwordEdit.getText().toString().length() > 0){
                    payByBalance(passwordEdit.getText().toString(),orderId);
                } else {
                    ToastUtils.showToast(GroupPurchaseActivity.this,"请输入登录密码");
                }
            }
        });
        cannleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The restarted screen gets state 10 through the same extra onCreate reads, so it
                // loads page 1 of unpaid orders.
                startActivity(new Intent(GroupPurchaseActivity.this,GroupPurchaseActivity.class).putExtra("orderNm_state_ID",10));
                finish();
            }
        });
        dialog.show();

    }

    //余额支付
    private void payByBalance(String password,String orderId){
        // Posts BalancePay to balancePayUrl with the order ID and the password hashed by MD5.toMD5
        // as P; no lang field is sent. On "200" it restarts the screen on the unpaid tab and
        // finishes this one, and in both cases the server's data text is toasted.
        showLoading();
        NetModelImpl netModel = new NetModelImpl();
        Map<String,String> map = new HashMap<String, String>();
        map.put("OP","BalancePay");
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("Member_ID", SPUtils.getPrefString(GroupPurchaseActivity.this, "USER_ID", ""));
        map.put("OrderNm_ID",orderId + "");
        map.put("P", MD5.toMD5(password) + "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        map.put("version",appVersion);
        netModel.postNetValue(AppConfig.balancePayUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                Log.e("BalancePay", response + "");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errorCode = jsonObject.getString("errorCode");
                    if (errorCode.equals("200")){
                        startActivity(new Intent(GroupPurchaseActivity.this,GroupPurchaseActivity.class).putExtra("orderNm_state_ID",10));
                        finish();

                    }
                    ToastUtils.showToast(GroupPurchaseActivity.this,""+jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A network failure stops the spinner and is only logged.
                hideLoading();
                Log.e("BalancePay", errorMsg + "");
            }
        }, this);
    }

    /**
     * Resets checkid to "1" so the next instance's onResume keeps its own starting tab, and
     * unregisters from EventBus to match the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SPUtils.setPrefString(this, "checkid", "1");
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the radio group can be changed here.
     * On "paySuccessGp" it switches to the awaiting-use tab, which reloads, unless the preference
     * stored under the key held in checkId reads "2".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
       if (event.getMessage().equals("paySuccessGp")) {
           if (!SPUtils.getPrefString(this, checkId, "1").equals("2")) {
               radioGroup.check(R.id.rb_un_use);
           }
       }
    }
}
