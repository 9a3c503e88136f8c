/*
 * Shows a paged list of members filtered at three levels: a top tab row of auth types, a vertical
 * channel list and a row of second-level tabs. onCreateView binds the views and starts the loading
 * animation. initData then requests the auth types and the channel tree, and draws a cached copy
 * of the tree at once if one is stored. When the channel request ends, whether it succeeds or
 * fails, the first page of members is fetched. Tab listeners, setChannels and EventBus messages
 * all change the shared channelOneId, channelTwoId and pageIndex and then reload. dataList is
 * filled in place and shown through resultAdapter.
 */
package com.lanteria.yz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ConcernSearchActivity;
import com.lanteria.yz.activity.TalentChannelListActivity;
import com.lanteria.yz.activity.newratail.NewRetailMapActivity;
import com.lanteria.yz.adapter.ConcernResultAdapter;
import com.lanteria.yz.adapter.TalentTabAdapter;
import com.lanteria.yz.moudel.AuthData;
import com.lanteria.yz.moudel.ConcernSearchBean;
import com.lanteria.yz.moudel.TestBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TalentFragment extends Fragment {
    private FragmentActivity activity;
    private String logTag = "ConcernSearchActivity";

    private TabLayout secondTabs;
    /**
     * Time of the last second-level tab selection, checked by isDoubleClick; selections closer
     * together than clickIntervalMs are dropped.
     */
    private long lastClickTime;
    private final int clickIntervalMs = 1000;
    /**
     * 1-based page number sent as CurrentIndex. It is set back to 1 whenever the filters change,
     * and moved up by a pull-up or by reaching the last row.
     */
    private int pageIndex = 1;

    private ConcernResultAdapter resultAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Sent as Channel_One. It holds either an auth type ID from the top tabs or a first-level
     * channel from setChannels, whichever was set last.
     */
    private String channelOneId = "";
    /**
     * Sent as Channel_Two. It is "0" after setChannels, a tab tag after a second-level selection
     * (the tag is "" for the all tab), or the text of an EventBus message.
     */
    private String channelTwoId = "0";

    private String userId;
    private ImageView searchImage;
    private ImageView emptyImage;
    private ImageView loadingImage;
    private ImageView locationImage;
    /**
     * Owned by resultAdapter. Responses change this list in place and then notify, so the
     * reference is never replaced after initResultAdapter.
     */
    private ArrayList<ConcernSearchBean.Data> dataList;
    private String keyWord = "";
    private TabLayout topTabs;
    private RecyclerView channelList;
    private AuthData authData;
    private TextView emptyText;
    private TestBean channelBean;
    private TalentTabAdapter channelAdapter;
    private View addButton;
    private PullToRefreshListView resultList;

    /**
     * Holds names in the same order as the secondTabs tabs, so index i names tab i;
     * onActivityResult uses it to find a tab by name.
     */
    private ArrayList<String> channelNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_talent, null, false);
        activity = getActivity();
        userId = SPUtils.getPrefString(activity.getApplicationContext(), "USER_ID", "");
        // If the view is created again while this instance is still registered, EventBus throws on
        // the repeat registration; the catch keeps that from stopping view creation.
        try {
            EventBus.getDefault().register(TalentFragment.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // bindViews must run first, because showLoading, the cached channel render in initData and
        // the adapter and listener setup all use the bound views. dataList is created after
        // initData; this works because the network callbacks that use it run only after this
        // method returns.
        bindViews(rootView);
        showLoading();
        initData();
        initResultAdapter();
        initListeners();
        return rootView;
    }

    /**
     * Starts the auth type request. If a channel tree is stored under the "talent" preference, it
     * is drawn at once so the list appears before the network answers; then a fresh tree is
     * requested. Also rerun by the 6/6/6 EventBus message.
     */
    private void initData() {
        loadAuthTypes();

        String talent = SPUtils.getPrefString(activity,"talent","");
        if (!talent.equals("")){
            renderChannels(talent);
        }

        loadChannels();
    }

    /**
     * Posts GetChannelListJson to AppConfig.baseUrl with ClearCache 1. On success the raw JSON is
     * stored under "talent" for the next start and then rendered. Success and failure both go on
     * to load the member list, so members are fetched even when the channel request fails.
     */
    private void loadChannels() {
        Map<String, String> params = new HashMap<>();
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("op", "GetChannelListJson");
        // Country code CN gives "zh"; any other country, for example TW or US, gives "en".
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("ClearCache", "1");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        NetModelImpl model = new NetModelImpl();
        model.postNetValue(AppConfig.baseUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                if (activity != null) {
                    SPUtils.setPrefString(activity, "talent", response);
                }
                renderChannels(response);
                loadMemberList("");
            }


            @Override
            public void onError(String error) {
                loadMemberList("");
            }
        }, activity);
    }

    /**
     * Runs only if the parsed tree has at least one entry. It puts a synthetic all item at the
     * front (ID "0", shown, flag set as selected) and drops every item whose Bit_Master_Show is
     * "0". It then hands the list and this fragment to a new TalentTabAdapter. The all item
     * carries "1", so the filter keeps it. An empty list or malformed JSON leaves the current
     * adapter in place.
     */
    private void renderChannels(String realData) {
        Log.e("TAG", "response" + realData);
        try {
            channelBean = new Gson().fromJson(realData, TestBean.class);
            if (channelBean != null && channelBean.getData().size() > 0){
                TestBean.DataBean firstItem = new TestBean.DataBean();
                firstItem.setChannel_Name(activity.getResources().getString(R.string.quanbu));
                firstItem.setID("0");
                firstItem.setBit_Master_Show("1");
                firstItem.setBit_show_Index("1");
                firstItem.setFlag(true);
                channelBean.getData().add(0,firstItem);
                // An Iterator is used so items can be removed during the walk without a
                // ConcurrentModificationException.
                for (Iterator<TestBean.DataBean> iterator = channelBean
                        .getData().iterator(); iterator.hasNext(); ) {
                    TestBean.DataBean item = iterator.next();
                    String Bit_Master_Show = item.getBit_Master_Show();
                    if (Bit_Master_Show != null && Bit_Master_Show.equals("0")) {
                        iterator.remove();
                    }
                }
                channelAdapter = new TalentTabAdapter(channelBean.getData(), activity, TalentFragment.this);
                channelList.setAdapter(channelAdapter);
                channelList.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts GetAuthType to AppConfig.sendMessageUrl; failures are ignored, so the top tabs stay as
     * they are.
     */
    private void loadAuthTypes() {
        Map<String, String> params = new HashMap<>();
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("op", "GetAuthType");
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        NetModelImpl model = new NetModelImpl();
        model.postNetValue(AppConfig.sendMessageUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                renderAuthTabs(response);
            }

            @Override
            public void onError(String error) {

            }
        }, activity);
    }

    /**
     * Only an errorCode of "200" rebuilds the top tabs. A sample tab with ID "0" is prepended to
     * the data before the tabs are built from it in order, so tab position i is data index i,
     * which the selection listener relies on.
     */
    private void renderAuthTabs(String response) {
        try {
            authData = new Gson().fromJson(response, AuthData.class);
            if (authData.getErrorCode().equals("200")) {
                AuthData.DataBean data = new AuthData.DataBean();
                data.setClass_Name("示例号");
                data.setID("0");
                authData.getData().add(0, data);
                // Removing the old listener first keeps a rerun of initData from stacking a second
                // listener that would send duplicate requests.
                topTabs.clearOnTabSelectedListeners();
                topTabs.removeAllTabs();
                for (int i = 0; i < authData.getData().size(); i++) {
                    TabLayout.Tab newTab = topTabs.newTab().setText(authData.getData().get(i).getClass_Name());
                    topTabs.addTab(newTab);
                }
                topTabs.setTabMode(TabLayout.MODE_FIXED);
                // Attached after the tabs are added, so the automatic selection of the first added
                // tab does not start a member request.
                topTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int position = tab.getPosition();
                        // The auth type ID goes into channelOneId, replacing any first-level
                        // channel set earlier.
                        channelOneId = authData.getData().get(position).getID();
                        pageIndex = 1;
                        loadMemberList("");
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped entirely when the fragment has no activity, which leaves every view field null.
     */
    private void bindViews(View rootView) {
        if (activity != null) {
            secondTabs = (TabLayout) rootView.findViewById(R.id.tab_2_menu);
            searchImage = (ImageView) rootView.findViewById(R.id.iv_seaech);
            emptyImage = (ImageView) rootView.findViewById(R.id.iv_empty);
            loadingImage = (ImageView) rootView.findViewById(R.id.iv_loading);
            channelList = (RecyclerView)rootView.findViewById(R.id.rv_tab);
            topTabs = (TabLayout)rootView.findViewById(R.id.tab_top);
            addButton = rootView.findViewById(R.id.img_add);
            emptyText = (TextView)rootView.findViewById(R.id.tv_empty);
            locationImage = (ImageView)rootView.findViewById(R.id.iv_location);
            resultList = (PullToRefreshListView) rootView.findViewById(R.id.recycler_concern_result);
            // 判断地图是否需要显示
            if ("0".equals("1") && "1".equals("0")) {
                locationImage.setVisibility(View.VISIBLE);
            }else {
                // Pins the search icon to the right edge, left of relative_title. The cast assumes
                // the icon sits in an AutoRelativeLayout.
                AutoRelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams) searchImage.getLayoutParams();
                layoutParams.addRule(AutoRelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(AutoRelativeLayout.LEFT_OF, R.id.relative_title);
                searchImage.setLayoutParams(layoutParams);
            }
        }
    }


    private void initResultAdapter() {
        dataList = new ArrayList<>();
        resultAdapter = new ConcernResultAdapter(activity, dataList,true);
        resultList.setAdapter(resultAdapter);
    }

    private void initListeners() {
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, ConcernSearchActivity.class));
            }
        });

        layoutManager = new LinearLayoutManager(activity);

        // BOTH turns on pull-down, which reloads page 1 and replaces the list, and pull-up, which
        // requests the next page and appends it.
        resultList.setMode(PullToRefreshBase.Mode.BOTH);
        resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                pageIndex = 1;
                loadMemberList(keyWord);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                pageIndex++;
                loadMoreMembers(keyWord);
            }
        });

        // Reaching the last row also asks for the next page, with the same increment and append as
        // pull-up.
        resultList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                pageIndex++;
                loadMoreMembers(keyWord);
            }
        });

        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils.setPrefString(getActivity(),"accountposition","-1");
                startActivity(new Intent(getActivity(), NewRetailMapActivity.class).putExtra("type", 1));
            }
        });
    }


    /**
     * Fetches page pageIndex (50 rows) for the current Channel_One, Channel_Two and keyword, and
     * replaces dataList with it. A "200" reply fills the list and hides the empty views. Any other
     * code clears the list and shows them. Malformed JSON only clears the list. A network error
     * shows the empty views but keeps the old rows.
     */
    private void loadMemberList(String keyWord) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetMemberList");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        if ("0".equals("1")) {
            params.put("Member_ID_Parent", SPUtils.getPrefString(activity.getApplicationContext(), "PARENT_ID", ""));
        }
        params.put("Member_ID", SPUtils.getPrefString(activity.getApplicationContext(), "USER_ID", ""));
        params.put("CurrentIndex", pageIndex + "");
        params.put("PageSize", "50");
        params.put("Channel_Two", channelTwoId);
        params.put("Channel_One", channelOneId);
        // An empty keyword is left out of the request instead of being sent blank.
        if (!keyWord.equals("")) {
            params.put("KeyWord", keyWord);
        }
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        OkHttpUtils
                .post()
                .params(params)
                .url(AppConfig.sendMessageUrl)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        resultList.onRefreshComplete();
                        hideLoading();
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        resultList.setVisibility(View.VISIBLE);
                        resultList.onRefreshComplete();
                        Log.e(logTag, response);
                        try {
                            ConcernSearchBean bean = new Gson().fromJson(response,
                                    ConcernSearchBean.class);
                            if (bean.getErrorCode().equals("200")) {
                                emptyImage.setVisibility(View.GONE);
                                emptyText.setVisibility(View.GONE);
                                dataList.clear();
                                dataList.addAll(bean.getData());
                                resultAdapter.notifyDataSetChanged();
                            } else {
                                dataList.clear();
                                resultAdapter.notifyDataSetChanged();
                                emptyImage.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        } catch (JsonSyntaxException e) {
                            dataList.clear();
                            resultAdapter.notifyDataSetChanged();
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Works like loadMemberList but appends the page to dataList. requestedPage records which page
     * this request asked for, so a failure rolls pageIndex back only if nothing has changed it
     * since.
     */
    private void loadMoreMembers(String keyWord) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetMemberList");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", SPUtils.getPrefString(activity.getApplicationContext(), "USER_ID", ""));
        params.put("CurrentIndex", pageIndex + "");
        params.put("PageSize", "50");
        params.put("Channel_One", channelOneId);
        params.put("Channel_Two", channelTwoId);
        if (!keyWord.equals("")) {
            params.put("KeyWord", keyWord);
        }
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        final int requestedPage = pageIndex;
        OkHttpUtils
                .post()
                .params(params)
                .url(AppConfig.sendMessageUrl)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        resultList.onRefreshComplete();
                        Log.e(logTag, "" + e.toString());
                        // Example: page 3 is requested and fails while pageIndex is still 3, so it
                        // drops to 2 and the next pull-up asks for 3 again. If a pull-down reset
                        // pageIndex to 1 in the meantime, 3 != 1 and the reset stands.
                        if (pageIndex == requestedPage) {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        resultList.onRefreshComplete();
                        Log.e(logTag, response);
                        try {
                            ConcernSearchBean bean = new Gson().fromJson(response,
                                    ConcernSearchBean.class);
                            if (bean.getErrorCode().equals("200")) {
                                // A reply that arrives while pageIndex is 1 replaces the rows
                                // instead of appending, which covers a filter reset made before
                                // the reply came back.
                                if (pageIndex == 1 && dataList != null) {
                                    dataList.clear();
                                }
                                dataList.addAll(bean.getData());
                                resultAdapter.notifyDataSetChanged();
                            } else {
                                // A non-200 reply on page 1 empties the list. On a later page it
                                // is treated like a failure, and the page number is rolled back
                                // under the same rule as onError.
                                if (pageIndex == 1) {
                                    dataList.clear();
                                    resultAdapter.notifyDataSetChanged();
                                } else if (pageIndex == requestedPage) {
                                    pageIndex--;
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            if (pageIndex == 1) {
                                dataList.clear();
                                resultAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Handles several kinds of message. One carrying a position selects that channel in the left
     * list: only the item at that index keeps its flag, the message becomes channelTwoId and page
     * 1 reloads. This needs renderChannels to have succeeded, since channelBean and channelAdapter
     * are used without checks. The position must be a decimal integer, or Integer.valueOf throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event.getPosition() != null){
            Log.e("TAG","search");
            channelTwoId = event.getMessage();
            pageIndex = 1;
            Integer position = Integer.valueOf(event.getPosition());
            for (int i = 0;i<channelBean.getData().size();i++){
                if (i == position){
                    channelBean.getData().get(i).setFlag(true);
                }else {
                    channelBean.getData().get(i).setFlag(false);
                }
            }
            channelAdapter.notifyDataSetChanged();
            resultList.setVisibility(View.GONE);
            showLoading();
            loadMemberList("");
            return;
        }

        // Message "6" with type 6 and subtype 6 reloads the auth types and channels from scratch.
        if (event.getMessage().equals("6") && event.getType() == 6 && event.getSubType() == 6) {
            initData();
            return;
        }

        // 过滤一些EventBus事件
        if (event.getMessage().equals("huanxin") || event.getMessage().equals("jiguang")
                || event.getMessage().equals("drawup") || event.getMessage().equals("paySuccess")
                || event.getMessage().equals("paySuccessShopCar") || event.getMessage().equals("paySuccessGp")
                || event.getMessage().equals("paySuccessAreward") || event.getMessage().equals("paySuccessEnterprise")) {
            return;
        }
        // Message "6" with subtype 9 is ignored. Any other message not filtered out above is taken
        // as a second-level channel ID.
        if (event.getMessage().equals("6") && event.getType() == 6 && event.getSubType() == 9) {
            return;
        }
        channelTwoId = event.getMessage();
        // An empty message still overwrites channelTwoId but starts no request.
        if (!channelTwoId.equals("")) {
            pageIndex = 1;
            resultList.setVisibility(View.GONE);
            showLoading();
            loadMemberList("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Paired with hideLoading, which loadMemberList calls when its request finishes, whether it
     * succeeds or fails.
     */
    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation hyperspaceJump = AnimationUtils.loadAnimation(activity, R.anim.tip);
        hyperspaceJump.setInterpolator(new LinearInterpolator());// 不停顿
        loadingImage.startAnimation(hyperspaceJump);
    }

    public void hideLoading() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Changes the first-level channel. It resets paging, clears the rows, sets channelOneId to
     * channelOne and channelTwoId to "0", rebuilds the second-level tabs with an all tab (tag "")
     * ahead of the sub-channels, and loads page 1. With no sub-channels, the tab row and add
     * button are hidden instead. With more than five sub-channels, the add button is shown; it
     * opens TalentChannelListActivity with request code 241.
     */
    public void setChannels(final String channelOne, final List<TestBean.DataBean.ChannelTwoBean> channels) {
        pageIndex = 1;
        secondTabs.clearOnTabSelectedListeners();
        secondTabs.removeAllTabs();
        if (channelNames == null){
            channelNames = new ArrayList<>();
        }
        channelNames.clear();
        if (dataList != null){
            dataList.clear();
        }
        this.channelOneId = channelOne;
        this.channelTwoId = "0";
        if (channels != null && channels.size() > 0){
            for (int i = 0;i < channels.size();i++){
                // The all tab is inserted only once, before the first sub-channel, so it exists
                // only when the list is non-empty.
                if (i == 0){
                    secondTabs.addTab(secondTabs.newTab().setText("全部").setTag(""));
                    channelNames.add("全部");
                }
                // Each tab's tag is its channel ID, read back as channelTwoId on selection;
                // channelNames gets the same name at the same index.
                secondTabs.addTab(secondTabs.newTab().setText(channels.get(i).getChannel_Name() + "").setTag(channels.get(i).getID()));
                channelNames.add(channels.get(i).getChannel_Name() + "");
            }
            secondTabs.setVisibility(View.VISIBLE);
            loadMemberList("");
            if (channels.size() > 5){
                addButton.setVisibility(View.VISIBLE);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivityForResult(
                                new Intent(activity,
                                        TalentChannelListActivity.class).putExtra("Channel_One",channelOneId + ""), 241);
                    }
                });
            }else {
                addButton.setVisibility(View.GONE);
            }
            // Added after the tabs, so the first tab's automatic selection does not trigger a
            // second request on top of the direct load above.
            secondTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Selections within one second of the previous one are dropped; see
                    // isDoubleClick.
                    if (!isDoubleClick()){
                        channelOneId = channelOne;
                        channelTwoId = tab.getTag().toString();
                        pageIndex = 1;
                        if (dataList != null){
                            dataList.clear();
                            resultAdapter.notifyDataSetChanged();
                        }
                        showLoading();
                        loadMemberList("");
                        if (channels.size() > 5){
                            addButton.setVisibility(View.VISIBLE);
                            addButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivityForResult(
                                            new Intent(activity,
                                                    TalentChannelListActivity.class).putExtra("Channel_One",channelOneId + ""), 241);
                                }
                            });
                        }else {
                            addButton.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }else {
            secondTabs.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            showLoading();
            loadMemberList("");
        }
    }

    /**
     * For request 241 with RESULT_OK, the returned ClassName is matched against channelNames and
     * the tab at the matching index is selected. Selecting it runs the tab listener and its
     * reload, subject to the double-click check. channelNames is filled by setChannels, the only
     * place that starts this request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case 241:
                    if (data != null) {
                        String className = data.getStringExtra("ClassName");
                        for (int i = 0; i < channelNames.size(); i++) {
                            if (channelNames.get(i).equals(className)) {
                                secondTabs.getTabAt(i).select();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Compares with the previous call and records the current time every time, even when it
     * returns true. Example: taps at 0 ms and 600 ms give false, then true. A third tap at 1500 ms
     * is only 900 ms after the recorded 600, so it is dropped too.
     */
    boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean doubleClick;
        if (currentTime - lastClickTime < clickIntervalMs) {
            doubleClick = true;
        } else {
            doubleClick = false;
        }
        lastClickTime = currentTime;
        return doubleClick;
    }
}
