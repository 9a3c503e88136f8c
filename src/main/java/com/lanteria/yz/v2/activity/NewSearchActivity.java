/*
 * Drives a search landing screen with three independent asynchronous flows started from onCreate.
 * initpz fetches the channel list and fills five icon-and-title shortcuts; initData and
 * initMoreData page an article list into ArticleAdapter2; startLocation runs a single location fix
 * whose city feeds a live weather query. Every flow posts back into fields bound in onCreate, and
 * the shared data list is both the adapter's content and the lookup for item clicks. Tapping a
 * shortcut title posts EventBus messages carrying the channel ID held in that title's tag, then
 * closes the screen.
 */
package com.lanteria.yz.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.ArticleAdapter2;
import com.lanteria.yz.activity.ContentActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.callback.DateCallBack;
import com.lanteria.yz.callback.SearchInfoCallBack;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.SearchTitleBean;
import com.lanteria.yz.moudel.ZXDate;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class NewSearchActivity extends Activity implements View.OnClickListener,
        AMapLocationListener, WeatherSearch.OnWeatherSearchListener, BaseQuickAdapter.RequestLoadMoreListener {

    private LinearLayout linearSearch;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter and with the click handler in initListener, so a row position
     * indexes straight into it. Each successful reply is added here before setNewData is called.
     */
    private ArrayList<ZXDate.DataBean> data;
    private ArticleAdapter2 adapter;
    private ImageView iv_icon1, iv_icon2, iv_icon3, iv_icon4, iv_icon5,back;
    private TextView tv_title1, tv_title2, tv_title3, tv_title4, tv_title5, tv_title6;
    private AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;
    private TextView tv_temperature, tv_address, tv_weathcer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, Color.parseColor("#008eed"));
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_new_search_test);

        iv_icon1 = (ImageView) findViewById(R.id.iv_icon1);
        iv_icon2 = (ImageView) findViewById(R.id.iv_icon2);
        iv_icon3 = (ImageView) findViewById(R.id.iv_icon3);
        iv_icon4 = (ImageView) findViewById(R.id.iv_icon4);
        iv_icon5 = (ImageView) findViewById(R.id.iv_icon5);
        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        tv_title3 = (TextView) findViewById(R.id.tv_title3);
        tv_title4 = (TextView) findViewById(R.id.tv_title4);
        tv_title5 = (TextView) findViewById(R.id.tv_title5);
        tv_title6 = (TextView) findViewById(R.id.tv_title6);

        back = (ImageView) findViewById(R.id.iv_search_back);
        back.setOnClickListener(this);

        linearSearch = (LinearLayout) findViewById(R.id.linear_newsearch);
        linearSearch.setOnClickListener(this);

        // The channel request is sent here, and its reply writes into tv_title1 to tv_title5 and
        // the icons, so those views must be found before this call.
        initpz();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_newsearch);
        data = new ArrayList<>();
        // The adapter gets the same list instance as data, and the load-more listener is
        // registered before the first page is requested.
        adapter = new ArticleAdapter2(data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        initData();

        // The weather views are found before startLocation runs, so the location and weather
        // callbacks have their targets set.
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_weathcer = (TextView) findViewById(R.id.tv_weathcer);


        initListener();

        startLocation();
    }

    /**
     * 各种点击事件
     */
    private void initListener() {
        tv_title1.setOnClickListener(this);
        tv_title2.setOnClickListener(this);
        tv_title3.setOnClickListener(this);
        tv_title4.setOnClickListener(this);
        tv_title5.setOnClickListener(this);
        tv_title6.setOnClickListener(this);

        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter helper, View view, int position) {
                // Each extra is read from data at the tapped position. The video image URL is the
                // first picture address with its query tail cut off, plus fixed 1080x720 size
                // parameters.
                Intent intent = new Intent(NewSearchActivity.this, ContentActivity.class);
                intent.putExtra("sa", data.get(position).getUrl())
                        .putExtra("Url_app",data.get(position).getUrl_app())
                        .putExtra("member", data.get(position).getMember_ID())
                        .putExtra("id", data.get(position).getID())
                        .putExtra("auh", data.get(position).getHeadimgurl())
                        .putExtra("int_type", data.get(position).getInt_type())
                        .putExtra("vodUrl", data.get(position).getVodUrl())
                        .putExtra("video_img_url", stripUrlParams(data.get(position).getPicUrl())+"&width=1080&height=720")
                        .putExtra("video_title", data.get(position).getTitle());
                startActivity(intent);
            }
        });

    }

    /**
     * 取第一个图片地址，并去掉“&”之后的参数
     */
    private String stripUrlParams(String rawPicUrl) {
        // Keeps the part before the first '|' and then the part before the first '&'. For example,
        // 'a.jpg?id=7&w=2|b.jpg' gives 'a.jpg?id=7', to which the caller appends
        // '&width=1080&height=720'. An empty input gives an empty string; the input must not be
        // null.
        return rawPicUrl.split("\\|")[0].split("&")[0];
    }

    /***
     * 加载文章数据
     */
    private void initData() {
        // Requests the first page. Unlike initMoreData, it sends no CurrentIndex, and a successful
        // reply replaces the list contents rather than appending to them.
        RequestParams params = new RequestParams(this);
        params.put("OP", "GetArticleList");
        params.put("Channel_one", "");
        params.put("type", "200");
        params.put("Channel_two", "");
        OkHttpUtils.post().params(params).url(AppConfig.SERVER_URL).build()
                .execute(new DateCallBack() {
                    @Override
                    public void onResponse(ZXDate response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed first load is only logged, and the list stays as it was.
                        Log.i("TAG", "onError: 错误数据" + e);
                    }

                    public void handleResponse(ZXDate date) {
                        Log.e("数据", "conterBy" + date);
                        // Only an error code of "200" counts as success; any other reply leaves
                        // the list untouched.
                        if (date != null && date.getErrorCode().equals("200")) {
                            data.clear();
                            data.addAll(date.getData());
                            adapter.setNewData(data);
                        }
                    }
                });
    }

    /***
     * 记载更多文章数据
     */
    private void initMoreData() {
        RequestParams params = new RequestParams(this);
        params.put("OP", "GetArticleList");
        params.put("Channel_one", "");
        params.put("type", "200");
        params.put("Channel_two", "");
        // onLocationChanged is not involved here: pageIndex has already been raised by
        // onLoadMoreRequested, so the first load-more call asks for page 2, since pageIndex starts
        // at 1 for the initial load.
        params.put("CurrentIndex", pageIndex + "");
        OkHttpUtils.post().params(params).url(AppConfig.SERVER_URL).build()
                .execute(new DateCallBack() {
                    @Override
                    public void onResponse(ZXDate response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("TAG", "onError: 错误数据" + e);
                        // loadMoreFail ends the adapter's pending load-more in a failed state.
                        pageIndex--;
                        adapter.loadMoreFail();
                    }

                    public void handleResponse(ZXDate date) {
                        Log.e("数据", "conterBy" + date);
                        if (date != null && date.getErrorCode().equals("200")) {
                            // Appends without clearing. pageIndex is rolled back on error or
                            // on a non-"200" reply, so the next load-more asks for the same page
                            // again.
                            data.addAll(date.getData());
                            adapter.setNewData(data);
                        } else {
                            pageIndex--;
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /***
     * 获取天气信息
     */
    private void startLocation() {
        // Because of the null check, only the first call creates and starts a client; later calls
        // do nothing while that client exists.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 单次定位，高精度定位模式
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // With once-location set, the client reports a single fix to onLocationChanged.
            locationClient.startLocation();
        }
    }


    /**
     * 百宝箱图标和文字
     */
    private void initpz() {
        RequestParams params = new RequestParams(this);
        params.put("OP", "GetChannelListJson");
        params.put("ClearCache", "1");
        OkHttpUtils.post().params(params).url(AppConfig.SERVER_URL).build()
                .execute(new SearchInfoCallBack() {
                    @Override
                    public void onResponse(SearchTitleBean response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    public void handleResponse(SearchTitleBean bean) {
                        // The first five channels fill shortcuts 1 to 5 in order, each with title
                        // text and an ID tag. tv_title6 is not filled here.
                        if (bean != null && bean.getErrorCode().equals("200")) {
                            // If fewer than five channels come back, get throws and the catch ends
                            // the update quietly. With three channels, titles 1 to 3 are set,
                            // titles 4 and 5 keep their layout text, and no icon is loaded,
                            // because icons load only after all the titles.
                            try {
                                tv_title1.setText(bean.getData().get(0).getChannel_Name());
                                tv_title1.setTag(bean.getData().get(0).getID());
                                tv_title2.setText(bean.getData().get(1).getChannel_Name());
                                tv_title2.setTag(bean.getData().get(1).getID());
                                tv_title3.setText(bean.getData().get(2).getChannel_Name());
                                tv_title3.setTag(bean.getData().get(2).getID());
                                tv_title4.setText(bean.getData().get(3).getChannel_Name());
                                tv_title4.setTag(bean.getData().get(3).getID());
                                tv_title5.setText(bean.getData().get(4).getChannel_Name());
                                tv_title5.setTag(bean.getData().get(4).getID());
                                GlideUtils.loadPic(NewSearchActivity.this, bean.getData().get(0).getChannel_icon(), iv_icon1);
                                GlideUtils.loadPic(NewSearchActivity.this, bean.getData().get(1).getChannel_icon(), iv_icon2);
                                GlideUtils.loadPic(NewSearchActivity.this, bean.getData().get(2).getChannel_icon(), iv_icon3);
                                GlideUtils.loadPic(NewSearchActivity.this, bean.getData().get(3).getChannel_icon(), iv_icon4);
                                GlideUtils.loadPic(NewSearchActivity.this, bean.getData().get(4).getChannel_icon(), iv_icon5);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    /**
     * Page counter for load-more. The value 1 stands for the page initData loads, and
     * onLoadMoreRequested raises it before each further request.
     */
    private int pageIndex = 1;

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request, so the value sent is the page after the last one loaded.
        pageIndex++;
        initMoreData();
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen. The search bar opens MySearchActivity with a fade. Each
        // title closes the screen after telling other screens, through EventBus, which channel was
        // picked.
        switch (v.getId()) {
            case R.id.iv_search_back:
                finish();
                break;

            case R.id.linear_newsearch:
                startActivity(new Intent(NewSearchActivity.this, MySearchActivity.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            default:
                break;
            case R.id.tv_title1:
                // Titles 1 to 5 share one pattern: store "1" under rgcheck, post an EventMessage
                // with the channel ID from the title's tag and the title's number, post the string
                // "1", then finish. The tag is set only by initpz's reply handler, so the tap
                // depends on that reply having been applied.
                SPUtils.setPrefString(NewSearchActivity.this, "rgcheck", "1");
                Intent intent3 = new Intent(NewSearchActivity.this, NewMainActivity.class);
                intent3.putExtra("current", 1);
                EventBus.getDefault().post(new EventMessage("" + tv_title1.getTag().toString(), "1", "1"));
                EventBus.getDefault().post("1");
                finish();
                break;
            case R.id.tv_title2:
                SPUtils.setPrefString(NewSearchActivity.this, "rgcheck", "1");
                Intent intent4 = new Intent(NewSearchActivity.this, NewMainActivity.class);
                intent4.putExtra("current", 1);
                EventBus.getDefault().post(new EventMessage("" + tv_title2.getTag().toString(), "2", "1"));
                EventBus.getDefault().post("1");
                finish();
                break;
            case R.id.tv_title3:
                SPUtils.setPrefString(NewSearchActivity.this, "rgcheck", "1");
                Intent intent5 = new Intent(NewSearchActivity.this, NewMainActivity.class);
                intent5.putExtra("current", 1);
                EventBus.getDefault().post(new EventMessage("" + tv_title3.getTag().toString(), "3", "1"));
                EventBus.getDefault().post("1");

                finish();
                break;
            case R.id.tv_title4:
                SPUtils.setPrefString(NewSearchActivity.this, "rgcheck", "1");
                Intent intent6 = new Intent(NewSearchActivity.this, NewMainActivity.class);
                intent6.putExtra("current", 1);
                EventBus.getDefault().post(new EventMessage("" + tv_title4.getTag().toString(), "4", "1"));
                EventBus.getDefault().post("1");

                finish();
                break;
            case R.id.tv_title5:
                SPUtils.setPrefString(NewSearchActivity.this, "rgcheck", "1");
                Intent intent7 = new Intent(NewSearchActivity.this, NewMainActivity.class);
                intent7.putExtra("current", 1);
                EventBus.getDefault().post(new EventMessage("" + tv_title5.getTag().toString(), "5", "1"));
                EventBus.getDefault().post("1");

                finish();
                break;
            case R.id.tv_title6:
                SPUtils.setPrefString(NewSearchActivity.this, "rgcheck", "1");
                Intent intent8 = new Intent(NewSearchActivity.this, NewMainActivity.class);
                intent8.putExtra("current", 1);
                // The sixth title has no channel tag, so it posts fixed "0" values as the first
                // two EventMessage arguments.
                EventBus.getDefault().post(new EventMessage("0", "0", "1"));
                EventBus.getDefault().post("1");

                finish();
                break;
        }
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
        Log.e("tag", rCode + "\n" + weatherLiveResult);
        // A non-success code or a missing live result leaves the three weather views as they are.
        if (rCode != AMapException.CODE_AMAP_SUCCESS || weatherLiveResult == null
                || weatherLiveResult.getLiveResult() == null) {
            return;
        }
        tv_address.setText(weatherLiveResult.getLiveResult().getCity());
        // The temperature gets a degree sign appended; for example, "23" becomes "23°".
        tv_temperature.setText(weatherLiveResult.getLiveResult().getTemperature() + "°");
        tv_weathcer.setText(weatherLiveResult.getLiveResult().getWeather());
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int rCode) {
        // onLocationChanged only queries live weather, so this forecast callback just logs.
        Log.e("tag", rCode + "\n" + localWeatherForecastResult);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        Log.e("tag", location + "");
        // A failed fix ends the flow here, so no weather query is made and the weather views keep
        // their layout text.
        if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return;
        }
        // The city from the fix is the query key, and this activity receives the reply in
        // onWeatherLiveSearched.
        WeatherSearchQuery mquery = new WeatherSearchQuery(location.getCity(), WeatherSearchQuery.WEATHER_TYPE_LIVE);
        WeatherSearch mweathersearch = new WeatherSearch(NewSearchActivity.this);
        mweathersearch.setOnWeatherSearchListener(this);
        mweathersearch.setQuery(mquery);
        mweathersearch.searchWeatherAsyn(); //异步搜索
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if startLocation ran. It is shut down by stopLocation and then
        // onDestroy, in that order.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }
}
