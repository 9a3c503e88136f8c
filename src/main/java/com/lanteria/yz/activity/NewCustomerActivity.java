/*
 * Collects a new customer's details and an avatar image, then posts them as a multipart form to
 * AppConfig.sendMessageUrl. Clicks from the back and confirm views, the avatar and the avatar
 * popup's buttons all arrive in widgetClick, which routes them. The popup starts either a camera
 * capture or an album pick, and onActivityResult turns either result into the shared imageFile
 * field. submitNewCustomer will not send until imageFile is set. While a request is in flight the
 * confirm listener is removed, and both response callbacks restore it.
 */
package com.lanteria.yz.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.widget.AutoRadioGroup;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.MyEditText;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCustomerActivity extends BaseActivity {

    private ImageView backImage;
    private TextView confirmText;
    private CircleImageView headImage;
    private EditText nicknameEdit;
    private EditText realNameEdit;
    private AutoRadioGroup genderGroup;
    private RadioButton secretRadio;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private MyEditText phoneEdit;
    private MyEditText expertEdit;
    private MyEditText companyEdit;
    private MyEditText positionEdit;
    private MyEditText telephoneEdit;
    private MyEditText mailEdit;
    private MyEditText addressEdit;
    /**
     * Rebuilt on every avatar tap by showAvatarPopup; the camera, album and cancel cases in
     * widgetClick dismiss it, which works because those views only exist once a popup has been
     * built.
     */
    private PopupWindow popupWindow;
    /**
     * Null until a camera or album result has been handled; submitNewCustomer refuses to send
     * while it is null.
     */
    private File imageFile;
    private String imagePath = "";

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_customer;
    }

    @Override
    public void initView(View v) {
        // initListener dereferences backImage, confirmText and headImage, so these lookups must
        // have run before it.
        backImage = (ImageView) findViewById(R.id.img_back);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        headImage = (CircleImageView) findViewById(R.id.img_head);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        realNameEdit = (EditText) findViewById(R.id.et_realname);
        genderGroup = (AutoRadioGroup) findViewById(R.id.rg_gender);
        secretRadio = (RadioButton) findViewById(R.id.rb_secret);
        maleRadio = (RadioButton) findViewById(R.id.rb_male);
        femaleRadio = (RadioButton) findViewById(R.id.rb_female);
        phoneEdit = (MyEditText) findViewById(R.id.et_phone_num);
        expertEdit = (MyEditText) findViewById(R.id.et_expert);
        companyEdit = (MyEditText) findViewById(R.id.et_company_name);
        positionEdit = (MyEditText) findViewById(R.id.et_position);
        telephoneEdit = (MyEditText) findViewById(R.id.et_telephone_number);
        mailEdit = (MyEditText) findViewById(R.id.et_mail);
        addressEdit = (MyEditText) findViewById(R.id.et_address);
    }

    @Override
    public void initListener() {
        // The activity itself is registered as the listener, so what each click does is decided by
        // the id cases in widgetClick.
        backImage.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        headImage.setOnClickListener(this);
    }

    @Override
    public void initContext(Context context) {

    }

    @Override
    public void widgetClick(View v) {
        // The popup's camera, album and cancel ids share this switch because showAvatarPopup
        // registers the activity on those views as well.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_confirm:
                submitNewCustomer();
                break;
            case R.id.img_head:
                showAvatarPopup();
                break;
            case R.id.tv_pop_camera:
                popupWindow.dismiss();
                // Request code 1 marks a camera capture; with no output URI supplied, the camera
                // returns only a thumbnail bitmap in the "data" extra, which onActivityResult
                // reads.
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent1, 1);
                break;
            case R.id.tv_pop_album:
                popupWindow.dismiss();
                // Request code 2 marks an album pick; the returned content URI is resolved to a
                // file path in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 2);// 采用ForResult打开
                break;
            case R.id.tv_pop_cancle:
                // Only closes the popup; imageFile keeps whatever it already held.
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * 添加顾客
     */
    private void submitNewCustomer() {
        // The fixed fields go in first. Then the avatar, nickname, real name, phone and industry
        // fields are checked in that order, and the method stops with a toast at the first one
        // that is missing, so nothing is sent unless all five are present.
        Map<String, String> params = new HashMap<>();
        params.put("op", "Member_Add");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        if (imageFile == null) {
            ToastUtils.showToast(NewCustomerActivity.this, "请选择头像");
            return;
        }
        // Only an exactly empty string counts as missing; text made of spaces passes.
        if (nicknameEdit.getText().toString().equals("")) {
            ToastUtils.showToast(NewCustomerActivity.this, "请填写昵称");
            return;
        } else {
            params.put("NickName", "" + nicknameEdit.getText().toString());
        }
        if (realNameEdit.getText().toString().equals("")) {
            ToastUtils.showToast(NewCustomerActivity.this, "请填写真实姓名");
            return;
        } else {
            params.put("RealName", "" + realNameEdit.getText().toString());
        }
        // Gender codes: 0 for secret, which is also the value when no button is checked, 1 for
        // male and 2 for female; for example, a checked male button sends "1".
        String gender = "0";
        if (secretRadio.isChecked()) {
            gender = "0";
        } else if (maleRadio.isChecked()) {
            gender = "1";
        } else if (femaleRadio.isChecked()) {
            gender = "2";
        }
        params.put("sex", gender);
        if (phoneEdit.getText().toString().equals("")) {
            ToastUtils.showToast(NewCustomerActivity.this, "请填写手机号");
            return;
        } else {
            params.put("mobile", "" + phoneEdit.getText().toString());
        }
        if (expertEdit.getText().toString().equals("")) {
            ToastUtils.showToast(NewCustomerActivity.this, "请填写擅长行业");
            return;
        } else {
            params.put("job_business", "" + expertEdit.getText().toString());
        }
        // These fields are optional and are sent as typed, even when empty.
        params.put("CompanyName", "" + companyEdit.getText().toString());
        params.put("job_position", "" + positionEdit.getText().toString());
        params.put("companytel", "" + telephoneEdit.getText().toString());
        params.put("Address", "" + addressEdit.getText().toString());
        params.put("Email", "" + mailEdit.getText().toString());

        // The current time in milliseconds becomes the upload's file name, so uploads made in
        // different milliseconds get different names.
        long ms = new Date().getTime();
        // Removing the listener stops repeat taps from sending duplicate requests until a callback
        // puts it back.
        confirmText.setOnClickListener(null);
        // Only the country code "CN" selects "zh"; every other country, including an empty code,
        // selects "en".
        String lang = getResources().getConfiguration().locale.getCountry();
        params.put("lang", "" + (lang.equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        // imageFile is attached as the multipart part "imgFile", next to the text parameters.
        OkHttpUtils.post().url(AppConfig.sendMessageUrl).params(params).addFile("imgFile", ms + ".png", imageFile)
                .build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onResponse(String response) {
                // The listener is restored before parsing, so the user can submit again whatever
                // the response holds.
                confirmText.setOnClickListener(NewCustomerActivity.this);
                Log.e("NewCustomerActivity", "" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing errorCode or data key throws, and the user is shown a failure
                    // message.
                    String errorCode = object.getString("errorCode");
                    String data = object.getString("data");
                    // Only the string "200" counts as success, which closes the screen; any other
                    // code shows the server's data text as the message.
                    if (errorCode.equals("200")) {
                        ToastUtils.showToast(NewCustomerActivity.this, "添加成功");
                        NewCustomerActivity.this.finish();
                    } else {
                        ToastUtils.showToast(NewCustomerActivity.this, data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(NewCustomerActivity.this, "添加失败");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network failure restores the listener and logs the error; no toast is shown.
                confirmText.setOnClickListener(NewCustomerActivity.this);
                Log.e("NewCustomerActivity", "" + e.toString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap;
        // Only RESULT_OK is handled, so a cancelled camera or album leaves the preview and
        // imageFile unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 如果是直接从相机获取
                    Log.e("TAG", "***1");
                    Bundle extras = data.getExtras();
                    bitmap = (Bitmap) extras.getParcelable("data");
                    // The preview is set before the file is written. If writing fails, the photo
                    // still shows but imageFile stays unchanged, and a toast says the save failed.
                    headImage.setImageBitmap(bitmap);
                    // The name comes from the current time in milliseconds, and the file goes to
                    // the root of external storage with a .jpg suffix.
                    String path = "" + System.currentTimeMillis();
                    File file = new File(Environment.getExternalStorageDirectory(), path + ".jpg");
                    BufferedOutputStream fos = null;
                    try {
                        fos = new BufferedOutputStream(
                                new FileOutputStream(file));
                        // The thumbnail is written as JPEG at quality 100.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        // imageFile is assigned only after compress, flush and close have
                        // returned, so a write that throws never becomes the upload file.
                        imageFile = file;
                        // Glide reloads the preview from the saved file, replacing the bitmap set
                        // above.
                        Glide.with(NewCustomerActivity.this).load(file).into(headImage);
                    } catch (Exception e) {
                        ToastUtils.showToast(NewCustomerActivity.this, "保存头像失败");
                    } finally {
                        // Closes the stream again when an exception left it open; any error from
                        // this close is ignored.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    break;
                case 2:// 如果是调用相册
                    Log.e("TAG", "***2");
                    // The DATA column of the media store holds the image's file path, which is
                    // what the upload needs.
                    Uri originalUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // managedQuery ties the cursor to this activity's lifecycle.
                    Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // A URI with no matching row, or with a null path, shows a toast and keeps the
                    // previous imageFile.
                    if (!cursor.moveToFirst() || cursor.getString(column_index) == null) {
                        ToastUtils.showToast(NewCustomerActivity.this, "无法读取图片");
                        break;
                    }
                    String selectedPath = cursor.getString(column_index);
                    File reality = new File(selectedPath);
                    // The picked file itself is uploaded in place; it is not copied.
                    imageFile = reality;
                    Glide.with(NewCustomerActivity.this).load(reality).into(headImage);
                    break;
            }

        }
    }

    /**
     * 头像
     */
    private void showAvatarPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View conentView = inflater.inflate(R.layout.layout_popupwindow, null);

        // The background group view is also routed to widgetClick, but widgetClick has no case for
        // its id.
        View groupView = conentView.findViewById(R.id.linear_view_group);
        View cameraText = conentView.findViewById(R.id.tv_pop_camera);
        View albumText = conentView.findViewById(R.id.tv_pop_album);
        View cancleText = conentView.findViewById(R.id.tv_pop_cancle);
        groupView.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        albumText.setOnClickListener(this);
        cancleText.setOnClickListener(this);

        // The popup covers the whole window and is anchored at the bottom; backImage only supplies
        // the window to attach to.
        popupWindow = new PopupWindow(conentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.showAtLocation(backImage, Gravity.BOTTOM, 0, 0);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
    }
}
