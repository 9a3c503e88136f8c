/*
 * Shows the users who liked a given member, as LikeMeFragment pages in a ViewPager with tabs. When
 * the USER_ID extra matches the stored USER_ID, there are two pages: SearchType "0" for likes
 * received and "1" for likes given. Otherwise there is one page, with the tab bar hidden and a
 * fixed title.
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
import com.lanteria.yz.fragment.LikeMeFragment;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.v2.adapters.TabPagerAdapter;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

/**
 * 功能 喜欢我的/我喜欢的Activity
 */
public class LikeMePeopleActivity extends FragmentActivity{

    private AutoRelativeLayout titleLayout;
    private ImageView backButton;
    private TextView transparentTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String userId;
    private TabPagerAdapter pagerAdapter;
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private boolean isSelf;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_like_me_people);
        userId = getIntent().getStringExtra("USER_ID");
        // The caller must pass a USER_ID extra; a missing one makes equals throw a
        // NullPointerException.
        isSelf=userId.equals(SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        if (isSelf) {
            // Written back into the intent so setupTabs reads Member_ID_Parent from the same place
            // in both cases.
            getIntent().putExtra("Member_ID_Parent",SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        }
        bindViews();
        setupTabs();
        bindBackClick();
    }

    private void bindBackClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindViews() {
        titleLayout= (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitle = (TextView) findViewById(R.id.tv_transparent);
        tabLayout = (TabLayout) findViewById(R.id.tab_like_me);
        viewPager = (ViewPager) findViewById(R.id.vp);
    }

    /**
     * titles and fragments are filled in the same order, and TabPagerAdapter pairs them by index,
     * so page 0 is always SearchType "0".
     */
    private void setupTabs() {
        if (isSelf) {
            tabLayout.addTab(tabLayout.newTab().setText("喜欢我的"));
            tabLayout.addTab(tabLayout.newTab().setText("我喜欢的"));
            titles.add("喜欢我的");
            titles.add("我喜欢的");
        }else{
            titles.add("喜欢TA的");
            tabLayout.addTab(tabLayout.newTab().setText("喜欢TA的"));
        }

        LikeMeFragment meFragment = new LikeMeFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("SearchType",0+"");//用来区分是喜欢我的0，还是我喜欢的1
        bundle1.putString("USER_ID",""+userId);
        // If the extra is absent, "" + null passes the string "null" to the fragment.
        bundle1.putString("Member_ID_Parent",""+getIntent().getStringExtra("Member_ID_Parent"));
        meFragment.setArguments(bundle1);
        fragments.add(meFragment);
        if (isSelf) {
            LikeMeFragment myFragment = new LikeMeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("SearchType",1+"");//用来区分是喜欢我的0，还是我喜欢的1
            bundle.putString("USER_ID",""+userId);
            bundle.putString("Member_ID_Parent",""+getIntent().getStringExtra("Member_ID_Parent"));
            myFragment.setArguments(bundle);
            fragments.add(myFragment);
        }else{
            tabLayout.setVisibility(View.GONE);
            transparentTitle.setText("喜欢TA的");
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        // Links the tab bar to the pager so tab taps and swipes stay in step.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
    }
}
