/*
 * Lists C2C and group conversations from the IM SDK and opens a chat for the tapped one. refresh
 * rebuilds the shared conversations list from TIMManager and notifies the adapter, which was built
 * over that same list. It runs on each resume and on each MessageEventBus notification, for which
 * the activity registers in onCreate and unregisters in onDestroy.
 */
package com.lanteria.yz.tecent_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.tecent_chat.event.MessageEventBus;
import com.lanteria.yz.tecent_chat.model.Conversation;
import com.lanteria.yz.tecent_chat.model.NomalConversation;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * 会话列表: the IM conversations with their last message and unread count; a row opens the chat,
 * the header opens the group requests. Refreshed whenever a message arrives.
 */
public class ConversationListActivity extends Activity implements Observer {

    private ListView listView;
    /**
     * Final and handed to the adapter, so refresh changes it in place; the click handler indexes
     * it by the same positions the adapter shows.
     */
    private final List<NomalConversation> conversations = new ArrayList<NomalConversation>();
    private ConversationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_group_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConversationListActivity.this, GroupManageMessageActivity.class));
            }
        });
        listView = (ListView) findViewById(R.id.list);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        // tv_nomodata shows whenever the list is empty, including before the first refresh.
        listView.setEmptyView(findViewById(R.id.tv_nomodata));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NomalConversation conversation = conversations.get(position);
                // Marked read before the chat opens, so the next refresh shows no unread badge for
                // it.
                conversation.readAllMessage();
                // One-to-one chats go through ChatActivity.launchChat; groups build the Intent
                // here, passing the type enum as a Serializable extra under "type".
                if (conversation.getType() == TIMConversationType.C2C) {
                    ChatActivity.launchChat(ConversationListActivity.this, conversation.getIdentify(), TIMConversationType.C2C);
                } else {
                    Intent intent = new Intent(ConversationListActivity.this, ChatActivity.class);
                    intent.putExtra("identify", conversation.getIdentify());
                    intent.putExtra("type", conversation.getType());
                    startActivity(intent);
                }
            }
        });
        // Registered in onCreate and removed in onDestroy, so notifications keep refreshing the
        // list even while another screen is in front.
        MessageEventBus.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on return, which picks up reads made in the chat screen.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEventBus.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        refresh();
    }

    private void refresh() {
        conversations.clear();
        // Every refresh wraps each SDK conversation in a new NomalConversation; types other than
        // C2C and Group are left out.
        for (TIMConversation item : TIMManager.getInstance().getConversionList()) {
            if (item.getType() == TIMConversationType.C2C || item.getType() == TIMConversationType.Group) {
                conversations.add(new NomalConversation(item));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private class ConversationAdapter extends ArrayAdapter<NomalConversation> {

        ConversationAdapter() {
            // The layout id is passed, but getView inflates the rows itself.
            super(ConversationListActivity.this, R.layout.item_conversation, conversations);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Inflated with no parent, so the root layout_ attributes of the row layout are
                // not applied as LayoutParams.
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_conversation, null);
            }
            Conversation conversation = getItem(position);
            ((TextView) view.findViewById(R.id.name)).setText(conversation.getName());
            ((TextView) view.findViewById(R.id.last_message)).setText(conversation.getLastMessageSummary());
            // The time is in seconds and is multiplied by 1000 for Date; 0 is taken as no last
            // message and shows blank.
            long time = conversation.getLastMessageTime();
            ((TextView) view.findViewById(R.id.message_time)).setText(time == 0 ? "" :
                    new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000)));
            TextView unread = (TextView) view.findViewById(R.id.unread_num);
            long num = conversation.getUnreadNum();
            // INVISIBLE rather than GONE keeps the badge's space, so rows stay aligned.
            unread.setVisibility(num > 0 ? View.VISIBLE : View.INVISIBLE);
            // Counts over 99 are capped: 150 shows "99+", 7 shows "7".
            unread.setText(num > 99 ? "99+" : String.valueOf(num));
            return view;
        }
    }
}
