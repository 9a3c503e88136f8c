/*
 * Binds CreatorListBean.Data entries into item_creator_tui_jian rows: avatar, name, job, address
 * with distance, a contact widget and a certification badge. Tapping a row always opens
 * PersonalDetailsActivity with the member's ID as memberid.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.CreatorListBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.ContactWayView;

public class CreatorAdapter extends BaseQuickAdapter {

    public CreatorAdapter(Context context) {
        super(R.layout.item_creator_tui_jian);
        this.mContext = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bind(helper, (CreatorListBean.Data) item);
    }

    protected void bind(BaseViewHolder helper, final CreatorListBean.Data item) {
        GlideUtils.loadHead(mContext,item.getHeadimgurl(), (CircleImageView) helper.getView(R.id.iv_head_image));
        helper.setText(R.id.tv_name, item.getRealName());
        helper.setText(R.id.tv_description, item.getJob_business());

        helper.setText(R.id.tv_address, item.getAddress());
        // An empty address hides only the location icon, while the address and distance texts are
        // still set. getAddress must not be null here because equals is called on it.
        if(item.getAddress().equals("")){
            helper.setGone(R.id.img_location,false);
        }else{
            helper.setGone(R.id.img_location,true);
        }
        helper.setText(R.id.tv_distance, item.getDistance());
        ContactWayView contactWayView=(ContactWayView)helper.getView(R.id.contact);

        // The member id goes to the contact widget with an "m_" prefix, so ID 42 becomes "m_42".
        contactWayView.setmIdentify("m_"+item.getID());
        contactWayView.setmPhoneNum(item.getTel()+"");

        // bit_auth arrives as text: "1", "True" and "true" show the badge, while any other value,
        // such as "0", "TRUE" or "", hides it.
        if(item.getBit_auth().equals("1")||item.getBit_auth().equals("True")||item.getBit_auth().equals("true")) {
            helper.setGone(R.id.img_vip,true);
        }else{
            helper.setGone(R.id.img_vip,false);
        }
        helper.setOnClickListener(R.id.linear_list, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mContext.startActivity(new Intent(mContext, PersonalDetailsActivity.class).putExtra("memberid", item.getID() + ""));

            }
        });
    }
}
