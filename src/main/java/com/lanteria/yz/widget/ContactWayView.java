package com.lanteria.yz.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanteria.yz.tecent_chat.ChatActivity;
import com.tencent.TIMConversationType;

/**
 * Two ways to contact a shop or creator: "电话" opens the dialer with mPhoneNum, "私信" opens the
 * chat with mIdentify ("m_" plus the member ID).
 */
public class ContactWayView extends LinearLayout implements View.OnClickListener {

    private String mIdentify;
    private String mPhoneNum;
    private TextView phoneView;
    private TextView chatView;

    public ContactWayView(Context context) {
        super(context);
        init(context);
    }

    public ContactWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        phoneView = new TextView(context);
        phoneView.setText("电话");
        chatView = new TextView(context);
        chatView.setText("私信");
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (TextView view : new TextView[]{phoneView, chatView}) {
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, pad / 2, pad, pad / 2);
            view.setOnClickListener(this);
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setmIdentify(String mIdentify) {
        this.mIdentify = mIdentify;
    }

    public void setmPhoneNum(String mPhoneNum) {
        this.mPhoneNum = mPhoneNum;
    }

    @Override
    public void onClick(View v) {
        if (v == phoneView) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNum));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else if (v == chatView && mIdentify != null) {
            ChatActivity.launchChat(getContext(), mIdentify, TIMConversationType.C2C);
        }
    }
}
