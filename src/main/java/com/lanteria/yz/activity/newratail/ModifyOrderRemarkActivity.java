/*
 * Lets the user edit one order's remark and post it to the server. onCreate reads the account id,
 * order id and starting remark from the launching intent, and initViews loads that remark into the
 * editor and wires the listeners. A text watcher copies every edit back into the remark field, so
 * saveRemark always sends whatever the editor holds when save fires. A "200" reply shows the
 * server's message and closes the screen, while "404" shows the message and stays open.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.utils.OnMultiClickListener;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.MyEditText;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyOrderRemarkActivity extends Activity implements View.OnClickListener{

    private int              currentAccountId;
    /**
     * Seeded from the intent and overwritten by afterTextChanged on each edit; saveRemark sends
     * this value as "Remark".
     */
    private String           remark;
    private String           orderId;

    private String           version;
    private MyEditText       remarkEdit;
    private TextView         titleText;
    private AutoRelativeLayout titleLayout;
    private ImageView        backImage;
    private TextView         deleteText;
    private Button           saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_modify_order_remark);

        // Falls back to 0 when the extra is absent; it is sent as a string in the
        // "Account_ID_Current" parameter.
        currentAccountId = getIntent().getIntExtra("Account_ID_Current", 0);
        orderId = getIntent().getStringExtra("ID");
        // initViews calls remark.length(), so the launching intent has to carry this extra.
        remark = getIntent().getStringExtra("remark");

        initViews();
    }

    private void saveRemark() {
        PackageManager pm = getPackageManager();
        // Stays "1.0" when the package lookup throws; otherwise it is replaced by the installed
        // versionName.
        version = "1.0";
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();

        Map<String, String> params = new HashMap<String, String>();
        // 参数
        params.put("OP", "ModifyOrderRemark");
        params.put("OrderNm_ID", orderId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Account_ID_Current", currentAccountId + "");
        params.put("Remark", remark);
        params.put("version", version);
        // Only a locale country of exactly "CN" yields "zh"; any other country, such as "TW" or
        // "US", yields "en".
        params.put("lang", "" + (this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        Log.e("orderid", orderId + " GROUPID " + AppConfig.userGroupId + " ACCOUNT_ID" + AppConfig.accountId + " remark" + remark);
        // The reply arrives through the callback; saveRemark returns before the server answers.
        netModel.postNetValue(AppConfig.orderRemarkUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String responseText) {
                Log.e("ModifyOrderRemark", "response" + responseText);
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    String errorCode = jsonObject.getString("errorCode");
                    // errorCode is compared as a string. Codes other than "200" and "404", or a
                    // reply that fails to parse, are only logged or ignored, and the screen stays
                    // open.
                    if(errorCode.equals("200")){
                        ToastUtils.showToast(ModifyOrderRemarkActivity.this, jsonObject.getString("data"));
                        finish();
                    }else if(errorCode.equals("404")){
                        ToastUtils.showToast(ModifyOrderRemarkActivity.this, jsonObject.getString("data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorText) {
                Log.e("TAGresponse  dispose", errorText);
            }
        }, ModifyOrderRemarkActivity.this);
    }

    private void initViews() {
        titleLayout = (AutoRelativeLayout)findViewById(R.id.relative_title_trans);
        backImage = (ImageView)findViewById(R.id.img_back_trans);
        titleText = (TextView)findViewById(R.id.tv_transparent);
        deleteText = (TextView)findViewById(R.id.tv_delete);
        remarkEdit = (MyEditText) findViewById(R.id.et_remark);
        saveButton = (Button)findViewById(R.id.btn_save);


        remarkEdit.setText(remark);
        backImage.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        // Puts the cursor after the preloaded text, so a remark "abc" leaves it at index 3.
        remarkEdit.setSelection(remark.length());
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the field's total length after this edit. The toast fires when the text
                // reaches 140 or more characters.
                float textLength = s.length();
                if(textLength >= 140){
                    ToastUtils.showToast(ModifyOrderRemarkActivity.this, "字数已达上线");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the field in step with the editor. This is also what makes clearing
                // through tv_delete send an empty remark.
                remark = s.toString();
            }
        });

        saveButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                saveRemark();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_trans:
                finish();
                break;
            case R.id.tv_delete:
                // Setting empty text runs the watcher, so remark becomes "" as well.
                remarkEdit.setText("");
                break;
        }
    }
}
