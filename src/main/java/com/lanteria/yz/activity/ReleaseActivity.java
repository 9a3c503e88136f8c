/*
 * Lets a user compose and post an article with a title, body text, up to nine pictures, a channel
 * from a two-level menu, an optional location, a fan-push flag and an optional shop channel.
 * onCreate wires the views, then starts two independent requests: the channel menu and the user's
 * shop account, which in turn loads that shop's channels. Camera and album pictures pass through
 * LGImgCompressor, and each compressed path joins imagePaths, which feeds the grid. Publishing
 * validates the form, uploads every picture at once, gathers the returned URLs by grid index, and
 * only then posts the article. The draft title and body live in SPUtils preferences until a post
 * succeeds.
 */
package com.lanteria.yz.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.callback.CoverImageUrl;
import com.lanteria.yz.callback.CoverImageUrlCallBack;
import com.lanteria.yz.callback.MenuCallBack;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.imageselector.utils.ImageSelector;
import com.lanteria.yz.imageutil.LGImgCompressor;
import com.lanteria.yz.moudel.AccountChannelBean;
import com.lanteria.yz.moudel.HaveAccountBean;
import com.lanteria.yz.moudel.Menu;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.Bimp;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.PublicWay;
import com.lanteria.yz.utils.Res;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mabeijianxi.camera.util.DeviceUtils;

/**
 * 发布资讯界面
 */

public class ReleaseActivity extends FragmentActivity implements View.OnClickListener, LGImgCompressor.CompressListener {

    /**
     * Publish button. Its click handler and the one on tv_fb_1 run the same checks and both end in
     * publish().
     */
    private TextView mTv_fb;
    private EditText mPt;
    private EditText mEt;
    private ImageView mIv_back;
    private ImageView mIv_take;
    private GridView mGv;
    private LinearLayout mLl_title;
    private int pendingCompressCount = 0;//总共压缩的图片数量
    private TextView mTv_fl;
    private TextView mTv_fx;
    /**
     * Collects every channel label bound by AccountFLAdapter, each tagged with its position
     * string, so that a tap can grey out every label except the picked one.
     */
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Computed once in initView. It is true only when the stored BIT_AUTH preference reads "True"
     * or "1"; when false, the fan-push checkbox unchecks itself whenever it is ticked.
     */
    private boolean bitAuth;
    private PopupWindow pop;
    /**
     * First-level channel list from loadChannelMenu, filtered in place by handleMenu. It stays
     * null until that request returns a reply, and ListAdapter reports zero rows until then.
     */
    private Menu menu;
    private ListView lv1, lv2;
    private ListAdapter listAdapter;
    private ProgressDialog progressDialog;
    private LinearLayout rootLayout;
    private TextView tv_confirm, tv_cancel;
    /**
     * Set when the title row opens the channel picker. showPop sets it back to false right away.
     */
    private boolean isShow;
    private PopupWindow popupWindow;
    private TextView mTv_get_location;
    private int defaultLength = 27;
    private View linear_address_details;
    private TextView tv_address_details;
    private AutoLinearLayout rl_Account_fl;
    private RecyclerView rv_account_fl;
    /**
     * Shop channel list. AccountFLAdapter reads it on every call, so it is assigned before that
     * adapter is attached.
     */
    private AccountChannelBean accountChannelBean;
    private TextView tv_account_tongbu;
    /**
     * Only the first entry of its data list is read, for the admin account ID and the site title.
     */
    private HaveAccountBean haveAccountBean;
    private PopupWindow popup;
    /**
     * File the camera app writes into. It is saved under "out" in onSaveInstanceState and restored
     * in onCreate, so a recreated activity can still hand the photo to the compressor.
     */
    private File cameraFile;
    private String timeStamp;
    private Uri imgUri;
    private CheckBox cbx_to_fans;
    /**
     * Paths of compressed pictures in grid order. The grid, the nine-picture limit, the album's
     * remaining count and the upload indexes all read this list.
     */
    private List<String> imagePaths = new ArrayList<>();
    private GridAdapter adapter;

    /**
     * Coordinates of the place picked on the map screen, sent as Address_X and Address_Y.
     * userLongitude and userLatitude hold the user's own position, sent as Longitude and Latitude.
     * All four stay null until a location result arrives.
     */
    private String chooseLongitude;
    private String chooseLatitude;
    /**
     * ID of the shop channel last tapped in AccountFLAdapter. It stays empty when none was tapped
     * and is sent as Channel_Account_ID either way.
     */
    private String channelAccountId = "";
    private String userLongitude;
    private String userLatitude;

    //跳转需要的参数
    private final int albumRequestCode = 1101;
    /**
     * These codes route results in onActivityResult. Location and camera have their own cases; the
     * album code is matched inside the default branch.
     */
    private final int cameraRequestCode = 1102;
    private final int locationRequestCode = 1104;
    String imageLog = "";
    private int uploadedCount = 0;

    //提交时图片集合
    private HashMap<Integer, String> uploadedUrls = new HashMap<>();

    /**
     * Restores the camera target before anything else, because the camera result may be the first
     * event a recreated activity receives. The no-title feature must be requested before
     * setContentView, and initView must run before the handlers below read its fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("out") != null) {
            cameraFile = new File(savedInstanceState.getString("out"));
        }
        //声明无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_release);
        //初始化控件
        initView();
        // Checks run in a fixed order and only the first failure shows a toast: a channel is
        // chosen, the title is non-empty, the title has at least 6 characters, and there is body
        // text or at least one picture. For example, a 5-character title with a channel picked
        // stops at the length check, even when the body and the grid are empty.
        mTv_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("分类", "" + mTv_fx.getText().toString());
                // mTv_fx still showing the choose text means no channel was picked. Its tag, later
                // sent as Channel_ID, is only set by a pick in showPop.
                if (mTv_fx.getText().toString().equals(getString(R.string.choose))) {
                    Toast.makeText(ReleaseActivity.this, R.string.please_select_category, Toast.LENGTH_SHORT).show();
                } else if (mPt.getText().toString().equals("")) {
                    Toast.makeText(ReleaseActivity.this, R.string.please_add_title, Toast.LENGTH_SHORT).show();
                } else if (mPt.getText().toString().length() < 6) {

                    Toast.makeText(ReleaseActivity.this, R.string.title_12_at_least, Toast.LENGTH_SHORT).show();

                } else if (mEt.getText().toString().equals("") && imagePaths.size() == 0) {

                    Toast.makeText(ReleaseActivity.this, R.string.please_input_text_or_pic, Toast.LENGTH_SHORT).show();
                } else {
                    // showProgressDialog builds a new dialog and replaces progressDialog. The
                    // upload and publish callbacks dismiss this instance.
                    showProgressDialog(getString(R.string.uploading));
                    progressDialog.show();

                    publish();
                }

            }
        });

        // Second publish control, with the same checks in the same order.
        findViewById(R.id.tv_fb_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("分类", "" + mTv_fx.getText().toString());
                if (mTv_fx.getText().toString().equals(getString(R.string.choose))) {
                    Toast.makeText(ReleaseActivity.this, R.string.please_select_category, Toast.LENGTH_SHORT).show();
                } else if (mPt.getText().toString().equals("")) {
                    Toast.makeText(ReleaseActivity.this, R.string.please_add_title, Toast.LENGTH_SHORT).show();
                } else if (mPt.getText().toString().length() < 6) {

                    Toast.makeText(ReleaseActivity.this, R.string.title_12_at_least, Toast.LENGTH_SHORT).show();

                } else if (mEt.getText().toString().equals("") && imagePaths.size() == 0) {
                    Toast.makeText(ReleaseActivity.this, R.string.please_input_text_or_pic, Toast.LENGTH_SHORT).show();
                } else {
                    showProgressDialog(getString(R.string.uploading));
                    progressDialog.show();

                    publish();
                }

            }
        });


        // Opens the camera or album chooser, which refuses once nine pictures are in the grid.
        mIv_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoChoicePopup();
            }
        });
        // The grid adapter reads imagePaths live. It must exist before onCompressEnd calls
        // notifyDataSetChanged.
        adapter = new GridAdapter();
        mGv.setAdapter(adapter);
        //加载一级栏目
        loadChannelMenu();
        //加载数据
        initData();
        // Hides the soft keyboard, then opens the channel picker. showPop sets isShow back to
        // false, so a later tap on the title row takes this branch again and builds a new popup.
        mLl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShow) {

                    isShow = true;
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    showPop();
                } else {

                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        isShow = false;
                    }
                }


            }
        });

    }

    /**
     * 弹出选择拍照或手机相册的Popupwindow
     */
    private void showPhotoChoicePopup() {
        // At nine pictures (size above 8) a toast refuses. Otherwise a screen-filling popup offers
        // camera, album and cancel, and their clicks go to this activity's onClick.
        if (imagePaths.size() > 8) {
            Toast.makeText(this, R.string.do_not_more_than_9, Toast.LENGTH_SHORT).show();
        } else {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
            View linearViewGroup = contentView.findViewById(R.id.linear_view_group);
            View mTv_pop_camera = contentView.findViewById(R.id.tv_pop_camera);
            View mTv_pop_album = contentView.findViewById(R.id.tv_pop_album);
            View mTv_pop_cancle = contentView.findViewById(R.id.tv_pop_cancle);

            linearViewGroup.setOnClickListener(this);
            mTv_pop_camera.setOnClickListener(this);
            mTv_pop_album.setOnClickListener(this);
            mTv_pop_cancle.setOnClickListener(this);

            // The popup is kept in a field so that onClick can dismiss it after any choice.
            popup = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            popup.showAtLocation((View) findViewById(R.id.activity_release), Gravity.BOTTOM, 0, 0);
            popup.setOutsideTouchable(true);
            popup.setFocusable(false);
        }
    }

    //初始化数据（用户店铺帐号）
    private void initData() {
        getUserHaveAccountData();
    }

    /**
     * 获取用户的店铺帐号
     */
    private void getUserHaveAccountData() {

        // Posts Get_Member_Account for the stored USER_ID. The sync row is shown, with the site
        // title, only on a 200 reply whose first account has an admin ID above zero; the shop
        // channels are then requested. Any other reply, a parse error or a network error leaves
        // the row as the layout defines it.
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> postKeyValue = new HashMap<>();
        postKeyValue.put("Member_ID", SPUtils.getPrefString(ReleaseActivity.this, "USER_ID", ""));
        postKeyValue.put("op", "Get_Member_Account");

        netModel.postNetValue(AppConfig.accountApiUrl, postKeyValue, new NetConnectionBack() {

            @Override
            public void onSuccess(String jsonStr) {
                try {
                    //使用gson解析数据
                    Gson gson = new Gson();
                    haveAccountBean = gson.fromJson(jsonStr, HaveAccountBean.class);

                    // The conditions are evaluated left to right, so a null bean stops the check
                    // before getErrorCode is called.
                    if (haveAccountBean != null && haveAccountBean.getErrorCode().equals("200") && haveAccountBean.getData().get(0).getAccount_ID_admin() > 0) {
                        rl_Account_fl.setVisibility(View.VISIBLE);

                        tv_account_tongbu.setText("同步到店铺：" + haveAccountBean.getData().get(0).getSite_title());
                        getChannelData();

                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errorMsg) {
            }
        }, ReleaseActivity.this);
    }

    /**
     * 获取帐号专栏数据
     */
    private void getChannelData() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> postKeyValue = new HashMap<>();
        postKeyValue.put("user_Group_ID", AppConfig.userGroupId);
        // Requests the top-level channels (parentid 0) of the admin account found above. This runs
        // only from that success branch, so haveAccountBean is already set.
        postKeyValue.put("Account_ID", "" + haveAccountBean.getData().get(0).getAccount_ID_admin());
        postKeyValue.put("parentid", "" + 0);
        postKeyValue.put("OP", "GetAccountChannelList");
        netModel.postNetValue(AppConfig.accountApiUrl, postKeyValue, new NetConnectionBack() {

            @Override
            public void onSuccess(String jsonStr) {
                try {
                    //使用gson解析数据
                    Gson gson = new Gson();
                    accountChannelBean = gson.fromJson(jsonStr, AccountChannelBean.class);
                    // The adapter is attached, with a four-column vertical grid, only when at
                    // least one channel came back.
                    if (accountChannelBean != null && accountChannelBean.getErrorCode().equals("200") && accountChannelBean.getData().size() > 0) {
                        AccountFLAdapter adapter = new AccountFLAdapter();
                        rv_account_fl.setAdapter(adapter);
                        rv_account_fl.setLayoutManager(new GridLayoutManager(ReleaseActivity.this, 4, GridLayoutManager.VERTICAL, false));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        }, ReleaseActivity.this);
    }

    /**
     * Shows the shop channels as selectable labels. The selection exists only in the label colours
     * and in channelAccountId.
     */
    class AccountFLAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ReleaseActivity.this).inflate(R.layout.account_fl_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ((MyViewHolder) holder).tv_fl_name.setText(accountChannelBean.getData().get(position).getChannel_Name());
            ((MyViewHolder) holder).tv_fl_name.setTag(position + "");
            // Every bound label is collected, including rebinds of the same view, so that a click
            // can reach all labels on screen.
            textViews.add(((MyViewHolder) holder).tv_fl_name);
            ((MyViewHolder) holder).tv_fl_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the captured position. The picked channel's ID becomes
                    // channelAccountId, this label turns white on black, and every collected label
                    // with a different tag turns grey. For example, tapping position 2 greys the
                    // labels tagged "0", "1" and "3".
                    channelAccountId = "" + accountChannelBean.getData().get(position).getID();

                    ((MyViewHolder) holder).tv_fl_name.setTextColor(Color.parseColor("#ffffff"));
                    ((MyViewHolder) holder).tv_fl_name.setBackgroundResource(R.drawable.tv_bg_account_fl_black);
                    for (int i = 0; i < textViews.size(); i++) {
                        if (!textViews.get(i).getTag().toString().equals(position + "")) {
                            textViews.get(i).setTextColor(Color.parseColor("#9b9b9b"));
                            textViews.get(i).setBackgroundResource(R.drawable.tv_bg_account_fl_gray);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Equals the channel list size. The adapter is only created after that list was found
            // non-empty.
            return accountChannelBean.getData().size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView tv_fl_name;

            public MyViewHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                tv_fl_name = (TextView) itemView.findViewById(R.id.tv_fl_name);
            }
        }
    }


    /**
     * Binds the views and restores the draft title and body from preferences. Every edit is
     * written back, so the text survives leaving the screen until a successful publish clears it.
     */
    private void initView() {
        rootLayout = (LinearLayout) findViewById(R.id.activity_release);
        mTv_fb = (TextView) findViewById(R.id.tv_fb);
        rl_Account_fl = (AutoLinearLayout) findViewById(R.id.rl_account_fl);
        rv_account_fl = (RecyclerView) findViewById(R.id.rv_account_fl);
        tv_account_tongbu = (TextView) findViewById(R.id.tv_account_tongbu);
        mPt = (EditText) findViewById(R.id.pt);
        mEt = (EditText) findViewById(R.id.et);
        mPt.setText(SPUtils.getPrefString(this.getApplicationContext(), "ARTICLE_TITLE", ""));
        mEt.setText(SPUtils.getPrefString(this.getApplicationContext(), "ARTICLE_CONTENT", ""));
        mPt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves the whole title on each change under ARTICLE_TITLE; handleStatus resets it
                // to empty.
                SPUtils.setPrefString(getApplicationContext(), "ARTICLE_TITLE", "" + s.toString());
            }
        });
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same for the body, under ARTICLE_CONTENT.
                SPUtils.setPrefString(getApplicationContext(), "ARTICLE_CONTENT", "" + s.toString());

            }
        });

        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not clear the draft, so the next visit restores it.
                finish();
            }
        });
        mGv = (GridView) findViewById(R.id.gv);
        mTv_fl = (TextView) findViewById(R.id.tv_fl);
        mLl_title = (LinearLayout) findViewById(R.id.ll_title);
        mTv_fx = (TextView) findViewById(R.id.tv_fx1);
        mIv_take = (ImageView) findViewById(R.id.iv_take);
        mTv_get_location = (TextView) findViewById(R.id.tv_get_location);
        linear_address_details = (View) findViewById(R.id.linear_address_details);
        tv_address_details = (TextView) findViewById(R.id.tv_address_details);
        //跳转到地图界面进行定位
        mTv_get_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen answers under locationRequestCode with the user's own PoiItem and
                // the chosen one.
                startActivityForResult(new Intent(ReleaseActivity.this, GDLocationActivity.class), locationRequestCode);
            }
        });

        cbx_to_fans = ((CheckBox) findViewById(R.id.cbx_to_fans));
        //判断用户是否有推送到粉丝的权限
        if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True") || SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")) {
            bitAuth = true;
        } else {
            bitAuth = false;
        }
        // Without permission, a tick is undone at once and explained with a toast. With
        // permission, the checkbox state is only read when publishing.
        cbx_to_fans.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!bitAuth) {//用户没推送到粉丝的权限
                    cbx_to_fans.setChecked(false);
                    ToastUtils.showToast(ReleaseActivity.this, getString(R.string.to_fans_hint));
                }
            }
        });

        // Country code CN selects Chinese. Any other country, such as TW or US, counts as English
        // and swaps in the English picture-button image. okHttpPublish, loadChannelMenu and
        // uploadImage apply the same rule to their lang field.
        String locale = this.getResources().getConfiguration().locale.getCountry();
        String lang = "zh";
        if (locale.equals("CN")) {
            lang = "zh";
        } else {
            lang = "en";
        }
        if (lang.equals("en")) {
            mIv_take.setImageResource(R.drawable.xztpen);
        }


    }

    /**
     * Clears the URLs and count from any earlier attempt. It then either starts one upload per
     * picture or posts straight away with an empty picArr.
     */
    private void publish() {

        uploadedUrls.clear();
        uploadedCount = 0;
        if (imagePaths.size() > 0) {

            // uploadedCount is the completion counter read by the upload callbacks and must stay
            // at 0 here. All uploads start together, without waiting for one another.
            for (int i = 0; i < imagePaths.size(); i++) {
                uploadImage(imagePaths, i);

            }

        } else {
            okHttpPublish("");
        }

    }

    /**
     * picArr is either the uploaded URLs joined by "|" in grid order, or empty.
     */
    private void okHttpPublish(String picArr) {
        // Builds the Article_Add form. Address fields go in only when the location text is
        // non-empty. Address is the detail line followed by the place name; for example, detail
        // "Road 5" and place "Park" give "Road 5Park".
        Map<String, String> params = new HashMap<>();
        if (mTv_get_location.getText().toString().length() > 0) {
            params.put("Address", tv_address_details.getText().toString() + mTv_get_location.getText().toString());
            params.put("Address_X", chooseLongitude + "");
            params.put("Address_Y", chooseLatitude + "");
            params.put("Longitude", userLongitude + "");
            params.put("Latitude", userLatitude + "");
        }
        // Sends "1" when the fan-push box is ticked and "0" otherwise; without permission the box
        // cannot stay ticked.
        params.put("IsFanPush", cbx_to_fans.isChecked() == true ? 1 + "" : 0 + "");
        params.put("OP", "Article_Add");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("MachineVersion", DeviceUtils.getAll());//手机型号
        // The tag on mTv_fx holds the first-level channel ID, or the second-level ID when one was
        // picked in showPop.
        params.put("Channel_ID", mTv_fx.getTag().toString());
        params.put("Channel_Account_ID", ""+channelAccountId);
        params.put("Title", mPt.getText().toString().trim());//标题，
        params.put("Description", mEt.getText().toString().trim());//内容
        params.put("picArr", picArr);//多图，分割
        params.put("MapType", "2");
        params.put("AddressMapType", "2");
        String locale = this.getResources().getConfiguration().locale.getCountry();
        String lang = "zh";
        if (locale.equals("CN")) {
            lang = "zh";
        } else {
            lang = "en";
        }

        params.put("lang", "" + lang);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        // Posts asynchronously. The dialog shown by the publish button stays up until one of the
        // callbacks below dismisses it.
        OkHttpUtils.post()
                .params(params) // 键值对参数
                .url(AppConfig.articleApiUrl)
                .build()
                .execute(new StatusCallBack() {
                    @Override
                    public void onResponse(Status response) {
                        handleStatus(response);

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure keeps the form and the draft, so the user can press
                        // publish again.
                        Toast.makeText(ReleaseActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                    // On error code 200, the draft preferences are cleared, the personal details
                    // screen opens for the stored USER_ID with the item extra taken from
                    // R.string.wenzhang, and this screen finishes. Any other code shows the
                    // server's data text and keeps the form. The dialog is dismissed in every
                    // case, including a null status.
                    public void handleStatus(Status status) {

                        if (status != null) {
                            if (status.getErrorCode().equals("200")) {
                                Intent intent = new Intent();
                                intent.setClass(ReleaseActivity.this, PersonalDetailsActivity.class);

                                intent.putExtra("memberid", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
                                SPUtils.setPrefString(getApplicationContext(), "ARTICLE_TITLE", "");
                                SPUtils.setPrefString(getApplicationContext(), "ARTICLE_CONTENT", "");
                                intent.putExtra("item", ""+ReleaseActivity.this.getString(R.string.wenzhang));
                                startActivity(intent);

                                finish();

                            } else {
                                Log.d("不是200", "....");

                                Toast.makeText(ReleaseActivity.this, status.getData(), Toast.LENGTH_SHORT).show();
                            }

                        }
                        progressDialog.dismiss();

                    }
                });


    }

    /**
     * 获取可发布的栏目列表
     */
    private void loadChannelMenu() {

        // Fetches the channel list with ClearCache set. handleMenu stores the reply in menu and
        // then drops entries in three passes: an int_list_style other than "1" or "0", a
        // bit_show_Index of "0", and a bit_pub_user of "0". For example, styles 0, 1, 2 with show
        // flags 1, 0, 1 leave only the first channel.
        String locale = this.getResources().getConfiguration().locale.getCountry();
        String lang = "zh";
        if (locale.equals("CN")) {
            lang = "zh";
        } else {
            lang = "en";
        }

        OkHttpUtils.post()
                .addParams("OP", "GetChannelListJson")
                .addParams("Account_ID", AppConfig.accountId)
                .addParams("user_Group_ID", AppConfig.userGroupId)
                .addParams("lang", "" + lang)
                .addParams("ClearCache", "1")
                .addParams("APPType", "android")
                .addParams("PlantType", "0")
                .url(AppConfig.articleApiUrl)
                .build()
                .execute(new MenuCallBack() {
                    @Override
                    public void onResponse(Menu response) {
                        handleMenu(response);

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("ReleaseActivity", "onResponse: 失败" + e);
                        // On failure, menu stays as it was, and the picker has no rows if no reply
                        // ever arrived.
                        Toast.makeText(ReleaseActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    public void handleMenu(Menu menu) {

                        if (menu != null) {
                            // The reply becomes the picker's source before filtering.
                            // Iterator.remove then edits that same list in place.
                            ReleaseActivity.this.menu = menu;
                            if (ReleaseActivity.this.menu.getData().size() > 0) {
                                List<Menu.DataBean> data = ReleaseActivity.this.menu.getData();
                                for (Iterator<Menu.DataBean> iterator = data.iterator(); iterator.hasNext(); ) {

                                    String int_list_style = iterator.next().getInt_list_style();
                                    if (!int_list_style.equals("1") && !int_list_style.equals("0")) {
                                        iterator.remove();
                                    }
                                }
                                for (Iterator<Menu.DataBean> iterator = data.iterator(); iterator.hasNext(); ) {

                                    String int_list_style = iterator.next().getBit_show_Index();
                                    if (int_list_style.equals("0")) {
                                        iterator.remove();
                                    }
                                }

                                for (Iterator<Menu.DataBean> iterator = data.iterator(); iterator.hasNext(); ) {

                                    String int_list_style = iterator.next().getBit_pub_user();
                                    if (int_list_style.equals("0")) {
                                        iterator.remove();
                                    }
                                }

                            }

                        }
                    }
                });


    }


    /**
     * Builds the two-list picker anew each time. A tap in lv1 writes the first-level name and ID
     * into mTv_fx and loads its sub-channels into lv2. A tap in lv2 appends "-name", replaces the
     * tag with the sub-channel ID and closes the popup. Confirm and cancel only dismiss, so a
     * first-level pick alone is kept either way.
     */
    private void showPop() {
        View contentView = LayoutInflater.from(ReleaseActivity.this).inflate(
                R.layout.pop_window, null);
        lv1 = (ListView) contentView.findViewById(R.id.lv1);
        lv2 = (ListView) contentView.findViewById(R.id.lv2);
        isShow = false;
        // Focusable, so the popup takes touches and key events while it is shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) contentView.findViewById(R.id.tv_pop_cancle);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        listAdapter = new ListAdapter();
        lv1.setAdapter(listAdapter);
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                mTv_fx.setText(ReleaseActivity.this.menu.getData().get(position).getChannel_Name());
                mTv_fx.setVisibility(View.VISIBLE);
                mTv_fx.setTag(ReleaseActivity.this.menu.getData().get(position).getID());

                // A new lv2 listener is set on each lv1 tap, capturing that first-level index as
                // position.
                lv2.setAdapter(new ListAdapter1(ReleaseActivity.this.menu.getData().get(position).getChannelTwo()));
                lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long l1) {
                        String text = mTv_fx.getText().toString();
                        // Appends to the name the lv1 tap wrote; for example, "News" and the
                        // sub-channel "Local" give "News-Local". Since the popup closes right
                        // after, a second lv2 tap cannot stack another suffix.
                        mTv_fx.setText(text + "-" + menu.getData().get(position).getChannelTwo().get(position1).getChannel_Name());
                        mTv_fx.setTag(menu.getData().get(position).getChannelTwo().get(position1).getID());
                        popupWindow.dismiss();
                    }
                });

            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty background drawable goes with the outside-touchable setting so that taps
        // outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Half the display height, anchored at the bottom of the root layout.
        popupWindow.setHeight(getWindow().getWindowManager().getDefaultDisplay().getHeight() / 2);
        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Creates a compress dialog only when none exists. After a publish attempt, the existing
     * dialog is reused with its uploading message.
     */
    @Override
    public void onCompressStart() {
        //压缩开始前调用，可以在方法内启动 loading UI

        Log.e("TAG", "start");

        if (progressDialog == null) {

            showProgressDialog("正在压缩中，请稍候!");
        }
        progressDialog.show();

    }

    /**
     * Status 1 counts as failure and only shows a toast. Any other status appends the output path
     * to imagePaths and refreshes the grid, so pictures appear in the order their results arrive.
     */
    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult compressResult) {
        //压缩结束后调用，关闭 loading UI
        //根据结果状态判断是否压缩成功，成功则加入压缩后的文件路径
        progressDialog.dismiss();
        pendingCompressCount--;
        if (pendingCompressCount == 0) {

            progressDialog.dismiss();
            Log.e("TAG", "onCompressEnd" + pendingCompressCount);
        }
        if (compressResult.getStatus() == 1) {
            Toast.makeText(this, "压缩失败", Toast.LENGTH_SHORT).show();
        } else {
            imagePaths.add(compressResult.getOutPath());
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Handles the three chooser buttons. Each one dismisses the chooser popup after acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_pop_album://打开相册
                Res.init(this);
                if (Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.clear();
                }
                // Remaining slots. For example, with 4 pictures already in the grid, up to 5 more
                // can be picked; the same count goes to ImageSelector as its limit.
                PublicWay.num = 9 - imagePaths.size();

                ImageSelector.open(ReleaseActivity.this, albumRequestCode, false, 9 - imagePaths.size());
                popup.dismiss();
                break;
            case R.id.tv_pop_camera://打开拍照

                timeStamp = System.currentTimeMillis() + "";
                // The camera writes to this file. cameraFile must still point to it when onActivityResult
                // hands it to the compressor. The name is the current time in milliseconds.
                cameraFile = new File(Environment.getExternalStorageDirectory(), timeStamp + ".jpg");
                imgUri = Uri.fromFile(cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Asks the camera app to write the full image to imgUri instead of returning a
                // thumbnail in the result.
                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                intent.putExtra("outputFormat",
                        Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);

                startActivityForResult(intent, cameraRequestCode);
                popup.dismiss();
                break;
            case R.id.tv_pop_cancle://取消
                popup.dismiss();
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(final List<String> imagePaths, final int position) {
        // Uploads one compressed picture as imgFile under a millisecond timestamp name. Each
        // success stores the returned URL at the picture's grid index and counts it. When the
        // count equals imagePaths.size(), the URLs are joined in index order with "|", the last
        // separator is cut off, and the article is posted.
        final File file = new File(imagePaths.get(position));
        long time = (new Date()).getTime();
        String locale = this.getResources().getConfiguration().locale.getCountry();
        String lang = "zh";
        if (locale.equals("CN")) {
            lang = "zh";
        } else {
            lang = "en";
        }

        OkHttpUtils.post()
                .addParams("OP", "UpLoadpic")
                .addParams("user_Group_ID", AppConfig.userGroupId)
                .addParams("Account_ID", AppConfig.accountId)
                .addParams("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""))
                .addFile("imgFile", time + ".jpg", file)
                .addParams("lang", "" + lang)
                .addParams("APPType", "android")
                .addParams("PlantType", "0")
                .url(AppConfig.uploadApiUrl)
                .build()
                .execute(new CoverImageUrlCallBack() {

                    @Override
                    public void onError(Request request, Exception e) {

                        // A failed upload is never counted, so the count cannot reach the picture
                        // total and no article is posted for this attempt. The dialog is dismissed
                        // so that the user can try again.
                        Toast.makeText(ReleaseActivity.this, "上传超时，请检查网络", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onResponse(CoverImageUrl response) {
                        if (response != null) {
                            Log.i("图片", "onResponse:" + response.getData().toString());
                            uploadedUrls.put(position, response.getData().toString());
                            // If the grid was emptied while the uploads ran, the article is posted
                            // without pictures.
                            if (imagePaths.size() == 0) {
                                okHttpPublish("");
                            } else {
                                uploadedCount++;
                                //全部图片上传完后按顺序拼接地址再发布
                                if (uploadedCount == imagePaths.size()) {
                                    String img = "";
                                    // Reads the keys 0 to n-1, so the order follows the grid, not
                                    // the arrival order. For example, three uploads finishing as
                                    // 2, 0, 1 still give "url0|url1|url2".
                                    for (int j = 0; j < uploadedUrls.size(); j++) {
                                        String url = uploadedUrls.get(j);
                                        img = img + url + "|";
                                    }
                                    String picArr = img.substring(0, img.length() - 1);
                                    okHttpPublish(picArr);

                                }

                            }


                            Log.d("图片", "onResponse:" + imageLog);


                        }
                    }

                });


    }

    /**
     * 显示进度框
     */
    private void showProgressDialog(String str) {
        //创建
        progressDialog = new ProgressDialog(this);
        //设置样式,这里是一个小的圆形的进度条
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //可通过返回键取消
        progressDialog.setCancelable(true);
        //禁止点击外部消失
        progressDialog.setCanceledOnTouchOutside(false);
        //设置内容
        progressDialog.setMessage(str);
    }


    /**
     * 查看图片
     *
     * @param position
     * @param imageUrls
     */
    protected void openImagePager(int position, ArrayList<String> imageUrls) {
        // Hands the path list and the tapped index to ImagePagerActivity under image_urls and
        // image_index.
        Intent imagePagerIntent = new Intent(this, ImagePagerActivity.class);
        imagePagerIntent.putExtra("image_urls", imageUrls);
        imagePagerIntent.putExtra("image_index", position);
        startActivity(imagePagerIntent);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera target is saved. imagePaths and the upload state are not, so they start
        // empty after a recreation.
        if (cameraFile != null) {
            outState.putString("out", cameraFile.getAbsolutePath());
        }
    }

    /**
     * Routes each result by request code. The album result has no case of its own and is
     * recognised in the default branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case locationRequestCode:
                if (resultCode == RESULT_OK) {
                    // Both PoiItems must be present. If either is missing, a toast reports the
                    // failure and the previous location stays.
                    PoiItem item = data.getParcelableExtra("user_address");
                    PoiItem poiItem = data.getParcelableExtra("choose_address");
                    String choose_address_details = data.getStringExtra("choose_address_details");
                    if (poiItem != null && item != null) {
                        chooseLongitude = poiItem.getLatLonPoint().getLongitude() + "";
                        chooseLatitude = poiItem.getLatLonPoint().getLatitude() + "";
                        userLongitude = item.getLatLonPoint().getLongitude() + "";
                        userLatitude = item.getLatLonPoint().getLatitude() + "";

                        // When the chosen place's text equals the secret-position string, the
                        // location text is cleared and that string is shown only as a hint.
                        // okHttpPublish then sends no address fields at all, coordinates included.
                        if (poiItem.toString().equals(getString(R.string.secret_position))){
                            linear_address_details.setVisibility(View.GONE);
                            mTv_get_location.setText("");
                            mTv_get_location.setHint(poiItem.toString());
                        }else {
                            mTv_get_location.setText(poiItem.toString());
                            linear_address_details.setVisibility(View.VISIBLE);
                            tv_address_details.setText(choose_address_details);
                            tv_address_details.setSelected(true);

                        }

                    } else {
                        Toast.makeText(this, "定位失败，稍后再试...", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case cameraRequestCode://拍照返回
                // Compresses the file the camera wrote. A cancelled capture adds nothing to the
                // grid.
                if (resultCode == RESULT_OK) {
                    LGImgCompressor.getInstance(this)
                            .withListener(this)
                            .startCompress(Uri.fromFile(cameraFile).toString(), 1200, 3000, 100);
                }
                break;
            default:
                // A null data intent, as when the picker is cancelled, adds nothing.
                if (requestCode == albumRequestCode) {
                    if (data != null) {
                        ArrayList<String> arrayList = data.getStringArrayListExtra("select_result");
                        for (int i = 0; i < arrayList.size(); i++) {

                            // Each picked image is re-encoded as a full-quality JPEG copy, so the
                            // compressor always receives a JPEG file. The name is the current time
                            // in milliseconds and the picture's place in the pick.
                            String fileStamp = System.currentTimeMillis() + "_" + i;
                            File jpegCopy = new File(Environment.getExternalStorageDirectory(), fileStamp + ".jpg");

                            try {
                                // If writing the copy throws an IOException, that picture is
                                // skipped and the loop moves on to the next one.
                                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(jpegCopy));
                                Bitmap bitmap = BitmapFactory.decodeFile(arrayList.get(i));
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                bos.flush();
                                bos.close();

                                LGImgCompressor.getInstance(this)
                                        .withListener(this)
                                        .startCompress(Uri.fromFile(jpegCopy).toString(), 1200, 3000, 100);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                    }


                }
        }

    }


    /**
     * Lists the sub-channels of one first-level channel for lv2. getItem and getItemId return null
     * and 0, so the click handlers index the menu themselves.
     */
    class ListAdapter1 extends BaseAdapter {
        List<Menu.DataBean.ChannelTwoBean> listEn;

        public ListAdapter1(List<Menu.DataBean.ChannelTwoBean> listEn) {
            this.listEn = listEn;
        }

        @Override
        public int getCount() {
            return listEn.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder1 vr = null;
            // Inflates and tags a holder only for a new row; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                vr = new ViewHolder1();
                convertView = LayoutInflater.from(ReleaseActivity.this).inflate(R.layout.item_pa, null);

                vr.tv = ((TextView) convertView.findViewById(R.id.tv));
                convertView.setTag(vr);
            } else {
                vr = (ViewHolder1) convertView.getTag();


            }
            vr.tv.setText(listEn.get(position).getChannel_Name());
            return convertView;
        }

        class ViewHolder1 {
            TextView tv;
        }


    }

    /**
     * Reads menu on every call, so it shows zero rows until loadChannelMenu stores a reply.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menu == null ? 0 : menu.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vr = null;
            if (convertView == null) {
                vr = new ViewHolder();
                convertView = LayoutInflater.from(ReleaseActivity.this).inflate(R.layout.item_pa, null);

                vr.tv = ((TextView) convertView.findViewById(R.id.tv));
                convertView.setTag(vr);
            } else {


                vr = (ViewHolder) convertView.getTag();

            }
            vr.tv.setText(menu.getData().get(position).getChannel_Name());
            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }


    /**
     * Shows imagePaths as thumbnails, each with a delete badge and a tap-to-view handler. The
     * listeners are set again on every getView, so they capture the current position.
     */
    class GridAdapter extends BaseAdapter {


        @Override
        public int getCount() {

            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ReleaseActivity.this).inflate(R.layout.item_rele, null);
                vh = new ViewHolder();

                vh.mIv = ((ImageView) convertView.findViewById(R.id.iv));
                vh.mDel = ((ImageView) convertView.findViewById(R.id.del));

                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();

            }
            GlideUtils.loadPic(ReleaseActivity.this, imagePaths.get(position), vh.mIv);

            vh.mDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Removing at the bound position shifts later pictures down by one.
                    // notifyDataSetChanged rebinds the cells so their listeners capture the new
                    // positions.
                    imagePaths.remove(position);
                    Log.d("...", "" + imagePaths.size());
                    adapter.notifyDataSetChanged();

                }
            });

            vh.mIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The cast holds because imagePaths is created as an ArrayList. The pager
                    // opens at the tapped picture.
                    openImagePager(position, (ArrayList<String>) imagePaths);

                }
            });

            return convertView;
        }


        class ViewHolder {
            ImageView mIv;
            ImageView mDel;
        }
    }

}
