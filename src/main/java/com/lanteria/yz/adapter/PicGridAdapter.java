/*
 * Fills a NoScrollGridView with picture tiles, each showing an article's image and title and
 * opening ContentActivity with that article's id on a tap. getView inflates the layout once per
 * new cell and keeps its image and title views in a GridItemHolder tag. Data, image loading and
 * the click listener are applied only when the parent grid's isOnMeasure flag is false.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.activity.ContentActivity;
import com.lanteria.yz.moudel.ZXDate;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.widget.NoScrollGridView;

import java.util.List;

public class PicGridAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<ZXDate.DataBean> data;
    private final int layoutId;

    public PicGridAdapter(Context context, List<ZXDate.DataBean> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so ids follow rows rather than articles.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridItemHolder itemHolder;
        // New cells are inflated and their two child views cached; recycled cells get the holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            itemHolder = new GridItemHolder();
            itemHolder.imageView = (ImageView) convertView.findViewById(R.id.img_small_1);
            itemHolder.titleView = (TextView) convertView.findViewById(R.id.tv_small_1);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (GridItemHolder) convertView.getTag();
        }

        // The parent is cast to NoScrollGridView, so this adapter works only inside that widget;
        // during a measure pass the cell is returned without loading images or setting text or
        // listeners.
        if (!((NoScrollGridView) parent).isOnMeasure) {
            //不是在测量中才获取数据
            String source = data.get(position).getPicUrl();
            // The picture URL is cut down and "&width=530&height=320" appended, e.g.
            // "p.jpg&x=1|q.jpg" loads "p.jpg&width=530&height=320".
            GlideUtils.loadPic(context, cleanPicUrl(source) + "&width=530&height=320", itemHolder.imageView);
            itemHolder.titleView.setText("" + data.get(position).getTitle());
            //点击图片事件
            itemHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击图片，跳转到文章详情
                    Intent intent = new Intent(context, ContentActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when the stored context
                    // is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The article id is sent as a String extra under "id", and the final position
                    // picks the item at click time.
                    intent.putExtra("id", "" + data.get(position).getID());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    private class GridItemHolder {
        ImageView imageView;
        TextView titleView;
    }

    //只保留第一个|和&之前的图片地址
    private String cleanPicUrl(String picUrl) {
        // Cuts at the first '|' and then at the first '&', keeping the leading part, e.g.
        // "a.jpg&w=1|b.jpg" gives "a.jpg".
        String[] picUrlTemp = picUrl.split("\\|");
        String[] picUrlTemp2 = picUrlTemp[0].split("&");
        return picUrlTemp2[0];
    }
}
