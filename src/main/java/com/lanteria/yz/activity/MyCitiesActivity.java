/*
 * Shows a member's cities in a paged pull-to-refresh list. That member is the current user when no
 * "userId" extra is given, or another member whose nickname and avatar come from the intent.
 * loadCities posts GetMemberCity for the current pageIndex with a page size of 10. Pulling down
 * resets to page 1 and replaces the rows. Pulling up or reaching the last item moves to the next
 * page and appends. Tapping a row opens PersonalDetailsActivity for that row's member, account and
 * user-group ids.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.CityAdapter;
import com.lanteria.yz.moudel.MyCitiesBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCitiesActivity extends Activity implements View.OnClickListener {


    private ImageView backButton;
    private CircleImageView headImageView;
    private TextView titleView;
    private PullToRefreshListView listView;
    private TextView emptyText;

    /**
     * Shared with citiesAdapter. handleResponse clears and appends to this same list, so
     * notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<MyCitiesBean.Data> cities;
    private CityAdapter citiesAdapter;

    /**
     * 1-based page sent as CurrentIndex. Pull-down resets it, pull-up and last-item events
     * increment it, and a failed request may roll it back.
     */
    private int pageIndex = 1;

    private String logTag = "MyScActivity";

    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_my_cities);

        // Null when the extra is absent, which selects own-list mode below.
        userId = getIntent().getStringExtra("userId");

        findViews();

        // In own-list mode the title is fixed and the id comes from preferences, possibly "".
        // Otherwise the header shows the given nickname and head image.
        if (userId == null) {
            titleView.setText("我的家");
            userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        } else {
            titleView.setText(getIntent().getStringExtra("nickname"));
            GlideUtils.loadHead(this, getIntent().getStringExtra("head_img"), headImageView);
        }
        bindListeners();

        // initList must run before loadCities, because the response handler writes into cities and
        // citiesAdapter.
        initList();

        loadCities();
    }

    private void findViews() {
        this.backButton = (ImageView) findViewById(R.id.img_back);
        this.headImageView = (CircleImageView) findViewById(R.id.img_head);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.listView = (PullToRefreshListView) findViewById(R.id.listview_cities);
        this.emptyText = (TextView) findViewById(R.id.tv_nomodata);
    }

    private void bindListeners() {
        this.backButton.setOnClickListener(this);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position - 1 skips the pull-to-refresh header row
                Intent intent = new Intent(MyCitiesActivity.this, PersonalDetailsActivity.class);
                // The ids are prefixed with "" so the extras are sent as Strings whatever type the
                // getters return.
                intent.putExtra("memberid", "" + cities.get(position - 1).getID());
                intent.putExtra("AccountID", "" + cities.get(position - 1).getAccount_ID());
                intent.putExtra("UserGroupId", "" + cities.get(position - 1).getUser_Group_ID());

                startActivity(intent);

            }
        });
        // BOTH enables pull-down and pull-up gestures on the list.
        this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadCities();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = pageIndex + 1;
                loadCities();
            }
        });

        this.listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the last row also advances the page, separately from pull-up, so each
                // of these events requests the page after the current counter.
                pageIndex = pageIndex + 1;
                loadCities();
            }
        });
    }

    private void initList() {

        cities = new ArrayList<>();
        citiesAdapter = new CityAdapter(this, R.layout.grid_item_my_cities, cities);
        listView.setAdapter(citiesAdapter);
    }

    private void loadCities() {

        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetMemberCity");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", userId);
        params.put("CurrentIndex", pageIndex + "");
        params.put("PageSize", "10");
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");

        // Remembers which page this request asked for. On error the counter goes back by one only
        // if no later request has changed it and it is above 1. For example, page 3 failing while
        // pageIndex is still 3 sets it to 2, so the next pull-up asks for page 3 again.
        final int requestedPage = pageIndex;
        OkHttpUtils.post()
                .url(AppConfig.memberCityUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {

                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e(logTag, "" + e.toString());
                        listView.onRefreshComplete();
                        // The empty-state text is shown on any error, whether or not rows are
                        // already listed.
                        emptyText.setVisibility(View.VISIBLE);
                        if (pageIndex == requestedPage && pageIndex > 1) {
                            pageIndex--;
                        }
                    }

                    public void handleResponse(String responseStr) {
                        listView.onRefreshComplete();

                        Log.e("tag", "response" + responseStr);

                        // The body is parsed with Gson into MyCitiesBean and errorCode is compared
                        // to the string "200".
                        MyCitiesBean myCitiesBean = new Gson().fromJson(responseStr, MyCitiesBean.class);

                        if (myCitiesBean.getErrorCode().equals("200")) {
                            // Page 1 replaces the list and later pages append. The check reads the
                            // current pageIndex when the response arrives.
                            if (pageIndex == 1)
                                cities.clear();
                            cities.addAll(myCitiesBean.getData());

                            citiesAdapter.notifyDataSetChanged();
                            // The empty-state text is hidden once at least one row exists. A
                            // successful but empty first page leaves it as it was.
                            if (!cities.isEmpty())
                                emptyText.setVisibility(View.GONE);

                        } else if (cities.isEmpty()) {
                            emptyText.setVisibility(View.VISIBLE);
                        }

                    }
                });

    }

    @Override
    public void onClick(View v) {

        // Only the back button is registered with this listener, and it closes the screen.
        switch (v.getId()) {

            case R.id.img_back:
                finish();
                break;
        }

    }
}
