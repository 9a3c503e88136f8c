/*
 * Lets the user search a paged member list and shows the matches in a pull-to-refresh list.
 * onCreate reads the stored user id, wires the views and runs an unfiltered search. The search
 * button, the keyboard search or enter key and a pull down all call searchConcerns with the
 * current text; it resets pageIndex to 1 and replaces the contents of the shared results list. A
 * pull up or reaching the last row calls loadNextPage, which asks for page pageIndex + 1 and
 * appends to the same list. Both requests end the refresh animation on success and on failure.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.ConcernResultAdapter;
import com.lanteria.yz.moudel.ConcernSearchBean;
import com.lanteria.yz.utils.KeyBoardUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConcernSearchActivity extends Activity implements View.OnClickListener {

    private String tag = "ConcernSearchActivity";

    private View backButton;
    private EditText searchInput;
    private PullToRefreshListView resultList;

    private View searchButton;
    private View clearButton;

    private ConcernResultAdapter adapter;
    /**
     * Backing list handed to the adapter in setupAdapter. Both searches clear or append to it in
     * place and then notify the adapter, so it must stay the same instance.
     */
    private ArrayList<ConcernSearchBean.Data> results;

    /**
     * One-based number of the last page loaded. A fresh search sets it to 1 and each successful
     * next-page load adds one; after two successful loads it is 3.
     */
    private int pageIndex = 1;
    /**
     * Read from preferences under USER_ID, or an empty string when absent; sent as Member_ID with
     * every request.
     */
    private String userId;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_concern_search);
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        // findViews must run before setupAdapter and bindListeners, since both use the views it
        // finds.
        findViews();
        setupAdapter();
        bindListeners();
        // An empty filter sends no KeyWord, so the first load lists members without a keyword.
        searchConcerns("");
    }


    private void findViews() {
        backButton = findViewById(R.id.img_back);
        searchInput = (EditText) findViewById(R.id.query);
        clearButton = findViewById(R.id.search_clear);
        searchButton = findViewById(R.id.tv_search);
        resultList = (PullToRefreshListView) findViewById(R.id.recycler_concern_result);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        // BOTH enables a pull down, which starts a fresh search, and a pull up, which loads the
        // next page.
        resultList.setMode(PullToRefreshBase.Mode.BOTH);
        resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                searchConcerns(searchInput.getText().toString());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage(searchInput.getText().toString());
            }
        });

        // Reaching the last row loads the next page, the same as a pull up.
        resultList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadNextPage(searchInput.getText().toString());
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean actionResult = false;
                // Accepts the IME search action or an enter key event. event is null for plain IME
                // actions, hence the null check. Returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchConcerns(searchInput.getText().toString());
                    actionResult = true;
                }
                return actionResult;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field has text.
                if (searchInput.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton.setOnClickListener(this);
    }

    /**
     * Asks for the page after pageIndex with the given filter and appends its rows. With pageIndex
     * 1 it sends CurrentIndex 2, and on success pageIndex becomes 2.
     */
    private void loadNextPage(String filter) {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetMemberList");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", userId);
        params.put("PageSize", "50");
        params.put("CurrentIndex", (pageIndex + 1) + "");
        // Sends zh only when the locale country is CN; any other country, such as US, sends en.
        params.put("lang",
                "" + (this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        // An empty filter leaves KeyWord out rather than sending it blank.
        if (!filter.equals("")) {
            params.put("KeyWord", filter);
        }
        OkHttpUtils.post().params(params).url(AppConfig.sendMessageUrl).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // Ends the pull-to-refresh spinner so the list can be pulled again after a
                // failure.
                resultList.onRefreshComplete();
                Log.e(tag, e.toString() + "");
            }

            public void parseResponse(String response) {
                resultList.onRefreshComplete();
                Log.e(tag, response);
                try {
                    ConcernSearchBean concerns = new Gson().fromJson(response, ConcernSearchBean.class);
                    // Only error code 200 appends rows and advances pageIndex. Any other code
                    // leaves both unchanged, so the next call asks for the same page again.
                    if (concerns.getErrorCode().equals("200")) {
                        results.addAll(concerns.getData());
                        pageIndex++;
                        adapter.notifyDataSetChanged();
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is only printed; the list keeps its current rows.
                    e.printStackTrace();
                }

            }
        });
    }

    private void setupAdapter() {
        results = new ArrayList<>();
        adapter = new ConcernResultAdapter(this, results, true);
        resultList.setAdapter(adapter);
    }

    /**
     * Runs a fresh search from page 1 and replaces the list contents with the page that comes
     * back.
     */
    private void searchConcerns(String filter) {
        // pageIndex is reset before the request, so CurrentIndex is always 1 here.
        pageIndex = 1;
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetMemberList");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", userId);
        params.put("PageSize", "50");
        params.put("lang",
                "" + (this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("CurrentIndex", pageIndex + "");
        if(!filter.equals("")){
            params.put("KeyWord", filter);
        }
        OkHttpUtils.post().params(params).url(AppConfig.sendMessageUrl).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                resultList.onRefreshComplete();
                Log.e(tag, e.toString() + "");
            }

            public void parseResponse(String response) {
                resultList.onRefreshComplete();
                Log.e(tag, response);
                try {
                    ConcernSearchBean concerns = new Gson().fromJson(response, ConcernSearchBean.class);
                    // A 200 code replaces the rows. Any other code, and unparseable JSON below,
                    // empties the list, so rows from an earlier filter do not stay on screen.
                    if (concerns.getErrorCode().equals("200")) {
                        results.clear();
                        results.addAll(concerns.getData());
                        adapter.notifyDataSetChanged();
                    }else{
                        results.clear();
                        adapter.notifyDataSetChanged();
                    }
                } catch (JsonSyntaxException e) {
                    results.clear();
                    adapter.notifyDataSetChanged();
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Hides the soft keyboard before the activity closes.
                KeyBoardUtils.hideSoftInput(this, backButton);
                finish();
                break;
            case R.id.search_clear:
                // The text watcher then hides the clear button. Clearing the text does not run a
                // new search.
                searchInput.setText("");
                break;
            case R.id.tv_search:
                searchConcerns(searchInput.getText().toString());
                break;
        }
    }
}
