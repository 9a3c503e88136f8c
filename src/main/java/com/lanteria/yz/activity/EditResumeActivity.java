/*
 * Collects a name, phone and remark as a resume for the article whose id arrives in the
 * "article_id" extra. The fields are prefilled from the RESUME_NAME, RESUME_PHONE and
 * RESUME_REMARK preferences, and each edit writes straight back. A draft therefore survives
 * leaving the screen and is reused for any later article. Submit needs a name and a phone, posts
 * ArticleResumeAdd, and finishes only when the server answers errorCode "200".
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditResumeActivity extends Activity implements OnClickListener {

    private AutoLinearLayout releaseLayout;
    private AutoRelativeLayout titleLayout;
    private ImageView backButton;
    private TextView submitButton;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText remarkEdit;

    private AutoLinearLayout addressLayout;

    /**
     * Read in onCreate from "USER_ID", falling back to empty, and sent as Member_ID.
     */
    private String userId = "";
    /**
     * Taken from the intent extra and can be null if the caller omitted it; the "" + prefix in
     * submitResume then sends the text "null".
     */
    private String articleId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_edit_resume);
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        articleId = getIntent().getStringExtra("article_id");
        findViews();
        bindListeners();

    }

    private void findViews() {
        releaseLayout = (AutoLinearLayout) findViewById(R.id.activity_release);
        titleLayout = (AutoRelativeLayout) findViewById(R.id.rlone);
        backButton = (ImageView) findViewById(R.id.iv_back);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        remarkEdit = (EditText) findViewById(R.id.et_remark);

        // The saved drafts are set before bindListeners attaches the watchers, so prefilling
        // writes nothing back to preferences.
        String name = SPUtils.getPrefString(getApplicationContext(), "RESUME_NAME", "");
        String phone = SPUtils.getPrefString(getApplicationContext(), "RESUME_PHONE", "");
        String remark = SPUtils.getPrefString(getApplicationContext(), "RESUME_REMARK", "");

        nameEdit.setText(name);
        phoneEdit.setText(phone);
        remarkEdit.setText(remark);


        addressLayout = (AutoLinearLayout) findViewById(R.id.linear_address_details);

    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Each watcher saves the whole current text after every change, so the stored draft always
        // matches the field even if submit is never pressed.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                SPUtils.setPrefString(getApplicationContext(), "RESUME_NAME", name);
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                SPUtils.setPrefString(getApplicationContext(), "RESUME_PHONE", phone);
            }
        });

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String remark = s.toString();
                SPUtils.setPrefString(getApplicationContext(), "RESUME_REMARK", remark);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Only an exactly empty string is rejected, so a field of spaces passes. The
                // remark is optional.
                if (nameEdit.getText().toString().equals("")) {
                    ToastUtils.showToast(this, "" + getString(R.string.enter_your_real_name));
                } else if (phoneEdit.getText().toString().equals("")) {
                    ToastUtils.showToast(this, "" + getString(R.string.shoujihaoma));
                } else {
                    submitResume();
                }
                break;
        }
    }

    private void submitResume() {

        NetModelImpl impl = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "ArticleResumeAdd");
        params.put("Member_ID", "" + userId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        // "lang" is "zh" only when the locale's country is CN, otherwise "en".
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("RealName", "" + nameEdit.getText().toString());
        params.put("Mobile", "" + phoneEdit.getText().toString());
        params.put("Remark", "" + remarkEdit.getText().toString());
        params.put("Article_ID", "" + articleId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        impl.postNetValue(AppConfig.resumeAddUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String request) {
                Log.e("tag", "" + request);
                try {
                    JSONObject json = new JSONObject(request);
                    // Both branches show the server's "data" text, but only errorCode "200" closes
                    // the screen; the saved drafts are left as they are.
                    if (json.getString("errorCode").equals("200")) {
                        ToastUtils.showToast(EditResumeActivity.this, "" + json.getString("data"));
                        finish();
                    } else {
                        ToastUtils.showToast(EditResumeActivity.this, "" + json.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network error is only logged; the user gets no message and can press submit again.
            @Override
            public void onError(String error) {
                Log.e("tag", "" + error);
            }
        }, this);


    }


}
