/*
 * Binds FunctionBean.Data entries into item_pic_text cells showing each function's name and icon.
 * When a USER_ID is stored in preferences and the function's Bit_allowed is 0, a blur overlay is
 * shown and the name turns gray. Otherwise the overlay is hidden. Each bind first restores the
 * name's original colors, so a recycled cell that was grayed does not stay gray for an allowed
 * function.
 */
package com.lanteria.yz.activity.brvah.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.FunctionBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.widget.CircleImageView;

import java.util.List;

import mabeijianxi.camera.util.Log;

public class PublishAdapter extends BaseQuickAdapter {
    private Context context;
    private CircleImageView iconView;
    private View blurView;
    private LinearLayout itemLayout;
    /**
     * The layout's own name colors, captured on the first bind and reused afterwards, since later
     * cells may already have been grayed.
     */
    private ColorStateList nameColors;

    List<FunctionBean.Data> functions;

    public PublishAdapter(List<FunctionBean.Data> data, Context context) {
        super(R.layout.item_pic_text, data);
        this.context = context;
        this.functions = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindData(helper, (FunctionBean.Data) item);
    }

    protected void bindData(BaseViewHolder helper, FunctionBean.Data data) {
        itemLayout = (LinearLayout) helper.getView(R.id.linear_publish_list);
        iconView = (CircleImageView) helper.getView(R.id.iv_publish_img);
        blurView = helper.getView(R.id.img_mohu);
        TextView nameView = (TextView) helper.getView(R.id.tv_publish_name);
        if (nameColors == null) {
            nameColors = nameView.getTextColors();
        }
        // Resets the color before the checks below, which may gray it again.
        nameView.setTextColor(nameColors);
        // An empty stored USER_ID, which is also the default when none is saved, hides the overlay
        // whatever Bit_allowed says.
        if (SPUtils.getPrefString(context.getApplicationContext(), "USER_ID", "").equals("")) {
            blurView.setVisibility(View.GONE);
        } else if (data.getBit_allowed() == 0) {
            blurView.setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tv_publish_name, context.getResources().getColor(R.color.gray));
        } else {
            blurView.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_publish_name, data.getFunction_Name());
        Log.e("发布按钮", "" + data.getIcon());
        GlideUtils.loadPic(context, data.getIcon(), iconView);
    }
}
