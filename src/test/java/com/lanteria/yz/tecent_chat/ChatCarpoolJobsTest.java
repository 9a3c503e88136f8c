/*
 * Robolectric tests drive the app's inbox, IM chat, group building, complaint, call and carpool
 * history screens end to end. Each test queues a canned JSON answer on the backend stub inherited
 * from ShopTestSupport before the action that makes the request. It then clicks, taps, pulls or
 * steps an activity's lifecycle, waits for the named call, and checks the fields sent, the rows
 * and toasts shown and the intents started. Tests that need IM store an "IMPasswordTX" preference
 * and start the main screen first, and some place messages in a conversation through TIMManager
 * before a chat opens.
 */
package com.lanteria.yz.tecent_chat;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanteria.yz.Finger;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.MessageListActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.carpool.HistoryCarPoolActivity;
import com.lanteria.yz.activity.shop.ShopTestSupport;
import com.lanteria.yz.huanxin.ui.MyGroupBuildActivity;
import com.lanteria.yz.huanxin.ui.WebViewActivity;
import com.lanteria.yz.utils.SPUtils;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.callsdk.ILVIncomingNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inbox, chat, group chat, incoming call and carpool history.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCarpoolJobsTest extends ShopTestSupport {

    /**
     * Depth-first search that returns v itself if it is a Button, else the first Button found in
     * child order, or null when the tree holds none. It is used below to take the first Button
     * inside the chat input panel as its send control.
     */
    private static Button findButton(View v) {
        if (v instanceof Button) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Sends a raw down and up pair to the list at x=10, one pixel below the row's top, so the
     * touch lands inside that row in list coordinates. The up comes 50 ms after the down, so it
     * reads as a short tap. The row must already be laid out, or getTop gives a wrong height.
     */
    private static void tap(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + 1;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Drains the main looper so the click handler and any activity start it posts have run
        // before the caller checks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer's 动态 entry opens the inbox, whose first page holds one trip message. */
    private MessageListActivity inboxWithOneMessage() {
        // The reply is queued before the drawer is opened because opening the inbox requests the
        // first page at once.
        backend.reply("GetMessageList", "{\"errorCode\":\"200\",\"data\":[{\"Title\":\"行程结束\","
                + "\"SendContent\":\"您的行程已结束\",\"SendKey\":\"SendType:45;data:8\",\"PubdateSend\":\"2026-12-16 10:00:00\",\"ImgUrl\":\"\"}]}");
        NewMainActivity main = start(NewMainActivity.class, null);
        // The entry is looked up inside the right_menu container rather than anywhere in the
        // activity.
        main.findViewById(R.id.right_menu).findViewById(R.id.linear_trends).performClick();
        MessageListActivity inbox = follow(main, MessageListActivity.class);
        // Waiting here lets callers read the rows straight away, since the page has been requested
        // and shown before the inbox is returned.
        waitForCall("GetMessageList");
        return inbox;
    }

    @Test
    public void inboxRowOpensTheScreenItsSendTypeNames() {
        MessageListActivity inbox = inboxWithOneMessage();
        RecyclerView list = (RecyclerView) inbox.findViewById(R.id.recycler_messages);
        assertEquals("您的行程已结束", text(rowOnScreen(list, 0), R.id.tv_msg_content));
        // a pull on the inbox asks for its first page again and shows the new reply
        backend.reply("GetMessageList", "{\"errorCode\":\"200\",\"data\":[{\"Title\":\"新行程\","
                + "\"SendContent\":\"您有新的行程\",\"SendKey\":\"SendType:45;data:9\",\"PubdateSend\":\"2026-12-16 11:00:00\",\"ImgUrl\":\"\"}]}");
        // Counts the requests made so far, so the pull must add exactly one. With one earlier
        // call, asked is 1, the wait is for 2 calls, and get(1) is the pull's request.
        int asked = backend.calls("GetMessageList").size();
        pullDown(list);
        waitForCalls("GetMessageList", asked + 1);
        // CurrentIndex "1" shows that a refresh starts again from the first page instead of
        // continuing.
        assertEquals("1", backend.calls("GetMessageList").get(asked).fields.get("CurrentIndex"));
        View row = rowOnScreen(list, 0);
        assertEquals("您有新的行程", text(row, R.id.tv_msg_content));
        tap(list, row);
        HistoryCarPoolActivity history = follow(inbox, HistoryCarPoolActivity.class);
        waitForCall("GetMyTripList");
        // 1001 is the member id these tests expect for the current user. It is also checked in
        // ChatMemberList, AddChatGroup and the complaint URL.
        assertEquals("1001", backend.last("GetMyTripList").fields.get("Member_ID"));
    }

    @Test
    public void inboxPullAnsweredWithoutDataStopsTheSpinnerAndKeepsTheRows() {
        MessageListActivity inbox = inboxWithOneMessage();
        RecyclerView list = (RecyclerView) inbox.findViewById(R.id.recycler_messages);
        // The answer has an error code and no data field at all.
        backend.reply("GetMessageList", "{\"errorCode\":\"404\"}");
        int asked = backend.calls("GetMessageList").size();
        pullDown(list);
        waitForCalls("GetMessageList", asked + 1);
        // The spinner must stop even though nothing was loaded, and the first page's row stays in
        // place.
        assertFalse(((SwipeRefreshLayout) inbox.findViewById(R.id.sr_messages)).isRefreshing());
        assertEquals("您的行程已结束", text(rowOnScreen(list, 0), R.id.tv_msg_content));
    }

    @Test
    public void conversationListOpensTheChatAndSendsText() {
        // A stored IM signature lets the main screen log in to IM when it starts.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "IMPasswordTX", "sig");
        NewMainActivity main = start(NewMainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        TIMMessage earlier = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText("hello");
        earlier.addElement(elem);
        // Sending a message to m_55 beforehand creates the conversation that the conversation list
        // then shows. No callback is passed.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "m_55").sendMessage(earlier, null);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.tab_basegroup);
        Finger.tap(main, R.id.linear_message);
        ConversationListActivity conversations = follow(main, ConversationListActivity.class);
        ListView list = (ListView) conversations.findViewById(R.id.list);
        // position stays -1 unless a row's name is m_55. When several rows match, the last one
        // wins.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each index, so this works
            // without the ListView being laid out.
            View row = list.getAdapter().getView(i, null, list);
            if ("m_55".equals(text(row, R.id.name))) {
                position = i;
            }
        }
        // no IM profile for the peer here, so the chat opens through the server's Tx_Register
        backend.reply("Tx_Register", "{\"errorCode\":\"200\",\"data\":{\"headimgurl\":\"h.png\",\"NickName\":\"Li\"}}");
        list.performItemClick(null, position, position);
        waitForCall("Tx_Register");
        // The request carries the peer id without the "m_" prefix, so m_55 becomes 55.
        assertEquals("55", backend.last("Tx_Register").fields.get("Member_ID"));
        // Other screens may have been started before the chat, so started intents are drained
        // until one names ChatActivity.
        Intent next = shadowOf(conversations).getNextStartedActivity();
        while (next.getComponent() == null || !next.getComponent().getClassName().equals(ChatActivity.class.getName())) {
            next = shadowOf(conversations).getNextStartedActivity();
        }
        ChatActivity chat = start(ChatActivity.class, next);
        // The nickname from the Tx_Register answer is handed to the chat as "name".
        assertEquals("Li", next.getStringExtra("name"));
        assertEquals("m_55", chat.getIntent().getStringExtra("identify"));

        ChatInput input = (ChatInput) chat.findViewById(R.id.input_panel);
        input.setText("hi");
        findButton(input).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The input is cleared once the text has been sent.
        assertEquals("", input.getText().toString());
        // Two rows: the earlier "hello" and the "hi" just sent.
        assertEquals(2, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());
        // getLastMsgs(1) returns the newest message in the conversation, which must be the text
        // typed here.
        List<TIMMessage> sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "m_55").getLastMsgs(1);
        assertEquals("hi", ((TIMTextElem) sent.get(0).getElement(0)).getText());
    }

    @Test
    public void groupNeedsAtLeastOneMember() {
        // The first page comes back empty, so the screen opens with no rows.
        backend.reply("ChatMemberList", "{\"errorCode\":\"200\",\"data\":[]}");
        MyGroupBuildActivity build = start(MyGroupBuildActivity.class, new Intent()
                .putExtra("currentMemberId", "55").putExtra("currentMemberName", "Li"));
        waitForCall("ChatMemberList");
        // the list came back empty; a pull on it asks again and shows the members
        backend.reply("ChatMemberList", "{\"errorCode\":\"200\",\"data\":["
                + "{\"Member_ID\":\"56\",\"headimgurl\":\"\",\"RealName\":\"Amy\",\"job_business\":\"\",\"IsAdd\":\"0\"}]}");
        RecyclerView members = (RecyclerView) build.findViewById(R.id.rv_my_group_list);
        pullDown(members);
        // The second call is the one the pull made.
        waitForCalls("ChatMemberList", 2);
        assertEquals("Amy", text(rowOnScreen(members, 0), R.id.tv_name_fabulous));
        click(build, R.id.tv_add_ok);
        // The rows are shown but none is ticked, so confirming is refused with a toast and no
        // group is made.
        assertEquals("未邀请任何人", toast());
    }

    @Test
    public void groupChatIsCreatedWithThePickedMembersAndOpens() {
        // The stored user name "Me" becomes the first part of the group name checked below.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "username", "Me");
        ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("identify", "m_55")
                .putExtra("name", "Li").putExtra("type", TIMConversationType.C2C));
        backend.reply("ChatMemberList", "{\"errorCode\":\"200\",\"data\":["
                + "{\"Member_ID\":\"56\",\"headimgurl\":\"\",\"RealName\":\"Amy\",\"job_business\":\"\",\"IsAdd\":\"0\"},"
                + "{\"Member_ID\":\"57\",\"headimgurl\":\"\",\"RealName\":\"Bob\",\"job_business\":\"\",\"IsAdd\":\"0\"}]}");
        // The more button inside the chat title opens a popup menu, which is then fetched as the
        // application's latest popup window.
        chat.findViewById(R.id.chat_title).findViewById(R.id.img_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.Initiate_group_chat).performClick();
        MyGroupBuildActivity build = follow(chat, MyGroupBuildActivity.class);
        waitForCall("ChatMemberList");
        // Members are listed for the current user 1001, not for the chat partner.
        assertEquals("1001", backend.last("ChatMemberList").fields.get("Member_ID"));
        RecyclerView members = (RecyclerView) build.findViewById(R.id.rv_my_group_list);
        assertEquals("Amy", text(row(members, 0), R.id.tv_name_fabulous));
        row(members, 0).findViewById(R.id.cb_group_add_personal).performClick();
        row(members, 1).findViewById(R.id.cb_group_add_personal).performClick();
        // The second tap ticks Bob's box as well as Amy's.
        assertEquals(true, ((CheckBox) row(members, 1).findViewById(R.id.cb_group_add_personal)).isChecked());

        backend.reply("AddChatGroup", "{\"errorCode\":\"200\",\"data\":\"@TGS#7\"}");
        click(build, R.id.tv_add_ok);
        waitForCall("AddChatGroup");
        assertEquals("添加完成", toast());
        Backend.Call call = backend.last("AddChatGroup");
        assertEquals("1001", call.fields.get("Post_Member_ID"));
        // The creator 1001 comes first, then the chat partner 55, then the ticked members 56 and
        // 57 in list order, joined with ';'.
        assertEquals("1001;55;56;57", call.fields.get("Member_ID_Arr"));
        // The name joins "Me", the partner "Li" and only the first ticked member "Amy" with '、'.
        // Bob is not in it.
        assertEquals("Me、Li、Amy", call.fields.get("ChatName"));
        ChatActivity group = follow(build, ChatActivity.class);
        // The group id the server returned as data becomes the new chat's identify extra.
        assertEquals("@TGS#7", group.getIntent().getStringExtra("identify"));
        assertEquals(TIMConversationType.Group, group.getIntent().getSerializableExtra("type"));
        // Each member id gets the "m_" prefix, keeping the same order as Member_ID_Arr.
        assertEquals("[m_1001, m_55, m_56, m_57]", group.getIntent().getStringArrayListExtra("members").toString());
        // The group-building screen closes itself after opening the group chat.
        assertEquals(true, build.isFinishing());
    }

    /** The menu's complaint opens the complaint page of the user about the partner of this chat. */
    @Test
    public void complaintPageConcernsTheUserAndThePartnerOfTheChat() {
        ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("identify", "m_55")
                .putExtra("name", "Li").putExtra("type", TIMConversationType.C2C));
        Finger.tap(chat.findViewById(R.id.chat_title).findViewById(R.id.img_more));
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.Complaint));
        WebViewActivity complaint = follow(chat, WebViewActivity.class);
        String url = shadowOf((WebView) complaint.findViewById(R.id.webView)).getLastLoadedUrl();
        // The query pairs the current user 1001 with the friend 55, which is taken from the
        // identify m_55.
        assertTrue(url, url.contains("?Member_ID=1001&Member_Friend_ID=55&"));
    }

    /** The new-group screen of a chat with Li (55), listing Amy (56). */
    private MyGroupBuildActivity groupBuildListingAmy() {
        backend.reply("ChatMemberList", "{\"errorCode\":\"200\",\"data\":["
                + "{\"Member_ID\":\"56\",\"headimgurl\":\"\",\"RealName\":\"Amy\",\"job_business\":\"\",\"IsAdd\":\"0\"}]}");
        MyGroupBuildActivity build = start(MyGroupBuildActivity.class, new Intent()
                .putExtra("currentMemberId", "55").putExtra("currentMemberName", "Li"));
        // Returns only after the first member page has been requested.
        waitForCall("ChatMemberList");
        return build;
    }

    /** A pull that brings other members: the box ticked on the list shown picks that member. */
    @Test
    public void groupTakesTheMemberTickedAfterAPull() {
        MyGroupBuildActivity build = groupBuildListingAmy();
        backend.reply("ChatMemberList", "{\"errorCode\":\"200\",\"data\":["
                + "{\"Member_ID\":\"57\",\"headimgurl\":\"\",\"RealName\":\"Bob\",\"job_business\":\"\",\"IsAdd\":\"0\"}]}");
        RecyclerView members = (RecyclerView) build.findViewById(R.id.rv_my_group_list);
        pullDown(members);
        waitForCalls("ChatMemberList", 2);
        // After the pull, the first row on screen shows Bob in place of Amy.
        View bob = rowOnScreen(members, 0);
        assertEquals("Bob", text(bob, R.id.tv_name_fabulous));
        Finger.tap(bob.findViewById(R.id.cb_group_add_personal));
        backend.reply("AddChatGroup", "{\"errorCode\":\"200\",\"data\":\"@TGS#8\"}");
        Finger.tap(build, R.id.tv_add_ok);
        waitForCall("AddChatGroup");
        // Only Bob (57) follows the creator and partner. Amy, who was shown before the pull but
        // never ticked, is not sent.
        assertEquals("1001;55;57", backend.last("AddChatGroup").fields.get("Member_ID_Arr"));
    }

    /** A pull the server refuses stops spinning and keeps the rows, so a later pull can ask again. */
    @Test
    public void groupPullRefusedStopsSpinningAndTheNextPullLoads() {
        MyGroupBuildActivity build = groupBuildListingAmy();
        // A server error answer with no data.
        backend.reply("ChatMemberList", "{\"errorCode\":\"500\"}");
        RecyclerView members = (RecyclerView) build.findViewById(R.id.rv_my_group_list);
        pullDown(members);
        // The second call is the refused pull.
        waitForCalls("ChatMemberList", 2);
        // The spinner stops and Amy's row from the first page is kept.
        assertFalse(((SwipeRefreshLayout) build.findViewById(R.id.sr_my_group)).isRefreshing());
        assertEquals("Amy", text(rowOnScreen(members, 0), R.id.tv_name_fabulous));
        backend.reply("ChatMemberList", "{\"errorCode\":\"200\",\"data\":["
                + "{\"Member_ID\":\"57\",\"headimgurl\":\"\",\"RealName\":\"Bob\",\"job_business\":\"\",\"IsAdd\":\"0\"}]}");
        pullDown(members);
        // The third call is the later pull, whose rows replace Amy's.
        waitForCalls("ChatMemberList", 3);
        assertEquals("Bob", text(rowOnScreen(members, 0), R.id.tv_name_fabulous));
    }

    /** Logs in to IM as the main screen does. */
    private static void loggedInToIm() {
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "IMPasswordTX", "sig");
        start(NewMainActivity.class, null);
        // Draining the looper lets the login callbacks run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started screen of this class. */
    private static Intent started(Class<?> screen) {
        // The application's shadow records starts from any activity. Intents without a component
        // or for another class are skipped, and running out gives null, which the assertion
        // reports by class name.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName()))) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(screen.getSimpleName() + " did not start", next != null);
        return next;
    }

    /** An article shared to a follow with no IM profile: the chat opens and sends it once, also when the screen turns. */
    @Test
    public void articleSharedToAFollowIsSentOnce() {
        loggedInToIm();
        backend.reply("Attentions", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"61\",\"RealName\":\"Cai\",\"bit_auth\":\"0\",\"headimgurl\":\"\"}]}");
        // The extras describe the shared article. Its title "龙井茶" must later appear in the message
        // sent.
        MyFollowActivity follows = start(MyFollowActivity.class, new Intent().putExtra("id", "31")
                .putExtra("content_title", "龙井茶").putExtra("type", "0"));
        waitForCall("Attentions");
        backend.reply("Tx_Register", "{\"errorCode\":\"200\",\"data\":{\"headimgurl\":\"h.png\",\"NickName\":\"Cai\"}}");
        // Tapping the name on the first follow row shares the article to Cai. This follow has no
        // IM profile, so the server's Tx_Register is asked first.
        Finger.tap(rowOnScreen((RecyclerView) follows.findViewById(R.id.rv_my_fans_list), 0).findViewById(R.id.tv_name_fabulous));
        waitForCall("Tx_Register");
        // setup runs create, start and resume on the chat built from the intent that the share
        // started.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, started(ChatActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate rebuilds the activity as a configuration change would, and the share must not
        // be sent a second time.
        chat.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<TIMMessage> sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "m_61").getLastMsgs(5);
        // Of up to five recent messages, exactly one exists, so the share was sent once.
        assertEquals(1, sent.size());
        assertTrue(new String(((TIMCustomElem) sent.get(0).getElement(0)).getData()).contains("龙井茶"));
        // The recreated chat shows the single shared message as its only row.
        assertEquals(1, ((ListView) chat.get().findViewById(R.id.list)).getAdapter().getCount());
    }

    /** A call record tapped in a chat that comes back from under another chat calls that chat's peer. */
    @Test
    public void callRecordCallsThePeerOfTheChatOnScreen() throws Exception {
        loggedInToIm();
        TIMMessage record = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // A custom element whose JSON names m_62 as sender is stored in that conversation. The
        // chat shows it as a "语音电话" record.
        elem.setData("{\"UserAction\":128,\"CallType\":1,\"Sender\":\"m_62\"}".getBytes("UTF-8"));
        record.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "m_62").sendMessage(record, null);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("identify", "m_62").putExtra("name", "Li").putExtra("type", TIMConversationType.C2C)).setup();
        // The first chat is paused and stopped, as when another chat covers it.
        first.pause().stop();
        ActivityController<ChatActivity> second = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("identify", "m_63").putExtra("name", "Wang").putExtra("type", TIMConversationType.C2C)).setup();
        // The second chat, with m_63, is fully destroyed before the first comes back.
        second.pause().stop().destroy();
        first.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) first.get().findViewById(R.id.list);
        Finger.layOut(list);
        TextView call = null;
        // Only the list's current child views are searched, and call stays null if none of them
        // shows the label.
        for (int i = 0; i < list.getChildCount(); i++) {
            call = findText(list.getChildAt(i), "语音电话");
            if (call != null) {
                break;
            }
        }
        Finger.tap(call);
        Intent calling = started(CallActivity.class);
        // The call goes to m_62, the peer of the chat on screen, not to m_63 from the chat that
        // was opened later.
        assertEquals("[m_62]", calling.getStringArrayListExtra("CallNumbers").toString());
        assertEquals("Li", calling.getStringExtra("nickName"));
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string, checking
     * v itself before its children, or null when none matches.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void acceptedCallGoesOnToTheCallScreen() {
        NewMainActivity main = start(NewMainActivity.class, null);
        // the main screen is the incoming-call listener it registers with the call manager
        main.onNewIncomingCall(7, 1, new ILVIncomingNotification("m_55", System.currentTimeMillis() / 1000));
        // The main screen starts the incoming-call screen, possibly after other screens, so
        // intents are drained until TakeCallActivity appears. The call id 7 passed above is
        // expected later as callId.
        Intent incoming = shadowOf(main).getNextStartedActivity();
        while (incoming.getComponent() == null || !incoming.getComponent().getClassName().equals(TakeCallActivity.class.getName())) {
            incoming = shadowOf(main).getNextStartedActivity();
        }
        TakeCallActivity take = start(TakeCallActivity.class, incoming);
        // The incoming screen labels the call with the text for the call type it was given.
        assertEquals("邀请你语音通话", ((TextView) take.findViewById(R.id.tv_call_type)).getText().toString());
        click(take, R.id.btn_accept);
        Intent call = shadowOf(take).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // With a default of 0, a missing callId extra fails the check instead of passing.
        assertEquals(7, call.getIntExtra("callId", 0));
        // The caller's identifier reaches the call screen as hostid.
        assertEquals("m_55", call.getStringExtra("hostid"));

        // the call screen's hang-up control ends the call
        CallActivity calling = start(CallActivity.class, call);
        Finger.tap(calling, R.id.btn_end);
        // Tapping end closes the call screen.
        assertEquals(true, calling.isFinishing());
    }
}
