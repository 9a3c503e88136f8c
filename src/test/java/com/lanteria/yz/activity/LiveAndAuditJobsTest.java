/*
 * Robolectric tests that drive the live-broadcast start and streaming screens, the article and
 * comment audit lists, the article audit page, and article pages with live, replay and TV content,
 * against the scripted backend that ShopTestSupport provides. Each test first registers canned
 * JSON replies by call name with backend.reply, so they are in place before the screen or action
 * that triggers the call. It then starts an activity, waits for the named call, and drives the UI
 * through Finger, click, pullUp or a list's own listener. Assertions check the fields the app sent
 * (backend.last(...).fields), how many calls were made, the views shown, the toast text, or
 * whether an activity is finishing. Some tests register a new reply partway through, so that a
 * later request for the same call gets a different answer.
 */
package com.lanteria.yz.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.lanteria.yz.Finger;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.shop.ShopTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watching and starting live broadcasts, and moderating articles and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAndAuditJobsTest extends ShopTestSupport {

    /**
     * The last broadcast as ArticleLvbGet returns it. Its title, cover URL, Channel_ID 3 and
     * Channel_Name News are what the start screen prefills, and the first two tests check that
     * these values reach the publish call.
     */
    static final String LAST_LIVE = "{\"errorCode\":\"200\",\"data\":[{\"Title\":\"Morning tea live\",\"Description\":\"Live from the garden\","
            + "\"PicUrl\":\"http://127.0.0.1:8089/cover.jpg\",\"Channel_ID\":\"3\",\"Channel_Name\":\"News\"}]}";

    @Test
    public void liveIsOpenedFromTheLastOneAndEnded() {
        // The channel list is empty, so nothing can replace the prefilled channel. The ID 88 in
        // the publish reply is the one the streaming screen later sends back when the broadcast
        // ends.
        backend.reply("ArticleLvbGet", LAST_LIVE);
        backend.reply("GetChannelListJson", "{\"errorCode\":\"200\",\"data\":[]}");
        backend.reply("PublishArticleLvb_v2", "{\"errorCode\":\"200\",\"data\":{\"ID\":\"88\",\"Title\":\"Spring tea live\","
                + "\"Description\":\"Live from the garden\",\"PicUrl\":\"http://127.0.0.1:8089/cover.jpg\",\"Url\":\"http://127.0.0.1:8089/a/88\","
                + "\"Vod_Resoures\":\"rtmp://127.0.0.1/live/88|http://127.0.0.1/live/88.m3u8\",\"OtherParameter\":\"7\"}}");
        // A null intent starts the screen with no extras, so the form is filled only from the
        // ArticleLvbGet reply.
        StartLiveActivity start = start(StartLiveActivity.class, null);
        waitForCall("ArticleLvbGet");
        // Waiting for ArticleLvbGet first matters: reading the title before the reply arrives
        // would find an empty field.
        assertEquals("Morning tea live", ((EditText) start.findViewById(R.id.et_name)).getText().toString());
        ((EditText) start.findViewById(R.id.et_name)).setText("Spring tea live");
        click(start, R.id.btn_startLive);
        waitForCall("PublishArticleLvb_v2");
        Backend.Call call = backend.last("PublishArticleLvb_v2");
        // Only the title was edited. The cover URL and Channel_ID 3 are carried over unchanged
        // from LAST_LIVE.
        assertEquals("Spring tea live", call.fields.get("Title"));
        assertEquals("http://127.0.0.1:8089/cover.jpg", call.fields.get("PicUrl"));
        assertEquals("3", call.fields.get("Channel_ID"));

        // follow moves on to the streaming activity that publishing opened. The start screen
        // finishes itself once the stream screen is up.
        SWCameraStreamingActivity live = follow(start, SWCameraStreamingActivity.class);
        assertTrue(start.isFinishing());
        Finger.tap(live, R.id.iv_exit);
        waitForCall("ArticleLvbEnd_v2");
        // 88 is the ID from the PublishArticleLvb_v2 reply, so the end call closes the broadcast
        // that was just published.
        assertEquals("88", backend.last("ArticleLvbEnd_v2").fields.get("Article_ID"));
        assertTrue(live.isFinishing());
    }

    /** The channel restored from the last live stays chosen when the channel list offers 直播. */
    @Test
    public void liveKeepsTheChannelOfTheLastOne() {
        backend.reply("ArticleLvbGet", LAST_LIVE);
        // This list offers a channel with ID 5 named 直播, which could replace the restored channel.
        // The test expects label News and Channel_ID 3 to survive it.
        backend.reply("GetChannelListJson", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"5\",\"Channel_Name\":\"直播\","
                + "\"bit_show_Index\":\"1\",\"int_list_style\":\"10\",\"Type\":\"0\",\"bit_Master_Show\":\"1\",\"bit_pub_user\":\"1\","
                + "\"URL_GoTo\":\"\",\"ChannelTwo\":[]}]}");
        StartLiveActivity start = start(StartLiveActivity.class, null);
        waitForCall("ArticleLvbGet");
        // Waiting for both calls ensures the channel list has been applied before the label is
        // read. Otherwise the check could pass before the list had any chance to change it.
        waitForCall("GetChannelListJson");
        assertEquals("News", ((TextView) start.findViewById(R.id.tv_pick_fl)).getText().toString());
        ((EditText) start.findViewById(R.id.et_name)).setText("Spring tea live");
        Finger.tap(start, R.id.btn_startLive);
        waitForCall("PublishArticleLvb_v2");
        assertEquals("3", backend.last("PublishArticleLvb_v2").fields.get("Channel_ID"));
    }

    @Test
    public void liveWithShortTitleIsRefused() {
        backend.reply("ArticleLvbGet", LAST_LIVE);
        StartLiveActivity start = start(StartLiveActivity.class, null);
        waitForCall("ArticleLvbGet");
        ((EditText) start.findViewById(R.id.et_name)).setText("Tea");
        click(start, R.id.btn_startLive);
        assertEquals("标题必须大于6个字", toast());
        assertEquals(0, backend.calls("PublishArticleLvb_v2").size());
    }

    @Test
    public void pendingArticleIsApprovedFromItsMenu() {
        // One pending row: bit_state False, article ID 42, author Member_ID 7.
        backend.reply("GetArticleListForAudit", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"42\",\"Title\":\"Tea harvest\",\"Name\":\"Li Lei\","
                + "\"Member_ID\":\"7\",\"bit_state\":\"False\",\"int_type\":\"1\",\"int_hist\":\"5\",\"int_Comments\":\"0\",\"PubDate\":\"2024-01-02 10:00:00\","
                + "\"PicUrl\":\"\",\"VodUrl\":\"\",\"IsLive\":\"0\",\"bit_show_pic\":\"0\"}]}");
        AuditingActivity audit = start(AuditingActivity.class, null);
        waitForCall("GetArticleListForAudit");
        ListView list = ((PullToRefreshListView) audit.findViewById(R.id.listview_search_result)).getRefreshableView();
        // The first data row's adapter position comes after any header views. For example, one
        // pull-to-refresh header makes it position 1.
        int row = list.getHeaderViewsCount();
        Finger.layOut(list);
        // Subtracting getFirstVisiblePosition turns the adapter position into a child index. The
        // layout pass is needed so that child exists and has a real size.
        View shown = list.getChildAt(row - list.getFirstVisiblePosition());
        assertTrue(shown.isShown() && shown.getHeight() > 0 && shown.getBottom() <= list.getHeight());
        // The long-click listener is called directly with the row's position and an id of 0.
        list.getOnItemLongClickListener().onItemLongClick(list, shown, row, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        // For a pending article, the menu's single option carries R.string.shangjia.
        assertEquals(audit.getString(R.string.shangjia), ((TextView) menu.findViewById(R.id.tv_option)).getText().toString());
        menu.findViewById(R.id.tv_option).performClick();
        waitForCall("Approve");
        Backend.Call call = backend.last("Approve");
        assertEquals("42", call.fields.get("ID"));
        // The row's Member_ID 7 is sent under the field name Articel_Member_ID, spelled as the app
        // sends it.
        assertEquals("7", call.fields.get("Articel_Member_ID"));
    }

    @Test
    public void failedPullUpOnTheAuditListAsksForThatPageAgain() throws InterruptedException {
        // One audit row, reused below with a different ID to tell the two pages apart.
        String row = "{\"ID\":\"42\",\"Title\":\"Tea harvest\",\"Name\":\"Li Lei\",\"Member_ID\":\"7\",\"bit_state\":\"False\","
                + "\"int_type\":\"1\",\"int_hist\":\"5\",\"int_Comments\":\"0\",\"PubDate\":\"2024-01-02 10:00:00\",\"PicUrl\":\"\",\"VodUrl\":\"\","
                + "\"IsLive\":\"0\",\"bit_show_pic\":\"0\"}";
        backend.reply("GetArticleListForAudit", "{\"errorCode\":\"200\",\"data\":[" + row + "]}");
        AuditingActivity audit = start(AuditingActivity.class, null);
        waitForCall("GetArticleListForAudit");
        Finger.settle(audit);
        PullToRefreshListView list = (PullToRefreshListView) audit.findViewById(R.id.listview_search_result);
        // The next list request gets HTTP 500 with an empty body.
        backend.reply("GetArticleListForAudit", 500, "");
        pullUp(list);
        waitForCalls("GetArticleListForAudit", 2);
        // Page 1 was loaded at start, so the failed pull-up asked for page 2.
        assertEquals("2", backend.last("GetArticleListForAudit").fields.get("CurrentIndex"));
        // The retry returns a row with ID 43, so success shows up as a second row rather than a
        // repeat of 42.
        backend.reply("GetArticleListForAudit", "{\"errorCode\":\"200\",\"data\":[" + row.replace("\"42\"", "\"43\"") + "]}");
        Finger.settle(audit);
        pullUp(list);
        waitForCalls("GetArticleListForAudit", 3);
        // After the failure, the retry asks for page 2 again rather than 3, so a failed page does
        // not advance the page index.
        assertEquals("2", backend.last("GetArticleListForAudit").fields.get("CurrentIndex"));
        ListView rows = list.getRefreshableView();
        // Rows 42 and 43 remain once header and footer views are subtracted from the adapter
        // count.
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    /** A pull-up after the first page failed to load loads that first page, not the second. */
    @Test
    public void pullUpAfterAFailedFirstLoadLoadsTheFirstPage() throws InterruptedException {
        // The very first list request fails, so no page has been loaded yet.
        backend.reply("GetArticleListForAudit", 500, "");
        AuditingActivity audit = start(AuditingActivity.class, null);
        waitForCall("GetArticleListForAudit");
        Finger.settle(audit);
        backend.reply("GetArticleListForAudit", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"42\",\"Title\":\"Tea harvest\",\"Name\":\"Li Lei\","
                + "\"Member_ID\":\"7\",\"bit_state\":\"False\",\"int_type\":\"1\",\"int_hist\":\"5\",\"int_Comments\":\"0\",\"PubDate\":\"2024-01-02 10:00:00\","
                + "\"PicUrl\":\"\",\"VodUrl\":\"\",\"IsLive\":\"0\",\"bit_show_pic\":\"0\"}]}");
        PullToRefreshListView list = (PullToRefreshListView) audit.findViewById(R.id.listview_search_result);
        pullUp(list);
        waitForCalls("GetArticleListForAudit", 2);
        // With no page loaded, the pull-up asks for CurrentIndex 1.
        assertEquals("1", backend.last("GetArticleListForAudit").fields.get("CurrentIndex"));
        ListView rows = list.getRefreshableView();
        // The single row from the successful reply is the only data row.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    /** Article 42 as GetArticlInfo gives it here, with no comments, praise, reward or TV advert beside it. */
    private void playableArticle(String info) {
        // Every call the article page makes gets a reply. ArticleJobsTest.NONE and EMPTY supply
        // the empty answers, and the page's content comes from the info string. Tests wait for
        // Get_Member_Account before asserting on the page.
        backend.reply("GetComments", ArticleJobsTest.NONE);
        backend.reply("GetMemberID", ArticleJobsTest.NONE);
        backend.reply("GetArticlePraise", ArticleJobsTest.NONE);
        backend.reply("GetAuthenticationState_v2", ArticleJobsTest.NONE);
        backend.reply("GetArticleReward", ArticleJobsTest.EMPTY);
        backend.reply("GetTvAdv", ArticleJobsTest.NONE);
        backend.reply("Get_Member_Account", "{\"errorCode\":\"200\",\"data\":[{\"Account_ID_admin\":0}]}");
        backend.reply("GetArticlInfo", info);
    }

    /** A TV article whose stream field holds only the separator opens on its TV cover. */
    @Test
    public void tvArticleWithoutAStreamOpensOnItsCover() {
        // int_type is changed from 1 to 9, and OtherParameter holds only "|", so the page has a TV
        // article but no stream to play.
        playableArticle(ArticleJobsTest.ARTICLE.replace("\"int_type\":1", "\"int_type\":9")
                .replace("\"OtherParameter\":\"\"", "\"OtherParameter\":\"|\""));
        ContentActivity article = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        waitForCall("Get_Member_Account");
        Finger.layOut(article.getWindow().getDecorView());
        assertTrue(article.findViewById(R.id.relative_tv).isShown());
        assertEquals("Tea harvest", text(article.getWindow().getDecorView(), R.id.tv_namea));
    }

    @Test
    public void replayIsPickedFromTheListAndPlayed() {
        // An rtmp VodUrl together with IsLive 1 makes the article a live one, which exposes the
        // tv_live_is_over control.
        playableArticle(ArticleJobsTest.ARTICLE.replace("\"VodUrl\":\"\"", "\"VodUrl\":\"rtmp://127.0.0.1/live/88\"")
                .replace("\"IsLive\":\"0\"", "\"IsLive\":\"1\""));
        // the replay list clears the headline tab's red dot, so the app runs from its main screen
        start(NewMainActivity.class, null);
        ContentActivity article = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        waitForCall("Get_Member_Account");
        // This reply is registered after the article has loaded but before the tap, because only
        // the replay screen makes this call.
        backend.reply("GetArticleLvbList_v2", "{\"errorCode\":\"200\",\"data\":[{\"Title\":\"Replay one\",\"Description\":\"\","
                + "\"PicUrl\":\"http://127.0.0.1:8089/c.jpg\",\"Duration\":\"60\",\"FileStream_Pull\":\"http://127.0.0.1:8089/v/replay1.mp4\","
                + "\"PubDate\":\"2024-01-02 10:00:00\",\"Bit_state\":\"1\"}]}");
        Finger.tap(article, R.id.tv_live_is_over);
        // The started intent is captured and used to launch ReviewBackActivity, so the replay list
        // runs with exactly the extras the article passed.
        Intent started = shadowOf(article).getNextStartedActivity();
        ReviewBackActivity replays = start(ReviewBackActivity.class, started);
        waitForCall("GetArticleLvbList_v2");
        Backend.Call call = backend.last("GetArticleLvbList_v2");
        // Article ID 42 and author 7 reach the replay request through that intent.
        assertEquals("42", call.fields.get("Article_ID"));
        assertEquals("7", call.fields.get("Member_ID"));
        row((RecyclerView) replays.findViewById(R.id.recycler_messages), 0).performClick();
        Intent picked = shadowOf(replays).getResultIntent();
        // The picked URL is the replay's FileStream_Pull value.
        assertEquals("http://127.0.0.1:8089/v/replay1.mp4", picked.getStringExtra("url"));
        assertTrue(replays.isFinishing());
        // receiveResult delivers the replay screen's result code and intent to the article, as an
        // activity result would.
        shadowOf(article).receiveResult(started, shadowOf(replays).getResultCode(), picked);
        assertTrue(article.findViewById(R.id.tv_scan_more).isShown());
    }

    @Test
    public void reportedCommentIsDeletedFromTheReviewList() {
        // One reported comment with ID c9, attached to article 42.
        backend.reply("GetArticleCommentListForAudit", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"c9\",\"Articel_ID\":\"42\",\"Member_ID\":\"7\","
                + "\"Title\":\"Tea harvest\",\"Name\":\"Li Lei\",\"headimgurl\":\"\",\"CommentsContent\":\"spam\",\"Bit_state\":\"False\","
                + "\"Int_type\":\"1\",\"PubDate\":\"2024-01-02 10:00:00\",\"Url_app\":\"\"}]}");
        backend.reply("Article_Comments_Del", "{\"errorCode\":\"200\",\"data\":\"ok\"}");
        AuditingCommentActivity audit = start(AuditingCommentActivity.class, null);
        waitForCall("GetArticleCommentListForAudit");
        ListView list = ((PullToRefreshListView) audit.findViewById(R.id.listview_search_result)).getRefreshableView();
        int row = list.getHeaderViewsCount();
        Finger.layOut(list);
        View shown = list.getChildAt(row - list.getFirstVisiblePosition());
        // The empty-data view must be hidden while a comment row is present.
        assertTrue(shown.isShown() && shown.getHeight() > 0 && !audit.findViewById(R.id.tv_nomodata).isShown());
        list.getOnItemLongClickListener().onItemLongClick(list, shown, row, 0);
        // Settling lets the long-click menu dialog finish appearing before its delete option is
        // tapped.
        Finger.settle(audit);
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete));
        // the confirmation asks its question above 确定 | 取消
        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint);
        Finger.layOut(question);
        assertTrue(question.isShown() && question.getHeight() > 0 && question.getText().toString().contains("删除"));
        // The delete call is sent only after 确定 in the confirmation dialog.
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitForCall("Article_Comments_Del");
        assertEquals("c9", backend.last("Article_Comments_Del").fields.get("Article_Comments_ID"));
        // Once the comment is deleted, the adapter holds only header and footer views, so no data
        // rows remain.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
    }

    @Test
    public void liveGoesFullScreenAndTheHostIsUnfollowed() {
        // This is a live article with OtherParameter 7. SessionRequest below answers with member
        // 7, whose follow state the full-screen page shows.
        playableArticle(ArticleJobsTest.ARTICLE.replace("\"VodUrl\":\"\"", "\"VodUrl\":\"rtmp://127.0.0.1/live/88\"")
                .replace("\"IsLive\":\"0\"", "\"IsLive\":\"1\"").replace("\"OtherParameter\":\"\"", "\"OtherParameter\":\"7\""));
        backend.reply("SessionRequest", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"7\",\"RealName\":\"Li Lei\",\"headimgurl\":\"\"}]}");
        ContentActivity article = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        waitForCall("Get_Member_Account");
        Finger.tap(article, R.id.img_full_screen);
        FullScreenLiveActivity live = follow(article, FullScreenLiveActivity.class);
        // The follow label is read only after GetAttentionState has returned.
        waitForCall("GetAttentionState");
        assertEquals("已关注", text(live.getWindow().getDecorView(), R.id.tv_gz));
        Finger.tap(live, R.id.tv_gz);
        // Tapping 已关注 sends DelAttention, and the label then switches to 关注.
        waitForCall("DelAttention");
        assertEquals("关注", text(live.getWindow().getDecorView(), R.id.tv_gz));

        // the edit button opens the comment box
        assertTrue(!live.findViewById(R.id.et_nr).isShown());
        Finger.tap(live, R.id.iv_edit);
        assertTrue(live.findViewById(R.id.et_nr).isShown());
        // with the comment box open, a tap on the page brings the edit button back
        assertFalse(live.findViewById(R.id.iv_edit).isShown());
        Finger.tap(live, R.id.activity_pull);
        assertTrue(live.findViewById(R.id.iv_edit).isShown());

        // full screen opens again when the server has no member record to give
        Finger.tap(live, R.id.iv_exit);
        // The second full-screen opening gets NONE for SessionRequest, and the follow control must
        // still be shown.
        backend.reply("SessionRequest", ArticleJobsTest.NONE);
        Finger.tap(article, R.id.img_full_screen);
        FullScreenLiveActivity again = follow(article, FullScreenLiveActivity.class);
        // waitForCalls with a count of 2 makes sure it is the second opening's request that has
        // returned.
        waitForCalls("SessionRequest", 2);
        assertTrue(again.findViewById(R.id.tv_gz).isShown());
    }

    @Test
    public void articleIsRejectedWithAReasonFromItsAuditPage() {
        backend.reply("GetArticleListForAudit", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"42\",\"Title\":\"Tea harvest\",\"Name\":\"Li Lei\","
                + "\"Member_ID\":\"7\",\"bit_state\":\"False\",\"int_type\":\"1\",\"int_hist\":\"5\",\"int_Comments\":\"0\",\"PubDate\":\"2024-01-02 10:00:00\","
                + "\"PicUrl\":\"\",\"VodUrl\":\"\",\"IsLive\":\"0\",\"bit_show_pic\":\"0\"}]}");
        // These replies serve ContentAuditActivity, which the row tap opens.
        backend.reply("GetArticlInfo", ArticleJobsTest.ARTICLE);
        backend.reply("GetComments", ArticleJobsTest.NONE);
        backend.reply("GetArticlePraise", ArticleJobsTest.NONE);
        AuditingActivity audit = start(AuditingActivity.class, null);
        waitForCall("GetArticleListForAudit");
        ListView list = ((PullToRefreshListView) audit.findViewById(R.id.listview_search_result)).getRefreshableView();
        int row = list.getHeaderViewsCount();
        Finger.layOut(list);
        // Here the row is tapped through Finger, not through the listener, so the list's own click
        // handling runs.
        Finger.tap(list.getChildAt(row - list.getFirstVisiblePosition()));
        // the list reports the tap once the row's pressed state has been shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ContentAuditActivity page = follow(audit, ContentAuditActivity.class);
        waitForCall("GetArticlInfo");
        assertTrue(page.findViewById(R.id.tv_namea).isShown() && "Tea harvest".equals(text(page.getWindow().getDecorView(), R.id.tv_namea)));
        // btn_return opens the dialog for entering a rejection reason.
        Finger.tap(page, R.id.btn_return);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_nr)).setText("Too short");
        backend.reply("Reject", "{\"errorCode\":\"200\",\"data\":\"已退稿\"}");
        // btn_fb submits the reason typed into et_nr.
        dialog.findViewById(R.id.btn_fb).performClick();
        waitForCall("Reject");
        Backend.Call call = backend.last("Reject");
        assertEquals("42", call.fields.get("ID"));
        // The typed reason is sent as Remark, alongside article ID 42.
        assertEquals("Too short", call.fields.get("Remark"));
        // After a successful Reject, the audit page closes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void approvalRefusedByTheServerKeepsTheAuditPageOpen() {
        backend.reply("GetArticlInfo", ArticleJobsTest.ARTICLE);
        backend.reply("GetComments", ArticleJobsTest.NONE);
        backend.reply("GetArticlePraise", ArticleJobsTest.NONE);
        // HTTP succeeds, but errorCode 500 in the body marks a refusal. The data text is what the
        // toast shows.
        backend.reply("Approve", "{\"errorCode\":\"500\",\"data\":\"审核失败\"}");
        ContentAuditActivity page = start(ContentAuditActivity.class,
                new Intent().putExtra("id", "42").putExtra("bit_state", "False"));
        waitForCall("GetArticlInfo");
        Finger.settle(page);
        Finger.tap(page, R.id.btn_shelf);
        waitForCall("Approve");
        assertEquals("审核失败", toast());
        assertFalse(page.isFinishing());
    }

    /** A replay picked under the article sets the shelf button, and a tap on it does what it says. */
    @Test
    public void shelfButtonDoesWhatItShowsForThePickedReplay() {
        // int_type 10 makes the audit page load a replay list through GetArticleLvbList rather
        // than the _v2 call.
        backend.reply("GetArticlInfo", ArticleJobsTest.ARTICLE.replace("\"int_type\":1", "\"int_type\":10"));
        backend.reply("GetComments", ArticleJobsTest.NONE);
        backend.reply("GetArticlePraise", ArticleJobsTest.NONE);
        backend.reply("GetArticleLvbList", "{\"errorCode\":\"200\",\"data\":[{\"Title\":\"Replay one\",\"Description\":\"\","
                + "\"PicUrl\":\"http://127.0.0.1:8089/c.jpg\",\"Duration\":\"60\",\"FileStream_Pull\":\"http://127.0.0.1:8089/v/replay1.mp4\","
                + "\"PubDate\":\"2024-01-02 10:00:00\",\"Bit_state\":\"True\"}]}");
        ContentAuditActivity page = start(ContentAuditActivity.class,
                new Intent().putExtra("id", "42").putExtra("bit_state", "False"));
        waitForCall("GetArticleLvbList");
        Finger.settle(page);
        // rowOnScreen returns replay row 0, and Finger taps it.
        Finger.tap(rowOnScreen((RecyclerView) page.findViewById(R.id.recycler_messages), 0));
        assertEquals(page.getString(R.string.xiajia), text(page.getWindow().getDecorView(), R.id.btn_shelf));
        Finger.tap(page, R.id.btn_shelf);
        waitForCall("ApproveCancel");
        // The button showed xiajia, so the tap sends ApproveCancel, and Approve is never called.
        assertEquals(0, backend.calls("Approve").size());
    }
}
