/*
 * Checks the headline tab of NewMainActivity and the screens it opens by scripting backend replies
 * per OP, starting screens, driving them with Finger and then reading views and the fields of
 * recorded requests. The screen asks for channels, article lists and recommended articles as soon
 * as it is created, so mainWithChannels and channelPage set all three replies before start and
 * then wait on the channel request. The channel and article builders produce the JSON bodies, and
 * tests derive variants from them with String.replace on exact substrings. tabs, homePage, rowsOf
 * and rowCount read the results back, and waitForCalls after a known baseline count separates new
 * requests from earlier ones.
 */
package com.lanteria.yz.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanteria.yz.Finger;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ContentActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.NewTabAddActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.shop.ShopTestSupport;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.v2.activity.MySearchActivity;
import com.lanteria.yz.v2.activity.MySearchResultActivity;
import com.lanteria.yz.v2.activity.NewSearchActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The headline tab: channels and their article lists, arranging the channel tabs and searching
 * articles.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadlineJobsTest extends ShopTestSupport {

    /**
     * Three channels with ids 11, 12 and 13 named Tea, Coffee and Milk. They follow the two fixed
     * tabs, so a full tab list reads [shouye text, zuixin text, Tea, Coffee, Milk].
     */
    private static final String CHANNELS = "{\"errorCode\":\"200\",\"data\":["
            + channel("11", "Tea") + "," + channel("12", "Coffee") + "," + channel("13", "Milk") + "]}";
    /**
     * Two plain articles, a1 and a2, each of int_type 1 with no picture. Row counts of 2, the
     * first row title "Green tea harvest" and the keyword span at 6..9 in the search test all come
     * from this body.
     */
    private static final String ARTICLES = "{\"errorCode\":\"200\",\"data\":["
            + article("a1", "Green tea harvest") + "," + article("a2", "Tea houses reopen") + "]}";

    /**
     * Tests build variants with replace on the exact text "\"int_list_style\":\"0\"",
     * "\"Type\":\"0\"" or "\"ChannelTwo\":[]". A replace that finds no match returns the string
     * unchanged, so rewording a field here would leave those tests running on plain channels.
     */
    private static String channel(String id, String name) {
        return "{\"ID\":\"" + id + "\",\"Channel_Name\":\"" + name + "\",\"bit_show_Index\":\"1\",\"int_list_style\":\"0\","
                + "\"Type\":\"0\",\"bit_Master_Show\":\"1\",\"bit_pub_user\":\"1\",\"URL_GoTo\":\"\",\"ChannelTwo\":[]}";
    }

    /**
     * An ordinary article: int_type "1" and an empty PicUrl.
     */
    private static String article(String id, String title) {
        return article(id, title, "1", "");
    }

    /**
     * Member_ID "7" is the author the follow test expects in Member_ID_Friend. PicUrl sits right
     * before bit_show_pic, so the replace on "\"PicUrl\":\"\",\"bit_show_pic\"" matches only
     * articles built with an empty pictures argument.
     */
    private static String article(String id, String title, String type, String pictures) {
        return "{\"ID\":\"" + id + "\",\"Title\":\"" + title + "\",\"Name\":\"Ann\",\"int_type\":\"" + type + "\",\"int_hist\":\"3\","
                + "\"int_Comments\":\"0\",\"int_Praise\":\"0\",\"PubDate\":\"2024-05-01 10:00:00\",\"PicUrl\":\"" + pictures + "\","
                + "\"bit_show_pic\":\"False\",\"OtherParameter\":\"\",\"Member_ID\":\"7\",\"headimgurl\":\"\",\"Url\":\"\",\"Url_app\":\"\"}";
    }

    /**
     * Reads the page titles from the adapter of R.id.viewpager in pager order. List.toString then
     * gives the "[a, b, c]" form that the assertions compare against.
     */
    private static List<String> tabs(NewMainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    /**
     * Picks the list fragment whose "type" argument is "100". It returns null while that fragment
     * is not yet attached, so callers first wait on a request.
     */
    private static ArticleListFragment homePage(NewMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ArticleListFragment && "100".equals(f.getArguments().getString("type"))) {
                return (ArticleListFragment) f;
            }
        }
        return null;
    }

    /**
     * Uses the standard two-article body and no banners.
     */
    private NewMainActivity mainWithChannels() {
        return mainWithChannels(ARTICLES);
    }

    private NewMainActivity mainWithChannels(String articles) {
        return mainWithChannels(articles, "");
    }

    /**
     * The banner string goes inside the data array, so "" yields an empty list. Only the channel
     * request is awaited here, so callers that check rows still wait on GetArticleList themselves.
     */
    private NewMainActivity mainWithChannels(String articles, String banners) {
        backend.reply("GetChannelListJson", CHANNELS);
        backend.reply("GetArticleList", articles);
        backend.reply("GetArticleRecommendList", "{\"errorCode\":\"200\",\"data\":[" + banners + "]}");
        NewMainActivity main = start(NewMainActivity.class, null);
        waitForCall("GetChannelListJson");
        return main;
    }

    @Test
    public void channelsBecomeTabsAndTheFirstTabListsArticles() {
        // The banner article has a picture URL, so the banner pager has a page to show and tap
        // later in this test.
        NewMainActivity main = mainWithChannels(ARTICLES, article("b1", "Tea fair", "1", "http://a/b1.png"));
        assertEquals("[" + main.getString(R.string.shouye) + ", " + main.getString(R.string.zuixin) + ", Tea, Coffee, Milk]",
                tabs(main).toString());

        // 首页 (type 100) and 最新 (type 200) each ask as they are made; the two requests may arrive in either order
        waitForCalls("GetArticleList", 2);
        // Compared as sets because the two fragments' first requests may reach the backend in
        // either order, for example type 200 before type 100.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("100", "200")), new java.util.HashSet<>(java.util.Arrays.asList(
                backend.calls("GetArticleList").get(0).fields.get("type"), backend.calls("GetArticleList").get(1).fields.get("type"))));
        ArticleListFragment home = homePage(main);
        assertNotNull(home);
        // The rows shown equal the adapter count minus the header and footer views, so the 2
        // matches the two articles in ARTICLES.
        ListView list = ((PullToRefreshListView) home.getView().findViewById(R.id.pl)).getRefreshableView();
        int headers = list.getHeaderViewsCount();
        assertEquals(2, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
        Finger.settle(main);
        // getChildAt counts only the views on screen, so the first article sits at headers minus
        // the first visible position. For example, 1 header with position 0 visible gives child 1.
        View row = list.getChildAt(headers - list.getFirstVisiblePosition());
        assertEquals("Green tea harvest", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // A plain type-1 row keeps these three views off screen.
        for (int id : new int[]{R.id.img_ckjj, R.id.img_refresh, R.id.iv_bg}) {
            assertFalse(row.findViewById(id).isShown());
        }

        Finger.tap(row);
        // Idling 300 ms lets click handling posted with a delay run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("a1", open.getStringExtra("id"));

        // the banner above the rows shows its picture, and a touch on it opens that article
        waitForCall("GetArticleRecommendList");
        // Settling again lets the banner pages, filled by the recommended-list reply, get a size
        // before the size check.
        Finger.settle(main);
        View picture = ((ViewPager) home.getView().findViewById(R.id.vp)).getChildAt(0);
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
        Finger.tap(picture);
        open = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("b1", open.getStringExtra("id"));
    }

    /**
     * All three articles are type 9 with pictures, which switches the page from the row list to
     * the tile and grid view.
     */
    @Test
    public void videoOnlyPageShowsTheBigTileAndTheGrid() {
        NewMainActivity main = mainWithChannels("{\"errorCode\":\"200\",\"data\":["
                + article("v1", "Live concert", "9", "http://a/1.png") + "," + article("v2", "Match", "9", "http://a/2.png") + ","
                + article("v3", "Parade", "9", "http://a/3.png") + "]}");
        waitForCall("GetArticleList");
        View page = homePage(main).getView();
        assertEquals(View.GONE, page.findViewById(R.id.pl).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.scroll_tv).getVisibility());
        // The first article fills the big tile, so three articles leave two for the grid: v2
        // "Match" and v3 "Parade".
        assertEquals("Live concert", text(page.findViewById(R.id.linear_smarll_1), R.id.tv_small_1));
        GridView grid = (GridView) page.findViewById(R.id.grid_tv);
        assertEquals(2, grid.getAdapter().getCount());
        // the grid itself stands on the laid-out screen with its cells
        Finger.layOut(page);
        assertTrue(grid.isShown());
        assertEquals(2, grid.getChildCount());
        assertEquals("Match", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_small_1)).getText().toString());
    }

    @Test
    public void liveChannelShowsItsListRows() {
        // A list style of "10" marks this channel as a live one, and the replace below puts IsLive
        // "1" before bit_show_pic in each article.
        backend.reply("GetChannelListJson", "{\"errorCode\":\"200\",\"data\":["
                + channel("11", "Live").replace("\"int_list_style\":\"0\"", "\"int_list_style\":\"10\"") + "]}");
        backend.reply("GetArticleList", ARTICLES.replace("\"bit_show_pic\"", "\"IsLive\":\"1\",\"bit_show_pic\""));
        backend.reply("GetArticleRecommendList", "{\"errorCode\":\"200\",\"data\":[]}");
        NewMainActivity main = start(NewMainActivity.class, null);
        waitForCall("GetChannelListJson");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Turning to the tab makes its fragment ask for articles, and the test waits until
                // one request carries type "10".
                return stateAskedType("10");
            }
        });
        // The count is already reached, so this call only waits until okhttp has no running calls
        // and the replies have been handled on the main looper.
        waitForCalls("GetArticleList", backend.calls("GetArticleList").size());
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The live page is found by its intListStyle argument, not by its position in the
            // fragment list.
            if (f instanceof ArticleListFragment && "10".equals(f.getArguments().getString("intListStyle"))) {
                page = f.getView();
            }
        }
        assertEquals(View.GONE, page.findViewById(R.id.pl).getVisibility());
        ListView live = ((PullToRefreshListView) page.findViewById(R.id.list_live)).getRefreshableView();
        Finger.layOut(page);
        assertTrue(live.isShown());
        // Taking the child right after the headers assumes the list is scrolled to its top, as it
        // is on a fresh page.
        View first = live.getChildAt(live.getHeaderViewsCount());
        assertEquals("Green tea harvest", ((TextView) first.findViewById(R.id.tv_live_title)).getText().toString());
        assertTrue(first.getHeight() > 0);
    }

    /**
     * Works like stateAsked in the base class, but matches the "type" field of GetArticleList
     * requests.
     */
    private boolean stateAskedType(String type) {
        for (backend.Backend.Call c : backend.calls("GetArticleList")) {
            if (type.equals(c.fields.get("type"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void hiddenChannelStaysHiddenAfterRestart() {
        NewMainActivity main = mainWithChannels();
        Finger.settle(main);
        Finger.tap(main, R.id.iv_addtab);
        // The arranging screen is started for a result, so its intent is read from the for-result
        // record.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        NewTabAddActivity arrange = start(NewTabAddActivity.class, intent);
        Finger.settle(arrange);
        RecyclerView shown = (RecyclerView) arrange.findViewById(R.id.tagdrag_view);
        // Only the three server channels can be arranged; the two fixed tabs are not in this list.
        assertEquals(3, shown.getAdapter().getItemCount());
        // Before a long press the screen is not in edit mode: the finish button and the delete
        // marks stay hidden.
        assertFalse(arrange.findViewById(R.id.drag_finish_tv).isShown());
        assertFalse(shown.getChildAt(2).findViewById(R.id.tagview_delete).isShown());

        TextView tea = (TextView) shown.getChildAt(0).findViewById(R.id.tagview_title);
        assertEquals("Tea", tea.getText().toString());
        // A 1000 ms hold counts as a long press and switches every shown tag into edit mode.
        Finger.hold(tea, 1000);
        assertTrue(arrange.findViewById(R.id.drag_finish_tv).isShown());
        for (int i = 0; i < 3; i++) {
            assertTrue(shown.getChildAt(i).findViewById(R.id.tagview_delete).isShown());
        }
        Finger.settle(arrange);
        // In edit mode a tap moves Tea from the shown list (3 to 2) into the hidden grid (0 to 1).
        Finger.tap(tea);
        assertEquals(2, shown.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) arrange.findViewById(R.id.add_gridview)).getAdapter().getItemCount());

        Finger.tap(arrange, R.id.drag_finish_tv);
        assertTrue(arrange.isFinishing());
        // The reset clears recorded calls and replies, and the fresh channel list still contains
        // Tea. That shows the hidden choice is kept locally and is not undone by the server list.
        backend.reset();
        backend.reply("GetChannelListJson", CHANNELS);
        backend.reply("GetArticleRecommendList", "{\"errorCode\":\"200\",\"data\":[]}");
        NewMainActivity restarted = follow(arrange, NewMainActivity.class);
        // Checked both before and after the new channel reply arrives, so the saved choice holds
        // at start and after the refresh.
        assertEquals("[" + main.getString(R.string.shouye) + ", " + main.getString(R.string.zuixin) + ", Coffee, Milk]",
                tabs(restarted).toString());
        waitForCall("GetChannelListJson");
        assertEquals("[" + main.getString(R.string.shouye) + ", " + main.getString(R.string.zuixin) + ", Coffee, Milk]",
                tabs(restarted).toString());
    }

    @Test
    public void channelComesBackAfterAllWereHidden() {
        NewMainActivity main = mainWithChannels();
        Finger.settle(main);
        Finger.tap(main, R.id.iv_addtab);
        NewTabAddActivity arrange = start(NewTabAddActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        Finger.settle(arrange);
        RecyclerView shown = (RecyclerView) arrange.findViewById(R.id.tagdrag_view);
        // One hold switches the whole list into edit mode for the three taps that follow.
        Finger.hold(shown.getChildAt(0).findViewById(R.id.tagview_title), 1000);
        // Each tap removes the tag at position 0 and the next one moves up into its place.
        // Settling between taps lets the list lay out that shift.
        for (int i = 0; i < 3; i++) {
            Finger.settle(arrange);
            Finger.tap(shown.getChildAt(0).findViewById(R.id.tagview_title));
        }
        assertEquals(0, shown.getAdapter().getItemCount());
        Finger.tap(arrange, R.id.drag_finish_tv);

        // the next visit starts with every channel hidden; a tap on one brings it back
        NewMainActivity restarted = follow(arrange, NewMainActivity.class);
        Finger.settle(restarted);
        Finger.tap(restarted, R.id.iv_addtab);
        NewTabAddActivity again = start(NewTabAddActivity.class, shadowOf(restarted).getNextStartedActivityForResult().intent);
        Finger.settle(again);
        RecyclerView hidden = (RecyclerView) again.findViewById(R.id.add_gridview);
        // With every channel hidden on the last visit, all three wait in the hidden grid.
        assertEquals(3, hidden.getAdapter().getItemCount());
        Finger.tap(hidden.getChildAt(0).findViewById(R.id.tagview_title));
        Finger.settle(again);
        RecyclerView shownAgain = (RecyclerView) again.findViewById(R.id.tagdrag_view);
        assertEquals(1, shownAgain.getAdapter().getItemCount());
        assertEquals("Tea", text(shownAgain.getChildAt(0), R.id.tagview_title));
    }

    /** A first start whose channel request fails asks once, then waits on its retry notice; a tap on it brings the tabs. */
    @Test
    public void failedChannelsOnAFirstStartWaitForATapOnTheRetryNotice() throws InterruptedException {
        // HTTP 500 with an empty body makes the channel request fail.
        backend.reply("GetChannelListJson", 500, "");
        NewMainActivity main = start(NewMainActivity.class, null);
        // A fixed second of pumping rather than a condition, because the test checks that no
        // second request is made on its own.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one headline channel request: the failure does not retry automatically.
        assertEquals(1, homeChannelCalls());
        View retry = null;
        // The retry notice lives in the TopLineFragment's view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TopLineFragment) {
                retry = f.getView().findViewById(R.id.rl_empty);
            }
        }
        assertTrue(retry.isShown());

        // The success reply is set before the tap so that the retried request gets it.
        backend.reply("GetChannelListJson", CHANNELS);
        Finger.settle(main);
        Finger.tap(retry);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return homeChannelCalls() == 2;
            }
        });
        // The second request is already counted, so this waits for okhttp to finish and the reply
        // to be handled before the notice and tabs are checked.
        waitForCall("GetChannelListJson");
        assertFalse(retry.isShown());
        assertEquals("[" + main.getString(R.string.shouye) + ", " + main.getString(R.string.zuixin) + ", Tea, Coffee, Milk]",
                tabs(main).toString());
    }

    /** The channel requests of the headline tab (the 人才 tab asks for its own at the server's root). */
    private int homeChannelCalls() {
        // Counts only requests whose path is not "/".
        int n = 0;
        for (backend.Backend.Call c : backend.calls("GetChannelListJson")) {
            if (!"/".equals(c.path)) {
                n++;
            }
        }
        return n;
    }

    /** Channels asked for again on the retry notice, arriving after the user has left the main screen, show on the next visit. */
    @Test
    public void channelsArrivingAfterTheMainScreenClosedShowOnTheNextVisit() {
        backend.reply("GetChannelListJson", 500, "");
        // The controller is kept so that the test can pause, stop and destroy the screen by hand.
        ActivityController<NewMainActivity> screen = Robolectric.buildActivity(NewMainActivity.class).setup();
        waitForCall("GetChannelListJson");
        backend.reply("GetChannelListJson", CHANNELS);
        Finger.settle(screen.get());
        // a slow network: the reply reaches the main thread only after the user has left
        synchronized (Looper.getMainLooper().getQueue()) {
            // Message posting in Android's MessageQueue synchronizes on the queue itself. Holding
            // its monitor therefore stops okhttp's thread from posting the retried reply until the
            // screen has been destroyed.
            Finger.tap(screen.get(), R.id.rl_empty);
            screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The lifecycle ends inside the lock, so the reply can only be handled after destroy.
            screen.pause().stop().destroy();
        }
        // Waits for the late reply to be handled while no main screen is alive.
        waitForCall("GetChannelListJson");
        // The new screen's tabs are checked without waiting for any request, so they must come
        // from the channels that the late reply left behind.
        NewMainActivity next = start(NewMainActivity.class, null);
        assertEquals("[" + next.getString(R.string.shouye) + ", " + next.getString(R.string.zuixin) + ", Tea, Coffee, Milk]",
                tabs(next).toString());
    }

    @Test
    public void searchShowsHotWordsAndMarksTheKeywordInResults() {
        // Two hot words; the second one, "coffee", is checked in the hot list.
        backend.reply("GetHotSearchLabel", "{\"errorCode\":\"200\",\"data\":[\"tea\",\"coffee\"]}");
        NewMainActivity main = start(NewMainActivity.class, null);
        // click idles the main looper, so the started intent is ready for follow.
        click(main, R.id.iv_search);
        MySearchActivity search = follow(main, MySearchActivity.class);
        waitForCall("GetHotSearchLabel");
        RecyclerView hot = (RecyclerView) search.findViewById(R.id.rv_hot);
        // row lays the list out 1080 px wide so that row 1 is bound before its text is read.
        assertEquals("coffee", text(row(hot, 1), R.id.tv_content));

        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("tea");
        // The IME search action both starts the results screen with the keyword and records one
        // history entry.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(MySearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("tea", results.getStringExtra("keyword"));
        assertEquals(1, ((ListView) search.findViewById(R.id.lv_history)).getAdapter().getCount());

        // The results reply is set before the results screen starts, since it asks as it is
        // created.
        backend.reply("GetArticleList", ARTICLES);
        MySearchResultActivity found = start(MySearchResultActivity.class, results);
        waitForCall("GetArticleList");
        // The typed keyword reaches the server as the KeyWord field.
        assertEquals("tea", backend.last("GetArticleList").fields.get("KeyWord"));
        ListView list = ((PullToRefreshListView) found.findViewById(R.id.listview_search_result)).getRefreshableView();
        int headers = list.getHeaderViewsCount();
        assertEquals(2, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
        Finger.settle(found);
        View row = list.getChildAt(headers - list.getFirstVisiblePosition());
        for (int id : new int[]{R.id.img_ckjj, R.id.img_refresh, R.id.iv_bg}) {
            assertFalse(row.findViewById(id).isShown());
        }
        CharSequence title = ((TextView) row.findViewById(R.id.tv_name)).getText();
        ForegroundColorSpan[] red = ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, red.length);
        // In "Green tea harvest" the 6 characters "Green " come first, so the single red span
        // covers "tea" from 6 to 9.
        assertEquals(6, ((Spanned) title).getSpanStart(red[0]));
        assertEquals(9, ((Spanned) title).getSpanEnd(red[0]));
    }

    @Test
    public void searchBoxOpensTheChannelPageThatLeadsToSearch() {
        NewMainActivity main = mainWithChannels();
        // The plus icon opens the channel page of the search box.
        click(main, R.id.iv_plus);
        NewSearchActivity page = follow(main, NewSearchActivity.class);
        // That page asks for the channel list itself, which gives the second GetChannelListJson
        // request.
        waitForCalls("GetChannelListJson", 2);
        // tv_title1 and tv_title3 show the first and third of the three channels.
        assertEquals("Tea", text(page.getWindow().getDecorView(), R.id.tv_title1));
        assertEquals("Milk", text(page.getWindow().getDecorView(), R.id.tv_title3));

        click(page, R.id.linear_newsearch);
        assertEquals(MySearchActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the search screen from the headline tab. */
    private MySearchActivity searchScreen() {
        // The search screen is reached by a tap on the main screen's search icon, and each screen
        // is settled so that its views have a size.
        NewMainActivity main = start(NewMainActivity.class, null);
        Finger.settle(main);
        Finger.tap(main, R.id.iv_search);
        MySearchActivity search = follow(main, MySearchActivity.class);
        Finger.settle(search);
        return search;
    }

    @Test
    public void savedSearchShowsWhileItsFirstLettersAreTyped() {
        MySearchActivity search = searchScreen();
        EditText box = (EditText) search.findViewById(R.id.et_search);
        // One search for "tea" is done first to store a history entry.
        box.setText("tea");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Typing the prefix "te" makes the history list filter to matching entries, so exactly one
        // row shows.
        box.setText("te");
        Finger.settle(search);
        ListView history = (ListView) search.findViewById(R.id.lv_history);
        assertTrue(history.isShown());
        assertEquals(1, history.getChildCount());
        assertEquals("tea", text(history.getChildAt(0), R.id.tv_content));
    }

    @Test
    public void failedPullUpOnSearchResultsAsksForThatPageAgain() throws InterruptedException {
        MySearchActivity search = searchScreen();
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("tea");
        backend.reply("GetArticleList", ARTICLES);
        // Baseline taken before the search, so the counts below ignore requests the main screen
        // made earlier.
        int asked = backend.calls("GetArticleList").size();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MySearchResultActivity found = follow(search, MySearchResultActivity.class);
        waitForCalls("GetArticleList", asked + 1);
        Finger.settle(found);
        PullToRefreshListView results = (PullToRefreshListView) found.findViewById(R.id.listview_search_result);

        // FAILED carries errorCode 500 and no data, so this page answer fails even with HTTP 200.
        backend.reply("GetArticleList", FAILED);
        pullUp(results);
        waitForCalls("GetArticleList", asked + 2);
        // The first pull-up asks for page "2".
        assertEquals("2", backend.last("GetArticleList").fields.get("CurrentIndex"));
        backend.reply("GetArticleList", ARTICLES);
        Finger.settle(found);
        pullUp(results);
        waitForCalls("GetArticleList", asked + 3);
        assertEquals(asked + 3, backend.calls("GetArticleList").size());
        // After the failure the page index did not move on, so the second pull-up asks for page
        // "2" again.
        assertEquals("2", backend.last("GetArticleList").fields.get("CurrentIndex"));
        ListView list = results.getRefreshableView();
        // Four rows: two from page 1 plus two from the retried page 2.
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** The search screen, pulled 20 px past its top edge, springs back to its place. */
    @Test
    public void slightPullOnTheSearchScreenSpringsBack() {
        MySearchActivity search = searchScreen();
        // The content is the parent of the hot list, and the drag goes to the parent above that,
        // which takes the overscroll.
        View content = (View) search.findViewById(R.id.rv_hot).getParent();
        // Dragging from y 100 to 120 in 2 steps pulls 20 px down.
        Finger.drag((View) content.getParent(), 300, 100, 300, 120, 2);
        Finger.settle(search);
        assertEquals(0, content.getScrollY());
    }

    @Test
    public void failedLoadMoreOnTheChannelPageAsksForThatPageAgain() throws InterruptedException {
        NewMainActivity main = mainWithChannels();
        // Both first lists of the main screen are answered before the baseline is taken.
        waitForCalls("GetArticleList", 2);
        Finger.settle(main);
        int asked = backend.calls("GetArticleList").size();
        Finger.tap(main, R.id.iv_plus);
        NewSearchActivity page = follow(main, NewSearchActivity.class);
        // once the rows have been answered, the next page the list asks for fails
        while (backend.calls("GetArticleList").size() <= asked
                || OkHttpUtils.getInstance().getOkHttpClient().getDispatcher().getRunningCallCount() > 0) {
            Thread.sleep(10);
        }
        // New baseline, so the next request counted is the following page.
        asked = backend.calls("GetArticleList").size();
        backend.reply("GetArticleList", FAILED);
        // Settling lets the list bind to its end, which makes it ask for the next page that now
        // fails.
        Finger.settle(page);
        waitForCalls("GetArticleList", asked + 1);
        String failed = backend.last("GetArticleList").fields.get("CurrentIndex");
        assertNotNull(failed);

        // the footer offers to try again, and a touch asks for the same page
        Finger.settle(page);
        RecyclerView rows = (RecyclerView) page.findViewById(R.id.recyclerview_newsearch);
        // The footer is the last child of the list; a tap on it retries the load.
        Finger.tap(rows.getChildAt(rows.getChildCount() - 1));
        waitForCalls("GetArticleList", asked + 2);
        // The retry asks for the same CurrentIndex that failed.
        assertEquals(failed, backend.last("GetArticleList").fields.get("CurrentIndex"));
    }

    /** A reply with an error code and no rows. */
    private static final String FAILED = "{\"errorCode\":\"500\"}";

    /** Starts with this one server channel, turns to its tab (after 首页 and 最新) and waits for its rows. */
    private ArticleListFragment channelPage(String channel, final String id, final String type, String articles) {
        // With a single server channel, tab 2 is always that channel.
        backend.reply("GetChannelListJson", "{\"errorCode\":\"200\",\"data\":[" + channel + "]}");
        backend.reply("GetArticleList", articles);
        backend.reply("GetArticleRecommendList", "{\"errorCode\":\"200\",\"data\":[]}");
        final NewMainActivity main = start(NewMainActivity.class, null);
        waitForCall("GetChannelListJson");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // A one-slot array, because the anonymous Callable cannot assign to a local variable.
        final ArticleListFragment[] page = new ArticleListFragment[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    // The fragment must match both the id and the type argument and already have a
                    // view, so the caller never gets a page without views.
                    if (f instanceof ArticleListFragment && id.equals(f.getArguments().getString("id"))
                            && type.equals(f.getArguments().getString("type")) && f.getView() != null) {
                        page[0] = (ArticleListFragment) f;
                    }
                }
                return page[0] != null;
            }
        });
        // The count is already reached, so this only drains okhttp and the main looper before
        // settling.
        waitForCalls("GetArticleList", backend.calls("GetArticleList").size());
        Finger.settle(main);
        return page[0];
    }

    /** The page of a live channel (list style 10) with two live rows that have pictures. */
    private ArticleListFragment liveChannel() {
        // Three replacements: list style 10 for the channel, int_type 10 for the rows, and a
        // picture URL plus IsLive "1" for the rows, which works because ARTICLES has empty PicUrl
        // values.
        return channelPage(channel("11", "Live").replace("\"int_list_style\":\"0\"", "\"int_list_style\":\"10\""), "11", "0",
                ARTICLES.replace("\"int_type\":\"1\"", "\"int_type\":\"10\"")
                        .replace("\"PicUrl\":\"\",\"bit_show_pic\"", "\"PicUrl\":\"http://a/1.png\",\"IsLive\":\"1\",\"bit_show_pic\""));
    }

    /** Pulls the list down with this reply set (HTTP status and body) and waits for it. */
    private void pullDownFor(View list, int status, String reply) {
        // Baseline taken before the reply and the pull, so waitForCalls waits for the refresh's
        // own request.
        int asked = backend.calls("GetArticleList").size();
        backend.reply("GetArticleList", status, reply);
        pullDown(list);
        waitForCalls("GetArticleList", asked + 1);
    }

    private static ListView rowsOf(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.pl)).getRefreshableView();
    }

    /**
     * Article rows only. For example, 1 header, 2 articles and 1 footer give 4 - 1 - 1 = 2.
     */
    private static int rowCount(View page) {
        ListView list = rowsOf(page);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void videoTypeChannelRowOpensItsOwnArticle() {
        // A channel of Type "200" with id "0"; channelPage finds its page by that id and type.
        ArticleListFragment page = channelPage(channel("0", "Video").replace("\"Type\":\"0\"", "\"Type\":\"200\""), "0", "200", ARTICLES);
        ListView list = rowsOf(page.getView());
        // Tapping the first article row must open the row's own article, a1.
        Finger.tap(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()));
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        Intent open = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("a1", open.getStringExtra("id"));
    }

    @Test
    public void homeSurvivesBannersWithoutPicturesAndAFailedRefresh() {
        // This banner article has no picture, so the banner pager stays gone.
        NewMainActivity main = mainWithChannels(ARTICLES, article("b1", "Tea fair"));
        waitForCall("GetArticleRecommendList");
        View home = homePage(main).getView();
        assertEquals(View.GONE, home.findViewById(R.id.vp).getVisibility());
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.pl);
        // HTTP 200 with errorCode 500: the spinner must stop and the two rows already shown must
        // stay.
        pullDownFor(list, 200, FAILED);
        assertFalse(list.isRefreshing());
        assertEquals(2, rowCount(home));
    }

    @Test
    public void failedPullUpOnTheHomeListAsksForThatPageAgain() throws InterruptedException {
        NewMainActivity main = mainWithChannels();
        waitForCalls("GetArticleList", 2);
        Finger.settle(main);
        View home = homePage(main).getView();
        // The page-2 request fails at the HTTP level this time, with a 500 and an empty body.
        backend.reply("GetArticleList", 500, "");
        pullUp(home.findViewById(R.id.pl));
        // The third request, after the two first lists of the main screen.
        waitForCalls("GetArticleList", 3);
        assertEquals("2", backend.last("GetArticleList").fields.get("CurrentIndex"));
        // The retried page returns one article.
        backend.reply("GetArticleList", "{\"errorCode\":\"200\",\"data\":[" + article("a3", "Tea gardens in spring") + "]}");
        Finger.settle(main);
        pullUp(home.findViewById(R.id.pl));
        waitForCalls("GetArticleList", 4);
        assertEquals("2", backend.last("GetArticleList").fields.get("CurrentIndex"));
        // Three rows: the two from page 1 plus a3.
        assertEquals(3, rowCount(home));
    }

    @Test
    public void videoGridRefreshedWithArticlesListsThemAll() {
        // Two type-9 articles put the home page into its video tile and grid view.
        NewMainActivity main = mainWithChannels("{\"errorCode\":\"200\",\"data\":["
                + article("v1", "Match", "9", "http://a/1.png") + "," + article("v2", "Parade", "9", "http://a/2.png") + "]}");
        waitForCalls("GetArticleList", 2);
        View home = homePage(main).getView();
        // Pulling the grid's scroll view and getting type-1 articles back switches the page to the
        // row list with both rows.
        pullDownFor(home.findViewById(R.id.scroll_tv), 200, ARTICLES);
        assertEquals(View.VISIBLE, home.findViewById(R.id.pl).getVisibility());
        assertEquals(2, rowCount(home));
    }

    @Test
    public void failedPullOnTheLiveListStopsItsSpinner() {
        PullToRefreshListView live = (PullToRefreshListView) liveChannel().getView().findViewById(R.id.list_live);
        // An HTTP 500 with an empty body must still end the refresh.
        pullDownFor(live, 500, "");
        assertFalse(live.isRefreshing());
    }

    @Test
    public void loggedOutFollowOnALiveRowOpensLogin() {
        // An empty USER_ID stands for a logged-out user.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "USER_ID", "");
        ListView live = ((PullToRefreshListView) liveChannel().getView().findViewById(R.id.list_live)).getRefreshableView();
        View first = live.getChildAt(live.getHeaderViewsCount());
        Finger.tap(first.findViewById(R.id.ll_live_icon_follow));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        // No loading mark stays on the row, and no follow change reaches the server.
        assertFalse(first.findViewById(R.id.iv_loading).isShown());
        assertEquals(0, backend.calls("DelAttention").size());
    }

    /** A followed author's label does not stay on the row when a refresh binds another author to it. */
    @Test
    public void refreshedLiveRowOffersToFollowItsNewAuthor() {
        View page = liveChannel().getView();
        PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.list_live);
        ListView live = pull.getRefreshableView();
        // Following the first row's author, whose Member_ID is "7".
        Finger.tap(live.getChildAt(live.getHeaderViewsCount()).findViewById(R.id.ll_live_icon_follow));
        waitForCall("AddAttention");
        assertEquals("7", backend.last("AddAttention").fields.get("Member_ID_Friend"));
        assertEquals("已关注", text(live.getChildAt(live.getHeaderViewsCount()), R.id.tv_live_follow));
        // The refresh binds rows of author "8" in the same views; the replacements also keep the
        // rows live.
        pullDownFor(pull, 200, ARTICLES.replace("\"int_type\":\"1\"", "\"int_type\":\"10\"").replace("\"Member_ID\":\"7\"", "\"Member_ID\":\"8\"")
                .replace("\"PicUrl\":\"\",\"bit_show_pic\"", "\"PicUrl\":\"http://a/1.png\",\"IsLive\":\"1\",\"bit_show_pic\""));
        Finger.layOut(page);
        View first = live.getChildAt(live.getHeaderViewsCount());
        // The label goes back to the unfollowed text for the new author.
        assertEquals("关注", text(first, R.id.tv_live_follow));
        Finger.tap(first.findViewById(R.id.ll_live_icon_follow));
        waitForCalls("AddAttention", 2);
        // The second tap follows author "8" instead of unfollowing, so no DelAttention request is
        // made.
        assertEquals("8", backend.last("AddAttention").fields.get("Member_ID_Friend"));
        assertEquals(0, backend.calls("DelAttention").size());
    }

    @Test
    public void subChannelTagAnsweredWithoutRowsClosesItsSpinner() {
        // The channel has one sub-channel, id 21, whose tag view is found by the tag "21".
        ArticleListFragment page = channelPage(channel("11", "Tea").replace("\"ChannelTwo\":[]",
                "\"ChannelTwo\":[{\"ID\":\"21\",\"Channel_Name\":\"Green\"}]"), "11", "0", ARTICLES);
        int asked = backend.calls("GetArticleList").size();
        backend.reply("GetArticleList", FAILED);
        Finger.tap(page.getView().findViewWithTag("21"));
        waitForCalls("GetArticleList", asked + 1);
        // The sub-channel id reaches the server as Channel_two.
        assertEquals("21", backend.last("GetArticleList").fields.get("Channel_two"));
        // Even with a failed answer and no rows, the loading view goes away.
        assertEquals(View.GONE, page.getView().findViewById(R.id.rl_loading).getVisibility());
    }

    @Test
    public void gridLayoutListsAnArticleWithEmptyExtraFields() {
        // Sets the stored HOMEPAGE_LAYOUT value to "58" before the main screen starts.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "HOMEPAGE_LAYOUT", "58");
        // Each article's OtherParameter becomes a lone "|", with nothing on either side of it.
        NewMainActivity main = mainWithChannels(ARTICLES.replace("\"OtherParameter\":\"\"", "\"OtherParameter\":\"|\""));
        waitForCalls("GetArticleList", 2);
        Finger.settle(main);
        ListView list = rowsOf(homePage(main).getView());
        // The first row still binds its title under this layout.
        assertEquals("Green tea harvest", text(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()), R.id.tv_name));
    }
}
