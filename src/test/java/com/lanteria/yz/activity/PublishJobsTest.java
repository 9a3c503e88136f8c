/*
 * Drives the publish screens for articles, atlases, events, votes and recruitment posts with
 * simulated touches under Robolectric, and checks the fields each one sends to the fake backend,
 * along with the sign-up and résumé lists an owner sees. Each test first registers backend replies
 * by operation name, then starts a screen and waits for the calls it makes on opening. It then
 * fills the form through the static helpers, taps 发布 and reads the recorded request with
 * backend.last. Helpers that open a popup or dialog read the latest one from the Robolectric
 * shadows, so they must run straight after the tap that opens it. Several tests drain the queue of
 * started activities before an action, so the next intent read belongs to that action alone.
 */
package com.lanteria.yz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanteria.yz.Finger;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.brvah.SignUPResultActivity;
import com.lanteria.yz.activity.fbactivity.BianJiContentActivity;
import com.lanteria.yz.activity.fbactivity.OptionSelectTwoActivityV2;
import com.lanteria.yz.activity.fbactivity.ReleaseActionActivity;
import com.lanteria.yz.activity.fbactivity.ReleaseAtlasActivity;
import com.lanteria.yz.activity.fbactivity.ReleaseRecruitActivity;
import com.lanteria.yz.activity.shop.ShopTestSupport;
import com.lanteria.yz.fragment.MeFragment;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing articles, atlases, events, recruitment posts and votes, and the sign-ups
 * and résumés they receive.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest extends ShopTestSupport {

    /**
     * One channel with ID "3" named News and no second-level channels. Publish tests assert
     * Channel_ID "3", which shows that the channel picked in the popup is the one sent; the event
     * test renames it with a plain String.replace.
     */
    static final String CHANNELS = "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"3\",\"Channel_Name\":\"News\",\"int_list_style\":\"0\","
            + "\"bit_show_Index\":\"1\",\"bit_pub_user\":\"1\",\"ChannelTwo\":[]}]}";
    /**
     * Registered for Get_Member_Account by the tests that reach a real publish; the tests that
     * expect a refusal before any request do not register it.
     */
    static final String NO_ACCOUNT = "{\"errorCode\":\"200\",\"data\":[{\"Account_ID_admin\":0}]}";

    /** Touches the category row's word (its row opens the channel popup) and then the popup's first channel. */
    static void pickChannel(android.app.Activity screen, int word) {
        Finger.tap(screen, word);
        // The popup is taken as the application's most recent one, so this must directly follow
        // the tap; any popup opened in between would be read instead.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView channels = (ListView) popup.getContentView().findViewById(R.id.lv1);
        // A ListView has no child views until it is laid out, so without this getChildAt(0) would
        // return null.
        Finger.layOut(channels);
        Finger.tap(channels.getChildAt(0));
        // Runs the main looper one second ahead so that work posted by the pick has run before the
        // caller reads the category text or publishes.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Picks an event's channel, types its title and text, and sets its start tomorrow and its end the day after
     * (one touch on a time field opens the time wheels). */
    static void fillEvent(ReleaseActionActivity release) {
        pickChannel(release, R.id.tv_fx1);
        ((EditText) release.findViewById(R.id.pt)).setText("Tea picking day");
        ((EditText) release.findViewById(R.id.et)).setText("Come and pick.");
        // Start field first, then end; pass i turns the wheel i + 1 rows, so the start moves one
        // row on and the end two, matching tomorrow and the day after.
        int[] times = {R.id.et_starttime, R.id.et_endtime};
        for (int i = 0; i < times.length; i++) {
            Finger.tap(release, times[i]);
            // Read anew on each pass, because each time-field tap opens its own wheel popup.
            View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            turnWheel(wheels.findViewById(R.id.picker_date), i + 1);
            Finger.tap(wheels.findViewById(R.id.tv_confirm));
        }
    }

    /** Adds n text fields, Field 1 .. Field n, to an event's sign-up form. */
    static void addTextFields(ReleaseActionActivity release, int n) {
        // Counting from 1 gives labels Field 1 .. Field n. Each round taps add, picks the first
        // option kind in the popup, and hands back a result as the option screen would, with
        // data_type "1". For n = 2 the form gets Field 1 and then Field 2.
        for (int i = 1; i <= n; i++) {
            Finger.tap(release, R.id.tv_add_xuanxiang);
            Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_option_one));
            // The result is paired with the intent the tap started, so its request code is the one
            // the screen is waiting for.
            shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                    new Intent().putExtra("data_return", "Field " + i).putExtra("data_type", "1"));
        }
    }

    /** Types a vote's title, text and two options, and takes the offered deadline. */
    static void fillVote(PublishVoteActivity vote) {
        ((EditText) vote.findViewById(R.id.et_title)).setText("Which tea is best?");
        ((EditText) vote.findViewById(R.id.et_content)).setText("Pick one.");
        // Option rows 0 and 1 are taken from the grid's adapter through getView with no view to
        // reuse.
        GridView options = (GridView) vote.findViewById(R.id.grid_option);
        ((EditText) options.getAdapter().getView(0, null, options).findViewById(R.id.et_item_option)).setText("Green");
        ((EditText) options.getAdapter().getView(1, null, options).findViewById(R.id.et_item_option)).setText("Black");
        // The deadline dialog's positive button accepts the offered deadline unchanged.
        Finger.tap(vote, R.id.tv_deadline);
        Finger.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Fills the recruitment form: title, second nature chip, type, place, number, description, first highlight, deadline. */
    static void fillRecruit(ReleaseRecruitActivity recruit) {
        ((EditText) recruit.findViewById(R.id.et_pos_name)).setText("Tea picker");
        // Child index 1 is the second nature chip; with 全职, 兼职 registered for GetPositionNature it
        // is 兼职, as the recruit test asserts.
        Finger.tap(((ViewGroup) recruit.findViewById(R.id.flow_nature)).getChildAt(1));
        ((EditText) recruit.findViewById(R.id.et_position_class)).setText("Farm work");
        ((EditText) recruit.findViewById(R.id.et_work_place)).setText("West Hill");
        ((EditText) recruit.findViewById(R.id.et_num_limit)).setText("3");
        ((EditText) recruit.findViewById(R.id.et_pos_description)).setText("Picking and sorting the spring leaves.");
        // Only the first highlight chip is chosen here; the full recruit test adds the third one
        // afterwards.
        Finger.tap(((ViewGroup) recruit.findViewById(R.id.flow_feature)).getChildAt(0));
        Finger.tap(recruit, R.id.linear_deadline);
        Finger.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** A finger laid on the wheel and drawn up by rows rows, so that it turns to the text that many rows on. */
    public static void turnWheel(View wheel, int rows) {
        // Width and height are zero before layout, which would make the drag below go nowhere.
        Finger.layOut(wheel);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // Treats one row as a fifth of the wheel's height. For a 500-pixel wheel and rows = 2 the
        // finger goes from y 250 to y 50, 200 pixels up, moving the wheel two rows on.
        Finger.drag(wheel, x, y, x, y - rows * wheel.getHeight() / 5f, 1);
    }

    @Test
    public void articleIsPublishedToTheChosenChannel() {
        // Replies are registered before the screen starts because it asks for channels while
        // opening; waitForCall then holds until that request has been recorded.
        backend.reply("GetChannelListJson", CHANNELS);
        backend.reply("Get_Member_Account", NO_ACCOUNT);
        ReleaseActivity release = start(ReleaseActivity.class, null);
        waitForCall("GetChannelListJson");
        pickChannel(release, R.id.tv_fx1);
        // After the pick, the category field shows the chosen channel's name.
        assertEquals("News", text(release.getWindow().getDecorView(), R.id.tv_fx1));
        ((EditText) release.findViewById(R.id.pt)).setText("Spring tea news");
        ((EditText) release.findViewById(R.id.et)).setText("The first leaves are in.");
        Finger.tap(release, R.id.tv_fb);
        waitForCall("Article_Add");
        Backend.Call call = backend.last("Article_Add");
        // Channel_ID comes from the picked channel's ID, Title from the pt field and Description
        // from the et field.
        assertEquals("3", call.fields.get("Channel_ID"));
        assertEquals("Spring tea news", call.fields.get("Title"));
        assertEquals("The first leaves are in.", call.fields.get("Description"));
        // A successful publish opens PersonalDetailsActivity and finishes the publish screen.
        follow(release, PersonalDetailsActivity.class);
        assertTrue(release.isFinishing());
    }

    @Test
    public void failedPublishClosesItsSpinner() {
        backend.reply("GetChannelListJson", CHANNELS);
        backend.reply("Get_Member_Account", NO_ACCOUNT);
        // A 500 status with an empty body makes Article_Add fail.
        backend.reply("Article_Add", 500, "");
        ReleaseActivity release = start(ReleaseActivity.class, null);
        waitForCall("GetChannelListJson");
        pickChannel(release, R.id.tv_fx1);
        ((EditText) release.findViewById(R.id.pt)).setText("Spring tea news");
        ((EditText) release.findViewById(R.id.et)).setText("The first leaves are in.");
        Finger.tap(release, R.id.tv_fb);
        waitForCall("Article_Add");
        // The failure shows 请检查网络, hides the progress dialog and leaves the screen open so the
        // user can send again.
        assertEquals("请检查网络", toast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!release.isFinishing());
    }

    @Test
    public void articleWithShortTitleIsRefused() {
        backend.reply("GetChannelListJson", CHANNELS);
        ReleaseActivity release = start(ReleaseActivity.class, null);
        waitForCall("GetChannelListJson");
        pickChannel(release, R.id.tv_fx1);
        ((EditText) release.findViewById(R.id.pt)).setText("Tea");
        // A three-letter title is refused at the tap, before any request: the toast shows
        // title_12_at_least and no Article_Add is recorded.
        Finger.tap(release, R.id.tv_fb);
        assertEquals(release.getString(R.string.title_12_at_least), toast());
        assertEquals(0, backend.calls("Article_Add").size());
    }

    @Test
    public void signUpsOfMyEventAreListed() {
        // Two sign-ups: Ann with an OtherParameter entry and Bo with an empty one, in that order.
        backend.reply("GetApplyResult", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"9\",\"headimgurl\":\"\",\"NickName\":\"Ann\","
                + "\"RealName\":\"Ann Lee\",\"Mobile\":\"13800000000\",\"PubDate\":\"2024-01-02\",\"OtherParameter\":\"Company:Tea Co\"},"
                + "{\"Member_ID\":\"10\",\"headimgurl\":\"\",\"NickName\":\"Bo\",\"RealName\":\"Bo Wu\",\"Mobile\":\"13900000000\","
                + "\"PubDate\":\"2024-01-03\",\"OtherParameter\":\"\"}]}");
        backend.reply("Member_Info", "{\"errorCode\":\"200\",\"data\":[{\"NickName\":\"Me\",\"bit_auth\":\"0\",\"job_business\":\"\","
                + "\"headimgurl\":\"\",\"icon\":\"\",\"Role_Arr\":\"\",\"Member_ID_Parent\":3,\"int_Member_Article\":2,"
                + "\"Tel\":\"\",\"Email\":\"\",\"weiXin\":\"\",\"CompanyName\":\"\",\"job_position\":\"\",\"Address\":\"\",\"introduce\":\"\"}]}");
        // Template whose three %s slots are ID, int_type and Title; the two rows below are ID 42
        // with type 5 ("Tea walk") first and ID 41 with type 1 ("Tea news") second.
        String item = "{\"ID\":\"%s\",\"int_type\":\"%s\",\"bit_state\":\"True\",\"Title\":\"%s\",\"Name\":\"Me\",\"PicUrl\":\"\","
                + "\"bit_show_pic\":\"False\",\"int_hist\":\"0\",\"int_Praise\":\"0\",\"int_Favorite\":\"0\",\"int_Share\":\"0\","
                + "\"int_Comments\":\"0\",\"PubDate\":\"2024-01-01 10:00:00\",\"OtherParameter\":\"\"}";
        backend.reply("GetMyArticleList", "{\"errorCode\":\"200\",\"data\":[" + String.format(item, "42", "5", "Tea walk") + ","
                + String.format(item, "41", "1", "Tea news") + "]}");
        backend.reply("GetMemberLikes", "{\"errorCode\":\"200\",\"data\":[]}");
        NewMainActivity main = start(NewMainActivity.class, null);
        click(main, R.id.tab_basegroup);
        // The trends row lives in MeFragment, so the loop finds that fragment among the attached
        // ones and taps it; the tap leads to PersonalDetailsActivity.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                Finger.tap(f.getView().findViewById(R.id.linear_trends));
            }
        }
        PersonalDetailsActivity page = follow(main, PersonalDetailsActivity.class);
        waitForCall("GetMyArticleList");
        RecyclerView articles = (RecyclerView) page.findViewById(R.id.recycler_view);
        // The RecyclerView must lay out its rows before findViewByPosition returns anything but
        // null.
        Finger.settle(page);
        View event = articles.getLayoutManager().findViewByPosition(0);
        assertEquals("Tea walk", text(event, R.id.tv_name));
        assertEquals("Tea news", text(articles.getLayoutManager().findViewByPosition(1), R.id.tv_name));
        // the owner's event row shows its sign-up mark and the refresh button
        assertTrue(event.findViewById(R.id.img_ckjj).isShown() && event.findViewById(R.id.img_refresh).isShown());
        // Empties the queue of started activities so the assertion after the long press sees only
        // what that press started.
        while (shadowOf(page).getNextStartedActivity() != null) {
            // drops what the main screen started on its own
        }
        // A 1000 ms hold is a long press. It starts no activity itself and opens a dialog whose
        // tv_result entry leads to the sign-up list.
        Finger.hold(event, 1000);
        assertNull(shadowOf(page).getNextStartedActivity());
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_result));
        SignUPResultActivity result = follow(page, SignUPResultActivity.class);
        waitForCall("GetApplyResult");
        // The held row's ID, 42, is sent under the field name Articel_ID, spelled as the backend
        // expects it.
        assertEquals("42", backend.last("GetApplyResult").fields.get("Articel_ID"));
        RecyclerView list = (RecyclerView) result.findViewById(R.id.rv_my_fans_list);
        assertEquals("Ann Lee", text(row(list, 0), R.id.tv_sign_up_realname));
        View row = row(list, 1);
        assertEquals("Bo Wu", text(row, R.id.tv_sign_up_realname));
        // With sign-ups present, the empty mark, the add and confirm buttons and the search box
        // all stay hidden.
        for (int id : new int[]{R.id.tv_nomodata, R.id.tv_add, R.id.tv_sure, R.id.include_search}) {
            assertEquals(View.GONE, result.findViewById(id).getVisibility());
        }
        assertEquals("打电话", text(row, R.id.tv_call_him));
        assertEquals("发短信", text(row, R.id.tv_send_phone_msg));
        assertEquals("发消息", text(row, R.id.tv_send_hx_msg));
        // 打电话 stands under the applicant's data and dials that applicant
        View ann = rowOnScreen(list, 0);
        assertTrue(ann.findViewById(R.id.tv_call_him).getTop() >= ann.findViewById(R.id.rv_other_params).getBottom());
        Finger.tap(ann.findViewById(R.id.tv_call_him));
        // The dial intent carries tel: followed by the first applicant's Mobile.
        assertEquals("tel:13800000000", shadowOf(result).getNextStartedActivity().getDataString());
        // a pull on the list asks for the sign-ups again and shows the new one
        backend.reply("GetApplyResult", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"11\",\"headimgurl\":\"\",\"NickName\":\"Cy\","
                + "\"RealName\":\"Cy Ma\",\"Mobile\":\"13700000000\",\"PubDate\":\"2024-01-04\",\"OtherParameter\":\"\"}]}");
        // The new reply is registered before the pull, so the second GetApplyResult, still for ID
        // 42, returns Cy alone.
        pullDown(list);
        waitForCalls("GetApplyResult", 2);
        assertEquals("42", backend.last("GetApplyResult").fields.get("Articel_ID"));
        assertEquals("Cy Ma", text(rowOnScreen(list, 0), R.id.tv_sign_up_realname));
    }

    /** After a pull has brought a new first applicant, 打电话 on that row dials the new applicant. */
    @Test
    public void signUpRowAfterARefreshDialsItsOwnApplicant() {
        backend.reply("GetApplyResult", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"9\",\"headimgurl\":\"\",\"NickName\":\"Ann\","
                + "\"RealName\":\"Ann Lee\",\"Mobile\":\"13800000000\",\"PubDate\":\"2024-01-02\",\"OtherParameter\":\"\"}]}");
        // Starts the sign-up list directly with the ArticleId extra, skipping the main screen.
        SignUPResultActivity result = start(SignUPResultActivity.class, new Intent().putExtra("ArticleId", "42"));
        waitForCall("GetApplyResult");
        RecyclerView list = (RecyclerView) result.findViewById(R.id.rv_my_fans_list);
        assertEquals("Ann Lee", text(rowOnScreen(list, 0), R.id.tv_sign_up_realname));
        backend.reply("GetApplyResult", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"11\",\"headimgurl\":\"\",\"NickName\":\"Cy\","
                + "\"RealName\":\"Cy Ma\",\"Mobile\":\"13700000000\",\"PubDate\":\"2024-01-04\",\"OtherParameter\":\"\"}]}");
        pullDown(list);
        waitForCalls("GetApplyResult", 2);
        View cy = rowOnScreen(list, 0);
        assertEquals("Cy Ma", text(cy, R.id.tv_sign_up_realname));
        // The tapped call button must use the data bound after the refresh: it dials Cy's Mobile,
        // not Ann's from the first load.
        Finger.tap(cy.findViewById(R.id.tv_call_him));
        assertEquals("tel:13700000000", shadowOf(result).getNextStartedActivity().getDataString());
    }

    @Test
    public void resumesOfMyJobPostAreListed() {
        backend.reply("recruitment_Article", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"9\",\"Member_ID_Parent\":\"\",\"Member_RealName\":\"Ann\","
                + "\"headimgurl\":\"\",\"RealName\":\"Ann Lee\",\"Mobile\":\"13800000000\",\"Remark\":\"5 years\",\"PubDate\":\"2024-01-02\"}]}");
        // This screen reads the article ID under the key article_id, not ArticleId.
        ResumerListActivity list = start(ResumerListActivity.class, new Intent().putExtra("article_id", "42"));
        waitForCall("recruitment_Article");
        View row = row((RecyclerView) list.findViewById(R.id.rv_my_fans_list), 0);
        assertEquals("Ann Lee", text(row, R.id.tv_name_me));
        assertEquals("5 years", text(row, R.id.tv_remake_me));
        assertEquals("简历列表", text(list.getWindow().getDecorView(), R.id.tv_my_list_title));
        // With one résumé present, the empty-list image is not shown.
        assertTrue(!list.findViewById(R.id.iv_list_empty).isShown());
        // the row's 聊天 opens a chat with the applicant from a touch at its centre
        View ann = rowOnScreen((RecyclerView) list.findViewById(R.id.rv_my_fans_list), 0);
        assertEquals("聊天", text(ann, R.id.tv_send_phone_msg));
        // The chat opens only after Tx_Register answers, so that reply is registered just before
        // the tap.
        backend.reply("Tx_Register", "{\"errorCode\":\"200\",\"data\":{\"headimgurl\":\"\",\"NickName\":\"Ann\"}}");
        Finger.tap(ann.findViewById(R.id.tv_send_phone_msg));
        waitForCall("Tx_Register");
        // The chat target is "m_" followed by the applicant's Member_ID: m_9 for Ann.
        assertEquals("m_9", shadowOf(list).getNextStartedActivity().getStringExtra("identify"));
    }

    @Test
    public void emptyAnswerLeavesTheResumeListEmpty() {
        // An empty body for the résumé request leaves the adapter at zero rows, and the screen
        // stays open.
        backend.reply("recruitment_Article", "");
        ResumerListActivity list = start(ResumerListActivity.class, new Intent().putExtra("article_id", "42"));
        waitForCall("recruitment_Article");
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_my_fans_list)).getAdapter().getItemCount());
        assertTrue(!list.isFinishing());
    }

    @Test
    public void eventFormGetsARadioFieldFromTheOptionScreen() {
        backend.reply("GetChannelListJson", CHANNELS);
        ReleaseActionActivity release = start(ReleaseActionActivity.class, null);
        Finger.tap(release, R.id.tv_add_xuanxiang);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The second option kind opens an option screen; its intent is then used to start that
        // screen, so every extra carries over.
        Finger.tap(popup.getContentView().findViewById(R.id.rl_option_two));
        Intent started = shadowOf(release).getNextStartedActivity();
        OptionSelectTwoActivityV2 option = start(OptionSelectTwoActivityV2.class, started);
        ((EditText) option.findViewById(R.id.et_option_title)).setText("Size");
        ((EditText) option.findViewById(R.id.et_option_items)).setText("S,M");
        click(option, R.id.tv_sure);
        Intent data = shadowOf(option).getResultIntent();
        // The typed items "S,M" come back as "S、M|": the comma turns into 、 and a trailing |
        // closes the list.
        assertEquals("S、M|", data.getStringExtra("data_return_two"));
        // The option screen's own result code and intent are handed back, as Android would on
        // return.
        shadowOf(release).receiveResult(started, shadowOf(option).getResultCode(), data);
        View row = row((RecyclerView) release.findViewById(R.id.rv_add_option), 0);
        assertEquals("Size", text(row, R.id.tv_option_diff));
    }

    /** An event at a hidden place is published, and a form field deleted before publishing is not sent. */
    @Test
    public void eventAtAHiddenPlaceIsPublishedWithoutItsDeletedField() {
        // The event form is given a channel named 活动 instead of News.
        backend.reply("GetChannelListJson", CHANNELS.replace("News", "活动"));
        backend.reply("Get_Member_Account", NO_ACCOUNT);
        ReleaseActionActivity release = start(ReleaseActionActivity.class, null);
        waitForCall("GetChannelListJson");
        fillEvent(release);
        Finger.tap(release, R.id.tv_choose_location);
        com.amap.api.services.core.LatLonPoint here = new com.amap.api.services.core.LatLonPoint(30.2, 120.1);
        // The chosen place is named 隐藏位置, with Home as the user's own address; both share one
        // point.
        Intent place = new Intent().putExtra("choose_address", new com.amap.api.services.core.PoiItem("1", here, "隐藏位置", ""))
                .putExtra("user_address", new com.amap.api.services.core.PoiItem("2", here, "Home", ""));
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, place);
        // two form fields; a long press on the first deletes it
        addTextFields(release, 2);
        // A 1000 ms hold on the first form field deletes it and shows 已删除.
        Finger.hold(rowOnScreen((RecyclerView) release.findViewById(R.id.rv_add_option), 0), 1000);
        assertEquals("已删除", toast());
        backend.reply("PublishArticleApply", "{\"errorCode\":\"200\",\"data\":\"ok\"}");
        Finger.tap(release, R.id.tv_fb);
        waitForCall("PublishArticleApply");
        Backend.Call call = backend.last("PublishArticleApply");
        // Only the remaining field is sent, as text:Field 2, and no Address field goes out for the
        // hidden place.
        assertEquals("text:Field 2", call.fields.get("otherParameter"));
        assertNull(call.fields.get("Address"));
    }

    @Test
    public void voteIsPublishedWithOptionsAndDeadline() {
        backend.reply("GetChannelListJson", CHANNELS);
        // Account channels are answered with errorCode 404 and an empty list.
        backend.reply("GetAccountChannelList", "{\"errorCode\":\"404\",\"data\":[]}");
        PublishVoteActivity vote = start(PublishVoteActivity.class, null);
        waitForCall("GetChannelListJson");
        // On the vote screen the category word is tv_select_type rather than tv_fx1.
        pickChannel(vote, R.id.tv_select_type);
        fillVote(vote);
        // the type wheel offers 单选, 最多选2项 and 多选 for the three option rows
        Finger.tap(vote, R.id.tv_vote_type);
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // With three option rows the wheel lists 单选, 最多选2项, 多选; one row on gives 最多选2项.
        turnWheel(types.findViewById(R.id.picker_option), 1);
        Finger.tap(types.findViewById(R.id.tv_confirm));
        assertEquals("投票类型：最多选2项", text(vote.getWindow().getDecorView(), R.id.tv_vote_type));
        // Lets work posted by the wheel run before 发布 is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        backend.reply("PublishArticleVote", "{\"errorCode\":\"200\",\"data\":\"ok\"}");
        Finger.tap(vote, R.id.tv_publish);
        waitForCall("PublishArticleVote");
        Backend.Call call = backend.last("PublishArticleVote");
        assertEquals("3", call.fields.get("Channel_ID"));
        assertEquals("Which tea is best?", call.fields.get("Title"));
        // The option texts are joined with |, in row order.
        assertEquals("Green|Black", call.fields.get("Article_vote"));
        // vote_type carries the chosen limit: "2" for 最多选2项.
        assertEquals("2", call.fields.get("vote_type"));
        // The deadline is sent as date, hours and minutes, with seconds always :00.
        assertTrue(call.fields.get("pubDate_AD_last").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:00"));
        follow(vote, PersonalDetailsActivity.class);
    }

    @Test
    public void voteWithFiveOptionsKeepsItsAtMostThreeType() {
        backend.reply("GetChannelListJson", CHANNELS);
        backend.reply("GetAccountChannelList", "{\"errorCode\":\"404\",\"data\":[]}");
        PublishVoteActivity vote = start(PublishVoteActivity.class, null);
        waitForCall("GetChannelListJson");
        pickChannel(vote, R.id.tv_select_type);
        // Two taps on img_add_item raise the option rows from three to five; fillVote still types
        // only the first two.
        Finger.tap(vote, R.id.img_add_item);
        Finger.tap(vote, R.id.img_add_item);
        fillVote(vote);
        // five option rows: the type wheel offers 单选, 最多选2项, 最多选3项, 最多选4项 and 多选
        Finger.tap(vote, R.id.tv_vote_type);
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Two rows on from 单选 on the five-row wheel gives 最多选3项, sent as vote_type "3".
        turnWheel(types.findViewById(R.id.picker_option), 2);
        Finger.tap(types.findViewById(R.id.tv_confirm));
        assertEquals("投票类型：最多选3项", text(vote.getWindow().getDecorView(), R.id.tv_vote_type));
        shadowOf(Looper.getMainLooper()).idle();
        backend.reply("PublishArticleVote", "{\"errorCode\":\"200\",\"data\":\"ok\"}");
        Finger.tap(vote, R.id.tv_publish);
        waitForCall("PublishArticleVote");
        assertEquals("3", backend.last("PublishArticleVote").fields.get("vote_type"));
    }

    @Test
    public void atlasWithoutPicturesIsRefused() {
        backend.reply("GetChannelListJson", CHANNELS);
        ReleaseAtlasActivity atlas = start(ReleaseAtlasActivity.class, null);
        waitForCall("GetChannelListJson");
        pickChannel(atlas, R.id.tv_fx1);
        ((EditText) atlas.findViewById(R.id.pt)).setText("Tea garden photos");
        Finger.tap(atlas, R.id.tv_fb);
        // With no pictures the publish is refused with 请添加图集, and neither an upload nor a publish
        // request is made.
        assertEquals("请添加图集", toast());
        assertEquals(0, backend.calls("UpLoadpic").size());
        assertEquals(0, backend.calls("PublishArticleImages").size());
    }

    /** Opens the main screen's publish menu, which lists one function, and taps it. */
    private <T extends android.app.Activity> T fromPublishMenu(String id, String name, Class<T> screen) {
        // Follows whatever the main screen started from the menu and returns it as the wanted
        // screen type.
        return follow(tapPublishMenu(id, name), screen);
    }

    /** Opens the main screen's publish menu, which lists one function, and taps it; returns the main screen. */
    private NewMainActivity tapPublishMenu(String id, String name) {
        // The menu answer holds one allowed function; for example, id "2" with name 图集 yields one
        // row leading to the atlas screen.
        backend.reply("GetPublishFunction", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"" + id + "\",\"Function_Name\":\""
                + name + "\",\"Icon\":\"\",\"Bit_allowed\":1}]}");
        NewMainActivity main = start(NewMainActivity.class, null);
        Finger.settle(main);
        // The centre button opens the publish dialog, which asks for GetPublishFunction.
        Finger.tap(main, R.id.iv_centen);
        waitForCall("GetPublishFunction");
        // Empties the queue of started activities so the caller's next read gets the screen opened
        // from the menu.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what the main screen started on its own
        }
        Finger.tap(row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_publish), 0));
        // Gives the main looper 300 ms so the activity start posted by the tap takes place.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        return main;
    }

    private static String names(String... names) {
        // Wraps the names in the backend's list answer: names("全职", "兼职") gives
        // {"errorCode":"200","data":["全职","兼职"]}. With no names, data holds one empty string.
        return "{\"errorCode\":\"200\",\"data\":[\"" + android.text.TextUtils.join("\",\"", names) + "\"]}";
    }

    /** Two pictures picked in the atlas's album, as ImageSelectorActivity hands them back; returns their list. */
    private RecyclerView pickTwoPictures(ReleaseAtlasActivity atlas) throws Exception {
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File png = File.createTempFile("pick", ".png");
            png.deleteOnExit();
            // Widths 40 and 41 make the two PNG files differ in content.
            ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            picked.add(png.getPath());
        }
        Finger.tap(atlas, R.id.iv_take);
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_album));
        ShadowActivity.IntentForResult album = shadowOf(atlas).getNextStartedActivityForResult();
        // The album result hands back the picture paths under select_result.
        shadowOf(atlas).receiveResult(album.intent, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        final RecyclerView images = (RecyclerView) atlas.findViewById(R.id.rv_image);
        // The adapter reaches two items only once the screen has handled the result, so this polls
        // until it has.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return images.getAdapter().getItemCount() == 2;
            }
        });
        return images;
    }

    @Test
    public void atlasIsUploadedAndPublishedWithItsCaption() throws Exception {
        backend.reply("GetChannelListJson", CHANNELS);
        backend.reply("Get_Member_Account", NO_ACCOUNT);
        // Opened through the publish menu with function id "2", named 图集.
        final ReleaseAtlasActivity atlas = fromPublishMenu("2", "图集", ReleaseAtlasActivity.class);
        waitForCall("GetChannelListJson");
        pickChannel(atlas, R.id.tv_fx1);
        ((EditText) atlas.findViewById(R.id.pt)).setText("Tea garden photos");

        final RecyclerView images = pickTwoPictures(atlas);
        // A picture without a caption shows the placeholder 点击添加描述.
        assertEquals("点击添加描述", text(row(images, 1), R.id.et_des_image));

        // the first picture gets a caption in the description editor
        Finger.tap(row(images, 0).findViewById(R.id.ll_tuji));
        ShadowActivity.IntentForResult edit = shadowOf(atlas).getNextStartedActivityForResult();
        BianJiContentActivity editor = start(BianJiContentActivity.class, edit.intent);
        ((EditText) editor.findViewById(R.id.et_content)).setText("Rows at dawn");
        click(editor, R.id.tv_sure);
        shadowOf(atlas).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Rows at dawn", text(row(images, 0), R.id.et_des_image));

        backend.reply("PublishArticleImages", "{\"errorCode\":\"200\",\"data\":\"ok\"}");
        Finger.tap(atlas, R.id.tv_fb);
        // One upload per picture, both before the publish request.
        waitForCalls("UpLoadpic", 2);
        waitForCall("PublishArticleImages");
        Backend.Call first = backend.calls("UpLoadpic").get(0);
        // Each upload carries Member_ID 1001 and a non-empty imgFile.
        assertEquals("1001", first.fields.get("Member_ID"));
        assertTrue(first.files.get("imgFile").bytes.length > 0);
        Backend.Call call = backend.last("PublishArticleImages");
        assertEquals("3", call.fields.get("Channel_ID"));
        assertEquals("Tea garden photos", call.fields.get("Title"));
        // picArr joins the uploaded URLs with |: two distinct http URLs, one per picture.
        String[] urls = call.fields.get("picArr").split("\\|");
        assertEquals(2, urls.length);
        assertTrue(urls[0].startsWith("http") && !urls[0].equals(urls[1]));
        // PicArr_Text is the first caption followed by |; the second, uncaptioned picture adds
        // nothing after the bar.
        assertEquals("Rows at dawn|", call.fields.get("PicArr_Text"));
        PersonalDetailsActivity own = follow(atlas, PersonalDetailsActivity.class);
        // The personal page is opened with the tuji string as its item extra.
        assertEquals(atlas.getString(R.string.tuji), own.getIntent().getStringExtra("item"));
        assertTrue(atlas.isFinishing());
    }

    /** A publish lost to the network closes its spinner, and the next tap on 发布 uploads and publishes again. */
    @Test
    public void atlasIsPublishedOnRetryAfterANetworkFailure() throws Exception {
        backend.reply("GetChannelListJson", CHANNELS);
        backend.reply("Get_Member_Account", NO_ACCOUNT);
        ReleaseAtlasActivity atlas = start(ReleaseAtlasActivity.class, null);
        waitForCall("GetChannelListJson");
        pickChannel(atlas, R.id.tv_fx1);
        ((EditText) atlas.findViewById(R.id.pt)).setText("Tea garden photos");
        pickTwoPictures(atlas);

        // The first publish fails with a 500 status and an empty body.
        backend.reply("PublishArticleImages", 500, "");
        Finger.tap(atlas, R.id.tv_fb);
        waitForCalls("UpLoadpic", 2);
        waitForCall("PublishArticleImages");
        // The failure toast is 发布失败 with a trailing space, and the progress dialog closes.
        assertEquals("发布失败 ", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        backend.reply("PublishArticleImages", "{\"errorCode\":\"200\",\"data\":\"ok\"}");
        Finger.tap(atlas, R.id.tv_fb);
        // The counts are cumulative: four uploads show that the retry uploaded both pictures
        // again, and the second publish still carries two URLs.
        waitForCalls("UpLoadpic", 4);
        waitForCalls("PublishArticleImages", 2);
        assertEquals(2, backend.last("PublishArticleImages").fields.get("picArr").split("\\|").length);
        follow(atlas, PersonalDetailsActivity.class);
    }

    /** 发布 → 文章 → 拍照; the screen is recreated while the camera is out (memory runs low), and the
     * photo still stands in the article's grid and is sent with it. */
    @Test
    public void articleTakesThePhotoAfterItsScreenWasRecreated() throws Exception {
        backend.reply("GetChannelListJson", CHANNELS);
        backend.reply("Get_Member_Account", NO_ACCOUNT);
        // The started intent is taken rather than followed, so the test can build the article
        // screen through a controller that can recreate it.
        Intent article = shadowOf(tapPublishMenu("1", "文章")).getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), article.getComponent().getClassName());
        ActivityController<ReleaseActivity> controller = Robolectric.buildActivity(ReleaseActivity.class, article).setup();
        waitForCall("GetChannelListJson");
        Finger.settle(controller.get());
        Finger.tap(controller.get(), R.id.iv_take);
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_camera));
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The camera is told to write to the file named by EXTRA_OUTPUT; the test writes that file
        // itself.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The screen is recreated before the photo exists, as when memory runs low while the
        // camera is out.
        ReleaseActivity release = controller.recreate().get();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result goes to the new instance with an empty intent, so the photo can only come
        // from the file path the old instance chose.
        shadowOf(release).receiveResult(camera.intent, android.app.Activity.RESULT_OK, new Intent());
        final GridView pictures = (GridView) release.findViewById(R.id.gv);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pictures.getAdapter().getCount() == 1;
            }
        });
        // The recreated screen asks for channels again, so the pick waits for that second request.
        waitForCalls("GetChannelListJson", 2);
        pickChannel(release, R.id.tv_fx1);
        ((EditText) release.findViewById(R.id.pt)).setText("Spring tea news");
        Finger.tap(release, R.id.tv_fb);
        waitForCall("UpLoadpic");
        waitForCall("Article_Add");
        Backend.Upload sent = backend.last("UpLoadpic").files.get("imgFile");
        assertTrue(sent.bytes.length > 0);
        // Article_Add sends in picArr the URL the upload returned.
        assertEquals(sent.url, backend.last("Article_Add").fields.get("picArr"));
    }

    @Test
    public void recruitPostIsPublishedWithAllItsFields() {
        backend.reply("GetChannelListJson", CHANNELS);
        backend.reply("Get_Member_Account", NO_ACCOUNT);
        // One reply per option list: nature, salary, education, experience and highlights, two or
        // three names each.
        backend.reply("GetPositionNature", names("全职", "兼职"));
        backend.reply("GetSalaryNature", names("3000-5000", "5000-8000"));
        backend.reply("GetEducationalNature", names("大专", "本科"));
        backend.reply("GetWorkNature", names("1-3年", "3-5年"));
        backend.reply("GetJobHighlights", names("五险一金", "包吃住", "双休"));
        // Opened through the publish menu with function id "4", named 招聘.
        ReleaseRecruitActivity recruit = fromPublishMenu("4", "招聘", ReleaseRecruitActivity.class);
        waitForCall("GetChannelListJson");
        for (String op : new String[]{"GetPositionNature", "GetSalaryNature", "GetEducationalNature", "GetWorkNature", "GetJobHighlights"}) {
            waitForCall(op);
        }
        // Before any choice, the salary field shows the first salary option.
        assertEquals("3000-5000", text(recruit.getWindow().getDecorView(), R.id.tv_position_salary));
        pickChannel(recruit, R.id.tv_fx1);
        fillRecruit(recruit);
        // Adds the third highlight chip to the first, so JobHighlights is sent as 五险一金、双休, joined
        // with 、.
        Finger.tap(((ViewGroup) recruit.findViewById(R.id.flow_feature)).getChildAt(2));
        shadowOf(Looper.getMainLooper()).idle();

        backend.reply("PublishPostion", "{\"errorCode\":\"200\",\"data\":\"ok\"}");
        Finger.tap(recruit, R.id.tv_fb);
        waitForCall("PublishPostion");
        Backend.Call call = backend.last("PublishPostion");
        assertEquals("3", call.fields.get("Channel_ID"));
        assertEquals("Tea picker", call.fields.get("Title"));
        assertEquals("兼职", call.fields.get("PositionNature"));
        assertEquals("Farm work", call.fields.get("PostionType"));
        assertEquals("West Hill", call.fields.get("PostionAddress"));
        assertEquals("3", call.fields.get("PostionNumber"));
        // Education and experience were not touched, so the first name of each list is sent.
        assertEquals("大专", call.fields.get("EducationalNature"));
        assertEquals("1-3年", call.fields.get("WorkNature"));
        assertEquals("3000-5000", call.fields.get("SalaryNature"));
        assertEquals("五险一金、双休", call.fields.get("JobHighlights"));
        assertEquals("Picking and sorting the spring leaves.", call.fields.get("Description"));
        // The recruit deadline is sent without seconds, unlike the vote deadline.
        assertTrue(call.fields.get("pubDate_AD_last").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        PersonalDetailsActivity own = follow(recruit, PersonalDetailsActivity.class);
        assertEquals(recruit.getString(R.string.zhaopin), own.getIntent().getStringExtra("item"));
        assertTrue(recruit.isFinishing());
    }

    @Test
    public void recruitPostWithoutPositionNatureIsRefused() {
        backend.reply("GetChannelListJson", CHANNELS);
        ReleaseRecruitActivity recruit = start(ReleaseRecruitActivity.class, null);
        waitForCall("GetChannelListJson");
        pickChannel(recruit, R.id.tv_fx1);
        ((EditText) recruit.findViewById(R.id.et_pos_name)).setText("Tea picker");
        // Only a title is filled; the publish is refused with please_position_nature and no
        // PublishPostion request is made.
        Finger.tap(recruit, R.id.tv_fb);
        assertEquals(recruit.getString(R.string.please_position_nature), toast());
        assertEquals(0, backend.calls("PublishPostion").size());
    }
}
