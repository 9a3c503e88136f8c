/*
 * Requests a password reset for a phone number, guarded by a captcha drawn and checked on the
 * device. The phone is prefilled from the "phone" extra, and tapping the image draws a new
 * captcha. The number must be 11 characters and the typed captcha must match exactly before
 * FindKey is posted to sendMessageUrl. A "200" reply shows the server's message and closes the
 * screen; any other reply shows the message and keeps it open.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.utils.Code;
import com.lanteria.yz.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends Activity implements TextWatcher, OnClickListener {

	private ImageView captchaImage;
	private EditText captchaEdit;
	private EditText phoneEdit;
	/**
	 * Text of the captcha now on screen, read right after each bitmap is drawn; the check compares
	 * it to the typed text exactly, including case.
	 */
	private String captchaCode;

	private ImageView backButton;
	private TextView findPasswordButton;

	private String logTag = "sswordActivity.class";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_find_password);
		findViews();
		String phone = getIntent().getStringExtra("phone");
		phoneEdit.setText(phone);
		bindListeners();

		// Draws the bitmap first and then reads the code, the same order onClick uses when
		// refreshing.
		captchaImage.setImageBitmap(Code.getInstance().createBitmap());
		captchaCode = Code.getInstance().getCode();
	}

	/**
	 * findViews
	 */
	private void findViews() {
		backButton = (ImageView) findViewById(R.id.tv_back);
		phoneEdit = (EditText) findViewById(R.id.et_username);
		captchaEdit = (EditText) findViewById(R.id.et_yzm);
		captchaImage = (ImageView) findViewById(R.id.img_yzm);
		findPasswordButton = (TextView) findViewById(R.id.tv_find_pass);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		captchaImage.setOnClickListener(this);
		findPasswordButton.setOnClickListener(this);

		// The activity itself is the watcher for both fields, and its callbacks only log.
		phoneEdit.addTextChangedListener(this);
		captchaEdit.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_yzm:
				//设置验证码
				captchaImage.setImageBitmap(Code.getInstance().createBitmap());
				captchaCode = Code.getInstance().getCode();
				Log.e(logTag, "验证码：" + Code.getInstance().getCode());
				break;
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_find_pass:
				// Only the length is tested, so any 11 characters pass; empty or 10 characters are
				// rejected.
				if (phoneEdit.getText().toString().length() != 11) {
					ToastUtils.showToast(this, "请输入正确的手机号");
				} else if (!captchaEdit.getText().toString().equals(captchaCode)) {
					ToastUtils.showToast(this, "请输入正确验证码");
				} else {
					requestPasswordReset();
				}
				break;
			default:
				break;
		}

	}

	/**
	 * 找回密码
	 */
	private void requestPasswordReset() {

		Map<String, String> params = new HashMap<>();
		params.put("OP", "FindKey");
		params.put("Account_ID", AppConfig.accountId);
		params.put("user_Group_ID", AppConfig.userGroupId);
		params.put("Mobile", phoneEdit.getText().toString());
		params.put("lang",
				"" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
		params.put("APPType", "android");
		params.put("PlantType", "0");

		// The response body is read once as a string in parseNetworkResponse and passed to
		// onResponse, which casts it back to String.
		OkHttpUtils.post().url(AppConfig.sendMessageUrl).params(params).build()
				.execute(new Callback() {
					@Override
					public Object parseNetworkResponse(Response response) throws IOException {
						String result = response.body().string();
						Log.e(logTag,result);
						return result;
					}

					@Override
					public void onError(Request request, Exception e) {
						Log.e(logTag,e.toString());
						// Network failures are logged and reported to the user with a retry
						// message.
						ToastUtils.showToast(ForgetPasswordActivity.this, "网络请求失败，请稍后重试");
					}

					@Override
					public void onResponse(Object response) {
						// Bad JSON shows a failure toast. errorCode "200" shows "data" and
						// finishes, while other codes show "data" and leave the form open for
						// another try.
						JSONObject json = null;
						try {
							json = new JSONObject((String) response);
							if (json.getString("errorCode").equals("200")) {
								ToastUtils.showToast(ForgetPasswordActivity.this, json.getString("data"));
								finish();
							} else {
								ToastUtils.showToast(ForgetPasswordActivity.this, json.getString("data"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(ForgetPasswordActivity.this, "找回密码失败，请稍后重试");
						}
					}
				});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
	                              int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.e(logTag, "afterTextChanged");
	}

}
