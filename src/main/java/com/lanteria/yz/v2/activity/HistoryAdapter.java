/*
 * Backs a list view of history entries. getCount sizes the list from the supplied items, and
 * getView inflates item_search_history rows, reuses recycled rows through a tagged ViewHolder, and
 * writes each HistoryItem's text into tv_content.
 */
package com.lanteria.yz.v2.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanteria.yz.R;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private Context context;
    private List<HistoryItem> items;

    public HistoryAdapter(Context context, List<HistoryItem> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getCount() {
        // A null list is reported as zero rows, so an adapter built without items shows an empty
        // list.
        return items == null ? 0 : items.size();
    }


    @Override
    public Object getItem(int position) {
        return items == null ? 0 : items.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // Only a fresh inflation looks up tv_content. The holder is stored as the view's tag, so
        // recycled rows skip findViewById.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        HistoryItem item = items.get(position);
        holder.contentText.setText(item.getText());

        return convertView;
    }

    private class ViewHolder{
        TextView contentText;
    }

}
