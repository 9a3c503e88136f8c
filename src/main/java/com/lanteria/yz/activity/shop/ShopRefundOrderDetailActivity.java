/*
 * Shows the detail of one refund or return request for a shop order and lets the buyer act on it.
 * onCreate reads the order id from the launching intent and binds the views, then posts a
 * GetOrderInfoUser_Refund request. When the reply's errorCode is "200", the page is filled from a
 * ShopOrderDetailBean, and the status text and action button are picked by the refund state code.
 * The parsed bean is kept in orderDetailBean and read later by click handlers, the cancel request,
 * onActivityResult and the two nested RecyclerView adapters, so all of them rely on a finished
 * load. Shop rows come from ShopOrderAdapter, and each row hosts a ProductAdapter for that shop's
 * products.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.moudel.ShopOrderDetailBean;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.tencent.TIMConversationType;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as its own click listener. bindListeners routes the back, delete and action buttons to
 * onClick.
 */
public class ShopRefundOrderDetailActivity extends Activity implements View.OnClickListener {

    private AutoRelativeLayout itemLayout;
    private TextView orderNum;
    private TextView actionButton;
    private TextView addressText;
    private TextView orderStateText;
    private ScrollView scrollView;
    private TextView receiverLabel;
    private TextView payType;
    private TextView receiverName;
    private View divider;
    private TextView goodsCountLabel;
    private AutoLinearLayout businessAddressLayout;
    private TextView payTypeLabel;
    private TextView refundNum;
    private TextView beginTimeLabel;
    private RecyclerView productList;
    private TextView totalMoney;
    private TextView payTimeLabel;
    private ImageView orderNumStateImage;
    private TextView fare;
    private TextView orderNumLabel;
    private TextView businessAddress;
    private ImageView backButton;
    private TextView detailText;
    private AutoRelativeLayout contentLayout;
    private ImageView mobileIcon;
    private TextView businessName;
    private ImageView voiceIcon;
    private TextView deleteButton;
    /**
     * Null until the first reply is parsed. Gson fills it before the errorCode is checked, so it
     * can hold a non-200 reply. It is read by onClick, cancelRefund, onActivityResult and both
     * adapters.
     */
    private ShopOrderDetailBean orderDetailBean;
    private AutoLinearLayout titleLayout, layout,refundNumLayout,applyTypeLayout,applyTimeLayout;
    private RecyclerView applyTypeList;
    private TextView payTime;
    /**
     * This list is filled per shop by ShopOrderAdapter. ProductAdapter keeps its own shop's list.
     */
    private List<ShopOrderDetailBean.Products> products = new ArrayList<>();
    private TextView remark;
    /**
     * Overwritten with the package versionName before each request. It falls back to "1.0" when
     * the package lookup throws.
     */
    private String appVersion = "";
    /**
     * Taken from the "orderID" extra in onCreate and sent as ID in both the load and the cancel
     * request. It is null when the extra is absent.
     */
    private String orderId = "";
    private TextView refundRemark;
    private TextView addressLabel;
    private TextView titleText;
    private final int detailRequestCode = 111;
    /**
     * Request code for the logistics entry screen. onActivityResult matches it to switch the page
     * to the shipped state.
     */
    private final int replenishRequestCode = 11;
    private ImageView addressIcon;
    private ImageView msgIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_shop_order_detail);
        // Read before loadOrderDetail, which sends it as the ID parameter.
        orderId = getIntent().getStringExtra("orderID");
        // Views must be bound before the load, because the response callback writes into them.
        initViews();

        loadOrderDetail();

        bindListeners();
    }

    /**
     * Looks up the app version, posts the refund-detail request for orderId, and renders the reply
     * in the callback below.
     */
    private void loadOrderDetail() {
        PackageManager pm = this.getPackageManager();
        appVersion = "1.0";
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            // If the lookup throws, the "1.0" set just above stays as the version that is sent.
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetOrderInfoUser_Refund");
        params.put("ID", orderId);
        if ("0".equals("1")) {
            params.put("Member_ID_Parent", "" + SPUtils.getPrefString(this, "PARENT_ID", ""));
        }
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);
        String extrLog = "";
        Log.e("orderDeActivity=params", params + " " + extrLog);
        impl.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Both containers are shown as soon as any reply arrives, before the errorCode
                    // is checked. A 404 or an unparsable body therefore still reveals the page
                    // with its layout defaults.
                    scrollView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    Log.e("orderDetailActivity=res", "" + response);
                    if (response != null) {
                        // The body is parsed twice. Gson fills the bean that drives the page, and
                        // the JSONObject serves the 404 branch, which reads the message under
                        // "data".
                        orderDetailBean = new Gson().fromJson(response, ShopOrderDetailBean.class);
                        JSONObject jsonObject = new JSONObject(response);
                        // A null errorCode, a null state or any other failure throws into the
                        // catch below. That catch only prints the trace, so views set before the
                        // failure keep their new values.
                        if (orderDetailBean.getErrorCode().equals("200")) {
                            // The adapter is created only here, after the bean exists, because its
                            // item count and rows read orderDetailBean.
                            ShopOrderAdapter adapter = new ShopOrderAdapter();
                            productList.setAdapter(adapter);
                            productList.setLayoutManager(new LinearLayoutManager(ShopRefundOrderDetailActivity.this));
                            // Name and phone are joined as name(phone): name X with phone Y shows
                            // "X(Y)".
                            receiverName.setText(orderDetailBean.get收货人_姓名() + "(" + orderDetailBean.get收货人_手机号码() + ")");
                            addressText.setText(orderDetailBean.get收货人_详细地址());
                            orderNum.setText(orderDetailBean.getOrderID() + "");
                            remark.setVisibility(View.GONE);
                            //application of a refund
                            fare.setVisibility(View.GONE);
                            // The shared layout's labels are rewritten for a refund. The count
                            // label becomes the refund amount in red, the pay-type label becomes
                            // the refund destination, and the order-number label marks the linked
                            // order.
                            goodsCountLabel.setText("退款金额：");
                            goodsCountLabel.setTextColor(Color.parseColor("#DD4B51"));
                            // The amount is concatenated as returned, with no formatting: 12.5
                            // reads "￥ 12.5".
                            totalMoney.setText("￥ " + orderDetailBean.get申请退款金额());
                            payTime.setText(orderDetailBean.getPubDate_付款日期());
                            payTypeLabel.setText("退款去向:");
                            beginTimeLabel.setText("退货原因:");
                            orderNumLabel.setText("关联订单:");
                            refundNum.setText(orderDetailBean.getBillNo());
                            // refundRemark is bound to tv_begin_time, under the label changed to
                            // "退货原因" below. Server line breaks arrive as <br/> and become
                            // newlines. A null remark leaves the text as in the layout.
                            if (orderDetailBean.get退款备注() != null) {
                                refundRemark.setText(orderDetailBean.get退款备注().replace("<br/>", "\n"));
                            }
                            // Only pay_type codes "552" and "19" get a label. Any other code
                            // leaves payType with its layout text. Comparing against the literal
                            // also keeps a null pay_type from throwing.
                            if ("552".equals(orderDetailBean.getPay_type())) {
                                payType.setText("微信");
                            } else if ("19".equals(orderDetailBean.getPay_type())) {
                                payType.setText("支付宝");
                            }
                            // Made visible for every state; only the "30" branch hides it again.
                            actionButton.setVisibility(View.VISIBLE);
                            // The state code picks the status line and the button's role for codes
                            // "10", "20", "30", "40" and "50". Any other code keeps the layout's
                            // status text and button text.
                            if (orderDetailBean.getProduct_Library_Billint_state().equals("10")) {
                                orderStateText.setText("退款申请中");
                                actionButton.setText("撤销申请");
                            } else if (orderDetailBean.getProduct_Library_Billint_state().equals("20")) {
                                orderStateText.setText("卖家已同意退款申请，请寄回商品");
                                actionButton.setBackgroundResource(R.drawable.shop_order_detail_bg);
                                actionButton.setText("我已发货，填写快递单号");
                                businessAddressLayout.setVisibility(View.VISIBLE);
                                // The return receiver info is read from the first product of the
                                // first shop. getData() and that first products list must
                                // therefore be non-empty here, or the catch below ends the
                                // rendering.
                                businessName.setText(orderDetailBean.getData().get(0).getProducts().get(0).getRemark_退货收货人信息());
                                // This replaces the activity's listener on the button. The
                                // logistics screen is started for a result, so onActivityResult
                                // can update the page without reloading.
                                actionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ShopRefundOrderDetailActivity.this, ReplenishLogisticsInfoActivity.class);
                                        intent.putExtra("ID", orderDetailBean.getID());
                                        intent.putExtra("Product_ID", orderDetailBean.getData().get(0).getProducts().get(0).getProduct_ID());
                                        intent.putExtra("type", 1);
                                        intent.putExtra("RefundID", orderDetailBean.getData().get(0).getProducts().get(0).getRefundID());
                                        startActivityForResult(intent, replenishRequestCode);
                                    }
                                });
                            } else if (orderDetailBean.getProduct_Library_Billint_state().equals("30")) {
                                orderStateText.setText("已驳回");
                                actionButton.setVisibility(View.GONE);
                            } else if (orderDetailBean.getProduct_Library_Billint_state().equals("40")) {
                                orderStateText.setText("等待卖家确认收货，完成退款");
                                actionButton.setBackgroundResource(R.drawable.shop_order_detail_bg);
                                actionButton.setText("查看包裹状态");
                                businessAddressLayout.setVisibility(View.GONE);
                                actionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The package screen gets the bean ID as a string under
                                        // "orderID", plus the RefundID of the first product of the
                                        // first shop.
                                        startActivity(new Intent(ShopRefundOrderDetailActivity.this, RefuntPackageDetailActivity.class).putExtra("orderID", "" + orderDetailBean.getID()).putExtra("RefundID", orderDetailBean.getData().get(0).getProducts().get(0).getRefundID()));
                                    }
                                });
                            } else if (orderDetailBean.getProduct_Library_Billint_state().equals("50")) {
                                orderStateText.setText("卖家已同意退款申请。");
                                // Clears the background so the completion label shows as plain
                                // text. No listener is set here, so a tap still reaches onClick,
                                // where the text does not match and nothing happens.
                                actionButton.setBackgroundDrawable(null);
                                actionButton.setText("退款完成");
                                businessAddressLayout.setVisibility(View.GONE);
                            }

                            // These lines run after the state branch for every code. All states
                            // therefore end with the same grey button text, and the detail and
                            // delete views hidden.
                            payTimeLabel.setText("付款时间:");
                            detailText.setVisibility(View.GONE);
                            deleteButton.setVisibility(View.GONE);
                            actionButton.setTextColor(Color.parseColor("#ff979797"));
                        } else if (jsonObject.getString("errorCode").equals("404")) {
                            ToastUtils.showToast(ShopRefundOrderDetailActivity.this, jsonObject.getString("data"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Network errors are only logged; nothing in the view changes.
                Log.e("TAGresponse", "" + error);
            }
        }, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_trans:
                // NewMainActivity is started before finishing only when the launch flags are
                // exactly FLAG_ACTIVITY_NEW_TASK, with no other bits combined. Any other flag set
                // just finishes this screen.
                if (ShopRefundOrderDetailActivity.this.getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
                    startActivity(new Intent(ShopRefundOrderDetailActivity.this, NewMainActivity.class));
                }
                finish();
                break;
            case R.id.iv_mobile:
                // This case and the two below read orderDetailBean, so they depend on a reply
                // having been parsed.
                dialPhone(orderDetailBean.get收货人_手机号码());
                break;
            case R.id.iv_msg:
                chatWithMember(orderDetailBean.getMember_ID(), orderDetailBean.getMember_ID_Parent());
                break;
            case R.id.iv_voice:
                chatWithParent(orderDetailBean.getMember_ID_Parent(), orderDetailBean.getMember_ID());
                break;
            case R.id.tv_pay_state:
                // The button text is the guard. Only the "10" branch sets "撤销申请", so the dialog
                // opens only for a pending request and only after the bean has loaded. In states
                // "20" and "40" the button's own listener takes the taps instead.
                if (actionButton.getText().toString().equals("撤销申请")) {
                    showCancelDialog();
                }
                break;
        }
    }

    /**
     * Must run after initViews, since it uses the bound views.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    /**
     * Builds a confirmation dialog from dialog_update with the MyDialogStyle theme. Confirm
     * dismisses the dialog and sends the cancel request, while cancel only dismisses it.
     */
    private void showCancelDialog() {

        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        Window window = dialog.getWindow();
        // Android requires window features to be requested before content is set, so this call
        // precedes setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_update);

        TextView tv_hint = (TextView) window.findViewById(R.id.tv_hint);
        tv_hint.setText("是否撤销申请");
        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
        tv_confirm.setText("确认");
        window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Exceptions thrown while building or posting the request are caught here. The
                // server's answer is handled in cancelRefund's own callback.
                try {
                    cancelRefund();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Posts CancelOrderNmMallApplyRefund for orderId, with the same member, group, account,
     * platform and version fields as the detail load.
     */
    private void cancelRefund() {
        PackageManager pm = this.getPackageManager();
        appVersion = "1.0";
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "CancelOrderNmMallApplyRefund");
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("ID", orderId);
        params.put("Account_ID", AppConfig.accountId);
        if ("0".equals("1")) {
            params.put("Member_ID_Parent", SPUtils.getPrefString(this, "PARENT_ID", ""));
        }
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);
        Log.e("CancelOrder=params", ""+params);
        impl.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("CancelOrder=delete", "" + response);

                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        // On "200" the server message is shown, ShopOrderDetailActivity is opened
                        // for the order, and this screen finishes, so back does not return to the
                        // cancelled refund.
                        if (jsonObject.getString("errorCode").equals("200")) {
                            ToastUtils.showToast(ShopRefundOrderDetailActivity.this, jsonObject.getString("data"));
                            Intent intent = new Intent(ShopRefundOrderDetailActivity.this, ShopOrderDetailActivity.class);
                            // orderDetailBean is non-null here, because the dialog leading to this
                            // call opens only after the "10" branch has rendered.
                            intent.putExtra("orderID", "" + orderDetailBean.getID());
                            startActivity(intent);
                            finish();
                        } else if (jsonObject.getString("errorCode").equals("404")) {
                            // A "404" only shows the server message, and the screen stays as it
                            // is.
                            ToastUtils.showToast(ShopRefundOrderDetailActivity.this, jsonObject.getString("data"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                Log.e("TAGresponse", "" + error);
            }
        }, this);

    }

    /**
     * Opens the dialer prefilled with the number without placing a call. mobile must be non-null,
     * since equals is called on it. An empty string shows a toast instead of dialing.
     */
    private void dialPhone(String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        // setFlags replaces any flags the intent had with FLAG_ACTIVITY_NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mobile.equals("")) {
            Log.e("CustomerDetails", "获取用户手机号失败");
            ToastUtils.showToast(this,"获取用户手机号失败");
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens a C2C chat whose peer id is "m_" plus one of the two ids. Because "0".equals("1") is
     * false, the memberId argument is chosen: memberId 42 gives peer "m_42".
     */
    private void chatWithParent(String parentId, String memberId) {
        ChatActivity.launchChat(this, "m_" + ("0".equals("1") ? parentId : memberId), TIMConversationType.C2C);
    }

    /**
     * Same as chatWithParent with the arguments swapped. The negated test is true, so memberId is
     * chosen here as well.
     */
    private void chatWithMember(String memberId, String parentId) {
        ChatActivity.launchChat(this, "m_" + (!"0".equals("1") ? memberId : parentId), TIMConversationType.C2C);
    }

    /**
     * Binds every view by id from activity_shop_order_detail. Each cast must match the view's type
     * in that layout, or startup throws a ClassCastException.
     */
    private void initViews() {
        titleLayout = (AutoLinearLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        titleText = (TextView) findViewById(R.id.tv_transparent);
        scrollView = (ScrollView) findViewById(R.id.sc);
        orderStateText = (TextView) findViewById(R.id.tv_order_state);
        itemLayout = (AutoRelativeLayout) findViewById(R.id.rl_item);
        addressIcon = (ImageView) findViewById(R.id.iv_address);
        receiverLabel = (TextView) findViewById(R.id.tv_gsp_key);
        receiverName = (TextView) findViewById(R.id.tv_gsp_name);
        addressLabel = (TextView) findViewById(R.id.tv_gsaddress_key);
        addressText = (TextView) findViewById(R.id.tv_gsaddress_content);
        productList = (RecyclerView) findViewById(R.id.recycle_order_detail);
        goodsCountLabel = (TextView) findViewById(R.id.tv_goods_count);
        totalMoney = (TextView) findViewById(R.id.tv_total_money);
        fare = (TextView) findViewById(R.id.tv_fare);
        payType = (TextView) findViewById(R.id.tv_pay_type);
        payTime = (TextView) findViewById(R.id.tv_pay_time);
        orderNum = (TextView) findViewById(R.id.tv_order_num);
        refundRemark = (TextView) findViewById(R.id.tv_begin_time);
        msgIcon = (ImageView) findViewById(R.id.iv_msg);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        mobileIcon = (ImageView) findViewById(R.id.iv_mobile);
        actionButton = (TextView) findViewById(R.id.tv_pay_state);
        deleteButton = (TextView) findViewById(R.id.tv_order_delete);
        detailText = (TextView) findViewById(R.id.tv_detail);
        payTimeLabel = (TextView) findViewById(R.id.tv_pay_time1);
        orderNumStateImage = (ImageView) findViewById(R.id.iv_orderNum_state);
        remark = (TextView) findViewById(R.id.tv_remark);
        layout = (AutoLinearLayout) findViewById(R.id.ll_layout);
        applyTypeList = (RecyclerView) findViewById(R.id.rv_apply_type);
        applyTypeLayout = (AutoLinearLayout) findViewById(R.id.ll_apply_type);
        applyTimeLayout = (AutoLinearLayout) findViewById(R.id.ll_apply_time);
        divider = findViewById(R.id.view);
        payTypeLabel = (TextView) findViewById(R.id.tv_pay_type1);
        beginTimeLabel = (TextView) findViewById(R.id.t_begin_timee1);
        orderNumLabel = (TextView) findViewById(R.id.tv_order_num1);
        businessAddressLayout = (AutoLinearLayout) findViewById(R.id.ll__business_address);
        businessName = (TextView) findViewById(R.id.tv_business_name);
        businessAddress = (TextView) findViewById(R.id.tv_business_address);
        contentLayout = (AutoRelativeLayout) findViewById(R.id.rl_layout);
        //refund num
        refundNumLayout = (AutoLinearLayout) findViewById(R.id.ll_refunt_num);
        refundNum = (TextView) findViewById(R.id.tv_order_refunt_num);
        // The refund-number row is shown on every open of this screen, and filled with BillNo once
        // the detail loads.
        refundNumLayout.setVisibility(View.VISIBLE);

        titleText.setText("退款(货)详情");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so backing out of the logistics screen leaves the page in its
        // approved state.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case replenishRequestCode:
                    // The page is moved to the "40" look locally, with no new request. The
                    // background set by the "20" branch is kept.
                    orderStateText.setText("等待卖家确认收货，完成退款");
                    actionButton.setText("查看包裹状态");
                    businessAddressLayout.setVisibility(View.GONE);
                    // The new listener replaces the logistics one, so a second tap opens the
                    // package detail instead of the entry screen again.
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(ShopRefundOrderDetailActivity.this, RefuntPackageDetailActivity.class).putExtra("orderID", "" + orderDetailBean.getID()).putExtra("RefundID", orderDetailBean.getData().get(0).getProducts().get(0).getRefundID()));
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same exact-flag check as the back icon, so system back and the title back
        // button behave alike.
        if (ShopRefundOrderDetailActivity.this.getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
            startActivity(new Intent(ShopRefundOrderDetailActivity.this, NewMainActivity.class));
        }
        finish();
    }

    /**
     * Lists the products of one shop. The constructor's position is the shop index into getData(),
     * while onBindViewHolder's position parameter shadows it and is the product index within that
     * shop.
     */
    class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int position;
        private List<ShopOrderDetailBean.Products> products;

        public ProductAdapter(int position) {
            this.position = position;
            // The shop's list is captured once, when the adapter is built. ShopOrderAdapter builds
            // a new adapter on every bind, so the capture follows the bound shop.
            this.products = orderDetailBean.getData().get(position).getProducts();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(ShopRefundOrderDetailActivity.this).inflate(R.layout.recycler_item_order_detail_shop, parent, false);
            return new ProductViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            // Rows read this adapter's own list, taken from getData().get(this.position) when the
            // adapter is created.
            GlideUtils.loadPic(ShopRefundOrderDetailActivity.this, products.get(position).get商品主图(), viewHolder.goodsImage);
            viewHolder.goodsName.setText(products.get(position).get商品名称());
            viewHolder.specText.setText(products.get(position).getModel_Value_str());
            viewHolder.priceText.setText("￥" + products.get(position).get销售价());
            viewHolder.countText.setText("x " + products.get(position).getNum());
            // The per-item freight line is hidden on this screen.
            viewHolder.fareText.setVisibility(View.GONE);
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopRefundOrderDetailActivity.this, ShopDetailActivity.class);
                    // The product id is passed as a string: 305 becomes "305".
                    intent.putExtra("id", products.get(position).getProduct_ID() + "");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts from orderDetailBean by the shop index. This is the same list the constructor
            // captured, as long as the bean is not replaced.
            return orderDetailBean.getData().get(position).getProducts().size();
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {

            private AutoRelativeLayout relativeLayout;
            private ImageView goodsImage;
            private TextView goodsName;
            private TextView specText;
            private TextView priceText;
            private TextView fareText;
            private TextView countText;
            private TextView packageStateText;
            private TextView stateText;
            private TextView refundText;

            public ProductViewHolder(View itemView) {
                super(itemView);
                // Scales the inflated row to the screen before its child views are looked up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);

                relativeLayout = (AutoRelativeLayout) itemView.findViewById(R.id.relativeLayout);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
                goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
                specText = (TextView) itemView.findViewById(R.id.tv_guige);
                priceText = (TextView) itemView.findViewById(R.id.tv_price);
                fareText = (TextView) itemView.findViewById(R.id.tv_fare);
                countText = (TextView) itemView.findViewById(R.id.tv_count);
                packageStateText = (TextView) itemView.findViewById(R.id.tv_package_state);
                stateText = (TextView) itemView.findViewById(R.id.tv_state);
                refundText = (TextView) itemView.findViewById(R.id.tv_refund);
            }
        }
    }

    /**
     * Shows one row per shop in getData(): its name, its contact icons and a nested product list.
     */
    class ShopOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(ShopRefundOrderDetailActivity.this).inflate(R.layout.recycler_item_shop_order_detail, parent, false);
            return new ShopViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ShopViewHolder viewHolder = (ShopViewHolder) holder;
            // This reassigns the shared products field. ProductAdapter reads its own shop's list.
            products = orderDetailBean.getData().get(position).getProducts();
            viewHolder.shopName.setText(orderDetailBean.getData().get(position).getSite_title());
            // A fresh ProductAdapter and layout manager are attached on every bind, so a recycled
            // row cannot keep showing the previous shop's products.
            ProductAdapter adapter = new ProductAdapter(position);
            viewHolder.shopProductList.setAdapter(adapter);
            viewHolder.shopProductList.setLayoutManager(new LinearLayoutManager(ShopRefundOrderDetailActivity.this));
            viewHolder.shopName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopRefundOrderDetailActivity.this, HisShopActivity.class);
                    // Opens the shop page keyed by the shop's Account_ID, passed as a string.
                    intent.putExtra("mAccountIdAdmin", orderDetailBean.getData().get(position).getAccount_ID() + "");
                    startActivity(intent);
                }
            });
            //店铺信息
            viewHolder.shopMsgIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat peer comes from the shop's Member_ID_admin, because chatWithMember
                    // picks its first argument.
                    chatWithMember(orderDetailBean.getData().get(position).getMember_ID_admin(), orderDetailBean.getData().get(position).getMember_ID_Parent());
                }
            });
            viewHolder.shopMobileIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialPhone needs a non-null Shop_tel. An empty one shows a toast instead of
                    // dialing.
                    dialPhone(orderDetailBean.getData().get(position).getShop_tel());
                }
            });
            viewHolder.shopVoiceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arguments are swapped so that Member_ID_admin lands in memberId, which
                    // chatWithParent picks. The peer is then "m_" plus the admin id.
                    chatWithParent(orderDetailBean.getData().get(position).getMember_ID_Parent(), orderDetailBean.getData().get(position).getMember_ID_admin());
                }
            });

        }

        @Override
        public int getItemCount() {
            // Needs a loaded bean with a non-null data list. This adapter is attached only after a
            // "200" reply.
            return orderDetailBean.getData().size();
        }

        class ShopViewHolder extends RecyclerView.ViewHolder {

            private TextView shopName;
            private ImageView shopMsgIcon;
            private RecyclerView shopProductList;
            private ImageView shopMobileIcon;
            private ImageView shopVoiceIcon;


            public ShopViewHolder(View itemView) {
                super(itemView);
                // Scales the shop row to the screen before its children are looked up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);

                shopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
                shopMsgIcon = (ImageView) itemView.findViewById(R.id.iv_msg);
                shopProductList = (RecyclerView) itemView.findViewById(R.id.recycler);
                shopMobileIcon = (ImageView) itemView.findViewById(R.id.iv_mobile);
                shopVoiceIcon = (ImageView) itemView.findViewById(R.id.iv_voice);
            }
        }
    }
}
