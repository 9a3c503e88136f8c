package com.lanteria.yz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * A finger on a phone's screen: lays the control's window out at 720x1280 px, scrolls the
 * control into view where the screen scrolls, checks that it is shown with a size, and touches
 * the window at the control's centre (the window hands the touch to whatever stands there).
 */
public final class Finger {

    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;

    private Finger() {
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tap(View control) {
        touch(control, 0);
    }

    /** Lays a finger on the control's centre and holds it there, the clock running, before lifting it. */
    public static void hold(View control, long millis) {
        touch(control, millis);
    }

    private static void touch(View control, long held) {
        View window = layOut(control);
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        Rect seen = new Rect();
        boolean visible = control.getGlobalVisibleRect(seen) && seen.contains((int) x, (int) y);
        String name = control.getId() > 0 ? control.getResources().getResourceEntryName(control.getId()) : "" + control;
        assertTrue(name + " is not shown", control.isShown());
        assertTrue(name + " has no size", control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(name + "'s centre is off the window",
                x < window.getWidth() && y < window.getHeight() && visible);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (long ms = 100; ms <= held; ms += 100) {
            // a resting finger goes on reporting where it lies
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + Math.max(held, 60), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lays a finger on the control at (x, y) of its own box, draws it to (toX, toY) in the given
     * number of moves 20 ms apart, and lifts it there.
     */
    public static void drag(View control, float x, float y, float toX, float toY, int moves) {
        View window = layOut(control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        for (int i = 1; i <= moves; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    at[0] + x + (toX - x) * i / moves, at[1] + y + (toY - y) * i / moves, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * (moves + 1), MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY, 0));
    }

    /** Lets the screen run its frames for a second, as between two touches on a phone (a tab strip's scroll ends). */
    public static void settle(Activity screen) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View window = layOut(screen.getWindow().getDecorView());
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Lays the window that holds the view out as a 720x1280 screen (a dialog at most that) and returns it. */
    public static View layOut(View view) {
        View window = view.getRootView();
        forceLayout(window);
        ViewGroup.LayoutParams params = window.getLayoutParams();
        boolean full = params == null || params.width == ViewGroup.LayoutParams.MATCH_PARENT;
        int mode = full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        window.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, mode), View.MeasureSpec.makeMeasureSpec(HEIGHT, mode));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        return window;
    }

    /** Marks every view of the tree for a new layout, so that bounds a test set by hand don't stay. */
    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forceLayout(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
