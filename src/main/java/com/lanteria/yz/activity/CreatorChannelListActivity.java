/*
 * Shows a four-column grid of channel names fetched from the member-shop endpoint and hands the
 * tapped name back to the calling activity. onCreate binds the views, starts the request and wires
 * the back button. The request shows a spinning loading image, and its callbacks hide it again
 * and, on success, parse the JSON into the grid. The loading image and the back button are looked
 * up in initViews, so that call has to come before loadChannelList and setBackListener. Tapping a
 * name sets RESULT_OK with a "ClassName" extra and finishes, while the back button finishes
 * without setting a result.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.CreatorShopBean;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.QuickIndex;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreatorChannelListActivity extends Activity {
    private EditText searchEdit;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private RecyclerView searchRecyclerView;
    private TextView headerWordView;
    private QuickIndex quickIndex;
    private TextView wordView;
    private TextView cancelView;
    private AutoRelativeLayout topLayout;
    private ImageView loadingView;
    private String keyword = "";
    /**
     * Holds the most recently parsed response and is replaced on every showChannelList call,
     * whether or not that response passes the checks.
     */
    private CreatorShopBean shopBean;
    private ChannelAdapter channelAdapter;
    private String pageNo = "1";

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private String pageSize = "1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置透明状态栏
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_creator_channle_list);
        initViews();
        loadChannelList();
        setBackListener();
    }

    private void setBackListener() {
        // Closing here sets no result, so the caller sees whatever default result the platform
        // reports for a finished activity, not a chosen channel.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    /**
     * Builds the form parameters and posts them with this activity as the last argument. Each
     * callback hides the loading image before doing anything else, so the spinner stops whether
     * the request succeeds or fails.
     */
    private void loadChannelList() {
        showLoading();
        PackageManager pm = getPackageManager();
        // "1.0" is sent as the version only when the package lookup throws NameNotFoundException.
        String versionName = "1.0";
        try {
            versionName =  pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map param = new HashMap();
        param.put("OP", "Get_Member_Shop_PageInit");
        // The member id comes from the "mUserId" extra; the empty-string concatenation turns a
        // missing extra into the text "null" instead of a null value.
        param.put("Member_ID", ""+getIntent().getStringExtra("mUserId"));
        param.put("user_Group_ID", ""+AppConfig.userGroupId);
        param.put("Account_ID", ""+AppConfig.accountId);
        param.put("type", "1");
        param.put("APPType", "android");
        param.put("PlantType", "0");
        param.put("version", versionName);
        // The language is "zh" only when the locale's country is CN, so a Chinese locale with
        // another country, such as TW, still sends "en".
        param.put("lang",  ""+ (getResources().getConfiguration().locale.getCountry().equals("CN") ?"zh":"en"));
        netModel.postNetValue(AppConfig.memberShopUrl, param, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("TAGresponse",response);
                hideLoading();
                showChannelList(response);
            }

            @Override
            public void onError(String error) {
                Log.e("TAGresponse",error);
                hideLoading();
            }
        },CreatorChannelListActivity.this);
    }

    /**
     * The grid is filled only when parsing yields a bean, its error code is the string "200" and
     * the channel list has at least one entry; otherwise the RecyclerView keeps whatever adapter
     * it already had, which is none on the first load. A malformed body raises
     * JsonSyntaxException, which is only printed.
     */
    private void showChannelList(String response) {
        try {
            shopBean = new Gson().fromJson(response, CreatorShopBean.class);
            if (shopBean!=null&&shopBean.getErrorCode().equals("200")&&shopBean.getData().getChannle().size()>0) {
                List<CreatorShopBean.Channle> channelBeenList = shopBean.getData().getChannle();
                channelAdapter = new ChannelAdapter(R.layout.layout_item_channle);
                // With four columns, ten channels lay out as rows of 4, 4 and 2.
                recyclerView.setLayoutManager(new GridLayoutManager(CreatorChannelListActivity.this,4));
                recyclerView.setAdapter(channelAdapter);
                channelAdapter.setNewData(channelBeenList);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        wordView = (TextView) findViewById(R.id.tv_word);
        backButton = (ImageView) findViewById(R.id.iv_back);
        headerWordView = (TextView) findViewById(R.id.tv_header_word);
        searchEdit = (EditText) findViewById(R.id.et_search);
        quickIndex = (QuickIndex) findViewById(R.id.slidebar);
        topLayout = (AutoRelativeLayout) findViewById(R.id.lin_top);
        searchRecyclerView = (RecyclerView) findViewById(R.id.rv_search);
        //设置无光标
        searchEdit.setCursorVisible(false);
        // The cursor stays hidden until the search field is first tapped and is not hidden again
        // afterwards.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setCursorVisible(true);
            }
        });
    }


    /**
     * Binds each channel to the layout_item_channle row, showing its class name in
     * tv_item_fullname.
     */
    private class ChannelAdapter  extends BaseQuickAdapter<CreatorShopBean.Channle, BaseViewHolder> {
        public ChannelAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, final CreatorShopBean.Channle item) {
            TextView nameTextView = (TextView) helper.getView(R.id.tv_item_fullname);
            nameTextView.setText(item.getClassName());
            // Only the name view is clickable, not the whole row; the click returns the class name
            // to the caller and closes this screen.
            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // A null class name arrives at the caller as the text "null" because of the
                    // concatenation.
                    intent.putExtra("ClassName",""+item.getClassName());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }
    }

    /**
     * Called before the request is sent; the linear interpolator keeps the tip animation at a
     * constant speed instead of easing in and out.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        operatingAnim.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(operatingAnim);
    }

    public void hideLoading() {
        // The animation is cleared before the view is hidden, so it does not keep running on the
        // invisible view.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

}
