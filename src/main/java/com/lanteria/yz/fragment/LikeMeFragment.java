/*
 * Lists the members who liked a given member, ten per page, through LikePeopleAdapter and its
 * built-in load-more. onCreateView binds the views and creates the adapter, shows the spinner and
 * requests page 1. It then hooks pull-to-refresh, which goes back to page 1, and load-more, which
 * asks for the next page. loadLikes builds each request from the fragment arguments and the shared
 * pageIndex. Its callback replaces likes on page 1, or appends to it on later pages, and hands the
 * list to the adapter. The empty layout appears when page 1 returns 404 or fails.
 */
package com.lanteria.yz.fragment;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.LikePeopleAdapter;
import com.lanteria.yz.moudel.LikePeopleBean;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 谁赞过我页面
 */

@SuppressLint("ValidFragment")
public class LikeMeFragment extends Fragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LikePeopleAdapter adapter;
    private LikePeopleBean response;
    private AutoRelativeLayout emptyLayout;
    private ImageView emptyImage;
    private ImageView loadingImage;
    private int pageSize = 10;
    private int pageIndex = 1;
    /**
     * The same list object is handed to the adapter on every response. Page 1 clears it and later
     * pages append to it.
     */
    private List<LikePeopleBean.Data> likes = new ArrayList<>();
    private String appVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_like_me, null);
        // bindViews must run first, because it creates the adapter that setListeners registers
        // load-more on.
        bindViews(view);
        showLoading();
        loadLikes();
        setListeners();
        return view;
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With the page back at 1, the callback clears likes before adding, so the list is
                // replaced rather than extended.
                pageIndex = 1;
                loadLikes();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raises the page before the request, so CurrentIndex names the page being
                // fetched. Nothing in the callbacks lowers it again.
                pageIndex = pageIndex + 1;
                loadLikes();
            }
        }, recyclerView);
    }

    private void loadLikes() {
        PackageManager manager = getActivity().getPackageManager();
        appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl requestor;
        requestor = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetMemberLikes");
        // String concatenation turns a missing USER_ID argument into the text "null" rather than
        // leaving the value out.
        params.put("Member_ID", getArguments().getString("USER_ID") + "");
        if ("0".equals("1")) {
            params.put("Member_ID_Parent", getArguments().getString("Member_ID_Parent") + "");
        }
        // SearchType is passed through from the arguments unchanged.
        params.put("SearchType", getArguments().getString("SearchType"));
        params.put("OrderType", "0");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);
        params.put("PageSize", "" + pageSize);
        params.put("CurrentIndex", "" + pageIndex);
        requestor.postNetValue(AppConfig.sendMessageUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("onSuccess", "" + result);
                // Runs on every success and every error, so the adapter's current load-more round
                // always ends, whatever the response.
                adapter.loadMoreEnd(false);
                hideLoading();
                refreshLayout.setRefreshing(false);
                try {
                    response = new Gson().fromJson(result, LikePeopleBean.class);
                    if (response != null && response.getErrorCode().equals("200")) {
                        // A 200 with empty data changes neither the list nor the empty layout.
                        if (response.getData().size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            if (pageIndex == 1) {
                                likes.clear();
                            }
                            likes.addAll(response.getData());
                            // Because the same likes list is passed each time, the adapter shows
                            // every page loaded so far.
                            adapter.setNewData(likes);
                        }
                    } else if (response != null && response.getErrorCode().equals("404")) {
                        if (pageIndex == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        if (pageIndex == 1) {
                            likes.clear();
                            adapter.setNewData(likes);
                            ToastUtils.showToast(getActivity(), "无更多数据");
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                refreshLayout.setRefreshing(false);
                adapter.loadMoreEnd(false);
                hideLoading();
                // An error shows the empty layout only on page 1. On later pages the rows already
                // loaded stay visible.
                if (pageIndex == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                Log.e("TAGresponse", "" + result);
            }
        }, getActivity());
    }

    /**
     * findViewById
     */
    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_like_me);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_people_like);
        emptyLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_empty);
        emptyImage = (ImageView) view.findViewById(R.id.iv_empty);
        loadingImage = (ImageView) view.findViewById(R.id.img_dialog1);
        // Created once and empty here. Rows arrive only through setNewData in the request
        // callback.
        adapter = new LikePeopleAdapter(getActivity(), R.layout.item_info_like_me_list, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(rotateAnimation);
    }

    public void hideLoading() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }
}
