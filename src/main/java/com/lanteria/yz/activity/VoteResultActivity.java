/*
 * Shows the vote count for each option of one article in a grid, plus their sum, fetched once when
 * the screen opens. onCreate must run initViews, setListeners and initData before
 * requestVoteResult. The response handler appends into the voteResults list that initData created
 * and passed to the adapter, then tells the adapter to refresh. Tapping a grid cell opens
 * VoteDetailsActivity with the article id and that option's ID. A loading dialog covers the
 * request and is dismissed on both success and error.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.VoteOptionAdapter;
import com.lanteria.yz.moudel.VoteResultBean;
import com.lanteria.yz.utils.DeveloperUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VoteResultActivity extends Activity implements View.OnClickListener {
    private String logTag = "VoteResultActivity";
    private View backView;
    private GridView resultGrid;
    private VoteOptionAdapter adapter;
    private TextView totalNumText;
    private String articleId;
    /**
     * This list is passed to the adapter in initData and filled in place by the response handler.
     * Its elements are VoteResultBean.Data, which the item click casts back.
     */
    private ArrayList<Object> voteResults;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_vote_result);
        initViews();
        setListeners();
        initData();
        requestVoteResult();
    }

    private void initViews() {
        backView = findViewById(R.id.img_back);
        resultGrid = (GridView) findViewById(R.id.grid_vote_result);
        totalNumText = (TextView) findViewById(R.id.tv_total_num);
    }

    private void setListeners() {
        backView.setOnClickListener(this);
        resultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VoteResultActivity.this, VoteDetailsActivity.class);
                intent.putExtra("articleId", articleId);
                // Concatenating with an empty string turns whatever type getID returns into the
                // String extra that VoteDetailsActivity receives.
                intent.putExtra("optionId", "" + ((VoteResultBean.Data) voteResults.get(position)).getID());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // If the launching intent carried no articleId extra, this is null.
        articleId = getIntent().getStringExtra("articleId");
        voteResults = new ArrayList<>();
        adapter = new VoteOptionAdapter(this, voteResults);
        resultGrid.setAdapter(adapter);
    }

    /**
     * 向服务器请求数据，获取投票结果
     */
    private void requestVoteResult() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetVoteResult");
        params.put("Articel_ID", articleId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        OkHttpUtils
                .post()
                .url(AppConfig.apiUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure only the dialog closes. The grid and the total keep their
                        // empty state.
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String response) {
                        parseVoteResult(response);
                    }

                    public void parseVoteResult(String response) {
                        try {
                            // Dismissed first, so the dialog closes even when the parsing below
                            // throws.
                            hideLoading();
                            Log.e(logTag, response);
                            VoteResultBean bean = new Gson().fromJson(response, VoteResultBean.class);
                            // Items are appended to the list the adapter was given, not replaced.
                            voteResults.addAll(bean.getData());
                            // Sums the count string of each option, treating an empty string as 0.
                            // For example, counts "3", "" and "5" give a total of 8.
                            int total = 0;
                            for (int i = 0; i < voteResults.size(); i++) {
                                String count = bean.getData().get(i).getInt_count();
                                if (count.equals("")) {
                                    count = "0";
                                }
                                // A non-numeric count throws NumberFormatException, which is
                                // caught below. The total and the adapter refresh are then
                                // skipped, although voteResults already holds the new items.
                                total += Integer.valueOf(count);
                            }
                            totalNumText.setText(total + "");
                            adapter.notifyDataSetChanged();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The dialog is created lazily on the first call and reused on later ones.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DeveloperUtils.createLoadingDialog(this, "正在加载,请稍候");
        }
        loadingDialog.show();
    }

    /**
     * The null check lets hideLoading run even when showLoading never created a dialog.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image uses this listener. Grid taps go through the item click listener
        // instead.
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }
}
