/*
 * Binds review-article rows from ReviewBackBean.Data: the title, a formatted publish date, an
 * optional resized cover image, the description, and a duration turned into minutes and seconds.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.ReviewBackBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.TimeFormatUtils;

/**
 * description：复盘充电adapter
 */
public class ReviewBackAdapter extends BaseQuickAdapter {

    public ReviewBackAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem(holder, (ReviewBackBean.Data) item);
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param item
     */
    protected void bindItem(BaseViewHolder holder, ReviewBackBean.Data item) {

        holder.setText(R.id.tv_msg_content, item.getTitle());
        if (item.getPubDate() != null) {
            // Dashes in the date are turned into slashes before TimeFormatUtils.getDate reads it.
            holder.setText(R.id.tv_time, TimeFormatUtils.getDate(mContext, item.getPubDate().replace("-", "/")));
        }
        // setGone with false hides the view (GONE) and true shows it, so a null or empty picture
        // URL removes the image.
        if (item.getPicUrl() == null || item.getPicUrl().equals("")) {
            holder.setGone(R.id.img_article_bg, false);
        } else {
            holder.setGone(R.id.img_article_bg, true);
            // Only the text before the first & is kept, and fixed size parameters are appended.
            // For example, a?x=1&y=2 becomes a?x=1&width=256&height=144.
            GlideUtils.loadPic(mContext, stripParams(item.getPicUrl()) + "&width=256&height=144",
                    (ImageView) holder.getView(R.id.img_article_bg));
        }
        int time;
        // An empty duration counts as 0 and shows 00:00. A non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        if (!item.getDuration().equals("")) {
            time = Integer.valueOf(item.getDuration());
        } else {
            time = 0;
        }
        String timeStr;
        // Both parts are zero-padded to two digits. A duration of 125 gives 02:05, while 3600
        // gives 60:00 because minutes are not capped.
        if (time / 60 < 10) {
            timeStr = "0" + time / 60;
        } else {
            timeStr = time / 60 + "";
        }
        timeStr = timeStr + ":";
        if (time % 60 < 10) {
            timeStr = timeStr + "0" + time % 60;
        } else {
            timeStr = timeStr + "" + time % 60;
        }

        holder.setText(R.id.tv_description, "" + item.getDescription())
                .setText(R.id.tv_duration, mContext.getString(R.string.duration) + timeStr);
    }

    private String stripParams(String path) {
        return path.split("\\&")[0];
    }
}
