/*
 * Runs the enterprise certification form: the user enters company and legal-representative
 * details, picks a category, attaches four images, and submits them to the server, after which the
 * screen moves to a payment screen or a result screen. onCreate reads fee amounts and auth
 * identifiers from the intent. initViews fills the form from shared preferences and starts
 * downloading the stored logo. initData fetches the category list and, when state is "1", a
 * previous submission. Picking an image records its slot in imageIndex, then onActivityResult
 * decodes and uploads it; bitmaps go into selectedBitmaps and returned URLs into picUrls, both
 * keyed by slot number. Worker threads return downloaded bitmaps to the main thread through
 * imageHandler.
 */
package com.lanteria.yz.activity.enterpriseactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.AccountAuthenticationResultActivity;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.callback.CoverImageUrl;
import com.lanteria.yz.callback.CoverImageUrlCallBack;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.imageselector.picker.ImageSelector;
import com.lanteria.yz.moudel.BoHuiBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.TestBean;
import com.lanteria.yz.utils.Bimp;
import com.lanteria.yz.utils.DeveloperUtils;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.PublicWay;
import com.lanteria.yz.utils.Res;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.PickerView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps all form state in instance fields shared by click listeners, network callbacks and
 * imageHandler, so any of them can change what validateAndSubmit and submitCertification later
 * read.
 */
public class EnterpriseCertificationActivity extends Activity {

    private static final String TAG = "TAG";

    private TextView tikuanView;
    private AutoLinearLayout parentLayout;
    private ImageView backView;
    private CircleImageView logoView;
    private EditText nameEdit;
    private TextView categoryView;
    private EditText introEdit;
    private EditText companyEdit;
    private EditText realNameEdit;
    private EditText cardIdEdit;
    private EditText licenseNumberEdit;
    private ImageView licenseImage;
    private ImageView idCardImage;
    private ImageView otherImage;
    private TextView depositView;
    private TextView feeView;
    private TextView totalFeeView;
    private TextView submitView;
    private PopupWindow photoPopup;
    private PopupWindow categoryPopup;
    /**
     * Fee taken from the "Amount" extra, defaulting to 0; the fee plus depositAmount decides
     * whether a successful submission opens the payment screen or the result screen.
     */
    private double amount;
    /**
     * Deposit from "Amount_deposit", defaulting to 0; a value of exactly 0 hides the deposit row
     * and its divider in initViews.
     */
    private double depositAmount;
    private String amountName;
    private AutoRelativeLayout yajinLayout;
    private View yajinView;
    private TestBean channelBean;
    private TextView vipNameView;
    /**
     * Category ID sent as channel_one. It stays "" until the user picks a category or loadAuthInfo
     * supplies one.
     */
    private String channelId = "";
    /**
     * Null until parseChannelList receives a non-empty list. The category click handler only opens
     * the picker when this is non-null and non-empty.
     */
    private List<TestBean.DataBean> channelList;
    private String authId;
    private Dialog uploadDialog;
    private String intType;
    private String authUrl;
    /**
     * Slot being filled: 1 logo, 2 license, 3 ID card, and any other value is treated as 4. It is
     * set when the photo popup opens and read when the result returns, so it is saved across
     * activity recreation.
     */
    private int imageIndex;
    /**
     * Location of the camera output file. The camera app writes to it, and onActivityResult
     * decodes it, so it is also saved in onSaveInstanceState.
     */
    private Uri photoUri;
    private Dialog submitDialog;
    private String state = "";

    /**
     * Maps slot to uploaded image URL. This class only writes keys 2 to 4, so the logo URL never
     * reaches the CertifiedImage parameter.
     */
    private Map<Integer, String> picUrls = new HashMap<>();
    /**
     * Counts successful uploads. It is reset on each submit attempt and incremented by uploadLogo
     * and uploadImage callbacks.
     */
    private int uploadCount;

    private final int ALBUM_REQUEST_CODE = 2001;
    private final int CAMERA_REQUEST_CODE = 2002;
    private String certifiedImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera target and slot when the system recreated the activity while
        // the camera app was in front.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
            imageIndex = savedInstanceState.getInt("imageIndex");
        }

        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_enterprise_certification);
        // Extras that are absent come back as 0 for the doubles and null for the strings; the
        // catch only guards against exceptions thrown while reading them.
        try {
            amount = getIntent().getDoubleExtra("Amount", 0);
            depositAmount = getIntent().getDoubleExtra("Amount_deposit", 0);
            amountName = getIntent().getStringExtra("AmountName");
            authId = getIntent().getStringExtra("authid");
            intType = getIntent().getStringExtra("int_type");
            authUrl = getIntent().getStringExtra("Authurl");
            state = getIntent().getStringExtra("state");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Order matters here: initViews uses amount and depositAmount, so the extras must be read
        // first. loadAuthInfo, reached through initData, writes into the views, so the views must
        // be bound before it runs.
        initViews();
        initData();
        bindClickListeners();
    }

    private void bindClickListeners() {

        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is filled asynchronously by requestChannelList, so taps before that
                // response arrives do nothing.
                if (channelList != null && channelList.size() > 0) {
                    showCategoryPicker();
                }
            }
        });

        tikuanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnterpriseCertificationActivity.this, ShopGoodsWebActivity.class);
                // Reads authUrl at click time, so a value replaced by loadAuthInfo is the one that
                // gets passed on.
                intent.putExtra("GOODS_SHOP_URL", authUrl);
                startActivity(intent);
            }
        });

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each image view passes its slot number: 1 logo, 2 license, 3 ID card, 4 other
                // image.
                showPhotoPopup(1);
            }
        });

        licenseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPopup(2);
            }
        });

        idCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPopup(3);
            }
        });

        otherImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPopup(4);
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

    }

    private void validateAndSubmit() {
        // Reset so the count starts fresh for this attempt; upload callbacks increment it.
        uploadCount = 0;

        // Checks run in field order, and only the first empty field is reported. The comparison is
        // against the exact empty string, without trimming.
        if (nameEdit.getText().toString().equals("")) {
            Toast.makeText(EnterpriseCertificationActivity.this, "请填写品牌名称",
                    Toast.LENGTH_SHORT).show();
        } else if (introEdit.getText().toString().equals("")) {
            Toast.makeText(EnterpriseCertificationActivity.this, "请填写经营范围",
                    Toast.LENGTH_SHORT).show();
        } else if (companyEdit.getText().toString().equals("")) {
            Toast.makeText(EnterpriseCertificationActivity.this, "请填写认证主体",
                    Toast.LENGTH_SHORT).show();
        } else if (realNameEdit.getText().toString().equals("")) {
            Toast.makeText(EnterpriseCertificationActivity.this, "请填写法人真实姓名",
                    Toast.LENGTH_SHORT).show();
        } else if (cardIdEdit.getText().toString().equals("")) {
            Toast.makeText(EnterpriseCertificationActivity.this, "请填写法人身份证号",
                    Toast.LENGTH_SHORT).show();
        } else if (licenseNumberEdit.getText().toString().equals("")) {
            Toast.makeText(EnterpriseCertificationActivity.this, "请填写营业执照编号",
                    Toast.LENGTH_SHORT).show();
        } else if (selectedBitmaps.size() < 4) {
            Toast.makeText(EnterpriseCertificationActivity.this, "请选择企业logo,营业执照,以及法人身份证照片",
                    Toast.LENGTH_SHORT).show();
        } else {
            // This dialog is dismissed by the submitCertification callbacks, whichever way the
            // request ends.
            submitDialog = DeveloperUtils.createLoadingDialog(this, "正在提交，请稍后");
            submitDialog.show();
            submitCertification();
        }
    }

    /**
     * Saves the bitmap to a temporary cache file and posts it as "imgFile" with OP UpLoadpic. On
     * success it shows the bitmap in a slot and files the returned URL in picUrls under key.
     */
    public void uploadImage(final int key, final Bitmap bitmap) {
        uploadDialog = DeveloperUtils.createLoadingDialog(this, "正在上传图片，请稍后.....");
        uploadDialog.show();

        // The current time in milliseconds names the cache file, so two uploads started in the
        // same millisecond would share one file name.
        final String time = System.currentTimeMillis() + "";
        final File file = new File(getCacheDir(), time + ".jpg");
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 keeps the full JPEG quality, so file size depends only on the bitmap's
            // dimensions, which decodeSampledBitmap has already reduced.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            // 获取当前的Member_ID
            RequestParams params = new RequestParams(EnterpriseCertificationActivity.this);
            params.put("OP", "UpLoadpic");
            params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));

            OkHttpUtils.post().params(params).addFile("imgFile", time + ".jpg", file).url(AppConfig.uploadPicUrl).build().execute(new CoverImageUrlCallBack() {
                @Override
                public void onError(Request request, Exception e) {
                    // The temporary file is deleted in both callbacks, so nothing remains in the
                    // cache directory after the request ends.
                    file.delete();
                    ToastUtils.showToast(EnterpriseCertificationActivity.this, "上传超时，请检查网络");
                    uploadDialog.dismiss();
                }

                @Override
                public void onResponse(CoverImageUrl response) {

                    file.delete();
                    uploadDialog.dismiss();
                    // The preview slot is chosen from imageIndex as it stands when the response
                    // arrives, while the URL below is stored under the key passed in.
                    if (imageIndex == 1) {
                        logoView.setImageBitmap(bitmap);
                        selectedBitmaps.put(1, bitmap);
                    } else if (imageIndex == 2) {
                        licenseImage.setImageBitmap(bitmap);
                        selectedBitmaps.put(2, bitmap);
                    } else if (imageIndex == 3) {
                        idCardImage.setImageBitmap(bitmap);
                        selectedBitmaps.put(3, bitmap);
                    } else {
                        otherImage.setImageBitmap(bitmap);
                        selectedBitmaps.put(4, bitmap);
                    }

                    // Only a non-null response stores a URL and counts toward uploadCount; a null
                    // response still keeps the preview and the bitmap.
                    if (response != null) {
                        String url = response.getData().toString();
                        Log.e("图片", "onResponse:" + url);
                        picUrls.put(key, url);
                        uploadCount++;

                        if (uploadCount == selectedBitmaps.size()) {      //都已经上传成功

                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the logo with OP ModifiyLoadpic. On a "200" reply it saves the returned URL as
     * "headimgurl" and then re-uploads every other selected image.
     */
    private void uploadLogo(final Bitmap bitmap) {
        Log.e("TAGresponse", "" + uploadCount);
        //上传logo
        final String time = System.currentTimeMillis() + "";
        final File file = new File(getCacheDir(), time + ".jpg");
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            // 获取当前的Member_ID
            RequestParams params = new RequestParams(EnterpriseCertificationActivity.this);
            params.put("OP", "ModifiyLoadpic");
            params.put("Member_ID", SPUtils.getPrefString(EnterpriseCertificationActivity.this, "USER_ID", ""));

            // The multipart file name sent here is fixed, unlike the timestamped name used by
            // uploadImage.
            OkHttpUtils.post().addFile("imgFile", "messenger_01.png", file).url(AppConfig.modifyPicUrl).params(params).build().execute(new StatusCallBack() {
                @Override
                public void onResponse(Status response) {
                    file.delete();
                    Status status = (Status) response;
                    handleStatus(status);

                }

                @Override
                public void onError(Request request, Exception e) {
                    file.delete();
                    submitDialog.dismiss();
                    Log.e("TAGresponse", e.getMessage());
                }

                public void handleStatus(Status status) {
                    Log.e("TAGresponse==", status.getData());
                    if (status != null) {
                        if (status.getErrorCode().equals("200")) {
                            // Saving the URL means initViews shows and downloads this logo the
                            // next time the screen opens.
                            SPUtils.setPrefString(getApplicationContext(), "headimgurl", status.getData());
                            uploadCount++;
                            //循环上传其余图片，成功返回picUrl 之后，都存入到picUrls中
                            for (Integer intNum : selectedBitmaps.keySet()) {
                                if (intNum > 1) {

                                    Log.e("TAGresponse", "intNum" + uploadCount);
                                    Bitmap bitmap1 = selectedBitmaps.get(intNum);
                                    uploadImage(intNum, bitmap1);
                                }
                            }
                        }
                    }
                }
            });


        } catch (Exception e) {
            Log.e("TAGresponse", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds the CertifiedImage string from picUrls and posts the full form with OP
     * Authentication_v2. The reply then decides where the user goes next.
     */
    private void submitCertification() {
        certifiedImages = "";
        // Joins the URLs in the map's iteration order, each followed by "|". For example, URLs a,
        // b and c give "a|b|c|" before trimming.
        for (int key : picUrls.keySet()) {
            String url = picUrls.get(key);
            certifiedImages += url + "|";
        }

        // Drops the trailing separator, turning "a|b|c|" into "a|b|c". loadAuthInfo splits this
        // same format back into slots 2, 3 and 4.
        certifiedImages = certifiedImages.substring(0, certifiedImages.length() - 1);
        Log.e("TAGresponse", "strPics" + certifiedImages);

        RequestParams request = new RequestParams(this);
        request.put("OP", "Authentication_v2");
        request.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        request.put("authid", authId);
        request.put("int_type_new", intType);
        request.put("CompanyName", companyEdit.getText().toString().trim());
        request.put("job_business", introEdit.getText().toString().trim());
        request.put("nickName", nameEdit.getText().toString().trim());
        request.put("Card_ID", cardIdEdit.getText().toString().trim());
        request.put("Card_SN", licenseNumberEdit.getText().toString().trim());
        // A category that was never chosen is sent as "".
        request.put("channel_one", channelId);
        request.put("channel_two", "");
        request.put("realName", realNameEdit.getText().toString().trim());
        request.put("CertifiedImage", "" + certifiedImages);

        OkHttpUtils.post().params(request).url(AppConfig.sendMessageUrl).build().execute(new StatusCallBack() {
            @Override
            public void onResponse(Status response) {
                Status status = (Status) response;
                handleStatus(status);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("TAGresponse", e.getMessage());
                submitDialog.dismiss();
            }

            public void handleStatus(Status status) {

                submitDialog.dismiss();

                // Only error code "200" counts as success. Other codes leave the user on the form
                // with the server's message shown.
                if (status.getErrorCode().equals("200")) {
                    // A positive total is forwarded to the payment screen with the same fee,
                    // deposit and auth extras. For example, 0 plus 0 goes straight to the result
                    // screen instead.
                    if (amount + depositAmount > 0) {
                        Intent intent = new Intent(EnterpriseCertificationActivity.this, ApplyEnterPriseMoneyActivity.class);
                        intent.putExtra("AmountName", amountName);
                        intent.putExtra("Amount", amount);
                        intent.putExtra("Amount_deposit", depositAmount);
                        intent.putExtra("authid", authId);
                        intent.putExtra("int_type", intType);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(EnterpriseCertificationActivity.this, AccountAuthenticationResultActivity.class));
                    }
                    finish();
                }

                // The server message is toasted whatever the outcome, including after a successful
                // finish.
                ToastUtils.showToast(EnterpriseCertificationActivity.this, status.getData());
            }
        });
    }

    private void showPhotoPopup(final int imageType) {

        // The slot is recorded before either source is chosen, because onActivityResult relies on
        // this field to route the result.
        imageIndex = imageType;
        //导入view
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        //获取对象
        View linearViewGroup = contentView.findViewById(R.id.linear_view_group);
        View tvPopCamera = contentView.findViewById(R.id.tv_pop_camera);
        View tvPopAlbum = contentView.findViewById(R.id.tv_pop_album);
        View tvPopCancle = contentView.findViewById(R.id.tv_pop_cancle);


        tvPopCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();

                String sdcardPath = getSdcardPath();
                // Each slot gets its own file, temp1.jpg through temp4.jpg, on the external
                // storage root, so retaking a photo overwrites that slot's earlier file.
                File photoFile = new File(sdcardPath + "/temp" + imageType + ".jpg");
                // Kept in a field because the camera result intent does not carry the output
                // location back.
                photoUri = Uri.fromFile(photoFile);
                final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra("return-data", false);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                captureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                captureIntent.putExtra("noFaceDetection", true);
                startActivityForResult(captureIntent, CAMERA_REQUEST_CODE);
            }
        });
        tvPopAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
                Res.init(EnterpriseCertificationActivity.this);
                // Clears selection state shared through static fields before the image selector
                // opens, so earlier picks do not carry over.
                if (Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.clear();
                }

                PublicWay.num = 1;

                // The selector returns its chosen paths under "select_result", which
                // onActivityResult reads.
                ImageSelector.openSelector(EnterpriseCertificationActivity.this, ALBUM_REQUEST_CODE, true, 0);
            }
        });
        tvPopCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
            }
        });
        // Fills the whole window and is anchored to the bottom of the root layout. It is not
        // focusable, so only its own buttons close it.
        photoPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        photoPopup.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
        photoPopup.setOutsideTouchable(true);
        photoPopup.setFocusable(false);
    }

    private void showCategoryPicker() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_kuai_di, null);
        //获取每一个对象
        final PickerView picker = (PickerView) contentView.findViewById(R.id.picker_edu_limit);
        TextView tv_cancle = (TextView) contentView.findViewById(R.id.tv_cancle);
        TextView tv_fl_type = (TextView) contentView.findViewById(R.id.tv_fl_type);
        tv_fl_type.setText("选择认证分类");
        TextView tv_select = (TextView) contentView.findViewById(R.id.tv_select);
        View linear_parent = contentView.findViewById(R.id.linear_parent);

        ArrayList<String> categories = new ArrayList<>();
        // Picker entries follow channelList order, which already excludes hidden categories.
        for (int i = 0; i < channelList.size(); i++) {
            categories.add(channelList.get(i).getChannel_Name());
        }

        picker.setData(categories);


        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPopup.dismiss();
            }
        });

        linear_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPopup.dismiss();
            }
        });

        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPopup.dismiss();

                // Matches by display name and overwrites on every match, so among duplicate names
                // the last entry's ID wins. If nothing matches, channelId keeps its previous
                // value.
                for (int i = 0; i < channelList.size(); i++) {

                    if (picker.getText().toString().equals(channelList.get(i).getChannel_Name())) {
                        channelId = channelList.get(i).getID();
                    }
                }

                // The label is updated even when no ID matched.
                categoryView.setText(picker.getText().toString());
            }
        });


        categoryPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        categoryPopup.setFocusable(true);
        categoryPopup.setOutsideTouchable(true);
        categoryPopup.setTouchable(true);
        // Tapping the dimmed area (linear_parent) or Cancel closes the picker without changing the
        // selection.
        categoryPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

    }

    private void initData() {

        requestChannelList();

        // Earlier auth data is loaded only for state "1"; otherwise the form keeps the preference
        // values set in initViews.
        if(state.equals("1")) {

            loadAuthInfo();
        }
    }

    private void loadAuthInfo() {

        // Posts op GetMember_AuthInfo_v2 for the current member and fills every form field from
        // the first data entry of the reply.
        Map<String, String> params = new HashMap<>();
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("op", "GetMember_AuthInfo_v2");
        params.put("PlantType", "0");

        NetModelImpl netModel = new NetModelImpl();
        netModel.postNetValue(AppConfig.sendMessageUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String s) {

                try {
                    BoHuiBean bean = new Gson().fromJson(s, BoHuiBean.class);

                    if (bean != null) {

                        if (bean.getErrorCode().equals("200")) {

                            // Only the first entry is used.
                            BoHuiBean.DataBean dataBean = bean.getData().get(0);

                            nameEdit.setText(dataBean.getNickName());
                            categoryView.setText(dataBean.getChannel_one_name());
                            channelId = dataBean.getCaiJi_Channel_one();

                            if(!dataBean.getJob_business().equals("")) {
                                introEdit.setText(dataBean.getJob_business());
                            }


                            companyEdit.setText(dataBean.getCompanyName());
                            realNameEdit.setText(dataBean.getRealName());
                            cardIdEdit.setText(dataBean.getCard_ID());
                            licenseNumberEdit.setText(dataBean.getCard_SN());
                            // Values from the server replace the ones read from the intent, so
                            // later submits and the terms link use them.
                            authUrl = dataBean.getAuthurl();
                            authId = dataBean.getAuthID();
                            intType = dataBean.getInt_type_news();

                            String certifiedImage = dataBean.getCertifiedImage();

                            Log.e("TAGresponse", "certifiedImage" + certifiedImage);
                            if (!certifiedImage.equals("")) {
                                // split takes a regular expression, so the pipe is escaped.
                                // Positions map to slots: 0 to 2, 1 to 3, 2 to 4; any further
                                // parts are ignored.
                                final String[] images = certifiedImage.split("\\|");

                                for (int i = 0; i < images.length; i++) {

                                    if (i == 0) {
                                        Log.e("TAGresponse==0", images[0]);
                                        GlideUtils.loadPic(EnterpriseCertificationActivity.this, images[0], licenseImage);
                                        picUrls.put(2, images[0]);
                                        // Glide only fills the view. The bitmap still has to be
                                        // downloaded on a worker thread so that selectedBitmaps
                                        // gains this slot and validation can pass.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {

                                                Bitmap bitmap = downloadBitmap(images[0]);
                                                if (bitmap != null) {
                                                    Message message = new Message();
                                                    // The message code is MSG_BITMAP plus the slot
                                                    // number, which imageHandler uses to pick the key.
                                                    message.what = MSG_BITMAP + 2;
                                                    message.obj = bitmap;
                                                    imageHandler.sendMessage(message);
                                                }else {
                                                    Message message = new Message();
                                                    message.what = MSG_EMPTY;
                                                    imageHandler.sendMessage(message);
                                                }
                                            }
                                        }).start();
                                    }
                                    // Same as the license image, but for the ID card in slot 3.
                                    if (i == 1) {

                                        Log.e("TAGresponse==1", images[1]);

                                        RequestOptions requestOptions1 = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE);

                                        GlideUtils.loadPic(EnterpriseCertificationActivity.this, images[1], idCardImage);
                                        picUrls.put(3, images[1]);

                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {

                                                Bitmap bitmap = downloadBitmap(images[1]);
                                                if (bitmap != null) {
                                                    Message message = new Message();
                                                    message.what = MSG_BITMAP + 3;
                                                    message.obj = bitmap;
                                                    imageHandler.sendMessage(message);
                                                }else {
                                                    Message message = new Message();
                                                    message.what = MSG_EMPTY;
                                                    imageHandler.sendMessage(message);
                                                }
                                            }
                                        }).start();
                                    }
                                    // Same again for the third image, slot 4.
                                    if (i == 2) {
                                        Log.e("TAGresponse==2", images[2]);
                                        GlideUtils.loadPic(EnterpriseCertificationActivity.this, images[2], otherImage);

                                        picUrls.put(4, images[2]);

                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {

                                                Bitmap bitmap = downloadBitmap(images[2]);
                                                if (bitmap != null) {
                                                    Message message = new Message();
                                                    message.what = MSG_BITMAP + 4;
                                                    message.obj = bitmap;
                                                    imageHandler.sendMessage(message);
                                                }else {
                                                    Message message = new Message();
                                                    message.what = MSG_EMPTY;
                                                    imageHandler.sendMessage(message);
                                                }
                                            }
                                        }).start();
                                    }
                                }
                            }

                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s) {

            }
        }, this);

    }

    private void requestChannelList() {

        Map<String, String> params = new HashMap<>();
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("op", "GetChannelListJson");
        // Asks for Chinese names when the device country is CN, and English otherwise.
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("ClearCache", "1");
        params.put("APPType", "android");
        params.put("PlantType", "0");

        NetModelImpl netModel = new NetModelImpl();
        netModel.postNetValue(AppConfig.channelListUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String s) {

                parseChannelList(s);
            }

            @Override
            public void onError(String s) {

            }
        }, this);
    }

    private void parseChannelList(String s) {

        Log.e(TAG, "response" + s);
        try {
            // Parses the reply as TestBean; on a JSON error channelList keeps its previous value.
            channelBean = new Gson().fromJson(s, TestBean.class);

            if (channelBean != null && channelBean.getData().size() > 0) {


                for (Iterator<TestBean.DataBean> it = channelBean.getData().iterator(); it.hasNext(); ) {
                    TestBean.DataBean bean = it.next();

                    String bit_Master_Show = bean.getBit_Master_Show();
                    // Entries whose Bit_Master_Show is "0" are removed, and entries where it is
                    // null are kept. Removing through the iterator avoids a
                    // ConcurrentModificationException.
                    if (bit_Master_Show != null && bit_Master_Show.equals("0")) {
                        it.remove();
                    }
                }

                // channelList refers to the same filtered list held inside channelBean.
                channelList = channelBean.getData();
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }


    }

    private void initViews() {

        tikuanView = (TextView) findViewById(R.id.tv_tikuan);
        parentLayout = (AutoLinearLayout) findViewById(R.id.linear_parent);
        backView = (ImageView) findViewById(R.id.iv_back);
        logoView = (CircleImageView) findViewById(R.id.iv_logo);
        nameEdit = (EditText) findViewById(R.id.et_name_qiyename);

        introEdit = (EditText) findViewById(R.id.et_content_jieshao);
        categoryView = (TextView) findViewById(R.id.tv_fl);
        companyEdit = (EditText) findViewById(R.id.et_renzhengzhuti);
        realNameEdit = (EditText) findViewById(R.id.et_renzhengfarenname);
        cardIdEdit = (EditText) findViewById(R.id.tv_renzheng_faren_id);
        licenseNumberEdit = (EditText) findViewById(R.id.tv_renzheng_yingyezhizhao);
        licenseImage = (ImageView) findViewById(R.id.iv_yingyezhizhao);
        idCardImage = (ImageView) findViewById(R.id.iv_idcard);
        otherImage = (ImageView) findViewById(R.id.iv_other);
        depositView = (TextView) findViewById(R.id.tv_yajin);
        feeView = (TextView) findViewById(R.id.tv_feiyong);
        totalFeeView = (TextView) findViewById(R.id.tv_feiyongzongji);
        submitView = (TextView) findViewById(R.id.tv_submit);
        yajinLayout = (AutoRelativeLayout) findViewById(R.id.rl_yajin);
        yajinView = findViewById(R.id.view_yajin);
        vipNameView = (TextView) findViewById(R.id.tv_vip_name);

        // A deposit of exactly 0 hides the deposit row and divider. The total shown below is still
        // amount plus deposit; for example, 100.0 and 50.0 show "¥ 150.0".
        if (depositAmount == 0) {
            yajinLayout.setVisibility(View.GONE);
            yajinView.setVisibility(View.GONE);
        } else {
            depositView.setText("￥ " + depositAmount);
        }
        vipNameView.setText(amountName);
        feeView.setText("¥ " + amount);
        totalFeeView.setText("¥ " + (amount + depositAmount));

        nameEdit.setText(SPUtils.getPrefString(this, "nikename", ""));
        // The cursor is placed at the end of a prefilled name so typing appends to it.
        if(!SPUtils.getPrefString(this, "nikename", "").equals("")) {
            nameEdit.setSelection(nameEdit.getText().toString().length());
        }
        companyEdit.setText(SPUtils.getPrefString(this, "companyname", ""));
        realNameEdit.setText(SPUtils.getPrefString(this, "realname", ""));
        cardIdEdit.setText(SPUtils.getPrefString(this, "cardid", ""));
        introEdit.setText(SPUtils.getPrefString(getApplicationContext(), "job_business", ""));

        // Glide only displays the stored logo; the download below is what puts it into
        // selectedBitmaps slot 1.
        GlideUtils.loadPic(this, SPUtils.getPrefString(this, "headimgurl", ""), logoView);
        if (!SPUtils.getPrefString(this, "headimgurl", "").equals("")) {
            // Network access cannot run on the main thread, so the download runs on a new thread
            // and hands the result to imageHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Bitmap bitmap = downloadBitmap(SPUtils.getPrefString(EnterpriseCertificationActivity.this, "headimgurl", ""));
                    if (bitmap != null) {
                        Message message = new Message();
                        message.what = MSG_BITMAP;
                        message.obj = bitmap;
                        imageHandler.sendMessage(message);
                    }else {
                        Message message = new Message();
                        message.what = MSG_EMPTY;
                        imageHandler.sendMessage(message);
                    }
                }
            }).start();
        }

    }

    /**
     * 根据url返回Bitmap图片对象
     *
     * @param url
     * @return 返回值为Bitmap
     */
    private Bitmap downloadBitmap(String url) {
        // Fetches the URL with a plain GET and decodes the body. It returns null on a non-200
        // status, on any exception, or when the body cannot be decoded. It is only called from
        // worker threads here.
        URL fileUrl;
        HttpURLConnection conn = null;
        InputStream is;
        Bitmap bitmap = null;
        try {
            fileUrl = new URL(url);
            conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setRequestMethod("GET");
            // Allows up to 10 seconds to connect and 5 seconds between reads before an exception
            // ends the download with null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(5000);
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            } else {
                Log.d("dev--", "访问失败===responseCode：" + responseCode);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnects in every path, including the early return for a non-200 status.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * 获取手机SD卡路径
     *
     * @return 获取到的SD卡路径
     */
    private String getSdcardPath() {
        // Looks for a mount line containing both "sdcard" and ".android_secure" and returns its
        // mount point without that suffix. For example, "dev /mnt/sdcard/.android_secure vfat rw 0
        // 0" gives "/mnt/sdcard". With no match or on any error it falls back to the external
        // storage directory.
        Runtime run = Runtime.getRuntime();
        try {
            Process proc = run.exec("cat /proc/mounts");
            InputStream in = new BufferedInputStream(proc.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    in));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("sdcard") && line.contains(".android_secure")) {
                    String[] strArray = line.split(" ");
                    // The second field is the mount point; lines with fewer than five fields are
                    // skipped.
                    if (strArray != null && strArray.length >= 5) {
                        return strArray[1].replace("/.android_secure", "");
                    }
                }
                if (0 != proc.waitFor()) {
                    if (1 == proc.exitValue()) {
                    }
                }
            }
            reader.close();
            in.close();
        } catch (Exception e) {
            // Any failure, such as the command not being runnable, falls back to the standard
            // external storage path.
            return Environment.getExternalStorageDirectory().getPath();
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can cause this activity to be destroyed. Saving the output location and
        // slot lets onActivityResult finish the pick afterwards.
        outState.putParcelable("photoUri", photoUri);
        outState.putInt("imageIndex", imageIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch runs only when the result is RESULT_OK, because a cancelled capture
        // leaves no file to decode.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    try {
                        // Converts the saved Uri back into a file path and decodes a downsampled
                        // copy; any failure is caught and the pick is dropped.
                        Bitmap bitmap = decodeSampledBitmap(getRealPathFromUri(this, photoUri));
                        // The logo is shown and stored at once before uploadLogo runs. The other
                        // slots are shown only when their upload succeeds.
                        if (imageIndex == 1) {
                            logoView.setImageBitmap(bitmap);
                            selectedBitmaps.put(1, bitmap);
                            uploadLogo(bitmap);
                        } else if(imageIndex == 2){
                           uploadImage(2, bitmap);
                        } else if(imageIndex == 3) {
                            uploadImage(3, bitmap);
                        } else{
                            uploadImage(4, bitmap);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        // The album branch does not check resultCode; it relies on the selector returning data
        // only with a selection, and it uses the first path in the list.
        if (requestCode == ALBUM_REQUEST_CODE && data != null) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            String path = pathList.get(0);
            Bitmap bitmap = decodeSampledBitmap(path);

            Log.e("TAGresponse", "+++++++++++++++++++++++++");
            if (imageIndex == 1) {
                Log.e("TAGresponse", "+++++++++++++++++++++++++1");
                logoView.setImageBitmap(bitmap);
                selectedBitmaps.put(1, bitmap);
                uploadLogo(bitmap);
            } else if (imageIndex == 2) {

                Log.e("TAGresponse", "+++++++++++++++++++++++++2");
                uploadImage(2, bitmap);
            } else if (imageIndex == 3) {

                Log.e("TAGresponse", "+++++++++++++++++++++++++3");
                uploadImage(3, bitmap);
            } else {

                Log.e("TAGresponse", "+++++++++++++++++++++++++4");
                uploadImage(4, bitmap);
            }
        }
    }

    /**
     * Returns a file path for Uri values with no scheme or the file scheme, looks up the DATA
     * column for content Uri values, and returns null for null input or any other scheme.
     */
    public static String getRealPathFromUri(Context ctx, Uri uri) {
        String filePath = null;
        if (uri == null) return filePath;
        String scheme = uri.getScheme();
        if (scheme == null) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // A missing DATA column (index -1) or an empty cursor leaves the result null. The
            // cursor is closed in either case.
            Cursor cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Decodes an image file at reduced size: the first pass reads only the dimensions, and the
     * second decodes with a sample size based on the shorter side.
     */
    private Bitmap decodeSampledBitmap(String strPath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile fills only outWidth and outHeight and returns no pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(strPath, options);

        // For example, a 3000×4000 photo gives min 3000 and scale 5. A shorter side of 1000 gives
        // scale 1 (1.66 rounded down), so the image is full size. A shorter side of 600 or less
        // keeps the default of 2.
        int min = Math.min(options.outHeight, options.outWidth);
        int scale = 2;
        if (min > 600) {
            scale = (int) (min / 600f);
        }

        options.inJustDecodeBounds = false;

        // BitmapFactory rounds the sample size down to a power of two, so scale 5 decodes at a
        // quarter of each side: 3000×4000 becomes 750×1000.
        options.inSampleSize = scale;

        Bitmap create = BitmapFactory.decodeFile(strPath, options);

        Log.w(TAG, "size: " + create.getByteCount() + " width: " + create.getWidth() + " heigth:" + create.getHeight() + " " + min);

        return create;

    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation, and the activity finishes only if the user confirms.
        showExitDialog();
    }

    private void showExitDialog() {

        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // requestWindowFeature must be called before content is set, which is why it comes before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        window.setContentView(R.layout.dialog_update);
        TextView tvHint = (TextView) window.findViewById(R.id.tv_hint);
        tvHint.setText("认证信息未提交，确认退出吗？");
        View tvCancel = window.findViewById(R.id.tv_cancel);
        View tvLogout = window.findViewById(R.id.tv_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Maps slot number (1 to 4) to the bitmap picked or downloaded. Validation needs all four
     * keys, whereas submission itself sends only URLs.
     */
    private Map<Integer, Bitmap> selectedBitmaps = new HashMap<>();

    /**
     * Message codes are MSG_BITMAP plus a slot offset: 0 for the logo, and 2, 3 and 4 for the
     * other slots. MSG_EMPTY uses 1, which none of the slot codes takes.
     */
    private final int MSG_BITMAP = 0;
    private final int MSG_EMPTY = 1;

    @SuppressLint("HandlerLeak")
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BITMAP:
                    Bitmap logoBitmap = (Bitmap) msg.obj;
                    selectedBitmaps.put(1, logoBitmap);
                    Log.e("TAGresponse", "*********************");
                    break;
                case MSG_EMPTY:
                    Log.e("TAGresponse", "+++++++++++++++++++++++++");
                    break;
                // Each remaining case files its bitmap under the slot encoded in the message code.
                case MSG_BITMAP + 2:
                    Bitmap logoBitmapLicense = (Bitmap) msg.obj;
                    selectedBitmaps.put(2, logoBitmapLicense);
                    Log.e("TAGresponse", "*********************2");
                    break;
                case MSG_BITMAP + 3:
                    Bitmap bitmap3 = (Bitmap) msg.obj;
                    selectedBitmaps.put(3, bitmap3);
                    Log.e("TAGresponse", "*********************3");
                    break;
                case MSG_BITMAP + 4:
                    Bitmap bitmap4 = (Bitmap) msg.obj;
                    selectedBitmaps.put(4, bitmap4);
                    Log.e("TAGresponse", "*********************4");
                    break;
            }
        }
    };
}
