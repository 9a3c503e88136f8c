package com.lanteria.yz.activity;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.liangfeizc.flowlayout.FlowLayout;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.LikeHeadAdapter;
import com.lanteria.yz.moudel.CommentsForContent;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.HorizontalListView;
import com.lanteria.yz.widget.MyScrollview;
import com.lanteria.yz.widget.ShareTypeView;
import com.lanteria.yz.widget.WebViewProgressBar;
import com.lanteria.yz.widget.jcplayer.JCVideoPlayer;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ContentActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, MyScrollview.ISmartScrollChangedListener {
    public static int sharedCounter;
    private ImageView imageView;
    private View redCommentLayout;
    private MyScrollview scrollView;
    private View llContainer;
    private LinearLayout bottomLayout;
    private JCVideoPlayer videoPlayer;
    protected String articleId;
    private String contentType = "";
    private String videoUrl = "";
    private String coverUrl = "";
    private String videoTitle = "";
    private TextView emptyDataView;
    private View coverView;
    private View loadingView;
    private ImageView playButton;
    private TextView titleText;
    private View contentFooterView;
    private View adContainer;
    private ImageView adImage;
    private TextView adTimeText;
    private View playView;
    private VideoPlayerView videoPlayerView;
    private chuangyuan.ycj.videolibrary.c.c playerController;
    private LinearLayout activityLayout;
    private TextView activityStartText;
    private TextView activityEndText;
    private TextView activityAddressText;
    private TextView activityOverText;
    private TextView activityConfirmButton;
    private EditText activityNameInput;
    private EditText activityPhoneInput;
    private TextView likeText;
    private TextView dashangPeopleText;
    private RecyclerView dashangPeopleList;
    private AutoRelativeLayout accountLayout;
    private TextView accountNameText;
    private AutoRelativeLayout bottomBarLayout;
    private AutoLinearLayout rewardLayout;
    private TextView addressText;
    private ImageView accountPhoneImage;
    private View accountDivider;
    private LinearLayout commentLayout;
    private TextView atlasTitleText;
    private TextView addressInfoText;
    private RecyclerView commentRecyclerView;
    private View addressInfoLayout;
    private LinearLayoutManager commentLayoutManager;
    private WebViewProgressBar progressBar;
    private String shareUrl;
    private String authorId2;
    private View recruitContainer;
    private View liveOverView;
    private ShareTypeView shareTypeView;
    private CircleImageView avatarImage2;
    private TextView nameText3;
    private List<String> imageList;
    private ImageView collectIcon;
    private View contentView;
    private TextView timeText;
    private Button followButton;
    private TextView collectText;
    private TextView praiseText;
    private CircleImageView avatarImage;
    private TextView nameText2;

    private View bottomLayout2;
    private TextView commentButton;
    CommentAdapter commentAdapter;
    private RecyclerView commentList;
    private TextView nameText;
    private ImageView commentImage;
    private TextView commentCountText;
    private LikeHeadAdapter itemAdapter;

    private HorizontalListView dzListView;
    private View commentInputView;
    private ArrayList<String> imageUrls;
    private TextView authorNameText;
    private FlowLayout flowLayout;
    private TextView giveFabulousText;
    private ImageView praiseIcon;
    protected WebView webView;
    private AutoRelativeLayout authorLayout;
    private ImageView followIcon;
    private AutoRelativeLayout followLayout;
    private TextView followText;
    private String[] imageUrls3;
    private ArrayList<Object> objectList;
    private CommentsForContent comments;

    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(bannerImages[position % bannerImages.length]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(bannerImages[position % bannerImages.length], 0);
            return bannerImages[position % bannerImages.length];
        }
    }

    @SuppressWarnings("unchecked")
    private void setupContent() {
        try {
            ///////////////////////////////////////////////////////////////////////////
            // 基础赋值
            ///////////////////////////////////////////////////////////////////////////
            Intent appUrlIntent = getIntent();
            shareUrl = appUrlIntent.getStringExtra("Url_app");
            Log.d("等于3的",shareUrl+"");

            Log.d("视频",contentType+","+videoUrl);
            loadPraiseList();
            if (contentType.equals("3")) {
                final WebView appWebView = (WebView) findViewById(R.id.web_app_url);
                avatarImage2.setVisibility(View.GONE);
                nameText3.setText("");
                appWebView.getSettings().setJavaScriptEnabled(true);
                appWebView.getSettings().setBlockNetworkImage(false);
                appWebView.setVisibility(View.VISIBLE);
                if (shareUrl !=null){
                    appWebView.loadUrl(shareUrl);

                }
                appWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        nameText3.setText(title);
                    }
                });
                appWebView.setWebViewClient(new WebViewClient() {
                    /**
                     * 链接在当前WebView中打开，不交给其他应用
                     */
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.d("地址","url"+url);
                        appWebView.loadUrl(url);
                        return true;
                    }

                    @TargetApi(Build.VERSION_CODES.N)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        Log.d("地址","url");
                        return super.shouldOverrideUrlLoading(view, request);

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                        super.onPageStarted(view, url, bitmap);
                        Log.d("地址start","url"+url);
                        progressBar.startProgress();
                        Log.e("ContentActivity", "onPageStarted");
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        progressBar.finishProgress();
                        progressBar.setVisibility(View.GONE);
                        Log.e("ContentActivity", "onPageFinished");
                    }
                });
               findViewById(R.id.relative_all).setVisibility(View.GONE);
            } else if (contentType.equals("2")) {
                llContainer.setVisibility(View.VISIBLE);
                String name = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.lastIndexOf("."));
                String encode = URLEncoder.encode(name);
                videoUrl = videoUrl.replace(name, encode);
                videoPlayer.setUp(videoUrl, videoTitle);
                videoPlayer.ivStart.callOnClick();
                Log.e("TAGresponse", videoUrl);
                GlideUtils.loadPic(this, coverUrl, videoPlayer.ivThumb);
            } else {
                llContainer.setVisibility(View.GONE);
            }

              findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      Intent i=getIntent();
                     String fromsplash=i.getStringExtra("fromsplash");
                      Log.d("跳转","--->"+fromsplash);
                      if (fromsplash!=null&&!fromsplash.equals("")){
                          SPUtils.setPrefString(ContentActivity.this, "rgcheck", "1");
                          Intent intent=new Intent(ContentActivity.this,NewMainActivity.class);
                          startActivity(intent);
                          finish();
                      }else if(getIntent().getFlags()==Intent.FLAG_ACTIVITY_NEW_TASK){

                          SPUtils.setPrefString(ContentActivity.this, "rgcheck", "1");
                          Intent intentt=new Intent(ContentActivity.this,NewMainActivity.class);
                          startActivity(intentt);

                          finish();
                      } else{
                          finish();
                      }

                  }
              });
            liveOverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ContentActivity.this, ReviewBackActivity.class);
                    intent.putExtra("article_id", articleId);
                    intent.putExtra("member_id", authorId2);
                    startActivityForResult(intent, 2020203);
                }
            });
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ContentActivity.this, ReviewBackActivity.class);
                    intent.putExtra("article_id", articleId);
                    intent.putExtra("member_id", authorId2);
                    startActivityForResult(intent, 2020203);
                }
            });
            scrollView.setScanScrollChangedListener(this);
            if (Build.VERSION.SDK_INT >= 23) {
                scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (scrollY > nameText3.getHeight() + contentView.getHeight()) {
                            avatarImage2.setVisibility(View.VISIBLE);
                            nameText3.setVisibility(View.VISIBLE);
                        } else if (scrollY == 0) {
                            avatarImage2.setVisibility(View.INVISIBLE);
                            nameText3.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }else {
                nameText3.setVisibility(View.VISIBLE);
                avatarImage2.setVisibility(View.VISIBLE);

            }
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= 21) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

            webView.addJavascriptInterface(new Object() {

                @JavascriptInterface
                public void openImage(String img, String clickImg) {
                    imageUrls3 = img.split("\\|");
                    imageList = new ArrayList<>();

                    int p = 0;
                    for (int i = 0; i < imageUrls3.length; i++) {
                        if (imageUrls3[i].equals(clickImg)) {
                            p = i;
                        }
                        imageList.add(imageUrls3[i]);
                    }
                    openImagePager(p, (ArrayList<String>) imageList);
                }
            }, "content");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public void onPageFinished(WebView view, String url) {//页面加载完成
                    super.onPageFinished(view, url);
                    // 给页面中的图片加上点击事件，点击时把全部图片地址交给 openImage
                    webView.loadUrl("javascript:" + "var obj = document.getElementsByTagName(\"img\");" +
                            "var o = ''; " + "for(var i = 0; i < obj.length;i++){ o += obj[i].src+\"|\";obj[i].onclick = function(){window.content.openImage(o,this.src);}}");
                    loadRecommend();
                }

                /**
                 * 拨号链接直接拨打，其余链接在应用内网页中打开
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("地址","url-->"+url);
                    if (url.contains("tel:")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ContentActivity.this.startActivity(intent);
                    } else if (url.contains("url:")) {

                        String substring = url.substring(url.indexOf(":") + 1);
                        Log.d("地址",""+substring);
                        Intent intent = new Intent(ContentActivity.this, ShopGoodsWebActivity.class);
                        intent.putExtra("WEB_TITLE", "");
                        intent.putExtra("GOODS_SHOP_URL", substring);
                        ContentActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(ContentActivity.this, ShopGoodsWebActivity.class);
                        intent.putExtra("WEB_TITLE", "");
                        intent.putExtra("GOODS_SHOP_URL", url);
                        ContentActivity.this.startActivity(intent);
                    }
                    return true;
                }
            });
        }catch (Exception e){}
    }

    private void initAdapters() {
        imageUrls = new ArrayList<>();
        itemAdapter = new LikeHeadAdapter(this, imageUrls,R.layout.listview_item_dz);
        dzListView.setAdapter(itemAdapter);
        commentAdapter = new CommentAdapter(R.layout.item_com_for_content, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        commentAdapter.setLoadMoreView(new SimpleLoadMoreView());
        commentList.setLayoutManager(manager);
        commentList.addItemDecoration(new BottomSpaceDecoration());
        commentList.setAdapter(commentAdapter);
    }


    private void initViews() {

        llContainer = findViewById(R.id.ll_container);
        videoPlayer = (JCVideoPlayer) findViewById(R.id.videocontroller1);
        coverView = findViewById(R.id.relative_tv);
        loadingView = findViewById(R.id.tv_loading);
        playButton = (ImageView) findViewById(R.id.img_play);
        adContainer = findViewById(R.id.re_guang_gao);
        adImage = (ImageView) findViewById(R.id.img_guang_gao);
        adTimeText = (TextView) findViewById(R.id.tv_ad_time);
        bottomBarLayout = (AutoRelativeLayout) findViewById(R.id.rl_reward);
        accountDivider = findViewById(R.id.view_account);
        liveOverView = findViewById(R.id.tv_live_is_over);
        playView = findViewById(R.id.tv_scan_more);
        emptyDataView= (TextView) findViewById(R.id.tv_empty_data);
        likeText = (TextView) findViewById(R.id.tv_shangyixia);
        dashangPeopleText = (TextView) findViewById(R.id.tv_dashang_people);
        dashangPeopleList = (RecyclerView) findViewById(R.id.rv_dashang_people);
        accountLayout = (AutoRelativeLayout) findViewById(R.id.rl_account);
        accountNameText = (TextView) findViewById(R.id.tv_account_name);
        rewardLayout = (AutoLinearLayout) findViewById(R.id.rl_dashang);
        addressText = (TextView) findViewById(R.id.tv_address);
        accountPhoneImage = (ImageView) findViewById(R.id.iv_account_phone);
        videoPlayerView = (VideoPlayerView) findViewById(R.id.exo_play_context_id);
        playerController = new chuangyuan.ycj.videolibrary.c.c(this, R.id.exo_play_context_id);
        videoPlayerView.getPlaybackControlView().setVisibility(View.GONE);

        titleText = (TextView) findViewById(R.id.tv_tv_title);
            contentFooterView = findViewById(R.id.img_full_screen);
        bottomLayout2 = findViewById(R.id.rl_tv_bot);

            bottomLayout = (LinearLayout) findViewById(R.id.ll_give_fabulous);
        bottomLayout.setVisibility(View.GONE);
            giveFabulousText = (TextView) findViewById(R.id.tv_give_fabulous);
        dzListView = (HorizontalListView) findViewById(R.id.listview_dz_list);
            nameText = (TextView) findViewById(R.id.tv_namea);
        contentView = (RelativeLayout) findViewById(R.id.rl_attention);
            collectText = (TextView) findViewById(R.id.tv_sc);
        imageView = (ImageView) findViewById(R.id.tv_share);
            commentList = (RecyclerView) findViewById(R.id.lv);
            commentButton = (TextView) findViewById(R.id.tv_pl);
        commentInputView = findViewById(R.id.linear_pl);
            nameText2 = (TextView) findViewById(R.id.tv_au);
        nameText3 = (TextView) findViewById(R.id.tv_user);
        avatarImage2 = (CircleImageView) findViewById(R.id.ri_img1);
        redCommentLayout = findViewById(R.id.rl_red_commet);
        commentImage = (ImageView) findViewById(R.id.iv_comment);
        commentCountText = (TextView) findViewById(R.id.iv_red_comment);
            flowLayout = (FlowLayout) findViewById(R.id.flow);
        timeText = (TextView) findViewById(R.id.tv_time);
            followButton = (Button) findViewById(R.id.btn_gz);
        progressBar = (WebViewProgressBar) findViewById(R.id.pb);
        avatarImage = (CircleImageView) findViewById(R.id.ri_img);
        praiseText = (TextView) findViewById(R.id.tv_dz);
        webView = (WebView) findViewById(R.id.webview);
        authorLayout = (AutoRelativeLayout) findViewById(R.id.rl_red_zan);
        praiseIcon = (ImageView) findViewById(R.id.iv_zan);
        authorNameText = (TextView) findViewById(R.id.tv_red_zan);
        followLayout = (AutoRelativeLayout) findViewById(R.id.rl_red_share);
        followIcon = (ImageView) findViewById(R.id.iv_share);
        followText = (TextView) findViewById(R.id.tv_red_share);
        scrollView = (MyScrollview) findViewById(R.id.scll);
        activityLayout = (LinearLayout) findViewById(R.id.linear_activity);
        activityStartText = (TextView) findViewById(R.id.tv_activity_start);
        activityEndText = (TextView) findViewById(R.id.tv_activity_end);
        activityAddressText = (TextView) findViewById(R.id.tv_activity_address);
        activityOverText = (TextView) findViewById(R.id.tv_activity_over);
        activityConfirmButton = (TextView) findViewById(R.id.tv_activity_confirm);
        activityConfirmButton.setOnClickListener(this);
        activityNameInput = (EditText) findViewById(R.id.et_activity_name);
        activityPhoneInput = (EditText) findViewById(R.id.et_activity_phone_num);


        collectIcon = (ImageView) findViewById(R.id.img_title_sc);
        commentLayout = (LinearLayout) findViewById(R.id.linear_image_des);
        commentRecyclerView = (RecyclerView) findViewById(R.id.rv_image_des);
        commentLayoutManager = new LinearLayoutManager(this);
        commentRecyclerView.setLayoutManager(commentLayoutManager);
        atlasTitleText = (TextView) findViewById(R.id.tv_atlas_title);
        addressInfoLayout = findViewById(R.id.linear_address_info);
        addressInfoLayout.setVisibility(View.GONE);
        addressInfoText = (TextView) findViewById(R.id.tv_address_info);
        addressInfoText.setOnClickListener(this);
        recruitContainer = findViewById(R.id.btn_resume);
        recruitContainer.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        emptyDataView.setOnClickListener(this);
        shareTypeView= (ShareTypeView) findViewById(R.id.share_type_view);
        shareTypeView.setVisibility(View.VISIBLE);

    }

    protected static class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 2);
        }

    }

}
