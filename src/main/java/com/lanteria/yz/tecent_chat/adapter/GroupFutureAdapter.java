/*
 * Lists group join requests. Each row shows the requesting user and, on a second line, the group
 * id followed by the request message.
 */
package com.lanteria.yz.tecent_chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.tecent_chat.model.GroupFuture;
import com.tencent.TIMGroupPendencyItem;

import java.util.List;

/**
 * 群申请列表: who asks to join which group, with the request text.
 */
public class GroupFutureAdapter extends ArrayAdapter<GroupFuture> {

    private final int resourceId;

    public GroupFutureAdapter(Context context, int resource, List<GroupFuture> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is reused as it is. The two text views are looked up on every bind
        // because no holder is cached.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        }
        TIMGroupPendencyItem item = getItem(position).getFutureItem();
        ((TextView) view.findViewById(R.id.name)).setText(item.getFromUser());
        ((TextView) view.findViewById(R.id.description)).setText(item.getGroupId() + "  " + item.getRequestMsg());
        return view;
    }
}
