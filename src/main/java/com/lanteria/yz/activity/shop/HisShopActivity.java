/*
 * Shows one shop's page: it reads the shop account id from the launching intent, posts a
 * MallProductIndex request, and fills the header, owner details, cart count and one goods tab per
 * product category from the JSON reply. onCreate builds the views, starts the load and then wires
 * the click listeners, so a tap can arrive before any data; shopInfo and memberInfo stay null
 * until a successful reply sets them. attentionState is shared by the load callback, the follow
 * button and toggleAttention, which flips it only after the server confirms. Cart counts also
 * arrive through EventBus while the activity is registered, and links in the shop description are
 * replaced with ShopLinkSpan so a tap opens the dialer or an in-app web page.
 */
package com.lanteria.yz.activity.shop;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.CartCountEvent;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.activity.brvah.MyFansActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.newratail.TailDetailsActivity;
import com.lanteria.yz.fragment.ShopGoodsFragment2;
import com.lanteria.yz.moudel.HisShopBean;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.adapters.TabPagerAdapter;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.ContactWayView;
import com.lanteria.yz.widget.SmartTabLayout;
import com.tencent.TIMConversationType;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HisShopActivity extends FragmentActivity {

    /**
     * Shop account id from the "mAccountIdAdmin" extra. It is sent as ID in the load request and
     * passed on to every goods fragment and to the detail, fans and follow screens.
     */
    private String accountIdAdmin;
    private ImageView backButton;
    private ImageView smsButton;
    private ImageView audioButton;
    private ImageView phoneButton;
    private ImageView addFollowImage;
    private ImageView searchButton;
    private ImageView shareButton;
    private TextView userNameText;
    private ImageView hisFamilyImage;
    private ImageView shopImage;
    /**
     * The whole parsed MallProductIndex reply. It stays null until onSuccess parses it.
     */
    private HisShopBean shopBean;
    /**
     * Version name sent with the load request. It stays "1.0" when the package lookup throws.
     */
    private String appVersion;
    /**
     * Built in step with menuNames, so page i and tab title i both come from productMenus entry i.
     */
    private ArrayList<Fragment> fragments;
    private TextView shoppingCartText;
    private CoordinatorLayout coordinatorLayout;
    private TextView shopNameText;
    private TextView descriptionText;
    private CircleImageView userHeaderImage;
    private TabPagerAdapter pagerAdapter;
    private ArrayList<String> menuNames;
    /**
     * Server categories, plus a locally added "全部" entry with ID 0 at index 0.
     */
    private List<HisShopBean.DataBean.ProductMenuBean> productMenus;
    private SmartTabLayout tabLayout;
    private ViewPager contentPager;
    private TextView setText;
    private ImageView dialogImage;
    private ImageView loadingImage;
    /**
     * First entry of the reply's shop list. While it is null, callShop does nothing.
     */
    private HisShopBean.DataBean.ShopInfoBean shopInfo;
    /**
     * First entry of the owner list. It stays null when that list is empty, and the chat, profile
     * and name clicks then do nothing.
     */
    private HisShopBean.DataBean.MemberInfoBean memberInfo;
    private ImageView vipImage;
    private TextView classNameText;
    /**
     * Set from the load reply and flipped by toggleAttention after a "200" reply. Its value picks
     * AddAttention or DelAttention on the next follow click.
     */
    private int attentionState; // 是否关注该用户：0-未关注；1-已关注
    private AutoRelativeLayout rl;
    private AutoLinearLayout topLayout;
    private AutoRelativeLayout headLayout;
    private  AutoRelativeLayout topOneLayout;
    private AutoRelativeLayout messageLayout;
    private AutoRelativeLayout desLayout;
    private AutoRelativeLayout concernLayout;
    private AutoRelativeLayout headIconLayout;
    private AutoRelativeLayout vipLayout;
    private FrameLayout tabContainer;
    /**
     * After a successful load it receives the shop phone and an "m_"-prefixed member id.
     */
    private ContactWayView contactView;

    /**
     * The order matters here. setContentView must come before initViews looks up views. initViews
     * must come before loadShopData, because showLoading animates loadingImage and the callback
     * writes to the views found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#ffe66363"));
        setContentView(R.layout.activity_his_shop);
        accountIdAdmin = getIntent().getStringExtra("mAccountIdAdmin");
        Log.e("mAccountIdAdmin",accountIdAdmin);
        // Registered here and unregistered in onDestroy, so the subscriber below only receives
        // events while the activity exists.
        EventBus.getDefault().register(this);
        initViews();
        loadShopData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it writes to a TextView. The count is shown as given, so "3"
     * becomes "去购物车结算(3)".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CartCountEvent event) {
        String cartCount = event.getCartCount();
        shoppingCartText.setText("去购物车结算(" + cartCount + ")");
    }

    /**
     * Shows the spinner, reads the version name, then posts the shop request. Both callbacks hide
     * the spinner first. Only errorCode "200" fills the page. Any other code, or a
     * JsonSyntaxException, leaves coordinatorLayout as the layout set it.
     */
    private void loadShopData() {
        showLoading();
        // 获取版本号
        PackageManager packageManager = getPackageManager(); //获取包管理器
        // Default value, so "version" still gets a value when getPackageInfo throws
        // NameNotFoundException.
        appVersion = "1.0";
        try {
            //通过当前的包名获取包的信息
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            appVersion = packageInfo.versionName; //获取版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "MallProductIndex");
        params.put("ID", accountIdAdmin);
        // The logged-in user's id from preferences, or an empty string when nobody is logged in.
        params.put("Member_ID_LoginIn", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);
        netModel.postNetValue(AppConfig.MALL_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    shopBean = new Gson().fromJson(result, HisShopBean.class);
                    // The page content is made visible only for a non-null bean with code "200".
                    if (shopBean != null && shopBean.getErrorCode().equals("200")) {
                        coordinatorLayout.setVisibility(View.VISIBLE);
                        //设置店铺信息
                        List<HisShopBean.DataBean.ShopInfoBean> shopInfoList = shopBean.getData().getShopInfo();
                        // Precondition: the reply holds at least one shop entry. Only the first
                        // entry is used.
                        shopInfo = shopInfoList.get(0);
                        contactView.setmPhoneNum(shopInfo.getShop_tel() + "");
                        // Chat identity for the contact view: "m_" followed by the shop's member
                        // id, the same prefix startChat uses.
                        contactView.setmIdentify("m_" + shopInfo.getMember_ID());
                        shopNameText.setText(shopInfo.getSite_title());
                        descriptionText.setText(shopInfo.getShop_Introduction());
                        GlideUtils.loadHead(HisShopActivity.this, shopInfo.getSite_Logo(), userHeaderImage);
                        //设置包店人信息
                        List<HisShopBean.DataBean.MemberInfoBean> memberInfoList = shopBean.getData().getMemberInfo();
                        // Without an owner, the follow area and both chat buttons are hidden and
                        // memberInfo stays null.
                        if (memberInfoList.size() == 0) {
                            // 没有包店人信息
                            concernLayout.setVisibility(View.GONE);
                            smsButton.setVisibility(View.GONE);
                            audioButton.setVisibility(View.GONE);
                        } else {
                            memberInfo = memberInfoList.get(0);
                            userNameText.setText(memberInfo.getNickName());
                            // The icon follows the state: 1 shows the followed image, and any
                            // other value shows the add-follow image.
                            attentionState = memberInfo.getIsAttention();
                            if (attentionState == 1) {
                                addFollowImage.setImageResource(R.drawable.followed);
                            } else {
                                addFollowImage.setImageResource(R.drawable.addfollow);
                            }
                        }
                        // BuyCar is shown as returned; for example "2" gives "去购物车结算(2)". Later
                        // CartCountEvents overwrite it.
                        shoppingCartText.setText("去购物车结算(" + shopBean.getData().getBuyCar() + ")");
                        Log.e("去购物车结算","" + shopBean.getData().getBuyCar());
                        //设置商品分类
                        productMenus = shopBean.getData().getProductMenu();
                        // A missing category list becomes empty, so the "全部" tab still exists and
                        // the pager then has exactly one page.
                        if (productMenus == null) {
                            productMenus = new ArrayList<>();
                        }
                        // Local "all goods" entry. ID 0 gives its fragment CatalogId "0", and
                        // index 0 makes it the first tab.
                        HisShopBean.DataBean.ProductMenuBean productMenuBean = new HisShopBean.DataBean.ProductMenuBean();
                        productMenuBean.setMenu_name("全部");
                        productMenuBean.setID(0);
                        productMenus.add(0, productMenuBean);

                        menuNames = new ArrayList<>();
                        fragments = new ArrayList<>();
                        // One fragment per category, all with the same account id and cart count.
                        // For example, two server categories give three tabs: 全部 with CatalogId
                        // "0", then the two categories with their own IDs.
                        for (int i = 0; i < productMenus.size(); i++) {
                            menuNames.add(productMenus.get(i).getMenu_name());
                            ShopGoodsFragment2 fragment = new ShopGoodsFragment2();
                            Bundle args = new Bundle();
                            args.putString("CatalogId", productMenus.get(i).getID() + "");
                            args.putString("mAccountIdAdmin", accountIdAdmin + "");
                            args.putString("buyCar", shopBean.getData().getBuyCar());
                            fragment.setArguments(args);
                            fragments.add(fragment);
                        }
                        // Both lists have the same length, so every page has a title. The tab
                        // strip is bound after the pager has its adapter.
                        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, menuNames);
                        contentPager.setAdapter(pagerAdapter);
                        tabLayout.setViewPager(contentPager);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // A failed request is only logged. The page keeps its initial state and nothing
                // retries.
                hideLoading();
                Log.e("TAGresponse",""+error);
            }
        }, HisShopActivity.this);
    }

    /**
     * Wires every click handler once, before data has loaded. The handlers read shopInfo,
     * memberInfo and attentionState at click time, so they act on whatever the load callback has
     * set by then.
     */
    private void setListeners() {
        shoppingCartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cart screen with no extras.
                startActivity(new Intent(HisShopActivity.this, ShopCarctivity.class));

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored IM password counts as not connected to chat. A toast asks the
                // user to log in again instead of opening a conversation.
                if (SPUtils.getPrefString(getApplicationContext(), "IMPassword", "").equals(""))
                    Toast.makeText(HisShopActivity.this, getResources().getString(R.string.chengxin) + "连接失败，请重新登录", Toast.LENGTH_SHORT).show();
                else
                    startChatDirect();
            }
        });
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same connection check as the audio button, followed by startChat.
                if (SPUtils.getPrefString(getApplicationContext(), "IMPassword", "").equals(""))
                    Toast.makeText(HisShopActivity.this, getResources().getString(R.string.chengxin) + "连接失败，请重新登录", Toast.LENGTH_SHORT).show();
                else
                    startChat();
            }
        });
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callShop();
            }
        });
        shopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shop detail screen with the shop account id as "id".
                startActivity(new Intent(HisShopActivity.this, TailDetailsActivity.class).putExtra("id",accountIdAdmin));
            }
        });
//跳转页面
        hisFamilyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When nobody is logged in, it stores "mainactivity" = "1" and opens the login
                // screen. When logged in with an owner, it opens that owner's profile. When logged
                // in with no owner, nothing happens.
                if (SPUtils.getPrefString(HisShopActivity.this, "USER_ID","").equals("")){
                    SPUtils.setPrefString(HisShopActivity.this,"mainactivity","1");
                    Intent intent = new Intent();
                    intent.setClass(HisShopActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                }else if (memberInfo != null) {
                    Intent intent = new Intent(HisShopActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("memberid", memberInfo.getID()+"");
                    startActivity(intent);
                }

            }
        });
        userNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login check and profile navigation as the family icon above.
                if (SPUtils.getPrefString(HisShopActivity.this, "USER_ID","").equals("")){
                    SPUtils.setPrefString(HisShopActivity.this,"mainactivity","1");
                    Intent intent = new Intent();
                    intent.setClass(HisShopActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                }else if (memberInfo != null) {
                    Intent intent = new Intent(HisShopActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("memberid", memberInfo.getID()+"");
                    startActivity(intent);
                }

            }
        });
        addFollowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request parameters are built before the login check but are sent only when a
                // user id is stored. Following adds the stored "username" as Name; unfollowing
                // does not.
                Map<String, String> params = new HashMap<>();
                if (attentionState == 0) {
                    params.put("Name", SPUtils.getPrefString(getApplicationContext(), "username", ""));
                    params.put("OP", "AddAttention");
                } else if (attentionState == 1) {
                    params.put("OP", "DelAttention");
                }
                params.put("Member_ID_Friend", memberInfo.getID() + "");
                params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
                params.put("Account_ID", AppConfig.ACCOUNT_ID);
                params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
                // "zh" only when the locale's country is CN. For example, a zh_TW locale sends
                // "en".
                params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
                params.put("APPType", "android");
                params.put("PlantType", "0");
                //点击关注就要先登录
                if (SPUtils.getPrefString(HisShopActivity.this, "USER_ID","").equals("")) {

                    // Unlike the avatar and name clicks, this path opens login without setting
                    // "mainactivity".
                    startActivity(new Intent(HisShopActivity.this, NewLoginActivity.class));
                }else {
                    toggleAttention(params);
                }

            }

        });
        descriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the loaded shop entry to the dialog, which reads its logo, title and
                // introduction.
                showShopDescriptionDialog(shopInfo);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showShareDialog();
            }

        });
    }

    /**
     * Full-width dialog pinned to the bottom. The fans and following rows each open a list screen
     * with the shop id, the shop name currently on screen and type "5", then close the dialog.
     */
    private void showShareDialog() {
        final Dialog dialog = new Dialog(HisShopActivity.this,R.style.dialogStyle);
        Window window = dialog.getWindow();
        // Window features must be requested before content is set, so this comes before
        // window.setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //是否显示标题
        // The decor padding is set to zero so the MATCH_PARENT width reaches both screen edges.
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);
        // The status bar tint is applied only on API 23 and above.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            window.setStatusBarColor(getResources().getColor(R.color.themecolor));
        }
        window.setContentView(R.layout.dialog_share);
        dialog.setCanceledOnTouchOutside(true); // 设置窗口外是否可点击
        AutoRelativeLayout fens = (AutoRelativeLayout) window.findViewById(R.id.rl_fensi);
        AutoRelativeLayout guanzhu = (AutoRelativeLayout) window.findViewById(R.id.rl_concern);
        TextView cancle = (TextView) window.findViewById(R.id.tv_cancle);
        fens.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HisShopActivity.this,MyFansActivity.class);
                    intent.putExtra("id",accountIdAdmin);
                    // Reads the title from the header TextView at click time, so it reflects
                    // whatever the load has shown.
                    intent.putExtra("content_title",""+shopNameText.getText().toString());
                    intent.putExtra("type","5");
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            guanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HisShopActivity.this,MyFollowActivity.class);
                    intent.putExtra("id",accountIdAdmin);
                    intent.putExtra("content_title",""+shopNameText.getText().toString());
                    intent.putExtra("type","5");
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fills a dialog with the shop logo, title and introduction, then swaps each URLSpan in the
     * introduction for a ShopLinkSpan. The swap happens only when the TextView holds Spannable
     * text, for example after it has turned parts of the text into links. Plain text is left
     * unchanged.
     */
    private void showShopDescriptionDialog(HisShopBean.DataBean.ShopInfoBean bean) {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //是否显示标题
        window.setContentView(R.layout.dialog_description);
        // These locals shadow the fields with the same names. They belong to the dialog's own
        // layout.
        AutoRelativeLayout headLayout = (AutoRelativeLayout) window.findViewById(R.id.relative_head_icon);
        CircleImageView headImg = (CircleImageView) window.findViewById(R.id.iv_user_header);
        AutoRelativeLayout vipLayout = (AutoRelativeLayout) window.findViewById(R.id.rl_vip);
        ImageView vipImg = (ImageView) window.findViewById(R.id.img_vip);
        ImageView closeIv = (ImageView) window.findViewById(R.id.iv_close);
        TextView classText = (TextView) window.findViewById(R.id.tv_class_name);
        TextView userName = (TextView) window.findViewById(R.id.tv_user_name);
        TextView description = (TextView) window.findViewById(R.id.tv_description);

        // 设置数据
        GlideUtils.loadPic(HisShopActivity.this, bean.getSite_Logo(), headImg);
        userName.setText(bean.getSite_title());
        description.setText(bean.getShop_Introduction());
        CharSequence text = description.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            // Span positions are read from sp, the original text. That text keeps them after the
            // copy's spans are cleared, so each ShopLinkSpan covers the same range its URLSpan
            // did.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();//should clear old spans
            for (URLSpan url : urls) {
                ShopLinkSpan myURLSpan = new ShopLinkSpan(url.getURL());
                // With EXCLUSIVE_INCLUSIVE, text inserted at the span's end extends the link, but
                // text inserted at its start does not.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            description.setText(style);
        }

        // The VIP row is always hidden in this dialog.
        vipLayout.setVisibility(View.GONE);

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 关注或取消关注
     *
     * @param params
     */
    private void toggleAttention(Map<String, String> params) {
        // Posts the follow or unfollow request. The local state and icon change only when the
        // server returns "200". A network error is shown, and the icon keeps its old state.
        OkHttpUtils.post().url(AppConfig.ATTENTION_URL).params(params).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {

                Log.e("TAGresponse", "" + e.getMessage());
                ToastUtils.showToast(HisShopActivity.this, getString(R.string.Network_error));
            }

            // A "200" code flips the state, so 0 becomes 1 with the followed icon, or 1 becomes 0
            // with the add-follow icon. A missing errorCode key throws a JSONException, which is
            // caught, and the state stays as it was.
            public void parseResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("TAGresponse",response);
                    if (jsonObject.getString("errorCode").equals("200")) {
                        attentionState = attentionState == 1 ? 0 : 1;
                        Log.e("TAGresponse","mIsAttention" + attentionState);
                        if (attentionState == 1) {
                            addFollowImage.setImageResource(R.drawable.followed);
                        } else {
                            addFollowImage.setImageResource(R.drawable.addfollow);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 拨打电话
     */
    private void callShop() {
        // Does nothing until the shop has loaded. An empty number shows a toast instead of the
        // dialer. ACTION_DIAL only opens the dialer with the number filled in and does not place
        // the call.
        if (shopInfo != null) {
            String phone = shopInfo.getShop_tel();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (phone.equals("")) {
                Log.e("CustomerDetails", "获取用户手机号失败");
                ToastUtils.showToast(this, "获取用户手机号失败");
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * 进入聊天
     */
    private void startChat() {
        // Opens a one-to-one chat with "m_" followed by the owner's ID; for example, ID 42 gives
        // "m_42". Nothing happens when there is no owner.
        if (memberInfo != null) {
            String uid = memberInfo.getID() + "";
            if ("0".equals("1")) {
                uid = memberInfo.getMember_ID_Parent() + "";
            }
            ChatActivity.launchChat(this, "m_" + uid, TIMConversationType.C2C);
        }
    }
/**
 * Opens the same one-to-one chat target as startChat. It does nothing when memberInfo is null.
 */
private void startChatDirect(){

    if (memberInfo != null) {
        if (memberInfo == null) {
            return;
        }

        String uid = memberInfo.getID() + "";
        if ("0".equals("1")) {
            uid = memberInfo.getMember_ID_Parent() + "";
        }
        ChatActivity.launchChat(this, "m_" + uid, TIMConversationType.C2C);
    }
}

    /**
     * Looks up the views of activity_his_shop. It then inflates the tab strip layout into
     * tabContainer, finds the SmartTabLayout, hides the add-tab icon and gives the strip white
     * dividers.
     */
    private void initViews() {
        rl= (AutoRelativeLayout) findViewById(R.id.rl);
        coordinatorLayout= (CoordinatorLayout) findViewById(R.id.coo);
        topLayout= (AutoLinearLayout) findViewById(R.id.lin_top);
        headLayout= (AutoRelativeLayout) findViewById(R.id.linear_head);
        topOneLayout= (AutoRelativeLayout) findViewById(R.id.rl_top_one);
        messageLayout= (AutoRelativeLayout) findViewById(R.id.rl_mes);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        desLayout= (AutoRelativeLayout) findViewById(R.id.rl_des);
        descriptionText = (TextView) findViewById(R.id.tv_description);
        setText = (TextView) findViewById(R.id.tv_set);
        concernLayout= (AutoRelativeLayout) findViewById(R.id.linear_concern);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        shoppingCartText = (TextView) findViewById(R.id.tv_phone_consult);
        addFollowImage = (ImageView) findViewById(R.id.iv_addflow);
        hisFamilyImage = (ImageView) findViewById(R.id.iv_hisfamily);
        shopImage = (ImageView) findViewById(R.id.iv_shop);
        smsButton = (ImageView) findViewById(R.id.img_sms);
        audioButton = (ImageView) findViewById(R.id.img_audio);
        phoneButton = (ImageView) findViewById(R.id.img_phone);
        headIconLayout= (AutoRelativeLayout) findViewById(R.id.relative_head_icon);
        userHeaderImage = (CircleImageView) findViewById(R.id.iv_user_header);
        vipLayout= (AutoRelativeLayout) findViewById(R.id.rl_vip);
        vipImage = (ImageView) findViewById(R.id.img_vip);
        classNameText = (TextView) findViewById(R.id.tv_class_name);
        tabContainer = (FrameLayout) findViewById(R.id.tab);
        dialogImage = (ImageView) findViewById(R.id.img_dialog);
        contentPager = (ViewPager) findViewById(R.id.vp_content);
        backButton = (ImageView) findViewById(R.id.iv_back);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        loadingImage= (ImageView) findViewById(R.id.img_dialog1);
        contactView = (ContactWayView) findViewById(R.id.contact);
        // Inflates with tabContainer as parent, so the layout gets that container's layout params,
        // but with attachToRoot false and addView attaching it. The lookups below run after this,
        // so they can see the added views.
        tabContainer.addView(LayoutInflater.from(this).inflate(R.layout.demo_basic_title_offset_auto_center, tabContainer, false));
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        findViewById(R.id.iv_addtab).setVisibility(View.GONE);
        tabLayout.setDividerColors(getResources().getColor(R.color.white));
    }

    /**
     * Shows loadingImage and runs R.anim.tip on it. The linear interpolator keeps the speed even.
     * loadShopData calls it, and both load callbacks undo it through hideLoading.
     */
    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        loadingImage.startAnimation(animation);
    }

    public void hideLoading() {
        // Stops the running animation before the view is hidden.
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Non-static inner class, so onClick can call the activity's startActivity. It keeps the URL
     * of the URLSpan it replaced in the description dialog.
     */
    private class ShopLinkSpan extends ClickableSpan {
        private String url;

        public ShopLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // A tel: link is handed to the dialer unchanged. All others open ShopGoodsWebActivity
            // with an empty article id and title.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(HisShopActivity.this, ShopGoodsWebActivity.class);
                intent.putExtra("AD_ARTICLE_ID", "");
                intent.putExtra("WEB_TITLE", "");
                intent.putExtra("GOODS_SHOP_URL", "" + url);
                startActivity(intent);
            }
        }

    }
}
