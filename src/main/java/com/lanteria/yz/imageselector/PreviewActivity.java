/*
 * Shows a full-screen pager over the picture list the picker passes in, and keeps a select button,
 * a position indicator and a confirm label in step with the picker's selection list. openActivity
 * stores both lists in static fields before starting the screen. onCreate picks them up, and
 * onDestroy drops them only when the screen is really finishing. Every change of page or selection
 * goes through updateState, which redraws all three labels from the current lists. The result
 * Intent carries only IS_CONFIRM; the selection itself travels through the shared list object.
 */
package com.lanteria.yz.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.imageselector.entry.Image;
import com.lanteria.yz.utils.GlideUtils;

import java.util.ArrayList;

/**
 * 图片预览 of the picker: pages through the given pictures and lets the user select or unselect
 * each one, in the picker's own selected list. 确定 returns IS_CONFIRM true so the picker
 * confirms; back returns to the picker with the changed selection.
 */
public class PreviewActivity extends Activity {

    /**
     * The lists are handed over in memory, so the picker sees the changes to its selection. They
     * are kept until the preview finishes, so a preview recreated (a turned phone) gets them again.
     */
    private static ArrayList<Image> tempImages;
    private static ArrayList<Image> tempSelectImages;

    /**
     * These are the same list objects as the static fields, so every add or remove here changes
     * the caller's list directly.
     */
    private ArrayList<Image> images;
    private ArrayList<Image> selectImages;
    private boolean isSingle;
    /**
     * A value of 0 or less means no limit, as both toggleSelect and updateState test maxCount <=
     * 0.
     */
    private int maxCount;
    private ViewPager viewPager;
    private TextView indicatorText;
    private TextView confirmText;
    private TextView selectText;

    public static void openActivity(Activity activity, ArrayList<Image> images, ArrayList<Image> selectImages,
                                    boolean isSingle, int maxSelectCount, int position) {
        // The screen must be opened through this method; started by a plain Intent, onCreate finds
        // null here and falls back to empty lists.
        tempImages = images;
        tempSelectImages = selectImages;
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra(AppConfig.MAX_SELECT_COUNT, maxSelectCount);
        intent.putExtra(AppConfig.IS_SINGLE, isSingle);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, AppConfig.PREVIEW_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Falls back to an empty list when the static field is null, for example when the screen
        // was started without openActivity.
        images = tempImages == null ? new ArrayList<Image>() : tempImages;
        selectImages = tempSelectImages == null ? new ArrayList<Image>() : tempSelectImages;
        isSingle = getIntent().getBooleanExtra(AppConfig.IS_SINGLE, false);
        // The default of 0 means no limit.
        maxCount = getIntent().getIntExtra(AppConfig.MAX_SELECT_COUNT, 0);

        viewPager = (ViewPager) findViewById(R.id.vp_image);
        indicatorText = (TextView) findViewById(R.id.tv_indicator);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        selectText = (TextView) findViewById(R.id.tv_select);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller gets RESULT_CANCELED, but any selection
                // changes already sit in the shared list.
                finish();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(AppConfig.IS_CONFIRM, true));
                finish();
            }
        });
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the picture of the page currently showing.
                toggleSelect(images.get(viewPager.getCurrentItem()));
            }
        });
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is made for each page; destroyItem removes it again, so the
                // container holds only the pages the pager keeps alive.
                ImageView imageView = new ImageView(PreviewActivity.this);
                GlideUtils.loadPic(PreviewActivity.this, images.get(position).getPath(), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateState(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // setCurrentItem does not fire onPageSelected when the position is already current (for
        // example 0 on a fresh pager), so updateState is called directly.
        viewPager.setCurrentItem(position);
        updateState(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On a recreation such as a screen turn, isFinishing is false, and the lists stay for the
        // new instance.
        if (isFinishing()) {
            tempImages = null;
            tempSelectImages = null;
        }
    }

    private void toggleSelect(Image image) {
        // Image does not override equals, so this matches the same object; the picker and the
        // preview share those objects.
        if (selectImages.contains(image)) {
            selectImages.remove(image);
        } else if (isSingle) {
            selectImages.clear();
            selectImages.add(image);
        } else if (maxCount <= 0 || selectImages.size() < maxCount) {
            selectImages.add(image);
        }
        updateState(viewPager.getCurrentItem());
    }

    private void updateState(int position) {
        // The shown position is 1-based: page index 2 of 5 pictures shows "3/5".
        indicatorText.setText((position + 1) + "/" + images.size());
        // The isEmpty check keeps images.get(0) from running on an empty list.
        boolean selected = !images.isEmpty() && selectImages.contains(images.get(position));
        selectText.setText(selected ? "已选择" : "选择");
        if (selectImages.isEmpty()) {
            confirmText.setText("确定");
        } else if (isSingle || maxCount <= 0) {
            confirmText.setText("确定(" + selectImages.size() + ")");
        } else {
            confirmText.setText("确定(" + selectImages.size() + "/" + maxCount + ")");
        }
    }
}
