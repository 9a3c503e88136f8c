/*
 * Reads a URL from the launching intent, adds a scheme if it has none, sets up a WebView with
 * JavaScript and overview-mode layout, and loads it. A WebViewClient drives the custom progress
 * bar from page start and finish. Pressing back writes a preference flag and opens the main
 * screen.
 */
package com.lanteria.yz.v2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanteria.yz.R;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.base.MyBaseActivity;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.widget.WebViewProgressBar;

/**
 * Full-screen page for the URL passed under the "getAccountLinkAPP" extra; back always leads to
 * NewMainActivity.
 */
public class WebViewActivityMy extends MyBaseActivity {

    private WebView webView;
    private WebViewProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features requested after the content is set.
        setContentView(R.layout.web_view_layout);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        Intent intent = getIntent();
        String url = intent.getStringExtra("getAccountLinkAPP");
        Log.d("链接",url+"");

        //没有协议头时补上http://
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (WebViewProgressBar) findViewById(R.id.pb);
        WebSettings settings = webView.getSettings();
        //设置自适应屏幕，两者合用
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);        //将图片调整到适合WebView的大小
        settings.setLoadWithOverviewMode(true);            // 缩放至屏幕的大小
        //启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // https页面只允许加载http的图片等内容，不加载http脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_COMPATIBILITY_MODE exists only from API 21, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        // The WebViewClient is attached later in this same onCreate call, so it is in place before
        // the page callbacks arrive on the main thread.
        webView.loadUrl(url);

        //证书错误时交给默认处理（取消加载），页面开始和结束时更新进度条
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // After the first page finishes, the bar is GONE, and nothing here makes it
                // visible again, so later page starts run on a hidden bar.
                progressBar.startProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.finishProgress();
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Sets "rgcheck"="1" and starts NewMainActivity instead of stepping back through WebView
        // history.
        SPUtils.setPrefString(WebViewActivityMy.this,"rgcheck","1");
        Intent intent1=new Intent(WebViewActivityMy.this,NewMainActivity.class);
        startActivity(intent1);
        // finish runs after the main screen has started, so this page is not left underneath it.
        finish();
    }
}
