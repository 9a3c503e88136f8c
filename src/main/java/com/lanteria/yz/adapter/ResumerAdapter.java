/*
 * Shows applicant rows from ResumerBean.DataBean items in the fixed recycler_item_resumer layout,
 * with the list given to the constructor as initial data. bindResumer fills the head image and the
 * text fields, then wires three buttons. One opens the phone dialer with the item's mobile number,
 * and the other two open a one-to-one Tencent IM chat through ChatActivity.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.ResumerBean;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.tencent.TIMConversationType;

import java.util.ArrayList;

public class ResumerAdapter extends BaseQuickAdapter {

    public ResumerAdapter(Context context, ArrayList<ResumerBean.DataBean> homeNoticeBeans) {
        super(R.layout.recycler_item_resumer, homeNoticeBeans);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindResumer(holder, (ResumerBean.DataBean) item);
    }

    /**
     * 绑定基本资料
     *
     * @param holder
     * @param item
     */
    protected void bindResumer(BaseViewHolder holder, final ResumerBean.DataBean item) {
        GlideUtils.loadHead(mContext, item.getHeadimgurl(), (ImageView) holder.getView(R.id.iv_sign_up_head));   //头像
        holder.setText(R.id.tv_name, item.getMember_RealName())
                .setText(R.id.tv_name_me,item.getRealName())
                .setText(R.id.tv_phone_me,item.getMobile())
                .setText(R.id.tv_remake_me,item.getRemark())
                .setText(R.id.tv_time,item.getPubDate());

        //个人信息
        final View llNameOne = holder.getView(R.id.tv_call_him);
        final View llNameTwo = holder.getView(R.id.tv_send_phone_msg);
        final View llNameThree = holder.getView(R.id.tv_send_hx_msg);

        // Listeners are reset on each bind and capture the final item, so a recycled row always
        // acts on the item it currently shows.
        llNameOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone(item.getMobile());
            }
        });
        llNameTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(item);
            }
        });
        llNameThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHxChat(item);
            }
        });

    }

    //拨打电话
    private void dialPhone(String phoneCode) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed. NEW_TASK lets a
        // non-activity context start it.
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneCode));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An empty number shows a toast instead of opening the dialer. phoneCode must not be null,
        // because equals is called on it.
        if (phoneCode.equals("")) {
            Log.e("CustomerDetails", "获取用户手机号失败");
            ToastUtils.showToast(mContext, "获取用户手机号失败");
        } else {
            mContext.startActivity(intent);
        }
    }

    private void openChat(ResumerBean.DataBean item) {
        String memberID = "";
        // 条件恒为假，始终使用 Member_ID
        if ("0".equals("1")) {
            memberID = memberID + item.getMember_ID_Parent();
        } else {
            memberID = memberID + item.getMember_ID();
        }
        // The peer id is m_ followed by the member id; for example, Member_ID 42 gives m_42.
        ChatActivity.launchChat(mContext, "m_" + memberID, TIMConversationType.C2C);
    }

    /**
     * Builds the same m_ peer id and C2C conversation type as openChat, so both chat buttons open
     * the same conversation.
     */
    private void openHxChat(ResumerBean.DataBean item) {
        String memberID = "";
        // 条件恒为假，始终使用 Member_ID
        if ("0".equals("1")) {
            memberID = memberID + item.getMember_ID_Parent();
        } else {
            memberID = memberID + item.getMember_ID();
        }
        ChatActivity.launchChat(mContext, "m_" + memberID, TIMConversationType.C2C);
    }

}
