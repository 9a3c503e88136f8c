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

public class ContentActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener, MyScrollview.ISmartScrollChangedListener {

    /**
     * Adds a 2 px gap under every item, including the last one; no space is added to the left, top
     * or right.
     */
    protected static class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 左、上、右、下：只在底部留出间距
            outRect.set(0, 0, 0, 2);
        }
    }

    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return Integer.MAX_VALUE;// 返回ViewPager中页面的总个数 ，这里设置一个int最大值
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Pages are keyed by the view itself, so reference equality is enough.
            return view == object;
        }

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
         */
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(bannerImages[position
                    % bannerImages.length], 0);// 在view的第一个位置添加

            // Returns the same view that was added, so isViewFromObject can match pages by
            // identity.
            return bannerImages[position % bannerImages.length];
        }

    }

    /**
     * Static, so the value is shared by every ContentActivity instance and outlives each one.
     */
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
    private ImageView[] bannerImages;
    private View voteLayout;
    private TextView txVoteTitle;
    private TextView voteDate;
    private NoScrollGridView gridVote;
    private TextView voteButton;
    private ArrayList<Object> voteItems;
    private VoteOptionAdapter voteAdapter;
    private View voteMembers;
    private int voteState;
    private String currentMemberId;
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
    protected String articleId;
    private View viewAccount;
    private AutoRelativeLayout include_account;
    private TextView tvStoreName;
    private TextView tvStorePosition;
    private ImageView ivStorePhone;
    private chuangyuan.ycj.videolibrary.c.c videoPlayerManager;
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
    private CommentsForContent comments;
    private TextView tvCommentTotal;
    private String[] imageUrls;
    private Button sendButton;
    private TextView tvFollow;
    private MyScrollview scrollView;
    private RecyclerView commentRecyclerView;
    private ImageView ivShare;
    private TextView tvShare;
    private String authorId2;
    private String authorId;
    private TextView tvBrowse;
    protected ZXInfo articleInfo;
    private String contentType = "";
    private String contentSubType = "";
    private int loadedBitmaps = 0;
    private boolean isCollected = false;
    private List<String> imageList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();
    private int pageSize = 10;
    private int maxImages = 5;
    private String commentContent = "";
    private int countDown = 5;
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 667:
                    // 加载下一页
                    Log.e("onLoadMoreRequested", "加载更多");
                    // The page number goes up before the request, so loadPageData always sees the
                    // page it should fetch.
                    page = page + 1;
                    loadPageData();
                    break;
                case 1001:
                    loadingText.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    // The cover stays visible only when showCover is set. In every case the
                    // loading text and loading view are hidden first.
                    if (showCover) {
                        coverImage.setVisibility(View.VISIBLE);
                        break;
                    }
                    coverImage.setVisibility(View.GONE);
                    break;
                case 1002:
                    Log.e("Tag", "" + message.what + message.obj);
                    startActivity(new Intent(ContentActivity.this, MySignUpActivity.class));
                    break;
                case 1003:
                    Log.e("轮训", "-->");
                    loadPageData();
                    break;
                case 3737: {
                    Bitmap bitmap = (Bitmap) message.obj;
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    findViewById(R.id.relative_parent).setBackground(drawable);
                    break;
                }
                case 23245:
                    // 倒计时结束后开始播放视频，否则每秒刷新一次跳过提示
                    if (countDown <= 0) {
                        videoPlayerManager.a(videoUrl);
                        // q() is called only for contentType "9" or when autoPlay is set.
                        // Otherwise only a(videoUrl) runs.
                        if (contentType.equals("9") || autoPlay) {
                            videoPlayerManager.q();
                        }
                        adView.setVisibility(View.GONE);
                        coverImage.setVisibility(View.GONE);
                    } else {
                        jumpText.setText(countDown + getString(R.string.s_jump));
                        // Re-posts the same what, so the loop stops only when this branch is not
                        // taken.
                        uiHandler.sendEmptyMessageDelayed(23245, 1000L);
                    }
                    countDown--;
                    break;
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
    private String videoUrl = "";
    /**
     * Holds the same value as the literal 23245 used by uiHandler; change both together.
     */
    private final int MESSAGE_NOTICE_REFLASH = 23245;//定时器刷新
    private String voteId;
    private boolean autoPlay;
    private String apiUrl;
    private String baseUrl;
    private int page;
    private String lastId;
    private int totalCount;
    private int scrollY;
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
    long lastClickTime;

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
        // Built in the constructor, so the no-arg Handler binds to the looper of the thread that
        // creates the activity. That is the main thread.
        bitmapHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // 1：一张图片下载完成；0：继续下载
                if (message.what == 1) {
                    // Once the count reaches imageUrls.length, all images are treated as loaded
                    // and shown. Until then, each result goes into the next slot, so bitmaps needs
                    // at least imageUrls.length entries.
                    if (loadedBitmaps == imageUrls.length) {
                        showBitmaps();
                    } else {
                        // The write uses the count as the index before the count goes up, so slots
                        // fill in order 0, 1, 2 and so on.
                        bitmaps[loadedBitmaps] = (Bitmap) message.obj;
                        loadedBitmaps++;
                    }
                } else if (message.what == 0) {
                    loadNextBitmap();
                }
            }
        };
        lastClickTime = 0L;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(ContentActivity.this);
        setContentView(R.layout.activity_content);
        findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
        initView();//先初始化view
        currentMemberId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");// 当前登录用户id
        parentId = SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", "");
        articleId = getIntent().getStringExtra("id");//文章id
        // Depends on initView having already run, since shareView is used here.
        shareView.setArticleId(articleId);
        // May be null when the intent has no "review_id" extra.
        liveId = getIntent().getStringExtra("review_id");
        loadArticleInfo();//加载文章信息
        checkAuthState();

         // Registration happens last, after the views and ids above are set up.
         EventBus.getDefault().register(this);
    }

    // 加载账户信息
    private void loadAccountInfo() {
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> map = new HashMap<>();

        map.put("Member_ID", articleInfo.getData().get(0).getMember_ID());
        map.put("op", "Get_Member_Account");
        impl.postNetValue(AppConfig.memberAccountUrl, map, new NetConnectionBack() {

            @Override
            public void onSuccess(String details) {
                Log.e("TAGresponse", details);
                try {
                    final HaveAccountBean msg = new Gson().fromJson(details, HaveAccountBean.class);
                    // The store panel is shown only when the response has errorCode "200" and
                    // Account_ID_admin is greater than 0. Any other response leaves it as it was.
                    if (msg != null) {
                        if (msg.getErrorCode().equals("200")) {
                            if (msg.getData().get(0).getAccount_ID_admin() > 0) {
                                include_account.setVisibility(View.VISIBLE);
                                viewAccount.setVisibility(View.VISIBLE);
                                tvStoreName.setText(msg.getData().get(0).getSite_title());
                                ivStorePhone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String shop_tel = msg.getData().get(0).getShop_tel();
                                        // A null or empty number shows a toast instead of calling.
                                        if (shop_tel != null && !shop_tel.equals("")) {
                                            // ACTION_CALL places the call directly rather than
                                            // opening the dialer, so the app needs the CALL_PHONE
                                            // permission.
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
                                        // Account_ID_admin is numeric, so it is turned into a
                                        // string for the "id" extra.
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
     * 加载文章详情
     */
     private void loadDetail() {

            Log.d("详情页", "进入"+articleId);
            progressBar.startProgress();
            initLists();
            initAdapters();
            setListeners();
            //如果是投票
            if (contentType.equals("6")) {
                initVoteViews();
            } else {
                findViewById(R.id.linear_vote_parent).setVisibility(View.GONE);
            }
            findViewById(R.id.linear_recruit_info).setVisibility(View.GONE);
            //如果是招聘信息
            if (contentType.equals("8")) {
                webView.setVisibility(View.GONE);
                include_recruit_info.setVisibility(View.VISIBLE);
                RecruitInfoPanel panel = new RecruitInfoPanel(this, findViewById(R.id.linear_recruit_info), this);
                panel.loadRecruitInfo(articleId);
            } else {
                include_recruit_info.setVisibility(View.GONE);
            }

            // The progress bar is started and finished within this same call, so it only covers
            // the setup steps above, not the recruit request.
            progressBar.finishProgress();
            progressBar.setVisibility(View.GONE);

    }

    private void loadRecommend() {
        // authorId2 may still be null here; it is logged and passed on as is.
        Log.e("参数",articleId+";"+authorId2);

        View view = findViewById(R.id.include_relative_recommend);
        RelatedArticlesPanel panel=new RelatedArticlesPanel(this,view,articleId,authorId2);
        panel.loadRelatedArticles();

    }
}
