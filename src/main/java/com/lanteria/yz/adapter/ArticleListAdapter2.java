/*
 * Binds a list of articles into one of four row layouts and lets the user ask the server to
 * refresh an article. The constructor maps item types 0, 3, 1 and 2 to layouts, and convert hands
 * each item to bindItem. bindItem first fills the parts every layout shares, then switches on the
 * row's view type to fill titles, images and dates. Within each layout, the article's Int_type
 * string picks a coloured label and, for some values, shows a duration badge or hides the date or
 * summary line. Tapping the refresh icon calls refreshArticle, which posts an Article_Refresh
 * request and shows the server's data message as a toast.
 */
package com.lanteria.yz.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.TailDetailsTabContentBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListAdapter2 extends BaseMultiItemQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item in the adapter's list must be a TailDetailsTabContentBean.Data, because this
        // cast is unchecked and any other type throws ClassCastException.
        bindItem(helper, (TailDetailsTabContentBean.Data) item);
    }

    public ArticleListAdapter2(List<TailDetailsTabContentBean.Data> data) {
        super(data);
        // The library picks an item's layout from its reported type, and bindItem receives that
        // same number from getItemViewType, so the switch cases there must stay in step with these
        // four registrations.
        addItemType(0, R.layout.item_pt);
        addItemType(3, R.layout.item_pt11);
        addItemType(1, R.layout.item_pt1);
        addItemType(2, R.layout.item_pt3);
    }

    protected void bindItem(BaseViewHolder helper, final TailDetailsTabContentBean.Data data) {
        // Rows are reused, so tv_b and tv_c are made visible again on every bind: type "3" hides
        // tv_c and type "10" hides tv_b, and without this reset a reused row would stay without
        // them.
        helper.setVisible(R.id.linear_bottom, false);
        helper.setVisible(R.id.tv_b, true);
        helper.setVisible(R.id.tv_c, true);
        // A new listener is attached on each bind and captures this row's data; the user id is
        // read from preferences at click time, with an empty string when none is stored.
        helper.getView(R.id.img_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshArticle(SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", ""), data.getID());
            }
        });
        // These counters are set the same way for all four layouts, so each layout file must
        // contain these three ids.
        helper.setText(R.id.tv_dz_num, data.getInt_Praise());
        helper.setText(R.id.tv_yd_num, data.getInt_hist());
        helper.setText(R.id.tv_fx_num, data.getInt_Share());
        // Each case repeats the same title, name, summary and date steps; a change to one of them
        // usually has to be made in all four cases.
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_name, data.getTitle());
                helper.setText(R.id.tv_a, data.getName());
                // The summary shows the view count with the liulan string only when the comment
                // count is exactly "0"; otherwise it shows the comment count with the pinglun
                // string, so a value such as "00" counts as non-zero.
                String int_comment = data.getInt_Comments();
                if (int_comment.equals("0")) {
                    helper.setText(R.id.tv_b, data.getInt_hist() + mContext.getString(R.string.liulan));
                } else {
                    helper.setText(R.id.tv_b, int_comment + mContext.getString(R.string.pinglun));
                }
                // Dashes in PubDate become slashes before TimeFormatUtils.getDate formats it, so a
                // dash-separated date reaches it in slash form.
                helper.setText(R.id.tv_c, TimeFormatUtils.getDate(mContext, data.getPubDate().replace("-", "/")));
                String type = data.getInt_type();
                // Each recognised Int_type value shows tv_int_type with its own text, colour and
                // background; type "3" also hides the date, and any unlisted value hides the
                // label.
                if (type.equals("3")) {
                    helper.setText(R.id.tv_int_type, R.string.advertisement);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_advertise));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_advertise);
                    helper.setText(R.id.tv_a, data.getName());
                    helper.getView(R.id.tv_c).setVisibility(View.GONE);
                } else if (type.equals("5")) {
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_int_type, R.string.huodong);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_active));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_active);
                } else if (type.equals("6")) {
                    helper.setText(R.id.tv_int_type, R.string.toupiao);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_vote));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_vote);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                } else if (type.equals("7")) {
                    helper.setText(R.id.tv_int_type, R.string.tuji);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_pics));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_pics);
                } else if (type.equals("8")) {
                    helper.setText(R.id.tv_int_type, R.string.zhaopin);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_recruit));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_recruit);
                } else if (type.equals("10")) {
                    helper.setText(R.id.tv_int_type, R.string.zhibo);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_live));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_live);
                    // For type "10", an OtherParameter longer than 10 characters hides the
                    // duration; otherwise it is read as whole seconds, an empty string counts as
                    // 0, and any non-numeric text makes Integer.valueOf throw
                    // NumberFormatException.
                    if (data.getOtherParameter().length() > 10) {
                        helper.setVisible(R.id.tv_video_time, false);
                    } else {
                        int totalTime = 0;
                        if (!data.getOtherParameter().equals("")) {
                            totalTime = Integer.valueOf(data.getOtherParameter());
                        }
                        // Minutes and seconds are each padded to two digits: 125 seconds gives 2
                        // and 5, so "02:05". Minutes are not capped, so 6000 seconds gives
                        // "100:00".
                        String videoTimeStr = ((totalTime / 60) < 10 ? "0" + (totalTime / 60) : (totalTime / 60)) + ":" + ((totalTime % 60) < 10 ? "0" + (totalTime % 60) : (totalTime % 60));
                        // The badge takes the summary line's place; the reset at the top of
                        // bindItem brings the summary back on the next bind.
                        helper.getView(R.id.tv_b).setVisibility(View.GONE);
                        helper.setVisible(R.id.tv_video_time, true);
                        // U+25B7, a white right-pointing triangle, is put in front of the duration
                        // in every layout.
                        helper.setText(R.id.tv_video_time, "\u25B7" + videoTimeStr);
                    }
                } else {
                    helper.getView(R.id.tv_int_type).setVisibility(View.GONE);
                }
                break;
            case 1:
                String picUr = data.getPicUrl();
                // PicUrl holds addresses separated by '|'. Only the first is used, cut at its
                // first '&' and given a fixed size, so "a.jpg&w=1|b.jpg" loads
                // "a.jpg&width=1100&height=550".
                String[] pics = picUr.split("\\|");
                helper.setText(R.id.tv_name, data.getTitle());
                GlideUtils.loadPic(mContext, pics[0].split("&")[0] + "&width=1100&height=550", (ImageView) helper.getView(R.id.iv_bg));
                helper.setText(R.id.tv_a, data.getName());
                String int_comment1 = data.getInt_Comments();
                if (int_comment1.equals("0")) {
                    helper.setText(R.id.tv_b, data.getInt_hist() + mContext.getString(R.string.liulan));
                } else {
                    helper.setText(R.id.tv_b, int_comment1 + mContext.getString(R.string.pinglun));
                }
                helper.setText(R.id.tv_c, TimeFormatUtils.getDate(mContext, data.getPubDate().replace("-", "/")));
                String int_type = data.getInt_type();
                if (int_type.equals("2")) {
                    helper.setVisible(R.id.tv_video_time, true);
                    helper.getView(R.id.tv_int_type).setVisibility(View.GONE);
                    // Type "2" shows the first '|'-separated part of OtherParameter as it stands,
                    // with no seconds formatting; the -1 limit keeps trailing empty parts, which
                    // does not change element 0.
                    helper.setText(R.id.tv_video_time, "\u25B7" + data.getOtherParameter().split("\\|", -1)[0]);
                } else if (int_type.equals("3")) {
                    helper.setText(R.id.tv_int_type, R.string.advertisement);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_advertise));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_advertise);
                    helper.setText(R.id.tv_a, data.getName());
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
                    if (data.getOtherParameter().length() > 10) {
                        helper.setVisible(R.id.tv_video_time, false);
                    } else {
                        // Same duration rules as in layout 0. The value is held in a long here,
                        // which gives the same text.
                        long totalTime = 0;
                        if (!data.getOtherParameter().equals("")) {
                            totalTime = Integer.valueOf(data.getOtherParameter());
                        }
                        String videoTimeStr = ((totalTime / 60) < 10 ? "0" + (totalTime / 60) : (totalTime / 60)) + ":" + ((totalTime % 60) < 10 ? "0" + (totalTime % 60) : (totalTime % 60));
                        helper.getView(R.id.tv_b).setVisibility(View.GONE);
                        helper.setVisible(R.id.tv_video_time, true);
                        helper.setText(R.id.tv_video_time, "\u25B7" + videoTimeStr);
                    }
                } else {
                    // Unlike layouts 0 and 2, an unlisted type here also hides the duration badge.
                    helper.setVisible(R.id.tv_video_time, false);
                    helper.getView(R.id.tv_int_type).setVisibility(View.GONE);
                }

                break;
            case 2:
                String picUrl1 = data.getPicUrl();
                String[] pic = picUrl1.split("\\|");
                helper.setText(R.id.tv_name, data.getTitle());
                helper.setText(R.id.tv_a, data.getName());
                String int_comment2 = data.getInt_Comments();
                if (int_comment2.equals("0")) {
                    helper.setText(R.id.tv_b, data.getInt_hist() + mContext.getString(R.string.liulan));
                } else {
                    helper.setText(R.id.tv_b, int_comment2 + mContext.getString(R.string.pinglun));
                }
                helper.setText(R.id.tv_c, TimeFormatUtils.getDate(mContext, data.getPubDate().replace("-", "/")));
                // With three or more addresses, all three image views load at 550 by 360, and any
                // address past the third is ignored. With one address only iv_bg1 loads; with two,
                // iv_bg1 and iv_bg2 load.
                if (pic.length >= 3) {
                    GlideUtils.loadPic(mContext, pic[0].split("&")[0] + "&width=550&height=360", (ImageView) helper.getView(R.id.iv_bg1));
                    GlideUtils.loadPic(mContext, pic[1].split("&")[0] + "&width=550&height=360", (ImageView) helper.getView(R.id.iv_bg2));
                    GlideUtils.loadPic(mContext, pic[2].split("&")[0] + "&width=550&height=360", (ImageView) helper.getView(R.id.iv_bg3));
                } else {
                    // String.split always returns at least one element, so pic[0] exists even when
                    // PicUrl has no '|'.
                    GlideUtils.loadPic(mContext, pic[0].split("&")[0] + "&width=550&height=360", (ImageView) helper.getView(R.id.iv_bg1));
                    if (pic.length > 1) {
                        GlideUtils.loadPic(mContext, pic[1].split("&")[0] + "&width=550&height=360", (ImageView) helper.getView(R.id.iv_bg2));
                    }
                }
                String int_type2 = data.getInt_type();
                if (int_type2.equals("3")) {
                    helper.setText(R.id.tv_int_type, R.string.advertisement);
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_advertise));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_advertise);
                    helper.setText(R.id.tv_a, data.getName());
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
                    if (data.getOtherParameter().length() > 10) {
                        helper.setVisible(R.id.tv_video_time, false);
                    } else {
                        long totalTime = 0;
                        if (!data.getOtherParameter().equals("")) {
                            totalTime = Integer.valueOf(data.getOtherParameter());
                        }
                        String videoTimeStr = ((totalTime / 60) < 10 ? "0" + (totalTime / 60) : (totalTime / 60)) + ":" + ((totalTime % 60) < 10 ? "0" + (totalTime % 60) : (totalTime % 60));
                        helper.getView(R.id.tv_b).setVisibility(View.GONE);
                        helper.setVisible(R.id.tv_video_time, true);
                        helper.setText(R.id.tv_video_time, "\u25B7" + videoTimeStr);
                    }
                } else {
                    helper.getView(R.id.tv_int_type).setVisibility(View.GONE);
                }

                break;
            case 3:
                String picUrl3 = data.getPicUrl();
                helper.setText(R.id.tv_name, data.getTitle());
                // Same first-address rule as layout 1, done through firstUrlPart, at 530 by 320.
                GlideUtils.loadPic(mContext,  firstUrlPart(picUrl3) + "&width=530&height=320", (ImageView) helper.getView(R.id.iv_bg));
                helper.setText(R.id.tv_a, data.getName());
                String int_comment3 = data.getInt_Comments();
                if (int_comment3.equals("0")) {
                    helper.setText(R.id.tv_b, data.getInt_hist() + mContext.getString(R.string.liulan));
                } else {
                    helper.setText(R.id.tv_b, int_comment3 + mContext.getString(R.string.pinglun));
                }
                helper.setText(R.id.tv_c, TimeFormatUtils.getDate(mContext, data.getPubDate().replace("-", "/")));
                // The badge text is always set from the first '|'-separated part of
                // OtherParameter. The branches below decide whether it is shown, and type "10" may
                // overwrite it with formatted seconds.
                String time2 = data.getOtherParameter();
                String[] time = time2.split("\\|");
                helper.setText(R.id.tv_video_time, "\u25B7" + time[0]);
                Log.e("type类型", "11........" + time[0]);
                int_type = data.getInt_type();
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
                    helper.setText(R.id.tv_a, data.getName());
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
                    // Only this layout varies the type "10" label: IsLive equal to "1" shows
                    // zhibo, and any other value shows huifang.
                    if (data.getIsLive().equals("1")) {
                        helper.setText(R.id.tv_int_type, R.string.zhibo);
                    } else {
                        helper.setText(R.id.tv_int_type, R.string.huifang);
                    }
                    helper.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_live));
                    helper.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_live);
                    if (data.getOtherParameter().length() > 10) {
                        helper.setVisible(R.id.tv_video_time, false);
                    } else {
                        long totalTime = 0;
                        if (!data.getOtherParameter().equals("")) {
                            totalTime = Integer.valueOf(data.getOtherParameter());
                        }
                        String videoTimeStr = ((totalTime / 60) < 10 ? "0" + (totalTime / 60) : (totalTime / 60)) + ":" + ((totalTime % 60) < 10 ? "0" + (totalTime % 60) : (totalTime % 60));
                        helper.getView(R.id.tv_b).setVisibility(View.GONE);
                        helper.setVisible(R.id.tv_video_time, true);
                        helper.setText(R.id.tv_video_time, "\u25B7" + videoTimeStr);
                    }
                } else {
                    helper.getView(R.id.tv_int_type).setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 刷新文章
     *
     * @param userId    会员ID
     * @param articleId 文章ID
     */
    private void refreshArticle(String userId, final String articleId) {
        // The server reads the request from these form fields, so the keys are sent exactly as
        // written and must match what it expects.
        NetModelImpl net = new NetModelImpl();
        Map<String, String> map = new HashMap<String, String>();
        map.put("OP", "Article_Refresh");
        map.put("Articel_ID", "" + articleId);
        map.put("Member_ID", "" + userId);
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        // lang is "zh" only when the locale's country is "CN". Every other country, and a locale
        // with no country, sends "en".
        String local = mContext.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en";
        map.put("lang", "" + local);
        map.put("APPType", "android");
        map.put("PlantType", "0");
        net.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String data) {
                Log.e("tag", "" + data);
                try {
                    // The response body must be JSON with a data field, whose text is shown as a
                    // toast. If parsing fails or the field is missing, JSONException is only
                    // printed, and the user sees nothing.
                    JSONObject jsonObject = new JSONObject(data);
                    String message = jsonObject.getString("data");
                    ToastUtils.showToast(mContext, "" + message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // A failed request is only logged; no message reaches the user.
                Log.e("tag", "" + error);
            }
        }, this.mContext);
    }

    // 取第一张图片地址中 '&' 之前的部分
    private String firstUrlPart(String picUrl) {
                // A list starting with '|' gives an empty first part, and an address with no '&'
                // comes back whole.
                String[] pics = picUrl.split("\\|");
                return  pics[0].split("&")[0];
    }
}
