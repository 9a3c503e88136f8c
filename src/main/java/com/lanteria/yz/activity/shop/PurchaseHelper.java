/*
 * Shows a bottom purchase dialog for one product and turns the user's attribute choices into cart
 * actions. loadProductSpec requests the product's attribute groups and passes the parsed bean to
 * showPurchaseDialog, which builds the dialog and an AttributeAdapter of selectable chips. Each
 * chip tap rebuilds modelValue from selectedIds and calls loadModelPrice, which updates price,
 * image, stock and chip styles, and wires the add-to-cart and pay buttons to addToCart. addToCart
 * posts the quantity held in purchaseCount and refreshes the cart badge through fetchCartCount.
 * All state lives in static fields, so every dialog and callback reads and writes the same
 * selection maps, chip map and counter.
 */
package com.lanteria.yz.activity.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.liangfeizc.flowlayout.FlowLayout;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ImagePagerActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.CartCountEvent;
import com.lanteria.yz.moudel.MallProBean;
import com.lanteria.yz.moudel.ProModelPriceBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHelper {

    /**
     * Last cart total parsed by the fetchCartCount callback; fetchCartCount returns whatever this
     * holds at the moment it returns.
     */
    static int cartCount;
    /**
     * Reset to "1.0" and then overwritten with the package versionName by each request method;
     * only fetchCartCount puts it into its request.
     */
    private static String appVersion;
    /**
     * Quantity to add to the cart, shown in the dialog's number field and sent as "Num". The minus
     * button stops at 1 and a successful add resets it to 1, so the shown code never takes it
     * below 1.
     */
    private static int purchaseCount = 1;
    /**
     * Attribute name to the chosen value id as a string. The linked map keeps insertion order,
     * which is the order attribute rows were first bound, so it fixes the order of ids inside
     * modelValue.
     */
    private static LinkedHashMap<String, String> selectedIds = new LinkedHashMap<>();
    /**
     * Attribute name to the chosen display value, used to build selectedText; as a plain HashMap
     * its iteration order is not tied to insertion order.
     */
    private static Map<String, String> selectedValues = new HashMap<>();
    /**
     * Selected value ids each followed by "_", sent as Model_Value; ids 12 then 34 give "12_34_".
     */
    static String modelValue = "";
    /**
     * Scratch holder for one id while modelValue is rebuilt in the chip click loop.
     */
    static String currentId = "";
    /**
     * Space-joined display values shown after "选择 " in the selection label.
     */
    static String selectedText = "";
    /**
     * Scratch holder for one display value while selectedText is rebuilt.
     */
    static String currentValue = "";
    /**
     * Filled during binding, keyed by attribute value id, with that value's UnAttributeList from
     * the bean.
     */
    static Map<Integer, List<String>> unAttributeLists = new HashMap<>();
    /**
     * Attribute name to the chip last switched on in that group; cleared when the dialog is
     * closed.
     */
    static HashMap selectedViews = new HashMap<>();
    /**
     * Every chip created so far, keyed by its Integer value id; the price callbacks walk it to
     * restyle all chips at once.
     */
    static HashMap attributeViews = new HashMap<>();
    /**
     * Replaced by a new adapter every time showPurchaseDialog runs.
     */
    static AttributeAdapter adapter;

    /**
     * Sends a MallProModel request for the product. Only errorCode "200" opens the dialog; "410"
     * and "404" toast the data field, and "202" refreshes the cart count, then either toasts (flag
     * 1) or opens the cart screen (any other flag).
     */
    public static void loadProductSpec(final Context context, final String productId, final String imageUrl, final String price, final String count, final int flag) {
        // The version lookup only sets appVersion; this request does not send it.
        PackageManager manager = context.getPackageManager();
        appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "MallProModel");
        map.put("ProID", productId);
        // The stored user id, or "" when none is saved, in which case the request carries an empty
        // login id.
        String id = SPUtils.getPrefString(context.getApplicationContext(), "USER_ID", "");
        map.put("Member_ID_LoginIn", id);
        map.put("Account_ID", AppConfig.accountId);
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("APPType", "android");
        map.put("PlantType", "0");
        Log.e("onSuccess", "" + map);
        netModel.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAGresponse=adapter", result);
                // A null body is ignored, and any parse failure below is caught and only printed,
                // so the user sees nothing.
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("errorCode").equals("200")) {
                            // Gson parses the same body a second time into MallProBean; the other
                            // codes only need the JSONObject.
                            MallProBean bean = new Gson().fromJson(result, MallProBean.class);
                            // count is passed through unchanged and becomes the badge text in the
                            // dialog.
                            showPurchaseDialog(bean, imageUrl, price, productId, context, count);
                        } else if (object.getString("errorCode").equals("410")) {
                            ToastUtils.showToast(context, object.getString("data"));
                        } else if (object.getString("errorCode").equals("202")) {
                            //加入购物车成功
                            int count = fetchCartCount(context);
                            EventBus.getDefault().post(new CartCountEvent("" + count));
                            // flag 1 keeps the user on the current screen; every other value
                            // navigates to the cart.
                            if (!(flag == 1)) {
                                Intent intent = new Intent(context, ShopCarctivity.class);
                                context.startActivity(intent);
                            } else {
                                ToastUtils.showToast(context, "加入购物车成功");
                            }
                        } else if (object.getString("errorCode").equals("404")) {
                            ToastUtils.showToast(context, object.getString("data"));
                        }
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String ex) {
                Log.e("TAGresponse", ex);
            }
        }, context);
    }

    /**
     * Builds a full-width dialog anchored to the bottom of the screen, fills header, price and
     * badge, attaches the attribute list, and wires the close, cart and quantity buttons. The chip
     * views it creates through AttributeAdapter are later restyled by loadModelPrice through the
     * static attributeViews map.
     */
    public static void showPurchaseDialog(final MallProBean bean, final String imageUrl, final String price, final String productId, final Context context, final String count) {
        final Dialog dialog = new Dialog(context, R.style.dialogStyle);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view1 = dialog.getWindow().getDecorView();
        // Removing the decor padding together with MATCH_PARENT width lets the sheet reach both
        // screen edges.
        view1.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // The status bar colour is only set on Android M and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(context.getResources().getColor(R.color.themecolor));
        }
        window.setContentView(R.layout.dialog_purche);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        AutoRelativeLayout relative_head = (AutoRelativeLayout) window.findViewById(R.id.relative_head_icon);
        TextView tv_pay = (TextView) window.findViewById(R.id.tv_pay);
        ImageView iv_header = (ImageView) window.findViewById(R.id.iv_user_header);
        TextView tv_price = (TextView) window.findViewById(R.id.tv_price);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
        final TextView tv_goods_count = (TextView) window.findViewById(R.id.tv_goods_count);
        final TextView tv_select = (TextView) window.findViewById(R.id.tv_select);
        RecyclerView item_recycle = (RecyclerView) window.findViewById(R.id.gr_type);
        TextView tv_add = (TextView) window.findViewById(R.id.tv_add);
        final EditText et_gp_num = (EditText) window.findViewById(R.id.et_gp_num);
        TextView tv_jian = (TextView) window.findViewById(R.id.tv_jian);
        ImageView img_product = (ImageView) window.findViewById(R.id.mall_purche);
        final TextView iv_red_count = (TextView) window.findViewById(R.id.iv_red_count);
        final TextView tv_add_cart = (TextView) window.findViewById(R.id.tv_add_cart);
        AutoRelativeLayout rl_cart = (AutoRelativeLayout) window.findViewById(R.id.rl_cart);

        // The header image tap keeps the part of imageUrl before the first "&" and appends a fixed
        // size: "p.jpg?a=1&w=80" becomes "p.jpg?a=1&width=500&height=500". A successful price
        // reply later replaces this listener with one using the model's own image.
        GlideUtils.loadHead(context, imageUrl, iv_header);
        iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_index", 0);
                ArrayList<String> strings = new ArrayList<String>();
                String[] split = imageUrl.split("\\&");
                strings.add(split[0] + "&width=500&height=500");
                intent.putExtra("image_urls", strings);
                context.startActivity(intent);
            }
        });
        // Closing clears the selection maps and strings so the next dialog starts with nothing
        // chosen. purchaseCount, attributeViews and unAttributeLists are left as they are and
        // carry over.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectedIds.clear();
                selectedValues.clear();
                modelValue = "";
                currentValue = "";
                selectedText = "";
                selectedViews.clear();
            }
        });

        // Only a non-empty count makes the badge visible; count must not be null, or equals
        // throws.
        if (!count.equals("")) {
            iv_red_count.setVisibility(View.VISIBLE);
            iv_red_count.setText(count + "");
        }
        tv_price.setText("￥" + price);
        rl_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopCarctivity.class);
                context.startActivity(intent);
            }
        });
        // The adapter keeps the header, price, stock, label, badge and both buttons so that chip
        // taps can update them through loadModelPrice.
        adapter = new AttributeAdapter(bean, context, tv_add_cart, productId, iv_header, tv_goods_count, tv_price, tv_select, iv_red_count, count, tv_pay);
        item_recycle.setAdapter(adapter);
        item_recycle.setLayoutManager(new LinearLayoutManager(context));

        // The number field only displays purchaseCount; the code never reads it back, so typed
        // values do not change the quantity sent. Since purchaseCount stays at 1 or more, the
        // guard always passes.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (purchaseCount >= 0) {
                    purchaseCount++;
                    et_gp_num.setText("" + purchaseCount);
                }
            }
        });

        // Decrement stops at 1: 2 becomes 1, and a tap at 1 does nothing.
        tv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (purchaseCount >= 2) {
                    purchaseCount--;
                    et_gp_num.setText("" + purchaseCount);
                }
            }
        });
        dialog.show();

    }

    /**
     * Adapter with one row per attribute group in bean.getData(), each row a title plus a
     * FlowLayout of tappable value chips. A chip's Boolean tag marks it as selected, and the
     * static maps are the only link between chips, the selection and the price request.
     */
    static class AttributeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private MallProBean bean;
        private Context context;
        private String productId;
        private ImageView headerImage;
        private TextView goodsCountView;
        private TextView priceView;
        private TextView selectView;
        private TextView badgeView;
        private String countText;
        private TextView payButton;
        private TextView addCartButton;

        public AttributeAdapter(MallProBean bean, Context context, TextView tv_add_cart, String productId, ImageView iv_header, TextView tv_goods_count, TextView tv_price, TextView tv_select, final TextView iv_red_count, final String count, TextView tv_pay) {
            this.bean = bean;
            this.context = context;
            this.addCartButton = tv_add_cart;
            this.productId = productId;
            this.headerImage = iv_header;
            this.goodsCountView = tv_goods_count;
            this.priceView = tv_price;
            this.selectView = tv_select;
            this.badgeView = iv_red_count;
            this.countText = count;
            this.payButton = tv_pay;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.gridview_select_type, parent, false);
            return new AttributeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AttributeViewHolder viewHolder = (AttributeViewHolder) holder;
            viewHolder.titleView.setText(bean.getData().get(position).getAttributeName());
            // Any non-empty selectedValues is cleared, so binding one row drops the display values
            // recorded for other groups, while selectedIds keeps its entries.
            if (selectedValues.size() != 0) {
                selectedValues.clear();
            }
            // The placeholder is a single space. TextUtils.isEmpty treats it as text, whereas the
            // "" written on deselect counts as empty.
            selectedIds.put(bean.getData().get(position).getAttributeName(), " ");
            selectedValues.put(bean.getData().get(position).getAttributeName(), " ");
            for (int i = 0; i < bean.getData().get(position).getAttributeList().size(); i++) {
                final TextView tv = new TextView(context);
                tv.setText(bean.getData().get(position).getAttributeList().get(i).getProduct_Attribute_Value());
                unAttributeLists.put(bean.getData().get(position).getAttributeList().get(i).getID(), bean.getData().get(position).getAttributeList().get(i).getUnAttributeList());
                // Values with int_state 0 get the grey style at first; their clickability is not
                // changed here.
                if (bean.getData().get(position).getAttributeList().get(i).getInt_state() == 0) {
                    tv.setTextColor(Color.parseColor("#D8D8D8"));
                    tv.setBackgroundResource(R.drawable.round_rectangle_bg3);
                } else {
                    tv.setTextColor(Color.parseColor("#4A4A4A"));
                    tv.setBackgroundResource(R.drawable.round_rectangle_bg);
                }
                // The tag starts as Boolean false and is cast back to boolean on every click, so
                // it must stay a Boolean.
                tv.setTag(false);
                tv.setTextSize(10);
                tv.setPadding(25, 15, 25, 15);
                // Entries are keyed by the value id, so a chip with the same id bound again
                // replaces the earlier entry.
                attributeViews.put(bean.getData().get(position).getAttributeList().get(i).getID(), tv);
                final int finalI = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean flag = (boolean) tv.getTag();
                        int id = bean.getData().get(position).getAttributeList().get(finalI).getID();
                        String value = bean.getData().get(position).getAttributeList().get(finalI).getProduct_Attribute_Value();
                        Log.e("flag1", "" + flag);
                        // Tapping a selected chip unselects it and writes "" for its group, which
                        // drops the group's id from modelValue.
                        if (flag) {
                            tv.setTag(false);
                            tv.setTextColor(Color.parseColor("#4A4A4A"));
                            tv.setBackgroundResource(R.drawable.round_rectangle_bg2);
                            selectedIds.put(bean.getData().get(position).getAttributeName(), "");
                            selectedValues.put(bean.getData().get(position).getAttributeName(), "");
                        } else {
                            // Selecting stores this chip's id and value under the group name,
                            // replacing any earlier choice in the group. The chip that was chosen
                            // before is only restyled when the price reply walks attributeViews.
                            boolean isSelected = (boolean) tv.getTag();
                            tv.setTag(!isSelected);
                            if (!isSelected) {
                                tv.setTextColor(Color.WHITE);
                                tv.setBackgroundResource(R.drawable.round_rectangle_bg1);
                                selectedViews.put(bean.getData().get(position).getAttributeName(), tv);
                            } else {
                                tv.setTextColor(Color.parseColor("#4A4A4A"));
                                tv.setBackgroundResource(R.drawable.round_rectangle_bg2);
                            }
                            selectedIds.put(bean.getData().get(position).getAttributeName(), "" + id);
                            selectedValues.put(bean.getData().get(position).getAttributeName(), value);
                        }
                        // The three strings are rebuilt from scratch on every tap, so they always
                        // reflect the maps as they are now.
                        modelValue = "";
                        currentValue = "";
                        selectedText = "";
                        // Model_Value is the selected attribute ids joined with "_"
                        for (String key : selectedIds.keySet()) {
                            currentId = selectedIds.get(key);
                            if (!TextUtils.isEmpty(currentId)) {
                                if (modelValue.equals("")) {
                                    modelValue = currentId + "_";
                                } else {
                                    modelValue = modelValue + currentId + "_";
                                }
                            }
                        }
                        // Every group's value is joined with spaces, including groups still
                        // holding a space or "", so gaps can appear in the label.
                        for (String key : selectedValues.keySet()) {
                            currentValue = selectedValues.get(key);
                            if (selectedText.equals("")) {
                                selectedText = currentValue + "";
                            } else {
                                selectedText = selectedText + " " + currentValue;
                            }
                        }
                        selectView.setText("选择 " + selectedText);
                        // A non-empty id string triggers the price request. When nothing is
                        // selected, every chip is instead reset to clickable and unselected.
                        if (!TextUtils.isEmpty(modelValue)) {
                            loadModelPrice(addCartButton, productId, context, goodsCountView, priceView, headerImage, modelValue, badgeView, countText, payButton);
                        } else {
                            for (Object key : attributeViews.keySet()) {
                                TextView tv = (TextView) attributeViews.get(key);
                                tv.setClickable(true);
                                tv.setTag(false);
                                tv.setTextColor(Color.parseColor("#4A4A4A"));
                                tv.setBackgroundResource(R.drawable.round_rectangle_bg2);
                            }
                        }
                    }
                });
                viewHolder.flowLayout.addView(tv);
            }
            // The add button turns grey on each bind and only regains its enabled colour from a
            // successful price reply.
            addCartButton.setBackgroundColor(Color.parseColor("#9B9B9B"));
        }

        @Override
        public int getItemCount() {
            // One row per attribute group; bean.getData() must be non-null.
            return bean.getData().size();
        }

        /**
         * Holds the title and chip container of one attribute row; AutoUtils.autoSize scales the
         * inflated view before its children are looked up.
         */
        class AttributeViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private FlowLayout flowLayout;


            public AttributeViewHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_topic);
                flowLayout = (FlowLayout) itemView.findViewById(R.id.flowLayout);

            }
        }

    }

    /**
     * Asks for the price and stock of the chosen attribute combination. On "200" it updates price,
     * image and stock, enables the buttons and restyles the chips; on "404" it only restyles the
     * chips; on error it leaves all chips unclickable. Any other code changes nothing further, so
     * the add button stays disabled.
     */
    private static void loadModelPrice(final TextView tv_add_cart, final String productId, final Context context, final TextView
            goodsCountView, final TextView priceView, final ImageView headerImage, final String modelValue, final TextView badgeView, final String countText, final TextView payButton) {
        // The button is disabled and greyed before the request so it cannot be used with a stale
        // combination while the reply is pending.
        tv_add_cart.setEnabled(false);
        tv_add_cart.setBackgroundColor(Color.parseColor("#9B9B9B"));
        PackageManager manager = context.getPackageManager();
        appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "ProModelPrice");
        map.put("ProID", "" + productId);
        map.put("Model_Value", modelValue);
        // This is the only request in the file with type "1", and it sends Member_ID rather than
        // Member_ID_LoginIn.
        map.put("type", "1");
        String id = SPUtils.getPrefString(context, "USER_ID", "");
        map.put("Member_ID", id);
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("APPType", "android");
        map.put("PlantType", "0");
        Log.e("params", "" + map);
        netModel.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAGresponse=adapter", result);
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // The bean is parsed before the code is checked so that the "404" branch
                        // can also read its UnAttributeList.
                        ProModelPriceBean bean = new Gson().fromJson(result, ProModelPriceBean.class);
                        if (object.getString("errorCode").equals("200")) {
                            tv_add_cart.setEnabled(true);
                            tv_add_cart.setBackgroundColor(Color.parseColor("#FDD223"));
                            // The price text has no "￥" prefix, unlike the text set when the
                            // dialog opened.
                            priceView.setText("" + bean.getData().get销售价());
                            GlideUtils.loadPic(context, bean.getData().get商品主图(), headerImage);
                            // The enlarged header image now uses the model's main image, trimmed
                            // at the first "&" the same way as in showPurchaseDialog.
                            headerImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ImagePagerActivity.class);
                                    intent.putExtra("image_index", 0);
                                    ArrayList<String> strings = new ArrayList<String>();
                                    String[] split = bean.getData().get商品主图().split("\\&");
                                    strings.add(split[0] + "&width=500&height=500");
                                    intent.putExtra("image_urls", strings);
                                    context.startActivity(intent);
                                }
                            });
                            if (bean.getData().get库存() == -1) {
                                tv_add_cart.setBackgroundColor(Color.parseColor("#FDD223"));
                                goodsCountView.setText("库存充足");
                                payButton.setVisibility(View.VISIBLE);
                                tv_add_cart.setEnabled(true);
                                tv_add_cart.setText("加入购物车");
                            } else if (bean.getData().get库存() == 0) {
                                payButton.setVisibility(View.GONE);
                                goodsCountView.setText("无库存");
                                tv_add_cart.setEnabled(false);
                                tv_add_cart.setText("无库存");
                                tv_add_cart.setBackgroundColor(Color.parseColor("#9B9B9B"));
                            } else {
                                goodsCountView.setText("库存" + bean.getData().get库存() + "件");
                            }
                            // The listener captures the modelValue of this request. A user with no
                            // stored id is sent to the login screen after "mainactivity" is set to
                            // "1" in preferences.
                            tv_add_cart.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String str_shop_login = SPUtils.getPrefString(context, "USER_ID", "");
                                    //判断用户是否登录
                                    if (str_shop_login.equals("")) {
                                        SPUtils.setPrefString(context, "mainactivity", "1");
                                        Intent intent = new Intent();
                                        intent.setClass(context, NewLoginActivity.class);
                                        context.startActivity(intent);
                                    } else {
                                        if (modelValue.equals("")) {
                                            ToastUtils.showToast(context, "请选择商品规格");
                                        } else {
                                            addToCart(context, productId, modelValue, bean.getData().get商品主图(), badgeView, payButton, 0);
                                        }
                                    }
                                }

                            });
                            // The pay button calls addToCart with flag 1, which opens the cart
                            // screen after a successful add.
                            payButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    addToCart(context, productId, modelValue, bean.getData().get商品主图(), badgeView, payButton, 1);
                                }
                            });
                            // Restyling runs in three passes per chip: reset to unselected and
                            // clickable, mark as selected if its id is a value in selectedIds,
                            // then grey out and disable it if the reply's UnAttributeList contains
                            // it. Keys are Integers and the lists hold strings, so both sides are
                            // compared as strings: key 34 matches "34". A selected chip listed as
                            // unavailable ends up grey and unclickable while its tag stays true.
                            if (bean.getData().getUnAttributeList().size() > 0) {
                                for (Object key : attributeViews.keySet()) {
                                    TextView tv = (TextView) attributeViews.get(key);
                                    tv.setClickable(true);
                                    tv.setTag(false);
                                    tv.setTextColor(Color.parseColor("#4A4A4A"));
                                    tv.setBackgroundResource(R.drawable.round_rectangle_bg2);
                                    for (Object selectedKey : selectedIds.keySet()) {
                                        if (!TextUtils.isEmpty(selectedIds.get(selectedKey))) {
                                            if (("" + selectedIds.get(selectedKey)).equals("" + key)) {
                                                TextView currentView = (TextView) attributeViews.get(key);
                                                currentView.setTag(true);
                                                currentView.setTextColor(Color.WHITE);
                                                currentView.setBackgroundResource(R.drawable.round_rectangle_bg1);
                                            }
                                        }
                                    }
                                    for (int i = 0; i < bean.getData().getUnAttributeList().size(); i++) {
                                        if (bean.getData().getUnAttributeList().get(i).equals("" + key)) {
                                            TextView tv1 = (TextView) attributeViews.get(key);
                                            tv1.setClickable(false);
                                            tv1.setTextColor(Color.parseColor("#D8D8D8"));
                                            tv1.setBackgroundResource(R.drawable.round_rectangle_bg3);
                                        }
                                    }
                                }
                            } else {
                                // With an empty UnAttributeList only the reset and reselect passes
                                // run, so every chip becomes clickable.
                                for (Object key : attributeViews.keySet()) {
                                    TextView tv = (TextView) attributeViews.get(key);
                                    tv.setClickable(true);
                                    tv.setTag(false);
                                    tv.setTextColor(Color.parseColor("#4A4A4A"));
                                    tv.setBackgroundResource(R.drawable.round_rectangle_bg2);
                                    for (Object selectedKey : selectedIds.keySet()) {
                                        if (!TextUtils.isEmpty(selectedIds.get(selectedKey))) {
                                            if (("" + selectedIds.get(selectedKey)).equals("" + key)) {
                                                TextView currentView = (TextView) attributeViews.get(key);
                                                currentView.setTag(true);
                                                currentView.setTextColor(Color.WHITE);
                                                currentView.setBackgroundResource(R.drawable.round_rectangle_bg1);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (object.getString("errorCode").equals("404")) {
                            tv_add_cart.setBackgroundColor(Color.parseColor("#9B9B9B"));
                            if (bean.getData().getUnAttributeList().size() > 0) {
                                for (Object key : attributeViews.keySet()) {
                                    TextView tv = (TextView) attributeViews.get(key);
                                    tv.setClickable(true);
                                    tv.setTag(false);
                                    tv.setTextColor(Color.parseColor("#4A4A4A"));
                                    tv.setBackgroundResource(R.drawable.round_rectangle_bg2);
                                    for (Object selectedKey : selectedIds.keySet()) {
                                        if (!TextUtils.isEmpty(selectedIds.get(selectedKey))) {
                                            if (("" + selectedIds.get(selectedKey)).equals("" + key)) {
                                                TextView currentView = (TextView) attributeViews.get(key);
                                                currentView.setTag(true);
                                                currentView.setTextColor(Color.WHITE);
                                                currentView.setBackgroundResource(R.drawable.round_rectangle_bg1);
                                            }
                                        }
                                    }
                                    for (int i = 0; i < bean.getData().getUnAttributeList().size(); i++) {
                                        if (bean.getData().getUnAttributeList().get(i).equals("" + key)) {
                                            TextView tv1 = (TextView) attributeViews.get(key);
                                            tv1.setClickable(false);
                                            tv1.setTextColor(Color.parseColor("#D8D8D8"));
                                            tv1.setBackgroundResource(R.drawable.round_rectangle_bg3);
                                        }
                                    }
                                }
                            } else {
                                for (Object key : attributeViews.keySet()) {
                                    TextView tv = (TextView) attributeViews.get(key);
                                    tv.setClickable(true);
                                    tv.setTag(false);
                                    tv.setTextColor(Color.parseColor("#4A4A4A"));
                                    tv.setBackgroundResource(R.drawable.round_rectangle_bg2);
                                    for (Object selectedKey : selectedIds.keySet()) {
                                        if (!TextUtils.isEmpty(selectedIds.get(selectedKey))) {
                                            if (("" + selectedIds.get(selectedKey)).equals("" + key)) {
                                                TextView currentView = (TextView) attributeViews.get(key);
                                                currentView.setTag(true);
                                                currentView.setTextColor(Color.WHITE);
                                                currentView.setBackgroundResource(R.drawable.round_rectangle_bg1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String ex) {
                // On a network error every chip is left unclickable, and selected ones keep the
                // selected style and true tag. Only binding new chips makes the chips clickable
                // again.
                Log.e("TAGresponse", ex);
                for (Object key : attributeViews.keySet()) {
                    TextView tv = (TextView) attributeViews.get(key);
                    tv.setClickable(false);
                    tv.setTag(false);
                    tv.setTextColor(Color.parseColor("#4A4A4A"));
                    tv.setBackgroundResource(R.drawable.round_rectangle_bg2);
                    for (Object selectedKey : selectedIds.keySet()) {
                        if (!TextUtils.isEmpty(selectedIds.get(selectedKey))) {
                            if (("" + selectedIds.get(selectedKey)).equals("" + key)) {
                                TextView currentView = (TextView) attributeViews.get(key);
                                currentView.setTag(true);
                                currentView.setClickable(false);
                                currentView.setTextColor(Color.WHITE);
                                currentView.setBackgroundResource(R.drawable.round_rectangle_bg1);
                            }
                        }
                    }
                }
            }
        }, context);
    }

    /**
     * Posts an AddBuyCar request with the current purchaseCount and the chosen combination. It
     * goes to AppConfig.serverUrl, not apiUrl like the other requests.
     */
    private static void addToCart(final Context context, final String productId, final String modelValue, final String imageUrl, final TextView badgeView, final TextView payButton, final int flag) {
        PackageManager manager = context.getPackageManager();
        appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "AddBuyCar");
        map.put("Account_ID", AppConfig.accountId + "");
        String id = SPUtils.getPrefString(context, "USER_ID", "");
        map.put("Member_ID", id);
        map.put("Num", purchaseCount + "");
        map.put("product_ID", productId);
        map.put("Model_Value", modelValue);
        map.put("pic", imageUrl);
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("APPType", "android");
        map.put("PlantType", "0");
        Log.e("addCart", "" + map);
        netModel.postNetValue(AppConfig.serverUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAGresponse=adapter", result);
                try {
                    if (result != null) {
                        JSONObject object = new JSONObject(result);
                        // On "200" the badge shows the stored cart count plus the quantity just
                        // added. The text is capped at "99" (for example 120 shows "99"), while
                        // the event carries the uncapped 120; a total of zero or less hides the
                        // badge.
                        if (object.getString("errorCode").equals("200")) {
                            ToastUtils.showToast(context, object.getString("data"));
                            int count = fetchCartCount(context);
                            count = count + purchaseCount;
                            if (count > 0) {
                                badgeView.setVisibility(View.VISIBLE);
                                if (count <= 99) {
                                    badgeView.setText("" + count);
                                } else {
                                    badgeView.setText("99");
                                }
                            } else {
                                badgeView.setVisibility(View.INVISIBLE);
                            }
                            EventBus.getDefault().post(new CartCountEvent("" + count));
                            // The reset comes after the total is computed; resetting first would
                            // add 1 instead of the real quantity.
                            purchaseCount = 1;
                            // flag 1, from the pay button, continues to the cart screen; flag 0,
                            // from the add button, stays in the dialog.
                            if (flag == 1) {
                                Intent intent = new Intent(context, ShopCarctivity.class);
                                context.startActivity(intent);
                            }
                        } else if (object.getString("errorCode").equals("404")) {
                            ToastUtils.showToast(context, object.getString("data"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String ex) {
                Log.e("TAGresponse", ex);
            }
        }, context);
    }

    /**
     * Posts a MyBuyCarCount request whose callback parses the "data" field into cartCount and
     * broadcasts it. The method returns cartCount as it stands when postNetValue returns; if the
     * callback has not run by then, this is the value from an earlier call, or 0 before any.
     */
    public static int fetchCartCount(final Context context) {
        PackageManager manager = context.getPackageManager();
        appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "MyBuyCarCount");
        String id = SPUtils.getPrefString(context, "USER_ID", "");
        map.put("Member_ID", id);
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("APPType", "android");
        map.put("PlantType", "0");
        map.put("version", appVersion);
        netModel.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("errorCode").equals("200")) {
                            // Non-numeric data makes parseInt throw; the catch below leaves
                            // cartCount unchanged and posts no event.
                            cartCount = Integer.parseInt(object.getString("data"));
                            EventBus.getDefault().post(new CartCountEvent("" + cartCount));
                        } else if (object.getString("errorCode").equals("404")) {

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String ex) {
                Log.e("TAGresponse", "" + ex);
            }
        }, context);
        // Callers add to this value directly, as addToCart does with purchaseCount.
        return cartCount;
    }
}
