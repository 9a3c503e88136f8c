/*
 * Binds ZXDate.DataBean articles to list rows in a BaseAdapter, showing an extra "under review"
 * label on top of the usual title, cover, author, counts, date and type tag. getView inflates a
 * row only when there is none to recycle, stores its child views in an AuditArticleHolder tag, and
 * on every call rewrites every field from the bean at that position. Visibilities are set on each
 * bind so that recycled rows lose the state of their previous item. The list passed in is held by
 * reference, so edits to it appear after the adapter is notified.
 */
package com.lanteria.yz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.moudel.ZXDate;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.GlideRoundTransform;

import java.util.ArrayList;

public class AuditArticleListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ZXDate.DataBean> items;
    private final LayoutInflater inflater;
    /**
     * Row layout supplied by the caller; it needs every id used below, including tv_auditing,
     * since the lookups are used without null checks.
     */
    private final int layoutId;

    public AuditArticleListAdapter(Context context, int layoutId, ArrayList<ZXDate.DataBean> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable across list changes.
        return position;
    }

    @SuppressLint("CheckResult")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZXDate.DataBean bean = items.get(position);
        AuditArticleHolder articleHolder;

        // Inflate and cache child views only for a new row; a recycled row brings its holder back
        // through getTag.
        if (convertView == null) {
            articleHolder = new AuditArticleHolder();
            convertView = inflater.inflate(layoutId, null);

            //标题
            articleHolder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
            //背景图
            articleHolder.bgImage = (ImageView) convertView.findViewById(R.id.iv_bg);
            articleHolder.headLayout = convertView.findViewById(R.id.linear_img_head);
            articleHolder.dividerView = convertView.findViewById(R.id.view_temp);
            //头像
            articleHolder.headImage = (CircleImageView) convertView.findViewById(R.id.img_head);
            //用户名
            articleHolder.nameView = (TextView) convertView.findViewById(R.id.tv_a);
            //浏览评论
            articleHolder.statsView = (TextView) convertView.findViewById(R.id.tv_b);
            //时间
            articleHolder.dateView = (TextView) convertView.findViewById(R.id.tv_c);
            //视频概览时间
            articleHolder.videoTimeView = (TextView) convertView.findViewById(R.id.tv_video_time);
            //广告、点播、投票、广播、图集等类型标签
            articleHolder.typeView = (TextView) convertView.findViewById(R.id.tv_int_type);
            //审核中标识
            articleHolder.auditingView = (TextView) convertView.findViewById(R.id.tv_auditing);
            convertView.setTag(articleHolder);
        } else {
            articleHolder = (AuditArticleHolder) convertView.getTag();
        }

        // The view_temp view is shown only on the final row and hidden elsewhere, which also
        // resets rows that were last before being recycled.
        if (position == items.size() - 1) {
            articleHolder.dividerView.setVisibility(View.VISIBLE);
        } else {
            articleHolder.dividerView.setVisibility(View.GONE);
        }

        // Only the exact string "True" hides the review label; "False", any other text or
        // different casing shows it.
        if(bean.getBit_state().equals("True"))
        {
            articleHolder.auditingView.setVisibility(View.GONE);

        }else {
            articleHolder.auditingView.setVisibility(View.VISIBLE);

        }

        String source = bean.getPicUrl();
        //标题
        articleHolder.titleView.setText(bean.getTitle());
        //背景图
        if (source.equals("")) {//图片路径为空
            articleHolder.headLayout.setVisibility(View.GONE);
        } else {
            articleHolder.headLayout.setVisibility(View.VISIBLE);
            // Parameters after the first '&' are removed and "&width=480&height=360" is appended,
            // so "p.jpg&x=1" loads as "p.jpg&width=480&height=360" through a GlideRoundTransform
            // built with 6.
            GlideUtils.transform(context, cleanPicUrl(source) + "&width=480&height=360", articleHolder.bgImage, new GlideRoundTransform(context, 6));
        }
        //头像
        GlideUtils.loadHead(context, bean.getHeadimgurl(), articleHolder.headImage);
        //用户名
        articleHolder.nameView.setText(bean.getName());
        //浏览评论
        articleHolder.statsView.setText(bean.getInt_hist() + context.getResources().getString(R.string.liulan) + "   ·   "
                + bean.getInt_Comments() + context.getResources().getString(R.string.pinglun));
        //时间
        articleHolder.dateView.setText(TimeFormatUtils.getDate(context, bean.getPubDate()));

        //视频概览时间,是否应该更改ID为视频时间
        String[] split = bean.getOtherParameter().split("\\|", -1);
        // split[0] always exists: the -1 limit keeps trailing empty strings, so "|" gives two.
        articleHolder.videoTimeView.setText("▷");
        Log.e("type类型", "11........" + split[0]);

        // The type code is matched as a string against "1", "2", "3", "5", "6", "7", "8" and "10";
        // codes outside that set just hide the label.
        String int_type = bean.getInt_type();
        // Reset before branching so a recycled row never keeps a shown play marker or a hidden
        // date; only "2" shows the marker and only "3" hides the date.
        articleHolder.videoTimeView.setVisibility(View.GONE);
        articleHolder.dateView.setVisibility(View.VISIBLE);
        if (int_type.equals("2")) {
            articleHolder.videoTimeView.setVisibility(View.VISIBLE);
            // Types "2" and "1" show no label; "2" differs only in showing the play marker.
            articleHolder.typeView.setVisibility(View.GONE);
        } else if (int_type.equals("1")) {
            articleHolder.typeView.setVisibility(View.GONE);
        } else if (int_type.equals("3")) {
            articleHolder.typeView.setText(R.string.advertisement);
            articleHolder.typeView.setVisibility(View.VISIBLE);
            articleHolder.typeView.setTextColor(context.getResources().getColor(R.color.label_color_advertise));
            articleHolder.typeView.setBackground(context.getResources().getDrawable(R.drawable.shape_lable_advertise));
            // For advertisements the author name stays and the publication date is hidden.
            articleHolder.nameView.setText(bean.getName());
            articleHolder.dateView.setVisibility(View.GONE);
        } else if (int_type.equals("5")) {
            articleHolder.typeView.setText(R.string.huodong);
            articleHolder.typeView.setVisibility(View.VISIBLE);
            articleHolder.typeView.setTextColor(context.getResources().getColor(R.color.label_color_active));
            articleHolder.typeView.setBackground(context.getResources().getDrawable(R.drawable.shape_lable_active));
        } else if (int_type.equals("6")) {
            articleHolder.typeView.setText(R.string.toupiao);
            articleHolder.typeView.setVisibility(View.VISIBLE);
            articleHolder.typeView.setTextColor(context.getResources().getColor(R.color.label_color_vote));
            articleHolder.typeView.setBackground(context.getResources().getDrawable(R.drawable.shape_lable_vote));
        } else if (int_type.equals("7")) {
            articleHolder.typeView.setText(R.string.tuji);
            articleHolder.typeView.setVisibility(View.VISIBLE);
            articleHolder.typeView.setTextColor(context.getResources().getColor(R.color.label_color_pics));
            articleHolder.typeView.setBackground(context.getResources().getDrawable(R.drawable.shape_lable_pics));
        } else if (int_type.equals("8")) {
            articleHolder.typeView.setText(R.string.zhaopin);
            articleHolder.typeView.setVisibility(View.VISIBLE);
            articleHolder.typeView.setTextColor(context.getResources().getColor(R.color.label_color_recruit));
            articleHolder.typeView.setBackground(context.getResources().getDrawable(R.drawable.shape_lable_recruit));
        } else if (int_type.equals("10")) {
            articleHolder.typeView.setText(R.string.zhibo);
            articleHolder.typeView.setVisibility(View.VISIBLE);
            articleHolder.typeView.setTextColor(context.getResources().getColor(R.color.label_color_live));
            articleHolder.typeView.setBackground(context.getResources().getDrawable(R.drawable.shape_lable_live));
        } else {
            // Each branch sets the label's visibility, so a label from a previously bound item
            // cannot remain on a recycled row.
            articleHolder.typeView.setVisibility(View.GONE);
        }
        return convertView;
    }

    //整理图片路径，去除尾部无用的尺寸参数
    private String cleanPicUrl(String picUrl) {
        // Returns the part before the first '&', e.g. "a.jpg&w=1" gives "a.jpg", and an '&'-free
        // URL unchanged.
        String[] picUrltemp = picUrl.split("\\&");
        return picUrltemp[0];
    }

    /**
     * Holds the row's child views so each is found once per inflated row; the auditingView field
     * is what tv_auditing toggles.
     */
    class AuditArticleHolder {
        TextView titleView;
        ImageView bgImage;
        View headLayout;
        View dividerView;
        CircleImageView headImage;
        TextView nameView;
        TextView statsView;
        TextView dateView;
        TextView videoTimeView;
        TextView typeView;
        TextView auditingView;
    }
}
