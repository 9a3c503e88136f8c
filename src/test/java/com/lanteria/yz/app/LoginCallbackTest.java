package com.lanteria.yz.app;

import android.provider.Settings;

import com.lanteria.yz.AppConfig;
import com.lanteria.yz.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * A member who logged in before starts the app: MyApplication reports the login to the server
 * (loginCallback) with the fields every request carries, and a success saves the device id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoginCallbackTest.LoggedInApp.class)
public class LoginCallbackTest {

    /** The app as a member who logged in before starts it, with the stand-in running. */
    public static class LoggedInApp extends MyApplication {
        @Override
        public void onCreate() {
            Backend.get().reset();
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
            SPUtils.setPrefString(this, "USER_ID", "42");
            super.onCreate();
        }
    }

    @Test
    public void startReportsLoginWithSharedFieldsAndSavesDeviceId() throws Exception {
        Backend.Call call = null;
        for (int i = 0; i < 200 && (call == null || SPUtils.getPrefString(RuntimeEnvironment.getApplication(), "UUID", "").isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            call = Backend.get().last("loginCallback");
        }
        assertNotNull("no loginCallback request", call);
        assertEquals(new URI(AppConfig.loginCallbackUrl).getPath(), call.path);
        assertEquals("42", call.fields.get("Member_ID"));
        assertEquals(AppConfig.accountId, call.fields.get("Account_ID"));
        assertEquals(AppConfig.userGroupId, call.fields.get("user_Group_ID"));
        assertEquals("android", call.fields.get("APPType"));
        assertEquals("0", call.fields.get("PlantType"));
        assertEquals("en", call.fields.get("lang"));
        assertEquals("a1b2c3", call.fields.get("WeChatID_Token"));
        assertEquals("a1b2c3", SPUtils.getPrefString(RuntimeEnvironment.getApplication(), "UUID", ""));
    }
}
