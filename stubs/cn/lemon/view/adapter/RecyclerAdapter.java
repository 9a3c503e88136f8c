/*
 * Stand-in for cn.lemon RefreshRecyclerView's adapter.RecyclerAdapter<T> (not served by any
 * registry): shows a list of items through the holders a subclass creates, with a "no more"
 * footer once RefreshRecyclerView.showNoMore() is called.
 */
package cn.lemon.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int NO_MORE_VIEW = 0x00000333;

    protected Context mContext;
    protected List<T> mData;
    private boolean showNoMore;

    public RecyclerAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public abstract BaseViewHolder<T> onCreateBaseViewHolder(ViewGroup parent, int viewType);

    /** Adds or removes the "no more" footer. */
    public void showNoMore(boolean show) {
        if (showNoMore != show) {
            showNoMore = show;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size() + (showNoMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? 0 : NO_MORE_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NO_MORE_VIEW) {
            TextView footer = new TextView(parent.getContext());
            footer.setText("无更多数据");
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(0, pad, 0, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return onCreateBaseViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder<T>) holder).setData(mData.get(position));
        }
    }
}
