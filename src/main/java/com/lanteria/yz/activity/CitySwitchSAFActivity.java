/*
 * Lets the user pick a city group from server-provided lists grouped under category tabs, then
 * switches the app's stored account settings and API base to that group. On create it parses any
 * cached tab list and then refreshes it from the server. Parsing the tabs selects the first one,
 * requests its city list and shows any cached copy, so the city RecyclerView can be filled twice,
 * once from cache and once from the network. Tapping a city, in the main list or in the search
 * results, calls saveCityAndEnter, records the city in a small per-category recent file and, on
 * success, opens NewMainActivity. A one-shot AMap location fix sends coordinates to the server and
 * keeps the reply in cityBean, while cityType, cityListBean and isClicking are shared by the
 * listeners, adapters and network callbacks.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lanteria.yz.adapter.CitySwitchAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市切换
 */
public class CitySwitchSAFActivity extends Activity implements AMapLocationListener {

    private ImageView loadingIcon;
    /**
     * Id of the selected tab, starting at "1". It picks the city-list cache key (only "1" and "2"
     * have one) and the recent-city file ("1" to "6"), and it is sent with the location lookup.
     */
    private String cityType = "1";
    private RecyclerView topTabsView;
    private TextView cancelButton;
    /**
     * Set to true when the tapped city's name is already in the recent file of the current type.
     */
    private boolean cityExists;
    private RecyclerView listView;
    private CityListAdapter cityListAdapter;
    private TextView floatingWordView;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position the letter index last asked for; onScrolled reads it while isScrollPending
     * is set, to finish aligning that row to the top.
     */
    private int targetIndex;
    /**
     * Set by scrollToPosition when the target lay below the visible rows; the next onScrolled
     * clears it and performs the aligning scroll.
     */
    private boolean isScrollPending;
    private ImageView backButton;
    private TextView headerWordView;
    private CitySwitchTopBean topBean;
    private EditText searchEdit;
    private QuickIndex quickIndexBar;
    /**
     * First visible adapter position, updated on every scroll; a tab tap resets it to 0.
     */
    private int firstVisiblePosition;
    private AutoRelativeLayout topLayout;
    private RecyclerView searchResultView;
    private CitySwitchAdapter industryAdapter;
    /**
     * Copy of the parsed city entries handed to the CitySwitchAdapter; rebuilt on each successful
     * parse.
     */
    private ArrayList<CitySwitchListBean.DataBean> industryList;
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy only while it
     * still refers to this object.
     */
    public static CitySwitchSAFActivity instance = null;
    /**
     * Last parsed city list; search, the letter index, the sticky header and the row headings all
     * read it, and it is null until a parse has run.
     */
    private CitySwitchListBean cityListBean;
    /**
     * Entries whose Bit_Hot is "1", rebuilt from scratch on each parse.
     */
    private List<CitySwitchListBean.DataBean> hotCityList;
    /**
     * 定位客户端
     */
    private AMapLocationClient locationClient = null;

    /**
     * 定位参数设置
     */
    private AMapLocationClientOption locationOption = null;

    /**
     * Coordinates are kept as strings because they go straight into the request parameters of
     * loadCityByLocation.
     */
    private String latitude;
    private String longitude;
    private String district = "";
    private String city;
    /**
     * Server reply to the coordinate lookup; it stays null until that request succeeds and parses.
     */
    private CityBean cityBean;

    /**
     * findViews must run first, because parseTopList and bindListeners both touch the views. A
     * cached tab list is shown at once so the screen is not empty while loadTopList fetches a
     * fresh copy; that copy overwrites the cache and is parsed again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_city_switch_saf);
        instance = this;

        findViews();
        initLocation();
        String cityswitchtop = SPUtils.getPrefString(getApplicationContext(), "cityswitchtop", "");
        // The empty default returned by getPrefString means nothing has been cached yet, so the
        // cache parse is skipped.
        if (!cityswitchtop.equals("")) {
            parseTopList(cityswitchtop);
        }
        loadTopList();
        bindListeners();

    }

    /**
     * Wires the back button, search field, cancel button, side letter index and list scroll
     * listener. Each of these reads cityListBean, which is null until a city list has been parsed,
     * so they guard against that.
     */
    private void bindListeners() {

        /**
         * 关闭当前页面
         */
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        /**
         * 搜索内容
         */
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                CitySwitchListBean searchListBean = new CitySwitchListBean();
                List<CitySwitchListBean.DataBean> beanList = new ArrayList<>();
                String keyword = searchEdit.getText().toString();
                if (!keyword.equals("")) {
                    cancelButton.setVisibility(View.VISIBLE);
                    PinYinUtils.getPinYin(keyword.substring(0, 1));
                    // 城市列表尚未加载时不做匹配
                    if (cityListBean != null) {
                        for (int j = 0; j < cityListBean.getData().size(); j++) {
                            if (keyword.equals(cityListBean.getData().get(j).getCity_Name()) ||
                                    keyword.equals(cityListBean.getData().get(j).getCity_Name().substring(0, 1)) ||
                                    cityListBean.getData().get(j).getCity_Name().contains(keyword)) {
                                beanList.add(cityListBean.getData().get(j));
                            }
                        }
                    }
                    searchListBean.setData(beanList);
                    if (searchListBean.getData().size() > 0) {
                        searchResultView.setVisibility(View.VISIBLE);
                        SearchResultAdapter adapter = new SearchResultAdapter(searchListBean);
                        searchResultView.setAdapter(adapter);
                        searchResultView.setLayoutManager(new LinearLayoutManager(CitySwitchSAFActivity.this));
                    } else {
                        // No match hides the results but leaves the cancel button visible, since
                        // the field is not empty.
                        searchResultView.setVisibility(View.GONE);
                    }

                } else {
                    // An empty field hides both the results and the cancel button.
                    searchResultView.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                }
            }
        });

        /**
         * 取消搜索内容
         */
        cancelButton.setOnClickListener(new View.OnClickListener() {
            // Hides the results and the cancel button but leaves the typed text in the field.
            public void onClick(View view) {
                searchResultView.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            }
        });

        /**
         * 监听索引变化 点击右侧索引进行对应中文开头的item展示
         */
        quickIndexBar.setOnIndexChangedListener(new QuickIndex.OnIndexChangedListener() {
            // Shows the chosen letter in the floating bubble and the sticky header, then scrolls
            // to the first city whose first-letter string, upper-cased, equals it. The first match
            // wins, so the list must be grouped by letter for the jump to land on the start of a
            // group. A letter that no city has leaves the list where it is.
            public void onIndexChanged(String letter) {
                // Cancels any pending hide from an earlier onUp, so the bubble is not hidden while
                // the finger is still on the index.
                handler.removeCallbacksAndMessages(null);
                floatingWordView.setVisibility(View.VISIBLE);
                floatingWordView.setText(letter);
                headerWordView.setText(letter);
                if (cityListBean != null) {
                    for (int i = 0; i < cityListBean.getData().size(); i++) {
                        String wordPinYin = cityListBean.getData().get(i).getCity_Name_fristStr();
                        if (wordPinYin.toUpperCase().equals(letter)) {
                            // Data index i is treated as adapter position i + 1, matching
                            // onScrolled, which reads data index position - 1. So the city at
                            // index 0 is position 1.
                            targetIndex = i + 1;
                            scrollToPosition(i + 1);
                            break;
                        }
                    }
                }
            }

            public void onUp() {
                // Hides the bubble 2000 ms after the finger lifts, unless another index change
                // cancels the hide first.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        floatingWordView.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });

        /**
         * 监听分类列表区域滑动
         */
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("TAGresponse", "dy" + dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    linearLayoutManager.findLastVisibleItemPosition();
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisiblePosition >= 1) {
                        headerWordView.setVisibility(View.VISIBLE);
                        if (cityListBean != null && cityListBean.getData().size() > 0) {
                            headerWordView.setText(cityListBean.getData().get(firstVisiblePosition - 1).getCity_Name_fristStr());
                        }

                    } else {
                        headerWordView.setText("A");
                        headerWordView.setVisibility(View.GONE);
                    }
                }

                // Second step of a far jump. scrollToPosition only brought the target into view,
                // so its child index is the target minus the first visible position, and scrolling
                // by that child's top moves it to the top. For example, target 30 with first
                // visible 22 uses child 8. The flag is cleared first because scrollBy triggers
                // onScrolled again.
                if (isScrollPending) {
                    isScrollPending = false;
                    int n = targetIndex - CitySwitchSAFActivity.this.layoutManager.findFirstVisibleItemPosition();
                    if (n >= 0 && n < listView.getChildCount()) {
                        int top = listView.getChildAt(n).getTop();
                        listView.scrollBy(0, top);
                    }
                }
            }
        });
    }

    /**
     * Brings adapter position n to the top of the list by comparing it with the visible range
     * first..last. If n <= first, scrollToPosition already puts it at the top. If n is visible, it
     * scrolls by the top of child n - first. If n is below, scrollToPosition only makes it
     * visible, so the alignment is deferred through isScrollPending. With rows 10..20 visible, n =
     * 15 scrolls by child 5's top, while n = 30 jumps and defers.
     */
    private void scrollToPosition(int n) {
        RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // The layout manager is kept in a field so onScrolled can use it for the deferred
            // step; it is assigned here before isScrollPending can be set.
            this.layoutManager = (LinearLayoutManager) layoutManager;
        }
        int firstItem = this.layoutManager.findFirstVisibleItemPosition();
        int lastItem = this.layoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            listView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = listView.getChildAt(n - firstItem).getTop();
            listView.scrollBy(0, top);
        } else {
            listView.scrollToPosition(n);
            isScrollPending = true;
        }
    }

    /**
     * Used only to post and cancel the delayed hide of the letter bubble; handleMessage adds
     * nothing.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Creates and starts the location client only while none exists, so later calls such as the
     * one from a tab tap do nothing. The client asks for one fix in high-accuracy mode and
     * delivers it to onLocationChanged.
     */
    private void initLocation() {
        //设置定位参数
        if ("1".equals("1")) {
            if (null == locationClient) {
                //初始化定位
                locationClient = new AMapLocationClient(this);
                //设置定位参数
                locationOption = new AMapLocationClientOption();
                // 设置定位监听
                locationClient.setLocationListener(this);
                // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                locationOption.setOnceLocation(true);
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // 设置定位参数
                locationClient.setLocationOption(locationOption);
                // 启动定位
                locationClient.startLocation();
            }
        }
    }

    /**
     * Id of the tab last tapped, starting at "1"; saveCityAndEnter stores "isshowcityswitchcity"
     * as "1" only when this is "1".
     */
    private String selectedType = "1";

    /**
     * Fetches the tab list with the spinner shown. Success caches the raw reply before parsing it,
     * so the next onCreate can show it at once. Failure only hides the spinner and keeps whatever
     * the cache already showed.
     */
    private void loadTopList() {
        showLoading();

        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "Getuser_Group_Type");
        Locale locale = getResources().getConfiguration().locale;
        // The "lang" value is picked by the locale's country, not its language. Country CN sends
        // "zh", and every other country, including an empty one, sends "en".
        String language = locale.getCountry();
        if (language.equals("CN")) {
            language = "zh";
        } else {
            language = "en";
        }
        params.put("lang", "" + language);
        netModel.postNetValue("http://api.cityhub.example/ajax/CommonHandler.ashx", params, new NetConnectionBack() {
            @Override
            public void onSuccess(String responseSuccess) {
                Log.e("TAGresponse", "http://api.cityhub.example/ajax/CommonHandler.ashx");
                Log.e("TAGresponse", responseSuccess);
                hideLoading();
                SPUtils.setPrefString(getApplicationContext(), "cityswitchtop", responseSuccess);
                parseTopList(responseSuccess);
            }

            @Override
            public void onError(String responseError) {
                Log.e("TAGresponse", responseError);
                hideLoading();
            }
        }, this);
    }

    /**
     * Requests the city list for tab id. On success the raw reply is cached under "citylist1" or
     * "citylist2" according to cityType when the reply arrives; other types are not cached. The
     * reply is then parsed. On error only the spinner is hidden.
     */
    private void loadCityList(String id) {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "Getuser_GroupList_Cache");
        params.put("int_type", id);
        params.put("isCache", "0");
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getCountry();
        if (language.equals("CN")) {
            language = "zh";
        } else {
            language = "en";
        }
        params.put("lang", "" + language);
        netModel.postNetValue("http://api.cityhub.example/ajax/CommonHandler.ashx", params, new NetConnectionBack() {
            @Override
            public void onSuccess(String responseSuccess) {
                Log.e("TAGresponse", responseSuccess);
                hideLoading();
                switch (cityType) {
                    case "1":
                        SPUtils.setPrefString(getApplicationContext(), "citylist1", responseSuccess);
                        break;
                    case "2":
                        SPUtils.setPrefString(getApplicationContext(), "citylist2", responseSuccess);
                        break;
                }
                parseCityList(responseSuccess);
            }

            @Override
            public void onError(String responseError) {
                hideLoading();
            }
        }, this);
    }

    /**
     * Replaces cityListBean with the parsed reply even when its code is not "200" or it has no
     * entries, so search and the letter index then work on that reply. An empty string parses to
     * null. Only errorCode "200" with at least one entry shows the list, collects the hot entries
     * and binds a fresh CitySwitchAdapter. A JSON syntax error is logged, and cityListBean keeps
     * its previous value because the assignment never happens.
     */
    private void parseCityList(String responseSuccess) {
        hotCityList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            cityListBean = gson.fromJson(responseSuccess, CitySwitchListBean.class);
            if (cityListBean != null) {
                if (cityListBean.getErrorCode().equals("200")) {
                    if (cityListBean.getData().size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        List<CitySwitchListBean.DataBean> list = cityListBean.getData();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getBit_Hot().equals("1")) {
                                hotCityList.add(list.get(i));
                            }
                        }

                        listView.setLayoutManager(new LinearLayoutManager(this));
                        cityListAdapter = new CityListAdapter();
                        industryList = new ArrayList<>();
                        industryAdapter = new CitySwitchAdapter(R.layout.item_industry, CitySwitchSAFActivity.this);
                        industryList.addAll(list);
                        industryAdapter.setNewData(industryList);
                        listView.setAdapter(industryAdapter);

                        cityListAdapter.addDatas(list);
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * On errorCode "200" with at least one tab, it marks the first tab checked, requests that
     * tab's city list, binds the tab row horizontally and shows any cached city list for cityType.
     * Both the cache path in onCreate and the success of loadTopList call it, so at startup the
     * first tab's list can be requested twice and the tab adapter rebuilt.
     */
    private void parseTopList(String responseSuccess) {
        try {
            Gson gson = new Gson();
            topBean = gson.fromJson(responseSuccess, CitySwitchTopBean.class);
            if (topBean != null) {
                if (topBean.getErrorCode().equals("200")) {
                    if (topBean.getData().size() > 0) {
                        List<CitySwitchTopBean.DataBean> dataBeen = topBean.getData();
                        loadCityList(dataBeen.get(0).getID());
                        dataBeen.get(0).setCheck(true);
                        TopTitleAdapter titleAdapter = new TopTitleAdapter(dataBeen);
                        topTabsView.setAdapter(titleAdapter);
                        topTabsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                        String cityswitchlist = "";
                        switch (cityType) {
                            case "1":
                                cityswitchlist = SPUtils.getPrefString(getApplicationContext(), "citylist1", "");
                                break;
                            case "2":
                                cityswitchlist = SPUtils.getPrefString(getApplicationContext(), "citylist2", "");
                                break;
                        }
                        if (!cityswitchlist.equals("")) {
                            parseCityList(cityswitchlist);
                        }
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views. The search field keeps its cursor hidden until it is tapped.
     */
    private void findViews() {
        loadingIcon = (ImageView) findViewById(R.id.iv_loading);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        listView = (RecyclerView) findViewById(R.id.rv);
        topTabsView = (RecyclerView) findViewById(R.id.rv_tiele);
        floatingWordView = (TextView) findViewById(R.id.tv_word);
        backButton = (ImageView) findViewById(R.id.iv_back);
        headerWordView = (TextView) findViewById(R.id.tv_header_word);
        searchEdit = (EditText) findViewById(R.id.et_search);
        quickIndexBar = (QuickIndex) findViewById(R.id.slidebar);
        topLayout = (AutoRelativeLayout) findViewById(R.id.lin_top);
        searchResultView = (RecyclerView) findViewById(R.id.rv_search);

        searchEdit.setCursorVisible(false);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchEdit.setCursorVisible(true);
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }
        latitude = aMapLocation.getLatitude() + "";
        longitude = aMapLocation.getLongitude() + "";
        district = aMapLocation.getDistrict();
        city = aMapLocation.getCity();
        // 获取定位信息
        loadCityByLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Shows the matches of one search. A new adapter is built on each edit, so it holds a fixed
     * result bean, and a tap behaves like a tap in the main list.
     */
    class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        CitySwitchListBean resultBean;

        public SearchResultAdapter(CitySwitchListBean searchListBean) {
            this.resultBean = searchListBean;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(CitySwitchSAFActivity.this).inflate(R.layout.item_rv_search, parent, false);
            return new SearchResultHolder(inflate);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SearchResultHolder resultHolder = (SearchResultHolder) holder;
            final List<CitySwitchListBean.DataBean> data = resultBean.getData();
            resultHolder.nameView.setText(resultBean.getData().get(position).getCity_Name());
            resultHolder.nameView.setTag(resultBean.getData().get(position).getID());
            resultHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isClicking blocks repeat taps while a switch is in flight. It is cleared
                    // only on failure paths, since success finishes the screen.
                    if (!isClicking) {
                        isClicking = true;
                        saveCityAndEnter(data.get(position).getCity_Name(), data.get(position).getID());
                        CitySwitchListBean citySwitchListBean = null;
                        switch (cityType) {
                            case "1":
                                citySwitchListBean = (CitySwitchListBean) new InputUtil().readObjectFromLocal(getApplicationContext(), "citychangyong.out");
                                break;
                            case "2":
                                citySwitchListBean = (CitySwitchListBean) new InputUtil().readObjectFromLocal(getApplicationContext(), "haiwaichangyong.out");
                                break;
                            case "3":
                                citySwitchListBean = (CitySwitchListBean) new InputUtil().readObjectFromLocal(getApplicationContext(), "xiangzhenchangyong.out");
                                break;
                            case "4":
                                citySwitchListBean = (CitySwitchListBean) new InputUtil().readObjectFromLocal(getApplicationContext(), "hangyechangyong.out");
                                break;
                            case "5":
                                citySwitchListBean = (CitySwitchListBean) new InputUtil().readObjectFromLocal(getApplicationContext(), "shangxiehui.out");
                                break;
                            case "6":
                                citySwitchListBean = (CitySwitchListBean) new InputUtil().readObjectFromLocal(getApplicationContext(), "yuanxiao.out");
                                break;
                        }
                        // If the file already holds a city of the same name, the method returns
                        // without writing anything. Otherwise the city is appended and the updated
                        // list is written back.
                        if (citySwitchListBean != null) {
                            for (int i = 0; i < citySwitchListBean.getData().size(); i++) {
                                if (citySwitchListBean.getData().get(i).getCity_Name().equals(data.get(position).getCity_Name())) {
                                    cityExists = true;
                                    return;
                                }
                            }
                            if (!cityExists) {
                                cityExists = false;
                                citySwitchListBean.getData().add(data.get(position));
                                // The list is capped at three: [A, B, C] plus D gives [A, B, C,
                                // D], size 4, so A is removed and [B, C, D] is written.
                                if (citySwitchListBean.getData().size() >= 4) {
                                    citySwitchListBean.getData().remove(0);
                                }
                            }
                            switch (cityType) {
                                case "1":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "citychangyong.out", citySwitchListBean);
                                    break;
                                case "2":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "haiwaichangyong.out", citySwitchListBean);
                                    break;
                                case "3":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "xiangzhenchangyong.out", citySwitchListBean);
                                    break;
                                case "4":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "hangyechangyong.out", citySwitchListBean);
                                    break;
                                case "5":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "shangxiehui.out", citySwitchListBean);
                                    break;
                                case "6":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "yuanxiao.out", citySwitchListBean);
                                    break;
                            }
                        } else {
                            // With no recent file yet, a new one is started holding only this
                            // city, with errorCode "200". A cityType outside "1" to "6" reads
                            // nothing and writes nothing.
                            CitySwitchListBean switchListBean = new CitySwitchListBean();
                            switchListBean.setErrorCode("200");
                            List<CitySwitchListBean.DataBean> dataBeanList = new ArrayList<>();
                            dataBeanList.add(data.get(position));
                            switchListBean.setData(dataBeanList);
                            switch (cityType) {
                                case "1":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "citychangyong.out", switchListBean);
                                    break;
                                case "2":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "haiwaichangyong.out", switchListBean);
                                    break;
                                case "3":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "xiangzhenchangyong.out", switchListBean);
                                    break;
                                case "4":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "hangyechangyong.out", switchListBean);
                                    break;
                                case "5":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "shangxiehui.out", switchListBean);
                                    break;
                                case "6":
                                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "yuanxiao.out", switchListBean);
                                    break;
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return resultBean.getData().size();
        }

        class SearchResultHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private AutoLinearLayout itemLayout;

            public SearchResultHolder(View itemView) {
                super(itemView);
                itemLayout = (AutoLinearLayout) itemView.findViewById(R.id.lin_item);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Binds one city row together with the letter heading shown above the first row of each letter
     * group.
     */
    public class CityListAdapter extends BaseRecyclerAdapter {
        @Override
        public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
            bindItem(holder, position, (CitySwitchListBean.DataBean) item);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
            return new CityItemHolder(inflate);
        }

        /**
         * The row's click runs the same guard, switch and recent-file update as a search-result
         * tap, keyed by cityType.
         */
        public void bindItem(RecyclerView.ViewHolder holder, int position, final CitySwitchListBean.DataBean item) {
            if (holder instanceof CityItemHolder) {
                ((CityItemHolder) holder).nameView.setText(item.getCity_Name());
                ((CityItemHolder) holder).fullNameView.setText(item.getFullName());
                ((CityItemHolder) holder).firstLetterView.setText(item.getCity_Name_fristStr());

                // The heading shows on the first row and on any row whose first letter differs
                // from the entry before it in cityListBean. For example, letters A, A, B show,
                // hide, show.
                if (position == 0) {
                    ((CityItemHolder) holder).firstLetterView.setVisibility(View.VISIBLE);
                } else {
                    String lastFirstWord = cityListBean.getData().get(position - 1).getCity_Name_fristStr();
                    if (item.getCity_Name_fristStr().equals(lastFirstWord)) {
                        ((CityItemHolder) holder).firstLetterView.setVisibility(View.GONE);
                    } else {
                        ((CityItemHolder) holder).firstLetterView.setVisibility(View.VISIBLE);
                    }
                }
                ((CityItemHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isClicking) {
                            isClicking = true;
                            saveCityAndEnter(item.getCity_Name(), item.getID());

                            CitySwitchListBean citySwitchListBean = null;
                            switch (cityType) {
                                case "1":
                                    citySwitchListBean = (CitySwitchListBean) new InputUtil().readObjectFromLocal(getApplicationContext(), "citychangyong.out");
                                    break;
                                case "2":
                                    citySwitchListBean = (CitySwitchListBean) new InputUtil().readObjectFromLocal(getApplicationContext(), "haiwaichangyong.out");
                                    break;
                                case "3":
                                    citySwitchListBean = (CitySwitchListBean) new InputUtil().readObjectFromLocal(getApplicationContext(), "xiangzhenchangyong.out");
                                    break;
                                case "4":
                                    citySwitchListBean = (CitySwitchListBean) new InputUtil().readObjectFromLocal(getApplicationContext(), "hangyechangyong.out");
                                    break;
                                case "5":
                                    citySwitchListBean = (CitySwitchListBean) new InputUtil().readObjectFromLocal(getApplicationContext(), "shangxiehui.out");
                                    break;
                                case "6":
                                    citySwitchListBean = (CitySwitchListBean) new InputUtil().readObjectFromLocal(getApplicationContext(), "yuanxiao.out");
                                    break;
                            }
                            if (citySwitchListBean != null) {
                                for (int i = 0; i < citySwitchListBean.getData().size(); i++) {
                                    if (citySwitchListBean.getData().get(i).getCity_Name().equals(item.getCity_Name())) {
                                        cityExists = true;
                                        return;
                                    }
                                }
                                if (!cityExists) {
                                    cityExists = false;
                                    citySwitchListBean.getData().add(item);
                                    // Same cap as the search path: a fourth entry pushes out the
                                    // oldest, so at most three remain.
                                    if (citySwitchListBean.getData().size() >= 4) {
                                        citySwitchListBean.getData().remove(0);
                                    }
                                }
                                switch (cityType) {
                                    case "1":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "citychangyong.out", citySwitchListBean);
                                        break;
                                    case "2":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "haiwaichangyong.out", citySwitchListBean);
                                        break;
                                    case "3":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "xiangzhenchangyong.out", citySwitchListBean);
                                        break;
                                    case "4":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "hangyechangyong.out", citySwitchListBean);
                                        break;
                                    case "5":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "shangxiehui.out", citySwitchListBean);
                                        break;
                                    case "6":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "yuanxiao.out", citySwitchListBean);
                                        break;
                                }
                            } else {
                                // No file yet: one is created with just this city.
                                CitySwitchListBean switchListBean = new CitySwitchListBean();
                                switchListBean.setErrorCode("200");
                                List<CitySwitchListBean.DataBean> dataBeanList = new ArrayList<>();
                                dataBeanList.add(item);
                                switchListBean.setData(dataBeanList);
                                switch (cityType) {
                                    case "1":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "citychangyong.out", switchListBean);
                                        break;
                                    case "2":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "haiwaichangyong.out", switchListBean);
                                        break;
                                    case "3":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "xiangzhenchangyong.out", switchListBean);
                                        break;
                                    case "4":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "hangyechangyong.out", switchListBean);
                                        break;
                                    case "5":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "shangxiehui.out", switchListBean);
                                        break;
                                    case "6":
                                        new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "yuanxiao.out", switchListBean);
                                        break;
                                }
                            }

                        }
                    }
                });
            }
        }

        class CityItemHolder extends BaseRecyclerAdapter.Holder {
            private AutoRelativeLayout container;
            private TextView firstLetterView;
            private TextView nameView;
            private TextView fullNameView;

            public CityItemHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                container = (AutoRelativeLayout) itemView.findViewById(R.id.lin_click);
                firstLetterView = (TextView) itemView.findViewById(R.id.tv_item_word);
                nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
                fullNameView = (TextView) itemView.findViewById(R.id.tv_item_fullname);
            }
        }

    }

    /**
     * True while a city switch is running; set by a tap in either adapter and cleared on each
     * failure path of saveCityAndEnter and loadMemberAndEnter.
     */
    private boolean isClicking;

    /**
     * Shows the category tabs. The checked one uses shape_switch_indus with white text, and the
     * others use shape_switch_indus_1 with grey text. The check flag lives in each tab bean, so
     * the style survives rebinding.
     */
    class TopTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<CitySwitchTopBean.DataBean> titles;

        public TopTitleAdapter(List<CitySwitchTopBean.DataBean> dataBeen) {
            this.titles = dataBeen;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(CitySwitchSAFActivity.this).inflate(R.layout.title_switch_indus, parent, false);
            return new TopTitleHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            TopTitleHolder titleHolder = (TopTitleHolder) holder;
            titleHolder.titleView.setText(titles.get(position).getName());
            titleHolder.titleView.setTag(titles.get(position).getID());
            if (titles.get(position).isCheck()) {
                titleHolder.titleView.setBackgroundResource(R.drawable.shape_switch_indus);
                titleHolder.titleView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                titleHolder.titleView.setBackgroundResource(R.drawable.shape_switch_indus_1);
                titleHolder.titleView.setTextColor(Color.parseColor("#808080"));
            }
            titleHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoading();
                    cityType = titles.get(position).getID();
                    firstVisiblePosition = 0;
                    headerWordView.setText("A");
                    headerWordView.setVisibility(View.GONE);
                    initLocation();
                    listView.setVisibility(View.GONE);
                    selectedType = titles.get(position).getID();
                    loadCityList(titles.get(position).getID());
                    for (int i = 0; i < titles.size(); i++) {
                        if (position == i) {
                            titles.get(i).setCheck(true);
                        } else {
                            titles.get(i).setCheck(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        class TopTitleHolder extends RecyclerView.ViewHolder {
            private TextView titleView;

            public TopTitleHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_city_title);
            }
        }
    }

    /**
     * Shows the spinner and runs R.anim.tip with a linear interpolator, so the animation runs at a
     * constant rate.
     */
    public void showLoading() {
        loadingIcon.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadingIcon.startAnimation(operatingAnim);
    }

    /**
     * clearAnimation stops the running animation before the view is hidden.
     */
    public void hideLoading() {
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
    }

    /**
     * Sends the longitude as "x", the latitude as "y" and the current cityType. A parsed reply is
     * kept in cityBean, and errors are ignored.
     */
    private void loadCityByLocation() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "Getuser_GroupBy_xy");
        params.put("x", longitude);
        params.put("y", latitude);
        params.put("int_City_type", cityType);
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getCountry();
        if (language.equals("CN")) {
            language = "zh";
        } else {
            language = "en";
        }
        params.put("lang", "" + language);
        netModel.postNetValue("http://api.cityhub.example/ajax/CommonHandler.ashx", params, new NetConnectionBack() {
            @Override
            public void onSuccess(String responseSuccess) {
                try {
                    Gson gson = new Gson();
                    cityBean = gson.fromJson(responseSuccess, CityBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String responseError) {

            }
        }, this);
    }

    /**
     * Asks the server for the group with this id. On errorCode "200" it saves the first entry's
     * account id, group id, logo, full name, API base with a trailing "/" and the city name, then
     * updates AppConfig's static fields. A stored USER_ID means the user also needs a member id in
     * the new group, so loadMemberAndEnter follows. Other codes and network errors clear
     * isClicking and show a toast, while a JSON syntax error clears it silently.
     */
    private void saveCityAndEnter(final String city, String id) {
        showLoading();
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetUser_GroupInfo");
        params.put("ID", id);
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getCountry();
        if (language.equals("CN")) {
            language = "zh";
        } else {
            language = "en";
        }
        params.put("lang", "" + language);

        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String responseSuccess) {
                Log.e("TAGresponse", responseSuccess);
                hideLoading();
                try {
                    Gson gson = new Gson();
                    UserGroupAccountBean bean = gson.fromJson(responseSuccess, UserGroupAccountBean.class);
                    if (bean != null && bean.getErrorCode().equals("200")) {
                        SPUtils.setPrefString(getApplicationContext(), "cityname", city);
                        SPUtils.setPrefString(getApplicationContext(), "ACCOUNT_ID", bean.getData().get(0).getAccount_id());
                        SPUtils.setPrefString(getApplicationContext(), "GROUPID", bean.getData().get(0).getId());
                        SPUtils.setPrefString(getApplicationContext(), "logoimg", bean.getData().get(0).getLogo());
                        // 设置baseurl
                        SPUtils.setPrefString(getApplicationContext(), "baseurl", bean.getData().get(0).getDomain_api() + "/");
                        //fullname
                        SPUtils.setPrefString(getApplicationContext(), "fullname", bean.getData().get(0).getFullname());
                        // Display flags written on every successful switch; "isshowcityswitchcity"
                        // depends on which tab was last tapped.
                        SPUtils.setPrefString(getApplicationContext(), "isshowcityswitch", "0");
                        SPUtils.setPrefString(getApplicationContext(), "isshowcheckverson", "1");
                        if (selectedType.equals("1")) {
                            SPUtils.setPrefString(getApplicationContext(), "isshowcityswitchcity", "1");
                        } else {
                            SPUtils.setPrefString(getApplicationContext(), "isshowcityswitchcity", "0");
                        }
                        // AppConfig is updated here as well as in preferences, because
                        // loadMemberAndEnter reads groupId and accountId from AppConfig.
                        AppConfig.groupId = bean.getData().get(0).getId();
                        AppConfig.accountId = bean.getData().get(0).getAccount_id();
                        AppConfig.baseUrl = bean.getData().get(0).getDomain_api() + "/";
                        new AppConfig(AppConfig.baseUrl);
                        if (SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals("")) {
                            // Any existing NewMainActivity is finished before a new one is
                            // started, so the old one does not remain with the previous group's
                            // settings.
                            if (NewMainActivity.instance != null) {
                                NewMainActivity.instance.finish();
                            }
                            startActivity(new Intent(CitySwitchSAFActivity.this, NewMainActivity.class));
                            finish();
                        } else {
                            //再次获取Member_ID
                            loadMemberAndEnter();
                        }
                    } else {
                        isClicking = false;
                        Toast.makeText(CitySwitchSAFActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    isClicking = false;
                }
            }

            @Override
            public void onError(String responseError) {
                hideLoading();
                Log.e("TAGresponse", responseError);
                isClicking = false;
                Toast.makeText(CitySwitchSAFActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    /**
     * Must run after saveCityAndEnter has set AppConfig, since it sends the new group and account
     * ids along with the stored parent id. On errorCode "200" it stores the first entry's member
     * id, auth flag, avatar and nickname, then reopens NewMainActivity. Any other code, a JSON
     * error or a network error clears isClicking and shows the toast.
     */
    private void loadMemberAndEnter() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetMemberID");
        params.put("Member_ID_Parent", SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", "") + "");
        params.put("user_Group_ID", AppConfig.groupId);
        params.put("Account_ID", AppConfig.accountId);
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getCountry();
        if (language.equals("CN")) {
            language = "zh";
        } else {
            language = "en";
        }
        params.put("lang", "" + language);
        params.put("APPType", "android");
        params.put("PlantType", "0");

        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String responseSuccess) {
                Log.e("TAGresponse", "复制用户到小平台" + responseSuccess);
                try {
                    JSONObject jsonObject = new JSONObject(responseSuccess);
                    String errorCode = jsonObject.getString("errorCode");
                    if (errorCode.equals("200")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        JSONObject dataObj = data.getJSONObject(0);
                        // The member id is stored both under "USER_ID" plus the group id, for
                        // example "USER_ID7" for group 7, and under the plain "USER_ID" key.
                        SPUtils.setPrefString(getApplicationContext(), "USER_ID" + AppConfig.groupId, dataObj.getString("Member_ID"));
                        SPUtils.setPrefString(getApplicationContext(), "USER_ID", dataObj.getString("Member_ID"));
                        SPUtils.setPrefString(getApplicationContext(), "BIT_AUTH", "" + dataObj.getString("bit_auth"));
                        SPUtils.setPrefString(getApplicationContext(), "headimgurl", "" + dataObj.getString("headimgurl"));
                        SPUtils.setPrefString(getApplicationContext(), "username", "" + dataObj.getString("NickName"));

                        if (NewMainActivity.instance != null) {
                            NewMainActivity.instance.finish();
                        }
                        startActivity(new Intent(CitySwitchSAFActivity.this, NewMainActivity.class));
                        finish();
                    } else {
                        isClicking = false;
                        Toast.makeText(CitySwitchSAFActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    isClicking = false;
                    Toast.makeText(CitySwitchSAFActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String responseError) {
                Log.e("tag", responseError + "");
                isClicking = false;
                Toast.makeText(CitySwitchSAFActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }, this);
    }
}
