/*
 * Shows a web page whose address arrives in the launching intent, with a title bar, a progress bar
 * and an optional share button. onCreate reads the intent extras, fixes up the URL, starts loading
 * it and posts a hit count for the article id. It then sets up the WebView so that the page's
 * title replaces the bar title and links with a non-web scheme are handed to other apps. The share
 * button opens a share board: its platform buttons share the page and post a share record, while
 * its custom buttons open report, fans or follow screens, all keyed by the same article id. The
 * back button and the back key behave the same way.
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
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShopGoodsWebActivity extends Activity implements View.OnClickListener {

    private View backButton;
    private View shareButton;
    /**
     * Page host; onPause and onResume forward the activity lifecycle to it so the page pauses and
     * resumes with the screen.
     */
    private WebView mallWebView;
    private WebViewProgressBar progressBar;
    private TextView titleView;
    /**
     * Normalised address from GOODS_SHOP_URL; it is both the page loaded and the link sent when
     * the user shares.
     */
    private String shopUrl;

    /**
     * Stays "" when AD_ARTICLE_ID is absent; that value hides the share button and is still sent
     * as the id in the hit and share requests.
     */
    private String articleId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置是Activity没有标题。这要在 setContentView(R.layout.main) 之前调用该方法
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_shop_goods_web);
        backButton=findViewById(R.id.img_back);
        shareButton=findViewById(R.id.tv_share);

        mallWebView=(WebView)findViewById(R.id.webview_mall);
        titleView=(TextView) findViewById(R.id.tv_title);
        progressBar=(WebViewProgressBar)findViewById(R.id.pb);
        // The extra title is shown only until the page reports its own title in onReceivedTitle,
        // which overwrites it.
        if(getIntent().getStringExtra("WEB_TITLE")!=null){
            titleView.setText(getIntent().getStringExtra("WEB_TITLE"));

        }
        // GOODS_SHOP_URL is required: if it is missing, shopUrl is null and the contains check
        // below throws.
        shopUrl=getIntent().getStringExtra("GOODS_SHOP_URL");

        if(getIntent().getStringExtra("AD_ARTICLE_ID")!=null){
            articleId=""+getIntent().getStringExtra("AD_ARTICLE_ID");
        }
        // The literal text "null" is treated like an absent id, because an id that was built from
        // a null somewhere upstream can arrive as that string.
        if(articleId.equals("") || articleId.equals("null")){
            shareButton.setVisibility(View.GONE);
        }


        //判断链接是否含http
        if (!shopUrl.contains("http")) {
            shopUrl = "http://" + shopUrl;
        }


        mallWebView.loadUrl(shopUrl);
        // Runs once per onCreate, so each creation of this screen posts one hit for articleId,
        // even when the id is empty.
        updateHits();

        WebSettings webSetting = mallWebView.getSettings();

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        mallWebView.getSettings().setJavaScriptEnabled(true); //设置js
        webSetting.setBlockNetworkImage(false); //解决图片不显示

        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true); //设置内置的缩放控件。
        webSetting.setAppCacheEnabled(true);
        webSetting.setUseWideViewPort(true); //设置此属性，可任意比例缩放
        webSetting.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 混合内容只允许图片等被动内容，不允许脚本
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Every title the page reports, including the titles of pages reached by following links,
        // replaces the bar title; the share dialog later reads that text.
        WebChromeClient chromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }

        };
        mallWebView.setWebChromeClient(chromeClient);
        // Decides which navigations stay in this WebView and drives the progress bar from page
        // start and finish.
        mallWebView.setWebViewClient(new WebViewClient() {

                                         @Override
                                         public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                             Log.e("TAGresponse", url);

                                             // 非 http(s) 链接交给系统处理
                                             if (!url.startsWith("http:") && !url.startsWith("https:")) {
                                                 try {
                                                     Intent intent = new Intent(Intent.ACTION_VIEW,
                                                             Uri.parse(url));
                                                     // BROWSABLE plus the cleared component and selector
                                                     // mean the intent is resolved only by its URI, the
                                                     // same way a browser opens an outside link, and not
                                                     // aimed at a component named by the page.
                                                     intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                                     intent.setComponent(null);
                                                     intent.setSelector(null);
                                                     startActivity(intent);
                                                 } catch (Exception e) {
                                                     // If no app can handle the scheme, startActivity
                                                     // throws; the error is only logged and the user
                                                     // stays on the current page.
                                                     e.printStackTrace();
                                                 }
                                                 // Returning true tells the WebView the navigation is
                                                 // handled, so it never tries to load the unsupported
                                                 // scheme itself.
                                                 return true;
                                             } else {
                                                 // http(s) links are loaded explicitly in this same
                                                 // WebView, so following a link keeps the user inside
                                                 // this screen.
                                                 view.loadUrl(url);
                                                 return false;
                                             }

                                         }


                                         @Override
                                         public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                             super.onPageStarted(view, url, favicon);
                                             progressBar.startProgress();
                                         }

                                         @Override
                                         public void onPageFinished(WebView view, String url) {
                                             super.onPageFinished(view, url);
                                             progressBar.finishProgress();
                                             // The bar is hidden once loading completes.
                                             progressBar.setVisibility(View.GONE);
                                         }

                                     }

        );
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.img_back:
                // Checks for exact equality with FLAG_ACTIVITY_NEW_TASK: if any other flag is set
                // as well, this check fails and no main screen is opened.
                if(getIntent().getFlags()==Intent.FLAG_ACTIVITY_NEW_TASK){
                    // When launched as a new task there may be no main screen beneath this one, so
                    // it is opened before finishing to avoid leaving the app.
                    Intent intent = new Intent(this, NewMainActivity.class);
                    startActivity(intent);
                }

                finish();
                break;
            case R.id.tv_share:
                showShareBoard();
                break;
            default:
                break;
        }

    }

    /**
     * Builds the share content from the current page state and opens the board; any exception
     * while building it is caught below, so a failure only logs and the board does not appear.
     */
    private void showShareBoard(){
        try{
            // A missing IMAGE_URL becomes an empty string so that UMImage always gets a non-null
            // source.
            UMImage umImage = new UMImage(this,getIntent().getStringExtra("IMAGE_URL")==null?"":getIntent().getStringExtra("IMAGE_URL"));
            UMWeb web = new UMWeb(shopUrl);
            web.setThumb( umImage );  //缩略图
            // Uses the text currently in the title bar, which is the page's own title once it has
            // loaded, not necessarily WEB_TITLE.
            web.setTitle( ""+titleView.getText().toString());//标题
            // The CONTENT extra is preferred; without it the description falls back to the same
            // title text.
            String shareContent=getIntent().getStringExtra("CONTENT")==null?""+titleView.getText().toString():getIntent().getStringExtra("CONTENT");
            web.setDescription(shareContent);//描述
            Log.d("分享",""+ titleView.getText().toString()+shopUrl);
            // This action only presents the board; the actual share to a platform is done by a
            // second ShareAction in the click callback.
            ShareAction action=new ShareAction(this).withMedia(web).withText(titleView.getText().toString())
                    .setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.WEIXIN_FAVORITE,SHARE_MEDIA.SMS,SHARE_MEDIA.EMAIL);
            // These custom buttons are told apart in the callback by mShowWord, which is compared
            // against the first argument given here.
            action.addButton("umeng_sharebutton_custom","umeng_sharebutton_custom",
                    "jubao","jubao");

            action.addButton("my_fans","my_fans",
                    "share_fensi","share_fensi");

            action.addButton("my_follow","my_follow",
                    "share_guanzhu","share_guanzhu");

            action.setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                    // The report button opens NewWebActivity with the article id; it needs no
                    // login.
                    if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")){
                        Intent intent = new Intent(ShopGoodsWebActivity.this, NewWebActivity.class);
                        intent.putExtra("id", ""+articleId);

                        startActivity(intent);
                    }else if (snsPlatform.mShowWord.equals("my_fans")) {

                        // An empty USER_ID means nobody is logged in, so the login screen is shown
                        // instead.
                        String Member_ID = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
                        if(Member_ID.equals("")){
                            Intent intent=new Intent(ShopGoodsWebActivity.this, NewLoginActivity.class);
                            startActivity(intent);
                        }else {
                            String auth= SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "");
                            // Only the stored values "True" or "1" allow sharing to fans; any
                            // other value, including the "" default, shows a toast.
                            if(!auth.equals("True") && !auth.equals("1")){
                                Toast.makeText(ShopGoodsWebActivity.this,
                                        getResources().getString(R.string.sccount_not_share_fans),Toast.LENGTH_SHORT).show();

                            }else {
                                Intent intent = new Intent(ShopGoodsWebActivity.this, MyFansActivity.class);
                                // type "0" and from "art" are passed along with the article id and
                                // the current title so that the fans list can send this content to
                                // the chosen people.
                                intent.putExtra("from", "art");
                                intent.putExtra("id", "" + articleId);
                                intent.putExtra("content_title",titleView.getText().toString());
                                intent.putExtra("type","0");
                                startActivity(intent);
                            }
                        }
                    }else  if (snsPlatform.mShowWord.equals("my_follow")) {
                        // Same login and BIT_AUTH checks as for fans, with its own toast text,
                        // before opening the follow list.
                        String Member_ID = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
                        if(Member_ID.equals("")){
                            Intent intent=new Intent(ShopGoodsWebActivity.this, NewLoginActivity.class);
                            startActivity(intent);
                        }else {

                            String auth= SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "");
                            if(!auth.equals("True") && !auth.equals("1")){
                                Toast.makeText(ShopGoodsWebActivity.this,
                                        getResources().getString(R.string.sccount_not_share_follow),Toast.LENGTH_SHORT).show();

                            }else {


                                Intent intent = new Intent(ShopGoodsWebActivity.this, MyFollowActivity.class);
                                intent.putExtra("from", "art");
                                intent.putExtra("id", "" + articleId);
                                intent.putExtra("content_title",titleView.getText().toString());
                                intent.putExtra("type","0");
                                startActivity(intent);
                            }
                        }
                    }
                    else{
                        // Any other board entry is a real platform: the page is shared there with
                        // the same media and title text.
                        new ShareAction( ShopGoodsWebActivity.this).withMedia(web).withText( titleView.getText().toString()).setPlatform(share_media)
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {
                                        // The share is recorded as soon as the share starts, so
                                        // canceled or failed shares are recorded as well; the
                                        // other callbacks do nothing.
                                        reportShare();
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
            });
            action.open();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts an Article_Share record with the article id and the stored USER_ID, which can be ""
     * when nobody is logged in; nothing on screen depends on the response.
     */
    private void reportShare(){
        RequestParams requestParams=new RequestParams(this);
        requestParams.put("OP","Article_Share");
        requestParams.put("Articel_ID",articleId);
        requestParams.put("Member_Id",SPUtils.getPrefString(getApplicationContext(),"USER_ID",""));
        com.zhy.http.okhttp.OkHttpUtils
                .post()
                .params(requestParams)
                .url(AppConfig.API_URL)
                .build()
                .execute(
                        new StatusCallBack() {
                            @Override
                            public void onResponse(Status response) {
                                handleStatus(response);
                            }

                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            public void handleStatus(final Status res) {
                                if(res!=null){
                                    if(res.getErrorCode().equals("200")){

                                    }
                                }
                            }
                        }
                );
    }

    /**
     * Posts Update_int_hist for articleId; the result is only logged, and any exception while
     * building the request is caught so that it cannot stop onCreate.
     */
    private void updateHits(){
        try {
            RequestParams requestParams=new RequestParams(this);
            requestParams.put("OP","Update_int_hist");
            requestParams.put("ID",""+articleId);
            com.zhy.http.okhttp.OkHttpUtils
                    .post()
                    .params(requestParams)
                    .url(AppConfig.API_URL)
                    .build()
                    .execute(
                            new StatusCallBack() {
                                @Override
                                public void onResponse(Status response) {
                                    handleStatus(response);
                                }

                                @Override
                                public void onError(Request request, Exception e) {
                                    Log.e("点击量","-->error");
                                }

                                public void handleStatus(final Status res) {
                                    Log.e("点击量","-->onres");
                                }
                            }
                    );

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Every pause pauses the page, including when the share board hands off to another app.
        // The page's scroll position and entered input are kept.
        mallWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called after super.onResume, mirroring onPause, which pauses the page before
        // super.onPause.
        mallWebView.onResume();
    }

    @Override
    public void onBackPressed() {
        if(getIntent().getFlags()==Intent.FLAG_ACTIVITY_NEW_TASK){
            Intent intent = new Intent(this, NewMainActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
