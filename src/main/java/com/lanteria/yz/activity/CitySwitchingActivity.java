/*
 * Lets the user pick a city-like user group from category tabs sent by the server, then saves that
 * group's account and API settings before opening the main screen. At startup the activity finds
 * its views and asks AMap for one location result. It draws the tabs and the first tab's list from
 * cached preferences, then reloads both from the server: parseTopTabs feeds loadCityList, and each
 * list response goes through parseCityList into CityListAdapter, plus a header from addHeaderView
 * holding the located, common and hot cities. Taps on list, search, hot, common and located
 * entries all end in selectCity, which posts the group ID, writes preferences and AppConfig, and
 * either restarts NewMainActivity or calls fetchMemberId first. The cityType field picks which
 * cached common-city file and list cache are used, cityListBean backs the list, the search box and
 * the letter index, and clickLocked stops list, search and hot-city taps from starting another
 * selection until a request fails.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.CityBean;
import com.lanteria.yz.moudel.CitySwitchListBean;
import com.lanteria.yz.moudel.CitySwitchTopBean;
import com.lanteria.yz.moudel.UserGroupAccountBean;
import com.lanteria.yz.utils.InputUtil;
import com.lanteria.yz.utils.OutputUtil;
import com.lanteria.yz.utils.PinYinUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.BaseRecyclerAdapter;
import com.lanteria.yz.widget.QuickIndex;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the AMap listener in startLocation, so the location result arrives in
 * onLocationChanged on this activity rather than through a separate callback object.
 */
public class CitySwitchingActivity extends Activity implements AMapLocationListener {
    /**
     * Spinner image; loadCityTypes, tab taps and selectCity show it through showLoading, and the
     * matching callbacks hide it.
     */
    private ImageView loadingView;
    private TextView cancelView;
    private RecyclerView cityRecyclerView;
    private RecyclerView tabRecyclerView;
    /**
     * Large letter overlay shown while the finger slides on the index bar and hidden two seconds
     * after release.
     */
    private TextView letterView;
    private QuickIndex quickIndex;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Sticky letter heading over the list; it shows the initial of the first visible city once the
     * header has scrolled out of view.
     */
    private TextView headerWordView;
    private ImageView backButton;
    /**
     * Latitude and longitude are kept as decimal strings built from the doubles in
     * onLocationChanged; they stay null until a successful location result arrives, and both
     * coordinate requests send them as the y and x parameters.
     */
    private String latitude;
    private String longitude;
    private EditText searchEdit;
    /**
     * Result of the coordinate lookup, written by requestLocationCity and bindLocationCity and
     * read by addHeaderView and the header's full-name tap; only errorCode 200 with at least one
     * entry counts as a usable located city.
     */
    private CityBean cityBean;
    private String district = "";
    private AutoRelativeLayout topLayout;
    //标记定位列表是否有该选中城市
    private boolean alreadyInList;
    /**
     * 城市切换按钮的类型 1 城市切换 2海外 3乡镇 4行业
     */
    private String cityType = "1";
    /**
     * Adapter of the main list; each successful parseCityList replaces it, and addHeaderView
     * attaches the header to whichever instance is current, so the two must run in that order.
     */
    private CityListAdapter cityAdapter;
    /**
     * Takes the same tab ID as cityType on each tab tap; it decides only whether the header shows
     * the located-city block (value 1) and what isshowcityswitchcity is saved as in selectCity.
     */
    private String selectedTabId = "1";
    /**
     * Last parsed list response. Its data order drives the letter grouping in bindCityItem, the
     * search filter and the quick index, and because the header sits ahead of the cities, data
     * index i appears at list position i + 1.
     */
    private CitySwitchListBean cityListBean;
    /**
     * Overlay list for search results, visible only while the search box holds text that matched
     * at least one city.
     */
    private RecyclerView searchRecyclerView;
    //热门城市列表
    private List<CitySwitchListBean.DataBean> hotCities;
    /**
     * Adapter of the header's common-city grid; it is set only when the cache file for the current
     * cityType holds at least one entry.
     */
    private CommonCityAdapter commonCityAdapter;
    /**
     * Parsed tab response; its data list is the same object TopTabAdapter changes when a tab's
     * check flag moves.
     */
    private CitySwitchTopBean topBean;
    /**
     * 当前第一个可见的item的位置
     */
    private int firstVisiblePosition;

    /**
     * Assigned only in scrollToCity. The pending-scroll branch in onScrolled reads it, and that
     * read happens only after pendingScroll is set, which scrollToCity does after assigning this
     * field.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * 防止快速点击
     */
    private boolean clickLocked;

    /**
     * Setup runs in a fixed order: views first because every later step touches them, then the
     * location request, then any cached tab response so tabs and a cached list appear before the
     * network answers, then the tab request, and listeners last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_city_switching);

        //初始化控件
        findViews();
        //开始定位
        startLocation();

        //设置顶部按钮和城市的适配器
        String citySwichTopTitle = SPUtils.getPrefString(getApplicationContext(), "cityswitchtop", "");
        // An empty string is the default when nothing is cached, so the first launch goes straight
        // to the network request; when a cache exists parseTopTabs runs twice, once here and once
        // with the fresh response, and each run starts a list request.
        if (!citySwichTopTitle.equals("")) {
            parseTopTabs(citySwichTopTitle);
        }
        //设置设备类型 用户组切换类型  从网络获取
        loadCityTypes();

        // Listeners are attached last; the text watcher and the index callback both check
        // cityListBean for null, so they work before any list has loaded.
        bindListeners();
    }

    /**
     * 设置常用城市
     */
    private void setupCommonCities(RecyclerView recyclerView, TextView titleView) {
        // Reads the common-city cache file that matches cityType; a cityType outside 1 through 6
        // leaves cacheBean null, which hides the title below.
        CitySwitchListBean cacheBean = null;
        switch (cityType) {
            case "1":
                //读取本地常用城市的缓存列表
                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "citychangyong.out");
                break;
            case "2":
                //读取本地常用城市的缓存列表
                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "haiwaichangyong.out");
                break;
            case "3":
                //读取本地常用城市的缓存列表
                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "xiangzhenchangyong.out");
                break;
            case "4":
                //读取本地常用城市的缓存列表
                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "hangyechangyong.out");
                break;
            case "5":
                //读取本地常用城市的缓存列表
                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "shangxiehui.out");
                break;
            case "6":
                //读取本地常用城市的缓存列表
                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "yuanxiao.out");
                break;
        }
        // An empty or absent cache hides only the title; the grid RecyclerView then gets no
        // adapter and shows nothing.
        if (cacheBean != null && cacheBean.getData().size() > 0) {

            commonCityAdapter = new CommonCityAdapter(cacheBean);
            recyclerView.setAdapter(commonCityAdapter);
            // Three columns, the same grid shape used for hot cities.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置监听
     */
    private void bindListeners() {
        // The back arrow closes this screen without saving any selection.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Filtering runs after every text change against the whole cityListBean, so results come
        // from the list of whichever tab was parsed last.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                //创建搜索后的城市列表数据
                CitySwitchListBean seachCityList = new CitySwitchListBean();
                List<CitySwitchListBean.DataBean> cityList = new ArrayList<>();
                String keyword = searchEdit.getText().toString();
                // Non-empty text shows the cancel button and filters; empty text hides both the
                // results and the cancel button.
                if (!keyword.equals("")) {
                    cancelView.setVisibility(View.VISIBLE);
                    PinYinUtils.getPinYin(keyword.substring(0, 1));
                    // The null check in the loop condition makes a search typed before any list
                    // has loaded produce no matches, which hides the overlay.
                    for (int i = 0; cityListBean != null && i < cityListBean.getData().size(); i++) {
                        // A city matches when the keyword equals its name, equals its first
                        // character, or occurs anywhere in it. For a city named Hangzhou the
                        // keywords Hangzhou, H and zho all match, while hz does not, because
                        // String comparison is case sensitive.
                        if (keyword.equals(cityListBean.getData().get(i).getCity_Name())
                                || keyword.equals(cityListBean.getData().get(i).getCity_Name().substring(0, 1)) || cityListBean.getData().get(i).getCity_Name().contains(keyword)) {
                            cityList.add(cityListBean.getData().get(i));
                        }
                    }
                    seachCityList.setData(cityList);
                    // Matches get a fresh adapter and linear layout on each change; with no match
                    // the overlay is hidden, so the full list underneath shows again.
                    if (seachCityList.getData().size() > 0) {
                        searchRecyclerView.setVisibility(View.VISIBLE);
                        searchRecyclerView.setAdapter(new SearchAdapter(seachCityList));
                        searchRecyclerView.setLayoutManager(new LinearLayoutManager(CitySwitchingActivity.this));
                    } else {
                        searchRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    searchRecyclerView.setVisibility(View.GONE);
                    cancelView.setVisibility(View.GONE);
                }
            }
        });
        // Cancel hides the results and itself but leaves the typed text in the box, so the next
        // edit filters again from that text.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchRecyclerView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
            }
        });

        // Sliding over the letter bar shows the letter large in letterView, updates the sticky
        // letter heading and jumps the list to the first city with that initial.
        quickIndex.setOnIndexChangedListener(new QuickIndex.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(String slideText) {
                // Removes the hide runnable posted by onUp, so sliding again within two seconds
                // keeps the large letter on screen.
                handler.removeCallbacksAndMessages(null);
                letterView.setVisibility(View.VISIBLE);
                letterView.setText(slideText);
                headerWordView.setText(slideText);


                if (cityListBean != null) {

                    // Linear scan for the first city whose upper-cased initial equals the slid
                    // letter. Example: if the first city starting with C is data index 5,
                    // targetPosition becomes 6 because the header occupies position 0. When no
                    // city has that initial nothing scrolls, although both letter views still show
                    // it.
                    for (int i = 0; i < cityListBean.getData().size(); i++) {
                        String word = cityListBean.getData().get(i).getCity_Name_fristStr().toUpperCase();
                        if (word.equals(slideText)) {
                            targetPosition = i + 1;
                            scrollToCity(i + 1);
                            break;
                        }
                    }
                }

            }

            @Override
            public void onUp() {
                // Hides the large letter 2000 ms after the finger lifts; posting on the activity
                // handler lets onIndexChanged cancel it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        letterView.setVisibility(View.GONE);
                    }
                }, 2000);

            }
        });


        // Keeps the sticky letter in step with the first visible city and completes index jumps
        // that need two scroll steps.
        cityRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("TAGresponse", "dy" + dy);
                //找到最后一个item的位置
                RecyclerView.LayoutManager mlayoutManager = recyclerView.getLayoutManager();
                if (mlayoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mlayoutManager;
                    int last = linearLayoutManager.findLastVisibleItemPosition();
                    //找到第一个item 的位置
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // Position 0 is the header, so the sticky letter appears only once the header
                    // has scrolled fully off the top.
                    if (firstVisiblePosition >= 1) {
                        headerWordView.setVisibility(View.VISIBLE);
                        if (cityListBean != null) {
                            if (cityListBean.getData().size() > 0) {
                                // Visible position p maps to data index p - 1. Example: with
                                // position 3 at the top, the letter of data index 2 is shown.
                                headerWordView.setText(cityListBean.getData().get(firstVisiblePosition - 1).getCity_Name_fristStr());
                            }
                        }

                    } else {
                        // While the header is on screen the letter resets to A and is hidden,
                        // matching the reset done on a tab tap.
                        headerWordView.setText("A");
                        headerWordView.setVisibility(View.GONE);
                    }

                }

                // Second step of an index jump to a city that was below the screen:
                // scrollToPosition only brought it into view, so its offset from the top is
                // measured and scrolled away. The flag is cleared first because the scrollBy below
                // calls onScrolled again. Example: targetPosition 40 with position 32 first
                // visible gives child 8, and the list scrolls by that child's top. The range check
                // skips the step when the target is not among the laid-out children.
                if (pendingScroll) {
                    pendingScroll = false;
                    int n = targetPosition - linearLayoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < cityRecyclerView.getChildCount()) {
                        int top = cityRecyclerView.getChildAt(n).getTop();
                        cityRecyclerView.scrollBy(0, top);
                    }
                }
            }
        });

    }

    //索引跳转的目标位置
    private int targetPosition;
    //目标项在可见范围之后，滚动结束后需再次对齐
    private boolean pendingScroll;

    /**
     * Serves only as the queue for the delayed letter-hide runnable and its cancellation;
     * handleMessage adds nothing beyond the default.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Moves a list position to the top of the screen. Example with positions 10 to 20 visible:
     * position 5 uses scrollToPosition, which places an earlier item at the top; position 15
     * scrolls by the top of child 5; position 30 uses scrollToPosition, which only brings it to
     * the bottom edge, so pendingScroll asks onScrolled to finish the alignment.
     */
    private void scrollToCity(int position) {
        RecyclerView.LayoutManager mlayoutManager = cityRecyclerView.getLayoutManager();
        if (mlayoutManager instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) mlayoutManager;
        }
        // 获取最后一个可见view的位置
        int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        // 获取第一个可见view的位置
        int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

        if (position <= firstItemPosition) {
            cityRecyclerView.scrollToPosition(position);
        } else if (position <= lastItemPosition) {
            // Child indexes count from the first visible position, so position - firstItemPosition
            // is the view to align.
            int top = cityRecyclerView.getChildAt(position - firstItemPosition).getTop();
            cityRecyclerView.scrollBy(0, top);
        } else {
            cityRecyclerView.scrollToPosition(position);
            pendingScroll = true;
        }


    }

    /**
     * 开始定位
     */
    private void startLocation() {
        //常量条件，始终成立
        if ("1".equals("1")) {
            // The client is created and started only while the field is null, and only onDestroy
            // clears it, so later calls from tab taps do nothing and no second location result is
            // requested.
            if (locationClient == null) {
                //初始化定位
                locationClient = new AMapLocationClient(this);
                //初始化定位参数
                locationOption = new AMapLocationClientOption();
                //设置定位监听
                locationClient.setLocationListener(this);
                //只是为了获取当前位置，所以定位一次
                locationOption.setOnceLocation(true);
                //设置为高精度定位模式  高精度定位
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位参数
                locationClient.setLocationOption(locationOption);
                //开启定位
                locationClient.startLocation();
            }
        }

    }

    /**
     * 加载用户组类型
     */
    private void loadCityTypes() {
        // The spinner is hidden in both callbacks; parseTopTabs then starts the list request,
        // whose callbacks hide it again.
        showLoading();
        NetModelImpl netModel = new NetModelImpl();
        String lang = "zh";
        Map<String, String> lsParams = new HashMap<>();
        lsParams.put("OP", "Getuser_Group_Type");

        //当前配置语言
        Configuration config = getResources().getConfiguration();
        // The choice uses the locale's country, not its language: CN sends zh and any other
        // country, an empty one included, sends en. Example: a zh_TW locale sends en. Every
        // request in this class picks lang the same way.
        String language = config.locale.getCountry();
        if (!language.equals("CN")) {
            lang = "en";
        }
        lsParams.put("lang", "" + lang);
        // The response is logged, saved raw under cityswitchtop whatever its errorCode, and
        // parsed; on the next launch onCreate parses this saved copy first.
        netModel.postNetValue("http://api.example/ajax/CommonHandler.ashx", lsParams, new NetConnectionBack() {
            @Override
            public void onSuccess(String data) {
                Log.e("TAGresponse", "http://api.example/ajax/CommonHandler.ashx");
                Log.e("TAGresponse", data);
                hideLoading();
                //保存城市切换的设备类型
                SPUtils.setPrefString(getApplicationContext(), "cityswitchtop", data);
                parseTopTabs(data);

            }

            @Override
            public void onError(String erro) {
                Log.e("TAGresponse", erro);
                // On failure only the spinner is hidden; tabs drawn from the cache in onCreate
                // stay in place.
                hideLoading();

            }
        }, this);

    }

    /**
     * 加载城市列表
     *
     * @param type 用户组类型
     */
    private void loadCityList(String type) {
        // Requests the group list for one tab ID, sent as int_type. The spinner is not shown here;
        // callers show it, and both callbacks hide it.
        NetModelImpl netModel = new NetModelImpl();
        String lang = "zh";
        Map<String, String> lsParams = new HashMap<>();
        lsParams.put("OP", "Getuser_GroupList_Cache");
        lsParams.put("int_type", type);
        lsParams.put("isCache", "0");

        //当前配置语言
        Configuration config = getResources().getConfiguration();
        String language = config.locale.getCountry();
        if (!language.equals("CN")) {
            lang = "en";
        }
        lsParams.put("lang", "" + lang);
        netModel.postNetValue("http://api.example/ajax/CommonHandler.ashx", lsParams, new NetConnectionBack() {
            @Override
            public void onSuccess(String data) {
                Log.e("TAGresponse", data);
                hideLoading();

                // Only cityType 1 and 2 keep the raw response in preferences for the next launch;
                // other types are parsed without caching. The key follows cityType, not the type
                // argument, so both must refer to the same tab for the cache to match.
                switch (cityType) {
                    case "1":
                        //保存城市切换的列表
                        SPUtils.setPrefString(getApplicationContext(), "citylist1", data);
                        break;
                    case "2":
                        //保存城市切换的列表
                        SPUtils.setPrefString(getApplicationContext(), "citylist2", data);
                        break;
                }

                parseCityList(data);

            }

            @Override
            public void onError(String erro) {
                // A failed request only hides the spinner; after a tab tap the list stays hidden
                // because cityRecyclerView was set to GONE before the request.
                hideLoading();

            }
        }, this);

    }

    /**
     * Parses a list response and, when it is usable, rebuilds the list adapter and its header.
     * Malformed JSON is caught and logged, which leaves the previous adapter on screen.
     */
    private void parseCityList(String json) {
        try {
            //热门城市列表
            hotCities = new ArrayList<>();
            // cityListBean is overwritten even when the errorCode check below fails, and search
            // and the letter index then work from that object.
            cityListBean = new Gson().fromJson(json, CitySwitchListBean.class);
            // Only errorCode 200 with at least one city redraws; otherwise the list keeps its
            // previous adapter and visibility.
            if (cityListBean != null && cityListBean.getErrorCode().equals("200") && cityListBean.getData().size() > 0) {
                cityRecyclerView.setVisibility(View.VISIBLE);
                List<CitySwitchListBean.DataBean> data = cityListBean.getData();
                //遍历热门城市,添加到热门城市列表里
                for (int i = 0; i < data.size(); i++) {
                    // A Bit_Hot value of 1 marks a hot city; hot cities keep the order of the full
                    // list.
                    if (data.get(i).getBit_Hot().equals("1")) {
                        hotCities.add(data.get(i));
                    }
                }
                // A new layout manager and adapter are installed and filled before the header is
                // added, because addHeaderView attaches the header to cityAdapter and reads
                // hotCities, both filled just above.
                cityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                cityAdapter = new CityListAdapter();
                cityRecyclerView.setAdapter(cityAdapter);
                cityAdapter.addDatas(data);
                addHeaderView(cityRecyclerView);
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void addHeaderView(RecyclerView citylist) {
        // Inflated with the list as parent for layout parameters but not attached; the adapter
        // decides where it goes.
        View headerview = LayoutInflater.from(this).inflate(R.layout.viewholder1, citylist, false);
        AutoRelativeLayout topLayout = (AutoRelativeLayout) headerview.findViewById(R.id.lin_top);
        TextView topTitle = (TextView) headerview.findViewById(R.id.tv_locationcity);
        AutoRelativeLayout locationCityLayout = (AutoRelativeLayout) headerview.findViewById(R.id.rl_locationcity);
        ImageView locationImage = (ImageView) headerview.findViewById(R.id.iv_location);
        TextView locationCity = (TextView) headerview.findViewById(R.id.tv_locationcity_content);
        TextView name = (TextView) headerview.findViewById(R.id.tv_item_fullname);
        TextView commonCityUseTitle = (TextView) headerview.findViewById(R.id.tv_commencity);
        RecyclerView commonCityUse = (RecyclerView) headerview.findViewById(R.id.rv_commen_city);
        TextView hotCity = (TextView) headerview.findViewById(R.id.tv_hotcity);
        RecyclerView hotCityList = (RecyclerView) headerview.findViewById(R.id.rv_hot_city);

        //设置定位城市
        if (cityBean != null && cityBean.getErrorCode().equals("200")) {
            if (cityBean.getData().size() > 0) {
                locationCity.setText(cityBean.getData().get(0).getCity_name());
                name.setText(cityBean.getData().get(0).getFullname());
                name.setVisibility(View.VISIBLE);
            } else {
                name.setVisibility(View.GONE);
                locationCity.setText("点击重新获取");
            }
        } else if (cityBean != null && cityBean.getErrorCode().equals("404")) {
            name.setVisibility(View.GONE);
            locationCity.setText(locatedCityName);
        } else {
            name.setVisibility(View.GONE);
            locationCity.setText("点击重新获取");
        }

        //常量条件，始终成立
        if (selectedTabId.equals("1") && "1".equals("1")) {
            topTitle.setVisibility(View.VISIBLE);
            locationCityLayout.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
        } else {
            topTitle.setVisibility(View.GONE);
            locationCityLayout.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
        }
        // Tapping the located-city row runs the coordinate lookup again and writes the result
        // straight into these two views.
        locationCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //根据经纬度重新获取定位城市
                bindLocationCity(locationCity, name);

            }
        });

        // Common cities come from the cache file of the current cityType.
        setupCommonCities(commonCityUse, commonCityUseTitle);

        //设置热门城市列表
        if (hotCities.size() > 0) {
            //设置热门城市
            if (cityType.equals("1")) {
                hotCity.setText(R.string.locationcityhot);
            } else {
                hotCity.setText(R.string.hot);
            }
            hotCityList.setAdapter(new HotCityAdapter());
            hotCityList.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            hotCity.setVisibility(View.GONE);
        }
        // Tapping the full name selects the located group, but only after a 200 lookup with at
        // least one entry; otherwise the tap does nothing.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cityBean != null && "200".equals(cityBean.getErrorCode()) && cityBean.getData() != null && cityBean.getData().size() > 0) {
                    selectCity(cityBean.getData().get(0).getCity_name(), cityBean.getData().get(0).getId());
                }
            }
        });
        // Attaches the header; the position arithmetic in the scroll listener and quick index
        // treats it as list position 0.
        cityAdapter.setHeaderView(headerview);

    }

    /**
     * 定位城市
     */
    private void bindLocationCity(TextView locationCity, TextView name) {
        // Same coordinate request as requestLocationCity, but its success path also refreshes the
        // two header views passed in.
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "Getuser_GroupBy_xy");
        params.put("x", longitude + "");
        params.put("y", latitude + "");
        // int_City_type carries the current cityType, so the request reflects the selected tab.
        params.put("int_City_type", cityType);
        String lang = "zh";
        //当前配置语言
        Configuration config = getResources().getConfiguration();
        String language = config.locale.getCountry();
        if (!language.equals("CN")) {
            lang = "en";
        }
        params.put("lang", lang + "");

        netModel.postNetValue("http://api.example/ajax/CommonHandler.ashx", params, new NetConnectionBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    cityBean = new Gson().fromJson(data, CityBean.class);
                    // Same display rules as addHeaderView: 200 shows the first entry, 404 the AMap
                    // city name, anything else the retry prompt.
                    if (cityBean != null && cityBean.getErrorCode().equals("200")) {
                        locationCity.setText(cityBean.getData().get(0).getCity_name());
                        name.setText(cityBean.getData().get(0).getFullname());
                        name.setVisibility(View.VISIBLE);
                    } else {
                        if (cityBean != null && cityBean.getErrorCode().equals("404")) {
                            name.setVisibility(View.GONE);
                            locationCity.setText(locatedCityName);
                        } else {
                            name.setVisibility(View.GONE);
                            locationCity.setText("点击重新获取");
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            // A network failure leaves the views and cityBean unchanged.
            @Override
            public void onError(String erro) {
            }
        }, this);

    }

    /**
     * 解析城市切换的顶部按钮数据
     */
    private void parseTopTabs(String topTitle) {
        // Parses the tab response and, when errorCode is 200 with at least one tab, starts the
        // list request for the first tab, marks it checked, shows the tabs in a horizontal strip
        // and draws any cached list for the current cityType.
        try {
            topBean = new Gson().fromJson(topTitle, CitySwitchTopBean.class);
            if (topBean != null && topBean.getErrorCode().equals("200") && topBean.getData().size() > 0) {
                List<CitySwitchTopBean.DataBean> data = topBean.getData();
                // The request uses the first tab's ID, but cityType and selectedTabId are not
                // changed here, so they keep their current values.
                loadCityList(data.get(0).getID());
                data.get(0).setCheck(true);
                TopTabAdapter topTabAdapter = new TopTabAdapter(data);
                tabRecyclerView.setAdapter(topTabAdapter);
                tabRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

                // A cached list is drawn at once and later replaced when the request above
                // returns; only types 1 and 2 have such a cache.
                switch (cityType) {
                    case "1":
                        //设置缓存中的城市列表
                        String jsonList = SPUtils.getPrefString(getApplicationContext(), "citylist1", "");
                        if (!jsonList.equals("")) {
                            parseCityList(jsonList);
                        }
                        break;
                    case "2":
                        //设置缓存中的城市列表
                        String jsonList2 = SPUtils.getPrefString(getApplicationContext(), "citylist2", "");
                        if (!jsonList2.equals("")) {
                            parseCityList(jsonList2);
                        }
                        break;
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载view
     */
    private void findViews() {
        // Looks up every view the rest of the class uses; it must run before any method that
        // touches these fields.
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        cityRecyclerView = (RecyclerView) findViewById(R.id.rv);
        tabRecyclerView = (RecyclerView) findViewById(R.id.rv_tiele);
        letterView = (TextView) findViewById(R.id.tv_word);
        backButton = (ImageView) findViewById(R.id.iv_back);
        headerWordView = (TextView) findViewById(R.id.tv_header_word);
        searchEdit = (EditText) findViewById(R.id.et_search);
        quickIndex = (QuickIndex) findViewById(R.id.slidebar);
        topLayout = (AutoRelativeLayout) findViewById(R.id.lin_top);
        searchRecyclerView = (RecyclerView) findViewById(R.id.rv_search);
        //设置搜索框光标隐藏
        searchEdit.setCursorVisible(false);
        // The cursor appears only after the field is tapped, and nothing here hides it again.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置搜索框光标显示
                searchEdit.setCursorVisible(true);
            }
        });

    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation mLocation) {
        // A null location or any non-zero AMap error code is ignored, keeping the previous
        // coordinates and city name.
        if (mLocation == null || mLocation.getErrorCode() != 0) {
            return;
        }
        // Coordinates are kept as strings because they go straight into request parameters.
        latitude = mLocation.getLatitude() + "";//获取纬度
        longitude = mLocation.getLongitude() + "";//获取经度
        district = mLocation.getDistrict();
        // The AMap city name is the text shown when the server answers 404 for these coordinates.
        locatedCityName = mLocation.getCity();
        // The lookup only stores cityBean; a header already built keeps its text until the
        // located-city row is tapped or the list is rebuilt.
        requestLocationCity();

    }


    /************************分割线*****************************/

    class CityListAdapter extends BaseRecyclerAdapter {

        /**
         * Items are cast back to the city entry type handed in through addDatas.
         */
        @Override
        public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
            bindCityItem(holder, position, (CitySwitchListBean.DataBean) item);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            // Each row uses the item_main layout wrapped in CityHolder.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
            return new CityHolder(inflate);
        }


        /**
         * Binds one city row and its tap handler. The position is used as an index into
         * cityListBean data, so the adapter's data and cityListBean must hold the same list.
         */
        public void bindCityItem(RecyclerView.ViewHolder holder, final int position, final CitySwitchListBean.DataBean item) {
            if (holder instanceof CityHolder) {
                ((CityHolder) holder).nameView.setText(item.getCity_Name());
                ((CityHolder) holder).fullNameView.setText(item.getFullName());
                ((CityHolder) holder).wordView.setText(item.getCity_Name_fristStr());
                // The initial letter is shown on the first row and on any row whose initial
                // differs from the previous entry's, which groups a sorted list under letter
                // headings. Example: initials A, A, B show the letter on rows 0 and 2.
                if (position == 0) {
                    ((CityHolder) holder).wordView.setVisibility(View.VISIBLE);
                } else {
                    if (item.getCity_Name_fristStr().equals(cityListBean.getData().get(position - 1).getCity_Name_fristStr())) {
                        ((CityHolder) holder).wordView.setVisibility(View.GONE);
                    } else {
                        ((CityHolder) holder).wordView.setVisibility(View.VISIBLE);
                    }
                }

                ((CityHolder) holder).clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // clickLocked lets only the first tap start a selection; it is cleared
                        // again only when selectCity or fetchMemberId fails, because success
                        // closes the screen.
                        if (!clickLocked) {
                            clickLocked = true;
                            // The selection request is sent first and runs asynchronously while
                            // the common-city cache is updated below on this thread.
                            selectCity(item.getCity_Name(), item.getID());
                            CitySwitchListBean cacheBean = null;

                            // Picks the common-city cache file for the current cityType; a type
                            // outside 1 through 6 reads nothing and writes nothing.
                            switch (cityType) {
                                case "1":
                                    //读取本地常用城市的缓存列表
                                    cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "citychangyong.out");
                                    break;
                                case "2":
                                    //读取本地常用城市的缓存列表
                                    cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "haiwaichangyong.out");
                                    break;
                                case "3":
                                    //读取本地常用城市的缓存列表
                                    cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "xiangzhenchangyong.out");
                                    break;
                                case "4":
                                    //读取本地常用城市的缓存列表
                                    cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "hangyechangyong.out");
                                    break;
                                case "5":
                                    //读取本地常用城市的缓存列表
                                    cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "shangxiehui.out");
                                    break;
                                case "6":
                                    //读取本地常用城市的缓存列表
                                    cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "yuanxiao.out");
                                    break;
                            }
                            // Cities are compared by City_Name; one already in the cache ends the
                            // handler without writing, so a repeat pick does not move it.
                            if (cacheBean != null) {
                                for (int i = 0; i < cacheBean.getData().size(); i++) {
                                    if (cacheBean.getData().get(i).getCity_Name().equals(item.getCity_Name())) {
                                        //有该数据时 直接跳出点击处理
                                        alreadyInList = true;
                                        return;
                                    }
                                }
                                //没有该选中城市
                                if (!alreadyInList) {
                                    alreadyInList = false;
                                    //不在列表，添加到列表
                                    cacheBean.getData().add(item);
                                    // Adding a fourth entry drops the oldest at index 0, keeping
                                    // three recent cities. Example: A, B, C plus D becomes B, C,
                                    // D.
                                    if (cacheBean.getData().size() >= 4) {
                                        //超过3，移出第一个
                                        cacheBean.getData().remove(0);

                                    }

                                }

                                // Writes the updated list back to the same file it was read from.
                                switch (cityType) {
                                    case "1":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "citychangyong" + ".out", cacheBean);
                                        break;
                                    case "2":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "haiwaichangyong" + ".out", cacheBean);
                                        break;
                                    case "3":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "xiangzhenchangyong" + ".out", cacheBean);
                                        break;
                                    case "4":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "hangyechangyong" + ".out", cacheBean);
                                        break;
                                    case "5":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "shangxiehui" + ".out", cacheBean);
                                        break;
                                    case "6":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "yuanxiao" + ".out", cacheBean);
                                        break;
                                }

                            } else {
                                // With no cache file yet, a new list holding only this city, with
                                // errorCode 200, is written to the file for this type.
                                CitySwitchListBean cityBeans = new CitySwitchListBean();
                                cityBeans.setErrorCode("200");
                                List<CitySwitchListBean.DataBean> cityList = new ArrayList<CitySwitchListBean.DataBean>();
                                cityList.add(item);
                                cityBeans.setData(cityList);

                                switch (cityType) {
                                    case "1":
                                        //设置本地常用城市的缓存列表
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "citychangyong" + ".out", cityBeans);
                                        break;
                                    case "2":
                                        //设置本地常用城市的缓存列表
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "haiwaichangyong" + ".out", cityBeans);
                                        break;
                                    case "3":
                                        //设置本地常用城市的缓存列表
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "xiangzhenchangyong" + ".out", cityBeans);
                                        break;
                                    case "4":
                                        //设置本地常用城市的缓存列表
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "hangyechangyong" + ".out", cityBeans);
                                        break;
                                    case "5":
                                        //设置本地常用城市的缓存列表
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "shangxiehui" + ".out", cityBeans);
                                        break;
                                    case "6":
                                        //设置本地常用城市的缓存列表
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "yuanxiao" + ".out", cityBeans);
                                        break;
                                }
                            }
                        }
                    }
                });

            }
        }


        /**
         * 城市条目的viewholder
         */
        class CityHolder extends BaseRecyclerAdapter.Holder {
            private final TextView nameView;
            private final TextView wordView;
            private final AutoRelativeLayout clickLayout;
            private final TextView fullNameView;

            public CityHolder(View itemView) {
                super(itemView);
                // AutoUtils.autoSize rescales the row's dimensions for the screen, as every row
                // holder in this class does except the search one.
                AutoUtils.autoSize(itemView);
                clickLayout = (AutoRelativeLayout) itemView.findViewById(R.id.lin_click);
                wordView = (TextView) itemView.findViewById(R.id.tv_item_word);
                nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
                fullNameView = (TextView) itemView.findViewById(R.id.tv_item_fullname);
            }
        }
    }

    /**
     * 搜索结果适配器
     */
    class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds the filtered list built by the text watcher; a new adapter is created for each
         * change.
         */
        CitySwitchListBean searchBean;

        public SearchAdapter(CitySwitchListBean searchBean) {
            this.searchBean = searchBean;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(CitySwitchingActivity.this).inflate(R.layout.item_rv_search, parent, false);
            return new SearchHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Every row is created as a SearchHolder, so the cast matches.
            SearchHolder searchHolder = (SearchHolder) holder;
            final List<CitySwitchListBean.DataBean> data = searchBean.getData();
            searchHolder.nameView.setText(searchBean.getData().get(position).getCity_Name());
            // The group ID is also stored as the view tag; the tap handler reads the ID from the
            // list instead.
            searchHolder.nameView.setTag(searchBean.getData().get(position).getID());
            // Same selection and common-city cache flow as a main-list tap, applied to the search
            // result at this position.
            searchHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        selectCity(data.get(position).getCity_Name(), data.get(position).getID());
                        CitySwitchListBean cacheBean = null;
                        switch (cityType) {
                            case "1":
                                //读取本地常用城市的缓存列表
                                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "citychangyong.out");
                                break;
                            case "2":
                                //读取本地常用城市的缓存列表
                                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "haiwaichangyong.out");
                                break;
                            case "3":
                                //读取本地常用城市的缓存列表
                                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "xiangzhenchangyong.out");
                                break;
                            case "4":
                                //读取本地常用城市的缓存列表
                                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "hangyechangyong.out");
                                break;
                            case "5":
                                //读取本地常用城市的缓存列表
                                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "shangxiehui.out");
                                break;
                            case "6":
                                //读取本地常用城市的缓存列表
                                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "yuanxiao.out");
                                break;
                        }
                        if (cacheBean != null) {
                            for (int i = 0; i < cacheBean.getData().size(); i++) {
                                if (cacheBean.getData().get(i).getCity_Name().equals(data.get(position).getCity_Name())) {
                                    //有该数据时 直接跳出点击处理
                                    alreadyInList = true;
                                    return;
                                }
                            }
                            //没有该选中城市
                            if (!alreadyInList) {
                                alreadyInList = false;
                                //不在列表，添加到列表
                                cacheBean.getData().add(data.get(position));
                                // Same three-entry limit: a fourth entry pushes out the oldest.
                                if (cacheBean.getData().size() >= 4) {
                                    //超过3，移出第一个
                                    cacheBean.getData().remove(0);
                                }

                            }
                            switch (cityType) {
                                case "1":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "citychangyong" + ".out", cacheBean);
                                    break;
                                case "2":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "haiwaichangyong" + ".out", cacheBean);
                                    break;
                                case "3":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "xiangzhenchangyong" + ".out", cacheBean);
                                    break;
                                case "4":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "hangyechangyong" + ".out", cacheBean);
                                    break;
                                case "5":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "shangxiehui" + ".out", cacheBean);
                                    break;
                                case "6":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "yuanxiao" + ".out", cacheBean);
                                    break;
                            }

                        } else {
                            // The first selection for this type creates the cache file holding
                            // only this city.
                            CitySwitchListBean cityBeans = new CitySwitchListBean();
                            cityBeans.setErrorCode("200");
                            List<CitySwitchListBean.DataBean> cityList = new ArrayList<CitySwitchListBean.DataBean>();
                            cityList.add(data.get(position));
                            cityBeans.setData(cityList);
                            switch (cityType) {
                                case "1":
                                    //设置本地常用城市的缓存列表
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "citychangyong" + ".out", cityBeans);
                                    break;
                                case "2":
                                    //设置本地常用城市的缓存列表
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "haiwaichangyong" + ".out", cityBeans);
                                    break;
                                case "3":
                                    //设置本地常用城市的缓存列表
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "xiangzhenchangyong" + ".out", cityBeans);
                                    break;
                                case "4":
                                    //设置本地常用城市的缓存列表
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "hangyechangyong" + ".out", cityBeans);
                                    break;
                                case "5":
                                    //设置本地常用城市的缓存列表
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "shangxiehui" + ".out", cityBeans);
                                    break;
                                case "6":
                                    //设置本地常用城市的缓存列表
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "yuanxiao" + ".out", cityBeans);
                                    break;
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Count comes from the filtered list, which has at least one entry whenever this
            // adapter is attached.
            return searchBean.getData().size();
        }

        /**
         * 搜索结果的viewholder
         */
        class SearchHolder extends RecyclerView.ViewHolder {
            private AutoLinearLayout itemLayout;
            private TextView nameView;

            public SearchHolder(View itemView) {
                super(itemView);
                itemLayout = (AutoLinearLayout) itemView.findViewById(R.id.lin_item);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Grid of recently picked cities read from the cache file; taps select directly and do not
     * change the cache.
     */
    class CommonCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        CitySwitchListBean cacheBean;

        public CommonCityAdapter(CitySwitchListBean cacheBean) {
            this.cacheBean = cacheBean;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(CitySwitchingActivity.this).inflate(R.layout.hot_item, parent, false);
            return new CommonCityHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            CommonCityHolder commonCityHolder = (CommonCityHolder) holder;
            final List<CitySwitchListBean.DataBean> data = cacheBean.getData();
            // The row shows the full name, while the tap saves the short City_Name as cityname.
            commonCityHolder.nameView.setText(data.get(position).getFullName());
            commonCityHolder.nameView.setTag(data.get(position).getID());
            commonCityHolder.hotLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转首页
                    selectCity(data.get(position).getCity_Name(), data.get(position).getID());
                }
            });
        }

        @Override
        public int getItemCount() {
            return cacheBean.getData().size();
        }

        /**
         * 常用城市的viewholder
         */
        class CommonCityHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;
            private final AutoLinearLayout hotLayout;

            public CommonCityHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_locationcity_content);
                hotLayout = (AutoLinearLayout) itemView.findViewById(R.id.lin_hot);
            }
        }
    }

    /**
     * 热门城市适配器
     */
    class HotCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Rows reuse the hot_item layout shared with the common-city grid.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(CitySwitchingActivity.this).inflate(R.layout.hot_item, parent, false);
            return new HotCityHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            //热门城市
            HotCityHolder hotHolder = (HotCityHolder) holder;
            // Reads hotCities at bind time, so a later parseCityList that replaces the list
            // changes what rows show and which city a tap selects.
            hotHolder.nameView.setText(hotCities.get(position).getFullName());
            hotHolder.nameView.setTag(hotCities.get(position).getID());

            hotHolder.hotLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        //跳转首页
                        selectCity(hotCities.get(position).getCity_Name(), hotCities.get(position).getID());
                        CitySwitchListBean cacheBean = null;
                        switch (cityType) {
                            case "1":
                                //读取本地常用城市的缓存列表
                                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "citychangyong.out");
                                break;
                            case "2":
                                //读取本地常用城市的缓存列表
                                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "haiwaichangyong.out");
                                break;
                            case "3":
                                //读取本地常用城市的缓存列表
                                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "xiangzhenchangyong.out");
                                break;
                            case "4":
                                //读取本地常用城市的缓存列表
                                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "hangyechangyong.out");
                                break;
                            case "5":
                                //读取本地常用城市的缓存列表
                                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "shangxiehui.out");
                                break;
                            case "6":
                                //读取本地常用城市的缓存列表
                                cacheBean = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "yuanxiao.out");
                                break;
                        }
                        if (cacheBean != null) {
                            for (int i = 0; i < cacheBean.getData().size(); i++) {
                                if (cacheBean.getData().get(i).getCity_Name().equals(hotCities.get(position).getCity_Name())) {
                                    //有该数据时 直接跳出点击处理
                                    alreadyInList = true;
                                    return;
                                }
                            }
                            //没有该选中城市
                            if (!alreadyInList) {
                                alreadyInList = false;
                                //不在列表，添加到列表
                                cacheBean.getData().add(hotCities.get(position));
                                // Keeps the three most recent picks, dropping index 0 when a
                                // fourth arrives.
                                if (cacheBean.getData().size() >= 4) {
                                    //超过3，移出第一个
                                    cacheBean.getData().remove(0);
                                }

                            }
                            switch (cityType) {
                                case "1":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "citychangyong" + ".out", cacheBean);
                                    break;
                                case "2":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "haiwaichangyong" + ".out", cacheBean);
                                    break;
                                case "3":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "xiangzhenchangyong" + ".out", cacheBean);
                                    break;
                                case "4":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "hangyechangyong" + ".out", cacheBean);
                                    break;
                                case "5":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "shangxiehui" + ".out", cacheBean);
                                    break;
                                case "6":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "yuanxiao" + ".out", cacheBean);
                                    break;
                            }

                        } else {
                            CitySwitchListBean cityBeans = new CitySwitchListBean();
                            cityBeans.setErrorCode("200");
                            List<CitySwitchListBean.DataBean> cityList = new ArrayList<CitySwitchListBean.DataBean>();
                            cityList.add(hotCities.get(position));
                            cityBeans.setData(cityList);
                            switch (cityType) {
                                case "1":
                                    //设置本地常用城市的缓存列表
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "citychangyong" + ".out", cityBeans);
                                    break;
                                case "2":
                                    //设置本地常用城市的缓存列表
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "haiwaichangyong" + ".out", cityBeans);
                                    break;
                                case "3":
                                    //设置本地常用城市的缓存列表
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "xiangzhenchangyong" + ".out", cityBeans);
                                    break;
                                case "4":
                                    //设置本地常用城市的缓存列表
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "hangyechangyong" + ".out", cityBeans);
                                    break;
                                case "5":
                                    //设置本地常用城市的缓存列表
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "shangxiehui" + ".out", cityBeans);
                                    break;
                                case "6":
                                    //设置本地常用城市的缓存列表
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "yuanxiao" + ".out", cityBeans);
                                    break;
                            }
                        }
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return hotCities.size();
        }

        /**
         * 热门城市的viewholder
         */
        class HotCityHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;
            private final AutoLinearLayout hotLayout;

            public HotCityHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_locationcity_content);
                hotLayout = (AutoLinearLayout) itemView.findViewById(R.id.lin_hot);
            }
        }
    }

    /**
     * Horizontal tab strip; parseTopTabs checks the first tab, and after any tap exactly one tab
     * carries the check flag.
     */
    class TopTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The same list object as topBean's data, so check flags set here stay in the parsed
         * response.
         */
        private List<CitySwitchTopBean.DataBean> tabs;

        public TopTabAdapter(List<CitySwitchTopBean.DataBean> tabs) {
            this.tabs = tabs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(CitySwitchingActivity.this).inflate(R.layout.title_city_swc_item, parent, false);
            return new TabHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            TabHolder tabHolder = (TabHolder) holder;
            tabHolder.titleView.setText(tabs.get(position).getName());
            tabHolder.titleView.setTag(tabs.get(position).getID());
            //已选中
            if (tabs.get(position).isCheck()) {
                tabHolder.titleView.setBackgroundResource(R.drawable.cityswitchtbbgwhitcenterchecked);
                tabHolder.titleView.setTextColor(Color.parseColor("#ffffff"));
            }
            //未选中
            else {
                tabHolder.titleView.setBackgroundResource(R.drawable.cityswitchtbbgwhitcenter);
                tabHolder.titleView.setTextColor(Color.parseColor("#FF6347"));
            }
            tabHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //显示加载动画
                    showLoading();
                    // The tab ID becomes cityType, which then selects cache files, the hot-section
                    // title and the coordinate lookup type.
                    cityType = tabs.get(position).getID();

                    // Resets the sticky letter state as if the list were at its top, since a new
                    // list is about to load.
                    firstVisiblePosition = 0;
                    headerWordView.setText("A");
                    headerWordView.setVisibility(View.GONE);
                    // startLocation does nothing once the client exists, so this requests no new
                    // location after the first.
                    startLocation();
                    //加载城市列表时隐藏城市列表
                    cityRecyclerView.setVisibility(View.GONE);
                    // selectedTabId takes the same ID; it controls the located-city block and a
                    // preference saved in selectCity.
                    selectedTabId = tabs.get(position).getID();
                    loadCityList(tabs.get(position).getID());
                    // Clears every other tab's flag so only the tapped one is checked, then
                    // redraws all tabs.
                    for (int i = 0; i < tabs.size(); i++) {
                        if (position == i) {
                            tabs.get(i).setCheck(true);
                        } else {
                            tabs.get(i).setCheck(false);
                        }
                    }
                    TopTabAdapter.this.notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }

        /**
         * 顶部按钮的viewholder
         */
        class TabHolder extends RecyclerView.ViewHolder {
            private final TextView titleView;

            public TabHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_city_title);
            }
        }
    }

    /**
     * 显示加载状态
     */
    public void showLoading() {
        // Shows the spinner view and starts the tip animation with a linear interpolator, so it
        // runs at constant speed.
        loadingView.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadingView.startAnimation(operatingAnim);
    }

    /**
     * 隐藏加载状态
     */
    public void hideLoading() {
        // clearAnimation stops the running animation before the view is hidden.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    //定位不到的时候 使用的城市名
    private String locatedCityName;

    /**
     * 经纬度获取城市
     */
    private void requestLocationCity() {
        // Coordinate lookup started after each location result; it only stores cityBean for a
        // header built later and ignores failures.
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "Getuser_GroupBy_xy");
        // Coordinates are sent as stored; onLocationChanged assigns both before calling this.
        params.put("x", longitude);
        params.put("y", latitude);
        params.put("int_City_type", cityType);
        String lang = "zh";
        //当前配置语言
        Configuration config = getResources().getConfiguration();
        String language = config.locale.getCountry();
        if (!language.equals("CN")) {
            lang = "en";
        }
        params.put("lang", lang + "");

        netModel.postNetValue("http://api.example/ajax/CommonHandler.ashx", params, new NetConnectionBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    cityBean = new Gson().fromJson(data, CityBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String erro) {
            }
        }, this);
    }


    /**
     * 选择城市
     */
    private void selectCity(final String cityname, String userGroupId) {
        //显示加载动画
        showLoading();
        // Fetches the chosen group's account info; the spinner shown above is hidden in both
        // callbacks.
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetUser_GroupInfo");
        params.put("ID", userGroupId);
        String lang = "zh";
        //当前配置语言
        Configuration config = getResources().getConfiguration();
        String language = config.locale.getCountry();
        if (!language.equals("CN")) {
            lang = "en";
        }
        params.put("lang", lang + "");

        // Uses AppConfig.groupInfoUrl rather than the common handler used for lists.
        netModel.postNetValue(AppConfig.groupInfoUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String data) {
                Log.e("TAGresponse", data);
                hideLoading();
                try {
                    UserGroupAccountBean accountBean = new Gson().fromJson(data, UserGroupAccountBean.class);
                    // Only errorCode 200 applies the selection, and every saved field comes from
                    // the first data entry.
                    if (accountBean != null && accountBean.getErrorCode().equals("200")) {

                        // Saved preferences: the display city name, account ID, group ID, logo,
                        // API base URL with a trailing slash, and full name.
                        SPUtils.setPrefString(getApplicationContext(), "cityname", cityname);
                        SPUtils.setPrefString(getApplicationContext(), "ACCOUNT_ID", accountBean.getData().get(0).getAccount_id());
                        SPUtils.setPrefString(getApplicationContext(), "GROUPID", accountBean.getData().get(0).getId());
                        SPUtils.setPrefString(getApplicationContext(), "logoimg", accountBean.getData().get(0).getLogo());
                        SPUtils.setPrefString(getApplicationContext(), "baseurl", accountBean.getData().get(0).getDomain_api() + "/");
                        SPUtils.setPrefString(getApplicationContext(), "fullname", accountBean.getData().get(0).getFullname());
                        //切换城市后不显示城市切换主目录
                        SPUtils.setPrefString(getApplicationContext(), "isshowcityswitch", "0");
                        // isshowcheckverson is set to 1 on every successful switch.
                        SPUtils.setPrefString(getApplicationContext(), "isshowcheckverson", "1");
                        // Tab 1 saves isshowcityswitchcity as 1 and every other tab as 0.
                        if (selectedTabId.equals("1")) {
                            //切换城市后  显示定位城市
                            SPUtils.setPrefString(getApplicationContext(), "isshowcityswitchcity", "1");
                        } else {
                            SPUtils.setPrefString(getApplicationContext(), "isshowcityswitchcity", "0");
                        }
                        //保存用户组id
                        AppConfig.userGroupId = accountBean.getData().get(0).getId();
                        AppConfig.accountId = accountBean.getData().get(0).getAccount_id();
                        AppConfig.baseUrl = accountBean.getData().get(0).getDomain_api() + "/";

                        //保存基础url
                        new AppConfig(AppConfig.baseUrl);

                        //跳转界面 如果当前没有用户
                        if (SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals("")) {
                            // Any running NewMainActivity instance is finished so only the newly
                            // started one remains, then this screen closes.
                            if (NewMainActivity.instance != null) {
                                NewMainActivity.instance.finish();
                            }
                            startActivity(new Intent(CitySwitchingActivity.this, NewMainActivity.class));
                            finish();
                        } else {
                            fetchMemberId();
                        }

                    } else {
                        // A non-200 answer unlocks taps and shows a network toast; the spinner was
                        // already hidden above.
                        clickLocked = false;
                        Toast.makeText(CitySwitchingActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Malformed JSON unlocks taps without a toast.
                    clickLocked = false;
                }
            }

            @Override
            public void onError(String erro) {
                //隐藏加载动画
                hideLoading();
                clickLocked = false;
                Log.e("TAGresponse", erro);
                Toast.makeText(CitySwitchingActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops and releases the location client so no further results reach this destroyed
        // activity.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * 获取用户ID
     * 复制用户到小平台
     */
    private void fetchMemberId() {
        // Called only from selectCity after AppConfig.userGroupId and accountId have been set,
        // because both go into this request.
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> dataParams = new HashMap<String, String>();
        dataParams.put("OP", "GetMemberID");
        // The parent ID comes from preferences and is an empty string when none is saved.
        dataParams.put("Member_ID_Parent", "" + SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        dataParams.put("user_Group_ID", AppConfig.userGroupId);
        dataParams.put("Account_ID", AppConfig.accountId);
        String lang = "zh";
        //获取当前配置语言
        Configuration config = getResources().getConfiguration();
        String language = config.locale.getCountry();
        if (!language.equals("CN")) {
            lang = "en";
        }
        dataParams.put("lang", lang + "");
        dataParams.put("APPType", "android");
        dataParams.put("PlantType", "0");
        // Posted to AppConfig.apiUrl; no spinner is shown for this request.
        netModel.postNetValue(AppConfig.apiUrl, dataParams, new NetConnectionBack() {
            @Override
            public void onSuccess(String data) {
                Log.e("TAGresponse", "复制用户到小平台" + data);
                //保存user_id

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString and getJSONArray throw JSONException for absent keys, which the
                    // catch below turns into an unlock and a toast.
                    String errorCode = jsonObject.getString("errorCode");
                    if (errorCode.equals("200")) {
                        JSONObject mjsonobj = jsonObject.getJSONArray("data").getJSONObject(0);
                        // The member ID is saved under a key suffixed with the group ID and under
                        // the plain USER_ID key, so it is kept per group as well as for the
                        // current one.
                        SPUtils.setPrefString(getApplicationContext(), "USER_ID" + AppConfig.userGroupId, mjsonobj.getString("Member_ID"));
                        SPUtils.setPrefString(getApplicationContext(), "USER_ID", mjsonobj.getString("Member_ID"));
                        // bit_auth, head image URL and nickname are saved as text; appending an
                        // empty string leaves a String unchanged.
                        SPUtils.setPrefString(getApplicationContext(), "BIT_AUTH", mjsonobj.getString("bit_auth") + "");
                        SPUtils.setPrefString(getApplicationContext(), "headimgurl", mjsonobj.getString("headimgurl") + "");
                        SPUtils.setPrefString(getApplicationContext(), "username", mjsonobj.getString("NickName") + "");
                        // Same hand-off to the main screen as the no-user path in selectCity.
                        if (NewMainActivity.instance != null) {
                            NewMainActivity.instance.finish();
                        }
                        startActivity(new Intent(CitySwitchingActivity.this, NewMainActivity.class));
                        finish();
                    } else {
                        // Any code other than 200 unlocks taps and shows the network toast.
                        clickLocked = false;
                        Toast.makeText(CitySwitchingActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    clickLocked = false;
                    Toast.makeText(CitySwitchingActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(String erro) {
                // A network failure unlocks taps so the user can pick again.
                Log.e("tag", erro + "");
                clickLocked = false;
                Toast.makeText(CitySwitchingActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }, this);

    }
}
