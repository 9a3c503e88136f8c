package com.lanteria.yz;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.lanteria.yz.activity.CitySwitchingActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.newratail.CouponListActivity;
import com.lanteria.yz.activity.newratail.GpListActivity;
import com.lanteria.yz.activity.newratail.NewRetailSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** J47: the local retail tab of the main screen, its function grid, search bars and city switch and where each leads. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RetailHomeJobTest {

    private static final String PAGE = "{\"BannerData\":[],\"ChannleData\":[],\"ArticleData\":[],\"AdvertData\":[],"
            + "\"FunctionData\":[{\"Parent_ID\":1236,\"Channel_Name\":\"优惠券\"},{\"Parent_ID\":1233,\"Channel_Name\":\"团购\"},"
            + "{\"Parent_ID\":7,\"Channel_Name\":\"其他\"}]}";

    @Test
    public void retailTabShowsFunctionsAndOpensTheirScreens() throws Exception {
        Backend backend = RetailTestSupport.backend();
        backend.reply("GetAccountPageInit", PAGE);
        final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.tab_populationmanagement)).performClick();

        Backend.Call call = RetailTestSupport.waitForCall(backend, "GetAccountPageInit");
        assertEquals(AppConfig.accountId, call.fields.get("Account_ID"));
        final RecyclerView functions = (RecyclerView) main.findViewById(R.id.rv_three);
        RetailTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return functions.getAdapter() != null && functions.getAdapter().getItemCount() == 3;
            }
        });
        RetailTestSupport.nextStarted();
        View coupon = RetailTestSupport.row(functions, 0);
        assertEquals("优惠券", RetailTestSupport.text(coupon, R.id.tv_function_name));
        coupon.findViewById(R.id.rl_item_function).performClick();
        assertEquals(CouponListActivity.class.getName(), RetailTestSupport.nextStarted().getComponent().getClassName());

        RetailTestSupport.row(functions, 1).findViewById(R.id.rl_item_function).performClick();
        Intent groupBuy = RetailTestSupport.nextStarted();
        assertEquals(GpListActivity.class.getName(), groupBuy.getComponent().getClassName());
        assertEquals("团购", groupBuy.getStringExtra("name"));

        RetailTestSupport.row(functions, 2).findViewById(R.id.rl_item_function).performClick();
        assertNull(RetailTestSupport.nextStarted());

        // J04, J48: the search bar and the city strip lead to their screens
        Finger.tap(main, R.id.linear_pl);
        assertEquals(NewRetailSearchActivity.class.getName(), RetailTestSupport.nextStarted().getComponent().getClassName());
        Finger.tap(main, R.id.rl_click_location);
        assertEquals(CitySwitchingActivity.class.getName(), RetailTestSupport.nextStarted().getComponent().getClassName());
    }
}
