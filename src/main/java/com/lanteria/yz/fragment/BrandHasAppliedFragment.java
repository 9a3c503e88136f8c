/*
 * Shows a paged, pull-to-refresh list of applied accounts fetched from the server. onCreateView
 * builds the views and adapter, starts the loading image and requests page 1, then wires refresh
 * and load-more. Both funnel into loadData, with currentIndex set back to 1 or advanced by one.
 * loadData posts the page number, page size and the user and state taken from the fragment
 * arguments, parses the JSON reply, and either replaces or extends the shared data list. A reply
 * whose page number no longer matches currentIndex is ignored, so a late page cannot mix into a
 * refreshed list.
 */
package com.lanteria.yz.fragment;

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
import com.lanteria.yz.adapter.AppliedShopAdapter;
import com.lanteria.yz.moudel.AppliedShopBean;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandHasAppliedFragment extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AutoRelativeLayout emptyLayout;
    private AppliedShopBean appliedShop;
    /**
     * Page size and 1-based page number sent with every request; a refresh resets currentIndex to
     * 1 and load-more increments it.
     */
    private int pageSize = 10;
    private int currentIndex = 1;
    /**
     * Rows accumulated across pages; handed to the adapter with setNewData after each page is
     * added, and cleared when a page-1 reply arrives.
     */
    private List<AppliedShopBean.Data> data = new ArrayList<>();
    private AppliedShopAdapter adapter;
    private ImageView emptyImage;
    private ImageView loadingImage;
    private String versionName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before setListeners, because setListeners attaches to the adapter
        // that initViews creates; loadData is asynchronous, so its reply arrives after the
        // listeners exist.
        View view = inflater.inflate(R.layout.fragement_brand_has_applied, null);

        initViews(view);
        showLoading();
        loadData();
        setListeners();
        return view;
    }

    private void setListeners() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentIndex = 1;
                loadData();
            }
        });


        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                currentIndex++;
                loadData();
            }
        }, recyclerView);


    }


    //加载数据 获取已申请的账号列表

    private void loadData() {
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            // Set to "1.0" first so the request still carries a version if the package lookup
            // throws.
            versionName = "1.0";
            versionName = packageManager.getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        NetModelImpl model = new NetModelImpl();
        Map<String, String> maps = new HashMap<>();
        maps.put("OP", "Get_ApplyAccounts");
        // String concatenation turns a missing USER_ID argument into the text "null" rather than a
        // null value.
        maps.put("Member_ID", "" + getArguments().getString("USER_ID"));
        maps.put("int_state", getArguments().getString("int_state"));
        maps.put("user_Group_ID", AppConfig.userGroupId);
        maps.put("Account_ID", AppConfig.accountId);
        maps.put("APPType", "android");
        maps.put("PlantType", "0");
        maps.put("version", versionName);
        maps.put("PageSize", pageSize + "");
        maps.put("CurrentIndex", currentIndex + "");
        // Captures the page this request is for. For example, if load-more asks for page 3 and a
        // refresh resets currentIndex to 1 before page 3 returns, the page-3 reply fails the check
        // below and is dropped, leaving the spinner and refresh state to the newer request.
        final int requestIndex = currentIndex;

        model.postNetValue(AppConfig.applyAccountsUrl, maps, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("onSuccess", "" + response);
                if (requestIndex != currentIndex) {
                    // A page requested before the index changed no longer applies.
                    return;
                }
                adapter.loadMoreEnd(false);
                hideLoading();
                swipeRefreshLayout.setRefreshing(false);
                try {
                    Gson gson = new Gson();

                    appliedShop = gson.fromJson(response, AppliedShopBean.class);
                    // With code "200", a non-empty page is appended after the list is cleared for
                    // page 1; an empty page leaves the list and the empty layout as they were.
                    if (appliedShop != null && appliedShop.getErrorCode().equals("200")) {
                        if (appliedShop.getData().size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            if (currentIndex == 1) {
                                data.clear();
                            }
                            data.addAll(appliedShop.getData());
                            adapter.setNewData(data);
                        }
                    } else if (appliedShop != null && appliedShop.getErrorCode().equals("404")) {
                        // Code "404" on page 1 means there are no rows at all, so the empty layout
                        // shows, the list is cleared and a toast appears; on later pages nothing
                        // changes beyond the load-more end above.
                        if (currentIndex == 1) {
//                            没有数据的时候显示空界面
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        if (currentIndex == 1) {
                            data.clear();
                            adapter.setNewData(data);
                            ToastUtils.showToast(getActivity(), "无更多数据");
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(String errorMsg) {
                swipeRefreshLayout.setRefreshing(false);
                adapter.loadMoreEnd(false);
                hideLoading();
                // A failed first page shows the empty layout; a failed later page keeps the rows
                // already shown.
                if (currentIndex == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                Log.e("TAGresponse", "" + errorMsg);
            }
        }, getActivity());
    }


    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_like_me);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_people_like);
        emptyLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_empty);
        emptyImage = (ImageView) view.findViewById(R.id.iv_empty);
        loadingImage = (ImageView) view.findViewById(R.id.img_dialog1);
        // The adapter starts empty; rows arrive only through setNewData in loadData.
        adapter = new AppliedShopAdapter(getActivity(), R.layout.item_brand_has_applied);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }


    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the animation's rate constant through each cycle instead of
        // easing at its ends.
        operatingAnim.setInterpolator(lin);
        loadingImage.startAnimation(operatingAnim);
    }


    /**
     * Called from both the success and error paths of a current request, so the loading image is
     * hidden whichever way that request ends.
     */
    public void hideLoading() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }// 隐藏函数
}
