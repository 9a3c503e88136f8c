/*
 * Displays comment pictures: convert casts each item to a URL string, and bindPic loads it into
 * the row image.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.utils.GlideUtils;

public class CommentPicAdapter extends BaseQuickAdapter {

    public CommentPicAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindPic(holder, (String) item);
    }


    /**
     * 绑定图片
     *
     * @param holder
     * @param pic
     */
    protected void bindPic(BaseViewHolder holder, String pic) {
        // Registering the delete icon sends its taps to the child-click listener the caller set on
        // this adapter, which can then act on that row.
        holder.addOnClickListener(R.id.img_del_pic);
        GlideUtils.loadPic(mContext, pic,
                (ImageView) holder.getView(R.id.img_comment_pic));
    }
}
