/*
 * Shows the signed-in member's authentication review result and lets a rejected member go back to
 * the right certification form. onCreate binds the views, sends a GetAuthenticationState_v2
 * request with the stored USER_ID, then attaches the click handlers. The network callback stores
 * the first returned record in authData and sets the status layout's background from its
 * int_auth_status; status 3 also shows the rejection reason and the remark row. A click on the
 * remark row reads authData to choose between the enterprise and personal certification screens,
 * passing the record's amount, auth id and URL, then closes this screen.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.enterpriseactivity.EnterpriseCertificationActivity;
import com.lanteria.yz.activity.loginactivity.UploadPersonAuthActivity;
import com.lanteria.yz.moudel.AuthenticationStateBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountAuthenticationResultActivity extends Activity {


    private ImageView backButton;
    private TextView titleView;
    private TextView rejectReasonText;
    private AutoRelativeLayout statusLayout;

    private AutoRelativeLayout remarkLayout;
    /**
     * First record from the last successful status response; stays null until the network callback
     * sets it, and the remark-row click reads it.
     */
    private AuthenticationStateBean.Data authData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);

        setContentView(R.layout.activity_account_authentication);

        // Views are bound first because the status callback and the click handlers both write to
        // or listen on these fields.
        bindViews();
        loadAuthState();
        setClickListeners();

    }

    /**
     * 获取用户认证状态
     */
    private void loadAuthState() {

        NetModelImpl net = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "GetAuthenticationState_v2");
        map.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        net.postNetValue(AppConfig.sendMessageUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String msg) {
                try {

                    Log.e("Authentication", "" + msg);
                    if (msg != null) {
                        Log.d("获取", "  , " + msg);
                        JSONObject jsonObject = new JSONObject(msg);
                        // Only errorCode "200" updates the screen; getString throws when the key
                        // is absent, and that lands in the catch below.
                        if (jsonObject.getString("errorCode").equals("200")) {

                            //更新认证状态
                            AuthenticationStateBean bean = new Gson().fromJson(msg, AuthenticationStateBean.class);
                            // Only element 0 of data is used; an empty list throws here, and the
                            // catch leaves the screen as it was.
                            authData = bean.getData().get(0);
                            // A null record gets the same in-review drawable as status 1; a status
                            // other than 1, 2 or 3 leaves the background set by the layout file.
                            if (authData == null) {
                                statusLayout.setBackgroundResource(R.drawable.authentic_onit);

                            } else if (authData.getInt_auth_status() == 1) {
                                statusLayout.setBackgroundResource(R.drawable.authentic_onit);

                            } else if (authData.getInt_auth_status() == 2) {
                                statusLayout.setBackgroundResource(R.drawable.authentic_done);

                            } else if (authData.getInt_auth_status() == 3) {
                                // Status 3 is the one branch that makes the reason line and the
                                // remark row visible; the reason text is the server remark after
                                // the 驳回原因 prefix.
                                statusLayout.setBackgroundResource(R.drawable.authentic_rejected);

                                rejectReasonText.setVisibility(View.VISIBLE);
                                rejectReasonText.setText("驳回原因:" + authData.getAuthRejectRemark());
                                remarkLayout.setVisibility(View.VISIBLE);

                            }


                        } else if (jsonObject.getString("errorCode").equals("404")) {
                        }
                    }
                } catch (Exception e) {
                    // Parse or lookup failures are only printed, so the view keeps its layout
                    // defaults.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                // Network errors are only logged; nothing on screen changes.
                Log.e("TAGresponse", "" + msg);
            }
        }, AccountAuthenticationResultActivity.this);

    }

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        remarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // int_type_news 1 routes to the enterprise form and 2 to the personal upload form;
                // any other value does nothing. Both send the same extras, with int_type as a
                // string and state fixed to "1".
                if (authData.getInt_type_news() == 1){
                    Intent intent = new Intent(new Intent(AccountAuthenticationResultActivity.this, EnterpriseCertificationActivity.class));
                    intent.putExtra("AmountName", authData.getAmountName());
                    intent.putExtra("Amount", authData.getFunction_Amount());
                    intent.putExtra("Amount_deposit", authData.getFunction_Amount_deposit());
                    intent.putExtra("authid", authData.getAuthID());
                    intent.putExtra("int_type", authData.getInt_type_news() + "");
                    intent.putExtra("Authurl", authData.getAuthurl());
                    intent.putExtra("state", "1");
                    startActivity(intent);
                    // Closing this screen means backing out of the form does not return to the old
                    // result.
                    finish();
                }else if (authData.getInt_type_news() == 2){
                    Intent intent = new Intent(new Intent(AccountAuthenticationResultActivity.this, UploadPersonAuthActivity.class));
                    intent.putExtra("AmountName", authData.getAmountName());
                    intent.putExtra("Amount", authData.getFunction_Amount());
                    intent.putExtra("Amount_deposit", authData.getFunction_Amount_deposit());
                    intent.putExtra("authid", authData.getAuthID());
                    intent.putExtra("int_type", authData.getInt_type_news() + "");
                    intent.putExtra("Authurl", authData.getAuthurl());
                    intent.putExtra("state", "1");
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_authenticate_back);
        titleView = (TextView) findViewById(R.id.textView8);
        rejectReasonText = (TextView) findViewById(R.id.tv_relase);
        statusLayout = (AutoRelativeLayout) findViewById(R.id.rl_layout);
        remarkLayout = (AutoRelativeLayout) findViewById(R.id.rl_remark_info);
    }
}
