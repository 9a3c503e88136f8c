/*
 * Edits a member's rich-text introduction, held as simple HTML of <p> text and <img> blocks. On
 * creation initMemberInfo fetches the member record, and initData splits its introduce HTML into
 * text and image blocks in the RichTextEditor. Images come from the camera or the album through
 * the popup, pass through LGImgCompressor, and are inserted by onCompressEnd. Saving runs
 * getEditData, then upLoadPic for each local image path, whose callbacks swap that path in the
 * shared mStringResult for the returned URL, then modifyInfo, which posts mStringResult and closes
 * the activity on success. The single mProgressDialog field is replaced and dismissed by all of
 * these steps.
 */
package com.lanteria.yz.rich_text;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.callback.CoverImageUrl;
import com.lanteria.yz.callback.CoverImageUrlCallBack;
import com.lanteria.yz.imageselector.picker.ImageSelector;
import com.lanteria.yz.imageutil.LGImgCompressor;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.v2.callback.MemberInfoCallback;
import com.lanteria.yz.v2.moudel.MemberInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mabeijianxi.camera.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RichTextActivity extends FragmentActivity implements View.OnClickListener, LGImgCompressor.CompressListener {

    private RichTextEditor et_new_content;

    private TextView mActionInsertImage;

    private TextView mActionNewSave;

    private ProgressDialog insertDialog;
    private ProgressDialog loadingDialog;
    private PopupWindow mPopPic;
    /**
     * Request codes matched in onActivityResult for the album picker and the camera.
     */
    private final int GET_PHOTO_FROM_ALBUM = 1101;
    private final int RESULT_CAMERA_ONLY = 1102;
    /**
     * Set together with cropFile when the camera is launched, and passed to it as the output
     * location.
     */
    private Uri imageUri;
    private String mTempTime;

    /**
     * File the camera writes to; it is kept in the saved instance state so the camera result can
     * still be compressed if the activity is recreated in the meantime.
     */
    private File cropFile;
    private TextView tv_finish;
    /**
     * HTML being saved: getEditData fills it with local image paths, and each upload callback
     * rewrites it before modifyInfo sends it.
     */
    private String mStringResult = "";
    /**
     * Shared by compression, upload, save and member loading; each showProgressDialog call
     * replaces it, and later dismiss calls act on whichever instance is current.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rich_text);

        // Restores the path written in onSaveInstanceState, which onActivityResult needs for a
        // camera result.
        if (savedInstanceState != null && savedInstanceState.containsKey("cropFile")) {
            cropFile = new File(savedInstanceState.getString("cropFile"));
        }

        initView();
        initMemberInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cropFile != null) outState.putString("cropFile", cropFile.getAbsolutePath());
    }

    /**
     * Turns introduce HTML into editor blocks, appending each one at getLastIndex. All <p> tags
     * are stripped first and then added back around text runs, so that each loop pass consumes one
     * leading block. Example: abc<img src="x"/>def becomes <p>abc</p><img src="x"/><p>def</p>, and
     * three passes add text abc, image x and text def, leaving an empty string that ends the loop.
     */
    private void initData(String url) {
        String mStrItem = "";

        // Empty paragraph pairs are dropped before the bare tags so they do not turn into empty
        // text blocks.
        String fuwenben = url.replace("<p></p>", "");
        fuwenben = fuwenben.replace("<p>", "");
        fuwenben = fuwenben.replace("</p>", "");
        // Input of six characters or fewer after stripping adds no blocks.
        if (fuwenben.length() > 6) {
            do {
                // A <p> within the first five characters means a text block; otherwise the string
                // either starts at an image or is still untagged text.
                if (!fuwenben.substring(0, 5).contains("<p>")) {
                    if (fuwenben.startsWith("<img")) {
                        if (fuwenben.contains("<img")) {
                            // The first double-quoted value is taken as the image source, which
                            // matches getEditData writing src as the first attribute.
                            if (fuwenben.split("\"").length > 1)
                                mStrItem = fuwenben.split("\"")[1];

                            if (mStrItem.split("\"").length > 0)
                                mStrItem = mStrItem.split("\"")[0];

                            if (fuwenben.length() > 3) {
                                // Drops everything up to and including the first self-closing end,
                                // which closes the image tag just read.
                                fuwenben = fuwenben.substring(fuwenben.indexOf("/>") + 2);
                            }
                            et_new_content.addImageViewAtIndex(et_new_content.getLastIndex(), mStrItem + "");

                        }
                    } else {
                        // Re-tags untagged text: a paragraph opens at the start and after each
                        // image and closes before each image and at the end, so the next pass
                        // takes either the text branch or the image branch.
                        fuwenben = ("<p>" + fuwenben).replace("<img", "</p><img").replace("/>", "/><p>") + "</p>";
                    }
                } else {
                    if (fuwenben.contains("<p>")) {
                        if (fuwenben.split("<p>").length > 1) {
                            // The text between the first <p> and the following </p> becomes the
                            // block.
                            mStrItem = fuwenben.split("<p>")[1];
                        }
                        if (mStrItem.split("</p>", -1).length > 0)
                            mStrItem = mStrItem.split("</p>", -1)[0];

                        if (fuwenben.length() > 5) {
                            // Moves past the first </p>, so the next block starts the string.
                            fuwenben = fuwenben.substring(fuwenben.indexOf("</p>") + 4);
                        }
                        et_new_content.addEditTextAtIndex(et_new_content.getLastIndex(), mStrItem + "");
                    }
                }
            } while (fuwenben.contains("<p>") || fuwenben.contains("<img"));

        }
    }

    private void initView() {
        mActionInsertImage = (TextView) findViewById(R.id.action_insert_image);
        mActionNewSave = (TextView) this.findViewById(R.id.action_new_save);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mActionInsertImage.setOnClickListener(this);
        // Both buttons are routed to this activity's onClick.
        mActionNewSave.setOnClickListener(this);


        insertDialog = new ProgressDialog(this);
        insertDialog.setMessage("正在插入图片...");
        insertDialog.setCanceledOnTouchOutside(false);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("图片解析中...");
        loadingDialog.setCanceledOnTouchOutside(false);


        et_new_content = (RichTextEditor) findViewById(R.id.et_new_content);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_new, menu);
        return true;
    }

    //选择上传图片的方式
    private void callGallery() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        //父布局
        View linear_view_group = inflate.findViewById(R.id.linear_view_group);
        //拍照
        View tv_pop_camera = inflate.findViewById(R.id.tv_pop_camera);
        //相册
        View tv_pop_album = inflate.findViewById(R.id.tv_pop_album);
        //取消
        View tv_pop_cancle = inflate.findViewById(R.id.tv_pop_cancle);

        linear_view_group.setOnClickListener(this);
        tv_pop_camera.setOnClickListener(this);
        tv_pop_album.setOnClickListener(this);
        tv_pop_cancle.setOnClickListener(this);
        // The popup fills the window; each of its views, including the background group, has this
        // activity as listener, and onClick dismisses the popup for the camera, album and cancel
        // choices.
        mPopPic = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Shown at the bottom of the activity_release view before setOutsideTouchable and
        // setFocusable are applied.
        mPopPic.showAtLocation((View) RichTextActivity.this.findViewById(R.id.activity_release), Gravity.BOTTOM, 0, 0);
        //点击外部消失
        mPopPic.setOutsideTouchable(true);
        mPopPic.setFocusable(false);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result is compressed, from the file recorded in cropFile.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CAMERA_ONLY:
                    //拍照
                    LGImgCompressor.getInstance(this)
                            .withListener(this)
                            .startCompress(Uri.fromFile(cropFile).toString(), 1200, 3000, 100);

                    break;
            }
        }

        // The album result is handled whatever the result code, as long as data came back. Each
        // selected path is decoded and re-encoded as a JPEG at quality 100 into a new file in
        // external storage, named by the current time, and that file is compressed and then
        // inserted through onCompressEnd.
        if (requestCode == GET_PHOTO_FROM_ALBUM && data != null) {
            ArrayList<String> uri_data = data.getStringArrayListExtra("select_result");
            for (int i = 0; i < uri_data.size(); i++) {
                String suiji = System.currentTimeMillis() + "";
                File file = new File(Environment.getExternalStorageDirectory(), suiji + ".jpg");
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    Bitmap bitmap = BitmapFactory.decodeFile(uri_data.get(i));//filePath
                    if (bitmap == null) {
                        // Paths that do not decode are skipped; the finally block still closes the
                        // stream.
                        continue;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//100指压缩的比例
                    bos.flush();
                    bos.close();
                    LGImgCompressor.getInstance(this)
                            .withListener(this)
                            .startCompress(Uri.fromFile(file).toString(), 1200, 3000, 100);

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
     * Downloads and decodes an image over a blocking connection, returning null on an IOException
     * or when the data does not decode; because it does network I/O, it has to be called off the
     * main thread.
     */
    public static Bitmap getBitMBitmap(String urlpath) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlpath);
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream in;
            in = conn.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_insert_image:
                //选择上传图片的方式
                callGallery();

                break;

            case R.id.action_new_save:
                // getEditData also starts any uploads and the final submit; its return value, with
                // local paths still in it, is only stored and logged here.
                mStringResult = getEditData();
                Log.e("富文本", "" + mStringResult);
                break;
            //从相册选择图片
            case R.id.tv_pop_album:
                // The popup is dismissed right after each chooser is launched.
                ImageSelector.show(RichTextActivity.this, GET_PHOTO_FROM_ALBUM, true, 0);
                mPopPic.dismiss();
                break;
            //打开相机
            case R.id.tv_pop_camera:
                // Names the camera output file by the current time in milliseconds; EXTRA_OUTPUT
                // makes the camera write the full image there instead of returning data.
                mTempTime = System.currentTimeMillis() + "";
                cropFile = new File(Environment.getExternalStorageDirectory(), mTempTime + ".jpg");
                imageUri = Uri.fromFile(cropFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true); // no face detection
                startActivityForResult(intent, RESULT_CAMERA_ONLY);
                mPopPic.dismiss();
                break;
            case R.id.tv_pop_cancle:
                mPopPic.dismiss();
                break;
        }
    }


    @Override
    public void onCompressStart() {
        // Builds the dialog only when none exists yet; otherwise the current one, which may be
        // left from another step, is shown again.
        if (mProgressDialog == null) {
            showProgressDialog("正在压缩中，请稍候!");
        }
        mProgressDialog.show();
    }

    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult result) {
        mProgressDialog.dismiss();
        // Inserts the decoded compressed image together with its output path, which later comes
        // back as that block's imagePath from buildEditData.
        et_new_content.insertImage(BitmapFactory.decodeFile(result.getOutPath()), result.getOutPath());

    }

    private void showProgressDialog(String text) {

        // Dismisses the previous dialog before replacing it; the new one is only configured, so
        // callers that need it visible call show themselves.
        if (mProgressDialog != null) mProgressDialog.dismiss();

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(text);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Serialises the editor blocks to HTML and starts the save. Text blocks become <p> elements,
     * and empty ones are skipped. Images become <img> with src, plus picw and pich when the path
     * decodes locally. Each path without http is treated as local and uploaded, and imgPath keeps
     * the last of them.
     */
    private String getEditData() {
        List<RichTextEditor.EditData> editList = et_new_content.buildEditData();
        String imgPath = "";
        StringBuffer content = new StringBuffer();
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
                //去除<p></p>  空文本表示
                if (itemData.inputStr.length() > 0) {
                    content.append("<p>" + itemData.inputStr + "</p>");
                }
            } else if (itemData.imagePath != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(itemData.imagePath);//filePath
                if (bitmap != null) {
                    content.append("<img src=\"").append(itemData.imagePath).append("\"")
                            .append(" picw=" + bitmap.getWidth() + " pich=" + bitmap.getHeight() + " alt =\"\" />");
                    if (!itemData.imagePath.contains("http")) {
                        //如果包含http没有修改过存在的那些图片就不需要再次上传
                        upLoadPic(itemData.imagePath);

                        imgPath = itemData.imagePath;
                    }
                } else {
                    content.append("<img src=\"").append(itemData.imagePath).append("\" alt =\"\" />");
                }
            }
        }

        mStringResult = content.toString();

        // With no local image, the HTML is submitted at once. Otherwise the check looks for the
        // first eight characters of the last local path, which the HTML just built still contains,
        // so submission is left to the upload callbacks.
        if (imgPath.equals("") || !mStringResult.contains("" + imgPath.substring(0, 8))) {
            modifyInfo();
        } else {
            // upLoadPic submits once every local path has been replaced.
        }
        return content.toString();
    }

    //上传图片，成功后替换内容中的本地路径
    private void upLoadPic(final String imgPath) {
        final File file;
        file = new File(imgPath);
        long ms = new Date().getTime();
        showProgressDialog("图片上传中");
        RequestParams params = new RequestParams(RichTextActivity.this);
        params.put("OP", "UpLoadpic");
        params.put("Member_ID", SPUtils.getPrefString(RichTextActivity.this, "USER_ID", ""));

        OkHttpUtils.post().params(params).url(AppConfig.UPLOAD_URL).addFile("imgFile", ms + ".jpg", file).build().execute(new CoverImageUrlCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed upload only shows a toast, so modifyInfo is not reached for this save.
                mProgressDialog.dismiss();
                Toast.makeText(RichTextActivity.this, "上传超时，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(CoverImageUrl response) {
                mProgressDialog.dismiss();
                if (response != null) {

                    Log.e("图片路径", "" + response);
                    // Every occurrence of the local path is replaced by the returned data, and the
                    // rewritten HTML is also stored in preferences under FU_WEN_BEN.
                    mStringResult = mStringResult.replace("" + imgPath, "" + response.getData().toString());
                    Log.e("拼完之后", "" + mStringResult.toString());
                    SPUtils.setPrefString(getApplicationContext(), "FU_WEN_BEN", "" + mStringResult);
                    // Submits once the eight-character prefix of this path no longer appears. When
                    // several uploads share a common directory, only the callback that replaces
                    // the last such path sees the prefix gone and submits.
                    if (!mStringResult.contains("" + imgPath.substring(0, 8))) {
                        modifyInfo();
                    }
                }
            }
        });

    }


    /**
     * 提交参数，修改个人信息
     */
    private void modifyInfo() {
        // Posts mStringResult as the introduce field; lang is zh when the locale country is CN and
        // en otherwise.
        showProgressDialog("详细介绍保存中");
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("op", "Member_UpdateInfo");//接口方法
        requestMap.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        requestMap.put("Account_ID", AppConfig.ACCOUNT_ID);
        requestMap.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        requestMap.put("introduce", mStringResult);
        requestMap.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        requestMap.put("APPType", "android");
        requestMap.put("PlantType", "0");
        OkHttpUtils.post().url(AppConfig.API_URL).params(requestMap).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                // The raw body string is handed to onResponse, which parses it as JSON.
                return response.body().string();
            }

            @Override
            public void onError(Request request, Exception e) {
                mProgressDialog.dismiss();
            }

            @Override
            public void onResponse(Object response) {
                mProgressDialog.dismiss();
                Log.e("onResponse==>", response.toString());
                String data = (String) response;

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // errorCode 200 shows the server's data message and closes the editor; any
                    // other code shows the message and keeps the editor open. Malformed JSON is
                    // only logged.
                    if (jsonObject.getString("errorCode").equals("200")) {
                        ToastUtils.showToast(RichTextActivity.this, jsonObject.getString("data"));
                        Log.e("onResponse==>==", jsonObject.getString("data"));

                        finish();
                    } else {

                        ToastUtils.showToast(RichTextActivity.this, jsonObject.getString("data"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /*
    * 获取会员信息
    * */
    private void initMemberInfo() {
        // Loads the member record and feeds its introduce HTML to initData.
        showProgressDialog("详细介绍获取中");
        RequestParams params = new RequestParams(RichTextActivity.this);
        params.put("OP", "Member_Info");
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Member_ID_LoginIn", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        OkHttpUtils.post().params(params).url(AppConfig.API_URL).build().execute(new MemberInfoCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mProgressDialog.dismiss();
                super.onError(request, e);
            }

            @Override
            public void onResponse(MemberInfo response) {
                mProgressDialog.dismiss();
                if (response != null) {
                    try {
                        if (response.getErrorCode().equals("200")) {
                            // Only the first entry of data is used; an empty list is caught below.
                            MemberInfo.Data data = response.getData().get(0);

                            initData(data.getIntroduce());
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * Back, and the finish button through it, always ask for confirmation before leaving.
     */
    @Override
    public void onBackPressed() {
        // 确认退出
        showDeletDialog();
    }

    /**
     * Confirm closes the activity without saving; cancel only closes the dialog.
     */
    private void showDeletDialog() {
        final Dialog alertDialog = new Dialog(RichTextActivity.this);
        final Window window = alertDialog.getWindow();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_update);
        // 标题
        TextView tv_hint = (TextView) window.findViewById(R.id.tv_hint);
        tv_hint.setText("信息未保存，确认退出吗？");
        // 确定
        View tv_confirm = window.findViewById(R.id.tv_confirm);
        // 取消
        View tv_cancel = window.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });

        alertDialog.show();
    }
}
