/*
 * Fills one list row per city entry. The first time a row is built, its views are looked up once
 * and kept in a CityViewHolder attached as the view's tag. Every call then rebinds the logo, full
 * name, verification badge, class name and two counters from the entry at that position. The
 * adapter reads the list it was given directly rather than a copy, so its size and items are
 * whatever the list holds at call time.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.moudel.MyCitiesBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.widget.CircleImageView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Held by reference, so getCount and getItem read it live.
     */
    private final ArrayList<MyCitiesBean.Data> cities;
    private final int layoutResId;

    public CityAdapter(Context context, int layoutResId, ArrayList<MyCitiesBean.Data> list) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.cities = list;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int i) {
        return cities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot rather than the entry.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyCitiesBean.Data data = cities.get(i);
        CityViewHolder holder;
        // Only a fresh inflate pays for the findViewById lookups; a recycled view brings its
        // holder back through the tag.
        if (view == null) {
            view = inflater.inflate(layoutResId, null);
            holder = new CityViewHolder();
            holder.headImage = view.findViewById(R.id.img_head);
            holder.appNameText = view.findViewById(R.id.tv_app_name);
            holder.vipImage = view.findViewById(R.id.img_vip);
            holder.classNameText = view.findViewById(R.id.tv_class_name);
            holder.contentNumText = view.findViewById(R.id.tv_content_num);
            holder.shopNumText = view.findViewById(R.id.tv_shop_num);
            holder.itemLayout = view.findViewById(R.id.rl_item);
            view.setTag(holder);
        } else
            holder = (CityViewHolder) view.getTag();
            // Binding runs for both new and recycled rows, so every view a previous entry touched
            // is set again here.
            GlideUtils.loadPic(context,data.getSite_Logo(),holder.headImage);
            holder.appNameText.setText(data.getFullName());
            // The verified flag is accepted as "1", "True" or "true". Any other value hides both
            // the class name and the badge icon, which resets recycled rows that were showing
            // them.
            if (data.getBit_auth().equals("1") || data.getBit_auth().equals("True") || data.getBit_auth().equals("true")) {
                holder.classNameText.setVisibility(View.VISIBLE);
                holder.vipImage.setVisibility(View.VISIBLE);
                GlideUtils.loadPic(context,data.getIcon(),holder.vipImage);
                holder.classNameText.setText(data.getClass_Name());
            } else {
                holder.classNameText.setVisibility(View.GONE);
                holder.vipImage.setVisibility(View.GONE);
            }
            holder.contentNumText.setText(data.getInt_Member_Article());
            holder.shopNumText.setText(data.getUser_group_account_count());
        return view;
    }

    class CityViewHolder {
        CircleImageView headImage;
        TextView appNameText;
        ImageView vipImage;
        TextView classNameText;
        TextView contentNumText;
        TextView shopNumText;
        AutoRelativeLayout itemLayout;
    }
}
