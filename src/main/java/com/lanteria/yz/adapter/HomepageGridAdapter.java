/*
 * Binds article records into grid cells for a BaseQuickAdapter list, and sends an article refresh
 * request when a cell's refresh icon is tapped. The library calls convert for each row it binds,
 * and convert hands the work to bindItem. bindItem compares the stored USER_ID preference to
 * decide whether the bottom bar shows, then fills the counters, title, cover, avatar and date. It
 * then picks a coloured label from the item's int_type. The refresh click captures the bound item
 * and calls postRefresh, which posts the user and article IDs with the app-wide account settings
 * and toasts the server's data field.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.fragment.MyArticleFragment;
import com.lanteria.yz.moudel.TailDetailsTabContentBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.GlideRoundTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomepageGridAdapter extends BaseQuickAdapter<TailDetailsTabContentBean.Data, BaseViewHolder> {

    /**
     * The list is raw, so the compiler does not check that its elements are
     * TailDetailsTabContentBean.Data.
     */
    public HomepageGridAdapter(List data) {
        super(R.layout.grid_item_homepage, data);
    }

    @Override
    protected void convert(BaseViewHolder hepler, TailDetailsTabContentBean.Data item) {
        // All binding lives in bindItem, which is protected so a subclass can replace it.
        bindItem(hepler, item);
    }

    //设置上下文
    public void setContext(Context mContext) {
        // Replaces the inherited context used for preferences, resources, image loading, toasts
        // and the refresh request.
        this.mContext = mContext;
    }

    protected void bindItem(final BaseViewHolder holder, final TailDetailsTabContentBean.Data item) {
        // setGone(id, true) makes a view visible and false hides it, so the bottom bar appears
        // only when the stored USER_ID, defaulting to an empty string, equals the static
        // MyArticleFragment.memberId.
        if (SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", "").equals(MyArticleFragment.memberId)) {
            holder.setGone(R.id.linear_bottom, true);
        } else {
            holder.setGone(R.id.linear_bottom, false);
        }

        //  点击刷新
        holder.getView(R.id.img_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //请求刷新接口
                postRefresh(SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", ""), item.getID());
            }
        });

        holder.setText(R.id.tv_dz_num, item.getInt_Praise());
        holder.setText(R.id.tv_yd_num, item.getInt_hist());
        holder.setText(R.id.tv_fx_num, item.getInt_Share());
        // The divider view_temp shows only when getParentPosition(item) equals the last index of
        // the data list.
        if (getParentPosition(item) == (getData().size() - 1)) {
            holder.setGone(R.id.view_temp, true);
        } else {
            holder.setGone(R.id.view_temp, false);
        }

        String pic = item.getPicUrl();
        holder.setText(R.id.tv_name, item.getTitle());
        // An empty PicUrl hides the cover block; otherwise stripParams cuts the URL and fixed size
        // parameters are appended, e.g. 'p.jpg?id=7&w=1|x' becomes
        // 'p.jpg?id=7&width=480&height=360'.
        if (pic.equals("")) {
            holder.setGone(R.id.linear_img_head, false);
        } else {
            holder.setGone(R.id.linear_img_head, true);
            GlideUtils.transform(mContext, stripParams(pic) + "&width=480&height=360", (ImageView) holder.getView(R.id.iv_bg), new GlideRoundTransform(mContext, 6));//圆角问题
        }
        GlideUtils.loadHead(mContext, item.getHeadimgurl(), (CircleImageView) holder.getView(R.id.img_head));
        holder.setText(R.id.tv_a, item.getName());
        // Joins the view count, the liulan string, a dot separator, the comment count and the
        // pinglun string into one line.
        holder.setText(R.id.tv_b, item.getInt_hist() + mContext.getResources().getString(R.string.liulan) + "   ·   " + item.getInt_Comments() + mContext.getResources().getString(R.string.pinglun));
        holder.setText(R.id.tv_c, TimeFormatUtils.getDate(mContext, item.getPubDate()));

        //视频的标签
        String[] biaoqian = item.getOtherParameter().split("\\|", -1);
        holder.setText(R.id.tv_video_time, "▷");
        Log.e("type类型", "11........" + biaoqian[0]);
        String int_type = item.getInt_type();
        // The video marker is reset to hidden and the date to visible before branching, because
        // cells are reused and the type '3' branch hides the date; without this reset, a cell that
        // last showed an ad would keep its date hidden.
        holder.setGone(R.id.tv_video_time, false);
        holder.setGone(R.id.tv_c, true);
        // Type '2' shows the ▷ marker and no label, and '1' shows neither. Every labelled type
        // sets text, colour and background together, so nothing from a recycled cell's old label
        // remains; unlisted types hide the label.
        if (int_type.equals("2")) {
            holder.setGone(R.id.tv_video_time, true);
            holder.setGone(R.id.tv_int_type, false);
        } else if (int_type.equals("1")) {
            holder.setGone(R.id.tv_int_type, false);
        } else if (int_type.equals("3")) {
            // An ad label also hides the date line.
            holder.setText(R.id.tv_int_type, R.string.advertisement);
            holder.setGone(R.id.tv_int_type, true);
            holder.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_advertise));
            holder.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_advertise);
            holder.setText(R.id.tv_a, item.getName());
            holder.setGone(R.id.tv_c, false);

        } else if (int_type.equals("5")) {
            holder.setText(R.id.tv_int_type, R.string.huodong);
            holder.setGone(R.id.tv_int_type, true);
            holder.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_active));
            holder.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_active);
        } else if (int_type.equals("6")) {
            holder.setText(R.id.tv_int_type, R.string.toupiao);
            holder.setGone(R.id.tv_int_type, true);
            holder.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_vote));
            holder.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_vote);
        } else if (int_type.equals("7")) {
            holder.setText(R.id.tv_int_type, R.string.tuji);
            holder.setGone(R.id.tv_int_type, true);
            holder.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_pics));
            holder.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_pics);
        } else if (int_type.equals("8")) {
            holder.setText(R.id.tv_int_type, R.string.zhaopin);
            holder.setGone(R.id.tv_int_type, true);
            holder.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_recruit));
            holder.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_recruit);
        } else if (int_type.equals("10")) {
            holder.setText(R.id.tv_int_type, R.string.zhibo);
            holder.setGone(R.id.tv_int_type, true);
            holder.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_live));
            holder.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_live);
        } else {
            holder.setGone(R.id.tv_int_type, false);
        }
    }

    /**
     * Sends an Article_Refresh request with the article and member IDs plus the AppConfig group
     * and account IDs; because of the string concatenation, a null ID is sent as the text 'null'.
     */
    private void postRefresh(String user, String articleId) {
        NetModelImpl netModel = new NetModelImpl();
        Map params = new HashMap();
        params.put("OP", "Article_Refresh");
        params.put("Articel_ID", "" + articleId);
        params.put("Member_ID", "" + user);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        // Only the country code CN gives 'zh'; a zh_TW locale has country TW and sends 'en'.
        params.put("lang", "" + (mContext.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.refreshUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("tag", "" + result);
                try {
                    // A non-JSON body or a missing data key throws JSONException, which is
                    // printed, and no toast is shown.
                    JSONObject jsonObject = new JSONObject(result);
                    ToastUtils.showToast(mContext, "" + jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Failures are only logged; the user sees nothing.
                Log.e("tag", "" + error);

            }
        }, mContext);
    }

    /**
     * Keeps the part before the first '|', then the part of that before the first '&'; a URL with
     * neither is returned whole.
     */
    private String stripParams(String url) {
        return url.split("\\|")[0].split("&")[0];
    }
}
