/*
 * Robolectric test that drives the retail tab of the main screen against a canned page reply and
 * checks where each of its entries leads. It stages the page reply and opens the tab, then waits
 * until the backend has been asked for the page and the function grid has filled. It then taps
 * each grid icon, the search bar and the city strip in turn, and reads the next started intent
 * after each tap. The main looper is paused, so posted UI work runs only when the test idles or
 * advances it.
 */
package com.lanteria.yz;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanteria.yz.activity.CitySwitchingActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.newratail.CouponListActivity;
import com.lanteria.yz.activity.newratail.GpListActivity;
import com.lanteria.yz.activity.newratail.NewRetailMapActivity;
import com.lanteria.yz.activity.newratail.NewRetailSearchActivity;
import com.lanteria.yz.activity.shop.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The local retail tab of the main screen, its function grid, search bars and city switch and where each leads. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RetailHomeJobTest {

    /**
     * Every list is empty except FunctionData, whose five entries set the grid order: positions 0
     * to 4 are checked against these words in this order.
     */
    private static final String PAGE = "{\"BannerData\":[],\"ChannleData\":[],\"ArticleData\":[],\"AdvertData\":[],"
            + "\"FunctionData\":[{\"Parent_ID\":1236,\"Channel_Name\":\"优惠券\"},{\"Parent_ID\":1233,\"Channel_Name\":\"团购\"},"
            + "{\"Parent_ID\":41388,\"Channel_Name\":\"商城\"},{\"Parent_ID\":39219,\"Channel_Name\":\"附近商家\"},"
            + "{\"Parent_ID\":7,\"Channel_Name\":\"其他\"}]}";

    /** Touches the icon of function i of the laid-out grid, whose word is the given one; returns the screen it started. */
    private static Intent touchFunction(RecyclerView functions, int i, String name) {
        // Only laid-out positions have a view holder; without this,
        // findViewHolderForAdapterPosition returns null and the next line throws.
        Finger.layOut(functions);
        View function = functions.findViewHolderForAdapterPosition(i).itemView;
        // Checks the label before tapping, so a grid in another order fails here rather than at
        // the screen assertion.
        assertEquals(name, RetailTestSupport.text(function, R.id.tv_function_name));
        Finger.tap(function.findViewById(R.id.iv_function_icon));
        // With a paused looper, the click's posted and delayed work runs only while the clock is
        // advanced, here by 300 ms.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Pops the application's queue of started intents; null means the tap started nothing.
        return RetailTestSupport.nextStarted();
    }

    @Test
    public void retailTabShowsFunctionsAndOpensTheirScreens() throws Exception {
        Backend backend = RetailTestSupport.backend();
        // Staged before the activity exists, so the tab's first request already gets this page.
        backend.reply("GetAccountPageInit", PAGE);
        final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Finger.tap(main, R.id.tab_populationmanagement);

        Backend.Call call = RetailTestSupport.waitForCall(backend, "GetAccountPageInit");
        // The page request carries the app's configured account as Account_ID.
        assertEquals(AppConfig.accountId, call.fields.get("Account_ID"));
        final RecyclerView functions = (RecyclerView) main.findViewById(R.id.rv_three);
        // The reply is handled off the main thread, so the grid fills only after some idles of the
        // looper.
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return functions.getAdapter() != null && functions.getAdapter().getItemCount() == 5;
            }
        });
        // Discards one pending started intent, so that the next pop belongs to the first icon's
        // tap.
        Finger.settle(main);
        RetailTestSupport.nextStarted();
        assertEquals(CouponListActivity.class.getName(), touchFunction(functions, 0, "优惠券").getComponent().getClassName());
        Intent groupBuy = touchFunction(functions, 1, "团购");
        assertEquals(GpListActivity.class.getName(), groupBuy.getComponent().getClassName());
        // The group-buy screen also receives the tapped label as its "name" extra.
        assertEquals("团购", groupBuy.getStringExtra("name"));
        assertEquals(ShopActivity.class.getName(), touchFunction(functions, 2, "商城").getComponent().getClassName());
        assertEquals(NewRetailMapActivity.class.getName(), touchFunction(functions, 3, "附近商家").getComponent().getClassName());
        // The entry with Parent_ID 7 starts no screen.
        assertNull(touchFunction(functions, 4, "其他"));

        // the search bar and the city strip lead to their screens
        Finger.tap(main, R.id.linear_pl);
        assertEquals(NewRetailSearchActivity.class.getName(), RetailTestSupport.nextStarted().getComponent().getClassName());
        Finger.tap(main, R.id.rl_click_location);
        assertEquals(CitySwitchingActivity.class.getName(), RetailTestSupport.nextStarted().getComponent().getClassName());
    }
}
