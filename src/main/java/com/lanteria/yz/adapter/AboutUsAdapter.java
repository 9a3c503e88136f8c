package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.moudel.AboutUsBean;
import com.lanteria.yz.utils.GlideUtils;

import java.util.ArrayList;

/**
 * Shows one row per AboutUsBean from a list kept by reference, so changes to that list appear
 * after notifyDataSetChanged.
 */
public class AboutUsAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<AboutUsBean> channels;
    private final int layoutId;

    public AboutUsAdapter(Context mContext,
                          ArrayList<AboutUsBean> channels, int layoutId) {
        this.context = mContext;
        this.channels = channels;
        inflater = LayoutInflater.from(mContext);
        this.layoutId = layoutId;
    }


    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        // A recycled row is reused as it is; only the icon and title are rebound here, so anything
        // else keeps the old row's state.
        if (null == convertView) {
            view = inflater.inflate(layoutId, null);
        } else {
            view = convertView;
        }
        ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
        TextView title = (TextView) view.findViewById(R.id.tv_about_us);
        GlideUtils.loadPic(context, channels.get(position).getChannel_icon(), imgIcon);
        Configuration cf = context.getResources().getConfiguration(); //获取设置的配置信息
        // Only the country code decides: country CN gets the Chinese name, and every other
        // country, including other Chinese-language regions, gets the English name.
        String lang = cf.locale.getCountry();
        if (lang.equals("CN")) {
            title.setText(channels.get(position).getChannel_Name());
        } else {
            title.setText(channels.get(position).getChannel_Name_English());
        }
        return view;
    }

}
