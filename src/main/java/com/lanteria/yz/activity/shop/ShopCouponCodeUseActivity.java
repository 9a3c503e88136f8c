/*
 * Lets a shop redeem a coupon by typing its code. A tap on okText, ignored while the dialogImage
 * spinner is visible, posts a UseCoupon request with the typed code. When errorCode is "200", it
 * opens ShopCapturResultActivity with that code and the account id and finishes itself; otherwise
 * it toasts the server's data text. showLoading and hideLoading bracket the request.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券Code销券页面
 */
public class ShopCouponCodeUseActivity extends Activity {

	private EditText couponCodeInput;
	private TextView okText;
	private AutoRelativeLayout titleLayout;
	private View transparentView;
	/**
	 * Taken from the "Account_ID_Current" extra, defaulting to 0; it is sent as "acid" and passed
	 * on to the result screen.
	 */
	private int AccountID;
	private ImageView dialogImage;
	private TextView transparentText;
	private ImageView backImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.transparencyBar(ShopCouponCodeUseActivity.this);
		setContentView(R.layout.activity_coupon_code_use);
		AccountID = getIntent().getIntExtra("Account_ID_Current", 0);
		initViews();
		bindListeners();
	}

	public void showLoading() {
		dialogImage.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(
				ShopCouponCodeUseActivity.this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		dialogImage.startAnimation(operatingAnim);
	}

	public void hideLoading() {
		dialogImage.clearAnimation();
		dialogImage.setVisibility(View.GONE);
	}

	private void bindListeners() {
		okText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is sent as typed, with no trimming or empty check, so an empty field
				// still posts a request.
				final String couponCode = couponCodeInput.getText().toString();
				if (dialogImage.getVisibility() == View.VISIBLE) {
					return;
				}
				useCoupon(couponCode);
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
	 * Unlike the request in ShopCapturResultActivity, this one sends no version parameter.
	 */
	private void useCoupon(final String couponCode) {
		showLoading();
		NetModelImpl netModel = new NetModelImpl();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("OP", "UseCoupon");
		params.put("CouponSN", couponCode);
		params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
		params.put("Account_ID", AppConfig.ACCOUNT_ID);
		params.put("acid", AccountID + "");
		params.put("Member_ID", SPUtils.getPrefString(
				ShopCouponCodeUseActivity.this, "USER_ID", ""));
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
						// The spinner is hidden before parsing, so the okText guard is released
						// even if the reply cannot be read.
						hideLoading();
						Gson gson;
						Status status;
						gson = new Gson();
						try {
							Log.e("response>>>", response + "  "
									+ String.valueOf(params));
							status = gson.fromJson(response, Status.class);
							// A null status, such as from an empty body, leaves the screen
							// unchanged apart from the hidden spinner.
							if (status != null) {
								if (status.getErrorCode().equals("200")) {
									// The result screen receives the code under "result" and loads
									// that coupon's details itself; finishing here means going
									// back from it skips this screen.
									startActivity(new Intent(
											ShopCouponCodeUseActivity.this,
											ShopCapturResultActivity.class)
											.putExtra("use", "1")
											.putExtra("result", couponCode)
											.putExtra("Account_ID_Current",
													AccountID));
									finish();
								} else {
									Toast.makeText(
											ShopCouponCodeUseActivity.this,
											status.getData(), Toast.LENGTH_SHORT)
											.show();
								}
							}
						} catch (JsonSyntaxException e) {
							// Malformed JSON is only logged, and no toast is shown.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String str) {
						// On a network failure the spinner is hidden and the message is logged,
						// leaving okText free for a retry.
						hideLoading();
						Log.e("TAGresponse", str);
					}
				}, ShopCouponCodeUseActivity.this);
	}

	private void initViews() {
		transparentView = findViewById(R.id.view_ztl);
		titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
		backImage = (ImageView) findViewById(R.id.img_back_trans);
		transparentText = (TextView) findViewById(R.id.tv_transparent);
		couponCodeInput = (EditText) findViewById(R.id.et_coupon_code);
		okText = (TextView) findViewById(R.id.tv_coupon_code_ok);
		dialogImage = (ImageView) findViewById(R.id.img_dialog);

		// okText is styled and made clickable at setup, whether or not a code has been entered.
		okText.setBackgroundResource(R.drawable.coupon_tv_big);
		okText.setTextColor(Color.parseColor("#000000"));
		okText.setClickable(true);

	}
}
