/*
 * Shows the current user's authentication review state and, when an amount is still owed, lets the
 * user pay it through Alipay or WeChat Pay. onCreate builds the views and posts a member auth-info
 * request. The first data record of the reply sets the status text, icon, reject reason and pay
 * button, and stores the status, class name and news type in fields that onClick reads later. Pay
 * orders are fetched from the server. An Alipay result restarts this activity through
 * messageHandler, while a "paySuccess" EventBus message reloads the auth info in place. The
 * EventBus registration lasts from onCreate to onDestroy.
 */
package com.lanteria.yz.activity.enterpriseactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.callback.AuthInfoStateCallBack;
import com.lanteria.yz.moudel.AuthInfoBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.WxpayBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfoActivity extends Activity implements View.OnClickListener {

	private ImageView imgBack;
	private AutoLinearLayout linearAuthResult;
	private AutoRelativeLayout shenheLayout;
	private ImageView smileIcon;
	private TextView authStatusText, authRejectText, goPayText;
	private PopupWindow payTypePopup;
	private ProgressDialog progressDialog;
	/**
	 * Status code from the server. "1", "2" and "3" each pick a different text and icon, and only
	 * "3" lets a tap on rl_shenhe resubmit. It stays null until loadAuthInfo succeeds.
	 */
	private String authStatus;
	/**
	 * Copied from the first auth record. newsType "1" sends a resubmission to EnterpriseActivity;
	 * any other value sends it to CreatorAuthenticationActivity.
	 */
	private String className, newsType;
	/**
	 * 支付的返回码
	 */
	private int payResultWhat = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.transparencyBar(this);
		setContentView(R.layout.layout_auth_info);
		initViews();
		loadAuthInfo();
		// handleAuthInfo sets this button's visibility once the auth info arrives; tapping it
		// opens the payment-method popup.
		goPayText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPayTypePopup();
			}
		});
		// Paired with EventBus.getDefault().unregister(this) in onDestroy, so this activity stops receiving events
		// once destroyed.
		EventBus.getDefault().register(this);
	}

	private void initViews() {
		linearAuthResult = (AutoLinearLayout) findViewById(R.id.linear_auth_result);
		imgBack = (ImageView) findViewById(R.id.img_info_back);
		imgBack.setOnClickListener(this);
		shenheLayout = (AutoRelativeLayout) findViewById(R.id.rl_shenhe);
		shenheLayout.setOnClickListener(this);
		smileIcon = (ImageView) findViewById(R.id.iv_icon_smile);
		authStatusText = (TextView) findViewById(R.id.tv_check_auth);
		authRejectText = (TextView) findViewById(R.id.tv_check_auth_content);
		goPayText = (TextView) findViewById(R.id.tv_go_pay);
	}

	/**
	 * 弹出支付方式
	 */
	private void showPayTypePopup() {
		// The view is inflated with a null parent, so the XML root layout params are not applied;
		// the PopupWindow below is given MATCH_PARENT sizes explicitly instead.
		View view = LayoutInflater.from(AuthInfoActivity.this).inflate(R.layout.pop_pay_type, null);
		View vTop = view.findViewById(R.id.linear_view_group);
		View tvAlipay = view.findViewById(R.id.tv_pop_alipay);
		View tvWxPay = view.findViewById(R.id.tv_pop_wxpay);
		View tvCancel = view.findViewById(R.id.tv_pop_cancle);
		// Tapping the outer group dismisses the popup, just like the cancel choice.
		vTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				payTypePopup.dismiss();
			}
		});
		// Each payment choice dismisses the popup first and then starts its own order request.
		tvAlipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				payTypePopup.dismiss();
				requestAliPayOrder();
			}
		});
		tvWxPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				payTypePopup.dismiss();
				requestWxPayOrder();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				payTypePopup.dismiss();
			}
		});
		// The listeners above use payTypePopup, which is assigned here before any of them can be
		// clicked. The popup fills the screen and is anchored at the bottom of the result layout.
		payTypePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		payTypePopup.showAtLocation(linearAuthResult, Gravity.BOTTOM, 0, 0);
		payTypePopup.setOutsideTouchable(true);
		payTypePopup.setFocusable(false);
	}

	/**
	 * 请求获取支付宝支付的订单详情
	 */
	private void requestAliPayOrder() {
		// Only the Alipay path shows a progress dialog, and both of its callbacks dismiss it.
		showProgressDialog();
		Map<String, String> params = new HashMap<>();
		params.put("OP", "GetRenzhenAliPayOrderInfo");
		params.put("user_Group_ID", AppConfig.userGroupId);
		params.put("Account_ID", AppConfig.accountId);
		// The language is "zh" only when the locale country is CN; for example, zh_TW sends "en".
		params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
		// The member id is read from the shared-preferences key USER_ID, or is an empty string if
		// that key is absent.
		params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
		params.put("isSign", "1");
		params.put("APPType", "android");
		params.put("PlantType", "0");
		OkHttpUtils.post().params(params).url(AppConfig.payUrl).build().execute(
				new StringCallback() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// On errorCode "200", the data field is the signed order string,
							// passed to startAliPay unchanged. Otherwise data holds a message that
							// is shown as a toast. A JSON parse error only prints the stack trace.
							if (jsonObject.getString("errorCode").equals("200")) {
								startAliPay(jsonObject.getString("data"));
							} else {
								ToastUtils.showToast(AuthInfoActivity.this, jsonObject.getString("data"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						progressDialog.dismiss();
					}
				}
		);
	}

	/**
	 * Fetches a WeChat Pay order from sendMessageUrl, not from the payUrl used by the Alipay path,
	 * and hands it to startWxPay. No progress dialog is shown on this path.
	 */
	private void requestWxPayOrder() {
		Map<String, String> params = new HashMap<>();
		params.put("OP", "GetMemberAuthWxPay");
		params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
		params.put("user_Group_ID", "" + AppConfig.userGroupId);
		params.put("Account_ID", "" + AppConfig.accountId);
		params.put("APPType", "android");
		params.put("PlantType", "0");
		OkHttpUtils.post().params(params).url(AppConfig.sendMessageUrl).build().execute(new StringCallback() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("errorCode").equals("200")) {
						Log.e("微信", "200");
						Gson gson = new Gson();
						// The whole response is parsed a second time, into WxpayBean, whose data
						// object supplies the PayReq fields.
						WxpayBean bean = gson.fromJson(response, WxpayBean.class);
						startWxPay(bean);
					} else {
						ToastUtils.showToast(AuthInfoActivity.this, "" + jsonObject.getString("data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				// Failures are only logged.
				Log.e("tag", "" + e.toString());
			}
		});
	}

	/**
	 * 微信支付
	 */
	private void startWxPay(WxpayBean bean) {
		Log.e("微信","towxpay");
		try {
			// Every PayReq field except appId and packageValue comes from the server's signed
			// order; packageValue is the constant the WeChat SDK uses for app payments.
			PayReq req = new PayReq();
			req.appId = "YOUR_WX_APP_ID";
			req.partnerId = bean.getData().getPartnerid();
			req.prepayId = bean.getData().getPrepayid();
			req.packageValue = "Sign=WXPay";
			req.nonceStr = bean.getData().getNoncestr();
			req.timeStamp = bean.getData().getTimeStamp();
			String signString = "" + new Date().getTime();
			req.sign = bean.getData().getSign();
			IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
			mabeijianxi.camera.util.Log.e("TAG", "getAppid:YOUR_WX_APP_ID");
			// The app id is registered with the SDK before sendReq. Any exception, such as a
			// missing data object, is caught and printed.
			msgApi.registerApp("YOUR_WX_APP_ID");
			msgApi.sendReq(req);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用支付宝
	 */
	private void startAliPay(final String payInfo) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; the true
		// argument asks the SDK to show its loading UI. The result string reaches the main thread
		// through messageHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(AuthInfoActivity.this);
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = payResultWhat;
				msg.obj = result;
				messageHandler.sendMessage(msg);//发送支付结果
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void showProgressDialog() {
		// Creates a new dialog on each call and stores it in progressDialog, where the Alipay
		// callbacks dismiss it. Back can cancel it, but touching outside cannot.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getResources().getString(R.string.uploading));
		progressDialog.show();
	}

	private void loadAuthInfo() {
		// RequestParams is built from this context; only OP and member_ID are added here.
		RequestParams params = new RequestParams(this);
		params.put("OP", "GetMember_AuthInfo");
		params.put("member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
		OkHttpUtils.post().params(params).url(AppConfig.sendMessageUrl).build().execute(
				new AuthInfoStateCallBack() {
					@Override
					public void onResponse(AuthInfoBean response) {
						handleAuthInfo(response);
					}

					@Override
					public void onError(Request request, Exception e) {

					}

					public void handleAuthInfo(AuthInfoBean response) {
						// A null parsed response is ignored, and the layout keeps its defaults.
						if (response == null) {
							return;
						}
						if (response.getErrorCode().equals("200")) {
							// Only the first data record is read, so an empty data list throws
							// here.
							authStatus = response.getData().get(0).getInt_auth_status();
							className = response.getData().get(0).getClass_Name();
							newsType = "" + response.getData().get(0).getInt_type_news();
							String authReject = response.getData().get(0).getAuthRejectRemark();
							mabeijianxi.camera.util.Log.e("审核",
									"authStatus:" + authStatus + ",authReject:" + authReject);
							// Status values other than "1", "2" and "3" leave the text and icon
							// unchanged. The reject-reason line is made visible only for "3".
							if (authStatus.equals("1")) {
								authStatusText.setText(getResources().getText(R.string.daishenhe));
								GlideUtils.loadPic(AuthInfoActivity.this, R.drawable.icon_smile, smileIcon);
							} else if (authStatus.equals("2")) {
								GlideUtils.loadPic(AuthInfoActivity.this, R.drawable.icon_smile, smileIcon);
								authStatusText.setText(getResources().getText(R.string.gongxini));
							} else if (authStatus.equals("3")) {
								GlideUtils.loadPic(AuthInfoActivity.this, R.drawable.icon_no_smile, smileIcon);
								authStatusText.setText(getResources().getText(R.string.shenheyibohui));
								authRejectText.setVisibility(View.VISIBLE);
								authRejectText.setText(getResources().getText(R.string.hohuiyuanyin) + authReject);
							}
							String amount = response.getData().get(0).getAmount();
							String amountPaid = response.getData().get(0).getAmount_Paid();
							// The amounts arrive as strings. For example, amount "99.00" with paid
							// "0" shows the pay button, and paid "99.00" hides it. An amount of 0
							// or less leaves the button's visibility as it was. A non-numeric
							// string throws NumberFormatException.
							float fAmount = Float.valueOf(amount);
							float fAmountPaid = Float.valueOf(amountPaid);
							if (fAmount > 0) {
								if (fAmountPaid < fAmount) {
									goPayText.setVisibility(View.VISIBLE);
								} else {
									goPayText.setVisibility(View.GONE);
								}
							}
						}
					}
				}
		);
	}

	@Override
	public void onBackPressed() {
		// The flags are compared for equality, so this matches only when FLAG_ACTIVITY_NEW_TASK is
		// the sole flag. In that case a fresh instance of this activity is started before this one
		// finishes.
		if (getIntent() != null && getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
			Intent intent = new Intent(this, AuthInfoActivity.class);
			startActivity(intent);
		}
		super.onBackPressed();
	}

	// Restarts this screen once the Alipay result arrives
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Relaunches with the same intent and finishes this instance, so the new one calls
			// loadAuthInfo again. msg.what and the result string are not examined.
			startActivity(getIntent());
			finish();
		}
	};

	/**
	 * Delivered on the main thread. Only the "paySuccess" message reloads the auth info, and it
	 * does so without restarting the activity.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventMessage message) {
		if (message.getMessage().equals("paySuccess")) {
			loadAuthInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_info_back:
				// Uses the same exact-flag check as onBackPressed.
				if (getIntent() != null && getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
					startActivity(new Intent(this, AuthInfoActivity.class));
				}
				finish();
				break;
			case R.id.rl_shenhe:
				// Only status "3", the one that shows a reject reason, allows resubmission. With
				// the literal first, a tap before loading finishes, while authStatus is still
				// null, does nothing.
				if ("3".equals(authStatus)) {
					Intent intent = new Intent();
					// newsType "1" opens EnterpriseActivity. Every other value, "2" included,
					// opens CreatorAuthenticationActivity. Each gets the fromAuth marker and the
					// class name, and then this screen finishes.
					if (newsType.equals("1")) {
						intent.setClass(this, EnterpriseActivity.class);
						intent.putExtra("fromAuth", "fromAuth");
						intent.putExtra("class_Name", className);
					} else if (newsType.equals("2")) {
						intent.setClass(this, CreatorAuthenticationActivity.class);
						intent.putExtra("fromAuth", "fromAuth");
						intent.putExtra("class_Name", className);
					} else {
						intent.setClass(this, CreatorAuthenticationActivity.class);
						intent.putExtra("fromAuth", "fromAuth");
						intent.putExtra("class_Name", className);
					}
					startActivity(intent);
					finish();
				}
				break;
		}
	}
}
