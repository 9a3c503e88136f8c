/*
 * Fetches the account balance and a list of billable orders, lets the user tick orders one by one
 * or all at once, shows the rounded sum of the ticked subtotals, and posts the ticked order IDs
 * for settlement. onResume calls loadBalance, which parses the response into balanceBean, builds a
 * new OrderAdapter and resets the selection. The per-row click handler and the select-all listener
 * both write check flags into balanceBean's data list. The adapter, the total and the settle
 * button all read that same list. The settle button joins the flagged IDs into selectedOrderIds
 * and calls submitSettlement, which on success shows the server message and calls loadBalance
 * again.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.BanlanceBean;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 要求能支持多选订单，显示选中订单的价格总和
 */
public class BalanceActivity extends Activity {

    private ImageView loadingImage;
    private AutoRelativeLayout rlOne;
    private ImageView backButton;
    private TextView balanceOfPaymentsText;
    private AutoLinearLayout linTwo;
    private TextView withdrawalsBalanceText;
    private TextView withdrawalsBalanceSecondText;
    private TextView rechargeButton;
    private TextView withdrawalsButton;
    private AutoRelativeLayout rlThree;
    private CheckBox selectAllBox;
    private TextView settleButton;
    private TextView settlePriceText;
    private RecyclerView orderList;

    private String versionName; // 获取当前版本号

    /**
     * Last parsed list response; its data list holds the rows and their check flags, and every
     * adapter call, total and settle pass reads through this field.
     */
    private BanlanceBean balanceBean;
    /**
     * Replaced by a fresh adapter on each response with error code "200"; stays null until the
     * first one, which the select-all listener checks for.
     */
    private OrderAdapter orderAdapter;

    private double selectedTotal = 0f; // 所有选中订单的合计价格总和
    private String selectedOrderIds;   // 所有选中订单的ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除应用程序的标题栏。
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_balance);
        // Runs after setContentView because every findViewById in initViews needs the inflated
        // layout.
        initViews();
    }

    /**
     * Runs on every return to the foreground, so coming back from the details, withdrawal or
     * recharge screens fetches the list again; rebinding is harmless because each
     * setOnClickListener call replaces the previous listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadBalance();
        bindClickListeners();
    }

    /**
     * Shows the spinner, reads the app version, posts the "OrderBillingList" request and fills the
     * balance and order list from the reply; both callbacks hide the spinner again.
     */
    private void loadBalance() {
        showLoading();
        PackageManager packageManager = this.getPackageManager();// 获取packagemanager
        // 获取当前版本号
        versionName = "1.0";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> data = new HashMap<String, String>();
        data.put("OP", "OrderBillingList");
        // 判断是否是集团下的
        if ("0".equals("1")) {
            data.put("Member_ID_Parent",
                    SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        }
        data.put("user_Group_ID", AppConfig.userGroupId);
        data.put("Account_ID", AppConfig.accountId);
        data.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        data.put("bit_Split_bill", "0");
        data.put("APPType", "android");
        data.put("PlantType", "0");
        data.put("version", versionName);
        netModel.postNetValue(AppConfig.listUrl, data,
                new NetConnectionBack() {

                    @Override
                    public void onSuccess(String json) {
                        hideLoading();
                        try {
                            balanceBean = new Gson().fromJson(json,
                                    BanlanceBean.class);
                            // The balance text is set for any reply that parses to an object, even
                            // when its error code is not "200" and the list is left as it was.
                            if (balanceBean != null) {
                                withdrawalsBalanceText.setText(balanceBean.getBalance_Total());
                            }
                            if (balanceBean!=null && balanceBean.getErrorCode().equals("200")) {
                                String balanceAmount = balanceBean.getBalance_Total();
                                withdrawalsBalanceText.setText(balanceAmount);
                                // A new adapter means a fresh list with whatever check flags the
                                // parsed rows carry, so the running total, the select-all box and
                                // the price text are reset to match.
                                orderAdapter = new OrderAdapter();
                                orderList.setAdapter(orderAdapter);
                                orderList.setLayoutManager(new LinearLayoutManager(BalanceActivity.this));
                                selectedTotal = 0f;
                                // The checked-change listener fires only if the box was ticked; it
                                // then finds orderAdapter already set and clears every row's flag.
                                selectAllBox.setChecked(false);
                                settlePriceText.setText("￥ " + 0.0);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Log.e("TAGresponse", e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        hideLoading();
                        Log.e("TAGresponse", error);
                    }

                }, this);
    }

    /**
     * 跳转响应的功能 查看账户变动详情、提现和充值
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 查看账户变动详情
        balanceOfPaymentsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BalanceActivity.this, BalanceOfPaymentsActivity.class);
                startActivity(intent);
            }
        });
        // 余额提现
        withdrawalsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no balance has loaded yet, balanceBean is null, the call below throws, the
                // catch swallows it and no screen opens.
                try {
                    Intent intents = new Intent(BalanceActivity.this, BalanceWithdrawActivity.class);
                    // The balance travels as a string extra under the key "balance".
                    intents.putExtra("balance",balanceBean.getBalance_Total()+"");
                    startActivity(intents);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 充值
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BalanceActivity.this, ChargeBalanceActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Adapts balanceBean's data list; it is created only after a "200" reply, so balanceBean is
     * set by the time any method here runs.
     */
    class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(BalanceActivity.this).inflate(R.layout.balance_item_rv, parent, false);
            return new OrderViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Reads through the field on each bind, so a row always shows the flag last written to
            // the shared list.
            BanlanceBean.DataBean dataBean = balanceBean.getData().get(position);
            final OrderViewHolder orderHolder = (OrderViewHolder) holder;

            // Captured at bind time; the click handler relies on the rebind triggered by
            // notifyDataSetChanged to refresh this value and the captured position.
            final boolean isChecked = dataBean.isCheck();
            if (isChecked) {
                orderHolder.checkImage.setImageResource(R.drawable.xuanzhongbule);
            } else {
                orderHolder.checkImage.setImageResource(R.drawable.mall_cart_blank);
            }

            String type = dataBean.getInt_type();
            // Only types "3" (shopping order) and "6" (service order) set a title; others show none.
            if (type.equals("3")) {
                orderHolder.orderTitleText.setText("购物订单" + dataBean.getOrderID());
            } else if (type.equals("6")) {
                orderHolder.orderTitleText.setText("服务订单" + dataBean.getOrderID());
            } else {
                orderHolder.orderTitleText.setText("");
            }
            orderHolder.orderTimeText.setText(dataBean.getPubDate());
            orderHolder.orderPriceText.setText("+ " + dataBean.get订单_商品小计());
            // Toggles the row's flag in the shared list, judged from its state at bind time, and
            // swaps the check image right away.
            orderHolder.checkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isChecked) {
                        orderHolder.checkImage.setImageResource(R.drawable.mall_cart_blank);
                        balanceBean.getData().get(position).setCheck(false);
                    } else {
                        orderHolder.checkImage.setImageResource(R.drawable.xuanzhongbule);
                        balanceBean.getData().get(position).setCheck(true);
                    }
                    /**
                     * 将所有选中的项目的价格进行一个合计
                     */
                    selectedTotal = 0f;
                    // The total is rebuilt from every flagged row instead of being adjusted by the
                    // clicked row, so it cannot drift from the flags the select-all listener may
                    // also have changed.
                    for (int i = 0; i < balanceBean.getData().size(); i++) {
                        if (balanceBean.getData().get(i).isCheck()) {
                            selectedTotal = selectedTotal + balanceBean.getData().get(i).get订单_商品小计();
                        }
                    }
                    // Going through the double's string form and rounding half-up to two places
                    // hides binary noise: subtotals 10.1 and 20.2 add up to 30.299999999999997,
                    // which is shown as "￥ 30.30".
                    BigDecimal total = new BigDecimal("" + selectedTotal);
                    settlePriceText.setText("￥ " + total.setScale(2, BigDecimal.ROUND_HALF_UP));

                    // Rebinds every row so each click handler captures the new flag; without it a
                    // second tap on the same row would toggle from the old value.
                    OrderAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return balanceBean.getData().size();
        }
    }

    /**
     * Holds one row's views, looked up once when the row is inflated.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        private AutoRelativeLayout itemLayout;
        private ImageView checkImage;
        private TextView orderTitleText;
        private TextView orderTimeText;
        private TextView orderPriceText;

        public OrderViewHolder(View itemView) {
            super(itemView);
            // Lets the autolayout library adjust the inflated row's sizes before its children are
            // looked up.
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
            checkImage = (ImageView) itemView.findViewById(R.id.iv_check_order);
            orderTitleText = (TextView) itemView.findViewById(R.id.tv_item_order);
            orderTimeText = (TextView) itemView.findViewById(R.id.tv_item_order_time);
            orderPriceText = (TextView) itemView.findViewById(R.id.tv_item_order_price);
        }
    }

    /**
     * Looks up the screen's views and attaches the select-all and settle handlers; both work on
     * balanceBean's list, so they do nothing useful until a list has loaded.
     */
    private void initViews() {
        loadingImage = (ImageView) findViewById(R.id.img_dialog);
        rlOne = (AutoRelativeLayout) findViewById(R.id.rlone);
        backButton = (ImageView) findViewById(R.id.iv_back);
        balanceOfPaymentsText = (TextView) findViewById(R.id.tv_balance_of_payments);
        linTwo = (AutoLinearLayout) findViewById(R.id.lin_two);
        withdrawalsBalanceText = (TextView) findViewById(R.id.tv_withdrawals_balance);
        withdrawalsBalanceSecondText = (TextView) findViewById(R.id.tv_withdrawals_balance1);
        rechargeButton = (TextView) findViewById(R.id.tv_recharge);
        withdrawalsButton = (TextView) findViewById(R.id.tv_withdrawals);
        rlThree = (AutoRelativeLayout) findViewById(R.id.rl_three);
        selectAllBox = (CheckBox) findViewById(R.id.cb_all);
        settleButton = (TextView) findViewById(R.id.tv_jiesuan);
        settlePriceText = (TextView) findViewById(R.id.tv_jiesuan_price);
        orderList = (RecyclerView) findViewById(R.id.rv_list);
        /**
         * 监听全选功能CheckBox的勾选事件
         */
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The total is reset before the guard, so a toggle before the first load only
                // clears it.
                selectedTotal = 0f;
                if (balanceBean == null || orderAdapter == null) {
                    return;
                }
                // Ticking the box flags every row and sums all subtotals, e.g. 12.5 and 7.25 give
                // "￥ 19.75"; unticking clears every flag.
                if (isChecked) {
                    for (int i = 0; i < balanceBean.getData().size(); i++) {
                        balanceBean.getData().get(i).setCheck(true);
                        selectedTotal = selectedTotal + balanceBean.getData().get(i).get订单_商品小计();
                    }
                    BigDecimal total = new BigDecimal("" + selectedTotal);
                    settlePriceText.setText("￥ " + total.setScale(2, BigDecimal.ROUND_HALF_UP));
                    orderAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < balanceBean.getData().size(); i++) {
                        balanceBean.getData().get(i).setCheck(false);
                    }
                    // The cleared total is shown as "￥ 0.0", not through the two-place rounding
                    // used above.
                    settlePriceText.setText("￥ " + 0.0);
                    orderAdapter.notifyDataSetChanged();
                }
            }
        });
        // 点击结算金额
        settleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt from scratch on each tap so IDs from an earlier selection are never
                // carried over.
                selectedOrderIds = "";
                // The null test in the loop condition leaves the string empty when no list has
                // loaded, which submitSettlement turns into a prompt to pick orders.
                for (int i = 0; balanceBean != null && i < balanceBean.getData().size(); i++) {
                    if (balanceBean.getData().get(i).isCheck()) {
                        // Each ID is followed by a comma, so rows with IDs 12 and 15 give
                        // "12,15,".
                        selectedOrderIds = selectedOrderIds + balanceBean.getData().get(i).getOrderNm_ID() + ",";
                    }
                }
                submitSettlement();
            }
        });
    }

    /**
     * Makes the loading image visible and starts the R.anim.tip animation with a linear
     * interpolator, so it runs at a constant rate.
     */
    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        loadingImage.startAnimation(rotateAnimation);
    }

    /**
     * Clears the animation before hiding the image, so it does not keep running while gone.
     */
    public void hideLoading() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Posts the "SplitOrder" request for the order IDs gathered by the settle button; it must run
     * after that button has rebuilt selectedOrderIds.
     */
    private void submitSettlement() {
        // An empty string means no row was flagged; the user is prompted and no request is sent.
        if (selectedOrderIds.equals("")) {
            Toast.makeText(this, "请选择需要结算的订单", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> data = new HashMap<String, String>();
        /**
         * OP=SplitOrder&Member_ID_Parent=&Member_ID=&IDs=
         */
        data.put("OP", "SplitOrder");
        if ("0".equals("1")) {
            data.put("Member_ID_Parent",
                    SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        }
        data.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        data.put("IDs", selectedOrderIds);
        Log.e("TAGresponse", SPUtils.getPrefString(this, "USER_ID", "") + "*******"
                + SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", "")
                + "********" + selectedOrderIds);
        data.put("APPType", "android");
        data.put("PlantType", "0");
        data.put("version", versionName);
        // Unlike the list request this goes to AppConfig.serverUrl; the spinner is hidden in both
        // callbacks.
        netModel.postNetValue(AppConfig.serverUrl, data,
                new NetConnectionBack() {
                    @Override
                    public void onSuccess(String json) {
                        hideLoading();
                        Log.e("TAGresponse", json);
                        Status status = null;
                        try {
                            status = new Gson().fromJson(json, Status.class);
                            // On code "200" the server's message is shown and the list reloads,
                            // which in turn clears every selection.
                            if (status != null && status.getErrorCode().equals("200")) {
                                Toast.makeText(BalanceActivity.this, "" + status.getData(), Toast.LENGTH_SHORT).show();
                                loadBalance();
                                // Shown until the reload's reply arrives and resets the price text
                                // to "￥ 0.0".
                                settlePriceText.setText("0.00");
                            } else if (status != null) {
                                Toast.makeText(BalanceActivity.this, "" + status.getData(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        hideLoading();
                        Log.e("TAGresponse", error);
                    }

                }, this);
    }

}
