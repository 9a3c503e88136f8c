/*
 * Lists vote result details, one row per VoteResultDetailsBean.Data, showing the voter's real name
 * and publish date.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.moudel.VoteResultDetailsBean;

import java.util.ArrayList;

public class VoteResultDetailsAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<VoteResultDetailsBean.Data> items;


    /**
     * The caller's list is used directly, and nothing in this adapter modifies it.
     */
    public VoteResultDetailsAdapter(Context context, ArrayList<VoteResultDetailsBean.Data> items) {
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
        // convertView is reused when supplied, and the two text views are found again on each
        // bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_vote_result_details, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        // Appending "" turns each value into text whatever its type, and a null value becomes the
        // text "null".
        tvName.setText(items.get(position).getRealName() + "");
        tvTime.setText(items.get(position).getPubDate() + "");
        return convertView;
    }
}
