/*
 * Lets the user complete a profile of avatar, nickname and introduction, prefilled from shared
 * preferences. The avatar comes from the camera or a gallery selector offered in a bottom popup.
 * Either source goes through the system crop activity, whose output file is decoded and uploaded,
 * and a successful upload stores the returned URL. onActivityResult ties the steps together by
 * request code: 1 camera, 2 gallery, 3 crop, with outputUri carrying the file between them.
 * Finishing validates and posts the text fields; finish, skip and back may restart NewMainActivity
 * with current set to 4.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.imageselector.util.ImageSelector;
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
import com.lanteria.yz.widget.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ImprovePersonalInfoActivity extends Activity implements View.OnClickListener {

    private View parentLayout;
    private TextView finishButtonTop;
    private CircleImageView headImage;
    private EditText nameEdit;
    private EditText contentEdit;
    private TextView finishButton;
    private TextView skipButton;

    private String logTag = "ImprovePersonalInfo";
    private String userId;


    // 弹出框菜单
    private PopupWindow popupWindow;


    private String imagePath;


    private Uri photoUri;


    /**
     * Target file of the camera and crop intents; it must survive recreation while another app is
     * in front, so it is saved in onSaveInstanceState and restored at the top of onCreate.
     */
    private Uri outputUri;
    /**
     * Avatar URL known to this screen; empty or the server placeholder means no avatar yet, which
     * blocks submission until an upload succeeds.
     */
    private String headImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            outputUri = savedInstanceState.getParcelable("outputUri");
        }

        //透明状态栏
        StatusBarCompat.transparencyBar(this);

        //内容延伸到状态栏下方
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.activity_improve_personal_info);

        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        findViews();

        int days = SPUtils.getPrefInt(this, "GetNickNameDays", 0);
        // A positive stored day count locks the nickname field: it cannot take focus, so its
        // prefilled text cannot be edited on this visit.
        if (days > 0) {
            ToastUtils.showToast(this, "请在" + days + "天后再修改");
            nameEdit.setFocusable(false);
            nameEdit.setFocusableInTouchMode(false);
        }

        loadUserInfo();

        bindClickListeners();
    }

    private void loadUserInfo() {
        String name = SPUtils.getPrefString(getApplicationContext(), "username", "");
        // A stored name containing four asterisks is shown as an empty field instead.
        nameEdit.setText(name.contains("****") ? "" : name);
        headImageUrl = SPUtils.getPrefString(getApplicationContext(), "headimgurl", "");
        if (!headImageUrl.equals("")) {
            Log.e("headimgurl", headImageUrl);
            // The server placeholder image shows the bundled default icon; any other URL has
            // width=100&height=100 rewritten to 200 before loading.
            if (headImageUrl.equals("http://api.service.example/images/no-img_mid_.jpg")) {
                GlideUtils.loadPic(this, R.drawable.default_head_icon, headImage);
            } else
                GlideUtils.loadHead(this, headImageUrl.replace("width=100&height=100", "width=200&height=200"), headImage);
        }
        contentEdit.setText(SPUtils.getPrefString(getApplicationContext(), "job_business", ""));
    }

    private void bindClickListeners() {
        headImage.setOnClickListener(this);
        finishButtonTop.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    private void findViews() {
        parentLayout = findViewById(R.id.linear_parent);
        finishButtonTop = (TextView) findViewById(R.id.tv_finish_0);
        headImage = (CircleImageView) findViewById(R.id.img_head);
        nameEdit = (EditText) findViewById(R.id.et_name);
        contentEdit = (EditText) findViewById(R.id.et_content);
        finishButton = (TextView) findViewById(R.id.tv_finish);
        skipButton = (TextView) findViewById(R.id.tv_jump);

    }

    @Override
    public void onClick(View view) {

        // Handles both the screen buttons and the popup entries, since showAvatarPopup registers
        // this activity as their listener too; unknown ids, such as the popup background, fall to
        // default and do nothing.
        switch (view.getId()) {
            case R.id.img_head:
                showAvatarPopup();
                break;
            case R.id.tv_finish_0:
            case R.id.tv_finish:
                //编辑信息完成
                if (headImageUrl.equals("") || headImageUrl.equals("http://api.service.example/images/no-img_mid_.jpg")) {
                    ToastUtils.showToast(this, "请选择头像");
                } else if (nameEdit.getText().toString().length() == 0) {
                    ToastUtils.showToast(this, "昵称不能为空");
                } else if (contentEdit.getText().toString().length() == 0) {
                    ToastUtils.showToast(this, "个人介绍不能为空");
                } else {
                    submitProfile();
                }
                break;
            case R.id.tv_jump:
                //跳过，啥也不做
                if (SPUtils.getPrefString(this, "mainactivity", "").equals("1")) {
                    if (NewMainActivity.instance != null) {
                        NewMainActivity.instance.finish();
                    }
                    Intent intent = new Intent(ImprovePersonalInfoActivity.this, NewMainActivity.class);
                    intent.putExtra("current", 4);
                    startActivity(intent);

                }
                finish();
                break;
            case R.id.tv_pop_camera:
                popupWindow.dismiss();
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues();
                    // Both photoUri and outputUri are put under EXTRA_OUTPUT; the second put
                    // replaces the first, so the camera writes to small.jpg in external storage,
                    // which case 1 of onActivityResult then crops.
                    imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YouJiao/xxt_teacher/pic/" + System.currentTimeMillis() + ".jpg";
                    // 保存照片到SD卡
                    photoUri = Uri.fromFile(new File(imagePath));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                     outputUri =  Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                    // 指定输出文件的格式
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(this, "SD卡不存在,不能进行拍照功能..", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_pop_album:
                popupWindow.dismiss();
                // 自定义图库初始化
                Res.init(this);
                // 清空选择的图片
                if (Bimp.tempSelectBitmap.size() > 0) {
                    // Earlier selections are cleared and PublicWay.num is set before the selector
                    // opens; request code 2 matches the gallery branch of onActivityResult, which
                    // reads the select_result list.
                    Bimp.tempSelectBitmap.clear();
                }
                PublicWay.num = 1;
                ImageSelector.start(this, 2, true, 0);

                break;
            case R.id.tv_pop_cancle:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    private void submitProfile() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("op", "ModMemberInfo");
        params.put("Member_ID", userId);
        params.put("NickName", nameEdit.getText().toString());
        params.put("job_business", contentEdit.getText().toString());
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        // Sends zh only when the locale country is CN and en for every other country.
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");

        new NetModelImpl().postNetValue(AppConfig.sendMessageUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String data) {
                Log.e("ImprovePersonalInfo", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Success is an errorCode of 200; any other code shows the data field as a
                    // toast and keeps the screen open. A malformed response is only printed and
                    // network errors only logged, so the user sees nothing in those cases.
                    if (jsonObject.getString("errorCode").equals("200")) {
                        if (SPUtils.getPrefString(ImprovePersonalInfoActivity.this, "mainactivity", "").equals("1")) {
                            if (NewMainActivity.instance != null) {
                                NewMainActivity.instance.finish();
                            }
                            Intent intent = new Intent(ImprovePersonalInfoActivity.this, NewMainActivity.class);
                            intent.putExtra("current", 4);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        ToastUtils.showToast(ImprovePersonalInfoActivity.this, jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("ImprovePersonalInfo", error);
            }
        }, this);
    }

    //显示popupWindow
    private void showAvatarPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        View cameraView = view.findViewById(R.id.tv_pop_camera);
        View albumView = view.findViewById(R.id.tv_pop_album);
        View cancelView = view.findViewById(R.id.tv_pop_cancle);
        View viewGroup = view.findViewById(R.id.linear_view_group);
        viewGroup.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // The popup fills the screen and is anchored at the bottom of parentLayout; its entries
        // call back into onClick.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);

    }

    @Override
    public void onBackPressed() {
        // A back press with the popup open only closes it; the next back press leaves the screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (SPUtils.getPrefString(this, "mainactivity", "").equals("1")) {
            if (NewMainActivity.instance != null) {
                NewMainActivity.instance.finish();
            }
            Intent intent = new Intent(ImprovePersonalInfoActivity.this, NewMainActivity.class);
            intent.putExtra("current", 4);
            startActivity(intent);
        }
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("outputUri", outputUri);
    }

    /**
     * 返回获得图片地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for every request code, leaving the current avatar
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 1:
                    Log.e("TAG", "***1");
                    if (outputUri != null) {
                        cropImage(outputUri);
                    }
                    break;


                case 2:
                    // Only the first selected path is used; it is turned into a media content Uri
                    // before cropping.
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    //这里得到的是本地图片真实路径的一个List
                    cropImage(queryImageUri(images.get(0)));
                    break;
                case 3:
                    Log.e("TAG", "***3");
                    // The crop wrote its image to outputUri, so the bitmap is read from that file;
                    // the stream is closed in finally even if uploading throws.
                    if (data != null) {
                        try {
                            InputStream in = getContentResolver().openInputStream(outputUri);
                            try {
                                Bitmap cameraBitmap = BitmapFactory.decodeStream(in);
                                uploadAvatar(cameraBitmap);
                            } finally {
                                if (in != null) {
                                    in.close();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据图片路径查询媒体库中的Uri
     */
    private Uri queryImageUri(String path) {
        // Looks up the MediaStore row whose DATA column equals the decoded path and appends its
        // _ID to the external images media path, so _ID 57 ends the Uri in /57. With several
        // matches the last row wins; with none, or a null path, null is returned.
        Uri imageUri = null;

        if (path != null) {
            String path2 = Uri.decode(path);
            Log.d(logTag, "path2 is " + path2);
            ContentResolver cr = this.getContentResolver();
            StringBuffer buff = new StringBuffer();
            buff.append("(").append(Media.DATA).append("=").append("?").append(")");
            Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI,
                    new String[]{Media._ID}, buff.toString(), new String[]{path2}, null);
            int index = 0;
            if (cur != null) {
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(Media._ID));
                    // set _id value
                }
                cur.close();
            }
            if (index == 0) {
                // do nothing
            } else {
                Uri uri_temp = Uri
                        .parse("content://media/external/images/media/" + index);
                Log.d(logTag, "uri_temp is " + uri_temp);
                if (uri_temp != null) {
                    imageUri = uri_temp;
                }
            }
            return imageUri;
        } else {
            return null;
        }
    }

    /**
     * 裁剪图片
     */
    public void cropImage(Uri uri) {
        // Asks the system crop activity for a square 1:1 selection scaled to 300 by 300; the
        // result comes back with request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP"); //调用系统裁剪工具并返回图片

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YouJiao/xxt_teacher/pic/" + System.currentTimeMillis() + ".jpg";
            // 保存照片到SD卡
            photoUri = Uri.fromFile(new File(imagePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);

        // As in the camera branch, this EXTRA_OUTPUT replaces the photoUri one set above, so the
        // crop lands in small.jpg and outputUri points case 3 at it.
        outputUri =  Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // 指定输出文件的格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }

    private void uploadAvatar(Bitmap bitmap) {
        // The bitmap is written at JPEG quality 100 to a timestamp-named file in the external
        // storage root, then sent as the multipart field imgFile with OP and Member_ID parameters.
        String fileName = System.currentTimeMillis() + "";
        File file = new File(Environment.getExternalStorageDirectory(), fileName + ".jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new java.io.FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            RequestParams params = new RequestParams(this);
            params.put("OP", "ModifiyLoadpic");
            params.put("Member_ID", userId);

            com.zhy.http.okhttp.OkHttpUtils.post()
                    .addFile("imgFile", "messenger_01.png", file)
                    .url(AppConfig.uploadUrl)
                    .params(params)
                    .build().execute(new StatusCallBack() {
                @Override
                public void onResponse(Status status) {
                    // On every response, before the status is checked, a new random int is stored
                    // under url in the text preferences.
                    SharedPreferences sharedPreferences = getSharedPreferences("text",
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    Random random = new Random();
                    editor.putInt("url", random.nextInt());
                    editor.apply();

                    if (status != null) {
                        //上传头像成功
                        if (status.getErrorCode().equals("200")) {
                            SPUtils.setPrefString(ImprovePersonalInfoActivity.this.getApplicationContext(), "headimgurl", status.getData());
                            headImageUrl = status.getData();
                            GlideUtils.loadHead(ImprovePersonalInfoActivity.this, status.getData(), headImage);
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    Log.e(logTag, "avatar upload error", e);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
