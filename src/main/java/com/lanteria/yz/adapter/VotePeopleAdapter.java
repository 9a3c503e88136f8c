/*
 * Lists the people who voted, showing each VotePeopleBean.Data's avatar and real name in an
 * item_my_follow row.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.moudel.VotePeopleBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.widget.CircleImageView;

import java.util.ArrayList;

public class VotePeopleAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<VotePeopleBean.Data> items;

    /**
     * The list is stored by reference, so getCount and getView read the caller's current contents.
     */
    public VotePeopleAdapter(Context context, ArrayList<VotePeopleBean.Data> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when convertView is given, but the child views are looked up on every
        // bind because no holder is cached. Both the avatar and the name are rewritten, so a
        // reused row shows only the current item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_follow, null);
        }
        CircleImageView imgHead = (CircleImageView) convertView.findViewById(R.id.iv_head_image);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name_fabulous);
        GlideUtils.loadHead(context, items.get(position).getHeadimgurl(), imgHead);
        tvName.setText(items.get(position).getRealName());
        return convertView;
    }
}
