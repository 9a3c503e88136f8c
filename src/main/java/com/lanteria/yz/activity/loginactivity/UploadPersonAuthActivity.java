/*
 * Collects a person's authentication details (channel, real name, nickname, job, ID number and
 * three ID photos) and posts them to the server, with a separate path for changing the head image.
 * onCreate restores pending camera and crop URIs, fills the fee and profile fields from the intent
 * and shared preferences, then fetches the channel list; when the intent's state is "1", that
 * response in turn triggers a fetch of earlier submitted data that prefills the form. Each ID
 * photo goes from camera or image selector through onActivityResult, is downsampled and uploaded,
 * and the returned URL is kept in imageUrls. Submission joins those URLs with "|" and, on success,
 * opens a result screen or a payment screen depending on totalFee.
 */
package com.lanteria.yz.activity.loginactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.AccountAuthenticationResultActivity;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.activity.enterpriseactivity.ApplyEnterPriseMoneyActivity;
import com.lanteria.yz.activity.enterpriseactivity.AuthInfoActivity;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.callback.CoverImageUrl;
import com.lanteria.yz.callback.CoverImageUrlCallBack;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.imageselector.picker.ImageSelector;
import com.lanteria.yz.moudel.AuthRejectBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.TestBean;
import com.lanteria.yz.utils.Bimp;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.PublicWay;
import com.lanteria.yz.utils.Res;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.MyEditText;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UploadPersonAuthActivity extends Activity implements View.OnClickListener {
    /**
     * Image-slot codes: showImagePopup stores one of these in imageType, and FRONT_ID, BACK_ID and
     * HAND_ID are also the keys of imageBitmaps.
     */
    private final int HEAD = 1000;
    private final int FRONT_ID = 1001;
    private final int BACK_ID = 1002;
    private final int HAND_ID = 1003;
    /**
     * 相册回传
     */
    private final int PHOTO = 2001;
    /**
     * 相机回传
     */
    private final int CAMERA = 2002;
    /**
     * Result code 2003 is handled in onActivityResult exactly like CAMERA's 2002.
     */
    private final int CAMERA1 = 2003;
    private AutoLinearLayout rootLayout;

    private View backView;
    private TextView finishButton;

    private CircleImageView headImage;
    private EditText nameEdit;
    private EditText jobEdit;

    private AutoLinearLayout channelLayout;
    private TextView channelText;
    private EditText realNameEdit;
    private MyEditText idNumberEdit;
    private ImageView frontIdImage;
    private ImageView backIdImage;
    private ImageView handIdImage;
    private TextView depositText;  //缴纳的保证金
    private TextView amountNameText;
    private TextView amountText;
    private TextView totalFeeText;
    private TextView submitButton;
    private CheckBox authCheckBox;
    private TextView protocolText;

    private PopupWindow channelPopup;
    private ListView firstLevelList, secondLevelList;
    private TextView confirmButton, popupCancelButton;
    /**
     * toggleChannelPopup sets this to true, and showChannelPopup sets it straight back to false,
     * so each tap on channelText that finds it false builds a new popup.
     */
    private boolean channelPopupOpen;
    /**
     * Tells onActivityResult which slot a camera or album result belongs to; it is saved in
     * onSaveInstanceState so the routing survives the activity being recreated while the camera is
     * in front.
     */
    private int imageType;

    /**
     * Camera output file for ID photos, decoded in onActivityResult cases 2002 and 2003; it is
     * also saved and restored with the instance state.
     */
    private Uri photoUri;
    private String photoPath;

    private ProgressDialog progressDialog;
    /**
     * imageBitmaps is keyed by FRONT_ID, BACK_ID and HAND_ID, while imageUrls is keyed by the
     * upload index 0, 1 and 2; validateAndSubmit requires at least three entries in each.
     */
    private Map<Integer, Bitmap> imageBitmaps = new HashMap<Integer, Bitmap>();
    private Map<Integer, String> imageUrls = new HashMap<Integer, String>();
    private int submitCount = 0;
    /**
     * Sent as channel_one and channel_two; an empty string means that level was not chosen.
     */
    private String channelOneId = "", channelTwoId = "";
    private int defaultImageType = BACK_ID;

    private PopupWindow pickPopup;

    private Uri tempCropUri;
    /**
     * Target file for the head-image crop, read back in onActivityResult case 3 and kept across
     * recreation via the instance state.
     */
    private Uri cropUri;
    /**
     * Any message delivered here opens AuthInfoActivity and closes this screen; the no-argument
     * Handler binds to the Looper of the constructing thread, which is the main thread for an
     * activity field initializer.
     */
    private Handler authInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startActivity(new Intent(UploadPersonAuthActivity.this, AuthInfoActivity.class));
            finish();
        }
    };

    private String userId = "", headImageUrl = "";
    private String amountName = "";
    /**
     * amount and amountDeposit come from the intent or from loadAuthInfo; totalFee is their sum
     * and decides, after a successful submit, which screen opens next.
     */
    private double amount = 0, amountDeposit = 0;
    private String authId = "", intType = "";
    private String authUrl = "";
    private String state = "";
    private double totalFee;
    /**
     * Channel tree from loadChannels; it stays null until that response arrives, which is why
     * ChannelAdapter reports zero rows while it is null.
     */
    private TestBean channelData;
    private ChannelAdapter channelAdapter;
    private String certifiedImages;
    private String logTag = "UploadPersonAuth";

    /**
     * Saved URIs and imageType are restored first so a camera or crop result delivered to a
     * recreated activity still reaches the right slot. bindViews must run before setListeners and
     * initData, which dereference the view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
            cropUri = savedInstanceState.getParcelable("cropUri");
            imageType = savedInstanceState.getInt("imageType");
        }

        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_upload_person_auth);


        // getSdCardPath reads /proc/mounts and falls back to the external storage directory when
        // nothing matches.
        tempCropUri = Uri.fromFile(new File(getSdCardPath() + "/temp_crop.jpg"));
        // Member id from preferences, or an empty string when none is stored; it is sent with
        // every request on this screen.
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");

        bindViews();

        setListeners();

        initData();

        // Channels are fetched last; their response also starts loadAuthInfo when state is "1".
        loadChannels();

    }

    /**
     * Fetches the member's earlier submission and prefills the form with it. It is called only
     * from parseChannels, so channelData has already been assigned when the response is parsed.
     */
    private void loadAuthInfo() {
        showProgressDialog("认证信息获取中");

        // ClearCache "1" is sent with both this request and the channel-list request.
        RequestParams params = new RequestParams(this);
        params.put("op", "GetMember_AuthInfo_v2");
        params.put("Member_ID", userId + "");
        params.put("ClearCache", "1");

        OkHttpUtils.
                post().
                params(params).
                url(AppConfig.sendMessageUrl).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request only closes the spinner, so the form stays as initData
                        // left it.
                        progressDialog.dismiss();
                        Log.e("GetMember_AuthInfo_v2", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        parseAuthInfo(response);
                    }

                    // Handles only errorCode "200" and uses the first entry of the returned data
                    // list.
                    public void parseAuthInfo(String response) {
                        progressDialog.dismiss();
                        Log.e("onResponse", "" + response);
                        try {
                            Gson gson = new Gson();
                            AuthRejectBean bean = gson.fromJson(response, AuthRejectBean.class);
                            if (bean.getErrorCode().equals("200")) {
                                AuthRejectBean.Data data = bean.getData().get(0);
                                // The body does not use i: it runs once per loaded channel and
                                // each pass writes the same values, so with an empty channel list
                                // only authId and intType are updated.
                                for (int i = 0; i < channelData.getData().size(); i++) {
                                    // With no second-level name the tag and channelOneId take the
                                    // first-level id and channelTwoId keeps its current value;
                                    // otherwise both ids are set and the second-level name is
                                    // shown.
                                    if (data.getChannel_two_name().equals("")) {
                                        channelText.setText(data.getChannel_one_name());
                                        channelText.setTag(data.getCaiJi_Channel_one());
                                        channelOneId = data.getCaiJi_Channel_one();
                                    } else {
                                        channelText.setText(data.getChannel_two_name());
                                        channelText.setTag(data.getCaiJi_Channel_two());
                                        channelOneId = data.getCaiJi_Channel_one();
                                        channelTwoId = data.getCaiJi_Channel_two();
                                    }
                                    realNameEdit.setText(data.getRealName());

                                    // split takes a regex, so the pipe is escaped. "a|b|c" gives
                                    // three parts that fill front, back and hand in that order,
                                    // while "a|b" restores no photo at all.
                                    String[] certifiedImage = data.getCertifiedImage().split("\\|");
                                    if (certifiedImage.length > 2) {
                                        GlideUtils.loadPic(getApplicationContext(), certifiedImage[0], frontIdImage);
                                        GlideUtils.loadPic(getApplicationContext(), certifiedImage[1], backIdImage);
                                        GlideUtils.loadPic(getApplicationContext(), certifiedImage[2], handIdImage);
                                        // downloadBitmap returns null when a fetch fails; HashMap
                                        // keeps null values, so such a slot still counts toward
                                        // the size check in validateAndSubmit.
                                        imageBitmaps.put(FRONT_ID, downloadBitmap(certifiedImage[0]));
                                        imageBitmaps.put(BACK_ID, downloadBitmap(certifiedImage[1]));
                                        imageBitmaps.put(HAND_ID, downloadBitmap(certifiedImage[2]));
                                        // Keys 0 to 2 match the index that uploadImage uses, so
                                        // replacing one photo later overwrites its URL in place.
                                        imageUrls.put(0, certifiedImage[0]);
                                        imageUrls.put(1, certifiedImage[1]);
                                        imageUrls.put(2, certifiedImage[2]);
                                    }
                                    amountNameText.setText(data.getAmountName());


                                    totalFee = 0;

                                    // An empty deposit string counts as 0. With deposit "50" and
                                    // amount "100", the deposit row shows "¥50.0" and totalFeeText
                                    // shows "150.0".
                                    amountDeposit = Double.valueOf(data.getAmount_deposit().equals("") ? "0" : data.getAmount_deposit());
                                    if (amountDeposit == 0) {
                                        findViewById(R.id.linear_baozhengjin).setVisibility(View.GONE);
                                    } else {
                                        totalFee = amountDeposit;
                                        findViewById(R.id.linear_baozhengjin).setVisibility(View.VISIBLE);
                                        depositText.setText("¥" + amountDeposit);
                                    }

                                    amount = Double.valueOf(data.getAmount().equals("") ? "0" : data.getAmount());
                                    if (amount == 0) {
                                        amountText.setText("免费");
                                    } else {
                                        amountText.setText("¥" + amount);
                                    }

                                    amountName = data.getAmountName();
                                    amountNameText.setText(amountName);

                                    // The fee is added after the deposit branch, so totalFee is
                                    // the deposit, or 0, plus the fee.
                                    totalFee += amount;
                                    totalFeeText.setText(totalFee + "");

                                }
                                // These override the authid and int_type values read from the
                                // intent in initData.
                                authId = data.getAuthID();
                                intType = data.getInt_type_news();

                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Reads the fee and auth extras from the intent. parseChannels calls state.equals, so callers
     * must pass a "state" extra.
     */
    private void initData() {
        Intent intent = getIntent();
        amountName = intent.getStringExtra("AmountName");
        amount = intent.getDoubleExtra("Amount", 0);
        amountDeposit = intent.getDoubleExtra("Amount_deposit", 0);
        authId = intent.getStringExtra("authid");
        intType = intent.getStringExtra("int_type");
        authUrl = intent.getStringExtra("Authurl");
        state = intent.getStringExtra("state");

        // With Amount_deposit 0 and Amount 99, the deposit row is hidden, amountText shows "99.0"
        // and totalFeeText shows "99.0"; here the numbers have no ¥ prefix, unlike those written
        // by loadAuthInfo.
        totalFee = 0;

        if (amountDeposit == 0) {
            findViewById(R.id.linear_baozhengjin).setVisibility(View.GONE);
        } else {
            totalFee = amountDeposit;
            findViewById(R.id.linear_baozhengjin).setVisibility(View.VISIBLE);
            depositText.setText(amountDeposit + "");
        }

        if (amount == 0) {
            amountText.setText("免费");
        } else {
            amountText.setText(amount + "");
        }
        amountNameText.setText(amountName);

        totalFee += amount;
        totalFeeText.setText(totalFee + "");

        idNumberEdit.setText(SPUtils.getPrefString(getApplicationContext(), "cardid", ""));
        String nickName = SPUtils.getPrefString(getApplicationContext(), "username", "");
        // A stored nickname containing "****" is cleared so the user must type one; any other
        // nickname is filled in and made unfocusable, so it cannot be edited.
        if (nickName.contains("****")) {
            nameEdit.setText("");
        } else {
            nameEdit.setText(nickName);
            nameEdit.setFocusable(false);
            nameEdit.setFocusableInTouchMode(false);
        }
        headImageUrl = SPUtils.getPrefString(getApplicationContext(), "headimgurl", "");
        // The single URL compared here is passed to GlideUtils.loadHead as an empty string. Other
        // URLs get "width=100&height=100" rewritten to "width=200&height=200" before loading; URLs
        // without that text load unchanged.
        if (!headImageUrl.equals("")) {
            Log.e("headimgurl", headImageUrl);
            if (headImageUrl.equals("http://api.app.example/images/no-img_mid_.jpg")) {
                GlideUtils.loadHead(getApplicationContext(), "", headImage);
            } else {
                GlideUtils.loadHead(getApplicationContext(), headImageUrl.replace("width=100&height=100", "width=200&height=200"), headImage);
            }
        }
        jobEdit.setText(SPUtils.getPrefString(getApplicationContext(), "job_business", ""));


    }

    /**
     * Resolves every view field from the layout; the casts assume the layout's view types.
     */
    private void bindViews() {

        rootLayout = (AutoLinearLayout) findViewById(R.id.linear_parent);

        backView = findViewById(R.id.tv_back);

        finishButton = (TextView) findViewById(R.id.tv_finish_0);

        headImage = (CircleImageView) findViewById(R.id.img_head);

        nameEdit = (EditText) findViewById(R.id.et_name);

        jobEdit = (EditText) findViewById(R.id.et_content);

        channelLayout = (AutoLinearLayout) findViewById(R.id.rl_channel);
        channelText = (TextView) findViewById(R.id.tv_channel);
        realNameEdit = (EditText) findViewById(R.id.tv_authenticate_entity);
        idNumberEdit = (MyEditText) findViewById(R.id.et_id_number);

        frontIdImage = (ImageView) findViewById(R.id.img_add_front_id);
        backIdImage = (ImageView) findViewById(R.id.img_add_back_id);
        handIdImage = (ImageView) findViewById(R.id.img_add_hand_id);

        depositText = (TextView) findViewById(R.id.tv_baozhengjin);
        amountNameText = (TextView) findViewById(R.id.tv_huifei_name);
        amountText = (TextView) findViewById(R.id.tv_huifei);
        totalFeeText = (TextView) findViewById(R.id.tv_feiyong_zongji);

        submitButton = (TextView) findViewById(R.id.btn_submit);

        authCheckBox = (CheckBox) findViewById(R.id.cb_create_auth);
        protocolText = (TextView) findViewById(R.id.tv_authentication_creator_protocol);

    }

    /**
     * Popup items are not wired here; showImagePopup registers this same listener on them each
     * time it builds a popup.
     */
    private void setListeners() {

        backView.setOnClickListener(this);
        headImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        frontIdImage.setOnClickListener(this);
        backIdImage.setOnClickListener(this);
        handIdImage.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        channelText.setOnClickListener(this);

    }

    /**
     * One dispatcher for the page's views and for the image-source popup items, which share this
     * listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;

            case R.id.img_head:
                showImagePopup(HEAD);
                break;

            case R.id.btn_submit:
                validateAndSubmit();
                break;
            case R.id.img_add_front_id:
                showImagePopup(FRONT_ID);
                break;

            case R.id.img_add_back_id:
                showImagePopup(BACK_ID);
                break;

            case R.id.img_add_hand_id:
                showImagePopup(HAND_ID);
                break;

            case R.id.tv_authentication_creator_protocol:
                // substring(0, length()) yields the whole base URL, so the protocol page opened is
                // webBaseUrl followed by the intent's Authurl.
                String s = AppConfig.webBaseUrl.substring(0, AppConfig.webBaseUrl.length());
                Log.e("链接", "--->" + s + authUrl);
                startActivity(new Intent(this, ShopGoodsWebActivity.class)
                        .putExtra("WEB_TITLE", "")
                        .putExtra("AD_ARTICLE_ID", "")
                        .putExtra("GOODS_SHOP_URL", s + authUrl));
                break;

            case R.id.tv_channel:
                toggleChannelPopup();
                break;
            //-------------------------------弹出条-------------------------------
            case R.id.tv_pop_camera:
                // Head-image camera path. EXTRA_OUTPUT is put twice, and the second put replaces
                // the first, so the camera writes to cropUri; onActivityResult case 1 then crops
                // that file.
                pickPopup.dismiss();
                if (imageType == HEAD) {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        //跳转到相机Activity
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues values = new ContentValues();
                        // 照片的路径
                        photoPath = Environment.getExternalStorageDirectory().
                                getAbsolutePath() + "/YouJiao/xxt_teacher/pic/"
                                + System.currentTimeMillis() + ".jpg";
                        photoUri = Uri.fromFile(new File(photoPath));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        //---------------------------
                        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        //---------------------------
                        startActivityForResult(intent, 1);
                    } else {
                        Toast.makeText(UploadPersonAuthActivity.this, "SD卡不存在," +
                                "不能进行拍照功能..", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // ID-photo camera path: every capture writes the same temp.jpg, and
                    // onActivityResult 2002 decodes it through photoUri.
                    String sdCardPath = getSdCardPath();

                    photoUri = Uri.fromFile(new File(sdCardPath + "/temp.jpg"));
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra("return-data", false);

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    cameraIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    cameraIntent.putExtra("noFaceDetection", true);
                    startActivityForResult(cameraIntent, CAMERA);
                }
                break;

            case R.id.tv_pop_album:
                // Before opening, the selector state is reset by clearing Bimp.tempSelectBitmap
                // and setting PublicWay.num to 1.
                pickPopup.dismiss();
                if (imageType == HEAD) {
                    pickPopup.dismiss();
                    Res.init(this);
                    if (Bimp.tempSelectBitmap.size() > 0) {
                        Bimp.tempSelectBitmap.clear();
                    }
                    PublicWay.num = 1;

                    // Request code 2 sends the chosen head image through cropImage in
                    // onActivityResult.
                    ImageSelector.open(this, 2, true, 0);

                } else {
                    Res.init(this);
                    if (Bimp.tempSelectBitmap.size() > 0) {
                        Bimp.tempSelectBitmap.clear();
                    }
                    PublicWay.num = 1;

                    // The PHOTO result is handled outside the RESULT_OK check in onActivityResult
                    // and relies on data being null when the user cancels.
                    ImageSelector.open(this, PHOTO, true, 0);
                }
                break;

            case R.id.tv_pop_cancle:
                pickPopup.dismiss();
                break;
        }
    }


    /**
     * The keyboard is hidden before the popup opens; isActive() with no argument reports whether
     * the input method is active for any view in this window.
     */
    private void toggleChannelPopup() {
        if (!channelPopupOpen) {
            channelPopupOpen = true;

            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            showChannelPopup();
        } else {
            if (channelPopup != null) {
                channelPopup.dismiss();
                channelPopupOpen = false;
            }
        }
    }

    /**
     * 校验输入后提交认证
     */
    private void validateAndSubmit() {
        // Checks run in this order and only the first failure is shown. The channel check works
        // because channelText gets text only from a list click or from loadAuthInfo.
        submitCount = 0;
        if (channelText.getText().toString().equals("")) {
            Toast.makeText(this, R.string.please_select_category,
                    Toast.LENGTH_SHORT).show();

        } else if (realNameEdit.getText().toString().equals("")) {
            ToastUtils.showToast(UploadPersonAuthActivity.this, getResources().
                    getString(R.string.enter_your_real_name));

        } else if (nameEdit.getText().toString().equals("")) {
            ToastUtils.showToast(UploadPersonAuthActivity.this, getResources().
                    getString(R.string.enter_your_nick_name));

        } else if (idNumberEdit.getText().toString().equals("")) {
            ToastUtils.showToast(UploadPersonAuthActivity.this, getResources().
                    getString(R.string.enter_your_id_number));

        } else if (imageBitmaps.size() >= 3 && imageUrls.size() >= 3 ) {
            // Reached only when every text field is filled and both image maps hold three or more
            // entries; the spinner stays up until submitAuth's callback dismisses it.
            showProgressDialog("正在提交审核，请稍候");
            submitAuth();
        } else {
            ToastUtils.showToast(UploadPersonAuthActivity.this, getResources().
                    getString(R.string.please_add_ID_photos));
        }
    }


    /**
     * One dialog instance is reused, so each call just replaces the message and shows it again.
     * Back can cancel it, but a touch outside cannot.
     */
    private void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.show();
    }

    /**
     * index 0, 1 or 2 selects the front, back or hand slot. The bitmap is written as quality-100
     * JPEG to a file named after the millisecond timestamp in the external storage root and posted
     * as the "imgFile" part with OP "UpLoadpic".
     */
    public void uploadImage(final int index, final Bitmap bitmap) {

        showProgressDialog("图片处理中，请稍候");

        String imgId = System.currentTimeMillis() + "";
        final File myCaptureFile = new File(Environment.getExternalStorageDirectory(), imgId + ".jpg");

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            // The stream is flushed and closed before the request is built, so the upload reads
            // the complete file.
            bos.flush();
            bos.close();

            RequestParams params = new RequestParams(this);
            params.put("OP", "UpLoadpic");
            params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));

            OkHttpUtils.post().
                    params(params).
                    addFile("imgFile", imgId + ".jpg", myCaptureFile).
                    url(AppConfig.uploadPicUrl).
                    build().
                    execute(new CoverImageUrlCallBack() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // The temporary file is removed on both error and success, so each
                            // upload leaves no copy behind.
                            myCaptureFile.delete();
                            progressDialog.dismiss();
                            ToastUtils.showToast(UploadPersonAuthActivity.this, "图片上传失败");
                        }

                        @Override
                        public void onResponse(CoverImageUrl response) {
                            myCaptureFile.delete();
                            progressDialog.dismiss();
                            // A null response updates neither map, so that slot stays missing and
                            // validateAndSubmit keeps refusing to submit.
                            if (response != null) {
                                // The preview, the imageBitmaps slot and the imageUrls slot all
                                // follow the index the upload was started with.
                                switch (index) {
                                    case 0:
                                        frontIdImage.setImageBitmap(bitmap);

                                        imageBitmaps.put(FRONT_ID, bitmap);
                                        break;
                                    case 1:
                                        backIdImage.setImageBitmap(bitmap);
                                        imageBitmaps.put(BACK_ID, bitmap);
                                        break;
                                    case 2:
                                        handIdImage.setImageBitmap(bitmap);
                                        imageBitmaps.put(HAND_ID, bitmap);
                                        break;
                                }
                                Log.e("图片", "onResponse:" + response.getData().toString());
                                // The returned data's string form is taken as the photo URL that
                                // submitAuth later joins.
                                imageUrls.put(index, response.getData().toString());
                            }
                        }
                    });

        } catch (Exception e) {
            // Any failure while writing or building the request closes the stream and deletes the
            // partial file.
            e.printStackTrace();
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception ignored) {
                }
            }
            myCaptureFile.delete();
        }
    }

    private void submitAuth() {

        if (realNameEdit.getText().equals("")) {
            ToastUtils.showToast(UploadPersonAuthActivity.this,
                    getResources().getString(R.string.enter_your_real_name));
        } else {

            // URLs u0, u1 and u2 become "u0|u1|u2" after the trailing pipe is cut off. The order
            // follows imageUrls.keySet(), and substring needs at least one entry, which the
            // three-entry check in validateAndSubmit ensures.
            certifiedImages = "";

            for (int index : imageUrls.keySet()) {
                certifiedImages += imageUrls.get(index) + "|";
            }

            certifiedImages = certifiedImages.substring(0, certifiedImages.length() - 1);


            // A plain map is used here, so this request carries only the keys listed below.
            Map<String, String> params = new HashMap<>();
            params.put("op", "Authentication_v2");
            params.put("user_Group_ID", AppConfig.userGroupId);
            params.put("Account_ID", AppConfig.accountId);
            params.put("Member_ID", userId);
            params.put("authid", authId);
            params.put("int_type_new", intType + "");
            params.put("nickName", nameEdit.getText().toString());
            params.put("realName", realNameEdit.getText().toString());
            params.put("job_business", jobEdit.getText().toString());
            params.put("Card_ID", idNumberEdit.getText().toString());


            params.put("channel_one", channelOneId);
            params.put("channel_two", channelTwoId);

            params.put("CertifiedImage", certifiedImages);
            // "zh" only when the locale's country is "CN"; every other locale sends "en".
            params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
            params.put("APPType", "android");
            params.put("PlantType", "0");

            OkHttpUtils.
                    post().
                    params(params).
                    url(AppConfig.sendMessageUrl).
                    build().
                    execute(new StatusCallBack() {
                        @Override
                        public void onError(Request request, Exception e) {
                            progressDialog.dismiss();
                            ToastUtils.showToast(UploadPersonAuthActivity.this, "提交失败，请检查网络");
                        }

                        @Override
                        public void onResponse(Status response) {
                            handleSubmitResult((Status) response);
                        }

                        // Code "200" with a zero totalFee opens the result screen; with any fee it
                        // opens the payment screen with the fee and auth extras. Either way this
                        // screen finishes. Any other code shows the server's data as a toast and
                        // leaves the form open.
                        public void handleSubmitResult(Status status) {
                            progressDialog.dismiss();
                            if (status.getErrorCode().equals("200")) {
                                if (totalFee == 0) {
                                    Intent intent = new Intent(UploadPersonAuthActivity.this, AccountAuthenticationResultActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(UploadPersonAuthActivity.this, ApplyEnterPriseMoneyActivity.class);
                                    intent.putExtra("AmountName", amountName);
                                    intent.putExtra("Amount", amount);
                                    intent.putExtra("Amount_deposit", amountDeposit);
                                    intent.putExtra("authid", authId);
                                    intent.putExtra("int_type", intType);
                                    startActivity(intent);
                                }
                                finish();

                            } else {
                                ToastUtils.showToast(UploadPersonAuthActivity.this, status.getData());
                            }

                        }
                    });


        }
    }


    /**
     * imageType is recorded before the popup appears so the later camera or album click knows its
     * slot. A new full-screen popup is built on every call. linear_view_group has no case in
     * onClick, so taps on it do nothing there.
     */
    private void showImagePopup(int type) {
        imageType = type;
        View pickPop = LayoutInflater.from(UploadPersonAuthActivity.this).
                inflate(R.layout.layout_popupwindow, null);

        View group = pickPop.findViewById(R.id.linear_view_group);
        View camera = pickPop.findViewById(R.id.tv_pop_camera);
        View album = pickPop.findViewById(R.id.tv_pop_album);
        View cancel = pickPop.findViewById(R.id.tv_pop_cancle);

        group.setOnClickListener(this);
        camera.setOnClickListener(this);
        album.setOnClickListener(this);
        cancel.setOnClickListener(this);


        pickPopup = new PopupWindow(pickPop, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        pickPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        pickPopup.setOutsideTouchable(true);
        pickPopup.setFocusable(false);
    }


    /**
     * Runs "cat /proc/mounts" and takes the first line containing both "sdcard" and
     * ".android_secure". Its second space-separated field, minus "/.android_secure", is returned:
     * "tmpfs /mnt/sdcard/.android_secure tmpfs ro 0 0" gives "/mnt/sdcard". With no match, or on
     * any exception, the external storage directory path is returned.
     */
    private String getSdCardPath() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process proc = runtime.exec("cat /proc/mounts");
            InputStream is = proc.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            InputStreamReader isr = new InputStreamReader(bis);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("sdcard") && line.contains(".android_secure")) {
                    String[] content = line.split(" ");
                    if (content != null && content.length >= 5) {
                        String sdcard = content[1].replace("/.android_secure", "");
                        return sdcard;
                    }
                }
                if (proc.waitFor() != 0) {
                    if (proc.exitValue() == 1) {

                    }
                }
            }
            br.close();
            bis.close();

        } catch (Exception e) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * The keys must match those read in onCreate; cropUri and photoUri point to files that outlive
     * the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
        outState.putParcelable("cropUri", cropUri);
        outState.putInt("imageType", imageType);
    }

    /**
     * Codes 1, 2 and 3 belong to the head image (camera, album, crop); 2002 and 2003 are ID-photo
     * camera results. PHOTO, the ID-photo album result, is handled after the switch whatever the
     * result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Log.e("TAG", "***1");
                    if (cropUri != null) {
                        cropImage(cropUri);
                    }
                    break;

                case 2:
                    // The selector's first path is mapped to a MediaStore content URI;
                    // getUriFromPath returns null when no row matches, and cropImage then receives
                    // null data.
                    cropImage(getUriFromPath(data.getStringArrayListExtra("select_result").get(0)));
                    break;

                case 2002:
                    Bitmap photo;

                    try {
                        // photoUri is a file URI here, so getPathFromUri returns its path
                        // directly.
                        photo = decodeSampledBitmap(getPathFromUri(UploadPersonAuthActivity.this, photoUri));

                        // FRONT_ID maps to 0, BACK_ID to 1 and HAND_ID to 2; for HEAD no case
                        // matches and nothing is uploaded.
                        switch (imageType) {
                            case FRONT_ID:
                                uploadImage(0, photo);
                                break;
                            case BACK_ID:
                                uploadImage(1, photo);
                                break;
                            case HAND_ID:
                                uploadImage(2, photo);
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2003:
                    try {
                        photo = decodeSampledBitmap(getPathFromUri(UploadPersonAuthActivity.this, photoUri));

                        switch (imageType) {
                            case FRONT_ID:
                                uploadImage(0, photo);
                                break;
                            case BACK_ID:
                                uploadImage(1, photo);
                                break;
                            case HAND_ID:
                                uploadImage(2, photo);
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 3:// 取得裁剪后的图片
                    Log.e("TAG", "***3");
                    // The image is read from cropUri, where cropImage told the crop activity to
                    // write, not from the returned intent's extras.
                    if (data != null) {
                        try {
                            InputStream cropStream = getContentResolver().openInputStream(cropUri);
                            Bitmap bitmap;
                            try {
                                bitmap = BitmapFactory.decodeStream(cropStream);
                            } finally {
                                try {
                                    cropStream.close();
                                } catch (Exception ignored) {
                                }
                            }
                            uploadHeadImage(bitmap);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        if (requestCode == PHOTO) {

            if (data != null) {
                // The first selected path is downsampled and then uploaded into the slot recorded
                // in imageType.
                Bitmap bitmap = decodeSampledBitmap(data.getStringArrayListExtra("select_result").get(0));
                switch (imageType) {

                    case FRONT_ID:
                        uploadImage(0, bitmap);
                        break;
                    case BACK_ID:
                        uploadImage(1, bitmap);
                        break;
                    case HAND_ID:
                        uploadImage(2, bitmap);
                        break;
                }
            }
        }
    }

    /**
     * Finds the MediaStore image whose DATA column equals the decoded path and builds a content
     * URI from its _ID; when rows match, the last one's id wins. An id of 42 yields the external
     * images base URI with "/42" appended, and no match leaves the id at 0 and returns null.
     */
    private Uri getUriFromPath(String path) {
        Uri uri = null;
        if (path != null) {
            path = Uri.decode(path);

            Log.d(logTag, "path2 is " + path);
            ContentResolver cr = getContentResolver();
            StringBuffer buff = new StringBuffer();
            // The path is bound as a selection argument through the "?" placeholder instead of
            // being spliced into the SQL.
            buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                    .append("?").append(")");
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.ImageColumns._ID}, buff.toString(), new String[]{path}, null);
            int index = 0;
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            }
            cur.close();
            if (index == 0) {
                //do nothing
            } else {
                Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                Log.d(logTag, "uri_temp is " + uri_temp);
                if (uri_temp != null) {
                    uri = uri_temp;
                }
            }
        }

        return uri;
    }

    /**
     * Starts the system crop action at a 1:1 ratio and 300x300 output under request code 3. The
     * later EXTRA_OUTPUT put replaces the photoUri one, so the crop lands in cropUri, which case 3
     * reads.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            photoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/YouJiao/xxt_teacher/pic/"
                    + System.currentTimeMillis() + ".jpg";
            photoUri = Uri.fromFile(new File(photoPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }


    /**
     * Same write-then-post pattern as uploadImage, but with OP "ModifiyLoadpic" and modifyPicUrl;
     * errors are ignored, and no progress dialog is shown.
     */
    private void uploadHeadImage(final Bitmap bitmap) {

        String imgId = System.currentTimeMillis() + "";
        File myCaptureFile = new File(Environment.getExternalStorageDirectory(), imgId + ".jpg");

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            bos.flush();
            bos.close();


            RequestParams params = new RequestParams(this);
            params.put("OP", "ModifiyLoadpic");
            params.put("Member_ID", userId);

            OkHttpUtils.
                    post().
                    addFile("imgFile", "messenger_01.png", myCaptureFile).
                    url(AppConfig.modifyPicUrl).
                    params(params).
                    build().
                    execute(new StatusCallBack() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(Status response) {
                            handleHeadUpload((Status) response);
                        }

                        // A random int is written under "url" in the "text" preferences on every
                        // response, before the status is checked. Only code "200" stores the
                        // returned URL as headimgurl and reloads headImage.
                        public void handleHeadUpload(Status status) {
                            SharedPreferences sp = getSharedPreferences("text", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            Random random = new Random();
                            int num = random.nextInt();
                            editor.putInt("url", num);
                            editor.apply();
                            if (status != null) {
                                if (status.getErrorCode().equals("200")) {
                                    SPUtils.setPrefString(getApplicationContext(), "headimgurl", status.getData());
                                    GlideUtils.loadHead(getApplicationContext(), status.getData(), headImage);
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rows of the first-level channel list. getItem returns null and getItemId returns 0, so the
     * click handler reads channelData by position directly.
     */
    class ChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return channelData == null ? 0 : channelData.getData().size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A recycled row reuses its ViewHolder from the tag; only new rows inflate item_pa.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(UploadPersonAuthActivity.this).inflate(R.layout.item_pa, null);
                viewHolder.label = (TextView) view.findViewById(R.id.tv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.label.setText(channelData.getData().get(position).getChannel_Name());
            return view;
        }

        class ViewHolder {
            TextView label;
        }

    }

    /**
     * Fetches the channel tree from channelListUrl; a failed request is ignored, leaving
     * channelData null and the list empty.
     */
    private void loadChannels() {
        RequestParams params = new RequestParams(this);
        params.put("OP", "GetChannelListJson");
        params.put("ClearCache", "1");

        OkHttpUtils.
                post().
                params(params).
                url(AppConfig.channelListUrl).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        parseChannels(response);
                    }

                    // channelData is assigned before loadAuthInfo is started. Entries whose
                    // Bit_Master_Show is "0" are then removed in place through the iterator, so
                    // list positions refer to the filtered list.
                    public void parseChannels(String response) {
                        Log.e("onResponse", "" + response);
                        try {
                            Gson gson = new Gson();
                            channelData = gson.fromJson(response, TestBean.class);
                            if (state.equals("1")) {
                                loadAuthInfo();
                            }

                            Iterator<TestBean.DataBean> iter = channelData.getData().iterator();
                            while (iter.hasNext()) {
                                TestBean.DataBean bean = iter.next();
                                if (bean.getBit_Master_Show().equals("0")) {
                                    iter.remove();
                                }
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the two-level channel picker. Passing true as the fourth constructor argument makes
     * the popup focusable, and it is shown at the bottom at half the display height.
     */
    private void showChannelPopup() {

        View channelPop = LayoutInflater.from(UploadPersonAuthActivity.this).
                inflate(R.layout.pop_window, null);

        firstLevelList = (ListView) channelPop.findViewById(R.id.lv1);
        secondLevelList = (ListView) channelPop.findViewById(R.id.lv2);
        channelPopupOpen = false;
        channelPopup = new PopupWindow(channelPop, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);

        confirmButton = (TextView) channelPop.findViewById(R.id.tv_confirm);
        popupCancelButton = (TextView) channelPop.findViewById(R.id.tv_pop_cancle);

        // Confirm and cancel both just dismiss, because a selection is applied as soon as a list
        // row is clicked.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                channelPopup.dismiss();
            }
        });


        popupCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                channelPopup.dismiss();
            }
        });

        channelAdapter = new ChannelAdapter();

        firstLevelList.setAdapter(channelAdapter);

        // listener
        firstLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A first-level click shows the channel's name, stores its id as the tag and fills
                // the second list with that channel's children.
                channelText.setText(channelData.getData().get(position).getChannel_Name());
                channelText.setVisibility(View.VISIBLE);

                channelText.setTag(channelData.getData().get(position).getID());

                secondLevelList.setAdapter(new ChannelTwoAdapter(channelData.getData().get(position).getChannelTwo()));

                secondLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
                        // The child name is appended to the shown text and the tag becomes
                        // "parentId-childId": first-level "A" with id 1 plus child "B" with id 5
                        // shows "A-B" with tag "1-5", and channelTwoId becomes "5".
                        String s = channelText.getText().toString();
                        channelText.setText(s + "-" + channelData.getData().get(position).getChannelTwo().get(childPosition).getChannel_Name());
                        channelText.setTag(channelData.getData().get(position).getID() + "-" + channelData.getData().get(position).getChannelTwo().get(childPosition).getID());
                        channelTwoId = String.valueOf(channelData.getData().get(position).getChannelTwo().get(childPosition).getID());

                        channelPopup.dismiss();
                    }
                });


                // After a first-level click the tag holds just the id, so the split has one
                // element and array[1] throws; the catch leaves channelTwoId as "". Tag "12" gives
                // channelOneId "12" and channelTwoId "".
                channelOneId = "";
                channelTwoId = "";
                try {
                    String[] array = channelText.getTag().toString().split("-");
                    channelOneId = array[0];
                    if (array[1] != null) {
                        channelTwoId = array[1];
                    }
                } catch (Exception e) {
                }

            }
        });
        channelPopup.setTouchable(true);
        channelPopup.setOutsideTouchable(true);
        channelPopup.setBackgroundDrawable(new BitmapDrawable());
        // Half the default display height in pixels: 1920 gives 960.
        int popupHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight() / 2;
        channelPopup.setHeight(popupHeight);

        channelPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Rows for one first-level channel's children; getCount needs the list passed in to be
     * non-null.
     */
    class ChannelTwoAdapter extends BaseAdapter {
        List<TestBean.DataBean.ChannelTwoBean> beans;

        public ChannelTwoAdapter(List<TestBean.DataBean.ChannelTwoBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getCount() {
            return beans.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            ChannelTwoViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ChannelTwoViewHolder();
                view = LayoutInflater.from(UploadPersonAuthActivity.this).inflate(R.layout.item_pa, null);
                viewHolder.label = (TextView) view.findViewById(R.id.tv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ChannelTwoViewHolder) view.getTag();
            }
            viewHolder.label.setText(beans.get(position).getChannel_Name());
            return view;
        }

        class ChannelTwoViewHolder {
            TextView label;
        }
    }

    /**
     * Fetches and decodes an image over the network on the calling thread. The connection is cast
     * to HttpURLConnection, and any exception along the way makes the method return null.
     */
    public Bitmap downloadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            URLConnection connection = url.openConnection();
            int length = ((HttpURLConnection) connection).getContentLength();
            connection.connect();
            // 下载资源
            InputStream inputStream = connection.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, length);
            bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            // 关闭资源
            bufferedInputStream.close();
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return bitmap;

    }

    /**
     * No scheme, or the file scheme, returns the URI's path; the content scheme returns the DATA
     * column of the first row. Other schemes, a null cursor or a missing column return null.
     */
    public static String getPathFromUri(android.content.Context context, Uri uri) {
        String result = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                result = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                result = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            result = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return result;
    }

    /*
    * 二次采样优化
    */
    private Bitmap decodeSampledBitmap(String path) {
        // The first decode reads only the bounds. A shorter side above 600 gives inSampleSize =
        // side / 600 truncated, and anything else gives 2. For 3000x4000 that is 5, which
        // BitmapFactory rounds down to a power of two, 4, giving 750x1000; a shorter side of 800
        // gives 1, a full-size decode.
        BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
        mBitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, mBitmapOptions);
        int length = Math.min(mBitmapOptions.outHeight, mBitmapOptions.outWidth);
        int temp = 2;
        if (length > 600) {
            // calculate inSampleSize
            temp = (int) ((float) length / (float) 600);
        }

        // query bitmap with inSampleSize option
        mBitmapOptions.inJustDecodeBounds = false;
        mBitmapOptions.inSampleSize = temp;

        Bitmap bitmap = BitmapFactory.decodeFile(path, mBitmapOptions);
        Log.w("TAG", "size: " + bitmap.getByteCount() + " width: " + bitmap.getWidth() +
                " heigth:" + bitmap.getHeight() + " " + length);
        return bitmap;

    }

    /**
     * Both the system back key and tv_back go through a confirm dialog instead of closing the
     * screen at once.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // requestWindowFeature has to be called before content is set, so it comes before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_update);

        TextView hint = (TextView) window.findViewById(R.id.tv_hint);
        hint.setText("认证信息未提交，确认退出吗？");
        View btn_cancel = window.findViewById(R.id.tv_cancel);
        View btn_confirm = window.findViewById(R.id.tv_confirm);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Confirming dismisses the dialog before finishing the activity; cancelling only
                // dismisses it and leaves the form as it was.
                dialog.dismiss();

                UploadPersonAuthActivity.this.finish();
            }
        });
        dialog.show();

    }
}
