/*
 * Drives the merchant screens under Robolectric's paused main looper: search with its filter
 * popups and paging, the map's channel tabs, the merchant page with its tabs, articles and
 * comments, a comment thread with replies, and the rating form. Each test first sets the backend's
 * canned replies by call name, then builds the activity, touches its controls through Finger, and
 * waits through RetailTestSupport until the screen shows the reply or the backend records the
 * request. Assertions read the recorded call's fields, the started intents, toasts and dialogs.
 * setUp gives every test a new backend and a signed-in user "77", which the Member_ID assertions
 * depend on.
 */
package com.lanteria.yz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.newratail.AddTailCommentActivity;
import com.lanteria.yz.activity.newratail.CommentsDetailsActivity;
import com.lanteria.yz.activity.newratail.NewRetailMapActivity;
import com.lanteria.yz.activity.newratail.NewRetailSearchActivity;
import com.lanteria.yz.activity.newratail.TailDetailsActivity;
import com.lanteria.yz.fragment.PersonalFragment;
import com.lanteria.yz.fragment.TailShopCommentsFragment;
import com.lanteria.yz.moudel.TailShopCommentsBean;
import com.lanteria.yz.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding a local merchant, its page, and rating it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MerchantJobsTest {

    /**
     * Holds both the canned replies and the calls the screens send; tests query it by call name
     * through calls, last and waitForCall.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // A new backend per test keeps one test's replies and recorded calls from reaching the
        // next.
        backend = RetailTestSupport.backend();
        // Signs user "77" in; the Member_ID, Member_Id and memberid assertions below expect this
        // id, and replyInCommentThread clears it to reach the login path.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "USER_ID", "77");
    }

    /** An empty keyword only toasts; a keyword lists the merchants, a row opens the merchant, and the
     * channel and sort filters above the list ask again with the picked channel and sort. */
    @Test
    public void searchMerchants() throws Exception {
        // The reply is set before the screen is built because the screen asks for its channels
        // while starting, as the waitForCall straight after setup shows.
        backend.reply("GetChannelList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"8\",\"Channel_Name\":\"面食\"}]}");
        // An empty channelid extra opens the search with no channel picked in advance.
        final NewRetailSearchActivity search = Robolectric.buildActivity(NewRetailSearchActivity.class,
                new Intent().putExtra("channelid", "")).setup().get();
        RetailTestSupport.waitForCall(backend, "GetChannelList");
        // The keyword box is still empty here, so the tap only toasts this prompt.
        Finger.tap(search, R.id.iv_search);
        assertEquals("请输入商家名称或者地点", ShadowToast.getTextOfLatestToast());

        // The reply must be in place before the tap that sends the keyword search.
        backend.reply("GetAccountList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"41\",\"Site_title\":\"面馆\","
                + "\"int_score\":\"4\",\"Distance\":\"1.2km\",\"Des1\":\"新店\",\"Des2\":\"满减\",\"CostPerPerson\":\"30\"}]}");
        ((EditText) search.findViewById(R.id.et_search)).setText("面");
        Finger.tap(search, R.id.iv_search);
        Backend.Call call = RetailTestSupport.waitForCall(backend, "GetAccountList");
        // KeyWord carries the typed text, and CurrentIndex "1" shows that a new search starts at
        // the first page.
        assertEquals("面", call.fields.get("KeyWord"));
        assertEquals("1", call.fields.get("CurrentIndex"));
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_list);
        // The list fills after the reply arrives, so the test waits for exactly one row, matching
        // the one merchant replied.
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        });
        View row = RetailTestSupport.row(list, 0);
        assertEquals("面馆", RetailTestSupport.text(row, R.id.tv_account_name));
        // Read once before the tap, so that the intent read after it is the one this tap starts.
        RetailTestSupport.nextStarted();
        Finger.tap(row.findViewById(R.id.rl_item_account));
        Intent next = RetailTestSupport.nextStarted();
        // The row opens the merchant page with the merchant's ID 41 as its "id" extra.
        assertEquals(TailDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("41", next.getStringExtra("id"));

        // lin_one drops the channel popup; its row 1 sends a search whose Channel_one is "8", the
        // ID from the GetChannelList reply.
        Finger.tap(search, R.id.lin_one);
        assertEquals("8", pickPopupRow(1).fields.get("Channel_one"));
        Finger.tap(search, R.id.lin_three);
        // Row 2 of the sort popup sends type "2" and still carries channel "8", so the two filters
        // combine in one search.
        Backend.Call sorted = pickPopupRow(2);
        assertEquals("2", sorted.fields.get("type"));
        assertEquals("8", sorted.fields.get("Channel_one"));
        // Both filter headers show the labels of the rows picked.
        assertEquals("面食", RetailTestSupport.text(search, R.id.tv_one));
        assertEquals("评分降序", RetailTestSupport.text(search, R.id.tv_three));
    }

    /** Pulling the merchant list up past its last page keeps the merchants shown; a page that failed is asked again. */
    @Test
    public void searchPagingKeepsMerchants() throws Exception {
        // No GetChannelList reply is set in this test; only the request is waited for.
        final NewRetailSearchActivity search = Robolectric.buildActivity(NewRetailSearchActivity.class,
                new Intent().putExtra("channelid", "")).setup().get();
        RetailTestSupport.waitForCall(backend, "GetChannelList");
        backend.reply("GetAccountList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"41\",\"Site_title\":\"面馆\","
                + "\"int_score\":\"4\",\"Distance\":\"1.2km\",\"Des1\":\"\",\"Des2\":\"\",\"CostPerPerson\":\"30\"}]}");
        ((EditText) search.findViewById(R.id.et_search)).setText("面");
        Finger.tap(search, R.id.iv_search);
        RetailTestSupport.waitForCall(backend, "GetAccountList");
        View pull = search.findViewById(R.id.refresh);
        // An empty page stands for pulling past the last page.
        backend.reply("GetAccountList", "{\"errorCode\":\"200\",\"data\":[]}");
        // The pull asks page "2"; afterwards the list stays on screen with its first merchant, so
        // an empty page does not clear what was shown.
        assertEquals("2", RetailTestSupport.pullUp(backend, "GetAccountList", pull).fields.get("CurrentIndex"));
        assertTrue(RetailTestSupport.onScreen(search, R.id.rv_list));
        assertEquals("面馆", RetailTestSupport.text(RetailTestSupport.row((RecyclerView) search.findViewById(R.id.rv_list), 0), R.id.tv_account_name));
        // Page 3 fails with a 500, and the next pull asks "3" again. Trace: page 1 gives one
        // merchant, the empty page 2 still moves the index on, the failed page 3 does not.
        backend.reply("GetAccountList", 500, "");
        assertEquals("3", RetailTestSupport.pullUp(backend, "GetAccountList", pull).fields.get("CurrentIndex"));
        assertEquals("3", RetailTestSupport.pullUp(backend, "GetAccountList", pull).fields.get("CurrentIndex"));
    }

    /** A city without merchant channels opens the map with its 全部 tab alone. */
    @Test
    public void mapOpensWithoutChannels() throws Exception {
        // No channels: the tab list must end with one tab, the 全部 tab alone.
        backend.reply("GetChannelList", "{\"errorCode\":\"200\",\"data\":[]}");
        NewRetailMapActivity map = Robolectric.buildActivity(NewRetailMapActivity.class).setup().get();
        final RecyclerView tabs = (RecyclerView) map.findViewById(R.id.rv_tab);
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 1;
            }
        });
        // findViewHolderForAdapterPosition only finds holders that are laid out, so the tabs are
        // laid out before reading tab 0.
        Finger.layOut(tabs);
        assertEquals("全部", RetailTestSupport.text(tabs.findViewHolderForAdapterPosition(0).itemView, R.id.tv_channel_name));
    }

    /** The map of the search screen lists the merchants of the channel tab touched; a merchant row opens the merchant. */
    @Test
    public void mapListsMerchantsByChannel() throws Exception {
        // Two channels give three tabs (全部, 面食, 火锅), putting 火锅 with ID "9" at position 2.
        backend.reply("GetChannelList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"8\",\"Channel_Name\":\"面食\"},"
                + "{\"ID\":\"9\",\"Channel_Name\":\"火锅\"}]}");
        NewRetailSearchActivity search = Robolectric.buildActivity(NewRetailSearchActivity.class,
                new Intent().putExtra("channelid", "")).setup().get();
        RetailTestSupport.waitForCall(backend, "GetChannelList");
        // Read before the tap, so the intent read next is the one the map icon starts.
        RetailTestSupport.nextStarted();
        Finger.tap(search, R.id.iv_map);
        // The map is built from the intent the search started, so it gets exactly the extras the
        // search passes.
        final NewRetailMapActivity map = Robolectric.buildActivity(NewRetailMapActivity.class, RetailTestSupport.nextStarted()).setup().get();
        final RecyclerView tabs = (RecyclerView) map.findViewById(R.id.rv_tab);
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 3;
            }
        });
        // Lets the tab strip finish scrolling and draws the screen before the tab is touched.
        Finger.settle(map);
        // The reply is set before the tab tap that asks for it.
        backend.reply("GetAccountList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"43\",\"Site_title\":\"火锅店\","
                + "\"int_score\":\"4\",\"Distance\":\"1.2km\",\"CostPerPerson\":\"60\",\"X\":\"120.1\",\"Y\":\"30.2\"}]}");
        View hotPot = tabs.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("火锅", RetailTestSupport.text(hotPot, R.id.tv_channel_name));
        Finger.tap(hotPot.findViewById(R.id.tv_channel_name));
        // The search carries the touched tab's channel, "9".
        assertEquals("9", RetailTestSupport.waitForCall(backend, "GetAccountList").fields.get("Channel_one"));
        Finger.settle(map);
        // The count in the link text comes from the single merchant in the reply.
        assertEquals("查看全部1个商户", RetailTestSupport.text(map, R.id.tv_all_account));
        View merchant = ((RecyclerView) map.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("火锅店", RetailTestSupport.text(merchant, R.id.tv_account_name));
        Finger.tap(merchant.findViewById(R.id.rl_item_account));
        Intent next = RetailTestSupport.nextStarted();
        assertEquals(TailDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("43", next.getStringExtra("id"));
    }

    /** Picks row i of the filter popup the search screen dropped down last; returns the search it sends. */
    private Backend.Call pickPopupRow(int i) throws Exception {
        // Counted before the tap, so the wait ends only when this pick sends a new search, not on
        // an earlier one.
        final int sent = backend.calls("GetAccountList").size();
        // The popup read is the one shown last, which is the one the preceding header tap dropped
        // down.
        ListView rows = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv1);
        // getChildAt only reaches rows that exist as children, so the popup's list is laid out
        // first.
        Finger.layOut(rows);
        Finger.tap(rows.getChildAt(i).findViewById(R.id.tv));
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.calls("GetAccountList").size() > sent;
            }
        });
        return RetailTestSupport.waitForCall(backend, "GetAccountList");
    }

    /**
     * int_Comments "2" is what the page shows as 累计评价（2）, and Member_ID, NickName and IsAttention
     * describe the shop's owner.
     */
    private static final String SHOP = "{\"errorCode\":\"200\",\"data\":[{\"Member_ID\":\"5\",\"Site_title\":\"面馆\","
            + "\"NickName\":\"老板\",\"IsAttention\":\"0\",\"int_score\":\"4\",\"CostPerPerson\":\"30\","
            + "\"Shop_address\":\"一路1号\",\"Shop_tel\":\"123\",\"Shop_BusinessHours\":\"9-21\","
            + "\"Shop_Introduction\":\"面\",\"Site_Logo_arr\":\"a.jpg|b.jpg\",\"int_Comments\":\"2\",\"Site_web_URL_GoTo\":\"\"}]}";

    /** The merchant page shows the shop from GetAccountInfo and one tab per channel plus 全部 and 评价;
     * it scrolls to a channel's articles and to the comments with their replies, whose praise shows the new liker
     * by name, pages the comments at its bottom, and opens the rating form. */
    @Test
    public void openMerchantPage() throws Exception {
        backend.reply("GetAccountInfo", SHOP);
        backend.reply("GetAccountChannelList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"8\",\"Channel_Name\":\"动态\"}]}");
        // a shop page as long as a real one: banner, three services (two shown) and a coupon above the tabs
        String service = "{\"ID\":\"3\",\"RecordCount\":\"3\",\"商品名称\":\"套餐\",\"市场价\":\"20\",\"销售价\":\"15\",\"int_sell\":\"9\",\"商品主图\":\"\"}";
        // Three services with RecordCount 3 lead to the "其他1个服务" text awaited below: three in all,
        // two shown, one left.
        backend.reply("GetAccountProducts", "{\"errorCode\":\"200\",\"data2\":[],\"data3\":[" + service + "," + service + "," + service + "],\"data4\":[],\"data5\":[],"
                + "\"data7\":[{\"Account_ID\":41,\"CouponName\":\"满50减5\",\"CouponRemark\":\"\",\"Coupon_ID\":\"9\",\"User_Group_ID\":1,\"Valid_enddate\":\"2030-01-01\"}]}");
        // the channel tab lists two articles (no picture, one picture); 评价 lists two comments, one with a reply
        backend.reply("GetAccountArticleList", "{\"errorCode\":\"200\",\"data\":[" + article("71", "开业", "")
                + "," + article("72", "新品", "a.jpg") + "]}");
        // Comment 1 has one reply from 店家; comment 2 has none, which the checks on the replies
        // rely on.
        backend.reply("GetAccountComments", "{\"errorCode\":\"200\",\"data\":[" + comment("1", "好吃",
                "{\"ID\":\"5\",\"Member_ID\":\"9\",\"NickName\":\"店家\",\"CommentsContent\":\"谢谢\"}") + "," + comment("2", "一般", "") + "]}");
        // The liker added by the praise below shows this stored name.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "username", "Ann");
        final TailDetailsActivity page = Robolectric.buildActivity(TailDetailsActivity.class,
                new Intent().putExtra("id", "41")).setup().get();
        // The "id" extra reaches the backend as the field ID.
        Backend.Call info = RetailTestSupport.waitForCall(backend, "GetAccountInfo");
        assertEquals("41", info.fields.get("ID"));
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "面馆".equals(RetailTestSupport.text(page, R.id.tv_shop_name));
            }
        });
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) page.findViewById(R.id.vp_tail);
        // Three pages: 全部, the one channel 动态, and 评价.
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
            }
        });
        assertEquals("全部", pager.getAdapter().getPageTitle(0));
        assertEquals("动态", pager.getAdapter().getPageTitle(1));
        assertEquals("评价", pager.getAdapter().getPageTitle(2));

        // The service block is filled later than the shop name, so the test waits for its text
        // separately.
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "其他1个服务".equals(RetailTestSupport.text(page, R.id.tv_more_tg));
            }
        });
        // The children of the strip's first child are the tabs in page order, so child 1 is 动态 and
        // child 2 is 评价.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.fl_tab).findViewById(R.id.viewpagertab)).getChildAt(0);
        // Lets the tab strip settle and draws it before the tab is touched.
        Finger.settle(page);
        Finger.tap(tabs.getChildAt(1));
        assertEquals(1, pager.getCurrentItem());
        RecyclerView articles = null;
        RecyclerView comments = null;
        // The article list is the PersonalFragment whose Channel_one argument is "8"; the comments
        // list is the TailShopCommentsFragment. If neither is found, the lists stay null and the
        // counts below throw.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment && f.getArguments().getString("Channel_one").equals("8")) {
                articles = (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            } else if (f instanceof TailShopCommentsFragment) {
                comments = (RecyclerView) f.getView().findViewById(R.id.recycler_comments);
            }
        }
        // The comments are counted later, so the test waits until they have been asked for.
        RetailTestSupport.waitForCall(backend, "GetAccountComments");
        assertEquals(2, articles.getAdapter().getItemCount());
        // Row 1 is the article with one picture, and the adapter gives it view type 3, unlike the
        // picture-less row 0.
        assertEquals(3, articles.getAdapter().getItemViewType(1));
        Finger.settle(page);
        View opening = articles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        assertEquals("开业", ((TextView) opening).getText().toString());
        Finger.tap(opening);
        // Touching the title of article 71 opens a screen with that article's ID.
        assertEquals("71", RetailTestSupport.nextStarted().getStringExtra("id"));

        Finger.settle(page);
        Finger.tap(tabs.getChildAt(2));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, comments.getAdapter().getItemCount());
        // The total comes from int_Comments in SHOP, not from the two rows loaded.
        assertEquals("累计评价（2）", RetailTestSupport.text(page, R.id.tv_leiji_comments));
        // the filler that keeps each short list tall is not seen
        for (RecyclerView list : new RecyclerView[]{articles, comments}) {
            TextView spacer = (TextView) ((View) list.getParent()).findViewById(R.id.view_bottom);
            // Alpha 0 in the spacer's text colour keeps it invisible while it still takes room.
            assertEquals(0, android.graphics.Color.alpha(spacer.getCurrentTextColor()));
        }
        Finger.settle(page);
        View replied = comments.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("好吃", RetailTestSupport.text(replied, R.id.tv_content));
        // A reply line reads as the replier's NickName, ": ", then the reply text.
        assertEquals("店家: 谢谢", RetailTestSupport.text(replied, R.id.tv_child_0));
        assertTrue(replied.findViewById(R.id.tv_child_0).isShown());
        // Comment 2 has no reply, so its reply block is hidden.
        assertTrue(!comments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_child_content).isShown());
        Finger.tap(replied.findViewById(R.id.img_dz));
        // The praise is sent as the signed-in user "77" from setUp.
        assertEquals("77", RetailTestSupport.waitForCall(backend, "Article_Praise").fields.get("Member_Id"));
        // Lays the list out again so the row shows the liker added by the praise before it is
        // read.
        Finger.layOut(comments);
        ViewGroup likers = (ViewGroup) comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.flow_dz_people);
        // The new liker is expected last among the row's likers.
        View liker = likers.getChildAt(likers.getChildCount() - 1);
        assertEquals("Ann", ((TextView) liker).getText().toString());
        Finger.tap(liker);
        // Touching the liker opens that member, "77".
        assertEquals("77", RetailTestSupport.nextStarted().getStringExtra("memberid"));

        ScrollView scroll = (ScrollView) page.findViewById(R.id.scroll_tail);
        // ScrollView clamps scrollTo to its range, so scrolling by the content's height lands at
        // the bottom, which asks for comments page "2".
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(backend.last("GetAccountComments").fields.get("CurrentIndex"));
            }
        });
        View sticky = page.findViewById(R.id.fl_tab1); // the tabs kept at the top hide the rows scrolled under them
        assertTrue(sticky.isShown() && sticky.getBackground() != null
                && sticky.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);

        // This control opens the rating form for the shop's ID, 41.
        Finger.tap(page, R.id.tv_phone_consult);
        Intent rate = RetailTestSupport.nextStarted();
        assertEquals(AddTailCommentActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("41", rate.getStringExtra("ShopId"));
    }

    /** When the merchant's channel tabs fail to load, a rating sent from the page still comes back to it. */
    @Test
    public void rateMerchantWithoutTabs() throws Exception {
        backend.reply("GetAccountInfo", SHOP);
        backend.reply("GetAccountProducts", "{\"errorCode\":\"200\",\"data2\":[],\"data3\":[],\"data4\":[],\"data5\":[],\"data7\":[]}");
        // The channel tabs fail with a 500 while the shop and its products load.
        backend.reply("GetAccountChannelList", 500, "");
        TailDetailsActivity page = Robolectric.buildActivity(TailDetailsActivity.class, new Intent().putExtra("id", "41")).setup().get();
        RetailTestSupport.waitForCall(backend, "GetAccountChannelList");
        Finger.tap(page, R.id.tv_phone_consult);
        // The form is started for a result, which is what lets the page receive the rating back
        // below.
        Intent rate = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(AddTailCommentActivity.class.getName(), rate.getComponent().getClassName());
        shadowOf(page).receiveResult(rate, Activity.RESULT_OK, null);
        // Receiving the form's RESULT_OK leaves the page open even though its tabs never loaded.
        assertTrue(!page.isFinishing());
    }

    /** A merchant page with its channel and 评价 tabs stays open, with its tabs, when the phone is turned. */
    @Test
    public void merchantPageSurvivesATurn() throws Exception {
        backend.reply("GetAccountInfo", SHOP);
        backend.reply("GetAccountChannelList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"8\",\"Channel_Name\":\"动态\"}]}");
        backend.reply("GetAccountProducts", "{\"errorCode\":\"200\",\"data2\":[],\"data3\":[],\"data4\":[],\"data5\":[],\"data7\":[]}");
        // The controller is kept so the same page can be recreated as on a turn.
        ActivityController<TailDetailsActivity> controller = Robolectric.buildActivity(TailDetailsActivity.class,
                new Intent().putExtra("id", "41")).setup();
        // Waits until the page has asked for its comments, so the turn comes after the tabs were
        // built.
        RetailTestSupport.waitForCall(backend, "GetAccountComments");
        controller.recreate();
        // recreate replaces the activity, so the page and its pager are read from the controller
        // afterwards.
        final TailDetailsActivity page = controller.get();
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) page.findViewById(R.id.vp_tail);
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "面馆".equals(RetailTestSupport.text(page, R.id.tv_shop_name))
                        && pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
            }
        });
        assertEquals("评价", pager.getAdapter().getPageTitle(2));
        assertTrue(!page.isFinishing());
    }

    /**
     * Builds one article as JSON; an empty pic gives an article without a picture, "a.jpg" one
     * with a picture.
     */
    private static String article(String id, String title, String pic) {
        return "{\"ID\":\"" + id + "\",\"Title\":\"" + title + "\",\"Name\":\"面馆\",\"int_type\":\"0\",\"int_hist\":\"3\","
                + "\"int_Comments\":\"0\",\"PubDate\":\"2024-01-01 10:00:00\",\"PicUrl\":\"" + pic + "\",\"bit_show_pic\":\"False\","
                + "\"int_Praise\":\"1\",\"int_Share\":\"0\",\"OtherParameter\":\"\"}";
    }

    /**
     * Builds one comment as JSON; a non-empty reply goes into CommentReply and sets ReplyCount to
     * 1, an empty one leaves both empty and 0.
     */
    private static String comment(String id, String text, String reply) {
        return "{\"ID\":\"" + id + "\",\"Member_ID\":\"6\",\"RealName\":\"甲\",\"CommentsContent\":\"" + text + "\",\"Image\":\"\","
                + "\"int_Praise\":\"0\",\"int_Score\":\"4\",\"ReplyCount\":\"" + (reply.isEmpty() ? 0 : 1) + "\",\"PubDate\":\"2024-01-01 10:00:00\","
                + "\"Praises\":[],\"CommentReply\":[" + reply + "]}";
    }

    /** A comment's replies page at the bottom, and a page that failed is asked again; a reply quotes its row in
     * that message only, and a message sent from page 2 reloads page 1. Signed out, a row's reply icon leads to login. */
    @Test
    public void replyInCommentThread() throws Exception {
        // One comment page: 乙 writing "hi", reused for the first load and the retried page.
        String page = "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"3\",\"Member_ID\":\"8\",\"RealName\":\"乙\","
                + "\"CommentsContent\":\"hi\",\"int_Praise\":\"0\",\"PubDate\":\"2024-01-01 10:00:00\"}]}";
        backend.reply("GetComments", page);
        backend.reply("Article_Comments_Add", "{\"errorCode\":\"200\",\"data\":[]}");
        // The opened comment is passed as an extra parsed from comment()'s JSON with Gson.
        CommentsDetailsActivity thread = Robolectric.buildActivity(CommentsDetailsActivity.class, new Intent()
                .putExtra("s", "1").putExtra("article_id", "6").putExtra("mem", "6")
                .putExtra("com", new Gson().fromJson(comment("1", "好吃", ""), TailShopCommentsBean.Data.class))
                .putStringArrayListExtra("PICS", new ArrayList<String>())).setup().get();
        RetailTestSupport.waitForCall(backend, "GetComments");
        View pull = thread.findViewById(R.id.sc);
        backend.reply("GetComments", 500, "");
        // The failed page is asked as "2", and the next pull asks "2" again, so a failed page is
        // not skipped.
        assertEquals("2", RetailTestSupport.pullUp(backend, "GetComments", pull).fields.get("CurrentIndex"));
        backend.reply("GetComments", page);
        assertEquals("2", RetailTestSupport.pullUp(backend, "GetComments", pull).fields.get("CurrentIndex"));

        final int loads = backend.calls("GetComments").size();
        // A reply from the row's icon sends the typed text followed by a quote of that row's name
        // and text.
        assertEquals("ok  @//:乙：hi", sendComment(replyIcon(thread), "ok").fields.get("CommentsContent"));
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.calls("GetComments").size() > loads;
            }
        });
        // After the message is sent from page 2, the thread reloads from page "1".
        assertEquals("1", backend.last("GetComments").fields.get("CurrentIndex"));
        // The box opened from tv_pl sends the plain text, so the earlier quote does not carry
        // over.
        assertEquals("yes", sendComment(thread.findViewById(R.id.tv_pl), "yes").fields.get("CommentsContent"));

        // An empty USER_ID signs the user out; the next touch on a reply icon must lead to login.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "USER_ID", "");
        RetailTestSupport.nextStarted();
        Finger.tap(replyIcon(thread));
        assertEquals(NewLoginActivity.class.getName(), RetailTestSupport.nextStarted().getComponent().getClassName());
    }

    /** The reply icon of the thread's first row. */
    private static View replyIcon(Activity thread) {
        // Lays the thread's list out so its row 0 exists as a child before it is read.
        Finger.layOut(thread.findViewById(R.id.lv));
        return ((ViewGroup) thread.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.iv_pl);
    }

    /** Opens the comment box with the control, types the text and sends it; returns the Article_Comments_Add it posts. */
    private Backend.Call sendComment(View opener, String text) throws Exception {
        // Counted before the tap so the wait below ends only on this message's post.
        final int sent = backend.calls("Article_Comments_Add").size();
        Finger.tap(opener);
        // The latest dialog is the comment box the opener's tap just showed.
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.et_nr)).setText(text);
        Finger.tap(box.findViewById(R.id.btn_fb));
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.calls("Article_Comments_Add").size() > sent;
            }
        });
        return RetailTestSupport.waitForCall(backend, "Article_Comments_Add");
    }

    /** A rating needs text; with text it is posted as AccountCommentAdd and the screen closes. */
    @Test
    public void rateMerchant() throws Exception {
        AddTailCommentActivity rate = Robolectric.buildActivity(AddTailCommentActivity.class,
                new Intent().putExtra("ShopId", "41")).setup().get();
        // With no text, the tap only toasts, and no AccountCommentAdd is recorded.
        Finger.tap(rate, R.id.tv_fb_comment);
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(backend.last("AccountCommentAdd"));

        // The reply is set before the second tap, which is the one that posts.
        backend.reply("AccountCommentAdd", "{\"errorCode\":\"200\",\"data\":\"ok\"}");
        ((EditText) rate.findViewById(R.id.et_comment_content)).setText("味道不错");
        Finger.tap(rate, R.id.tv_fb_comment);
        Backend.Call call = RetailTestSupport.waitForCall(backend, "AccountCommentAdd");
        // ID comes from the ShopId extra, and Member_ID from the user stored in setUp.
        assertEquals("41", call.fields.get("ID"));
        assertEquals("味道不错", call.fields.get("CommentsContent"));
        assertEquals("77", call.fields.get("Member_ID"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isFinishing());
        // The form finishes with RESULT_OK, the result the merchant page receives back in
        // rateMerchantWithoutTabs.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(rate).getResultCode());
    }
}
