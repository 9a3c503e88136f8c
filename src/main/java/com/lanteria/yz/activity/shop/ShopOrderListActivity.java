/*
 * Shows the user's shop orders in six tabs over a ViewPager, each tab backed by its own fragment.
 * onCreate reads the starting tab, builds the default titles and fragments, then asks the server
 * for per-status order counts (OP "GetNums"). The pager is built only in that request's callback:
 * success, a non-200 code, a JSON error and a network error all call setupViewPager. So the tabs
 * appear after the reply, with counts in the titles when the reply carries them. Titles and
 * fragments are separate lists that OrderPagerAdapter pairs by index.
 */
package com.lanteria.yz.activity.shop;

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

import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.shop.order2.CompletedOrderFragment;
import com.lanteria.yz.activity.shop.order2.PendingOrderFragment;
import com.lanteria.yz.activity.shop.order2.PendingOrderFragment2;
import com.lanteria.yz.activity.shop.order2.PendingPaymentFragment;
import com.lanteria.yz.activity.shop.order2.PendingShipFragment;
import com.lanteria.yz.activity.shop.order2.RefundOrderFragment;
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

// 订单列表
public class ShopOrderListActivity extends FragmentActivity {
    private View titleView;
    private AutoRelativeLayout titleLayout;
    private ImageView backButton;
    private TextView titleText;
    private ImageView searchButton;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    // 所有页面的标题
    private List<String> tabTitles;

    // 初始显示的页面位置
    private int initialTab = 0;
    /**
     * Read from preferences in onCreate and sent as "Member_ID"; it stays empty when no user ID is
     * stored.
     */
    private String userId = "";
    /**
     * Filled once by initTabs and handed to the pager adapter, which holds this list itself and
     * not a copy.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_shop_order_list);
        try {
            // Defaults to tab 0 when the intent has no "position" extra.
            initialTab = getIntent().getIntExtra("position", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        initViews();
        initTabs();
        // The pager is not set up here; the count request's callback builds it.
        loadOrderCounts();
        setBackListener();
    }

    private void loadOrderCounts() {
        Map<String, String> map = new HashMap<>();
        map.put("OP", "GetNums");
        map.put("int_type", "1");
        map.put("Member_ID", userId);
        map.put("Member_ID_Parent", SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        map.put("Account_ID", AppConfig.ACCOUNT_ID);
        map.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        // Sends "zh" when the locale's country is CN and "en" for every other country.
        map.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        map.put("APPType", "android");
        map.put("PlantType", "0");

        new NetModelImpl().postNetValue(AppConfig.SERVER_URL, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("GetNums", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("errorCode").equals("200")) {
                        // Rebuilds the six titles in the same order as initTabs, so index i still
                        // labels fragment i. A count of "3" gives "待付款(3)". A count of "0", an
                        // empty string or a missing key gives the plain title.
                        tabTitles.clear();
                        if (parseCount(jsonObject.optString("UnPayed")) > 0) {
                            tabTitles.add("待付款(" + jsonObject.getString("UnPayed") + ")");
                        } else {
                            tabTitles.add("待付款");
                        }

                        if (parseCount(jsonObject.optString("Payed")) > 0) {
                            tabTitles.add("待发货(" + jsonObject.getString("Payed") + ")");
                        } else {
                            tabTitles.add("待发货");
                        }

                        if (parseCount(jsonObject.optString("Delivered")) > 0) {
                            tabTitles.add("待收货(" + jsonObject.getString("Delivered") + ")");
                        } else {
                            tabTitles.add("待收货");
                        }

                        if (parseCount(jsonObject.optString("Receipt")) > 0) {
                            tabTitles.add("待评价(" + jsonObject.getString("Receipt") + ")");
                        } else {
                            tabTitles.add("待评价");
                        }

                        if (parseCount(jsonObject.optString("Evaluated")) > 0) {
                            tabTitles.add("已完成(" + jsonObject.getString("Evaluated") + ")");
                        } else {
                            tabTitles.add("已完成");
                        }

                        // The refund tab never shows a count.
                        tabTitles.add("退款");
                        setupViewPager();
                    } else {
                        // A non-200 code keeps the default titles from initTabs.
                        setupViewPager();
                    }
                } catch (JSONException e) {
                    setupViewPager();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // A network error still builds the pager, with the default titles.
                setupViewPager();
            }
        }, ShopOrderListActivity.this);
    }

    /**
     * Turns a count string into an int, with 0 for an empty or non-numeric value. For example "5"
     * gives 5 and "abc" gives 0. A negative count is returned as is and then shown without a
     * number.
     */
    private int parseCount(String count) {
        int c = 0;
        try {
            if (!count.equals("")) {
                c = Integer.valueOf(count);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return c;
    }

    // 返回按钮监听
    private void setBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 设置viewPager
    private void setupViewPager() {
        // The adapter receives the live tabTitles and fragments lists.
        OrderPagerAdapter orderPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(orderPagerAdapter);
        // 显示指定页面
        viewPager.setCurrentItem(initialTab);
        // Bound after the adapter, so the tab strip reads the final titles.
        tabLayout.setViewPager(viewPager);
        // 去掉中间的分割线
        tabLayout.setDividerColors(getResources().getColor(R.color.transparent));
    }

    /**
     * The titles and fragments are added in matching order; the pager pairs them by position.
     */
    private void initTabs() {
        // 添加所有Tab的标题
        tabTitles = new ArrayList<>();
        tabTitles.add("待付款");
        tabTitles.add("待发货");
        tabTitles.add("待收货");
        tabTitles.add("待评价");
        tabTitles.add("已完成");
        tabTitles.add("退款");
        // 与标签对应的Fragment
        fragments.add(new PendingOrderFragment());
        fragments.add(new PendingShipFragment());
        fragments.add(new PendingOrderFragment2());
        // 评价
        fragments.add(new CompletedOrderFragment());
        fragments.add(new PendingPaymentFragment());
        fragments.add(new RefundOrderFragment());
    }

    private void initViews() {
        titleView = findViewById(R.id.view_ztl);
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        titleText = (TextView) findViewById(R.id.tv_transparent);
        searchButton = (ImageView) findViewById(R.id.img_search);

        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab_order);
        viewPager = (ViewPager) findViewById(R.id.vp);
    }

    /**
     * Page count comes from the fragment list and labels from the title list, so both lists must
     * stay the same length.
     */
    public class OrderPagerAdapter extends FragmentPagerAdapter {
        // 标题
        private List<String> titles;

        // 所有页面
        private List<Fragment> fragments;

        public OrderPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Returns the fragment instance built in initTabs, not a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
