/*
 * Backs the shop home banner pager. An effectively endless page count is mapped onto the ImageView
 * list by remainder, and each page's view is added in instantiateItem and removed in destroyItem.
 * A tap opens ShopGoodsWebActivity with the link from the matching data entry.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.moudel.ShopHomeBean;

import java.util.List;

/**
 * 商城首页轮播图
 */
public class ShopBannerAdapter extends PagerAdapter {

    private List<ImageView> images;
    Context context;//上下文
    /**
     * Indexed with the same position % images.size() as the images, so it needs at least as many
     * entries as there are images.
     */
    private List<ShopHomeBean.Data1> data;

    public ShopBannerAdapter(List<ImageView> images, Context context, List<ShopHomeBean.Data1> data) {
        this.images = images;
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Each live page holds its own view, so the page's view is removed here. instantiateItem also
     * detaches a reused image from any other old parent.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // images must be non-empty. With two images, live pages 5, 6 and 7 map to indexes 1, 0 and
        // 1, so the third page finds index 1 already in the container.
        ImageView image = images.get(position % images.size());
        ViewParent vp = image.getParent();
        if (vp == container) {
            // Another live page still shows this image, so this page gets its own copy.
            ImageView copy = new ImageView(container.getContext());
            copy.setScaleType(image.getScaleType());
            Drawable d = image.getDrawable();
            // A drawable's constant state yields a new drawable with its own state, so the copy
            // does not share bounds or state with the original. A drawable without a constant
            // state is shared as it is.
            copy.setImageDrawable(d == null || d.getConstantState() == null ? d : d.getConstantState().newDrawable());
            image = copy;
        } else if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ShopGoodsWebActivity.class).putExtra("GOODS_SHOP_URL", data.get(position % images.size()).getLinkurl()));
                Log.e("PaAdapter", "点击图片");
            }
        });
        container.addView(image);
        return image;
    }
}
