/*
 * Links a third-party login to a phone number. The caller passes the third-party identity and an
 * optional phone in intent extras. The user picks an area code from a server-loaded list, requests
 * an SMS or voice code, and submits phone, code and password. On success the server's user record
 * goes into shared preferences. Then a second request stores per-group member ids, every tracked
 * activity is finished, and the main screen opens. A handler reveals the voice-code option 15
 * seconds after an SMS countdown starts.
 */
package com.lanteria.yz.activity.loginactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.app.MyApplication;
import com.lanteria.yz.AppConfig;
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

public class BindNewPhoneActivity extends Activity {
    /**
     * Third-party identity taken from the launching intent and forwarded unchanged in the bind
     * request.
     */
    private String id, intType, loginId, nickName, headImgUrl;
    private String phone;//手机号码
    private String androidId;//设备id
    /**
     * Filled asynchronously by loadCountries; while it is null or empty, tapping the area-code
     * label does nothing.
     */
    private List<Integer> quHaoList;//区号
    private PopupWindow quHaoPopup;//选择区号
    /**
     * Both timers run for 60 seconds with one-second ticks on their buttons.
     */
    private CountDownTimerUtils codeTimer;//自定义倒计时
    private CountDownTimerUtils voiceTimer;//语音验证码倒计时
    private Dialog loadingDialog;//加载框
    //控件
    private AutoRelativeLayout rootLayout;
    private TextView backView;//返回
    private TextView cancelView;//取消
    private TextView quHaoView;//区号
    private MyEditText phoneInput;//手机号码
    private AutoLinearLayout verifyLayout;//验证码布局
    private ShowTiemTextView countdownView;//显示倒计时
    private TextView getCodeButton;//获取验证码
    private AutoLinearLayout codeInputLayout;//验证码输入的布局
    private MyEditText codeInput;//验证码输入框
    private View divider;//分隔线
    private MyEditText passwordInput;//密码输入框
    private TextView registerButton;//注册按钮
    private AutoLinearLayout voiceLayout;//语音验证码的布局
    private ShowTiemTextView voiceCountdown;//倒计时显示
    private TextView voiceButton;//语音验证码

    /**
     * Message 0 makes the voice-code layout visible. It is posted 15 seconds after each SMS
     * countdown starts, and onDestroy clears pending messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    voiceLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bind_new_phone);
        // Tracked in the app-wide list so fetchParents can finish every tracked screen once
        // binding succeeds; onDestroy removes it.
        MyApplication.getInstance().activities.add(this);//加入容器
        try {
            id = getIntent().getStringExtra("id");
            intType = getIntent().getStringExtra("int_type");
            loginId = getIntent().getStringExtra("Login_ID");
            nickName = getIntent().getStringExtra("NickName");
            headImgUrl = getIntent().getStringExtra("headimgurl");
            phone = getIntent().getStringExtra("phone");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initViews must run before bindListeners because it assigns every view the listeners use;
        // loadCountries only starts a request, so the picker stays inert until that request
        // answers.
        initViews();
        loadCountries();
        bindListeners();
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        quHaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuHaoPicker();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog stays up until bindPhone's success handler or its error callback
                // dismisses it.
                loadingDialog = DeveloperUtils.createLoadingDialog(BindNewPhoneActivity.this, getResources().getString(R.string.binding));
                loadingDialog.show();
                bindPhone();
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; the number's format is not checked here.
                if (phoneInput.getText().toString().equals("")) {
                    Toast.makeText(BindNewPhoneActivity.this, getResources().getText(R.string.shoujihaoma), Toast.LENGTH_SHORT).show();
                } else {
                    // Restarts the countdown and schedules the voice-code reveal 15 seconds out,
                    // before the request is even sent.
                    codeTimer.start();
                    handler.sendEmptyMessageDelayed(0, 15000);
                    requestCode("1");
                }
            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the SMS button, the voice button has no empty-phone check.
                voiceTimer.start();
                requestCode("2");
            }
        });
    }

    /**
     * @param sendType 1.短信验证码 2.语音验证码
     */
    private void requestCode(String sendType) {
        // Both callbacks below dismiss this dialog, whether the request fails or answers.
        loadingDialog = DeveloperUtils.createLoadingDialog(this, getResources().getString(R.string.fasong));
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetCode");
        params.put("Account_ID", AppConfig.Account_ID);
        params.put("user_Group_ID", AppConfig.user_Group_ID);
        // The server takes the area code without its plus sign, so "+86" is sent as "86".
        params.put("QuHao", quHaoView.getText().toString().replace("+", ""));
        params.put("Mobile", phoneInput.getText().toString());
        params.put("sendType", sendType);
        // Only locale country CN selects "zh"; any other country, including other Chinese regions,
        // sends "en".
        params.put("lang", "" + ((getResources().getConfiguration().locale.getCountry().equals("CN")) ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        // parseNetworkResponse reads the body once as a String, which onResponse then casts back.
        OkHttpUtils.post().url(AppConfig.URL_NeedSMSPost).params(params).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                String res = response.body().string();
                Log.e("TAG", res);
                return res;
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("TAG", e.toString());
                loadingDialog.dismiss();
                ToastUtils.showToast(BindNewPhoneActivity.this, "发送失败");
            }

            @Override
            public void onResponse(Object response) {
                loadingDialog.dismiss();
                try {
                    JSONObject result = new JSONObject((String) response);
                    // Both branches show the server's "data" text, which carries either the
                    // confirmation or the error message.
                    if (result.getString("errorCode").equals("200")) {
                        ToastUtils.showToast(BindNewPhoneActivity.this, result.getString("data"));
                    } else {
                        ToastUtils.showToast(BindNewPhoneActivity.this, result.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定账号
     */
    private void bindPhone() {
        RequestParams params = new RequestParams(this);
        params.put("OP", "ThreePartNewMobileLogin");//操作
        // Phone, password and code are trimmed, so stray spaces typed around them are not sent.
        params.put("Mobile", phoneInput.getText().toString().trim());
        params.put("Password", passwordInput.getText().toString().trim());
        params.put("Code", codeInput.getText().toString().trim());
        params.put("int_type", intType);
        params.put("Login_ID", loginId);
        params.put("NickName", nickName);
        params.put("headimgurl", headImgUrl);
        params.put("ThreePartID", id);
        params.put("QuHao", quHaoView.getText().toString().replace("+", ""));
        // These four fields are always sent empty from this screen.
        params.put("WeChatID_app", "");//微信公众号的唯一标识
        params.put("Longitude", "");//当前登录定位的地址经度
        params.put("Latitude", "");//当前登录定位的地址纬度
        params.put("MachineVersion", "");//当前手机的型号
        // Same endpoint as loadCountries; the server tells the two requests apart by the OP value.
        OkHttpUtils.post().params(params).url(AppConfig.URL_GetAttach_Content).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleBindResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("TAG", "onError: " + "连接服务器登录接口失败" + e);
                loadingDialog.dismiss();
                Toast.makeText(BindNewPhoneActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }

            // On errorCode "200" the whole response is parsed into User and its fields are saved,
            // then the parent ids are fetched and the push alias is set. Any other code shows the
            // server's text, and a JSONException shows a generic failure toast.
            public void handleBindResponse(String response) {
                loadingDialog.dismiss();
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getString("errorCode").equals("200")) {
                        User user = new Gson().fromJson(response, User.class);
                        //保存基本信息
                        SPUtils.setPrefString(getApplicationContext(), "job_business", "" + user.getData().getJob_business());
                        // Stores the device's ANDROID_ID, the same value setJPushAlias later uses
                        // as the alias.
                        SPUtils.setPrefString(getApplicationContext(), "UUID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                        SPUtils.setPrefString(getApplicationContext(), "IMPassword", user.getData().getIM_PassWord());
                        SPUtils.setPrefString(getApplicationContext(), "IMPasswordTX", user.getData().getIM_PassWord_Tx());
                        // Must be written before fetchParents runs, because that request reads
                        // USER_ID back out of preferences as its Member_ID.
                        SPUtils.setPrefString(getApplicationContext(), "USER_ID", user.getData().getMember_ID());
                        if ("0".equals("1")) {
                            SPUtils.setPrefString(getApplicationContext(), "PARENT_ID", user.getData().getParent_ID());
                        }
                        SPUtils.setPrefString(getApplicationContext(), "phonevalue", "" + user.getData().getMobile());
                        SPUtils.setPrefString(getApplicationContext(), "rgcheck", "3");
                        SPUtils.setPrefString(getApplicationContext(), "headimgurl", user.getData().getHeadimgurl());
                        SPUtils.setPrefString(getApplicationContext(), "BIT_AUTH", user.getData().getBit_auth());
                        SPUtils.setPrefString(getApplicationContext(), "username", user.getData().getNickName());
                        // fetchParents answers asynchronously, so the push alias is set before the
                        // parent ids arrive.
                        fetchParents();
                        setJPushAlias();
                    } else {
                        ToastUtils.showToast(BindNewPhoneActivity.this, "" + result.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(BindNewPhoneActivity.this, "绑定失败");
                }
            }
        });
    }

    //获取角色ID
    private void fetchParents() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "GetMemberParents");
        map.put("user_Group_ID", AppConfig.user_Group_ID);
        map.put("Account_ID", AppConfig.Account_ID);
        map.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        map.put("lang", "" + ((getResources().getConfiguration().locale.getCountry().equals("CN")) ? "zh" : "en"));
        map.put("APPType", "android");
        map.put("PlantType", "0");
        // Each returned account stores its Member_ID under "USER_ID" plus its group id. For
        // example, group "5" with member "77" is saved as USER_ID5 = "77".
        netModel.postNetValue(AppConfig.URL_GetMemberParentsPost, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String s) {
                Log.e("tag", "" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("errorCode").equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject account = jsonArray.getJSONObject(i);
                            Log.e("tag", i + "\n" + account.getString("user_Group_ID") + "\r" + account.getString("Member_ID"));
                            SPUtils.setPrefString(getApplicationContext(), "USER_ID" + account.getString("user_Group_ID"), account.getString("Member_ID"));
                            if (i == 0) {
                                if ("0".equals("1")) {
                                    SPUtils.setPrefString(getApplicationContext(), "PARENT_ID", account.getString("parent_ID"));
                                }
                            }
                            Log.e("tag", i + "\n" + account.getString("parent_ID"));
                        }
                    }
                    // This runs whenever the JSON parses, even if errorCode is not "200". It
                    // finishes every tracked activity, this one included, before starting the main
                    // screen.
                    for (int i = 0; i < MyApplication.getInstance().activities.size(); i++)
                        MyApplication.getInstance().activities.get(i).finish();
                    // SINGLE_TOP keeps the start from stacking a second main screen when one is
                    // already on top.
                    startActivity(new Intent(BindNewPhoneActivity.this, NewMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is only logged, so the user stays on this screen with the loading
            // dialog already dismissed.
            @Override
            public void onError(String s) {
                Log.e("tag", "" + s);
            }
        }, this);
    }

    @Override
    protected void onUserLeaveHint() {
        Log.i("TAG", "onUserLeaveHint: " + "退出");
        super.onUserLeaveHint();
    }

    private void setJPushAlias() {
        //设置推送的别名
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Set<String> set = new HashSet<String>();
        set.add(androidId);
        JPushInterface.setAliasAndTags(getApplicationContext(), androidId, set, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.e("注册回调", "\ni-->" + i + "\ns-->" + s + "\nset-->" + set);
            }
        });
    }

    private void showQuHaoPicker() {
        // The picker opens only once loadCountries has stored a non-empty list.
        if (quHaoList != null && quHaoList.size() > 0) {
            View quhaoView = LayoutInflater.from(this).inflate(R.layout.layout_quhao_select, null);
            RecyclerView quhaoRclView = (RecyclerView) quhaoView.findViewById(R.id.rv);
            TextView cancle = (TextView) quhaoView.findViewById(R.id.cancel);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (quHaoPopup != null)
                        quHaoPopup.dismiss();
                }
            });
            // The popup fills the screen. The adapter receives the area-code label, the popup and
            // the list of codes.
            quHaoPopup = new PopupWindow(quhaoView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            quhaoRclView.setAdapter(new AreaCodeAdapter(quHaoView, quHaoPopup, quHaoList, this));
            quhaoRclView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            quHaoPopup.setTouchable(true);
            quHaoPopup.setOutsideTouchable(true);
            // A background drawable is set so the outside-touch setting can dismiss the popup.
            quHaoPopup.setBackgroundDrawable(new BitmapDrawable());
            // The popup is anchored to the bottom of the root layout.
            quHaoPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 加载国家区号
     */
    private void loadCountries() {
        RequestParams params = new RequestParams(this);
        params.put("OP", "LoadAccount_Country");//操作
        // Loads the area codes once, when the screen is created; nothing retries the request after
        // a failure.
        OkHttpUtils.post().params(params).url(AppConfig.URL_GetAttach_Content).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleCountries(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("TAG", "onError: " + "连接服务器登录接口失败" + e);
                // The toast is posted through runOnUiThread so it shows on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BindNewPhoneActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            public void handleCountries(String response) {
                try {
                    QuHaoBean quHaoBean = new Gson().fromJson(response, QuHaoBean.class);
                    // The list is replaced only on errorCode "200"; otherwise it stays null and
                    // the picker stays inert.
                    if (quHaoBean.getErrorCode().equals("200")) {
                        quHaoList = quHaoBean.getData();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViews() {
        rootLayout = (AutoRelativeLayout) findViewById(R.id.ar);
        backView = (TextView) findViewById(R.id.tv_back);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        quHaoView = (TextView) findViewById(R.id.tv_quhao);
        phoneInput = (MyEditText) findViewById(R.id.et_username);
        verifyLayout = (AutoLinearLayout) findViewById(R.id.llyanzheng);
        countdownView = (ShowTiemTextView) findViewById(R.id.tv_show_time);
        getCodeButton = (TextView) findViewById(R.id.tv_get_yzm);
        codeInputLayout = (AutoLinearLayout) findViewById(R.id.llyanzhengma);
        codeInput = (MyEditText) findViewById(R.id.et_yzm);
        divider = findViewById(R.id.view);
        passwordInput = (MyEditText) findViewById(R.id.et_password);
        registerButton = (TextView) findViewById(R.id.tv_register);
        voiceLayout = (AutoLinearLayout) findViewById(R.id.ll_yuyin);
        voiceCountdown = (ShowTiemTextView) findViewById(R.id.tv_show_timeyuyin);
        voiceButton = (TextView) findViewById(R.id.tv_yuyinyanzheng);

        //初始化
        phoneInput.setText(phone);
        // 60000 ms with 1000 ms ticks gives a 60-step countdown on the get-code button.
        codeTimer = new CountDownTimerUtils(getCodeButton, 60000, 1000, this);
        voiceTimer = new CountDownTimerUtils(voiceButton, 60000, 1000, getResources().getString(R.string.fasongyuyinyanzheng), this);
        // The countdown and the 15-second voice reveal both start as soon as the screen opens,
        // without a code request from this method.
        codeTimer.start();//启动验证码倒计时
        handler.sendEmptyMessageDelayed(0, 15000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending reveal message so the handler never touches voiceLayout after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        MyApplication.getInstance().activities.remove(this);
    }
}
