/*
 * Posts a review of one ordered product with a star rating, text and up to nine photos. Photos
 * picked from the album are compressed one by one, and their local paths fill picPaths, which
 * backs a four-column grid. On submit every photo is uploaded in parallel. The returned URLs are
 * gathered by grid index, joined with "|" and sent with the text in a Product_MallCommentAdd
 * request. With no photos the comment is sent directly. uploadRound tags each submit so that
 * callbacks from an earlier submit are ignored, and a 200 reply returns RESULT_OK and closes the
 * screen.
 */
package com.lanteria.yz.activity.shop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.CommentPicAdapter;
import com.lanteria.yz.adapter.ShopOrderProductAdapter;
import com.lanteria.yz.activity.ImagePagerActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.app.MyApplication;
import com.lanteria.yz.callback.CoverImageUrl;
import com.lanteria.yz.callback.CoverImageUrlCallBack;
import com.lanteria.yz.imageselector.picker.ImageSelector;
import com.lanteria.yz.imageutil.LGImgCompressor;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.ShopOrderDetailBean;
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

/**
 * 说明：添加商城评论
 */
public class AddMallCommentActivity extends FragmentActivity implements TextWatcher, View.OnClickListener
        , BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, LGImgCompressor.CompressListener, RatingBar.OnRatingChangeListener {
    private AutoRelativeLayout titleLayout;
    private ImageView imgBack;
    private RatingBar ratingBar;
    private TextView tvScore;
    private ImageView imgEditPencil;
    private EditText etContent;
    private RecyclerView picsRecycler;
    private CommentPicAdapter picAdapter;
    private ArrayList<String> picPaths;
    private AutoLinearLayout addPicLayout;
    private TextView tvSubmit;
    private ProgressDialog progressDialog;
    /**
     * Cap on attached photos; it limits the picker and decides when the add-photo tile is hidden.
     */
    private int maxPicCount = 9;
    private RecyclerView productRecycler;
    private ShopOrderProductAdapter productAdapter;
    private ShopOrderDetailBean.Products product;
    private ArrayList<ShopOrderDetailBean.Products> products;
    private static final int albumRequestCode = 1;
    /**
     * Despite the name, this counts compressions in flight: incremented per picked file and
     * decremented in onCompressEnd.
     */
    private int pendingUploads = 0;//等待压缩完成的图片数量
    /**
     * Keys are positions in picPaths at upload time, so the join in uploadImage can rebuild URLs
     * in grid order.
     */
    private Map<Integer, String> compressedUrls = new HashMap<>();//上传后的图片地址
    private int uploadedCount = 0;//已经上传的图片数量
    /**
     * Incremented by every submit; uploadImage captures it so stale responses can be recognised.
     */
    private int uploadRound = 0;//当前上传轮次
    private String orderId = "";
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_add_mall_comment);
        orderId = getIntent().getStringExtra("orderId");
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        //如果没有登录先登录
        if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            startActivity(new Intent(this, NewLoginActivity.class));
            MyApplication.getInstance().activities.add(this);
            finish();
        }
        Intent intent = getIntent();
        // The single product being reviewed; it also supplies Product_ID when publishing.
        product = (ShopOrderDetailBean.Products) intent.getSerializableExtra("Products");
        initViews();
        initEmpty();
        initAdapters();
        bindListeners();
    }


    private void initViews() {
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title);
        imgBack = (ImageView) findViewById(R.id.img_back);
        ratingBar = (RatingBar) findViewById(R.id.rating_comment_pj);
        tvScore = (TextView) findViewById(R.id.tv_score);
        imgEditPencil = (ImageView) findViewById(R.id.img_edit_pencil);
        etContent = (EditText) findViewById(R.id.et_comment_content);
        picsRecycler = (RecyclerView) findViewById(R.id.recycler_pics);
        addPicLayout = (AutoLinearLayout) findViewById(R.id.linear_add_pic);
        tvSubmit = (TextView) findViewById(R.id.tv_fb_comment);
        productRecycler = (RecyclerView) findViewById(R.id.recycler_product);
    }

    private void initEmpty() {

    }

    private void initAdapters() {
        picPaths = new ArrayList<>();
        picAdapter = new CommentPicAdapter(R.layout.recycler_item_tail_pics, this);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        picsRecycler.setLayoutManager(manager);
        picsRecycler.setAdapter(picAdapter);

        //商品订单列表
        products = new ArrayList<>();
        // The product list always holds just this one item, shown for context above the form.
        products.add(product);
        productAdapter = new ShopOrderProductAdapter(R.layout.item_replenish_logistice,this);
        productRecycler.setLayoutManager(new LinearLayoutManager(this));
        productRecycler.setAdapter(productAdapter);
        productAdapter.setNewData(products);
    }

    private void bindListeners() {
        imgBack.setOnClickListener(this);
        addPicLayout.setOnClickListener(this);
        picAdapter.setOnItemChildClickListener(this);
        tvSubmit.setOnClickListener(this);
        etContent.addTextChangedListener(this);
        ratingBar.setOnRatingChangeListener(this);
        picAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                AddMallCommentActivity.this.finish();
                break;
            case R.id.linear_add_pic:
                pickImage();
                break;
            case R.id.tv_fb_comment:
                uploadAllImages();
                break;
        }
    }

    /**
     * Opens the album for the free picture slots; onActivityResult compresses each picked picture.
     */
    private void pickImage() {
        ImageSelector.openPhoto(this, albumRequestCode, false, maxPicCount - picPaths.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == albumRequestCode && resultCode == RESULT_OK && data != null) {
            // The counter rises before each compression starts, so onCompressEnd can tell when the
            // whole batch has finished.
            for (String path : data.getStringArrayListExtra("select_result")) {
                pendingUploads++;
                LGImgCompressor.getInstance(this).setCompressListener(this).startCompress(path, 1200, 3000, 100);
            }
        }
    }

    @Override
    public void onCompressStart() {
        // The dialog is created once and reused; every compression start re-shows it.
        if (progressDialog == null) {
            showProgress("请稍候……");
        }
        progressDialog.show();
    }

    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult compressResult) {
        pendingUploads--;
        // The spinner closes only when the last compression of the batch finishes.
        if (pendingUploads == 0) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Log.e("TAG", "onCompressEnd" + pendingUploads);
        }

        // Status 1 is treated as failure and only toasts. Other results append their output path,
        // so a failed file simply does not appear.
        if (compressResult.getStatus() == 1) {
            Toast.makeText(this, "压缩失败", Toast.LENGTH_SHORT).show();
        } else {
            picPaths.add(compressResult.getOutputPath());
            picAdapter.setNewData(picPaths);
            // Example: with 7 photos the picker offered 2 slots; filling them reaches 9 and hides
            // the add tile.
            if (picPaths.size() == maxPicCount) {
                addPicLayout.setVisibility(View.GONE);
            } else {
                addPicLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showProgress(String msg) {
        // Builds the dialog without showing it; callers call show() themselves.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.img_del_pic:
                // Removing a photo always leaves fewer than the cap, so the add tile becomes
                // visible again.
                picPaths.remove(position);
                picAdapter.setNewData(picPaths);
                if (picPaths.size() == maxPicCount) {
                    addPicLayout.setVisibility(View.GONE);
                } else {
                    addPicLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void uploadAllImages() {
        showProgress("请稍候……");
        progressDialog.show();
        // Resetting the map and count and bumping the round makes this submit independent of any
        // earlier, still-running one.
        compressedUrls.clear();
        uploadRound++;
        uploadedCount = 0;
        if (picPaths.size() > 0) {
            for (int i = 0; i < picPaths.size(); i++) {
                uploadImage(i);
            }
        } else {
            publishComment("");
        }
    }

    private void uploadImage(final int index) {
        File file = new File(picPaths.get(index));
        final int round = uploadRound;

        // The upload file name is the current time in milliseconds plus ".jpg".
        long imageName = new Date().getTime();
        RequestParams params = new RequestParams(this);
        params.put("OP", "UpLoadpic");
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        OkHttpUtils.post().params(params).
                addFile("imgFile", imageName + ".jpg", file).
                url(AppConfig.uploadUrl).build().execute(new CoverImageUrlCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                // Failures from an outdated submit are ignored so they cannot close the spinner of
                // the current one.
                if (round != uploadRound) {
                    return;
                }
                Toast.makeText(AddMallCommentActivity.this, "上传超时，请检查网络", Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(CoverImageUrl response) {
                if (response != null && round == uploadRound) {
                    Log.i("图片", "onResponse:" + response.getData().toString());

                    compressedUrls.put(index, response.getData());
                    if (picPaths.size() == 0) {
                        publishComment("");
                    } else {
                        uploadedCount++;
                        // Only the response that completes the batch publishes. URLs are read back
                        // by index 0..n-1, so three photos yield "u0|u1|u2" after the trailing
                        // separator is cut.
                        if (uploadedCount == picPaths.size()) {
                            String imageUrls = "";
                            for (int i = 0; i < compressedUrls.size(); i++) {
                                imageUrls += compressedUrls.get(i) + "|";
                            }
                            //最后去除最后一次的“|”分割符
                            String urls = imageUrls.substring(0, imageUrls.length() - 1);
                            publishComment(urls);
                        }

                    }
                }
            }
        });
    }


    private void publishComment(String urls) {

        // Emptiness of the text is checked only here, after any photo uploads have already run.
        if (!etContent.getText().toString().equals("")) {
            Map<String, String> params = new HashMap<>();
            params.put("OP", "Product_MallCommentAdd");
            params.put("OrderNm_product_ID", orderId);
            params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
            params.put("CommentsContent", "" + etContent.getText().toString());
            params.put("Image", urls);
            params.put("Product_ID", product.getProduct_ID());
            // Sends the integer part of the displayed score, so "4.5" becomes "4".
            params.put("int_Score", "" + tvScore.getText().toString().split("\\.")[0]);
            params.put("user_Group_ID", AppConfig.userGroupId);
            params.put("Account_ID", AppConfig.accountId);
            params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
            params.put("appType", "android");
            params.put("PlantType", "0");
            OkHttpUtils.post().params(params).url(AppConfig.commentAddUrl).build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    parseResponse(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    Log.e("AccountCommentAdd==on", "" + e.toString());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                // The spinner is closed before parsing, so it disappears whatever the reply.
                public void parseResponse(String response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Log.e("AccountCommentAdd", "" + response);
                    try {
                        JSONObject object = new JSONObject(response);
                        if (response != null) {
                            if (object.getString("errorCode").equals("200")) {
                                ToastUtils.showToast(AddMallCommentActivity.this, "发布成功");
                                // RESULT_OK tells the calling screen that the comment was posted.
                                AddMallCommentActivity.this.setResult(RESULT_OK, null);
                                AddMallCommentActivity.this.finish();
                            } else {
                                Log.d("不是200", "....");
                                Toast.makeText(AddMallCommentActivity.this, object.getString("data"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed or incomplete JSON in the reply is reported to the user as a
                        // failed post.
                        Toast.makeText(AddMallCommentActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            ToastUtils.showToast(AddMallCommentActivity.this, "评论内容不能为空");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The pencil hint shows only while the comment box is empty.
        if (s.toString().length() > 0) {
            imgEditPencil.setVisibility(View.GONE);
        } else {
            imgEditPencil.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRatingChange(float ratingCount) {
        // Shows the raw float, for example "3.5"; publishComment later keeps only the part before
        // the dot.
        tvScore.setText("" + ratingCount);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the full-screen viewer on all local photo paths, starting at the tapped one.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putExtra("image_urls", picPaths);
        startActivity(intent);
    }
}
