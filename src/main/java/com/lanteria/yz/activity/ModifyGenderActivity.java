/*
 * Lets the user pick one of three gender rows and posts the choice to the server, closing the
 * screen when the server accepts it. onCreate builds the rows, attaches the listeners, then flags
 * the value passed in the "gender" extra. That order matters because initSelection indexes the
 * list that initViews fills. A tap turns the row position into a server value and updateGender
 * posts it with the userId that initSelection resolved. One loading dialog is created lazily and
 * reused across requests.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.GenderAdapter;
import com.lanteria.yz.moudel.GenderInfoBean;
import com.lanteria.yz.utils.DeveloperUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyGenderActivity extends Activity implements View.OnClickListener
{

    private View backView;
    private ListView genderList;
    /**
     * Row positions 0 to 2 are fixed by initViews, and both initSelection and the click handler
     * depend on that order.
     */
    private ArrayList<GenderInfoBean> genders;
    private GenderAdapter genderAdapter;
    /**
     * Set only by initSelection; updateGender sends it as Member_ID.
     */
    private String userId;
    private Dialog loadingDialog;

    private String logTag = "ModifyGenderActivity.class";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_modify_gender);
        initViews();
        initListeners();
        initSelection();
    }

    private void initViews()
    {
        backView = findViewById(R.id.img_back);
        genderList = (ListView) findViewById(R.id.recycle_gender);
        genders = new ArrayList<>();
        // All three rows start unflagged, and initSelection later flags the current one.
        genders.add(new GenderInfoBean(1, getResources().getString(R.string.nan), false));
        genders.add(new GenderInfoBean(2, getResources().getString(R.string.nv), false));
        genders.add(new GenderInfoBean(3, getResources().getString(R.string.baomi), false));
        genderAdapter = new GenderAdapter(this, genders, R.layout.listview_item_gender);
        genderList.setAdapter(genderAdapter);
    }

    private void initListeners()
    {
        backView.setOnClickListener(this);
        genderList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 第三项（保密）对应性别值 0
                if (position == 2)
                {
                    updateGender(0);
                }
                else
                {
                    // Positions 0 and 1 become 1 and 2; for example, a tap on the second row sends
                    // sex = 1 + 1 = 2.
                    updateGender(position + 1);
                }
            }
        });
    }

    private void updateGender(int gender)
    {
        // The dialog is created on the first save and reused, so repeated taps show the same
        // instance.
        if (loadingDialog == null)
            loadingDialog = DeveloperUtils.createLoadingDialog(this, "正在加载,请稍候");
        loadingDialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("op", "Member_UpdateInfo");
        paramsMap.put("Member_ID", userId);
        paramsMap.put("Account_ID", AppConfig.accountId);
        paramsMap.put("user_Group_ID", AppConfig.userGroupId);
        paramsMap.put("sex", gender + "");
        boolean isChinese = getResources().getConfiguration().locale.getCountry().equals("CN");
        paramsMap.put("lang", "" + (isChinese ? "zh" : "en"));
        paramsMap.put("APPType", "android");
        paramsMap.put("PlantType", "0");
        OkHttpUtils.post()
                .url(AppConfig.sendMessageUrl)
                .params(paramsMap)
                .build()
                .execute(new Callback<String>()
                {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException
                    {
                        // The dialog is dismissed as soon as a body arrives, before the JSON is
                        // checked.
                        loadingDialog.dismiss();
                        String body = response.body().string();
                        Log.e(logTag, body);
                        return body;
                    }

                    @Override
                    public void onError(Request request, Exception e)
                    {
                        loadingDialog.dismiss();
                        Log.e(logTag, e.toString());
                        ToastUtils.showToast(ModifyGenderActivity.this, "网络错误,修改未保存");
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            JSONObject resObj = new JSONObject(response);
                            // errorCode "200" means saved: the server's data text is shown and the
                            // screen closes. Any other code shows the same field but keeps the
                            // screen open, and a missing field falls to the catch.
                            if (resObj.getString("errorCode").equals("200"))
                            {
                                ToastUtils.showToast(ModifyGenderActivity.this, resObj.getString("data"));
                                finish();
                            }
                            else
                            {
                                ToastUtils.showToast(ModifyGenderActivity.this, resObj.getString("data"));
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            ToastUtils.showToast(ModifyGenderActivity.this, "保存失败,请重试");
                        }
                    }
                });
    }


    private void initSelection()
    {
        String uId = getIntent().getStringExtra("user_id");
        // The intent's user_id is used only when one was passed and a USER_ID is also stored.
        // Otherwise the stored USER_ID is used, which is "" when none is saved.
        if (uId != null && !SPUtils.getPrefString(this, "USER_ID", "").equals(""))
        {
            userId = uId;
        }
        else
        {
            userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        }
        String genderString = getIntent().getStringExtra("gender");
        for (int i = 0; i < genders.size(); i++)
        {
            genders.get(i).setFlag(false);
        }
        // Server values map back to rows the opposite way to the click handler: "0" to row 2, "1"
        // to row 0 and "2" to row 1. Any other value leaves every row unflagged.
        switch (genderString)
        {
            case "0":
                genders.get(2).setFlag(true);
                break;
            case "1":
                genders.get(0).setFlag(true);
                break;
            case "2":
                genders.get(1).setFlag(true);
                break;
        }
        // The adapter redraws so the flagged row shows as selected.
        genderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_back:
                finish();
                break;
        }

    }
}
