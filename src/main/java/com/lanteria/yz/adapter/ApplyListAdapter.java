/*
 * Binds each entry of a ZhengWeiBean.ApplyList list into a quick-adapter row: avatar, real name
 * and a contact widget keyed by member ID. A tap on the row opens PersonalDetailsActivity for that
 * member.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.ZhengWeiBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.ContactWayView;

public class ApplyListAdapter extends BaseQuickAdapter<ZhengWeiBean.ApplyList, BaseViewHolder> {

    /**
     * mContext is the field inherited from BaseQuickAdapter. It is set here because this super
     * constructor takes only the layout, and both the avatar load and the row tap use it.
     */
    public ApplyListAdapter(Context mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhengWeiBean.ApplyList item) {
        fillApplyItem(helper, item);
    }


    protected void fillApplyItem(BaseViewHolder helper, final ZhengWeiBean.ApplyList applyList) {

        GlideUtils.loadHead(mContext, applyList.getHeadimgurl(), (CircleImageView) helper.getView(R.id.img_head));
        helper.setText(R.id.tv_name, applyList.getRealName());
        ContactWayView contactWayView = (ContactWayView) helper.getView(R.id.contact);
        // The contact widget gets an identifier made of "m_" plus the member ID, so ID 42 gives
        // "m_42". The phone number is turned into text by concatenation.
        contactWayView.setmIdentify("m_" + applyList.getID());
        contactWayView.setmPhoneNum(applyList.getTel() + "");
        helper.setOnClickListener(R.id.linear_parent, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The member ID travels as a string extra named "memberid".
                mContext.startActivity(new Intent(mContext, PersonalDetailsActivity.class).putExtra("memberid", applyList.getID() + ""));
            }
        });
    }

}
