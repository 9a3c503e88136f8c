/*
 * Shows creators near a point on a map and in a bottom list. The point is either the device's
 * one-time location fix or a spot the user taps. Each load posts the point and a page index to the
 * server, parses the JSON reply into CreatorListBean, and redraws the map: a pin for the query
 * point plus one marker per result that has parseable coordinates. The loading flags, page index,
 * coordinates and last reply are fields shared by the location listener, network callbacks, map
 * taps and list scrolling. onCreate must bind views and fetch the map before listeners are
 * attached.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.CreatorAdapter;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.AccountListDataBean;
import com.lanteria.yz.moudel.CreatorListBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreatorMapActivity extends Activity {
    private AMap aMap;
    private ImageView locationButton;
    private ImageView backButton;
    private TextView cityNameView;
    private TextView viewAllButton;
    private MapView mapView;
    private RecyclerView recyclerView;
    /**
     * True from the moment a member-list request is posted until either callback runs; the scroll
     * listener checks it so only one page request is in flight.
     */
    private boolean isRequesting;
    /**
     * Last reply whose error code passed parsing; marker info-window clicks index into its data by
     * marker zIndex, and the view-all button copies its data.
     */
    private CreatorListBean creatorList;
    private List<AccountListDataBean.DataBean> dataList;
    private CreatorAdapter adapter;
    private ImageView loadingView;
    private AutoRelativeLayout bottomLayout;
    private Animation hideAnimation;
    private Animation showAnimation;
    /**
     * Flipped on every map tap; true means the hide animation was the last one started, so the
     * next tap plays the show animation.
     */
    private boolean bottomShown;
    private Marker centerMarker;
    private double clickLatitude;
    private double clickLongitude;
    private int accountPosition;
    /**
     * Query coordinates are kept as strings because they go straight into request params; they
     * stay "0.0" until the first location fix or map tap, and addCenterMarker parses them back
     * with Double.valueOf.
     */
    private String latitude = "0.0";
    private String longitude = "0.0";
    private AMapLocationClient locationClient;
    private int pageSize = 10;
    /**
     * One-based page index sent as CurrentIndex: scrolling to the list bottom raises it, an empty
     * later page or a network error lowers it again when above 1, and a map tap resets it to 1.
     */
    private int currentPage = 1;
    private String productId;
    private String adminAccountId;
    private String keyword = "";
    private String plantType = "0";
    /**
     * Rows given to the adapter: each non-empty page appends only its first item, while view-all
     * replaces the rows with every item of the last page.
     */
    private ArrayList<CreatorListBean.Data> displayList = new ArrayList<>();
    private String address = "";
    /**
     * Chooses the my-location type in setupMap, 1 when true and 5 when false; a map tap clears it
     * and a non-empty reply sets it again.
     */
    private boolean followLocation = true;
    private AMapLocationClientOption locationOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_creator_map);
        // Integer.valueOf throws NumberFormatException if the stored preference is not an integer;
        // onDestroy writes "0" back.
        String accountPosition = SPUtils.getPrefString(this, "accountposition","0");
        productId = getIntent().getStringExtra("id");
        adminAccountId = getIntent().getStringExtra("account_id_admin");
        this.accountPosition = Integer.valueOf(accountPosition);
        initViews();
        // initViews must run first because it assigns mapView, and setupMap must assign aMap
        // before bindListeners registers the map click listener on it.
        mapView.onCreate(savedInstanceState);
        setupMap();
        initPlaceholder();
        bindListeners();
        startLocation();
    }

    private void initPlaceholder() {

    }

    /**
     * The first call creates the client and asks for one high-accuracy fix, and the listener then
     * loads creators; on any later call the client already exists, so it reloads with the current
     * coordinates without asking for a new fix.
     */
    private void startLocation() {
        showLoading();
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A missing or failed fix only hides the spinner, so no request is sent and
                    // the list stays empty until the user taps the map.
                    if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                        hideLoading();
                        return;
                    }
                    cityNameView.setText(aMapLocation.getAoiName());
                    latitude = aMapLocation.getLatitude() + "";
                    longitude = aMapLocation.getLongitude() + "";
                    loadCreators();
                }
            });
            locationOption.setOnceLocation(true);//只定位一次
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置高精度
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();//开始定位
            isRequesting = false;
        } else {
            loadCreators();
        }
    }

    /**
     * Lazily attaches the adapter, posts the query for the current point and page, and on success
     * replaces every marker and adds to or empties the bottom list.
     */
    private void loadCreators() {
        if (adapter == null) {
            adapter = new CreatorAdapter(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
        // Set before posting so a scroll that ends while this request is pending does not
        // increment currentPage again.
        isRequesting = true;
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "Get_Product_MemberList");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("APPType", "android");
        // Product and admin IDs are optional; a null or empty extra leaves the key out of the
        // request entirely.
        if (productId != null && !productId.equals("")) {
            params.put("ProID", productId);
        }
        if (adminAccountId != null && !adminAccountId.equals("")) {
            params.put("ID", adminAccountId);
        }
        // The server page size here is fixed at 6; CurrentIndex follows currentPage, e.g. after
        // two scroll loads from page 1 it is sent as "3".
        params.put("PageSize", "6");
        params.put("CurrentIndex", currentPage + "");
        // The server's x is longitude and y is latitude, matching Address_X and Address_Y in the
        // reply.
        params.put("x", longitude + "");
        params.put("y", latitude + "");
        params.put("type", "1");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.baseUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                isRequesting = false;
                Log.e("TAGresponse==Maker", result);
                try {
                    CreatorListBean parsed = new Gson().fromJson(result, CreatorListBean.class);
                    // An empty page past the first is treated as the end of the data: the index
                    // rolls back (page 3 empty gives currentPage 2) and the map and list are left
                    // untouched.
                    if (parsed != null && parsed.getErrorCode().equals("200") && parsed.getData().size() == 0 && currentPage > 1) {
                        currentPage--;
                        return;
                    }
                    creatorList = parsed;
                    if (creatorList != null && creatorList.getErrorCode().equals("200")) {
                        final List<CreatorListBean.Data> datas = creatorList.getData();
                        // clear removes the previous query pin too, so the pin is re-added at the
                        // current coordinates.
                        aMap.clear();
                        addCenterMarker(null);
                        if (creatorList.getData().size() > 0) {
                            viewAllButton.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            viewAllButton.setText("查看更多创客");
                            setupMap();
                            followLocation = true;
                            // Each marker's zIndex is its index in datas; a row with unparseable
                            // coordinates is skipped without shifting later indices, so zIndex
                            // still matches creatorList positions for the click handler.
                            for (int i = 0; i < datas.size(); i++) {
                                Double shopLong, shopLat;
                                try {
                                    shopLong = Double.valueOf(datas.get(i).getAddress_X());
                                    shopLat = Double.valueOf(datas.get(i).getAddress_Y());
                                } catch (NumberFormatException e) {
                                    continue;
                                }
                                LatLng shoppingLatLng = new LatLng(shopLat, shopLong);
                                aMap.addMarker(new MarkerOptions().position(shoppingLatLng).title(datas.get(i).getRealName()).snippet("").zIndex(i)).setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shopposition)));
                            }
                            aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick(Marker marker) {
                                    try {
                                        // The float zIndex is cast back to a list index into the
                                        // current reply; any exception from the lookup or launch
                                        // is printed and no screen opens.
                                        startActivity(new Intent(CreatorMapActivity.this, TailDetailsActivity.class).putExtra("id", creatorList.getData().get((int) marker.getZIndex()).getID()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // A first page starts a fresh list and later pages append to it; only
                            // item 0 of each page is added, so loading pages 1 and 2 shows two
                            // rows.
                            if (currentPage == 1) {
                                displayList.clear();
                            }
                            displayList.add(creatorList.getData().get(0));
                            adapter.setNewData(displayList);
                        } else {
                            // An empty first page hides the whole bottom panel and clears all
                            // markers, including the query pin.
                            Toast.makeText(CreatorMapActivity.this, "没有找到您要的哦1", Toast.LENGTH_SHORT).show();
                            viewAllButton.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            aMap.clear();
                            setupMap();
                        }
                    } else {
                        // A reply whose error code is not 200 keeps the old markers and list and
                        // only reapplies map settings.
                        setupMap();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                hideLoading();
                isRequesting = false;
                // Undoes the scroll increment so the next scroll to the bottom retries the same
                // page.
                if (currentPage > 1) {
                    currentPage--;
                }
                Toast.makeText(CreatorMapActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                Log.e("TAGresponse", error);
            }
        }, this);

    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Replaces the rows with the full last page; it does nothing before a non-empty reply has
        // arrived.
        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (creatorList != null && creatorList.getData().size() > 0) {
                    displayList.clear();
                    displayList.addAll(creatorList.getData());
                    adapter.setNewData(displayList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Only reapplies the location style and zoom; it does not request new data.
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupMap();
            }
        });
        // A tap both toggles the bottom panel and moves the query point there, restarting at page
        // 1 with follow mode off.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (!bottomShown) {
                    bottomShown = true;
                    bottomLayout.startAnimation(hideAnimation);
                } else {
                    bottomShown = false;
                    bottomLayout.startAnimation(showAnimation);
                }
                followLocation = false;
                currentPage = 1;
                longitude = latLng.longitude + "";
                latitude = latLng.latitude + "";
                clickLatitude = latLng.latitude;
                clickLongitude = latLng.longitude;
                loadCreators();
            }
        });
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Views are hidden only once the slide-out ends; fillAfter keeps the layout at its
                // final animated position meanwhile.
                bottomLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                viewAllButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Views become visible as the slide-in starts so it can be seen.
                bottomLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                viewAllButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change that ends at the bottom requests the next page, unless
                // a request is still pending.
                if (!isRequesting && isAtBottom(CreatorMapActivity.this.recyclerView)) {
                    currentPage++;
                    loadCreators();
                }
            }
        });
    }

    /**
     * Returns true when visible height plus scroll offset reaches the content height, e.g. range
     * 1000, extent 400, offset 600 gives true; a null view gives false.
     */
    public static boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView != null) {
            //内容高度-控件可见高度=最大偏移量 如果当前偏移量等于最大偏移量，就是最底端了。
            if (recyclerView.computeVerticalScrollExtent() + recyclerView
                    .computeVerticalScrollOffset() >= recyclerView
                    .computeVerticalScrollRange()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 设置一些amap的属性
     */
    private void setupMap() {
        // The map object is fetched once; later calls from load callbacks and the location button
        // reuse it.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000L);//设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒
        if (followLocation) {
            myLocationStyle.myLocationType(1);
        } else {
            myLocationStyle.myLocationType(5);
        }
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // Every call resets the zoom to level 8, so each reload or location-button press undoes
        // any zoom the user made.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(8));
    }

    /**
     * Places the query pin with its icon centred on the point, using the current latitude and
     * longitude strings.
     */
    private void addCenterMarker(LatLng center) {
        centerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        centerMarker.setPosition(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
    }

    private void initViews() {
        dataList = new ArrayList<>();
        locationButton = (ImageView) findViewById(R.id.iv_location);
        backButton = (ImageView) findViewById(R.id.iv_back);
        cityNameView = (TextView) findViewById(R.id.tv_city_name);
        viewAllButton = (TextView) findViewById(R.id.tv_all_account);
        mapView = (MapView) findViewById(R.id.map);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        bottomLayout = (AutoRelativeLayout) findViewById(R.id.rl_bottom);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.trans_bottom_hide);
        // fillAfter keeps the bottom layout off-screen after hiding and in place after showing,
        // instead of snapping back.
        hideAnimation.setFillAfter(true);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.trans_bottom_show);
        showAnimation.setFillAfter(true);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client exists only after startLocation has run, hence the null check before stopping
        // it.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Resets the stored position so the next launch of this screen reads "0".
        SPUtils.setPrefString(this, "accountposition", "0");
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each activity lifecycle event forwarded to it to resume, pause, save and
        // release its map.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Reloads the tip animation on each call and gives it a linear interpolator so it runs at a
     * constant rate.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadingView.startAnimation(operatingAnim);
    }

    public void hideLoading() {
        // The animation is cleared before hiding the view, so it does not keep running on the
        // hidden view.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }
}
