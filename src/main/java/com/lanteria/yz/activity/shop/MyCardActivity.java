/*
 * Shows the member's withdrawal accounts in a list, and returns a tapped account to the calling
 * screen as the "bean" extra with RESULT_OK before finishing. The add row opens AddCardActivity
 * for a result. The list is fetched again in each onResume after the first, so it refreshes when
 * the user comes back. onCreate runs setupRecycler before loadCards because the network callback
 * writes to both the adapter and the cards list that setupRecycler creates.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.WithdrawAccountAdapter;
import com.lanteria.yz.moudel.WithdrawAccountBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCardActivity extends Activity implements View.OnClickListener {

    private ImageView backButton;
    private AutoLinearLayout addCardLayout;
    private RecyclerView cardList;
    private WithdrawAccountAdapter cardAdapter;
    /**
     * Stays false until the first onResume, which follows the load in onCreate and only sets this
     * flag, so the list is not requested twice at start; every later resume reloads it.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(MyCardActivity.this);
        setContentView(R.layout.activity_my_card);
        initViews();
        bindClickListeners();
        setupRecycler();
        loadCards();
    }

    /**
     * Sends the app's version name, or an empty string if the package lookup fails, together with
     * the stored member id and the AppConfig ids.
     */
    private void loadCards() {
        String versionName="";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("OP","GetWithDrawList");
        params.put("Member_ID",""+SPUtils.getPrefString(getApplicationContext(),"USER_ID",""));
        params.put("version",""+versionName);
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("user_Group_ID",AppConfig.USER_GROUP_ID);
        // Language is "zh" only when the locale's country is "CN"; e.g. a zh_TW locale has country
        // "TW" and sends "en".
        params.put("lang",""+(getResources().getConfiguration().locale.getCountry().equals("CN")?"zh":"en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");

        new NetModelImpl().postNetValue(AppConfig.SHOP_API_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("",response);
                WithdrawAccountBean bean;
                try {
                    bean = new Gson().fromJson(response,WithdrawAccountBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }
                // Comparing from the literal side means a null error code counts as a failed reply
                // rather than throwing. The adapter and the cards list get the same rows, so a
                // clicked position in the list matches the entry in cards.
                if (bean != null && "200".equals(bean.getErrorCode())) {
                    cardAdapter.setNewData(bean.getData());
                    cards.clear();
                    cards.addAll(bean.getData());
                }
            }

            @Override
            public void onError(String error) {

            }
        },this);
    }

    /**
     * 提现账户数据
     */
    private ArrayList<WithdrawAccountBean.Data> cards;

    /**
     * 设置 Recycler
     */
    private void setupRecycler() {
        cardAdapter = new WithdrawAccountAdapter(R.layout.recycler_item_my_card,this);
        cardList.setLayoutManager(new LinearLayoutManager(this));
        cards = new ArrayList<>();
        cardList.setAdapter(cardAdapter);
        cardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.e("MyCardActivity","点击position");
                Intent intent = new Intent();
                // The cast to Serializable is needed for putExtra and fails at run time if the row
                // type does not implement it.
                intent.putExtra("bean",(Serializable) cards.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        addCardLayout.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_back);
        addCardLayout = (AutoLinearLayout) findViewById(R.id.linear_add_card);
        cardList = (RecyclerView) findViewById(R.id.recycler_my_card);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.linear_add_card:
                // No result handling for this request code is shown here; the new account appears
                // through the reload in onResume when this screen is shown again.
                startActivityForResult(new Intent(this,AddCardActivity.class),2323);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(resumed){
            loadCards();
        }else{
            resumed = true;
        }
    }
}
