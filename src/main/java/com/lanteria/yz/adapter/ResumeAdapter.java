/*
 * Lists ResumeBean.DataBean entries in recycler_item_resume rows and wires each row's actions. The
 * avatar opens PersonalDetailsActivity for the member, one button dials a number, and two buttons
 * open a one-to-one Tencent IM chat. bindResume fills the text views and installs listeners that
 * capture the bound bean, and the private helpers perform the actions with the mContext set by the
 * constructor.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.ResumeBean;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.tencent.TIMConversationType;

public class ResumeAdapter extends BaseQuickAdapter {
    public ResumeAdapter(Context context) {
        super(R.layout.recycler_item_resume);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindResume(helper, (ResumeBean.DataBean) item);
    }

    protected void bindResume(BaseViewHolder helper, final ResumeBean.DataBean bean) {
        CircleImageView ivHead = (CircleImageView) helper.getView(R.id.iv_sign_up_head);
        helper.setText(R.id.tv_name, bean.getMember_RealName());
        helper.setText(R.id.tv_work_name, bean.getTitle());
        GlideUtils.loadHead(mContext, bean.getHeadimgurl(), ivHead);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "memberid" extra is passed as a String, built by concatenating the id with
                // "".
                mContext.startActivity(new Intent(mContext, PersonalDetailsActivity.class).putExtra("memberid", "" + bean.getMember_ID()));
            }
        });
        helper.setText(R.id.tv_address, bean.getAddress());
        helper.setText(R.id.tv_remake_me, bean.getRemark());
        helper.setText(R.id.tv_name_me, bean.getRealName());
        helper.setText(R.id.tv_phone_me, bean.getMobile());
        helper.setText(R.id.tv_time, bean.getPubdate());
        // tv_send_hx_msg and tv_send_phone_msg both launch the same chat. tv_call_him dials
        // Member_Mobile, which is a different field from the Mobile shown in tv_phone_me.
        helper.getView(R.id.tv_send_hx_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(bean);
            }
        });
        helper.getView(R.id.tv_call_him).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone(bean.getMember_Mobile());
            }
        });
        helper.getView(R.id.tv_send_phone_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChat(bean);
            }
        });
    }

    /*
    *腾讯会话
    */
    private void startChat(ResumeBean.DataBean bean) {

        String id;

        if ("0".equals("1")) {
            id = bean.getMember_ID_Parent() + "";
        } else {
            id = bean.getMember_ID() + "";
        }
        // The peer identifier is the chosen id prefixed with "m_", so member 42 opens conversation
        // "m_42" of type C2C.
        ChatActivity.launchChat(mContext, "m_" + id, TIMConversationType.C2C);

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call itself.
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an Activity. phone must
     * not be null; an empty string logs and shows a toast instead of starting the intent.
     */
    private void dialPhone(String phone) {
        Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (phone.equals("")) {
            Log.e("CustomerDetails", "获取用户手机号失败");
            ToastUtils.showToast(mContext, "获取用户手机号失败");
        } else {
            mContext.startActivity(myIntentDial);
        }
    }

    private void openChat(ResumeBean.DataBean bean) {
        String id;
        if ("0".equals("1")) {
            id = bean.getMember_ID_Parent() + "";
        } else {
            id = bean.getMember_ID() + "";
        }
        ChatActivity.launchChat(mContext, "m_" + id, TIMConversationType.C2C);
    }
}
