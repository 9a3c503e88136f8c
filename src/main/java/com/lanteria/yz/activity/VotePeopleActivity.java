package com.lanteria.yz.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.VotePeopleAdapter;
import com.lanteria.yz.moudel.VotePeopleBean;
import com.lanteria.yz.utils.StatusBarCompat;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Everyone who voted in the poll of one article (extra "articleId"), from GetVoteMembers: avatar
 * and name per row.
 */
public class VotePeopleActivity extends Activity implements View.OnClickListener {

    private String logTag = "VotePeopleActivity";
    private String articleId;
    private ArrayList<VotePeopleBean.Data> voters = new ArrayList<>();
    private VotePeopleAdapter adapter;
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_vote_people);
        articleId = getIntent().getStringExtra("articleId");
        findViewById(R.id.img_back).setOnClickListener(this);
        countText = (TextView) findViewById(R.id.tv_total_num);
        ListView listView = (ListView) findViewById(R.id.lv_vote_people);
        adapter = new VotePeopleAdapter(this, voters);
        listView.setAdapter(adapter);
        requestVoters();
    }

    private void requestVoters() {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetVoteMembers");
        params.put("Articel_ID", "" + articleId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        OkHttpUtils.post().url(AppConfig.API_URL).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e(logTag, "" + e);
            }

            @Override
            public void onResponse(String response) {
                Log.e(logTag, response);
                try {
                    VotePeopleBean bean = new Gson().fromJson(response, VotePeopleBean.class);
                    if (bean.getErrorCode().equals("200") && bean.getData() != null) {
                        voters.clear();
                        voters.addAll(bean.getData());
                        adapter.notifyDataSetChanged();
                        countText.setText(voters.size() + getString(R.string.people_have_voted));
                    }
                } catch (Exception e) {
                    Log.e(logTag, "" + e);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
