/*
 * Displays the registration provisions page in a WebView, built from the configured base URL,
 * account ID and user group with type=1. This is the same address RegisterActivity's clickable
 * provisions text opens. The back image is the only control and finishes the activity.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.utils.StatusBarCompat;

public class NoDutyActivity extends Activity implements View.OnClickListener {
    private View backView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_no_duty);
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
    }

    private void initViews() {
        backView = findViewById(R.id.img_back);
        webView = (WebView) findViewById(R.id.webview_no_duty);
        // Built once in initViews, so the page reflects the AppConfig values as they stand when
        // the activity is created.
        String url = AppConfig.baseUrl + "RegProvisions.aspx?Account_ID="
                + AppConfig.accountId + "&user_Group_ID=" + AppConfig.userGroupId +
                "&type=1";
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so the switch has a single case.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }
}
