/*
 * Lists orders for the state filter "10" as pull-to-refresh pages, requested from AppConfig.apiUrl
 * through NetModelImpl and decoded by Gson into MarkerOrderListBean. onResume and pull-down
 * restart at page 1, and pull-up asks for the next page. loadOrders then replaces or grows the
 * orders list, which OrderListAdapter reads directly. Tapping an order row opens
 * ShopOrderDetailActivity, while tapping a product row in its nested list opens
 * MarkerOrderDetailActivity; both pass the order ID as the string extra orderID. Views are bound
 * in onCreateView, before onResume triggers the first load.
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
import com.lanteria.yz.activity.shop.ShopOrderDetailActivity;
import com.lanteria.yz.moudel.MarkerOrderListBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarkerPendingPayFragment extends Fragment{

    private PullToRefreshListView refreshListView;
    private ImageView dialogImage;
    private AutoRelativeLayout emptyLayout;
    private OrderListAdapter orderAdapter;
    private String appVersion;
    private MarkerOrderListBean orderListBean;

    /**
     * Sent unchanged as OrderNm_state_ID, so the server filters the orders it returns by this
     * value.
     */
    private String orderStateId = "10";
    /**
     * Page size sent as PageSize, e.g. 10 with CurrentIndex 2 asks for rows eleven to twenty.
     */
    private int pageSize = 10;
    /**
     * 1-based page index shared by both refresh listeners and both network callbacks. Pull-up
     * raises it before sending, and a failed, unparsable or empty page lowers it again.
     */
    private int currentPage = 1;

    /**
     * Rows shown by OrderListAdapter. A page-1 reply with rows or with code 404 clears it; later
     * pages append.
     */
    private ArrayList<MarkerOrderListBean.DataBean> orders = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_shop_order_dfk_page, null);
        bindViews(view);
        initRefreshListener();
        // Started here and stopped by the first loadOrders callback that is not dropped as stale.
        showLoadingAnimation();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page one on every resume, replacing the list.
        currentPage = 1;
        loadOrders();
    }

    /**
     * 下拉刷新
     */
    private void initRefreshListener() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts paging; a page-1 reply with rows replaces whatever was loaded.
                currentPage = 1;
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request, e.g. 4 becomes 5. If page 5 is empty or fails, the
                // callback brings it back to 4.
                currentPage++;
                loadOrders();
            }
        });
    }

    //加载数据
    private void loadOrders() {
        PackageManager manager = getActivity().getPackageManager();
        // Fallback version for the request, kept when the package lookup throws
        // NameNotFoundException.
        appVersion = "1.0";
        try {
            //得到包信息类对象
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            //获取版本名称
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        NetModelImpl netModel = new NetModelImpl();
        HashMap<String, String> params = new HashMap<>();
        params.put("OP", "Get_SaleOrderNmList");
        // The stored USER_ID, or an empty string when preferences hold none.
        params.put("Member_ID", SPUtils.getPrefString(getActivity(),"USER_ID",""));
        if ("0".equals("1")){
            params.put("Member_ID_Parent", "" + SPUtils.getPrefString(getActivity(),"PARENT_ID",""));
        }
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("OrderNm_state_ID", orderStateId);
        params.put("KeyWord", "");
        params.put("APPType", "android");
        params.put("PlantType","0");
        params.put("version", appVersion);
        // Both numbers are turned into strings because every request parameter is a String.
        params.put("PageSize", pageSize + "");
        params.put("CurrentIndex", currentPage + "");

        // Page this request was sent for. A reply whose page is above the current index is
        // dropped, e.g. a page-2 reply arriving after onResume reset the index to 1.
        final int requestPage = currentPage;
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                // Returning early leaves the refresh header and spinner to the newer request's
                // callback.
                if (requestPage > currentPage) {
                    return;
                }
                Log.e("onSuccess==dfk", response+"  "+params);
                refreshListView.onRefreshComplete();
                hideLoadingAnimation();
                try {
                    // Malformed JSON throws JsonSyntaxException and ends in the catch below, which
                    // lowers a later page.
                    orderListBean = new Gson().fromJson(response, MarkerOrderListBean.class);
                    // Only codes 200 and 404 change the list. For 200, rows are shown and replace
                    // page 1 or extend later pages; a 200 with no rows on page 1 leaves the list
                    // and empty view untouched.
                    if (orderListBean != null && orderListBean.getErrorCode().equals("200")){
                        if (orderListBean.getData().size() > 0){
                            emptyLayout.setVisibility(View.GONE);
                            if (currentPage == 1)
                                orders.clear();
                            orders.addAll(orderListBean.getData());
                            orderAdapter.notifyDataSetChanged();
                        }else if (currentPage > 1){
                            currentPage--;
                        }
                    }else if (orderListBean != null && orderListBean.getErrorCode().equals("404")){
                        // 404 on page 1 means no orders: the empty view is shown and the list is
                        // cleared. On a later page only the index is lowered, so loaded rows stay.
                        if (currentPage == 1)
                            emptyLayout.setVisibility(View.VISIBLE);
                        if (currentPage == 1){
                            orders.clear();
                            orderAdapter.notifyDataSetChanged();
                        }else {
                            currentPage--;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Page 1 is never lowered, so the index stays at 1 or above.
                    if (currentPage > 1)
                        currentPage--;
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                if (requestPage > currentPage) {
                    return;
                }
                hideLoadingAnimation();
                refreshListView.onRefreshComplete();
                // A failed first page shows the empty view when no rows are loaded. A failed later
                // page keeps the rows already loaded and is rolled back.
                if (currentPage == 1 && orders.isEmpty())
                    emptyLayout.setVisibility(View.VISIBLE);
                else if (currentPage > 1)
                    currentPage--;
                Log.e("TAGresponse",error+"");
            }
        }, getActivity());
    }

    private void bindViews(View view) {
        // The fragment layout's rv_list is the pull-to-refresh list; the row layout reuses that id
        // for its nested RecyclerView.
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.rv_list);
        dialogImage = (ImageView) view.findViewById(R.id.img_dialog1);
        emptyLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_empty);
        // BOTH allows pull-down and pull-up, which call the two listener methods above.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderAdapter = new OrderListAdapter();
        // orderAdapter reads the orders field directly, so callbacks only notify it after changing
        // the list.
        refreshListView.setAdapter(orderAdapter);
    }

    /**
     * 显示加载动画
     */
    public void showLoadingAnimation() {
        dialogImage.setVisibility(View.VISIBLE);
        // Runs R.anim.tip with a linear interpolator, so the motion keeps one speed throughout.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        dialogImage.startAnimation(animation);
    }

    /**
     * 隐藏加载动画
     */
    public void hideLoadingAnimation() {
        // The animation is stopped before the spinner view is hidden.
        dialogImage.clearAnimation();
        dialogImage.setVisibility(View.GONE);
    }

    /**
     * Adapter over orders; item IDs are simply the positions.
     */
    class OrderListAdapter extends BaseAdapter {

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
            final MarkerOrderListBean.DataBean orderBean = orders.get(position);
            OrderViewHolder holder;
            // A row is inflated and its views looked up only when no recycled view is passed; the
            // holder rides along as the view's tag.
            if (convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_dfk_item, null);
                holder = new OrderViewHolder();
                holder.orderNumText = (TextView) convertView.findViewById(R.id.tv_order);
                holder.productList = (RecyclerView) convertView.findViewById(R.id.rv_list);
                holder.countText = (TextView) convertView.findViewById(R.id.tv_num);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.freightText = (TextView) convertView.findViewById(R.id.tv_yunfei);
                holder.payButton = (TextView) convertView.findViewById(R.id.tv_to_pay);
                holder.cancelButton = (TextView) convertView.findViewById(R.id.tv_cancle_order);
                holder.itemLayout = (AutoRelativeLayout) convertView.findViewById(R.id.rl_item);
                // Pay and cancel are hidden once, when the row is inflated. No code shows them
                // again, so reused rows keep them hidden.
                holder.cancelButton.setVisibility(View.GONE);
                holder.payButton.setVisibility(View.GONE);
                convertView.setTag(holder);
            }else {
                holder = (OrderViewHolder) convertView.getTag();
            }
            // Every field is rewritten on each bind because a reused row still holds the previous
            // order's text.
            holder.orderNumText.setText("订单编号：" + orderBean.getOrderNm_ID());
            holder.countText.setText("共 " + orderBean.get合计数量() + " 件，待付：");
            holder.priceText.setText("¥ " + orderBean.get合计金额());
            holder.freightText.setText("(含运费：¥ " + orderBean.get合计运费() + ")");
            List<MarkerOrderListBean.DataBean.Products> products = orderBean.getProducts();
            // Each bind attaches a new ProductListAdapter for this order's products, so a reused
            // row's nested list never shows another order.
            ProductListAdapter productListAdapter = new ProductListAdapter(products,orderBean.getID());
            holder.productList.setAdapter(productListAdapter);
            holder.productList.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The listener is replaced on each bind, so a reused row opens the order it now shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ShopOrderDetailActivity.class).putExtra("orderID",orderBean.getID()+""));
                }
            });
            // Applies AutoUtils.autoSize to the row on every bind.
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
            return convertView;
        }

        class OrderViewHolder{
            private TextView orderNumText;
            private RecyclerView productList;
            private TextView countText;
            private TextView priceText;
            private TextView freightText;
            private TextView payButton;
            private TextView cancelButton;
            private AutoRelativeLayout itemLayout;
        }
    }

    /**
     * Products of a single order. It keeps the list it was built with and that order's ID for
     * navigation.
     */
    class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<MarkerOrderListBean.DataBean.Products> products;
        private int orderId;

        public ProductListAdapter(List<MarkerOrderListBean.DataBean.Products> products, int id) {
            this.products = products;
            this.orderId = id;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed with attach set to false, so the RecyclerView attaches the view
            // itself and the parent's layout params apply.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_dfk_goods_item, parent, false);

            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

            ProductViewHolder productHolder = (ProductViewHolder) holder;
            final MarkerOrderListBean.DataBean.Products product = products.get(pos);
            productHolder.goodsName.setText(product.get商品名称());
            productHolder.goodsParam.setText(product.getModel_Value_str());
            productHolder.goodsPrice.setText("￥ " + product.get销售价());
            productHolder.numText.setText("x " + product.getNum());
            // Compared as text: only "0.00" shows the free-shipping label, and any other value,
            // such as "0", shows a freight amount.
            if (product.get运费().equals("0.00")){
                productHolder.freightText.setText("免邮");
            }else {
                productHolder.freightText.setText("运费：¥" + product.get运费());
            }
            // Skipped while the fragment is detached, since getActivity() returns null then.
            if (getActivity() != null) {
                Log.e("TAGresponse", "" + product.get商品主图());
                GlideUtils.loadPic(getActivity(), product.get商品主图(), productHolder.goodsImage);
            }
            productHolder.stateText.setText(product.getStateName());
            // Product taps go to MarkerOrderDetailActivity, unlike the order row above, which
            // opens ShopOrderDetailActivity.
            productHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), MarkerOrderDetailActivity.class).putExtra("orderID",orderId+""));
                }
            });

        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout imageContainer;
            private ImageView goodsImage;
            private TextView goodsName;
            private TextView goodsParam;
            private TextView goodsPrice;
            private TextView freightText;
            private TextView numText;
            private TextView stateText;
            private AutoRelativeLayout itemLayout;

            public ProductViewHolder(View itemView) {
                super(itemView);
                // The auto-layout sizing runs once per holder, not on each bind.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                imageContainer = (AutoRelativeLayout) itemView.findViewById(R.id.rl_iv);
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
