/*
 * Drives the login flow under Robolectric. First the stored USER_ID is blanked and the Me tab's
 * profile row is followed to NewLoginActivity. A canned ThreePartOldMobileLogin reply is queued on
 * the inherited backend, and submitting the form is then checked against the fields sent, the
 * prefs written from the reply, and both screens finishing before NewMainActivity is started
 * again. A second case checks that a blank password ends at a toast with no request recorded. Each
 * test queues its replies before the action that would trigger the call and reads results through
 * helpers inherited from ShopTestSupport.
 */
package com.lanteria.yz.activity.loginactivity;

import android.widget.EditText;

import com.lanteria.yz.Finger;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.shop.ShopTestSupport;
import com.lanteria.yz.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logged out, the Me tab's profile row opens the login screen; a phone and password log in
 * and the prefs the app reads back are saved.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends ShopTestSupport {

    /**
     * Canned login reply. Its Member_ID, IM_PassWord_Tx, NickName and Bit_auth are the values the
     * test later expects in USER_ID, IMPasswordTX, username and BIT_AUTH, so changing one here
     * means changing the matching assertion.
     */
    private static final String USER = "{\"errorCode\":\"200\",\"data\":{\"Member_ID\":\"77\",\"NickName\":\"Ann\","
            + "\"headimgurl\":\"http://127.0.0.1:8089/h.png\",\"Mobile\":\"13800000000\",\"Bit_auth\":\"1\","
            + "\"IM_PassWord\":\"p\",\"IM_PassWord_Tx\":\"sig77\"}}";

    @Test
    public void meTabProfileLogsInWithPhoneAndPassword() {
        // Blanks the stored user ID so the main screen starts logged out, the state in which the
        // profile row is expected to lead to the login screen.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "USER_ID", "");
        NewMainActivity main = start(NewMainActivity.class, null);
        click(main, R.id.tab_basegroup);
        Finger.tap(main, R.id.relative_personal);
        // Tapping the row must have stored "1" under mainactivity before the login screen is
        // followed.
        assertEquals("1", SPUtils.getPrefString(main, "mainactivity", ""));
        NewLoginActivity login = follow(main, NewLoginActivity.class);

        backend.reply("ThreePartOldMobileLogin", USER);
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        click(login, R.id.tv_login);
        // The wait targets GetMemberParents, a call made after the login request, so the pref
        // assertions below run only once that later call has been recorded.
        waitForCall("GetMemberParents");

        Backend.Call call = backend.last("ThreePartOldMobileLogin");
        assertEquals("13800000000", call.fields.get("Mobile"));
        assertEquals("secret", call.fields.get("Password"));
        assertEquals("77", SPUtils.getPrefString(login, "USER_ID", ""));
        assertEquals("sig77", SPUtils.getPrefString(login, "IMPasswordTX", ""));
        assertEquals("Ann", SPUtils.getPrefString(login, "username", ""));
        assertEquals("1", SPUtils.getPrefString(login, "BIT_AUTH", ""));
        assertTrue(login.isFinishing());
        assertTrue(main.isFinishing());
        // getNextStartedActivity hands back started intents one at a time in start order; the loop
        // skips any that carry no component until the explicit start of a screen class is reached.
        android.content.Intent next = shadowOf(login).getNextStartedActivity();
        while (next.getComponent() == null) {
            next = shadowOf(login).getNextStartedActivity();
        }
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyPasswordIsRefusedWithoutCallingTheServer() {
        // The login screen is started directly, without going through the main screen first.
        NewLoginActivity login = start(NewLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
        // Only the user name was filled, so the password field is still empty when login is
        // pressed.
        click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.mimabunengweikong), toast());
        // No login request may be recorded, so the empty-password check has to run before anything
        // is sent.
        assertEquals(0, backend.calls("ThreePartOldMobileLogin").size());
    }
}
