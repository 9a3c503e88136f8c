package com.lanteria.yz.moudel;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanteria.yz.AppConfig;

import java.util.HashMap;

import mabeijianxi.camera.util.DeviceUtils;

/**
 * Form fields of one request. It starts with the fields this app sends with every request
 * (the same ones NetModelImpl adds): Account_ID, user_Group_ID, lang, APPType, PlantType,
 * MachineVersion and version; the caller puts OP and its own fields after.
 */
public class RequestParams extends HashMap<String, String> {

    public RequestParams(Context context) {
        String version = "1.0";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        put("Account_ID", AppConfig.accountId);
        put("user_Group_ID", AppConfig.userGroupId);
        put("lang", "" + (context.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        put("APPType", "android");
        put("PlantType", "0");
        put("MachineVersion", "" + DeviceUtils.getAll());
        put("version", version);
    }
}
