/*
 * Shows the coupon list for an account id passed in the launching intent, fetched by posting an
 * operation map to the app API and parsing the JSON reply with Gson. onCreate binds views, then
 * shows a spinner and sends the first request; a pull-to-refresh resets pageIndex to 1 and sends
 * it again. A "200" reply with rows replaces the shared coupons list when pageIndex is 1, or
 * appends to it otherwise, then installs a new CouponAdapter that reads from that list. A "400"
 * reply on page one empties the list and shows the empty layout. Tapping a row, the code-entry
 * option or the scanner opens another screen and passes the account id along.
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
import com.lanteria.yz.activity.shop.ShopCapturResultActivity;
import com.lanteria.yz.activity.shop.ShopCouponCodeUseActivity;
import com.lanteria.yz.moudel.ShopCouponBean;
import com.lanteria.yz.utils.OnMultiClickListener;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCouponListActivity extends Activity implements View.OnClickListener {

    private AutoRelativeLayout titleLayout;
    private ImageView backButton;
    private TextView titleText;

    private AutoRelativeLayout scanCodeLayout;//扫码
    private AutoRelativeLayout enterCodeLayout;//输入编码

    private AutoRelativeLayout emptyLayout;
    private RecyclerView couponList;//优惠券列表
    private SwipeRefreshLayout refreshLayout;//刷新列表
    private ImageView loadingIcon;//加载动画

    /**
     * Backing list shared by the network callback and CouponAdapter; it is cleared only when
     * pageIndex is 1.
     */
    private List<ShopCouponBean.Data> coupons = new ArrayList<>();
    private ShopCouponBean couponBean;

    private int pageSize = 10;
    /**
     * Page number starting at 1; the reply handlers compare it with 1 to choose between replacing
     * and appending.
     */
    private int pageIndex = 1;
    private int couponCount = 0;

    /**
     * Set by the scroll listener from isAtBottom, and read by the "400" branch to decide whether
     * to toast and show the empty layout.
     */
    private boolean hasNoMore;

    /**
     * Sent as Account_ID in the request and forwarded to every screen this activity opens.
     */
    private int accountId;
    private String versionName;//版本名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_my_coupon_list);
        // Defaults to 0 when the launching intent carries no "account_id_admin" extra.
        accountId = getIntent().getIntExtra("account_id_admin",0);
        initViews();
        initData();
    }

    private void initData(){
        // The spinner is shown before the request, and both network callbacks hide it.
        showLoading();
        loadCoupons();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_trans://返回
                finish();
                break;
            case R.id.rl_enter_code://输入编码
                // The code-entry screen receives the same id under a different key,
                // "Account_ID_Current".
                startActivity(new Intent(this, ShopCouponCodeUseActivity.class)
                .putExtra("Account_ID_Current",accountId));
                break;
            case R.id.rl_scan_code://扫码
                // Uses request code 0; the scanned text comes back through onActivityResult.
                startActivityForResult(new Intent(ShopCouponListActivity.this, CaptureActivity.class),0);
                break;
        }
    }

    private void loadCoupons(){
        PackageManager manager = getPackageManager();
        // "1.0" is kept as the version if the package lookup throws.
        versionName = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> maps = new HashMap<>();
        maps.put("OP","GetAccountCouponList");
        maps.put("user_Group_ID", AppConfig.userGroupId);
        maps.put("Account_ID",accountId+"");
        maps.put("version",versionName);
        // Sends "zh" only when the locale country is exactly "CN"; a zh_TW locale, for example,
        // sends "en".
        maps.put("lang",""+(getResources().getConfiguration().locale.getCountry().equals("CN")?"zh":"en"));
        maps.put("APPType","android");
        maps.put("PlantType","0");
        netModel.postNetValue(AppConfig.apiUrl, maps, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                // Both callbacks stop the spinner and the refresh indicator, so a pull-to-refresh
                // does not stay spinning after a reply.
                hideLoading();
                refreshLayout.setRefreshing(false);
                Log.e("MyCouponListActivity",response);
                try {
                    couponBean = new Gson().fromJson(response,ShopCouponBean.class);
                    if(couponBean!=null){
                        // The error code is compared as a string; any code other than "200" or
                        // "400" leaves the list and views unchanged.
                        if(couponBean.getErrorCode().equals("200")){//获取成功
                            emptyLayout.setVisibility(View.GONE);
                            // A "200" reply with an empty data list hides the empty layout but
                            // keeps whatever rows were already shown.
                            if(couponBean.getData().size()>0){
                                if(pageIndex==1){
                                    coupons.clear();
                                }
                                coupons.addAll(couponBean.getData());
                                // A new adapter and layout manager are set on each successful
                                // page, so the RecyclerView rebinds from the whole coupons list.
                                CouponAdapter adapter = new CouponAdapter();
                                couponList.setAdapter(adapter);
                                couponList.setLayoutManager(new LinearLayoutManager(ShopCouponListActivity.this));
                            }
                        }else if(couponBean.getErrorCode().equals("400")){//无更多数据
                            // "400" on the first page means there are no coupons at all: the list
                            // is emptied and the existing adapter notified so stale rows
                            // disappear.
                            if(pageIndex==1){
                                coupons.clear();
                                if(couponList.getAdapter()!=null){
                                    couponList.getAdapter().notifyDataSetChanged();
                                }
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            // On later pages a "400" only produces the toast when the last scroll
                            // state change ended at the bottom.
                            if(hasNoMore){
                                ToastUtils.showToast(ShopCouponListActivity.this,"无更多数据");
                                emptyLayout.setVisibility(View.VISIBLE);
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
                Log.e("TAGresponse",error);
            }
        },this);
    }

    public void showLoading(){
        loadingIcon.setVisibility(View.VISIBLE);
        // The animation is reloaded on each call, and a linear interpolator keeps its speed
        // constant.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip);
        animation.setInterpolator(new LinearInterpolator());
        loadingIcon.startAnimation(animation);
    }

    public void hideLoading(){
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
    }

    private void initViews(){
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        titleText = (TextView) findViewById(R.id.tv_transparent);
        titleText.setText("店铺卡券");

        couponList = (RecyclerView) findViewById(R.id.rl_coupon_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        loadingIcon = (ImageView) findViewById(R.id.img_dialog);
        emptyLayout = (AutoRelativeLayout) findViewById(R.id.rl_empty);
        scanCodeLayout = (AutoRelativeLayout) findViewById(R.id.rl_scan_code);
        enterCodeLayout = (AutoRelativeLayout) findViewById(R.id.rl_enter_code);
        backButton.setOnClickListener(this);
        couponList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change (drag, settle, idle), so one gesture that ends
                // at the bottom can show the toast more than once.
                hasNoMore = isAtBottom(couponList);
                if(hasNoMore){
                    ToastUtils.showToast(ShopCouponListActivity.this,"无更多数据");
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
                // Resetting to page 1 makes the success handler replace the list instead of
                // appending to it.
                pageIndex = 1;
                loadCoupons();
            }
        });
        enterCodeLayout.setOnClickListener(this);
        scanCodeLayout.setOnClickListener(this);
    }

    /**
     * Returns true when the visible extent plus the scroll offset reaches the total range. For
     * example, extent 800 + offset 1200 >= range 2000 gives true. A list shorter than the view has
     * offset 0 and extent >= range, so it also counts as at the bottom. A null view gives false.
     */
    public static boolean isAtBottom(RecyclerView recyclerView) {
        return recyclerView != null && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans are ignored, and the request code is not checked. The scanned text is
        // read from the "result_string" extra and passed on with the account id.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String result = bundle.getString("result_string");
                if (result != null){
                    Intent intent = new Intent(ShopCouponListActivity.this, ShopCapturResultActivity.class);
                    intent.putExtra("result", result);
                    intent.putExtra("Account_ID_Current",accountId);
                    startActivity(intent);
                }

            }
        }
    }

    /**
     * Reads rows straight from the activity's coupons list, so its item count follows that list's
     * size.
     */
    class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ShopCouponListActivity.this).inflate(R.layout.recycle_item_shop_coupon,parent,false);
            return new CouponViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            CouponViewHolder couponHolder = (CouponViewHolder) holder;
            couponHolder.beginTimeText.setText(coupons.get(position).getValid_begindate());
            // The end date is prefixed with a separator so the begin and end fields read as one
            // date range.
            couponHolder.endTimeText.setText(" 至 "+coupons.get(position).getValid_enddate());
            couponHolder.instructionsText.setText(coupons.get(position).getCouponInstructions());
            couponHolder.saleMoneyText.setText(coupons.get(position).getCouponSaleMoney()+"");
            couponHolder.couponNameText.setText(coupons.get(position).getCouponName());
            couponHolder.getCountText.setText(coupons.get(position).getCouponGetCount()+"");
            // The numeric counts are turned into strings before setText, so they are not taken as
            // resource ids.
            couponHolder.useCountText.setText("已使用 "+coupons.get(position).getCouponUsedCount()+" 张");
            couponHolder.itemLayout.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The detail screen receives the coupon's name and id, plus the account id
                    // under the same "account_id_admin" key this screen reads.
                    Intent intent = new Intent(ShopCouponListActivity.this, GetCouponListActivity.class);
                    intent.putExtra("couponName",coupons.get(position).getCouponName());
                    intent.putExtra("Coupon_ID",coupons.get(position).getCoupon_ID());
                    intent.putExtra("account_id_admin",accountId);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }

        class CouponViewHolder extends RecyclerView.ViewHolder{

            private TextView couponNameText;
            private TextView getCountText;
            private TextView useCountText;
            private TextView endTimeText;
            private TextView beginTimeText;
            private TextView instructionsText;
            private TextView saleMoneyText;
            private TextView dateText;
            private TextView extraText;
            private TextView siteTitleText;
            private AutoRelativeLayout itemLayout;

            public CouponViewHolder(View itemView) {
                super(itemView);
                // The inflated row is scaled by the autolayout helper before its child views are
                // looked up.
                AutoUtils.autoSize(itemView);

                itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.relativeLayout);
                siteTitleText = (TextView) itemView.findViewById(R.id.tv_site_title);
                getCountText = (TextView) itemView.findViewById(R.id.tv_get_count);
                useCountText = (TextView) itemView.findViewById(R.id.tv_use_count);
                dateText = (TextView) itemView.findViewById(R.id.tv_date);
                beginTimeText = (TextView) itemView.findViewById(R.id.tv_valid_begintime);
                endTimeText = (TextView) itemView.findViewById(R.id.tv_valid_endtime);
                instructionsText = (TextView) itemView.findViewById(R.id.tv_coupon_instructions);
                saleMoneyText = (TextView) itemView.findViewById(R.id.tv_coupon_sale_money);
                couponNameText = (TextView) itemView.findViewById(R.id.tv_couponname);
                extraText = (TextView) itemView.findViewById(R.id.tv);

            }
        }
    }
}
