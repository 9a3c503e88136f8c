package com.lanteria.yz.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.brvah.adapter.ContactAdapter;
import com.lanteria.yz.moudel.TongXunLuBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录: the phone contacts, matched by the server against the members (GetTelList): members can
 * be followed, the others invited.
 */
public class TongXunLuActivity extends Activity {

    private static final String TAG = "TongXunLuActivity";
    private static final int REQUEST_CONTACTS = 1;
    private final List<TongXunLuBean.Data> contacts = new ArrayList<TongXunLuBean.Data>();
    private ContactAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tong_xun_lu);
        emptyText = (TextView) findViewById(R.id.tv_nomodata);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_contacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactAdapter(contacts, this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        } else {
            uploadContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            uploadContacts();
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /** Name and number of every phone contact, as a JSON array. */
    private JSONArray readContacts() {
        JSONArray array = new JSONArray();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    JSONObject item = new JSONObject();
                    item.put("TelNickName", cursor.getString(0));
                    item.put("Mobile", cursor.getString(1) == null ? "" : cursor.getString(1).replace(" ", "").replace("-", ""));
                    array.put(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return array;
    }

    private void uploadContacts() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetTelList");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("TelList", readContacts().toString());
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        new NetModelImpl().postNetValue(AppConfig.sendMessageUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                contacts.clear();
                try {
                    TongXunLuBean bean = new Gson().fromJson(response, TongXunLuBean.class);
                    if (bean != null && "200".equals(bean.getErrorCode()) && bean.getData() != null) {
                        contacts.addAll(bean.getData());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                emptyText.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "" + error);
                emptyText.setVisibility(View.VISIBLE);
            }
        }, this);
    }
}
