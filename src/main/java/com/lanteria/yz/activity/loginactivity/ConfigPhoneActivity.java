/*
 * Lets the user enter a phone number with a prefix taken from tv_quhao and send it to the login
 * server for the account identified by the int_type and Login_ID extras. On create it reads the
 * launching extras, binds the views, and posts LoadAccount_Country so that list can fill the
 * prefix popup built in showPop. Tapping tv_next posts ThreePartCheckMobile. A "200" reply opens a
 * confirm dialog whose OK calls requestYanzhenma, and that call moves on to BindNewPhoneActivity
 * when GetCode returns "200". A "404" reply moves straight to BindOldPhoneActivity; both moves
 * pass the extras on and finish this screen.
 */
package com.lanteria.yz.activity.loginactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.AreaCodeAdapter;
import com.lanteria.yz.app.MyApplication;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.CheckPhoneBean;
import com.lanteria.yz.moudel.QuHaoBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.utils.DeveloperUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.widget.MyEditText;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigPhoneActivity extends Activity {
	private TextView tv_back;
	private TextView tv_22;
	private TextView tv_tishi;
	private TextView tv_quhao;
	private MyEditText et_username;
	private TextView tv_get_yanzhengma;
	/**
	 * This holds the most recently created instance and is cleared when that instance is destroyed.
	 */
	public static ConfigPhoneActivity instance;
	private Dialog dialog_loading;
	/**
	 * Read from the launching Intent and passed on unchanged to the next screen; int_type and
	 * Login_ID are also sent with ThreePartCheckMobile. Each one stays null when its extra is
	 * missing.
	 */
	private String userId,  int_type,  Login_ID, NickName,  headimgurl;
	/**
	 * Stays null until LoadAccount_Country answers with errorCode "200", so tapping the prefix
	 * before then opens nothing.
	 */
	private List<Integer> list;
	/**
	 * Replaced with a new popup on every showPop call; the cancel listener and the adapter both
	 * use this instance.
	 */
	private PopupWindow quhao_pop;
	/**
	 * Anchor view that the prefix popup is shown against.
	 */
	private AutoRelativeLayout ar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the layout is shown without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_config_phone);
		// Registered in the application's activity list and removed again in onDestroy.
		MyApplication.getInstance().activities.add(this);
		instance = this;

		// Each extra is read on its own line, so an exception leaves the remaining fields null.
		// initView runs before setListener because the listeners are attached to the views that
		// initView binds.
		try {
			userId = getIntent().getStringExtra("id");
			int_type = getIntent().getStringExtra("int_type");
			Login_ID = getIntent().getStringExtra("Login_ID");
			NickName = getIntent().getStringExtra("NickName");
			headimgurl = getIntent().getStringExtra("headimgurl");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 初始化控件
		initView();

		// 初始化数据
		initData();

		// 设置事件监听
		setListener();

	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().activities.remove(this);
		// Only clears the static reference when it still points here, so destroying an older
		// screen does not wipe a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		RequestParams params = new RequestParams(this);
		params.put("OP", "LoadAccount_Country");
		// The reply arrives in the callback below, so list can still be empty when the user first
		// taps the prefix.
		OkHttpUtils.post().params(params).url(AppConfig.LOGIN_URL).build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						setdata(response);
					}

					@Override
					public void onError(Request request, Exception e) {
						Log.e("TAG", "onError: 连接服务器登录接口失败"+e);
						// The toast is posted through runOnUiThread so it shows on the main
						// thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(ConfigPhoneActivity.this,"请检查网络是否连接",Toast.LENGTH_SHORT).show();
							}
						});
					}

					// Any errorCode other than "200" leaves list as it was, and malformed JSON is
					// only printed.
					private void setdata(String json) {
						// Gson解析json数据
						Gson gson = new Gson();
						try {
							QuHaoBean bean = gson.fromJson(json, QuHaoBean.class);
							String errorCode = bean.getErrorCode();
							// 成功时保存区号列表
							if (errorCode.equals("200")) {
								list = bean.getData();
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 监听
	 */
	private void setListener() {
		// 返回按钮监听
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回到上一个页面
				finish();
			}
		});
		// 选择区码
		tv_quhao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPop();
			}
		});
		// 获取验证码，确认
		tv_get_yanzhengma.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The emptiness check uses the untrimmed text, so input made only of spaces passes
				// it and an empty trimmed Mobile is sent.
				if (et_username.getText().toString().equals("")) {
					Toast.makeText(ConfigPhoneActivity.this,getResources().getText(R.string.shoujihaoma),Toast.LENGTH_SHORT).show();
					return;
				} else {
					RequestParams params = new RequestParams(ConfigPhoneActivity.this);
					params.put("OP", "ThreePartCheckMobile");
					params.put("int_type", int_type);
					// The plus sign is removed from the shown prefix, so "+44" is sent as "44".
					params.put("QuHao", tv_quhao.getText().toString().replace("+", ""));
					params.put("Login_ID", Login_ID);
					params.put("Mobile",  et_username.getText().toString().trim());
					OkHttpUtils.post().params(params).url(AppConfig.LOGIN_URL).build()
							.execute(new StringCallback() {
								@Override
								public void onResponse(String response) {
									checkResult(response);
								}

								@Override
								public void onError(Request request, Exception e) {
									Toast.makeText(ConfigPhoneActivity.this,"请检查网络" ,Toast.LENGTH_SHORT).show();
								}

								// "200" opens the confirm dialog, "403" takes no extra step, and
								// "404" moves to BindOldPhoneActivity. In each parsed case the
								// server's data text is then shown as a toast, even after finish.
								private void checkResult(String json) {
									Log.e("TAG",json);
									// Gson解析json数据
									Gson gson = new Gson();
									try {
										CheckPhoneBean bean = gson.fromJson(json, CheckPhoneBean.class);
										String errorCode = bean.getErrorCode();
										// 判断信息提示
										if (errorCode.equals("200")) {
											// 弹出确认手机号对话框
											Create_Dialog(et_username.getText().toString().trim(),tv_quhao.getText().toString().replace("+", "")).show();
										}else if (errorCode.equals("403")) {

										}else if (errorCode.equals("404")) {
											// 跳转到绑定旧手机页面
											Intent intent = new Intent(ConfigPhoneActivity.this,BindOldPhoneActivity.class);
											// Same extras and trimmed phone as the
											// BindNewPhoneActivity path in requestYanzhenma.
											intent.putExtra("id",userId);
											intent.putExtra("int_type",int_type);
											intent.putExtra("Login_ID",Login_ID);
											intent.putExtra("NickName",NickName);
											intent.putExtra("headimgurl",headimgurl);
											intent.putExtra("phone",et_username.getText().toString().trim());
											startActivity(intent);
											finish();
										}
										// 提示信息
										Toast.makeText(ConfigPhoneActivity.this, bean.getData(), Toast.LENGTH_SHORT).show();
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
							});
				}
			}
		});

	}
	
	/**
	 * Builds the confirm dialog but does not show it; the caller calls show. For quhao "44" and
	 * phone "7000" the label reads "+44 7000". Only the cancel or OK view closes it, because back
	 * is disabled below. OK reads the fields again in requestYanzhenma rather than using these
	 * arguments.
	 */
	private Dialog Create_Dialog(String phone,String quhao) {
		// LayoutInflater来实例化xml
		LayoutInflater inflater = LayoutInflater.from(ConfigPhoneActivity.this);
		View view = inflater.inflate(R.layout.yanzhengmatishi, null);
		// 获得xml中的控件
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		TextView textView = (TextView)view.findViewById(R.id.tv_phone_dialog);
		TextView cancle = (TextView)view.findViewById(R.id.tv_cancle);
		TextView ok = (TextView)view.findViewById(R.id.tv_ok);

		// 把要展示的手机号传递过来
		textView.setText("+"+quhao+" "+phone);
		// 创建自定义样式的Dialog
		final Dialog dialog = new Dialog(ConfigPhoneActivity.this, R.style.loading_dialog);
		// 取消
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 确定
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 请求验证码
				requestYanzhenma();
			}
		});
		// 设置返回键无效
		dialog.setCancelable(false);
		// Must run before setContentView, because Android rejects window features once content has
		// been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		// Only the dialog_view layout from the inflated tree becomes the dialog content, filling
		// its window.
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return dialog;
	}
	
	/**
	 *  请求验证码
	 */
	private void requestYanzhenma() {
		//确认时 加载dialog
		dialog_loading = DeveloperUtils.createLoadingDialog(ConfigPhoneActivity.this, getResources().getString(R.string.fasong));
		// Dismissed in both onError and onResponse, so every finished request closes it.
		dialog_loading.show();

		// Built as a plain map, unlike the RequestParams used by the other two requests, with the
		// account and group ids taken from AppConfig.
		Map<String, String> map = new HashMap<>();
		map.put("OP", "GetCode");
		map.put("Account_ID", AppConfig.ACCOUNT_ID);
		map.put("user_Group_ID", AppConfig.USER_GROUP_ID);
		map.put("QuHao", tv_quhao.getText().toString().replace("+", ""));
		map.put("Mobile", et_username.getText().toString().trim());
		// "zh" is sent only when the locale country is exactly "CN"; a locale with country "TW" or
		// no country sends "en".
		map.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN")?"zh":"en"));// zh是中文，en是英文
		map.put("APPType", "android");// 设备类型
		map.put("PlantType", "0");//平台类型

		OkHttpUtils.post().url(AppConfig.CODE_URL).params(map).build()
				.execute(new Callback() {
					@Override
					public Object parseNetworkResponse(Response response) throws IOException {
						// The body text is read here and handed to onResponse as the Object
						// response.
						String string = response.body().string();
						Log.e("TAG",string);
						return string;
					}
					@Override
					public void onError(Request request, Exception e) {
						Log.e("TAG", e.toString() );
						//结束之后隐藏dialog
						dialog_loading.dismiss();
						ToastUtils.showToast(ConfigPhoneActivity.this,"发送失败");
					}
					@Override
					public void onResponse(Object response) {
						//结束之后隐藏dialog
						dialog_loading.dismiss();
						try {
							// The cast relies on parseNetworkResponse returning a String. A
							// missing errorCode or data key throws JSONException and ends in the
							// failure toast below.
							JSONObject jsonObject = new JSONObject((String) response);
							String errorCode = jsonObject.getString("errorCode");
							if (errorCode.equals("200")) {
								//跳转到下一个Activity，第一个参数：上下文，第二个：要跳转到哪里去
								Intent intent = new Intent(ConfigPhoneActivity.this, BindNewPhoneActivity.class);
								intent.putExtra("id",userId);
								intent.putExtra("int_type",int_type);
								intent.putExtra("Login_ID",Login_ID);
								intent.putExtra("NickName",NickName);
								intent.putExtra("headimgurl",headimgurl);
								intent.putExtra("phone",et_username.getText().toString().trim());
								startActivity(intent);
								finish();
								ToastUtils.showToast(ConfigPhoneActivity.this,jsonObject.getString("data"));

							}else {
								ToastUtils.showToast(ConfigPhoneActivity.this,jsonObject.getString("data"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(ConfigPhoneActivity.this,"发送失败");
						}
					}
				});
	}

	private void showPop() {
		// Shows nothing while the prefix list is still null or empty.
		if (list != null && list.size() > 0) {
			//获取布局
			View view = LayoutInflater.from(ConfigPhoneActivity.this).inflate(R.layout.layout_quhao_select,null);
			RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);

			TextView tv_cancle = (TextView) view.findViewById(R.id.cancel);

			// Full-screen popup; the list rows and the cancel view sit inside the inflated layout.
			quhao_pop = new PopupWindow(view
					,RecyclerView.LayoutParams.MATCH_PARENT
					,RecyclerView.LayoutParams.MATCH_PARENT);
			tv_cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (quhao_pop != null) {
						quhao_pop.dismiss();
					}
				}
			});
			// The adapter receives the prefix view, this popup, the loaded list and the activity.
			AreaCodeAdapter adapter = new AreaCodeAdapter(tv_quhao,quhao_pop,list,this);
			rv.setAdapter(adapter);
			// Vertical, non-reversed list layout.
			rv.setLayoutManager(new LinearLayoutManager(ConfigPhoneActivity.this, LinearLayoutManager.VERTICAL, false));
			quhao_pop.setTouchable(true);
			quhao_pop.setOutsideTouchable(true);
			//设置背景
			quhao_pop.setBackgroundDrawable(new BitmapDrawable());
			// Shown at the bottom of the root layout with no offset.
			quhao_pop.showAtLocation(ar, Gravity.BOTTOM,0,0);

		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ar= (AutoRelativeLayout)findViewById(R.id.ar);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_22 = (TextView) findViewById(R.id.tv_22);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		tv_quhao = (TextView) findViewById(R.id.tv_quhao);
		et_username = (MyEditText) findViewById(R.id.et_username);
		// The tv_next view is bound to tv_get_yanzhengma, which carries the check-number click
		// listener.
		tv_get_yanzhengma = (TextView) findViewById(R.id.tv_next);
	}

}
