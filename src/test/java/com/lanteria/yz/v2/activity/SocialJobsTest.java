/*
 * Drives the social screens end to end through their real views, with the Backend stub answering
 * each server op. A test queues replies with backend.reply before the action that makes the screen
 * ask. It then waits until the request is recorded (waitForCall, waitForCalls, waitUntil) and
 * checks both the sent fields and what the screen shows. fromMeTab reaches most screens the way a
 * user does, from the Me tab of the main activity. firstRecycler, tap and shownRow find and touch
 * rows in lists whose layout is only known at run time. Because replies are queued per op, a later
 * reply set mid-test answers only the requests made after it.
 */
package com.lanteria.yz.v2.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanteria.yz.Finger;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ContentActivity;
import com.lanteria.yz.activity.ConcernSearchActivity;
import com.lanteria.yz.activity.CustomerDetailsActivity;
import com.lanteria.yz.activity.LikeMePeopleActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.NewCustomerActivity;
import com.lanteria.yz.activity.TongXunLuActivity;
import com.lanteria.yz.activity.brvah.MyCustomerActivity;
import com.lanteria.yz.activity.brvah.MyFansActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.shop.ShopTestSupport;
import com.lanteria.yz.fragment.MeFragment;
import com.lanteria.yz.tecent_chat.ConversationListActivity;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.widget.EaseSwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Social jobs: member home page likes, follow search, talent directory, blacklist, phone contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest extends ShopTestSupport {

    /**
     * Finds MeFragment among the main activity's fragments and taps the entry inside that
     * fragment's own view. If no MeFragment is attached, nothing is tapped before follow is asked
     * for the next screen.
     */
    private <T extends Activity> T fromMeTab(int entry, Class<T> screen) {
        NewMainActivity main = start(NewMainActivity.class, null);
        click(main, R.id.tab_basegroup);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                Finger.tap(f.getView().findViewById(entry));
            }
        }
        return follow(main, screen);
    }

    /**
     * Depth-first search in child index order. It returns the view itself if it is a RecyclerView,
     * otherwise the first one found below it, or null when there is none.
     */
    private static RecyclerView firstRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = firstRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** A finger's tap on the middle of a child of a laid-out list (what BRVAH's touch listeners see). */
    private static void tap(RecyclerView list, View target) {
        int[] at = new int[2];
        int[] rv = new int[2];
        target.getLocationOnScreen(at);
        list.getLocationOnScreen(rv);
        // The event goes to the list, so coordinates are made relative to it. Example: a target at
        // screen (100, 400) of size 200×60, in a list at (0, 300), gives x = 100 − 0 + 100 = 200
        // and y = 400 − 300 + 30 = 130.
        float x = at[0] - rv[0] + target.getWidth() / 2f;
        float y = at[1] - rv[1] + target.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 50 ms apart, well under the long-press delay, so the list
        // reads them as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The click that the UP posts to the main looper only runs when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a pull-to-refresh list that stands on the laid-out screen with the given name. */
    private static View shownRow(PullToRefreshListView list, String name) {
        // Lays the list out first so it has child rows. Only rows currently on screen are
        // searched, so a name below the visible rows fails the test.
        Finger.layOut(list);
        ListView rows = list.getRefreshableView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView nameView = (TextView) rows.getChildAt(i).findViewById(R.id.tv_name_fabulous);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return rows.getChildAt(i);
            }
        }
        // fail throws, so the return is never reached; it is there only so the method compiles.
        fail(name + " is not shown");
        return null;
    }

    @Test
    public void threeQuickLikesSendOneLikeOfThree() {
        PersonalDetailsActivity details = fromMeTab(R.id.linear_trends, PersonalDetailsActivity.class);
        backend.reply("AddLike", "{\"errorCode\":\"200\",\"data\":\"谢谢喜欢\"}");
        android.animation.ValueAnimator.setDurationScale(0f); // animations off: the hearts take no time between the taps
        for (int i = 0; i < 3; i++) {
            Finger.tap(details, R.id.bottom_like);
        }
        // Moves the paused main looper's clock two seconds ahead, so that work the taps scheduled
        // with a delay runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        waitForCall("AddLike");
        assertEquals(1, backend.calls("AddLike").size());
        // The three taps must arrive as a single AddLike whose int_hist carries the count, 3.
        assertEquals("3", backend.last("AddLike").fields.get("int_hist"));
        assertEquals("1001", backend.last("AddLike").fields.get("Member_ID_Liked"));
        assertEquals("谢谢喜欢", toast());
        assertFalse(details.findViewById(R.id.img_dialog).isShown()); // no loading circle stays over the page
    }

    /** The members who like me are listed a page at a time, a name opens that member's page, and the list ends on a footer in Chinese. */
    @Test
    public void likesListEndsWithItsFooter() {
        StringBuilder page = new StringBuilder();
        // Ten rows whose Member_IDs are "2" followed by i, so "20" to "29"; child 1 is "21", as
        // the intent check expects.
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"Member_ID\":\"2").append(i).append("\",\"RealName\":\"Ann\",\"headimgurl\":\"\",\"Int_hist\":\"3\"}");
        }
        backend.reply("GetMemberLikes", "{\"errorCode\":\"200\",\"data\":[" + page + "]}");
        LikeMePeopleActivity likes = fromMeTab(R.id.linear_i_like, LikeMePeopleActivity.class);
        // Opening the screen must ask for the first page twice before the rows are checked.
        waitForCalls("GetMemberLikes", 2);
        // the next page, which the footer asks for at the list's end, is empty
        backend.reply("GetMemberLikes", "{\"errorCode\":\"200\",\"data\":[]}");
        RecyclerView list = (RecyclerView) likes.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_people_like);
        Finger.settle(likes);
        assertEquals("Ann", text(list.getChildAt(0), R.id.tv_name));
        // Clears earlier started activities so that the next one read is the liker's page opened
        // by this tap.
        shadowOf(likes).clearNextStartedActivities();
        Finger.tap(list.getChildAt(1).findViewById(R.id.tv_name)); // a liker's name opens the liker's page
        Intent liker = shadowOf(likes).getNextStartedActivity();
        assertEquals(PersonalDetailsActivity.class.getName(), liker.getComponent().getClassName());
        assertEquals("21", liker.getStringExtra("memberid"));
        // Position 10 lies one past the ten rows, where the footer sits. Showing it asks for the
        // next page, the third GetMemberLikes call, which gets the empty reply queued above.
        list.scrollToPosition(10);
        Finger.settle(likes);
        waitForCalls("GetMemberLikes", 3);
        Finger.settle(likes);
        // The footer is the last child. Only its visible TextViews are joined, since its other
        // states' texts stay in the view while hidden.
        ViewGroup footer = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
        String shown = "";
        for (int i = 0; i < footer.getChildCount(); i++) {
            if (footer.getChildAt(i).isShown() && footer.getChildAt(i) instanceof TextView) {
                shown += ((TextView) footer.getChildAt(i)).getText();
            }
        }
        assertEquals("无更多数据", shown);
    }

    @Test
    public void likingWhileLoggedOutOpensLogin() {
        // An empty USER_ID is what the like button treats as logged out.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "USER_ID", "");
        PersonalDetailsActivity details = start(PersonalDetailsActivity.class,
                new android.content.Intent().putExtra("memberid", "55"));
        Finger.tap(details, R.id.bottom_like);
        follow(details, NewLoginActivity.class);
    }

    @Test
    public void followListSearchFindsMembers() {
        backend.reply("Attentions", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"31\",\"RealName\":\"Cai\",\"bit_auth\":\"0\","
                + "\"headimgurl\":\"\",\"int_Article_count\":\"2\"}]}");
        MyFollowActivity follows = fromMeTab(R.id.linear_concern, MyFollowActivity.class);
        waitForCall("Attentions");
        // a pull on the list asks for it again and shows the new reply
        backend.reply("Attentions", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"31\",\"RealName\":\"Cai\",\"bit_auth\":\"0\","
                + "\"headimgurl\":\"\"},{\"Member_ID\":\"32\",\"RealName\":\"Dong\",\"bit_auth\":\"0\",\"headimgurl\":\"\"}]}");
        RecyclerView list = (RecyclerView) follows.findViewById(R.id.rv_my_fans_list);
        // The pull must send a second Attentions call and show its reply, in which Dong follows
        // Cai.
        pullDown(list);
        waitForCalls("Attentions", 2);
        assertEquals("Dong", text(rowOnScreen(list, 1), R.id.tv_name_fabulous));
        View followed = rowOnScreen(list, 0);
        assertEquals("Cai", text(followed, R.id.tv_name_fabulous));
        Finger.tap(followed.findViewById(R.id.tv_name_fabulous));
        assertEquals("31", shadowOf(follows).getNextStartedActivity().getStringExtra("memberid"));
        click(follows, R.id.tv_add);
        ConcernSearchActivity search = follow(follows, ConcernSearchActivity.class);
        Finger.layOut(search.getWindow().getDecorView()); // the first frame, before any result
        backend.reply("GetMemberList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"9\",\"RealName\":\"Li Lei\",\"IsAttention\":0}]}");
        ((EditText) search.findViewById(R.id.query)).setText("li");
        click(search, R.id.tv_search);
        // the screen's own unfiltered request may arrive before or after the search
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Backend.Call c : backend.calls("GetMemberList")) {
                    if ("li".equals(c.fields.get("KeyWord"))) {
                        return true;
                    }
                }
                return false;
            }
        });
        waitForCall("GetMemberList");
        View row = shownRow((PullToRefreshListView) search.findViewById(R.id.recycler_concern_result), "Li Lei");
        // A tap on the row's linear_list must open the member page with the ID from the reply,
        // "9".
        Finger.tap(row.findViewById(R.id.linear_list));
        assertEquals("9", shadowOf(search).getNextStartedActivity().getStringExtra("memberid"));
    }

    /** Goods shared to follows: a checked member stays checked after a pull brings a shorter list. */
    @Test
    public void checkedFollowStaysCheckedAfterAShorterRefresh() {
        backend.reply("Attentions", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"31\",\"RealName\":\"Cai\",\"bit_auth\":\"0\","
                + "\"headimgurl\":\"\"},{\"Member_ID\":\"32\",\"RealName\":\"Dong\",\"bit_auth\":\"0\",\"headimgurl\":\"\"}]}");
        // The id, content_title and type "4" extras open the list for sharing, where a tap on a
        // name checks that member instead of opening his page.
        MyFollowActivity follows = start(MyFollowActivity.class, new Intent().putExtra("id", "31")
                .putExtra("content_title", "龙井茶").putExtra("type", "4"));
        waitForCall("Attentions");
        RecyclerView list = (RecyclerView) follows.findViewById(R.id.rv_my_fans_list);
        Finger.tap(rowOnScreen(list, 1).findViewById(R.id.tv_name_fabulous));
        assertTrue(rowOnScreen(list, 1).findViewById(R.id.img_checked).isShown());
        // The new reply drops Cai, so Dong moves from position 1 to position 0; the check mark
        // must follow Dong, not the position.
        backend.reply("Attentions", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"32\",\"RealName\":\"Dong\",\"bit_auth\":\"0\",\"headimgurl\":\"\"}]}");
        pullDown(list);
        waitForCalls("Attentions", 2);
        View dong = rowOnScreen(list, 0);
        assertEquals("Dong", text(dong, R.id.tv_name_fabulous));
        assertTrue(dong.findViewById(R.id.img_checked).isShown());
    }

    @Test
    public void blacklistShowsTheBlockedMembersAndATapUnblocks() {
        backend.reply("BackList", "{\"errorCode\":\"200\",\"data\":[{\"Member_Friend_ID\":\"12\",\"Connect_UserName\":\"Spammer\"},"
                + "{\"Member_Friend_ID\":\"13\",\"Connect_UserName\":\"Troll\"}]}");
        MyBlackListActivity blacklist = fromMeTab(R.id.ll_me_black_list, MyBlackListActivity.class);
        waitForCall("BackList");
        // The list is nested inside rrl_my_recycler_view at a depth the test does not fix, hence
        // the search.
        RecyclerView list = firstRecycler(blacklist.findViewById(R.id.rrl_my_recycler_view));
        assertEquals("Spammer", text(row(list, 0), R.id.tv_name_fabulous));
        assertEquals("Troll", text(row(list, 1), R.id.tv_name_fabulous));
        EaseSwitchButton first = (EaseSwitchButton) row(list, 0).findViewById(R.id.switch_notification);
        EaseSwitchButton second = (EaseSwitchButton) row(list, 1).findViewById(R.id.switch_notification);
        // On this screen an open switch means the member is still blocked.
        assertTrue(first.isSwitchOpen());
        assertTrue(second.isSwitchOpen());
        second.performClick();
        waitForCall("BackListBlock");
        assertEquals("13", backend.last("BackListBlock").fields.get("Member_Friend_ID"));
        assertFalse(second.isSwitchOpen());
        // Unblocking must go through BackListBlock alone, with no BlacklistFriend call.
        assertEquals(0, backend.calls("BlacklistFriend").size());
    }

    /** An unblock that fails on its way turns the member's switch back on. */
    @Test
    public void blacklistSwitchTurnsBackOnWhenTheUnblockFails() {
        backend.reply("BackList", "{\"errorCode\":\"200\",\"data\":[{\"Member_Friend_ID\":\"12\",\"Connect_UserName\":\"Spammer\"}]}");
        MyBlackListActivity blacklist = fromMeTab(R.id.ll_me_black_list, MyBlackListActivity.class);
        waitForCall("BackList");
        RecyclerView list = firstRecycler(blacklist.findViewById(R.id.rrl_my_recycler_view));
        EaseSwitchButton spammer = (EaseSwitchButton) rowOnScreen(list, 0).findViewById(R.id.switch_notification);
        // Queued after the list has loaded, so only the unblock gets the 500 with an empty body.
        backend.reply("BackListBlock", 500, "");
        Finger.tap(spammer);
        waitForCall("BackListBlock");
        assertTrue(spammer.isSwitchOpen());
    }

    /** After the first member is unblocked and the list scrolled on, every member shown is still on, and a tap unblocks him. */
    @Test
    public void blacklistRowsScrolledIntoViewStayOn() {
        StringBuilder rows = new StringBuilder();
        // IDs run from 20 to 31, so position 11 carries "31", the ID the final unblock must send.
        for (int i = 0; i < 12; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"Member_Friend_ID\":\"" + (20 + i) + "\",\"Connect_UserName\":\"Member " + i + "\"}");
        }
        backend.reply("BackList", "{\"errorCode\":\"200\",\"data\":[" + rows + "]}");
        MyBlackListActivity blacklist = fromMeTab(R.id.ll_me_black_list, MyBlackListActivity.class);
        waitForCall("BackList");
        RecyclerView list = firstRecycler(blacklist.findViewById(R.id.rrl_my_recycler_view));
        Finger.tap(rowOnScreen(list, 0).findViewById(R.id.switch_notification));
        waitForCall("BackListBlock");
        // Up to ten drags from y 900 to y 100, each followed by a second of looper time. It stops
        // as soon as position 11 is laid out.
        for (int i = 0; i < 10 && list.getLayoutManager().findViewByPosition(11) == null; i++) {
            Finger.drag(list, 360, 900, 360, 100, 10);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        View last = rowOnScreen(list, 11);
        for (int i = 0; i < list.getChildCount(); i++) {
            EaseSwitchButton shown = (EaseSwitchButton) list.getChildAt(i).findViewById(R.id.switch_notification);
            // Rows without a switch are allowed; every row that has one must be on, so recycled
            // rows must not keep row 0's off state.
            assertTrue("row " + i + " is off", shown == null || shown.isSwitchOpen());
        }
        Finger.tap(last.findViewById(R.id.switch_notification));
        waitForCalls("BackListBlock", 2);
        assertEquals("31", backend.last("BackListBlock").fields.get("Member_Friend_ID"));
        assertEquals(0, backend.calls("BlacklistFriend").size());
    }

    @Test
    public void fanRowOpensTheMemberPage() {
        backend.reply("Fans", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"21\",\"RealName\":\"Ann\",\"bit_auth\":\"0\",\"headimgurl\":\"\"},"
                + "{\"Member_ID\":\"22\",\"RealName\":\"Bob\",\"bit_auth\":\"0\",\"headimgurl\":\"\",\"int_Article_count\":\"3\"}]}");
        MyFansActivity fans = fromMeTab(R.id.linear_fans, MyFansActivity.class);
        waitForCall("Fans");
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.rv_my_fans_list);
        // Position 1 is Bob, whose Member_ID is "22".
        View row = row(list, 1);
        assertEquals("Bob", text(row, R.id.tv_name_fabulous));
        Finger.tap(row.findViewById(R.id.tv_name_fabulous));
        Intent next = shadowOf(fans).getNextStartedActivity();
        assertEquals(PersonalDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("22", next.getStringExtra("memberid"));
        // The member page's three replies are queued before it starts, since it asks for all of
        // them while opening.
        backend.reply("GetMemberLikes", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"31\",\"RealName\":\"王小明\",\"RecordCount\":\"2\"},"
                + "{\"Member_ID\":\"32\",\"RealName\":\"Liker Three\",\"RecordCount\":\"2\"}]}");
        backend.reply("GetMyArticleList", post("\"int_type\":\"1\",\"PicUrl\":\"\",\"bit_show_pic\":\"False\""));
        backend.reply("Member_Info", "{\"errorCode\":\"200\",\"data\":[{\"ID\":22,\"nickName\":\"Wang\",\"Member_ID_Parent\":3,\"int_Member_Article\":1,"
                + "\"bit_auth\":\"1\",\"int_type_news\":1,\"Class_Name\":\"Tea master\",\"job_business\":\"Tea\",\"headimgurl\":\"\","
                + "\"icon\":\"\",\"AttentionCount\":4,\"FunsCount\":7,\"user_Integral\":\"12\",\"IsAttention\":1,\"shareUrl\":\"\",\"Role_Arr\":\"\",\"AuthType\":\"1\","
                + "\"Tel\":\"\",\"Email\":\"\",\"weiXin\":\"\",\"CompanyName\":\"\",\"job_position\":\"\",\"Address\":\"\",\"introduce\":\"\"}]}");
        // Reuses the intent the fan row produced, so the page opens with memberid "22".
        PersonalDetailsActivity details = start(PersonalDetailsActivity.class, next);
        waitForCall("Member_Info");
        assertEquals("22", backend.last("Member_Info").fields.get("Member_ID"));
        View page = details.getWindow().getDecorView();
        assertEquals("Wang", text(page, R.id.tv_user_name));
        assertEquals("Tea master", text(page, R.id.tv_class_name));
        assertEquals("4", text(page, R.id.tv_user_follow));
        assertEquals("7", text(page, R.id.tv_user_fans));
        // IsAttention 1 must show the followed label.
        assertEquals("已关注", text(page, R.id.tv_bottom_concern));
        // under the header: the tabs and the member's posts
        waitForCall("GetMyArticleList");
        RecyclerView posts = (RecyclerView) details.findViewById(R.id.recycler_view);
        Finger.layOut(posts);
        // A tap on the first post's title must open ContentActivity with the post's ID, "42", from
        // post().
        Finger.tap(posts.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_name));
        Intent post = shadowOf(details).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("42", post.getStringExtra("id"));
        // The tab strip's first child holds one view per tab; index 1 must be 资料, which selects
        // pager page 1.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) details.findViewById(R.id.viewpagertab)).getChildAt(0);
        assertEquals("资料", ((TextView) tabs.getChildAt(1)).getText().toString());
        Finger.settle(details);
        Finger.tap(tabs.getChildAt(1));
        assertEquals(1, ((android.support.v4.view.ViewPager) details.findViewById(R.id.vp_content)).getCurrentItem());
        // 资料: the likers' row opens the likers' page
        Finger.settle(details);
        View likers = details.findViewById(R.id.linear_like_me);
        assertEquals("喜欢TA的人", text(likers, R.id.tv_title));
        // Two likers in the reply give the count text 共2人.
        assertEquals("共2人", text(likers, R.id.tv_people_num));
        RecyclerView strip = (RecyclerView) details.findViewById(R.id.recycler_people_like);
        Finger.layOut(strip);
        assertTrue(strip.getChildAt(1).getLeft() > strip.getChildAt(0).getRight()); // the likers side by side, apart
        for (int i = 0; i < 2; i++) { // each name's box as wide as its whole text on one line, not the avatar's
            TextView name = (TextView) strip.getChildAt(i).findViewById(R.id.tv_name);
            // The text's desired width in its own paint, rounded up, must equal the view's width,
            // so the name is not clipped.
            assertEquals(name.getText() + " is cut short", (int) Math.ceil(android.text.Layout.getDesiredWidth(name.getText(), name.getPaint())), name.getWidth());
        }
        Finger.tap(likers.findViewById(R.id.tv_title));
        Intent liked = shadowOf(details).getNextStartedActivity();
        assertEquals(LikeMePeopleActivity.class.getName(), liked.getComponent().getClassName());
        assertEquals("22", liked.getStringExtra("USER_ID"));
    }

    /** Wang's post 42 "Tea walk" of these further fields, as the member page's list gets it. */
    private static String post(String fields) {
        // PubDate ends in a comma and the given fields follow directly, so the caller's string
        // starts without one.
        return "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"42\",\"Member_ID\":\"22\",\"Title\":\"Tea walk\",\"Name\":\"Wang\","
                + "\"bit_state\":\"True\",\"int_hist\":\"0\",\"int_Praise\":\"0\",\"int_Favorite\":\"0\",\"int_Share\":\"0\","
                + "\"int_Comments\":\"0\",\"PubDate\":\"2024-01-01 10:00:00\"," + fields + "}]}";
    }

    /** A video post whose duration field holds only the separator is listed on the member's page. */
    @Test
    public void videoPostWithoutADurationIsListed() {
        // OtherParameter holds only "|", so the duration part is empty.
        backend.reply("GetMyArticleList", post("\"int_type\":\"2\",\"PicUrl\":\"p.jpg\",\"bit_show_pic\":\"True\",\"OtherParameter\":\"|\""));
        PersonalDetailsActivity details = memberPage(",\"int_Member_Article\":1");
        waitForCall("GetMyArticleList");
        View row = rowOnScreen((RecyclerView) details.findViewById(R.id.recycler_view), 0);
        assertEquals("Tea walk", text(row, R.id.tv_name));
        // With no duration, only the play mark is shown.
        assertEquals("▷", text(row, R.id.tv_video_time));
    }

    /** Opens the page of member 22, Wang, who left his contact fields out, with these further fields. */
    private PersonalDetailsActivity memberPage(String fields) {
        // The given fields are appended right after Role_Arr with no comma, so a caller's string
        // must begin with one, as in ",\"int_Member_Article\":1".
        backend.reply("Member_Info", "{\"errorCode\":\"200\",\"data\":[{\"ID\":22,\"nickName\":\"Wang\",\"Member_ID_Parent\":3,"
                + "\"bit_auth\":\"0\",\"Class_Name\":\"\",\"job_business\":\"Tea\",\"headimgurl\":\"\",\"icon\":\"\",\"Role_Arr\":\"\"" + fields + "}]}");
        backend.reply("GetMemberLikes", "{\"errorCode\":\"200\",\"data\":[]}");
        return start(PersonalDetailsActivity.class, new Intent().putExtra("memberid", "22"));
    }

    /** A member who left his contact fields out: his page opens and stays up. */
    @Test
    public void memberPageWithoutContactFieldsStaysUp() {
        PersonalDetailsActivity details = memberPage("");
        // The page must ask for Member_Info twice and still show the name, instead of closing on
        // the missing contact fields.
        waitForCalls("Member_Info", 2);
        assertEquals("Wang", text(details.getWindow().getDecorView(), R.id.tv_user_name));
    }

    /** Goods shared to fans whose list the server refused: 确定 goes on to the conversations. */
    @Test
    public void fanShareWithoutAListGoesOnToTheConversations() {
        // errorCode 404 with empty data is the server's refusal of the fans list.
        backend.reply("Fans", "{\"errorCode\":\"404\",\"data\":[]}");
        MyFansActivity fans = start(MyFansActivity.class, new Intent().putExtra("id", "31")
                .putExtra("content_title", "龙井茶").putExtra("type", "4"));
        waitForCall("Fans");
        Finger.tap(fans, R.id.tv_sure);
        assertEquals(ConversationListActivity.class.getName(), shadowOf(fans).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactsInviteTheUnregistered() {
        backend.reply("GetTelList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"31\",\"TelNickName\":\"Mum\",\"headimgurl\":\"h.png\",\"Bit_reg\":false,\"Bit_follow\":false}]}");
        // Grants READ_CONTACTS so the screen goes on past the permission request to ask for
        // GetTelList.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        TongXunLuActivity contacts = fromMeTab(R.id.linear_tong_xun_lu, TongXunLuActivity.class);
        waitForCall("GetTelList");
        View row = row((RecyclerView) contacts.findViewById(R.id.rv_contacts), 0);
        // Bit_reg false marks an unregistered contact, whose row offers 邀约 instead of a follow
        // button.
        assertEquals("邀约", text(row, R.id.tv_right_button));
        assertEquals("联系人:Mum", text(row, R.id.tv_name_fabulous));
        row.findViewById(R.id.tv_right_button).performClick();
        waitForCall("GetSendMessage");
        // The invite sends the contact's ID from GetTelList, "31".
        assertEquals("31", backend.last("GetSendMessage").fields.get("ID"));
    }

    @Test
    public void customersAreListedAndANewOneNeedsAnAvatar() {
        backend.reply("Customers", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"40\",\"RealName\":\"Zhang\",\"headimgurl\":\"h.png\"},"
                + "{\"ID\":\"41\",\"RealName\":\"Zhao\",\"headimgurl\":\"h.png\"}]}");
        MyCustomerActivity customers = fromMeTab(R.id.linear_custom, MyCustomerActivity.class);
        // no location fix comes here, so the list loads on the user's pull to refresh
        RecyclerView list = (RecyclerView) customers.findViewById(R.id.rv_my_fans_list);
        // No request may have been made before the pull.
        assertEquals(0, backend.calls("Customers").size());
        pullDown(list);
        waitForCall("Customers");
        assertEquals("Zhang", text(rowOnScreen(list, 0), R.id.tv_name));
        View second = rowOnScreen(list, 1);
        assertEquals("Zhao", text(second, R.id.tv_name));
        // Uses the local touch helper because BRVAH's item listeners react to real touch events on
        // the list.
        tap(list, second.findViewById(R.id.tv_name));
        Intent details = shadowOf(customers).getNextStartedActivity();
        assertEquals(CustomerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("41", details.getStringExtra("user_id"));

        click(customers, R.id.tv_add);
        NewCustomerActivity add = follow(customers, NewCustomerActivity.class);
        click(add, R.id.tv_confirm);
        assertEquals("请选择头像", toast());
        // Without an avatar the form stops at the toast and never sends Member_Add.
        assertEquals(0, backend.calls("Member_Add").size());
    }

    @Test
    public void aCustomerWithNoProfileRowStaysOpenAndItsFieldsWait() {
        backend.reply("Customers", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"40\",\"RealName\":\"Zhang\",\"headimgurl\":\"h.png\"}]}");
        MyCustomerActivity customers = fromMeTab(R.id.linear_custom, MyCustomerActivity.class);
        RecyclerView list = (RecyclerView) customers.findViewById(R.id.rv_my_fans_list);
        pullDown(list);
        waitForCall("Customers");
        tap(list, rowOnScreen(list, 0).findViewById(R.id.tv_name));
        // An empty data array gives the details page no profile row.
        backend.reply("Get_Member_Info", "{\"errorCode\":\"200\",\"data\":[]}");
        // Counts the calls already made, so the wait below needs one more from the details page
        // itself.
        int asked = backend.calls("Get_Member_Info").size();
        CustomerDetailsActivity details = follow(customers, CustomerDetailsActivity.class);
        waitForCalls("Get_Member_Info", asked + 1);
        shadowOf(details).clearNextStartedActivities();
        Finger.tap(details, R.id.tv_gender);
        // While the fields are still waiting, a tap on gender must start no activity.
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void anAlbumPictureWithoutAFileIsNotTakenAsTheNewCustomersAvatar() {
        MyCustomerActivity customers = fromMeTab(R.id.linear_custom, MyCustomerActivity.class);
        Finger.tap(customers, R.id.tv_add);
        NewCustomerActivity add = follow(customers, NewCustomerActivity.class);
        Finger.tap(add, R.id.img_head);
        // The album entry sits in the latest popup window, which the avatar tap opened.
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_album));
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // the album has no row for the picture it hands back (no media provider answers here)
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        // The picture cannot be read, so it is not taken, and the confirm still asks for an
        // avatar.
        assertEquals("无法读取图片", toast());
        Finger.tap(add, R.id.tv_confirm);
        assertEquals("请选择头像", toast());
    }

    /** A full first page of customers, scrolled to its end, is followed by the second page, and a short second page ends the list. */
    @Test
    public void customersListAsksTheNextPageAtItsEnd() {
        StringBuilder rows = new StringBuilder();
        // Twenty rows, IDs 40 to 59, a full first page.
        for (int i = 0; i < 20; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"ID\":\"" + (40 + i) + "\",\"RealName\":\"Customer " + i + "\",\"headimgurl\":\"h.png\"}");
        }
        backend.reply("Customers", "{\"errorCode\":\"200\",\"data\":[" + rows + "]}");
        MyCustomerActivity customers = fromMeTab(R.id.linear_custom, MyCustomerActivity.class);
        RecyclerView list = (RecyclerView) customers.findViewById(R.id.rv_my_fans_list);
        pullDown(list);
        waitForCall("Customers");
        // The second page holds one row, fewer than a full page.
        backend.reply("Customers", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"60\",\"RealName\":\"Customer 20\",\"headimgurl\":\"h.png\"}]}");
        // Drags, up to ten times, until position 20, the first row of page 2, is laid out.
        for (int i = 0; i < 10 && list.getLayoutManager().findViewByPosition(20) == null; i++) {
            Finger.drag(list, 360, 900, 360, 100, 10);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The next-page request must carry CurrentIndex "2".
                return "2".equals(backend.last("Customers").fields.get("CurrentIndex"));
            }
        });
        waitForCalls("Customers", 2);
        assertEquals("Customer 20", text(rowOnScreen(list, 20), R.id.tv_name));
        // A further drag after the short page must not ask again: the count stays at two and the
        // last index stays "2".
        Finger.drag(list, 360, 900, 360, 100, 10);
        Finger.settle(customers);
        waitForCalls("Customers", 2);
        assertEquals("2", backend.last("Customers").fields.get("CurrentIndex")); // the short second page was the last
    }

    /** Opens the 人才 tab with one member, Wang, of this follow flag and returns his shown row. */
    private View talentRow(int isAttention) {
        backend.reply("GetMemberList", member(8, "Wang", isAttention));
        NewMainActivity main = start(NewMainActivity.class, null);
        // tab_vehicleacquisition is the 人才 tab, whose list asks for GetMemberList.
        click(main, R.id.tab_vehicleacquisition);
        Finger.layOut(main.getWindow().getDecorView()); // the tab's first frame
        waitForCall("GetMemberList");
        return shownRow((PullToRefreshListView) main.findViewById(R.id.recycler_concern_result), "Wang");
    }

    /** A member list of one member with this ID, name and follow flag. */
    private static String member(int id, String name, int isAttention) {
        // IsAttention goes in as a bare number; talentMemberShownUnfollowedIsFollowedOnATap passes
        // −1.
        return "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"" + id + "\",\"RealName\":\"" + name + "\",\"IsAttention\":"
                + isAttention + ",\"headimgurl\":\"h.png\"}]}";
    }

    @Test
    public void talentTabListsTheMembersOfItsChannel() {
        Finger.tap(talentRow(0).findViewById(R.id.linear_list));
        assertEquals("8", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("memberid"));
    }

    /** A member whose flag is below zero shows +关注, and a tap on it follows him. */
    @Test
    public void talentMemberShownUnfollowedIsFollowedOnATap() {
        TextView concern = (TextView) talentRow(-1).findViewById(R.id.tv_concern);
        // Compared with the jiaguanzhu string resource instead of a literal, so the label check
        // follows the app's own text.
        assertEquals(concern.getResources().getString(R.string.jiaguanzhu), concern.getText().toString());
        Finger.tap(concern);
        // Waits for either call, so a wrong DelAttention also ends the wait and then fails the
        // next assertion.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.calls("AddAttention").size() + backend.calls("DelAttention").size() > 0;
            }
        });
        assertEquals(0, backend.calls("DelAttention").size());
        assertEquals("8", backend.last("AddAttention").fields.get("Member_ID_Friend"));
    }

    /** A pull up on the 人才 list asks for the next page and adds its members below. */
    @Test
    public void talentPullUpAddsTheNextPage() throws InterruptedException {
        // The row's root view holds the whole tab, so the list is found from there.
        PullToRefreshListView list = (PullToRefreshListView) talentRow(0).getRootView().findViewById(R.id.recycler_concern_result);
        backend.reply("GetMemberList", member(9, "Li", 0));
        pullUp(list);
        waitForCalls("GetMemberList", 2);
        // The pull up must ask for page 2.
        assertEquals("2", backend.last("GetMemberList").fields.get("CurrentIndex"));
        shownRow(list, "Wang");
        shownRow(list, "Li");
    }

    /** A pull up whose page fails asks for that page again on the next pull. */
    @Test
    public void talentPullUpAfterAFailedOneAsksForThatPageAgain() throws InterruptedException {
        PullToRefreshListView list = (PullToRefreshListView) talentRow(0).getRootView().findViewById(R.id.recycler_concern_result);
        // The next-page request gets a 500.
        backend.reply("GetMemberList", 500, "");
        pullUp(list);
        waitForCalls("GetMemberList", 2);
        backend.reply("GetMemberList", member(9, "Li", 0));
        // Lets the failed pull finish before the next pull starts.
        Finger.settle((Activity) list.getContext());
        pullUp(list);
        waitForCalls("GetMemberList", 3);
        // The retry must ask for page 2 again, not page 3.
        assertEquals("2", backend.last("GetMemberList").fields.get("CurrentIndex"));
        shownRow(list, "Li");
    }

    /** With no channel list (its request fails) the 人才 tab still lists its members. */
    @Test
    public void talentTabListsMembersWhenItsChannelsFail() {
        // The channel list fails, yet the member list must still load.
        backend.reply("GetChannelListJson", 500, "");
        backend.reply("GetMemberList", member(8, "Wang", 0));
        NewMainActivity main = start(NewMainActivity.class, null);
        click(main, R.id.tab_vehicleacquisition);
        // Final so the anonymous Callable below can read it.
        final View loading = main.findViewById(R.id.iv_loading);
        // the tab's own spinner tells when its members are in
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShown();
            }
        });
        shownRow((PullToRefreshListView) main.findViewById(R.id.recycler_concern_result), "Wang");
    }
}
