/*
 * Collects a shop application: up to six shop photos, a logo, a business licence, an address
 * picked on a map, a category from a server-loaded list, and several text fields. Every image,
 * whether from the camera or the gallery selector, is re-encoded and passed through
 * LGImgCompressor. onCompressEnd then uses pendingRequestCode to put the output path into
 * picPaths, logoPaths or licencePaths. Submitting first validates the form, then chains the
 * uploads: all shop photos start together, the logo starts once every photo has answered, then the
 * licence, and finally submitShopInfo posts the form with the returned URLs. pendingRequestCode
 * and cameraFile are kept in the saved state so that a result arriving after the activity is
 * recreated is still routed correctly.
 */
package com.lanteria.yz.activity.newratail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.GDLocationActivity;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.callback.CoverImageUrl;
import com.lanteria.yz.callback.CoverImageUrlCallBack;
import com.lanteria.yz.imageselector.picker.ImageSelector;
import com.lanteria.yz.imageutil.LGImgCompressor;
import com.lanteria.yz.moudel.ChannelDataBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.utils.Bimp;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.PublicWay;
import com.lanteria.yz.utils.Res;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.PickerView;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button, slot and popup item through one id switch, and as
 * the listener for every image compression this screen starts.
 */
public class ApplyShopActivity extends FragmentActivity implements View.OnClickListener, LGImgCompressor.CompressListener {
    /**
     * Rebuilt on each showPhotoPopup call; its camera, album and cancel items report to onClick,
     * which dismisses it.
     */
    private PopupWindow photoPopup;
    /**
     * Built once, the first time the category picker opens with a non-empty channel list, so the
     * picker keeps the names it was built with.
     */
    private PopupWindow shopTypePopup;
    private ImageView backButton;
    private ImageView addPicButton;
    private ImageView firstPicImage;
    private ImageView deleteButton1;
    private ImageView secondPicImage;
    private ImageView deleteButton2;
    private ImageView thirdPicImage;
    private ImageView deleteButton3;
    private ImageView fourthPicImage;
    private ImageView deleteButton4;
    private ImageView fifthPicImage;
    private ImageView deleteButton5;
    private ImageView sixthPicImage;
    private ImageView deleteButton6;
    private AutoRelativeLayout firstPicLayout;
    private AutoRelativeLayout secondPicLayout;
    private AutoRelativeLayout thirdPicLayout;
    private AutoRelativeLayout fourthPicLayout;
    private AutoRelativeLayout fifthPicLayout;
    private AutoRelativeLayout sixthPicLayout;
    private EditText shopNameEdit;
    private TextView shopAddressText;
    private EditText shopPhoneEdit;
    private EditText saleTimeEdit;
    private EditText mainBusinessEdit;
    private TextView shopTypeText;
    private ImageView shopLogoImage;
    private EditText companyNameEdit;
    private EditText companyPersonEdit;
    private EditText companyPhoneEdit;
    private ImageView businessLicenceImage;
    private TextView applyShopText;
    private TextView appNameText;

    /**
     * Compressed local paths of the shop photos in display order; index i matches slot i in
     * picLayouts, picImageViews and picDeleteViews, and delete button k removes index k-1.
     */
    private List<String> picPaths = new ArrayList<>();
    private ArrayList<AutoRelativeLayout> picLayouts;//所有添加的图片父布局
    private ArrayList<ImageView> picImageViews;//所有添加的图片
    private ArrayList<ImageView> picDeleteViews;//所有添加的图片上的删除按钮

    private int compressingCount;
    /**
     * Created lazily by showProgressDialog and shared by the compression callbacks and the upload
     * chain, which both show and dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * showPhotoPopup refuses multi-photo mode once picPaths.size() exceeds maxPicCount - 1, i.e.
     * when all six slots are filled.
     */
    private int maxPicCount = 6;

    //请求码
    private int pendingRequestCode;
    /**
     * These three codes are never passed to startActivityForResult; they only tag, through
     * pendingRequestCode, which target (shop photo, logo or licence) the next compressed image
     * belongs to.
     */
    private final int addPicRequestCode = 1010;
    private final int logoRequestCode = 1011;
    private final int licenceRequestCode = 1012;
    /**
     * logoPaths and licencePaths each hold at most one path, because onCompressEnd clears them
     * before adding the new image.
     */
    private List<String> logoPaths = new ArrayList<>();
    private List<String> licencePaths = new ArrayList<>();
    /**
     * Unlike the photo codes, this one is a real activity request, answered by GDLocationActivity
     * in onActivityResult.
     */
    private final int addressRequestCode = 2010;
    /**
     * Filled from the chosen point of interest and sent as shop_map_x and shop_map_y;
     * validateInput checks only the address text, so these stay empty if that text was set any
     * other way.
     */
    private String longitude = "";
    private String latitude = "";
    /**
     * channelNames and channelIds are parallel lists, so a name at index i belongs to the id at
     * index i; loadChannelList appends to both together.
     */
    private ArrayList<String> channelNames = new ArrayList<>();
    private ArrayList<String> channelIds = new ArrayList<>();
    /**
     * Set only when a picker confirmation matches a channel name; validateInput rejects the form
     * while it is empty.
     */
    private String catalogId = "";//商铺品类
    private String userId = "";
    /**
     * Keyed by photo index so the joined string follows display order even when upload responses
     * come back out of order.
     */
    private HashMap<Integer, String> uploadedUrls = new HashMap<>();
    /**
     * Counts photo responses with data for the current submission; submitApply resets it before
     * starting.
     */
    private int uploadedCount = 0;
    /**
     * The photo URLs joined with "|", e.g. three uploads give "u0|u1|u2"; sent as site_Logo_arr.
     */
    private String picUrlsJoined = "";
    private String logoUrl = "";
    private String licenceUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored so that a compression finishing after recreation is still routed to the right
        // list.
        if (savedInstanceState != null) {
            pendingRequestCode = savedInstanceState.getInt("pendingRequestCode");
        }
        // The camera result handler compresses cameraFile, so without this a recreated activity
        // would have no file to read.
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_apply_shop);

        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");

        findViews();

        bindClickListeners();

        // Loaded up front so the category picker can open on the first tap; showShopTypePicker
        // requests it again while the list is still empty.
        loadChannelList();


    }

    /**
     * Posts GetChannelList with parentid 0 and appends each returned ID and name when errorCode is
     * "200". A JSON parse failure only prints its stack trace and onError does nothing, so the
     * lists stay as they were and the next picker tap asks again.
     */
    private void loadChannelList() {
        //获取父类
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> publishType = new HashMap<>();
        publishType.put("OP", "GetChannelList");
        publishType.put("parentid", "0");
        netModel.postNetValue(AppConfig.GET_DATA, publishType, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    ChannelDataBean payType = new Gson().fromJson(result, ChannelDataBean.class);
                    // errorCode is compared as a string, so only the exact text "200" counts as
                    // success.
                    if (payType.getErrorCode().equals("200")) {
                        for (int i = 0; i < payType.getData().size(); i++) {
                            channelIds.add(payType.getData().get(i).getID());
                            channelNames.add((payType.getData().get(i).getChannel_Name()));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String e) {
            }
        }, this);
    }

    /**
     * Every listener is this activity, so all of these clicks land in the id switch of onClick.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        addPicButton.setOnClickListener(this);
        deleteButton1.setOnClickListener(this);
        deleteButton2.setOnClickListener(this);
        deleteButton3.setOnClickListener(this);
        deleteButton4.setOnClickListener(this);
        deleteButton5.setOnClickListener(this);
        deleteButton6.setOnClickListener(this);
        shopLogoImage.setOnClickListener(this);
        businessLicenceImage.setOnClickListener(this);
        shopAddressText.setOnClickListener(this);
        shopTypeText.setOnClickListener(this);
        applyShopText.setOnClickListener(this);
    }

    /**
     * Looks up all views, builds the clickable agreement text, and fills the three slot lists in
     * the same order so that one index addresses one slot in all of them.
     */
    private void findViews() {
        backButton = ((ImageView) this.findViewById(R.id.img_back));

        addPicButton = ((ImageView) this.findViewById(R.id.img_add_1));
        firstPicImage = ((ImageView) this.findViewById(R.id.img_1));
        deleteButton1 = ((ImageView) this.findViewById(R.id.img_delet_1));
        firstPicLayout = (AutoRelativeLayout) this.findViewById(R.id.relative_img_1);

        secondPicLayout = (AutoRelativeLayout) this.findViewById(R.id.relative_img_2);
        secondPicImage = ((ImageView) this.findViewById(R.id.img_2));
        deleteButton2 = ((ImageView) this.findViewById(R.id.img_delet_2));

        thirdPicLayout = (AutoRelativeLayout) this.findViewById(R.id.relative_img_3);
        thirdPicImage = ((ImageView) this.findViewById(R.id.img_3));
        deleteButton3 = ((ImageView) this.findViewById(R.id.img_delet_3));

        fourthPicLayout = (AutoRelativeLayout) this.findViewById(R.id.relative_img_4);
        fourthPicImage = ((ImageView) this.findViewById(R.id.img_4));
        deleteButton4 = ((ImageView) this.findViewById(R.id.img_delet_4));

        fifthPicLayout = (AutoRelativeLayout) this.findViewById(R.id.relative_img_5);
        fifthPicImage = ((ImageView) this.findViewById(R.id.img_5));
        deleteButton5 = ((ImageView) this.findViewById(R.id.img_delet_5));

        sixthPicLayout = (AutoRelativeLayout) this.findViewById(R.id.relative_img_6);
        sixthPicImage = ((ImageView) this.findViewById(R.id.img_6));
        deleteButton6 = ((ImageView) this.findViewById(R.id.img_delet_6));

        shopNameEdit = ((EditText) this.findViewById(R.id.et_shop_name));
        shopAddressText = ((TextView) this.findViewById(R.id.tv_shop_address));
        shopPhoneEdit = ((EditText) this.findViewById(R.id.et_shop_phone));
        saleTimeEdit = ((EditText) this.findViewById(R.id.et_sale_time));
        mainBusinessEdit = ((EditText) this.findViewById(R.id.et_main_business));
        shopTypeText = ((TextView) this.findViewById(R.id.tv_shop_type));
        shopLogoImage = ((ImageView) this.findViewById(R.id.img_shop_logo));
        companyNameEdit = ((EditText) this.findViewById(R.id.et_company_name));
        companyPersonEdit = ((EditText) this.findViewById(R.id.et_company_person));
        companyPhoneEdit = ((EditText) this.findViewById(R.id.et_company_phone));
        businessLicenceImage = ((ImageView) this.findViewById(R.id.img_business_licence));
        applyShopText = ((TextView) this.findViewById(R.id.tv_apply_shop));
        appNameText = (TextView) this.findViewById(R.id.tv_app_name);
        String content = getResources().getText(R.string.zhuceshixiang).toString();
        String provisions = getResources().getText(R.string.zhuceshixiang1).toString();
        String app = getResources().getString(R.string.app_name).toString();
        // The agreement text is the two resource strings with the app name between them; only the
        // part in book-title brackets becomes clickable.
        String name = content + app + provisions;
        SpannableStringBuilder style = new SpannableStringBuilder(name);
        // A ClickableSpan gets taps only when the TextView uses LinkMovementMethod.
        appNameText.setMovementMethod(LinkMovementMethod.getInstance());
        int first = name.indexOf("《");
        int last = name.indexOf("》");
        // The span runs from the first "《" through the first "》" inclusive, hence last + 1 as the
        // exclusive end. The combined text must contain both brackets, because otherwise indexOf
        // returns -1 and setSpan rejects the range.
        style.setSpan(new ProvisionsSpan(), first, last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        appNameText.setText(style);


        // Slot order here must match the index order of picPaths, which the delete cases and
        // refreshPicViews rely on.
        picLayouts = new ArrayList<>();
        picLayouts.add(firstPicLayout);
        picLayouts.add(secondPicLayout);
        picLayouts.add(thirdPicLayout);
        picLayouts.add(fourthPicLayout);
        picLayouts.add(fifthPicLayout);
        picLayouts.add(sixthPicLayout);

        picImageViews = new ArrayList<>();
        picImageViews.add(firstPicImage);
        picImageViews.add(secondPicImage);
        picImageViews.add(thirdPicImage);
        picImageViews.add(fourthPicImage);
        picImageViews.add(fifthPicImage);
        picImageViews.add(sixthPicImage);

        picDeleteViews = new ArrayList<>();
        picDeleteViews.add(deleteButton1);
        picDeleteViews.add(deleteButton2);
        picDeleteViews.add(deleteButton3);
        picDeleteViews.add(deleteButton4);
        picDeleteViews.add(deleteButton5);
        picDeleteViews.add(deleteButton6);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_add_1:
                startPhotoPick(addPicRequestCode);
                break;
            case R.id.img_back:
                this.onBackPressed();
                break;
            // Each delete button removes the photo at its own slot index, and refreshPicViews then
            // shifts the remaining photos left; a delete button is shown only on a slot that holds
            // a photo.
            case R.id.img_delet_1:
                picPaths.remove(0);
                refreshPicViews();
                break;
            case R.id.img_delet_2:
                picPaths.remove(1);
                refreshPicViews();
                break;
            case R.id.img_delet_3:
                picPaths.remove(2);
                refreshPicViews();
                break;
            case R.id.img_delet_4:
                picPaths.remove(3);
                refreshPicViews();
                break;
            case R.id.img_delet_5:
                picPaths.remove(4);
                refreshPicViews();
                break;
            case R.id.img_delet_6:
                picPaths.remove(5);
                refreshPicViews();
                break;
            case R.id.img_shop_logo:
                startPhotoPick(logoRequestCode);
                break;
            case R.id.tv_apply_shop:
                submitApply();
                break;
            case R.id.img_business_licence:
                startPhotoPick(licenceRequestCode);
                break;
            case R.id.tv_shop_address:
                startActivityForResult(new Intent(this, GDLocationActivity.class), addressRequestCode);
                break;
            case R.id.tv_shop_type:
                showShopTypePicker();
                break;
            // Album choice: clears the shared Bimp selection and sets PublicWay.num to the free
            // slots, e.g. 2 photos leave 4. In multi mode the selector gets that same limit; for a
            // logo or licence it opens in single mode with 0.
            case R.id.tv_pop_album:
                Res.init(this);
                if (Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.clear();
                }
                //多选张数为6减去现有的可以选择的最大张数
                PublicWay.num = 6 - picPaths.size();
                if (multiSelect) {
                    ImageSelector.show(this, selectResultRequestCode, false, 6 - picPaths.size());
                } else {
                    ImageSelector.show(this, selectResultRequestCode, true, 0);
                }
                photoPopup.dismiss();
                break;
            case R.id.tv_pop_camera:
                //使用相机拍摄时候的文件路径
                cameraFileName = "" + System.currentTimeMillis();
                cameraFile = new File(Environment.getExternalStorageDirectory(), cameraFileName + ".jpg");
                cameraUri = Uri.fromFile(cameraFile);
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //return-data为true时，直接返回bitmap，可能会很耗内存，不建议，为false时，不会返回bitmap,但需要指定一个MediaStore.EXTRA_OUTPUT保存图片uri
                camera.putExtra("return-data", false);
                // With EXTRA_OUTPUT set, the camera writes the full picture to cameraUri instead
                // of returning a thumbnail in the result intent.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                camera.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                camera.putExtra("noFaceDetection", true); // no face detection
                startActivityForResult(camera, cameraRequestCode);
                photoPopup.dismiss();
                break;
            case R.id.tv_pop_cancle:
                photoPopup.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing beyond the toast from validateInput when the form is incomplete; otherwise it
     * starts the upload chain, which ends in submitShopInfo.
     */
    private void submitApply() {
        if (validateInput()) {
            // Cleared per submission so that a second tap after a failed upload starts with a
            // fresh map and count.
            uploadedUrls.clear();
            uploadedCount = 0;
            if (progressDialog == null) {
                showProgressDialog("请稍候……");
            }
            progressDialog.show();
            // All photo uploads are started at once; the logo upload starts only from the response
            // that completes the set.
            for (int i = 0; i < picPaths.size(); i++) {
                uploadPicAt(picPaths, i);
            }
        }
    }

    /**
     * Uploads the photo at index as a multipart file named with the current time in milliseconds,
     * tagged with the stored member id. The path comes from picPaths while list is used for the
     * completion count, and both refer to the same list here.
     */
    private void uploadPicAt(final List<String> list, final int index) {
        File file = new File(picPaths.get(index));
        long data = new Date().getTime();
        RequestParams params = new RequestParams(this);
        params.put("OP", "UpLoadpic");
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        OkHttpUtils.post().addFile("imgFile", data + ".jpg",
                file).params(params).url(AppConfig.UPLOAD_PIC).build().execute(new CoverImageUrlCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed photo upload ends the chain here: the dialog closes, nothing further is
                // uploaded, and the user has to submit again.
                Toast.makeText(ApplyShopActivity.this, "上传超时，请检查网络", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(CoverImageUrl coverImageUrl) {
                if (coverImageUrl != null) {
                    Log.e("图片", "onResponse:" + coverImageUrl.getData().toString());
                    // Stored under its display index; the join below walks indexes 0 to size - 1.
                    uploadedUrls.put(index, coverImageUrl.getData());
                    if (list.size() == 0) {
                        uploadLogo(logoPaths);
                    } else {
                        uploadedCount += 1;
                        // Example: with three photos answering in order 2, 0, 1, the third
                        // response brings the count to 3, the loop builds "u0|u1|u2|", and the
                        // logo upload begins.
                        if (uploadedCount == list.size()) {//上传完图片上传logo
                            String urls = "";
                            for (int i = 0; i < uploadedUrls.size(); i++) {
                                urls += uploadedUrls.get(i) + "|";
                            }
                            // Drops the trailing "|" added after the last URL.
                            picUrlsJoined = urls.substring(0, urls.length() - 1);
                            uploadLogo(logoPaths);
                        }
                    }
                } else {
                    // A null response also stops the chain, with no message shown.
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Uploads the single logo; validateInput ensures logoPaths is not empty before the chain
     * starts. On success it stores the URL and moves on to the licence.
     */
    private void uploadLogo(final List<String> list) {
        File file = new File(logoPaths.get(0));
        long data = new Date().getTime();
        RequestParams params = new RequestParams(this);
        params.put("OP", "UpLoadpic");
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        OkHttpUtils.post().addFile("imgFile", data + ".jpg",
                file).params(params).url(AppConfig.UPLOAD_PIC).build().execute(new CoverImageUrlCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ApplyShopActivity.this, "上传超时，请检查网络", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(CoverImageUrl coverImageUrl) {
                if (coverImageUrl != null) {
                    Log.e("图片", "onResponse:" + coverImageUrl.getData().toString());
                    logoUrl = coverImageUrl.getData().toString();
                    uploadLicence(licencePaths);
                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Uploads the single licence image the same way, then submits the form once its URL is known,
     * so this is the last upload in the chain.
     */
    private void uploadLicence(final List<String> list) {
        File file = new File(licencePaths.get(0));
        long data = new Date().getTime();
        RequestParams params = new RequestParams(this);
        params.put("OP", "UpLoadpic");
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        OkHttpUtils.post().addFile("imgFile", data + ".jpg",
                file).params(params).url(AppConfig.UPLOAD_PIC).build().execute(new CoverImageUrlCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ApplyShopActivity.this, "上传超时，请检查网络", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(CoverImageUrl coverImageUrl) {
                if (coverImageUrl != null) {
                    Log.e("图片", "onResponse:" + coverImageUrl.getData().toString());
                    licenceUrl = coverImageUrl.getData().toString();
                    //开始提交店铺信息
                    submitShopInfo();
                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts the whole application under op Add_Member_Account, combining the text fields, the map
     * coordinates, the category id and the three uploaded URL values.
     */
    private void submitShopInfo() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> parmas = new HashMap<>();
        parmas.put("op", "Add_Member_Account");
        parmas.put("Member_ID_admin", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        parmas.put("site_title", shopNameEdit.getText().toString());//店名
        parmas.put("site_Logo", logoUrl);// 公司logo地址
        // This key carries the joined shop photo URLs, while site_Logo carries the single logo.
        parmas.put("site_Logo_arr", picUrlsJoined);// logo（多张）
        parmas.put("Catalog_ID", catalogId);//品类id
        parmas.put("shop_CompanyName", companyNameEdit.getText().toString());//公司名称
        parmas.put("shop_license", licenceUrl);//营业执照
        parmas.put("shop_legalPerson_Name", companyPersonEdit.getText().toString());//法人姓名
        parmas.put("shop_legalPerson_mobile", companyPhoneEdit.getText().toString());//法人电话
        parmas.put("shop_BusinessHours", saleTimeEdit.getText().toString());//营业时间
        parmas.put("shop_Introduction", mainBusinessEdit.getText().toString());//主营业务
        parmas.put("shop_address", shopAddressText.getText().toString());//详细地址
        parmas.put("shop_tel", shopPhoneEdit.getText().toString());//服务电话
        parmas.put("shop_map_x", longitude);//地图：经度
        parmas.put("shop_map_y", latitude);//地图：纬度
        parmas.put("user_Group_ID", AppConfig.userGroupId);
        parmas.put("Account_ID", AppConfig.accountId);
        // Sends "zh" when the locale country is CN and "en" for every other country.
        parmas.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        parmas.put("APPType", "android");
        parmas.put("PlantType", "0");
        netModel.postNetValue(AppConfig.GET_DATA, parmas, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("addMemberAccount", result + "");
                // Dismissed before parsing so that the dialog closes whatever the response
                // contains.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Shows the server's data field as a toast in every case; only errorCode "200"
                    // posts the event and closes the screen.
                    ToastUtils.showToast(ApplyShopActivity.this, jsonObject.getString("data") + "");
                    if (jsonObject.getString("errorCode").equals("200")) {
                        EventBus.getDefault().post(new EventMessage("6", 6, 9));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String e) {
                progressDialog.dismiss();
                Log.e("addMemberAccount", e + "");
            }
        }, ApplyShopActivity.this);
    }

    /**
     * Checks the fields in screen order and toasts only the first missing one, returning true only
     * when every check passes. Text fields are compared with "" exactly, so text made only of
     * spaces passes.
     */
    private boolean validateInput() {
        boolean isCan = false;
        if (picPaths.size() == 0) {
            ToastUtils.showToast(ApplyShopActivity.this, "请选择店铺主图");
        } else if (shopNameEdit.getText().toString().equals("")) {
            ToastUtils.showToast(ApplyShopActivity.this, "请填写店铺名称");
        } else if (shopAddressText.getText().toString().equals("")) {
            ToastUtils.showToast(ApplyShopActivity.this, "请选择店铺地址");
        } else if (shopPhoneEdit.getText().toString().equals("")) {
            ToastUtils.showToast(ApplyShopActivity.this, "请填写服务电话");
        } else if (saleTimeEdit.getText().toString().equals("")) {
            ToastUtils.showToast(ApplyShopActivity.this, "请填写营业时间");
        } else if (mainBusinessEdit.getText().toString().equals("")) {
            ToastUtils.showToast(ApplyShopActivity.this, "请填写主营业务或经营范围");
        } else if (catalogId.equals("")) {
            ToastUtils.showToast(ApplyShopActivity.this, "请选择店铺分类");
        } else if (logoPaths.size() == 0) {
            ToastUtils.showToast(ApplyShopActivity.this, "请上传公司logo");
        } else if (companyNameEdit.getText().toString().equals("")) {
            ToastUtils.showToast(ApplyShopActivity.this, "请填写公司名称");
        } else if (companyPersonEdit.getText().toString().equals("")) {
            ToastUtils.showToast(ApplyShopActivity.this, "请填写公司法人");
        } else if (companyPhoneEdit.getText().toString().equals("")) {
            ToastUtils.showToast(ApplyShopActivity.this, "请填写法人电话");
        } else if (licencePaths.size() == 0) {
            ToastUtils.showToast(ApplyShopActivity.this, "请上传公司营业执照");
        } else {
            isCan = true;
        }
        return isCan;
    }

    /**
     * While the channel list is empty this only requests it again and shows nothing, so the user
     * must tap again after it arrives.
     */
    private void showShopTypePicker() {
        if (channelNames.size() == 0) {
            loadChannelList();
        } else {
            if (shopTypePopup == null) {
                View menuView = LayoutInflater.from(ApplyShopActivity.this).inflate(R.layout.dialog_vote_type, null);
                View cancelText = menuView.findViewById(R.id.tv_cancel);
                View confirmText = menuView.findViewById(R.id.tv_confirm);
                final PickerView pickerView = ((PickerView) menuView.findViewById(R.id.picker_option));
                // The picker gets a copy of the names taken when the popup is first built.
                List<String> later = new ArrayList<>();
                later.addAll(channelNames);
                pickerView.setData(later);
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shopTypePopup.dismiss();
                    }
                });
                confirmText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shopTypePopup.dismiss();
                        // Finds the id by matching the picked name. The loop does not stop at a
                        // match, so when names repeat, the last matching id wins.
                        String shopType = pickerView.getText();
                        shopTypeText.setText(shopType);
                        for (int i = 0; i < channelNames.size(); i++) {
                            if (shopType.equals(channelNames.get(i))) {
                                catalogId = channelIds.get(i);
                            }
                        }
                    }
                });
                shopTypePopup = new PopupWindow(menuView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            // The popup is reused and shown again at the bottom of the root layout on every later
            // tap.
            shopTypePopup.showAtLocation((View) this.findViewById(R.id.linear_parent), Gravity.BOTTOM, 0, 0);
            shopTypePopup.setOutsideTouchable(true);
            shopTypePopup.setFocusable(false);
        }
    }

    /**
     * Records which target the next image is for, then opens the source popup; only shop photos
     * use multi-select mode.
     */
    private void startPhotoPick(int requestCode) {
        this.pendingRequestCode = requestCode;
        switch (requestCode) {
            case addPicRequestCode:
                showPhotoPopup(true);
                break;
            case logoRequestCode:
                showPhotoPopup(false);
                break;
            case licenceRequestCode:
                showPhotoPopup(false);
                break;
            default:
                break;
        }
    }


    /**
     * Rebuilds all six slots from picPaths. With 2 photos, slots 0 and 1 show photos with delete
     * buttons, slot 2 shows the add placeholder with a click handler, and slots 3 to 5 stay
     * hidden. With no photos only slot 0 is shown, and its add button stays clickable.
     */
    private void refreshPicViews() {
        //把添加图片的布局隐藏
        for (int i = 0; i < picLayouts.size(); i++) {
            picLayouts.get(i).setVisibility(View.GONE);
            picLayouts.get(i).setOnClickListener(null);
        }
        //把所有店铺图片隐藏
        for (int i = 0; i < picImageViews.size(); i++) {
            picImageViews.get(i).setVisibility(View.GONE);
        }
        //把第一张添加按钮显示出来
        picLayouts.get(0).setVisibility(View.VISIBLE);
        //把第一张添加按钮加上点击事件
        addPicButton.setOnClickListener(this);
        //如果有添加的图片就给第一张添加图片加上空的事件，否则把第一张加上点击事件
        if (picPaths.size() > 0) {
            //只有添加图片为数字添加图片加点击事件，其他没后的不要加点击
            addPicButton.setOnClickListener(null);
        } else {
            //如果一张没有，就把删除按钮隐藏
            picDeleteViews.get(0).setVisibility(View.GONE);
        }
        // Each pass fills slot i and puts a placeholder in slot i + 1; when a next photo exists,
        // the following pass overwrites that placeholder.
        for (int i = 0; i < picPaths.size(); i++) {
            //因为最后一个添加图片是动态加的，所以之前的把点击事件置空
            picLayouts.get(i).setOnClickListener(null);
            //设置所有添加图片的父布局为显示状态
            picLayouts.get(i).setVisibility(View.VISIBLE);
            //显示所有添加图片上的删除按钮
            picDeleteViews.get(i).setVisibility(View.VISIBLE);
            //显示所有添加图片
            picImageViews.get(i).setVisibility(View.VISIBLE);
            //给每张图片加上地址
            GlideUtils.loadPic(this, picPaths.get(i), picImageViews.get(i), true);
            //如果加入时最后一张的添加图片，则添加一张图片布局
            if (i < 5) {
                picImageViews.get(i + 1).setVisibility(View.VISIBLE);
                picLayouts.get(i + 1).setVisibility(View.VISIBLE);
                picImageViews.get(i + 1).setImageResource(R.drawable.tail_add_pic);
                picDeleteViews.get(i + 1).setVisibility(View.GONE);
                picLayouts.get(i + 1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPhotoPick(addPicRequestCode);
                    }
                });
            }
        }
    }

    @Override
    public void onCompressStart() {
        Log.e("TAG", "start");
        if (progressDialog == null)
            showProgressDialog("请稍候……");
        progressDialog.show();
    }

    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult compressResult) {
        if (progressDialog != null)
            progressDialog.dismiss();
        compressingCount--;
        if (compressingCount == 0) {
            progressDialog.dismiss();
            Log.e("TAG", "onCompressEnd" + compressingCount);
        }
        // status 1 means the compression failed
        if (compressResult.getStatus() == 1) {
            Toast.makeText(this, "压缩失败", Toast.LENGTH_SHORT).show();
        } else {
            switch (pendingRequestCode) {
                case addPicRequestCode:
                    // Shop photos are appended, so several gallery selections become one entry
                    // each as their compressions finish.
                    picPaths.add(compressResult.getOutPath());
                    refreshPicViews();
                    break;
                case logoRequestCode:
                    // The logo and licence are replaced rather than added to, keeping at most one
                    // of each.
                    logoPaths.clear();
                    logoPaths.add(compressResult.getOutPath());
                    if (logoPaths.size() > 0) {
                        GlideUtils.loadPic(this, logoPaths.get(0), shopLogoImage, true);
                    }
                    break;
                case licenceRequestCode:
                    licencePaths.clear();
                    licencePaths.add(compressResult.getOutPath());
                    if (licencePaths.size() > 0) {
                        GlideUtils.loadPic(this, licencePaths.get(0), businessLicenceImage, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Only builds and configures the dialog; callers must call show() themselves.
     */
    private void showProgressDialog(String msg) {
        progressDialog = new ProgressDialog(ApplyShopActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The back key can close the dialog, but a touch outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
    }

    /**
     * These two are real activity request codes, answered in onActivityResult.
     */
    private final int selectResultRequestCode = 1101;
    private final int cameraRequestCode = 1102;
    private String cameraFileName;
    private Uri cameraUri;
    private File cameraFile;
    /**
     * Set by showPhotoPopup and read when the album item is tapped, so it always reflects the most
     * recent popup.
     */
    private boolean multiSelect = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pendingRequestCode", pendingRequestCode);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == this.RESULT_OK) {
            switch (requestCode) {
                case cameraRequestCode:
                    // Compresses the photo the camera wrote to cameraFile; onCompressEnd then
                    // routes it by pendingRequestCode.
                    LGImgCompressor.getInstance(this).withListener(this)
                            .startCompress(Uri.fromFile(cameraFile).toString(), 1200, 3000, 100);
                    break;
                case addressRequestCode:
                    PoiItem address = data.getParcelableExtra("user_address");
                    PoiItem changeAddress = data.getParcelableExtra("choose_address");
                    String city = data.getStringExtra("choose_address_details");
                    // Both point-of-interest extras must be present. The coordinates come from
                    // choose_address, and the shown text comes from choose_address_details.
                    if (changeAddress != null && address != null) {
                        longitude = changeAddress.getLatLonPoint().getLongitude() + "";
                        latitude = changeAddress.getLatLonPoint().getLatitude() + "";
                        shopAddressText.setText(city);
                    } else {
                        Toast.makeText(this, "定位失败，稍后再试...", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
        if (requestCode == selectResultRequestCode && data != null) {
            ArrayList<String> selectResult = data.getStringArrayListExtra("select_result");
            for (int i = 0; i < selectResult.size(); i++) {
                // Each selected image is decoded and written again as a JPEG at quality 100 to a
                // new file named with the current time in milliseconds, then compressed. Files
                // that cannot be decoded are skipped.
                String fileName = "" + System.currentTimeMillis();
                File jpegFile = new File(Environment.getExternalStorageDirectory(), fileName + ".jpg");
                Bitmap bitmap = BitmapFactory.decodeFile(selectResult.get(i));
                if (bitmap == null) {
                    continue;
                }
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(jpegFile));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                    // Set to null after a normal close so that the finally block closes the stream
                    // only when an exception cut the try block short.
                    bos = null;
                    LGImgCompressor.getInstance(ApplyShopActivity.this).withListener(ApplyShopActivity.this)
                            .startCompress(Uri.fromFile(jpegFile).toString(), 1200, 3000, 100);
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

    /**
     * Returns without a popup when six shop photos are already present; logo and licence picks
     * always get the popup.
     */
    private void showPhotoPopup(boolean multi) {
        multiSelect = multi;
        if (multi) {
            if (picPaths.size() > maxPicCount - 1) {
                return;
            }
        }
        View menuView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        View ll = menuView.findViewById(R.id.linear_view_group);
        View openPopCamera = menuView.findViewById(R.id.tv_pop_camera);
        View openPopAlbum = menuView.findViewById(R.id.tv_pop_album);
        View openPopCancle = menuView.findViewById(R.id.tv_pop_cancle);
        // The background group also reports to onClick, where its id falls to the default branch
        // and nothing happens.
        ll.setOnClickListener(this);
        openPopCamera.setOnClickListener(this);
        openPopAlbum.setOnClickListener(this);
        openPopCancle.setOnClickListener(this);
        // A new popup replaces the previous reference each time, and onClick dismisses whichever
        // one is current.
        photoPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoPopup.showAtLocation((View) this.findViewById(R.id.linear_parent), Gravity.BOTTOM, 0, 0);
        photoPopup.setOutsideTouchable(true);
        photoPopup.setFocusable(false);
    }

    /**
     * Opens the registration provisions page in ShopGoodsWebActivity with the configured account
     * id, user group id and type 1, passing an empty title.
     */
    private class ProvisionsSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            String url = AppConfig.BASE_URL + "RegProvisions.aspx?" + "Account_ID=" + AppConfig.accountId + "&user_Group_ID=" + AppConfig.userGroupId + "&type=" + 1;
            startActivity(new Intent(ApplyShopActivity.this, ShopGoodsWebActivity.class).putExtra("WEB_TITLE", "").putExtra("GOODS_SHOP_URL", url + ""));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Because the base method is not called, the span is drawn in red with no underline.
            ds.setColor(Color.RED);
        }
    }

}
