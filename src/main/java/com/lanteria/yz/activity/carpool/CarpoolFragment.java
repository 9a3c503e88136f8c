/*
 * Lists the open trips of one channel, whose id arrives in the "id" argument, and links to
 * publishing a trip and to the user's own trips. onCreateView binds the trips list to a
 * TripRowAdapter before loadTrips posts GetTripList. The reply refills that same list in place, so
 * only a notify is needed. Tapping a row opens CarForPeopleActivity for that trip's member. The
 * publish and my-trip buttons go through startLoggedIn, which opens the login screen instead when
 * no USER_ID is stored.
 */
package com.lanteria.yz.activity.carpool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 顺风车 channel of the headline pager (int_list_style 11): the open trips of the channel, with
 * entries to publish a trip and to the user's own trips.
 */
public class CarpoolFragment extends Fragment {

    private static final String TAG = "CarpoolFragment";
    /**
     * Final and shared with the adapter: it must be cleared and refilled, never replaced, or the
     * adapter keeps drawing the old list.
     */
    private final List<MyTripBean.Data> trips = new ArrayList<MyTripBean.Data>();
    private TripRowAdapter adapter;
    private TextView emptyText;
    private String channelId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carpool, null);
        if (getArguments() != null) {
            // Without arguments channelId stays null and is sent as the text null.
            channelId = getArguments().getString("id");
        }
        emptyText = (TextView) view.findViewById(R.id.tv_nomodata);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        adapter = new TripRowAdapter(getActivity(), trips);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), CarForPeopleActivity.class);
                // The position indexes the same list the adapter draws, so rows and trips stay
                // matched as long as every change is followed by notifyDataSetChanged.
                intent.putExtra("UserId", "" + trips.get(position).getMember_ID());
                startActivity(intent);
            }
        });
        view.findViewById(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoggedIn(FbCarPoolActivity.class);
            }
        });
        view.findViewById(R.id.tv_my_trip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoggedIn(MyTripListActivity.class);
            }
        });
        loadTrips();
        return view;
    }

    private void startLoggedIn(Class<?> target) {
        if (SPUtils.getPrefString(getActivity().getApplicationContext(), "USER_ID", "").equals("")) {
            // Sets mainactivity to 1 before opening login; the target class is not passed on, so
            // the user taps the entry again after signing in.
            SPUtils.setPrefString(getActivity().getApplicationContext(), "mainactivity", "1");
            startActivity(new Intent(getActivity(), NewLoginActivity.class));
        } else {
            startActivity(new Intent(getActivity(), target));
        }
    }

    private void loadTrips() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetTripList");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Channel_ID", "" + channelId);
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        new NetModelImpl().postNetValue(AppConfig.tripUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                // Cleared before parsing, so a malformed or non-200 reply ends with an empty list
                // and the empty hint rather than stale trips.
                trips.clear();
                try {
                    MyTripBean bean = new Gson().fromJson(response, MyTripBean.class);
                    if (bean != null && "200".equals(bean.getErrorCode()) && bean.getData() != null) {
                        trips.addAll(bean.getData());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // The reply can arrive after the fragment is detached; the views are then left
                // untouched while the list is still updated.
                if (isAdded()) {
                    emptyText.setVisibility(trips.isEmpty() ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "" + error);
            }
        }, getActivity());
    }
}
