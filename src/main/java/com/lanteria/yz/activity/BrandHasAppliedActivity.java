/*
 * Lists the user's brand applications in three tabs, each a BrandHasAppliedFragment that is given
 * the user ID and a state code. onCreate reads USER_ID and an optional start tab from the intent,
 * finds the views, builds the fragments and the pager, and then wires the back button, which
 * closes the screen.
 */
package com.lanteria.yz.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.fragment.BrandHasAppliedFragment;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.v2.adapters.TabPagerAdapter;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

public class BrandHasAppliedActivity extends FragmentActivity {

    private TextView transparentTitle;
    private ImageView backButton;
    private AutoRelativeLayout titleLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String userId;
    private int currentItem;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> tabTitles = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_brand_has_applied);

        // A missing extra leaves this null, and the "" + userId below turns it into the text
        // "null".
        userId = getIntent().getStringExtra("USER_ID");
        // Index of the page to open, 0 when the extra is absent.
        currentItem = getIntent().getIntExtra("currentItem", 0);
        initViews();
        setupTabs();
        setBackListener();
    }

    private void setBackListener() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {

        titleLayout = (AutoRelativeLayout) findViewById(
                R.id.relative_title_trans);
        backButton = (ImageView) findViewById(
                R.id.img_back_trans);
        transparentTitle = (TextView) findViewById(
                R.id.tv_transparent);
        tabLayout = (TabLayout) findViewById(R.id.tab_like_me);
        viewPager = (ViewPager) findViewById(R.id.vp);
    }

    private void setupTabs() {

        // The same three labels go into tabTitles for the pager adapter; the labels, the titles
        // and the fragments must keep the same order so each tab matches its page.
        tabLayout.addTab(tabLayout.newTab().setText("已审核"));
        tabLayout.addTab(tabLayout.newTab().setText("申请中"));
        tabLayout.addTab(tabLayout.newTab().setText("已驳回"));

        tabTitles.add("已审核");
        tabTitles.add("申请中");
        tabTitles.add("已驳回");

        // The tabs carry state codes 1, 0 and 2 in that order, so each fragment's int_state
        // follows its tab position, not numeric order.
        BrandHasAppliedFragment firstFragment = new BrandHasAppliedFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("int_state", "1");
        bundle1.putString("USER_ID", "" + userId);
        firstFragment.setArguments(bundle1);

        fragments.add(firstFragment);
        BrandHasAppliedFragment secondFragment = new BrandHasAppliedFragment();

        Bundle bundle2 = new Bundle();
        bundle2.putString("int_state", "0");
        bundle2.putString("USER_ID", "" + userId);
        secondFragment.setArguments(bundle2);
        fragments.add(secondFragment);
        BrandHasAppliedFragment thirdFragment = new BrandHasAppliedFragment();

        Bundle bundle3 = new Bundle();
        bundle3.putString("USER_ID", "" + userId);
        bundle3.putString("int_state", "2");
        thirdFragment.setArguments(bundle3);
        fragments.add(thirdFragment);

        TabPagerAdapter adapter1 = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setAdapter(adapter1);
        viewPager.setCurrentItem(currentItem);
        // A limit above the page count keeps all three fragments created and retained, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(5);
    }
}
