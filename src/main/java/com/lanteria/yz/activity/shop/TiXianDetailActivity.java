/*
 * Shows one application record, fetched from the server by the "id" extra of the starting intent.
 * onCreate reads that id and the app's version name, binds the views, then calls loadDetail, which
 * posts the request with the stored user id while an image spins. The callback hides the spinner
 * and parses the reply with Gson. Only on error code "200" does it fill the amount, bank, fee and
 * date fields from the first data entry. The state value then picks the status panel: "1" and "2"
 * set different backgrounds, "2" also swaps the action row for the remarks row, and any other
 * state keeps the layout's defaults.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.TiXianDetailBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class TiXianDetailActivity extends Activity {

    /**
     * Sent as the "version" request field; it stays "1.0" when the package lookup fails.
     */
    private String appVersion;
    /**
     * Record id from the intent, put into the request map as is under "ID".
     */
    private String detailId;
    private View statusBarView;
    private AutoRelativeLayout titleLayout;
    private ImageView backButton;
    private TextView transparentTitle;
    private TextView tixianPriceText;
    private TextView estimatedTimeText;
    private TextView bankNameText;
    private TextView priceText;
    private TextView serviceChargeText;
    private TextView applyTimeText;
    private AutoRelativeLayout statusLayout;
    private ImageView loadingImage;
    private AutoLinearLayout contentLayout;
    /**
     * Shown only for state "2", when divider1 is hidden in its place.
     */
    private View rejectDivider;
    private AutoLinearLayout actionLayout;
    private TextView remarksText;
    private AutoRelativeLayout remarksLayout;
    private View divider1;
    private View backgroundView;

    /**
     * findViews must run before loadDetail, because loadDetail starts with showLoading, which uses
     * loadingImage.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_ti_xian_detail);
        detailId=getIntent().getStringExtra("id");
        PackageManager manager = this.getPackageManager();
        // Fallback that is kept when getPackageInfo throws NameNotFoundException.
        appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViews();
        loadDetail();
        setBackListener();
    }

    private void setBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void findViews() {
        statusBarView = findViewById(R.id.view_ztl);
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitle = (TextView) findViewById(R.id.tv_transparent);
        tixianPriceText = (TextView) findViewById(R.id.tv_tixian_price);
        estimatedTimeText = (TextView) findViewById(R.id.tv_yuji_time);
        bankNameText = (TextView) findViewById(R.id.tv_unm);
        priceText = (TextView) findViewById(R.id.tv_price);
        serviceChargeText = (TextView) findViewById(R.id.tv_shouxufei_price);
        applyTimeText = (TextView) findViewById(R.id.tv_time);
        statusLayout = (AutoRelativeLayout) findViewById(R.id.rl_center);
        loadingImage = (ImageView) findViewById(R.id.img_dialog);
        contentLayout = (AutoLinearLayout) findViewById(R.id.lin_content);
        rejectDivider = findViewById(R.id.view);
        actionLayout = (AutoLinearLayout) findViewById(R.id.ll_layout);
        remarksText = (TextView) findViewById(R.id.tv_relase);
        remarksLayout = (AutoRelativeLayout) findViewById(R.id.rl_layout);
        divider1 = findViewById(R.id.view1);
        backgroundView = findViewById(R.id.view_bg);
    }

    /**
     * Makes the loading image visible and runs R.anim.tip on it with a linear interpolator, so its
     * speed stays even through each cycle; hideLoading undoes both.
     */
    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lir = new LinearInterpolator();
        hyperspaceJumpAnimation.setInterpolator(lir);
        loadingImage.startAnimation(hyperspaceJumpAnimation);
    }

    public void hideLoading() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    private void loadDetail() {
        showLoading();
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "TixianApplyInfo");
        // Stored user id, or "" when none is saved.
        map.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        map.put("ID", detailId);
        map.put("APPType", "android");
        map.put("PlantType", "0");
        map.put("version", appVersion);
        netModel.postNetValue(AppConfig.serverUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("TAGresponse", response);
                // The spinner is hidden before parsing, so it stops even when the body fails to
                // parse.
                hideLoading();
                try {
                    Gson gson = new Gson();
                    TiXianDetailBean tiXianDetailBean = gson.fromJson(response, TiXianDetailBean.class);

                    if (tiXianDetailBean != null) {
                        // Any other code fills nothing and leaves contentLayout at its layout
                        // visibility.
                        if (tiXianDetailBean.getErrorCode().equals("200")) {
                            contentLayout.setVisibility(View.VISIBLE);
                            // Only the first entry of the data list is shown.
                            TiXianDetailBean.DataBean dataBean = tiXianDetailBean.getData().get(0);
                            String price = dataBean.getAmounts();
                            // The same amount appears in two formats: "100.00" shows as "- 100.00
                            // 元" in the header and as "￥ 100.00" in the breakdown.
                            tixianPriceText.setText("- " + price + " 元");
                            bankNameText.setText(dataBean.getBankName() + "(" + dataBean.getCardNo() + ")");
                            priceText.setText("￥ " + price);
                            serviceChargeText.setText("￥ " + dataBean.getAmounts_ServiceCharge());
                            applyTimeText.setText(dataBean.getPubDate_Apply());
                            String istate = dataBean.getInt_State();
                            // State "1" changes only the panel background; state "2" also hides
                            // the action row and divider1 and shows the background view, the other
                            // divider and the remarks row with the record's remarks.
                            if (istate.equals("1")) {
                                statusLayout.setBackgroundResource(R.drawable.withdraw_checked);
                            } else if (istate.equals("2")) {
                                statusLayout.setBackgroundResource(R.drawable.withdraw_rejected);
                                actionLayout.setVisibility(View.GONE);
                                backgroundView.setVisibility(View.VISIBLE);
                                divider1.setVisibility(View.GONE);
                                rejectDivider.setVisibility(View.VISIBLE);
                                remarksLayout.setVisibility(View.VISIBLE);
                                remarksText.setText(dataBean.getRemarks());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String string) {
                // On a network failure only the spinner is hidden, and the fields stay empty.
                hideLoading();
                Log.e("TAGresponse", string);
            }
        }, this);
    }

}
