/*
 * Lets a user create or edit a shop product category with a name, a numeric sort value and an
 * icon, then posts it to the shop API. The icon comes from either the camera or an album picker
 * offered in a bottom popup. Both routes pass the image to the system crop activity, and its
 * result, written to a fixed crop file, becomes iconPath. onActivityResult routes the steps by
 * request code: 1 is the camera, 2 the album, 3 the crop. Saving checks all three fields, and
 * submitClass sends them, with the category ID when an existing category was passed in through the
 * intent.
 */
package com.lanteria.yz.activity.marker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.imageselector.picker.ImageSelector;
import com.lanteria.yz.moudel.MkManageClassBean;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MkEditClassActivity extends Activity implements View.OnClickListener {
    private View parentView;
    private ImageView backButton;
    private CircleImageView avatarImage;
    private EditText nameEdit;
    private EditText contentEdit;
    private TextView saveButton;
    private PopupWindow popupWindow;

    /**
     * Timestamped file path reset by each camera or crop launch; photoUri is its file Uri.
     */
    private String imagePath;
    private Uri photoUri;//原图
    /**
     * Fixed location of the cropped image; it is saved and restored across recreation because the
     * camera and crop steps read it after returning.
     */
    private Uri cropUri;//头像裁剪图
    private String versionName;
    /**
     * Null when creating a new category; when set, its values prefill the form and its ID is sent
     * so the server edits that entry.
     */
    private MkManageClassBean.DataBean classData;
    /**
     * Local or server path of the icon; empty means no icon yet, and saving is refused while it
     * stays empty.
     */
    private String iconPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the crop Uri kept by onSaveInstanceState, in case the activity was destroyed
        // while the camera or crop screen was open.
        if (savedInstanceState != null) {
            cropUri = savedInstanceState.getParcelable("cropUri");
        }
        StatusBarCompat.transparencyBar(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_mk_edit_class);
        // Read before initViews, because initViews uses it to prefill the fields.
        classData = (MkManageClassBean.DataBean) getIntent().getSerializableExtra("mkManageClassList");
        initViews();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_trans:
                finish();
                break;
            case R.id.img_head:
                showPopupWindow();
                break;
            // The popup buttons share this activity as their listener, so the popup cases are
            // handled here next to the main screen's buttons.
            case R.id.tv_pop_cancle:
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_camera: {
                //执行拍照前，应该先判断SD卡是否存在
                popupWindow.dismiss();
                // The capture file lives on external storage, so the camera is only started when
                // that storage is mounted.
                String SDState = Environment.getExternalStorageState();
                if (SDState.equals(Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    ContentValues values = new ContentValues();
                    //用于保存调用相机拍照后所生成的文件
                    imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YouJiao/xxt_teacher/pic/" + System.currentTimeMillis() + ".jpg";
                    photoUri = Uri.fromFile(new File(imagePath));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
                    //将图像存储在cropUri中
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(MkEditClassActivity.this, "SD卡不存在,不能进行拍照功能..",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.tv_pop_album:
                popupWindow.dismiss();
                Res.init(this);
                // Clears any earlier selection held in the shared static list and sets the shared
                // pick limit to one image before the picker opens.
                if (Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.clear();
                }
                PublicWay.num = 1;
                // onActivityResult handles request code 2 as this album result.
                ImageSelector.show(this, 2, true, 0);
                break;
            case R.id.tv_save: {
                // The three checks run in order, and the first empty field stops the save with its
                // own message.
                if (nameEdit.getText().toString().length() == 0) {
                    ToastUtils.showToast(this, "请填写分类名称");
                    return;
                }
                if (contentEdit.getText().toString().length() == 0) {
                    ToastUtils.showToast(this, "请填写分类数值");
                    return;
                }
                if (iconPath.equals("")) {
                    ToastUtils.showToast(this, "请选择分类头像");
                    return;
                }
                submitClass();
                break;
            }

        }
    }

    private void submitClass() {
        PackageManager packager = this.getPackageManager();
        // Used as the version when the package lookup below fails.
        versionName = "1.0";
        try {
            PackageInfo info = packager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String url = AppConfig.shopApiUrl;
        NetModelImpl modelImpl = new NetModelImpl();
        final Map<String, String> params = new HashMap<>();
        // The same ShopClass_Add operation serves both create and edit; only the ID parameter
        // differs, empty for a new category.
        params.put("OP", "ShopClass_Add");
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("APPType", "android");
        params.put("ClassName", nameEdit.getText().toString());
        params.put("Icon", iconPath);
        // The value typed in the second field is sent as the category's sort order.
        params.put("int_OrderID", contentEdit.getText().toString());
        params.put("ID", (classData == null ? "" : classData.getID()) + "");
        params.put("PID", "");
        params.put("PlantType", "0");
        params.put("version", versionName);
        modelImpl.postNetValue(url, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("MkEditClassActivity", response + " " + String.valueOf(params));
                    if (response != null) {
                        JSONObject obj = new JSONObject(response);
                        // The server's "data" text is shown whatever the outcome, and only
                        // errorCode "200" closes the screen, so on failure the user stays with the
                        // entered values.
                        ToastUtils.showToast(MkEditClassActivity.this, obj.getString("data"));
                        if (obj.getString("errorCode").equals("200")) {
                            finish();
                        } else if (obj.getString("errorCode").equals("404")) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("TAGresponse", "" + error);
            }
        }, this);
    }

    private void initViews() {
        parentView = findViewById(R.id.linear_parent);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        avatarImage = (CircleImageView) findViewById(R.id.img_head);
        nameEdit = (EditText) findViewById(R.id.et_name);
        contentEdit = (EditText) findViewById(R.id.et_content);
        saveButton = (TextView) findViewById(R.id.tv_save);
        // In edit mode the current icon counts as already chosen, so the user can save without
        // picking a new one.
        if (classData != null) {
            nameEdit.setText(classData.getClassName());
            contentEdit.setText(classData.getInt_order() + "");
            GlideUtils.loadHead(this, classData.getIcon(), avatarImage);
            iconPath = classData.getIcon();
        }
    }

    /**
     * 底部弹框
     */
    private void showPopupWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        View linearParent = popView.findViewById(R.id.linear_view_group);
        View btnCamera = popView.findViewById(R.id.tv_pop_camera);
        View btnAlbum = popView.findViewById(R.id.tv_pop_album);
        View btnCancle = popView.findViewById(R.id.tv_pop_cancle);
        linearParent.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        // The popup fills the whole window and is anchored at the bottom; tapping the backdrop
        // view also reaches onClick.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
    }

    @Override
    public void onBackPressed() {
        // When the "mainactivity" preference is "1", any running main screen is closed and a new
        // one is started on tab 4 before this screen closes.
        if (SPUtils.getPrefString(this, "mainactivity", "").equals("1")) {
            if (NewMainActivity.instance != null) {
                NewMainActivity.instance.finish();
            }
            Intent intent = new Intent(this, NewMainActivity.class);
            intent.putExtra("current", 4);
            startActivity(intent);
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // super.onBackPressed already finishes the activity; the popup is dismissed first.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cropUri", cropUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the icon keeps its previous value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Log.e("TAG", "***1");
                    // The camera has written to cropUri, and that file is what gets cropped.
                    if (cropUri != null)
                        cropImage(cropUri);
                    break;

                case 2:
                    // The picker returns its selected paths under "select_result"; only the first
                    // one is used, which matches the limit of one set before opening it.
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    Uri crpUri = getImageUriFromPath(list.get(0));
                    cropImage(crpUri);

                    break;
                case 3:
                    Log.e("TAG", "***3");
                    if (data != null) {
                        Bitmap bitmap = null;
                        try {
                            // Opens the crop output to confirm it can be read; if reading fails,
                            // the catch skips the lines below and iconPath keeps its old value.
                            InputStream in = getContentResolver().openInputStream(cropUri);
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                            GlideUtils.loadHead(this, cropUri.getPath(), avatarImage);
                            // The icon becomes the local path of the crop file, and submitClass
                            // sends that string as Icon.
                            iconPath = cropUri.getPath();
                            Log.e("----", iconPath + "   " + cropUri);
                            Log.e("--------", cropUri.getPath());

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
     * Turns a file path into a media content Uri by looking up its row ID in the external images
     * table. It returns null when the path is null or no row matches.
     */
    private Uri getImageUriFromPath(String path) {
        Uri uri = null;
        if (path != null) {
            path = Uri.decode(path);
            Log.d("..", "path2 is " + path);
            ContentResolver cr = this.getContentResolver();
            // Builds the selection "(_data=?)" so the path is bound as an argument and not pasted
            // into the query.
            StringBuffer buff = new StringBuffer();
            buff.append("(")
                    .append(MediaStore.Images.ImageColumns.DATA)
                    .append("=")
                    .append("?")
                    .append(")");
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID},
                    buff.toString(),
                    new String[]{path},
                    null);
            int index = 0;
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                index = cur.getInt(index);
            }
            cur.close();
            if (index != 0) {
                Uri uri_temp = Uri
                        .parse("content://media/external/images/media/"
                                + index);
                Log.d("..", "uri_temp is " + uri_temp);
                if (uri_temp != null) {
                    uri = uri_temp;
                }
            }
        }
        return uri;
    }

    /**
     * Launches the system crop screen on the given image and reports back with request code 3.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        String SDState = Environment.getExternalStorageState();
        if (SDState.equals(Environment.MEDIA_MOUNTED)) {
            imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YouJiao/xxt_teacher/pic/" + System.currentTimeMillis() + ".jpg";
            photoUri = Uri.fromFile(new File(imagePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        //设置裁剪
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect with a 300 by 300 output gives a square icon.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        //将数据保存在Bitmap中
        intent.putExtra("return-data", true);
        // "output" is the same key as MediaStore.EXTRA_OUTPUT, so this replaces the photoUri set
        // above, and the crop lands in the fixed file that case 3 reads.
        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
        intent.putExtra("output", cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
        //3表示裁剪


    }
}
