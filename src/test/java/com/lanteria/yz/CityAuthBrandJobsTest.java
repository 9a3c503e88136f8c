package com.lanteria.yz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanteria.yz.activity.AccountAuthenticationResultActivity;
import com.lanteria.yz.activity.AuthenticateAccountActivity;
import com.lanteria.yz.activity.BrandApplicationActivity;
import com.lanteria.yz.activity.BrandApplicationListActivity;
import com.lanteria.yz.activity.BrandHasAppliedActivity;
import com.lanteria.yz.activity.CitySwitchingActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.enterpriseactivity.AuthInfoActivity;
import com.lanteria.yz.activity.enterpriseactivity.CreatorAuthenticationActivity;
import com.lanteria.yz.activity.enterpriseactivity.EnterpriseActivity;
import com.lanteria.yz.activity.loginactivity.UploadPersonAuthActivity;
import com.lanteria.yz.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Switching city, certification and brand application. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CityAuthBrandJobsTest {

    private Backend backend;
    /**
     * Values of AppConfig's statics as they were before the test, so that restoreSite can put them
     * back.
     */
    private String accountId;
    private String userGroupId;
    private String baseUrl;

    /**
     * Runs before each test; the member id 77 set here is the one later asserted as member_ID and
     * Member_ID in request fields.
     */
    @Before
    public void setUp() {
        backend = RetailTestSupport.backend();
        accountId = AppConfig.accountId;
        userGroupId = AppConfig.userGroupId;
        baseUrl = AppConfig.baseUrl;
        // Later assertions compare request fields with "77", so they depend on this value.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "USER_ID", "77");
    }

    /**
     * Runs after each test; switchCity leaves AppConfig.accountId at 7001 and userGroupId at 900,
     * and without this the tests that follow would run against that site.
     */
    @After
    public void restoreSite() {
        AppConfig.accountId = accountId;
        AppConfig.userGroupId = userGroupId;
        AppConfig.baseUrl = baseUrl;
        // Builds AppConfig again from the saved base URL after the statics are restored.
        new AppConfig(baseUrl);
    }

    /**
     * Polls until the list has an adapter with at least count items and returns the same list, so
     * a call can be chained into the lookup that follows; the null check covers the time before
     * the screen sets an adapter.
     */
    private static RecyclerView waitForRows(final RecyclerView list, final int count) throws Exception {
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least, not exactly, so rows added later do not make the wait miss.
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
            }
        });
        return list;
    }

    /** Picking a city asks for its site, keeps it in the prefs and AppConfig, and restarts the main screen. */
    @Test
    public void switchCity() throws Exception {
        // Unlike the other tests, this one runs the city screen with USER_ID empty rather than
        // setUp's 77.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "USER_ID", "");
        String base = backend.baseUrl();
        // The types and the list come from the site-wide address; the screen shows its cached copies first.
        String types = "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"1\",\"Name\":\"城市\"}]}";
        String[] names = {"安庆", "北京", "成都", "大连", "鄂州", "福州", "广州", "杭州", "济南", "昆明", "兰州", "南京"};
        StringBuilder cityList = new StringBuilder("{\"errorCode\":\"200\",\"data\":[");
        for (int i = 0; i < names.length; i++) {
            cityList.append(i == 0 ? "" : ",").append("{\"ID\":\"").append(893 + i).append("\",\"City_Name\":\"").append(names[i])
                    .append("\",\"City_Name_fristStr\":\"").append("ABCDEFGHJKLN".charAt(i)).append("\",\"FullName\":\"")
                    .append(names[i]).append("站\",\"Bit_Hot\":\"0\",\"Logo_App\":\"\"}");
        }
        cityList.append("]}");
        backend.reply("Getuser_Group_Type", types).reply("Getuser_GroupList_Cache", cityList.toString());
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "cityswitchtop", types);
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "citylist1", cityList.toString());
        backend.reply("GetUser_GroupInfo", "{\"errorCode\":\"200\",\"data\":[{\"account_id\":\"7001\",\"id\":\"900\","
                + "\"logo\":\"\",\"fullname\":\"杭州站\",\"domain_api\":\"" + base.substring(0, base.length() - 1) + "\"}]}");
        CitySwitchingActivity cities = Robolectric.buildActivity(CitySwitchingActivity.class).setup().get();
        // All 12 cities must be rows before the search is tried.
        waitForRows((RecyclerView) cities.findViewById(R.id.rv), 12);
        // the fetched list replaces the cached one once the types arrive: the search looks in it
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is requested twice; the second request is the fetched list that
                // replaces the cached one, so the search must wait for it and not for the first
                // request.
                return backend.calls("Getuser_GroupList_Cache").size() == 2;
            }
        });
        RetailTestSupport.waitForCall(backend, "Getuser_GroupList_Cache");
        // Of the twelve names only 杭州 contains 杭, so the search list is expected to hold exactly
        // one row.
        typeInSearch(cities, "杭");
        RecyclerView found = (RecyclerView) cities.findViewById(R.id.rv_search);
        // The search list needs a layout pass before findViewHolderForAdapterPosition can return a
        // holder for row 0.
        Finger.layOut(found);
        assertEquals(1, found.getAdapter().getItemCount());
        View city = found.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("杭州", RetailTestSupport.text(city, R.id.tv_name));
        // Dropped, so that the nextStarted after the tap returns the intent the tap started.
        RetailTestSupport.nextStarted();
        Finger.tap(city.findViewById(R.id.lin_item));
        // The request carries the tapped city's ID, 900, from the cached list.
        Backend.Call info = RetailTestSupport.waitForCall(backend, "GetUser_GroupInfo");
        assertEquals("900", info.fields.get("ID"));
        // The chosen city is written to the prefs under cityname and ACCOUNT_ID and to AppConfig's
        // statics, which is why restoreSite restores them.
        assertEquals("杭州", SPUtils.getPrefString(cities, "cityname", ""));
        assertEquals("7001", SPUtils.getPrefString(cities, "ACCOUNT_ID", ""));
        assertEquals("7001", AppConfig.accountId);
        assertEquals("900", AppConfig.userGroupId);
        assertEquals(NewMainActivity.class.getName(), RetailTestSupport.nextStarted().getComponent().getClassName());
        // opened again, the screen is left by its back button
        CitySwitchingActivity again = Robolectric.buildActivity(CitySwitchingActivity.class).setup().get();
        Finger.tap(again, R.id.iv_back);
        assertTrue(again.isFinishing());
    }

    /** A finger on the city screen's search box, then the words typed into it. */
    private static void typeInSearch(CitySwitchingActivity cities, String words) {
        // Settling first lets the screen finish its pending work and layout before the touch.
        Finger.settle(cities);
        EditText search = (EditText) cities.findViewById(R.id.et_search);
        // The box is tapped before the words are set, in the order a user's finger and keyboard
        // would take.
        Finger.tap(search);
        search.setText(words);
    }

    /** A city typed before the list has arrived finds nothing, and the screen stays open. */
    @Test
    public void searchBeforeTheCityListArrives() throws Exception {
        // The list request gets a 500 with an empty body, so the screen never has a list to search
        // in.
        backend.reply("Getuser_Group_Type", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"1\",\"Name\":\"城市\"}]}")
                .reply("Getuser_GroupList_Cache", 500, "");
        CitySwitchingActivity cities = Robolectric.buildActivity(CitySwitchingActivity.class).setup().get();
        RetailTestSupport.waitForCall(backend, "Getuser_GroupList_Cache");
        typeInSearch(cities, "杭");
        // With no list, the search result list is not shown at all rather than shown empty.
        assertEquals(View.GONE, cities.findViewById(R.id.rv_search).getVisibility());
        assertFalse(cities.isFinishing());
    }

    /** When the chosen city's site cannot be fetched, a second tap on the city asks again. */
    @Test
    public void cityCanBePickedAgainAfterAFailedSwitch() throws Exception {
        // Only the site lookup fails; the type and list replies are good, so the city row appears
        // and can be tapped.
        backend.reply("Getuser_Group_Type", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"1\",\"Name\":\"城市\"}]}")
                .reply("Getuser_GroupList_Cache", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"900\",\"City_Name\":\"杭州\","
                        + "\"City_Name_fristStr\":\"H\",\"FullName\":\"杭州站\",\"Bit_Hot\":\"0\",\"Logo_App\":\"\"}]}")
                .reply("GetUser_GroupInfo", 500, "");
        final CitySwitchingActivity cities = Robolectric.buildActivity(CitySwitchingActivity.class).setup().get();
        waitForRows((RecyclerView) cities.findViewById(R.id.rv), 1);
        typeInSearch(cities, "杭");
        RecyclerView found = (RecyclerView) cities.findViewById(R.id.rv_search);
        Finger.layOut(found);
        // The same row view is tapped twice, so the second tap checks that the row still answers
        // after the failure.
        View city = found.findViewHolderForAdapterPosition(0).itemView;
        Finger.tap(city.findViewById(R.id.lin_item));
        RetailTestSupport.waitForCall(backend, "GetUser_GroupInfo");
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast is the sign that the failed reply has been handled before the second
                // tap.
                return "请检查您的网络".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Finger.settle(cities);
        Finger.tap(city.findViewById(R.id.lin_item));
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two GetUser_GroupInfo requests prove the second tap asked again; the screen must
                // still be open afterwards.
                return backend.calls("GetUser_GroupInfo").size() == 2;
            }
        });
        assertFalse(cities.isFinishing());
    }

    /** The certification types come from GetAuthType_v2; the personal one opens its form with
     * the fees, and the form asks for a category first. */
    @Test
    public void chooseCertificationType() throws Exception {
        // Amount 30 is shown as ￥30.0 and passed on as the double extra 30.0, while Amount_deposit
        // 0 is shown as 无.
        backend.reply("GetAuthType_v2", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"3\",\"Class_Name\":\"个人认证\","
                + "\"Class_Remark\":\"实名\",\"int_type\":\"2\",\"Amount\":30,\"Amount_deposit\":0,\"AmountName\":\"年费\","
                + "\"Authurl\":\"http://api.example/x\",\"Icon_logo\":\"\"}]}");
        AuthenticateAccountActivity types = Robolectric.buildActivity(AuthenticateAccountActivity.class).setup().get();
        RecyclerView list = waitForRows((RecyclerView) types.findViewById(R.id.rv_authentication_list), 1);
        View row = RetailTestSupport.row(list, 0);
        assertEquals("个人认证", RetailTestSupport.text(row, R.id.tv_auth_title));
        assertEquals("无", RetailTestSupport.text(row, R.id.tv_cash_money));
        assertEquals("￥30.0", RetailTestSupport.text(row, R.id.tv_dues_money));
        // Dropped, so that the next call returns the form the row tap started.
        RetailTestSupport.nextStarted();
        row.performClick();
        Intent form = RetailTestSupport.nextStarted();
        assertEquals(UploadPersonAuthActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(30.0, form.getDoubleExtra("Amount", 0), 0.001);
        assertEquals("3", form.getStringExtra("authid"));
        assertEquals("2", form.getStringExtra("int_type"));

        UploadPersonAuthActivity upload = Robolectric.buildActivity(UploadPersonAuthActivity.class, form).setup().get();
        // Submitting an empty form should stop at the category check with a toast and send no
        // Authentication_v2 request.
        Finger.tap(upload, R.id.btn_submit);
        assertEquals(upload.getString(R.string.please_select_category), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("Authentication_v2"));
    }

    /** The personal form's 拍照 for the back of the ID card; the form is recreated while the camera is out
     * (memory runs low), and the photo is still uploaded and shown in the back slot. */
    @Test
    public void idPhotoTakenWhileTheFormWasRecreatedReachesItsSlot() throws Exception {
        // Same personal type as above but with no fees; only the route to the upload form matters
        // here.
        backend.reply("GetAuthType_v2", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"3\",\"Class_Name\":\"个人认证\","
                + "\"int_type\":\"2\",\"Amount\":0,\"Amount_deposit\":0,\"AmountName\":\"年费\",\"Authurl\":\"\",\"Icon_logo\":\"\"}]}");
        AuthenticateAccountActivity types = Robolectric.buildActivity(AuthenticateAccountActivity.class).setup().get();
        RecyclerView list = waitForRows((RecyclerView) types.findViewById(R.id.rv_authentication_list), 1);
        RetailTestSupport.nextStarted();
        Finger.tap(RetailTestSupport.row(list, 0));
        Intent form = RetailTestSupport.nextStarted();
        assertEquals(UploadPersonAuthActivity.class.getName(), form.getComponent().getClassName());
        // The controller is kept rather than only its activity, because the form is recreated
        // through it below.
        ActivityController<UploadPersonAuthActivity> controller = Robolectric.buildActivity(UploadPersonAuthActivity.class, form).setup();
        Finger.settle(controller.get());
        // The back slot's tap opens a popup window, whose camera entry is then tapped through the
        // application's latest popup.
        Finger.tap(controller.get(), R.id.img_add_back_id);
        Finger.tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_camera));
        // The camera request is read before the recreate, since its EXTRA_OUTPUT uri gives the
        // file the photo must be written to.
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(controller.get()).getNextStartedActivityForResult();
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Recreation gives a new form instance; the old one is no longer used from here on.
        UploadPersonAuthActivity upload = controller.recreate().get();
        final ImageView back = (ImageView) upload.findViewById(R.id.img_add_back_id);
        // Both slot images are recorded before the result arrives: back must change, front must
        // not.
        final Drawable blank = back.getDrawable();
        Drawable front = ((ImageView) upload.findViewById(R.id.img_add_front_id)).getDrawable();
        // A 40 by 30 JPEG written to the promised path plays the part of the camera's photo.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result is delivered with the original camera request, to the recreated form, not to
        // the one that started the camera.
        Shadows.shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The uploaded imgFile must have content, proving the photo file was read after the
        // recreate.
        assertTrue(RetailTestSupport.waitForCall(backend, "UpLoadpic").files.get("imgFile").bytes.length > 0);
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compared by identity with the blank drawable, so any new image in the back slot
                // ends the wait.
                return back.getDrawable() != blank;
            }
        });
        // The front slot keeps the drawable it had, so the photo went to the back slot only.
        assertEquals(front, ((ImageView) upload.findViewById(R.id.img_add_front_id)).getDrawable());
    }

    /** A rejected certification shows the reason and the fee still due, and leads back to the form. */
    @Test
    public void rejectedCertificationLeadsBackToForm() throws Exception {
        // Status 3 with a reject remark gives the rejected state; Amount 10 with Amount_Paid 0
        // leaves a fee due, so the pay button must show.
        backend.reply("GetMember_AuthInfo", "{\"errorCode\":\"200\",\"data\":[{\"int_auth_status\":\"3\",\"Class_Name\":\"达人\","
                + "\"int_type_news\":\"2\",\"AuthRejectRemark\":\"照片不清\",\"Amount\":\"10\",\"Amount_Paid\":\"0\"}]}");
        final AuthInfoActivity info = Robolectric.buildActivity(AuthInfoActivity.class).setup().get();
        // The request's member_ID comes from the USER_ID that setUp stored.
        assertEquals("77", RetailTestSupport.waitForCall(backend, "GetMember_AuthInfo").fields.get("member_ID"));
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reason text becoming visible is the sign that the reply has been applied to
                // the screen.
                return info.findViewById(R.id.tv_check_auth_content).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(info.getString(R.string.shenheyibohui), RetailTestSupport.text(info, R.id.tv_check_auth));
        assertTrue(RetailTestSupport.text(info, R.id.tv_check_auth_content).endsWith("照片不清"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_go_pay).getVisibility());
        RetailTestSupport.nextStarted();
        // With int_type_news 2 the tap opens CreatorAuthenticationActivity; the company test
        // below, with int_type_news 1, lands on EnterpriseActivity instead.
        Finger.tap(info, R.id.rl_shenhe);
        Intent form = RetailTestSupport.nextStarted();
        assertEquals(CreatorAuthenticationActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("达人", form.getStringExtra("class_Name"));
    }

    /** A rejected company certification leads back to its form, where the saved person in charge
     * and ID come back into their own fields and the brand name keeps what was typed before. */
    @Test
    public void rejectedCompanyFormGetsItsSavedPersonInCharge() throws Exception {
        // 茶园 is what the brand name field should keep, while the person in charge and ID come from
        // the reply.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "nikename", "茶园");
        backend.reply("GetMember_AuthInfo", "{\"errorCode\":\"200\",\"data\":[{\"int_auth_status\":\"3\",\"Class_Name\":\"企业\","
                + "\"int_type_news\":\"1\",\"AuthRejectRemark\":\"照片不清\",\"AuthID\":\"4\",\"Amount\":\"10\",\"Amount_Paid\":\"0\","
                + "\"RealName\":\"张三\",\"Card_ID\":\"913300\",\"CertifiedImage\":\"\"}]}");
        final AuthInfoActivity info = Robolectric.buildActivity(AuthInfoActivity.class).setup().get();
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.findViewById(R.id.tv_check_auth_content).getVisibility() == View.VISIBLE;
            }
        });
        RetailTestSupport.nextStarted();
        Finger.tap(info, R.id.rl_shenhe);
        Intent form = RetailTestSupport.nextStarted();
        assertEquals(EnterpriseActivity.class.getName(), form.getComponent().getClassName());
        final EnterpriseActivity company = Robolectric.buildActivity(EnterpriseActivity.class, form).setup().get();
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The ID field filling in is the sign that the saved values have reached the form.
                return "913300".equals(RetailTestSupport.text(company, R.id.tv_enterprise_card_id));
            }
        });
        // Each saved value must land in its own field, with the name in fuzeren and not in the
        // company field.
        assertEquals("张三", RetailTestSupport.text(company, R.id.tv_enterprise_fuzeren));
        assertEquals("茶园", RetailTestSupport.text(company, R.id.tv_enterprise_company));
    }

    /** A rejected real-name certification shows its reason on the result screen, whose resubmit box leads back to the form. */
    @Test
    public void rejectedRealNameLeadsBackToForm() throws Exception {
        // Here status, type and fee are JSON numbers rather than strings, unlike the other
        // certification replies.
        backend.reply("GetAuthenticationState_v2", "{\"errorCode\":\"200\",\"data\":[{\"int_auth_status\":3,\"int_type_news\":2,"
                + "\"AuthRejectRemark\":\"照片不清\",\"AuthID\":\"5\",\"AmountName\":\"年费\",\"Function_Amount\":30}]}");
        final AccountAuthenticationResultActivity result = Robolectric.buildActivity(AccountAuthenticationResultActivity.class).setup().get();
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.findViewById(R.id.rl_remark_info).getVisibility() == View.VISIBLE;
            }
        });
        // The reason is shown after the 驳回原因: prefix with no space between them.
        assertEquals("驳回原因:照片不清", RetailTestSupport.text(result, R.id.tv_relase));
        RetailTestSupport.nextStarted();
        Finger.tap(result, R.id.rl_remark_info);
        Intent form = RetailTestSupport.nextStarted();
        assertEquals(UploadPersonAuthActivity.class.getName(), form.getComponent().getClassName());
        // The form gets the rejected certification's AuthID as authid.
        assertEquals("5", form.getStringExtra("authid"));
    }

    /** A finger on the letter's own place in the brand list's side index. */
    private static void touchLetter(BrandApplicationListActivity brands, char letter) {
        // The side index is laid out first, because its height decides where each letter lies.
        View index = brands.findViewById(R.id.slidebar);
        Finger.layOut(index);
        assertTrue(index.isShown() && index.getWidth() > 0);
        // The index is split into 26 equal bands from A to Z and the touch lands in the middle of
        // the letter's band; for C on a 520 px tall index, y = 520 × 2.5 / 26 = 50.
        float y = index.getHeight() * (letter - 'A' + 0.5f) / 26;
        // A drag with the same start and end and zero steps acts as a touch held at one point.
        Finger.drag(index, index.getWidth() / 2f, y, index.getWidth() / 2f, y, 0);
        Finger.settle(brands);
    }

    /** The side index brings a letter's first brand to the top and the header letter follows a scroll;
     * a brand of 12 found by the title search opens its page; a first application posts
     * ApplyCK with the brand and remark, then opens the applied list; 取消 and back leave the search and the screen. */
    @Test
    public void applyToBrand() throws Exception {
        // An empty int_state and an empty ApplyList make the brand page a first application, so
        // only 提交申请 is offered.
        backend.reply("GetAccountApplyInfo", "{\"errorCode\":\"200\",\"data\":{\"int_state\":\"\",\"Remark\":\"\","
                + "\"AccountInfo\":[{\"Site_title\":\"杭州品牌\",\"Slogan\":\"好\",\"Shop_Introduction\":\"介绍\",\"Site_Logo\":\"\"}],"
                + "\"ApplyList\":[]}}");
        backend.reply("ApplyCK", "{\"errorCode\":\"200\",\"data\":\"已提交\"}");
        String[] names = {"安庆", "北京", "成都", "大连", "鄂州", "福州", "广州", "杭州", "济南", "昆明", "兰州", "南京"};
        StringBuilder shops = new StringBuilder("{\"errorCode\":\"200\",\"data\":[");
        for (int i = 0; i < names.length; i++) {
            // Brands get IDs 50 to 61 by index, so 杭州品牌 at index 7 is ID 57, the acid asserted in
            // both requests; Int_Order_ABC takes the same letters as the city list.
            shops.append(i == 0 ? "" : ",").append("{\"ID\":\"").append(50 + i).append("\",\"Site_title\":\"").append(names[i])
                    .append("品牌\",\"Slogan\":\"好\",\"Int_Order_ABC\":\"").append("ABCDEFGHJKLN".charAt(i)).append("\",\"Site_Logo\":\"\"}");
        }
        backend.reply("Get_shopList", shops.append("]}").toString());
        String types = "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"1\",\"Name\":\"城市\"}]}";
        backend.reply("Getuser_Group_Type", types);
        BrandApplicationListActivity brands = Robolectric.buildActivity(BrandApplicationListActivity.class).setup().get();
        RecyclerView list = waitForRows((RecyclerView) brands.findViewById(R.id.rv), 12);
        Finger.settle(brands);
        // C is 成都品牌's letter, so that brand must become the first child at top 0.
        touchLetter(brands, 'C');
        assertEquals("成都品牌 0", RetailTestSupport.text(list.getChildAt(0), R.id.tv_item_name) + " " + list.getChildAt(0).getTop());
        // N is the last brand's letter; the list cannot scroll it to the top, so the check is that
        // 南京品牌 is the last child and ends within the list.
        touchLetter(brands, 'N');
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("南京品牌 true", RetailTestSupport.text(last, R.id.tv_item_name) + " " + (last.getBottom() <= list.getHeight()));
        // A 300 px downward drag in 6 steps scrolls back; the header letter must then match the
        // first visible row's letter.
        Finger.drag(list, 200, 200, 200, 500, 6);
        Finger.settle(brands);
        assertEquals(RetailTestSupport.text(list.getChildAt(0), R.id.tv_item_word), RetailTestSupport.text(brands, R.id.tv_header_word));
        // The cancel button appears only while searching, so it must be hidden before the box is
        // touched.
        assertFalse(brands.findViewById(R.id.tv_cancle).isShown());
        EditText search = (EditText) brands.findViewById(R.id.et_search);
        Finger.tap(search);
        search.setText("杭");
        RecyclerView found = (RecyclerView) brands.findViewById(R.id.rv_search);
        Finger.layOut(found);
        assertEquals(1, found.getAdapter().getItemCount());
        View row = found.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("杭州品牌", RetailTestSupport.text(row, R.id.tv_item_name));
        RetailTestSupport.nextStarted();
        Finger.tap(row.findViewById(R.id.lin_click));
        // This intent is kept and used below to build the brand page the tap opened.
        Intent start = RetailTestSupport.nextStarted();
        Finger.tap(brands, R.id.tv_cancle);
        // 取消 hides both the search results and itself; back then finishes the list screen.
        assertFalse(found.isShown());
        assertFalse(brands.findViewById(R.id.tv_cancle).isShown());
        Finger.tap(brands, R.id.iv_back);
        assertTrue(brands.isFinishing());

        final BrandApplicationActivity brand = Robolectric.buildActivity(BrandApplicationActivity.class, start).setup().get();
        // The page asks for the brand it was opened for, ID 57.
        assertEquals("57", RetailTestSupport.waitForCall(backend, "GetAccountApplyInfo").fields.get("acid"));
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "杭州品牌".equals(RetailTestSupport.text(brand, R.id.tv_item_name));
            }
        });
        assertFalse(brand.findViewById(R.id.tv_re_submit).isShown());
        assertFalse(brand.findViewById(R.id.tv_cancle_submit).isShown());
        assertEquals("提交申请", RetailTestSupport.text(brand, R.id.tv_submit));
        ((EditText) brand.findViewById(R.id.et_beizhu)).setText("想加入");
        Finger.tap(brand, R.id.tv_submit);
        Backend.Call apply = RetailTestSupport.waitForCall(backend, "ApplyCK");
        assertEquals("57", apply.fields.get("acid"));
        assertEquals("想加入", apply.fields.get("Remark"));
        assertEquals("77", apply.fields.get("Member_ID"));
        // The toast shows the reply's data string.
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        Intent applied = RetailTestSupport.nextStarted();
        assertEquals(BrandHasAppliedActivity.class.getName(), applied.getComponent().getClassName());
        // The applied list opens on its second page, item 1.
        assertEquals(1, applied.getIntExtra("currentItem", 0));
    }

    /** Each tab of the brand screen's city bar asks for its own brands, and a tap on the second
     * tab shows that tab's brands. */
    @Test
    public void brandsFollowTheTappedCityTab() throws Exception {
        // Two types, IDs 1 and 2, become the tabs of the city bar.
        backend.reply("Getuser_Group_Type", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"1\",\"Int_Order_ABC\":\"城市\"},"
                + "{\"ID\":\"2\",\"Int_Order_ABC\":\"行业\"}]}");
        backend.reply("Get_shopList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"50\",\"Site_title\":\"安庆品牌\",\"Slogan\":\"好\","
                + "\"Int_Order_ABC\":\"A\",\"Site_Logo\":\"\"}]}");
        BrandApplicationListActivity brands = Robolectric.buildActivity(BrandApplicationListActivity.class).setup().get();
        waitForRows((RecyclerView) brands.findViewById(R.id.rv), 1);
        // The first load asks for the first tab's type.
        assertEquals("1", backend.last("Get_shopList").fields.get("int_type"));
        Finger.settle(brands);
        // The new reply is queued before the tap, so the request the tap sends gets the 茶叶品牌 list.
        backend.reply("Get_shopList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"60\",\"Site_title\":\"茶叶品牌\",\"Slogan\":\"好\","
                + "\"Int_Order_ABC\":\"C\",\"Site_Logo\":\"\"}]}");
        RecyclerView tabs = (RecyclerView) brands.findViewById(R.id.rv_tiele);
        Finger.tap(tabs.getChildAt(1).findViewById(R.id.tv_city_title));
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A second Get_shopList request is the sign that the tap on the second tab was
                // handled.
                return backend.calls("Get_shopList").size() == 2;
            }
        });
        // The request the tap sent must carry the second tab's type, 2.
        assertEquals("2", RetailTestSupport.waitForCall(backend, "Get_shopList").fields.get("int_type"));
        final RecyclerView shown = (RecyclerView) brands.findViewById(R.id.rv);
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list must be visible and its first row must show the second tab's brand, not
                // the first tab's.
                return shown.isShown() && "茶叶品牌".equals(RetailTestSupport.text(RetailTestSupport.row(shown, 0), R.id.tv_item_name));
            }
        });
    }
}
