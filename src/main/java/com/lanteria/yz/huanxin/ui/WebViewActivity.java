/*
 * Builds the complaint page address from USER_ID, the memberid extra and AppConfig.ACCOUNT_ID,
 * enables JavaScript and loads it in a WebView. A missing extra is concatenated as the text
 * "null". UrlOverrideClient keeps followed links inside the same view instead of handing them to
 * another app.
 */
package com.lanteria.yz.huanxin.ui;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.base.BaseActivity;
import com.lanteria.yz.utils.SPUtils;

/**
 * Shows the complaint page of the logged-in user (USER_ID) about the chat partner given as the
 * memberid extra.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_layout);
        Log.d("网页"," --- ");
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        //获取WebSettings对象
        webSettings.setJavaScriptEnabled(true);

        //设置WebView属性去执行java脚本
        // 如果访问的页面中有Javascript，则WebView必须设置支持Javascript。
        webView.loadUrl("http://api.chatservice.example/IMHandle/MemberComplaint.aspx?Member_ID=" + SPUtils.getPrefString(this, "USER_ID", "")
                + "&Member_Friend_ID=" + getIntent().getStringExtra("memberid") + "&Member_Friend_Request_ID=(null)&Account_ID=" + AppConfig.ACCOUNT_ID);
        webView.setWebViewClient(new UrlOverrideClient());
    }

    /**
     * Loads each requested link in this WebView itself and returns true, so the WebView does not
     * process that navigation any further.
     */
    private class UrlOverrideClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url ) {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            view.loadUrl(url);
            //如果不需要其他对点击链接事件的处理返回true，否则返回false
            return true;
        }
    }


}
