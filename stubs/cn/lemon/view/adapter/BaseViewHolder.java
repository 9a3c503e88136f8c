/*
 * Stand-in for cn.lemon RefreshRecyclerView's adapter.BaseViewHolder<T> (not served by any
 * registry): inflates its row layout, looks up its views once in onInitializeView, is handed
 * each item in setData and reports taps on the row through onItemViewClick.
 */
package cn.lemon.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    private T data;

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick(data);
            }
        });
        onInitializeView();
    }

    public void onInitializeView() {
    }

    public void setData(T data) {
        this.data = data;
    }

    public void onItemViewClick(T data) {
    }

    public View findViewById(int resId) {
        return itemView.findViewById(resId);
    }
}
