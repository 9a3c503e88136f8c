/*
 * Builds a shop home screen in a fragment. On view creation it sends two server requests: one for
 * the banner images and channel tiles, one for a paged goods list. The views are filled when the
 * replies arrive. The banner reply feeds setupBannerPager, which makes one ImageView per URL
 * through loadBannerImage; after the last one, the pager adapter and indicator dots are set and,
 * for more than one image, a background SlideThread starts. That thread posts the shared
 * currentPage to slideHandler every five seconds, while the page-change listener writes
 * user-selected pages back into it, both under a lock on the fragment. Pull-down and pull-up reset
 * or advance pageIndex before loadGoods runs again.
 */
package com.lanteria.yz.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.ShopBannerAdapter;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.newratail.CouponListActivity;
import com.lanteria.yz.activity.newratail.GpListActivity;
import com.lanteria.yz.activity.newratail.NewRetailMapActivity;
import com.lanteria.yz.activity.newratail.NewRetailSearchActivity;
import com.lanteria.yz.activity.shop.ShopDetailActivity;
import com.lanteria.yz.activity.shop.ShopOrderListActivity;
import com.lanteria.yz.moudel.HisShopGoodsBean;
import com.lanteria.yz.moudel.ShopHomeBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.NoScrollGridView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Needs an attached activity while its view is created, since initViews, both requests and both
 * adapters call getActivity.
 */
public class ShopHomeFragment2 extends Fragment {

    /**
     * Built from the banner reply, one URL per entry whose first image path is non-empty. Its size
     * decides when the pager is set up, how many dots are made and the modulus that maps pager
     * positions to dots.
     */
    private List<String> bannerUrls;
    private List<String> bannerNames;
    private TextView titleView;
    private AutoRelativeLayout bannerLayout;
    private ViewPager bannerPager;
    private NoScrollGridView tabGrid;
    private NoScrollGridView goodsGrid;
    private PullToRefreshScrollView refreshScrollView;

    private AutoLinearLayout tagLayout;
    /**
     * Filled one view per URL in loadBannerImage, in URL order, and handed to ShopBannerAdapter
     * once every URL has a view.
     */
    private List<ImageView> bannerViews;
    private SlideThread slideThread;
    /**
     * Holds one dot per banner URL and is created only after the pager adapter is set. The page
     * listener indexes it up to bannerUrls.size() - 1.
     */
    private ImageView[] dotViews;
    private List<HisShopGoodsBean.DataBean> goodsBeans = new ArrayList<>();
    private GoodsAdapter goodsAdapter;
    /**
     * The last parsed banner reply: data1 holds banner entries and data2 the channel tiles.
     * ChannelAdapter and the tile click handler both read data2 by position at the time of use.
     */
    private ShopHomeBean shopHome;
    private ImageView tipImage;

    private String versionName;


    /**
     * Bound to the thread that constructs the fragment, so SlideThread's messages run there, where
     * the pager may be changed. Message what 1 carries the target page as an Integer in obj; other
     * codes are ignored.
     */
    private Handler slideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //更新图片
                case 1:
                    int mPosition = (Integer) msg.obj;
                    bannerPager.setCurrentItem(mPosition);
                    break;
                default:
                    break;
            }
        }
    };
    /*****************************无限轮播图相关******************************/

    private volatile boolean autoSliding = false;

    /**
     * Shared by SlideThread, which reads and increments it, and the page listener, which
     * overwrites it with the selected page. Increments happen in a block synchronized on the
     * fragment.
     */
    volatile int currentPage = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout parameters are not resolved
        // against the container.
        View shopView = inflater.inflate(R.layout.fragement_shop_home_page, null);
        // initViews starts the tip animation and both requests, so loading begins again each time
        // the view is created.
        initViews(shopView);
        return shopView;
    }

    private void initViews(View shopView) {
        refreshScrollView = (PullToRefreshScrollView) shopView.findViewById(R.id.scroll_shop);
        bannerPager = (ViewPager) shopView.findViewById(R.id.viewpager);
        bannerLayout = (AutoRelativeLayout) shopView.findViewById(R.id.rl);
        tagLayout = (AutoLinearLayout) shopView.findViewById(R.id.ll_tag);
        titleView = (TextView) shopView.findViewById(R.id.tv_title);
        tabGrid = (NoScrollGridView) shopView.findViewById(R.id.grid_tab);
        goodsGrid = (NoScrollGridView) shopView.findViewById(R.id.grid_goods);
        tipImage = (ImageView) shopView.findViewById(R.id.img_dialog1);
        // The adapter is attached while goodsList is still empty; it reads goodsList directly, so
        // loadGoods only has to change the list and call notifyDataSetChanged.
        goodsAdapter = new GoodsAdapter();
        goodsGrid.setAdapter(goodsAdapter);
        // The tip keeps animating until the first goods reply or error calls hideTip; the banner
        // request never hides it.
        showTip();
        loadBanners();
        loadGoods();

        // Listeners are attached after both requests are sent; the tile handler relies on
        // shopHome, which only the banner reply sets.
        setupListeners();
    }

    /**
     * 显示提示信息
     */
    public void showTip() {
        tipImage.setVisibility(View.VISIBLE);
        // A linear interpolator keeps the animation speed constant through each cycle instead of
        // easing in and out.
        Animation mRippleAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        mRippleAnim.setInterpolator(lin);
        tipImage.startAnimation(mRippleAnim);
    }

    /**
     * 隐藏提示信息
     */
    public void hideTip() {
        // The animation is cleared before hiding so it stops running on the hidden view.
        tipImage.clearAnimation();
        tipImage.setVisibility(View.GONE);
    }

    /**
     * Each request asks for pageSize rows. pageIndex starts at 1; page 1 replaces the list and
     * higher pages append to it.
     */
    private int pageSize = 40;
    private int pageIndex = 1;
    private List<HisShopGoodsBean.DataBean> goodsList = new ArrayList<>();

    private void setupListeners() {
        // BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Log.e("tag", "下拉刷新");
                pageIndex = 1;
                // Queued slide messages are dropped before reloading; SlideThread keeps running
                // and posts again after its current sleep.
                slideHandler.removeCallbacksAndMessages(null);
                loadGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Log.e("tag", "上啦加载");
                // The index is raised before the request and lowered again if the request
                // fails or returns no rows, so the next pull asks for the same page again.
                pageIndex++;
                slideHandler.removeCallbacksAndMessages(null);
                loadGoods();

            }
        });
        tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tile's Parent_ID string picks the screen to open, and an ID matching none of
                // the five branches does nothing. For example, a tile with ID 41549 opens the
                // order list when a non-empty USER_ID is stored and the login screen otherwise.
                if (shopHome.getData2().get(position).getParent_ID().equals("41551")) {
                    //优惠券
                    Intent intent = new Intent(getActivity(), CouponListActivity.class);
                    getActivity().startActivity(intent);

                } else if (shopHome.getData2().get(position).getParent_ID().equals("41552")) {
                    //分类查找  门店入口
                    SPUtils.setPrefString(getActivity(), "accountposition", "-1");
                    startActivity(new Intent(getActivity(), NewRetailMapActivity.class));
                } else if (shopHome.getData2().get(position).getParent_ID().equals("41550")) {

                    // Passes the tile's channel name to the list screen as the name extra.
                    startActivity(new Intent(getActivity(), GpListActivity.class)
                            .putExtra("name", shopHome.getData2().get(position).getChannel_Name())
                    );

                } else if (shopHome.getData2().get(position).getParent_ID().equals("41549")) {
                    //我的订单，未登录时先登录
                    if (!SPUtils.getPrefString(getActivity(), "USER_ID", "").equals("")) {
                        startActivity(new Intent(getActivity(), ShopOrderListActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), NewLoginActivity.class));
                    }

                } else if (shopHome.getData2().get(position).getParent_ID().equals("41553")) {

                    //搜索
                    startActivity(new Intent(getActivity(), NewRetailSearchActivity.class).putExtra("channelid", ""));

                }

            }
        });

    }

    private void loadGoods() {
// 获取packagemanager的实例
        PackageManager packageManager = getActivity().getPackageManager();
        // Preset so that the version parameter still has a value when the package lookup throws
        // NameNotFoundException.
        versionName = "1.0";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        // Catalog and menu fields are always sent as 0 or empty and keyword as empty; between
        // calls only CurrentIndex changes, following pageIndex.
        params.put("OP", "GetProducts");// 请求参数
        params.put("user_Group_ID", AppConfig.userGroupId);//企业组ID号
        params.put("Catalog_one", "0");
        params.put("Catalog_two", "0");
        params.put("Menu_one", "");
        params.put("Menu_two", "");
        params.put("keyword", "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", versionName);
        params.put("PageSize", pageSize + "");
        params.put("CurrentIndex", pageIndex + "");
        netModel.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                // Ends the pull spinner before parsing, so it stops even when the reply is
                // rejected below.
                refreshScrollView.onRefreshComplete();
                hideTip();
                Log.e("TAGresponse", "response" + response);
                try {
                    Gson gson = new Gson();
                    goodsResult = gson.fromJson(response, HisShopGoodsBean.class);
                    // A null parse, an error code other than 200 or an empty data list all count
                    // as no page, and nothing in the list changes. pageIndex is never taken below
                    // 1: for example, pageIndex 3 with an empty reply becomes 2, while 1 stays 1.
                    if (goodsResult == null || !goodsResult.getErrorCode()
                            .equals("200") || goodsResult.getData().size() <= 0) {
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        return;
                    }
                    // Page 1 replaces the rows, so a pull-down discards pages loaded earlier; any
                    // later page appends after the existing rows.
                    if (pageIndex == 1) {
                        goodsList.clear();
                        goodsList.addAll(goodsResult.getData());
                        goodsAdapter.notifyDataSetChanged();
                    } else {
                        goodsList.addAll(goodsResult.getData());
                        goodsAdapter.notifyDataSetChanged();
                    }

                } catch (JsonSyntaxException e) {
                    // Malformed JSON is treated like an empty page, stepping back a raised
                    // pageIndex so the next pull-up asks for the same page.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                // Network errors step back pageIndex the same way, then hide the tip and end the
                // spinner.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                hideTip();
                refreshScrollView.onRefreshComplete();
                Log.e("TAGresponse", "" + error);
            }
        }, getActivity());
    }

    /**
     * Holds the most recent goods reply; only onSuccess in loadGoods reads it.
     */
    private HisShopGoodsBean goodsResult;

    /**
     * 获取Banner
     */
    private void loadBanners() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetShopHomeBanner");// 请求参数
        params.put("user_Group_ID", AppConfig.userGroupId);//企业组ID号
        // Sends zh when the device locale's country is CN and en otherwise; for example, a locale
        // with country TW sends en.
        params.put("lang", ""+(getActivity().getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");


        netModel.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("TAGresponse=shophome", "" + response);
                    Gson gson = new Gson();
                    shopHome = gson.fromJson(response, ShopHomeBean.class);
                    // The response and shopHome are both null-checked before getErrorCode is
                    // called. A code other than 200 leaves the banner and tiles as they were.
                    if (response != null && shopHome != null && shopHome.getErrorCode().equals("200")) {
                        if (shopHome.getData1().size() > 0) {
                            // Must be reset before setupBannerPager, because loadBannerImage
                            // compares this counter with the new URL count to detect its last
                            // call.
                            bannerCount = 0;//初始图片个数
                            slideHandler.removeCallbacksAndMessages(null);
                            bannerUrls = new ArrayList<>();
                            bannerNames = new ArrayList<>();
                            for (int i = 0; i < shopHome.getData1().size(); i++) {
                                // Only the text before the first | is used, and entries where it
                                // is empty are skipped, so bannerUrls can be shorter than data1.
                                // The part before the first & is kept and fixed size parameters
                                // are appended. For example, x.jpg?id=5&w=1|y.jpg becomes
                                // x.jpg?id=5&width=750&height=320.
                                if (!shopHome.getData1().get(i).getImgurl().split("\\|")[0].equals("")) {
                                    String[] banner = shopHome.getData1().get(i).getImgurl().split("\\|")[0].split("&");
                                    bannerUrls.add(banner[0] + "&width=750&height=320");
                                }
                            }
                            setupBannerPager();
                        } else {
                            bannerLayout.setVisibility(View.GONE);
                            bannerPager.setVisibility(View.GONE);
                        }
                        // An empty data2 hides the tile grid; otherwise a new ChannelAdapter reads
                        // the tiles from shopHome.
                        if (shopHome.getData2().size() > 0) {
                            ChannelAdapter channelAdapter = new ChannelAdapter();
                            tabGrid.setAdapter(channelAdapter);
                        } else {
                            tabGrid.setVisibility(View.GONE);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("TAGresponse", error);
            }
        }, getActivity());
    }

    /**
     * 设置轮播图
     */
    private void setupBannerPager() {
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //在selected中设置指示器的状态
                try {
                    //让图片能够循环滑动
                    synchronized (ShopHomeFragment2.this) {
                        // Written under the same lock as SlideThread's increment, so after a swipe
                        // the auto-advance continues from the page now on screen.
                        currentPage = position;
                    }
                    // Maps the raw pager position to a dot index; for example, with 3 URLs
                    // position 7 lights dot 1 and clears the rest.
                    position %= bannerUrls.size();
                    for (int i = 0; i < dotViews.length; i++) {
                        if (i == position) {
                            // Drawables are left unchanged once the fragment is detached, when
                            // getActivity returns null.
                            if (getActivity() != null) {
                                dotViews[i]
                                        .setImageDrawable(getActivity().getResources().getDrawable(
                                                R.drawable.mall_banner_full));
                            }
                        } else {
                            if (getActivity() != null) {
                                dotViews[i].setImageDrawable(getActivity().getResources().getDrawable(
                                        R.drawable.mall_banner_blank));
                            }
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        bannerViews = new ArrayList<>();
        bannerViews.clear();
        // URLs go through loadBannerImage in order; the adapter, dots and slide thread are set up
        // only on the last call.
        for (int i = 0; i < bannerUrls.size(); i++) {
            loadBannerImage(bannerUrls.get(i));
        }
    }

    /**
     * 初始化轮播图下小圆点
     */
    protected void createDots() {
        // Creates one dot per URL; dot 0 starts filled to match the pager's first page.
        dotViews = new ImageView[bannerUrls.size()];

        for (int i = 0; i < bannerUrls.size(); i++) {
            dotViews[i] = new ImageView(getActivity());
            if (i == 0) {
                dotViews[i].setImageDrawable(getActivity().getResources().getDrawable(
                        R.drawable.mall_banner_full));
            } else {
                dotViews[i].setImageDrawable(getActivity().getResources().getDrawable(
                        R.drawable.mall_banner_blank));
            }

            dotViews[i].setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 16f);
            // 设置距离下边的距离
            margin.setMargins(0, 0, 0, 8);
            dotViews[i].setLayoutParams(margin);
            tagLayout.addView(dotViews[i]);
        }
    }

    /**
     * Counts banner views made since the last banner reply; the banner onSuccess resets it before
     * setupBannerPager runs.
     */
    int bannerCount = 0;

    private void loadBannerImage(final String imgUrl) {
        try {
            // Incremented before the view is built, so on the Nth of N calls the check below sees
            // bannerCount equal to the URL count.
            bannerCount++;
            Log.i("", "handleMessage: mPicNumber" + bannerCount);
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtils.loadPic(getActivity(), imgUrl, imageView);
            bannerViews.add(imageView);
            // For example, with 3 URLs the adapter, dots and thread are created on the third call
            // only, once bannerViews holds all three views.
            if (bannerCount == bannerUrls.size()) {
                bannerPager.setAdapter(new ShopBannerAdapter(bannerViews, getActivity(), shopHome.getData1()));

                createDots();
                // A single banner gets no slide thread and stays still.
                if (bannerUrls.size() > 1) {
                    autoSliding = true;
                    slideThread = new SlideThread();
                    slideThread.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 无限轮播图
     */
    class SlideThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Runs while autoSliding is true: it posts the current page, sleeps 5 seconds, then
            // advances currentPage under the fragment lock. The first message targets the page
            // already shown, so the first visible move comes one sleep later.
            while (autoSliding) {
                Message msg = new Message();
                msg.what = 1;
                // Boxed as an Integer here and unboxed by slideHandler's case 1.
                msg.obj = currentPage;
                slideHandler.sendMessage(msg);
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                synchronized (ShopHomeFragment2.this) {
                    currentPage++;
                }
            }
        }
    }

    /**
     * 放gridview中间的分类适配器
     */
    class ChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads data2 from shopHome on every call, so the count always follows the last parsed
            // banner reply.
            return shopHome.getData2().size();
        }

        @Override
        public Object getItem(int position) {
            return shopHome.getData2().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelViewHolder holder;
            // Each row is inflated once and reused through the holder stored in its tag. The icon
            // and name are rebound on every call, since a reused row may have shown another tile.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.gridview_shop_channel, null);
                holder = new ChannelViewHolder();
                holder.iconView = convertView.findViewById(R.id.iv_pic);
                holder.nameView = convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ChannelViewHolder) convertView.getTag();
            }
            GlideUtils.loadPic(getActivity(), shopHome.getData2().get(position).getChannel_icon(), holder.iconView);
            holder.nameView.setText(shopHome.getData2().get(position).getChannel_Name());
            return convertView;
        }

        class ChannelViewHolder {
            private ImageView iconView;
            private TextView nameView;
        }
    }

    /**
     * 商品适配器
     */
    class GoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Backed by goodsList, which loadGoods replaces on page 1 and extends on later pages.
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GoodsViewHolder holder;
            // Rows are inflated once and reused through the holder in the tag, and every field is
            // rebound below for the current position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tail_shop_goods, null);
                holder = new GoodsViewHolder();
                holder.rootLayout = convertView.findViewById(R.id.rl_item);
                holder.picView = convertView.findViewById(R.id.iv_shop);
                holder.nameView = convertView.findViewById(R.id.tv_shopname);
                holder.priceView = convertView.findViewById(R.id.tv_price);
                holder.numView = convertView.findViewById(R.id.tv_shopnum);
                holder.buyView = convertView.findViewById(R.id.iv_purshe);
                convertView.setTag(holder);
            } else {
                holder = (GoodsViewHolder) convertView.getTag();
            }
            //商品的名称
            holder.nameView.setText(goodsList.get(position).get商品名称());
            //价格，按固定配置只显示销售价
            if ("0".equals("1") && "1".equals("0")) {
                switch (goodsList.get(position).get价格_type()) {
                    case "1":
                        holder.priceView.setText("￥ " + goodsList.get(position).get市场价());
                        break;
                    case "2":
                        holder.priceView.setText("￥ " + goodsList.get(position).get销售价());
                        break;
                    case "3":
                        holder.priceView.setText("报备价");
                        break;
                }

            } else {
                holder.priceView.setText("￥ " + goodsList.get(position).get销售价());
            }

            holder.numView.setText("已售" + goodsList.get(position).getInt_sell());

            //图片 商品主图
            if (getActivity() != null) {
                GlideUtils.loadPic(getActivity(), goodsList.get(position).get商品主图(), holder.picView);
            }

            // A new listener is set on each bind, so a reused row opens the detail screen for its
            // current position and passes that item's ID as the id extra.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ShopDetailActivity.class)
                            .putExtra("id", goodsList.get(position).getID()));
                }
            });
            // Scales the bound row's dimensions through the autolayout library before it is
            // returned.
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
            return convertView;
        }


        class GoodsViewHolder {
            private AutoRelativeLayout rootLayout;
            private ImageView picView;
            private TextView nameView;
            private TextView priceView;
            private TextView numView;
            private ImageView buyView;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops queued slide messages when the fragment stops; SlideThread keeps posting new ones
        // until onDestroy clears autoSliding.
        slideHandler.removeCallbacksAndMessages(null);
        Log.e("TAGresponse", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends SlideThread only after its current sleep, because the loop checks
        // autoSliding only at the top of each pass.
        autoSliding = false;
        Log.e("TAGresponse", "onDestroy");
    }
}
