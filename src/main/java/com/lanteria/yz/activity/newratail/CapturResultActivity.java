/*
 * Shows the order behind a scanned code and lets the user redeem it. onCreate reads the scanned
 * string and the current account ID from the intent, and getOrderInfo looks up the order and fills
 * in the item name with quantity, the coupon number in groups of four and a QR image. The OK
 * button opens a confirm dialog, and confirming calls useCoupon, which on success opens
 * UseDonectivity and closes this screen. The animated mImg_dialog image is the loading indicator
 * for both requests, and its visibility also tells the dialog whether a request is still running.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.OrderDetailBean;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class CapturResultActivity extends Activity {
    private AutoRelativeLayout mRl_top;
    private TextView mTv_top;
    private TextView mTv_account_name;
    private ImageView mIv_erweima;
    private TextView mTv_coupon_code;
    private TextView mTv_coupon_code_ok;
    private ImageView mImg_dialog;
    private ImageView mImg_back_trans;
    private String appVersion;
    /**
     * Empty until the order lookup succeeds; the confirm dialog uses it as the code to redeem.
     */
    private String couponNumber="";
    /**
     * Current account ID from the launching intent, 0 when the extra is absent; sent as
     * Account_ID_Current when redeeming.
     */
    private int accountId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_captur_result);
        Intent getData = getIntent();
        accountId = getData.getIntExtra("Account_ID_Current",0);
        String capturResult = getData.getStringExtra("result");
        initViews();
        queryOrder(capturResult);
        setOnclickListener();

    }

    private void setOnclickListener() {
        mImg_back_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_coupon_code_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });

    }

    /**
     * Posts UseTuangou with the coupon number, the configured group and account IDs, the current
     * account ID and the language.
     */
    private void useCoupon(String couponNumber) {
        showLoading();
        NetModelImpl mNetModelImpl = new NetModelImpl();
        Map<String,String> params = new HashMap<>();
        params.put("OP","UseTuangou");
        params.put("o2o_Num",couponNumber);
        params.put("user_Group_ID",AppConfig.userGroupId);
        params.put("Account_ID",AppConfig.accountId);
        params.put("Account_ID_Current", "" + accountId);
        params.put("lang",""+(getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType","android");
        params.put("PlantType","0");
        mNetModelImpl.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {

            @Override
            public void onSuccess(String response) {
                hideLoading();
                try {
                    Gson gson = new Gson();
                    Status status = gson.fromJson(response, Status.class);
                    if(status!=null){
                        // An errorCode of "200" means redeemed: it moves to the done screen and
                        // finishes; otherwise the server's data text is shown as a toast.
                        if(status.getErrorCode().equals("200")){
                            startActivity(new Intent(CapturResultActivity.this,UseDonectivity.class));
                            finish();
                        }else{
                            Toast.makeText(CapturResultActivity.this,status.getData(),Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                hideLoading();
                Log.e("TAGresponse",error);
            }
        }, CapturResultActivity.this);

    }

    /**
     * 查询订单信息
     */
    private void queryOrder(String numCodeNumber) {
        getOrderInfo(numCodeNumber);
    }

    /**
     * 请求订单详情
     *
     * @param couponCode 订单编号
     */
    private void getOrderInfo(String couponCode) {
        showLoading();
        PackageManager manager =getPackageManager();
        // "1.0" is the version sent when the package lookup throws.
        appVersion = "1.0";
        try {
            appVersion = manager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl mNetModelImpl = new NetModelImpl();
        Map<String,String> params = new HashMap<>();
        params.put("OP","GetOrderInfoByNum");
        params.put("o2o_Num",couponCode);
        params.put("version",appVersion);
        params.put("lang",""+(getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType","android");
        params.put("PlantType","0");
        mNetModelImpl.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                try {
                    OrderDetailBean orderDetailBean = new Gson().fromJson(response, OrderDetailBean.class);
                    // Only errorCode "200" is accepted, and then only the first data entry is
                    // shown; an empty list leaves the views unchanged with no message.
                    if(orderDetailBean!=null && orderDetailBean.getErrorCode().equals("200")){
                        if(orderDetailBean.getData().size()>0){
                            Log.e("TAGresponse",orderDetailBean.getData().get(0).getO2o_Qrcode());
                            OrderDetailBean.Data mOrderData = orderDetailBean.getData().get(0);
                            // Displays the item name and quantity, for example "Lunch set * 2".
                            mTv_account_name.setText(mOrderData.get商品名称()+" * "+mOrderData.getNum());
                            couponNumber = mOrderData.getO2o_Num();
                            //优惠代码
                            String coupon1 = couponNumber.substring(0, 4);
                            String coupon2 = couponNumber.substring(4, 8);
                            String coupon3 = couponNumber.substring(8, 12);
                            String coupon4 = couponNumber.substring(12, 16);
                            mTv_coupon_code.setText(coupon1 + " " + coupon2 + " " + coupon3 + " " + coupon4);
                            GlideUtils.loadPic(CapturResultActivity.this, mOrderData.getO2o_Qrcode(), mIv_erweima);
                        }

                    }else{
                        Toast.makeText(CapturResultActivity.this,"数据查询有误",Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                hideLoading();
            }
        }, CapturResultActivity.this);

    }

    private void initViews() {
        mRl_top = (AutoRelativeLayout) findViewById(R.id.rl_top);
        mTv_top = (TextView) findViewById(R.id.tv_top);
        mTv_account_name = (TextView) findViewById(R.id.tv_account_name);
        mIv_erweima = (ImageView) findViewById(R.id.iv_erweima);
        mTv_coupon_code = (TextView) findViewById(R.id.tv_coupon_code);
        mTv_coupon_code_ok = (TextView) findViewById(R.id.tv_coupon_code_ok);
        mImg_dialog = (ImageView) findViewById(R.id.img_dialog);
        mImg_back_trans = (ImageView) findViewById(R.id.img_back_trans);
    }

    /**
     * Shows the spinner image and rotates it with the tip animation at a constant rate via
     * LinearInterpolator.
     */
    public void showLoading() {
        mImg_dialog.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(CapturResultActivity.this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        mImg_dialog.startAnimation(animation);
    }

    /**
     * clearAnimation is needed before hiding because a running view animation would keep drawing;
     * GONE also clears the in-flight signal read by the confirm dialog.
     */
    public void hideLoading() {
        mImg_dialog.clearAnimation();
        mImg_dialog.setVisibility(View.GONE);

    }

    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(CapturResultActivity.this);
        Window window = dialog.getWindow();
        // The title feature has to be removed before the content view is set, because Android
        // rejects feature requests after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        window.setContentView(R.layout.dialog_update);
        View confirm = window.findViewById(R.id.tv_confirm);
        View cancel = window.findViewById(R.id.tv_cancel);
        TextView hint = (TextView) window.findViewById(R.id.tv_hint);
        hint.setText("确定使用吗？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Until the lookup fills couponNumber, or while a request is on its way,
                // confirming only closes the dialog.
                if (couponNumber.equals("") || mImg_dialog.getVisibility() == View.VISIBLE) {
                } else {
                    //请求
                    useCoupon(couponNumber);
                }
            }
        });
        dialog.show();

    }
}
