/*
 * Lets a user publish an image album: a title, body text, a category, up to nine described images,
 * an optional location and optional shop-topic and fan-push flags. Taken or picked images go
 * through LGImgCompressor, and each compressed file becomes an AtlasImageItem in atlasImages,
 * shown by AtlasImageAdapter. Publishing uploads every image with its own request and stores the
 * returned URLs by position. Only when the success counter reaches the list size does publishAtlas
 * post the full form. The category list, the member's bound shop and that shop's topics are loaded
 * from the server when the screen opens, and title and body drafts are kept in shared preferences
 * until a publish succeeds.
 */
package com.lanteria.yz.activity.fbactivity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.support.v7.widget.LinearLayoutManager;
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
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 发布   Activity
 */
public class ReleaseAtlasActivity extends FragmentActivity implements View.OnClickListener, LGImgCompressor.CompressListener {
    /**
     * Root view; both popups are anchored to its bottom edge.
     */
    private LinearLayout rootLayout;
    private TextView publishButton;                //发布Button
    private EditText titleEdit;
    private EditText contentEdit;
    private GridView selectedImageGrid;
    private RecyclerView imageRecycler;
    private ImageView backButton;
    private ImageView takePhotoButton;
    private PopupWindow channelPopup;
    private PopupWindow pickerPopup;
    private TextView categoryText;
    private TextView categoryLabel;
    private LinearLayout titleLayout;
    private ProgressDialog progressDialog;
    private TextView confirmText;
    private TextView popCancelText;
    private ChannelAdapter channelAdapter;
    /**
     * Category menu from the server after loadChannelMenu filters it, or null until the response
     * arrives; ChannelAdapter and the popup click handlers index into its data list.
     */
    private Menu menuData;
    private ListView channelListView;
    private ListView channelTwoListView;
    /**
     * Backing list for SelectedImageAdapter and the grid; the image pipeline in this class adds to
     * atlasImages, not to this list.
     */
    private List<String> selectedImagePaths = new ArrayList<>();
    private SelectedImageAdapter selectedImageAdapter;
    /**
     * Images that will be published, in display and upload order; each entry holds a local
     * compressed file path and its description text.
     */
    private List<AtlasImageItem> atlasImages;
    private AtlasImageAdapter atlasImageAdapter;

    private TextView locationText;
    private View addressDetailsLayout;
    private TextView addressDetailsText;
    /**
     * Chosen and user coordinates arrive from GDLocationActivity as strings and are sent as they
     * are; publishAtlas adds them only when locationText is non-empty.
     */
    private String chooseLongitude;
    private String chooseLatitude;
    private String userLongitude;
    private String userLatitude;
    private CheckBox toFansCheckBox;
    /**
     * Set in initViews from the BIT_AUTH preference; when false, the fan-push checkbox is forced
     * back to unchecked.
     */
    private boolean isAuthenticated;

    /**
     * Sent as Channel_Account_ID on publish; it stays empty unless the user taps a topic in
     * AccountChannelAdapter.
     */
    private String accountChannelId = "";       //同步到店铺下的话题
    private AccountChannelBean accountChannels; //同步到店铺 所有的话题
    private AutoLinearLayout accountLayout;
    private TextView syncAccountText;


    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * stay distinct and also differ from 5, the code used for the description editor.
     */
    private final int requestAddress = 1104;
    private final int requestAlbum = 1101;
    private final int requestCamera = 1102;
    private final int requestPreview = 1103;
    private int imageLimit = 3 * 9;
    private File photoFile;
    private Uri photoUri;
    private String photoName;
    /**
     * Toggle state for the category popup, flipped by clicks on titleLayout.
     */
    private boolean popupShown;
    private String[] pictureUrlArray = new String[27];
    /**
     * Uploaded image URLs keyed by the image's index in atlasImages, so results that arrive out of
     * order still rebuild in list order.
     */
    private HashMap<Integer, String> uploadedUrls = new HashMap<>();
    /**
     * Number of successful uploads in the current publish round; publishAtlas runs when it equals
     * atlasImages.size().
     */
    private int uploadedCount = 0;
    /**
     * Compressions started but not yet reported; onCompressEnd dismisses the progress dialog when
     * it drops to zero.
     */
    private int pendingCompressCount;
    /**
     * Result of loadAccountInfo; loadAccountChannels reads its first data entry, so it must be set
     * before that call.
     */
    private HaveAccountBean accountInfo;
    /**
     * Image descriptions joined with "|" by publish; a trailing "|" is left for publishAtlas to
     * strip.
     */
    String descriptions = "";
    private RecyclerView accountRecycler;
    /**
     * Every topic label bound by AccountChannelAdapter, used to grey out the unselected ones when
     * one is tapped.
     */
    private List<TextView> accountTextViews = new ArrayList<>();
    String placeholder = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the camera output file saved in onSaveInstanceState, so a camera result that
        // arrives after the activity was recreated can still be compressed from photoFile.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first here.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_release_atlas);
        // Views are looked up first because the listeners below and the network callbacks started
        // by loadData write to them.
        initViews();
        loadData();


        //发布
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A publish is blocked while the category still shows the default choose text, and
                // when the title is empty or shorter than 6 characters; for example a 5-character
                // title shows a toast and stops there.
                if (categoryText.getText().toString().equals(getString(R.string.choose))) {
                    Toast.makeText(ReleaseAtlasActivity.this, getString(R.string.please_select_category), Toast.LENGTH_SHORT).show();
                } else if (titleEdit.getText().toString().equals("")) {
                    Toast.makeText(ReleaseAtlasActivity.this, getString(R.string.title_12_at_least), Toast.LENGTH_SHORT).show();
                } else if (titleEdit.getText().toString().length() < 6) {
                    Toast.makeText(ReleaseAtlasActivity.this, getString(R.string.title_12_at_least), Toast.LENGTH_SHORT).show();
                } else {
                    publish();
                }
            }
        });


        //发布
        findViewById(R.id.tv_fb_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second publish trigger with the same three checks as publishButton, so both
                // views behave the same.
                if (categoryText.getText().toString().equals(getString(R.string.choose))) {
                    Toast.makeText(ReleaseAtlasActivity.this, getString(R.string.please_select_category), Toast.LENGTH_SHORT).show();
                } else if (titleEdit.getText().toString().equals("")) {
                    Toast.makeText(ReleaseAtlasActivity.this, getString(R.string.title_12_at_least), Toast.LENGTH_SHORT).show();
                } else if (titleEdit.getText().toString().length() < 6) {
                    Toast.makeText(ReleaseAtlasActivity.this, getString(R.string.title_12_at_least), Toast.LENGTH_SHORT).show();
                } else {
                    publish();
                }
            }
        });


        // Opens the camera/album chooser; showPickerPopup refuses once nine images are already in
        // the album.
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerPopup();
            }
        });

        // The grid adapter starts out backed by the empty selectedImagePaths list.
        selectedImageAdapter = new SelectedImageAdapter();
        selectedImageGrid.setAdapter(selectedImageAdapter);
        // Fetches the category list; its callback preselects a default category on categoryText
        // and stores the menu for the popup.
        loadChannelMenu();
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before showing the category popup, so the popup is not
                // covered; getCurrentFocus() is used for the window token.
                if (!popupShown) {
                    popupShown = true;
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    showChannelPopup();
                } else {
                    if (channelPopup != null) {
                        channelPopup.dismiss();
                        popupShown = false;
                    }
                }
            }
        });
    }


    /**
     * 加载数据
     */
    private void loadData() {
        // Starts the shop chain: loadAccountInfo, and on success loadAccountChannels.
        loadAccountInfo();
    }


    /**
     * 获取同步到店铺信息
     */
    private void loadAccountChannels() {
        // Needs accountInfo from loadAccountInfo, because Account_ID is read from its first data
        // entry; it is only called from that method's success path.
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", accountInfo.getData().get(0).getAccount_ID_admin() + "");
        params.put("parentid", "0");
        params.put("OP", "GetAccountChannelList");
        netModel.postNetValue(AppConfig.netUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String backStr) {
                try {
                    Gson gson = new Gson();
                    accountChannels = gson.fromJson(backStr, AccountChannelBean.class);
                    // The topic grid is set up only when the reply parses, its error code is "200"
                    // and it holds at least one topic; otherwise the grid keeps no adapter, and
                    // parse errors are only logged.
                    if ((accountChannels != null) && (accountChannels.getErrorCode().equals("200")) && (accountChannels.getData().size() > 0)) {
                        AccountChannelAdapter adapter = new AccountChannelAdapter();
                        accountRecycler.setAdapter(adapter);
                        // Topics are shown four per row in a vertical grid.
                        GridLayoutManager manager = new GridLayoutManager(ReleaseAtlasActivity.this, 4, GridLayoutManager.VERTICAL, false);
                        accountRecycler.setLayoutManager(manager);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String ex) {

            }
        }, this);

    }


    /**
     * 获取会员绑定的店铺信息
     */
    private void loadAccountInfo() {
        // Asks the server which shop the logged-in member (USER_ID preference) is bound to.
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("op", "Get_Member_Account");
        netModel.postNetValue(AppConfig.netUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String backStr) {
                try {
                    Gson gson = new Gson();
                    accountInfo = gson.fromJson(backStr, HaveAccountBean.class);
                    // The shop section is shown only when the reply code is "200" and the first
                    // entry has an Account_ID_admin above zero; in every other case the section
                    // keeps its layout visibility and no topics are requested.
                    if ((accountInfo != null) && (accountInfo.getErrorCode().equals("200")) && (accountInfo.getData().get(0).getAccount_ID_admin() > 0)) {
                        accountLayout.setVisibility(View.VISIBLE);
                        syncAccountText.setText("同步到店铺：" + accountInfo.getData().get(0).getSite_title());
                        loadAccountChannels();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String ex) {

            }
        }, this);
    }


    /**
     * 初始化view
     */
    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.activity_release); //根布局

        publishButton = (TextView) findViewById(R.id.tv_fb);

        accountLayout = (AutoLinearLayout) findViewById(R.id.rl_account_fl);    //同步到店铺
        accountRecycler = (RecyclerView) findViewById(R.id.rv_account_fl);

        syncAccountText = (TextView) findViewById(R.id.tv_account_tongbu);                      //同步到店铺名称

        titleEdit = (EditText) findViewById(R.id.pt);                           // 标题
        contentEdit = (EditText) findViewById(R.id.et);                         //内容
        // Restores the last unsent title and body from preferences; the watchers below keep these
        // drafts current, and a successful publish clears them.
        titleEdit.setText(SPUtils.getPrefString(getApplicationContext(), "ATLAS_TITLE", ""));
        contentEdit.setText(SPUtils.getPrefString(getApplicationContext(), "ATLAS_CONTENT", ""));
        //储存标题的存入前一次的内容
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves the draft title after each edit, so leaving the screen keeps the text for
                // next time.
                SPUtils.setPrefString(getApplicationContext(), "ATLAS_TITLE", s.toString() + "");
            }
        });


        //储存内容的存入前一次的内容
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves the draft body the same way the title watcher does.
                SPUtils.setPrefString(getApplicationContext(), "ATLAS_CONTENT", s.toString() + "");
            }
        });
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectedImageGrid = (GridView) findViewById(R.id.gv);                               //显示添加的图片
        categoryText = (TextView) findViewById(R.id.tv_fx1);
        categoryLabel = (TextView) findViewById(R.id.tv_fl);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);                   //标题布局
        takePhotoButton = (ImageView) findViewById(R.id.iv_take);                   //拍照
        imageRecycler = (RecyclerView) findViewById(R.id.rv_image);                 //图片recycler
        imageRecycler.setLayoutManager(new LinearLayoutManager(this));              //添加的图片描述
        atlasImageAdapter = new AtlasImageAdapter();
        imageRecycler.setAdapter(atlasImageAdapter);
        imageRecycler.setNestedScrollingEnabled(false);
        atlasImages = new ArrayList<>();

        //地址
        locationText = (TextView) findViewById(R.id.tv_get_location);       //地址title
        addressDetailsLayout = findViewById(R.id.linear_address_details);
        addressDetailsText = (TextView) findViewById(R.id.tv_address_details);  //详细地址
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(ReleaseAtlasActivity.this, GDLocationActivity.class), requestAddress);
            }
        });


        //同步到粉丝
        toFansCheckBox = (CheckBox) findViewById(R.id.cbx_to_fans);

        // The account counts as authenticated when the BIT_AUTH preference is exactly "True" or
        // "1"; any other value, including a missing one that defaults to "", leaves it false.
        if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True") || SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")) {
            isAuthenticated = true;
        } else {
            isAuthenticated = false;
        }
        // Unauthenticated users cannot keep the fan-push box checked: any change sets it back to
        // false and shows a hint.
        toFansCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!isAuthenticated) {
                    toFansCheckBox.setChecked(false);
                    ToastUtils.showToast(ReleaseAtlasActivity.this, getString(R.string.to_fans_hint));
                }
            }
        });

        // Only a country code of "CN" counts as Chinese; every other locale gets the English
        // camera-button image.
        String language = getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en";
        if (language.equals("en")) {
            takePhotoButton.setImageResource(R.drawable.xztpen);
        }
    }


    /**
     * Handles the buttons of the image-source popup that showPickerPopup creates; each branch
     * dismisses the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pop_camera:
                // The millisecond timestamp names the photo file, so each capture gets a new file
                // under the external storage folder.
                photoName = System.currentTimeMillis() + "";

                getSdCardPath();
                // The photo goes straight into the external storage root as <millis>.jpg;
                // photoFile is kept so onActivityResult and onSaveInstanceState can find it.
                photoFile = new File(Environment.getExternalStorageDirectory(), photoName + ".jpg");
                photoUri = Uri.fromFile(photoFile);
                // EXTRA_OUTPUT asks the camera app to write the full image to photoUri instead of
                // returning it in the result data.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra("return-data", false);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                takePictureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                takePictureIntent.putExtra("noFaceDetection", true);
                startActivityForResult(takePictureIntent, requestCamera);
                pickerPopup.dismiss();
                break;
            case R.id.tv_pop_album:
                // Clears the shared Bimp selection before opening the picker, so earlier picks are
                // not carried over.
                Res.init(this);
                if (Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.clear();
                }
                // The picker limit is what is left of the nine-image cap; with 4 images already
                // added, PublicWay.num and the selector limit are both 5.
                PublicWay.num = 9 - atlasImages.size();
                ImageSelector.open(ReleaseAtlasActivity.this, requestAlbum, false, 9 - atlasImages.size());
                pickerPopup.dismiss();
                break;
            case R.id.tv_pop_cancle:
                pickerPopup.dismiss();
                break;

        }
    }



    /**
     * 发布（图集）
     */
    private void publish() {
        // The descriptions, the collected URLs and the success counter are rebuilt on every
        // publish attempt. This stops a retry from appending to the previous round.
        descriptions = "";
        uploadedUrls.clear();
        uploadedCount = 0;
        // An empty album stops here with a toast; otherwise a non-cancel-on-touch progress dialog
        // stays up until publishAtlas or an upload error dismisses it.
        if (atlasImages.size() > 0) {
            //正在发布
            showProgress("正在发布中，请稍候!");
            progressDialog.show();

            // Builds one description field per image, in list order. An image still holding the
            // default description contributes an empty field; for example descriptions [default,
            // "sea", "hill"] give "|sea|hill|".
            for (int i = 0; i < atlasImages.size(); i++) {
                if (atlasImages.get(i).description.equals("点击添加描述")) {
                    descriptions += "|";
                } else {
                    descriptions += atlasImages.get(i).description + "|";
                }
            }
            // Starts every upload at once; each callback records its URL, and the one that brings
            // the count up to the list size triggers publishAtlas.
            for (int k = 0; k < atlasImages.size(); k++) {
                uploadImage(atlasImages, k);
            }
        } else {
            Toast.makeText(this, "请添加图集", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 　发布(图集)网络请求
     *
     * @param pictureUrls     图集地址
     * @param descriptionsSub 图集描述
     */
    private void publishAtlas(String[] pictureUrls, String descriptionsSub) {

        //图集
        String picArrString = "";
        // Rebuilds the URL list by index 0..size-1, not by arrival order; if uploads for indices
        // 2, 0, 1 return "c", "a", "b", the string is still "a|b|c|" before the trim below.
        for (int i = 0; i < uploadedUrls.size(); i++) {
            picArrString += (uploadedUrls.get(i) + "|");
        }
        // Drops the trailing "|" from both joined strings; for example "|sea|hill|" becomes
        // "|sea|hill".
        picArrString = picArrString.substring(0, picArrString.length() - 1);
        descriptionsSub = descriptionsSub.substring(0, descriptionsSub.length() - 1);
        Log.d("描述sub", descriptionsSub + ",分类" + categoryText.getTag().toString());

        // The category ID comes from categoryText's tag, set either by loadChannelMenu's default
        // or by the category popup.
        String id = categoryText.getTag().toString();

        //地址
        Map<String, String> params = new HashMap<>();
        // The combined address and both coordinate pairs are sent only when a location was picked.
        // The address is the detail text followed directly by the place name, for example "Room 5"
        // + "Main St" gives "Room 5Main St".
        if (locationText.getText().toString().length() > 0) {
            params.put("Address", addressDetailsText.getText().toString() + locationText.getText().toString());  //详细地址+地址
            params.put("Address_X", "" + chooseLongitude);     //选中地址经度
            params.put("Address_Y", "" + chooseLatitude);      //选中地址纬度
            params.put("Longitude", "" + userLongitude);       //用户经度
            params.put("Latitude", "" + userLatitude);         //用户纬度
        }


        params.put("OP", "PublishArticleImages");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("Channel_ID", id);
        params.put("Channel_Account_ID", accountChannelId);
        params.put("Title", titleEdit.getText().toString().trim());
        params.put("Description", contentEdit.getText().toString() + "");
        params.put("picArr", picArrString);
        params.put("PicArr_Text", descriptionsSub);
        params.put("vodUrl", "");

        // The location text alone is used only when the block above set no Address.
        if (!params.containsKey("Address")) {
            params.put("Address", locationText.getText().toString() + "");
        }
        // The fan-push flag goes out as "1" or "0".
        params.put("IsFanPush", (toFansCheckBox.isChecked() ? 1 : 0) + "");
        params.put("otherParameter", "");
        params.put("MapType", "2");
        params.put("AddressMapType", "2");
        // Uses the same CN-only locale rule as initViews to choose "zh" or "en".
        String language = getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en";
        params.put("lang", (language + ""));


        // Posts the form to the API URL; StatusCallBack delivers a parsed Status to onResponse or
        // reports a failure to onError.
        OkHttpUtils.post().params(params).url(AppConfig.apiUrl).build().
                execute(new StatusCallBack() {
                    @Override
                    public void onResponse(Status response) {
                        handleStatus((Status) response);
                    }


                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(ReleaseAtlasActivity.this, "发布失败 ", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }


                    // On error code "200" it clears both drafts, opens the member's detail screen
                    // with the album tab string as "item" and finishes this screen. Any other code
                    // shows the server's data text as a toast, and a null response does neither.
                    public void handleStatus(Status response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("200")) {
                                Intent intent = new Intent();
                                intent.setClass(ReleaseAtlasActivity.this, PersonalDetailsActivity.class);
                                intent.putExtra("memberid", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
                                intent.putExtra("item", "" + getString(R.string.tuji));
                                SPUtils.setPrefString(getApplicationContext(), "ATLAS_TITLE", "");
                                SPUtils.setPrefString(getApplicationContext(), "ATLAS_CONTENT", "");
                                startActivity(intent);
                                finish();
                            } else {
                                // The success counter is also reset here, when the server rejects
                                // the publish. The success branch finishes the activity instead.
                                uploadedCount = 0;
                                Log.d("不是200", "....");
                                Toast.makeText(ReleaseAtlasActivity.this, response.getData(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs for every response, success, rejection or null, so the dialog shown
                        // by publish is always closed here.
                        progressDialog.dismiss();
                    }
                });
    }


    /**
     * Loads all categories with ClearCache set to "1", then filters them to the ones this screen
     * offers.
     */
    private void loadChannelMenu() {

        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "GetChannelListJson");
        requestParams.put("ClearCache", "1");
        OkHttpUtils.post().params(requestParams).url(AppConfig.apiUrl).build().execute(new MenuCallBack() {
            @Override
            public void onResponse(Menu response) {
                handleMenu((Menu) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.i("ReleaseActivity", "onResponse: 失败" + e);
                Toast.makeText(ReleaseAtlasActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }


            public void handleMenu(Menu response) {
                if (response != null) {
                    menuData = response;
                    // Three passes each drop entries: those whose list style is neither "7" nor
                    // "0", then those with show index "0", then those with pub-user flag "0". An
                    // entry survives only if it passes all three.
                    if (menuData.getData().size() > 0) {
                        List<Menu.DataBean> data = menuData.getData();
                        for (Iterator<Menu.DataBean> iterator = data.iterator(); iterator.hasNext(); ) {
                            Menu.DataBean first = iterator.next();
                            String style = first.getInt_list_style();
                            // The empty if-body keeps style "7" and "0" entries; only the else
                            // branch removes.
                            if (style.equals("7") || style.equals("0")) {
                            } else {
                                iterator.remove();
                            }
                        }
                        for (Iterator<Menu.DataBean> iterator = data.iterator(); iterator.hasNext(); ) {
                            if (iterator.next().getBit_show_Index().equals("0")) {
                                iterator.remove();
                            }
                        }
                        for (Iterator<Menu.DataBean> iterator = data.iterator(); iterator.hasNext(); ) {
                            if (iterator.next().getBit_pub_user().equals("0")) {
                                iterator.remove();
                            }
                        }
                    }
                    Log.d("打印菜单", menuData.toString() + "");
                    // Preselects the category whose name equals the literal in this comparison and
                    // stores its ID as the tag; if several match, the last one wins, and if none
                    // do, categoryText keeps its initial text and no tag.
                    for (int i = 0; i < menuData.getData().size(); i++) {
                        if (menuData.getData().get(i).getChannel_Name().equals("图集")) {
                            categoryText.setText((menuData.getData().get(i).getChannel_Name()));
                            categoryText.setTag(menuData.getData().get(i).getID());
                        }
                    }
                }
            }
        });

    }


    /**
     * 分类弹框
     */
    private void showChannelPopup() {
        // The popup is inflated fresh on every call; both lists and the buttons come from this new
        // view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        channelListView = (ListView) contentView.findViewById(R.id.lv1);
        channelTwoListView = (ListView) contentView.findViewById(R.id.lv2);
        popupShown = false;
        // Created focusable (last argument true) so it takes touch and key input while it is open.
        channelPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        confirmText = (TextView) contentView.findViewById(R.id.tv_confirm);
        popCancelText = (TextView) contentView.findViewById(R.id.tv_pop_cancle);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                channelPopup.dismiss();
            }
        });


        popCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                channelPopup.dismiss();
            }
        });

        channelAdapter = new ChannelAdapter();
        channelListView.setAdapter(channelAdapter);

        // A first-level tap replaces the category text and tag with that channel, then fills the
        // second list with its children.
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                categoryText.setText(menuData.getData().get(position).getChannel_Name());
                categoryText.setVisibility(View.VISIBLE);
                categoryText.setTag(menuData.getData().get(position).getID());
                Log.d("弹窗id", menuData.getData().get(position).getID());

                channelTwoListView.setAdapter(new ChannelTwoAdapter(menuData.getData().get(position).getChannelTwo()));
                channelTwoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                        // A second-level tap appends to the current text and replaces the tag with
                        // the child's ID; parent "A" plus child "B" gives "A-B" with B's ID, and
                        // the popup closes.
                        String first = categoryText.getText().toString();
                        categoryText.setText(first + "-" + menuData.getData().get(position).getChannelTwo().get(position2).getChannel_Name());
                        categoryText.setTag(menuData.getData().get(position).getChannelTwo().get(position2).getID());
                        channelPopup.dismiss();
                    }
                });
            }
        });

        channelPopup.setTouchable(true);
        channelPopup.setOutsideTouchable(true);
        channelPopup.setBackgroundDrawable(new BitmapDrawable());
        // The popup takes half the display height and is shown at the bottom of the root layout.
        channelPopup.setHeight(getWindow().getWindowManager().getDefaultDisplay().getHeight() / 2);
        channelPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 上传图片网络请求，全部上传完成后发布图集
     */
    private void uploadImage(final List<AtlasImageItem> atlasImages, final int i) {
        Log.e("TAG", "本地getImageUrl" + atlasImages.get(i).getImagePath());
        // The list and index are final, so the callback can record the URL under the index of the
        // image it uploaded.
        File file = new File(atlasImages.get(i).getImagePath());
        long millis = new Date().getTime();

        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "UpLoadpic");
        requestParams.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));

        // Each image is sent as the "imgFile" part named <millis>.jpg with OP UpLoadpic and the
        // member ID; the local file name is not sent.
        OkHttpUtils.post().params(requestParams).addFile("imgFile", millis + ".jpg", file).url(AppConfig.uploadUrl).
                build().
                execute(new CoverImageUrlCallBack() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.d("上传错误", "-->" + e.toString().toString());
                        Toast.makeText(ReleaseAtlasActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }


                    @Override
                    public void onResponse(CoverImageUrl response) {
                        if (null != response) {
                            // The URL is stored before the counter check, so the map holds every
                            // URL by the time the last upload returns.
                            uploadedUrls.put(i, response.getData().toString());
                            Log.e("TAG", "网络地址getImageUrl" + response.getData().toString());
                            if (atlasImages.size() == 0) {
                                Toast.makeText(ReleaseAtlasActivity.this, "图集未选", Toast.LENGTH_SHORT).show();
                            } else {
                                //全部上传完成后发布
                                uploadedCount++;
                                // Only the callback that brings the count up to the list size
                                // calls publishAtlas; with 3 images the third success of this
                                // round triggers it, whichever index it belongs to.
                                if (uploadedCount == atlasImages.size()) {
                                    publishAtlas(pictureUrlArray, descriptions);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 加载弹窗
     *
     * @param message 提示内容
     */
    private void showProgress(String message) {
        // Replaces progressDialog with a new spinner dialog that a back press can close but a
        // touch outside cannot; callers must call show() themselves.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
    }


    /**
     * Reuses any existing dialog and creates one with the compressing message only when none
     * exists yet.
     */
    @Override
    public void onCompressStart() {
        Log.e("TAG", "start");
        if (null == progressDialog) {
            showProgress("正在压缩中，请稍候!");
        }
        progressDialog.show();
    }

    /**
     * Called once per finished compression; camera and album results both arrive here.
     */
    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult result) {
        Log.e("TAG", "onCompressEnd");
        // Each compress call in onActivityResult adds one to the counter, so two album picks give
        // 2 and the dialog closes when both have ended.
        pendingCompressCount--;
        if (pendingCompressCount == 0) {
            progressDialog.dismiss();
        }
        // Status 1 is handled as failure and only shows a toast; any other status adds the output
        // file to the album.
        if (result.getStatus() == 1) {
            Toast.makeText(this, "压缩失败", Toast.LENGTH_SHORT).show();
        } else {
            String imagePath = result.getOutputPath();
            // New images start with the default description string, which publish turns into an
            // empty description field.
            atlasImages.add(new AtlasImageItem(imagePath, "点击添加描述"));
            atlasImageAdapter.notifyDataSetChanged();
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Saves the camera output path so onCreate can restore photoFile if the activity is recreated
     * while the camera is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    /**
     * 处理拍照、定位、描述编辑和相册选择的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is used by the camera and location screens; the description editor answers
        // with result code 200 instead, handled below.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestCamera:
                    // The photo the camera wrote to photoFile is compressed; the dialog and the
                    // new album item come from the compress callbacks.
                    pendingCompressCount++;
                    LGImgCompressor.getInstance(ReleaseAtlasActivity.this).setCompressListener(ReleaseAtlasActivity.this)
                            .compress(Uri.fromFile(photoFile).toString(), 1200, 3000, 100);
                    break;
                case requestAddress:
                    //是　poiItem
                    PoiItem userPoiItem = data.getParcelableExtra("user_address");
                    // Both PoiItems are read, but the branch checks only the chosen one; the
                    // user's own position is read from userPoiItem inside it.
                    PoiItem chooseItem = data.getParcelableExtra("choose_address");
                    String addressDetails = data.getStringExtra("choose_address_details");
                    if (chooseItem != null) {
                        chooseLongitude = chooseItem.getLatLonPoint().getLongitude() + "";
                        chooseLatitude = chooseItem.getLatLonPoint().getLatitude() + "";
                        userLongitude = userPoiItem.getLatLonPoint().getLongitude() + "";
                        userLatitude = userPoiItem.getLatLonPoint().getLatitude() + "";
                        // When the chosen place is the secret-position entry, the location text is
                        // left empty with that entry as hint, so publishAtlas skips the address
                        // and coordinates and sends only an empty Address.
                        if (chooseItem.toString().equals(getString(R.string.secret_position))) {
                            addressDetailsLayout.setVisibility(View.GONE);
                            locationText.setText("");
                            locationText.setHint(chooseItem.toString());
                        } else {
                            locationText.setText(chooseItem.toString());
                            addressDetailsLayout.setVisibility(View.VISIBLE);
                            addressDetailsText.setText(addressDetails);
                            addressDetailsText.setSelected(true);
                        }
                    } else {
                        Toast.makeText(this, "定位失败，稍后再试...", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        } else if (resultCode == 200) {
            // Result of the description editor started from AtlasImageAdapter: the new text goes
            // to the item at the returned position, which defaults to 0.
            String description = data.getStringExtra("content");
            int itemPositon = data.getIntExtra("position", 0);
            atlasImages.get(itemPositon).setDescription(description);
            atlasImageAdapter.notifyItemChanged(itemPositon);
        }


        // Checked regardless of resultCode; a missing result Intent, for example after a cancel,
        // returns without changes.
        if (requestCode == requestAlbum) {
            if (null == data) {
                return;
            }
            ArrayList<String> selectResultArray = data.getStringArrayListExtra("select_result");

            // Each picked file is decoded and rewritten as a JPEG at quality 100 into a new file
            // in external storage named by the current millis, then compressed from that copy, so
            // the picker's original files are not touched.
            for (int i = 0; i < selectResultArray.size(); i++) {
                String newName = System.currentTimeMillis() + "";
                File newPhotoFile = new File(Environment.getExternalStorageDirectory(), newName + ".jpg");
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(newPhotoFile));
                    Bitmap bitmap = BitmapFactory.decodeFile(selectResultArray.get(i));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                    // The counter goes up only after the copy is written, so a failed copy never
                    // leaves onCompressEnd waiting for it.
                    pendingCompressCount++;
                    LGImgCompressor.getInstance(ReleaseAtlasActivity.this).
                            setCompressListener(ReleaseAtlasActivity.this).
                            compress(Uri.fromFile(newPhotoFile).toString(), 1200, 3000, 100);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "压缩失败", Toast.LENGTH_SHORT).show();
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
    }


    /**
     * 添加图片的弹框
     */
    private void showPickerPopup() {
        // The album allows at most nine images: from the ninth on, this toast appears instead of
        // the chooser.
        if (atlasImages.size() > 8) {
            Toast.makeText(this, R.string.do_not_more_than_9, Toast.LENGTH_SHORT).show();
        } else {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
            View layout = contentView.findViewById(R.id.linear_view_group);
            View cameraLayout = contentView.findViewById(R.id.tv_pop_camera);
            View albumLayout = contentView.findViewById(R.id.tv_pop_album);
            View cancelLayout = contentView.findViewById(R.id.tv_pop_cancle);
            layout.setOnClickListener(this);
            cameraLayout.setOnClickListener(this);
            albumLayout.setOnClickListener(this);
            cancelLayout.setOnClickListener(this);
            // The chooser fills the screen and is not focusable; its buttons report to this
            // activity's onClick.
            pickerPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pickerPopup.showAtLocation((View) findViewById(R.id.activity_release), Gravity.BOTTOM, 0, 0);
            pickerPopup.setOutsideTouchable(true);
            pickerPopup.setFocusable(false);
        }
    }


    /**
     * SD卡路径
     *
     * @return 从 /proc/mounts 中找到的SD卡挂载路径，找不到时返回外部存储目录
     */
    private String getSdCardPath() {
        // Searches the output of "cat /proc/mounts" for a line that mentions both "sdcard" and
        // ".android_secure"; if no line matches, or anything throws, the external storage
        // directory path is returned.
        Runtime runtime = Runtime.getRuntime();
        try {
            Process mountPathProcess = runtime.exec("cat /proc/mounts");
            BufferedInputStream bisMountPath = new BufferedInputStream(mountPathProcess.getInputStream());
            BufferedReader brMountPath = new BufferedReader(new InputStreamReader(bisMountPath));
            while (true) {
                String line = brMountPath.readLine();
                if (line == null) break;
                // A mounts line is space-separated with the mount point as its second field; for
                // example "/dev/x /mnt/sdcard/.android_secure vfat ro 0 0" yields "/mnt/sdcard".
                if (line.contains("sdcard") && line.contains(".android_secure")) {
                    String[] lineArray = line.split(" ");
                    // Lines with fewer than five fields are skipped.
                    if ((null != lineArray) && (lineArray.length >= 5)) {
                        String path = lineArray[1].replace("/.android_secure", "");
                        brMountPath.close();
                        mountPathProcess.destroy();
                        return path;
                    }
                }
                if (mountPathProcess.waitFor() != 0 && mountPathProcess.exitValue() == 1) {
                }
            }
            brMountPath.close();
            bisMountPath.close();
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return Environment.getExternalStorageDirectory().getPath();
    }


    /**
     * Grid adapter over selectedImagePaths, with a delete badge and tap-to-preview on each cell.
     */
    class SelectedImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return selectedImagePaths.size();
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
            final SelectedImageHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(ReleaseAtlasActivity.this).inflate(R.layout.item_rele, null);
                holder = new SelectedImageHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.del);
                convertView.setTag(holder);
            } else {
                holder = (SelectedImageHolder) convertView.getTag();
            }
            GlideUtils.loadPic(ReleaseAtlasActivity.this, selectedImagePaths.get(position), holder.imageView);
            // Position is captured when the view is bound, so delete removes that index and
            // refreshes the whole grid to rebind the positions.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedImagePaths.remove(position);
                    Log.d("...", "" + selectedImagePaths.size());
                    selectedImageAdapter.notifyDataSetChanged();

                }
            });

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImagePager(position, (ArrayList<String>) selectedImagePaths);
                }
            });
            return convertView;
        }

        class SelectedImageHolder {
            ImageView imageView;
            ImageView deleteView;
        }
    }


    /**
     * 打开图片preview
     *
     * @param position 当前图片位置
     * @param imgUrls  图片地址列表
     */
    protected void openImagePager(int position, ArrayList<String> imgUrls) {
        // Opens the full-screen pager at the tapped index over the given path list.
        Intent intent = new Intent(ReleaseAtlasActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", imgUrls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * First-level category rows; it shows nothing while menuData is still null.
     */
    class ChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menuData == null ? 0 : menuData.getData().size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelHolder holder;
            if (null == convertView) {
                holder = new ChannelHolder();
                convertView = LayoutInflater.from(ReleaseAtlasActivity.this).inflate(R.layout.item_pa, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ChannelHolder) convertView.getTag();
            }
            holder.nameText.setText(menuData.getData().get(position).getChannel_Name());
            return convertView;
        }

        class ChannelHolder {
            TextView nameText;
        }
    }

    /**
     * Second-level category rows for one parent channel; the list is the parent's getChannelTwo()
     * result.
     */
    class ChannelTwoAdapter extends BaseAdapter {
        List<Menu.DataBean.ChannelTwoBean> channels;

        public ChannelTwoAdapter(List<Menu.DataBean.ChannelTwoBean> channels) {
            this.channels = channels;
        }

        @Override
        public int getCount() {
            return channels.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelTwoHolder holder;
            if (null == convertView) {
                holder = new ChannelTwoHolder();
                convertView = LayoutInflater.from(ReleaseAtlasActivity.this).inflate(R.layout.item_pa, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ChannelTwoHolder) convertView.getTag();
            }
            holder.nameText.setText(channels.get(position).getChannel_Name());
            return convertView;
        }

        class ChannelTwoHolder {
            TextView nameText;
        }
    }


    /**
     * 图集适配器
     */
    class AtlasImageAdapter extends RecyclerView.Adapter {

        /**
         * Item views come from image_des_item; the holder binds the picture, description, edit
         * area and delete badge.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindImageHolder((AtlasImageHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return atlasImages.size();
        }

        public AtlasImageHolder createImageHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_des_item, parent, false);
            return new AtlasImageHolder(view);
        }

        /**
         * Listeners capture the bind-time position, which notifyDataSetChanged after a delete
         * refreshes for every row.
         */
        public void bindImageHolder(final AtlasImageHolder holder, final int position) {
            GlideUtils.loadPic(ReleaseAtlasActivity.this, atlasImages.get(position).imagePath, holder.imageView);
            // Previews the whole album in list order, starting at the tapped image.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    for (int i = 0; i < atlasImages.size(); i++) {
                        imageUrls.add(atlasImages.get(i).getImagePath());
                    }
                    Intent intent = new Intent(ReleaseAtlasActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", imageUrls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            });
            holder.descriptionText.setText(atlasImages.get(position).getDescription());
            // Opens the description editor with request code 5 and this position; its result code
            // 200 is what onActivityResult handles.
            holder.tujiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReleaseAtlasActivity.this, BianJiContentActivity.class);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 5);
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound check keeps a stale position from throwing after earlier deletes.
                    if (position < atlasImages.size()) {
                        atlasImages.remove(position);
                        atlasImageAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        public class AtlasImageHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView descriptionText;
            AutoLinearLayout tujiLayout;
            ImageView deleteView;

            public AtlasImageHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.iv_atlas);
                descriptionText = (TextView) itemView.findViewById(R.id.et_des_image);
                tujiLayout = (AutoLinearLayout) itemView.findViewById(R.id.ll_tuji);
                deleteView = (ImageView) itemView.findViewById(R.id.del_atlas);
            }
        }
    }


    /**
     * 同步到店铺的数据
     */
    class AccountChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ReleaseAtlasActivity.this).inflate(R.layout.account_fl_item, parent, false);
            return new AccountChannelHolder(view);
        }

        /**
         * Each bind registers the label in accountTextViews with its position as tag, so a tap can
         * find and restyle the other labels.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final AccountChannelHolder accountChannelHolder = (AccountChannelHolder) holder;
            accountChannelHolder.nameText.setText(accountChannels.getData().get(position).getChannel_Name());
            accountChannelHolder.nameText.setTag(position + "");
            accountTextViews.add(accountChannelHolder.nameText);

            accountChannelHolder.nameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap selects this topic for publishing: its label turns white on black and
                    // every other registered label turns grey.
                    accountChannelId = accountChannels.getData().get(position).getID() + "";
                    accountChannelHolder.nameText.setTextColor(Color.parseColor("#ffffff"));
                    accountChannelHolder.nameText.setBackgroundResource(R.drawable.tv_bg_account_fl_black);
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
            // Read only after loadAccountChannels has checked that the topic list exists and is
            // not empty.
            return accountChannels.getData().size();
        }

        class AccountChannelHolder extends RecyclerView.ViewHolder {
            private TextView nameText;

            public AccountChannelHolder(View itemView) {
                super(itemView);
                // AutoUtils scales the item view for the screen before the label is looked up.
                AutoUtils.autoSize(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_fl_name);
            }
        }
    }
}
