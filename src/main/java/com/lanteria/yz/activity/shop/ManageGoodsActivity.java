/*
 * Fetches the product channels from the shop API and builds a tabbed pager with one
 * OffShelfFragment page per channel, plus a leading entry with ID 0 placed first. A rotating image
 * is shown while the request runs and is hidden in both callbacks. Each page gets its channel ID
 * and the admin account id as string arguments. The off-shelf count label in the title bar opens
 * ProductOffShelfActivity with that same admin id. onCreate must call initViews before
 * loadChannels and bindBackListener, because both use the view fields it fills.
 */
package com.lanteria.yz.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.shop.order.OffShelfFragment;
import com.lanteria.yz.moudel.AccountsProductChannel;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.adapters.TabPagerAdapter;
import com.lanteria.yz.widget.SmartTabLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：商品管理
 *    在线商品列表-已下架-按类型分页
 */

public class ManageGoodsActivity extends FragmentActivity {

    /**
     * Read from the launching intent's "account_id_admin" extra, and 0 when that extra is absent;
     * it is handed on as a string, e.g. 0 becomes "0".
     */
    private int accountIdAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(ManageGoodsActivity.this);
        setContentView(R.layout.activity_manage_goods);
        accountIdAdmin=getIntent().getIntExtra("account_id_admin", 0);
        //初始化组件
        initViews();

        //请求频道获取网络数据
        loadChannels();

        //返回
        bindBackListener();
    }

    //标题栏返回按钮
    private void bindBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Kept as a field after parsing; only its error code, off-shelf count and data list are read
     * here.
     */
    private  AccountsProductChannel channelResponse;
    private List<AccountsProductChannel.DataBean> channels;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    /**
     * Posts the "AccountsProductChannel" operation with the stored member id (empty string if none
     * is saved) and the group and account ids from AppConfig. On a "200" reply it fills the tabs;
     * a JSON syntax error is only printed, leaving the pager without an adapter.
     */
    private void loadChannels() {
        showLoading();
        NetModelImpl model = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "AccountsProductChannel");

        map.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        map.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        map.put("Account_ID", AppConfig.ACCOUNT_ID);
        map.put("PlantType", "0");

        model.postNetValue(AppConfig.SHOP_API_URL, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                hideLoading();
                try {
                    channelResponse = new Gson().fromJson(json, AccountsProductChannel.class);
                    // Any error code other than "200" hides the tab strip and leaves the pager
                    // empty, with the off-shelf count label unchanged.
                    if(channelResponse != null && channelResponse.getErrorCode().equals("200")) {
                        offShelfCountText.setText("已下架(" + channelResponse.getUnpubcount() + ")");

                        channels=channelResponse.getData();
                        // A null channel list is replaced by an empty one, so the added entry
                        // still yields one page.
                        if(channels == null) {
                            channels = new ArrayList<>();
                        }
                        //添加“全部”频道
                        AccountsProductChannel.DataBean allBean = new AccountsProductChannel.DataBean();
                        allBean.setMenu_name("全部");
                        allBean.setID(0);
                        // Inserted at index 0, so it becomes the first tab; with three server
                        // channels the pager gets four pages, and the first one receives CatalogId
                        // "0".
                        channels.add(0, allBean);

                        //初始化标题Adapter
                        titles = new ArrayList<>();
                        fragments= new ArrayList<>();
                        // titles and fragments are filled in the same loop, so index i in both
                        // lists belongs to the same channel.
                        for(int i=0;i<channels.size();i++) {
                            titles.add(channels.get(i).getMenu_name());

                            //Fragment
                            OffShelfFragment fragment = new OffShelfFragment();
                            Bundle bundle = new Bundle();
                            // IDs are turned into strings by concatenation, e.g. ID 12 becomes
                            // "12", because the fragment reads them as string arguments.
                            bundle.putString("CatalogId", channels.get(i).getID()+"");
                            bundle.putString("mAccountIdAdmin", accountIdAdmin+"");
                            fragment.setArguments(bundle);

                            fragments.add(fragment);
                        }
                        // The adapter is built only after both lists are complete, and the tab
                        // strip is attached only after the pager has its adapter.
                        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),fragments,titles);
                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setViewPager(viewPager);

                    } else {
                        tabLayout.setVisibility(View.GONE);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                hideLoading();
                // Failures are only logged, so the screen keeps no tabs and shows no message.
                Log.e("TAGresponse", error + "");
            }
        }, this);
    }

    private TabPagerAdapter pagerAdapter;
    /**
     * Restarts the R.anim.tip animation on the loading image with a linear interpolator, so it
     * runs at constant speed instead of easing.
     */
    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(ManageGoodsActivity.this, R.anim.tip);
        hyperspaceJumpAnimation.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(hyperspaceJumpAnimation);
    }
    public void hideLoading() {
        // The animation is cleared before the view is hidden, so it does not keep running on a
        // gone view.
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }


    private  View statusBarView ;
    private  AutoRelativeLayout titleLayout;
    private  ImageView backButton;
    private  TextView transparentTitle ;
    private TextView offShelfCountText;
    private  SmartTabLayout tabLayout;
    private  ViewPager viewPager;
    private  ImageView loadingImage;

    private void initViews() {

        statusBarView = (View) findViewById(R.id.view_ztl);
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitle = (TextView) findViewById(R.id.tv_transparent);
        offShelfCountText = (TextView)findViewById(R.id.tv_xiajia);
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab_order);
        viewPager = (ViewPager) findViewById(R.id.vp);

        tabLayout.setDividerColors(Color.parseColor("#ffffff"));
        loadingImage = (ImageView) findViewById(R.id.img_dialog);

        offShelfCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the key "mAccountIdAdmin" with the admin id as a string, the same form the
                // page fragments receive.
                startActivity(new Intent(ManageGoodsActivity.this, ProductOffShelfActivity.class).putExtra("mAccountIdAdmin", accountIdAdmin+""));
            }
        });

    }

}
