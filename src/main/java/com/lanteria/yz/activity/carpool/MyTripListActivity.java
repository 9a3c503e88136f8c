/*
 * Shows the signed-in member's current trip and the people on it, and runs LocationService while
 * such a trip exists. refreshList posts GetMyCurrentTrip. On a "200" reply with at least one trip,
 * the first trip fills the header, its ID and state go into mTripId and mIntState for
 * PassengerAdapter, the service starts with that ID, and loadPassengers fetches GetMyTripRelation
 * for it. Any other reply clears those fields and the header, stops the service and empties the
 * list. refreshList is public, so holders of this activity, such as the adapter it is passed to,
 * can reload the screen.
 */
package com.lanteria.yz.activity.carpool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的行程: the current trip (GetMyCurrentTrip) and the people travelling on it; while a trip runs
 * the location service reports the position.
 */
public class MyTripListActivity extends Activity {

    private static final String TAG = "MyTripListActivity";
    /** ID of the current trip, read by PassengerAdapter. */
    public String mTripId = "";
    /** State of the current trip (0 open, 11, 14, 16, 18 …), read by PassengerAdapter. */
    public String mIntState = "";
    /** The "同行" header above the passengers. */
    public TextView mTvTongxing;
    private TextView placeBeginText;
    private TextView placeEndText;
    private TextView beginTimeText;
    private TextView emptyText;
    /**
     * Shared with PassengerAdapter and refilled in place, never replaced.
     */
    private ArrayList<TripListBean.Data> passengers = new ArrayList<TripListBean.Data>();
    private PassengerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trip_list);
        placeBeginText = (TextView) findViewById(R.id.tv_place_begin);
        placeEndText = (TextView) findViewById(R.id.tv_place_end);
        beginTimeText = (TextView) findViewById(R.id.tv_begin_time);
        emptyText = (TextView) findViewById(R.id.tv_nomodata);
        mTvTongxing = (TextView) findViewById(R.id.tv_tongxing);
        ListView listView = (ListView) findViewById(R.id.listview);
        // The activity is passed twice: once as the context and once as the owner whose public
        // trip fields the adapter reads.
        adapter = new PassengerAdapter(R.layout.item_trip_passenger, this, passengers, this);
        listView.setAdapter(adapter);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyTripListActivity.this, HistoryCarPoolActivity.class));
            }
        });
        refreshList();
    }

    /**
     * Builds the fields common to every trip request here; each call returns a fresh map, so
     * loadPassengers can add Member_Trip_ID without affecting other requests.
     */
    private Map<String, String> baseParams(String op) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", op);
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        return params;
    }

    /** Reloads the current trip and its passengers. */
    public void refreshList() {
        new NetModelImpl().postNetValue(AppConfig.tripUrl, baseParams("GetMyCurrentTrip"), new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e(TAG, "GetMyCurrentTrip " + response);
                try {
                    // a reply other than 200 ("no trip") carries a message as data, not a trip list
                    MyTripBean bean = "200".equals(new JSONObject(response).getString("errorCode"))
                            ? new Gson().fromJson(response, MyTripBean.class) : null;
                    // Only the first trip counts; a "200" reply with an empty list is treated the
                    // same as no trip.
                    if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                        MyTripBean.Data trip = bean.getData().get(0);
                        mTripId = trip.getID();
                        mIntState = trip.getInt_State();
                        placeBeginText.setText(trip.getPlace_begin());
                        placeEndText.setText(trip.getPlace_End());
                        beginTimeText.setText(trip.getPubDate_Begin());
                        emptyText.setVisibility(View.GONE);
                        // Runs on every refresh that finds a trip and passes the trip ID as the
                        // tripId extra; for a service that is already running, Android delivers
                        // another start command rather than creating a second instance.
                        startService(new Intent(MyTripListActivity.this, LocationService.class).putExtra("tripId", mTripId));
                        // Passengers load only after mTripId is set, because their request carries
                        // that ID.
                        loadPassengers();
                    } else {
                        mTripId = "";
                        mIntState = "";
                        placeBeginText.setText("");
                        placeEndText.setText("");
                        beginTimeText.setText("");
                        // Stopping a service that is not running has no effect, so this can run on
                        // every reply that has no trip.
                        stopService(new Intent(MyTripListActivity.this, LocationService.class));
                        emptyText.setVisibility(View.VISIBLE);
                        passengers.clear();
                        mTvTongxing.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "" + error);
            }
        }, this);
    }

    private void loadPassengers() {
        Map<String, String> params = baseParams("GetMyTripRelation");
        params.put("Member_Trip_ID", mTripId);
        new NetModelImpl().postNetValue(AppConfig.tripUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                // Cleared before parsing, so a failed reply shows no passengers and hides the
                // header.
                passengers.clear();
                try {
                    TripListBean bean = new Gson().fromJson(response, TripListBean.class);
                    if (bean != null && "200".equals(bean.getErrorCode()) && bean.getData() != null) {
                        passengers.addAll(bean.getData());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // The header above the passengers shows only when at least one passenger is
                // listed.
                mTvTongxing.setVisibility(passengers.size() > 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "" + error);
            }
        }, this);
    }
}
