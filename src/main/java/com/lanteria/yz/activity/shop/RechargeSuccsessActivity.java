/*
 * Shows the result of a recharge. The "account" and "money" intent extras are displayed, the
 * amount prefixed with ¥, and both the back arrow and the finish text simply close the screen.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.utils.StatusBarCompat;
import com.zhy.autolayout.AutoRelativeLayout;

public class RechargeSuccsessActivity extends Activity{

    private View titleView;

    private AutoRelativeLayout titleLayout;

    private ImageView backImage;

    private TextView transparentText;

    private ImageView topImage;

    private TextView accountText,priceText,finishText;

    private String account="";

    private String money="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_recharge_succsess);

        Intent intent=getIntent();

        // getStringExtra returns null when an extra is absent, and setText then shows empty text
        // for the account.
        account=intent.getStringExtra("account");
        money=intent.getStringExtra("money");

        // initViews must run before initListeners and the setText calls below, which dereference
        // the fields it fills.
        initViews();

        initListeners();

        accountText.setText(account);

        priceText.setText("¥"+money);
    }

    private void initListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The finish text behaves the same as the back arrow: it closes this screen and returns to
        // the previous activity.
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {

        // These lookups fill all the fields; only backImage, accountText, priceText and finishText
        // are used in onCreate.
        titleView= findViewById(R.id.view_ztl);
        titleLayout= (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backImage= (ImageView) findViewById(R.id.img_back_trans);
        transparentText= (TextView) findViewById(R.id.tv_transparent);
        topImage= (ImageView) findViewById(R.id.iv_top);
        accountText= (TextView) findViewById(R.id.tv_unm);
        priceText= (TextView) findViewById(R.id.tv_price);
        finishText= (TextView) findViewById(R.id.tv_finsh);

    }


}
