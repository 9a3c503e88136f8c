/*
 * Runs a screen for writing a product comment with a star score, text and up to nine photos taken
 * by camera or picked from the album. Each photo is re-encoded if needed and passed to
 * LGImgCompressor; the compressed path arrives in onCompressEnd and is added to picPaths, which
 * feeds the grid adapter. On submit, every photo is uploaded in parallel and the returned URLs are
 * collected by index. Once the last upload returns, postComment sends the text, score, joined URLs
 * and the location filled in by the one-shot AMap fix started in onCreate.
 */
package com.lanteria.yz.activity.newratail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.CommentPicAdapter;
import com.lanteria.yz.activity.ImagePagerActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.app.MyApplication;
import com.lanteria.yz.callback.CoverImageUrl;
import com.lanteria.yz.callback.CoverImageUrlCallBack;
import com.lanteria.yz.imageselector.picker.ImageSelector;
import com.lanteria.yz.imageutil.LGImgCompressor;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.utils.Bimp;
import com.lanteria.yz.utils.PublicWay;
import com.lanteria.yz.utils.Res;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.widget.RatingBar;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mabeijianxi.camera.util.DeviceUtils;

import org.json.JSONObject;

/**
 * 发布评论（带图片）
 */
public class AddGpCommentActivity extends FragmentActivity implements TextWatcher,View.OnClickListener
        , BaseQuickAdapter.OnItemChildClickListener,BaseQuickAdapter.OnItemClickListener, LGImgCompressor.CompressListener,RatingBar.OnRatingChangeListener {
    private AutoRelativeLayout titleLayout;
    private ImageView backImage;
    private RatingBar ratingBar;
    private TextView scoreText;
    private ImageView editPencil;
    private EditText contentEdit;
    private RecyclerView picsRecycler;
    private AutoLinearLayout addPicLayout;
    private TextView submitText;

    private ArrayList<String> picPaths;
    private CommentPicAdapter picAdapter;

    private ProgressDialog progressDialog;
    private PopupWindow popupWindow;
    /**
     * Upper limit on attached photos; the add button hides when picPaths reaches this size, and
     * showPopupWindow refuses a tenth photo.
     */
    private int maxPicCount = 9;
    /**
     * Decremented in onCompressEnd but never incremented here, so it starts below zero after the
     * first compression.
     */
    private int pendingCompressCount = 0;// 待压缩的图片数

    /**
     * Both codes are matched in onActivityResult to tell album results from camera results.
     */
    private final int albumRequestCode = 1101;    //相册请求码
    private final int cameraRequestCode = 1102;
    private Uri cameraUri;// 照片uri
    /**
     * Kept across activity recreation through onSaveInstanceState and onCreate, because the camera
     * app writes to this file and onActivityResult reads it back.
     */
    private File cameraFile;// 照片文件
    private String cameraFileName;// 照片文件名称
    /**
     * Maps each photo's index in picPaths to its uploaded URL, so the joined string follows the
     * grid order rather than the order in which responses arrive.
     */
    private Map<Integer,String> uploadedUrls=new HashMap<>();
    private AMapLocationClient locationClient;//定位
    private AMapLocationClientOption locationOption;
    /**
     * Counts successful upload responses for the current submit; the comment is posted only when
     * it equals picPaths.size().
     */
    private int uploadedCount=0;//已上传的图片
    private String shopId="";//商家ID
    private String userId="";//用户ID
    private String productId="";//商品ID
    private String orderProductId="";

    /**
     * Stay empty strings until the location listener fires, and are sent as they are if the
     * comment is posted before a fix arrives.
     */
    private String latitude="";
    private String longitude="";
    private String accountIdCurrent="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file path so a camera result still finds its image after the
        // activity was recreated.
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_add_tail_comment);
        // Ids passed by the caller; productId and accountIdCurrent are also forwarded to the
        // detail screen after a successful post.
        shopId=getIntent().getStringExtra("ShopId");
        productId=getIntent().getStringExtra("Product_ID");
        orderProductId=getIntent().getStringExtra("OrderNm_product_ID");
        accountIdCurrent=getIntent().getStringExtra("Account_ID_Current");
        userId=SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
          /*判断是否登录*/
        if(SPUtils.getPrefString(AddGpCommentActivity.this, "USER_ID", "").equals("")){
            // With no stored user id, opens the login screen and registers this activity in the
            // application's activity list, but setup below still runs.
            startActivity(new Intent(AddGpCommentActivity.this,NewLoginActivity.class));
            MyApplication.getInstance().activities.add(this);
        }
        // initListeners must follow initAdapter, because it registers listeners on picAdapter,
        // which is created there.
        initViews();
        initLocation();
        initData();
        initAdapter();
        initListeners();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title);
        backImage = (ImageView) findViewById(R.id.img_back);
        ratingBar= (RatingBar) findViewById(R.id.rating_comment_pj);
        scoreText = (TextView) findViewById(R.id.tv_score);
        editPencil = (ImageView) findViewById(R.id.img_edit_pencil);
        contentEdit = (EditText) findViewById(R.id.et_comment_content);
        picsRecycler = (RecyclerView) findViewById(R.id.recycler_pics);
        addPicLayout = (AutoLinearLayout) findViewById(R.id.linear_add_pic);
        submitText = (TextView) findViewById(R.id.tv_fb_comment);
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        // The adapter receives the list through setNewData after every change rather than holding
        // this list from the start.
        picPaths = new ArrayList<String>();
        picAdapter=new CommentPicAdapter(R.layout.recycler_item_tail_pics,this);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,4);
        picsRecycler.setLayoutManager(gridLayoutManager);
        picsRecycler.setAdapter(picAdapter);

    }
    private void initData(){

    }

    /**
     * Routes the back button, add-photo area and submit text to onClick, photo deletion to
     * onItemChildClick, and photo taps to onItemClick.
     */
    private void initListeners() {
        backImage.setOnClickListener(this);
        addPicLayout.setOnClickListener(this);
        picAdapter.setOnItemChildClickListener(this);
        submitText.setOnClickListener(this);
        contentEdit.addTextChangedListener(this);
        ratingBar.setOnRatingChangeListener(this);
        picAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.linear_add_pic:
                onAddPicClick();
                break;
            case R.id.tv_fb_comment:
                submitComment();
                break;
            case R.id.tv_pop_album:
                Res.init(this);
                if (Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.clear();
                }
                // Caps the album pick at the remaining slots: with 3 photos attached, up to 6 more
                // may be chosen.
                PublicWay.num = 9-picPaths.size();
                ImageSelector.openAlbum(this, albumRequestCode, false, 9-picPaths.size());
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_camera:
                // 定义一个文件，用于存放拍照的图片

                cameraFileName=System.currentTimeMillis()+"";
                // The photo file is named after the current time in milliseconds and placed in the
                // external storage root.
                cameraFile =new File(Environment.getExternalStorageDirectory(), cameraFileName+".jpg");
                cameraUri = Uri.fromFile(cameraFile);

                // Asks a camera app to write the full image to cameraUri instead of returning a
                // thumbnail; onActivityResult then compresses cameraFile.
                Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("return-data",false);
                intent.putExtra("output", cameraUri);
                intent.putExtra("outputFormat", //输出的图片格式
                        Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true); //去掉人脸识别
                startActivityForResult(intent, cameraRequestCode);
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_cancle:
                popupWindow.dismiss();
                break;
            default:
                break;
        }

    }
       //选择图片或者拍照
    private void onAddPicClick() {
        showPopupWindow();
    }

    @Override
    public void onCompressStart() {
        // Creates the dialog lazily, so the same instance is reused for later compressions until
        // submitComment replaces it.
        if (progressDialog==null){
            showProgressDialog("请稍候……");
        }
        progressDialog.show();
    }

    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult result) {
        if (progressDialog!=null){
            progressDialog.dismiss();
        }
        // Runs once per finished compression, whether it succeeded or failed.
        pendingCompressCount--;
        if (pendingCompressCount == 0) {// 所有图片压缩结束
            if (progressDialog!=null)
                progressDialog.dismiss();
            Log.e("TAG","onCompressEnd"+pendingCompressCount);

        }
        // A status of 1 marks a failed compression; the photo is dropped and only a toast is
        // shown.
        if (result.getStatus() == 1) {
            Toast.makeText(this,"压缩失败",Toast.LENGTH_SHORT).show();
        }else{
            picPaths.add(result.getPath());
            picAdapter.setNewData(picPaths);
            // Hides the add button once the limit is reached and shows it again otherwise.
            if (picPaths.size()==maxPicCount){
                addPicLayout.setVisibility(View.GONE);
            }else{
                addPicLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //创建等待dialog
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()){
            case R.id.img_del_pic:
                // Removing a photo shifts later indices, which is safe because uploadedUrls is
                // rebuilt from scratch on each submit.
                picPaths.remove(position);
                picAdapter.setNewData(picPaths);
                if (picPaths.size()==maxPicCount){
                    addPicLayout.setVisibility(View.GONE);
                }else{
                    addPicLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    //发表评论
    private void submitComment(){
        // Each submit builds a fresh dialog and clears the URL map and counter, so results from an
        // earlier attempt are not mixed in.
        showProgressDialog("请稍候……");
        progressDialog.show();
        uploadedUrls.clear();
        uploadedCount=0;
        // All uploads start at once; completion is detected in each upload's onResponse by
        // comparing uploadedCount with the photo count.
        if (picPaths.size()>0){//有图片上传
            for (int i=0;i<picPaths.size();i++){
                uploadImage(i);
            }
        }else{//无图
            // Without photos the comment is posted at once with an empty Image value.
            postComment("");
        }
    }

    //上传图片
    private void uploadImage(final int index){
        // Sends one photo as a multipart file named after the current timestamp, together with the
        // member id from preferences.
        File image = new File(picPaths.get(index));
        long i = new Date().getTime();
        RequestParams params = new RequestParams(this);
        params.put("OP", "UpLoadpic");
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        OkHttpUtils.post()
                .addFile("imgFile", i + ".jpg", image)
                .params(params)
                .url(AppConfig.uploadPicUrl)
                .build().execute(new CoverImageUrlCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed upload only shows a toast and closes the dialog; uploadedCount then
                // never reaches the photo count, so this submit posts nothing and the user must
                // submit again.
                Toast.makeText(AddGpCommentActivity.this, "上传超时，请检查网络", Toast.LENGTH_SHORT).show();
                if (progressDialog!=null){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(CoverImageUrl coverImageUrl) {
                if (coverImageUrl != null) {
                    Log.i("图片", "onResponse:" + coverImageUrl.getData().toString());
                    // Stored under the photo's index so the join below can walk keys 0 to size
                    // minus one in order.
                    uploadedUrls.put(index,coverImageUrl.getData());
                    if (picPaths.size()==0){
                        postComment("");
                    }else{
                        uploadedCount++;
                        // For two photos whose URLs come back as a and b, the loop builds "a|b|"
                        // and the substring below trims it to "a|b".
                        if (uploadedCount==picPaths.size()){//图片全部上传完成
                            String urls="";
                            for (int i=0;i<uploadedUrls.size();i++){
                                urls+=uploadedUrls.get(i)+"|";
                            }
                            String imgUrls=urls.substring(0,urls.length()-1);
                            postComment(imgUrls);
                        }
                    }

                }
            }
        });
    }

    //向服务器提交评论
    private void postComment(String imgUrls){
        // Empty text is checked only here, after any photo uploads have finished, and closes the
        // dialog before returning.
        if (contentEdit.getText().toString().equals("")){
            ToastUtils.showToast(this,"评论内容不能为空");
            if (progressDialog!=null)
                progressDialog.dismiss();
            return;
        }
        Map map=new HashMap();
        map.put("OP","ProductCommentAdd");
        map.put("ID",shopId);
        map.put("Member_ID",userId);
        map.put("CommentsContent",""+contentEdit.getText().toString());
        map.put("Image",imgUrls);
        // The rating text looks like "4.0", so splitting on the dot sends "4".
        map.put("int_Score",""+scoreText.getText().toString().split("\\.")[0]);
        map.put("OrderNm_product_ID",orderProductId);
        map.put("Product_ID",productId);
        map.put("Longitude",longitude);
        map.put("Latitude",latitude);
        map.put("MachineVersion", DeviceUtils.getAll());
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        // Sends "zh" when the device locale's country is CN, otherwise "en".
        map.put("lang",""+ (this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        map.put("APPType","android");
        map.put("PlantType","0");
       OkHttpUtils.post()
                .params(map)
                .url(AppConfig.addCommentUrl)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    Log.e("AddGpCommentActivity", "" + response);
                    JSONObject responseObj = new JSONObject(response);
                    // An errorCode of "200" means success: this stores checkid as "3", opens the
                    // group purchase detail screen for the product and closes this screen.
                    if (response != null) {
                        if (responseObj.getString("errorCode").equals("200")) {
                            ToastUtils.showToast(AddGpCommentActivity.this, "发布成功");
                            SPUtils.setPrefString(AddGpCommentActivity.this, "checkid","3");
                            startActivity(new Intent(AddGpCommentActivity.this,GroupPurchaseDetailActivity.class).putExtra("ID",productId).putExtra("Account_ID_Current",accountIdCurrent));
                            finish();
                        } else {
                            Log.d("不是200", "....");
                            // On any other code, the server's data field is shown as the message.
                            Toast.makeText(AddGpCommentActivity.this, responseObj.getString("data"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Invalid JSON or a missing errorCode or data field ends up here as a generic
                    // failure toast.
                    e.printStackTrace();
                    Toast.makeText(AddGpCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("AddGpCommentActivity", "" + e.toString());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The pencil icon shows only while the comment box is empty.
        if (editable.toString().length()>0){
            editPencil.setVisibility(View.GONE);
        }else{
            editPencil.setVisibility(View.VISIBLE);
        }
    }
    private void initLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    Log.e("TAGresponse","aMapLocation.getCity()"+aMapLocation.getCity());
                    // Coordinates are kept as strings because they go straight into the request
                    // map.
                    latitude=aMapLocation.getLatitude()+"";
                    longitude=aMapLocation.getLongitude()+"";
                }
            });
            // Asks for a single high-accuracy fix, so the listener fires once per screen unless
            // the client is restarted.
            locationOption.setOnceLocation(true);
            // 设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the location client so it does not outlive the activity.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    @Override
    public void onRatingChange(float maxCount) {
        // The rating arrives as a float, so the text reads like "3.0", which postComment cuts at
        // the dot.
        scoreText.setText(""+maxCount);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the full-screen viewer on the tapped photo, passing local file paths rather than
        // uploaded URLs.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putExtra("image_urls", picPaths);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the path; cameraUri and cameraFileName are not restored.
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result is compressed from the file the camera app wrote into.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case cameraRequestCode:
                    // 取得拍摄时生成的图片
                    LGImgCompressor.getInstance(this).setCompressListener(this).compress(Uri.fromFile(cameraFile).toString(), 1200, 3000, 100);
                    break;
            }
        }
        // Album results are handled whatever the result code and are skipped only when no data
        // comes back.
        if (requestCode == albumRequestCode) {
            if (data != null) {
                ArrayList<String> files = data.getStringArrayListExtra("select_result");
                for (int j = 0; j <files.size() ; j++) {
                    String cameraSmallName = "";
                    cameraSmallName += System.currentTimeMillis();
                    // Each picked image is copied to a new timestamp-named JPEG in the external
                    // storage root before compression.
                    File cameraSmallFile =new File(Environment.getExternalStorageDirectory(), cameraSmallName+".jpg");
                    BufferedOutputStream bos = null;
                    try
                    {
                        bos = new BufferedOutputStream(new FileOutputStream(cameraSmallFile));
                        // Files that cannot be decoded as bitmaps are skipped without a message.
                        Bitmap bm = BitmapFactory.decodeFile(files.get(j));
                        if (bm != null) {
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            LGImgCompressor.getInstance(this).setCompressListener(this).compress(Uri.fromFile(cameraSmallFile).toString(), 1200, 3000, 100);
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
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
    private void showPopupWindow() {
        // More than 8 attached photos means the limit of 9 is reached, so the chooser is not
        // shown.
        if(picPaths.size()>8){
            Toast.makeText(this, R.string.do_not_more_than_9, Toast.LENGTH_SHORT).show();
            return;
        }
        LayoutInflater layoutInflater =
                (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindow_view = layoutInflater.inflate(R.layout.layout_popupwindow, null, false);
        View viewGroup = popupWindow_view.findViewById(R.id.linear_view_group);
        View take_photo = popupWindow_view.findViewById(R.id.tv_pop_camera);
        View take_album = popupWindow_view.findViewById(R.id.tv_pop_album);
        View take_cancle = popupWindow_view.findViewById(R.id.tv_pop_cancle);
        viewGroup.setOnClickListener(this);
        take_photo.setOnClickListener(this);
        take_album.setOnClickListener(this);
        take_cancle.setOnClickListener(this);

        // The popup fills the screen; taps on its background group reach onClick's default case
        // and do nothing, so only cancel or a choice closes it.
        popupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation((View) findViewById(R.id.activity_release), Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
    }
}
