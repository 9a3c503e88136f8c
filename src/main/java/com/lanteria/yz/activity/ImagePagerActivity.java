/*
 * Displays a full-screen swipeable gallery of image URLs passed in the launching intent, one
 * ImageDetailFragment per URL, with a text indicator that shows the page number against the total.
 * The start page comes from the image_index extra, or from the saved STATE_POSITION after
 * recreation. It is applied only after the change listener is attached, so the indicator is
 * refreshed for it.
 */
package com.lanteria.yz.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.fragment.ImageDetailFragment;
import com.lanteria.yz.widget.HackyViewPager;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {

    private TextView indicatorText;
    private HackyViewPager pager;

    private int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_pager);
        currentIndex = getIntent().getIntExtra("image_index", 0);
        // Can be null when the extra is absent; the adapter's getCount then reports 0 pages.
        ArrayList<String> stringList = getIntent().getStringArrayListExtra("image_urls");
        pager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), stringList);
        pager.setAdapter(mAdapter);

        // 顶部显示的指示器
        indicatorText = (TextView) findViewById(R.id.indicator);



        //设置顶部文字
        CharSequence indicator = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
        indicatorText.setText(indicator);

        // 更新下标
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // 更新顶部文字
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, pager.getAdapter().getCount());
                indicatorText.setText(text);

            }

        });

        // A saved position overrides the index from the intent, so the page being viewed is kept
        // across recreation.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("STATE_POSITION");
        }
        pager.setCurrentItem(currentIndex);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the pager position is put in the bundle; onCreate reads it back under the same key.
        outState.putInt("STATE_POSITION", pager.getCurrentItem());
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> imageUrls;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> stringList) {
            super(fm);
            this.imageUrls = stringList;
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = imageUrls.get(position);
            // FragmentStatePagerAdapter calls this when a page needs a fragment, so a fragment is
            // created for each URL on demand rather than all up front.
            return ImageDetailFragment.newInstance(url);
        }

    }
}
