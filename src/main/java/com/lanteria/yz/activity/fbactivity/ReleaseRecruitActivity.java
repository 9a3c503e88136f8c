/*
 * Provides a form screen for publishing a job posting, with text fields, option tags, pickers, a
 * location, a category and up to nine photos. On creation it finds the views and restores any
 * saved title and description drafts. It then fires independent requests that fill the option
 * lists, the channel menu and the optional store account channels. Photos from the camera or album
 * go through LGImgCompressor, and each compressed path is appended to selectedImages, which backs
 * the grid. On submit, a fixed chain of checks runs; if all pass, every image is uploaded, and the
 * returned URLs are collected by index and joined. A final request then posts the position, and on
 * success the screen clears the drafts and finishes.
 */
package com.lanteria.yz.activity.fbactivity;

import android.app.Activity;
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
import com.liangfeizc.flowlayout.FlowLayout;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.GDLocationActivity;
import com.lanteria.yz.activity.ImagePagerActivity;
import com.lanteria.yz.callback.CoverImageUrl;
import com.lanteria.yz.callback.CoverImageUrlCallBack;
import com.lanteria.yz.callback.MenuCallBack;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.imageselector.picker.ImageSelector;
import com.lanteria.yz.imageutil.LGImgCompressor;
import com.lanteria.yz.moudel.AccountChannelBean;
import com.lanteria.yz.moudel.HaveAccountBean;
import com.lanteria.yz.moudel.Menu;
import com.lanteria.yz.moudel.RequestParams;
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
import com.lanteria.yz.widget.PickerView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mabeijianxi.camera.util.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own click events for the picker labels and the photo-source popup, and the
 * compressor's start and end callbacks, which is how compressed photos return to the form.
 */
public class ReleaseRecruitActivity extends Activity implements View.OnClickListener, LGImgCompressor.CompressListener {

    private LinearLayout titleLayout;
    private CustomDatePicker datePicker;
    private PopupWindow pickerPopup;
    private TextView eduLimitText;
    /**
     * Paths of compressed photos in display order; ImageAdapter renders this list, delete buttons
     * shrink it, and publish uploads one file per entry, so its size is also the upload count.
     */
    private List<String> selectedImages = new ArrayList<>();
    private ListView leftListView;
    private ListView rightListView;
    private GridView imageGrid;
    private ImageAdapter imageAdapter;
    private int maxImages = 9;
    private List<String> imageList = new ArrayList<>();
    private TextView categoryText;
    private PopupWindow channelPopup;
    private TextView categoryLabel;
    private ImageView takePhotoView;
    /**
     * Toggle read by the title-layout click: false opens the channel popup, true dismisses it;
     * showChannelPopup itself sets it back to false right after it is set to true.
     */
    private boolean popupShowing;
    /**
     * Texts of the highlight tags currently selected; it is created anew in loadJobHighlights and
     * grown or shrunk by tag clicks, and publishing is refused while it is empty.
     */
    private ArrayList<String> highlightList;
    /**
     * The server's education options; the picker copies from it and its first entry becomes the
     * default value.
     */
    private ArrayList<String> educationList;
    /**
     * The server's experience options, filled by loadWorkNature; the first entry becomes the
     * default.
     */
    private ArrayList<String> experienceList;
    /**
     * The server's salary options, filled by loadSalaryNature; a custom salary typed in
     * selfSalaryEdit takes precedence over the choice from this list when publishing.
     */
    private ArrayList<String> salaryList;
    /**
     * Declared final with a constant value so it is a compile-time constant, which the switch in
     * onActivityResult needs in order to use it as a case label.
     */
    private final int locationRequestCode = 1104;
    /**
     * Text of the highlighted nature tag; an empty string means none is chosen, and the submit
     * check rejects that.
     */
    private String positionNature = "";
    /**
     * The empty string means nothing is chosen; the loaders preset the first server option, so
     * this stays empty only when that request fails.
     */
    private String experienceValue = "";
    private String salaryValue = "";
    private String eduLimitValue = "";
    /**
     * Rebuilt from highlightList on each submit as a single string joined by "、" and sent as
     * JobHighlights.
     */
    private String highlights = "";
    private FlowLayout featureFlowLayout;
    private FlowLayout natureFlowLayout;
    private EditText positionClassEdit;//职位类别
    private EditText workPlaceEdit;//工作地点
    private EditText numLimitEdit;//招聘人数
    private TextView experLimitText;//经验
    private TextView salaryText;//薪金
    private TextView deadlineText;//截止日期
    private TextView locationText;
    private EditText selfSalaryEdit;
    private CheckBox toFansCheckBox;
    private Menu menu;
    private ChannelAdapter channelAdapter;
    /**
     * Coordinates of the chosen place and of the user, stored as strings taken from the location
     * picker's result and sent only when a visible address is set.
     */
    private String chooseLongitude;
    private String chooseLatitude;
    private String userLongitude;
    private String userLatitude;
    private HaveAccountBean haveAccountBean;
    private AutoLinearLayout accountLayout;
    private RecyclerView accountRecycler;
    /**
     * ID of the tapped store channel; it stays empty unless the user taps one, and it is sent as
     * Channel_Account_ID either way.
     */
    private String channelAccountId = "";
    private TextView accountSyncText;
    private AccountChannelBean accountChannelBean;
    /**
     * Request code for the image selector; onActivityResult checks it outside the RESULT_OK switch
     * and relies on the null check of the returned data instead.
     */
    private final int albumRequestCode = 1101;
    private TextView publishButton;
    private View deadlineLayout;
    private PopupWindow cameraPopup;
    private final int cameraRequestCode = 1102;
    /**
     * File the camera writes into; it is saved in onSaveInstanceState and rebuilt in onCreate, so
     * the result can still be found if the activity was recreated while the camera app was in
     * front.
     */
    private File photoFile;
    private Uri photoUri;
    private String photoName;
    /**
     * True only when the BIT_AUTH preference reads "True" or "1"; when false, the fans checkbox
     * refuses to stay checked.
     */
    private boolean bitAuthorized;
    private LinearLayout rootLayout;
    private View addressDetailsLayout;
    private TextView addressDetailsText;
    private ImageView backView;
    private EditText titleEdit;
    private EditText descriptionEdit;
    private ProgressDialog progressDialog;
    private TextView confirmText;
    private TextView cancelText;
    /**
     * Upload results keyed by image index, so the joined picArr keeps the grid order whatever
     * order the responses arrive in; it is cleared at the start of each publish.
     */
    private HashMap<Integer, String> uploadedUrls = new HashMap<>();
    private int pendingCompressCount;
    String logTag = "";
    /**
     * Counts successful upload responses for the current publish; when it reaches the number of
     * images, the post is sent.
     */
    private int uploadedCount = 0;//已保存上传的图片数量
    /**
     * Every account label bound so far; a tap uses it to grey out all labels whose position tag
     * differs from the tapped one.
     */
    private List<TextView> accountTextViews = new ArrayList<TextView>();
    /**
     * Sets up the window and the views, then starts the loaders and wires the submit, photo and
     * category controls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved path exists only if a camera capture was started before recreation; restoring it
        // lets the camera branch of onActivityResult compress the right file.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        // Must come before setContentView, because window features cannot be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_release_recruit);
        // findViews runs first because every later step touches the view fields it assigns;
        // initLists must also run before loadOptions, whose callbacks append to those lists.
        findViews();
        initLists();
        initAccount();
        loadOptions();
        setFocusListeners();

        // Checks run in order, and only the first failing one shows its message; publish starts
        // only when every field passes.
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("分类", "" + categoryText.getText().toString());
                // The category text still shows the "choose" prompt until loadChannelMenu or the
                // popup replaces it, and both of those also set the tag that publishPosition reads
                // as Channel_ID.
                if (categoryText.getText().toString().equals(getString(R.string.choose))) {//分类

                    Toast.makeText(ReleaseRecruitActivity.this, getString(R.string.please_select_category), Toast.LENGTH_SHORT).show();
                } else if (titleEdit.getText().toString().equals("")) {
                    Toast.makeText(ReleaseRecruitActivity.this, R.string.please_position_name, Toast.LENGTH_SHORT).show();
                } else if (positionNature.equals("")) {
                    ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_position_nature));
                } else if (positionClassEdit.getText().toString().equals("")) {
                    ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_position_category));
                } else if (workPlaceEdit.getText().toString().equals("")) {
                    ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_working_place));
                } else if (numLimitEdit.getText().toString().equals("")) {
                    ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_num_limit));
                } else if (eduLimitValue == null || "".equals(eduLimitValue)) {
                    ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_edu_limit));
                } else if (experienceValue == null || "".equals(experienceValue)) {
                    ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_experience_limit));
                } else if (salaryValue == null || "".equals(salaryValue)) {
                    ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_position_salary));
                } else if (descriptionEdit.getText().toString().equals("")) {
                    Toast.makeText(ReleaseRecruitActivity.this, R.string.please_position_describe, Toast.LENGTH_SHORT).show();
                } else {
                    // The description starts as the hint text when no draft is saved, so the line
                    // breaks are stripped from both and the lengths compared; text whose length
                    // matches the hint's is treated as unedited.
                    String descString = getString(R.string.job_describe_hint).replace("\n", "");
                    if (descriptionEdit.getText().toString().replace("\n", "").length() == descString.length()) {
                        ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_position_describe));
                    } else if (highlightList.size() == 0) {
                        ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_position_highlight));
                    } else {
                        // Joins the selected highlights. For example, ["A","B"] builds "A、B、", and
                        // the substring then drops the final separator to give "A、B"; the size
                        // check above guarantees at least one entry, so the substring is never
                        // taken on an empty string.
                        highlights = "";
                        for (int i = 0; i < highlightList.size(); i++) {
                            highlights += highlightList.get(i) + "、";
                        }
                        highlights = highlights.substring(0, highlights.length() - 1);

                        // The deadline is checked last, after the highlights string is built, so a
                        // missing deadline leaves highlights rebuilt but sends nothing.
                        if (deadlineText.getText().toString().equals("")) {
                            ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_deadline));
                        } else {
                            // A fresh dialog is created for each submit; upload and publish
                            // callbacks dismiss it on success or error.
                            showProgressDialog(getString(R.string.uploading));
                            progressDialog.show();
                            publish();
                        }
                    }
                }
            }
        });

        // A second submit control that runs the same validation chain and the same publish call as
        // publishButton.
        findViewById(R.id.tv_fb_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("分类", "" + categoryText.getText().toString());
                if (categoryText.getText().toString().equals(getString(R.string.choose))) {//分类
                    Toast.makeText(ReleaseRecruitActivity.this, getString(R.string.please_select_category), Toast.LENGTH_SHORT).show();
                } else if (titleEdit.getText().toString().equals("")) {
                    Toast.makeText(ReleaseRecruitActivity.this, R.string.please_position_name, Toast.LENGTH_SHORT).show();
                } else if (positionNature.equals("")) {
                    ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_position_nature));
                } else if (positionClassEdit.getText().toString().equals("")) {
                    ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_position_category));
                } else if (workPlaceEdit.getText().toString().equals("")) {
                    ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_working_place));
                } else if (numLimitEdit.getText().toString().equals("")) {
                    ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_num_limit));
                } else if (eduLimitValue == null || "".equals(eduLimitValue)) {
                    ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_edu_limit));
                } else if (experienceValue == null || "".equals(experienceValue)) {
                    ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_experience_limit));
                } else if (salaryValue == null || "".equals(salaryValue)) {
                    ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_position_salary));
                } else if (descriptionEdit.getText().toString().equals("")) {
                    Toast.makeText(ReleaseRecruitActivity.this, R.string.please_position_describe, Toast.LENGTH_SHORT).show();
                } else {
                    String descString = getString(R.string.job_describe_hint).replace("\n", "");
                    if (descriptionEdit.getText().toString().replace("\n", "").length() == descString.length()) {
                        ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_position_describe));
                    } else if (highlightList.size() == 0) {
                        ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_position_highlight));
                    } else {
                        highlights = "";
                        for (int i = 0; i < highlightList.size(); i++) {
                            highlights += highlightList.get(i) + "、";
                        }
                        highlights = highlights.substring(0, highlights.length() - 1);

                        if (deadlineText.getText().toString().equals("")) {
                            ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.please_deadline));
                        } else {
                            showProgressDialog(getString(R.string.uploading));
                            progressDialog.show();
                            publish();
                        }
                    }
                }
            }
        });

        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePopup();
            }
        });
        imageAdapter = new ImageAdapter();
        imageGrid.setAdapter(imageAdapter);
        loadChannelMenu();
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard first so it does not cover the bottom-anchored popup;
                // flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                if (!popupShowing) {//未显示
                    popupShowing = true;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);

                    }
                    showChannelPopup();
                } else {
                    if (channelPopup != null) {
                        channelPopup.dismiss();
                        popupShowing = false;
                    }
                }
            }
        });
    }

    /**
     * Entry point for the store account section; everything it shows comes from the
     * loadAccountInfo chain.
     */
    private void initAccount() {
        loadAccountInfo();
    }

    /**
     * A size above 8 means nine photos are already present, so only a message is shown; otherwise
     * a full-screen popup offers camera, album or cancel, and each of these routes its clicks to
     * this activity's onClick.
     */
    private void showImagePopup() {
        if(selectedImages.size() > 8){
            Toast.makeText(this, R.string.do_not_more_than_9,Toast.LENGTH_SHORT).show();
        }else {
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
            View llvg = inflate.findViewById(R.id.linear_view_group);
            View tvCamera = inflate.findViewById(R.id.tv_pop_camera);
            View tvAlbum = inflate.findViewById(R.id.tv_pop_album);
            View tvCancle = inflate.findViewById(R.id.tv_pop_cancle);

            llvg.setOnClickListener(this);
            tvCamera.setOnClickListener(this);
            tvAlbum.setOnClickListener(this);
            tvCancle.setOnClickListener(this);
            // Each call builds a new popup and stores it in cameraPopup, which the onClick
            // branches dismiss.
            cameraPopup = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            cameraPopup.showAtLocation((View) findViewById(R.id.activity_release), Gravity.BOTTOM, 0, 0);
            cameraPopup.setOutsideTouchable(true);
            cameraPopup.setFocusable(false);
        }
    }

    /**
     * 获取频道列表
     */
    private void loadAccountChannels() {
        // Runs only after loadAccountInfo succeeds, because it reads the first entry of
        // haveAccountBean; on error code "200" with a non-empty list it attaches the channel
        // adapter in a four-column grid, and network errors are ignored.
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("Account_ID", haveAccountBean.getData().get(0).getAccount_ID_admin() + "");
        params.put("parentid", "0");
        params.put("OP", "GetAccountChannelList");
        model.postNetValue(AppConfig.MEMBER_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    accountChannelBean = new Gson().fromJson(result, AccountChannelBean.class);
                    if (accountChannelBean != null) {
                        if(accountChannelBean.getErrorCode().equals("200")){
                            if(accountChannelBean.getData().size()>0){
                                AccountChannelAdapter adapter = new AccountChannelAdapter();
                                accountRecycler.setAdapter(adapter);
                                accountRecycler.setLayoutManager(new GridLayoutManager(ReleaseRecruitActivity.this,4, GridLayoutManager.VERTICAL,false));
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        },ReleaseRecruitActivity.this);
    }

    /**
     * Renders the store channels held in accountChannelBean as tappable labels; a tap records that
     * channel's ID and makes it the only label drawn in the dark style.
     */
    class AccountChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ReleaseRecruitActivity.this).inflate(R.layout.account_fl_item, parent, false);
            return new AccountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final AccountViewHolder viewHolder = (AccountViewHolder) holder;
            // Each label's tag holds its position as a string; the tap handler compares these tags
            // to find the labels to grey out.
            viewHolder.accountNameText.setText(accountChannelBean.getData().get(position).getChannel_Name());
            viewHolder.accountNameText.setTag(position + "");
            // Each bind appends the label, so the list can hold the same recycled view more than
            // once; the reset loop only recolours labels, so repeats change nothing.
            accountTextViews.add(viewHolder.accountNameText);
            viewHolder.accountNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The channel ID is read by position at tap time and sent later as
                    // Channel_Account_ID.
                    channelAccountId = accountChannelBean.getData().get(position).getID()+"";
                    viewHolder.accountNameText.setTextColor(Color.parseColor("#ffffff"));
                    viewHolder.accountNameText.setBackgroundResource(R.drawable.tv_bg_account_fl_black);
                    for (int i = 0; i < accountTextViews.size(); i++) {
                        if (!accountTextViews.get(i).getTag().toString().equals(position + "")) {
                            accountTextViews.get(i).setTextColor(Color.parseColor("#9b9b9b"));
                            accountTextViews.get(i).setBackgroundResource(R.drawable.tv_bg_account_fl_gray);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The adapter is installed only after a successful, non-empty response, so the data is
            // present whenever this count is read.
            return accountChannelBean.getData().size();
        }

        class AccountViewHolder extends RecyclerView.ViewHolder {
            private TextView accountNameText;

            public AccountViewHolder(View view) {
                super(view);
                // Scales the inflated item's sizes through the autolayout library before its child
                // view is looked up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(view);
                accountNameText = (TextView) view.findViewById(R.id.tv_fl_name);
            }
        }
    }

    /**
     * Asks the member service for this user's store account; the account section is shown, and its
     * channels loaded, only when the first entry's admin account ID is positive.
     */
    private void loadAccountInfo() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("op", "Get_Member_Account");
        netModel.postNetValue(AppConfig.MEMBER_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    haveAccountBean = new Gson().fromJson(result, HaveAccountBean.class);
                    if (haveAccountBean != null) {
                        if(haveAccountBean.getErrorCode().equals("200")){

                            // Only the first element of the data list is consulted; a value of
                            // zero or less keeps the account section in its layout-defined state.
                            if(haveAccountBean.getData().get(0).getAccount_ID_admin() > 0){
                                accountLayout.setVisibility(View.VISIBLE);
                                accountSyncText.setText("同步到店铺："+haveAccountBean.getData().get(0).getSite_title());
                                loadAccountChannels();
                            }

                        }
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
     * Wires the deadline row to the date picker and swaps the hints of two fields: they are
     * cleared while the field has focus and restored when it loses focus.
     */
    private void setFocusListeners() {
        deadlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        numLimitEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    numLimitEdit.setHint("");
                } else {
                    numLimitEdit.setHint("0");
                }
            }
        });
        selfSalaryEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    selfSalaryEdit.setHint("");
                } else {
                    selfSalaryEdit.setHint("自定义月薪范围");
                }
            }
        });
    }

    /**
     * Assigns every view field, restores the title and description drafts from preferences and
     * installs watchers that save each edit, so a draft survives leaving the screen until a
     * successful publish clears it.
     */
    private void findViews() {
        rootLayout = (LinearLayout) findViewById(R.id.activity_release);
        accountLayout = (AutoLinearLayout) findViewById(R.id.rl_account_fl);
        accountRecycler = (RecyclerView) findViewById(R.id.rv_account_fl);
        accountSyncText = (TextView) findViewById(R.id.tv_account_tongbu);
        publishButton = (TextView) findViewById(R.id.tv_fb);
        titleEdit = (EditText) findViewById(R.id.et_pos_name);
        descriptionEdit = (EditText) findViewById(R.id.et_pos_description);
        //缓存发布内容
        titleEdit.setText(SPUtils.getPrefString(getApplicationContext(),"RECRUIT_TITLE",""));
        // With no saved draft, the description is pre-filled with the hint text, which is why the
        // submit checks compare against that hint.
        descriptionEdit.setText(SPUtils.getPrefString(getApplicationContext(),"RECRUIT_CONTENT",getString(R.string.job_describe_hint)+""));

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves after every edit, including the initial setText above, so the stored draft
                // always mirrors the field.
                SPUtils.setPrefString(getApplicationContext(),"RECRUIT_TITLE", s.toString() + "");
            }
        });
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SPUtils.setPrefString(getApplicationContext(),"RECRUIT_CONTENT", s.toString() + "");
            }
        });

        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReleaseRecruitActivity.this.finish();
            }
        });

        imageGrid = (GridView) findViewById(R.id.gv);
        categoryLabel = (TextView) findViewById(R.id.tv_fl);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        categoryText = (TextView) findViewById(R.id.tv_fx1);
        takePhotoView = (ImageView) findViewById(R.id.iv_take);
        locationText = (TextView) findViewById(R.id.tv_get_location);
        addressDetailsLayout = findViewById(R.id.linear_address_details);
        addressDetailsText = (TextView) findViewById(R.id.tv_address_details);
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the location picker; its two places and detail text come back through
                // onActivityResult under locationRequestCode.
                startActivityForResult(new Intent(ReleaseRecruitActivity.this, GDLocationActivity.class), locationRequestCode);
            }
        });

        toFansCheckBox = (CheckBox) findViewById(R.id.cbx_to_fans);
        // The stored flag is read once here; a change to the preference while this screen is open
        // is not seen.
        if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True") || SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")) {
            bitAuthorized = true;
        } else {
            bitAuthorized = false;
        }
        toFansCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecks at once for unauthorized users; the nested setChecked fires this
                // listener again with false, which leaves the box unchecked.
                if (!bitAuthorized) {
                    toFansCheckBox.setChecked(false);
                    ToastUtils.showToast(ReleaseRecruitActivity.this, getString(R.string.to_fans_hint));
                }
            }
        });
        // Only the country code is inspected: "CN" maps to zh and anything else to en, and only
        // the en case swaps in a different add-photo image.
        Locale locale = this.getResources().getConfiguration().locale;
        String language = locale.getCountry();
        if (language.equals("CN")) {
            language = "zh";
        } else {
            language = "en";
        }
        if (language.equals("en")) {
            takePhotoView.setImageResource(R.drawable.xztpen);
        }
        featureFlowLayout = (FlowLayout) findViewById(R.id.flow_feature);
        natureFlowLayout = (FlowLayout) findViewById(R.id.flow_nature);
        positionClassEdit = (EditText) findViewById(R.id.et_position_class);
        workPlaceEdit = (EditText) findViewById(R.id.et_work_place);
        numLimitEdit = (EditText) findViewById(R.id.et_num_limit);
        deadlineLayout = findViewById(R.id.linear_deadline);
        deadlineText = (TextView) findViewById(R.id.tv_deadline);
        selfSalaryEdit = (EditText) findViewById(R.id.et_slef_salary);
        eduLimitText = (TextView) findViewById(R.id.tv_edu_limit);
        experLimitText = (TextView) findViewById(R.id.tv_exper_limit);
        salaryText = (TextView) findViewById(R.id.tv_position_salary);
        // These three labels share the activity's onClick, which opens the matching picker.
        eduLimitText.setOnClickListener(this);
        experLimitText.setOnClickListener(this);
        salaryText.setOnClickListener(this);
    }

    /**
     * Creates the option lists that the loader callbacks append to; it must run before
     * loadOptions.
     */
    private void initLists() {
        educationList = new ArrayList<>();
        experienceList = new ArrayList<>();
        salaryList = new ArrayList<>();
    }

    /**
     * Starts five independent requests; their responses may arrive in any order, and each one
     * updates only its own list or tag area.
     */
    private void loadOptions() {
        loadPositionNature();//职位性质
        loadSalaryNature();//薪资类型
        loadEducationNature();//教育程度
        loadWorkNature();//工作经验
        loadJobHighlights();//职位亮点
    }

    /**
     * Fetches the position natures, shows each as a single-select tag and caches the names joined
     * by "|" under POSITION_NATURE; if the error code is wrong, parsing fails or the network
     * fails, the cached names are shown instead.
     */
    private void loadPositionNature() {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetPositionNature");
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        // The language is derived the same way as in findViews: country "CN" sends zh, and every
        // other country sends en.
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        NetModelImpl model = new NetModelImpl();
        model.postNetValue(AppConfig.API_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("tag", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String errorCode = object.getString("errorCode");
                    if (errorCode.equals("200")) {
                        JSONArray array = object.getJSONArray("data");

                        String datas = "";
                        final List<TextView> tagViews = new ArrayList<>();//标签list
                        for (int i = 0; i < array.length(); i++) {
                            // Builds the cache string with a trailing separator, for example
                            // "A|B|"; the trailing "|" is removed before saving.
                            datas += ((array.get(i).toString())+"|");
                            final TextView tagView = new TextView(ReleaseRecruitActivity.this);
                            tagView.setText(array.get(i).toString());
                            tagView.setTextColor(getResources().getColor(R.color.gray));
                            tagView.setBackgroundResource(R.drawable.shape_recruit_bg_0);
                            tagView.setPadding(30, 10, 30, 10);
                            tagView.setTag(false);
                            tagViews.add(tagView);
                            tagView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Every tag, this one included, is first reset to grey with a
                                    // false tag; a tag that was unselected is then highlighted,
                                    // and its text becomes positionNature, so at most one nature
                                    // tag looks selected.
                                    boolean isClicked = (boolean) tagView.getTag();
                                    tagView.setTag(!isClicked);
                                    for (int i = 0; i < tagViews.size(); i++) {
                                        tagViews.get(i).setTextColor(getResources().getColor(R.color.gray));
                                        tagViews.get(i).setBackgroundResource(R.drawable.shape_recruit_bg_0);
                                        tagViews.get(i).setTag(false);
                                    }
                                    if (isClicked) {
                                        tagView.setTextColor(getResources().getColor(R.color.gray));
                                        tagView.setBackgroundResource(R.drawable.shape_recruit_bg_0);
                                    } else {
                                        tagView.setTextColor(getResources().getColor(R.color.white));
                                        tagView.setBackgroundResource(R.drawable.shape_recruit_bg_1);
                                        positionNature = tagView.getText().toString();
                                    }
                                }
                            });
                            natureFlowLayout.addView(tagView);
                        }
                        // An empty data array leaves the existing cache untouched rather than
                        // overwriting it with an empty string.
                        if(datas.length() > 0){
                            SPUtils.setPrefString(getApplicationContext(),"POSITION_NATURE",datas.substring(0,datas.length() - 1));
                        }
                    }else{
                        Log.e("tag", "请求失败，错误码：" + errorCode);
                        loadCachedNature();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadCachedNature();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("tag", error);
                loadCachedNature();
            }
        }, ReleaseRecruitActivity.this);
    }

    /**
     * 加载缓存的职位性质
     */
    private void loadCachedNature(){
        // Rebuilds the nature tags from the cached string with the same single-select behaviour;
        // split takes a regex where "|" means alternation, so it is escaped. For example, "A|B"
        // gives the tags A and B, and an empty cache adds none.
        String cache = SPUtils.getPrefString(getApplicationContext(),"POSITION_NATURE","");
        if(cache.length() > 0){
            String[] caches = cache.split("\\|");
            final List<TextView> tagViews = new ArrayList<>();//标签list
            for (int i=0;i<caches.length;i++){
                final TextView tagView = new TextView(ReleaseRecruitActivity.this);
                tagView.setText(caches[i].toString());
                tagView.setTextColor(getResources().getColor(R.color.gray));
                tagView.setBackgroundResource(R.drawable.shape_recruit_bg_0);
                tagView.setPadding(30, 10, 30, 10);
                tagView.setTag(false);
                tagViews.add(tagView);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isClicked = (boolean) tagView.getTag();
                        tagView.setTag(!isClicked);
                        for (int i = 0; i < tagViews.size(); i++) {
                            tagViews.get(i).setTextColor(getResources().getColor(R.color.gray));
                            tagViews.get(i).setBackgroundResource(R.drawable.shape_recruit_bg_0);
                            tagViews.get(i).setTag(false);
                        }
                        if (isClicked) {
                            tagView.setTextColor(getResources().getColor(R.color.gray));
                            tagView.setBackgroundResource(R.drawable.shape_recruit_bg_0);
                        } else {
                            tagView.setTextColor(getResources().getColor(R.color.white));
                            tagView.setBackgroundResource(R.drawable.shape_recruit_bg_1);
                            positionNature = tagView.getText().toString();
                        }
                    }
                });
                natureFlowLayout.addView(tagView);
            }
        }


    }

    /**
     * Fetches the salary options into salaryList and shows the first as the default; unlike
     * natures and highlights, there is no cached fallback on failure.
     */
    private void loadSalaryNature() {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetSalaryNature");
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        NetModelImpl model = new NetModelImpl();
        model.postNetValue(AppConfig.API_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("tag", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String errorCode = object.getString("errorCode");
                    if (errorCode.equals("200")) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            salaryList.add(array.get(i).toString());
                        }
                        // Presets the first option, so the data array is expected to be non-empty
                        // for this default to exist.
                        salaryValue = salaryList.get(0);
                        salaryText.setText(salaryValue);
                    } else {
                        Log.e("tag", "请求失败，错误码：" + errorCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("tag", error);
            }
        }, ReleaseRecruitActivity.this);
    }

    /**
     * Fetches the education options into educationList and presets the first one, which is why a
     * successful load already satisfies the education check on submit.
     */
    private void loadEducationNature() {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetEducationalNature");
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        NetModelImpl model = new NetModelImpl();
        model.postNetValue(AppConfig.API_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("tag", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String errorCode = object.getString("errorCode");
                    if (errorCode.equals("200")) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            educationList.add(array.get(i).toString());
                        }
                        eduLimitValue = educationList.get(0);
                        eduLimitText.setText(eduLimitValue);
                    } else {
                        Log.e("tag", "请求失败，错误码：" + errorCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("tag", error);
            }
        }, ReleaseRecruitActivity.this);
    }

    /**
     * Fetches the experience options into experienceList and presets the first one as
     * experienceValue and the label text.
     */
    private void loadWorkNature(){
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetWorkNature");
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        NetModelImpl model = new NetModelImpl();
        model.postNetValue(AppConfig.API_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("tag", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String errorCode = object.getString("errorCode");
                    if (errorCode.equals("200")) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            experienceList.add(array.get(i).toString());
                        }
                        experienceValue = experienceList.get(0);
                        experLimitText.setText(experienceValue);
                    } else {
                        Log.e("tag", "请求失败，错误码：" + errorCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("tag", error);
            }
        }, ReleaseRecruitActivity.this);
    }

    /**
     * Creates a fresh highlightList, then fetches the highlight tags as multi-select toggles and
     * caches their names under FEATURE_CACHE; on any failure, loadCachedHighlights builds the same
     * tags from the cache.
     */
    private void loadJobHighlights() {
        highlightList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetJobHighlights");
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        NetModelImpl model = new NetModelImpl();
        model.postNetValue(AppConfig.API_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("tag", "" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    String errorCode = object.getString("errorCode");
                    if (errorCode.equals("200")) {
                        JSONArray array = object.getJSONArray("data");
                        String cache = "";//缓存数据
                        for (int i = 0; i < array.length(); i++) {
                            final TextView tagView = new TextView(ReleaseRecruitActivity.this);
                            cache += array.get(i).toString() +"|";
                            tagView.setText(array.get(i).toString());
                            tagView.setTextColor(getResources().getColor(R.color.gray));
                            tagView.setBackgroundResource(R.drawable.shape_recruit_bg_0);
                            tagView.setPadding(30, 10, 30, 10);
                            tagView.setTag(false);
                            tagView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Unlike the nature tags, each highlight tag keeps its own
                                    // boolean tag; a click flips it and adds or removes the text,
                                    // and remove(Object) drops the first equal string.
                                    boolean isClicked = (boolean) tagView.getTag();
                                    tagView.setTag(!isClicked);
                                    if (isClicked) {
                                        tagView.setTextColor(getResources().getColor(R.color.gray));
                                        tagView.setBackgroundResource(R.drawable.shape_recruit_bg_0);
                                        highlightList.remove(tagView.getText().toString());
                                    } else {
                                        tagView.setTextColor(getResources().getColor(R.color.white));
                                        tagView.setBackgroundResource(R.drawable.shape_recruit_bg_1);
                                        highlightList.add(tagView.getText().toString());
                                    }
                                }
                            });
                            featureFlowLayout.addView(tagView);
                        }

                        // The trailing "|" is cut before saving; an empty response leaves the
                        // previous cache in place.
                        if(cache.length() > 0){
                            SPUtils.setPrefString(getApplicationContext(),"FEATURE_CACHE",cache.substring(0,cache.length() - 1));
                        }
                    } else {
                        Log.e("tag", "请求职位亮点失败，错误码" + errorCode);
                        loadCachedHighlights();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadCachedHighlights();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("tag", "" + error);
                loadCachedHighlights();
            }
        }, ReleaseRecruitActivity.this);
    }

    /**
     * 加载缓存的职位亮点
     */
    private void loadCachedHighlights(){
        // Fallback copy of the highlight tags built from FEATURE_CACHE with the same toggle logic;
        // it adds nothing when the cache is empty.
        String cache = SPUtils.getPrefString(getApplicationContext(),"FEATURE_CACHE","");
        if(cache.length()>0){
            String[] caches = cache.split("\\|");
            for (int i=0;i<caches.length;i++){
                final TextView tagView = new TextView(ReleaseRecruitActivity.this);
                tagView.setText(caches[i].toString());
                tagView.setTextColor(getResources().getColor(R.color.gray));
                tagView.setBackgroundResource(R.drawable.shape_recruit_bg_0);
                tagView.setPadding(30, 10, 30, 10);
                tagView.setTag(false);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isClicked = (boolean) tagView.getTag();
                        tagView.setTag(!isClicked);
                        if (isClicked) {
                            tagView.setTextColor(getResources().getColor(R.color.gray));
                            tagView.setBackgroundResource(R.drawable.shape_recruit_bg_0);
                            highlightList.remove(tagView.getText().toString());
                        } else {
                            tagView.setTextColor(getResources().getColor(R.color.white));
                            tagView.setBackgroundResource(R.drawable.shape_recruit_bg_1);
                            highlightList.add(tagView.getText().toString());
                        }
                    }
                });
                featureFlowLayout.addView(tagView);
            }
        }
    }

    /**
     * Resets the per-submit upload state, then starts one upload per selected photo; all requests
     * run at once, and the post is sent from the callback that completes the set. With no photos,
     * it posts at once with an empty picArr.
     */
    private void publish() {
        uploadedUrls.clear();
        uploadedCount = 0;
        if(selectedImages.size() > 0){
            for (int i = 0; i < selectedImages.size();i++) {
                    uploadImage(selectedImages,i);
            }
        }else{
            publishPosition("");
        }
    }

    /**
     * 发布职位
     * @param imgUrl
     */
    private void publishPosition(String imgUrl){
        // Collects every form value into one request and posts it; the address fields are sent
        // only when the location label has text, and the hidden-position choice empties that text
        // so no address goes out.
        Map<String, String> params = new HashMap<>();
        if (locationText.getText().toString().length() > 0) {//如果地址不为空
            // The address is the detail text followed directly by the place name, with no
            // separator between them.
            params.put("Address", addressDetailsText.getText().toString() + locationText.getText().toString());
            params.put("Address_X", "" + chooseLongitude);
            params.put("Address_Y", "" + chooseLatitude);
            params.put("Longitude", "" + userLongitude);
            params.put("Latitude", "" + userLatitude);
        }
        // Sends "1" when the fans checkbox is checked and "0" otherwise; the checkbox listener
        // keeps it unchecked for users without BIT_AUTH.
        params.put("IsFanPush", toFansCheckBox.isChecked() ? 1 + "" : 0 + "");
        params.put("OP", "PublishPostion");
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("Account_ID", AppConfig.ACCOUNT_ID);
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("MachineVersion", DeviceUtils.getAll());

        // The tag is set together with the category text by loadChannelMenu and the category
        // popup; it holds a second-level ID when one was picked in the popup.
        params.put("Channel_ID", "" + categoryText.getTag().toString());
        params.put("Channel_Account_ID",channelAccountId);
        params.put("Title", titleEdit.getText().toString().trim());
        params.put("Description", descriptionEdit.getText().toString().trim());
        params.put("picArr", imgUrl);
        params.put("MapType", "2");
        params.put("AddressMapType", "2");
        params.put("PositionNature", positionNature);
        params.put("PostionType", positionClassEdit.getText().toString());
        params.put("PostionAddress", workPlaceEdit.getText().toString());
        params.put("PostionNumber", numLimitEdit.getText().toString());
        params.put("EducationalNature", "" + eduLimitValue);
        params.put("WorkNature", "" + experienceValue);
        // Text typed into the custom salary field wins; the picked salary option is used only
        // while that field is empty.
        params.put("SalaryNature",
                selfSalaryEdit.getText().toString().equals("") ? "" + salaryValue : selfSalaryEdit.getText().toString());
        params.put("JobHighlights", "" + highlights);
        params.put("pubDate_AD_last", "" + deadlineText.getText().toString());//有效期
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");

        OkHttpUtils
                .post()
                .params(params)
                .url(AppConfig.API_URL)
                .build()
                .execute(new StatusCallBack() {
                    @Override
                    public void onResponse(Status status) {
                        handleStatus(status);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("ReleaseRecruitActivity", "发布失败，错误码：" + e.toString());
                        progressDialog.dismiss();
                        ToastUtils.showToast(ReleaseRecruitActivity.this, "发布失败，请重试");
                    }

                    // On code "200" it opens the user's details page on the recruitment item,
                    // clears both draft preferences and finishes; any other code shows the status
                    // data as a message, and a null status only closes the dialog.
                    public void handleStatus(Status status) {
                        progressDialog.dismiss();
                        if (status != null) {
                            if (status.getErrorCode().equals("200")) {
                                Intent intent = new Intent();
                                intent.setClass(ReleaseRecruitActivity.this, PersonalDetailsActivity.class);
                                intent.putExtra("memberid", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
                                intent.putExtra("item", "" + getString(R.string.zhaopin));
                                startActivity(intent);
                                SPUtils.setPrefString(getApplicationContext(),"RECRUIT_TITLE","");
                                SPUtils.setPrefString(getApplicationContext(),"RECRUIT_CONTENT","");
                                finish();
                            } else {
                                Log.d("不是200", "....");
                                Toast.makeText(ReleaseRecruitActivity.this, status.getData(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Loads the channel tree, keeps only the channels that publishing may use and preselects one
     * by a fixed name, so the category check can pass without opening the popup.
     */
    private void loadChannelMenu() {
        RequestParams params = new RequestParams(this);
        params.put("OP", "GetChannelListJson");
        params.put("ClearCache", "1");

        OkHttpUtils
                .post()
                .params(params)
                .url(AppConfig.API_URL)
                .build()
                .execute(new MenuCallBack() {
                    @Override
                    public void onResponse(Menu response) {
                        handleMenu(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("ReleaseActivity", "onResponse: 失败" + e);
                        Toast.makeText(ReleaseRecruitActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    /**
                     * 处理菜单相应
                     * @param response
                     */
                    public void handleMenu(Menu response) {
                        // A null response leaves menu unset, and ChannelAdapter then reports zero
                        // rows.
                        if (response != null) {
                            menu = response;
                            if (menu.getData().size() > 0) {
                                List<Menu.DataBean> data = menu.getData();
                                //去掉发布里不需要的栏目
                                for (Iterator<Menu.DataBean> iterator = data.iterator(); iterator.hasNext(); ) {
                                    Menu.DataBean next = iterator.next();
                                    String int_list_style = next.getInt_list_style();
                                    if (!int_list_style.equals("8") && !int_list_style.equals("0")) {
                                        iterator.remove();
                                    }
                                }
                                for (Iterator<Menu.DataBean> iterator = data.iterator(); iterator.hasNext(); ) {
                                    Menu.DataBean next = iterator.next();
                                    if (next.getBit_show_Index().equals("0")) {
                                        iterator.remove();
                                    }
                                }
                                for (Iterator<Menu.DataBean> iterator = data.iterator(); iterator.hasNext(); ) {
                                    Menu.DataBean next = iterator.next();
                                    if (next.getBit_pub_user().equals("0")) {
                                        iterator.remove();
                                    }
                                }
                            }
                            Log.d("打印菜单", "" + menu.toString());
                            // Matches the channel name exactly; if several entries match, the last
                            // one wins for both the text and the tag.
                            for (int i = 0; i < menu.getData().size(); i++) {
                                if (menu.getData().get(i).getChannel_Name().equals("招聘")) {
                                    categoryText.setText(menu.getData().get(i).getChannel_Name());
                                    categoryText.setTag(menu.getData().get(i).getID());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 分类选择弹出
     */
    private void showChannelPopup() {
        // Builds a new two-level category popup on each call. A left tap sets the first-level name
        // and ID and fills the right list; a right tap appends "-" and the second-level name,
        // replacing the tag with that ID. For example, tapping A and then B shows "A-B".
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        leftListView = (ListView) inflate.findViewById(R.id.lv1);
        rightListView = (ListView) inflate.findViewById(R.id.lv2);
        popupShowing = false;
        // The fourth argument makes the popup focusable, so it takes key and touch focus while it
        // is open.
        channelPopup = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        confirmText = (TextView) inflate.findViewById(R.id.tv_confirm);
        cancelText = (TextView) inflate.findViewById(R.id.tv_pop_cancle);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelPopup.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelPopup.dismiss();
            }
        });
        channelAdapter = new ChannelAdapter();
        leftListView.setAdapter(channelAdapter);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The left tap alone already sets a valid category, so picking a second level is
                // optional.
                categoryText.setText(menu.getData().get(position).getChannel_Name());
                categoryText.setVisibility(View.VISIBLE);
                categoryText.setTag(menu.getData().get(position).getID());
                ChannelTwoAdapter channelTwoAdapter = new ChannelTwoAdapter(menu.getData().get(position).getChannelTwo());
                rightListView.setAdapter(channelTwoAdapter);
                rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        String one = categoryText.getText().toString();
                        categoryText.setText(one + "-" + menu.getData().get(position).getChannelTwo().get(i).getChannel_Name());
                        categoryText.setTag(menu.getData().get(position).getChannelTwo().get(i).getID());
                        channelPopup.dismiss();
                    }
                });

            }
        });
        channelPopup.setTouchable(true);
        channelPopup.setOutsideTouchable(true);
        // Giving the popup a background is what lets outside touches dismiss it on older platform
        // releases.
        channelPopup.setBackgroundDrawable(new BitmapDrawable());
        // Limits the popup to half the display height, taken from the deprecated
        // Display.getHeight.
        channelPopup.setHeight(getWindow().getWindowManager().getDefaultDisplay().getHeight() / 2);
        channelPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Creates a dialog only if none exists yet, otherwise reusing whichever one the last submit or
     * compression left in the field, and shows it.
     */
    @Override
    public void onCompressStart() {
        Log.e("TAG", "start");
        if (progressDialog == null) {
            showProgressDialog("正在压缩中，请稍候!");
        }
        progressDialog.show();
    }

    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult compressResult) {
        progressDialog.dismiss();
        pendingCompressCount--;
        if (pendingCompressCount == 0) {
            progressDialog.dismiss();
            Log.e("TAG", "onCompressEnd" + pendingCompressCount);
        }
        // Status 1 is treated as a failed compression and shows a message; any other status
        // appends the output path and refreshes the grid.
        if (compressResult.getStatus() == 1) {
            Toast.makeText(ReleaseRecruitActivity.this, "压缩失败", Toast.LENGTH_SHORT).show();
        } else {
            String imgPath = compressResult.getOutPath();
            selectedImages.add(imgPath);
            imageAdapter.notifyDataSetChanged();
        }
    }

    class ChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns zero until loadChannelMenu stores a menu, so opening the popup early shows
            // an empty list.
            return menu == null ? 0 : menu.getData().size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ChannelViewHolder holder;
            if (view == null) {
                holder = new ChannelViewHolder();
                view = LayoutInflater.from(ReleaseRecruitActivity.this).inflate(R.layout.item_pa, null);
                holder.nameText = (TextView) view.findViewById(R.id.tv);
                view.setTag(holder);
            } else {
                holder = (ChannelViewHolder) view.getTag();
            }
            holder.nameText.setText(menu.getData().get(i).getChannel_Name());
            return view;
        }

        class ChannelViewHolder {
            TextView nameText;
        }
    }

    class ChannelTwoAdapter extends BaseAdapter {
        List<Menu.DataBean.ChannelTwoBean> channelTwoList;

        /**
         * Holds the second-level list of the tapped first-level channel; a new adapter is created
         * on every left tap.
         */
        public ChannelTwoAdapter(List<Menu.DataBean.ChannelTwoBean> channelTwo) {
            channelTwoList = channelTwo;
        }

        @Override
        public int getCount() {
            return channelTwoList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ChannelTwoViewHolder holder;
            if (view == null) {
                holder = new ChannelTwoViewHolder();
                view = LayoutInflater.from(ReleaseRecruitActivity.this).inflate(R.layout.item_pa, null);
                holder.nameText = (TextView) view.findViewById(R.id.tv);
                view.setTag(holder);
            } else {
                holder = (ChannelTwoViewHolder) view.getTag();
            }
            holder.nameText.setText(channelTwoList.get(i).getChannel_Name());
            return view;
        }

        class ChannelTwoViewHolder {
            TextView nameText;
        }
    }

    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selectedImages.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ImageViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(ReleaseRecruitActivity.this).inflate(R.layout.item_rele, null);
                holder = new ImageViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.iv);
                holder.deleteView = (ImageView) view.findViewById(R.id.del);
                view.setTag(holder);
            } else {
                holder = (ImageViewHolder) view.getTag();
            }
            GlideUtils.loadPic(ReleaseRecruitActivity.this, selectedImages.get(position), holder.imageView);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured at bind time and refreshes, which rebinds
                    // every row with new positions; it does not touch the upload maps, since those
                    // are rebuilt per publish.
                    selectedImages.remove(position);
                    Log.d("...", "" + selectedImages.size());
                    imageAdapter.notifyDataSetChanged();
                }
            });
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the full-screen pager on the current list, starting at the tapped
                    // photo.
                    openImagePager(position, (ArrayList) selectedImages);
                }
            });
            return view;
        }

        class ImageViewHolder {
            ImageView imageView;
            ImageView deleteView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edu_limit:
                showEduPicker();
                break;
            case R.id.tv_exper_limit:
                showExperiencePicker();
                break;
            case R.id.tv_position_salary:
                showSalaryPicker();
                break;
            case R.id.tv_pop_cancle:
                cameraPopup.dismiss();
                break;
            case R.id.tv_pop_camera:
                // Names the capture file by the current time in milliseconds under the external
                // storage root; EXTRA_OUTPUT asks the camera to write the full-size image there
                // instead of returning a thumbnail.
                photoName = "" + System.currentTimeMillis();
                photoFile = new File(Environment.getExternalStorageDirectory(), photoName + ".jpg");//设置好文件的路径
                photoUri = Uri.fromFile(photoFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);    //启动系统相机程序
                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                startActivityForResult(intent, cameraRequestCode);
                cameraPopup.dismiss();
                break;
            case R.id.tv_pop_album:
                // Clears the shared selection left from earlier use and limits the selector to the
                // free slots; with 3 photos already chosen, both PublicWay.num and the selector
                // limit become 6.
                Res.init(this);
                if (Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.clear();
                }
                PublicWay.num = 9 - selectedImages.size();
                ImageSelector.show(this, albumRequestCode, false, 9 - selectedImages.size());
                cameraPopup.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 教育选择器
     */
    private void showEduPicker() {
        // Fills a wheel from educationList and writes the chosen text into eduLimitValue and its
        // label; the cancel button and the surrounding area only close it. The popup is kept in
        // pickerPopup, which the three pickers share.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edu_limit, null);
        final PickerView pickerView = (PickerView) view.findViewById(R.id.picker_edu_limit);
        TextView cancleText = (TextView) view.findViewById(R.id.tv_cancle);
        TextView selectText = (TextView) view.findViewById(R.id.tv_select);
        View parentView = view.findViewById(R.id.linear_parent);

        ArrayList<String> peopleNumList = new ArrayList<>();
        for (int i = 0; i < educationList.size(); i++) {
            peopleNumList.add(educationList.get(i));
        }
        pickerView.setData(peopleNumList);

        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPopup.dismiss();
            }
        });
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPopup.dismiss();
            }
        });
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPopup.dismiss();
                eduLimitValue = pickerView.getText().toString();
                eduLimitText.setText(eduLimitValue);
            }
        });

        pickerPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerPopup.setFocusable(true);
        pickerPopup.setOutsideTouchable(true);
        pickerPopup.setTouchable(true);
        pickerPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 经验选择器
     */
    private void showExperiencePicker() {
        // Same flow as the education picker, fed by experienceList and writing experienceValue;
        // this layout also uses the picker_edu_limit ID.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exper_limit, null);
        final PickerView pickerView = (PickerView) view.findViewById(R.id.picker_edu_limit);
        TextView cancleText = (TextView) view.findViewById(R.id.tv_cancle);
        TextView selectText = (TextView) view.findViewById(R.id.tv_select);
        View parentView = view.findViewById(R.id.linear_parent);

        ArrayList<String> peopleNumList = new ArrayList<>();
        for (int i = 0; i < experienceList.size(); i++) {
            peopleNumList.add(experienceList.get(i));
        }
        pickerView.setData(peopleNumList);

        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPopup.dismiss();
            }
        });
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPopup.dismiss();
            }
        });
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPopup.dismiss();
                experienceValue = pickerView.getText().toString();
                experLimitText.setText(experienceValue);
            }
        });

        pickerPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerPopup.setFocusable(true);
        pickerPopup.setOutsideTouchable(true);
        pickerPopup.setTouchable(true);
        pickerPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 薪资选择器
     */
    private void showSalaryPicker() {
        // Same flow again for salaryList and salaryValue; a custom salary typed in selfSalaryEdit
        // still overrides this choice when publishing.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_salary_limit, null);
        final PickerView pickerView = (PickerView) view.findViewById(R.id.picker_edu_limit);
        TextView cancleText = (TextView) view.findViewById(R.id.tv_cancle);
        TextView selectText = (TextView) view.findViewById(R.id.tv_select);
        View parentView = view.findViewById(R.id.linear_parent);

        ArrayList<String> peopleNumList = new ArrayList<>();
        for (int i = 0; i < salaryList.size(); i++) {
            peopleNumList.add(salaryList.get(i));
        }
        pickerView.setData(peopleNumList);

        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPopup.dismiss();
            }
        });
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPopup.dismiss();
            }
        });
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPopup.dismiss();
                salaryValue = pickerView.getText().toString();
                salaryText.setText(salaryValue);
            }
        });

        pickerPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerPopup.setFocusable(true);
        pickerPopup.setOutsideTouchable(true);
        pickerPopup.setTouchable(true);
        pickerPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 时间选择器
     */
    private void showDatePicker() {
        // Opens a date-time picker that starts at the current moment and ends two months later;
        // the chosen string goes straight into deadlineText, which the submit check requires and
        // which is sent as pubDate_AD_last.
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        datePicker = new CustomDatePicker(this, new CustomDatePicker.DateHandler() {
            @Override
            public void handle(String time) {
                deadlineText.setText("" + time);
            }
        }, currentTime, "");

        datePicker.setShowTime(true);
        datePicker.setLoop(true);
        datePicker.show(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //获取要往后顺延的时间点
        Calendar c = Calendar.getInstance();
        System.out.println("当前日期：               " + sdf.format(c.getTime()));
        int calendarInterval = 2;
        // Calendar.add on MONTH clamps the day: the 31st of a month moved to a 30-day month ends
        // on the 30th.
        c.add(Calendar.MONTH, calendarInterval);
        System.out.println("增加" + calendarInterval + "个月后日期 ：  " + sdf.format(c.getTime()));
        datePicker.setEndTime(sdf.format(c.getTime()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target path only when a capture has been started; onCreate reads it
        // back under the same key.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case locationRequestCode:
                    // Both places are read from the result, but only the chosen one is
                    // null-checked; the user's coordinates are read whenever the chosen place is
                    // present.
                    PoiItem userPoiItem = (PoiItem) data.getParcelableExtra("user_address");
                    PoiItem poiItem = (PoiItem) data.getParcelableExtra("choose_address");
                    String address_details = data.getStringExtra("choose_address_details");
                    if (poiItem != null) {
                        chooseLongitude = "" + poiItem.getLatLonPoint().getLongitude();
                        chooseLatitude = "" + poiItem.getLatLonPoint().getLatitude();
                        userLongitude = "" + userPoiItem.getLatLonPoint().getLongitude();
                        userLatitude = "" + userPoiItem.getLatLonPoint().getLatitude();
                        // The hidden-position choice empties the label and shows the name only as
                        // a hint, so publishPosition sees empty text and sends no address or
                        // coordinates.
                        if (poiItem.toString().equals(getString(R.string.secret_position))) {//隐藏位置
                            addressDetailsLayout.setVisibility(View.GONE);
                            locationText.setText("");
                            locationText.setHint(poiItem.toString());
                        } else {
                            locationText.setText(poiItem.toString());
                            addressDetailsLayout.setVisibility(View.VISIBLE);
                            addressDetailsText.setText(address_details);
                            addressDetailsText.setSelected(true);
                        }
                    } else {
                        Toast.makeText(this, "定位失败，稍后再试...", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case cameraRequestCode:
                    // Compresses the captured file with fixed arguments; the result comes back
                    // through onCompressEnd, which appends it to the grid.
                    LGImgCompressor.getInstance(this).withListener(this).startCompress(Uri.fromFile(photoFile).toString(),
                            1200, 3000, 100);
                    break;
            }
        }

        // Handled outside the RESULT_OK switch; a null intent, as on cancel, skips it.
        if (requestCode == albumRequestCode) {
            if (data != null) {
                ArrayList<String> mSelected = data.getStringArrayListExtra("select_result");
                for (int i = 0; i < mSelected.size(); i++) {
                    // Each picked image is decoded and rewritten as a JPEG at quality 100 into a
                    // new timestamped file, which is then compressed; images that fail to decode
                    // are skipped.
                    String type = "" + System.currentTimeMillis();
                    File fileName = new File(Environment.getExternalStorageDirectory(), type + ".jpg");
                    Bitmap bitmap = BitmapFactory.decodeFile(mSelected.get(i));
                    if (bitmap == null) {
                        continue;
                    }
                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(fileName));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        bos.close();
                        // The reference is cleared after a successful close so the finally block
                        // closes the stream only when an exception left it open.
                        bos = null;
                        LGImgCompressor.getInstance(this).withListener(this).startCompress(Uri.fromFile(fileName).toString(),
                                1200, 3000, 100);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 压缩完的图片上传
     */
    private void uploadImage(final List<String> list, final int i) {

        // Uploads the file at index i of selectedImages and stores the returned URL under i. When
        // the count of successes equals the list size, it joins the URLs in index order with "|"
        // and publishes. For example, if the responses for three photos arrive as 2, 0, 1, the
        // post still gets "u0|u1|u2".
        File file = new File(selectedImages.get(i));
        long date = new Date().getTime();
        RequestParams params = new RequestParams(this);
        params.put("OP", "UpLoadpic");
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        OkHttpUtils
                .post()
                .params(params)
                .addFile("imgFile", date + ".jpg", file)
                .url(AppConfig.UPLOAD_URL)
                .build()
                .execute(new CoverImageUrlCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed upload does not increment the counter, so the post is never
                        // sent for this attempt; the user must submit again, and that restarts
                        // every upload.
                        Toast.makeText(ReleaseRecruitActivity.this, "上传超时，请检查网络", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(CoverImageUrl coverImageUrl) {
                        if (coverImageUrl != null) {
                            Log.i("图片", "onResponse:" + coverImageUrl.getData().toString());
                            uploadedUrls.put(i, coverImageUrl.getData());
                            if(list.size() == 0){
                                publishPosition("");
                            }else{
                                uploadedCount++;
                                if(uploadedCount == list.size()){
                                    String urls = "";//请求参数媒体文件地址
                                    for (int j = 0; j < uploadedUrls.size(); j++) {
                                        urls += uploadedUrls.get(j) + "|";
                                    }
                                    String str = urls.substring(0, urls.length() - 1);//请求地址数据
                                    publishPosition(str);
                                }
                            }
                            Log.d("图片", "onResponse:" + logTag);
                        }
                    }
                });
    }

    private void showProgressDialog(String s) {
        // Replaces the dialog field each time; the back key cancels it, but a touch outside does
        // not.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(s);
    }

    /**
     * Opens the image pager
     *
     * @param pos       ,显示图片的position
     * @param imagesUrl , 图片列表
     */
    protected void openImagePager(int pos, ArrayList<String> imagesUrl) {
        // Hands the whole list and the starting index to the pager under the keys it reads.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", imagesUrl);
        intent.putExtra("image_index", pos);
        startActivity(intent);
    }
}
