/*
 * Builds a shop home page for one catalog: a pull-to-refresh scroll view holding an auto-scrolling
 * banner with dot indicators, a grid of channel tabs and a paged grid of goods. onCreateView reads
 * CatalogId and catalog_two. initViews then hides the banner and tabs, shows a spinning loader and
 * requests page 1 of goods. Pulling down resets to page 1 and reloads both the banner data and the
 * goods; pulling up requests the next goods page. Banner data passes from loadHomeBanner through
 * setupBannerPager and loadBannerImage to the pager adapter and createDots, after which
 * BannerThread and bannerHandler move the pager every five seconds until onDestroy stops them.
 */
package com.lanteria.yz.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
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
import com.lanteria.yz.activity.shop.ShopDetailActivity;
import com.lanteria.yz.moudel.HisShopGoodsBean;
import com.lanteria.yz.moudel.ShopHomeBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.NoScrollGridView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopHomeFragment extends Fragment {

    private String catalogId;
    private PullToRefreshScrollView refreshScroll;
    private ViewPager bannerPager;
    private AutoRelativeLayout bannerLayout;
    private AutoLinearLayout tagLayout;
    private TextView titleView;
    private NoScrollGridView tabGrid;
    private NoScrollGridView goodsGrid;
    private List<ImageView> bannerViews;
    private List<String> bannerUrls;
    private List<String> bannerLinks;
    private ImageView[] dotViews;
    private BannerThread bannerThread;
    private ShopHomeBean homeBean;
    private String catalogTwo;
    private String versionName;
    private HisShopGoodsBean goodsBean;
    private GoodsAdapter goodsAdapter;
    private ImageView loadingImage;
    private List<HisShopGoodsBean.DataBean> tempGoods = new ArrayList<>();
    /**
     * Created with the fragment, so it runs on the thread that constructed it; BannerThread moves
     * the pager only by posting messages here, and what 1 carries the target page index in obj.
     */
    private Handler bannerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int page = (int) msg.obj;
                    bannerPager.setCurrentItem(page);
                    break;
            }
        }

    };
    /**
     * Loop condition for BannerThread; it is volatile so the false written in onDestroy is seen by
     * the worker thread.
     */
    private volatile boolean bannerRunning = false;
    /**
     * Number of banner ImageViews built in the current banner load; when it reaches
     * bannerUrls.size(), loadBannerImage sets the adapter, dots and auto-scroll.
     */
    int loadedCount = 0;
    /**
     * Page the auto-scroll posts next. BannerThread increments it and onPageSelected resets it to
     * the page the user lands on; both updates hold the fragment's lock.
     */
    volatile int currentBanner = 0;

    private Boolean enabled = true;
    private int pageSize = 20;// 每一页的大小
    private int pageIndex = 1;// 当前页
    /**
     * Backing list read by GoodsAdapter; it is replaced on page 1 and appended to on later pages.
     */
    private List<HisShopGoodsBean.DataBean> goodsList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragement_shop_home_page, null);
        Bundle args = getArguments();
        catalogId = args.getString("CatalogId");
        catalogTwo = args.getString("catalog_two");
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        refreshScroll = (PullToRefreshScrollView) v.findViewById(R.id.scroll_shop);
        bannerPager = (ViewPager) v.findViewById(R.id.viewpager);
        bannerLayout = (AutoRelativeLayout) v.findViewById(R.id.rl);
        tagLayout = (AutoLinearLayout) v.findViewById(R.id.ll_tag);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        tabGrid = (NoScrollGridView) v.findViewById(R.id.grid_tab);
        goodsGrid = (NoScrollGridView) v.findViewById(R.id.grid_goods);
        loadingImage = (ImageView) v.findViewById(R.id.img_dialog1);
        // Banner and tabs stay hidden until loadHomeBanner reports data for them, and
        // loadHomeBanner is called only from the pull-down refresh.
        bannerLayout.setVisibility(View.GONE);
        tabGrid.setVisibility(View.GONE);
        // Both goods callbacks hide the loader, so it spins until the first page request ends
        // either way.
        showLoading();
        loadGoods();
        setupRefresh();
    }

    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadingImage.startAnimation(operatingAnim);
    }

    public void hideLoading() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    private void setupRefresh() {
        // BOTH turns on the pull-down refresh and pull-up next-page callbacks below.
        refreshScroll.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Log.e("tag", "下拉刷新");
                // Page 1 makes the goods reply replace the list instead of appending to it.
                pageIndex = 1;
                loadHomeBanner();
                loadGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Log.e("tag", "上啦加载");
                // The page is advanced before the request; the callbacks step it back if the page
                // brings nothing.
                pageIndex = pageIndex + 1;
                loadGoods();
            }
        });
    }

    private void loadGoods() {
        PackageManager pm = getActivity().getPackageManager();
        versionName = "1.0";
        try {
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> map = new HashMap();
        map.put("OP", "GetProducts");
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Catalog_one", catalogId);
        map.put("Catalog_two", catalogTwo);
        map.put("Menu_one", "");
        map.put("Menu_two", "");
        map.put("keyword", "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        map.put("version", "0");
        map.put("PageSize", pageSize + "");
        map.put("CurrentIndex", pageIndex + "");

        impl.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                // The refresh indicator and loader stop before parsing, so they end even when the
                // reply is rejected.
                refreshScroll.onRefreshComplete();
                hideLoading();
                Log.e("TAGresponse", "response" + response);
                try {
                    goodsBean = new Gson().fromJson(response, HisShopGoodsBean.class);
                    if (goodsBean != null && goodsBean.getErrorCode().equals("200") && goodsBean.getData().size() > 0) {
                        if (pageIndex == 1) {
                            goodsList.clear();
                            goodsList.addAll(goodsBean.getData());
                            // A fresh adapter on page 1 rebinds the grid to the replaced list.
                            // Later pages notify the adapter already set, or set one if none exists.
                            goodsAdapter = new GoodsAdapter();
                            goodsGrid.setAdapter(goodsAdapter);
                        } else {
                            goodsList.addAll(goodsBean.getData());
                            if (goodsAdapter == null) {
                                goodsAdapter = new GoodsAdapter();
                                goodsGrid.setAdapter(goodsAdapter);
                            } else {
                                goodsAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (pageIndex > 1) {
                        pageIndex = pageIndex - 1;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed is treated like an empty page.
                    if (pageIndex > 1)
                        pageIndex = pageIndex - 1;
                }
            }

            @Override
            public void onError(String errorMsg) {
                hideLoading();
                refreshScroll.onRefreshComplete();
                // Same rollback as for an empty page, so a failed pull-up can be retried.
                if (pageIndex > 1)
                    pageIndex = pageIndex - 1;
                Log.e("TAGresponse", "" + errorMsg);
            }

        }, getActivity());
    }

    private void loadHomeBanner() {

        NetModelImpl impl = new NetModelImpl();
        Map<String, String> map = new HashMap<String, String>();
        map.put("OP", "GetShopHomeBanner");
        map.put("user_Group_ID", AppConfig.userGroupId);
        // Country code CN sends lang zh; any other country sends en.
        String locale =
                getActivity().getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en";
        map.put("lang", locale + "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        impl.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {

            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("TAGresponse=shophome", "" + response);
                    homeBean = new Gson().fromJson(response, ShopHomeBean.class);
                    // Any errorCode other than 200 leaves the banner and tabs as they were.
                    if (homeBean == null || !homeBean.getErrorCode().equals("200"))
                        return;

                    if (homeBean.getData1().size() > 0) {
                        // Resetting the count and dropping queued page moves prepare for the new
                        // set of banner images.
                        loadedCount = 0;
                        bannerHandler.removeCallbacksAndMessages(null);
                        bannerUrls = new ArrayList<String>();
                        bannerLinks = new ArrayList<String>();
                        for (int i = 0; i < homeBean.getData1().size(); i++) {
                            // Only the part before the first | is used; an empty part skips that
                            // entry, so bannerUrls can be shorter than getData1().
                            if (!homeBean.getData1().get(i).getImgurl().split("\\|")[0].equals("")) {
                                // Everything from the first & on is cut and fixed size parameters
                                // are appended, e.g. a?x=1&y=2|b becomes
                                // a?x=1&width=750&height=320.
                                String[] urlParts = homeBean.getData1().get(i).getImgurl().split("\\|")[0].split("&");
                                bannerUrls.add(urlParts[0] + "&width=750&height=320");
                            }
                        }
                        bannerLayout.setVisibility(View.VISIBLE);
                        bannerPager.setVisibility(View.VISIBLE);
                        setupBannerPager();
                    } else {
                        bannerLayout.setVisibility(View.GONE);
                        bannerPager.setVisibility(View.GONE);
                    }
                    if (homeBean.getData2().size() > 0) {
                        ChannelAdapter channelAdapter = new ChannelAdapter();
                        tabGrid.setAdapter(channelAdapter);
                        tabGrid.setVisibility(View.VISIBLE);
                    } else {
                        tabGrid.setVisibility(View.GONE);
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                Log.e("TAGresponse", errorMsg);
            }

        }, getActivity());
    }

    /**
     * Registers the listener that keeps the dots and currentBanner in step with the visible page,
     * then builds one ImageView per URL; loadBannerImage finishes the setup once the last view is
     * built.
     */
    private void setupBannerPager() {
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                try {
                    synchronized (ShopHomeFragment.this) {
                        currentBanner = position;
                    }
                    // With no banners there are no dots to update.
                    if (bannerUrls.isEmpty())
                        return;
                    // Maps the pager position onto a dot index, e.g. with 3 banners position 4
                    // fills dot 1.
                    position %= bannerUrls.size();
                    for (int i = 0; i < dotViews.length; i++) {

                        if (i == position) {
                            if (getActivity() != null)
                                dotViews[i].setImageDrawable(getActivity().getResources()
                                        .getDrawable(R.drawable.mall_banner_full));
                        } else {
                            if (getActivity() != null)
                                dotViews[i].setImageDrawable(getActivity().getResources()
                                        .getDrawable(R.drawable.mall_banner_blank));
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
        for (int i = 0; i < bannerUrls.size(); i++) {
            loadBannerImage(bannerUrls.get(i));
        }
    }

    /**
     * Creates one dot per banner URL, the first filled and the rest blank to match page 0;
     * onPageSelected later swaps the images as pages change.
     */
    protected void createDots() {

        dotViews = new ImageView[bannerUrls.size()];
        // drop the dots of an earlier load so they are not shown twice
        tagLayout.removeAllViews();

        for (int i = 0; i < bannerUrls.size(); i++) {
            dotViews[i] = new ImageView(getActivity());
            if (i == 0)
                dotViews[i].setImageDrawable(getActivity().getResources()
                        .getDrawable(R.drawable.mall_banner_full));
            else
                dotViews[i].setImageDrawable(getActivity().getResources()
                        .getDrawable(R.drawable.mall_banner_blank));

            dotViews[i].setPadding(10, 10, 10, 10);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 16f);
            lp.setMargins(0, 0, 0, 8);
            dotViews[i].setLayoutParams(lp);

            tagLayout.addView(dotViews[i]);
        }
    }

    /**
     * setupBannerPager calls this once per URL in order, so bannerViews lines up with bannerUrls
     * index by index.
     */
    private void loadBannerImage(final String url) {
        try {
            loadedCount++;
            Log.i("", "handleMessage: mPicNumber" + loadedCount);
            ImageView bannerView = new ImageView(getActivity());
            bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtils.loadPic(getActivity(), url, bannerView);
            bannerViews.add(bannerView);
            // Only the call for the last URL sets the adapter, which also gets the getData1()
            // entries, and creates the dots.
            if (loadedCount == bannerUrls.size()) {
                bannerPager.setAdapter(new ShopBannerAdapter(bannerViews,
                        getActivity(), homeBean.getData1()));
                createDots();
                // A single banner gets no auto-scroll thread.
                if (bannerUrls.size() > 1) {
                    bannerRunning = true;
                    // one auto-scroll thread is enough; a running one keeps going
                    if (bannerThread == null || !bannerThread.isAlive()) {
                        bannerThread = new BannerThread();
                        bannerThread.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter over goodsList; getItemId returns the position.
     */
    class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int i) {
            return goodsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            GoodsViewHolder holder = null;
            // Rows are inflated once, and their child views are cached in a GoodsViewHolder tag
            // for reuse.
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.item_tail_shop_goods, null);
                holder = new GoodsViewHolder();
                holder.itemLayout = (AutoRelativeLayout) view
                        .findViewById(R.id.rl_item);
                holder.shopImage = (ImageView) view.findViewById(R.id.iv_shop);
                holder.shopName = (TextView) view.findViewById(R.id.tv_shopname);
                holder.priceText = (TextView) view.findViewById(R.id.tv_price);
                holder.salesText = (TextView) view.findViewById(R.id.tv_shopnum);
                holder.buyImage = (ImageView) view.findViewById(R.id.iv_purshe);
                view.setTag(holder);

            } else {
                holder = (GoodsViewHolder) view.getTag();
            }
            holder.shopName.setText(goodsList.get(i).get商品名称());
            holder.priceText.setText("￥ " + goodsList.get(i).get市场价());
            holder.salesText.setText("已售" + goodsList.get(i).getInt_sell());
            if (getActivity() != null)
                GlideUtils.loadPic(getActivity(),
                        goodsList.get(i).get商品主图(), holder.shopImage);
            // The listener is replaced on every bind, so a reused row opens the detail page for
            // its current position and passes that item's ID as the id extra.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //商品详情
                    startActivity(new Intent(getActivity(), ShopDetailActivity.class)
                            .putExtra("id", goodsList.get(i).getID())
                    );
                }
            });
            com.zhy.autolayout.utils.AutoUtils.autoSize(view);

            return view;
        }

        class GoodsViewHolder {
            private AutoRelativeLayout itemLayout;
            private ImageView shopImage;
            private TextView shopName;
            private TextView priceText;
            private TextView salesText;
            private ImageView buyImage;
        }
    }

    /**
     * Channel tab grid that reads homeBean.getData2() on every call, so it shows the data from the
     * most recently stored banner reply.
     */
    class ChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return homeBean.getData2().size();
        }

        @Override
        public Object getItem(int i) {
            return homeBean.getData2().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ChannelViewHolder holder = null;
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.gridview_shop_channel, null);
                holder = new ChannelViewHolder();
                holder.channelIcon = (ImageView) view.findViewById(R.id.iv_pic);
                holder.channelName = (TextView) view.findViewById(R.id.tvName);
                view.setTag(holder);
            } else {
                holder = (ChannelViewHolder) view.getTag();
            }
            GlideUtils.loadPic(getActivity(),
                    homeBean.getData2().get(i).getChannel_icon(), holder.channelIcon);
            holder.channelName.setText(homeBean.getData2().get(i).getChannel_Name());
            return view;
        }

        class ChannelViewHolder {
            private ImageView channelIcon;
            private TextView channelName;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bannerRunning = false;
        if (bannerThread != null)
            bannerThread.interrupt();
        bannerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Worker loop that posts the current page, waits five seconds, then moves on one page.
     * onPageSelected may overwrite currentBanner in between, so counting resumes from the page the
     * user chose.
     */
    class BannerThread extends Thread {
        public void run() {
            super.run();
            while (bannerRunning) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = currentBanner;
                bannerHandler.sendMessage(msg);
                try {
                    // An interrupt from onDestroy ends this sleep early; the catch absorbs it and
                    // the loop then sees bannerRunning is false.
                    Thread.sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (ShopHomeFragment.this) {
                    currentBanner++;
                }
            }
        }

    }
}
