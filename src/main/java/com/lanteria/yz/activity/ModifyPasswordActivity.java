/*
 * Takes the old password and a new one typed twice, checks them on the device, then posts a change
 * request and closes the screen when the server reports success. A click on the finish view runs
 * the checks in order and calls changePassword only when all of them pass. changePassword reads
 * the stored USER_ID and the fields' current text when it sends. One loading dialog is shared by
 * the request callbacks and onBackPressed, which dismisses it before leaving.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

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

/**
 * 功能：修改密码
 *
 */
public class ModifyPasswordActivity extends Activity implements View.OnClickListener
{

    private View backView;
    private View finishView;
    private EditText oldPassEdit;
    private EditText newPassEdit;
    private EditText confirmEdit;
    private String userId;
    /**
     * Created on the first submit and reused; dismissed by the request callbacks or by the back
     * key.
     */
    private Dialog loadingDialog;

    private String logTag = "ModifyPasswordActivity.class";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_modify_password);
        initViews();
        initListeners();
    }

    private void initViews()
    {
        backView = findViewById(R.id.img_back);
        finishView = findViewById(R.id.tv_finish);
        oldPassEdit = (EditText) findViewById(R.id.et_old_pass);
        newPassEdit = (EditText) findViewById(R.id.et_new_pass);
        confirmEdit = (EditText) findViewById(R.id.et_confirm_new);

    }

    private void initListeners()
    {
        backView.setOnClickListener(this);
        finishView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_finish:
                String newPass = newPassEdit.getText().toString();
                String confirm = confirmEdit.getText().toString();
                // The checks stop at the first failure, so only one toast shows: empty old
                // password first, then a new password under 4 characters, then a mismatch. For
                // example, new "abc" fails the length check even when the confirmation matches.
                if (oldPassEdit.getText().toString().length() == 0)
                {
                    ToastUtils.showToast(this, getString(R.string.please_old_pass));
                }
                else if (newPass.length() < 4)
                {
                    ToastUtils.showToast(this, getString(R.string.please_at_least_4));
                }
                else if (!confirm.equals(newPass))
                {
                    ToastUtils.showToast(this, getString(R.string.pass_not_match));
                }
                else
                {
                    //修改密码
                    changePassword();
                }
                break;
        }
    }

    private void changePassword()
    {
        // USER_ID is read at submit time and is "" when nothing is stored.
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        if (loadingDialog == null)
            loadingDialog = DeveloperUtils.createLoadingDialog(this, "正在加载,请稍候");
        loadingDialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("OP", "ChangePassword");
        paramsMap.put("Member_ID", userId);
        // The field text is read again here rather than passed in from onClick.
        paramsMap.put("oldPassword", oldPassEdit.getText().toString());
        paramsMap.put("newPassword", newPassEdit.getText().toString());
        paramsMap.put("Account_ID", AppConfig.accountId);
        paramsMap.put("user_Group_ID", AppConfig.userGroupId);
        boolean isChinese = getResources().getConfiguration().locale.getCountry().equals("CN");
        paramsMap.put("lang", "" + (isChinese ? "zh" : "en"));
        paramsMap.put("APPType", "android");
        paramsMap.put("PlantType", "0");
        OkHttpUtils.post()
                .url(AppConfig.sendMessageUrl)
                .params(paramsMap)
                .build()
                .execute(new Callback<String>()
                {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException
                    {
                        // The dialog is dismissed whenever a body arrives, whatever its content.
                        loadingDialog.dismiss();
                        String body = response.body().string();
                        Log.e(logTag, body);
                        return body;
                    }

                    @Override
                    public void onError(Request request, Exception e)
                    {
                        loadingDialog.dismiss();
                        Log.e(logTag, e.toString());
                        ToastUtils.showToast(ModifyPasswordActivity.this, "网络错误,修改未保存");
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            JSONObject resObj = new JSONObject(response);
                            // Only errorCode "200" closes the screen. Both outcomes toast the
                            // server's data text, and a body missing either field falls to the
                            // catch below.
                            if (resObj.getString("errorCode").equals("200"))
                            {
                                ToastUtils.showToast(ModifyPasswordActivity.this, resObj.getString("data"));
                                finish();
                            }
                            else
                            {
                                ToastUtils.showToast(ModifyPasswordActivity.this, resObj.getString("data"));
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            ToastUtils.showToast(ModifyPasswordActivity.this, "修改失败,请稍后重试");
                        }
                    }
                });
    }

    @Override
    public void onBackPressed()
    {
        // An open dialog is dismissed before the activity finishes so that it doesn't outlive it.
        // The request isn't cancelled, so its callbacks can still run afterwards.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        super.onBackPressed();
    }
}
