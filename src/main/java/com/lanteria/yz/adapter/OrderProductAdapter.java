/*
 * Binds order product rows into the layout passed to the constructor: convert casts each item to
 * BusinessOrderDetailBean.Products, and bindProduct fills the name, image, price, count and
 * parameter views, loading the image with GlideUtils through mContext.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.BusinessOrderDetailBean;
import com.lanteria.yz.utils.GlideUtils;

public class OrderProductAdapter extends BaseQuickAdapter {
    public OrderProductAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindProduct(helper, (BusinessOrderDetailBean.Products) item);
    }

    protected void bindProduct(BaseViewHolder helper,BusinessOrderDetailBean.Products products){
        helper.setText(R.id.tv_goods_name,products.get商品名称());
        GlideUtils.loadPic(mContext,products.get商品主图(), (ImageView) helper.getView(R.id.iv_goods));
        // The price gets a "¥" prefix and the count an "x " prefix, so Num 2 shows "x 2".
        helper.setText(R.id.tv_goods_price,"¥"+products.get销售价());
        helper.setText(R.id.tv_goods_count,"x "+products.getNum());
        helper.setText(R.id.tv_goods_pramater,products.getModel_Value_str());
    }
}
