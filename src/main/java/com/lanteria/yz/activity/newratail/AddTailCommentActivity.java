/*
 * Lets a signed-in user post a comment for the shop whose ID arrives in the launching intent, with
 * a star score, text and up to 9 pictures. Pictures come from an album picker, whose paths are
 * added as they are, or from the camera, whose JPEG is compressed before its output path joins
 * imageUrls. imageUrls is the single list behind the grid adapter, the 9-picture limit and the
 * upload. Tapping publish uploads every picture in parallel and collects the returned URLs in
 * imageMap. Once picCount shows that all uploads have answered, the joined URLs, the text and the
 * score are posted in one request, and on success the activity finishes with RESULT_OK.
 */
package com.lanteria.yz.activity.newratail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTailCommentActivity extends FragmentActivity implements TextWatcher, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, LGImgCompressor.CompressListener, RatingBar.OnRatingChangeListener {
    private AutoRelativeLayout mRRelative_title;
    private ImageView mImage_back;
    private RatingBar mRatingbar_comment;
    private TextView mTv_score;
    private ImageView mImage_pencil;
    private EditText mEt_coment;
    private RecyclerView mRecylerView_pics;
    private AutoLinearLayout mLinear_add_pic;
    private TextView mTv_fb_comment;
    private CommentPicAdapter mAdapter;
    private ArrayList<String> imageUrls;
    private ProgressDialog progressDialog;

    private final int albumRequestCode = 1101;
    private final int cameraRequestCode = 1102;
    private PopupWindow popupWindow;
    /**
     * Target file for the camera shot; it is kept through onSaveInstanceState and onCreate so the
     * path survives if the activity is recreated while the camera app is in front.
     */
    private File fout;
    private Uri uri;
    private String photoName = "";
    /**
     * Upper bound used by initPopupWindow; the other checks compare against a literal 9 instead.
     */
    private int maxPics = 9;
    /**
     * Count of answered uploads in the current publish; reset by fbComment and compared with
     * imageUrls.size() to detect the last one.
     */
    private int picCount = 0;
    /**
     * Returned picture URL keyed by its position in imageUrls, so the final string keeps grid
     * order whatever order the uploads finish in.
     */
    private Map<Integer, String> imageMap = new HashMap<>();
    /**
     * Number of compressions still running; the progress dialog closes when it drops to zero or
     * below.
     */
    private int compressedPicCount = 0;
    private String shopId = "";
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path saved by onSaveInstanceState, so onActivityResult can
        // still find the photo after recreation.
        if (savedInstanceState != null && savedInstanceState.getString("fout") != null) {
            fout = new File(savedInstanceState.getString("fout"));
        }
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_add_tail_comment);
        shopId = getIntent().getStringExtra("ShopId");
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        // Without a stored user ID the login screen is opened and this activity finishes; finish()
        // does not stop onCreate, so the view setup below still runs.
        if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            startActivity(new Intent(this, NewLoginActivity.class));
            MyApplication.getInstance().activities.add(this);
            finish();
        }
        initViews();
        initData();
        initAdapter();
        setOnclickListeners();
    }

    private void initViews() {
        mRRelative_title = (AutoRelativeLayout) findViewById(R.id.relative_title);
        mImage_back = (ImageView) findViewById(R.id.img_back);
        mRatingbar_comment = (RatingBar) findViewById(R.id.rating_comment_pj);
        mTv_score = (TextView) findViewById(R.id.tv_score);
        mImage_pencil = (ImageView) findViewById(R.id.img_edit_pencil);
        mEt_coment = (EditText) findViewById(R.id.et_comment_content);
        mRecylerView_pics = (RecyclerView) findViewById(R.id.recycler_pics);
        mLinear_add_pic = (AutoLinearLayout) findViewById(R.id.linear_add_pic);
        mTv_fb_comment = (TextView) findViewById(R.id.tv_fb_comment);

    }

    private void initData() {

    }

    private void initAdapter() {
        imageUrls = new ArrayList<>();
        mAdapter = new CommentPicAdapter(R.layout.recycler_item_tail_pics, this);
        // Four thumbnails per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecylerView_pics.setLayoutManager(layoutManager);
        mRecylerView_pics.setAdapter(mAdapter);

    }

    private void setOnclickListeners() {
        mImage_back.setOnClickListener(this);
        mLinear_add_pic.setOnClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mTv_fb_comment.setOnClickListener(this);
        mEt_coment.addTextChangedListener(this);
        mRatingbar_comment.setOnRatingChangeListener(this);
        mAdapter.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.linear_add_pic:
                initPopupWindow();
                break;
            case R.id.tv_fb_comment:
                fbComment();
                break;
            case R.id.tv_pop_album:
                Res.init(this);
                if (Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.clear();
                }

                // The remaining room is handed to the picker both through PublicWay.num and as its
                // limit; for example with 3 pictures already chosen, at most 6 more can be
                // selected.
                PublicWay.num = 9 - imageUrls.size();
                ImageSelector.openPhoto(this, albumRequestCode, false, 9 - imageUrls.size());
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_camera:
                // The current time in milliseconds names the file, so each shot gets its own JPEG
                // in the external storage root.
                photoName = String.valueOf(System.currentTimeMillis());
                fout = new File(Environment.getExternalStorageDirectory(), photoName + ".jpg");
                uri = Uri.fromFile(fout);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("return-data", false);
                // With EXTRA_OUTPUT set, the camera writes the full image to fout, and
                // onActivityResult reads it from there rather than from the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                startActivityForResult(intent, cameraRequestCode);
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_cancle:
                popupWindow.dismiss();
                break;
        }
    }

    private void initPopupWindow() {
        // Refuses to open the chooser once 9 or more pictures are listed, which is the case where
        // the add tile is also hidden.
        if (imageUrls.size() > maxPics - 1) {
            Toast.makeText(this, R.string.do_not_more_than_9, Toast.LENGTH_SHORT).show();
        } else {
            View popupWindowView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
            View cancle = popupWindowView.findViewById(R.id.tv_pop_cancle);
            View camera = popupWindowView.findViewById(R.id.tv_pop_camera);
            View album = popupWindowView.findViewById(R.id.tv_pop_album);
            View linearViewGroup = popupWindowView.findViewById(R.id.linear_view_group);
            camera.setOnClickListener(this);
            album.setOnClickListener(this);
            cancle.setOnClickListener(this);
            linearViewGroup.setOnClickListener(this);
            popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The popup fills the whole screen and sits at the bottom of the root layout; its
            // cancel, camera and album entries are routed back to onClick through this activity.
            popupWindow.showAtLocation((View) findViewById(R.id.activity_release), Gravity.BOTTOM, 0, 0);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);
        }
    }

    @Override
    public void onCompressStart() {

        // The dialog is built on first use only, then shown on every compression start.
        if (progressDialog == null) {
            showProgress("请稍候……");
        }
        progressDialog.show();

    }

    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult compressResult) {
        // The count is decremented before the result is checked, so a failed compression also
        // counts as finished.
        compressedPicCount--;
        if (compressedPicCount <= 0) {
            if (progressDialog != null)
                progressDialog.dismiss();
            Log.e("TAG", "onCompressEnd" + compressedPicCount);
        }
        // The code treats status 1 as a failed compression, shows a toast and leaves the list
        // unchanged; any other status adds the output path.
        if (compressResult.getStatus() == 1) {
            Toast.makeText(this, "压缩失败", Toast.LENGTH_SHORT).show();
        } else {
            imageUrls.add(compressResult.getOutPath());
            mAdapter.setNewData(imageUrls);
            // The add tile is hidden only at exactly 9 pictures.
            if (imageUrls.size() == 9) {
                mLinear_add_pic.setVisibility(View.GONE);
            } else {
                mLinear_add_pic.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showProgress(String message) {
        // Each call builds a fresh dialog and replaces the field, so a later dismiss() acts on the
        // newest one; the caller must call show().
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);

    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.img_del_pic:
                // The delete icon removes the picture at the tapped position, refreshes the grid
                // and shows the add tile again when fewer than 9 remain.
                imageUrls.remove(position);
                mAdapter.setNewData(imageUrls);
                if (imageUrls.size() == 9) {
                    mLinear_add_pic.setVisibility(View.GONE);
                } else {
                    mLinear_add_pic.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    private void fbComment() {
        showProgress("请稍候……");
        progressDialog.show();
        // Clears results from any earlier publish so that positions and counts start from zero.
        imageMap.clear();
        picCount = 0;
        // Every picture is uploaded at once; the comment itself is posted from the last upload
        // callback, or straight away when there are no pictures.
        if (imageUrls.size() > 0) {
            for (int i = 0; i < imageUrls.size(); i++) {
                uploadPic(i);
            }
        } else {
            accountCommentAdd("");
        }
    }

    /**
     * 上传图片
     */
    private void uploadPic(final int position) {
        File file = new File(imageUrls.get(position));
        // The current time in milliseconds is the uploaded file name, so uploads started in the
        // same millisecond share a name.
        long singleId = new Date().getTime();

        RequestParams rp = new RequestParams(this);
        rp.put("OP", "UpLoadpic");
        rp.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));


        OkHttpUtils.post().params(rp)
                .addFile("imgFile", singleId + ".jpg", file)
                .url(AppConfig.uploadUrl).build()
                .execute(new CoverImageUrlCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(AddTailCommentActivity.this, "上传超时，请检查网络", Toast.LENGTH_SHORT).show();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(CoverImageUrl coverImageUrl) {

                        if (coverImageUrl != null) {
                            Log.i("图片", "onResponse:" + coverImageUrl.getData().toString());

                            // Stores the returned URL under this picture's position, so later it
                            // is read back in list order.
                            imageMap.put(position, coverImageUrl.getData());

                            if (imageUrls.size() == 0) {
                                accountCommentAdd("");
                            } else {
                                picCount++;
                                // The last response builds the joined string, for example URLs a,
                                // b and c at positions 0, 1 and 2 give "a|b|c|", and the substring
                                // drops the trailing bar to give "a|b|c".
                                if (picCount == imageUrls.size()) {
                                    String urls = "";
                                    for (int i = 0; i < imageMap.size(); i++) {
                                        urls = urls + imageMap.get(i) + "|";
                                    }
                                    String finalURl = urls.substring(0, urls.length() - 1);
                                    accountCommentAdd(finalURl);
                                }

                            }
                        }
                    }

                });

    }

    /**
     * 网络请求发表评论
     */
    private void accountCommentAdd(String imgUrls) {
        // The empty-text check runs only here, after any pictures have already been uploaded.
        if (mEt_coment.getText().toString().equals("")) {
            ToastUtils.showToast(this, "评论内容不能为空");
            if (progressDialog != null)
                progressDialog.dismiss();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("OP", "AccountCommentAdd");
        params.put("ID", shopId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("CommentsContent", "" + mEt_coment.getText().toString());
        params.put("Image", imgUrls);
        // Only the integer part of the displayed score is sent, for example "4.5" becomes "4".
        params.put("int_Score", "" + mTv_score.getText().toString().split("\\.")[0]);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        // The language is "zh" only when the device locale's country is CN, otherwise "en".
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("appType", "android");
        params.put("PlantType", "0");
        OkHttpUtils.post()
                .params(params)
                .url(AppConfig.apiUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("AccountCommentAdd", "" + e.toString());
                        if (progressDialog != null)
                            progressDialog.dismiss();

                    }

                    @Override
                    public void onResponse(String response) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        Log.e("AccountCommentAdd", "" + response);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            if (response != null) {
                                // An errorCode of "200" means success: the result is set to
                                // RESULT_OK with no data and the activity closes; any other code
                                // shows the server's data field as a toast.
                                if (jobj.getString("errorCode").equals("200")) {
                                    ToastUtils.showToast(AddTailCommentActivity.this, "发布成功");
                                    setResult(RESULT_OK, null);
                                    finish();
                                } else {
                                    Log.d("不是200", "....");
                                    Toast.makeText(AddTailCommentActivity.this, jobj.getString("data"), Toast.LENGTH_SHORT).show();
                                }
                            }
                            if (progressDialog != null)
                                progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AddTailCommentActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // The pencil icon works as a hint and is visible only while the comment box is empty.
        if (s.toString().length() > 0) {
            mImage_pencil.setVisibility(View.GONE);
        } else {
            mImage_pencil.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onRatingChange(float RatingCount) {
        // The score text is the rating float as a string, for example 4.0f becomes "4.0", which
        // accountCommentAdd cuts at the dot.
        mTv_score.setText(RatingCount + "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target path so that onCreate can rebuild fout.
        if (fout != null) {
            outState.putString("fout", fout.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case cameraRequestCode:
                    // One camera photo means a single compression to wait for; the listener then
                    // adds the compressed path in onCompressEnd.
                    compressedPicCount = 1;
                    LGImgCompressor.getInstance(this)
                            .setCompressListener((LGImgCompressor.CompressListener) AddTailCommentActivity.this)
                            .startCompress(Uri.fromFile(fout).toString(), 1200, 3000, 100);
                    break;
            }

        }
        // The album branch does not check resultCode, only that data is present, and appends the
        // returned paths without compression.
        if (requestCode == albumRequestCode && data != null) {
            imageUrls.addAll(data.getStringArrayListExtra("select_result"));
            mAdapter.setNewData(imageUrls);
            if (imageUrls.size() == 9) {
                mLinear_add_pic.setVisibility(View.GONE);
            } else {
                mLinear_add_pic.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the full-screen viewer at the tapped picture, passing the whole path list.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putExtra("image_urls", imageUrls);
        startActivity(intent);
    }
}
