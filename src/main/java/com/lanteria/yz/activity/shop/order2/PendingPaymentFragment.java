/*
 * Shows a paged, pull-to-refresh list of shop orders whose state code is "60", with each order row
 * holding a nested list of its goods. onResume and the two pull gestures set pageIndex and call
 * loadOrders, which posts an OrderList query to AppConfig.apiUrl. Its callback parses the JSON
 * into ShopOrderListBean, merges the rows into the orders list and tells PaymentOrderAdapter to
 * redraw. orders is the one list the callback writes and the adapter reads, so every change to it
 * is followed by notifyDataSetChanged. Tapping an order row, its card or any goods row opens
 * ShopOrderDetailActivity with that order's ID as the "orderID" extra.
 */
package com.lanteria.yz.activity.shop.order2;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

/**
 * @Description 订单状态为 60 的订单列表 fragment
 */
public class PendingPaymentFragment extends Fragment {

    /**
     * Set to Mode.BOTH in initViews, so pulling down reloads page 1 and pulling up asks for the
     * next page.
     */
    private PullToRefreshListView refreshList;
    /**
     * Spinner made visible by startLoadingAnimation and hidden by stopLoadingAnimation as soon as
     * a response or an error arrives.
     */
    private ImageView loadingImage;
    /**
     * Shown when page 1 fails or returns code "404", and hidden again once any page brings rows.
     */
    private AutoRelativeLayout emptyLayout;
    private PaymentOrderAdapter adapter;
    /*请求的数据*/
    private int pageSize=10;
    /**
     * 1-based page sent as CurrentIndex. It is advanced before a load-more request and stepped
     * back after a failed or empty one, so it points at the last page that delivered rows.
     */
    private int pageIndex=1;
    /**
     * Sent as OrderNm_state_ID, and it is the only request value that differs between this list
     * and the shipping list.
     */
    private String orderState="60";
    /**
     * Holds the last parsed response and is overwritten by each success callback.
     */
    private ShopOrderListBean orderData;
    private String appVersion;
    /**
     * Rows behind PaymentOrderAdapter. Page 1 replaces its content and later pages append to it.
     */
    private List<ShopOrderListBean.DataBean> orders=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so layout_* attributes on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.fragement_shop_order_dfk_page, null);
        // The views and the adapter must exist before onResume calls loadOrders, because its
        // callback uses refreshList, loadingImage, emptyLayout and adapter.
        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the spinner and reloads from page 1, replacing the rows.
        startLoadingAnimation();
        pageIndex = 1;
        loadOrders();
    }
    /**
     * @Description 加载该页面的数据
     */

    private void  loadOrders() {
        // Builds the OrderList request for the current pageIndex and posts it. The reply is
        // handled later in the callback, which updates orders and may change pageIndex. It needs
        // an attached activity, since getActivity() supplies the package manager and the
        // preferences.
        PackageManager manager = getActivity().getPackageManager();
        // Fallback sent as version when the package lookup throws NameNotFoundException.
        appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);

            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        NetModelImpl instence = new NetModelImpl();
        // Every parameter is a string, so the ints are joined with "": page 2 goes out as
        // CurrentIndex "2" and pageSize as PageSize "10".
        Map<String, String> map = new HashMap<>();
        map.put("OP", "OrderList");
        // Read from the USER_ID preference, which falls back to "" when it has never been stored.
        map.put("Member_ID", SPUtils.getPrefString(getActivity(), "USER_ID", ""));
        if ("0".equals("1")) {
            map.put("Member_ID_Parent", ""+ SPUtils.getPrefString(getActivity(), "PARENT_ID", ""));
        }
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("OrderNm_state_ID",orderState);
        map.put("KeyWord", "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        map.put("version", appVersion);
        map.put("PageSize", ""+pageSize);
        map.put("CurrentIndex", ""+pageIndex);

        // The callback runs after the request finishes, so pageIndex may already have moved if
        // another pull fired in the meantime.
        instence.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {


                // The refresh header or footer and the spinner are closed before parsing, so they
                // close even when parsing throws.
                refreshList.onRefreshComplete();
                stopLoadingAnimation();
                Gson gson = new Gson();
                // Records whether this reply appended rows. The rollback check after the try block
                // depends on it.
                boolean added = false;
                try {
                    // Gson returns null for empty input, which the null check covers. Malformed
                    // JSON throws JsonSyntaxException and goes to the rollback step with added
                    // still false.
                    orderData = gson.fromJson(result, ShopOrderListBean.class);
                    if (orderData!=null){
                        // Code "200" with rows fills the list. Code "200" with no rows keeps the
                        // rows already shown, and an empty later page's index steps back.
                        if (orderData.getErrorCode().equals("200")){
                            if (orderData.getData().size()>0){
                                emptyLayout.setVisibility(View.GONE);
                                // Only page 1 clears the list, so a pull-down replaces the rows
                                // while a load-more appends to them.
                                if (pageIndex==1){
                                    orders.clear();
                                }
                                orders.addAll(orderData.getData());
                                added = true;
                                adapter.notifyDataSetChanged();
                            }


                        }else  if (orderData.getErrorCode().equals("404")){
                            if(pageIndex==1){
                                emptyLayout.setVisibility(View.VISIBLE);
                                orders.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                }
                // Example: a pull-up raises pageIndex to 3, page 3 brings no rows, so pageIndex
                // returns to 2 and the next pull-up asks for 3 again.
                if (!added && pageIndex>1){
                    pageIndex--;
                }


            }

            @Override
            public void onError(String error) {
                stopLoadingAnimation();
                refreshList.onRefreshComplete();
                // A failed first page shows the empty view. A failed later page keeps the rows on
                // screen and steps its index back.
                if (pageIndex==1){
                    emptyLayout.setVisibility(View.VISIBLE);
                }else {
                    pageIndex--;
                }
                Log.e("TAGresponse","" + error);
            }
        }, getActivity());

        // The listener is registered again on every loadOrders call, not only once in initViews.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                //下拉刷新
                pageIndex=1;
                // Resetting to 1 first makes the success path clear orders before adding the fresh
                // rows.
                loadOrders();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                //上拉加载更多
                pageIndex++;
                // pageIndex is already advanced, so this requests the next page. It steps back
                // if the request fails or brings no rows.
                loadOrders();
            }
        });
    }


    /**
     * Finds the list, the spinner and the empty view, then binds PaymentOrderAdapter to the orders
     * list that the network callback fills.
     */
    private void initViews(View view) {
        refreshList = (PullToRefreshListView) view.findViewById(R.id.rv_list);
        loadingImage = (ImageView) view.findViewById(R.id.img_dialog1);
        emptyLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_empty);

        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new PaymentOrderAdapter();
        refreshList.setAdapter(adapter);
        // Looks up the tapped order in orders by position and passes its integer ID as a string.
        refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), ShopOrderDetailActivity.class)
                        .putExtra("orderID",""+orders.get(position).getID())
                );

            }
        });
    }

    /**
     * Runs R.anim.tip on the spinner with a LinearInterpolator, so the animation moves at an even
     * speed.
     */
    public void startLoadingAnimation() {

        loadingImage.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadingImage.startAnimation(operatingAnim);
    }
    /**
     * Clears the animation before hiding the image, so the spinner does not keep animating while
     * it is invisible.
     */
    public void stopLoadingAnimation() {

        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * ListView adapter over orders, where each row's id is simply its position.
     */
    class PaymentOrderAdapter extends BaseAdapter{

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses convertView through its tagged holder. Every field is set on each call,
            // because a recycled view still shows the previous order's data.
            final ShopOrderListBean.DataBean order=orders.get(position);
            PaymentOrderViewHolder holder=null;
            // First use of a row view: child views are looked up once and stored in its tag.
            if (convertView==null) {
                convertView=LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_dfk_item,null);
                holder = new PaymentOrderViewHolder();
                holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_order);
                holder.goodsList = (RecyclerView) convertView.findViewById(R.id.rv_list);
                holder.countText = (TextView) convertView.findViewById(R.id.tv_num);
                holder.totalPriceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.totalFreightText = (TextView) convertView.findViewById(R.id.tv_yunfei);
                holder.payButton = (TextView) convertView.findViewById(R.id.tv_to_pay);
                holder.cancelButton = (TextView) convertView.findViewById(R.id.tv_cancle_order);
                holder.itemLayout=(AutoRelativeLayout) convertView.findViewById(R.id.rl_item);
                convertView.setTag(holder);
            }else {
                holder= (PaymentOrderViewHolder) convertView.getTag();
            }
            // These settings run on every bind, so every row gets the same hidden cancel button
            // and the same relabelled, greyed pay button.
            holder.cancelButton.setVisibility(View.GONE);
            holder.payButton.setText("删除订单");
            holder.payButton.setTextColor(Color.parseColor("#ff979797"));
            holder.payButton.setBackgroundResource(R.drawable.cal);
            holder.orderNoText.setText("订单编号："+order.getOrderNm_ID());
            // Totals come straight from the order bean as text, e.g. a count of 3 gives "共 3
            // 件，实付：".
            holder.countText.setText("共 "+order.get合计数量()+" 件，实付：");
            holder.totalPriceText.setText("¥ "+order.get合计金额());
            holder.totalFreightText.setText("（含运费：¥("+order.get合计运费()+")");
            List<ShopOrderListBean.DataBean.ProductsBean> products = order.getProducts();
            // A new goods adapter is built on each bind. It carries this order's ID so that
            // tapping a goods row opens the same detail screen.
            PaymentGoodsAdapter goodsAdapter = new PaymentGoodsAdapter(products,order.getID());
            holder.goodsList.setAdapter(goodsAdapter);
            holder.goodsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The listener captures the order bound here. Rebinding a recycled view replaces it,
            // so the card opens the order it now shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("MListData",""+orders.get(position).getID());

                    startActivity(new Intent(getActivity(), ShopOrderDetailActivity.class)
                            .putExtra("orderID",""+ order.getID() )
                    );
                }
            });
            // Scales the row's dimensions for the screen through the autolayout library.
            AutoUtils.auto(convertView);
            return convertView;

        }
        /**
         * Caches one row's child views so getView avoids repeated findViewById calls.
         */
        class PaymentOrderViewHolder{
            private TextView orderNoText;
            private RecyclerView goodsList;
            private TextView countText;
            private TextView totalPriceText;
            private TextView totalFreightText;
            private TextView payButton;
            private TextView cancelButton;
            private AutoRelativeLayout itemLayout;

        }
    }

    /**
     * RecyclerView adapter for one order's goods. It keeps the product list it was given and the
     * ID of the order that owns them.
     */
    class PaymentGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private List<ShopOrderListBean.DataBean.ProductsBean> products;
        private int orderId;

        public PaymentGoodsAdapter(List<ShopOrderListBean.DataBean.ProductsBean> products, int orderId) {
            this.products = products;
            this.orderId = orderId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_dfk_goods_item, parent, false);
            return new PaymentGoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns PaymentGoodsViewHolder.
            final PaymentGoodsViewHolder pingHolder= (PaymentGoodsViewHolder) holder;
            ShopOrderListBean.DataBean.ProductsBean goods = products.get(position);
            pingHolder.nameText.setText(goods.get商品名称());
            pingHolder.specText.setText(goods.getModel_Value_str());
            pingHolder.priceText.setText("￥ "+goods.get销售价());
            pingHolder.numText.setText("x "+goods.getNum());
            // The freight is compared as a string: exactly "0.00" shows the free-shipping text,
            // while "5.00" shows "运费：¥5.00", and "0" or "0.0" is not treated as free.
            if (goods.get运费().equals("0.00")){
                pingHolder.freightText.setText("免邮");
            }else {
                pingHolder.freightText.setText("运费："+"¥"+goods.get运费());
            }
            // Image loading needs a context, so it is skipped while the fragment is detached.
            if (getActivity()!=null){
                Log.e("TAGresponse",goods.get商品主图());
                GlideUtils.loadPic(getActivity(), goods.get商品主图(),pingHolder.goodsImage);
            }

            pingHolder.stateText.setText(goods.getStateName());
            // Any goods row opens the detail screen of the order that owns it, not a page for the
            // single product.
            pingHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ShopOrderDetailActivity.class)
                            .putExtra("orderID",""+ orderId)
                    );
                }
            });



        }

        @Override
        public int getItemCount() {
            // The row count is the size of the product list passed to the constructor.
            return products.size();
        }

        /**
         * Scales its item view and looks up the child views once, when the view is created.
         */
        class PaymentGoodsViewHolder extends RecyclerView.ViewHolder{
            private AutoRelativeLayout itemLayout;
            private AutoRelativeLayout imageLayout;
            private ImageView goodsImage;
            private TextView nameText;
            private TextView specText;
            private TextView priceText;
            private TextView freightText;
            private TextView numText;
            private TextView stateText;


            public PaymentGoodsViewHolder(View itemView) {
                super(itemView);
                AutoUtils.auto(itemView);
                itemLayout=(AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
                imageLayout=(AutoRelativeLayout) itemView.findViewById(R.id.rl_iv);
                goodsImage=(ImageView) itemView.findViewById(R.id.iv_goods);
                nameText=(TextView) itemView.findViewById(R.id.tv_goods_name);
                specText=(TextView) itemView.findViewById(R.id.tv_goods_pramater);
                priceText=(TextView) itemView.findViewById(R.id.tv_goods_price);
                freightText=(TextView) itemView.findViewById(R.id.tv_yunfei);
                numText=(TextView) itemView.findViewById(R.id.tv_num);
                stateText=(TextView) itemView.findViewById(R.id.tv_state);

            }
        }
    }

}
