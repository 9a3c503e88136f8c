/*
 * Backs an endless image banner for a ViewPager: it reports a practically unlimited page count and
 * maps each page position onto the fixed list of ImageViews by remainder.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

/**
 * 无限轮播图
 */
public class LoopBannerAdapter extends PagerAdapter {

    private List<ImageView> images;
    Context context;//上下文

    public LoopBannerAdapter(List<ImageView> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        // With Integer.MAX_VALUE pages the pager can keep scrolling. The images list must be
        // non-empty, because positions are reduced modulo its size.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With three images, position 7 maps to index 1, so the same view object serves positions
        // 1, 4, 7 and so on.
        ImageView image = images.get(position % images.size());
        // A view can have only one parent, so the image is detached from wherever it still sits
        // before it is added again.
        ViewParent vp = image.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TailLbtAdapter", "点击图片");
            }
        });
        container.addView(images.get(position % images.size()));
        return images.get(position % images.size());
    }
}
