/*
 * Binds list items of type ZXDate.DataBean into four row layouts chosen by each item's view type:
 * 0 with no image, 1 with one wide image, 2 with up to three thumbnails, and 3 with one image plus
 * a time label. convert casts each item and hands it to bindItem, which fills the shared title,
 * name, count and date views. It then loads images through GlideUtils with width and height query
 * parameters appended, and sets a type label from the item's Int_type string. Because holders are
 * recycled, the branches set the visibility of the label and date views on every bind. setContext
 * swaps the Context used for strings, colours, dates and images.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.ZXDate;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.TimeFormatUtils;

import java.util.List;

public class ArticleAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Registers the view-type-to-layout map; BaseMultiItemQuickAdapter takes each row's type from
     * the data item itself, so the elements of data are expected to report 0, 1, 2 or 3.
     */
    public ArticleAdapter(List data) {
        super(data);
        addItemType(0, R.layout.item_pt);
        addItemType(3, R.layout.item_pt11);
        addItemType(1, R.layout.item_pt1);
        addItemType(2, R.layout.item_pt3);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Any element that is not a ZXDate.DataBean throws ClassCastException here.
        bindItem(helper, (ZXDate.DataBean) item);
    }

    /**
     * helper.getItemViewType() selects the layout-specific branch, and a type outside 0 to 3 binds
     * nothing. Each case repeats the same steps: title and name, a count line, the formatted date,
     * then the Int_type label; only the image handling differs.
     */
    protected void bindItem(BaseViewHolder helper, ZXDate.DataBean dataBean) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_name, dataBean.getTitle());
                helper.setText(R.id.tv_a, dataBean.getName());
                // Int_Comments must not be null. A value of "0" shows the Int_hist count followed
                // by R.string.liulan; any other value shows itself followed by R.string.pinglun,
                // so "12" gives "12" plus that string.
                String inhist = dataBean.getInt_Comments();
                if (inhist.equals("0")) {
                    helper.setText(R.id.tv_b, dataBean.getInt_hist() + mContext.getString(R.string.liulan));
                } else {
                    helper.setText(R.id.tv_b, inhist + mContext.getString(R.string.pinglun));
                }
                helper.setText(R.id.tv_c, TimeFormatUtils.getDate(mContext, dataBean.getPubDate()));
                helper.getView(R.id.tv_c).setVisibility(View.VISIBLE);
                // Int_type picks the label: "3", "5", "6", "7", "8" and "10" each get their own
                // text, colour and background shape. Any other value hides the label, so a
                // recycled row that showed a label for an earlier item does not keep it.
                String int_type0 = dataBean.getInt_type();
                if (int_type0.equals("3")) {
                    helper.setText(R.id.tv_int_type, R.string.advertisement);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_advertise));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_advertise);
                    // Only the "3" branches hide tv_c; it is made visible again after the date
                    // is set.
                    helper.setText(R.id.tv_a, dataBean.getName());
                    helper.getView(R.id.tv_c).setVisibility(View.GONE);
                } else if (int_type0.equals("5")) {
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_int_type, R.string.huodong);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_active));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_active);
                } else if (int_type0.equals("6")) {
                    helper.setText(R.id.tv_int_type, R.string.toupiao);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_vote));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_vote);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                } else if (int_type0.equals("7")) {
                    helper.setText(R.id.tv_int_type, R.string.tuji);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_pics));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_pics);
                } else if (int_type0.equals("8")) {
                    helper.setText(R.id.tv_int_type, R.string.zhaopin);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_recruit));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_recruit);
                } else if (int_type0.equals("10")) {
                    helper.setText(R.id.tv_int_type, R.string.zhibo);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_live));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_live);
                } else {
                    helper.getView(R.id.tv_int_type).setVisibility(View.GONE);
                }
                break;
            case 1:
                // PicUrl holds "|"-separated image URLs, and only the first one is used here; an
                // empty PicUrl splits to [""], which yields the URL "&width=1100&height=550".
                String[] article = dataBean.getPicUrl().split("\\|");
                helper.setText(R.id.tv_name, dataBean.getTitle());
                // Drops everything from the first "&" and requests a 1100x550 rendition, so
                // "p.jpg?id=7&v=2|q.jpg" becomes "p.jpg?id=7&width=1100&height=550".
                GlideUtils.loadPic(mContext, article[0].split("&")[0] + "&width=1100&height=550", (ImageView) helper.getView(R.id.iv_bg));
                helper.setText(R.id.tv_a, dataBean.getName());
                String inhistory = dataBean.getInt_Comments();
                if (inhistory.equals("0")) {
                    helper.setText(R.id.tv_b, dataBean.getInt_hist() + mContext.getString(R.string.liulan));
                } else {
                    helper.setText(R.id.tv_b, inhistory + mContext.getString(R.string.pinglun));
                }
                helper.setText(R.id.tv_c, TimeFormatUtils.getDate(mContext, dataBean.getPubDate()));
                helper.getView(R.id.tv_c).setVisibility(View.VISIBLE);
                String int_type1 = dataBean.getInt_type();
                // For type "2" the type label is hidden and the video time text is the first
                // "|"-field of OtherParameter.
                if (int_type1.equals("2")) {
                    helper.setGone(R.id.tv_video_time, true);
                    helper.getView(R.id.tv_int_type).setVisibility(View.GONE);
                    // The -1 limit keeps trailing empty strings: an OtherParameter of "|" still
                    // yields element 0 as "", whereas the default limit would drop every trailing
                    // empty string and leave an empty array. "03:25|" gives "▷03:25".
                    helper.setText(R.id.tv_video_time, "▷" + dataBean.getOtherParameter().split("\\|", -1)[0]);

                } else if (int_type1.equals("3")) {
                    helper.setText(R.id.tv_int_type, R.string.advertisement);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_advertise));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_advertise);
                    helper.setText(R.id.tv_a, dataBean.getName());
                    helper.getView(R.id.tv_c).setVisibility(View.GONE);
                } else if (int_type1.equals("5")) {
                    helper.setText(R.id.tv_int_type, R.string.huodong);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_active));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_active);
                } else if (int_type1.equals("6")) {
                    helper.setText(R.id.tv_int_type, R.string.toupiao);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_vote));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_vote);
                } else if (int_type1.equals("7")) {
                    helper.setText(R.id.tv_int_type, R.string.tuji);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_pics));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_pics);
                } else if (int_type1.equals("8")) {
                    helper.setText(R.id.tv_int_type, R.string.zhaopin);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_recruit));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_recruit);
                } else if (int_type1.equals("10")) {
                    helper.setText(R.id.tv_int_type, R.string.zhibo);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_live));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_live);
                } else {
                    // Any type without its own branch hides both the video time and the label.
                    helper.setGone(R.id.tv_video_time, true);
                    helper.getView(R.id.tv_int_type).setVisibility(View.GONE);
                }
                break;
            case 2:
                // Thumbnails come from the "|"-separated PicUrl list, each cut at its first "&"
                // and sized 550x360.
                String[] articles = dataBean.getPicUrl().split("\\|");
                helper.setText(R.id.tv_name, dataBean.getTitle());
                helper.setText(R.id.tv_a, dataBean.getName());
                String ishist = dataBean.getInt_Comments();
                if (ishist.equals("0")) {
                    helper.setText(R.id.tv_b, dataBean.getInt_hist() + mContext.getString(R.string.liulan));
                } else {
                    helper.setText(R.id.tv_b, ishist + mContext.getString(R.string.pinglun));
                }
                helper.setText(R.id.tv_c, TimeFormatUtils.getDate(mContext, dataBean.getPubDate()));
                helper.getView(R.id.tv_c).setVisibility(View.VISIBLE);
                // With three or more URLs, all three thumbnails load; URLs past the third are
                // ignored.
                if (articles.length >= 3) {
                    GlideUtils.loadPic(mContext, articles[0].split("&")[0] + "&width=550&height=360", (ImageView) helper.getView(R.id.iv_bg1));
                    GlideUtils.loadPic(mContext, articles[1].split("&")[0] + "&width=550&height=360", (ImageView) helper.getView(R.id.iv_bg2));
                    GlideUtils.loadPic(mContext, articles[2].split("&")[0] + "&width=550&height=360", (ImageView) helper.getView(R.id.iv_bg3));
                }
                // iv_bg1 takes the first entry with no length check, so PicUrl must split into at
                // least one element; iv_bg2 needs at least two entries.
                GlideUtils.loadPic(mContext, articles[0].split("&")[0] + "&width=550&height=360", (ImageView) helper.getView(R.id.iv_bg1));
                if (articles.length >= 2) {
                    GlideUtils.loadPic(mContext, articles[1].split("&")[0] + "&width=550&height=360", (ImageView) helper.getView(R.id.iv_bg2));
                }
                String int_type2 = dataBean.getInt_type();
                if (int_type2.equals("3")) {
                    helper.setText(R.id.tv_int_type, R.string.advertisement);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_advertise));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_advertise);
                    helper.setText(R.id.tv_a, dataBean.getName());
                    helper.getView(R.id.tv_c).setVisibility(View.GONE);
                } else if (int_type2.equals("5")) {
                    helper.setText(R.id.tv_int_type, R.string.huodong);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_active));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_active);
                } else if (int_type2.equals("6")) {
                    helper.setText(R.id.tv_int_type, R.string.toupiao);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_vote));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_vote);
                } else if (int_type2.equals("7")) {
                    helper.setText(R.id.tv_int_type, R.string.tuji);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_pics));
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_pics);
                } else if (int_type2.equals("8")) {
                    helper.setText(R.id.tv_int_type, R.string.zhaopin);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_recruit));
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_recruit);
                } else if (int_type2.equals("10")) {
                    helper.setText(R.id.tv_int_type, R.string.zhibo);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_live));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_live);
                } else {
                    helper.getView(R.id.tv_int_type).setVisibility(View.GONE);
                }
                break;
            case 3:
                // getBaseUrl keeps only the first URL, without its "&" parameters, before the
                // 530x320 size is appended.
                String picUrl = dataBean.getPicUrl();
                helper.setText(R.id.tv_name, dataBean.getTitle());
                GlideUtils.loadPic(mContext, getBaseUrl(picUrl) + "&width=530&height=320", (ImageView) helper.getView(R.id.iv_bg));
                helper.setText(R.id.tv_a, dataBean.getName());
                String inHistory = dataBean.getInt_Comments();
                if (inHistory.equals("0")) {
                    helper.setText(R.id.tv_b, dataBean.getInt_hist() + mContext.getString(R.string.liulan));
                } else {
                    helper.setText(R.id.tv_b, inHistory + mContext.getString(R.string.pinglun));
                }
                helper.setText(R.id.tv_c, TimeFormatUtils.getDate(mContext, dataBean.getPubDate()));
                helper.getView(R.id.tv_c).setVisibility(View.VISIBLE);
                // The same -1 limit applies as in type 1. Here the first field is written for
                // every Int_type, and the branches below decide whether it shows.
                String[] strings = dataBean.getOtherParameter().split("\\|", -1);
                helper.setText(R.id.tv_video_time, "▷"+strings[0]);


                Log.e("type类型", "11........" + strings[0]);
                String int_type = dataBean.getInt_type();
                // In this layout "2" shows the time label and hides the type label, while "1"
                // hides both.
                if (int_type.equals("2")) {
                    helper.getView(R.id.tv_video_time).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_int_type).setVisibility(View.GONE);
                } else if (int_type.equals("1")) {
                    helper.getView(R.id.tv_int_type).setVisibility(View.GONE);
                    helper.getView(R.id.tv_video_time).setVisibility(View.GONE);
                } else if (int_type.equals("3")) {
                    helper.setText(R.id.tv_int_type, R.string.advertisement);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_advertise));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_advertise);
                    helper.setText(R.id.tv_a, dataBean.getName());
                    helper.getView(R.id.tv_c).setVisibility(View.GONE);
                } else if (int_type.equals("5")) {
                    helper.setText(R.id.tv_int_type, R.string.huodong);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_active));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_active);
                } else if (int_type.equals("6")) {
                    helper.setText(R.id.tv_int_type, R.string.toupiao);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_vote));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_vote);
                } else if (int_type.equals("7")) {
                    helper.setText(R.id.tv_int_type, R.string.tuji);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_pics));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_pics);
                } else if (int_type.equals("8")) {
                    helper.setText(R.id.tv_int_type, R.string.zhaopin);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_recruit));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_recruit);
                } else if (int_type.equals("10")) {
                    helper.setText(R.id.tv_int_type, R.string.zhibo);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_live));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_live);
                } else {
                    helper.getView(R.id.tv_int_type).setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Replaces the mContext inherited from the base adapter, which bindItem uses for getString,
     * getResources, TimeFormatUtils.getDate and GlideUtils.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    // First image of a "|"-separated list, without its "&" parameters
    private String getBaseUrl(String url) {
        // For example, "a.jpg?x=1&y=2|b.jpg" becomes "a.jpg?x=1".
        return url.split("\\|")[0].split("&")[0];
    }

}
