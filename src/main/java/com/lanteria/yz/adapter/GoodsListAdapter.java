/*
 * Binds the product list from TailTotalBean.Data5 items in the same way as GoodsCardAdapter: a
 * picture via GlideUtils, the name, two ￥-prefixed prices, the getInt_sell count, a struck-through
 * old price and a buy button.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.TailTotalBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.ToastUtils;

/**
 * 商品列表
 */
public class GoodsListAdapter extends BaseQuickAdapter {

    public GoodsListAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem(holder, (TailTotalBean.Data5) item);
    }

    /**
     * 绑定商品列表数据
     *
     * @param holder
     * @param item
     */
    protected void bindItem(BaseViewHolder holder, TailTotalBean.Data5 item) {

        GlideUtils.loadPic(mContext, item.get商品主图(), (ImageView) holder.getView(R.id.img_goods_bg));
        // Each setText returns the holder, so the calls chain. Concatenation turns a null price or
        // count into the text null after its prefix.
        holder.setText(R.id.tv_goods_name, item.get商品名称())
                .setText(R.id.tv_goods_price, "￥" + item.get销售价())
                .setText(R.id.tv_goods_old_price, "￥" + item.get市场价())
                .setText(R.id.tv_goods_saled, "已售" + item.getInt_sell());
        TextView oldPrice = (TextView) holder.getView(R.id.tv_goods_old_price);//中划线
        // The flag is OR-ed into the paint's existing flags rather than replacing them, so any
        // other flags already set are kept.
        oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Tapping buy only shows a toast and uses no item data.
        holder.getView(R.id.tv_gou_mai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(mContext, "购买");
            }
        });

    }

}
