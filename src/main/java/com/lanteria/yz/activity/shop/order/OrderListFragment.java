/*
 * Shows a paged, pull-to-refresh list of orders from the "OrderListManage" request, using state
 * filter "-1" and 10 rows per page. Each resume and each pull-down reloads page 1 and replaces the
 * rows, and each pull-up asks for the next page and appends it. pageIndex is shared by the request
 * and its callbacks: every request captures its page, a response for a page above the current
 * index is dropped, and a failed or empty later page moves the index back so the next pull-up asks
 * for it again. OrderAdapter renders each order with a nested GoodsAdapter for its products, and
 * tapping an order or a product opens ReturnRequestActivity with the order's ID.
 */
package com.lanteria.yz.activity.shop.order;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.shop.ReturnRequestActivity;
import com.lanteria.yz.moudel.ShopOrderListBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListFragment extends Fragment {

    /**
     * Rows requested per page, sent as "PageSize".
     */
    private int pageSize = 10;
    /**
     * Sent as "OrderNm_state_ID"; nothing in this class changes it, so every request uses "-1".
     */
    private String orderStateId = "-1";
    /**
     * Page last requested, counting from 1; shared by loadOrders, its callbacks and the pull
     * listeners.
     */
    private int pageIndex = 1;
    /**
     * Backing list for OrderAdapter; page 1 results replace it and later pages are appended.
     */
    private List<ShopOrderListBean.DataBean> orders = new ArrayList<>();
    private PullToRefreshListView refreshListView;
    private OrderAdapter orderAdapter;
    private String appVersion;
    /**
     * Last parsed response, overwritten by each success callback.
     */
    private ShopOrderListBean orderListResponse;
    private ImageView loadingView;
    private AutoRelativeLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_shop_order_dfk_page, null);
        initViews(view);
        // The spinner started here is stopped by the first callback of the load that onResume
        // starts.
        showLoading();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume from page 1, replacing the rows.
        pageIndex = 1;
        // onResume runs after onCreateView, so the views are bound before the first request goes
        // out.
        loadOrders();
    }



    private void loadOrders() {
        // The version name is looked up again on each load, and "1.0" is sent when the lookup
        // fails.
        PackageManager manager = getActivity().getPackageManager();
        appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "OrderListManage");
        map.put("Member_ID", SPUtils.getPrefString(getActivity(), "USER_ID", ""));
        if ("0".equals("1")) {
            map.put("Member_ID_Parent", SPUtils.getPrefString(getActivity(), "PARENT_ID", "")+"");
        }
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("OrderNm_state_ID", orderStateId);
        map.put("KeyWord", "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        map.put("version", appVersion);
        map.put("PageSize", pageSize + "");
        // For example, pageIndex 3 sends CurrentIndex "3" with PageSize "10".
        map.put("CurrentIndex", pageIndex + "");
        // Captured so the callbacks can tell which page this request was for after pageIndex has
        // moved on.
        final int requestPage = pageIndex;
        netModel.postNetValue(AppConfig.orderListUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                // Drops a stale reply. If a pull-up sends page 3 and a pull-down then resets
                // pageIndex to 1, page 3's reply arrives with 3 > 1 and is ignored, so it cannot
                // append to the fresh page 1 list.
                if (requestPage > pageIndex) {
                    return;
                }
                Log.e("onSuccess", response + "");
                // Ends the pull gesture's refresh indicator, whatever the reply holds.
                refreshListView.onRefreshComplete();
                hideLoading();
                // Set only when rows were appended; it decides the step back at the end.
                boolean added = false;
                try {
                    Gson gson = new Gson();
                    orderListResponse = gson.fromJson(response, ShopOrderListBean.class);
                    if (orderListResponse != null) {
                        if (orderListResponse.getErrorCode().equals("200")) {
                            // A "200" with an empty data list keeps the current items and the
                            // empty view as they were, and a later page's index steps back.
                            if (orderListResponse.getData().size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                // Clearing only on page 1 makes a resume or pull-down replace the
                                // list, while later pages append.
                                if (pageIndex == 1) {
                                    orders.clear();
                                }
                                orders.addAll(orderListResponse.getData());
                                added = true;
                                orderAdapter.notifyDataSetChanged();
                            }
                        } else if (orderListResponse.getErrorCode().equals("404")) {
                            if (pageIndex == 1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            if (pageIndex == 1) {
                                orders.clear();
                                orderAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Reached for every outcome that added nothing: an empty data list, "404", another
                // code, a null parse or bad JSON. For example, a pull-up from page 2 to 3 that
                // returns no rows sets pageIndex back to 2, so the next pull-up asks for page 3
                // again.
                if (!added && pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onError(String string) {
                // Same stale-reply check as in onSuccess.
                if (requestPage > pageIndex) {
                    return;
                }
                hideLoading();
                // An error shows the empty view only for page 1, and items already in the list are
                // not removed. A later page's index steps back.
                if (pageIndex == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    pageIndex--;
                }
                refreshListView.onRefreshComplete();
                Log.e("TAGresponse", string + "");
            }
        }, getActivity());
        // The listener is registered inside loadOrders, so the pull gestures only start loads
        // after the first load from onResume has run. Pull-down resets to page 1 and pull-up
        // advances one page, and both go through loadOrders.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                loadOrders();
            }
        });
    }

    /**
     * One row per entry in orders; the list's contents change only through the load callbacks
     * followed by notifyDataSetChanged.
     */
    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ShopOrderListBean.DataBean order = orders.get(position);
            OrderViewHolder holder;
            // Child views are looked up once per inflated row and reused through the tag when a
            // row is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_business_wfk_item, null);
                holder = new OrderViewHolder();
                holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_order);
                holder.goodsList = (RecyclerView) convertView.findViewById(R.id.rv_list);
                holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.freightText = (TextView) convertView.findViewById(R.id.tv_yunfei);
                holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.payButton = (TextView) convertView.findViewById(R.id.tv_to_pay);
                holder.cancelButton = (TextView) convertView.findViewById(R.id.tv_cancle_order);
                holder.itemLayout = (AutoRelativeLayout) convertView.findViewById(R.id.rl_item);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }
                holder.orderNoText.setText("退款(货)编号："+order.getOrderNm_ID());
                holder.nicknameText.setText(""+order.getNickName());
                // Count, price and freight are hidden in every row; state "10" turns them to GONE,
                // so they take no space.
                holder.numText.setVisibility(View.INVISIBLE);
                holder.freightText.setVisibility(View.INVISIBLE);
                holder.priceText.setVisibility(View.INVISIBLE);
                List<ShopOrderListBean.DataBean.ProductsBean> productsBeen = order.getProducts();
                // A new GoodsAdapter is built on each bind, holding that order's product list and
                // ID.
                GoodsAdapter goodsAdapter = new GoodsAdapter(productsBeen,order.getID());
                // Both branches set the buttons' visibility, because a recycled row may still hold
                // another order's state.
                if(order.getOrderNm_state_ID().equals("10")){
                    holder.cancelButton.setText("驳回申请");
                    holder.payButton.setText("同意申请");
                        holder.numText.setVisibility(View.GONE);
                        holder.freightText.setVisibility(View.GONE);
                        holder.priceText.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.payButton.setVisibility(View.VISIBLE);
                }else {
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.payButton.setVisibility(View.GONE);
                }
                holder.goodsList.setAdapter(goodsAdapter);
                // The layout manager is also replaced on every bind, together with the adapter.
                holder.goodsList.setLayoutManager(new LinearLayoutManager(getActivity()));
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the order ID as the string extra "orderID".
                        startActivity(new Intent(getActivity(), ReturnRequestActivity.class).putExtra("orderID", "" + order.getID()));
                    }
                });
                if ("1".equals("0")) {
                    holder.payButton.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.GONE);
                }
            // Scales the row's sizes with AutoUtils on every bind.
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
            return convertView;
        }

        class OrderViewHolder {

            private TextView orderNoText;
            private RecyclerView goodsList;
            private TextView numText;
            private TextView priceText;
            private TextView freightText;
            private TextView nicknameText;
            private TextView payButton;
            private TextView cancelButton;
            private AutoRelativeLayout itemLayout;
        }
    }

    /**
     * Mode BOTH enables both the pull-down and the pull-up gestures. The adapter reads the shared
     * orders list, so notifyDataSetChanged shows whatever the callbacks put there.
     */
    private void initViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.rv_list);
        loadingView = (ImageView) view.findViewById(R.id.img_dialog1);
        emptyLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_empty);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderAdapter = new OrderAdapter();
        refreshListView.setAdapter(orderAdapter);
    }
    /**
     * Runs only from onCreateView; later pulls rely on the list's own refresh indicator instead.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lir = new LinearInterpolator();
        hyperspaceJumpAnimation.setInterpolator(lir);
        loadingView.startAnimation(hyperspaceJumpAnimation);
    }
    public void hideLoading() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Lists one order's products inside that order's row, with one item per product.
     */
    class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ShopOrderListBean.DataBean.ProductsBean> products;
        /**
         * ID of the owning order, so tapping a product opens the same screen as tapping the order.
         */
        private int orderId;

        public GoodsAdapter(List<ShopOrderListBean.DataBean.ProductsBean> products, int orderId) {
            this.products = products;
            this.orderId=orderId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_business_dfk_goods_item, parent, false);
            return new GoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GoodsViewHolder holderProduct = (GoodsViewHolder) holder;
            ShopOrderListBean.DataBean.ProductsBean product = products.get(position);
            holderProduct.goodsNameText.setText(product.get商品名称());
            holderProduct.goodsParamText.setText(product.getModel_Value_str());
            holderProduct.goodsPriceText.setText("￥ " + product.get销售价());
            holderProduct.numText.setText("x " + product.getNum());
            // A freight of exactly "0.00" shows a fixed label instead of an amount; "5.00" shows
            // as "运费：¥5.00".
            if (product.get运费().equals("0.00")) {
                holderProduct.freightText.setText("免邮");
            } else {
                holderProduct.freightText.setText("运费：¥" + product.get运费());
            }
            // Skips the image load when the fragment is detached, because getActivity then returns
            // null.
            if (getActivity() != null)
                GlideUtils.loadPic(getActivity(), product.get商品主图(), holderProduct.goodsImage);
            holderProduct.stateText.setText(product.getStateName());
            holderProduct.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ReturnRequestActivity.class).putExtra("orderID",""+orderId));
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        /**
         * Scales the item once when the holder is created and caches its view lookups for the
         * binds that follow.
         */
        class GoodsViewHolder extends RecyclerView.ViewHolder {

            private AutoRelativeLayout layoutImage;
            private AutoRelativeLayout itemLayout;
            private ImageView goodsImage;
            private TextView goodsNameText;
            private TextView goodsParamText;
            private TextView goodsPriceText;
            private TextView freightText;
            private TextView numText;
            private TextView stateText;

            public GoodsViewHolder(View view) {
                super(view);
                com.zhy.autolayout.utils.AutoUtils.autoSize(view);
                layoutImage = (AutoRelativeLayout) view.findViewById(R.id.rl_iv);
                itemLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_item);
                goodsImage = (ImageView) view.findViewById(R.id.iv_goods);
                goodsNameText = (TextView) view.findViewById(R.id.tv_goods_name);
                goodsParamText = (TextView) view.findViewById(R.id.tv_goods_pramater);
                goodsPriceText = (TextView) view.findViewById(R.id.tv_goods_price);
                freightText = (TextView) view.findViewById(R.id.tv_yunfei);
                numText = (TextView) view.findViewById(R.id.tv_num);
                stateText = (TextView) view.findViewById(R.id.tv_state);
            }
        }
    }
}
