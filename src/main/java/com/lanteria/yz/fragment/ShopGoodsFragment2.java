/*
 * Shows one catalog's goods in a two-column grid and loads them from the shop API one page at a
 * time as the list is scrolled to its end. onCreateView reads the arguments and inflates the
 * layout, then requests page 1 and attaches the scroll listener. Each later scroll that reaches
 * the bottom advances pageIndex and calls loadGoods again. The isLoading flag is set before each
 * POST and cleared in both callbacks, which keeps one page request in flight at a time. goodsList
 * is the one list the adapter renders: it is cleared on page 1 and appended to on later pages.
 */
package com.lanteria.yz.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.shop.ShopGoodsAdapter2;
import com.lanteria.yz.moudel.HisShopGoodsBean;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopGoodsFragment2 extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;

    /**
     * Read from the fragment arguments in initViews; catalogId is sent as Menu_one and accountId
     * as ID in every goods request.
     */
    private String catalogId, accountId, versionName;
    private HisShopGoodsBean goodsBean;
    private ShopGoodsAdapter2 goodsAdapter;

    private String buyCar;

    private int pageSize = 40;// 每一页的大小
    private int pageIndex = 1;// 当前页
    /**
     * True from the moment a request is posted until its success or error callback runs; the
     * scroll listener checks it so the same next page is not requested twice.
     */
    private boolean isLoading = false;

    /**
     * Backing list shared with ShopGoodsAdapter2; page results are added to it in the order their
     * replies arrive.
     */
    private List<HisShopGoodsBean.DataBean> goodsList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run first, because loadGoods and initScrollListener use the arguments and
        // the recyclerView it sets.
        initViews();

        // Starting again at 1 makes the first reply replace goodsList rather than append to it,
        // also when the view is recreated.
        pageIndex = 1;
        loadGoods();
        initScrollListener();
        return rootView;
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A scroll-state change at the bottom advances the page and requests it, unless a
                // request is still in flight.
                if (!isLoading && isScrolledToBottom(recyclerView)) {
                    pageIndex = pageIndex + 1;
                    loadGoods();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    //是否滚动到最底部
    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        if (recyclerView != null &&
                (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())) {
            return true;
        } else {
            return false;
        }
    }

    private void loadGoods() {
        PackageManager pm = getActivity().getPackageManager();
        versionName = "1.0";
        try {
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> map = new HashMap();
        map.put("OP", "GetProducts");
        map.put("ID", accountId);
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Catalog_one", "0");
        map.put("Catalog_two", "0");
        map.put("Menu_one", catalogId);
        map.put("Menu_two", "");
        map.put("keyword", "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        map.put("version", "0");
        // Both paging values go out as decimal strings, e.g. PageSize 40 and CurrentIndex 3 after
        // the listener has advanced twice.
        map.put("PageSize", pageSize + "");
        map.put("CurrentIndex", pageIndex + "");

        // The page is captured here, so the callback chooses between replace and append by the
        // page this request asked for, not by pageIndex at reply time.
        final int requestedPage = pageIndex;
        isLoading = true;
        impl.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                isLoading = false;
                Log.e("TAGresponse", "CurrentIndex" + pageIndex + "********************" + response);
                try {
                    goodsBean = new Gson().fromJson(response, HisShopGoodsBean.class);
                    // The list changes only for errorCode 200 with at least one item; any other
                    // reply is dropped and pageIndex keeps its value.
                    if (goodsBean != null && goodsBean.getErrorCode().equals("200") && goodsBean.getData().size() > 0) {
                        if (requestedPage == 1 || goodsAdapter == null) {
                            goodsList.clear();
                            goodsList.addAll(goodsBean.getData());
                            // Adapter and two-column vertical layout are set on page 1, or by the
                            // first page with data. Later pages reuse them and only notify.
                            goodsAdapter = new ShopGoodsAdapter2(goodsList, getActivity(), buyCar);
                            recyclerView.setAdapter(goodsAdapter);
                            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false));
                        } else {
                            goodsList.addAll(goodsBean.getData());
                            goodsAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                isLoading = false;
                Log.e("TAGresponse", "" + errorMsg);
                // A failed later page is stepped back so the next bottom scroll asks for it again:
                // if page 3 fails, pageIndex returns to 2 and the next scroll requests 3. Page 1
                // never goes below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

        }, getActivity());
    }

    private void initViews() {
        Bundle bundle = getArguments();
        // These keys must match the ones the code that creates the fragment puts in its arguments,
        // and getArguments must not return null here.
        catalogId = bundle.getString("CatalogId");
        accountId = bundle.getString("mAccountIdAdmin");
        buyCar = bundle.getString("buyCar");

        // The inflated layout must contain a RecyclerView with id recycler_view, or the cast and
        // the later listener setup fail.
        rootView = View.inflate(getActivity(), R.layout.tab_personal_center_fragment, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    }

}
