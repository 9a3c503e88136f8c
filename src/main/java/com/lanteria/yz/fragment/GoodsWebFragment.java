/*
 * Shows one web page in a WebView from the com.tencent.smtt SDK and reports one view of it to the
 * server. onCreateView reads the page address from the arguments and fixes up its scheme. It then
 * starts loading, fires incrementHitCount, configures the settings and installs the chrome and
 * navigation clients that keep the title text and progress bar in step with the page.
 * incrementHitCount does not wait for its result, which is only logged.
 */
package com.lanteria.yz.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.widget.WebViewProgressBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhy.http.okhttp.OkHttpUtils;

public class GoodsWebFragment extends Fragment {
    private WebViewProgressBar progressBar;

    private TextView titleText;
    private WebView webView;
    private View backButton;
    private View shareButton;
    private String goodsId = "";
    private String url;
    private FragmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored here because incrementHitCount, called later in this same method, builds its
        // RequestParams from it.
        activity = getActivity();
        Log.e("TAG","onCreateView");
        View view = inflater.inflate(R.layout.activity_shop_goods_web, null);
        backButton = view.findViewById(R.id.img_back);
        view.findViewById(R.id.view_title).setVisibility(View.GONE);
        shareButton = view.findViewById(R.id.tv_share);
        webView = (WebView) view.findViewById(R.id.webview_mall);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        progressBar = (WebViewProgressBar) view.findViewById(R.id.pb);

        // Requires arguments that contain GOODS_SHOP_URL; if the arguments or this value are null,
        // the contains check below throws.
        url = getArguments().getString("GOODS_SHOP_URL");

        // 商品id为空时隐藏分享按钮
        if (goodsId.equals("") || goodsId.equals("null")) {
            // Both the empty string and the literal text "null" count as no id here.
            shareButton.setVisibility(View.GONE);
        }

        if (url.contains("http")) {
        } else {
            url = "http://" + url;
        }
        webView.loadUrl(url);

        // Runs once per view creation, so each time the view is rebuilt counts as another hit.
        incrementHitCount();
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAppCacheEnabled(true);
        // 支持viewport
        webView.getSettings().setUseWideViewPort(true);
        // 页面缩放至适合屏幕
        webView.getSettings().setLoadWithOverviewMode(true);

        // 支持http和https同时兼容（http脚本除外）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, hence the version guard; compatibility
            // mode lets an https page still load some http content such as images.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Copies each page title the browser reports into titleText, so the text follows
        // navigation inside the view.
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleText.setText(title);
            }
        };
        webView.setWebChromeClient(wvcc);

        webView.setWebViewClient(new WebViewClient() {
            // http and https links are loaded in this WebView. Any other scheme is handed to the
            // system as an ACTION_VIEW intent; if no app accepts it, the exception is printed and
            // the link is dropped. Returning true for those schemes keeps the WebView from trying
            // to load them itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                Log.e("TAGresponse", url);
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return false;
                } else {
                    try {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every page that begins loading, including links followed inside the
                // view.
                progressBar.startProgress();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                progressBar.finishProgress();
                progressBar.setVisibility(View.GONE);
            }
        });


        return view;
    }

    /**
     * Posts OP Update_int_hist with the current goodsId to AppConfig.baseUrl without waiting for
     * it. Both outcomes are only logged, and any exception thrown while building the request is
     * caught, so a failure here cannot stop view creation.
     */
    private void incrementHitCount() {
        try {
            RequestParams params = new RequestParams(activity);
            params.put("OP", "Update_int_hist");
            params.put("ID", "" + goodsId);
            OkHttpUtils
                    .post()
                    .params(params)
                    .url(AppConfig.baseUrl)
                    .build()
                    .execute(new StatusCallBack() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.e("点击量", "-->error");
                        }

                        @Override
                        public void onResponse(Status status) {
                            Log.e("点击量", "-->onres");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
