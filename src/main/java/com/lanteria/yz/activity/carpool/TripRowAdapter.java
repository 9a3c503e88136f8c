/*
 * Binds each MyTripBean.Data in the list to one item_history_trip row: it reuses the row the list
 * hands back when there is one, then fills the row's four text views from the trip at that
 * position.
 */
package com.lanteria.yz.activity.carpool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanteria.yz.R;

import java.util.List;

/**
 * One trip row: from, to, departure time and seats.
 */
class TripRowAdapter extends ArrayAdapter<MyTripBean.Data> {

    TripRowAdapter(Context context, List<MyTripBean.Data> trips) {
        super(context, R.layout.item_history_trip, trips);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row already holds the four views, so a row is only inflated when the list has
        // none to reuse.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_history_trip, null);
        }
        // getItem reads the list passed to the constructor; the seats column shows completed over
        // total, so a trip with 2 of 4 seats taken shows "2/4".
        MyTripBean.Data trip = getItem(position);
        ((TextView) view.findViewById(R.id.tv_place_begin)).setText(trip.getPlace_begin());
        ((TextView) view.findViewById(R.id.tv_place_end)).setText(trip.getPlace_End());
        ((TextView) view.findViewById(R.id.tv_begin_time)).setText(trip.getPubDate_Begin());
        ((TextView) view.findViewById(R.id.tv_people_num)).setText(trip.getNumber_People_complete() + "/" + trip.getNumber_People());
        return view;
    }
}
