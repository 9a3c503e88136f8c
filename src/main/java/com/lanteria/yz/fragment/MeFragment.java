/*
 * Builds the "me" tab: it binds a large set of profile, order, shop and creator rows, then fills
 * them from several server calls keyed by the USER_ID preference. onCreateView binds views, reads
 * the version and cache size, then fires the profile and attention-count requests, plus the
 * order-count request when a user is logged in. Their callbacks toggle badges and sections and
 * copy profile fields back into preferences. One onClick dispatches by view id, sending logged-out
 * users to login and others to feature screens with accountAdminId or userId as extras. The
 * fragment also refreshes on resume and on EventBus messages, installs signature-checked updates,
 * and sums unread TIM chat counts.
 */
package com.lanteria.yz.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.AuditingActivity;
import com.lanteria.yz.activity.AuditingCommentActivity;
import com.lanteria.yz.activity.AuthenticateAccountActivity;
import com.lanteria.yz.activity.BrandApplicationListActivity;
import com.lanteria.yz.activity.BrandHasAppliedActivity;
import com.lanteria.yz.activity.LikeMePeopleActivity;
import com.lanteria.yz.activity.MyCitiesActivity;
import com.lanteria.yz.activity.MyScActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.PersonalInfoActivity;
import com.lanteria.yz.activity.ResumeListActivity;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.activity.TongXunLuActivity;
import com.lanteria.yz.activity.brvah.MyCustomerActivity;
import com.lanteria.yz.activity.brvah.MyFansActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.carpool.HistoryCarPoolActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.marker.MarkerOrderListActivity;
import com.lanteria.yz.activity.marker.MkManageClassActivity;
import com.lanteria.yz.activity.newratail.ApplyShopActivity;
import com.lanteria.yz.activity.newratail.GroupPurchaseActivity;
import com.lanteria.yz.activity.newratail.GroupPurchaseDisposeActivity;
import com.lanteria.yz.activity.newratail.MyCouponListActivity;
import com.lanteria.yz.activity.newratail.SetAccountMessageActivity;
import com.lanteria.yz.activity.newratail.ShopCouponListActivity;
import com.lanteria.yz.activity.newratail.TailDetailsActivity;
import com.lanteria.yz.activity.shop.BalanceActivity;
import com.lanteria.yz.activity.shop.BusinessOrderProcessingActivity;
import com.lanteria.yz.activity.shop.CreatorListActivity;
import com.lanteria.yz.activity.shop.CreatorShopActivity;
import com.lanteria.yz.activity.shop.ManageGoodsActivity;
import com.lanteria.yz.activity.shop.MyIntegralActivity;
import com.lanteria.yz.activity.shop.MySalesProduts1LieActivity;
import com.lanteria.yz.activity.shop.MySalesProdutsActivity;
import com.lanteria.yz.activity.shop.ShopOrderListActivity;
import com.lanteria.yz.adapter.AboutUsAdapter;
import com.lanteria.yz.moudel.AboutUsBean;
import com.lanteria.yz.moudel.PersonalInfoBean;
import com.lanteria.yz.tecent_chat.ConversationListActivity;
import com.lanteria.yz.tecent_chat.model.Conversation;
import com.lanteria.yz.tecent_chat.model.NomalConversation;
import com.lanteria.yz.utils.DataCleanManager;
import com.lanteria.yz.utils.FastBlur;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.NumberUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.MyBlackListActivity;
import com.lanteria.yz.v2.activity.MySignUpActivity;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.NoScrollGridView;
import com.tencent.TIMConversation;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 *
 */

public class MeFragment extends Fragment implements OnClickListener,TIMMessageListener {

    private CircleImageView avatarImage;// 头像
    private TextView nameText;// 昵称
    private TextView accountText;// 账号
    private View personalLayout;// 个人信息栏
    private View trendsLayout;// 动态
    private View concernLayout;// 我的关注
    private View signUpLayout;//我的报名
    private View fansLayout;//粉丝
    private View favoritesLayout;//收藏
    private View simpleInfoLayout;//个人信息
    private View contactsLayout;//通讯录
    private View likeLayout;// 喜欢我的人
    private View citiesLayout;//我的城市
    private View identificationCommentLayout;//审核评论
    private View resumeLayout;//我的简历
    private View messageLayout;//消息

    private TextView concernCountText;// 关注数量
    private TextView versionText;// 版本
    private TextView cacheSizeText;// 缓存大小
    private View buildLayout;// 检查更新布局
    private View clearCacheLayout;// 清除缓存布局
    private LinearLayout blackListLayout;// 黑名单布局
    private LinearLayout liveLayout;// 直播布局

    /**
     * Shown together with applyShopText while the profile's bit_state is -1 or 0, and hidden once
     * a shop exists; loadPersonalInfo is the only place in this class that changes it after
     * inflation.
     */
    private View coverView;//申请开店的遮罩层
    private TextView applyShopText;//申请开店
    private View carpoolLayout;

    private NoScrollGridView aboutUsGrid;//关于我们
    private ArrayList<AboutUsBean> aboutUsList;//关于我们数组
    private AboutUsAdapter aboutUsAdapter;//关于我们适配器
    /**
     * Taken from getActivity at the start of onCreateView and used as the Context for intents,
     * preferences, dialogs and animations everywhere else; it is never reset, so callbacks that
     * finish after the view is gone still see a non-null reference here.
     */
    private FragmentActivity activity;

    private ImageView backgroundImage;//模糊背景

    /**
     * Main-thread handler that worker code posts to. what 5 carries the blurred avatar from
     * loadBlurredBackground and is applied to backgroundImage here, because views may only be
     * changed on the UI thread. what 1 reloads the profile and the attention badge. Being public,
     * it can be sent messages from outside the fragment; any other what value is ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Log.e("MeFragment", ""+msg.what);
                    loadPersonalInfo();
                    loadAttentionCount();
                    break;
                case 5:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    backgroundImage.setImageBitmap(bitmap);
                    break;
            }
        }

    };

    /**
     * Read from the USER_ID preference in onCreateView and read again at the start of every
     * loadPersonalInfo, so a login done in another screen is picked up on the next resume; an
     * empty string means nobody is logged in.
     */
    private String userId;
    /**
     * Last body parsed by loadPersonalInfo, whatever its errorCode; it is null until the first
     * response arrives, which is why the company-apply click checks it before reading data.get(0).
     */
    private PersonalInfoBean personalInfo;
    private TextView authTypeText;//认证类型
    private View customerLayout;//我的推广
    private View identificationLayout;

    private TextView messageCountText;//消息提醒数量
    /**
     * Divisor applied to both sides before blurring: a 600x400 avatar becomes 120x80, so the blur
     * works on 1/25 of the pixels and the result is stretched back up by the ImageView.
     */
    private int blurScale=5;//缩放比例(1/5)
    private int blurRadius = 10;//模糊半径,越大模糊程度越高

    private TextView groupHandleCountText;//待处理的数量
    private ImageView loadingIcon;//加载动画

    private TextView integralText;//积分提示标题
    private TextView balanceText;//余额提示文字
    private TextView balanceNumText;//余额数值
    private TextView integralNumText;//积分数值
    private ImageView integralEnterIcon;//积分跳转入口
    private View balanceEnterIcon;//余额跳转入口

    private AutoRelativeLayout pendingPaymentLayout;//待付款布局
    private AutoRelativeLayout pendingReviewLayout;//待评价布局
    private AutoRelativeLayout pendingUseLayout;//待使用布局
    private AutoRelativeLayout couponLayout;//优惠券布局
    private AutoRelativeLayout groupManageLayout;//团购管理
    private AutoRelativeLayout shopCouponLayout;//店铺卡券
    private AutoRelativeLayout groupPurchaseLayout;//团购
    private View sayMoreAccountView;//我要开店入驻

    private TextView serviceOrderCountText;//服务订单数量
    private AutoRelativeLayout creatorLayout;//创客
    private AutoRelativeLayout inviterLayout;//邀请人布局
    private AutoRelativeLayout emptyLayout;//空数据布局

    /**
     * Shop or company account id copied from the profile's Account_ID_admin. It stays 0 until the
     * first successful profile load, is written to Account_ID_Current when a shop exists, and is
     * sent by the shop, coupon, goods and creator clicks, as an int extra in some cases and as a
     * string (accountAdminId+"") in others.
     */
    private int accountAdminId=0;

    private TextView companyApplyText;//申请认证
    private View companyCoverView;//申请认证遮罩层
    private AutoRelativeLayout companyLayout;//企业标布局
    private AutoRelativeLayout adminMarkerLayout;//管理企业号创客
    private View salesProductsLayout;//我的销售产品

    /**
     * bindViews assigns this and markerShopText from the same id, tv_marker_shop, so both fields
     * end up referring to one view.
     */
    private TextView markerShopLabel;
    private TextView markerShopText;//创客申请升级
    private TextView mkApplyText;//申请创客
    private View mkCoverView;//创客遮罩成
    private TextView lookShopText;//查看店铺
    private AutoRelativeLayout mkBaseInfoLayout;//创客基本信息
    private AutoRelativeLayout brandApplyLayout;//品牌申请
    private AutoRelativeLayout brandHasAppliedLayout;//已申请品牌
    private AutoRelativeLayout mkOrderLayout;//创客订单
    private AutoRelativeLayout exploreShopLayout;//探店
    private AutoRelativeLayout sellGoodsLayout;//销售产品
    private AutoRelativeLayout channelManageLayout;//管理频道
    private AutoRelativeLayout shoppingManageLayout;//购物管理
    private AutoRelativeLayout shopLayout;//店铺布局
    private AutoRelativeLayout shopOrderLayout;//店铺订单
    private AutoRelativeLayout shopClassLayout;//店铺管理分类
    private AutoRelativeLayout shopCreatorLayout;//店铺创客
    private AutoRelativeLayout shopGoodsLayout;//店铺产品
    private AutoRelativeLayout manageClassLayout;//创客管理分类
    private AutoRelativeLayout reviewManageLayout;//评价管理1
    private AutoRelativeLayout shopInfoLayout;//店铺信息
    private AutoRelativeLayout accountAdminLayout;//企业号管理
    private TextView accountAdminText;//企业号管理
    private AutoRelativeLayout industryLayout;//我的行业
    private View shopInfoView;//店铺信息view

    private TextView purchaseOrderCountText;//购物订单数量
    private TextView shoppingCountText;//购物管理数量


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Captured first because every later step in this method, including bindViews callbacks
        // and all loaders, uses it as the Context.
        activity=getActivity();

        // Inflated with a null parent, so the layout_* attributes on the root of fragment_me are
        // not resolved against the container; the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_me, null, false);
        userId = SPUtils.getPrefString(activity.getApplicationContext(), "USER_ID", "");

        // Must run before the loaders below: they write straight into the bound fields and would
        // hit null otherwise, and bindClickListeners also needs aboutUsGrid, clearCacheLayout and
        // the other views to be found first.
        bindViews(view);
        // Guarded because onCreateView runs again each time the view is recreated while the
        // fragment instance, and therefore its subscription, survives; the matching unregister
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Besides the visible text this also fills versionName, which the version-check click
        // reads later.
        loadVersionAndCache();

        initAboutUsGrid();

        // These two requests run on every view creation; onResume calls loadPersonalInfo again, so
        // the first display of the tab sends the profile request twice.
        loadPersonalInfo();
        loadAttentionCount();
        hideMessageBadge();
        bindClickListeners();

        //如果已经登录则请求订单数量
        if (!userId.equals("")){
            // Order counts need a member id, so for a logged-out user the request is skipped and
            // the four order badges keep their layout defaults.
            loadOrderCounts();
        }

        return view;
    }

    /**
     * 请求订单数量
     */
    private void loadOrderCounts() {

        // Builds the GetNums form. lang is "zh" only when the device locale's country is CN,
        // otherwise "en"; Member_ID_Parent falls back to an empty string when no PARENT_ID
        // preference is stored.
        Map<String, String> param = new HashMap<>();
        param.put("OP", "GetNums");
        param.put("int_type", "0");
        param.put("Member_ID", userId);
        param.put("Member_ID_Parent", SPUtils.getPrefString(activity.getApplicationContext(), "PARENT_ID", ""));
        param.put("Account_ID", AppConfig.ACCOUNT_ID);
        param.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        param.put("lang", "" +
                (this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        param.put("APPType", "android");
        param.put("PlantType", "0");
        NetModelImpl net = new NetModelImpl();
        // NetModelImpl hands the raw body to onSuccess. onError is left empty, so after a failed
        // request every order badge keeps whatever it showed before.
        net.postNetValue(AppConfig.GET_NUMS_URL, param, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("onSuccess", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    //获取服务订单收到的订单(在获取购物订单的订单数量)
                    if(obj.getString("errorCode").equals("200")){
                        // Pattern used for all four badges: the parsed number decides visibility
                        // and the raw string is what gets shown. For FuWu "3" the badge shows 3;
                        // for "0", "" or non-numeric text parseCount gives 0 and the badge is
                        // hidden.
                        int serviceOrderCount = parseCount(obj.getString("FuWu"));
                        if(serviceOrderCount>0){
                            serviceOrderCountText.setVisibility(View.VISIBLE);
                            serviceOrderCountText.setText(obj.getString("FuWu"));
                        }else{
                            serviceOrderCountText.setVisibility(View.GONE);
                        }

                        int purchaseOrderCount = parseCount(obj.getString("Mall"));
                        if(purchaseOrderCount>0){
                            purchaseOrderCountText.setVisibility(View.VISIBLE);
                            purchaseOrderCountText.setText(obj.getString("Mall"));
                        }else{
                            purchaseOrderCountText.setVisibility(View.GONE);
                        }

                        // FuWu_Account goes into groupHandleCountText, which loadPersonalInfo also
                        // writes from OrderUnHandleNum; whichever response arrives last decides
                        // the text.
                        int fwOrderCount = parseCount(obj.getString("FuWu_Account"));
                        if(fwOrderCount>0){
                            groupHandleCountText.setVisibility(View.VISIBLE);
                            groupHandleCountText.setText(obj.getString("FuWu_Account"));
                        }else{
                            groupHandleCountText.setVisibility(View.GONE);
                        }

                        int shopOrderCount = parseCount(obj.getString("Mall_Account"));
                        if(shopOrderCount>0){
                            shoppingCountText.setVisibility(View.VISIBLE);
                            shoppingCountText.setText(obj.getString("Mall_Account"));
                        }else{
                            shoppingCountText.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {

            }
        }, activity);

    }

    /**
     * Converts a count string to int, treating an empty string and any text Integer.valueOf
     * rejects as 0: "12" gives 12, "" gives 0, and "12a" gives 0 after its stack trace is printed.
     * A negative number such as "-2" parses normally and, not being above 0, hides the badge.
     */
    private int parseCount(String count){

        int value=0;
        try {
            if (!count.equals("")){
                  value = Integer.valueOf(count);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Uses INVISIBLE, which keeps the badge's space in the layout, unlike the GONE used when the
     * message row is opened or when onNewMessages counts zero. Called once from onCreateView and
     * public, so other classes may call it as well.
     */
    public void hideMessageBadge(){
        Log.e("TAGresponse", "---------------me--------------------->");
        messageCountText.setVisibility(View.INVISIBLE);//隐藏消息数量角标
    }

    private void bindClickListeners() {

        //跳转关于我们详情
        aboutUsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, ShopGoodsWebActivity.class);
                intent.putExtra("WEB_TITLE", "");
                intent.putExtra("GOODS_SHOP_URL", ""+aboutUsList.get(position).getUrl());
                startActivity(intent);
            }
        });

        //清除缓存
        clearCacheLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The size is read before clearing so the toast can report how much was
                    // removed; the second read afterwards shows what is left. An exception from
                    // any of these steps lands in the catch, which shows a failure toast instead.
                    String totalCacheSize = DataCleanManager.getTotalCacheSize(getContext().getApplicationContext());
                    DataCleanManager.clearAllCache(getContext().getApplicationContext());
                    cacheSizeText.setText(DataCleanManager.getTotalCacheSize(getContext().getApplicationContext()));
                    Toast.makeText(getContext().getApplicationContext(), "已为您清除" + totalCacheSize + "缓存", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext().getApplicationContext(), "清除缓存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //更新版本
        buildLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> param = new HashMap<>();
                param.put("OP", "CheckVersion");
                // isTest compares two different literals and is false, so the branch below sends
                // the AppConfig group and account ids.
                final boolean isTest = "0".equals("1");
                if (isTest) {
                    param.put("user_Group_ID", "333");
                    param.put("Account_ID", "6640");
                } else {
                    param.put("user_Group_ID", AppConfig.USER_GROUP_ID);
                    param.put("Account_ID", AppConfig.ACCOUNT_ID);
                }

                param.put("APPType", "android");
                // Sends only the part of versionName before the first underscore: "2.1.0_release"
                // becomes "2.1.0", and a name without an underscore is sent whole. versionName is
                // filled by loadVersionAndCache, which onCreateView runs before this listener is
                // bound.
                param.put("version", versionName.split("_")[0]);
                param.put("lang", "" +
                        (MeFragment.this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
                // Putting APPType a second time overwrites the same key with the same value, so
                // the form still carries one entry.
                param.put("APPType", "android");

                param.put("PlantType", "0");
                OkHttpUtils.post().url(AppConfig.CHECK_VERSION_URL).params(param).build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("CheckVersion", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only errorCode "404" leads to reading data; any other code is
                            // ignored without a message. data.type "-1" shows the up-to-date
                            // toast, "1" opens the forced dialog, and any other value opens the
                            // optional one. The version value is read and discarded, though a
                            // missing key still throws and aborts here.
                            if (obj.getString("errorCode").equals("404")) {
                                JSONObject data = obj.getJSONObject("data");
                                String mustUpgrade = data.getString("type");
                                data.getString("version");
                                String upgradeUrl = data.getString("url");

                                if (!mustUpgrade.equals("-1")) {//判断有没有新版本否则提示已是最新版本
                                    showUpdateDialog(mustUpgrade.equals("1"), upgradeUrl);
                                } else {
                                    Toast.makeText(getContext().getApplicationContext(), "已是最新版本", Toast.LENGTH_SHORT).show();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("CheckVer", "");
                    }
                });
            }
        });

        //这里是拼车
        carpoolLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login gate used throughout the class: an empty USER_ID stores "mainactivity"="1"
                // before opening NewLoginActivity, and only a logged-in user reaches the feature
                // screen.
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent = new Intent();
                    intent.setClass(activity, NewLoginActivity.class);
                    startActivity(intent);
                }
                else {

                    startActivity(new Intent(activity, HistoryCarPoolActivity.class));
                }
            }
        });
        // Opens ApplyShopActivity for a logged-in user. When the profile says the shop is under
        // review, loadPersonalInfo makes this view unclickable, so taps then do nothing; bit_state
        // -1 makes it clickable again.
        applyShopText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent = new Intent();
                    intent.setClass(activity, NewLoginActivity.class);
                    startActivity(intent);
                }
                else {
                    startActivity(new Intent(activity, ApplyShopActivity.class));
                }
            }
        });
        messageLayout.setOnClickListener(new OnClickListener() {//消息
            @Override
            public void onClick(View v) {
                // The badge is hidden as soon as the list is opened; onNewMessages shows it again
                // when a later batch leaves unread items.
                messageCountText.setVisibility(View.GONE);
                startActivity(new Intent(activity, ConversationListActivity.class));
            }
        });
        shopInfoView.setOnClickListener(new OnClickListener() {//店铺信息
            @Override
            public void onClick(View v) {
                // Passes accountAdminId as an int extra; before the profile has loaded it is still
                // 0.
                startActivity(new Intent(activity, SetAccountMessageActivity.class).putExtra("account_id_admin", accountAdminId));
            }
        });


    }

    private String versionName;


    /**
     * 初始化版本信息和缓存大小
     */
    private void loadVersionAndCache() {
        //获取版本号
        PackageManager packageManager = activity.getPackageManager();
        // Default used if the package lookup fails; in that case versionText keeps its layout
        // text, because its setText sits inside the same try after the lookup.
        versionName = "1.0";
        try {
            versionName = packageManager.getPackageInfo(activity.getPackageName(), 0).versionName;
            versionText.setText(getResources().getText(R.string.dangqianbanben) + " v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //获取缓存大小
        try {
            // The size string is produced by DataCleanManager; any failure only prints the stack
            // trace and leaves cacheSizeText as it was.
            String totalCacheSize = DataCleanManager.getTotalCacheSize(getContext().getApplicationContext());
            cacheSizeText.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a title-less dialog that neither back nor an outside tap can close. Confirm dismisses
     * it and starts downloadApk. When qiangzhiUpgrade is true, cancel only shows a toast, so
     * confirming is the only way out; otherwise cancel simply dismisses it.
     */
    private void showUpdateDialog(boolean qiangzhiUpgrade, final String upgradeUrl) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // The content view must be set on the window before the findViewById calls below, since
        // the buttons and hint text exist only after the layout is in place.
        window.setContentView(R.layout.dialog_update);
        final View tv_confirm = window.findViewById(R.id.tv_confirm);
        final View tv_cancel = window.findViewById(R.id.tv_cancel);
        TextView contentText= ((TextView) window.findViewById(R.id.tv_hint));
        contentText.setText("检测到新版本，建议您更新到最新版本。");

        dialog.show();
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadApk(upgradeUrl);
            }
        });
        if (qiangzhiUpgrade) {
            tv_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(getContext().getApplicationContext(),"为了更好的用户体验，建议您更新到最新版本。");
                }
            });
        } else {
            tv_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * 下载新的apk文件
     *
     * @param upgradeUrl
     */
    private void downloadApk(String upgradeUrl) {
        // A non-cancelable horizontal progress dialog covers the whole download; it is dismissed
        // only in onError or handleFile, so every outcome of the request has to reach one of them.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Concatenation turns the File returned for the app-specific external directory
        // upgrade_apk into its path text; the apk is saved there under the app_name string plus
        // ".apk".
        String path = getContext().getApplicationContext().getExternalFilesDir("upgrade_apk") + "";

        OkHttpUtils
                .get()
                .url(upgradeUrl)
                .build()
                .execute(new FileCallBack(path, getString(R.string.app_name) + ".apk") {
                    @Override
                    public void onResponse(File response) {
                        handleFile(response);

                    }

                    @Override
                    public void inProgress(float progress) {
                        // Progress arrives as a fraction: 0.37 becomes 37 on the dialog's default
                        // 0 to 100 scale, and 1.0 becomes 100.
                        dialog.setProgress((int) (progress * 100));
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        dialog.dismiss();
                        ToastUtils.showToast(getContext().getApplicationContext(),"更新失败，请检查网络连接。");
                    }

                    // Dismisses the dialog, then refuses any file whose package name or signature
                    // set differs from the installed app, deleting it and showing a failure toast;
                    // only a matching file goes on to the installer intent.
                    public void handleFile(File response){
                        dialog.dismiss();
                        Log.e("MeFragment", "onResponse :" + response.getAbsolutePath());

                        if (!isSignedLikeThisApp(response)) {
                            response.delete();
                            ToastUtils.showToast(getContext().getApplicationContext(),"更新失败。");
                            return;
                        }

                        //open apk file
                        Log.e("OpenFile",response.getName());
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // 由于没有在Activity环境下启动Activity,设置下面的标签ACTION_VIEW 7.0之后
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            Uri imgUri = FileProvider.getUriForFile(
                                    getContext().getApplicationContext(),
                                    getContext().getApplicationContext().getPackageName() + ".fileprovider",  response);
                            intent.setDataAndType(imgUri,
                                    "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 给目标应用一个临时授权
                        } else {
                            intent.setDataAndType(Uri.fromFile(response),
                                    "application/vnd.android.package-archive");
                        }

                        // The installer is started only if some activity resolves the intent, so a
                        // device without a handler for package archives gets no
                        // ActivityNotFoundException; in that case nothing further happens and the
                        // file stays on disk.
                        List<ResolveInfo> resInfoList = getContext().getApplicationContext().getPackageManager()
                                .queryIntentActivities(intent, 0);
                        if (resInfoList.size() > 0) {
                            startActivity(intent);
                        }

                    }
                });

    }


    /**
     * Reads the downloaded archive's package name and signatures and rejects it when either is
     * missing or the name is not this app's. It then compares the installed and archive signatures
     * as sets, so order is ignored but an extra or missing certificate fails: installed {A}
     * against archive {A, B} gives false. A NameNotFoundException also yields false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getContext().getApplicationContext().getPackageManager();
        String pkg = getContext().getApplicationContext().getPackageName();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !pkg.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * 初始化关于我们
     */
    private void initAboutUsGrid() {

        // Each call builds a new empty list and adapter, so the EventBus refresh resets the grid
        // as well; the item click reads this same list, which keeps positions aligned with what
        // the adapter shows.
        aboutUsList = new ArrayList<>();
        aboutUsAdapter = new AboutUsAdapter(activity, aboutUsList, R.layout.grid_item_about_us);
        aboutUsGrid.setAdapter(aboutUsAdapter);

    }


    /**
     * 请求关注通知
     */
    private void loadAttentionCount() {
        // Uses a lowercase op key against MEMBER_URL; Member_ID comes straight from preferences,
        // so a logged-out user sends an empty id.
        final Map<String, String> param = new HashMap<>();

        param.put("op", "GetAttentionNewsCount");//指定方法
        param.put("Account_ID", AppConfig.ACCOUNT_ID);
        param.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        param.put("Member_ID", SPUtils.getPrefString(activity.getApplicationContext(), "USER_ID", ""));
        param.put("lang", "" +
                (MeFragment.this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        param.put("APPType", "android");
        param.put("PlantType", "0");
        OkHttpUtils.post().params(param).url(AppConfig.MEMBER_URL).build().execute(new StringCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("tag", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("errorCode").equals("200")) {
                        // Only the first element of data is read; an empty array throws
                        // JSONException, which the catch turns into a stack trace with the badge
                        // left untouched.
                        JSONObject jsonObject = obj.getJSONArray("data").getJSONObject(0);
                        if (!jsonObject.getString("NewsCount").equals("") && !jsonObject.getString("NewsCount").equals("0") ) {
                            concernCountText.setVisibility(View.VISIBLE);
                            // Counts longer than two characters are capped: "7" shows 7, "99"
                            // shows 99, "120" shows 99+. An empty string or "0" hides the badge
                            // instead.
                            if (jsonObject.getString("NewsCount").length() > 2) {
                                concernCountText.setText("99+");
                            } else {
                                concernCountText.setText(jsonObject.getString("NewsCount"));
                            }

                        } else {
                            concernCountText.setVisibility(View.GONE);
                        }
                        // The two literals differ, so this test is false and the visibility chosen
                        // above stands.
                        if ("0".equals("1")) {
                            concernCountText.setVisibility(View.GONE);
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("tag", "" + e.toString());
            }

        });
    }


    private void clearPendingState() {

    }

    @Override
    public void onResume() {
        // The TIM listener is added here and removed in onStop, so unread counts are tracked only
        // while the fragment is started; reloading the profile on every resume keeps the header,
        // balance and shop sections current after returning from other screens.
        clearPendingState();
        TIMManager.getInstance().addMessageListener(this);
        super.onResume();
        loadPersonalInfo();
    }

    @Override
    public void onStop() {
         TIMManager.getInstance().removeMessageListener(this);
        super.onStop();

    }

    /**
     * Looks up every view from the inflated layout; each cast assumes the view type used in
     * fragment_me, and a mismatch throws ClassCastException during creation. Most views are wired
     * to this fragment's onClick, which dispatches by id, while clearCacheLayout, buildLayout,
     * carpoolLayout, applyShopText, messageLayout and shopInfoView get their own listeners in
     * bindClickListeners.
     */
    private void bindViews(View view) {
        avatarImage = (CircleImageView) view.findViewById(R.id.iv_headimg);
        accountText = (TextView) view.findViewById(R.id.tv_account);
        nameText = (TextView) view.findViewById(R.id.tv_name);

        personalLayout = view.findViewById(R.id.relative_personal);
        backgroundImage = (ImageView) view.findViewById(R.id.img_bg);
        trendsLayout = view.findViewById(R.id.linear_trends);
        carpoolLayout=view.findViewById(R.id.linear_my_carpool);
        messageLayout=view.findViewById(R.id.linear_message);
        messageCountText = ((TextView) view.findViewById(R.id.tv_message_num));
        concernLayout = view.findViewById(R.id.linear_concern);
        signUpLayout = view.findViewById(R.id.linear_my_sign_up);
        resumeLayout = view.findViewById(R.id.linear_my_resume);
        fansLayout = view.findViewById(R.id.linear_fans);
        favoritesLayout = view.findViewById(R.id.linear_sc);
        simpleInfoLayout = view.findViewById(R.id.linear_simple_info);
        contactsLayout = view.findViewById(R.id.linear_tong_xun_lu);
        likeLayout = view.findViewById(R.id.linear_i_like);
        citiesLayout = view.findViewById(R.id.linear_cs);

        shopInfoView=view.findViewById(R.id.rl_dianouxinxi);
        shopLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_shop);
        balanceLayout = (AutoLinearLayout) view.findViewById(R.id.rl_yue);
        loadingIcon = (ImageView) view.findViewById(R.id.img_dialog);

        integralText = (TextView) view.findViewById(R.id.tv_integral);
        balanceText = (TextView) view.findViewById(R.id.tv_balance);
        groupHandleCountText = (TextView) view.findViewById(R.id.tv_tuangouchuli_num);
        sayMoreAccountView = view.findViewById(R.id.tv_saymoreaccount);
        coverView = view.findViewById(R.id.view_zhegai);
        customerLayout = view.findViewById(R.id.linear_custom);
        identificationLayout = view.findViewById(R.id.linear_identification);
        salesProductsLayout = view.findViewById(R.id.linear_sales_products);
        //隐藏"我的城市"
        if ("0".equals("1")) {
            citiesLayout.setVisibility(View.GONE);
        } else {
            citiesLayout.setVisibility(View.GONE);
        }
        identificationCommentLayout = view.findViewById(R.id.linear_identific_comment);

        concernCountText = (TextView) view.findViewById(R.id.tv_concern_num);
        versionText = (TextView) view.findViewById(R.id.tv_build);
        cacheSizeText = (TextView) view.findViewById(R.id.tv_cache);
        vipIcon= (ImageView) view.findViewById(R.id.iv_me_add_vip);

        authTypeText= (TextView) view.findViewById(R.id.tv_auth_type);
        blackListLayout = ((LinearLayout) view.findViewById(R.id.ll_me_black_list));
        buildLayout = ((AutoLinearLayout) view.findViewById(R.id.linear_build));
        clearCacheLayout = ((AutoLinearLayout) view.findViewById(R.id.linear_clearcache));
        blackListLayout.setOnClickListener(this);
        liveLayout = ((LinearLayout) view.findViewById(R.id.linear_live));
        aboutUsGrid= (NoScrollGridView) view.findViewById(R.id.gridview_about_us);

        pendingPaymentLayout = (AutoRelativeLayout)view.findViewById(R.id.rl_daifukuan);//待付款布局
        shoppingManageLayout = ((AutoRelativeLayout) view.findViewById(R.id.rl_gouwuguanli));//购物管理
        pendingReviewLayout = (AutoRelativeLayout)view.findViewById(R.id.rl_daipingjia);//待评价布局
        pendingUseLayout = (AutoRelativeLayout)view.findViewById(R.id.rl_daishiyong);//待使用布局
        couponLayout = (AutoRelativeLayout)view.findViewById(R.id.rl_youhuijuan);//优惠券布局
        groupManageLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_tuangouguanli);//团购管理
        channelManageLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_pindaoguanli);//频道管理
        creatorLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_chuang_ke);
        markerShopLabel= (TextView) view.findViewById(R.id.tv_marker_shop);
        //创客
        mkBaseInfoLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_mkBaseinfo);//基本信息
        brandApplyLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_mkBrandApply);//品牌申请
        brandHasAppliedLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_mkBrandApply22);//品牌申请2
        mkOrderLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_mkMyOrder);//创客订单
        exploreShopLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_mkExploreShop);//探店
        sellGoodsLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_mkSellGoods);//销售产品
        inviterLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_mkMyinvitor);//邀请人
        emptyLayout=(AutoRelativeLayout) view.findViewById(R.id.relative_empty);//空布局
        manageClassLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_mkManageClass);//创客管理分类
        reviewManageLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_pingjiaguanli1);//评论管理1
        companyLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_company);//企业号管理

        shopInfoLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_enShopBaseinfo);//店铺信息
        shopOrderLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_enShopOrder);//店铺订单
        shopGoodsLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_enShopGoods);//店铺产品
        shopCreatorLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_enShopMaker);//店铺创客
        shopClassLayout=(AutoRelativeLayout) view.findViewById(R.id.rl_enShopClass);//店铺分类
        markerShopText= (TextView) view.findViewById(R.id.tv_marker_shop);//创客申请
        mkApplyText= (TextView) view.findViewById(R.id.tv_MkApplyShop);//创客申请
        companyApplyText= (TextView) view.findViewById(R.id.tv_comp_applyshop);//企业号认证
        accountAdminText = (TextView) view.findViewById(R.id.tv_account_admin);
        lookShopText= (TextView) view.findViewById(R.id.tv_comp_look_shop);//查看店铺
        mkCoverView= view.findViewById(R.id.view_zhegai_mk);
        companyCoverView= view.findViewById(R.id.view_zhegai_com);
        adminMarkerLayout= (AutoRelativeLayout) view.findViewById(R.id.account_admin_marker);

        accountAdminLayout= (AutoRelativeLayout) view.findViewById(R.id.account_admin);
        industryLayout=(AutoRelativeLayout) view.findViewById(R.id.ll_industry);//我的行业

        // The combined condition is false, so creatorLayout becomes INVISIBLE (still taking
        // space), accountAdminLayout is shown and industryLayout is removed from the layout.
        if ("0".equals("1")&&"1".equals("0")){
            creatorLayout.setVisibility(View.VISIBLE);
            industryLayout.setVisibility(View.VISIBLE);
            accountAdminLayout.setVisibility(View.GONE);
        }else {
            creatorLayout.setVisibility(View.INVISIBLE);
            accountAdminLayout.setVisibility(View.VISIBLE);
            industryLayout.setVisibility(View.GONE);
        }

        shopCouponLayout= (AutoRelativeLayout) view.findViewById(R.id.rl_dianpukajuan);
        groupPurchaseLayout= (AutoRelativeLayout) view.findViewById(R.id.rl_tuangou);

        applyShopText= (TextView) view.findViewById(R.id.tv_shenqingkaidian);

        balanceNumText= (TextView) view.findViewById(R.id.tv_yue_num);
        integralNumText= (TextView) view.findViewById(R.id.tv_integral_num);
        integralEnterIcon= (ImageView) view.findViewById(R.id.img_enter_integral);
        balanceEnterIcon=view.findViewById(R.id.img_enter_balance);

        serviceOrderCountText= (TextView) view.findViewById(R.id.tv_fuwudingdan_num);
        purchaseOrderCountText= (TextView) view.findViewById(R.id.tv_gouwudingdan_num);
        shoppingCountText= (TextView) view.findViewById(R.id.tv_gouwuguanli_num);


                // Every view registered from here to the end of the method routes to onClick, so
                // each id listed needs a matching case there; a registered view without one
                // becomes clickable but does nothing.
                manageClassLayout.setOnClickListener(this);
                sellGoodsLayout.setOnClickListener(this);
                inviterLayout.setOnClickListener(this);

                shopOrderLayout.setOnClickListener(this);
                shopInfoLayout.setOnClickListener(this);

                mkBaseInfoLayout.setOnClickListener(this);
                mkOrderLayout.setOnClickListener(this);
                exploreShopLayout.setOnClickListener(this);
                lookShopText.setOnClickListener(this);
                mkApplyText.setOnClickListener(this);
                companyApplyText.setOnClickListener(this);
                brandApplyLayout.setOnClickListener(this);
                brandHasAppliedLayout.setOnClickListener(this);

                shopGoodsLayout.setOnClickListener(this);
                shopCreatorLayout.setOnClickListener(this);
                shopClassLayout.setOnClickListener(this);
                identificationLayout.setOnClickListener(this);//认证
                salesProductsLayout.setOnClickListener(this);//我的销售产品
                identificationCommentLayout.setOnClickListener(this);//认证评论
        liveLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        trendsLayout.setOnClickListener(this);
        concernLayout.setOnClickListener(this);
        signUpLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        resumeLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        favoritesLayout.setOnClickListener(this);
        simpleInfoLayout.setOnClickListener(this);
        contactsLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        citiesLayout.setOnClickListener(this);

        customerLayout.setOnClickListener(this);

        pendingPaymentLayout.setOnClickListener(this);
        pendingReviewLayout.setOnClickListener(this);
        pendingUseLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        groupManageLayout.setOnClickListener(this);
        shopCouponLayout.setOnClickListener(this);
        groupPurchaseLayout.setOnClickListener(this);
        sayMoreAccountView.setOnClickListener(this);

        balanceNumText.setOnClickListener(this);
        integralNumText.setOnClickListener(this);
        integralEnterIcon.setOnClickListener(this);
        shoppingManageLayout.setOnClickListener(this);
        balanceEnterIcon.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);

        channelManageLayout.setOnClickListener(this);
        creatorLayout.setOnClickListener(this);
    }

    private ImageView vipIcon;
    private AutoLinearLayout balanceLayout;

    /**
     * Shows the loading icon and starts the R.anim.tip animation with a linear interpolator so its
     * rate stays even. Pairs with hideLoading, which every path of loadPersonalInfo reaches:
     * logged out, request error and response.
     */
    public void showLoading(){
        loadingIcon.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadingIcon.startAnimation(operatingAnim);
    }

    public void hideLoading(){
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
    }


    /**
     * 请求个人信息
     */
    private void loadPersonalInfo() {
        showLoading();
        // userId is refreshed here so the extras sent by later clicks match the current login.
        userId = SPUtils.getPrefString(activity.getApplicationContext(), "USER_ID", "");

        // 如果没有userId就不请求数据
        if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
             // Logged out: the balance row is hidden and no request is made; every other section
             // keeps whatever state it had.
             balanceLayout.setVisibility(View.GONE);
             hideLoading();
        } else {

            Map<String, String> param = new HashMap<>();
            param.put("op", "Get_Member_Info");
            param.put("Account_ID", AppConfig.ACCOUNT_ID);
            param.put("user_Group_ID", AppConfig.USER_GROUP_ID);
            param.put("Member_ID", userId);
            param.put("lang", "" +
                    (MeFragment.this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
            param.put("APPType", "android");
            param.put("PlantType", "0");
            Log.e("", ""+AppConfig.MEMBER_URL);

            // A raw Callback is used: parseNetworkResponse turns the body into a String and
            // onResponse casts it back, so the two overrides must agree on that type.
            OkHttpUtils.post().url(AppConfig.MEMBER_URL).params(param).build().execute(new Callback() {
                @Override
                public Object parseNetworkResponse(Response response) throws IOException {
                        return response.body().string();
                }

                @Override
                public void onError(Request request, Exception e) {
                    Log.e("MeFragment", e.toString());
                    hideLoading();
                }

                @Override
                public void onResponse(Object response) {
                    Log.e("onResponse>>>.", response.toString());
                    hideLoading();

                    try {
                        String result = (String) response;
                        Log.e("MeFragment", "onResponse() returned: " + result);

                        Gson gson = new Gson();
                        // Gson maps the whole body into the bean and keeps it in personalInfo;
                        // from here on only the first entry of data is used.
                        personalInfo = gson.fromJson(result, PersonalInfoBean.class);
                        if (personalInfo.getErrorCode().equals("200")) {

                            // BIT_AUTH and isVideoPhone are saved before any view is changed, so
                            // they are stored even if a later step throws.
                            SPUtils.setPrefString(activity.getApplicationContext(), "BIT_AUTH",
                                    personalInfo.getData().get(0).getBit_auth());
                            SPUtils.setPrefString(activity.getApplicationContext(), "isVideoPhone",
                                    personalInfo.getData().get(0).getIsVideoPhone());
                            //判断是否是企业用户，然后显示认证布局
                            if (personalInfo.getData().get(0).getIsRole() == 0) {//个人用户
                                // IsRole 0 hides both review rows; any other value shows them.
                                identificationLayout.setVisibility(View.GONE);
                                identificationCommentLayout.setVisibility(View.GONE);
                            } else {//企业用户
                                identificationLayout.setVisibility(View.VISIBLE);
                                identificationCommentLayout.setVisibility(View.VISIBLE);
                            }

                            //记录企业Id
                            accountAdminId = personalInfo.getData().get(0).getAccount_ID_admin();


                            // This condition is false, so execution takes the else branch and
                            // accountAdminLayout is shown; the creator and company layout changes
                            // inside it do not run.
                            if ("0".equals("1")&&"1".equals("0")){
                                accountAdminLayout.setVisibility(View.GONE);

                                if (personalInfo.getData().get(0).getAuthType().equals("2")){//创客用户
                                    salesProductsLayout.setVisibility(View.GONE);
                                    companyLayout.setVisibility(View.GONE);
                                    adminMarkerLayout.setVisibility(View.VISIBLE);

                                    if(accountAdminId>0){
                                        accountAdminText.setText("店铺管理");
                                        companyLayout.setVisibility(View.VISIBLE);
                                        companyCoverView.setVisibility(View.GONE);
                                        companyApplyText.setVisibility(View.GONE);
                                        AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(AutoRelativeLayout.LayoutParams.MATCH_PARENT,
                                                AutoRelativeLayout.LayoutParams.WRAP_CONTENT);
                                        companyLayout.setLayoutParams(layoutParams);
                                        AutoRelativeLayout.LayoutParams layoutParams2 = new AutoRelativeLayout.LayoutParams(AutoRelativeLayout.LayoutParams.MATCH_PARENT,
                                                AutoRelativeLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams2.addRule(RelativeLayout.BELOW, R.id.rl_company);
                                        adminMarkerLayout.setLayoutParams(layoutParams2);
                                    }else{
                                        accountAdminLayout.setVisibility(View.GONE);
                                        accountAdminText.setText("企业号");
                                    }
                                }else if (personalInfo.getData().get(0).getAuthType().equals("1")){//企业用户
                                    adminMarkerLayout.setVisibility(View.GONE);
                                    salesProductsLayout.setVisibility(View.GONE);
                                }

                            }else{
                                accountAdminLayout.setVisibility(View.VISIBLE);

                            }

                            // Balance gets the yuan suffix and the integral goes through
                            // NumberUtils.getSuoXie. The white text colour is set here, so these
                            // labels turn white only after a successful load.
                            balanceNumText.setText(personalInfo.getData().get(0).getUser_Balance_Total() + " 元");//余额

                            integralNumText.setText(NumberUtils.getSuoXie(personalInfo.getData().get(0).getUser_Integral()));//积分
                            balanceText.setTextColor(Color.WHITE);
                            integralText.setTextColor(Color.WHITE);

                            // Int_auth_status 2 counts as verified: the vip icon is shown and
                            // filled from the Icon url, and the Class_Name label appears when
                            // Int_type_news is "1" or "2" and the name is not empty. The early
                            // return for a null activity skips every update below it.
                            int intAuthStatus=personalInfo.getData().get(0).getInt_auth_status();
                            String authType=""+personalInfo.getData().get(0).getInt_type_news();
                            if (intAuthStatus==2){//如果已经认证
                                vipIcon.setVisibility(View.VISIBLE);
                                if (activity==null){
                                    return;
                                }

                                GlideUtils.loadPic(activity,personalInfo.getData().get(0).getIcon(),vipIcon );

                                if (authType.equals("2")){
                                    if (!personalInfo.getData().get(0).getClass_Name().equals("")){
                                        authTypeText.setVisibility(View.VISIBLE);
                                        authTypeText.setText(personalInfo.getData().get(0).getClass_Name());
                                    }
                                }else if (authType.equals("1")){
                                    if (!personalInfo.getData().get(0).getClass_Name().equals("")){
                                        authTypeText.setVisibility(View.VISIBLE);
                                        authTypeText.setText(personalInfo.getData().get(0).getClass_Name());
                                    }
                                }


                            }

                            if (activity!=null){
                                accountText.setVisibility(View.VISIBLE);//显示账号
                                accountText.setTextColor(Color.WHITE);
                                accountText.setText(activity.getResources().getText(R.string.zhanghao) + " : " +personalInfo.getData().get(0).getMobile());
                            }

                            nameText.setText(personalInfo.getData().get(0).getNickName());
                            nameText.setTextColor(Color.WHITE);

                            // Profile fields are mirrored into preferences only while the fragment
                            // is attached, since getContext is null after detach.
                            if (getContext()!=null){
                                SPUtils.setPrefString(getContext().getApplicationContext(), "nikename", "" +
                                        personalInfo.getData().get(0).getNickName());
                                SPUtils.setPrefString(getContext().getApplicationContext(), "BIT_AUTH", "" +
                                        personalInfo.getData().get(0).getBit_auth());
                                SPUtils.setPrefString(getContext().getApplicationContext(), "realname", "" +
                                        personalInfo.getData().get(0).getRealname());
                                SPUtils.setPrefString(getContext().getApplicationContext(), "companyname", "" +
                                        personalInfo.getData().get(0).getCompanyName());
                                SPUtils.setPrefString(getContext().getApplicationContext(), "cardid", "" +
                                        personalInfo.getData().get(0).getCard_ID());
                                SPUtils.setPrefInt(getContext(), "GetNickNameDays", personalInfo.getData().get(0).getGetNickNameDays());
                            }
                            // bit_state -1 resets Account_ID_Current to 0 and offers a clickable
                            // 申请开店 button; 0 shows 审核中 on a non-clickable button; any other value
                            // counts as an open shop, so the cover and button go away, the
                            // enter-shop view appears and Account_ID_Current becomes
                            // accountAdminId.
                            int bit_state = personalInfo.getData().get(0).getBit_state();
                            if(bit_state==-1){
                                if (activity!=null){
                                    SPUtils.setPrefInt(activity,"Account_ID_Current",0);
                                }
                                applyShopText.setVisibility(View.VISIBLE);
                                coverView.setVisibility(View.VISIBLE);
                                applyShopText.setText("申请开店");
                                applyShopText.setClickable(true);
                            }else if(bit_state==0){
                                applyShopText.setVisibility(View.VISIBLE);
                                coverView.setVisibility(View.VISIBLE);
                                sayMoreAccountView.setVisibility(View.GONE);
                                applyShopText.setText("审核中");
                                applyShopText.setClickable(false);
                            }else{//已认证，有企业号
                                sayMoreAccountView.setVisibility(View.VISIBLE);
                                applyShopText.setVisibility(View.GONE);
                                coverView.setVisibility(View.GONE);
                                SPUtils.setPrefInt(activity,"Account_ID_Current",accountAdminId);
                            }

                            // Bit_auth counts as verified when it is "1", "true" or "True"; the
                            // company-apply click repeats the same three-way test.
                            if(personalInfo.getData().get(0).getBit_auth().equals("1")||personalInfo.getData().get(0).getBit_auth().equals("true")
                                    ||personalInfo.getData().get(0).getBit_auth().equals("True")){
                                if (personalInfo.getData().get(0).getAuthType().equals("2")) {
                                    mkApplyText.setVisibility(View.GONE);
                                    mkCoverView.setVisibility(View.GONE);
                                } else if (personalInfo.getData().get(0).getAuthType().equals("1")) {
                                    companyCoverView.setVisibility(View.GONE);
                                    lookShopText.setVisibility(View.GONE);
                                    // Company switch: 0 shows 审核中, drops the click listener and
                                    // shows the cover; 1 relabels the button 申请开店; every other
                                    // value, including -1, hides the button and reveals the
                                    // look-shop link.
                                    switch (personalInfo.getData().get(0).getBit_state()){
                                        case 0://审核
                                            companyApplyText.setText("审核中");
                                            // Once removed, this listener comes back only when
                                            // bindViews runs again on view recreation; later
                                            // profile loads only change clickability.
                                            companyApplyText.setOnClickListener(null);
                                            companyCoverView.setVisibility(View.VISIBLE);
                                            break;
                                        case 1://驳回
                                            companyApplyText.setText("申请开店");
                                            break;
                                        default://开店成功
                                            companyApplyText.setVisibility(View.GONE);
                                            lookShopText.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                }
                            }else{
                                // Not verified: the creator or company apply prompt is shown with
                                // its cover and made clickable, depending on AuthType "2" or "1";
                                // other AuthType values change nothing here.
                                if (personalInfo.getData().get(0).getAuthType().equals("2")) {
                                    mkApplyText.setVisibility(View.VISIBLE);
                                    mkApplyText.setText("申请创客");
                                    mkApplyText.setClickable(true);
                                    mkCoverView.setVisibility(View.VISIBLE);
                                }else if (personalInfo.getData().get(0).getAuthType().equals("1")){
                                    companyApplyText.setVisibility(View.VISIBLE);
                                    companyApplyText.setText("申请认证");
                                    companyApplyText.setClickable(true);
                                    companyCoverView.setVisibility(View.VISIBLE);
                                }
                            }

                            //待处理数量
                             if (personalInfo.getData().get(0).getOrderUnHandleNum() > 0) {
                                // OrderUnHandleNum above 99 shows 99+, 1 to 99 shows the number,
                                // and 0 or less leaves the badge text and visibility as they were.
                                if (personalInfo.getData().get(0).getOrderUnHandleNum() > 99) {
                                    groupHandleCountText.setText("99+");
                                } else {
                                    groupHandleCountText.setText(""
                                            + personalInfo.getData().get(0).getOrderUnHandleNum());
                                }
                            }
                            GlideUtils.loadHead(activity,personalInfo.getData().get(0).getHeadimgurl(),avatarImage);

                            // The blur downloads the image, and Android forbids network access on
                            // the main thread, so it runs on a new thread; an empty url skips both
                            // the thread and the background update.
                            if (!personalInfo.getData().get(0).getHeadimgurl().equals("")) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadBlurredBackground(personalInfo.getData().get(0).getHeadimgurl());
                                    }
                                }).start();
                            }

                            // IsMyClient "1" shows the inviter row and hides the empty
                            // placeholder; any other value does the reverse. The customer row is
                            // hidden in both cases.
                            if (personalInfo.getData().get(0).getIsMyClient().equals("1")) {
                                //隐藏我的客户,显示我的邀请人
                                customerLayout.setVisibility(View.GONE);
                                inviterLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                            } else {
                                customerLayout.setVisibility(View.GONE);
                                inviterLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Log.e("MeFragment", "请求错误，错误码：" + personalInfo.getErrorCode());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch ( IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch ( Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    }


    /**
     * 加载头像并且模糊处理
     *
     * @param imgUrl
     * @return 下载的原图
     */
    private Bitmap loadBlurredBackground(String imgUrl) {
        // Runs on a worker thread: downloads the image with a 10 s connect and 5 s read timeout,
        // scales it down by blurScale, blurs it with blurRadius and posts it as what 5 to handler.
        // Non-200 codes are logged and yield null, any exception is printed and yields null, and
        // the connection is always disconnected; the unscaled bitmap is returned to a caller that
        // ignores it.
        URL url;
        HttpURLConnection connection = null;
        try {
            url = new URL(imgUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(5000);
            connection.connect();
            final int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                Bitmap sc = BitmapFactory.decodeStream(connection.getInputStream());
                // Integer division rounds down: a 500x300 image becomes 100x60, while an image
                // narrower than blurScale gets width 0, createScaledBitmap throws, and the catch
                // absorbs it. A null decode also throws here and is caught the same way.
                Bitmap bitmap = FastBlur.doBlur(Bitmap.createScaledBitmap(sc,sc.getWidth()/blurScale,sc.getHeight()/blurScale,false),blurRadius,true);
                Message msg = new Message();
                msg.what = 5;
                msg.obj = bitmap;
                handler.sendMessage(msg);

                return sc;
            } else {
                Log.d("dev--", "访问失败===responseCode：" + responseCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return null;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id. Nearly every case applies the login gate; the two review screens
        // and the integral screen open without it. Several ids share a case by fall-through, such
        // as the three balance views and the two integral views.
        switch (v.getId()) {
            case R.id.linear_trends://动态
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent = new Intent();
                    intent.setClass(activity, NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent =new Intent(activity,PersonalDetailsActivity.class);
                    intent.putExtra("memberid",SPUtils.getPrefString(activity,"USER_ID",""));
                    startActivity(intent);
                }
                break;
            case R.id.linear_concern:
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent = new Intent();
                    intent.setClass(activity, NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    concernCountText.setVisibility(View.GONE);
                    startActivity(new Intent(activity, MyFollowActivity.class));
                }
                break;
            case R.id.linear_my_sign_up:
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent = new Intent();
                    intent.setClass(activity, NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity, MySignUpActivity.class));
                }
                break;
            case R.id.linear_my_resume://我的简历
                if (SPUtils.getPrefString(activity,"USER_ID","").equals("")){
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    startActivity(new Intent(activity,NewLoginActivity.class));
                }else {
                    startActivity(new Intent(activity,ResumeListActivity.class));
                }
                break;
            case R.id.linear_fans:
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent = new Intent();
                    intent.setClass(activity, NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity, MyFansActivity.class));
                }
                break;
            case R.id.linear_i_like://喜欢我的人
                Intent intent2=new Intent();
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    intent2.setClass(activity, NewLoginActivity.class);
                } else {
                    intent2.setClass(activity, LikeMePeopleActivity.class);
                    // Passes the cached userId field rather than a fresh preference read;
                    // loadPersonalInfo refreshes that field on each resume.
                    intent2.putExtra("USER_ID", userId);
                    intent2.putExtra("Member_ID_Parent",SPUtils.getPrefString(getActivity().getApplicationContext(), "PARENT_ID", ""));

                }
                startActivity(intent2);

                break;
            case R.id.linear_custom://我的推广
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent = new Intent();
                    intent.setClass(activity, NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity,MyCustomerActivity.class).putExtra("userId",userId));
                }
                break;
            case R.id.rl_chuang_ke://我的创客
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent = new Intent();
                    intent.setClass(activity, NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    Log.e("所有创客列表","点击创客商城的创客");
                    // Passes accountAdminId as text, so before the profile has loaded the creator
                    // list is opened with "0".
                    CreatorListActivity.start(getActivity(), accountAdminId+"", "1", "", "我的销售");
                }
                break;
            case R.id.linear_identific_comment:
                startActivity(new Intent(activity, AuditingCommentActivity.class));
                break;
            case R.id.linear_identification:
                startActivity(new Intent(activity, AuditingActivity.class));

                break;
            case R.id.linear_sales_products://我的销售产品
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent = new Intent();
                    intent.setClass(activity, NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity,MySalesProdutsActivity.class).putExtra("account_id_admin",accountAdminId+""));
                }
                break;
            case R.id.linear_sc://收藏
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent = new Intent();
                    intent.setClass(activity, NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity,MyScActivity.class).putExtra("userId",userId));

                }
                break;
            case R.id.linear_simple_info://个人信息
            // The header row and the simple-info row share one case; the braces give it its own
            // intent variable. The username extra comes from the username preference, which this
            // class reads but never writes.
            case R.id.relative_personal: {
                Intent intent = new Intent();
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    intent.setClass(activity, NewLoginActivity.class);
                } else {
                    intent.setClass(activity, PersonalInfoActivity.class);
                    intent.putExtra("userId",userId);
                    intent.putExtra("username",SPUtils.getPrefString(activity, "username", ""));
                }
                startActivity(intent);
                break;
            }
            case R.id.linear_tong_xun_lu://通讯录
                Intent intent1=new Intent();
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    intent1.setClass(activity, NewLoginActivity.class);
                } else {
                    intent1.setClass(activity, TongXunLuActivity.class);
                }
                startActivity(intent1);
                break;
            case R.id.ll_me_black_list://黑名单
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    startActivity(new Intent(activity, MyBlackListActivity.class));
                }
                break;
            case R.id.img_enter_balance://余额
            case R.id.rl_yue:
            case R.id.tv_yue_num:
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    startActivity(new Intent(activity,BalanceActivity.class));
                }
                break;
            case R.id.img_enter_integral://积分
            case R.id.tv_integral_num:
                // Uses mainActivity rather than activity; both refer to the same host, set in
                // onAttach and onCreateView respectively, and this case opens without the login
                // gate.
                startActivity(new Intent(mainActivity,MyIntegralActivity.class));
                break;
            case R.id.rl_enShopBaseinfo: //店铺信息
                Intent intentShopInfo=new Intent();
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    intentShopInfo.setClass(activity, NewLoginActivity.class);
                } else {
                    intentShopInfo.setClass(activity, SetAccountMessageActivity.class);
                    intentShopInfo.putExtra("account_id_admin",accountAdminId);
                }
                startActivity(intentShopInfo);
                break;
            case R.id.rl_enShopOrder://店铺订单
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    startActivity(new Intent(activity,BusinessOrderProcessingActivity.class).putExtra("title","店铺订单"));
                }

                break;
            case R.id.rl_enShopGoods:   //店铺产品
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                        startActivity(new Intent(activity,ManageGoodsActivity.class).putExtra("account_id_admin",accountAdminId));
                }
                    break;
            case R.id.rl_enShopMaker: //店铺创客
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    startActivity(new Intent(activity,CreatorListActivity.class)
                            .putExtra("account_id_admin",accountAdminId+"").putExtra("type","1").putExtra("title","店铺创客"));
                }
                break;

            case R.id.rl_enShopClass: //店铺分类管理
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    startActivity(new Intent(activity, MkManageClassActivity.class));
                }
                break;
            case R.id.rl_mkManageClass: //分类管理
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    startActivity(new Intent(activity,MkManageClassActivity.class));
                }
                break;
            case R.id.rl_dianpukajuan://店铺卡卷
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    Intent intentShopCoupon=new Intent(activity,ShopCouponListActivity.class);
                    intentShopCoupon.putExtra("account_id_admin",accountAdminId);
                    startActivity(intentShopCoupon);
                }

                break;

            case R.id.rl_mkMyinvitor://我的邀请人
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    startActivity(new Intent(activity,MyCustomerActivity.class));
                }
                break;
            case R.id.rl_gouwuguanli://购物管理
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    startActivity(new Intent(activity,BusinessOrderProcessingActivity.class));
                }

                break;
            case R.id.rl_shop://店铺
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    startActivity(new Intent(activity,NewLoginActivity.class));
                } else {
                    startActivity(new Intent(activity,ShopOrderListActivity.class));
                }
                break;
            case R.id.linear_cs://城市
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    startActivity(new Intent(activity, MyCitiesActivity.class));
                }
                break;
            case R.id.tv_saymoreaccount://查看店铺
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    Intent lookShop=new Intent(activity,TailDetailsActivity.class);
                    lookShop.putExtra("id",""+accountAdminId);
                    startActivity(lookShop);
                }
                break;
            case R.id.tv_MkApplyShop://申请创客
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    startActivity(new Intent(activity, AuthenticateAccountActivity.class));
                }
                break;
            case R.id.rl_mkBaseinfo://创客基本信息
                Intent intentMkInfo=new Intent();
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    intentMkInfo.setClass(activity, NewLoginActivity.class);
                } else {
                    intentMkInfo.setClass(activity, SetAccountMessageActivity.class);
                    intentMkInfo.putExtra("account_id_admin",accountAdminId);
                }
                startActivity(intentMkInfo);
                break;
            case R.id.rl_mkBrandApply: //品牌申请
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    startActivity(new Intent(activity,BrandApplicationListActivity.class));
                }
                break;
            case R.id.rl_mkBrandApply22: //品牌申请
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    startActivity(new Intent(activity,BrandHasAppliedActivity.class).putExtra("USER_ID",""+SPUtils.getPrefString(getActivity().getApplicationContext(), "USER_ID", "")));
                }
                break;
            case R.id.rl_mkMyOrder://创客订单
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    startActivity(new Intent(activity,NewLoginActivity.class));
                } else {
                    startActivity(new Intent(activity, MarkerOrderListActivity.class));
                }
                break;

            case R.id.rl_mkSellGoods://创客销售产品
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    startActivity(new Intent(activity, MySalesProduts1LieActivity.class).putExtra("account_id_admin",accountAdminId+""));
                }
                break;

            case R.id.rl_mkExploreShop: //探店
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    startActivity(new Intent(activity,NewLoginActivity.class));
                } else {
                    startActivity(new Intent(activity,CreatorShopActivity.class).putExtra("mAccountIdAdmin",""+accountAdminId)
                            .putExtra("id",""+SPUtils.getPrefString(getActivity().getApplicationContext(), "USER_ID", "")));
                }
                break;

            case R.id.rl_pindaoguanli://频道管理
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    Intent intteman=new Intent(activity, ManageGoodsActivity.class);
                    intteman.putExtra("account_id_admin",accountAdminId);
                    startActivity(intteman);
                }
                break;
            case R.id.tv_comp_applyshop://企业标申请
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    // The tap is ignored until a profile with errorCode "200" has loaded, because
                    // the choice below depends on Bit_auth from data.get(0).
                    if (personalInfo == null || !personalInfo.getErrorCode().equals("200")) {
                        break;
                    }
                    if (personalInfo.getData().get(0).getBit_auth().equals("1")||personalInfo.getData().get(0).getBit_auth().equals("true")||personalInfo.getData().get(0).getBit_auth().equals("True")){
                        startActivity(new Intent(activity, ApplyShopActivity.class));
                    }else{
                        Toast.makeText(getActivity(),"您还未认证，请先去认证",Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(activity, AuthenticateAccountActivity.class));
                    }

                }
                break;
            case R.id.tv_comp_look_shop: //企业标查看店铺
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    Intent lookShop=new Intent(activity,TailDetailsActivity.class);
                    lookShop.putExtra("id",""+accountAdminId);
                    startActivity(lookShop);
                }
                break;
            case R.id.rl_tuangouguanli:
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    Intent intent=new Intent(activity,GroupPurchaseDisposeActivity.class);
                    intent.putExtra("Account_ID_Current",accountAdminId);
                    startActivity(intent);
                }
                break;
            case R.id.rl_tuangou:
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                        Intent intent=new Intent(activity,GroupPurchaseActivity.class);
                        // Values sent as orderNm_state_ID by these rows: 10 here and for pending
                        // payment, 20 for pending use, 40 for pending review.
                        intent.putExtra("orderNm_state_ID",10);
                        startActivity(intent);
                }
                break;
            case R.id.rl_youhuijuan://优惠卷
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                        startActivity(new Intent(activity,MyCouponListActivity.class));

                }
                break;
            case R.id.rl_daifukuan:
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    Intent intent=new Intent(activity,GroupPurchaseActivity.class);
                    intent.putExtra("orderNm_state_ID",10);
                    startActivity(intent);
                }
                break;
            case R.id.rl_daipingjia:
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    Intent intent=new Intent(activity,GroupPurchaseActivity.class);
                    intent.putExtra("orderNm_state_ID",40);
                    startActivity(intent);
                }
                break;
            case R.id.rl_daishiyong:
                if (SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(activity, "mainactivity", "1");
                    Intent intent0 = new Intent();
                    intent0.setClass(activity, NewLoginActivity.class);
                    startActivity(intent0);
                } else {
                    Intent intent=new Intent(activity,GroupPurchaseActivity.class);
                    intent.putExtra("orderNm_state_ID",20);
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView, so the subscription lasts across view
        // recreation and ends only with the fragment itself.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be NewMainActivity; any other host throws
        // ClassCastException on attach. mainActivity is only used by the integral click.
        mainActivity= (NewMainActivity) activity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage messageEvent) {
        // Reloads everything when the key is "6", the type 6 and the code 6 or 9; both branches do
        // identical work. The MAIN thread mode lets the loaders touch views directly.
        if (messageEvent.getKey().equals("6")&&messageEvent.getType()==6&&messageEvent.getCode()==6){
            loadVersionAndCache();
            initAboutUsGrid();
            loadPersonalInfo();
            loadAttentionCount();
        }else  if (messageEvent.getKey().equals("6")&&messageEvent.getType()==6&&messageEvent.getCode()==9){
            loadVersionAndCache();
            initAboutUsGrid();
            loadPersonalInfo();
            loadAttentionCount();
        }
    }

    private NewMainActivity mainActivity;

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        List<Conversation> conversationList = new LinkedList<Conversation>();
        List<TIMConversation> list = TIMManager.getInstance().getConversionList();
        for (TIMConversation item : list) {
            switch (item.getType()) {
                case C2C:
                case Group:
                    conversationList.add(new NomalConversation(item));
                    continue;
                default:
                    continue;
            }
        }
        //统计未读消息数
        long shu=0;
        for (int i=0;i<conversationList.size();i++){
            shu+=conversationList.get(i).getUnreadNum();
        }
        if (shu>0){
            messageCountText.setText(String.valueOf(shu));
            messageCountText.setVisibility(View.VISIBLE);
        }else{
            messageCountText.setVisibility(View.GONE);
        }

        return false;
    }





}
