/*
 * Shows a paged, tabbed list of group-buy items loaded from a server. onCreate binds the views,
 * then initData shows a spinner and requests the channel list; on success a local channel with ID
 * "0" is put in front, one tab is added per channel, and the first page of items is requested. Tab
 * selection, swipe-to-refresh and reaching the bottom of the list all call loadGroupBuyList, which
 * posts channelId, subChannelId, pageIndex and pageSize and merges the reply into dataList, the
 * list that GpListAdapter renders. pageIndex and isLoadingMore are shared between these paths:
 * page 1 replaces the list, later pages append, and a failed later page moves pageIndex back.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.ChannelDataBean;
import com.lanteria.yz.moudel.HomeGpListBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GpListActivity extends Activity {

    private GpListAdapter adapter;
    private String pageTitle;
    private ImageView backButton;
    private TextView titleText;
    private AutoRelativeLayout titleBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AutoRelativeLayout emptyLayout;
    private ImageView loadingImage;
    private TabLayout tabLayout;
    /**
     * Parsed channel list with the local "0" entry at index 0, so a tab position is also an index
     * into getData().
     */
    private ChannelDataBean channelData;
    private List<HomeGpListBean.DataBean> dataList;
    /**
     * channelId starts at "0", the same ID as the local first channel; subChannelId is only set
     * here, so Channel_two is always sent as an empty string.
     */
    private String channelId = "0", subChannelId = "";
    private int pageSize = 10;
    /**
     * One-based page number; a reply to page 1 replaces dataList, and a reply to any later page is
     * appended.
     */
    private int pageIndex = 1;
    /**
     * Set when a bottom-of-list load starts and cleared in both callbacks of loadGroupBuyList, so
     * at most one scroll-triggered request is pending at a time.
     */
    private boolean isLoadingMore;
    private View statusBarView;
    /**
     * Read again from the package manager on every list request and sent as the version parameter.
     */
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the status bar is transparent from the first layout
        // pass.
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_gp_list);
        // Read before initViews, because initViews copies it into the title view.
        pageTitle = getIntent().getStringExtra("name");
        // Views must be bound before initData, since its network callbacks write to tabLayout,
        // loadingImage and the list.
        initViews();
        initData();
        setListeners();
    }

    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        // The animation is reloaded on each call, so showing the spinner again restarts it from
        // the beginning.
        Animation loadingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        // A linear interpolator keeps the spinner turning at a constant speed instead of easing in
        // and out.
        LinearInterpolator interpolator = new LinearInterpolator();  //线性渐变
        loadingAnim.setInterpolator(interpolator);
        loadingImage.startAnimation(loadingAnim);
    }

    public void hideLoading() {
        //隐藏loading
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs were added in the same order as channelData.getData(), so the position
                // selects the matching channel, with position 0 being the local "0" channel.
                int tabPosition = tab.getPosition();
                channelId = channelData.getData().get(tabPosition).getID();
                // Resetting to page 1 makes the reply replace the old channel's items instead of
                // being appended after them.
                pageIndex = 1;
                recyclerView.setVisibility(View.GONE);
                showLoading();
                loadGroupBuyList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads from page 1; the refresh indicator is stopped in both
                // callbacks of loadGroupBuyList.
                pageIndex = 1;
                loadGroupBuyList();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling comes to rest at the bottom and no page load is pending, the page
                // advances by one and is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoadingMore && isScrolledToBottom(GpListActivity.this.recyclerView)) {
                    // The flag is set before the page is advanced, so another idle event that
                    // arrives before the reply cannot request the next page again.
                    isLoadingMore = true;
                    pageIndex++;
                    loadGroupBuyList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * True when the visible extent plus the scroll offset reaches the total range, for example
     * extent 800 and offset 1200 against range 2000. A list shorter than the screen has offset 0
     * and extent equal to range, so it also counts as the bottom. A null view gives false.
     */
    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        return recyclerView != null && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange();
    }

    private void initData() {
        showLoading();
        loadChannelList();
    }

    private void loadChannelList() {
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        // The channel request sends the user group, the operation name and parentid "0".
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("OP", "GetChannelList");
        params.put("parentid","0");
        model.postNetValue(AppConfig.channelListUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    channelData = new Gson().fromJson(response, ChannelDataBean.class);
                    if (channelData != null) {
                        // A channel with ID "0" is inserted at index 0 so the first tab shows the
                        // items of every channel.
                        ChannelDataBean.DataBean allChannel = new ChannelDataBean.DataBean();
                        allChannel.setCheck(false);
                        allChannel.setID("0");
                        allChannel.setChannel_Name("全部");
                        channelData.getData().add(0,allChannel);
                        for (int i = 0; i < channelData.getData().size(); i++) {
                            // Only the first tab is added as selected; every other tab is added
                            // unselected.
                            if (i == 0) {
                                tabLayout.addTab(tabLayout.newTab().setText(channelData.getData().get(i).getChannel_Name()), true);
                            } else {
                                tabLayout.addTab(tabLayout.newTab().setText(channelData.getData().get(i).getChannel_Name()), false);
                            }
                        }
                        // Concatenating with an empty string keeps channelId a String whatever
                        // getID returns; here it is the "0" of the inserted channel.
                        channelId=channelData.getData().get(0).getID()+"";
                        loadGroupBuyList();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    hideLoading();
                    ToastUtils.showToast(GpListActivity.this, "加载失败");
                }
            }

            @Override
            public void onError(String result) {
                // A network error hides the spinner and shows no message.
                hideLoading();
            }
        }, this);
    }

    private void loadGroupBuyList() {
        PackageManager manager = this.getPackageManager();
        // If the package lookup throws, the request is sent with version "1.0".
        versionName = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("op", "GetGroupBuyList");
        params.put("PageSize", pageSize+"");
        params.put("CurrentIndex", pageIndex+"");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Channel_one", channelId);
        params.put("Channel_two", subChannelId);
        params.put("version", versionName);
        // Sends "zh" when the locale's country is CN and "en" otherwise; the trailing
        // concatenation attaches only to "en" and leaves it unchanged.
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        model.postNetValue(AppConfig.groupBuyListUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("TAGresponse", "response" + response);
                // The refresh indicator, the spinner and the load flag are cleared before parsing,
                // so they are reset even when the reply cannot be parsed.
                refreshLayout.setRefreshing(false);
                hideLoading();
                isLoadingMore = false;
                try {
                    HomeGpListBean responseBean = new Gson().fromJson(response, HomeGpListBean.class);
                    if (responseBean != null) {
                        // A "200" reply with items hides the empty view and fills the list; a
                        // "200" reply with no items leaves the list as it was.
                        if (responseBean.getErrorCode().equals("200")) {
                            emptyLayout.setVisibility(View.GONE);
                            if (responseBean.getData().size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                if (pageIndex == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(responseBean.getData());
                                adapter.notifyDataSetChanged();

                            }
                        } else if (responseBean.getErrorCode().equals("404")) {

                            // A "404" reply on page 1 means the channel has no items, so the empty
                            // view is shown. On a later page, pageIndex is moved back so the next
                            // bottom-of-list scroll asks for the same page again, and a
                            // no-more-data toast is shown.
                            if (pageIndex == 1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                pageIndex--;
                                emptyLayout.setVisibility(View.GONE);
                                ToastUtils.showToast(GpListActivity.this, "无更多数据");
                            }
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                hideLoading();
                refreshLayout.setRefreshing(false);
                isLoadingMore = false;
                // Only pages past the first are moved back, so pageIndex never drops below 1. For
                // example, a failed request for page 3 leaves pageIndex at 2.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                Log.e("TAGresponse", "response" + result);
            }
        }, this);
    }

    private void initViews() {
        statusBarView=findViewById(R.id.view_ztl);
        titleBar = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        titleText = (TextView) findViewById(R.id.tv_transparent);
        tabLayout = (TabLayout) findViewById(R.id.tl_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        emptyLayout = (AutoRelativeLayout) findViewById(R.id.rl_empty);
        recyclerView = (RecyclerView) findViewById(R.id.rv_coupon_list);
        loadingImage = (ImageView) findViewById(R.id.img_dialog);
        // dataList is created before the adapter is attached, because getItemCount reads its size.
        dataList = new ArrayList<HomeGpListBean.DataBean>();
        adapter = new GpListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        titleText.setText(pageTitle);

    }

    /**
     * A single-view-type adapter over the activity's dataList; it has no list of its own, so every
     * change goes through dataList followed by notifyDataSetChanged.
     */
    class GpListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GpListActivity.this).inflate(R.layout.recycler_item_gplist, parent, false);
            return new GpItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GpItemViewHolder viewHolder = (GpItemViewHolder) holder;
            // itemData is final so that the click listener opens the item bound at this moment,
            // even though the holder is reused for other positions later.
            final HomeGpListBean.DataBean itemData = dataList.get(position);
            viewHolder.accountName.setText(itemData.getSite_title());

            GlideUtils.loadPic(GpListActivity.this, itemData.get商品主图(), viewHolder.itemImage);
            viewHolder.itemName.setText(itemData.get商品名称());
            viewHolder.salePrice.setText(itemData.get销售价());
            viewHolder.marketPrice.setText(itemData.get市场价());
            // The strike-through flag is ORed into the existing paint flags so the other flags are
            // kept; setting it again on a reused holder changes nothing.
            viewHolder.marketPrice.getPaint().setFlags(viewHolder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.soldCountText.setText("已售" + itemData.getInt_sell());
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the item's ID and its account ID as extras.
                    startActivity(new Intent(GpListActivity.this, GroupPurchaseDetailActivity.class).putExtra("ID", itemData.getID())
                    .putExtra("Account_ID_Current", itemData.getAccount_ID()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }


        /**
         * Holds the views of one list row, found once when the row is inflated.
         */
        class GpItemViewHolder extends RecyclerView.ViewHolder {

            private AutoRelativeLayout itemLayout;
            private TextView accountName;
            private ImageView itemImage;
            private TextView itemName;
            private TextView salePriceLabel;
            private TextView salePrice;
            private TextView marketPrice;
            private TextView buyButton;
            private TextView soldCountText;

            public GpItemViewHolder(View itemView) {
                super(itemView);
                // Scales the inflated row with the AutoLayout library before its child views are
                // looked up.
                AutoUtils.autoSize(itemView);
                itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item_gp);
                accountName = (TextView) itemView.findViewById(R.id.tv_account_name);
                itemImage = (ImageView) itemView.findViewById(R.id.iv_gp);
                itemName = (TextView) itemView.findViewById(R.id.tv_gp_name);
                salePriceLabel = (TextView) itemView.findViewById(R.id.tv_gp_price_q);
                salePrice = (TextView) itemView.findViewById(R.id.tv_gp_price);
                marketPrice = (TextView) itemView.findViewById(R.id.tv_gp_price_gray);
                buyButton = (TextView) itemView.findViewById(R.id.tv_goumai);
                soldCountText = (TextView) itemView.findViewById(R.id.tv_yishou);
            }
        }
    }
}
