/*
 * Shows one channel's article feed in a pull-to-refresh list whose rows, headers and visible
 * container depend on the fragment arguments and on each server reply. onCreateView reads the
 * arguments and adds the banner and second-level tab headers through bindItemClicks. It then calls
 * refreshArticles, which posts GetArticleList and routes the reply into the main list, a TV grid
 * inside a scroll view, or a live list. Pulling up or reaching the last row calls loadMoreArticles
 * to append the next page, and tapping a tab calls loadChannelArticles. The fields currentData,
 * page, channelId, channelTwoId and articleType are shared by all three requests and read directly
 * by ArticleAdapter and the click listeners, so each reply must be stored there before an adapter
 * is set or notified. A background BannerRotator thread advances the banner pager every five
 * seconds through bannerHandler until onDestroy stops it.
 */
package com.lanteria.yz.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.liangfeizc.flowlayout.FlowLayout;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.ArticleListAdapter3;
import com.lanteria.yz.adapter.BannerPagerAdapter;
import com.lanteria.yz.adapter.LiveListAdapter;
import com.lanteria.yz.adapter.PicGridAdapter;
import com.lanteria.yz.activity.ContentActivity;
import com.lanteria.yz.activity.NewWebActivity;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.activity.brvah.MyFansActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.callback.DateCallBack;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.Menu;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.ZXDate;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.InputUtil;
import com.lanteria.yz.utils.OutputUtil;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.NoScrollGridView;
import com.lanteria.yz.widget.jcplayer.JCVideoPlayer;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is registered on the default EventBus from onCreate until onDestroy. Its article
 * adapter is created in onCreate, so it already exists when onCreateView builds the lists and
 * shows any cached data.
 */
public class ArticleListFragment extends Fragment {
    /**
     * Main feed list. bindItemClicks adds the banner and tab headers to its inner ListView, so the
     * row positions its click listeners receive are shifted by those headers plus the
     * pull-to-refresh library's own header.
     */
    private PullToRefreshListView mainList;
    /**
     * Created in onCreate. It keeps no list of its own and reads currentData on every call, so
     * replacing or extending currentData and then calling setAdapter or notifyDataSetChanged is
     * what refreshes it. It is used when the HOMEPAGE_LAYOUT preference is "57", which is also the
     * default.
     */
    private ArticleAdapter articleAdapter;
    /**
     * Last feed reply. refreshArticles and loadChannelArticles replace it, and loadMoreArticles
     * appends the next page's items to its list (in live style it replaces it instead).
     * ArticleAdapter and every row click listener index into it by position.
     */
    private ZXDate currentData;
    /**
     * 1-based page number. Pull-down and tab clicks reset it to 1. Pull-up and last-row-visible
     * increment it before loadMoreArticles sends it as CurrentIndex, and a failed page steps it
     * back. Several list updaters clear their backing list only when it is 1.
     */
    private int page = 1;
    /**
     * Value sent as the type parameter, "0" when the argument is absent. "100" turns on local
     * caching of the feed and the banner, and "200" suppresses the banner header. refreshArticles
     * overwrites it with listStyle whenever listStyle is not "0".
     */
    private String articleType;
    /**
     * Sent as Channel_one. refreshArticles and loadChannelArticles overwrite it with "0" whenever
     * listStyle is not "0", and later load-more requests send the overwritten value.
     */
    protected String channelId;
    /**
     * Banner views found inside headerView by addBannerHeader. loadBannerData hides bannerRoot and
     * bannerPager when there is nothing to show, and loadMoreArticles reads bannerPager's
     * visibility to pick its scroll offset.
     */
    private View bannerRoot;
    private ViewPager bannerPager;
    private LinearLayout indicatorLayout;
    private TextView bannerTitleView;
    /**
     * Thread started by loadBannerImage once every banner view exists and there is more than one
     * banner. It loops while bannerRunning is true.
     */
    private BannerRotator bannerRotator;
    /**
     * Gate for the scroll jump after a load-more append. The pull-up listener sets it to false,
     * and loadMoreArticles calls setSelection only when it is true.
     */
    private boolean loadMoreFlag = false;
    /**
     * Container of the second-level channel tabs. onCreateView inflates it and bindItemClicks
     * fills it. It is hidden when there are no tabs and is otherwise added as a header to both
     * mainList and listLive.
     */
    private FlowLayout channelFlow;
    /**
     * Banner pages, one ImageView per entry of bannerUrls in the same order. The list goes to
     * BannerPagerAdapter once its last view has been added.
     */
    private List<ImageView> bannerViews;
    /**
     * Host activity captured in onCreateView. Several reply handlers check it for null before
     * touching any view.
     */
    private FragmentActivity activity;
    /**
     * Second-level channels from the "two" argument. Each one becomes a tab, and the tab's tag
     * holds the channel ID.
     */
    private List<Menu.DataBean.ChannelTwoBean> channelTabs;
    /**
     * Full banner reply, passed to BannerPagerAdapter together with the image views.
     */
    private ZXDate bannerData;

    /**
     * Title of the item whose share button was tapped last. The share board callbacks read it when
     * sharing to a platform.
     */
    private String shareTitle = "";
    /**
     * Argument "intListStyle". bindItemClicks parses it as an int, and any value above 0 drops the
     * banner. "2" makes ArticleAdapter use view types 4 and 5, "9" routes load-more pages to the
     * TV grid and "10" shows listLive. Any value other than "0" forces channelId to "0".
     */
    private String listStyle;
    /**
     * Adapter and backing list for listLive. showLiveList creates the adapter on its first call
     * and only notifies it afterwards, so liveItems is changed in place and never reassigned.
     */
    private LiveListAdapter liveAdapter;
    private ArrayList<ZXDate.DataBean> liveItems = new ArrayList<>();
    /**
     * List shown instead of mainList when listStyle is "10". It also receives the tab header.
     */
    private PullToRefreshListView listLive;
    /**
     * Pull-to-refresh scroll view that holds the wide first tile and tvGridView. It is shown when
     * every item of a refresh reply has Int_type "9".
     */
    private PullToRefreshScrollView scrollList;
    private NoScrollGridView tvGridView;
    private PicGridAdapter tvGridAdapter;
    /**
     * Indicator dots, one per banner URL. Index 0 starts highlighted, and onPageSelected moves the
     * highlight.
     */
    private ImageView[] indicators;
    /**
     * Resized banner image URLs. They are built in the same loop as bannerTitles, so index i of
     * both lists refers to the same item.
     */
    private List<String> bannerUrls;
    /**
     * True unless the "two" argument holds at least one tab. bindItemClicks uses it to choose
     * between the tab layout and the plain layout.
     */
    private Boolean noChannelTabs = true;
    /**
     * Second-level channel sent as Channel_two by refreshArticles (unless listStyle forces "0")
     * and by loadMoreArticles. A tab click sets it to the tab ID, and a second click on the same
     * tab sets it to "".
     */
    private String channelTwoId = "0";
    private List<String> bannerTitles;
    private Dialog loadingDialog;
    /**
     * Full-area loading overlay and its animated image, driven by showLoading and hideLoading.
     */
    private AutoRelativeLayout loadingLayout;
    private ImageView loadingImage;
    /**
     * ID of the highlighted tab, or "" when none is highlighted. Comparing it with the tapped
     * tab's ID decides whether the tap selects a tab or clears the filter.
     */
    private String selectedChannelId = "";

    /**
     * Wide tile above the TV grid. It shows the first item when the grid reply has an odd number
     * of items.
     */
    private AutoLinearLayout smallLayout;
    private ImageView smallImage;
    private TextView smallTitle;
    /**
     * Items shown in tvGridView. ArticleAdapter.getCount also reads it, so refreshArticles and
     * loadChannelArticles clear it before showing mainList.
     */
    private ArrayList<ZXDate.DataBean> tvItems = new ArrayList<>();
    /**
     * Holder of the player row bound most recently. getView resets it to null on every call and
     * sets it again only for view type 4.
     */
    private VideoItemHolder currentVideoHolder;

    /**
     * Backing list of homeGridAdapter, used when HOMEPAGE_LAYOUT is "58". It is cleared when a
     * reply arrives while page is 1 and extended otherwise.
     */
    private ArrayList<ZXDate.DataBean> homeItems;
    private ArticleListAdapter3 homeGridAdapter;

    /**
     * Builds the view in a fixed order. Arguments come first, because bindItemClicks reads
     * listStyle, articleType and channelTabs. Then come the views, then headers and click
     * listeners, then adapters (the cache prefill fills homeItems), and last the network refresh.
     * With type "100" a cached reply is shown at once and replaced when the refresh arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        Log.e("TAG", "onCreateView");
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        View pView = inflater.inflate(R.layout.fragment_x, null);
        if (getArguments() != null) {
            channelId = getArguments().getString("id");
            listStyle = getArguments().getString("intListStyle");
            if(getArguments().getString("type")!=null){
                articleType = getArguments().getString("type");
            }else {
                articleType = "0";
            }
            // Null when the argument is absent; noChannelTabs then keeps its initial value true.
            channelTabs = getArguments().getParcelableArrayList("two");
            if (channelTabs != null) {
                if (channelTabs.size() != 0) {
                    // Any non-empty list sets noChannelTabs to false; the loop also logs each tab
                    // name.
                    for (int i = 0; i < channelTabs.size(); i++) {
                        noChannelTabs = false;
                        Log.i("XFragment", "onCreate: " + channelTabs.get(i).getChannel_Name());
                    }

                } else {
                    noChannelTabs = true;
                }
                Log.i("XFragment", "onCreate: 111");
            } else {
                Log.i("XFragment", "onCreate: 2222");
            }

        }

        mainList = (PullToRefreshListView) pView.findViewById(R.id.pl);
        scrollList = (PullToRefreshScrollView) pView.findViewById(R.id.scroll_tv);
        listLive = (PullToRefreshListView) pView.findViewById(R.id.list_live);//直播长图列表
        tvGridView = (NoScrollGridView) pView.findViewById(R.id.grid_tv);//一排排视图
        loadingLayout = (AutoRelativeLayout) pView.findViewById(R.id.rl_loading);//加载视图
        loadingImage = (ImageView) pView.findViewById(R.id.iv_loading);//加载图片
        smallLayout = (AutoLinearLayout) pView.findViewById(R.id.linear_smarll_1);
        smallImage = (ImageView) pView.findViewById(R.id.img_small_1);
        smallTitle = (TextView) pView.findViewById(R.id.tv_small_1);

        // The overlay stays up until a refresh reply, a refresh failure or the type "100" cache
        // prefill calls hideLoading.
        showLoading();

        // Inflated on its own because it is not part of the fragment layout. bindItemClicks either
        // hides it or adds it as a list header.
        channelFlow = (FlowLayout) inflater.inflate(R.layout.liear, null);

        // BOTH lets each container fire a pull-down callback (first page) and a pull-up callback
        // (next page).
        mainList.setMode(PullToRefreshBase.Mode.BOTH);//双向刷新
        scrollList.setMode(PullToRefreshBase.Mode.BOTH);
        listLive.setMode(PullToRefreshBase.Mode.BOTH);
        mainList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh starts paging over. refreshArticles sends no CurrentIndex, so
                // afterwards page matters only for the next load-more and for the page-1 clears.
                page = 1;
                refreshArticles();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A bottom padding of 100 px keeps room while the next page loads. The reply and
                // error handlers in loadMoreArticles set it back to 0.
                mainList.setPadding(0, 0, 0, 100);
                loadMoreFlag = false;
                // page is raised before the request, so loadMoreArticles sends the new value. If
                // that request fails it is stepped back, for example from 3 to 2.
                page++;
                loadMoreArticles();
            }
        });
        scrollList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page = 1;
                refreshArticles();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Same paging as mainList's pull-up, without the padding and loadMoreFlag changes.
                page++;
                loadMoreArticles();
            }
        });
        listLive.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                refreshArticles();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadMoreArticles();
            }
        });
        // Reaching the last row also loads the next page, so a pull-up and a scroll to the end can
        // each raise page. loadMoreArticles steps page back only if page still equals the value
        // that request sent.
        mainList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                page++;
                loadMoreArticles();
            }
        });
        // Must run after the arguments and channelFlow are set, because it reads listStyle,
        // articleType, channelId and channelTabs and adds channelFlow as a header. The headers are
        // added here, before any setAdapter call on mainList.
        bindItemClicks();
        // Creates homeItems and homeGridAdapter, which the cache prefill below needs.
        initAdapters();
        if (articleType.equals("100")) {
            //从缓存中获取数据
            ZXDate cacheData = this.readCache("homedata.out" + AppConfig.userGroupId);
            // refreshArticles writes this cached copy for type "100". When the copy exists it
            // fills the list at once and clears the loading overlay, and the refresh below still
            // runs to replace it.
            if (cacheData != null) {
                currentData = cacheData;
                // Layout preference. "58" shows homeGridAdapter over homeItems, and "57" (also the
                // default when unset) shows articleAdapter over currentData. Any other value
                // leaves mainList without a new adapter.
                String prefString = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                if (prefString.equals("58")) {
                    if (page == 1) {
                        homeItems.clear();
                    }
                    homeItems.addAll(cacheData.getData());
                    mainList.setAdapter(homeGridAdapter);
                } else if (prefString.equals("57")) {
                    mainList.setAdapter(articleAdapter);
                }
                mainList.onRefreshComplete();
                scrollList.onRefreshComplete();
                hideLoading();
            }

        }

        // Runs in every case, including after a cache hit.
        refreshArticles();

        return pView;
    }

    /**
     * homeItems is the grid adapter's list, so later code fills and clears it in place rather than
     * assigning a new list.
     */
    private void initAdapters() {
        this.homeItems = new ArrayList<ZXDate.DataBean>();
        homeGridAdapter = new ArticleListAdapter3(activity, R.layout.grid_item_homepage, homeItems);
    }

    //加载动画
    public void showLoading() {
        // Shows the overlay and runs R.anim.tip on loadingImage. The linear interpolator keeps the
        // animation rate constant instead of easing in and out.
        loadingLayout.setVisibility(View.VISIBLE);
        Animation loadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        loadingImage.startAnimation(loadingAnimation);
    }

    /**
     * Clears the animation before setting GONE so it does not keep running on a hidden view.
     */
    public void hideLoading() {
        loadingImage.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
    }

    //当前的fragment不被用户可见的时候调用
    @Override
    public void onPause() {
        // Leaving the screen stops every player through JCVideoPlayer.releaseAllVideos, so player
        // rows do not keep playing in the background. Any exception from the player is printed and
        // ignored.
        super.onPause();
        Log.e("周期", "onpause" + listStyle);
        Log.e("周期", "onpause" + currentVideoHolder);
        try {
            JCVideoPlayer.releaseAllVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the list headers and picks the item-click listener. ListView click positions count
     * header views, so each listener subtracts the headers in front of the data. These are the
     * pull-to-refresh header, the banner header (added unless type is "200" or listStyle is above
     * 0) and the tab header (added when tabs exist). Example: banner plus tabs gives offset 3, so
     * the first article arrives as position 3 and reads item 0.
     */
    private void bindItemClicks() {

        // 0 when listStyle is null or empty, otherwise its integer value. Integer.valueOf throws
        // NumberFormatException for non-numeric text.
        int listStyleId = 0;
        if (listStyle != null && !listStyle.equals("")) {//判断类别
            listStyleId = Integer.valueOf(listStyle);
        }
        //是视频样式就不显示banner样式
        if (!articleType.equals("200") && listStyleId <= 0) {
            // Adds the banner header and starts loading its data.
            this.addBannerHeader();//添加轮播图
        }

        // Plain layout with no tab header, so the offset is 1 or 2 depending on the banner.
        if (noChannelTabs) {//有无版块
            channelFlow.setVisibility(View.GONE);//栏目标签容器
            // Top-level feed case: channel "0" with style "0".
            if (channelId.equals("0") && listStyle.equals("0")) {//判断类别
                if (articleType.equals("-1")) {

                    if (articleType.equals("200") || listStyleId > 0) {
                        //列表
                        mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                if (currentData.getData().get(position - 1).getInt_type().equals("3")) {

                                    startActivity(new Intent(activity, ShopGoodsWebActivity.class).putExtra("WEB_TITLE", currentData.getData().get(position - 1).getTitle()).
                                            putExtra("AD_ARTICLE_ID", currentData.getData().get(position - 1).getID()).
                                            putExtra("GOODS_SHOP_URL", currentData.getData().get(position - 1).getUrl_app()));

                                } else
                                    startActivity(new Intent(activity, ContentActivity.class).putExtra("id", currentData.getData().get(position - 1).getID()));
                            }
                        });
                    } else {
                        //列表
                        mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            // A banner is present here (type "-1", style "0"), so two headers come
                            // before the data and position 2 reads item 0.
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Int_type "3" marks an advertisement, which opens
                                // ShopGoodsWebActivity with the item's title, ID and Url_app.
                                // Every other item opens ContentActivity with its ID. Each
                                // listener below repeats the same split.
                                if (currentData.getData().get(position - 2).getInt_type().equals("3")) {

                                    startActivity(new Intent(activity, ShopGoodsWebActivity.class).putExtra("WEB_TITLE", currentData.getData().get(position - 2).getTitle()).
                                            putExtra("AD_ARTICLE_ID", currentData.getData().get(position - 2).getID()).
                                            putExtra("GOODS_SHOP_URL", currentData.getData().get(position - 2).getUrl_app()));

                                } else
                                    startActivity(new Intent(activity, ContentActivity.class).putExtra("id", currentData.getData().get(position - 2).getID()));                           }
                        });
                    }
                } else {
                    //列表
                    final int headerRows = articleType.equals("200") ? 1 : 2;
                    // Example: type "0" gives headerRows 2, so a tap at position 5 opens item 3.
                    mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Subtracts the refresh library's header, plus the banner header when
                            // addBannerHeader added one (not for type "200").
                            if (currentData.getData().get(position - headerRows).getInt_type().equals("3")) {

                                startActivity(new Intent(activity, ShopGoodsWebActivity.class).putExtra("WEB_TITLE", currentData.getData().get(position - headerRows).getTitle()).
                                        putExtra("AD_ARTICLE_ID", currentData.getData().get(position - headerRows).getID()).
                                        putExtra("GOODS_SHOP_URL", currentData.getData().get(position - headerRows).getUrl_app()));

                            } else
                                startActivity(new Intent(activity, ContentActivity.class).putExtra("id", currentData.getData().get(position - headerRows).getID()));                       }
                    });


                }

            } else {

                //是视频文章

                if (articleType.equals("200") || listStyleId > 0) {
                    // Specific channel or non-zero style. With type "200" or a style above 0 no
                    // banner was added, so only the refresh header is subtracted.
                    mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            if (currentData.getData().get(position - 1).getInt_type().equals("3")) {

                                startActivity(new Intent(activity, ShopGoodsWebActivity.class).putExtra("WEB_TITLE", currentData.getData().get(position - 1).getTitle()).
                                        putExtra("AD_ARTICLE_ID", currentData.getData().get(position - 1).getID()).
                                        putExtra("GOODS_SHOP_URL", currentData.getData().get(position - 1).getUrl_app()));

                            } else
                                startActivity(new Intent(activity, ContentActivity.class).putExtra("id", currentData.getData().get(position - 1).getID()));                            }
                    });
                } else {
                    // A banner is present here, so two headers are subtracted and position 2 reads
                    // item 0.
                    mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            if (currentData.getData().get(position - 2).getInt_type().equals("3")) {

                                startActivity(new Intent(activity, ShopGoodsWebActivity.class).putExtra("WEB_TITLE", currentData.getData().get(position - 2).getTitle()).
                                        putExtra("AD_ARTICLE_ID", currentData.getData().get(position - 2).getID()).
                                        putExtra("GOODS_SHOP_URL", currentData.getData().get(position - 2).getUrl_app()));

                            } else
                                startActivity(new Intent(activity, ContentActivity.class).putExtra("id", currentData.getData().get(position - 2).getID()));                            }
                    });
                }

            }

        }//版块
        else {
            // Tab layout, where the tab header is counted as well.
            if (channelTabs.size() > 0) {
                if (!articleType.equals("200") && listStyleId <= 0) {
                    // Refresh header, banner and tabs come first, so position 3 reads item 0. If
                    // the computed index falls outside the list, the exception is printed instead
                    // of propagating and the tap does nothing.
                    mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                Log.e("角标", position + "");

                                if (currentData.getData().get(position - 3).getInt_type().equals("3")) {

                                    startActivity(new Intent(activity, ShopGoodsWebActivity.class).putExtra("WEB_TITLE", currentData.getData().get(position - 3).getTitle()).
                                            putExtra("AD_ARTICLE_ID", currentData.getData().get(position - 3).getID()).
                                            putExtra("GOODS_SHOP_URL", currentData.getData().get(position - 3).getUrl_app()));
                                } else {
                                    startActivity(new Intent(activity, ContentActivity.class).putExtra("id", currentData.getData().get(position - 3).getID()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("tag", "已经崩溃了");
                            }

                        }
                    });
                } else {
                    // No banner here, so the refresh header plus the tabs are subtracted and
                    // position 2 reads item 0.
                    mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                Log.e("角标", position + "");

                                if (currentData.getData().get(position - 2).getInt_type().equals("3")) {

                                    startActivity(new Intent(activity, ShopGoodsWebActivity.class).putExtra("WEB_TITLE", currentData.getData().get(position - 2).getTitle()).
                                            putExtra("AD_ARTICLE_ID", currentData.getData().get(position - 2).getID()).
                                            putExtra("GOODS_SHOP_URL", currentData.getData().get(position - 2).getUrl_app()));

                                } else {
                                    startActivity(new Intent(activity, ContentActivity.class).putExtra("id", currentData.getData().get(position - 2).getID()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("tag", "已经崩溃了");
                            }

                        }
                    });
                }

            } else {
                //列表
                mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (currentData.getData().get(position).getInt_type().equals("3")) {

                            startActivity(new Intent(activity, ShopGoodsWebActivity.class).putExtra("WEB_TITLE", currentData.getData().get(position).getTitle()).
                                    putExtra("AD_ARTICLE_ID", currentData.getData().get(position).getID()).
                                    putExtra("GOODS_SHOP_URL", currentData.getData().get(position).getUrl_app()));

                        } else
                            startActivity(new Intent(activity, ContentActivity.class).putExtra("id", currentData.getData().get(position).getID()));                    }
                });

            }
            // AbsListView params are required because channelFlow becomes a ListView header.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            channelFlow.setLayoutParams(params);//标签容器布局

            channelFlow.setVisibility(View.VISIBLE);//标签容器可见

            // Makes the tab header part of the scrolling list, which is why the tab-layout
            // listeners above subtract one more row.
            mainList.getRefreshableView().addHeaderView(channelFlow);

            listLive.getRefreshableView().addHeaderView(channelFlow);//添加标签容器
            // One TextView per tab. The tab ID is stored as its tag and read back on click.
            for (int i = 0; i < channelTabs.size(); i++) {//标签数据添加
                final TextView tagView = new TextView(activity);
                tagView.setText(channelTabs.get(i).getChannel_Name());
                tagView.setTag(channelTabs.get(i).getID());
                tagView.setPadding(20, 20, 20, 20);
                tagView.setTextSize(12);
                tagView.setBackgroundResource(R.drawable.shapre1_xfrag_head);

                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(50, 10, 50, 10);
                // Tapping the highlighted tab again clears the filter and reloads the whole
                // channel through refreshArticles. Tapping another tab loads that tab's articles
                // through loadChannelArticles, resets every tab to the unselected background and
                // highlights the tapped one. Both paths hide the lists and show the overlay until
                // the reply arrives.
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        channelTwoId = tagView.getTag().toString();

                        // The tag was just read into channelTwoId, so equality means the user
                        // tapped the tab that is already highlighted.
                        if (selectedChannelId.equals(channelTwoId)) {

                            page = 1;
                            showLoading();
                            mainList.setVisibility(View.GONE);
                            listLive.setVisibility(View.GONE);//直播容器背景不可见
                            // refreshArticles then sends an empty Channel_two, or "0" when
                            // listStyle is not "0".
                            channelTwoId = "";
                            // The refresh reply hides the overlay and makes one of the containers
                            // visible again.
                            refreshArticles();

                            selectedChannelId = "";
                            tagView.setBackgroundResource(R.drawable.shapre1_xfrag_head);

                        } else {

                            page = 1;
                            showLoading();
                            mainList.setVisibility(View.GONE);
                            listLive.setVisibility(View.GONE);//直播容器背景不可见
                            loadChannelArticles(tagView.getTag());
                            // Every child of channelFlow is a tab, so all of them are reset before
                            // the tapped one is highlighted.
                            for (int i = 0; i < channelFlow.getChildCount(); i++) {
                                channelFlow.getChildAt(i).setBackgroundResource(R.drawable.shapre1_xfrag_head);
                            }
                            tagView.setBackgroundResource(R.drawable.shapre_xfrag_head);

                            selectedChannelId = channelTwoId;
                        }
                    }
                });
                channelFlow.addView(tagView, params1);
            }
        }
    }

    /**
     * Inflates the banner header once and keeps it in headerView, then finds the pager, dot row
     * and title inside it. It adds the header to mainList's ListView and requests the banner data.
     * Only mainList gets the banner; listLive does not.
     */
    private void addBannerHeader() {

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);

        // The header is inflated only on the first call; later calls look up the views in the same
        // header.
        if (headerView == null) {
            headerView = LayoutInflater.from(activity).inflate(R.layout.item_la, null);
        }
        headerView.setLayoutParams(params);//轮播图布局
        bannerRoot = headerView.findViewById(R.id.rl);//轮播图容器
        bannerPager = (ViewPager) headerView.findViewById(R.id.vp);//轮播图承载容器
        indicatorLayout = (LinearLayout) headerView.findViewById(R.id.ll_tag);//轮播图标签容器
        bannerTitleView = (TextView) headerView.findViewById(R.id.tv_title);//轮播图标题文字
        mainList.getRefreshableView().addHeaderView(headerView);
        // Called after the banner views are assigned, because the reply handlers hide bannerRoot
        // and bannerPager.
        loadBannerData();//banner数据获取加载
    }


    /**
     * 第一次创建时执行
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TAG", "onCreate");
        // Created here, before onCreateView, so it exists for the cache prefill and the first
        // refresh. The EventBus registration that follows is undone in onDestroy.
        articleAdapter = new ArticleAdapter();
        //注册事件总线
        EventBus.getDefault().register(this);
    }

    /**
     * Loads one second-level channel after a tab click and sends the tab ID as Channel_two; the
     * click handler has already set channelTwoId. It forces channelId to "0" when listStyle is not
     * "0" and shows mainList for any reply with non-null data. Unlike refreshArticles it does not
     * check errorCode, does not cache and never switches to the TV grid or the live list.
     */
    private void loadChannelArticles(Object tag) {
        Log.i("XFragment", "conter: " + channelId);
        // tag is the tab ID set in bindItemClicks; toString turns it into the request string.
        String tempChannelTwo = tag.toString();
        Log.i("XFragment", "conter: " + tempChannelTwo);
        Log.i("XFragment", "conter: " + listStyle);
        Log.i("XFragment", "conter: " + articleType);
        if (!listStyle.equals("0")) {
            channelId = "0";
        }
        RequestParams params = new RequestParams(activity);
        params.put("OP", "GetArticleList");

        params.put("Channel_one", channelId);//频道ID
        params.put("type", articleType);
        params.put("Channel_two", tempChannelTwo);
        // Page size is 21 in all three feed requests.
        params.put("PageSize", "21");
        params.put("CurrentIndex", page + "");

        OkHttpUtils.post().params(params).url(AppConfig.articleUrl).build().execute(new DateCallBack() {
            @Override
            public void onResponse(ZXDate response) {
                handleData(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                hideLoading();
                dismissLoading();
                Log.i("XFragment", "onError: 错误数据" + e);
                mainList.onRefreshComplete();
                scrollList.onRefreshComplete();
            }

            public void handleData(ZXDate response) {
                Log.i("XFragment", "conter: " + response);
                // The dialog and the overlay are cleared before the data is examined, so they
                // disappear on empty replies too.
                dismissLoading();
                hideLoading();
                if (response != null && response.getData() != null) {
                    currentData = response;
                    // Clearing tvItems stops ArticleAdapter.getCount from collapsing the list to a
                    // single row, which it does while tvItems holds only Int_type "9" items.
                    tvItems.clear();
                    // Undoes the GONE set by the tab click.
                    mainList.setVisibility(View.VISIBLE);
                    String prefString = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                    if (prefString.equals("58")) {
                        // page is 1 after a tab click, so the grid list is replaced rather than
                        // extended.
                        if (page == 1) {
                            homeItems.clear();
                        }
                        homeItems.addAll(response.getData());
                        mainList.setAdapter(homeGridAdapter);
                    } else if (prefString.equals("57")) {
                        // Setting the adapter again makes the list rebuild its rows from the new
                        // currentData.
                        mainList.setAdapter(articleAdapter);
                    }
                    mainList.onRefreshComplete();
                    scrollList.onRefreshComplete();
                    Log.e("数据", "conterBy" + currentData.getData().toString());
                } else {
                    mainList.onRefreshComplete();
                    scrollList.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Requests the first page of the current channel and routes the reply; no CurrentIndex is
     * sent. When listStyle is not "0", channelId and Channel_two become "0" and articleType takes
     * the style value, and these field changes carry over into later load-more calls. A reply
     * counts only with errorCode "200" and non-null data. It then replaces currentData, is cached
     * for type "100", and is shown in the TV grid, the live list or mainList.
     */
    private void refreshArticles() {

        String tempChannelTwo = channelTwoId.toString();
        if (!listStyle.equals("0")) {
            channelId = "0";
            tempChannelTwo = "0";
            articleType = listStyle;
        }
        // A literal "null" string, not a null reference, is mapped to "0".
        if (articleType.equals("null")) {
            articleType = "0";
        }
        RequestParams params = new RequestParams(activity);
        params.put("OP", "GetArticleList");
        params.put("Channel_one", channelId);//频道ID
        params.put("type", articleType);
        params.put("Channel_two", tempChannelTwo);
        params.put("PageSize", "21");

        OkHttpUtils.post().params(params).url(AppConfig.articleUrl).build().execute(new DateCallBack() {


            @Override
            public void onResponse(ZXDate response) {
                handleData(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("下拉", "..." + e.getMessage());
                mainList.onRefreshComplete();
                scrollList.onRefreshComplete();
                listLive.onRefreshComplete();
                hideLoading();
            }

            public void handleData(ZXDate response) {
                Log.e("下拉", "response" + response);
                // The null check returns before any view is touched.
                if (activity == null)
                    return;

                // All three indicators are stopped because any of the containers may have started
                // this refresh.
                mainList.onRefreshComplete();
                scrollList.onRefreshComplete();
                listLive.onRefreshComplete();
                hideLoading();

                // errorCode must be the string "200". Other codes and missing data leave the
                // display as it was, with the overlay already hidden.
                if (response != null && "200".equals(response.getErrorCode()) && response.getData() != null) {
                    currentData = response;
                    // Only type "100" writes the cache that onCreateView reads on the next start.
                    // The file name includes the user group, so each group keeps its own copy.
                    if (articleType.equals("100")) {
                        //缓存到本地
                        cacheData(currentData, "homedata.out" + AppConfig.userGroupId);
                    }
                    // TV mode when every item has Int_type "9". An empty data list also qualifies,
                    // since isAllVideoList returns true when there is nothing to check.
                    if (isAllVideoList(currentData.getData())) {
                        mainList.setVisibility(View.GONE);

                        scrollList.setVisibility(View.VISIBLE);//TV盒子显示
                        listLive.setVisibility(View.GONE);
                        // Builds the tile and the grid from currentData.
                        showTvGrid();//填充数据
                    } else {
                        scrollList.setVisibility(View.GONE);
                        mainList.setVisibility(View.VISIBLE);
                        // Clears the TV items so that getCount returns the real size again.
                        tvItems.clear();
                        // An exception while choosing the adapter is printed and ignored, and the
                        // previous adapter stays in place.
                        try {
                            String prefString = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                            if (prefString.equals("58")) {
                                if (page == 1) {
                                    homeItems.clear();
                                }
                                homeItems.addAll(response.getData());
                                mainList.setAdapter(homeGridAdapter);
                            } else if (prefString.equals("57")) {
                                mainList.setAdapter(articleAdapter);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();

                        }

                        listLive.setVisibility(View.GONE);//直播容器不可见
                    }
                    // Checked after the branch above, so with listStyle "10" the live list
                    // replaces both mainList and the TV grid.
                    if (listStyle.equals("10")) {
                        mainList.setVisibility(View.GONE);
                        scrollList.setVisibility(View.GONE);
                        //直播容器可见
                        listLive.setVisibility(View.VISIBLE);
                        showLiveList();
                    }
                }


            }
        });
    }

    /**
     * Adds currentData's items to liveItems, clearing the list first when page is 1. The adapter
     * is created on the first call and only notified after that. Example: page 1 with 21 items
     * gives 21 rows, and page 2 with 21 more gives 42.
     */
    private void showLiveList() {
        if (activity == null)
            return;
        if (page == 1) {
            liveItems.clear();
        }
        liveItems.addAll(currentData.getData());
        if (liveAdapter == null) {
            // Created with the application context rather than the activity.
            liveAdapter = new LiveListAdapter(activity.getApplicationContext(), liveItems, R.layout.list_item_live);
            listLive.setAdapter(liveAdapter);
        } else {
            liveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the TV area from currentData. An even item count goes entirely to the grid. An odd
     * count puts the first item in the wide tile above the grid and removes it from tvItems,
     * leaving an even number for the grid. Example: 7 items give the tile item 0 and the grid
     * items 1 to 6.
     */
    private void showTvGrid() {

        tvItems.clear();
        tvItems.addAll(currentData.getData());

        if (activity != null) {
            tvGridAdapter = new PicGridAdapter(activity, tvItems, R.layout.grid_item_tv);
            if (currentData.getData().size() % 2 == 0) {
                smallLayout.setVisibility(View.GONE);
                tvGridView.setAdapter(tvGridAdapter);
            } else {
                smallLayout.setVisibility(View.VISIBLE);
                // Only index 0 does anything in this loop. It loads the tile image at 530x320 from
                // the URL up to its first "&", sets the title, and opens ContentActivity for item
                // 0 on tap.
                for (int i = 0; i < currentData.getData().size(); i++) {
                    if (i == 0) {
                        ZXDate.DataBean dataBean = currentData.getData().get(0);
                        GlideUtils.loadPic(activity, firstImageUrl(dataBean.getPicUrl()) + "&width=530&height=320", smallImage);
                        smallTitle.setText(currentData.getData().get(0).getTitle() + "");
                        smallImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(activity, ContentActivity.class).putExtra("id", currentData.getData().get(0).getID() + ""));
                            }
                        });
                    }
                }
                // Removes from the grid list the item now shown in the tile. This happens after
                // the tile is set from currentData, which still holds that item.
                tvItems.remove(0);
                tvGridView.setAdapter(tvGridAdapter);
            }
        }

    }

    /**
     * Serializes the reply to a local file through OutputUtil. A failure is printed, and the feed
     * keeps working without a cache.
     */
    private void cacheData(ZXDate zxDate, String saveFileNmae) {
        try {
            OutputUtil<ZXDate> dataOutputUtil = new OutputUtil<>();
            dataOutputUtil.writeObjectIntoLocal(activity, saveFileNmae, zxDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when reading throws; callers treat null as no cache.
     */
    private ZXDate readCache(String readFileName) {
        ZXDate result = null;
        try {
            InputUtil<ZXDate> inputUtil = new InputUtil<ZXDate>();
            result = inputUtil.readObjectFromLocal(activity, readFileName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Requests the current page with the current channelId, articleType and channelTwoId, which
     * refreshArticles may already have rewritten. The reply is appended to the container that
     * matches listStyle: tvItems for "9", liveItems for "10", otherwise currentData (and homeItems
     * for layout "58").
     */
    private void loadMoreArticles() {

        Log.i("XFragment", "onResponse: 调用");
        Log.i("XFragment", "conter: " + channelId);

        if (activity != null) {
            Locale locale = activity.getResources().getConfiguration().locale;
            String country = locale.getCountry();
            if (!country.equals("CN")) {
            } else {
            }
        }
        RequestParams params = new RequestParams(activity);
        params.put("OP", "GetArticleList");
        params.put("Channel_one", channelId);
        params.put("type", articleType);
        params.put("Channel_two", channelTwoId.toString());
        params.put("CurrentIndex", page + "");
        params.put("PageSize", "21");

        // Captured before the call. If another pull raises page from 3 to 4 while the page-3
        // request fails, page stays at 4 instead of dropping to 3.
        final int requestedPage = page;
        OkHttpUtils.post().params(params).url(AppConfig.articleUrl).build().execute(new DateCallBack() {
            @Override
            public void onResponse(ZXDate response) {
                handleData(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // Restores a full-size, zero-margin layout and zero padding on mainList, undoing
                // the pull-up padding.
                AutoRelativeLayout.LayoutParams params2 = new AutoRelativeLayout.LayoutParams(
                        AutoRelativeLayout.LayoutParams.MATCH_PARENT,
                        AutoRelativeLayout.LayoutParams.MATCH_PARENT);
                params2.setMargins(0, 0, 0, 0);
                mainList.setLayoutParams(params2);
                mainList.setPadding(0, 0, 0, 0);
                Log.i("XFragment", "onResponse: 失败");
                mainList.onRefreshComplete();
                scrollList.onRefreshComplete();
                listLive.onRefreshComplete();
                // Steps back only if no later load-more has advanced page since this request was
                // sent.
                if (page == requestedPage)
                    page--;
            }

            public void handleData(ZXDate response) {
                if (activity == null)
                    return;
                // All indicators stop first, whatever the reply contains.
                listLive.onRefreshComplete();
                mainList.onRefreshComplete();
                scrollList.onRefreshComplete();
                // A null reply only stops the indicators, and page keeps its advanced value.
                if (response != null) {
                    // Any errorCode other than "200" counts as a failed page: the refresh
                    // indicators stop, nothing is appended and page steps back.
                    if (response.getErrorCode().equals("200")) {
                        // When the data is missing, handling returns without appending, and page
                        // keeps its advanced value.
                        if (response.getData() == null) {
                            return;
                        }
                        int offset;
                        // TV style: the page is added to tvItems and the existing tvGridAdapter is
                        // notified. showTvGrid must therefore have run earlier to create that
                        // adapter.
                        if (listStyle.equals("9")) {
                            //电视盒子
                            scrollList.setVisibility(View.VISIBLE);

                            listLive.setVisibility(View.GONE);//直播容器不可见
                            mainList.setVisibility(View.GONE);

                            for (int i = 0; i < response.getData().size(); i++) {
                                tvItems.add(response.getData().get(i));
                            }
                            tvGridAdapter.notifyDataSetChanged();
                        } else if (listStyle.equals("10")) {
                            //直播样式
                            currentData = response;
                            mainList.setVisibility(View.GONE);
                            scrollList.setVisibility(View.GONE);
                            listLive.setVisibility(View.VISIBLE);//直播容器可见
                            showLiveList();
                        } else {
                            scrollList.setVisibility(View.GONE);
                            mainList.setVisibility(View.VISIBLE);
                            // Appending needs a first page already held in currentData.
                            if (currentData == null)
                                return;
                            // offset is taken from the size before appending. Example: 21 items
                            // with the banner visible give 19, and with the banner hidden give 18.
                            // It is used only when loadMoreFlag is true.
                            if (bannerPager != null && bannerPager.getVisibility() != View.GONE) {
                                offset = currentData.getData().size() - 2;
                            } else {
                                offset = currentData.getData().size() - 3;
                            }
                            // Appending to currentData's list is what lets articleAdapter see the
                            // new rows, because it reads currentData directly.
                            currentData.getData().addAll(response.getData());
                            String prefString;
                            // If the activity is gone, the default layout "57" is assumed.
                            if (activity == null) {
                                prefString = "57";
                            } else {
                                prefString = SPUtils.getPrefString(activity, "HOMEPAGE_LAYOUT", "57");
                            }
                            if (prefString.equals("58")) {
                                // page is at least 2 after a pull-up, so this branch normally
                                // appends.
                                if (page == 1) {
                                    homeItems.clear();
                                }
                                homeItems.addAll(response.getData());
                                homeGridAdapter.notifyDataSetChanged();
                            } else if (prefString.equals("57")) {
                                articleAdapter.notifyDataSetChanged();
                            }
                            if (loadMoreFlag)
                                mainList.getRefreshableView().setSelection(offset);
                        }


                    } else {
                        Log.i("XFragment", "onResponse: 数据");
                        mainList.onRefreshComplete();
                        scrollList.onRefreshComplete();
                        if (page == requestedPage)
                            page--;
                    }


                } else {
                    mainList.onRefreshComplete();
                    scrollList.onRefreshComplete();
                    listLive.onRefreshComplete();
                }

                // Clears the pull-up padding after every reply except the early returns above.
                mainList.setPadding(0, 0, 0, 0);
            }
        });
    }

    /**
     * True when every item's Int_type is "9", stopping at the first other value. An empty list
     * returns true because the loop never runs. Example: types "9", "9", "2" give false at index
     * 2.
     */
    private boolean isAllVideoList(List<ZXDate.DataBean> data) {
        boolean result = true;
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).getInt_type().equals("9")) {
                result = false;
                break;
            }
            result = true;
        }
        return result;
    }

    /**
     * Returns the text before the first "&", or the whole string when there is none; callers then
     * append their own width and height. Example: "p.jpg&w=1" gives "p.jpg".
     */
    private String firstImageUrl(String imageUrlS) {
        String[] imageUrls = imageUrlS.split("\\&");
        return imageUrls[0];
    }

    /**
     * Reports a share of the article with Article_Share, the article ID and the stored USER_ID,
     * which is empty when logged out. The reply is ignored. The share callbacks call it from
     * onStart.
     */
    private void reportArticleShare(String objectId) {
        RequestParams params = new RequestParams(activity);
        params.put("OP", "Article_Share");
        params.put("Articel_ID", objectId);
        params.put("Member_Id", SPUtils.getPrefString(activity, "USER_ID", ""));

        OkHttpUtils.post().params(params).url(AppConfig.articleUrl).build().execute(new StatusCallBack() {
            @Override
            public void onResponse(Status response) {
                handleStatus(response);

            }

            @Override
            public void onError(Request request, Exception e) {
            }

            public void handleStatus(Status response) {
            }
        });
    }

    /**
     * Follows the member whose ID is memberId. On errorCode "200" it switches the row's label to "已关注"
     * and hides the follow icon. It does nothing when no USER_ID is stored; callers check that
     * first and open the login screen instead. The adLoading spinner is stopped on every outcome.
     */
    private void followAdItem(String memberId, final VideoAdHolder adHolder) {
        String userId = SPUtils.getPrefString(activity, "USER_ID", "");
        if (!userId.equals("")) {
            showImage(adHolder.adLoading);
            RequestParams params = new RequestParams(activity);
            params.put("OP", "AddAttention");
            params.put("Member_ID", SPUtils.getPrefString(activity, "USER_ID", ""));
            params.put("Member_ID_Friend", memberId);
            // Name is the stored username; all three values come from SharedPreferences through
            // SPUtils.
            params.put("Name", SPUtils.getPrefString(activity, "username", ""));

            OkHttpUtils.post().params(params).url(AppConfig.memberUrl).build().execute(new StatusCallBack() {
                @Override
                public void onResponse(Status response) {
                    handleStatus(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    hideImage(adHolder.adLoading);
                    Toast.makeText(activity, activity.getResources().getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
                }

                public void handleStatus(Status response) {
                    hideImage(adHolder.adLoading);
                    if (response != null) {
                        if (response.getErrorCode().equals("200")) {
                            // After this text change the row's follow handler no longer matches
                            // R.string.jiaguanzhu, so the next tap goes to unfollowAdItem.
                            adHolder.adFollowText.setText("已关注");
                            adHolder.adFollowIcon.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Live-row counterpart of followAdItem. With a stored USER_ID it posts AddAttention to
     * memberUrl and spins liveLoading until the reply or the error. On failure it shows the
     * network-error toast, and on errorCode "200" it sets liveFollowText to "已关注" and hides the
     * follow icon. Without a USER_ID nothing happens.
     */
    private void followLiveItem(String memberId, final LiveItemHolder liveHolder) {
        String userId = SPUtils.getPrefString(activity, "USER_ID", "");
        if (!userId.equals("")) {
            showImage(liveHolder.liveLoading);
            RequestParams params = new RequestParams(activity);
            params.put("OP", "AddAttention");
            params.put("Member_ID", SPUtils.getPrefString(activity, "USER_ID", ""));
            params.put("Member_ID_Friend", memberId);
            params.put("Name", SPUtils.getPrefString(activity, "username", ""));

            OkHttpUtils.post().params(params).url(AppConfig.memberUrl).build().execute(new StatusCallBack() {
                @Override
                public void onResponse(Status response) {
                    handleStatus(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    hideImage(liveHolder.liveLoading);
                    Toast.makeText(activity, activity.getResources().getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
                }

                public void handleStatus(Status response) {
                    hideImage(liveHolder.liveLoading);
                    if (response != null) {
                        if (response.getErrorCode().equals("200")) {
                            liveHolder.liveFollowText.setText("已关注");
                            liveHolder.liveFollowIcon.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Player-row counterpart of followAdItem. It uses the same AddAttention request and the same
     * login gate, spins videoLoading, and on errorCode "200" sets videoFollowText to "已关注" and
     * hides videoFollowIcon.
     */
    private void followVideoItem(String memberId, final VideoItemHolder videoHolder) {
        String userId = SPUtils.getPrefString(activity, "USER_ID", "");
        if (!userId.equals("")) {
            showImage(videoHolder.videoLoading);
            RequestParams params = new RequestParams(activity);
            params.put("OP", "AddAttention");
            params.put("Member_ID", SPUtils.getPrefString(activity, "USER_ID", ""));
            params.put("Member_ID_Friend", memberId);
            params.put("Name", SPUtils.getPrefString(activity, "username", ""));

            OkHttpUtils.post().params(params).url(AppConfig.memberUrl).build().execute(new StatusCallBack() {
                @Override
                public void onResponse(Status response) {
                    handleStatus(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    hideImage(videoHolder.videoLoading);
                    Toast.makeText(activity, activity.getResources().getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
                }

                public void handleStatus(Status response) {
                    hideImage(videoHolder.videoLoading);
                    if (response != null) {
                        if (response.getErrorCode().equals("200")) {
                            videoHolder.videoFollowText.setText("已关注");
                            videoHolder.videoFollowIcon.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts DelAttention for memberId with the stored USER_ID. On errorCode "200" the label
     * returns to "关注" and the follow icon reappears; the row's follow handler compares that label
     * with R.string.jiaguanzhu on the next tap. Without a USER_ID it opens NewLoginActivity. The
     * spinner starts before the login check, and request errors only stop the spinner.
     */
    private void unfollowVideoItem(String memberId, final VideoItemHolder videoHolder) {
        showImage(videoHolder.videoLoading);
        String userId = SPUtils.getPrefString(activity, "USER_ID", "");
        if (!userId.equals("")) {
            try {
                RequestParams params = new RequestParams(activity);
                params.put("OP", "DelAttention");
                params.put("Member_ID", userId);
                params.put("Member_ID_Friend", memberId);
                OkHttpUtils.post().params(params).url(AppConfig.memberUrl).build().execute(new StatusCallBack() {
                    @Override
                    public void onResponse(Status response) {
                        handleStatus(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        hideImage(videoHolder.videoLoading);
                    }

                    public void handleStatus(Status response) {
                        hideImage(videoHolder.videoLoading);
                        if (response != null && response.getErrorCode().equals("200")) {
                            videoHolder.videoFollowText.setText("关注");
                            videoHolder.videoFollowIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startActivity(new Intent(activity, NewLoginActivity.class));
        }
    }

    /**
     * Live-row counterpart of unfollowVideoItem: the same DelAttention request and login fallback,
     * acting on liveFollowText, liveFollowIcon and liveLoading.
     */
    private void unfollowLiveItem(String memberId, final LiveItemHolder liveHolder) {
        showImage(liveHolder.liveLoading);
        String userId = SPUtils.getPrefString(activity, "USER_ID", "");
        if (!userId.equals("")) {
            try {
                RequestParams params = new RequestParams(activity);
                params.put("OP", "DelAttention");
                params.put("Member_ID", userId);
                params.put("Member_ID_Friend", memberId);
                OkHttpUtils.post().params(params).url(AppConfig.memberUrl).build().execute(new StatusCallBack() {
                    @Override
                    public void onResponse(Status response) {
                        handleStatus(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        hideImage(liveHolder.liveLoading);
                    }

                    public void handleStatus(Status response) {
                        hideImage(liveHolder.liveLoading);
                        if (response != null && response.getErrorCode().equals("200")) {
                            liveHolder.liveFollowText.setText("关注");
                            liveHolder.liveFollowIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startActivity(new Intent(activity, NewLoginActivity.class));
        }
    }

    /**
     * Ad-row counterpart of unfollowVideoItem. An exception while updating the row is printed and
     * ignored.
     */
    private void unfollowAdItem(String memberId, final VideoAdHolder adHolder) {
        showImage(adHolder.adLoading);
        String userId = SPUtils.getPrefString(activity, "USER_ID", "");
        if (!userId.equals("")) {
            RequestParams params = new RequestParams(activity);
            params.put("OP", "DelAttention");
            params.put("Member_ID", userId);
            params.put("Member_ID_Friend", memberId);
            OkHttpUtils.post().params(params).url(AppConfig.memberUrl).build().execute(new StatusCallBack() {
                @Override
                public void onResponse(Status response) {
                    handleStatus(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    hideImage(adHolder.adLoading);
                }

                public void handleStatus(Status response) {
                    hideImage(adHolder.adLoading);
                    try {
                        if (response != null && response.getErrorCode().equals("200")) {
                            adHolder.adFollowText.setText("关注");
                            adHolder.adFollowIcon.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            startActivity(new Intent(activity, NewLoginActivity.class));
        }
    }

    /**
     * Row-level spinner: it makes the view visible and runs R.anim.tip with a linear interpolator,
     * as showLoading does for the overlay.
     */
    public void showImage(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        Animation loadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        imageView.startAnimation(loadingAnimation);
    }

    /**
     * Clears the animation before hiding the view, as hideLoading does.
     */
    public void hideImage(ImageView imageView) {
        imageView.clearAnimation();
        imageView.setVisibility(View.GONE);
    }

    /**
     * Dismisses loadingDialog only when it exists.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Adapter over currentData for mainList with layout "57". Every method reads currentData when
     * it is called, so callers replace or extend currentData and then set or notify this adapter.
     * Rows use six view types chosen per item by getItemViewType. getView binds each type's holder
     * and wires its click handlers.
     */
    class ArticleAdapter extends BaseAdapter {


        /**
         * Must cover every value getItemViewType returns, which is 0 to 5. ListView keeps a
         * separate recycle pool per type, so a convertView always matches its type's holder.
         */
        @Override
        public int getViewTypeCount() {
            return 6;
        }

        /**
         * Picks a row layout from the item's pictures. PicUrl has "null|" removed and is split on
         * "|". With listStyle "2", Int_type "2" gives 4 (player row) and anything else gives 5 (ad
         * row). Otherwise no pictures give 0 and Bit_show_pic "True" gives 1. One picture with
         * "False" gives 3, and 3 or 4 pictures give 2; all else gives 1. Example: "a|b|c" with
         * "False" gives 2, and "a|b" with "False" gives 1.
         */
        @Override
        public int getItemViewType(int position) {

            int type = 0;
            String strUrls = currentData.getData().get(position).getPicUrl().replace("null|", "");
            String[] totalUrls = strUrls.split("\\|");
            if (listStyle.equals("2")) {
                if (currentData.getData().get(position).getInt_type().equals("2")) {
                    type = 4;
                } else {
                    type = 5;
                }
            } else {
                if (strUrls.equals("")) {
                    type = 0;
                } else if (totalUrls.length > 0 && currentData.getData().get(position).getBit_show_pic().equals("True")) {
                    type = 1;
                } else if (totalUrls.length == 1) {
                    if (currentData.getData().get(position).getBit_show_pic().equals("False")) {
                        type = 3;
                    } else
                        type = 1;

                } else if (totalUrls.length == 3)
                    type = 2;
                else if (totalUrls.length == 4)
                    type = 2;
                else
                    type = 1;
            }

            return type;
        }


        /**
         * Returns 0 before any reply. While tvItems holds only Int_type "9" items (after a TV-grid
         * reply) the count is forced to 1. refreshArticles and loadChannelArticles clear tvItems
         * before showing mainList, so the real size comes back.
         */
        @Override
        public int getCount() {
            if (currentData == null)
                return 0;
            int result = currentData.getData().size();
            if (tvItems.size() > 0 && tvItems.get(0).getInt_type().equals("9")) {
                if (isAllVideoList(tvItems)) {
                    result = 1;
                }
            }
            return result;
        }

        @Override
        public Object getItem(int position) {
            return currentData.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * @param totalSeconds
         * @return 03:24 00:40 01:06:49 01:26:05
         */
        public String formatDuration(int totalSeconds) {
            // Turns seconds into MM:SS below one hour and HH:MM:SS from one hour up, padding each
            // part to two digits. Example: 3725 gives 1 hour, (3725-3600)/60 = 2 minutes and
            // 3725-3600-120 = 5 seconds, so "01:02:05". 7 gives "00:07".
            String result;
            if (totalSeconds < 10) {
                result = "00:" + "0" + totalSeconds;
            } else if (totalSeconds < 60) {
                result = "00:" + totalSeconds;
            } else if (totalSeconds < 3600) {
                // temp holds whole minutes and subMinute the seconds left over. Example: 605 gives
                // 10 and 5, so "10:05".
                int temp = totalSeconds / 60;
                int subMinute = totalSeconds - temp * 60;
                if (temp < 10) {
                    if (subMinute < 10)
                        result = "0" + temp + ":" + "0" + subMinute;
                    else
                        result = "0" + temp + ":" + subMinute;
                } else {///temp>=10

                    if (subMinute < 10)
                        result = temp + ":" + "0" + subMinute;
                    else
                        result = temp + ":" + subMinute;
                }


            } else {
                // temp holds hours, remain the minutes and remain2 the seconds left over. Example:
                // 36005 gives 10, 0 and 5, so "10:00:05".
                int temp = totalSeconds / 3600;
                int remain = (totalSeconds - temp * 3600) / 60;
                int remain2 = totalSeconds - temp * 3600 - remain * 60;
                if (temp < 10) {
                    if (remain < 10) {
                        if (remain2 < 10)
                            result = "0" + temp + ":" + "0" + remain + ":" + "0" + remain2;
                        else
                            result = "0" + temp + ":" + "0" + remain + ":" + remain2;
                    } else {
                        if (remain2 < 10)
                            result = "0" + temp + ":" + remain + ":" + "0" + remain2;
                        else
                            result = "0" + temp + ":" + remain + ":" + remain2;
                    }

                } else {///temp>=10
                    if (remain < 10) {
                        if (remain2 < 10)
                            result = temp + ":" + "0" + remain + ":" + "0" + remain2;
                        else
                            result = temp + ":" + "0" + remain + ":" + remain2;
                    } else {
                        if (remain2 < 10)
                            result = temp + ":" + remain + ":" + "0" + remain2;
                        else
                            result = temp + ":" + remain + ":" + remain2;
                    }
                }

            }

            return result;
        }

        /**
         * Binds one row. The view type decides whether a holder is created for a new view or read
         * from the tag of a recycled one; the matching case then fills it from currentData at
         * position and attaches click handlers. The handlers read currentData when tapped, not
         * when bound.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextItemHolder textHolder = null;
            SingleImageVideoHolder singleImageVideoHolder = null;
            TripleImageHolder tripleImageHolder = null;
            SingleImageTimeHolder singleImageTimeHolder = null;
            VideoAdHolder videoAdHolder = null;
            LiveItemHolder liveHolder = null;
            currentVideoHolder = null;
            final int type = getItemViewType(position);
            // New view: inflate the layout for this type, look up its children once and store the
            // holder as the tag.
            if (convertView == null) {
                switch (type) {
                    case 0://文章格式

                        textHolder = new TextItemHolder();
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_pt, null);
                        textHolder.titleView = (TextView) convertView.findViewById(R.id.tv_name);//标题
                        textHolder.authorView = (TextView) convertView.findViewById(R.id.tv_a);//作者
                        textHolder.hitsView = (TextView) convertView.findViewById(R.id.tv_b);//点击量
                        textHolder.dateView = (TextView) convertView.findViewById(R.id.tv_c);//日期
                        textHolder.typeLabel = (TextView) convertView.findViewById(R.id.tv_int_type);//格式标签
                        textHolder.tempView = convertView.findViewById(R.id.view_temp);//线
                        convertView.setTag(textHolder);
                        // Applies the autolayout library's size adaptation to the inflated row;
                        // the player and ad rows skip this call.
                        com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
                        break;
                    case 1:
                        singleImageVideoHolder = new SingleImageVideoHolder();
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_pt1, null);
                        singleImageVideoHolder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                        singleImageVideoHolder.coverImage = (ImageView) convertView.findViewById(R.id.iv_bg);
                        singleImageVideoHolder.authorView = (TextView) convertView.findViewById(R.id.tv_a);
                        singleImageVideoHolder.hitsView = (TextView) convertView.findViewById(R.id.tv_b);
                        singleImageVideoHolder.dateView = (TextView) convertView.findViewById(R.id.tv_c);
                        singleImageVideoHolder.durationView = (TextView) convertView.findViewById(R.id.tv_video_time);
                        singleImageVideoHolder.typeLabel = (TextView) convertView.findViewById(R.id.tv_int_type);
                        singleImageVideoHolder.tempView = convertView.findViewById(R.id.view_temp);
                        convertView.setTag(singleImageVideoHolder);
                        com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
                        break;
                    case 2:
                        tripleImageHolder = new TripleImageHolder();
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_pt3, null);
                        tripleImageHolder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                        tripleImageHolder.image1 = (ImageView) convertView.findViewById(R.id.iv_bg1);
                        tripleImageHolder.image2 = (ImageView) convertView.findViewById(R.id.iv_bg2);
                        tripleImageHolder.image3 = (ImageView) convertView.findViewById(R.id.iv_bg3);
                        tripleImageHolder.authorView = (TextView) convertView.findViewById(R.id.tv_a);
                        tripleImageHolder.hitsView = (TextView) convertView.findViewById(R.id.tv_b);
                        tripleImageHolder.dateView = (TextView) convertView.findViewById(R.id.tv_c);
                        tripleImageHolder.typeLabel = (TextView) convertView.findViewById(R.id.tv_int_type);
                        tripleImageHolder.tempView = convertView.findViewById(R.id.view_temp);
                        convertView.setTag(tripleImageHolder);
                        com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
                        break;
                    case 3:
                        singleImageTimeHolder = new SingleImageTimeHolder();
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_pt11, null);
                        singleImageTimeHolder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                        singleImageTimeHolder.coverImage = (ImageView) convertView.findViewById(R.id.iv_bg);
                        singleImageTimeHolder.authorView = (TextView) convertView.findViewById(R.id.tv_a);
                        singleImageTimeHolder.hitsView = (TextView) convertView.findViewById(R.id.tv_b);
                        singleImageTimeHolder.dateView = (TextView) convertView.findViewById(R.id.tv_c);
                        singleImageTimeHolder.durationView = (TextView) convertView.findViewById(R.id.tv_video_time);
                        singleImageTimeHolder.typeLabel = (TextView) convertView.findViewById(R.id.tv_int_type);
                        singleImageTimeHolder.tempView = convertView.findViewById(R.id.view_temp);
                        convertView.setTag(singleImageTimeHolder);
                        com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
                        break;
                    case 4:
                        currentVideoHolder = new VideoItemHolder();
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_video_list, null);
                        currentVideoHolder.videoUserLayout = (LinearLayout) convertView.findViewById(R.id.ll_user);
                        currentVideoHolder.videoPlayer = (JCVideoPlayer) convertView.findViewById(R.id.video_player);
                        // Hides the player's back button inside list rows.
                        currentVideoHolder.videoPlayer.ivBack.setVisibility(View.GONE);//视频返回按钮不可见
                        currentVideoHolder.videoTitleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
                        currentVideoHolder.videoTitle = (TextView) convertView.findViewById(R.id.tv_title);
                        currentVideoHolder.videoWatchCount = (TextView) convertView.findViewById(R.id.tv_watch_count);
                        currentVideoHolder.videoDurationLayout = (LinearLayout) convertView.findViewById(R.id.ll_duration);
                        currentVideoHolder.videoDuration = (TextView) convertView.findViewById(R.id.tv_duration);
                        currentVideoHolder.videoAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                        currentVideoHolder.videoAuthor = (TextView) convertView.findViewById(R.id.tv_author);
                        currentVideoHolder.videoFollowText = (TextView) convertView.findViewById(R.id.tv_video_follow);
                        currentVideoHolder.videoCommentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
                        currentVideoHolder.videoShareButton = (ImageView) convertView.findViewById(R.id.iv_video_share);
                        currentVideoHolder.videoFollowLayout = (LinearLayout) convertView.findViewById(R.id.ll_icon_follow);
                        currentVideoHolder.videoFollowIcon = (ImageView) convertView.findViewById(R.id.iv_icon_follow);
                        currentVideoHolder.videoCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_count);
                        currentVideoHolder.videoLoading = (ImageView) convertView.findViewById(R.id.iv_loading);
                        convertView.setTag(currentVideoHolder);
                        break;
                    case 5:
                        videoAdHolder = new VideoAdHolder();
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_video_ad, null);
                        videoAdHolder.adRoot = (FrameLayout) convertView.findViewById(R.id.fl_main);
                        videoAdHolder.adCover = (ImageView) convertView.findViewById(R.id.iv_ad_cover);
                        videoAdHolder.adTitleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
                        videoAdHolder.adTitle = (TextView) convertView.findViewById(R.id.tv_title);
                        videoAdHolder.adUserLayout = (LinearLayout) convertView.findViewById(R.id.ll_user);
                        videoAdHolder.adAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                        videoAdHolder.adAuthor = (TextView) convertView.findViewById(R.id.tv_author);
                        videoAdHolder.adFollowLayout = (LinearLayout) convertView.findViewById(R.id.ll_icon_follow);
                        videoAdHolder.adFollowIcon = (ImageView) convertView.findViewById(R.id.iv_icon_follow);
                        videoAdHolder.adFollowText = (TextView) convertView.findViewById(R.id.tv_video_follow);
                        videoAdHolder.adCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_count);
                        videoAdHolder.adCommentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
                        videoAdHolder.adShareButton = (ImageView) convertView.findViewById(R.id.iv_video_share);
                        videoAdHolder.adLoading = (ImageView) convertView.findViewById(R.id.iv_loading);
                        convertView.setTag(videoAdHolder);
                        break;
                    case 10:
                        liveHolder = new LiveItemHolder();
                        convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_live, null);
                        liveHolder.liveRoot = (RelativeLayout) convertView.findViewById(R.id.rl_live_main);
                        liveHolder.liveCover = (ImageView) convertView.findViewById(R.id.iv_live_cover);
                        liveHolder.liveTitle = (TextView) convertView.findViewById(R.id.tv_live_title);
                        liveHolder.liveStatusLabel = (TextView) convertView.findViewById(R.id.tv_live_icon);
                        liveHolder.liveViewerCount = (TextView) convertView.findViewById(R.id.tv_live_per_num);
                        liveHolder.liveAvatar = (ImageView) convertView.findViewById(R.id.iv_live_avatar);
                        liveHolder.liveAuthor = (TextView) convertView.findViewById(R.id.tv_live_author);
                        liveHolder.liveFollowLayout = (LinearLayout) convertView.findViewById(R.id.ll_live_follow);
                        liveHolder.liveFollowIcon = (ImageView) convertView.findViewById(R.id.iv_live_icon_follow);
                        liveHolder.liveShareButton = (ImageView) convertView.findViewById(R.id.iv_live_share);
                        liveHolder.liveFollowText = (TextView) convertView.findViewById(R.id.tv_live_follow);
                        liveHolder.liveLoading = (ImageView) convertView.findViewById(R.id.iv_loading);
                        convertView.setTag(liveHolder);
                        break;
                }
            } else {//否则 convertView=转化后的视图
                // Recycled view. ListView passes back only a convertView of the same view type, so
                // the tag holds this type's holder.
                switch (type) {
                    case 0:
                        textHolder = (TextItemHolder) convertView.getTag();
                        break;
                    case 1:
                        singleImageVideoHolder = (SingleImageVideoHolder) convertView.getTag();
                        break;
                    case 2:
                        tripleImageHolder = (TripleImageHolder) convertView.getTag();
                        break;
                    case 3:
                        singleImageTimeHolder = (SingleImageTimeHolder) convertView.getTag();
                        break;
                    case 4:
                        currentVideoHolder = (VideoItemHolder) convertView.getTag();
                        break;
                    case 5:
                        videoAdHolder = (VideoAdHolder) convertView.getTag();
                        break;
                    case 10:
                        liveHolder = (LiveItemHolder) convertView.getTag();
                        break;
                }
            }

            //列表数据展示
            switch (type) {
                case 0: //文章
                    textHolder.titleView.setText(currentData.getData().get(position).getTitle());//标题赋值
                    textHolder.authorView.setText(currentData.getData().get(position).getName()); //作者名称
                    if (position == currentData.getData().size() - 1) {
                        textHolder.tempView.setVisibility(View.GONE);
                    } else {
                        textHolder.tempView.setVisibility(View.GONE);
                    }
                    // Hit count followed by the liulan string.
                    String hits = currentData.getData().get(position).getInt_hist();
                    textHolder.hitsView.setText(hits + getString(R.string.liulan));
                    textHolder.dateView.setText(TimeFormatUtils.getDate(activity, currentData.getData().get(position).getPubDate()));//发布时间
                    // Shown again on every bind because the ad branch below hides it, and a
                    // recycled row may come from an ad.
                    textHolder.dateView.setVisibility(View.VISIBLE);
                    // Label by Int_type: "3" advertisement (date hidden), "5" huodong, "6"
                    // toupiao, "7" tuji, "8" zhaopin, and "10" zhibo or huifang by IsLive. Each
                    // label has its own color and shape, and any other type hides the label.
                    String intType = currentData.getData().get(position).getInt_type();
                    if (intType.equals("3")) {
                        textHolder.typeLabel.setText(R.string.advertisement);

                        textHolder.typeLabel.setVisibility(View.VISIBLE);
                        textHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_advertise));
                        textHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_advertise));
                        textHolder.authorView.setText(currentData.getData().get(position).getName());
                        textHolder.dateView.setVisibility(View.GONE);
                    } else if (intType.equals("5")) {
                        textHolder.typeLabel.setVisibility(View.VISIBLE);
                        textHolder.typeLabel.setText(R.string.huodong);
                        textHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_active));
                        textHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_active));
                    } else if (intType.equals("6")) {
                        textHolder.typeLabel.setText(R.string.toupiao);
                        textHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_vote));
                        textHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_vote));
                        textHolder.typeLabel.setVisibility(View.VISIBLE);
                    } else if (intType.equals("7")) {
                        textHolder.typeLabel.setText(R.string.tuji);
                        textHolder.typeLabel.setVisibility(View.VISIBLE);
                        textHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_pics));
                        textHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_pics));
                    } else if (intType.equals("8")) {
                        textHolder.typeLabel.setText(R.string.zhaopin);
                        textHolder.typeLabel.setVisibility(View.VISIBLE);
                        textHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_recruit));
                        textHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_recruit));
                    } else if (intType.equals("10")) {
                        if (currentData.getData().get(position).getIsLive().equals("1")) {//1直播中 0回放中
                            textHolder.typeLabel.setText(R.string.zhibo);
                        } else {
                            textHolder.typeLabel.setText(R.string.huifang);
                        }
                        textHolder.typeLabel.setVisibility(View.VISIBLE);
                        textHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_live));
                        textHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_live));
                    } else {
                        textHolder.typeLabel.setVisibility(View.GONE);
                    }

                    break;
                case 1: //单图gif小视频
                    // The cover is the first picture with everything from its first "&" dropped,
                    // requested again at 1100x550.
                    String imgSourceStr = currentData.getData().get(position).getPicUrl().replace("null|", "");

                    String[] imgSources1 = imgSourceStr.split("\\|");
                    singleImageVideoHolder.titleView.setText(currentData.getData().get(position).getTitle());//标题
                    String coverImgURL1 = imgSources1[0].split("&")[0] + "&width=1100&height=550";
                    //加载封面图片
                    GlideUtils.loadPic(activity, coverImgURL1, singleImageVideoHolder.coverImage);
                    singleImageVideoHolder.authorView.setText(currentData.getData().get(position).getName());//作者名称
                    if (position == currentData.getData().size() - 1) {
                        singleImageVideoHolder.tempView.setVisibility(View.GONE);
                    } else {
                        singleImageVideoHolder.tempView.setVisibility(View.GONE);
                    }
                    hits = currentData.getData().get(position).getInt_hist();
                    singleImageVideoHolder.hitsView.setText(hits + getString(R.string.liulan));
                    singleImageVideoHolder.dateView.setText(TimeFormatUtils.getDate(activity, currentData.getData().get(position).getPubDate()));
                    singleImageVideoHolder.dateView.setVisibility(View.VISIBLE);
                    intType = currentData.getData().get(position).getInt_type();
                    // Type "2" shows the first "|" field of OtherParameter as the duration.
                    // Splitting always yields at least one element, so others[0] exists even for
                    // an empty value.
                    if (intType.equals("2")) {
                        singleImageVideoHolder.durationView.setVisibility(View.VISIBLE);
                        singleImageVideoHolder.typeLabel.setVisibility(View.GONE);
                        String[] others = currentData.getData().get(position).getOtherParameter().split("\\|", -1);
                        singleImageVideoHolder.durationView.setText("▷" + others[0]);
                    } else if (intType.equals("3")) {
                        singleImageVideoHolder.typeLabel.setText(R.string.advertisement);
                        singleImageVideoHolder.typeLabel.setVisibility(View.VISIBLE);
                        singleImageVideoHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_advertise));
                        singleImageVideoHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_advertise));
                        singleImageVideoHolder.authorView.setText(currentData.getData().get(position).getName());
                        singleImageVideoHolder.dateView.setVisibility(View.GONE);
                    } else if (intType.equals("5")) {
                        singleImageVideoHolder.typeLabel.setText(R.string.huodong);
                        singleImageVideoHolder.typeLabel.setVisibility(View.VISIBLE);
                        singleImageVideoHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_active));
                        singleImageVideoHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_active));

                    } else if (intType.equals("6")) {
                        singleImageVideoHolder.typeLabel.setText(R.string.toupiao);
                        singleImageVideoHolder.typeLabel.setVisibility(View.VISIBLE);
                        singleImageVideoHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_vote));
                        singleImageVideoHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_vote));

                    } else if (intType.equals("7")) {
                        singleImageVideoHolder.typeLabel.setText(R.string.tuji);
                        singleImageVideoHolder.typeLabel.setVisibility(View.VISIBLE);
                        singleImageVideoHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_pics));
                        singleImageVideoHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_pics));
                    } else if (intType.equals("8")) {
                        singleImageVideoHolder.typeLabel.setText(R.string.zhaopin);
                        singleImageVideoHolder.typeLabel.setVisibility(View.VISIBLE);
                        singleImageVideoHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_recruit));
                        singleImageVideoHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_recruit));

                    } else if (intType.equals("10")) {
                        if (currentData.getData().get(position).getIsLive().equals("1")) {//1直播中 0回放中
                            singleImageVideoHolder.typeLabel.setText(R.string.zhibo);
                        } else {
                            singleImageVideoHolder.typeLabel.setText(R.string.huifang);
                        }

                        singleImageVideoHolder.typeLabel.setVisibility(View.VISIBLE);
                        singleImageVideoHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_live));
                        singleImageVideoHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_live));
                    } else {
                        // Any other type hides both the duration and the label.
                        singleImageVideoHolder.durationView.setVisibility(View.GONE);
                        singleImageVideoHolder.typeLabel.setVisibility(View.GONE);
                    }
                    break;
                case 2://三张图片
                    // getItemViewType picks this type only for 3 or 4 pictures, so indexes 0 to 2
                    // exist. Each image is requested at 550x360.
                    String picSourceStr = currentData.getData().get(position).getPicUrl().replace("null|", "");

                    String[] picSources = picSourceStr.split("\\|");
                    tripleImageHolder.titleView.setText(currentData.getData().get(position).getTitle());
                    tripleImageHolder.authorView.setText(currentData.getData().get(position).getName());
                    if (position == currentData.getData().size() - 1) {
                        tripleImageHolder.tempView.setVisibility(View.GONE);
                    } else {
                        tripleImageHolder.tempView.setVisibility(View.GONE);
                    }
                    hits = currentData.getData().get(position).getInt_hist();
                    tripleImageHolder.hitsView.setText(hits + getString(R.string.liulan));
                    tripleImageHolder.dateView.setText(TimeFormatUtils.getDate(activity, currentData.getData().get(position).getPubDate()));
                    tripleImageHolder.dateView.setVisibility(View.VISIBLE);
                    if (picSources.length >= 3) {
                        String image1 = picSources[0].split("&")[0] + "&width=550&height=360";
                        String image2 = picSources[1].split("&")[0] + "&width=550&height=360";
                        String image3 = picSources[2].split("&")[0] + "&width=550&height=360";
                        GlideUtils.loadPic(activity, image1, tripleImageHolder.image1);
                        GlideUtils.loadPic(activity, image2, tripleImageHolder.image2);
                        GlideUtils.loadPic(activity, image3, tripleImageHolder.image3);
                    }
                    String image1 = picSources[0].split("&")[0] + "&width=550&height=360";
                    String image2 = picSources[1].split("&")[0] + "&width=550&height=360";
                    GlideUtils.loadPic(activity, image1, tripleImageHolder.image1);
                    GlideUtils.loadPic(activity, image2, tripleImageHolder.image2);
                    intType = currentData.getData().get(position).getInt_type();
                    if (intType.equals("3")) {
                        tripleImageHolder.typeLabel.setText(R.string.advertisement);
                        tripleImageHolder.typeLabel.setVisibility(View.VISIBLE);
                        tripleImageHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_advertise));
                        tripleImageHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_advertise));
                        tripleImageHolder.authorView.setText(currentData.getData().get(position).getName());
                        tripleImageHolder.dateView.setVisibility(View.GONE);
                    } else if (intType.equals("5")) {
                        tripleImageHolder.typeLabel.setText(R.string.huodong);
                        tripleImageHolder.typeLabel.setVisibility(View.VISIBLE);
                        tripleImageHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_active));
                        tripleImageHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_active));

                    } else if (intType.equals("6")) {
                        tripleImageHolder.typeLabel.setText(R.string.toupiao);
                        tripleImageHolder.typeLabel.setVisibility(View.VISIBLE);
                        tripleImageHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_vote));
                        tripleImageHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_vote));

                    } else if (intType.equals("7")) {
                        tripleImageHolder.typeLabel.setText(R.string.tuji);
                        tripleImageHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_pics));
                        tripleImageHolder.typeLabel.setVisibility(View.VISIBLE);
                        tripleImageHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_pics));

                    } else if (intType.equals("8")) {
                        tripleImageHolder.typeLabel.setText(R.string.zhaopin);
                        tripleImageHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_recruit));
                        tripleImageHolder.typeLabel.setVisibility(View.VISIBLE);
                        tripleImageHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_recruit));

                    } else if (intType.equals("10")) {
                        if (currentData.getData().get(position).getIsLive().equals("1")) {//1直播中 0回放中
                            tripleImageHolder.typeLabel.setText(R.string.zhibo);
                        } else {
                            tripleImageHolder.typeLabel.setText(R.string.huifang);
                        }
                        tripleImageHolder.typeLabel.setVisibility(View.VISIBLE);
                        tripleImageHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_live));
                        tripleImageHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_live));

                    } else {
                        tripleImageHolder.typeLabel.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    // Single-picture row with the cover at 530x320 via firstImageUrl. The duration
                    // is shown for Int_type "2" (first OtherParameter field) and "10" (the whole
                    // OtherParameter as seconds).
                    imgSourceStr = currentData.getData().get(position).getPicUrl().replace("null|", "");
                    singleImageTimeHolder.titleView.setText(currentData.getData().get(position).getTitle());
                    coverImgURL1 = firstImageUrl(imgSourceStr) + "&width=530&height=320";
                    GlideUtils.loadPic(activity, coverImgURL1, singleImageTimeHolder.coverImage);
                    singleImageTimeHolder.authorView.setText(currentData.getData().get(position).getName());
                    if (position == currentData.getData().size() - 1) {
                        singleImageTimeHolder.tempView.setVisibility(View.GONE);
                    } else {
                        singleImageTimeHolder.tempView.setVisibility(View.GONE);
                    }
                    hits = currentData.getData().get(position).getInt_hist();

                    singleImageTimeHolder.hitsView.setText(hits + getString(R.string.liulan));
                    singleImageTimeHolder.dateView.setText(TimeFormatUtils.getDate(activity, currentData.getData().get(position).getPubDate()));
                    singleImageTimeHolder.dateView.setVisibility(View.VISIBLE);
                    String[] others = currentData.getData().get(position).getOtherParameter().split("\\|", -1);

                    singleImageTimeHolder.durationView.setText("▷ " + others[0]);
                    Log.e("type类型", "11........" + others[0]);
                    intType = currentData.getData().get(position).getInt_type();
                    // Hidden before the type checks, so a recycled row does not keep an earlier
                    // duration visible.
                    singleImageTimeHolder.durationView.setVisibility(View.GONE);
                    if (intType.equals("2")) {
                        singleImageTimeHolder.durationView.setVisibility(View.VISIBLE);
                        singleImageTimeHolder.typeLabel.setVisibility(View.GONE);

                    } else if (intType.equals("1")) {
                        singleImageTimeHolder.typeLabel.setVisibility(View.GONE);

                    } else if (intType.equals("3")) {
                        singleImageTimeHolder.typeLabel.setText(R.string.advertisement);
                        singleImageTimeHolder.typeLabel.setVisibility(View.VISIBLE);
                        singleImageTimeHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_advertise));
                        singleImageTimeHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_advertise));
                        singleImageTimeHolder.authorView.setText(currentData.getData().get(position).getName());
                        singleImageTimeHolder.dateView.setVisibility(View.GONE);
                    } else if (intType.equals("5")) {
                        singleImageTimeHolder.typeLabel.setText(R.string.huodong);
                        singleImageTimeHolder.typeLabel.setVisibility(View.VISIBLE);
                        singleImageTimeHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_active));
                        singleImageTimeHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_active));

                    } else if (intType.equals("6")) {
                        singleImageTimeHolder.typeLabel.setText(R.string.toupiao);
                        singleImageTimeHolder.typeLabel.setVisibility(View.VISIBLE);
                        singleImageTimeHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_vote));
                        singleImageTimeHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_vote));

                    } else if (intType.equals("7")) {
                        singleImageTimeHolder.typeLabel.setText(R.string.tuji);
                        singleImageTimeHolder.typeLabel.setVisibility(View.VISIBLE);
                        singleImageTimeHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_pics));
                        singleImageTimeHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_pics));

                    } else if (intType.equals("8")) {
                        singleImageTimeHolder.typeLabel.setText(R.string.zhaopin);
                        singleImageTimeHolder.typeLabel.setVisibility(View.VISIBLE);
                        singleImageTimeHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_recruit));
                        singleImageTimeHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_recruit));

                    } else if (intType.equals("10")) {
                        if (currentData.getData().get(position).getIsLive().equals("1")) {//1直播中 0回放中
                            singleImageTimeHolder.typeLabel.setText(R.string.zhibo);
                        } else {
                            singleImageTimeHolder.typeLabel.setText(R.string.huifang);
                        }
                        // An empty OtherParameter counts as 0 seconds; otherwise it is parsed as
                        // an integer. Example: "125" gives "▷ 02:05".
                        long totalSeconds = 0;
                        if (!currentData.getData().get(position).getOtherParameter().equals(""))
                            totalSeconds = Integer.valueOf(currentData.getData().get(position).getOtherParameter());//音频/时长

                        singleImageTimeHolder.durationView.setText("▷ " + formatDuration((int) totalSeconds));
                        singleImageTimeHolder.typeLabel.setVisibility(View.VISIBLE);
                        singleImageTimeHolder.durationView.setVisibility(View.VISIBLE);
                        singleImageTimeHolder.typeLabel.setTextColor(activity.getResources().getColor(R.color.label_color_live));
                        singleImageTimeHolder.typeLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_lable_live));
                    } else {
                        singleImageTimeHolder.typeLabel.setVisibility(View.GONE);
                    }


                    break;
                // Player row: title, duration text, author, Int_hist as the count and the avatar,
                // then the player is set up with an encoded video URL and the cover at 640x320.
                case 4://音视频
                    currentVideoHolder.videoTitle.setText(currentData.getData().get(position).getTitle());//标题
                    // The first "|" field of OtherParameter is shown as it is, without
                    // formatDuration.
                    others = currentData.getData().get(position).getOtherParameter().split("\\|", -1);
                    String duration3 = others[0];
                    currentVideoHolder.videoDuration.setText(duration3);
                    currentVideoHolder.videoAuthor.setText(currentData.getData().get(position).getName());
                    currentVideoHolder.videoCommentCount.setText(currentData.getData().get(position).getInt_hist());
                    //作者头像展示
                    Log.e("头像", currentData.getData().get(position).getHeadimgurl() + "");

                    GlideUtils.loadHead(activity, currentData.getData().get(position).getHeadimgurl(), currentVideoHolder.videoAvatar);
                    //视频链接
                    String videoUrl = currentData.getData().get(position).getVodUrl();
                    //封面
                    String picUrl = currentData.getData().get(position).getPicUrl().replace("null|", "");
                    String coverImgURL3 = firstImageUrl(picUrl) + "&width=640&height=320";
                    Log.e("封面video", "--->" + currentData.getData().get(position).getPicUrl().replace("null|", ""));
                    Log.e("封面video", "--->" + coverImgURL3);


                    String title = currentData.getData().get(position).getTitle();
                    String objectId = currentData.getData().get(position).getID();
                    Log.e("TAGresponse", videoUrl);
                    //首先分离字符串
                    String videoTitle = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.lastIndexOf("."));
                    //进行url转换
                    String encodeTitle = URLEncoder.encode(videoTitle);
                    // Only the file name between the last "/" and the last "." is URL-encoded and
                    // swapped into the URL, so path and extension stay as they were. Example: a
                    // file named "my clip.mp4" becomes "my+clip.mp4", because URLEncoder turns
                    // spaces into "+".
                    String encodeUrl = videoUrl.replace(videoTitle, encodeTitle);


                    // setUp also receives the duration and title layouts and the article ID.
                    currentVideoHolder.videoPlayer.setUp(encodeUrl, coverImgURL3, title, currentVideoHolder.videoDurationLayout,
                            currentVideoHolder.videoTitleLayout, objectId);
                    // The author area opens the member's PersonalDetailsActivity, or the login
                    // screen when no USER_ID is stored.
                    currentVideoHolder.videoUserLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                                Intent intent = new Intent(activity, NewLoginActivity.class);
                                startActivity(intent);
                            } else {
                                //跳转个人详情
                                Intent intent = new Intent(activity, PersonalDetailsActivity.class);
                                intent.putExtra("memberid", currentData.getData().get(position).getMember_ID());
                                startActivity(intent);
                            }
                        }
                    });
                    //隐藏底部进度条
                    currentVideoHolder.videoPlayer.pbBottom.setVisibility(View.GONE);
                    // A final copy lets the anonymous handlers reach this row's holder after the
                    // field is reset on the next bind.
                    final VideoItemHolder finalVideoHolder = currentVideoHolder;
                    currentVideoHolder.videoFollowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //判断是否已经关注否则跳转到登陆界面
                            Log.e("跳转", "--->tvVideoFollow");
                            // Follow state is read from the label. When "+" plus the label equals
                            // R.string.jiaguanzhu, a tap follows (login required); otherwise a tap
                            // unfollows.
                            if (activity.getResources().getText(R.string.jiaguanzhu).equals("+" + finalVideoHolder.videoFollowText.getText().toString())) {
                                if (!SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                                    try {
                                        followVideoItem(currentData.getData().get(position).getMember_ID(), finalVideoHolder);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Intent intent = new Intent(activity, NewLoginActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                unfollowVideoItem(currentData.getData().get(position).getMember_ID(), finalVideoHolder);
                            }

                        }
                    });
                    // The comment area opens the article in ContentActivity.
                    currentVideoHolder.videoCommentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//跳转文章详情
                            Log.e("跳转", "--->tvCommentCount");
                            startActivity(new Intent(activity, ContentActivity.class).putExtra("id", currentData.getData().get(position).getID()));
                        }
                    });
                    currentVideoHolder.videoShareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the share payload: the Shareurl link, a thumbnail from the
                            // first picture, and the item title as title and description. It then
                            // opens the share board with seven platforms and three custom buttons.
                            try {
                                UMImage image = new UMImage(activity, currentData.getData().get(position).getPicUrl().replace("null|", "").split("\\|")[0]);//分享图片
                                UMWeb web = new UMWeb(currentData.getData().get(position).getShareurl());//分享地址
                                web.setThumb(image);  //缩略图
                                shareTitle = currentData.getData().get(position).getTitle();
                                web.setTitle(shareTitle);//标题
                                web.setDescription(shareTitle);//描述

                                new ShareAction(activity).withMedia(web).withText(shareTitle).setDisplayList(SHARE_MEDIA.QQ,
                                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                                        SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL).addButton("umeng_sharebutton_custom", "umeng_sharebutton_custom", "jubao", "jubao")
                                        .addButton("my_fans", "my_fans", "share_fensi", "share_fensi")
                                        .addButton("my_follow", "my_follow", "share_guanzhu", "share_guanzhu")
                                        .setShareboardclickCallback(new ShareBoardlistener() {
                                            @Override
                                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                                // Custom buttons are told apart by mShowWord.
                                                // "umeng_sharebutton_custom" opens NewWebActivity
                                                // with the member ID. "my_fans" and "my_follow" open
                                                // MyFansActivity or MyFollowActivity when logged in
                                                // and BIT_AUTH is neither "" nor "False", otherwise
                                                // they show a toast. Any other entry is a platform
                                                // that is shared to directly.
                                                if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")) {
                                                    Intent intent = new Intent(activity, NewWebActivity.class);

                                                    intent.putExtra("id", currentData.getData().get(position).getMember_ID());
                                                    startActivity(intent);
                                                } else if (snsPlatform.mShowWord.equals("my_fans")) {//分享粉丝
                                                    if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                                                        Intent intent = new Intent(activity, NewLoginActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        if ((SPUtils.getPrefString(activity, "BIT_AUTH", "").equals("")) || (SPUtils.getPrefString(activity, "BIT_AUTH", "").equals("False"))) {
                                                            Toast.makeText(activity, activity.getResources().getString(R.string.sccount_not_share_fans), Toast.LENGTH_SHORT).show();

                                                        } else {
                                                            Intent intent = new Intent(activity, MyFansActivity.class);
                                                            intent.putExtra("from", "art");
                                                            intent.putExtra("id", currentData.getData().get(position).getID());
                                                            intent.putExtra("content_title", currentData.getData().get(position).getTitle());
                                                            intent.putExtra("type", "0");
                                                            startActivity(intent);
                                                        }
                                                    }
                                                } else if (snsPlatform.mShowWord.equals("my_follow")) {//分享关注
                                                    if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                                                        Intent intent = new Intent(activity, NewLoginActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        if ((SPUtils.getPrefString(activity, "BIT_AUTH", "").equals("")) || (SPUtils.getPrefString(activity, "BIT_AUTH", "").equals("False"))) {
                                                            Toast.makeText(activity, activity.getResources().getString(R.string.sccount_not_share_follow), Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Intent intent = new Intent(activity, MyFollowActivity.class);
                                                            intent.putExtra("from", "art");
                                                            intent.putExtra("id", currentData.getData().get(position).getID());
                                                            intent.putExtra("content_title", currentData.getData().get(position).getTitle());
                                                            intent.putExtra("type", "0");
                                                            startActivity(intent);
                                                        }
                                                    }
                                                } else {//点分享回调
                                                    try {
                                                        // The share to the chosen platform is reported
                                                        // through reportArticleShare as soon as it starts;
                                                        // result, error and cancel are ignored.
                                                        new ShareAction(activity).withMedia(web).withText(shareTitle).setPlatform(share_media).setCallback(new UMShareListener() {
                                                            @Override
                                                            public void onStart(SHARE_MEDIA share_media2) {
                                                                reportArticleShare(currentData.getData().get(position).getID());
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
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }).open();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    break;
                // Ad row: title, author, 640x320 cover and avatar. The cover and the comment area
                // open the ad's Url_app in ShopGoodsWebActivity after reporting a hit.
                case 5://视频广告
                    videoAdHolder.adTitle.setText(currentData.getData().get(position).getTitle());
                    String author = currentData.getData().get(position).getName();
                    videoAdHolder.adAuthor.setText(author);

                    String coverImg = currentData.getData().get(position).getPicUrl().replace("null|", "");
                    String coverImgURL2 = firstImageUrl(coverImg) + "&width=640&height=320";
                    Log.e("封面video", "coverImg--->" + currentData.getData().get(position).getPicUrl().replace("null|", ""));
                    Log.e("封面video", "coverImg--->" + coverImgURL2);
                    GlideUtils.loadPic(activity, coverImgURL2, videoAdHolder.adCover);
                    GlideUtils.loadHead(activity, currentData.getData().get(position).getHeadimgurl(), videoAdHolder.adAvatar);
                    videoAdHolder.adUserLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //未登录则跳转到登陆界面
                            if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                                Intent intent = new Intent(activity, NewLoginActivity.class);
                                startActivity(intent);
                            } else {
                                //跳转个人详情
                                Intent intent = new Intent(activity, PersonalDetailsActivity.class);
                                intent.putExtra("memberid", currentData.getData().get(position).getMember_ID());
                                startActivity(intent);
                            }
                        }
                    });
                    final VideoAdHolder finalAdHolder = videoAdHolder;
                    videoAdHolder.adFollowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("跳转", "--->tvVideoFollow");
                            // Same label comparison as the player row, calling followAdItem or
                            // unfollowAdItem.
                            if (activity.getResources().getText(R.string.jiaguanzhu).equals("+" + finalAdHolder.adFollowText.getText().toString())) {
                                if (!SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                                    try {
                                        followAdItem(currentData.getData().get(position).getMember_ID(), finalAdHolder);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Intent intent = new Intent(activity, NewLoginActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                unfollowAdItem(currentData.getData().get(position).getMember_ID(), finalAdHolder);
                            }
                        }
                    });
                    // Counts a hit with reportHitCount before opening Url_app, with an empty
                    // WEB_TITLE.
                    videoAdHolder.adRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//跳转商城
                            final String urlGo = currentData.getData().get(position).getUrl_app();
                            reportHitCount(currentData.getData().get(position).getID());
                            startActivity(new Intent(activity, ShopGoodsWebActivity.class).putExtra("GOODS_SHOP_URL", urlGo + "").putExtra("WEB_TITLE", ""));
                        }
                    });
                    videoAdHolder.adCommentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//跳转商城
                            final String urlGo = currentData.getData().get(position).getUrl_app();
                            Log.e("跳转", "--->" + urlGo);
                            reportHitCount(currentData.getData().get(position).getID());
                            startActivity(new Intent(activity, ShopGoodsWebActivity.class).putExtra("GOODS_SHOP_URL", urlGo + "").putExtra("WEB_TITLE", ""));
                        }
                    });
                    videoAdHolder.adShareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                final UMImage image = new UMImage(activity, currentData.getData().get(position).getPicUrl().replace("null|", "").split("\\|")[0]);//分享图片
                                // Ad shares link to Url_app instead of Shareurl; the rest of the
                                // board works as on the player row.
                                UMWeb web = new UMWeb(currentData.getData().get(position).getUrl_app());//分享地址
                                web.setThumb(image);  //缩略图
                                shareTitle = currentData.getData().get(position).getTitle();
                                web.setTitle(shareTitle);//标题
                                web.setDescription(shareTitle);//描述
                                new ShareAction(activity).withMedia(web).withText(shareTitle).setDisplayList(SHARE_MEDIA.QQ,
                                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                                        SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL).addButton("umeng_sharebutton_custom", "umeng_sharebutton_custom", "jubao", "jubao")
                                        .addButton("my_fans", "my_fans", "share_fensi", "share_fensi")
                                        .addButton("my_follow", "my_follow", "share_guanzhu", "share_guanzhu")

                                        .setShareboardclickCallback(new ShareBoardlistener() {

                                            @Override
                                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                                if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")) {
                                                    Intent intent = new Intent(activity, NewWebActivity.class);

                                                    intent.putExtra("id", currentData.getData().get(position).getMember_ID());


                                                    startActivity(intent);
                                                } else if (snsPlatform.mShowWord.equals("my_fans")) {//分享粉丝
                                                    if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                                                        Intent intent = new Intent(activity, NewLoginActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        if ((SPUtils.getPrefString(activity, "BIT_AUTH", "").equals("")) || (SPUtils.getPrefString(activity, "BIT_AUTH", "").equals("False"))) {
                                                            Toast.makeText(activity, activity.getResources().getString(R.string.sccount_not_share_fans), Toast.LENGTH_SHORT).show();

                                                        } else {
                                                            Intent intent = new Intent(activity, MyFansActivity.class);
                                                            intent.putExtra("from", "art");
                                                            intent.putExtra("id", currentData.getData().get(position).getID());
                                                            intent.putExtra("content_title", currentData.getData().get(position).getTitle());
                                                            intent.putExtra("type", "0");
                                                            startActivity(intent);
                                                        }
                                                    }
                                                } else if (snsPlatform.mShowWord.equals("my_follow")) {//分享关注
                                                    if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                                                        Intent intent = new Intent(activity, NewLoginActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        if ((SPUtils.getPrefString(activity, "BIT_AUTH", "").equals("")) || (SPUtils.getPrefString(activity, "BIT_AUTH", "").equals("False"))) {
                                                            Toast.makeText(activity, activity.getResources().getString(R.string.sccount_not_share_follow), Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Intent intent = new Intent(activity, MyFollowActivity.class);
                                                            intent.putExtra("from", "art");
                                                            intent.putExtra("id", currentData.getData().get(position).getID());
                                                            intent.putExtra("content_title", currentData.getData().get(position).getTitle());
                                                            intent.putExtra("type", "0");
                                                            startActivity(intent);
                                                        }
                                                    }
                                                } else {//点分享回调
                                                    try {
                                                        new ShareAction(activity).withMedia(web).withText(shareTitle).setPlatform(share_media).setCallback(new UMShareListener() {
                                                            @Override
                                                            public void onStart(SHARE_MEDIA share_media2) {
                                                                reportArticleShare(currentData.getData().get(position).getID());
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
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }
                                        }).open();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                // Live row. The whole card opens the article, and the avatar and author name open
                // the member's details. The label shows "LIVE" on the icon_living_shap background
                // when IsLive is "1" and "回看" otherwise. The viewer count comes from Int_hist and
                // the cover is requested at 800x480.
                case 10://直播长图展示
                    liveHolder.liveRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(activity, ContentActivity.class).putExtra("id", currentData.getData().get(position).getID()));

                        }
                    });
                    liveHolder.liveTitle.setText(currentData.getData().get(position).getTitle());//标题
                    liveHolder.liveAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转个人详情
                            Intent intent = new Intent(activity, PersonalDetailsActivity.class);
                            intent.putExtra("memberid", currentData.getData().get(position).getMember_ID());
                            startActivity(intent);
                        }
                    });


                    if (currentData.getData().get(position).getIsLive().equals("1")) {
                        //直播中
                        liveHolder.liveStatusLabel.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.icon_living_shap));
                        liveHolder.liveStatusLabel.setText("LIVE");
                    } else {
                        //回放中
                        liveHolder.liveStatusLabel.setText("回看");
                    }
                    liveHolder.liveViewerCount.setText(currentData.getData().get(position).getInt_hist());//正在观看
                    //封面 +&width=800&height=480
                    String coverImg5 = firstImageUrl(currentData.getData().get(position).getPicUrl().replace("null|", "")) + "&width=800&height=480";
                    Log.e("封面", "-->" + currentData.getData().get(position).getPicUrl().replace("null|", ""));
                    Log.e("封面", "-->" + coverImg5);
                    //加载封面
                    GlideUtils.loadPic(activity, coverImg5, liveHolder.liveCover);
                    //加载头像
                    GlideUtils.loadHead(activity, currentData.getData().get(position).getHeadimgurl(), liveHolder.liveAvatar);
                    liveHolder.liveAuthor.setText(currentData.getData().get(position).getName());//名字
                    liveHolder.liveAuthor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转个人详情
                            Intent intent = new Intent(activity, PersonalDetailsActivity.class);
                            intent.putExtra("memberid", currentData.getData().get(position).getMember_ID());
                            startActivity(intent);
                        }
                    });
                    //设置监听事件 liveFollowText
                    final LiveItemHolder finalLiveHolder = liveHolder;
                    liveHolder.liveFollowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //判断是否已经关注否则跳转到登陆界面
                            if (activity.getResources().getText(R.string.jiaguanzhu).equals("+" + finalLiveHolder.liveFollowText.getText().toString())) {
                                if (!SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                                    try {

                                        followLiveItem(currentData.getData().get(position).getMember_ID(), finalLiveHolder);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Intent intent = new Intent(activity, NewLoginActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                unfollowLiveItem(currentData.getData().get(position).getMember_ID(), finalLiveHolder);
                            }
                        }
                    });
                    liveHolder.liveShareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String picUrl = currentData.getData().get(position).getPicUrl().replace("null|", "");
                                // Shares Shareurl. The thumbnail is attached only when a picture
                                // exists, and the title is the member name.
                                String shareurl = currentData.getData().get(position).getShareurl();
                                UMWeb web = new UMWeb(shareurl);
                                if (!picUrl.equals("")) {
                                    UMImage image = new UMImage(activity, picUrl);//分享图片
                                    web.setThumb(image);  //缩略图
                                }
                                //设置分享内容、标题
                                shareTitle = currentData.getData().get(position).getName();
                                web.setTitle(shareTitle);//标题
                                web.setDescription(shareTitle);//描述

                                new ShareAction(activity).withMedia(web).withText(shareTitle).setDisplayList(SHARE_MEDIA.QQ,
                                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                                        SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL).addButton("umeng_sharebutton_custom", "umeng_sharebutton_custom", "jubao", "jubao")
                                        .addButton("my_fans", "my_fans", "share_fensi", "share_fensi")
                                        .addButton("my_follow", "my_follow", "share_guanzhu", "share_guanzhu")
                                        .setShareboardclickCallback(new ShareBoardlistener() {
                                            @Override
                                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                                if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")) {
                                                    Intent intent = new Intent(activity, NewWebActivity.class);

                                                    intent.putExtra("id", currentData.getData().get(position).getMember_ID());


                                                    startActivity(intent);
                                                } else if (snsPlatform.mShowWord.equals("my_fans")) {//分享粉丝
                                                    if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                                                        Intent intent = new Intent(activity, NewLoginActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        if ((SPUtils.getPrefString(activity, "BIT_AUTH", "").equals("")) || (SPUtils.getPrefString(activity, "BIT_AUTH", "").equals("False"))) {
                                                            Toast.makeText(activity, activity.getResources().getString(R.string.sccount_not_share_fans), Toast.LENGTH_SHORT).show();

                                                        } else {
                                                            Intent intent = new Intent(activity, MyFansActivity.class);
                                                            intent.putExtra("from", "art");
                                                            intent.putExtra("id", currentData.getData().get(position).getID());
                                                            // The fan and follow screens receive the member name
                                                            // followed by a fixed suffix as content_title.
                                                            intent.putExtra("content_title", currentData.getData().get(position).getName() + "正在直播，快来观看吧。");
                                                            intent.putExtra("type", "0");
                                                            startActivity(intent);
                                                        }
                                                    }
                                                } else if (snsPlatform.mShowWord.equals("my_follow")) {//分享关注
                                                    if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                                                        Intent intent = new Intent(activity, NewLoginActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        if ((SPUtils.getPrefString(activity, "BIT_AUTH", "").equals("")) || (SPUtils.getPrefString(activity, "BIT_AUTH", "").equals("False"))) {
                                                            Toast.makeText(activity, activity.getResources().getString(R.string.sccount_not_share_follow), Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Intent intent = new Intent(activity, MyFollowActivity.class);
                                                            intent.putExtra("from", "art");
                                                            intent.putExtra("id", currentData.getData().get(position).getID());
                                                            intent.putExtra("content_title", currentData.getData().get(position).getName() + "正在直播，快来观看吧。");
                                                            intent.putExtra("type", "0");
                                                            startActivity(intent);
                                                        }
                                                    }
                                                } else {//点分享回调
                                                    try {
                                                        new ShareAction(activity).withMedia(web).withText(shareTitle).setPlatform(share_media).setCallback(new UMShareListener() {
                                                            @Override
                                                            public void onStart(SHARE_MEDIA share_media2) {
                                                                reportArticleShare(currentData.getData().get(position).getID());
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
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }).open();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;

            }

            return convertView;
        }
    }


    /**
     * Views of one live row, filled by getView's live case. liveLoading spins during follow and
     * unfollow requests.
     */
    private class LiveItemHolder {
        private ImageView liveCover;
        private TextView liveTitle;
        private TextView liveStatusLabel;
        private TextView liveViewerCount;
        private ImageView liveAvatar;
        private TextView liveAuthor;
        private LinearLayout liveFollowLayout;
        private ImageView liveFollowIcon;
        private ImageView liveShareButton;
        private TextView liveFollowText;
        private ImageView liveLoading;
        private RelativeLayout liveRoot;
    }

    /**
     * Views of one ad row (type 5). adLoading is the spinner shown while a follow request runs.
     */
    class VideoAdHolder {
        private FrameLayout adRoot;
        private ImageView adCover;
        private LinearLayout adTitleLayout;
        private TextView adTitle;
        private LinearLayout adUserLayout;
        private ImageView adAvatar;
        private TextView adAuthor;
        private LinearLayout adFollowLayout;
        private ImageView adFollowIcon;
        private TextView adFollowText;
        private LinearLayout adCommentLayout;
        private TextView adCommentCount;
        private ImageView adShareButton;
        private ImageView adLoading;
    }

    /**
     * Views of one player row (type 4). videoLoading spins during follow and unfollow requests.
     */
    class VideoItemHolder {
        private LinearLayout videoTitleLayout;
        private LinearLayout videoUserLayout;
        private ImageView videoShareButton;
        private LinearLayout videoFollowLayout;
        private LinearLayout videoCommentLayout;
        private ImageView videoFollowIcon;
        private LinearLayout videoDurationLayout;
        private JCVideoPlayer videoPlayer;
        private TextView videoTitle, videoDuration, videoAuthor, videoCommentCount, videoFollowText, videoWatchCount;
        private ImageView videoAvatar;
        private ImageView videoLoading;
    }

    /**
     * Type 1 row: one large cover and an optional duration.
     */
    class SingleImageVideoHolder {
        TextView titleView, authorView, hitsView, dateView, durationView, typeLabel;
        ImageView coverImage;
        View tempView;
    }

    /**
     * Type 2 row: three images.
     */
    class TripleImageHolder {
        TextView titleView, authorView, hitsView, dateView, typeLabel;
        ImageView image1, image2, image3;
        View tempView;
    }

    /**
     * Type 3 row: a single cover with a duration field.
     */
    class SingleImageTimeHolder {
        TextView titleView, authorView, hitsView, dateView, durationView, typeLabel;
        ImageView coverImage;
        View tempView;
    }

    /**
     * Type 0 row: text only.
     */
    class TextItemHolder {
        TextView titleView, authorView, hitsView, dateView, typeLabel;
        View tempView;
    }


    /**
     * Posts Update_int_hist for the article ID when an ad is opened. The reply is only logged, and
     * the navigation does not wait for it.
     */
    private void reportHitCount(String char_article_id) {
        try {
            RequestParams params = new RequestParams(activity);
            //post请求体
            params.put("OP", "Update_int_hist");
            params.put("ID", char_article_id);
            OkHttpUtils.post().params(params).url(AppConfig.articleUrl).build().execute(new StatusCallBack() {
                @Override
                public void onResponse(Status response) {
                    handleStatus(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    Log.e("点击量", "-->error");
                }

                public void handleStatus(Status response) {
                    Log.e("点击量", "-->onres");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the recommended list for the banner with account, user group, language ("zh" when
     * the device country is CN, else "en"), channel and platform fields. A reply with errorCode
     * "200" and at least one item is cached to lbt.out plus the user group, then turned into image
     * URLs and titles. On failure, type "100" falls back to that cache and other types hide the
     * banner.
     */
    private void loadBannerData() {
        Map urlParams = new HashMap<>();
        urlParams.put("OP", "GetArticleRecommendList");

        urlParams.put("Account_ID", AppConfig.accountId);

        urlParams.put("user_Group_ID", AppConfig.userGroupId);
        Locale locale = activity.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        urlParams.put("lang", "" + (country.equals("CN") ? "zh" : "en"));

        urlParams.put("Channel_one", channelId + "");
        urlParams.put("APPType", "android");
        urlParams.put("PlantType", "0");
        if (articleType.equals("-1") && "0".equals("1")) {
            urlParams.put("IsBigPlantCommand", "1");
        }
        OkHttpUtils.post().params(urlParams).url(AppConfig.articleUrl).build().execute(new DateCallBack() {
            @Override
            public void onResponse(ZXDate response) {
                handleData(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                //解析本地数据
                if (articleType.equals("100")) {
                    ZXDate cacheData = readCache("lbt.out" + AppConfig.userGroupId);
                    if (cacheData != null) {
                        bannerUrls = new ArrayList<>();
                        bannerTitles = new ArrayList<>();
                        bannerData = cacheData;
                        Log.e("数据", "setInt2" + bannerData.getData().toString());
                        for (int i = 0; i < cacheData.getData().size(); i++) {
                            // First "|" entry of PicUrl. Items without one are skipped together
                            // with their titles, so bannerUrls and bannerTitles stay aligned.
                            String picone = cacheData.getData().get(i).getPicUrl().split("\\|")[0];
                            if (!picone.equals("")) {
                                String[] images = cacheData.getData().get(i).getPicUrl().split("\\|")[0].split("&");
                                // The query is dropped at the first "&" and replaced by 750x420.
                                bannerUrls.add(images[0] + "&width=750&height=420");
                                bannerTitles.add(cacheData.getData().get(i).getTitle());
                            }
                        }
                        // With no usable picture the banner area is hidden rather than left as an
                        // empty pager.
                        if (bannerTitles.size() > 0) {
                            initBanner();
                        } else {
                            bannerRoot.setVisibility(View.GONE);
                            bannerPager.setVisibility(View.GONE);
                        }
                    }
                } else {
                    bannerRoot.setVisibility(View.GONE);
                    bannerPager.setVisibility(View.GONE);
                }
            }

            public void handleData(ZXDate response) {
                Log.e("TAGresponse", response + "");
                if (response != null && response.getErrorCode().equals("200") && response.getData().size() > 0) {
                    //缓存到本地
                    cacheData(response, "lbt.out" + AppConfig.userGroupId);
                    bannerUrls = new ArrayList<>();
                    bannerTitles = new ArrayList<>();
                    bannerData = response;
                    Log.e("数据", "setInt" + bannerData.getData().toString());
                    for (int i = 0; i < response.getData().size(); i++) {
                        String picone1 = response.getData().get(i).getPicUrl().split("\\|")[0];
                        if (!picone1.equals("")) {
                            String[] images = response.getData().get(i).getPicUrl().split("\\|")[0].split("&");
                            bannerUrls.add(images[0] + "&width=750&height=420");
                            bannerTitles.add(response.getData().get(i).getTitle());
                        }
                    }
                    if (bannerTitles.size() > 0) {
                        initBanner();
                    } else {
                        bannerRoot.setVisibility(View.GONE);
                        bannerPager.setVisibility(View.GONE);
                    }
                } else {
                    bannerRoot.setVisibility(View.GONE);
                    bannerPager.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the first title and installs the page listener that keeps the title and dots in step
     * with the pager. It then creates one ImageView per URL; loadBannerImage sets up the pager
     * adapter and the rotator once the last view exists.
     */
    private void initBanner() {
        bannerTitleView.setText(bannerTitles.get(0));

        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // BannerRotator increments bannerPosition under the same lock. Writing the
                    // pager's own position back here makes rotation continue from wherever the
                    // user swiped.
                    synchronized (ArticleListFragment.this) {
                        bannerPosition = position;
                    }
                    // Positions can exceed the banner count, so they are wrapped. Example: with 3
                    // banners, position 7 selects index 1.
                    int currentPosition = bannerPosition % bannerUrls.size();
                    for (int i = 0; i < indicators.length; i++) {
                        if (i == currentPosition) {
                            bannerTitleView.setText(bannerTitles.get(i));
                            if (activity != null)
                                indicators[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.page_indicator_0));
                        } else {
                            if (activity != null) {
                                indicators[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.page_indicator_1));
                            }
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
        // Fresh list for this reply's views; loadBannerImage appends to it.
        bannerViews = new ArrayList<>();
        for (int i = 0; i < bannerUrls.size(); i++) {
            loadBannerImage(bannerUrls.get(i));
        }
    }

    /**
     * Number of loadBannerImage calls so far. When it equals bannerUrls.size(), the pager is
     * built.
     */
    int bannerLoaded = 0;
    /**
     * Pager position shared by the UI thread and BannerRotator. It is volatile for visibility and
     * is changed under the fragment's lock.
     */
    volatile int bannerPosition = 0;
    /**
     * Loop flag for BannerRotator; onDestroy sets it to false.
     */
    private volatile boolean bannerRunning = false;

    /**
     * Creates a center-cropped ImageView for one URL and starts its Glide load. The view is added
     * without waiting for the image. After the last view it attaches BannerPagerAdapter, builds
     * the dots and, when there is more than one banner, starts BannerRotator.
     */
    private void loadBannerImage(String picUrl) {
        try {
            bannerLoaded++;
            Log.i("XFragment", "handleMessage: mPicNumber" + bannerLoaded);
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtils.loadPic(activity, picUrl, image);
            bannerViews.add(image);
            if (bannerLoaded == bannerUrls.size()) {
                bannerPager.setAdapter(new BannerPagerAdapter(bannerViews, activity, bannerData));
                createIndicators();
                // A single banner is never rotated.
                if (bannerUrls.size() > 1) {
                    bannerRunning = true;
                    bannerRotator = new BannerRotator();
                    bannerRotator.start();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner header view, inflated once by addBannerHeader.
     */
    private View headerView;

    /**
     * Adds one dot per banner URL to indicatorLayout. The first uses page_indicator_0 and the rest
     * page_indicator_1; onPageSelected swaps these drawables later. Each dot gets 10 px padding,
     * an 8 px bottom margin and a layout weight of 16.
     */
    protected void createIndicators() {
        indicators = new ImageView[bannerUrls.size()];
        for (int i = 0; i < bannerUrls.size(); i++) {
            indicators[i] = new ImageView(activity);
            if (i == 0) {
                indicators[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.page_indicator_0));
            } else {
                indicators[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.page_indicator_1));
            }
            indicators[i].setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 16);
            lp.setMargins(0, 0, 0, 8);
            indicators[i].setLayoutParams(lp);
            indicatorLayout.addView(indicators[i]);
        }
    }

    /**
     * Background loop that posts the current bannerPosition to bannerHandler, sleeps five seconds,
     * then increments the position. The first message carries position 0 and goes out at once, and
     * the next carries 1 about five seconds later. The thread only sends messages and never
     * touches views itself.
     */
    class BannerRotator extends Thread {

        @Override
        public void run() {
            super.run();
            while (bannerRunning) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = bannerPosition;
                bannerHandler.sendMessage(msg);
                try {
                    // An interrupt is printed and the loop goes on, so only bannerRunning ends it.
                    // After onDestroy the loop exits once the current sleep ends.
                    Thread.sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Uses the same lock as onPageSelected, so a user swipe and this increment do not
                // interleave.
                synchronized (ArticleListFragment.this) {
                    bannerPosition++;
                }
            }
        }
    }

    /**
     * Created with the looper of the thread that constructs the fragment. It moves the pager to
     * the position carried by a message with what equal to 1, which in turn fires onPageSelected.
     */
    @SuppressLint("HandlerLeak")
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int position = (Integer) msg.obj;
                    bannerPager.setCurrentItem(position);
                    break;
            }
        }
    };

    /**
     * Unregisters from EventBus (the pair of the onCreate registration), stops the rotator loop
     * and drops any queued rotation message, so the pager is not moved after destruction.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        bannerRunning = false;
        bannerHandler.removeMessages(1);
        super.onDestroy();

    }

    /**
     * EventBus subscriber for int events, delivered on the main thread; it shows the number as a
     * short toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(int streaming) {
        Toast.makeText(activity, "" + streaming, Toast.LENGTH_SHORT).show();
    }


}
