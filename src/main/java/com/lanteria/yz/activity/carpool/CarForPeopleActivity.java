/*
 * Shows another member's profile, given by the UserId extra, with buttons to chat with or dial
 * that member. onCreate wires the buttons and then calls loadMember, which posts Get_Member_Info.
 * The first element of the reply's data array fills the name, phone and avatar. The same reply
 * sets mobile, which the call button reads, so dialing works only after the load has succeeded.
 */
package com.lanteria.yz.activity.carpool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.tencent.TIMConversationType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 同行人详情: the member of a trip (extra UserId; From = the trip or invite id), with call and
 * message buttons.
 */
public class CarForPeopleActivity extends Activity {

    private static final String TAG = "CarForPeopleActivity";
    private String userId;
    /**
     * Starts empty, so the call button does nothing until loadMember stores a number; a reply
     * without Mobile keeps it empty because optString returns an empty string.
     */
    private String mobile = "";
    private ImageView headImage;
    private TextView nameText;
    private TextView phoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_for_people);
        // Null if the extra is missing; string concatenation then turns it into the text null in
        // both the chat id and Member_ID.
        userId = getIntent().getStringExtra("UserId");
        headImage = (ImageView) findViewById(R.id.img_head);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Conversation ids are the member id prefixed with m_; for example, UserId 42
                // opens the C2C conversation m_42.
                ChatActivity.launchChat(CarForPeopleActivity.this, "m_" + userId, TIMConversationType.C2C);
            }
        });
        findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mobile.equals("")) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
                }
            }
        });
        loadMember();
    }

    private void loadMember() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "Get_Member_Info");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Member_ID", "" + userId);
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        // The member lookup goes to AppConfig.sendMessageUrl, not to the trip URL.
        new NetModelImpl().postNetValue(AppConfig.sendMessageUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    if ("200".equals(res.getString("errorCode"))) {
                        JSONArray data = res.getJSONArray("data");
                        // An empty data array leaves the views as laid out; when several members
                        // arrive, only the first is used.
                        if (data.length() > 0) {
                            JSONObject member = data.getJSONObject(0);
                            nameText.setText(member.optString("NickName"));
                            mobile = member.optString("Mobile");
                            phoneText.setText(mobile);
                            GlideUtils.loadHead(CarForPeopleActivity.this, member.optString("headimgurl"), headImage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Failures are only logged, so the views stay unfilled and the call button stays
                // inert.
                Log.e(TAG, "" + error);
            }
        }, this);
    }
}
