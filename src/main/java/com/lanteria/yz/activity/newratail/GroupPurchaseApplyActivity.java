/*
 * Lets a user buy a chosen quantity of one product as a group purchase and pay for it by WeChat,
 * Alipay or account balance. The product id, unit price and account ids come from the launching
 * intent, and the allowed payment methods are loaded from the server into a single-choice checkbox
 * list. Total, coupon discount and payable amount live in fields that each quantity change, coupon
 * pick or Alipay cancellation recomputes and shows. Pressing pay submits an order, and the
 * returned order id is routed by the checked method's class id to a WeChat prepay request, a
 * balance password dialog, or an Alipay request whose result returns through a main-thread
 * Handler. Alipay success is detected in that Handler, WeChat success through an EventBus message
 * and balance success in the balance-pay response, and each opens another screen and finishes this
 * one.
 */
package com.lanteria.yz.activity.newratail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.ApplyTypeBean;
import com.lanteria.yz.moudel.PayResult;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.WxpayBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.BigDecimal;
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

public class GroupPurchaseApplyActivity extends Activity {

    private View viewZtl;
    private ImageView imgBackTrans;
    private TextView tvTransparent;
    private TextView tvGpName;
    private TextView tvGpPrice;
    private TextView tvAdd;
    private EditText etGpNum;
    private TextView tvJian;
    private TextView tvGpHeji;
    private TextView tvLabel12;
    private TextView tvGpYouhui;
    private ImageView ivImage5;
    private TextView tvApplyType;
    private AutoLinearLayout applyTypeLayout;
    private RecyclerView applyTypeList;
    private TextView tvBindPhone;
    private TextView tvApply;
    private ImageView imgDialog;
    private AutoRelativeLayout relativeTitleTrans;
    private String productId;
    private String productName;
    private String price;
    /**
     * Taken from the intent and only forwarded to the coupon picker; the server requests send
     * AppConfig.userGroupId instead, and accountId is treated the same way.
     */
    private String userGroupId;
    private String accountId;
    /**
     * From the "Account_ID_Current" extra; sent with both the payment-method lookup and the order
     * submission.
     */
    private String currentAccountId;
    /**
     * Set from the data of a successful order submission and passed as "ID" to PayDoneActivity on
     * Alipay or WeChat success.
     */
    private String orderId;
    /**
     * Filled in loadApplyTypes before any request is built; it falls back to "1.0" when the
     * package lookup fails.
     */
    private String appVersion;
    private ApplyTypeBean applyTypeBean;
    private ApplyTypeAdapter adapter;
    /**
     * System class id of the checked payment row; an empty string means nothing is checked, and
     * the pay button then refuses to submit.
     */
    private String payType = "";
    /**
     * Starts at 1 for each new screen; the minus button never takes it below 1.
     */
    private int quantity = 1;
    /**
     * Unit price times quantity, kept as a raw double and shown unrounded in tvGpHeji.
     */
    private double totalPrice = 0;
    /**
     * totalPrice minus couponMoney; it can go negative when the coupon exceeds the total, and the
     * displayed amount is clamped at zero in those paths.
     */
    private double payableAmount = 0;
    private double couponMoney = 0;
    private AutoRelativeLayout useCouponLayout;
    private AutoLinearLayout agreeLayout;
    private ImageView agreeCheckbox;
    /**
     * Sent as o2o_Account_CouponUsed_ID with the order; reset to empty when Alipay is cancelled or
     * the order request answers 503.
     */
    private String couponId = "";
    private boolean agreed = true;
    /**
     * The payable amount rounded half-up to two decimals and floored at zero, rewritten by each
     * recomputation.
     */
    private double payAmount = 0;

    /**
     * 支付宝支付结果处理
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    // PayResult parses the raw result string returned by PayTask.pay in
                    // startAliPay.
                    PayResult payResult = new PayResult(msg.obj.toString());
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(GroupPurchaseApplyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(GroupPurchaseApplyActivity.this, PayDoneActivity.class);
                        intent.putExtra("ID", orderId);
                        startActivity(intent);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 取消支付：清除优惠券并重新计算金额
                        couponId = "";
                        couponMoney = 0;
                        // With the coupon cleared, the payable amount equals the total: for total
                        // 20.0 and a former coupon of 5, payableAmount becomes 20.0 and the button
                        // reads 确认支付 ￥20.00.
                        payableAmount = (totalPrice - couponMoney);
                        // The double is converted through its string form before rounding half-up
                        // to two places, so 15.0 becomes 15.00 rather than picking up
                        // binary-fraction digits.
                        BigDecimal add = new BigDecimal(payableAmount + "").setScale(2, BigDecimal.ROUND_HALF_UP);
                        tvGpHeji.setText("￥ " + totalPrice);
                        if (add.compareTo(BigDecimal.ZERO) < 0) {
                            tvApply.setText("确认支付 ￥ 0.00");
                            payAmount = 0;
                        } else {
                            tvApply.setText("确认支付 ￥" + add);
                            payAmount = Double.valueOf(add + "");
                        }
                        // Rebinding the rows makes the balance row compare the user's balance
                        // against the current totalPrice again.
                        adapter.notifyDataSetChanged();
                        tvGpYouhui.setText("-￥" + new BigDecimal(couponMoney + "").setScale(2, BigDecimal.ROUND_HALF_UP));
                    } else {
                        Toast.makeText(GroupPurchaseApplyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Each onBindViewHolder call appends the bound checkbox; the selection listener walks this
     * list to keep one box checked and reads a list index as a data index.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_group_purchase_apply);
        // Registration here is matched by the unregister in onDestroy; it lets the WeChat success
        // message reach onEventMainThread.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        productId = intent.getStringExtra("ID");
        currentAccountId = intent.getStringExtra("Account_ID_Current");
        productName = intent.getStringExtra("name");
        price = intent.getStringExtra("price");
        userGroupId = intent.getStringExtra("user_Group_ID");
        accountId = intent.getStringExtra("Account_ID");
        totalPrice = Double.valueOf(price);
        payableAmount = Double.valueOf(price);
        // initViews must run before bindListeners because the listeners attach to the views it
        // looks up; initData only starts an asynchronous request.
        initViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        imgBackTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (quantity >= 0) {
                    quantity++;
                    // Example: price "10", quantity 1 to 2 and couponMoney 5 give totalPrice 20.0
                    // and payableAmount 15.0, so the total label shows ￥ 20.0 and the button 确认支付
                    // ￥15.00.
                    totalPrice = Double.valueOf(price) * Double.valueOf("" + quantity);
                    payableAmount = totalPrice - couponMoney;
                    etGpNum.setText("" + quantity);
                    tvGpHeji.setText("￥ " + totalPrice);
                    // A coupon larger than the total would make the amount negative, so the button
                    // shows ￥0 and payAmount is 0.
                    if (payableAmount < 0) {
                        tvApply.setText("确认支付 ￥" + 0);
                        payAmount = 0;
                    } else {
                        tvApply.setText("确认支付 ￥" + new BigDecimal(payableAmount + "").setScale(2, BigDecimal.ROUND_HALF_UP));
                        payAmount = Double.valueOf(new BigDecimal(payableAmount + "").setScale(2, BigDecimal.ROUND_HALF_UP) + "");
                    }
                    // Rebinding rechecks whether the balance still covers the new total, which can
                    // disable or enable the balance row.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        tvJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard stops the count at 1, so the smallest order is one item.
                if (quantity >= 2) {
                    quantity--;
                    totalPrice = Double.valueOf(price) * Double.valueOf("" + quantity);
                    payableAmount = totalPrice - couponMoney;
                    etGpNum.setText("" + quantity);
                    tvGpHeji.setText("￥ " + totalPrice);
                    tvApply.setText("确认支付 ￥" + new BigDecimal(payableAmount + "").setScale(2, BigDecimal.ROUND_HALF_UP));
                    payAmount = Double.valueOf(new BigDecimal(payableAmount + "").setScale(2, BigDecimal.ROUND_HALF_UP) + "");
                    adapter.notifyDataSetChanged();
                }
            }
        });
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quantity == 0) {
                    Toast.makeText(GroupPurchaseApplyActivity.this, "请至少选择一个服务", Toast.LENGTH_SHORT).show();
                    return;
                }
                // payType stays empty until the payment list has loaded and a row is checked, so
                // submission waits for a chosen method.
                if (payType.equals("")) {
                    Toast.makeText(GroupPurchaseApplyActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitOrder();
            }
        });

        // Opens the coupon picker with request code 1 and the current quantity; the chosen coupon
        // comes back in onActivityResult.
        useCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupPurchaseApplyActivity.this, CouponUseActivity.class);
                intent.putExtra("num", quantity);
                intent.putExtra("Product_ID", productId);
                intent.putExtra("user_Group_ID", userGroupId);
                intent.putExtra("Account_ID", accountId);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The coupon id is replaced before the amount is checked, so an amount of "0.00"
            // returns early with the new id but leaves couponMoney and all labels as they were.
            couponId = data.getStringExtra("id");
            String money = data.getStringExtra("money");
            if (money.equals("0.00")) {
                return;
            }
            // An empty amount means no discount, so couponMoney falls back to 0.
            if (money.equals("")) {
                couponMoney = 0;
            } else {
                couponMoney = Double.valueOf(money);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Only the coupon picker's request code 1 recomputes the amounts. Example: price 10,
        // quantity 2 and money "5.00" give payable 15.00 and a discount label of -￥5.00.
        switch (requestCode) {
            case 1:
                totalPrice = Double.valueOf(price) * Double.valueOf("" + quantity);
                payableAmount = totalPrice - couponMoney;
                BigDecimal add = new BigDecimal(payableAmount + "").setScale(2, BigDecimal.ROUND_HALF_UP);
                tvGpHeji.setText("￥ " + totalPrice);
                // A coupon larger than the total yields a negative amount, which is shown as ￥
                // 0.00 with payAmount 0.
                if (add.compareTo(BigDecimal.ZERO) < 0) {
                    tvApply.setText("确认支付 ￥ 0.00");
                    payAmount = 0;
                } else {
                    tvApply.setText("确认支付 ￥" + add);
                    payAmount = Double.valueOf(add + "");
                }
                adapter.notifyDataSetChanged();
                tvGpYouhui.setText("-￥" + new BigDecimal(couponMoney + "").setScale(2, BigDecimal.ROUND_HALF_UP));
                break;
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The pay button is disabled and the spinner shown until a response path re-enables it,
        // which blocks repeated submissions while the request is pending.
        tvApply.setClickable(false);
        showLoading();
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("op", "OrderNmAdd");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Account_ID_Current", currentAccountId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", "") + "");
        params.put("Product_ID", productId);
        params.put("Num", quantity + "");
        params.put("pay_type", payType);
        params.put("PlantType", "0");
        params.put("version", appVersion);
        // The server gets "zh" only when the device locale's country is CN, otherwise "en"; the
        // other requests in this activity use the same rule.
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        // Empty when no coupon is applied, so the order is priced without a discount.
        params.put("o2o_Account_CouponUsed_ID", couponId);
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                Log.e("TAGresponse", payType + json);
                try {
                    Gson gson = new Gson();
                    Status status = gson.fromJson(json, Status.class);
                    if (status != null && status.getErrorCode().equals("200")) {
                        for (int i = 0; i < applyTypeBean.getData().size(); i++) {
                            if (payType.equals(applyTypeBean.getData().get(i))) {
                                return;
                            }
                        }
                        // The data field of a successful response is the new order id and is
                        // passed on to whichever payment request follows.
                        orderId = status.getData();
                        int pay_Style = -1;
                        // Maps the checked method's class id to a payment path: 552 goes to the
                        // WeChat prepay request, 23 to the balance password dialog, 19 to the
                        // Alipay request; any other id starts no payment.
                        switch (payType) {
                            case "23":
                                pay_Style = 1;
                                break;
                            case "19":
                                pay_Style = 2;
                                break;
                            case "552":
                                pay_Style = 0;
                                break;
                            default:
                                break;
                        }
                        switch (pay_Style) {
                            case 0:
                                fetchWxPayOrder(status.getData());
                                break;
                            case 1:
                                showPasswordDialog(status.getData());
                                break;
                            case 2:
                                requestAliPayOrder(status.getData());
                                break;
                            default:
                                break;
                        }
                    } else if (status != null && status.getErrorCode().equals("503")) {
                        // A 503 answer drops the coupon id and resets the discount label, while
                        // the stored amounts keep their previous values.
                        couponId = "";
                        tvGpYouhui.setText("-￥ 0.00");
                    } else {
                        hideLoading();
                        tvApply.setClickable(true);
                        Toast.makeText(GroupPurchaseApplyActivity.this, status.getData() + "", Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(GroupPurchaseApplyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                hideLoading();
                tvApply.setClickable(true);
            }
        }, this);
    }

    /**
     * 微信支付
     *
     * @param orderid 订单id
     */
    private void fetchWxPayOrder(String orderid) {
        // Unlike the other requests this one uses the "OP" key and goes through OkHttpUtils to
        // AppConfig.wxPayUrl instead of NetModelImpl.
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetWxPayOrderInfo");
        params.put("OrderNm_ID", orderid);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", "") + "");
        params.put("version", appVersion);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        com.zhy.http.okhttp.OkHttpUtils.post().params(params).url(AppConfig.wxPayUrl).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                hideLoading();
                tvApply.setClickable(true);
                Toast.makeText(GroupPurchaseApplyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }

            public void handleResponse(String response) {
                Log.e("TAGresponse", "" + response);
                // The spinner is stopped and the button re-enabled before parsing, so they are
                // restored whether the response is accepted or rejected.
                hideLoading();
                tvApply.setClickable(true);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("errorCode").equals("200")) {
                        // Only a 200 response is parsed into WxpayBean; any other code shows the
                        // server's data text.
                        WxpayBean bean = new Gson().fromJson(response, WxpayBean.class);
                        startWxPay(bean);
                    } else {
                        ToastUtils.showToast(GroupPurchaseApplyActivity.this, object.getString("data") + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开始微信支付
     *
     * @param bean 微信支付参数
     */
    private void startWxPay(WxpayBean bean) {
        try {
            // The partner id, prepay id, nonce, timestamp and signature all come from the server
            // response, and packageValue is the fixed "Sign=WXPay" the WeChat SDK expects for app
            // payments.
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = bean.getData().getPartnerid();
            req.prepayId = bean.getData().getPrepayid();
            req.packageValue = "Sign=WXPay";
            req.nonceStr = bean.getData().getNoncestr();
            req.timeStamp = bean.getData().getTimeStamp();
            req.sign = bean.getData().getSign();
            IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            wxapi.registerApp("YOUR_WECHAT_APP_ID");
            // sendReq only hands the request to WeChat; success for this screen arrives later as
            // the "paySuccessGp" EventBus message.
            wxapi.sendReq(req);
            // Written after the request is sent; marks in shared preferences that the WeChat
            // payment was started from this group purchase flow.
            SPUtils.setPrefString(this, "wxType", "gpapply");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求支付宝支付订单
     */
    private void requestAliPayOrder(String orderid) {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("op", "GetAliPayOrderInfo");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", "") + "");
        params.put("OrderNm_ID", orderid);
        params.put("version", appVersion);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        // isSign is sent empty, and on success the response data is the order string handed
        // directly to the Alipay SDK.
        params.put("isSign", "");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                Log.e("TAGresponse", json);
                // The spinner is cleared and the button re-enabled before the Alipay screen opens,
                // since the payment result is handled later in payHandler.
                hideLoading();
                tvApply.setClickable(true);
                try {
                    Gson gson = new Gson();
                    Status status = gson.fromJson(json, Status.class);
                    if (status != null && status.getErrorCode().equals("200")) {
                        startAliPay(status.getData());
                    } else {
                        hideLoading();
                        tvApply.setClickable(true);
                        // A null status, as Gson returns for empty input, falls back to the
                        // generic 支付失败 message.
                        Toast.makeText(GroupPurchaseApplyActivity.this, (status != null ? status.getData() : "支付失败") + "", Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                hideLoading();
                tvApply.setClickable(true);
                Toast.makeText(GroupPurchaseApplyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    /**
     * 开始支付宝支付
     *
     * @param orderInfo 支付宝支付参数
     */
    private void startAliPay(final String orderInfo) {
        // PayTask.pay blocks until the user finishes in the Alipay screen, so it runs on a new
        // thread and the result is posted as message 1002 to payHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 阿里支付类
                PayTask alipay = new PayTask(GroupPurchaseApplyActivity.this);
                // 调用支付接口获取支付结果
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = 1002;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 显示加载动画
     */
    public void showLoading() {
        imgDialog.setVisibility(View.VISIBLE);
        // The linear interpolator makes the loading animation run at a constant rate.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        imgDialog.startAnimation(animation);
    }

    /**
     * 隐藏加载动画
     */
    public void hideLoading() {
        // The animation is cleared before hiding so the view stops animating while it is gone.
        imgDialog.clearAnimation();
        imgDialog.setVisibility(View.GONE);
    }

    private void initData() {
        loadApplyTypes();
    }

    /**
     * 加载支付方式
     */
    private void loadApplyTypes() {
        // The app's version name is read here and sent as "version" with this request and all the
        // later ones.
        PackageManager pm = this.getPackageManager();
        appVersion = "1.0";
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("op", "GetAccountProductPayStyle");
        params.put("Product_ID", productId);
        params.put("Account_ID_Current", currentAccountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Account_ID", AppConfig.accountId);
        params.put("version", appVersion);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                Log.e("TAGresponse", json);
                try {
                    Gson gson = new Gson();
                    applyTypeBean = gson.fromJson(json, ApplyTypeBean.class);
                    // The adapter is created only for a 200 response with at least one payment
                    // method, and only then are the payment-type label and list made visible.
                    if (applyTypeBean != null && applyTypeBean.getErrorCode().equals("200") && applyTypeBean.getData().size() > 0) {
                        tvApplyType.setVisibility(View.VISIBLE);
                        applyTypeLayout.setVisibility(View.VISIBLE);
                        adapter = new ApplyTypeAdapter();
                        applyTypeList.setAdapter(adapter);
                        applyTypeList.setLayoutManager(new LinearLayoutManager(GroupPurchaseApplyActivity.this));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("TAGresponse", error);
            }
        }, this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        viewZtl = (View) findViewById(R.id.view_ztl);
        relativeTitleTrans = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        imgBackTrans = (ImageView) findViewById(R.id.img_back_trans);
        tvTransparent = (TextView) findViewById(R.id.tv_transparent);
        tvGpName = (TextView) findViewById(R.id.tv_gp_name);
        tvGpPrice = (TextView) findViewById(R.id.tv_gp_price);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        etGpNum = (EditText) findViewById(R.id.et_gp_num);
        tvJian = (TextView) findViewById(R.id.tv_jian);
        tvGpHeji = (TextView) findViewById(R.id.tv_gp_heji);
        tvLabel12 = (TextView) findViewById(R.id.textView12);
        tvGpYouhui = (TextView) findViewById(R.id.tv_gp_youhui);
        ivImage5 = (ImageView) findViewById(R.id.imageView5);
        tvApplyType = (TextView) findViewById(R.id.tv_apply_type);
        applyTypeLayout = (AutoLinearLayout) findViewById(R.id.rl_apply_type);
        applyTypeList = (RecyclerView) findViewById(R.id.rv_apply_type);
        tvBindPhone = (TextView) findViewById(R.id.tv_gp_bindphone);
        tvApply = (TextView) findViewById(R.id.tv_apply);
        imgDialog = (ImageView) findViewById(R.id.img_dialog);
        useCouponLayout = (AutoRelativeLayout) findViewById(R.id.rl_use_coupon);
        agreeLayout = (AutoLinearLayout) findViewById(R.id.ll_argee);
        agreeCheckbox = (ImageView) findViewById(R.id.checkbox_argee);
        // The first display uses the raw price string; later recomputations replace these labels
        // with calculated values.
        tvGpName.setText(productName);
        tvGpPrice.setText("￥ " + price);
        tvGpHeji.setText("￥ " + price);
        tvApply.setText("确认支付 ￥" + price);
        try {
            payAmount = Double.valueOf(price);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering matches the registration in onCreate, so a later "paySuccessGp" message is
        // not delivered to this finished screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收eventbus发送的信息
     *
     * @param updateEvent 接收到的消息实体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage updateEvent) {
        // Posted when a WeChat payment for this flow succeeds; the stored orderId is passed to
        // PayDoneActivity and this screen closes.
        if (updateEvent.getMessage().equals("paySuccessGp")) {
            Intent intent = new Intent(this, PayDoneActivity.class);
            intent.putExtra("ID", orderId);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 输入支付密码
     */
    private void showPasswordDialog(final String orderid) {
        // Used for the balance path; the order already exists, so both buttons act on the given
        // order id.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        dialog.setContentView(R.layout.dialog_pay_secret);     //自定义布局应用
        final Window window = dialog.getWindow();
        final View dialogSure = window.findViewById(R.id.dialog_sure);
        final View dialogCancel = window.findViewById(R.id.dialog_cancel);
        final EditText passwordEdit = (EditText) window.findViewById(R.id.et_password);

        dialogSure.setOnClickListener(new View.OnClickListener() {//点击事件
            @Override
            public void onClick(View v) {
                // The dialog closes before the input is checked, so an empty password only
                // produces a toast and no request.
                dialog.dismiss();
                hideLoading();
                if (passwordEdit.getText().toString().length() > 0) {
                    payWithBalance(passwordEdit.getText().toString(), orderid);
                } else {
                    ToastUtils.showToast(GroupPurchaseApplyActivity.this, "请输入登录密码");
                }
            }
        });
        dialogCancel.setOnClickListener(new View.OnClickListener() {//点击事件
            @Override
            public void onClick(View v) {
                hideLoading();
                dialog.dismiss();
                // Cancelling opens the group purchase order screen with state 10 without finishing
                // this activity.
                Intent intent = new Intent(GroupPurchaseApplyActivity.this, GroupPurchaseActivity.class);
                intent.putExtra("orderNm_state_ID", 10);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 余额支付请求
     *
     * @param password 用户输入的密码
     * @param orderid  订单id
     */
    private void payWithBalance(String password, final String orderid) {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "BalancePay");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("OrderNm_ID", "" + orderid);
        // The password is sent as an MD5 hash under "P", never as the typed text.
        params.put("P", "" + MD5.toMD5(password));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);
        netModel.postNetValue(AppConfig.balancePayUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                Log.e("BalancePay", "" + json);
                try {
                    JSONObject object = new JSONObject(json);
                    // On 200 the order screen opens with state 10 and this screen finishes; the
                    // server's data text is shown as a toast for every response that parses.
                    if (object.getString("errorCode").equals("200")) {
                        Intent intent = new Intent(GroupPurchaseApplyActivity.this, GroupPurchaseActivity.class);
                        intent.putExtra("orderNm_state_ID", 10);
                        startActivity(intent);
                        finish();
                    }
                    ToastUtils.showToast(GroupPurchaseApplyActivity.this, "" + object.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Network errors are only logged, with no toast and no change to the spinner or
                // button.
                Log.e("BalancePay", "" + error);
            }
        }, GroupPurchaseApplyActivity.this);

    }


    /**
     * 支付列表适配器
     */
    class ApplyTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GroupPurchaseApplyActivity.this).inflate(R.layout.apply_type_item, parent, false);
            return new ApplyTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The position is stored as the checkbox tag so the selection listener can tell this
            // row's box apart from the others.
            ApplyTypeViewHolder viewHolder = (ApplyTypeViewHolder) holder;
            viewHolder.cbApply.setTag(position);
            checkBoxes.add(viewHolder.cbApply);
            viewHolder.tvApplyName.setText(applyTypeBean.getData().get(position).getPayName());
            // The first row is checked by default and its class id becomes payType, so a method is
            // preselected once the list binds.
            if (position == 0) {
                viewHolder.cbApply.setChecked(true);
                payType = applyTypeBean.getData().get(position).getSystem_Class_ID();
            }
            GlideUtils.loadPic(
                    GroupPurchaseApplyActivity.this,
                    applyTypeBean.getData().get(position).getPic(),
                    viewHolder.ivApplyIcon
            );
            // Each payment row's balance field must hold numeric text, because it is parsed for
            // every row, not only the balance row.
            double yu_e = Double.valueOf(applyTypeBean.getData().get(position).getBalance());
            if (applyTypeBean.getData().get(position).getSystem_Class_ID().equals("23")) {
                viewHolder.tvBalance.setVisibility(View.VISIBLE);
                viewHolder.tvBalance.setText(yu_e + "");
                // Eligibility compares against totalPrice, not the discounted amount: with balance
                // 15, total 20 and a coupon of 5, the balance row is still disabled.
                if (yu_e < totalPrice) {
                    viewHolder.cbApply.setClickable(false);
                    viewHolder.cbApply.setChecked(false);
                    viewHolder.tvApplyName.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    viewHolder.cbApply.setClickable(true);
                    viewHolder.cbApply.setChecked(true);
                }
            } else {
                viewHolder.tvBalance.setVisibility(View.GONE);
            }

            // When a box is checked, every box with a different tag is unchecked, and payType
            // becomes the class id at the index of the first box still checked; when a box is
            // unchecked, payType is re-derived the same way, or set to empty if none remains
            // checked.
            viewHolder.cbApply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (compoundButton.isChecked()) {
                        for (int i = 0; i < checkBoxes.size(); i++) {
                            // Each setChecked(false) fires that box's own listener, which
                            // recomputes payType; the loop below then sets the final value.
                            if (!checkBoxes.get(i).getTag().toString().equals(position + "")) {
                                checkBoxes.get(i).setChecked(false);
                            }
                        }
                        for (int i = 0; i < checkBoxes.size(); i++) {
                            if (checkBoxes.get(i).isChecked()) {
                                payType = applyTypeBean.getData().get(i).getSystem_Class_ID();
                                return;
                            } else {
                                payType = "";
                            }

                        }
                    } else {
                        for (int i = 0; i < checkBoxes.size(); i++) {
                            if (checkBoxes.get(i).isChecked()) {
                                payType = applyTypeBean.getData().get(i).getSystem_Class_ID();
                                break;
                            } else {
                                payType = "";
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the loaded list on each call, so the adapter depends on applyTypeBean staying
            // set after loadApplyTypes succeeds.
            return applyTypeBean.getData().size();
        }

        class ApplyTypeViewHolder extends RecyclerView.ViewHolder {

            private ImageView ivApplyIcon;
            private TextView tvApplyName;
            private CheckBox cbApply;
            private TextView tvBalance;

            public ApplyTypeViewHolder(View view) {
                super(view);
                // Scales the inflated row with the autolayout library's sizing, matching the Auto
                // layouts used on this screen.
                AutoUtils.autoSize(view);
                ivApplyIcon = (ImageView) view.findViewById(R.id.iv_apply_icon);
                tvApplyName = (TextView) view.findViewById(R.id.tv_apply_name);
                cbApply = (CheckBox) view.findViewById(R.id.cb_apply);
                tvBalance = (TextView) view.findViewById(R.id.tv_yu_e);
            }
        }
    }
}
