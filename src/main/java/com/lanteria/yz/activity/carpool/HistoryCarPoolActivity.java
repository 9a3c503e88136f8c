/*
 * Lists the signed-in member's past trips. onCreate binds the trips list to a TripRowAdapter
 * first. loadTrips then posts GetMyTripList with the stored USER_ID to tripUrl, clears and refills
 * that list in place from the reply, and toggles the empty hint.
 */
package com.lanteria.yz.activity.carpool;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史行程: the member's past trips.
 */
public class HistoryCarPoolActivity extends Activity {

    private static final String TAG = "HistoryCarPoolActivity";
    /**
     * Shared with the adapter, so it is refilled rather than replaced.
     */
    private final List<MyTripBean.Data> trips = new ArrayList<MyTripBean.Data>();
    private TripRowAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_car_pool);
        emptyText = (TextView) findViewById(R.id.tv_nomodata);
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new TripRowAdapter(this, trips);
        listView.setAdapter(adapter);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadTrips();
    }

    private void loadTrips() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetMyTripList");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        // No login check happens on this screen; an empty USER_ID is sent as is.
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        new NetModelImpl().postNetValue(AppConfig.tripUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                // Clearing first means a malformed or non-200 reply shows the empty hint instead
                // of the previous rows.
                trips.clear();
                try {
                    MyTripBean bean = new Gson().fromJson(response, MyTripBean.class);
                    if (bean != null && "200".equals(bean.getErrorCode()) && bean.getData() != null) {
                        trips.addAll(bean.getData());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // The hint depends only on the list being empty; the list view stays in place
                // either way.
                emptyText.setVisibility(trips.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                // Errors are only logged, and the list keeps whatever it showed before.
                Log.e(TAG, "" + error);
            }
        }, this);
    }
}
