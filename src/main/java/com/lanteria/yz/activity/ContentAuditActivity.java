package com.lanteria.yz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.liangfeizc.flowlayout.FlowLayout;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.LikeHeadAdapter;
import com.lanteria.yz.adapter.ReviewBackAdapter;
import com.lanteria.yz.adapter.VoteOptionAdapter;
import com.lanteria.yz.activity.brvah.MyFansActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.brvah.MyLoadMoreView;
import com.lanteria.yz.activity.fbactivity.ApplyCallback;
import com.lanteria.yz.activity.fbactivity.ApplyResponse;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.callback.ArticleInfoCallBack;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.GuangGaoBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.ReviewBackBean;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.VoteDetailBean;
import com.lanteria.yz.moudel.VoteItemBean;
import com.lanteria.yz.moudel.VoteResultBean;
import com.lanteria.yz.moudel.WxpayBean;
import com.lanteria.yz.moudel.ZXInfo;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.MySearchResultActivity;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.HorizontalListView;
import com.lanteria.yz.widget.MyScrollview;
import com.lanteria.yz.widget.NoScrollGridView;
import com.lanteria.yz.widget.WebViewProgressBar;
import com.lanteria.yz.widget.jcplayer.JCVideoPlayer;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class ContentAuditActivity extends Activity implements OnClickListener, OnPageChangeListener {

    protected static final String TAG = "ContentActivity";
    // 滚动条
    private MyScrollview scrollView;
    // 文章id
    private String articleId;
    // 当前用户id
    private String userId;
    // 作者
    private TextView authorView;
    // 路径
    protected WebView webView;
    // 进度
    private WebViewProgressBar progressBar;
    // 视频
    private View videoContainer;
    private JCVideoPlayer videoPlayer;
    View voteNumLayout;
    // 投票人头像列表
    private HorizontalListView voteListView;
    // 活动报名列表
    private HorizontalListView enrollListView;
    LikeHeadAdapter enrollAdapter;
    // 投票
    private TextView voteConfirmButton, voteDeadlineView, activityConfirmView,
            enrollCountView, fabulousView;
    // 标题
    private TextView titleView, userNameView, totalVoteView;
    // 作者头像
    private CircleImageView headImage, secondHeadImage;
    // 分享
    private ImageView shareImage;
    // 编辑
    private View deleteButton, bottomBarView;
    private Button shelfButton;
    private View returnButton;
    // 提交退稿
    private View dialogView;
    private EditText returnReasonEdit;
    private TextView returnSubmitView;
    // 活动
    EditText activityNameEdit, activityPhoneEdit;
    // 微信和支付宝
    private PopupWindow payPopup;
    private View popupParentView;
    // 标签
    private FlowLayout labelLayout;
    // 图片分页
    private ViewPager imageViewPager;
    private LinearLayout pageIndicatorLayout;
    private ImageView[] indicatorDots, pageImages;
    // 支付结果消息、已加载的图片数
    private int payResultWhat = 1002, loadedCount = 0;
    // 点击栏
    private View attentionLayout, loadingView;
    private String articleTitle = "", picUrl = "", videoTitle = "", bitState = "",
            addressText, addressX, addressY, adVideoUrl = "", adUrl;
    private boolean isOnShelf, isPlaying, isRegistered = false;
    // 广告
    ImageView playImage, adImage;
    TextView adTimeView, videoTitleView;
    View adLayout, fullScreenView;
    private chuangyuan.ycj.videolibrary.video.ExoUserPlayer videoManager;
    private final int adMessageWhat = 23245;
    private String adPicUrl = "";
    private int adCountdown = 0;// 广告倒计时
    private boolean isLive = false;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    videoTitleView.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.GONE);
                    if (isPlaying) {
                        playImage.setVisibility(View.VISIBLE);
                    } else {
                        playImage.setVisibility(View.GONE);
                    }
                    break;
                case adMessageWhat:
                    if (adCountdown <= 0) {
                        videoManager.setPlayUri(adVideoUrl);
                        videoManager.startPlayer();
                        adLayout.setVisibility(View.GONE);
                        playImage.setVisibility(View.GONE);
                    } else {
                        adTimeView.setText(adCountdown
                                + getString(R.string.s_jump));
                        handler.sendEmptyMessageDelayed(adMessageWhat, 1000);
                    }
                    adCountdown--;
                    break;
                default:
                    break;
            }
        }
    };

    // 评论
    RecyclerView messagesRecycler;
    ReviewBackAdapter reviewAdapter;
    ArrayList<ReviewBackBean.Data> reviewItems;
    int currentPage = 1, selectedIndex = 0;
    boolean selectedOnShelf = false;// 点击播放的是否上架

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT); // 选择支持半透明模式
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_content_audit);
        findViews();
        userId = SPUtils.getPrefString(getApplicationContext(),
                "USER_ID", "");
        articleId = getIntent().getStringExtra("id");
        if (null != getIntent().getStringExtra("From")
                && !getIntent().getStringExtra("From").equals("")) {
            findViewById(R.id.linear_option).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linear_option).setVisibility(View.VISIBLE);
        }
        bitState = getIntent().getStringExtra("bit_state");
        if (null != bitState && bitState.equals("False")) {
            shelfButton.setText(R.string.shangjia);
            isOnShelf = true;
        } else {
            shelfButton.setText(R.string.xiajia);
            isOnShelf = false;
        }
        loadArticleInfo();
    }

    /**
     * 获取到文章信息后初始化内容
     */
    private void initContent() {
        Log.d("详情页", "进入" + articleId);
        progressBar.startProgress();
        // 初始化网页
        initWebViews();
        // 监听
        setListeners();
        // 初始化点赞的数据适配器
        initDzAdapter();
        // 投票
        if (contentType.equals("6")) {
            initVoteView();
        } else {
            findViewById(R.id.linear_vote_parent).setVisibility(View.GONE);
        }
        // 招聘信息
        findViewById(R.id.linear_recruit_info).setVisibility(View.GONE);
        if (contentType.equals("8")) {
            webView.setVisibility(View.GONE);
            RecruitInfoView recruitView = new RecruitInfoView(this, findViewById(R.id.linear_recruit_info), this);
            recruitView.loadRecruitInfo(articleId);
        }
        progressBar.finishProgress();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 初始化网页和视频
     */
    private void initWebViews() {
        try {
            url = getIntent().getStringExtra("Url_app");
            Log.d("等于3的", "" + url);
            Log.d("视频", contentType + "," + videoUrl);
            if (contentType.equals("3")) {
                final WebView appWebView = (WebView) findViewById(R.id.web_app_url);
                secondHeadImage.setVisibility(View.GONE);
                userNameView.setText("");
                appWebView.getSettings().setJavaScriptEnabled(true);
                // 设置网页有没有图片
                appWebView.getSettings().setBlockNetworkImage(false);
                appWebView.setVisibility(View.VISIBLE);
                if (url != null) {
                    appWebView.loadUrl(url);
                }
                appWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        userNameView.setText(title);
                    }
                });
                appWebView.setWebViewClient(new WebViewClient() {

                    // 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,
                                                            String url) {
                        Log.d("地址", "url" + url);
                        appWebView.loadUrl(url);
                        return true;
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,
                                                            WebResourceRequest request) {
                        Log.d("地址", "url");
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url,
                                              Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        Log.d("地址start", "url" + url);
                        progressBar.startProgress();
                        Log.e(TAG, "onPageStarted");
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // HTML渲染完成
                        super.onPageFinished(view, url);
                        progressBar.finishProgress();
                        progressBar.setVisibility(View.GONE);
                        Log.e(TAG, "onPageFinished");

                    }
                });
                findViewById(R.id.relative_all).setVisibility(View.GONE);
            } else if (contentType.equals("2")) {
                // 设置视频
                videoContainer.setVisibility(View.VISIBLE);
                videoPlayer.setUp(videoUrl, videoTitle);
                GlideUtils.loadPic(this, picUrl, videoPlayer.ivThumb);
            } else {
                videoContainer.setVisibility(View.GONE);
            }
            ImageView back = (ImageView) findViewById(R.id.back);
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fromSplash = getIntent().getStringExtra(
                            "fromsplash");
                    Log.d("跳转", "--->" + fromSplash);
                    if (fromSplash != null && !fromSplash.equals("")) {
                        startActivity(new Intent(ContentAuditActivity.this,
                                NewMainActivity.class));
                    }
                    if (null != getIntent()
                            && getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
                        startActivity(new Intent(ContentAuditActivity.this,
                                NewMainActivity.class));
                    }
                    finish();
                }
            });

            reviewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view,
                                        int position) {
                    videoUrl = reviewItems
                            .get(position)
                            .getFileStream_Pull();
                    videoTitle = reviewItems.get(position).getTitle();
                    picUrl = reviewItems.get(position).getPicUrl();
                    videoLayout.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.VISIBLE);
                    videoPlayer.setUp(videoUrl, videoTitle);
                    videoPlayer.ivStart.callOnClick();
                    GlideUtils.loadPic(ContentAuditActivity.this,
                            picUrl, videoPlayer.ivThumb);
                    selectedIndex = position;
                    if (reviewItems.get(position).getBit_state()
                            .equals("True")) {
                        selectedOnShelf = true;
                        shelfButton.setText(R.string.xiajia);
                        isOnShelf = false;
                    } else {
                        selectedOnShelf = false;
                        shelfButton.setText(R.string.shangjia);
                        isOnShelf = true;
                    }
                }
            });

            // 设置缓存模式
            this.webView.getSettings().setCacheMode(-1);
            this.webView.getSettings().setAppCacheEnabled(true);
            // 开启本地dom存储
            this.webView.getSettings().setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // 设置可以访问文件
            this.webView.getSettings().setAllowFileAccess(true);
            // 设置WebView能否运行JavaScript脚本
            this.webView.getSettings().setJavaScriptEnabled(true);
            // 设置WebView能否显示放大缩小工具
            this.webView.getSettings().setBuiltInZoomControls(false);
            // 设置WebView是否使用插件
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            this.webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void openImage(String s, String clickUrl) {
                    pageImageUrls = s.split("\\|");
                    imageList = new ArrayList<>();
                    int position = 0;
                    for (int i = 0; i < pageImageUrls.length; i++) {
                        if (pageImageUrls[i].equals(clickUrl)) {
                            position = i;
                        }
                        imageList.add(pageImageUrls[i]);
                    }
                    startImagePager(position, (ArrayList<String>) imageList);
                }
            }, "content");

            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // 默认处理会在证书错误时取消加载
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    webView.loadUrl("javascript:" + "var obj = document.getElementsByTagName(\"img\");"
                            + "var o = ''; " + "for(var i = 0; i < obj.length;i++){ o += obj[i].src+\"|\";"
                            + "obj[i].onclick = function(){" + "window.content.openImage(o,this.src);" + "}" + "}");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("地址", "url-->" + url);
                    if (url.contains("tel:")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (url.contains("url:")) {
                        String newUrl = url.substring(url.indexOf(":") + 1);
                        Log.d("地址", newUrl + "");
                        Intent intent = new Intent(ContentAuditActivity.this,
                                ShopGoodsWebActivity.class);
                        intent.putExtra("WEB_TITLE", "");
                        intent.putExtra("GOODS_SHOP_URL", newUrl);
                        startActivity(intent);
                    }
                    return true;
                }
            });
        } catch (Exception ex) {

        }
    }

    protected void startImagePager(int position, ArrayList<String> arrayList) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", arrayList);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    ArrayList<String> dzUrls;
    LikeHeadAdapter dzAdapter;

    /**
     * 点赞列表适配器
     */
    private void initDzAdapter() {
        dzUrls = new ArrayList<String>();
        dzAdapter = new LikeHeadAdapter(this, dzUrls,
                R.layout.listview_item_dz);
    }

    private View videoLayout;
    private Bitmap[] bitmaps;
    private List<String> imageList;

    private void findViews() {
        videoContainer = findViewById(R.id.ll_container);
        videoPlayer = (JCVideoPlayer) findViewById(R.id.videocontroller1);
        videoLayout = findViewById(R.id.relative_tv);
        loadingView = findViewById(R.id.tv_loading);
        playImage = (ImageView) findViewById(R.id.img_play);
        adLayout = findViewById(R.id.re_guang_gao);
        adImage = (ImageView) findViewById(R.id.img_guang_gao);
        adTimeView = (TextView) findViewById(R.id.tv_ad_time);
        videoManager = new chuangyuan.ycj.videolibrary.video.ExoUserPlayer(this,
                R.id.exo_play_context_id);
        videoTitleView = (TextView) findViewById(R.id.tv_tv_title);
        fullScreenView = findViewById(R.id.img_full_screen);
        bottomBarView = findViewById(R.id.rl_tv_bot);
        fabulousView = (TextView) findViewById(R.id.tv_give_fabulous);
        titleView = (TextView) findViewById(R.id.tv_namea);
        attentionLayout = (RelativeLayout) findViewById(R.id.rl_attention);
        shareImage = (ImageView) findViewById(R.id.tv_share);
        authorView = (TextView) findViewById(R.id.tv_au);
        userNameView = (TextView) findViewById(R.id.tv_user);
        labelLayout = (FlowLayout) findViewById(R.id.flow);
        timeView = (TextView) findViewById(R.id.tv_time);
        progressBar = (WebViewProgressBar) findViewById(R.id.pb);
        headImage = (CircleImageView) findViewById(R.id.ri_img);
        secondHeadImage = (CircleImageView) findViewById(R.id.ri_img1);
        webView = (WebView) findViewById(R.id.webview);
        scrollView = (MyScrollview) findViewById(R.id.scll);
        // 活动
        activityLayout = (LinearLayout) findViewById(R.id.linear_activity);
        activityStartView = (TextView) findViewById(R.id.tv_activity_start);
        activityEndView = (TextView) findViewById(R.id.tv_activity_end);
        activityAddressView = (TextView) findViewById(R.id.tv_activity_address);
        activityOverView = (TextView) findViewById(R.id.tv_activity_over);
        activityConfirmView = (TextView) findViewById(R.id.tv_activity_confirm);
        activityConfirmView.setOnClickListener(this);
        activityNameEdit = (EditText) findViewById(R.id.et_activity_name);
        activityPhoneEdit = (EditText) findViewById(R.id.et_activity_phone_num);
        // 图集
        imageDesLayout = (LinearLayout) findViewById(R.id.linear_image_des);
        imageDesRecycler = (RecyclerView) findViewById(R.id.rv_image_des);
        imageDesLayoutManager = new LinearLayoutManager(this);
        imageDesRecycler.setLayoutManager(imageDesLayoutManager);
        atlasTitleView = (TextView) findViewById(R.id.tv_atlas_title);
        // 地图
        addressLayout = findViewById(R.id.linear_address_info);
        addressLayout.setVisibility(View.GONE);
        addressView = (TextView) findViewById(R.id.tv_address_info);
        addressView.setOnClickListener(this);
        // 编辑
        deleteButton = findViewById(R.id.btn_delete);
        shelfButton = (Button) findViewById(R.id.btn_shelf);
        returnButton = findViewById(R.id.btn_return);
        // 留言
        messagesRecycler = (RecyclerView) findViewById(R.id.recycler_messages);
        reviewItems = new ArrayList<ReviewBackBean.Data>();
        reviewAdapter = new ReviewBackAdapter(R.layout.recycler_item_review_back,
                ContentAuditActivity.this);
        reviewAdapter.setLoadMoreView(new MyLoadMoreView());
        messagesRecycler.setLayoutManager(new LinearLayoutManager(this));
        messagesRecycler.addItemDecoration(new SpaceItemDecoration());
        messagesRecycler.setAdapter(reviewAdapter);
    }

    private View addressLayout;
    private TextView addressView;

    /**
     * 设置监听器
     */
    private void setListeners() {
        deleteButton.setOnClickListener(this);
        shelfButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        // 视频
        findViewById(R.id.view_touch).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoTitleView.getVisibility() == View.VISIBLE) {
                            videoTitleView.setVisibility(View.GONE);
                            bottomBarView.setVisibility(View.GONE);
                            playImage.setVisibility(View.GONE);
                        } else {
                            videoTitleView.setVisibility(View.VISIBLE);
                            bottomBarView.setVisibility(View.VISIBLE);
                            playImage.setVisibility(View.VISIBLE);
                            handler.removeCallbacksAndMessages(null);
                            handler.sendEmptyMessageDelayed(1001, 5000);
                        }
                    }
                });
        // 作者信息
        attentionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(ContentAuditActivity.this,
                            PersonalDetailsActivity.class);
                    intent.putExtra("memberid", articleInfo.getData().get(0)
                            .getMember_ID());
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        headImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(ContentAuditActivity.this,
                            PersonalDetailsActivity.class);
                    intent.putExtra("memberid", articleInfo.getData().get(0)
                            .getMember_ID());
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // 分享
        shareImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    UMImage image = new UMImage(ContentAuditActivity.this,
                            articleInfo.getData().get(0).getPicUrl().split("\\|")[0]);
                    UMWeb web = new UMWeb(articleInfo.getData().get(0).getUrl());

                    web.setThumb(image);
                    web.setTitle(articleTitle);
                    if (articleInfo.getData().get(0).getIntroduction().equals("")) {
                        web.setDescription(articleTitle);
                    } else {
                        web.setDescription(articleInfo.getData().get(0)
                                .getIntroduction());
                    }
                    Log.d("分享", articleTitle + articleInfo.getData().get(0).getUrl());
                    new ShareAction(ContentAuditActivity.this)
                            .withMedia(web)
                            .withText(articleTitle)
                            .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                                    SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                            .addButton("umeng_sharebutton_custom",
                                    "umeng_sharebutton_custom", "jubao", "jubao")
                            .addButton("my_fans", "my_fans", "share_fensi",
                                    "share_fensi")
                            .addButton("my_follow", "my_follow",
                                    "share_guanzhu", "share_guanzhu")
                            .setShareboardclickCallback(
                                    new ShareBoardlistener() {

                                        @Override
                                        public void onclick(SnsPlatform platform,
                                                            SHARE_MEDIA media) {
                                            if (platform.mShowWord
                                                    .equals("umeng_sharebutton_custom")) {// 举报
                                                Intent intent = new Intent(
                                                        ContentAuditActivity.this,
                                                        NewWebActivity.class);
                                                intent.putExtra("id", articleId);
                                                startActivity(intent);
                                            } else if (platform.mShowWord
                                                    .equals("my_fans")) {// 粉丝
                                                if (SPUtils.getPrefString(
                                                        getApplicationContext(),
                                                        "USER_ID", "")
                                                        .equals("")) {
                                                    // 判断用户是否登录
                                                    Intent intent = new Intent(
                                                            ContentAuditActivity.this,
                                                            NewLoginActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    if (SPUtils.getPrefString(
                                                            getApplicationContext(),
                                                            "BIT_AUTH",
                                                            "").equals("True")
                                                            || SPUtils
                                                            .getPrefString(
                                                                    getApplicationContext(),
                                                                    "BIT_AUTH",
                                                                    "").equals(
                                                            "1")) {

                                                        Intent intent = new Intent(
                                                                ContentAuditActivity.this,
                                                                MyFansActivity.class);
                                                        intent.putExtra("from",
                                                                "art");
                                                        intent.putExtra("id",
                                                                articleId);
                                                        intent.putExtra(
                                                                "content_title",
                                                                articleInfo.getData()
                                                                        .get(0)
                                                                        .getTitle());
                                                        intent.putExtra("type",
                                                                "0");
                                                        startActivity(intent);
                                                    } else {
                                                        Toast.makeText(
                                                                ContentAuditActivity.this,
                                                                getResources()
                                                                        .getString(
                                                                                R.string.sccount_not_share_fans),
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                }
                                            } else if (platform.mShowWord
                                                    .equals("my_follow")) {// 关注
                                                if (SPUtils.getPrefString(
                                                        getApplicationContext(),
                                                        "USER_ID", "")
                                                        .equals("")) {
                                                    // 判断用户是否登录
                                                    Intent intent = new Intent(
                                                            ContentAuditActivity.this,
                                                            NewLoginActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    if (SPUtils.getPrefString(
                                                            getApplicationContext(),
                                                            "BIT_AUTH",
                                                            "").equals("True")
                                                            || SPUtils
                                                            .getPrefString(
                                                                    getApplicationContext(),
                                                                    "BIT_AUTH",
                                                                    "").equals(
                                                            "1")) {
                                                        Intent intent = new Intent(
                                                                ContentAuditActivity.this,
                                                                MyFollowActivity.class);
                                                        intent.putExtra("from",
                                                                "art");
                                                        intent.putExtra("id",
                                                                articleId);
                                                        intent.putExtra(
                                                                "content_title",
                                                                articleInfo.getData()
                                                                        .get(0)
                                                                        .getTitle());
                                                        intent.putExtra("type",
                                                                "0");
                                                        startActivity(intent);
                                                    } else {
                                                        Toast.makeText(
                                                                ContentAuditActivity.this,
                                                                getResources()
                                                                        .getString(
                                                                                R.string.sccount_not_share_follow),
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                }
                                            } else {
                                                new ShareAction(
                                                        ContentAuditActivity.this)
                                                        .withMedia(web)
                                                        .withText(articleTitle)
                                                        .setPlatform(media)
                                                        .setCallback(
                                                                new UMShareListener() {

                                                                    @Override
                                                                    public void onStart(
                                                                            SHARE_MEDIA shareMedia) {
                                                                        // 每分享一次增加文章的分享次数
                                                                        postShareRecord();
                                                                    }

                                                                    @Override
                                                                    public void onResult(
                                                                            SHARE_MEDIA shareMedia) {

                                                                    }

                                                                    @Override
                                                                    public void onError(
                                                                            SHARE_MEDIA shareMedia,
                                                                            Throwable throwable) {

                                                                    }

                                                                    @Override
                                                                    public void onCancel(
                                                                            SHARE_MEDIA shareMedia) {

                                                                    }
                                                                }).share();
                                            }
                                        }
                                    }).open();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // 设置广告
        playImage.setOnClickListener(this);
        adImage.setOnClickListener(this);
        fullScreenView.setOnClickListener(this);
        adTimeView.setOnClickListener(this);
    }

    /**
     * 分享时记录一次
     */
    private void postShareRecord() {
        RequestParams params = new RequestParams(ContentAuditActivity.this);
        params.put("OP", "Article_Share");
        params.put("Articel_ID", articleId);
        params.put("Member_Id",
                SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        com.zhy.http.okhttp.OkHttpUtils.post()
                .params(params)
                .url(AppConfig.apiUrl)
                .build()
                .execute(new StatusCallBack() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Status response) {
                        handleStatus(response);
                    }

                    public void handleStatus(Status status) {
                        if (null != status && status.getErrorCode().equals("200")) {
                        }
                    }
                });

    }

    /**
     * 加载图片列表
     */
    private void loadBitmaps() {
        bitmaps = new Bitmap[pageImageUrls.length];
        for (int i = 0; i < pageImageUrls.length; i++) {
            Glide.with(getApplicationContext())
                    .load(pageImageUrls[i])
                    .into(new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(Drawable resource,
                                      com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            Message message = new Message();
                            message.obj = resource;
                            message.what = 1;
                            imageLoadHandler.sendMessage(message);
                        }
                    });
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler imageLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (loadedCount == pageImageUrls.length) {
                    showImageDialog();
                } else {
                    bitmaps[loadedCount] = (Bitmap) msg.obj;
                    loadedCount++;
                }
            } else if (msg.what == 0) {
                loadBitmaps();
            }
        }
    };
    private String[] pageImageUrls;
    private Dialog dialog;

    /**
     * 图片对话框
     */
    private void showImageDialog() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate_view = LayoutInflater.from(this).inflate(R.layout.item,
                null);
        imageViewPager = (ViewPager) inflate_view.findViewById(R.id.vp);
        pageIndicatorLayout = (LinearLayout) inflate_view
                .findViewById(R.id.ll_vp);
        indicatorDots = new ImageView[pageImageUrls.length];
        for (int i = 0; i < indicatorDots.length; i++) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(10, 10);
            imageView.setLayoutParams(lp);
            indicatorDots[i] = imageView;
            if (i == 0) {
                indicatorDots[i]
                        .setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                indicatorDots[i]
                        .setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            imageViewPager.addView(imageView, layoutParams);
        }
        pageImages = new ImageView[pageImageUrls.length];
        for (int i = 0; i < pageImages.length; i++) {
            ImageView imageView = new ImageView(this);
            pageImages[i] = imageView;
            imageView.setImageBitmap(bitmaps[i]);
        }

        imageViewPager.setAdapter(new LoopPagerAdapter());
        imageViewPager.setOnPageChangeListener(this);
        imageViewPager.setCurrentItem(pageImages.length * 100);
        Display display = getWindowManager().getDefaultDisplay();
        int dialogWidth = display.getWidth(); // 宽度
        int dialogHeight = display.getHeight(); // 高度
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dialogWidth,
                dialogHeight);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(inflate_view, lp);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.y = 20;
        window.setAttributes(wl);
        dialog.show();
    }


    public void showReturnDialog() {
        // 加载自定义dialog
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = View.inflate(this, R.layout.dialog_content, null);
        returnReasonEdit = (EditText) dialogView.findViewById(R.id.et_nr);//退稿原因输入内容
        returnReasonEdit.setHint(R.string.reason_of_return);
        returnSubmitView = (TextView) dialogView.findViewById(R.id.btn_fb);//提交退稿
        returnSubmitView.setText(R.string.btn_return);
        returnReasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, s.toString());
                if (s.toString().equals("")) {
                    returnSubmitView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_fb_0));
                    returnSubmitView.setOnClickListener(null);
                } else {
                    returnSubmitView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_fb_1));
                    returnSubmitView.setOnClickListener(ContentAuditActivity.this);
                }
            }
        });
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        // 定义一个LayoutParams 用于控制弹出框大小
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(d.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(dialogView, p);
        returnReasonEdit.setFocusable(true);
        returnReasonEdit.setFocusableInTouchMode(true);
        returnReasonEdit.requestFocus();
        // 设置Dialog弹出框 在软件窗口内可以获得焦点
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM); //显示在底部
        WindowManager.LayoutParams lp = window.getAttributes(); //获取对话框当前的参数值
        lp.y = 0; //新位置Y坐标
        window.setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        returnReasonEdit.setFocusableInTouchMode(true);
        returnReasonEdit.requestFocus();
        Log.e("tag1", "" + returnReasonEdit.hasFocus());
        // 0.1秒后显示键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("tag3", "" + returnReasonEdit.hasFocus());
                InputMethodManager inputManager = (InputMethodManager) returnReasonEdit
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(returnReasonEdit, 0);
            }
        }, 100);
        dialog.show();
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                showDeleteDialog();
                break;
            case R.id.btn_fb://提交退稿
                if (returnReasonEdit.getText().toString().length() > 0)
                    submitReturn();
                break;
            case R.id.btn_return:
                showReturnDialog();
                break;
            case R.id.btn_shelf:
                approveArticle(isOnShelf);
                break;
            case R.id.img_full_screen:
                if (isLive) {
                }
                adTimeView.setVisibility(View.GONE);
                break;
            case R.id.tv_ad_time:
                if (SPUtils.getPrefString(getApplicationContext(),
                        "BIT_AUTH", "").equals("True")
                        || SPUtils.getPrefString(getApplicationContext(),
                        "BIT_AUTH", "").equals("1")) {
                    handler.removeMessages(adMessageWhat);
                    adCountdown = 0;
                    adLayout.setVisibility(View.GONE);
                    videoManager.setPlayUri(adVideoUrl);
                    videoManager.startPlayer();
                }
                break;
            case R.id.img_guang_gao:
                startActivity(new Intent(this, ShopGoodsWebActivity.class)
                        .putExtra("WEB_TITLE", "").putExtra("AD_ARTICLE_ID", "")
                        .putExtra("GOODS_SHOP_URL", adUrl + ""));
                break;
            case R.id.img_play:
                if (!isPlaying) {
                    isPlaying = true;
                    playImage
                            .setImageResource(R.drawable.click_video_play_selector);
                    videoManager.onPause();
                    adLayout.setVisibility(View.VISIBLE);
                    adTimeView.setVisibility(View.GONE);
                } else {
                    isPlaying = false;
                    playImage
                            .setImageResource(R.drawable.click_video_pause_selector);
                    videoManager.onResume();
                    adLayout.setVisibility(View.GONE);
                    playImage.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_address_info:
                Intent intent = new Intent(this, GDNavigationActivity.class);
                intent.putExtra(GDNavigationActivity.ADDRESS_EXTRA, addressText);
                intent.putExtra(GDNavigationActivity.ADDRESS_X_EXTRA, addressX);
                intent.putExtra(GDNavigationActivity.ADDRESS_Y_EXTRA, addressY);
                startActivity(intent);
                break;
            case R.id.tv_vote_confirm:
                submitVote();
                break;
            case R.id.tv_activity_confirm:
                submitActivityApply();
                break;
            default:
                break;
        }
    }

    private void submitReturn() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "Reject");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        params.put("ID", articleId + "");
        params.put("Title", articleTitle + "");
        params.put("Member_ID", memberId + "");
        params.put("Remark", returnReasonEdit.getText().toString() + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.rejectApiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("tag", "" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("errorCode").equals("200")) {
                        dialog.dismiss();
                        finish();
                    }
                    ToastUtils.showToast(ContentAuditActivity.this, "" + json.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("tag", "" + error);
            }
        }, ContentAuditActivity.this);
    }


    /**
     * 显示删除对话框
     */
    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_update);
        View sureButton = window.findViewById(R.id.tv_confirm);
        View cancelButton = window.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 删除文章
                deleteArticle();
            }
        });
        dialog.show();
    }

    private void deleteArticle() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "Article_Del");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Articel_ID", articleId);
        params.put("Member_ID", memberId);
        params.put("lang", getResources().getConfiguration().locale.getCountry()
                .equals("CN") ? "zh" : "en");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        com.zhy.http.okhttp.OkHttpUtils.post().url(AppConfig.apiUrl).params(params).build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.showToast(getApplicationContext(), "请求超时，请检查您的网络连接");
                    }

                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("errorCode").equals("200")) {
                                ToastUtils.showToast(getApplicationContext(),
                                        jsonObject.getString("data"));
                                setResult(98132);
                                videoManager.onPause();
                                finish();
                            } else {
                                ToastUtils.showToast(getApplicationContext(),
                                        jsonObject.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 审核文章
     *
     * @param isOnShelf
     */
    private void approveArticle(final boolean isOnShelf) {
        Map<String, String> params = new HashMap<String, String>();
        if (isOnShelf) {
            params.put("OP", "Approve");
        } else {
            params.put("OP", "ApproveCancel");
        }
        params.put("ID", articleId);
        params.put("Title", articleTitle);
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(),
                "USER_ID", ""));
        params.put("Articel_Member_ID", memberId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("lang", getResources().getConfiguration().locale.getCountry()
                .equals("CN") ? "zh" : "en");
        com.zhy.http.okhttp.OkHttpUtils.post().url(AppConfig.apiUrl).params(params).build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                    @Override
                    public void onError(Request request, Exception exception) {
                        Log.e("AuditingActivity", "" + exception.toString());
                        ToastUtils.showToast(getApplicationContext(),
                                "请求超时，请检查您的网络连接");
                    }

                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        Log.e("AuditingActivity", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.getString("errorCode").equals("200")) {
                                ToastUtils.showToast(getApplicationContext(),
                                        jsonObject.getString("data"));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (isOnShelf) {
                            setResult(98133);
                        } else {
                            setResult(98134);
                        }
                        videoManager.onPause();
                        finish();
                    }
                });
    }

    /**
     * 弹出支付方式的对话框
     */
    private void showPayTypePopup(final String id) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.pop_pay_type, null);//导入布局
        View linearViewGroup = view.findViewById(R.id.linear_view_group);
        View alipay = view.findViewById(R.id.tv_pop_alipay);
        View wxpay = view.findViewById(R.id.tv_pop_wxpay);//找到微信支付
        View cancle = view.findViewById(R.id.tv_pop_cancle);//找到取消
        // 添加点击事件
        linearViewGroup.setOnClickListener(this);
        alipay.setOnClickListener(new OnClickListener() {//支付宝支付
            @Override
            public void onClick(View v) {
                payPopup.dismiss();
                requestAliPay(id);
            }
        });
        wxpay.setOnClickListener(new OnClickListener() {//微信支付
            @Override
            public void onClick(View v) {
                payPopup.dismiss();
                //调用微信服务器预下单
                requestWxPay(id);
            }
        });
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopup.dismiss();
            }
        });
        // 显示popwindow
        payPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupParentView = findViewById(R.id.relative_parent);
        // 支付弹出框的父View
        payPopup.showAtLocation(popupParentView, Gravity.BOTTOM, 0, 0);
        // 弹出框的位置在底部，即与手机底部对齐
        payPopup.setOutsideTouchable(true);
        payPopup.setFocusable(false);
    }

    /**
     * 请求微信预下单
     */
    private void requestWxPay(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetWxPayOrderInfo");
        params.put("Article_ID", articleId);
        params.put("ID", id);
        params.put("Member_ID", userId);//用户id: member_ID
        params.put("user_Group_ID", AppConfig.userGroupId + "");
        params.put("Account_ID", AppConfig.accountId + "");
        params.put("lang", getResources().getConfiguration().locale.getCountry()
                .equals("CN") ? "zh" : "en");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        com.zhy.http.okhttp.OkHttpUtils.post().params(params).url(AppConfig.apiUrl).build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("tag", "" + e.toString());
                        ToastUtils.showToast(getApplicationContext(), "请求超时，请检查您的网络连接");
                    }

                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    private void handleResponse(String response) {
                        Log.e("tag", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("errorCode").equals("200")) {
                                WxpayBean wxpayBean = new Gson().fromJson(
                                        response, WxpayBean.class);
                                payWithWechat(wxpayBean);
                            } else {
                                ToastUtils.showToast(
                                        ContentAuditActivity.this,
                                        "" + jsonObject.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 微信支付
     */
    private void payWithWechat(WxpayBean wxpayBean) {
        try {
            PayReq request = new PayReq();
            request.appId = "YOUR_WX_APP_ID";
            request.partnerId = wxpayBean.getData().getPartnerid();//partnerid:
            request.prepayId = wxpayBean.getData().getPrepayid();//prepayId:
            request.packageValue = "Sign=WXPay";
            request.nonceStr = wxpayBean.getData().getNoncestr();//nonceStr:返回的标识符
            request.timeStamp = wxpayBean.getData().getTimeStamp();//timeStamp:时间戳
            String timeStamp = (new Date()).getTime() + "";

            request.sign = wxpayBean.getData().getSign();//sign：签名
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            Log.e("TAG", "getAppid:" + "YOUR_WX_APP_ID");
            // 将该app注册到微信
            api.registerApp("YOUR_WX_APP_ID");
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求支付宝预下单
     */
    private void requestAliPay(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetAliPayOrderInfo");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("ID", id + "");
        params.put("Article_ID", articleId);
        params.put("lang", getResources().getConfiguration().locale.getCountry()
                .equals("CN") ? "zh" : "en");
        params.put("Member_ID", userId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        com.zhy.http.okhttp.OkHttpUtils.post().params(params).url(AppConfig.apiUrl).build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("errorCode").equals("200")) {
                                String orderInfo = jsonObject.getString("data");
                                payWithAlipay(orderInfo);
                            } else {
                                ToastUtils.showToast(
                                        ContentAuditActivity.this,
                                        jsonObject.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo
     */
    private void payWithAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ContentAuditActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = payResultWhat;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private String collectActiveOptions(String activeOptions) {
        for (int i = 0; i < activeTypes.size(); i++) {
            switch (activeTypes.get(i)) {
                case "text":// 文字
                    View textView = activeViews.get(i);
                    EditText optianEdit = (EditText) textView.findViewById(R.id.et_active);
                    TextView textTitlaView = (TextView) textView.findViewById(R.id.tv_active_title);
                    activeOptions += (textTitlaView.getText().toString()
                            + ":" + optianEdit.getText().toString() + "|");
                    break;
                case "radio":
                    // 选择
                    View radioView = activeViews.get(i);
                    TextView radioTitlaView = (TextView) radioView.findViewById(R.id.tv_active_title);
                    String optionStr = activeOptions;
                    optionStr += radioTitlaView.getText().toString() + ":";
                    List<RadioButton> radioButtons = new ArrayList<>();
                    RadioButton rbitem0 = (RadioButton) radioView.findViewById(R.id.rb_item0);
                    RadioButton rbitem1 = (RadioButton) radioView.findViewById(R.id.rb_item1);
                    RadioButton rbitem2 = (RadioButton) radioView.findViewById(R.id.rb_item2);
                    RadioButton rbitem3 = (RadioButton) radioView.findViewById(R.id.rb_item3);
                    RadioButton rbitem4 = (RadioButton) radioView.findViewById(R.id.rb_item4);
                    RadioButton rbitem5 = (RadioButton) radioView.findViewById(R.id.rb_item5);
                    RadioButton rbitem6 = (RadioButton) radioView.findViewById(R.id.rb_item6);
                    RadioButton rbitem7 = (RadioButton) radioView.findViewById(R.id.rb_item7);
                    RadioButton rbitem8 = (RadioButton) radioView.findViewById(R.id.rb_item8);
                    RadioButton rbitem9 = (RadioButton) radioView.findViewById(R.id.rb_item9);
                    radioButtons.add(rbitem0);
                    radioButtons.add(rbitem1);
                    radioButtons.add(rbitem2);
                    radioButtons.add(rbitem3);
                    radioButtons.add(rbitem4);
                    radioButtons.add(rbitem5);
                    radioButtons.add(rbitem6);
                    radioButtons.add(rbitem7);
                    radioButtons.add(rbitem8);
                    radioButtons.add(rbitem9);
                    for (int j = 0; j < radioButtons.size(); j++) {
                        if (radioButtons.get(j).isChecked()) {
                            optionStr += radioButtons.get(j).getText()
                                    .toString() + "|";
                        }
                    }
                    activeOptions = optionStr;
                    break;
                case "checkbox":
                    // 选择
                    View checkboxView = activeViews.get(i);
                    TextView checkboxTitlaView = (TextView) checkboxView.findViewById(R.id.tv_active_title);
                    String checkboxOptionStr = activeOptions;
                    checkboxOptionStr += checkboxTitlaView.getText().toString() + ":";
                    List<CheckBox> checkBoxes = new ArrayList<>();
                    CheckBox cbxitem0 = (CheckBox) checkboxView.findViewById(R.id.cbx_item0);
                    CheckBox cbxitem1 = (CheckBox) checkboxView.findViewById(R.id.cbx_item1);
                    CheckBox cbxitem2 = (CheckBox) checkboxView.findViewById(R.id.cbx_item2);
                    CheckBox cbxitem3 = (CheckBox) checkboxView.findViewById(R.id.cbx_item3);
                    CheckBox cbxitem4 = (CheckBox) checkboxView.findViewById(R.id.cbx_item4);
                    CheckBox cbxitem5 = (CheckBox) checkboxView.findViewById(R.id.cbx_item5);
                    CheckBox cbxitem6 = (CheckBox) checkboxView.findViewById(R.id.cbx_item6);
                    CheckBox cbxitem7 = (CheckBox) checkboxView.findViewById(R.id.cbx_item7);
                    CheckBox cbxitem8 = (CheckBox) checkboxView.findViewById(R.id.cbx_item8);
                    CheckBox cbxitem9 = (CheckBox) checkboxView.findViewById(R.id.cbx_item9);
                    checkBoxes.clear();
                    checkBoxes.add(cbxitem0);
                    checkBoxes.add(cbxitem1);
                    checkBoxes.add(cbxitem2);
                    checkBoxes.add(cbxitem3);
                    checkBoxes.add(cbxitem4);
                    checkBoxes.add(cbxitem5);
                    checkBoxes.add(cbxitem6);
                    checkBoxes.add(cbxitem7);
                    checkBoxes.add(cbxitem8);
                    checkBoxes.add(cbxitem9);
                    for (int j = 0; j < checkBoxes.size(); j++) {
                        if (checkBoxes.get(j).isChecked()) {
                            checkboxOptionStr += checkBoxes.get(j).getText().toString() + "、";
                        }
                    }
                    activeOptions = checkboxOptionStr.substring(0, checkboxOptionStr.length() - 1) + "|";
                    break;
                case "feeOption":
                    // 费用
                    View lastView = activeViews.get(i);
                    List<RadioButton> nameButtons = new ArrayList<>();
                    List<TextView> priceTextViews = new ArrayList<>();
                    nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name0));
                    nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name1));
                    nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name2));
                    nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name3));
                    nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name4));
                    nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name5));
                    nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name6));
                    nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name7));
                    nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name8));
                    nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name9));
                    priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money0));
                    priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money1));
                    priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money2));
                    priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money3));
                    priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money4));
                    priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money5));
                    priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money6));
                    priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money7));
                    priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money8));
                    priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money9));

                    for (int j = 0; j < nameButtons.size(); j++) {
                        if (nameButtons.get(j).isChecked()) {
                            feeName = nameButtons.get(j).getText().toString();
                            feeMoney = priceTextViews.get(j).getText().toString().split("\\￥")[0];
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return activeOptions.length() == 0 ? "" : activeOptions.substring(0, activeOptions.length() - 1);
    }

    /**
     * 提交活动报名
     */
    private void submitActivityApply() {
        String optinsStr = "";
        optinsStr = collectActiveOptions(optinsStr);
        if (null != costs && !costs.equals("")) {
            if (null == feeName || feeName.equals("")) {
                ToastUtils.showToast(this, getString(R.string.please_fee_type));
                return;
            }
        }
        if (activityNameEdit.getText() != null
                && activityPhoneEdit.getText() != null) {
            RequestParams params = new RequestParams(this);
            params.put("OP", "Apply");
            params.put("Article_ID", articleId);
            params.put("NickName",
                    activityNameEdit.getText().toString());
            params.put("Mobile",
                    activityPhoneEdit.getText().toString());
            params.put("otherParameter", optinsStr);
            params.put("bit_create_group",
                    bitCreateGroup);
            params.put("Member_ID",
                    SPUtils.getPrefString(getApplicationContext(),
                            "USER_ID", ""));
            params.put("CostsName", feeName);
            params.put("CostsMoney", feeMoney);
            com.zhy.http.okhttp.OkHttpUtils.post().params(params).url(AppConfig.apiUrl).build()
                    .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            handleResponse(response);
                        }

                        public void handleResponse(String response) {
                            Log.e(TAG, "" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("errorCode")
                                        .equals("200")) {
                                    ToastUtils
                                            .showToast(
                                                    ContentAuditActivity.this,
                                                    jsonObject
                                                            .getString("data"));
                                    if (costs.length() > 0) {
                                        showPayTypePopup(jsonObject
                                                .getString("ID"));
                                    } else {
                                        startActivity(getIntent());
                                        videoManager.onPause();
                                        finish();
                                    }
                                } else {
                                    ToastUtils
                                            .showToast(
                                                    ContentAuditActivity.this,
                                                    jsonObject
                                                            .getString("data"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position % pageImages.length);
    }

    public class LoopPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(View v, int position, Object object) {
            ((ViewPager) v).removeView(pageImages[position % pageImages.length]);
        }

        @Override
        public Object instantiateItem(View v, int position) {
            ((ViewPager) v).addView(pageImages[position % pageImages.length],
                    0);
            return pageImages[position % pageImages.length];
        }
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicatorDots.length; i++) {
            if (i == position) {
                indicatorDots[i]
                        .setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                indicatorDots[i]
                        .setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    String memberId;

    /**
     * 获取文章的信息
     */
    private void loadArticleInfo() {
        RequestParams params = new RequestParams(ContentAuditActivity.this);
        params.put("OP", "GetArticlInfo");
        params.put("ID", articleId);
        params.put("Member_ID",
                SPUtils.getPrefString(getApplicationContext(),
                        "USER_ID", ""));
        com.zhy.http.okhttp.OkHttpUtils.post()
                .params(params)
                .url(AppConfig.apiUrl)
                .build()
                .execute(new ArticleInfoCallBack() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.showToast(getApplicationContext(), "请求超时，请检查您的网络连接");
                    }

                    @Override
                    public void onResponse(ZXInfo response) {
                        handleInfo(response);
                    }

                    public void handleInfo(ZXInfo info) {
                        if (null != info) {
                            try {

                                articleInfo = info;
                                ZXInfo.Data articleItem = articleInfo
                                        .getData().get(0);
                                articleTitle = articleItem.getTitle();
                                memberId = articleItem.getMember_ID();

                                contentType = articleItem.getInt_type() + "";// 文章的类型
                                if (contentType.equals("3")) {// 跳转到商品网页
                                    startActivity(new Intent(
                                            ContentAuditActivity.this,
                                            ShopGoodsWebActivity.class)
                                            .putExtra("WEB_TITLE", "")
                                            .putExtra("AD_ARTICLE_ID",
                                                    articleItem.getID() + "")
                                            .putExtra("GOODS_SHOP_URL",
                                                    articleItem.getUrl() + ""));
                                    overridePendingTransition(R.anim.fade,
                                            R.anim.hold);
                                    videoManager.onPause();
                                    finish();
                                } else {
                                    videoUrl = articleItem.getVodUrl();
                                    picUrl = articleItem.getPicUrl().split(
                                            "\\|")[0];
                                    videoTitle = articleItem.getTitle();
                                    try {
                                        initActivityInfo(info);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    initContent();
                                    webView.loadDataWithBaseURL("about:blank",
                                            linkifyHtml(info.getData().get(0)
                                                    .getDescription()),
                                            "text/html", "utf-8", null);
                                    Log.d("网页",
                                            ""
                                                    + info.getData().get(0)
                                                    .getDescription());
                                    if (contentType.equals("7")) {
                                        webView.loadDataWithBaseURL(
                                                "about:blank",
                                                linkifyHtml(info.getData()
                                                        .get(0).getDescription()),
                                                "text/html", "utf-8", null);
                                    }

                                    if (null != info.getData().get(0)
                                            .getLable()
                                            && !info.getData().get(0).getLable()
                                            .equals("")) {
                                        final String[] labelArray = info.getData()
                                                .get(0).getLable().split(",");
                                        for (int i = 0; i < labelArray.length; i++) {
                                            TextView textView = new TextView(
                                                    ContentAuditActivity.this);
                                            textView.setText(labelArray[i]);
                                            textView.setTextColor(getResources()
                                                    .getColor(R.color.gray));
                                            textView.setBackgroundResource(R.drawable.btn_shape_bq);
                                            final int finalIndex = i;
                                            textView.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    startActivity(new Intent(
                                                            ContentAuditActivity.this,
                                                            MySearchResultActivity.class)
                                                            .putExtra(
                                                                    "keyword",
                                                                    ""
                                                                            + labelArray[finalIndex]));
                                                }
                                            });
                                            textView.setPadding(30, 10, 30, 10);
                                            labelLayout.addView(textView);
                                        }
                                    }
                                    timeView.setText(TimeFormatUtils
                                            .getDate(
                                                    getApplicationContext(),
                                                    articleItem.getPubDate()
                                                            .replace("-", "/")
                                            )
                                    );
                                    // 显示作者的名称
                                    GlideUtils.loadHead(ContentAuditActivity.this, articleItem.getHeadimgurl(), headImage);
                                    String author = articleItem.getName();
                                    String headImageUrl = articleItem.getHeadimgurl();
                                    authorView.setText(author);
                                    GlideUtils.loadHead(ContentAuditActivity.this, headImageUrl, secondHeadImage);
                                    userNameView.setText(articleItem.getName());

                                    titleView.setText(articleTitle);
                                    if (articleItem.getIsPraise() == 1) {
                                        Drawable drawable = getResources()
                                                .getDrawable(R.drawable.lx_dzz);// 判断显示点赞按钮的图标
                                        drawable.setBounds(0, 0,
                                                drawable.getMinimumWidth(), drawable
                                                        .getMinimumHeight());

                                    }
                                    if (articleItem.getIsAttention() == 1) {
                                        Drawable drawable = getResources()
                                                .getDrawable(R.drawable.lx_s11c);// 判断关注按钮的图标
                                        drawable.setBounds(0, 0,
                                                drawable.getMinimumWidth(), drawable
                                                        .getMinimumHeight());

                                    }
                                    Log.d("网页", ""
                                            + info.getData().get(0)
                                            .getDescription());
                                    formatDescription(info.getData().get(0)
                                            .getDescription());
                                    addressText = articleItem.getAddress();
                                    addressX = articleItem.getAddress_X() + "";
                                    addressY = articleItem.getAddress_Y() + "";
                                    if (addressText != null
                                            && addressText.length() > 0) {
                                        // 显示地址的位置
                                        addressView.setText(addressText);
                                        addressLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        addressLayout.setVisibility(View.GONE);
                                    }

                                    if (info.getData().get(0).getInt_type() == 9) {
                                        loadAdInfo();
                                        videoLayout.setVisibility(View.VISIBLE);
                                        adVideoUrl = "" + info.getData().get(0)
                                                .getOtherParameter().split("\\|", -1)[0];
                                        getWindow().addFlags(
                                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    } else {
                                        videoLayout.setVisibility(View.GONE);
                                    }
                                    if (info.getData().get(0).getInt_type() == 10) {
                                        // 直播
                                        if (info.getData().get(0).getIsLive()
                                                .equals("1")) {
                                            isLive = true;
                                            loadAdInfo();
                                            videoLayout
                                                    .setVisibility(View.VISIBLE);
                                            adVideoUrl = info.getData().get(0)
                                                    .getVodUrl().split("\\|")[0];
                                            getWindow()
                                                    .addFlags(
                                                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                            // 请求评论数据
                                            currentPage = 1;
                                            loadingView.setVisibility(View.GONE);
                                            loadReviewList();
                                        } else {
                                            loadingView.setVisibility(View.GONE);
                                            // 回放
                                            // 加载评论数据
                                            currentPage = 1;
                                            loadReviewList();
                                            if (!contentType.equals("2")) {
                                                videoLayout
                                                        .setVisibility(View.GONE);
                                                videoContainer
                                                        .setVisibility(View.VISIBLE);
                                                String vodUrl = "";
                                                for (int i = 0; i < videoUrl
                                                        .split("\\|").length; i++) {
                                                    if (videoUrl.split("\\|")[i]
                                                            .contains("m3u8")) {
                                                        vodUrl = videoUrl
                                                                .split("\\|")[i];
                                                    }
                                                }
                                                videoPlayer.setUp(vodUrl, videoTitle);
                                                videoPlayer.setFromReview();
                                                videoPlayer.ivStart
                                                        .callOnClick();
                                                GlideUtils.loadPic(
                                                        ContentAuditActivity.this,
                                                        picUrl,
                                                        videoPlayer.ivThumb);

                                            }
                                        }
                                    }
                                    videoTitleView.setText(""
                                            + info.getData().get(0).getTitle());
                                }
                            } catch (Resources.NotFoundException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToast(ContentAuditActivity.this,
                                    getString(R.string.no_zx_info));
                        }
                    }
                });
    }

    private void loadAdInfo() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetTvAdv");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        params.put("ClearCache", "1");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                Log.e("tag", "" + json);
                try {
                    GuangGaoBean bean = new Gson().fromJson(json, GuangGaoBean.class);
                    adPicUrl = bean.getData().get(0).getPicUrl().split("\\&")[0] + "&width=800&height=450";
                    GlideUtils.loadPic(ContentAuditActivity.this, adPicUrl, adImage);
                    adUrl = bean.getData().get(0).getUrl_app().split("\\|")[0];
                    adCountdown = Integer.valueOf(bean.getData().get(0).getOtherParameter());
                    adLayout.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(adMessageWhat);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    videoManager.setPlayUri(adVideoUrl);
                    videoManager.startPlayer();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("tag", "" + error);
                videoManager.setPlayUri(adVideoUrl);
                videoManager.startPlayer();
            }
        }, this);
    }

    /***
     * HTML文本替换，给HTML文字中的电话号码和网址加超链接，并让图片宽度自适应
     *
     * @param html
     *            原始HTML文本
     * @return 已加链接的HTML文本
     */
    protected String linkifyHtml(String html) {
        Document doc = Jsoup.parse(html.replace(TAG_OPEN, "").replace(TAG_CLOSE, ""));
        Elements phoneElements = doc.getElementsByTag("img");
        Element rootElement = doc.body();

        Iterator<Element> gIterator = rootElement.getAllElements().iterator();
        while (gIterator.hasNext()) {
            Element gElement = gIterator.next();
            if (gElement == rootElement) {
                continue;
            }
            Iterator<TextNode> jIterator = gElement.textNodes().iterator();
            while (jIterator.hasNext()) {
                TextNode t = jIterator.next();
                linkifyPhones(t);
                linkifyUrls(t);
            }
        }
        for (TextNode t : rootElement.textNodes()) {
            Log.d("textNode.getWholeText()", t.getWholeText());
            linkifyPhones(t);
            linkifyUrls(t);

        }

        for (Element img : phoneElements) {
            img.attr("width", "100%").attr("height", "auto");
        }

        return doc.toString().replace(TAG_OPEN, "<").replace(TAG_CLOSE, ">");
    }

    // 链接标签的占位符，序列化后再还原为尖括号
    private static final String TAG_OPEN = "\u0001";
    private static final String TAG_CLOSE = "\u0002";

    /**
     * 为网址加链接
     *
     * @param t
     */
    private void linkifyUrls(TextNode t) {
        String text = t.getWholeText();
        Pattern p = Pattern.compile("(((ht|f)tp(s?))\\://)?(www.|[a-zA-Z].)[a-zA-Z0-9\\-\\.]+\\.(com|edu|gov|mil|net|org|biz|info|name|museum|us|ca|uk)(\\:[0-9]+)*(/($|[a-zA-Z0-9\\.\\,\\;\\?\\'\\\\\\+&amp;%\\$#\\=~_\\-]+))*$");
        Matcher m = p.matcher(text);

        while (m.find()) {
            t.text(t.getWholeText().replace(m.group(), TAG_OPEN + "a href=\"url:"
                    + m.group() + "\"" + TAG_CLOSE + m.group() + TAG_OPEN + "/a" + TAG_CLOSE));
        }
    }

    /**
     * 为电话号码加链接
     */
    private void linkifyPhones(TextNode t) {
        String text = t.getWholeText();
        Pattern p = Pattern.compile("\\d{3}-\\d{8}|\\d{4}-\\d{7}|\\d{11}|\\d{7}");
        Matcher m = p.matcher(text);

        if (m.find()) {
            t.text(m.replaceAll(TAG_OPEN + "a href=\"tel:"
                    + "$0" + "\"" + TAG_CLOSE + "$0" + TAG_OPEN + "/a" + TAG_CLOSE));
        }

    }

    /**
     * 解析描述中的图片，返回整理后的HTML
     */
    private String formatDescription(String htmlSrc) {
        String formatDescription = "";
        try {
            Document doc = Jsoup.parse(htmlSrc);

            Elements ele = doc.getElementsByTag("img");
            String str = "";
            for (Element e : ele) {
                str = e.attr("src").toString();
            }

            Log.d("VACK", str.split("src=\"")[1].split("\" title")[0]);
            formatDescription = doc.toString();
        } catch (Exception ex) {

        }
        return formatDescription;
    }

    // 文章类型
    String contentType;

    /**
     * 当拒绝时，关闭页面
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(ContentAuditActivity.this, "拒绝权限将无法使用程序",
                            Toast.LENGTH_SHORT).show();
                    videoManager.onPause();
                    finish();
                }
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoManager.onDestroy();
    }

    String videoUrl, url;

    @Override
    public void onBackPressed() {
        videoPlayer.setState(5);
        String fromSplash = getIntent().getStringExtra("fromsplash");
        Log.d("跳转", "--->" + fromSplash);
        if (fromSplash != null && !fromSplash.equals("")) {
            startActivity(new Intent(ContentAuditActivity.this,
                    NewMainActivity.class));
        }
        if (null != getIntent()
                && getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
            startActivity(new Intent(ContentAuditActivity.this,
                    NewMainActivity.class));
        }
        super.onBackPressed();
    }

    private LinearLayout imageDesLayout;
    private RecyclerView imageDesRecycler;
    private LinearLayoutManager imageDesLayoutManager;
    private String[] imageUrls, imageTexts;
    private TextView atlasTitleView;

    private View voteParentView;
    private int isVote;
    public static int voteType;// 最多可选的数量
    private TextView voteTitleView;
    private NoScrollGridView voteGridView;
    private ArrayList<Object> voteItems;
    private VoteOptionAdapter voteAdapter;
    private LinearLayout activityLayout;
    private TextView activityStartView, activityEndView, activityAddressView,
            activityOverView;
    LikeHeadAdapter votePeopleAdapter;
    ArrayList<String> avatarUrls;

    private void initVoteView() {
        voteParentView = findViewById(R.id.linear_vote_parent);
        voteTitleView = (TextView) findViewById(R.id.tv_vote_title);
        voteGridView = (NoScrollGridView) findViewById(R.id.grid_vote_list);
        voteDeadlineView = (TextView) findViewById(R.id.tv_vote_deadline);
        voteConfirmButton = (TextView) findViewById(R.id.tv_vote_confirm);
        voteConfirmButton.setOnClickListener(this);
        totalVoteView = (TextView) findViewById(R.id.tv_total_vote);
        voteItems = new ArrayList<>();
        voteAdapter = new VoteOptionAdapter(this, voteItems);
        voteGridView.setAdapter(voteAdapter);
        voteNumLayout = findViewById(R.id.ll_vote_num);
        voteListView = (HorizontalListView) findViewById(R.id.listview_vote_list);
        voteListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                startActivity(new Intent(ContentAuditActivity.this,
                        VotePeopleActivity.class).putExtra("articleId", articleId));
            }
        });
        voteNumLayout.setVisibility(View.GONE);
        loadVoteDetail();
    }

    /**
     * 获取投票的细节
     */
    private void loadVoteDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetArticlVoteInfo");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("ID", articleId);
        params.put("Member_ID", userId);
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        com.zhy.http.okhttp.OkHttpUtils.post().url(AppConfig.apiUrl).params(params).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                try {
                    Log.e(TAG, "" + response);
                    VoteDetailBean bean = new Gson().fromJson(response, VoteDetailBean.class);
                    if (bean.getErrorCode().equals("200")) {
                        voteParentView.setVisibility(View.VISIBLE);
                        isVote = bean.getData().get(0).getIsVote();
                        voteTitleView.setText(bean.getData().get(0).getTitle());
                        voteDeadlineView
                                .setText(getResources().getText(R.string.toupiaojiangyu)
                                        + bean.getData().get(0)
                                        .getPubDate_AD_last() + getResources().getText(R.string.end));
                        isRegistered = bean.getData().get(0).getVote_bit_Registered()
                                .equals("true");
                        if (isVote == 0) {
                            voteType = bean.getData().get(0).getVote_type();
                            loadVoteItems();
                        } else {
                            loadVoteResult();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载投票结果
     */
    private void loadVoteResult() {
        if (isRegistered) {
            voteNumLayout.setVisibility(View.VISIBLE);
            loadVoteMembers();
        }
        voteConfirmButton.setOnClickListener(null);

        voteConfirmButton.setBackground(getResources().getDrawable(
                R.drawable.btn_shape_bq));
        voteConfirmButton.setTextColor(getResources().getColor(R.color.gray));
        voteConfirmButton.setText(getResources().getText(R.string.yiyitoupiao));

        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetVoteResult");
        params.put("Articel_ID", articleId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        com.zhy.http.okhttp.OkHttpUtils.post().url(AppConfig.apiUrl).params(params).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                Log.e(TAG, response);
                try {
                    VoteResultBean bean = new Gson().fromJson(response, VoteResultBean.class);
                    voteItems.clear();
                    voteItems.addAll(bean.getData());
                    voteAdapter.notifyDataSetChanged();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载参与投票的人员
     */
    private void loadVoteMembers() {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetVoteMembers");
        params.put("Articel_ID", articleId + "");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        com.zhy.http.okhttp.OkHttpUtils.post().url(AppConfig.apiUrl).params(params).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e(TAG, "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("errorCode").equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        totalVoteView.setText(jsonArray.length()
                                + getString(R.string.people_have_voted));
                        avatarUrls = new ArrayList<>();
                        votePeopleAdapter = new LikeHeadAdapter(
                                getApplicationContext(), avatarUrls,
                                R.layout.listview_item_dz);
                        for (int i = 0; i < jsonArray.length(); i++
                                ) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            avatarUrls.add(item.getString("headimgurl"));
                        }
                        voteListView.setAdapter(votePeopleAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取投票选项
     */
    private void loadVoteItems() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetVoteItems");
        params.put("Articel_ID", articleId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        com.zhy.http.okhttp.OkHttpUtils.post().url(AppConfig.apiUrl).params(params).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                try {
                    Log.e(TAG, response);
                    VoteItemBean bean = new Gson().fromJson(response,
                            VoteItemBean.class);
                    voteItems.clear();
                    voteItems.addAll(bean.getData());
                    voteAdapter.notifyDataSetChanged();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化活动报名的数据
     */
    private void initActivityInfo(ZXInfo info) {
        activityLayout = (LinearLayout) findViewById(R.id.linear_activity);
        activityStartView = (TextView) findViewById(R.id.tv_activity_start);
        activityEndView = (TextView) findViewById(R.id.tv_activity_end);
        activityAddressView = (TextView) findViewById(R.id.tv_activity_address);
        activityOverView = (TextView) findViewById(R.id.tv_activity_over);
        activityConfirmView = (TextView) findViewById(R.id.tv_activity_confirm);
        activityConfirmView.setOnClickListener(this);
        activityNameEdit = (EditText) findViewById(R.id.et_activity_name);
        activityPhoneEdit = (EditText) findViewById(R.id.et_activity_phone_num);
        activeOptionsLayout = (LinearLayout) findViewById(R.id.linear_rb_tx_cbx);
        enrollListView = (HorizontalListView) findViewById(R.id.listview_bm_list);
        enrollCountView = (TextView) findViewById(R.id.tv_bm_total_num);
        enrollAvatarUrls = new ArrayList<>();
        enrollAdapter = new LikeHeadAdapter(this, enrollAvatarUrls,
                R.layout.listview_item_dz);
        enrollListView.setAdapter(enrollAdapter);
        if (contentType.equals("5")) {// 活动
            loadApplyResult();
        }
        activityInfo = info;// 文章信息
        activityStartView.setText(info.getData().get(0)
                .getPubDate_AD_begin());
        activityEndView.setText(info.getData().get(0)
                .getPubDate_AD_last());
        activityAddressView.setText(info.getData().get(0)
                .getAddress());
        activityOverView.setText(info.getData().get(0)
                .getPubDate_AD_last());
        // 7是图集
        if (info.getData().get(0).getInt_type() == 7) {
            imageDesRecycler.setNestedScrollingEnabled(false);
            imageUrls = info.getData().get(0).getPicArr().split("\\|");
            imageTexts = info.getData().get(0).getPicArr_Text().split("\\|");
            Log.d("描述imag:", imageUrls[0] + "");
            Log.d("描述imag:", imageUrls.length + "");
            Log.d("描述imag:", imageTexts.length + "");
            imageDesRecycler.setAdapter(new ImageDescAdapter());
            atlasTitleView.setText(info.getData().get(0).getTitle());
        }
        if (contentType.equals("5")) {// 活动
            activityLayout.setVisibility(View.VISIBLE);
            activityInfo = info;// 文章信息
            ZXInfo.Data articleItem = info.getData().get(0);
            activityStartView.setText(info.getData().get(0)
                    .getPubDate_AD_begin());
            activityEndView.setText(info.getData().get(0)
                    .getPubDate_AD_last());
            activityAddressView.setText(info.getData().get(0)
                    .getAddress());
            activityOverView.setText(info.getData().get(0)
                    .getPubDate_AD_last());
            String[] optionStr = articleItem.getOtherParameter()
                    .replace(" ", "").split("\\|");
            for (String anOptionStr : optionStr) {
                activeRawOptions.add(anOptionStr);
            }
            // 费用
            costs = activityInfo.getData().get(0).getCosts();
            // 构建活动报名选项
            buildActiveOptions();
        }
    }

    /**
     * 报名列表
     */
    private void loadApplyResult() {
        RequestParams params = new RequestParams(ContentAuditActivity.this);
        params.put("OP", "GetApplyResult");
        params.put("Articel_ID", articleId);
        com.zhy.http.okhttp.OkHttpUtils
                .post()
                .params(params)
                .url(AppConfig.apiUrl)
                .build()
                .execute(new ApplyCallback() {

                    @Override
                    public void onResponse(Object o) {
                        handleResponse((ApplyResponse) o);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                    }

                    @Override
                    public void handleResponse(ApplyResponse response) {
                        super.handleResponse(response);
                        try {
                            Log.d("活动结果", response.getData().size() + "");
                            if (response.getErrorCode().equals("200")) {
                                enrollAvatarUrls.clear();
                                for (int i = 0; i < response.getData()
                                        .size(); i++) {
                                    enrollAvatarUrls
                                            .add(response.getData().get(i)
                                                    .getHeadImgUrl() + "");
                                }
                                enrollAdapter.notifyDataSetChanged();
                                enrollCountView.setVisibility(View.VISIBLE);
                                enrollCountView.setText(enrollAvatarUrls
                                        .size()
                                        + getString(R.string.people_have_bm));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    private void buildActiveOptions() {
        try {
            for (int i = 0; i < activeRawOptions.size(); i++) {
                List<RadioButton> radioButtons = new ArrayList<>();
                List<CheckBox> checkBoxes = new ArrayList<>();
                String type = activeRawOptions.get(i);
                if (type.length() > 0) {
                    String tempStr = type.split("\\:")[0].trim();
                    String optionValue = type.split("\\:")[1];

                    switch (tempStr) {
                        case "text":
                            // 输入框
                            View textView = LayoutInflater.from(this).inflate(
                                    R.layout.grid_item_active_text, null);
                            EditText optianEdit = (EditText) textView
                                    .findViewById(R.id.et_active);
                            TextView optionTitleView = (TextView) textView
                                    .findViewById(R.id.tv_active_title);
                            optianEdit.setVisibility(View.VISIBLE);
                            optionTitleView.setText(optionValue.split("\\:")[0]);
                            activeTypes.add("text");
                            activeViews.add(textView);
                            activeOptionsLayout.addView(textView);
                            break;
                        case "radio":
                            // 选择
                            View radioView = LayoutInflater.from(this).inflate(
                                    R.layout.grid_item_active_radio, null);
                            RadioButton rbitem0 = (RadioButton) radioView
                                    .findViewById(R.id.rb_item0);
                            RadioButton rbitem1 = (RadioButton) radioView
                                    .findViewById(R.id.rb_item1);
                            RadioButton rbitem2 = (RadioButton) radioView
                                    .findViewById(R.id.rb_item2);
                            RadioButton rbitem3 = (RadioButton) radioView
                                    .findViewById(R.id.rb_item3);
                            RadioButton rbitem4 = (RadioButton) radioView
                                    .findViewById(R.id.rb_item4);
                            RadioButton rbitem5 = (RadioButton) radioView
                                    .findViewById(R.id.rb_item5);
                            RadioButton rbitem6 = (RadioButton) radioView
                                    .findViewById(R.id.rb_item6);
                            RadioButton rbitem7 = (RadioButton) radioView
                                    .findViewById(R.id.rb_item7);
                            RadioButton rbitem8 = (RadioButton) radioView
                                    .findViewById(R.id.rb_item8);
                            RadioButton rbitem9 = (RadioButton) radioView
                                    .findViewById(R.id.rb_item9);
                            radioButtons.add(rbitem0);
                            radioButtons.add(rbitem1);
                            radioButtons.add(rbitem2);
                            radioButtons.add(rbitem3);
                            radioButtons.add(rbitem4);
                            radioButtons.add(rbitem5);
                            radioButtons.add(rbitem6);
                            radioButtons.add(rbitem7);
                            radioButtons.add(rbitem8);
                            radioButtons.add(rbitem9);
                            TextView radioTitleView = (TextView) radioView
                                    .findViewById(R.id.tv_active_title);
                            RadioGroup radioGroup = (RadioGroup) radioView
                                    .findViewById(R.id.rg_active_option);
                            String titleStr = optionValue.split("\\>")[0];
                            String contentStr = optionValue.split("\\>")[1];
                            String[] itemArray = contentStr.split("\\、");
                            radioTitleView.setText(titleStr);
                            radioGroup.setVisibility(View.VISIBLE);
                            for (int j = 0; j < itemArray.length; j++) {
                                radioButtons.get(j).setVisibility(View.VISIBLE);
                                radioButtons.get(j).setText(itemArray[j]);
                            }
                            activeOptionsLayout.addView(radioView);
                            activeTypes.add("radio");
                            activeViews.add(radioView);
                            break;
                        case "checkbox":
                            // 选择
                            View checkboxView = LayoutInflater.from(this).inflate(
                                    R.layout.grid_item_active_checkbox, null);
                            CheckBox cbxitem0 = (CheckBox) checkboxView
                                    .findViewById(R.id.cbx_item0);
                            CheckBox cbxitem1 = (CheckBox) checkboxView
                                    .findViewById(R.id.cbx_item1);
                            CheckBox cbxitem2 = (CheckBox) checkboxView
                                    .findViewById(R.id.cbx_item2);
                            CheckBox cbxitem3 = (CheckBox) checkboxView
                                    .findViewById(R.id.cbx_item3);
                            CheckBox cbxitem4 = (CheckBox) checkboxView
                                    .findViewById(R.id.cbx_item4);
                            CheckBox cbxitem5 = (CheckBox) checkboxView
                                    .findViewById(R.id.cbx_item5);
                            CheckBox cbxitem6 = (CheckBox) checkboxView
                                    .findViewById(R.id.cbx_item6);
                            CheckBox cbxitem7 = (CheckBox) checkboxView
                                    .findViewById(R.id.cbx_item7);
                            CheckBox cbxitem8 = (CheckBox) checkboxView
                                    .findViewById(R.id.cbx_item8);
                            CheckBox cbxitem9 = (CheckBox) checkboxView
                                    .findViewById(R.id.cbx_item9);
                            checkBoxes.add(cbxitem0);
                            checkBoxes.add(cbxitem1);
                            checkBoxes.add(cbxitem2);
                            checkBoxes.add(cbxitem3);
                            checkBoxes.add(cbxitem4);
                            checkBoxes.add(cbxitem5);
                            checkBoxes.add(cbxitem6);
                            checkBoxes.add(cbxitem7);
                            checkBoxes.add(cbxitem8);
                            checkBoxes.add(cbxitem9);
                            TextView checkboxTitleView = (TextView) checkboxView
                                    .findViewById(R.id.tv_active_title);
                            LinearLayout checkboxButtonLayout = (LinearLayout) checkboxView
                                    .findViewById(R.id.linear_active_cbx);
                            String checkboxTitleStr = optionValue.split("\\>")[0];
                            String checkboxContentStr = optionValue.split("\\>")[1];
                            String[] checkboxItemArray = checkboxContentStr
                                    .split("\\、");
                            checkboxTitleView.setText(checkboxTitleStr);
                            checkboxButtonLayout.setVisibility(View.VISIBLE);
                            for (int j = 0; j < checkboxItemArray.length; j++) {
                                checkBoxes.get(j).setVisibility(View.VISIBLE);
                                checkBoxes.get(j).setText(checkboxItemArray[j]);
                            }
                            activeTypes.add("checkbox");
                            activeViews.add(checkboxView);
                            activeOptionsLayout.addView(checkboxView);
                            break;
                        default:
                            break;
                    }
                }
            }
            // 判断是否需要添加费用选择
            if (costs.length() > 0) {
                final List<RadioButton> nameButtons = new ArrayList<>();
                List<TextView> priceTextViews = new ArrayList<>();
                List<TextView> limitTextViews = new ArrayList<>();
                View lastView = LayoutInflater.from(this).inflate(
                        R.layout.grid_item_active_fee, null);
                nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name0));
                nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name1));
                nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name2));
                nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name3));
                nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name4));
                nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name5));
                nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name6));
                nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name7));
                nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name8));
                nameButtons.add((RadioButton) lastView.findViewById(R.id.rb_name9));
                priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money0));
                priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money1));
                priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money2));
                priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money3));
                priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money4));
                priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money5));
                priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money6));
                priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money7));
                priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money8));
                priceTextViews.add((TextView) lastView.findViewById(R.id.tv_money9));
                limitTextViews.add((TextView) lastView.findViewById(R.id.tv_limit0));
                limitTextViews.add((TextView) lastView.findViewById(R.id.tv_limit1));
                limitTextViews.add((TextView) lastView.findViewById(R.id.tv_limit2));
                limitTextViews.add((TextView) lastView.findViewById(R.id.tv_limit3));
                limitTextViews.add((TextView) lastView.findViewById(R.id.tv_limit4));
                limitTextViews.add((TextView) lastView.findViewById(R.id.tv_limit5));
                limitTextViews.add((TextView) lastView.findViewById(R.id.tv_limit6));
                limitTextViews.add((TextView) lastView.findViewById(R.id.tv_limit7));
                limitTextViews.add((TextView) lastView.findViewById(R.id.tv_limit8));
                limitTextViews.add((TextView) lastView.findViewById(R.id.tv_limit9));
                String[] optionArray = costs.split("\\|");
                for (int j = 0; j < optionArray.length; j++) {
                    String itemStr = optionArray[j];// 获取单个费用
                    String itemName = itemStr.split("\\:")[0];
                    String itemPrice = itemStr.substring(
                            itemStr.indexOf(":") + 1, itemStr.indexOf("、"));
                    String itemLimit = itemStr.split("\\、")[1];
                    nameButtons.get(j).setText(itemName);
                    nameButtons.get(j).setVisibility(View.VISIBLE);
                    priceTextViews.get(j).setText(itemPrice + "￥");
                    priceTextViews.get(j).setVisibility(View.VISIBLE);
                    if (itemLimit.equals("0")) {
                        limitTextViews.get(j).setText(R.string.number_no_limit);
                    } else {
                        limitTextViews.get(j).setText(
                                getString(R.string.number_limit_hint_0)
                                        + itemLimit
                                        + getString(R.string.number_limit_hint_1));
                    }
                    limitTextViews.get(j).setVisibility(View.VISIBLE);
                }
                for (int j = 0; j < nameButtons.size(); j++) {
                    final int finalIndex = j;
                    nameButtons.get(j).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int k = 0; k < nameButtons.size(); k++) {
                                nameButtons.get(k).setChecked(false);
                            }
                            nameButtons.get(finalIndex).setChecked(true);
                        }
                    });
                }
                activeTypes.add("feeOption");
                activeViews.add(lastView);
                activeOptionsLayout.addView(lastView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    String feeName = "", feeMoney = "";

    /**
     * 提交投票
     */
    private void submitVote() {
        String optionIds = "", optionNames = "";
        for (int i = 0; i < voteItems.size(); i++) {
            VoteItemBean.Data voteItem = (VoteItemBean.Data) voteItems.get(i);
            if (voteItem.isSelect()) {
                optionIds += voteItem.getID() + "|";
                optionNames += voteItem.getVoteName() + "|";
            }
        }
        // 没有选择任何选项
        if (optionIds.length() == 0) {
            return;
        }
        optionIds = optionIds.substring(0, optionIds.length() - 1);
        optionNames = optionNames.substring(0, optionNames.length() - 1);
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "Vote");
        params.put("Article_ID", articleId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", userId);
        params.put("Article_vote_ID", optionIds);
        params.put("VoteName", optionNames);
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        int length = optionNames.split("\\|").length;
        Log.e(TAG, "length" + length);
        if (length > voteType) {
            ToastUtils.showToast(this,
                    getString(R.string.choose_hint) + voteType + getString(R.string.choose_hint_1));
        } else {
            com.zhy.http.okhttp.OkHttpUtils.post().url(AppConfig.apiUrl).params(params).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {

                @Override
                public void onError(Request request, Exception e) {
                    Log.e(TAG, "" + e.toString());
                }

                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                public void handleResponse(String response) {
                    Log.e(TAG, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("errorCode").equals("200")) {
                            voteItems.clear();
                            voteAdapter.notifyDataSetChanged();
                            initVoteView();
                        } else {
                            ToastUtils.showToast(ContentAuditActivity.this,
                                    jsonObject.getString("data"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 文章信息
     */
    private ZXInfo articleInfo;
    /**
     * 活动报名的文章信息
     */
    private ZXInfo activityInfo;

    /**
     * 继续广告倒计时或恢复播放
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adCountdown > 0) {
            adLayout.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(adMessageWhat);
        } else {
            videoManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        videoManager.onPause();
        if (adCountdown > 0) {
            handler.removeMessages(adMessageWhat);
        }
        super.onPause();
    }

    LinearLayout activeOptionsLayout;

    private List<String> activeRawOptions = new ArrayList<String>();
    private List<String> activeTypes = new ArrayList<String>();
    private List<View> activeViews = new ArrayList<View>();
    ArrayList<String> enrollAvatarUrls;
    String costs, bitCreateGroup = "";
    private TextView timeView;

    /**
     * 获取评论的数据
     */
    private void loadReviewList() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetArticleLvbList");
        params.put("Member_ID", memberId + "");
        params.put("Account_ID", AppConfig.accountId + "");
        params.put("user_Group_ID", AppConfig.userGroupId + "");
        params.put("CurrentIndex", currentPage + "");
        params.put("Article_ID", articleId + "");
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        params.put("PageSize", "50");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {

            @Override
            public void onSuccess(String response) {
                Log.e("tag", "" + response);
                try {
                    reviewItems.clear();
                    ReviewBackBean bean = new Gson().fromJson(response, ReviewBackBean.class);
                    reviewItems.addAll(bean.getData());
                    reviewAdapter.setNewData(reviewItems);
                    if (bean.getData().size() < 50) {
                        reviewAdapter.loadMoreComplete();
                        reviewAdapter.loadMoreEnd(false);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("tag", "" + error);
                reviewAdapter.loadMoreEnd(true);
                reviewAdapter.loadMoreEnd();
            }
        }, ContentAuditActivity.this);
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(
                Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 40);
        }
    }

    @SuppressLint("NewApi")
    class ImageDescAdapter extends
            RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                     final int position) {
            bindItem((ImageDescViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return createItemView(parent, viewType);
        }

        public ImageDescViewHolder createItemView(ViewGroup parent,
                                                  int viewType) {
            View itemView = LayoutInflater
                    .from(getApplicationContext()).inflate(
                            R.layout.item_image_des, parent, false);
            return new ImageDescViewHolder(itemView);
        }

        public void bindItem(
                ImageDescViewHolder holder, final int position) {
            Log.d("位置", "" + position);
            GlideUtils.loadPic(ContentAuditActivity.this, imageUrls[position], holder.imageView);
            if (imageTexts.length > position)
                holder.descView.setText(imageTexts[position]);
            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> imageUrlList = new ArrayList<String>();
                    for (int i = 0; i < imageUrls.length; i++) {
                        imageUrlList.add(imageUrls[i]);
                    }
                    Intent intent = new Intent(ContentAuditActivity.this,
                            ImagePagerActivity.class);
                    intent.putExtra("image_urls", imageUrlList);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return imageUrls.length == 0 ? 0 : imageUrls.length;
        }

        class ImageDescViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView descView;

            public ImageDescViewHolder(
                    View itemView) {
                super(itemView);
                imageView = (ImageView) itemView
                        .findViewById(R.id.atlas_image);
                descView = (TextView) itemView.findViewById(R.id.atlas_des);
            }
        }
    }
}
