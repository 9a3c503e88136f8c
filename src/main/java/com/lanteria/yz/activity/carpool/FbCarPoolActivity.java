/*
 * Lets a user publish a carpool trip whose kind is held in int_type ("1" to "4"), collecting
 * places, people or seats, car, departure time, price and remarks, and posting them to the trip
 * service. onCreate binds views, asks the server whether a trip is already open (leaving if so),
 * starts a one-shot location fix for the start place, and loads remark phrases. Picking a place
 * starts a driving route search whose result sets distanceKm and toll and calls getTripCost, which
 * writes a suggested price into etPrice once mStrTime is set. The publish button validates per
 * int_type and calls FbCarPool.
 */
package com.lanteria.yz.activity.carpool;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.GDLocationActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.activity.fbactivity.CustomDatePicker;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.CarListBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.TestBean;
import com.lanteria.yz.utils.InputUtil;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.PickerView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives location fixes through onLocationChanged and route results through the four route
 * callbacks; only the driving callback does any work.
 */
public class FbCarPoolActivity extends Activity implements AMapLocationListener,RouteSearch.OnRouteSearchListener {

    /**
     * Driving distance of the first route path in kilometres, cut to two decimals; stays 0 until a
     * route result arrives, and showTimerPicker skips the price request while it is 0.
     */
    private double distanceKm;
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * Fills the time, distance and taxi-cost labels from the first driving path, then asks for a
     * price. Example: a path of 12345 m and 4500 s shows "时长约1小时15分钟" and ",路程约12.345千米", and sets
     * distanceKm to 12.34.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        if (i == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    final DrivePath drivePath = driveRouteResult.getPaths().get(0);

                    // Casting drops fractions, so 999.9 m becomes 999 and stays in metres; only
                    // values above 1000 switch to kilometres, so exactly 1000 shows "1000米".
                    int distance = (int) drivePath.getDistance();
                    int duration=(int)drivePath.getDuration();
                    // Kept in a field so getTripCost can send it as otherprice.
                    toll=drivePath.getTolls();
                    String disText = distance + "米";
                    String timeText = "";
                    if (distance > 1000) {
                        disText = distance / 1000.0 + "千米";
                    }
                  // Seconds to whole minutes, truncating; hours are split off only above 60
                  // minutes, so 3600 s shows "60分钟" while 3660 s shows "1小时1分钟".
                  int shi=duration/60;
                   if(shi>60)
                   {
                       timeText=timeText+shi/60+ "小时";
                       int fen=shi%60;
                       timeText = timeText + fen + "分钟";
                   }else
                   {
                       timeText = timeText + shi + "分钟";
                   }

                    // Keeps the digits before the decimal point of the taxi cost as printed by
                    // string concatenation, so 35.8 shows as "35": truncated, not rounded.
                    String cost = ("" + driveRouteResult.getTaxiCost()).split("\\.")[0];
                    tvFbTime.setText("时长约"+timeText);
                    tvFbDis.setText(",路程约"+disText);
                    tvFbCost.setText("出租车花费约"+cost + "元");
                    distanceKm=distance/1000.0;
                    // Truncates to two decimals: 12.345 × 100 = 1234.5, cast to 1234, divided by
                    // 100.00 gives 12.34.
                    distanceKm=(int)(distanceKm*100)/100.00;
                    // Sends the price request only if getTripCost finds a chosen time and both
                    // places; otherwise the later time confirmation in showTimerPicker sends it.
                    getTripCost();

                }
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    private TextView tvBack;
    private TabLayout tabTop;
    private ArrayList<String> list_title;
    private AutoLinearLayout llAddressstart;
    private TextView tvAddressstart;
    private AutoLinearLayout llAddressend;
    private TextView tvAddressend;
    private TextView btn_fb;
    private PopupWindow mPopChooseTime;
    private AutoLinearLayout linRenzhaoche;
    private TextView tvPeoplenum;
    private TextView tvStarttime;
    private TextView tvPrice;
    private AutoLinearLayout linHuozhaoche;
    private EditText etHuoweight;
    private TextView tvPickdanwei;
    private EditText etHuotiji;
    private EditText etPricehuozhaoche;
    private TextView etStarttimehuozhaoche;
    private AutoLinearLayout linChezhaohuo;
    private EditText etPricechezhaohuo;
    private TextView etStarttimechezhaohuo;
    private AutoRelativeLayout linChezhaoren;
    private TextView tvCartype;
    private TextView tvMoren;
    private TextView tvGenghuan;
    private TextView tvTop;
    private RecyclerView rvBeizhu;
    private EditText etDes;
    private CheckBox cbxAutoTongxing;
    private CheckBox cbxToFans;
    private CheckBox cbxToYespinche;
    private ImageView ivFbCarBack;
    private ImageView ivKefu;
    private ImageView ivMedingdan;
    /**
     * Set once a destination result has auto-opened the next picker, so later destination changes
     * don't reopen it; each tab switch clears it.
     */
    private boolean start;
    /**
     * Mirrors the BIT_AUTH preference read in initListener; while false the fans checkbox is
     * pushed back to unchecked whenever it changes.
     */
    private boolean isToFans;
    private ImageView iv_switch;
    private TextView tv_tongyitiaokuan;
    private String mAddressX;
    private String mAddressY;

    /**
     * Request codes that let onActivityResult tell a start-place pick (1104) from a destination
     * pick (1105).
     */
    private final int CHOOSE_ADDRESS_REQUEST = 1104;
    private final int CHOOSE_ADDRESS_REQUEST1 = 1105;
    /**
     * X holds longitude and Y latitude as decimal strings; an empty string means the place is not
     * chosen yet, and that is what the validation checks test.
     */
    private String startmAddressX = "";// 经度
    private String startmAddressY = "";// 纬度
    private String endmAddressX = "";// 经度
    private String endmAddressY = "";// 纬度
    /**
     * Trip kind: "1" and "2" use the people/seat picker and tvStarttime, "3" and "4" use the goods
     * forms with their own time fields; it also selects which remark phrases load and is sent as
     * int_type.
     */
    private String int_type = "1";
    /**
     * Price read at publish time, from etPrice for types "1" and "2" or from the goods price
     * fields when they are not empty; starts as "0".
     */
    private String price = "0";//拼车价格
    /**
     * Start place name; it comes from the location fix, the chooser, or the start label when
     * publishing, with its full address in Place_begin_Detail.
     */
    private String Place_begin = "";// 开始地点

    private String Place_begin_Detail = "";// 开始地点详细地址
    private String Place_End = "";
    private String Place_End_Detail = "";
    /**
     * Car chosen for publishing, copied from the tvCartype tag when a car-based trip is published;
     * cleared when tab 0 or tab 2 is selected.
     */
    private String carID = "";
    private String startTime = "";//出发时间
    /**
     * Choices shown by RvPickNumberAdapter: starts as 1 to 4 from onCreate and is replaced by 1 to
     * seats−1 whenever a car is applied, in initCarData or RvCarPickAdapter.
     */
    private ArrayList<Integer> numbers = new ArrayList<>();
    private String mLatitude;
    private String mLongitude;
    /**
     * Last car list from initCarData; RvCarPickAdapter reads it on every bind and click, and the
     * car picker stays empty while it is null.
     */
    private CarListBean carListBean;
    /**
     * Row text views collected as RvCarPickAdapter binds them, so a click can reset every row's
     * background and mark the chosen one; the adapter's constructor starts a new list.
     */
    private List<TextView> textViews;
    /**
     * Same role as textViews, for the RvPickNumberAdapter rows.
     */
    private List<TextView> tvs;
    /**
     * Price text entered in the price dialog; "0" stands for an empty field.
     */
    private String mStrSelect = "0";
    private EditText etPrice;
    private Dialog mPriceDialog;
    /**
     * Last price returned by GetPrice, also placed in etPrice.
     */
    private String tripCost = "";
    /**
     * Road tolls of the first driving path, sent to GetPrice as otherprice.
     */
    private float toll;
    private TextView tvFbTime;
    private TextView tvFbDis;
    private TextView tvFbCost;
    private TextView tvCancle;
    private TextView tvTitle;
    private TextView tvSelect;
    private RecyclerView rvPick;
    /**
     * One dialog shared by the number and car pickers; cancelling or confirming sets it to null so
     * the next showDialogPick builds a new one with the right list.
     */
    private Dialog pickerDialog;
    private CustomDatePicker customDatePickerStart;
    /**
     * Like start, but for the time picker opened from the picker dialog's confirm button; cleared
     * on each tab switch.
     */
    private boolean mstart;
    private TextView tvTripCost;


    /**
     * Order matters: carTripId must be read and views bound before initTab, which uses both, and
     * numbers must hold its default 1 to 4 before the people picker can open. getMyTrip, the
     * location fix and the remark request all finish asynchronously, so the activity may still
     * close itself after appearing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_fb_car_pool);
        // Null when the extra is absent; a non-null ID puts the screen into single-tab mode in
        // initTab and is sent as Car_Trip_ID by FbCarPool.
        carTripId = getIntent().getStringExtra("CarTriId");
        initView();
        getMyTrip();
        numbers.add(1);
        numbers.add(2);
        numbers.add(3);
        numbers.add(4);
        initTab();
        initListener();
        appStart();
        initDatePicker();
        initBeiZhuData();
        initRoute();

    }

    private void initRoute() {
        // Registers this activity for route results; searchRouteResult relies on mRouteSearch,
        // which is set once onCreate has run.
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
    }


    //  判断用户是否有未完成的行程
    private void getMyTrip() {
        // Posts GetMyCurrentTrip; an errorCode of "200" is treated as an open trip, leading to a
        // toast, a jump to MyTripListActivity and finish(). Any other code or an error response
        // leaves the screen as is, and a body that isn't JSON or lacks errorCode throws
        // JSONException, which is only printed.
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetMyCurrentTrip");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        // Country "CN" maps to "zh" and every other country, including an empty one, maps to "en";
        // the same mapping is repeated in each request below.
        String language = getResources().getConfiguration().locale.getCountry();
        String langTag = language.equals("CN") ? "zh" : "en";
        params.put("lang", langTag + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.tripUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("getMyTrip", response + "");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errorCode = jsonObject.getString("errorCode");
                    if (errorCode.equals("200")) {
                        ToastUtils.showToast(FbCarPoolActivity.this, "您有未完成的行程，不能重复发布！");
                        startActivity(new Intent(FbCarPoolActivity.this, MyTripListActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("getMyTrip", error + "");
            }
        }, this);
    }


    /**
     * Starts a single high-accuracy fix whose result comes back in onLocationChanged; the null
     * check means a call while a client exists does nothing.
     */
    private void appStart() {
        if (null == mlocationClient) {
            // 初始化定位
            mlocationClient = new AMapLocationClient(this);
            // 初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 只定位一次
            mLocationOption.setOnceLocation(true);
            // 设置定位为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * Loads the remark phrases for the current int_type and shows them as a five-column grid of
     * chips that append to etDes. It runs at start and on every tab switch; when the server
     * returns an empty list or a non-"200" code, the grid keeps the adapter it had before. The
     * parsed reply is also kept in the status field.
     */
    private void initBeiZhuData() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetCarpoolRemarks");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("int_type", int_type);
        String language = getResources().getConfiguration().locale.getCountry();
        String langTag = language.equals("CN") ? "zh" : "en";
        params.put("lang", langTag + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    status = gson.fromJson(response, Status.class);
                    if (status != null) {
                        if (status.getErrorCode().equals("200")) {
                            String data = status.getData();
                            if (!data.equals("")) {
                                // String.split drops trailing empty items, so "a,b," yields two
                                // chips, while "a,,b" keeps an empty middle chip.
                                String[] phrases = data.split(",");
                                if (phrases.length > 0) {
                                    rvBeizhu.setAdapter(new RvPickAdapter(etDes, phrases));
                                    rvBeizhu.setLayoutManager(new GridLayoutManager(FbCarPoolActivity.this, 5));
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }
        }, this);
    }

    /**
     * Sets up every click handler and the fans checkbox state; must run after initView, since each
     * listener targets a bound view.
     */
    private void initListener() {
        ivFbCarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivMedingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FbCarPoolActivity.this, HistoryCarPoolActivity.class));
            }
        });
        tvStarttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimerPicker();
            }
        });
        etStarttimechezhaohuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimerPicker();
            }
        });
        etStarttimehuozhaoche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimerPicker();
            }
        });
        // showDialogPick shows only a dialog it reuses, so this show() covers a newly built one. A
        // reused dialog keeps the list and target from when it was built, because the arguments
        // are used only at creation.
        tvPeoplenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (int_type.equals("1")) {
                    showDialogPick(tvPeoplenum, 1);
                } else {
                    showDialogPick(tvPeoplenum, 2);
                }
                pickerDialog.show();
            }
        });
        // Both place fields open the same chooser; the request code decides in onActivityResult
        // whether the result is the start or the destination.
        tvAddressstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(FbCarPoolActivity.this, GDLocationActivity.class),
                        CHOOSE_ADDRESS_REQUEST);
            }
        });
        tvAddressend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(FbCarPoolActivity.this, GDLocationActivity.class),
                        CHOOSE_ADDRESS_REQUEST1);
            }
        });
        // Either "True" or "1" enables sharing to fans and pre-checks the box; any other value,
        // including a missing preference, keeps it off.
        if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True") || SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")) {
            isToFans = true;
            cbxToFans.setChecked(true);
        } else {
            isToFans = false;
        }
        cbxToFans.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isToFans) {
                    cbxToFans.setChecked(false);
                    ToastUtils.showToast(FbCarPoolActivity.this, getResources().getString(R.string.sccount_not_share_fans));
                }
            }
        });
        // Pre-checked because FbCarPool refuses to publish while it is unchecked.
        cbxToYespinche.setChecked(true);
        btn_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: the labels must differ from
                // their placeholder strings, then come the per-type checks below. Place_begin and
                // Place_End are reloaded from the labels, so a swap by switchStartEnd is
                // reflected.
                if (tvAddressstart.getText().toString().equals(getResources().getString(R.string.xuanzechufadi))) {
                    Toast.makeText(FbCarPoolActivity.this, "必须选择出发地", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tvAddressend.getText().toString().equals(getResources().getString(R.string.gohere))) {
                    Toast.makeText(FbCarPoolActivity.this, "必须选择目的地", Toast.LENGTH_SHORT).show();
                    return;
                }
                Place_begin = tvAddressstart.getText().toString();
                Place_End = tvAddressend.getText().toString();
                switch (int_type) {
                    // Needs destination coordinates, a people count (the tag set by the picker)
                    // and a chosen time; the price is read from etPrice.
                    case "1":// 人找车
                        if (endmAddressX.equals("")) {
                            Toast.makeText(FbCarPoolActivity.this, "请选择目的地", Toast.LENGTH_SHORT).show();
                        } else {
                            if (tvPeoplenum.getTag() == null) {
                                Toast.makeText(FbCarPoolActivity.this, "必须填写乘车人数", Toast.LENGTH_SHORT).show();
                            } else {
                                if (tvStarttime.getText().toString().equals(getResources().getString(R.string.starttime))) {
                                    Toast.makeText(FbCarPoolActivity.this, "必须选择出发时间", Toast.LENGTH_SHORT).show();
                                } else {
                                    startTime = tvStarttime.getText().toString();
                                    price = etPrice.getText().toString().trim();
                                    FbCarPool();
                                }
                            }

                        }

                        break;
                    // As type "1", plus a selected car whose tag becomes carID.
                    case "2":// 车找人
                        if (endmAddressX.equals("")) {
                            Toast.makeText(FbCarPoolActivity.this, "请选择目的地", Toast.LENGTH_SHORT).show();
                        } else {
                            if (tvPeoplenum.getTag() == null) {
                                Toast.makeText(FbCarPoolActivity.this, "必须填写剩余座位", Toast.LENGTH_SHORT).show();
                            } else {
                                if (tvCartype.getTag() == null) {
                                    Toast.makeText(FbCarPoolActivity.this, "必须选择一辆车", Toast.LENGTH_SHORT).show();
                                } else if (tvStarttime.getText().toString().equals(getResources().getString(R.string.starttime))) {
                                    Toast.makeText(FbCarPoolActivity.this, "必须选择出发时间", Toast.LENGTH_SHORT).show();
                                } else {
                                    startTime = tvStarttime.getText().toString();
                                    price = etPrice.getText().toString().trim();
                                    carID = tvCartype.getTag().toString();
                                    FbCarPool();
                                }
                            }
                        }
                        break;
                    // Goods types set an empty tag on tvPeoplenum so FbCarPool can read
                    // Number_People, and take the price from their own field when it is not empty;
                    // their time fields are filled by showTimerPicker.
                    case "3":// 货找车
                        tvPeoplenum.setTag("");
                        if (!etPricehuozhaoche.getText().toString().equals("")) {
                            price = etPricehuozhaoche.getText().toString();
                        }
                        if (endmAddressX.equals("")) {
                            Toast.makeText(FbCarPoolActivity.this, "请选择目的地", Toast.LENGTH_SHORT).show();
                        } else {
                            if (etStarttimehuozhaoche.getText().toString().equals(getResources().getString(R.string.starttime))) {
                                Toast.makeText(FbCarPoolActivity.this, "必须选择出发时间", Toast.LENGTH_SHORT).show();
                            } else {
                                startTime = etStarttimehuozhaoche.getText().toString();
                                FbCarPool();
                            }
                        }
                        break;
                    case "4":// 车找货
                        tvPeoplenum.setTag("");
                        if (!etPricechezhaohuo.getText().toString().equals("")) {
                            price = etPricechezhaohuo.getText().toString();
                        }
                        if (endmAddressX.equals("")) {
                            Toast.makeText(FbCarPoolActivity.this, "请选择目的地", Toast.LENGTH_SHORT).show();
                        } else {
                            if (etStarttimechezhaohuo.getText().toString().equals(getResources().getString(R.string.starttime))) {
                                Toast.makeText(FbCarPoolActivity.this, "必须选择出发时间", Toast.LENGTH_SHORT).show();
                            } else {
                                carID = tvCartype.getTag().toString();
                                startTime = etStarttimechezhaohuo.getText().toString();
                                FbCarPool();
                            }
                        }
                        break;
                }
            }
        });
        // Drops any open picker first, because a reused dialog keeps its first list; rebuilding
        // with pickType 3 makes it the car list.
        linChezhaoren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerDialog != null) {
                    pickerDialog.dismiss();
                    pickerDialog = null;
                }
                showDialogPick(tvCartype, 3);
                pickerDialog.show();
            }
        });
        // Swaps only after both places are chosen; see switchStartEnd.
        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchStartEnd();
            }
        });
        // Opens the terms page in the shop web view, appending the user group as a query
        // parameter.
        tv_tongyitiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FbCarPoolActivity.this, ShopGoodsWebActivity.class)
                        .putExtra("GOODS_SHOP_URL", AppConfig.shopUrl + "user_Group_ID=" + AppConfig.userGroupId));
            }
        });
    }

    /**
     * Builds a bottom price dialog once and keeps it; later calls just show it. Cancel closes it,
     * the select button copies mStrSelect into etPrice, the third button sets the price to "0",
     * and typing mirrors into etPrice as it changes.
     */
    private void showPriceDialog() {
        if (mPriceDialog == null) {
            mPriceDialog = new Dialog(this, R.style.time_dialog);
            mPriceDialog.setCancelable(true);
            Window window = null;
            mPriceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mPriceDialog.setContentView(R.layout.dialog_price);
            window = mPriceDialog.getWindow();
            // Bottom gravity plus the display's full pixel width make the dialog a bottom sheet,
            // the same setup as in showDialogPick.
            window.setGravity(Gravity.BOTTOM);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = displayMetrics.widthPixels;
            window.setAttributes(params);
            TextView tvCancle = (TextView) mPriceDialog.findViewById(R.id.tv_cancle);
            TextView tvSelect = (TextView) mPriceDialog.findViewById(R.id.tv_select);
            TextView tvMianyi = (TextView) mPriceDialog.findViewById(R.id.tv_mian_yi);
            EditText etInputPrice = (EditText) mPriceDialog.findViewById(R.id.et_input_price);
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPriceDialog.dismiss();
                }
            });
            tvSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPriceDialog.dismiss();
                    etPrice.setText(mStrSelect);
                }
            });
            tvMianyi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPriceDialog.dismiss();
                    mStrSelect = "0";
                    etPrice.setText(mStrSelect);
                }
            });
            etInputPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field shows "0" in etPrice rather than an empty price.
                    if (s.toString().length() > 0) {
                        mStrSelect = s.toString();
                    } else {
                        mStrSelect = "0";
                    }
                    etPrice.setText(mStrSelect);
                }
            });
        } else {
            mPriceDialog.show();
        }
    }

    private String mStrTime;


    /**
     * 显示  时间选择器
     */
    private void showTimerPicker() {
        // Each call inflates a fresh picker layout and a new PopupWindow held in mPopChooseTime,
        // so the cancel, backdrop and confirm handlers always close the current one.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_time, null);
        final PickerView pickerDate = (PickerView) view.findViewById(R.id.picker_date);
        final PickerView pickerTime = (PickerView) view.findViewById(R.id.picker_time);
        final PickerView pickerMinute = (PickerView) view.findViewById(R.id.picker_minute);
        View pickerRoot = view.findViewById(R.id.picker);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopChooseTime.dismiss();
            }
        });
        // Tapping the backdrop closes the picker without changing any field, the same as cancel.
        pickerRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopChooseTime.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopChooseTime.dismiss();
                // The year comes from the clock, not from the picked entry, whose text carries
                // only month and day; a month earlier than this month is in the next year.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // Only the month-and-day part of the date entry is parsed; the weekday or day
                // label after it is ignored.
                String text = pickerDate.getText().toString();
                String strYue = text.split("月")[0];
                // Picking month 1 while the current month is 12 moves the year forward; since the
                // list spans 31 days, this only happens across a year end.
                if (Integer.parseInt(strYue) < Calendar.getInstance().get(Calendar.MONTH) + 1) {
                    year++;
                }
                // Zero-pads, so month "3" becomes "03"; the day below is padded the same way.
                if (strYue.length() == 1) {
                    strYue = "0" + strYue;
                }
                // From an entry such as "3月7日 周五", the part after "月" is "7日 周五", and the part
                // before the first "日" is "7".
                String strRi = text.split("月")[1].split("日")[0];
                if (strRi.length() == 1) {
                    strRi = "0" + strRi;
                }
                // Server format year/MM/dd HH:mm:00; month 3, day 7, hour "08" and minute "30"
                // give year + "/03/07 08:30:00". The label shown to the user keeps the picker text
                // instead.
                mStrTime = year + "/" + strYue + "/" + strRi + " " + pickerTime.getText().toString() + ":" + pickerMinute.getText().toString() + ":00";
                // Only the time field of the current trip kind is updated; mStrTime is shared by
                // all kinds.
                switch (int_type) {
                    case "1":// 人找车
                        tvStarttime.setText(pickerDate.getText().toString() + " " + pickerTime.getText().toString() + ":" + pickerMinute.getText().toString());
                        break;
                    case "2":// 车找人
                        tvStarttime.setText(pickerDate.getText().toString() + " " + pickerTime.getText().toString() + ":" + pickerMinute.getText().toString());
                        break;
                    case "3":// 货找车
                        etStarttimehuozhaoche.setText(pickerDate.getText().toString() + " " + pickerTime.getText().toString() + ":" + pickerMinute.getText().toString());
                        break;
                    case "4":// 车找货
                        etStarttimechezhaohuo.setText(pickerDate.getText().toString() + " " + pickerTime.getText().toString() + ":" + pickerMinute.getText().toString());
                        break;
                }
                // After the time is set, a price is requested only when a destination, a people
                // count (for types "1" and "2") and a route distance all exist; these toasts don't
                // undo the chosen time.
                if (endmAddressX.equals("")) {
                    Toast.makeText(FbCarPoolActivity.this, "请选择目的地", Toast.LENGTH_SHORT).show();
                } else {
                    if (tvPeoplenum.getTag() == null && (int_type.equals("1") || int_type.equals("2"))) {
                        Toast.makeText(FbCarPoolActivity.this, "必须填写乘车人数", Toast.LENGTH_SHORT).show();
                    } else {
                        //路程花费
                        if (distanceKm != 0) {
                            getTripCost();
                        }
                    }
                }
            }
        });
        // The lists are final so the date listener can refill the same objects it hands back to
        // the pickers.
        final ArrayList<String> mListDate = new ArrayList<>();
        final ArrayList<String> mListTime = new ArrayList<>();
        final ArrayList<String> mListMinute = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // "E" gives the weekday name in the default locale; replacing "星期" with "周" only changes
        // Chinese names, and the first three entries get the today, tomorrow and day-after labels
        // instead.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E");
        for (int i = 0; i < 31; i++) {
            // Each entry starts from today's midnight plus i days, so month ends roll over through
            // Calendar; 31 entries from today.
            calendar.setTime(getDayBegin());
            calendar.add(Calendar.DAY_OF_MONTH, i);
            int month = calendar.get(Calendar.MONTH) + 1;
            int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
            String strWeek = simpleDateFormat.format(calendar.getTime()).replace("星期", "周");
            switch (i) {
                case 0:
                    strWeek = "今天";
                    break;
                case 1:
                    strWeek = "明天";
                    break;
                case 2:
                    strWeek = "后天";
                    break;
            }
            mListDate.add(month + "月" + monthDay + "日 " + strWeek);
        }


        // The first lists start 30 minutes from now: at 14:45 the minute becomes 15 and the hour
        // 15, so hours 15–23 and minutes 15–59 are offered. The minute list applies to whichever
        // hour is picked.
        minute += 30;
        if (minute >= 60) {
            minute -= 60;
            hour ++;
        }

        // Hours run from the adjusted hour to 23, zero-padded to two digits; minutes below follow
        // the same padding.
        for (int i = hour; i < 24; i++) {
            if (i < 10) {
                mListTime.add("0" + i);
            } else {
                mListTime.add("" + i);
            }
        }

        for (int i = minute; i < 60; i++) {
            if (i < 10) {
                mListMinute.add("0" + i);
            } else {
                mListMinute.add("" + i);
            }
        }


        pickerDate.setData(mListDate);
        pickerTime.setData(mListTime);
        pickerMinute.setData(mListMinute);
        // Choosing today rebuilds the hour and minute lists from now plus 30 minutes through
        // initNowTime; any other day offers 00–23 and 00–59.
        pickerDate.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                if (text.contains("今天")) {
                    initNowTime(mListTime, pickerTime, mListMinute, pickerMinute);
                } else {
                    mListTime.clear();
                    for (int i = 0; i < 24; i++) {
                        if (i < 10) {
                            mListTime.add("0" + i);
                        } else {
                            mListTime.add("" + i);
                        }
                    }
                    pickerTime.setData(mListTime);
                    mListMinute.clear();
                    for (int i = 0; i < 60; i++) {
                        if (i < 10) {
                            mListMinute.add("0" + i);
                        } else {
                            mListMinute.add("" + i);
                        }
                    }
                    pickerMinute.setData(mListMinute);
                }
            }
        });
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; focusable and
        // outside-touchable let a touch outside close the popup.
        mPopChooseTime = new PopupWindow(view, -1, -2);
        mPopChooseTime.setFocusable(true);
        mPopChooseTime.setOutsideTouchable(true);
        mPopChooseTime.setTouchable(true);
        mPopChooseTime.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Refills the given lists in place with the same now-plus-30-minutes rule as showTimerPicker's
     * first lists, then pushes them to the pickers.
     */
    private void initNowTime(ArrayList<String> mListTime, PickerView pickerTime, ArrayList<String> mListMinute, PickerView pickerMinute) {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        mListTime.clear();
        mListMinute.clear();
        minute += 30;
        if (minute >= 60) {
            minute -= 60;
            hour ++;
        }

        for (int i = hour; i < 24; i++) {
            if (i < 10) {
                mListTime.add("0" + i);
            } else {
                mListTime.add("" + i);
            }
        }

        for (int i = minute; i < 60; i++) {
            if (i < 10) {
                mListMinute.add("0" + i);
            } else {
                mListMinute.add("" + i);
            }
        }

        pickerTime.setData(mListTime);
        pickerMinute.setData(mListMinute);
    }

    /**
     * Midnight at the start of the current day in the default time zone; the base for the date
     * list.
     */
    public static Date getDayBegin() {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * 切换出发地和目的地
     */
    private void switchStartEnd() {
        // Swaps coordinates, labels, detail addresses and route points together so later
        // validation and publishing see a consistent pair; Place_begin and Place_End are not
        // swapped here because the publish button reloads them from the labels. No new route
        // search starts, so distanceKm keeps its value.
        if (startmAddressX.equals("") || endmAddressY.equals("")) {
            Toast.makeText(this, "请完成地点选择", Toast.LENGTH_SHORT).show();
        } else {
            String tempY = startmAddressY;
            startmAddressY = endmAddressY;
            endmAddressY = tempY;
            String tempX = startmAddressX;
            startmAddressX = endmAddressX;
            endmAddressX = tempX;
            String temp1 = tvAddressend.getText().toString();
            tvAddressend.setText(tvAddressstart.getText().toString());
            tvAddressstart.setText(temp1);
            String tempDetail = Place_begin_Detail;
            Place_begin_Detail = Place_End_Detail;
            Place_End_Detail = tempDetail;
            LatLonPoint tempPoint = mStartPoint;
            mStartPoint = mEndPoint;
            mEndPoint = tempPoint;
        }
    }

    private void getTripCost() {
        // Returns unless a time and both named places are known. Otherwise posts GetPrice with the
        // length in km, the server-format time, both places and the toll as otherprice, and the
        // reply's data becomes etPrice's text. It is called after a route result and after a time
        // is confirmed, so whichever comes last sends the request. Errors leave the price
        // unchanged.
        if (mStrTime == null || mStrTime.equals("") || Place_begin.equals("") || startmAddressX.equals("") ||
                startmAddressX.equals("") || Place_End.equals("") || endmAddressX.equals("") || endmAddressY.equals("")) {
            return;
        }
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "GetPrice");
        requestParams.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        // "" + distanceKm prints the double, such as 12.34, or 0.0 when no route has come back.
        requestParams.put("length", "" + distanceKm);
        requestParams.put("pubDate_Begin", "" + mStrTime);
        requestParams.put("Place_begin", "" + Place_begin);
        requestParams.put("Place_begin_X", "" + startmAddressX);
        requestParams.put("Place_begin_Y", "" + startmAddressY);
        requestParams.put("Place_End", "" + Place_End);
        requestParams.put("Place_End_X", "" + endmAddressX);
        requestParams.put("Place_End_Y", "" + endmAddressY);
        requestParams.put("otherprice", "" + toll);
        OkHttpUtils.post().params(requestParams)
                .url(AppConfig.apiUrl).build().execute(new StatusCallBack() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(com.lanteria.yz.moudel.Status response) {
                if (response != null) {
                    Log.e("行程花费", response.getData());
                    tripCost = "" + response.getData();
                    etPrice.setText(tripCost);
                }
            }
        });
    }

    private com.lanteria.yz.moudel.Status status;
    private ProgressDialog mProgressDialog;

    /**
     * Creates a new spinner on each call and keeps it in mProgressDialog so FbCarPool's callbacks
     * can dismiss it; Back can cancel it but a touch outside cannot.
     */
    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        mProgressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        mProgressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        mProgressDialog.setMessage(getResources().getString(R.string.uploadingpinche));
        mProgressDialog.show();
    }

    private String carTripId = "";
    // 发布拼车 PublishTrip
    private void FbCarPool() {
        // Publishing requires the agreement checkbox; otherwise only a toast is shown. The
        // PublishTrip request carries every form field, both place pairs and MapType "2", posted
        // to the trip URL while a spinner shows.
        if (cbxToYespinche.isChecked()) {
            showProgressDialog();
            Log.e("TAG", "Place_begin_Detail" + Place_begin_Detail);
            Log.e("TAG", "Place_End_Detail" + Place_End_Detail);
            NetModelImpl netModel = new NetModelImpl();
            Map<String, String> params = new HashMap<>();
            // Car_Trip_ID is added only when the screen was opened with an existing trip ID.
            if (carTripId != null) {
                params.put("Car_Trip_ID", carTripId);
            }
            params.put("OP", "PublishTrip");
            params.put("user_Group_ID", AppConfig.userGroupId);
            params.put("Account_ID", AppConfig.accountId);
            params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
            params.put("Member_Trip_Car_ID", carID);
            params.put("int_type", int_type);
            params.put("pubDate_Begin", mStrTime);
            params.put("Place_begin", Place_begin);
            params.put("Place_begin_adress", Place_begin_Detail);
            params.put("Place_begin_X", startmAddressX);
            params.put("Place_begin_Y", startmAddressY);
            params.put("Place_End", Place_End);
            params.put("Place_End_adress", Place_End_Detail);
            params.put("Place_End_X", endmAddressX);
            params.put("Place_End_Y", endmAddressY);
            params.put("MapType", "2");
            // Read from the tag set by the number picker, initCarData, the car picker, or "" for
            // goods trips; the tag may be a number or a string, so toString is used.
            params.put("Number_People", "" + tvPeoplenum.getTag().toString());

            // The price sent is etPrice's current text, filled by getTripCost, the price dialog or
            // the user's typing.
            params.put("price", "" + etPrice.getText().toString());
            params.put("weight_Car", etHuoweight.getText().toString());
            params.put("volume_Car", etHuotiji.getText().toString());
            params.put("Remarks", etDes.getText().toString());
            // 1 when sharing to fans is checked, else 0; the checkbox can stay checked only while
            // isToFans is true.
            params.put("IsFanPush", "" + (cbxToFans.isChecked() ? 1 : 0));
            String language = getResources().getConfiguration().locale.getCountry();
            String langTag = language.equals("CN") ? "zh" : "en";
            params.put("lang", langTag + "");
            params.put("APPType", "android");
            params.put("PlantType", "0");
            netModel.postNetValue(AppConfig.tripUrl, params, new NetConnectionBack() {
                @Override
                public void onSuccess(String response) {
                    // Dismissed before parsing so the spinner closes whatever the reply holds.
                    mProgressDialog.dismiss();
                    try {
                        Gson gson = new Gson();
                        Status status = gson.fromJson(response, Status.class);
                        if (status != null) {
                            // On "200" the running main screen is finished and a new one is
                            // started at the carpool channel, with the "rgcheck" preference set to
                            // "1"; any other code shows the server's data text as a toast.
                            if (status.getErrorCode().equals("200")) {

                                Toast.makeText(FbCarPoolActivity.this, "拼车发布成功", Toast.LENGTH_SHORT).show();
                                if (NewMainActivity.instance != null) {
                                    NewMainActivity.instance.finish();
                                }
                                // Defaults to "0" and becomes the index of the first cached home
                                // channel whose list style is "11" or whose name is "拼车"; any
                                // failure reading the cache leaves "0".
                                String position = "0";
                                try {
                                    // 发布后跳转到首页的拼车模块
                                    TestBean mHomeData = (TestBean) new InputUtil<TestBean>().readObjectFromLocal(FbCarPoolActivity.this, "newshow.out");
                                    if (mHomeData != null && mHomeData.getData().size() > 0) {
                                        for (int i = 0; i < mHomeData.getData().size(); i++) {
                                            if ("11".equals(mHomeData.getData().get(i).getInt_list_style()) || "拼车".equals(mHomeData.getData().get(i).getChannel_Name())) {
                                                position = i + "";
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                SPUtils.setPrefString(FbCarPoolActivity.this, "rgcheck", "1");
                                startActivity(new Intent(FbCarPoolActivity.this, NewMainActivity.class).putExtra("position", position));
                                finish();
                            } else {
                                Toast.makeText(FbCarPoolActivity.this, status.getData(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    mProgressDialog.dismiss();
                    Toast.makeText(FbCarPoolActivity.this, getResources().getText(R.string.fabupinche) + "" + getResources().getText(R.string.shibai), Toast.LENGTH_SHORT).show();
                    Log.e("TAG", error);
                }
            }, this);
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.gouxuanpinchefuwu));
        }
    }

    /**
     * Builds the dialog only when none exists: full-width, bottom-aligned, with its list set up
     * once by initDialogView. A newly built dialog is not shown here, so callers call show(); when
     * a dialog exists, this shows it and the arguments are ignored.
     */
    public void showDialogPick(TextView textView, int pickType) {
        if (pickerDialog == null) {
            pickerDialog = new Dialog(this, R.style.time_dialog);
            pickerDialog.setCancelable(true);
            Window window = null;
            pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pickerDialog.setContentView(R.layout.custom_picker);
            window = pickerDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = displayMetrics.widthPixels;
            window.setAttributes(params);
            initDialogView(textView, pickType);
        } else {
            pickerDialog.show();
        }
    }

    private void initDialogView(final TextView textView, int pickType) {
        // Looks up the dialog's views, which exist only after setContentView in showDialogPick.
        tvCancle = (TextView) pickerDialog.findViewById(R.id.tv_cancle);
        tvTitle = (TextView) pickerDialog.findViewById(R.id.tv_title);
        tvSelect = (TextView) pickerDialog.findViewById(R.id.tv_select);
        rvPick = (RecyclerView) pickerDialog.findViewById(R.id.rv_pick);
        // Cancel and confirm both drop the dialog reference so the next picker is built fresh with
        // the right list and target.
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
                pickerDialog = null;
            }
        });
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
                pickerDialog = null;
                // The first confirm after a tab switch chains straight into the time picker; later
                // confirms only close.
                if (!mstart) {
                    mstart = true;
                    showTimerPicker();
                }
            }
        });
        // pickType 3 selects the car list; 1 and 2 select the number list.
        if (pickType == 3) {
            // The car list comes from initCarData; until it has loaded, the car picker opens
            // empty.
            if (carListBean != null && carListBean.getData().size() > 0) {
                rvPick.setAdapter(new RvCarPickAdapter(textView));
                rvPick.setLayoutManager(new LinearLayoutManager(this));
            }
        } else {
            // Types 1 and 2 share RvPickNumberAdapter; its pickType decides whether rows read "人"
            // or "座".
            if (pickType == 2) {
                rvPick.setAdapter(new RvPickNumberAdapter(textView, pickType));
                rvPick.setLayoutManager(new LinearLayoutManager(this));
            } else {
                rvPick.setAdapter(new RvPickNumberAdapter(textView, pickType));
                rvPick.setLayoutManager(new LinearLayoutManager(this));
            }
        }
        return;
    }


    private void initDatePicker() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.JAPAN);
        try {
            Date date = new Date();
            new Date(date.getTime() + 10 * 31 * 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds a date-time picker over the fixed range given as its last two arguments, then
        // turns on its time columns and looping scroll.
        customDatePickerStart = new CustomDatePicker(this, new CustomDatePicker.DateHandler() {
@Override
public void handle(String time) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
    Date startDate = null;
    try {
        startDate = format.parse(time);
    } catch (Exception e) {
    }
    format.format(new Date(startDate.getTime() + 30 * 24 * 60 * 60 * 1000));
}
        }, "2017-01-01 00:00", "2022-08-10 00:00");

        customDatePickerStart.setShowTime(true);
        customDatePickerStart.setScrollLoop(true);
    }

    /**
     * Builds the tabs: one when editing an existing trip, with the button relabelled, two
     * otherwise. The listener is attached after the first tab is added, so the initial selection
     * fires nothing; the starting int_type "1" and the layout file set the first tab's state.
     */
    private void initTab() {
        list_title = new ArrayList<>();
        list_title.add(getResources().getString(R.string.renzhaoche));
        list_title.add(getResources().getString(R.string.chezhaoren));
        // Fixed mode spreads the tabs evenly over the bar's width.
        tabTop.setTabMode(TabLayout.MODE_FIXED);
        if (carTripId != null) {
            btn_fb.setText("完成填写");
            tabTop.addTab(tabTop.newTab().setText(list_title.get(0)));

        } else {
            tabTop.addTab(tabTop.newTab().setText(list_title.get(0)));
            tabTop.addTab(tabTop.newTab().setText(list_title.get(1)));

        }

        tabTop.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing both flags lets the next destination pick and picker confirm auto-open
                // their follow-up pickers again.
                start = false;
                mstart = false;
                switch (tab.getPosition()) {
                    case 0:
                        int_type = "1";// 人找车
                        // Each switch empties the remark text and reloads phrases for the new
                        // int_type before changing which form sections are visible.
                        etDes.setText("");
                        initBeiZhuData();
                        carID = "";
                        tvPeoplenum.setText(getResources().getText(R.string.peoplenum));
                        linRenzhaoche.setVisibility(View.VISIBLE);
                        linChezhaoren.setVisibility(View.GONE);
                        linHuozhaoche.setVisibility(View.GONE);
                        linChezhaohuo.setVisibility(View.GONE);
                        cbxAutoTongxing.setVisibility(View.GONE);
                        break;
                    case 1:
                        int_type = "2";// 车找人
                        etDes.setText("");
                        initBeiZhuData();
                        // Loads the user's cars; the argument "0" or "1" is the car list kind sent
                        // to the server and is separate from the int_type field.
                        initCarData("0");
                        // In this mode the count picker means free seats, filled from the car's
                        // seats minus one by initCarData.
                        tvPeoplenum.setText(getResources().getText(R.string.shengyuzuowei));
                        linRenzhaoche.setVisibility(View.VISIBLE);
                        linChezhaoren.setVisibility(View.VISIBLE);
                        linHuozhaoche.setVisibility(View.GONE);
                        linChezhaohuo.setVisibility(View.GONE);
                        break;
                    // Cases 2 and default handle goods trips; initTab adds at most two tabs, so
                    // they run only if more tabs are added.
                    case 2:
                        int_type = "3";// 货找车
                        etDes.setText("");
                        initBeiZhuData();
                        carID = "";
                        linRenzhaoche.setVisibility(View.GONE);
                        linChezhaoren.setVisibility(View.GONE);
                        linHuozhaoche.setVisibility(View.VISIBLE);
                        linChezhaohuo.setVisibility(View.GONE);
                        cbxAutoTongxing.setVisibility(View.GONE);
                        break;
                    default:
                        int_type = "4";// 车找货
                        etDes.setText("");
                        initBeiZhuData();
                        initCarData("1");
                        linRenzhaoche.setVisibility(View.GONE);
                        linHuozhaoche.setVisibility(View.GONE);
                        linChezhaohuo.setVisibility(View.VISIBLE);
                        linChezhaoren.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Posts getCarList and applies one car to the form: the first with Bit_Default 1, or else the
     * first in the list. Applying sets tvCartype's text and ID tag, shows seats minus one as free
     * seats and refills numbers with 1 to seats−1; a default 5-seat car gives tag 4 and numbers
     * 1–4. An empty list sends the user to CarAuthActivity and closes this screen. The parameter
     * shadows the int_type field.
     */
    private void initCarData(String int_type) {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "getCarList");
        String language = getResources().getConfiguration().locale.getCountry();
        String langTag = language.equals("CN") ? "zh" : "en";
        params.put("lang", langTag + "");
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("int_type", int_type);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.carUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    carListBean = gson.fromJson(response, CarListBean.class);
                    if (carListBean != null) {
                        if (carListBean.getErrorCode().equals("200")) {
                            List<CarListBean.DataBean> data = carListBean.getData();
                            if (data.size() > 0) {
                                // Cleared before the loop so only the applied car's seat choices
                                // remain.
                                numbers.clear();
                                for (int i = 0; i < data.size(); i++) {
                                    if (data.get(i).getBit_Default() == 1) {
                                        // Label pattern is color·brand style-seats座, the same as
                                        // the RvCarPickAdapter rows.
                                        tvCartype.setText(data.get(i).getCar_Color() + "·" + data.get(i).getCar_Brand() + data.get(i).getCar_style() + "-" + data.get(i).getNumber_People() + "座");
                                        tvCartype.setTag(data.get(i).getID());
                                        tvPeoplenum.setText(data.get(i).getNumber_People() - 1 + " 座");
                                        tvPeoplenum.setTag(data.get(i).getNumber_People() - 1);
                                        for (int j = 0; j < data.get(i).getNumber_People() - 1; j++) {
                                            numbers.add(j + 1);
                                        }
                                        break;
                                    }
                                    // Non-default cars before the last are skipped; at the last
                                    // index, with no default found, the first car is applied. With
                                    // three cars and none default, indices 0 and 1 continue and
                                    // index 2 applies car 0.
                                    if (i < data.size() - 1) {
                                        continue;
                                    }
                                    // 没有默认车辆时先选第一辆
                                    tvCartype.setText(data.get(0).getCar_Color() + "·" + data.get(0).getCar_Brand() + data.get(0).getCar_style() + "-" + data.get(0).getNumber_People() + "座");
                                    tvCartype.setTag(data.get(0).getID());
                                    tvPeoplenum.setText(data.get(0).getNumber_People() - 1 + " 座");
                                    tvPeoplenum.setTag(data.get(0).getNumber_People() - 1);
                                    for (int j = 0; j < data.get(0).getNumber_People() - 1; j++) {
                                        numbers.add(j + 1);
                                    }
                                    // The tag was just set, so the loop ends here after applying
                                    // the first car.
                                    if (tvCartype.getTag() != null) {
                                        break;
                                    }
                                }
                            } else {
                                Toast.makeText(FbCarPoolActivity.this, "当前没有认证车辆,请先认证车辆", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(FbCarPoolActivity.this, CarAuthActivity.class));
                                finish();
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }
        }, this);
    }

    /**
     * Binds every view; must run before initTab and initListener. The terms link is underlined,
     * and the remark field hides its cursor until tapped.
     */
    private void initView() {
        tvFbDis = (TextView) findViewById(R.id.tv_fb_dis);
        tvFbCost = (TextView) findViewById(R.id.tv_fb_cost);
        tvFbTime = (TextView) findViewById(R.id.tv_fb_time);
        tvTripCost = (TextView) findViewById(R.id.tv_trip_cost);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        ivFbCarBack = (ImageView) findViewById(R.id.iv_fb_car_back);
        ivKefu = (ImageView) findViewById(R.id.iv_kefu);
        ivMedingdan = (ImageView) findViewById(R.id.iv_medingdan);
        tabTop = (TabLayout) findViewById(R.id.tab_top);
        llAddressstart = (AutoLinearLayout) findViewById(R.id.ll_addressstart);
        tvAddressstart = (TextView) findViewById(R.id.tv_addressstart);
        llAddressend = (AutoLinearLayout) findViewById(R.id.ll_addressend);
        tvAddressend = (TextView) findViewById(R.id.tv_addressend);
        linRenzhaoche = (AutoLinearLayout) findViewById(R.id.lin_renzhaoche);
        tvPeoplenum = (TextView) findViewById(R.id.tv_peoplenum);
        tvStarttime = (TextView) findViewById(R.id.tv_starttime);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        etPrice = (EditText) findViewById(R.id.et_price);
        linHuozhaoche = (AutoLinearLayout) findViewById(R.id.lin_huozhaoche);
        etHuoweight = (EditText) findViewById(R.id.et_huoweight);
        tvPickdanwei = (TextView) findViewById(R.id.tv_pickdanwei);
        etHuotiji = (EditText) findViewById(R.id.et_huotiji);
        etPricehuozhaoche = (EditText) findViewById(R.id.et_pricehuozhaoche);
        etStarttimehuozhaoche = (TextView) findViewById(R.id.et_starttimehuozhaoche);
        linChezhaohuo = (AutoLinearLayout) findViewById(R.id.lin_chezhaohuo);
        etPricechezhaohuo = (EditText) findViewById(R.id.et_pricechezhaohuo);
        etStarttimechezhaohuo = (TextView) findViewById(R.id.et_starttimechezhaohuo);
        linChezhaoren = (AutoRelativeLayout) findViewById(R.id.lin_chezhaoren);
        tvCartype = (TextView) findViewById(R.id.tv_cartype);
        tvMoren = (TextView) findViewById(R.id.tv_moren);
        tvGenghuan = (TextView) findViewById(R.id.tv_genghuan);
        tvTop = (TextView) findViewById(R.id.tv_top);
        rvBeizhu = (RecyclerView) findViewById(R.id.rv_beizhu);
        etDes = (EditText) findViewById(R.id.et_des);
        cbxAutoTongxing = (CheckBox) findViewById(R.id.cbx_auto_tongxing);
        cbxToFans = (CheckBox) findViewById(R.id.cbx_to_fans);
        cbxToYespinche = (CheckBox) findViewById(R.id.cbx_to_yespinche);
        tv_tongyitiaokuan = (TextView) findViewById(R.id.tv_tongyitiaokuan);
        btn_fb = (TextView) findViewById(R.id.btn_fb);
        tv_tongyitiaokuan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        etDes.setCursorVisible(false);
        etDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etDes.setCursorVisible(true);
            }
        });
    }

    /**
     * Fills the start place from the one-shot fix: longitude in X, latitude in Y, the AOI name as
     * label and Place_begin, the full address as detail, and mStartPoint for routing. A null fix
     * or non-zero error code leaves the start unset for the user to pick. No route search starts
     * here; it waits for a destination.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation == null || amapLocation.getErrorCode() != 0) {
            return;
        }
        startmAddressX = "" + amapLocation.getLongitude();
        startmAddressY = "" + amapLocation.getLatitude();
        Place_begin = amapLocation.getAoiName();
        tvAddressstart.setText(amapLocation.getAoiName());
        Place_begin_Detail = amapLocation.getAddress();
        mStartPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
    }

    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mlocationClient;

    /**
     * Handles results from the place chooser; anything other than RESULT_OK is ignored. A result
     * without details stops with a toast before any field changes. A valid pick sets coordinates
     * and route point, starts a route search, and updates label and names unless the item's text
     * equals the secret_position string. Destination picks also open the next input once per tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode selects the branch; other codes fall through the switch unhandled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_ADDRESS_REQUEST:
                    PoiItem userAddress = data.getParcelableExtra("user_address");// 我的位置
                    PoiItem choseAddress = data.getParcelableExtra("choose_address");// 出发地
                    String chose_details = data.getStringExtra("choose_address_details");// 出发地详细地址
                    if (chose_details == null || chose_details.equals("")) {
                        Toast.makeText(this, "定位失败，请重新选择有效位置", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (null != choseAddress) {// 经度,纬度
                        startmAddressX = choseAddress.getLatLonPoint().getLongitude() + ""; // 经度
                        startmAddressY = choseAddress.getLatLonPoint().getLatitude() + ""; // 纬度
                        // The point is set before the search below; with no end point yet,
                        // searchRouteResult returns at once, and the route is searched when the
                        // second place arrives.
                        mStartPoint = choseAddress.getLatLonPoint();
                        //行车驾车路线计算
                        searchRouteResult(ROUTE_TYPE_DRIVE, 0, 0);
                        // The user's own position is stored apart from the chosen place, read from
                        // the "user_address" extra.
                        mLongitude = userAddress.getLatLonPoint().getLongitude() + "";
                        mLatitude = userAddress.getLatLonPoint().getLatitude() + "";
                        // On a match with the secret_position string only the label is blanked,
                        // and the previous name and detail stay.
                        if (choseAddress.toString().equals(
                                getString(R.string.secret_position))) {
                            tvAddressstart.setText("");
                        } else {
                            tvAddressstart.setText(choseAddress + "");
                            Place_begin_Detail = chose_details + "";
                            Place_begin = choseAddress + "";
                        }
                    } else {
                        Toast.makeText(this, "定位失败，稍后再试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CHOOSE_ADDRESS_REQUEST1:
                    PoiItem userAddress1 = data.getParcelableExtra("user_address");
                    PoiItem choseAddress1 = data.getParcelableExtra("choose_address");
                    String chose_details1 = data.getStringExtra("choose_address_details");// 目的地
                    if (chose_details1 == null || chose_details1.equals("")) {
                        Toast.makeText(this, "定位失败，请重新选择有效位置", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (choseAddress1 != null) {// 经度,纬度
                        endmAddressX = choseAddress1.getLatLonPoint().getLongitude() + ""; // 经度
                        endmAddressY = choseAddress1.getLatLonPoint().getLatitude() + ""; // 纬度
                        mEndPoint = choseAddress1.getLatLonPoint();
                        //行车驾车路线计算
                        searchRouteResult(ROUTE_TYPE_DRIVE, 0, 1);
                        mLongitude = userAddress1.getLatLonPoint().getLongitude() + "";
                        mLatitude = userAddress1.getLatLonPoint().getLatitude() + "";
                        if (choseAddress1.toString().equals(
                                getString(R.string.secret_position))) {
                            tvAddressend.setText("");
                        } else {
                            tvAddressend.setText(choseAddress1 + "");
                            Place_End_Detail = chose_details1 + "";

                            Place_End = choseAddress1 + "";
                        }
                        // Follow-up by type: "1" opens the people picker, "2" the seat picker, "3"
                        // and "4" the time picker; pickerDialog.show() is needed because
                        // showDialogPick does not show a newly built dialog.
                        if (!start) {
                            start = true;
                            if (int_type.equals("1")) {
                                showDialogPick(tvPeoplenum, 1);
                                pickerDialog.show();
                            } else if (int_type.equals("3")) {
                                showTimerPicker();
                            } else if (int_type.equals("2")) {
                                showDialogPick(tvPeoplenum, 2);
                                pickerDialog.show();
                            } else {
                                showTimerPicker();
                            }
                        }
                    } else {
                        Toast.makeText(this, "定位失败，稍后再试", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int mode,int startOrEnd) {
        // Returns when a start exists without an end; otherwise queries a driving route with the
        // given mode, and the result arrives asynchronously in onDriveRouteSearched.
        if (mStartPoint != null && mEndPoint == null) {
            return;
        }
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode,
                    null, null, "");
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }
    private RouteSearch mRouteSearch;
    /**
     * Route-type constant compared in searchRouteResult; only driving is searched.
     */
    private final int ROUTE_TYPE_DRIVE = 2;
    private LatLonPoint mStartPoint;
    private LatLonPoint mEndPoint;


    @Override
    protected void onDestroy() {
        // Stops and destroys the location client so it no longer delivers fixes to this finished
        // activity.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        // The picker dialog reference is dropped after the superclass cleanup.
        super.onDestroy();
        pickerDialog = null;
    }

    /**
     * Number picker list over numbers, with suffix "人" for pickType 1 and "座" otherwise. A tap
     * highlights its row, writes the label to the target view and stores the number as a string
     * tag, which the publish checks read.
     */
    class RvPickNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        TextView mtvPeoplenum;

        int pickType;

        public RvPickNumberAdapter(TextView tvPeoplenum, int pickType) {
            this.mtvPeoplenum = tvPeoplenum;
            this.pickType = pickType;
            // Replaces the shared tvs list so highlights refer only to this adapter's rows.
            tvs = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(FbCarPoolActivity.this).inflate(R.layout.item_carpool_pick_number, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
            final ViewHolder holder = (ViewHolder) holder1;
            // Rows are recorded in bind order; the highlight loop matches list index to adapter
            // position.
            tvs.add(holder.tvContent);
            if (pickType == 1) {
                holder.tvContent.setText(numbers.get(position) + " 人");
            } else {
                holder.tvContent.setText(numbers.get(position) + " 座");
            }
            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < tvs.size(); i++) {
                        if (i == position) {
                            tvs.get(i).setBackgroundColor(Color.parseColor("#d1d1d1"));
                        } else {
                            tvs.get(i).setBackgroundColor(Color.parseColor("#ffffff"));
                        }
                    }
                    if (pickType == 1) {
                        mtvPeoplenum.setText(numbers.get(position) + "人");
                    } else {
                        mtvPeoplenum.setText(numbers.get(position) + "座");
                    }
                    // Stored as a string such as "3"; FbCarPool calls toString on it either way.
                    mtvPeoplenum.setTag(numbers.get(position) + "");
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list at call time, so a car change that refills numbers changes the
            // count the next picker shows.
            return numbers.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tvContent;

            public ViewHolder(View itemView) {
                super(itemView);
                AutoUtils.auto(itemView);
                tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }
    }

    /**
     * Remark phrase chips over the comma-split phrases from initBeiZhuData.
     */
    class RvPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        EditText remarkEdit;
        String[] phrases;

        public RvPickAdapter(EditText remarkEdit, String[] phrases) {
            this.remarkEdit = remarkEdit;
            this.phrases = phrases;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(FbCarPoolActivity.this).inflate(R.layout.item_carpool_pick_beizhu, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
            final ViewHolder viewholder = (ViewHolder) holder1;
            viewholder.tvContent.setText(phrases[position]);
            viewholder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends a space and the phrase, so from an empty field phrase p gives " p";
                    // the orange color stays even if the remark text is edited later.
                    remarkEdit.setText(remarkEdit.getText().toString() + " " + phrases[position]);
                    viewholder.tvContent.setTextColor(Color.parseColor("#ff9800"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return phrases.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tvContent;

            public ViewHolder(View itemView) {
                super(itemView);
                AutoUtils.auto(itemView);
                tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }
    }

    /**
     * Car picker list over carListBean's data. A tap highlights the row, sets tvCartype's text and
     * ID tag, refills numbers with 1 to seats−1 and shows that free-seat count; a 7-seat car
     * offers 1–6 and shows "6 座". This mirrors how initCarData applies the default car.
     */
    class RvCarPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        TextView mtvCartype;

        public RvCarPickAdapter(TextView tvCartype) {
            this.mtvCartype = tvCartype;
            textViews = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(FbCarPoolActivity.this).inflate(R.layout.item_carpool_pick, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
            ViewHolder holder = (ViewHolder) holder1;
            textViews.add(holder.tvContent);
            List<CarListBean.DataBean> data = carListBean.getData();
            // Row label is color·brand style-seats座 for the bound position.
            holder.tvContent.setText(data.get(position).getCar_Color() + "·" + data.get(position).getCar_Brand() + data.get(position).getCar_style() + "-" + data.get(position).getNumber_People() + "座");
            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared first so the seat choices belong only to the tapped car.
                    numbers.clear();
                    for (int i = 0; i < textViews.size(); i++) {
                        if (i == position) {
                            textViews.get(i).setBackgroundColor(Color.parseColor("#d1d1d1"));
                        } else {
                            textViews.get(i).setBackgroundColor(Color.parseColor("#ffffff"));
                        }
                    }
                    List<CarListBean.DataBean> data = carListBean.getData();
                    mtvCartype.setText(data.get(position).getCar_Color() + "·" + data.get(position).getCar_Brand() + data.get(position).getCar_style() + "-" + data.get(position).getNumber_People() + "座");
                    mtvCartype.setTag(data.get(position).getID());
                    for (int j = 0; j < data.get(position).getNumber_People() - 1; j++) {
                        numbers.add(j + 1);
                    }
                    tvPeoplenum.setText(data.get(position).getNumber_People() - 1 + " 座");
                    // Tag stored as a string here, unlike the integer set by initCarData.
                    tvPeoplenum.setTag(data.get(position).getNumber_People() - 1 + "");
                }
            });
        }

        @Override
        public int getItemCount() {
            return carListBean.getData().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tvContent;

            public ViewHolder(View itemView) {
                super(itemView);
                AutoUtils.auto(itemView);
                tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }
    }
}
