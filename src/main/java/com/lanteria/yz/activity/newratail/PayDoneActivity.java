/*
 * Shows the result of a finished payment for one order. onCreate reads the order id from the "ID"
 * intent extra, binds the views, posts a GetOrderInfo request and then wires the buttons. The
 * network callback hides the loading image. When the reply has error code "200" and at least one
 * data entry, it reveals the scroll view and fills the amount, the product name and count, the
 * points, the QR image and the grouped order number from the first entry. The sure and back
 * controls finish the activity, while the check-order control hands over to GroupPurchaseActivity.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.OrderInfoBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class PayDoneActivity extends Activity implements android.view.View.OnClickListener {
    private ScrollView contentScroll;

    //title bar
    private View titleBarView;
    private AutoRelativeLayout titleLayout;
    private ImageView backButton;
    private TextView transparentTitleText;

    private TextView sureButton;

    private AutoLinearLayout orderLayout;
    private TextView payDoneText;
    private TextView payMoneyText;
    private TextView consumeText;
    private TextView pointsText;

    private AutoLinearLayout orderDetailLayout;
    private TextView orderNameText;
    private TextView orderNumText;
    private ImageView orderQrImage;
    private TextView checkOrderButton;

    private RecyclerView recommendList;

    private ImageView loadingImage;
    /**
     * Order id from the "ID" extra, sent as OrderNm_ID; it is assigned in onCreate before initData
     * runs, so the request carries it.
     */
    private String orderId;

    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_pay_done);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("ID");
        // This order matters: fetchOrderInfo calls showLoading on loadingImage, and
        // bindClickListeners needs the button fields, so both need the views found in initViews
        // first.
        initViews();
        initData();
        bindClickListeners();
    }

    private void bindClickListeners() {
        // This replaces the Activity-as-listener that initViews registered on sureButton, because
        // a view keeps only one click listener; either way a tap just finishes the screen.
        sureButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                PayDoneActivity.this.finish();
            }
        });

        checkOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PayDoneActivity.this, GroupPurchaseActivity.class);
                // Passes 20 under "orderNm_state_ID" to the order list, and finishing afterwards
                // keeps this screen off the back stack, so Back from the list does not return
                // here.
                i.putExtra("orderNm_state_ID", 20);
                startActivity(i);
                PayDoneActivity.this.finish();
            }
        });
    }

    private void initData() {
        fetchOrderInfo();
    }

    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.tip);
        // A linear interpolator makes the animation run at constant speed with no easing at its
        // start or end.
        LinearInterpolator lir = new LinearInterpolator();
        rotate.setInterpolator(lir);
        loadingImage.startAnimation(rotate);
    }

    public void hideLoading() {
        // The animation is cleared before hiding; both network callbacks call this, so the image
        // is gone once the request ends either way.
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    private void fetchOrderInfo() {
        showLoading();
        PackageManager manager = getPackageManager();
        // "1.0" is kept only if the package lookup throws NameNotFoundException; otherwise the
        // installed versionName replaces it.
        versionName = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetOrderInfo");
        // Member ids come from shared preferences and are empty strings when nothing was saved.
        params.put("Member_ID_Parent", SPUtils.getPrefString(PayDoneActivity.this, "PARENT_ID", ""));
        params.put("Member_ID", "" + SPUtils.getPrefString(PayDoneActivity.this.getApplicationContext(), "USER_ID", ""));
        params.put("OrderNm_ID", orderId);
        params.put("version", versionName);
        // Only the country "CN" maps to "zh"; any other country, e.g. "TW" or "US", sends "en".
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.API_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                try {
                    OrderInfoBean gson = new Gson().fromJson(response, OrderInfoBean.class);
                    // Gson returns null for an empty response body, so an empty reply only hides
                    // the loading image.
                    if (gson == null)
                        return;
                    // Both checks are needed because showOrderInfo reads element 0; a "200" with
                    // an empty list leaves the content as laid out.
                    if (gson.getErrorCode().equals("200") && gson.getData().size() > 0) {
                        contentScroll.setVisibility(View.VISIBLE);
                        showOrderInfo(gson);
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
        }, PayDoneActivity.this);
    }

    private void showOrderInfo(OrderInfoBean gson) {
        OrderInfoBean.DataBean dataBean = gson.getData().get(0);
        // Set only when non-null, so a missing paid total keeps the layout's text rather than
        // showing "￥null".
        if (!(dataBean.get订单_总额_已付() == null)) {
            payMoneyText.setText("￥" + dataBean.get订单_总额_已付());
        }
        // Name and count are joined with "*", e.g. name "Tea" and num 2 give "Tea*2".
        orderNameText.setText(dataBean.get商品名称() + "*" + dataBean.getNum());
        pointsText.setText(dataBean.get积分());
        GlideUtils.loadPic(PayDoneActivity.this, dataBean.getO2o_Qrcode(), orderQrImage);
        String orderNum = dataBean.getO2o_Num();
        // Needs an O2o_Num of at least 16 characters, or substring throws
        // StringIndexOutOfBoundsException; characters past the 16th are not shown. Example:
        // "1234567890123456" becomes "1234 5678 9012 3456".
        String tav1 = orderNum.substring(0, 4);
        String tav2 = orderNum.substring(4, 8);
        String tav3 = orderNum.substring(8, 12);
        String tav4 = orderNum.substring(12, 16);
        orderNumText.setText(tav1 + " " + tav2 + " " + tav3 + " " + tav4);
    }

    private void initViews() {
        //ScrollView
        contentScroll = (ScrollView) findViewById(R.id.scorll);

        //title
        titleBarView = findViewById(R.id.view_ztl);
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitleText = (TextView) findViewById(R.id.tv_transparent);

        sureButton = (TextView) findViewById(R.id.tv_sure);

        orderLayout = (AutoLinearLayout) findViewById(R.id.ll_order);
        payDoneText = (TextView) findViewById(R.id.tv_pay_done);
        payMoneyText = (TextView) findViewById(R.id.tv_pay_money);
        consumeText = (TextView) findViewById(R.id.tv_xiaofei);
        pointsText = (TextView) findViewById(R.id.tv_core);

        orderDetailLayout = (AutoLinearLayout) findViewById(R.id.ll_order_detail);
        orderNameText = (TextView) findViewById(R.id.tv_order);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        orderQrImage = (ImageView) findViewById(R.id.iv_order_pic);
        checkOrderButton = (TextView) findViewById(R.id.tv_my_order_check);

        recommendList = (RecyclerView) findViewById(R.id.recycle_commend_order);

        loadingImage = (ImageView) findViewById(R.id.img_dialog);

        // The activity handles only the back image through onClick; the sure button's registration
        // here is overwritten in bindClickListeners.
        backButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }


    @Override
    public void onClick(android.view.View v) {
        // Only the back image id is matched; any other view that reaches this method does nothing.
        switch (v.getId()) {
            case R.id.img_back_trans:
                finish();
                break;
            default:
                break;
        }
    }
}
