/*
 * Shows a merchant's orders as five tabs in a ViewPager, with each tab title paired by index with
 * one fragment. onCreate reads the starting tab from the "position" extra, builds plain titles and
 * fragments, and sets up the pager; when the GetNums reply arrives, the pager is set up again. A
 * successful reply clears and refills the shared tabTitles list, appending a count in parentheses
 * where it is above zero, and a fresh adapter then shows the new titles. A parse failure or
 * network error rebuilds the pager with the titles the list already holds.
 */
package com.lanteria.yz.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.activity.shop.order.ClosedOrderFragment;
import com.lanteria.yz.activity.shop.order.LogisticsOrderFragment;
import com.lanteria.yz.activity.shop.order.OrderListFragment;
import com.lanteria.yz.activity.shop.order.PendingPayOrderFragment;
import com.lanteria.yz.activity.shop.order.PendingPaymentFragment;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.SmartTabLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*处理订单 商家*/
public class BusinessOrderProcessingActivity extends FragmentActivity {

    private List<String> tabTitles;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ImageView backButton, searchButton;
    private TextView titleText;
    private SmartTabLayout tabLayout;
    private View transparentTitleView;
    private AutoRelativeLayout titleLayout;
    private ViewPager viewPager;
    /**
     * The tab is selected on every setupViewPager call, so a reply that arrives later moves the
     * pager back to this tab.
     */
    private int initialPosition = 0;
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_business_order_processing);

        try {
            Intent intent = getIntent();
            initialPosition = intent.getIntExtra("position", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read once and sent as Member_ID in the count request.
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        bindViews();
        initTabs();
        loadOrderCounts();
        setupViewPager();
        setBackListener();
    }

    /**
     * 获取待付款、待发货、已发货、已完成各类订单数量
     */
    private void loadOrderCounts() {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetNums");
        params.put("int_type", "3");
        params.put("Member_ID", userId);
        params.put("Member_ID_Parent", SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        NetModelImpl model = new NetModelImpl();
        model.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("GetNums", result);
                try {
                    JSONObject object = new JSONObject(result);

                    if (object.getString("errorCode").equals("200")) {
                        // Titles are rebuilt in the same order as initTabs so they keep matching
                        // the fragments by index. For example, Payed "3" gives "未发货(3)", while "0"
                        // or a missing key gives the plain title.
                        tabTitles.clear();
                        if (parseCount(object.optString("Payed")) > 0)
                            tabTitles.add("未发货(" + object.getString("Payed") + ")");
                        else
                            tabTitles.add("未发货");
                        if (parseCount(object.optString("Delivered")) > 0)
                            tabTitles.add("已发货(" + object.getString("Delivered") + ")");
                        else
                            tabTitles.add("已发货");
                        if (parseCount(object.optString("Evaluated")) > 0)
                            tabTitles.add("已完成(" + object.getString("Evaluated") + ")");
                        else
                            tabTitles.add("已完成");

                        // The refund tab never shows a count.
                        tabTitles.add("退款申请");

                        if (parseCount(object.optString("UnPayed")) > 0)
                            tabTitles.add("未付款(" + object.getString("UnPayed") + ")");
                        else
                            tabTitles.add("未付款");
                        // Rebuilds the pager and tab strip so the new titles appear.
                        setupViewPager();
                    }
                } catch (JSONException e) {
                    setupViewPager();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                // On network failure the pager is rebuilt with the titles set by initTabs.
                setupViewPager();
            }
        }, this);
    }

    /**
     * optString yields an empty string for a missing key, which counts as 0. Text that is not an
     * integer is logged and also counts as 0.
     */
    private int parseCount(String count) {
        try {
            return count.equals("") ? 0 : Integer.valueOf(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 设置默认返回事件
     */
    private void setBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化Tab
     */
    private void initTabs() {
        tabTitles = new ArrayList<>();
        // These five titles must stay in step with the five fragments below, because the adapter
        // counts the fragments and looks up titles by the same position.
        tabTitles.add("未发货");
        tabTitles.add("已发货");
        tabTitles.add("已完成");
        tabTitles.add("退款申请");
        tabTitles.add("未付款");

        fragments.add(new PendingPayOrderFragment());
        fragments.add(new PendingPaymentFragment());
        fragments.add(new LogisticsOrderFragment());
        fragments.add(new OrderListFragment());
        fragments.add(new ClosedOrderFragment());

    }

    /**
     * 设置ViewPager数据
     */
    private void setupViewPager() {
        // Called from onCreate and again after the count request. Each call builds a new adapter
        // over the same two lists and reapplies initialPosition and the transparent divider
        // colour.
        OrderPagerAdapter pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialPosition);
        tabLayout.setViewPager(viewPager);
        tabLayout.setDividerColors(getResources().getColor(R.color.transparent));
    }

    /**
     * 初始化布局
     */
    private void bindViews() {
        transparentTitleView = findViewById(R.id.view_ztl);
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        titleText = (TextView) findViewById(R.id.tv_transparent);
        // The "title" extra replaces the layout's title only when it is present and non-empty.
        if (getIntent().getStringExtra("title") != null && !getIntent().getStringExtra("title").equals(""))
            titleText.setText("" + getIntent().getStringExtra("title"));
        searchButton = (ImageView) findViewById(R.id.img_search);
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab_order);
    }

    /**
     * Holds references to the activity's lists, so getPageTitle reads the titles as
     * loadOrderCounts last filled them.
     */
    public class OrderPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public OrderPagerAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
            super(fm);
            this.titles = titleList;
            this.fragments = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the fragment list, so titles must have at least as many entries
            // or getPageTitle throws.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
