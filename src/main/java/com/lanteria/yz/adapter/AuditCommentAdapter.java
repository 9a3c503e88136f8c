/*
 * Feeds a ListView with audit comments, one row per AuditComBean.Data: avatar, author name,
 * comment text, article title and formatted publish date. getView reuses rows through a
 * CommentViewHolder kept in the row's tag, so child views are looked up only when a row is first
 * inflated. Tapping the avatar or the name opens PersonalDetailsActivity with the comment's member
 * ID as a string extra.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.moudel.AuditComBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 审核评论Adapter
 */

public class AuditCommentAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The caller's list is stored by reference, and getCount and every bind read it live. Changes
     * to it must be followed by notifyDataSetChanged.
     */
    private final ArrayList<AuditComBean.Data> items;

    public AuditCommentAdapter(Context context, ArrayList<AuditComBean.Data> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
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
        // Ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are cached in a holder stored as the tag. Otherwise the holder comes back from the
        // tag.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.list_item_audit_com, null);
            holder.headView = (CircleImageView) convertView.findViewById(R.id.iv_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_article_title);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        String headimgurl = items.get(position).getHeadimgurl();
        // Avatar URLs that contain "&" are cut at the first "&" and given a fixed 100x100 size.
        // For example, "pic?id=7&width=40" becomes "pic?id=7&width=100&height=100". URLs without
        // "&" pass through unchanged.
        if (headimgurl.contains("&")) {
            String[] split = headimgurl.split("\\&");
            headimgurl = split[0] + "&width=100&height=100";
        }
        GlideUtils.loadHead(context.getApplicationContext(), headimgurl, holder.headView);
        holder.nameView.setText(items.get(position).getName());
        holder.contentView.setText(items.get(position).getCommentsContent());
        holder.titleView.setText(items.get(position).getTitle());

        // Both listeners are set again on every bind, so a reused row opens the member at its
        // current position, not the member it was first built for.
        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalDetailsActivity.class);
                intent.putExtra("memberid", "" + items.get(position).getMember_ID());
                context.startActivity(intent);
            }
        });
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalDetailsActivity.class);
                intent.putExtra("memberid",""+items.get(position).getMember_ID());
                context.startActivity(intent);
            }
        });

        // The publish date is formatted through TimeFormatUtils with the adapter's context.
        holder.dateView.setText(TimeFormatUtils.getDate(context, items.get(position).getPubDate()));
        return convertView;
    }

    private class CommentViewHolder {
        private CircleImageView headView;
        private TextView nameView;
        private TextView contentView;
        private TextView titleView;
        private TextView dateView;
    }

}
