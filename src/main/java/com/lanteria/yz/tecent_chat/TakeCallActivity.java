/*
 * Shows who is calling, and whether the call is voice or video, from the intent extras. The user
 * then either passes the same call id, type and caller on to CallActivity or rejects the call
 * through ILVCallManager. Both paths finish this screen.
 */
package com.lanteria.yz.tecent_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.tencent.callsdk.ILVCallManager;

/**
 * 来电: accept (goes on to CallActivity with the same call) or reject an incoming call.
 */
public class TakeCallActivity extends Activity {

    private int callId;
    private int callType;
    private String hostId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_call);
        callId = getIntent().getIntExtra("callId", 0);
        // Missing extras default to call id 0 and type 2. Any type other than 1 is shown as a
        // video invitation.
        callType = getIntent().getIntExtra("callType", 2);
        hostId = getIntent().getStringExtra("hostid");
        ((TextView) findViewById(R.id.tv_caller)).setText(hostId);
        ((TextView) findViewById(R.id.tv_call_type)).setText(callType == 1 ? "邀请你语音通话" : "邀请你视频通话");
        findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TakeCallActivity.this, CallActivity.class);
                intent.putExtra("hostid", hostId);
                intent.putExtra("callId", callId);
                intent.putExtra("callType", callType);
                // Accepting makes no SDK call here. The call id, type and caller go to
                // CallActivity under the same extra keys this screen read.
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btn_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects using the call id taken from the intent, which is 0 if the extra was
                // missing.
                ILVCallManager.getInstance().rejectCall(callId);
                finish();
            }
        });
    }
}
