package com.lanteria.yz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.liangfeizc.flowlayout.FlowLayout;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.LikeHeadAdapter;
import com.lanteria.yz.adapter.VoteOptionAdapter;
import com.lanteria.yz.activity.newratail.TailDetailsActivity;
import com.lanteria.yz.moudel.AuthenticationStateBean;
import com.lanteria.yz.moudel.CommentsForContent;
import com.lanteria.yz.moudel.HaveAccountBean;
import com.lanteria.yz.moudel.ZXInfo;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.MySignUpActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.HorizontalListView;
import com.lanteria.yz.widget.MyScrollview;
import com.lanteria.yz.widget.NoScrollGridView;
import com.lanteria.yz.widget.ShareTypeView;
import com.lanteria.yz.widget.WebViewProgressBar;
import com.lanteria.yz.widget.jcplayer.JCVideoPlayer;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import android.annotation.TargetApi;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.lanteria.yz.utils.GlideUtils;
import java.net.URLEncoder;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanteria.yz.activity.brvah.FabulousListActivity;
import com.lanteria.yz.activity.brvah.MyFansActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.shop.ARewardActivity;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Window;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.squareup.okhttp.Request;
import com.lanteria.yz.activity.enterpriseactivity.ApplyEnterPriseMoneyActivity;
import com.lanteria.yz.callback.FabulousListCallBack;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.FabulousListJson;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import org.json.JSONObject;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import com.alipay.sdk.app.PayTask;
import com.lanteria.yz.moudel.WxpayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import org.json.JSONException;
import android.widget.CheckBox;
import android.widget.RadioButton;
import com.lanteria.yz.callback.PlCallBack;
import com.lanteria.yz.moudel.PLDate;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import android.content.res.Resources;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanteria.yz.callback.ArticleInfoCallBack;
import com.lanteria.yz.v2.activity.MySearchResultActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanteria.yz.moudel.GuangGaoBean;
import com.lanteria.yz.moudel.RewardBean;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;
import com.lanteria.yz.activity.fbactivity.ApplyCallback;
import com.lanteria.yz.activity.fbactivity.ApplyResponse;
import com.lanteria.yz.moudel.VoteDetailBean;
import com.lanteria.yz.moudel.VoteItemBean;
import com.lanteria.yz.moudel.VoteResultBean;
import org.json.JSONArray;
import android.widget.RadioGroup;
import com.lanteria.yz.EventMessage;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;
import java.io.IOException;

/**
 * Article detail screen. It listens for pager changes, clicks and scroll changes. setListeners()
 * wires every tappable view, so all of them and commentAdapter must already exist when it runs.
 * 资讯内容
 * Article detail screen. It handles comments, the image viewer, video controls, activity sign-up
 * with Alipay or WeChat payment, voting and collecting.
 * 动态内容页
 * This screen shows an article together with its vote section, the activity sign-up form
 * (contentType "5") and the picture atlas (int_type 7).
 * Article detail screen. Every action on a comment first checks the stored USER_ID preference; an
 * empty value sends the user to NewLoginActivity instead.
 */
public class ContentActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener, MyScrollview.ISmartScrollChangedListener {

    /**
     * Adds a 2 px gap under every item, including the last one; no space is added to the left, top
     * or right.
     * Item decoration that leaves a fixed gap under every list item.
     * Each item gets a 2-pixel gap below it and no other offset.
     * Adds a 2-pixel gap below every item and none on the other sides.
     */
    protected static class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 左、上、右、下：只在底部留出间距
            // Each item gets a 2 px gap below it, in raw pixels rather than dp.
            // Leaves a 2 pixel gap under every item and none on the other sides.
            // Leaves a 2 px gap under every comment row.
            // Every item gets a 2-pixel gap below it. The value is in raw pixels, not dp.
            // Adds a 2-pixel gap under every item, including the last one.
            outRect.set(0, 0, 0, 2);
        }
    }

    /**
     * Banner adapter that loops endlessly over bannerImages.
     * Endless banner pager. Its count is Integer.MAX_VALUE, and each position maps onto
     * bannerImages by modulo. With 3 images, position 7 shows image 1.
     * Banner pager. Each position maps onto bannerImages by position % length. bannerImages must
     * be non-empty, or the modulo throws an ArithmeticException.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        // effectively endless paging; positions wrap around the banner images
        @Override
        public int getCount() {

            // Reports an effectively endless page count so the banner can keep swiping forward;
            // every position is folded back onto bannerImages with a modulo.
            // The pager reports Integer.MAX_VALUE pages so it can be swiped without end; every
            // position maps onto bannerImages by modulo. With 3 images, position 7 shows
            // bannerImages[1]. bannerImages must not be empty, since position % 0 throws
            // ArithmeticException.
			// The pager reports Integer.MAX_VALUE pages so it can be swiped practically without
			// end. Every position is folded onto bannerImages with a modulo, so with 3 images
			// position 7 shows entry 1. An empty bannerImages array makes every modulo throw
			// ArithmeticException.
            return Integer.MAX_VALUE;// 返回ViewPager中页面的总个数 ，这里设置一个int最大值
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the page view itself as the key, so a plain identity check
            // is enough here.
            // Each page key is its own view, so an identity check is enough.
			// Identity comparison is enough because instantiateItem returns the page View itself
			// as the key object.
            // Pages are the image views themselves, so identity comparison is enough.
            // The page key is the ImageView itself, as returned by instantiateItem, so identity
            // comparison is enough.
            // Pages are keyed by the view itself, so reference equality is enough.
            return view == object;
        }

        /**
         * Finds the view to remove with the same position % length mapping that instantiateItem
         * used, so it is the view that position added; with 3 images, destroying position 5
         * removes bannerImages[2].
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

            // 页面是循环的，所以取模防止越界，直接将对象从容器中移除
            ((ViewPager) container).removeView(bannerImages[position
                    % bannerImages.length]);
        }

        /**
         * Each page position is mapped to a banner by taking it modulo the number of banners. With
         * 3 banners, position 7 shows bannerImages[1]. An empty bannerImages array makes the
         * modulo throw ArithmeticException.
         * With 3 images, position 7 uses index 7 % 3 = 1. Positions that differ by the array
         * length share one ImageView instance.
         */
        @Override
        public Object instantiateItem(View container, int position) {

            // 循环获取图片
            ((ViewPager) container).addView(bannerImages[position
                    % bannerImages.length], 0);// 在view的第一个位置添加

            // Returns the same view that was added, so isViewFromObject can match pages by
            // identity.
            // The returned key is the same View that was added, because isViewFromObject matches
            // by identity.
            return bannerImages[position % bannerImages.length];
        }

    }

    public static int currentIndex;
    private View videoContainer;
    private JCVideoPlayer jcVideoPlayer;
    private LinearLayout likeLayout;
    private TextView giveFabulousText;

    private HorizontalListView dzListView;
    private ArrayList<String> dzImages;
    private LikeHeadAdapter dzAdapter;
    private ViewPager viewPager;
    private LinearLayout ll_dot;
    private ImageView[] dotImages;

    /**
     * Page views for the full-screen image pager. showImageDialog assigns this same array to
     * mImageViews, so the modulo in onPageSelected uses the number of images shown in that dialog.
     */
    private ImageView[] bannerImages;
    private View voteLayout;
    private TextView txVoteTitle;
    private TextView voteDate;
    private NoScrollGridView gridVote;
    private TextView voteButton;
    /**
     * After initVoteViews this is the same list object as voteResults, so every clear and addAll
     * done by the vote loaders is what voteAdapter shows and what submitVote reads.
     */
    private ArrayList<Object> voteItems;
    private VoteOptionAdapter voteAdapter;
    private View voteMembers;
    /**
     * IsVote flag from GetArticlVoteInfo. A value of 0 makes loadVoteDetail fetch the selectable
     * options; any other value fetches the results and disables the vote button.
     */
    private int voteState;
    /**
     * Member ID that each comment row compares with its own Member_ID to decide whether to show
     * the delete button and the highlighted reply icon. onCreate seeds it from USER_ID,
     * handleArticleInfo clears it when nobody is logged in, and loadMemberId replaces it with the
     * server's answer.
     */
    private String currentMemberId;
    /**
     * PARENT_ID preference, read once in onCreate. It is sent to GetMemberID and written into the
     * comments and replies that submitComment inserts locally.
     */
    private String parentId;
    private View headerView;
    private ZXInfo detailInfo;
    private AutoLinearLayout rl_dashang;



    protected WebView webView;
    private HorizontalListView applicantList;
    private ArrayList<String> applicantList_Name;
    private LikeHeadAdapter applicantAdapter;
    private TextView applicantCount;
    private PopupWindow pw_payment;
    private View paymentView;
    private String selectedAmount;
    private View layout_address;
    private TextView txAddressInfo;
    /**
     * Event address from the article. The address row hands it, together with addressX and
     * addressY, to GDNavigationActivity; the coordinates are stored as strings built by
     * concatenation, so a missing value arrives as the text "null".
     */
    private String address;
    private String addressX;
    private String addressY;
    private View playerLayout;
    private View coverLayout;
    private View topBar;
    private ImageView coverImage;
    private TextView loadingText;
    private View bottomBar;
    private LinearLayout rl_content;
    private RecyclerView ll_dashang;
    private LinearLayoutManager dashangLayoutManager;
    private TextView tv_dashang_count;
    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvTime;
    private TextView tvReadCount;
    private EditText commentInput;
    private EditText rewardInput;
    private LinearLayout ll_dashang_people;
    private HorizontalListView memberList;
    private ArrayList<String> memberImage;

    private LikeHeadAdapter memberAdapter;
    private LinearLayout memberLayout;
    private String[] imageTitles;
    private String[] imageDescriptions;
    private TextView tvSource;
    private TextView addressText;
    private WebViewProgressBar progressBar;

    /**
     * The "id" extra. It is sent as ID or Articel_ID in nearly every request on this screen and
     * passed to each child screen that needs the article.
     */
    protected String articleId;
    private View viewAccount;
    private AutoRelativeLayout include_account;
    private TextView tvStoreName;
    private TextView tvStorePosition;
    private ImageView ivStorePhone;
    private chuangyuan.ycj.videolibrary.video.ExoUserPlayer videoPlayerManager;
    private VideoPlayerView videoPlayerView;
    private TextView tvVideoTitle;
    private View shareLayout;
    private ImageView ivCollect;
    private TextView tvCollect;
    private AutoRelativeLayout collectLayout;
    private ImageView ivLike;
    private TextView tvLike;
    private AutoRelativeLayout likeButtonLayout;
    private ImageView ivComment;
    private TextView tvComment;
    private TextView tvCommentCount;
    private TextView tvNoComment;
    private RecyclerView recommendRecyclerView;
    private AutoRelativeLayout followLayout;
    private boolean isFollowed;
    private Dialog loadingDialog;
    private View loadingView;
    private View adView;
    private ImageView adImage;
    private TextView jumpText;
    /**
     * The "Url_app" extra. setupContent loads it into the separate web_app_url WebView, but only
     * on its contentType "3" path.
     */
    private String shareUrl;
    private boolean showCover;
    private View include_recruit_info;
    private ProgressDialog progressDialog;
    private View emptyView;
    private View errorView;
    private String liveId;
    private ImageView backImage;
    QuickListAdapter quickAdapter;
    private String shareTitle;
    private AuthenticationStateBean authStateBean;
    private ShareTypeView shareView;
    private RecyclerAdapter recyclerAdapter;
    private OrientationEventListener orientationListener;
    private List<String> slides;
    private Bitmap[] bitmaps;
    private Dialog inputDialog;
    private EditText dialogInput;
    private View dialogView;
    private FlowLayout tagLayout;
    private View rootView;
    private TextView tvArticleTitle;
    private CircleImageView authorAvatar;
    private CircleImageView userAvatar;
    private TextView tvAuthorName;
    private TextView tvPublishTime;

    /**
     * Accumulates the comment pages from loadComments: page 1 replaces the object and later pages
     * append to its list. commentAdapter receives this same list through setNewData, so in-place
     * edits by submitComment and deleteComment appear after notifyDataSetChanged.
     */
    private CommentsForContent comments = null;// 评论的实体类
    private TextView tvCommentTotal;

    /**
     * Avatar URLs of the users who liked the article. initAdapters creates this list and hands it
     * to itemAdapter; loadPraiseList clears and refills it in place, so the same adapter keeps
     * working.
     */
    private ArrayList<String> imageUrls;
    private Button sendButton;
    private TextView tvFollow;
    private MyScrollview scrollView;
    private RecyclerView commentRecyclerView;
    private ImageView ivShare;
    private TextView tvShare;

    /**
     * checkAuthState first stores the app version name here for its own request. handleArticleInfo
     * later overwrites it with the author's Member_ID, which comment posting, ReviewBackActivity
     * and the recommendation panel then read.
     */
    private String authorId2;
    private String authorId;
    private TextView tvBrowse;
    /**
     * Latest GetArticlInfo result. Nearly every reader takes getData().get(0), so the handlers
     * assume at least one row; both loadArticleInfo and loadArticleInfo2 replace it on success.
     */
    private ZXInfo articleInfo = null;

	/**
	 * String form of the article's Int_type. "6" shows the vote section, "8" the recruit panel,
	 * "5" the sign-up form, "7" the picture atlas, "2" the video player and "9" the ad countdown
	 * before playback; "3" opens ShopGoodsWebActivity and finishes this screen.
	 */
	private String contentType = "";
    private String contentSubType = "";
    /**
     * Number of bitmaps that bitmapHandler has stored so far, which is also the index of the next
     * free slot in bitmaps.
     */
    private int loadedBitmaps = 0;
    private boolean isCollected = false;
    /**
     * Image URLs gathered by the openImage JavaScript callback. The list is rebuilt on each tap
     * and passed to ImagePagerActivity.
     */
    private List<String> imageList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();
    private int pageSize = 10;
    private int maxImages = 5;
    private String commentContent = "";
    /**
     * Seconds left on the ad countdown. loadAdvert sets it from the ad's OtherParameter, and each
     * UPDATE_AD_TIME message lowers it by one.
     */
    private int countDown = 5;
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 667:
                    // 加载下一页
                    Log.e("onLoadMoreRequested", "加载更多");
                    page = page + 1;
                    loadComments();
                    break;
                // Posted five seconds after the touch overlay shows the player controls. It hides
                // the loading text and the cover; the cover stays visible only when showCover is
                // set.
                case 1001:
                    loadingText.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    if (showCover) {
                        coverView.setVisibility(View.VISIBLE);
                        break;
                    }
                    coverView.setVisibility(View.GONE);
                    break;
                // Sent by the Alipay worker thread with the pay result string in obj. The result
                // is only logged here, and MySignUpActivity opens whatever that string says.
                case 1002:
                    Log.e("Tag", "" + message.what + message.obj);
                    startActivity(new Intent(ContentActivity.this, MySignUpActivity.class));
                    break;
                // The comment poll. It resets pageIndex to 1, so loadComments replaces the whole
                // list instead of appending, and a successful load queues the next 1003 message.
                case 1003:
                    Log.e("轮训", "-->");
                    pageIndex = 1;
                    loadComments();
                    break;
                case 3737: {
                    // obj must hold a Bitmap. It becomes the background of relative_parent through
                    // a BitmapDrawable.
                    Bitmap bitmap = (Bitmap) message.obj;
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    findViewById(R.id.relative_parent).setBackground(drawable);
                    break;
                }
                // With countDown at 3, the first three ticks show 3, 2 and 1 one second apart. The
                // fourth tick finds 0, sets the stream URI and hides the ad and the cover.
                case UPDATE_AD_TIME:
                    // 倒计时结束后开始播放视频，否则每秒刷新一次跳过提示
                    if (countDown <= 0) {
                        videoPlayerManager.setPlayUri(videoUrl);
                        // Playback starts at once only for contentType "9" or a live article
                        // (autoPlay); for any other article the URI is only set.
                        if (contentType.equals("9") || autoPlay) {
                            videoPlayerManager.startPlayer();
                        }
                        adView.setVisibility(View.GONE);
                        coverView.setVisibility(View.GONE);
                    } else {
                        jumpText.setText(countDown + getString(R.string.s_jump));
                        uiHandler.sendEmptyMessageDelayed(UPDATE_AD_TIME, 1000L);
                    }
                    // This decrement also runs on the final tick, leaving adSeconds at -1. From
                    // then on onResume and onPause no longer treat the countdown as pending.
                    adSeconds = --countDown;
                    break;
                // Sent one second after a comment load that had isLoading set. smoothScrollTo
                // moves the view bound to commentRecyclerView to 300 px below the visible top.
                case 47362:
                    // 滚动到评论列表
                    scrollView.smoothScrollTo(0, commentRecyclerView.getTop() - 300);
                    break;
                default:
                    break;
            }
        }
    };
    private String replyId = "";
    private String replyName = "";
    private String shareImage = "";
    private String shareDesc = "";
    private String shareLink = "";

    /**
     * Pipe-separated stream URLs as delivered in VodUrl. The m3u8 entry is picked and its file
     * name URL-encoded before the value reaches videoPlayer.
     */
    private String videoUrl = "";
    /**
     * Holds the same value as UPDATE_AD_TIME, the countdown message of uiHandler.
     */
    private final int MESSAGE_NOTICE_REFLASH = 23245;//定时器刷新
    private String voteId;
    private boolean autoPlay = false;
    private String apiUrl;
    private String baseUrl;
    private int page;
    private String lastId;
    private int totalCount;
    private int scrollY;
    /**
     * CurrentIndex sent by loadComments. A value of 1 replaces the comment list and higher values
     * append to it. The poll and the first comment on an empty list reset it to 1, and
     * onScrolledToBottom increments it.
     */
    private int pageIndex;
    private final String TYPE_BOTTOM;
    private final String TYPE_ITEM;
    private final String TYPE_CONTENT;
    private String isPaid;
    private boolean isFullScreen;
    private long pollInterval;
    private long refreshInterval;
    @SuppressLint("HandlerLeak")
    private Handler bitmapHandler;

    // 上次触发加载更多的时间
    long lastClickTime;

    /**
     * Fields are set here rather than at their declarations. The TYPE_* strings are final, and
     * this is the only constructor, so it must assign them.
     */
    public ContentActivity() {
        voteId = "";
        autoPlay = false;
        apiUrl = AppConfig.apiUrl;
        baseUrl = AppConfig.baseUrl;
        page = 1;
        lastId = "";
        totalCount = 0;
        scrollY = 0;
        pageIndex = 1;
        TYPE_BOTTOM = "bottom";
        TYPE_ITEM = "item";
        TYPE_CONTENT = "content";
        isPaid = "0";
        isFullScreen = false;
        pollInterval = 2000L;
        refreshInterval = 5000L;
        // Receives what 0 to start the downloads and what 1 for each finished image. It is created
        // here, on the thread that constructs the activity.
        bitmapHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // 1：一张图片下载完成；0：继续下载
                if (message.what == 1) {
                    // Once the count reaches imageUrls3.length, all images are treated as loaded
                    // and shown. Until then, each result goes into the next slot, so bitmaps needs
                    // at least imageUrls3.length entries.
                    if (loadedBitmaps == imageUrls3.length) {
                        // Reached on the first what=1 message after every slot is filled. With 3
                        // URLs, the dialog therefore opens on the fourth message, not the third.
                        showImageDialog();
                    } else {
                        bitmaps[loadedBitmaps] = (Bitmap) message.obj;
                        loadedBitmaps++;
                    }
                } else if (message.what == 0) {
                    loadImages();
                }
            }
        };
        // Starting at zero lets the first onScrolledToBottom pass its interval check.
        lastClickTime = 0L;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(ContentActivity.this);
        setContentView(R.layout.activity_content);
        // Covers the screen until an article arrives; handleArticleInfo hides it again.
        findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
        initViews();//先初始化view
        currentMemberId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");// 当前登录用户id
        parentId = SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", "");
        articleId = getIntent().getStringExtra("id");//文章id
        // Depends on initViews having already run, since shareTypeView is used here.
        shareTypeView.setArticleId(articleId);
        // The "review_id" extra. When it is non-empty it is sent as Live_ID, and handleArticleInfo
        // plays a replay stream instead of the normal content.
        liveId = getIntent().getStringExtra("review_id");
        // Adapters, listeners and content views are all set up from this request's response, so
        // the screen shows only its placeholder until that response arrives.
        loadArticleInfo();//加载文章信息
        // Runs alongside the article request. Its result, authState, is read only when the confirm
        // button of showAuthDialog is pressed.
        checkAuthState();

         // Paired with the unregister in onDestroy. It delivers the "paySuccess" event to
         // onEventMainThread.
         EventBus.getDefault().register(this);
    }

    // 加载账户信息
    private void loadAccountInfo() {
        // Asks for the article author's merchant account. When Account_ID_admin is positive, the
        // response reveals the store row with its name and address, a dial button, and a tap
        // target that opens TailDetailsActivity.
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> map = new HashMap<>();

        // Reads the author from articleInfo, so this method runs only after handleArticleInfo has
        // stored a response.
        map.put("Member_ID", articleInfo.getData().get(0).getMember_ID());
        map.put("op", "Get_Member_Account");
        impl.postNetValue(AppConfig.memberAccountUrl, map, new NetConnectionBack() {

            @Override
            public void onSuccess(String details) {
                Log.e("TAGresponse", details);
                try {
                    final HaveAccountBean msg = new Gson().fromJson(details, HaveAccountBean.class);
                    if (msg != null) {
                        if (msg.getErrorCode().equals("200")) {
                            // Only a positive admin account ID reveals the row; zero or less
                            // leaves include_account and its divider hidden.
                            if (msg.getData().get(0).getAccount_ID_admin() > 0) {
                                include_account.setVisibility(View.VISIBLE);
                                viewAccount.setVisibility(View.VISIBLE);
                                tvStoreName.setText(msg.getData().get(0).getSite_title());
                                ivStorePhone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The number is read when the button is tapped, from the
                                        // same response. A null or empty number shows a toast
                                        // instead of dialing.
                                        String shop_tel = msg.getData().get(0).getShop_tel();
                                        if (shop_tel != null && !shop_tel.equals("")) {
                                            // ACTION_CALL dials immediately without the dialer
                                            // confirmation and needs the CALL_PHONE permission.
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shop_tel));
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(ContentActivity.this, "号码有误", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                tvStorePosition.setText(msg.getData().get(0).getShop_address());
                                include_account.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(ContentActivity.this, TailDetailsActivity.class);
                                        // TailDetailsActivity receives the admin account ID as a
                                        // string.
                                        intent.putExtra("id", "" + msg.getData().get(0).getAccount_ID_admin());
                                        startActivity(intent);
                                    }
                                });
                            }
                        }

                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String details) {

            }
        }, this);
    }

    /**
     * Creates the list that the vote options or results are loaded into (initVoteViews binds it),
     * then sets up the content views for the article's type (setupContent).
     */
    private void initLists() {
        voteResults = new ArrayList<>();
        setupContent();
    }

    /**
     * 加载文章详情
     */
     private void loadDetail() {

            // Called from handleArticleInfo after contentType is set, because every branch below
            // depends on it.
            Log.d("详情页", "进入"+articleId);
            progressBar.startProgress();
            // Order matters here: initLists creates voteResults, which initVoteViews binds, and
            // initAdapters creates commentAdapter, which setListeners attaches a click listener
            // to.
            initLists();
            initAdapters();
            setListeners();
            //如果是投票
            if (contentType.equals("6")) {
                // Only contentType "6" builds the vote section; every other type hides it.
                initVoteViews();
            } else {
                findViewById(R.id.linear_vote_parent).setVisibility(View.GONE);
            }
            // Hidden first, so that only type "8" ends with the recruit section visible.
            findViewById(R.id.linear_recruit_info).setVisibility(View.GONE);
            //如果是招聘信息
            if (contentType.equals("8")) {
                webView.setVisibility(View.GONE);
                include_recruit_info.setVisibility(View.VISIBLE);
                // A new panel fills linear_recruit_info for this article; the WebView is hidden so
                // that only the recruit details show.
                RecruitInfoPanel panel = new RecruitInfoPanel(this, findViewById(R.id.linear_recruit_info), this);
                panel.loadRecruitInfo(articleId);
            } else {
                include_recruit_info.setVisibility(View.GONE);
            }

            // Finished as soon as setup returns, not when the WebView finishes; only the type "3"
            // WebView client restarts and finishes the bar on its own page events.
            progressBar.finishProgress();
            progressBar.setVisibility(View.GONE);

    }

    private void loadRecommend() {
        // Runs from webView's onPageFinished, so each finished page load builds a fresh
        // RelatedArticlesPanel for this article and author.
        Log.e("参数",articleId+";"+authorId2);

        View view = findViewById(R.id.include_relative_recommend);
        RelatedArticlesPanel panel=new RelatedArticlesPanel(this,view,articleId,authorId2);
        panel.loadRelatedArticles();

    }
	
	/**
	 * Vote_type from GetArticlVoteInfo. submitVote rejects a selection with more choices than
	 * this. The field is static, so its value outlives this screen.
	 */
	public static int sharedCounter = 0;
    private ImageView imageView;

    private View redCommentLayout;

	private View llContainer;


    private LinearLayout bottomLayout;

	private JCVideoPlayer videoPlayer;
    private String coverUrl = "";
    private String videoTitle = "";
    private TextView emptyDataView;

	private View coverView;
    private ImageView playButton;
    private TextView titleText;
    private View contentFooterView;
    /* 广告相关 */
    private View adContainer;
    private TextView adTimeText;
    private View playView;

    private chuangyuan.ycj.videolibrary.video.ExoUserPlayer playerController;
    private LinearLayout activityLayout;
    private TextView activityStartText;
    private TextView activityEndText;
    private TextView activityAddressText;
    private TextView activityOverText;
    private TextView activityConfirmButton;
    /**活动报名输入框*/
    private EditText activityNameInput;
    /**活动电话输入框*/
    private EditText activityPhoneInput;
    private TextView likeText;
    private TextView dashangPeopleText;
    private RecyclerView dashangPeopleList;
    private AutoRelativeLayout accountLayout;
    private TextView accountNameText;
    private AutoRelativeLayout bottomBarLayout;

    private AutoLinearLayout rewardLayout;
    private ImageView accountPhoneImage;
    private View accountDivider;
    private LinearLayout commentLayout;

    private TextView atlasTitleText;

	private TextView addressInfoText;
    private View addressInfoLayout;
    private LinearLayoutManager commentLayoutManager;
    private View recruitContainer;
    private View liveOverView;

    private ShareTypeView shareTypeView;


    private CircleImageView avatarImage2;
    private TextView nameText3;

    private ImageView collectIcon;
    private View contentView;


	private TextView timeText;

    private Button followButton;

    private TextView collectText;
    private TextView praiseText; // "点赞"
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
    private View commentInputView;
    private TextView authorNameText;
    private FlowLayout flowLayout;
    private ImageView praiseIcon;
    private AutoRelativeLayout authorLayout;
    private ImageView followIcon;
    private TextView followText;

    /**
     * Image URLs collected by the openImage bridge, split on '|'. loadImages, bitmapHandler and
     * showImageDialog size their arrays from its length.
     */
    private String[] imageUrls3;
    private ArrayList<Object> objectList;

    /**
     * Configures the body views for the current contentType: an external page for "3", the video
     * player for "2", and for every type the back button, the replay buttons, the scroll header
     * and the article WebView with its image bridge and link routing.
     */
    @SuppressWarnings("unchecked")
    private void setupContent() {
        try {
            ///////////////////////////////////////////////////////////////////////////
            // 基础赋值
            ///////////////////////////////////////////////////////////////////////////
            Intent appUrlIntent = getIntent();
            // The "Url_app" extra; it is null when the caller did not pass one.
            shareUrl = appUrlIntent.getStringExtra("Url_app");
            Log.d("等于3的",shareUrl+"");

            Log.d("视频",contentType+","+videoUrl);
            // Requested before any branch, so the praise strip loads for every content type.
            loadPraiseList();
            if (contentType.equals("3")) {
                final WebView appWebView = (WebView) findViewById(R.id.web_app_url);
                avatarImage2.setVisibility(View.GONE);
                nameText3.setText("");
                // JavaScript and network images are enabled for the external page before it is
                // loaded.
                appWebView.getSettings().setJavaScriptEnabled(true);
                appWebView.getSettings().setBlockNetworkImage(false);
                appWebView.setVisibility(View.VISIBLE);
                if (shareUrl !=null){
                    // When the extra is missing, the WebView is still shown but nothing is loaded
                    // into it.
                    appWebView.loadUrl(shareUrl);

                }
                appWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // The page's title fills the header name that was cleared above.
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
                        // Reloads every link inside the same WebView and returns true, so the link
                        // is not also handed to another app.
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
                        // This WebView's own page events drive the shared progress bar: it
                        // restarts on each page start and hides on finish.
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
               // The native article container is hidden so that only the external page shows.
               findViewById(R.id.relative_all).setVisibility(View.GONE);
            } else if (contentType.equals("2")) {
                llContainer.setVisibility(View.VISIBLE);
                try {
                    String name = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.lastIndexOf("."));
                    String encode = URLEncoder.encode(name);
                    videoUrl = videoUrl.replace(name, encode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // setUp takes the encoded URL and the article title. callOnClick then starts
                // playback as a tap on the start button would, and the cover loads into the
                // player's thumbnail.
                videoPlayer.setUp(videoUrl, videoTitle);
                videoPlayer.ivStart.callOnClick();
                Log.e("TAGresponse", videoUrl);
                GlideUtils.loadPic(this, coverUrl, videoPlayer.ivThumb);
            } else {
                // Other types hide the player container; the live and replay paths in
                // handleArticleInfo may show it again.
                llContainer.setVisibility(View.GONE);
            }

              // The header back button. Like onBackPressed, it returns to NewMainActivity when
              // this screen was opened from the splash or as a new task, and otherwise just
              // finishes.
              findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      Intent i=getIntent();
                     String fromsplash=i.getStringExtra("fromsplash");
                      Log.d("跳转","--->"+fromsplash);
                      // Any non-empty "fromsplash" extra counts; the "rgcheck" preference is set
                      // to "1" before the main screen opens.
                      if (fromsplash!=null&&!fromsplash.equals("")){
                          SPUtils.setPrefString(ContentActivity.this, "rgcheck", "1");
                          Intent intent=new Intent(ContentActivity.this,NewMainActivity.class);
                          startActivity(intent);
                          finish();
                      }else if(getIntent().getFlags()==Intent.FLAG_ACTIVITY_NEW_TASK){

                          SPUtils.setPrefString(ContentActivity.this, "rgcheck", "1");
                          Intent intent=new Intent(ContentActivity.this,NewMainActivity.class);
                          startActivity(intent);

                          finish();
                      } else{
                          finish();
                      }

                  }
              });
            // Both the "live is over" and "see more" views open ReviewBackActivity with request
            // code 2020203. onActivityResult then plays the chosen replay from the returned url,
            // title and picture.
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
            // Registers this activity for the custom bottom and top callbacks; onScrolledToBottom
            // pages in more comments.
            scrollView.setScanScrollChangedListener(this);
            // View.setOnScrollChangeListener exists only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Shows the header avatar and name once the scroll passes the height of
                        // nameText3 plus contentView; with heights of 60 and 140, that is beyond
                        // 200 px. They are hidden again only at exactly 0, so positions in between
                        // keep whatever state they last had.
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
                // Before API 23 there is no scroll callback, so the header avatar and name are
                // visible from the start.
                nameText3.setVisibility(View.VISIBLE);
                avatarImage2.setVisibility(View.VISIBLE);

            }
            // Default caching, app cache and DOM storage let repeated opens of an article reuse
            // stored resources.
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 a WebView blocks http resources inside https pages by default; this
                // mode allows them.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webView.getSettings().setAllowFileAccess(true);
            // JavaScript is needed for the image click script injected in onPageFinished and for
            // the "content" bridge below.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

            // Exposed to page scripts as window.content. Methods marked @JavascriptInterface are
            // called on a WebView background thread, not the main thread.
            webView.addJavascriptInterface(new Object() {

                @JavascriptInterface
                public void openImage(String img, String clickImg) {
                    // String.split drops trailing empty parts, so the "a|b|" string built by the
                    // injected script gives [a, b]. A tap on "b" yields index 1. If the tapped src
                    // is not found, the index stays 0; with duplicate URLs, the last match wins.
                    imageUrls3 = img.split("\\|");
                    imageList = new ArrayList<>();

                    int clickedIndex = 0;
                    for (int i = 0; i < imageUrls3.length; i++) {
                        if (imageUrls3[i].equals(clickImg)) {
                            clickedIndex = i;
                        }
                        imageList.add(imageUrls3[i]);
                    }
                    // Opens ImagePagerActivity at the tapped image with every image URL of the
                    // page.
                    openImagePager(clickedIndex, (ArrayList<String>) imageList);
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
                    // Runs after each finished load, so every load of the description also
                    // rebuilds the recommendation panel.
                    loadRecommend();
                }

                /**
                 * 拨号链接直接拨打，其余链接在应用内网页中打开
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("地址","url-->"+url);
                    // Matches the "tel:" anchors that linkifyPhones inserts. A "contains" test is
                    // used, so the prefix may appear anywhere in the URL.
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
                        // Any other link also opens in ShopGoodsWebActivity, with an empty title.
                        Intent intent = new Intent(ContentActivity.this, ShopGoodsWebActivity.class);
                        intent.putExtra("WEB_TITLE", "");
                        intent.putExtra("GOODS_SHOP_URL", url);
                        ContentActivity.this.startActivity(intent);
                    }
                    // Returns true for every URL, so the article WebView itself never navigates
                    // away from the rendered description.
                    return true;
                }
            });
        }catch (Exception e){
            // Any exception in the setup above is only logged, and the steps after it are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Creates the praise avatar list and its adapter, and sets up the comment list with its
     * adapter, layout manager, spacing and load-more view. setListeners relies on commentAdapter
     * existing, so this must run first.
     */
    private void initAdapters() {
        imageUrls = new ArrayList<>();
        itemAdapter = new LikeHeadAdapter(this, imageUrls,R.layout.listview_item_dz);
        dzListView.setAdapter(itemAdapter);
        // A single adapter instance whose data list is later replaced by loadComments through
        // setNewData.
        commentAdapter = new CommentAdapter(R.layout.item_com_for_content, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Uses the library's stock view for the load-more footer; paging itself is triggered by
        // onScrolledToBottom.
        commentAdapter.setLoadMoreView(new SimpleLoadMoreView());
        commentList.setLayoutManager(manager);
        // Each row gets a 2 px gap below it.
        commentList.addItemDecoration(new BottomSpaceDecoration());
        commentList.setAdapter(commentAdapter);
    }


    /**
     * Looks up the views of activity_content and creates the player wrapper. Many fields are
     * assigned more than once through chained assignment, so different names point to the same
     * view.
     */
    private void initViews() {

        llContainer = findViewById(R.id.ll_container);
        include_recruit_info = findViewById(R.id.linear_recruit_info);
        videoPlayer = (JCVideoPlayer) findViewById(R.id.videocontroller1);
        coverView = findViewById(R.id.relative_tv);
        // loadingView and loadingText are the same TextView. Likewise adView, adContainer and
        // ad_content_layout are one layout, and tv_ad_time_show, jumpText and adTimeText are one
        // label.
        loadingView = loadingText = (TextView) findViewById(R.id.tv_loading);
        img_play = playButton = (ImageView) findViewById(R.id.img_play);
        ad_content_layout = adView = adContainer = findViewById(R.id.re_guang_gao);
        adImage = (ImageView) findViewById(R.id.img_guang_gao);
        tv_ad_time_show = jumpText = adTimeText = (TextView) findViewById(R.id.tv_ad_time);
        bottomBarLayout = (AutoRelativeLayout) findViewById(R.id.rl_reward);
        viewAccount = accountDivider = findViewById(R.id.view_account);
        liveOverView = findViewById(R.id.tv_live_is_over);
        playView = findViewById(R.id.tv_scan_more);
        emptyDataView= (TextView) findViewById(R.id.tv_empty_data);
        likeText = (TextView) findViewById(R.id.tv_shangyixia);
        dashangPeopleText = (TextView) findViewById(R.id.tv_dashang_people);
        dashangPeopleList = (RecyclerView) findViewById(R.id.rv_dashang_people);
        include_account = accountLayout = (AutoRelativeLayout) findViewById(R.id.rl_account);
        tvStoreName = accountNameText = (TextView) findViewById(R.id.tv_account_name);
        rewardLayout = (AutoLinearLayout) findViewById(R.id.rl_dashang);
        tvStorePosition = addressText = (TextView) findViewById(R.id.tv_address);
        ivStorePhone = accountPhoneImage = (ImageView) findViewById(R.id.iv_account_phone);
        videoPlayerView = (VideoPlayerView) findViewById(R.id.exo_play_context_id);
        // videoPlayerManager and playerController refer to the same ExoUserPlayer, bound to the
        // exo_play_context_id view.
        videoPlayerManager = playerController = new chuangyuan.ycj.videolibrary.video.ExoUserPlayer(this, R.id.exo_play_context_id);
        // The stock playback controls start hidden; the touch overlay shows the wrapper's own
        // controls instead.
        videoPlayerView.getPlaybackControlView().setVisibility(View.GONE);

        titleText = (TextView) findViewById(R.id.tv_tv_title);
            contentFooterView = findViewById(R.id.img_full_screen);
        bottom_layout = bottomLayout2 = findViewById(R.id.rl_tv_bot);

            bottomLayout = (LinearLayout) findViewById(R.id.ll_give_fabulous);
        // The praise strip stays hidden until handleArticleInfo or a successful like reveals it.
        bottomLayout.setVisibility(View.GONE);
            giveFabulousText = (TextView) findViewById(R.id.tv_give_fabulous);
        dzListView = (HorizontalListView) findViewById(R.id.listview_dz_list);
            nameText = (TextView) findViewById(R.id.tv_namea);
        contentView = (RelativeLayout) findViewById(R.id.rl_attention);
            tv_sc = collectText = (TextView) findViewById(R.id.tv_sc);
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
        // bindActivityInfo looks up this button again and attaches the same listener.
        activityConfirmButton.setOnClickListener(this);
        activityNameInput = (EditText) findViewById(R.id.et_activity_name);
        activityPhoneInput = (EditText) findViewById(R.id.et_activity_phone_num);


        collectIcon = (ImageView) findViewById(R.id.img_title_sc);
        commentLayout = (LinearLayout) findViewById(R.id.linear_image_des);
        commentRecyclerView = (RecyclerView) findViewById(R.id.rv_image_des);
        // This layout manager serves rv_image_des, the list that the atlas ImageAdapter fills for
        // type 7.
        commentLayoutManager = new LinearLayoutManager(this);
        commentRecyclerView.setLayoutManager(commentLayoutManager);
        atlasTitleText = (TextView) findViewById(R.id.tv_atlas_title);
        addressInfoLayout = findViewById(R.id.linear_address_info);
        // The address row stays hidden until an article with a non-empty address arrives.
        addressInfoLayout.setVisibility(View.GONE);
        addressInfoText = (TextView) findViewById(R.id.tv_address_info);
        addressInfoText.setOnClickListener(this);
        recruitContainer = findViewById(R.id.btn_resume);
        recruitContainer.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        emptyDataView.setOnClickListener(this);
        // onCreate passes the article ID to this view right after initViews returns, and
        // prepareShare later hands it the share payload.
        shareTypeView= (ShareTypeView) findViewById(R.id.share_type_view);
        shareTypeView.setVisibility(View.VISIBLE);

    }


    public static int currentItem;

    private ArrayList<Object> items;


    /**
     * The article's User_Group_ID, filled in by handleArticleInfo. It is sent with most later
     * requests and passed to profile screens.
     */
    private String userGroupId;
    private String accountId;


    /**
     * Article title set by handleArticleInfo. It is used as the share title and as the share
     * description when Introduction is empty.
     */
    private String title = "";

    /**
     * Attaches the click handlers for the article actions, the share boards, the player overlay
     * and the comment rows. It needs articleInfo only at click time, but commentAdapter must
     * already exist when it runs.
     */
    private void setListeners() {
        bottomLayout.setOnClickListener(this);
        // The like badge scrolls the page to 300 px above the comment list and then sends a like
        // request.
        authorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到评论内容界面
                scrollView.smoothScrollTo(0, commentList.getTop() - 300);
                praiseArticle();
            }
        });

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Access to articleInfo is wrapped, so a tap before any article has loaded only
                // logs the exception.
                try {
                    Intent intent = new Intent(ContentActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("memberid", articleInfo.getData().get(0).getMember_ID());
                    intent.putExtra("UserGroupId", userGroupId);
                    intent.putExtra("AccountID", accountId);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(ContentActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("memberid", articleInfo.getData().get(0).getMember_ID());
                    intent.putExtra("UserGroupId", userGroupId);
                    intent.putExtra("AccountID", accountId);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens the share board built from the article URL, title, first picture and introduction.
        // It adds three custom buttons (report, fans and follow), which are told apart in the
        // callback by mShowWord.
        followLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String thumbUrl;

                    //获得地址
                    UMWeb web = new UMWeb(articleInfo.getData().get(0).getUrl());
                    // Only the first '|' part of PicUrl is used; an empty PicUrl splits to [""],
                    // so no thumbnail is attached.
                    thumbUrl = articleInfo.getData().get(0).getPicUrl().split("\\|")[0];
                    if (!thumbUrl.equals("")) {
                        UMImage thumb = new UMImage(ContentActivity.this, thumbUrl);
                        web.setThumb(thumb);  //缩略图
                    }
                    web.setTitle(title);//标题
                    // The description falls back to the title when Introduction is empty.
                    web.setDescription(articleInfo.getData().get(0).getIntroduction().equals("") ? title : articleInfo.getData().get(0).getIntroduction());//描述
                    Log.d("分享", title + articleInfo.getData().get(0).getUrl());
                    new ShareAction(ContentActivity.this).withMedia(web).withText(title)
                            .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                            .addButton("umeng_sharebutton_custom", "umeng_sharebutton_custom", "jubao", "jubao")
                            //粉丝
                            .addButton("my_fans", "my_fans", "share_fensi", "share_fensi")
                            //关注
                            .addButton("my_follow", "my_follow", "share_guanzhu", "share_guanzhu")
                            .setShareboardclickCallback(new ShareBoardlistener() {
                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                    // The report button opens NewWebActivity with the article ID.
                                    if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")) {
                                        Intent intent = new Intent(ContentActivity.this, NewWebActivity.class);
                                        intent.putExtra("id", articleId);
                                        startActivity(intent);
                                    } else if (snsPlatform.mShowWord.equals("my_fans")) {
                                        if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                                            Intent intent = new Intent(ContentActivity.this, NewLoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            // BIT_AUTH counts as authorized when it is "True" or
                                            // "1"; any other value shows a toast.
                                            if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True") || SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")) {
                                                Intent intent4 = new Intent(ContentActivity.this, MyFansActivity.class);
                                                intent4.putExtra("from", "art");
                                                intent4.putExtra("id", articleId);
                                                intent4.putExtra("content_title", articleInfo.getData().get(0).getTitle());
                                                intent4.putExtra("type", "0");
                                                startActivity(intent4);
                                            } else {
                                                Toast.makeText(ContentActivity.this, getResources().getString(R.string.sccount_not_share_fans), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else if (snsPlatform.mShowWord.equals("my_follow")) {
                                        if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                                            Intent intent = new Intent(ContentActivity.this, NewLoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True") || SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")) {
                                                Intent intent5 = new Intent(ContentActivity.this, MyFollowActivity.class);
                                                intent5.putExtra("id", articleId);
                                                intent5.putExtra("content_title", articleInfo.getData().get(0).getTitle());
                                                intent5.putExtra("from", "art");
                                                intent5.putExtra("type", "0");
                                                startActivity(intent5);
                                            } else {
                                                Toast.makeText(ContentActivity.this, getResources().getString(R.string.sccount_not_share_follow), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        // A normal platform choice runs a second ShareAction for
                                        // that platform alone. The spinner is shown only for
                                        // WeChat, and every outcome dismisses it.
                                        new ShareAction(ContentActivity.this).withMedia(web).withText(title)
                                                .setPlatform(share_media).setCallback(new UMShareListener() {
                                            @Override
                                            public void onStart(SHARE_MEDIA share_media) {
                                                if (share_media == SHARE_MEDIA.WEIXIN) {
                                                    showShareProgress();
                                                }
                                                // The share count is reported when sharing starts,
                                                // whether or not the share later completes.
                                                shareArticle();
                                            }

                                            @Override
                                            public void onResult(SHARE_MEDIA share_media) {
                                                dismissShareProgress();
                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                dismissShareProgress();
                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA share_media) {
                                                dismissShareProgress();
                                            }
                                        }).share();
                                    }
                                }
                            }).open();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Both the comment button and the input bar open the dialog as a top-level comment: the
        // author as target, no parent ID, flag "bottom" and position 0.
        commentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                } else {
                    showCommentDialog(authorId2, "", "", "bottom", 0);
                }
            }
        });
        commentInputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                } else {
                    showCommentDialog(authorId2, "", "", "bottom", 0);
                }
            }
        });
        //分享
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same board as followLayout's, except that an unauthorized fans or follow
                    // choice opens showAuthDialog instead of a toast. Here the whole PicUrl is
                    // tested for emptiness, and its first '|' part becomes the thumbnail.
                    String picUrl = articleInfo.getData().get(0).getPicUrl();
                    //获得地址
                    UMWeb web = new UMWeb(articleInfo.getData().get(0).getUrl());

                    if (!picUrl.equals("")) {
                        UMImage thumb = new UMImage(ContentActivity.this, articleInfo.getData().get(0).getPicUrl().split("\\|")[0]);
                        web.setThumb(thumb);  //缩略图
                    }

                    web.setTitle(title);//标题
                    web.setDescription(articleInfo.getData().get(0).getIntroduction().equals("") ? title : articleInfo.getData().get(0).getIntroduction());//描述
                    Log.d("分享", title + articleInfo.getData().get(0).getUrl());
                    new ShareAction(ContentActivity.this).withMedia(web).withText(title).setDisplayList(
                            SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                            .addButton("umeng_sharebutton_custom", "umeng_sharebutton_custom", "jubao", "jubao")
                            //粉丝

                            .addButton("my_fans", "my_fans", "share_fensi", "share_fensi")
                            //关注

                            .addButton("my_follow", "my_follow", "share_guanzhu", "share_guanzhu")
                            .setShareboardclickCallback(new ShareBoardlistener() {

                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                    if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")) {
                                        Intent intent = new Intent(ContentActivity.this, NewWebActivity.class);
                                        intent.putExtra("id", articleId);
                                        startActivity(intent);
                                    } else if (snsPlatform.mShowWord.equals("my_fans")) {
                                        if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                                            Intent intent = new Intent(ContentActivity.this, NewLoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True") || SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")) {
                                                Intent intent4 = new Intent(ContentActivity.this, MyFansActivity.class);
                                                intent4.putExtra("from", "art");
                                                intent4.putExtra("id", articleId);
                                                intent4.putExtra("content_title", articleInfo.getData().get(0).getTitle());
                                                intent4.putExtra("type", "0");
                                                startActivity(intent4);
                                            } else {
                                                showAuthDialog();
                                            }
                                        }
                                    } else if (snsPlatform.mShowWord.equals("my_follow")) {
                                        if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                                            Intent intent = new Intent(ContentActivity.this, NewLoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True") || SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")) {
                                                Intent intent5 = new Intent(ContentActivity.this, MyFollowActivity.class);
                                                intent5.putExtra("from", "art");
                                                intent5.putExtra("id", articleId);
                                                intent5.putExtra("content_title", articleInfo.getData().get(0).getTitle());
                                                intent5.putExtra("type", "0");
                                                startActivity(intent5);
                                            } else {
                                                showAuthDialog();
                                            }
                                        }
                                    } else {
                                        new ShareAction(ContentActivity.this).withMedia(web).withText(title)
                                                .setPlatform(share_media).setCallback(new UMShareListener() {
                                            @Override
                                            public void onStart(SHARE_MEDIA share_media) {

                                                if (share_media == SHARE_MEDIA.WEIXIN) {
                                                    showShareProgress();
                                                }
                                                shareArticle();
                                            }

                                            @Override
                                            public void onResult(SHARE_MEDIA share_media) {
                                                dismissShareProgress();
                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                dismissShareProgress();
                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA share_media) {
                                                dismissShareProgress();
                                            }
                                        }).share();
                                    }
                                }
                            }).open();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The label text is the collect state: if it equals the shoucang1 string, a tap collects,
        // otherwise it removes the collection. The success callbacks swap the label.
        collectText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getText(R.string.shoucang1).equals(collectText.getText().toString())) {

                    collectArticle();
                } else {
                    cancelCollectArticle();
                }
            }
        });
        // Same label-as-state pattern: the jiaguanzhu text means "not following". The follow path
        // checks login here, while unfollowUser checks it itself.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getText(R.string.jiaguanzhu).equals(followButton.getText().toString())) {

                    if (!SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {

                        try {
                            followUser();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(ContentActivity.this, NewLoginActivity.class);
                        startActivity(intent);

                    }
                } else {
                    unfollowUser();
                }
            }
        });
        // Opens the reward screen for this article, or the login screen when nobody is logged in.
        likeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(ContentActivity.this, ARewardActivity.class).
                            putExtra("id", articleId));
                } else {
                    Intent intent = new Intent(ContentActivity.this, NewLoginActivity.class);
                    startActivity(intent);

                }

            }
        });
        // praiseArticle performs the login check itself.
        praiseText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                praiseArticle();
            }
        });


        // Jumps without animation to 120 px above the comment list.
        redCommentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.scrollTo(0, commentList.getTop() - 120);
            }
        });
        // A tap on any avatar opens the full like list for the article.
        dzListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ContentActivity.this, FabulousListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ArticleID", articleId);
                startActivity(intent);
            }
        });

        // These views go through onClick(View), where a switch on the view ID picks the action.
        playButton.setOnClickListener(this);
        adImage.setOnClickListener(this);

        contentFooterView.setOnClickListener(this);
        adTimeText.setOnClickListener(this);
        findViewById(R.id.view_touch).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the overlay: the title, bottom bar, play button and the wrapper's
                // controls show or hide together. The library's own control view stays hidden in
                // both states.
                if (titleText.getVisibility() == View.VISIBLE) {
                    titleText.setVisibility(View.GONE);
                    bottomLayout2.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    playerController.hideControllerView();
                    videoPlayerView.getPlaybackControlView().setVisibility(View.GONE);
                } else {
                    titleText.setVisibility(View.VISIBLE);
                    bottomLayout2.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    playerController.showControllerView();
                    videoPlayerView.getPlaybackControlView().setVisibility(View.GONE);
                    // Clears every pending uiHandler message, including a queued comment poll or
                    // ad tick, before scheduling the 1001 auto-hide five seconds later.
                    uiHandler.removeCallbacksAndMessages(null);
                    uiHandler.sendEmptyMessageDelayed(1001, 5000);
                }
            }
        });
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes comments directly, because the adapter's data is that same
                // list. The whole comments object goes along as the "com" extra.
                Intent intent = new Intent(ContentActivity.this, PLActivity.class);
                intent.putExtra("article_id", comments.getData().get(position).getMember_ID()).
                        putExtra("mem", authorId2).
                        putExtra("nam", articleInfo.getData().get(0).getTitle()).
                        putExtra("sc", articleInfo.getData().get(0).getPicUrl().split("\\|")[0]).
                        putExtra("in", articleInfo.getData().get(0).getIntroduction()).
                        putExtra("sa", articleInfo.getData().get(0).getUrl()).
                        putExtra("s", comments.getData().get(position).getID()).
                        putExtra("id", articleId).
                        putExtra("com", comments).
                        putExtra("UserGroupId", userGroupId).
                        putExtra("AccountID", accountId).
                        putExtra("UserId", SPUtils.getPrefString(getApplicationContext(), "USER_ID", "")).
                        putExtra("po", position);
                startActivity(intent);
            }
        });
    }
    private ArrayList<Object> extraItems;
    private Dialog authDialog;
    private AuthenticationStateBean authState;
    private TextView commentText;

	/**
	 * Starts at the article's Int_Praise and is raised locally by each successful like, so the
	 * badge updates without a reload.
	 */
	private int praiseCount;

    @SuppressLint("HandlerLeak")
    private Handler handler;

    /**
     * 检查认证状态
     */
    private void checkAuthState() {
        // Sends the member's authentication state request. The app version name is sent as
        // "version" and is stored in authorId2 on the way.
        PackageManager packageManager =this.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        // "1.0" remains if the package lookup fails.
        authorId2 = "1.0";
        try {
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            authorId2 = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel =new NetModelImpl();
        Map<String,String> params =new HashMap<String,String>();
        params.put("OP", "GetAuthenticationState_v2");
        // Uses the USER_ID present at this moment; logging in later does not refresh authState.
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));//member_id
        params.put("user_Group_ID", AppConfig.userGroupId);//分组id
        params.put("Account_ID", AppConfig.accountId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", authorId2);
        Log.e("Authentication=params",""+params);

        netModel.postNetValue(AppConfig.sendMessageUrl,params,new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (null != result && !"".equals(result)) {
                        //成功加载数据
                        JSONObject jsonObject =new JSONObject(result);
                        Log.e("Authentication",""+result);
                        // Only a 200 reply stores authState. A 404 or any other code leaves it
                        // null, which showAuthDialog treats as "no authentication record".
                        if (jsonObject.getString("errorCode").equals("200")) {//成功认证
                            authState=new Gson().fromJson(result,AuthenticationStateBean.class);
                        } else if (jsonObject.getString("errorCode").equals("404")) {//没有认证记录
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("TAGresponse", "" + error);
            }
        },ContentActivity.this);
    }
    /**
     * 弹出去认证的对话框
     */
    private void showAuthDialog() {
        // Asks the user to authenticate. The dialog cannot be dismissed by back or outside touch,
        // only by its two buttons.
        authDialog =new Dialog(this);
        authDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        authDialog.setCancelable(false);
        authDialog.setCanceledOnTouchOutside(false);
        Window window =authDialog.getWindow();
        window.setContentView(R.layout.dialog_to_auth);
        TextView dialogMessage= (TextView) window.findViewById(R.id.dialog_text);
        View sureView=window.findViewById(R.id.dialog_sure);
        View cancelView=window.findViewById(R.id.dialog_cancel);

        authDialog.show();
        dialogMessage.setText("对不起，您尚未认证，没有相关权限，确认现在去认证吗？");
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
                    public void onClick(View v) {
                // Without a login, the "mainactivity" preference is set to "1" before the login
                // screen opens.
                if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(ContentActivity.this,"mainactivity","1");
                    Intent intent =new Intent(ContentActivity.this,NewLoginActivity.class);
                    startActivity(intent);
                } else{
                    // A null state means checkAuthState never got a 200 reply; the user goes to
                    // AuthenticateAccountActivity, and the dialog closes before the early return.
                    if (authState ==null) {//未认证，去认证
                        Intent intent =new Intent(ContentActivity.this,AuthenticateAccountActivity.class);
                        startActivity(intent);
                        authDialog.dismiss();
                        return;
                    }
                    if (authState.getErrorCode().equals("200")) {
                        // An auth status of 0 sends the user on to ApplyEnterPriseMoneyActivity
                        // with the fee details; any other status shows the result screen.
                        if (authState.getData().get(0).getInt_auth_status() == 0) {
                            Intent intent =new Intent(ContentActivity.this,ApplyEnterPriseMoneyActivity.class);
                            intent.putExtra("AmountName",authState.getData().get(0).getAmountName());
                            intent.putExtra("Amount",authState.getData().get(0).getFunction_Amount());
                            intent.putExtra("Amount_deposit",authState.getData().get(0).getFunction_Amount_deposit());
                            intent.putExtra("authid","" +authState.getData().get(0).getAuthID());
                            intent.putExtra("int_type","" +authState.getData().get(0).getInt_type_news());
                            startActivity(intent);
                        } else {
                            Intent intent =new Intent(ContentActivity.this,AccountAuthenticationResultActivity.class);
                            intent.putExtra("authState",authState.getData().get(0));
                            startActivity(intent);
                        }
                    } else if(authState.getErrorCode().equals("404")){//没有认证记录
                        Intent intent =new Intent(ContentActivity.this,AuthenticateAccountActivity.class);
                        startActivity(intent);
                    }
                    }
                // Closes the dialog on every path except the early return above, which closes it
                // itself.
                authDialog.dismiss();
                    }
         });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
                    public void onClick(View v) {
                authDialog.dismiss();
                    }
        });
    }

    private void dismissShareProgress() {
        // The null check covers a share that ends before any spinner was created, since only
        // WeChat shares create one.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showShareProgress() {
        // Each call creates a new dialog and replaces the reference, so dismissShareProgress
        // closes only the latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.shareing));
        progressDialog.show();
    }

    /**
     * 获取点赞列表
     */
    private void loadPraiseList() {
        // Fetches the users who liked the article and fills the avatar strip and its "n people
        // liked" label.
        Log.d("点赞列表","....");
        RequestParams params =new RequestParams(this);
        params.put("OP","GetArticlePraise");
        params.put("Articel_ID", articleId);
        OkHttpUtils.post()
                .params(params)
                .url(AppConfig.articleApiUrl)
                .build()
                .execute(new FabulousListCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(FabulousListJson status) {
                        if(status != null){
                            if(status.getErrorCode().equals("200")){
                                Log.d("点赞列表", status.getData().toString());
                                // The total comes from the first row's RecordCount; the number of
                                // rows is only what this page returned.
                                giveFabulousText.setText(status.getData().get(0).getRecordCount() + ContentActivity.this.getString(R.string.n_people_praised));
                                imageUrls.clear();
                                for (int i=0; i<status.getData().size(); i++){
                                    String img_url = status.getData().get(i).getHeadimgurl();
                                    imageUrls.add(img_url);
                                    // Inside the loop, so an empty result leaves linear_dzr hidden
                                    // and the adapter untouched.
                                    itemAdapter.notifyDataSetChanged();
                                    findViewById(R.id.linear_dzr).setVisibility(View.VISIBLE);
                                }
                            }else {
                                Log.d("ErrorCode", "请求失败，请重试");
                            }
                        }
                    }
                });
    }

    /**
     * 收藏文章
     */
    private void collectArticle() {
        // Collects the article for the logged-in user. Only a 200 reply switches the label, its
        // color and both icons to the collected state; failures change nothing.
        if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            startActivity(new Intent(this, NewLoginActivity.class));
        } else {
            RequestParams params =new RequestParams(this);
            params.put("OP", "ArticleAttention");
            params.put("Articel_ID", articleId);
            params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));

            OkHttpUtils.post()
                    .params(params)
                    .url(AppConfig.articleApiUrl)
                    .build()
                    .execute(new StatusCallBack() {
                        @Override
                        public void onResponse(Status status) {
                            handleStatus(status);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                        }

                        public void handleStatus(Status status) {
                            if (status != null) {
                                if (status.getErrorCode().equals("200")) {
                                    // The label text is what the collect toggle reads next, so it
                                    // must be the yishoucang string here.
                                    collectText.setText(getResources().getText(R.string.yishoucang));
                                    ToastUtils.showToast(ContentActivity.this, getResources().getString(R.string.yishoucang));
                                    collectText.setTextColor(Color.RED);
                                    Drawable dollarleft = getResources().getDrawable(R.drawable.lx_s11c);
                                    dollarleft.setBounds(0, 0, dollarleft.getMinimumWidth(), dollarleft.getMinimumHeight());
                                    collectText.setCompoundDrawables(dollarleft, null, null, null);
                                    collectIcon.setImageResource(R.drawable.item_sc_1);
                                }
                            }
                        }
                    });
        }
    }

    private void cancelCollectArticle() {
        // Reverses collectArticle. On 200 the label returns to the shoucang1 string, which makes
        // the next tap collect again.
        if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            startActivity(new Intent(this, NewLoginActivity.class));
        } else {
            RequestParams params =new RequestParams(this);
            params.put("OP", "ArticleAttention_Del");
            params.put("Articel_ID", articleId);
            params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));

            OkHttpUtils.post()
                    .params(params)
                    .url(AppConfig.articleApiUrl)
                    .build()
                    .execute(new StatusCallBack() {
                        @Override
                        public void onResponse(Status status) {
                            handleStatus(status);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                        }

                        public void handleStatus(Status status) {
                            if (status != null) {
                                if (status.getErrorCode().equals("200")) {
                                    collectText.setText(getResources().getText(R.string.shoucang1));
                                    collectText.setTextColor(Color.BLACK);
                                    Drawable dollarleft = getResources().getDrawable(R.drawable.lxs_sc);
                                    dollarleft.setBounds(0, 0, dollarleft.getMinimumWidth(), dollarleft.getMinimumHeight());
                                    collectText.setCompoundDrawables(dollarleft, null, null, null);
                                    collectIcon.setImageResource(R.drawable.item_sc_0);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 分享文章，给服务器提供分享数
     */
    private void shareArticle() {
        // Reports a share to the server so it can count it. The reply is parsed, but nothing on
        // screen changes.
        RequestParams params =new RequestParams(this);
        params.put("OP", "Article_Share");
        params.put("Articel_ID", articleId);
        params.put("Member_Id", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        OkHttpUtils.post()
                .params(params)
                .url(AppConfig.articleApiUrl)
                .build()
                .execute(new StatusCallBack() {
                    @Override
                    public void onResponse(Status status) {
                        handleStatus(status);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    public void handleStatus(Status status) {
                        if (status != null) {
                            if (status.getErrorCode().equals("200")) {
                            }
                        }
                    }
                });
    }

    protected void openImagePager(int index, ArrayList<String> imageUrls) {
        // Opens the image viewer at index over the given URLs. It is also reached from the
        // JavaScript bridge, off the main thread.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", index);
        startActivity(intent);
    }

    private void followUser() {
        // Sends nothing when nobody is logged in; the follow button's listener handles that case
        // first. On 200 the button turns gray with the yiguanzhu text.
        if (!SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            RequestParams params =new RequestParams(this);
            params.put("OP", "AddAttention");
            params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
            params.put("Member_ID_Friend", articleInfo.getData().get(0).getMember_ID());
            params.put("Name", SPUtils.getPrefString(getApplicationContext(), "username", ""));
            OkHttpUtils.post()
                    .params(params)
                    .url(AppConfig.attentionApiUrl)
                    .build()
                    .execute(new StatusCallBack() {
                        @Override
                        public void onResponse(Status status) {
                            handleStatus(status);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtils.showToast(ContentActivity.this, getString(R.string.Network_error));
                        }

                        public void handleStatus(Status status) {
                            if (status != null) {
                                if (status.getErrorCode().equals("200")) {
                                    // The button text is the state read by the follow listener, so
                                    // this switches the next tap to unfollow.
                                    followButton.setText(getResources().getText(R.string.yiguanzhu));
                                    followButton.setTextColor(getResources().getColor(R.color.gray));
                                    followButton.setBackgroundResource(R.drawable.content_gz_bg_0);
                                }
                            }
                        }
                    });
        }
    }

    private void unfollowUser() {
        // On 200 the button goes back to the jiaguanzhu text and white color, so the next tap
        // follows again.
        if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            startActivity(new Intent(this, NewLoginActivity.class));
        } else {
            try {
                RequestParams params =new RequestParams(this);
                params.put("OP", "DelAttention");
                params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
                params.put("Member_ID_Friend", articleInfo.getData().get(0).getMember_ID());
                OkHttpUtils.post()
                        .params(params)
                        .url(AppConfig.attentionApiUrl)
                        .build()
                        .execute(new StatusCallBack() {
                            @Override
                            public void onResponse(Status status) {
                                handleStatus(status);
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                            }

                            public void handleStatus(Status status) {
                                if (status != null) {
                                    if (status.getErrorCode().equals("200")) {
                                        followButton.setText(getResources().getText(R.string.jiaguanzhu));
                                        followButton.setTextColor(getResources().getColor(R.color.white));
                                        // 取消关注
                                        followButton.setBackgroundResource(R.drawable.content_gz_bg);
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void praiseArticle() {
        // Likes the article. On 200 the count badge and the like button switch to the liked state
        // and the avatar strip reloads; any other reply is treated as "already liked".
        if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            startActivity(new Intent(this, NewLoginActivity.class));
        } else {
            RequestParams params =new RequestParams(this);
            params.put("OP", "Article_Praise");
            params.put("Articel_ID", articleId);
            params.put("Member_Id", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));

            OkHttpUtils.post()
                    .params(params)
                    .url(AppConfig.articleApiUrl)
                    .build()
                    .execute(new StatusCallBack() {
                        @Override
                        public void onResponse(Status status) {
                            handleStatus(status);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                        }

                        public void handleStatus(Status status) {
                            if (status != null) {
                                if (status.getErrorCode().equals("200")) {
                                    bottomLayout.setVisibility(View.VISIBLE);
                                    // Counts locally: with praiseCount at 99, one more like gives
                                    // 100, which shows as "99+" in 6-unit text.
                                    praiseCount = praiseCount + 1;
                                    if (praiseCount > 0) {
                                        authorNameText.setVisibility(View.VISIBLE);
                                    }
                                    if (praiseCount > 99) {
                                        authorNameText.setText("99+");
                                        authorNameText.setTextSize(6);
                                    } else {
                                        authorNameText.setText("" + praiseCount);
                                    }
                                    praiseText.setText(getResources().getText(R.string.yidianzan));
                                    praiseText.setTextColor(Color.RED);
                                    Drawable pdrawable = getResources().getDrawable(R.drawable.lx_dzz);
                                    pdrawable.setBounds(0, 0, pdrawable.getMinimumWidth(), pdrawable.getMinimumHeight());
                                    praiseText.setCompoundDrawables(pdrawable, null, null, null);
                                    praiseIcon.setImageResource(R.drawable.lx_dzz);
                                    loadPraiseList();
                                } else {
                                    // Any non-200 reply still shows the liked look and a "have
                                    // praised" toast.
                                    praiseText.setText(getResources().getText(R.string.yidianzan));
                                    Drawable pdrawable = getResources().getDrawable(R.drawable.lx_dzz);
                                    pdrawable.setBounds(0, 0, pdrawable.getMinimumWidth(), pdrawable.getMinimumHeight());
                                    praiseText.setCompoundDrawables(pdrawable, null, null, null);
                                    praiseText.setTextColor(Color.RED);
                                    praiseIcon.setImageResource(R.drawable.lx_dzz);
                                    Toast.makeText(ContentActivity.this, R.string.have_praised, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 加载资讯内容的图片
     */
    private void loadImages() {
        // Allocates one slot per URL, then starts one Glide load per image. Each finished load is
        // posted as a what=1 message carrying the resource.
        bitmaps = new Bitmap[imageUrls3.length];
        for (int i = 0; i < imageUrls3.length; i++) {
            Glide.with(getApplicationContext())
                    .load(imageUrls3[i])
                    .into(new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                            Message msg = new Message();
                            msg.obj = resource;
                            msg.what = 1;
                            handler.sendMessage(msg);


                        }
                    });
        }
    }


    private PopupWindow payPopup;
    private View popupAnchor;
    //后台创建团队人数
    private String bitCreateGroup = "";
    /**评论输入框*/
    private EditText et_nr;//评论的编辑框
    private View scrollview_parent;
    private Dialog dialog;


    private ArrayList<Object> dataList;
    private View view_parent;
    private View bcontainer;
    public static int i;
    protected WebView wv;

    private ImageView[] images;
    private ViewPager vp;
    private LinearLayout mLlyt_indicator;
    private ImageView[] mImageViews;
    private String costs;//活动报名价格
    private String costsName = "";//活动报名类型名称
    // "0" until a fee row is tapped: a free event (no costs) never sets it, and a null would make
    // the sign-up reply's Double.valueOf throw, so MySignUpActivity would never open.
    private String costsMoney = "0";//活动报名价格

    private String imageUrl;

    private TextView tv_title;
    private TextView tv_summary;
    private TextView tv_sc;
    private TextView tv_ad_time_show;
    private Button btn_submit;

    //播放控件
    private ImageView img_play;//播放按钮
    private ImageView img_full_screen;//全屏按钮

    private ZXInfo zxInfo;
    private View bottom_layout;


    private String pushId = "";//推送liveid

    private boolean hasAccount;
    private View ad_content_layout;
    private String ad_url;


    private void showImageDialog() {
        // Builds a bottom dialog with an endless pager over the downloaded bitmaps and a row of
        // dot indicators, the first one focused.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView2 = LayoutInflater.from(this).inflate(R.layout.item, null);
        //获取控件（具体见布局代码）
        vp = (ViewPager) contentView2.findViewById(R.id.vp);
        mLlyt_indicator = (LinearLayout) contentView2.findViewById(R.id.ll_vp);
        // indicators and images are the same array, so updateIndicator recolors the dots created
        // here.
        indicators = images = new ImageView[imageUrls3.length];
        //创建指示器
        for (int i = 0; i < images.length; i++) {
            ImageView imgView = new ImageView(this);
            // Each dot is 10×10 px with 5 px side margins.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(10, 10);
            imgView.setLayoutParams(layoutParams);
            images[i] = imgView;
            if (i == 0) {
                images[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                images[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mParams.leftMargin = 5;
            mParams.rightMargin = 5;
            mLlyt_indicator.addView(imgView, mParams);
        }


        // bannerImages and mImageViews share this array, so onPageSelected's modulo uses the same
        // count as the pager.
        bannerImages = mImageViews = new ImageView[imageUrls3.length];
        //轮播图
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(this);
            mImageViews[i] = imageView;
            imageView.setImageBitmap(bitmaps[i]);
        }

        vp.setAdapter(new MyPagerAdapter());//轮播控件

        vp.setOnPageChangeListener(this);//监听
        // Starting at length × 100 lets the user swipe backward as well; with 4 images the pager
        // opens at 400, and 400 % 4 = 0 shows the first image.
        vp.setCurrentItem(mImageViews.length * 100);


        //获取手机宽高
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The raw display size makes the dialog cover the whole screen.
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth,screenHeight);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView2,params);
        Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // With bottom gravity, y = 20 raises the dialog 20 px from the bottom edge.
        lp.y = 20;   //新位置Y坐标
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框

    }


    /**
     * Endless pager over mImageViews, using the same modulo mapping as ImagePagerAdapter: the
     * count is Integer.MAX_VALUE and positions that differ by the array length reuse one
     * ImageView.
     */
    public class MyPagerAdapter extends PagerAdapter {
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
            ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
        }

        /**
         * 载入图片进去，用当前的position
         * 除以图片数组长度取余数是关键
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
            return mImageViews[position % mImageViews.length];
        }

    }


    /**评论评论弹窗*/
    public void showCommentDialog(final String tocontentid, final String hzname, final String commentid, final String mvocomment,final int commentPosition) {

        // tocontentid becomes Comments_Member_ID and commentid the parent comment ID. mvocomment
        // is the "bottom", "item" or "content" flag that tells submitComment where to insert the
        // result, and commentPosition is the row in comments for replies.
        dialog = new Dialog(ContentActivity.this, R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        view_parent=LayoutInflater.from(ContentActivity.this).inflate(R.layout.dialog_content,null);
        // commentInput and et_nr are the same box; submitComment reads commentInput, so it always
        // reads the box of the latest dialog.
        commentInput = et_nr= (EditText) view_parent.findViewById(R.id.et_nr);
        bcontainer = view_parent.findViewById(R.id.btn_fb);

        //如果是回复,显示回复的人
        if(!hzname.equals("")){
            // A reply to a reply is prefilled as "//@Amy: " when hzname is "Amy".
            et_nr.setText("//@"+hzname+": ");
        }

        //评论按钮点击
        bcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This first listener stays active until the first edit; from then on
                // afterTextChanged installs or removes it.
                submitComment(tocontentid, commentid, mvocomment, commentPosition);
            }
        });

        //监听edit text改变
        et_nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("ContentActivity",editable.toString());
                //通过edit text的值判断评论是否可以被点击
                if (editable.toString().equals("")) {
                    // Empty text greys the send button and removes its listener; non-empty text
                    // restores both.
                    bcontainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_fb_0));
                    bcontainer.setOnClickListener(null);
                } else {
                    bcontainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_fb_1));
                    bcontainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitComment(tocontentid, commentid, mvocomment, commentPosition);
                        }
                    });
                }
            }
        });

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full screen width with wrapped height, anchored at the bottom below.
        dialog.setContentView(view_parent,params);

        et_nr.setFocusable(true);
        et_nr.setFocusableInTouchMode(true);
        et_nr.requestFocus();


        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
        lp.y = 0;   //新位置Y坐标
        dialogWindow.setAttributes(lp);

        //可以获得焦点
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        et_nr.setFocusableInTouchMode(true);
        et_nr.requestFocus();
        Log.e("tag1", "" + et_nr.hasFocus());


        //延迟一段时间后获取焦点弹出软键盘
        Handler handler = new Handler();
        // The keyboard is requested 100 ms later, once the dialog shown below has taken focus.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("tag3", "" + et_nr.hasFocus());
                InputMethodManager inputManager = (InputMethodManager) et_nr.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_nr, 0);
            }
        }, 100);
        dialog.show();

    }


    @Override
    public void onClick(View view) {
        // Shared click handler for the ad image, the player buttons, the sign-up, collect and vote
        // buttons, the address row, the retry text, the resume button and the praise strip.
        switch (view.getId()) {
            //广告内容
            case R.id.img_guang_gao:
                Intent intent15 = new Intent(this, ShopGoodsWebActivity.class);
                intent15.putExtra("WEB_TITLE", "");
                intent15.putExtra("AD_ARTICLE_ID", "");
                intent15.putExtra("GOODS_SHOP_URL", ""+ad_url);
                startActivity(intent15);
                break;

            //全屏播放
            case R.id.img_full_screen:
                // Only a live article (autoPlay) opens FullScreenLiveActivity, with the stream ID
                // as "push"; the countdown label hides either way.
                if(autoPlay){
                    Intent intent3 = new Intent(this, FullScreenLiveActivity.class);
                    intent3.putExtra("imga",zxInfo.getData().get(0).getPicUrl()).putExtra("des",zxInfo.getData().get(0).getDescription()).putExtra("name",zxInfo.getData().get(0).getName()).putExtra("title", zxInfo.getData().get(0).getTitle())
                            .putExtra("memid",zxInfo.getData().get(0).getOtherParameter()).putExtra("push",pushId).putExtra("id",""+zxInfo.getData().get(0).getID()).putExtra("umeng",""+zxInfo.getData().get(0).getUrl())
                            .putExtra("lvb_id",""+zxInfo.getData().get(0).getOtherParameter());
                    startActivity(intent3);

                }
                tv_ad_time_show.setVisibility(View.GONE);

                break;

            //暂停播放
            case R.id.img_play:

                // hasAccount holds the paused state: false pauses the player and shows the ad
                // layout, true resumes and hides the ad, the play button and the bottom bar.
                if(!hasAccount){
                    hasAccount = true;
                    img_play.setImageResource(R.drawable.click_video_play_selector);
                    playerController.onPause();
                    ad_content_layout.setVisibility(View.VISIBLE);
                    tv_ad_time_show.setVisibility(View.GONE);

                }else {
                    hasAccount = false;
                    img_play.setImageResource(R.drawable.click_video_pause_selector);
                    playerController.startPlayer();
                    ad_content_layout.setVisibility(View.GONE);
                    img_play.setVisibility(View.GONE);
                    bottom_layout.setVisibility(View.GONE);
                }
                break;

            //活动报名提交
            case R.id.tv_activity_confirm:
                    submitApply();
                break;

            //标题收藏
            case R.id.img_title_sc:
                // tv_sc is the same view as collectText, so this follows the same label-as-state
                // toggle as the collect text.
                CharSequence verift_sc=getResources().getText(R.string.shoucang1);
                String scz=tv_sc.getText().toString();
                if(verift_sc.equals(scz)){
                    collectArticle();
                }else{
                    cancelCollectArticle();
                }
                break;

            //活动投票提交
            case R.id.tv_vote_confirm:
                submitVote();
                break;

            case R.id.tv_ad_time:
                // Skipping the ad works only for authorized accounts (BIT_AUTH "True" or "1"); it
                // hides the ad and starts the pushId stream.
                if(SPUtils.getPrefString(getApplicationContext(),"BIT_AUTH","").equals("True")||SPUtils.getPrefString(getApplicationContext(),"BIT_AUTH","").equals("1")){
                    ad_content_layout.setVisibility(View.GONE);//广告播放后消失
                    playerController.setPlayUri(pushId);
                    playerController.startPlayer();//播放主播
                }
                break;

            //点击显示地图
            case R.id.tv_address_info:
                // Passes the address and its coordinates, as stored by handleArticleInfo.
                Intent intent = new Intent(ContentActivity.this, GDNavigationActivity.class);
                intent.putExtra(GDNavigationActivity.ADDRESS_EXTRA,address);
                intent.putExtra(GDNavigationActivity.ADDRESS_X_EXTRA,addressX);
                intent.putExtra(GDNavigationActivity.ADDRESS_Y_EXTRA,addressY);
                startActivity(intent);
                break;

            case R.id.tv_empty_data:
                // Retry after a failed article load.
                loadArticleInfo();
                break;

            case R.id.btn_resume:
                // Editing a resume needs a login; the article ID goes along as text.
                if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
                    Intent intent2 = new Intent(this,
                            NewLoginActivity.class);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(this,
                            EditResumeActivity.class).putExtra("article_id",""+articleId);
                    startActivity(intent2);
                }
                break;

            case R.id.ll_give_fabulous:
                    // Opens the full list of users who liked the article.
                    startActivity(new Intent(this, FabulousListActivity.class).putExtra("ArticleID",articleId));

                break;
        }
    }

    private void submitApply()
    {

        // Builds the answers first, because it also sets costsName from the checked fee row, and
        // the required-fee check below reads costsName.
        String answerText = buildAnswerText("");
        /**活动报名价格不为空，判断活动报名收费名称必填*/
        if (costs != null && !costs.equals("")) {
            if(costsName == null || costsName.equals("")){
                ToastUtils.showToast(ContentActivity.this,getString(R.string.please_fee_type));
                return;
            }
        }
        // Both fields are sent as typed; they are not checked for being empty.
        if(activityNameInput.getText()!=null&&activityPhoneInput.getText()!=null){
            Log.e("参数","-->"+bitCreateGroup);

            RequestParams params = new RequestParams(ContentActivity.this);
            params.put("OP", "Apply");
            params.put("Article_ID", articleId);
            params.put("NickName", activityNameInput.getText().toString());
            params.put("Mobile", activityPhoneInput.getText().toString());
            params.put("otherParameter", answerText);
            // bitCreateGroup is "1" or "0", set from the article's Bit_create_group in
            // handleArticleInfo.
            params.put("bit_create_group", bitCreateGroup);
            params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
            params.put("CostsName", costsName);//活动报名名称
            // Stays "0" unless a fee row was tapped.
            params.put("CostsMoney", ""+costsMoney);//活动报名价格

            com.zhy.http.okhttp.OkHttpUtils.post().params(params).url(AppConfig.API_URL).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {

                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                public void handleResponse(String response) {
                    Log.e("ContentActivity", "" + response);
                    JSONObject jsonObject;

                    try {
                        jsonObject = new JSONObject(response);
                        if (jsonObject.getString("errorCode").equals("200")) {
                            // The server's "data" message is shown whether the reply succeeds or
                            // fails.
                            ToastUtils.showToast(ContentActivity.this, jsonObject.getString("data"));
                            // A positive price opens payment for the order ID returned by the
                            // server, and zero (a free event, or no fee chosen) goes straight to
                            // the sign-up list. A non-numeric costsMoney throws here. The catch
                            // below swallows it, so neither screen opens.
                            if(Double.valueOf(costsMoney)>0){
                                showPayDialog(jsonObject.getString("ID"));
                            }else {
                                startActivity(new Intent(ContentActivity.this,
                                        MySignUpActivity.class));

                            }

                        } else {
                            ToastUtils.showToast(ContentActivity.this,
                                    jsonObject.getString("data"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }


    /**
     * 选择支付方式弹窗
     *
     */
    private void showPayDialog(final String orderId) {
        // Shows a full-screen popup for choosing Alipay or WeChat for the sign-up order orderId.
        // Each choice closes the popup before requesting its order.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_pay_type, null);//与下面一行代码,将该布局显示到popupwindow上
        View tvLinear = view.findViewById(R.id.linear_view_group);
        View tvAlipay = view.findViewById(R.id.tv_pop_alipay);
        View tvWxpay = view.findViewById(R.id.tv_pop_wxpay);
        View tvCancle = view.findViewById(R.id.tv_pop_cancle);
        // Routed to onClick(View), whose switch has no case for this container, so taps on it do
        // nothing.
        tvLinear.setOnClickListener(this);


        tvAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopup.dismiss();
                requestAliPay(orderId);
            }

        });

        tvWxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopup.dismiss();
                requestWxPay(orderId);
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopup.dismiss();
            }
        });
        // MATCH_PARENT in both directions, so the popup covers the screen; it is anchored to the
        // bottom of relative_parent.
        payPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupAnchor = ContentActivity.this.findViewById(R.id.relative_parent);//设置View
        payPopup.showAtLocation(popupAnchor, Gravity.BOTTOM, 0, 0);
        payPopup.setOutsideTouchable(true);
        payPopup.setFocusable(false);
    }
    /**创建微信订单*/
    private void requestWxPay(final String orderId) {
        // Asks the server for the WeChat prepay data for order orderId; only a 200 reply launches
        // WeChat.
        Map<String, String> parames = new HashMap<>();
        parames.put("OP", "GetWxPayOrderInfo");
        parames.put("Article_ID", articleId);
        parames.put("ID", orderId);
        parames.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        parames.put("user_Group_ID", ""+userGroupId);
        parames.put("Account_ID", ""+accountId);
        // "zh" only when the device country is CN, "en" for every other locale.
        parames.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        parames.put("APPType", "android");
        parames.put("PlantType","0");

        com.zhy.http.okhttp.OkHttpUtils.post().params(parames).url(AppConfig.API_URL).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("tag", "" + e.toString());
                ToastUtils.showToast(ContentActivity.this, "请检查网络连接");
            }

            public void handleResponse(String response) {
                Log.e("tag", "" + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getString("errorCode").equals("200")) {
                        Gson gson = new Gson();
                        WxpayBean wxpayBean = gson.fromJson(response,WxpayBean.class);
                        // WxpayBean is parsed from the same reply whose errorCode was already
                        // checked.
                        startWxPay(wxpayBean);

                    } else {
                        ToastUtils.showToast(ContentActivity.this,
                                ""+jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**拉起微信支付界面*/
    private void startWxPay(WxpayBean wxpayBean){
        try {
            // Maps the server's partner ID, prepay ID, nonce, timestamp and signature onto a
            // PayReq. The result is not seen here; a later "paySuccess" EventBus event opens the
            // sign-up list.
            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = wxpayBean.getData().getPartnerid();
            //微信支付界面预付款ID
            request.prepayId = wxpayBean.getData().getPrepayid();
            // WeChat app payments use the fixed package value "Sign=WXPay".
            request.packageValue = "Sign=WXPay";
            request.nonceStr =wxpayBean.getData().getNoncestr();
            request.timeStamp = wxpayBean.getData().getTimeStamp();
            request.sign = wxpayBean.getData().getSign();
            IWXAPI wxapi = WXAPIFactory.createWXAPI(ContentActivity.this,  "YOUR_WECHAT_APP_ID");
            wxapi.registerApp("YOUR_WECHAT_APP_ID");
            wxapi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**创建支付宝订单*/
    private void requestAliPay(final String orderId) {
        // Asks the server for a signed Alipay order string for orderId; on 200 the "data" field is
        // that string.
        Map<String, String> parames = new HashMap<>();
        parames.put("OP", "GetAliPayOrderInfo");
        parames.put("user_Group_ID", userGroupId);
        parames.put("Account_ID", accountId);
        parames.put("ID", "" + orderId);
        parames.put("Article_ID", articleId);
        parames.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        parames.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        parames.put("APPType", "android");
        parames.put("PlantType", "0");
        com.zhy.http.okhttp.OkHttpUtils.post().params(parames).url(AppConfig.API_URL).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
            }

            public void handleResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getString("errorCode").equals("200")) {
                        startAliPay(jsonObject.getString("data"));
                    } else {
                        ToastUtils.showToast(ContentActivity.this,
                                jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**拉起支付宝支付界面*/
    private void startAliPay (final String orderInfo){
        // PayTask.pay blocks until the user leaves the Alipay screen, so it runs on a new thread
        // and posts its result to uiHandler as message 1002.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ContentActivity.this);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                // 支付结果交给主线程处理
                msg.what = 1002;
                msg.obj = result;
                uiHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    private ImageView[] indicators;
    private int commentCount, displayMode;
    private ArrayList<Object> dataItems;
    private boolean isLoading;
    private List<String> activeTypes = new ArrayList<>();
    private List<View> itemViews = new ArrayList<>();
    private String lastTitle = "";

    private Button actionButton;
    private String contentText;
    // 加载更多的最小间隔，毫秒
    private long scrollIntervalMillis;

    public void onSelectionChanged(int id, String text, String checkedValue, boolean isChecked) {
    }

    private String buildAnswerText(String origin) {
        // Collects the sign-up form answers in the order the form was built. activeTypes and
        // itemViews are parallel lists. For text "Name"="Tom" and checkbox "Hobby" with A and B
        // checked, the result is "Name:Tom|Hobby:A、B". Fee rows add nothing to the text but set
        // costsName.
        String answerText = origin;

        for (int i = 0; i < activeTypes.size(); i++) {
            String activeType = activeTypes.get(i);

            switch (activeType) {
                case "text":
                    // Index i works for both lists because buildActiveForm always adds the type
                    // and the view together.
                    View view0 = itemViews.get(i);
                    TextView title0 = (TextView) view0.findViewById(R.id.tv_active_title);
                    EditText answer0 = (EditText) view0.findViewById(R.id.et_active);
                    answerText += title0.getText().toString() + ":" + answer0.getText().toString() + "|";
                    break;
                case "feeOption":
                    View view1 = itemViews.get(i);
                    List<RadioButton> list1 = new ArrayList<>();
                    List<TextView> list2 = new ArrayList<>();
                    RadioButton rb_name0 = (RadioButton) view1.findViewById(R.id.rb_name0);
                    RadioButton rb_name1 = (RadioButton) view1.findViewById(R.id.rb_name1);
                    RadioButton rb_name2 = (RadioButton) view1.findViewById(R.id.rb_name2);
                    RadioButton rb_name3 = (RadioButton) view1.findViewById(R.id.rb_name3);
                    RadioButton rb_name4 = (RadioButton) view1.findViewById(R.id.rb_name4);
                    RadioButton rb_name5 = (RadioButton) view1.findViewById(R.id.rb_name5);
                    RadioButton rb_name6 = (RadioButton) view1.findViewById(R.id.rb_name6);
                    RadioButton rb_name7 = (RadioButton) view1.findViewById(R.id.rb_name7);
                    RadioButton rb_name8 = (RadioButton) view1.findViewById(R.id.rb_name8);
                    RadioButton rb_name9 = (RadioButton) view1.findViewById(R.id.rb_name9);
                    list1.add(rb_name0);
                    list1.add(rb_name1);
                    list1.add(rb_name2);
                    list1.add(rb_name3);
                    list1.add(rb_name4);
                    list1.add(rb_name5);
                    list1.add(rb_name6);
                    list1.add(rb_name7);
                    list1.add(rb_name8);
                    list1.add(rb_name9);

                    TextView tv_money0 = (TextView) view1.findViewById(R.id.tv_money0);
                    TextView tv_money1 = (TextView) view1.findViewById(R.id.tv_money1);
                    TextView tv_money2 = (TextView) view1.findViewById(R.id.tv_money2);
                    TextView tv_money3 = (TextView) view1.findViewById(R.id.tv_money3);
                    TextView tv_money4 = (TextView) view1.findViewById(R.id.tv_money4);
                    TextView tv_money5 = (TextView) view1.findViewById(R.id.tv_money5);
                    TextView tv_money6 = (TextView) view1.findViewById(R.id.tv_money6);
                    TextView tv_money7 = (TextView) view1.findViewById(R.id.tv_money7);
                    TextView tv_money8 = (TextView) view1.findViewById(R.id.tv_money8);
                    TextView tv_money9 = (TextView) view1.findViewById(R.id.tv_money9);
                    list2.add(tv_money0);
                    list2.add(tv_money1);
                    list2.add(tv_money2);
                    list2.add(tv_money3);
                    list2.add(tv_money4);
                    list2.add(tv_money5);
                    list2.add(tv_money6);
                    list2.add(tv_money7);
                    list2.add(tv_money8);
                    list2.add(tv_money9);
                    // If several fee buttons were checked, the last checked one wins.
                    for (int j = 0; j < list1.size(); j++) {
                        if (list1.get(j).isChecked()) {
                            costsName = list1.get(j).getText().toString();
                            lastTitle = list2.get(j).getText().toString().split("\\￥")[0];
                        }
                    }
                    break;
                case "radio":
                    View view2 = itemViews.get(i);
                    TextView title2 = (TextView) view2.findViewById(R.id.tv_active_title);
                    String radioAnswer = "";
                    List<RadioButton> list = new ArrayList<>();
                    RadioButton rb_item0 = (RadioButton) view2.findViewById(R.id.rb_item0);
                    RadioButton rb_item1 = (RadioButton) view2.findViewById(R.id.rb_item1);
                    RadioButton rb_item2 = (RadioButton) view2.findViewById(R.id.rb_item2);
                    RadioButton rb_item3 = (RadioButton) view2.findViewById(R.id.rb_item3);
                    RadioButton rb_item4 = (RadioButton) view2.findViewById(R.id.rb_item4);
                    RadioButton rb_item5 = (RadioButton) view2.findViewById(R.id.rb_item5);
                    RadioButton rb_item6 = (RadioButton) view2.findViewById(R.id.rb_item6);
                    RadioButton rb_item7 = (RadioButton) view2.findViewById(R.id.rb_item7);
                    RadioButton rb_item8 = (RadioButton) view2.findViewById(R.id.rb_item8);
                    RadioButton rb_item9 = (RadioButton) view2.findViewById(R.id.rb_item9);
                    list.add(rb_item0);
                    list.add(rb_item1);
                    list.add(rb_item2);
                    list.add(rb_item3);
                    list.add(rb_item4);
                    list.add(rb_item5);
                    list.add(rb_item6);
                    list.add(rb_item7);
                    list.add(rb_item8);
                    list.add(rb_item9);
                    // A radio answer is the title, a colon and each checked label followed by '|',
                    // so "Size" with M checked gives "Size:M|".
                    answerText += title2.getText().toString() + ":";
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).isChecked()) {
                            radioAnswer += list.get(j).getText().toString() + "|";
                        }
                    }
                    answerText += radioAnswer;
                    break;
                case "checkbox":
                    View view3 = itemViews.get(i);
                    TextView title3 = (TextView) view3.findViewById(R.id.tv_active_title);
                    String checkboxAnswer = "";
                    List<CheckBox> list3 = new ArrayList<>();
                    CheckBox cb_item0 = (CheckBox) view3.findViewById(R.id.cbx_item0);
                    CheckBox cb_item1 = (CheckBox) view3.findViewById(R.id.cbx_item1);
                    CheckBox cb_item2 = (CheckBox) view3.findViewById(R.id.cbx_item2);
                    CheckBox cb_item3 = (CheckBox) view3.findViewById(R.id.cbx_item3);
                    CheckBox cb_item4 = (CheckBox) view3.findViewById(R.id.cbx_item4);
                    CheckBox cb_item5 = (CheckBox) view3.findViewById(R.id.cbx_item5);
                    CheckBox cb_item6 = (CheckBox) view3.findViewById(R.id.cbx_item6);
                    CheckBox cb_item7 = (CheckBox) view3.findViewById(R.id.cbx_item7);
                    CheckBox cb_item8 = (CheckBox) view3.findViewById(R.id.cbx_item8);
                    CheckBox cb_item9 = (CheckBox) view3.findViewById(R.id.cbx_item9);
                    list3.clear();
                    list3.add(cb_item0);
                    list3.add(cb_item1);
                    list3.add(cb_item2);
                    list3.add(cb_item3);
                    list3.add(cb_item4);
                    list3.add(cb_item5);
                    list3.add(cb_item6);
                    list3.add(cb_item7);
                    list3.add(cb_item8);
                    list3.add(cb_item9);
                    answerText += title3.getText().toString() + ":";
                    for (int j = 0; j < list3.size(); j++) {
                        if (list3.get(j).isChecked()) {
                            // Checked labels are joined with "、", giving "Hobby:A、B、" before the
                            // trim below.
                            checkboxAnswer += list3.get(j).getText().toString() + "、";
                        }
                    }

                    // 去掉最后一个分隔符（无选中项时去掉冒号）
                    answerText += checkboxAnswer;
                    // Drops the last character and ends the entry with '|': "Hobby:A、B、" becomes
                    // "Hobby:A、B|", and with nothing checked "Hobby:" becomes "Hobby|".
                    answerText = answerText.substring(0, answerText.length() - 1) + "|";
                    break;

                default:
                    break;
            }

        }
        if (answerText.length() == 0) {
            return "";
        }
        // Removes the final '|' separator.
        answerText = answerText.substring(0, answerText.length() - 1);
        return answerText;
    }

    private void submitComment(final String cmid, final String amid, final String flag, final int position) {
        // Posts the text in commentInput as a comment on this article; when the post succeeds, the
        // comment or reply is inserted locally instead of reloading the list. cmid is the member
        // being answered, amid the parent comment ID.
        dialog.dismiss(); //关掉评论界面
        // 提交评论
        RequestParams params = new RequestParams(this);
        params.put("OP", "Article_Comments_Add");
        params.put("Articel_ID", articleId);
        params.put("Articel_Member_ID", authorId2);
        params.put("Member_Id", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        // Reads the box of the most recent dialog, which this call has just dismissed.
        params.put("CommentsContent", commentInput.getText().toString());
        params.put("Comments_Member_ID", cmid);
        params.put("Article_Comments_ID", amid);
        // The login check comes after the parameters are built; nothing is sent without a USER_ID.
        if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            startActivity(new Intent(this, NewLoginActivity.class));
        } else {
            OkHttpUtils.post().params(params).url(AppConfig.baseUrl).build().execute(new PlCallBack() {
                @Override
                public void onError(Request request, Exception e) {
                    Log.e("ContentActivity", e.toString() + "");
                }

                @Override
                public void onResponse(PLDate response) {
                    handleCommentResponse(response);
                }

                public void handleCommentResponse(PLDate o) {
                    if (o == null)
                        return;
                    if (o.getErrorCode().equals("200")) {
                        dialog.dismiss();
                        // The comment badge counts locally and becomes visible from the first
                        // comment.
                        commentCount += 1;
                        if (commentCount > 0)
                            commentCountText.setVisibility(View.VISIBLE);
                        commentCountText.setText(commentCount + "");
                        switch (flag) {
                            case "bottom": // reply article
                                // A first comment on an empty list reloads page 1 and sets
                                // isLoading, so the reload is followed by the scroll to comments
                                // (message 47362).
                                if (comments == null || comments.getData() == null || comments.getData().size() == 0) {
                                    pageIndex = 1;
                                    isLoading = true;
                                    loadComments();
                                } else {
                                    // Built from the server's new ID, content, RealName and
                                    // Headimgurl, plus the account and group IDs, parentId,
                                    // currentMemberId and the current time. It goes in at index 0,
                                    // so the newest comment shows first.
                                    comments.getData().add(0, new CommentsForContent.Data(AppConfig.accountId, AppConfig.userGroupId, o.getData().get(0).getID(), parentId, currentMemberId, o.getData().get(0).getCommentsContent(), "0", "0", TimeFormatUtils.getNowTime(), "0", o.getData().get(0).getRealName(), o.getData().get(0).getHeadimgurl()));
                                    findViewById(R.id.tv_latest_comment).setVisibility(View.VISIBLE);
                                    commentAdapter.notifyDataSetChanged();
                                    scrollView.smoothScrollTo(0, commentList.getTop() - 120);
                                }
                                break;
                            case "item": // reply comment
                            case "content":
                                // "item" and "content" replies both go to the front of the reply
                                // list of comments row position; the list is created if it is
                                // missing.
                                if (comments.getData().get(position).getCommentReply() == null || comments.getData().get(position).getCommentReply().size() == 0) {
                                    comments.getData().get(position).setCommentReply(new ArrayList<CommentsForContent.CommentReply>());
                                }
                                comments.getData().get(position).getCommentReply().add(0, new CommentsForContent.CommentReply(o.getData().get(0).getID(), parentId, currentMemberId, o.getData().get(0).getCommentsContent(), amid, o.getData().get(0).getRealName()));
                                // ReplyCount is kept as a string: "3" becomes "4".
                                comments.getData().get(position).setReplyCount(Integer.valueOf(comments.getData().get(position).getReplyCount()) + 1 + "");
                                commentAdapter.notifyDataSetChanged();
                                break;
                        }
                    } else {
                        Toast.makeText(ContentActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onScrolledToBottom() {
        // Pages only when at least scrollIntervalMillis has passed since the last accepted call;
        // every accepted call requests the next page, which is appended to comments.
        long thisClickTime = System.currentTimeMillis();
        if (thisClickTime - lastClickTime >= scrollIntervalMillis) {
            lastClickTime = thisClickTime;
            Log.e("ScrollView1", "滑动到底部，并且执行加载更多");
            pageIndex++; // 页码加一
            loadComments();
        }
    }

    @Override
    public void onScrolledToTop() {
    }

    @Override
    public void onPageScrollStateChanged(int index) {

    }

    @Override
    public void onPageScrolled(int index, float percent, int px) {

    }

    @Override
    public void onPageSelected(int index) {
        // Folds the endless pager position onto a dot: with 4 images, page 401 lights dot 1.
        updateIndicator(index % bannerImages.length);
    }

    private void updateIndicator(int index) {
        // Exactly one dot gets the focused drawable; the others get the unfocused one.
        int length = indicators.length;
        for (int i = 0; i < length; i++) {
            if (i == index) {
                indicators[i].setBackgroundResource(com.lanteria.yz.R.drawable.page_indicator_focused);
            } else {
                indicators[i].setBackgroundResource(com.lanteria.yz.R.drawable.page_indicator_unfocused);
            }
        }
    }

    private void praiseComment(final String parise, final String articelCommentsId, final ImageView imageView, final TextView textView) {

        // Likes one comment, reusing the Article_Praise operation with an Article_Comments_ID. The
        // article's Member_ID and ID are sent as the other two member fields.
        RequestParams params = new RequestParams(this);
        params.put("OP", "Article_Praise");
        params.put("Articel_ID", articleId);
        params.put("Member_Id", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Article_Comments_ID", articelCommentsId);
        params.put("Articel_Member_ID", articleInfo.getData().get(0).getMember_ID());
        params.put("Comments_Member_ID", articleInfo.getData().get(0).getID());
        // 未登录时点赞，跳转至登录界面
        if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            startActivity(new Intent(this, NewLoginActivity.class));
        } else {
            OkHttpUtils.post().params(params).url(AppConfig.baseUrl).build().execute(new StatusCallBack() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(Status response) {
                    handleStatus(response);
                }

                public void handleStatus(Status o) {
                    if (o == null)
                        return;
                    if (o.getErrorCode().equals("200")) {
                        imageView.setImageResource(com.lanteria.yz.R.drawable.item_dz_1);
                        // Adds one to the count the row showed when it was bound: "12" becomes
                        // "13".
                        int num = Integer.valueOf(parise) + 1;
                        textView.setText(num + "");
                    } else {
                        // Any non-200 reply is treated as "already liked": the liked icon shows
                        // and the count stays unchanged.
                        imageView.setImageResource(com.lanteria.yz.R.drawable.item_dz_1);
                        Toast.makeText(ContentActivity.this, ContentActivity.this.getString(R.string.have_praised), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    // 加载评论
    private void loadComments() {

        // Requests one page of 10 comments at pageIndex; a reply that parses successfully also
        // reschedules the two-minute poll.
        RequestParams params = new RequestParams(this);
        params.put("OP", "GetComments");
        params.put("Articel_ID", articleId);
        params.put("PageSize", "10");
        params.put("CurrentIndex", pageIndex + "");
        OkHttpUtils.post().params(params).url(AppConfig.baseUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                commentAdapter.loadMoreEnd(false);
                commentAdapter.loadMoreComplete();
            }

            @Override
            public void onResponse(String response) {
                parseComments(response);
            }

            public void parseComments(String o) {
                // Marks the adapter's own load-more as ended on every reply; further pages come
                // only from onScrolledToBottom.
                commentAdapter.loadMoreComplete();
                commentAdapter.loadMoreEnd(false);
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    if (jsonObject.getString("errorCode").equals("200")) {
                        CommentsForContent comments = new Gson().fromJson(o, CommentsForContent.class);
                        // A reply without data returns here, before the poll is rescheduled, so no
                        // new 1003 message is queued.
                        if (comments.getData() == null) return;
                        // Page 1 replaces the whole object; any other page appends, so pageIndex 3
                        // adds the server's third page of 10 to the end.
                        if (pageIndex == 1)
                            ContentActivity.this.comments = comments;
                        else if (ContentActivity.this.comments == null) {
                            ContentActivity.this.comments = new CommentsForContent();
                            ContentActivity.this.comments.setData(comments.getData());
                        } else
                            ContentActivity.this.comments.getData().addAll(comments.getData());
                        if (ContentActivity.this.comments.getData().size() > 0)
                            findViewById(R.id.tv_latest_comment).setVisibility(View.VISIBLE);
                        try {
                            // PageCount from the first row; a value that does not parse leaves
                            // displayMode unchanged.
                            displayMode = Integer.valueOf(ContentActivity.this.comments.getData().get(0).getPageCount());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Hands the adapter the accumulated list object itself, which later
                        // in-place edits rely on.
                        commentAdapter.setNewData(ContentActivity.this.comments.getData());
                        // Every successful load replaces any pending message 1003 with one two
                        // minutes later (120000 ms), so only one poll is queued at a time.
                        uiHandler.removeMessages(1003);
                        uiHandler.sendEmptyMessageDelayed(1003, 120000);
                        if (isLoading) {
                            uiHandler.sendEmptyMessageDelayed(47362, 1000);
                            isLoading = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


	private String memberId;

	/**
	 * Leaves a 2px gap below each list item.
	 */
	protected static class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.set(0, 0, 0, 2);
		}

	}

	private void loadArticleInfo() {
		// Loads the article and, from its handler, sets up the rest of the screen. It reads
		// accountId and userGroupId, which a previous response filled in; on the first call they
		// are still unset.
		Map<String, String> params = new HashMap<>();
		params.put("OP", "GetArticlInfo");
		params.put("Account_ID", "" + accountId);
		params.put("user_Group_ID", userGroupId);
		params.put("ID", articleId);
		// "zh" only for the CN country, "en" otherwise.
		String suffix = getResources().getConfiguration().locale.getCountry().equals(
				"CN") ? "zh" : "en";
		params.put("lang", "" + suffix);
		params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
		params.put("Member_ID_Parent", SPUtils.getPrefString(this, "PARENT_ID", ""));
		params.put("APPType", "android");
		params.put("PlantType", "0");
		// A replay ID is sent only when the "review_id" extra was non-empty.
		if (liveId != null && !liveId.equals("")) {
			params.put("Live_ID", "" + liveId);
		}
		OkHttpUtils.post().params(params).url(AppConfig.ARTICLE_URL).build().execute(
				new ArticleInfoCallBack() {
					@Override
					public void onResponse(ZXInfo response) {
						handleArticleInfo(response);
					}
					@Override
					public void onError(Request request, Exception e) {
						// Shows the retry text, and onClick calls this method again when it is
						// tapped.
						findViewById(R.id.tv_empty_data).setVisibility(View.VISIBLE);
					}
					public void handleArticleInfo(ZXInfo vodUrl) {
						if (vodUrl != null) {
							try {
								// Hides both placeholders as soon as any response arrives.
								findViewById(R.id.view_empty).setVisibility(View.GONE);
								findViewById(R.id.tv_empty_data).setVisibility(View.GONE);
								// zxInfo and articleInfo point to the same response; onClick reads
								// zxInfo for the full-screen player.
								zxInfo = articleInfo = vodUrl;
								final ZXInfo.Data data = articleInfo.getData().get(0);
								// An article with a GetUrl is shown by ContentWebActivity with its
								// title, ID, first picture URL and introduction, and this screen
								// finishes.
								if (data.getGetUrl() !=null && !data.getGetUrl().equals("")){
									startActivity(
											new Intent(
													ContentActivity.this,
													ContentWebActivity.class)
													.putExtra(
															"WEB_TITLE",
															data.getTitle() + "")
													.putExtra(
															"AD_ARTICLE_ID",
															data.getID() + "")
													.putExtra("GOODS_SHOP_URL",
															data.getGetUrl() + "")
													.putExtra("IMAGE_URL",
															data.getPicUrl() + "")
													.putExtra("CONTENT",
															data.getIntroduction() + ""));
									ContentActivity.this.finish();
								}

								// These requests start in parallel; they need only articleId, not
								// the fields set below.
								loadComments();
								loadRewards();
								title =  data.getTitle();
								prepareShare();
								// The author's Member_ID replaces the version name that
								// checkAuthState stored in authorId2.
								authorId2 = data.getMember_ID();
								memberId = data.getMember_ID();
								// Everything after this branches on contentType, so it is set
								// before loadDetail and bindActivityInfo run.
								contentType = "" + data.getInt_type();
								userGroupId = data.getUser_Group_ID();
								accountId = data.getAccount_ID();
								if ("0".equals("1")) {
									currentMemberId = SPUtils.getPrefString(
											getApplicationContext(),
                                            "USER_ID" + userGroupId , "");
								}

								// Without a login there is no current member, so no comment row
								// shows a delete button; with a login, loadMemberId refines the ID
								// asynchronously.
								if (SPUtils.getPrefString(
										getApplicationContext(),
                                                "USER_ID",
										"").equals("")) {
									currentMemberId = "";
								}else{
                                    loadMemberId();
                                }
                                // Type "3" opens the article URL in ShopGoodsWebActivity with a
                                // fade transition and stops handling here.
                                if (contentType.equals("3")) {
                                    startActivity(
                                            new Intent(
                                                    ContentActivity.this,
                                                    ShopGoodsWebActivity.class)
                                                    .putExtra(
                                                            "WEB_TITLE",
                                                            "" + "")
                                                    .putExtra(
                                                            "AD_ARTICLE_ID",
                                                            data.getID() + "")
                                                    .putExtra("GOODS_SHOP_URL",
                                                            data.getUrl() + ""));
                                    overridePendingTransition(R.anim.fade,
                                            R.anim.hold);
                                    ContentActivity.this.finish();
                                    return;
                                }
                                // Bit_Reward 1 shows the reward section; loadRewards hides it
                                // again if the article has no rewards.
                                if (articleInfo.getData().get(0).getBit_Reward()==1){

                                    rewardLayout.setVisibility(View.VISIBLE);
                                }
                                videoUrl = data.getVodUrl();
                                // The cover is the first '|' part of PicUrl.
                                coverUrl = data.getPicUrl().split("\\|")[0];
                                videoTitle = data.getTitle();
                                try {
                                    // Wrapped so that a malformed activity or atlas field does not
                                    // stop the rest of the setup.
                                    bindActivityInfo(vodUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Runs after contentType, videoUrl and the cover fields are set,
                                // since setupContent reads all of them.
                                loadDetail();
                                loadAccountInfo();

                                // Rendered with an about:blank base. The tel: and url: anchors
                                // added by wrapHtmlContent then go to shouldOverrideUrlLoading
                                // instead of any navigation.
                                webView.loadDataWithBaseURL("about:blank", wrapHtmlContent(vodUrl.getData().get(0).getDescription()), "text/html", "utf-8", null);
                                followButton.setVisibility(View.VISIBLE);
                                // The follow button is hidden on the user's own article.
                                if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals(authorId2)) {
                                    followButton.setVisibility(View.GONE);
                                }
                                praiseText.setVisibility(View.VISIBLE);
                                collectText.setVisibility(View.VISIBLE);
                                Log.d("网页", vodUrl.getData().get(0).getDescription() + "");
                                if (contentType.equals("7")) {
                                    webView.loadDataWithBaseURL("about:blank", wrapHtmlContent(vodUrl.getData().get(0).getDescription()), "text/html", "utf-8", null);
                                }


                                if (vodUrl.getData().get(0).getLable() == null || vodUrl.getData().get(0).getLable().equals("")) {
                                } else {
                                    // Each comma-separated label becomes a padded tag; tapping a
                                    // tag searches for that label.
                                    final String[] labels = vodUrl.getData().get(0).getLable().split(",");
                                    for (int i =0; i<labels.length; i++){
                                        final TextView textView = new TextView(ContentActivity.this);
                                        textView.setText(labels[i]);
                                        textView.setTextColor(getResources().getColor(R.color.gray));
                                        textView.setBackgroundResource(R.drawable.btn_shape_bq);
                                        final int finalI = i;
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent(ContentActivity.this, MySearchResultActivity.class)
                                                        .putExtra("keyword",""+labels[finalI]));
                                            }
                                        });

                                        // Padding is in raw pixels: 30 px on the sides, 10 px on
                                        // top and bottom.
                                        textView.setPadding(30,10,30,10);
                                        flowLayout.addView(textView);
                                    }
                                }
								if (data.getInt_Praise()>0){
								}
								bottomLayout.setVisibility(View.VISIBLE);
								// The publish date is reformatted after '-' is replaced by '/',
								// then joined with the read count.
								timeText.setText(TimeFormatUtils.getDate(
										getApplicationContext(),
										data.getPubDate().replace("-", "/"))
										+ "        " + data.getInt_hist() + "次阅读");
								GlideUtils.loadHead(ContentActivity.this, data.getHeadimgurl(), avatarImage);
								praiseCount = data.getInt_Praise();
								// The comment badge starts from Int_Comments and is raised locally
								// by submitComment.
								commentCount = articleInfo.getData().get(0).getInt_Comments();
								if (commentCount>0){
									commentCountText.setVisibility(View.VISIBLE);
								}
								commentCountText.setText("" + commentCount);
								if (data.getInt_Praise()>0){
									authorNameText.setVisibility(View.VISIBLE);
								}
								if (data.getInt_Praise()>99){
									authorNameText.setText("99+");
									authorNameText.setTextSize(6);
								}else{
									authorNameText.setText("" + data.getInt_Praise());
								}
								if (data.getInt_Share()>0){
									followText.setVisibility(View.VISIBLE);
								}
								followText.setText("" + data.getInt_Share());

                                final String name = data.getName();
                                final String headUrl = data.getHeadimgurl();
                                // Applied one second later through a new Handler; this is the
                                // avatar and name pair that the scroll listener reveals.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        nameText3.setText(name);
                                        GlideUtils.loadHead(ContentActivity.this, headUrl, avatarImage2);

                                    }
                                },1000);
								nameText2.setText(name);

                                        nameText.setText(title);


                                // IsAttentionMember 0 keeps the "follow" label; any other value
                                // shows the gray "following" look. The follow listener reads this
                                // label.
                                if (data.getIsAttentionMember() == 0) {
                                    Log.i("msg", "获取getIsAttentionMember值为" + data.getIsAttentionMember());
                                    followButton.setText(getResources().getText(R.string.jiaguanzhu));
                                } else {
                                    followButton.setText(getResources().getText(R.string.yiguanzhu));
                                    followButton.setTextColor(getResources().getColor(R.color.gray));
                                    followButton.setBackgroundResource(R.drawable.content_gz_bg_0);
                                }
                                // Sent as bit_create_group when the sign-up form is submitted.
                                bitCreateGroup = data.getBit_create_group() ? "1"
                                        : "0";
                                if (data.getIsPraise() == 1) {
                                    praiseText
                                            .setText(getResources().getText(R.string.yidianzan));
                                    praiseText.setTextColor(Color.RED);
                                    Drawable drawable = getResources().getDrawable(R.drawable.lx_dzz);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    praiseText.setCompoundDrawables(drawable, null, null, null);
									praiseIcon.setImageResource(R.drawable.lx_dzz);
                                }
								if (data.getIsAttention() == 1) {
                                    collectText
                                            .setText(getResources().getText(R.string.yishoucang));
                                    collectText.setTextColor(Color.RED);
									Drawable drawable = getResources().getDrawable(R.drawable.lx_s11c);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									collectText.setCompoundDrawables(drawable, null, null, null);
									collectIcon.setImageResource(R.drawable.item_sc_1);
								}
                                Log.d("网页", vodUrl.getData().get(0).getDescription() + "");

                                extractImageSrc(vodUrl.getData().get(0).getDescription());
                                address = data.getAddress();
                                addressX = data.getAddress_X() + "";
                                addressY = data.getAddress_Y() + "";
                                // A null or empty address hides the address row.
                                if (address == null
                                        || address.length() <= 0) {
                                    addressInfoLayout.setVisibility(View.GONE);
                                } else {
                                    addressInfoText.setText(address);
                                    addressInfoLayout
                                            .setVisibility(View.VISIBLE);
                                }
                                if (articleInfo.getData().get(0).getInt_type() == 9){
                                    loadAdvert();
                                    coverView.setVisibility(View.VISIBLE);
                                    pushId = ""+articleInfo.getData().get(0).getOtherParameter().split("\\|", -1)[0];
                                    getWindow().addFlags(
                                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                } else {
                                    coverView.setVisibility(View.GONE);
                                }
                                if (!articleInfo.getData().get(0).getVodUrl().equals("")) {

                                        if (articleInfo.getData().get(0).getIsLive().equals("1")){
                                            autoPlay = true;
                                            loadAdvert();
                                            coverView.setVisibility(View.VISIBLE);
                                            if (articleInfo.getData().get(0).getVodUrl().split("\\|").length>1){
                                                pushId = ""+articleInfo.getData().get(0).getVodUrl().split("\\|")[1];
                                            }else if(articleInfo.getData().get(0).getVodUrl().split("\\|").length == 1){
                                                pushId = ""+articleInfo.getData().get(0).getVodUrl().split("\\|")[0];
                                            }

                                                // The stream's own fullscreen button opens
                                                // FullScreenLiveActivity with the same extras as the
                                                // full-screen button in onClick.
                                                videoPlayerView.getExoFullscreen().setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(ContentActivity.this, FullScreenLiveActivity.class);
                                                        intent.putExtra("imga", articleInfo.getData().get(0).getPicUrl()).putExtra("des", articleInfo.getData().get(0).getDescription()).
                                                                putExtra("name", articleInfo.getData().get(0).getName()).
                                                                putExtra("title", articleInfo.getData().get(0).getTitle()).
                                                                putExtra("memid", articleInfo.getData().get(0).getOtherParameter()).putExtra("push", pushId).
                                                                putExtra("id", "" + articleInfo.getData().get(0).getID()).
                                                                putExtra("umeng", "" + articleInfo.getData().get(0).getUrl()).
                                                                putExtra("lvb_id", "" + articleInfo.getData().get(0).getOtherParameter());
                                                        startActivity(intent);
                                                    }
                                                });


                                                Log.e("TAGresponse", articleInfo.getData().get(0).getVodUrl());
                                                getWindow().addFlags(
                                                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                                        } else {
                                            try {
                                                // Non-live video outside type "2", which
                                                // setupContent already handles, plays the last m3u8
                                                // entry as a replay: from "x/a.mp4|x/my clip.m3u8"
                                                // it plays "x/my+clip.m3u8".
                                                if (!contentType.equals("2")) {


                                                    coverView.setVisibility(View.GONE);
                                                    llContainer.setVisibility(View.VISIBLE);
                                                    String url = "";
                                                    for (int a = 0; a < videoUrl.split("\\|").length; a++) {
                                                        if (videoUrl.split("\\|")[a].contains("m3u8")) {
                                                            url = videoUrl.split("\\|")[a];
                                                        }
                                                    }
                                                    int point = url.lastIndexOf("/");
                                                    int last = url.lastIndexOf(".");
                                                    String allName = url.substring(point + 1, last);
                                                    String encodeName = URLEncoder.encode(allName);
                                                    videoUrl = url.replace(allName, encodeName);
                                                    videoPlayer.setUp(videoUrl, videoTitle);
                                                    videoPlayer.setIsLived(true);
                                                    videoPlayer.setFromReview();
                                                    videoPlayer.ivStart.callOnClick();
												    GlideUtils.loadPic(ContentActivity.this, coverUrl, videoPlayer.ivThumb);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

								}
								titleText.setText("" + articleInfo.getData().get(0).getTitle());
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							}
							// A replay opened with "review_id" always plays in the JC player; a
							// non-empty "vod_url" extra takes priority over the article's VodUrl.
							if (liveId != null && !liveId.equals("")){
                                coverView.setVisibility(View.GONE);
                                llContainer.setVisibility(View.VISIBLE);
                                if (getIntent().getStringExtra("vod_url") != null && !getIntent().getStringExtra("vod_url").equals("")){
                                    videoUrl = getIntent().getStringExtra("vod_url");
                                }
                                if (videoUrl == null){
                                    Toast.makeText(ContentActivity.this, "视频地址有误", Toast.LENGTH_SHORT).show();
                                }else{
                                    // The last entry containing "m3u8" wins, and its file name is
                                    // URL-encoded as in the other paths.
                                    for (int a=0; a<videoUrl.split("\\|").length; a++){
                                        if (videoUrl.split("\\|")[a].contains("m3u8")){
                                            videoUrl = videoUrl.split("\\|")[a];
                                        }
                                    }
                                    int point = videoUrl.lastIndexOf("/");
                                    int last = videoUrl.lastIndexOf(".");
                                    String allName = videoUrl.substring(point+1,last);
                                    String encodeName = URLEncoder.encode(allName);
                                    videoUrl = videoUrl.replace(allName,encodeName);
                                    videoPlayer.setUp(videoUrl,videoTitle);
                                    videoPlayer.ivStart.callOnClick();
                                    new com.bumptech.glide.request.RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE);
                                    GlideUtils.loadPic(ContentActivity.this, coverUrl, videoPlayer.ivThumb);
                                    playView.setVisibility(View.VISIBLE);
                                }

                            }

						} else {
							ToastUtils.showToast(ContentActivity.this, getString(R.string.no_zx_info));
						}
					}
				});
	}

    private String[] imageDescs;
    private NoScrollGridView voteGrid;
    private String adPicUrl, adUrl;
    private int adSeconds = 5;
    /* 自定视图控件 */

    private void prepareShare() {
        // Builds the UMWeb from the article URL, its first picture, the title and the introduction
        // (or the title), and hands it to shareTypeView.
        UMWeb web = new UMWeb(articleInfo.getData().get(0).getUrl());
        String picUrl = articleInfo.getData().get(0).getPicUrl().split("\\|")[0];
        if (!picUrl.equals("")) {
            web.setThumb(new UMImage(ContentActivity.this, picUrl));
        }
        web.setTitle(title);//标题
        web.setDescription(articleInfo.getData().get(0).getIntroduction().equals("") ? title : articleInfo.getData().get(0).getIntroduction());//描述
        shareTypeView.setShareUMWeb(web);
    }

    private void loadRewards() {
        // Fetches the first six rewarders for the avatar row; the label shows the server's total
        // from the first row.
        NetModelImpl model = new NetModelImpl();
        Map<String, String> map = new HashMap<String, String>();
        map.put("OP", "GetArticleReward");
        map.put("Articel_ID", articleId);
        map.put("PageSize", "6");
        map.put("CurrentIndex", "1");
        model.postNetValue(AppConfig.API_URL, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAGresponse", result);
                try {
                    RewardBean article = new Gson().fromJson(result, RewardBean.class);
                    if (article != null && article.getErrorCode().equals("200")) {
                        if (article.getData().size() > 0) {
                            RewardAdapter rewardAdapter = new RewardAdapter(
                                    article.getData());
                            dashangPeopleList.setAdapter(rewardAdapter);
                            dashangPeopleList.setLayoutManager(new LinearLayoutManager(ContentActivity.this, LinearLayoutManager.HORIZONTAL, false));

                            dashangPeopleText.setText(article.getData().get(0).getRecordCount() + "人打赏过");
                            // A zero total hides the row; a positive one shows it and makes it
                            // open RewardPeopleActivity.
                            if (article.getData().get(0).getRecordCount() == 0) {
                                bottomBarLayout.setVisibility(View.GONE);
                            } else {
                                bottomBarLayout.setVisibility(View.VISIBLE);
                            }

                            bottomBarLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ContentActivity.this, RewardPeopleActivity.class);
                                    intent.putExtra("ArticleID", articleId);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // No rows at all hides the whole reward section, even when Bit_Reward
                            // showed it.
                            rewardLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {

            }
        }, this);
    }

    private void loadArticleInfo2() {
        // Refresh used by onResume on every resume after the first. It updates only the share
        // payload and the follow, like and collect states, not the body or the comments.
        Map map = new HashMap();
        map.put("OP", "GetArticlInfo");
        map.put("Account_ID", "" + accountId);
        map.put("user_Group_ID", userGroupId);
        map.put("ID", articleId);
        map.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        map.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        map.put("Member_ID_Parent", SPUtils.getPrefString(ContentActivity.this, "PARENT_ID", ""));
        map.put("APPType", "android");
        map.put("PlantType", "0");

        if (liveId != null && !liveId.equals("")) {
            map.put("Live_ID", "" + liveId);
        }
        com.zhy.http.okhttp.OkHttpUtils
                .post()
                .params(map)
                .url(AppConfig.API_URL)
                .build().execute(new ArticleInfoCallBack() {
                    @Override
                    public void onResponse(ZXInfo response) {
                        handleArticleInfo(response);
                    }

                    @Override
                    public void onError(Request request, final Exception e) {
                        findViewById(R.id.tv_empty_data).setVisibility(View.VISIBLE);
                    }

                    public void handleArticleInfo(ZXInfo response) {
                        if (response != null) {
                            try {
                                articleInfo = response;
                                prepareShare();
                                ZXInfo.Data article = articleInfo.getData().get(0);
                                // A GetUrl still hands the article to ContentWebActivity and
                                // finishes this screen, as on the first load.
                                if (article.getGetUrl() != null && !article.getGetUrl().equals("")) {
                                    startActivity(new Intent(ContentActivity.this, ContentWebActivity.class)
                                            .putExtra("WEB_TITLE", "")
                                            .putExtra("AD_ARTICLE_ID", "" + article.getID())
                                            .putExtra("GOODS_SHOP_URL", "" + article.getGetUrl()));
                                    finish();
                                }
                                //未关注
                                if (article.getIsAttentionMember() == 0) {
                                    Log.i("msg", "获取getIsAttentionMember值为" + article.getIsAttentionMember());
                                    followButton.setText(getResources().getText(R.string.jiaguanzhu));
                                } else {//已关注
                                    followButton.setText(getResources().getText(R.string.yiguanzhu));
                                    followButton.setTextColor(getResources().getColor(R.color.gray));
                                    followButton.setBackgroundResource(R.drawable.content_gz_bg_0);
                                }
                                bitCreateGroup = article.getBit_create_group() ? "1" : "0";

                                if (article.getIsPraise() == 1) {
                                    praiseText.setText(getResources().getText(R.string.yidianzan));
                                    praiseText.setTextColor(Color.RED);
                                    Drawable d = getResources().getDrawable(R.drawable.lx_dzz);
                                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                                    praiseText.setCompoundDrawables(d, null, null, null);
                                }
                                if (article.getIsAttention() == 1) {
                                    collectText.setText(getResources().getText(R.string.yishoucang));
                                    collectText.setTextColor(Color.RED);
                                    Drawable d = getResources().getDrawable(R.drawable.lx_s11c);
                                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                                    collectText.setCompoundDrawables(d, null, null, null);
                                    collectIcon.setImageResource(R.drawable.item_sc_1);
                                }
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToast(ContentActivity.this, getString(R.string.no_zx_info));
                        }
                    }
                });
    }

    private void loadMemberId() {
        // Asks the server for the member ID under parentId in this group and account. On 200 it
        // replaces currentMemberId, which rows bound afterwards use for their delete buttons.
        NetModelImpl model = new NetModelImpl();
        Map map = new HashMap();
        map.put("OP", "GetMemberID");
        map.put("Member_ID_Parent", "" + parentId);
        map.put("user_Group_ID", userGroupId);
        map.put("Account_ID", accountId);
        map.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        model.postNetValue(AppConfig.MEMBER_API_URL, map, new NetConnectionBack() {

            @Override
            public void onSuccess(String result) {
                Log.e("tag", "" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("errorCode").equals("200")) {
                        JSONObject jsonObject = obj.getJSONArray("data").getJSONObject(0);
                        currentMemberId = jsonObject.getString("Member_ID");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                Log.e("tag", "" + errorMsg);
            }
        }, this);
    }

    /**
     * 获取广告
     */
    private void loadAdvert() {
        // Fetches the TV ad. On success the ad image and link are shown and the countdown starts;
        // on a non-200 reply, a parse failure or a network error the pushId stream starts at once.
        NetModelImpl model = new NetModelImpl();
        Map<String, String> map = new HashMap<String, String>();
        map.put("OP", "GetTvAdv");
        map.put("Account_ID", accountId);
        map.put("user_Group_ID", userGroupId);
        map.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        map.put("ClearCache", "1");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        model.postNetValue(AppConfig.API_URL, map, new NetConnectionBack() {

            @Override
            public void onSuccess(String result) {
                Log.e("getGuangGao", "" + result);
                try {
                    GuangGaoBean response = new Gson().fromJson(result, GuangGaoBean.class);
                    if (response.getErrorCode().equals("200")) {
                        adPicUrl = response.getData().get(0).getPicUrl().split("\\&")[0] + "&width=800&height=450";
                        new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE);

                        GlideUtils.loadPic(ContentActivity.this, adPicUrl, adImage);
                        // The ad link is the first '|' part of Url_app; tapping the ad image opens
                        // it.
                        ad_url = adUrl = response.getData().get(0).getUrl_app().split("\\|")[0];
                        // OtherParameter holds the countdown length in seconds; an empty value
                        // gives 0, so the first UPDATE_AD_TIME tick plays at once.
                        if (!response.getData().get(0).getOtherParameter().equals(""))
                            countDown = adSeconds = Integer.valueOf(response.getData().get(0).getOtherParameter());
                        else countDown = adSeconds = 0;
                        adContainer.setVisibility(View.VISIBLE);
                        // start the ad countdown
                        uiHandler.sendEmptyMessage(UPDATE_AD_TIME);
                    } else {
                        playerController.setPlayUri(pushId);
                        playerController.startPlayer();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // After a parse failure, a zero countdown tick hides the ad and cover, and the
                    // player starts directly.
                    try {
                        playerController.setPlayUri(pushId);
                        countDown = adSeconds = 0;
                        uiHandler.sendEmptyMessage(UPDATE_AD_TIME);
                        playerController.startPlayer();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                Log.e("tag", "" + errorMsg);
                playerController.setPlayUri(pushId);
                playerController.startPlayer();
            }
        }, this);
    }

    protected String wrapHtmlContent(String content) {
        // Parses the description with Jsoup, wraps phone numbers and web addresses in its text in
        // tel: and url: anchors, makes every image full width, and returns the HTML. TextNode.text
        // stores the anchor markup as literal text, which serializes escaped; the replaceAll calls
        // below turn only those anchors back into tags.
        Document doc = Jsoup.parse(content);
        Elements elements = doc.getElementsByTag("img");

        Element ele = doc.body();
        // getAllElements includes the body itself, which is skipped here and handled after the
        // loop; textNodes returns only direct children, so each text node is linkified once.
        for (Iterator iter = ele.getAllElements().iterator(); iter.hasNext(); ) {
            Element element = (Element) iter.next();
            if (element == ele) {
                continue;
            }
            for (Iterator textNodes = element.textNodes().iterator(); textNodes.hasNext(); ) {
                TextNode textNode = (TextNode) textNodes.next();
                linkifyPhones(textNode);
                linkifyUrls(textNode);
            }
        }

        // Text placed directly in the body is not covered by the loop above.
        for (TextNode textNode : ele.textNodes()) {
            Log.d("textNode.getWholeText()", textNode.getWholeText());
            linkifyPhones(textNode);
            linkifyUrls(textNode);
        }
        for (Element img : elements
                ) {
            // Every image stretches to the WebView width and keeps its aspect ratio.
            img.attr("width", "100%").attr("height", "auto");
        }
        // Only the phone/link anchors inserted above are turned back into tags; any other escaped
        // &lt; or &gt; from the source text stays escaped.
        String reply = doc.toString().replaceAll("&lt;a href=\"((?:tel|url):[^\"<>]*)\"&gt;", "<a href=\"$1\">")
                .replaceAll("&lt;/a&gt;", "</a>");
        return reply;
    }

    private void linkifyUrls(TextNode textNode) {
        String content = textNode.getWholeText();//文本内容
        Pattern pattern = Pattern.compile("(((ht|f)tp(s?))\\://)?(www.|[a-zA-Z].)[a-zA-Z0-9\\-\\.]+\\.(com|edu|gov|mil|net|org|biz|info|name|museum|us|ca|uk)(\\:[0-9]+)*(/($|[a-zA-Z0-9\\.\\,\\;\\?\\'\\\\\\+&amp;%\\$#\\=~_\\-]+))*$");

        /** get the matches */
        Matcher m = pattern.matcher(content);
        // replace swaps every copy of the matched text in the node, not only the match position.
        while (m.find()) {
            String c = textNode.getWholeText().replace(
                    m.group(),
                    "<a href=\"url:" + m.group() + "\">" + m.group()
                            + "</a>");
            textNode.text(c);
        }
    }

    private void linkifyPhones(TextNode textNode) {
        // Wraps digit runs shaped like 3-8 or 4-7 digits with a dash, or 11 or 7 digits, in "tel:"
        // anchors. Alternatives are tried in order, so "010-12345678" matches whole and "1234567"
        // becomes an anchor to "tel:1234567".
        String content = textNode.getWholeText();
        Pattern p2 = Pattern.compile("\\d{3}-\\d{8}|\\d{4}-\\d{7}|\\d{11}|\\d{7}");
        Matcher m2 = p2.matcher(content);
        if (m2.find()) {
            // "$0" inserts each whole match into both the href and the link text.
            String c = m2.replaceAll("<a href=\"tel:$0\">$0</a>");
            textNode.text(c);
        }
    }

    private String extractImageSrc(String content) {
        // Returns the re-serialized document, or "" when any step throws; the exception is
        // ignored.
        String returnStr = "";
        try {
            Document doc = Jsoup.parse(content);
            Elements elements = doc.getElementsByTag("img");
            String eachSrc = "";
            for (Element el : elements
                    ) {
                eachSrc = el.attr("src").toString();
            }
            String hxymSrc = eachSrc.split("src=\"")[1].split("\" title")[0];
            Log.d("VACK", hxymSrc);
            returnStr = doc.toString();
        } catch (Exception e) {
        }
        return returnStr;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled: a denial shows a toast and closes the screen.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "拒绝权限将无法使用程序", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's EventBus registration, releases the player and drops pending handler
        // messages, so the comment poll and ad ticks stop after the screen is gone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        playerController.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        Log.e("TAGresponse", "*************************");
        // Puts the JC player into state 5 before leaving. Unlike the header back button, the
        // new-task path here does not set "rgcheck".
        videoPlayer.setState(5);
        String fromsplash = getIntent().getStringExtra("fromsplash");
        Log.d("跳转", "--->" + fromsplash);

        if (fromsplash != null && !fromsplash.equals("")) {
            SPUtils.setPrefString(ContentActivity.this, "rgcheck", "1");
            startActivity(new Intent(ContentActivity.this, NewMainActivity.class));
            finish();
        } else {
            if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
                startActivity(new Intent(ContentActivity.this, NewMainActivity.class));
            }
            finish();
        }
    }

    private void initVoteViews() {
        // Binds the vote views and starts loadVoteDetail. submitVote calls it again after a vote,
        // so the lookups, the adapter and the listeners are rebuilt each time.
        voteLayout = findViewById(R.id.linear_vote_parent);
        voteTitle = (TextView) findViewById(R.id.tv_vote_title);
        voteGrid = (NoScrollGridView) findViewById(R.id.grid_vote_list);
        voteDateText = (TextView) findViewById(R.id.tv_vote_deadline);
        voteButton = (TextView) findViewById(R.id.tv_vote_confirm);
        voteButton.setOnClickListener(this);
        originPriceText = (TextView) findViewById(R.id.tv_total_vote);

        // Shares the list created by initLists, so the loaders' clear and addAll on voteResults
        // update this adapter.
        voteItems = voteResults;
        voteAdapter = new VoteOptionAdapter(ContentActivity.this, voteItems);
        voteGrid.setAdapter(voteAdapter);

        // A vote article hides the praise strip, the voter row and the like/collect bar.
        bottomLayout.setVisibility(View.GONE);

        voteMembersView = findViewById(R.id.ll_vote_num);
        memberList = (HorizontalListView) findViewById(R.id.listview_vote_list);
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(ContentActivity.this, VotePeopleActivity.class).putExtra("articleId", articleId));
            }
        });
        // Hidden until loadVoteResult finds the vote registered.
        voteMembersView.setVisibility(View.GONE);
        findViewById(R.id.ll_give_fabulous).setVisibility(View.GONE);
        findViewById(R.id.relative_dz_sc).setVisibility(View.GONE);
        loadVoteDetail();
    }
    private ViewPager bannerPager;
    private ArrayList<String> applicantNames;
    private TextView applicantCountText;

    private LinearLayout indicatorLayout;
    private LinearLayout activeContainer;
    private List<String> activeItems = new ArrayList<>();
    private ImageAdapter pictureAdapter;

    private String[] imageUrls2;
    private TextView originPriceText;
    private ZXInfo activityInfo;
    private boolean isFavorite = false;
    private ArrayList<String> memberAvatars;
    private ArrayList<Object> voteResults;
    private View voteMembersView;
    private TextView voteTitle;
    private TextView voteDateText;


    /**
     * 获取文章的投票信息，未投票时加载投票选项，已投票时加载投票结果
     */
    private void loadVoteDetail() {


        // Loads the vote header, then either the selectable options or the results, depending on
        // whether this member has voted.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("OP", "GetArticlVoteInfo");
        requestParams.put("Account_ID", accountId);
        requestParams.put("user_Group_ID", userGroupId);
        requestParams.put("ID", articleId);
        requestParams.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        requestParams.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        requestParams.put("APPType", "android");
        requestParams.put("PlantType", "0");


        OkHttpUtils.post().url(AppConfig.API_URL).params(requestParams).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                parseVoteDetail(response);
            }

            @Override
            public void onError(Request request, Exception e) {

            }


            public void parseVoteDetail(String response) {
                try {
                    Log.e("ContentActivity", response);
                    VoteDetailBean detailBean = new Gson().fromJson(response, VoteDetailBean.class);

                    if (detailBean.getErrorCode().equals("200")) {
                        voteLayout.setVisibility(View.VISIBLE);

                        voteState = detailBean.getData().get(0).getIsVote();
                        voteTitle.setText(detailBean.getData().get(0).getTitle());
                        voteDateText.setText(getResources().getText(R.string.toupiaojiangyu) + detailBean.getData().get(0).getPubDate_AD_last() + getResources().getText(R.string.end));
                        // Only the exact string "true" counts; it decides whether the voter
                        // avatars load with the results.
                        isFavorite = detailBean.getData().get(0).getVote_bit_Registered().equals("true");

                        if (voteState == 0) {
                            // Vote_type is stored as the maximum number of choices that submitVote
                            // allows.
                            sharedCounter = detailBean.getData().get(0).getVote_type();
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

    private void loadVoteResult() {
        // Shows the results: the vote button loses its listener and turns gray with the "already
        // voted" text, and the voter row loads when the vote is registered.
        if (isFavorite) {
            voteMembersView.setVisibility(View.VISIBLE);
            loadVoteMembers();
        }
        // With the listener removed, submitVote, which casts items to VoteItemBean.Data, never
        // runs on the result objects loaded below.
        voteButton.setOnClickListener(null);
        voteButton.setBackground(getResources().getDrawable(R.drawable.btn_shape_bq));
        voteButton.setTextColor(getResources().getColor(R.color.gray));
        voteButton.setText(getResources().getText(R.string.yiyitoupiao));

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("OP", "GetVoteResult");
        requestParams.put("Articel_ID", articleId);
        requestParams.put("user_Group_ID", userGroupId);
        requestParams.put("Account_ID", accountId);
        requestParams.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        requestParams.put("APPType", "android");
        requestParams.put("PlantType", "0");

        OkHttpUtils.post().url(AppConfig.API_URL).params(requestParams).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                parseVoteResult(response);
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            public void parseVoteResult(String response) {
                try {
                    Log.e("ContentActivity", response);
                    VoteResultBean voteResult = new Gson().fromJson(response, VoteResultBean.class);
                    // Replaces the shared list's contents with result rows; the adapter is
                    // notified even when parsing failed.
                    voteResults.clear();
                    voteResults.addAll(voteResult.getData());

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                voteAdapter.notifyDataSetChanged();
            }
        });


    }

//    GetVoteMembers
    private void loadVoteMembers() {
        // Loads the voters' avatars. The count label shows the number of rows returned.
        Map requestParams = new HashMap();
        requestParams.put("OP", "GetVoteMembers");
        requestParams.put("Articel_ID", "" + articleId);
        requestParams.put("user_Group_ID", userGroupId);
        requestParams.put("Account_ID", accountId);
        requestParams.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        requestParams.put("APPType", "android");
        requestParams.put("PlantType", "0");
        OkHttpUtils.post().url(AppConfig.API_URL).params(requestParams).build().execute(new StringCallback() {
            /**
             * 当服务器返回响应时调用此方法
             *
             * @param response 服务器响应的JSON字符串包含投票成员信息
             */
            @Override
            public void onResponse(String response) {
                parseVoteMembers(response);

            }

            /**
             * 当服务器请求失败时调用此方法，记录错误日志
             *
             * @param request 失败的请求对象
             * @param e       发生的异常信息
             */
            @Override
            public void onError(Request request, Exception e) {
                Log.e("ContentActivity", "" + e.toString());

            }

            /**
             * 解析投票成员信息, 并更新投票人数显示和头像列表
             *
             * @param response 服务器返回的JSON字符串，包含投票成员信息
             */

            public void parseVoteMembers(String response) {
                Log.e("ContentActivity", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errorCode = jsonObject.getString("errorCode");

                    if (errorCode.equals("200")) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        originPriceText.setText(dataArray.length() + getString(R.string.people_have_voted));

                        memberAvatars = new ArrayList<>();
                        // A new adapter per reply; the list is filled before setAdapter, so no
                        // notify is needed.
                        memberAdapter = new LikeHeadAdapter(getApplicationContext(), memberAvatars, R.layout.listview_item_dz);

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject memberObject = dataArray.getJSONObject(i);
                            String headimgurl = memberObject.getString("headimgurl");
                            memberAvatars.add(headimgurl);
                        }


                        memberList.setAdapter(memberAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    //    GetVoteItems
    private void loadVoteItems() {
        // Loads the selectable options into the shared list. On a parse failure the list and
        // adapter stay as they were.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("OP", "GetVoteItems");
        requestParams.put("Articel_ID", articleId);
        requestParams.put("user_Group_ID", userGroupId);
        requestParams.put("Account_ID", accountId);
        requestParams.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        requestParams.put("APPType", "android");
        requestParams.put("PlantType", "0");


        OkHttpUtils.post().url(AppConfig.API_URL).params(requestParams).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                parseVoteItems(response);
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            public void parseVoteItems(String response) {
                try {

                    Log.e("ContentActivity", response);

                    VoteItemBean voteItem = new Gson().fromJson(response, VoteItemBean.class);
                    voteResults.clear();
                    voteResults.addAll(voteItem.getData());
                    voteAdapter.notifyDataSetChanged();


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * 绑定活动信息到视图
     * 此方法接收一个包含活动详细信息的对象，并将其显示在相应的视图元素中
     * 同时，它也处理了某些特定情况下的视图显示逻辑
     *
     * @param info ZXInfo对象，包含活动的详细信息，如开始时间、结束时间、地点等
     */
    private void bindActivityInfo(ZXInfo info) {
        // 初始化各个视图组件
        activityLayout = (LinearLayout) findViewById(R.id.linear_activity);
        // Binds the sign-up views for type "5" and the picture atlas for type 7. The date and
        // address labels are filled for every type, from the first data row of info.
        activityStartText = (TextView) findViewById(R.id.tv_activity_start);
        activityEndText = (TextView) findViewById(R.id.tv_activity_end);
        activityAddressText = (TextView) findViewById(R.id.tv_activity_address);
        activityOverText = (TextView) findViewById(R.id.tv_activity_over);
        activityConfirmButton = (TextView) findViewById(R.id.tv_activity_confirm);
        activityConfirmButton.setOnClickListener(this);
        activityNameInput = (EditText) findViewById(R.id.et_activity_name);
        activityPhoneInput = (EditText) findViewById(R.id.et_activity_phone_num);
        activeContainer = (LinearLayout) findViewById(R.id.linear_rb_tx_cbx);
        applicantList = (HorizontalListView) findViewById(R.id.listview_bm_list);
        applicantCountText = (TextView) findViewById(R.id.tv_bm_total_num);
        // Each call starts a fresh applicant list and adapter, which loadApplyResult then fills.
        applicantNames = new ArrayList<>();
        applicantAdapter = new LikeHeadAdapter(ContentActivity.this, applicantNames, R.layout.listview_item_dz);
        applicantList.setAdapter(applicantAdapter);




        // Only the sign-up type hides the like/collect bar and the praise strip and loads the
        // applicant list.
        if (contentType.equals("5")) {
            findViewById(R.id.relative_dz_sc).setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            loadApplyResult();
        }

        activityInfo = info;
        activityStartText.setText(info.getData().get(0).getPubDate_AD_begin());
        activityEndText.setText(info.getData().get(0).getPubDate_AD_last());
        activityAddressText.setText(info.getData().get(0).getAddress());
        activityOverText.setText(info.getData().get(0).getPubDate_AD_last());


        // Type 7 shows the atlas: PicArr and PicArr_Text are split on '|' into parallel arrays,
        // and the descriptions may be fewer than the images.
        if (info.getData().get(0).getInt_type() == 7) {

            // Turning off nested scrolling lets the atlas list scroll with the outer scroll view
            // instead of on its own.
            commentRecyclerView.setNestedScrollingEnabled(false);
            imageUrls2 = info.getData().get(0).getPicArr().split("\\|");
            imageDescs = info.getData().get(0).getPicArr_Text().split("\\|");
            if (!info.getData().get(0).getTitle().equals("")) {
                atlasTitleText.setText(info.getData().get(0).getTitle());
            }

            // The adapter is created once and reused; later calls only refresh it with the new
            // arrays.
            if (pictureAdapter == null) {
                pictureAdapter = new ImageAdapter();
                commentRecyclerView.setAdapter(pictureAdapter);
            } else {
                pictureAdapter.notifyDataSetChanged();
            }
        }

        // 当内容类型为5时，执行相关操作
        if (contentType.equals("5")) {
            activityLayout.setVisibility(View.VISIBLE);
            activityInfo = info;
            ZXInfo.Data data = info.getData().get(0);
            activityStartText.setText(info.getData().get(0).getPubDate_AD_begin());
            activityEndText.setText(info.getData().get(0).getPubDate_AD_last());
            activityAddressText.setText(info.getData().get(0).getAddress());
            activityOverText.setText(info.getData().get(0).getPubDate_AD_last());


            // 处理活动的其他参数
            String otherParameterStr = data.getOtherParameter().replace(" ", "");
            String[] parts = otherParameterStr.split("\\|");
            for (int i = 0; i < parts.length; i++) {
                activeItems.add(parts[i]);
            }
            // The fee definition for buildActiveForm and submitApply; an empty string means a free
            // event.
            costs = activityInfo.getData().get(0).getCosts();
            buildActiveForm();
        }
    }

    //GetApplyResult
    private void loadApplyResult() {
        // Loads the avatars of everyone signed up for the event and shows their count.
        RequestParams requestParams = new com.lanteria.yz.moudel.RequestParams(ContentActivity.this);
        requestParams.put("OP", "GetApplyResult");
        requestParams.put("Articel_ID", articleId);


        OkHttpUtils.post().params(requestParams).url(AppConfig.API_URL).build().execute(new ApplyCallback() {
            @Override
            public void onResponse(Object response) {
                onResult((ApplyResponse) response);
            }

            /**
             * 当发生错误时调用的方法
             *
             * @param request 请求对象，包含了失败的请求信息
             * @param e 异常对象，包含了错误的具体信息
             */
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResult(ApplyResponse response) {
                super.onResult(response);
                try {
                    Log.d("活动结果", "" + response.getData().size());
                    if (response.getErrorCode().equals("200")) {
                        // The list is cleared before refilling, so the count equals the rows in
                        // this reply.
                        applicantNames.clear();
                        for (int i = 0; i < response.getData().size(); i++) {
                            applicantNames.add("" + response.getData().get(i).getHeadImgUrl());
                        }

                        applicantAdapter.notifyDataSetChanged();
                        applicantCountText.setVisibility(View.VISIBLE);
                        applicantCountText.setText(applicantNames.size() + getString(R.string.people_have_bm));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }
    /**
     * False until the first onResume, so the refresh in onResume runs only when the user comes
     * back to this screen.
     */
    private boolean isLiked;

    private void buildActiveForm() {
        // Builds the sign-up form from activeItems, whose entries look like "type:value". The fee
        // rows from costs come last. Any exception, such as an item with no ':' or more than ten
        // options, stops the build at that point.
        try {

            for (int i = 0; i < activeItems.size(); i++) {

                ArrayList<RadioButton> raddioButtons = new ArrayList<>();
                ArrayList<CheckBox> checkBoxes = new ArrayList<>();
                String item = activeItems.get(i);
                // Empty entries, such as the one between "||", are skipped.
                if (!(item.length() > 0)) {
                    continue;
                }
                // "radio:Size>S、M、L" gives type "radio" and value "Size>S、M、L"; "text:Name" gives
                // the title "Name".
                String type = item.split("\\:")[0].trim();
                String value = item.split("\\:")[1];
                switch (type) {
                    case "text":
                        View textOption = LayoutInflater.from(this).inflate(R.layout.grid_item_active_text, null);
                        EditText editText = textOption.findViewById(R.id.et_active);
                        TextView textView = textOption.findViewById(R.id.tv_active_title);

                        editText.setVisibility(View.VISIBLE);
                        textView.setText(value.split("\\:")[0]);
                        activeTypes.add("text");
                        itemViews.add(textOption);
                        activeContainer.addView(textOption);
                        break;
                    case "radio":
                        View radioOption = LayoutInflater.from(this).inflate(R.layout.grid_item_active_radio, null);
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item0));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item1));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item2));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item3));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item4));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item5));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item6));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item7));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item8));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item9));

                        TextView opTitle = radioOption.findViewById(R.id.tv_active_title);
                        RadioGroup radioGroup = radioOption.findViewById(R.id.rg_active_option);

                        // The part before '>' is the title; the options after it are separated by
                        // "、", at most ten, matching the ten fixed buttons.
                        String title_0 = value.split("\\>")[0];
                        String[] options_0 = value.split("\\>")[1].split("\\、");

                        opTitle.setText(title_0);
                        radioGroup.setVisibility(View.VISIBLE);
                        // Only the buttons that receive an option become visible; the rest keep
                        // their layout state.
                        for (int j = 0; j < options_0.length; j++) {
                            raddioButtons.get(j).setVisibility(View.VISIBLE);
                            raddioButtons.get(j).setText(options_0[j]);
                        }

                        activeContainer.addView(radioOption);
                        activeTypes.add("radio");
                        itemViews.add(radioOption);
                        break;
                    case "checkbox":
                        View checkboxOption = LayoutInflater.from(this).inflate(R.layout.grid_item_active_checkbox, null);

                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item0));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item1));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item2));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item3));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item4));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item5));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item6));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item7));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item8));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item9));

                        TextView opTitle_1 = checkboxOption.findViewById(R.id.tv_active_title);
                        LinearLayout checkGroup = checkboxOption.findViewById(R.id.linear_active_cbx);

                        String title_1 = value.split("\\>")[0];
                        String[] options_1 = value.split("\\>")[1].split("\\、");

                        opTitle_1.setText(title_1);
                        checkGroup.setVisibility(View.VISIBLE);
                        for (int j = 0; j < options_1.length; j++) {
                            checkBoxes.get(j).setVisibility(View.VISIBLE);
                            checkBoxes.get(j).setText(options_1[j]);
                        }
                        activeTypes.add("checkbox");
                        itemViews.add(checkboxOption);
                        activeContainer.addView(checkboxOption);
                        break;
                }


            }
            // Each fee entry has the form name:money、limit, for example "Adult:100、20|Child:50、0".
            // It gives rows "Adult ￥ 100" with a limit of 20 and "Child ￥ 50" with no limit, and
            // at most ten rows fit the fixed views.
            if (costs.length() > 0) {
                List<RadioButton> raddioButtons = new ArrayList<>();
                List<TextView> moneyViews = new ArrayList<>();
                List<TextView> limitViews = new ArrayList<>();
                View feeOption = LayoutInflater.from(this).inflate(R.layout.grid_item_active_fee, null);

                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name0));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name1));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name2));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name3));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name4));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name5));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name6));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name7));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name8));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name9));

                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money0));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money1));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money2));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money3));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money4));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money5));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money6));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money7));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money8));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money9));

                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit0));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit1));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit2));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit3));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit4));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit5));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit6));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit7));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit8));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit9));

                String[] costs_items = costs.split("\\|");
                for (int i = 0; i < costs_items.length; i++) {
                    String item = costs_items[i];
                    String name = item.split("\\:")[0];
                    String money = item.substring(item.indexOf(":") + 1, item.indexOf("、"));
                    String limit = item.split("\\、")[1];
                    raddioButtons.get(i).setText(name);
                    raddioButtons.get(i).setVisibility(View.VISIBLE);
                    moneyViews.get(i).setText("￥" + " " + money);
                    moneyViews.get(i).setVisibility(View.VISIBLE);
                    // A limit of "0" means unlimited places.
                    if (limit.equals("0")) {
                        limitViews.get(i).setText(R.string.number_no_limit);
                    } else {
                        limitViews.get(i).setText(this.getString(R.string.number_limit_hint_0) + limit + this.getString(R.string.number_limit_hint_1));
                    }
                    limitViews.get(i).setVisibility(View.VISIBLE);


                }

                // The buttons are made mutually exclusive by hand: a tap unchecks all ten, then
                // checks the tapped one.
                for (int i = 0; i < raddioButtons.size(); i++) {
                    final int index = i;
                    raddioButtons.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < raddioButtons.size(); i++) {
                                raddioButtons.get(i).setChecked(false);
                            }
                            raddioButtons.get(index).setChecked(true);
                            try {
                                String items[] = costs.split("\\|");
                                // Takes the money part of the tapped entry: index 0 of the example
                                // above gives "100".
                                costsMoney = items[index].split("\\:")[1].split("\\、")[0];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                // Registered last, so buildAnswerText sees it after the question items.
                activeTypes.add("feeOption");
                itemViews.add(feeOption);
                activeContainer.addView(feeOption);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void submitVote() {
        // Joins the selected option IDs and names with '|': picking IDs 3 and 7 named Red and Blue
        // sends "3|7" and "Red|Blue". With nothing selected it returns silently.
        String id = "";
        String name = "";
        for (int i = 0; i < voteItems.size(); i++) {
            VoteItemBean.Data bean = (VoteItemBean.Data) voteItems.get(i);
            if (bean.isSelect()) {
                id += bean.getID() + "|";
                name += bean.getVoteName() + "|";
            }
        }
        if (id.length() == 0) {
            return;
        }
        final String voteId = id.substring(0, id.length() - 1);
        final String voteName = name.substring(0, name.length() - 1);
        Map<String, String> params = new HashMap<>();
        params.put("OP", "Vote");
        params.put("Article_ID", articleId);
        params.put("user_Group_ID", userGroupId);
        params.put("Account_ID", accountId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Article_vote_ID", voteId);
        params.put("VoteName", voteName);
        String lang = getResources().getConfiguration().locale.getCountry();
        params.put("lang", "" + (lang.equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        // The number of choices is counted from the joined names; with Vote_type 1, two choices
        // show a toast and send nothing.
        int length = voteName.split("\\|").length;
        android.util.Log.e("ContentActivity", "length" + length);


        if (length > sharedCounter) {
            ToastUtils.showToast(this, getString(R.string.choose_hint) + sharedCounter + getString(R.string.choose_hint_1));
        } else {
            OkHttpUtils.post().url(AppConfig.ARTICLE_URL)
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            android.util.Log.e("ContentActivity", "" + e.toString());
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e("ContentActivity", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("errorCode").equals("200")) {
                                    // On success the options are cleared and the vote section is
                                    // rebuilt from a fresh vote detail request.
                                    voteItems.clear();
                                    voteAdapter.notifyDataSetChanged();
                                    initVoteViews();
                                } else {
                                    ToastUtils.showToast(ContentActivity.this, jsonObject.getString("data"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }

    }

    @Override
    protected void onResume() {
        // Resumes the orientation listener when one is set; on later resumes it refreshes the
        // article state and rewards.
        if (orientationListener != null) {
            orientationListener.enable();
        }
        Log.e("onResume", "int_type" + contentType);
        super.onResume();
        // The first resume follows onCreate, which already loads everything, so it only sets the
        // flag.
        if (isLiked) {
            loadArticleInfo2();
            loadRewards();

        } else {
            isLiked = true;
        }

        // A countdown paused by onPause with seconds left restarts here; after the countdown ends,
        // adSeconds is -1 and playback resumes through the branches below.
        if (adSeconds > 0) {
            adContainer.setVisibility(View.VISIBLE);
            uiHandler.sendEmptyMessage(UPDATE_AD_TIME);

        } else {
            // A live article (autoPlay) resumes its stream directly.
            if (autoPlay) {
                playerController.startPlayer();
            } else {
                if (videoUrl == null) {
                    videoUrl = "";
                }
                if (videoUrl.equals("")) {
                    // With no video URL, only content type "9" reaches playerController.startPlayer().
                    if (contentType.equals("9")) {
                        playerController.startPlayer();
                    }
                } else {
                    // The file name is encoded again on every resume that reaches this branch, and
                    // the JC player is set up and started again.
                    if (videoUrl.contains("/") && videoUrl.contains(".")) {
                        // 获取url中的文件名
                        String old = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.lastIndexOf("."));
                        String newUrl = URLEncoder.encode(old);
                        videoUrl = videoUrl.replace(old, newUrl);
                        videoPlayer.setUp(videoUrl, videoTitle);
                        videoPlayer.ivStart.callOnClick();
                    }
                }
            }

        }
    }

    /**
     * The what code of the ad countdown tick; loadAdvert and onResume send it, and onPause removes
     * it.
     */
    private static final int UPDATE_AD_TIME = 23245;

    @Override
    protected void onPause() {
        // A pending tick is removed only while seconds remain, so the countdown stops instead of
        // finishing in the background.
        playerController.onPause();
        if (adSeconds > 0) {
            uiHandler.removeMessages(UPDATE_AD_TIME);

        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result of ReviewBackActivity (request 2020203): plays the chosen replay in the JC
        // player with the returned title and picture.
        if (resultCode == RESULT_OK && requestCode == 2020203) {
            Log.e("tag", "2020203");

            // The returned "url" has its file name URL-encoded like the other paths, so "v/my
            // clip.m3u8" plays as "v/my+clip.m3u8".
            videoUrl = data.getStringExtra("url");
            String duration = data.getStringExtra("duration");
            videoTitle = data.getStringExtra("title");
            coverUrl = data.getStringExtra("picture");

            coverView.setVisibility(View.GONE);
            llContainer.setVisibility(View.VISIBLE);


            String old = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.lastIndexOf("."));
            String newUrl = URLEncoder.encode(old);
            videoUrl = videoUrl.replace(old, newUrl);
            videoPlayer.setUp(videoUrl, videoTitle);
            videoPlayer.setFromReview();
            videoPlayer.ivStart.callOnClick();

            RequestOptions options = new RequestOptions();
            options.centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE);
            GlideUtils.loadPic(this, coverUrl, videoPlayer.ivThumb);

            playView.setVisibility(View.VISIBLE);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Fired after a WeChat payment succeeds; it opens the sign-up list, just as a free sign-up
        // does.
        if (eventMessage.getMessage().equals("paySuccess")) {
            this.startActivity(new Intent(this, MySignUpActivity.class));
        }
    }

    /**
     * Lists the atlas images from imageUrls2 with their captions from imageDescs; a tap opens the
     * full-screen viewer at that image.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.AtlasViewHolder> {

        @Override
        public void onBindViewHolder(AtlasViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public AtlasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }


        public AtlasViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_image_des, parent, false);
            return new AtlasViewHolder(view);
        }

        public void bindHolder(AtlasViewHolder holder, final int position) {
            Log.e("位置", position + "");
            RequestOptions options = new RequestOptions();
            options.dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE);
            // Each image loads from imageUrls2 at the row position.
            GlideUtils.loadPic(ContentActivity.this, imageUrls2[position], holder.image, true);
            // Rows beyond the caption array hide the caption; an empty caption leaves the text as
            // the layout sets it.
            if (imageDescs.length > position) {
                if (!imageDescs[position].equals("")) {
                    holder.description.setText(imageDescs[position]);
                }
            } else {
                holder.description.setVisibility(View.GONE);
            }

            // The viewer receives every atlas URL, so swiping there covers the whole set.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> urlList = new ArrayList<>();
                    for (int i = 0; i < imageUrls2.length; i++) {
                        urlList.add(imageUrls2[i]);
                    }

                    Intent intent = new Intent(ContentActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urlList);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            });

        }


        @Override
        public int getItemCount() {
            // The row count is always imageUrls2.length.
            return imageUrls2.length == 0 ? 0 : imageUrls2.length;
        }

        class AtlasViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView description;

            public AtlasViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.atlas_image);
                description = itemView.findViewById(R.id.atlas_des);
            }
        }


    }
    private ArrayList<Object> imageItems;

    /**
     * Horizontal row of rewarder avatars; it keeps the list object from the reply it was built
     * with.
     */
    class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<RewardBean.DataBean> rewardList;

        public RewardAdapter(List<RewardBean.DataBean> rewardList) {
            this.rewardList = rewardList;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ContentActivity.this).inflate(R.layout.listview_item_dz, parent, false);
            return new RewardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RewardViewHolder viewHolder = (RewardViewHolder) holder;
            GlideUtils.loadHead(ContentActivity.this, rewardList.get(position).getHeadimgurl(), viewHolder.headImage);
        }

        @Override
        public int getItemCount() {
            return rewardList.size();
        }

        class RewardViewHolder extends RecyclerView.ViewHolder {

            private CircleImageView headImage;

            public RewardViewHolder(View view) {
                super(view);
                // Scales the inflated row with the autolayout library so it matches the screen's
                // other sizes.
                com.zhy.autolayout.utils.AutoUtils.autoSize(view);
                headImage = (CircleImageView) view.findViewById(R.id.img_dz_header);
            }
        }
    }

    /**
     * Binds each CommentsForContent.Data: avatar, text, like count, date, name, delete and reply
     * buttons, and up to five inline replies. Its data is the comments list, so row positions
     * index comments.
     */
    class CommentAdapter extends BaseQuickAdapter {

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            // The raw adapter type passes Object; each item is cast to CommentsForContent.Data.
            bindComment(holder, (CommentsForContent.Data) item);
        }

        public CommentAdapter(int layoutResId, Context mContext) {
            super(layoutResId);
            // mContext is the adapter base class's field; setting it here lets the library inflate
            // rows with this activity.
            this.mContext = mContext;
        }

        protected void bindComment(final BaseViewHolder holder, final CommentsForContent.Data data) {
            // The reply label starts hidden on every bind.
            holder.setGone(R.id.tv_hf, false);
            GlideUtils.loadHead(ContentActivity.this, data.getHeadimgurl(), (CircleImageView) holder.getView(R.id.iv_head));
            holder.setText(R.id.tv_content, data.getCommentsContent());
            holder.setText(R.id.tv_praise, data.getInt_Praise());
            holder.setText(R.id.tv_date, TimeFormatUtils.getDate(getApplicationContext(), data.getPubDate()));
            holder.setText(R.id.tv_name, data.getRealName());
            holder.getView(R.id.tv_praise).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                        startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                    } else {
                        praiseComment(data.getInt_Praise(), data.getID(), (ImageView) holder.getView(R.id.img_dz), (TextView) holder.getView(R.id.tv_praise));
                    }
                }
            });

            holder.getView(R.id.img_dz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                        startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                    } else {
                        praiseComment(data.getInt_Praise(), data.getID(), (ImageView) holder.getView(R.id.img_dz), (TextView) holder.getView(R.id.tv_praise));
                    }
                }
            });

            // Only the current member's own comments show a delete button.
            if (data.getMember_ID().equals(currentMemberId)) {
                holder.setGone(R.id.tv_comment_delete, true);
            } else {
                holder.setGone(R.id.tv_comment_delete, false);
            }
            holder.getView(R.id.tv_comment_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it matches the row's current index in
                    // comments.
                    deleteComment(data.getID(), holder.getPosition());
                }
            });
            String child=data.getReplyCount();
            // A count other than "" or "0" shows "n replies" on a tinted background; otherwise the
            // plain "reply" text on white.
            if (!child.equals("") && !child.equals("0"))
               {
                holder.setText(R.id.tv_hf,child+getString(R.string.replies));
                holder.setBackgroundRes(R.id.tv_hf,R.drawable.shape_reply_bg);
            }else {
                   holder.setText(R.id.tv_hf, R.string.reply);
                holder.setBackgroundColor(R.id.tv_hf, getResources().getColor(R.color.white));
            }
            holder.getView(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ContentActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("memberid",data.getMember_ID());
                    intent.putExtra("UserGroupId", userGroupId);
                    intent.putExtra("AccountID", accountId);
                    startActivity(intent);
                }
            });
            holder.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ContentActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("memberid",data.getMember_ID());
                    intent.putExtra("UserGroupId", userGroupId);
                    intent.putExtra("AccountID", accountId);
                    startActivity(intent);
                }
            });
            holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                        startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                    } else {
                        showCommentDialog(data.getMember_ID(), "", data.getID(), "item", holder.getPosition());
                    }
                }
            });

            holder.getView(R.id.img_pl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                        startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                    } else {
                        showCommentDialog(data.getMember_ID(), "", data.getID(), "item", holder.getPosition());
                    }
                }
            });
            holder.getView(R.id.tv_seak_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                        startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                    } else {
                        Intent intent = new Intent(ContentActivity.this, PLActivity.class);
                        intent.putExtra("article_id", data.getMember_ID()).putExtra("mem", authorId2).putExtra("nam", articleInfo.getData().get(0).getTitle()).putExtra("sc", articleInfo.getData().get(0).getPicUrl().split("\\|")[0]).putExtra("in", articleInfo.getData().get(0).getIntroduction()).putExtra("sa", articleInfo.getData().get(0).getUrl()).putExtra("s", data.getID()).putExtra("id", articleId).putExtra("com",comments).putExtra("UserGroupId", userGroupId)
                                .putExtra("AccountID", accountId).putExtra("UserId", SPUtils.getPrefString(getApplicationContext(), "USER_ID", "")).putExtra("po",holder.getPosition());
                        startActivity(intent);
                    }
                }
            });
                // Five fixed slots for inline replies; their name and content views are collected
                // so they can be indexed by reply number.
                ArrayList<TextView> childName = new ArrayList<>();
                childName.add((TextView) holder.getView(R.id.tv_child_0));
                childName.add((TextView) holder.getView(R.id.tv_child_1));
                childName.add((TextView) holder.getView(R.id.tv_child_2));
                childName.add((TextView) holder.getView(R.id.tv_child_3));
                childName.add((TextView) holder.getView(R.id.tv_child_4));

                ArrayList<View> img = new ArrayList<>();
                img.add(holder.getView(R.id.linear_child_0));
                img.add(holder.getView(R.id.linear_child_1));
                img.add(holder.getView(R.id.linear_child_2));
                img.add(holder.getView(R.id.linear_child_3));
                img.add(holder.getView(R.id.linear_child_4));

                ArrayList<TextView> tv_comment = new ArrayList<>();
                tv_comment.add((TextView) holder.getView(R.id.tv_child_name_0));
                tv_comment.add((TextView) holder.getView(R.id.tv_child_name_1));
                tv_comment.add((TextView) holder.getView(R.id.tv_child_name_2));
                tv_comment.add((TextView) holder.getView(R.id.tv_child_name_3));
                tv_comment.add((TextView) holder.getView(R.id.tv_child_name_4));
                // The comment button's text is the reply count.
                holder.setText(R.id.tv_comment,""+data.getReplyCount());
                if (data.getCommentReply()!=null && data.getCommentReply().size() > 0) {

                    holder.setGone(R.id.tv_child_content,true);

                    // Resets all five slots first, because recycled rows may still show replies
                    // from another comment.
                    for (int j = 0; j < 5; j++) {
                        childName.get(j).setVisibility(View.GONE);
                        tv_comment.get(j).setVisibility(View.GONE);
                    }

                    for (int i = 0; i < data.getCommentReply().size(); i++) {
                        if (i < 5) {
                            childName.get(i).setVisibility(View.VISIBLE);
                            tv_comment.get(i).setVisibility(View.VISIBLE);
                        }
                    }

                    // at most five replies are shown inline, the rest behind "see more"
                    int size = data.getCommentReply().size();
                    // Five or more replies cap the inline list at five and show "see more", so
                    // exactly five also shows the link; three replies show three and no link.
                    if(size>=5){
                        size=5;
                        holder.setGone(R.id.tv_seak_more,true);
                    }else {
                        holder.setGone(R.id.tv_seak_more,false);
                    }
                    for (int i = 0; i < size; i++) {
                        // If any shown reply is by the current member, the comment icon uses the
                        // highlighted drawable.
                        if (data.getCommentReply().get(i).getMember_ID().equals(currentMemberId)) {
                            holder.setImageResource(R.id.img_pl, R.drawable.item_pl_1);
                        }
                        img.get(i).setVisibility(View.VISIBLE);
                        try {

                                tv_comment.get(i).setText(data.getCommentReply().get(i).getNickName());
                                String ss=data.getCommentReply().get(i).getNickName()+": "+data.getCommentReply().get(i).getCommentsContent();
                                SpannableString spannableString = new SpannableString(ss);
                                // Colors only the nickname: "Amy: hi" gets steel blue on its first
                                // 3 characters.
                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.steelblue)),0,data.getCommentReply().get(i).getNickName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                childName.get(i).setText(spannableString);
                                // The tag holds the nickname, which a tap on this reply passes to
                                // showCommentDialog to prefill "//@Amy: ".
                                childName.get(i).setTag(data.getCommentReply().get(i).getNickName());

                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                        int finalI = i;
                        tv_comment.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ContentActivity.this, PersonalDetailsActivity.class);
                                intent.putExtra("memberid", "" + data.getCommentReply().get(finalI).getMember_ID());
                                if ("0".equals("1")) {
                                    intent.putExtra("UserGroupId", data.getUser_Group_ID());
                                    intent.putExtra("AccountID", data.getAccount_ID());
                                }
                                startActivity(intent);
                            }
                        });

                        childName.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                                    startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                                } else {
                                    // A reply to a reply uses the "content" flag, so the result is
                                    // inserted under this comment.
                                    showCommentDialog(data.getMember_ID(), childName.get(finalI).getTag().toString(), data.getID(), "content", holder.getPosition());
                                }
                            }
                        });
                    }
                }
            else {
                    holder.setGone(R.id.tv_child_content,false);

                }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Deletes comment id. On 200 the row at position is removed locally, and the "latest
         * comments" header hides when none remain.
         */
        private void deleteComment(String id, final int position) {
            RequestParams params = new RequestParams(ContentActivity.this);
            params.put("OP", "Article_Comments_Del");
            params.put("Article_Comments_ID", id);
            OkHttpUtils
                    .post()
                    .url(AppConfig.API_URL)
                    .params(params)
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response) throws IOException {
                            // Reads the reply body as a string, which is then passed to
                            // onResponse.
                            String res = response.body().string();
                            Log.e(CommentAdapter.TAG, res);
                            return res;
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            Log.e(CommentAdapter.TAG, e.toString());
                        }

                        @Override
                        public void onResponse(Object response) {
                            String res = (String) response;
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                if (jsonObject.getString("errorCode").equals("200")) {
                                    ToastUtils.showToast(ContentActivity.this, jsonObject.getString("data"));
                                    // Removes the row from comments itself, the adapter's data
                                    // list, so notifyDataSetChanged drops it from the screen.
                                    comments.getData().remove(position);
                                    commentAdapter.notifyDataSetChanged();
                                    if (comments.getData().size() == 0) {
                                        findViewById(R.id.tv_latest_comment).setVisibility(View.GONE);
                                    }
                                } else {
                                    ToastUtils.showToast(ContentActivity.this, jsonObject.getString("data"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }


    }
}
