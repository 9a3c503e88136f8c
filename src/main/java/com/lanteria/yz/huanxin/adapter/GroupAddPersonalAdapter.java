/*
 * Binds each member entry of a MyGroupAddList page to one row: name, an optional job line, the
 * head image and a selection checkbox. Rows for members already added (isAdd "1") or matching the
 * member id given to the constructor are shown checked and disabled, so they cannot be toggled.
 * All other rows start unchecked and enabled. Clicks on the row and on the checkbox are registered
 * as child clicks, so the hosting screen handles selection and navigation.
 */
package com.lanteria.yz.huanxin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.v2.moudel.MyGroupAddList;

import java.util.List;

/**
 * 通讯录adapter
 */
public class GroupAddPersonalAdapter extends BaseQuickAdapter<MyGroupAddList.DataBean, BaseViewHolder> {

    private Context context;
    /**
     * Overwritten on every bind, so it only holds the image view of the row being bound at that
     * moment.
     */
    private ImageView ivHead;
    /**
     * The row of this member is always shown checked and locked, whatever its isAdd value.
     */
    private String currentMemberId;

    public GroupAddPersonalAdapter(List<MyGroupAddList.DataBean> data , Context context , String currentMemberId) {
        super(R.layout.item_group_add_personal, data);
        this.context = context;
        this.currentMemberId = currentMemberId;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyGroupAddList.DataBean item) {
        bindMemberItem(helper , item);
    }

    protected void bindMemberItem(BaseViewHolder helper, MyGroupAddList.DataBean item) {
        helper.addOnClickListener(R.id.linear_group_list);
        helper.addOnClickListener(R.id.cb_group_add_personal);
        ivHead = (ImageView) helper.getView(R.id.iv_head_image);
        helper.setText(R.id.tv_name_fabulous, item.getRealName());
        // The job line is hidden explicitly when empty because rows are recycled and would
        // otherwise keep the text of an earlier member.
        if (item.getJob_business() != null && !item.getJob_business().equals("")) {
            helper.setText(R.id.tv_person_intro, "" + item.getJob_business());
            helper.getView(R.id.tv_person_intro).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_person_intro).setVisibility(View.GONE);
        }

        // Both branches set the checked and enabled state because a recycled checkbox keeps its
        // old state; getIsAdd() and getMember_ID() must be non-null here.
        if (item.getIsAdd().equals("1") || item.getMember_ID().equals(currentMemberId)) {
                if (SPUtils.getPrefString(context, "USER_ID", "").equals(item.getMember_ID())) {
                    CheckBox checkBox = (CheckBox) helper.getView(R.id.cb_group_add_personal);
                    checkBox.setChecked(true);
                    checkBox.setEnabled(false);
                }
                CheckBox checkBox = (CheckBox) helper.getView(R.id.cb_group_add_personal);
                checkBox.setChecked(true);
                checkBox.setEnabled(false);
        } else {
            CheckBox checkBox = (CheckBox) helper.getView(R.id.cb_group_add_personal);
            checkBox.setChecked(false);
            checkBox.setEnabled(true);
        }
        GlideUtils.loadHead(context , item.getHeadimgurl(),ivHead);
    }
}
