/*
 * Shows a retail home screen: one page-init request fills a banner pager, a channel list, rotating
 * article notices, a function grid and an advert pager, and a tabbed list below loads accounts,
 * members or products one page at a time. Control runs from onCreateView through refreshData to
 * loadPageInit. Its success response, or the cached copy after an error, reaches
 * handleNewRetailJson, which binds the header and then either reloads the selected tab or starts a
 * one-shot location fix whose callback loads the account list. The three list loaders share
 * pageIndex, selectedTab, latitude and longitude; onScrolledToBottom raises pageIndex and each
 * loader's error path lowers it again. Two background threads post pager positions to a
 * main-thread Handler every five seconds until onDestroy clears their flags.
 */
package com.lanteria.yz.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.CitySwitchingActivity;
import com.lanteria.yz.activity.ContentActivity;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.activity.newratail.CouponListActivity;
import com.lanteria.yz.activity.newratail.GpListActivity;
import com.lanteria.yz.activity.newratail.NewRetailMapActivity;
import com.lanteria.yz.activity.newratail.NewRetailSearchActivity;
import com.lanteria.yz.activity.newratail.TailDetailsActivity;
import com.lanteria.yz.activity.shop.ShopActivity;
import com.lanteria.yz.adapter.ConcernSearchAdapter;
import com.lanteria.yz.adapter.shop.ShopGoodsAdapter2;
import com.lanteria.yz.moudel.AccountListDataBean;
import com.lanteria.yz.moudel.ConcernSearchBean;
import com.lanteria.yz.moudel.HisShopGoodsBean;
import com.lanteria.yz.moudel.NewRetailDataBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.BaseRecyclerAdapter;
import com.lanteria.yz.widget.CustomGridLayoutManager;
import com.lanteria.yz.widget.CustomSGLayoutManager;
import com.lanteria.yz.widget.MyScrollview;
import com.lanteria.yz.widget.RatingBar;
import com.lanteria.yz.widget.UpView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own MyScrollview listener, so onScrolledToBottom and onScrolledToTop receive
 * the scroll view's edge events; the bottom event is what drives paging of the tab list.
 */
public class RetailHomeFragment extends Fragment implements MyScrollview.ISmartScrollChangedListener {
    private FragmentActivity activity;
    private View rootView;
    private TabLayout tabLayout;

    private AutoRelativeLayout bannerContainer;

    /**
     * Sent as PageSize only by loadAccountList; the member request hard-codes "10" and the product
     * request sends "40".
     */
    private int pageSize = 10;  //加载的数据数量
    /**
     * One-based page number shared by all three tab loaders; reset to 1 on a tab change or a
     * re-bind, raised by onScrolledToBottom, and lowered again by an error callback only while it
     * is above 1.
     */
    private int pageIndex = 1;
    /**
     * Sent unchanged as KeyWord and type in the account-list request; nothing in this class
     * changes either value.
     */
    private String keyword = "";
    private String type = "0";
    /**
     * Coordinates stay the string "0" until the location callback overwrites them, so any list
     * loaded before a fix is sent with zero coordinates.
     */
    private String latitude = "0";
    private String longitude = "0";
    /**
     * Accumulated product rows: page 1 replaces the list, and later pages are appended with
     * addAll.
     */
    private List<HisShopGoodsBean.DataBean> goodsList;
    /**
     * One indicator image per banner, rebuilt by addBannerDots and recoloured by the banner
     * pager's onPageSelected.
     */
    private ImageView[] bannerDots;
    private List<ImageView> bannerViews;
    private AccountAdapter accountAdapter;
    private RecyclerView channelRecycler;
    /**
     * Loop condition of BannerScrollThread, and also the guard that keeps addBannerImage from
     * starting a second thread while one is running.
     */
    private boolean autoScrollBanner;
    private ImageView loadingIcon;
    private AMapLocationClient locationClient;
    /**
     * Virtual pager position of the banner; onPageSelected writes it and BannerScrollThread
     * increments it, so it keeps growing instead of wrapping, because the adapter reports
     * Integer.MAX_VALUE pages.
     */
    private int bannerIndex;
    private AutoRelativeLayout loadingLayout;
    private RecyclerView contentRecycler;
    private TextView orderText;
    private AutoLinearLayout searchBarLayout;
    private View fadeViewRight;
    /**
     * Time in milliseconds of the last accepted bottom-scroll load; together with scrollInterval
     * it throttles onScrolledToBottom to one load every 3000 ms.
     */
    long lastScrollTime = 0;
    private long scrollInterval = 3000;
    /**
     * Notice views handed to UpView; setupArticleView clears the list before rebuilding it, so a
     * re-bind does not duplicate entries.
     */
    List<View> topItemViews = new ArrayList<>();
    private View fadeViewOne;
    private View fadeViewTwo;
    private ConcernSearchAdapter memberAdapter;
    private ShopGoodsAdapter2 shopGoodsAdapter;
    private AutoLinearLayout searchLayout;
    private TextView commentText;
    private TextView locationText;
    private View fadeViewLeft;
    private AutoLinearLayout advertIndicatorLayout;
    /**
     * Virtual position of the advert pager, used the same way as bannerIndex but by
     * AdvertScrollThread and handler message 1.
     */
    private int advertIndex;
    private ViewPager advertPager;
    /**
     * Text of the current tab, compared against the three tab-name constants in every load
     * dispatch; its starting value equals tabNameOne, so the account list is the default.
     */
    private String selectedTab = "品牌推荐";
    private ViewPager bannerPager;
    private AMapLocationClientOption locationOption;
    private AutoLinearLayout locationLayout;
    private List<ImageView> advertViews;
    private ImageView[] advertDots;

    //品牌推荐 “创客推荐” “产品推荐”
    private final String tabNameOne="品牌推荐";
    /**
     * These names are used both as tab labels and as switch case labels; the switches compile only
     * because the fields are final and initialised with literals, which makes them constant
     * expressions.
     */
    private final String tabNameTwo="创客推荐";
    private final String tabNameThree="产品推荐";
    private List<String> bannerUrls = new ArrayList<>();//轮播图
    private List<String> advertUrls = new ArrayList<>();

    /**
     * Counts the advert ImageViews created in the current build; the adapter and dots are attached
     * only when it reaches the advert count.
     */
    int advertLoadCount = 0;
    private BannerScrollThread bannerScrollThread;
    private AdvertScrollThread advertScrollThread;
    /**
     * Loop condition of AdvertScrollThread and guard against starting a second one; onDestroy sets
     * it back to false.
     */
    private boolean advertAutoScroll = false;
    /**
     * Kept as a field so that handler message 2 can check whether there are more than ten channels
     * before it scrolls the channel row.
     */
    private List<NewRetailDataBean.ChannleDataBean> channelList;

    public RetailHomeFragment() {
        super();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached host activity is the context for views, preferences and intents; the network
        // callbacks test it for null before using it.
        activity = getActivity();

        // The layout is inflated with a null parent, so any layout parameters on its root element
        // are not resolved against the container.
        View view = inflater.inflate(R.layout.fragment_new_retail_rv, null, false);
        // EventBus throws if an object that is already registered registers again, so the call is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews must run first, because refreshData's callbacks and initListeners use the
        // views it looks up and the rootView it stores.
        initViews(view);
        refreshData();
        initListeners();
        return view;
    }

    private void initListeners() {
        MyScrollview scrollView=(MyScrollview)rootView.findViewById(R.id.scroll_content);

        // View.OnScrollChangeListener exists only from API 23, so on older devices the header
        // views keep their alpha values until a later page load forces them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The two top views fade in and the side views fade out as the page scrolls:
                    // at scrollY 50 they sit at 0.25 and 0.75, and at scrollY 200 the swap is
                    // complete.
                    fadeViewOne.setAlpha(scrollY/200.0f);
                    fadeViewTwo.setAlpha(scrollY/200.0f);
                    fadeViewRight.setAlpha(1-scrollY/200.0f);
                    fadeViewLeft.setAlpha(1-scrollY/200.0f);
                }
            });
        }
       // Registers the fragment for top and bottom events as well, independent of the API-level
       // branch above.
       scrollView.setScanScrollChangedListener(this);
        //搜索框
        searchBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty channelid opens search without a channel; the header search bar bound
                // in bindRetailData passes "0" instead.
                startActivity(new Intent(activity, NewRetailSearchActivity.class).putExtra("channelid",""));
            }
        });
        //地址选择
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rgcheck preference is written as "2" before the city screen opens; the same
                // pair of steps is repeated for rl_click_location in bindRetailData.
                SPUtils.setPrefString(activity, "rgcheck", "2");
                startActivity(new Intent(activity, CitySwitchingActivity.class));
            }
        });
        //选择地点查看订单
        orderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "-1" keeps this entry apart from channel taps, which store their list position
                // (0 and up) under the same accountposition key.
                SPUtils.setPrefString(activity,"accountposition","-1");
                startActivity(new Intent(activity, NewRetailMapActivity.class));
            }
        });
    }

    /**
     * Called when the view is created and again when the EventBus "6" event arrives; each call
     * issues a new page-init request.
     */
    private void refreshData() {
        loadPageInit();
    }

    private void loadPageInit() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        // OP selects the server operation; the same apiUrl also serves GetAccountList.
        params.put("OP", "GetAccountPageInit");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("ClearCache","");
        try {
            // The country of the locale picks the language, so a CN locale sends "zh" and any
            // other sends "en"; getResources throws IllegalStateException when the fragment is
            // detached, and the catch then leaves lang out of the request.
            params.put("lang",""+(getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("APPType","android");
        params.put("PlantType","0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAGresponse", "*****************" + result);
                // The full-screen loading layout is hidden on both success and error; it does not
                // appear again after the first load, because list loads use loadingIcon.
                loadingLayout.setVisibility(View.GONE);
                if(activity!=null){
                    // The raw response is cached so that onError can rebuild the header from the
                    // last good copy when the request fails.
                    SPUtils.setPrefString(activity,"newretaildata",result);
                }

                handleNewRetailJson(result);


            }

            @Override
            public void onError(String error) {
                loadingLayout.setVisibility(View.GONE);

                if(activity!=null) {
                    // Falls back to the cached response from the previous success, so a failed
                    // refresh still binds the header and triggers the tab load.
                    String newretaildata=SPUtils.getPrefString(activity, "newretaildata", "");
                    handleNewRetailJson(newretaildata);
                }




                Log.e("TAGresponse", error);
            }
        }, activity);
    }

    /**
     * After binding the page data, the first page of the selected tab is reloaded directly if the
     * account list has been requested before. Otherwise a location fix is obtained first and its
     * callback loads the list.
     * Malformed JSON is only logged.
     */
    private void handleNewRetailJson(String result) {
        try {
            NewRetailDataBean beans = new Gson().fromJson(result, NewRetailDataBean.class);
            // Gson can return null, for example for an empty body; nothing is bound then and no
            // list is loaded.
            if (beans != null) {
                bindRetailData(contentRecycler, beans);
                // accountListMode turns true on the first loadAccountList call, so only the first
                // bind goes through the location fix; later binds reload the current tab from page
                // 1 with the stored coordinates.
                if(accountListMode){
                    pageIndex = 1;
                    switch (selectedTab){
                        case tabNameOne:loadAccountList();break;
                        case tabNameTwo:loadMemberList();break;
                        case tabNameThree:loadProducts();break;
                    }
                }else{
                    // startLocation does nothing once the location client exists, so a second bind
                    // before the first list request never starts a second fix.
                    startLocation();
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every header section from one parsed page-init response and wires the header's own
     * click handlers. Sections whose data is null or empty are skipped or hidden by the helper
     * methods.
     */
    private void bindRetailData(RecyclerView contentRecycler,NewRetailDataBean beans) {
        channelList = beans.getChannleData();//频道
        List<NewRetailDataBean.ArticleDataBean> articleData = beans.getArticleData();//文章
        List<NewRetailDataBean.FunctionDataBean> functionData = beans.getFunctionData();//功能
        List<NewRetailDataBean.AdvertDataBean> advertData = beans.getAdvertData();
        List<NewRetailDataBean.BannerDataBean> bannerData = beans.getBannerData();//轮播图

        View view = rootView;
        AutoRelativeLayout rl_click_location = (AutoRelativeLayout) view.findViewById(R.id.rl_click_location);

        // Each selection resets to page 1, shows the spinner and dispatches on the tab text;
        // reselecting the current tab triggers nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {//加载数据
               showLoading();
                pageIndex =1;
                // The label text is the dispatch key, so renaming a tab without also changing its
                // constant would stop its list from loading.
                selectedTab = tab.getText().toString();
                switch (selectedTab){
                    case tabNameOne:loadAccountList();break;
                    case tabNameTwo:loadMemberList();break;
                    case tabNameThree:loadProducts();break;

                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The banner pager is stored in a field because handler message 4 moves it from the
        // background thread's positions.
        bannerPager = (ViewPager) view.findViewById(R.id.viewpager);
        AutoLinearLayout ll_tagone = (AutoLinearLayout) view.findViewById(R.id.ll_tagone);
        TextView tv_location_newretail = (TextView) view.findViewById(R.id.tv_location_newretail);
        ImageView iv_location_newretail = (ImageView) view.findViewById(R.id.iv_location_newretail);
        TextView tv_dingdan_right = (TextView) view.findViewById(R.id.tv_dingdan_right);
        AutoLinearLayout lin_top_search=(AutoLinearLayout)view.findViewById(R.id.lin_top_search);
        channelRecycler = (RecyclerView) view.findViewById(R.id.rv_top);
        UpView upView = (UpView) view.findViewById(R.id.upview1);
        RecyclerView functionRv = (RecyclerView) view.findViewById(R.id.rv_three);
        bannerContainer = (AutoRelativeLayout) view.findViewById(R.id.rl_lunbo);

        advertPager = (ViewPager) view.findViewById(R.id.vp);
        advertIndicatorLayout = (AutoLinearLayout) view.findViewById(R.id.ll_tag);

        //查看订单
        tv_dingdan_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.setPrefString(activity,"accountposition","-1");
                // Unlike the header order text bound in initListeners, this entry also passes an
                // int type extra of 0.
                startActivity(new Intent(activity, NewRetailMapActivity.class).putExtra("type",0));

            }
        });

        // With no banner data the pager keeps whatever adapter it had before and no banner thread
        // is started.
        if (bannerData!=null&&bannerData.size()>0){
            setupBannerPager(bannerData, bannerPager, ll_tagone);
        }
        // setupChannelList, setupArticleView and setupFunctionGrid each check for null or empty
        // data themselves.
        setupChannelList(channelList, channelRecycler);
        setupArticleView(articleData, upView);
        setupFunctionGrid(functionData, functionRv);

        // When the advert list is empty this call hides bannerContainer (rl_lunbo) rather than the
        // advert pager itself.
        setupAdvertPager(advertData);
        if("0".equals("1")){//不显示切换城市
            tv_location_newretail.setText(SPUtils.getPrefString(activity.getApplicationContext(), "cityname", ""));
        }else{
            tv_location_newretail.setVisibility(View.GONE);
            iv_location_newretail.setVisibility(View.GONE);
        }
        rl_click_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.setPrefString(activity, "rgcheck", "2");
                startActivity(new Intent(activity, CitySwitchingActivity.class));
            }
        });
        lin_top_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, NewRetailSearchActivity.class).putExtra("channelid","0"));

            }
        });
    }

    /**
     * Loads one page of members from sendMessageUrl through OkHttpUtils instead of NetModelImpl;
     * on success it rebuilds contentRecycler with a linear list backed by memberAdapter.
     */
    private void loadMemberList() {
        Map<String,String> params=new HashMap<>();
        params.put("OP","GetMemberList");//创客
        params.put("user_Group_ID",AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        if("0".equals("1")){
            params.put("Member_ID_Parent",SPUtils.getPrefString(getActivity().getApplicationContext(),"PARENT_ID",""));
        }
        // Member_ID comes from the USER_ID preference and defaults to an empty string when no user
        // is stored.
        params.put("Member_ID",SPUtils.getPrefString(getActivity().getApplicationContext(),"USER_ID",""));
        params.put("CurrentIndex",""+pageIndex);
        params.put("PageSize","10");
        // The coordinates go out as y for latitude and x for longitude, the same mapping as the
        // account-list request.
        params.put("y",""+latitude);
        params.put("x",""+longitude);
        params.put("lang", ""+(getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("AuthType","2");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        // The callback methods of this StringCallback hide the spinner before they do anything
        // else.
        com.zhy.http.okhttp.OkHttpUtils.post().params(params).url(AppConfig.sendMessageUrl).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {


            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                hideLoading();
                // Undoes the increment made by onScrolledToBottom, so the next bottom scroll asks
                // for the same page again; page 1 is never lowered.
                if(pageIndex>1){
                    pageIndex--;
                }
            }

            // Parses the response and, on ErrorCode "200", merges the rows into memberAdapter. Any
            // other code leaves the list as it was, and a parse failure is not caught here.
            public void handleResponse(String response) {
                hideLoading();
                Log.e("创客推荐",""+response);
                ConcernSearchBean beans = new Gson().fromJson(response, ConcernSearchBean.class);
                if(beans.getErrorCode().equals("200")){
                    // The adapter is created once and then reused across pages and tab switches.
                    if(memberAdapter==null){
                        memberAdapter = new ConcernSearchAdapter(getActivity());
                    }
                // Page 1 clears the stored rows first, so that a tab switch or refresh replaces
                // the list instead of appending to it.
                if(pageIndex==1){
                    if(memberAdapter.getData()!=null){
                        memberAdapter.getData().clear();
                    }
                }

                // A later page means the user has scrolled past the header, so the faded state is
                // forced to match a scroll of 200 or more.
                if(pageIndex!=1){
                    fadeViewOne.setAlpha(1.0f);
                    fadeViewTwo.setAlpha(1.0f);
                    fadeViewRight.setAlpha(0.0f);
                    fadeViewLeft.setAlpha(0.0f);
                }

                    // Layout manager and adapter are set again on every response, because the
                    // three tabs share contentRecycler and each uses its own adapter and layout.
                    contentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                    memberAdapter.addData(beans.getData());
                    contentRecycler.setAdapter(memberAdapter);

                }



            }
        });

    }

    /**
     * 顶部轮播
     * @param newRetailBannerData 轮播实体类数组
     * @param vp
     * @param ll_tag 轮播小圆点
     */
    private void setupBannerPager(List<NewRetailDataBean.BannerDataBean> newRetailBannerData, ViewPager vp,AutoLinearLayout ll_tag) {
        // Resets the URL list, the load counter and the dot container, so a rebuild after a
        // refresh starts from an empty state.
        bannerUrls.clear();
        bannerLoadCount = 0;
        ll_tag.removeAllViews();
        for (int i=0;i<newRetailBannerData.size();i++){
            bannerUrls.add(newRetailBannerData.get(i).getPicUrl());
        }

        // setOnPageChangeListener replaces any listener from an earlier bind instead of adding a
        // second one.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    bannerIndex=position;
                    //选中的页面改变小圆点为选中状态，变化背景
                    position = position % bannerUrls.size();

                    // bannerDots is assigned only in addBannerDots, after the adapter is set, so
                    // this loop runs over the array for the current data.
                    for (int i = 0; i < bannerDots.length; i++) {
                        if (i == position) {
                            if (activity!= null)bannerDots[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.mall_banner_full));
                        } else {

                            if (activity!= null)bannerDots[i].setImageDrawable(activity.getResources().getDrawable(
                                    R.drawable.mall_banner_blank));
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

        // A fresh list, so that the views from an earlier bind are not kept.
        bannerViews = new ArrayList<ImageView>();
        //循环加载图片
        for (int i = 0; i < bannerUrls.size(); i++) {
            // Each call creates one ImageView; the last call, when the count equals the banner
            // count, attaches the adapter.
            addBannerImage(bannerUrls.get(i),newRetailBannerData,i,vp,ll_tag);
        }
    }

    /**
     * 加载轮播图
     * @param image 轮播中单张图片地址
     * @param newRetailBannerData 轮播实体类
     * @param i 当前图片位置
     * @param vp viewPager
     * @param ll_tag 轮播小圆点
     */
    private void addBannerImage(String image, final List<NewRetailDataBean.BannerDataBean> newRetailBannerData, final int i, final ViewPager vp, final AutoLinearLayout ll_tag) {

        try {
            // Counts the views created, not the pictures finished, so the adapter is attached
            // during the final loop iteration.
            bannerLoadCount++;
            final ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The picture is requested through GlideUtils; the view is added to the list whether
            // or not it has finished loading.
            GlideUtils.loadPic(activity, image, imageView);
            bannerViews.add(imageView);
            if(bannerLoadCount==newRetailBannerData.size()){
                // 设置ViewPager的适配器
                vp.setAdapter(new BannerPagerAdapter(bannerViews,activity,newRetailBannerData));
                //加载小圆点
                addBannerDots(newRetailBannerData,ll_tag);
                // A single banner gets no auto-scroll thread, so it stays still. A rebuild keeps
                // the thread that is already running.
                if(newRetailBannerData.size()>1 && !autoScrollBanner) {
                    autoScrollBanner = true;
                    bannerScrollThread = new BannerScrollThread();
                    bannerScrollThread.start();
                }

            }

        } catch (Exception e) {
            // Any exception, including one from a missing activity context, is only logged, and
            // the banner may then stay without an adapter.
            e.printStackTrace();
        }

    }
    //判断是否已经全部加载完成轮播图片
    private int bannerLoadCount;

    /**
     * 广告页面
     * @param newRetailAdverData
     */
    private void setupAdvertPager(List<NewRetailDataBean.AdvertDataBean> newRetailAdverData) {
        // Advert setup runs only with at least one advert; otherwise the else branch hides
        // bannerContainer.
        if(newRetailAdverData!=null&&newRetailAdverData.size()>0){
            advertPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        advertIndex=position;
                        //选中的页面改变小圆点为选中状态，变化背景
                        position = position % newRetailAdverData.size();

                        for (int i = 0; i < advertDots.length; i++) {
                            if (i == position) {
                                if (activity != null)advertDots[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.page_indicator_0));
                            } else {

                                if (activity != null)advertDots[i].setImageDrawable(activity.getResources().getDrawable(
                                        R.drawable.page_indicator_1));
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

            // Views, counter and indicator dots are reset before rebuilding, so repeated binds do
            // not pile up views or dots.
            advertViews = new ArrayList<ImageView>();
            advertLoadCount = 0;
            advertIndicatorLayout.removeAllViews();
            //循环加载图片
            for (int i = 0; i < newRetailAdverData.size(); i++) {
                // Each advert's picUrl becomes one ImageView; i is passed but not read inside
                // addAdvertImage.
                addAdvertImage(newRetailAdverData.get(i).getPicUrl(), newRetailAdverData, i);
            }

        }else{
            bannerContainer.setVisibility(View.GONE);
        }


    }

    /**
     * 加载广告页
     * @param image
     * @param newRetailAdverData
     * @param i
     */
    private void addAdvertImage(String image, final List<NewRetailDataBean.AdvertDataBean> newRetailAdverData, final int i) {
        try {
            // As with banners, the adapter and dots are attached during the call that brings the
            // count up to the advert count.
            advertLoadCount++;
            final ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtils.loadPic(activity, image, imageView);
            advertViews.add(imageView);
            if(advertLoadCount==newRetailAdverData.size()){
                // 设置ViewPager的适配器
                advertPager.setAdapter(new AdvertPagerAdapter(advertViews,activity,newRetailAdverData));
                //加载小圆点
                addAdvertDots(newRetailAdverData);
                // A single advert gets no auto-scroll thread, and a rebuild keeps the running one.
                if(newRetailAdverData.size()>1 && !advertAutoScroll){
                    advertAutoScroll = true;
                    advertScrollThread = new AdvertScrollThread();
                    advertScrollThread.start();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加小圆点
     * @param newRetailBannerData 轮播实体类
     * @param ll_tagone
     */
    protected void addBannerDots(List<NewRetailDataBean.BannerDataBean> newRetailBannerData, AutoLinearLayout ll_tagone) {

        // Dot 0 starts filled to match page 0, which the pager shows first; onPageSelected keeps
        // the dots in step after that.
        bannerDots = new ImageView[newRetailBannerData.size()];

        // 循环取得小点图片
        for (int i = 0; i < newRetailBannerData.size(); i++) {
            bannerDots[i] = new ImageView(activity);
            if (i == 0) {
                bannerDots[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.mall_banner_full));
            } else {
                bannerDots[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.mall_banner_blank));
            }
            // Padding and margins are raw pixel values, and the weight of 16 goes through
            // LinearLayout.LayoutParams' weight argument.
            bannerDots[i].setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16);
            params.setMargins(0,0,0,8);
            bannerDots[i].setLayoutParams(params);
            ll_tagone.addView(bannerDots[i]);
        }


    }

    /**
     * 添加广告小圆点
     * @param newRetailBannerData
     */
    protected void addAdvertDots(List<NewRetailDataBean.AdvertDataBean> newRetailBannerData) {

        // Same layout as the banner dots but with the page_indicator drawables, and added to the
        // advertIndicatorLayout field instead of a parameter.
        advertDots = new ImageView[newRetailBannerData.size()];

        // 循环取得小点图片
        for (int i = 0; i < newRetailBannerData.size(); i++) {
            advertDots[i] = new ImageView(activity);
            if (i == 0) {
                advertDots[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.page_indicator_0));
            } else {
                advertDots[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.page_indicator_1));
            }
            advertDots[i].setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16);
            params.setMargins(0,0,0,8);
            advertDots[i].setLayoutParams(params);
            advertIndicatorLayout.addView(advertDots[i]);
        }


    }

    /**
     * 滑动到底部方法调用
     * 加载更多数据
     */
    @Override
    public void onScrolledToBottom() {
        // Throttle example: after a load at t = 10000 ms, a bottom event at 12000 is ignored (2000
        // < 3000) and one at 13000 loads the next page.
        long currentTime = System.currentTimeMillis();//当前系统时间
        if (currentTime - lastScrollTime >= scrollInterval) {//判断是否达到加载的时间间隔
            lastScrollTime = currentTime;

            Log.e("ScrollView1", "滑动到底部，并且执行加载更多");
           showLoading();
            // The page is raised before the request, and each loader's error path lowers it again
            // when it is above 1.
            pageIndex++;

            //判断是否处于tab状态加载数据

            switch (selectedTab){
                case tabNameOne:loadAccountList();break;
                case tabNameTwo:loadMemberList();break;
                case tabNameThree:loadProducts();break;

            }

        }

    }

    /**
     * 加载商品
     */
    private void loadProducts() {
        // Loads one page of products into a two-column grid; page 1 replaces goodsList and the
        // adapter, and later pages append to the list.
        NetModelImpl netModelImpl = new NetModelImpl();
        Map<String,String> params=new HashMap<>();
        params.put("OP","GetProducts");//产品
        // Account_ID is sent as "0" here rather than AppConfig.accountId, and the coordinates are
        // named Latitude and Longitude instead of x and y.
        params.put("Account_ID","0");
        params.put("Latitude",""+latitude);
        params.put("Longitude",""+longitude);
        params.put("Member_ID",""+ SPUtils.getPrefString(getActivity().getApplicationContext(), "USER_ID",""));
        params.put("Member_ID_Parent",""+ SPUtils.getPrefString(getActivity().getApplicationContext(),"PARENT_ID",""));
        params.put("user_Group_ID",AppConfig.userGroupId);
        params.put("APPType","android");
        // This request asks for 40 rows per page, against 10 for the other two tabs.
        params.put("pageSize","40");
        params.put("PlantType","0");
        params.put("CurrentIndex",""+pageIndex);
        netModelImpl.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                HisShopGoodsBean his = new Gson().fromJson(result, HisShopGoodsBean.class);

                    // Both checks are needed: the parsed bean can be null, and only ErrorCode
                    // "200" counts as data.
                    if (his != null && his.getErrorCode().equals("200")) {
                        // A null goodsList is treated like page 1, so a later page arriving first
                        // still starts a list instead of appending to null.
                        if (pageIndex == 1 || goodsList == null) {
                             goodsList = his.getData();
                        } else {
                            goodsList.addAll(his.getData());
                            fadeViewOne.setAlpha(1.0f);
                            fadeViewTwo.setAlpha(1.0f);
                            fadeViewRight.setAlpha(0.0f);
                            fadeViewLeft.setAlpha(0.0f);
                        }

                        // On later pages the existing adapter is reused and set again on the
                        // recycler together with a new grid layout manager.
                        if(shopGoodsAdapter == null || pageIndex == 1) {

                            shopGoodsAdapter = new ShopGoodsAdapter2(goodsList, getActivity(), "0");

                        }
                        contentRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                        contentRecycler.setAdapter(shopGoodsAdapter);
                    }else {
                        // A failed or non-200 first page empties the grid by removing its adapter;
                        // later pages leave the current rows in place.
                        if (pageIndex == 1) {
                            contentRecycler .setAdapter(null);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

                hideLoading();
                if(pageIndex>1){
                    pageIndex--;
                }
                Log.e("TAGresponse", ""+error);
            }
        }, getActivity());
    }


    /**
     * Required by the scroll listener interface; reaching the top triggers nothing.
     */
    @Override
    public void onScrolledToTop() {




    }

    /**
     * 功能模块
     * @param functions
     * @param functionRv
     */
    private void setupFunctionGrid(List<NewRetailDataBean.FunctionDataBean> functions, RecyclerView functionRv) {
        // Builds the function grid with three columns; null or empty data leaves the grid
        // untouched.
        if (functions != null && functions.size() > 0) {
            FunctionAdapter adapter = new FunctionAdapter(functions);
            functionRv.setAdapter(adapter);
            CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(activity, 3,GridLayoutManager.VERTICAL,false);
            //是否禁止滑动
            layoutManager.setScrollEnabled(false);
            functionRv.setLayoutManager(layoutManager);
        }
    }

    /**
     *顶部首页公告
     * @param articles //文章数组
     * @param upView 上下滚动view
     */
    private void setupArticleView(final List<NewRetailDataBean.ArticleDataBean> articles, UpView upView) {
        // Cleared first, so that a re-bind with no articles leaves an empty list; UpView is not
        // updated in that case.
        topItemViews.clear();
        if (articles != null && articles.size() > 0) {
            for (int i=0;i<articles.size();i++){
                AutoRelativeLayout topView = (AutoRelativeLayout) LayoutInflater.from(activity).inflate(R.layout.top_item_retail_two, null);
                TextView gonggaoWord = (TextView) topView.findViewById(R.id.tv_content);
                TextView liulanliang = (TextView) topView.findViewById(R.id.tv_comment_nunber);

                // Final copy of the loop index so that the click listener opens the article
                // belonging to its own row.
                final int position=i;
                topView.findViewById(R.id.rl_guangao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(activity, ContentActivity.class).putExtra("id",""+articles.get(position).getID()));
                    }
                });
                gonggaoWord.setText(articles.get(i).getTitle());
                // The hit count is shown with a literal suffix appended to getInt_hist().
                liulanliang.setText(articles.get(i).getInt_hist() + "浏览");
                topItemViews.add(topView);
            }

            // UpView receives the whole list of inflated notice rows at once.
            upView.setViews(topItemViews);

        }
    }

    /**
     * 设置频道列表
     * @param channels 频道列表
     * @param channelRecycler 频道分类列表
     */
    private void setupChannelList(List<NewRetailDataBean.ChannleDataBean> channels, RecyclerView channelRecycler) {
        if (channels != null && channels.size() > 0) {
            //不超过10个
            if(channels.size()<=10){
                channelRecycler.setAdapter(new ChannelAdapter(channels));
                channelRecycler.setLayoutManager(new GridLayoutManager(activity, 5, GridLayoutManager.VERTICAL, false));
            }else{
                    //超过10个
                ChannelAdapter adapter = new ChannelAdapter(channels);
                channelRecycler.setAdapter(adapter);

                CustomSGLayoutManager layoutManager= new CustomSGLayoutManager(2,0);
                layoutManager.setSpeedRatio(1.0);
                channelRecycler.setLayoutManager(layoutManager);
            }
        }
    }

    /**
     * Creates the location client once and asks for a single high-accuracy fix; the listener
     * stores the coordinates and loads the first account page.
     */
    private void startLocation() {
        if(locationClient==null){
            locationClient = new AMapLocationClient(activity);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    Log.e("TAGresponse","aMapLocation.getCity()"+aMapLocation.getCity());
                    // Coordinates are stored as strings because every request sends them as map
                    // values.
                    latitude = ""+aMapLocation.getLatitude();
                    longitude = ""+aMapLocation.getLongitude();
                    // Loads accounts whatever tab is selected; pageIndex is still 1 at this point
                    // on first use.
                    loadAccountList();
                }
            });
            // 设置定位模式为高精度模式
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * False until loadAccountList first runs; handleNewRetailJson uses it to choose between a
     * direct tab reload and a location fix.
     */
    private boolean accountListMode;
    /**
     * Last parsed account-list response, overwritten by every successful callback.
     */
    private AccountListDataBean beans;

    /**
     * Loads one page of accounts from apiUrl into a linear list; page 1 creates a new
     * AccountAdapter, and later pages add to the existing one.
     */
    private void loadAccountList() {
            accountListMode = true;

            NetModelImpl netModel = new NetModelImpl();
            Map<String, String> params = new HashMap<>();
            params.put("OP", "GetAccountList");
            params.put("user_Group_ID", AppConfig.userGroupId);
            params.put("Account_ID", AppConfig.accountId);
            params.put("Channel_one", "");//一级频道
            params.put("Channel_two", "");//二级频道
            params.put("PageSize", "" + pageSize);//一次加载的数量
            params.put("CurrentIndex", "" + pageIndex);//默认位置
            params.put("KeyWord", keyword);
            params.put("type", type);
            // Longitude is sent as x and latitude as y.
            params.put("x", longitude);
            params.put("y", latitude);
            Log.e("location", latitude + "   x" + longitude);
            netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
                @Override
                public void onSuccess(String result) {
                    Log.e("TAGresponse", result);
                    hideLoading();
                    try {
                        beans = new Gson().fromJson(result, AccountListDataBean.class);

                        if (beans != null&&beans.getErrorCode().equals("200")) {
                            // A new adapter on page 1 drops rows from earlier loads; later pages
                            // keep adding to the current one.
                            if(pageIndex==1){
                                //第一次加载
                                accountAdapter = new AccountAdapter();
                            }else{
                                //恢复顶部和左部透明度
                                fadeViewOne.setAlpha(1.0f);
                                fadeViewTwo.setAlpha(1.0f);
                                fadeViewRight.setAlpha(0.0f);
                                fadeViewLeft.setAlpha(0.0f);
                            }

                           // Rows are added and the adapter attached only when the page has data,
                           // so an empty page leaves the recycler as it was.
                           if( beans.getData().size()>0&&accountAdapter!=null){
                               accountAdapter.addDatas(beans.getData());
                               contentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                               contentRecycler.setAdapter(accountAdapter);
                           }

                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    hideLoading();
                    // Only the page counter is restored; the list shows the rows it already had.
                    if(pageIndex>1){
                        pageIndex--;
                    }
                }
            }, activity);

    }

    /**
     * Stores the root view, builds the tabs and looks up every view that the listeners and loaders
     * use later. It runs before any network request is sent.
     */
    private void initViews(View view) {
        rootView = view;
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_tui_jian);

        // Clearing the tabs before adding them keeps a repeated call from duplicating the labels.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(tabNameOne));
        if("0".equals("1")&&"1".equals("0")){
            tabLayout.addTab(tabLayout.newTab().setText(tabNameTwo));
        }
        tabLayout.addTab(tabLayout.newTab().setText(tabNameThree));



        contentRecycler=(RecyclerView)view.findViewById(R.id.rv_content);
        fadeViewOne=view.findViewById(R.id.view_ztl);
        fadeViewTwo=view.findViewById(R.id.view_zt2);
        fadeViewRight=view.findViewById(R.id.view_right);
        fadeViewLeft=view.findViewById(R.id.view_left);
        searchLayout=(AutoLinearLayout) view.findViewById(R.id.search_one);
        searchBarLayout=(AutoLinearLayout)view.findViewById(R.id.linear_pl);
        commentText=(TextView)view.findViewById(R.id.tv_pl);
        orderText=(TextView)view.findViewById(R.id.tv_dingdan);


        // loadingIcon is the spinner used for tab and page loads; loadingLayout covers the screen
        // only until the page-init request answers.
        loadingIcon = (ImageView) view.findViewById(R.id.img_dialog);
        loadingLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_inter);

        locationLayout = (AutoLinearLayout) view.findViewById(R.id.lin_location);
        locationText = (TextView) view.findViewById(R.id.tv_location_newretail1);

        if("0".equals("0")){
            locationLayout.setVisibility(View.GONE);
            fadeViewLeft.setVisibility(View.GONE);
        }
        if("0".equals("1")) {//不用显示切换城市
            String cityname = SPUtils.getPrefString(activity.getApplicationContext(), "cityname", "");

            if(cityname.equals("")){
                cityname="示例公司";
            }
            locationText.setText(cityname);
            locationLayout.setVisibility(View.VISIBLE);
            fadeViewLeft.setVisibility(View.VISIBLE);
        }else{
            locationLayout.setVisibility(View.GONE);
            fadeViewLeft.setVisibility(View.GONE);
        }


    }

    /**
     * The tip animation runs with a linear interpolator, so its speed stays constant; hideLoading
     * stops it again.
     */
    public void showLoading() {
        loadingIcon.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.tip);
        animation.setInterpolator(new LinearInterpolator());
        loadingIcon.startAnimation(animation);
    }
    public void hideLoading() {
        // The animation is cleared before hiding; otherwise it would keep running on the gone
        // view.
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
    }

    /**
     * List adapter for the accounts tab; BaseRecyclerAdapter hands each row's data object to
     * onBind, which casts it to the account bean.
     */
    public class AccountAdapter extends BaseRecyclerAdapter{

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int RealPosition, Object data) {
            bindAccountItem(holder, RealPosition, (AccountListDataBean.DataBean) data);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.account_item_retail,parent,false);
            return new AccountHolder(itemView);
        }

        /**
         * Fills one account row; the instanceof check skips holders of any other type that
         * BaseRecyclerAdapter may create.
         */
        public void bindAccountItem(RecyclerView.ViewHolder holder, int position, final AccountListDataBean.DataBean bean) {

            if(holder instanceof AccountHolder){

                ((AccountHolder)holder).nameText.setText(bean.getSite_title());
                // An empty score shows no stars, since Float.valueOf("") throws
                // NumberFormatException.
                if(!bean.getInt_score().equals("")){
                    ((AccountHolder)holder).ratingBar.setStar(Float.valueOf(bean.getInt_score()));
                }else{
                    ((AccountHolder)holder).ratingBar.setStar(0f);
                }

                ((AccountHolder) holder).distanceText.setText(bean.getDistance());
                ((AccountHolder) holder).newText.setText(bean.getDes1());
                ((AccountHolder) holder).juanText.setText(bean.getDes2());

                Log.e("getSite_Logo", ""+bean.getSite_Logo());
                GlideUtils.loadPic(activity,bean.getSite_Logo(),((AccountHolder)holder).logoView);
                GlideUtils.loadPic(activity,bean.getIcon1(),((AccountHolder)holder).newIcon);
                GlideUtils.loadPic(activity,bean.getIcon2(),((AccountHolder)holder).juanIcon);
                // A cost of exactly "0.00" hides the price; "25.50" would be shown as ￥25.50
                // followed by the per-person suffix.
                if(bean.getCostPerPerson().equals("0.00")){
                    ((AccountHolder)holder).priceText.setVisibility(View.GONE);
                }else{
                    // 复用的条目可能之前被隐藏
                    ((AccountHolder)holder).priceText.setVisibility(View.VISIBLE);
                    ((AccountHolder)holder).priceText.setText("￥"+bean.getCostPerPerson()+"/人");
                }
                ((AccountHolder)holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen with this row's account ID as the id extra.
                        startActivity(new Intent(activity, TailDetailsActivity.class).putExtra("id",bean.getID()));
                    }
                });
            }
        }


        /**
         * Holds one account row's views, looked up once when the holder is created.
         */
        class AccountHolder extends Holder {
            private AutoRelativeLayout itemLayout;
            private TextView nameText;
            private ImageView logoView;
            private RatingBar ratingBar;
            private TextView priceText;

            private ImageView newIcon;
            private TextView newText;
            private TextView juanText;
            private ImageView juanIcon;
            private TextView distanceText;

            public AccountHolder(View itemView) {
                super(itemView);
                // The autolayout library rescales the inflated row's sizes before the child views
                // are looked up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                itemLayout=(AutoRelativeLayout) itemView.findViewById(R.id.rl_item_account);
                logoView=(ImageView) itemView.findViewById(R.id.iv_account);
                nameText=(TextView) itemView.findViewById(R.id.tv_account_name);
                ratingBar=(RatingBar) itemView.findViewById(R.id.rating_comment);
                priceText=(TextView)itemView.findViewById(R.id.price);

                newIcon=(ImageView)itemView.findViewById(R.id.iv_new);
                newText=(TextView)itemView.findViewById(R.id.tv_new_content);
                juanIcon=(ImageView)itemView.findViewById(R.id.iv_juan);
                juanText=(TextView)itemView.findViewById(R.id.tv_juan_content);
                distanceText=(TextView)itemView.findViewById(R.id.tv_distence);
            }
        }
    }
    /**
     * Grid adapter for the function entries; tapping an entry opens the screen matched by its
     * Parent_ID.
     */
    class FunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<NewRetailDataBean.FunctionDataBean> functionData ;

        public FunctionAdapter(List<NewRetailDataBean.FunctionDataBean> functionData) {
            super();
            this.functionData = functionData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView= LayoutInflater.from(activity).inflate(R.layout.function_item_retail,parent,false);
            return new FunctionHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            FunctionHolder functionHolder= (FunctionHolder) holder;
            functionHolder.nameText.setText(functionData.get(position).getChannel_Name());
            GlideUtils.loadPic(activity,functionData.get(position).getChannel_icon(),functionHolder.iconView);
            functionHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("functionData", ""+functionData.get(position).getParent_ID());
                   // Four Parent_ID values are recognised, each opening a different screen; an
                   // entry with any other ID does nothing when tapped.
                   if(functionData.get(position).getParent_ID() == 1236){//优惠券

                       Intent intent = new Intent(activity, CouponListActivity.class);
                       activity.startActivity(intent);

                   }
                    else  if(functionData.get(position).getParent_ID() == 39219){//选择地点
                        SPUtils.setPrefString(activity,"accountposition","-1");
                       startActivity(new Intent(activity, NewRetailMapActivity.class));

                   } else if (functionData.get(position).getParent_ID()==1233){

                       // The group-list screen receives the tapped entry's channel name as the
                       // name extra.
                       startActivity(new Intent(activity,GpListActivity.class).putExtra("name",functionData.get(position).getChannel_Name()));
                   }else if(functionData.get(position).getParent_ID()==41388){
                       startActivity(new Intent(activity, ShopActivity.class));
                   }
                }
            });

            
        }

        @Override
        public int getItemCount() {
            return functionData.size();
        }


        class FunctionHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout container;
            private TextView nameText;
            private ImageView iconView;

            public FunctionHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                container=(AutoRelativeLayout)itemView.findViewById(R.id.rl_item_function);
                nameText=(TextView)itemView.findViewById(R.id.tv_function_name);
                iconView=(ImageView) itemView.findViewById(R.id.iv_function_icon);
            }
        }
    }
    /**
     * Adapter for the channel row; a tap stores the row position under accountposition and then
     * opens either a web page or the channel search.
     */
    class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<NewRetailDataBean.ChannleDataBean> channelData;

        public ChannelAdapter(List<NewRetailDataBean.ChannleDataBean> channelData) {

            this.channelData = channelData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView= LayoutInflater.from(activity).inflate(R.layout.top_item_retail,parent,false);
            return new ChannelHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ChannelHolder channelHolder= (ChannelHolder) holder;
            channelHolder.nameText.setText(channelData.get(position).getChannel_Name());
            // This overload of GlideUtils.loadPic is given retail_top_default as well.
            GlideUtils.loadPic(activity,channelData.get(position).getChannel_icon(),channelHolder.iconView,true,R.drawable.retail_top_default);
            // Despite the name, this is the adapter position, not a channel ID; the real ID is
            // read with getID() below.
            final int channelId=position;
            channelHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtils.setPrefString(activity,"accountposition",""+channelId);
                    // A URL_GoTo longer than seven characters opens in the web screen; a null or
                    // shorter value opens the channel search with the channel's ID and name.
                    if(channelData.get(channelId).getURL_GoTo()!=null&&channelData.get(channelId).getURL_GoTo().length()>7){
                        startActivity(new Intent(activity, ShopGoodsWebActivity.class).putExtra("GOODS_SHOP_URL",channelData.get(channelId).getURL_GoTo()));
                    }else{
                        startActivity(new Intent(activity, NewRetailSearchActivity.class).putExtra("channelid",""+channelData.get(channelId).getID()).putExtra("channelname",channelData.get(channelId).getChannel_Name()));

                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return channelData.size();
        }

        class ChannelHolder extends RecyclerView.ViewHolder{
            private AutoLinearLayout itemLayout;
            private ImageView iconView;
            private TextView nameText;
            public ChannelHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                itemLayout=(AutoLinearLayout) itemView.findViewById(R.id.item_top);
                iconView=(ImageView) itemView.findViewById(R.id.iv_top);
                nameText=(TextView)itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * 顶部轮播适配器
     */
    class BannerPagerAdapter extends PagerAdapter {

        private List<ImageView> images;

        Context context;
        List<NewRetailDataBean.BannerDataBean> newRetailBannerData;
        public BannerPagerAdapter(List<ImageView> images, Context context, List<NewRetailDataBean.BannerDataBean> newRetailBannerData) {
            this.images = images;
            this.context = context;
            this.newRetailBannerData = newRetailBannerData;
        }

        @Override
        public int getCount() {

            // Reporting Integer.MAX_VALUE pages lets the pager scroll forward without ever
            // reaching an end; every position maps to a real image by position % images.size().
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {


            return view == o;
        }

        /**
         * Left empty on purpose: the same few ImageViews serve every position, so instantiateItem
         * detaches a view from its old parent before adding it again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView =images.get(position % images.size());

            // addView throws IllegalStateException for a child that already has a parent, so the
            // reused view is removed from its current parent first.
            ViewParent vp =imageView.getParent();
            if (vp!=null){
                ViewGroup parent = (ViewGroup)vp;
                parent.removeView(imageView);
            }
            //设置轮播图片点击页面跳转
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // images and the banner list have the same length, one view per banner, so the
                    // same modulo selects the matching link.
                    String url=newRetailBannerData.get(position % images.size()).getLinkUrl().toString();
                    // An empty link shows a toast instead of opening the web screen.
                    if (url.equals("")) {
                        Toast.makeText(activity, "链接地址有误", Toast.LENGTH_SHORT).show();
                    } else {


                        startActivity(new Intent(activity, ShopGoodsWebActivity.class)
                                .putExtra("WEB_TITLE", "").putExtra("AD_ARTICLE_ID", "")
                                .putExtra("GOODS_SHOP_URL",url));

                    }
                }
            });
            container.addView(images.get(position % images.size()));

            return images.get(position % images.size());
        }
    }
    /**
     * 广告适配器
     */
    class AdvertPagerAdapter extends PagerAdapter {

        private List<ImageView> images;

        Context context;
        List<NewRetailDataBean.AdvertDataBean> newRetailAdverData;
        public AdvertPagerAdapter(List<ImageView> images, Context context, List<NewRetailDataBean.AdvertDataBean> newRetailAdverData) {
            this.images = images;
            this.context = context;
            this.newRetailAdverData = newRetailAdverData;
        }

        @Override
        public int getCount() {

            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {


            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Same reuse scheme as the banner adapter: each virtual position maps to one of the
            // few advert views.
            ImageView imageView =images.get(position % images.size());

            ViewParent vp =imageView.getParent();
            if (vp!=null){
                ViewGroup parent = (ViewGroup)vp;
                parent.removeView(imageView);
            }
            //设置广告图片点击页面跳转
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Adverts open their url_app field, and an empty value shows the same toast as
                    // the banner.
                    String app_url=newRetailAdverData.get(position % images.size()).getUrl_app().toString();
                    if (app_url.equals("")) {
                        Toast.makeText(activity, "链接地址有误", Toast.LENGTH_SHORT).show();
                    } else {

                        String url = app_url;
                        startActivity(new Intent(activity, ShopGoodsWebActivity.class)
                                .putExtra("WEB_TITLE", "").putExtra("AD_ARTICLE_ID", "")
                                .putExtra("GOODS_SHOP_URL", url));

                    }
                }
            });
            container.addView(images.get(position % images.size()));

            return images.get(position % images.size());
        }
    }
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment; the
     * scroll threads post here so that the pager calls run on that thread.
     */
    private Handler mHandler=new Handler(){
      @Override
      public void handleMessage(Message msg) {
          switch (msg.what){
              case 1://广告定时轮播消息
                  // The position comes from AdvertScrollThread and is used as a virtual page; the
                  // adapter's modulo picks the real image.
                  int index=(int) msg.obj;
                  advertPager.setCurrentItem(index);

                  break;
              case 2:
                  // Each step scrolls the channel row 50 px and schedules the next one 100 ms
                  // later; the loop continues until message 3 removes pending 2s or the row has
                  // ten channels or fewer.
                  if(channelRecycler!=null&&channelList!=null&&channelList.size()>10){
                      channelRecycler.scrollBy(50,0);
                      mHandler.sendEmptyMessageDelayed(2,100);
                  }

                  break;
              case 3:
                  // Pending drift messages are removed first, so that the row is not pushed
                  // forward again while it scrolls back to position 0.
                  mHandler.removeMessages(2);
                  try {
                      channelRecycler.smoothScrollToPosition(0);

                  }catch (Exception e){
                      e.printStackTrace();
                  }

                  break;
              case 4://轮播定时轮播消息
                  int bannerposition=(int) msg.obj;
                  // Moves the banner to the position sent by BannerScrollThread.
                  bannerPager.setCurrentItem(bannerposition);
                  break;

          }
      }
  };

    /**
     * Posts the current banner position to the handler, sleeps five seconds and steps the
     * position, looping while autoScrollBanner is true.
     */
    class BannerScrollThread extends Thread {

        @Override
        public void run() {
            super.run();

            while (autoScrollBanner) {
                //发消息
                Message msg = new Message();
                msg.what = 4;
                // The first message carries the current position, so the pager is not moved at
                // start; a manual swipe updates bannerIndex through onPageSelected and the thread
                // carries on from there.
                msg.obj = bannerIndex;
                mHandler.sendMessage(msg);
                try {
                    // After onDestroy clears the flag the thread can still sleep up to five
                    // seconds before the loop condition is checked again.
                    Thread.sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                bannerIndex++;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {


        // "drawup" starts the channel drift after 2 s and stops it at 3 s, so about ten 50 px
        // steps, roughly 500 px, happen before the row scrolls back to 0.
        if (msg.getMessage().equals("drawup")){
            mHandler.sendEmptyMessageDelayed(2,2000);
            mHandler.sendEmptyMessageDelayed(3,3000);
        } else if (msg.getMessage().equals("6")){
            // A refresh needs the message "6" together with type 6 and code 6; any other
            // combination is ignored.
            if(msg.getType()==6&&msg.getCode()==6){
                refreshData();
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from reaching a destroyed fragment, which matches the
        // guarded register call in onCreateView.
        EventBus.getDefault().unregister(this);
        // 停止自动轮播线程
        autoScrollBanner = false;
        advertAutoScroll = false;
        // The client exists only if startLocation ran, so the null check covers screens that never
        // requested a fix.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }
    /**
     * Same loop as BannerScrollThread, but it uses advertIndex and message 1 to move the advert
     * pager every five seconds.
     */
    class AdvertScrollThread extends Thread {

        @Override
        public void run() {
            super.run();

            while (advertAutoScroll) {
                //发消息
                Message msg = new Message();
                msg.what = 1;
                // The first message carries the current index, so the advert pager first moves one
                // step about five seconds after the thread starts.
                msg.obj = advertIndex;
                mHandler.sendMessage(msg);
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                advertIndex++;
            }
        }

    }
}
