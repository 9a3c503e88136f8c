/*
 * Shows one shop order and runs the buyer's actions on it: paying, reminding the seller,
 * confirming receipt, refunds, returns, comments and deletion. onCreate binds the views and calls
 * loadOrderDetail, whose response fills orderDetail and sets labels and click actions from the
 * order state code. ShopAdapter nests a ProductAdapter per shop, and each product row gets its own
 * refund or return buttons. For an unpaid order, loadPayTypes fills ApplyTypeAdapter, whose
 * checkboxes set selectedPayType; the pay button then routes that choice to a WeChat, balance or
 * Alipay request. Withdrawing a refund or confirming receipt reloads the details, while deleting,
 * or a completed balance or Alipay payment, finishes the activity.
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
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.moudel.ApplyTypeBean;
import com.lanteria.yz.moudel.PayResult;
import com.lanteria.yz.moudel.ShopOrderDetailBean;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.WxpayBean;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.OnMultiClickListener;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.tencent.TIMConversationType;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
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
 * Handles the fixed header and footer buttons through onClick. Buttons whose behavior depends on
 * the order state or on a product row get their own anonymous listeners instead. A later
 * setOnClickListener on the same view replaces the earlier one.
 */
public class ShopOrderDetailActivity extends Activity implements View.OnClickListener {
    private AutoLinearLayout titleLayout;
    private ImageView backImage;
    private TextView transparentTitleText;
    private ScrollView scrollView;
    private TextView orderStateText;
    private AutoRelativeLayout itemLayout;
    private ImageView addressImage;
    private TextView addressKeyText;
    private TextView receiverNameText;
    private TextView receiverKeyText;
    private TextView addressText;
    private RecyclerView orderDetailList;
    private TextView goodsCountText;
    private TextView totalMoneyText;
    private TextView fareText;
    private TextView payTypeText;
    private TextView payTimeText;
    private TextView orderNumText;
    private TextView beginTimeText;
    private ImageView msgImage;
    private ImageView voiceImage;
    private ImageView mobileImage;
    private TextView payStateText;
    private TextView deleteText;
    private TextView detailText;
    private TextView payTimeLabelText;
    private ImageView orderStateImage;
    private TextView remarkText;
    private AutoLinearLayout contentLayout;
    private RecyclerView applyTypeList;
    private AutoLinearLayout applyTypeLayout;
    private AutoLinearLayout applyTimeLayout;
    private View divider;
    private AutoRelativeLayout bottomLayout;
    /**
     * Parsed response of the last successful detail request. Most click handlers read it when
     * clicked instead of keeping their own copy of the order, so a reload changes what later
     * clicks act on.
     */
    private ShopOrderDetailBean orderDetail;
    /**
     * Pay methods returned by loadPayTypes. ApplyTypeAdapter reads it by row position, and the
     * checkbox listener maps an index in applyCheckBoxes to the same index here.
     */
    private ApplyTypeBean applyTypes;

    private List<ShopOrderDetailBean.Products> products = new ArrayList<>();
    /**
     * Refreshed from PackageManager by each request method that begins with a package lookup. The
     * three payment request methods send whatever value the last lookup left. loadOrderDetail has
     * always set it by then, because the pay button is only wired inside its callback.
     */
    private String appVersion = "";
    /**
     * Order id from the "orderID" extra, used only to request the details. The later actions send
     * orderDetail.getID() from the response instead.
     */
    private String orderId = "";
    /**
     * Request code for the comment screen, kept apart from code 1, which the refund and return
     * screens use. onActivityResult reloads the details for either code when the result is
     * RESULT_OK.
     */
    private final int commentRequestCode = 111;
    /**
     * System_Class_ID of the chosen pay method. It is null until ApplyTypeAdapter binds row 0, and
     * it becomes null again if row 0 is a balance that the order total exceeds. The pay button
     * treats null as "nothing chosen". After the user unchecks every box it becomes "", which
     * matches no pay case, so a tap then does nothing.
     */
    private String selectedPayType;
    private final int initialPayType = 1;
    /**
     * Read from the "OrderNm_state_ID" extra and only logged. The screen layout is chosen from the
     * state in the response.
     */
    private String orderStateId = "";

    /**
     * Order total as a number, parsed in loadOrderDetail with thousands separators removed; for
     * example "1,299.00" becomes 1299.0. ApplyTypeAdapter disables the balance row when the
     * balance is below this value.
     */
    private double totalAmount = 0;
    /**
     * Every checkbox bound by ApplyTypeAdapter, in bind order. The selection loops treat index j
     * here as row j of applyTypes when they set selectedPayType.
     */
    private List<CheckBox> applyCheckBoxes = new ArrayList<>();

    /**
     * Registers with EventBus (paired with unregister in onDestroy) so a payment-success message
     * can close the screen. The views are bound before loadOrderDetail so that its response
     * callback finds non-null fields. Clicks are wired last, since bindClickListeners needs only
     * the views, not the data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_shop_order_detail);
        EventBus.getDefault().register(this);
        orderId = getIntent().getStringExtra("orderID");
        orderStateId = getIntent().getStringExtra("OrderNm_state_ID");
        initViews();
        loadOrderDetail();
        bindClickListeners();
    }


    /**
     * Sends the five fixed views to onClick. In some states loadOrderDetail puts its own listener
     * on deleteText, which replaces this one if it runs afterwards.
     */
    private void bindClickListeners() {
        msgImage.setOnClickListener(this);
        mobileImage.setOnClickListener(this);
        voiceImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }


    /**
     * Fetches the order from ORDER_URL and rebuilds the screen from the response. It is also the
     * refresh path: withdrawing a refund, confirming receipt and a RESULT_OK from the refund or
     * comment screens all call it again.
     */
    private void loadOrderDetail() {
        PackageManager pm = this.getPackageManager();
        // 得到版本信息
        appVersion = "1.0";
        try {
            PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(), 0);
            appVersion = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl ni = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetOrderInfoUser");
        params.put("OrderNm_ID", orderId);
        // always false: the parent member ID is not sent in this build
        if ("0".equals("1")) {
            params.put("Member_ID_Parent", "" + SPUtils.getPrefString(this, "PARENT_ID", ""));
        }
        // Member id saved in shared preferences under USER_ID, or an empty string when none is
        // stored.
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("APPType", "android");

        params.put("PlantType", "0");
        params.put("version", appVersion);
        Log.e("orderDeActivity=params", params + " " + orderStateId);
        // The callback receives the raw response body. onError only logs, so a failed request
        // leaves the scroll view and bottom bar in whatever visibility they had.
        ni.postNetValue(AppConfig.ORDER_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Both containers are shown on any successful reply, before parsing. An error
                    // payload or a parse failure therefore still reveals the layout with whatever
                    // text it already holds.
                    scrollView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    Log.e("orderDetailActivity=res", "" + result);
                    if (result != null) {
                        // The body is parsed twice: Gson fills the bean used for display, and
                        // JSONObject reads errorCode and data as plain strings for the 404
                        // message. Any exception here, including a malformed body or a missing
                        // field, jumps to the catch below and leaves the remaining views
                        // unchanged.
                        orderDetail = new Gson().fromJson(result, ShopOrderDetailBean.class);
                        JSONObject obj = new JSONObject(result);
                        // On "200" the adapter is attached before any field is written, so the
                        // shop list can render even if a later field throws.
                        if (orderDetail.getErrorCode().equals("200")) {
                            // A new ShopAdapter is created per response, so a reload rebinds every
                            // shop and product row from the new orderDetail.
                            ShopAdapter shopAdapter = new ShopAdapter();
                            orderDetailList.setAdapter(shopAdapter);
                            orderDetailList.setLayoutManager(new LinearLayoutManager(ShopOrderDetailActivity.this));
                            receiverNameText.setText(orderDetail.get收货人_姓名() + "(" + orderDetail.get收货人_手机号码() + ")");
                            addressText.setText(orderDetail.get收货人_详细地址());
                            orderNumText.setText("" + orderDetail.getOrderID());
                            // An empty remark shows "无" after the label instead of a blank.
                            if (orderDetail.get订单_店铺_备注().equals("")) {
                                remarkText.setText("买家留言 : 无");
                            } else {
                                remarkText.setText("买家留言 : " + orderDetail.get订单_店铺_备注());
                            }
                            // Only the exact text "0.00" counts as free shipping. Any other value,
                            // even "0", is shown inside "(含运费:...)".
                            if (orderDetail.get订单_快递小计().equals("0.00")) {
                                fareText.setText("免邮");
                            } else {
                                fareText.setText("(含运费:" + orderDetail.get订单_快递小计() + ")");
                            }
                            goodsCountText.setText("共 " + orderDetail.get订单_商品数量() + " 件 ，实付");
                            // Commas are stripped before parsing so a formatted total parses; the
                            // display on the next line keeps the original text. This runs before
                            // loadPayTypes is called below, whose rows compare the balance with
                            // totalAmount.
                            totalAmount = Double.valueOf("" + orderDetail.get订单_总额().replace(",",""));
                            totalMoneyText.setText("￥" + orderDetail.get订单_总额());
                            payTimeText.setText(orderDetail.getPubDate_付款日期());
                            // Labels the three known pay codes. Any other code leaves payTypeText
                            // as it was.
                            switch (orderDetail.getPay_type()) {
                                case "552":
                                    payTypeText.setText("微信");
                                    break;
                                case "23":
                                    payTypeText.setText("余额");
                                    break;
                                case "19":
                                    payTypeText.setText("支付宝");
                                    break;
                            }

                            beginTimeText.setText("" + orderDetail.getOrderID());
                            beginTimeText.setText("" + orderDetail.getPubDate());
                            // State "10" is the unpaid order: the pay-method list is shown and the
                            // pay button is armed. The remaining branches handle "20"/"30", "40",
                            // "50" and "60". Any other state gets only the common fields above.
                            if (orderDetail.getOrderNm_state_ID().equals("10")) {
                                contentLayout.setVisibility(View.VISIBLE);
                                divider.setVisibility(View.VISIBLE);
                                applyTimeLayout.setVisibility(View.GONE);
                                applyTypeLayout.setVisibility(View.GONE);
                                // Requested only for unpaid orders. The rows it produces set
                                // selectedPayType, which the pay button below reads.
                                loadPayTypes();
                                orderStateImage.setBackgroundResource(R.drawable.un_payment);
                                orderStateText.setText("等待付款...");
                                detailText.setText("请尽快付款，逾期将自动关闭");
                                payTimeLabelText.setText("下单时间:");
                                // Reads selectedPayType at tap time, so the user can change the
                                // choice after the list loads. The server order id from the
                                // response is passed on, not the intent extra.
                                payStateText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (selectedPayType == null) {
                                            Toast.makeText(ShopOrderDetailActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Log.e("PayType", selectedPayType);
                                            // The codes match the labels above: 552 goes to the
                                            // WeChat request, 23 asks for the password before a
                                            // balance payment, and 19 goes to the Alipay request.
                                            // An empty string or any other code does nothing.
                                            switch (selectedPayType) {
                                                case "552":
                                                    requestWxPayOrder(orderDetail.getID());
                                                    break;
                                                case "23":
                                                    showBalancePayDialog(orderDetail.getID());
                                                    break;
                                                case "19":
                                                    requestAlipayOrder(orderDetail.getID());
                                                    break;
                                            }
                                        }
                                    }
                                });

                            } else if (orderDetail.getOrderNm_state_ID().equals("20") || orderDetail.getOrderNm_state_ID().equals("30")) {
                                // States "20" and "30" (paid, not yet shipped): the pay button is
                                // hidden and deleteText becomes the shipping-reminder button.
                                orderStateImage.setBackgroundResource(R.drawable.un_express);
                                orderStateText.setText("等待卖家发货");
                                detailText.setText("您已经支付，请等待卖家发货");
                                deleteText.setText("提醒发货");
                                payTimeLabelText.setText("付款时间:");
                                payStateText.setVisibility(View.GONE);
                                AutoRelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams) deleteText.getLayoutParams();
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_order_delete);
                                deleteText.setLayoutParams(layoutParams);
                                // A PubDate_发货提醒 value of "0" arms the reminder. Any other value
                                // is shown as a wait in minutes, for example "15" gives
                                // "请在15分钟后提醒发货", and deleteText keeps whatever listener it already
                                // had.
                                if (orderDetail.getPubDate_发货提醒().equals("0")) {
                                    deleteText.setOnClickListener(new OnMultiClickListener() {
                                        @Override
                                        public void onMultiClick(View v) {
                                            remindLogistics();
                                        }
                                    });
                                } else {
                                    deleteText.setText("请在" + orderDetail.getPubDate_发货提醒() + "分钟后提醒发货");
                                }

                            } else if (orderDetail.getOrderNm_state_ID().equals("40")) {//等待收货
                                // State "40" (shipped, awaiting the buyer): deleteText opens
                                // package tracking for the order's server id, and the pay button
                                // asks to confirm receipt.
                                orderStateText.setText("等待买家收货");
                                detailText.setText("包裹已经上路，请耐心等待");
                                orderStateImage.setBackgroundResource(R.drawable.un_reception);
                                deleteText.setText("包裹状态");
                                deleteText.setTextColor(Color.parseColor("#ffe66363"));
                                deleteText.setBackgroundResource(R.drawable.package_bg);
                                payStateText.setText("确认收货");
                                payTimeLabelText.setText("付款时间:");
                                deleteText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(ShopOrderDetailActivity.this, PackageDetailActivity.class)
                                                .putExtra("orderID", orderDetail.getID() + ""));
                                    }
                                });
                                payStateText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showConfirmReceiptDialog();
                                    }
                                });
                            } else if (orderDetail.getOrderNm_state_ID().equals("50")) {//交易成功
                                // State "50": deleteText reads "删除订单", one of the two labels
                                // onClick accepts for the delete dialog. The pay button opens
                                // package tracking.
                                orderStateText.setText("交易成功");
                                detailText.setVisibility(View.GONE);
                                deleteText.setText("删除订单");
                                deleteText.setClickable(true);
                                deleteText.setTextColor(Color.parseColor("#ff979797"));
                                deleteText.setBackgroundResource(R.drawable.shop_order_detail_bg);
                                payStateText.setText("物流详情");
                                payStateText.setTextColor(Color.parseColor("#ff979797"));
                                payStateText.setBackgroundResource(R.drawable.shop_order_detail_bg);
                                payTimeLabelText.setText("付款时间:");
                                payStateText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(ShopOrderDetailActivity.this, PackageDetailActivity.class)
                                                .putExtra("orderID", orderDetail.getID() + ""));
                                    }
                                });
                            } else if (orderDetail.getOrderNm_state_ID().equals("60")) {
                                // State "60" shows the same texts as "50" but leaves deleteText's
                                // colors and background as they were.
                                orderStateText.setText("交易成功");
                                detailText.setVisibility(View.GONE);
                                deleteText.setText("删除订单");
                                payStateText.setText("物流详情");
                                payStateText.setTextColor(Color.parseColor("#ff979797"));
                                payStateText.setBackgroundResource(R.drawable.shop_order_detail_bg);
                                payTimeLabelText.setText("付款时间:");
                                payStateText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(ShopOrderDetailActivity.this, PackageDetailActivity.class)
                                                .putExtra("orderID", orderDetail.getID() + ""));
                                    }
                                });
                            }
                        } else if (obj.getString("errorCode").equals("404")) {
                            // Only "404" produces a message, using the server's data text. Other
                            // non-200 codes are ignored silently.
                            ToastUtils.showToast(ShopOrderDetailActivity.this, obj.getString("data"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String result) {
                Log.e("TAGresponse", "" + result);
            }
        }, this);
    }


    /**
     * Asks before withdrawing a pending refund or return request. Confirming hands the ids to
     * cancelRefundApply; cancelling only closes the dialog.
     */
    private void showCancelApplyDialog(final String productId, final String refundId) {
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        Window window = dialog.getWindow();
        // Android requires requestWindowFeature before the window content is set, so this call has
        // to stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_update);
        TextView hintText = (TextView) window.findViewById(R.id.tv_hint);
        hintText.setText("是否撤销申请");
        TextView confirmText = (TextView) window.findViewById(R.id.tv_confirm);
        confirmText.setText("确认");
        View cancelText = window.findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts. Any exception thrown while
                // building the request is only logged.
                dialog.dismiss();
                try {
                    cancelRefundApply(productId, refundId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Posts CancelOrderNmMallApplyRefund with the refund record id. On "200" it shows the server
     * text and reloads, so the product row picks up its new Int_state. On "404" only the text is
     * shown.
     */
    private void cancelRefundApply(String productId, String refundId) {
        PackageManager pm = this.getPackageManager();
        // 得到版本信息
        appVersion = "1.0";
        try {
            PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(), 0);
            appVersion = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl ni = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "CancelOrderNmMallApplyRefund");
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("ID", refundId);
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        if ("0".equals("1"))
            params.put("Member_ID_Parent", SPUtils.getPrefString(this, "PARENT_ID", ""));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);

        Log.e("CancelOrder=params", "" + params);

        ni.postNetValue(AppConfig.ORDER_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("CancelOrder=delete", "" + result);
                    if (result != null) {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getString("errorCode").equals("200")) {
                            ToastUtils.showToast(ShopOrderDetailActivity.this, obj.getString("data"));
                            loadOrderDetail();
                        } else if (obj.getString("errorCode").equals("404")) {
                            ToastUtils.showToast(ShopOrderDetailActivity.this, obj.getString("data"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                Log.e("TAGresponse", "" + result);
            }
        }, this);
    }

    /**
     * Fetches the pay methods for the current account from MALL_URL and, if there are any, fills
     * applyTypeList with ApplyTypeAdapter.
     */
    private void loadPayTypes() {
        PackageManager pm = this.getPackageManager();
        // 得到版本信息
        appVersion = "1.0";
        try {
            PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(), 0);
            appVersion = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl ni = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("op", "GetAccountProductPayStyle");
        params.put("Product_ID", "0");
        params.put("Account_ID_Current", "0");
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("version", appVersion);
        // Sends "zh" only when the locale's country is CN. Any other country, for example TW or
        // US, sends "en".
        params.put("lang", "" + ((getResources().getConfiguration().locale.getCountry().equals("CN")) ? "zh" : "en"));

        params.put("APPType", "android");
        params.put("PlantType", "0");

        ni.postNetValue(AppConfig.MALL_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAGresponse", result);
                try {
                    // Gson returns null for an empty body, which the null check covers. Only JSON
                    // syntax errors are caught here.
                    applyTypes = new Gson().fromJson(result, ApplyTypeBean.class);
                    if (applyTypes != null && applyTypes.getErrorCode().equals("200")) {
                        // With an empty list no adapter is set. selectedPayType then stays null,
                        // and the pay button keeps asking for a pay method.
                        if (applyTypes.getData().size() > 0) {
                            ApplyTypeAdapter applyTypeAdapter = new ApplyTypeAdapter();
                            applyTypeList.setAdapter(applyTypeAdapter);
                            applyTypeList.setLayoutManager(new LinearLayoutManager(ShopOrderDetailActivity.this));

                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                Log.e("TAGresponse", result);
            }
        }, this);
    }


    /**
     * Posts RemindLogist to LOGISTICS_URL for this order. On "200" the data text is put into the
     * minutes message on deleteText; for example "30" gives "请在30分钟后提醒发货". On "404" the server
     * text is shown.
     */
    private void remindLogistics() {
        PackageManager pm = this.getPackageManager();
        // 得到版本信息
        appVersion = "1.0";
        try {
            PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(), 0);
            appVersion = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl ni = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "RemindLogist");
        params.put("OrderNm_ID", orderDetail.getID());
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);
        Log.e("addressActivity=params", "" + params);
        ni.postNetValue(AppConfig.LOGISTICS_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("RemindLogist=", "" + result);
                    if (result != null) {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getString("errorCode").equals("200")) {
                            ToastUtils.showToast(ShopOrderDetailActivity.this, "提醒卖家发货成功");
                            deleteText.setText("请在" + obj.getString("data") + "分钟后提醒发货");
                        } else if (obj.getString("errorCode").equals("404")) {
                            ToastUtils.showToast(ShopOrderDetailActivity.this, obj.getString("data"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                Log.e("TAGresponse", "" + result);
            }
        }, this);
    }

    /**
     * Confirmation dialog for receipt. Only the confirm button calls confirmReceipt; cancel just
     * closes the dialog.
     */
    public void showConfirmReceiptDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_update);
        TextView hintText = (TextView) window.findViewById(R.id.tv_hint);
        hintText.setText("是否确认收货");
        TextView confirmText = (TextView) window.findViewById(R.id.tv_confirm);
        confirmText.setText("确认");
        View cancelText = window.findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    confirmReceipt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Posts CommitPackage for this order to ORDER_URL. On "200" it shows the server text and
     * reloads, so the screen switches to whatever state the server now reports.
     */
    private void confirmReceipt() {
        PackageManager pm = this.getPackageManager();
        // 得到版本信息
        appVersion = "1.0";
        try {
            PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(), 0);
            appVersion = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl ni = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "CommitPackage");
        params.put("OrderNm_ID", orderDetail.getID());
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));

        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);
        Log.e("addressActivity=params", "" + params);
        ni.postNetValue(AppConfig.ORDER_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("addressActivity=delete", "" + result);
                    if (result != null) {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getString("errorCode").equals("200")) {
                            ToastUtils.showToast(ShopOrderDetailActivity.this, obj.getString("data"));
                            loadOrderDetail();
                        } else if (obj.getString("errorCode").equals("404")) {
                            ToastUtils.showToast(ShopOrderDetailActivity.this, obj.getString("data"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                Log.e("TAGresponse", "" + result);
            }
        }, this);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * This lets the Alipay worker thread hand its result back for toasts and finish().
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Alipay result posted by payByAlipay
                case 1002:
                    // PayResult splits the raw string returned by PayTask.pay; only its
                    // resultStatus decides the outcome here.
                    PayResult payResult = new PayResult(msg.obj.toString());
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success shows a toast and closes the detail screen.
                        Toast.makeText(ShopOrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {

                        } else {
                            // Reached by every status other than "9000" and "6001". "6001" shows
                            // nothing and leaves the screen open.
                            Toast.makeText(ShopOrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result string
     * is posted to handler as message 1002.
     */
    private void payByAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ShopOrderDetailActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = 1002;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Asks MALL_URL for the Alipay order string for this order. On "200" its data is passed to
     * payByAlipay.
     */
    private void requestAlipayOrder(String orderId) {
        NetModelImpl ni = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("op", "GetAliPayOrderInfo");
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("OrderNm_ID", orderId);
        params.put("version", appVersion);

        params.put("lang", "" + ((getResources().getConfiguration().locale.getCountry().equals("CN")) ? "zh" : "en"));

        params.put("APPType", "android");

        params.put("PlantType", "0");
        params.put("isSign", "");

        ni.postNetValue(AppConfig.MALL_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAGresponse", result);
                try {
                    Status status = new Gson().fromJson(result, Status.class);
                    if (status != null && status.getErrorCode().equals("200")) {
                        payByAlipay(status.getData());
                    } else {
                        // On a non-200 reply, shows the server's data text, or "支付失败" when Gson
                        // returned null.
                        Toast.makeText(ShopOrderDetailActivity.this, "" + (status != null ? status.getData() : "支付失败"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                // Request failures are both logged and shown to the user as "支付失败".
                Log.e("TAGresponse", result);
                Toast.makeText(ShopOrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    /**
     * Asks WX_PAY_URL for WeChat prepay parameters through OkHttpUtils directly rather than
     * NetModelImpl, so errors arrive through onError(Request, Exception).
     */
    private void requestWxPayOrder(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetWxPayOrderInfo");
        params.put("OrderNm_ID", orderId);
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("version", appVersion);

        params.put("lang", "" + ((getResources().getConfiguration().locale.getCountry().equals("CN")) ? "zh" : "en"));

        params.put("APPType", "android");

        params.put("PlantType", "0");

        OkHttpUtils.post().params(params).url(AppConfig.WX_PAY_URL).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ShopOrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response) {
                Log.e("TAGresponse", "" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // errorCode is checked with JSONObject first. Only on "200" is the body parsed
                    // again as WxpayBean and handed to launchWxPay; otherwise the data text is
                    // shown. A body that is not JSON or lacks errorCode is only logged.
                    if (obj.getString("errorCode").equals("200")) {
                        WxpayBean wxpay = new Gson().fromJson(response, WxpayBean.class);
                        launchWxPay(wxpay);
                    } else {
                        ToastUtils.showToast(ShopOrderDetailActivity.this, "" + obj.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a WeChat PayReq from the prepay data and sends it to the WeChat app. The method does
     * not wait for a result, and nothing in it finishes the activity.
     */
    private void launchWxPay(WxpayBean wxpay) {
        // Stored under "wxType" before the request is sent; this class never reads it back.
        SPUtils.setPrefString(this, "wxType", "shoporderapply");
        try {
            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = wxpay.getData().getPartnerid();
            request.prepayId = wxpay.getData().getPrepayid();
            // packageValue is the fixed "Sign=WXPay" that WeChat app payment requests carry. The
            // other fields are copied from the server's prepay data.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = wxpay.getData().getNoncestr();
            request.timeStamp = wxpay.getData().getTimeStamp();
            request.sign = wxpay.getData().getSign();
            // createWXAPI and registerApp use the same app id as request.appId.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            msgApi.registerApp("YOUR_WECHAT_APP_ID");
            msgApi.sendReq(request);
        } catch (Exception e) {
            // Missing prepay data or any SDK exception is only logged; no message reaches the
            // user.
            e.printStackTrace();
        }
    }

    /**
     * Dispatches the fixed views wired in bindClickListeners. The contact buttons read
     * orderDetail, so they act on the last loaded order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_trans:
                // Compares the flags for equality, not as a bit test. With exactly
                // FLAG_ACTIVITY_NEW_TASK, the main screen is started before finishing; NEW_TASK
                // combined with any other flag skips that step.
                if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
                    startActivity(new Intent(ShopOrderDetailActivity.this, NewMainActivity.class));
                }
                finish();
                break;
            case R.id.iv_mobile:
                callPhone(orderDetail.get收货人_手机号码());
                break;
            case R.id.iv_msg:
                // openMsgChat and openVoiceChat take their two ids in opposite order, so both
                // calls here open the chat with "m_" plus Member_ID.
                openMsgChat(orderDetail.getMember_ID(), orderDetail.getMember_ID_Parent());
                break;
            case R.id.iv_voice:
                openVoiceChat(orderDetail.getMember_ID_Parent(), orderDetail.getMember_ID());
                break;
            case R.id.tv_order_delete:
                // The label decides: only "取消订单" or "删除订单" opens the dialog. While the view shows
                // the reminder or package texts, a tap routed here does nothing.
                if (deleteText.getText().toString().equals("取消订单") || deleteText.getText().toString().equals("删除订单")) {
                    showCancelOrderDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters from EventBus to match the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so finish() can be called directly.
     * Any message text other than "paySuccessshopOrder" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event.getMessage().equals("paySuccessshopOrder")) {
            finish();
        }
    }

    /**
     * Confirmation dialog for deleteOrder, used for both the "取消订单" and "删除订单" labels. The confirm
     * button keeps its text from the layout.
     */
    public void showCancelOrderDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_update);
        TextView updateContentText = (TextView) window.findViewById(R.id.tv_hint);
        updateContentText.setText("确定取消该订单吗？");
        TextView updateText = (TextView) window.findViewById(R.id.tv_confirm);
        window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    deleteOrder();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        dialog.show();
    }

    /**
     * Posts OrderNmDel with type "1" to MALL_URL for this order. On "200" the server text is shown
     * and the screen closes without reloading. On "404" only the text is shown.
     */
    private void deleteOrder() {
        PackageManager pm = this.getPackageManager();
        // 得到版本信息
        appVersion = "1.0";
        try {
            PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(), 0);
            appVersion = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl ni = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "OrderNmDel");
        params.put("ID", "" + orderDetail.getID());
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        if ("0".equals("1"))
            params.put("Member_ID_Parent", SPUtils.getPrefString(this, "PARENT_ID", ""));

        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("type", "1");
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("lang", "" + ((getResources().getConfiguration().locale.getCountry().equals("CN")) ? "zh" : "en"));

        params.put("APPType", "android");

        params.put("PlantType", "0");
        params.put("version", appVersion);
        Log.e("deleteOrderNum=params", "" + params);
        ni.postNetValue(AppConfig.MALL_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("deleteOrderNum=delete", "" + result);
                    if (result != null) {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getString("errorCode").equals("200")) {
                            ToastUtils.showToast(ShopOrderDetailActivity.this, obj.getString("data"));
                            finish();
                        } else if (obj.getString("errorCode").equals("404")) {
                            ToastUtils.showToast(ShopOrderDetailActivity.this, obj.getString("data"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                Log.e("TAGresponse", "" + result);
            }
        }, this);
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. An empty number shows a toast instead of opening the dialer.
     */
    private void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (phone.equals("")) {
            Log.e("CustomerDetails", "获取用户手机号失败");
            ToastUtils.showToast(ShopOrderDetailActivity.this, "获取用户手机号失败");
        } else {
            startActivity(intent);
        }
    }

    /**
     * The C2C chat peer is "m_" followed by member_id, the second parameter here.
     */
    private void openVoiceChat(String member_id_Parent, String member_id) {
        ChatActivity.launchChat(this, "m_" + (!"0".equals("1") ? member_id : member_id_Parent), TIMConversationType.C2C);
    }

    /**
     * Uses the same peer-id rule as openVoiceChat, but member_id is the first parameter here.
     */
    private void openMsgChat(String member_id, String member_idParent) {
        ChatActivity.launchChat(this, "m_" + (!"0".equals("1") ? member_id : member_idParent), TIMConversationType.C2C);
    }

    /**
     * Only RESULT_OK triggers a reload. Code 1 comes from the refund and return screens started by
     * ProductAdapter, and commentRequestCode from the comment screen. Any other code, or a
     * cancelled result, leaves the screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    loadOrderDetail();
                    break;
                case commentRequestCode:
                    loadOrderDetail();
                    break;
            }
        }
    }

    /**
     * Binds every view field by id. It needs setContentView to have run, and loadOrderDetail's
     * callback writes many of these fields.
     */
    private void initViews() {
        titleLayout = (AutoLinearLayout) findViewById(R.id.relative_title_trans);
        backImage = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitleText = (TextView) findViewById(R.id.tv_transparent);
        scrollView = (ScrollView) findViewById(R.id.sc);
        orderStateText = (TextView) findViewById(R.id.tv_order_state);
        itemLayout = (AutoRelativeLayout) findViewById(R.id.rl_item);
        addressImage = (ImageView) findViewById(R.id.iv_address);
        addressKeyText = (TextView) findViewById(R.id.tv_gsp_key);
        receiverNameText = (TextView) findViewById(R.id.tv_gsp_name);
        receiverKeyText = (TextView) findViewById(R.id.tv_gsaddress_key);
        addressText = (TextView) findViewById(R.id.tv_gsaddress_content);
        orderDetailList = (RecyclerView) findViewById(R.id.recycle_order_detail);
        goodsCountText = (TextView) findViewById(R.id.tv_goods_count);
        totalMoneyText = (TextView) findViewById(R.id.tv_total_money);
        fareText = (TextView) findViewById(R.id.tv_fare);
        payTypeText = (TextView) findViewById(R.id.tv_pay_type);
        payTimeText = (TextView) findViewById(R.id.tv_pay_time);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        beginTimeText = (TextView) findViewById(R.id.tv_begin_time);
        msgImage = (ImageView) findViewById(R.id.iv_msg);
        voiceImage = (ImageView) findViewById(R.id.iv_voice);
        mobileImage = (ImageView) findViewById(R.id.iv_mobile);
        payStateText = (TextView) findViewById(R.id.tv_pay_state);
        deleteText = (TextView) findViewById(R.id.tv_order_delete);
        detailText = (TextView) findViewById(R.id.tv_detail);
        payTimeLabelText = (TextView) findViewById(R.id.tv_pay_time1);
        orderStateImage = (ImageView) findViewById(R.id.iv_orderNum_state);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        contentLayout = (AutoLinearLayout) findViewById(R.id.ll_layout);
        applyTypeList = (RecyclerView) findViewById(R.id.rv_apply_type);
        applyTypeLayout = (AutoLinearLayout) findViewById(R.id.ll_apply_type);
        applyTimeLayout = (AutoLinearLayout) findViewById(R.id.ll_apply_time);
        divider = findViewById(R.id.view);
        bottomLayout = (AutoRelativeLayout) findViewById(R.id.rl_layout);
    }

    /**
     * Uses the same exit path as the back icon in onClick, including the flag-equality check.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
            startActivity(new Intent(ShopOrderDetailActivity.this, NewMainActivity.class));
        }
        finish();
    }

    /**
     * Password dialog for a balance payment of the given order.
     */
    private void showBalancePayDialog(final String orderId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pay_secret);
        Window window = dialog.getWindow();

        View btnSure = window.findViewById(R.id.dialog_sure);
        View btnCancel = window.findViewById(R.id.dialog_cancel);
        final EditText passwordEdit = (EditText) window.findViewById(R.id.et_password);
        btnSure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes before the input is checked. An empty password therefore shows
                // a toast, and the user must tap pay again to reopen the dialog.
                dialog.dismiss();
                if (passwordEdit.getText().toString().length() > 0) {
                    balancePay(passwordEdit.getText().toString(), orderId);
                } else {
                    ToastUtils.showToast(ShopOrderDetailActivity.this, "请输入登录密码");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void balancePay(String password, String orderId) {
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "BalancePay");
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("OrderNm_ID", "" + orderId);
        // The password is sent as its MD5 digest under "P", not as typed.
        params.put("P", "" + MD5.toMD5(password));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);
        impl.postNetValue(AppConfig.BALANCE_PAY_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("BalancePay", "" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // On "200" the order list opens at position 1 and this screen finishes.
                    if (obj.getString("errorCode").equals("200")) {
                        startActivity(new Intent(ShopOrderDetailActivity.this, ShopOrderListActivity.class)
                                .putExtra("position", 1));
                        finish();
                    }
                    // The server's data text is shown for every parsed reply, success or failure.
                    // A body that is not JSON is only logged.
                    ToastUtils.showToast(ShopOrderDetailActivity.this, "" + obj.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                Log.e("BalancePay", "" + result);
            }
        }, this);
    }

    /**
     * One row per shop in orderDetail.getData(): the shop name, its contact buttons, and a nested
     * product list for that shop.
     */
    class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(ShopOrderDetailActivity.this)
                    .inflate(R.layout.recycler_item_shop_order_detail, parent, false);
            return new ShopViewHolder(itemView);
        }

        /**
         * Each bind creates a ProductAdapter with this position, so the nested list shows this
         * shop's products. The click listeners capture position and read orderDetail when clicked.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ShopViewHolder shopViewHolder = (ShopViewHolder) holder;

            products = orderDetail.getData().get(position).getProducts();
            shopViewHolder.shopNameText.setText(orderDetail.getData().get(position).getSite_title());

            ProductAdapter productAdapter = new ProductAdapter(position);
            shopViewHolder.productList.setAdapter(productAdapter);
            shopViewHolder.productList.setLayoutManager(new LinearLayoutManager(ShopOrderDetailActivity.this));
            // Opens the shop page, passing the shop's Account_ID as "mAccountIdAdmin".
            shopViewHolder.shopNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopOrderDetailActivity.this, HisShopActivity.class);
                    intent.putExtra("mAccountIdAdmin", orderDetail.getData().get(position).getAccount_ID() + "");
                    startActivity(intent);
                }
            });
            // Both chat buttons reach the shop's Member_ID_admin: openMsgChat takes it as its
            // first argument and openVoiceChat as its second, matching the argument each method
            // uses.
            shopViewHolder.msgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMsgChat(orderDetail.getData().get(position).getMember_ID_admin(), orderDetail.getData().get(position).getMember_ID_Parent());
                }
            });
            // Dials the shop's Shop_tel. An empty value shows the toast in callPhone instead.
            shopViewHolder.mobileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone(orderDetail.getData().get(position).getShop_tel());

                }
            });
            shopViewHolder.voiceImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVoiceChat(orderDetail.getData().get(position).getMember_ID_Parent(), orderDetail.getData().get(position).getMember_ID_admin());
                }
            });
        }

        /**
         * The shop count comes straight from orderDetail, which is set before this adapter is
         * attached.
         */
        @Override
        public int getItemCount() {
            return orderDetail.getData().size();
        }

        /**
         * Looks up the row's views once. The ids are resolved inside the inflated shop row, so
         * iv_msg here is the shop's button, not the header's.
         */
        class ShopViewHolder extends RecyclerView.ViewHolder {
            private TextView shopNameText;
            private ImageView msgImage;
            private RecyclerView productList;
            private ImageView mobileImage;
            private ImageView voiceImage;

            public ShopViewHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                shopNameText = (TextView) itemView.findViewById(R.id.tv_shop_name);
                msgImage = (ImageView) itemView.findViewById(R.id.iv_msg);
                productList = (RecyclerView) itemView.findViewById(R.id.recycler);
                mobileImage = (ImageView) itemView.findViewById(R.id.iv_mobile);
                voiceImage = (ImageView) itemView.findViewById(R.id.iv_voice);
            }
        }
    }

    /**
     * Lists the products of one shop, chosen by the index given at construction. Besides image,
     * name, spec, price, count and fare, each row gets a state label and up to two buttons,
     * packageStateText and refundText. These are chosen from the order state and the product's own
     * counters and Int_state.
     */
    class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Index into orderDetail.getData(), fixed for this adapter's lifetime.
         */
        private int shopIndex;

        public ProductAdapter(int index) {
            shopIndex = index;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(ShopOrderDetailActivity.this)
                    .inflate(R.layout.recycler_item_order_detail_shop, parent, false);
            return new ProductViewHolder(itemView);
        }

        /**
         * Fills one product row, then picks labels and buttons by order state: "20"/"30" before
         * shipment, and "50" and "60" after completion. In other states only the product fields
         * are filled.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // Read fresh at bind time, so the click listeners below use the list from the response
            // that was current when the row was bound.
            final List<ShopOrderDetailBean.Products> products = orderDetail.getData().get(shopIndex).getProducts();
            GlideUtils.loadPic(ShopOrderDetailActivity.this, products.get(position).get商品主图(), productViewHolder.goodsImage);
            productViewHolder.goodsNameText.setText(products.get(position).get商品名称());
            productViewHolder.specText.setText(products.get(position).getModel_Value_str());
            productViewHolder.priceText.setText("￥" + products.get(position).get销售价());
            productViewHolder.countText.setText("x " + products.get(position).getNum());
            // Uses the same free-shipping rule as the order: only the text "0.00" shows "免邮".
            if (orderDetail.getData().get(shopIndex).getProducts().get(position).get运费().equals("0.00")) {
                productViewHolder.productFareText.setText("免邮");
            } else {
                productViewHolder.productFareText.setText("运费:￥" + products.get(position).get运费());
            }
            // Tapping the row opens the product page by Product_ID.
            productViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopOrderDetailActivity.this, ShopDetailActivity.class);
                    intent.putExtra("id", products.get(position).getProduct_ID() + "");
                    startActivity(intent);
                }
            });


            // These are the decision inputs: Num_发货 and Num_已退, each compared with "0", the order
            // state, and the product's Int_state code.
            String numDeliver = products.get(position).getNum_发货();
            String numReturn = products.get(position).getNum_已退();
            String orderNumState = orderDetail.getOrderNm_state_ID();
            String intState = orderDetail.getData().get(shopIndex).getProducts().get(position).getInt_state();

            // In states "20"/"30", a non-zero Num_发货 shows "已发货" with a tracking button.
            // Otherwise, a Num_已退 of "0" offers a refund; any other Num_已退 picks from Int_state:
            // "-1" is pending with a withdraw button, "-2" is refunded, and "0" is rejected with a
            // new refund button. Example: Num_发货 "0", Num_已退 "1" and Int_state "-1" give "退款申请中"
            // and "撤销申请".
            if (orderNumState.equals("20") || orderNumState.equals("30")) {
                productViewHolder.stateText.setVisibility(View.VISIBLE);
                if (!numDeliver.equals("0")) {
                    productViewHolder.stateText.setText("已发货");
                    productViewHolder.packageStateText.setVisibility(View.VISIBLE);
                    AutoRelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams) productViewHolder.packageStateText.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_package_state);
                    productViewHolder.packageStateText.setLayoutParams(layoutParams);
                    // Tracking is per order, so every shipped product opens the same package
                    // screen.
                    productViewHolder.packageStateText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(ShopOrderDetailActivity.this, PackageDetailActivity.class)
                                    .putExtra("orderID", orderDetail.getID() + ""));
                        }
                    });
                } else {
                    if (numReturn.equals("0")) {
                        productViewHolder.stateText.setText("未发货");
                        productViewHolder.refundText.setVisibility(View.VISIBLE);
                        productViewHolder.refundText.setText("申请退款");
                        productViewHolder.refundText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //申请退款
                                Intent applyIntent = new Intent(ShopOrderDetailActivity.this, BuyerRefundActivity.class);
                                applyIntent.putExtra("orderId", orderDetail.getID());
                                applyIntent.putExtra("Shops", (Serializable) orderDetail.getData().get(shopIndex));
                                applyIntent.putExtra("products", (Serializable) products.get(position));
                                // A state of "0" marks a refund before shipment; the return
                                // branches below send "1". Request code 1 makes onActivityResult
                                // reload on RESULT_OK.
                                applyIntent.putExtra("state", "0");
                                startActivityForResult(applyIntent, 1);
                            }
                        });
                    } else if (products.get(position).getInt_state().equals("-1")) {
                        productViewHolder.stateText.setText("退款申请中");
                        productViewHolder.refundText.setVisibility(View.VISIBLE);
                        productViewHolder.refundText.setText("撤销申请");
                        productViewHolder.refundText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //撤消申请
                                showCancelApplyDialog(products.get(position).getProduct_ID(), products.get(position).getRefundID());
                            }
                        });
                    } else if (orderDetail.getData().get(shopIndex).getProducts().get(position).getInt_state().equals("-2")) {
                        productViewHolder.stateText.setText("已退款");
                    } else if (orderDetail.getData().get(shopIndex).getProducts().get(position).getInt_state().equals("0")) {
                        productViewHolder.stateText.setText("已驳回");
                        productViewHolder.refundText.setVisibility(View.VISIBLE);
                        productViewHolder.refundText.setText("申请退款");
                        productViewHolder.refundText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //申请退款
                                Intent applyIntent = new Intent(ShopOrderDetailActivity.this, BuyerRefundActivity.class);
                                applyIntent.putExtra("orderId", orderDetail.getID());
                                applyIntent.putExtra("Shops", (Serializable) orderDetail.getData().get(shopIndex));
                                applyIntent.putExtra("products", (Serializable) products.get(position));
                                applyIntent.putExtra("state", "0");
                                startActivityForResult(applyIntent, 1);
                            }
                        });
                    }
                }
            } else if (orderNumState.equals("50")) {
                // State "50": a Num_已退 of "0" offers both a return button and a comment button.
                // Otherwise the label and buttons follow Int_state ("-1" to "-5", or "0").
                productViewHolder.packageStateText.setVisibility(View.VISIBLE);
                productViewHolder.stateText.setVisibility(View.VISIBLE);
                productViewHolder.stateText.setText("已完成");
                if (numReturn.equals("0")) {
                    productViewHolder.packageStateText.setText("申请退货");
                    productViewHolder.packageStateText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //申请退货
                            Intent applyIntent = new Intent(ShopOrderDetailActivity.this, BuyerRefundActivity.class);
                            applyIntent.putExtra("orderId", orderDetail.getID());
                            applyIntent.putExtra("Shops", (Serializable) orderDetail.getData().get(shopIndex));
                            applyIntent.putExtra("products", (Serializable) products.get(position));
                            applyIntent.putExtra("state", "1");
                            startActivityForResult(applyIntent, 1);
                        }
                    });
                    productViewHolder.refundText.setVisibility(View.VISIBLE);
                    // An IsEvaluated of "1" turns the comment button into a grey "已评价" label with
                    // no background. Any other value offers "评价".
                    if (products.get(position).getIsEvaluated().equals("1")) {
                        productViewHolder.refundText.setText("已评价");
                        productViewHolder.refundText.setTextColor(Color.parseColor("#ff979797"));
                        productViewHolder.refundText.setBackground(null);
                    } else {
                        productViewHolder.refundText.setText("评价");
                        productViewHolder.refundText.setTextColor(Color.WHITE);
                        productViewHolder.refundText.setBackgroundResource(R.drawable.dfk);
                        productViewHolder.refundText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent commentIntent = new Intent(ShopOrderDetailActivity.this, AddMallCommentActivity.class);
                                commentIntent.putExtra("orderId", orderDetail.getData().get(shopIndex).getProducts().get(position).getOrderNm_product_ID());
                                commentIntent.putExtra("Products", (Serializable) orderDetail.getData().get(shopIndex).getProducts().get(position));
                                // commentRequestCode lets onActivityResult reload after the
                                // comment screen returns RESULT_OK. That screen receives the
                                // product's OrderNm_product_ID as "orderId".
                                startActivityForResult(commentIntent, commentRequestCode);
                            }
                        });
                    }
                } else {
                    // Int_state codes map to labels: "-1" 退款申请中, "-2" 已退款, "-3" 退货申请中 with a
                    // withdraw button, "-4" 已退货退款, "-5" 等待卖家确认收货, and "0" 已驳回 with a new return
                    // button. Codes "-2", "-4" and "-5" hide both buttons.
                    productViewHolder.stateText.setVisibility(View.VISIBLE);
                    if (orderDetail.getData().get(shopIndex).getProducts().get(position).getInt_state().equals("-1")) {
                        productViewHolder.stateText.setText("退款申请中");
                    } else if (orderDetail.getData().get(shopIndex).getProducts().get(position).getInt_state().equals("-2")) {
                        productViewHolder.stateText.setText("已退款");
                        productViewHolder.packageStateText.setVisibility(View.GONE);
                        productViewHolder.refundText.setVisibility(View.GONE);
                    } else if (orderDetail.getData().get(shopIndex).getProducts().get(position).getInt_state().equals("-3")) {
                        productViewHolder.stateText.setText("退货申请中");
                        productViewHolder.packageStateText.setVisibility(View.GONE);
                        productViewHolder.refundText.setVisibility(View.VISIBLE);
                        productViewHolder.refundText.setText("撤销申请");
                        productViewHolder.refundText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //撤消申请
                                showCancelApplyDialog(products.get(position).getProduct_ID(), products.get(position).getRefundID());
                            }
                        });
                    } else if (orderDetail.getData().get(shopIndex).getProducts().get(position).getInt_state().equals("-4")) {
                        productViewHolder.stateText.setText("已退货退款");
                        productViewHolder.packageStateText.setVisibility(View.GONE);
                        productViewHolder.refundText.setVisibility(View.GONE);
                    } else if (orderDetail.getData().get(shopIndex).getProducts().get(position).getInt_state().equals("-5")) {
                        productViewHolder.stateText.setText("等待卖家确认收货");
                        productViewHolder.packageStateText.setVisibility(View.GONE);
                        productViewHolder.refundText.setVisibility(View.GONE);
                    } else if (orderDetail.getData().get(shopIndex).getProducts().get(position).getInt_state().equals("0")) {
                        productViewHolder.stateText.setText("已驳回");
                        productViewHolder.refundText.setVisibility(View.VISIBLE);
                        productViewHolder.refundText.setText("申请退货");
                        productViewHolder.refundText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //申请退货
                                Intent applyIntent = new Intent(ShopOrderDetailActivity.this, BuyerRefundActivity.class);
                                applyIntent.putExtra("orderId", orderDetail.getID());
                                applyIntent.putExtra("Shops", (Serializable) orderDetail.getData().get(shopIndex));
                                applyIntent.putExtra("products", (Serializable) orderDetail.getData().get(shopIndex).getProducts().get(position));
                                applyIntent.putExtra("state", "1");
                                startActivityForResult(applyIntent, 1);
                            }
                        });
                    }
                }
            } else if (orderNumState.equals("60")) {
                // State "60" follows the same Int_state mapping as "50", but when Num_已退 is "0" it
                // offers only the return button, with no comment button.
                if (numReturn.equals("0")) {
                    productViewHolder.packageStateText.setVisibility(View.VISIBLE);
                    productViewHolder.stateText.setText("已完成");
                    productViewHolder.packageStateText.setText("申请退货");

                    AutoRelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams) productViewHolder.packageStateText.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_package_state);
                    productViewHolder.packageStateText.setLayoutParams(layoutParams);

                    productViewHolder.packageStateText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //申请退货
                            Intent applyIntent = new Intent(ShopOrderDetailActivity.this, BuyerRefundActivity.class);
                            applyIntent.putExtra("orderId", orderDetail.getID());
                            applyIntent.putExtra("Shops", (Serializable) orderDetail.getData().get(shopIndex));
                            applyIntent.putExtra("products", (Serializable) products.get(position));
                            applyIntent.putExtra("state", "1");
                            startActivityForResult(applyIntent, 1);
                        }
                    });
                } else {
                    if (orderDetail.getData().get(shopIndex).getProducts().get(position).getInt_state().equals("-1")) {
                        productViewHolder.stateText.setText("退款申请中");
                    } else if (orderDetail.getData().get(shopIndex).getProducts().get(position).getInt_state().equals("-2")) {
                        productViewHolder.stateText.setText("已退款");
                        productViewHolder.packageStateText.setVisibility(View.GONE);
                        productViewHolder.refundText.setVisibility(View.GONE);
                    } else if (orderDetail.getData().get(shopIndex).getProducts().get(position).getInt_state().equals("-3")) {
                        productViewHolder.stateText.setText("退货申请中");
                        productViewHolder.packageStateText.setVisibility(View.GONE);
                        productViewHolder.refundText.setVisibility(View.VISIBLE);
                        productViewHolder.refundText.setText("撤销申请");
                        productViewHolder.refundText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //撤消申请
                                showCancelApplyDialog(products.get(position).getProduct_ID(), products.get(position).getRefundID());
                            }
                        });
                    } else if (orderDetail.getData().get(shopIndex).getProducts().get(position).getInt_state().equals("-4")) {
                        productViewHolder.stateText.setText("已退货退款");
                        productViewHolder.packageStateText.setVisibility(View.GONE);
                        productViewHolder.refundText.setVisibility(View.GONE);
                    } else if (orderDetail.getData().get(shopIndex).getProducts().get(position).getInt_state().equals("-5")) {
                        productViewHolder.stateText.setText("等待卖家确认收货");
                        productViewHolder.packageStateText.setVisibility(View.GONE);
                        productViewHolder.refundText.setVisibility(View.GONE);
                    } else if (orderDetail.getData().get(shopIndex).getProducts().get(position).getInt_state().equals("0")) {
                        productViewHolder.stateText.setText("已驳回");
                        productViewHolder.refundText.setVisibility(View.VISIBLE);
                        productViewHolder.refundText.setText("申请退货");
                        productViewHolder.refundText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //申请退货
                                Intent applyIntent = new Intent(ShopOrderDetailActivity.this, BuyerRefundActivity.class);
                                applyIntent.putExtra("orderId", orderDetail.getID());
                                applyIntent.putExtra("Shops", (Serializable) orderDetail.getData().get(shopIndex));
                                applyIntent.putExtra("products", (Serializable) orderDetail.getData().get(shopIndex).getProducts().get(position));
                                applyIntent.putExtra("state", "1");
                                startActivityForResult(applyIntent, 1);
                            }
                        });
                    }
                }
            }

        }

        /**
         * Returns the product count of this shop in the current orderDetail.
         */
        @Override
        public int getItemCount() {
            return orderDetail.getData().get(shopIndex).getProducts().size();
        }

        /**
         * Holds the row views. packageStateText and refundText are the two buttons whose text and
         * action change with the state.
         */
        class ProductViewHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout itemLayout;
            private ImageView goodsImage;
            private TextView goodsNameText;
            private TextView specText;
            private TextView priceText;
            private TextView productFareText;
            private TextView countText;
            private TextView packageStateText;
            private TextView stateText;
            private TextView refundText;

            public ProductViewHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.relativeLayout);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
                goodsNameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
                specText = (TextView) itemView.findViewById(R.id.tv_guige);
                priceText = (TextView) itemView.findViewById(R.id.tv_price);
                productFareText = (TextView) itemView.findViewById(R.id.tv_fare);
                countText = (TextView) itemView.findViewById(R.id.tv_count);
                packageStateText = (TextView) itemView.findViewById(R.id.tv_package_state);
                stateText = (TextView) itemView.findViewById(R.id.tv_state);
                refundText = (TextView) itemView.findViewById(R.id.tv_refund);
            }
        }

    }

    /**
     * Pay-method rows with checkboxes kept to one selection. Its result is selectedPayType, which
     * the pay button reads.
     */
    class ApplyTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(ShopOrderDetailActivity.this)
                    .inflate(R.layout.apply_type_item, parent, false);
            return new ApplyTypeViewHolder(itemView);
        }


        /**
         * Binds one method: row 0 starts checked and selected, and the balance row shows the
         * balance and is disabled when it cannot cover totalAmount.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ApplyTypeViewHolder applyTypeViewHolder = (ApplyTypeViewHolder) holder;
            // The position tag lets the listener tell its own box apart from the others in
            // applyCheckBoxes.
            applyTypeViewHolder.checkBox.setTag(position);

            // Appended on each bind, in bind order.
            applyCheckBoxes.add(applyTypeViewHolder.checkBox);
            if (position == 0) {
                applyTypeViewHolder.checkBox.setChecked(true);
                selectedPayType = applyTypes.getData().get(position).getSystem_Class_ID();
            }
            applyTypeViewHolder.nameText.setText(applyTypes.getData().get(position).getPayName());
            GlideUtils.loadPic(ShopOrderDetailActivity.this, applyTypes.getData().get(position).getPic(), applyTypeViewHolder.iconImage);
            // Balance is parsed for every row, not only the balance row, so each row needs a
            // numeric Balance string. A non-numeric value throws NumberFormatException.
            double balance = Double.valueOf(applyTypes.getData().get(position).getBalance());
            // Example: a balance of 50.0 against a totalAmount of 99.0 makes the "23" row
            // unclickable and unchecked, and if it is row 0 the default choice is cleared to null.
            // With a balance of 120.0 the row is clickable and checked.
            if (applyTypes.getData().get(position).getSystem_Class_ID().equals("23")) {
                applyTypeViewHolder.balanceText.setVisibility(View.VISIBLE);
                applyTypeViewHolder.balanceText.setText("" + balance);
                if (balance < totalAmount) {
                    applyTypeViewHolder.checkBox.setClickable(false);
                    applyTypeViewHolder.checkBox.setChecked(false);
                    if (position == 0) {
                        selectedPayType = null;
                    }
                    applyTypeViewHolder.nameText.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    applyTypeViewHolder.checkBox.setClickable(true);
                    applyTypeViewHolder.checkBox.setChecked(true);
                }
            } else {
                applyTypeViewHolder.balanceText.setVisibility(View.GONE);
            }
            // Keeps one box checked. Checking a box unchecks the rest, and each box that was
            // checked fires its own listener; then the first checked box in applyCheckBoxes sets
            // selectedPayType, or "" if none is checked. Example: rows 0 to 2 with row 0 checked;
            // checking row 2 unchecks row 0, and the scan finds row 2's System_Class_ID.
            applyTypeViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isChecked()) {
                        for (int i = 0; i < applyCheckBoxes.size(); i++) {
                            if (!(applyCheckBoxes.get(i).getTag().toString()
                                    .equals(position + ""))) {
                                applyCheckBoxes.get(i).setChecked(false);
                            }
                        }
                        for (int j = 0; j < applyCheckBoxes.size(); j++) {
                            if (applyCheckBoxes.get(j).isChecked()) {
                                selectedPayType = applyTypes.getData().get(j).getSystem_Class_ID();
                                break;
                            } else {
                                selectedPayType = "";
                            }
                        }
                    } else {
                        // Unchecking re-runs the same scan. Unchecking the only checked box leaves
                        // "", and the pay button then does nothing.
                        for (int j = 0; j < applyCheckBoxes.size(); j++) {
                            if (applyCheckBoxes.get(j).isChecked()) {
                                selectedPayType = applyTypes.getData().get(j).getSystem_Class_ID();
                                break;
                            } else {
                                selectedPayType = "";
                            }
                        }
                    }
                }
            });
        }

        /**
         * Row count from the last pay-method response. The adapter is only attached when this is
         * above zero.
         */
        @Override
        public int getItemCount() {
            return applyTypes.getData().size();
        }

        /**
         * Row views for one pay method. balanceText is shown only for the balance row.
         */
        class ApplyTypeViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconImage;
            private TextView balanceText;
            private TextView nameText;
            private CheckBox checkBox;

            public ApplyTypeViewHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                iconImage = (ImageView) itemView.findViewById(R.id.iv_apply_icon);
                balanceText = (TextView) itemView.findViewById(R.id.tv_yu_e);
                nameText = (TextView) itemView.findViewById(R.id.tv_apply_name);
                checkBox = (CheckBox) itemView.findViewById(R.id.cb_apply);
            }
        }

    }
}
