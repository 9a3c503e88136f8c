/*
 * Shows goods from TailTotalBean.Data2 as RecyclerView tiles with name, sale price, sold count and
 * main image. A tile whose ID is "0" hides its labels and purchase icon and opens HisShopActivity
 * with the constructor's accountId; other tiles open ShopDetailActivity with their ID.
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
import com.lanteria.yz.activity.shop.ShopDetailActivity;
import com.lanteria.yz.moudel.TailTotalBean;
import com.lanteria.yz.utils.GlideUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

public class TailShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<TailTotalBean.Data2> items;
    private Context context;
    private String accountId;

    /**
     * accountId is the value sent as mAccountIdAdmin when the ID "0" tile is tapped; the list is
     * kept by reference.
     */
    public TailShopAdapter(List<TailTotalBean.Data2> datas, Context context, String accountId) {
        this.items = datas;
        this.context = context;
        this.accountId = accountId;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the tile's layout params
        // while leaving the attach to RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_tail_shop, parent, false);


        return new TailShopViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener below can use this row's item.
        final TailTotalBean.Data2 item = items.get(position);
        TailShopViewHolder h = (TailShopViewHolder) holder;

        h.nameText.setText(item.get商品名称());
        h.priceText.setText("￥ " + item.get销售价());
        h.numText.setText("已售" + item.getInt_sell());
        // An ID of "0" marks the shop tile, so its text labels and purchase icon are hidden and
        // only the image shows.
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
                if (item.getID().equals("0")) {
                    context.startActivity(new Intent(context, HisShopActivity.class).putExtra("mAccountIdAdmin", accountId));
                } else {
                    // Any other ID opens the product detail, with the ID sent as a string under
                    // "id".
                    context.startActivity(new Intent(context, ShopDetailActivity.class).putExtra("id", "" + item.getID()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TailShopViewHolder extends RecyclerView.ViewHolder {
        private ImageView shopImage;
        private ImageView purchaseIcon;
        private TextView nameText;
        private TextView priceText;
        private TextView numText;
        private AutoRelativeLayout itemLayout;

        public TailShopViewHolder(View itemView) {
            super(itemView);
            // Scales the tile's dimensions for the screen before the child views are looked up.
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
