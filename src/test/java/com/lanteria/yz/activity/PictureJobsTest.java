/*
 * Robolectric tests that drive the app's publishing, review, introduction, certification and shop
 * screens through their picture flows, then check the calls recorded on the shared backend. Each
 * test registers JSON replies with backend.reply, starts a screen, fills its form, and hands
 * picker, camera, crop or location results back through the screen's shadow as the other activity
 * would. The private helpers split the work: pickAlbum writes real PNG files and returns their
 * paths under "select_result", the popup helpers press the album entry first, waitForCount and
 * waitShown poll through waitUntil, and assertPicturesSent ties each upload's URL to the fields of
 * the request that follows. Order matters: a result can only be handed back after the screen has
 * started the matching activity, and uploads are awaited before the follow-up request is read.
 */
package com.lanteria.yz.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lanteria.yz.Finger;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.enterpriseactivity.AuthInfoActivity;
import com.lanteria.yz.activity.enterpriseactivity.CreatorAuthenticationActivity;
import com.lanteria.yz.activity.fbactivity.ReleaseActionActivity;
import com.lanteria.yz.activity.loginactivity.UploadPersonAuthActivity;
import com.lanteria.yz.activity.fbactivity.ReleaseRecruitActivity;
import com.lanteria.yz.activity.newratail.AddGpCommentActivity;
import com.lanteria.yz.activity.newratail.AddTailCommentActivity;
import com.lanteria.yz.activity.newratail.ApplyShopActivity;
import com.lanteria.yz.activity.newratail.SetAccountMessageActivity;
import com.lanteria.yz.activity.shop.AddMallCommentActivity;
import com.lanteria.yz.activity.shop.ShopTestSupport;
import com.lanteria.yz.imageselector.ImageSelectorActivity;
import com.lanteria.yz.imageselector.PreviewActivity;
import com.lanteria.yz.moudel.ShopOrderDetailBean;
import com.lanteria.yz.rich_text.RichTextActivity;
import com.lanteria.yz.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pictures picked in the album are written to the device's storage, uploaded one by one, and
 * their URLs go out with the request that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest extends ShopTestSupport {

    /** Hands n album pictures back for the picker the screen started last, as ImageSelectorActivity does. */
    private static void pickAlbum(Activity screen, int n) throws Exception {
        // Builds the paths the picker would return; the files are real PNGs so the screen can
        // decode and compress them.
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Temp files are removed only when the JVM exits, so each call adds fresh files rather
            // than reusing earlier ones.
            File png = File.createTempFile("pick", ".png");
            png.deleteOnExit();
            // Each picture is (40 + i) by 30 pixels, so with n = 2 the sizes are 40x30 and 41x30;
            // the introduction test checks the 40x30 of the first.
            ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            picked.add(png.getPath());
        }
        // Consumes the next start-for-result recorded on the screen, so the screen must already
        // have opened its picker. receiveResult then routes the RESULT_OK intent to the screen's
        // onActivityResult for that request.
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
    }

    /** Taps 相册 in the picture popup the screen shows, then picks n pictures. */
    private static void pickFromPopup(Activity screen, int n) throws Exception {
        // Clicks the album entry directly with performClick, unlike touchAlbum, which sends it
        // through Finger.tap.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_album).performClick();
        pickAlbum(screen, n);
    }

    /** Touches 相册 in the picture popup the screen shows, then picks n pictures. */
    private static void touchAlbum(Activity screen, int n) throws Exception {
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_album));
        pickAlbum(screen, n);
    }

    /** Touches the comment form's nth star where it is drawn: from the bar's left, as tall as the bar, a quarter star apart. */
    private static void touchStar(Activity screen, int n) {
        // The bar is laid out first so getHeight is real; with a height of 0, size and x would
        // both collapse to 0 and every star would land on the left edge.
        View bar = screen.findViewById(R.id.rating_comment_pj);
        Finger.layOut(bar);
        float size = bar.getHeight();
        // Worked example: with a bar 40 high and n = 4, x = 3 * 40 * 1.25 + 20 = 170, the middle
        // of the fourth star.
        float x = (n - 1) * size * 1.25f + size / 2;
        // Start and end points are the same and the duration is 0, so the drag acts as a touch at
        // one point halfway down the bar.
        Finger.drag(bar, x, size / 2, x, size / 2, 0);
    }

    /** Waits until the picture list (a grid or a RecyclerView) holds count pictures. */
    private static void waitForCount(Activity screen, int id, final int count) {
        // The view is looked up once, so each poll reads the adapter of that same view.
        final View list = screen.findViewById(id);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A RecyclerView is counted through getItemCount and anything else is cast to
                // AdapterView; any other view type fails the cast. The count must match exactly,
                // not at least.
                return count == (list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount()
                        : ((AdapterView<?>) list).getAdapter().getCount());
            }
        });
    }

    /** Waits until the view (a picture's delete button) shows. */
    private static void waitShown(Activity screen, int id) {
        final View view = screen.findViewById(id);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** The six shop pictures stand in one row on the window: the sixth is not squeezed at its edge. */
    private static void assertSixthAsWideAsFirst(Activity form) {
        // img_6 is laid out before the widths are read; otherwise both widths could still be 0 and
        // the comparison would pass for any layout.
        Finger.layOut(form.findViewById(R.id.img_6));
        assertEquals(form.findViewById(R.id.img_1).getWidth(), form.findViewById(R.id.img_6).getWidth());
    }

    /**
     * Each of the count uploads carried its file, and the request op that follows sends in its fields
     * the URLs the stand-in answered (joined in the screen's order, so compared as a set).
     */
    private void assertPicturesSent(String upload, int count, String op, String... fields) {
        // Both waits come first, so the loop below reads a finished set of uploads and the request
        // that carries their URLs.
        waitForCalls(upload, count);
        waitForCall(op);
        Set<String> urls = new HashSet<>();
        for (Backend.Call c : backend.calls(upload)) {
            // Only the first file of each upload is checked; an upload with no file throws
            // NoSuchElementException from next().
            Backend.Upload file = c.files.values().iterator().next();
            assertTrue(file.bytes.length > 0);
            urls.add(file.url);
        }
        // Comparing the distinct URLs with count catches uploads that returned the same URL, and
        // also catches extra uploads beyond count.
        assertEquals(count, urls.size());
        Set<String> sent = new HashSet<>();
        for (String field : fields) {
            // Splitting on either '|' or ',' covers both join styles. For example "u1|u2|" gives
            // u1 and u2, because String.split drops trailing empty strings. Several fields are
            // merged into one set, so together they must hold every uploaded URL and nothing else.
            sent.addAll(Arrays.asList(backend.last(op).fields.get(field).split("[|,]")));
        }
        assertEquals(urls, sent);
    }

    @Test
    public void articleSendsItsTwoPictures() throws Exception {
        // The channel list must be answered before pickChannel can open its choices, which is why
        // the test waits for that call first.
        backend.reply("GetChannelListJson", PublishJobsTest.CHANNELS);
        backend.reply("Get_Member_Account", PublishJobsTest.NO_ACCOUNT);
        ReleaseActivity release = start(ReleaseActivity.class, null);
        waitForCall("GetChannelListJson");
        PublishJobsTest.pickChannel(release, R.id.tv_fx1);
        ((EditText) release.findViewById(R.id.pt)).setText("Spring tea news");
        // Opens the picture popup whose album entry touchAlbum presses.
        Finger.tap(release, R.id.iv_take);
        touchAlbum(release, 2);
        // Both pictures must be in the grid before publishing, or the publish could go out with
        // fewer uploads.
        waitForCount(release, R.id.gv, 2);
        Finger.tap(release, R.id.tv_fb);
        assertPicturesSent("UpLoadpic", 2, "Article_Add", "picArr");
    }

    /** The album picker's preview, recreated as when the phone turns, still pages the album, and its 选择 reaches the picker. */
    @Test
    public void pickerPreviewRecreatedStillSelectsForThePicker() throws Exception {
        // Two empty files are placed under DCIM and their paths given to StartJobsTest.Album,
        // which serves as the MediaStore provider the picker queries. PATHS is static, so it is
        // cleared first to drop paths left by other tests.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        StartJobsTest.Album.PATHS.clear();
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            File f = new File(dir, name);
            new FileOutputStream(f).close();
            StartJobsTest.Album.PATHS.add(f.getAbsolutePath());
        }
        Robolectric.setupContentProvider(StartJobsTest.Album.class, MediaStore.AUTHORITY);
        // Storage state and write permission are set before the picker starts, since its onCreate
        // runs inside start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend.reply("GetChannelListJson", PublishJobsTest.CHANNELS);
        ReleaseActivity release = start(ReleaseActivity.class, null);
        waitForCall("GetChannelListJson");
        Finger.tap(release, R.id.iv_take);
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_album));
        // The picker is started with the exact intent the release screen asked for, so it gets the
        // same extras.
        ImageSelectorActivity picker = start(ImageSelectorActivity.class, shadowOf(release).getNextStartedActivityForResult().intent);
        waitForCount(picker, R.id.rv_image, 2);
        // Row 1 is the second picture, which is why the preview's indicator must read 2/2.
        Finger.tap(rowOnScreen((RecyclerView) picker.findViewById(R.id.rv_image), 1));
        ShadowActivity.IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();
        // recreate() tears the preview down and builds it again, so the indicator and select state
        // must come through saved state or the intent.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, open.intent).setup().recreate().get();
        assertEquals("2/2", text(preview.getWindow().getDecorView(), R.id.tv_indicator));
        Finger.tap(preview, R.id.tv_select);
        assertEquals("已选择", text(preview.getWindow().getDecorView(), R.id.tv_select));
        Finger.tap(preview, R.id.btn_back);
        // Robolectric does not pass one activity's result to another, so the preview's result code
        // and intent are handed to the picker by hand with the preview's request intent.
        shadowOf(picker).receiveResult(open.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // The confirm label carries the selected count, so 1 shows the one picture chosen in the
        // preview reached the picker.
        assertEquals("确定(1/9)", text(picker.getWindow().getDecorView(), R.id.tv_confirm));
    }

    @Test
    public void eventSendsItsTwoPictures() throws Exception {
        // The shared channel list is reused with its name changed to 活动.
        backend.reply("GetChannelListJson", PublishJobsTest.CHANNELS.replace("News", "活动"));
        backend.reply("Get_Member_Account", PublishJobsTest.NO_ACCOUNT);
        ReleaseActionActivity release = start(ReleaseActionActivity.class, null);
        waitForCall("GetChannelListJson");
        PublishJobsTest.fillEvent(release);
        Finger.tap(release, R.id.tv_choose_location);
        // The location screen's answer carries two PoiItem extras, the chosen place and the user's
        // own place, each built from a latitude and longitude.
        Intent place = new Intent().putExtra("choose_address", new PoiItem("1", new LatLonPoint(30.2, 120.1), "Tea Hall", ""))
                .putExtra("user_address", new PoiItem("2", new LatLonPoint(30.3, 120.2), "Home", ""));
        // Answers the location screen opened by tv_choose_location; it has to be consumed here so
        // that touchAlbum later gets the picker intent, not this one.
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivityForResult().intent, Activity.RESULT_OK, place);
        Finger.tap(release, R.id.iv_take);
        touchAlbum(release, 2);
        waitForCount(release, R.id.gv, 2);
        // three form fields stand under the two pictures; a long press on the third deletes it
        PublishJobsTest.addTextFields(release, 3);
        RecyclerView fields = (RecyclerView) release.findViewById(R.id.rv_add_option);
        // Holds the third field (index 2) for 1000 ms; the toast and the item count going from 3
        // to 2 show it was deleted.
        Finger.hold(rowOnScreen(fields, 2), 1000);
        assertEquals("已删除", toast());
        assertEquals(2, fields.getAdapter().getItemCount());
        Finger.tap(release, R.id.tv_fb);
        assertPicturesSent("UpLoadpic", 2, "PublishArticleApply", "picArr");
        Backend.Call call = backend.last("PublishArticleApply");
        assertEquals("3", call.fields.get("Channel_ID"));
        String begin = call.fields.get("pubDate_AD_begin");
        // The begin time must be zero-padded yyyy/MM/dd HH:mm with seconds fixed at 00.
        assertTrue(begin, begin.matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:00"));
        // A plain string comparison orders the two times correctly only because both use the same
        // fixed-width, zero-padded format.
        assertTrue(call.fields.get("pubDate_AD_last").compareTo(begin) > 0);
    }

    @Test
    public void voteSendsItsTwoPictures() throws Exception {
        backend.reply("GetChannelListJson", PublishJobsTest.CHANNELS.replace("News", "投票"));
        // The account channel list answers 404 with no rows, and the vote must still publish with
        // its pictures.
        backend.reply("GetAccountChannelList", "{\"errorCode\":\"404\",\"data\":[]}");
        PublishVoteActivity vote = start(PublishVoteActivity.class, null);
        waitForCall("GetChannelListJson");
        PublishJobsTest.fillVote(vote);
        // No waitForCount here; assertPicturesSent still waits for both uploads before reading the
        // vote request.
        Finger.tap(vote, R.id.img_add_pic);
        touchAlbum(vote, 2);
        Finger.tap(vote, R.id.tv_publish);
        assertPicturesSent("UpLoadpic", 2, "PublishArticleVote", "picArr");
    }

    @Test
    public void recruitPostSendsItsTwoPictures() throws Exception {
        backend.reply("GetChannelListJson", PublishJobsTest.CHANNELS.replace("News", "招聘"));
        backend.reply("Get_Member_Account", PublishJobsTest.NO_ACCOUNT);
        for (String op : new String[]{"GetPositionNature", "GetSalaryNature", "GetEducationalNature", "GetWorkNature", "GetJobHighlights"}) {
            // Each option list gets two entries named after its operation, for example
            // GetSalaryNature1 and GetSalaryNature2, so fillRecruit has something to choose from.
            backend.reply(op, "{\"errorCode\":\"200\",\"data\":[\"" + op + "1\",\"" + op + "2\"]}");
        }
        ReleaseRecruitActivity recruit = start(ReleaseRecruitActivity.class, null);
        waitForCall("GetChannelListJson");
        // Waits for the highlights list as well as the channel list, so fillRecruit does not run
        // before that list has come back.
        waitForCall("GetJobHighlights");
        PublishJobsTest.fillRecruit(recruit);
        Finger.tap(recruit, R.id.iv_take);
        touchAlbum(recruit, 2);
        waitForCount(recruit, R.id.gv, 2);
        Finger.tap(recruit, R.id.tv_fb);
        assertPicturesSent("UpLoadpic", 2, "PublishPostion", "picArr");
    }

    @Test
    public void merchantRatingSendsItsTwoPictures() throws Exception {
        AddTailCommentActivity rate = start(AddTailCommentActivity.class, new Intent().putExtra("ShopId", "41"));
        ((EditText) rate.findViewById(R.id.et_comment_content)).setText("味道不错");
        // The fourth star must arrive as int_Score "4", tying the touch position to the score the
        // screen sends.
        touchStar(rate, 4);
        Finger.tap(rate, R.id.linear_add_pic);
        touchAlbum(rate, 2);
        Finger.tap(rate, R.id.tv_fb_comment);
        assertPicturesSent("UpLoadpic", 2, "AccountCommentAdd", "Image");
        assertEquals("4", backend.last("AccountCommentAdd").fields.get("int_Score"));
    }

    @Test
    public void mallReviewSendsItsTwoPictures() throws Exception {
        // The product is built from JSON through Gson, which fills ShopOrderDetailBean.Products as
        // the order screen would, including its Chinese-named field.
        ShopOrderDetailBean.Products product = new Gson().fromJson("{\"Product_ID\":\"31\",\"商品名称\":\"龙井茶\"}",
                ShopOrderDetailBean.Products.class);
        AddMallCommentActivity review = start(AddMallCommentActivity.class, new Intent()
                .putExtra("orderId", "501").putExtra("Products", product));
        ((EditText) review.findViewById(R.id.et_comment_content)).setText("茶香浓郁");
        touchStar(review, 4);
        Finger.tap(review, R.id.linear_add_pic);
        // The picker result is handed back without going through the popup; this screen starts its
        // picker straight from linear_add_pic.
        pickAlbum(review, 2);
        waitForCount(review, R.id.recycler_pics, 2);
        Finger.tap(review, R.id.tv_fb_comment);
        assertPicturesSent("UpLoadpic", 2, "Product_MallCommentAdd", "Image");
        assertEquals("4", backend.last("Product_MallCommentAdd").fields.get("int_Score"));
    }

    @Test
    public void groupBuyReviewSendsItsTwoPictures() throws Exception {
        // The group-buy review needs the shop, product and order-line ids as intent extras.
        AddGpCommentActivity review = start(AddGpCommentActivity.class, new Intent().putExtra("ShopId", "41")
                .putExtra("Product_ID", "7").putExtra("OrderNm_product_ID", "70"));
        ((EditText) review.findViewById(R.id.et_comment_content)).setText("很好吃");
        touchStar(review, 4);
        Finger.tap(review, R.id.linear_add_pic);
        touchAlbum(review, 2);
        waitForCount(review, R.id.recycler_pics, 2);
        Finger.tap(review, R.id.tv_fb_comment);
        assertPicturesSent("UpLoadpic", 2, "ProductCommentAdd", "Image");
        assertEquals("4", backend.last("ProductCommentAdd").fields.get("int_Score"));
    }

    /** An introduction that already holds a picture opens, gets an album picture, and is saved with both URLs. */
    @Test
    public void introductionKeepsItsPictureAndSendsTheNewOne() throws Exception {
        // The old picture's URL is built on the backend's base URL, so it must survive the save
        // unchanged.
        String old = backend.baseUrl() + "uploads/old.jpg";
        // With the JSON escapes removed, introduce is a paragraph followed by an img tag whose src
        // is the old URL.
        backend.reply("Member_Info", "{\"errorCode\":\"200\",\"data\":[{\"introduce\":\"<p>Tea farmer</p><img src=\\\"" + old + "\\\"/>\"}]}");
        RichTextActivity editor = start(RichTextActivity.class, null);
        waitForCall("Member_Info");
        // The editor's blocks (text fields and pictures) are the children of the first child of
        // et_new_content.
        final ViewGroup blocks = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.et_new_content)).getChildAt(0);
        // The count is taken before inserting; the wait below expects two more blocks, the picture
        // and a new text block after it.
        final int shown = blocks.getChildCount();
        click(editor, R.id.action_insert_image);
        pickFromPopup(editor, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return blocks.getChildCount() == shown + 2;
            }
        });
        // the picture stands in the editor above the new text block, drawn from its file
        Bitmap picture = ((BitmapDrawable) ((ImageView) blocks.getChildAt(blocks.indexOfChild(blocks.findFocus()) - 1))
                .getDrawable()).getBitmap();
        // 40x30 is the size pickAlbum gives its first picture (i = 0), showing the block was
        // decoded from that file.
        assertEquals("40x30", picture.getWidth() + "x" + picture.getHeight());
        click(editor, R.id.action_new_save);
        waitForCall("UpLoadpic");
        waitForCall("Member_UpdateInfo");
        // the save goes out once, after the upload, with the uploaded picture's URL
        String url = backend.last("UpLoadpic").files.get("imgFile").url;
        // Exactly one save call: the save must wait for the upload and not go out both before and
        // after it.
        assertEquals(1, backend.calls("Member_UpdateInfo").size());
        String sent = backend.last("Member_UpdateInfo").fields.get("introduce");
        assertTrue(sent, sent.contains("<p>Tea farmer</p>") && sent.contains(old) && sent.contains(url));
    }

    /** A member who has no introduction yet gets the editor, and it saves what he types. */
    @Test
    public void introductionEditorOpensForAMemberWithoutOne() {
        // An empty data array means no saved introduction; the editor must still open with a text
        // block at index 0.
        backend.reply("Member_Info", "{\"errorCode\":\"200\",\"data\":[]}");
        RichTextActivity editor = start(RichTextActivity.class, null);
        waitForCall("Member_Info");
        ViewGroup blocks = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.et_new_content)).getChildAt(0);
        ((EditText) blocks.getChildAt(0)).setText("Tea farmer");
        // Finger.tap is used here, while the other introduction tests press save through click.
        Finger.tap(editor, R.id.action_new_save);
        waitForCall("Member_UpdateInfo");
        assertTrue(backend.last("Member_UpdateInfo").fields.get("introduce").contains("Tea farmer"));
    }

    /** An introduction of one character and a picture opens and is saved back as it came. */
    @Test
    public void introductionOfOneCharacterAndAPictureIsSavedAsItCame() {
        String picture = backend.baseUrl() + "uploads/tea.jpg";
        // The introduction is a single character in a paragraph followed by one picture.
        backend.reply("Member_Info", "{\"errorCode\":\"200\",\"data\":[{\"introduce\":\"<p>茶</p><img src=\\\"" + picture + "\\\"/>\"}]}");
        RichTextActivity editor = start(RichTextActivity.class, null);
        waitForCall("Member_Info");
        Finger.tap(editor, R.id.action_new_save);
        waitForCall("Member_UpdateInfo");
        String sent = backend.last("Member_UpdateInfo").fields.get("introduce");
        // The first "/>" must be the last two characters, so the img tag ends the text and nothing
        // is added or repeated after it.
        assertTrue(sent, sent.startsWith("<p>茶</p><img src=\"" + picture + "\"") && sent.indexOf("/>") == sent.length() - 2);
    }

    /** Text pasted into the middle of the introduction stands where the cursor was. */
    @Test
    public void introductionTakesAPasteInItsMiddle() {
        backend.reply("Member_Info", "{\"errorCode\":\"200\",\"data\":[{\"introduce\":\"<p>Tea farmer</p>\"}]}");
        RichTextActivity editor = start(RichTextActivity.class, null);
        waitForCall("Member_Info");
        ViewGroup blocks = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.et_new_content)).getChildAt(0);
        EditText text = (EditText) blocks.getChildAt(blocks.getChildCount() - 1);
        // The tap gives the field focus before the cursor is set.
        Finger.tap(text);
        // Position 3 falls right after "Tea", in the middle of "Tea farmer".
        text.setSelection(3);
        ((ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", " green"));
        // Uses the platform paste action, so the text comes from the clipboard as a real paste
        // would.
        text.onTextContextMenuItem(android.R.id.paste);
        assertEquals("Tea green farmer", text.getText().toString());
        // The cursor ends after the pasted text: 3 + " green".length() (6) = 9.
        assertEquals(9, text.getSelectionStart());
    }

    /** A photo taken for the introduction reaches the editor though the phone closed the editor while the camera was open. */
    @Test
    public void introductionTakesThePhotoAfterTheEditorWasRecreated() throws Exception {
        backend.reply("Member_Info", "{\"errorCode\":\"200\",\"data\":[]}");
        // The controller is kept so that the same editor can be recreated, the way the phone
        // closes it while the camera is open.
        ActivityController<RichTextActivity> controller = Robolectric.buildActivity(RichTextActivity.class).setup();
        waitForCall("Member_Info");
        Finger.tap(controller.get(), R.id.action_insert_image);
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_camera));
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The editor names the photo's file in EXTRA_OUTPUT; this Uri is kept from before the
        // recreate and written afterwards.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        RichTextActivity editor = controller.recreate().get();
        // The photo is written to the requested path only after the recreate, as a camera would
        // while the editor is gone.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
        // The result goes to the new editor with an empty intent, so the editor must find the
        // photo through the output path it had before the recreate.
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        final ViewGroup blocks = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.et_new_content)).getChildAt(0);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The photo is expected as the second block, right after the first text block.
                return blocks.getChildAt(1) instanceof ImageView;
            }
        });
    }

    /** The album picture goes through the crop tool, is uploaded as the avatar, and the profile is then accepted. */
    @Test
    public void completeProfileUploadsTheCroppedAvatar() throws Exception {
        ImprovePersonalInfoActivity improve = start(ImprovePersonalInfoActivity.class, null);
        click(improve, R.id.img_head);
        pickFromPopup(improve, 1);
        // Picking from the album starts a crop activity; its intent names the output file that
        // holds the cropped picture.
        Intent crop = shadowOf(improve).getNextStartedActivityForResult().intent;
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a 30x30 JPEG where the crop tool would put its result, before the result is
        // handed back.
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        shadowOf(improve).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitForCall("ModifiyLoadpic");
        Backend.Upload avatar = backend.last("ModifiyLoadpic").files.get("imgFile");
        assertTrue(avatar.bytes.length > 0);
        // The avatar URL from ModifiyLoadpic must also be stored in preferences under headimgurl.
        assertEquals(avatar.url, SPUtils.getPrefString(improve, "headimgurl", ""));
        ((EditText) improve.findViewById(R.id.et_name)).setText("Ann");
        ((EditText) improve.findViewById(R.id.et_content)).setText("Tea farmer");
        click(improve, R.id.tv_finish);
        waitForCall("ModMemberInfo");
        // The finish request must carry the nickname typed after the avatar upload.
        assertEquals("Ann", backend.last("ModMemberInfo").fields.get("NickName"));
    }

    /**
     * One first-level channel with ID 3 and an empty second-level list, for forms where only the
     * first level is picked.
     */
    static final String AUTH_CHANNELS = "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"3\",\"Channel_Name\":\"茶叶\","
            + "\"bit_Master_Show\":\"1\",\"ChannelTwo\":[]}]}";

    /** Picks the first channel in the certification form's channel popup, then fills the name and ID number. */
    private static void fillAuthForm(Activity form, int channel) {
        // The channel parameter is the id of the view that opens the popup; it differs between
        // forms (tv_channel, rl_channel).
        Finger.tap(form, channel);
        ListView channels = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv1);
        // Clicks position 0 with a row view from the adapter, the same as tapping the first row of
        // lv1.
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
        ((EditText) form.findViewById(R.id.tv_authenticate_entity)).setText("张三");
        ((EditText) form.findViewById(R.id.et_id_number)).setText("330102199001011234");
    }

    /** Gives the real-name form a name and its three ID photos (each uploaded as it is picked), then submits it. */
    private void nameAndIdPhotosThenSubmit(Activity form) throws Exception {
        ((EditText) form.findViewById(R.id.et_name)).setText("Ann");
        // Front, back and in-hand ID photos, picked in this order.
        int[] photos = {R.id.img_add_front_id, R.id.img_add_back_id, R.id.img_add_hand_id};
        for (int i = 0; i < photos.length; i++) {
            Finger.tap(form, photos[i]);
            pickFromPopup(form, 1);
            // Waits for i + 1 uploads after each pick, so every photo is uploaded before the next
            // picker opens, and the pickers' results are not mixed up.
            waitForCalls("UpLoadpic", i + 1);
        }
        Finger.tap(form, R.id.btn_submit);
    }

    /** Sidebar 认证 → personal type → the three ID photos are uploaded as picked and sent with Authentication_v2. */
    @Test
    public void realNameCertificationSendsItsIdPhotos() throws Exception {
        // One certification type, with zero fees, so the flow goes to the upload form with no
        // payment step.
        backend.reply("GetAuthType_v2", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"3\",\"Class_Name\":\"个人认证\","
                + "\"int_type\":\"2\",\"Amount\":0,\"Amount_deposit\":0,\"AmountName\":\"年费\",\"Authurl\":\"\",\"Icon_logo\":\"\"}]}");
        backend.reply("GetChannelListJson", AUTH_CHANNELS);
        AuthenticateAccountActivity types = start(AuthenticateAccountActivity.class, null);
        waitForCall("GetAuthType_v2");
        // Clicks the only type row to open UploadPersonAuthActivity, which follow reads from the
        // started intent.
        row((RecyclerView) types.findViewById(R.id.rv_authentication_list), 0).performClick();
        UploadPersonAuthActivity form = follow(types, UploadPersonAuthActivity.class);
        waitForCall("GetChannelListJson");
        fillAuthForm(form, R.id.tv_channel);
        nameAndIdPhotosThenSubmit(form);
        assertPicturesSent("UpLoadpic", 3, "Authentication_v2", "CertifiedImage");
    }

    /** The resubmit form opens though the rejected record can't be read back (no 200, no rows); filled anew
     * with a second-level channel, it sends both channel levels with the three ID photos. */
    @Test
    public void realNameResubmitWithoutSavedRecordSendsItsSubChannel() throws Exception {
        // The state reply marks the record as rejected with a remark; tapping that remark leads to
        // the resubmit form.
        backend.reply("GetAuthenticationState_v2", "{\"errorCode\":\"200\",\"data\":[{\"int_auth_status\":3,\"int_type_news\":2,"
                + "\"AuthRejectRemark\":\"照片不清\",\"AuthID\":\"5\",\"AmountName\":\"年费\",\"Function_Amount\":0}]}");
        // Errorcode 500 with no rows: the saved record cannot be read, and the form must still
        // open for a fresh entry.
        backend.reply("GetMember_AuthInfo_v2", "{\"errorCode\":\"500\",\"data\":[]}");
        backend.reply("GetChannelListJson", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"3\",\"Channel_Name\":\"茶叶\","
                + "\"bit_Master_Show\":\"1\",\"ChannelTwo\":[{\"ID\":\"12\",\"Channel_Name\":\"绿茶\"}]}]}");
        AccountAuthenticationResultActivity result = start(AccountAuthenticationResultActivity.class, null);
        waitForCall("GetAuthenticationState_v2");
        Finger.tap(result, R.id.rl_remark_info);
        UploadPersonAuthActivity form = follow(result, UploadPersonAuthActivity.class);
        waitForCall("GetMember_AuthInfo_v2");
        fillAuthForm(form, R.id.tv_channel);
        // After the first level is picked, the same popup's lv2 lists its second level; row 0 is
        // the channel with ID 12.
        ListView second = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv2);
        second.performItemClick(second.getAdapter().getView(0, null, second), 0, 0);
        nameAndIdPhotosThenSubmit(form);
        assertPicturesSent("UpLoadpic", 3, "Authentication_v2", "CertifiedImage");
        // Both levels are sent: the first-level ID 3 and the second-level ID 12.
        assertEquals("3", backend.last("Authentication_v2").fields.get("channel_one"));
        assertEquals("12", backend.last("Authentication_v2").fields.get("channel_two"));
    }

    /** The auth info of a rejected creator record (with the saved ID photos given) leads on to its form; the first channel is picked. */
    private CreatorAuthenticationActivity rejectedCreatorForm(String saved, String channels) {
        // The record is rejected and holds whatever CertifiedImage the caller passes, empty or a
        // joined list of saved photos.
        backend.reply("GetMember_AuthInfo", "{\"errorCode\":\"200\",\"data\":[{\"int_auth_status\":\"3\",\"Class_Name\":\"达人\","
                + "\"int_type_news\":\"2\",\"AuthID\":\"5\",\"CertifiedImage\":\"" + saved + "\",\"Amount\":\"0\",\"Amount_Paid\":\"0\"}]}");
        backend.reply("GetChannelListJson", channels);
        AuthInfoActivity info = start(AuthInfoActivity.class, null);
        waitForCall("GetMember_AuthInfo");
        click(info, R.id.rl_shenhe);
        CreatorAuthenticationActivity form = follow(info, CreatorAuthenticationActivity.class);
        waitForCall("GetChannelListJson");
        // Waits until the record has been asked for a second time after the form opened, so the
        // form has its saved data before it is filled.
        waitForCalls("GetMember_AuthInfo", 2);
        fillAuthForm(form, R.id.rl_channel);
        return form;
    }

    /** A rejected creator certification leads back to its form, whose picked ID photos go out with Authentication. */
    @Test
    public void creatorCertificationSendsItsIdPhotos() throws Exception {
        // An empty CertifiedImage means no photos on file, so all three must be picked and
        // uploaded.
        CreatorAuthenticationActivity form = rejectedCreatorForm("", AUTH_CHANNELS);
        ((EditText) form.findViewById(R.id.et_real_name)).setText("Ann");
        ((CheckBox) form.findViewById(R.id.cb_create_auth)).setChecked(true);
        // Unlike nameAndIdPhotosThenSubmit, this loop does not wait for each upload between picks.
        for (int id : new int[]{R.id.img_add_front_id, R.id.img_add_back_id, R.id.img_add_hand_id}) {
            Finger.tap(form, id);
            pickFromPopup(form, 1);
        }
        Finger.tap(form, R.id.tv_submit);
        assertPicturesSent("UpLoadpic", 3, "Authentication", "CertifiedImage");
    }

    /** A rejected creator certification with its three ID photos on file is sent again with them, without new
     * photos, and with the second-level channel picked in the popup. */
    @Test
    public void creatorCertificationIsResentWithItsSavedPhotosAndSubChannel() throws Exception {
        // Three saved photo URLs joined with '|', in the same form as the CertifiedImage field.
        String saved = "http://img.example/a.jpg|http://img.example/b.jpg|http://img.example/c.jpg";
        CreatorAuthenticationActivity form = rejectedCreatorForm(saved, "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"3\",\"Channel_Name\":\"茶叶\","
                + "\"bit_Master_Show\":\"1\",\"ChannelTwo\":[{\"ID\":\"12\",\"Channel_Name\":\"绿茶\"}]}]}");
        ListView second = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv2);
        // Picks the second-level channel in the popup left open by fillAuthForm's first-level
        // pick.
        second.performItemClick(second.getAdapter().getView(0, null, second), 0, 0);
        ((EditText) form.findViewById(R.id.et_real_name)).setText("Ann");
        ((CheckBox) form.findViewById(R.id.cb_create_auth)).setChecked(true);
        Finger.tap(form, R.id.tv_submit);
        waitForCall("Authentication");
        Backend.Call sent = backend.last("Authentication");
        // The saved string must go out unchanged, and no upload may run, since no new photo was
        // picked.
        assertEquals(saved, sent.fields.get("CertifiedImage"));
        assertEquals("3", sent.fields.get("channel_one"));
        assertEquals("12", sent.fields.get("channel_two"));
        assertEquals(0, backend.calls("UpLoadpic").size());
    }

    /** 申请开店 fills its six photo slots one by one (each empty slot after the last photo adds the next),
     * then the logo and the licence, and sends their URLs with Add_Member_Account. */
    @Test
    public void shopApplicationSendsItsPictures() throws Exception {
        backend.reply("GetChannelList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"5\",\"Channel_Name\":\"茶叶\"},"
                + "{\"ID\":\"6\",\"Channel_Name\":\"餐饮\"}]}");
        ApplyShopActivity apply = start(ApplyShopActivity.class, new Intent());
        waitForCall("GetChannelList");
        // The first slot is the add image itself; later slots are their containers, which become
        // visible only after the slot before them is filled.
        int[] slots = {R.id.img_add_1, R.id.relative_img_2, R.id.relative_img_3, R.id.relative_img_4,
                R.id.relative_img_5, R.id.relative_img_6};
        int[] deletes = {R.id.img_delet_1, R.id.img_delet_2, R.id.img_delet_3, R.id.img_delet_4,
                R.id.img_delet_5, R.id.img_delet_6};
        for (int i = 0; i < slots.length; i++) {
            Finger.tap(apply, slots[i]);
            pickFromPopup(apply, 1);
            // Each slot's delete mark must show before the next slot is tapped, because filling
            // one slot is what makes the next one available.
            waitShown(apply, deletes[i]);
        }
        assertSixthAsWideAsFirst(apply);
        // the picture goes to the slot whose picker opened last, so each waits for its compression to end
        for (int id : new int[]{R.id.img_shop_logo, R.id.img_business_licence}) {
            Finger.tap(apply, id);
            pickFromPopup(apply, 1);
            // Polls the latest dialog until it is closed; that dialog belongs to the picture being
            // handled, so the next picker opens only after it ends.
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !ShadowDialog.getLatestDialog().isShowing();
                }
            });
        }
        ((EditText) apply.findViewById(R.id.et_shop_name)).setText("西湖茶庄");
        click(apply, R.id.tv_shop_address);
        Intent place = new Intent().putExtra("choose_address", new PoiItem("1", new LatLonPoint(30.2, 120.1), "Tea Hall", ""))
                .putExtra("user_address", new PoiItem("2", new LatLonPoint(30.3, 120.2), "Home", ""))
                .putExtra("choose_address_details", "杭州西湖");
        // Answers the address picker started by tv_shop_address with two places and a detail text.
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK, place);
        ((EditText) apply.findViewById(R.id.et_shop_phone)).setText("057100000000");
        ((EditText) apply.findViewById(R.id.et_sale_time)).setText("9:00-18:00");
        ((EditText) apply.findViewById(R.id.et_main_business)).setText("茶叶");
        click(apply, R.id.tv_shop_type);
        // Confirms the shop type popup without changing its selection; the test expects the first
        // channel, ID 5.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        ((EditText) apply.findViewById(R.id.et_company_name)).setText("西湖茶业公司");
        ((EditText) apply.findViewById(R.id.et_company_person)).setText("张三");
        ((EditText) apply.findViewById(R.id.et_company_phone)).setText("13900000000");
        Finger.tap(apply, R.id.tv_apply_shop);
        // Eight uploads: six shop photos plus the logo and the licence, spread over three request
        // fields whose URLs together must match them.
        assertPicturesSent("UpLoadpic", 8, "Add_Member_Account", "site_Logo_arr", "site_Logo", "shop_license");
        assertEquals("5", backend.last("Add_Member_Account").fields.get("Catalog_ID"));
    }

    /** 店铺信息 of a shop without photos gets six album pictures, one in each slot; the sixth is taken
     * off again by its delete mark, and the five left are uploaded and sent with Add_Member_Account. */
    @Test
    public void shopInfoSendsItsTwoPictures() throws Exception {
        // The shop has an empty Site_Logo_arr, so every slot starts empty.
        SetAccountMessageActivity form = openShopInfo("\"Site_title\":\"西湖茶庄\",\"CostPerPerson\":\"50\","
                + "\"Site_Logo_arr\":\"\",\"x\":\"120.1\",\"y\":\"30.2\"");
        Finger.tap(form, R.id.img_add_1);
        // One pick of six pictures fills all six slots at once, unlike the shop application test,
        // which fills them one pick at a time.
        pickFromPopup(form, 6);
        waitShown(form, R.id.img_delet_6);
        assertSixthAsWideAsFirst(form);
        Finger.tap(form, R.id.img_delet_6);
        // The deleted slot's container is hidden, and only five uploads follow.
        assertEquals(View.GONE, form.findViewById(R.id.relative_img_6).getVisibility());
        Finger.tap(form, R.id.tv_apply_shop);
        assertPicturesSent("UpLoadpic", 5, "Add_Member_Account", "site_Logo_arr");
    }

    /** 店铺信息 with two pictures on the server, the second taken off by its delete mark, sends the first alone. */
    @Test
    public void shopInfoLeavesOutADeletedPicture() throws Exception {
        // Two saved picture URLs; both come from the server, so neither needs an upload.
        SetAccountMessageActivity form = openShopInfo("\"Site_Logo_arr\":\"http://img.example/a.jpg|http://img.example/b.jpg\"");
        waitShown(form, R.id.img_delet_2);
        Finger.tap(form, R.id.img_delet_2);
        Finger.tap(form, R.id.tv_apply_shop);
        waitForCall("Add_Member_Account");
        // The first URL stays, followed by its separator bar, and the deleted second URL is left
        // out.
        assertEquals("http://img.example/a.jpg|", backend.last("Add_Member_Account").fields.get("site_Logo_arr"));
        assertEquals(0, backend.calls("UpLoadpic").size());
    }

    /** Opens 店铺信息 of shop 9 at 杭州西湖, whose other fields the server sends as given. */
    private SetAccountMessageActivity openShopInfo(String fields) throws Exception {
        // The caller's fields are appended after the fixed keys inside the same data object; the
        // fixed part ends with a comma, so fields must start with a quoted key and must not end
        // with one.
        backend.reply("GetAccountInfo", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"9\",\"Shop_address\":\"杭州西湖\","
                + "\"Shop_tel\":\"057100000000\",\"Shop_BusinessHours\":\"9:00-18:00\",\"Shop_Introduction\":\"茶叶\","
                + fields + "}]}");
        // The account id is passed as an int extra named account_id_admin, matching the ID 9 in
        // the reply.
        SetAccountMessageActivity form = start(SetAccountMessageActivity.class, new Intent().putExtra("account_id_admin", 9));
        waitForCall("GetAccountInfo");
        return form;
    }
}
