/*
 * Robolectric tests that drive the coupon and group-buy screens the way a user would: each opens
 * an activity, taps or types through helper classes, and checks the requests the backend records,
 * the replies it plays back, toasts, rows and the intents started next. Each test first registers
 * canned replies with backend.reply for the operations it expects, then opens the screen, so the
 * first request already meets its answer. The looper is paused, so the code idles or waits
 * explicitly before reading results. setUp runs before every test and shares one backend and a
 * logged-in user id. Several tests chain screens by opening the next activity with the intent the
 * previous one started.
 */
package com.lanteria.yz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanteria.yz.activity.newratail.CouponCodeUseActivity;
import com.lanteria.yz.activity.newratail.CouponListActivity;
import com.lanteria.yz.activity.newratail.CouponUseActivity;
import com.lanteria.yz.activity.newratail.GpListActivity;
import com.lanteria.yz.activity.newratail.GroupPurchaseActivity;
import com.lanteria.yz.activity.newratail.GroupPurchaseApplyActivity;
import com.lanteria.yz.activity.newratail.GroupPurchaseDetailActivity;
import com.lanteria.yz.activity.newratail.GroupPurchaseDisposeActivity;
import com.lanteria.yz.activity.newratail.GroupPurchaseOrderDetailActivity;
import com.lanteria.yz.activity.newratail.MyCouponListActivity;
import com.lanteria.yz.activity.newratail.OrderDetailActivity;
import com.lanteria.yz.activity.newratail.RefundSeasonActivity;
import com.lanteria.yz.activity.newratail.ShopCouponListActivity;
import com.lanteria.yz.activity.newratail.UseDonectivity;
import com.lanteria.yz.activity.shop.ShopCapturResultActivity;
import com.lanteria.yz.activity.shop.ShopCouponCodeUseActivity;
import com.lanteria.yz.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import tencent.tls.tools.MD5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coupons and group buying, each from the control that opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CouponGroupBuyJobsTest {

    /**
     * Shared per test and replaced in setUp; tests register replies on it and read its recorded
     * calls, whose fields hold the request parameters by name.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // A fresh backend for each test, so replies and recorded calls from one test do not carry
        // into the next.
        backend = RetailTestSupport.backend();
        // Stores user id 77 as the logged-in member; claimCoupon later finds this value sent as
        // Member_ID.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "USER_ID", "77");
    }

    /**
     * Builds the activity from the given intent, retargeted to the screen class, and runs it
     * through Robolectric's setup, which creates, starts and resumes it before returning the
     * instance.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass overwrites any component already in the intent, so an intent captured from a
        // previous screen can be reused as is.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * The RecyclerView is looked up once and the condition is polled until its adapter reports
     * exactly count items; a list with more or fewer rows keeps waiting.
     */
    private static RecyclerView waitForRows(final Activity activity, int listId, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may still be unset while the screen is loading, so it is checked for
                // null before its count is read.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
        return list;
    }

    /** Draws a finger up across the middle of the list and lets the phone run its frames until the list rests. */
    private static void dragUp(RecyclerView list) {
        Finger.layOut(list);
        // Drags from the list centre straight up by 300 pixels in 10 steps; for a list 600 pixels
        // tall that is from y=300 to y=0 at x equal to half the width.
        Finger.drag(list, list.getWidth() / 2f, list.getHeight() / 2f, list.getWidth() / 2f, list.getHeight() / 2f - 300, 10);
        // In paused looper mode, nothing posted by the drag runs until the main looper is idled;
        // one second covers the fling and any request it posts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Waits until the stand-in has received count requests with this OP, then lets their replies in. */
    private void waitForCalls(final String op, final int count) throws Exception {
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts every call with this op recorded since the backend was created, so a
                // count of 2 and then 3 accumulate across drags; at least, not exactly, count
                // satisfies it.
                return backend.calls(op).size() >= count;
            }
        });
        // Called only after the count is reached, so it waits on the latest request rather than
        // returning at once on an earlier one.
        RetailTestSupport.waitForCall(backend, op);
    }

    /** A logged-in member claims a coupon; the row turns to 已领取 with the server's message. */
    @Test
    public void claimCoupon() throws Exception {
        // One coupon with 3 left; its Coupon_ID 5 is what the claim request is expected to send.
        backend.reply("GetCouponList", "{\"errorCode\":\"200\",\"data\":[{\"Coupon_ID\":\"5\",\"CouponName\":\"满100减10\","
                + "\"CouponSaleMoney\":\"10\",\"CouponCount\":\"3\",\"Site_title\":\"小店\",\"Account_ID\":11,\"User_Group_ID\":22}]}");
        backend.reply("GetAccountCoupon", "{\"errorCode\":\"200\",\"data\":\"领取成功\"}");
        CouponListActivity screen = open(CouponListActivity.class, new Intent());
        RecyclerView list = waitForRows(screen, R.id.rv_coupon_list, 1);
        View row = RetailTestSupport.row(list, 0);
        assertEquals("满100减10", RetailTestSupport.text(row, R.id.tv_coupon_name));
        // The raw CouponCount "3" is shown with the unit suffix appended.
        assertEquals("3张", RetailTestSupport.text(row, R.id.tv_page_count));

        // Tapping the row's relativeLayout, not the whole row, is what sends GetAccountCoupon.
        Finger.tap(row.findViewById(R.id.relativeLayout));
        Backend.Call claim = RetailTestSupport.waitForCall(backend, "GetAccountCoupon");
        // The claim carries the row's Coupon_ID and the user id stored in setUp.
        assertEquals("5", claim.fields.get("Coupon_ID"));
        assertEquals("77", claim.fields.get("Member_ID"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The same row view is read again after the reply, so the state change happens in place,
        // without a fresh list load.
        assertEquals("已领取", RetailTestSupport.text(row, R.id.tv_state));
    }

    /** 我的 → 优惠券 lists two cards; tapping the second turns it to its back with the code of its detail
     * (kept per coupon id once fetched; a first fetch races the card's flip animation). */
    @Test
    public void myCouponTurnsToItsCode() throws Exception {
        // Two cards, ids 31 and 32, both with int_state 0; only the second is tapped.
        backend.reply("GetMyCoupon", "{\"errorCode\":\"200\",\"data\":[{\"id\":\"31\",\"CouponName\":\"八元券\","
                + "\"CouponSaleMoney\":\"8\",\"int_state\":0},{\"id\":\"32\",\"CouponName\":\"五元券\",\"CouponSaleMoney\":\"5\",\"int_state\":0}]}");
        // Seeds the preference under the coupon id 32 with a detail reply holding SN 66668888, so
        // no CouponDetail reply is registered for this test.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "32", "{\"errorCode\":\"200\",\"data\":{\"CouponName\":\"五元券\","
                + "\"CouponSaleMoney\":\"5\",\"SN\":\"66668888\",\"SNCode\":\"\"}}");
        MyCouponListActivity screen = open(MyCouponListActivity.class, new Intent());
        RecyclerView list = waitForRows(screen, R.id.rl_coupon_list, 2);
        assertEquals("八元券", RetailTestSupport.text(RetailTestSupport.row(list, 0), R.id.tv_couponname));
        // performClick on the row itself turns the card; the first card is left untouched and its
        // code view must stay hidden.
        RetailTestSupport.row(list, 1).performClick();
        RetailTestSupport.row(list, 1);
        // Gives the flip animation and any posted work one second of main-looper time before the
        // back of the card is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View back = RetailTestSupport.row(list, 1).findViewById(R.id.tv_quanma);
        // isShown needs the view and all its ancestors visible, so it confirms the back face is
        // actually showing, not just set.
        assertTrue(back.isShown());
        assertEquals("66668888", ((TextView) back).getText().toString());
        // Only the tapped card turns; the code view on card 31 stays hidden.
        assertTrue(!RetailTestSupport.row(list, 0).findViewById(R.id.tv_quanma).isShown());
    }

    /** A card whose detail fails stops the spinner and keeps nothing; a detail the server refuses does not crash the list. */
    @Test
    public void myCouponDetailThatFails() throws Exception {
        backend.reply("GetMyCoupon", "{\"errorCode\":\"200\",\"data\":[{\"id\":\"31\",\"CouponName\":\"八元券\","
                + "\"CouponSaleMoney\":\"8\",\"int_state\":0}]}");
        // First attempt: CouponDetail answers HTTP 500 with an empty body.
        backend.reply("CouponDetail", 500, "");
        MyCouponListActivity screen = open(MyCouponListActivity.class, new Intent());
        RecyclerView list = waitForRows(screen, R.id.rl_coupon_list, 1);
        Finger.layOut(list);
        Finger.tap(list.getLayoutManager().findViewByPosition(0));
        RetailTestSupport.waitForCall(backend, "CouponDetail");
        // After the failed reply the loading spinner must not be showing.
        assertTrue(!screen.findViewById(R.id.img_dialog).isShown());

        // The backend is reset before the second attempt, which then meets the new reply, HTTP 200
        // with errorCode 404 and a message.
        backend.reset();
        backend.reply("CouponDetail", "{\"errorCode\":\"404\",\"data\":\"券已失效\"}");
        Finger.tap(list.getLayoutManager().findViewByPosition(0));
        RetailTestSupport.waitForCall(backend, "CouponDetail");
        assertTrue(!screen.findViewById(R.id.img_dialog).isShown());
        // Nothing is stored under the coupon id 31 after a refused detail, so a later tap asks the
        // server again.
        assertEquals("", SPUtils.getPrefString(screen, "31", ""));
    }

    /** The checkout's coupon row lists the coupons; a usable one goes back to the order; a used one only toasts. */
    @Test
    public void chooseCouponAtCheckout() throws Exception {
        // Coupon 31 has int_state 0 and is usable; coupon 32 has int_state 1 and is not.
        backend.reply("GetAccountCouponUsed", "{\"errorCode\":\"200\",\"data\":[{\"id\":\"31\",\"CouponSaleMoney\":\"8\","
                + "\"CouponName\":\"八元券\",\"CouponInstructions\":\"\",\"int_state\":0},{\"id\":\"32\",\"CouponSaleMoney\":\"5\","
                + "\"CouponName\":\"五元券\",\"CouponInstructions\":\"\",\"int_state\":1}]}");
        // The checkout screen passes its product ID, 9, on to the coupon list, which sends it as
        // Product_ID.
        GroupPurchaseApplyActivity apply = open(GroupPurchaseApplyActivity.class, new Intent().putExtra("ID", "9")
                .putExtra("Account_ID_Current", "11").putExtra("name", "双人套餐").putExtra("price", "20")
                .putExtra("Account_ID", "11").putExtra("user_Group_ID", "22"));
        // Consumes any intent already started, so the one read after the tap is the one the coupon
        // row started.
        RetailTestSupport.nextStarted();
        Finger.tap(apply, R.id.rl_use_coupon);
        CouponUseActivity screen = open(CouponUseActivity.class, RetailTestSupport.nextStarted());
        RecyclerView list = waitForRows(screen, R.id.rv_group_buying, 2);
        // The coupon list request carries the checkout's product ID under the name Product_ID.
        assertEquals("9", backend.last("GetAccountCouponUsed").fields.get("Product_ID"));

        Finger.tap(RetailTestSupport.row(list, 1).findViewById(R.id.rl_item_coupon));
        // The unusable coupon only shows a toast and leaves the list open.
        assertEquals("该优惠券不可使用", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());

        Finger.tap(RetailTestSupport.row(list, 0).findViewById(R.id.rl_item_coupon));
        // The usable coupon finishes the screen with a result intent carrying its id and sale
        // money.
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("31", result.getStringExtra("id"));
        // The money extra is the coupon's CouponSaleMoney, 8 here, passed as a string.
        assertEquals("8", result.getStringExtra("money"));
    }

    /** One drag of a short list asks for the next page once; after "no more" the next drag asks for that page again. */
    @Test
    public void couponPageOncePerDrag() throws Exception {
        // The first page holds a single coupon, so the list is short enough that one drag reaches
        // its end.
        backend.reply("GetAccountCouponUsed", "{\"errorCode\":\"200\",\"data\":[{\"id\":\"31\",\"CouponSaleMoney\":\"8\","
                + "\"CouponName\":\"八元券\",\"CouponInstructions\":\"\",\"int_state\":0}]}");
        CouponUseActivity screen = open(CouponUseActivity.class, new Intent().putExtra("Product_ID", "9")
                .putExtra("Account_ID", "11").putExtra("user_Group_ID", "22"));
        RecyclerView list = waitForRows(screen, R.id.rv_group_buying, 1);
        // Every later page request is answered with errorCode 404 and an empty list, meaning there
        // are no more coupons.
        backend.reply("GetAccountCouponUsed", "{\"errorCode\":\"404\",\"data\":[]}");
        dragUp(list);
        // Two calls so far: page 1 on opening and page 2 from the first drag.
        waitForCalls("GetAccountCouponUsed", 2);
        dragUp(list);
        // The third call comes from the second drag after the empty reply.
        waitForCalls("GetAccountCouponUsed", 3);
        StringBuilder pages = new StringBuilder();
        for (Backend.Call call : backend.calls("GetAccountCouponUsed")) {
            pages.append(call.fields.get("CurrentIndex"));
        }
        // CurrentIndex was 1 on opening, 2 on the first drag and 2 again on the second drag,
        // because an empty page does not advance the index; joined, that gives "122".
        assertEquals("122", pages.toString());
        assertEquals("八元券", RetailTestSupport.text(RetailTestSupport.row(list, 0), R.id.tv_coupon_use_biaozhun));
    }

    /** The merchant types a coupon code; UseCoupon succeeds and the result screen opens; a coupon row opens its holders. */
    @Test
    public void redeemCouponByCode() throws Exception {
        // Coupon_ID is a JSON number here, and it comes back as an int extra of 5 when the row is
        // tapped.
        backend.reply("GetAccountCouponList", "{\"errorCode\":\"200\",\"data\":[{\"Coupon_ID\":5,\"CouponName\":\"满100减10\","
                + "\"CouponGetCount\":\"3\",\"CouponUsedCount\":\"1\",\"CouponSaleMoney\":\"10\"}]}");

        // account_id_admin is put as the int 11 and shows up as the string "11" in the acid field
        // of UseCoupon.
        ShopCouponListActivity list = open(ShopCouponListActivity.class, new Intent().putExtra("account_id_admin", 11));
        assertEquals("店铺卡券", RetailTestSupport.text(list, R.id.tv_transparent));
        RetailTestSupport.nextStarted();
        Finger.tap(list, R.id.rl_enter_code);
        // The enter-code control starts the code screen; this intent is then used to open that
        // screen.
        Intent toCode = RetailTestSupport.nextStarted();
        assertEquals(ShopCouponCodeUseActivity.class.getName(), toCode.getComponent().getClassName());

        ShopCouponCodeUseActivity code = open(ShopCouponCodeUseActivity.class, toCode);
        ((EditText) code.findViewById(R.id.et_coupon_code)).setText("123");
        code.findViewById(R.id.tv_coupon_code_ok).performClick();
        Backend.Call use = RetailTestSupport.waitForCall(backend, "UseCoupon");
        assertEquals("123", use.fields.get("CouponSN"));
        // acid comes from the account passed along from the coupon list screen.
        assertEquals("11", use.fields.get("acid"));
        Intent result = RetailTestSupport.nextStarted();
        assertEquals(ShopCapturResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen gets the code that was typed under the extra name result.
        assertEquals("123", result.getStringExtra("result"));

        // The coupon list request was answered when the list screen opened; waiting here only
        // confirms the row is bound before it is tapped.
        RecyclerView coupons = waitForRows(list, R.id.rl_coupon_list, 1);
        Finger.layOut(coupons);
        Finger.tap(coupons.getLayoutManager().findViewByPosition(0).findViewById(R.id.relativeLayout));
        Intent holders = RetailTestSupport.nextStarted();
        assertEquals(com.lanteria.yz.activity.newratail.GetCouponListActivity.class.getName(), holders.getComponent().getClassName());
        // Coupon_ID read as an int; 0 would mean the extra was missing or of another type.
        assertEquals(5, holders.getIntExtra("Coupon_ID", 0));
    }

    /** The group-buy list shows the deals of GetGroupBuyList; a row opens the deal. */
    @Test
    public void browseGroupBuyDeals() throws Exception {
        // Keys of the deal rows are Chinese field names such as product name and sale price, and
        // the deal's ID 3 and Account_ID 11 are forwarded to the detail screen.
        backend.reply("GetGroupBuyList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"3\",\"Account_ID\":\"11\","
                + "\"商品名称\":\"双人套餐\",\"销售价\":\"88\",\"市场价\":\"120\",\"Site_title\":\"小店\",\"int_sell\":\"5\"}]}");
        // The list screen also asks for channels; an empty list lets it load without a channel
        // row.
        backend.reply("GetChannelList", "{\"errorCode\":\"200\",\"data\":[]}");
        GpListActivity screen = open(GpListActivity.class, new Intent().putExtra("name", "团购"));
        RecyclerView list = waitForRows(screen, R.id.rv_coupon_list, 1);
        View row = RetailTestSupport.row(list, 0);
        // contains, not equals, since the name view may hold more text than the product name
        // alone.
        assertTrue(RetailTestSupport.text(row, R.id.tv_gp_name).contains("双人套餐"));
        RetailTestSupport.nextStarted();
        Finger.tap(row.findViewById(R.id.rl_item_gp));
        Intent detail = RetailTestSupport.nextStarted();
        assertEquals(GroupPurchaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // ID and Account_ID_Current are passed as strings taken from the row's ID and Account_ID.
        assertEquals("3", detail.getStringExtra("ID"));
        assertEquals("11", detail.getStringExtra("Account_ID_Current"));

        // o2o_Lable holds two comma-separated labels; the labels list below is expected to show
        // 随时退 in its second slot.
        backend.reply("GetTuanGouInfo", "{\"errorCode\":\"200\",\"data\":[{\"团购标题\":\"双人套餐\",\"团购价\":\"88\",\"门店价\":\"120\","
                + "\"int_Comment\":\"2\",\"int_sell\":\"5\",\"o2o_Lable\":\"过期退,随时退\",\"product_score\":\"4\",\"shop_address\":\"一路1号\","
                + "\"shop_tel\":\"\",\"Site_title\":\"小店\",\"商品主图\":\"\",\"商品参数\":\"\",\"商品描述\":\"\"}]}");
        backend.reply("GetProductCommentList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"1\",\"RealName\":\"甲\",\"ContentEvaluation\":\"好吃\","
                + "\"Image\":\"\",\"PubDate\":\"\",\"score_product\":\"5\",\"int_praise\":\"0\",\"CommentReply\":[{\"RealName\":\"店家\","
                + "\"ContentReply\":\"谢谢\",\"Member_ID\":\"9\"}]},{\"ID\":\"2\",\"RealName\":\"乙\",\"ContentEvaluation\":\"一般\","
                + "\"Image\":\"\",\"PubDate\":\"\",\"score_product\":\"3\",\"int_praise\":\"0\",\"CommentReply\":[]}]}");
        GroupPurchaseDetailActivity deal = open(GroupPurchaseDetailActivity.class, detail);
        // Two comments give three rows; the comments sit at positions 1 and 2, so position 0 holds
        // something other than a comment.
        RecyclerView comments = waitForRows(deal, R.id.rv_content, 3);
        View replied = RetailTestSupport.row(comments, 1);
        assertEquals("好吃", RetailTestSupport.text(replied, R.id.tv_content));
        assertTrue(replied.findViewById(R.id.tv_child_0).isShown());
        // A reply is shown as its RealName, a colon and a space, then ContentReply: 店家 and 谢谢
        // become "店家: 谢谢".
        assertEquals("店家: 谢谢", RetailTestSupport.text(replied, R.id.tv_child_0));
        assertTrue(!replied.findViewById(R.id.tv_child_1).isShown());
        // With a single reply the second reply line and the see-more control stay hidden.
        assertTrue(!replied.findViewById(R.id.tv_seak_more).isShown());
        View plain = RetailTestSupport.row(comments, 2);
        assertEquals("一般", RetailTestSupport.text(plain, R.id.tv_content));
        assertTrue(!plain.findViewById(R.id.tv_child_0).isShown());
        // the deal's labels stand side by side on the phone's window
        RecyclerView labels = (RecyclerView) deal.findViewById(R.id.rv_lable);
        // The labels list must be laid out before findViewByPosition can return its children.
        Finger.layOut(labels);
        View second = labels.getLayoutManager().findViewByPosition(1);
        assertNotNull("the second label is not laid out", second);
        assertEquals("随时退", RetailTestSupport.text(second, R.id.tv_lable_name));
        Rect first = new Rect();
        Rect seen = new Rect();
        labels.getLayoutManager().findViewByPosition(0).getGlobalVisibleRect(first);
        // The second label must be fully visible, its visible rect matching its own size, with
        // non-zero height, and must start at or right of the first label's right edge, so both sit
        // on one row.
        assertTrue(second.isShown() && second.getGlobalVisibleRect(seen) && seen.width() == second.getWidth()
                && seen.height() == second.getHeight() && seen.height() > 0 && seen.left >= first.right);
    }

    /** Buying needs a pay style; balance pay sends the order and the password, and stays unpaid
     * until the server says it is paid. */
    @Test
    public void buyGroupBuyDealWithBalance() throws Exception {
        Intent intent = new Intent().putExtra("ID", "3").putExtra("Account_ID_Current", "11").putExtra("name", "双人套餐")
                .putExtra("price", "20").putExtra("Account_ID", "11").putExtra("user_Group_ID", "22");
        GroupPurchaseApplyActivity apply = open(GroupPurchaseApplyActivity.class, intent);
        // No pay-style reply is registered yet, so the screen ends up with no pay style to choose.
        RetailTestSupport.waitForCall(backend, "GetAccountProductPayStyle");
        Finger.tap(apply, R.id.tv_apply);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // Without a pay style, pressing apply only shows the toast and sends no order.
        assertNull(backend.last("OrderNmAdd"));

        // One style, balance, with System_Class_ID 23, which becomes pay_type in the order
        // request.
        backend.reply("GetAccountProductPayStyle", "{\"errorCode\":\"200\",\"data\":[{\"System_Class_ID\":\"23\","
                + "\"PayName\":\"余额\",\"Balance\":\"100\",\"Pic\":\"\"}]}");
        backend.reply("OrderNmAdd", "{\"errorCode\":\"200\",\"data\":\"9001\"}");
        apply = open(GroupPurchaseApplyActivity.class, intent);
        RecyclerView styles = waitForRows(apply, R.id.rv_apply_type, 1);
        RetailTestSupport.row(styles, 0);
        Finger.tap(apply, R.id.tv_apply);
        Backend.Call order = RetailTestSupport.waitForCall(backend, "OrderNmAdd");
        assertEquals("3", order.fields.get("Product_ID"));
        // The quantity is 1 when the buyer has not changed it.
        assertEquals("1", order.fields.get("Num"));
        // pay_type is the System_Class_ID of the chosen pay style.
        assertEquals("23", order.fields.get("pay_type"));

        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_password)).setText("secret");
        password.findViewById(R.id.dialog_sure).performClick();
        Backend.Call pay = RetailTestSupport.waitForCall(backend, "BalancePay");
        assertEquals("9001", pay.fields.get("OrderNm_ID"));
        // The password is sent as its MD5 hash in field P, never as typed.
        assertEquals(MD5.toMD5("secret"), pay.fields.get("P"));
        // No BalancePay reply is registered, so no next screen opens and the apply screen stays
        // open.
        assertNull(RetailTestSupport.nextStarted());
        assertTrue(!apply.isFinishing());
    }

    /** A refund needs a reason; the ticked reasons' words are sent and the orders open on the refund tab, whose row opens the order, as a 待使用 card touched at its centre does. */
    @Test
    public void applyForRefund() throws Exception {
        // An order with ID 501; the ID is what the refund request sends.
        RefundSeasonActivity screen = open(RefundSeasonActivity.class, new Intent().putExtra("ID", "501")
                .putExtra("OrderName", "双人餐").putExtra("OrderEndTime", "2026-12-31").putExtra("O2oName", "1234")
                .putExtra("OrderMoney", "99"));
        // With no reason ticked, submit shows the toast and sends nothing.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请至少选择一项退款原因", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("OrderNmApplyRefund"));

        backend.reply("OrderNmApplyRefund", "{\"errorCode\":\"200\",\"data\":\"申请成功\"}");
        ((CheckBox) screen.findViewById(R.id.check_2)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.check_5)).setChecked(true);
        // Lets more than a second of real time pass between the first and second presses of
        // submit; the second press is expected to send the request.
        Thread.sleep(1100);
        screen.findViewById(R.id.btn_submit).performClick();
        Backend.Call refund = RetailTestSupport.waitForCall(backend, "OrderNmApplyRefund");
        assertEquals("501", refund.fields.get("ID"));
        // The ticked reasons' words are joined with a comma in box order, the words of check_2
        // then those of check_5.
        assertEquals("计划有变,去过了不满意", refund.fields.get("Remark"));
        Intent next = RetailTestSupport.nextStarted();
        assertEquals(GroupPurchaseActivity.class.getName(), next.getComponent().getClassName());
        // The orders screen opens on state 110, the refund tab; 0 would mean the extra was absent.
        assertEquals(110, next.getIntExtra("orderNm_state_ID", 0));

        // An order in state 110, which the row shows as 申请退款中.
        backend.reply("GetOrderList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"501\",\"商品名称\":\"双人餐\","
                + "\"OrderID\":\"12345678\",\"OrderNm_state_ID\":\"110\",\"Num\":\"1\",\"订单_总额\":\"99\"}]}");
        GroupPurchaseActivity orders = open(GroupPurchaseActivity.class, next);
        RecyclerView rows = waitForRows(orders, R.id.rv_group_buying, 1);
        Finger.layOut(rows);
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("申请退款中", RetailTestSupport.text(row, R.id.state));
        Finger.tap(row.findViewById(R.id.rl_refund));
        Intent order = RetailTestSupport.nextStarted();
        assertEquals(com.lanteria.yz.activity.newratail.OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("501", order.getStringExtra("OrderNm_ID"));

        // The backend is reset so that the waitForCall below matches the request from the tab
        // change, which meets the new GetOrderList reply.
        backend.reset();
        backend.reply("GetOrderList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"502\",\"商品名称\":\"双人餐\","
                + "\"OrderID\":\"12345679\",\"OrderNm_state_ID\":\"20\",\"Num\":\"1\",\"订单_总额\":\"99\",\"PlantName\":\"茶馆\"}]}");
        // The 待使用 tab reloads the same RecyclerView with an order in state 20.
        Finger.tap(orders, R.id.rb_un_use);
        RetailTestSupport.waitForCall(backend, "GetOrderList");
        // Here the whole card is tapped rather than a child control, and it opens the detail just
        // as the refund row did.
        Finger.tap(rows.getLayoutManager().findViewByPosition(0));
        order = RetailTestSupport.nextStarted();
        assertEquals(com.lanteria.yz.activity.newratail.OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("502", order.getStringExtra("OrderNm_ID"));
    }

    /** Alipay (and the given further pay styles) is offered, and its order request comes back empty. */
    private void alipayAnswersEmpty(String moreStyles) {
        // Pay style 19 is Alipay; moreStyles is pasted inside the JSON array, so each extra style
        // must start with a comma.
        backend.reply("GetAccountProductPayStyle", "{\"errorCode\":\"200\",\"data\":[{\"System_Class_ID\":\"19\","
                + "\"PayName\":\"支付宝\",\"Balance\":\"0\",\"Pic\":\"\"}" + moreStyles + "]}");
        // HTTP 200 with an empty body, so there is no order string to pay with.
        backend.reply("GetAliPayOrderInfo", 200, "");
    }

    /** An unpaid order paid by Alipay whose order request comes back empty tells 支付失败 and stays open. */
    @Test
    public void alipayOrderWithEmptyReply() throws Exception {
        // Only the Alipay style is offered here.
        alipayAnswersEmpty("");
        backend.reply("GetOrderInfo", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"501\",\"OrderNm_state_ID\":\"10\","
                + "\"Pay_type\":\"19\",\"商品名称\":\"双人餐\",\"订单_总额\":\"99\"}]}");
        // The order ID 501 is sent in GetOrderInfo and then in GetAliPayOrderInfo.
        OrderDetailActivity order = open(OrderDetailActivity.class, new Intent().putExtra("OrderNm_ID", "501"));
        RetailTestSupport.waitForCall(backend, "GetOrderInfo");
        Finger.settle(order);
        // For this unpaid order, state 10, this button opens the pay popup, from which Alipay is
        // chosen.
        Finger.tap(order, R.id.btn_apply_refund);
        // The popup is read from the application shadow as the latest popup window opened.
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_alipay));
        assertEquals("501", RetailTestSupport.waitForCall(backend, "GetAliPayOrderInfo").fields.get("OrderNm_ID"));
        // An empty order reply ends in this toast, and the detail screen is not finished.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!order.isFinishing());
    }

    /** Paying an unpaid order from the list: an empty Alipay order reply tells 支付失败; a failed balance pay stops the spinner. */
    @Test
    public void payFromOrderListWithAnEmptyAlipayReplyOrAFailedBalancePay() throws Exception {
        // Alipay plus balance with System_Class_ID 23 are offered, so the pay popup has both
        // choices.
        alipayAnswersEmpty(",{\"System_Class_ID\":\"23\",\"PayName\":\"余额\",\"Balance\":\"100\",\"Pic\":\"\"}");
        backend.reply("GetOrderList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"501\",\"商品名称\":\"双人餐\","
                + "\"OrderID\":\"12345678\",\"OrderNm_state_ID\":\"10\",\"Num\":\"1\",\"订单_总额\":\"99\"}]}");
        // Balance pay answers HTTP 500 with an empty body.
        backend.reply("BalancePay", 500, "");
        // The state extra is the int 10, unpaid orders, so the rows carry a pay control.
        GroupPurchaseActivity orders = open(GroupPurchaseActivity.class, new Intent().putExtra("orderNm_state_ID", 10));
        RecyclerView rows = waitForRows(orders, R.id.rv_group_buying, 1);
        RetailTestSupport.waitForCall(backend, "GetAccountProductPayStyle");
        Finger.layOut(rows);
        // The list's pay control opens the same popup as the order detail screen.
        Finger.tap(rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_pay));
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_alipay));
        assertEquals("501", RetailTestSupport.waitForCall(backend, "GetAliPayOrderInfo").fields.get("OrderNm_ID"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // The second payment attempt starts again from the row's pay control, since the first left
        // the popup closed.
        Finger.tap(rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_pay));
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_balance));
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_password)).setText("secret");
        Finger.tap(password.findViewById(R.id.dialog_sure));
        assertEquals("501", RetailTestSupport.waitForCall(backend, "BalancePay").fields.get("OrderNm_ID"));
        // After the failed balance pay the spinner is set to GONE, not just hidden.
        assertEquals(View.GONE, orders.findViewById(R.id.img_dialog).getVisibility());
    }

    /** Buying with Alipay whose order request comes back empty tells 支付失败 and stays open. */
    @Test
    public void buyGroupBuyDealWithAnEmptyAlipayReply() throws Exception {
        // Only the Alipay style is offered, so it is the one the order uses.
        alipayAnswersEmpty("");
        backend.reply("OrderNmAdd", "{\"errorCode\":\"200\",\"data\":\"9001\"}");
        GroupPurchaseApplyActivity apply = open(GroupPurchaseApplyActivity.class, new Intent().putExtra("ID", "3")
                .putExtra("Account_ID_Current", "11").putExtra("name", "双人套餐").putExtra("price", "20")
                .putExtra("Account_ID", "11").putExtra("user_Group_ID", "22"));
        // Waits for the single pay-style row and reads it before the apply button is pressed.
        RetailTestSupport.row(waitForRows(apply, R.id.rv_apply_type, 1), 0);
        Finger.tap(apply, R.id.tv_apply);
        // The Alipay request carries the order ID returned by OrderNmAdd, 9001.
        assertEquals("9001", RetailTestSupport.waitForCall(backend, "GetAliPayOrderInfo").fields.get("OrderNm_ID"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!apply.isFinishing());
    }

    /** The merchant enters a group-buy code; UseTuangou succeeds and the done screen opens; an order row opens its detail. */
    @Test
    public void verifyGroupBuyCode() throws Exception {
        // One merchant order, ID 601; tapping its row opens the order detail with that ID.
        backend.reply("GetAccountOrderList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"601\",\"RealName\":\"王五\","
                + "\"商品名称\":\"双人餐\",\"OrderID\":\"12345678\",\"Num\":\"1\",\"订单_总额\":\"99\",\"订单_店铺_备注\":\"\"}]}");

        // Account_ID_Current is put as the int 11 and reaches UseTuangou as the string "11".
        GroupPurchaseDisposeActivity orders = open(GroupPurchaseDisposeActivity.class,
                new Intent().putExtra("Account_ID_Current", 11));
        // Consumes any intent already started, so the one read after the tap is the one the
        // enter-code control started.
        RetailTestSupport.nextStarted();
        Finger.tap(orders, R.id.rl_enter_code);
        Intent toCode = RetailTestSupport.nextStarted();
        assertEquals(CouponCodeUseActivity.class.getName(), toCode.getComponent().getClassName());

        CouponCodeUseActivity code = open(CouponCodeUseActivity.class, toCode);
        // First attempt: the code is refused with errorCode 404 and a message, which is shown as a
        // toast.
        backend.reply("UseTuangou", "{\"errorCode\":\"404\",\"data\":\"券码无效\"}");
        ((EditText) code.findViewById(R.id.et_coupon_code)).setText("8888999900001111");
        code.findViewById(R.id.tv_coupon_code_ok).performClick();
        RetailTestSupport.waitForCall(backend, "UseTuangou");
        assertEquals("券码无效", ShadowToast.getTextOfLatestToast());
        // A refused code opens no further screen.
        assertNull(RetailTestSupport.nextStarted());

        backend.reset();
        // After the reset the same code is sent again and this time accepted.
        backend.reply("UseTuangou", "{\"errorCode\":\"200\",\"data\":\"ok\"}");
        code.findViewById(R.id.tv_coupon_code_ok).performClick();
        Backend.Call use = RetailTestSupport.waitForCall(backend, "UseTuangou");
        // The typed code is sent as o2o_Num, all 16 digits.
        assertEquals("8888999900001111", use.fields.get("o2o_Num"));
        // The account travels from the orders screen to the code screen to the request.
        assertEquals("11", use.fields.get("Account_ID_Current"));
        assertEquals(UseDonectivity.class.getName(), RetailTestSupport.nextStarted().getComponent().getClassName());

        RecyclerView rows = waitForRows(orders, R.id.rv_coupon_list, 1);
        Finger.layOut(rows);
        Finger.tap(rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.relativeLayout));
        Intent detail = RetailTestSupport.nextStarted();
        assertEquals(com.lanteria.yz.activity.newratail.GroupPurchaseOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the order's ID as a string extra.
        assertEquals("601", detail.getStringExtra("ID"));
    }

    /** A fresh code screen sends no partial code; an unpaid order whose paid amount is blank shows nothing paid. */
    @Test
    public void partialCodeAndBlankPaidAmount() throws Exception {
        // A code screen opened directly, with only the account extra.
        CouponCodeUseActivity code = open(CouponCodeUseActivity.class, new Intent().putExtra("Account_ID_Current", 11));
        ((EditText) code.findViewById(R.id.et_coupon_code)).setText("123");
        Finger.tap(code, R.id.tv_coupon_code_ok);
        // Gives any request a moment of real time plus a main-looper idle, so the null below shows
        // that none was sent, not just that none was sent yet.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // A 3-digit code sends no UseTuangou.
        assertNull(backend.last("UseTuangou"));

        // An order in state 10 with PaidMoney as an empty string.
        backend.reply("GetOrderInfo", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"601\",\"OrderNm_state_ID\":\"10\","
                + "\"Pay_type\":\"19\",\"PaidMoney\":\"\",\"OrderID\":\"12345678\",\"商品名称\":\"双人餐\",\"订单_总额\":\"99\"}]}");
        GroupPurchaseOrderDetailActivity order = open(GroupPurchaseOrderDetailActivity.class,
                new Intent().putExtra("ID", "601").putExtra("Account_ID_Current", 11));
        RetailTestSupport.waitForCall(backend, "GetOrderInfo");
        // State 10 is shown as 待付款 after the 订单状态 label.
        assertEquals("订单状态： 待付款", RetailTestSupport.text(order, R.id.tv_state));
        // A blank PaidMoney is shown as zero formatted with two decimals after the currency sign.
        assertEquals("￥ 0.00", RetailTestSupport.text(order, R.id.tv_pay_money));
    }
}
