/*
 * Shows a list of avatar image URLs, one round image per row, in the layout the caller passes in.
 * Each bind loads the row's URL into img_dz_header with GlideUtils.loadHead. The list is held by
 * reference, so URLs the caller adds or removes appear once the rows are bound again.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanteria.yz.R;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.widget.CircleImageView;

import java.util.ArrayList;

public class LikeHeadAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> list;
    private final LayoutInflater inflater;
    /**
     * The layout must contain a CircleImageView with id img_dz_header.
     */
    private final int layoutResId;

    public LikeHeadAdapter(Context context, ArrayList<String> list, int layoutResId) {
        this.context = context;
        this.list = list;
        this.layoutResId = layoutResId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A view is inflated only when none is offered for reuse; a recycled row just gets the new
        // URL loaded into its image.
        if (view == null) {
            view = inflater.inflate(layoutResId, null);
        }
        CircleImageView headImage = (CircleImageView) view.findViewById(R.id.img_dz_header);
        GlideUtils.loadHead(context, list.get(position), headImage);
        return view;
    }
}
