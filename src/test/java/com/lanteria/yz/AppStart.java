package com.lanteria.yz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.activity.GuideActivity;
import com.lanteria.yz.activity.NewMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, the host's part only (not a test of a job): starts the backend stand-in (replies
 * from the folder given as -Dstart.replies, none by default), runs MyApplication and the launcher
 * GuideActivity under Robolectric, pages through the welcome pages, taps 跳过, shows each tab of
 * NewMainActivity by its tab button and opens the right drawer by the headline tab's message
 * button. Each screen's texts are printed and its screenshot saved under target/start/.
 * Run by the README's start command: mvn -B test -Dtest=AppStart [-Dstart.replies=folder]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final File OUT = new File("target/start");
    private int shot;

    @Test
    public void start() throws Exception {
        Backend backend = Backend.get();
        String replies = System.getProperty("start.replies", "");
        if (!replies.isEmpty()) {
            backend.replyFrom(new File(replies));
        }
        OUT.mkdirs();
        // the app's own logs and caught stack traces go to a file, the screens' texts to the console
        System.setErr(new PrintStream(new FileOutputStream(new File(OUT, "app.log")), true, "UTF-8"));
        System.out.println("backend stand-in at " + backend.baseUrl()
                + (replies.isEmpty() ? " (no replies set)" : " (replies from " + replies + ")"));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            settle(guide);
            show(guide, guide.getWindow().getDecorView(), "guide-" + (i + 1));
        }

        guide.findViewById(R.id.bt_jump).performClick();
        settle(guide);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, started(guide, NewMainActivity.class))
                .setup().get();
        settle(main);

        int[] tabs = {R.id.tab_task, R.id.tab_populationmanagement, R.id.tab_vehicleacquisition, R.id.tab_basegroup};
        String[] names = {"tab1-headline", "tab2-retail", "tab3-talent", "tab4-me"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle(main);
            show(main, main.getWindow().getDecorView(), names[i]);
        }

        main.findViewById(R.id.tab_task).performClick();
        settle(main);
        main.findViewById(R.id.iv_sys_message).performClick();
        settle(main);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawlayout);
        System.out.println("right drawer open: " + drawer.isDrawerOpen(Gravity.END));
        show(main, main.getWindow().getDecorView(), "drawer");

        System.out.println("\nrequests the backend stand-in received:");
        for (Backend.Call call : backend.calls()) {
            System.out.println("  " + call);
        }
        System.out.println("screenshots in " + OUT.getAbsolutePath() + ", the app's log in app.log");
    }

    /**
     * Runs the main looper and its clock on while the stand-in's replies and pictures arrive,
     * drawing the screen's frames as a display does (a drawer slides on in its draw passes).
     */
    private static void settle(Activity screen) throws InterruptedException {
        View root = screen.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(new Canvas(frame));
            Thread.sleep(20);
        }
    }

    /** The screen that the activity started (other intents, such as system settings, skipped). */
    private static Intent started(Activity from, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Prints the texts the screen shows (and of a dialog over it) and saves its screenshot. */
    private void show(Activity activity, View root, String name) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        String file = String.format("%02d-%s.png", ++shot, name);
        System.out.println("\n== " + activity.getClass().getSimpleName() + " " + name
                + (name.startsWith("tab") ? " (" + visibleTab(activity) + ")" : "") + " -> " + file);
        System.out.println(texts.toString().trim());
        save(root, new File(OUT, file));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            StringBuilder dt = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), dt);
            String dfile = String.format("%02d-%s-dialog.png", shot, name);
            System.out.println("-- dialog over it -> " + dfile + "\n" + dt.toString().trim());
            save(dialog.getWindow().getDecorView(), new File(OUT, dfile));
        }
    }

    private static String visibleTab(Activity activity) {
        StringBuilder out = new StringBuilder();
        for (Fragment f : ((NewMainActivity) activity).getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getId() == R.id.fl_main) {
                out.append(f.getClass().getSimpleName());
            }
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof DrawerLayout) {
            // an open drawer covers the content: print what the user sees on top
            DrawerLayout drawer = (DrawerLayout) view;
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                boolean isDrawer = ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY;
                if (isDrawer ? drawer.isDrawerOpen(child) : !drawer.isDrawerOpen(Gravity.END)) {
                    collect(child, out);
                }
            }
            return;
        }
        boolean onScreen = view.getGlobalVisibleRect(new Rect());
        if (view instanceof TextView && onScreen) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.append(text.replace('\n', ' ')).append(" | ");
            }
        } else if (view instanceof ImageView && onScreen && view.getContentDescription() != null) {
            out.append('[').append(view.getContentDescription()).append("] | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
