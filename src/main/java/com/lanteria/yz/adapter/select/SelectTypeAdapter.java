/*
 * Supplies items to a flow layout as a plain BaseAdapter: addItems appends data and refreshes,
 * getView inflates one text cell per item, and isSelectedPosition tells the layout to start with
 * position 0 selected.
 */
package com.lanteria.yz.adapter.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.widget.flowlayout.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {
    private final List<T> items;
    private final Context context;

    public SelectTypeAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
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
        // A fresh view is inflated on each call and convertView is not reused; with a null parent
        // the item root's layout attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.gridview_item_select_typet, null);
        TextView tvType = (TextView) view.findViewById(R.id.tv_type);
        T data = items.get(position);
        // Only String items get text; for any other T the cell stays as inflated.
        if (data instanceof String) {
            tvType.setText((String) data);
        }
        return view;
    }

    /**
     * Appends rather than replaces; an empty list just triggers a refresh.
     */
    public void addItems(List<T> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Position 0 is the single initially selected cell; with no items nothing is selected.
        return position == 0;
    }
}
