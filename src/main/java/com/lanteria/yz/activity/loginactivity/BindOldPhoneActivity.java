/*
 * Binds a third-party login identity, passed in as intent extras, to an existing phone account
 * verified by password. onCreate stores the extras, finds the views, starts an asynchronous fetch
 * of country dialling codes and wires the buttons. The code button starts a 60-second countdown
 * and sends a FindKey SMS request. The next button posts the ThreePartOldMobileLogin request; on
 * success it saves the user fields to preferences and loads the member's per-group IDs. It then
 * finishes every registered activity and opens NewMainActivity, while a push alias is registered
 * in parallel.
 */
package com.lanteria.yz.activity.loginactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.lanteria.yz.widget.NullMenuEditText;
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

public class BindOldPhoneActivity extends Activity{


    
    private AutoRelativeLayout rootLayout;
    /**
     * Stays null until loadCountryCodes gets a "200" reply, and showQuHaoPopup does nothing while
     * it is null or empty.
     */
    private List<Integer> quHaoList;
    private TextView quHaoText;
    private PopupWindow quHaoPopup;
    /**
     * A new dialog is made for each bind attempt and is shared with the loadMemberParents
     * callbacks, which close it on their paths.
     */
    private Dialog loadingDialog;
    private String androidId;
    /**
     * These five strings come from the intent and are sent unchanged in the bind request; a
     * missing extra leaves its field null.
     */
    private String intType;
    private String loginId;
    private String nickName;
    private String threePartId;
    private String headImgUrl;
    private MyEditText phoneEditText;
    private NullMenuEditText passwordEditText;
    private AutoLinearLayout verifyLayout;
    private ShowTiemTextView timeText;
    /**
     * Read from the intent before initViews, which places it in the phone field.
     */
    private String phone;
    private CountDownTimerUtils countDownTimer;
    private TextView getCodeText;
    private TextView nextText;
    private TextView backButton;
    private TextView titleText;
    private TextView tipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bind_old_phone);
        // Registering in the application-wide list lets loadMemberParents finish this screen
        // together with the rest of the login flow.
        MyApplication.getInstance().activities.add(this);
        try{
            threePartId = getIntent().getStringExtra("id");
            intType = getIntent().getStringExtra("int_type");
            loginId = getIntent().getStringExtra("Login_ID");
            nickName = getIntent().getStringExtra("NickName");
            headImgUrl = getIntent().getStringExtra("headimgurl");
            phone = getIntent().getStringExtra("phone");
        }catch (Exception e){
            e.printStackTrace();
        }
        // initViews must run before setClickListeners because the listeners are attached to views
        // it looks up. The area-code fetch returns later, so early taps on the code text do
        // nothing.
        initViews();
        loadCountryCodes();
        setClickListeners();
    }


    private void showQuHaoPopup(){
        // The check covers a slow or failed code fetch, so no empty list is shown.
        if(quHaoList!=null&&quHaoList.size()>0){
            View contentView= LayoutInflater.from(this).inflate(R.layout.layout_quhao_select, null);
            RecyclerView rv=(RecyclerView)contentView.findViewById(R.id.rv);
            TextView cancelText=(TextView) contentView.findViewById(R.id.cancel);
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(quHaoPopup!=null){
                        quHaoPopup.dismiss();
                    }
                }
            });
            // Each tap builds a new popup and overwrites the field, so the cancel listener above
            // dismisses the popup currently shown.
            quHaoPopup=new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);
            // The adapter is given the code text view and the popup along with the list.
            rv.setAdapter(new AreaCodeAdapter(quHaoText,quHaoPopup,quHaoList,this));
            rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            quHaoPopup.setTouchable(true);
            quHaoPopup.setOutsideTouchable(true);
            // On older Android versions a PopupWindow only closes on outside touches when it has a
            // background, hence the empty drawable.
            quHaoPopup.setBackgroundDrawable(new BitmapDrawable());
            quHaoPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }
    /**
     * 获取区号
     */
    private void loadCountryCodes() {
        RequestParams requestParams=new RequestParams(this);
        requestParams.put("OP", "LoadAccount_Country");
        OkHttpUtils.post().params(requestParams).url(AppConfig.apiUrl).build().execute(new StringCallback() {

            @Override
            public void onResponse(String response) {
                try {
                    QuHaoBean quHaoBean= new Gson().fromJson(response,QuHaoBean.class);
                    // Any other error code keeps the previous list value. A malformed body is
                    // caught and logged, with the same result.
                    if (quHaoBean.getErrorCode().equals("200")) {
                        quHaoList= quHaoBean.getData();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("TAG", "onError: 连接服务器登录接口失败"+e);
                // The toast is posted through runOnUiThread, so it runs on the main thread
                // whatever thread delivers this error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BindOldPhoneActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }
    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        quHaoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuHaoPopup();
            }
        });

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindOldPhone();
            }
        });
        getCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 60 000 ms counted in 1 000 ms steps gives 60 ticks. A new timer is created on
                // every tap, and the request is sent without checking the phone field.
                countDownTimer =new CountDownTimerUtils(getCodeText,60*1000,1000,getResources().getString(R.string.wangjimima), BindOldPhoneActivity.this);
                countDownTimer.start();
                sendFindKey();
            }
        });
    }
    private void sendFindKey() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "FindKey");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID",AppConfig.userGroupId);
        params.put("Mobile", phoneEditText.getText().toString().trim());
        // The language follows the locale's country, not its language. For example, zh_CN gives
        // "zh", while zh_TW has country TW and gives "en".
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN")?"zh":"en"+"");
        params.put("APPType", "android");
        params.put("PlantType","0");

        // With a raw Callback, parseNetworkResponse turns the body into a String, and onResponse
        // casts its argument back to that String.
        OkHttpUtils.post().url(AppConfig.sendMessageUrl).params(params).build().execute(new Callback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("TAG",e.toString());
            }

            @Override
            public void onResponse(Object response) {

                JSONObject res= null;
                try {
                    res = new JSONObject((String)response);
                    String result=res.getString("errorCode");

                    // Both outcomes show the server's "data" text, so the user sees its success or
                    // failure message as is. A reply without errorCode or data throws, and the
                    // exception is only logged.
                    if (result.equals("200")){

                        ToastUtils.showToast(BindOldPhoneActivity.this,res.getString("data"));
                    }else{

                        ToastUtils.showToast(BindOldPhoneActivity.this,res.getString("data"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {

                // The response body can be read only once; the string returned here is the object
                // onResponse receives.
                String json=response.body().string();
                Log.e("TAG", json);
                return json;
            }
        });
    }
    private void bindOldPhone() {
        try {
            // The dialog is closed on the failure and error paths. After a successful bind, it is
            // closed before the whole screen is finished from loadMemberParents.
            loadingDialog = DeveloperUtils.createLoadingDialog(this, getResources().getString(R.string.loading));
            loadingDialog.show();
            RequestParams requestParams=new RequestParams(this);
            requestParams.put("OP", "ThreePartOldMobileLogin");
            requestParams.put("Mobile", phoneEditText.getText().toString().trim());
            requestParams.put("Password",passwordEditText.getText().toString().trim());
            requestParams.put("int_type", intType);
            requestParams.put("Login_ID",loginId);
            requestParams.put("NickName", nickName);
            requestParams.put("headimgurl", headImgUrl);
            requestParams.put("ThreePartID", threePartId);
            // The plus sign is stripped, so a displayed "+86" is sent as "86".
            requestParams.put("QuHao", quHaoText.getText().toString().replace("+", ""));
            // These fields are not collected on this screen and are sent as empty strings.
            requestParams.put("WeChatID_app", "");
            requestParams.put("Longitude", "");
            requestParams.put("Latitude", "");
            requestParams.put("MachineVersion", "");


            OkHttpUtils
                    .post()
                    .params(requestParams)
                    .url(AppConfig.apiUrl)
                    .build()
                    .execute(new UserCallBack() {

                        @Override
                        public void onResponse(User response) {
                            User loginResponse = (User)response;
                            // A null user gets the same wrong-credentials toast as a non-200 error
                            // code, and both close the dialog.
                            if(loginResponse !=null){
                                if(loginResponse.getErrorCode().equals("200")){

                                    // String concatenation turns a null value into the text "null"
                                    // instead of storing null.
                                    SPUtils.setPrefString(BindOldPhoneActivity.this.getApplicationContext(),"job_business", ""+loginResponse.getData().getJob_business());
                                    // The same ANDROID_ID is later used as the push alias in
                                    // setJPushAlias.
                                    SPUtils.setPrefString(BindOldPhoneActivity.this.getApplicationContext(),"UUID", Settings.Secure.getString(BindOldPhoneActivity.this.getContentResolver(), Settings.Secure. ANDROID_ID));
                                    SPUtils.setPrefString(BindOldPhoneActivity.this.getApplicationContext(),"IMPassword", loginResponse.getData().getIM_PassWord());
                                    SPUtils.setPrefString(BindOldPhoneActivity.this.getApplicationContext(),"IMPasswordTX", loginResponse.getData().getIM_PassWord_Tx());
                                    // This must be saved before loadMemberParents, which reads
                                    // USER_ID back as its Member_ID parameter.
                                    SPUtils.setPrefString(BindOldPhoneActivity.this.getApplicationContext(),"USER_ID", loginResponse.getData().getMember_ID());
                                    if("0".equals("1")){

                                        SPUtils.setPrefString(BindOldPhoneActivity.this.getApplicationContext(),"PARENT_ID", loginResponse.getData().getParent_ID());
                                    }
                                    SPUtils.setPrefString(BindOldPhoneActivity.this.getApplicationContext(),"phonevalue", ""+loginResponse.getData().getMobile());
                                    SPUtils.setPrefString(BindOldPhoneActivity.this.getApplicationContext(), "rgcheck", "3");
                                    SPUtils.setPrefString(BindOldPhoneActivity.this.getApplicationContext(),"headimgurl", loginResponse.getData().getHeadimgurl());
                                    SPUtils.setPrefString(BindOldPhoneActivity.this.getApplicationContext(),"BIT_AUTH", loginResponse.getData().getBit_auth());
                                    SPUtils.setPrefString(BindOldPhoneActivity.this.getApplicationContext(),"username", loginResponse.getData().getNickName());
                                    // Both calls start asynchronous work. The alias registration
                                    // does not wait for the member-parents reply, which is what
                                    // finishes the screen.
                                    loadMemberParents();
                                    setJPushAlias();


                                }else{
                                    Toast.makeText(BindOldPhoneActivity.this,getResources().getText(R.string.yonghumingmimacuowu) , Toast.LENGTH_SHORT).show();
                                    loadingDialog.dismiss();
                                }
                            }else{
                                Toast.makeText(BindOldPhoneActivity.this,getResources().getText(R.string.yonghumingmimacuowu) , Toast.LENGTH_SHORT).show();
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            Log.e("TAG", "onError: 连接服务器登录接口失败"+e);
                            // The dialog is closed first, and the toast is then posted to the main
                            // thread.
                            loadingDialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(BindOldPhoneActivity.this, "服务器数据错误", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
    private void loadMemberParents() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetMemberParents");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        // The value is the one stored by bindOldPhone just before this call; if it is missing, an
        // empty string is sent.
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(),"USER_ID",""));
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN")?"zh":"en"+"");
        params.put("APPType", "android");
        params.put("PlantType","0");

        netModel.postNetValue(AppConfig.memberParentsUrl,params, new NetConnectionBack() {
            @Override
            public void onError(String Mag) {

                Log.e("tag", "" + Mag);
                // On a network error the dialog closes but the screen stays open, and no message
                // is shown.
                loadingDialog.dismiss();

            }
            @Override
            public void onSuccess(String result) {
                JSONObject res = null;
                Log.e("tag", "" + result);
                try {
                    res = new JSONObject(result);
                    String errorCode = res.getString("errorCode");

                    // Each entry is stored under a key built from its group ID. For example,
                    // user_Group_ID "5" with Member_ID "123" saves "USER_ID5" = "123".
                    if (errorCode.equals("200")) {
                        JSONArray js=res.getJSONArray("data");
                        for (int i=0;i<js.length();i++){
                            JSONObject json=js.getJSONObject(i);
                            Log.e("tag",i+"\n"+json.getString("user_Group_ID")+"\r"+json.getString("Member_ID"));
                            SPUtils.setPrefString(BindOldPhoneActivity.this.getApplicationContext(),"USER_ID"+json.getString("user_Group_ID"), json.getString("Member_ID"));
                            if(i==0 && "0".equals("1")){
                                SPUtils.setPrefString(BindOldPhoneActivity.this.getApplicationContext(),"PARENT_ID", json.getString("parent_ID"));
                            }
                            Log.e("tag",i+"\n"+json.getString("parent_ID"));
                        }
                    }
                    // These steps are outside the error-code check, so a non-200 reply still
                    // closes everything and opens the main screen, with no per-group IDs saved.
                    loadingDialog.dismiss();
                    // Every activity registered in the shared list is finished, this one included.
                    // Entries are not removed here.
                    for(int i=0;i< MyApplication.getInstance().activities.size();i++){
                        MyApplication.getInstance().activities.get(i).finish();
                    }
                    // finish only schedules closing, so this activity can still start the main
                    // screen after finishing itself.
                    startActivity(new Intent(BindOldPhoneActivity.this, NewMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));


                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    Toast.makeText(BindOldPhoneActivity.this, "服务器数据错误", Toast.LENGTH_SHORT).show();
                }


            }
        }, BindOldPhoneActivity.this);

    }
    /**
     * Only logs when the user leaves through the Home key or similar, then defers to the default
     * behaviour.
     */
    protected void onUserLeaveHint(){
        Log.i("TAG", "onUserLeaveHint: 退出");
        super.onUserLeaveHint();
    }


    private void setJPushAlias() {
        // The device's ANDROID_ID is used both as the alias and as the single tag in the set.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);//得到唯一标识
        Set<String> set=new HashSet<String>();
        set.add(androidId);
        JPushInterface.setAliasAndTags(getApplicationContext(), androidId, set, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                // The result code is only logged; a failed registration is not retried or reported
                // to the user.
                Log.e("注册回调","\ni-->"+i+"\ns-->"+s+"\nset-->"+set);
            }
        });
    }

    private void initViews() {
        rootLayout=(AutoRelativeLayout) findViewById(R.id.ar);
        backButton=(TextView)findViewById(R.id.tv_back);
        titleText=(TextView)findViewById(R.id.tv_22);
        tipText=(TextView)findViewById(R.id.tv_tishi);
        quHaoText=(TextView)findViewById(R.id.tv_quhao);
        phoneEditText=(MyEditText)findViewById(R.id.et_username);
        passwordEditText=(NullMenuEditText)findViewById(R.id.et_password);
        verifyLayout = (AutoLinearLayout) findViewById(R.id.llyanzheng);
        timeText = (ShowTiemTextView) findViewById(R.id.tv_show_time);
        getCodeText = (TextView)findViewById(R.id.tv_get_yzm);
        nextText = (TextView)findViewById(R.id.tv_next);
        // Fills the phone field with the number passed in the intent; TextView shows nothing when
        // it is null.
        phoneEditText.setText(phone);
    }
}
