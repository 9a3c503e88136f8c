/*
 * Fills a ListView of search results, reusing row views through a view holder stored as each row's
 * tag, and drawing every match of the current keyword in the title in red. getView binds one
 * ZXDate.DataBean per row: the divider on the last row, cover image, avatar, author, view and
 * comment counts, date, and a coloured label chosen by int_type. The keyword is read from the
 * MySearchResultActivity on each bind, so a new keyword there shows as rows are redrawn. baseUrl
 * cuts cover URLs at the first '&' before fixed size parameters are appended.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.lanteria.yz.v2.activity.MySearchResultActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends BaseAdapter {
    private final ArrayList<ZXDate.DataBean> mData;
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Source of the keyword highlighted in each title.
     */
    private final MySearchResultActivity mActivity;
    /**
     * Layout inflated for each new row; it must contain every view id looked up in getView, or
     * findViewById returns null and binding that row fails.
     */
    private final int mLayoutID;

    public SearchResultAdapter(Context mContext, int mLayoutID, ArrayList<ZXDate.DataBean> mData, MySearchResultActivity activity) {
        this.mContext = mContext;
        this.mLayoutID = mLayoutID;
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows order rather than identity and changes when the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder holder = null;
        ZXDate.DataBean dataBean = this.mData.get(position);
        // A new row is inflated and its views are looked up once, then kept as the tag; reused
        // rows take the holder from the tag, so findViewById runs only for new rows.
        if (convertView == null) {
            holder = new SearchResultViewHolder();
            // Inflated with no parent, so the root's layout_ attributes are not resolved against
            // the list.
            convertView = mInflater.inflate(mLayoutID, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_bg);
            holder.headContainer = convertView.findViewById(R.id.linear_img_head);
            holder.divider = convertView.findViewById(R.id.view_temp);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.img_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_a);
            holder.statsView = (TextView) convertView.findViewById(R.id.tv_b);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_c);
            holder.videoTimeView = (TextView) convertView.findViewById(R.id.tv_video_time);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_int_type);
            convertView.setTag(holder);
        } else {
            holder = (SearchResultViewHolder) convertView.getTag();
        }

        // Only the last row shows the divider, so it must be set both ways on reused rows.
        if (position == mData.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        String pic = dataBean.getPicUrl();
        SpannableString spannableString = new SpannableString(dataBean.getTitle());
        // Highlight the search keyword as literal text
        Pattern p = Pattern.compile(Pattern.quote("" + mActivity.keyword));
        Matcher m = p.matcher(spannableString);
        // Each non-overlapping match gets its own red span; EXCLUSIVE_EXCLUSIVE keeps a span from
        // growing when text is inserted at its edges.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            spannableString.setSpan(new ForegroundColorSpan(
                    Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.titleView.setText(spannableString);
        // An empty PicUrl hides the cover block instead of loading an image.
        if (pic.equals("")) {
            holder.headContainer.setVisibility(View.GONE);
        } else {
            holder.headContainer.setVisibility(View.VISIBLE);
            // For example 'p.jpg?id=7&w=1' becomes 'p.jpg?id=7&width=480&height=360'; a '|' before
            // the first '&' stays in the URL.
            GlideUtils.transform(mContext, baseUrl(pic) + "&width=480&height=360", holder.coverView, new GlideRoundTransform(mContext, 6));
        }
        GlideUtils.loadHead(mContext, dataBean.getHeadimgurl(), holder.avatarView);
        holder.nameView.setText(dataBean.getName());
        holder.statsView.setText(dataBean.getInt_hist() + mContext.getResources().getString(R.string.liulan) + "   ·   " + dataBean.getInt_Comments() + mContext.getResources().getString(R.string.pinglun));
        holder.dateView.setText(TimeFormatUtils.getDate(mContext, dataBean.getPubDate()));
        // Made visible on every bind because the type '3' branch hides the date on a row that may
        // be reused.
        holder.dateView.setVisibility(View.VISIBLE);

        // 视频的标签
        String[] biaoqian = dataBean.getOtherParameter().split("\\|", -1);
        holder.videoTimeView.setText("▷");
        Log.e("type类型", "11........" + biaoqian[0]);
        String int_type = dataBean.getInt_type();
        // Hidden by default so a reused video row does not keep its marker; only type '2' shows it
        // again.
        holder.videoTimeView.setVisibility(View.GONE);
        // Type '2' shows the ▷ marker and no label, and '1' shows neither; labelled types set
        // text, colour and background together so a reused row keeps no old label, and unlisted
        // types hide it.
        if (int_type.equals("2")) {
            holder.videoTimeView.setVisibility(View.VISIBLE);
            holder.typeView.setVisibility(View.GONE);
        } else if (int_type.equals("1")) {
            holder.typeView.setVisibility(View.GONE);
        } else if (int_type.equals("3")) {
            holder.typeView.setText(R.string.advertisement);
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setTextColor(mContext.getResources().getColor(R.color.label_color_advertise));
            holder.typeView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_lable_advertise));
            holder.nameView.setText(dataBean.getName());
            // Ads hide the publish date.
            holder.dateView.setVisibility(View.GONE);

        } else if (int_type.equals("5")) {
            holder.typeView.setText(R.string.huodong);
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setTextColor(mContext.getResources().getColor(R.color.label_color_active));
            holder.typeView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_lable_active));
        } else if (int_type.equals("6")) {
            holder.typeView.setText(R.string.toupiao);
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setTextColor(mContext.getResources().getColor(R.color.label_color_vote));
            holder.typeView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_lable_vote));
        } else if (int_type.equals("7")) {
            holder.typeView.setText(R.string.tuji);
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setTextColor(mContext.getResources().getColor(R.color.label_color_pics));
            holder.typeView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_lable_pics));
        } else if (int_type.equals("8")) {
            holder.typeView.setText(R.string.zhaopin);
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setTextColor(mContext.getResources().getColor(R.color.label_color_recruit));
            holder.typeView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_lable_recruit));
        } else if (int_type.equals("10")) {
            holder.typeView.setText(R.string.zhibo);
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setTextColor(mContext.getResources().getColor(R.color.label_color_live));
            holder.typeView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_lable_live));
        } else {
            holder.typeView.setVisibility(View.GONE);

        }

        return convertView;
    }

    private String baseUrl(String url) {
        // Returns the text before the first '&'; the backslash only escapes '&', which has no
        // special meaning in a regex.
        return url.split("\\&")[0];
    }

    /**
     * Holds one row's view references so each is looked up once per inflated view; being a
     * non-static inner class, each holder also keeps a reference to its adapter.
     */
    class SearchResultViewHolder {
        TextView titleView;
        ImageView coverView;
        View headContainer, divider;
        TextView typeView, videoTimeView;
        CircleImageView avatarView;
        TextView nameView;
        TextView statsView;
        TextView dateView;
    }
}
