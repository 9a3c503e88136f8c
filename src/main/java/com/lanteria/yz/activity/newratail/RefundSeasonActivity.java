/*
 * Collects refund reasons for one order and submits a refund request. onCreate reads the user id
 * from preferences and the order id, name, end time, O2O number and amount from intent extras,
 * which initViews then writes into the header texts. All eight checkboxes report to
 * onCheckedChanged, which keeps refundReason as a comma-joined list of the checked labels in the
 * order they were ticked. The submit button rejects an empty list with a toast; otherwise
 * submitRefund posts an OrderNmApplyRefund request and, on error code "200", saves a preference
 * and opens GroupPurchaseActivity before finishing.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.utils.AddSpaceUtil;
import com.lanteria.yz.utils.OnMultiClickListener;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RefundSeasonActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    private AutoRelativeLayout titleLayout;
    private ImageView backButton;
    private TextView transparentTitleText;

    private TextView orderNameText;
    private TextView endTimeText;
    private TextView orderNumText;
    private TextView hintText;
    private TextView totalPriceText;

    private CheckBox reasonBox1;
    private CheckBox reasonBox2;
    private CheckBox reasonBox3;
    private CheckBox reasonBox4;
    private CheckBox reasonBox5;
    private CheckBox reasonBox6;
    private CheckBox reasonBox7;
    private CheckBox reasonBox8;

    private Button submitButton;
    private TextView cashText;
    private String versionName;


    private String userId = "";
    private String orderId = "";
    /**
     * Sent as "type"; the shown code never changes it from "1".
     */
    private String refundType = "1";
    private String orderName = "";
    private String orderEndTime = "";
    private String o2oName = "";
    private String orderMoney = "";
    /**
     * Checked labels separated by single commas, with no leading or trailing comma, and empty when
     * no box is checked; the submit check and the Remark parameter both read it.
     */
    private String refundReason = "";
    private StringBuilder reasonBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_refund_season);
        // USER_ID is read once here, "" if never saved, and later sent as Member_ID.
        userId = SPUtils.getPrefString(this.getApplicationContext(), "USER_ID", "");
        Intent intent = getIntent();
        orderId = intent.getStringExtra("ID");
        orderName = intent.getStringExtra("OrderName");
        orderEndTime = intent.getStringExtra("OrderEndTime");
        o2oName = intent.getStringExtra("O2oName");
        orderMoney = intent.getStringExtra("OrderMoney");

        // Extras must be read before initViews, which copies them into the order name, end time,
        // number and price texts.
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RefundSeasonActivity.this.finish();
            }
        });
        submitButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The check uses the joined reason string, not the checkboxes, so it depends on
                // onCheckedChanged keeping that string in step with the boxes.
                if (refundReason.toString().equals("")) {
                    ToastUtils.showToast(RefundSeasonActivity.this, "请至少选择一项退款原因");
                } else {
                    submitRefund();
                }
            }
        });
        reasonBox1.setOnCheckedChangeListener(this);
        reasonBox2.setOnCheckedChangeListener(this);
        reasonBox3.setOnCheckedChangeListener(this);
        reasonBox4.setOnCheckedChangeListener(this);
        reasonBox5.setOnCheckedChangeListener(this);
        reasonBox6.setOnCheckedChangeListener(this);
        reasonBox7.setOnCheckedChangeListener(this);
        reasonBox8.setOnCheckedChangeListener(this);
    }

    private void submitRefund() {
        PackageManager manager = this.getPackageManager();
        // Same fallback as elsewhere: "1.0" survives only when the package lookup fails.
        versionName = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "OrderNmApplyRefund");
        params.put("Member_ID", userId);
        if ("0".equals("1")) {
            params.put("Member_ID_Parent", "" + SPUtils.getPrefString(this.getApplicationContext(), "PARENT_ID", ""));
        }
        // The intent's order id goes out as "ID", and Remark carries the joined reasons, e.g.
        // "Damaged,Late".
        params.put("ID", orderId);
        params.put("type", "" + refundType);
        // The group and account ids come from AppConfig constants, not from the user's
        // preferences.
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("Remark", "" + refundReason.toString());
        Log.e("RefundSeasonActivity sb", reasonBuilder.toString().toLowerCase());
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("version", versionName);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("params", "" + params);
        netModel.postNetValue(AppConfig.API_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("RefundSeasonActivity", response + "  " + params.toString());
                try {

                    // Invalid JSON or a missing "errorCode" or "data" key throws JSONException,
                    // which the catch below turns into a generic failure toast; the server's
                    // "data" text is shown on both the success and the rejection paths.
                    JSONObject json = new JSONObject(response);
                    if (json.getString("errorCode").equals("200")) {
                        ToastUtils.showToast(RefundSeasonActivity.this, json.getString("data"));
                        // On success it stores "checkid" as "4" and passes 110 as
                        // "orderNm_state_ID"; finishing keeps this form off the back stack so Back
                        // cannot resubmit it.
                        SPUtils.setPrefString(RefundSeasonActivity.this, "checkid", "4");
                        Intent i = new Intent(RefundSeasonActivity.this, GroupPurchaseActivity.class);
                        i.putExtra("orderNm_state_ID", 110);
                        startActivity(i);
                        RefundSeasonActivity.this.finish();
                    } else {
                        ToastUtils.showToast(RefundSeasonActivity.this, json.getString("data"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(RefundSeasonActivity.this, "提交失败，请稍后重试");
                }

            }

            @Override
            public void onError(String error) {
                // Failures are logged here; NetModelImpl has already told the user to check the
                // network.
                Log.e("TAGresponse", error);
            }
        }, RefundSeasonActivity.this);
    }

    private void initViews() {
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitleText = (TextView) findViewById(R.id.tv_transparent);

        orderNameText = (TextView) findViewById(R.id.tv_order_name);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        hintText = (TextView) findViewById(R.id.tv);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);

        reasonBox1 = (CheckBox) findViewById(R.id.check_1);
        reasonBox2 = (CheckBox) findViewById(R.id.check_2);
        reasonBox3 = (CheckBox) findViewById(R.id.check_3);
        reasonBox4 = (CheckBox) findViewById(R.id.check_4);
        reasonBox5 = (CheckBox) findViewById(R.id.check_5);
        reasonBox6 = (CheckBox) findViewById(R.id.check_6);
        reasonBox7 = (CheckBox) findViewById(R.id.check_7);
        reasonBox8 = (CheckBox) findViewById(R.id.check_8);

        submitButton = (Button) findViewById(R.id.btn_submit);

        cashText = (TextView) findViewById(R.id.tv_cash);
        reasonBuilder = new StringBuilder();

        orderNameText.setText(orderName);
        endTimeText.setText("有效期至： " + orderEndTime);
        orderNumText.setText(AddSpaceUtil.addSpeaceByCredit(o2oName));
        totalPriceText.setText(orderMoney);
        // The same order amount fills both the total price text and the cash text.
        cashText.setText(orderMoney);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking appends the box label, e.g. ticking A then B gives "A,B"; only the first entry
        // is written without a comma.
        if (isChecked) {
            if (refundReason.length() > 0) {
                refundReason = refundReason + "," + buttonView.getText().toString();
            } else {
                refundReason = buttonView.getText().toString();
            }
        } else {
            // Unticking removes the label in one of three ways: a sole entry clears the string; a
            // first entry loses "A," ("A,B" becomes "B"); any later entry loses ",B" ("A,B"
            // becomes "A").
            String reason = buttonView.getText().toString();
            if (refundReason.equals(reason)) {
                refundReason = "";
            } else if (refundReason.startsWith(reason + ",")) {
                // the first reason has no leading comma
                refundReason = refundReason.substring(reason.length() + 1);
            } else {
                refundReason = refundReason.replace("," + reason, "");
            }

        }
        Log.e("check1", refundReason.toString());
    }
}
