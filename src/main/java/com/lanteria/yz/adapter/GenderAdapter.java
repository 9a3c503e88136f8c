/*
 * Feeds a list of gender options to an AdapterView, drawing each one as its gender text plus a
 * selected or normal mark. The mark comes from the option's flag. The list is held by reference,
 * so flags the caller changes appear when the rows are next bound. getItem and getItemId return
 * the option and its position.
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
import com.lanteria.yz.moudel.GenderInfoBean;
import com.lanteria.yz.utils.GlideUtils;

import java.util.ArrayList;

public class GenderAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<GenderInfoBean> list;
    private final LayoutInflater inflater;
    /**
     * The caller supplies the row layout, which must contain tv_gender and img_flag.
     */
    private final int layoutId;

    public GenderAdapter(Context context, ArrayList<GenderInfoBean> list, int layoutId) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Recycled views are reused as they are; with no holder kept, both children are looked up
        // again on every call.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
        }
        TextView genderText = (TextView) convertView.findViewById(R.id.tv_gender);
        ImageView flagImage = (ImageView) convertView.findViewById(R.id.img_flag);
        genderText.setText(list.get(i).getGender());
        // Both branches load a drawable, so a recycled row never keeps the previous option's mark.
        if (list.get(i).isFlag()) {
            GlideUtils.loadPic(context, R.drawable.choose_select, flagImage);
        } else {
            GlideUtils.loadPic(context, R.drawable.choose_normal, flagImage);
        }
        return convertView;
    }
}
