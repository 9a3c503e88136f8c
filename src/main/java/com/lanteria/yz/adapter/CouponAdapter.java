/*
 * Binds coupon rows: convert casts each item to TailTotalBean.Data7Bean, and bindItem writes its
 * name, remark and end date into three text views.
 */
package com.lanteria.yz.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.TailTotalBean;

/**
 * 优惠券
 */
public class CouponAdapter extends BaseQuickAdapter {

    public CouponAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem(holder, (TailTotalBean.Data7Bean) item);
    }

    /**
     * 绑定优惠券数据
     *
     * @param holder
     * @param item
     */
    protected void bindItem(BaseViewHolder holder, TailTotalBean.Data7Bean item) {

        // setText returns the holder, so the three calls chain. The end date follows a fixed
        // prefix, and a null date prints as the text null.
        holder.setText(R.id.tv_yhq_name, item.getCouponName())
                .setText(R.id.tv_yhq_gz, item.getCouponRemark())
                .setText(R.id.tv_yhq_time, "截止至：" + item.getValid_enddate());

    }


}
