/*
 * Binds ConcernSearchBean.Data members into item_creator_tui_jian rows: avatar, name, job, an
 * address line with distance, a contact widget and a certification badge. A tap on a row opens
 * either PersonalDetailsActivity with extra memberid or CustomerDetailsActivity with extra
 * user_id. personalMode, fixed at construction, picks which one.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.CustomerDetailsActivity;
import com.lanteria.yz.moudel.ConcernSearchBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.ContactWayView;

public class ConcernSearchAdapter extends BaseQuickAdapter {


    /**
     * True opens the personal details screen and false the customer details screen; the
     * one-argument constructor always uses true.
     */
    private final boolean personalMode;

    
    public ConcernSearchAdapter(Context context) {
        super(R.layout.item_creator_tui_jian);
        this.mContext = context;
        personalMode=true;
    }
    
    public ConcernSearchAdapter(Context context, boolean personalMode) {
        super(R.layout.item_creator_tui_jian);
        this.mContext = context;
        this.personalMode = personalMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast is unchecked, so the data list must hold only ConcernSearchBean.Data items.
        bind(helper, (ConcernSearchBean.Data) item);
    }

    protected void bind(BaseViewHolder helper, final ConcernSearchBean.Data item) {
        GlideUtils.loadHead(mContext,item.getHeadimgurl(), (CircleImageView) helper.getView(R.id.iv_head_image));
        helper.setText(R.id.tv_name, item.getRealName());
        helper.setText(R.id.tv_description, item.getJob_business());

        // A null or empty address hides the location icon and the whole liner_bottome line, so no
        // distance is shown either. Otherwise both texts are set and both views shown again for
        // recycled rows.
        if (item.getAddress() == null || item.getAddress().equals("")) {

            helper.setGone(R.id.img_location, false);
            helper.setGone(R.id.liner_bottome, false);

        } else {

            helper.setText(R.id.tv_address, item.getAddress());
            helper.setText(R.id.tv_distance, item.getDistance());
            helper.setGone(R.id.liner_bottome, true);
            helper.setGone(R.id.img_location, true);
        }


        ContactWayView contactWayView=(ContactWayView)helper.getView(R.id.contact);

        // The contact widget receives the member id with an "m_" prefix (ID 42 gives "m_42") and
        // the phone number as text.
        contactWayView.setmIdentify("m_"+item.getID());
        contactWayView.setmPhoneNum(item.getTel()+"");
        // bit_auth is a boolean here, whereas CreatorAdapter compares its bit_auth as text.
        if(item.getBit_auth()==true){
            helper.setGone(R.id.img_vip,true);
        }else{
            helper.setGone(R.id.img_vip,false);
        }
        helper.setOnClickListener(R.id.linear_list, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(personalMode) {
                    mContext.startActivity(new Intent(mContext, com.lanteria.yz.v2.activity.PersonalDetailsActivity.class).putExtra("memberid", item.getID() + ""));

                }else{
                    Intent intent=new Intent(mContext,CustomerDetailsActivity.class);
                    intent.putExtra("user_id",item.getID()+"");
                    mContext.startActivity(intent);
                }

            }
        });
    }

}
