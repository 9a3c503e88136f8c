/*
 * Shows a paged, pull-to-refresh list of refund orders fetched from the shop API with the state
 * filter "-1", with a nested list of each order's goods inside its card. onResume resets to page 1
 * and calls loadOrders. Its callback parses the reply with Gson into the orders list that
 * RefundOrderAdapter reads. Pull-down reloads page 1 and pull-up fetches the next one. pageIndex
 * is shared by request building and the callbacks, which step it back when a later page adds no
 * rows. Every tap target opens ShopRefundOrderDetailActivity, passing the order ID and the same
 * state filter as extras.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.shop.ShopRefundOrderDetailActivity;
import com.lanteria.yz.AppConfig;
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

public class RefundOrderFragment extends Fragment {

    private PullToRefreshListView listView;
    private ImageView loadingView;
    /**
     * Rows asked for per request, sent as PageSize.
     */
    private int pageSize = 10;
    /**
     * 1-based page number sent as CurrentIndex. onResume and pull-down set it to 1 and pull-up
     * raises it before sending. The callbacks lower it when a later page fails, parses badly or
     * comes back without rows, so after a reply it names the last page that was kept.
     */
    private int pageIndex = 1;
    private String appVersion;
    /**
     * State filter sent as OrderNm_state_ID, and also handed to the detail screen as an extra of
     * the same name; nothing here changes it.
     */
    private String refundState = "-1";
    /**
     * Backing list shared by RefundOrderAdapter and the row click handler. A first page replaces
     * its contents and later pages append to it.
     */
    private List<ShopOrderListBean.DataBean> orders = new ArrayList<>();
    /**
     * Holds the last parsed reply, read only inside the success callback that set it.
     */
    private ShopOrderListBean orderResponse;
    private RefundOrderAdapter adapter;
    private AutoRelativeLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_shop_order_dfk_page, null);
        // Views must be bound before onResume runs the first load, because the spinner, list and
        // empty layout are used by showLoading and by both callbacks.
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        // Reloads on every resume from page 1, replacing the rows.
        super.onResume();
        // The spinner started here is stopped by whichever callback answers.
        showLoading();
        pageIndex = 1;
        loadOrders();
    }

    private void loadOrders() {
        // Reads the installed versionName on every call for the version field. "1.0" is kept when
        // the package lookup throws.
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
        map.put("OP", "OrderList");
        // The member ID comes from preferences under USER_ID, with "" passed as the lookup's
        // default.
        map.put("Member_ID", SPUtils.getPrefString(getActivity(), "USER_ID", ""));
        if ("0".equals("1"))
            map.put("Member_ID_Parent", "" + SPUtils.getPrefString(getActivity(), "PARENT_ID", ""));
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("OrderNm_state_ID", refundState);
        map.put("KeyWord", "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        map.put("version", appVersion);
        map.put("PageSize", "" + pageSize);
        // CurrentIndex takes pageIndex as it stands when the map is built, so pull-up must raise
        // it before calling this method.
        map.put("CurrentIndex", "" + pageIndex);
        // The callback runs after this method returns and reads pageIndex as it is then, so a
        // reset or increment made while the request is pending changes which branch runs.
        netModel.postNetValue(AppConfig.shopApiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                // The pull indicator and spinner stop before parsing, so they end even when the
                // reply is rejected or unparseable.
                listView.onRefreshComplete();
                hideLoading();
                try {
                    // Gson returns null for an empty body, which the check below treats like a
                    // non-200 code.
                    orderResponse = new Gson().fromJson(response, ShopOrderListBean.class);
                    // Any code other than "200" leaves the list as it is, except "404" on page 1.
                    // That case counts as no refund orders: the list is emptied and the empty
                    // layout is shown. A "404" on any later page changes nothing on screen, and
                    // every other case steps a later page's index back.
                    if (orderResponse == null || !orderResponse.getErrorCode().equals("200")) {
                        // Example: page 1 answers "404", so the list is emptied and redrawn with
                        // no cards and the empty layout appears. Page 3 answering "404" leaves the
                        // rows and drops the index to 2 through the step below.
                        if (orderResponse != null && orderResponse.getErrorCode().equals("404") && pageIndex == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (pageIndex > 1)
                            pageIndex--;
                        return;
                    }
                    // A "200" reply with an empty data list keeps the rows already loaded and
                    // the empty layout's state, and a later page's index steps back.
                    if (orderResponse.getData().size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        // Only page 1 clears, so later pages append after the rows already shown.
                        if (pageIndex == 1)
                            orders.clear();
                        orders.addAll(orderResponse.getData());
                        adapter.notifyDataSetChanged();
                    } else if (pageIndex > 1) {
                        pageIndex--;
                    }
                } catch (JsonSyntaxException e) {
                    // A body that cannot be parsed is handled like an empty later page: rows and
                    // the empty layout are left untouched.
                    if (pageIndex > 1)
                        pageIndex--;
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                hideLoading();
                listView.onRefreshComplete();
                // A failed later page keeps the rows already shown and steps its index back. Only
                // a failed first page shows the empty layout.
                if (pageIndex == 1)
                    emptyLayout.setVisibility(View.VISIBLE);
                else
                    pageIndex--;
                Log.e("TAGresponse", "" + error);
            }
        }, getActivity());

        // The listener is only installed here, so pulls do nothing until onResume's first load has
        // been sent. Each later load installs an equal listener again.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, so its success path clears the list and refills
                // it.
                pageIndex = 1;
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances the page before the request is sent. A reply without rows or
                // an error steps it back.
                pageIndex++;
                loadOrders();
            }
        });
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.rv_list);
        loadingView = (ImageView) view.findViewById(R.id.img_dialog1);
        emptyLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_empty);
        // BOTH enables pull-down and pull-up, which drive the two refresh callbacks set in
        // loadOrders.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new RefundOrderAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen gets the tapped order's ID as a string together with the state
                // filter used for this list.
                startActivity(new Intent(getActivity(), ShopRefundOrderDetailActivity.class)
                        .putExtra("orderID", "" + orders.get(position).getID())
                        .putExtra("OrderNm_state_ID", refundState));
            }
        });
    }

    /**
     * Shows the spinner image and rotates it with the tip animation at a constant rate.
     * hideLoading reverses both steps.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        loadingView.startAnimation(animation);
    }

    public void hideLoading() {
        // The animation is cleared first so the view stops animating once hidden.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Adapter over the shared orders list. getView fills one refund card and builds a fresh
     * GoodsAdapter for that order's products on every bind.
     */
    class RefundOrderAdapter extends BaseAdapter {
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
            // The position itself serves as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ShopOrderListBean.DataBean order = orders.get(position);
            RefundViewHolder holder;
            // The refund card layout is inflated and its views are cached in a tag holder only
            // when no recycled view is offered. Recycled views reuse their holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_order_tk, null);
                holder = new RefundViewHolder();
                holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_order);
                holder.goodsList = (RecyclerView) convertView.findViewById(R.id.rv_list);
                holder.countText = (TextView) convertView.findViewById(R.id.tv_num);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.refundAmountText = (TextView) convertView.findViewById(R.id.tv_tuikuanjine);
                holder.refundPriceText = (TextView) convertView.findViewById(R.id.tv_price_tuikuan);
                holder.smsIcon = (ImageView) convertView.findViewById(R.id.img_sms);
                holder.audioIcon = (ImageView) convertView.findViewById(R.id.img_audio);
                holder.phoneIcon = (ImageView) convertView.findViewById(R.id.img_phone);
                holder.detailText = (TextView) convertView.findViewById(R.id.tv_see_detail);
                holder.itemLayout = (AutoRelativeLayout) convertView.findViewById(R.id.rl_item);
                convertView.setTag(holder);
            } else {
                holder = (RefundViewHolder) convertView.getTag();
            }
            // Only the refund number is filled on the card. The four amount and count texts are
            // hidden again on every bind, so a recycled card stays the same.
            holder.orderNoText.setText("退款(货)编号：" + order.getOrderNm_ID());
            holder.priceText.setVisibility(View.GONE);
            holder.refundPriceText.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);
            holder.refundAmountText.setVisibility(View.GONE);
            final List<ShopOrderListBean.DataBean.ProductsBean> list = order.getProducts();
            // A new GoodsAdapter on each bind ties the nested list to this order's products and
            // ID, so recycled cards never keep the previous order's goods.
            GoodsAdapter goodsAdapter = new GoodsAdapter(list, order.getID());
            holder.goodsList.setAdapter(goodsAdapter);
            holder.goodsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The listener is replaced on each bind so that it captures the order currently shown
            // and passes the list's state filter along.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), ShopRefundOrderDetailActivity.class)
                            .putExtra("orderID", "" + order.getID())
                            .putExtra("OrderNm_state_ID", refundState));
                }
            });
            // Applies AutoUtils scaling to the card on every bind.
            AutoUtils.auto(convertView);
            return convertView;
        }

        /**
         * Caches one refund card's child views so that recycled rows skip findViewById.
         */
        class RefundViewHolder {
            private TextView orderNoText;
            private RecyclerView goodsList;
            private TextView countText;
            private TextView priceText;
            private TextView refundAmountText;
            private TextView refundPriceText;
            private ImageView smsIcon;
            private ImageView audioIcon;
            private ImageView phoneIcon;
            private TextView detailText;
            private AutoRelativeLayout itemLayout;
        }
    }

    /**
     * Lists one refund order's products inside its card. orderId is kept so that any tapped
     * product opens the parent refund order.
     */
    class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ShopOrderListBean.DataBean.ProductsBean> goods;
        private int orderId;

        public GoodsAdapter(List<ShopOrderListBean.DataBean.ProductsBean> goods, int orderId) {
            this.goods = goods;
            this.orderId = orderId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching keeps the row's size parameters, and
            // RecyclerView attaches the view itself.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_dfk_goods_item, parent, false);
            return new GoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GoodsViewHolder holder1 = (GoodsViewHolder) holder;
            ShopOrderListBean.DataBean.ProductsBean goods = this.goods.get(position);
            holder1.nameText.setText(goods.get商品名称());
            holder1.paramText.setText(goods.getModel_Value_str());
            holder1.priceText.setText("￥ " + goods.get销售价());
            holder1.numText.setText("x " + goods.getNum());
            // Freight is compared as text, and only the exact string "0.00" gives the
            // free-shipping label. For example, "0" or "8.00" shows the amount after the freight
            // prefix.
            if (goods.get运费().equals("0.00"))
                holder1.freightText.setText("免邮");
            else holder1.freightText.setText("运费：¥" + goods.get运费());
            // The image load is skipped when the fragment is detached and getActivity() returns
            // null.
            if (getActivity() != null) {
                Log.e("TAGresponse", goods.get商品主图());
                GlideUtils.loadPic(getActivity(), goods.get商品主图(), holder1.goodsImage);
            }
            holder1.stateText.setText(goods.getStateName());
            // A tap on any product opens the parent refund order with its ID and the list's state
            // filter.
            holder1.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), ShopRefundOrderDetailActivity.class)
                            .putExtra("orderID", "" + orderId).putExtra("OrderNm_state_ID", refundState));
                }
            });
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        class GoodsViewHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout itemLayout;
            private AutoRelativeLayout imageLayout;
            private ImageView goodsImage;
            private TextView nameText;
            private TextView paramText;
            private TextView priceText;
            private TextView freightText;
            private TextView numText;
            private TextView stateText;

            public GoodsViewHolder(View itemView) {
                super(itemView);
                // Applies AutoUtils scaling once when the row is created, before its child views
                // are looked up and cached.
                AutoUtils.auto(itemView);
                itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
                imageLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_iv);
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
