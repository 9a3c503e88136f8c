package com.lanteria.yz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertTrue;

/**
 * Small helpers for the retail, coupon, city and certification job tests: the backend stand-in,
 * waiting for OkHttpUtils' replies on the main looper, and finding the screen a tap started.
 */
public final class RetailTestSupport {

    private RetailTestSupport() {
    }

    static Backend backend() {
        Backend backend = Backend.get();
        backend.reset();
        return backend;
    }

    /** Runs the main looper until the condition holds (replies arrive from okhttp's thread). */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Waits until the stand-in has received a request with this OP. */
    static Backend.Call waitForCall(final Backend backend, final String op) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.last(op) != null;
            }
        });
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return backend.last(op);
    }

    /** Drags a finger up across the pull-to-refresh view as a user pulls for more; returns the op's request it sends. */
    static Backend.Call pullUp(final Backend backend, final String op, View view) throws Exception {
        final int sent = backend.calls(op).size();
        Finger.layOut(view);
        Finger.drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f - 500, 10);
        // the footer slides into place on the clock before the listener asks
        for (int i = 0; i < 250 && backend.calls(op).size() == sent; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("no " + op + " after the pull", backend.calls(op).size() > sent);
        return waitForCall(backend, op);
    }

    static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays a list out so its rows exist, and returns row i. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    /** Lays the screen out at 1080x1920 px and tells whether the view stands on it with a height. */
    public static boolean onScreen(Activity activity, int id) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View view = activity.findViewById(id);
        Rect onScreen = new Rect();
        return view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(onScreen) && onScreen.top < 1920;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
