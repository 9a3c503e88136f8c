/*
 * Registers a user by phone number, which can arrive as an intent extra. An area code is picked
 * from a list fetched at startup, and a verification code is requested by SMS or, from 15 seconds
 * after an SMS request, by voice. The form is then posted as a Register operation. Code requests
 * and registration both post to AppConfig.sendMessageUrl with the same account, group, language
 * and platform fields. A reply that parses as a registration result returns the phone and password
 * to the caller through setResult and closes the activity.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.adapter.AreaCodeAdapter;
import com.lanteria.yz.moudel.QuHaoBean;
import com.lanteria.yz.moudel.RegisterBean;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.CountDownTimerUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.widget.MyEditText;
import com.lanteria.yz.widget.NullMenuEditText;
import com.lanteria.yz.widget.ShowTiemTextView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements TextWatcher, View.OnClickListener {
    /**
     * Log tag used by the code-request and registration callbacks.
     */
    private String tag = "RegisterActivity.class";

    private AutoRelativeLayout layoutRoot;
    private ImageView backButton;
    private View cancelView;
    private TextView areaCodeView;
    private TextView getCodeView;
    private MyEditText phoneEdit;
    private NullMenuEditText passwordConfirmEdit;
    private NullMenuEditText passwordEdit;
    private MyEditText codeEdit;
    private View registerButton;
    private TextView appNameView;

    /**
     * Drives the SMS-code button; it is passed 60000 ms and 1000 ms in onCreate.
     */
    private CountDownTimerUtils codeTimer;


    //语音验证码
    private AutoLinearLayout voiceLayout;
    private ShowTiemTextView voiceTimeView;
    private TextView voiceCodeView;
    /**
     * Drives the voice-code button with the same timing as codeTimer plus the
     * R.string.fasongyuyinyanzheng text.
     */
    private CountDownTimerUtils voiceTimer;

    /**
     * Recreated on each showAreaPopup call; the cancel and backdrop listeners dismiss whichever
     * instance is current.
     */
    private PopupWindow areaPopup;
    /**
     * Area codes from the country request; it stays null until a reply with errorCode "200"
     * arrives.
     */
    private List<Integer> areaCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register);
        initViews();
        // A missing "phone" extra gives null, which leaves the field empty.
        String phone = getIntent().getStringExtra("phone");
        phoneEdit.setText(phone);
        // Runs asynchronously; until it succeeds, the area-code popup cannot open.
        fetchCountries();
        bindListeners();
        // The timers are created after the listeners are bound, but only clicks use them, and
        // clicks are dispatched after onCreate returns.
        codeTimer = new CountDownTimerUtils(getCodeView, 60000, 1000, this);
        voiceTimer = new CountDownTimerUtils(voiceCodeView, 60000, 1000,
                getResources().getString(R.string.fasongyuyinyanzheng),
                this);
    }

    private void fetchCountries() {
        OkHttpUtils.post()
                .addParams("OP", "LoadAccount_Country")
                .addParams("user_Group_ID", AppConfig.userGroupId)
                .addParams("Account_ID", AppConfig.accountId)
                .addParams("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"))
                .addParams("APPType", "android")
                .addParams("PlantType", "0")
                .url(AppConfig.extraParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        parseCountries(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("TAG", "onError: 连接服务器登录接口失败" + e);
                        // Posts the toast to the main thread from inside the error callback.
                        RegisterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RegisterActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    public void parseCountries(String response) {
                        try {
                            QuHaoBean quHaoBean = new Gson().fromJson(response, QuHaoBean.class);
                            // Only errorCode "200" replaces areaCodes; any other code keeps the
                            // previous list, and malformed JSON is logged and ignored.
                            if (quHaoBean.getErrorCode().equals("200")) {
                                areaCodes = quHaoBean.getData();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initViews() {
        layoutRoot = (AutoRelativeLayout) findViewById(R.id.ar);
        backButton = (ImageView) findViewById(R.id.tv_back);
        cancelView = findViewById(R.id.tv_cancle);
        areaCodeView = (TextView) findViewById(R.id.tv_quhao);
        getCodeView = (TextView) findViewById(R.id.tv_get_yzm);
        phoneEdit = (MyEditText) findViewById(R.id.et_username);
        passwordConfirmEdit = (NullMenuEditText) findViewById(R.id.et_passwordyanzheng);
        codeEdit = (MyEditText) findViewById(R.id.et_yzm);
        passwordEdit = (NullMenuEditText) findViewById(R.id.et_password);
        registerButton = findViewById(R.id.tv_register);

        appNameView = (TextView) findViewById(R.id.tv_app_name);
        // The prompt is text1, then the app name, then text2; the part from 《 through 》 becomes a
        // link to the provisions page.
        String text1 = getResources().getText(R.string.zhuceshixiang).toString();
        String text2 = getResources().getText(R.string.zhuceshixiang1).toString();
        String content = text1 + getResources().getString(R.string.app_name).toString() + text2;
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // LinkMovementMethod is what lets the ClickableSpan receive taps on this TextView.
        appNameView.setMovementMethod(LinkMovementMethod.getInstance());
        // The end index is indexOf("》") + 1 so the closing bracket is included. The combined text
        // must contain both brackets, otherwise indexOf returns -1 and the span range is invalid.
        builder.setSpan(new ProvisionsSpan(), content.indexOf("《"), content.indexOf("》") + 1, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        appNameView.setText(builder);

        voiceLayout = (AutoLinearLayout) findViewById(R.id.ll_yuyin);
        voiceTimeView = (ShowTiemTextView) findViewById(R.id.tv_show_timeyuyin);
        voiceCodeView = (TextView) findViewById(R.id.tv_yuyinyanzheng);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        areaCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaPopup();
            }
        });
        voiceCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the voice countdown and then requests a code with type 2.
                voiceTimer.start();
                sendCode("2");
            }
        });
    }

    private void showAreaPopup() {
        // Does nothing before fetchCountries has filled areaCodes, or when the server sent an
        // empty list.
        if (areaCodes != null && areaCodes.size() > 0) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.layout_quhao_select, null);
            RecyclerView listView = (RecyclerView) popupView.findViewById(R.id.rv);
            TextView cancelText = (TextView) popupView.findViewById(R.id.cancel);
            View parentLayout = popupView.findViewById(R.id.linear_parent);
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (areaPopup != null) {
                        areaPopup.dismiss();
                    }
                }
            });
            // Taps on the full-screen backdrop dismiss the popup, as the cancel text does.
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (areaPopup != null) {
                        areaPopup.dismiss();
                    }
                }
            });
            areaPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            AreaCodeAdapter adapter = new AreaCodeAdapter(areaCodeView, areaPopup,
                    areaCodes, this);
            listView.setAdapter(adapter);
            listView.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false));
            areaPopup.setTouchable(true);
            areaPopup.setOutsideTouchable(true);
            // A background drawable is set together with outside-touchable, which older platform
            // versions need before touches outside the popup dismiss it.
            areaPopup.setBackgroundDrawable(new BitmapDrawable());
            // Anchored at the bottom of the root layout; because the popup is MATCH_PARENT in both
            // directions, it covers the whole window.
            areaPopup.showAtLocation(layoutRoot,Gravity.BOTTOM,0,0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.tv_get_yzm:
                // Only an empty phone field is rejected; no format or length check is done before
                // requesting a code.
                if (phoneEdit.getText().toString().equals("")) {
                    ToastUtils.showToast(this, getResources().getString(R.string.shoujihaoma));
                    return;
                }
                // Fifteen seconds after an SMS code request the voice option appears; each tap
                // queues another message, which only sets the same visibility again.
                handler.sendEmptyMessageDelayed(0, 15 * 1000);
                codeTimer.start();
                // Type 1 requests the code by SMS.
                sendCode("1");
                break;
            case R.id.tv_register:
                String phone = phoneEdit.getText().toString();
                String code = codeEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                String confirmPassword = passwordConfirmEdit.getText().toString();
                // Checks run in order: the passwords must match, then the code must be non-empty,
                // then the password must be non-empty. For example, both password fields empty
                // with code "1234" pass the match check and stop at the empty-password toast. The
                // phone field is not checked here.
                if (!password.equals(confirmPassword)) {
                    Toast.makeText(this, getResources().getText(R.string.mimabixuyizhi), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (code.length() == 0) {
                    ToastUtils.showToast(this, getResources().getText(R.string.yanzhengmabunengweikong).toString());
                    return;
                }
                if (password.length() == 0) {
                    ToastUtils.showToast(this, getResources().getText(R.string.mimabunengweikong).toString());
                    return;
                }
                register();
                break;
        }
    }

    private void sendCode(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetCode");//   OP GetCode
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        // The label's '+' is stripped, so "+86" is sent as "86"; register does the same.
        params.put("QuHao", areaCodeView.getText().toString().replace("+", ""));
        params.put("Mobile", phoneEdit.getText().toString());
        params.put("sendType", type);//type      1  短信    2 语音
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        OkHttpUtils.post()
                .url(AppConfig.sendMessageUrl)
                .params(params)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        // The body is read once here and handed on as a String, which onResponse
                        // casts back.
                        String result = response.body().string();
                        Log.e(tag, result);
                        return result;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e(tag, e.toString());
                        ToastUtils.showToast(RegisterActivity.this, e.toString());
                    }

                    @Override
                    public void onResponse(Object response) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) response);
                            // Both branches show the server's data text, whatever the code. A
                            // reply lacking errorCode or data raises JSONException and is only
                            // logged.
                            if (jsonObject.getString("errorCode").equals("200")) {
                                ToastUtils.showToast(RegisterActivity.this, jsonObject.getString("data"));
                            } else {
                                ToastUtils.showToast(RegisterActivity.this, jsonObject.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void register() {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "Register");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Mobile", phoneEdit.getText().toString());
        // The device's ANDROID_ID is sent in the WeChatID field; the "" + prefix turns a null into
        // the text "null".
        params.put("WeChatID", "" + Settings.Secure.getString(getContentResolver(), Settings.Secure
                .ANDROID_ID));
        params.put("Mobile_invite", "");
        params.put("QuHao", "" + areaCodeView.getText().toString().replace("+", ""));
        params.put("verifyMobile", codeEdit.getText().toString());
        params.put("password", passwordEdit.getText().toString());
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        OkHttpUtils.post()
                .url(AppConfig.sendMessageUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleRegisterResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e(tag, e.toString());
                        ToastUtils.showToast(RegisterActivity.this, "请检查网络是否连接");
                    }

                    public void handleRegisterResponse(String response) {
                        try {
                            RegisterBean status = new Gson().fromJson(response, RegisterBean.class);
                            // Any reply that parses as a RegisterBean counts as success; only a
                            // null result, such as an empty body, takes the failure branch.
                            if (status != null) {
                                ToastUtils.showToast(RegisterActivity.this, "注册成功");
                                Intent intent = new Intent();
                                intent.putExtra("username",phoneEdit.getText().toString());
                                intent.putExtra("password",passwordEdit.getText().toString());
                                // Returns the phone and password to the starting activity under
                                // NewLoginActivity.loginResultCode, then closes.
                                setResult(NewLoginActivity.loginResultCode, intent);
                                finish();

                            } else {
                                ToastUtils.showToast(RegisterActivity.this, "注册失败,请检查验证码输入是否有误");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // A reply that does not fit RegisterBean is parsed again as a Status,
                            // and its data text is shown as the message.
                            try {
                                Status status = new Gson().fromJson(response, Status.class);
                                if (status != null) {
                                    ToastUtils.showToast(RegisterActivity.this, status.getData());
                                }
                            } catch (JsonSyntaxException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Message 0 reveals the voice-code layout; the SMS button posts it with a 15-second delay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    voiceLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed message so it cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 跳转网页
     */
    private class ProvisionsSpan extends ClickableSpan {

        /**
         * Opens the provisions page in ShopGoodsWebActivity with an empty title, using the same
         * address NoDutyActivity loads.
         */
        @Override
        public void onClick(View widget) {
            String str = AppConfig.baseUrl + "RegProvisions.aspx?Account_ID=" +
                    AppConfig.accountId + "&user_Group_ID=" + AppConfig.userGroupId + "&type=1";
            startActivity(new Intent(RegisterActivity.this, ShopGoodsWebActivity.class)
                    .putExtra("WEB_TITLE", "")
                    .putExtra("GOODS_SHOP_URL", "" + str)
            );
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set; the base method, which would apply the link colour and
            // underline, is not called.
            ds.setColor(Color.RED);
        }
    }
}
