/*
 * Shows one group-purchase order. Each time the screen comes to the front, it posts a GetOrderInfo
 * request for the order id passed in the launch intent. On success, the first element of the
 * returned data list fills the status, payment, product, buyer and amount views. The parsed
 * response is kept in orderDetail, and the dial, chat, profile, product and remark actions read it
 * later, so they rely on an earlier successful load. Coupon checking hands off to a scanner screen
 * or a code-entry screen, and a loading overlay with a rotating image covers the content while a
 * request is pending.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.MyCitiesActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.OrderDetailBean;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.AddSpaceUtil;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.OnMultiClickListener;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.CircleImageView;
import com.tencent.TIMConversationType;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the shared click handler for the back, scan, code-entry, remark, product and avatar
 * views. The refresh, phone, voice and message icons get their own OnMultiClickListener instances
 * instead.
 */
public class GroupPurchaseOrderDetailActivity extends Activity implements View.OnClickListener{

    private AutoRelativeLayout relativeTitleLayout;
    private ImageView backImage;
    private TextView transparentText;
    private TextView refreshText;
    private TextView remarkText;
    private AutoRelativeLayout scanCodeLayout;
    private AutoRelativeLayout enterCodeLayout;
    private ImageView iconImage;
    private CircleImageView headImage;
    private ImageView mobileImage;
    private ImageView voiceImage;
    private ImageView messageImage;
    private TextView orderTotalText;
    private AutoRelativeLayout goodsLayout;
    private ImageView goodsImage;
    private TextView goodsNameText;
    private TextView bestBeforeText;
    private TextView priceText;
    private TextView marketPriceText;
    private TextView countText;
    private TextView orderTotalPriceText;
    private TextView shopText;
    private TextView extraText;
    private TextView plantNameText;
    private TextView orderNumText;
    private TextView orderDateLabel;
    private TextView orderTimeText;
    private TextView phoneText;
    private TextView orderCountText;
    private TextView payTypeText;
    private TextView orderPayText;
    private TextView disbursementsText;

    private Button applyRefundButton; // 申请退卷

    private TextView stateText;
    private TextView realNameText;
    private TextView payMoneyText;
    private ScrollView scrollView;
    private AutoLinearLayout refreshLayout;
    private ImageView dialogImage; // 正在刷新dialog图片

    private String remark; // 当前用户ID
    /**
     * Is 0 when the intent has no Account_ID_Current extra. It is forwarded as an int to the
     * code-entry and remark screens, while the product screen gets a String taken from the order
     * instead.
     */
    private int accountId;
    /**
     * Stays null until the first response whose errorCode is "200" and whose data list is
     * non-empty. A later failed or empty response leaves the previous order in place, so the
     * screen keeps showing it.
     */
    private OrderDetailBean orderDetail; // 订单详情
    /**
     * Sent to the server as OrderNm_ID and forwarded unchanged to the remark editor as "ID".
     */
    private String orderId; // 订单id
    private String appVersion; // 软件版本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置透明状态栏
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_group_purchase_order_detail);
        remark= SPUtils.getPrefString(getApplicationContext(),"USER_ID","");
        // 获取跳转到此界面传递的数据
        accountId = getIntent().getIntExtra("Account_ID_Current",0);
        orderId = getIntent().getStringExtra("ID");

        // 初始化视图
        initViews();
        // Runs after initViews because every listener is attached to a field that initViews binds;
        // the reverse order would leave those fields null.
        setListeners();
    }

    @Override
    protected void onResume() {
        // Loading here rather than in onCreate fetches the order again whenever the user returns
        // from another screen, such as the remark editor, so server-side changes appear without a
        // manual refresh.
        super.onResume();
        //请求网络
        loadOrderInfo();
    }

    /**
     * 请求订单信息
     */
    private void loadOrderInfo() {
        // The overlay is shown before the version lookup and request are built; both onSuccess and
        // onError hide it again.
        showLoading();
        // 获取版本号
        PackageManager pm = this.getPackageManager();
        // This fallback is what gets sent if the package lookup throws; otherwise it is replaced
        // by the installed versionName.
        appVersion = "1.0";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(),0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String,String> params = new HashMap<>();
        params.put("OP","GetOrderInfo");
        params.put("OrderNm_ID",orderId);
        params.put("version",appVersion);
        // Only the country part of the locale is checked. A zh_CN or en_CN device sends "zh",
        // while zh_TW or en_US sends "en".
        params.put("lang",""+(getResources().getConfiguration().locale.getCountry().equals("CN")?"zh":"en") );
        params.put("APPType","android");
        params.put("PlantType","0");
        // The request result arrives through the callback below. The activity itself is passed as
        // the final argument.
        netModel.postNetValue(AppConfig.API_URL,params,new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                Log.e("TAGresponse","response"+response);
                // Only JSON parse failures are caught here. The data list and the paid amount
                // are checked before they are read below.
                try {
                    OrderDetailBean detail = new Gson().fromJson(response,OrderDetailBean.class);
                    if (detail != null) {
                        String errorCode = detail.getErrorCode();
                        // The order is adopted only on code "200" with at least one entry. Any
                        // other code, or an empty list, leaves the views and orderDetail as they
                        // were.
                        if (errorCode.equals("200") && !detail.getData().isEmpty()) {
                            orderDetail = detail;
                            scrollView.setVisibility(View.VISIBLE);
                            // Maps the state id to a status label and picks the caption for the
                            // time row. "10" is awaiting payment and shows the order time; "20" is
                            // pending and "40" is completed, both showing the payment time. Every
                            // other id, for example "30", is labelled as a refund request.
                            if (orderDetail.getData().get(0).getOrderNm_state_ID().equals("10")) {
                                stateText.setText("订单状态："+" 待付款");
                                orderDateLabel.setText("订单时间");
                            }else if (orderDetail.getData().get(0).getOrderNm_state_ID().equals("20")) {
                                stateText.setText("订单状态："+" 待处理");
                                orderDateLabel.setText("付款时间");
                            }else if (orderDetail.getData().get(0).getOrderNm_state_ID().equals("40")) {
                                stateText.setText("订单状态："+" 已完成");
                                orderDateLabel.setText("付款时间");
                            }else {
                                stateText.setText("订单状态："+" 退款申请");
                                orderDateLabel.setText("付款时间");
                            }
                            // Only pay type "19" is shown as Alipay; any other value, including an
                            // unknown one, is shown as WeChat Pay.
                            if (orderDetail.getData().get(0).getPay_type().equals("19")) {
                                payTypeText.setText("支付宝支付");
                            }else{
                                payTypeText.setText("微信支付");
                            }
                            // 加载头像
                            GlideUtils.loadHead(GroupPurchaseOrderDetailActivity.this, orderDetail.getData().get(0).getHeadimgurl(),headImage);
                            // 加载商品图片
                            GlideUtils.loadPic(GroupPurchaseOrderDetailActivity.this,orderDetail.getData().get(0).get商品主图(),goodsImage);
                            // 真实姓名
                            realNameText.setText(orderDetail.getData().get(0).getRealName());
                            // 商品名称（团购产品 名称）
                            goodsNameText.setText(orderDetail.getData().get(0).get商品名称());
                            // 团购产品 有效期
                            bestBeforeText.setText("有效期至："+orderDetail.getData().get(0).getO2o_pubDate_End());
                            // 团购产品 售价
                            priceText.setText(orderDetail.getData().get(0).get销售价());
                            // 团购产品 市场价（删除线）
                            marketPriceText.setText(orderDetail.getData().get(0).get市场价());
                            // The paint's current flags are kept and strike-through is added
                            // to them.
                            marketPriceText.getPaint().setFlags(marketPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            // 团购产品 数量
                            countText.setText("数量："+orderDetail.getData().get(0).getNum());
                            // 订单总金额
                            orderTotalPriceText.setText("订单合计：￥"+orderDetail.getData().get(0).get订单_总额());
                            // 已付款金额
                            String paidMoney = orderDetail.getData().get(0).getPaidMoney();
                            // Decides between zeros and the paid total. The value is rounded to
                            // two places half-up before the sign test: "-0.004" becomes 0.00,
                            // which is not below zero, so the else branch runs; "-0.005" becomes
                            // -0.01 and all three amount views show ￥ 0.00.
                            if (paidMoney == null || paidMoney.trim().isEmpty() || new BigDecimal(paidMoney.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO)<0) {
                                payMoneyText.setText("￥ 0.00");
                                orderPayText.setText("￥ 0.00");
                                disbursementsText.setText("￥ 0.00");
                            }else{
                                // 已付款金额
                                payMoneyText.setText("￥"+orderDetail.getData().get(0).get订单_总额_已付());
                                // 第一个（订单金额）
                                orderPayText.setText(orderDetail.getData().get(0).get订单_总额_已付());
                                // 第三个（实付金额）
                                disbursementsText.setText(orderDetail.getData().get(0).get订单_总额_已付());
                            }

                            // 第二个（商家店名称）
                            plantNameText.setText(orderDetail.getData().get(0).getPlantName());
                            // 第四个（订单编号）
                            orderNumText.setText(AddSpaceUtil.addSpeaceByCredit(orderDetail.getData().get(0).getOrderID()));
                            // 第五个（订单时间）
                            orderTimeText.setText(orderDetail.getData().get(0).getPubDate());
                            // 第六个（手机号）
                            phoneText.setText(orderDetail.getData().get(0).getMobile());
                            // 第七个（数量）
                            orderCountText.setText(orderDetail.getData().get(0).getNum());
                            // 第八个（订单合计）
                            orderTotalText.setText(orderDetail.getData().get(0).get订单_总额());
                            // 第九个（备注）
                            remarkText.setText("     备注："+orderDetail.getData().get(0).get订单_店铺_备注());

                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errorMsg) {
                hideLoading();
                Log.e("TAGresponse  dispose",errorMsg);
            }
        },this);
    }

    /**
     * 显示加载Loading
     */
    public void showLoading() {
        // Each call reloads the tip animation and restarts it with a linear interpolator, so
        // repeated refreshes begin the rotation again from the start.
        refreshLayout.setVisibility(View.VISIBLE);
        // 执行加载动画
        Animation tipAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
        // 通过设置Interpolator interpolator = new LinearInterpolator();的方式来实现
        LinearInterpolator interpolator = new LinearInterpolator();
        tipAnimation.setInterpolator(interpolator);
        dialogImage.startAnimation(tipAnimation);
    }

    /**
     * 隐藏加载Loading
     */
    public void hideLoading() {
        // The animation is cleared before the overlay is hidden so the image does not keep
        // animating while it is gone.
        dialogImage.clearAnimation();
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        relativeTitleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backImage = (ImageView) findViewById(R.id.img_back_trans);
        transparentText = (TextView) findViewById(R.id.tv_transparent);
        refreshText = (TextView) findViewById(R.id.tv_refresh);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        iconImage = (ImageView) findViewById(R.id.iv);
        headImage = (CircleImageView) findViewById(R.id.iv_pic);
        mobileImage = (ImageView) findViewById(R.id.iv_mobile);
        voiceImage = (ImageView) findViewById(R.id.iv_voice);
        messageImage = (ImageView) findViewById(R.id.iv_msg);
        goodsLayout = (AutoRelativeLayout) findViewById(R.id.relativeLayout);
        goodsImage = (ImageView) findViewById(R.id.iv_goods_image);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
        bestBeforeText = (TextView) findViewById(R.id.tv_best_before);
        priceText = (TextView) findViewById(R.id.tv_price);
        marketPriceText = (TextView) findViewById(R.id.tv_decimal);
        countText = (TextView) findViewById(R.id.tv_count);
        orderTotalPriceText = (TextView) findViewById(R.id.tv_order_total_price);
        shopText = (TextView) findViewById(R.id.tv_shop1);
        extraText = (TextView) findViewById(R.id.tv1);
        plantNameText = (TextView) findViewById(R.id.tv_order_plant_name);
        orderNumText = (TextView) findViewById(R.id.tv_order_detail_num);
        orderDateLabel = (TextView) findViewById(R.id.tv_order_date);
        orderTimeText = (TextView) findViewById(R.id.tv_order_time);
        phoneText = (TextView) findViewById(R.id.tv_order_phone);
        orderCountText = (TextView) findViewById(R.id.tv_order_count);
        orderTotalText = (TextView) findViewById(R.id.tv_order_total);
        payTypeText = (TextView) findViewById(R.id.tv_pay_type);
        orderPayText = (TextView) findViewById(R.id.tv_order_pay);
        disbursementsText = (TextView) findViewById(R.id.tv_order_disbursements);
        applyRefundButton = (Button) findViewById(R.id.btn_apply_refund);
        scanCodeLayout = (AutoRelativeLayout) findViewById(R.id.rl_scan_code);
        enterCodeLayout = (AutoRelativeLayout) findViewById(R.id.rl_enter_code);
        stateText = (TextView) findViewById(R.id.tv_state);
        realNameText = (TextView) findViewById(R.id.tv_realname);
        payMoneyText = (TextView) findViewById(R.id.tv_pay_money);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        dialogImage = (ImageView) findViewById(R.id.img_dialog);
        refreshLayout = (AutoLinearLayout) findViewById(R.id.ll_refresh);

    }

    private void setListeners() {
        backImage.setOnClickListener(this); // 返回
        scanCodeLayout.setOnClickListener(this); // 扫码验券
        enterCodeLayout.setOnClickListener(this); // 输码验券
        remarkText.setOnClickListener(this); // 添加备注
        goodsLayout.setOnClickListener(this); // 跳到商品详情页面
        headImage.setOnClickListener(this); // 跳到其他用户个人资料页面
        // Refresh repeats the full request, overlay included, and replaces orderDetail only if the
        // new response passes the same checks.
        refreshText.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                loadOrderInfo();
            }
        });
        mobileImage.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialPhone();
            }
        }); // 打电话
        voiceImage.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                viewMember();
            }
        });
        messageImage.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startChat();
            }
        }); // 开始聊天
    }

    //  发送拨号通讯
    private void dialPhone() {
        // The number comes from the loaded order, so orderDetail must already be set. The dial
        // intent is built first but is started only when the number is non-empty.
        String phoneNumStr = orderDetail.getData().get(0).getMobile();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumStr));
        // NEW_TASK is set on the intent before it is started from this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // An empty mobile value shows a toast and opens no dialer; any other string, even a
        // malformed one, is handed to the dialer as a tel: URI.
        if (phoneNumStr.equals("")) {
            Log.e("CustomerDetails", "获取用户手机号失败");
            ToastUtils.showToast(GroupPurchaseOrderDetailActivity.this,"获取用户手机号失败");
        } else {
            startActivity(intent);
        }
    }

    private void viewMember() {
        if ("0".equals("1")) {
            orderDetail.getData().get(0).getMember_ID_Parent();
        } else {
            orderDetail.getData().get(0).getMember_ID();
        }
    }

    //  开始聊天
    private void startChat() {
        // The literal comparison "0".equals("1") is false, so MemID is always the order's
        // Member_ID.
        String MemID = "0".equals("1") ? orderDetail.getData().get(0).getMember_ID_Parent() : orderDetail.getData().get(0).getMember_ID();
        // A stored USER_ID is required before a chat is opened; without one, a toast prompts the
        // user to log in again and nothing is launched.
        if (SPUtils.getPrefString(GroupPurchaseOrderDetailActivity.this,"USER_ID","").equals("")) {
            Log.e("CustomerDetails", "获取用户信息失败");
            Toast.makeText(GroupPurchaseOrderDetailActivity.this, getResources().getString(R.string.chengxin) + "连接失败，请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            // Chat peers are addressed by the member id with an "m_" prefix; member 42 becomes
            // "m_42", opened as a one-to-one (C2C) conversation.
            String userId = "m_" + MemID;
            ChatActivity.launchChat(GroupPurchaseOrderDetailActivity.this, userId, TIMConversationType.C2C);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_trans: // 返回
                // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, so an intent carrying any
                // further flag bit skips this. When it matches, the main screen is started before
                // this one finishes.
                if (getIntent().getFlags()==Intent.FLAG_ACTIVITY_NEW_TASK) {
                    startActivity(new Intent(GroupPurchaseOrderDetailActivity.this, NewMainActivity.class));
                }
                finish();
                break;
            case R.id.iv_pic: //  跳到其他用户个人资料页面
                // Opens MyCitiesActivity with the order's ID as a String, its head image URL and
                // the buyer's real name. This needs a loaded orderDetail.
                startActivity(new Intent(GroupPurchaseOrderDetailActivity.this, MyCitiesActivity.class)
                        .putExtra("userId", ""+orderDetail.getData().get(0).getID())
                        .putExtra("head_img", orderDetail.getData().get(0).getHeadimgurl())
                        .putExtra("nickname", orderDetail.getData().get(0).getRealName()));
                break;
            case R.id.relativeLayout: // 跳到商品详情页面
                Intent intent = new Intent(GroupPurchaseOrderDetailActivity.this, GroupPurchaseDetailActivity.class);
                // With no stored USER_ID, setClass swaps the target to the login screen and no
                // product extras are added; otherwise the product screen receives the product id
                // and the order's account id as a String.
                if (SPUtils.getPrefString(this,"USER_ID","").equals("")) {
                    intent.setClass(GroupPurchaseOrderDetailActivity.this, NewLoginActivity.class);
                }else{
                    intent.putExtra("ID",orderDetail.getData().get(0).getProduct_ID());
                    intent.putExtra("Account_ID_Current",""+orderDetail.getData().get(0).getAccount_ID_Current());
                }
                startActivity(intent);
                break;
            case R.id.rl_enter_code: // 输码验券
                // Manual coupon entry gets only the int account id from the launch intent, not
                // anything from the loaded order.
                Intent intent2 = new Intent(this, CouponCodeUseActivity.class);
                intent2.putExtra("Account_ID_Current",accountId);
                startActivity(intent2);
                break;
            case R.id.rl_scan_code: // 扫码验券
                Intent intent1 = new Intent(this, CaptureActivity.class);
                // Launches the scanner with request code 0 so its result comes back through this
                // activity's result callback.
                startActivityForResult(intent1, 0);
                break;
            case R.id.tv_remark: // 添加备注
                // The editor receives the account id, the order id and the current shop remark
                // from orderDetail. Because onResume reloads, the edited remark is fetched again
                // when the user comes back.
                Intent intent3 = new Intent(GroupPurchaseOrderDetailActivity.this, ModifyOrderRemarkActivity.class);
                intent3.putExtra("Account_ID_Current",accountId);
                intent3.putExtra("ID",orderId);
                intent3.putExtra("remark",orderDetail.getData().get(0).get订单_店铺_备注());
                startActivity(intent3);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key applies the same exact-flag check as the back image, so both exits
        // behave the same way.
        if (getIntent().getFlags()==Intent.FLAG_ACTIVITY_NEW_TASK) {
            startActivity(new Intent(GroupPurchaseOrderDetailActivity.this, NewMainActivity.class));
        }
        finish();
    }
}
