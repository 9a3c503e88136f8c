/*
 * Shows a full-screen, portrait onboarding pager of the images in guideImages, with a row of dots
 * beneath that tracks the current page. initViews builds one ImageView and one dot per image, then
 * attaches a page-change listener that moves the dot highlight and records currentPage. The skip
 * button, the last dot and a tap on the last page all call jumpToMain, which starts
 * NewMainActivity and finishes this activity so back does not return here.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面Activity
 */
public class GuideActivity extends Activity {

    private LinearLayout pointLayout;

    private TextView skipButton;

    private List<ImageView> pageViews;

    /**
     * Each entry yields one page and one dot, so the pager count, the dot count and the last-page
     * index all follow the length of this array.
     */
    private static int[] guideImages = {
            R.drawable.welcome_1, R.drawable.welcome_2,
            R.drawable.welcome_3, R.drawable.welcome_4};


    /**
     * Stays -1 until initViews selects page 0; after that it mirrors the page the pager reports as
     * selected.
     */
    private int currentPage = -1;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置没有 ActionBar，也就是没有标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int color = Color.parseColor("#a5b4bb");
        StatusBarCompat.compat(GuideActivity.this, color);
        //设置横屏和竖屏  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE横屏 ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        initViews();
    }

    private void jumpToMain() {
            // The two different literals never compare equal, so control reaches the else branch
            // below and opens NewMainActivity through the application context.
            if ("0".equals("1")) {

                String groupid = SPUtils.getPrefString(getApplicationContext(), "GROUPID", "");
                if (groupid.equals("") && "1".equals("1")) {
                    Intent intent = new Intent(GuideActivity.this, CitySwitchingActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(GuideActivity.this, NewMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                Intent intent = new Intent(getApplicationContext(), NewMainActivity.class);
                startActivity(intent);
                finish();
            }

    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        pointLayout = (LinearLayout) findViewById(R.id.ll_guide);
        skipButton = (TextView) findViewById(R.id.bt_jump);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToMain();
            }
        });

        pageViews = new ArrayList<>();
        // One 10 dp by 10 dp params object is created once and set on every dot.
        LinearLayout.LayoutParams layoutParams = new DotLayoutParams(dp2px(this, 10), dp2px(this, 10));
        for (int i = 0; i < guideImages.length; i++) {
            ImageView view = new ImageView(this);
            GlideUtils.loadPic(getApplicationContext(), guideImages[i], view);
            pageViews.add(view);
        }
        // Dots are added in page order, so child i of pointLayout belongs to page i; the first-dot
        // highlight, the last-dot click and onPageSelected all rely on that.
        for (int i = 0; i < guideImages.length; i++) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.move_point_shape);
            if (i > 0) {
                layoutParams.leftMargin = 20;
                layoutParams.rightMargin = 20;
            }
            view.setLayoutParams(layoutParams);
            pointLayout.addView(view);
        }
        viewPager.setAdapter(new GuidePagerAdapter());
        currentPage = 0;
        viewPager.setCurrentItem(currentPage);

        // The change listener is attached only below and would not fire for this initial page, so
        // the first dot is highlighted by hand.
        pointLayout.getChildAt(0).setBackgroundResource(R.drawable.guide_point_shape);

        pointLayout.getChildAt(guideImages.length - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToMain();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int nowPage) {
                // Every dot is repainted on each selection, so exactly one carries the highlight
                // shape even when several pages are skipped at once.
                for (int i = 0; i < guideImages.length; i++) {
                    if (i == nowPage) {
                        pointLayout.getChildAt(i).setBackgroundResource(R.drawable.guide_point_shape);
                    } else {
                        pointLayout.getChildAt(i).setBackgroundResource(R.drawable.move_point_shape);
                    }
                }
                currentPage = nowPage;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class DotLayoutParams extends LinearLayout.LayoutParams {

        public DotLayoutParams(int width, int height) {
            super(width, height);
        }

    }

    /**
     * Converts dp to pixels, rounding to nearest: at density 2.0, 10 dp gives 10*2+0.5=20.5, cast
     * to 20; at density 1.5 it gives 15.5, cast to 15.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(View container, final int position) {

            ((ViewGroup) container).addView(pageViews.get(position));

            // Only the final page becomes clickable, giving a third way to leave besides the skip
            // button and the last dot.
            if (position == pageViews.size() - 1) {
                ImageView imageView = pageViews.get(position);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("GuideActivity-->OnClick", position + "");
                        jumpToMain();
                    }
                });
            }

            return pageViews.get(position);
        }

        /**
         * The view is only detached; it stays in pageViews, so a later instantiateItem for that
         * position re-adds the same ImageView.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView((View) object);
        }
    }

}
