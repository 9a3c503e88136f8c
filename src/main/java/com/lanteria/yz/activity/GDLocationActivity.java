/*
 * Lets the user pick a place on a map and returns it to the caller. A one-shot device fix moves
 * the camera; a finished camera move reverse-geocodes the point held in lp and then searches
 * points of interest within 2000 m of it. Typed text drives autocomplete tip requests, and
 * choosing a tip moves the camera and reruns the POI search directly. The field lp carries the
 * current point between the camera, geocode and search callbacks. The flags skipCameraMove and
 * ignoreCameraChange stop camera moves started by the code from triggering another reverse
 * geocode. A loading overlay is shown before requests and hidden in their callbacks.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Inputtips.InputtipsListener;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.PoiResultAdapter;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.widget.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.util.DeviceUtils;

/**
 * Serves as the map's location source and as the listener for location, geocode and POI results,
 * so the fields set before a request are the only link to its asynchronous response.
 */
public class GDLocationActivity extends Activity implements OnClickListener, AMapLocationListener, LocationSource,
		OnGeocodeSearchListener, OnPoiSearchListener {

	/**
	 * City used to limit typed tip queries until a location fix or a POI result replaces it.
	 */
	private String cityName = "北京市";

	private View backView;
	private TextView cancelText;
	private AMap aMap;
	private UiSettings uiSettings;
	private MapView mapView;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	private LocationSource.OnLocationChangedListener locationChangedListener;
	private PoiItem chosenPoi;
	private String chosenAddressDetails;
	/**
	 * The selected entry becomes the keyword of the POI query; entry 0, the empty string, leaves
	 * only the type filter in searchPoi.
	 */
	private String[] cityTypes = new String[] { "", "写字楼", "公司", "住宅" }; // 全部，写字楼，公司，住宅

	private String currentCategory = cityTypes[0];
	private Marker centerMarker;
	private GeocodeSearch geocodeSearch;
	private Query poiQuery;
	private List<PoiItem> poiResultItems;
	private int pageNum;
	private List<PoiItem> poiItemList;
	private PoiResultAdapter poiAdapter;
	private ListView listView;
	private AutoCompleteTextView keywordInput;
	private String keyword = "";
	/**
	 * Shared by both tip listeners: only the first successful tip response opens the dropdown on
	 * its own, and later ones just swap its adapter.
	 */
	private boolean firstTipsLoad = true;
	/**
	 * Dropdown positions index into this list, so it is replaced together with the adapter built
	 * from it.
	 */
	private List<Tip> tipList;
	private final int defaultIndex = 0;
	private RelativeLayout searchLocalLayout, rootLayout, listLayout, inputLayout;
	private View loadingLayout;
	private PoiSearch poiSearch;
	/**
	 * Set by a tap on a POI row so that the camera move it causes does not reverse-geocode again;
	 * cleared at every camera-finish.
	 */
	private boolean ignoreCameraChange;
	/**
	 * Set by selectTip, which calls searchPoi itself, so the camera-finish for its move skips the
	 * reverse geocode.
	 */
	private boolean skipCameraMove;
	/**
	 * Point used for reverse geocoding and POI search; null until a fix, camera finish or tip sets
	 * it, and while it is null both requests are skipped.
	 */
	private LatLonPoint lp;
	private SegmentedGroup segmentedGroup;
	private Button locate;
	/**
	 * PoiItem built from the reverse-geocode address; it is returned to the caller next to the
	 * chosen POI.
	 */
	private PoiItem userAddress;
	private ImageView loadingImgView;
	private View confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
		setContentView(R.layout.acticity_gdlocation);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView gets its lifecycle onCreate, with the saved state, before initMap asks it
		// for the map.
		mapView.onCreate(savedInstanceState);
		// When DeviceUtils.isOPen returns false, a dialog offers the system location settings;
		// setup still continues below.
		if (!DeviceUtils.isOPen(this)) {
			showGpsDialog();
		}
		initMap();
		initViews();
		// Used by loadPoiList, selectTip and the row click, which all run on later events or
		// callbacks.
		poiItemList = new ArrayList<>();
	}

	/**
	 * Handles tips for text typed in the field; each row shows the name and address on two lines.
	 * An empty list keeps the previous adapter and tipList.
	 */
	Inputtips.InputtipsListener inputTipsListener = new Inputtips.InputtipsListener() {
		@Override
		public void onGetInputtips(List<Tip> list, int i) {
			// Only code 1000 is treated as success. Other codes hide the loading view.
			if (i == 1000) {
				if (list.size() == 0) {
					hideLoading();
					return;
				} else {
					tipList = list;
				}

				List<String> listString = new ArrayList<>();
				for (int j = 0; j < list.size(); j++) {
					listString.add(list.get(j).getName() + "\n" + list.get(j).getAddress());
				}

				// A new adapter for each response replaces the whole dropdown content.
				final ArrayAdapter<String> aAdapter = new ArrayAdapter<>(
						getApplicationContext() , R.layout.route_inputs, listString);

				keywordInput.setAdapter(aAdapter);
				hideLoading();
				aAdapter.notifyDataSetChanged();

				if (firstTipsLoad) {
					firstTipsLoad = false;
					keywordInput.showDropDown();
				}
			} else {
				hideLoading();
			}
		}
	};
	
	/*
	 * 根据搜索结果关键字搜索
	 */
	Inputtips.InputtipsListener tipsSearchListener = new InputtipsListener() {
		
		// Used by the locate button: it shows names only and then selects the first tip at once,
		// so the button acts like picking the top suggestion. Codes other than 1000 are dropped
		// without touching the loading overlay.
		@Override
		public void onGetInputtips(List<Tip> list, int i) {
			if(i!=1000) return;
			tipList=list;
			List<String> listString = new ArrayList<>();
			for (int j = 0; j < list.size(); j++) {
				listString.add(list.get(j).getName());
			}

			final ArrayAdapter<String> aAdapter = new ArrayAdapter<>(
					getApplicationContext() , R.layout.route_inputs, listString);

			keywordInput.setAdapter(aAdapter);
			if (firstTipsLoad) {
				firstTipsLoad = false;
				keywordInput.showDropDown();
			}
			if (list.size() > 0) {
				Log.e("定位", "--->");
				Tip t = list.get(0);
				selectTip(t);
			}
		}
	};

	/**
	 * show the gps-turn-on dialog
	 */
	private void showGpsDialog() {
		// Reuses the update dialog layout with its cancel view hidden; touching outside does not
		// close it, and confirm opens location settings with request code 0, handled in
		// onActivityResult.
		final Dialog dialog = new Dialog(this);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setContentView(R.layout.dialog_update);
		TextView tv_hint = (TextView) window.findViewById(R.id.tv_hint);
		View cancel = window.findViewById(R.id.tv_cancel);
		View sure = window.findViewById(R.id.tv_confirm);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 0);
			}
		});
		cancel.setVisibility(View.GONE);
		tv_hint.setText(R.string.gps_hint);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void initViews() {
		loadingLayout = findViewById(R.id.relative_dialog);
		loadingImgView = (ImageView) findViewById(R.id.img_dialog);
		// The overlay is visible from the start and is hidden by the first callback that calls
		// hideLoading.
		showLoading();
		cancelText = (TextView) findViewById(R.id.tv_loca_cancle);
		cancelText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listLayout = (RelativeLayout) findViewById(R.id.rela_list);
		rootLayout = (RelativeLayout) findViewById(R.id.activity_main);
		inputLayout = (RelativeLayout) findViewById(R.id.Linear_input);
		searchLocalLayout = (RelativeLayout) findViewById(R.id.re_search_local);

		searchLocalLayout.setOnClickListener(this);
		backView = findViewById(R.id.img_back);
		backView.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		poiAdapter = new PoiResultAdapter(this);
		listView.setAdapter(poiAdapter);
		listView.setOnItemClickListener(poiItemClickListener);
		segmentedGroup = (SegmentedGroup) findViewById(R.id.segmented_group);
		segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id that matches no case keeps the default category at index 0.
				currentCategory = cityTypes[defaultIndex];
				switch (checkedId) {
				case R.id.radio0:
					currentCategory = cityTypes[0];
					break;
				case R.id.radio1:
					currentCategory = cityTypes[1];
					break;
				case R.id.radio2:
					currentCategory = cityTypes[2];
					break;
				case R.id.radio3:
					currentCategory = cityTypes[3];
					break;
				}
				// Reruns the reverse geocode, and then the POI search with the new category, at
				// the current lp.
				reverseGeocodeCurrent();
			}
		});
		locate = (Button) findViewById(R.id.bt_getlocation);
		locate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("定位", keywordInput.getText().toString() + keyword);
				String newText = keywordInput.getText().toString();

				// Sends the text as a tip query with an empty city; the answer goes to
				// tipsSearchListener, and nothing is sent for empty text.
				if (newText.length() > 0) {
					InputtipsQuery inputquery = new InputtipsQuery(newText, "");

					Inputtips inputTips = new Inputtips(GDLocationActivity.this, inputquery);
					inputquery.setCityLimit(true);
					inputTips.setInputtipsListener(tipsSearchListener);
					inputTips.requestInputtipsAsyn();
				}
			}
		});

		keywordInput = (AutoCompleteTextView) findViewById(R.id.keyWord);
		keywordInput.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		keywordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit sends a query limited to cityName; text that is empty after trimming
				// sends nothing and leaves the overlay as it is.
				String newText = s.toString().trim();
				if (newText.length() > 0) {
					showLoading();
					InputtipsQuery inputquery = new InputtipsQuery(newText, cityName);

					Inputtips inputTips = new Inputtips(GDLocationActivity.this, inputquery);
					inputquery.setCityLimit(true);
					inputTips.setInputtipsListener(inputTipsListener);
					inputTips.requestInputtipsAsyn();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		keywordInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showLoading();
				Log.i("MY", "setOnItemClickListener");

				// Guards against a position beyond tipList, which an empty typed-tip response
				// leaves unchanged.
				if (tipList != null && tipList.size() > position) {
					Tip item = tipList.get(position);
					selectTip(item);
				}
			}
		});
		// Reverse-geocode results arrive in onRegeocodeSearched.
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		focusKeyboard(keywordInput);
		confirm = findViewById(R.id.tv_confirm);
		confirm.setOnClickListener(this);
	}

	private void initMap() {
		// Map UI setup runs only when the map is first fetched; registering this class as location
		// source there leads the map to call activate.
		if (aMap == null) {
			aMap = mapView.getMap();
			setupMapUi();
		}
		uiSettings = aMap.getUiSettings();
		uiSettings.setLogoBottomMargin(-100);
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}

			@Override
			public void onCameraChangeFinish(CameraPosition position) {
				// Only moves not started by selectTip or a row tap reverse-geocode and bounce the
				// marker. The check uses lp before it is set to the new target below.
				if (ignoreCameraChange == false && skipCameraMove == false) {
					reverseGeocodeCurrent();
					bounceCenterMarker();
				}
				lp = new LatLonPoint(position.target.latitude, position.target.longitude);
				// Both flags are cleared after every finish, so a suppressed move affects only one
				// callback.
				skipCameraMove = false;
				ignoreCameraChange = false;
			}
		});
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				// The marker needs the map's projection, so it is added once the map has loaded;
				// pinning it to screen pixels keeps it at the same screen spot while the map pans.
				addCenterMarker(null);
			}
		});
	}

	private void setupMapUi() {
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
		// Together with setLocationSource above, this makes the map call activate and later
		// deactivate.
		aMap.setMyLocationEnabled(true); // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	/** 方法必须重写 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/** 方法必须重写 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// deactivate stops and destroys the client; a new one is built only when the map calls
		// activate again.
		deactivate();
	}

	/** 方法必须重写 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/** 方法必须重写 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The client may already be null after onPause called deactivate.
		if (null != locationClient) {
			locationClient.onDestroy();
		}
	}

	/**
	 * 定位结果回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A successful fix stores the city and writes the coordinates as strings to preferences
		// under Latitude and Longitude.
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			cityName = amapLocation.getCity();
			SPUtils.setPrefString(getApplicationContext(), "Latitude", (amapLocation.getLatitude()+""));
			SPUtils.setPrefString(getApplicationContext(), "Longitude", (amapLocation.getLongitude()+""));
		}
		// The fix is passed on to the map only while activated.
		if (locationChangedListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				locationChangedListener.onLocationChanged(amapLocation);
				LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
				// lp is set before the camera move, so the camera-finish for this move geocodes
				// the fixed point; clearing skipCameraMove keeps that move from being suppressed.
				lp = new LatLonPoint(latLng.latitude, latLng.longitude);
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
				skipCameraMove = false;
			} else {
				Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		locationChangedListener = onLocationChangedListener;
		// One client per activation; once-location mode asks for a single high-accuracy fix, so
		// onLocationChanged normally runs once per activation.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(this);
			locationOption = new AMapLocationClientOption();
			locationClient.setLocationListener(this);
			locationOption.setOnceLocation(true);
			locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		locationChangedListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}

	public void reverseGeocodeCurrent() {
		showLoading();
		// Setting empty text fires the TextWatcher, which sends no tip request for empty input.
		keywordInput.setText("");
		if (lp != null) {
			// Looks up the address within 200 m of lp; the answer arrives in onRegeocodeSearched.
			RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(query);
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		hideLoading();
		if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null
				&& result.getRegeocodeAddress().getFormatAddress() != null) {
			// Province, city, district and township joined with no separator; the same text is
			// used as the title and snippet of userAddress.
			String address = result.getRegeocodeAddress().getProvince() + result.getRegeocodeAddress().getCity()
					+ result.getRegeocodeAddress().getDistrict() + result.getRegeocodeAddress().getTownship();
			userAddress = new PoiItem("regeo", lp, address, address);
			// A POI search follows only a successful reverse geocode.
			searchPoi();
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	protected void searchPoi() {
		// Every search asks for the first page of 20 items; the types string lists several
		// categories separated by |.
		pageNum = 0;
		poiQuery = new PoiSearch.Query(currentCategory, "餐饮服务|商务住宅|生活服务|风景名胜|公司企业|交通设施服务", "");
		poiQuery.setPageSize(20);
		poiQuery.setPageNum(pageNum);// 设置查询页码
		if (lp != null) {
			poiSearch = new PoiSearch(this, poiQuery);
			poiSearch.setOnPoiSearchListener(this);
			// Limits results to a 2000 m circle around lp.
			poiSearch.setBound(new SearchBound(lp, 2000, false));
			poiSearch.searchPOIAsyn();
		}
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Cleared on every response. The next search asks for the chosen category tab's word
		// ("" for all) within the fixed types.
		keyword = "";
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) { // 搜索poi的结果
				// Responses to an earlier query object are dropped, so only the latest searchPoi
				// call updates the list; empty results change nothing here.
				if (result.getQuery().equals(poiQuery)) { // 是否是同一条
					poiResultItems = result.getPois(); // 取得第一页的poiitem数据，页数从数字0开始
					if (poiResultItems != null && poiResultItems.size() > 0) {
						loadPoiList(poiResultItems);
					}
				}
			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
	}

	public void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		// The rotation animation is loaded again on each call and stopped by hideLoading.
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		loadingImgView.startAnimation(operatingAnim);
	}

	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
		loadingImgView.clearAnimation();
	}

	private void loadPoiList(List<PoiItem> items) {
		// Callers pass a non-empty list. The first item's city becomes the limit for later typed
		// tips, and that item is the default choice.
		cityName = items.get(0).getCityName();
		poiItemList.clear();
		// Copied into poiItemList because the row click looks up items by position in this list.
		poiItemList.addAll(items);
		poiAdapter.setItems(poiItemList);
		chosenPoi = poiItemList.get(0);
		hideLoading();
		poiAdapter.notifyDataSetChanged();
	}

	private void addCenterMarker(LatLng center) {
		LatLng target = aMap.getCameraPosition().target;
		Point screenPosition = aMap.getProjection().toScreenLocation(target);
		centerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
		centerMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
		centerMarker.setZIndex(1.0f);
	
	}

	public void bounceCenterMarker() {
		if (centerMarker != null) {
			LatLng latLng = centerMarker.getPosition();
			Point point = aMap.getProjection().toScreenLocation(latLng);
			// Aims 100 dp above the marker on screen and converts that back to a map point; at
			// density 3 that is 300 px.
			point.y -= dpToPx(this, 100);
			LatLng target = aMap.getProjection()
					.fromScreenLocation(point);
			TranslateAnimation animation = new TranslateAnimation(target);
			animation.setInterpolator(new Interpolator() {
				@Override
				public float getInterpolation(float input) {
					// Rises from 0 at input 0 to 0.5 at 0.5 and falls back to 0 at 1 (0.5 minus
					// the square root of 0.25), so the marker goes halfway up, about 50 dp, and
					// back within 400 ms.
					if (input <= 0.5) {
						return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
					} else {
						return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
					}
				}
			});
			animation.setDuration(400);
			centerMarker.setAnimation(animation);
			centerMarker.startAnimation();
		} else {
			Log.e("ama", "screenMarker is null");
		}
	}

	private static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half up: 100 dp at density 2.625 gives 262.5 + 0.5, which is 263 px.
		return (int) (dp * scale + 0.5f);
	}

	AdapterView.OnItemClickListener poiItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> p, View v, int position, long id) {
			PoiItem poiItem = (PoiItem) poiAdapter.getItem(position);
			LatLng target = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
			// The camera move below must not start a new reverse geocode. Row 0 does not move the
			// camera.
			ignoreCameraChange = true;
			if (position != 0) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 16f));
			}
			poiAdapter.setSelected(position);
			chosenPoi = poiItemList.get(position);
			// Null parts join as the text "null", which the replace below removes; a null province
			// gives "null" plus the city and so on, and then the city and the rest.
			chosenAddressDetails = chosenPoi.getProvinceName() + chosenPoi.getCityName() + chosenPoi.getAdName()
					+ chosenPoi.getSnippet();
			hideLoading();
			poiAdapter.notifyDataSetChanged();
			// Returns the reverse-geocoded address, the chosen POI and its detail text, then
			// closes.
			Intent data = new Intent();
			data.putExtra("user_address", userAddress);
			data.putExtra("choose_address", chosenPoi);
			if (chosenAddressDetails != null) {
				data.putExtra("choose_address_details", chosenAddressDetails.replace("null", ""));
			}
			setResult(RESULT_OK, data);
			finish();
		}
	};

	private String selectedTipName;

	private void selectTip(Tip tip) {
		// Set before the camera move because searchPoi is called directly below; the list is
		// cleared so stale rows do not show while the search runs.
		skipCameraMove = true;
		selectedTipName = tip.getName();
		lp = tip.getPoint();
		poiItemList.clear();
		poiAdapter.notifyDataSetChanged();
		poiAdapter.setSelected(0);
		// If the tip has no point, lp is null: the call throws and is caught, and searchPoi then
		// sends nothing.
		try {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(lp.getLatitude(), lp.getLongitude()), 16f));
		} catch (Exception e) {
			e.printStackTrace();
		}
		focusKeyboard(keywordInput);
		searchPoi();
	}

	/**
	 * 先弹出再隐藏软键盘
	 */
	private void focusKeyboard(View editText) {
		// The net effect is that the keyboard ends up hidden.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 强制隐藏键盘
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the settings screen, whatever its result code, relaunches this activity
		// with the same intent and closes this one, so the map and location start again.
		if (requestCode == 0) {
			startActivity(getIntent());
			finish();
		}
	}

}
