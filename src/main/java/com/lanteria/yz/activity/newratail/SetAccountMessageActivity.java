/*
 * Loads a merchant account's shop details from the API into an edit form, lets the user manage up
 * to six shop photos, and posts the edited details back. Photos live in the ordered list
 * imagePaths, where entries starting with "http" are already on the server and others are local
 * compressed files. On submit, local files are uploaded one request each, and uploadedUrlMap and
 * uploadedCount collect the results until all are known. Only then is the "|"-joined siteLogoArr
 * built and sent by postAccount. New photos come from the camera or an album picker, pass through
 * LGImgCompressor, and are appended by onCompressEnd.
 */
package com.lanteria.yz.activity.newratail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.GDLocationActivity;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.callback.CoverImageUrl;
import com.lanteria.yz.callback.CoverImageUrlCallBack;
import com.lanteria.yz.imageselector.picker.ImageSelector;
import com.lanteria.yz.imageutil.LGImgCompressor;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.TailDetailsBean;
import com.lanteria.yz.utils.Bimp;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.PublicWay;
import com.lanteria.yz.utils.Res;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：编辑商家信息
 */
public class SetAccountMessageActivity extends FragmentActivity implements View.OnClickListener, LGImgCompressor.CompressListener {

    //布局
    private AutoRelativeLayout parentLayout;//主布局
    private AutoRelativeLayout titleLayout;//标题栏
    private ImageView backButton;//返回键

    //上传图片模块
    private int maxImages = 6;//最多6张
    private AutoRelativeLayout imageLayout1;//上传图片1容器
    private ImageView addButton1;//添加键
    private ImageView image1;//图片1
    private ImageView deleteButton1;//删除键1

    private AutoRelativeLayout imageLayout2;//上传图片2容器
    private ImageView image2;//图片2
    private ImageView deleteButton2;//删除键2

    private AutoRelativeLayout imageLayout3;//上传图片3容器
    private ImageView image3;//图片3
    private ImageView deleteButton3;//删除键3

    private AutoRelativeLayout imageLayout4;//上传图片4容器
    private ImageView image4;//图片4
    private ImageView deleteButton4;//删除键4

    private AutoRelativeLayout imageLayout5;//上传图片5容器
    private ImageView image5;//图片5
    private ImageView deleteButton5;//删除键5

    private AutoRelativeLayout imageLayout6;//上传图片6容器
    private ImageView image6;//图片6
    private ImageView deleteButton6;//删除键6

    private TextView shopNameText;//店铺名称
    private EditText priceEdit;//人均消费
    private TextView addressText;//店铺地址
    private EditText phoneEdit;//服务电话
    private EditText saleTimeEdit;//营业时间
    private EditText mainBusinessEdit;//主营业务

    private TextView applyButton;//申请添加按钮

    private AutoRelativeLayout loadingLayout;//加载框布局
    private ImageView loadingImage;//加载框动画

    private TailDetailsBean tailDetails;//账户详情
    /**
     * Sent as "ID" both when fetching and when saving, so the same account is read and written; it
     * is 0 when the intent carries no extra.
     */
    private int accountIdAdmin;//用户传过来的ID值

    /**
     * These three lists are index-aligned: slot i is imageLayouts[i], images[i] and
     * deleteButtons[i], and it shows imagePaths[i].
     */
    private ArrayList<AutoRelativeLayout> imageLayouts;//图片容器列表
    private ArrayList<ImageView> images;//图片列表
    private ArrayList<ImageView> deleteButtons;//删除按钮列表

    /**
     * Decremented once per compression result in onCompressEnd; reaching zero is only logged.
     */
    private int compressCount;
    private PopupWindow popupWindow;//选择照片的弹出框
    private ProgressDialog progressDialog;//加载框
    private String cameraFileName;//相机拍照照片名称
    /**
     * Written by the camera app via EXTRA_OUTPUT and read back in onActivityResult, so it is also
     * saved across recreation in onSaveInstanceState.
     */
    private File cameraFile;//相机拍照图片存储文件
    private Uri cameraUri;//相机拍照图片Uri
    private ArrayList<String> selectedPaths;//选择的图片的路径列表
    private final int requestSelectImage = 1101;//选择图片请求码
    private final int requestCamera = 1102;//相机拍照请求码
    /**
     * Holds only the non-empty segments of the server's picture list; these are the ones drawn
     * into slots by fillForm.
     */
    private ArrayList<String> tempPaths = new ArrayList<String>();//暂时存放商家已有图片的路径数组
    private ArrayList<String> tempUrls = new ArrayList<>();
    /**
     * The ordered list every other step reads: slots draw from it, deletes remove from it, submit
     * uploads from it, and its first entry becomes the cover image "site_Logo".
     */
    private List<String> imagePaths = new ArrayList<String>();//暂时存放所有图片路径
    /**
     * Counts both already-remote paths and finished uploads, so it can be compared with
     * imagePaths.size() to know when every slot has a URL.
     */
    private int uploadedCount = 0;//已上传的图片数量
    /**
     * Sent as "site_Logo_arr"; its first "|" segment is also sent as "site_Logo".
     */
    private String siteLogoArr = "";//所有上传图片路径用|隔开的字符串
    /**
     * Overwritten by the server's X value in fillForm and by the address picker result, so "0.0"
     * is only sent if neither happens.
     */
    private String shopLongitude = "0.0";//经度
    private String shopLatitude = "0.0";//纬度
    private final int requestPickAddress = 2010;//选择店铺详细地址请求码
    /**
     * Keyed by position in imagePaths, so the joined URL string keeps slot order even when uploads
     * finish out of order.
     */
    private HashMap<Integer, String> uploadedUrlMap = new HashMap<>();//存储已经上传的图片的路径
    private int uploadState = 0;//0，表示图片都已上传或者没有新添加的图片，1表示有新添加的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app can cause this activity to be recreated; restoring the path saved in
        // onSaveInstanceState lets the requestCamera result still find the photo.
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_set_account_message);

        //获取上一个界面传过来的值
        accountIdAdmin = getIntent().getIntExtra("account_id_admin", 0);//获取账户ID

        // Order matters: initData calls showLoading, which uses loadingLayout and loadingImage, so
        // views must be bound first.
        bindViews();//绑定控件
        initData();//初始化数据
        bindListeners();//绑定点击事件

    }

    //初始化数据
    private void initData() {
        showLoading();//显示加载框
        fetchAccountInfo();//查询账户信息
    }

    //查询商家账户信息
    private void fetchAccountInfo() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        // The fetch request identifies the app's group and account from AppConfig and the target
        // shop by accountIdAdmin.
        params.put("OP", "GetAccountInfo");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("ID", accountIdAdmin + "");
        // Yields "zh" when the locale's country code is "CN", otherwise "en".
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("getAccountInfo", response + "");
                // The loading overlay is hidden before parsing, so it goes away whether or not the
                // response code is "200".
                hideLoading();//隐藏加载框
                Gson gson = new Gson();
                tailDetails = gson.fromJson(response, TailDetailsBean.class);
                // Only errorCode "200" fills the form; any other code leaves the fields as laid
                // out.
                if (tailDetails.getErrorCode().equals("200")) {
                    fillForm();
                }
            }

            @Override
            public void onError(String error) {
                hideLoading();//隐藏加载框
                Log.e("getAccountInfo", error + "");
            }
        }, this);
    }

    //将信息填充到编辑框内
    private void fillForm() {
        // Only the first element of the returned data list is used.
        TailDetailsBean.Data data = tailDetails.getData().get(0);
        tempPaths = new ArrayList<>();
        shopNameText.setText(data.getSite_title());//设置店铺名称
        priceEdit.setText(data.getCostPerPerson());//设置店铺人均消费
        addressText.setText(data.getShop_address());//设置店铺地址
        phoneEdit.setText(data.getShop_tel());//设置电话
        saleTimeEdit.setText(data.getShop_BusinessHours());//设置营业时间
        mainBusinessEdit.setText(data.getShop_Introduction());//设置主营业务

        String siteLogoArrStr = data.getSite_Logo_arr();
        if (!siteLogoArrStr.equals("")) {
            // Kept with a trailing "|", the form submit rebuilds it in when no new picture is
            // added. Only the upload path in uploadImage rebuilds it without one.
            siteLogoArr = siteLogoArrStr + "|";
            // String.split drops trailing empty strings, so a stored value like "a.jpg|b.jpg|"
            // gives the two paths a.jpg and b.jpg and no empty third entry.
            for (int i = 0; i < siteLogoArrStr.split("\\|").length; i++) {
                if (!siteLogoArrStr.split("\\|")[i].equals("")) {
                    tempPaths.add(siteLogoArrStr.split("\\|")[i]);
                }
                imagePaths.add(siteLogoArrStr.split("\\|")[i]);
            }
            //刷新图片
            for (int i = 0; i < tempPaths.size(); i++) {
                GlideUtils.loadPic(this, tempPaths.get(i), images.get(i), true);
                imageLayouts.get(i).setVisibility(View.VISIBLE);
                images.get(i).setVisibility(View.VISIBLE);
                deleteButtons.get(i).setVisibility(View.VISIBLE);
            }
        }
        // The server's X is treated as longitude and Y as latitude, the same pairing postAccount
        // sends back as shop_map_x and shop_map_y.
        shopLongitude = data.getX();
        shopLatitude = data.getY();
    }

    //绑定点击事件
    private void bindListeners() {
        //返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //添加图片
        addButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker();
            }
        });

        //申请添加店铺
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        //店铺地址
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen place comes back in onActivityResult under requestPickAddress.
                startActivityForResult(new Intent(SetAccountMessageActivity.this, GDLocationActivity.class), requestPickAddress);
            }
        });

        //删除图片
        deleteButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing index 0 shifts every later path down one place; showImages then redraws
                // the first size slots and hideLastSlot hides the one slot left over. maxImages
                // becomes the remaining capacity, e.g. 4 paths left gives 2.
                if (imagePaths.size() > 0) {
                    imagePaths.remove(0);
                    maxImages = 6 - imagePaths.size();
                    showImages();//显示图片
                    hideLastSlot();//隐藏空位
                }
            }
        });
        // Same pattern as the first delete button, removing the path shown in slot 1 so later
        // paths move up one slot.
        deleteButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imagePaths.size() > 0) {
                    imagePaths.remove(1);
                    maxImages = 6 - imagePaths.size();
                    showImages();//显示图片
                    hideLastSlot();//隐藏空位
                }
            }
        });
        // Removes the path of slot 2, then redraws and hides the vacated last slot.
        deleteButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imagePaths.size() > 0) {
                    imagePaths.remove(2);
                    maxImages = 6 - imagePaths.size();
                    showImages();//显示图片
                    hideLastSlot();//隐藏空位
                }
            }
        });
        // Removes the path of slot 3, then redraws and hides the vacated last slot.
        deleteButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imagePaths.size() > 0) {
                    imagePaths.remove(3);
                    maxImages = 6 - imagePaths.size();
                    showImages();//显示图片
                    hideLastSlot();//隐藏空位
                }
            }
        });
        // Removes the path of slot 4, then redraws and hides the vacated last slot.
        deleteButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imagePaths.size() > 0) {
                    imagePaths.remove(4);
                    maxImages = 6 - imagePaths.size();
                    showImages();//显示图片
                    hideLastSlot();//隐藏空位
                }
            }
        });
        // Removes the path of slot 5, then redraws and hides the vacated last slot.
        deleteButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imagePaths.size() > 0) {
                    imagePaths.remove(5);
                    maxImages = 6 - imagePaths.size();
                    showImages();//显示图片
                    hideLastSlot();//隐藏空位
                }
            }
        });
    }

    //隐藏下一个图片的控件空位
    private void hideLastSlot() {
        //隐藏接着的一个图片控件
        images.get(imagePaths.size()).setVisibility(View.GONE);
        // After a single removal the list has shrunk by one, so the slot at index size is the one
        // that just emptied. Example: 3 photos, delete the second, size becomes 2, and slot 2 is
        // hidden.
        deleteButtons.get(imagePaths.size()).setVisibility(View.GONE);
        // When the list becomes empty, slot 0's container stays visible and only its image and
        // delete button are hidden.
        if (imagePaths.size() != 0) {
            imageLayouts.get(imagePaths.size()).setVisibility(View.GONE);
        }
    }

    //提交数据
    private void submit() {
        if (validateInput()) {
            // Reset on every submit so a retry after a failed upload starts counting from zero.
            uploadedUrlMap.clear();
            uploadedCount = 0;
            //显示加载框
            if (progressDialog == null) {
                // The dialog is created lazily and shared with onCompressStart, so whichever runs
                // first creates it.
                initProgressDialog("请稍候……");
            }
            progressDialog.show();
            // When every path already starts with "http", nothing is uploaded and siteLogoArr is
            // rebuilt from the current paths before posting.
            uploadState = countNewImages();//是否含有没上传的图片：1有，0没有
            if (uploadState == 1) {
                for (int i = 0; i < imagePaths.size(); i++) {
                    if (!imagePaths.get(i).startsWith("http")) {
                        uploadImage(imagePaths, i);//上传图片
                    } else {
                        uploadedUrlMap.put(i, imagePaths.get(i));
                        uploadedCount++;
                    }
                }
            } else {
                // Every path here is already remote, so they are joined directly without any
                // upload request.
                String urls = "";
                for (int i = 0; i < imagePaths.size(); i++) {
                    urls = urls + imagePaths.get(i) + "|";
                }
                siteLogoArr = urls;
                postAccount();//提交请求
            }
        }
    }

    //判断是否有没有上传过的图片：1有，0没有
    private int countNewImages() {
        // Returns 1 at the first path not starting with "http", otherwise 0; an empty list gives
        // 0, though validateInput already rejects that case.
        int state = 0;
        for (int i = 0; i < imagePaths.size(); i++) {
            if (!imagePaths.get(i).startsWith("http")) {
                state = 1;
                break;
            }
        }
        return state;
    }

    //上传图片
    private void uploadImage(final List<String> paths, final int index) {
        // The file is read from the field imagePaths by index; submit passes that same list as
        // paths, so both refer to the same entries.
        File file = new File(imagePaths.get(index));
        // The upload name is the current time in milliseconds plus ".jpg".
        long time = new Date().getTime();
        RequestParams params = new RequestParams(this);
        params.put("OP", "UpLoadpic");
        // The member ID comes from shared preferences under "USER_ID" and is empty when not
        // stored.
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        OkHttpUtils
                .post()
                .addFile("imgFile", time + ".jpg", file)//传文件
                .params(params)
                .url(AppConfig.uploadUrl)//请求上传网址
                .build()
                .execute(new CoverImageUrlCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure the count never reaches the list size, so postAccount is not
                        // called for this submit; the user must submit again.
                        Toast.makeText(SetAccountMessageActivity.this, "上传超时，请检查网络", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(CoverImageUrl response) {
                        if (response != null) {
                            Log.e("图片", "onResponse:" + response.getData().toString());
                            // The returned URL is stored at this photo's slot index, not in
                            // arrival order.
                            uploadedUrlMap.put(index, response.getData());
                            uploadedCount++;
                            if (uploadedCount == paths.size()) {
                                String urls = "";
                                // Reads keys 0 to size-1 from the map. Example: {0:"u0", 1:"u1"}
                                // builds "u0|u1|", and the substring drops the final "|" to give
                                // "u0|u1".
                                for (int i = 0; i < uploadedUrlMap.size(); i++) {
                                    urls = urls + uploadedUrlMap.get(i) + "|";
                                }
                                siteLogoArr = urls.substring(0, urls.length() - 1);
                                postAccount();
                            }
                        } else {
                            // A null parsed response only closes the dialog, so the submit stops
                            // without posting.
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    //提交账户信息
    private void postAccount() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("op", "Add_Member_Account");
        params.put("Member_ID_admin", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));//用户ID
        // Takes the first "|" segment as the cover image; this works with or without a trailing
        // "|".
        params.put("site_Logo", siteLogoArr.split("\\|")[0]);//店铺首图
        params.put("site_Logo_arr", siteLogoArr);//店铺所有图片
        params.put("ID", accountIdAdmin + "");
        params.put("shop_BusinessHours", saleTimeEdit.getText().toString());//营业时间
        params.put("shop_Introduction", mainBusinessEdit.getText().toString());//主营业务
        params.put("shop_address", addressText.getText().toString());//店铺地址
        params.put("shop_tel", phoneEdit.getText().toString());//服务电话
        params.put("shop_map_x", shopLongitude);//经度
        params.put("shop_map_y", shopLatitude);//纬度
        params.put("CostPerPerson", priceEdit.getText().toString());//人均消费
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("addMemberAccount", response + "");
                // The dialog is dismissed before parsing, so it closes whether the JSON is valid
                // or not.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's "data" text is shown as a toast in every case; the screen only
                    // closes when errorCode is "200".
                    ToastUtils.showToast(SetAccountMessageActivity.this, jsonObject.getString("data") + "");
                    if (jsonObject.getString("errorCode").equals("200")) {
                        finish();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the screen stays open so the user can
                    // retry.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Log.e("addMemberAccount", error + "");
            }
        }, this);
    }

    //验证输入框
    private boolean validateInput() {
        // Checks run in order and only the first failing field is reported. Shop name and price
        // per person are not checked.
        boolean state = false;
        if (imagePaths.size() == 0) {
            ToastUtils.showToast(this, "请选择店铺主图");
        } else if (addressText.getText().toString().equals("")) {
            ToastUtils.showToast(this, "请选择店铺地址");
        } else if (phoneEdit.getText().toString().equals("")) {
            ToastUtils.showToast(this, "请填写服务电话");
        } else if (saleTimeEdit.getText().toString().equals("")) {
            ToastUtils.showToast(this, "请填写营业时间");
        } else if (mainBusinessEdit.getText().toString().equals("")) {
            ToastUtils.showToast(this, "请填写主营业务或经营范围");
        } else {
            state = true;
        }
        return state;
    }

    //显示选择图片的弹出框
    private void showPicker() {
        // Opens the camera, album and cancel popup.
        showPopup();
    }

    //绑定控件
    private void bindViews() {
        parentLayout = (AutoRelativeLayout) findViewById(R.id.linear_parent);
        titleLayout = (AutoRelativeLayout) findViewById(R.id.rl_title);
        backButton = (ImageView) findViewById(R.id.img_back);
        imageLayout1 = (AutoRelativeLayout) findViewById(R.id.relative_img_1);
        addButton1 = (ImageView) findViewById(R.id.img_add_1);
        image1 = (ImageView) findViewById(R.id.img_1);
        deleteButton1 = (ImageView) findViewById(R.id.img_delet_1);
        imageLayout2 = (AutoRelativeLayout) findViewById(R.id.relative_img_2);
        image2 = (ImageView) findViewById(R.id.img_2);
        deleteButton2 = (ImageView) findViewById(R.id.img_delet_2);
        imageLayout3 = (AutoRelativeLayout) findViewById(R.id.relative_img_3);
        image3 = (ImageView) findViewById(R.id.img_3);
        deleteButton3 = (ImageView) findViewById(R.id.img_delet_3);
        imageLayout4 = (AutoRelativeLayout) findViewById(R.id.relative_img_4);
        image4 = (ImageView) findViewById(R.id.img_4);
        deleteButton4 = (ImageView) findViewById(R.id.img_delet_4);
        imageLayout5 = (AutoRelativeLayout) findViewById(R.id.relative_img_5);
        image5 = (ImageView) findViewById(R.id.img_5);
        deleteButton5 = (ImageView) findViewById(R.id.img_delet_5);
        imageLayout6 = (AutoRelativeLayout) findViewById(R.id.relative_img_6);
        image6 = (ImageView) findViewById(R.id.img_6);
        deleteButton6 = (ImageView) findViewById(R.id.img_delet_6);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        priceEdit = (EditText) findViewById(R.id.et_shop_price);
        addressText = (TextView) findViewById(R.id.tv_shop_address);
        phoneEdit = (EditText) findViewById(R.id.et_shop_phone);
        saleTimeEdit = (EditText) findViewById(R.id.et_sale_time);
        mainBusinessEdit = (EditText) findViewById(R.id.et_main_business);
        applyButton = (TextView) findViewById(R.id.tv_apply_shop);
        loadingLayout = (AutoRelativeLayout) findViewById(R.id.rl_loading);
        loadingImage = (ImageView) findViewById(R.id.img_dialog);

        // Built in slot order so that index i in imagePaths maps to the i-th container, image and
        // delete button.
        imageLayouts = new ArrayList<>();
        imageLayouts.add(imageLayout1);
        imageLayouts.add(imageLayout2);
        imageLayouts.add(imageLayout3);
        imageLayouts.add(imageLayout4);
        imageLayouts.add(imageLayout5);
        imageLayouts.add(imageLayout6);
        images = new ArrayList<>();
        images.add(image1);
        images.add(image2);
        images.add(image3);
        images.add(image4);
        images.add(image5);
        images.add(image6);
        deleteButtons = new ArrayList<>();
        deleteButtons.add(deleteButton1);
        deleteButtons.add(deleteButton2);
        deleteButtons.add(deleteButton3);
        deleteButtons.add(deleteButton4);
        deleteButtons.add(deleteButton5);
        deleteButtons.add(deleteButton6);
    }


    //显示加载框
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        // The linear interpolator gives the loading animation a steady speed.
        Animation animation_plane = AnimationUtils.loadAnimation(this, R.anim.tip);
        animation_plane.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(animation_plane);
    }

    //隐藏加载框
    public void hideLoading() {
        // The animation is cleared before hiding so it does not keep running on a gone view.
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCompressStart() {
        Log.e("TAG", "start");
        //显示加载框
        if (progressDialog == null) {
            initProgressDialog("请稍候……");
        }
        progressDialog.show();
    }

    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult result) {
        // Each result closes the dialog, even when other compressions started from the same album
        // pick are still running.
        if (progressDialog != null) {
            progressDialog.dismiss();//隐藏加载框
        }
        compressCount--;
        if (compressCount == 0) {
            Log.e("TAG", "onCompressEnd" + compressCount);
        }
        // Status 1 means failure and nothing is added; any other status appends the compressed
        // output path, so it shows in the next free slot.
        if (result.getStatus() == 1) {//压缩失败
            Toast.makeText(this, "压缩失败", Toast.LENGTH_SHORT).show();
        } else {
            imagePaths.add(result.getOutPath());
            showImages();//显示图片
        }
    }

    //显示图片
    private void showImages() {
        // Only makes the first size slots visible and never hides any; after a delete, hiding the
        // emptied slot is left to hideLastSlot.
        for (int i = 0; i < imagePaths.size(); i++) {
            GlideUtils.loadPic(this, imagePaths.get(i), images.get(i), true);
            imageLayouts.get(i).setVisibility(View.VISIBLE);
            images.get(i).setVisibility(View.VISIBLE);
            deleteButtons.get(i).setVisibility(View.VISIBLE);
        }
    }

    //初始化加载框
    private void initProgressDialog(String title) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式
        // Back can close the dialog, but a tap outside it cannot.
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        progressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        progressDialog.setMessage(title);
    }


    //显示popupwindow
    private void showPopup() {
        // More than five paths means all six slots are full, so no picker is shown.
        if (imagePaths.size() > 5) {
            return;
        }
        View popupView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        View group = popupView.findViewById(R.id.linear_view_group);
        View camera = popupView.findViewById(R.id.tv_pop_camera);
        View album = popupView.findViewById(R.id.tv_pop_album);
        View cancel = popupView.findViewById(R.id.tv_pop_cancle);
        //设置监听事件
        group.setOnClickListener(this);
        camera.setOnClickListener(this);
        album.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // The popup fills the screen and is shown at the bottom of the main layout.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation((View) findViewById(R.id.linear_parent), Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pop_camera://相机
                //文件名称以及文件
                cameraFileName = System.currentTimeMillis() + "";
                cameraFile = new File(Environment.getExternalStorageDirectory(), cameraFileName + ".jpg");
                cameraUri = Uri.fromFile(cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("return-data", false);
                //指定照片保存路径（SD卡）
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);//关闭面部识别
                startActivityForResult(intent, requestCamera);
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_album://相册
                // Clears any earlier shared selection, then caps both PublicWay.num and the
                // selector at the remaining slots; e.g. with 2 photos present, up to 4 can be
                // picked.
                Res.init(this);
                if (Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.clear();
                }
                PublicWay.num = 6 - imagePaths.size();
                ImageSelector.start(this, requestSelectImage, false, 6 - imagePaths.size());
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_cancle://取消
                popupWindow.dismiss();
                break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate so cameraFile survives recreation while the camera
        // app is open.
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //resultCode为回传的标记，RESULT_OK表示正确回传
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The captured file's URI string is handed to the compressor, which reports back
                // through onCompressStart and onCompressEnd.
                case requestCamera://相机
                    //对相机的图片进行压缩处理
                    LGImgCompressor.getInstance(SetAccountMessageActivity.this)
                            .withListener(SetAccountMessageActivity.this)
                            .startCompress(Uri.fromFile(cameraFile).toString(), 1200, 3000, 100);
                    break;
                case requestPickAddress://选择地址
                    // Both places must be present for the address to change; the coordinates come
                    // from choose_address and the shown text from choose_address_details.
                    PoiItem userAddress = data.getParcelableExtra("user_address");
                    PoiItem chooseAddress = data.getParcelableExtra("choose_address");
                    String chooseDetail = data.getStringExtra("choose_address_details");
                    if (userAddress != null && chooseAddress != null) {
                        shopLongitude = chooseAddress.getLatLonPoint().getLongitude() + "";
                        shopLatitude = chooseAddress.getLatLonPoint().getLatitude() + "";
                        addressText.setText(chooseDetail);
                    } else {
                        Toast.makeText(this, "定位失败，稍后再试...", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
        // Not gated on RESULT_OK; a result with no intent is skipped by the null check.
        if (requestCode == requestSelectImage) {//图库
            if (data != null) {
                selectedPaths = data.getStringArrayListExtra("select_result");
                //压缩图片
                for (int i = 0; i < selectedPaths.size(); i++) {
                    // Each picked image is decoded and rewritten as a JPEG at quality 100 into a
                    // new timestamp-named file on external storage. That file is then compressed,
                    // and its output is added by onCompressEnd.
                    String filePath = System.currentTimeMillis() + "";
                    File files = new File(Environment.getExternalStorageDirectory(), filePath + ".jpg");
                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(files));
                        Bitmap bitmap = BitmapFactory.decodeFile(selectedPaths.get(i));
                        // A file that cannot be decoded is skipped: the stream is closed and the
                        // empty output file deleted before moving to the next path.
                        if (bitmap == null) {
                            bos.close();
                            files.delete();
                            continue;
                        }
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        bos.close();
                        LGImgCompressor.getInstance(SetAccountMessageActivity.this)
                                .withListener(SetAccountMessageActivity.this)
                                .startCompress(Uri.fromFile(files).toString(), 1200, 3000, 100);
                    } catch (IOException e) {
                        // A write failure is only printed, and that picture is not added.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
