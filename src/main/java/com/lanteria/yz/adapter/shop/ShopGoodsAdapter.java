/*
 * Binds HisShopGoodsBean.DataBean goods into rows showing name, sale price, sold count and image,
 * and routes each row's taps to a shop screen, a product detail screen, PurchaseHelper or a price
 * dialog. The priceMode flag given at construction decides whether rows offer the purchase button
 * or the price button. The price button opens a bottom-anchored dialog and calls loadProductModel,
 * which posts a GetProduct_Model request; a response with error code 200 is stored in the
 * productModel field and shown through ShopProductPriceAdapter, which reads that field for each
 * model row.
 */
package com.lanteria.yz.adapter.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.shop.HisShopActivity;
import com.lanteria.yz.activity.shop.PurchaseHelper;
import com.lanteria.yz.activity.shop.ShopDetailActivity;
import com.lanteria.yz.moudel.HisShopGoodsBean;
import com.lanteria.yz.moudel.ProductModelBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and indexed directly by getItemCount and onBindViewHolder.
     */
    private List<HisShopGoodsBean.DataBean> goods;
    private Context context;
    /**
     * Set from each GetProduct_Model response and read by ShopProductPriceAdapter on every bind
     * and count.
     */
    private ProductModelBean productModel;
    /**
     * Forwarded as-is to PurchaseHelper.loadProductSpec.
     */
    private String cartSourceId;
    /**
     * Saved under the FromMember_ID preference whenever a product row is tapped.
     */
    private final String fromMemberId;
    private String hisShopAccountId;
    /**
     * Passed as the mAccountIdAdmin extra to ShopDetailActivity.
     */
    private final String shopAccountId;
    /**
     * When true, rows show the price button instead of the purchase button.
     */
    private boolean priceMode;


    public ShopGoodsAdapter(List<HisShopGoodsBean.DataBean> goods, Context context, String cartSourceId, String fromMemberId, String shopAccountId, boolean priceMode) {
        this.goods = goods;
        this.context = context;
        this.cartSourceId = cartSourceId;
        this.fromMemberId = fromMemberId;
        this.shopAccountId = shopAccountId;
        this.priceMode = priceMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row proper layout params without adding
        // it to the list yet.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tail_shop_goods, parent, false);
        return new ShopGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured by the listeners below; every bind installs new listeners so a recycled row
        // acts on its current item.
        final HisShopGoodsBean.DataBean item = goods.get(position);
        ShopGoodsViewHolder vHolder = (ShopGoodsViewHolder) holder;

        vHolder.nameText.setText(item.get商品名称());

        // The price-type branch is never taken; the sale price is always shown
        if ("0".equals("1") && "1".equals("0")) {
            switch (item.get价格_type()) {
                case "1":
                    vHolder.priceText.setText("¥ " + item.get市场价());
                    break;
                case "2":
                    vHolder.priceText.setText("¥ " + item.get销售价());
                    break;
                case "3":
                    vHolder.priceText.setText("报备价");
                    break;
            }
        } else {
            // The raw get销售价() value is shown unrounded, whereas the dialog rounds prices to two
            // places.
            vHolder.priceText.setText("￥ " + item.get销售价());
        }
        vHolder.sellCountText.setText("已售" + item.getInt_sell());

        // ID "0" denotes a non-product entry: name, price, sold count and purchase button are
        // hidden, and tapping opens HisShopActivity. A null ID throws here.
        if (item.getID().equals("0")) {
            vHolder.nameText.setVisibility(View.GONE);
            vHolder.priceText.setVisibility(View.GONE);
            vHolder.sellCountText.setVisibility(View.GONE);
            vHolder.purchaseButton.setVisibility(View.GONE);
        }
        GlideUtils.loadPic(context, item.get商品主图(), vHolder.shopImage);
        vHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target screen is chosen again at tap time by the same "0" test.
                if (item.getID().equals("0")) {
                    context.startActivity(new Intent(context, HisShopActivity.class).putExtra("mAccountIdAdmin", hisShopAccountId));
                } else {
                    // Written before the activity starts, so the value is stored by the time
                    // ShopDetailActivity launches.
                    SPUtils.setPrefString(context.getApplicationContext(), "FromMember_ID", fromMemberId + "");
                    context.startActivity(new Intent(context, ShopDetailActivity.class).putExtra("id", item.getID()).putExtra("mAccountIdAdmin", shopAccountId));
                }
            }
        });
        vHolder.purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseHelper.loadProductSpec(context, item.getID(), item.get商品主图(),
                        item.get市场价(), cartSourceId, 1);
            }
        });
        // Both visibilities are set in each branch so a recycled row fully switches mode.
        if (priceMode) {
            vHolder.priceButton.setVisibility(View.VISIBLE);
            vHolder.purchaseButton.setVisibility(View.GONE);
        } else {
            vHolder.purchaseButton.setVisibility(View.VISIBLE);
            vHolder.priceButton.setVisibility(View.GONE);
        }
        vHolder.priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new dialog; nothing is reused.
                final Dialog dialog = new Dialog(context, R.style.dialogStyle);
                Window window = dialog.getWindow();
                // Feature requests must precede setContentView below, or Android throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // No decor padding, full width and BOTTOM gravity anchor the dialog across the
                // screen's lower edge.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.BOTTOM;
                window.setAttributes(layoutParams);
                // The status bar colour is changed only on API 23 (M) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.setStatusBarColor(context.getResources().getColor(R.color.themecolor));
                }
                window.setContentView(R.layout.dialog_product_price);
                // A transparent window background leaves only the layout's own drawing visible.
                window.setBackgroundDrawableResource(android.R.color.transparent);
                AutoRelativeLayout relativeLayout = (AutoRelativeLayout) window.findViewById(R.id.relative);
                AutoRelativeLayout headIconLayout = (AutoRelativeLayout) window.findViewById(R.id.relative_head_icon);

                TextView priceText = (TextView) window.findViewById(R.id.tv_price);
                ImageView closeButton = (ImageView) window.findViewById(R.id.iv_close);
                TextView productNameText = (TextView) window.findViewById(R.id.tv_product_name);

                View view = (View) window.findViewById(R.id.view);
                RecyclerView typeRecyclerView = (RecyclerView) window.findViewById(R.id.gr_type);
                ImageView userHeaderImage = (ImageView) window.findViewById(R.id.iv_user_header);
                TextView brandCodeText = (TextView) window.findViewById(R.id.tv_brand_code);
                // set data
                brandCodeText.setText(item.get货号_平台() + "");

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                GlideUtils.loadPic(context, item.get商品主图(), userHeaderImage);
                productNameText.setText(item.get商品名称());

                // Runs asynchronously, so the dialog opens before the model list can be filled.
                loadProductModel(item.getID(), typeRecyclerView);

                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    class ShopGoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView shopImage;
        private ImageView purchaseButton, priceButton;
        private TextView nameText, priceText, sellCountText;
        private AutoRelativeLayout itemLayout;

        public ShopGoodsViewHolder(View itemView) {
            super(itemView);
            // Scales the row through AutoLayout before its views are looked up and cached.
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            shopImage = (ImageView) itemView.findViewById(R.id.iv_shop);
            purchaseButton = (ImageView) itemView.findViewById(R.id.iv_purshe);
            priceButton = (ImageView) itemView.findViewById(R.id.iv_baojia);
            nameText = (TextView) itemView.findViewById(R.id.tv_shopname);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            sellCountText = (TextView) itemView.findViewById(R.id.tv_shopnum);
            itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }

    /**
     * Fetches the product's models with a GetProduct_Model POST and, when the response succeeds,
     * attaches a list adapter to the given RecyclerView.
     */
    private void loadProductModel(final String productId, final RecyclerView recyclerView) {
        // Used when the package lookup fails; the request is still sent with this value.
        String appVersionName = "1.0";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetProduct_Model");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Product_ID", productId);
        // Both member parameters read the USER_ID preference, falling back to an empty string.
        params.put("Member_ID", SPUtils.getPrefString(context, "USER_ID", "") + "");
        params.put("Member_ID_LoginIn", SPUtils.getPrefString(context, "USER_ID", "") + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersionName);

        // The callback runs once the request completes; the RecyclerView stays empty until then.
        OkHttpUtils.post().params(params).url(AppConfig.serverUrl).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onResponse(String response) {
                onProductModelResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed request only shows a toast and leaves the dialog's list empty.
                ToastUtils.showToast(context, "网络连接失败");
            }

            public void onProductModelResponse(String response) {
                Log.e("创客推荐==>", response + "");
                Gson gson = new Gson();
                // Assigned before the code check, so a non-200 reply also replaces the stored
                // model.
                productModel = gson.fromJson(response, ProductModelBean.class);
                // A null parse or any code other than the string "200" leaves the list without an
                // adapter.
                if (productModel != null && "200".equals(productModel.getErrorCode())) {
                    ShopProductPriceAdapter adapter = new ShopProductPriceAdapter();
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                }
            }
        });
    }

    /**
     * Renders productModel.getData() one row per model, reading the outer field each time instead
     * of keeping its own data.
     */
    class ShopProductPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_product_price, parent, false);
            return new ShopPriceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ShopPriceViewHolder vHolder = (ShopPriceViewHolder) holder;

            // Indexing is safe because getItemCount reports this same list's size.
            vHolder.modelNumText.setText(productModel.getData().get(position).getModelValueName());
            vHolder.stockCodeText.setText(productModel.getData().get(position).get产品编码());
            vHolder.settlePriceText.setText("" + String.valueOf(productModel.getData().get(position).get结算价()));
            // The price text is parsed as BigDecimal and rounded half up to two places, so 3.456
            // shows as 3.46 and 7 as 7.00; non-numeric text, including null, throws
            // NumberFormatException.
            vHolder.lowerPriceText.setText("" + new BigDecimal(productModel.getData().get(position).get销售价() + "").setScale(2, BigDecimal.ROUND_HALF_UP));
            vHolder.markerPriceText.setText("" + new BigDecimal(productModel.getData().get(position).get市场价() + "").setScale(2, BigDecimal.ROUND_HALF_UP));
        }

        @Override
        public int getItemCount() {
            // Assumes productModel and its data list are set, which holds because the adapter is
            // attached only after a non-null parse.
            return productModel.getData().size();
        }

        class ShopPriceViewHolder extends RecyclerView.ViewHolder {
            private TextView modelNumText, stockCodeText, settlePriceText, lowerPriceText, markerPriceText;

            public ShopPriceViewHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                modelNumText = (TextView) itemView.findViewById(R.id.tv_model_num);
                stockCodeText = (TextView) itemView.findViewById(R.id.tv_stock_code);
                settlePriceText = (TextView) itemView.findViewById(R.id.tv_settle_price);
                lowerPriceText = (TextView) itemView.findViewById(R.id.tv_lower_price);
                markerPriceText = (TextView) itemView.findViewById(R.id.marker_price);
            }

        }
    }
}
