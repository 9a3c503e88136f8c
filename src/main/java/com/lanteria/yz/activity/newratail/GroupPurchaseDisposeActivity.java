/*
 * Lists an account's group-purchase orders in four tabs, one per server order state (10 unpaid, 20
 * pending, 40 completed, 110 refund requests), and from each row opens the order detail, the
 * remark editor, the phone dialer or a one-to-one chat with the buyer. onCreate reads the starting
 * state and current account from the Intent, asks the server for per-state counts to build the tab
 * titles, and wires the listeners; onResume then loads page 1 through loadOrders. The tab,
 * pull-to-refresh and scroll listeners all drive loadOrders by first changing the shared fields
 * orderStateId, currentPage and keyword, and loadOrders merges each page into dataList and
 * attaches a fresh adapter for the current state. All four adapters read their rows from that one
 * dataList, and a code read by the QR scanner is forwarded to a result screen.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.GroupPurchaseDisposeBean;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.AddSpaceUtil;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.OnMultiClickListener;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.tencent.TIMConversationType;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购管理
 */

public class GroupPurchaseDisposeActivity extends Activity implements View.OnClickListener {

    private View transparentTitleView;
    private AutoRelativeLayout titleTransLayout;
    private ImageView backButton;
    private TextView transparentTitleText;
    private TabLayout tabLayout;
    private AutoRelativeLayout groupManageLayout;
    private ImageView scanCodeIcon;
    private ImageView enterCodeIcon;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ImageView dialogImage;
    private ImageView searchIcon;
    private AutoRelativeLayout scanCodeLayout;
    private AutoRelativeLayout enterCodeLayout;
    /**
     * Member ID of the logged-in user, read from shared preferences in onCreate with "" as the
     * default and sent as Member_ID in the count request.
     */
    private String userId = "";
    private RefundAdapter refundAdapter;
    /**
     * Rows requested per page, sent as PageSize alongside CurrentIndex in every order-list
     * request.
     */
    private int pageSize = 10;
    /**
     * One-based page index sent as CurrentIndex. Tab changes, pull-to-refresh and onResume set it
     * back to 1, which also makes loadOrders clear dataList; reaching the bottom of the list adds
     * 1 before the next request.
     */
    private int currentPage = 1;
    /**
     * Sent as KeyWord with every order request; each assignment in this class sets it to the empty
     * string.
     */
    private String keyword = "";
    /**
     * Server order state the list shows: 10 unpaid, 20 pending, 40 completed, 110 refund requests,
     * matching tab positions 0 to 3. It starts from the "orderNm_state_ID" extra (10 if absent),
     * keeps its value across onResume, and decides which adapter loadOrders attaches.
     */
    private int orderStateId = 10;
    /**
     * App version name sent as "version"; loadOrders looks it up again on each call and falls back
     * to "1.0" when the package lookup fails.
     */
    private String versionName;
    /**
     * Result of the last bottom check made by the scroll listener.
     */
    private boolean atBottom;
    /**
     * Rows of the list currently shown, shared by every adapter in this class; page 1 replaces its
     * contents and later pages append to it, so an adapter position is an index into this list.
     */
    private List<GroupPurchaseDisposeBean.Data> dataList = new ArrayList<GroupPurchaseDisposeBean.Data>();
    /**
     * Last order-list reply parsed by Gson in loadOrders.
     */
    private GroupPurchaseDisposeBean response;
    private CompletedAdapter completedAdapter;
    private PendingAdapter pendingAdapter;
    private UnpaidAdapter unpaidAdapter;
    private AutoRelativeLayout emptyLayout;
    /**
     * Progress view shown at the start of every loadOrders call and hidden when a reply or error
     * arrives, unlike dialogImage, which only reloadData starts.
     */
    private View loadingView;
    /**
     * Account the list is shown for, taken from the "Account_ID_Current" extra (0 if absent); it
     * is sent with each order request and passed on to every screen this activity opens.
     */
    private int currentAccountId;
    private String pageSizeText = "10";

    /**
     * Order matters: initViews must run before loadOrderCounts and setListeners, since both use
     * the views it looks up. The order list itself is not loaded here; onResume, which follows
     * onCreate, makes the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_group_purchase_dispose);
        // Missing extras fall back to state 10 and account 0; any exception while reading them is
        // logged and leaves the field values as they were.
        try {
            orderStateId = getIntent().getIntExtra("orderNm_state_ID", 10);
            currentAccountId = getIntent().getIntExtra("Account_ID_Current", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read from preferences on each onCreate; only loadOrderCounts sends it.
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        initViews();
        loadOrderCounts();
        setListeners();
    }

    /**
     * Builds the four tabs by posting a "GetNums" request with int_type 4 and the user, parent and
     * account IDs. A tab title carries its count in brackets only when the count parses above
     * zero, so "Payed":"3" gives "待处理(3)" while "0" or "" gives plain "待处理". A JSON failure or
     * network error adds the four tabs without counts through resetTabCounts; a reply whose
     * errorCode is not "200" adds no tabs.
     */
    private void loadOrderCounts() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("OP", "GetNums");
        param.put("int_type", "4");
        param.put("Member_ID", userId);
        // The parent ID comes from preferences with "" as the default, while the account and user
        // group IDs come from AppConfig.
        param.put("Member_ID_Parent", SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        param.put("Account_ID", AppConfig.accountId);
        param.put("user_Group_ID", AppConfig.userGroupId);
        // The language is chosen from the locale's country, not its language: country "CN" sends
        // "zh", and any other country, including an empty one, sends "en".
        param.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        param.put("APPType", "android");
        param.put("PlantType", "0");
        NetModelImpl netModel = new NetModelImpl();
        netModel.postNetValue(AppConfig.serverUrl, param, new NetConnectionBack() {
            @Override
            public void onSuccess(String responseText) {
                Log.e("GetNums", responseText);
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    if (jsonObject.getString("errorCode").equals("200")) {
                        // The count is parsed only to decide whether to show it; the title itself
                        // uses the raw string from the reply.
                        if (parseIntOrZero(jsonObject.getString("UnPayed")) > 0) {
                            tabLayout.addTab(tabLayout.newTab().setText("未付款(" + jsonObject.getString("UnPayed") + ")"));
                        } else {
                            tabLayout.addTab(tabLayout.newTab().setText("未付款"));
                        }
                        if (parseIntOrZero(jsonObject.getString("Payed")) > 0) {
                            tabLayout.addTab(tabLayout.newTab().setText("待处理(" + jsonObject.getString("Payed") + ")"));
                        } else {
                            tabLayout.addTab(tabLayout.newTab().setText("待处理"));
                        }
                        if (parseIntOrZero(jsonObject.getString("Used")) > 0) {
                            tabLayout.addTab(tabLayout.newTab().setText("已完成(" + jsonObject.getString("Used") + ")"));
                        } else {
                            tabLayout.addTab(tabLayout.newTab().setText("已完成"));
                        }
                        if (parseIntOrZero(jsonObject.getString("Refunded")) > 0) {
                            tabLayout.addTab(tabLayout.newTab().setText("退款申请(" + jsonObject.getString("Refunded") + ")"));
                        } else {
                            tabLayout.addTab(tabLayout.newTab().setText("退款申请"));
                        }
                    }
                } catch (JSONException e) {
                    resetTabCounts();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                // On a network failure the tabs still appear, just without counts.
                resetTabCounts();
            }
        }, this);
    }

    /**
     * Turns a count string into an int, returning 0 for an empty string or anything
     * Integer.valueOf rejects: "12" gives 12, "" gives 0 without parsing, and "12a" or "3.0"
     * throws NumberFormatException, which is logged and gives 0. Its callers pass
     * JSONObject.getString results, which are never null.
     */
    private int parseIntOrZero(String num) {
        int value = 0;
        try {
            if (!num.equals("")) {
                value = Integer.valueOf(num);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Registers the click, tab, refresh and scroll handlers; every path that loads orders ends in
     * loadOrders and relies on the fields it changes just before.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        enterCodeLayout.setOnClickListener(this);
        scanCodeLayout.setOnClickListener(this);
        // Tabs are told apart by position, not text, so the order in which tabs are added (unpaid,
        // pending, completed, refund) must stay in step with the state codes assigned here.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each branch sets the state for its tab, restarts at page 1 with no keyword and
                // hides the list until the reply makes it visible, then reloadData starts the
                // spinner and requests the first page. Selecting tab 2, for example, sets the
                // state to 40, and loadOrders later attaches CompletedAdapter.
                if (tab.getPosition() == 0) {
                    orderStateId = 10;
                    currentPage = 1;
                    keyword = "";
                    recyclerView.setVisibility(View.GONE);

                    reloadData();
                } else if (tab.getPosition() == 1) {
                    orderStateId = 20;
                    currentPage = 1;
                    keyword = "";
                    recyclerView.setVisibility(View.GONE);

                    reloadData();
                } else if (tab.getPosition() == 2) {
                    orderStateId = 40;
                    currentPage = 1;
                    keyword = "";
                    recyclerView.setVisibility(View.GONE);

                    reloadData();
                } else if (tab.getPosition() == 3) {
                    orderStateId = 110;
                    currentPage = 1;
                    keyword = "";
                    recyclerView.setVisibility(View.GONE);

                    reloadData();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected does nothing, so it does not reload the
            // list.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Pull-to-refresh reloads page 1 of the current state without the dialogImage spinner; the
        // refresh indicator is stopped in both reply handlers of loadOrders.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                currentPage = 1;
                keyword = "";
                loadOrders();
            }
        });
        // Loads the next page when a scroll state change finds the list at its end; the check runs
        // on state changes only, and onScrolled just calls the default.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check reads the activity's list field rather than the callback argument;
                // this listener is added to that same RecyclerView, so both refer to one view.
                atBottom = isScrolledToBottom(GroupPurchaseDisposeActivity.this.recyclerView);
                if (atBottom) {
                    // The page is raised before the request so loadOrders sends the next
                    // CurrentIndex and, with currentPage above 1, appends to dataList instead of
                    // clearing it.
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
     * Handles the back button, the code-entry row and the scan row by view ID; any other view
     * would fall through the switch and be ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_trans:
                finish();
                break;
            // The code-entry screen receives the current account ID so it acts on the same account
            // as this list.
            case R.id.rl_enter_code:
                startActivity(new Intent(this, CouponCodeUseActivity.class).
                        putExtra("Account_ID_Current", currentAccountId));
                break;
            // Request code 0 starts the scanner; its result comes back through onActivityResult.
            case R.id.rl_scan_code:
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * Starts the dialogImage spinner and then loads; used when the whole list is being replaced
     * (tab change and onResume), while refresh and paging call loadOrders directly.
     */
    private void reloadData() {
        showLoading();
        loadOrders();
    }

    /**
     * Runs after onCreate and again whenever the user returns, for example from the order detail
     * or remark screen, so the current state's first page is fetched afresh each time the activity
     * comes to the front. The list is hidden until a reply with rows makes it visible again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("orderNm_state_ID", "" + orderStateId);
        currentPage = 1;
        keyword = "";
        recyclerView.setVisibility(View.GONE);
        reloadData();
    }

    /**
     * Posts "GetAccountOrderList" for the current state, page, keyword and account, then handles
     * the reply. A "200" reply with rows adds them to dataList (after clearing it on page 1),
     * shows the list and attaches a new adapter chosen by orderStateId. A "404" reply on page 1
     * shows the empty view and on later pages a "无更多数据" toast. Any other errorCode, a body Gson
     * parses to null, or a network error shows the empty view. Both handlers stop the refresh
     * indicator and hide the loading views.
     */
    private void loadOrders() {

        // Shown first so that paging and pull-to-refresh, which skip reloadData, still display
        // progress.
        loadingView.setVisibility(View.VISIBLE);
        PackageManager packageManager = getPackageManager();
        versionName = "1.0";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> param = new HashMap<String, String>();
        param.put("OP", "GetAccountOrderList");
        param.put("user_Group_ID", AppConfig.userGroupId);
        param.put("Account_ID", AppConfig.accountId);
        // Numbers are sent as strings; page 2 of the pending tab, for example, sends CurrentIndex
        // "2", PageSize "10" and OrderNm_state_ID "20".
        param.put("CurrentIndex", "" + currentPage);
        param.put("PageSize", "" + pageSize);
        param.put("OrderNm_state_ID", "" + orderStateId);
        param.put("KeyWord", keyword);
        param.put("Account_ID_Current", "" + currentAccountId);
        Log.e("Account_ID_Current", "" + currentAccountId + " " + currentPage + " ");
        param.put("version", versionName);
        param.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        param.put("APPType", "android");
        param.put("PlantType", "0");
        netModel.postNetValue(AppConfig.orderListUrl, param, new NetConnectionBack() {
            @Override
            public void onSuccess(String responseText) {
                hideLoading();
                swipeRefreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
                Log.e("GroupPurchaseDispose", responseText);
                try {
                    Gson gson = new Gson();
                    // Gson maps the body onto GroupPurchaseDisposeBean; malformed JSON throws
                    // JsonSyntaxException, which is caught below after the loading views have
                    // already been hidden.
                    response = gson.fromJson(responseText, GroupPurchaseDisposeBean.class);
                    if (response != null && response.getErrorCode().equals("200")) {
                        // A "200" reply with an empty data array only hides the spinner; the list
                        // and the empty view keep whatever visibility they had.
                        if (response.getData().size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Page 1 replaces the old rows, so switching tabs or refreshing does
                            // not mix rows of different states; later pages append.
                            if (currentPage == 1) {
                                dataList.clear();
                            }
                            dataList.addAll(response.getData());
                            // A fresh adapter and LinearLayoutManager are attached after every
                            // successful page, appended pages included; since every adapter reads
                            // the same dataList, the new one shows all rows loaded so far. Any
                            // state other than 10, 20 or 40, such as 110, uses the refund adapter.
                            if (orderStateId == 40) {//已完成
                                completedAdapter = new CompletedAdapter();
                                recyclerView.setAdapter(completedAdapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(GroupPurchaseDisposeActivity.this));
                            } else if (orderStateId == 10) {//未付款
                                unpaidAdapter = new UnpaidAdapter();
                                recyclerView.setAdapter(unpaidAdapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(GroupPurchaseDisposeActivity.this));
                            } else if (orderStateId == 20) {//待处理
                                pendingAdapter = new PendingAdapter();
                                recyclerView.setAdapter(pendingAdapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(GroupPurchaseDisposeActivity.this));
                            } else {//退款申请
                                refundAdapter = new RefundAdapter();
                                recyclerView.setAdapter(refundAdapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(GroupPurchaseDisposeActivity.this));
                            }
                        } else {
                            hideLoading();
                        }
                    } else if (response != null && response.getErrorCode().equals("404")) {
                        if (currentPage != 1) {
                            emptyLayout.setVisibility(View.GONE);
                            ToastUtils.showToast(GroupPurchaseDisposeActivity.this, "无更多数据");
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            // A failed request hides every progress indicator and shows the empty view whatever
            // page was asked for; dataList is left as it was.
            @Override
            public void onError(String errorMsg) {
                hideLoading();
                swipeRefreshLayout.setRefreshing(false);
                emptyLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                Log.e("TAGresponse  dispose", errorMsg);
            }
        }, this);
    }

    /**
     * 拨打客户电话
     */
    private void callCustomer(int position) {
        // Opens the dialer with the row's mobile number filled in; ACTION_DIAL does not place the
        // call itself. An empty number shows a toast instead. position is the adapter position
        // captured when the row was bound and indexes into dataList.
        final String phoneNumber = dataList.get(position).getMobile();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // The flag is set on the intent before the empty check; the intent is started only when a
        // number is present.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (phoneNumber.equals("")) {
            Log.e("CustomerDetails", "获取用户手机号失败");
            ToastUtils.showToast(this, "获取用户手机号失败");
        } else {
            startActivity(intent);
        }
    }

    /**
     * 打开与客户的单聊会话
     */
    private void chatWithCustomer(int position) {
        // Opens a one-to-one (C2C) chat whose peer ID is "m_" followed by the row's getMember_ID
        // value, because the ternary's test compares "0" with "1" and is false.
        ChatActivity.launchChat(this, "m_" + ("0".equals("1") ? dataList.get(position).getMember_ID_Parent() : dataList.get(position).getMember_ID()), TIMConversationType.C2C);
    }

    /**
     * 打开与客户的单聊会话
     */
    private void messageCustomer(int position) {
        // Builds the same C2C conversation as chatWithCustomer, so the message icon and the voice
        // icon open the same chat for a row.
        ChatActivity.launchChat(this, "m_" + ("0".equals("1") ? dataList.get(position).getMember_ID_Parent() : dataList.get(position).getMember_ID()), TIMConversationType.C2C);
    }

    /**
     * 未付款
     */
    class UnpaidAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Adapter for the unpaid tab (state 10), inflating recycle_item_order_un_pay rows; it
         * keeps no data of its own and binds from the activity's dataList.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GroupPurchaseDisposeActivity.this).inflate(R.layout.recycle_item_order_un_pay, parent, false);
            return new UnpaidHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only creates UnpaidHolder and there is a
            // single view type.
            UnpaidHolder unpaidHolder = (UnpaidHolder) holder;
            unpaidHolder.nameText.setText(dataList.get(position).getRealName());
            unpaidHolder.plantNameText.setText(dataList.get(position).getPlantName());
            unpaidHolder.countText.setText(dataList.get(position).getNum());
            // The order number is passed through AddSpaceUtil.addSpeaceByCredit before display
            // rather than shown as the raw ID.
            unpaidHolder.orderNumText.setText(AddSpaceUtil.addSpeaceByCredit(dataList.get(position).getOrderID()));
            unpaidHolder.dateText.setText(dataList.get(position).getPubDate());
            unpaidHolder.goodsNameText.setText(dataList.get(position).get商品名称());
            unpaidHolder.disbursementsText.setText(dataList.get(position).get订单_总额());
            GlideUtils.loadPic(GroupPurchaseDisposeActivity.this, dataList.get(position).get商品主图(), unpaidHolder.goodsImage);
            unpaidHolder.remarkText.setText(dataList.get(position).get订单_店铺_备注());
            // Listeners are set on every bind, so a recycled row replaces its old handlers and
            // uses the position bound now; position is final because the anonymous classes read it
            // when tapped.
            unpaidHolder.orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupPurchaseDisposeActivity.this, GroupPurchaseOrderDetailActivity.class);
                    // The detail screen gets the row's ID and the current account; returning from
                    // it triggers onResume, which reloads page 1.
                    intent.putExtra("ID", dataList.get(position).getID());
                    intent.putExtra("Account_ID_Current", currentAccountId);
                    startActivity(intent);
                }
            });
            //修改备注
            unpaidHolder.remarkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The remark screen receives the current account, the row's ID and the current
                    // remark text; returning from it reloads page 1 through onResume, so a changed
                    // remark shows in the list.
                    Intent intent = new Intent(GroupPurchaseDisposeActivity.this, ModifyOrderRemarkActivity.class);
                    intent.putExtra("Account_ID_Current", currentAccountId);
                    intent.putExtra("ID", dataList.get(position).getID());
                    intent.putExtra("remark", dataList.get(position).get订单_店铺_备注());
                    startActivity(intent);
                }
            });
            //拨打客户电话
            unpaidHolder.mobileImage.setOnClickListener(new OnMultiClickListener() {
                // The phone, voice and message icons each pass the bound position to the
                // activity's contact helpers.
                @Override
                public void onMultiClick(View v) {
                    callCustomer(position);
                }
            });
            //与客户聊天
            unpaidHolder.voiceImage.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    chatWithCustomer(position);
                }
            });
            //与客户聊天
            unpaidHolder.messageImage.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    messageCustomer(position);
                }
            });

        }

        /**
         * The count follows dataList, so after each load the freshly attached adapter reports
         * every row loaded so far.
         */
        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Looks up each row view once when the holder is created, so onBindViewHolder can set them
         * without searching again.
         */
        class UnpaidHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout unPayLayout;
            private ImageView picImage;
            private TextView nameText;
            private TextView dateText;
            private TextView orderNumText;
            private AutoRelativeLayout orderLayout;
            private ImageView goodsImage;
            private TextView goodsNameText;
            private TextView plantNameText;
            private TextView extraText;
            private TextView countText;
            private TextView disbursementsText;
            private TextView remarkText;
            private ImageView mobileImage;
            private ImageView voiceImage;
            private ImageView messageImage;

            public UnpaidHolder(View itemView) {
                super(itemView);
                // AutoUtils.autoSize is applied to the whole row before its children are looked
                // up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                unPayLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_un_pay);
                picImage = (ImageView) itemView.findViewById(R.id.iv_pic);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                dateText = (TextView) itemView.findViewById(R.id.tv_date);
                orderNumText = (TextView) itemView.findViewById(R.id.tv_order_num);
                orderLayout = (AutoRelativeLayout) itemView.findViewById(R.id.relativeLayout);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_order_image);
                goodsNameText = (TextView) itemView.findViewById(R.id.tv_order_name);
                plantNameText = (TextView) itemView.findViewById(R.id.tv_plant_name);
                extraText = (TextView) itemView.findViewById(R.id.tv);
                countText = (TextView) itemView.findViewById(R.id.tv_order_count);
                disbursementsText = (TextView) itemView.findViewById(R.id.tv_disbursements_money);
                remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
                mobileImage = (ImageView) itemView.findViewById(R.id.iv_mobile);
                voiceImage = (ImageView) itemView.findViewById(R.id.iv_voice);
                messageImage = (ImageView) itemView.findViewById(R.id.iv_msg);
            }
        }
    }

    /**
     * 已完成
     */
    class CompletedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Adapter for the completed tab (state 40); it binds the same fields and offers the same
         * detail, remark and contact actions as the unpaid adapter but inflates
         * recycle_item_order_deal.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GroupPurchaseDisposeActivity.this).inflate(R.layout.recycle_item_order_deal, parent, false);
            return new CompletedHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because this adapter only creates CompletedHolder.
            CompletedHolder completedHolder = (CompletedHolder) holder;
            completedHolder.nameText.setText(dataList.get(position).getRealName());
            completedHolder.plantNameText.setText(dataList.get(position).getPlantName());
            completedHolder.countText.setText(dataList.get(position).getNum());
            completedHolder.orderNumText.setText(AddSpaceUtil.addSpeaceByCredit(dataList.get(position).getOrderID()));
            completedHolder.dateText.setText(dataList.get(position).getPubDate());
            completedHolder.goodsNameText.setText(dataList.get(position).get商品名称());
            completedHolder.disbursementsText.setText(dataList.get(position).get订单_总额());
            GlideUtils.loadPic(GroupPurchaseDisposeActivity.this, dataList.get(position).get商品主图(), completedHolder.goodsImage);
            completedHolder.remarkText.setText(dataList.get(position).get订单_店铺_备注());
            completedHolder.orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupPurchaseDisposeActivity.this, GroupPurchaseOrderDetailActivity.class);
                    intent.putExtra("ID", dataList.get(position).getID());
                    intent.putExtra("Account_ID_Current", currentAccountId);
                    startActivity(intent);
                }
            });
            //修改备注
            completedHolder.remarkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupPurchaseDisposeActivity.this, ModifyOrderRemarkActivity.class);
                    intent.putExtra("Account_ID_Current", currentAccountId);
                    intent.putExtra("ID", dataList.get(position).getID());
                    intent.putExtra("remark", dataList.get(position).get订单_店铺_备注());
                    startActivity(intent);
                }
            });
            //拨打客户电话
            completedHolder.mobileImage.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    callCustomer(position);
                }
            });
            //与客户聊天
            completedHolder.voiceImage.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    chatWithCustomer(position);
                }
            });
            //与客户聊天
            completedHolder.messageImage.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    messageCustomer(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Holds the completed row's views; stateText is looked up but the completed adapter does
         * not write to it.
         */
        class CompletedHolder extends RecyclerView.ViewHolder {
            private ImageView picImage;
            private TextView nameText;
            private TextView dateText;
            private TextView stateText;
            private TextView orderNumText;
            private AutoRelativeLayout orderLayout;
            private ImageView goodsImage;
            private TextView goodsNameText;
            private TextView plantNameText;
            private TextView extraText;
            private TextView countText;
            private TextView disbursementsText;
            private TextView remarkText;
            private ImageView mobileImage;
            private ImageView voiceImage;
            private ImageView messageImage;
            private AutoRelativeLayout unDealLayout;

            public CompletedHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                picImage = (ImageView) itemView.findViewById(R.id.iv_pic);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                dateText = (TextView) itemView.findViewById(R.id.tv_date);
                stateText = (TextView) itemView.findViewById(R.id.tv_state);
                orderNumText = (TextView) itemView.findViewById(R.id.tv_order_num);
                orderLayout = (AutoRelativeLayout) itemView.findViewById(R.id.relativeLayout);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_order_image);
                goodsNameText = (TextView) itemView.findViewById(R.id.tv_order_name);
                plantNameText = (TextView) itemView.findViewById(R.id.tv_plant_name);
                extraText = (TextView) itemView.findViewById(R.id.tv);
                countText = (TextView) itemView.findViewById(R.id.tv_order_count);
                disbursementsText = (TextView) itemView.findViewById(R.id.tv_disbursements_money);
                remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
                mobileImage = (ImageView) itemView.findViewById(R.id.iv_mobile);
                voiceImage = (ImageView) itemView.findViewById(R.id.iv_voice);
                messageImage = (ImageView) itemView.findViewById(R.id.iv_msg);
                unDealLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_un_deal);
            }
        }
    }

    /**
     * 待处理
     */
    class PendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Adapter for the pending tab (state 20), inflating recycle_item_order_un_deal; binding
         * and actions match the unpaid and completed adapters.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GroupPurchaseDisposeActivity.this).inflate(R.layout.recycle_item_order_un_deal, parent, false);
            return new PendingHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because this adapter only creates PendingHolder.
            PendingHolder pendingHolder = (PendingHolder) holder;
            pendingHolder.nameText.setText(dataList.get(position).getRealName());
            pendingHolder.plantNameText.setText(dataList.get(position).getPlantName());
            pendingHolder.countText.setText(dataList.get(position).getNum());
            pendingHolder.orderNumText.setText(AddSpaceUtil.addSpeaceByCredit(dataList.get(position).getOrderID()));
            pendingHolder.dateText.setText(dataList.get(position).getPubDate());
            pendingHolder.goodsNameText.setText(dataList.get(position).get商品名称());
            pendingHolder.disbursementsText.setText(dataList.get(position).get订单_总额());
            GlideUtils.loadPic(GroupPurchaseDisposeActivity.this, dataList.get(position).get商品主图(), pendingHolder.goodsImage);
            pendingHolder.remarkText.setText(dataList.get(position).get订单_店铺_备注());
            pendingHolder.orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupPurchaseDisposeActivity.this, GroupPurchaseOrderDetailActivity.class);
                    intent.putExtra("ID", dataList.get(position).getID());
                    intent.putExtra("Account_ID_Current", currentAccountId);
                    startActivity(intent);
                }
            });
            //修改备注
            pendingHolder.remarkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupPurchaseDisposeActivity.this, ModifyOrderRemarkActivity.class);
                    intent.putExtra("Account_ID_Current", currentAccountId);
                    intent.putExtra("ID", dataList.get(position).getID());
                    intent.putExtra("remark", dataList.get(position).get订单_店铺_备注());
                    startActivity(intent);
                }
            });
            //拨打客户电话
            pendingHolder.mobileImage.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    callCustomer(position);
                }
            });
            //与客户聊天
            pendingHolder.voiceImage.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    chatWithCustomer(position);
                }
            });
            //与客户聊天
            pendingHolder.messageImage.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    messageCustomer(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Holds the pending row's views, looked up once after AutoUtils.autoSize has been applied
         * to the row.
         */
        class PendingHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout unDealLayout;
            private ImageView picImage;
            private TextView nameText;
            private TextView dateText;
            private TextView stateText;
            private TextView orderNumText;
            private AutoRelativeLayout orderLayout;
            private ImageView goodsImage;
            private TextView goodsNameText;
            private TextView plantNameText;
            private TextView extraText;
            private TextView countText;
            private TextView disbursementsText;
            private TextView remarkText;
            private ImageView mobileImage;
            private ImageView voiceImage;
            private ImageView messageImage;

            public PendingHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                unDealLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_un_deal);
                picImage = (ImageView) itemView.findViewById(R.id.iv_pic);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                dateText = (TextView) itemView.findViewById(R.id.tv_date);
                stateText = (TextView) itemView.findViewById(R.id.tv_state);
                orderNumText = (TextView) itemView.findViewById(R.id.tv_order_num);
                orderLayout = (AutoRelativeLayout) itemView.findViewById(R.id.relativeLayout);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_order_image);
                goodsNameText = (TextView) itemView.findViewById(R.id.tv_order_name);
                plantNameText = (TextView) itemView.findViewById(R.id.tv_plant_name);
                extraText = (TextView) itemView.findViewById(R.id.tv);
                countText = (TextView) itemView.findViewById(R.id.tv_order_count);
                disbursementsText = (TextView) itemView.findViewById(R.id.tv_disbursements_money);
                remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
                mobileImage = (ImageView) itemView.findViewById(R.id.iv_mobile);
                voiceImage = (ImageView) itemView.findViewById(R.id.iv_voice);
                messageImage = (ImageView) itemView.findViewById(R.id.iv_msg);
            }
        }
    }

    /**
     * 退款申请
     */
    class RefundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Adapter for the refund tab, used for any state other than 10, 20 or 40 (the tab sends
         * 110), inflating recycle_item_order_unfund; its rows offer only the detail and remark
         * actions, with no phone or chat icons.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GroupPurchaseDisposeActivity.this).inflate(R.layout.recycle_item_order_unfund, parent, false);
            return new RefundHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            RefundHolder refundHolder = (RefundHolder) holder;
            refundHolder.nameText.setText(dataList.get(position).getRealName());
            refundHolder.plantNameText.setText(dataList.get(position).getPlantName());
            refundHolder.countText.setText(dataList.get(position).getNum());
            // The row's own state picks the label: "110" gives "申请退款中", "120" gives "已退款", and any
            // other value leaves the label unchanged.
            if (dataList.get(position).getOrderNm_state_ID().equals("110")) {
                refundHolder.stateText.setText("申请退款中");
            } else if (dataList.get(position).getOrderNm_state_ID().equals("120")) {
                refundHolder.stateText.setText("已退款");
            }
            refundHolder.orderNumText.setText(AddSpaceUtil.addSpeaceByCredit(dataList.get(position).getOrderID()));
            refundHolder.dateText.setText(dataList.get(position).getPubDate());
            refundHolder.goodsNameText.setText(dataList.get(position).get商品名称());
            refundHolder.disbursementsText.setText(dataList.get(position).get订单_总额());
            GlideUtils.loadPic(GroupPurchaseDisposeActivity.this, dataList.get(position).get商品主图(), refundHolder.goodsImage);
            refundHolder.remarkText.setText(dataList.get(position).get订单_店铺_备注());
            refundHolder.orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupPurchaseDisposeActivity.this, GroupPurchaseOrderDetailActivity.class);
                    intent.putExtra("ID", dataList.get(position).getID());
                    intent.putExtra("Account_ID_Current", currentAccountId);
                    startActivity(intent);
                }
            });
            //修改备注
            refundHolder.remarkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupPurchaseDisposeActivity.this, ModifyOrderRemarkActivity.class);
                    intent.putExtra("Account_ID_Current", currentAccountId);
                    intent.putExtra("ID", dataList.get(position).getID());
                    intent.putExtra("remark", dataList.get(position).get订单_店铺_备注());
                    startActivity(intent);
                }
            });
        }

        /**
         * The count follows the shared dataList like the other adapters.
         */
        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Holds the refund row's views, including stateText, which the refund adapter is the only
         * one to write.
         */
        class RefundHolder extends RecyclerView.ViewHolder {
            private ImageView picImage;
            private TextView nameText;
            private TextView dateText;
            private TextView stateText;
            private TextView orderNumText;
            private AutoRelativeLayout orderLayout;
            private ImageView goodsImage;
            private TextView goodsNameText;
            private TextView plantNameText;
            private TextView extraText;
            private TextView countText;
            private TextView disbursementsText;
            private TextView remarkText;
            private AutoRelativeLayout refundLayout;

            public RefundHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                picImage = (ImageView) itemView.findViewById(R.id.iv_pic);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                dateText = (TextView) itemView.findViewById(R.id.tv_date);
                stateText = (TextView) itemView.findViewById(R.id.tv_state);
                orderNumText = (TextView) itemView.findViewById(R.id.tv_order_num);
                orderLayout = (AutoRelativeLayout) itemView.findViewById(R.id.relativeLayout);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_order_image);
                goodsNameText = (TextView) itemView.findViewById(R.id.tv_order_name);
                plantNameText = (TextView) itemView.findViewById(R.id.tv_plant_name);
                extraText = (TextView) itemView.findViewById(R.id.tv);
                countText = (TextView) itemView.findViewById(R.id.tv_order_count);
                disbursementsText = (TextView) itemView.findViewById(R.id.tv_disbursements_money);
                remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
                refundLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_refund);
            }
        }
    }

    /**
     * Looks up the activity's views; it must run after setContentView and before any method here
     * that touches a view.
     */
    private void initViews() {
        transparentTitleView = (View) findViewById(R.id.view_ztl);
        titleTransLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitleText = (TextView) findViewById(R.id.tv_transparent);
        tabLayout = (TabLayout) findViewById(R.id.tl_layout);
        groupManageLayout = (AutoRelativeLayout) findViewById(R.id.rl_tuangouguanli);
        scanCodeIcon = (ImageView) findViewById(R.id.iv_scan_code);
        enterCodeIcon = (ImageView) findViewById(R.id.iv_enter_code);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        recyclerView = (RecyclerView) findViewById(R.id.rv_coupon_list);
        dialogImage = (ImageView) findViewById(R.id.img_dialog);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        scanCodeLayout = (AutoRelativeLayout) findViewById(R.id.rl_scan_code);
        enterCodeLayout = (AutoRelativeLayout) findViewById(R.id.rl_enter_code);
        emptyLayout = (AutoRelativeLayout) findViewById(R.id.rl_empty);
        loadingView = findViewById(R.id.view);

    }

    //添加不带数量的标签
    private void resetTabCounts() {
        // Adds the four tabs with plain titles, in the same position order the tab listener maps
        // to states 10, 20, 40 and 110; it appends rather than replacing existing tabs.
        tabLayout.addTab(tabLayout.newTab().setText("未付款"));
        tabLayout.addTab(tabLayout.newTab().setText("待处理"));
        tabLayout.addTab(tabLayout.newTab().setText("已完成"));
        tabLayout.addTab(tabLayout.newTab().setText("退款申请"));
    }

    /**
     * True when the visible height plus the scrolled distance reaches the total content height:
     * extent 800, offset 1200 and range 2000 give 2000 >= 2000, so true. With all content visible
     * and offset 0, extent equal to range also gives true; a null view gives false.
     */
    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        return recyclerView != null && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
                ;
    }

    /**
     * Shows dialogImage and starts the tip animation on it, loading a new animation instance on
     * each call.
     */
    public void showLoading() {
        dialogImage.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator interpolator = new LinearInterpolator();
        // The linear interpolator makes the animation run at a constant rate instead of easing in
        // and out.
        animation.setInterpolator(interpolator);
        dialogImage.startAnimation(animation);
    }

    /**
     * Clears the animation before hiding, so nothing keeps running on the hidden image; calling it
     * when nothing is showing just hides an already hidden view.
     */
    public void hideLoading() {
        dialogImage.clearAnimation();
        dialogImage.setVisibility(View.GONE);
    }

    /**
     * Forwards a scan result: with RESULT_OK, the "result_string" extra is passed as "result",
     * together with the current account, to CapturResultActivity. The request code is not checked;
     * the scanner is the only screen this class starts for a result, and other result codes do
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // A missing extras bundle or a missing string leaves the user on this screen
                // without starting anything.
                String result = bundle.getString("result_string");
                if (result != null) {
                    Intent intent = new Intent(GroupPurchaseDisposeActivity.this, CapturResultActivity.class);
                    intent.putExtra("result", result);
                    intent.putExtra("Account_ID_Current", currentAccountId);
                    startActivity(intent);
                }
            }
        }
    }
}
