/*
 * Binds message entries into rows of a BaseQuickAdapter: convert hands each item to bindMessage.
 * That sets the content and a formatted send time, and shows the article image and title only when
 * the entry has them.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.MessageBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.TimeFormatUtils;

public class MessageAdapter extends BaseQuickAdapter<MessageBean.Data, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.Data item) {
        bindMessage(helper,item);
    }

    public MessageAdapter(int layoutResId, Context context) {
        super(layoutResId);
        // Stored in the base class's mContext, which bindMessage uses for time formatting and
        // image loading.
        mContext = context;
    }

    protected void bindMessage(BaseViewHolder helper, MessageBean.Data item) {
        helper.setText(R.id.tv_msg_content,item.getSendContent());
        // Every dash in the send timestamp becomes a slash before TimeFormatUtils.getDate formats
        // it.
        helper.setText(R.id.tv_time,TimeFormatUtils.getDate(mContext,item.getPubdateSend().replace("-","/")));
        // A null or empty URL hides the image view; otherwise the view is shown and the picture
        // loads into it.
        if (item.getImgUrl() == null || item.getImgUrl().equals("")) {
            helper.setGone(R.id.img_article_bg, false);
        } else {
            helper.setGone(R.id.img_article_bg, true);
            GlideUtils.loadPic(mContext,item.getImgUrl(),(ImageView) helper.getView(R.id.img_article_bg));
        }
        // Only an exactly empty title hides the title view.
        if ("".equals(item.getTitle())) {
            helper.setGone(R.id.tv_article_title, false);
        } else {
            helper.setGone(R.id.tv_article_title, true);
            helper.setText(R.id.tv_article_title,item.getTitle());
        }
    }
}
