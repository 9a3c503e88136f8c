/*
 * Shows the signed-in member's shopping cart grouped by shop and lets the user select goods,
 * change counts, delete a shop's selected goods, pick a delivery address, a coupon and a payment
 * method, then submit the order and start the matching payment. Each cart change is a POST through
 * NetModelImpl whose success callback rewrites the count, price and freight texts and the shared
 * payAmount and moneyParams values. payAmount feeds ApplyTypeAdapter, which greys out the payment
 * row whose System_Class_ID is "23" when its balance is below that amount. The shop and goods
 * adapters edit cartBean's products in place and keep selectedShops in step, and the coupon picker
 * needs exactly one entry there. onCreate loads the address and app version before onResume
 * reloads the cart and payment methods, and submitOrder sends the server reply to Alipay, the
 * balance-password dialog or WeChat Pay depending on payType.
 */
package com.lanteria.yz.activity.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.newratail.CouponUseActivity;
import com.lanteria.yz.moudel.ApplyTypeBean;
import com.lanteria.yz.moudel.PayResult;
import com.lanteria.yz.moudel.ShopCarListBean;
import com.lanteria.yz.moudel.ShopCarSelectBean;
import com.lanteria.yz.moudel.ShopGetAddressBean;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.WxPayBeanShopCar;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.BaseRecyclerAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.AutoRelativeLayout;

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

/**
 * Cart screen activity; its fields are shared by the network callbacks, the three inner adapters,
 * payHandler, the EventBus subscriber and onActivityResult, so a change to one of them usually has
 * to be mirrored in several places.
 */
public class ShopCarctivity extends Activity {

    private TextView tvGspName;
    private TextView tvGsaddressContent;
    private View titleTransView;
    private AutoRelativeLayout titleTransLayout;
    private ImageView backButton;
    private TextView transparentTitle;
    private RecyclerView carRecycler;
    private RecyclerView applyTypeRecycler;
    private CheckBox selectAllBox;
    private TextView countText;
    private TextView priceText;
    private EditText remarkEdit;
    private TextView checkoutButton;
    private TextView freightText;
    private ImageView loadingImage;
    private TextView bottomAddressText;
    private ImageView ivIcon;
    private AutoRelativeLayout relativeLayout;
    private ScrollView scrollView;
    private AutoRelativeLayout rlCoupon;
    private TextView tvDiscount;

    /**
     * Payment methods parsed by loadApplyTypes; ApplyTypeAdapter reads rows from it by position
     * and takes its item count from its data list, so the adapter is built only after this is
     * parsed with a non-empty list.
     */
    private ApplyTypeBean applyTypes;
    private ShopGetAddressBean addressBean;
    /**
     * Last parsed cart. The selection callbacks flip its products' bit_select in place and then
     * notify shopAdapter, so it must already be loaded when a selection reply arrives; loadCart
     * replaces it on every reload.
     */
    private ShopCarListBean cartBean;
    private ShopCarSelectBean summaryBean;
    private ShopCarSelectBean shopSelectBean;
    /**
     * Sent as "version" in every request. loadAddress sets it in onCreate, before onResume calls
     * loadCart, and loadApplyTypes sets it again; it stays "1.0" if the package lookup throws.
     */
    private String appVersion;
    /**
     * Running sum of vertical scroll deltas, divided by 200 to get the bottom address alpha: 100
     * px down gives 0.5, and scrolling back to the top brings the sum back toward 0.
     */
    private int scrollOffset;
    /**
     * System_Class_ID of the chosen payment row. Empty means nothing is chosen and submitOrder
     * stops with a toast; in submitOrder "19" leads to Alipay, "23" to the balance-password
     * dialog, and any other value to WeChat Pay.
     */
    private String payType;
    /**
     * Written by a shop header tap: true when every product of that shop was already selected,
     * then flipped to the state being requested and passed on to requestShopSelect.
     */
    private boolean shopAllSelected;

    private ApplyTypeAdapter applyTypeAdapter;
    private ShopAdapter shopAdapter;
    /**
     * Reassigned on every bindShop call, so it refers to the goods adapter of the shop row bound
     * most recently.
     */
    private GoodsAdapter goodsAdapter;
    /**
     * Backing list handed to shopAdapter in initViews; loadCart clears it and refills it from
     * cartBean's data in the same order, so adapter positions match cartBean indices.
     */
    private ArrayList<ShopCarListBean.DataBean> shopList;
    /**
     * Request code of the address picker, kept apart from the coupon picker's request code 1 in
     * onActivityResult.
     */
    private final int addressRequestCode = 200;
    /**
     * Null until loadAddress finds an address or the picker returns one; submitOrder will not send
     * an order while it is null.
     */
    private String addressId;
    /**
     * Goods total plus freight as set by loadCart; the coupon result and the Alipay 6001 branch
     * subtract couponAmount from it. deleteCarGoods and updateGoodsSelect declare their own local
     * totalPrice, so they leave this field unchanged.
     */
    private double totalPrice = 0.0;
    private double payableAmount = 0.00; // 总计减去优惠后最终支付的金额
    /**
     * Discount of the chosen coupon; 0 when none is chosen or the returned money string is empty.
     */
    private double couponAmount = 0.00;
    /**
     * Sent as o2o_Account_CouponUsed_ID when the order is submitted; empty string when no coupon
     * is chosen.
     */
    private String couponId = "";
    /**
     * Maps a shop's site title to its ID for every shop that has at least one selected product.
     * bindShop recomputes each shop's entry on bind, and the selection callbacks adjust it before
     * notifying shopAdapter.
     */
    private Map<String, String> selectedShops = new HashMap<>();
    /**
     * Only the "money" key is used: the last price string computed for display. The coupon result
     * takes it as the base to discount, loadCart shows it in place of a recomputed total when it
     * is non-empty, and a goods checkbox tap clears it.
     */
    private Map<String, String> moneyParams = new HashMap<>();
    /**
     * Amount compared with the balance row in ApplyTypeAdapter; each place that changes it also
     * calls notifyDataSetChanged on that adapter when it exists, so the balance row's enabled
     * state follows the price.
     */
    private double payAmount = 0.0;//实付

    /**
     * EventBus is registered here and unregistered in onDestroy. initViews must come before
     * loadAddress because the address callback writes to views, and loadAddress sets appVersion
     * before onResume's loadCart sends it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_shop_carctivity);
        EventBus.getDefault().register(this);
        initViews();
        loadAddress();
        bindListeners();
    }

    /**
     * Reloading here refreshes the cart and payment list after returning from the address, coupon,
     * shop or product screens; building a new ApplyTypeAdapter also resets the payment choice to
     * row 0 when it binds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCart();
        loadApplyTypes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wires the back button, select-all box, checkout button, scroll fade, address row and coupon
     * row; called once from onCreate after initViews has found every view.
     */
    private void bindListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Fires on every change of the box's checked state and sends BuyCarSelectAll with
        // bit_select "1" for checked and "0" for unchecked; requestSelectAll copies that choice
        // into the local cart once the server replies with 200.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                NetModelImpl model = new NetModelImpl();

                Map<String, String> params = new HashMap<>();
                params.put("OP", "BuyCarSelectAll");
                params.put("user_Group_ID", AppConfig.userGroupId);
                params.put("Account_ID", AppConfig.accountId);
                params.put("Member_ID", SPUtils.getPrefString(ShopCarctivity.this, "USER_ID", ""));
                params.put("APPType", "android");
                params.put("PlantType", "0");
                params.put("version", appVersion);

                if (checked) {
                    params.put("bit_select", "1");

                } else {
                    params.put("bit_select", "0");

                }

                // The model and params are built here and handed over so requestSelectAll only has
                // to post and apply the reply.
                requestSelectAll(model, params, checked);
            }

        });

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });

        // View.setOnScrollChangeListener exists only from API 23 (M), so older devices skip the
        // fade and keep the bottom address text fully visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Log.e("TAGscrollY", oldScrollY + "");
                    // Accumulates each delta instead of using scrollY directly; e.g. moves of +60
                    // then +40 give 100, and an alpha of 0.5.
                    scrollOffset += scrollY - oldScrollY;
                    bottomAddressText.setAlpha(scrollOffset / 200f);

                }

            });
        } else {
            bottomAddressText.setVisibility(View.VISIBLE);
            bottomAddressText.setAlpha(1);
        }

        // Opens the address manager for a result; the chosen name, address and id come back in
        // onActivityResult under addressRequestCode.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShopCarctivity.this, ShopAddressManageActivity.class);
                startActivityForResult(intent, addressRequestCode);
            }
        });

        // A coupon belongs to one shop, so the picker opens only when exactly one shop has
        // selected goods; otherwise one of two toasts says coupons cannot span shops or that goods
        // must be selected first.
        rlCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String siteId = "";
                if (selectedShops.size() > 1) {
                    Toast.makeText(ShopCarctivity.this, "不能跨店铺使用优惠券", Toast.LENGTH_LONG).show();

                } else if (selectedShops.size() == 0) {
                    Toast.makeText(ShopCarctivity.this, "请选择商品", Toast.LENGTH_LONG).show();
                } else {
                    // With exactly one entry this loop just reads that shop's ID; e.g. {"Shop A" =
                    // "12"} leaves siteId "12", which is passed as Account_ID to the coupon
                    // screen, with request code 1.
                    for (String key : selectedShops.keySet()) {
                        siteId = selectedShops.get(key);
                    }
                    Intent intent = new Intent(ShopCarctivity.this, CouponUseActivity.class);
                    intent.putExtra("num", 0);
                    intent.putExtra("Product_ID", "-1");
                    intent.putExtra("user_Group_ID", AppConfig.userGroupId);
                    intent.putExtra("Account_ID", siteId);

                    startActivityForResult(intent, 1);
                }
                Log.e("map", selectedShops.toString() + " " + siteId);

            }
        });
    }

    /**
     * Checks the address first and then the payment method, showing one toast per tap, before
     * posting SubmitOrder with the address, pay type, remark and coupon ID.
     */
    private void submitOrder() {
        if (addressId == null) {
            Toast.makeText(this, "必须选择一个收货地址", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(payType)) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
        } else {
            showLoading();
            // The checkout button stays unclickable until onSuccess or onError re-enables it, so a
            // second tap cannot post another SubmitOrder while one is pending.
            checkoutButton.setClickable(false);
            NetModelImpl model = new NetModelImpl();
            Map<String, String> params = new HashMap<>();
            params.put("OP", "SubmitOrder");
            params.put("user_Group_ID", AppConfig.userGroupId);
            params.put("Account_ID", AppConfig.accountId);
            params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
            params.put("Address_ID", addressId);
            params.put("PayType", payType);
            params.put("OrderRemark", remarkEdit.getText().toString());
            params.put("o2o_Account_CouponUsed_ID", couponId);
            params.put("APPType", "android");
            params.put("PlantType", "0");
            params.put("version", appVersion);
            model.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
                @Override
                public void onSuccess(String respose) {
                    Log.e("respose", params + " " + respose);
                    hideLoading();
                    checkoutButton.setClickable(true);
                    // payType is read when the reply arrives, so the branch follows the payment
                    // row selected at that moment.
                    switch (payType) {
                        // Alipay: the reply's data string is the order info handed straight to
                        // PayTask in startAliPay.
                        case "19":

                            try {
                                Status wxStatus = new Gson().fromJson(respose, Status.class);
                                if (wxStatus != null && wxStatus.getErrorCode().equals("200")) {
                                    startAliPay(wxStatus.getData());
                                } else {
                                    Toast.makeText(ShopCarctivity.this, wxStatus.getData(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            break;

                        // Balance pay: the reply's data is the order ID, which the password dialog
                        // passes on to balancePay.
                        case "23":
                            try {
                                Status status = new Gson().fromJson(respose, Status.class);
                                if (status != null && status.getErrorCode().equals("200")) {
                                    showPayPasswordDialog(status.getData());
                                } else {
                                    Toast.makeText(ShopCarctivity.this, status.getData(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Any other pay type expects WeChat Pay prepay fields in the reply, parsed
                        // as WxPayBeanShopCar.
                        default:
                            try {
                                WxPayBeanShopCar wxPayBean = new Gson().fromJson(respose, WxPayBeanShopCar.class);
                                if (wxPayBean != null && wxPayBean.getErrorCode().equals("200")) {
                                    startWxPay(wxPayBean);
                                } else {
                                    Toast.makeText(ShopCarctivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException e) {
                                // When the reply does not fit WxPayBeanShopCar, it is parsed again
                                // as a plain Status so the server's data text can still be shown.
                                e.printStackTrace();
                                try {
                                    Status status = new Gson().fromJson(respose, Status.class);
                                    Toast.makeText(ShopCarctivity.this, status.getData(), Toast.LENGTH_SHORT).show();
                                } catch (JsonSyntaxException e1) {
                                    e1.printStackTrace();
                                }

                            }
                            break;
                    }
                }

                @Override
                public void onError(String respose) {
                    hideLoading();
                    checkoutButton.setClickable(true);
                }
            }, this);

        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves the address, coupon and price as
     * they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The address picker returns name, address and id extras; only the top two texts
                // and addressId change here, while bottomAddressText keeps what loadAddress set.
                case addressRequestCode:
                    String name = data.getStringExtra("name");
                    String address = data.getStringExtra("address");
                    String addressid = data.getStringExtra("id");
                    tvGspName.setText(name);
                    tvGsaddressContent.setText(address);
                    addressId = addressid;
                    break;

                // Coupon picker result: stores the coupon ID, then recomputes the price from
                // moneyParams' "money" minus the coupon amount.
                case 1:
                    try {
                        couponId = data.getStringExtra("id");
                        String money = data.getStringExtra("money");
                        // A "0.00" coupon breaks out of the whole switch, so couponId is updated
                        // but the price, payAmount and discount text keep their current values.
                        if (money.equals("0.00")) {
                            break;
                        } else {
                            if (money.equals("")) {
                                couponAmount = 0.0;
                            } else {
                                couponAmount = Double.valueOf(money);
                            }

                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    Log.e("map===>", moneyParams.get("money") + couponAmount);
                    // The base is the last shown price string in moneyParams, not the totalPrice
                    // field; e.g. "100.00" with money "15.5" gives payableAmount 84.5.
                    totalPrice = Double.valueOf(moneyParams.get("money"));
                    payableAmount = totalPrice - couponAmount;
                    // Building the BigDecimal from the double's text and rounding HALF_UP to 2
                    // places trims binary noise; e.g. 84.5 becomes 84.50, and 0.30000000000000004
                    // becomes 0.30.
                    BigDecimal newPrice = new BigDecimal(payableAmount + "").setScale(2, BigDecimal.ROUND_HALF_UP);
                    int priceState = newPrice.compareTo(BigDecimal.ZERO);
                    // A coupon larger than the price is clamped in the display: total 10.00 with
                    // coupon 20 gives -10.00, so the text shows 0.00, payAmount becomes 0, and
                    // moneyParams keeps 10.00.
                    if (priceState < 0) {
                        priceText.setText("￥ 0.00");
                        payAmount = 0.0;
                    } else {
                        priceText.setText(" ￥" + newPrice);
                        moneyParams.put("money", newPrice + "");
                        payAmount = Double.valueOf(newPrice + "");
                    }
                    // payAmount changed, so the payment rows are rebound to recheck whether the
                    // balance covers the new amount.
                    if (applyTypeAdapter != null) {
                        applyTypeAdapter.notifyDataSetChanged();
                    }
                    Log.e("money==", newPrice + "  " + priceState);
                    tvDiscount.setText("-￥" + new BigDecimal(couponAmount + "").setScale(2, BigDecimal.ROUND_HALF_UP));

                    break;
            }
        }
    }

    /**
     * Builds a WeChat PayReq from the prepay fields in the reply, with the fixed package value
     * "Sign=WXPay", registers the app ID and sends the request; any exception, such as missing
     * data, is printed and the screen stays as it is.
     */
    private void startWxPay(WxPayBeanShopCar wxPayBean) {

        // The wxType preference is written before the request is sent, so it is already stored
        // when the payment result comes back.
        SPUtils.setPrefString(this, "wxType", "shopapply");
        try {
            PayReq request = new PayReq();
            request.appId = "YOUR_WX_APP_ID";
            request.partnerId = wxPayBean.getData().getPartnerid();
            request.prepayId = wxPayBean.getData().getPrepayid();
            request.packageValue = "Sign=WXPay";
            request.nonceStr = wxPayBean.getData().getNoncestr();
            request.timeStamp = wxPayBean.getData().getTimestamp();
            request.sign = wxPayBean.getData().getSign();
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.registerApp("YOUR_WX_APP_ID");
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * PayTask.pay blocks until Alipay returns, so it runs on a new thread, and the result string
     * goes back to payHandler as message 1002 to be handled on the main thread.
     */
    private void startAliPay(String data) {
        final String orderInfo = data;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ShopCarctivity.this);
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
     * Created in a field initializer, which runs while the activity is constructed on the main
     * thread, so handleMessage runs on the main looper and may update views.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    // 支付回调
                    PayResult payResult = new PayResult(msg.obj.toString());
                    payResult.getResult();
                    // Only resultStatus decides the outcome; "9000" and "6001" have their own
                    // branches and any other status shows a failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the summary is zeroed, moneyParams' money is set to "0.00",
                        // and the order list opens at position 1.
                        countText.setText("共0件，实付：");
                        priceText.setText("¥ 0.0");
                        payAmount = 0.0;
                        if (applyTypeAdapter != null) {
                            applyTypeAdapter.notifyDataSetChanged();
                        }
                        moneyParams.put("money", "0.00");
                        freightText.setText("（含运费：¥0.0）");

                        startActivity(new Intent(ShopCarctivity.this, ShopOrderListActivity.class).putExtra("position", 1));

                    } else {
                        // For "6001" the order list opens at position 0, the coupon is dropped and
                        // the price is restored from totalPrice; e.g. totalPrice 108.5 with coupon
                        // 20 goes back to "￥108.50" with money "108.50", which replaces the text
                        // set just below.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            startActivity(new Intent(ShopCarctivity.this, ShopOrderListActivity.class).putExtra("position", 0));
                            couponId = "";
                            couponAmount = 0.0;
                            payableAmount = totalPrice - couponAmount;
                            BigDecimal newPrice = new BigDecimal(payableAmount + "").setScale(2, BigDecimal.ROUND_HALF_UP);
                            priceText.setText("￥ " + totalPrice);
                            moneyParams.put("money", totalPrice + "");

                            int priceState = newPrice.compareTo(BigDecimal.ZERO);
                            if (priceState < 0) {
                                priceText.setText("￥ 0.00");
                                moneyParams.put("money", "0.00");
                                payAmount = 0.0;
                            } else {
                                priceText.setText("￥" + newPrice);
                                moneyParams.put("money", newPrice + "");
                                payAmount = Double.valueOf(newPrice + "");
                            }
                            if (applyTypeAdapter != null) {
                                applyTypeAdapter.notifyDataSetChanged();
                            }
                            tvDiscount.setText("-￥" + new BigDecimal(couponAmount + "").setScale(2, BigDecimal.ROUND_HALF_UP));


                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(ShopCarctivity.this, "支付失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Posts the select-all change. On a 200 reply it updates the summary texts, copies the checked
     * state into every product and selectedShops, then rebinds the shop list. A non-200 reply
     * changes nothing locally, and onError only hides the spinner.
     */
    private void requestSelectAll(NetModelImpl model, Map<String, String> params, boolean checked) {
        showLoading();
        model.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String respose) {
                hideLoading();
                Log.e("TAGresponse", respose);
                try {
                    summaryBean = new Gson().fromJson(respose, ShopCarSelectBean.class);
                    if (summaryBean != null && summaryBean.getErrorCode().equals("200")) {
                        // Shows 合计金额 exactly as returned, without adding 合计运费, and stores the same
                        // string as moneyParams' money.
                        countText.setText("共" + summaryBean.get合计数量() + "件，实付：");
                        priceText.setText("¥ " + summaryBean.get合计金额());
                        payAmount = Double.valueOf(summaryBean.get合计金额() + "");
                        if (applyTypeAdapter != null) {
                            applyTypeAdapter.notifyDataSetChanged();
                        }
                        moneyParams.put("money", summaryBean.get合计金额() + "");
                        freightText.setText("（含运费：¥" + summaryBean.get合计运费() + "）");
                        // Walks every shop in cartBean, so the cart must have loaded before this
                        // reply arrives.
                        for (int i = 0; i < cartBean.getData().size(); i++) {
                            List<ShopCarListBean.DataBean.ProductsBean> products = cartBean.getData().get(i).getProducts();
                            for (int j = 0; j < products.size(); j++) {
                                if (checked) {
                                    products.get(j).setBit_select("1");
                                    selectedShops.put(cartBean.getData().get(i).getSite_title(), cartBean.getData().get(i).getID());
                                } else {
                                    products.get(j).setBit_select("0");
                                    selectedShops.remove(cartBean.getData().get(i).getSite_title());
                                }
                            }
                        }
                        shopAdapter.notifyDataSetChanged();
                    }


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String respose) {
                hideLoading();

            }
        }, this);
    }

    /**
     * Like requestSelectAll but for the single shop at position, with no loading spinner. It does
     * not touch moneyParams, and it catches any Exception, so a failure part way through the
     * update is only printed.
     */
    private void requestShopSelect(NetModelImpl model, Map<String, String> params, int position, boolean shopAllSelected) {

        model.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String respose) {
                Log.e("TAGresponse", respose);
                try {
                    shopSelectBean = new Gson().fromJson(respose, ShopCarSelectBean.class);
                    if (shopSelectBean != null && shopSelectBean.getErrorCode().equals("200")) {
                        countText.setText("共" + shopSelectBean.get合计数量() + "件，实付：");
                        priceText.setText("¥ " + shopSelectBean.get合计金额());
                        payAmount = Double.valueOf(shopSelectBean.get合计金额() + "");
                        if (applyTypeAdapter != null) {
                            applyTypeAdapter.notifyDataSetChanged();
                        }
                        freightText.setText("（含运费：¥" + shopSelectBean.get合计运费() + "）");

                        // position indexes cartBean's data directly; this matches the adapter
                        // position because loadCart fills shopList from that data in the same
                        // order.
                        List<ShopCarListBean.DataBean.ProductsBean> products = cartBean.getData().get(position).getProducts();
                        for (int j = 0; j < products.size(); j++) {
                            if (shopAllSelected) {
                                products.get(j).setBit_select("1");
                                selectedShops.put(cartBean.getData().get(position).getSite_title(), cartBean.getData().get(position).getID());

                            } else {
                                products.get(j).setBit_select("0");
                                selectedShops.remove(cartBean.getData().get(position).getSite_title());
                            }
                        }
                        Log.e("title===", cartBean.getData().get(position).getSite_title() + "   " + products.size());
                        shopAdapter.notifyDataSetChanged();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String respose) {

            }
        }, this);
    }

    /**
     * Refreshes appVersion, then posts GetAccountProductPayStyle to payStyleUrl with Product_ID
     * "0" and builds a new ApplyTypeAdapter from the reply.
     */
    private void loadApplyTypes() {
        PackageManager packageManager = getPackageManager();
        appVersion = "1.0";
        try {
            appVersion = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("op", "GetAccountProductPayStyle");
        params.put("Product_ID", "0");
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Account_ID_Current", "0");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("version", appVersion);
        // Only a locale country of exactly "CN" gives "zh"; any other country, e.g. "TW", gives
        // "en".
        params.put("lang", "" + (ShopCarctivity.this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        model.postNetValue(AppConfig.payStyleUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String respose) {
                Log.e("TAGresponse", respose);
                try {
                    applyTypes = new Gson().fromJson(respose, ApplyTypeBean.class);
                    if (applyTypes != null && applyTypes.getErrorCode().equals("200")) {
                        // The adapter is created only for a non-empty list; otherwise
                        // applyTypeAdapter keeps its previous value, which is null on the first
                        // load, hence the null checks before each notifyDataSetChanged.
                        if (applyTypes.getData().size() > 0) {
                            applyTypeAdapter = new ApplyTypeAdapter();
                            applyTypeRecycler.setAdapter(applyTypeAdapter);
                            applyTypeRecycler.setLayoutManager(new LinearLayoutManager(ShopCarctivity.this));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String respose) {
                Log.e("TAGresponse", respose);
            }
        }, this);
    }

    /**
     * Fetches MyBuyCarList, refills the shop list, and recomputes the count, total and freight
     * texts together with payAmount and moneyParams.
     */
    public void loadCart() {
        showLoading();
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "MyBuyCarList");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);


        model.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String respose) {
                Log.e("onSuccess", respose + "");
                Log.e("onSuccess", params + "");
                hideLoading();
                try {
                    cartBean = new Gson().fromJson(respose, ShopCarListBean.class);
                    if (cartBean != null && cartBean.getErrorCode().equals("200")) {
                        // An empty cart or a non-200 reply hides the list; the count, price and
                        // freight texts keep their previous values.
                        if (cartBean.getData().size() > 0) {
                            carRecycler.setVisibility(View.VISIBLE);
                            shopList.clear();
                            shopList.addAll(cartBean.getData());
                            shopAdapter.addData(shopList);

                            countText.setText("共" + cartBean.get合计数量() + "件，实付：");
                            // The total includes freight; e.g. 合计金额 "98.5" and 合计运费 "10" give
                            // totalPrice 108.5, shown as "¥ 108.50" when no stored money string
                            // exists.
                            double allPrice = Double.valueOf(cartBean.get合计金额());
                            totalPrice = allPrice + Double.valueOf(cartBean.get合计运费());
                            // A non-empty stored money string is shown as it is, with no currency
                            // prefix; a goods checkbox tap clears it, which makes this fall
                            // through to the recomputed total.
                            if (!TextUtils.isEmpty(moneyParams.get("money"))) {
                                priceText.setText(moneyParams.get("money"));
                                payAmount = Double.valueOf(moneyParams.get("money") + "");
                            } else {
                                priceText.setText("¥ " + new BigDecimal(totalPrice + "").setScale(2, BigDecimal.ROUND_HALF_UP));
                                payAmount = Double.valueOf(new BigDecimal(totalPrice + "").setScale(2, BigDecimal.ROUND_HALF_UP) + "");
                            }

                            if (applyTypeAdapter != null) {
                                applyTypeAdapter.notifyDataSetChanged();
                            }
                            // moneyParams' money is then overwritten with the rounded total in
                            // either case, so the next coupon result discounts from this total.
                            moneyParams.put("money", new BigDecimal(totalPrice + "").setScale(2, BigDecimal.ROUND_HALF_UP) + "");

                            freightText.setText("（含运费：¥" + cartBean.get合计运费() + "）");
                        } else {
                            carRecycler.setVisibility(View.GONE);
                        }
                    } else {
                        carRecycler.setVisibility(View.GONE);
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String respose) {
                hideLoading();
                Log.e("TAGresponse", respose + "");

            }
        }, this);
    }

    /**
     * Reads appVersion first because this runs in onCreate before any other request, then posts
     * MyAddressList and fills the address texts and addressId.
     */
    private void loadAddress() {
        PackageManager packageManager = getPackageManager();
        appVersion = "1.0";
        try {
            appVersion = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "MyAddressList");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);

        model.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String respose) {
                Log.e("TAGresponse", respose);
                try {
                    addressBean = new Gson().fromJson(respose, ShopGetAddressBean.class);
                    if (addressBean != null && addressBean.getErrorCode().equals("200")) {
                        if (addressBean.getData().size() > 0) {
                            // The first entry with Bit_默认 "1" wins and stops the loop; entries
                            // before it fill in entry 0. E.g. flags ["0","0","1"] show entry 0
                            // twice, then entry 2, and if no entry has "1" entry 0 is kept.
                            for (int i = 0; i < addressBean.getData().size(); i++) {
                                if (addressBean.getData().get(i).getBit_默认().equals("1")) {
                                    tvGspName.setText(addressBean.getData().get(i).get收件人姓名() + "(" + addressBean.getData().get(i).get收件人手机号码() + ")");
                                    tvGsaddressContent.setText(addressBean.getData().get(i).get收件人详细地址());
                                    bottomAddressText.setText("收货地址:" + addressBean.getData().get(i).get收件人详细地址());
                                    addressId = addressBean.getData().get(i).getID();
                                    break;
                                } else {
                                    tvGspName.setText(addressBean.getData().get(0).get收件人姓名() + "(" + addressBean.getData().get(0).get收件人手机号码() + ")");
                                    tvGsaddressContent.setText(addressBean.getData().get(0).get收件人详细地址());
                                    bottomAddressText.setText("收货地址:" + addressBean.getData().get(0).get收件人详细地址());
                                    addressId = addressBean.getData().get(0).getID();
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String respose) {

                Log.e("TAGresponse", respose + "");
            }
        }, this);


    }

    /**
     * Finds every view and attaches shopAdapter to the cart list with an empty shopList before any
     * data arrives, so loadCart only has to refill the list.
     */
    private void initViews() {

        tvGspName = (TextView) findViewById(R.id.tv_gsp_name);
        tvGsaddressContent = (TextView) findViewById(R.id.tv_gsaddress_content);
        titleTransView = findViewById(R.id.view_ztl);
        titleTransLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitle = (TextView) findViewById(R.id.tv_transparent);
        carRecycler = (RecyclerView) findViewById(R.id.recycle_shop_car);
        applyTypeRecycler = (RecyclerView) findViewById(R.id.rv_apply_type);
        selectAllBox = (CheckBox) findViewById(R.id.cb_all);
        countText = (TextView) findViewById(R.id.tv_jianshu);
        priceText = (TextView) findViewById(R.id.tv_heji_price);
        remarkEdit = (EditText) findViewById(R.id.et_maijialiuyan);
        checkoutButton = (TextView) findViewById(R.id.tv_jiesuan);
        freightText = (TextView) findViewById(R.id.tv_yunfei);
        loadingImage = (ImageView) findViewById(R.id.img_dialog);
        bottomAddressText = (TextView) findViewById(R.id.tv_address_bottom);
        relativeLayout = (AutoRelativeLayout) findViewById(R.id.rl_item);
        scrollView = (ScrollView) findViewById(R.id.scorll);
        rlCoupon = (AutoRelativeLayout) findViewById(R.id.rl_use_coupon);
        tvDiscount = (TextView) findViewById(R.id.tv_gp_youhui);

        ivIcon = (ImageView) findViewById(R.id.iv_address_diliver);
        shopList = new ArrayList<>();
        shopAdapter = new ShopAdapter();
        carRecycler.setAdapter(shopAdapter);
        carRecycler.setLayoutManager(new LinearLayoutManager(this));
        shopAdapter.addDatas(shopList);


    }


    /**
     * Shows the loading image and starts R.anim.tip on it; the LinearInterpolator keeps the
     * animation at a constant rate. hideLoading stops it.
     */
    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadingImage.startAnimation(operatingAnim);
    }


    /**
     * 隐藏loading界面
     */
    public void hideLoading() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Posts DelSelectBuyCar with the shop's ID as Account_ID_Current. On a 200 reply it updates
     * the summary from the response and then calls loadCart, which replaces cartBean and the list.
     */
    private void deleteCarGoods(int position, String accountId) {
        showLoading();
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "DelSelectBuyCar");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("Account_ID_Current", accountId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);

        model.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String respose) {
                Log.e("TAGresponse", respose);
                hideLoading();
                try {
                    ShopCarSelectBean selectBean = new Gson().fromJson(respose, ShopCarSelectBean.class);
                    if (selectBean != null && selectBean.getErrorCode().equals("200")) {
                        countText.setText("共" + selectBean.get合计数量() + "件，实付：");
                        double allPrice = Double.valueOf(selectBean.get合计金额());
                        // This local totalPrice (goods plus freight) shadows the field, so the
                        // field keeps the value loadCart last set.
                        double totalPrice = allPrice + Double.valueOf(selectBean.get合计运费());
                        priceText.setText("¥ " + new BigDecimal(totalPrice + "").setScale(2, BigDecimal.ROUND_HALF_UP));
                        payAmount = Double.valueOf(new BigDecimal(totalPrice + "").setScale(2, BigDecimal.ROUND_HALF_UP) + "");
                        if (applyTypeAdapter != null) {
                            applyTypeAdapter.notifyDataSetChanged();
                        }
                        moneyParams.put("money", new BigDecimal(totalPrice + "").setScale(2, BigDecimal.ROUND_HALF_UP) + "");
                        freightText.setText("（含运费：¥" + selectBean.get合计运费() + "）");
                        loadCart();

                    }


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String respose) {
                hideLoading();

            }
        }, this);
    }

    /**
     * The caller has already changed the holder's number text, and that text is sent as Num for
     * the product ID.
     */
    private void updateGoodsNum(GoodsAdapter.GoodsHolder holder, String id) {
        showLoading();
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "UpdateNum");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("ID", id);
        params.put("Num", holder.goodsNumText.getText().toString());
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);

        model.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String respose) {
                hideLoading();
                try {
                    ShopCarSelectBean selectBean = new Gson().fromJson(respose, ShopCarSelectBean.class);
                    if (selectBean != null && selectBean.getErrorCode().equals("200")) {
                        // Shows 合计金额 without adding freight and stores it as moneyParams' money;
                        // payAmount is assigned the same parsed value twice.
                        countText.setText("共" + selectBean.get合计数量() + "件，实付：");
                        priceText.setText("¥ " + selectBean.get合计金额());
                        payAmount = Double.valueOf(selectBean.get合计金额() + "");
                        if (applyTypeAdapter != null) {
                            applyTypeAdapter.notifyDataSetChanged();
                        }
                        payAmount = Double.valueOf(selectBean.get合计金额());
                        moneyParams.put("money", selectBean.get合计金额() + "");
                        freightText.setText("（含运费：¥" + selectBean.get合计运费() + "）");
                    } else {
                        // A non-200 reply rebinds the shop list from cartBean, whose product num
                        // was not changed, so the number typed or stepped in the row goes back to
                        // the stored count.
                        shopAdapter.notifyDataSetChanged();
                    }


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String respose) {
                hideLoading();

            }
        }, this);
    }

    /**
     * bit_select is the product's value before the tap. On a 200 reply the summary is updated from
     * the totals plus freight and the matching product's flag is flipped in cartBean; onError only
     * hides the spinner.
     */
    private void updateGoodsSelect(NetModelImpl model, Map<String, String> params, ImageView selectIcon, String bit_select, String id) {
        showLoading();
        model.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String respose) {
                hideLoading();
                try {
                    ShopCarSelectBean shopCarSelectBean = new Gson().fromJson(respose, ShopCarSelectBean.class);

                    if (shopCarSelectBean != null && shopCarSelectBean.getErrorCode().equals("200")) {
                        countText.setText("共" + shopCarSelectBean.get合计数量() + "件，实付：");
                        double allPrice = Double.valueOf(shopCarSelectBean.get合计金额());
                        double totalPrice = allPrice + Double.valueOf(shopCarSelectBean.get合计运费());
                        priceText.setText("¥ " + new BigDecimal(totalPrice + "").setScale(2, BigDecimal.ROUND_HALF_UP));
                        payAmount = Double.valueOf(new BigDecimal(totalPrice + "").setScale(2, BigDecimal.ROUND_HALF_UP) + "");
                        if (applyTypeAdapter != null) {
                            applyTypeAdapter.notifyDataSetChanged();
                        }
                        moneyParams.put("money", new BigDecimal(totalPrice + "").setScale(2, BigDecimal.ROUND_HALF_UP) + "");
                        freightText.setText("（含运费：¥" + shopCarSelectBean.get合计运费() + "）");
                        for (int i = 0; i < cartBean.getData().size(); i++) {
                            List<ShopCarListBean.DataBean.ProductsBean> products = cartBean.getData().get(i).getProducts();
                            for (int j = 0; j < products.size(); j++) {
                                if (products.get(j).getID().equals(id)) {
                                    // E.g. a product at "1" becomes "0" and its shop key is
                                    // removed; bindShop then puts the key back during the rebind
                                    // if another product of that shop is still selected.
                                    if (bit_select.equals("1")) {
                                        products.get(j).setBit_select("0");
                                        selectedShops.remove(cartBean.getData().get(i).getSite_title());
                                    } else {
                                        products.get(j).setBit_select("1");
                                        selectedShops.put(cartBean.getData().get(i).getSite_title(), cartBean.getData().get(i).getID());
                                    }
                                }
                            }
                        }
                        shopAdapter.notifyDataSetChanged();
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String respose) {
                hideLoading();

            }
        }, this);
    }

    /**
     * Called on the main thread for every posted EventMessage; only "paySuccessShopCar" zeroes the
     * summary and opens the order list at position 1, and moneyParams is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event.getMessage().equals("paySuccessShopCar")) {
            countText.setText("共0件，实付：");
            priceText.setText("¥ 0.0");
            payAmount = 0.0;
            if (applyTypeAdapter != null) {
                applyTypeAdapter.notifyDataSetChanged();
            }
            freightText.setText("（含运费：¥0.0）");
            startActivity(new Intent(ShopCarctivity.this, ShopOrderListActivity.class).putExtra("position", 1));
        }
    }

    /**
     * Asks for the password used by balance pay. The dialog closes before the input is checked, so
     * an empty password shows a toast and the order stays unpaid. Cancel opens the order list at
     * position 0 and closes this screen.
     */
    private void showPayPasswordDialog(final String orderId) {
        final Dialog dialog = new Dialog(ShopCarctivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pay_secret);
        Window window = dialog.getWindow();
        View sureButton = window.findViewById(R.id.dialog_sure);
        View cancelButton = window.findViewById(R.id.dialog_cancel);
        final EditText passwordEdit = (EditText) window.findViewById(R.id.et_password);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (passwordEdit.getText().toString().length() > 0) {
                    balancePay(passwordEdit.getText().toString(), orderId);

                } else {
                    ToastUtils.showToast(ShopCarctivity.this, "请输入登录密码");
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(ShopCarctivity.this, ShopOrderListActivity.class).putExtra("position", 0));
                finish();
            }
        });

        dialog.show();
    }


    /**
     * 余额支付
     */
    private void balancePay(final String pass, String orderId) {
        // The password is sent as its MD5 hash in P, together with the order ID, to balancePayUrl.
        // A "200" reply opens the order list at position 1 and finishes, and the reply's data is
        // shown as a toast whenever the JSON parses.
        showLoading();
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "BalancePay");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("OrderNm_ID", orderId + "");
        params.put("P", MD5.toMD5(pass) + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);
        model.postNetValue(AppConfig.balancePayUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String respose) {
                hideLoading();
                Log.e("BalancePay", respose + "");
                try {
                    JSONObject object = new JSONObject(respose);
                    if (object.getString("errorCode").equals("200")) {
                        startActivity(new Intent(ShopCarctivity.this, ShopOrderListActivity.class).putExtra("position", 1));
                        finish();
                    }
                    ToastUtils.showToast(ShopCarctivity.this, object.getString("data") + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String respose) {
                hideLoading();
                Log.e("BalancePay", respose + "");
            }
        }, this);
    }

    /**
     * One row per shop, each holding a nested list of that shop's goods built by GoodsAdapter.
     */
    public class ShopAdapter extends BaseRecyclerAdapter {

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int realPosition, Object data) {
            bindShop(holder, realPosition, ((ShopCarListBean.DataBean) data));
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_car_item, parent, false);
            return new ShopHolder(view);
        }

        /**
         * Binds the shop title, a nested goods list, the delete button state and the shop
         * select-all toggle; position is the shop's index in cartBean's data.
         */
        public void bindShop(RecyclerView.ViewHolder viewHolder, final int position, final ShopCarListBean.DataBean shop) {
            if (viewHolder instanceof ShopHolder) {
                final ShopHolder holder = (ShopHolder) viewHolder;
                holder.tvShopName.setText(shop.getSite_title());
                holder.tvShopName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the shop name opens that shop's page with its ID as
                        // mAccountIdAdmin.
                        startActivity(new Intent(ShopCarctivity.this, HisShopActivity.class).putExtra("mAccountIdAdmin", shop.getID() + ""));
                    }
                });
                final List<ShopCarListBean.DataBean.ProductsBean> products = shop.getProducts();
                // The nested adapter is given the same products list held in cartBean, so in-place
                // bit_select edits show up the next time the row binds.
                goodsAdapter = new GoodsAdapter(products);
                holder.goodsRecycler.setAdapter(goodsAdapter);
                holder.goodsRecycler.setLayoutManager(new LinearLayoutManager(ShopCarctivity.this));
                // Delete resets the discount text and asks the server to remove this shop's
                // selected goods.
                holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvDiscount.setText("-￥0");
                        deleteCarGoods(position, shop.getID());
                    }
                });

                // Ends with delete enabled and the shop in selectedShops exactly when some product
                // is selected; e.g. flags ["0","0","1"] disable and remove twice, then enable and
                // add on the third product, while ["0","0"] end disabled.
                for (int i = 0; i < products.size(); i++) {
                    if (products.get(i).getBit_select().equals("1")) {
                        holder.tvDelete.setTextColor(Color.parseColor("#ffe66363"));
                        holder.tvDelete.setClickable(true);
                        selectedShops.put(shop.getSite_title(), shop.getID());
                        // A shop with a selected product stops scanning here
                        break;
                    } else {
                        holder.tvDelete.setTextColor(Color.parseColor("#ff8e8e93"));
                        holder.tvDelete.setClickable(false);
                        selectedShops.remove(shop.getSite_title());
                    }
                }

                // Shop header tap: selects every product of the shop unless all are already
                // selected, in which case it deselects them all.
                holder.ivShop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvDiscount.setText("-￥0");
                        NetModelImpl model = new NetModelImpl();
                        Map<String, String> params = new HashMap<>();
                        params.put("OP", "BuyCarSelectAll");
                        params.put("user_Group_ID", AppConfig.userGroupId);
                        params.put("Account_ID", AppConfig.accountId);
                        params.put("Member_ID", SPUtils.getPrefString(ShopCarctivity.this, "USER_ID", ""));
                        params.put("Account_ID_Current", shop.getID() + "");
                        params.put("APPType", "android");
                        params.put("PlantType", "0");
                        params.put("version", appVersion);

                        // E.g. three products with two selected leaves shopAllSelected false, so
                        // the request sends bit_select "1"; with all three selected it sends "0".
                        shopAllSelected = true;
                        for (int k = 0; k < products.size(); k++) {
                            if (!products.get(k).getBit_select().equals("1")) {
                                shopAllSelected = false;
                            }
                        }
                        // The shop icon changes before the request is sent; requestShopSelect then
                        // updates the products and selectedShops if the reply is 200.
                        if (!shopAllSelected) {
                            shopAllSelected = true;
                            holder.ivShop.setImageResource(R.drawable.mall_cart_selected);
                            params.put("bit_select", "1");


                        } else {
                            shopAllSelected = false;
                            params.put("bit_select", "0");
                            holder.ivShop.setImageResource(R.drawable.mall_cart_blank);
                        }

                        requestShopSelect(model, params, position, shopAllSelected);
                    }
                });
            }
        }

        /**
         * Holder for one shop row; AutoUtils.autoSize scales the inflated row for the autolayout
         * library before its views are looked up.
         */
        class ShopHolder extends BaseRecyclerAdapter.Holder {
            private ImageView ivShop;
            private TextView tvShopName;
            private TextView tvDelete;
            private RecyclerView goodsRecycler;

            public ShopHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                ivShop = (ImageView) itemView.findViewById(R.id.iv_check_shop);
                tvShopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
                tvDelete = (TextView) itemView.findViewById(R.id.tv_delete_goods);
                goodsRecycler = (RecyclerView) itemView.findViewById(R.id.rv_goods);

            }
        }
    }


    /**
     * Binds the goods of one shop: selection box, count stepper and detail link, each sending its
     * own request through the activity's methods.
     */
    public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ShopCarListBean.DataBean.ProductsBean> goodsList;

        public GoodsAdapter(List<ShopCarListBean.DataBean.ProductsBean> goodsList) {
            this.goodsList = goodsList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ShopCarctivity.this).inflate(R.layout.item_shop_car_goods, parent, false);
            GoodsHolder holder = new GoodsHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // goodsList is the shop's products list from cartBean, so a product read here reflects
            // any in-place flag changes made earlier.
            final GoodsHolder goodsHolder = (GoodsHolder) holder;
            final ShopCarListBean.DataBean.ProductsBean product = goodsList.get(position);
            goodsHolder.goodsNameText.setText(product.get商品名称());
            goodsHolder.goodsPramaterText.setText(product.getModel_Value_str());
            goodsHolder.goodsPriceText.setText("￥ " + product.get销售价());
            goodsHolder.tvFreight.setText("运费：¥" + product.get运费());
            goodsHolder.goodsNumText.setText(product.getNum() + "");
            GlideUtils.loadPic(ShopCarctivity.this, product.get商品主图(), goodsHolder.goodsImage);
            // The box icon follows the product's bit_select, which the selection callbacks flip
            // after a 200 reply.
            if (product.getBit_select().equals("1")) {
                goodsHolder.ivCheck.setImageResource(R.drawable.mall_cart_selected);
            } else {
                goodsHolder.ivCheck.setImageResource(R.drawable.mall_cart_blank);
            }


            // Clearing moneyParams makes the next loadCart show a freshly computed total rather
            // than a stored, possibly coupon-reduced string, and the discount text is reset to
            // match.
            goodsHolder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvDiscount.setText("-￥0");
                    moneyParams.clear();
                    NetModelImpl model = new NetModelImpl();
                    Map<String, String> params = new HashMap<>();
                    params.put("OP", "BuyCarSelect");
                    params.put("user_Group_ID", AppConfig.userGroupId);
                    params.put("Account_ID", AppConfig.accountId);
                    params.put("Member_ID", SPUtils.getPrefString(ShopCarctivity.this, "USER_ID", ""));
                    params.put("ID", product.getID());
                    params.put("APPType", "android");
                    params.put("PlantType", "0");
                    params.put("version", appVersion);

                    // Sends the opposite of the current flag and changes the icon at once; the
                    // stored flag changes only when updateGoodsSelect gets a 200 reply.
                    if (product.getBit_select().equals("1")) {
                        params.put("bit_select", "0");
                        goodsHolder.ivCheck.setImageResource(R.drawable.mall_cart_blank);
                    } else {
                        params.put("bit_select", "1");
                        goodsHolder.ivCheck.setImageResource(R.drawable.mall_cart_selected);
                    }

                    // The flag passed on is still the value before the tap, which
                    // updateGoodsSelect then flips.
                    updateGoodsSelect(model, params, goodsHolder.ivCheck, product.getBit_select(), product.getID());

                }
            });


            // An empty count is ignored; otherwise the shown number goes up by one first, and
            // updateGoodsNum sends that text.
            goodsHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(goodsHolder.goodsNumText.getText().toString())) {
                        return;
                    }
                    int count = Integer.valueOf(goodsHolder.goodsNumText.getText().toString());
                    count++;
                    goodsHolder.goodsNumText.setText(count + "");
                    updateGoodsNum(goodsHolder, product.getID());
                }
            });
            goodsHolder.tvMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The count does not step below 1: "1" and an empty count are ignored, so "2"
                    // becomes "1" and further taps do nothing.
                    if (!goodsHolder.goodsNumText.getText().toString().equals("1") && !TextUtils.isEmpty(goodsHolder.goodsNumText.getText().toString())) {
                        int count = Integer.valueOf(goodsHolder.goodsNumText.getText().toString());
                        count--;
                        goodsHolder.goodsNumText.setText(count + "");
                        updateGoodsNum(goodsHolder, product.getID());
                    }
                }
            });

            goodsHolder.rlGoodsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the goods area opens the product page for its Product_ID.
                    startActivity(new Intent(ShopCarctivity.this, ShopDetailActivity.class).putExtra("id", product.getProduct_ID()));

                }
            });

        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }

        class GoodsHolder extends RecyclerView.ViewHolder {

            private ImageView ivCheck;
            private AutoRelativeLayout imageLayout;
            private ImageView goodsImage;
            private TextView goodsNameText;
            private TextView tvFreight;
            private TextView goodsPramaterText;
            private TextView goodsPriceText;
            private ImageView tvAdd;
            private EditText goodsNumText;
            private ImageView tvMinus;
            private AutoRelativeLayout rlGoodsLayout;

            public GoodsHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                ivCheck = (ImageView) itemView.findViewById(R.id.iv_check_goods);
                imageLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_iv);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods);
                goodsNameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
                tvFreight = (TextView) itemView.findViewById(R.id.tv_yunfei);
                goodsPramaterText = (TextView) itemView.findViewById(R.id.tv_goods_pramater);
                goodsPriceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
                tvAdd = (ImageView) itemView.findViewById(R.id.tv_add);
                goodsNumText = (EditText) itemView.findViewById(R.id.et_gp_num);
                tvMinus = (ImageView) itemView.findViewById(R.id.tv_jian);
                rlGoodsLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_goods_layout);

            }
        }
    }

    /**
     * Single-choice list of payment methods; the choice is stored in payType, and the balance
     * row's state depends on payAmount each time the list rebinds.
     */
    class ApplyTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * Every CheckBox seen during binding, each added once; the tag set on it holds its row
         * position, which the listeners use to uncheck the others and to look up the chosen type.
         */
        private List<CheckBox> checkBoxes = new ArrayList<>();


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ShopCarctivity.this).inflate(R.layout.apply_type_item, parent, false);
            ApplyTypeHolder holder = new ApplyTypeHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ApplyTypeHolder applyTypeHolder = (ApplyTypeHolder) holder;
            applyTypeHolder.cbApply.setTag(position);
            if (!checkBoxes.contains(applyTypeHolder.cbApply)) {
                checkBoxes.add(applyTypeHolder.cbApply);
            }
            // Row 0 is checked and becomes payType whenever it binds, so it is the default choice.
            if (position == 0) {
                applyTypeHolder.cbApply.setChecked(true);
                payType = applyTypes.getData().get(position).getSystem_Class_ID();
            }
            applyTypeHolder.tvApply.setText(applyTypes.getData().get(position).getPayName());
            GlideUtils.loadPic(ShopCarctivity.this, applyTypes.getData().get(position).getPic(), applyTypeHolder.ivApply);
            final double balancePrice = Double.valueOf(applyTypes.getData().get(position).getBalance());
            applyTypeHolder.tvApply.setTextColor(getResources().getColor(R.color.black));
            // The balance row shows the balance and is enabled only when the balance covers
            // payAmount; e.g. a balance of 50 against 80 disables and unchecks it, and clears
            // payType if it is row 0.
            if (applyTypes.getData().get(position).getSystem_Class_ID().equals("23")) {
                applyTypeHolder.tvBalance.setVisibility(View.VISIBLE);
                applyTypeHolder.tvBalance.setText(balancePrice + "");
                if (balancePrice < payAmount) {
                    applyTypeHolder.cbApply.setClickable(false);
                    applyTypeHolder.cbApply.setChecked(false);
                    if (position == 0) {
                        payType = "";
                    }
                    applyTypeHolder.tvApply.setTextColor(getResources().getColor(R.color.gray));

                } else {
                    // When the balance is enough, this row is checked and all other boxes
                    // unchecked, so an affordable balance row takes over from the row 0 default.
                    applyTypeHolder.cbApply.setClickable(true);
                    applyTypeHolder.cbApply.setChecked(true);
                    for (CheckBox other : checkBoxes) {
                        if (other != applyTypeHolder.cbApply) {
                            other.setChecked(false);
                        }
                    }
                    payType = applyTypes.getData().get(position).getSystem_Class_ID();
                }
            } else {
                applyTypeHolder.tvBalance.setVisibility(View.GONE);
            }

            // Keeps one box checked, then sets payType to the first checked box's type or to ""
            // when none is checked.
            applyTypeHolder.cbApply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (compoundButton.isChecked()) {
                        for (int i = 0; i < checkBoxes.size(); i++) {
                            if (!checkBoxes.get(i).getTag().toString().equals(position + "")) {
                                checkBoxes.get(i).setChecked(false);
                            }
                        }
                        // E.g. boxes with tags 0, 1, 2 where only box 2 is checked: the first two
                        // passes set "", and the third sets row 2's type and stops.
                        for (int j = 0; j < checkBoxes.size(); j++) {
                            if (!checkBoxes.get(j).isChecked()) {
                                payType = "";
                            } else {
                                payType = applyTypes.getData().get((Integer) checkBoxes.get(j).getTag()).getSystem_Class_ID();
                                break;

                            }

                        }
                    } else {
                        // Unchecking a box leaves payType as the first box still checked, or ""
                        // when none is, so submitOrder then asks for a payment method.
                        for (int j = 0; j < checkBoxes.size(); j++) {
                            if (!checkBoxes.get(j).isChecked()) {
                                payType = "";
                            } else {
                                payType = applyTypes.getData().get((Integer) checkBoxes.get(j).getTag()).getSystem_Class_ID();
                                break;

                            }

                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads applyTypes directly, which is why the adapter is created only after a
            // non-empty payment list has been parsed.
            return applyTypes.getData().size();
        }

        /**
         * Holder for one payment row; the balance text is shown only for the row with
         * System_Class_ID "23".
         */
        class ApplyTypeHolder extends RecyclerView.ViewHolder {

            private ImageView ivApply;
            private TextView tvApply;
            private TextView tvBalance;
            private CheckBox cbApply;

            public ApplyTypeHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                ivApply = (ImageView) itemView.findViewById(R.id.iv_apply_icon);
                tvApply = (TextView) itemView.findViewById(R.id.tv_apply_name);
                tvBalance = (TextView) itemView.findViewById(R.id.tv_yu_e);
                cbApply = (CheckBox) itemView.findViewById(R.id.cb_apply);
            }
        }
    }
}
