/*
 * Binds ZXDate.DataBean entries into a list that uses four row layouts, picked by view type
 * number. The base adapter calls convert for each row, which casts the item and hands it to
 * bindItem. bindItem switches on the row's view type and fills the same core fields in every
 * layout: the title, the name, a count line built from either comments or hits, and a formatted
 * publish date. Layouts with pictures read the picUrl field as a '|'-separated list, keep each URL
 * up to its first '&', and append a fixed width and height before loading it through GlideUtils.
 * Every branch then styles or hides the tv_int_type label from the item's int_type code, and
 * because row views are reused, each branch has to reset any visibility it changes.
 */
package com.lanteria.yz.adapter;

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

/**
 * Raw types are used, so any list can be passed in, but convert assumes every element is a
 * ZXDate.DataBean; any other element fails with ClassCastException when its row is bound.
 */
public class ArticleAdapter2 extends BaseMultiItemQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every row passes through here, and this cast is the only place the element type is
        // checked.
        bindItem(helper, (ZXDate.DataBean) item);
    }

    /**
     * The list is handed to the base adapter, which holds the rows; each view type number is then
     * given its layout.
     */
    public ArticleAdapter2(List data) {
        super(data);
        // The type numbers registered here must match the cases in bindItem: 0 loads no picture, 1
        // loads one 1100x550 picture, 2 loads up to three 550x360 pictures, and 3 loads one
        // 530x320 picture and also fills tv_video_time.
        addItemType(0, R.layout.item_pt);
        addItemType(3, R.layout.item_pt11);
        addItemType(1, R.layout.item_pt1);
        addItemType(2, R.layout.item_pt3);
    }

    /**
     * A view type outside 0 to 3 matches no case and leaves the row unbound. Every getter whose
     * result is passed to equals or split must return non-null, because those calls are made on
     * the returned string.
     */
    protected void bindItem(BaseViewHolder helper, ZXDate.DataBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_name, item.getTitle());
                helper.setText(R.id.tv_a, item.getName());
                // For the count line, a comment count equal to the string "0" shows the hit count
                // followed by the liulan string; any other value shows the comment count followed
                // by the pinglun string. For example, comments "12" shows 12 followed by the
                // pinglun text.
                String int_comments = item.getInt_Comments();
                if (int_comments.equals("0")) {
                    helper.setText(R.id.tv_b, item.getInt_hist() +   mContext.getString(R.string.liulan) );
                } else {
                    helper.setText(R.id.tv_b, int_comments +   mContext.getString(R.string.pinglun) );
                }
                helper.setText(R.id.tv_c, TimeFormatUtils.getDate(mContext,item.getPubDate()));
                // Set visible on every bind because the advertisement branch below hides tv_c, and
                // this row view may be reused for a different item.
                helper.getView(R.id.tv_c).setVisibility(View.VISIBLE);

                // int_type selects the label's text, color and background: the codes 3, 5, 6, 7, 8
                // and 10 each show tv_int_type with their own resources, and any other value hides
                // it.
                String int_type1 = item.getInt_type();
                if (int_type1.equals("3")) {
                    // An advertisement row also replaces the count line with the name and hides
                    // the date, overwriting what was set above. This only works because the label
                    // step runs after the count and date steps.
                    helper.setText(R.id.tv_int_type, R.string.advertisement);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_advertise));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_advertise);
                    helper.setText(R.id.tv_b, item.getName());
                    helper.  getView(R.id.tv_c).setVisibility(View.GONE);
                } else if (int_type1.equals("5")) {
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_int_type, R.string.huodong);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_active));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_active);
                } else if (int_type1.equals("6")) {
                    helper.setText(R.id.tv_int_type, R.string.toupiao);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_vote));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_vote);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);

                } else if (int_type1.equals("7")) {
                    helper.setText(R.id.tv_int_type, R.string.tuji);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_pics));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_pics);
                } else if (int_type1.equals("8")) {
                    helper.setText(R.id.tv_int_type, R.string.zhaopin);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_recruit));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_recruit);
                } else if (int_type1.equals("10")) {
                    helper.setText(R.id.tv_int_type, R.string.zhibo);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_live));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_live);
                } else {
                    helper.  getView(R.id.tv_int_type).setVisibility(View.GONE);
                }
                break;
            case 1:
                // The first '|'-separated URL is cut at its first '&' and given fixed size
                // parameters; for example, "a.jpg?id=1&w=9|b.jpg" becomes
                // "a.jpg?id=1&width=1100&height=550".
                String picUrl = item.getPicUrl();
                String[] urls = picUrl.split("\\|");
                helper.setText(R.id.tv_name, item.getTitle());
                GlideUtils.loadPic(mContext, urls[0].split("&")[0] + "&width=1100&height=550", (ImageView) helper.  getView(R.id.iv_bg));

                helper.setText(R.id.tv_a, item.getName());
                // The comparison is on text, so a value such as "00" takes the comment branch.
                String int_Comments = item.getInt_Comments();
                if (int_Comments.equals("0")) {
                    helper.setText(R.id.tv_b, item.getInt_hist() +  mContext.getString(R.string.liulan) );
                } else {
                    helper.setText(R.id.tv_b, int_Comments +  mContext.getString(R.string.pinglun) );
                }
                helper.setText(R.id.tv_c, TimeFormatUtils.getDate(mContext, item.getPubDate()));
                helper.getView(R.id.tv_c).setVisibility(View.VISIBLE);
                // Type 2 hides the label and puts the first '|'-separated field of otherParameter,
                // prefixed with "▷", into tv_video_time.
                String int_type = item.getInt_type();
                if (int_type.equals("2")) {
                    helper.setGone( R.id.tv_video_time, true);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.GONE);
                    String otherParameter = item.getOtherParameter();
                    // The -1 limit keeps trailing empty fields, so index 0 exists even when
                    // otherParameter is just "|"; without a limit, that value would split into an
                    // empty array.
                    String[] split = otherParameter.split("\\|", -1);
                    helper.setText(R.id.tv_video_time, "▷" + split[0]);

                } else if (int_type.equals("3")) {
                    helper.setText(R.id.tv_int_type, R.string.advertisement);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_advertise));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_advertise);
                    helper.setText(R.id.tv_b, item.getName());
                    helper.  getView(R.id.tv_c).setVisibility(View.GONE);
                } else if (int_type.equals("5")) {
                    helper.setText(R.id.tv_int_type, R.string.huodong);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_active));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_active);
                } else if (int_type.equals("6")) {
                    helper.setText(R.id.tv_int_type, R.string.toupiao);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_vote));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_vote);
                } else if (int_type.equals("7")) {
                    helper.setText(R.id.tv_int_type, R.string.tuji);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_pics));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_pics);
                } else if (int_type.equals("8")) {
                    helper.setText(R.id.tv_int_type, R.string.zhaopin);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_recruit));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_recruit);
                } else if (int_type.equals("10")) {
                    helper.setText(R.id.tv_int_type, R.string.zhibo);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_live));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_live);
                } else {
                    // Any code not handled above, including 1, reaches this branch, which calls
                    // setGone on tv_video_time and hides the label.
                    helper.setGone( R.id.tv_video_time, true);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.GONE);
                }
                break;
            case 2:
                String picUrls = item.getPicUrl();
                // Without a limit, trailing empty entries are dropped, so "a.jpg|b.jpg|" gives
                // length 2 and only iv_bg1 and iv_bg2 are loaded below.
                String[] split = picUrls.split("\\|");
                helper.setText(R.id.tv_name, item.getTitle());
                helper.setText(R.id.tv_a, item.getName());
                String int_Comments2 = item.getInt_Comments();
                if (int_Comments2.equals("0")) {
                    helper.setText(R.id.tv_b, item.getInt_hist() +  mContext.getString(R.string.liulan) );
                } else {
                    helper.setText(R.id.tv_b, int_Comments2 +  mContext.getString(R.string.pinglun) );
                }
                helper.setText(R.id.tv_c, TimeFormatUtils.getDate(mContext,item.getPubDate()));
                helper.getView(R.id.tv_c).setVisibility(View.VISIBLE);
                // With three or more entries, the first three go to iv_bg1 to iv_bg3 and any
                // further entries are ignored. With two entries, iv_bg1 and iv_bg2 get pictures;
                // with one, only iv_bg1 does.
                if (split.length >= 3) {
                    GlideUtils.loadPic(mContext, split[0].split("&")[0] + "&width=550&height=360", (ImageView) helper.  getView(R.id.iv_bg1));
                    GlideUtils.loadPic(mContext, split[1].split("&")[0] + "&width=550&height=360", (ImageView) helper.  getView(R.id.iv_bg2));
                    GlideUtils.loadPic(mContext, split[2].split("&")[0] + "&width=550&height=360", (ImageView) helper.  getView(R.id.iv_bg3));

                } else {
                    GlideUtils.loadPic(mContext, split[0].split("&")[0] + "&width=550&height=360", (ImageView) helper.  getView(R.id.iv_bg1));
                    if (split.length >= 2) {
                        GlideUtils.loadPic(mContext, split[1].split("&")[0] + "&width=550&height=360", (ImageView) helper.  getView(R.id.iv_bg2));
                    }
                }

                // The label codes and styles are the same as for type 0; this layout has no
                // separate branch for int_type 2.
                String int_type2 = item.getInt_type();
                if (int_type2.equals("3")) {
                    helper.setText(R.id.tv_int_type, R.string.advertisement);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_advertise));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_advertise);
                    helper.setText(R.id.tv_b, item.getName());
                    helper.  getView(R.id.tv_c).setVisibility(View.GONE);
                } else if (int_type2.equals("5")) {
                    helper.setText(R.id.tv_int_type, R.string.huodong);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_active));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_active);
                } else if (int_type2.equals("6")) {
                    helper.setText(R.id.tv_int_type, R.string.toupiao);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_vote));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_vote);
                } else if (int_type2.equals("7")) {
                    helper.setText(R.id.tv_int_type, R.string.tuji);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_pics));
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_pics);
                } else if (int_type2.equals("8")) {
                    helper.setText(R.id.tv_int_type, R.string.zhaopin);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_recruit));
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_recruit);
                } else if (int_type2.equals("10")) {
                    helper.setText(R.id.tv_int_type, R.string.zhibo);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_live));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_live);
                } else {
                    helper.  getView(R.id.tv_int_type).setVisibility(View.GONE);
                }
                break;
            case 3:
                String picUrl3 = item.getPicUrl();
                helper.setText(R.id.tv_name, item.getTitle());
                // stripUrlParams makes the same cut, first URL and then first '&', that types 1
                // and 2 do inline; here the size appended is 530x320.
                GlideUtils.loadPic(mContext, stripUrlParams(picUrl3) + "&width=530&height=320", (ImageView) helper.getView(R.id.iv_bg));

                helper.setText(R.id.tv_a, item.getName());
                String int_Comments3 = item.getInt_Comments();
                if (int_Comments3.equals("0")) {
                    helper.setText(R.id.tv_b, item.getInt_hist() +   mContext.getString(R.string.liulan) );
                } else {
                    helper.setText(R.id.tv_b, int_Comments3 +   mContext.getString(R.string.pinglun) );
                }
                helper.setText(R.id.tv_c, TimeFormatUtils.getDate(mContext, item.getPubDate()));
                helper.getView(R.id.tv_c).setVisibility(View.VISIBLE);
                // otherParameter is read and its first field is written to tv_video_time for every
                // int_type. Only codes 2 and 1 change that view's visibility below, so for other
                // codes it keeps whatever visibility the layout or an earlier bind left.
                String otherParameter3 = item.getOtherParameter();
                String[] split3 = otherParameter3.split("\\|", -1);
                helper.setText(R.id.tv_video_time, "▷" + split3[0]);
                // Logs the first field at error level on every bind of this layout.
                Log.e("type类型", "11........" + split3[0]);
                String int_type3 = item.getInt_type();
                // Code 2 shows the video time and hides the label; code 1 hides both.
                if (int_type3.equals("2")) {
                    helper.getView(R.id.tv_video_time).setVisibility( View.VISIBLE);
                    helper.getView(R.id.tv_int_type).setVisibility(View.GONE);
                } else if (int_type3.equals("1")) {
                    helper.getView(R.id.tv_int_type).setVisibility(View.GONE);
                    helper.getView(R.id.tv_video_time).setVisibility(View.GONE);

                }else if (int_type3.equals("3")) {
                    helper.setText(R.id.tv_int_type, R.string.advertisement);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_advertise));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_advertise);
                    helper.setText(R.id.tv_b, item.getName());
                    helper.  getView(R.id.tv_c).setVisibility(View.GONE);
                } else if (int_type3.equals("5")) {
                    helper.setText(R.id.tv_int_type, R.string.huodong);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_active));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_active);
                } else if (int_type3.equals("6")) {
                    helper.setText(R.id.tv_int_type, R.string.toupiao);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_vote));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_vote);
                } else if (int_type3.equals("7")) {
                    helper.setText(R.id.tv_int_type, R.string.tuji);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_pics));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_pics);
                } else if (int_type3.equals("8")) {
                    helper.setText(R.id.tv_int_type, R.string.zhaopin);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_recruit));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_recruit);
                } else if (int_type3.equals("10")) {
                    helper.setText(R.id.tv_int_type, R.string.zhibo);
                    helper.  getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_live));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_live);
                } else {
                    helper.  getView(R.id.tv_int_type).setVisibility(View.GONE);
                }

                break;

        }
    }

    // First URL of a '|'-separated list, cut before its first '&'
    private String stripUrlParams(String s) {
        // For example, "x.png?a=1&b=2|y.png" gives "x.png?a=1"; the caller then appends its own
        // width and height.
        String[] split = s.split("\\|");
        String[] split1 = split[0].split("&");
        return split1[0];
    }
}
