/*
 * Shows the coupons the current member can apply to a product purchase and hands the chosen one
 * back to the calling screen. onCreate reads the purchase extras, builds the views and requests
 * page 1 from AppConfig.API_URL with OP GetAccountCouponUsed. Pull-to-refresh resets the page to
 * 1, and scrolling to the end of the list asks for the next page. loadCoupons, its callback and
 * the adapter share currentIndex, isLoading and the coupons list. Tapping a usable coupon returns
 * its id and money, while both back paths return an empty id and "0.00".
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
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
import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.UseCouponBean;
import com.lanteria.yz.utils.SPUtils;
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

public class CouponUseActivity extends Activity{
    private View titleBarView;
    private AutoRelativeLayout transTitleLayout;
    private ImageView backImageView;
    private TextView transparentTitleText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView couponRecyclerView;
    private ImageView loadingImageView;
private AutoRelativeLayout emptyLayout;
    private UseCouponBean couponResponse;
    private CouponAdapter couponAdapter;
    private List<UseCouponBean.DataBean> coupons;
    private String versionName;
    /**
     * Sent as the "type" request parameter; nothing in this class changes it from "1".
     */
    private String type = "1";
    private int pageSize = 10;
    /**
     * One-based page number. It is raised before a next-page request and lowered again when that
     * request fails, so the next scroll asks for the same page.
     */
    private int currentIndex = 1;
    /**
     * Set when a request starts and cleared by both callbacks. The scroll listener checks it so
     * that a second next-page request is not started while one is in flight; pull-to-refresh does
     * not check it.
     */
    private boolean isLoading;
    private int quantity;
    private String productId;
    private String userGroupId;
    private String accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_coupon_use);

        Intent intent = getIntent();
        // Falls back to 1 when the caller passes no "num" extra, so "Num" is always a positive
        // count unless the caller sends 0 or less.
        quantity = intent.getIntExtra("num", 1);
        productId = intent.getStringExtra("Product_ID");
        userGroupId = intent.getStringExtra("user_Group_ID");
        accountId = intent.getStringExtra("Account_ID");

        initViews();
        startLoading();
        loadCoupons();
        setListeners();
    }

    private void loadCoupons() {
        // Must be set before the asynchronous post so that scroll events arriving during the
        // request do not trigger another page.
        isLoading = true;
        try {
            // The installed version name is sent as "version"; if the package lookup fails, "1.0"
            // is sent instead.
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0";
        }
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetAccountCouponUsed");
        params.put("user_Group_ID", userGroupId);
        params.put("Account_ID", accountId);
        params.put("Member_ID_parent", SPUtils.getPrefString(this, "PARENT_ID", ""));
        params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("type", type);
        params.put("CurrentIndex", currentIndex + "");
        params.put("PageSize", pageSize + "");
        params.put("Num", quantity + "");
        params.put("Product_ID", productId);
        params.put("version", versionName);
        // Sends "zh" when the locale's country is CN and "en" for every other country, including
        // an empty one.
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ?"zh":"en" + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        model.postNetValue(AppConfig.API_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                // The refresh spinner, the loading image and the busy flag are reset before
                // parsing, so they clear even when the response turns out to be unusable.
                swipeRefreshLayout.setRefreshing(false);
                stopLoading();
                isLoading = false;
                Log.e("TAGresponse", result);
                try {
                    couponResponse = new Gson().fromJson(result, UseCouponBean.class);
                    // Error code "200" carries rows. If its data list is empty, the shown list is
                    // left untouched.
                    if (couponResponse != null && couponResponse.getErrorCode().equals("200")) {
                        emptyLayout.setVisibility(View.GONE);
                        if (couponResponse.getData().size()>0) {
                            // Page 1 replaces the list, which is how a refresh discards old rows;
                            // later pages append. For example, after scrolling to page 3, a
                            // refresh sets currentIndex to 1, clears all 30 rows and adds the 10
                            // just returned.
                            if (currentIndex == 1) {
                                coupons.clear();
                            }
                            coupons.addAll(couponResponse.getData());
                            couponAdapter.notifyDataSetChanged();

                        }
                    } else if (couponResponse != null && couponResponse.getErrorCode().equals("404")) {
                        if (currentIndex == 1) {
                            coupons.clear();
                            couponAdapter.notifyDataSetChanged();
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            currentIndex--;
                            emptyLayout.setVisibility(View.GONE);
                            ToastUtils.showToast(CouponUseActivity. this, "无更多数据");
                        }
                    } else {
                        if (currentIndex > 1) currentIndex--;
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (currentIndex > 1) currentIndex--;
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String error) {
                swipeRefreshLayout.setRefreshing(false);
                stopLoading();
                isLoading = false;
                if (currentIndex > 1) currentIndex--;
                emptyLayout.setVisibility(View.VISIBLE);
                Log.e("TAGresponse", error);
            }
        }, this);
    }

    private void setListeners() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels without a coupon, using result code 1 and the same empty id and "0.00"
                // money as the back key.
                Intent intent = new Intent();
                intent.putExtra("id", "");
                intent.putExtra("money", "0.00");
                setResult(1, intent);
                finish();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts over from the first page; the success callback then clears the old rows.
                currentIndex = 1;
                loadCoupons();
            }
        });
        couponRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once the list is scrolled to its end
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading && isAtBottom(couponRecyclerView)) {
                    // The page is advanced before the request, because loadCoupons reads
                    // currentIndex when it builds the parameters.
                    currentIndex++;
                    loadCoupons();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Shows the loading image and plays R.anim.tip on it with a linear interpolator, so the
     * animation runs at a uniform rate. stopLoading clears the animation and hides the image
     * again.
     */
    public void startLoading() {
        loadingImageView.setVisibility(View.VISIBLE);
        Animation mIVAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        mIVAnim.setInterpolator(new LinearInterpolator());
        loadingImageView.startAnimation(mIVAnim);
    }

    public void stopLoading() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    /**
     * Treats the list as at its end when the visible extent plus the scrolled offset reaches the
     * total range. For example, with a range of 2000, an extent of 800 and an offset of 1200, the
     * sum is 2000 and the method returns true. A list shorter than the screen has an offset of 0
     * and an extent of at least the range, so it counts as at the bottom whenever scrolling stops.
     */
    public static boolean isAtBottom(RecyclerView recyclerView) {
        return recyclerView != null && (recyclerView.computeVerticalScrollExtent()
                + recyclerView.computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * The back key returns RESULT_OK with an empty id and "0.00" money, so the caller receives "no
     * coupon" rather than a cancelled result. Returning false after finish() lets other key
     * handling continue; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("id", "");
            intent.putExtra("money", "0.00");
            setResult(RESULT_OK, intent);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Creates the coupons list and the adapter. This has to run before loadCoupons, because its
     * callback writes to these and to emptyLayout.
     */
    private void initViews() {
        titleBarView = findViewById(R.id.view_ztl);
        transTitleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backImageView = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitleText = (TextView) findViewById(R.id.tv_transparent);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        couponRecyclerView = (RecyclerView) findViewById(R.id.rv_group_buying);
        loadingImageView = (ImageView) findViewById(R.id.img_dialog);
        emptyLayout = (AutoRelativeLayout) findViewById(R.id.rl_empty);
        coupons = new ArrayList<>();
        couponAdapter = new CouponAdapter();
        couponRecyclerView.setAdapter(couponAdapter);
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Reads the activity's coupons list directly rather than keeping its own copy, so the success
     * callback must call notifyDataSetChanged after every change to that list.
     */
    class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CouponUseActivity.this).inflate(R.layout.recycle_item_use_coupon, parent, false);
            return new CouponViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
            // The coupon is declared final because the click listener below captures it for this
            // position.
            final UseCouponBean.DataBean coupon = coupons.get(position);
            couponViewHolder.planTypeText.setText(coupon.getFullname());
            couponViewHolder.accountNameText.setText(coupon.getSite_title());
            couponViewHolder.useTimeContentText.setText(coupon.getValid_begindate()+" 至 "+coupon.getValid_enddate());
            couponViewHolder.priceText.setText(coupon.getCouponSaleMoney()+"");
            couponViewHolder.useStandardText.setText(coupon.getCouponName());

            String des = coupon.getCouponInstructions();
            // The three description lines are blanked first because item views are recycled;
            // without this, a coupon with fewer pieces would show text left over from an earlier
            // coupon.
            couponViewHolder.description1Text.setText("");
            couponViewHolder.description2Text.setText("");
            couponViewHolder.description3Text.setText("");
            if (!des.equals("")){
                // The instructions are split on a literal '|' and only the first three pieces are
                // shown. For example, "a|b|c|d" fills the lines with a, b and c and drops d, while
                // "a" fills only the first line.
                String[] splits = des.split("\\|");
                if (splits.length>0){
                    couponViewHolder.description1Text.setText(splits[0]);
                }
                if (splits.length>1){
                    couponViewHolder.description2Text.setText(splits[1]);
                }
                if (splits.length>2){
                    couponViewHolder.description3Text.setText(splits[2]);
                }
            }
            couponViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a coupon whose int_state is 0 can be chosen. Any other state shows a
                    // toast and keeps the screen open.
                    if (coupon.getInt_state()!=0){
                        Toast.makeText(CouponUseActivity.this, "该优惠券不可使用", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        // The id and sale money are passed back as strings in the same "id" and
                        // "money" extras that the cancel paths fill with "" and "0.00".
                        Intent intent = new Intent();
                        intent.putExtra("id", coupon.getId()+"");
                        intent.putExtra("money", coupon.getCouponSaleMoney()+"");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }

        class CouponViewHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout itemLayout;
            private TextView sourceText;
            private TextView planTypeText;
            private TextView accountNameText;
            private TextView useTimeText;
            private TextView useTimeContentText;
            private TextView description1Text;
            private TextView description2Text;
            private TextView description3Text;
            private TextView priceText;
            private TextView useStandardText;

            public CouponViewHolder(View itemView) {
                super(itemView);
                // Lets the AutoLayout library adjust the inflated item's sizes before its child
                // views are looked up.
                AutoUtils.autoSize(itemView);
                itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item_coupon);
                sourceText = (TextView) itemView.findViewById(R.id.tv_laizi);
                planTypeText = (TextView) itemView.findViewById(R.id.tv_plantypename);
                accountNameText = (TextView) itemView.findViewById(R.id.tv_accountname);
                useTimeText = (TextView) itemView.findViewById(R.id.tv_use_time);
                useTimeContentText = (TextView) itemView.findViewById(R.id.tv_use_time_content);
                description1Text = (TextView) itemView.findViewById(R.id.tv_des1);
                description2Text = (TextView) itemView.findViewById(R.id.tv_des2);
                description3Text = (TextView) itemView.findViewById(R.id.tv_des3);
                priceText = (TextView) itemView.findViewById(R.id.tv_coupon_price);
                useStandardText = (TextView) itemView.findViewById(R.id.tv_coupon_use_biaozhun);
            }
        }
    }
}
