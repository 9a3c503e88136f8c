/*
 * Robolectric tests that drive the guide, the main activity (tabs, drawer, update check, publish
 * menu), the web page, the image pager and the image picker through their views. They check the
 * text shown, the activities started and the fields sent to the inherited backend stub. Most tests
 * register a reply for a named call before starting a screen, then wait for that call before
 * asserting, because the screens load it in the background. Album serves the media store queries
 * so that the picker lists the empty files that pickerOverAlbum writes. Album.PATHS is static and
 * shared by the test and the provider.
 */
package com.lanteria.yz.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanteria.yz.Finger;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.shop.ShopTestSupport;
import com.lanteria.yz.fragment.MeFragment;
import com.lanteria.yz.fragment.TopLineFragment;
import com.lanteria.yz.imageselector.ImageSelectorActivity;
import com.lanteria.yz.imageselector.picker.ImageSelector;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.widget.HackyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and the shared screens: launch, main shell, update check, web pages, full-screen
 * images, publish menu and the image picker.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends ShopTestSupport {

    /**
     * Two publish functions. The one with Bit_allowed 1 is at grid position 0 and the one with 0
     * is at position 1, which the menu tests tap by position.
     */
    private static final String FUNCTIONS = "{\"errorCode\":\"200\",\"data\":["
            + "{\"ID\":\"1\",\"Function_Name\":\"发文章\",\"Icon\":\"\",\"Bit_allowed\":1},"
            + "{\"ID\":\"5\",\"Function_Name\":\"发投票\",\"Icon\":\"\",\"Bit_allowed\":0}]}";

    /**
     * Returns the one fragment in the main screen's manager that is not hidden, or null when every
     * fragment is hidden.
     */
    private static Fragment visibleTab(NewMainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // Fails as soon as a second unhidden fragment is found, so a passing call also
                // proves the tabs hide each other.
                assertNull("two tabs visible", shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void welcomePagesSkipToTheHeadlineTab() {
        GuideActivity guide = start(GuideActivity.class, null);
        // The guide is expected to build four children into ll_guide.
        assertEquals(4, ((LinearLayout) guide.findViewById(R.id.ll_guide)).getChildCount());

        // Jumping skips the remaining guide pages: the guide finishes and opens the main screen on
        // the headline tab.
        click(guide, R.id.bt_jump);
        assertTrue(guide.isFinishing());
        NewMainActivity main = follow(guide, NewMainActivity.class);
        assertTrue(visibleTab(main) instanceof TopLineFragment);
    }

    @Test
    public void tabsShowOneFragmentAndBackTwiceExits() {
        // The stored rgcheck value picks the starting tab. With "3" the main screen opens on the
        // Me tab, and the assertion at the end shows that exiting writes "1" back.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "rgcheck", "3");
        NewMainActivity main = start(NewMainActivity.class, null);
        assertTrue(visibleTab(main) instanceof MeFragment);

        click(main, R.id.tab_task);
        assertTrue(visibleTab(main) instanceof TopLineFragment);

        // The first back press only shows the hint toast. The second press comes before the clock
        // moves, so it falls inside whatever window the activity keeps, and it finishes the
        // screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.click_again_to_finish), toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertEquals("1", SPUtils.getPrefString(main, "rgcheck", ""));
    }

    @Test
    public void positiveMessageCountShowsTheRedDot() {
        backend.reply("GetAttentionNewsCount", "{\"errorCode\":\"200\",\"data\":[{\"NewsCount\":\"3\"}]}");
        NewMainActivity main = start(NewMainActivity.class, null);
        waitForCall("GetAttentionNewsCount");
        View dot = main.findViewById(R.id.iv_red_message);
        // Lays the dot out so that its width can be checked. A dot that is VISIBLE but has never
        // been measured would report a width of 0.
        Finger.layOut(dot);
        assertTrue(dot.isShown() && dot.getWidth() > 0);

        backend.reply("GetAttentionNewsCount", "{\"errorCode\":\"200\",\"data\":[{\"NewsCount\":\"0\"}]}");
        // A second main screen is started with a reply of 0. waitForCalls with 2 waits for this
        // screen's own call, because the first call is already counted.
        main = start(NewMainActivity.class, null);
        waitForCalls("GetAttentionNewsCount", 2);
        assertFalse(main.findViewById(R.id.iv_red_message).isShown());
    }

    @Test
    public void drawerShowsTheSidebarAndItsLinks() {
        backend.reply("GetSidebarInfo", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"1001\",\"NickName\":\"Ann\","
                + "\"FunsCount\":\"5\",\"AttentionCount\":\"7\",\"Job_business\":\"Editor\",\"Headimgurl\":\"\","
                + "\"Bit_auth\":\"0\",\"Icon\":\"\",\"Class_Name\":\"\",\"Menus\":[{\"Type\":\"1\","
                + "\"Channel_Name\":\"Help\",\"Channel_icon\":\"\",\"URL_GoTo\":\"http://127.0.0.1/help\"}]}]}");
        NewMainActivity main = start(NewMainActivity.class, null);
        View drawer = main.findViewById(R.id.right_menu);
        // the swipe that opens the drawer
        ((DrawerLayout) main.findViewById(R.id.drawlayout)).openDrawer(drawer, false);
        waitForCall("GetSidebarInfo");
        assertEquals("Ann", text(drawer, R.id.tv_user_name));
        assertEquals("5", text(drawer, R.id.tv_fens_num));
        assertEquals("7", text(drawer, R.id.tv_flow_num));

        // The first menu row comes from the Menus array. Clicking it opens the web screen with the
        // row's URL_GoTo passed as GOODS_SHOP_URL.
        View help = row((RecyclerView) drawer.findViewById(R.id.icon_rv), 0);
        assertEquals("Help", text(help, R.id.tv_name));
        help.performClick();
        // The start is read from the application's shadow rather than the activity's.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopGoodsWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/help", page.getStringExtra("GOODS_SHOP_URL"));
    }

    @Test
    public void authEntryWithoutARecordOpensTheApplication() {
        backend.reply("GetAuthenticationState_v2", "{\"errorCode\":\"200\",\"data\":[]}");
        NewMainActivity main = start(NewMainActivity.class, null);
        waitForCall("GetAuthenticationState_v2");
        ((DrawerLayout) main.findViewById(R.id.drawlayout)).openDrawer(main.findViewById(R.id.right_menu), false);
        // Lets pending layout and posted work finish so that the tap lands on a laid-out view.
        Finger.settle(main);
        // Discards one start request made earlier, so the next read is the one the tap makes.
        shadowOf(main).getNextStartedActivity();
        Finger.tap(main, R.id.linear_renzheng);
        assertEquals(AuthenticateAccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kickedOffMainScreenGoesToLoginWhenRecreated() {
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        // the talent tab has its members before the phone is turned
        waitForCall("GetMemberList");
        // the IM login reports that another device took the account over
        controller.get().onError(6208, "");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // the screens asked for so far (battery settings) are set aside; a turn of the phone recreates the screen
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
        }
        // Recreating dismisses the notice and makes the new instance start the login screen.
        controller.recreate();
        assertFalse(notice.isShowing());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        // Skips intents with no component, such as implicit ones, until the first explicit start
        // is reached.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        // Runs the rest of the lifecycle so that the built activity is torn down.
        controller.pause().stop().destroy();
    }

    @Test
    public void forcedUpdateKeepsItsDialogAndSavesTheLayout() {
        // The version data comes under errorCode "404". With type "1" the update is treated as
        // forced, and Template_ID_app is stored as HOMEPAGE_LAYOUT.
        backend.reply("CheckVersion", "{\"errorCode\":\"404\",\"data\":{\"type\":\"1\",\"version\":\"2.0\","
                + "\"url\":\"http://127.0.0.1/app.apk\",\"Template_ID_app\":\"58\"}}");
        NewMainActivity main = start(NewMainActivity.class, null);
        waitForCall("CheckVersion");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("检测到新版本，建议您更新到最新版本。", text(dialog.getWindow().getDecorView(), R.id.tv_hint));
        assertEquals("58", SPUtils.getPrefString(main, "HOMEPAGE_LAYOUT", ""));

        // Cancelling a forced update shows a toast and leaves the dialog open.
        dialog.getWindow().findViewById(R.id.tv_cancel).performClick();
        assertEquals("为了更好的用户体验，建议您更新到最新版本。", toast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void noUpdateShowsNoDialog() {
        // Type "-1" means no update. Template_ID_app is still stored, here as "57".
        backend.reply("CheckVersion", "{\"errorCode\":\"404\",\"data\":{\"type\":\"-1\",\"version\":\"1.0\","
                + "\"url\":\"\",\"Template_ID_app\":\"57\"}}");
        start(NewMainActivity.class, null);
        waitForCall("CheckVersion");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes whether no dialog was ever shown or the latest dialog is not the update dialog,
        // which is the one with tv_hint.
        assertTrue(dialog == null || dialog.findViewById(R.id.tv_hint) == null);
        assertEquals("57", SPUtils.getPrefString(RuntimeEnvironment.getApplication(), "HOMEPAGE_LAYOUT", ""));
    }

    @Test
    public void sidebarFeedbackOpensTheFeedbackPage() {
        NewMainActivity main = start(NewMainActivity.class, null);
        click(main, R.id.lin_fankui);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopGoodsWebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("GOODS_SHOP_URL");
        // The feedback URL carries the same member id, 1001, that the other calls in these tests
        // send, and it ends with the device's Android release.
        assertTrue(url, url.contains("IMHandle/MemberSuggest.aspx?Member_ID=1001"));
        assertTrue(url, url.endsWith("&report_Device=" + android.os.Build.VERSION.RELEASE));

        // Clears the recorded calls so that the web screen's Update_int_hist call is the only one
        // counted.
        backend.reset();
        // The captured intent is reused to start the web screen itself.
        ShopGoodsWebActivity web = start(ShopGoodsWebActivity.class, page);
        assertEquals(View.GONE, web.findViewById(R.id.tv_share).getVisibility());
        waitForCall("Update_int_hist");
        // The feedback page has no article ID, so the history update sends an empty ID.
        assertEquals("", backend.last("Update_int_hist").fields.get("ID"));
    }

    @Test
    public void imagePagerOpensAtTheTappedPicture() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra("image_index", 1)
                .putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList("http://a/1.png", "http://a/2.png", "http://a/3.png")));
        ImagePagerActivity pager = start(ImagePagerActivity.class, intent);
        HackyViewPager viewPager = (HackyViewPager) pager.findViewById(R.id.pager);
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals(3, viewPager.getAdapter().getCount());
        // The indicator shows the index plus one over the count: index 1 of 3 gives "2/3", and
        // moving to 2 gives "3/3".
        assertEquals("2/3", text(pager.getWindow().getDecorView(), R.id.indicator));
        viewPager.setCurrentItem(2);
        assertEquals("3/3", text(pager.getWindow().getDecorView(), R.id.indicator));
    }

    @Test
    public void publishMenuOpensAllowedScreensOnly() {
        backend.reply("GetPublishFunction", FUNCTIONS);
        NewMainActivity main = start(NewMainActivity.class, null);
        Finger.settle(main);
        // The centre button loads the publish functions for the signed-in member and shows them in
        // a dialog grid.
        Finger.tap(main, R.id.iv_centen);
        waitForCall("GetPublishFunction");
        assertEquals("1001", backend.last("GetPublishFunction").fields.get("Member_ID"));

        // Empties the queue of started activities so that the assertion after the tap sees only
        // what the tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops the battery-optimisation request of onCreate
        }
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView grid = (RecyclerView) menu.findViewById(R.id.rv_publish);
        // Lays out the grid so that findViewByPosition returns views that have a width.
        Finger.layOut(grid);
        View vote = grid.getLayoutManager().findViewByPosition(1);
        TextView voteName = (TextView) vote.findViewById(R.id.tv_publish_name);
        assertEquals("发投票", voteName.getText().toString());
        // Three glyphs of this label need about three times the text size in width. A narrower
        // label would wrap the text.
        assertTrue("发投票 breaks across lines", voteName.getWidth() >= 3 * voteName.getTextSize());
        Finger.tap(vote);
        // Advances the main looper by 300 ms so that the work posted by the tap runs.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertEquals("您暂无发投票权限", toast());
        // Bit_allowed 0 stops the start: there is a toast and no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        Finger.tap(grid.getLayoutManager().findViewByPosition(0));
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertEquals(ReleaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // An allowed entry opens the release screen and closes the menu.
        assertFalse(menu.isShowing());
    }

    @Test
    public void publishMenuSendsLoggedOutUsersToLogin() {
        // An empty USER_ID makes the signed-in checks fail. Tapping even the allowed entry then
        // opens login.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "USER_ID", "");
        backend.reply("GetPublishFunction", FUNCTIONS);
        NewMainActivity main = start(NewMainActivity.class, null);
        Finger.settle(main);
        Finger.tap(main, R.id.iv_centen);
        waitForCall("GetPublishFunction");
        Finger.tap(row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_publish), 0));
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertEquals(NewLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The device's album as MediaStore answers it: two pictures in one folder. */
    public static class Album extends ContentProvider {
        /**
         * Written by pickerOverAlbum and read by query. The provider instance is made by
         * Robolectric, so the list is static.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns follow the caller's projection. Each row supplies three values in the
            // order path, file name, number, and MatrixCursor.addRow throws
            // IllegalArgumentException unless the projection has exactly three columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < PATHS.size(); i++) {
                // The third value drops by one per row, so path 0 has the largest value and path 1
                // the next.
                cursor.addRow(new Object[]{PATHS.get(i), new File(PATHS.get(i)).getName(), 1700000000L - i});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ImageSelectorActivity pickerOverAlbum(boolean single, int max) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        // Cleared first because the picker test calls this helper twice, and the second album must
        // not hold four paths.
        Album.PATHS.clear();
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            File f = new File(dir, name);
            // Creates empty files so that every listed path exists on disk.
            new FileOutputStream(f).close();
            Album.PATHS.add(f.getAbsolutePath());
        }
        // Registers Album under the MediaStore authority, so queries for media go to it.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        // Mounted storage and the write permission are set before the picker starts, because it
        // reads the album only when these allow it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewMainActivity main = start(NewMainActivity.class, null);
        // Opens the picker for a result. Its intent is then taken from the main screen's shadow
        // and used to start the picker by hand.
        ImageSelector.open(main, 3, single, max);
        final ImageSelectorActivity selector = start(ImageSelectorActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent);
        // The picker fills its grid asynchronously, so this waits until both album rows are there.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) selector.findViewById(R.id.rv_image)).getAdapter().getItemCount() == 2;
            }
        });
        return selector;
    }

    private static void check(ImageSelectorActivity selector, int i) {
        // Clicks the select mark of grid row i instead of the row itself.
        row((RecyclerView) selector.findViewById(R.id.rv_image), i).findViewById(R.id.iv_select).performClick();
    }

    @Test
    public void pickerKeepsItsLimitAndReturnsTheChosenPaths() throws Exception {
        ImageSelectorActivity limited = pickerOverAlbum(false, 1);
        // Confirm starts disabled while nothing is chosen.
        assertFalse(limited.findViewById(R.id.btn_confirm).isEnabled());
        check(limited, 0);
        // With a limit of 1, the second pick is refused. The label stays at 1/1 and the result
        // holds only the first path.
        check(limited, 1);
        assertEquals("确定(1/1)", text(limited.getWindow().getDecorView(), R.id.tv_confirm));
        click(limited, R.id.btn_confirm);
        assertEquals(Album.PATHS.subList(0, 1),
                shadowOf(limited).getResultIntent().getStringArrayListExtra("select_result"));

        // In single mode the limit argument is 0, and a second pick replaces the first, so the
        // result is path 1 alone.
        ImageSelectorActivity single = pickerOverAlbum(true, 0);
        check(single, 0);
        check(single, 1);
        click(single, R.id.btn_confirm);
        assertEquals(Album.PATHS.subList(1, 2),
                shadowOf(single).getResultIntent().getStringArrayListExtra("select_result"));
    }
}
