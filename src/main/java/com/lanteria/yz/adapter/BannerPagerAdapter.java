/*
 * Supplies a looping image banner to a ViewPager, reusing a fixed list of ImageViews. The very
 * large count lets the pager keep advancing. instantiateItem maps each pager position onto an
 * image, and onto the data entry at the same index, by taking position modulo images.size(), so
 * images and data.getData() must line up by index. Clicking an image opens ShopGoodsWebActivity
 * with the title, article ID and URL when int_type is "3", and ContentActivity with the ID for any
 * other value.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.lanteria.yz.activity.ContentActivity;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.moudel.ZXDate;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<ImageView> images;
    Context context;
    /**
     * Its getData() entries are indexed in step with images, so it needs at least as many entries
     * as there are images.
     */
    private ZXDate data;

    public BannerPagerAdapter(List<ImageView> images, Context context, ZXDate data) {
        this.images = images;
        this.context = context;
        this.data = data;
    }

    // Effectively endless so the banner can loop
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    /**
     * Left empty, so pages are not removed here; instead, instantiateItem detaches an image from
     * its old parent before adding it again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // For example, with 3 images, position 7 uses 7 % 3 = 1, the second image. An empty images
        // list makes this modulo throw ArithmeticException.
        ImageView imageView = images.get(position%images.size());
        ViewParent parent = imageView.getParent();
        // An ImageView still attached for an earlier position has to be removed first, because a
        // view can have only one parent and addView throws otherwise.
        if (parent!=null){
            ViewGroup group = (ViewGroup) parent;
            group.removeView(imageView);
        }
        // The listener is replaced each time the image is instantiated, so the captured position
        // matches the page being shown.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getData().get(position % images.size()).getInt_type().equals("3")){
                    context. startActivity(new Intent(context, ShopGoodsWebActivity.class)
                            .putExtra("WEB_TITLE" ,data.getData().get(position % images.size()).getTitle())
                            .putExtra("AD_ARTICLE_ID" ,data.getData().get(position % images.size()).getID())
                            .putExtra("GOODS_SHOP_URL" ,data.getData().get(position % images.size()).getUrl_app())
                    );
                }else {
                    context.startActivity(new Intent(context, ContentActivity.class).putExtra("id", data.getData().get(position%images.size()).getID()));
                }
                Log.e("PaAdapter", "点击图片");
            }
        });
        container.addView(images.get(position%images.size()));
        return images.get(position%images.size());
    }
}
