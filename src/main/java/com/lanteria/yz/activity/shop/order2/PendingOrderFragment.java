/*
 * Lists the orders whose state matches orderState in a pull-to-refresh ListView, ten per request,
 * with each order row holding a RecyclerView of its products. The spinner starts once in
 * onCreateView. onResume then resets page to 1 and calls loadOrders, whose callback stops the
 * spinner and either replaces or extends the shared orders list before notifying
 * PendingOrderAdapter. Pull gestures change page and call loadOrders again, and the callbacks step
 * page back when a later page brings nothing. Tapping an order row or one of its products opens
 * ShopOrderDetailActivity with the order ID.
 */
package com.lanteria.yz.activity.shop.order2;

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
import com.lanteria.yz.activity.shop.ShopOrderDetailActivity;
import com.lanteria.yz.moudel.ShopOrderListBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingOrderFragment extends Fragment {

    private PullToRefreshListView refreshList;
    private ImageView loadingImage;
    private String appVersion;
    private ShopOrderListBean orderListBean;
    /**
     * page starts at 1, pull-down and onResume set it back to 1, and only a pull-up raises it.
     */
    private int pageSize = 10;
    private int page = 1;
    /**
     * Sent as OrderNm_state_ID; CompletedOrderFragment sends the same request with another value,
     * so this field alone decides which orders this list holds.
     */
    private String orderState = "10";
    private AutoRelativeLayout emptyLayout;
    private PendingOrderAdapter adapter;
    /**
     * Shared by the network callbacks and PendingOrderAdapter. A page-1 response that brings rows
     * or a 404 clears it, and later pages append.
     */
    private List<ShopOrderListBean.DataBean> orders = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragement_shop_order_dfk_page, null);
        initViews(inflate);
        // Started once per created view, not on each resume, so reloads after returning to this
        // screen run without the spinner, although the callbacks still call stopLoadingAnimation.
        startLoadingAnimation();
        return inflate;
    }

    @Override
    public void onResume() {
        // Orders reload on every resume, so returning from the order detail screen shows current
        // states. It starts again from page 1, so the rows are replaced.
        super.onResume();
        page = 1;
        loadOrders();
    }

    private void loadOrders() {
        // 获取版本
        PackageManager manager = getActivity().getPackageManager();
        // Fallback version string when the package lookup throws NameNotFoundException.
        appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "OrderList");
        params.put("Member_ID", SPUtils.getPrefString(getActivity(), "USER_ID", ""));
        if ("0".equals("1")) {
            params.put("Member_ID_Parent", "" + SPUtils.getPrefString(getActivity(), "PARENT_ID", ""));
        }
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("OrderNm_state_ID", orderState);// 待付款
        params.put("KeyWord", "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);
        params.put("PageSize", "" + pageSize);
        // Example: on the second page the request carries PageSize=10 and CurrentIndex=2.
        params.put("CurrentIndex", "" + page);
        netModel.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {

            @Override
            public void onSuccess(String response) {
                Log.e("onSuccess", "" + response);
                // Both indicators stop before parsing, so they end even if the body cannot be
                // read.
                refreshList.onRefreshComplete();
                stopLoadingAnimation();
                // Records whether this response added rows; the step-back check after the try
                // block depends on it.
                boolean added = false;
                try {
                    orderListBean = new Gson().fromJson(response, ShopOrderListBean.class);
                    // Code "200" with rows loads them and hides the empty view. Code "200" with an
                    // empty list leaves both the list and the empty view as they were.
                    if (orderListBean != null && orderListBean.getErrorCode().equals("200")) {
                        if (orderListBean.getData().size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            // A page-1 response replaces the list, so pull-down and onResume show
                            // a fresh first page, while pull-up results are added below the
                            // existing rows.
                            if (page == 1) {
                                orders.clear();
                            }
                            orders.addAll(orderListBean.getData());
                            added = true;
                            adapter.notifyDataSetChanged();
                        }

                    } else if (orderListBean != null && orderListBean.getErrorCode().equals("404")) {
                        // A "404" on page 1 shows the empty view and clears the list. On a later
                        // page the shown rows are kept and only page is stepped back below.
                        if (page == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        if (page == 1) {
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        }

                    }
                } catch (JsonSyntaxException e) {
                    // A malformed body leaves orders untouched and added false, which counts as a
                    // page with no rows.
                    e.printStackTrace();
                }
                // Reverses the page++ of a pull-up that brought nothing. Example: page 2 answers
                // with a 404, page drops back to 1, and the next pull-up requests page 2 again.
                // Page 1 itself is never lowered.
                if (!added && page > 1) {
                    page--;
                }

            }

            @Override
            public void onError(String error) {
                stopLoadingAnimation();
                refreshList.onRefreshComplete();
                // On failure the empty view appears only for the first page. The list keeps
                // whatever it held, so stale rows can sit under it. A later page steps back.
                if (page == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    page--;
                }
                Log.e("TAGresponse", "" + error);
            }
        }, getActivity());

        // Installed on each loadOrders call, replacing the previous listener, so gestures have no
        // handler in this fragment until the first load has started.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page rises before the request; the callbacks lower it again if the request fails
                // or brings no rows.
                page++;
                loadOrders();
            }

        });
    }

    private void initViews(View view) {
        refreshList = (PullToRefreshListView) view.findViewById(R.id.rv_list);
        loadingImage = (ImageView) view.findViewById(R.id.img_dialog1);
        emptyLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_empty);
        // BOTH enables pull-down to reload page 1 and pull-up to load the next page.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new PendingOrderAdapter();
        // No item click listener is set on the ListView here; taps reach the detail screen through
        // each row's itemLayout listener instead.
        refreshList.setAdapter(adapter);
    }


    /**
     * Shows the loading image and plays R.anim.tip on it with a LinearInterpolator, so it moves at
     * a steady rate.
     */
    public void startLoadingAnimation() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadingImage.startAnimation(operatingAnim);
    }

    /**
     * Both callbacks call this, so the spinner ends on success and on failure alike.
     */
    public void stopLoadingAnimation() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Reads orders directly, so the list changes on screen only after loadOrders calls
     * notifyDataSetChanged.
     */
    class PendingOrderAdapter extends BaseAdapter {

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
            // The position doubles as the ID, so IDs change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ShopOrderListBean.DataBean orderBean = orders.get(position);
            PendingOrderViewHolder holder = null;
            // The row is inflated and its views are looked up only when there is nothing to
            // recycle; later binds take the holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_dfk_item, null);
                holder = new PendingOrderViewHolder();
                holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_order);
                holder.productList = (RecyclerView) convertView.findViewById(R.id.rv_list);
                holder.totalQtyText = (TextView) convertView.findViewById(R.id.tv_num);
                holder.totalPriceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.freightText = (TextView) convertView.findViewById(R.id.tv_yunfei);
                holder.payButton = (TextView) convertView.findViewById(R.id.tv_to_pay);
                holder.cancelButton = (TextView) convertView.findViewById(R.id.tv_cancle_order);
                holder.itemLayout = (AutoRelativeLayout) convertView.findViewById(R.id.rl_item);
                convertView.setTag(holder);
            } else {
                holder = (PendingOrderViewHolder) convertView.getTag();
            }

            holder.orderNoText.setText("订单编号：" + orderBean.getOrderNm_ID());
            // For a get合计数量() of 2 this reads "共 2 件，待付：", with the amount shown next in
            // totalPriceText.
            holder.totalQtyText.setText("共 " + orderBean.get合计数量() + " 件，待付：");
            holder.totalPriceText.setText("¥ " + orderBean.get合计金额());
            holder.freightText.setText("(含运费：¥ " + orderBean.get合计运费() + ")");
            List<ShopOrderListBean.DataBean.ProductsBean> products = orderBean.getProducts();
            // A fresh goods adapter is made on each bind, so a recycled row shows only the
            // products of its current order.
            PendingGoodsAdapter adapter = new PendingGoodsAdapter(products, orderBean.getID());
            holder.productList.setAdapter(adapter);
            holder.productList.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Replaced on every bind, through the final orderBean, so a recycled row opens the
            // order currently bound to it.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ShopOrderDetailActivity.class).putExtra("orderID", "" + orderBean.getID()));
                }
            });
            // Runs the autolayout library's size scaling on the row every time it is bound.
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        /**
         * Holds the looked-up views of one order row so that recycled rows skip findViewById.
         */
        class PendingOrderViewHolder {
            private TextView orderNoText;
            private RecyclerView productList;
            private TextView totalQtyText;
            private TextView totalPriceText;
            private TextView freightText;
            private TextView payButton;
            private TextView cancelButton;
            private AutoRelativeLayout itemLayout;
        }
    }

    /**
     * Binds one order's products. orderId is stored so that any product row leads to the detail of
     * the order it belongs to.
     */
    class PendingGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ShopOrderListBean.DataBean.ProductsBean> products;
        private int orderId;

        public PendingGoodsAdapter(List<ShopOrderListBean.DataBean.ProductsBean> products, int orderId) {
            this.products = products;
            this.orderId = orderId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_dfk_goods_item, parent, false);
            return new PendingGoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PendingGoodsViewHolder holder1 = (PendingGoodsViewHolder) holder;
            ShopOrderListBean.DataBean.ProductsBean productsBean = products.get(position);
            holder1.goodsName.setText(productsBean.get商品名称());
            holder1.goodsSpec.setText(productsBean.getModel_Value_str());
            holder1.goodsPrice.setText("￥ " + productsBean.get销售价());
            holder1.quantityText.setText("x " + productsBean.getNum());
            // The check is on text: only an exact "0.00" shows 免邮; any other value, such as
            // "8.00", shows "运费：¥8.00".
            if (productsBean.get运费().equals("0.00")) {
                holder1.freightText.setText("免邮");
            } else {
                holder1.freightText.setText("运费：¥" + productsBean.get运费());
            }
            // Glide needs the fragment's Activity, so the image is skipped if the bind happens
            // while the fragment is detached.
            if (PendingOrderFragment.this.getActivity() != null) {
                Log.e("TAGresponse", productsBean.get商品主图());
                GlideUtils.loadPic(getActivity(), productsBean.get商品主图(), holder1.goodsImage);
            }
            holder1.statusText.setText(productsBean.getStateName());
            holder1.itemLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Uses the order ID stored in the adapter, so every product of one order opens
                    // the same detail screen.
                    startActivity(new Intent(getActivity(), ShopOrderDetailActivity.class).putExtra("orderID", "" + PendingGoodsAdapter.this.orderId));

                }
            });
        }

        @Override
        public int getItemCount() {
            // Size of the products list passed in for this order row.
            return products.size();
        }

        class PendingGoodsViewHolder extends RecyclerView.ViewHolder {

            private AutoRelativeLayout imageLayout;
            private AutoRelativeLayout itemLayout;
            private ImageView goodsImage;
            private TextView goodsName;
            private TextView goodsSpec;
            private TextView goodsPrice;
            private TextView freightText;
            private TextView quantityText;
            private TextView statusText;

            /**
             * Scaling and view lookup run once per holder, so onBindViewHolder only fills in
             * values.
             */
            public PendingGoodsViewHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                imageLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_iv);
                itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods);
                goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
                goodsSpec = (TextView) itemView.findViewById(R.id.tv_goods_pramater);
                goodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
                freightText = (TextView) itemView.findViewById(R.id.tv_yunfei);
                quantityText = (TextView) itemView.findViewById(R.id.tv_num);
                statusText = (TextView) itemView.findViewById(R.id.tv_state);
            }
        }
    }
}
