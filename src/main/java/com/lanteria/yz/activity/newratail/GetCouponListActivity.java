/*
 * Shows two swipeable tabs of coupon members: the first tab is members who received the coupon,
 * the second is members who used it. Both tabs use CouponMemberFragment and get the same admin
 * account and coupon IDs; the tabs differ only in "type", 0 for the first and 1 for the second.
 * The intent extras are read before the views are built because the tab argument bundles are
 * filled from them. The views are bound before listeners are attached.
 */
package com.lanteria.yz.activity.newratail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.adapter.ItemPagerAdapter;
import com.lanteria.yz.fragment.CouponMemberFragment;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.widget.FragmentPagerItem;
import com.lanteria.yz.widget.FragmentPagerItems;
import com.lanteria.yz.widget.SmartTabLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class GetCouponListActivity extends FragmentActivity {

    private int currentType = 1;
    private TextView couponNameView;
    private ViewPager pager;
    private SmartTabLayout tabLayout;
    private FragmentPagerItems pagerItems;
    private ItemPagerAdapter pagerAdapter;
    private String couponName;
    private int adminAccountId;
    private int couponId;
    private AutoRelativeLayout titleLayout;
    private ImageView backButton;
    private TextView transparentTitle;
    private ImageView dialogButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_get_coupon_list);
        // Missing int extras default to 0, and that 0 is passed on to both fragments unchanged.
        couponName = getIntent().getStringExtra("couponName");
        adminAccountId = getIntent().getIntExtra("account_id_admin", 0);
        couponId = getIntent().getIntExtra("Coupon_ID", 0);
        initViews();
        // Must follow initViews, which is where backButton is found; called earlier, it would hit
        // a null reference.
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        pager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab_order);
        // Makes the dividers between tab titles invisible.
        tabLayout.setDividerColors(getResources().getColor(R.color.transparent));
        // Each tab gets its own Bundle so the two fragments receive separate argument sets
        // differing only by type.
        Bundle receivedArgs = new Bundle();
        receivedArgs.putInt("account_id_admin", adminAccountId);
        receivedArgs.putInt("Coupon_ID", couponId);
        receivedArgs.putInt("type", 0);
        pagerItems = new FragmentPagerItems(this);
        pagerItems.add(FragmentPagerItem.of("已领取", CouponMemberFragment.class, receivedArgs));

        Bundle usedArgs = new Bundle();
        usedArgs.putInt("account_id_admin", adminAccountId);
        usedArgs.putInt("Coupon_ID", couponId);
        usedArgs.putInt("type", 1);
        pagerItems.add(FragmentPagerItem.of("已使用", CouponMemberFragment.class, usedArgs));
        pagerAdapter = new ItemPagerAdapter(getSupportFragmentManager(), pagerItems);
        // The tab strip is bound after the pager has its adapter, so its titles come from the two
        // items added above.
        pager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(pager);

        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitle = (TextView) findViewById(R.id.tv_transparent);
        dialogButton = (ImageView) findViewById(R.id.img_dialog);
        couponNameView = (TextView) findViewById(R.id.tv_coupon_name);
        // If no couponName extra was sent, this is null and the TextView shows empty text.
        couponNameView.setText(couponName);
    }

}
