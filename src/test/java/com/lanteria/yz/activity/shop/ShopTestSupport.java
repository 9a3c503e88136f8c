package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanteria.yz.Finger;
import com.lanteria.yz.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the mall, order and back-office job tests: a logged-in user, the backend
 * stand-in, and waiting on the main looper for the app's replies.
 */
public abstract class ShopTestSupport {

    protected Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.get();
        backend.reset();
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "USER_ID", "1001");
    }

    /** Runs the main looper until the condition holds (the stand-in answers on its own threads). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /** Waits until the stand-in has received count requests with this OP and the replies are handled. */
    protected void waitForCalls(final String op, final int count) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.calls(op).size() >= count;
            }
        });
        // the reply reaches the main looper once okhttp has finished the call
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OkHttpUtils.getInstance().getOkHttpClient().getDispatcher().getRunningCallCount() == 0;
            }
        });
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitForCall(String op) {
        waitForCalls(op, 1);
    }

    /** Whether some request with this OP asked for orders of this state (pager pages load in any order). */
    protected boolean stateAsked(String op, String state) {
        for (Backend.Call c : backend.calls(op)) {
            if (state.equals(c.fields.get("OrderNm_state_ID"))) {
                return true;
            }
        }
        return false;
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that the activity started last, built from the started Intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return start(expected, next);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Pulls the list down 200 dp from its top as a finger does and lets the phone draw its frames
     * for a second: the pull-to-refresh spinner slides into place on them, then calls the box's
     * listener. The host leaves a window's drawing time at 0, so each frame is stamped here.
     */
    protected static void pullDown(View list) {
        Finger.layOut(list);
        float x = list.getWidth() / 2f;
        View window = list.getRootView();
        Object frames = ReflectionHelpers.getField(window, "mAttachInfo");
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        ShadowView.setUseRealViewAnimations(true);
        try {
            Finger.drag(list, x, 10, x, 410, 10);
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                ReflectionHelpers.setField(frames, "mDrawingTime", SystemClock.uptimeMillis());
                window.draw(new Canvas(screen));
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    /** Drags a finger up across the middle of the pull-to-refresh view and lets go, as a user pulls for more. */
    protected static void pullUp(View view) throws InterruptedException {
        Finger.layOut(view);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        Finger.drag(view, x, y, x, y - 500, 10);
        // the footer slides into place on real time before the listener runs
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Row i of the list as the laid-out screen shows it. */
    protected static View rowOnScreen(RecyclerView list, int i) {
        Finger.layOut(list);
        View row = list.getLayoutManager().findViewByPosition(i);
        assertTrue("row " + i + " is not shown", row != null && row.isShown());
        return row;
    }

    /** Lays the list out so that its rows are bound, and returns row i. */
    protected static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(i);
    }
}
