/*
 * Shows a paged list of the orders for the stored USER_ID whose state matches orderStateId, each
 * row listing its products and a button that opens the package screen. onCreateView builds the
 * views and starts the spinner, then onResume resets to page 1 and calls loadOrders. loadOrders
 * posts the request and installs pull listeners that change pageIndex and call it again. The reply
 * callbacks share pageIndex, orders and adapter: page 1 replaces the rows, later pages append, and
 * a later page that brings nothing steps pageIndex back. Rows here hide their totals, freight and
 * divider.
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
import com.lanteria.yz.R;
import com.lanteria.yz.activity.shop.BusinessOrderDetailActivity;
import com.lanteria.yz.activity.shop.PackageDetailActivity;
import com.lanteria.yz.AppConfig;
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

/**
 * 订单列表，订单状态 40
 */
public class PendingPaymentFragment extends Fragment {
    /**
     * Made visible only for an empty or failed first page, and hidden once any page brings rows.
     */
    private AutoRelativeLayout emptyLayout;
    private PullToRefreshListView listView;
    /**
     * pageSize is sent unchanged with each request; pageIndex is the 1-based page requested next,
     * shared by the pull listeners and the callbacks.
     */
    private int pageSize = 10, pageIndex = 1;
    private String versionName;
    /**
     * Sent as OrderNm_state_ID, limiting the reply to orders in this state.
     */
    private String orderStateId = "40";
    /**
     * Overwritten by each successful reply.
     */
    private ShopOrderListBean orderListBean;
    private OrderAdapter adapter;
    /**
     * OrderAdapter reads this list directly, so each change is followed by notifyDataSetChanged.
     */
    private List<ShopOrderListBean.DataBean> orders = new ArrayList<>();
    private ImageView loadingImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_shop_order_dfk_page, null);
        initViews(view);
        // Started once here and stopped by the first callback; later pulls rely on the pull
        // indicator instead.
        startLoadingAnimation();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so coming back from a detail screen
        // reloads from page 1 and replaces the rows.
        pageIndex = 1;
        loadOrders();
    }

    /**
     * Needs getActivity() to be non-null for the version lookup, the preferences read and the
     * request.
     */
    private void loadOrders() {
        PackageManager manager = getActivity().getPackageManager();
        // The reported version stays "1.0" if the package lookup fails.
        versionName = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl model = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "OrderListManage");
        // An empty string is sent when no USER_ID is stored.
        map.put("Member_ID", SPUtils.getPrefString(getActivity(), "USER_ID", ""));
        if ("0".equals("1")) {
            map.put("Member_ID_Parent", "" + SPUtils.getPrefString(getActivity(), "PARENT_ID", ""));
        }
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("OrderNm_state_ID", orderStateId);
        map.put("KeyWord", "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        map.put("version", versionName);
        // For example, the first pull-up after a load sends PageSize "10" with CurrentIndex "2".
        map.put("PageSize", pageSize + "");
        map.put("CurrentIndex", pageIndex + "");
        // The callbacks read pageIndex when they run. A reply for a later page that arrives after
        // pageIndex went back to 1 is dropped, so it cannot replace the list.
        final int requestPage = pageIndex;
        model.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {

            @Override
            public void onSuccess(String response) {
                // Example: page 2 is in flight when a pull-down resets pageIndex to 1; on arrival
                // requestPage 2 is greater than 1, so the reply is dropped.
                if (requestPage > pageIndex) {
                    return;
                }
                Log.e("onSuccess", "" + response);
                // The pull indicator and spinner stop before parsing, so they stop even when the
                // body cannot be used.
                listView.onRefreshComplete();
                stopLoadingAnimation();
                // Set only when rows are appended; checked at the end of this method to decide
                // whether pageIndex steps back.
                boolean added = false;
                try {
                    // A null response is turned into the text "null", which Gson parses to null
                    // and the check below skips.
                    orderListBean = new Gson().fromJson("" + response, ShopOrderListBean.class);
                    if (orderListBean != null) {
                        // A null error code throws a NullPointerException here, which the
                        // JsonSyntaxException handler does not catch.
                        if (orderListBean.getErrorCode().equals("200")) {
                            // A 200 with no rows keeps the current rows and empty view, and a later
                            // page's index steps back. getData() must not be null.
                            if (orderListBean.getData().size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                // Example: page 1 with ten rows replaces the list, then page 2
                                // with four rows appends them for fourteen in all.
                                if (pageIndex == 1) {
                                    orders.clear();
                                }
                                orders.addAll(orderListBean.getData());
                                added = true;
                                adapter.notifyDataSetChanged();
                            }
                        } else if (orderListBean.getErrorCode().equals("404")) {
                            // A 404 clears the rows and shows the empty view only on page 1; on a
                            // later page the rows stay and the index steps back below.
                            if (pageIndex == 1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            if (pageIndex == 1) {
                                orders.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Bad JSON keeps the current rows, and added stays false.
                    e.printStackTrace();
                }
                // Example: page 3 returns no rows or an unexpected code, so pageIndex goes back to
                // 2 and the next pull-up asks for page 3 again.
                if (!added && pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onError(String message) {
                if (requestPage > pageIndex) {
                    return;
                }
                // Both indicators stop on failure, just as on success.
                stopLoadingAnimation();
                listView.onRefreshComplete();
                // On failure the empty view appears only for page 1, and rows already shown are
                // not cleared. A later page's index steps back.
                if (pageIndex == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    pageIndex--;
                }
                Log.e("TAGresponse", "" + message);
            }

        }, getActivity());


        // Set again on every loadOrders call, replacing the previous listener.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes the reply replace the rows.
                pageIndex = 1;
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; the callbacks decrement it if the page brings
                // nothing.
                pageIndex++;
                loadOrders();
            }
        });
    }

    /**
     * Must run before loadOrders and the animation methods use these fields. Mode BOTH turns on
     * both the pull-down and pull-up gestures.
     */
    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.rv_list);
        loadingImage = (ImageView) view.findViewById(R.id.img_dialog1);
        emptyLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_empty);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
    }


    /**
     * 开始启动加载动画
     */
    public void startLoadingAnimation() {
        // Loads the tip animation on each call with a linear interpolator, so it runs at an even
        // rate.
        loadingImage.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        loadingImage.startAnimation(anim);
    }

    /**
     * 结束加载动画
     */
    public void stopLoadingAnimation() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Reads rows directly from orders, with positions as item ids.
     */
    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int i) {
            return orders.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final ShopOrderListBean.DataBean order = orders.get(i);
            OrderViewHolder holder;
            // A new row stores its holder as the view's tag so later reuse skips the view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_business_wfk_item, null);
                holder = new OrderViewHolder();
                holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_order);
                holder.goodsList = (RecyclerView) convertView.findViewById(R.id.rv_list);
                holder.quantityText = (TextView) convertView.findViewById(R.id.tv_num);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.freightText = (TextView) convertView.findViewById(R.id.tv_yunfei);
                holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.payButton = (TextView) convertView.findViewById(R.id.tv_to_pay);
                holder.cancelButton = (TextView) convertView.findViewById(R.id.tv_cancle_order);
                holder.layout = (AutoRelativeLayout) convertView.findViewById(R.id.rl_item);
                holder.divider = convertView.findViewById(R.id.view1);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }
            holder.orderNoText.setText("订单编号：" + order.getOrderNm_ID());
            // Quantity, price, divider, freight and cancel are hidden on every bind, and nothing
            // here shows them again, so each row shows only the order number, nickname, products
            // and the relabelled pay button.
            holder.quantityText.setVisibility(View.GONE);
            holder.priceText.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.payButton.setText("包裹状态");
            holder.nicknameText.setText(order.getNickName() + "");
            holder.freightText.setVisibility(View.GONE);

            List<ShopOrderListBean.DataBean.ProductsBean> products = order.getProducts();
            // A fresh GoodsAdapter per bind takes this order's products and ID, so product taps
            // open this order's detail.
            GoodsAdapter adapter = new GoodsAdapter(products,order.getID());
            holder.goodsList.setAdapter(adapter);
            holder.goodsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The relabelled pay button opens the package screen, while a tap on the row body
            // opens the order detail; both pass the ID as the string extra "orderID".
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), PackageDetailActivity.class)
                            .putExtra("orderID", order.getID() + ""));
                }
            });
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), BusinessOrderDetailActivity.class)
                            .putExtra("orderID", order.getID() + ""));
                }
            });
            if ("1".equals("0")) {
                holder.payButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
            }
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
            return convertView;
        }

        /**
         * Holds one row's views.
         */
        class OrderViewHolder {
            private TextView orderNoText, quantityText, priceText, freightText, nicknameText, payButton, cancelButton;
            private RecyclerView goodsList;
            private AutoRelativeLayout layout;
            private View divider;
        }
    }

    /**
     * Binds one order's products; products must be non-null because getItemCount calls size() on
     * it.
     */
    class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ShopOrderListBean.DataBean.ProductsBean> products;
        private int orderId;

        public GoodsAdapter(List<ShopOrderListBean.DataBean.ProductsBean> products, int orderId) {
            this.products = products;
            this.orderId = orderId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_business_dfk_goods_item, parent, false);
            return new GoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
            ShopOrderListBean.DataBean.ProductsBean products = this.products.get(position);
            viewHolder.nameText.setText(products.get商品名称());
            viewHolder.paramText.setText(products.getModel_Value_str());
            viewHolder.priceText.setText("￥ " + products.get销售价());
            viewHolder.numText.setText("x " + products.getNum());
            // Only the exact text "0.00" shows the free-shipping label, and any other value, such
            // as "0", is shown as a priced freight; get运费() must not be null.
            if (products.get运费().equals("0.00")) {
                viewHolder.freightText.setText("免邮");
            } else {
                viewHolder.freightText.setText("运费：¥" + products.get运费());
            }
            // The image load is skipped once the fragment is detached from its activity.
            if (getActivity() != null) {
                Log.e("TAGresponse", "" + products.get商品主图());
                GlideUtils.loadPic(getActivity(), products.get商品主图(), viewHolder.goodsImage);
            }
            viewHolder.stateText.setText(products.getStateName());
            // A tap on any product opens the order detail for orderId.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), BusinessOrderDetailActivity.class)
                            .putExtra("orderID", orderId + ""));
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        class GoodsViewHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout imageLayout;
            private AutoRelativeLayout itemLayout;
            private ImageView goodsImage;
            private TextView nameText, paramText, priceText, freightText, numText, stateText;

            public GoodsViewHolder(View itemView) {
                super(itemView);
                // Sizes the item view with autoSize before its child views are looked up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                imageLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_iv);
                itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods);
                nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
                paramText = (TextView) itemView.findViewById(R.id.tv_goods_pramater);
                priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
                freightText = (TextView) itemView.findViewById(R.id.tv_yunfei);
                numText = (TextView) itemView.findViewById(R.id.tv_num);
                stateText = (TextView) itemView.findViewById(R.id.tv_state);
            }
        }
    }
}
