/*
 * Robolectric tests that walk the account flows through the UI, as a user would. Each test stages
 * JSON replies on the backend by operation name, then opens a screen through the inherited start,
 * click and follow helpers. It types into fields and taps, waits for the named request, and checks
 * the request's fields, toasts, the stored USER_ID preference, result codes and the next started
 * screen. A reply must be staged before the action that sends its request. Shared private helpers
 * navigate from the 我的 tab, set up the third-party bind screens, or log in as a given member and
 * check which screen each entry opens.
 */
package com.lanteria.yz.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanteria.yz.Finger;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.loginactivity.BindNewPhoneActivity;
import com.lanteria.yz.activity.loginactivity.BindOldPhoneActivity;
import com.lanteria.yz.activity.loginactivity.BindPhoneActivity;
import com.lanteria.yz.activity.loginactivity.ConfigPhoneActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.shop.ShopTestSupport;
import com.lanteria.yz.fragment.MeFragment;
import com.lanteria.yz.utils.Code;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.v2.activity.MySignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs: register, reset password, third-party bind, complete profile, log out and clear
 * cache, change password, linked accounts, my sign-ups, Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ShopTestSupport {

    /**
     * Member_ID "77" is the value the bind tests then expect in the USER_ID preference.
     */
    private static final String USER = "{\"errorCode\":\"200\",\"data\":{\"Member_ID\":\"77\",\"NickName\":\"Ann\","
            + "\"headimgurl\":\"h.png\",\"Mobile\":\"13800000000\",\"Bit_auth\":\"0\",\"IM_PassWord_Tx\":\"sig\"}}";

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private NewLoginActivity loginFromMeTab() {
        // An empty USER_ID makes the same tap on relative_personal open the login screen, where
        // personalInfoFromMeTab, which leaves the preference as it is, gets the personal info
        // screen.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "USER_ID", "");
        NewMainActivity main = start(NewMainActivity.class, null);
        click(main, R.id.tab_basegroup);
        Finger.tap(main, R.id.relative_personal);
        return follow(main, NewLoginActivity.class);
    }

    /**
     * The logout test expects Member_ID "1001" from this path, so that is the member the
     * preference holds here.
     */
    private PersonalInfoActivity personalInfoFromMeTab() {
        NewMainActivity main = start(NewMainActivity.class, null);
        click(main, R.id.tab_basegroup);
        Finger.tap(main, R.id.relative_personal);
        return follow(main, PersonalInfoActivity.class);
    }

    @Test
    public void registerReturnsTheNewAccountToTheLoginScreen() {
        NewLoginActivity login = loginFromMeTab();
        click(login, R.id.tv_register);
        RegisterActivity register = follow(login, RegisterActivity.class);

        // With no phone typed, the code button only shows a toast and sends no GetCode.
        click(register, R.id.tv_get_yzm);
        assertEquals(register.getString(R.string.shoujihaoma), toast());
        type(register, R.id.et_username, "13900000000");
        click(register, R.id.tv_get_yzm);
        waitForCall("GetCode");
        assertEquals("13900000000", backend.last("GetCode").fields.get("Mobile"));
        // the voice-code row shows 15 s after a code was asked for
        assertEquals(View.GONE, register.findViewById(R.id.ll_yuyin).getVisibility());
        // Advances the main looper's clock by 15 s, so the delayed task that shows the voice-code
        // row runs.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, register.findViewById(R.id.ll_yuyin).getVisibility());

        type(register, R.id.et_yzm, "1234");
        type(register, R.id.et_password, "pw1");
        type(register, R.id.et_passwordyanzheng, "pw2");
        click(register, R.id.tv_register);
        // Unequal passwords are refused locally by a toast, before any Register request.
        assertEquals(register.getString(R.string.mimabixuyizhi), toast());

        type(register, R.id.et_passwordyanzheng, "pw1");
        click(register, R.id.tv_register);
        waitForCall("Register");
        // The typed code travels as verifyMobile, and the default area code as QuHao "86".
        assertEquals("1234", backend.last("Register").fields.get("verifyMobile"));
        assertEquals("86", backend.last("Register").fields.get("QuHao"));
        assertEquals("注册成功", toast());
        // Registration ends with NewLoginActivity.loginResultCode and hands the password back in
        // the result intent.
        assertEquals(NewLoginActivity.loginResultCode, shadowOf(register).getResultCode());
        assertEquals("pw1", shadowOf(register).getResultIntent().getStringExtra("password"));
    }

    @Test
    public void forgottenPasswordNeedsAValidPhoneAndCaptcha() {
        NewLoginActivity login = loginFromMeTab();
        // The partly typed number is carried into the forgotten-password screen's own field.
        type(login, R.id.et_username, "1380000");
        click(login, R.id.tv_forget_password);
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        assertEquals("1380000", ((EditText) forget.findViewById(R.id.et_username)).getText().toString());

        // A 7-digit number is rejected by a toast, with no FindKey request.
        click(forget, R.id.tv_find_pass);
        assertEquals("请输入正确的手机号", toast());

        backend.reply("FindKey", "{\"errorCode\":\"200\",\"data\":\"新密码已发送\"}");
        type(forget, R.id.et_username, "13800000000");
        // Reads the captcha from the Code singleton, so the typed value matches the one it last
        // generated.
        type(forget, R.id.et_yzm, Code.getInstance().getCode());
        click(forget, R.id.tv_find_pass);
        waitForCall("FindKey");
        assertEquals("新密码已发送", toast());
        assertTrue(forget.isFinishing());
    }

    /** A WeChat account gives a phone that is already registered: ConfigPhone leads on to the bind screen. */
    private BindOldPhoneActivity bindAnExistingPhone() {
        // The extras of a third-party login: Login_ID, NickName and int_type "2".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigPhoneActivity.class)
                .putExtra("Login_ID", "wx-1").putExtra("NickName", "Wei").putExtra("int_type", "2");
        ConfigPhoneActivity config = start(ConfigPhoneActivity.class, intent);
        // errorCode "404" with 已注册 marks the number as known, which sends the flow on to
        // BindOldPhoneActivity.
        backend.reply("ThreePartCheckMobile", "{\"errorCode\":\"404\",\"data\":\"已注册\"}");
        type(config, R.id.et_username, "13800000000");
        click(config, R.id.tv_next);
        waitForCall("ThreePartCheckMobile");
        return follow(config, BindOldPhoneActivity.class);
    }

    @Test
    public void thirdPartyAccountBindsAnExistingPhone() {
        BindOldPhoneActivity bind = bindAnExistingPhone();
        assertEquals("wx-1", bind.getIntent().getStringExtra("Login_ID"));

        backend.reply("ThreePartOldMobileLogin", USER);
        // GetMemberParents is asked for only after a successful login, so waiting on it ensures
        // the login reply has been handled.
        backend.reply("GetMemberParents", "{\"errorCode\":\"200\",\"data\":[]}");
        type(bind, R.id.et_password, "secret");
        click(bind, R.id.tv_next);
        waitForCall("GetMemberParents");
        // int_type is forwarded from the first screen's intent to the login request.
        assertEquals("2", backend.last("ThreePartOldMobileLogin").fields.get("int_type"));
        assertEquals("77", SPUtils.getPrefString(bind, "USER_ID", ""));
        // A successful bind stores the member ID and opens the main screen.
        assertEquals(NewMainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedBindClosesTheSpinnerAndSaysWhy() {
        BindOldPhoneActivity bind = bindAnExistingPhone();

        // A refusal with no data field.
        backend.reply("ThreePartOldMobileLogin", "{\"errorCode\":\"404\"}");
        type(bind, R.id.et_password, "wrong");
        Finger.tap(bind, R.id.tv_next);
        waitForCall("ThreePartOldMobileLogin");
        // The progress dialog the tap opened must be dismissed on refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(bind.getString(R.string.yonghumingmimacuowu), toast());
        // A refused login must not go on to the follow-up request.
        assertEquals(0, backend.calls("GetMemberParents").size());
    }

    @Test
    public void thirdPartyAccountConfirmsANewPhoneAndAsksForACode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigPhoneActivity.class)
                .putExtra("Login_ID", "wx-1").putExtra("NickName", "Wei").putExtra("int_type", "2");
        // No ThreePartCheckMobile reply is staged here; with the backend's default answer, the
        // screen asks for confirmation in a dialog instead of moving on.
        ConfigPhoneActivity config = start(ConfigPhoneActivity.class, intent);
        type(config, R.id.et_username, "13800000000");
        click(config, R.id.tv_next);
        waitForCall("ThreePartCheckMobile");
        assertEquals("86", backend.last("ThreePartCheckMobile").fields.get("QuHao"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the area code and number together as "+86 " followed by the number.
        assertEquals("+86 13800000000", ((TextView) dialog.findViewById(R.id.tv_phone_dialog)).getText().toString());

        // Confirming sends GetCode for the number and then opens BindNewPhoneActivity.
        dialog.findViewById(R.id.tv_ok).performClick();
        waitForCall("GetCode");
        assertEquals("86", backend.last("GetCode").fields.get("QuHao"));
        assertEquals("13800000000", backend.last("GetCode").fields.get("Mobile"));
        BindNewPhoneActivity bind = follow(config, BindNewPhoneActivity.class);
        assertEquals("wx-1", bind.getIntent().getStringExtra("Login_ID"));
    }

    private BindPhoneActivity oneScreenBind() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                .putExtra("Login_ID", "wx-1").putExtra("NickName", "Wei").putExtra("int_type", "2");
        BindPhoneActivity bind = start(BindPhoneActivity.class, intent);
        // Lets the new screen finish its start-up work before the test types.
        Finger.settle(bind);
        return bind;
    }

    /** The one-screen bind: a typed mobile number gets its SMS code from the code button. */
    @Test
    public void oneScreenBindSendsACodeToTheTypedNumber() {
        BindPhoneActivity bind = oneScreenBind();
        type(bind, R.id.et_username, "13800000000");
        Finger.tap(bind, R.id.tv_get_yzm);
        waitForCall("GetCode");
        assertEquals("13800000000", backend.last("GetCode").fields.get("Mobile"));
        assertEquals("86", backend.last("GetCode").fields.get("QuHao"));
    }

    /** The one-screen bind: once a code has come for a new number, 绑定 sends the number with its code and closes its spinner and the screen. */
    @Test
    public void oneScreenBindLogsInWithTheNewNumberAndItsCode() {
        BindPhoneActivity bind = oneScreenBind();
        // A successful GetCode is what enables the 绑定 step on this screen.
        backend.reply("GetCode", "{\"errorCode\":\"200\",\"data\":\"已发送\"}");
        type(bind, R.id.et_username, "13800000000");
        Finger.tap(bind, R.id.tv_get_yzm);
        waitForCall("GetCode");
        type(bind, R.id.et_yzm, "1234");
        type(bind, R.id.et_password, "secret");
        backend.reply("ThreePartNewMobileLogin", USER);
        backend.reply("GetMemberParents", "{\"errorCode\":\"200\",\"data\":[]}");
        Finger.tap(bind, R.id.tv_register);
        waitForCall("GetMemberParents");
        // The new-number login carries the SMS code as Code and the typed number as Mobile.
        assertEquals("1234", backend.last("ThreePartNewMobileLogin").fields.get("Code"));
        assertEquals("13800000000", backend.last("ThreePartNewMobileLogin").fields.get("Mobile"));
        // This path uses only the new-number login operation.
        assertEquals(0, backend.calls("ThreePartOldMobileLogin").size());
        assertEquals("77", SPUtils.getPrefString(bind, "USER_ID", ""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void firstLoginWithoutNicknameAsksToCompleteTheProfile() {
        NewLoginActivity login = loginFromMeTab();
        // An empty NickName in the login reply is what sends the user to the profile-completion
        // screen.
        backend.reply("ThreePartOldMobileLogin", "{\"errorCode\":\"200\",\"data\":{\"Member_ID\":\"78\",\"NickName\":\"\",\"headimgurl\":\"h.png\"}}");
        type(login, R.id.et_username, "13800000000");
        type(login, R.id.et_password, "secret");
        click(login, R.id.tv_login);
        waitForCall("ThreePartOldMobileLogin");
        ImprovePersonalInfoActivity improve = follow(login, ImprovePersonalInfoActivity.class);

        // An empty nickname is refused by a toast before any ModMemberInfo.
        click(improve, R.id.tv_finish);
        assertEquals("昵称不能为空", toast());
        type(improve, R.id.et_name, "Ann");
        type(improve, R.id.et_content, "你好");
        click(improve, R.id.tv_finish);
        waitForCall("ModMemberInfo");
        assertEquals("Ann", backend.last("ModMemberInfo").fields.get("NickName"));
        NewMainActivity main = follow(improve, NewMainActivity.class);
        // After completion the main screen shows the 我的 tab: each fragment is visible exactly when
        // it is the MeFragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertEquals(f instanceof MeFragment, f.isVisible());
        }
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        PersonalInfoActivity info = personalInfoFromMeTab();
        Finger.tap(info, R.id.tv_logout);
        waitForCall("LogOut");
        // Logout sends the logged-in member's ID.
        assertEquals("1001", backend.last("LogOut").fields.get("Member_ID"));
        // Logout empties USER_ID.
        assertEquals("", SPUtils.getPrefString(info, "USER_ID", ""));
        assertEquals(NewLoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksTheFieldsThenSends() {
        PersonalInfoActivity info = personalInfoFromMeTab();
        Finger.tap(info, R.id.linear_modify_pass);
        ModifyPasswordActivity modify = follow(info, ModifyPasswordActivity.class);
        // The checks run in order, one toast each and no request: an empty old password, then a
        // new password under 4 characters ("ab" has 2), then a confirmation that differs.
        click(modify, R.id.tv_finish);
        assertEquals(modify.getString(R.string.please_old_pass), toast());
        type(modify, R.id.et_old_pass, "old1");
        type(modify, R.id.et_new_pass, "ab");
        click(modify, R.id.tv_finish);
        assertEquals(modify.getString(R.string.please_at_least_4), toast());
        type(modify, R.id.et_new_pass, "abcd");
        type(modify, R.id.et_confirm_new, "abce");
        click(modify, R.id.tv_finish);
        assertEquals(modify.getString(R.string.pass_not_match), toast());

        backend.reply("ChangePassword", "{\"errorCode\":\"200\",\"data\":\"修改成功\"}");
        type(modify, R.id.et_confirm_new, "abcd");
        click(modify, R.id.tv_finish);
        waitForCall("ChangePassword");
        assertEquals("修改成功", toast());
        assertTrue(modify.isFinishing());
    }

    @Test
    public void linkedAccountsAreListedByPlatform() {
        // One linked account with int_type 1; its row shows that platform's label followed by the
        // nickname in parentheses.
        backend.reply("GetThreeParts", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"5\",\"NickName\":\"qqname\",\"int_type\":1}]}");
        PersonalInfoActivity info = personalInfoFromMeTab();
        Finger.tap(info, R.id.linear_numberbind);
        ZhangHaoBindActivity bind = follow(info, ZhangHaoBindActivity.class);
        waitForCall("GetThreeParts");
        View row = row((RecyclerView) bind.findViewById(R.id.rv_shejiaozhanghao), 0);
        assertEquals("腾讯QQ(qqname)", text(row, R.id.tv_name));
    }

    @Test
    public void meTabShowsOrderCountsAndClearsTheCache() {
        // The count "3" is shown on the service-order badge, while the count "0" hides the
        // shopping-order badge.
        backend.reply("GetNums", "{\"errorCode\":\"200\",\"FuWu\":\"3\",\"Mall\":\"0\",\"FuWu_Account\":\"0\",\"Mall_Account\":\"0\"}");
        NewMainActivity main = start(NewMainActivity.class, null);
        click(main, R.id.tab_basegroup);
        waitForCall("GetNums");
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_fuwudingdan_num)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_gouwudingdan_num).getVisibility());

        Finger.tap(main, R.id.linear_clearcache);
        // Only the toast's opening words are checked.
        assertTrue(toast().startsWith("已为您清除"));
    }

    /** A touch on each entry that 我的 shows a member of each role opens its screen; a covered entry opens none. */
    @Test
    public void meTabEntriesOpenTheirScreensForEachRole() {
        // The placeholders, in order, are bit_auth, AuthType, bit_state, IsRole and IsMyClient.
        // The three calls below fill them as ("1","1",2,1,1), ("1","2",2,0,1) and
        // ("0","0",-1,0,0).
        String member = "{\"errorCode\":\"200\",\"data\":[{\"NickName\":\"Ann\",\"Mobile\":\"13800000000\",\"Account_ID_admin\":9,"
                + "\"bit_auth\":\"%s\",\"AuthType\":\"%s\",\"bit_state\":%s,\"IsRole\":%s,\"IsMyClient\":\"%s\",\"Class_Name\":\"\",\"headimgurl\":\"\"}]}";
        // enterprise member with an open shop: 店铺管理 and 企业号 entries, the buyer's entries and the common rows
        // (the words 余额 and 积分 are touched: the strip that holds both has its seam at its centre)
        tapEachOnMeTab(String.format(member, "1", "1", 2, 1, 1),
                R.id.relative_personal, "PersonalInfoActivity", R.id.tv_balance, "BalanceActivity",
                R.id.tv_integral, "MyIntegralActivity", R.id.rl_tuangou, "GroupPurchaseActivity",
                R.id.rl_daifukuan, "GroupPurchaseActivity", R.id.rl_daishiyong, "GroupPurchaseActivity",
                R.id.rl_daipingjia, "GroupPurchaseActivity", R.id.rl_youhuijuan, "MyCouponListActivity",
                R.id.rl_shop, "ShopOrderListActivity", R.id.linear_trends, "PersonalDetailsActivity",
                R.id.linear_my_carpool, "HistoryCarPoolActivity", R.id.linear_message, "ConversationListActivity",
                R.id.linear_concern, "MyFollowActivity", R.id.linear_my_sign_up, "MySignUpActivity",
                R.id.linear_my_resume, "ResumeListActivity", R.id.linear_fans, "MyFansActivity",
                R.id.linear_sc, "MyScActivity", R.id.linear_simple_info, "PersonalInfoActivity",
                R.id.linear_tong_xun_lu, "TongXunLuActivity", R.id.linear_i_like, "LikeMePeopleActivity",
                R.id.linear_identification, "AuditingActivity", R.id.linear_sales_products, "MySalesProdutsActivity",
                R.id.linear_identific_comment, "AuditingCommentActivity", R.id.ll_me_black_list, "MyBlackListActivity",
                R.id.tv_saymoreaccount, "TailDetailsActivity", R.id.rl_dianouxinxi, "SetAccountMessageActivity",
                R.id.rl_gouwuguanli, "BusinessOrderProcessingActivity", R.id.rl_tuangouguanli, "GroupPurchaseDisposeActivity",
                R.id.rl_dianpukajuan, "ShopCouponListActivity", R.id.rl_pindaoguanli, "ManageGoodsActivity",
                R.id.tv_comp_look_shop, "TailDetailsActivity", R.id.rl_enShopBaseinfo, "SetAccountMessageActivity",
                R.id.rl_enShopOrder, "BusinessOrderProcessingActivity", R.id.rl_enShopGoods, "ManageGoodsActivity",
                R.id.rl_enShopMaker, "CreatorListActivity", R.id.rl_enShopClass, "MkManageClassActivity",
                R.id.tv_MkApplyShop, "AuthenticateAccountActivity");
        // maker (创客) member: the maker's entries
        tapEachOnMeTab(String.format(member, "1", "2", 2, 0, 1),
                R.id.rl_mkBaseinfo, "SetAccountMessageActivity", R.id.rl_mkBrandApply, "BrandApplicationListActivity",
                R.id.rl_mkBrandApply22, "BrandHasAppliedActivity", R.id.rl_mkMyOrder, "MarkerOrderListActivity",
                R.id.rl_mkExploreShop, "CreatorShopActivity", R.id.rl_mkSellGoods, "MySalesProduts1LieActivity",
                R.id.rl_mkManageClass, "MkManageClassActivity", R.id.rl_mkMyinvitor, "MyCustomerActivity",
                R.id.tv_comp_applyshop, "ApplyShopActivity");
        // personal member without a shop: the three applications; the shop's entries stay under their cover
        View me = tapEachOnMeTab(String.format(member, "0", "0", -1, 0, 0),
                R.id.tv_shenqingkaidian, "ApplyShopActivity", R.id.tv_comp_applyshop, "AuthenticateAccountActivity",
                R.id.tv_MkApplyShop, "AuthenticateAccountActivity", R.id.rl_enShopOrder, null, R.id.rl_gouwuguanli, null);
        // For the member without a shop, the empty-state cover over the shop entries is shown.
        assertTrue(me.findViewById(R.id.relative_empty).isShown());
    }

    /** Logged out, 我的 asks for no profile and shows no spinner. */
    @Test
    public void loggedOutMeTabStopsItsSpinner() {
        // Logged out, so the tab sends no profile request; img_dialog is the tab's spinner view.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "USER_ID", "");
        NewMainActivity main = start(NewMainActivity.class, null);
        click(main, R.id.tab_basegroup);
        assertFalse(meTab(main).findViewById(R.id.img_dialog).isShown());
    }

    /** 申请认证 after the profile was refused opens nothing, and the app stays up. */
    @Test
    public void companyApplyAfterARefusedProfileOpensNothing() {
        // A refused profile reply (errorCode "404", empty data) still lets the tab open; tapping
        // tv_comp_applyshop must start nothing.
        tapEachOnMeTab("{\"errorCode\":\"404\",\"data\":[]}", R.id.tv_comp_applyshop, null);
    }

    /**
     * Returns the view of the last MeFragment the fragment manager holds, or null if it holds
     * none.
     */
    private static View meTab(NewMainActivity main) {
        View me = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            me = f instanceof MeFragment ? f.getView() : me;
        }
        return me;
    }

    /** Logs in as this member, opens 我的 and taps each entry, checking the simple name of the screen it starts. */
    private View tapEachOnMeTab(String member, Object... entryThenScreen) {
        // Clears earlier calls and replies, so waitForCall below waits for this member's own
        // Get_Member_Info.
        backend.reset();
        backend.reply("Get_Member_Info", member);
        NewMainActivity main = start(NewMainActivity.class, null);
        click(main, R.id.tab_basegroup);
        waitForCall("Get_Member_Info");
        View me = meTab(main);
        // The arguments come in pairs: an entry's view ID, then the expected simple class name, or
        // null for no screen.
        for (int i = 0; i < entryThenScreen.length; i += 2) {
            View entry = me.findViewById((Integer) entryThenScreen[i]);
            Finger.tap(entry);
            Intent next;
            // Intents with no component are skipped; a null intent, meaning nothing was started,
            // ends the loop.
            do { // past the system settings page that the main screen asks for
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (next != null && next.getComponent() == null);
            // Strips everything up to the last dot, so both ".activity.BalanceActivity" and a
            // fully qualified name become "BalanceActivity".
            String screen = next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
            // The failure message is the entry's resource name, so a mismatch names the entry that
            // was tapped.
            assertEquals(entry.getResources().getResourceEntryName(entry.getId()), entryThenScreen[i + 1], screen);
        }
        return me;
    }

    @Test
    public void nicknameIsEditedFromThePersonalInfoScreen() {
        // The sign, contact and WeChat fields are given distinct values, so each row below is
        // checked against its own value.
        backend.reply("Get_Member_Info", "{\"errorCode\":\"200\",\"data\":[{\"NickName\":\"Old\",\"bit_auth\":\"0\",\"AuthType\":\"0\",\"Class_Name\":\"\",\"IsMyClient\":\"0\",\"headimgurl\":\"h.png\",\"GetNickNameDays\":0,"
                + "\"Job_business\":\"Tea farmer\",\"Tel\":\"0571-1234\",\"WeiXin\":\"ann_wx\"}]}");
        backend.reply("Member_UpdateInfo", "{\"errorCode\":\"200\",\"data\":\"修改成功\"}");
        PersonalInfoActivity info = personalInfoFromMeTab();
        waitForCall("Get_Member_Info");
        // 个性签名, 联系电话 and 微信 each show their value in their own row, under the label
        int[][] rows = {{R.id.linear_sign, R.id.tv_sign, R.id.linear_detail_sign}, {R.id.linear_contact, R.id.tv_contact, R.id.linear_wechat},
                {R.id.linear_wechat, R.id.tv_wechat, R.id.linear_address}};
        // Each row of the table is a label row, a value view and the next row; the value must lie
        // between the label's bottom and the next row's top.
        String[] values = {"Tea farmer", "0571-1234", "ann_wx"};
        Finger.layOut(info.findViewById(R.id.tv_sign));
        for (int i = 0; i < rows.length; i++) {
            View value = info.findViewById(rows[i][1]);
            assertEquals(values[i], ((TextView) value).getText().toString());
            assertTrue(values[i] + " stands under its label",
                    info.findViewById(rows[i][0]).getBottom() <= value.getTop() && value.getBottom() <= info.findViewById(rows[i][2]).getTop());
        }
        Finger.tap(info, R.id.linear_nickname);
        ModifyPersonalInfoActivity modify = follow(info, ModifyPersonalInfoActivity.class);
        // The nickname row opens the edit screen with action 6.
        assertEquals(6, modify.getIntent().getIntExtra("action", 0));
        type(modify, R.id.et_content, "Ann");
        click(modify, R.id.tv_finish);
        waitForCall("Member_UpdateInfo");
        assertEquals("Ann", backend.last("Member_UpdateInfo").fields.get("NickName"));
        assertEquals("修改成功", toast());
        assertTrue(modify.isFinishing());
    }

    /** My sign-ups, opened from 我的, as the user sees them. */
    private static MySignUpActivity signUpsFromMeTab() {
        NewMainActivity main = start(NewMainActivity.class, null);
        click(main, R.id.tab_basegroup);
        Finger.tap(meTab(main).findViewById(R.id.linear_my_sign_up));
        return follow(main, MySignUpActivity.class);
    }

    /** Sign-up rows from this ID on; IsFinished "1" is paid, "0" waits for payment. */
    private static String signUps(int from, int count, String isFinished) {
        // Builds a reply of count rows with IDs from `from`. For example, signUps(7, 1, "0") gives
        // one unpaid row with ID "7", Article_ID "107" and title "Tea 7". A comma goes before
        // every row but the first.
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            rows.append(i == from ? "" : ",").append("{\"ID\":\"" + i + "\",\"Article_ID\":\"" + (100 + i) + "\",\"Title\":\"Tea " + i
                    + "\",\"NickName\":\"Ann\",\"headimgurl\":\"\",\"CostsMoney\":\"20\",\"IsFinished\":\"" + isFinished + "\",\"OtherParameter\":\"\","
                    + "\"PubDate\":\"2024-01-02 10:00:00\",\"PubDate_AD_begin\":\"2024-02-01 10:00:00\",\"PubDate_AD_last\":\"2030-02-01 10:00:00\"}");
        }
        return "{\"errorCode\":\"200\",\"data\":[" + rows + "]}";
    }

    /** A pull down on my sign-ups that fails stops the spinner. */
    @Test
    public void failedSignUpRefreshStopsItsSpinner() {
        backend.reply("GetMyApply", signUps(1, 1, "1"));
        MySignUpActivity mine = signUpsFromMeTab();
        waitForCall("GetMyApply");
        // The refresh gets HTTP status 500 with an empty body.
        backend.reply("GetMyApply", 500, "");
        pullDown(mine.findViewById(R.id.rv_my_sign_up_list));
        // Waits for the second GetMyApply, the one the pull sent.
        waitForCalls("GetMyApply", 2);
        assertFalse(((SwipeRefreshLayout) mine.findViewById(R.id.sr_my_signup)).isRefreshing());
    }

    /** After a pull down brings other sign-ups, 去支付 pays the sign-up of its own row. */
    @Test
    public void refreshedSignUpIsPaidForItself() {
        // The first list holds sign-up 5 and the refresh replaces it with sign-up 7. Paying row 0
        // must therefore send ID "7" and Article_ID "107", not the values of 5.
        backend.reply("GetMyApply", signUps(5, 1, "0"));
        MySignUpActivity mine = signUpsFromMeTab();
        waitForCall("GetMyApply");
        backend.reply("GetMyApply", signUps(7, 1, "0"));
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.rv_my_sign_up_list);
        pullDown(list);
        waitForCalls("GetMyApply", 2);
        View row = rowOnScreen(list, 0);
        assertEquals("Tea 7", text(row, R.id.tv_my_signup_act_name));
        Finger.tap(row.findViewById(R.id.tv_go_pay));
        // 去支付 opens a popup of payment choices; this taps the tv_pop_alipay option in it.
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_alipay));
        waitForCall("GetAliPayOrderInfo");
        assertEquals("7", backend.last("GetAliPayOrderInfo").fields.get("ID"));
        assertEquals("107", backend.last("GetAliPayOrderInfo").fields.get("Article_ID"));
    }
}
