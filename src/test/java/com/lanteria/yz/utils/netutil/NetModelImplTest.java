/*
 * Checks that NetModelImpl.postNetValue sends the caller's parameters, together with fields it
 * adds itself, to the Backend stub, and hands the outcome to a NetConnectionBack. setUp resets the
 * shared backend, so the replies and recorded calls each test sees come only from that test. Each
 * test queues a reply for the GetNums op before posting, since the post reads it. It then calls
 * waitForReply, which spins the main looper until the callback fills one slot of the result array
 * or ten seconds pass. After that it checks both the callback slots and the fields the backend
 * recorded.
 */
package com.lanteria.yz.utils.netutil;

import android.content.Context;
import android.os.Looper;

import com.lanteria.yz.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** NetModelImpl posts through OkHttpUtils to the server with the shared fields added. */
@RunWith(RobolectricTestRunner.class)
public class NetModelImplTest {

    /**
     * Written only by the callback: index 0 holds the onSuccess body and index 1 the onError text.
     * Both start null, and waitForReply relies on that to tell that nothing has arrived yet.
     */
    private final String[] result = new String[2];
    private Backend server;
    private Context context;

    @Before
    public void setUp() {
        server = Backend.get();
        server.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void postAddsSharedFieldsAndDeliversTheReply() {
        // This exact body is asserted unchanged in result[0], so onSuccess must receive the raw
        // reply string.
        server.reply("GetNums", "{\"errorCode\":\"200\",\"data\":\"7\"}");
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetNums");
        params.put("Member_ID", "42");
        new NetModelImpl().postNetValue(AppConfig.apiUrl, params, callback(), context);
        waitForReply();

        assertEquals("{\"errorCode\":\"200\",\"data\":\"7\"}", result[0]);
        assertNull(result[1]);
        Backend.Call call = server.last("GetNums");
        assertNotNull(call);
        // Member_ID comes from the caller's map; every field checked after it must have been added
        // by postNetValue.
        assertEquals("42", call.fields.get("Member_ID"));
        assertEquals(AppConfig.accountId, call.fields.get("Account_ID"));
        assertEquals(AppConfig.userGroupId, call.fields.get("user_Group_ID"));
        assertEquals("android", call.fields.get("APPType"));
        assertEquals("0", call.fields.get("PlantType"));
        // version and lang are only checked for presence, because their values come from the
        // running app and device settings.
        assertNotNull(call.fields.get("version"));
        assertNotNull(call.fields.get("lang"));
    }

    @Test
    public void serverFailureReachesOnError() {
        // A 500 status with the body "down" must reach onError and leave the success slot null.
        server.reply("GetNums", 500, "down");
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetNums");
        new NetModelImpl().postNetValue(AppConfig.apiUrl, params, callback(), context);
        waitForReply();

        assertNull(result[0]);
        assertNotNull(result[1]);
    }

    private NetConnectionBack callback() {
        return new NetConnectionBack() {
            @Override
            public void onSuccess(String r) {
                result[0] = r;
            }

            @Override
            public void onError(String error) {
                result[1] = error;
            }
        };
    }

    /**
     * Polls instead of blocking: idling the main looper runs any delivery posted to it, and the 20
     * ms sleep leaves time for work off the main thread. On timeout or interrupt it returns
     * without failing, and the asserts that follow then report the missing reply.
     */
    private void waitForReply() {
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && result[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
