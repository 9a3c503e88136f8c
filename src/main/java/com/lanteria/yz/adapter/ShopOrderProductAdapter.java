/*
 * Binds each product of a shop order detail into a quick-adapter row: name, main image, price
 * prefixed with "¥", quantity and model-value text. The context goes into the inherited mContext
 * because this super constructor takes only the layout.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.ShopOrderDetailBean;
import com.lanteria.yz.utils.GlideUtils;

public class ShopOrderProductAdapter extends BaseQuickAdapter<ShopOrderDetailBean.Products, BaseViewHolder> {

    public ShopOrderProductAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopOrderDetailBean.Products item) {
        fillProductItem(helper, item);
    }


    protected void fillProductItem(BaseViewHolder helper, ShopOrderDetailBean.Products order) {
        helper.setText(R.id.tv_goods_name, order.get商品名称());
        GlideUtils.loadPic(mContext, order.get商品主图(), (ImageView) helper.getView(R.id.iv_goods));
        // Price and count are joined into display text, so a count of 3 shows "x 3".
        helper.setText(R.id.tv_goods_price, "¥" + order.get销售价());
        helper.setText(R.id.tv_goods_count, "x " + order.getNum());
        helper.setText(R.id.tv_goods_pramater, order.getModel_Value_str());
    }

}
