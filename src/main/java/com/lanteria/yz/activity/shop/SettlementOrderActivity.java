/*
 * Sets up the settlement-order screen: it makes the status bar transparent, inflates
 * activity_settlement_order and looks up its title bar, back button, refresh layout and list, with
 * no listeners, adapters or data attached.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.utils.StatusBarCompat;
import com.zhy.autolayout.AutoRelativeLayout;

////结算订单
public class SettlementOrderActivity extends Activity {

    private ImageView dialogImage;
    private View transparentTitleView;
    private AutoRelativeLayout transparentTitleLayout;
    private ImageView backButton;
    private TextView transparentTitleText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_settlement_order);
        initViews();

    }

    /**
     * Only finds views and stores them in fields. Nothing here fills the RecyclerView or reacts to
     * the back button or a swipe refresh.
     */
    private void initViews() {
        dialogImage = ((ImageView) findViewById(R.id.img_dialog));
        transparentTitleView = findViewById(R.id.view_ztl);
        transparentTitleLayout = ((AutoRelativeLayout) findViewById(R.id.relative_title_trans));
        backButton = ((ImageView) findViewById(R.id.img_back_trans));
        transparentTitleText = ((TextView) findViewById(R.id.tv_transparent));
        refreshLayout = ((SwipeRefreshLayout) findViewById(R.id.refresh));
        listView = ((RecyclerView) findViewById(R.id.rv_list));
    }
}
