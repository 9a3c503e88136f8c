/*
 * Shows one member's orders as a paged pull-to-refresh list, loaded from the shop order service
 * ten at a time. A load starts from page 1 on each resume and on pull-down, and from the next page
 * on pull-up; loadOrders posts the form parameters, and its callbacks merge the parsed reply into
 * the shared orders list that OrderAdapter renders. currentPage is shared state: pull-up advances
 * it before the request, and the callbacks roll it back when a later page fails, is empty or
 * returns 404. Each order row holds a RecyclerView whose ProductAdapter lists that order's
 * products and opens the order detail screen on tap.
 */
package com.lanteria.yz.activity.marker.order;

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
import com.lanteria.yz.activity.marker.MarkerOrderDetailActivity;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.MarkerOrderListBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingOrderFragment extends Fragment {

    private PullToRefreshListView refreshListView;
    private OrderAdapter           orderAdapter;
    private ImageView              loadingImage;
    private AutoRelativeLayout     emptyLayout;
    /**
     * Last parsed reply, replaced on every successful callback and read only inside it.
     */
    private MarkerOrderListBean    response;
    /**
     * Sent unchanged as OrderNm_state_ID on each request; nothing in this class changes it.
     */
    private String                 orderStateId = "-1";
    private String                 versionName;
    /**
     * Sent as PageSize and CurrentIndex. currentPage is 1-based: resume and pull-down set it to 1,
     * each pull-up adds 1, and a failed or empty later page takes the 1 off again, so these paths
     * never take it below 1.
     */
    private int                    pageSize     = 10;
    private int                    currentPage  = 1;
    /**
     * Backing list read directly by OrderAdapter; page 1 replaces its contents and later pages
     * append to it, each change followed by notifyDataSetChanged.
     */
    private ArrayList<MarkerOrderListBean.DataBean> orders       = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragement_shop_order_dfk_page, null);
        initViews(view);
        initRefreshListener();
        // The spinner stays up until the first callback hides it; the request itself is sent from
        // onResume, which runs after this view is created.
        showLoading();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and reloads from the first page, replacing the list.
        currentPage = 1;
        loadOrders();
    }

    private void initRefreshListener() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request and rolled back if it fails or is empty.
                currentPage++;
                loadOrders();
            }
        });
    }

    /**
     * Builds the request parameters from the current page and stored user values, then posts them;
     * the reply is applied in the callbacks below. versionName falls back to "1.0" if this app's
     * package info cannot be found.
     */
    private void loadOrders() {
        PackageManager manager = getActivity().getPackageManager();
        versionName = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netImpl    = new NetModelImpl();
        Map          params_txt = new HashMap<String, String>();
        params_txt.put("OP", "Get_SaleOrderNmList");
        params_txt
                .put("Member_ID", SPUtils.getPrefString(getActivity(), "USER_ID", ""));
        if ("0".equals("1")) {
            params_txt.put("Member_ID_Parent",
                           "" + SPUtils.getPrefString(getActivity(), "PARENT_ID", ""));
        }
        params_txt.put("user_Group_ID", AppConfig.userGroupId);
        params_txt.put("Account_ID", AppConfig.accountId);
        params_txt.put("OrderNm_state_ID", orderStateId);
        params_txt.put("KeyWord", "");
        params_txt.put("APPType", "android");
        params_txt.put("PlantType", "0");
        params_txt.put("version", versionName);
        params_txt.put("PageSize", "" + pageSize);
        params_txt.put("CurrentIndex", "" + currentPage);
        // Page this request was sent for, fixed before the call so the callbacks can compare it
        // with currentPage, which may have moved since.
        final int requestPage = currentPage;
        netImpl.postNetValue(AppConfig.shopOrderUrl, params_txt, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                // Drops a reply for a page beyond the current one. E.g. pull-up sends page 3, then
                // a pull-down resets currentPage to 1 before page 3 answers; 3 > 1, so those rows
                // are not appended to the new list, and the page-1 reply ends the refresh instead.
                if (requestPage > currentPage) {
                    return;
                }
                Log.e("onSuccess==dfk", result + "  " + String.valueOf(params_txt));
                // Ends the pull animation and hides the spinner before parsing, so both stop even
                // when the body cannot be parsed.
                refreshListView.onRefreshComplete();
                hideLoading();
                try {
                    response = new Gson().fromJson(result, MarkerOrderListBean.class);

                    // A "200" reply with an empty data list leaves the list and the empty layout
                    // as they are and rolls a later page back. Any code other than "200" or "404"
                    // is ignored.
                    if (response != null && response.getErrorCode().equals("200")) {
                        if (response.getData().size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            // Page 1 replaces the list and later pages append. E.g. after two
                            // pages of 10, orders holds 20; a pull-down then leaves only what page
                            // 1 returns.
                            if (currentPage == 1) {
                                orders.clear();
                            }
                            orders.addAll(response.getData());
                            orderAdapter.notifyDataSetChanged();

                        } else if (currentPage > 1) {
                            currentPage--;
                        }
                    } else if (response != null && response.getErrorCode().equals("404")) {
                        if (currentPage == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        if (currentPage == 1) {
                            orders.clear();
                            orderAdapter.notifyDataSetChanged();
                        } else {
                            currentPage--;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Same stale-reply check as in onSuccess.
                if (requestPage > currentPage) {
                    return;
                }
                hideLoading();
                refreshListView.onRefreshComplete();
                // On page 1 the empty layout is shown only when no orders are loaded. A failed
                // later page is rolled back so the next pull-up requests it again.
                if (currentPage == 1 && orders.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                if (currentPage > 1) {
                    currentPage--;
                }
                Log.e("TAGresponse", error + "");

            }
        }, getActivity());
    }

    /**
     * Mode BOTH enables the pull-down and pull-up gestures handled in initRefreshListener. The
     * adapter reads orders directly, so the list starts empty until the first reply.
     */
    private void initViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.rv_list);
        loadingImage = (ImageView) view.findViewById(R.id.img_dialog1);
        emptyLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_empty);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderAdapter = new OrderAdapter();
        refreshListView.setAdapter(orderAdapter);
    }


    /**
     * Starts the tip animation on loadingImage with a linear interpolator, so it runs at constant
     * speed rather than easing in and out.
     */
    public void showLoading() {

        loadingImage.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        loadingImage.startAnimation(animation);
    }

    /**
     * Stops the animation before hiding the image; each callback calls this, and repeated calls
     * just leave the image hidden.
     */
    public void hideLoading() {

        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Renders each entry of orders as one ListView row with its header, totals and nested product
     * list. getItemId returns the position, so ids are not stable across reloads.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MarkerOrderListBean.DataBean item = orders.get(position);
            OrderViewHolder             holder;
            // New rows are inflated and their views looked up once, then cached in the tag;
            // recycled rows reuse that holder. The pay and cancel buttons are hidden only here and
            // nothing below shows them, so they stay hidden on every row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                                            .inflate(R.layout.item_shop_dfk_item, null);
                holder = new OrderViewHolder();
                holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_order);
                holder.productList = (RecyclerView) convertView.findViewById(R.id.rv_list);
                holder.totalCountText = (TextView) convertView.findViewById(R.id.tv_num);
                holder.totalPriceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.orderFreightText = (TextView) convertView.findViewById(R.id.tv_yunfei);
                holder.payButton = (TextView) convertView.findViewById(R.id.tv_to_pay);
                holder.cancelButton = (TextView) convertView.findViewById(R.id.tv_cancle_order);
                holder.itemLayout = (AutoRelativeLayout) convertView.findViewById(R.id.rl_item);
                holder.cancelButton.setVisibility(View.GONE);
                holder.payButton.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }

            // Each label inserts the value as the bean returns it, with no formatting, e.g. an
            // amount of 12.5 shows as ¥ 12.5.
            holder.orderNoText.setText("订单编号：" + item.getOrderNm_ID());
            holder.totalCountText.setText("共 " + item.get合计数量() + " 件，待付：");
            holder.totalPriceText.setText("¥ " + item.get合计金额());
            holder.orderFreightText.setText("(含运费：¥ " + item.get合计运费() + ")");

            // A new ProductAdapter and layout manager are made on every bind, since a recycled row
            // may now show a different order; the order's ID goes along so product taps open that
            // order.
            List<MarkerOrderListBean.DataBean.Products> products    = item.getProducts();
            ProductAdapter                 productAdapter = new ProductAdapter(products, item.getID());
            holder.productList.setAdapter(productAdapter);

            holder.productList.setLayoutManager(new LinearLayoutManager(getActivity()));
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Runs on every bind, for recycled rows as well as new ones.
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
            return convertView;
        }

        class OrderViewHolder {
            private TextView             orderNoText;
            private RecyclerView         productList;
            private TextView             totalCountText;
            private TextView             totalPriceText;
            private TextView             orderFreightText;
            private TextView             payButton;
            private TextView             cancelButton;
            private AutoRelativeLayout   itemLayout;
        }
    }

    /**
     * Lists one order's products inside that order's row. It keeps the list it is given, and
     * getItemCount calls size on it, so products must not be null.
     */
    class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private   List<MarkerOrderListBean.DataBean.Products> products;
        private   int orderId;

        public ProductAdapter(
                List<MarkerOrderListBean.DataBean.Products> products
                ,
                int orderId) {
            this.products = products;
            this.orderId = orderId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // Inflated against the parent so the item's layout params apply, but not attached; the
            // RecyclerView attaches it itself.
            View itemView = LayoutInflater.from(getActivity())
                                          .inflate(R.layout.item_shop_dfk_goods_item,
                                                   parent, false);
            return new ProductViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     int position) {
            ProductViewHolder              productViewHolder = (ProductViewHolder) holder;
            MarkerOrderListBean.DataBean
                    .Products product           = products.get(position);
            productViewHolder.goodsNameText.setText(product.get商品名称());
            productViewHolder.paramText.setText(product.getModel_Value_str());
            productViewHolder.priceText.setText("￥ " + product.get销售价());
            productViewHolder.quantityText.setText("x " + product.getNum());
            // Freight is compared as text: exactly "0.00" shows the free-shipping label, while "0"
            // or "5.00" shows as 运费：¥0 or 运费：¥5.00.
            if (product.get运费().equals("0.00")) {
                productViewHolder.freightText.setText("免邮");
            } else {
                productViewHolder.freightText.setText("运费：¥" + product.get运费());
            }

            // The image load is skipped when the fragment has no activity, e.g. a bind that
            // happens after it was detached.
            if (getActivity() != null) {
                Log.e("TAGresponse", "" + product.get商品主图());
                GlideUtils.loadPic(getActivity(), product.get商品主图(),
                                   productViewHolder.goodsImage);
            }
            productViewHolder.stateText.setText(product.getStateName());
            // Tapping any product row opens the detail screen for the whole order, passing orderId
            // as the string extra "orderID", e.g. 42 becomes "42".
            productViewHolder.itemLayout
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), MarkerOrderDetailActivity.class)
                                                  .putExtra("orderID", orderId + ""));
                        }
                    });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        /**
         * Looks up each view once per holder; autoSize runs here at creation, not on each bind.
         */
        class ProductViewHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout imageLayout;
            private AutoRelativeLayout itemLayout;
            private ImageView          goodsImage;
            private TextView           goodsNameText;
            private TextView           paramText;
            private TextView           priceText;
            private TextView           freightText;
            private TextView           quantityText;
            private TextView           stateText;

            public ProductViewHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                imageLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_iv);
                itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods);
                goodsNameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
                paramText = (TextView) itemView.findViewById(R.id.tv_goods_pramater);
                priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
                freightText = (TextView) itemView.findViewById(R.id.tv_yunfei);
                quantityText = (TextView) itemView.findViewById(R.id.tv_num);
                stateText = (TextView) itemView.findViewById(R.id.tv_state);
            }
        }
    }
}
