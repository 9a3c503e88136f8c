/*
 * Fetches orders of one fixed state from the app's API and shows each order as a card, with its
 * goods in a nested RecyclerView. onCreateView wires the views and starts the spinner. onResume
 * and the pull callbacks set the shared pageIndex before each call to loadOrders. loadOrders posts
 * string parameters, and its callbacks parse the reply with Gson, clear or extend the shared
 * orders list and notify PendingOrderAdapter, which reads that list directly. Tapping an order
 * card opens its detail screen, keyed by the order's ID.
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
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.marker.MarkerOrderDetailActivity;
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

/**
 * Shows one order state's orders page by page. Pull-up appends the next page. Pull-down restarts
 * at page 1 and replaces the rows. A resume reloads from page 1 and replaces the rows.
 */
public class PendingPaymentFragment extends Fragment {
    /**
     * Set by each handled success reply, and null when Gson returns null for the body.
     */
    private MarkerOrderListBean orderListBean;
    private PendingOrderAdapter adapter;
    /**
     * Sent as OrderNm_state_ID. Nothing in the class changes it, so every page requested is for
     * this one state.
     */
    private String orderState = "50";
    /**
     * Sent as PageSize. The end of the list is detected only when a page is empty or returns 404,
     * never by comparing the row count with this value.
     */
    private int pageSize = 10;
    /**
     * 1-based page sent as CurrentIndex. When a reply arrives, the value decides whether its rows
     * replace the list (1) or are appended (above 1).
     */
    private int pageIndex = 1;
    /**
     * Shared with PendingOrderAdapter. Only the success handler mutates it, and every mutation
     * there is followed by notifyDataSetChanged.
     */
    private ArrayList<MarkerOrderListBean.DataBean> orders = new ArrayList<>();
    private PullToRefreshListView orderList;

    private String appVersion;
    /**
     * Made visible when page 1 gets a 404, or fails with no rows held. Hidden when any page
     * delivers rows.
     */
    private AutoRelativeLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the root's layout_ attributes in XML are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragement_shop_order_dfk_page, null);
        // Assigns orderList, loadingImage and the adapter, which the next two calls need to be
        // non-null.
        findViews(view);
        bindRefreshListener();
        // Stays running until the first handled reply or error. The first request comes from
        // onResume.
        startLoadingAnimation();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, the first display included. It restarts at page 1, so the
        // success handler replaces the rows instead of appending a page again.
        pageIndex = 1;
        loadOrders();
    }

    private void bindRefreshListener() {
        orderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset first, so the reply clears the list and any pending reply for a higher
                // page is discarded.
                pageIndex = 1;
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The index is advanced before the request and stepped back if the call fails or
                // returns no rows.
                pageIndex += 1;
                loadOrders();
            }
        });
    }


    /**
     * Builds the request from the stored user id, config ids, state filter and paging, then posts
     * it. Each callback ends the pull gesture and hides the spinner, but a later page's reply that
     * comes after the reset to page 1 is dropped.
     */
    private void loadOrders() {
        PackageManager manager = getActivity().getPackageManager();
        // Used when the package lookup throws. Otherwise the installed versionName overwrites it.
        appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = info.versionName; // 版本名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        NetModelImpl model = new NetModelImpl();
        // Final so the success callback can log the parameters of its own request. All values are
        // strings.
        final Map<String, String> params = new HashMap<>();
        params.put("OP", "Get_SaleOrderNmList");
        // Comes from shared preferences, and falls back to an empty string with the key still
        // sent.
        params.put("Member_ID", SPUtils.getPrefString(getActivity(), "USER_ID", ""));
        if("0".equals("1")) {
            params.put("Member_ID_Parent", ""+SPUtils.getPrefString(getActivity(), "PARENT_ID", ""));
        }
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("OrderNm_state_ID", orderState);
        params.put("KeyWord", "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);
        params.put("PageSize", pageSize+"");
        // Example: a pull-up from page 1 sends PageSize "10" and CurrentIndex "2".
        params.put("CurrentIndex", pageIndex+"");

        // Page this request asked for, captured now because pageIndex can change before the reply.
        final int requestPage = pageIndex;
        model.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                // Example: a pull-up asks for page 3, then a pull-down resets pageIndex to 1. The
                // page-3 reply finds 3 > 1 and returns, so only the page-1 reply updates the list.
                if(requestPage > pageIndex) {
                    return;
                }
                Log.e("onSuccess==dfk", response +"  "+String.valueOf(params));
                // Done before parsing, so the pull gesture and spinner end even when the body
                // cannot be parsed.
                orderList.onRefreshComplete();
                stopLoadingAnimation();
                // True only if this reply added rows. Read after the try block to decide whether
                // to step pageIndex back.
                boolean loaded = false;
                try {
                    orderListBean = new Gson().fromJson(response, MarkerOrderListBean.class);
                    // On "200" with rows, page 1 replaces the list and later pages append. On
                    // "200" with no rows, the list stays as it is.
                    if(orderListBean != null && orderListBean.getErrorCode().equals("200")) {
                        if(orderListBean.getData().size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            // Tests the current pageIndex rather than requestPage. The two differ
                            // only if the index moved mid-request.
                            if(pageIndex == 1) {
                                // The old rows remain on screen until this point, so a refresh
                                // never shows a blank list while the request is out.
                                orders.clear();
                            }
                            orders.addAll(orderListBean.getData());
                            adapter.notifyDataSetChanged();
                            loaded = true;
                        }
                    } else if (orderListBean != null && orderListBean.getErrorCode().equals("404")) {
                        if(pageIndex == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        if(pageIndex == 1) {
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Example: page 2 is shown and a pull-up raises pageIndex to 3. The reply is a
                // 404, so loaded stays false and pageIndex falls back to 2. Page 1 is never
                // decremented.
                if(!loaded && pageIndex > 1) {
                    pageIndex -= 1;
                }

            }

            @Override
            public void onError(String error) {
                if(requestPage > pageIndex) {
                    return;
                }
                stopLoadingAnimation();
                orderList.onRefreshComplete();
                // The empty view appears only for page 1 with no rows loaded. A failed later page
                // leaves the shown rows as they are.
                if(pageIndex == 1 && orders.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else if(pageIndex > 1) {
                    pageIndex -= 1;
                }
                Log.e("TAGresponse", error + "");
            }
        },getActivity());
    }

    private void findViews(View v) {
        orderList = (PullToRefreshListView) v.findViewById(R.id.rv_list);
        loadingImage = (ImageView) v.findViewById(R.id.img_dialog1);
        emptyLayout = (AutoRelativeLayout) v.findViewById(R.id.rl_empty);
        // BOTH enables the pull-down and pull-up callbacks bound in bindRefreshListener.
        orderList.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new PendingOrderAdapter();
        orderList.setAdapter(adapter);
    }

    /**
     * Spinner image, shown by startLoadingAnimation and hidden by stopLoadingAnimation.
     */
    private ImageView loadingImage;

    public void startLoadingAnimation() {
        loadingImage.setVisibility(View.VISIBLE);
        // Reloaded on every call. LinearInterpolator replaces the default accelerate-decelerate
        // easing with a constant rate.
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadingImage.startAnimation(operatingAnim);
    }

    public void stopLoadingAnimation() {
        // Both callbacks call this method. A second call just repeats the same two steps.
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * One row per order in orders, with the list index used as the item ID.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PendingOrderViewHolder holder = null;
            final MarkerOrderListBean.DataBean bean = orders.get(position);
            // Only a fresh inflation builds a holder. A recycled view returns its holder from the
            // tag.
            if(convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_dfk_item, null);
                holder = new PendingOrderViewHolder();
                holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_order);
                holder.goodsRecycler = (RecyclerView) convertView.findViewById(R.id.rv_list);
                holder.totalCountText = (TextView) convertView.findViewById(R.id.tv_num);
                holder.totalPriceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.freightText = (TextView) convertView.findViewById(R.id.tv_yunfei);
                holder.payButton = (TextView) convertView.findViewById(R.id.tv_to_pay);
                holder.cancelButton = (TextView) convertView.findViewById(R.id.tv_cancle_order);
                holder.itemLayout = (AutoRelativeLayout) convertView.findViewById(R.id.rl_item);
                // Pay and cancel buttons are not shown in this list
                holder.cancelButton.setVisibility(View.GONE);
                holder.payButton.setVisibility(View.GONE);
                // The buttons were hidden just before this, at inflation only. Recycled views keep
                // that state.
                convertView.setTag(holder);
            } else {
                holder = (PendingOrderViewHolder) convertView.getTag();
            }

            // Every text is rebound on each call, because recycled views still hold the previous
            // order's values.
            holder.orderNoText.setText("订单编号："+bean.getOrderNm_ID());
            holder.totalCountText.setText("共 "+bean.get合计数量()+" 件，待付：");
            holder.totalPriceText.setText("¥ "+bean.get合计金额());
            holder.freightText.setText("(含运费：¥ "+bean.get合计运费()+")");
            List<MarkerOrderListBean.DataBean.Products> goodsList = bean.getProducts();
            // A new nested adapter and layout manager are attached per bind, carrying this order's
            // ID.
            PendingGoodsAdapter goodsAdapter = new PendingGoodsAdapter(goodsList, bean.getID());
            holder.goodsRecycler.setAdapter(goodsAdapter);
            holder.goodsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The listener captures this row's final bean, so each card opens its own order's
            // detail screen. A recycled view gets a new listener on every bind.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), MarkerOrderDetailActivity.class).putExtra("orderID", ""+bean.getID()));
                }
            });
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
            return convertView;
        }

        /**
         * Caches child views so findViewById runs once per inflated row.
         */
        class PendingOrderViewHolder {
            private TextView orderNoText;
            private RecyclerView goodsRecycler;
            private TextView totalCountText;
            private TextView totalPriceText;
            private TextView freightText;
            private TextView payButton;
            private TextView cancelButton;
            private AutoRelativeLayout itemLayout;


        }
    }


    /**
     * Binds one order's goods, keeping a reference to the product list and the order's ID.
     */
    class PendingGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<MarkerOrderListBean.DataBean.Products> goodsList;
        private int orderId;

        public PendingGoodsAdapter(List<MarkerOrderListBean.DataBean.Products> goodsList,int orderId) {
            this.goodsList = goodsList;
            this.orderId = orderId;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false, so the XML layout params apply and RecyclerView does the
            // attaching.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_dfk_goods_item, parent, false);
            return new PendingGoodsViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PendingGoodsViewHolder holder1 = (PendingGoodsViewHolder) holder;
            final MarkerOrderListBean.DataBean.Products goods = goodsList.get(position);
            holder1.goodsName.setText(goods.get商品名称());
            holder1.goodsParam.setText(goods.getModel_Value_str());
            holder1.goodsPrice.setText("￥ "+goods.get销售价());
            holder1.numText.setText("x " +goods.getNum());
            // Only the exact string "0.00" shows the free-shipping label. Other values, such as
            // "0" or "12.50", are shown after the freight prefix.
            if(goods.get运费().equals("0.00")) {
                holder1.freightText.setText("免邮");
            } else {
                holder1.freightText.setText("运费：¥" + goods.get运费());
            }

            // Skipped once the fragment is detached, because getActivity() then returns null and
            // it is the context passed to the image loader.
            if(getActivity() != null) {
                Log.e("TAGresponse",""+goods.get商品主图());
                GlideUtils.loadPic(getActivity(), goods.get商品主图(), holder1.goodsImage);
            }
            holder1.stateText.setText(goods.getStateName());

            holder1.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }

        class PendingGoodsViewHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout imageLayout;
            private AutoRelativeLayout itemLayout;
            private ImageView goodsImage;
            private TextView goodsName;
            private TextView goodsParam;
            private TextView goodsPrice;
            private TextView freightText;
            private TextView numText;
            private TextView stateText;


            /**
             * Scales the row with autolayout, then looks up each child view once per created
             * holder.
             */
            public PendingGoodsViewHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                imageLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_iv);
                itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods);
                goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
                goodsParam = (TextView) itemView.findViewById(R.id.tv_goods_pramater);
                goodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
                freightText = (TextView) itemView.findViewById(R.id.tv_yunfei);
                numText = (TextView) itemView.findViewById(R.id.tv_num);
                stateText = (TextView) itemView.findViewById(R.id.tv_state);
            }
        }
    }
}
