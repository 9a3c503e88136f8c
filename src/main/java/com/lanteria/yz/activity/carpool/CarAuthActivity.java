/*
 * Collects a car's brand, model, colour, plate and seat count and posts them with the AddCar
 * operation to AppConfig.carUrl, tagged with the member id from the USER_ID preference. onCreate
 * binds the five fields and wires the back and submit buttons. submit checks the required fields,
 * builds the request and shows the reply's data text. It closes the screen only when the reply's
 * errorCode is "200".
 */
package com.lanteria.yz.activity.carpool;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 车辆认证: submits a car (brand, model, colour, plate, seats) to the car list the publish screen
 * reads (getCarList).
 */
public class CarAuthActivity extends Activity {

    private static final String TAG = "CarAuthActivity";
    private EditText brandEdit;
    private EditText styleEdit;
    private EditText colorEdit;
    private EditText numberEdit;
    private EditText peopleEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_auth);
        brandEdit = (EditText) findViewById(R.id.et_brand);
        styleEdit = (EditText) findViewById(R.id.et_style);
        colorEdit = (EditText) findViewById(R.id.et_color);
        numberEdit = (EditText) findViewById(R.id.et_number);
        peopleEdit = (EditText) findViewById(R.id.et_people);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Only brand, plate and seat count are required; model and colour may be empty and are
        // then sent as empty strings. The check runs on the raw text, so a field holding only
        // spaces passes here and is sent empty after trim().
        if (TextUtils.isEmpty(brandEdit.getText()) || TextUtils.isEmpty(numberEdit.getText()) || TextUtils.isEmpty(peopleEdit.getText())) {
            ToastUtils.showToast(this, "请填写完整车辆信息");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "AddCar");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        // With no stored user this is an empty Member_ID, and the request is still sent.
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Car_Brand", brandEdit.getText().toString().trim());
        params.put("Car_style", styleEdit.getText().toString().trim());
        params.put("Car_Color", colorEdit.getText().toString().trim());
        params.put("Car_Number", numberEdit.getText().toString().trim());
        params.put("Number_People", peopleEdit.getText().toString().trim());
        // Any locale whose country is not CN, including one with an empty country, is sent as en.
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        new NetModelImpl().postNetValue(AppConfig.carUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    // The server's data text is shown whether or not the car was accepted;
                    // optString gives an empty string when the field is missing.
                    ToastUtils.showToast(CarAuthActivity.this, res.optString("data"));
                    // getString throws JSONException when errorCode is absent, which lands in the
                    // catch and keeps the screen open, as any code other than "200" does.
                    if ("200".equals(res.getString("errorCode"))) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "" + error);
                // The form is left filled, so the user can submit again after a network failure.
                ToastUtils.showToast(CarAuthActivity.this, "提交失败");
            }
        }, this);
    }
}
