/*
 * Shows a shop's goods as RecyclerView tiles with name, sale price, sold count and main image from
 * HisShopGoodsBean.DataBean. A tile whose ID is "0" hides its labels and purchase icon and opens
 * HisShopActivity when tapped; other tiles open ShopDetailActivity with their ID. The purchase
 * icon passes the item's id, image and market price with the constructor's memberId to
 * PurchaseHelper.loadProductSpec.
 */
package com.lanteria.yz.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.activity.shop.HisShopActivity;
import com.lanteria.yz.activity.shop.PurchaseHelper;
import com.lanteria.yz.activity.shop.ShopDetailActivity;
import com.lanteria.yz.moudel.HisShopGoodsBean;
import com.lanteria.yz.utils.GlideUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

public class ShopGoodsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<HisShopGoodsBean.DataBean> items;
    private Context context;

    private String accountId;

    private String memberId;

    public ShopGoodsAdapter2(List<HisShopGoodsBean.DataBean> items, Context context, String memberId) {
        // The list is held by reference, so later changes by the caller appear only after a notify
        // call.
        this.items = items;
        this.context = context;
        this.memberId = memberId;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's layout params while
        // leaving the attach to RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_tail_shop_goods, parent, false);
        return new ShopGoodsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Final so the click listeners below can use this row's item.
        final HisShopGoodsBean.DataBean item = items.get(position);
        ShopGoodsViewHolder h = (ShopGoodsViewHolder) holder;
        h.nameText.setText(item.get商品名称());
        if ("0".equals("1") && "1".equals("0")) {
            switch (item.get价格_type()) {
                case "1":
                    h.priceText.setText("¥ " + item.get市场价());
                    break;
                case "2":
                    h.priceText.setText("¥ " + item.get销售价());
                    break;
                case "3":
                    h.priceText.setText("报备价");
                    break;
            }
        } else {
            // Price shown is the 销售价 field after a full-width ￥ sign.
            h.priceText.setText("￥ " + item.get销售价());
        }


        h.numText.setText("已售" + item.getInt_sell());
        // ID "0" marks a tile that stands for the whole shop, so only its image stays visible.
        if (item.getID().equals("0")) {
            h.nameText.setVisibility(View.GONE);
            h.priceText.setVisibility(View.GONE);
            h.numText.setVisibility(View.GONE);
            h.purchaseIcon.setVisibility(View.GONE);
        }
        GlideUtils.loadPic(context, item.get商品主图(), h.shopImage);

        h.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same ID check picks the target: the shop page with accountId as
                // mAccountIdAdmin, or the product detail with the item's ID as "id".
                if (item.getID().equals("0")) {
                    context.startActivity(new Intent(context, HisShopActivity.class).putExtra("mAccountIdAdmin", accountId));
                } else {
                    context.startActivity(new Intent(context, ShopDetailActivity.class).putExtra("id", item.getID()));
                }
            }
        });

        h.purchaseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market price (市场价) is passed here, not the displayed sale price, along with
                // the memberId given at construction.
                PurchaseHelper.loadProductSpec(context, item.getID(), item.get商品主图(),item.get市场价(), memberId, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ShopGoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView shopImage;
        private ImageView purchaseIcon;
        private TextView nameText;
        private TextView priceText;
        private TextView numText;
        private AutoRelativeLayout itemLayout;

        public ShopGoodsViewHolder(View itemView) {
            super(itemView);
            // Scales the row's dimensions for the screen before the child views are looked up.
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);

            shopImage = (ImageView) itemView.findViewById(R.id.iv_shop);
            purchaseIcon = (ImageView) itemView.findViewById(R.id.iv_purshe);
            nameText = (TextView) itemView.findViewById(R.id.tv_shopname);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            numText = (TextView) itemView.findViewById(R.id.tv_shopnum);
            itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }
}
