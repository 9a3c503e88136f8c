/*
 * Shows images full screen in a pager. The starting Intent supplies the image URL list
 * (image_urls) and the starting index (image_index), and each page is an ImageDetailFragment built
 * from one URL. A TextView shows the current one-based position and the total, updated when the
 * page changes. The current page is saved in onSaveInstanceState and restored in onCreate, where
 * it replaces the Intent's index.
 */
package com.lanteria.yz.v2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.widget.HackyViewPager;

import java.util.ArrayList;

public class ImageCarouselActivity extends FragmentActivity {

    private HackyViewPager pager;
    private int currentPosition;
    private TextView indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_pager);
        currentPosition = getIntent().getIntExtra("image_index",0); // 当前点击的图片的位置
        ArrayList<String> imagesList = getIntent().getStringArrayListExtra("image_urls"); // 获取所有要显示的图片链接集合
        pager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), imagesList);
        pager.setAdapter(adapter);

        indicator = (TextView) findViewById(R.id.indicator);

        // The indicator starts at 1; for a non-zero start index, the setCurrentItem call below
        // changes the page and onPageSelected updates the text.
        CharSequence text = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based; the indicator is one-based.
                CharSequence text = getString(R.string.viewpager_indicator,
                        position + 1, pager.getAdapter().getCount());
                indicator.setText(text);
            }
        });
        // A saved position takes precedence over image_index, so recreating the activity, for
        // example on rotation, keeps the page being viewed.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("STATE_POSITION");
        }

        pager.setCurrentItem(currentPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_POSITION", pager.getCurrentItem());
    }

    /**
     * FragmentStatePagerAdapter removes fragments for pages away from the current one and keeps
     * only their saved state, which suits a list of images of any length.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> imageUrls;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            // A missing image_urls extra gives zero pages instead of a null dereference.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance(imageUrls.get(position));
        }

    }
}
