/*
 * Shows the detail screen for one sales order. onCreate reads the order ID from the launching
 * intent, binds the views, then posts a request to the order API and fills the screen from the
 * parsed reply. The reply is kept in orderDetail, which both nested adapters read, so they work
 * only after a successful reply has been parsed. ShopAdapter lists one row per shop in the reply's
 * data, and each row builds its own ProductAdapter, which holds that shop's index and lists its
 * products. Tapping names and icons in the rows starts a chat, opens the dialer, or opens shop and
 * product screens.
 */
package com.lanteria.yz.activity.marker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.shop.HisShopActivity;
import com.lanteria.yz.activity.shop.ShopDetailActivity;
import com.lanteria.yz.moudel.MarkerOrderDetailBean;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.tencent.TIMConversationType;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain Activity whose view fields are looked up once in bindViews and then written by the
 * network callback and read by the adapters.
 */
public class MarkerOrderDetailActivity extends Activity {

    private AutoLinearLayout titleLayout;
    private ImageView backIcon;
    private TextView transparentTitle;
    private ScrollView scrollView;
    private TextView orderStateText;
    private TextView detailText;
    private ImageView orderStateIcon;
    private AutoRelativeLayout itemLayout;
    private ImageView addressIcon;
    private TextView gspKeyText;
    private TextView receiverNameText;
    private TextView addressKeyText;
    private TextView addressText;
    private TextView remarkText;
    private RecyclerView orderDetailList;
    private AutoLinearLayout contentLayout;
    private RecyclerView applyTypeList;
    private View divider;
    private TextView goodsCountText;
    private TextView totalMoneyText;
    private TextView fareText;
    private AutoLinearLayout applyTypeLayout;
    private TextView payTypeLabel;
    private TextView payTypeText;
    private AutoLinearLayout applyTimeLayout;
    private TextView payTimeLabel;
    private TextView payTimeText;
    private TextView orderNumLabel;
    private TextView orderNumText;
    private AutoLinearLayout refundNumLayout;
    private TextView refundNumText;
    private TextView beginTimeLabel;
    private TextView beginTimeText;
    private AutoRelativeLayout hiddenLayout;
    private ImageView msgIcon;
    private ImageView voiceIcon;
    private ImageView mobileIcon;
    private TextView payStateText;
    private TextView deleteText;
    private AutoLinearLayout businessAddressLayout;
    private TextView businessNameText;
    private TextView businessAddressText;
    private AutoRelativeLayout detailLayout;
    /**
     * Starts as "" but is replaced in onCreate by the "orderID" extra, which is null when the
     * launching intent lacks it; the value is sent unchanged as OrderNm_ID.
     */
    private String orderId = "";
    /**
     * Null until onSuccess parses a reply, so it must be set before either adapter asks for a
     * count or binds a row.
     */
    private MarkerOrderDetailBean orderDetail;
    /**
     * Sent as the "version" request field; filled from the package info at the start of each
     * loadOrderDetail call.
     */
    private String appVersion = "";
    private List<MarkerOrderDetailBean.Data.Products> products = new ArrayList<>();
    /**
     * The order of steps matters: the status bar is made transparent before the layout is set, and
     * bindViews runs before loadOrderDetail because the callback writes straight into the bound
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(MarkerOrderDetailActivity.this);
        setContentView(R.layout.activity_shop_order_detail);
        orderId = getIntent().getStringExtra("orderID");
        bindViews();
        loadOrderDetail();
    }

    /**
     * Builds the request map, posts it, and on a reply whose errorCode is "200" fills the header,
     * address, totals, payment and time fields and attaches the shop list adapter.
     */
    private void loadOrderDetail() {
        PackageManager pm = getPackageManager();
        PackageInfo info;
        try {
            // Reads this app's own package with flags 0, only to get versionName for the request.
            info = pm.getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the request still goes out with version "1.0" instead
            // of being aborted.
            appVersion = "1.0";
            e.printStackTrace();
        }

        // A new NetModelImpl is made on every call, so nothing from an earlier request is reused.
        NetModelImpl netModel = new NetModelImpl();
        final Map<String, String> params = new HashMap<>();
        params.put("OP", "Get_SaleOrderNmInfo");
        // The member ID comes from preferences with a default of "", so a missing USER_ID is sent
        // as an empty value rather than left out.
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        if("0".equals("1")){
            String parentID = "" + SPUtils.getPrefString(this, "PARENT_ID", "");
            params.put("Member_ID_Parent", parentID);
        }
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("OrderNm_ID", orderId);
        // KeyWord, APPType and PlantType are fixed values sent with every request.
        params.put("KeyWord", "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);
        // Posts to AppConfig.orderApiUrl; the activity is passed with the callback, and the
        // callback's results are all written to this screen.
        netModel.postNetValue(AppConfig.orderApiUrl, params,
                new NetConnectionBack() {

                    @Override
                    public void onSuccess(String response) {
                        // The scroll view is shown as soon as a reply arrives, before parsing, so
                        // it appears even when errorCode is not "200" or the JSON fails to parse.
                        scrollView.setVisibility(View.VISIBLE);
                        // Logs the raw reply together with the request map.
                        Log.e("onSuccess==dfk=detail", response + "  " + params);
                        try {
                            Gson gson = new Gson();
                            // Replaces any earlier orderDetail; the adapters always read from this
                            // field, not from a copy.
                            orderDetail = gson.fromJson(response, MarkerOrderDetailBean.class);
                            // errorCode is compared as the string "200"; any other code leaves
                            // every field with its layout value.
                            if (orderDetail.getErrorCode().equals("200")) {
                                // The adapter is made only here, after orderDetail is assigned,
                                // because its getItemCount reads orderDetail.getData().
                                ShopAdapter shopAdapter = new ShopAdapter();
                                orderDetailList.setAdapter(shopAdapter);
                                orderDetailList.setLayoutManager(new LinearLayoutManager(MarkerOrderDetailActivity.this));
                                // Joins name and phone as name(phone); for example, name "A" and
                                // phone "555" give "A(555)".
                                receiverNameText.setText(orderDetail.get收货人_姓名() + "(" + orderDetail.get收货人_手机号码() + ")");
                                addressText.setText(orderDetail.get收货人_详细地址());
                                orderNumText.setText(orderDetail.getOrderID() + "");
                                // Only an exact empty remark shows the "无" text; any other string
                                // is appended after "买家留言 : ".
                                if (orderDetail.get订单_店铺_备注().equals("")) {
                                    remarkText.setText("买家留言 : 无");
                                } else {
                                    remarkText.setText("买家留言 : " + orderDetail.get订单_店铺_备注());
                                }
                                // This is an exact string match, so only "0.00" shows "免邮"; for
                                // example, "0" gives "(含运费:0)".
                                if (orderDetail.get订单_快递小计().equals("0.00")) {
                                    fareText.setText("免邮");
                                } else {
                                    fareText.setText("(含运费:" + orderDetail.get订单_快递小计() + ")");
                                }
                                goodsCountText.setText("共 " + orderDetail.get订单_商品数量() + " 件 ，实付");
                                // The total is shown as the server string with a ￥ prefix, with no
                                // number formatting.
                                totalMoneyText.setText("￥" + orderDetail.get订单_总额());
                                payTimeText.setText(orderDetail.getPubDate_付款日期());
                                // Pay type code "552" and code "19" each map to one label; any
                                // other code hides both the label and the value instead of showing
                                // a blank.
                                if (orderDetail.getPay_type().equals("552")) {
                                    payTypeText.setText("微信");
                                } else if (orderDetail.getPay_type().equals("19")) {
                                    payTypeText.setText("支付宝");
                                } else {
                                    payTypeText.setVisibility(View.GONE);
                                    payTypeLabel.setVisibility(View.GONE);
                                }
                                beginTimeText.setText("" + orderDetail.getOrderID());
                                beginTimeText.setText("" + orderDetail.getPubDate());
                                // State "10" labels the time as an order time, while "20", "30",
                                // "40" and "50" all label it as a payment time; "50" also hides
                                // detailText.
                                if (orderDetail.getOrderNm_state_ID().equals("10")) {
                                    payTimeLabel.setText("下单时间:");
                                } else if (orderDetail.getOrderNm_state_ID().equals("30")) {
                                    payTimeLabel.setText("付款时间:");
                                } else if (orderDetail.getOrderNm_state_ID().equals("40")) {
                                    payTimeLabel.setText("付款时间:");
                                } else if (orderDetail.getOrderNm_state_ID().equals("20")) {
                                    payTimeLabel.setText("付款时间:");
                                } else if (orderDetail.getOrderNm_state_ID().equals("50")) {
                                    detailText.setVisibility(View.GONE);
                                    payTimeLabel.setText("付款时间:");
                                } else if (orderDetail.getOrderNm_state_ID().equals("-1")) {

                                }

                            }
                        } catch (JsonSyntaxException e) {
                            // Only JSON syntax errors are caught here; other exceptions thrown
                            // while filling the views are not handled by this block.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String response) {
                        // Failures are only logged: no toast is shown and the view fields are not
                        // changed.
                        Log.e("TAGresponse", "" + response);
                    }
                }, MarkerOrderDetailActivity.this);
    }

//    拨打电话
    private void dialPhone(String phone) {
        //跳转到拨号界面，同时传递电话号码
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK is set on the dial intent even though it is started from this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent is built before the check, but it is started only when the phone is not "";
        // an empty number shows a toast and a log line instead.
        if (phone.equals("")) {
            Log.e("CustomerDetails", "获取用户手机号失败");
            ToastUtils.showToast(this, "获取用户手机号失败");
        } else {
            startActivity(intent);
        }
    }

//  腾讯聊天
    private void startChatWithMember(String member_ID_Parent, String member_ID_admin) {
        // The peer ID is the "m_" prefix plus the admin member ID; for example, admin ID "42"
        // gives "m_42".
        String peerId = "m_";
        if ("0".equals("1")) {
            peerId = peerId + member_ID_Parent;
        } else {
            peerId = peerId + member_ID_admin;
        }
        // Opens a one-to-one (C2C) conversation with the built peer ID.
        ChatActivity.launchChat(MarkerOrderDetailActivity.this, peerId, TIMConversationType.C2C);
    }
    /**
     * Builds the same peer as startChatWithMember, only with its arguments in the opposite order;
     * the message icon calls this method and the voice icon calls the other, so both reach the
     * same admin chat.
     */
    private void startChatWithAdmin( String member_ID_admin,String member_ID_Parent) {
        String peerId = "m_";
        if ("0".equals("1")) {
            peerId = peerId + member_ID_Parent;
        } else {
            peerId = peerId + member_ID_admin;
        }
        ChatActivity.launchChat(MarkerOrderDetailActivity.this, peerId, TIMConversationType.C2C);
    }



    /**
     * Looks up every view once; the three layouts hidden here stay hidden, because nothing else in
     * this class makes them visible.
     */
    private void bindViews() {
        titleLayout = (AutoLinearLayout) findViewById(R.id.relative_title_trans);
        backIcon = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitle = (TextView) findViewById(R.id.tv_transparent);
        scrollView = (ScrollView) findViewById(R.id.sc);
        orderStateText = (TextView) findViewById(R.id.tv_order_state);
        detailText = (TextView) findViewById(R.id.tv_detail);
        orderStateIcon = (ImageView) findViewById(R.id.iv_orderNum_state);
        itemLayout = (AutoRelativeLayout) findViewById(R.id.rl_item);
        addressIcon = (ImageView) findViewById(R.id.iv_address);
        gspKeyText = (TextView) findViewById(R.id.tv_gsp_key);
        receiverNameText = (TextView) findViewById(R.id.tv_gsp_name);
        addressKeyText = (TextView) findViewById(R.id.tv_gsaddress_key);
        addressText = (TextView) findViewById(R.id.tv_gsaddress_content);
        remarkText = (TextView) findViewById(R.id.tv_remark);



        orderDetailList = (RecyclerView) findViewById(R.id.recycle_order_detail);
        contentLayout = (AutoLinearLayout) findViewById(R.id.ll_layout);
        applyTypeList = (RecyclerView) findViewById(R.id.rv_apply_type);
        divider = (View) findViewById(R.id.view);
        goodsCountText = (TextView) findViewById(R.id.tv_goods_count);
        totalMoneyText = (TextView) findViewById(R.id.tv_total_money);
        fareText = (TextView) findViewById(R.id.tv_fare);
        applyTypeLayout = (AutoLinearLayout) findViewById(R.id.ll_apply_type);
        payTypeLabel = (TextView) findViewById(R.id.tv_pay_type1);
        payTypeText = (TextView) findViewById(R.id.tv_pay_type);
        applyTimeLayout = (AutoLinearLayout) findViewById(R.id.ll_apply_time);
        payTimeLabel = (TextView) findViewById(R.id.tv_pay_time1);
        payTimeText = (TextView) findViewById(R.id.tv_pay_time);
        orderNumLabel = (TextView) findViewById(R.id.tv_order_num1);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        refundNumLayout = (AutoLinearLayout) findViewById(R.id.ll_refunt_num);
        refundNumText = (TextView) findViewById(R.id.tv_order_refunt_num);
        beginTimeLabel = (TextView) findViewById(R.id.t_begin_timee1);
        beginTimeText = (TextView) findViewById(R.id.tv_begin_time);
        hiddenLayout = (AutoRelativeLayout) findViewById(R.id.rl_layout);
        // This bottom layout is hidden from the start, so its icons and texts are bound but never
        // shown.
        hiddenLayout.setVisibility(View.GONE);
        msgIcon = (ImageView) findViewById(R.id.iv_msg);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        mobileIcon = (ImageView) findViewById(R.id.iv_mobile);
        payStateText = (TextView) findViewById(R.id.tv_pay_state);
        deleteText = (TextView) findViewById(R.id.tv_order_delete);

        businessAddressLayout = (AutoLinearLayout) findViewById(R.id.ll__business_address);
        // The business address block is hidden and never filled.
        businessAddressLayout.setVisibility(View.GONE);
        businessNameText = (TextView) findViewById(R.id.tv_business_name);
        businessAddressText = (TextView) findViewById(R.id.tv_business_address);

        detailLayout = (AutoRelativeLayout) findViewById(R.id.rl_layout_detail);
        // The detail layout is hidden as soon as it is bound.
        detailLayout.setVisibility(View.GONE);


    }


    /**
     * One row per entry in orderDetail.getData(); each row shows the shop name, contact icons, and
     * a nested product list.
     */
    class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MarkerOrderDetailActivity.this).inflate(R.layout.recycler_item_shop_order_detail, parent, false);
            return new ShopViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ShopViewHolder shopHolder = (ShopViewHolder) holder;
            // The shared products field is overwritten on each bind; ProductAdapter reads its own
            // shop's list by index instead of using this field.
            products = orderDetail.getData().get(position).getProducts();
            shopHolder.shopNameText.setText(orderDetail.getData().get(position).getSite_title());
            // The shop's position is passed in so that the nested adapter always reads products
            // from this shop.
            ProductAdapter adapter = new ProductAdapter(position);
            shopHolder.productList.setAdapter(adapter);
            shopHolder.productList.setLayoutManager(new LinearLayoutManager(MarkerOrderDetailActivity.this));
            // Listeners are set again on every bind, and each captures the final position, so a
            // recycled row opens the shop that is currently bound.
            shopHolder.shopNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MarkerOrderDetailActivity.this, HisShopActivity.class);
                    // The shop's Account_ID is sent as a string extra under the key
                    // "mAccountIdAdmin".
                    intent.putExtra("mAccountIdAdmin", orderDetail.getData().get(position).getAccount_ID() + "");
                    startActivity(intent);
                    //进入店铺
                }
            });
            shopHolder.shopMsgIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开天聊
                    startChatWithAdmin( orderDetail.getData().get(position).getMember_ID_admin(),orderDetail.getData().get(position).getMember_ID_Parent());
                }
            });
            shopHolder.shopMobileIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //拨打电话
                    dialPhone(orderDetail.getData().get(position).getShop_tel());
                }
            });
            shopHolder.shopVoiceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开腾讯聊天界面
                    startChatWithMember(orderDetail.getData().get(position).getMember_ID_Parent(),orderDetail.getData().get(position).getMember_ID_admin());

                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count is the number of shops in the parsed data, read fresh each time from
            // orderDetail.
            return orderDetail.getData().size();
        }

        class ShopViewHolder extends RecyclerView.ViewHolder {

            private TextView shopNameText;
            private ImageView shopMsgIcon;
            private RecyclerView productList;
            private ImageView shopMobileIcon;
            private ImageView shopVoiceIcon;

            public ShopViewHolder(View itemView) {
                super(itemView);
                // Scales the inflated row to the AutoLayout design size before its child views are
                // looked up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                shopNameText = (TextView) itemView.findViewById(R.id.tv_shop_name);
                // The IDs are looked up inside itemView, so each row gets its own icons even
                // though the activity layout uses the same IDs.
                shopMsgIcon = (ImageView) itemView.findViewById(R.id.iv_msg);
                productList = (RecyclerView) itemView.findViewById(R.id.recycler);
                shopMobileIcon = (ImageView) itemView.findViewById(R.id.iv_mobile);
                shopVoiceIcon = (ImageView) itemView.findViewById(R.id.iv_voice);

            }
        }
    }

    /**
     * Lists the products of one shop, chosen by the shop index it was built with; it reads
     * orderDetail on each call and keeps no list of its own.
     */
    class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int shopIndex;

        public ProductAdapter(int index) {
            shopIndex = index;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MarkerOrderDetailActivity.this).inflate(R.layout.recycler_item_order_detail_shop, parent, false);
            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ProductViewHolder productHolder = (ProductViewHolder) holder;
            // products of this adapter's own shop, not of the last bound shop
            final List<MarkerOrderDetailBean.Data.Products> shopProducts = orderDetail.getData().get(shopIndex).getProducts();
            // Loads the product's main image into the row's ImageView with GlideUtils, using the
            // URL string from the bean.
            GlideUtils.loadPic(MarkerOrderDetailActivity.this, shopProducts.get(position).get商品主图(), productHolder.productImage);
            productHolder.nameText.setText(shopProducts.get(position).get商品名称());
            productHolder.specText.setText(shopProducts.get(position).getModel_Value_str());
            // Price and count are shown as the server strings with a ￥ prefix and an "x " prefix,
            // for example "￥9.90" and "x 2".
            productHolder.priceText.setText("￥" + shopProducts.get(position).get销售价());
            productHolder.countText.setText("x " + shopProducts.get(position).getNum());
            // The per-product fare uses the same exact "0.00" test as the order-level fare, so any
            // other string is shown after "运费:￥".
            if (orderDetail.getData().get(shopIndex).getProducts().get(position).get运费().equals("0.00")) {
                productHolder.productFareText.setText("免邮");
            } else {
                productHolder.productFareText.setText("运费:￥" + shopProducts.get(position).get运费());
            }

            productHolder.productLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MarkerOrderDetailActivity.this, ShopDetailActivity.class);
                    // The product ID is sent to the detail screen as a string extra under the key
                    // "id".
                    intent.putExtra("id", shopProducts.get(position).getProduct_ID() + "");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is read through the shop index, so it always matches the list used in
            // onBindViewHolder.
            return orderDetail.getData().get(shopIndex).getProducts().size();
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout productLayout;
            private ImageView productImage;
            private TextView nameText;
            private TextView specText;
            private TextView priceText;
            private TextView productFareText;
            private TextView countText;
            private TextView packageStateText;
            private TextView stateText;
            private TextView refundText;

            public ProductViewHolder(View itemView) {
                super(itemView);
                // Scales the product row before its views are looked up, like the shop rows.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                productLayout = (AutoRelativeLayout) itemView.findViewById(R.id.relativeLayout);
                productImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
                nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
                specText = (TextView) itemView.findViewById(R.id.tv_guige);
                priceText = (TextView) itemView.findViewById(R.id.tv_price);
                productFareText = (TextView) itemView.findViewById(R.id.tv_fare);
                countText = (TextView) itemView.findViewById(R.id.tv_count);
                packageStateText = (TextView) itemView.findViewById(R.id.tv_package_state);
                stateText = (TextView) itemView.findViewById(R.id.tv_state);
                refundText = (TextView) itemView.findViewById(R.id.tv_refund);
            }
        }
    }

}
