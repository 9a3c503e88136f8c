/*
 * Shows one order fetched from the server and lets the user act on it according to its state: pay,
 * request a refund, or leave a review. onCreate reads the signed-in user id and the order id
 * extra, then starts two independent requests. The payment-style result is stored in applyTypes
 * and the order result in orderDetail, and later clicks read both fields. For an unpaid order the
 * action button opens a popup offering Alipay, WeChat Pay or balance payment. Alipay success, or
 * an EventBus "paySuccessGp" message, saves checkid "2" and closes the screen; a successful
 * balance payment opens the group-purchase list and closes this screen instead.
 */
package com.lanteria.yz.activity.newratail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.moudel.ApplyTypeBean;
import com.lanteria.yz.moudel.OrderDetailBean;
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
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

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
 * Also the click listener for the back button, the account header and the product row, all routed
 * through onClick by view id.
 */
public class OrderDetailActivity extends Activity implements OnClickListener{
    
    //订单日期
    private TextView orderDateText;
    private TextView plantNameText;
    
    /**
     * Filled from preferences in onCreate; each request reads "USER_ID" from preferences again
     * instead of using this field.
     */
    private String userId="";
    private String orderNmId;
    /**
     * Parsed response of the order-detail request; it stays null until that request succeeds.
     * Every read uses the first element of its data list only.
     */
    private OrderDetailBean orderDetail;
    private ImageView backImage;
    private ImageView shareImage;
    private AutoRelativeLayout accountLayout;
    private ImageView goodsImage;
    private TextView goodsNameText;
    private ImageView moreImage;
    private TextView validUntilText; //有效期至
    private TextView priceText;
    private TextView stateText;
    private TextView orderNumText;
    private TextView expiryText;
    private ImageView qrCodeImage;
    private WebView orderNameWebView;
    private TextView orderDetailNumText;
    private TextView orderTimeText;
    private TextView phoneText;
    private TextView orderCountText;
    private TextView orderTotalText;
    private TextView paidText; //支付
    private TextView disbursementsText;
    private Button applyRefundButton;
    /**
     * Set by requestPayStyle and again by requestOrderDetail from the package version name,
     * falling back to "1.0". The WeChat, Alipay and balance requests send it as "version" without
     * recomputing it.
     */
    private String appVersion;
    /**
     * Payment methods returned by requestPayStyle. showPayDialog only shows method views when this
     * is non-null and its error code is "200".
     */
    private ApplyTypeBean applyTypes;
    /**
     * Replaced with a new window on each showPayDialog call, so the dismiss calls in the popup's
     * listeners act on the most recently shown popup.
     */
    private PopupWindow payPopup;
    private AutoLinearLayout refreshLayout;
    private ImageView loadingImage;
    private AutoRelativeLayout detailLayout;
    /**
     * Read from the intent extra "account_id_current", defaulting to 0 when the extra is absent.
     */
    private int accountId;  //店铺ID
    private ScrollView contentScrollView;
    private AutoRelativeLayout shopLayout;
    private TextView marketPriceText;
    private AutoLinearLayout payLayout;
    private TextView shopNameText; 
    private TextView payTypeText; 
    private ImageView arrowImage;
    /**
     * Order total parsed from the detail response. showPayDialog compares it with the account
     * balance to decide whether balance payment can be chosen; it stays 0.0 if parsing stops
     * earlier.
     */
    private double orderAmount = 0.0D;

    /**
     * Receives the Alipay result on the main thread, because startAliPay runs the blocking PayTask
     * on a worker thread and views and toasts must be touched here.
     */
    @SuppressLint("HandlerLeak")
    private Handler paymentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    // msg.obj is the raw result string from PayTask.pay; PayResult splits it so
                    // the status code can be compared below.
                    PayResult payResult = new PayResult(msg.obj.toString());
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                         // Saves the same "checkid" value as the "paySuccessGp" event handler
                         // before closing, so both payment paths leave the same preference behind.
                         SPUtils.setPrefString(OrderDetailActivity.this, "checkid", "2");

                        finish();

                    } else {

                        // A status of "6001" closes nothing and shows no toast. Any other status
                        // that is not "9000" shows the payment-failure toast.
                        if (!TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_order_detail);
        // Registered here and unregistered in onDestroy, so onEventMainThread can close the screen
        // only while this activity exists.
        EventBus.getDefault().register(this);
        userId= SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        // If this extra is absent, the order request sends the text "null" as OrderNm_ID, because
        // of the string concatenation there.
        orderNmId  = getIntent().getStringExtra("OrderNm_ID");
        accountId = getIntent().getIntExtra("account_id_current", 0);
        initViews();
        // Starts before the order request and runs separately from it; applyTypes may still be
        // null if the user opens the pay popup before this response arrives.
        requestPayStyle();
        loadOrderData();
    }

    /**
     * The spinner shown here is hidden by both the success callback and the error callback of
     * requestOrderDetail.
     */
    private void loadOrderData() {
        showLoading();
        requestOrderDetail();
    }

   

    /**
     * Posts the GetOrderInfo operation and, on an error code of "200", fills every view from the
     * first data element and sets up the action button for the order state.
     */
    private void requestOrderDetail() {
        PackageManager manager = this.getPackageManager();
        
        // Used only if the package lookup below throws; otherwise it is overwritten with the
        // installed version name.
        appVersion="1.0";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetOrderInfo");
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        if ("0".equals("1")) {
            params.put("Member_ID_Parent", "" + SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        }
        // The "" + prefix turns a null order id into the string "null" instead of putting null
        // into the map.
        params.put("OrderNm_ID", "" + orderNmId);

        params.put("version", appVersion);
        // Only the locale's country decides the language. For example, zh_CN gives "zh", while
        // zh_TW has country "TW" and so gives "en".
        params.put("lang",
                "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        model.postNetValue(AppConfig.API_URL, params,

                new NetConnectionBack() {
                    @Override
                    public void onSuccess(String result) {
                        // Hidden before parsing, so the spinner goes away even if the response
                        // turns out to be malformed.
                        hideLoading();
                        Log.e("GroupPurchaseActivity", result);
                        try {
                            // Any exception from here down, such as a non-numeric Pay_type or an
                            // empty data list, ends at the catch below. Views filled before the
                            // exception keep their new values, and later ones stay unchanged.
                            orderDetail = new Gson().fromJson(result, OrderDetailBean.class);
                            if (orderDetail != null) {
                                // Any other error code leaves the scroll view with whatever
                                // visibility the layout gave it, and the action button gets no
                                // listener.
                                if (orderDetail.getErrorCode().equals("200")) {
                                    contentScrollView.setVisibility(View.VISIBLE);
                                    GlideUtils.loadPic(getApplicationContext(), orderDetail.getData().get(0).get商品主图(),
                                            goodsImage);
                                    goodsNameText.setText(orderDetail.getData().get(0).get商品名称());
                                    validUntilText.setText("有效期至："+orderDetail.getData().get(0).getO2o_pubDate_End());
                                    expiryText.setText(orderDetail.getData().get(0).getO2o_pubDate_End());
                                    priceText.setText(orderDetail.getData().get(0).get销售价());
                                    marketPriceText.setText(orderDetail.getData().get(0).get市场价());
                                    orderTimeText.setText(orderDetail.getData().get(0).getPubDate());
                                    shopNameText.setText(orderDetail.getData().get(0).getAccountName());
                                    plantNameText.setText(orderDetail.getData().get(0).getPlantName());
                                    
                                    // Pay type 19 shows as Alipay; every other numeric value shows
                                    // as WeChat Pay. A non-numeric value throws and stops the rest
                                    // of this setup.
                                    if(Integer.parseInt(orderDetail.getData().get(0).getPay_type())==19){
                                        payTypeText.setText("支付宝支付");
                                    }else{
                                        payTypeText.setText("微信支付");
                                    }
                                    // The state is read again on each click, not once here. Each
                                    // click therefore acts on the orderDetail held at that moment:
                                    // 10 opens the pay popup, 20 opens the refund screen, 40 opens
                                    // the review screen, and any other state hides the button.
                                    applyRefundButton.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The order's ID field, not the OrderNm_ID extra, is
                                            // what the pay popup passes on to the payment
                                            // requests.
                                            if(orderDetail.getData().get(0).getOrderNm_state_ID().equals("10")){
                                                showPayDialog(orderDetail.getData().get(0).getID());
                                            }else if(orderDetail.getData().get(0).getOrderNm_state_ID().equals("20")){
                                                applyRefundButton.setText("申请退款");
                                                Intent intent =new Intent(OrderDetailActivity.this,RefundSeasonActivity.class);
                                                intent.putExtra("ID",orderDetail.getData().get(0).getID());
                                                intent.putExtra("OrderName",orderDetail.getData().get(0).get商品名称());
                                                intent.putExtra("OrderEndTime",orderDetail.getData().get(0).getO2o_pubDate_End());
                                                intent.putExtra("O2oName",orderDetail.getData().get(0).getO2o_Num());
                                                intent.putExtra("OrderMoney",orderDetail.getData().get(0).getPaidMoney());
                                                startActivity(intent);
                                            }else if(orderDetail.getData().get(0).getOrderNm_state_ID().equals("40")){
                                                applyRefundButton.setText("去评价");
                                                Intent intent =new Intent(OrderDetailActivity.this,AddGpCommentActivity.class);
                                                intent.putExtra("ShopId",orderDetail.getData().get(0).getAccount_ID_Current());
                                                intent.putExtra("Product_ID",orderDetail.getData().get(0).getProduct_ID());
                                                intent.putExtra("OrderNm_product_ID",orderDetail.getData().get(0).getOrderNm_product_ID());
                                                intent.putExtra("Account_ID_Current",orderDetail.getData().get(0).getAccount_ID_Current());
                                                startActivity(intent);
                                            }else{
                                                applyRefundButton.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                    
                                    // Loads the order's QR code first; state 40 below replaces it
                                    // with a local completed-order image.
                                    GlideUtils.loadPic(OrderDetailActivity.this, orderDetail.getData().get(0).getO2o_Qrcode(), qrCodeImage);
                                  //订单状态 	10 待付款  	20 待使用  	40已消费 	110退款中	120 已退款
                                    int orderState = Integer.parseInt(orderDetail.getData().get(0).getOrderNm_state_ID());
                                    // The layout for each state: 10 shows the pay area and hides
                                    // the details block, 20 and 40 show details, 110 and 120 show
                                    // the red arrow and hide the button, and any unlisted state
                                    // hides both the state label and the button.
                                    switch (orderState) {
                                        case 10:
                                            payLayout.setVisibility(View.VISIBLE);
                                            applyRefundButton.setVisibility(View.VISIBLE);
                                            orderDateText.setText("订单时间");
                                            applyRefundButton.setText("去支付");
                                            detailLayout.setVisibility(View.GONE);
                                            paidText.setText("0.00");
                                            break;
                                        case 20:
                                            detailLayout.setVisibility(View.VISIBLE);
                                            applyRefundButton.setVisibility(View.VISIBLE);
                                            stateText.setText("未消费");
                                            break;
                                        case 40:
                                            detailLayout.setVisibility(View.VISIBLE);
                                            stateText.setText("已消费");
                                            applyRefundButton.setText("去评价");
                                            applyRefundButton.setVisibility(View.VISIBLE);
                                            stateText.setTextColor(Color.parseColor("#9B9B9B"));
                                            expiryText.setTextColor(Color.parseColor("#9B9B9B"));
                                            orderNumText.setTextColor(Color.parseColor("#9B9B9B"));
                                            // The strike-through flag is ORed onto the existing
                                            // paint flags, so other flags already set on the paint
                                            // stay on.
                                            expiryText.getPaint().setFlags(expiryText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                                            orderNumText.getPaint().setFlags(orderNumText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG ); //中划线
                                            GlideUtils.loadPic(OrderDetailActivity.this, R.drawable.order_complete, qrCodeImage);
                                            
                                            break;
                                        case 110:
                                            detailLayout.setVisibility(View.VISIBLE);
                                            stateText.setText("退款中");
                                            arrowImage.setVisibility(View.VISIBLE);
                                            stateText.setTextColor(getResources().getColor(R.color.red_normal));
                                            applyRefundButton.setVisibility(View.GONE);
                                            break;  
                                            case 120:
                                                detailLayout.setVisibility(View.VISIBLE);
                                            stateText.setText("已退款");
                                            arrowImage.setVisibility(View.VISIBLE);
                                            stateText.setTextColor(getResources().getColor(R.color.red_normal));
                                            applyRefundButton.setVisibility(View.GONE);
                                            break;    
                                            
                                        default:
                                            stateText.setVisibility(View.GONE);
                                            applyRefundButton.setVisibility(View.GONE);
                                            break;
                                    }
                                    
                                    //添加空格分割
                                    orderNumText.setText(AddSpaceUtil.addSpeaceByCredit(orderDetail.getData().get(0).getOrderID()));
                                    orderNameWebView.loadDataWithBaseURL(null, orderDetail.getData().get(0).get商品描述(),
                                            "text/html", "utf-8", null);
                                    orderDetailNumText.setText(AddSpaceUtil.addSpeaceByCredit(orderDetail.getData().get(0).getOrderID()));
                                    phoneText.setText(orderDetail.getData().get(0).getMobile());
                                    orderNumText.setText(AddSpaceUtil.addSpeaceByCredit(orderDetail.getData().get(0).getO2o_Num()));
                                    orderTotalText.setText(orderDetail.getData().get(0).get订单_总额());
                                    // Double.valueOf throws on an empty or non-numeric total. That
                                    // skips the paid-amount lines after it and leaves orderAmount
                                    // at its previous value.
                                    orderAmount =Double.valueOf(orderDetail.getData().get(0).get订单_总额());
                                    paidText.setText(orderDetail.getData().get(0).get订单_总额_已付());
                                    disbursementsText.setText(orderDetail.getData().get(0).get订单_总额_已付()); //支出
                                    
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onError(String error) {
                        // Only logs the error, so on network failure the screen keeps the layout's
                        // initial visibility with no order data.
                        hideLoading();
                        Log.e("TAGresponse", error);
                    }
                }, OrderDetailActivity.this);
    }

    //微信支付订单请求
    private void requestWxPayOrder(final String orderNmId) {
        // Requests WeChat prepay data for the given order through OkHttpUtils, not NetModelImpl,
        // and posts to WX_PAY_URL instead of API_URL.
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetWxPayOrderInfo");
        params.put("OrderNm_ID", orderNmId);
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("version", appVersion);
        params.put("lang",
                "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        
        // OkHttpUtils' StringCallback delivers onResponse and onError on the main thread here,
        // which is why they can show toasts directly.
        OkHttpUtils.post().params(params).url(AppConfig.WX_PAY_URL).build().execute(
                new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleWxPayResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Hides the spinner even though this path does not show one; hideLoading
                        // only clears an animation and hides a layout, so this has no side
                        // effects.
                        hideLoading();
                        Toast.makeText(OrderDetailActivity   .this, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                    // Parses the response twice: first with JSONObject to check errorCode, then
                    // with Gson into WxpayBean only when the code is "200".
                    public void handleWxPayResponse(String response) {

                        Log.e("TAGresponse", "" + response);
                        hideLoading();
                        try {
                            JSONObject orderObject = new JSONObject(response);

                            if (orderObject.getString("errorCode").equals("200")) {
                                
                                WxpayBean orderResponse = new Gson().fromJson(response, WxpayBean.class);
                                startWxPay(orderResponse);
                            }
                            else {
                                // On a non-200 code the server's "data" field is shown as the
                                // message; if the field is missing, getString throws and the catch
                                // below swallows it with no toast.
                                ToastUtils.showToast(OrderDetailActivity.this, "" + orderObject.getString("data"));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    //开启微信支付
    private void startWxPay(WxpayBean orderResponse) {

        try {
            // Copies the server's prepay fields one for one into the SDK request. The WeChat
            // client checks the signature against these exact values, so none may be changed
            // locally.
            PayReq request = new PayReq();
            request.appId = "YOUR_WX_APP_ID";
            request.partnerId = orderResponse.getData().getPartnerid();
            request.prepayId = orderResponse.getData().getPrepayid();
            // A fixed package value the WeChat SDK expects for app payments, set here instead of
            // coming from the server.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = orderResponse.getData().getNoncestr();
            request.timeStamp = orderResponse.getData().getTimeStamp();
            request.sign = orderResponse.getData().getSign();

            // registerApp must run before sendReq, or the WeChat client does not accept the
            // request from this app.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            // 将该app注册到微信
            msgApi.registerApp("YOUR_WX_APP_ID");
            // Only hands the request to the WeChat client; the payment outcome does not come back
            // into this method.
            msgApi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 支付宝支付
    private void requestAliPayOrder(final String orderNmId) {

        // Asks the server for the signed Alipay order string; on code "200" the response's data
        // field goes unchanged to startAliPay.
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("op", "GetAliPayOrderInfo");
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("OrderNm_ID", orderNmId);
        params.put("version", appVersion);
        params.put("lang",
                "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        // Sent as an empty string; the server's handling of this flag is not visible here.
        params.put("isSign", "");

        model.postNetValue(AppConfig.API_URL, params,

                new NetConnectionBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("TAGresponse", result);
                        try {
                            // Gson returns null for an empty response body, which the null check
                            // below turns into the generic failure toast.
                            Status orderResponse = new Gson().fromJson(result, Status.class);
                            if (orderResponse != null && orderResponse.getErrorCode().equals("200")) {
                                startAliPay(orderResponse.getData());

                            }
                            else {
                                // On a non-200 code the server's data text is shown; "支付失败"
                                // appears only when nothing could be parsed.
                                Toast.makeText(OrderDetailActivity.this, "" + (orderResponse != null ? orderResponse.getData() : "支付失败"),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onError(String error) {
                        // No spinner was shown for this request, so nothing needs hiding here;
                        // only the failure toast is shown.
                        Log.e("TAGresponse", error);
                        Toast.makeText(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }, this);

    }
    // 开启支付宝支付
    private void startAliPay(final String payInfo) {

        // PayTask.pay blocks until the Alipay flow ends and may not run on the main thread, so it
        // runs on a new plain thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                // Returns the raw result string that PayResult parses in paymentHandler.
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                // 1002 is the only what value paymentHandler acts on; any other value falls
                // through to default and is ignored.
                msg.what = 1002;
                msg.obj = result;
                // Handler.sendMessage queues the message to the main thread, where paymentHandler
                // was created.
                paymentHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();

    }
    /**
     * Binds every view once; later code assumes these fields are non-null, so this must run before
     * any request callback.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.img_back_trans);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        accountLayout = (AutoRelativeLayout) findViewById(R.id.relativeLayout);
        goodsImage = (ImageView) findViewById(R.id.iv_goods_image);
        goodsNameText = (TextView)findViewById(R.id.tv_goods_name);
        moreImage = (ImageView)findViewById(R.id.iv_more);
        validUntilText = (TextView)findViewById(R.id.tv_best_before);
        priceText = (TextView)findViewById(R.id.tv_price);
        stateText = (TextView)findViewById(R.id.tv_state);
        orderNumText = (TextView)findViewById(R.id.tv_order_num);
        expiryText = (TextView)findViewById(R.id.tv_best_before2);
        qrCodeImage = (ImageView)findViewById(R.id.iv_cord);
        orderNameWebView = (WebView)findViewById(R.id.web_order_name);
        orderDetailNumText = (TextView)findViewById(R.id.tv_order_detail_num);
        orderTimeText = (TextView)findViewById(R.id.tv_order_time);
        phoneText = (TextView)findViewById(R.id.tv_order_phone);
        orderCountText = (TextView)findViewById(R.id.tv_order_count);
        orderTotalText = (TextView)findViewById(R.id.tv_order_total);
        paidText = (TextView)findViewById(R.id.tv_order_pay);
        disbursementsText = (TextView)findViewById(R.id.tv_order_disbursements);
        applyRefundButton = (Button)findViewById(R.id.btn_apply_refund);
        marketPriceText=(TextView)findViewById(R.id.tv_decimal);
        // Replaces all paint flags with the strike-through flag alone, instead of ORing it in as
        // state 40 does for other views.
        marketPriceText.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG ); //中划线
        detailLayout = (AutoRelativeLayout)findViewById(R.id.relative_detail);
        shopNameText=(TextView)findViewById(R.id.tv_shop);
        payTypeText=(TextView)findViewById(R.id.tv_pay_type);
        arrowImage = (ImageView)findViewById(R.id.enter_red);
        orderDateText = (TextView)findViewById(R.id.tv_order_date);
        plantNameText = (TextView)findViewById(R.id.tv_order_plant_name);
        refreshLayout = (AutoLinearLayout)findViewById(R.id.ll_refresh);
        loadingImage = (ImageView)findViewById(R.id.img_dialog);
        contentScrollView=(ScrollView)findViewById(R.id.scrollView);
        shopLayout=(AutoRelativeLayout)findViewById(R.id.rl_shop);
        payLayout=(AutoLinearLayout)findViewById(R.id.ll_pay);
        // Only these three views use the activity as their listener; the action button gets its
        // listener after the order loads.
        backImage.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches send a signed-out user (empty "USER_ID") to the login screen; with a user
        // but no loaded order, a tap does nothing.
        switch (v.getId()) {
            case R.id.img_back_trans:
                finish();
                break;
            case R.id.relativeLayout: //店铺
                // The intent is created for the shop screen first and retargeted with setClass if
                // no user is signed in, so the login screen receives it without extras.
                Intent intent =new Intent(this,TailDetailsActivity.class);
                if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
                    intent.setClass(this, NewLoginActivity.class);
                    startActivity(intent);
                }
                else {
                    // Before the order detail arrives there is no account id to pass, so the tap
                    // is ignored.
                    if (orderDetail != null) {
                        intent.putExtra("id", "" + orderDetail.getData().get(0).getAccount_ID_Current());
                        startActivity(intent);
                    } 
                }
                break;
                
            case R.id.rl_shop: //商品
                // Opens the product screen with the order's product id and account id.
                Intent intent2 =new Intent(this,GroupPurchaseDetailActivity.class);
                
                // For a signed-out user the class is switched to login and startActivity below
                // runs without extras.
                if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
                    intent2.setClass(this, NewLoginActivity.class);
                }
                else {
                    if (orderDetail != null) {
                        intent2.putExtra("ID", orderDetail.getData().get(0).getProduct_ID());
                        intent2.putExtra("Account_ID_Current", ""+ orderDetail.getData().get(0).getAccount_ID_Current());
                    } else {
                        // Leaves the switch before startActivity, so no screen opens while
                        // orderDetail is still null.
                        break;
                    }
                }
                startActivity(intent2);
                break;
        }
    }
    /**
     * 显示加载
     */
    public void showLoading() {

        refreshLayout.setVisibility(View.VISIBLE);
        // The animation is reloaded on every call; the linear interpolator keeps the spinner
        // turning at a constant speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadingImage.startAnimation(operatingAnim);

    }
    /**
     * 隐藏加载
     */
    public void hideLoading() {

        // The animation must be cleared as well as the layout hidden, or it keeps running on the
        // hidden view.
        loadingImage.clearAnimation();
        refreshLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so EventBus keeps no reference to this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Delivered on the main thread, so finish and the preference write are made from the UI
     * thread. Any other message text is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event.getMessage().equals("paySuccessGp")) {
            SPUtils.setPrefString(this, "checkid", "2");
            finish();
        }

    }
    /**
     * Builds a full-screen popup listing the payment methods in applyTypes; each choice dismisses
     * the popup and starts the matching payment for orderId.
     */
    private void showPayDialog(final String orderId) {

        // Inflated fresh on each call, so visibility changes and listeners from an earlier popup
        // do not carry over.
        View parentView = LayoutInflater.from(this).inflate(R.layout.pop_pay_type, null);
        View layer=parentView.findViewById(R.id.linear_view_group);
        final  TextView  balanceText=(TextView)parentView.findViewById(R.id.tv_pop_balance);
        final  View     alipayView=parentView.findViewById(R.id.tv_pop_alipay);
        final   View  wxpayView=parentView.findViewById(R.id.tv_pop_wxpay);
        final   View   cancleView=parentView.findViewById(R.id.tv_pop_cancle);
        // When applyTypes is null or not "200", none of the three method views is changed, so they
        // keep their layout visibility.
        if(applyTypes!=null&&applyTypes.getErrorCode().equals("200")){
            List<ApplyTypeBean.DataBean>  dataBeans=applyTypes.getData();
            
            // Each known class id switches on one method view; unknown ids are skipped, and
            // repeated ids just set the same view again.
            for(int i=0;i<dataBeans.size();i++){
                switch (dataBeans.get(i).getSystem_Class_ID()) {
                    case "552": //微信
                        wxpayView.setVisibility(View.VISIBLE);
                        break;
                    case "19": //alipay
                        alipayView.setVisibility(View.VISIBLE);
                        break;
                    case "23": //余额
                        try {
                            // A non-numeric balance throws here before the label is shown, so the
                            // balance option stays in its layout state.
                            double balance =Double.valueOf(dataBeans.get(i).getBalance());
                            balanceText.setText("余额("+dataBeans.get(i).getBalance()+")");
                            balanceText.setVisibility(View.VISIBLE);
                            // Balance can be used only if it covers the order. For example, a
                            // total of 50.0 with a balance of 30.0 is grey with no click listener,
                            // while a balance of 80.0 turns blue and opens the password dialog.
                            if(orderAmount>balance){
                                balanceText.setTextColor(getResources().getColor(R.color.gray));
                                                                        }else{
                                    balanceText.setTextColor(getResources().getColor(R.color.btn_login_normal));
                                    balanceText.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payPopup.dismiss();
                                        showPasswordDialog(orderId);
                                    }
                                });
                            }
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Tapping the full-screen backdrop dismisses the popup, which stands in for outside
        // touches because the popup fills the screen.
        layer.setOnClickListener(new OnClickListener() {   //空白处
            @Override
            public void onClick(View v) {
                        payPopup.dismiss();
            }
            
        });
      alipayView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            payPopup.dismiss();
            requestAliPayOrder(orderId);
        }
        
    });     
        
        wxpayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopup.dismiss();
                requestWxPayOrder(orderId);

            }
            
        });     
        
        cancleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopup.dismiss();
            }
            
        }); 
        
        // Built after all listeners are set, so the payPopup they dismiss is this new window by
        // the time any tap can happen.
        payPopup = new PopupWindow(parentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View parent = findViewById(R.id.liear_my_signup_parent);
        payPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // These settings come after showAtLocation and do not update the window that is already
        // showing.
        payPopup.setOutsideTouchable(true);
        payPopup.setFocusable(false);
    }

    /**
     * Fetches the payment methods and balance for the pay popup and stores the parsed result in
     * applyTypes; errors only log.
     */
    private void requestPayStyle() {
            
            // Computes appVersion because this runs before requestOrderDetail in onCreate, and the
            // payment requests read the field.
            PackageManager manager = this.getPackageManager();
            
            appVersion="1.0";
            try {
                PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
                appVersion = info.versionName;
            } catch (NameNotFoundException e1) {
                e1.printStackTrace();
            }
            
            NetModelImpl model = new NetModelImpl();
            Map<String, String> params = new HashMap<String, String>();
            params.put("op", "GetAccountProductPayStyle");
            params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
            params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
            params.put("Account_ID", AppConfig.ACCOUNT_ID);
            params.put("version", appVersion);
            params.put("lang",
                    "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
            params.put("APPType", "android");
            params.put("PlantType", "0");
            model.postNetValue(AppConfig.API_URL, params,

                    new NetConnectionBack() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("TAGresponse", result);
                            try {
                                // A parse failure leaves applyTypes null, so the pay popup then
                                // offers no method views.
                                applyTypes = new Gson().fromJson(result, ApplyTypeBean.class);
                                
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
     * Asks for a password before balance payment; cancelling leaves this screen for the
     * group-purchase list.
     */
    private void showPasswordDialog(final String orderId) {
            // requestWindowFeature must run before setContentView, or the window feature cannot be
            // applied.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_pay_secret);
            Window window = dialog.getWindow();
            View sure = window.findViewById(R.id.dialog_sure);
            View cancel = window.findViewById(R.id.dialog_cancel);
            final EditText passwordEdit=(EditText)window.findViewById(R.id.et_password);
            sure.setOnClickListener(new OnClickListener() {                
                @Override
                public void onClick(View v) {
                    // The dialog closes before the check, so an empty password closes it too and
                    // only a toast is shown.
                    dialog.dismiss();
                     if (passwordEdit.getText().toString().length()>0) {
                         payByBalance(passwordEdit.getText().toString(),orderId);
                    }else {
                        ToastUtils.showToast(OrderDetailActivity.this, "请输入登录密码");
                     }
                }    
            });
            cancel.setOnClickListener(new OnClickListener() {                
                @Override
                public void onClick(View v) {
                dialog.dismiss();
                // Cancelling opens the group-purchase list with state 10 and closes this screen,
                // instead of returning to the pay popup.
                startActivity(new Intent(OrderDetailActivity.this, GroupPurchaseActivity.class).putExtra("orderNm_state_ID", 10));
                OrderDetailActivity.this.finish();
                }    
            });
            dialog.show();

        }
    //余额支付
    
     private void payByBalance(String mPsd, String id) {
            // The spinner shown here is hidden by both the success and error callbacks below.
            showLoading();

            final NetModelImpl model = new NetModelImpl();
            Map<String, String> params = new HashMap<String, String>();
            params.put("OP", "BalancePay");
            params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
            params.put("Account_ID", AppConfig.ACCOUNT_ID);
            params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
            params.put("OrderNm_ID", "" + id);
            // Only the MD5 hash of the entered password is sent, in the "P" field.
            params.put("P", "" + MD5.toMD5(mPsd));
            params.put("APPType", "android");
            params.put("PlantType", "0");
            params.put("version", appVersion);
            model.postNetValue(AppConfig.BALANCE_PAY_URL, params,

                    new NetConnectionBack() {
                        @Override
                        public void onSuccess(String result) {
                            hideLoading();

                            Log.e("BalancePay", "" + result);
                            try {
                                JSONObject signupResponse = new JSONObject(result);
                                // On code "200" the screen moves to the group-purchase list with
                                // state 10 and closes; any other code stays on this screen.
                                if (signupResponse.getString("errorCode").equals("200")) {
                                    startActivity(new Intent(OrderDetailActivity.this, GroupPurchaseActivity.class).putExtra("orderNm_state_ID", 10));
                                    OrderDetailActivity.this.finish();
                                }
                                // Runs for both outcomes, so the server's data text is shown as
                                // the success message or the error message.
                                ToastUtils.showToast(OrderDetailActivity.this, "" + signupResponse.getString("data"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // Only logs the error; the user sees the spinner disappear with no
                            // message.
                            hideLoading();
                            Log.e("BalancePay", "" + error);
                        }
                    }, this);

    }
}
