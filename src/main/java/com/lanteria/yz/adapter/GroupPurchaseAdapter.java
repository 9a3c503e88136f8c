/*
 * Binds group-buy product rows from TailTotalBean.Data3Bean items and makes both the buy button
 * and the whole row open GroupPurchaseDetailActivity. Each click checks the stored USER_ID
 * preference at tap time. When it is empty, the same intent is redirected to the login screen;
 * otherwise it carries the item's ID and the account id given to the constructor.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.newratail.GroupPurchaseDetailActivity;
import com.lanteria.yz.moudel.TailTotalBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;

/**
 * description：拼团adapter
 */
public class GroupPurchaseAdapter extends BaseQuickAdapter {
    /**
     * Written on each click from the USER_ID preference. The redirect decision reads the
     * preference again rather than this field.
     */
    private String userId;
    /**
     * Fixed at construction and forwarded to every detail intent as Account_ID_Current.
     */
    private String accountId;

    public GroupPurchaseAdapter(int layoutResId, Context context, String accountId) {
        super(layoutResId);
        this.mContext = context;
        this.accountId = accountId;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem(holder, (TailTotalBean.Data3Bean) item);
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param item
     */
    protected void bindItem(BaseViewHolder holder, final TailTotalBean.Data3Bean item) {

        GlideUtils.loadPic(mContext, item.get商品主图(), (ImageView) holder.getView(R.id.img_goods_bg));
        holder.setText(R.id.tv_goods_name, item.get商品名称())
                .setText(R.id.tv_goods_price, "￥" + item.get销售价())
                .setText(R.id.tv_goods_old_price, "￥" + item.get市场价())
                .setText(R.id.tv_goods_saled, "已售" + item.getInt_sell());
        TextView oldPrice = (TextView) holder.getView(R.id.tv_goods_old_price);
        // The strike-through flag is OR-ed in on every bind, which keeps the paint's other flags.
        oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.getView(R.id.tv_gou_mai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userId = SPUtils.getPrefString(mContext.getApplicationContext()
                        , "USER_ID", "");

                Intent intent = new Intent(mContext, GroupPurchaseDetailActivity.class);

                // The login check runs on each tap, so signing in after the list was drawn takes
                // effect without rebinding.
                if (SPUtils.getPrefString(mContext, "USER_ID", "")
                        .equals("")) {
                    // setClass swaps the target to login, and no extras are added, so the login
                    // screen gets neither the ID nor the account id.
                    intent.setClass(mContext, NewLoginActivity.class);
                } else {
                    intent.putExtra("ID", item.getID());
                    intent.putExtra("Account_ID_Current", accountId);
                }
                mContext.startActivity(intent);
            }
        });
        //详情
        holder.getView(R.id.lin_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userId = SPUtils.getPrefString(mContext.getApplicationContext()
                        , "USER_ID", "");

                Intent intent = new Intent(mContext, GroupPurchaseDetailActivity.class);

                if (SPUtils.getPrefString(mContext, "USER_ID", "")
                        .equals("")) {
                    intent.setClass(mContext, NewLoginActivity.class);
                } else {
                    intent.putExtra("ID", item.getID());
                    intent.putExtra("Account_ID_Current", accountId);
                }
                mContext.startActivity(intent);
            }
        });
    }
}
