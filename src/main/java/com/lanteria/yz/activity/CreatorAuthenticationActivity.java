/*
 * Collects a creator's verification form (two name fields, an ID number, a two-level channel
 * choice and three ID photos) and posts it to the member service. Each photo comes from the
 * camera, then a square crop, or from an album picker, and onActivityResult files the bitmap under
 * the slot key held in pickIndex. On submit, every picked bitmap is written to a JPEG and
 * uploaded, with its returned URL kept under the same key; once all uploads have answered,
 * postAuthentication joins the URLs with "|" and posts the form, opening AuthInfoActivity on code
 * "200". When started with the extra fromAuth set to "fromAuth", the earlier submission is loaded
 * first, prefilling fields and seeding uploadedUrls so unchanged photos need no upload. Channel
 * lists are fetched at start and shown in a popup with a primary and a secondary list.
 */
package com.lanteria.yz.activity;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.enterpriseactivity.AuthInfoActivity;
import com.lanteria.yz.activity.enterpriseactivity.ShowBigImageActivity;
import com.lanteria.yz.callback.AuthInfoStateCallBack;
import com.lanteria.yz.callback.CoverImageUrl;
import com.lanteria.yz.callback.CoverImageUrlCallBack;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.imageselector.picker.ImageSelector;
import com.lanteria.yz.moudel.AuthInfoBean;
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
import com.lanteria.yz.widget.MyEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CreatorAuthenticationActivity extends Activity implements View.OnClickListener {
    //身份证正面键值
    private int frontIdKey = 1001;
    //身份证背面键值
    private int backIdKey = 1002;
    //手持身份证键值
    private int handIdKey = 1003;

    private ImageView frontIdImage;
    private ImageView backIdImage;
    private ImageView handIdImage;
    private PopupWindow photoPopup;
    /**
     * Anchor view for both the photo popup and the channel popup; both are shown at its bottom.
     */
    private View parentView;
    private View backView;
    private View submitView;
    /**
     * The camera writes the full photo to this file; the crop step then reads it from here.
     */
    private Uri tempUri;
    /**
     * Slot key (frontIdKey, backIdKey or handIdKey) of the photo being picked, set by
     * showPhotoPopup; 0 until a slot is tapped. It is saved in onSaveInstanceState so a camera,
     * crop or album result can still be matched to its slot if the activity was recreated
     * meanwhile.
     */
    private int pickIndex;
    private ImageView sampleOneImage;
    private ImageView sampleTwoImage;
    private ImageView sampleThreeImage;
    private String authUrl;

    //相册请求码
    private final int albumRequestCode = 2001;
    //相机请求码
    private final int cameraRequestCode = 2002;
    //裁剪请求码
    private final int cropRequestCode = 2003;

    /**
     * The crop step writes its square result here, and the cropRequestCode branch decodes it.
     */
    private Uri cropUri;

    /**
     * Bitmaps picked on this screen, keyed by slot; only the three slot keys are ever stored, so a
     * size of 3 means every slot has a new photo.
     */
    private Map<Integer, Bitmap> selectedBitmaps = new HashMap<>();
    /**
     * Server URLs per slot, seeded by loadAuthInfo and filled by uploadImage; its joined values
     * become the CertifiedImage parameter.
     */
    private Map<Integer, String> uploadedUrls = new HashMap<>();
    private ProgressDialog progressDialog;
    /**
     * Count of successful upload answers in the current submit round, compared against
     * selectedBitmaps.size() to decide when to post.
     */
    private int uploadCount = 0;
    private PopupWindow channelPopup;
    private MyEditText nickNameEdit;
    private MyEditText idNumberEdit;
    /**
     * authId, intType, amount and authUrl start as intent extras and are replaced by the values
     * from loadAuthInfo when that request succeeds.
     */
    private String authId;
    private String intType;
    private String amount;
    private ListView primaryListView;
    private ListView secondaryListView;
    private TestBean channelList;
    private ChannelAdapter channelAdapter;
    private TextView channelView;
    private RelativeLayout channelLayout;
    private TextView confirmView;
    private TextView cancelView;
    private TextView authTitleView;
    private String className;
    /**
     * Toggle used by the channel row's click listener to choose between opening and dismissing the
     * channel popup.
     */
    private boolean popupShowing;
    private String certifiedImages;
    private EditText realNameEdit;
    private CheckBox protocolCheckBox;
    private TextView protocolView;
    /**
     * loadAuthInfo runs only when this equals "fromAuth", while submit takes its edit path for any
     * non-null value.
     */
    private String fromAuthFlag;
    /**
     * Channel IDs sent as channel_one and channel_two; empty until a channel is picked or loaded
     * from the earlier submission.
     */
    private String channelOne = "";
    private String channelTwo = "";
    private int pendingRequestCode = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the slot key saved by onSaveInstanceState, so a result arriving after
        // recreation still lands in the right slot.
        if (savedInstanceState != null) {
            pickIndex = savedInstanceState.getInt("pickIndex");
        }
        // The no-title feature has to be requested before setContentView, as the platform rejects
        // it once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_authenticate_create);

        // initViews must run first: bindListeners and restoreUserInfo both use the views it looks
        // up.
        initViews();
        bindListeners();
        restoreUserInfo();

        // Both file URIs sit under the storage root returned by getStoragePath and are reused for
        // every photo, each new capture or crop overwriting the last.
        String externalPath = getStoragePath();
        tempUri = Uri.fromFile(new File(externalPath + "/temp.jpg"));
        cropUri = Uri.fromFile(new File(getStoragePath() + "/temp_crop.jpg"));

        authId = getIntent().getStringExtra("authid");
        intType = getIntent().getStringExtra("int_type");
        amount = getIntent().getStringExtra("amount");
        authUrl = getIntent().getStringExtra("authurl");
        fromAuthFlag = getIntent().getStringExtra("fromAuth");
        // Only this exact extra value triggers prefilling from the server; the call is
        // asynchronous, so its values may overwrite what restoreUserInfo just filled in.
        if (fromAuthFlag != null && fromAuthFlag.equals("fromAuth")) {
            loadAuthInfo();
        }
        // Always fetched; until it answers, channelList is null and the popup's primary list shows
        // no rows.
        loadChannelList();
    }

    //恢复填充用户信息
    private void restoreUserInfo() {
        // Prefills the three fields from saved preferences, with an empty string when a key is
        // absent, and moves the cursor to the end of the first field.
        nickNameEdit.setText(SPUtils.getPrefString(this, "nikename", ""));
        String info = nickNameEdit.getText().toString();
        nickNameEdit.setSelection(info.length());
        realNameEdit.setText(SPUtils.getPrefString(this, "realname", ""));
        idNumberEdit.setText(SPUtils.getPrefString(this, "cardid", ""));
    }

    /**
     * Fetches the member's earlier verification record and prefills the form from it; a failed
     * request is ignored, leaving the form as onCreate filled it.
     */
    private void loadAuthInfo() {
        RequestParams params = new RequestParams(this);
        params.put("OP", "GetMember_AuthInfo");
        params.put("member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        OkHttpUtils.post().params(params).url(AppConfig.MEMBER_URL).build().execute(new AuthInfoStateCallBack() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AuthInfoBean response) {
                handleAuthInfo(response);
            }

            public void handleAuthInfo(AuthInfoBean authInfoBean) {
                // Only a non-null response with code "200" is used, and only its first data record
                // is read.
                if (authInfoBean != null && authInfoBean.getErrorCode().equals("200")) {
                    authId = authInfoBean.getData().get(0).getAuthID();
                    String cardId = authInfoBean.getData().get(0).getCard_ID();
                    String certifiedImage = authInfoBean.getData().get(0).getCertifiedImage();
                    className = authInfoBean.getData().get(0).getClass_Name();
                    String realName = authInfoBean.getData().get(0).getRealName();
                    intType = authInfoBean.getData().get(0).getInt_type_news();
                    amount = authInfoBean.getData().get(0).getAmount();
                    authUrl = authInfoBean.getData().get(0).getAuthurl();
                    // The pipe is escaped because split takes a regex; a stored value "a|b|c"
                    // yields three parts in front, back, hand order.
                    String[] split = certifiedImage.split("\\|");
                    // The record's real name goes into nickNameEdit, the field postAuthentication
                    // sends as nickName.
                    nickNameEdit.setText(realName);
                    idNumberEdit.setText(cardId);
                    channelOne = authInfoBean.getData().get(0).getCaiJi_Channel_one();
                    channelTwo = authInfoBean.getData().get(0).getCaiJi_Channel_two();
                    // Photos are restored only when exactly three URLs were stored; any other
                    // count leaves all three slots empty.
                    if (split.length == 3) {
                        GlideUtils.loadPic(CreatorAuthenticationActivity.this, split[0], frontIdImage);
                        GlideUtils.loadPic(CreatorAuthenticationActivity.this, split[1], backIdImage);
                        GlideUtils.loadPic(CreatorAuthenticationActivity.this, split[2], handIdImage);
                        // Seeding these keys lets submit's edit path post without uploading; a
                        // newly picked photo later overwrites its slot's URL.
                        uploadedUrls.put(frontIdKey, split[0]);
                        uploadedUrls.put(backIdKey, split[1]);
                        uploadedUrls.put(handIdKey, split[2]);
                    }
                }
            }
        });
    }

    @SuppressLint("StringFormatInvalid")
    private void initViews() {
        // Looks up the views, fills the title and attaches the channel row's toggle listener.
        channelLayout = (RelativeLayout) findViewById(R.id.rl_channel);
        parentView = findViewById(R.id.linear_parent);
        backView = findViewById(R.id.img_back);
        submitView = findViewById(R.id.tv_submit);
        nickNameEdit = (MyEditText) findViewById(R.id.et_real_name);
        idNumberEdit = (MyEditText) findViewById(R.id.et_id_number);
        frontIdImage = (ImageView) findViewById(R.id.img_add_front_id);
        backIdImage = (ImageView) findViewById(R.id.img_add_back_id);
        handIdImage = (ImageView) findViewById(R.id.img_add_hand_id);
        realNameEdit = (EditText) findViewById(R.id.tv_authenticate_entity);
        channelView = (TextView) findViewById(R.id.tv_channel);
        authTitleView = (TextView) findViewById(R.id.tv_auth_title_name);
        className = getIntent().getStringExtra("class_Name");
        protocolCheckBox = (CheckBox) findViewById(R.id.cb_create_auth);
        protocolView = (TextView) findViewById(R.id.tv_authentication_creator_protocol);
        String channelFormatString = getResources().getString(R.string.fill_in_customer_certification);
        // The title is the format string from resources filled with the class_Name extra; a
        // missing extra formats as "null".
        authTitleView.setText(String.format(channelFormatString, className));
        sampleOneImage = (ImageView) findViewById(R.id.iv_sample_one);
        sampleTwoImage = (ImageView) findViewById(R.id.iv_sample_two);
        sampleThreeImage = (ImageView) findViewById(R.id.iv_sample_three);
        channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap hides the soft keyboard from the focused view and opens the channel
                // popup; showChannelPopup resets the flag to false, so the next tap opens a fresh
                // popup again.
                if (!popupShowing) {
                    popupShowing = true;
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
     * Every tappable view on the main layout shares the single onClick switch below.
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        frontIdImage.setOnClickListener(this);
        backIdImage.setOnClickListener(this);
        handIdImage.setOnClickListener(this);
        sampleOneImage.setOnClickListener(this);
        sampleTwoImage.setOnClickListener(this);
        sampleThreeImage.setOnClickListener(this);
        protocolView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Behaves like the system back button.
                onBackPressed();
                break;
            case R.id.img_add_front_id:
                showPhotoPopup(frontIdKey);
                break;
            case R.id.img_add_back_id:
                showPhotoPopup(backIdKey);
                break;
            case R.id.img_add_hand_id:
                showPhotoPopup(handIdKey);
                break;
            case R.id.tv_pop_camera:
                photoPopup.dismiss();
                // The camera saves straight to tempUri; return-data is false so the result comes
                // through that file, and onActivityResult then starts the crop step.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri); // 传递路径
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                startActivityForResult(intent, cameraRequestCode);
                break;
            case R.id.tv_pop_album:
                photoPopup.dismiss();
                // Clears the picker's shared selection before opening it; onActivityResult reads
                // only the first returned path.
                Res.init(this);
                if (Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.clear();
                }
                PublicWay.num = 1;
                ImageSelector.open(this, albumRequestCode, true, 0);
                break;
            case R.id.tv_pop_cancle:
                photoPopup.dismiss();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.iv_sample_one:
                // The three sample thumbnails open the same viewer, told which sample by the
                // strings "1", "2" and "3".
                Intent intentOne = new Intent(this, ShowBigImageActivity.class);
                intentOne.putExtra("sampleNum", "1");
                startActivity(intentOne);
                break;
            case R.id.iv_sample_two:
                Intent intentTwo = new Intent(this, ShowBigImageActivity.class);
                intentTwo.putExtra("sampleNum", "2");
                startActivity(intentTwo);
                break;
            case R.id.iv_sample_three:
                Intent intentThree = new Intent(this, ShowBigImageActivity.class);
                intentThree.putExtra("sampleNum", "3");
                startActivity(intentThree);
                break;
            case R.id.tv_authentication_creator_protocol:
                String absoluteUrl = AppConfig.WEB_URL.substring(0, AppConfig.WEB_URL.length());
                Log.e("链接", "--->" + absoluteUrl + authUrl);
                // Opens the protocol page at the web base URL followed by authUrl, which is either
                // the intent extra or the value loadAuthInfo stored.
                startActivity(new Intent(this, ShopGoodsWebActivity.class)
                        .putExtra("WEB_TITLE", "")
                        .putExtra("AD_ARTICLE_ID", "")
                        .putExtra("GOODS_SHOP_URL", absoluteUrl + authUrl));
                break;
        }
    }

    /**
     * Checks channel, nickname field, ID number, real-name field and the protocol box in that
     * order, stopping at the first failure with a toast. The counter is reset first so a round
     * after a failed one starts from zero.
     */
    private void submit() {
        uploadCount = 0;
        if (channelView.getText().toString().equals("")) {
            Toast.makeText(this, R.string.please_select_category, Toast.LENGTH_SHORT).show();
            return;
        }
        if (nickNameEdit.getText().toString().equals("")) {
            ToastUtils.showToast(this, getResources().getString(R.string.enter_your_nick_name));
            return;
        }
        if (idNumberEdit.getText().toString().equals("")) {
            ToastUtils.showToast(this, getResources().getString(R.string.enter_your_id_number));
            return;
        }
        if (realNameEdit.getText().toString().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.enter_your_real_name), Toast.LENGTH_SHORT).show();
        } else {
            if (!protocolCheckBox.isChecked()) {
                Toast.makeText(this, R.string.authentication_protocol_not_selected, Toast.LENGTH_SHORT).show();
            } else {
                // Edit path: uploads only photos picked on this screen, keeping seeded URLs for
                // the rest; if none were picked, the seeded URLs are posted as they are.
                if (fromAuthFlag != null) {
                    showProgressDialog();
                    if (selectedBitmaps.size() > 0) {
                        for (int key : selectedBitmaps.keySet()) {
                            uploadImage(key, selectedBitmaps.get(key));
                        }
                    } else {
                        //全部已选择了现存的图片,无需上传图片
                        postAuthentication();
                    }
                } else {
                    // New-submission path: all three slots need a freshly picked photo before
                    // anything is uploaded.
                    if (selectedBitmaps.size() < 3) {
                        ToastUtils.showToast(this, getResources().getString(R.string.please_add_ID_photos));
                        return;
                    }
                    showProgressDialog();
                    // Uploads start together; each answer bumps uploadCount, and the last one to
                    // arrive triggers postAuthentication.
                    for (int key : selectedBitmaps.keySet()) {
                        uploadImage(key, selectedBitmaps.get(key));
                    }
                }
            }
        }
    }

    /**
     * Back can cancel the dialog, but touching outside it cannot. The dialog is dismissed from
     * handleStatus or when a request fails.
     */
    private void showProgressDialog() {
        // A new dialog is built on every call; the field keeps only the latest, which is the one
        // the callbacks dismiss.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.uploading));
        progressDialog.show();
    }

    /**
     * Writes the bitmap to a temporary JPEG in external storage, uploads it, and records the
     * returned URL under the slot key; the temporary file is deleted whatever the outcome.
     */
    public void uploadImage(final int key, Bitmap img) {
        // The file name is the current time in milliseconds, e.g. 1700000000000 gives
        // "1700000000000.jpg", used for both the local file and the upload name.
        String tempName = System.currentTimeMillis() + "";
        String imagePath = Environment.getExternalStorageDirectory() + "/" + tempName + ".jpg";
        final File imageFile = new File(imagePath);
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(imageFile));
            // Quality 100 keeps the JPEG at the highest quality setting before upload.
            img.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            RequestParams params = new RequestParams(this);
            params.put("OP", "UpLoadpic");
            params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
            // The image is sent as the multipart field "imgFile" to the upload endpoint, with the
            // member ID from preferences.
            OkHttpUtils.post().params(params).addFile("imgFile", tempName + ".jpg", imageFile).url(AppConfig.UPLOAD_URL).build().execute(new CoverImageUrlCallBack() {
                @Override
                public void onError(Request request, Exception e) {
                    imageFile.delete();
                    progressDialog.dismiss();
                    ToastUtils.showToast(CreatorAuthenticationActivity.this, "上传失败，请重试");
                }

                @Override
                public void onResponse(CoverImageUrl coverImageUrl) {
                    imageFile.delete();
                    // A null result is neither counted nor recorded, and leaves the dialog open.
                    if (coverImageUrl != null) {
                        Log.e("图片", "onResponse:" + coverImageUrl.getData().toString());
                        uploadedUrls.put(key, coverImageUrl.getData().toString());
                        uploadCount++;
                        // postAuthentication runs only when the number of answered uploads reaches
                        // the number of picked bitmaps. onError never counts, so one failed upload
                        // means the request is never sent; onError closes the dialog. submit resets
                        // the counter before each round.
                        if (uploadCount == selectedBitmaps.size()) {
                            postAuthentication();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // If writing the file or starting the request throws, the stream is closed and the
            // file removed; nothing is counted, so this round cannot reach postAuthentication.
            e.printStackTrace();
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
            imageFile.delete();
        }
    }

    /**
     * Joins the slot URLs and posts the whole form; on code "200" it opens AuthInfoActivity and
     * finishes, otherwise it shows the server's message.
     */
    private void postAuthentication() {
        if (nickNameEdit.getText().equals("")) {
            ToastUtils.showToast(this, getResources().getString(R.string.enter_your_real_name));
            return;
        }
        // Guards the join below: with no URLs the substring would end at index -1.
        if (uploadedUrls.isEmpty()) {
            progressDialog.dismiss();
            ToastUtils.showToast(this, getResources().getString(R.string.please_add_ID_photos));
            return;
        }
        certifiedImages = "";
        // Each URL gets a trailing pipe, e.g. URLs a and b give "a|b|", then the last character is
        // cut to leave "a|b".
        for (int key : uploadedUrls.keySet()) {
            certifiedImages += uploadedUrls.get(key) + "|";
        }
        certifiedImages = certifiedImages.substring(0, certifiedImages.length() - 1);
        RequestParams params = new RequestParams(this);
        params.put("OP", "Authentication");
        params.put("member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        // authid, int_type_new and the channel IDs come from intent extras, loadAuthInfo or the
        // channel popup, whichever set them last.
        params.put("authid", authId);
        params.put("int_type_new", intType);
        params.put("nickName", nickNameEdit.getText().toString());
        params.put("Card_ID", idNumberEdit.getText().toString());
        params.put("channel_one", channelOne);
        params.put("channel_two", channelTwo);
        params.put("realName", realNameEdit.getText().toString());
        params.put("CertifiedImage", certifiedImages);
        OkHttpUtils.post().params(params).url(AppConfig.MEMBER_URL).build().execute(new StatusCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                progressDialog.dismiss();
                ToastUtils.showToast(CreatorAuthenticationActivity.this, "提交失败，请重试");
            }

            @Override
            public void onResponse(Status status) {
                handleStatus(status);
            }

            public void handleStatus(Status status) {
                // The dialog is closed before either outcome so it never outlives the request.
                progressDialog.dismiss();
                if (status.getErrorCode().equals("200")) {
                    startActivity(new Intent(CreatorAuthenticationActivity.this, AuthInfoActivity.class));
                    finish();
                } else {
                    // On any other code the server's data string is shown and the form stays open
                    // for another try.
                    ToastUtils.showToast(CreatorAuthenticationActivity.this, status.getData());
                }
            }
        });
    }

    /**
     * Records which slot is being filled and shows a full-screen choice of camera, album or
     * cancel.
     */
    private void showPhotoPopup(int photoType) {
        pickIndex = photoType;

        View popupView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        View linearViewGroup = popupView.findViewById(R.id.linear_view_group);
        View cameraView = popupView.findViewById(R.id.tv_pop_camera);
        View albumView = popupView.findViewById(R.id.tv_pop_album);
        View cancleView = popupView.findViewById(R.id.tv_pop_cancle);
        // The popup's background group also gets this listener; onClick has no case for its id, so
        // taps on it do nothing.
        linearViewGroup.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cancleView.setOnClickListener(this);
        photoPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Shown before the outside-touch and focus flags are set.
        photoPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        //点击外部消失
        photoPopup.setOutsideTouchable(true);
        //不获取焦点
        photoPopup.setFocusable(false);
    }

    /**
     * Reads /proc/mounts looking for a line that mentions both sdcard and .android_secure, and
     * returns that line's mount point without the /.android_secure suffix. Otherwise, or when
     * reading fails, it returns the external storage directory path.
     */
    private String getStoragePath() {
        String path = "";
        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        BufferedInputStream bis = null;
        try {
            proc = runtime.exec("cat /proc/mounts");
            bis = new BufferedInputStream(proc.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(bis));
            String line;
            while ((line = reader.readLine()) != null) {
                // Mount lines are space-separated with the mount point as the second field; a line
                // with at least five fields whose second is X/.android_secure yields X.
                if (line.contains("sdcard") && line.contains(".android_secure")) {
                    String arrayStr[] = line.split(" ");
                    if (arrayStr != null && arrayStr.length >= 5) {
                        return arrayStr[1].replace("/.android_secure", "");
                    }
                }

                if (proc.waitFor() != 0) {
                    if (proc.exitValue() == 1) ;
                }
            }
            reader.close();
            bis.close();
        } catch (Exception e) {
            path = Environment.getExternalStorageDirectory().getPath();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ignored) {
                }
            }
            // The child process is destroyed in every case, including an early return from the
            // loop.
            if (proc != null) {
                proc.destroy();
            }
        }

        // Reached when no mount line matched, whether the loop ended normally or an exception was
        // caught.
        path = Environment.getExternalStorageDirectory().getPath();

        return path;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the slot key; picked bitmaps and uploaded URLs are not saved.
        outState.putInt("pickIndex", pickIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and crop results are handled only on RESULT_OK, so a cancelled capture or crop
        // leaves the slot as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case cameraRequestCode:
                    // Asks for a 1:1 crop scaled to 800×800, written to cropUri rather than
                    // returned in the intent, and handled by the cropRequestCode branch.
                    Intent intentTwo = new Intent("com.android.camera.action.CROP");
                    intentTwo.setDataAndType(tempUri, "image/*");
                    intentTwo.putExtra("crop", "true");
                    intentTwo.putExtra("aspectX", 1);
                    intentTwo.putExtra("aspectY", 1);
                    intentTwo.putExtra("outputX", 800);
                    intentTwo.putExtra("outputY", 800);
                    intentTwo.putExtra("return-data", false);
                    intentTwo.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                    intentTwo.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intentTwo.putExtra("noFaceDetection", true);
                    startActivityForResult(intentTwo, cropRequestCode);
                    break;
                case cropRequestCode:
                    try {
                        // The crop output is read back from cropUri and the stream closed before
                        // the bitmap is used.
                        InputStream cropStream = getContentResolver().openInputStream(cropUri);
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(cropStream);
                        } finally {
                            if (cropStream != null) {
                                cropStream.close();
                            }
                        }
                        // The decoded bitmap goes to the slot recorded in pickIndex; a pickIndex
                        // matching no slot, such as 0, drops it.
                        if (pickIndex == frontIdKey) {
                            frontIdImage.setImageBitmap(bitmap);
                            selectedBitmaps.put(frontIdKey, bitmap);
                        } else if (pickIndex == backIdKey) {
                            backIdImage.setImageBitmap(bitmap);
                            selectedBitmaps.put(backIdKey, bitmap);
                        } else if (pickIndex == handIdKey) {
                            handIdImage.setImageBitmap(bitmap);
                            selectedBitmaps.put(handIdKey, bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        // Album results are checked outside the RESULT_OK test and handled whenever data is
        // present.
        if (requestCode == albumRequestCode) {
            if (data != null) {
                List<String> paths = data.getStringArrayListExtra("select_result");
                // Only the first selected path is decoded, matching the one-image pick requested
                // in onClick.
                Bitmap bitmap = BitmapFactory.decodeFile(paths.get(0));
                if (pickIndex == frontIdKey) {
                    frontIdImage.setImageBitmap(bitmap);
                    selectedBitmaps.put(frontIdKey, bitmap);
                } else if (pickIndex == backIdKey) {
                    backIdImage.setImageBitmap(bitmap);
                    selectedBitmaps.put(backIdKey, bitmap);
                } else if (pickIndex == handIdKey) {
                    handIdImage.setImageBitmap(bitmap);
                    selectedBitmaps.put(handIdKey, bitmap);
                }
            }
        }
    }

    /**
     * Fetches the channel tree as JSON into channelList; a failed request is ignored and leaves
     * the list as it was.
     */
    private void loadChannelList() {
        RequestParams params = new RequestParams(this);
        params.put("OP", "GetChannelListJson");
        params.put("ClearCache", "1");
        OkHttpUtils.post().params(params).url(AppConfig.CHANNEL_URL).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String s) {
                handleChannelJson(s);
            }

            public void handleChannelJson(String json) {
                try {
                    Gson gson = new Gson();
                    // After parsing, primary channels whose Bit_Master_Show is "0" are removed
                    // through the iterator so the list can shrink while it is walked.
                    channelList = gson.fromJson(json, TestBean.class);
                    Iterator<TestBean.DataBean> iterator = channelList.getData().iterator();
                    while (iterator.hasNext()) {
                        TestBean.DataBean channel = iterator.next();
                        if (channel.getBit_Master_Show().equals("0")) {
                            iterator.remove();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new two-list channel popup on every call: a primary pick fills the secondary list,
     * and a secondary pick completes the choice and closes the popup.
     */
    private void showChannelPopup() {
        View channelPopupView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);

        primaryListView = (ListView) channelPopupView.findViewById(R.id.lv1);
        secondaryListView = (ListView) channelPopupView.findViewById(R.id.lv2);
        popupShowing = false;
        // Created focusable, so it takes input while shown; confirm and cancel both just dismiss
        // it.
        channelPopup = new PopupWindow(channelPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        confirmView = (TextView) channelPopupView.findViewById(R.id.tv_confirm);
        cancelView = (TextView) channelPopupView.findViewById(R.id.tv_pop_cancle);


        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelPopup.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelPopup.dismiss();
            }
        });

        channelAdapter = new ChannelAdapter();
        primaryListView.setAdapter(channelAdapter);

        primaryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A primary pick replaces the label and tag with that channel's name and ID,
                // dropping any earlier secondary suffix.
                channelView.setText(channelList.getData().get(position).getChannel_Name());
                channelView.setVisibility(View.VISIBLE);
                channelView.setTag(channelList.getData().get(position).getID());
                secondaryListView.setAdapter(new ChannelTwoAdapter(channelList.getData().get(position).getChannelTwo()));
                secondaryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int posit, long id) {
                        // Appends the secondary name to the primary label: primary "A" with ID 5
                        // then secondary "B" with ID 9 gives label "A-B", tag "5-9", channelTwo
                        // "9".
                        String str = channelView.getText().toString();
                        channelView.setText(str + "-" + channelList.getData().get(position).getChannelTwo().get(posit).getChannel_Name());
                        channelView.setTag(channelList.getData().get(position).getID() + "-" + channelList.getData().get(position).getChannelTwo().get(posit).getID());
                        channelTwo = String.valueOf(channelList.getData().get(position).getChannelTwo().get(posit).getID());
                        channelPopup.dismiss();
                    }
                });
                // The channels are parsed from the tag as it is right after the primary pick. A
                // tag with no "-" throws on tags[1], which is caught, so channelOne holds the ID
                // and channelTwo stays empty until the secondary pick sets it.
                channelOne = "";
                channelTwo = "";
                try {
                    String tag = channelView.getTag().toString();
                    String[] tags = tag.split("-");
                    channelOne = tags[0];
                    if (tags[1] != null) {
                        channelTwo = tags[1];
                    }
                } catch (Exception e) {
                }
            }
        });
        channelPopup.setTouchable(true);
        channelPopup.setOutsideTouchable(true);
        channelPopup.setBackgroundDrawable(new BitmapDrawable());
        // Overrides the WRAP_CONTENT height with half the display height.
        channelPopup.setHeight(getWindow().getWindowManager().getDefaultDisplay().getHeight() / 2);
        channelPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Lists the primary channels from channelList, reusing row views through a holder kept in each
     * view's tag.
     */
    class ChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows while channelList is null, so the popup can open before loadChannelList
            // has answered.
            return channelList == null ? 0 : channelList.getData().size();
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
            ChannelViewHolder holder;
            // Inflates and tags a new row only when no recycled view is passed in; recycled rows
            // reuse their stored holder.
            if (convertView == null) {
                holder = new ChannelViewHolder();
                convertView = LayoutInflater.from(CreatorAuthenticationActivity.this).inflate(R.layout.item_pa, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ChannelViewHolder) convertView.getTag();
            }

            holder.nameView.setText(channelList.getData().get(position).getChannel_Name());

            return convertView;
        }

        class ChannelViewHolder {
            TextView nameView;
        }
    }

    /**
     * Lists the secondary channels of one primary channel, built fresh on each primary pick.
     */
    class ChannelTwoAdapter extends BaseAdapter {
        List<TestBean.DataBean.ChannelTwoBean> channelTwoList;

        public ChannelTwoAdapter(List<TestBean.DataBean.ChannelTwoBean> channelTwoList) {
            this.channelTwoList = channelTwoList;
        }

        @Override
        public int getCount() {
            // Counts the list given to the constructor.
            return channelTwoList.size();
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
            ChannelTwoViewHolder holder;
            if (convertView == null) {
                holder = new ChannelTwoViewHolder();
                convertView = LayoutInflater.from(CreatorAuthenticationActivity.this).inflate(R.layout.item_pa, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ChannelTwoViewHolder) convertView.getTag();
            }

            // Each row shows the channel name at that position in the secondary list.
            holder.nameView.setText(channelTwoList.get(position).getChannel_Name());

            return convertView;
        }

        class ChannelTwoViewHolder {
            TextView nameView;
        }
    }

    Handler restartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startActivity(new Intent(CreatorAuthenticationActivity.this, AuthInfoActivity.class));
            finish();
        }
    };
}
