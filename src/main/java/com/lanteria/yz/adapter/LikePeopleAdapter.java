package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.LikePeopleBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;

/**
 * Lists people from LikePeopleBean.Data items; tapping a row opens that person's details.
 */
public class LikePeopleAdapter extends BaseQuickAdapter {

    private final boolean showJob;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a LikePeopleBean.Data, or this cast throws ClassCastException.
        convertPerson(helper, (LikePeopleBean.Data) item);
    }

    public LikePeopleAdapter(Context mContext, int layoutResId, boolean showJob) {
        super(layoutResId);
        this.mContext = mContext;
        this.showJob = showJob;
    }

    protected void convertPerson(BaseViewHolder helper, final LikePeopleBean.Data bean) {
        new com.bumptech.glide.request.RequestOptions().
                centerCrop().
                placeholder(R.drawable.default_head_icon).
                diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);

        GlideUtils.loadHead(mContext, bean.getHeadimgurl(), (CircleImageView) helper.getView(R.id.img_head));
        helper.setText(R.id.tv_name, bean.getRealName());
        helper.setText(R.id.tv_like_num, "" + bean.getInt_hist());
        // When showJob is false, tv_description is not touched, so it keeps whatever the layout or
        // a recycled row left there.
        if (showJob) {
            // A null job and an empty job are treated the same.
            if (bean.getJob_business() == null || bean.getJob_business().equals("")) {
                helper.setGone(R.id.tv_description, false);
            } else {
                helper.setGone(R.id.tv_description, true);
                helper.setText(R.id.tv_description, "" + bean.getJob_business());
            }
        }
        helper.setOnClickListener(R.id.linear_parent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member id is sent as a String extra under "memberid", so the receiver must
                // read it as a String.
                mContext.startActivity(new Intent(mContext, PersonalDetailsActivity.class).putExtra("memberid", "" + bean.getMember_ID()));
            }
        });
    }
}
