/*
 * Shows a member's shop page. onCreate reads the member id and the admin account id from the
 * intent and posts a page-init request. When the response succeeds, the parsed CreatorShopBean
 * fills the header, contact view, follow icon and one ShopGoodsFragment tab per channel, with a
 * synthetic "全部" tab put first. The click handlers are bound right after the request is sent, but
 * ownerInfo and creatorInfo are only filled by the response; handlers that need them check for
 * null and skip their action until then. Cart count events from EventBus update the checkout label
 * between onCreate and onDestroy.
 */
package com.lanteria.yz.activity.shop;

import android.app.Dialog;
import android.content.Intent;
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
import com.lanteria.yz.activity.CreatorChannelListActivity;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.activity.brvah.MyFansActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.newratail.TailDetailsActivity;
import com.lanteria.yz.fragment.ShopGoodsFragment;
import com.lanteria.yz.moudel.CreatorShopBean;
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
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 商家的店铺
 */
public class CreatorShopActivity extends FragmentActivity {
    /**
     * Parsed page-init response; stays null until onSuccess parses one.
     */
    private CreatorShopBean shopBean;
    private CoordinatorLayout coordinatorLayout;
    private AutoLinearLayout topLayout;
    private AutoRelativeLayout headLayout;
    private AutoRelativeLayout topOneLayout;
    private AutoRelativeLayout messageLayout;
    private TextView shopNameText,descriptionText,settingText;
    private AutoRelativeLayout descriptionLayout,concernLayout,headIconLayout,vipLayout;
    private TextView userNameText,classNameText;
    private TextView phoneConsultText;
    private ImageView followImage,familyImage,shopImage,smsImage,audioImage,phoneImage,vipImage,dialogImage,backImage,shareImage,searchImage,loadingImage;
    private CircleImageView headerImage;
    private FrameLayout tabContainer;
    private ViewPager contentPager;
    private SmartTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    /**
     * Both point to the first MemberInfo entry of the response. ownerInfo fills the shop name,
     * avatar and contact view, while creatorInfo drives the follow, chat and profile actions; both
     * stay null when that list is empty.
     */
    private CreatorShopBean.MemberInfo ownerInfo,creatorInfo;
    /**
     * 1 means followed and 0 means not followed, as the follow handler's comment states. It is set
     * from the response and flipped locally by toggleAttention, and it is 0 until the response
     * arrives.
     */
    private int attentionState;

    /**
     * Admin account id from the intent; passed to every goods fragment, to TailDetailsActivity and
     * to the fans and follow lists.
     */
    private String mAccountIdAdmin;
    private ContactWayView contactWay;
    private String appVersion;
    /**
     * Member id from the "id" extra; sent as Member_ID in the page request and used in the contact
     * identity "m_" + memberId.
     */
    private String memberId;
    private AutoRelativeLayout rootLayout;

    /**
     * channelList, channelTitles and channelFragments share one index, so title i belongs to pager
     * page i; onActivityResult relies on this when it maps a returned class name to a page.
     */
    private List<CreatorShopBean.Channle> channelList;
    private ArrayList<Fragment> channelFragments;
    private ArrayList<String> channelTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat( this, Color.parseColor("#ffe66363"));
        setContentView(R.layout.activity_creator_shop);
        mAccountIdAdmin = getIntent().getStringExtra("mAccountIdAdmin");
        memberId = getIntent().getStringExtra("id");
        Log.e("mAccountIdAdmin",mAccountIdAdmin);
        // Registers for onEventMainThread; onDestroy unregisters so the bus keeps no reference to
        // a finished activity.
        EventBus.getDefault().register(this);

        // initViews must come first because loadShopData calls showLoading, which uses
        // loadingImage. The request is asynchronous, so the listeners are bound before any data
        // arrives.
        initViews();
        loadShopData();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CartCountEvent event) {
        // Delivered on the main thread because of ThreadMode.MAIN, so the label can be set
        // directly; for example, a count of "3" shows "去购物车结算(3)".
        String count = event.getCount();
        phoneConsultText.setText("去购物车结算("+count+")");
    }


    /**
     * 加载店铺信息
     */
    private void loadShopData() {

        // The spinner is hidden again in both onSuccess and onError.
        showLoading();

        PackageManager pm = getPackageManager();
        // If the package lookup throws, "1.0" is sent as the version.
        appVersion = "1.0";
        try {
            appVersion = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String,String> params=new HashMap<>();
        params.put("OP","Get_Member_Shop_PageInit");
        // String concatenation turns a null memberId into the text "null" rather than failing.
        params.put("Member_ID",""+memberId);
        params.put("user_Group_ID",""+ AppConfig.USER_GROUP_ID);
        params.put("Account_ID",""+ AppConfig.ACCOUNT_ID);
        params.put("type","1");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version",appVersion);

        netModel.postNetValue(AppConfig.SHOP_URL, params, new NetConnectionBack() {
        @Override
        public void onSuccess(String respond) {
            hideLoading();
            Log.e("Get_Member_",""+respond);
            try {
                shopBean = new Gson().fromJson(respond, CreatorShopBean.class);
                // Only errorCode "200" fills the page; any other code leaves it unfilled, with
                // only the spinner hidden.
                if (shopBean != null && shopBean.getErrorCode().equals("200")) {
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    List<CreatorShopBean.MemberInfo> memberInfo = shopBean.getData().getMemberInfo();
                    // Checks the size before get(0), so an empty member list leaves ownerInfo
                    // null.
                    if(memberInfo.size()>0){
                        ownerInfo = memberInfo.get(0);
                        shopNameText.setText(ownerInfo.getNickName());
                        GlideUtils.loadHead(CreatorShopActivity.this,ownerInfo.getHeadimgurl(),headerImage);//头像
                    }

                    if (ownerInfo != null) {
                        // The contact view receives the owner's phone number and an identity such
                        // as "m_42" for memberId "42".
                        contactWay.setmPhoneNum(""+ownerInfo.getTel());//电话号码
                        contactWay.setmIdentify("m_"+memberId+"");

                        descriptionText.setText(ownerInfo.getJob_business());
                    }
                    List<CreatorShopBean.MemberInfo> memberInfoList = shopBean.getData().getMemberInfo();
                    // With no member entry, creatorInfo stays null, so the follow area and both
                    // chat buttons are hidden instead of being left inert.
                    if(memberInfoList.size() == 0){
                        concernLayout.setVisibility(View.GONE);
                        smsImage.setVisibility(View.GONE);
                        audioImage.setVisibility(View.GONE);
                    }else{
                        creatorInfo = memberInfoList.get(0);
                        userNameText.setText(creatorInfo.getNickName());
                        attentionState = creatorInfo.getIsAttention();
                        // Any value other than 1 shows the add-follow icon.
                        if(attentionState == 1){
                            followImage.setImageResource(R.drawable.followed);
                        }else {
                            followImage.setImageResource(R.drawable.addfollow);
                        }

                    }
                    // A missing channel list becomes empty so that the "全部" tab can still be
                    // inserted.
                    channelList = shopBean.getData().getChannle();
                    if(null == channelList){
                        channelList = new ArrayList<>();
                    }
                    // Adds a channel with ID 0 at index 0, so there is always at least one tab.
                    // For example, server channels [A, B] become [全部, A, B], pages 0 to 2, and the
                    // 全部 fragment receives CatalogId "0".
                    CreatorShopBean.Channle channle = new CreatorShopBean.Channle();
                    channle.setClassName("全部");
                    channle.setID(0);
                    channelList.add(0,channle);

                    channelTitles = new ArrayList<>();
                    channelFragments = new ArrayList<>();
                    for(int i = 0; i<channelList.size(); i++){
                        channelTitles.add(channelList.get(i).getClassName());

                        ShopGoodsFragment fragment = new ShopGoodsFragment();
                        Bundle bundle = new Bundle();
                        // Each fragment gets its channel ID as text plus the two account ids,
                        // which it reads from its arguments.
                        bundle.putString("CatalogId",""+channelList.get(i).getID());
                        bundle.putString("mAccountIdAdmin", ""+mAccountIdAdmin);
                        bundle.putString("Member_ID", ""+memberId);
                        fragment.setArguments(bundle);
                        channelFragments.add(fragment);

                    }

                    if(channelFragments.size()>0) {
                        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), channelFragments, channelTitles);
                        // More than 10 titles, for example 10 server channels plus 全部, shows the
                        // extra button. It opens CreatorChannelListActivity with request code 241,
                        // and onActivityResult handles the result.
                        if(channelTitles.size()>10){
                            findViewById(R.id.iv_addtab).setVisibility(View.VISIBLE);
                            findViewById(R.id.iv_addtab).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivityForResult(new Intent(CreatorShopActivity.this, CreatorChannelListActivity.class).putExtra("mUserId",""+memberId), 241);
                                }
                            });
                        }else {
                            findViewById(R.id.iv_addtab).setVisibility(View.GONE);
                        }
                        // The adapter must be set before setViewPager, because the tab strip
                        // builds its tabs from the pager's adapter.
                        contentPager.setAdapter(pagerAdapter);

                        tabLayout.setViewPager(contentPager);
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String error) {
            // On a network error the page stays unfilled and only the spinner is hidden.
            hideLoading();
            Log.e("TAGresponse",""+error);

        }
    }, this);
    }

    /**
     * 点击事件
     */
    private void bindClickListeners() {
        phoneConsultText.setOnClickListener(new View.OnClickListener() {//去购物车结算
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CreatorShopActivity.this, ShopCarctivity.class));
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        audioImage.setOnClickListener(new View.OnClickListener() {//语音
            @Override
            public void onClick(View view) {
                // An empty stored IM password means chat cannot connect, so a toast is shown
                // instead of opening the chat.
                if(SPUtils.getPrefString(CreatorShopActivity.this.getApplicationContext(), "IMPassword", "").equals("")){
                    Toast.makeText(CreatorShopActivity.this, CreatorShopActivity.this.getResources().getString(R.string.chengxin)+"连接失败，请重新登录", Toast.LENGTH_SHORT).show();
                }else {
                    startVoiceChat();
                }
            }
        });
        smsImage.setOnClickListener(new View.OnClickListener() {//消息
            @Override
            public void onClick(View view) {
                // Same IM password check as the voice button, but this one leads to
                // sendMessageChat.
                if(SPUtils.getPrefString(CreatorShopActivity.this.getApplicationContext(), "IMPassword", "").equals("")){
                    Toast.makeText(CreatorShopActivity.this, CreatorShopActivity.this.getResources().getString(R.string.chengxin)+"连接失败，请重新登录", Toast.LENGTH_SHORT).show();
                }else {
                    sendMessageChat();
                }
            }
        });
        phoneImage.setOnClickListener(new View.OnClickListener() {//电话
            @Override
            public void onClick(View view) {
                callCreator();
            }
        });
        shopImage.setOnClickListener(new View.OnClickListener() {//店铺详情
            @Override
            public void onClick(View view) {
                // Opens the shop details with the admin account id passed as "id".
                startActivity(new Intent(CreatorShopActivity.this, TailDetailsActivity.class).putExtra("id", mAccountIdAdmin));
            }
        });
        familyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored USER_ID means no one is logged in; the "mainactivity" preference
                // is set to "1" before the login screen opens.
                if (SPUtils.getPrefString(CreatorShopActivity.this, "USER_ID", "").equals("")) {//还未登录，跳转到登录界面
                    SPUtils.setPrefString(CreatorShopActivity.this, "mainactivity", "1");
                    Intent intent = new Intent();
                    intent.setClass(CreatorShopActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                } else {//跳转到个人详情
                    if (creatorInfo != null) {
                        Intent intent = new Intent(CreatorShopActivity.this, PersonalDetailsActivity.class);
                        intent.putExtra("memberid", "" + creatorInfo.getID());
                        startActivity(intent);
                    }
                }
            }
        });
        // Same login check and profile jump as the family icon; the profile is opened with
        // creatorInfo's ID.
        userNameText.setOnClickListener(new View.OnClickListener() {//创造者名字
            @Override
            public void onClick(View view) {
                if (SPUtils.getPrefString(CreatorShopActivity.this, "USER_ID", "").equals("")) {//还未登录，跳转到登录界面
                    SPUtils.setPrefString(CreatorShopActivity.this, "mainactivity", "1");
                    Intent intent = new Intent();
                    intent.setClass(CreatorShopActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                } else {//跳转到个人详情
                    if (creatorInfo != null) {
                        Intent intent = new Intent(CreatorShopActivity.this, PersonalDetailsActivity.class);
                        intent.putExtra("memberid", "" + creatorInfo.getID());
                        startActivity(intent);
                    }
                }
            }
        });
        followImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                // State 0 sends AddAttention with the stored username as Name, and state 1 sends
                // DelAttention; any other state sends no OP.
                if (attentionState == 0) {//是否关注:0:未关注，1:已关注
                    map.put("Name", SPUtils.getPrefString(CreatorShopActivity.this.getApplicationContext(), "username", ""));
                    map.put("OP", "AddAttention");//添加关注
                } else if (attentionState == 1) {
                    map.put("OP", "DelAttention");
                }

                map.put("user_Group_ID", AppConfig.USER_GROUP_ID);
                map.put("Account_ID", AppConfig.ACCOUNT_ID);
                // Member_ID here is the logged-in user's id from preferences, not the shop member;
                // the followed member goes in Member_ID_Friend below.
                map.put("Member_ID", SPUtils.getPrefString(CreatorShopActivity.this.getApplicationContext(), "USER_ID", ""));
                String config = getResources().getConfiguration().locale.getCountry();
                // Locale country "CN" sends lang "zh"; every other country sends "en".
                map.put("lang", "" + (config.equals("CN") ? "zh" : "en"));
                map.put("APPType", "android");
                map.put("PlantType", "0");

                // The login check comes after the map is built. A user who is not logged in goes
                // to login without any request, and a null creatorInfo sends nothing.
                if (SPUtils.getPrefString(CreatorShopActivity.this, "USER_ID", "").equals("")) {
                    Intent intent = new Intent(CreatorShopActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                } else if (creatorInfo != null) {
                    map.put("Member_ID_Friend", "" + creatorInfo.getID());//关注的人
                    toggleAttention(map);
                }
            }
        });

        descriptionText.setOnClickListener(new View.OnClickListener() {//简介
            @Override
            public void onClick(View view) {
                // The dialog needs creatorInfo, so a tap before the response is ignored.
                if (creatorInfo != null) {
                    showDescriptionDialog(creatorInfo);
                }
            }
        });
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });

    }


    /**
     * 分享菜单
     */
    private void showShareDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);

        Window window = dialog.getWindow();
        // Must precede setContentView on the dialog window, as with the activity.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        // A full-width window anchored to the bottom edge gives a bottom-sheet layout.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);
        // setStatusBarColor exists from API 21, and this code calls it only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            window.setStatusBarColor(getResources().getColor(R.color.themecolor));
        window.setContentView(R.layout.dialog_share);

        dialog.setCanceledOnTouchOutside(true);

        final AutoRelativeLayout rlFensi = (AutoRelativeLayout) window.findViewById(R.id.rl_fensi);
        final AutoRelativeLayout rlConcern = (AutoRelativeLayout) window.findViewById(R.id.rl_concern);
        final TextView tvCancle = (TextView) window.findViewById(R.id.tv_cancle);

        // Both rows open a list with type "5", titled with the shop name currently shown, and
        // dismiss the dialog after launching it.
        rlFensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreatorShopActivity.this, MyFansActivity.class);
                intent.putExtra("id", mAccountIdAdmin);
                intent.putExtra("content_title", ""+shopNameText.getText().toString());
                intent.putExtra("type", "5");//店铺的粉丝
                startActivity(intent);
                dialog.dismiss();
            }
        });

        rlConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreatorShopActivity.this, MyFollowActivity.class);
                intent.putExtra("id", mAccountIdAdmin);
                intent.putExtra("content_title", ""+shopNameText.getText().toString());
                intent.putExtra("type", "5");
                startActivity(intent);
                dialog.dismiss();
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 展示简介
     */
    private void showDescriptionDialog(CreatorShopBean.MemberInfo info) {
        // Uses the default dialog theme, unlike the styled share dialog.
        final Dialog dialog = new Dialog(this);

        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_description);

        final AutoRelativeLayout headLayout = (AutoRelativeLayout) window.findViewById(R.id.relative_head_icon);
        final CircleImageView headImage = (CircleImageView) window.findViewById(R.id.iv_user_header);
        final AutoRelativeLayout vipLayout = (AutoRelativeLayout) window.findViewById(R.id.rl_vip);
        final ImageView vipImage = (ImageView) window.findViewById(R.id.img_vip);
        final ImageView closeImage = (ImageView) window.findViewById(R.id.iv_close);
        final TextView classNameText = (TextView) window.findViewById(R.id.tv_class_name);
        final TextView userNameText = (TextView) window.findViewById(R.id.tv_user_name);
        final TextView descriptionText = (TextView) window.findViewById(R.id.tv_description);

        GlideUtils.loadHead(CreatorShopActivity.this, info.getHeadimgurl(), headImage);
        userNameText.setText(info.getNickName());

        // descriptionText here is the dialog's own view and shadows the activity field. The spans
        // are rebuilt from the description of info once it is set on the view.
        descriptionText.setText(info.getJob_business());
        CharSequence text = descriptionText.getText();
        // URL spans exist only when the view kept the text as a Spannable; plain text is shown
        // without links.
        if(text instanceof Spannable){
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);

            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // clearSpans removes every span, and only the URL ranges get a LinkClickableSpan
            // again, so other styling is dropped. For example, a URL span over characters 5 to 20
            // becomes one LinkClickableSpan over 5 to 20.
            ssb.clearSpans();

            for(URLSpan urlSpan : urlSpans){
                LinkClickableSpan lcs = new LinkClickableSpan(urlSpan.getURL());
                // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end of the range join the
                // span, but not text inserted at its start.
                ssb.setSpan(lcs, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            descriptionText.setText(ssb);
        }
        // The VIP badge is always hidden in this dialog. The avatar, nickname and description come
        // from info.
        vipLayout.setVisibility(View.GONE);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces URLSpan so that taps on description links are handled by this activity rather than
     * by the default link handling.
     */
    private class LinkClickableSpan extends ClickableSpan {
        private String url;

        public LinkClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // Any URL starting with "tel:", e.g. "tel:12345", goes to the dialer. All other URLs open
            // in ShopGoodsWebActivity with empty ad id and title.
            if(url.startsWith("tel:")){//电话号码，去拨号
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                // Adds NEW_TASK to the dial intent; the web branch below is started without that
                // flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else{//打开网页
                Intent intent1 = new Intent(CreatorShopActivity.this, ShopGoodsWebActivity.class);
                intent1.putExtra("AD_ARTICLE_ID", "");
                intent1.putExtra("WEB_TITLE", "");
                intent1.putExtra("GOODS_SHOP_URL", ""+url);
                startActivity(intent1);
            }
        }

    }

    /**
     * 添加或取消关注
     */
    private void toggleAttention(Map<String, String> map) {
        // Posts the prepared map to ATTENTION_URL; the icon changes only after the server answers.
        OkHttpUtils.post().url(AppConfig.ATTENTION_URL).params(map).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    Log.e("TAGresponse", "" + response);

                    // getString throws JSONException when errorCode is absent; the catch below
                    // logs it and leaves the state unchanged.
                    String errorCode = jsonobject.getString("errorCode");

                    if (errorCode.equals("200")) {
                        // Flips the local state without a reload: 1 becomes 0, and any other value
                        // becomes 1. The icon is then updated to match.
                        attentionState = attentionState == 1 ? 0 : 1;
                        Log.e("TAGresponse", "mIsAttention" + attentionState);
                        if (attentionState == 1) {
                            CreatorShopActivity.this.followImage.setImageResource(R.drawable.followed);
                        } else {
                            CreatorShopActivity.this.followImage.setImageResource(R.drawable.addfollow);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed request shows the network-error toast and keeps the old follow state
                // and icon.
                Log.e("TAGresponse", "" + e.getMessage());
                ToastUtils.showToast(CreatorShopActivity.this, getString(R.string.Network_error));
            }
        });
    }



    /**
     * 给创造者打电话
     */
    private void callCreator() {
        // Runs only after the response has supplied owner info; otherwise the tap does nothing.
        if(ownerInfo != null){
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ""));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if ("".equals("")) {
                Log.e("CustomerDetails", "获取用户手机号失败");
                ToastUtils.showToast(this, "获取用户手机号失败");
            } else {
                CreatorShopActivity.this.startActivity(intent);
            }
        }

    }

    /**
     * 给创造者发送消息
     */
    private void sendMessageChat() {
        if(creatorInfo != null){
            // Opens a one-to-one chat whose peer identifier is "m_" followed by creatorInfo's ID,
            // for example "m_7".
            ChatActivity.launchChat(this, "m_"+("0".equals("1")?""+creatorInfo.getMember_ID_Parent():""+creatorInfo.getID()), TIMConversationType.C2C);
        }
    }


    /**
     * 跳转语音聊天
     */
    private void startVoiceChat() {
        // Same as sendMessageChat: it opens the same C2C conversation with the same identifier.
        if (creatorInfo != null) {

            ChatActivity.launchChat(this, "m_"+("0".equals("1")?""+creatorInfo.getMember_ID_Parent():""+creatorInfo.getID()), TIMConversationType.C2C);
        }
    }

    private void initViews() {
        rootLayout = (AutoRelativeLayout) findViewById(R.id.rl);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coo);
        topLayout = (AutoLinearLayout) findViewById(R.id.lin_top);
        headLayout = (AutoRelativeLayout) findViewById(R.id.linear_head);
        topOneLayout = (AutoRelativeLayout) findViewById(R.id.rl_top_one);
        messageLayout = (AutoRelativeLayout) findViewById(R.id.rl_mes);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        descriptionLayout = (AutoRelativeLayout) findViewById(R.id.rl_des);
        // The activity's description view; showDescriptionDialog uses a separate view with the
        // same id inside the dialog.
        descriptionText = (TextView) findViewById(R.id.tv_description);

        settingText = (TextView) findViewById(R.id.tv_set);
        concernLayout = (AutoRelativeLayout) findViewById(R.id.linear_concern);

        userNameText = (TextView) findViewById(R.id.tv_user_name);
        phoneConsultText = (TextView) findViewById(R.id.tv_phone_consult);

        followImage = (ImageView) findViewById(R.id.iv_addflow);
        familyImage = (ImageView) findViewById(R.id.iv_hisfamily);
        shopImage = (ImageView) findViewById(R.id.iv_shop);
        smsImage = (ImageView) findViewById(R.id.img_sms);
        audioImage = (ImageView) findViewById(R.id.img_audio);
        phoneImage = (ImageView) findViewById(R.id.img_phone);
        headIconLayout = (AutoRelativeLayout) findViewById(R.id.relative_head_icon);
        headerImage = (CircleImageView) findViewById(R.id.iv_user_header);
        vipLayout = (AutoRelativeLayout) findViewById(R.id.rl_vip);
        vipImage = (ImageView) findViewById(R.id.img_vip);
        classNameText = (TextView) findViewById(R.id.tv_class_name);
        tabContainer = (FrameLayout) findViewById(R.id.tab);
        dialogImage = (ImageView) findViewById(R.id.img_dialog);
        contentPager = (ViewPager) findViewById(R.id.vp_content);

        backImage = (ImageView) findViewById(R.id.iv_back);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        searchImage = (ImageView) findViewById(R.id.iv_search);
        loadingImage = (ImageView) findViewById(R.id.img_dialog1);
        contactWay = (ContactWayView) findViewById(R.id.contact);

        // The tab strip layout must be inflated into tabContainer first, because the
        // SmartTabLayout is found by id only after it is attached.
        tabContainer.addView(LayoutInflater.from(this).inflate(R.layout.demo_basic_title_offset_auto_center, tabContainer, false));
        tabLayout= (SmartTabLayout) findViewById(R.id.viewpagertab);
        tabLayout.setDividerColors(getResources().getColor(R.color.white));

    }


    public void showLoading() {

        loadingImage.setVisibility(View.VISIBLE);
        // The linear interpolator gives the tip animation a constant speed while the request runs.
        Animation tipAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        tipAnimation.setInterpolator(lin);
        loadingImage.startAnimation(tipAnimation);

    }


    public void hideLoading() {
        // The animation is cleared before the view is hidden; otherwise it keeps running on the
        // hidden view.
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 241 from the channel list is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 241:
                    if (data != null) {
                        // Selects the first tab whose title equals the returned ClassName. For
                        // example, "B" in [全部, A, B] selects page 2, while a null or unmatched
                        // name leaves the current page unchanged.
                        String className = data.getStringExtra("ClassName");
                        for(int i = 0; i<channelTitles.size(); i++){
                            if(channelTitles.get(i).equals(className)){
                                contentPager.setCurrentItem(i);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }
}
