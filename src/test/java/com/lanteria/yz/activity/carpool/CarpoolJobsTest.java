package com.lanteria.yz.activity.carpool;

import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.lanteria.yz.R;
import com.lanteria.yz.activity.shop.ShopTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * J78: offering seats (车找人) needs a certified car; without one the driver is sent to certify it.
 */
@RunWith(RobolectricTestRunner.class)
public class CarpoolJobsTest extends ShopTestSupport {

    @Test
    public void driverWithoutCarIsSentToCertifyOne() {
        FbCarPoolActivity publish = start(FbCarPoolActivity.class, null);
        backend.reply("getCarList", "{\"errorCode\":\"200\",\"data\":[]}");
        ((TabLayout) publish.findViewById(R.id.tab_top)).getTabAt(1).select();
        waitForCall("getCarList");
        assertEquals("当前没有认证车辆,请先认证车辆", toast());
        CarAuthActivity auth = follow(publish, CarAuthActivity.class);

        click(auth, R.id.tv_submit);
        assertEquals("请填写完整车辆信息", toast());
        ((EditText) auth.findViewById(R.id.et_brand)).setText("BYD");
        ((EditText) auth.findViewById(R.id.et_number)).setText("A12345");
        ((EditText) auth.findViewById(R.id.et_people)).setText("5");
        click(auth, R.id.tv_submit);
        waitForCall("AddCar");
        assertEquals("BYD", backend.last("AddCar").fields.get("Car_Brand"));
        assertEquals("5", backend.last("AddCar").fields.get("Number_People"));
    }
}
