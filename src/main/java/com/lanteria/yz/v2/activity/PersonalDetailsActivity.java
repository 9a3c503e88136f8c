/*
 * Shows a member's profile page and the actions a viewer can take on it. onCreate reads the
 * profile owner's id and the group and account ids from the Intent, then reads the viewer's id
 * from the stored USER_ID preference. It binds the views, then posts a Member_Info request; the
 * response fills the header, the follow state, a blurred head-image background and a tab pager of
 * article fragments that always ends with a profile fragment. Comparing the owner's id with the
 * viewer's id decides between the own-profile UI and the visitor UI. Clicks go through onClick to
 * follow, chat, share, like and navigation. messageHandler carries the blurred bitmap back from a
 * worker thread and batches like taps into one request. Fields such as jobBusiness, bitAuth,
 * shareUrl and ownerParentId are set only by the member response, so handlers that read them
 * depend on that response having arrived.
 */
package com.lanteria.yz.v2.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ImagePagerActivity;
import com.lanteria.yz.activity.ModifyPersonalInfoActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.NewWebActivity;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.activity.brvah.MyFansActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.newratail.TailDetailsActivity;
import com.lanteria.yz.activity.shop.CreatorShopActivity;
import com.lanteria.yz.activity.shop.HisShopActivity;
import com.lanteria.yz.activity.shop.MyIntegralActivity;
import com.lanteria.yz.fragment.MyArticleFragment;
import com.lanteria.yz.fragment.PersonalBasicFragment;
import com.lanteria.yz.base.BaseActivity;
import com.lanteria.yz.moudel.ParentIdInfo;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.FastBlur;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.NumberUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.adapters.TabPagerAdapter;
import com.lanteria.yz.v2.callback.MemberInfoCallback;
import com.lanteria.yz.v2.moudel.MemberInfo;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.SmartTabLayout;
import com.lanteria.yz.widget.float_heart.HeartLayout;
import com.tencent.TIMConversationType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning raised for the anonymous Handler subclass assigned to
 * messageHandler, which holds an implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class PersonalDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept parallel to fragments: the title at index i labels fragment i, because the member
     * response appends to both lists together.
     */
    private ArrayList<String> tabTitles;
    /**
     * Created in onCreate before loadMemberInfo, because the response callback appends to it.
     * After a successful response its last entry is the PersonalBasicFragment, which is why
     * several handlers jump to index size() - 1 to show the profile tab.
     */
    private List<Fragment> fragments;
    /**
     * Set from the member response; used for the header images, the blurred background, the
     * description dialog and the full-size image viewer.
     */
    public String headImageUrl;
    public String nickName;
    /**
     * Owner of the displayed profile, from the "memberid" extra. onCreate turns a missing extra
     * into "" so the equals checks in initViews, bindActions and the response callback can run.
     */
    private String memberId;
    /**
     * Description text from the member response, replaced in onActivityResult after an edit. It
     * stays null until the response arrives, and share4, bindActions and the dialog read it.
     */
    private String jobBusiness;
    private AutoRelativeLayout vipLayout;
    private TextView classNameView;
    /**
     * A value of "1" lets the contact buttons open a chat directly; any other value asks for
     * confirmation first. It is null before the member response, and the exception that causes is
     * caught by onClick's try block.
     */
    private String bitAuth;
    private TextView followCountView;
    private TextView fansCountView;
    private TextView userNameView;
    private String className = "PersonalDetailsActivity.class";
    /**
     * Link shared by share4; it comes from the member response, together with shareImageUrl.
     */
    private String shareUrl;
    /**
     * Set by bindActions: true when the page is treated as the viewer's own profile.
     */
    private boolean isSelf;


    private TextView descriptionView;
    private ImageView headerImage;
    private ImageView addFlowIcon;
    private ImageView bgImage;
    private String shopBackColor;

    private ImageView contactIcon;
    private ImageView shopIcon;
    private ImageView mallIcon;

    /**
     * These default to the AppConfig values, and onCreate replaces them with the "UserGroupId" and
     * "AccountID" extras when those are present.
     */
    private String userGroupId = AppConfig.userGroupId;
    private String accountId = AppConfig.accountId;
    private String shareImageUrl;
    private HeartLayout heartLayout;
    private AutoLinearLayout likeButton;
    private View bottomBar;
    private AutoLinearLayout chatButton;
    private AutoLinearLayout concernButton;
    private ImageView concernIcon;

    /**
     * Assigned in onCreate, so it refers to the most recently created instance of this screen.
     */
    public static PersonalDetailsActivity instance;

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private View backView;
    private View shareView;
    private View vipImage;
    /**
     * Created by showProgress only when a WeChat share starts, so dismissProgress must handle
     * null.
     */
    private ProgressDialog progressDialog2;
    private ViewGroup tabContainer;
    private ImageView dialogImage;
    /**
     * Rotating spinner shown by showLoading during the member request and the like request.
     */
    private ImageView loadingView;
    private AutoLinearLayout topLayout;
    /**
     * Also decides which request the follow buttons send: AddAttention from 0, DelAttention from
     * 1. It is flipped locally only after the server answers with errorCode "200".
     */
    private int attentionState = 0;// 1 已关注； 0 未关注
    /**
     * Filled from the "item" extra. After the tabs are built, the last tab whose title contains
     * this text is selected; "" turns the selection off.
     */
    private String targetTab = "";
    private TextView settingsView;
    private TextView seeMoreView;

    private TextView integralView;
    private TextView integralLabel;
    //商品列表
    private AutoLinearLayout saleLayout;
    //管理店铺
    private AutoRelativeLayout ckgdLayout;
    //商品列表数据
    private RecyclerView spRecycler;

    // 背景图消息
    private final int firstCode = 0;
    private final int secondCode = 1;
    private RelativeLayout rootLayout;
    private TextView fullNameView;
    private CircleImageView headerTitleImage;
    private CoordinatorLayout coordinatorLayout;


    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread.
     * Message 5 delivers the blurred bitmap, 13 sends the batched likes and 14 reloads the profile
     * tab.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case firstCode:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    BitmapDrawable bd = new BitmapDrawable(bitmap);
                    rootLayout.setBackground(bd);
                    try {
                        saveBitmap(bitmap, "bg.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                // Posted by loadBlurredBackground from its worker thread; routing it through the
                // handler keeps the view access on the UI thread.
                case 5:
                    Bitmap newblur = (Bitmap) msg.obj;
                    bgImage.setImageBitmap(newblur);
                    break;

                // Each like tap cancels the pending message and posts this one again, so the
                // request goes out only after likeDelayMillis with no further tap. For example,
                // three taps 300 ms apart send one AddLike with int_hist 3 about 1000 ms after the
                // last tap.
                case 13:
                    sendLike();
                    break;
                // Sent by sendLike after it parses a response. If the list is empty, get(-1)
                // throws, and the catch below absorbs it.
                case 14:
                    try {
                        // The profile fragment is added last, so the last index is where the
                        // reload target sits.
                        Fragment fragment = fragments.get(fragments.size() - 1);
                        if (fragment instanceof PersonalBasicFragment) {
                            ((PersonalBasicFragment) fragment).reload();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

        ;
    };
    /**
     * Member_ID_Parent of the profile owner as a string, "" until the response. It is compared
     * with the stored PARENT_ID in bindActions and passed to the profile fragment and to the like
     * request.
     */
    private String ownerParentId = "";
    /**
     * Account_ID_admin as a string. A value of "0" hides the shop icon; the shop buttons pass the
     * value to their activities.
     */
    private String adminAccountId = "";
    /**
     * Starts as the owner's Member_ID_Parent. When that is "0", loadParentId later replaces it
     * asynchronously with the server's Parent_ID.
     */
    private String parentId;
    /**
     * Viewer's member id from the USER_ID preference; it is "" when nobody is logged in.
     */
    private String loggedInUserId = "";

    //    保存bitmap到SD卡
    private void saveBitmap(Bitmap bm, String picName) throws IOException {
        String dir = "/sdcard/DCIM/Camera/";
        File f = new File(dir + picName);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality argument 90 has no effect. compress returns whether
            // the encoding succeeded.
            if (bm.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Order matters: memberId and loggedInUserId must be set before initViews, which compares
     * them. initViews must run before loadMemberInfo, whose showLoading uses loadingView. The
     * fragments list must exist before the response callback appends to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_content_details);
        instance = this;
        memberId = getIntent().getStringExtra("memberid");

        // A missing extra falls back to the AppConfig value so request parameters are never null.
        userGroupId = getIntent().getStringExtra("UserGroupId");
        if (userGroupId == null) {
            userGroupId = AppConfig.userGroupId;
        }

        // The stored USER_ID identifies the viewer; "" means logged out. Follow, chat, like and
        // the list buttons use this to send the user to login.
        loggedInUserId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        if (!SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals("")) {
            if ("0".equals("1")) {
                loadMemberId();
            }
        }

        // Same fallback rule as for userGroupId.
        accountId = getIntent().getStringExtra("AccountID");
        if (accountId == null) {
            accountId = AppConfig.accountId;
        }

        // Normalized so that the later memberId.equals(...) calls cannot throw.
        if (memberId == null) {
            memberId = "";
        }
        // The extra is read twice; targetTab keeps "" when it is absent.
        String item = getIntent().getStringExtra("item");
        if (item != null) {
            targetTab = getIntent().getStringExtra("item");
        }

        initViews();
        fragments = new ArrayList<Fragment>();
        // Starts the network load; everything below the header is built in its callback.
        loadMemberInfo();

    }

    /**
     * Asks the server for the viewer's member id using the stored PARENT_ID. On errorCode "200" it
     * stores the first data element's Member_ID in loggedInUserId; other outcomes are only logged.
     */
    private void loadMemberId() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetMemberID");
        params.put("Member_ID_Parent", "" + SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        params.put("user_Group_ID", userGroupId);
        params.put("Account_ID", accountId);
        // The language is "zh" only when the locale country is "CN". For example, zh-TW and en-US
        // both send "en". The same rule recurs in the follow and like requests.
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");

        netModel.postNetValue(AppConfig.memberIdUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String value) {
                Log.e("tag", "" + value);
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    // A missing errorCode or data field, or an empty data array, throws
                    // JSONException. The catch below handles it, and loggedInUserId is left
                    // unchanged.
                    if (jsonObject.getString("errorCode").equals("200")) {
                        JSONObject data = jsonObject.getJSONArray("data").getJSONObject(0);
                        loggedInUserId = data.getString("Member_ID");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String value) {
                Log.e("tag", "" + value);

            }
        }, this);
    }

    /**
     * Chooses between owner and visitor behaviour from data the response has just set. The page
     * counts as the viewer's own when memberId equals loggedInUserId, or when the owner's parent
     * id equals the stored PARENT_ID. With no memberid extra and no login, both ids are "", so the
     * first test also holds.
     */
    private void bindActions(final MemberInfo.Data data) {

        // ownerParentId comes from Integer.toString, so after a response it is never "". The
        // second test therefore matches only a real stored PARENT_ID.
        if (memberId.equals(loggedInUserId) || ownerParentId.equals(SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""))
                ) {
            isSelf = true;
            settingsView.setVisibility(View.VISIBLE);
            mallIcon.setVisibility(View.GONE);
            // Opens the editor with action 1 and the current text under request code 1.
            // onActivityResult applies the edited text.
            settingsView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(PersonalDetailsActivity.this, ModifyPersonalInfoActivity.class);
                    intent.putExtra("action", 1);
                    intent.putExtra("content", "" + jobBusiness);
                    if (jobBusiness != null) {
                        startActivityForResult(intent, 1);
                    }
                }
            });

            if (jobBusiness.equals("")) {

                descriptionView.setText(getResources().getText(R.string.shezhigongnengjieshao));
                // Only spanned text can carry URLSpans; plain text skips the link conversion.
                CharSequence message = descriptionView.getText();
                if (message instanceof Spannable) {
                    int end = message.length();
                    Spannable sp = (Spannable) descriptionView.getText();
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(message);
                    // clearSpans removes every span on the copy, so styling spans other than links
                    // are dropped as well.
                    style.clearSpans();// should clear old spans
                    for (URLSpan url : urls) {
                        LinkSpan myURLSpan = new LinkSpan(url.getURL());
                        style.setSpan(myURLSpan, sp.getSpanStart(url),
                                sp.getSpanEnd(url),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }

                    descriptionView.setText(style);
                }

            }

        } else {
            // Visitors get no settings action. Tapping the description or "see more" moves the
            // pager to the last tab, the profile tab, and opens the full-text dialog.
            isSelf = false;
            seeMoreView.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    viewPager.setCurrentItem(fragments.size() - 1);
                    showDescriptionDialog(data);
                }
            });
            descriptionView.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    viewPager.setCurrentItem(fragments.size() - 1);
                    showDescriptionDialog(data);
                }
            });
        }

    }

    /**
     * Builds a title-less dialog showing the head image, the nickname and the full jobBusiness
     * text with clickable links, plus a VIP row that follows the same rules as the page header.
     */
    private void showDescriptionDialog(MemberInfo.Data bean) {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // Android requires window features to be requested before any content is set, so this call
        // precedes setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_description);
        AutoRelativeLayout relativeHeadIcon = (AutoRelativeLayout) window.findViewById(R.id.relative_head_icon);
        CircleImageView headIcon = (CircleImageView) window.findViewById(R.id.iv_user_header);
        AutoRelativeLayout relativeVip = (AutoRelativeLayout) window.findViewById(R.id.rl_vip);
        ImageView vipIcon = (ImageView) window.findViewById(R.id.img_vip);
        ImageView close = (ImageView) window.findViewById(R.id.iv_close);
        TextView classNameTextView = (TextView) window.findViewById(R.id.tv_class_name);
        TextView userNameNameTextView = (TextView) window.findViewById(R.id.tv_user_name);
        TextView descriptionTextView = (TextView) window.findViewById(R.id.tv_description);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_head_icon)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE);
        // Loads headImageUrl as it stands when the dialog opens.
        GlideUtils.loadHead(this, headImageUrl, headIcon);

        userNameNameTextView.setText(nickName);
        descriptionTextView.setText(jobBusiness);
        CharSequence message = descriptionTextView.getText();
        if (message instanceof Spannable) {
            int end = message.length();
            Spannable sp = (Spannable) descriptionTextView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(message);
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                LinkSpan myURLSpan = new LinkSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            descriptionTextView.setText(style);
        }
        // A bit_auth of "0" hides the VIP row. Otherwise, types 1 to 3 show Class_Name when it is
        // non-empty, and any other type hides the class label. For example, type 4 hides it, while
        // type 2 with an empty name keeps the layout's own text.
        if (bean.getBit_auth().equals("0")) {
            relativeVip.setVisibility(View.GONE);
        } else {
            relativeVip.setVisibility(View.VISIBLE);
            if (bean.getInt_type_news() == 1) {
                if (!bean.getClass_Name().equals("")) {
                    classNameTextView.setText(bean.getClass_Name());
                }
            } else if (bean.getInt_type_news() == 2) {
                if (!bean.getClass_Name().equals("")) {
                    classNameTextView.setText(bean.getClass_Name());
                }
            } else if (bean.getInt_type_news() == 3) {
                if (!bean.getClass_Name().equals("")) {
                    classNameTextView.setText(bean.getClass_Name());
                }
            } else {
                classNameTextView.setVisibility(View.GONE);
            }

        }
        // Only the close icon dismisses the dialog explicitly; the default Dialog behaviour covers
        // back presses.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * Binds the views and click listeners. It runs before any member data exists, so the
     * own-profile icon hiding here relies only on the ids known in onCreate.
     */
    private void initViews() {
        bottomBar = findViewById(R.id.personal_details_bottom);
        concernButton = (AutoLinearLayout) findViewById(R.id.bottom_concern);
        concernIcon = (ImageView) findViewById(R.id.img_concern);
        likeButton = (AutoLinearLayout) findViewById(R.id.bottom_like);
        heartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        chatButton = (AutoLinearLayout) findViewById(R.id.bottom_chat);
        concernButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);

        bgImage = (ImageView) findViewById(R.id.img_bg);
        vipLayout = (AutoRelativeLayout) findViewById(R.id.rl_vip);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coo);
        AppBarLayout appBarlayout = (AppBarLayout) findViewById(R.id.appbar_bg);
        fullNameView = (TextView) findViewById(R.id.tv_full_name);//昵称平移组件
        headerTitleImage = (CircleImageView) findViewById(R.id.iv_user_header_title);
        // Fades the collapsed-toolbar nickname and head image in as the app bar scrolls away.
        appBarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.e("滑动2", "appBarLayout" + appBarLayout + "verticalOffset" + verticalOffset);
                // Alpha equals the scrolled distance divided by 500. For example, an offset of 0
                // (fully expanded) gives 0, -250 gives 0.5 and -500 gives 1.
                fullNameView.setAlpha(-verticalOffset / 500f);
                headerTitleImage.setAlpha(-verticalOffset / 500f);
            }
        });
        rootLayout = (RelativeLayout) findViewById(R.id.rl);
        backView = findViewById(R.id.iv_back);
        shareView = findViewById(R.id.iv_share);
        vipImage = findViewById(R.id.img_vip);
        classNameView = (TextView) findViewById(R.id.tv_class_name);
        headerImage = (ImageView) findViewById(R.id.iv_user_header);
        followCountView = (TextView) findViewById(R.id.tv_user_follow);
        fansCountView = (TextView) findViewById(R.id.tv_user_fans);
        integralView = (TextView) findViewById(R.id.tv_user_integral);
        integralLabel = (TextView) findViewById(R.id.view_user_integral);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        seeMoreView = (TextView) findViewById(R.id.tv_see_more);
        addFlowIcon = (ImageView) findViewById(R.id.iv_addflow);
        contactIcon = (ImageView) findViewById(R.id.iv_conact);
        shopIcon = (ImageView) findViewById(R.id.iv_shop);
        mallIcon = (ImageView) findViewById(R.id.iv_mall);
        settingsView = (TextView) findViewById(R.id.tv_set);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        tabContainer = (ViewGroup) findViewById(R.id.tab);
        // The tab strip layout is added to the container before the tab view is looked up.
        tabContainer.addView(LayoutInflater.from(this).inflate(R.layout.demo_basic_title_offset_auto_center, tabContainer, false));
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        tabLayout.setDividerColors(getResources().getColor(R.color.white));
        findViewById(R.id.iv_addtab).setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        dialogImage = (ImageView) findViewById(R.id.img_dialog);
        loadingView = (ImageView) findViewById(R.id.img_dialog1);
        topLayout = (AutoLinearLayout) findViewById(R.id.lin_top);

        //商品列表
        saleLayout = (AutoLinearLayout) findViewById(R.id.linear_sp);
        //管理店铺
        ckgdLayout = (AutoRelativeLayout) findViewById(R.id.rl_ckgd);
        //商品列表数据
        spRecycler = (RecyclerView) findViewById(R.id.recycler_sp);

        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        // On the viewer's own page, the points total opens the points screen, and the follow,
        // contact and shop icons are hidden.
        if (memberId.equals(loggedInUserId)) {
            integralView.setOnClickListener(this);
            integralLabel.setOnClickListener(this);
            addFlowIcon.setVisibility(View.GONE);
            contactIcon.setVisibility(View.GONE);
            shopIcon.setVisibility(View.GONE);
        }
        // These listeners are attached even to icons hidden above; hidden views receive no taps.
        addFlowIcon.setOnClickListener(this);
        contactIcon.setOnClickListener(this);
        shopIcon.setOnClickListener(this);
        mallIcon.setOnClickListener(this);
        headerImage.setOnClickListener(this);
        // adminAccountId is read when the button is clicked, so it is "" if the member response
        // has not arrived.
        ckgdLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalDetailsActivity.this, HisShopActivity.class)
                        .putExtra("mAccountIdAdmin", adminAccountId));
            }
        });

    }

    /**
     * Only the scaled-down bitmap is blurred, so the radius applies to the reduced image.
     */
    private int blurRadius = 10;//值越大越模糊，耗时越长
    /**
     * The download is divided by this factor in each dimension. For example, a 1000x800 image
     * becomes 200x160 before the blur.
     */
    private int blurScale = 5;//值越大越模糊，耗时越短

    /**
     * 将图片变模糊
     * 采用HttpURLConnection
     */
    private Bitmap loadBlurredBackground(String url) {
        HttpURLConnection conn = null;
        Bitmap bitmap = null;
        try {
            URL imgUrl = new URL(url);
            conn = (HttpURLConnection) imgUrl.openConnection();
            conn.setRequestMethod("GET");
            // The connect timeout is 10 seconds and the read timeout 5 seconds; a timeout lands in
            // the catch and returns null.
            conn.setConnectTimeout(10 * 1000);//设置超时时间
            conn.setReadTimeout(5 * 1000);//设置读取超时时间
            conn.connect();

            int responseCode = conn.getResponseCode();
            // Only HTTP 200 is decoded; other codes are logged and the background stays unchanged.
            // If the body is not an image, decodeStream returns null, and the scaling throws into
            // the catch.
            if (responseCode == 200) {
                //获取请求到图片
                bitmap = BitmapFactory.decodeStream(conn.getInputStream());

                // 先缩放后模糊化
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                        bitmap.getWidth() / blurScale, bitmap.getHeight() / blurScale,
                        false);

                //模糊化
                Bitmap newBitmap = FastBlur.doBlur(scaledBitmap, blurRadius, true);

                // Handing the bitmap to the UI-thread handler avoids touching bgImage from this
                // thread.
                Message msg = new Message();
                msg.what = 5;
                msg.obj = newBitmap;
                messageHandler.sendMessage(msg);

            } else {
                Log.d("blur--", "访问失败===responseCode：" + responseCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success, on failure and on the early return, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }

        }
        return bitmap;
    }


    /**
     * Posts Member_ID (the profile owner) and Member_ID_LoginIn (the viewer) with the loading
     * spinner showing. On errorCode "200" with at least one data element, the callback fills the
     * header and follow state, builds the tabs and then calls bindActions. Any other outcome only
     * hides the spinner.
     */
    private void loadMemberInfo() {
        String mUserId = memberId;
        String Member_ID_LoginIn = loggedInUserId;
        Log.e("TAGresponse", "mUserId" + mUserId);
        Log.e("TAGresponse", "Member_ID_LoginIn" + Member_ID_LoginIn);
        // Needs loadingView, which initViews binds.
        showLoading();
        RequestParams params = new RequestParams(this);
        params.put("OP", "Member_Info");
        params.put("Member_ID", mUserId);
        params.put("Member_ID_LoginIn", Member_ID_LoginIn);
        OkHttpUtils.post()
                .url(AppConfig.sendMessageUrl)
                .params(params)
                .build()
                .execute(new MemberInfoCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        hideLoading();
                    }

                    @Override
                    public void onResponse(MemberInfo response) {
                        hideLoading();
                        try {

                            // A null response or an errorCode other than "200" leaves
                            // coordinatorLayout in its layout state; it is made visible only here.
                            if (response != null && response.getErrorCode().equals("200")) {
                                Log.e("onResponse", "" + response);
                                coordinatorLayout.setVisibility(View.VISIBLE);
                                // The owner sees no follow, like or chat bar.
                                if (memberId.equals(loggedInUserId)) {
                                    bottomBar.setVisibility(View.GONE);
                                    seeMoreView.setVisibility(View.GONE);

                                } else {
                                    seeMoreView.setVisibility(View.VISIBLE);

                                    bottomBar.setVisibility(View.VISIBLE);
                                }

                                // With an empty data list no tabs are built and bindActions never
                                // runs, so the owner and visitor listeners stay unset.
                                if (response.getData().size() > 0) {

                                    MemberInfo.Data bean = response.getData().get(0);
                                    // A parent id of "0" starts loadParentId, which may replace
                                    // parentId later, after this callback has finished.
                                    parentId = Integer.toString(response.getData().get(0).getMember_ID_Parent());
                                    if (parentId.equals("0")) {
                                        loadParentId();
                                    }
                                    fullNameView.setText(bean.getNickName());

                                    shopBackColor = bean.getColor_shop_Back();
                                    // Integer.toString gives "0" when the member has no admin
                                    // account, which hides the shop icon below.
                                    adminAccountId = Integer.toString(bean.getAccount_ID_admin());
                                    if ("0".equals("1") && "1".equals("0")) {
                                        if (bean.getAuthType().equals("2")) {
                                            mallIcon.setVisibility(View.VISIBLE);
                                            shopIcon.setVisibility(View.GONE);
                                        } else {
                                            mallIcon.setVisibility(View.GONE);
                                            if (adminAccountId == null || adminAccountId.equals("") || adminAccountId.equals("0")) {
                                                shopIcon.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        if (adminAccountId == null || adminAccountId.equals("") || adminAccountId.equals("0")) {
                                            shopIcon.setVisibility(View.GONE);
                                        }
                                    }

                                    // Read later by the contact buttons to choose between a direct
                                    // chat and the confirmation dialog.
                                    bitAuth = bean.getBit_auth();

                                    headImageUrl = bean.getHeadimgurl();
                                    //模糊化背景==============
                                    new Thread(new Runnable() {
                                        public void run() {
                                            //头像模糊化背景
                                            loadBlurredBackground(headImageUrl);
                                        }
                                    }).start();

                                    // The same head image fills both the large header and the
                                    // small collapsed-toolbar avatar.
                                    GlideUtils.loadHead(PersonalDetailsActivity.this, headImageUrl, headerImage);
                                    GlideUtils.loadHead(PersonalDetailsActivity.this, headImageUrl, headerTitleImage);
                                    GlideUtils.loadPic(PersonalDetailsActivity.this, bean.getIcon(), (ImageView) vipImage);
                                    // "已关注" means followed and "关注" means follow. postFollowToggle
                                    // repeats this icon and label pair after each toggle.
                                    attentionState = bean.getIsAttention();
                                    if (attentionState == 1) {
                                        addFlowIcon.setImageResource(R.drawable.followed);
                                        concernIcon.setImageResource(R.drawable.bottom_followed);
                                        TextView tv = (TextView) findViewById(R.id.tv_bottom_concern);
                                        tv.setText("已关注");

                                    } else {
                                        addFlowIcon.setImageResource(R.drawable.addfollow);
                                        concernIcon.setImageResource(R.drawable.bottom_follow);
                                        TextView tv = (TextView) findViewById(R.id.tv_bottom_concern);
                                        tv.setText("关注");
                                    }

                                    // nickName and jobBusiness feed the share text and the
                                    // description dialog, too.
                                    nickName = bean.getNickName();
                                    jobBusiness = bean.getJob_business();
                                    // This overrides the see-more visibility set above: it shows
                                    // only when the text exceeds 20 characters. For example, 25
                                    // characters shows it and 20 hides it.
                                    if (jobBusiness.length() > 20) {
                                        seeMoreView.setVisibility(View.VISIBLE);
                                    } else {
                                        seeMoreView.setVisibility(View.GONE);
                                    }
                                    // An empty description leaves descriptionView as it is;
                                    // bindActions may then put the placeholder in for the owner.
                                    if (!jobBusiness.equals("")) {

                                        descriptionView.setText(jobBusiness);
                                        descriptionView.setVisibility(View.VISIBLE);

                                        CharSequence message = descriptionView.getText();
                                        if (message instanceof Spannable) {
                                            int end = message.length();
                                            Spannable sp = (Spannable) descriptionView.getText();
                                            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                                            SpannableStringBuilder style = new SpannableStringBuilder(message);
                                            style.clearSpans();// should clear old spans
                                            for (URLSpan url : urls) {
                                                LinkSpan myURLSpan = new LinkSpan(url.getURL());
                                                style.setSpan(myURLSpan, sp.getSpanStart(url),
                                                        sp.getSpanEnd(url),
                                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                            }

                                            descriptionView.setText(style);
                                        }


                                    }
                                    // Must be set before bindActions and before the profile
                                    // fragment arguments, which both read it.
                                    ownerParentId = Integer.toString(bean.getMember_ID_Parent());
                                    shareUrl = bean.getShareUrl();
                                    shareImageUrl = bean.getHeadimgurl();
                                    // Same VIP rules as showDescriptionDialog, applied to the page
                                    // header.
                                    if (bean.getBit_auth().equals("0")) {
                                        vipLayout.setVisibility(View.GONE);
                                    } else {
                                        vipLayout.setVisibility(View.VISIBLE);
                                        if (bean.getInt_type_news() == 1) {
                                            if (!bean.getClass_Name().equals("")) {
                                                classNameView.setText(bean.getClass_Name());
                                            }
                                        } else if (bean.getInt_type_news() == 2) {
                                            if (!bean.getClass_Name().equals("")) {
                                                classNameView.setText(bean.getClass_Name());
                                            }
                                        } else if (bean.getInt_type_news() == 3) {
                                            if (!bean.getClass_Name().equals("")) {
                                                classNameView.setText(bean.getClass_Name());
                                            }
                                        } else {
                                            classNameView.setVisibility(View.GONE);
                                        }

                                    }
                                    // Counts are shown as raw integers; the points figure goes
                                    // through NumberUtils first.
                                    followCountView.setText(bean.getAttentionCount() + "");
                                    fansCountView.setText(bean.getFunsCount() + "");
                                    integralView.setText(NumberUtils.getSuoXie(bean.getUser_Integral()));

                                    userNameView.setText(bean.getNickName());
                                    Log.d("个人中心", response.getData().toString());
                                    // Each category with a count above 0 gets a MyArticleFragment,
                                    // in this fixed order. The "args" value names the category: ""
                                    // for all, then "1", "2", "5", "6", "7", "8" and "10". Titles
                                    // come from the quanbu, wenzhang, shipin, huodong, toupiao,
                                    // tuji, zhaopin and zhibo string resources. For example, if
                                    // only Int_Article_count_1 and Int_Article_count_2 are
                                    // positive, the tabs are wenzhang, shipin and then the profile
                                    // tab.
                                    tabTitles = new ArrayList<String>();
                                    // Each fragment also receives the owner's id and the effective
                                    // group and account ids as strings, so a null becomes "null".
                                    if (bean.getInt_Member_Article() > 0) {
                                        tabTitles.add(getResources().getText(R.string.quanbu).toString());
                                        MyArticleFragment fragment = new MyArticleFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("args", "");
                                        bundle.putString("memberId", "" + memberId);
                                        bundle.putString("AccountID", "" + accountId);
                                        bundle.putString("UserGroupId", "" + userGroupId);
                                        fragment.setArguments(bundle);
                                        fragments.add(fragment);
                                    }
                                    if (bean.getInt_Article_count_1() > 0) {
                                        tabTitles.add(getResources().getText(R.string.wenzhang).toString());
                                        MyArticleFragment fragment = new MyArticleFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("args", "1");
                                        bundle.putString("memberId", "" + memberId);
                                        bundle.putString("AccountID", "" + accountId);
                                        bundle.putString("UserGroupId", "" + userGroupId);
                                        fragment.setArguments(bundle);
                                        fragments.add(fragment);
                                    }

                                    if (bean.getInt_Article_count_2() > 0) {
                                        tabTitles.add(getResources().getText(R.string.shipin).toString());
                                        MyArticleFragment fragment = new MyArticleFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("args", "2");
                                        bundle.putString("memberId", "" + memberId);
                                        bundle.putString("AccountID", "" + accountId);
                                        bundle.putString("UserGroupId", "" + userGroupId);
                                        fragment.setArguments(bundle);
                                        fragments.add(fragment);
                                    }
                                    if (bean.getInt_Article_count_5() > 0) {
                                        tabTitles.add(getResources().getText(R.string.huodong).toString());
                                        MyArticleFragment fragment = new MyArticleFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("args", "5");
                                        bundle.putString("memberId", "" + memberId);
                                        bundle.putString("AccountID", "" + accountId);
                                        bundle.putString("UserGroupId", "" + userGroupId);

                                        fragment.setArguments(bundle);
                                        fragments.add(fragment);
                                    }
                                    if (bean.getInt_Article_count_6() > 0) {
                                        tabTitles.add(getResources().getText(R.string.toupiao).toString());
                                        MyArticleFragment fragment = new MyArticleFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("args", "6");
                                        bundle.putString("memberId", "" + memberId);
                                        bundle.putString("AccountID", "" + accountId);
                                        bundle.putString("UserGroupId", "" + userGroupId);

                                        fragment.setArguments(bundle);
                                        fragments.add(fragment);
                                    }
                                    if (bean.getInt_Article_count_7() > 0) {
                                        tabTitles.add(getResources().getText(R.string.tuji).toString());
                                        MyArticleFragment fragment = new MyArticleFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("args", "7");

                                        bundle.putString("memberId", "" + memberId);
                                        bundle.putString("AccountID", "" + accountId);
                                        bundle.putString("UserGroupId", "" + userGroupId);
                                        fragment.setArguments(bundle);
                                        fragments.add(fragment);
                                    }

                                    if (bean.getInt_Article_count_8() > 0) {
                                        tabTitles.add(getResources().getText(R.string.zhaopin).toString());
                                        MyArticleFragment fragment = new MyArticleFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("args", "8");
                                        bundle.putString("memberId", "" + memberId);
                                        bundle.putString("AccountID", "" + accountId);
                                        bundle.putString("UserGroupId", "" + userGroupId);
                                        fragment.setArguments(bundle);
                                        fragments.add(fragment);
                                    }
                                    if (bean.getInt_Article_count_10() > 0) {
                                        tabTitles.add(getResources().getText(R.string.zhibo).toString());
                                        MyArticleFragment fragment = new MyArticleFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("args", "10");
                                        bundle.putString("memberId", "" + memberId);
                                        bundle.putString("AccountID", "" + accountId);
                                        bundle.putString("UserGroupId", "" + userGroupId);
                                        fragment.setArguments(bundle);
                                        fragments.add(fragment);
                                    }
                                    if (bean.getInt_type_news() == 2) {
                                        if (bean.getRole_Arr().contains("销售")) {

                                        }
                                    }

                                    if (bean.getInt_type_news() == 1) {
                                        if (bean.getRole_Arr().contains("政委")) {

                                        }
                                    }

                                    //资料页面
                                    tabTitles.add("资料");
                                    // The profile tab is always added last, which keeps the size()
                                    // - 1 jumps and the reload in message 14 pointing at it.
                                    PersonalBasicFragment mPersonalBasicFragment = new PersonalBasicFragment();
                                    Bundle bundle = new Bundle();
                                    // The fragment reads the owner's id and parent id under its
                                    // own key constants.
                                    bundle.putString(PersonalBasicFragment.userIdKey, "" + memberId);
                                    bundle.putString(PersonalBasicFragment.parentIdKey, "" + ownerParentId);
                                    mPersonalBasicFragment.setArguments(bundle);
                                    fragments.add(mPersonalBasicFragment);
                                    if (fragments.size() > 0) {


                                        tabContainer.setVisibility(View.VISIBLE);

                                    } else {
                                        tabContainer.setVisibility(View.GONE);
                                        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) topLayout.getLayoutParams();
                                        lp.setScrollFlags(4);
                                    }

                                    // Titles and fragments go into the adapter in the same order,
                                    // so tab i shows fragment i.
                                    final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
                                    viewPager.setAdapter(adapter);

                                    tabLayout.setViewPager(viewPager);

                                    // No break: when several titles contain targetTab, the last
                                    // match is the one left selected.
                                    for (int i = 0; i < tabTitles.size(); i++) {
                                        if (!targetTab.equals("") && tabTitles.get(i).contains(targetTab)) {
                                            viewPager.setCurrentItem(i);
                                        }
                                    }
                                    // Runs last because its owner check and placeholder text need
                                    // ownerParentId and jobBusiness, which are set above.
                                    bindActions(bean);
                                }

                            }

                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }


                    }


                });

    }

    /**
     * Looks up the owner's parent id. On errorCode "200" it stores the first Parent_ID in
     * parentId; request errors are ignored.
     */
    private void loadParentId() {

        RequestParams params = new RequestParams(this);
        params.put("OP", "GetMember_partentID");
        params.put("Member_ID", memberId);
        OkHttpUtils.post()
                .params(params)
                .url(AppConfig.memberIdUrl)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        parseParentId(response);
                    }

                    // A null or empty body is skipped; otherwise Gson maps the body onto
                    // ParentIdInfo.
                    private void parseParentId(String response) {
                        if (response != null && !response.equals("")) {
                            Gson gson = new Gson();
                            ParentIdInfo parentIdInfo = gson.fromJson(response, ParentIdInfo.class);
                            if (parentIdInfo.getErrorCode().equals("200")) {
                                parentId = parentIdInfo.getData().get(0).getParent_ID();

                            }
                        }
                    }
                });
    }

    /**
     * Posts a follow or unfollow request built by onClick. Only an errorCode of "200" flips
     * attentionState and refreshes both follow icons and the label; other codes leave the state
     * unchanged.
     */
    private void postFollowToggle(Map<String, String> params) {

        OkHttpUtils.post()
                .url(AppConfig.attentionUrl)
                .params(params)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        handleFollowResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("TAGresponse", e.getMessage());
                        ToastUtils.showToast(PersonalDetailsActivity.this, getString(R.string.Network_error));
                    }

                    // Malformed JSON is printed and leaves the follow state unchanged.
                    private void handleFollowResponse(String response) {
                        try {
                            JSONObject array = new JSONObject(response);
                            Log.e("TAGresponse", response);
                            if (array.getString("errorCode").equals("200")) {
                                // The request was chosen from the state before the flip. For
                                // example, from 0 an AddAttention answered with "200" leaves 1,
                                // and the next tap sends DelAttention.
                                attentionState = attentionState == 1 ? 0 : 1;
                                Log.e("TAGresponse", "mIsAttention" + attentionState);
                                if (attentionState == 1) {
                                    addFlowIcon.setImageResource(R.drawable.followed);
                                    concernIcon.setImageResource(R.drawable.bottom_followed);
                                    TextView tv = (TextView) findViewById(R.id.tv_bottom_concern);
                                    tv.setText("已关注");

                                } else {
                                    addFlowIcon.setImageResource(R.drawable.addfollow);
                                    concernIcon.setImageResource(R.drawable.bottom_follow);
                                    TextView tv = (TextView) findViewById(R.id.tv_bottom_concern);
                                    tv.setText("关注");


                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                });

    }

    /**
     * Single dispatcher for the buttons registered with this activity as their listener. Actions
     * that need a logged-in viewer check the USER_ID preference at click time and open the login
     * screen instead.
     */
    @Override
    public void onClick(View view) {
        Map<String, String> params;
        switch (view.getId()) {
            case R.id.iv_mall:
                startActivity(new Intent(this, CreatorShopActivity.class).
                        putExtra("id", "" + memberId).
                        putExtra("mAccountIdAdmin", "" + adminAccountId));
                break;
            // When the screen was opened with a non-empty "fromsplash" extra, back also sets the
            // "rgcheck" preference to "1" and starts the main screen before finishing.
            case R.id.iv_back:
                String fromsplash = getIntent().getStringExtra("fromsplash");
                Log.d("跳转", "--->" + fromsplash);
                if (fromsplash != null && !fromsplash.equals("")) {
                    SPUtils.setPrefString(PersonalDetailsActivity.this, "rgcheck", "1");
                    startActivity(new Intent(this, NewMainActivity.class));
                }
                finish();
                break;
            // Both follow buttons share one request. OP and Name depend on attentionState; a state
            // other than 0 or 1 leaves OP unset.
            case R.id.iv_addflow:
            case R.id.bottom_concern: {
                params = new HashMap<String, String>();
                if (attentionState == 0) {
                    params.put("Name", SPUtils.getPrefString(getApplicationContext(), "username", ""));
                    params.put("OP", "AddAttention");
                } else if (attentionState == 1) {
                    params.put("OP", "DelAttention");
                }
                params.put("Member_ID_Friend", memberId);
                params.put("user_Group_ID", userGroupId);
                params.put("Account_ID", accountId);
                params.put("Member_ID", loggedInUserId);
                params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
                params.put("APPType", "android");
                params.put("PlantType", "0");
                // The parameters are built first, but the request is sent only for a logged-in
                // viewer.
                if (SPUtils.getPrefString(this, "USER_ID", "").equals(""))
                    startActivity(new Intent(this, NewLoginActivity.class));
                else
                    postFollowToggle(params);
                break;
            }
            // Both contact buttons share this branch. A bitAuth of "1" opens the chat directly;
            // any other value asks for confirmation first.
            case R.id.iv_conact:
            case R.id.bottom_chat: {
                Log.d("联系他", "--->");
                try {
                    if (bitAuth.equals("1")) {
                        if (SPUtils.getPrefString(this, "USER_ID", "").equals(""))
                            startActivity(new Intent(this, NewLoginActivity.class));
                        else {
                            String toChatUsername = ("0".equals("1") ? parentId : memberId);
                            // Chat peers are addressed with an "m_" prefix; for example, a
                            // toChatUsername of "42" becomes "m_42".
                            String name = "m_" + toChatUsername;
                            ChatActivity.launchChat(PersonalDetailsActivity.this, name, TIMConversationType.C2C);
                        }
                    } else {
                        showChatDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // share4 does nothing useful before the member response, because it needs jobBusiness
            // and shareUrl.
            case R.id.iv_share:
                share4();
                break;
            // Likes are batched rather than sent per tap.
            case R.id.bottom_like:
                if (SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals(""))
                    startActivity(new Intent(this, NewLoginActivity.class));
                else {
                    // The floating-heart animation plays on every tap, even though the request is
                    // delayed.
                    heartLayout.addFavor();
                    // Clearing all pending messages restarts the quiet period. It also drops any
                    // pending message 5 or 14 still queued.
                    messageHandler.removeCallbacksAndMessages(null);
                    likeCount++;
                    messageHandler.sendEmptyMessageDelayed(13, likeDelayMillis);
                }

                break;
            case R.id.tv_user_integral:
            case R.id.view_user_integral:
                startActivity(new Intent(this, MyIntegralActivity.class));
                break;
            // Opens the image viewer with a single URL at index 0.
            case R.id.iv_user_header:
                try {
                    Intent imageIntent = new Intent(this, ImagePagerActivity.class);
                    imageIntent.putExtra("image_index", 0);
                    ArrayList<String> list = new ArrayList<>();
                    // A URL with '&' keeps only the part before the first '&' and requests a
                    // 500x500 size. For example, "a?id=7&w=64" becomes
                    // "a?id=7&width=500&height=500"; a URL without '&' is used as it is.
                    list.add(headImageUrl.contains("&") ? (headImageUrl.split("\\&")[0] + "&width=500&height=500") : headImageUrl);
                    imageIntent.putExtra("image_urls", list);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                        startActivity(imageIntent);
                    } else {
                        startActivity(imageIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The shop page is keyed by the admin account id, not by the member id.
            case R.id.iv_shop: {
                startActivity(new Intent(this, TailDetailsActivity.class).
                        putExtra("id", "" + adminAccountId));
                break;
            }
            // Jumps to the profile tab, which is the last one.
            case R.id.tv_description:
                viewPager.setCurrentItem(fragments.size() - 1);
                break;
            default:
                break;
        }
    }

    /**
     * Quiet period in milliseconds after the last like tap before sendLike runs.
     */
    private final int likeDelayMillis = 1000;
    /**
     * Taps not yet confirmed by the server, sent as int_hist. It resets to 0 on errorCode "200",
     * and a failure or error answer adds one more.
     */
    private int likeCount = 0;

    /**
     * Sends the batched like count for the owner and the owner's parent on behalf of the stored
     * viewer. The spinner shows while the request is pending.
     */
    private void sendLike() {
        showLoading();

        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "AddLike");
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Member_ID_Parent", SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        params.put("Member_ID_Liked", memberId);
        params.put("Member_ID_Parent_Liked", ownerParentId);
        params.put("int_hist", "" + likeCount);
        // Unlike the follow request, this uses the AppConfig group and account ids, not the intent
        // extras.
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");

        netModel.postNetValue(AppConfig.sendMessageUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String value) {
                hideLoading();
                Log.e("喜欢onSuccess", "" + value);
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    // If "errorCode" or "data" is missing, the catch runs: the spinner is already
                    // hidden, but message 14 is not sent.
                    if (jsonObject.getString("errorCode").equals("200"))
                        likeCount = 0;
                    else
                        likeCount++;
                    ToastUtils.showToast(PersonalDetailsActivity.this, jsonObject.getString("data"));
                    // Reloads the profile tab through messageHandler after any parsed answer,
                    // whether the like was accepted or not.
                    messageHandler.sendEmptyMessageDelayed(14, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The spinner is hidden on both paths so it cannot stay spinning after a failed
            // request.
            @Override
            public void onError(String value) {
                Log.e("喜欢onError", "" + value);
                likeCount++;
                hideLoading();
            }
        }, this);
    }

    /**
     * Confirmation shown before chatting with a member whose bit_auth is not "1". Confirming
     * checks login again and opens the same peer as the direct path.
     */
    private void showChatDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout);
        Window window = dialog.getWindow();
        View sureButton = window.findViewById(R.id.dialog_sure);
        View cancelButton = window.findViewById(R.id.dialog_cancel);
        sureButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the next screen starts, so it does not stay over
                // the activity.
                dialog.dismiss();
                if (SPUtils.getPrefString(PersonalDetailsActivity.this, "USER_ID", "").equals(""))
                    startActivity(new Intent(PersonalDetailsActivity.this, NewLoginActivity.class));
                else {
                    String toChatUsername = ("0".equals("1") ? parentId : memberId);
                    String name = "m_" + toChatUsername;
                    ChatActivity.launchChat(PersonalDetailsActivity.this, name, TIMConversationType.C2C);

                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Builds the share card and opens the share board with the standard platforms plus three
     * custom buttons, then routes each board tap by its show word. Before the member response,
     * jobBusiness is null; the exception this raises is caught below, and no board opens.
     */
    private void share4() {
        try {

            UMImage image = new UMImage(this,
                    shareImageUrl);
            // 分享链接的缩略图
            final UMWeb web = new UMWeb(shareUrl);
            web.setThumb(image);
            // 自定义当前UMWeb的标题
            web.setTitle(nickName + "的个人动态");
            // An empty description falls back to the title text: the nickname followed by "的个人动态",
            // meaning "'s personal updates".
            web.setDescription(jobBusiness.equals("") ? (nickName + "的个人动态") : jobBusiness);
            // The board only collects the choice; sharing itself happens in a second ShareAction
            // inside the click callback.
            new ShareAction(this)
                    .withMedia(web)
                    .withText(jobBusiness)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                    .addButton("umeng_sharebutton_custom", "umeng_sharebutton_custom", "jubao", "jubao")
                    .addButton("my_fans","my_fans","share_fensi","share_fensi")
                    .addButton("my_follow","my_follow","share_guanzhu","share_guanzhu")
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            // The first custom button opens a web page keyed by the owner's id.
                            if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")) {


                                Intent intent = new Intent(PersonalDetailsActivity.this, NewWebActivity.class);
                                intent.putExtra("id", memberId);
                                startActivity(intent);

                            }else if(snsPlatform.mShowWord.equals("my_fans")){
                                if (SPUtils.getPrefString(PersonalDetailsActivity.this, "USER_ID", "").equals(""))
                                    startActivity(new Intent(PersonalDetailsActivity.this, NewLoginActivity.class));
                                else {
                                    // The fans and follow lists need a logged-in viewer whose
                                    // stored BIT_AUTH is "True" or "1"; other viewers get a toast.
                                    if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True")
                                            || SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")) {
                                        Intent intent1 = new Intent(PersonalDetailsActivity.this, MyFansActivity.class);
                                        intent1.putExtra("id", memberId);
                                        intent1.putExtra("type", "1");
                                        startActivity(intent1);
                                    } else {
                                        Toast.makeText(PersonalDetailsActivity.this, getResources().getString(R.string.sccount_not_share_fans), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }else if(snsPlatform.mShowWord.equals("my_follow")){
                                if (SPUtils.getPrefString(PersonalDetailsActivity.this, "USER_ID", "").equals(""))
                                    startActivity(new Intent(PersonalDetailsActivity.this, NewLoginActivity.class));
                                else {
                                    if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True")
                                            || SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")) {
                                        Intent intent1 = new Intent(PersonalDetailsActivity.this, MyFollowActivity.class);
                                        intent1.putExtra("id", memberId);
                                        intent1.putExtra("type", "1");
                                        startActivity(intent1);
                                    } else {
                                        Toast.makeText(PersonalDetailsActivity.this, getResources().getString(R.string.sccount_not_share_follow), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }else{
                                // Platform buttons share the same card to the chosen platform.
                                // Every callback dismisses the progress dialog, so a cancelled
                                // share does not leave it open.
                                new ShareAction(PersonalDetailsActivity.this).withMedia(web).withText(nickName + "的个人动态")
                                        .setPlatform(share_media).setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA platform) {
                                        //分享开始的回调
                                        if (platform == SHARE_MEDIA.WEIXIN) {
                                            // Only WeChat shares show the progress dialog.
                                            showProgress();
                                        }
                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        dismissProgress();

                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                        dismissProgress();
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                        dismissProgress();
                                    }
                                }).share();
                            }
                        }
                    })
                    .open();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe when no dialog was ever created, and when the dialog is already gone.
     */
    private void dismissProgress() {
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
    }

    /**
     * Creates a new dialog on each call and replaces the earlier reference. Back cancels it, but a
     * touch outside does not.
     */
    private void showProgress() {
        progressDialog2 = new ProgressDialog(this);
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog2.setCancelable(true);
        progressDialog2.setCanceledOnTouchOutside(false);
        progressDialog2.setMessage(this.getString(R.string.shareing));
        progressDialog2.show();
    }

    /**
     * Shows the spinner and starts the tip rotation. The linear interpolator keeps the rotation
     * speed constant instead of easing.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadingView.startAnimation(operatingAnim);
    }

    /**
     * Clearing the animation before hiding stops the rotation so it does not keep running on the
     * hidden view.
     */
    public void hideLoading() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Applies text returned by the description editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is applied without checking the request code, and the returned
        // Intent must carry "content".
        if (resultCode == RESULT_OK) {
            String content = data.getStringExtra("content");
            descriptionView.setText(content);

            CharSequence message = descriptionView.getText();

            if (message instanceof Spannable) {
                int end = message.length();
                Spannable sp = (Spannable) descriptionView.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                SpannableStringBuilder style = new SpannableStringBuilder(message);
                style.clearSpans();// should clear old spans
                for (URLSpan url : urls) {
                    LinkSpan myURLSpan = new LinkSpan(url.getURL());
                    style.setSpan(myURLSpan, sp.getSpanStart(url),
                            sp.getSpanEnd(url),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                descriptionView.setText(style);
            }

            // Keeps the field in step with the view, so sharing and the description dialog use the
            // edited text.
            jobBusiness = content;
            // Deferred until after layout, because getLineCount returns 0 before the text has been
            // laid out.
            descriptionView.post(new Runnable() {

                public void run() {
                    // Text longer than two lines shrinks to 12sp; shorter text keeps its current
                    // size.
                    if (descriptionView.getLineCount() > 2) {
                        descriptionView.setTextSize(12);
                    }
                }
            });
        }
    }

    /**
     * Replaces URLSpan in description text so link taps go to this screen's handling instead of
     * the default URL handling.
     */
    private class LinkSpan extends ClickableSpan {

        private String url;

        public LinkSpan(String url) {

            this.url = url;

        }

        public void onClick(View widget) {
            // A tel: link opens the dialer. Everything else opens ShopGoodsWebActivity with the URL
            // as GOODS_SHOP_URL.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                // ACTION_DIAL only fills in the number in the dialer; the user still places the
                // call.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // Any other link, including plain web links, opens in the in-app web screen with
                // empty article id and title extras.
                Intent intent = new Intent(PersonalDetailsActivity.this, ShopGoodsWebActivity.class);
                intent.putExtra("AD_ARTICLE_ID", "");
                intent.putExtra("WEB_TITLE", "");
                intent.putExtra("GOODS_SHOP_URL", "" + url);
                startActivity(intent);
            }

        }


    }


}
