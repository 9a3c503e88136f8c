/*
 * Sends a form POST through OkHttpUtils after adding shared fields to the caller's params: the
 * account and user-group ids from AppConfig, a language code, platform markers, device info and
 * the app's versionName. The result goes back through NetConnectionBack, and a failure also shows
 * a network toast.
 */
package com.lanteria.yz.utils.netutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import mabeijianxi.camera.util.DeviceUtils;

//发送Post请求
public class NetModelImpl {
	public void postNetValue(final String url,
			final Map<String, String> params,final NetConnectionBack netConnectionBack,final Context context) {
		PackageManager manager = context.getPackageManager();
		String version = "1.0";
				try
				{
					// If the package lookup fails, version keeps the value "1.0".
					version = manager.getPackageInfo(context.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
		// These puts change the caller's map in place, so it must be mutable, and it still holds
		// the added keys after the call.
		params.put("Account_ID", AppConfig.accountId);
		params.put("user_Group_ID", AppConfig.userGroupId);
		// Only the country code CN maps to zh; every other country, including an empty one, sends
		// en.
		params.put("lang",""+(context.getResources().getConfiguration().locale.getCountry().equals("CN")?"zh":"en"));
		params.put("APPType", "android");
		params.put("PlantType","0");
		params.put("MachineVersion",""+ DeviceUtils.getAll());
		params.put("version",version);
				OkHttpUtils.post()
				.url(url)
				.params(params)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						Log.e("请求失败参数", "url-->"+url+"\nparams-->"+params.toString());
						ToastUtils.showToast(context,"请检查网络连接");
						netConnectionBack.onError(""+e.toString());
					}

					@Override
					public void onResponse(String response) {
						Log.e("请求成功参数", "url-->"+url+"\nparams-->"+params.toString());
						netConnectionBack.onSuccess(response);
					}
				});

	}
}
