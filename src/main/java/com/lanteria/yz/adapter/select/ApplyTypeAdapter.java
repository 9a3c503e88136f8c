/*
 * Binds ApplyTypeBean.DataBean items into BaseQuickAdapter rows: name text, an icon loaded through
 * GlideUtils, and a checkbox that mirrors the item's isChoose flag.
 */
package com.lanteria.yz.adapter.select;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.ApplyTypeBean;
import com.lanteria.yz.utils.GlideUtils;

public class ApplyTypeAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {

        // Items arrive untyped, so each one must be an ApplyTypeBean.DataBean or this cast throws.
        bindApplyType(helper, (ApplyTypeBean.DataBean) item);

    }

    public ApplyTypeAdapter(int layoutResId, Context context) {
        super(layoutResId);
        // mContext is set here because bindApplyType hands it to GlideUtils.
        this.mContext = context;

    }

    protected void bindApplyType(BaseViewHolder helper, ApplyTypeBean.DataBean item) {
        helper.setText(R.id.tv_apply_name, item.getPayName());

        GlideUtils.loadPic(mContext, item.getPic(), (ImageView) helper.getView(R.id.iv_apply_icon));

        CheckBox cb = (CheckBox) helper.getView(R.id.cb_apply);
        if (item.isChoose()) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }
        // With clicks turned off the checkbox only displays state; it changes when isChoose
        // changes and the row is bound again.
        cb.setClickable(false);
    }
}
