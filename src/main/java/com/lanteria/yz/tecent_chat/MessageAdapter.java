/*
 * Fills chat rows from a list of BaseMessage. getView inflates the row layout only for new views,
 * caches its children in a Holder, sets the peer's name and both avatars, and then calls the
 * message's render to show its content. The peer's avatar URL and name are fixed when the adapter
 * is built. My avatar is read from the "headimgurl" preference on every bind.
 */
package com.lanteria.yz.tecent_chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;

import java.util.List;

/**
 * 聊天消息列表: each row shows the peer's messages on the left with the peer's avatar and mine on
 * the right with my avatar; the message itself draws its bubble.
 */
public class MessageAdapter extends ArrayAdapter<BaseMessage> {

    /**
     * Layout of one row. It must contain every id that getView looks up.
     */
    private final int resourceId;
    private final String avatarUrl;
    private final String nickName;

    public MessageAdapter(Context context, int resource, List<BaseMessage> objects, String avatarUrl, String nickName) {
        super(context, resource, objects);
        this.resourceId = resource;
        this.avatarUrl = avatarUrl;
        this.nickName = nickName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder;
        // A recycled row already carries its Holder as its tag, so the findViewById calls run only
        // for new rows.
        if (view != null) {
            holder = (Holder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            holder = new Holder();
            holder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            holder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            holder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            holder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            holder.sending = (ProgressBar) view.findViewById(R.id.sending);
            holder.error = (ImageView) view.findViewById(R.id.sendError);
            holder.sender = (TextView) view.findViewById(R.id.sender);
            holder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            holder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            holder.leftAvatar = (ImageView) view.findViewById(R.id.leftAvatar);
            holder.rightAvatar = (ImageView) view.findViewById(R.id.rightAvatar);
            view.setTag(holder);
        }
        // A position past the end of the list returns the row unchanged.
        if (position < getCount()) {
            BaseMessage data = getItem(position);
            // The name and avatars are set on every bind, because a recycled row still shows the
            // previous row's values.
            holder.sender.setText(nickName);
            GlideUtils.loadHead(getContext(), avatarUrl, holder.leftAvatar);
            // My avatar URL is read from preferences on every bind; if nothing is stored, the URL
            // is the empty string.
            GlideUtils.loadHead(getContext(), SPUtils.getPrefString(getContext().getApplicationContext(), "headimgurl", ""), holder.rightAvatar);
            data.render(holder, getContext());
        }
        return view;
    }

    /**
     * A non-static inner class, so each instance belongs to an adapter. Messages receive it in
     * render and fill the views it holds.
     */
    public class Holder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView systemMessage;
        public TextView rightDesc;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
    }
}
