/*
 * Attaches a third-party sign-in to a phone number. It reads the third-party identity from the
 * launching Intent, loads the selectable area codes, and on the bind button posts either an
 * old-mobile login (phone and password) or a new-mobile login (phone, password and SMS code) to
 * the login endpoint. Which login is sent depends on bindNewMobile, which is set to true only when
 * a code send returns "200". A successful login stores the member id and profile fields in
 * preferences, starts a request that stores per-group member ids, registers a push alias from the
 * device's ANDROID_ID and closes the screen. Network callbacks write fields (areaCodes,
 * bindNewMobile) that later taps read, so what a tap does depends on which responses have already
 * arrived.
 */
package com.lanteria.yz.activity.loginactivity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.AreaCodeAdapter;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.callback.UserCallBack;
import com.lanteria.yz.moudel.QuHaoBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.User;
import com.lanteria.yz.utils.CountDownTimerUtils;
import com.lanteria.yz.utils.DeveloperUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.MyEditText;
import com.lanteria.yz.widget.ShowTiemTextView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * bindNewMobile 判断旧手机号or新手机号
 */
public class BindPhoneActivity extends Activity {

    private TextView backButton;
    private TextView cancelButton;
    private TextView areaCodeText;
    private MyEditText phoneEdit;
    private AutoLinearLayout verifyLayout;
    private ShowTiemTextView timeText;
    private TextView getCodeButton;
    private AutoLinearLayout codeLayout;
    private MyEditText codeEdit;
    private View divider;
    private MyEditText passwordEdit;
    private TextView registerButton;
    private CountDownTimerUtils countDownTimer;
    private Dialog loadingDialog;
    /**
     * Gate for the code button: any non-empty edit of the phone field sets it, and a tap or an
     * emptied field clears it.
     */
    private boolean codeRequested;
    private PopupWindow areaCodePopup;
    /**
     * Filled from the country-code response only when its errorCode is "200"; while it is null or
     * empty the area code picker does not open.
     */
    private List<Integer> areaCodes;
    private AutoRelativeLayout rootLayout;



    /**
     * Starts false, so the bind button sends the old-mobile login. It becomes true after a code
     * send returns "200", and nothing shown sets it back.
     */
    private boolean bindNewMobile;
    /**
     * Assigned in bindJPushAlias, where it is used as both the alias and the only tag.
     */
    private String androidId;
    /**
     * This field and the four below hold the third-party identity copied from the Intent extras.
     * Each is null when its extra is absent and is forwarded unchanged in both login requests.
     */
    private String threePartId;
    private String intType;
    private String loginId;
    private String nickName;
    private String headImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is applied to the window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bind_phone);
        // Missing extras leave the fields null rather than failing; the catch only prints the
        // stack trace and the screen carries on.
        try {
            threePartId = getIntent().getStringExtra("id");
            intType = getIntent().getStringExtra("int_type");
            loginId = getIntent().getStringExtra("Login_ID");
            nickName = getIntent().getStringExtra("NickName");
            headImgUrl = getIntent().getStringExtra("headimgurl");
            Log.e("TAG", threePartId + intType + loginId + nickName +headImgUrl);
        }catch (Exception e){
            e.printStackTrace();
        }

        // initViews has to run before setListeners and before the timer is built, because both use
        // the view fields it assigns.
        initViews();

        // The load is asynchronous, so taps on the area code do nothing until a successful
        // response has filled areaCodes.
        loadCountryCodes();

        setListeners();
        // The timer is given the code button with 60000 and 1000, which as milliseconds are sixty
        // seconds with one-second ticks. Only sendVerifyCode starts it.
        countDownTimer = new CountDownTimerUtils(getCodeButton, 60000, 1000, BindPhoneActivity.this);
    }

    /**
     * Posts the LoadAccount_Country operation to the login API and turns the response's data list
     * into the area code choices.
     */
    private void loadCountryCodes() {
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "LoadAccount_Country");
        OkHttpUtils
                .post()
                .params(requestParams)
                .url(AppConfig.loginApiUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        parseCountryCodes(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request is only logged, and areaCodes keeps its previous value.
                        Log.e("TAG", "onError: 连接服务器登录接口失败" + e);
                    }

                    private void parseCountryCodes(String response) {
                        try {
                            QuHaoBean quHaoBean = new Gson().fromJson(response, QuHaoBean.class);
                            // Any errorCode other than "200" leaves areaCodes unchanged. A body
                            // that is not valid JSON is caught as JsonSyntaxException with the
                            // same result.
                            if (quHaoBean.getErrorCode().equals("200")) {
                                areaCodes = quHaoBean.getData();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Wires the code button, the phone field watcher, the back and bind buttons and the area code
     * label.
     */
    private void setListeners() {
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", codeRequested + "");
                // The flag is cleared before the length check, so a tap sends at most one code
                // request until the number is edited again. A wrong-length number also uses up the
                // flag until then.
                if (codeRequested) {
                    codeRequested = false;
                    // Only the character count is checked, and the chosen area code is not
                    // considered. Eleven characters pass, while ten or twelve show a toast.
                    if (phoneEdit.getText().toString().length() == 11) {
                        sendVerifyCode();
                    } else {
                        ToastUtils.showToast(BindPhoneActivity.this, "请输入正确的手机号");
                    }
                }
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field completely clears the request flag and shows the verification
                // row and code row again, with the button label reset. Any other edit sets the flag,
                // so the code button sends a request for the number now typed.
                if (phoneEdit.getText().toString().equals("")) {
                    codeRequested = false;
                    verifyLayout.setVisibility(View.VISIBLE);
                    getCodeButton.setText("手机号校验");
                    codeLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);

                } else {
                    codeRequested = true;
                }
            }
        });
        // Closes the screen without sending any request.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates and shows a new loading dialog. Every response and error branch
                // of the chosen login dismisses it.
                loadingDialog = DeveloperUtils.createLoadingDialog(BindPhoneActivity.this, "正在登录,请稍候");
                loadingDialog.show();
                // Before any code send the flag is false, so phone and password go to
                // ThreePartOldMobileLogin. After a code send has returned "200", the same tap
                // sends ThreePartNewMobileLogin with the code field included.
                if (bindNewMobile) {
                    loginWithNewMobile();
                } else {
                    loginWithOldMobile();
                }
            }
        });
        areaCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaCodePopup();
            }
        });
    }

    /**
     * Binds to an existing account by posting the phone, password, third-party identity and area
     * code to ThreePartOldMobileLogin. No verification code is sent.
     */
    private void loginWithOldMobile() {
        Log.e("TAG", "etUsername.getText().toString().trim()" + phoneEdit.getText().toString().trim());
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "ThreePartOldMobileLogin");
        requestParams.put("Mobile", phoneEdit.getText().toString().trim());
        requestParams.put("Password", passwordEdit.getText().toString().trim());
        requestParams.put("int_type", intType);
        requestParams.put("Login_ID", loginId);
        requestParams.put("NickName",nickName);
        requestParams.put("headimgurl", headImgUrl);
        requestParams.put("ThreePartID",threePartId);
        // Every "+" is removed from the label, so "+86" is sent as "86".
        requestParams.put("QuHao", areaCodeText.getText().toString().replace("+", ""));
        // The WeChat, location and version fields are always sent empty.
        requestParams.put("WeChatID_app", "");
        requestParams.put("Longitude", "");
        requestParams.put("Latitude", "");
        requestParams.put("MachineVersion", "");
        OkHttpUtils
                .post()
                .params(requestParams)
                .url(AppConfig.loginApiUrl)
                .build()
                .execute(new UserCallBack() {
                    @Override
                    public void onResponse(User response) {
                        handleLoginResult((User) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("TAG", "onError: 连接服务器登录接口失败" + e);
                        loadingDialog.dismiss();
                    }

                    private void handleLoginResult(User response) {
                        if (response != null) {
                            // A non-null response with any other error code shows a message and
                            // dismisses the dialog.
                            if (response.getErrorCode().equals("200")) {
                                // USER_ID must be saved before fetchMemberParents runs, because
                                // that method reads it back from preferences as its Member_ID
                                // parameter.
                                SPUtils.setPrefString(BindPhoneActivity.this.getApplicationContext(), "USER_ID", response.getData().getMember_ID());


                                // The follow-up request is asynchronous. The screen finishes a few
                                // lines later without waiting for its result.
                                fetchMemberParents();                                                     //获取group_ID 和选定的parent_ID

                                SPUtils.setPrefString(BindPhoneActivity.this.getApplicationContext(), "headimgurl", response.getData().getHeadimgurl());
                                SPUtils.setPrefString(BindPhoneActivity.this.getApplicationContext(), "BIT_AUTH", response.getData().getBit_auth());
                                SPUtils.setPrefString(BindPhoneActivity.this.getApplicationContext(), "username", response.getData().getNickName());

                                // Registers the push alias only after a successful login.
                                bindJPushAlias();
                                loadingDialog.dismiss();
                                finish();
                            } else {
                                Toast.makeText(BindPhoneActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                                loadingDialog.dismiss();
                            }
                        } else {
                            // A null response shows the same toast as a non-200 code.
                            Toast.makeText(BindPhoneActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Posts GetMemberParents for the stored USER_ID. On errorCode "200" it saves each entry's
     * Member_ID under a key made from "USER_ID" followed by that entry's user_Group_ID.
     */
    private void fetchMemberParents() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetMemberParents");
        params.put("user_Group_ID", AppConfig.userGroupId);

        params.put("Account_ID", AppConfig.accountId);

        params.put("Member_ID", SPUtils.getPrefString(this.getApplicationContext(), "USER_ID", ""));
        // lang is "zh" only when the locale's country code is exactly "CN"; every other country
        // code gives "en".
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" + "" : "en" + "");
        params.put("APPType", "android");//appType
        params.put("PlantType", "0");//plantType

        // Success and error both arrive through the NetConnectionBack passed here, and neither one
        // touches the screen's views.
        netModel.postNetValue(AppConfig.memberParentsUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("tag", "" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("errorCode").equals("200")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // JSONObject.getString throws JSONException when a key is missing,
                            // which ends the loop at that entry. Entries stored before it are
                            // kept.
                            JSONObject account = jsonArray.getJSONObject(i);

                            Log.e("tag", i + "\n" + account.getString("user_Group_ID") + "\r" + account.getString("Member_ID"));

                            // For example, an entry with user_Group_ID "5" and Member_ID "123" is
                            // stored under "USER_ID5". Entries that share a group id overwrite one
                            // another, and the last one wins.
                            SPUtils.setPrefString(BindPhoneActivity.this.getApplicationContext(), "USER_ID" + account.getString("user_Group_ID"), account.getString("Member_ID"));

                            if (i == 0 && "0".equals("1")) {
                                SPUtils.setPrefString(BindPhoneActivity.this.getApplicationContext(), "PARENT_ID", account.getString("parent_ID"));

                            }

                            Log.e("tag", i + "\n" + account.getString("parent_ID"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Failures are only logged, so the per-group ids stay as they were.
                Log.e("tag", "" + error);
            }
        }, this);
    }

    /**
     * Binds a new number by sending the same fields as the old-mobile login plus the SMS code from
     * codeEdit, posted to ThreePartNewMobileLogin.
     */
    private void loginWithNewMobile() {
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "ThreePartNewMobileLogin");
        requestParams.put("Mobile", phoneEdit.getText().toString().trim());
        requestParams.put("Password", passwordEdit.getText().toString().trim());
        requestParams.put("Code", codeEdit.getText().toString().trim());
        requestParams.put("int_type", intType);
        requestParams.put("Login_ID", loginId);
        requestParams.put("NickName",nickName );
        requestParams.put("headimgurl", headImgUrl);
        requestParams.put("ThreePartID", threePartId);
        requestParams.put("QuHao", areaCodeText.getText().toString().replace("+", ""));
        requestParams.put("WeChatID_app", "");
        requestParams.put("Longitude", "");
        requestParams.put("Latitude", "");
        requestParams.put("MachineVersion", "");
        OkHttpUtils
                .post()
                .params(requestParams)
                .url(AppConfig.loginApiUrl)
                .build()
                .execute(new UserCallBack() {
                    @Override
                    public void onResponse(User response) {
                        handleLoginResult((User) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("TAG", "onError: 连接服务器登录接口失败" + e);
                        loadingDialog.dismiss();
                    }

                    private void handleLoginResult(User response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("200")) {
                                // As in the old-mobile path, USER_ID is written first because
                                // fetchMemberParents reads it from preferences.
                                SPUtils.setPrefString(BindPhoneActivity.this.getApplicationContext(), "USER_ID", response.getData().getMember_ID());


                                fetchMemberParents();                                                     //获取group_ID 和选定的parent_ID

                                SPUtils.setPrefString(BindPhoneActivity.this.getApplicationContext(), "headimgurl", response.getData().getHeadimgurl());
                                SPUtils.setPrefString(BindPhoneActivity.this.getApplicationContext(), "BIT_AUTH", response.getData().getBit_auth());
                                SPUtils.setPrefString(BindPhoneActivity.this.getApplicationContext(), "username", response.getData().getNickName());

                                bindJPushAlias();
                                loadingDialog.dismiss();
                                finish();
                            } else {
                                // A non-200 code shows a failure toast here, using different text
                                // from the old-mobile path.
                                Toast.makeText(BindPhoneActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                loadingDialog.dismiss();
                            }
                        } else {
                            // A null response only closes the dialog and shows no message.
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Opens only when the area codes have loaded and the list is not empty; otherwise the tap has
     * no visible effect.
     */
    private void showAreaCodePopup() {
        if (areaCodes != null && areaCodes.size() > 0) {
            View popupLayout = LayoutInflater.from(this).inflate(R.layout.layout_quhao_select, null);
            RecyclerView quhaoSelectRecycler = (RecyclerView) popupLayout.findViewById(R.id.rv);
            TextView cancelButton = (TextView) popupLayout.findViewById(R.id.cancel);
            // The cancel handler reads the field when clicked, so it dismisses the popup assigned
            // a few lines below.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (areaCodePopup != null) {
                        areaCodePopup.dismiss();
                    }
                }
            });
            // A new full-screen PopupWindow is built each time the picker opens and is stored in
            // areaCodePopup.
            areaCodePopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The adapter is handed the area code label, the popup and the loaded list.
            quhaoSelectRecycler.setAdapter(new AreaCodeAdapter(areaCodeText, areaCodePopup, areaCodes, this));
            quhaoSelectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            areaCodePopup.setTouchable(true);
            areaCodePopup.setOutsideTouchable(true);
            // A non-null background is what lets outside taps dismiss a PopupWindow on older
            // Android versions. Without it, setOutsideTouchable has no effect there.
            areaCodePopup.setBackgroundDrawable(new BitmapDrawable());
            // Anchored to the root layout at the bottom with zero offsets.
            areaCodePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Only logs before passing the call on to the superclass.
        Log.i("TAG", "onUserLeaveHint: 退出");
        super.onUserLeaveHint();
    }

    private void bindJPushAlias() {
        // The ANDROID_ID read from the system settings serves as the push alias and as the only
        // tag in the set.
        androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        Set<String> tags = new HashSet<>();
        tags.add(androidId);
        JPushInterface.setAliasAndTags(getApplicationContext(), androidId, tags, bindCallback);
    }

    private TagAliasCallback bindCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int i, String s, Set<String> set) {
            // The registration result is only logged, and nothing acts on it.
            Log.e("注册回调", "\ni-->" + i + "\ns-->" + s + "\nset-->" + set);
        }
    };
    /**
     * Starts the countdown before the request is sent, so the countdown runs even when the request
     * fails. It then posts GetCode with the area code and phone number to the code URL.
     */
    private void sendVerifyCode() {
        countDownTimer.start();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetCode");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);

        params.put("QuHao", areaCodeText.getText().toString().replace("+", ""));
        // The phone is sent untrimmed here, while both login requests trim it.
        params.put("Mobile", phoneEdit.getText().toString());
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" + "" : "en" + "");

        params.put("APPType", "android");
        params.put("PlantType", "0");
        OkHttpUtils
                .post()
                .url(AppConfig.sendCodeUrl)
                .params(params)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        // Reads the whole body as a string. That String is the Object that
                        // onResponse later casts back.
                        String responseString = response.body().string();
                        Log.e("TAG", responseString);
                        return responseString;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure is only logged. The countdown is already running and
                        // bindNewMobile keeps its value.
                        Log.e("TAG", e.toString());
                    }

                    @Override
                    public void onResponse(Object response) {
                        try {
                            JSONObject codeSendResultObject = new JSONObject((String) response);
                            // Both outcomes show the server's "data" text. A sent code marks the
                            // number as a new mobile, so the bind button sends it with the code.
                            if (codeSendResultObject.getString("errorCode").equals("200")) {
                                bindNewMobile = true;
                                ToastUtils.showToast(BindPhoneActivity.this,codeSendResultObject.getString("data"));
                            } else {
                                ToastUtils.showToast(BindPhoneActivity.this, codeSendResultObject.getString("data"));
                            }


                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks errorCode or data, is only
                            // logged, and the flag stays unchanged.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Looks up the views by id. Each cast expects the layout to declare that view type, and a
     * mismatch throws ClassCastException during onCreate.
     */
    private void initViews() {
        rootLayout = (AutoRelativeLayout) findViewById(R.id.ar);
        backButton = (TextView) findViewById(R.id.tv_back);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        areaCodeText = (TextView) findViewById(R.id.tv_quhao);
        phoneEdit = (MyEditText) findViewById(R.id.et_username);
        verifyLayout = (AutoLinearLayout) findViewById(R.id.llyanzheng);
        timeText = (ShowTiemTextView) findViewById(R.id.tv_show_time);
        getCodeButton = (TextView) findViewById(R.id.tv_get_yzm);
        codeLayout = (AutoLinearLayout) findViewById(R.id.llyanzhengma);
        codeEdit = (MyEditText) findViewById(R.id.et_yzm);
        divider = (View) findViewById(R.id.view);
        passwordEdit = (MyEditText) findViewById(R.id.et_password);
        registerButton = (TextView) findViewById(R.id.tv_register);
    }


}
