/*
 * Builds a shop's detail screen. It sends GetAccountInfo and, when the returned record has a
 * redirect URL, hands off to a web page and closes. Otherwise it fills the header, the contact
 * rows and a looping photo banner, then builds one tab per shop channel from
 * GetAccountChannelList, plus a trailing comments tab. onCreate also sends GetAccountProducts,
 * whose response fills a product strip and the service, reservation, ticket and coupon sections. A
 * background thread advances the banner through bannerHandler, using a position it shares with the
 * banner's page listener. Scroll and click callbacks fade the title bar, pin the tab strip, page
 * the current tab and launch login, profile, navigation, dialing, follow, share and add-comment
 * flows.
 */
package com.lanteria.yz.activity.newratail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.GDNavigationActivity;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.activity.brvah.MyLoadMoreView;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.shop.HisShopActivity;
import com.lanteria.yz.adapter.CouponAdapter;
import com.lanteria.yz.adapter.GoodsCardAdapter;
import com.lanteria.yz.adapter.GoodsListAdapter;
import com.lanteria.yz.adapter.GroupPurchaseAdapter;
import com.lanteria.yz.adapter.LoopBannerAdapter;
import com.lanteria.yz.adapter.TabPagerAdapter;
import com.lanteria.yz.adapter.shop.TailShopAdapter;
import com.lanteria.yz.fragment.PersonalFragment;
import com.lanteria.yz.fragment.TailShopCommentsFragment;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.TailDetailsBean;
import com.lanteria.yz.moudel.TailDetailsTabBean;
import com.lanteria.yz.moudel.TailTotalBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.ContactWayView;
import com.lanteria.yz.widget.MyScrollview;
import com.lanteria.yz.widget.MyViewPager;
import com.lanteria.yz.widget.RatingBar;
import com.lanteria.yz.widget.SmartTabLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TailDetailsActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, MyScrollview.ISmartScrollChangedListener {

    /**
     * Raw page index that the auto-scroll thread posts next. The thread and the banner's
     * onPageSelected both read and write it, always inside synchronized on the activity. It is not
     * reduced modulo the logo count; onPageSelected does that when it picks which indicator dot to
     * highlight.
     */
    private int bannerPosition = 0;
    /**
     * Created during field initialisation on the main thread with the no-argument Handler
     * constructor, so it is bound to the main looper and handleMessage runs on the UI thread. This
     * is what lets the background AutoScrollThread move the banner pager.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // AutoScrollThread always stores a boxed int in obj for what == 1, so this
                    // unboxing cast holds for every message this handler receives.
                    int mPosition = (int) msg.obj;
                    bannerPager.setCurrentItem(mPosition);
                    break;
            }
        }
    };

    private String logTag = "TAG";
    /**
     * Counts calls to loadBannerImage. When it equals the number of logo URLs, the banner adapter,
     * the dots and the auto-scroll thread are set up. The count is never reset.
     */
    private int bannerLoadCount = 0;
    private MyScrollview scrollView;
    private FrameLayout bannerContainer;
    private TextView shopNameText;
    private RatingBar ratingBar;
    private TextView averagePriceText;
    private TextView addressText;
    private TextView phoneText;
    private TextView saleTimeText;
    private TextView mainBusinessText;
    private TextView payMoneySignText;
    private TextView payMoneyText;
    private TextView takeOutSignText;
    private TextView takeOutText;
    private AutoLinearLayout groupBuyLayout;
    private TextView groupBuyTitle;
    private RecyclerView groupBuyRecycler;
    private TextView groupBuyMoreText;
    private AutoLinearLayout reservationLayout;
    private TextView reservationTitle;
    private RecyclerView reservationRecycler;
    private TextView reservationMoreText;
    private AutoLinearLayout ticketLayout;
    private TextView ticketTitle;
    private RecyclerView mpRecycler;
    private AutoLinearLayout couponLayout;
    private TextView couponTitle;
    private RecyclerView couponRecycler;
    private FrameLayout tabContainer;
    private FrameLayout stickyTabContainer;
    private MyViewPager tailViewPager;
    private View titleMask;
    private TextView transparentTitle;
    private ImageView backImage;
    private ImageView moreImage;
    private ImageView collectImage;
    private ImageView shareImage;
    private TextView consultText;
    private AutoRelativeLayout bannerLayout;
    private ViewPager bannerPager;
    private LinearLayout bannerIndicatorLayout;
    private ImageView[] bannerIndicators;
    private ArrayList<String> logoUrls;
    private ArrayList<ImageView> bannerViews;
    /**
     * Volatile so that the auto-scroll thread's loop condition sees the false that onDestroy
     * writes from the UI thread.
     */
    private volatile boolean bannerAutoScroll = false;
    /**
     * Shop identifier from the launching intent. It is sent as ID in GetAccountInfo and
     * GetAccountProducts, and passed to every tab fragment and to HisShopActivity.
     */
    public String shopId = "";
    public boolean isLoading = false;
    /**
     * Minimum gap, in milliseconds, between two load-more triggers in onScrolledToBottom.
     */
    private long scrollIntervalMillis = 5000;
    private int goodsPageIndex = 1;
    private int ticketPageIndex = 1;
    private int couponPageIndex = 1;
    private int commentPageIndex = 1;

    /**
     * Each cycle posts the current bannerPosition, sleeps five seconds, then increments the
     * position. Because the increment runs after the sleep, a user swipe is picked up. Example:
     * the thread posts 2, the user swipes to page 6 during the sleep, onPageSelected stores 6, the
     * thread increments to 7 and posts 7. Auto-scroll therefore continues from the user's page
     * instead of jumping back.
     */
    class AutoScrollThread extends Thread {

        @Override
        public void run() {
            super.run();
            // The flag is checked once per cycle, so after onDestroy clears it the thread can
            // still finish one sleep before it exits.
            while (bannerAutoScroll) {
                // A fresh Message is needed every time because a Message that has been sent
                // belongs to the queue and cannot be reused.
                Message msg = new Message();
                msg.what = 1;
                // Reads the position under the activity's monitor, the same lock onPageSelected
                // takes when it writes a swiped position.
                synchronized (TailDetailsActivity.this) { msg.obj = bannerPosition; }
                bannerHandler.sendMessage(msg);
                try {
                    // Fixed five-second pause between page changes. An InterruptedException is
                    // printed and the loop carries on.
                    Thread.sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (TailDetailsActivity.this) { bannerPosition++; }
            }
        }
    }

    /**
     * Parsed GetAccountInfo response. It stays null until that request succeeds. openNavigation
     * and dialPhone check it for null; the other readers index getData().get(0) directly.
     */
    private TailDetailsBean detailsBean;
    private AutoLinearLayout serviceProductLayout;
    private RecyclerView serviceProductRecycler;
    private TextView serviceProductTitle;
    private TextView viewShopButton;
    /**
     * Rebuilt on each GetAccountProducts response from that response's product list.
     */
    private TailShopAdapter shopAdapter;
    private ImageView homeButton;
    private TextView homeNameText;
    private ImageView followButton;
    private AutoRelativeLayout homeLayout;
    private ImageView shopDetailButton;
    private AutoLinearLayout addressLayout;
    private AutoLinearLayout phoneLayout;
    private AutoLinearLayout timeLayout;
    private AutoLinearLayout businessLayout;
    private ContactWayView contactView;
    private ImageView enterImage;
    private TextView mapText;
    private SmartTabLayout tabLayout;
    private SmartTabLayout stickyTabLayout;
    private TabPagerAdapter pagerAdapter;
    /**
     * Tab captions, kept in step with fragments: caption i belongs to fragment i. Both lists stay
     * null until initLists runs in the GetAccountInfo callback.
     */
    private ArrayList<String> tabTitles;
    /**
     * Tab pages in pager order: PersonalFragment pages first, then one TailShopCommentsFragment
     * last. onScrolledToBottom and onActivityResult depend on this order when they cast entries.
     */
    private List<Fragment> fragments;
    /**
     * The four section lists below are only ever appended to with addAll. Their adapters are
     * handed either the whole list or a two-item subList view of it.
     */
    private ArrayList<TailTotalBean.Data3Bean> serviceItems;
    private GroupPurchaseAdapter serviceAdapter;
    private ArrayList<TailTotalBean.Data4> reservationItems;
    private GoodsCardAdapter reservationAdapter;
    private ArrayList<TailTotalBean.Data5> ticketItems;
    private GoodsListAdapter ticketAdapter;
    private ArrayList<TailTotalBean.Data7Bean> couponItems;
    private CouponAdapter couponAdapter;

    /**
     * The order matters. The layout and extras come first; initViews binds the views that every
     * later step touches. initData and requestShopProducts start network requests, and their
     * callbacks fill lists and adapters that initRecyclerViews creates afterwards. The products
     * response must therefore not be handled before onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent. The title overlay's opacity is then driven by
        // scrolling in bindListeners.
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_tail_details);
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // default.
        shopId = getIntent().getStringExtra("id");
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        initViews();
        initData();
        requestShopProducts("1", "0");
        initRecyclerViews();
        bindListeners();
    }

    /**
     * Binds every view of activity_tail_details. The same tab-strip layout is inflated twice: once
     * into tabContainer, which scrolls with the content, and once into stickyTabContainer, which
     * stays pinned. loadChannelTabs later binds both strips to the same ViewPager, so they always
     * show the same selection.
     */
    private void initViews() {
        scrollView = findViewById(R.id.scroll_tail);
        bannerContainer = findViewById(R.id.view_lbt);
        shopNameText = findViewById(R.id.tv_shop_name);
        ratingBar = findViewById(R.id.rating_shop);
        averagePriceText = findViewById(R.id.tv_average_price);
        addressText = findViewById(R.id.tv_shop_address);
        phoneText = findViewById(R.id.tv_shop_phone);
        saleTimeText = findViewById(R.id.tv_shop_sale_time);
        mainBusinessText = findViewById(R.id.tv_main_business);
        payMoneySignText = findViewById(R.id.tv_pay_money_sign);
        payMoneyText = findViewById(R.id.tv_pay_money);
        takeOutSignText = findViewById(R.id.tv_take_out_sign);
        takeOutText = findViewById(R.id.tv_take_out);
        groupBuyLayout = findViewById(R.id.linear_tg);
        groupBuyTitle = findViewById(R.id.tv_tg);
        groupBuyRecycler = findViewById(R.id.recycler_tg);
        groupBuyMoreText = findViewById(R.id.tv_more_tg);
        reservationLayout = findViewById(R.id.linear_yd);
        reservationTitle = findViewById(R.id.tv_yd);
        reservationRecycler = findViewById(R.id.recycler_yd);
        reservationMoreText = findViewById(R.id.tv_more_yd);
        ticketLayout = findViewById(R.id.linear_mp);
        ticketTitle = findViewById(R.id.tv_mp);
        mpRecycler = findViewById(R.id.recycler_mp);
        couponLayout = findViewById(R.id.linear_yhq);
        couponTitle = findViewById(R.id.tv_yhq);
        couponRecycler = findViewById(R.id.recycler_yhq);
        tabContainer = findViewById(R.id.fl_tab);
        stickyTabContainer = findViewById(R.id.fl_tab1);
        tailViewPager = findViewById(R.id.vp_tail);
        titleMask = findViewById(R.id.view_ztl);
        transparentTitle = findViewById(R.id.tv_transparent);
        backImage = findViewById(R.id.img_back);
        moreImage = findViewById(R.id.img_more);
        collectImage = findViewById(R.id.img_collect);
        shareImage = findViewById(R.id.img_share);
        contactView = findViewById(R.id.contact);
        consultText = findViewById(R.id.tv_phone_consult);
        serviceProductLayout = findViewById(R.id.linear_sp);
        addressLayout = findViewById(R.id.lin_address);
        phoneLayout = findViewById(R.id.lin_phone);
        timeLayout = findViewById(R.id.lin_time);
        businessLayout = findViewById(R.id.lin_buiness);
        mapText = findViewById(R.id.tv_biaoyu);
        serviceProductRecycler = findViewById(R.id.recycler_sp);
        serviceProductTitle = findViewById(R.id.tv_sp);
        viewShopButton = findViewById(R.id.tv_ckgd);
        homeButton = findViewById(R.id.btn_his_home);
        homeNameText = findViewById(R.id.tv_homeName);
        followButton = findViewById(R.id.btn_gz);
        shopDetailButton = findViewById(R.id.btn_tdsc);
        homeLayout = findViewById(R.id.rl_his_home);
        enterImage = findViewById(R.id.ivEnter);
        // Inflating with the parent but attachToRoot false gives the view the container's layout
        // params; addView then attaches it.
        View tabLayoutView = LayoutInflater.from(this).inflate(R.layout.demo_basic_title_offset_auto_center, tabContainer, false);
        tabContainer.addView(tabLayoutView);
        View stickyLayoutView = LayoutInflater.from(this).inflate(R.layout.demo_basic_title_offset_auto_center, stickyTabContainer, false);
        stickyTabContainer.addView(stickyLayoutView);
        tabLayout = tabLayoutView.findViewById(R.id.viewpagertab);
        stickyTabLayout = stickyLayoutView.findViewById(R.id.viewpagertab);
        // Both copies of the strip hide their add-tab button; this screen has no way to add tabs.
        tabLayoutView.findViewById(R.id.iv_addtab).setVisibility(View.GONE);
        stickyLayoutView.findViewById(R.id.iv_addtab).setVisibility(View.GONE);
        tabLayout.setDividerColors(getResources().getColor(R.color.white));
        stickyTabLayout.setDividerColors(getResources().getColor(R.color.white));
        // Opens the same HisShopActivity with the same extra as the btn_tdsc case in onClick.
        viewShopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TailDetailsActivity.this, HisShopActivity.class).putExtra("mAccountIdAdmin", shopId));
            }
        });
    }

    /**
     * Creates the four section adapters, each with an empty backing list that the products
     * response fills later. The service and reservation lists scroll vertically; the ticket and
     * coupon lists scroll horizontally. Every adapter gets the shared MyLoadMoreView footer.
     */
    private void initRecyclerViews() {
        serviceItems = new ArrayList<>();
        serviceAdapter = new GroupPurchaseAdapter(R.layout.recycler_item_tail_tg, this, shopId);
        serviceAdapter.setLoadMoreView(new MyLoadMoreView());
        groupBuyRecycler.setLayoutManager(new LinearLayoutManager(this));
        groupBuyRecycler.setAdapter(serviceAdapter);
        reservationItems = new ArrayList<>();
        reservationAdapter = new GoodsCardAdapter(R.layout.recycler_item_tail_yd, this);
        reservationAdapter.setLoadMoreView(new MyLoadMoreView());
        reservationRecycler.setLayoutManager(new LinearLayoutManager(this));
        reservationRecycler.setAdapter(reservationAdapter);
        ticketItems = new ArrayList<>();
        ticketAdapter = new GoodsListAdapter(R.layout.recycler_item_tail_mp, this);
        ticketAdapter.setLoadMoreView(new MyLoadMoreView());
        LinearLayoutManager ticketLayoutManager = new LinearLayoutManager(this);
        ticketLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mpRecycler.setLayoutManager(ticketLayoutManager);
        mpRecycler.setAdapter(ticketAdapter);
        couponItems = new ArrayList<>();
        couponAdapter = new CouponAdapter(R.layout.recycler_item_tail_yhq_new, this);
        couponAdapter.setLoadMoreView(new MyLoadMoreView());
        LinearLayoutManager couponLayoutManager = new LinearLayoutManager(this);
        couponLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        couponRecycler.setLayoutManager(couponLayoutManager);
        couponRecycler.setAdapter(couponAdapter);
    }

    /**
     * Runs in the GetAccountInfo success path just before fillShopInfo. fillShopInfo starts
     * loadChannelTabs, whose callback appends to both lists, so they must exist by then.
     */
    private void initLists() {
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
    }

    /**
     * Posts GetAccountChannelList and turns the reply into tab pages. With errorCode "200", a
     * synthetic channel with ID "0" and caption 全部 is put in front, and each channel gets a
     * PersonalFragment whose index is its page position. A 评价 comments tab is always appended
     * last. Example: two server channels A and B give tabs [全部, A, B, 评价], with the comments
     * fragment at index 3. Both tab strips are then bound to the pager.
     */
    private void loadChannelTabs() {
        try {
            RequestParams params = new RequestParams(this);
            params.put("OP", "GetAccountChannelList");
            OkHttpUtils.post().url(AppConfig.shopApiUrl).params(params).build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    Log.e("GetAccountChannelList", "" + e.toString());
                }

                public void handleResponse(String response) {
                    Log.e("GetAccountChannelList", "" + response);
                    try {
                        TailDetailsTabBean tabBean = new Gson().fromJson(response, TailDetailsTabBean.class);
                        // A null bean or any other errorCode skips all channel pages; the pager
                        // then gets only the comments tab.
                        if (tabBean != null && tabBean.getErrorCode().equals("200")) {
                            Log.d("个人中心", "" + tabBean.getData().toString());
                            TailDetailsTabBean.Data firstData = new TailDetailsTabBean.Data();
                            firstData.setID("0");
                            firstData.setChannel_Name("全部");
                            // Inserting at index 0 makes the all-channels page the first tab and
                            // gives it index 0 in the loop below.
                            tabBean.getData().add(0, firstData);
                            for (int index = 0; index < tabBean.getData().size(); index++) {
                                tabTitles.add(tabBean.getData().get(index).getChannel_Name());
                                // 创建一个Fragment并且给它一个数字。
                                PersonalFragment fragment = new PersonalFragment(tailViewPager, index);
                                Bundle args = new Bundle();
                                args.putString("Channel_one", tabBean.getData().get(index).getID());
                                // fillShopInfo set memberId to the shop owner's Member_ID before
                                // it called loadChannelTabs, so every page receives that value.
                                args.putString("memberId", memberId + "");
                                args.putString("ShopId", shopId + "");
                                args.putString("AccountID", AppConfig.accountId + "");
                                args.putString("UserGroupId", AppConfig.userGroupId + "");
                                fragment.setArguments(args);
                                fragments.add(fragment);
                            }
                        }
                        tabTitles.add("评价");
                        // The title was added just before, so size() - 1 is this fragment's page
                        // index. It is always the last page.
                        TailShopCommentsFragment commentsFragment = new TailShopCommentsFragment(tailViewPager, tabTitles.size() - 1);
                        Bundle args = new Bundle();
                        args.putString("ShopId", shopId + "");
                        args.putString("CommentsNum", detailsBean.getData().get(0).getInt_Comments());
                        // An empty score string is sent as 5, matching the default that
                        // fillShopInfo gives the rating bar.
                        args.putFloat("Score", Float.valueOf(detailsBean.getData().get(0).getInt_score().equals("") ? "5" : detailsBean.getData().get(0).getInt_score()));
                        commentsFragment.setArguments(args);
                        fragments.add(commentsFragment);
                        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
                        // Offscreen limit equals the page count, so every tab's fragment stays
                        // attached once it is created instead of being recycled when distant.
                        tailViewPager.setOffscreenPageLimit(fragments.size());
                        tailViewPager.setAdapter(pagerAdapter);
                        tailViewPager.addOnPageChangeListener(TailDetailsActivity.this);
                        tabLayout.setViewPager(tailViewPager);
                        stickyTabLayout.setViewPager(tailViewPager);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
                        tailViewPager.setOffscreenPageLimit(fragments.size());
                        tailViewPager.setAdapter(pagerAdapter);
                        tailViewPager.addOnPageChangeListener(TailDetailsActivity.this);
                        tabLayout.setViewPager(tailViewPager);
                        stickyTabLayout.setViewPager(tailViewPager);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wires the scroll callbacks and every click target to this activity's onClick. It runs last
     * in onCreate, after all the views are bound.
     */
    private void bindListeners() {
        backImage.setOnClickListener(this);
        // Registers this activity for MyScrollview's top and bottom callbacks; onScrolledToBottom
        // drives tab paging.
        scrollView.setScanScrollChangedListener(this);
        // View.setOnScrollChangeListener needs API 23. On older devices the title bar is simply
        // shown fully opaque and the sticky tab swap never happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // With no banner photos there is nothing for the title to fade over, so it
                    // stays fully opaque.
                    if (bannerContainer.getVisibility() == View.GONE) {
                        transparentTitle.setAlpha(1.0f);
                        titleMask.setAlpha(1f);
                    } else {
                        // Opacity grows linearly over the first 600 px of scroll. For example,
                        // scrollY 300 gives 0.5 and scrollY 600 gives 1.
                        transparentTitle.setAlpha(scrollY / 600f);
                        titleMask.setAlpha(scrollY / 600f);
                    }
                    // Once the scroll passes 180 px above the inline strip's top, the pinned copy
                    // is shown. Example: tabContainer.getTop() of 1400 switches at scrollY above
                    // 1220. INVISIBLE, not GONE, keeps the inline strip's space so the content
                    // below does not jump.
                    if (scrollY > tabContainer.getTop() - 180) {
                        stickyTabContainer.setVisibility(View.VISIBLE);
                        tabContainer.setVisibility(View.INVISIBLE);
                    } else {
                        stickyTabContainer.setVisibility(View.INVISIBLE);
                        tabContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            transparentTitle.setAlpha(1f);
            titleMask.setAlpha(1f);
        }
        shareImage.setOnClickListener(this);
        collectImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        addressText.setOnClickListener(this);
        enterImage.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        payMoneyText.setOnClickListener(this);
        takeOutText.setOnClickListener(this);
        consultText.setOnClickListener(this);
        groupBuyMoreText.setOnClickListener(this);
        reservationMoreText.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        homeNameText.setOnClickListener(this);
        followButton.setOnClickListener(this);
        // The follow button gets a listener but starts hidden; nothing in this class makes it
        // visible again.
        followButton.setVisibility(View.GONE);
        shopDetailButton.setOnClickListener(this);
    }

    /**
     * Starts the GetAccountInfo request. All shop content, tabs and the banner are filled from its
     * callback.
     */
    private void initData() {
        requestShopInfo();
    }

    /**
     * Called from fillShopInfo only when at least one logo URL exists. The banner layout is
     * inflated without a parent, so it is given explicit width and height params before it is
     * added to bannerContainer. setupBannerPager then needs the pager and indicator views found
     * here.
     */
    private void initBanner() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.tail_lbt, null);
        contentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        bannerLayout = contentView.findViewById(R.id.rl);
        bannerPager = contentView.findViewById(R.id.vp);
        bannerIndicatorLayout = contentView.findViewById(R.id.ll_tag);
        bannerContainer.addView(contentView);
        setupBannerPager();
    }

    /**
     * Posts GetAccountInfo for this shop with the app-wide group and account ids and the stored
     * member id. On errorCode "200" with data, it either forwards to a web page or fills the
     * screen. Failures are only logged.
     */
    private void requestShopInfo() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("OP", "GetAccountInfo");
        parameters.put("user_Group_ID", AppConfig.userGroupId);
        parameters.put("Account_ID", AppConfig.accountId);
        parameters.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        if ("0".equals("1")) {
            parameters.put("Member_ID_Parent", "" + SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        }
        parameters.put("ID", shopId);
        // The language is "zh" only when the locale's country is CN. For example, zh_TW or en_US
        // both send "en".
        parameters.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        parameters.put("APPType", "android");
        parameters.put("PlantType", "0");
        netModel.postNetValue(AppConfig.shopApiUrl, parameters, new NetConnectionBack() {
            @Override
            public void onSuccess(String responseString) {
                Log.e("getAccountInfo", "" + responseString);
                // Parsed on each success and kept in detailsBean for all later click handlers.
                detailsBean = new Gson().fromJson(responseString, TailDetailsBean.class);
                if (detailsBean.getErrorCode().equals("200") && detailsBean.getData() != null) {
                    // A non-empty redirect URL replaces this screen. ShopGoodsWebActivity opens
                    // with that URL and finish() removes this activity, so no tabs or shop info
                    // are built.
                    if (detailsBean.getData().get(0).getSite_web_URL_GoTo() != null && !detailsBean.getData().get(0).getSite_web_URL_GoTo().equals("")) {
                        startActivity(new Intent(TailDetailsActivity.this, ShopGoodsWebActivity.class)
                                .putExtra("WEB_TITLE", "")
                                .putExtra("GOODS_SHOP_URL", "" + detailsBean.getData().get(0).getSite_web_URL_GoTo()));
                        finish();
                    } else {
                        // initLists has to come first: fillShopInfo starts the channel request,
                        // whose callback appends to the lists created here.
                        initLists();
                        fillShopInfo();
                    }
                }
            }

            @Override
            public void onError(String responseString) {
                Log.e("getAccountInfo", "" + responseString);
            }
        }, this);
    }

    /**
     * Posts GetAccountProducts for the shop with the given type; onCreate passes "0". On errorCode
     * "200" the response fills the product strip and the four sections, each shown only when its
     * list has items. Malformed JSON is caught and printed.
     */
    private void requestShopProducts(String moreData, String type) {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("OP", "GetAccountProducts");
        parameters.put("ID", shopId);
        parameters.put("type", type);
        parameters.put("user_Group_ID", AppConfig.userGroupId);
        parameters.put("Account_ID", AppConfig.accountId);
        parameters.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        parameters.put("APPType", "android");
        parameters.put("PlantType", "0");
        netModel.postNetValue(AppConfig.shopApiUrl, parameters, new NetConnectionBack() {
            @Override
            public void onSuccess(String responseString) {
                Log.e("getAccountProducts", "" + responseString);
                try {
                    TailTotalBean totalBean = new Gson().fromJson(responseString, TailTotalBean.class);
                    if (totalBean.getErrorCode().equals("200")) {
                        // Data2 items feed the horizontal product strip; a new TailShopAdapter is
                        // created for each response.
                        List<TailTotalBean.Data2> dataList = totalBean.getData2();
                        if (dataList.size() > 0) {
                            serviceProductLayout.setVisibility(View.VISIBLE);
                            shopAdapter = new TailShopAdapter(dataList, TailDetailsActivity.this, shopId);
                            serviceProductRecycler.setAdapter(shopAdapter);
                            serviceProductRecycler.setLayoutManager(new LinearLayoutManager(TailDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        } else {
                            serviceProductLayout.setVisibility(View.GONE);
                        }
                        // Services show two rows while collapsed. Example: five items show the
                        // first two and the label 其他3个服务, with 3 = 5 - 2. With two or fewer items
                        // the whole list is shown and the label is hidden.
                        serviceItems.addAll(totalBean.getData3());
                        int remainCount = serviceItems.size() - 2;
                        if (remainCount > 0) {
                            // subList is a view backed by serviceItems, not a copy.
                            serviceAdapter.setNewData(serviceItems.subList(0, 2));
                            groupBuyMoreText.setText("其他" + remainCount + "个服务");
                            groupBuyMoreText.setVisibility(View.VISIBLE);
                        } else {
                            serviceAdapter.setNewData(serviceItems);
                            groupBuyMoreText.setVisibility(View.GONE);
                        }
                        if (serviceItems.size() == 0) {
                            groupBuyLayout.setVisibility(View.GONE);
                        } else {
                            groupBuyLayout.setVisibility(View.VISIBLE);
                            // The title count comes from the first item's RecordCount, a
                            // server-side total, not from the size of the local list.
                            groupBuyTitle.setText("服务（" + serviceItems.get(0).getRecordCount() + "个服务）");
                        }
                        // Reservations use the same two-row collapse and "other N" label as
                        // services, with their own toggle in onClick.
                        reservationItems.addAll(totalBean.getData4());
                        int reservationCount = reservationItems.size() - 2;
                        if (reservationCount > 0) {
                            reservationMoreText.setText("其他" + reservationCount + "个预定");
                            reservationMoreText.setVisibility(View.VISIBLE);
                            reservationAdapter.setNewData(reservationItems.subList(0, 2));
                        } else {
                            reservationMoreText.setVisibility(View.GONE);
                            reservationAdapter.setNewData(reservationItems);
                        }
                        if (reservationItems.size() == 0) {
                            reservationLayout.setVisibility(View.GONE);
                        } else {
                            reservationLayout.setVisibility(View.VISIBLE);
                            reservationTitle.setText("预定（" + reservationItems.get(0).getRecordCount() + "个预定）");
                        }
                        // Tickets are all shown at once in the horizontal list; the title count
                        // again comes from the first item's RecordCount.
                        ticketItems.addAll(totalBean.getData5());
                        ticketAdapter.setNewData(ticketItems);
                        if (ticketItems.size() == 0) {
                            ticketLayout.setVisibility(View.GONE);
                        } else {
                            ticketLayout.setVisibility(View.VISIBLE);
                            ticketTitle.setText("门票（" + ticketItems.get(0).getRecordCount() + "个门票）");
                        }
                        // Unlike the other sections, the coupon title counts the items in the
                        // local list.
                        couponItems.addAll(totalBean.getData7());
                        couponAdapter.setNewData(couponItems);
                        if (couponItems.size() == 0) {
                            couponLayout.setVisibility(View.GONE);
                        } else {
                            couponLayout.setVisibility(View.VISIBLE);
                            couponTitle.setText("优惠券（" + couponItems.size() + "个优惠券）");
                            // The click position indexes couponItems directly, which holds because
                            // the adapter was given that same list. A logged-out user, detected by
                            // an empty stored USER_ID, is sent to login instead of claiming the
                            // coupon.
                            couponAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    String memberID = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
                                    if (memberID.equals("")) {
                                        Intent intent = new Intent();
                                        intent.setClass(TailDetailsActivity.this, NewLoginActivity.class);
                                        startActivity(intent);
                                    } else {
                                        requestCoupon(couponItems.get(position).getCoupon_ID(), couponItems.get(position).getAccount_ID(), couponItems.get(position).getUser_Group_ID());
                                    }
                                }
                            });
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String responseString) {
                Log.e("getAccountProducts", "" + responseString);
            }
        }, this);
    }

    /**
     * Filled by requestCoupon from the installed package and sent as the version parameter.
     */
    private String versionName;

    /**
     * Posts GetAccountCoupon to the coupon endpoint using the coupon's own account and group ids,
     * not the app-wide ones, together with the stored member and parent ids and the app version.
     * Whatever the server returns in its data field is shown in a short toast.
     */
    private void requestCoupon(String Coupon_ID, int Account_ID, int User_Group_ID) {
        PackageManager manager = this.getPackageManager();
        // 获取packageinfo
        PackageInfo info = null;
        // Stays "1.0" if the package lookup throws NameNotFoundException.
        versionName = "1.0";
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("OP", "GetAccountCoupon");
        parameters.put("user_Group_ID", User_Group_ID + "");
        parameters.put("Account_ID", Account_ID + "");
        parameters.put("Coupon_ID", Coupon_ID);
        parameters.put("Member_ID_parent", SPUtils.getPrefString(this, "PARENT_ID", ""));
        parameters.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        parameters.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        parameters.put("APPType", "android");
        parameters.put("PlantType", "0");
        parameters.put("version", versionName);
        netModel.postNetValue(AppConfig.couponApiUrl, parameters, new NetConnectionBack() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    Status status = new Gson().fromJson(responseString, Status.class);
                    if (status != null) {
                        // The toast is shown for any parsed reply without checking its errorCode,
                        // so the server's message covers both success and refusal.
                        Toast.makeText(TailDetailsActivity.this, "" + status.getData(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String responseString) {
                Log.e("getAccountInfo", "" + responseString);
            }
        }, this);
    }

    /**
     * Fills the header from the first data entry. It also sets memberId, which the tab request
     * needs, and starts that request. Empty address, phone, hours or introduction hide their whole
     * row. The follow icon reflects IsAttention, and the logo string becomes the banner or, if it
     * is empty, a placeholder.
     */
    private void fillShopInfo() {
        TailDetailsBean.Data data = detailsBean.getData().get(0);
        contactView.setmIdentify("m_" + data.getMember_ID());
        contactView.setmPhoneNum(data.getShop_tel()+"");
        // Must be set before loadChannelTabs builds fragment arguments from it.
        memberId = data.getMember_ID();
        loadChannelTabs();
        shopNameText.setText(data.getSite_title());
        // A Member_ID of "0" hides the owner's home row.
        if (data.getMember_ID().equals("0")) {
            homeLayout.setVisibility(View.GONE);
        } else {
            homeLayout.setVisibility(View.VISIBLE);
        }
        if (!data.getNickName().equals("")) {
            homeNameText.setText(data.getNickName());
        } else {
            homeNameText.setVisibility(View.GONE);
        }
        // 1 means already followed; attention() and postAttention read and flip this value.
        attentionState = Integer.parseInt(data.getIsAttention());
        if (attentionState == 1) {
            followButton.setImageResource(R.drawable.followed);
        } else {
            followButton.setImageResource(R.drawable.addfollow);
        }
        transparentTitle.setText(data.getSite_title());
        // A missing or empty score becomes "5.0", so the rating bar shows full stars.
        if (data.getInt_score() == null || data.getInt_score().equals(""))
            data.setInt_score("5.0");
        ratingBar.setStar(Float.valueOf(data.getInt_score()));
        // Only the exact string "0.00" hides the price. A value such as "12.50" shows as 12.50￥/人.
        if (data.getCostPerPerson().equals("0.00")) {
            averagePriceText.setVisibility(View.GONE);
        } else {
            averagePriceText.setText(data.getCostPerPerson() + "￥/人");
        }
        if (data.getShop_address().equals("")) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressText.setText(data.getShop_address());
        }
        if (("0").equals("1") && ("1").equals("0")) {
            if (data.getMakerCount() != null && data.getMakerCount().equals(""))
                mapText.setVisibility(View.GONE);
            else {
                mapText.setVisibility(View.VISIBLE);
                mapText.setText("" + data.getMakerCount());
                mapText.setOnClickListener(this);
            }
        } else {
            mapText.setVisibility(View.GONE);
        }
        if (data.getShop_tel().equals("")) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneText.setText(data.getShop_tel());
        }
        if (data.getShop_BusinessHours().equals("")) {
            timeLayout.setVisibility(View.GONE);
        } else {
            saleTimeText.setText("营业时间：" + data.getShop_BusinessHours());
        }
        if (data.getShop_Introduction().equals("")) {
            businessLayout.setVisibility(View.GONE);
        } else {
            // The span covers characters 0 to 5, exactly the five-character label 主营业务：, which is
            // drawn in black; the introduction text after it keeps the TextView's own colour.
            SpannableStringBuilder builder = new SpannableStringBuilder("主营业务：" + data.getShop_Introduction());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));
            builder.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mainBusinessText.setText(builder);
        }
        logoUrls = new ArrayList<>();
        // split takes a regular expression, so the bar is escaped to split on a literal "|". Empty
        // pieces are skipped. Example: "a.jpg||b.jpg" yields [a.jpg, b.jpg].
        for (int i = 0; i < data.getSite_Logo_arr().split("\\|").length; i++) {
            if (!data.getSite_Logo_arr().split("\\|")[i].equals("")) {
                logoUrls.add(data.getSite_Logo_arr().split("\\|")[i]);
            }
        }
        // With no photos, the banner is hidden and the view_empty placeholder is shown. The scroll
        // listener then keeps the title fully opaque because bannerContainer is GONE.
        if (logoUrls.size() == 0) {
            bannerContainer.setVisibility(View.GONE);
            findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.view_empty).setVisibility(View.GONE);
            initBanner();
        }
    }

    /**
     * Attaches the page listener before any images exist, then creates one ImageView per logo. The
     * adapter and auto-scroll start only after the last image view is added, inside
     * loadBannerImage.
     */
    private void setupBannerPager() {
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Writes the swiped page into the shared position under the same lock the
                    // auto-scroll thread uses, so auto-scroll resumes from here.
                    synchronized (TailDetailsActivity.this) { bannerPosition = position; }
                    // Maps the looping pager's raw position to a dot index. Example: with 3 logos,
                    // position 7 lights dot 1.
                    int newPosition = position % logoUrls.size();
                    for (int index = 0; index < bannerIndicators.length; index++) {
                        if (index == newPosition) {
                            bannerIndicators[index].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_0));
                        } else {
                            bannerIndicators[index].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_1));
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        bannerViews = new ArrayList<>();
        for (int i = 0; i < logoUrls.size(); i++) {
            loadBannerImage(logoUrls.get(i));
        }
    }

    /**
     * Adds one banner ImageView whose image GlideUtils loads from url. When the count of added
     * views reaches the number of URLs, the looping adapter and the indicator dots are created.
     * The five-second auto-scroll starts only when there is more than one image.
     */
    private void loadBannerImage(String url) {
        try {
            bannerLoadCount++;
            Log.e(logTag, "handleMessage: mPicNumber" + bannerLoadCount);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE);
            GlideUtils.loadPic(this, url, imageView);
            bannerViews.add(imageView);
            // With exactly one logo no thread is started, so a single photo stays still.
            if (bannerLoadCount == logoUrls.size()) {
                bannerPager.setAdapter(new LoopBannerAdapter(bannerViews, this));
                createBannerIndicators();
                if (logoUrls.size() > 1) {
                    bannerAutoScroll = true;
                    AutoScrollThread thread = new AutoScrollThread();
                    thread.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one dot per logo to the indicator row, with the first dot selected to match page 0.
     * Each dot gets 10 px padding, an 8 px bottom margin and layout weight 16.
     */
    protected void createBannerIndicators() {
        bannerIndicators = new ImageView[logoUrls.size()];
        for (int index = 0; index < logoUrls.size(); index++) {
            bannerIndicators[index] = new ImageView(this);
            if (index == 0) {
                bannerIndicators[index].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_0));
            } else {
                bannerIndicators[index].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_1));
            }
            bannerIndicators[index].setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16.0f);
            linearParams.setMargins(0, 0, 0, 8);
            bannerIndicators[index].setLayoutParams(linearParams);
            bannerIndicatorLayout.addView(bannerIndicators[index]);
        }
    }

    /**
     * Starts at 0, so the first bottom-of-scroll event always passes the five-second throttle.
     */
    long lastScrollLoadTime = 0;

    @Override
    public void onScrolledToTop() {

    }

    /**
     * Pages the tab that is currently showing. Example: a bottom hit at t=0 s loads, a second at
     * t=3 s is ignored, and a third at t=5 s loads again. The last page is the comments fragment
     * and gets loadMore; every earlier page is a PersonalFragment and gets loadNextPage.
     */
    @Override
    public void onScrolledToBottom() {
        long mCurrentTimeMillis = System.currentTimeMillis();
        // Load more at most once per interval
        if (mCurrentTimeMillis - lastScrollLoadTime >= scrollIntervalMillis) {
            lastScrollLoadTime = mCurrentTimeMillis;
            Log.e("ScrollView1", "滑动到底部，并且执行加载更多" + mPosition);
            // fragments is null or empty until the channel request has built the tabs; until then,
            // bottom hits do nothing.
            if (fragments != null && fragments.size() > 0) {
                if (fragments.get(mPosition) instanceof TailShopCommentsFragment) {
                    ((TailShopCommentsFragment) fragments.get(mPosition)).loadMore();
                } else {
                    ((PersonalFragment) fragments.get(mPosition)).loadNextPage();
                }
            }
        }
    }

    /**
     * True while the service list shows only its first two rows; the next tap on its more label
     * expands it.
     */
    private boolean groupBuyOpen = true;
    /**
     * Same meaning as groupBuyOpen, for the reservation list.
     */
    private boolean reservationOpen = true;
    private String userId = "";
    private String memberId = "";
    /**
     * Index of the tab page currently shown, updated in onPageSelected and used to pick the
     * fragment to page.
     */
    private int mPosition = 0;
    /**
     * Request code for AddTailCommentActivity. Being final, it can serve as a case label in
     * onActivityResult.
     */
    private final int mRequestCode = 3001;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Records the selected tab for onScrolledToBottom and hands the index to MyViewPager's
     * resetHeight.
     */
    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        tailViewPager.resetHeight(position);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Dispatches by view id. The owner-avatar and owner-name cases both send logged-out users to
     * login, after storing "mainactivity" as "1". Otherwise they open PersonalDetailsActivity for
     * the shop owner's Member_ID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gz:
                attention();
                break;
            case R.id.btn_his_home:
                if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(this, "mainactivity", "1");
                    Intent intent = new Intent();
                    intent.setClass(this, NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intentHome = new Intent(this, PersonalDetailsActivity.class);
                    intentHome.putExtra("memberid", detailsBean.getData().get(0).getMember_ID());
                    startActivity(intentHome);
                }
                break;
            case R.id.btn_tdsc:
                startActivity(new Intent(this, HisShopActivity.class).putExtra("mAccountIdAdmin", shopId));
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_collect:
                ToastUtils.showToast(this, "收藏");
                break;
            case R.id.img_more:
                ToastUtils.showToast(this, "更多");
                break;
            case R.id.img_share:
                share3();
                break;
            case R.id.ivEnter:
                openNavigation();
                break;
            case R.id.tv_biaoyu:
                startActivity(new Intent(this, CreatorMapActivity.class)
                        .putExtra("type", 1)
                        .putExtra("id", "")
                        .putExtra("account_id_admin", shopId));
                break;
            case R.id.tv_homeName:
                if (SPUtils.getPrefString(TailDetailsActivity.this, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(TailDetailsActivity.this, "mainactivity", "1");
                    Intent intent = new Intent();
                    intent.setClass(TailDetailsActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intentHome = new Intent(this, PersonalDetailsActivity.class);
                    intentHome.putExtra("memberid", detailsBean.getData().get(0).getMember_ID());
                    startActivity(intentHome);
                }
                break;
            // Expanding shows the whole service list, labels the control 收起 and draws an up arrow.
            // Collapsing runs only when there are more than two items: it goes back to the first
            // two with the "other N" label and a down arrow. setBounds is needed because
            // setCompoundDrawables draws using the drawable's own bounds.
            case R.id.tv_more_tg:
                if (groupBuyOpen) {
                    groupBuyOpen = false;
                    serviceAdapter.setNewData(serviceItems);
                    groupBuyMoreText.setText("收起");
                    Drawable upDrawable = getResources().getDrawable(R.drawable.up_arrow);
                    upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
                    groupBuyMoreText.setCompoundDrawables(null, null, upDrawable, null);
                } else {
                    groupBuyOpen = true;
                    if (serviceItems.size() > 2) {
                        serviceAdapter.setNewData(serviceItems.subList(0, 2));
                        int moreCount = serviceItems.size() - 2;
                        groupBuyMoreText.setText("其他" + moreCount + "个服务");
                        Drawable downDrawable = getResources().getDrawable(R.drawable.down_arrow);
                        downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
                        groupBuyMoreText.setCompoundDrawables(null, null, downDrawable, null);
                    }
                }
                break;
            // Same expand and collapse toggle as tv_more_tg, applied to the reservation list and
            // its label.
            case R.id.tv_more_yd:
                if (reservationOpen) {
                    reservationOpen = false;
                    reservationAdapter.setNewData(reservationItems);
                    reservationMoreText.setText("收起");
                    Drawable upDrawable = getResources().getDrawable(R.drawable.up_arrow);
                    upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
                    reservationMoreText.setCompoundDrawables(null, null, upDrawable, null);
                } else {
                    reservationOpen = true;
                    if (reservationItems.size() > 2) {
                        try {
                            reservationAdapter.setNewData(reservationItems.subList(0, 2));
                            int moreCount = reservationItems.size() - 2;
                            reservationMoreText.setText("其他" + moreCount + "个预定");
                            Drawable downDrawable = getResources().getDrawable(R.drawable.down_arrow);
                            downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
                            reservationMoreText.setCompoundDrawables(null, null, downDrawable, null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.tv_pay_money:
                ToastUtils.showToast(this, payMoneyText.getText().toString());
                break;
            // Opens the add-comment screen for this shop. A RESULT_OK reply is handled in
            // onActivityResult, which updates the comments tab.
            case R.id.tv_phone_consult:
                Intent intent = new Intent(this, AddTailCommentActivity.class);
                intent.putExtra("ShopId", shopId);
                startActivityForResult(intent, mRequestCode);
                break;
            case R.id.tv_shop_address:
                openNavigation();
                break;
            case R.id.tv_shop_phone:
                dialPhone();
                break;
            case R.id.tv_take_out:
                ToastUtils.showToast(this, takeOutText.getText().toString());
                break;
        }
    }

    /**
     * 0 means not followed and 1 means followed. It is set from the server's IsAttention in
     * fillShopInfo and flipped after each successful toggle.
     */
    private int attentionState = 0;

    /**
     * Builds an AddAttention request, which also carries the stored username, when not following,
     * or a DelAttention request when following. The followed member is the shop owner and
     * Account_ID is the shop record's ID. A logged-out user is sent to login instead of posting.
     */
    private void attention() {
        Map<String, String> parameters = new HashMap<>();
        if (attentionState == 0) {
            parameters.put("Name", SPUtils.getPrefString(getApplicationContext(), "username", ""));
            parameters.put("OP", "AddAttention");
        } else if (attentionState == 1) {
            parameters.put("OP", "DelAttention");
        }
        parameters.put("Member_ID_Friend", detailsBean.getData().get(0).getMember_ID());
        parameters.put("user_Group_ID", AppConfig.userGroupId);
        parameters.put("Account_ID", detailsBean.getData().get(0).getID());
        parameters.put("Member_ID", SPUtils.getPrefString(TailDetailsActivity.this, "USER_ID", ""));
        parameters.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        parameters.put("APPType", "android");
        parameters.put("PlantType", "0");
        if (SPUtils.getPrefString(TailDetailsActivity.this, "USER_ID", "").equals("")) {
            startActivity(new Intent(TailDetailsActivity.this, NewLoginActivity.class));
        } else {
            postAttention(parameters);
        }
    }

    /**
     * Posts the follow request. A "200" reply flips the local state and icon without re-reading
     * the server's state. A network error shows a toast.
     */
    private void postAttention(Map<String, String> parameters) {
        OkHttpUtils.post().url(AppConfig.attentionApiUrl).params(parameters).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("TAGresponse", e.getMessage());
                ToastUtils.showToast(TailDetailsActivity.this, getString(R.string.Network_error));
            }

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.e("TAGresponse", result);
                    // getString throws JSONException when errorCode is missing; that is caught
                    // below and leaves the state unchanged.
                    if (jsonObject.getString("errorCode").equals("200")) {
                        attentionState = attentionState == 1 ? 0 : 1;
                        Log.e("TAGresponse", "mIsAttention" + attentionState);
                        if (attentionState == 1) {
                            followButton.setImageResource(R.drawable.followed);
                        } else {
                            followButton.setImageResource(R.drawable.addfollow);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });
    }

    /**
     * Created anew each time a WeChat share starts; dismissShareProgress tolerates it still being
     * null.
     */
    private ProgressDialog shareProgressDialog;

    /**
     * Builds a web share card from the shop logo, share URL, owner nickname and introduction, then
     * opens the Umeng share board for seven platforms. A tap on a board entry starts a second,
     * direct share to that platform, with its own text and a progress dialog for WeChat.
     */
    private void share3() {
        try {
            UMImage imageShare = new UMImage(TailDetailsActivity.this, detailsBean.getData().get(0).getSite_Logo());
            UMWeb web = new UMWeb(detailsBean.getData().get(0).getShareurl());
            web.setThumb(imageShare);
            if (detailsBean.getData().get(0).getNickName().equals("")) {
                web.setTitle(detailsBean.getData().get(0).getNickName() + "店铺");
            } else {
                web.setTitle(detailsBean.getData().get(0).getNickName() + "的店铺");
            }
            web.setDescription(detailsBean.getData().get(0).getShop_Introduction());
            new ShareAction(this).withMedia(web)
                    .withText(detailsBean.getData().get(0).getShop_Introduction())
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,
                            SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            // Board entries whose key matches any of these three are ignored;
                            // every other entry shares to its platform.
                            if (!snsPlatform.mShowWord.equals("umeng_sharebutton_custom") && !snsPlatform.mShowWord.equals("my_fans") && !snsPlatform.mShowWord.equals("my_follow")) {
                                // The share text is 店铺 when the nickname is empty; otherwise it is
                                // the nickname followed by 的店铺.
                                String desc = detailsBean.getData().get(0).getNickName().equals("") ? "店铺" : (detailsBean.getData().get(0).getNickName() + "的店铺");
                                new ShareAction(TailDetailsActivity.this).withMedia(web).withText(desc)
                                        .setPlatform(share_media)
                                        .setCallback(new UMShareListener() {
                                            @Override
                                            public void onStart(final SHARE_MEDIA share_media) {

                                                // The spinner is shown only for WeChat shares; the
                                                // three end callbacks below all dismiss it.
                                                if (share_media == SHARE_MEDIA.WEIXIN) {
                                                    showShareProgress();
                                                }
                                            }

                                            @Override
                                            public void onResult(final SHARE_MEDIA share_media) {
                                                dismissShareProgress();
                                            }

                                            @Override
                                            public void onError(final SHARE_MEDIA share_media, final Throwable throwable) {
                                                dismissShareProgress();
                                            }

                                            @Override
                                            public void onCancel(final SHARE_MEDIA share_media) {
                                                dismissShareProgress();
                                            }
                                        }).share();
                            }
                        }
                    }).open();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Safe to call before any share has started, since the dialog field may still be null.
     */
    private void dismissShareProgress() {
        if (shareProgressDialog != null) {
            shareProgressDialog.dismiss();
        }
    }

    /**
     * Spinner that the user can cancel with back but not by touching outside it.
     */
    private void showShareProgress() {
        shareProgressDialog = new ProgressDialog(this);
        shareProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        shareProgressDialog.setCancelable(true);
        shareProgressDialog.setCanceledOnTouchOutside(false);
        shareProgressDialog.setMessage(getString(R.string.shareing));
        shareProgressDialog.show();
    }

    /**
     * Passes the shop's X and Y coordinates and its address as strings to GDNavigationActivity. It
     * does nothing before shop info has loaded.
     */
    private void openNavigation() {
        if (detailsBean != null) {
            TailDetailsBean.Data mData = detailsBean.getData().get(0);
            Intent intent = new Intent(this, GDNavigationActivity.class);
            intent.putExtra(GDNavigationActivity.ADDRESS_X_EXTRA, mData.getX() + "");
            intent.putExtra(GDNavigationActivity.ADDRESS_Y_EXTRA, mData.getY() + "");
            intent.putExtra(GDNavigationActivity.ADDRESS_EXTRA, mData.getShop_address() + "");
            startActivity(intent);
        }
    }

    /**
     * 拨打电话
     */
    private void dialPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call. An empty
        // number shows a toast instead.
        if (detailsBean != null) {
            String phoneNum = detailsBean.getData().get(0).getShop_tel();
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNum));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (phoneNum.equals("")) {
                Log.e("CustomerDetails", "获取用户手机号失败");
                ToastUtils.showToast(this, "获取用户手机号失败");
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Clearing the flag lets the auto-scroll thread leave its loop after its current sleep.
     * Removing all pending messages stops queued page changes from reaching the pager of a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        bannerAutoScroll = false;
        bannerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Reacts only to RESULT_OK for request 3001. The comments fragment is always the last page by
     * construction, so the count update is sent to the final entry after checking its type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case mRequestCode:
                    if (fragments != null && !fragments.isEmpty() && fragments.get(fragments.size() - 1) instanceof TailShopCommentsFragment) {
                        ((TailShopCommentsFragment) fragments.get(fragments.size() - 1)).updateCommentCount(true);
                    }
                    break;
            }
        }

    }
}
