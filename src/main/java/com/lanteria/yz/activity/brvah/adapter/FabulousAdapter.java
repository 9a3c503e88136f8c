/*
 * Binds MyListInfo.DataBean rows into the item_my_follow layout. convert casts each item and hands
 * it to bindData, which fills the name, the optional job text, the class name and badge for
 * authenticated entries, the check mark and the head image loaded through GlideUtils. Clicks on
 * linear_list are registered so that the host's child-click listener receives them.
 */
package com.lanteria.yz.activity.brvah.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.v2.moudel.MyListInfo;

import java.util.List;

public class FabulousAdapter extends BaseQuickAdapter {
    private Context context;
    /**
     * Overwritten on every bind, so it only refers to the current row's image during bindData.
     */
    private ImageView headImageView;

    public FabulousAdapter(List<MyListInfo.DataBean> data, Context context) {
        super(R.layout.item_my_follow, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindData(helper, (MyListInfo.DataBean) item);
    }

    protected void bindData(BaseViewHolder helper, MyListInfo.DataBean dataBean) {
        helper.addOnClickListener(R.id.linear_list);
        headImageView = (ImageView) helper.getView(R.id.iv_head_image);
        helper.setText(R.id.tv_name_fabulous, dataBean.getRealName());
        // Null and "" both hide the intro line, so an empty job never leaves a blank gap.
        if (dataBean.getJob_business() != null && !dataBean.getJob_business().equals("")) {
            helper.setText(R.id.tv_person_intro, "" + dataBean.getJob_business());
            helper.getView(R.id.tv_person_intro).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_person_intro).setVisibility(View.GONE);
        }
        String className = dataBean.getClass_Name();

        // Accepts "true", "1" or "True"; any other value, such as "TRUE" or "0", hides both the
        // class name and the badge.
        if (dataBean.isBit_auth().equals("true") || dataBean.isBit_auth().equals("1") ||
                dataBean.isBit_auth().equals("True")) {
            if (!className.equals("")) {
                helper.setText(R.id.tv_class_name, className);
                helper.getView(R.id.tv_class_name).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_class_name).setVisibility(View.GONE);
            }
            helper.getView(R.id.img_vip).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_class_name).setVisibility(View.GONE);
            helper.getView(R.id.img_vip).setVisibility(View.GONE);
        }
        // Both branches set img_checked because recycled rows keep whatever visibility the
        // previous item left.
        if (dataBean.isChecked()) {
            helper.setGone(R.id.img_checked, true);
        } else {
            helper.setGone(R.id.img_checked, false);
        }
        GlideUtils.loadHead(context, dataBean.getHeadimgurl(), headImageView);
    }
}
