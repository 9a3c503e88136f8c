/*
 * Shows one shop's goods in a two-column grid, forty per page, filtered by a category taken from
 * the arguments. onCreateView reads the arguments, inflates the layout, requests page 1 and adds a
 * scroll listener. The listener asks for the next page whenever scrolling reaches the bottom and
 * no request is in flight. The listener and the request callbacks share the loading flag and
 * pageIndex. A success clears the flag and fills or extends goodsList. An error clears the flag
 * and steps pageIndex back.
 */
package com.lanteria.yz.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.HisShopGoodsBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 他人店铺里面的商品列表数据部分
 */

public class ShopGoodsFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private HisShopGoodsBean shopGoodsBean;
    private String shopId;
    private String categoryId;
    private String memberId;
    /**
     * Forty items are requested per page through PageSize.
     */
    private int pageSize = 40;
    private int pageIndex = 1;
    private List<HisShopGoodsBean.DataBean> goodsList = new ArrayList<>();
    private com.lanteria.yz.adapter.shop.ShopGoodsAdapter adapter;
    private String appVersion;
    /**
     * True from just before a request is posted until either callback runs. The scroll listener
     * does not page while it is set.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initViews();
        // Starts every new view from page 1 even when the fragment instance keeps an earlier
        // pageIndex.
        pageIndex = 1;
        loadGoods();

        setScrollListener();
        return rootView;
    }

    private void setScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll-state change, not only when scrolling settles. The loading
                // flag keeps repeated changes at the bottom from each raising pageIndex.
                if (!loading && isScrolledToBottom(ShopGoodsFragment.this.recyclerView)) {
                    ++pageIndex;
                    loadGoods();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    /**
     * Checks if the last item in recycler view is completely visible.
     */
    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        if (recyclerView != null) {
            // For example, extent 900 plus offset 2100 equals a range of 3000, which returns true.
            // Any smaller sum means rows remain below the visible area.
            int scrollY = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset();
            int scrollRange = recyclerView.computeVerticalScrollRange();
            return scrollY >= scrollRange;
        }
        return false;
    }

    /**
     * 加载商品列表数据
     */
    private void loadGoods() {
        PackageManager manager = getActivity().getPackageManager();
        appVersion = "1.0";

        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetProducts_Member");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("PlantType", "0");
        params.put("Member_ID", memberId);
        params.put("ID", shopId);
        params.put("type", "0");
        // Concatenation sends a missing CatalogId as the text "null".
        params.put("Menu_one", "" + categoryId);
        // The viewer's own member id, read from the USER_ID preference, goes alongside the shop
        // owner's Member_ID.
        params.put("Member_ID_LoginIn", "" + SPUtils.getPrefString(getActivity().getApplicationContext(), "USER_ID", ""));
        params.put("APPType", "android");
        params.put("PageSize", "" + pageSize);
        params.put("CurrentIndex", "" + pageIndex);
        // Set just before posting. Both onSuccess and onError clear it.
        loading = true;
        netModel.postNetValue(AppConfig.memberProductsUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAGresponse", "CurrentIndex" + pageIndex + "********************" + result);
                loading = false;
                //解析result
                try {
                    shopGoodsBean = new Gson().fromJson(result, HisShopGoodsBean.class);
                    // Only a 200 with data changes the list. Other codes and empty pages leave the
                    // grid and pageIndex as they are.
                    if (shopGoodsBean != null && shopGoodsBean.getErrorCode().equals("200")) {
                        if (shopGoodsBean.getData().size() > 0) {
                            // The adapter is created by a page 1 response, or by the first
                            // response with data. Later pages append to goodsList and notify
                            // that adapter.
                            if (pageIndex == 1 || adapter == null) {
                                goodsList.clear();
                                goodsList.addAll(shopGoodsBean.getData());
                                adapter = new com.lanteria.yz.adapter.shop.ShopGoodsAdapter(goodsList, getActivity(), "0", memberId, shopId, false);
                                recyclerView.setAdapter(adapter);
                                // Two columns, scrolling vertically, in normal item order.
                                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
                            } else {
                                goodsList.addAll(shopGoodsBean.getData());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                Log.e("TAGresponse", "" + result);
                loading = false;
                // Only later pages step back. For example, a failed page 3 leaves pageIndex at 2,
                // so the next bottom scroll asks for 3 again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        }, getActivity());
    }

    private void initViews() {
        // Arguments must be present; a null bundle makes the next line throw.
        Bundle bundle = getArguments();
        categoryId = bundle.getString("CatalogId");
        // The shop id comes from the mAccountIdAdmin argument and is sent as ID.
        shopId = bundle.getString("mAccountIdAdmin");
        memberId = bundle.getString("Member_ID");
        // Inflated with no parent, so the layout's root layout_ attributes are not applied until
        // the view is attached.
        rootView = View.inflate(getActivity(), R.layout.tab_personal_center_fragment, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    }
}
