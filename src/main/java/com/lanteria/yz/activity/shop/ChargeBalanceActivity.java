/*
 * Runs the balance top-up screen: on creation it loads the payment methods from the server, drops
 * the balance-payment entry, and lists the rest with the first one preselected. The user enters an
 * amount, can pick a card through MyCardActivity, and can request an SMS code, which starts a
 * 59-second countdown driven by the Handler. Confirming posts a recharge request. Depending on the
 * chosen class ID, the returned order then goes to the Alipay SDK on a worker thread or into a
 * WeChat PayReq. Results reach the main thread as Handler messages or as an EventBus "paySuccess"
 * event, and both paths end in finish().
 */
package com.lanteria.yz.activity.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.select.ApplyTypeAdapter;
import com.lanteria.yz.moudel.ApplyTypeBean;
import com.lanteria.yz.moudel.PayResult;
import com.lanteria.yz.moudel.WithdrawAccountBean;
import com.lanteria.yz.moudel.WxpayBean;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with EventBus in onCreate and unregisters in onDestroy, so onEventMainThread
 * receives events only while the screen exists.
 */
public class ChargeBalanceActivity extends Activity implements View.OnClickListener {

    private AutoLinearLayout parentLayout;
    private ImageView backButton;
    private AutoRelativeLayout myCardLayout;
    private ImageView bankLogo;
    private TextView accountName;
    private TextView accountType;
    private EditText chargeInput;
    private TextView sentCodeHint;
    private TextView sendCodeButton;
    private EditText codeInput;
    private RecyclerView payTypeList;
    private TextView sureButton;
    private TextView exceptAccount;
    private ApplyTypeAdapter payTypeAdapter;
    /**
     * This is the list given to payTypeAdapter through setNewData; selection flags are toggled in
     * place on its elements, and submitRecharge reads them back to find the chosen method.
     */
    private ArrayList<ApplyTypeBean.DataBean> payTypes;
    /**
     * Request code for MyCardActivity; onActivityResult only acts on results carrying this code.
     */
    private final int myCardRequestCode = 2354;
    private int cardId = 0;
    /**
     * Each showProgress call creates a new instance, so dismissProgress closes whichever dialog
     * was created last.
     */
    private ProgressDialog progressDialog;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 2:

                    sendCodeButton.setText(countdownSeconds+"s后重新获取");
                    if(countdownSeconds>1){

                        sendCodeButton.setOnClickListener(null);   //不可点击
                        // Clearing the whole queue before rescheduling keeps a single pending
                        // tick, so repeated taps cannot run parallel countdowns; it also drops any
                        // other message pending on this handler at that moment.
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(2,1000);      //每秒发送一次消息
                    }else {
                        // When the counter is 1, the "1s" text is replaced at once: the button
                        // text resets and its click listener is restored. The decrement below then
                        // leaves the counter at 0 until the next tap sets it back to 59.
                        handler.removeCallbacksAndMessages(null);
                        sendCodeButton.setText("点击获取验证码");
                        sendCodeButton.setOnClickListener(ChargeBalanceActivity.this);
                    }

                    // Trace from a tap: the first tick shows "59s", schedules the next tick and
                    // drops to 58. Each later tick follows one second after the previous one, and
                    // the tick that sees 1 stops the chain, so the button stays disabled for about
                    // 58 seconds.
                    countdownSeconds--;
                    break;
                case 5:
                    ToastUtils.showToast(ChargeBalanceActivity.this,"微信充值成功");
                    finish();
                    break;
                // Only result status "9000" opens RechargeSuccsessActivity, passing the amount
                // still shown in chargeInput, and then closes this screen; any other status does
                // nothing here.
                case payResultCode:
                    Log.e("Tag", msg.what+"" + msg.obj);
                    PayResult result = new PayResult(msg.obj.toString());
                    String resultStatus = result.getResultStatus();
                    if (resultStatus.equals("9000")) {
                        Intent intent =new Intent(ChargeBalanceActivity.this,RechargeSuccsessActivity.class);
                        intent.putExtra("account","支付宝");
                        intent.putExtra("money",chargeInput.getText().toString()+"");
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Shared between onClick, which resets it to 59, and the Handler, which shows and decrements
     * it once per tick.
     */
    private int countdownSeconds = 59;
    /**
     * Declared as a compile-time constant so it can serve as a case label in handleMessage.
     */
    private static final int payResultCode =1002;
    /**
     * Empty until a card is picked in onActivityResult.
     */
    private String cardNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_charge_balance);
        EventBus.getDefault().register(this);

        bindViews();
        initPayTypeList();
        bindListeners();

        loadPayTypes();
    }

    /**
     * Posts the pay-style query with the stored user ID, the configured account and group IDs, and
     * a lang flag that is "zh" only when the locale country is CN and "en" otherwise.
     */
    private void loadPayTypes() {
        Map<String,String> params = new HashMap<>();
        params.put("OP", "GetAccountProductPayStyle");
        params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Account_ID_Current", AppConfig.ACCOUNT_ID);
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        String lang1 = (getResources().getConfiguration().locale.getCountry().equals("CN"))?"zh":"en";
        params.put("lang", "" + lang1);
        params.put("APPType", "android");
        params.put("PlantType", "0");

        NetModelImpl netModel = new NetModelImpl();
        netModel.postNetValue(AppConfig.PAY_STYLE_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("ChargeBalanceActivity", result);
                Gson gson = new Gson();
                ApplyTypeBean applyTypeBean = gson.fromJson(result, ApplyTypeBean.class);
                // A non-200 code or a network error leaves the list as it was and only logs.
                if (applyTypeBean.getErrorCode().equals("200")){


                    List<ApplyTypeBean.DataBean> data = applyTypeBean.getData();;
                    // Entries with class ID "23", marked as user balance payment, are removed.
                    // After each removal i is stepped back so that index i is checked again; for
                    // example, two adjacent "23" entries are both dropped.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getSystem_Class_ID().equals("23")){/*用户余额支付*/
                            applyTypeBean.getData().remove(data.get(i));
                            i--;
                        }
                    }
                    payTypes.clear();
                    payTypes.addAll(applyTypeBean.getData());
                    if (!payTypes.isEmpty()) {
                        // Preselecting the first method means submitRecharge finds a chosen entry
                        // whenever the list is non-empty.
                        payTypes.get(0).setChoose(true);
                    }
                    payTypeAdapter.setNewData(payTypes);
                }
            }

            @Override
            public void onError(String msg) {
                Log.e("ChargeBalanceActivity", msg);
            }
        }, ChargeBalanceActivity.this);
    }

    /**
     * Builds the list view with the row layout and spacing; the data arrives later through
     * setNewData in loadPayTypes.
     */
    private void initPayTypeList() {
        payTypes = new ArrayList<>();
        payTypeAdapter = new ApplyTypeAdapter(R.layout.apply_type_item, this);
        payTypeList.setLayoutManager(new LinearLayoutManager(this));
        payTypeList.addItemDecoration(new ItemSpaceDecoration());
        payTypeList.setAdapter(payTypeAdapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        myCardLayout.setOnClickListener(this);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Both inputs share this watcher, but only the amount length is tested: the confirm
            // button gets its enabled colour and click listener exactly while the amount is
            // non-empty, and an edit to the code field just triggers a re-check. Until the first
            // edit the button has no listener at all.
            @Override
            public void afterTextChanged(Editable s) {
                if (chargeInput.getText().toString().length() > 0 ){
                    sureButton.setBackgroundColor(getResources().getColor(R.color.sure_to_withdraw_1));
                    sureButton.setOnClickListener(ChargeBalanceActivity.this);
                }else {
                    sureButton.setBackgroundColor(getResources().getColor(R.color.sure_to_withdraw_0));
                    sureButton.setOnClickListener(null);
                }
            }
        };
        chargeInput.addTextChangedListener(textWatcher);
        codeInput.addTextChangedListener(textWatcher);

        sendCodeButton.setOnClickListener(this);
        payTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps a single selection: every flag is cleared and only the tapped position is
                // set, then the whole list is redrawn.
                for (int i = 0; i < payTypes.size(); i++) {
                    payTypes.get(i).setChoose(false);
                    if (i == position){
                        payTypes.get(i).setChoose(true);
                    }
                }
                payTypeAdapter.notifyDataSetChanged();
            }
        });
        chargeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME Done action and a hardware Enter key hide the keyboard and consume
                // the event; any other action returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

                    return true;
                }
                return false;
            }
        });
    }

    private void bindViews() {
        parentLayout = (AutoLinearLayout) findViewById(R.id.relative_parent);
        backButton = (ImageView) findViewById(R.id.img_back);
        myCardLayout = (AutoRelativeLayout) findViewById(R.id.relative_my_card);
        bankLogo = (ImageView) findViewById(R.id.img_bank_logo);
        accountName = (TextView) findViewById(R.id.tv_account_name);
        accountType = (TextView) findViewById(R.id.tv_account_type);
        chargeInput = (EditText)findViewById(R.id.et_input_charge);
        sendCodeButton = (TextView) findViewById(R.id.tv_re_message_code);
        sentCodeHint = (TextView) findViewById(R.id.tv_have_sent_code);
        codeInput = (EditText)findViewById(R.id.et_input_message_code);
        payTypeList = (RecyclerView)findViewById(R.id.recycler_pay_type);
        sureButton = (TextView) findViewById(R.id.tv_sure);
        exceptAccount = (TextView)findViewById(R.id.tv_except_account);
    }

    @Override
    public void onClick(View v) {
        Intent intent =null;
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.relative_my_card:
                intent = new Intent(ChargeBalanceActivity.this,MyCardActivity.class);
                startActivityForResult(intent,myCardRequestCode);
                break;
            case R.id.tv_re_message_code:
                // The countdown starts before the request is sent, and it keeps running even if
                // the request fails.
                countdownSeconds = 59;
                handler.sendEmptyMessage(2);
                requestSmsCode();
                break;
            case R.id.tv_sure:
                submitRecharge();
                // The dialog is closed in submitRecharge once the request has finished.
                showProgress();
                break;

        }
    }

    /**
     * Sends the amount text and the chosen class ID as PayType. If several entries were chosen,
     * the last one wins; if none is chosen, PayType is left out.
     */
    private void submitRecharge() {
        Map<String,String> params = new HashMap<>();
        params.put("OP", "ChongZhi");
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Amounts", chargeInput.getText().toString()+"");
        for (int i = 0; i < payTypes.size(); i++) {
            if (payTypes.get(i).isChoose()){
                params.put("PayType", payTypes.get(i).getSystem_Class_ID()+"");
            }
        }

        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        String lang = (getResources().getConfiguration().locale.getCountry().equals("CN"))?"zh":"en";
        params.put("lang", "" + lang);
        params.put("APPType", "android");
        params.put("PlantType", "0");

        NetModelImpl netModel = new NetModelImpl();
        netModel.postNetValue(AppConfig.RECHARGE_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("ChargeBalanceActivity", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    /*支付操作*/
                    if (jsonObject.getString("errorCode").equals("200")){/*充值申请成功*/

                        // The chosen method is read again when the response arrives, so a
                        // selection changed while the request was pending decides which SDK is
                        // used.
                        String payType = "";
                        for (int i = 0; i < payTypes.size(); i++) {
                            if (payTypes.get(i).isChoose()){
                                payType = payTypes.get(i).getSystem_Class_ID();
                            }
                        }
                        switch (payType){/*具体支付*/
                            case "19":/*支付宝支付*/
                                // For Alipay, the response's "data" field is passed on as the
                                // signed order string.
                                startAlipay(jsonObject.getString("data"));
                                dismissProgress();
                                break;
                            case "246":/*微信支付*/
                            case "552":/*微信支付*/
                                // For WeChat, the whole response is parsed into WxpayBean, whose
                                // data supplies the PayReq fields.
                                WxpayBean wxpayBean = new Gson().fromJson(result, WxpayBean.class);
                                startWxPay(wxpayBean);
                                dismissProgress();
                                break;
                            // Any other class ID only closes the dialog.
                            default:
                                dismissProgress();
                                break;
                        }
                    }else {
                        dismissProgress();
                        // On a non-200 code, the server's "data" text is shown as the message.
                        ToastUtils.showToast(ChargeBalanceActivity.this,jsonObject.getString("data"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The dialog is closed on every path, including a malformed response here and
                    // a network error below.
                    dismissProgress();
                }
            }

            @Override
            public void onError(String msg) {
                Log.e("ChargeBalanceActivity", msg);
                dismissProgress();
            }
        }, ChargeBalanceActivity.this);
    }

    /**
     * Copies the partner ID, prepay ID, nonce, timestamp and signature from the server response
     * into a PayReq; packageValue is the fixed value the WeChat SDK uses for app payments. Any
     * exception, such as one from missing data, is only printed.
     */
    private void startWxPay(WxpayBean wxpayBean) {
        Log.e("微信","towxpay");

        try {
            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";

            request.partnerId = wxpayBean.getData().getPartnerid();
            request.prepayId = wxpayBean.getData().getPrepayid();
            request.packageValue = "Sign=WXPay";
            request.nonceStr = wxpayBean.getData().getNoncestr();
            request.timeStamp = wxpayBean.getData().getTimeStamp();
            String stringTimeStamp = new Date().getTime() + "";
            request.sign = wxpayBean.getData().getSign();

            final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            mabeijianxi.camera.util.Log.e("TAG", "getAppid:YOUR_WECHAT_APP_ID");
            // The app ID is registered with the API before sendReq. The outcome does not come back
            // here; in this class the WeChat success path is the EventBus "paySuccess" event.
            msgApi.registerApp("YOUR_WECHAT_APP_ID");
            msgApi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new thread, and
     * the true argument asks the SDK to show its loading view. The raw result string is sent back
     * to the main thread as a payResultCode message.
     */
    private void startAlipay(final String orderInfo) {/*SDK完整的签名字符串 orderInfo*/
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ChargeBalanceActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = payResultCode;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Sends the request through OkHttpUtils directly rather than NetModelImpl; the mobile number
     * sent is the one stored under "phonevalue".
     */
    private void requestSmsCode() {
        Map<String,String> params = new HashMap<>();
        params.put("OP", "GetQrCode");
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("Mobile", SPUtils.getPrefString(getApplicationContext(), "phonevalue", ""));
        String lang = (getResources().getConfiguration().locale.getCountry().equals("CN"))?"zh":"en";
        params.put("lang", "" + lang);
        params.put("APPType", "android");
        params.put("PlantType", "0");

        OkHttpUtils.post()
                .url(AppConfig.SMS_CODE_URL)
                .params(params)//设置参数
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {

                        handleSuccess(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Failures are only logged, and the countdown that is already running is
                        // not stopped.
                        Log.e("TAG", e.toString());
                    }

                    public void handleSuccess(String br) {


                        try {
                            JSONObject jsonObject = new JSONObject(br);
                            if (jsonObject.getString("errorCode").equals("200")){
                                String phoneNum = SPUtils.getPrefString(getApplicationContext(), "phonevalue", "");
                                // Only the last four characters of the stored number are shown;
                                // for example, a number ending in 5678 yields "已向尾号5678的手机发送验证码".
                                String substring = phoneNum.substring(phoneNum.length()-4, phoneNum.length());
                                sentCodeHint.setText("已向尾号"+substring+"的手机发送验证码");
                                sentCodeHint.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(ChargeBalanceActivity.this,"验证码发送成功！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the card fields as they were.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case myCardRequestCode:
                    // MyCardActivity returns the picked card as a Serializable under "bean". The
                    // label shows the card number followed by the holder name in brackets, and the
                    // number and ID are kept in fields.
                    WithdrawAccountBean.Data serializableExtra = (WithdrawAccountBean.Data) data.getSerializableExtra("bean");

                    accountName.setText(serializableExtra.getCardNo() + "(" + serializableExtra.getUserName() + ")");
                    cardNo = serializableExtra.getCardNo();
                    accountType.setText(serializableExtra.getBankName());
                    cardId = serializableExtra.getID();
                    break;
            }
        }
    }

    /**
     * Adds a 40-pixel gap above every row, the first row included.
     */
    protected static class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 40, 0, 0);
        }
    }

    private void dismissProgress() {/*关闭ProgressDialog*/
        // The null check covers a dismiss before any dialog was ever created.
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }
    private void showProgress() {/*打开ProgressDialog*/
        // The dialog can be closed with the back key but not by touching outside it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops the countdown and any queued pay result from touching
        // the finished activity; unregistering matches the register call in onCreate.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        if (message.getMessage().equals("paySuccess")) {
            handler.sendEmptyMessage(5);
        }
    }

}
