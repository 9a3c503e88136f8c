/*
 * Loads the shop orders of one state code from the server in pages of ten and lists them with
 * pull-to-refresh, each order row holding a nested list of its products. onResume and a pull-down
 * put pageIndex back to 1 and call loadOrders, and a pull-up raises it by one. The posted
 * request's callback replaces the orders list on page 1 and appends to it on later pages, and
 * OrderAdapter reads that list directly. When a later page adds nothing or fails, pageIndex is
 * lowered again so that page is requested once more. initViews has to run before any load, since
 * both callbacks use the bound views.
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
import com.lanteria.yz.activity.shop.BusinessOrderDetailActivity;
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

public class PendingPayOrderFragment extends Fragment {
    private ImageView dialogImage;
    private AutoRelativeLayout emptyView;
    private PullToRefreshListView pullRefreshList;
    // 订单数据处理
    private OrderAdapter orderAdapter;
    /**
     * Page size sent with each request; pageIndex counts from 1 and is shared by the pull
     * listeners and both response callbacks.
     */
    private int pageSize = 10, pageIndex = 1;

    /**
     * Shared row list: page 1 with data or a 404 clears it, and later pages with rows add to its
     * end.
     */
    private List<ShopOrderListBean.DataBean> orders = new ArrayList<>();
    /**
     * Holds the last parsed reply; only the success callback uses it.
     */
    private ShopOrderListBean orderBean;
    private String appVersion;
    /**
     * State code sent as OrderNm_state_ID; it is what makes this fragment's list differ from the
     * others built the same way.
     */
    private String orderState = "30";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_shop_order_dfk_page, null);
        // 初始化响应式控件
        initViews(rootView);
        // 显示dialog
        showLoading();
        // The spinner starts here, before onResume starts the first load, and runs until a
        // callback of that load hides it.
        return rootView;
    }

    /**
     * Reloads on every resume from page 1, replacing the rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Starting again at page 1 makes the reply clear the old rows, so each resume shows a
        // fresh first page instead of adding to the end.
        pageIndex = 1;
        loadOrders();
    }

    /**
     * Sends one page request for the current pageIndex and then sets the pull listeners; callers
     * set pageIndex before calling, because it is read only here.
     */
    private void loadOrders() {
        PackageManager manager = getActivity().getPackageManager();
        // Used as the version parameter only if the package lookup throws.
        appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP","OrderListManage");
        // 会员ID
        params.put("Member_ID", SPUtils.getPrefString(getActivity(), "USER_ID",""));
        if ("0".equals("1")) {
            params.put("Member_ID_Parent", ""+SPUtils.getPrefString(getActivity(), "PARENT_ID",""));
        }
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("OrderNm_state_ID", orderState);
        params.put("KeyWord","");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);
        // With PageSize 10 and CurrentIndex 2, the server is asked for orders 11 to 20 of the
        // list.
        params.put("PageSize", pageSize+"");
        params.put("CurrentIndex", pageIndex+"");
        // The page this request asked for, kept so the callbacks can tell a reply for a page the
        // list has since moved back from.
        final int requestPage = pageIndex;
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                // Ignores a reply for a page above the current one. For example, pull-up to page
                // 4, then pull-down to 1: the page-4 reply arrives with 4 > 1 and is dropped, so
                // it cannot be appended to the new first page.
                if (requestPage > pageIndex) {
                    return;
                }
                Log.e("onSuccess",""+response);
                // Both the refresh indicator and the spinner stop for every reply that passes the
                // guard, even one that fails to parse.
                pullRefreshList.onRefreshComplete();
                // 隐藏dialog
                hideLoading();
                // Becomes true only when rows are appended; otherwise a later page's index is
                // lowered at the end.
                boolean added = false;
                try {
                    Gson gson=new Gson();
                    orderBean = gson.fromJson(response,ShopOrderListBean.class);
                    if (orderBean != null) {
                        // Codes other than 200 and 404 leave the rows and the empty view
                        // unchanged.
                        if (orderBean.getErrorCode().equals("200")) {
                            // A "200" with an empty data list keeps the rows already shown, and a
                            // later page's index steps back so the next pull-up asks for it again.
                            if (orderBean.getData().size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                // Page 1 swaps in the new rows, and any later page appends its
                                // rows after the ones already shown.
                                if (pageIndex==1) {
                                    orders.clear();
                                }
                                orders.addAll(orderBean.getData());
                                added = true;
                                orderAdapter.notifyDataSetChanged();
                            }
                        } else if (orderBean.getErrorCode().equals("404")) {
                            // On page 1, a 404 shows the empty view and clears the rows; on a
                            // later page it leaves everything as shown.
                            if (pageIndex==1) {
                                emptyView.setVisibility(View.VISIBLE);
                            }

                            if (pageIndex==1) {
                                orders.clear();
                                orderAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Also catches a null bean, a parse error or a 404 on a later page; for example,
                // at pageIndex 2 a 404 drops it to 1 and the first ten rows remain.
                if (!added && pageIndex>1) {
                    pageIndex--;
                }
            }

            @Override
            public void onError(String response) {
                // Same guard as the success path; a reply for a page above the current one is
                // ignored.
                if (requestPage > pageIndex) {
                    return;
                }
                hideLoading();
                pullRefreshList.onRefreshComplete();
                // A failed later page keeps the loaded rows and steps its index back. Only a
                // failed first page shows the empty view.
                if (pageIndex==1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    pageIndex--;
                }

                Log.e("TAGresponse", "" + response);
            }
        },getActivity());
        // ---------------------------------  下拉刷新や上拉刷新のリスナ --------------------------------------
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Each loadOrders call sets a new pair of listeners after posting its request.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down goes back to page 1, so a successful reply replaces the rows.
                pageIndex = 1;
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up moves to the next page, and the callbacks lower the index again if
                // that page adds nothing.
                pageIndex = pageIndex + 1;
                loadOrders();
            }
        });
    }

    private void initViews(View rootView) {
        pullRefreshList = rootView.findViewById(R.id.rv_list);
        dialogImage = (ImageView) rootView.findViewById(R.id.img_dialog1);
        emptyView = rootView.findViewById(R.id.rl_empty);
        // BOTH turns on the pull-down and pull-up gestures handled by the listener set in
        // loadOrders.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        orderAdapter = new OrderAdapter();
        pullRefreshList.setAdapter(orderAdapter);
    }

    /**
     * Shows the loading image and spins it at a constant rate with the tip animation until
     * hideLoading is called.
     */
    public void showLoading() {
        dialogImage.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();// 匀速
        animation.setInterpolator(lin);
        dialogImage.startAnimation(animation);
    }

    /**
     * Stops the animation before hiding the view, so it does not go on running while hidden.
     */
    public void hideLoading() {
        dialogImage.clearAnimation();
        dialogImage.setVisibility(View.GONE);
    }

    /**
     * Reads the fragment's orders list directly; notifyDataSetChanged after each change to that
     * list is what redraws the rows.
     */
    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the live list, so clearing or appending changes the count immediately.
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position is used as the id, so ids do not stay with an order when the list reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderViewHolder holder;
            final ShopOrderListBean.DataBean order = orders.get(position);
            // Inflates a row and caches its child views in a holder only when no view is passed
            // in; a reused view gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_business_wfk_item, null);
                holder = new OrderViewHolder();
                holder.orderNumberText = (TextView) convertView.findViewById(R.id.tv_order);
                holder.goodsRecycler = (RecyclerView) convertView.findViewById(R.id.rv_list);
                holder.totalCountText = (TextView) convertView.findViewById(R.id.tv_num);
                holder.totalPriceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.freightText = (TextView) convertView.findViewById(R.id.tv_yunfei);
                holder.nickNameText = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.payText = (TextView) convertView.findViewById(R.id.tv_to_pay);
                holder.cancelText = (TextView) convertView.findViewById(R.id.tv_cancle_order);
                holder.itemLayout = (AutoRelativeLayout) convertView.findViewById(R.id.rl_item);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }
            holder.orderNumberText.setText("订单编号："+order.getOrderNm_ID());
            holder.totalCountText.setText("共 " + order.get合计数量() + " 件，实收：");
            holder.totalPriceText.setText("¥ " + order.get合计金额());
            holder.nickNameText.setText("" + order.getNickName());
            // Unlike the closed-order list, no button visibility is set on bind, so the pay and
            // cancel views stay as the layout inflates them.
            holder.freightText.setText("(含运费：¥ " + order.get合计运费() + ")");
            List<ShopOrderListBean.DataBean.ProductsBean> goodsList = order.getProducts();
            // Each bind builds a new goods adapter and layout manager with this order's id, so a
            // product tap opens the same order detail as the row tap.
            GoodsAdapter goodsAdapter = new GoodsAdapter(goodsList, order.getID());
            holder.goodsRecycler.setAdapter(goodsAdapter);
            holder.goodsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            // The listener is set again on each bind, so it captures the order now shown at this
            // position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), BusinessOrderDetailActivity.class).putExtra("orderID",""+order.getID()));
                }
            });
            if ("1".equals("0")) {
                holder.payText.setVisibility(View.GONE);
                holder.cancelText.setVisibility(View.GONE);
            }
            // Resizes the bound row to the screen.
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
            return convertView;
        }

        /**
         * Holds a row's child views so they are looked up once per inflated row.
         */
        class OrderViewHolder {
            private TextView orderNumberText;
            private RecyclerView goodsRecycler;
            private TextView totalCountText;
            private TextView totalPriceText;
            private TextView freightText;
            private TextView nickNameText;
            private TextView payText;
            private TextView cancelText;
            private AutoRelativeLayout itemLayout;
        }
    }
    /**
     * Shows one order's products in a nested list, holding the product list and the order id given
     * by OrderAdapter.
     */
    class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ShopOrderListBean.DataBean.ProductsBean> goodsList;
        private int orderId;

        public GoodsAdapter(List<ShopOrderListBean.DataBean.ProductsBean> goodsList, int orderId) {
            this.goodsList = goodsList;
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
            final ShopOrderListBean.DataBean.ProductsBean goods = goodsList.get(position);
            viewHolder.goodsName.setText(goods.get商品名称());
            viewHolder.goodsParam.setText(goods.getModel_Value_str());
            viewHolder.goodsPrice.setText("￥ " + goods.get销售价());
            viewHolder.numText.setText("x " + goods.getNum());
            // Freight is compared as text: "0.00" gives the free-shipping label, while "0" or
            // "0.0" would be shown as a charge.
            if (goods.get运费().equals("0.00")) {
                viewHolder.freightText.setText("免邮");
            } else {
                viewHolder.freightText.setText("运费：¥" + goods.get运费());
            }
            // The image is loaded only while the fragment has an activity, which the loader is
            // given.
            if (getActivity()!=null) {
                Log.e("TAGresponse",""+goods.get商品主图());
                GlideUtils.loadPic(getActivity(), goods.get商品主图(), viewHolder.goodsImage);
            }
            viewHolder.stateText.setText(goods.getStateName());
            viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the order detail with the same string "orderID" extra that the order
                    // row uses.
                    startActivity(new Intent(getActivity(), BusinessOrderDetailActivity.class).putExtra("orderID",""+orderId));
                }
            });
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }

        class GoodsViewHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout itemContainer;
            private AutoRelativeLayout imageContainer;
            private ImageView goodsImage;
            private TextView goodsName;
            private TextView goodsParam;
            private TextView goodsPrice;
            private TextView numText;
            private TextView freightText;
            private TextView stateText;

            public GoodsViewHolder(View itemView) {
                super(itemView);
                // Resizes the item view before its children are found.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                imageContainer = (AutoRelativeLayout) itemView.findViewById(R.id.rl_iv);
                itemContainer = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods);
                goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
                goodsParam = (TextView) itemView.findViewById(R.id.tv_goods_pramater);
                goodsPrice = itemView.findViewById(R.id.tv_goods_price);
                freightText = (TextView) itemView.findViewById(R.id.tv_yunfei);
                numText = itemView.findViewById(R.id.tv_num);
                stateText = itemView.findViewById(R.id.tv_state);
            }
        }
    }
}
