/*
 * A RecyclerAdapter for blacklist entries that creates a BlackListViewHolder for each row and
 * passes it the adapter's Context through setContext rather than its constructor.
 */
package com.lanteria.yz.v2.adapters;

import android.content.Context;
import android.view.ViewGroup;

import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.lanteria.yz.v2.adapter.BlackListViewHolder;
import com.lanteria.yz.v2.moudel.MyBlackListInfo;

import java.util.List;

public class BlackListAdapter extends RecyclerAdapter<MyBlackListInfo.DataBean> {
    private Context context;

    public BlackListAdapter(Context context, List<MyBlackListInfo.DataBean> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public BaseViewHolder<MyBlackListInfo.DataBean> onCreateBaseViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is passed to the holder unchanged.
        BlackListViewHolder holder = new BlackListViewHolder(viewGroup,viewType);
        holder.setContext(context);
        return holder;
    }
}
