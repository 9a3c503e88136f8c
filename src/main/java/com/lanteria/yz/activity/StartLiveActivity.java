/*
 * Collects a cover image, title, description, channel, optional shop category and a one-shot
 * location, then publishes a live room and hands the returned stream data to
 * SWCameraStreamingActivity. onCreate builds the views, then starts three independent chains: the
 * saved-submission lookup (whose success callback also requests the channel menu), the single
 * location fix, and the account lookup that may load shop categories. The cover comes either from
 * a restored URL or from a camera or album image run through LGImgCompressor, and the fields
 * coverFile and coverUrl decide which publish request submitLive sends. The chosen channel is held
 * as the tag and text of channelText, filled by the history, the menu default or the drawer
 * adapters.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.callback.MenuCallBack;
import com.lanteria.yz.imageselector.picker.ImageSelector;
import com.lanteria.yz.imageutil.LGImgCompressor;
import com.lanteria.yz.moudel.AccountChannelBean;
import com.lanteria.yz.moudel.HaveAccountBean;
import com.lanteria.yz.moudel.Menu;
import com.lanteria.yz.moudel.OpenLiveBean;
import com.lanteria.yz.moudel.OpenLiveHistoryData;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.Bimp;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.PublicWay;
import com.lanteria.yz.utils.Res;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.AutoDrawLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mabeijianxi.camera.util.DeviceUtils;

/**
 * Acts as its own click listener for the cover popup, as the location listener for the AMap client
 * and as the compress listener for LGImgCompressor, so all three kinds of result land in this
 * instance's fields.
 */
public class StartLiveActivity extends FragmentActivity implements View.OnClickListener, AMapLocationListener, LGImgCompressor.CompressListener {

    private RelativeLayout topLayout;
    private ImageView coverImage;
    private PopupWindow popupWindow;
    /**
     * Distinct request codes let onActivityResult tell an album pick from a camera capture; the
     * two must stay different.
     */
    private final int albumRequestCode = 1101;
    private final int cameraRequestCode = 1102;
    /**
     * Set together when the camera item is tapped; cameraFile is where the camera app writes the
     * photo, and onSaveInstanceState keeps its path across recreation.
     */
    private String cameraFileName;
    private File cameraFile;
    private Uri cameraUri;
    /**
     * Empty means no remote cover. It is filled only from the saved submission while no local file
     * exists and is cleared when a compressed file arrives, so normally only one of coverUrl and
     * coverFile is in use; submitLive branches on that.
     */
    private String coverUrl = "";
    private Button startButton;
    private EditText titleEdit;
    private EditText descEdit;
    /**
     * Compressed local cover set by onCompressEnd; null until an image has been captured or picked
     * and compressed.
     */
    private File coverFile;
    private ImageView cancelView;
    /**
     * The tag holds the selected channel ID and the text its name; submitLive reads the tag.
     */
    private TextView channelText;
    /**
     * drawerLayout slides in rightMenuLayout, which holds the first-level list channelRecycler and
     * the second-level list subChannelRecycler.
     */
    private AutoRelativeLayout rightMenuLayout;
    private AutoDrawLayout drawerLayout;
    private RecyclerView channelRecycler;
    private RecyclerView subChannelRecycler;
    /**
     * Channel tree from the server, filtered in place by loadChannelMenu; ChannelAdapter reads
     * this list directly, so filtering has to finish before the adapter is attached.
     */
    private Menu menu;
    /**
     * Sync section, made visible only when the account lookup finds an admin account ID above
     * zero.
     */
    private AutoLinearLayout accountLayout;
    private TextView syncText;
    private RecyclerView accountRecycler;
    /**
     * Shop category ID picked in the account grid; sent as an empty string when none was tapped.
     */
    private String channelAccountId = "";
    /**
     * Stored as text by onLocationChanged; they stay null until the single fix arrives, and the
     * publish requests send whatever is stored at that moment.
     */
    private String latitude;
    private String longitude;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Replaced on every submit by showProgressDialog; the publish callbacks dismiss whichever
     * instance is stored here.
     */
    ProgressDialog progressDialog;
    /**
     * Parsed saved submission; loadChannelMenu checks it to decide whether a restored channel
     * should keep priority over the default one.
     */
    private OpenLiveHistoryData liveHistory;
    /**
     * Resolved from channelText's tag at submit time, with "0" when no tag is set.
     */
    private String channelId;
    private HaveAccountBean accountInfo;
    private AccountChannelBean accountChannels;

    /**
     * Re-enables the start button. The click handler posts a message two seconds ahead, so
     * repeated taps inside that window cannot send a second publish; the message's what value is
     * ignored, and onDestroy clears pending messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startButton.setClickable(true);
        }
    };

    /**
     * The saved camera path is restored first so a capture result arriving after recreation still
     * finds its file. Window flags and the no-title feature are set before setContentView, which
     * requestWindowFeature requires. initViews must run before the requests because every callback
     * writes into views; any exception during setup is caught and printed, leaving the screen
     * partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//表示全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));


        try {
            setContentView(R.layout.activity_live_room);

            initViews();
            loadLiveHistory();
            startLocation();
            initData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only starts the account chain; loadLiveHistory and startLocation are called separately from
     * onCreate.
     */
    private void initData() {
        loadAccountInfo();
    }

    /**
     * 加载账号列表信息
     */
    private void loadAccountInfo() {
        // Only the first account entry is read. When its Account_ID_admin is positive, the sync
        // section is shown with the site title and the category request follows; a zero or
        // negative ID, a non-200 code, malformed JSON or a network error leave the section's
        // visibility unchanged.
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("op", "Get_Member_Account");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String jsonValue) {
                try {
                    accountInfo = new Gson().fromJson(jsonValue, HaveAccountBean.class);
                    if (accountInfo != null && accountInfo.getErrorCode().equals("200")) {
                        if (accountInfo.getData().get(0).getAccount_ID_admin() > 0) {
                            accountLayout.setVisibility(View.VISIBLE);
                            syncText.setText("同步到店铺：" + accountInfo.getData().get(0).getSite_title());
                            loadAccountChannels();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorValue) {

            }
        }, this);
    }

    /**
     * 加载账号的分类列表
     */
    private void loadAccountChannels() {
        // Depends on accountInfo already holding a first entry, which is why it is called only
        // from loadAccountInfo's success path; the admin ID is turned into text by string
        // concatenation.
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", accountInfo.getData().get(0).getAccount_ID_admin() + "");
        params.put("parentid", "0");
        params.put("OP", "GetAccountChannelList");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String jsonValue) {
                try {
                    accountChannels = new Gson().fromJson(jsonValue, AccountChannelBean.class);
                    if (accountChannels != null && accountChannels.getErrorCode().equals("200")) {
                        if (accountChannels.getData().size() > 0) {
                            AccountAdapter adapter = new AccountAdapter();
                            accountRecycler.setAdapter(adapter);
                            // Categories are laid out four per row; with an empty list no adapter
                            // is set and the grid stays empty.
                            accountRecycler.setLayoutManager(new GridLayoutManager(StartLiveActivity.this, 4, GridLayoutManager.VERTICAL, false));
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorValue) {

            }
        }, this);
    }

    /**
     * 加载本接口的直播提交记录
     */
    private void loadLiveHistory() {
        // Fetches the member's last submission to prefill the form. The channel menu request is
        // started from this success callback, so the menu is never loaded when this request fails.
        RequestParams params = new RequestParams(this);
        params.put("OP", "ArticleLvbGet");
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        OkHttpUtils
                .post()
                .params(params)
                .url(AppConfig.liveApiUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    public void handleResponse(String response) {
                        // Called before liveHistory is assigned; the menu request is asynchronous,
                        // so its result is handled in a later callback that already sees
                        // liveHistory set.
                        loadChannelMenu();
                        try {
                            liveHistory = new Gson().fromJson(response, OpenLiveHistoryData.class);
                            if (liveHistory != null && liveHistory.getErrorCode().equals("200")) {
                                // Only the first record is used; the cursor is then placed at the
                                // end of the restored title.
                                OpenLiveHistoryData.DataBean dataBean = liveHistory.getData().get(0);
                                titleEdit.setText(dataBean.getTitle());
                                titleEdit.setSelection(dataBean.getTitle().length());
                                descEdit.setText(dataBean.getDescription());
                                // A blank channel name leaves channelText untagged, which lets
                                // loadChannelMenu apply its default.
                                if (!dataBean.getChannel_Name().equals("")) {
                                    channelText.setTag(dataBean.getChannel_ID());
                                    channelText.setText(dataBean.getChannel_Name());
                                }
                                // A restored cover URL lets the user submit without picking a new
                                // image; submitLive then takes the URL branch. An image already
                                // picked by the user is kept.
                                if (coverFile == null) {
                                    coverUrl = dataBean.getPicUrl();
                                    GlideUtils.loadPic(getApplicationContext(), coverUrl, coverImage);
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * 高德地图定位
     */
    private void startLocation() {
        // The null check means the client is created and started once; onDestroy nulls it again.
        // Once-location mode delivers a single fix to onLocationChanged.
        if (null == locationClient) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // 开始定位
            locationClient.startLocation();
        }
    }

    /**
     * Requests the channel tree with ClearCache set, strips entries in three passes, attaches the
     * first-level list and then chooses a default channel. The response arrives already parsed as
     * Menu through MenuCallBack.
     */
    private void loadChannelMenu() {
        RequestParams params = new RequestParams(this);
        params.put("OP", "GetChannelListJson");
        params.put("ClearCache", "1");
        OkHttpUtils
                .post()
                .params(params)
                .url(AppConfig.liveApiUrl)
                .build()
                .execute(new MenuCallBack() {
                    @Override
                    public void onResponse(Menu response) {
                        handleMenu(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("TAG", "onResponse: 失败" + e);
                    }

                    public void handleMenu(Menu data) {
                        try {
                            if (data != null) {
                                menu = data;
                                if (menu.getData().size() > 0) {
                                    List<Menu.DataBean> menuList = menu.getData();
                                    // Each pass deletes through Iterator.remove, which avoids
                                    // ConcurrentModificationException while walking the list. The
                                    // first pass keeps only list styles "10" and "0"; the next two
                                    // drop entries whose show-index or pub-user flag is "0". For
                                    // example, an entry with style "10", show-index "1" and
                                    // pub-user "0" survives two passes and is removed in the
                                    // third.
                                    for (Iterator<Menu.DataBean> menuItem = menuList.iterator(); menuItem.hasNext(); ) {
                                        Menu.DataBean bean = menuItem.next();
                                        if (!bean.getInt_list_style().equals("10") && !bean.getInt_list_style().equals("0")) {
                                            menuItem.remove();
                                        }
                                    }
                                    for (Iterator<Menu.DataBean> menuItem = menuList.iterator(); menuItem.hasNext(); ) {
                                        Menu.DataBean bean = menuItem.next();
                                        if (bean.getBit_show_Index().equals("0")) {
                                            menuItem.remove();
                                        }
                                    }
                                    for (Iterator<Menu.DataBean> menuItem = menuList.iterator(); menuItem.hasNext(); ) {
                                        Menu.DataBean bean = menuItem.next();
                                        if (bean.getBit_pub_user().equals("0")) {
                                            menuItem.remove();
                                        }
                                    }
                                    // Attached only after filtering because the adapter reads
                                    // menu's list directly; if nothing survives, the first-level
                                    // list stays empty.
                                    if (menu.getData().size() > 0) {
                                        ChannelAdapter channelAdapter = new ChannelAdapter();
                                        channelRecycler.setAdapter(channelAdapter);
                                        channelRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                    }
                                    // The first remaining channel named "直播" sets the channel
                                    // text and tag, unless a channel was restored from history.
                                    if (liveHistory == null) {
                                        // liveHistory is still null here when the history body was
                                        // empty or malformed, so no restored channel exists and
                                        // the first remaining entry with that name is applied
                                        // unconditionally.
                                        for (int i = 0; i < menu.getData().size(); i++) {
                                            if (menu.getData().get(i).getChannel_Name().equals("直播")) {
                                                channelText.setText(menu.getData().get(i).getChannel_Name());
                                                channelText.setTag(menu.getData().get(i).getID());
                                                break;
                                            }
                                        }
                                    } else {
                                        // With a parsed history the default applies only while
                                        // channelText has no tag, so a channel restored by
                                        // loadLiveHistory is kept.
                                        for (int i = 0; i < menu.getData().size(); i++) {
                                            if (channelText.getTag() == null && menu.getData().get(i).getChannel_Name().equals("直播")) {
                                                channelText.setText(menu.getData().get(i).getChannel_Name());
                                                channelText.setTag(menu.getData().get(i).getID());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Binds views and wires the clicks: the cancel icon closes the screen, the top area opens the
     * cover popup and the channel text opens the drawer holding the channel lists.
     */
    private void initViews() {
        titleEdit = (EditText) findViewById(R.id.et_name);
        startButton = (Button) findViewById(R.id.btn_startLive);
        cancelView = (ImageView) findViewById(R.id.tv_cancle);
        descEdit = (EditText) findViewById(R.id.et_des);
        channelText = (TextView) findViewById(R.id.tv_pick_fl);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topLayout = (RelativeLayout) findViewById(R.id.rl_liveTop);
        coverImage = (ImageView) findViewById(R.id.iv_top);
        rightMenuLayout = (AutoRelativeLayout) findViewById(R.id.right_menu_fl);
        drawerLayout = (AutoDrawLayout) findViewById(R.id.activity_live);
        channelRecycler = (RecyclerView) findViewById(R.id.rv_fl_one);
        subChannelRecycler = (RecyclerView) findViewById(R.id.rv_fl_two);
        accountLayout = (AutoLinearLayout) findViewById(R.id.rl_account_fl);
        syncText = (TextView) findViewById(R.id.tv_account_tongbu);
        accountRecycler = (RecyclerView) findViewById(R.id.rv_account_fl);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu();
            }
        });
        channelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(rightMenuLayout);
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the request and re-enabled by handler two seconds
                // later whatever the outcome, so validation failures in submitLive also wait out
                // this delay.
                startButton.setClickable(false);
                handler.sendEmptyMessageDelayed(1, 2 * 1000);
                submitLive();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: missing cover, empty title, then a title
     * shorter than six characters, so five characters are rejected and six accepted. Only when all
     * pass is the progress dialog shown and a publish request chosen.
     */
    private void submitLive() {
        if (coverFile == null && coverUrl.equals("")) {
            Toast.makeText(this, "请添加封面图", Toast.LENGTH_SHORT).show();
        } else if (titleEdit.getText().toString().equals("")) {
            Toast.makeText(this, "请填写直播标题", Toast.LENGTH_SHORT).show();
        } else if (!titleEdit.getText().toString().equals("") && titleEdit.getText().toString().length() < 6) {
            Toast.makeText(this, "标题必须大于6个字", Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog("直播房间创建中...");
            if (channelText.getTag() == null) {
                channelId = "0";
            } else {
                channelId = channelText.getTag().toString();
            }
            // onCompressEnd clears coverUrl whenever it sets coverFile, and the history fills
            // coverUrl only while coverFile is null, so after the cover check one of these
            // branches normally matches.
            if (coverFile != null && coverUrl.equals("")) {
                publishWithCoverFile();
            } else if (coverFile == null && !coverUrl.equals("")) {
                publishWithCoverUrl();
            }
        }
    }

    /**
     * Publishes by reusing the restored cover URL, without uploading a file. On a 200 code the
     * returned stream address, share URL, IDs and texts go to SWCameraStreamingActivity and this
     * screen finishes; the dialog is dismissed on every response and on error.
     */
    private void publishWithCoverUrl() {
        RequestParams params = new RequestParams(this);
        params.put("OP", "PublishArticleLvb_v2");
        params.put("PicUrl", coverUrl);
        params.put("Channel_Account_ID", channelAccountId);
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("Title", titleEdit.getText().toString());
        params.put("Channel_ID", channelId);
        params.put("Longitude", longitude);
        params.put("Latitude", latitude);
        params.put("MachineVersion", DeviceUtils.getAll() + "");
        params.put("IsFanPush", "1");
        params.put("MapType", "2");
        params.put("Description", descEdit.getText().toString());
        OkHttpUtils
                .post()
                .params(params)
                .url(AppConfig.liveApiUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("TAGresponse", "onError" + AppConfig.liveApiUrl);
                        Log.e("TAGresponse", "onError" + e.getMessage());
                        progressDialog.dismiss();
                    }

                    public void handleResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            OpenLiveBean openLiveBean = new Gson().fromJson(response, OpenLiveBean.class);
                            // A body that parses but carries another code only closes the dialog;
                            // a body that does not fit OpenLiveBean is parsed again as Status and
                            // its data shown as a toast. The memberid and lvb_id extras both carry
                            // OtherParameter.
                            if (openLiveBean.getErrorCode().equals("200")) {
                                Intent intent = new Intent(StartLiveActivity.this, SWCameraStreamingActivity.class).
                                        putExtra("img", openLiveBean.getData().getPicUrl()).
                                        putExtra("des", openLiveBean.getData().getDescription()).
                                        putExtra("name", openLiveBean.getData().getTitle()).
                                        putExtra("memberid", openLiveBean.getData().getOtherParameter()).putExtra("rtmp", "" + openLiveBean.getData().getVod_Resoures()).
                                        putExtra("id", "" + openLiveBean.getData().getID()).
                                        putExtra("shareurl", "" + openLiveBean.getData().getUrl()).
                                        putExtra("lvb_id", "" + openLiveBean.getData().getOtherParameter());
                                startActivity(intent);
                                finish();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Status status = new Gson().fromJson(response, Status.class);
                            if (status != null) {
                                Toast.makeText(StartLiveActivity.this, status.getData() + "", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Sends the same fields as publishWithCoverUrl plus a multipart part imgFile named 1.jpg
     * holding the compressed cover; PicUrl goes out empty, since this branch is taken only when
     * coverUrl is empty. Response handling matches publishWithCoverUrl.
     */
    private void publishWithCoverFile() {
        RequestParams params = new RequestParams(this);
        params.put("OP", "PublishArticleLvb_v2");
        params.put("Channel_Account_ID", channelAccountId);//站点分类ID
        params.put("PicUrl", coverUrl);
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));//用户ID
        params.put("Title", titleEdit.getText().toString());//标题
        params.put("Channel_ID", channelId);//分类ID
        params.put("Longitude", longitude);//经度
        params.put("Latitude", latitude);//纬度
        params.put("MachineVersion", DeviceUtils.getAll() + "");
        params.put("IsFanPush", "1");
        params.put("MapType", "2");
        params.put("Description", descEdit.getText().toString());//简介
        OkHttpUtils
                .post()
                .addFile("imgFile", "1.jpg", coverFile)
                .params(params)
                .url(AppConfig.liveApiUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("TAG", "onError" + e.getMessage());
                        progressDialog.dismiss();
                    }

                    public void handleResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            OpenLiveBean openLiveBean = new Gson().fromJson(response, OpenLiveBean.class);
                            if (openLiveBean.getErrorCode().equals("200")) {
                                Intent intent = new Intent(StartLiveActivity.this, SWCameraStreamingActivity.class).
                                        putExtra("img", openLiveBean.getData().getPicUrl()).
                                        putExtra("des", openLiveBean.getData().getDescription()).
                                        putExtra("name", openLiveBean.getData().getTitle()).
                                        putExtra("memberid", openLiveBean.getData().getOtherParameter()).
                                        putExtra("rtmp", "" + openLiveBean.getData().getVod_Resoures()).
                                        putExtra("id", "" + openLiveBean.getData().getID()).
                                        putExtra("shareurl", "" + openLiveBean.getData().getUrl()).
                                        putExtra("lvb_id", "" + openLiveBean.getData().getOtherParameter());
                                startActivity(intent);
                                finish();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Status status = new Gson().fromJson(response, Status.class);
                            if (status != null) {
                                Toast.makeText(StartLiveActivity.this, status.getData() + "", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Back can cancel the dialog but a touch outside cannot; cancelling does not stop the request,
     * whose callbacks still dismiss and may open the streaming screen.
     */
    private void showProgressDialog(String text) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    /**
     * A successful camera result compresses the file written to cameraFile. The album branch
     * checks only for non-null data, not resultCode: it takes the first selected path, re-encodes
     * it as a quality-100 JPEG under a millisecond timestamp name in external storage and
     * compresses that copy. Both paths end in onCompressEnd.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case cameraRequestCode:
                    LGImgCompressor.get(this).setCompressListener(this).compress(Uri.fromFile(cameraFile).toString(), 1200, 3000, 100);
                    break;
            }
        }
        if (requestCode == albumRequestCode && data != null) {
            ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
            String fileName = System.currentTimeMillis() + "";
            File file = new File(Environment.getExternalStorageDirectory(), fileName + ".jpg");
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                Bitmap bm = BitmapFactory.decodeFile(mSelectPath.get(0));
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                // Flushed and closed before compress is called so the compressor reads a complete
                // file.
                bos.flush();
                bos.close();
                LGImgCompressor.get(this).setCompressListener(this).compress(Uri.fromFile(file).toString(), 1200, 3000, 100);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new full-screen popup on each tap and shows it anchored at the bottom of the root
     * layout; its camera, album and cancel items route to this activity's onClick, which dismisses
     * it.
     */
    private void showPopupMenu() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        View linearView = contentView.findViewById(R.id.linear_view_group);
        View cameraView = contentView.findViewById(R.id.tv_pop_camera);
        View albumView = contentView.findViewById(R.id.tv_pop_album);
        View cancleView = contentView.findViewById(R.id.tv_pop_cancle);
        linearView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cancleView.setOnClickListener(this);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation((View) findViewById(R.id.activity_live), Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
    }

    /**
     * Coordinates are kept as decimal text for the publish parameters; with once-location mode
     * this normally runs once.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        latitude = amapLocation.getLatitude() + "";
        longitude = amapLocation.getLongitude() + "";
        Log.e("TAG", "mLatitude" + latitude);
        Log.e("TAG", "mLongitude" + longitude);
    }

    @Override
    public void onCompressStart() {

    }

    /**
     * Status 1 is handled as failure and leaves the previous cover in place. Otherwise the
     * compressed file becomes the cover and coverUrl is cleared, which makes submitLive upload the
     * file instead of reusing a restored URL.
     */
    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult result) {
        if (result.getStatus() == 1) {
            Toast.makeText(StartLiveActivity.this, "压缩失败", Toast.LENGTH_SHORT).show();
        } else {
            coverFile = new File(result.getPath());
            GlideUtils.loadPic(StartLiveActivity.this, result.getPath(), coverImage);
            coverUrl = "";
        }
    }

    /**
     * Handles the popup items. The album path resets the selector's shared static state in Bimp
     * and PublicWay before opening ImageSelector; the camera path creates a timestamp-named file
     * in external storage and asks the camera app to write there through EXTRA_OUTPUT, so
     * onActivityResult reads the photo from cameraFile rather than from the result intent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pop_album:
                Res.init(this);
                if (Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.clear();
                }
                PublicWay.num = 1;
                ImageSelector.open(this, albumRequestCode, true, 0);
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_camera:
                cameraFileName = System.currentTimeMillis() + "";
                cameraFile = new File(Environment.getExternalStorageDirectory(), cameraFileName + ".jpg");
                cameraUri = Uri.fromFile(cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                startActivityForResult(intent, cameraRequestCode);
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_cancle:
                popupWindow.dismiss();
                break;

        }
    }


    /**
     * 二级菜单
     */
    class SubChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Second-level channels of the tapped top-level entry; picking one writes its ID and name
         * to channelText, closes the drawer and hides this list again.
         */
        private List<Menu.DataBean.ChannelTwoBean> subChannels;

        public SubChannelAdapter(List<Menu.DataBean.ChannelTwoBean> datas) {
            subChannels = datas;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(StartLiveActivity.this).inflate(R.layout.right_menu_rv_item, viewGroup, false);
            return new SubChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
            SubChannelViewHolder myViewHolder = (SubChannelViewHolder) viewHolder;
            myViewHolder.nameView.setText(subChannels.get(pos).getChannel_Name());
            myViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelText.setTag(subChannels.get(pos).getID());
                    channelText.setText(subChannels.get(pos).getChannel_Name());
                    drawerLayout.closeDrawer(rightMenuLayout);
                    subChannelRecycler.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public int getItemCount() {
            return subChannels.size();
        }

        class SubChannelViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;

            public SubChannelViewHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * 第一级菜单
     */
    class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Reads menu's filtered list at bind and click time, so that list must not change after
         * attachment. A top-level entry without second-level channels is selected directly;
         * otherwise a fresh SubChannelAdapter shows its children and the drawer stays open.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(StartLiveActivity.this).inflate(R.layout.right_menu_rv_item, viewGroup, false);
            return new ChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
            ChannelViewHolder myViewHolder = (ChannelViewHolder) viewHolder;
            myViewHolder.nameView.setText(menu.getData().get(pos).getChannel_Name());
            myViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menu.getData().get(pos).getChannelTwo().size() == 0) {
                        channelText.setTag(menu.getData().get(pos).getID());
                        channelText.setText(menu.getData().get(pos).getChannel_Name());
                        drawerLayout.closeDrawer(rightMenuLayout);
                        subChannelRecycler.setVisibility(View.GONE);
                    } else {
                        subChannelRecycler.setVisibility(View.VISIBLE);
                        subChannelRecycler.setAdapter(new SubChannelAdapter(menu.getData().get(pos).getChannelTwo()));
                        subChannelRecycler.setLayoutManager(new LinearLayoutManager(StartLiveActivity.this));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return menu.getData().size();
        }

        class ChannelViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;

            public ChannelViewHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Shows the shop categories as a single-choice grid. Each bind adds the title view to
     * accountTextViews and tags it with its position as text; a tap stores that category's ID in
     * channelAccountId, styles the tapped view dark and every collected view with another tag
     * gray. Recycled views are added again, so one view may appear several times, which only
     * repeats the gray styling.
     */
    class AccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(StartLiveActivity.this).inflate(R.layout.account_fl_item, viewGroup, false);
            return new AccountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
            final AccountViewHolder accountViewHolder = (AccountViewHolder) viewHolder;
            accountViewHolder.titleView.setText(accountChannels.getData().get(pos).getChannel_Name());
            accountViewHolder.titleView.setTag(pos + "");
            accountViewHolder.titleView.setTextSize(11);
            accountTextViews.add(accountViewHolder.titleView);
            accountViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelAccountId = accountChannels.getData().get(pos).getID() + "";
                    accountViewHolder.titleView.setTextColor(Color.parseColor("#ffffff"));
                    accountViewHolder.titleView.setBackgroundResource(R.drawable.tv_bg_account_fl_black);
                    for (int i = 0; i < accountTextViews.size(); i++) {
                        if (!accountTextViews.get(i).getTag().toString().equals(pos + "")) {
                            accountTextViews.get(i).setTextColor(Color.parseColor("#9b9b9b"));
                            accountTextViews.get(i).setBackgroundResource(R.drawable.tv_bg_account_fl_gray);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return accountChannels.getData().size();
        }

        class AccountViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;

            public AccountViewHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_fl_name);
            }
        }
    }

    /**
     * Every title view bound by AccountAdapter, used to reset the other views' style after a tap;
     * entries are only ever added.
     */
    private List<TextView> accountTextViews = new ArrayList<>();

    /**
     * Keeps the camera file path so onCreate can rebuild cameraFile when the activity is recreated
     * while the camera app is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    /**
     * Pending delayed messages are removed so the button handler does not run after destroy; the
     * location client is stopped, released and nulled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
