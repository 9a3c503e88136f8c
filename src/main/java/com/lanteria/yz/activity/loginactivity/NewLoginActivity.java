/*
 * Runs the login screen. onClick sends each button to its handler. login() posts the phone and
 * password, and on a 200 reply saveUser() writes the account to prefs, fetches the member id of
 * each group and registers the push alias before the screen closes. The QQ and WeChat buttons go
 * through Umeng's getPlatformInfo. onActivityResult passes results on to Umeng and also refills
 * the form when RegisterActivity returns. The phone field starts from the "phonevalue" pref that
 * saveUser writes, so the last phone used shows up again.
 */
package com.lanteria.yz.activity.loginactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ForgetPasswordActivity;
import com.lanteria.yz.activity.ImprovePersonalInfoActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.NoDutyActivity;
import com.lanteria.yz.activity.RegisterActivity;
import com.lanteria.yz.callback.UserCallBack;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.User;
import com.lanteria.yz.utils.DeveloperUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.squareup.okhttp.Request;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 登录: phone and password, or a WeChat / QQ account through Umeng. A password login saves the
 * user prefs the rest of the app reads (USER_ID, IMPasswordTX, username, headimgurl, BIT_AUTH ...)
 * and returns to the screen that opened it; a third-party login goes on to ConfigPhoneActivity to
 * bind a phone number.
 */
public class NewLoginActivity extends Activity implements View.OnClickListener {

    /** Result code RegisterActivity returns with the new account's username and password. */
    public static final int loginResultCode = 1001;
    /**
     * Request code for RegisterActivity; onActivityResult refills the form only when both this
     * code and loginResultCode match.
     */
    private static final int REQUEST_REGISTER = 1000;
    private static final String TAG = "NewLoginActivity";

    private TextView backButton;
    private TextView quHaoText;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView loginButton;
    private TextView registerText;
    private TextView forgetText;
    private TextView agreementText;
    private View weChatButton;
    private View qqButton;
    /**
     * Each login() call creates a new dialog, and both of that call's callbacks dismiss it.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_login);
        backButton = (TextView) findViewById(R.id.tv_back);
        quHaoText = (TextView) findViewById(R.id.tv_quhao);
        phoneEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        loginButton = (TextView) findViewById(R.id.tv_login);
        registerText = (TextView) findViewById(R.id.tv_register);
        forgetText = (TextView) findViewById(R.id.tv_forget_password);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        weChatButton = findViewById(R.id.iv_wechat_login);
        qqButton = findViewById(R.id.iv_qq_login);
        // Fills in the phone saved by the last successful login; it is empty on first use.
        phoneEdit.setText(SPUtils.getPrefString(getApplicationContext(), "phonevalue", ""));
        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        weChatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_register:
                // The typed phone is passed on, and the request code lets the new account's
                // username and password come back to this form.
                startActivityForResult(new Intent(this, RegisterActivity.class)
                        .putExtra("phone", phoneEdit.getText().toString().trim()), REQUEST_REGISTER);
                break;
            case R.id.tv_forget_password:
                // Started without a request code, so this form does not change when that screen
                // returns.
                startActivity(new Intent(this, ForgetPasswordActivity.class)
                        .putExtra("phone", phoneEdit.getText().toString().trim()));
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, NoDutyActivity.class));
                break;
            case R.id.iv_wechat_login:
                thirdPartyLogin(SHARE_MEDIA.WEIXIN, "2");
                break;
            case R.id.iv_qq_login:
                thirdPartyLogin(SHARE_MEDIA.QQ, "1");
                break;
        }
    }

    /**
     * Phone and password login, through the same OP the bind screens log in with; the third-party
     * fields stay empty.
     */
    private void login() {
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // Both fields are trimmed before the check, so a blank made of spaces is rejected and no
        // request is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, getResources().getString(R.string.shoujihaoma));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, getResources().getString(R.string.mimabunengweikong));
            return;
        }
        // The dialog is shown only after both checks pass, so every request has a dialog for its
        // callback to dismiss.
        loadingDialog = DeveloperUtils.createLoadingDialog(this, getResources().getString(R.string.loading));
        loadingDialog.show();
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "ThreePartOldMobileLogin");
        requestParams.put("Mobile", phone);
        requestParams.put("Password", password);
        // The shown area code loses its plus sign; for example, "+86" is sent as "86".
        requestParams.put("QuHao", quHaoText.getText().toString().replace("+", ""));
        requestParams.put("int_type", "");
        requestParams.put("Login_ID", "");
        requestParams.put("NickName", "");
        requestParams.put("headimgurl", "");
        requestParams.put("ThreePartID", "");
        requestParams.put("WeChatID_app", "");
        requestParams.put("Longitude", "");
        requestParams.put("Latitude", "");
        // Posts to AppConfig.loginApiUrl. The callbacks run after this method has returned, so the
        // dialog stays up until one of them dismisses it.
        OkHttpUtils.post().params(requestParams).url(AppConfig.loginApiUrl).build().execute(new UserCallBack() {
            @Override
            public void onResponse(User response) {
                loadingDialog.dismiss();
                // Success needs all three: a reply, errorCode "200" and a data block. Any other
                // reply, a 200 without data included, shows the yonghumingmimacuowu text.
                if (response != null && "200".equals(response.getErrorCode()) && response.getData() != null) {
                    saveUser(response);
                } else {
                    Toast.makeText(NewLoginActivity.this, getResources().getText(R.string.yonghumingmimacuowu), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Connection and server failures come here instead of to onResponse, so they get a
                // network hint rather than the yonghumingmimacuowu toast.
                Log.e(TAG, "onError: 连接服务器登录接口失败" + e);
                loadingDialog.dismiss();
                Toast.makeText(NewLoginActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Saves the logged-in user the way the bind screens do, then leaves the login screen. */
    private void saveUser(User user) {
        User.DataBean data = user.getData();
        // USER_ID has to be written before loadMemberParents runs, because that method reads it
        // back from prefs as its Member_ID.
        SPUtils.setPrefString(getApplicationContext(), "USER_ID", data.getMember_ID());
        SPUtils.setPrefString(getApplicationContext(), "IMPassword", data.getIM_PassWord());
        SPUtils.setPrefString(getApplicationContext(), "IMPasswordTX", data.getIM_PassWord_Tx());
        // job_business and the mobile are turned into text by string concatenation before they are
        // stored.
        SPUtils.setPrefString(getApplicationContext(), "job_business", "" + data.getJob_business());
        SPUtils.setPrefString(getApplicationContext(), "phonevalue", "" + data.getMobile());
        SPUtils.setPrefString(getApplicationContext(), "headimgurl", data.getHeadimgurl());
        SPUtils.setPrefString(getApplicationContext(), "BIT_AUTH", data.getBit_auth());
        SPUtils.setPrefString(getApplicationContext(), "username", data.getNickName());
        // The device's ANDROID_ID, the same value setJPushAlias uses as the alias.
        SPUtils.setPrefString(getApplicationContext(), "UUID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        loadMemberParents();
        setJPushAlias();
        ToastUtils.showToast(this, "登录成功");
        // There are three exits. A missing nickname or avatar sends the user on to complete the
        // profile. Otherwise a "mainactivity" pref of "1" restarts the main screen. Otherwise the
        // screen simply returns. Each path ends with RESULT_OK.
        if (TextUtils.isEmpty(data.getNickName()) || TextUtils.isEmpty(data.getHeadimgurl())) {
            SPUtils.setPrefString(getApplicationContext(), "rgcheck", "3");
            startActivity(new Intent(this, ImprovePersonalInfoActivity.class));
        } else if (SPUtils.getPrefString(this, "mainactivity", "").equals("1")) {
            // as after completing the profile: the main screen restarts for the new user
            if (NewMainActivity.instance != null) {
                // Any main screen still running is closed, so the one started next takes its
                // place.
                NewMainActivity.instance.finish();
            }
            SPUtils.setPrefString(getApplicationContext(), "rgcheck", "3");
            startActivity(new Intent(this, NewMainActivity.class));
        }
        // RESULT_OK tells the opener the login worked. Failed logins never get here, so pressing
        // back leaves the opener with a cancelled result.
        setResult(RESULT_OK);
        finish();
    }

    /** Stores one member id per user group, as "USER_ID" + user_Group_ID. */
    private void loadMemberParents() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetMemberParents");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        // Only a device region of CN gives "zh"; any other region, such as TW or US, sends "en".
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        new NetModelImpl().postNetValue(AppConfig.memberParentsUrl, params, new NetConnectionBack() {
            @Override
            public void onError(String msg) {
                Log.e(TAG, "" + msg);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject res = new JSONObject(result);
                    // A reply other than "200" stores nothing and leaves any earlier per-group ids
                    // as they were.
                    if ("200".equals(res.getString("errorCode"))) {
                        JSONArray js = res.getJSONArray("data");
                        for (int i = 0; i < js.length(); i++) {
                            JSONObject json = js.getJSONObject(i);
                            // Each entry becomes one pref; for example, group "7" with member
                            // "123" sets USER_ID7 to 123. If a group repeats, its last member is
                            // the one kept.
                            SPUtils.setPrefString(getApplicationContext(), "USER_ID" + json.getString("user_Group_ID"), json.getString("Member_ID"));
                        }
                    }
                } catch (JSONException e) {
                    // A missing key ends the loop early; entries already written stay in prefs.
                    e.printStackTrace();
                }
            }
        }, this);
    }

    private void setJPushAlias() {
        // The device's ANDROID_ID is both the JPush alias and its only tag, so pushes reach this
        // device rather than the account.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Set<String> set = new HashSet<String>();
        set.add(androidId);
        JPushInterface.setAliasAndTags(getApplicationContext(), androidId, set, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                // Only the result code is logged.
                Log.e(TAG, "JPush alias " + i);
            }
        });
    }

    /**
     * WeChat / QQ through Umeng; the account's id, nickname and avatar go on to ConfigPhoneActivity,
     * which binds it to a phone number. int_type: 1 QQ, 2 WeChat.
     */
    private void thirdPartyLogin(SHARE_MEDIA platform, final String intType) {
        // getPlatformInfo authorizes with the platform and returns the profile map;
        // onActivityResult passes the results that come back to this activity on to Umeng.
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                // The uid is sent twice, as "id" and as "Login_ID"; name and iconurl supply the
                // nickname and avatar.
                String loginId = map.get("uid");
                Intent intent = new Intent(NewLoginActivity.this, ConfigPhoneActivity.class);
                intent.putExtra("id", loginId);
                intent.putExtra("int_type", intType);
                intent.putExtra("Login_ID", loginId);
                intent.putExtra("NickName", map.get("name"));
                intent.putExtra("headimgurl", map.get("iconurl"));
                startActivity(intent);
                // The screen closes here without setResult, so on this path the login carries on
                // in ConfigPhoneActivity rather than in the opener.
                finish();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                // Both failure and cancel only show a toast and leave the screen open for another
                // try.
                ToastUtils.showToast(NewLoginActivity.this, "授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                ToastUtils.showToast(NewLoginActivity.this, "授权取消");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to Umeng first, because the QQ and WeChat authorization reports back
        // through it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A new account comes back from RegisterActivity with its phone and password filled in.
        if (requestCode == REQUEST_REGISTER && resultCode == loginResultCode && data != null) {
            // Fills in the new account's username and password; the user still has to tap login to
            // send them.
            phoneEdit.setText(data.getStringExtra("username"));
            passwordEdit.setText(data.getStringExtra("password"));
        }
    }
}
