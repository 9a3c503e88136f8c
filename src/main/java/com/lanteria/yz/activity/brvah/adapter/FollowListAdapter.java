/*
 * Binds MyListInfo.DataBean rows into the item_my_follow layout with the name, an optional job
 * line, an article-count badge, the class name and badge for authenticated entries, a check mark
 * and a head image. convert casts each item and hands it to bindData. The head image is requested
 * through a URL rewritten by toSizedImageUrl to ask for a 100 by 100 image.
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

public class FollowListAdapter extends BaseQuickAdapter {
    private Context context;
    /**
     * Overwritten on every bind, so it only refers to the current row's image during bindData.
     */
    private ImageView headImageView;

    public FollowListAdapter(List<MyListInfo.DataBean> data, Context context) {
        super(R.layout.item_my_follow, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindData(helper, (MyListInfo.DataBean) item);
    }

    protected void bindData(BaseViewHolder helper, MyListInfo.DataBean dataBean) {
        headImageView = (ImageView) helper.getView(R.id.iv_head_image);
        helper.setText(R.id.tv_name_fabulous, dataBean.getRealName());
        if (dataBean.getJob_business() != null && !dataBean.getJob_business().equals("")) {
            helper.setText(R.id.tv_person_intro, "" + dataBean.getJob_business());
            helper.getView(R.id.tv_person_intro).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_person_intro).setVisibility(View.GONE);
        }
        String msgNum = dataBean.getInt_Article_count();
        // A null count is treated as empty, so the checks below cannot throw on it.
        if (msgNum == null) {
            msgNum = "";
        }
        // "" or "0" hides the badge; "5" shows it with 5.
        if (msgNum.equals("") || msgNum.equals("0")) {
            helper.getView(R.id.tv_msg_num).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_msg_num).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_msg_num, msgNum);
        }
        // The row's click target carries the badge view as its tag, so code handling a linear_list
        // click can reach tv_msg_num without looking it up.
        helper.getView(R.id.linear_list).setTag(helper.getView(R.id.tv_msg_num));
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
        String smallImg = toSizedImageUrl(dataBean.getHeadimgurl());
        GlideUtils.loadHead(context, smallImg, headImageView);
    }

    /**
     * Keeps the text before the first '&' and appends fixed size parameters. "a?id=7&w=640"
     * becomes "a?id=7&width=100&height=100", and "a?id=7" with no '&' gets the same suffix.
     */
    private String toSizedImageUrl(String url) {
        return url.split("\\&")[0] + "&width=100&height=100";
    }
}
