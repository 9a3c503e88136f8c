/*
 * Robolectric tests of the carpool flows: publishing a trip as passenger or driver, certifying a
 * car, listing trips on the main screen's carpool channel and managing passengers in my trips.
 * Each test registers backend replies and then drives the screens by taps. openCarpoolChannel and
 * driverTabWithCars build the usual starting point, and pickPlace answers the place picker by
 * handing back a made-up PoiItem. The assertions check the toasts, the visible fields, the started
 * activities and the fields each backend call sends.
 */
package com.lanteria.yz.activity.carpool;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lanteria.yz.Finger;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.PublishJobsTest;
import com.lanteria.yz.activity.shop.ShopTestSupport;
import com.lanteria.yz.widget.PickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A passenger's trip (人找车) shows only its own rows; offering seats (车找人) needs a certified car,
 * without one the driver is sent to certify it.
 * The carpool channel lists trips, my trips lists the passengers.
 */
@RunWith(RobolectricTestRunner.class)
public class CarpoolJobsTest extends ShopTestSupport {

    @Test
    public void driverWithoutCarIsSentToCertifyOne() {
        // The car list is requested when the driver tab is chosen, so its reply can be set after
        // the screen starts.
        FbCarPoolActivity publish = start(FbCarPoolActivity.class, null);
        backend.reply("getCarList", "{\"errorCode\":\"200\",\"data\":[]}");
        Finger.tap(tab(publish, 1));
        waitForCall("getCarList");
        assertEquals("当前没有认证车辆,请先认证车辆", toast());
        // An empty car list makes the publish screen start the certification screen.
        CarAuthActivity auth = follow(publish, CarAuthActivity.class);

        // Submitting with empty fields shows a toast and sends nothing. Brand, plate and seat
        // count must all be filled before AddCar is sent.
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

    /** The main screen's carpool tab (a channel of int_list_style 11), opened. */
    private CarpoolFragment openCarpoolChannel() {
        // The server returns one channel, ID 21, with int_list_style 11. The test expects it as
        // the pager's page 2.
        backend.reply("GetChannelListJson", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"21\",\"Channel_Name\":\"顺风车\","
                + "\"bit_show_Index\":\"1\",\"int_list_style\":\"11\",\"Type\":\"0\",\"bit_Master_Show\":\"1\",\"bit_pub_user\":\"1\","
                + "\"URL_GoTo\":\"\",\"ChannelTwo\":[]}]}");
        backend.reply("GetArticleList", "{\"errorCode\":\"200\",\"data\":[]}");
        backend.reply("GetArticleRecommendList", "{\"errorCode\":\"200\",\"data\":[]}");
        NewMainActivity main = start(NewMainActivity.class, null);
        waitForCall("GetChannelListJson");
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals("顺风车", pager.getAdapter().getPageTitle(2).toString());
        pager.setCurrentItem(2);
        // Runs the posted work so that the pager creates the selected page's fragment before the
        // manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarpoolFragment) {
                return (CarpoolFragment) f;
            }
        }
        // Reached when no CarpoolFragment was attached after selecting page 2.
        throw new AssertionError("no carpool tab");
    }

    /** The trip type tab at position i (0 人找车, 1 车找人). */
    private static View tab(Activity publish, int i) {
        // The tabs are the children of the first child of tab_top, so i indexes that inner group.
        return ((ViewGroup) ((ViewGroup) publish.findViewById(R.id.tab_top)).getChildAt(0)).getChildAt(i);
    }

    /** Answers the place picker that the label opens, as GDLocationActivity does. */
    private static void pickPlace(Activity screen, int label, String name, double lat, double lon) {
        Finger.tap(screen, label);
        // The label starts the place picker for a result. Its intent is taken here and answered
        // directly, so no picker screen runs.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The place is built from the given name and coordinates. Its snippet is the name plus "
        // Rd 1", and the same text goes in choose_address_details.
        PoiItem place = new PoiItem("p", new LatLonPoint(lat, lon), name, name + " Rd 1");
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("user_address", place).putExtra("choose_address", place)
                .putExtra("choose_address_details", name + " Rd 1"));
        // Runs what the result handler posted, such as the dialog that follows choosing the end
        // place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 人找车 shows only its own rows, needs a place and a time, and sends the price typed in its price box. */
    @Test
    public void passengerTripNeedsPlaceAndTimeAndSendsThePriceTyped() {
        backend.reply("GetTripList", "{\"errorCode\":\"200\",\"data\":[]}");
        CarpoolFragment channel = openCarpoolChannel();
        // Answering 404 means the user has no current trip, so the publish screen stays open and
        // can be filled in.
        backend.reply("GetMyCurrentTrip", "{\"errorCode\":\"404\",\"data\":[]}");
        channel.getView().findViewById(R.id.tv_publish).performClick();
        FbCarPoolActivity publish = follow(channel.getActivity(), FbCarPoolActivity.class);
        // The passenger tab shows passenger count, start time and price. The freight fields and
        // the car type stay hidden.
        for (int id : new int[]{R.id.tv_peoplenum, R.id.tv_starttime, R.id.et_price}) {
            assertTrue(publish.findViewById(id).isShown());
        }
        for (int id : new int[]{R.id.et_huoweight, R.id.et_huotiji, R.id.et_pricehuozhaoche, R.id.et_starttimehuozhaoche,
                R.id.et_pricechezhaohuo, R.id.et_starttimechezhaohuo, R.id.tv_cartype}) {
            assertFalse(publish.findViewById(id).isShown());
        }
        Finger.tap(publish, R.id.btn_fb);
        // Without a start place, publishing stops with a toast before any time check.
        assertEquals("必须选择出发地", toast());
        pickPlace(publish, R.id.tv_addressstart, "East Gate", 30.25, 120.15);
        pickPlace(publish, R.id.tv_addressend, "Airport", 30.23, 120.43);
        // two passengers picked; the time picker that follows is left unconfirmed
        android.app.Dialog seats = ShadowDialog.getLatestDialog();
        // Row 1 of the seat picker is two people, which later arrives as Number_People "2".
        row((android.support.v7.widget.RecyclerView) seats.findViewById(R.id.rv_pick), 1).findViewById(R.id.tv_content).performClick();
        Finger.tap(seats.findViewById(R.id.tv_select));
        Finger.tap(publish, R.id.btn_fb);
        assertEquals("必须选择出发时间", toast());
        assertEquals(0, backend.calls("PublishTrip").size());

        // The start time has its own popup. Turning the day wheel by one and confirming sets the
        // time that the earlier attempt lacked.
        Finger.tap(publish, R.id.tv_starttime);
        View time = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PublishJobsTest.turnWheel(time.findViewById(R.id.picker_date), 1);
        Finger.tap(time.findViewById(R.id.tv_confirm));
        Finger.tap(publish, R.id.et_price);
        ((EditText) publish.findViewById(R.id.et_price)).setText("25");
        backend.reply("PublishTrip", "{\"errorCode\":\"200\",\"data\":\"ok\"}");
        Finger.tap(publish, R.id.btn_fb);
        waitForCall("PublishTrip");
        Backend.Call call = backend.last("PublishTrip");
        // int_type "1" marks the passenger trip, and the price is the text typed into et_price.
        assertEquals("1", call.fields.get("int_type"));
        assertEquals("2", call.fields.get("Number_People"));
        assertEquals("25", call.fields.get("price"));
    }

    /** 发布 on the carpool channel, then the driver's tab, whose car list is the given reply. */
    private FbCarPoolActivity driverTabWithCars(String cars) {
        backend.reply("GetTripList", "{\"errorCode\":\"200\",\"data\":[]}");
        CarpoolFragment channel = openCarpoolChannel();
        backend.reply("GetMyCurrentTrip", "{\"errorCode\":\"404\",\"data\":[]}");
        backend.reply("getCarList", cars);
        channel.getView().findViewById(R.id.tv_publish).performClick();
        FbCarPoolActivity publish = follow(channel.getActivity(), FbCarPoolActivity.class);
        // The screen asks for the current trip as it opens. Waiting for that call before tapping
        // the driver tab keeps the two calls in order.
        waitForCall("GetMyCurrentTrip");
        Finger.tap(tab(publish, 1));
        waitForCall("getCarList");
        return publish;
    }

    @Test
    public void driverWithACarPublishesATrip() {
        FbCarPoolActivity publish = driverTabWithCars("{\"errorCode\":\"200\",\"data\":[{\"ID\":\"8\",\"Car_Brand\":\"BYD\",\"Car_Color\":\"白\","
                + "\"Car_style\":\"Tang\",\"Number_People\":5,\"Bit_Default\":1}]}");
        // The car label reads color·brand plus style, then "-", the seat count and 座.
        assertEquals("白·BYDTang-5座", text(publish.getWindow().getDecorView(), R.id.tv_cartype));
        assertTrue(publish.findViewById(R.id.tv_cartype).isShown());

        pickPlace(publish, R.id.tv_addressstart, "East Gate", 30.25, 120.15);
        pickPlace(publish, R.id.tv_addressend, "Airport", 30.23, 120.43);
        // the seat picker opens (4 seats preset from the car); choosing goes on to the time picker
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select));
        View time = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PickerView day = (PickerView) time.findViewById(R.id.picker_date);
        PublishJobsTest.turnWheel(day, 1);
        // One turn of the day wheel selects the next day.
        assertTrue(day.getText().endsWith("明天"));
        Finger.tap(time.findViewById(R.id.tv_confirm));

        backend.reply("PublishTrip", "{\"errorCode\":\"200\",\"data\":\"ok\"}");
        Finger.tap(publish, R.id.btn_fb);
        waitForCall("PublishTrip");
        Backend.Call call = backend.last("PublishTrip");
        assertEquals("2", call.fields.get("int_type"));
        assertEquals("8", call.fields.get("Member_Trip_Car_ID"));
        // The car has 5 seats and the preset sent is 4.
        assertEquals("4", call.fields.get("Number_People"));
        assertEquals("East Gate", call.fields.get("Place_begin"));
        assertEquals("Airport", call.fields.get("Place_End"));
        // Place_End_X is the longitude given to pickPlace, 120.43.
        assertEquals("120.43", call.fields.get("Place_End_X"));
        // Only the day wheel was moved, so the time part is sent as 00:00:00.
        assertTrue(call.fields.get("pubDate_Begin"), call.fields.get("pubDate_Begin").matches("\\d{4}/\\d{2}/\\d{2} 00:00:00"));
        assertEquals("拼车发布成功", toast());
        Intent next = shadowOf(publish).getNextStartedActivity();
        // Skips the other starts until the main screen. Running out of intents fails the test.
        while (next != null && !NewMainActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(publish).getNextStartedActivity();
        }
        if (next == null) {
            fail("the main screen did not open");
        }
        assertTrue(publish.isFinishing());
    }

    /** The default car is preselected wherever it stands; a time picker left unconfirmed stops the publish. */
    @Test
    public void driverTripTakesTheDefaultCarAndNeedsATime() {
        // The default car, Bit_Default 1, is the second entry, and it is the one the label shows.
        FbCarPoolActivity publish = driverTabWithCars("{\"errorCode\":\"200\",\"data\":[{\"ID\":\"7\",\"Car_Brand\":\"VW\",\"Car_Color\":\"黑\","
                + "\"Car_style\":\"Polo\",\"Number_People\":4,\"Bit_Default\":0},{\"ID\":\"8\",\"Car_Brand\":\"BYD\",\"Car_Color\":\"白\","
                + "\"Car_style\":\"Tang\",\"Number_People\":5,\"Bit_Default\":1}]}");
        assertEquals("白·BYDTang-5座", text(publish.getWindow().getDecorView(), R.id.tv_cartype));

        pickPlace(publish, R.id.tv_addressstart, "East Gate", 30.25, 120.15);
        pickPlace(publish, R.id.tv_addressend, "Airport", 30.23, 120.43);
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select));
        // the time picker that follows is cancelled
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel));
        Finger.tap(publish, R.id.btn_fb);
        assertEquals("必须选择出发时间", toast());
        assertEquals(0, backend.calls("PublishTrip").size());
    }

    @Test
    public void carpoolChannelListsTripsAndMyTripListsPassengers() {
        backend.reply("GetTripList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"31\",\"Member_ID\":\"7\",\"Place_begin\":\"East Gate\","
                + "\"Place_End\":\"Airport\",\"pubDate_Begin\":\"2026-12-17 08:00:00\",\"Number_People\":\"3\",\"Number_People_complete\":\"1\"}]}");
        CarpoolFragment channel = openCarpoolChannel();
        waitForCall("GetTripList");
        // The trip list is requested with the channel's ID, 21.
        assertEquals("21", backend.last("GetTripList").fields.get("Channel_ID"));
        ListView trips = (ListView) channel.getView().findViewById(R.id.listview);
        assertEquals(1, trips.getAdapter().getCount());
        View trip = trips.getAdapter().getView(0, null, trips);
        assertEquals("East Gate", text(trip, R.id.tv_place_begin));
        assertEquals("Airport", text(trip, R.id.tv_place_end));
        // The people count is shown as Number_People_complete over Number_People: 1 of 3 gives
        // "1/3".
        assertEquals("1/3", text(trip, R.id.tv_people_num));

        backend.reply("GetMyCurrentTrip", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"31\",\"Place_begin\":\"East Gate\","
                + "\"Place_End\":\"Airport\",\"pubDate_Begin\":\"2026-12-17 08:00:00\",\"int_State\":\"0\"}]}");
        backend.reply("GetMyTripRelation", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"41\",\"Member_ID\":\"9\",\"Name\":\"Ann\","
                + "\"headimgurl\":\"\",\"Mobile\":\"13800000000\",\"Sex\":\"2\",\"Bit_auth\":\"0\",\"Int_type\":\"1\",\"Int_State\":\"0\","
                + "\"PubDate_Begin\":\"\",\"Place_begin\":\"East Gate\",\"Place_End\":\"Airport\",\"Number_People\":\"2\","
                + "\"Price\":\"25\",\"F_Score\":\"\",\"Int_Article_count_11\":\"3\",\"Int_Article_count_cancel_11\":\"0\"}]}");
        channel.getView().findViewById(R.id.tv_my_trip).performClick();
        MyTripListActivity mine = follow(channel.getActivity(), MyTripListActivity.class);
        waitForCall("GetMyTripRelation");
        // My trips requests the passengers of the current trip, whose ID is 31.
        assertEquals("31", backend.last("GetMyTripRelation").fields.get("Member_Trip_ID"));
        assertEquals("Airport", text(mine.getWindow().getDecorView(), R.id.tv_place_end));
        ListView passengers = (ListView) mine.findViewById(R.id.listview);
        assertEquals(1, passengers.getAdapter().getCount());
        View row = passengers.getAdapter().getView(0, null, passengers);
        assertEquals("Ann", text(row, R.id.tv_name));
        // The price is shown with 元 appended: "25" gives "25元".
        assertEquals("25元", text(row, R.id.tv_price));
        assertEquals("确认接TA出行", text(row, R.id.tv_be_company));

        // the passenger is let go and the trip has ended: the screen is cleared, the location posts stop
        backend.reply("CancelMyTripRelation", "{\"errorCode\":\"200\",\"data\":\"已取消\"}");
        // After the cancel, the screen reloads the current trip. The 404 reply empties it, so the
        // second GetMyCurrentTrip call is awaited.
        backend.reply("GetMyCurrentTrip", "{\"errorCode\":\"404\",\"data\":\"暂无行程\"}");
        row.findViewById(R.id.tv_cancle_trip).performClick();
        // The cancel asks for confirmation first, and only confirming sends CancelMyTripRelation.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitForCalls("GetMyCurrentTrip", 2);
        assertEquals("", text(mine.getWindow().getDecorView(), R.id.tv_place_end));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_nomodata).getVisibility());
        assertEquals(0, passengers.getAdapter().getCount());
        // Ending the trip stops LocationService. The stop is read from the application's shadow.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(LocationService.class.getName(), stopped.getComponent().getClassName());
    }
}
