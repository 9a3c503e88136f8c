/*
 * Shows the brand application status for the account id passed in the "acid" extra and lets the
 * user submit, resubmit or revoke that application. onCreate posts GetAccountApplyInfo to
 * AppConfig.apiUrl and, on errorCode "200", fills the header, the apply list adapter and the
 * remark, then sets the submit button's text, background and clickability from the returned state.
 * Submitting posts ApplyCK with the remark text; revoking, after a confirmation dialog, posts
 * RevokeApplyCK. The three requests send the same common parameters and share one ProgressDialog,
 * which each success and error callback dismisses.
 */
package com.lanteria.yz.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.ApplyListAdapter;
import com.lanteria.yz.moudel.ZhengWeiBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

import mabeijianxi.camera.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌申请页
 */
public class BrandApplicationActivity extends AppCompatActivity implements View.OnClickListener {

    private AutoRelativeLayout titleLayout;
    private ImageView backIcon;
    private TextView closeText;
    private AutoRelativeLayout itemLayout;
    private ImageView logoImage;
    private TextView itemNameText;
    private TextView itemDesText;
    private TextView brandDesText;
    private RecyclerView zhengWeiList;
    private ImageView xiaoBenImage;
    private EditText remarkEdit;
    private TextView submitText;
    private TextView cancelSubmitText;
    private TextView resubmitText;
    /**
     * Created in initZhengWeiList; the info request's success callback calls setNewData on it.
     */
    private ApplyListAdapter zhengWeiAdapter;
    /**
     * Created lazily by showProgress and reused by every request in this activity.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced in onCreate by the "acid" extra; if that extra is missing it becomes null and the
     * requests send the text "null".
     */
    private String accountId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_brand_application);
        accountId = getIntent().getStringExtra("acid");
        findViews();
        setClickListeners();
        requestAccountInfo();
        initZhengWeiList();
        // Prefills the remark from the "job_business" preference; a 200 info response later
        // overwrites it with the server's remark.
        remarkEdit.setText(SPUtils.getPrefString(getApplicationContext(),"job_business",""));
    }

    private void initZhengWeiList() {
        zhengWeiAdapter = new ApplyListAdapter(this,R.layout.item_zheng_wei_list);
        zhengWeiList.setLayoutManager(new LinearLayoutManager(this));
        zhengWeiList.setAdapter(zhengWeiAdapter);
    }

    private void requestAccountInfo() {
        showProgress("");
        NetModelImpl netModel = new NetModelImpl();
        Map<String,String> params = new HashMap<>();
        params.put("OP", "GetAccountApplyInfo");
        params.put("acid", "" + accountId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        // Sends "zh" only when the locale's country is exactly "CN"; for example zh_TW sends "en".
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                if (progressDialog!=null) {
                    progressDialog.dismiss();
                }
                Log.e("GetAccountApplyInfo","onSuccess\n" + response);

                try {
                    Gson gson = new Gson();
                    ZhengWeiBean zhengWeiBean = gson.fromJson(response, ZhengWeiBean.class);
                    // Any other errorCode leaves every view unchanged and gives the user no
                    // message.
                    if (zhengWeiBean.getErrorCode().equals("200")) {

                        new RequestOptions().centerCrop().placeholder(R.drawable.default_head_icon).diskCacheStrategy(DiskCacheStrategy.NONE);

                        // Only the first account info entry is shown; an empty list leaves the
                        // header views as they were.
                        if (zhengWeiBean.getData().getAccountInfo().size() > 0) {

                            GlideUtils.loadPic(BrandApplicationActivity.this, zhengWeiBean.getData().getAccountInfo().get(0).getSite_Logo(),logoImage);
                            itemDesText.setText(zhengWeiBean.getData().getAccountInfo().get(0).getSlogan());
                            itemNameText.setText(zhengWeiBean.getData().getAccountInfo().get(0).getSite_title());
                            brandDesText.setText(zhengWeiBean.getData().getAccountInfo().get(0).getShop_Introduction());
                        }

                        remarkEdit.setText(zhengWeiBean.getData().getRemark());
                        zhengWeiAdapter.setNewData(zhengWeiBean.getData().getApplyList());


                        // State "0" means pending: submit is disabled and cancel is offered. "1"
                        // means applied: submit is disabled. "2" means rejected: submit turns red
                        // and is disabled, resubmit appears and cancel is relabelled to delete.
                        // Any other value leaves submit clickable as set in setClickListeners.
                        switch (zhengWeiBean.getData().getInt_state()) {
                            case "0":
                                submitText.setText("申请中……");
                                submitText.setOnClickListener(null);
                                submitText.setBackground(getResources().getDrawable(R.drawable.shape_submit_0));
                                cancelSubmitText.setText("取消申请");
                                cancelSubmitText.setVisibility(View.VISIBLE);
                                break;
                            case "1":
                                submitText.setText("已申请");
                                submitText.setBackground(getResources().getDrawable(R.drawable.shape_submit_0));
                                submitText.setOnClickListener(null);
                                break;
                            case "2":
                                submitText.setText("申请被驳回");
                                submitText.setTextColor(getResources().getColor(R.color.red));
                                submitText.setBackground(getResources().getDrawable(R.drawable.shape_submit_2));
                                submitText.setOnClickListener(null);
                                resubmitText.setVisibility(View.VISIBLE);
                                cancelSubmitText.setText("删除申请");
                                cancelSubmitText.setVisibility(View.VISIBLE);
                                break;
                        }

                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String e) {

                Log.e("GetAccountApplyInfo","onError\n" + e);
                if (progressDialog!=null) {
                    progressDialog.dismiss();
                }
            }
        },this);
    }

    private void findViews() {
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        closeText = (TextView) findViewById(R.id.tv_close);
        itemLayout = (AutoRelativeLayout) findViewById(R.id.item_content);
        logoImage = (ImageView) findViewById(R.id.img_logo);
        itemNameText = (TextView) findViewById(R.id.tv_item_name);
        itemDesText = (TextView) findViewById(R.id.tv_item_des);
        brandDesText = (TextView) findViewById(R.id.tv_brand_des);
        zhengWeiList = (RecyclerView) findViewById(R.id.recycler_zhengwei);
        xiaoBenImage = (ImageView) findViewById(R.id.img_xiao_ben_ben);
        remarkEdit = (EditText) findViewById(R.id.et_beizhu);
        submitText = (TextView) findViewById(R.id.tv_submit);
        cancelSubmitText = (TextView) findViewById(R.id.tv_cancle_submit);
        resubmitText = (TextView) findViewById(R.id.tv_re_submit);
    }

    private void setClickListeners() {
        submitText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        closeText.setOnClickListener(this);
        cancelSubmitText.setOnClickListener(this);
        resubmitText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_close:
                finish();
                break;
            // Submit and resubmit send the same ApplyCK request; cancel first asks for
            // confirmation in showCancelDialog.
            case R.id.tv_submit:
                submitApply();
                break;
            case R.id.tv_re_submit:
                submitApply();
                break;
            case R.id.tv_cancle_submit:
                showCancelDialog();
                break;
        }
    }

    /**
     * Posts RevokeApplyCK with the same common parameters as the other requests. On errorCode
     * "200" the activity finishes; in every case the server's "data" text is then shown as a
     * toast.
     */
    private void revokeApply() {
        showProgress("");
        NetModelImpl netModel = new NetModelImpl();
        Map<String,String> params = new HashMap<>();
        params.put("OP", "RevokeApplyCK");
        params.put("acid", "" + accountId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                if (progressDialog!=null) {
                    progressDialog.dismiss();
                }
                Log.e("RevokeApplyCK","onSuccess\n" + response);

                try {
                    JSONObject resultObj = new JSONObject(response);
                    if (resultObj.getString("errorCode").equals("200")) {
                        finish();
                    }
                    // Runs on both success and failure codes; a missing "errorCode" or "data"
                    // field throws JSONException, which is only logged.
                    ToastUtils.showToast(BrandApplicationActivity.this, resultObj.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String e) {
                if (progressDialog!=null) {
                    progressDialog.dismiss();
                }
                Log.e("RevokeApplyCK","onError\n" + e);
            }
        },this);
    }

    /**
     * Posts ApplyCK with the current remark text. On errorCode "200" it opens
     * BrandHasAppliedActivity with the stored USER_ID and currentItem 1 while this activity stays
     * open; the server's "data" text is shown as a toast either way.
     */
    private void submitApply() {
        showProgress("");
        NetModelImpl netModel = new NetModelImpl();
        Map<String,String> params = new HashMap<>();
        params.put("OP", "ApplyCK");
        params.put("acid", "" + accountId);
        params.put("Remark", "" + remarkEdit.getText().toString());
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                if (progressDialog!=null) {
                    progressDialog.dismiss();
                }
                Log.e("ApplyCK","onSuccess\n" + response);

                try {
                    JSONObject resultObj = new JSONObject(response);
                    if (resultObj.getString("errorCode").equals("200")) {
                        startActivity(
                                new Intent(
                                        BrandApplicationActivity.this,
                                        BrandHasAppliedActivity.class
                                ).putExtra(
                                        "USER_ID",
                                        SPUtils.getPrefString(getApplicationContext(), "USER_ID", "")
                                ).putExtra("currentItem",1)
                        );

                    }
                    ToastUtils.showToast(BrandApplicationActivity.this, resultObj.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike revokeApply, a response that cannot be parsed here also shows a
                    // generic error toast.
                    ToastUtils.showToast(BrandApplicationActivity.this, "返回数据异常");
                }
            }

            @Override
            public void onError(String e) {
                if (progressDialog!=null) {
                    progressDialog.dismiss();
                }
                Log.e("ApplyCK","onError\n" + e);
            }
        },this);
    }

    /** 外部启动页的方法 */
    public static void start(Context context,String acid) {
        Intent intent = new Intent(context, BrandApplicationActivity.class);
        intent.putExtra("acid",acid);
        context.startActivity(intent);
    }

    /**
     * The dialog can be dismissed with back but not by touching outside it; callers in this class
     * always pass an empty message.
     */
    private void showProgress(String text){
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(text);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Reuses the dialog_update layout with its hint text replaced; confirming dismisses the dialog
     * and then calls revokeApply, while cancelling only dismisses it.
     */
    private void showCancelDialog() {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        //去除标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before content is set, so the no-title feature call
        // comes first.
        window.setContentView(R.layout.dialog_update);                //设置布局
        TextView tvHint = (TextView) window.findViewById(R.id.tv_hint);
        tvHint.setText("确认取消吗？");
        View tvConfirm = window.findViewById(R.id.tv_confirm);

        window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹窗消失
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹窗消失
                dialog.dismiss();
                revokeApply();
            }
        });
        dialog.show();    //显示对话框
    }
}
