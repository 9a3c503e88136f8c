/*
 * Shows a fee total passed in the intent, loads the available payment styles from the server into
 * a single-choice checkbox list, and on submit starts an Alipay or WeChat Pay order for the chosen
 * style. The adapter's bind and checkbox listeners write the shared systemClassId, and the submit
 * button reads it to pick the flow. Alipay runs on a worker thread and reports back through
 * payHandler on the main thread. A WeChat success arrives as an EventBus message, which is why the
 * activity registers with the bus in onCreate and unregisters in onDestroy.
 */
package com.lanteria.yz.activity.enterpriseactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.AccountAuthenticationResultActivity;
import com.lanteria.yz.moudel.ApplyTypeBean;
import com.lanteria.yz.moudel.PayResult;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.WxPayBeanShopCar;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyEnterPriseMoneyActivity extends Activity {

    private ImageView backButton;
    private TextView totalFeeText;
    private String amountName;
    private String authId;
    private ApplyTypeBean applyTypeBean;
    private RecyclerView typeList;
    private String versionName;
    private TextView submitButton;
    /**
     * Id of the selected payment style. It is null until row 0 is bound and empty when no box is
     * checked. Submit acts only on "19" or "552".
     */
    private String intType;
    private String systemClassId;
    /**
     * Base amount and deposit from the intent. getDoubleExtra returns 0 when an extra is absent,
     * so a missing value adds nothing to the displayed total.
     */
    private double amount;
    private double amountDeposit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);//设置透明色状态栏和导航栏
        setContentView(R.layout.activity_apply_enter_prise_money);
        // Registration happens before any payment can start, so the WeChat success event posted
        // later has a subscriber to reach.
        EventBus.getDefault().register(this);
        amountName = getIntent().getStringExtra("AmountName");
        authId = getIntent().getStringExtra("authid");
        intType = getIntent().getStringExtra("int_type");
        amount = getIntent().getDoubleExtra("Amount",0);
        amountDeposit = getIntent().getDoubleExtra("Amount_deposit",0);
        Log.e("TAG",amount+"**********"+amountDeposit);
        // bindViews must run before setListeners, because the listeners attach to the views it
        // looks up.
        bindViews();
        loadPayStyles();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyEnterPriseMoneyActivity.this.finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches guard against null because no row may have been bound yet. Any
                // other value, including the empty string left when every box is unchecked, makes
                // the tap do nothing.
                if ((systemClassId!=null)&&systemClassId.equals("19")){//支付宝
                    requestAlipayOrder();
                }else if ((systemClassId!=null)&&systemClassId.equals("552")){//微信
                    requestWxPay();
                }
            }
        });
    }

    private void startWxPay(WxPayBeanShopCar wxPayBean) {
        // The preference is written before sendReq, so it is already stored when control passes to
        // the WeChat app.
        SPUtils.setPrefString(ApplyEnterPriseMoneyActivity.this,"wxType","renzhengzhifu");
        // Any exception here, for example from a missing data object, is only printed, and the
        // user gets no message.
        try {
            PayReq request = new PayReq();
            request.appId = "YOUR_WX_APP_ID";
            request.partnerId = wxPayBean.getData().getPartnerid();
            request.prepayId = wxPayBean.getData().getPrepayid();
            // "Sign=WXPay" is the fixed package value the WeChat SDK expects for app payments. The
            // other fields are copied from the server's prepay response.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = wxPayBean.getData().getNoncestr();
            request.timeStamp = wxPayBean.getData().getTimestamp();
            request.sign = wxPayBean.getData().getSign();
            IWXAPI wxapi = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");//应用appID
            // The app id is registered with the API object before sendReq uses it.
            wxapi.registerApp("YOUR_WX_APP_ID");//向微信注册appID
            wxapi.sendReq(request);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void requestAlipayOrder() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String ,String> map = new HashMap<>();
        // Member_ID comes from preferences and falls back to an empty string when no user id is
        // stored.
        map.put("op","GetRenzhenAliPayOrderInfoV2");
        map.put("Member_ID", SPUtils.getPrefString(this,"USER_ID",""));
        netModel.postNetValue(AppConfig.payOrderUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    Status status = new Gson().fromJson(json,Status.class);
                    if (status != null){
                        // On "200" the data field carries the order string handed to the Alipay
                        // SDK. Otherwise it holds a message that is shown as a toast.
                        if (status.getErrorCode().equals("200")){
                            startAlipay(status.getData());
                        } else {
                            Toast.makeText(ApplyEnterPriseMoneyActivity.this,status.getData(),Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is only logged, and the screen stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        },ApplyEnterPriseMoneyActivity.this);
    }

    private void requestWxPay() {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetMemberAuthWxPay_v2");//wx pay api
        params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));//user id
        params.put("user_Group_ID", "" + AppConfig.userGroupId);//user group id
        params.put("Account_ID", AppConfig.accountId + "");//account id
        params.put("isSign", "1");
        // Sends "zh" when the locale's country is CN and "en" for every other country.
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");//language type
        params.put("APPType", "android");
        params.put("PlantType", "0");
        OkHttpUtils
                .post()
                .params(params)
                .url(AppConfig.sendMessageUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("tag", "" + e.toString());
                    }

                    public void handleResponse(String response) {

                        try {

                            // The body is parsed once as a plain JSONObject to read errorCode, and
                            // Gson maps it to the bean only on success. A missing errorCode key
                            // throws JSONException, which is caught below.
                            JSONObject jsonObject = new JSONObject(response);
                            final String s = jsonObject.getString("errorCode");
                            if (s.equals("200")) {
                                WxPayBeanShopCar wxPayBean = new Gson()
                                        .fromJson(
                                                response,
                                                WxPayBeanShopCar.class);
                                startWxPay(wxPayBean);
                            } else {
                                // On a non-200 code the server's data field is shown as-is.
                                ToastUtils.showToast(ApplyEnterPriseMoneyActivity.this,""+jsonObject.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void startAlipay(final String orderInfo) {

        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw
        // result string is then handed to payHandler for UI work.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ApplyEnterPriseMoneyActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo,true);

                Message msg = new Message();
                // 1002 is the only what code payHandler switches on.
                msg.what = 1002;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    PayResult payResult = new PayResult(msg.obj.toString());

                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        Toast.makeText(ApplyEnterPriseMoneyActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(ApplyEnterPriseMoneyActivity.this,AccountAuthenticationResultActivity.class));
                        ApplyEnterPriseMoneyActivity.this.finish();
                    } else if(TextUtils.equals(resultInfo, "6001")){
                        Toast.makeText(ApplyEnterPriseMoneyActivity.this,"取消支付",Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(ApplyEnterPriseMoneyActivity.this,AccountAuthenticationResultActivity.class));
                        ApplyEnterPriseMoneyActivity.this.finish();
                    }else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(ApplyEnterPriseMoneyActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        };
    };
    /**
     * Holds the checkbox of every bound row, appended in bind order. The selection logic compares
     * each box's tag with the position and reads pay style i for box i.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        totalFeeText = (TextView) findViewById(R.id.tv_feiyongzongji);
        typeList = (RecyclerView) findViewById(R.id.rv_apply_type);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        // Concatenating a double gives one decimal place, e.g. 100 + 50 displays as "￥ 150.0".
        totalFeeText.setText("￥ "+(this.amount+this.amountDeposit));
    }
    private void loadPayStyles(){

        PackageManager manager = this.getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(),0);
            // Falls back to "1.0" if the package lookup fails.
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "1.0";
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String,String> formBody = new HashMap<>();
        formBody.put("op","GetAccountAuthPayStyle");
        formBody.put("Product_ID","0");
        formBody.put("Account_ID_Current","0");
        netModel.postNetValue(AppConfig.sendMessageUrl, formBody, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    applyTypeBean = new Gson().fromJson(json,ApplyTypeBean.class);
                    if (applyTypeBean != null){
                        // The adapter is attached only when the code is "200" and the list is
                        // non-empty. Otherwise the list stays empty, systemClassId stays null, and
                        // submit does nothing.
                        if (applyTypeBean.getErrorCode().equals("200")){
                            int size = applyTypeBean.getData().size();
                            if (size > 0) {
                                ApplyTypeAdapter adapter = new ApplyTypeAdapter();
                                typeList.setAdapter(adapter);
                                LinearLayoutManager manager = new LinearLayoutManager(ApplyEnterPriseMoneyActivity.this);
                                typeList.setLayoutManager(manager);
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        },this);
    }

    /**
     * WeChat success is delivered as an EventBus message rather than through payHandler. MAIN
     * thread mode lets the toast and activity start run directly. Any other message text is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage){
        if (eventMessage.getMessage().equals("paySuccessEnterprise")) {
            Toast.makeText(ApplyEnterPriseMoneyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

            startActivity(new Intent(ApplyEnterPriseMoneyActivity.this, AccountAuthenticationResultActivity.class));
            finish();
        }
    }
    /**
     * Binds one row per payment style in applyTypeBean. The checkbox listeners make the checkboxes
     * behave as a single choice.
     */
    class ApplyTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(ApplyEnterPriseMoneyActivity.this)
                    .inflate(R.layout.apply_type_item,parent,false);
            return new ApplyTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ApplyTypeViewHolder h = (ApplyTypeViewHolder)holder;
            // The position is stored as the tag so the listener can tell this box apart from the
            // others by comparing string forms.
            h.checkBox.setTag(position);
            checkBoxes.add(((ApplyTypeViewHolder) holder).checkBox);
            // Row 0 starts checked and its id becomes the default, so submit works without the
            // user touching the list.
            if (position == 0){
                h.checkBox.setChecked(true);
                systemClassId =applyTypeBean.getData().get(position).getSystem_Class_ID();
            }
            h.nameText.setText(applyTypeBean.getData().get(position).getPayName());
            GlideUtils.loadPic(getApplicationContext(),applyTypeBean.getData().get(position).getPic(),h.iconView);

            ((ApplyTypeViewHolder) holder).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a box unchecks every box whose tag differs from this position, then
                    // takes the id of the first box still checked. For example, with three rows,
                    // checking row 2 clears rows 0 and 1, and the scan stops at index 2.
                    if (buttonView.isChecked()) {
                        // keep only the box at this position checked
                        for (int i = 0; i < checkBoxes.size(); i++) {
                            if (checkBoxes.get(i).getTag().toString().equals(position + "")
                                    ) {
                            } else {
                                // Each setChecked(false) fires that box's own listener, which runs
                                // the else branch and rescans. The outer scan below runs
                                // afterwards and decides the final value.
                                checkBoxes.get(i).setChecked(false);
                            }
                        }
                        for (int i = 0; i < checkBoxes.size(); i++) {
                            if (checkBoxes.get(i).isChecked()) {
                                systemClassId =applyTypeBean.getData().get(i).getSystem_Class_ID();
                                break;
                            } else {
                                // Reset on every unchecked box before the break. It stays "" only
                                // if the scan finds no checked box.
                                systemClassId = "";
                            }

                        }

                    }else {
                        // After an uncheck the first remaining checked box wins. If none remains,
                        // systemClassId ends up "" and submit is ignored.
                        for (int i = 0; i < checkBoxes.size(); i++) {
                            if (checkBoxes.get(i).isChecked()) {
                                systemClassId =applyTypeBean.getData().get(i).getSystem_Class_ID();
                                break;
                            } else {
                                systemClassId = "";
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Safe to read here because the adapter is only created after applyTypeBean was
            // checked as non-null with a non-empty list.
            return applyTypeBean.getData().size();
        }

        class ApplyTypeViewHolder extends RecyclerView.ViewHolder{
            private ImageView iconView;
            private TextView nameText;
            private CheckBox checkBox;
            public ApplyTypeViewHolder(View itemView) {
                super(itemView);
                // Rescales the inflated row's dimensions through the autolayout library before its
                // child views are looked up.
                AutoUtils.autoSize(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.iv_apply_icon);
                nameText = (TextView) itemView.findViewById(R.id.tv_apply_name);
                checkBox = (CheckBox) itemView.findViewById(R.id.cb_apply);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it the bus would keep a reference to
        // the finished activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
