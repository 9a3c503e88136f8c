/*
 * Shows one order to its seller and lets the seller ship or refund its products. onCreate reads
 * the order id from the intent, binds the views and posts a request; the response is parsed into
 * orderDetail, which every adapter and click handler then reads. OrderAdapter makes one row per
 * entry of the order's data list, and each row gets a nested GoodsAdapter for that entry's
 * products. Product checkboxes build selectedProductIds, which the send-goods button hands to the
 * logistics screen. RESULT_OK from that screen or from the refund screen clears the selection and
 * reloads the order.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.app.MyApplication;
import com.lanteria.yz.moudel.BusinessOrderDetailBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.ContactWayView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 卖家订单详情页面
 */
public class BusinessOrderDetailActivity extends Activity implements View.OnClickListener {
    private AutoLinearLayout titleLayout;//标题
    private ImageView backImage;//返回
    private TextView transparentTitleText;//标题
    private ScrollView scrollView;
    private AutoRelativeLayout itemLayout;
    private ImageView addressImage;
    private TextView gspKeyText;
    private TextView gspNameText;
    private TextView gsAddressKeyText;
    private TextView gsAddressText;
    private RecyclerView orderRecycler;
    private TextView goodsCountText;
    private TextView totalMoneyText;
    private TextView fareText;
    private TextView payTypeText;
    private TextView orderTimeLabel;
    private TextView payTimeText;
    private TextView orderNumText;
    private TextView beginTimeText;
    private CheckBox selectAllCheckBox;
    private TextView sendGoodsText;
    private TextView shopNameText;
    private ContactWayView contactWayView;
    private AutoRelativeLayout bottomLayout;
    private TextView logisticsText;
    private TextView remarkText;
    /**
     * Filled from the package versionName in loadOrderDetail and sent as the "version" request
     * parameter.
     */
    private String appVersion = "";
    /**
     * Taken from the "orderID" extra in onCreate. If the extra is absent, getStringExtra returns
     * null and that null goes into the request map.
     */
    private String orderId = "";
    /**
     * Null until the first successful response, and replaced on each reload. The adapters read it
     * at bind time rather than keeping a copy, so they always see the latest object.
     */
    private BusinessOrderDetailBean orderDetail;
    // 选中商品的订单商品ID，以"|"结尾拼接
    private String selectedProductIds = "";
    /**
     * Both the logistics screen and the refund screen are started with it, so RESULT_OK from either
     * one reloads the order.
     */
    private final int reloadRequestCode = 1111;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_business_order_detail);
        // Callers must pass the order id under the key "orderID".
        orderId = getIntent().getStringExtra("orderID");
        // bindViews has to run before bindClickListeners and loadOrderDetail, because both of them
        // use the view fields it assigns.
        bindViews();
        bindClickListeners();
        loadOrderDetail();
    }
    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // The send-goods button gets this same listener again when the order state is "20".
        // Setting the same listener twice has no extra effect.
        backImage.setOnClickListener(this);
        shopNameText.setOnClickListener(this);
        logisticsText.setOnClickListener(this);
        sendGoodsText.setOnClickListener(this);
    }
    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        // 获取软件当前版本
        PackageManager packageManager = getPackageManager();
        // "1.0" is kept only when the package lookup throws NameNotFoundException.
        appVersion = "1.0";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            appVersion = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        // OP selects the server operation. Member_ID is read from the "USER_ID" preference and
        // falls back to an empty string when it is not stored.
        params.put("OP", "GetOrderInfoShopOwner");
        params.put("OrderNm_ID", orderId);
        if ("0".equals("1")) {
            params.put("Member_ID_Parent", "" + SPUtils.getPrefString(this, "PARENT_ID", ""));
        }
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);
        Log.e("businessorderDetail=", "" + params);
        impl.postNetValue(AppConfig.SERVER_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The scroll view is shown before parsing. It therefore stays visible even
                    // when the error code is not "200" or a later step throws.
                    scrollView.setVisibility(View.VISIBLE);
                    Log.e("businessorderDetail=res", "" + response);
                    Gson gson = new Gson();
                    orderDetail = gson.fromJson(response, BusinessOrderDetailBean.class);
                    // Views are filled only when the error code is "200". Any exception inside
                    // this block is printed and swallowed, and every setter after the failing line
                    // is skipped.
                    if (orderDetail.getErrorCode().equals("200")) {
                        // A new adapter is created on each load, so after a reload every row
                        // rebinds against the new orderDetail.
                        OrderAdapter mOrderAdapter = new OrderAdapter();
                        orderRecycler.setAdapter(mOrderAdapter);
                        orderRecycler.setLayoutManager(new LinearLayoutManager(BusinessOrderDetailActivity.this));
                        // The contact view gets the buyer's member id with an "m_" prefix, plus
                        // the receiver's phone number.
                        contactWayView.setmIdentify("m_" + orderDetail.getMember_ID());
                        contactWayView.setmPhoneNum("" + orderDetail.get收货人_手机号码());
                        gspNameText.setText(orderDetail.get收货人_姓名() + "(" + orderDetail.get收货人_手机号码() + ")");
                        gsAddressText.setText(orderDetail.get收货人_详细地址().trim());
                        goodsCountText.setText("共" + orderDetail.get订单_商品数量() + "件,实付");
                        totalMoneyText.setText("￥" + orderDetail.get订单_总额());
                        if (orderDetail.get订单_店铺_备注().equals("")) {
                            remarkText.setText("买家留言 ：无");
                        } else {
                            remarkText.setText("买家留言 ：" + orderDetail.get订单_店铺_备注());
                        }
                        // This is an exact string comparison. "0.00" shows the free-shipping
                        // label, while "0" or "0.0" would be shown as a fare, for example
                        // "(含运费:0)".
                        if (orderDetail.get订单_快递小计().equals("0.00")) {
                            fareText.setText("免邮");
                        } else {
                            fareText.setText("(含运费:" + orderDetail.get订单_快递小计() + ")");
                        }
                        // Only the two pay_type codes written here set a label. Any other code
                        // leaves payTypeText with whatever text it already had.
                        if (orderDetail.getPay_type().equals("552")) {
                            payTypeText.setText("微信");
                        } else if (orderDetail.getPay_type().equals("19")) {
                            payTypeText.setText("支付宝");
                        }
                        payTimeText.setText(orderDetail.getPubDate_付款日期());
                        orderNumText.setText("" + orderDetail.getOrderID());
                        beginTimeText.setText(orderDetail.getPubDate());
                        shopNameText.setText(orderDetail.getRealName());
                        // The order state id decides which bottom controls appear. The branches
                        // only switch views on or off as written and nothing resets them first, so
                        // a reload keeps any visibility an earlier load set unless the new branch
                        // changes it.
                        String orderNm_state_ID = orderDetail.getOrderNm_state_ID();
                        if (orderNm_state_ID.equals("20")) {
                            sendGoodsText.setVisibility(View.VISIBLE);
                            selectAllCheckBox.setVisibility(View.VISIBLE);
                            sendGoodsText.setOnClickListener(BusinessOrderDetailActivity.this);
                        } else if (orderNm_state_ID.equals("10")) {
                            logisticsText.setVisibility(View.VISIBLE);
                            // The cast needs logisticsText's parent to be an AutoRelativeLayout.
                            // The rule pins the button to the parent's right edge.
                            AutoRelativeLayout.LayoutParams lps = (AutoRelativeLayout.LayoutParams)
                                    logisticsText.getLayoutParams();
                            lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            lps.addRule(RelativeLayout.LEFT_OF, R.id.tv_stop);
                            logisticsText.setLayoutParams(lps);
                            // In state "10" the count label is replaced by the waiting-for-payment
                            // text and the fare is hidden.
                            goodsCountText.setText("等待买家支付：");
                            fareText.setVisibility(View.GONE);
                            orderTimeLabel.setText("下单时间:");
                        } else if (orderNm_state_ID.equals("40")) {
                            selectAllCheckBox.setVisibility(View.GONE);
                            fareText.setVisibility(View.GONE);
                            sendGoodsText.setVisibility(View.VISIBLE);
                            // The onClick handler checks this exact text to open the
                            // package-detail screen, so the label also decides what the button
                            // does.
                            sendGoodsText.setText("包裹状态");
                        } else if (orderNm_state_ID.equals("50")) {
                            fareText.setVisibility(View.GONE);
                            logisticsText.setVisibility(View.VISIBLE);
                            AutoRelativeLayout.LayoutParams lps = (AutoRelativeLayout.LayoutParams)
                                    logisticsText.getLayoutParams();
                            lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            lps.addRule(RelativeLayout.LEFT_OF, R.id.tv_stop);
                            logisticsText.setLayoutParams(lps);
                            // The tv_stop case in onClick opens the package-detail screen only
                            // when the button carries exactly this text.
                            logisticsText.setText("物流详情");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                // A failed request is only logged. The scroll view is not made visible here and no
                // view is filled.
                Log.e("TAGresponse", "" + msg);
            }
        }, this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_back_trans:
                // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly. For example, NEW_TASK
                // combined with CLEAR_TOP fails this test, so the main screen is not started.
                if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
                    startActivity(new Intent(BusinessOrderDetailActivity.this, NewMainActivity.class));
                }
                finish();
                break;
            case R.id.tv_send_goods:
                // The button's current text chooses its action. Any text other than these two does
                // nothing.
                if (sendGoodsText.getText().equals("立即发货")) {
                    // At least one product must be selected. The extra carries a string such as
                    // "12|15|".
                    if (!selectedProductIds.equals("")) {
                        Log.e("businessorderDetail=str", selectedProductIds);
                        intent = new Intent(BusinessOrderDetailActivity.this, ReplenishLogisticsInfoActivity.class);
                        intent.putExtra("Product_ID", selectedProductIds);
                        // This sends the order's ID field from the response, not the orderId extra
                        // this screen was started with.
                        intent.putExtra("ID", orderDetail.getID());
                        startActivityForResult(intent, reloadRequestCode);
                    } else {
                        ToastUtils.showToast(BusinessOrderDetailActivity.this, "请选择立即发货商品");
                    }
                } else if (sendGoodsText.getText().equals("包裹状态")) {
                    startActivity(new Intent(BusinessOrderDetailActivity.this, PackageDetailActivity.class).
                            putExtra("orderID", "" + orderDetail.getID()));
                }
                break;
            case R.id.tv_shop_name:
                // With no stored user id, the code sets the "mainactivity" preference to "1" and
                // adds this activity to the application's activity list before opening login.
                if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(BusinessOrderDetailActivity.this, "mainactivity", "1");
                    intent = new Intent();
                    intent.setClass(BusinessOrderDetailActivity.this, NewLoginActivity.class);
                    MyApplication.getInstance().activities.add(BusinessOrderDetailActivity.this);
                    startActivity(intent);
                } else {
                    intent = new Intent(BusinessOrderDetailActivity.this, PersonalDetailsActivity.class);
                    // Opens the buyer's profile. This reads orderDetail, so it needs a completed
                    // load.
                    intent.putExtra("memberid", orderDetail.getMember_ID());
                    startActivity(intent);
                }
                break;
            case R.id.tv_stop:
                // The button only acts when it reads "物流详情", the text set for state "50". In state
                // "10" it is visible but does nothing here.
                if (logisticsText.getText().equals("物流详情")) {
                    startActivity(new Intent(BusinessOrderDetailActivity.this, PackageDetailActivity.class).
                            putExtra("orderID", "" + orderDetail.getID()));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Both the logistics screen and the refund screen
        // come back through reloadRequestCode.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case reloadRequestCode:
                    // The selection is cleared because the reload replaces the product beans whose
                    // bitState flags the checkboxes are restored from.
                    selectedProductIds = "";
                    loadOrderDetail();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds one row per entry of orderDetail.getData(). It is attached only after orderDetail has
     * been set, so getItemCount can read it directly.
     */
    class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BusinessOrderDetailActivity.this).inflate(R.layout.recycler_item_shop_order_detail, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            OrderViewHolder viewHolder = (OrderViewHolder) holder;
            // Each row gets its own nested adapter, keyed by this row's index into getData().
            GoodsAdapter goodsAdapter = new GoodsAdapter(position);
            viewHolder.goodsRecycler.setAdapter(goodsAdapter);
            viewHolder.goodsRecycler.setLayoutManager(new LinearLayoutManager(BusinessOrderDetailActivity.this));
        }

        @Override
        public int getItemCount() {
            return orderDetail.getData().size();
        }

        class OrderViewHolder extends RecyclerView.ViewHolder {
            private RecyclerView goodsRecycler;
            private AutoRelativeLayout layout;

            public OrderViewHolder(View view) {
                super(view);
                com.zhy.autolayout.utils.AutoUtils.autoSize(view);
                goodsRecycler = (RecyclerView) view.findViewById(R.id.recycler);
                layout = (AutoRelativeLayout) view.findViewById(R.id.rl_layout);
                // The row's rl_layout is hidden in every row this holder creates.
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lists the products of one data entry. The entry index is fixed when the adapter is
     * constructed, and every bind reads the product from orderDetail at that moment.
     */
    class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int position;

        public GoodsAdapter(int position) {
            this.position = position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BusinessOrderDetailActivity.this).inflate(R.layout.item_business_goods, parent, false);
            return new GoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int product_position) {
            GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
            GlideUtils.loadPic(BusinessOrderDetailActivity.this, orderDetail.getData().get(position).getProducts().get(product_position).get商品主图(),
                    viewHolder.goodsImage);
            viewHolder.goodsNameText.setText(orderDetail.getData().get(position).getProducts().
                    get(product_position).get商品名称());
            viewHolder.goodsParamText.setText(orderDetail.getData().get(position).getProducts().
                    get(product_position).getModel_Value_str());
            viewHolder.goodsPriceText.setText("¥" + orderDetail.getData().get(position).getProducts().
                    get(product_position).get销售价());
            viewHolder.goodsCountText.setText("x " + orderDetail.getData().get(position).getProducts().get(product_position).getNum());
            // The shipped count and the refunded count are read as strings. The shipped count is
            // compared with "0" below.
            String num_fahuo = orderDetail.getData().get(position).getProducts().get(product_position).getNum_发货();
            String num_yituikuan = orderDetail.getData().get(position).getProducts().get(product_position).getNum_已退();
            String orderNm_state_ID = orderDetail.getOrderNm_state_ID();
            // In state "10" the refund button is hidden and labelled "修改价格". That text matches
            // neither click branch below, so no click listener is attached to it.
            if (orderNm_state_ID.equals("10")) {
                viewHolder.stateText.setText("等待买家支付");
                viewHolder.refundText.setVisibility(View.GONE);
                viewHolder.refundText.setText("修改价格");
            } else if (orderNm_state_ID.equals("20")) {
                // In state "20" the checkbox is shown first. It is then hidden for products whose
                // shipped count is not "0" and for any Int_state from "-1" to "-5", so only the
                // remaining products can be selected.
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                if (!num_fahuo.equals("0")) {
                    viewHolder.stateText.setText("已发货");
                    viewHolder.refundText.setVisibility(View.VISIBLE);
                    viewHolder.refundText.setText("包裹状态");
                    viewHolder.checkBox.setVisibility(View.GONE);
                } else {
                    viewHolder.stateText.setText("未发货");
                    viewHolder.refundText.setVisibility(View.VISIBLE);
                    viewHolder.refundText.setText("退款");
                }
                // The Int_state checks run after the shipped check, so their labels override "已发货"
                // or "未发货".
                if (orderDetail.getData().get(position).getProducts().get(product_position).getInt_state().equals("-1")) {
                    viewHolder.stateText.setText("申请退款中");
                    viewHolder.refundText.setVisibility(View.GONE);
                    viewHolder.checkBox.setVisibility(View.GONE);
                } else if (orderDetail.getData().get(position).getProducts().get(product_position).getInt_state().equals("-2")) {
                    viewHolder.stateText.setText("已退款");
                    viewHolder.refundText.setVisibility(View.GONE);
                    viewHolder.checkBox.setVisibility(View.GONE);
                } else if (orderDetail.getData().get(position).getProducts().get(product_position).getInt_state().equals("-3")) {
                    viewHolder.stateText.setText("申请退货中");
                    viewHolder.refundText.setVisibility(View.GONE);
                    viewHolder.checkBox.setVisibility(View.GONE);
                } else if (orderDetail.getData().get(position).getProducts().get(product_position).getInt_state().equals("-4")) {
                    viewHolder.stateText.setText("已退货退款");
                    viewHolder.refundText.setVisibility(View.GONE);
                    viewHolder.checkBox.setVisibility(View.GONE);
                } else if (orderDetail.getData().get(position).getProducts().get(product_position).getInt_state().equals("-5")) {
                    viewHolder.stateText.setText("卖家同意退货");
                    viewHolder.refundText.setVisibility(View.GONE);
                    viewHolder.checkBox.setVisibility(View.GONE);
                }
                // The listener is attached before the setChecked calls further down. Those calls
                // invoke it whenever they change the box's checked state, including during a bind
                // or a notifyDataSetChanged.
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            orderDetail.getData().get(position).getProducts().get(product_position).
                                    setBitState(true);
                            if (selectedProductIds.equals("")) {
                                // Every selected product appends its order-product ID followed by
                                // "|". For example, checking 12 and then 15 gives "12|15|".
                                selectedProductIds = orderDetail.getData().get(position).getProducts().get(product_position).getOrderNm_product_ID() + "|";
                            } else {
                                selectedProductIds += orderDetail.getData().get(position).getProducts().get(product_position).getOrderNm_product_ID() + "|";
                            }
                        } else {
                            orderDetail.getData().get(position).getProducts().get(product_position).
                                    setBitState(false);
                            if (!selectedProductIds.equals(buttonView.getText().toString())) {
                                selectedProductIds = selectedProductIds.replace("_" + buttonView.getText().toString(), "");
                            } else {
                                selectedProductIds = "";
                            }
                        }
                    }
                });
            } else if (orderNm_state_ID.equals("40")) {
                // In state "40" only the labels and refund visibility change. The checkbox
                // visibility is left as it was.
                if (!num_fahuo.equals("0")) {
                    viewHolder.stateText.setText("已发货");
                    viewHolder.refundText.setVisibility(View.GONE);
                }
                if (orderDetail.getData().get(position).getProducts().get(product_position).getInt_state().equals("-1")) {
                    viewHolder.stateText.setText("申请退款中");
                    viewHolder.refundText.setVisibility(View.GONE);
                } else if (orderDetail.getData().get(position).getProducts().get(product_position).getInt_state().equals("-2")) {
                    viewHolder.stateText.setText("已退款");
                    viewHolder.refundText.setVisibility(View.GONE);
                } else if (orderDetail.getData().get(position).getProducts().get(product_position).getInt_state().equals("-3")) {
                    viewHolder.stateText.setText("申请退货中");
                    viewHolder.refundText.setVisibility(View.GONE);
                } else if (orderDetail.getData().get(position).getProducts().get(product_position).getInt_state().equals("-4")) {
                    viewHolder.stateText.setText("已退货退款");
                    viewHolder.refundText.setVisibility(View.GONE);
                } else if (orderDetail.getData().get(position).getProducts().get(product_position).getInt_state().equals("-5")) {
                    viewHolder.stateText.setText("同意退货");
                    viewHolder.refundText.setVisibility(View.GONE);
                }
            } else if (orderNm_state_ID.equals("50")) {
                // In state "50" the per-product state label is hidden.
                viewHolder.stateText.setVisibility(View.GONE);
            }
            // The label set above selects which click listener is attached. If a branch sets
            // neither label, a recycled holder keeps its old text and its old listener.
            if (viewHolder.refundText.getText().equals("退款")) {
                viewHolder.refundText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//退款页面
                        Intent intent = new Intent(BusinessOrderDetailActivity.this, CommodityRefundActivity.class);
                        intent.putExtra("ID", "" + orderDetail.getID());
                        intent.putExtra("Member_ID", orderDetail.getMember_ID());
                        intent.putExtra("type", "0");
                        // The product bean must implement Serializable, otherwise this cast throws
                        // ClassCastException when the refund button is tapped.
                        intent.putExtra("Product", (Serializable) orderDetail.getData().get(position).
                                getProducts().get(product_position));
                        // Uses the same request code as shipping, so a successful refund reloads
                        // the order through onActivityResult.
                        startActivityForResult(intent, reloadRequestCode);
                    }
                });
            } else if (viewHolder.refundText.getText().equals("包裹状态")) {
                viewHolder.refundText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//包裹状态
                        startActivity(new Intent(BusinessOrderDetailActivity.this, PackageDetailActivity.class).
                                putExtra("orderID", "" + orderDetail.getID()));
                    }
                });
            }
            // Tapping a product row opens its product detail screen, passing the Product_ID as a
            // string.
            viewHolder.goodsItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BusinessOrderDetailActivity.this, ShopDetailActivity.class);
                    intent.putExtra("id", "" + orderDetail.getData().get(position).getProducts().
                            get(product_position).getProduct_ID());
                    startActivity(intent);
                }
            });
            // Each product's checkbox is restored from its bean's bitState, so a recycled row
            // shows its own product's selection and not the previous one.
            if (orderDetail.getData().get(position).getProducts().get(product_position).getBitState()) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            // The page-wide select-all listener is replaced on every bind. It therefore acts only
            // on the products of whichever entry's adapter bound most recently.
            selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Checking select-all marks products with a shipped count of "0" as
                        // selected and the others as not selected. The rebind from
                        // notifyDataSetChanged then runs setChecked, which fires the item
                        // listeners that update selectedProductIds.
                        for (int i = 0; i < orderDetail.getData().get(position).getProducts().size(); i++) {
                            if (!orderDetail.getData().get(position).getProducts().get(i).getNum_发货().equals("0")) {
                                orderDetail.getData().get(position).getProducts().get(i).setBitState(false);
                            } else {
                                orderDetail.getData().get(position).getProducts().get(i).setBitState(true);
                            }
                        }
                    } else {
                        // Unchecking select-all empties the id string and clears every product's
                        // flag for this entry.
                        selectedProductIds = "";
                        for (int i = 0; i < orderDetail.getData().get(position).getProducts().size(); i++) {
                            orderDetail.getData().get(position).getProducts().get(i).setBitState(false);
                            selectedProductIds = "";
                        }
                    }
                    // Only this entry's GoodsAdapter is refreshed. Other rows keep their current
                    // checkbox states.
                    notifyDataSetChanged();
                }
            });
            Log.e("businessorderDetail=str", selectedProductIds);
        }

        @Override
        public int getItemCount() {
            // The product count of this adapter's entry, read fresh from orderDetail on each call.
            return orderDetail.getData().get(position).getProducts().size();
        }

        class GoodsViewHolder extends RecyclerView.ViewHolder {
            private CheckBox checkBox;
            private AutoRelativeLayout imageContainer;
            private ImageView goodsImage;
            private TextView goodsNameText;
            private TextView goodsParamText;
            private TextView goodsPriceText;
            private TextView goodsCountText;
            private TextView refundText;
            private TextView stateText;
            private AutoRelativeLayout goodsItemLayout;

            public GoodsViewHolder(View view) {
                super(view);
                com.zhy.autolayout.utils.AutoUtils.autoSize(view);
                checkBox = (CheckBox) view.findViewById(R.id.iv_check_goods);
                imageContainer = (AutoRelativeLayout) view.findViewById(R.id.rl_iv);
                goodsImage = (ImageView) view.findViewById(R.id.iv_goods);
                goodsNameText = (TextView) view.findViewById(R.id.tv_goods_name);
                goodsParamText = (TextView) view.findViewById(R.id.tv_goods_pramater);
                goodsPriceText = (TextView) view.findViewById(R.id.tv_goods_price);
                goodsCountText = (TextView) view.findViewById(R.id.tv_goods_count);
                refundText = (TextView) view.findViewById(R.id.tv_refund);
                stateText = (TextView) view.findViewById(R.id.tv_state);
                goodsItemLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_layout);
            }
        }
    }

    /**
     * Looks up the views of activity_business_order_detail. Each cast must match the view type in
     * that layout, and this must run before anything that reads these fields.
     */
    private void bindViews() {
        titleLayout = (AutoLinearLayout) findViewById(R.id.relative_title_trans);
        backImage = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitleText = (TextView) findViewById(R.id.tv_transparent);
        scrollView = (ScrollView) findViewById(R.id.sc);
        itemLayout = (AutoRelativeLayout) findViewById(R.id.rl_item);
        addressImage = (ImageView) findViewById(R.id.iv_address);
        gspKeyText = (TextView) findViewById(R.id.tv_gsp_key);
        gspNameText = (TextView) findViewById(R.id.tv_gsp_name);
        gsAddressKeyText = (TextView) findViewById(R.id.tv_gsaddress_key);
        gsAddressText = (TextView) findViewById(R.id.tv_gsaddress_content);
        orderRecycler = (RecyclerView) findViewById(R.id.recycle_order_detail);
        goodsCountText = (TextView) findViewById(R.id.tv_goods_count);
        totalMoneyText = (TextView) findViewById(R.id.tv_total_money);
        fareText = (TextView) findViewById(R.id.tv_fare);
        payTypeText = (TextView) findViewById(R.id.tv_pay_type);
        orderTimeLabel = (TextView) findViewById(R.id.tv_pay_time1);
        payTimeText = (TextView) findViewById(R.id.tv_pay_time);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        beginTimeText = (TextView) findViewById(R.id.tv_begin_time);
        selectAllCheckBox = (CheckBox) findViewById(R.id.cb_all);
        sendGoodsText = (TextView) findViewById(R.id.tv_send_goods);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        contactWayView = (ContactWayView) findViewById(R.id.contact);
        bottomLayout = (AutoRelativeLayout) findViewById(R.id.rl_bottom);
        logisticsText = (TextView) findViewById(R.id.tv_stop);
        remarkText = (TextView) findViewById(R.id.tv_remark);
    }

    @Override
    public void onBackPressed() {
        // Same check as the back icon: exactly FLAG_ACTIVITY_NEW_TASK starts the main screen
        // before this one finishes.
        if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
            startActivity(new Intent(BusinessOrderDetailActivity.this, NewMainActivity.class));
        }
        finish();
    }
}
