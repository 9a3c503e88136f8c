/*
 * Shows nearby shops or members as pins on an AMap map, with a horizontal channel tab strip above
 * a bottom list. onCreate reads the saved tab position and the "type" extra, then loads the
 * channel list: pageType 1 uses GetChannelListJson into TestBean, any other value uses
 * GetChannelList into ChannelDataBean. That load's success callback starts a one-shot location
 * fix, and the fix triggers the member or account request with the device coordinates. Each
 * response clears the map, redraws one pin per record plus the center marker, and puts the first
 * record in the bottom list until the "view all" label is tapped. Map taps, tab taps and, for
 * pageType 1 only, scrolling to the bottom send the request again, sharing channelId, pageIndex,
 * latitudeText, longitudeText and locating.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.ConcernSearchAdapter;
import com.lanteria.yz.moudel.AccountListDataBean;
import com.lanteria.yz.moudel.ChannelDataBean;
import com.lanteria.yz.moudel.ConcernSearchBean;
import com.lanteria.yz.moudel.TestBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.RatingBar;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
新零售---地图模式
 */
public class NewRetailMapActivity extends Activity {

    /**
     * The map view gets the activity's lifecycle calls, which onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy below forward to it.
     */
    private MapView mapView;
    /**
     * Obtained once in setupMap; bindListeners registers the map click listener on it, so setupMap
     * must run before bindListeners.
     */
    private AMap aMap;
    /**
     * Re-created by addCenterMarker after each aMap.clear, which removes the previous one together
     * with every pin.
     */
    private Marker centerMarker;
    /**
     * Created on the first startLocation call; once it exists, later startLocation calls skip
     * locating and request data at once.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private ImageView locationButton, backButton,loadingView;
    private TextView cityNameView;
    private TextView allAccountView;
    private RecyclerView accountList;
    private AccountAdapter accountAdapter;
    /**
     * Last parsed account response; info-window clicks use a marker's z-index as an index into its
     * data list.
     */
    private AccountListDataBean accountData;
    /**
     * Backing list of AccountAdapter; after each load it holds only the first record until "view
     * all" fills it with the whole page.
     */
    private List<AccountListDataBean.DataBean> accounts;
    private Animation hideAnimation;
    private Animation showAnimation;
    private AutoRelativeLayout bottomLayout;
    /**
     * Last map-tap point, used by addCenterMarker; both start at 0.0, so before any tap the center
     * marker sits at latitude 0, longitude 0.
     */
    private double pressLatitude;
    private double pressLongitude;
    /**
     * True while a member or account request is pending; the scroll pager will not request another
     * page while it is set.
     */
    private boolean locating;
    /**
     * Toggled by each map tap; true means the hide animation was the last one started.
     */
    private boolean bottomVisible;
    /**
     * Sent as "y" (latitude) and "x" (longitude); they stay "0.0" until a location fix or a map
     * tap replaces them.
     */
    private String latitudeText = "0.0";
    private String longitudeText = "0.0";
    private int pageSize = 10;            //一页显示几条数据
    private int pageIndex = 1;            //当前第几页,默认为第一页
    private String keyword = "";           //关键字,默认为空
    private String searchType = "0";       //条件
    private RecyclerView channelTabs;
    /**
     * Last concern response that was accepted; an empty later page does not replace it.
     */
    private ConcernSearchBean concernData;
    private ConcernSearchAdapter concernAdapter;
    /**
     * Shared with ConcernSearchAdapter through setNewData; page 1 clears it.
     */
    private ArrayList<ConcernSearchBean.Data> concernItems = new ArrayList<>();
    private ChannelDataBean channelData;
    /**
     * Tab index minus one: the prepended entry sits at index 0, so a stored value of 2 selects tab
     * 3. It is read from the "accountposition" preference and reset to "0" in onDestroy.
     */
    private int accountPosition;
    /**
     * Sent as Channel_one in every member and account request; it stays "" until a channel list
     * load or a tab tap sets it.
     */
    private String channelId = "";
    /**
     * Chooses the my-location type in setupMap: true gives type 1 and false gives type 5. Loads
     * with records set it to true, map taps set it to false.
     */
    private boolean showAllAccounts = true;
    /**
     * Taken from the "type" extra: 1 selects the channel JSON endpoint and member requests, any
     * other value the account endpoint and account requests.
     */
    private int pageType = 0;
    /**
     * Channel list for pageType 1; TestChannelAdapter reads it directly.
     */
    private TestBean channelResponse;
    /**
     * Last tapped tab, shared by both tab adapters to choose the scroll direction.
     */
    private int lastChannelIndex = 0;


    /**
     * The order matters: initViews finds the views and loads the animations, mapView.onCreate must
     * come before setupMap gets the map, and setupMap must come before bindListeners uses aMap.
     * Integer.valueOf throws NumberFormatException if the stored preference is not an integer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this); //透明状态栏
        setContentView(R.layout.activity_new_retail_map);
        accountPosition = Integer.valueOf(SPUtils.getPrefString(this,"accountposition","0"));
        pageType = getIntent().getIntExtra("type", 0);
        initViews();
        mapView.onCreate(savedInstanceState);
        setupMap();
        loadData();
        bindListeners();
    }
    /**
     * The two endpoints differ in response type and tab adapter, but each success path ends in
     * startLocation.
     */
    private void loadData() {
        if (pageType == 1){
            loadChannelListJson();
        }else {
            loadChannelList();
        }

    }

    /**
     * On success the raw response is cached under the "talent" preference, parsed into tabs, and
     * then location starts even if parsing failed. onError is empty, so a failed request leaves
     * the tabs, map pins and list unloaded.
     */
    private void loadChannelListJson() {
        Map<String, String> params = new HashMap<>();
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("op", "GetChannelListJson");
        // Only the country code "CN" maps to "zh"; any other country, for example "TW" or "US",
        // sends "en".
        Locale locale = getResources().getConfiguration().locale;
        String name = locale.getCountry();
        String lang = name.equals("CN") ? "zh" : "en";

        params.put("lang", lang+"");
        params.put("ClearCache", "1");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        NetModelImpl netModel = new NetModelImpl();
        netModel.postNetValue(AppConfig.channelApiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                SPUtils.setPrefString(NewRetailMapActivity.this,"talent",result);
                parseChannelList(result);
                startLocation();
            }
            @Override
            public void onError(String result) {
            }
        }, this);

    }

    /**
     * Builds the pageType 1 tabs: a synthetic entry with ID "0" is put first, only the tab at
     * accountPosition+1 is checked, the adapter is installed and that tab's ID becomes channelId.
     * This requires accountPosition+1 to be a valid index after the insert; only
     * JsonSyntaxException is caught here.
     */
    private void parseChannelList(String response) {
        Log.e("TAG","response"+response);
        try {
            Gson gson = new Gson();
            channelResponse = gson.fromJson(response, TestBean.class);
            if(channelResponse != null){
                // With an empty server list, no tabs are built and channelId keeps its previous
                // value, "" at first.
                if(channelResponse.getData().size() > 0){
                    if(channelResponse != null){
                        TestBean.DataBean dataBean = new TestBean.DataBean();
                        dataBean.setCheck(false);
                        dataBean.setID("0");
                        dataBean.setChannel_Name("全部");

                        // Inserting at index 0 shifts every server channel up by one, which is why
                        // the selected tab is accountPosition+1 and not accountPosition.
                        channelResponse.getData().add(0,dataBean);
                        // Example: accountPosition 0 checks index 1, the first server channel, and
                        // leaves the synthetic entry unchecked.
                        for (int i = 0 ; i<channelResponse.getData().size();i++){
                            if (accountPosition+1 == i){
                                channelResponse.getData().get(i).setCheck(true);
                            }else {
                                channelResponse.getData().get(i).setCheck(false);
                            }
                        }

                        TestChannelAdapter adapter = new TestChannelAdapter();
                        channelTabs.setAdapter(adapter);
                        channelTabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                        // Brings the preselected tab into view when it lies beyond the visible
                        // width of the strip.
                        channelTabs.scrollToPosition(accountPosition+1);
                        channelId = channelResponse.getData().get(accountPosition+1).getID() + "";
                    }
                }
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same tab setup as parseChannelList for the account endpoint, except that channelId is read
     * only when the index is in range, and location starts only after a non-null parse.
     */
    private void loadChannelList() {
        //获取channel_id
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("OP", "GetChannelList");
        params.put("parentid", "0");

        netModel.postNetValue(AppConfig.accountApiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    channelData = gson.fromJson(result, ChannelDataBean.class);
                    if (channelData != null) {
                        ChannelDataBean.DataBean dataBean = new ChannelDataBean.DataBean();
                        dataBean.setCheck(false);
                        dataBean.setID("0");
                        dataBean.setChannel_Name("全部");

                        channelData.getData().add(0,dataBean);
                        for (int i = 0 ; i<channelData.getData().size();i++){
                            if (accountPosition+1 == i){
                                channelData.getData().get(i).setCheck(true);
                            }else {
                                channelData.getData().get(i).setCheck(false);
                            }
                        }
                        ChannelAdapter adapter = new ChannelAdapter();
                        channelTabs.setAdapter(adapter);
                        channelTabs.setLayoutManager(new LinearLayoutManager(NewRetailMapActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        channelTabs.scrollToPosition(accountPosition+1);
                        // Example: a stored position of 5 with 4 entries after the insert leaves
                        // channelId unchanged.
                        if (accountPosition+1 < channelData.getData().size()) {
                            channelId = channelData.getData().get(accountPosition+1).getID() + "";
                        }
                        // Starting location only now means the first account request already
                        // carries the selected channelId.
                        startLocation();

                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String result) {
            }
        }, this);

    }

    /**
     * Shows the spinner. The first call creates the client, registers the listener, asks for one
     * high-accuracy fix and returns; the fix then sends the request. Later calls send the request
     * at once with the coordinates already stored. The response callback or a failed fix hides the
     * spinner.
     */
    private void startLocation() {
        showLoading();
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // A null location or a non-zero error code hides the spinner and sends
                    // nothing, so the coordinates keep "0.0" or their last value.
                    if (location == null || location.getErrorCode() != 0) {
                        hideLoading();
                        return;
                    }
                    // Shows the AOI name of the fix, not a city, in the city label.
                    cityNameView.setText(location.getAoiName());
                    latitudeText = location.getLatitude() + "";
                    longitudeText = location.getLongitude() + "";

                    if (pageType == 1) {
                        loadConcernMembers();
                    } else {
                        loadAccountMembers();
                    }

                }
            });
            // With once-location set, the listener fires once per started client, so only map taps
            // move the query point after the first fix.
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
            // Cleared here because no request is pending yet; the fix's callback sets it again
            // through loadConcernMembers.
            locating = false;
        } else {
            if (pageType == 1) {
                loadConcernMembers();
            } else {
                loadAccountMembers();
            }
        }
    }

    /**
     * Creates the concern list adapter once, then posts GetMemberList with the channel, page,
     * keyword, type, stored user and parent IDs, and the current coordinates.
     */
    private void loadConcernMembers() {

        if (concernAdapter == null) {
            concernAdapter = new ConcernSearchAdapter(this);
            accountList.setLayoutManager(new LinearLayoutManager(this));
            accountList.setAdapter(concernAdapter);
        }
        // Blocks the scroll pager until one of the callbacks below clears it.
        locating = true;
        NetModelImpl netModelImpl = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "GetMemberList");
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("Channel_one", channelId);
        map.put("Channel_two", "");
        map.put("PageSize", "" + pageSize);
        map.put("CurrentIndex", "" + pageIndex);
        map.put("KeyWord", keyword);
        map.put("type", searchType);
        map.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        map.put("Member_ID_Parent", SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", "") + "");
        map.put("OrderType", "");
        map.put("AuthType", "");
        // "x" is longitude and "y" is latitude, matching how the response coordinates are read
        // back.
        map.put("x", longitudeText);
        map.put("y", latitudeText);
        netModelImpl.postNetValue(AppConfig.memberApiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                // The spinner and flag are cleared before parsing, so a JSON error still lets
                // paging resume.
                hideLoading();
                locating = false;
                Log.e("TAGresponse==Maker", result);
                try {
                    Gson gson = new Gson();
                    ConcernSearchBean parsed = gson.fromJson(result, ConcernSearchBean.class);
                    // An empty page after page 1 marks the end: pageIndex goes back by one and the
                    // map, list and concernData stay as they were. Example: page 3 comes back
                    // empty, pageIndex drops to 2, and the next bottom scroll asks for page 3
                    // again.
                    if (parsed != null && parsed.getErrorCode().equals("200") && parsed.getData().size() == 0 && pageIndex > 1) {
                        pageIndex--;
                        return;
                    }
                    concernData = parsed;
                    if (concernData != null && concernData.getErrorCode().equals("200")) {
                        final List<ConcernSearchBean.Data> data = concernData.getData();
                        // Clearing removes every pin and the old center marker; the center marker
                        // is then added again at the last tapped point.
                        aMap.clear();
                        addCenterMarker(null);
                        if (concernData.getData().size() > 0) {
                            allAccountView.setVisibility(View.VISIBLE);
                            accountList.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            allAccountView.setText("查看更多创客");

                            // setupMap reads showAllAccounts before it is set to true on the next
                            // line, so after a map tap this call still uses location type 5; it
                            // also resets the zoom to 8.
                            setupMap();
                            showAllAccounts = true;
                            for (int i = 0; i < data.size(); i++) {
                                Double x, y;
                                try {
                                    x = Double.valueOf(data.get(i).getAddress_X());
                                    y = Double.valueOf(data.get(i).getAddress_Y());
                                } catch (NumberFormatException e) {
                                    continue;
                                }
                                // The server's x is longitude and y is latitude, while LatLng
                                // takes latitude first. A record with an empty or non-numeric
                                // coordinate gets no marker.
                                LatLng latlng = new LatLng(y, x);
                                // zIndex(i) stores the record's index for the info-window
                                // listener. Example: the third record gets z-index 2 and a click
                                // opens concernData.getData().get(2).
                                Marker marker = aMap.addMarker(new MarkerOptions().position(latlng)
                                        .title(data.get(i).getRealName())
                                        .snippet("").zIndex(i));
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                                R.drawable.shopposition)));
                            }
                            // Each load replaces the listener, which reads concernData when
                            // clicked, so indexes refer to the latest accepted page.
                            aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick(Marker marker) {
                                    try {
                                        // Any exception while opening details, such as an index
                                        // past the current data, is only logged.
                                        startActivity(new Intent(NewRetailMapActivity.this, TailDetailsActivity.class).putExtra("id", concernData.getData().get((int) marker.getZIndex()).getID()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Page 1 starts the list afresh; each later page appends only its own
                            // first record.
                            if (pageIndex == 1) {
                                concernItems.clear();
                            }
                            // Only the first record is listed; the "view all" label swaps in the
                            // whole page.
                            concernItems.add(concernData.getData().get(0));
                            concernAdapter.setNewData(concernItems);

                        } else {
                            // No records: the message is shown, the bottom panel is hidden and the
                            // map is cleared again, which also removes the center marker just
                            // added.
                            Toast.makeText(NewRetailMapActivity.this, "没有找到您要的哦1", Toast.LENGTH_SHORT).show();
                            allAccountView.setVisibility(View.GONE);
                            accountList.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            aMap.clear();
                            setupMap();
                        }

                    } else {
                        // A null body or an error code other than "200" hides the panel and leaves
                        // an empty map.
                        allAccountView.setVisibility(View.GONE);
                        accountList.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        aMap.clear();
                        setupMap();
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                hideLoading();
                locating = false;
                // Undoes the scroll pager's increment so the next bottom scroll asks for the same
                // page; page 1 is left alone.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                Toast.makeText(NewRetailMapActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                Log.e("TAGresponse", result);

            }
        }, this);

    }

    /**
     * Posts GetAccountList with channel, page, keyword, type and coordinates. Neither callback
     * here clears locating; the scroll pager reads that flag only for pageType 1.
     */
    private void loadAccountMembers() {
        locating = true;
        NetModelImpl netModelImpl = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "GetAccountList");
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("Channel_one", channelId);
        map.put("Channel_two", "");
        map.put("PageSize", "" + pageSize);
        map.put("CurrentIndex", "" + pageIndex);
        map.put("KeyWord", keyword);
        map.put("type", searchType);
        map.put("x", longitudeText);
        map.put("y", latitudeText);
        netModelImpl.postNetValue(AppConfig.accountApiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                Log.e("TAGresponse", result);
                try {
                    Gson gson = new Gson();
                    // No empty-page rollback on this path: every response replaces accountData,
                    // even one with no records.
                    accountData = gson.fromJson(result, AccountListDataBean.class);
                    if (accountData != null && accountData.getErrorCode().equals("200")) {
                        final List<AccountListDataBean.DataBean> data = accountData.getData();

                        aMap.clear();
                        addCenterMarker(null);
                        if (accountData.getData().size() > 0) {
                            allAccountView.setVisibility(View.VISIBLE);
                            accountList.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);

                            // The count in the label is the number of records in this page, at
                            // most pageSize.
                            allAccountView.setText("查看全部" + accountData.getData().size() + "个商户");
                            setupMap();
                            showAllAccounts = true;
                            for (int i = 0; i < data.size(); i++) {
                                Double x, y;
                                try {
                                    x = Double.valueOf(data.get(i).getX());
                                    y = Double.valueOf(data.get(i).getY());
                                } catch (NumberFormatException e) {
                                    continue;
                                }
                                // Same x/y to LatLng(latitude, longitude) swap as for concern
                                // members. A record without numeric coordinates gets no marker.
                                LatLng latlng = new LatLng(y, x);
                                Marker marker = aMap.addMarker(new MarkerOptions().position(latlng)
                                        .title(data.get(i).getSite_title())
                                        .snippet("").zIndex(i));
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                                R.drawable.shopposition)));
                            }
                            // As with concern members, the marker's z-index indexes accountData,
                            // which later loads replace.
                            aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick(Marker marker) {
                                    try {
                                        startActivity(new Intent(NewRetailMapActivity.this, TailDetailsActivity.class).putExtra("id", accountData.getData().get((int) marker.getZIndex()).getID()));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // On this path pageIndex is only ever reset to 1, so the list is
                            // cleared on every load.
                            if (pageIndex == 1) {
                                accounts.clear();
                            }
                            accounts.add(accountData.getData().get(0));
                            // A new adapter is created on each load; "view all" notifies whichever
                            // one is current.
                            accountAdapter = new AccountAdapter();
                            accountList.setAdapter(accountAdapter);
                            accountList.setLayoutManager(new LinearLayoutManager(NewRetailMapActivity.this));

                        } else {
                            Toast.makeText(NewRetailMapActivity.this, "没有找到您要的哦1", Toast.LENGTH_SHORT).show();
                            allAccountView.setVisibility(View.GONE);
                            accountList.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            aMap.clear();
                            setupMap();
                        }

                    } else {
                        allAccountView.setVisibility(View.GONE);
                        accountList.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        aMap.clear();
                        setupMap();
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                hideLoading();
                Toast.makeText(NewRetailMapActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                Log.e("TAGresponse", result);

            }
        }, this);

    }

    /**
     * Wires the back button, the "view all" label, the location button, map taps, the panel
     * animations and the scroll pager; aMap must already exist.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Replaces the one-record list with every record of the current page; it does nothing
        // before a load with records.
        allAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageType == 1) {
                    if (concernData != null && concernData.getData().size() > 0) {
                        concernItems.clear();
                        concernItems.addAll(concernData.getData());
                        concernAdapter.setNewData(concernItems);
                        concernAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (accountData != null && accountData.getData().size() > 0) {
                        accounts.clear();
                        accounts.addAll(accountData.getData());
                        accountAdapter.notifyDataSetChanged();
                    }

                }
            }
        });

        // Only re-applies the my-location style and zoom 8; it does not request data again.
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupMap();
            }
        });

        // A tap moves the query point and the center marker to the tapped spot, resets to page 1
        // and sends the request again, while toggling the bottom panel.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // bottomVisible starts false, so the first tap hides the panel and the second
                // shows it again.
                if (!bottomVisible) {
                    bottomVisible = true;
                    bottomLayout.startAnimation(hideAnimation);
                } else {
                    bottomVisible = false;
                    bottomLayout.startAnimation(showAnimation);
                }
                // Makes the next setupMap use location type 5.
                showAllAccounts = false;
                longitudeText = latLng.longitude + "";
                latitudeText = latLng.latitude + "";
                pressLatitude = latLng.latitude;
                pressLongitude = latLng.longitude;
                pageIndex = 1;


                if (pageType == 1) {
                    loadConcernMembers();
                } else {
                    loadAccountMembers();
                }
            }
        });

        // The views become GONE when the hide animation ends, not at its start, so the slide-out
        // stays visible while it runs.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomLayout.setVisibility(View.GONE);
                accountList.setVisibility(View.GONE);
                allAccountView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The views become VISIBLE at the start so the slide-in animation can be drawn.
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomLayout.setVisibility(View.VISIBLE);
                accountList.setVisibility(View.VISIBLE);
                allAccountView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        accountList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only pageType 1 pages. A scroll-state change that finds the list at the bottom
                // requests the next page unless a request is still pending.
                if (!locating && isScrolledToBottom(accountList) && pageType == 1) {
                    pageIndex += 1;
                    loadConcernMembers();
                }
            }
        });
    }

    /**
     * Bottom means extent plus offset reaches the range. Example: range 1000, extent 400, offset
     * 600 gives true; a list shorter than its view has offset 0 and extent equal to range, so it
     * counts as bottom. A null view gives false.
     */
    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        return recyclerView != null && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * Gets the map on first use, hides the zoom buttons, shows the my-location dot with a 2000 ms
     * interval, picks the location type from showAllAccounts and zooms to level 8 without moving
     * the target.
     */
    private void setupMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);
        if (showAllAccounts) {
            myLocationStyle.myLocationType(1);
        } else {
            myLocationStyle.myLocationType(5);
        }
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(8.0f));

    }

    /**
     * The latlng argument is not read; the marker always goes to pressLatitude and pressLongitude.
     * The 0.5, 0.5 anchor centers the pin image on that point.
     */
    private void addCenterMarker(LatLng latlng) {
        MarkerOptions markerOption = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.purple_pin));
        centerMarker = aMap.addMarker(markerOption);
        centerMarker.setPosition(new LatLng(pressLatitude, pressLongitude));
    }

    /**
     * accounts must exist before any account response arrives, since the load code clears and
     * fills it.
     */
    private void initViews() {
        accounts = new ArrayList<>();
        locationButton = (ImageView) findViewById(R.id.iv_location);
        backButton = (ImageView) findViewById(R.id.iv_back);
        cityNameView = (TextView) findViewById(R.id.tv_city_name);
        allAccountView = (TextView) findViewById(R.id.tv_all_account);
        mapView = (MapView) findViewById(R.id.map);
        accountList = (RecyclerView) findViewById(R.id.rv);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        bottomLayout = (AutoRelativeLayout) findViewById(R.id.rl_bottom);
        channelTabs = (RecyclerView) findViewById(R.id.rv_tab);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.trans_bottom_hide);
        // Fill-after keeps each animation's final frame, so the panel stays slid out or in after
        // it ends.
        hideAnimation.setFillAfter(true);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.trans_bottom_show);
        showAnimation.setFillAfter(true);
    }

    /**
     * Besides releasing the map and location client, this resets the stored tab position, so the
     * next launch preselects tab 1, the first server channel.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Written with "0" so the Integer.valueOf in onCreate gets a number on the next launch.
        SPUtils.setPrefString(this,"accountposition","0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    /**
     * Binds directly from the activity's accounts list, so notifying it after accounts changes
     * refreshes the rows.
     */
    class AccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(NewRetailMapActivity.this).inflate(R.layout.account_item_retail, parent, false);
            return new AccountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AccountViewHolder ViewHolder = (AccountViewHolder) holder;
            ViewHolder.accountNameView.setText(accounts.get(position).getSite_title());
            // An empty score shows no stars. Any other non-numeric score throws
            // NumberFormatException.
            if (!accounts.get(position).getInt_score().equals("")) {
                ViewHolder.ratingBar.setStar(Float.valueOf(accounts.get(position).getInt_score()));
            } else {
                ViewHolder.ratingBar.setStar(0f);
            }
            // Distance and both description texts are shown as the server sends them.
            ViewHolder.distanceView.setText(accounts.get(position).getDistance());
            ViewHolder.newContentView.setText(accounts.get(position).getDes1());
            ViewHolder.juanContentView.setText(accounts.get(position).getDes2());
            GlideUtils.loadPic(NewRetailMapActivity.this, accounts.get(position).getSite_Logo(), ViewHolder.accountImage);
            GlideUtils.loadPic(NewRetailMapActivity.this, accounts.get(position).getIcon1(), ViewHolder.newIcon);
            GlideUtils.loadPic(NewRetailMapActivity.this, accounts.get(position).getIcon2(), ViewHolder.juanIcon);

            // Only the exact string "0.00" hides the price; "0" or "0.0" would show. Example:
            // "25.00" shows as "￥25.00/人".
            if (accounts.get(position).getCostPerPerson().equals("0.00")) {
                //价格
                ViewHolder.priceView.setVisibility(View.GONE);
            } else {
                ViewHolder.priceView.setVisibility(View.VISIBLE);
                ViewHolder.priceView.setText("￥" + accounts.get(position).getCostPerPerson() + "/人");
            }

            ViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed when the row is bound, so the click opens the record that
                    // was at that index then.
                    startActivity(new Intent(NewRetailMapActivity.this, TailDetailsActivity.class).putExtra("id", accounts.get(position).getID()));

                }
            });
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }

        /**
         * Applies AutoLayout scaling to the inflated row before looking up its views.
         */
        class AccountViewHolder extends RecyclerView.ViewHolder {
            private ImageView accountImage;
            private TextView accountNameView;
            private RatingBar ratingBar;
            private TextView priceView;
            private ImageView newIcon;
            private TextView newContentView;
            private ImageView juanIcon;
            private TextView juanContentView;
            private TextView distanceView;
            private AutoRelativeLayout itemLayout;

            public AccountViewHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item_account);
                accountImage = (ImageView) itemView.findViewById(R.id.iv_account);
                accountNameView = (TextView) itemView.findViewById(R.id.tv_account_name);
                ratingBar = (RatingBar) itemView.findViewById(R.id.rating_comment);
                priceView = (TextView) itemView.findViewById(R.id.price);
                newIcon = (ImageView) itemView.findViewById(R.id.iv_new);
                newContentView = (TextView) itemView.findViewById(R.id.tv_new_content);
                juanIcon = (ImageView) itemView.findViewById(R.id.iv_juan);
                juanContentView = (TextView) itemView.findViewById(R.id.tv_juan_content);
                distanceView = (TextView) itemView.findViewById(R.id.tv_distence);
            }
        }
    }

    /**
     * Tab strip for the account path, backed by channelData; tapping a tab selects it, reloads
     * page 1 for that channel and redraws the strip.
     */
    class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(NewRetailMapActivity.this).inflate(R.layout.channel_item_retail, parent, false);
            return new ChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


            ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
            // Rows are marked non-recyclable, so the RecyclerView does not put their holders back
            // in its pool for reuse.
            channelViewHolder.setIsRecyclable(false);

            channelViewHolder.channelNameView.setTag(position + "");
            channelViewHolder.channelNameView.setText(channelData.getData().get(position).getChannel_Name());
            boolean check = channelData.getData().get(position).isCheck();
            // Only a checked entry gets a color here; no branch sets a color for unchecked
            // entries.
            if(check == true){
                if(channelViewHolder.channelNameView.getTag().toString().equals(position + "")){
                    channelViewHolder.channelNameView.setTextColor(Color.parseColor("#e66363"));
                }
            }
            channelViewHolder.channelNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Scrolls one tab past the tapped one in the direction of travel, so the
                    // neighbouring tab comes into view. Example: moving from tab 2 to tab 5
                    // scrolls to position 6.
                    if(lastChannelIndex < position){
                        channelTabs.scrollToPosition(position+1);
                    }else if(lastChannelIndex > position){
                        channelTabs.scrollToPosition(position-1);
                    }

                    lastChannelIndex = position;
                    // Unlike the initial setup, this does not append "", so the ID's type decides
                    // what channelId receives.
                    channelId = channelData.getData().get(position).getID();
                    pageIndex = 1;
                    // The request is sent before the check flags change; the strip is redrawn only
                    // after it.
                    showLoading();
                    if (pageType == 1) {
                        loadConcernMembers();
                    } else {
                        loadAccountMembers();
                    }

                    // Exactly one entry, the tapped one, ends up checked.
                    for (int i = 0 ; i<channelData.getData().size();i++){
                        if (i == position){
                            channelData.getData().get(i).setCheck(true);
                        }else {
                            channelData.getData().get(i).setCheck(false);
                        }
                    }
                    ChannelAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return channelData.getData().size();
        }

        class ChannelViewHolder extends RecyclerView.ViewHolder {
            private TextView channelNameView;

            public ChannelViewHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                channelNameView = (TextView) itemView.findViewById(R.id.tv_channel_name);
            }
        }
    }

    /**
     * Same tab behavior as ChannelAdapter, but backed by channelResponse for pageType 1 and read
     * through getCheck.
     */
    class TestChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(NewRetailMapActivity.this).inflate(R.layout.channel_item_retail, parent, false);
            return new TabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            TabViewHolder tabHolder = (TabViewHolder) holder;
            tabHolder.setIsRecyclable(false);
            tabHolder.channelNameView.setTag(position + "");
            tabHolder.channelNameView.setText(channelResponse.getData().get(position).getChannel_Name());

            // Only a checked entry gets a color here; no branch sets a color for unchecked
            // entries.
            boolean check = channelResponse.getData().get(position).getCheck();
            if(check == true){
                if(tabHolder.channelNameView.getTag().toString().equals(position + "")){
                    tabHolder.channelNameView.setTextColor(Color.parseColor("#e66363"));
                }
            }

            tabHolder.channelNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same one-step look-ahead scroll as in ChannelAdapter.
                    if(lastChannelIndex < position){
                        channelTabs.scrollToPosition(position+1);
                    }else if(lastChannelIndex > position){
                        channelTabs.scrollToPosition(position-1);
                    }

                    lastChannelIndex = position;
                    channelId = channelResponse.getData().get(position).getID();
                    pageIndex = 1;
                    showLoading();
                    if (pageType == 1) {
                        loadConcernMembers();
                    } else {
                        loadAccountMembers();
                    }

                    // Exactly one entry, the tapped one, ends up checked.
                    for (int i = 0 ; i<channelResponse.getData().size();i++){
                        if (i == position){
                            channelResponse.getData().get(i).setCheck(true);
                        }else {
                            channelResponse.getData().get(i).setCheck(false);
                        }
                    }
                    TestChannelAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return channelResponse.getData().size();
        }

        class TabViewHolder extends RecyclerView.ViewHolder {
            private TextView channelNameView;

            public TabViewHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                channelNameView = (TextView) itemView.findViewById(R.id.tv_channel_name);
            }
        }
    }

    /**
     * Loads a new rotation on each call; the linear interpolator keeps the spin at a constant
     * speed.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        Animation mRotate = AnimationUtils.loadAnimation(this, R.anim.tip);
        mRotate.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(mRotate);
    }

    /**
     * The animation is cleared before hiding the view, so no running animation is left on the
     * hidden spinner.
     */
    public void hideLoading() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

}
