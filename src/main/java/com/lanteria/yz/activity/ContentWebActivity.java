/*
 * Shows a web page named in the intent inside an embedded WebView, with a progress bar, a back
 * button and a share board. onCreate reads the title, the URL and an optional article id from the
 * extras. It hides sharing when there is no article id, adds an http prefix where needed, starts
 * loading the page and posts a hit count. The share board offers social platforms and three custom
 * buttons. One custom button opens NewWebActivity with the article id. The other two open the fan
 * or follow list, but only for a logged-in user whose BIT_AUTH value is True or 1. Sharing to a
 * platform posts a share record as soon as it starts.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.brvah.MyFansActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.widget.WebViewProgressBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.OkHttpUtils;

public class ContentWebActivity extends Activity implements View.OnClickListener {
    /**
     * Page address after the http prefix step; also used as the link in the share card.
     */
    private String url;
    private WebViewProgressBar progressBar;
    private WebView webView;
    private TextView titleView;
    private View backButton;
    private View shareButton;
    /**
     * Empty unless AD_ARTICLE_ID is given. It is sent to both statistics calls and passed on by
     * the share board buttons.
     */
    private String articleId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_shop_goods_web);
        backButton = findViewById(R.id.img_back);
        shareButton = findViewById(R.id.tv_share);
        webView = (WebView) findViewById(R.id.webview_mall);
        titleView = (TextView) findViewById(R.id.tv_title);
        progressBar = (WebViewProgressBar) findViewById(R.id.pb);

        // The title is set only when WEB_TITLE is present; otherwise the layout's own text stays.
        if (getIntent().getStringExtra("WEB_TITLE")!=null){
            titleView.setText(getIntent().getStringExtra("WEB_TITLE"));
        }

        // GOODS_SHOP_URL must be present, because contains is called on it below without a null
        // check.
        url = getIntent().getStringExtra("GOODS_SHOP_URL");
        if(getIntent().getStringExtra("AD_ARTICLE_ID")!=null ){
            // Concatenating with an empty string keeps the extra's text unchanged.
            articleId = ""+getIntent().getStringExtra("AD_ARTICLE_ID");
        }

        // An id that is empty, or the literal text null, counts as absent and hides the share
        // button.
        if(articleId.equals("") || articleId.equals("null")){
           shareButton.setVisibility(View.GONE);
        }

        if (!url.contains("http")) {
            url = "http://"+ url;
        }
        webView.loadUrl(url);
        // recordHit reads articleId, so it must run after the extras are read.
        recordHit();
        // The software layer type turns off hardware acceleration for this view. The settings
        // below are applied after loadUrl has been called.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // Mixed content mode exists only from Lollipop on, so older versions skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        webView.setWebChromeClient(wvcc);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAGresponse", url);
                boolean flag = false;

                // Links with a scheme other than http or https are handed to any app that can view
                // them. If starting that app fails, the error is only printed. Returning true
                // keeps the WebView from loading such a link itself.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    flag = true;
                } else {
                    // http and https links are loaded again in this same view.
                    view.loadUrl(url);
                    flag = false;
                }
                return flag;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar animates from the start of each page load.
                progressBar.startProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When a page finishes, the bar completes its animation and is then hidden.
                progressBar.finishProgress();
                progressBar.setVisibility(View.GONE);
            }
        });

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // The check passes only when the flags equal FLAG_ACTIVITY_NEW_TASK exactly, with
                // no other flag set. In that case NewMainActivity is started before this activity
                // closes.
                if(getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK){
                    Intent intent = new Intent(this,NewMainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.tv_share:
                share2();
                break;
        }
    }

    /**
     * Builds a web share card from the URL, the title view's text, the IMAGE_URL extra and the
     * CONTENT extra, then opens a share board. When CONTENT is missing, the title text is used as
     * the description as well.
     */
    private void share2() {
        try{
            String str = "";
            if(getIntent().getStringExtra("IMAGE_URL")!=null){
                str =  getIntent().getStringExtra("IMAGE_URL");
            }
            UMImage image = new UMImage(this, str);

            final UMWeb web = new UMWeb(url);
            web.setThumb(image);
            web.setTitle(titleView.getText().toString());

            if(getIntent().getStringExtra("CONTENT")==null){
                web.setDescription(titleView.getText().toString());
            }else{
                web.setDescription(getIntent().getStringExtra("CONTENT"));
            }

            Log.d("分享",(titleView.getText().toString())+(url));

            new ShareAction(this).withMedia(web).withText(titleView.getText().toString())
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                    .addButton("umeng_sharebutton_custom", "umeng_sharebutton_custom", "jubao", "jubao")
                    .addButton("my_fans","my_fans","share_fensi","share_fensi")
                    .addButton("my_follow","my_follow","share_guanzhu","share_guanzhu")
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            // Custom buttons are told apart by mShowWord. Anything that matches
                            // none of them is treated as a real platform.
                            if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")) {
                                Intent intent = new Intent(ContentWebActivity.this, NewWebActivity.class);
                                intent.putExtra("id", articleId);
                                startActivity(intent);
                            } else if (snsPlatform.mShowWord.equals("my_fans")) {
                                // An empty stored user id means nobody is logged in, so the login
                                // screen opens instead.
                                if (SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals("")) {
                                    Intent intent = new Intent(ContentWebActivity.this, NewLoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    // BIT_AUTH must be exactly True or 1. Any other value,
                                    // including a missing one, shows a toast and stops here.
                                    if(!SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True")
                                            && !SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")){
                                        Toast.makeText(ContentWebActivity.this, getResources().getString(R.string.sccount_not_share_fans), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Intent intent = new Intent(ContentWebActivity.this, MyFansActivity.class);
                                    // The fan list receives the source art, the article id, its
                                    // title and type 0.
                                    intent.putExtra("from","art");
                                    intent.putExtra("id",articleId);
                                    intent.putExtra("content_title",titleView.getText().toString());
                                    intent.putExtra("type","0");
                                    startActivity(intent);
                                }

                            } else if (snsPlatform.mShowWord.equals("my_follow")) {
                                if (SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals("")) {
                                    Intent intent = new Intent(ContentWebActivity.this, NewLoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    if(!SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True")
                                            && !SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")){
                                        Toast.makeText(ContentWebActivity.this, getResources().getString(R.string.sccount_not_share_follow), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Intent intent = new Intent(ContentWebActivity.this, MyFollowActivity.class);
                                    // Same extras as the fan list, passed to the follow list.
                                    intent.putExtra("from","art");
                                    intent.putExtra("id",articleId);
                                    intent.putExtra("content_title",titleView.getText().toString());
                                    intent.putExtra("type","0");
                                    startActivity(intent);
                                }
                            } else {
                                // A second ShareAction sends the same card and text straight to
                                // the chosen platform.
                                new ShareAction(ContentWebActivity.this).withMedia(web).withText(titleView.getText().toString()).setPlatform(share_media).setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {
                                        // The share is recorded as soon as sharing starts. The
                                        // result, error and cancel callbacks do nothing.
                                        recordShare();
                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {

                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {

                                    }
                                }).share();
                            }
                        }
                    }).open();
        }catch (Exception e){
            // Any exception raised while building or opening the share board is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Posts an Article_Share record with the article id and the stored user id to the statistics
     * URL. The reply is not acted on.
     */
    private void recordShare() {
        RequestParams params = new RequestParams(this);
        params.put("OP", "Article_Share");
        params.put("Articel_ID", articleId);
        params.put("Member_Id", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        OkHttpUtils.post().params(params).url(AppConfig.statisticsUrl).build().execute(new StatusCallBack() {
            @Override
            public void onResponse(Status status) {
                handleStatus(status);
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            public void handleStatus(Status status) {
                if (status != null && status.getErrorCode().equals("200")) {
                }
            }
        });
    }
    /**
     * Posts an Update_int_hist count for the article id. The outcome, success or failure, is only
     * logged.
     */
    private void recordHit() {
        try{
            RequestParams requestParams = new RequestParams(this);
            requestParams.put("OP", "Update_int_hist");
            requestParams.put("ID", ""+articleId);
            OkHttpUtils.post().params(requestParams).url(AppConfig.statisticsUrl).build().execute(new StatusCallBack() {
                @Override
                public void onResponse(Status status) {
                    handleStatus(status);
                }


                @Override
                public void onError(Request request, Exception e) {
                    Log.e("点击量", "-->error");
                }

                public void handleStatus(Status status) {
                    Log.e("点击量", "-->onres");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        // Reloads the page each time the activity pauses, before the superclass pause runs.
        webView.reload();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Uses the same exact NEW_TASK check as the back button, so the hardware back key behaves
        // the same way. It calls finish directly instead of the default back handling.
        if(getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK){
            Intent intent = new Intent(this,NewMainActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
