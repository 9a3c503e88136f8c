/*
 * Drives the app's home screen. onCreate either sends the user straight to login, when a restored
 * state records an account removal or a session conflict, or builds the four-tab fragment host,
 * the right-hand drawer menu and the IM and call listeners. Several server requests run in the
 * background and write their results into drawer views (authentication status, sidebar profile,
 * news dot) or into shared preferences (city, account and member ids). EventBus messages, local
 * broadcasts and IM message callbacks all lead to the unread-count label and to opening or closing
 * the drawer. bindViews must run before any listener or callback touches a view, and
 * setupFragments must run before setupListeners, which commits the transaction it starts.
 */
package com.lanteria.yz.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.enterpriseactivity.ApplyEnterPriseMoneyActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.adapter.RightMenuAdapter;
import com.lanteria.yz.app.MyApplication;
import com.lanteria.yz.base.BaseActivity;
import com.lanteria.yz.fragment.MeFragment;
import com.lanteria.yz.fragment.RetailHomeFragment;
import com.lanteria.yz.fragment.TalentFragment;
import com.lanteria.yz.fragment.TopLineFragment;
import com.lanteria.yz.moudel.AuthenticationStateBean;
import com.lanteria.yz.moudel.CityBean;
import com.lanteria.yz.moudel.NetJumpBean;
import com.lanteria.yz.moudel.RightMenuBean;
import com.lanteria.yz.moudel.UserGroupAccountBean;
import com.lanteria.yz.tecent_chat.AppConstants;
import com.lanteria.yz.tecent_chat.MessageNotifier;
import com.lanteria.yz.tecent_chat.TakeCallActivity;
import com.lanteria.yz.tecent_chat.event.FriendshipEvent;
import com.lanteria.yz.tecent_chat.event.GroupEvent;
import com.lanteria.yz.tecent_chat.model.Conversation;
import com.lanteria.yz.tecent_chat.model.NomalConversation;
import com.lanteria.yz.tecent_chat.model.UserInfo;
import com.lanteria.yz.utils.AppForegroundStateManager;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.NotificationsUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.AutoDrawLayout;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.PublishGridDialog;
import com.lanteria.yz.widget.jcplayer.JCVideoPlayer;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMConversation;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendshipProxyListener;
import com.tencent.TIMFriendshipProxyStatus;
import com.tencent.TIMGroupAssistantListener;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMRefreshListener;
import com.tencent.TIMSNSChangeInfo;
import com.tencent.TIMUser;
import com.tencent.TIMUserProfile;
import com.tencent.callsdk.ILVCallConfig;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallNotification;
import com.tencent.callsdk.ILVCallNotificationListener;
import com.tencent.callsdk.ILVIncomingListener;
import com.tencent.callsdk.ILVIncomingNotification;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.qalsdk.QALSDKManager;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序首页
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener, TIMCallBack,
        TIMMessageListener,ILVCallListener, ILVCallNotificationListener, ILVIncomingListener {

    /**
     * Static handle to the instance that last finished the normal creation branch. The
     * redirect-to-login branches never set it, and the shown code never clears it.
     */
    public static NewMainActivity instance;

    private AutoDrawLayout drawerLayout;

    private FrameLayout mainContainer;


    /**
     * Preference key that is written "" at every creation and "1" whenever this screen sends the
     * user to login. Several click handlers write the same key by its literal string instead of
     * through this field, so renaming it here alone would split the two.
     */
    private String mainActivityPrefKey = "mainactivity";
    private RadioGroup tabGroup;
    private RadioButton taskTab;
    private RadioButton populationTab;
    private ImageView publishButton;
    private RadioButton vehicleTab;
    private RadioButton baseGroupTab;
    /**
     * True only while the fourth tab is checked. onNewMessages reads it so that the unread count
     * is not shown over that tab.
     */
    private boolean isBaseGroupTab = false;
    /**
     * Transaction begun in setupFragments and committed at the end of setupListeners. Between
     * those two calls it collects the removal of stale fragments, the four adds and the initial
     * show/hide.
     */
    private FragmentTransaction transaction;
    /**
     * Tab fragments in tab order. showFragment uses the index, so 0 is the task tab, 1 the
     * population tab, 2 the vehicle tab and 3 the base-group tab. Reordering the adds in
     * setupFragments changes which fragment each tab shows.
     */
    private List<Fragment> fragments;
    private TopLineFragment taskFragment;
    private Fragment populationFragment;
    private TalentFragment vehicleFragment;
    private MeFragment baseGroupFragment;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    // region 以下是右侧菜单控件
    private AutoRelativeLayout rightMenuLayout;
    private AutoRelativeLayout topImageLayout;
    private AutoRelativeLayout headIconLayout;
    private CircleImageView userHeaderView;
    private ImageView vipImage;
    private TextView classNameText;
    private TextView userNameText;
    private AutoRelativeLayout loginPromptLayout;
    private TextView descriptionText;
    private TextView flowLabel;
    private TextView flowCountText;
    private TextView fansLabel;
    private TextView fansCountText;
    private TextView registerText;
    private TextView loginText;
    private AutoLinearLayout firstRowLayout;
    private AutoLinearLayout trendsLayout;
    private ImageView redDot;
    private AutoLinearLayout authLayout;
    private TextView authStatusText;
    private RecyclerView iconList;
    private AutoLinearLayout settingsLayout;
    private AutoLinearLayout feedbackLayout;
    /**
     * Null in instances that took a redirect branch of onCreate. unregisterActionReceiver relies
     * on that to skip unregistering a receiver that was never added.
     */
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver actionReceiver;
    // endregion
    private Dialog updateDialog;
    private ImageView messageRedDot;
    private TextView messageCountText;
    /**
     * Starts true, so with notifications enabled onCreate skips the prompt. Only when
     * notifications are disabled is the prompt built, and the flag is then set to false.
     */
    private boolean notificationPromptShown = true;
    /**
     * 1000 * 3600 * 24 * 7 = 604,800,000 ms. This stays below the int maximum of 2,147,483,647, so
     * the int multiplication does not overflow before it is widened to long.
     */
    private long dialogIntervalMillis = 1000 * 3600 * 24 * 7;      //7天

    /**
     * publish grid dialog
     */
    private PublishGridDialog publishGridDialog;

    /**
     * Coordinates stored as strings by the location listener. checkCityByLocation sends them as
     * "y" (latitude) and "x" (longitude).
     */
    private String latitude;
    private String longitude;

    /**
     * Set when the session is taken over elsewhere. It is saved in onSaveInstanceState, so a
     * recreated activity goes straight to login, and it stops onResume from refreshing the unread
     * label.
     */
    public boolean conflictFlag = false;
    /**
     * Counterpart of conflictFlag for a removed account. In the shown code it is only set from a
     * restored bundle.
     */
    private boolean accountRemovedFlag = false;
    /**
     * The builder also works as a marker. While it is null, the next conflict clears the stored
     * user and parent ids. The OK button sets it back to null.
     */
    private AlertDialog.Builder logoutDialogBuilder;
    private AlertDialog logoutDialog;

    /**
     * Written by loadAuthenticationState, which falls back to "1.0" when the package lookup
     * throws. checkAppVersion uses its own local copy instead.
     */
    private String versionName;   //版本号
    /**
     * Last parsed authentication response. It is null until a "200" response arrives, and the auth
     * row's click handler treats null the same as an empty data list.
     */
    private AuthenticationStateBean authState;   //实名认证对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar transparent before any content view is set, so the layout can draw
        // behind it.
        StatusBarCompat.transparencyBar(this);
        // Resets the login-redirect marker at every creation. The two redirect branches below set
        // it back to "1".
        SPUtils.setPrefString(getApplicationContext(), mainActivityPrefKey, "");

        // From API 23 on, asks the system to exempt this package from battery optimizations. The
        // request repeats at every creation while the package is not yet exempt. A failure to
        // launch the settings screen is swallowed so that startup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String packageName = getPackageName();
            final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isIgnoringBatteryOpt = powerManager.isIgnoringBatteryOptimizations(packageName);
            if (!isIgnoringBatteryOpt) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
        //账户被移除
        if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
            // A restored bundle carrying account_removed makes this instance open login only. It
            // never calls setContentView or bindViews, so every view field stays null in this
            // instance.
            accountRemovedFlag = true;
            SPUtils.setPrefString(this, mainActivityPrefKey, "1");
            startActivity(new Intent(this, NewLoginActivity.class));
            Log.e("newmainactivity", "newmainactivity");
        } else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            // Same redirect for a restored session conflict. The conflict branch is checked only
            // when account_removed is false.
            conflictFlag = true;
            //被踢掉的状态
            SPUtils.setPrefString(this, mainActivityPrefKey, "1");
            startActivity(new Intent(this, NewLoginActivity.class));
        } else {
            // Normal path. The order below matters: views are bound before anything reads them,
            // the fragment transaction is begun before setupListeners commits it, and the tab is
            // checked only after its listener exists.
            setContentView(R.layout.activity_new_main);
            // Registered here and unregistered in onDestroy. It must be registered before any
            // request below posts an event that this activity handles.
            EventBus.getDefault().register(this);
            MyApplication.getInstance().activities.add(this);
            instance = this;

            bindViews();
            // Sets up the IM listeners, initialises the call manager and logs in to the IM service
            // with the stored credentials.
            setupImListeners();
            setupFragments();
            //判断有没有打开"显示切换城市"功能
            String cityBtnSwitch = SPUtils.getPrefString(getApplicationContext(), "isshowcityswitch", "");
            String cityLocationSwitch = SPUtils.getPrefString(getApplicationContext(), "isshowcityswitchcity", "");
            if ("0".equals("1") && cityBtnSwitch.equals("1") && cityLocationSwitch.equals("1") && "1".equals("1")) {
                startLocation();
            }
            //检测版本更新
            if (SPUtils.getPrefString(getApplicationContext(), "isshowcheckverson", "").equals(""))
            {
                checkAppVersion();
            }
            setupMarshmallowPermissions();
            setupPublishButton();
            setupListeners();
            // Restores the last tab. "2" selects the second tab, "3" the fourth, and any other
            // value, including the default "1", the first. check() fires the listener set in
            // setupListeners, which then calls showFragment, so the first transaction must already
            // be committed at this point.
            String index = SPUtils.getPrefString(this, "rgcheck", "1");

            if (index.equals("2"))
            {
                tabGroup.check(R.id.tab_populationmanagement);
            }
            else if (index.equals("3"))
            {
                tabGroup.check(R.id.tab_basegroup);
            }
            else
            {
                tabGroup.check(R.id.tab_task);
            }
            // The next four calls start independent background work. Their callbacks write to
            // views bound above.
            registerActionReceiver();
            registerJPushAlias();
            loadNewsCount();
            loadAuthenticationState();
            //如果开启通知则不弹
            if (NotificationsUtils.isNotificationEnabled()) {
                if (notificationPromptShown) {
                    Log.e("", "");
                } else {
                    notificationPromptShown = false;
                    Log.e("", "");
                    updateDialog = new Dialog(this);
                    //场景变换
                    Window window = updateDialog.getWindow();

                    // requestWindowFeature has to come before the window's content is set, or the
                    // platform rejects it.
                    updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    window.setContentView(R.layout.dialog_update);
                    TextView hintText = (TextView) window.findViewById(R.id.tv_hint);
                    hintText.setText("您已禁止接收通知消息，是否立即开启？");
                    View confirmButton = window.findViewById(R.id.tv_confirm);
                    View cancelBtn = window.findViewById(R.id.tv_cancel);
                    confirmButton.setOnClickListener(this);
                    cancelBtn.setOnClickListener(this);

                    // The prompt shows at most once every seven days. A stored timestamp of 0
                    // (never shown) gives a difference of the whole current epoch time, so the
                    // first check always shows it. A prompt shown 3 days ago is skipped, while one
                    // shown 8 days ago is shown again and the timestamp is refreshed.
                    boolean isInterval = isWithinDialogInterval(SPUtils.getPrefLong(getApplicationContext(), "TIME_7_DAYS", 0));
                    if (!isInterval) {
                        updateDialog.show();
                        SPUtils.setSettingLong(getApplicationContext(), "TIME_7_DAYS", System.currentTimeMillis());
                    }
                }
            } else {
                // Notifications are disabled. The prompt is built exactly as in the branch above
                // and is still limited by the seven-day interval.
                notificationPromptShown = false;
                Log.e("", "");
                updateDialog = new Dialog(this);
                //场景变换
                Window window = updateDialog.getWindow();

                updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                window.setContentView(R.layout.dialog_update);
                TextView hintText = (TextView) window.findViewById(R.id.tv_hint);
                hintText.setText("您已禁止接收通知消息，是否立即开启？");
                View confirmButton = window.findViewById(R.id.tv_confirm);
                View cancelBtn = window.findViewById(R.id.tv_cancel);
                confirmButton.setOnClickListener(this);
                cancelBtn.setOnClickListener(this);

                boolean isInterval = isWithinDialogInterval(SPUtils.getPrefLong(getApplicationContext(), "TIME_7_DAYS", 0));
                if (!isInterval) {
                    updateDialog.show();
                    SPUtils.setSettingLong(getApplicationContext(), "TIME_7_DAYS", System.currentTimeMillis());
                }
            }
            //检查是否跳转
            openSavedJumpTarget();
            // 根据登录状态，处理不同控件的显示隐藏逻辑
            updateLoginVisibility();
            // Clears notifications already shown, since the user is now looking at the app.
            clearNotifications();
        }
    }

    /**
     * Returns true when fewer than seven days have passed since the given epoch-millisecond time.
     * A timestamp in the future gives a negative difference, which also counts as inside the
     * interval.
     */
    boolean isWithinDialogInterval(long lastShownTimestamp) {
        long currentTimeMillis = System.currentTimeMillis();
        long prefLong = lastShownTimestamp;
        return (currentTimeMillis - prefLong) < dialogIntervalMillis;
    }

    /**
     * Cancels every notification this app has posted, then clears the ones shown by the vendor
     * push client.
     */
    private void clearNotifications() {
        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        MiPushClient.clearNotification(getApplicationContext());
    }

    /**
     * Fetches the real-name authentication state and shows it in the drawer's auth row. It runs at
     * creation, each time the drawer opens, and when an event opens the drawer, so the row
     * reflects the latest server state.
     */
    private void loadAuthenticationState() {
        PackageManager packageManager = this.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            // Preset so that the request still carries a version if the package lookup throws.
            versionName = "1.0";
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetAuthenticationState_v2");
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", versionName);
        Log.e("Authentication=params", "" + params);
        // The response is parsed twice: once as a JSONObject to read errorCode, and then by Gson
        // into the bean. On "200", status 0 to 3 maps to four labels, and any other status leaves
        // the label unchanged. "404" shows the plain label. Parse errors, or an empty data list
        // (get(0) throws), are caught by the broad catch and leave the label as it was.
        netModel.postNetValue(AppConfig.sendMessageUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    Log.e("Authentication", "" + response);
                    if (json.getString("errorCode").equals("200")) {
                        Gson gson = new Gson();
                        authState = gson.fromJson(response, AuthenticationStateBean.class);
                        if (authState.getData().get(0).getInt_auth_status() == 0) {
                            authStatusText.setText("待支付");
                        } else if (authState.getData().get(0).getInt_auth_status() == 1) {
                            authStatusText.setText("申请中");
                        } else if (authState.getData().get(0).getInt_auth_status() == 2) {
                            authStatusText.setText("已认证");
                        } else if (authState.getData().get(0).getInt_auth_status() == 3) {
                            authStatusText.setText("已驳回");
                        }
                    } else if (json.getString("errorCode").equals("404")) {
                        authStatusText.setText("认证");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("TAGresponse", "" + error);
            }
        },this);
    }

    /**
     * 加载关注资讯数量
     */
    private void loadNewsCount() {
        // Asks how much followed news is waiting. The callback only hides the message dot and
        // never shows it, so the dot otherwise keeps the visibility set by the layout or by a tab
        // change.
        Log.d("我的" , "" + SPUtils.getPrefString(this, "USER_ID", ""));
        Map<String, String> params = new HashMap<>();
        params.put("op", "GetAttentionNewsCount");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        // The language is "zh" only when the locale's country is exactly "CN". A zh_TW locale, for
        // example, sends "en". The same rule is repeated in every request in this class.
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        // Unlike most requests here, this one calls OkHttpUtils directly instead of NetModelImpl,
        // and it posts to sendMessageUrl.
        OkHttpUtils.post().params(params).url(AppConfig.sendMessageUrl).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("tag", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                Log.e("tag", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("errorCode").equals("200")) {
                        JSONObject object = json.getJSONArray("data").getJSONObject(0);
                        // A NewsCount of "" or "0" hides the dot. Any other value, or a missing
                        // NewsCount field (getString throws JSONException, which is caught),
                        // leaves it unchanged.
                        if (object.getString("NewsCount").equals("") || object.getString("NewsCount").equals("0")) {
                            messageRedDot.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty stored USER_ID means logged out. The register and login links are then shown and
     * the profile counters and description hidden; otherwise the reverse.
     */
    private void updateLoginVisibility() {
        if (SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals("")) {
            fansLabel.setVisibility(View.GONE);
            fansCountText.setVisibility(View.GONE);
            flowLabel.setVisibility(View.GONE);
            flowCountText.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
            registerText.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.VISIBLE);

        } else {
            fansLabel.setVisibility(View.VISIBLE);
            fansCountText.setVisibility(View.VISIBLE);
            flowLabel.setVisibility(View.VISIBLE);
            flowCountText.setVisibility(View.VISIBLE);
            descriptionText.setVisibility(View.VISIBLE);
            registerText.setVisibility(View.GONE);
            loginText.setVisibility(View.GONE);

        }
    }

    /**
     * Filled by openSavedJumpTarget from the first data item of the stored response. Only some of
     * them are forwarded in the intent; the others are just kept on the activity.
     */
    private String jumpUrl;
    private String jumpPraiseCount;
    private String userGroupId;
    private String accountId;
    private String jumpName;
    private String jumpVodUrl;
    private String jumpMemberId;
    private String jumpNickName;
    private String jumpHeadImg;
    private String jumpPubDate;

    /**
     * Reads a JSON response stored earlier under the "response" preference. If its errorCode is
     * "200", it opens the personal detail screen for the first data item. This method does not
     * clear the stored value, so each creation with the same stored response repeats the jump.
     */
    private void openSavedJumpTarget() {
        //检测是否需要直接跳转
        String response = SPUtils.getPrefString(this, "response", "");
        if (!response.equals("")) {
            try {
                Gson gson = new Gson();
                NetJumpBean netJumpBean = gson.fromJson(response, NetJumpBean.class);
                if (netJumpBean.getErrorCode().equals("200")) {
                    jumpUrl = netJumpBean.getData().get(0).getUrl();
                    jumpPraiseCount = netJumpBean.getData().get(0).getInt_Praise() + "";
                    userGroupId = AppConfig.userGroupId;
                    accountId = AppConfig.accountId;
                    Log.e("TAG", userGroupId + "/" + accountId);
                    jumpName = netJumpBean.getData().get(0).getName();
                    jumpVodUrl = netJumpBean.getData().get(0).getVodUrl();
                    jumpMemberId = netJumpBean.getData().get(0).getMember_ID();
                    jumpNickName = netJumpBean.getData().get(0).getName();
                    jumpHeadImg = netJumpBean.getData().get(0).getHeadimgurl();
                    jumpPubDate = netJumpBean.getData().get(0).getPubDate();

                    Intent intent = new Intent(this, PersonalDetailsActivity.class);
                    // The extras keys ("id", "Url_app", "au", "member", "auh", "int_type") must
                    // match what PersonalDetailsActivity reads. Note that the top-image click
                    // sends "memberid" instead.
                    intent.putExtra("id", netJumpBean.getData().get(0).getID());
                    Log.e("TAG", "id" + netJumpBean.getData().get(0).getID());
                    intent.putExtra("Url_app", jumpUrl);
                    intent.putExtra("au", jumpName);
                    intent.putExtra("int_type", SPUtils.getPrefString(this, "inttype", ""));
                    intent.putExtra("member", jumpMemberId);
                    intent.putExtra("auh", jumpHeadImg);
                    startActivity(intent);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the push client with the device's ANDROID_ID used both as the alias and as the
     * only tag. The result code is only logged, so a failed registration has no effect on the
     * screen.
     */
    private void registerJPushAlias() {
        //极光推送设置别名
        String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Set<String> set = new HashSet<>();
        set.add(androidID);
        JPushInterface.setAliasAndTags(getApplicationContext(), androidID, set, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.e("注册回调", "\ni-->" + i + "\ns-->" + s + "\nset-->" + set);
            }
        });
    }

    /**
     * 注册action的接收广播
     */
    private void registerActionReceiver() {
        Log.d("开始注册广播" , "");
        // Local broadcasts stay within this app's process. Either action hides the unread label
        // and posts a refresh to the UI thread. The receiver is unregistered in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changed");
        intentFilter.addAction("action_group_changed");
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("TAGresponse", "---------------main----------1----------->");
                refreshUnreadLabel();
                refreshOnUiThread();
                Log.d("环信", "广播");
                intent.getAction();
            }
        };
        broadcastManager.registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * 在UI线程更新未读消息状态
     */
    public void refreshOnUiThread() {
        // Can be called from any thread, because the work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // refresh unread count
                getUnreadTotal();
            }
        });
    }


    public int getUnreadTotal() {
        return 0;
    }

    /**
     * hide the unread message count label
     */
    public void refreshUnreadLabel() {
        // Hides the unread-count label every time it is called. It touches a view, so callers off
        // the UI thread go through refreshUnreadAsync or refreshOnUiThread.
        Log.e("TAGresponse", "unreadLabel-**->" + 0);
        messageCountText.setVisibility(View.GONE);
    }

    /**
     * bind publish dialog to publish button
     */
    private void setupPublishButton() {
        // The dialog is built lazily and reused across taps until onStop dismisses it and drops
        // the reference.
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == publishGridDialog) {
                    publishGridDialog = new PublishGridDialog(NewMainActivity.this);
                }
                publishGridDialog.show();
            }
        });
    }

    @TargetApi(23)
    private void setupMarshmallowPermissions() {
    }


    /**
     * Asks the server whether an update exists and, as a side effect, stores the homepage template
     * id. Only a response with errorCode "404" is read as carrying update data. Within it, a type
     * of "-1" shows no dialog, "1" shows a forced update and any other value an optional one.
     */
    private void checkAppVersion() {
        PackageManager packageManager = this.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        String versionName = "1.0";
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("OP", "CheckVersion");
        if ("0".equals("1")) {
            params.put("user_Group_ID", "333");
            params.put("Account_ID", "6640");
        } else {
            params.put("user_Group_ID", AppConfig.userGroupId);
            params.put("Account_ID", AppConfig.accountId);
        }
        params.put("APPType", "android");
        // Only the part before the first underscore is sent. For example, "2.3.1_beta" becomes
        // "2.3.1", while a name without an underscore is sent whole.
        params.put("version", versionName.split("_")[0]);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        // Putting "APPType" a second time overwrites the earlier entry with the same value, so the
        // map still holds one entry for it.
        params.put("APPType", "android");
        params.put("PlantType", "0");
        OkHttpUtils.post().url(AppConfig.apiUrl).params(params).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("CheckVer", "");
            }

            @Override
            public void onResponse(String response) {
                Log.e("CheckVersion", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("errorCode").equals("404")) {
                        JSONObject updateInfo = json.getJSONObject("data");
                        String remindType = updateInfo.getString("type");
                        String versionCode = updateInfo.getString("version");
                        String downloadUrl = updateInfo.getString("url");
                        Log.e("Template_ID_app", "" + updateInfo.getString("Template_ID_app"));
                        // The template id is stored before the type check, so it is saved even
                        // when no update dialog appears.
                        SPUtils.setPrefString(getApplicationContext(), "HOMEPAGE_LAYOUT", "" + updateInfo.getString("Template_ID_app"));
                        if (!remindType.equals("-1")) {
                            showUpdateDialog(remindType.equals("1"), downloadUrl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Neither the back key nor a touch outside closes this dialog. In forced mode the cancel
     * button only shows a toast and leaves the dialog open, so confirming is the only way out.
     */
    private void showUpdateDialog(final boolean isForce, final String downloadUrl) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        //场景变换
        Window window = dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_update);
        View confirmButton = window.findViewById(R.id.tv_confirm);
        View cancelBtn = window.findViewById(R.id.tv_cancel);
        TextView hintText = (TextView) window.findViewById(R.id.tv_hint);
        hintText.setText("检测到新版本，建议您更新到最新版本。");
        // The dialog is shown before its buttons get listeners. This is fine because the listeners
        // are attached synchronously on the same thread before any click can be delivered.
        dialog.show();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the download starts, so the progress dialog
                // created in downloadAndInstallApk is the only one on screen.
                dialog.dismiss();
                downloadAndInstallApk(downloadUrl);
            }
        });

        if (isForce) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(NewMainActivity.this, "为了更好的用户体验，建议您更新到最新版本。");
                }
            });
        } else {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Downloads the APK into the app-specific external directory "upgrade_apk", naming it after
     * the app_name string plus ".apk". A horizontal progress dialog that cannot be cancelled
     * covers the screen until the download succeeds or fails.
     */
    private void downloadAndInstallApk(String downloadUrl) {
        final ProgressDialog progressDialog = new ProgressDialog(NewMainActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String fileName = getString(R.string.app_name) + ".apk";
        String apkPath = this.getExternalFilesDir("upgrade_apk") + "";
        OkHttpUtils.get().url(downloadUrl).build().execute(new com.zhy.http.okhttp.callback.FileCallBack(apkPath, fileName) {

            @Override
            public void onResponse(File apkFile) {
                progressDialog.dismiss();
                Log.e("TAG", "onResponse :" + apkFile.getAbsolutePath());
                Log.e("OpenFile", apkFile.getName());
                // A downloaded package that is not for this package name, or whose signature set
                // differs from the installed app's, is deleted and reported as a failure instead
                // of being offered for install.
                if (!isSignedLikeInstalledApp(apkFile)) {
                    apkFile.delete();
                    ToastUtils.showToast(NewMainActivity.this, "更新失败，请稍后重试。");
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Uri data = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", apkFile);
                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                }
                // The installer is started only if some activity resolves the intent. If none
                // does, the method ends without any message to the user.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, 0);
                if (resInfoList.size() > 0) {
                    startActivity(intent);
                }
            }

            @Override
            public void inProgress(float progress) {
                // Progress arrives as a fraction from 0 to 1 and is scaled to the dialog's 0–100
                // range. For example, 0.375 becomes 37 after the int cast.
                progressDialog.setProgress((int) (100 * progress));
            }

            @Override
            public void onError(Request request, Exception e) {
                progressDialog.dismiss();
                ToastUtils.showToast(NewMainActivity.this, "更新失败，请检查网络连接。");
            }
        });
    }

    /**
     * Returns true only when the archive parses, declares this app's package name and carries
     * exactly the same set of signatures as the installed app. Both sides are compared as sets, so
     * signature order does not matter. Any exception during the check yields false.
     */
    private boolean isSignedLikeInstalledApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Set<Signature> expected = new HashSet<>(Arrays.asList(installed.signatures));
            Set<Signature> actual = new HashSet<>(Arrays.asList(archive.signatures));
            return expected.equals(actual);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts a single high-accuracy location fix and creates the client only once. onDestroy stops
     * and destroys the client if it was created.
     */
    private void startLocation() {
        // 初始化定位
        if (locationClient == null)
        {
            locationClient = new AMapLocationClient(this);
            // 初始化定位参数
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // The coordinates are stored even when the fix failed. The city lookup runs
                    // only for error code 0 with the error info "success".
                    latitude = aMapLocation.getLatitude() + "";
                    longitude = aMapLocation.getLongitude() + "";
                    if (aMapLocation.getErrorCode() == 0 && aMapLocation.getErrorInfo().equals("success"))
                    {
                        checkCityByLocation();
                    }
                }
            });
            // 只定位一次
            locationOption.setOnceLocation(true);
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    //根据定位，获取切换的城市
    private void checkCityByLocation()
    {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "Getuser_GroupBy_xy");
        params.put("x", longitude);
        params.put("y", latitude);
        params.put("int_City_type", "1");
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack()
        {
            @Override
            public void onSuccess(String response)
            {
                try {
                    Gson gson = new Gson();
                    final CityBean cityList = gson.fromJson(response, CityBean.class);
                    if(cityList!=null)
                    {
                        if (cityList.getErrorCode().equals("200"))
                        {
                            if (!cityList.getData().get(0).getCity_name().equals(SPUtils.getPrefString(getApplicationContext(), "cityname", "")))
                            {
                                final Dialog dialog = new Dialog(NewMainActivity.this);
                                Window cityWindow = dialog.getWindow();
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                cityWindow.setContentView(R.layout.dialog_updatecity);
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                TextView titleTv = (TextView) cityWindow.findViewById(R.id.tv_title);
                                AutoLinearLayout linHint = (AutoLinearLayout) cityWindow.findViewById(R.id.lin_hint);
                                TextView cityNameTv = (TextView) cityWindow.findViewById(R.id.tv_cityname);
                                AutoRelativeLayout linSwitch = (AutoRelativeLayout) cityWindow.findViewById(R.id.lin_switch);
                                AutoRelativeLayout rlCancle = (AutoRelativeLayout) cityWindow.findViewById(R.id.rl_cancle);
                                TextView tvCancle = (TextView) cityWindow.findViewById(R.id.tv_cancer);
                                TextView tvSwitch = (TextView) cityWindow.findViewById(R.id.tv_switch);
                                AutoLinearLayout cityOtherLn = (AutoLinearLayout) cityWindow.findViewById(R.id.lin_switch_other);
                                ImageView cityDown = (ImageView) cityWindow.findViewById(R.id.iv_citydown);

                                // The dialog is shown before its texts are set. The texts are
                                // filled in right after, on the same pass.
                                dialog.show();
                                cityNameTv.setText(cityList.getData().get(0).getCity_name());
                                // The button text is the "switchto" resource followed by the
                                // located city name.
                                tvSwitch.setText(getResources().getText(R.string.switchto) + cityList.getData().get(0).getCity_name());

                                rlCancle.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        dialog.dismiss();
                                    }
                                });
                                cityOtherLn.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        dialog.dismiss();
                                        startActivity(new Intent(NewMainActivity.this, CitySwitchingActivity.class));
                                    }
                                });
                                tvSwitch.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog stays open here. switchCity dismisses it only
                                        // after a "200" response, so on failure the user still
                                        // sees it and can cancel.
                                        switchCity(cityList.getData().get(0).getCity_name(),cityList.getData().get(0).getId(),dialog);
                                    }
                                });
                            }
                        }
                    }
                } catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }
        },this);
    }

    /**
     * 切换到定位得到的城市
     */
    private void switchCity(final String name, final String id,final Dialog dialog)
    {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetUser_GroupInfo");
        params.put("ID", id);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack()
        {
            @Override
            public void onSuccess(String response)
            {
                try {
                    Gson gson = new Gson();
                    final UserGroupAccountBean accountList = gson.fromJson(response, UserGroupAccountBean.class);
                    if(accountList != null)
                    {
                        if (accountList.getErrorCode().equals("200"))
                        {
                            //保存城市名称、城市id、城市Logo、ACCOUNTID
                            SPUtils.setPrefString(getApplicationContext(), "cityname", name);
                            SPUtils.setPrefString(getApplicationContext(), "ACCOUNT_ID", accountList.getData().get(0).getAccount_id());
                            SPUtils.setPrefString(getApplicationContext(), "GROUPID", accountList.getData().get(0).getId());
                            SPUtils.setPrefString(getApplicationContext(), "logoimg", accountList.getData()
                                    .get(0).getLogo());
                            SPUtils.setPrefString(getApplicationContext(), "baseurl", accountList.getData()
                                    .get(0).getDomain_api() + "/");
                            SPUtils.setPrefString(getApplicationContext(), "fullname", accountList.getData().get(0).getFullname());
                            AppConfig.userGroupId = accountList.getData().get(0).getId();
                            AppConfig.accountId = accountList.getData().get(0).getAccount_id();
                            AppConfig.baseUrl = accountList.getData()
                                    .get(0).getDomain_api() + "/";
                            new AppConfig(AppConfig.baseUrl);
                            // A logged-out user gets the city-change event right away. A logged-in
                            // user gets it from loadMemberId, and only after the member id for the
                            // new group has been stored.
                            if (SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals(""))
                            {
                                EventBus.getDefault().post(new EventMessage("6", 6, 6));
                            } else {
                                loadMemberId();
                            }
                            dialog.dismiss();
                        }
                    }
                } catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error)
            {
                Log.e("TAGresponse", error);
            }
        },this);
    }

    //获取当前分组下的member_id
    private void loadMemberId() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetMemberID");
        params.put("Member_ID_Parent", "" + SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("tag", "" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("errorCode").equals("200"))
                    {
                        JSONObject object = json.getJSONArray("data").getJSONObject(0);
                        // The key combines the literal prefix with the group id. For group "12" it
                        // becomes "USER_ID12", so each group keeps its own member id.
                        SPUtils.setPrefString(getApplicationContext(), "USER_ID" + AppConfig.userGroupId, object.getString("Member_ID"));
                        SPUtils.setPrefString(getApplicationContext(), "USER_ID", object.getString("Member_ID"));
                        EventBus.getDefault().post(new EventMessage("6", 6, 6));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("tag", "" + error);
            }
        },this);
    }

    /**
     * Prepares, without committing, the transaction that installs the four tab fragments.
     */
    private void setupFragments() {
        transaction = getSupportFragmentManager()
                .beginTransaction();
        // After the activity is recreated, the FragmentManager brings back the fragments that were
        // in fl_main. They are removed here so they do not stack under the four new instances
        // added below.
        List<Fragment> restoredFragments = getSupportFragmentManager().getFragments();
        if (restoredFragments != null) {
            for (Fragment restored : restoredFragments) {
                if (restored != null && restored.getId() == R.id.fl_main) {
                    transaction.remove(restored);
                }
            }
        }
        // List order fixes the tab indices used by showFragment and by the tab listener.
        fragments=new ArrayList<>();
        taskFragment=new TopLineFragment();
        populationFragment=new RetailHomeFragment();
        vehicleFragment=new TalentFragment();
        baseGroupFragment=new MeFragment();
        fragments.add(taskFragment);
        fragments.add(populationFragment);
        fragments.add(vehicleFragment);
        fragments.add(baseGroupFragment);
        transaction.add(R.id.fl_main,taskFragment);
        transaction.add(R.id.fl_main,populationFragment);
        transaction.add(R.id.fl_main,vehicleFragment);
        transaction.add(R.id.fl_main,baseGroupFragment);
    }

    /**
     * Sets the tab listener, commits the fragment transaction begun in setupFragments, and wires
     * the drawer's click targets. Several drawer items check USER_ID first; when it is empty they
     * mark the login redirect and open login instead.
     */
    private void setupListeners() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // The fourth tab hides both message indicators and posts the ("6", 6, 9)
                    // event, which onEventMainThread recognises and ignores.
                    case R.id.tab_basegroup:
                        isBaseGroupTab = true;
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        showFragment(3);
                        EventBus.getDefault().post(new EventMessage("6",6,9));
                        messageRedDot.setVisibility(View.GONE);
                        messageCountText.setVisibility(View.GONE);
                        break;
                    case R.id.tab_populationmanagement:
                        isBaseGroupTab = false;
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        showFragment(1);
                        // The "drawup" tag is in onEventMainThread's exclusion list, so this event
                        // does not trigger a toast or a label refresh here.
                        EventBus.getDefault().post(new EventMessage("drawup"));
                        break;
                    case R.id.tab_vehicleacquisition:
                        isBaseGroupTab = false;
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        showFragment(2);
                        break;
                    case R.id.tab_task:
                        isBaseGroupTab = false;
                        // Only the first tab leaves the drawer unlocked. Every other tab locks it
                        // closed.
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        showFragment(0);
                        break;
                }

                // Every tab change releases all video players, so playback in a hidden fragment
                // stops. Any failure there is ignored.
                try {
                    JCVideoPlayer.releaseAllVideos();
                } catch (Exception e) {
                }
            }
        });

        // Commits the transaction from setupFragments with only the first fragment visible. Every
        // later tab switch uses its own transaction in showFragment.
        transaction.show(taskFragment)
                .hide(populationFragment)
                .hide(vehicleFragment)
                .hide(baseGroupFragment);
        transaction.commit();

        registerText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewMainActivity.this, RegisterActivity.class));
            }
        });
        loginText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewMainActivity.this, NewLoginActivity.class));
            }
        });
        trendsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // If logged out, marks the redirect and opens login. If logged in, opens the
                // message list and hides the red dot that a tag "1" event turns on.
                if(SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals(""))
                {
                    SPUtils.setPrefString(getApplicationContext(), "mainactivity", "1");
                    startActivity(new Intent(NewMainActivity.this, NewLoginActivity.class));
                } else {
                    startActivity(new Intent(NewMainActivity.this, MessageListActivity.class));
                    redDot.setVisibility(View.GONE);
                }
            }
        });
        settingsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if(SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals(""))
                {
                    SPUtils.setPrefString(getApplicationContext(), "mainactivity", "1");
                    startActivity(new Intent(NewMainActivity.this, NewLoginActivity.class));
                } else {
                    startActivity(new Intent(NewMainActivity.this, PersonalInfoActivity.class));
                }
            }
        });
        authLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if(SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals(""))
                {
                    SPUtils.setPrefString(getApplicationContext(), "mainactivity", "1");
                    startActivity(new Intent(NewMainActivity.this, NewLoginActivity.class));
                } else {
                    // Without a parsed state or with an empty data list, the user starts
                    // authentication. Status 0 opens the payment application with the amounts and
                    // ids, and any other status opens the result screen with the whole data item.
                    if (authState == null || authState.getData().isEmpty())
                    {
                        Intent intent1 = new Intent(NewMainActivity.this, AuthenticateAccountActivity.class);
                        startActivity(intent1);
                    } else {
                        if (authState.getData().get(0).getInt_auth_status() == 0)
                        {
                            Intent intent1 = new Intent(NewMainActivity.this, ApplyEnterPriseMoneyActivity.class);
                            intent1.putExtra("AmountName", authState.getData().get(0).getAmountName());
                            intent1.putExtra("Amount", authState.getData().get(0).getFunction_Amount());
                            intent1.putExtra("Amount_deposit", authState.getData().get(0).getFunction_Amount_deposit());
                            intent1.putExtra("authid", authState.getData().get(0).getAuthID());
                            intent1.putExtra("int_type", authState.getData().get(0).getInt_type_news() + "");
                            startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(NewMainActivity.this, AccountAuthenticationResultActivity.class);
                            // The data item is passed as a Serializable extra, so the result
                            // screen receives a serialized copy, not this instance.
                            intent1.putExtra("authState", (Serializable) authState.getData().get(0));
                            startActivity(intent1);
                        }
                    }
                }
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the feedback URL from the base URL, the page path and four query
                // parameters. For a logged-out user Member_ID is empty but the page still opens.
                // For example, the query ends with "&report_Device=8.1.0" on an 8.1.0 device.
                String memberid = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
                String feedbackurl = AppConfig.baseUrl + "IMHandle/MemberSuggest.aspx";
                String feedBackUrl = feedbackurl + "?Member_ID=" + memberid;
                feedBackUrl = feedBackUrl + "&user_Group_ID=" + AppConfig.userGroupId;
                feedBackUrl = feedBackUrl + "&Account_ID=" + AppConfig.accountId;
                String osVersion = getOsVersion();
                Log.e("TAGresponse", osVersion);
                feedBackUrl = feedBackUrl + "&report_Device=" + osVersion;
                Intent intent = new Intent(NewMainActivity.this, ShopGoodsWebActivity.class);
                intent.putExtra("GOODS_SHOP_URL", feedBackUrl);
                intent.putExtra("WEB_TITLE", "");  //webTitle
                intent.putExtra("AD_ARTICLE_ID", "");   //id
                startActivity(intent);
            }
        });
        topImageLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // If logged in, opens the user's own detail page under the "memberid" extra;
                // otherwise opens login.
                if(SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals(""))
                {
                    SPUtils.setPrefString(getApplicationContext(), "mainactivity", "1");
                    startActivity(new Intent(NewMainActivity.this, NewLoginActivity.class));
                } else {
                    Intent intent = new Intent(NewMainActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("memberid", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
                    startActivity(intent);
                }
            }
        });
        // Each time the drawer opens, the sidebar profile and the authentication state are fetched
        // again, so the drawer reflects any login or city change since it was last shown.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                loadSidebarInfo();
                loadAuthenticationState();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Returns the user-visible Android release string, such as "8.1.0", which the feedback URL
     * sends as the device.
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Fetches the drawer's profile header and menu entries. Only a "200" response is applied;
     * failures and parse errors leave the drawer unchanged.
     */
    private void loadSidebarInfo() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetSidebarInfo");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("TAGresponse", "response" + response);
                try {
                    Gson gson = new Gson();
                    RightMenuBean rightMenuBean = gson.fromJson(response, RightMenuBean.class);
                    if (rightMenuBean.getErrorCode().equals("200")) {
                        applyRightMenu(rightMenuBean);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        },this);
    }

    /**
     * Set by applyRightMenu. bitAuthCode and vipAuthFlag hold the same bit_auth value, and
     * rightMenuId holds the profile ID.
     */
    private String bitAuthCode;
    private String rightMenuId;
    private String vipAuthFlag;

    /**
     * An ID of "0" leaves the profile header untouched, which keeps the logged-out layout from
     * updateLoginVisibility. Any other ID switches the header to the logged-in layout and fills it
     * in. The menu list is applied in both cases.
     */
    private void applyRightMenu(RightMenuBean rightMenuBean) {
        RightMenuBean.DataBean dataBean = rightMenuBean.getData().get(0);
        if (!rightMenuBean.getData().get(0).getID().equals("0"))
        {
            registerText.setVisibility(View.GONE);
            loginText.setVisibility(View.GONE);
            fansLabel.setVisibility(View.VISIBLE);
            fansCountText.setVisibility(View.VISIBLE);
            flowLabel.setVisibility(View.VISIBLE);
            flowCountText.setVisibility(View.VISIBLE);
            descriptionText.setVisibility(View.VISIBLE);
            userNameText.setText(dataBean.getNickName());
            fansCountText.setText(dataBean.getFunsCount());
            flowCountText.setText(dataBean.getAttentionCount());

            // An empty job description keeps whatever text the description view already had.
            if (!dataBean.getJob_business().equals("")) {
                descriptionText.setText(dataBean.getJob_business());
            }
            GlideUtils.loadHead(this, dataBean.getHeadimgurl(), userHeaderView);
            bitAuthCode = dataBean.getBit_auth();
            vipAuthFlag=dataBean.getBit_auth();
            rightMenuId = dataBean.getID();

            vipAuthFlag = dataBean.getBit_auth();
            // A bit_auth of "1" shows the VIP icon and, when not empty, the class name. The class
            // name view is not hidden again when the name is empty or when bit_auth is not "1".
            if (vipAuthFlag.equals("1")) {
                vipImage.setVisibility(View.VISIBLE);
                GlideUtils.loadPic(this, dataBean.getIcon(), vipImage);
                String className = dataBean.getClass_Name();
                if (!className.equals(""))
                {
                    classNameText.setVisibility(View.VISIBLE);
                    classNameText.setText(className);
                }
            } else {
                vipImage.setVisibility(View.GONE);
            }
        }
        List<RightMenuBean.DataBean.MenusBean> iconDatas = dataBean.getMenus();
        // An empty menu list keeps the adapter already set, so entries from an earlier response
        // stay on screen.
        if (iconDatas.size() > 0)
        {
            iconList.setLayoutManager(new LinearLayoutManager(this));
            iconList.setAdapter(new RightMenuAdapter(getApplicationContext(), iconDatas));
        }
    }

    /**
     * Shows the fragment at the given index and hides the others in one fading transaction. For
     * example, current = 2 shows the vehicle fragment and hides 0, 1 and 3. An index outside 0–3
     * hides all four.
     */
    public void showFragment(int current) {
        FragmentTransaction fg = getSupportFragmentManager()
                .beginTransaction();
        fg.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (current == i) {
                fg.show(fragments.get(current));
            }else {
                fg.hide(fragment);
            }
        }
        fg.commit();
    }

    /**
     * Looks up every view field from activity_new_main. It must run before anything that reads
     * these fields, including the network callbacks started in onCreate.
     */
    private void bindViews() {
        // region 以下是主页控件
        drawerLayout = (AutoDrawLayout) findViewById(R.id.drawlayout);
        mainContainer = (FrameLayout) findViewById(R.id.fl_main);
        tabGroup = (RadioGroup) findViewById(R.id.rg_main);
        taskTab = (RadioButton) findViewById(R.id.tab_task);
        populationTab = (RadioButton) findViewById(R.id.tab_populationmanagement);
        publishButton = (ImageView) findViewById(R.id.iv_centen);
        vehicleTab = (RadioButton) findViewById(R.id.tab_vehicleacquisition);
        baseGroupTab = (RadioButton) findViewById(R.id.tab_basegroup);
        // endregion 以上是主页控件

        // region 以下是右侧菜单控件
        rightMenuLayout = (AutoRelativeLayout) findViewById(R.id.right_menu);
        topImageLayout = (AutoRelativeLayout) findViewById(R.id.top_img);
        headIconLayout = (AutoRelativeLayout) findViewById(R.id.relative_head_icon);
        userHeaderView = (CircleImageView) findViewById(R.id.iv_user_header);
        vipImage = (ImageView) findViewById(R.id.img_vip);
        classNameText = (TextView) findViewById(R.id.tv_class_name);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        loginPromptLayout = (AutoRelativeLayout) findViewById(R.id.rela_weidenglu);
        descriptionText = (TextView) findViewById(R.id.tv_description);
        flowLabel = (TextView) findViewById(R.id.tv_flow);
        flowCountText = (TextView) findViewById(R.id.tv_flow_num);
        fansLabel = (TextView) findViewById(R.id.tv_fens);
        fansCountText = (TextView) findViewById(R.id.tv_fens_num);
        registerText = (TextView) findViewById(R.id.tv_rigiest);
        loginText = (TextView) findViewById(R.id.tv_login);
        firstRowLayout = (AutoLinearLayout) findViewById(R.id.lin_one);
        trendsLayout = (AutoLinearLayout) findViewById(R.id.linear_trends);
        redDot = (ImageView) findViewById(R.id.iv_red);
        authLayout = (AutoLinearLayout) findViewById(R.id.linear_renzheng);
        authStatusText = (TextView) findViewById(R.id.tv_renzheng);
        iconList = (RecyclerView) findViewById(R.id.icon_rv);
        settingsLayout = (AutoLinearLayout) findViewById(R.id.lin_set);
        feedbackLayout = (AutoLinearLayout) findViewById(R.id.lin_fankui);
        // endregion
        messageRedDot = (ImageView) findViewById(R.id.iv_red_message);
        messageCountText = (TextView) findViewById(R.id.tv_message_num);

    }

    /**
     * Handles only the two buttons of the notification prompt; other view ids fall through without
     * action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                updateDialog.dismiss();

                break;
            case R.id.tv_confirm:
                updateDialog.dismiss();
                Intent intent = new Intent();
                // From API 21 on, opens this app's notification settings. The intent carries both
                // the older "app_package"/"app_uid" extras and the newer package extra, so
                // different platform versions can each read the one they use. API 19 exactly opens
                // the app details screen instead.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", this.getPackageName());
                    intent.putExtra("app_uid", this.getApplicationInfo().uid);
                    intent.putExtra("android.provider.extra.APP_PACKAGE", this.getPackageName());
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
                {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + this.getPackageName()));
                }
                startActivity(intent);
                break;
        }
    }


    /**
     * Recounts the unread total over every C2C and group conversation, not just the conversations
     * in the incoming list, so the label always shows the full total. A total of 0 hides the
     * label. A positive total updates it only when the fourth tab is not checked.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        List<Conversation> conversationList = new LinkedList<>();
        List<TIMConversation> conversations = TIMManager.getInstance().getConversionList();
        for (TIMConversation item : conversations) {
            switch (item.getType()) {
                case C2C:
                case Group:
                    conversationList.add(new NomalConversation(item));
                    break;
            }
        }
        long unreadCount = 0;
        for (int i = 0; i < conversationList.size(); i++) {
            unreadCount += conversationList.get(i).getUnreadNum();
        }
        if (unreadCount > 0) {
            if (!isBaseGroupTab) {
                messageCountText.setText(String.valueOf(unreadCount));
                messageCountText.setVisibility(View.VISIBLE);
            }
        } else {
            messageCountText.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Handles EventBus messages on the main thread. Tag "1" shows the red dot. Tag "" with action
     * 0 closes the drawer. Action 1 opens the drawer and reloads the authentication state. Any
     * other message with a tag outside the exclusion list, apart from the ("6", 6, 9) tab event,
     * toasts its value as an integer and refreshes the unread label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message)
    {
        String tag = message.getTag();
        if (tag.equals("1")) {
            redDot.setVisibility(View.VISIBLE);
        }
        if (tag.equals("")) {
            if (message.getAction() == 0) {
                drawerLayout.closeDrawer(rightMenuLayout);
            }
        }
        if (message.getTag().equals("huanxin") && message.isFlag()) {
        }
        // The checks do not exclude each other. A tag "" event with action 0 closes the drawer
        // above and then also reaches the toast-and-refresh branch, because "" is not in the
        // exclusion list.
        if (message.getAction() == 1) {
            drawerLayout.openDrawer(rightMenuLayout);
            loadAuthenticationState();
        } else if (!message.getTag().equals("huanxin") && !message.getTag().equals("jiguang") && !message.getTag().equals("drawup") && !message.getTag().equals("paySuccess")
                && !message.getTag().equals("paySuccessGp") && !message.getTag().equals("paySuccessShopCar")
                && !message.getTag().equals("paySuccessAreward") && !message.getTag().equals("paySuccessEnterprise")) {
            if (message.getTag().equals("6") && message.getType() == 6 && message.getAction() == 9)
            {

            } else {
                try {
                    // A non-numeric value throws NumberFormatException, which is caught. The toast
                    // is skipped, but the unread label is still refreshed below.
                    if(message.getValue()!=null){
                        Toast.makeText(this, "" + Integer.valueOf(message.getValue()), Toast.LENGTH_SHORT).show();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                refreshUnreadAsync();

            }

        }
    }

    /**
     * Hides the unread label on the UI thread, whichever thread the caller is on.
     */
    private void refreshUnreadAsync() {
        Log.e("TAGresponse", "---------------main------------2--------->");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // update unread label
                refreshUnreadLabel();
            }
        });
    }

    @Override
    protected void onResume() {
        // Analytics and the foreground-state tracker are told the activity is visible before
        // super.onResume runs.
        MobclickAgent.onResume(this);
        AppForegroundStateManager.getInstance().onActivityVisible(this);
        super.onResume();
        // The flags are set by the kick-off path or when creation redirects to login. Once set,
        // the label is left alone.
        if (!conflictFlag && !accountRemovedFlag) {
            refreshUnreadLabel();
        }
        // Added on every resume and removed in onStop, so message callbacks reach this activity
        // only while it is started.
        TIMManager.getInstance().addMessageListener(this);
        try {
            // A launch intent with a numeric "position" string extra is forwarded as an EventBus
            // message. A missing or non-numeric extra makes Integer.valueOf throw; that is caught
            // and logged, and nothing is posted.
            Intent intent = getIntent();
            int position = Integer.valueOf(intent.getStringExtra("position"));
            EventBus.getDefault().post(new EventMessage("", position, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both flags are saved so that onCreate, when the activity is recreated, picks the
        // matching redirect-to-login branch.
        outState.putBoolean("isConflict", conflictFlag);
        outState.putBoolean("account_removed", accountRemovedFlag);
        super.onSaveInstanceState(outState);
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handed to handleBackPress and super is not called, so the default back
        // handling never finishes the activity from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Needs two presses within 2000 ms to exit. For example, presses at 0 ms and 1500 ms exit,
     * while presses at 0 ms and 2500 ms only show the toast again. Exiting resets "rgcheck" to
     * "1", so the next launch starts on the first tab.
     */
    public void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToast(this, getString(R.string.click_again_to_finish));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            SPUtils.setPrefString(this, "rgcheck", "1");
            finish();
        }
    }
    /**
     * Logs out of the IM and live services, then shows a logout dialog that cannot be dismissed.
     * The IM logout reports back through this activity's own onSuccess and onError, because the
     * activity is passed as the callback.
     */
    private void showConflictDialog(String userId) {
        TIMManager.getInstance().logout(this);

        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // 登出成功
                Log.e("TAGresponse", "Logout");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        String title = getResources().getString(R.string.Logoff_notification);
        try {
            // Only the first conflict while no dialog is pending clears the stored user and parent
            // ids. A repeat conflict replaces the dialog without clearing them again.
            if (logoutDialogBuilder == null) {
                SPUtils.setPrefString(getApplicationContext(), "USER_ID", "");
                SPUtils.setPrefString(getApplicationContext(), "PARENT_ID", "");
            }
            logoutDialogBuilder = new AlertDialog.Builder(this);
            logoutDialogBuilder.setTitle(title);
            logoutDialogBuilder.setMessage(getConflictMessageRes(userId));
            // OK clears the marker builder, sets both redirect preferences, and opens login in a
            // new, cleared task before finishing.
            logoutDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    logoutDialogBuilder = null;
                    SPUtils.setPrefString(NewMainActivity.this, "mainactivity", "1");
                    SPUtils.setPrefString(NewMainActivity.this, "rgcheck", "1");
                    startActivity(new Intent(NewMainActivity.this, NewLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    NewMainActivity.this.finish();
                }
            });
            logoutDialogBuilder.setCancelable(false);
            logoutDialog = logoutDialogBuilder.create();
            logoutDialog.show();
            // Set only after the dialog is shown. If building or showing it throws, the exception
            // is swallowed and the flag keeps its old value.
            conflictFlag = true;
        } catch (Exception e) {
        }
    }

    /**
     * Maps a reason key to its message resource. Any key other than the three listed falls back to
     * the network-error message. Only "conflict" is passed in the shown code.
     */
    private int getConflictMessageRes(String user) {
        if (user.equals("conflict")) {
            return  R.string.connect_conflict;
        } else if (user.equals("account_removed")) {
           return R.string.em_user_remove;
        } else if (user.equals("user_forbidden")) {
            return R.string.user_forbidden;
        } else {
            return R.string.Network_error;
        }
    }

    @Override
    protected void onStop() {
        // Removed before super.onStop, which pairs with the add in onResume.
        TIMManager.getInstance().removeMessageListener(this);
        super.onStop();
        // Dismissed and dropped so no dialog stays attached to a stopped activity.
        // setupPublishButton builds a new one on the next tap.
        if (publishGridDialog != null) {
            publishGridDialog.dismiss();
            publishGridDialog = null;
        }
    }
    @Override
    protected void onDestroy() {
        // Dismisses the logout dialog so it does not stay attached to the destroyed activity.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
        // Unregistering happens here for every instance. For one that took a redirect branch,
        // unregisterActionReceiver skips the receiver because broadcastManager is null.
        unregisterActionReceiver();
        EventBus.getDefault().unregister(this);
        ILVCallManager.getInstance().removeIncomingListener(this);
        ILVCallManager.getInstance().removeCallListener(this);
    }
    private void unregisterActionReceiver() {
        // broadcastManager is set only by registerActionReceiver, so this check skips instances
        // that never registered.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(actionReceiver);
        }
    }
    /**
     * Installs the IM refresh, connection, group and friendship listeners, most of which only log
     * or do nothing. It then initialises the call manager with this activity as the notification
     * and incoming-call listener, initialises the messaging channel, and logs in.
     */
    private void setupImListeners() {
        //设置刷新监听
        TIMManager.getInstance().setRefreshListener(new TIMRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("TAGresponse", "onRefresh");
            }

            @Override
            public void onRefreshConversation(List<TIMConversation> conversations) {
            }
        });
        //设置链接状态监听器
        TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                Log.e("TAGresponse", "onConnected");
            }

            @Override
            public void onDisconnected(int i, String s) {
                Log.e("TAGresponse", "onDisconnected");
            }

            @Override
            public void onWifiNeedAuth(String s) {
                Log.e("TAGresponse", "onWifiNeedAuth");
            }
        });

        //设置群消息事件监听器
        TIMManager.getInstance().setGroupAssistantListener(new TIMGroupAssistantListener() {
            @Override
            public void onMemberJoin(String s, List<TIMGroupMemberInfo> list) {
            }

            @Override
            public void onMemberQuit(String s, List<String> list) {
            }

            @Override
            public void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> users) {
            }

            @Override
            public void onGroupAdd(TIMGroupCacheInfo timGroupCacheInfo) {

            }

            @Override
            public void onGroupDelete(String groupId) {
            }

            @Override
            public void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo) {

            }
        });

        //设置好友关系事件监听器
        TIMManager.getInstance().setFriendshipProxyListener(new TIMFriendshipProxyListener() {
            @Override
            public void OnProxyStatusChange(TIMFriendshipProxyStatus timFriendshipProxyStatus) {

            }

            @Override
            public void OnAddFriends(List<TIMUserProfile> list) {
            }

            @Override
            public void OnDelFriends(List<String> list) {
            }

            @Override
            public void OnFriendProfileUpdate(List<TIMUserProfile> list) {
            }

            @Override
            public void OnAddFriendReqs(List<TIMSNSChangeInfo> list) {
            }

            @Override
            public void OnAddFriendGroups(List<TIMFriendGroup> list) {
            }

            @Override
            public void OnDelFriendGroups(List<String> list) {
            }

            @Override
            public void OnFriendGroupUpdate(List<TIMFriendGroup> list) {
            }
        });
        // 初始化
        ILVCallManager.getInstance().init(new ILVCallConfig()
                .setNotificationListener(this)
                .setAutoBusy(true));
        // The app's configured user id is narrowed to int for the channel's init call.
        QALSDKManager.getInstance().init(getApplicationContext(), (int)AppConstants.userId);
        QALSDKManager.getInstance().setEnv(0);
        ILVCallManager.getInstance().addIncomingListener(this);
        loginIlive();
    }

    /**
     * TIMCallBack failure. Error code 6208 opens the conflict dialog; every other code is only
     * logged.
     */
    @Override
    public void onError(int errCode, String errInfo) {
        Log.e("TAGresponse", "TIMonError");
        switch (errCode) {
            case 6208:
                showConflictDialog("conflict");
                break;
            default:
                break;
        }
    }

    /**
     * TIMCallBack success. It initialises the message notifier and registers a vendor push channel
     * chosen by an exact, case-sensitive match on Build.MANUFACTURER. One vendor is registered
     * only from the main process.
     */
    @Override
    public void onSuccess() {
        Log.e("TAGresponse", "TIMonSuccess");

        MessageNotifier.getInstance(this);

        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equals("Xiaomi")) {
            if (isMainProcess()) { //判断在主进程调用
                MiPushClient.registerPush(getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY"); //小米推送注册
            }
        } else if (manufacturer.equals("HUAWEI")) {
            Log.e("TAGresponse", "HUAWEI");
            com.huawei.android.pushagent.api.PushManager.requestToken(this);
        }
    }

    /**
     * 判断进程是否为主进程. 而不是比如push进程.
     *
     * @return 返回true, 如果是主进程.
     */
    private boolean isMainProcess() {
        boolean isMainProcess = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                isMainProcess = true;
                break;
            }
        }
        return isMainProcess;
    }

    /**
     * Logs in to the IM service as "m_" plus the stored user id; for example, user id "1024"
     * becomes "m_1024". When no IM password is stored, nothing below runs: no login, no friendship
     * or group services, and no force-offline listener.
     */
    private void loginIlive() {
        TIMUser user = new TIMUser();
        if ("0".equals("1")) {
            user.setIdentifier("m_" + SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        } else {
            user.setIdentifier("m_" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        }

        final String IMPassword = SPUtils.getPrefString(getApplicationContext(), "IMPasswordTX", "");
        Log.e("TAGresponse", "IMPasswordTX");
        if (!IMPassword.equals(""))
        {
            // 注册好友状态及资料链监听服务
            FriendshipEvent.getInstance().start();
            // 注册群关系链监听服务
            GroupEvent.getInstance().start();
            // The identifier and signature are kept in UserInfo before the login call, so they are
            // set even if the login later fails.
            UserInfo.getInstance().setId(user.getIdentifier());
            UserInfo.getInstance().setUserSig(IMPassword);
            ILiveLoginManager.getInstance().iLiveLogin(user.getIdentifier(), IMPassword, new ILiveCallBack() {
                @Override
                public void onSuccess(Object data)
                {
                    Log.e("TAGresponse", "TIMonSuccess");
                    MessageNotifier.getInstance(NewMainActivity.this);
                    String manufacturer = Build.MANUFACTURER;
                    if (manufacturer.equals("Xiaomi")) {
                        if (isMainProcess()) { //判断在主进程调用
                            Log.e("TAGresponse", "Xiaomi");
                            MiPushClient.registerPush(getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY"); //小米推送注册
                        }
                    } else if (manufacturer.equals("HUAWEI")) {
                        Log.e("TAGresponse", "HUAWEI");
                        com.huawei.android.pushagent.api.PushManager.requestToken(NewMainActivity.this);
                    }
                    Log.e("TAGresponse", "onSuccess" + ILiveLoginManager.getInstance().getMyUserId());
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // 登录失败
                    Log.e("TAGresponse", "onError" + errMsg + "module" + module + "errCode" + errCode);
                }
            });
            // Being forced offline by another device goes through the same conflict dialog as
            // error code 6208.
            ILiveLoginManager.getInstance().setUserStatusListener(new ILiveLoginManager.TILVBStatusListener() {
                @Override
                public void onForceOffline(int error, String message) {
                    //被其他终端踢下线
                    showConflictDialog("conflict");
                }
            });
        }
    }

    /**
     * Call-state callbacks only log.
     */
    @Override
    public void onCallEstablish(int callType) {
        Log.e("TAGresponse", "onCallEstablish");
    }

    @Override
    public void onCallEnd(int endResult, int callType, String endInfo) {
        Log.e("TAGresponse", "onCallEnd");
    }

    @Override
    public void onException(int errID, int errCode, String errMsg) {
        Log.e("TAGresponse", "onException"+errMsg);
    }

    @Override
    public void onRecvNotification(int notifyId, ILVCallNotification notification) {
        Log.e("TAGresponse", "onRecvNotification"+notification.toString());
    }

    /**
     * Accepts an incoming call only if it was started at most 30 seconds ago. For example, a
     * current time of 1,000,040 s and a notification timestamp of 1,000,015 s give 25, so the call
     * screen opens; a difference of 31 is ignored. A timestamp ahead of the device clock gives a
     * negative difference and is accepted.
     */
    @Override
    public void onNewIncomingCall(final int callId, final int callType, ILVIncomingNotification notification) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = formatter.format(new Date());
        try {
            // The current time is formatted to a seconds-precision string and parsed back, which
            // drops the milliseconds. Dividing by 1000 then gives whole epoch seconds to compare
            // with the notification timestamp.
            long trans = Long.valueOf(formatDateToMillis(nowTime));
            long nowSeconds = trans / 1000;
            long result = nowSeconds - notification.getTimeStamp();
            Log.e("TAGresponse", "onNewIncomingCall" + callId + "-" + callType+"timeStamp"+result);
            // 只接收30秒内发起的来电
            if (result <= 30) {
                Intent intent = new Intent(this,TakeCallActivity.class);
                intent.putExtra("callId",callId);
                intent.putExtra("callType",callType);
                intent.putExtra("hostid",notification.getSponsorId());
                startActivity(intent);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns the epoch milliseconds as
     * a decimal string. Input in any other form throws ParseException to the caller.
     */
    public static String formatDateToMillis(String dateStr) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(dateStr);
        return String.valueOf(date.getTime());
    }
}
