/*
 * Shows a member-complaint web page in a WebView. The query is built from the stored USER_ID, the
 * "id" intent extra and the configured account ID. A progress bar runs from before the load until
 * the WebView client reports the page finished, and is then hidden. The back image closes the
 * activity.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.widget.WebViewProgressBar;

public class NewWebActivity extends Activity {

    private WebView webView;
    private WebViewProgressBar progressBar;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_new_web);

        // Identifier of the other member, passed in by the caller; if the extra is absent, Java
        // string concatenation puts the text "null" into the query.
        String id = getIntent().getStringExtra("id");
        // Falls back to an empty string when no user ID is stored, which leaves Member_ID with an
        // empty value in the query.
        String userId = SPUtils.getPrefString(this, "USER_ID", "");
        String friendId = null;
        String url = "http://api.service.example/IMHandle/MemberComplaint.aspx?" + "Member_ID=" +
                userId + "&Member_Friend_ID=" + id + "&Member_Friend_Request_ID=(" + friendId +
                ")&Account_ID=" + AppConfig.accountId;

        backButton = (ImageView) findViewById(R.id.img_back);
        progressBar = (WebViewProgressBar) findViewById(R.id.web_pb);
        webView = (WebView) findViewById(R.id.web);
        // Started before loadUrl so the bar is already running while the first bytes arrive.
        progressBar.startProgress();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);//在webView控件上打开web
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stops and hides the bar once loading ends, so it does not stay over the page.
                progressBar.finishProgress();
                progressBar.setVisibility(View.GONE);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
