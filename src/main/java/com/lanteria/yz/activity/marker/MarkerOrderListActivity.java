/*
 * Shows the shop's orders as five swipeable tabs, one list page per tab, below a transparent title
 * bar with a back button. onCreate reads the starting tab from the "position" intent extra, then
 * builds the views, fills the title and fragment lists, and hands both lists to OrderPagerAdapter,
 * which binds them to the ViewPager and tab strip. The adapter reads titles and fragments by the
 * same page index, so the two lists must stay the same length and in matching order.
 */
package com.lanteria.yz.activity.marker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.activity.marker.order.MarkerPendingPayFragment;
import com.lanteria.yz.activity.marker.order.OrderListFragment;
import com.lanteria.yz.activity.marker.order.MarkerOrderStateFragment;
import com.lanteria.yz.activity.marker.order.PendingOrderFragment;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.widget.SmartTabLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MarkerOrderListActivity extends FragmentActivity {
    private View statusBarView;

    private ViewPager viewPager;
    /**
     * Index of the tab shown first; 0 selects the first (pending payment) page, and 3 would open
     * the fourth title.
     */
    private int initialPosition = 0;
    private String userId = "";
    private AutoRelativeLayout titleLayout;
    private ImageView backButton;
    private TextView titleText;
    private SmartTabLayout tabLayout;
    private ImageView searchButton;
    private List<String> titles;
    /**
     * Filled by initData in step with titles, so the fragment at index i is the page under the
     * title at index i.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_shop_order_list);
        // A missing extra falls back to 0; any exception while reading it is only printed, and the
        // first page is used.
        try {
            initialPosition = getIntent().getIntExtra("position", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        // The order matters: setupViewPager needs the views from initViews and the lists from
        // initData, or it hits null fields or an empty adapter.
        initViews();
        initData();
        setupViewPager();
        setListeners();
    }


    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void setupViewPager() {
        OrderPagerAdapter pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The current page is set before the tab strip is attached, so the strip starts on the
        // same tab the pager shows.
        viewPager.setCurrentItem(initialPosition);
        tabLayout.setViewPager(viewPager);
        tabLayout.setDividerColors(getResources().getColor(R.color.transparent));
    }

    private void initData() {
        titles = new ArrayList<>();
        titles.add("待付款");
        titles.add("待发货");
        titles.add("待收货");
        titles.add("已完成");
        titles.add("退款");
        fragments.add(new MarkerPendingPayFragment());
        fragments.add(new OrderListFragment());
        fragments.add(new MarkerOrderStateFragment());
        fragments.add(new com.lanteria.yz.activity.marker.order.PendingPaymentFragment());
        fragments.add(new PendingOrderFragment());
    }

    private void initViews() {
        statusBarView = findViewById(R.id.view_ztl);
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        titleText = (TextView) findViewById(R.id.tv_transparent);
        searchButton = (ImageView) findViewById(R.id.img_search);
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab_order);

        titleText.setText("店铺订单");
        viewPager = (ViewPager) findViewById(R.id.vp);


    }

    /**
     * viewpager适配器
     */
    public class OrderPagerAdapter extends FragmentPagerAdapter {

        /**
         * These are the activity's own lists, not copies, so anything later added to them changes
         * what the adapter reports.
         */
        private List<Fragment> fragments;
        private List<String> titles;//设置标签

        public OrderPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from fragments only; titles must have at least as many entries
            // or getPageTitle fails for the extra pages.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


}
