/*
 * Shows the signed-in member's coupons as a paged list of flip cards and loads a coupon's
 * back-side detail when its card is tapped. onCreate reads the member id from preferences, then
 * loadData shows the spinner and calls fetchCoupons. fetchCoupons builds the adapter on its first
 * call, attaches the listeners again and posts a request for currentPage. Pull-to-refresh resets
 * the page to 1, while load-more and reaching the bottom while idle advance it. The reply handler
 * fills the shared coupons list and moves the page back when a later page returns "404" or fails.
 * A tap sets selectedPosition, which bindCoupon uses once to animate that card's flip.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.brvah.MyLoadMoreView;
import com.lanteria.yz.moudel.CouponDetails;
import com.lanteria.yz.moudel.MyCouponListBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.EasyFlipView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCouponListActivity extends Activity implements View.OnClickListener {
    private String userId = "";
    private AutoRelativeLayout titleLayout;
    private ImageView backImage;
    private TextView titleText;
    private RecyclerView couponListView;
    private SwipeRefreshLayout              refreshLayout;
    private ImageView loadingImage;
    private AutoRelativeLayout emptyLayout;
    private AutoLinearLayout bottomLayout;

    /**
     * Sent as "PageSize" with every list request.
     */
    private int pageSize = 10;
    /**
     * Page index starting at 1. Callers raise it before requesting, and the reply handlers lower
     * it again when a later page is empty or fails.
     */
    private int currentPage = 1;

    /**
     * Never reassigned in this class, so every list request sends type "0".
     */
    private int couponType = 0;

    private String version;
    private CouponAdapter adapter;
    /**
     * -1 means no flip is pending. A tap sets it, bindCoupon resets it when that row is bound, and
     * taps are ignored until then.
     */
    private int selectedPosition = -1;
    private Drawable loseDrawable;
    private Drawable availableDrawable;
    /**
     * Backing list shared by the reply handler, the click handler and CouponAdapter.getItemCount.
     */
    private List<MyCouponListBean.Data> coupons = new ArrayList<>();
    private boolean isAtBottom;
    private MyCouponListBean couponResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_my_coupon_list);

        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        loseDrawable = getResources().getDrawable(R.drawable.coupon_lose_big);
        availableDrawable = getResources().getDrawable(R.drawable.coupon_get_big);
        initViews();
        loadData();
    }

    private void loadData() {
        showLoading();
        fetchCoupons();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_trans:
                finish();
                break;
        }
    }

    private void fetchCoupons() {
        // Only the first call builds and attaches the adapter. Later calls reuse it, which keeps
        // scroll position and items across pages.
        if(adapter== null ){
            adapter = new CouponAdapter(0);
            adapter.bindToRecyclerView(couponListView);
            couponListView.setLayoutManager(new LinearLayoutManager(this));
            adapter.setLoadMoreView(new MyLoadMoreView());
            couponListView.setAdapter(adapter);
        }
        // Runs on every fetch, replacing the previously set load-more and click listeners with
        // equivalent ones.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                currentPage ++;
                fetchCoupons();
            }
        }, couponListView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // A second tap before bindCoupon has consumed the pending flip does nothing.
                if(selectedPosition == -1){
                    selectedPosition = position;
                    MyCouponListBean.Data clickItem = coupons.get(position);
                    // Clears every card's flag so only the tapped one ends up flipped. After this
                    // reset the toggle below always sets it to true.
                    for (int i = 0; i < coupons.size(); i++) {
                        coupons.get(i).setFlagFlip(false);
                    }
                    clickItem.setFlagFlip(!clickItem.isFlagFlip() ? true : false);
                    adapter.notifyDataSetChanged();

                    // The cache key is the coupon id as a string. An empty value means no detail
                    // has been stored yet, so it is fetched.
                    String couponDetails = SPUtils.getPrefString(getApplicationContext(), clickItem.getId() + "", "");
                    if (couponDetails.equals("")){
                        showLoading();
                        fetchCouponDetail(view, clickItem);
                    }else{
                        showCouponDetail(view, couponDetails);
                    }
                }
            }
        });


        PackageManager pm = getPackageManager();
        version = "1.0";
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();

        Map<String, String> params = new HashMap<String, String>();
        // 参数
        params.put("OP", "GetMyCoupon");
        params.put("Member_ID", userId);
        Log.e("userid", userId);
        String type = "0";
        if (type.equals("1")){
            params.put("Member_ID_Parent", "" + SPUtils.getPrefString(getApplicationContext(),"PARENT_ID", ""));
        }
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        // Sends the page number starting at 1, so the third page goes out as CurrentIndex "3" with
        // PageSize "10".
        params.put("CurrentIndex", "" + currentPage);
        params.put("PageSize", "" + pageSize);
        params.put("type", "" + couponType);
        params.put("version", version);
        params.put("lang", "" + (this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.myCouponUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String responseText) {
                // These run before parsing, so the spinner and refresh indicator stop even when
                // the JSON is malformed.
                hideLoading();
                refreshLayout.setRefreshing(false);
                adapter.loadMoreEnd(false);
                Log.e("MyCouponListActivity=>>", responseText);
                try {
                    couponResponse = new Gson().fromJson(responseText, MyCouponListBean.class);
                    if (couponResponse != null && couponResponse.getErrorCode().equals("200")) {
                        emptyLayout.setVisibility(View.GONE);
                        // A "200" reply with an empty data list leaves the shown list unchanged.
                        if (couponResponse.getData().size() > 0) {
                            // Page 1 replaces the list and later pages append. For example, a
                            // refresh over 20 shown coupons clears them and shows the fresh 10.
                            if(currentPage == 1){
                                coupons.clear();
                            }
                            coupons.addAll(couponResponse.getData());
                            adapter.setNewData(coupons);
                        }
                    } else if (couponResponse != null && couponResponse.getErrorCode().equals("404")){
                        // On page 1 this means the member has no coupons. On a later page the
                        // index is moved back, so page 3 returning "404" sets currentPage to 2 and
                        // the next load asks for page 3 again.
                        if(currentPage == 1){
                            coupons.clear();
                            adapter.notifyDataSetChanged();
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else{
                            currentPage--;
                            emptyLayout.setVisibility(View.GONE);
                            adapter.loadMoreEnd();
                        }
                    }else{
                        hideLoading();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorText) {
                hideLoading();
                refreshLayout.setRefreshing(false);
                // Moves a failed later page back but never goes below 1. The empty view is then
                // shown even if items are already listed.
                if (currentPage > 1) {
                    currentPage--;
                }
                adapter.loadMoreEnd(false);
                emptyLayout.setVisibility(View.VISIBLE);
                Log.e("TAGresponse", errorText);
            }
        }, this);
    }



    /**
     * Stores the raw reply under the coupon's id only when it parses with non-null data, so later
     * taps on the same card render from preferences without a request.
     */
    private void fetchCouponDetail(final View view, final MyCouponListBean.Data clickItem) {
        NetModelImpl netModel = new NetModelImpl();

        Map<String, String> params = new HashMap<String, String>();
        // 参数
        params.put("OP", "CouponDetail");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("type", "0");
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID",""));
        params.put("CouponID", "" + clickItem.getId());
        netModel.postNetValue(AppConfig.couponDetailUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("couponDetail", "" + response);
                CouponDetails details = null;
                try {
                    details = new Gson().fromJson(response, CouponDetails.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // On a parse failure or missing data the spinner stops and nothing is cached, so
                // the next tap fetches again.
                if (details == null || details.getData() == null) {
                    hideLoading();
                    return;
                }
                SPUtils.setPrefString(getApplicationContext(), "" + clickItem.getId(), response);
                showCouponDetail(view, response);
            }

            @Override
            public void onError(String errorText) {
                Log.e("couponDetail", "" + errorText);
                hideLoading();
            }
        }, this);
    }

    /**
     * Loads R.anim.tip fresh on each call and starts it on the loading image with linear timing.
     */
    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadingImage.startAnimation(operatingAnim);
    }

    public void hideLoading() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }


    private void initViews() {
        titleLayout = (AutoRelativeLayout)findViewById(R.id.relative_title_trans);
        backImage = (ImageView)findViewById(R.id.img_back_trans);
        titleText = (TextView)findViewById(R.id.tv_transparent);
        titleText.setText("我的优惠券");
        couponListView = (RecyclerView)findViewById(R.id.rl_coupon_list);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_widget);
        emptyLayout = (AutoRelativeLayout)findViewById(R.id.rl_empty);
        loadingImage = (ImageView)findViewById(R.id.img_dialog);
        bottomLayout = (AutoLinearLayout)findViewById(R.id.ll);
        bottomLayout.setVisibility(View.GONE);
        backImage.setOnClickListener(this);

        // Second way to request the next page, alongside the adapter's load-more listener.
        // isLoading is checked so the two do not request at the same time.
        couponListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isAtBottom = isScrolledToBottom(couponListView);
                if (isAtBottom && newState == RecyclerView.SCROLL_STATE_IDLE && !adapter.isLoading()){
                    currentPage++;
                    fetchCoupons();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新执行方法
                currentPage = 1;
                fetchCoupons();
            }
        });
    }

    /**
     * Returns true when the visible extent plus the scroll offset reaches the full range. For
     * example, extent 800 + offset 1200 >= range 2000 is true. It returns false for null.
     */
    public static boolean isScrolledToBottom(RecyclerView recyclerView){
        return recyclerView!=null &&  recyclerView.computeVerticalScrollExtent()
                + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * Item count comes from the activity's coupons list, and rows are bound by casting each item
     * to MyCouponListBean.Data.
     */
    class CouponAdapter extends BaseQuickAdapter {


        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindCoupon(helper, (MyCouponListBean.Data) item);
        }

        public CouponAdapter(int status) {
            super(R.layout.personal_coupon_list);
        }

        protected void bindCoupon(final BaseViewHolder holder, MyCouponListBean.Data item) {
            // State 0 uses the coupon_get_big background, and any other state uses
            // coupon_lose_big.
            if (item.getInt_state() == 0) {
                holder.setBackgroundRes(R.id.relativeLayout, R.drawable.coupon_get_big);
            } else {
                holder.setBackgroundRes(R.id.relativeLayout, R.drawable.coupon_lose_big);
            }
            holder.setText(R.id.tv_plant_name, item.getFullname());
            holder.setText(R.id.tv_fullname, item.getSite_title());
            holder.setText(R.id.tv_valid_begintime, item.getValid_begindate());
            holder.setText(R.id.tv_valid_endtime, " 至 " + item.getValid_enddate());
            holder.setText(R.id.tv_coupon_instructions, item.getCouponInstructions());
            holder.setText(R.id.tv_coupon_sale_money, "" + item.getCouponSaleMoney());
            holder.setText(R.id.tv_couponname, item.getCouponName());
            // A flagged row flips with a 200 ms animation only when it is the tapped row.
            // selectedPosition is then cleared so later rebinds do not flip it again. Rows that
            // are unflagged but showing their back flip to the front with a 1 ms duration.
            if (item.isFlagFlip()) {
                if(selectedPosition==holder.getLayoutPosition()){
                    selectedPosition=-1;
                    ((EasyFlipView)holder.getView(R.id.easyFlipView2)).setFlipDuration(200);
                    ((EasyFlipView)holder.getView(R.id.easyFlipView2)).flipTheView();
                }
            } else {
                if (!((EasyFlipView)holder.getView(R.id.easyFlipView2)).isFrontSide()){
                    ((EasyFlipView)holder.getView(R.id.easyFlipView2)).setFlipDuration(1);
                    ((EasyFlipView)holder.getView(R.id.easyFlipView2)).flipTheView();
                }
            }
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }
    }

    /**
     * Parses the detail JSON, from the cache or freshly fetched, and fills the back-side views
     * inside the tapped row's view. An empty string does nothing, and the spinner keeps running.
     */
    private void showCouponDetail(View view, String clickItem) {
        if (!clickItem.equals("")) {
            CouponDetails couponDetails = new Gson().fromJson(clickItem, CouponDetails.class);
            ImageView img = (ImageView) view.findViewById(R.id.img_coupon);
            // The detail's SNCode is passed to GlideUtils.loadPic as the image source for
            // img_coupon.
            GlideUtils.loadPic(this, "" + couponDetails.getData().getSNCode(), img);
            ((TextView) view.findViewById(R.id.tv_quanma)).setText("" + couponDetails.getData().getSN());
            ((TextView) view.findViewById(R.id.tv_coupon_sale_money_back)).setText("" + couponDetails.getData().getCouponSaleMoney());
            ((TextView) view.findViewById(R.id.tv_couponname_back)).setText("" + couponDetails.getData().getCouponName());
            hideLoading();
            // Rebinds all rows. The tapped row keeps its flag, but selectedPosition is already -1,
            // so it is not flipped again.
            adapter.notifyDataSetChanged();
        }
    }
}
