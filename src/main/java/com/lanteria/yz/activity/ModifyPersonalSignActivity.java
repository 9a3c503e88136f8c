/*
 * Edits one profile field chosen by the integer "action" extra, handling actions 1 to 7 without a
 * map picker. initData picks the member id, prefills the text and sets the title, hints and
 * keyboard. onClick rejects empty input and calls submit, which posts the field under a key chosen
 * by action. A "200" errorCode returns the text to the caller as "content", caches the description
 * or nickname, and finishes.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.utils.DeveloperUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPersonalSignActivity extends Activity implements View.OnClickListener {


    private View backButton;
    private TextView titleView;
    private View finishButton;
    private EditText contentEdit;
    /**
     * Field being edited. An absent extra gives 0, which matches no case in initData, submit or
     * the success switch.
     */
    private int action;
    private String userId;
    /**
     * Created on the first submit and reused. It is dismissed by the network callback and by
     * onBackPressed.
     */
    private Dialog loadingDialog;
    private String logTag = "ModifyPersonalInfoActivity.class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_modify_personal_sign);

        // The views must be looked up before bindListeners and initData dereference them.
        findViews();
        bindListeners();
        initData();
    }

    private void findViews() {
        this.backButton = findViewById(R.id.img_back);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.finishButton = findViewById(R.id.tv_finish);
        this.contentEdit = (EditText) findViewById(R.id.et_content);
    }

    private void bindListeners() {
        this.backButton.setOnClickListener(this);
        this.finishButton.setOnClickListener(this);
    }

    private void initData() {

        String recUserId = getIntent().getStringExtra("user_id");

        // The passed "user_id" wins only when it is present and a USER_ID is also stored.
        // Otherwise the stored id is used, which may be "".
        if (recUserId != null && !SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            this.userId = recUserId;
        } else {
            this.userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        }

        this.action = getIntent().getIntExtra("action", 0);


        String content = getIntent().getStringExtra("content");

        // Both hint rows start hidden. Actions 1 and 6 show them again.
        findViewById(R.id.linear_hint1).setVisibility(View.INVISIBLE);
        findViewById(R.id.linear_hint2).setVisibility(View.INVISIBLE);

        contentEdit.setText(content);

        switch (action) {
            case 1:// 设置功能介绍
                titleView.setText(getResources().getText(R.string.shezhigongnengjieshao));
                findViewById(R.id.linear_hint2).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_hint)).setText(getResources().getText(R.string.gongnengjieshaohint));
                break;
            case 2:// 地址
                // Address here is plain text only, with no coordinates attached.
                titleView.setText(getResources().getText(R.string.shezhidizhi));
                break;
            case 3:// 邮箱
                titleView.setText(getResources().getText(R.string.shezhiyouxiang));
                contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 4:// 公司
                titleView.setText(getResources().getText(R.string.shezhigongsimingcheng));
                break;
            case 5:// 担任职位
                titleView.setText(getResources().getText(R.string.sheshizhiwei));
                break;
            case 6:// 昵称
                titleView.setText(getResources().getText(R.string.shezhinicheng));
                // The nickname action throws away the prefilled value, so the user starts from an
                // empty field.
                contentEdit.setText("");
                findViewById(R.id.linear_hint1).setVisibility(View.VISIBLE);
                findViewById(R.id.linear_hint2).setVisibility(View.VISIBLE);
                break;
            case 7:// 邀请人
                titleView.setText(getResources().getText(R.string.yaoyueren));
                findViewById(R.id.tv_invite_hint).setVisibility(View.VISIBLE);
                // Invitee entry takes digits only. submit sends the text as Mobile.
                contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_finish:

                // Empty text is stopped before the dialog or any request. Whitespace-only text
                // passes.
                if (contentEdit.getText().toString().equals("")) {
                    ToastUtils.showToast(this, "输入信息不能为空");
                    return;
                }
                submit();

                break;
        }
    }

    /**
     * Shows the loading dialog, builds the form from common ids, one action-specific field and
     * language and platform flags, then posts it. content is final so the callback returns and
     * caches the same text that was sent.
     */
    private void submit() {

        if (loadingDialog == null)
            loadingDialog = DeveloperUtils.createLoadingDialog(this, "正在加载,请稍候");
        loadingDialog.show();

        final String content = contentEdit.getText().toString();

        Map<String, String> params = new HashMap<>();

        // Action 7 uses ChangeInvite under "OP" with the text as Mobile. Actions 1 to 6 use
        // Member_UpdateInfo under "op" and add their own key in the switch below.
        if (action == 7) {
            params.put("OP", "ChangeInvite");
            params.put("Mobile", content);
        } else {
            params.put("op", "Member_UpdateInfo");
        }
        params.put("Member_ID", userId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);

        switch (action) {
            case 1:// 设置功能介绍
                params.put("job_business", content);
                break;
            case 2:// 地址
                params.put("Address", content);
                break;
            case 3:// 邮箱
                params.put("Email", content);
                break;
            case 4:// 公司
                params.put("CompanyName", content);
                break;
            case 5:// 担任职位
                params.put("job_position", content);
                break;
            case 6:// 昵称
                params.put("NickName", content);
                break;
        }

        // A country of CN gives "zh" and every other country gives "en". For example, zh_TW sends
        // "en".
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");

        OkHttpUtils
                .post()
                .url(AppConfig.sendMessageUrl)
                .params(params)
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        // Reads the whole body as a String. onResponse casts it back.
                        loadingDialog.dismiss();
                        return response.body().string();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(ModifyPersonalSignActivity.this, "网络错误,修改未保存");
                    }

                    @Override
                    public void onResponse(Object response) {

                        String responseStr = (String) response;

                        try {

                            JSONObject jsonObject = new JSONObject(responseStr);

                            // Success means errorCode equals the string "200". The server's "data"
                            // text is shown in both branches. Malformed JSON or a missing key
                            // leads to the generic failure toast instead.
                            if (jsonObject.getString("errorCode").equals("200")) {
                                ToastUtils.showToast(ModifyPersonalSignActivity.this, jsonObject.getString("data"));

                                // The caller receives the submitted text as "content" with
                                // RESULT_OK.
                                Intent intent = new Intent();
                                intent.putExtra("content", content);
                                setResult(RESULT_OK, intent);

                                // Only actions 1 and 6 are also cached locally, under
                                // "job_business" and "nikename".
                                switch (action) {
                                    case 1:// 设置功能介绍
                                        SPUtils.setPrefString(getApplicationContext(), "job_business", content);
                                        break;
                                    case 6:// 昵称
                                        SPUtils.setPrefString(getApplicationContext(), "nikename", content);

                                        break;
                                }

                                finish();
                            } else {
                                ToastUtils.showToast(ModifyPersonalSignActivity.this, jsonObject.getString("data"));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(ModifyPersonalSignActivity.this, "提交失败，请稍后再试");
                        }

                    }
                });

    }

    @Override
    public void onBackPressed() {

        // Closes a dialog that is still showing before the activity finishes.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        super.onBackPressed();
    }
}
