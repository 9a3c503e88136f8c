/*
 * Shows a paged, pull-to-refresh list of shop orders with state code "30". Each order row lists
 * its goods in a nested RecyclerView and, when the order has a non-"0" reminder value, a reminder
 * line. onResume and the pull gestures set pageIndex and call loadOrders, which posts an OrderList
 * query. Its callback parses the reply, merges the rows into the orders list shared with
 * ShipOrderAdapter, and redraws the list. The spinner starts only once, in onCreateView, and the
 * first callback stops it, so later resumes and pulls reload without it. Tapping an order or any
 * of its goods opens ShopOrderDetailActivity with that order's ID.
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
 *@Description  待发货 的fragment
 */
public class PendingShipFragment extends Fragment {
    /**
     * Spinner started once in onCreateView and hidden by whichever callback arrives first.
     */
    private ImageView loadingImage;
    /**
     * Set to Mode.BOTH, so a pull-down reloads page 1 and a pull-up asks for the next page.
     */
    private PullToRefreshListView refreshList;
    /**
     * Visible after page 1 fails or returns "404", and hidden once a page brings rows.
     */
    private AutoRelativeLayout emptyLayout;
    private ShipOrderAdapter adapter;
    /*请求的数据*/
    private int pageSize=10;
    /**
     * 1-based page sent as CurrentIndex. It is raised before a load-more request and lowered again
     * when that page brings no rows or fails.
     */
    private int pageIndex=1;
    /**
     * Sent as OrderNm_state_ID, and it decides which orders the server returns for this list.
     */
    private String orderState="30";
    private ShopOrderListBean orderData;
    private String appVersion;
    /**
     * Rows read by ShipOrderAdapter. Page 1 replaces them and later pages are appended.
     */
    private List<ShopOrderListBean.DataBean> orders=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated with a null parent, so the root element's layout_* attributes are not applied.
        View view = inflater.inflate(R.layout.fragement_shop_order_dfk_page, null);
        initViews(view);
        // The spinner is started here and not in onResume, so only the first load after view
        // creation shows it.
        startLoadingAnimation();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, replacing the rows.
        pageIndex = 1;
        // onResume runs after onCreateView, so initViews has already set up the views that the
        // callback uses.
        loadOrders();
    }
/**
 * @Description 加载该页面的数据
 */
    private void loadOrders() {

        // Builds and posts the OrderList request for the current pageIndex. The reply arrives
        // later in the callback, which updates orders, emptyLayout and possibly pageIndex. It
        // needs an attached activity for getActivity().
        PackageManager manager = getActivity().getPackageManager();
        // Sent as version when the package lookup throws NameNotFoundException.
        appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);

            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        NetModelImpl instence = new NetModelImpl();
        // All values are strings, so the counters are joined with "": pageSize 10 is sent as "10",
        // and pageIndex 1 as "1".
        Map<String, String> map = new HashMap<>();
        map.put("OP", "OrderList");
        // Taken from the USER_ID preference, with "" when nothing is stored.
        map.put("Member_ID", SPUtils.getPrefString(getActivity(), "USER_ID", ""));
        if ("0".equals("1")) {
            map.put("Member_ID_Parent", ""+ SPUtils.getPrefString(getActivity(), "PARENT_ID", ""));
        }
        map.put("user_Group_ID", com.lanteria.yz.AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("OrderNm_state_ID",orderState);
        map.put("KeyWord", "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        map.put("version", appVersion);
        map.put("PageSize", ""+pageSize);
        map.put("CurrentIndex", ""+pageIndex);

        // The callback runs after the request completes, reading whatever pageIndex holds at that
        // moment.
        instence.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                // The pull indicator and the spinner are closed first, so they close even if
                // parsing throws.
                refreshList.onRefreshComplete();
                stopLoadingAnimation();
                Gson gson = new Gson();
                // Set only when rows are appended. The rollback check after the try block reads
                // it.
                boolean added = false;
                try {
                    // Gson gives null for empty input, which the null check covers. Malformed JSON
                    // throws JsonSyntaxException and leaves added false, so a later page's index
                    // still rolls back.
                    orderData = gson.fromJson(result, ShopOrderListBean.class);
                    if (orderData!=null){
                        // Code "200" with rows fills the list. Code "200" with no rows keeps the
                        // current rows, and an empty later page's index steps back.
                        if (orderData.getErrorCode().equals("200")){
                            if (orderData.getData().size()>0){
                                emptyLayout.setVisibility(View.GONE);
                                // Clearing only on page 1 makes a pull-down replace the rows and a
                                // pull-up append to them.
                                if (pageIndex==1){
                                    orders.clear();
                                }
                                orders.addAll(orderData.getData());
                                added = true;
                                adapter.notifyDataSetChanged();
                            }

                        }else if (orderData.getErrorCode().equals("404")){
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
                // Example: a pull-up moves pageIndex from 2 to 3, the reply has no rows, so
                // pageIndex goes back to 2.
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
        // Registered again each time loadOrders runs, not once when the views are created.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                //下拉刷新
                pageIndex=1;
                // With pageIndex reset to 1, a successful reply clears orders before adding the
                // new rows.
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                //上拉加载更多
                pageIndex++;
                // pageIndex is already advanced, so this asks for the next page. It is rolled back
                // on failure or when no rows come.
                loadOrders();
            }
        });
    }

    /**
     * Finds the list, the spinner and the empty view, and binds ShipOrderAdapter to the orders
     * list that the callback fills.
     */
    private void initViews(View view) {
        refreshList = (PullToRefreshListView) view.findViewById(R.id.rv_list);
        loadingImage = (ImageView) view.findViewById(R.id.img_dialog1);
        emptyLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_empty);

        refreshList.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new ShipOrderAdapter();
        refreshList.setAdapter(adapter);
        // The tapped position indexes orders directly, and the order's integer ID is passed as a
        // string.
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
     * Shows the spinner and runs R.anim.tip with a LinearInterpolator for an even speed.
     */
    public void startLoadingAnimation() {

        loadingImage.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadingImage.startAnimation(operatingAnim);
    }
    /**
     * Clears the animation, then hides the image.
     */
    public void stopLoadingAnimation() {

        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * ListView adapter over orders, using each row's position as its id.
     */
    class ShipOrderAdapter extends BaseAdapter{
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

            // Reads the order for this position. All fields below are set on every call because
            // recycled views keep their previous content.
            final ShopOrderListBean.DataBean order=orders.get(position);
            ShipOrderViewHolder holder=null;
            // New row view: child views are looked up once and kept in its tag.
            if (convertView==null) {
                convertView=LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_dfk_item,null);
                holder = new ShipOrderViewHolder();
                holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_order);
                holder.goodsList = (RecyclerView) convertView.findViewById(R.id.rv_list);
                holder.countText = (TextView) convertView.findViewById(R.id.tv_num);
                holder.totalPriceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.totalFreightText = (TextView) convertView.findViewById(R.id.tv_yunfei);
                holder.payButton = (TextView) convertView.findViewById(R.id.tv_to_pay);
                holder.cancelButton = (TextView) convertView.findViewById(R.id.tv_cancle_order);
                holder.closePayText = (TextView) convertView.findViewById(R.id.tv_close_pay);
                holder.itemLayout=(AutoRelativeLayout) convertView.findViewById(R.id.rl_item);

                convertView.setTag(holder);
            }else {
                holder= (ShipOrderViewHolder) convertView.getTag();
            }
           // Both action buttons are hidden on every bind, so no row in this list shows them.
           holder.cancelButton.setVisibility(View.GONE);
            holder.payButton.setVisibility(View.GONE);
            holder.orderNoText.setText("订单编号："+order.getOrderNm_ID());
            holder.countText.setText("共 "+order.get合计数量()+" 件，实付：");
            holder.totalPriceText.setText("¥ "+order.get合计金额());
            // E.g. a total freight of "8.00" gives "(含运费：¥ 8.00)".
            holder.totalFreightText.setText("(含运费：¥ "+order.get合计运费()+")");
            List<ShopOrderListBean.DataBean.ProductsBean> products = order.getProducts();
            // A fresh goods adapter per bind carries this order's ID, so goods taps open the same
            // order.
            ShipGoodsAdapter goodsAdapter = new ShipGoodsAdapter(products,order.getID());
            holder.goodsList.setAdapter(goodsAdapter);
            holder.goodsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The listener captures the order bound now, and rebinding replaces it, so a recycled
            // card opens the order it now shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(getActivity(), ShopOrderDetailActivity.class)
                            .putExtra("orderID",""+ order.getID())
                    );
                }
            });

            // A reminder value of "0" hides the text. Any other value is shown as
            // minutes, so "15" gives "请在15分钟后提醒发货".
            if (!order.getPubDate_发货提醒().equals("0")){
                // The text is set only in this branch. A recycled view can keep an older text, but
                // the visibility line below hides it whenever the value is "0".
                holder.closePayText.setText("请在"+order.getPubDate_发货提醒()+"分钟后提醒发货");

            }
            // Visible only for orders with a reminder value other than "0".
            holder.closePayText.setVisibility(order.getPubDate_发货提醒().equals("0") ? View.GONE : View.VISIBLE);


            // Scales the row's sizes for the screen through the autolayout library.
            AutoUtils.auto(convertView);
            return convertView;

        }
        /**
         * Per-row cache of child views, including the reminder text used only in this list.
         */
        class ShipOrderViewHolder{
            private TextView orderNoText;
            private RecyclerView goodsList;
            private TextView countText;
            private TextView totalPriceText;
            private TextView totalFreightText;
            private TextView payButton;
            private TextView cancelButton;
            private TextView closePayText;
            private AutoRelativeLayout itemLayout;


        }
    }

    /**
     * RecyclerView adapter for one order's goods, holding that order's product list and ID.
     */
    class ShipGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private List<ShopOrderListBean.DataBean.ProductsBean> products;
        private int orderId;

        public ShipGoodsAdapter(List<ShopOrderListBean.DataBean.ProductsBean> products, int orderId) {
            this.products = products;
            this.orderId = orderId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_dfk_goods_item, parent, false);
            return new ShipGoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only returns ShipGoodsViewHolder.
            final ShipGoodsViewHolder shipHolder= (ShipGoodsViewHolder) holder;
            ShopOrderListBean.DataBean.ProductsBean goods = products.get(position);
            shipHolder.nameText.setText(goods.get商品名称());
            shipHolder.specText.setText(goods.getModel_Value_str());
            shipHolder.priceText.setText("￥ "+goods.get销售价());
            shipHolder.numText.setText("x "+goods.getNum());
            // Only the exact string "0.00" counts as free shipping. "3.00" shows as "运费：¥3.00".
            if (goods.get运费().equals("0.00")){
                shipHolder.freightText.setText("免邮");
            }else {
                shipHolder.freightText.setText("运费："+"¥"+goods.get运费());
            }

            // Image loading needs a context, so it is skipped when the fragment has no activity.
            if (getActivity()!=null){
                Log.e("TAGresponse",goods.get商品主图());
                GlideUtils.loadPic(getActivity(), goods.get商品主图(),shipHolder.goodsImage);
            }
            Log.e("onSuccess",goods.getStateName());
            shipHolder.stateText.setText(goods.getStateName());

            // Every goods row of an order opens that order's detail screen, using the orderId from
            // the constructor.
            shipHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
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
            // Counts the product list passed in when the adapter was built.
            return products.size();
        }

        /**
         * Scales its item view and finds the child views once, when the holder is created.
         */
        class ShipGoodsViewHolder extends RecyclerView.ViewHolder{
            private AutoRelativeLayout itemLayout;
            private AutoRelativeLayout imageLayout;
            private ImageView goodsImage;
            private TextView  nameText;
            private TextView  specText;
            private TextView  priceText;
            private TextView  freightText;
            private TextView  stateText;
            private TextView  numText;

            public ShipGoodsViewHolder(View itemView) {
                super(itemView);
                AutoUtils.auto(itemView);

                itemLayout=(AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
                imageLayout=(AutoRelativeLayout) itemView.findViewById(R.id.rl_iv);
                goodsImage=(ImageView) itemView.findViewById(R.id.iv_goods);
                nameText =(TextView) itemView.findViewById(R.id.tv_goods_name);
                specText =(TextView) itemView.findViewById(R.id.tv_goods_pramater);
                priceText =(TextView) itemView.findViewById(R.id.tv_goods_price);
                freightText =(TextView) itemView.findViewById(R.id.tv_yunfei);
                stateText =(TextView) itemView.findViewById(R.id.tv_state);
                numText=(TextView) itemView.findViewById(R.id.tv_num);
                itemLayout=(AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
            }
        }
    }
}
