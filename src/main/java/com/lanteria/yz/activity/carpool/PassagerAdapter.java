/*
 * Binds each CarpoolinfoBean.DataBean in the list to one row. The avatar URL is loaded through
 * GlideUtils.loadHead into item_iv_passager, and the name is set into tv_item_passager.
 */
package com.lanteria.yz.activity.carpool;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.utils.GlideUtils;

import java.util.List;

public class PassagerAdapter extends BaseQuickAdapter <CarpoolinfoBean.DataBean,BaseViewHolder> {
    private Context context;
    /**
     * Overwritten on each convert call, so it only ever holds the view of the row bound most
     * recently.
     */
    private ImageView imageView;
    public PassagerAdapter(int layoutResId, List<CarpoolinfoBean.DataBean> data,Context context) {
        super(layoutResId, data);
        // The context is kept for GlideUtils.loadHead in convert.
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, CarpoolinfoBean.DataBean item) {
        imageView = (ImageView) helper.getView(R.id.item_iv_passager);
        GlideUtils.loadHead(context, item.getHeadimgurl(), imageView);
        helper.setText(R.id.tv_item_passager,item.getName());

    }
}
