/*
 * Robolectric tests for the article screen and the screens it opens. Each test first sets canned
 * JSON answers in `backend`, keyed by operation name, then starts an activity, waits for the calls
 * it makes, and drives it with `Finger` taps, drags and pulls. Assertions cover both the fields
 * sent with each call and what the views then show. The answers must be set before `start`,
 * because the screens ask for their data as soon as they open. Helpers such as `emptyLists`,
 * `openArticle`, `openVote`, `openReplies`, `rewardOffering`, `replies` and `send` build shared
 * setups that individual tests override afterwards.
 */
package com.lanteria.yz.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanteria.yz.Finger;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.brvah.FabulousListActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.newratail.TailDetailsActivity;
import com.lanteria.yz.activity.shop.ARewardActivity;
import com.lanteria.yz.activity.shop.ShopTestSupport;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.v2.activity.MySignUpActivity;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.HorizontalListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article screen: reading, comments and praise, collect and follow, reward, votes,
 * event sign-up and résumés.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest extends ShopTestSupport {

    /**
     * One article row shared by most tests. `Member_ID` 7 is the author, whose id later comes back
     * as the `memberid` extra and as `Member_ID_Friend`. Tests change the article by string
     * replacement on `"int_type":1`: 5, 6 or 8 switch the screen to an event, a vote or a recruit
     * article, and appending after it adds fields such as `bit_Reward` or the counters.
     */
    static final String ARTICLE = "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"42\",\"Title\":\"Tea harvest\",\"Name\":\"Li Lei\","
            + "\"Member_ID\":\"7\",\"Account_ID\":\"6640\",\"User_Group_ID\":\"333\",\"int_type\":1,\"Description\":\"<p>Hello tea</p>\","
            + "\"PicUrl\":\"\",\"VodUrl\":\"\",\"PubDate\":\"2024-01-02 10:00:00\",\"Introduction\":\"intro\",\"Url\":\"http://127.0.0.1:8089/a\","
            + "\"IsLive\":\"0\",\"int_hist\":\"5\",\"headimgurl\":\"\",\"Lable\":\"\",\"Address\":\"\",\"OtherParameter\":\"\",\"GetUrl\":\"\"}]}";

    /**
     * A not-found answer: error code 404 and no rows. It stands apart from `EMPTY`, which succeeds
     * with no rows.
     */
    static final String NONE = "{\"errorCode\":\"404\",\"data\":[]}";
    /**
     * A successful answer that carries no rows.
     */
    static final String EMPTY = "{\"errorCode\":\"200\",\"data\":[]}";

    /** The lists the article screen loads beside the article: empty unless a test sets them. */
    void emptyLists() {
        // These three lists get a 200 answer with no rows, so each loads cleanly and shows
        // nothing.
        for (String op : new String[]{"GetArticleReward", 
                "GetMyRelateArticleList", "GetZhaoPinInfo"}) {
            // Tests that need real rows for one of these operations set them after calling this
            // method, and that later answer is the one the screen gets.
            backend.reply(op, EMPTY);
        }
        // Comments, the member id lookup and praise answer 404, so the screen takes its no-data
        // path for each.
        backend.reply("GetComments", NONE);
        backend.reply("GetMemberID", NONE);
        backend.reply("GetArticlePraise", NONE);
        // An account row with admin id 0, unlike the 5 in `authorsShopCardOpensTheShop`, where the
        // shop card shows and opens shop 5.
        backend.reply("Get_Member_Account", "{\"errorCode\":\"200\",\"data\":[{\"Account_ID_admin\":0}]}");
        // The authentication state also answers 404 with no rows.
        backend.reply("GetAuthenticationState_v2", "{\"errorCode\":\"404\",\"data\":[]}");
    }

    @Test
    public void readArticle() {
        // The side lists must be answered before the screen starts, since it asks for them while
        // opening.
        emptyLists();
        backend.reply("GetArticlInfo", ARTICLE);
        // The article id travels in the `id` extra and comes back as the `ID` field of
        // `GetArticlInfo`.
        ContentActivity a = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        // Nothing on the screen can be checked until the article request has been made and
        // answered.
        waitForCall("GetArticlInfo");
        assertEquals("42", backend.last("GetArticlInfo").fields.get("ID"));
        View screen = a.getWindow().getDecorView();
        // The title from the reply lands in `tv_namea`.
        assertEquals("Tea harvest", text(screen, R.id.tv_namea));
        // the article scrolls in #scll below the (hidden) player, its title on the first screen
        Finger.layOut(screen);
        // With an empty `VodUrl` and `IsLive` 0, the player container stays `GONE`.
        assertEquals(View.GONE, a.findViewById(R.id.ll_container).getVisibility());
        // The scroll area must take most of the screen, taller than 800 pixels, not collapse under
        // the hidden player.
        assertTrue(a.findViewById(R.id.scll).getHeight() > 800);
        // The title, the follow button and the comment entry must each be visible at first sight,
        // without scrolling.
        for (int id : new int[]{R.id.tv_namea, R.id.btn_gz, R.id.tv_pl}) {
            View v = a.findViewById(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // A view passes when it is shown, has height, its top is at or below 0 and its bottom
            // is within `Finger.HEIGHT`.
            assertTrue(v.isShown() && v.getHeight() > 0 && at[1] >= 0 && at[1] + v.getHeight() <= Finger.HEIGHT);
        }
        // a plain article shows no live controls, no sign-up form and no reward
        for (int id : new int[]{R.id.tv_ad_time, R.id.tv_live_is_over, R.id.tv_scan_more, R.id.img_full_screen,
                R.id.tv_activity_confirm, R.id.btn_resume, R.id.tv_shangyixia}) {
            // The resource entry name is the failure message, so a broken case names the view that
            // showed.
            assertFalse(a.getResources().getResourceEntryName(id), a.findViewById(id).isShown());
        }
        // A tap on the author block opens the author's personal page.
        Finger.tap(a, R.id.rl_attention);
        Intent author = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalDetailsActivity.class.getName(), author.getComponent().getClassName());
        // The author's `Member_ID` from the article, 7, is what gets passed, not the `Account_ID`.
        assertEquals("7", author.getStringExtra("memberid"));
    }

    @Test
    public void backClosesTheArticleWhichLetsGoOfItsEvents() {
        // Same setup as `readArticle`, but the controller is kept so the test can drive the
        // lifecycle to the end.
        emptyLists();
        backend.reply("GetArticlInfo", ARTICLE);
        // `setup()` runs create, start, resume and visible in one step.
        ActivityController<ContentActivity> screen = Robolectric.buildActivity(ContentActivity.class,
                new Intent().putExtra("id", "42")).setup();
        waitForCall("GetArticlInfo");
        // Lets pending layout and posted work finish before tapping, so the back view is laid out
        // and can be hit.
        Finger.settle(screen.get());
        Finger.tap(screen.get(), R.id.back);
        assertTrue(screen.get().isFinishing());
        // Runs the rest of the lifecycle after `finish`, so the activity's teardown executes.
        screen.pause().stop().destroy();
        // After destroy, the activity must no longer be registered on the default `EventBus`, or
        // it would keep receiving events once closed.
        assertFalse(EventBus.getDefault().isRegistered(screen.get()));
    }

    @Test
    public void praiseStripOpensThePraiseList() {
        emptyLists();
        // One praise row with `RecordCount` 1. This answer replaces the 404 that `emptyLists` set.
        backend.reply("GetArticlePraise", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"9\",\"RealName\":\"Ann\",\"bit_auth\":\"0\",\"headimgurl\":\"\",\"RecordCount\":\"1\"}]}");
        backend.reply("GetArticlInfo", ARTICLE);
        ContentActivity a = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        // Praise and the author account both load after the article. Both are awaited before the
        // strip text is checked.
        waitForCall("GetArticlePraise");
        waitForCall("Get_Member_Account");
        // The strip reads the record count, 1, followed by the `n_people_praised` string.
        assertEquals("1" + a.getString(R.string.n_people_praised), text(a.getWindow().getDecorView(), R.id.tv_give_fabulous));
        Finger.tap(a, R.id.ll_give_fabulous);
        Intent praised = shadowOf(a).getNextStartedActivity();
        assertEquals(FabulousListActivity.class.getName(), praised.getComponent().getClassName());
        // The praise list receives the article id as `ArticleID`.
        assertEquals("42", praised.getStringExtra("ArticleID"));
        // the praise list loads, and a pull on it loads it again
        int asked = backend.calls("GetArticlePraise").size();
        FabulousListActivity list = start(FabulousListActivity.class, praised);
        // Opening the list asks for praise exactly once more.
        waitForCalls("GetArticlePraise", asked + 1);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_my_fans_list);
        assertEquals("Ann", text(rowOnScreen(rows, 0), R.id.tv_name_fabulous));
        // A second answer with two rows, returned by the refresh that follows.
        backend.reply("GetArticlePraise", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"9\",\"RealName\":\"Ann\",\"bit_auth\":\"0\",\"headimgurl\":\"\"},"
                + "{\"Member_ID\":\"10\",\"RealName\":\"Bo\",\"bit_auth\":\"0\",\"headimgurl\":\"\"}]}");
        // A pull down on the list asks for the praise again.
        pullDown(rows);
        waitForCalls("GetArticlePraise", asked + 2);
        // The list sends the article id in the field spelled `Articel_ID`, as the backend names
        // it.
        assertEquals("42", backend.last("GetArticlePraise").fields.get("Articel_ID"));
        // The new second row, at index 1, shows that the refreshed data reached the adapter.
        assertEquals("Bo", text(rowOnScreen(rows, 1), R.id.tv_name_fabulous));
    }

    /**
     * The badges start at 2 comments, 3 praises and 1 share. For example, a successful comment
     * takes the comment badge from 2 to 3.
     */
    ContentActivity openArticle() {
        // counts on the bottom bar's badges
        return openArticle(ARTICLE.replace("\"int_type\":1", "\"int_type\":1,\"int_Comments\":2,\"int_Praise\":3,\"int_Share\":1"));
    }

    /** Opens article 42 as GetArticlInfo gives it here, once its author's account is in. */
    ContentActivity openArticle(String info) {
        // Answers every side list before the article itself is answered.
        emptyLists();
        backend.reply("GetArticlInfo", info);
        ContentActivity a = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        // The account lookup is sent with the author's member id from the article, as
        // `authorsShopCardOpensTheShop` checks. Waiting on it therefore means the article has
        // already been read.
        waitForCall("Get_Member_Account");
        return a;
    }

    /** Signs typed in the text stay text on the page, while its phone number becomes a link. */
    @Test
    public void comparisonSignsInTheTextStayText() {
        // The text carries escaped `<` and `>` and an 11-digit mobile number.
        ContentActivity a = openArticle(ARTICLE.replace("<p>Hello tea</p>", "<p>x&lt;y and y&gt;z, call 13812345678</p>"));
        // Reads the HTML the screen last handed to its `WebView` through `loadDataWithBaseURL`.
        String page = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The escaped signs must stay escaped, so they read as text, not markup. The number must
        // be wrapped in a `tel:` link showing the same digits.
        assertTrue(page, page.contains("x&lt;y and y&gt;z, call <a href=\"tel:13812345678\">13812345678</a>"));
    }

    @Test
    public void commentIsPostedAndCounted() {
        // Uses the counted variant, so the comment badge starts at 2.
        ContentActivity a = openArticle();
        // A successful add returns the new comment row.
        backend.reply("Article_Comments_Add", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"c1\",\"CommentsContent\":\"hi\",\"RealName\":\"Ann\",\"headimgurl\":\"\"}]}");
        Finger.tap(a, R.id.tv_pl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_nr)).setText("hi");
        // `btn_fb` in the comment dialog sends what was typed into `et_nr`.
        Finger.tap(dialog.findViewById(R.id.btn_fb));
        waitForCall("Article_Comments_Add");
        Backend.Call call = backend.last("Article_Comments_Add");
        assertEquals("hi", call.fields.get("CommentsContent"));
        assertEquals("42", call.fields.get("Articel_ID"));
        // 1001 is the signed-in member the test runs as, not the author's 7.
        assertEquals("1001", call.fields.get("Member_Id"));
        // After one successful add, the red comment badge shows 2 + 1 = 3.
        assertEquals("3", text(a.getWindow().getDecorView(), R.id.iv_red_comment));
    }

    @Test
    public void loggedOutCommentOpensLogin() {
        // Blanking `USER_ID` in the preferences makes the screen treat the user as logged out.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "USER_ID", "");
        ContentActivity a = openArticle();
        Finger.tap(a, R.id.tv_pl);
        // Instead of opening the comment dialog, the tap must lead to the login screen.
        follow(a, NewLoginActivity.class);
    }

    @Test
    public void bottomBarPraisesAndSharesTheArticle() {
        ContentActivity a = openArticle();
        // A tap on the praise area sends `Article_Praise` for this article.
        Finger.tap(a, R.id.rl_red_zan);
        waitForCall("Article_Praise");
        assertEquals("42", backend.last("Article_Praise").fields.get("Articel_ID"));
        // The praise count goes from 3 to 4 on the bar.
        assertEquals("4", text(a.getWindow().getDecorView(), R.id.tv_red_zan));
        // Lets the praise update settle before the next tap, so the share tap is not swallowed.
        Finger.settle(a);
        Finger.tap(a, R.id.rl_red_share);
        // The share choices come as a list in the latest `AlertDialog`.
        ListView board = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        Finger.layOut(board);
        // Entry 5 of the list must be the channel whose label is checked here. Tapping it is what
        // leads to `Article_Share`.
        assertEquals("短信", ((TextView) board.getChildAt(5)).getText().toString());
        Finger.tap(board.getChildAt(5));
        // Gives the delayed share step 300 ms of main-looper time to run before the share call is
        // awaited.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        waitForCall("Article_Share");
        assertEquals("42", backend.last("Article_Share").fields.get("Articel_ID"));
    }

    @Test
    public void collectTogglesTheIcon() {
        ContentActivity a = openArticle();
        // The first tap collects the article through `ArticleAttention`.
        click(a, R.id.img_title_sc);
        waitForCall("ArticleAttention");
        assertEquals("42", backend.last("ArticleAttention").fields.get("Articel_ID"));
        // The label switches to the collected text.
        assertEquals(a.getString(R.string.yishoucang), text(a.getWindow().getDecorView(), R.id.tv_sc));
        click(a, R.id.img_title_sc);
        waitForCall("ArticleAttention_Del");
        // A second tap removes the collection through `ArticleAttention_Del`, and the label
        // returns to the plain collect text.
        assertEquals(a.getString(R.string.shoucang1), text(a.getWindow().getDecorView(), R.id.tv_sc));
    }

    @Test
    public void rewardSendsAmountAndPayTypeAndShowsTheReply() {
        emptyLists();
        // This 404 replaces the empty list from `emptyLists`, covering the case where nobody has
        // paid yet.
        backend.reply("GetArticleReward", NONE); // no payers yet: the reward section stays for the first one
        // `bit_Reward` 1 turns the reward section on for this article.
        backend.reply("GetArticlInfo", ARTICLE.replace("\"int_type\":1", "\"int_type\":1,\"bit_Reward\":1"));
        ContentActivity a = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        waitForCall("GetArticleReward");
        // Offers one pay method, class id 19, which the `Reward` call must carry as `PayType`.
        backend.reply("GetAccountProductPayStyle", "{\"errorCode\":\"200\",\"data\":[{\"System_Class_ID\":\"19\",\"PayName\":\"Alipay\",\"Pic\":\"\"}]}");
        Finger.tap(a, R.id.tv_shangyixia);
        ARewardActivity reward = follow(a, ARewardActivity.class);
        waitForCall("GetAccountProductPayStyle");
        assertFalse(reward.findViewById(R.id.img_dialog).isShown()); // no loading circle before paying
        // Child 2 of the amount tags is the one labelled with an amount of 5.
        View five = ((ViewGroup) reward.findViewById(R.id.flowLayout)).getChildAt(2);
        Finger.tap(five);
        // the chosen tag: white words on a dark fill
        TextView tag = (TextView) five.findViewById(R.id.tv_money);
        assertEquals("5元", tag.getText().toString());
        assertEquals(Color.WHITE, tag.getCurrentTextColor());
        // The chosen tag's background is a `GradientDrawable` whose current fill must be the dark
        // red `0xFFC62828`.
        assertEquals(0xFFC62828, ((GradientDrawable) tag.getBackground().getCurrent()).getColor().getDefaultColor());
        Finger.tap(reward, R.id.tv_liji_dashang);
        waitForCall("Reward");
        Backend.Call call = backend.last("Reward");
        assertEquals("42", call.fields.get("Article_ID"));
        // The amount goes out as the number only, without the currency sign shown on the tag.
        assertEquals("5", call.fields.get("Amounts"));
        assertEquals("19", call.fields.get("PayType"));
        // After the call, the reward screen neither starts another screen nor closes.
        assertNull(shadowOf(reward).getNextStartedActivity());
        assertFalse(reward.isFinishing());
    }

    @Test
    public void rewardWithoutAmountIsRefused() {
        // Started directly, so no pay methods were answered for this screen.
        ARewardActivity reward = start(ARewardActivity.class, new Intent().putExtra("id", "42"));
        // The first tag is tapped. The test expects this to leave no amount chosen.
        Finger.tap(((ViewGroup) reward.findViewById(R.id.flowLayout)).getChildAt(0));
        Finger.tap(reward, R.id.tv_liji_dashang);
        // The refusal toast for a missing amount is shown, and no `Reward` request goes out.
        assertEquals("请选择打赏金额", toast());
        assertEquals(0, backend.calls("Reward").size());
    }

    /** Opens the reward screen for article 42, offering pay methods of these class ids. */
    private ARewardActivity rewardOffering(String... classIds) {
        // Joins one JSON object per class id with commas. For example, ("19", "23") gives two
        // objects, paid with names "Pay 19" and "Pay 23".
        StringBuilder methods = new StringBuilder();
        for (String id : classIds) {
            // A comma is added before every object except the first.
            methods.append(methods.length() > 0 ? "," : "").append("{\"System_Class_ID\":\"").append(id)
                    .append("\",\"PayName\":\"Pay ").append(id).append("\",\"Pic\":\"\"}");
        }
        backend.reply("GetAccountProductPayStyle", "{\"errorCode\":\"200\",\"data\":[" + methods + "]}");
        ARewardActivity reward = start(ARewardActivity.class, new Intent().putExtra("id", "42"));
        waitForCall("GetAccountProductPayStyle");
        return reward;
    }

    @Test
    public void rewardIsRefusedWithAClearedAmountOrNoPayMethod() {
        // Offers 19 once and 23 twice, three rows in all.
        ARewardActivity reward = rewardOffering("19", "23", "23");
        RecyclerView methods = (RecyclerView) reward.findViewById(R.id.rv_apply_type);
        // Only one of the three rows reaches the pay-method list, the one for class 19.
        assertEquals(1, methods.getAdapter().getItemCount()); // class 23 is never offered
        EditText amount = (EditText) reward.findViewById(R.id.et_money);
        amount.setText("8");
        // Typing and then clearing the amount must leave no amount chosen, not the earlier 8.
        amount.setText("");
        Finger.tap(reward, R.id.tv_liji_dashang);
        assertEquals("请选择打赏金额", toast());
        amount.setText("8");
        // Tapping the checkbox of the only listed method unchecks it, so no pay method is chosen.
        Finger.tap(rowOnScreen(methods, 0).findViewById(R.id.cb_apply)); // unchecks the only method
        Finger.tap(reward, R.id.tv_liji_dashang);
        // With an amount but no method, the pay-method refusal toast shows instead, and still no
        // `Reward` is sent.
        assertEquals("请选择支付方式", toast());
        assertEquals(0, backend.calls("Reward").size());
    }

    @Test
    public void emptyAlipayOrderReplyTellsThePaymentFailed() {
        ARewardActivity reward = rewardOffering("19");
        // An empty body answers the order request.
        backend.reply("Reward", "");
        // Chooses the 5 tag, then presses pay with the one offered method.
        Finger.tap(((ViewGroup) reward.findViewById(R.id.flowLayout)).getChildAt(2));
        Finger.tap(reward, R.id.tv_liji_dashang);
        waitForCall("Reward");
        // The empty order reply ends in the payment-failed toast, and the screen stays open.
        assertEquals("支付失败", toast());
        assertFalse(reward.isFinishing());
    }

    @Test
    public void resumeIsSentForTheRecruitArticle() {
        emptyLists();
        // One job row whose description and fields fill the recruit part of the page.
        backend.reply("GetZhaoPinInfo", "{\"errorCode\":\"200\",\"data\":[{\"Job_business\":\"Tea Co\",\"JobType\":\"Sales\",\"WorkCity\":\"Hangzhou\","
                + "\"WorkNature\":\"1 year\",\"SalaryNature\":\"5000\",\"EducationalNature\":\"Any\",\"PositionNature\":\"Full time\",\"Count\":\"2\","
                + "\"JobHighlights\":\"\",\"Description\":\"<p>Pick tea</p>\",\"PubDate\":\"2024-01-02 10:00:00\"}]}");
        // `int_type` 8 makes the article a recruit article, which loads `GetZhaoPinInfo` and shows
        // the résumé button.
        backend.reply("GetArticlInfo", ARTICLE.replace("\"int_type\":1", "\"int_type\":8"));
        ContentActivity a = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        waitForCall("GetZhaoPinInfo");
        Finger.tap(a, R.id.btn_resume);
        EditResumeActivity edit = follow(a, EditResumeActivity.class);
        // This answer's `data` string is what the success toast shows.
        backend.reply("ArticleResumeAdd", "{\"errorCode\":\"200\",\"data\":\"提交成功\"}");
        ((EditText) edit.findViewById(R.id.et_name)).setText("Ann");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13800000000");
        // Submits through `click`, with name and phone filled.
        click(edit, R.id.tv_submit);
        waitForCall("ArticleResumeAdd");
        Backend.Call call = backend.last("ArticleResumeAdd");
        // The résumé is tied to article 42 through `Article_ID` and carries the typed name and
        // phone.
        assertEquals("42", call.fields.get("Article_ID"));
        assertEquals("Ann", call.fields.get("RealName"));
        assertEquals("13800000000", call.fields.get("Mobile"));
        assertEquals("提交成功", toast());
        // After success the résumé screen closes itself.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void recruitArticleWithoutJobRowsStillTakesAResume() {
        // The recruit article still opens the résumé screen when the job list has no rows.
        emptyLists(); // GetZhaoPinInfo answers 200 with no rows
        backend.reply("GetArticlInfo", ARTICLE.replace("\"int_type\":1", "\"int_type\":8"));
        ContentActivity a = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        waitForCall("GetZhaoPinInfo");
        Finger.tap(a, R.id.btn_resume);
        follow(a, EditResumeActivity.class);
    }

    @Test
    public void resumeWithoutPhoneIsRefused() {
        // Started directly with the article id in `article_id`. Only the name is filled.
        EditResumeActivity edit = start(EditResumeActivity.class, new Intent().putExtra("article_id", "42"));
        ((EditText) edit.findViewById(R.id.et_name)).setText("Ann");
        click(edit, R.id.tv_submit);
        // A missing phone is refused with the phone-number prompt as a toast, and nothing is sent.
        assertEquals(edit.getString(R.string.shoujihaoma), toast());
        assertEquals(0, backend.calls("ArticleResumeAdd").size());
    }

    /**
     * `%d` takes `IsVote`. With 0 the member has not voted and the options show; with 1 the
     * results and the voter strip show.
     */
    static final String VOTE_INFO = "{\"errorCode\":\"200\",\"data\":[{\"Title\":\"Best tea?\",\"PubDate_AD_last\":\"2030-01-01\","
            + "\"Vote_type\":1,\"IsVote\":%d,\"Vote_bit_Registered\":\"true\"}]}";

    ContentActivity openVote(int isVote) {
        // `String.format` fills `IsVote`. For example, `openVote(1)` sends `"IsVote":1`.
        backend.reply("GetArticlVoteInfo", String.format(VOTE_INFO, isVote));
        backend.reply("GetVoteItems", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"1\",\"VoteName\":\"Green\"},{\"ID\":\"2\",\"VoteName\":\"Black\"}]}");
        backend.reply("GetVoteResult", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"1\",\"VoteName\":\"Green\",\"int_count\":\"3\",\"Percent\":\"0.75\"},"
                + "{\"ID\":\"2\",\"VoteName\":\"Black\",\"int_count\":\"1\",\"Percent\":\"0.25\"}]}");
        backend.reply("GetVoteMembers", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"9\",\"RealName\":\"Ann\",\"headimgurl\":\"\"}]}");
        emptyLists();
        backend.reply("GetArticlInfo", ARTICLE.replace("\"int_type\":1", "\"int_type\":6"));
        ContentActivity a = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        // Waits on the request that the chosen state makes last: the options before voting, the
        // voters after.
        waitForCall(isVote == 0 ? "GetVoteItems" : "GetVoteMembers");
        return a;
    }

    @Test
    public void voteSendsTheChosenOptionAndShowsResults() {
        // Not yet voted, so the grid offers both options.
        ContentActivity a = openVote(0);
        GridView grid = (GridView) a.findViewById(R.id.grid_vote_list);
        assertEquals(2, grid.getAdapter().getCount());
        // Builds the row view for index 1 through the adapter, bypassing layout.
        View black = grid.getAdapter().getView(1, null, grid);
        assertEquals("Black", ((CheckBox) black.findViewById(R.id.cbx_vote_item)).getText().toString());
        ((CheckBox) black.findViewById(R.id.cbx_vote_item)).setChecked(true);
        // After the vote, the info reload reports `IsVote` 1, so the screen switches to results.
        backend.reply("GetArticlVoteInfo", String.format(VOTE_INFO, 1));
        click(a, R.id.tv_vote_confirm);
        waitForCall("GetVoteResult");
        // `GetVoteResult` comes after the vote, so once it is awaited the `Vote` call has been
        // sent.
        Backend.Call call = backend.last("Vote");
        // The option's `ID` 2 goes as `Article_vote_ID`, together with its name.
        assertEquals("2", call.fields.get("Article_vote_ID"));
        assertEquals("Black", call.fields.get("VoteName"));
        // The grid now holds result rows, whose first option sits in the `rb_vote_item` view.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Green", ((TextView) first.findViewById(R.id.rb_vote_item)).getText().toString());
    }

    @Test
    public void voteWithNoOptionChosenSendsNothing() {
        ContentActivity a = openVote(0);
        // Settles first, so the confirm tap hits a laid-out button.
        Finger.settle(a);
        Finger.tap(a, R.id.tv_vote_confirm);
        assertEquals(0, backend.calls("Vote").size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void voterStripOpensTheVoterList() {
        ContentActivity a = openVote(1);
        HorizontalListView voters = (HorizontalListView) a.findViewById(R.id.listview_vote_list);
        // `performClick` on the first voter fires its listener directly, without laying out the
        // horizontal list.
        voters.getChildAt(0).performClick();
        VotePeopleActivity people = follow(a, VotePeopleActivity.class);
        // The voter list screen makes the second `GetVoteMembers` call, after the article screen's
        // own.
        waitForCalls("GetVoteMembers", 2);
        assertEquals("42", backend.last("GetVoteMembers").fields.get("Articel_ID"));
        ListView list = (ListView) people.findViewById(R.id.lv_vote_people);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.tv_name_fabulous)).getText().toString());
    }

    @Test
    public void freeEventSignUpIsSentAndListed() {
        // No sign-up result yet, so the form shows.
        backend.reply("GetApplyResult", EMPTY);
        emptyLists();
        // `int_type` 5 is an event. `OtherParameter` defines a text field titled "Company" and a
        // radio titled "Size" with options S and M, split by `、`. An empty `Costs` makes it free.
        backend.reply("GetArticlInfo", ARTICLE.replace("\"int_type\":1", "\"int_type\":5")
                .replace("\"OtherParameter\":\"\"", "\"OtherParameter\":\"text:Company|radio:Size>S、M|\",\"Costs\":\"\""));
        ContentActivity a = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        waitForCall("GetApplyResult");
        ((EditText) a.findViewById(R.id.et_activity_name)).setText("Ann");
        ((EditText) a.findViewById(R.id.et_activity_phone_num)).setText("13800000000");
        // The form has one child per extra field, in order: the text field at index 0, the radio
        // at index 1.
        ViewGroup form = (ViewGroup) a.findViewById(R.id.linear_rb_tx_cbx);
        ((EditText) form.getChildAt(0).findViewById(R.id.et_active)).setText("Tea Co");
        // the two sizes show, the eight unfilled buttons don't
        Finger.tap(form.getChildAt(1).findViewById(R.id.rb_item1));
        // The radio has spare buttons. Only the two with options show, so `rb_item2` stays hidden.
        assertFalse(form.getChildAt(1).findViewById(R.id.rb_item2).isShown());
        // The reply's `ID` 5 names the new sign-up.
        backend.reply("Apply", "{\"errorCode\":\"200\",\"data\":\"报名成功\",\"ID\":\"5\"}");
        Finger.tap(a, R.id.tv_activity_confirm);
        waitForCall("Apply");
        Backend.Call call = backend.last("Apply");
        assertEquals("Ann", call.fields.get("NickName"));
        assertEquals("13800000000", call.fields.get("Mobile"));
        // Extra fields are sent as title:value pairs joined by `|`. Tapping `rb_item1`, the second
        // option, sends M.
        assertEquals("Company:Tea Co|Size:M", call.fields.get("otherParameter"));
        assertEquals("报名成功", toast());

        // Two entries for the sign-up list: the first paid (`IsFinished` 1, cost 0), the second
        // unpaid with cost 20 and `ID` 6.
        backend.reply("GetMyApply", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"5\",\"Article_ID\":\"42\",\"Title\":\"Tea harvest\","
                + "\"RealName\":\"Ann\",\"NickName\":\"Ann\",\"Mobile\":\"13800000000\",\"headimgurl\":\"\",\"CostsMoney\":\"0\",\"IsFinished\":\"1\","
                + "\"OtherParameter\":\"Company:Tea Co\",\"PubDate\":\"2024-01-02 10:00:00\",\"PubDate_AD_begin\":\"2024-02-01 10:00:00\",\"PubDate_AD_last\":\"2030-02-01 10:00:00\"},"
                + "{\"ID\":\"6\",\"Article_ID\":\"43\",\"Title\":\"Tea walk\",\"RealName\":\"Ann\",\"NickName\":\"Ann\",\"Mobile\":\"13800000000\","
                + "\"headimgurl\":\"\",\"CostsMoney\":\"20\",\"IsFinished\":\"0\",\"OtherParameter\":\"\",\"PubDate\":\"2024-01-03 10:00:00\","
                + "\"PubDate_AD_begin\":\"2024-02-01 10:00:00\",\"PubDate_AD_last\":\"2030-02-01 10:00:00\"}]}");
        // After success the screen moves on to the member's sign-up list.
        MySignUpActivity mine = follow(a, MySignUpActivity.class);
        waitForCall("GetMyApply");
        // `row` gives the view of adapter position 0.
        View row = row((RecyclerView) mine.findViewById(R.id.rv_my_sign_up_list), 0);
        assertEquals("Tea harvest", text(row, R.id.tv_my_signup_act_name));
        // A finished entry shows the paid label.
        assertEquals("已支付", text(row, R.id.tv_yizhifu));
        // the unpaid entry's 去支付 stands below its own title and pays for it
        View unpaid = row((RecyclerView) mine.findViewById(R.id.rv_my_sign_up_list), 1);
        // The pay button of the unpaid entry, at position 1.
        View pay = unpaid.findViewById(R.id.tv_go_pay);
        Finger.layOut(pay);
        int[] title = new int[2];
        int[] at = new int[2];
        unpaid.findViewById(R.id.tv_my_signup_act_name).getLocationInWindow(title);
        pay.getLocationInWindow(at);
        // A larger window y means the pay button sits lower on screen than the entry's title.
        assertTrue(at[1] > title[1]);
        Finger.tap(pay);
        // Paying opens a `PopupWindow` of pay methods.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Finger.tap(popup.getContentView().findViewById(R.id.tv_pop_alipay));
        waitForCall("GetAliPayOrderInfo");
        // The order is asked for the unpaid entry's own `ID`, 6, not the first entry's 5.
        assertEquals("6", backend.last("GetAliPayOrderInfo").fields.get("ID"));
    }

    /** A next page of my sign-ups that fails shows the footer's retry, and a tap on it asks for that page again. */
    @Test
    public void failedSignUpPageIsAskedAgainFromTheFooter() {
        // Twenty rows make a full first page, so the list offers to load more.
        StringBuilder rows = new StringBuilder();
        // Builds comma-separated rows with ids 0 to 19.
        for (int i = 0; i < 20; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"ID\":\"" + i + "\",\"Article_ID\":\"42\",\"Title\":\"Tea " + i + "\",\"NickName\":\"Ann\","
                    + "\"headimgurl\":\"\",\"CostsMoney\":\"0\",\"IsFinished\":\"1\",\"OtherParameter\":\"\",\"PubDate\":\"2024-01-02 10:00:00\","
                    + "\"PubDate_AD_begin\":\"2024-02-01 10:00:00\",\"PubDate_AD_last\":\"2030-02-01 10:00:00\"}");
        }
        // The first page loads with twenty rows.
        backend.reply("GetMyApply", "{\"errorCode\":\"200\",\"data\":[" + rows + "]}");
        MySignUpActivity mine = start(MySignUpActivity.class, new Intent());
        waitForCall("GetMyApply");
        // The next request, the page-2 load, fails with status 500 and an empty body.
        backend.reply("GetMyApply", 500, "");
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.rv_my_sign_up_list);
        // Drags up, at most 20 times, until position 20, the load-more footer after the twenty
        // rows, has a view.
        for (int i = 0; i < 20 && list.getLayoutManager().findViewByPosition(20) == null; i++) {
            Finger.drag(list, 360, 900, 360, 100, 10);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Reaching the end fires the second, failing request.
        waitForCalls("GetMyApply", 2);
        // The failed request asked for page 2.
        assertEquals("2", backend.last("GetMyApply").fields.get("CurrentIndex"));
        // Position 20 holds the footer, which must now show its failure view.
        View footer = rowOnScreen(list, 20);
        assertTrue(footer.findViewById(R.id.load_more_load_fail_view).isShown());
        // A tap on the failed footer retries.
        Finger.tap(footer);
        waitForCalls("GetMyApply", 3);
        // The retry asks for page 2 again, not page 3, because the failed page was never counted.
        assertEquals("2", backend.last("GetMyApply").fields.get("CurrentIndex"));
    }

    @Test
    public void authorIsFollowed() {
        ContentActivity a = openArticle();
        // Before following, the button reads as the follow action.
        assertEquals(a.getString(R.string.jiaguanzhu), text(a.getWindow().getDecorView(), R.id.btn_gz));
        click(a, R.id.btn_gz);
        waitForCall("AddAttention");
        // The author's member id, 7, is sent as the friend to follow.
        assertEquals("7", backend.last("AddAttention").fields.get("Member_ID_Friend"));
        assertEquals(a.getString(R.string.yiguanzhu), text(a.getWindow().getDecorView(), R.id.btn_gz));
    }

    @Test
    public void commentRepliesOpenAndTheCommentIsPraised() {
        emptyLists();
        // Three comments. The middle one has two replies in `CommentReply`, and the first and
        // third have none.
        backend.reply("GetComments", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"c1\",\"Member_ID\":\"9\",\"CommentsContent\":\"Lovely tea\","
                + "\"RealName\":\"Ann\",\"headimgurl\":\"\",\"Int_Praise\":\"0\",\"ReplyCount\":\"0\",\"PubDate\":\"2024-01-02 10:00:00\",\"PageCount\":\"1\"},"
                + "{\"ID\":\"c2\",\"Member_ID\":\"8\",\"CommentsContent\":\"Too bitter\",\"RealName\":\"Bob\",\"headimgurl\":\"\",\"Int_Praise\":\"0\","
                + "\"ReplyCount\":\"2\",\"PubDate\":\"2024-01-02 11:00:00\",\"PageCount\":\"1\",\"CommentReply\":["
                + "{\"ID\":\"r1\",\"Member_ID\":\"9\",\"NickName\":\"Ann\",\"CommentsContent\":\"Add milk\"},"
                + "{\"ID\":\"r2\",\"Member_ID\":\"7\",\"NickName\":\"Li\",\"CommentsContent\":\"Agreed\"}]},"
                + "{\"ID\":\"c3\",\"Member_ID\":\"6\",\"CommentsContent\":\"Third cup\",\"RealName\":\"Cy\",\"headimgurl\":\"\",\"Int_Praise\":\"0\","
                + "\"ReplyCount\":\"0\",\"PubDate\":\"2024-01-02 12:00:00\",\"PageCount\":\"1\"}]}");
        backend.reply("GetArticlInfo", ARTICLE);
        ContentActivity a = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        // Comments load with the rest of the page, so waiting on the account lookup means they are
        // in.
        waitForCall("Get_Member_Account");
        // every comment stands in the page's scroll: the last one is praised there
        RecyclerView comments = (RecyclerView) a.findViewById(R.id.lv);
        Finger.layOut(comments);
        // Taps the praise icon on the row at position 2, the third comment.
        Finger.tap(comments.getLayoutManager().findViewByPosition(2).findViewById(R.id.img_dz));
        waitForCall("Article_Praise");
        // Praising a comment sends its id as `Article_Comments_ID`.
        assertEquals("c3", backend.last("Article_Praise").fields.get("Article_Comments_ID"));
        View row = row(comments, 0);
        assertEquals("Lovely tea", text(row, R.id.tv_content));
        // A comment without replies hides the whole reply block.
        assertEquals(View.GONE, row.findViewById(R.id.tv_child_content).getVisibility());
        assertFalse(row.findViewById(R.id.tv_child_0).isShown());
        View replied = row(comments, 1);
        assertEquals("Too bitter", text(replied, R.id.tv_content));
        assertTrue(replied.findViewById(R.id.tv_child_content).isShown());
        assertTrue(replied.findViewById(R.id.tv_child_content).getHeight() > 0);
        assertEquals("Ann: Add milk", text(replied, R.id.tv_child_0));
        assertEquals("Li: Agreed", text(replied, R.id.tv_child_1));
        // Only two replies exist, so the third reply slot stays `GONE`.
        assertEquals(View.GONE, replied.findViewById(R.id.tv_child_2).getVisibility());
        // Two replies fit in the block, so the see-more link is `GONE`.
        assertEquals(View.GONE, replied.findViewById(R.id.tv_seak_more).getVisibility());
        // The reply thread that opens next answers with no replies.
        backend.reply("GetComments", NONE);
        // Fires the first comment's see-more listener directly. The thread opened is that
        // comment's.
        row.findViewById(R.id.tv_seak_more).performClick();
        PLActivity replies = follow(a, PLActivity.class);
        // The thread asks for the comment's praise when it opens.
        waitForCall("GetArticlePraise");
        // the thread opens with its header comment above the replies
        View header = replies.findViewById(R.id.tv_content);
        assertEquals("Lovely tea", ((TextView) header).getText().toString());
        Finger.layOut(header);
        int[] head = new int[2];
        int[] list = new int[2];
        header.getLocationInWindow(head);
        replies.findViewById(R.id.lv).getLocationInWindow(list);
        // The header must be shown, have height, sit above the reply list and start within the
        // screen.
        assertTrue(header.isShown() && header.getHeight() > 0 && head[1] < list[1] && head[1] < Finger.HEIGHT);
        Finger.tap(replies, R.id.rl_prise);
        waitForCalls("Article_Praise", 2);
        Backend.Call call = backend.last("Article_Praise");
        // Praising from the thread names the header comment, c1, and the article.
        assertEquals("c1", call.fields.get("Article_Comments_ID"));
        assertEquals("42", call.fields.get("Articel_ID"));
    }

    /** Opens the reply thread of the article's one comment by Ann, its replies as GetComments gives them. */
    PLActivity openReplies(String replies) {
        emptyLists();
        // One comment with no replies, so the page lists a single row.
        backend.reply("GetComments", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"c1\",\"Member_ID\":\"9\",\"CommentsContent\":\"Lovely tea\","
                + "\"RealName\":\"Ann\",\"headimgurl\":\"\",\"Int_Praise\":\"0\",\"ReplyCount\":\"0\",\"PubDate\":\"2024-01-02 10:00:00\",\"PageCount\":\"1\"}]}");
        backend.reply("GetArticlInfo", ARTICLE);
        ContentActivity a = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        waitForCall("Get_Member_Account");
        // The thread's own `GetComments` request gets this answer.
        backend.reply("GetComments", replies);
        // Lets the article page finish its work before the comment is tapped.
        Finger.settle(a);
        RecyclerView comments = (RecyclerView) a.findViewById(R.id.lv);
        Finger.layOut(comments);
        // Tapping the comment text at position 0 opens its thread.
        Finger.tap(comments.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_content));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Counts the calls before the thread opens, so its first load can be awaited exactly.
        int asked = backend.calls("GetComments").size();
        PLActivity thread = follow(a, PLActivity.class);
        // The thread loads its replies once on opening.
        waitForCalls("GetComments", asked + 1);
        Finger.settle(thread);
        return thread;
    }

    /** Replies as GetComments gives them: ids from..to-1, each by Bob. */
    static String replies(int from, int to) {
        // For example, `replies(0, 2)` gives rows r0 and r1. A `from` of -1 gives a row with id
        // r-1.
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < to; i++) {
            rows.append(i == from ? "" : ",").append("{\"ID\":\"r" + i + "\",\"Member_ID\":\"8\",\"CommentsContent\":\"Reply " + i + "\","
                    + "\"RealName\":\"Bob\",\"headimgurl\":\"\",\"int_Praise\":\"0\",\"PubDate\":\"2024-01-02 11:00:00\"}");
        }
        // Wraps the rows in a 200 answer.
        return "{\"errorCode\":\"200\",\"data\":[" + rows + "]}";
    }

    /** Types the text into the comment box that is open and sends it. */
    void send(String words) {
        // Counting first makes the wait below end on this send, not an earlier one.
        int asked = backend.calls("Article_Comments_Add").size();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_nr)).setText(words);
        Finger.tap(dialog.findViewById(R.id.btn_fb));
        // Returns only once this send has reached the backend.
        waitForCalls("Article_Comments_Add", asked + 1);
    }

    @Test
    public void commentWrittenAfterAReplyQuotesNothing() {
        // One reply, r0.
        PLActivity thread = openReplies(replies(0, 1));
        backend.reply("Article_Comments_Add", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"r9\",\"CommentsContent\":\"ok\",\"RealName\":\"Ann\",\"headimgurl\":\"\"}]}");
        GridView rows = (GridView) thread.findViewById(R.id.lv);
        Finger.layOut(rows);
        // The reply icon on the first reply row starts a comment that quotes that reply.
        Finger.tap(rows.getChildAt(0).findViewById(R.id.iv_pl));
        send("ok");
        // The typed text is followed by two spaces, then the quote marker with the reply's author
        // and text.
        assertEquals("ok  @//:Bob：Reply 0", backend.last("Article_Comments_Add").fields.get("CommentsContent"));
        Finger.settle(thread);
        // The thread's own comment entry, opened after the quoted reply, starts a fresh comment.
        Finger.tap(thread, R.id.tv_pl);
        send("hi");
        // The second comment carries only its typed text, so the quote from the earlier reply was
        // not kept.
        assertEquals("hi", backend.last("Article_Comments_Add").fields.get("CommentsContent"));
    }

    @Test
    public void postingAfterTheSecondPageListsTheRepliesOnce() throws InterruptedException {
        // Ten replies fill page 1.
        PLActivity thread = openReplies(replies(0, 10));
        GridView rows = (GridView) thread.findViewById(R.id.lv);
        // The adapter holds exactly the ten replies of page 1.
        assertEquals(10, rows.getAdapter().getCount());
        // Page 2 answers with two more, r10 and r11.
        backend.reply("GetComments", replies(10, 12));
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) thread.findViewById(R.id.sc);
        // the finger scrolls the thread to its end, and a pull there asks for page 2
        for (int i = 0; i < 10 && scroll.getRefreshableView().canScrollVertically(1); i++) {
            // Each drag moves the finger from y 1000 up to 100 in 10 steps. The loop stops once
            // the view can no longer scroll down, or after 10 drags.
            Finger.drag(scroll, 360, 1000, 360, 100, 10);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // A pull up at the end asks for the next page.
        pullUp(scroll);
        // The third call follows the article page's and the thread's first load.
        waitForCalls("GetComments", 3);
        assertEquals("2", backend.last("GetComments").fields.get("CurrentIndex"));
        // Page 2 is appended: 10 + 2 = 12 rows.
        assertEquals(12, rows.getAdapter().getCount());
        // the new reply comes first on page 1
        backend.reply("GetComments", replies(-1, 9));
        backend.reply("Article_Comments_Add", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"r-1\",\"CommentsContent\":\"hi\",\"RealName\":\"Ann\",\"headimgurl\":\"\"}]}");
        Finger.settle(thread);
        Finger.tap(thread, R.id.tv_pl);
        send("hi");
        // Posting a reply triggers the fourth `GetComments`.
        waitForCalls("GetComments", 4);
        // The reload goes back to page 1.
        assertEquals("1", backend.last("GetComments").fields.get("CurrentIndex"));
        // The reload replaces the list, so it holds 10 rows, not 12 + 10.
        assertEquals(10, rows.getAdapter().getCount());
    }

    @Test
    public void firstPraiseOfTheCommentShowsThePraiseStrip() {
        // A thread with no replies.
        PLActivity thread = openReplies(NONE);
        // With no praise yet, the praise strip is hidden.
        assertFalse(thread.findViewById(R.id.ll_pl).isShown());
        backend.reply("GetArticlePraise", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"1001\",\"RealName\":\"Me\",\"bit_auth\":\"0\",\"headimgurl\":\"\",\"RecordCount\":\"1\"}]}");
        int asked = backend.calls("GetArticlePraise").size();
        // The first praise sends `Article_Praise` and then reloads the praise.
        Finger.tap(thread, R.id.rl_prise);
        waitForCall("Article_Praise");
        waitForCalls("GetArticlePraise", asked + 1);
        // The reloaded praise, with one row, brings the strip into view and shows a count of 1.
        assertTrue(thread.findViewById(R.id.ll_pl).isShown());
        assertEquals("1" + thread.getString(R.string.n_people_praised), text(thread.getWindow().getDecorView(), R.id.tv_zz));
    }

    @Test
    public void replyAndPraiseAfterLoggingInFromTheThreadCarryTheLoggedInMember() {
        // Logged out before the thread opens, so the thread holds no member yet.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "USER_ID", "");
        PLActivity thread = openReplies(replies(0, 1));
        Finger.tap(thread, R.id.tv_pl);
        // The comment entry sends a logged-out user to login.
        NewLoginActivity login = follow(thread, NewLoginActivity.class);
        // Login answers with member 77.
        backend.reply("ThreePartOldMobileLogin", "{\"errorCode\":\"200\",\"data\":{\"Member_ID\":\"77\",\"NickName\":\"Ann\","
                + "\"headimgurl\":\"http://127.0.0.1:8089/h.png\",\"Mobile\":\"13800000000\",\"Bit_auth\":\"1\"}}");
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        click(login, R.id.tv_login);
        // Waits until the login request is out.
        waitForCall("ThreePartOldMobileLogin");
        // Lets the login result reach the thread before using it again.
        Finger.settle(thread);
        Finger.tap(thread, R.id.tv_pl);
        send("hi");
        // The comment sent after login carries the new member 77, so the thread picks up the login
        // rather than keeping its logged-out state.
        assertEquals("77", backend.last("Article_Comments_Add").fields.get("Member_Id"));
        GridView rows = (GridView) thread.findViewById(R.id.lv);
        Finger.layOut(rows);
        Finger.tap(rows.getChildAt(0).findViewById(R.id.iv_prise));
        waitForCall("Article_Praise");
        // A praise on a reply carries member 77 as well.
        assertEquals("77", backend.last("Article_Praise").fields.get("Member_ID"));
    }

    @Test
    public void replyThatFailsToSendIsToldAndKeepsItsText() {
        PLActivity thread = openReplies(NONE);
        // Adding a comment fails with status 500 and an empty body.
        backend.reply("Article_Comments_Add", 500, "");
        Finger.tap(thread, R.id.tv_pl);
        send("hi");
        // A failed send shows the network-error toast.
        assertEquals(thread.getString(R.string.Network_error), toast());
        // The comment dialog stays open and keeps the typed text, so nothing is lost on failure.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("hi", ((EditText) dialog.findViewById(R.id.et_nr)).getText().toString());
    }

    @Test
    public void authorsShopCardOpensTheShop() {
        emptyLists();
        // An account row with admin id 5 and a shop title and address, so the shop card shows.
        backend.reply("Get_Member_Account", "{\"errorCode\":\"200\",\"data\":[{\"Account_ID_admin\":5,\"Site_title\":\"Li Tea House\","
                + "\"Shop_address\":\"West Lake\",\"Shop_tel\":\"0571000\"}]}");
        backend.reply("GetArticlInfo", ARTICLE);
        ContentActivity a = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        waitForCall("Get_Member_Account");
        // The account lookup names the article's author, 7.
        assertEquals("7", backend.last("Get_Member_Account").fields.get("Member_ID"));
        // A nonzero admin id makes the card visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_account).getVisibility());
        assertEquals("Li Tea House", text(a.getWindow().getDecorView(), R.id.tv_account_name));
        assertEquals("West Lake", text(a.getWindow().getDecorView(), R.id.tv_address));
        Finger.tap(a, R.id.rl_account);
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(TailDetailsActivity.class.getName(), shop.getComponent().getClassName());
        // The shop screen receives the admin id, 5, as its `id` extra.
        assertEquals("5", shop.getStringExtra("id"));
    }

    @Test
    public void rewardBarOpensThePayerList() {
        emptyLists();
        // One payer with `RecordCount` 1. Here `bit_auth` and `RecordCount` are a JSON boolean and
        // a number, not strings.
        String payers = "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"9\",\"RealName\":\"Ann\",\"headimgurl\":\"\","
                + "\"Job_business\":\"Tea master\",\"Class_Name\":\"\",\"bit_auth\":false,\"RecordCount\":1}]}";
        backend.reply("GetArticleReward", payers);
        backend.reply("GetArticlInfo", ARTICLE.replace("\"int_type\":1", "\"int_type\":1,\"bit_Reward\":1"));
        ContentActivity a = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        waitForCall("Get_Member_Account");
        // The bar text starts with the payer count, 1.
        assertEquals("1人打赏过", text(a.getWindow().getDecorView(), R.id.tv_dashang_people));
        Finger.tap(a, R.id.rl_reward);
        RewardPeopleActivity people = follow(a, RewardPeopleActivity.class);
        // The payer list loads the rewards a second time, after the article screen's load.
        waitForCalls("GetArticleReward", 2);
        View row = row((RecyclerView) people.findViewById(R.id.rv_my_fans_list), 0);
        assertEquals("Ann", text(row, R.id.tv_name_fabulous));
        assertEquals("打赏的人", text(people.getWindow().getDecorView(), R.id.tv_my_list_title));
        // With a row present, the empty picture stays hidden.
        assertFalse(people.findViewById(R.id.iv_list_empty).isShown());
    }

    @Test
    public void voteResultOptionShowsWhoChoseIt() {
        // Two options with shares 0.75 and 0.25.
        backend.reply("GetVoteResult", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"1\",\"VoteName\":\"Green\",\"int_count\":\"3\",\"Percent\":\"0.75\"},"
                + "{\"ID\":\"2\",\"VoteName\":\"Black\",\"int_count\":\"1\",\"Percent\":\"0.25\"}]}");
        backend.reply("GetVoteMembers", "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"9\",\"RealName\":\"Ann\",\"PubDate\":\"2024-01-02 10:00\"}]}");
        // The result screen takes the article id in the `articleId` extra.
        VoteResultActivity result = start(VoteResultActivity.class, new Intent().putExtra("articleId", "42"));
        waitForCall("GetVoteResult");
        GridView grid = (GridView) result.findViewById(R.id.grid_vote_result);
        Finger.layOut(grid);
        // The bar of grid child 1, the second option.
        ProgressBar bar = (ProgressBar) grid.getChildAt(1).findViewById(R.id.pb_vote_num);
        assertFalse(bar.isIndeterminate());
        // The share 0.25 becomes a progress value of 25.
        assertEquals(25, bar.getProgress());
        // Tapping the option name opens who chose it.
        Finger.tap(grid.getChildAt(1).findViewById(R.id.rb_vote_item));
        // Gives the delayed navigation 300 ms of main-looper time.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        VoteDetailsActivity details = follow(result, VoteDetailsActivity.class);
        waitForCall("GetVoteMembers");
        Backend.Call call = backend.last("GetVoteMembers");
        assertEquals("42", call.fields.get("Articel_ID"));
        // The option's `ID`, 2, goes as `Vote_Item_ID`, together with the article id.
        assertEquals("2", call.fields.get("Vote_Item_ID"));
        ListView list = (ListView) details.findViewById(R.id.lv_vote_people);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ann", text(row, R.id.tv_name));
        assertEquals("2024-01-02 10:00", text(row, R.id.tv_time));
    }

    @Test
    public void paidEventSignUpAsksForPaymentWhichTheStandInRefuses() {
        // No sign-up yet, so the form shows.
        backend.reply("GetApplyResult", EMPTY);
        emptyLists();
        // An event with empty `OtherParameter`. `Costs` defines one price choice named Adult at
        // 50, with 10 after the `、`.
        backend.reply("GetArticlInfo", ARTICLE.replace("\"int_type\":1", "\"int_type\":5")
                .replace("\"OtherParameter\":\"\"", "\"OtherParameter\":\"\",\"Costs\":\"Adult:50、10\""));
        ContentActivity a = start(ContentActivity.class, new Intent().putExtra("id", "42"));
        waitForCall("GetApplyResult");
        ((EditText) a.findViewById(R.id.et_activity_name)).setText("Ann");
        ((EditText) a.findViewById(R.id.et_activity_phone_num)).setText("13800000000");
        ViewGroup form = (ViewGroup) a.findViewById(R.id.linear_rb_tx_cbx);
        // Chooses the first and only price, `rb_name0`.
        Finger.tap(form.getChildAt(0).findViewById(R.id.rb_name0));
        // Only one price is defined, so the second price button stays hidden.
        assertFalse(form.getChildAt(0).findViewById(R.id.rb_name1).isShown());
        backend.reply("Apply", "{\"errorCode\":\"200\",\"data\":\"报名成功\",\"ID\":\"5\"}");
        Finger.tap(a, R.id.tv_activity_confirm);
        waitForCall("Apply");
        Backend.Call call = backend.last("Apply");
        // The chosen price goes as its name and its amount: "Adult" and "50".
        assertEquals("Adult", call.fields.get("CostsName"));
        // Only the first number, 50, is sent as the money.
        assertEquals("50", call.fields.get("CostsMoney"));
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // After a paid sign-up, the pay popup opens, and its pay-method entry is clicked directly.
        pay.getContentView().findViewById(R.id.tv_pop_alipay).performClick();
        waitForCall("GetAliPayOrderInfo");
        // The order is asked for the new sign-up's `ID`, 5, from the `Apply` reply.
        assertEquals("5", backend.last("GetAliPayOrderInfo").fields.get("ID"));
        // The order step starts no other screen and leaves the article open.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
