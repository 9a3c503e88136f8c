/*
 * Shows a paged, channel-filtered list of coupons and lets a logged-in user claim one by tapping
 * it. loadChannels fills the tab strip, putting an added 全部 tab with ID 0 in front, and each tab
 * selection resets currentPage to 1, sets channelOneId and calls loadCoupons. loadCoupons posts
 * the current channel and page; page 1 replaces the shared coupons list and later pages append to
 * it, with a stop at the list's end advancing the page and pull-to-refresh resetting it.
 * CouponAdapter renders coupons, drawing items whose IDs are in claimedCouponIds as claimed, and
 * receiveCoupon adds to that set when the server accepts a claim.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.moudel.ChannelDataBean;
import com.lanteria.yz.moudel.CouponListBean;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.OnMultiClickListener;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CouponListActivity extends Activity implements View.OnClickListener {
    private AutoRelativeLayout titleLayout;
    private ImageView backButton;
    private TextView transparentTitle;
    private TabLayout tabLayout;
    private RecyclerView couponRecycler;
    private SwipeRefreshLayout refreshLayout;
    private AutoRelativeLayout emptyLayout;
    /**
     * Recomputed on each scroll state change and read right after.
     */
    private boolean isAtBottom;
    private String userId = "";
    /**
     * Sent as Channel_two in every coupon request; nothing here assigns it after this initial
     * empty value.
     */
    private String channelTwoId = "";
    /**
     * ID of the selected channel tab; tab 0, the 全部 tab, sets it back to 0.
     */
    private String channelOneId = "0";
    private int pageSize = 10;
    /**
     * 1-based page sent as CurrentIndex; raised before a bottom-of-list request and lowered again
     * if that request fails or returns 400 past page 1.
     */
    private int currentPage = 1;
    private CouponListBean couponResponse;
    /**
     * Kept so tab positions can be mapped back to channel IDs; null until the channel request
     * succeeds.
     */
    private ChannelDataBean channelResponse;
    /**
     * Backing list for CouponAdapter; each page is appended, and page 1 clears it first.
     */
    private List<CouponListBean.Data> coupons = new ArrayList<>();
    private ImageView loadingImage;
    private String appVersion;
    private Drawable receivedDrawable;
    /**
     * Coupon IDs, as strings, that the server accepted as claimed during this activity;
     * onBindViewHolder reads it so rebound rows keep the right look.
     */
    private Set<String> claimedCouponIds = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_coupon_list);
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        // Loaded once and shared as the background of every claimed row.
        receivedDrawable = getApplicationContext().getResources().getDrawable(R.drawable.coupon_receiver_small);
        initViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        couponRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // This runs on every scroll state change. A page is requested only when scrolling
                // stops with the list at its end. currentPage is advanced
                // before the request is sent.
                isAtBottom = isScrolledToBottom(couponRecycler);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom) {
                    currentPage++;
                    loadCoupons();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes the success callback clear coupons before adding the new items;
                // both callbacks stop the refresh indicator.
                currentPage = 1;
                loadCoupons();
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e("CouponListActivity", "" + tab.getText().toString() + tab.getPosition());
                // The list stays hidden until a reply with items makes it visible again, so rows
                // of the previous channel are not shown while loading.
                couponRecycler.setVisibility(View.GONE);
                if (tab.getPosition() == 0) {
                    currentPage = 1;
                    channelOneId = "0";
                } else {
                    currentPage = 1;
                    // Tab positions match indexes into channelResponse's list because loadChannels
                    // added one tab per entry after inserting 全部 at index 0; e.g. tab 2 reads
                    // entry 2, the second server channel.
                    channelOneId = channelResponse.getData().get(tab.getPosition()).getID();
                    Log.e("CouponListActivity", "" + tab.getText().toString() + " channel_one  else" + channelOneId);
                }
                showLoading();
                loadCoupons();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initData() {
        // Channels and the first coupon page are requested together; that coupon page uses
        // channelOneId 0 until a tab is chosen.
        loadChannels();
        showLoading();
        loadCoupons();
    }

    private void loadChannels() {
        NetModelImpl model = new NetModelImpl();
        Map<String, String> map = new HashMap<String, String>();
        map.put("OP", "GetChannelList");
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("parentid", "0");

        model.postNetValue(AppConfig.serviceUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    channelResponse = gson.fromJson(response, ChannelDataBean.class);

                    if (channelResponse != null) {
                        if (channelResponse.getErrorCode().equals("200")) {
                            // With no channels in the reply, no tabs are added at all, not even
                            // 全部.
                            if (channelResponse.getData().size() > 0) {

                                ChannelDataBean.DataBean dataBean = new ChannelDataBean.DataBean();
                                dataBean.setChannel_Name("全部");
                                dataBean.setID("0");
                                // 全部 with ID 0 goes in at index 0 so tab 0 means all channels and
                                // later tab positions line up with the list.
                                channelResponse.getData().add(0, dataBean);
                                Log.e("Channel_one===init", "" + channelOneId);
                                for (int i = 0; i < channelResponse.getData().size(); i++) {
                                    tabLayout.addTab(tabLayout.newTab().setText(channelResponse.getData().get(i).getChannel_Name()));
                                }
                            }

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
        }, this);
    }

    private void loadCoupons() {
        // get a PackageManager instance
        PackageManager pm = getPackageManager();
        // Falls back to 1.0 when the package lookup fails.
        appVersion = "1.0";
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        NetModelImpl model = new NetModelImpl();
        Map<String, String> map = new HashMap<String, String>();
        map.put("OP", "GetCouponList");
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("Channel_one", channelOneId);
        map.put("Channel_two", channelTwoId);
        map.put("CurrentIndex", "" + currentPage);
        map.put("PageSize", "" + pageSize);
        map.put("version", appVersion);
        map.put("lang", "" + (this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        map.put("APPType", "android");
        map.put("PlantType", "0");
        model.postNetValue(AppConfig.couponServiceUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                // Spinner and refresh indicator are cleared before parsing, so they stop even when
                // parsing fails.
                hideLoading();
                refreshLayout.setRefreshing(false);
                try {
                    Log.e("CouponListActivity", response);
                    Gson gson = new Gson();
                    couponResponse = gson.fromJson(response, CouponListBean.class);

                    if (couponResponse != null) {
                        if (couponResponse.getErrorCode().equals("200")) {
                            emptyLayout.setVisibility(View.GONE);
                            // A 200 reply with an empty list changes neither the list nor its
                            // visibility.
                            if (couponResponse.getData().size() > 0) {
                                couponRecycler.setVisibility(View.VISIBLE);
                                // Page 1 means a new channel or a refresh, so the old items are
                                // dropped; with pageSize 10, page 2 puts items 11 to 20 after the
                                // first 10.
                                if (currentPage == 1) {
                                    coupons.clear();
                                }
                                coupons.addAll(couponResponse.getData());
                                // Adapter and layout manager are created on the first reply with
                                // items; later replies only notify, since the adapter reads
                                // coupons directly.
                                if (couponRecycler.getAdapter() == null) {
                                    CouponAdapter adapter = new CouponAdapter();
                                    couponRecycler.setAdapter(adapter);
                                    couponRecycler.setLayoutManager(new LinearLayoutManager(CouponListActivity.this));
                                } else {
                                    couponRecycler.getAdapter().notifyDataSetChanged();
                                }
                            }
                        } else {
                            // 400 is treated as no data: on page 1 the empty view replaces the
                            // list, on a later page the just-advanced page is undone and a
                            // no-more-data toast is shown.
                            if (couponResponse.getErrorCode().equals("400")) {
                                if (currentPage == 1) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    couponRecycler.setVisibility(View.GONE);
                                } else {
                                    // E.g. stopping at the end of page 2 asks for page 3; a 400
                                    // sets currentPage back to 2 so the next stop at the end asks
                                    // for 3 again.
                                    currentPage--;
                                    emptyLayout.setVisibility(View.GONE);
                                    ToastUtils.showToast(CouponListActivity.this, "无更多数据");
                                }
                            } else {
                                hideLoading();
                            }

                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                hideLoading();
                refreshLayout.setRefreshing(false);
                // Undoes a page advance so the failed page is requested again next time;
                // currentPage is never lowered below 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                Log.e("TAGresponse", error);
            }
        }, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button is the only view registered with this listener.
            case R.id.img_back_trans:
                finish();
                break;
        }
    }

    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation circle_anim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setInterpolator(interpolator);
        loadingImage.startAnimation(circle_anim);
    }

    public void hideLoading() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    private void initViews() {
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitle = (TextView) findViewById(R.id.tv_transparent);

        tabLayout = (TabLayout) findViewById(R.id.tl_layout);
        couponRecycler = (RecyclerView) findViewById(R.id.rv_coupon_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        emptyLayout = (AutoRelativeLayout) findViewById(R.id.rl_empty);
        loadingImage = (ImageView) findViewById(R.id.img_dialog);
    }

    /**
     * True when the visible part reaches the end of the content: range 2000, extent 800 and offset
     * 1200 give 2000 >= 2000, true; offset 1100 gives false.
     */
    public static boolean isScrolledToBottom(RecyclerView rv) {
        if (rv == null) {
            return false;
        }
        // RecycleView距离上方的距离 + RecycleView可见屏幕的高度
        int a = rv.computeVerticalScrollExtent() + rv.computeVerticalScrollOffset();
        // offset + extent = range
        int b = rv.computeVerticalScrollRange();
        return a >= b;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Adapter over the activity's coupons list; it keeps no copy, so list changes show after a
     * notify.
     */
    class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CouponListActivity.this).inflate(R.layout.recycler_item_coupon, parent, false);
            return new CouponViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final CouponViewHolder couponHolder = (CouponViewHolder) holder;
            couponHolder.moneyText.setText("￥" + coupons.get(position).getCouponSaleMoney());
            couponHolder.nameText.setText(coupons.get(position).getCouponName());
            couponHolder.siteTitleText.setText(coupons.get(position).getSite_title());
            couponHolder.pageCountText.setText(coupons.get(position).getCouponCount() + "张");
            // Both branches set background and state text because holders are recycled: a holder
            // last bound to a claimed coupon must be reset to the defaults it captured when
            // created.
            if (claimedCouponIds.contains("" + coupons.get(position).getCoupon_ID())) {
                couponHolder.itemLayout.setBackground(receivedDrawable);
                couponHolder.stateText.setText("已领取");
            } else {
                couponHolder.itemLayout.setBackground(couponHolder.defaultBackground);
                couponHolder.stateText.setText(couponHolder.defaultStateText);
            }

            couponHolder.itemLayout.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    // A stored non-empty USER_ID counts as logged in; otherwise the tap opens the
                    // login screen instead of claiming.
                    boolean hasToken = SPUtils.getPrefString(CouponListActivity.this, "USER_ID", "").equals("") ? false : true;
                    if (hasToken) {
                        // The coupon's own account and group IDs are sent, not AppConfig's, along
                        // with the holder's views so the reply can mark them in place.
                        receiveCoupon("" + coupons.get(position).getCoupon_ID(), coupons.get(position).getAccount_ID(), coupons.get(position).getUser_Group_ID(), couponHolder.itemLayout, couponHolder.stateText);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(CouponListActivity.this, NewLoginActivity.class);
                        startActivity(intent);
                    }
                }
            });

        }

        /**
         * Claims one coupon for the stored member and, when the server accepts, records it in
         * claimedCouponIds and restyles the given views.
         */
        private void receiveCoupon(String couponId, int accountId, int userGroupId, final AutoRelativeLayout itemLayout, final TextView stateText) {
            // get a PackageManager instance
            PackageManager pm = getPackageManager();
            appVersion = "1.0";
            try {
                PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
                appVersion = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            NetModelImpl model = new NetModelImpl();
            Map<String, String> map = new HashMap<String, String>();
            map.put("OP", "GetAccountCoupon");
            map.put("user_Group_ID", "" + userGroupId);
            map.put("Account_ID", "" + accountId);
            map.put("Coupon_ID", couponId);
            // Both member IDs come from preferences and are sent empty when not stored.
            map.put("Member_ID_parent", SPUtils.getPrefString(CouponListActivity.this, "PARENT_ID", ""));
            map.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
            map.put("lang", "" + (CouponListActivity.this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
            map.put("APPType", "android");
            map.put("PlantType", "0");
            map.put("version", appVersion);
            model.postNetValue(AppConfig.couponServiceUrl, map, new NetConnectionBack() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Gson gson = new Gson();
                        Status status = gson.fromJson(response, Status.class);

                        // 503 is handled like 200, recording the coupon as claimed and showing the
                        // server's message; every other code is ignored without a message.
                        if (status.getErrorCode().equals("200") || status.getErrorCode().equals("503")) {
                            // Recording the ID keeps the claimed look when this row is rebound
                            // after scrolling.
                            claimedCouponIds.add(couponId);
                            itemLayout.setBackground(receivedDrawable);
                            stateText.setText("已领取");
                            Toast.makeText(CouponListActivity.this, status.getData() + "", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // Failures are only logged and the row keeps its unclaimed look.
                    Log.e("getAccountInfo", "" + error);
                }
            }, CouponListActivity.this);
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }

        /**
         * Holds one row's views plus the background and state text the layout had when inflated,
         * used to reset recycled rows.
         */
        class CouponViewHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout itemLayout;
            private TextView siteTitleText;
            private TextView pageCountText;
            private TextView moneyText;
            private TextView nameText;
            private TextView stateText;
            private Drawable defaultBackground;
            private CharSequence defaultStateText;

            public CouponViewHolder(View itemView) {
                super(itemView);
                // Applies the auto-layout library's size scaling to the row before its children
                // are looked up.
                AutoUtils.autoSize(itemView);
                itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.relativeLayout);
                siteTitleText = (TextView) itemView.findViewById(R.id.tv_site_title);
                pageCountText = (TextView) itemView.findViewById(R.id.tv_page_count);
                moneyText = (TextView) itemView.findViewById(R.id.tv_coupon_money);
                nameText = (TextView) itemView.findViewById(R.id.tv_coupon_name);
                stateText = (TextView) itemView.findViewById(R.id.tv_state);
                // Captured here, before any binding changes them, so they are the layout's own
                // defaults.
                defaultBackground = itemLayout.getBackground();
                defaultStateText = stateText.getText();
            }
        }
    }
}
