/*
 * Lists POI search results in a plain ListView adapter with one checked row. getView inflates
 * view_holder_result only when no recycled row is given and keeps a PoiResultHolder in the row's
 * tag. The holder's bind then fills the title, an address line and the check mark from items and
 * selectedIndex.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.lanteria.yz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义POI地址列表适配器
 */
public class PoiResultAdapter extends BaseAdapter {
    private Context context;
    private List<PoiItem> items;
    /**
     * Starts at 0, so the first row shows the check mark until setSelected changes it.
     */
    private int selectedIndex = 0;

    public PoiResultAdapter(Context context) {
        this.context = context;
        items = new ArrayList<PoiItem>();
    }

    /**
     * Replaces the list reference without notifying the view. The caller must call
     * notifyDataSetChanged for rows to update, and the same applies after setSelected.
     */
    public void setItems(List<PoiItem> items) {
        this.items = items;
    }

    /**
     * 设置选中条目
     *
     * @param index
     */
    public void setSelected(int index) {
        selectedIndex = index;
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

    class PoiResultHolder {
        TextView titleView;
        TextView subView;
        ImageView checkView;

        public PoiResultHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.text_title);
            subView = (TextView) view.findViewById(R.id.text_title_sub);
            checkView = (ImageView) view.findViewById(R.id.image_check);
        }

        public void bind(int position) {
            // Guards against a position beyond the current list, in which case the row keeps
            // whatever it showed before.
            if (position < items.size()) {
                PoiItem item = items.get(position);
                titleView.setText(item.getTitle());
                // Null parts concatenate as the text null, which replace then strips. For example,
                // a null city with district A and snippet B gives AB.
                subView.setText((item.getCityName() + item.getAdName() + item.getSnippet()).replace("null", ""));
                checkView.setVisibility(
                        (position == selectedIndex) ? View.VISIBLE : View.INVISIBLE);
                // Only the first row whose poi id is regeo hides the address line. The subtitle is
                // removed with GONE, while the check mark uses INVISIBLE and keeps its space.
                boolean hiddenSubview = position == 0 && item.getPoiId().equals("regeo");
                subView.setVisibility(hiddenSubview ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiResultHolder holder;
        if (convertView == null) {
            LayoutInflater inflater
                    = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_holder_result, parent, false);
            holder = new PoiResultHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PoiResultHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }
}
