/*
 * Shows one coupon and lets a shop redeem it. onCreate reads the coupon string and account id from
 * the Intent, looks up the views and wires the clicks, then requestCouponDetail posts a
 * CouponDetail request whose reply fills the fields and picks the background and the label of
 * sureText. That label is the screen's state: "确认使用" means unused, and a tap calls useCoupon;
 * "继续销券" means used, and a tap closes the screen. While a request runs, the spinner in dialogImage
 * is visible, and that visibility is what blocks a second tap.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.ShopCapturResutBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopCapturResultActivity extends Activity {

	private ImageView backImage;
	private TextView instructionsText, validBeginText, validEndText;
	private TextView fullNameText, dateText, saleMoneyText, couponNameText;
	private TextView sureText;
	private TextView closeText;
	/**
	 * Coupon serial from the "result" extra; it is sent as CouponSN in both requests and also as
	 * CouponID in the detail request.
	 */
	private String result;
	private String versionName;
	/**
	 * Sent as "type" in the detail request; nothing in this class changes it from 1.
	 */
	private int type = 1;
	private int user = 0;
	/**
	 * Read from the "Account_ID_Current" extra, defaulting to 0, and sent as "acid", separately
	 * from AppConfig.ACCOUNT_ID, which goes out as "Account_ID".
	 */
	private int AccountID;
	private AutoRelativeLayout rootLayout;

	/**
	 * Spinner shown by showLoading; its visibility doubles as the busy flag checked in the
	 * sureText click handler.
	 */
	private ImageView dialogImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatusBarCompat.transparencyBar(ShopCapturResultActivity.this);
		setContentView(R.layout.activity_shop_captur_result);
		AccountID = getIntent().getIntExtra("Account_ID_Current", 0);
		result = getIntent().getStringExtra("result");
		user = getIntent().getIntExtra("user", 0);
		// initViews has to come first, because bindListeners and loadDetail both dereference the
		// view fields it assigns.
		initViews();
		bindListeners();
		loadDetail();
	}

	private void loadDetail() {
		requestCouponDetail(result);
	}

	private void bindListeners() {
		sureText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while a request is in flight, so useCoupon cannot be posted twice
				// for the same coupon.
				if (dialogImage.getVisibility() == View.VISIBLE) {
					return;
				}
				// 如果为使用优惠券
				if (sureText.getText().equals("确认使用")) {
					// 服务器获取是否使用成功
					useCoupon();
				} else if (sureText.getText().equals("继续销券")) {
					// This label is set only after a successful redemption or when the detail
					// reports a nonzero state, so tapping it just closes this screen.
					finish();
				}
			}
		});
		closeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 优惠券使用
	 */
	private void useCoupon() {
		showLoading();
		PackageManager manager = this.getPackageManager();
		// Falls back to "1.0" only if the package lookup throws; otherwise the installed
		// versionName is used.
		versionName = "1.0";
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		NetModelImpl netModel = new NetModelImpl();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("OP", "UseCoupon");
		params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
		params.put("Account_ID", AppConfig.ACCOUNT_ID);
		params.put("acid", AccountID + "");
		params.put("Member_ID", SPUtils.getPrefString(
				ShopCapturResultActivity.this, "USER_ID", ""));
		params.put("CouponSN", result);
		params.put("version", versionName);
		// "zh" only when the locale's country is exactly "CN"; for example a zh_TW locale sends
		// "en".
		params.put(
				"lang",
				getResources().getConfiguration().locale.getCountry().equals(
						"CN") ? "zh" : "en" + "");
		params.put("APPType", "android");
		params.put("PlantType", "0");
		// Both callbacks call hideLoading first, so the busy guard on sureText is released whether
		// the request succeeds or fails.
		netModel.postNetValue(AppConfig.API_URL, params,
				new NetConnectionBack() {
					@Override
					public void onSuccess(String response) {
						hideLoading();
						JSONObject responseJson;
						try {
							Log.e("response===", response + "  "
									+ String.valueOf(params));
							responseJson = new JSONObject(response);
							// errorCode is compared as the string "200"; on success the screen
							// switches to the same used state that requestCouponDetail shows for a
							// nonzero int_state.
							if (responseJson.getString("errorCode").equals("200")) {
								Toast.makeText(
										ShopCapturResultActivity.this,
										responseJson.getString("data"),
										Toast.LENGTH_SHORT).show();
								rootLayout
										.setBackgroundResource(R.drawable.coupon_used);
								sureText.setText("继续销券");
								closeText.setVisibility(View.VISIBLE);
							} else {
								Toast.makeText(
										ShopCapturResultActivity.this,
										responseJson.getString("data"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							// Reached on unparsable JSON or a missing errorCode or data key, since
							// getString throws JSONException in that case.
							e.printStackTrace();
							Toast.makeText(ShopCapturResultActivity.this,
									"数据异常", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(String str) {
						// Only stops the spinner; the labels stay as they were, so the user can
						// tap sureText again.
						hideLoading();
					}
				}, ShopCapturResultActivity.this);
	}

	/**
	 * 请求优惠券使用详情
	 */
	private void requestCouponDetail(String couponId) {
		showLoading();
		PackageManager manager = this.getPackageManager();
		versionName = "1.0";
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		NetModelImpl netModel = new NetModelImpl();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("OP", "CouponDetail");
		params.put("version", versionName);
		params.put("type", type + "");
		params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
		params.put("Account_ID", AppConfig.ACCOUNT_ID);
		params.put("acid", AccountID + "");
		params.put("Member_ID", SPUtils.getPrefString(
				ShopCapturResultActivity.this, "USER_ID", ""));
		params.put("CouponID", couponId);
		// The same string is sent under both CouponID and CouponSN.
		params.put("CouponSN", couponId + "");
		params.put(
				"lang",
				getResources().getConfiguration().locale.getCountry().equals(
						"CN") ? "zh" : "en" + "");
		params.put("APPType", "android");
		params.put("PlantType", "0");
		netModel.postNetValue(AppConfig.API_URL, params,
				new NetConnectionBack() {
					@Override
					public void onSuccess(String response) {
						hideLoading();
						ShopCapturResutBean capturResutBean;
						try {
							Log.e("response", response + " "
									+ String.valueOf(params));
							// Gson returns null for an empty response body, which is why the
							// checks below test capturResutBean for null.
							capturResutBean = new Gson().fromJson(response,
									ShopCapturResutBean.class);
							if (capturResutBean != null
									&& capturResutBean.getErrorCode().equals(
											"200")) {
								// int_state 0 means unused: the coupon_get_big background and the
								// "确认使用" action; any other value shows the coupon_used background,
								// "继续销券" and the close button.
								if (capturResutBean.getData().getInt_state() == 0) {
									rootLayout
											.setBackgroundResource(R.drawable.coupon_get_big);
									sureText.setText("确认使用");
								} else {

									rootLayout
											.setBackgroundResource(R.drawable.coupon_used);
									sureText.setText("继续销券");
									closeText.setVisibility(View.VISIBLE);
								}
								fullNameText.setText(capturResutBean.getData()
										.getSite_title());
								// The begin date gets "至 " appended so that it and validEndText
								// read as one validity range.
								validBeginText
										.setText(capturResutBean.getData()
												.getValid_begindate()
												+ "至 ");
								validEndText.setText(capturResutBean.getData()
										.getValid_enddate());
								instructionsText.setText(capturResutBean
										.getData().getCouponInstructions());
								couponNameText.setText(capturResutBean
										.getData().getCouponName());
								// Concatenating with "" turns couponMoney into text before it
								// reaches setText.
								saleMoneyText.setText(capturResutBean.getData()
										.getCouponMoney()
										+ "");
							} else if (capturResutBean != null) {
								// A parsed reply with a non-200 code shows the server's message; a
								// null bean shows nothing.
								Toast.makeText(
										ShopCapturResultActivity.this,
										capturResutBean.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JsonSyntaxException e) {
							// Malformed JSON ends up here, and the user sees a generic "数据异常"
							// toast.
							e.printStackTrace();
							Toast.makeText(ShopCapturResultActivity.this,
									"数据异常", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(String str) {
						hideLoading();
					}
				}, ShopCapturResultActivity.this);
	}

	public void showLoading() {
		dialogImage.setVisibility(View.VISIBLE);
		// The linear interpolator keeps the R.anim.tip animation at an even speed.
		Animation operatingAnim = AnimationUtils.loadAnimation(
				ShopCapturResultActivity.this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		dialogImage.startAnimation(operatingAnim);
	}

	public void hideLoading() {
		// The animation is cleared before the view is hidden so that it stops running.
		dialogImage.clearAnimation();
		dialogImage.setVisibility(View.GONE);
	}

	private void initViews() {
		rootLayout = (AutoRelativeLayout) findViewById(R.id.rl_layout);
		fullNameText = (TextView) findViewById(R.id.tv_fullname);
		dateText = (TextView) findViewById(R.id.tv_date);
		validBeginText = (TextView) findViewById(R.id.tv_valid_begintime);
		validEndText = (TextView) findViewById(R.id.tv_valid_endtime);
		instructionsText = (TextView) findViewById(R.id.tv_coupon_instructions);
		saleMoneyText = (TextView) findViewById(R.id.tv_coupon_sale_money);
		couponNameText = (TextView) findViewById(R.id.tv_couponname);
		sureText = (TextView) findViewById(R.id.tv_sure);
		dialogImage = (ImageView) findViewById(R.id.img_dialog);
		closeText = (TextView) findViewById(R.id.tv_close);
		backImage = (ImageView) findViewById(R.id.img_back_trans);
	}
}
