/*
 * Shows each saved withdrawal account as a row: bindAccount writes the card number with the holder
 * name and the bank name, and loads the bank logo.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.WithdrawAccountBean;
import com.lanteria.yz.utils.GlideUtils;

public class WithdrawAccountAdapter extends BaseQuickAdapter<WithdrawAccountBean.Data, BaseViewHolder> {

    public WithdrawAccountAdapter(int layoutResId, Context context) {
        super(layoutResId);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawAccountBean.Data item) {
        bindAccount(helper,item);
    }

    protected void bindAccount(BaseViewHolder helper, WithdrawAccountBean.Data item) {
        // A card "1234" held by "A" shows as "1234(A)".
        helper.setText(R.id.tv_account_name,item.getCardNo()+"("+item.getUserName()+")");
        // Four spaces and > follow the bank name as a trailing arrow.
        helper.setText(R.id.tv_account_type,item.getBankName()+"    >");
        GlideUtils.loadPic(mContext,item.getPic(),(ImageView) helper.getView(R.id.img_bank_logo));
    }
}
