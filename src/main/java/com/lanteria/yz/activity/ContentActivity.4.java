package com.lanteria.yz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.enterpriseactivity.ApplyEnterPriseMoneyActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.adapter.LikeHeadAdapter;
import com.lanteria.yz.callback.FabulousListCallBack;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.AuthenticationStateBean;
import com.lanteria.yz.moudel.CommentsForContent;
import com.lanteria.yz.moudel.FabulousListJson;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.ZXInfo;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.MyScrollview;
import com.zhy.http.okhttp.OkHttpUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 资讯内容
 */
public class ContentActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, MyScrollview.ISmartScrollChangedListener {

    public static int sharedCounter;
    private LinearLayout bottomLayout;
    private TextView giveFabulousText;
    private ArrayList<String> imageUrls;
    private LikeHeadAdapter itemAdapter;
    private ArrayList<Object> extraItems;
    protected WebView webView;
    protected String articleId;
    private ImageView praiseIcon;
    private TextView authorNameText;
    private Dialog authDialog;
    private ProgressDialog progressDialog;
    private ImageView collectIcon;// "收藏"
    private String authorId2;
    private AuthenticationStateBean authState;
    private Bitmap[] bitmaps;
    private View contentView;
    private CircleImageView avatarImage;
    private TextView nameText;
    private TextView timeText;
    private CommentsForContent comments;
    private TextView commentText;
    private String[] imageUrls3;
    private Button followButton;
    private TextView praiseText; // "点赞"
    private MyScrollview scrollView;
    private RecyclerView commentList;
    private ImageView imageView;
    private TextView collectText;// "收藏"
    private ZXInfo articleInfo;
    private int praiseCount;
    @SuppressLint("HandlerLeak")
    private Handler handler;

    /**
     * Item decoration that leaves a fixed gap under every list item.
     */
    protected static class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets a 2 px gap below it, in raw pixels rather than dp.
            outRect.set(0, 0, 0, 2);
        }
    }

    /**
     * Banner adapter that loops endlessly over bannerImages.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page key is its own view, so an identity check is enough.
            return view == obj;
        }

        @Override
        public int getCount() {
            // The pager reports Integer.MAX_VALUE pages so it can be swiped without end; every
            // position maps onto bannerImages by modulo. With 3 images, position 7 shows
            // bannerImages[1]. bannerImages must not be empty, since position % 0 throws
            // ArithmeticException.
            return Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(bannerImages[position % bannerImages.length]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(bannerImages[position % bannerImages.length], 0);

            return bannerImages[position % bannerImages.length];
        }
    }

    /**
     * 检查认证状态
     */
    private void checkAuthState() {
        // The request runs asynchronously, so authState is filled in only after the reply arrives.
        // A click in showAuthDialog before that sees null and goes to account authentication.
        PackageManager packageManager =this.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        // "1.0" is sent as the version when the package lookup throws.
        authorId2 = "1.0";
        try {
            // Flag 0 asks for no extra data; versionName is filled in without flags.
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            authorId2 = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel =new NetModelImpl();
        Map<String,String> params =new HashMap<String,String>();
        params.put("OP", "GetAuthenticationState_v2");
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));//member_id
        params.put("user_Group_ID", AppConfig.userGroupId);//分组id
        params.put("Account_ID", AppConfig.accountId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", authorId2);
        Log.e("Authentication=params",""+params);

        netModel.postNetValue(AppConfig.sendMessageUrl,params,new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A null or empty reply is ignored and leaves authState unchanged.
                    if (null != result && !"".equals(result)) {
                        //成功加载数据
                        JSONObject jsonObject =new JSONObject(result);
                        Log.e("Authentication",""+result);
                        if (jsonObject.getString("errorCode").equals("200")) {//成功认证
                            // authState is stored only when errorCode is "200". On "404", any
                            // other code, an empty reply or a parse failure, it keeps its earlier
                            // value, which stays null if no check ever succeeded.
                            authState=new Gson().fromJson(result,AuthenticationStateBean.class);
                        } else if (jsonObject.getString("errorCode").equals("404")) {//没有认证记录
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
        },ContentActivity.this);
    }
    /**
     * 弹出去认证的对话框
     */
    private void showAuthDialog() {
        // Each call builds a new dialog; the field keeps only the latest one.
        authDialog =new Dialog(this);
        authDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The dialog cannot be cancelled by back or by an outside touch, so it closes only through
        // the sure or cancel button.
        authDialog.setCancelable(false);
        authDialog.setCanceledOnTouchOutside(false);
        Window window =authDialog.getWindow();
        window.setContentView(R.layout.dialog_to_auth);
        TextView dialogMessage= (TextView) window.findViewById(R.id.dialog_text);
        View sureView=window.findViewById(R.id.dialog_sure);
        View cancelView=window.findViewById(R.id.dialog_cancel);

        authDialog.show();
        dialogMessage.setText("对不起，您尚未认证，没有相关权限，确认现在去认证吗？");
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
                    public void onClick(View v) {
                // With no USER_ID, the "mainactivity" flag is set to "1" before the login screen
                // opens.
                if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(ContentActivity.this,"mainactivity","1");
                    Intent intent =new Intent(ContentActivity.this,NewLoginActivity.class);
                    startActivity(intent);
                } else{
                    // A null authState counts as not authenticated. The dialog is dismissed here
                    // because the early return skips the dismiss at the end of the handler.
                    if (authState ==null) {//未认证，去认证
                        Intent intent =new Intent(ContentActivity.this,AuthenticateAccountActivity.class);
                        startActivity(intent);
                        authDialog.dismiss();
                        return;
                    }
                    // Only the first entry of the data list is read, so a "200" reply must carry
                    // at least one record.
                    if (authState.getErrorCode().equals("200")) {
                        // Status 0 opens the payment application with the amounts from this
                        // record. Every other status opens the result screen instead.
                        if (authState.getData().get(0).getInt_auth_status() == 0) {
                            Intent intent =new Intent(ContentActivity.this,ApplyEnterPriseMoneyActivity.class);
                            intent.putExtra("AmountName",authState.getData().get(0).getAmountName());
                            intent.putExtra("Amount",authState.getData().get(0).getFunction_Amount());
                            intent.putExtra("Amount_deposit",authState.getData().get(0).getFunction_Amount_deposit());
                            // The id and type are concatenated with "" so they travel as String
                            // extras.
                            intent.putExtra("authid","" +authState.getData().get(0).getAuthID());
                            intent.putExtra("int_type","" +authState.getData().get(0).getInt_type_news());
                            startActivity(intent);
                        } else {
                            Intent intent =new Intent(ContentActivity.this,AccountAuthenticationResultActivity.class);
                            intent.putExtra("authState",authState.getData().get(0));
                            startActivity(intent);
                        }
                    } else if(authState.getErrorCode().equals("404")){//没有认证记录
                        Intent intent =new Intent(ContentActivity.this,AuthenticateAccountActivity.class);
                        startActivity(intent);
                    }
                    }
                authDialog.dismiss();
                    }
         });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
                    public void onClick(View v) {
                authDialog.dismiss();
                    }
        });
    }

    private void dismissShareProgress() {
        // This is a no-op if no progress dialog was ever shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showShareProgress() {
        // The field holds only the newest dialog, so dismissShareProgress closes only that one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back cancels the spinner, but a touch outside does not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.shareing));
        progressDialog.show();
    }

    /**
     * 获取点赞列表
     */
    private void loadPraiseList() {
        Log.d("点赞列表","....");
        RequestParams params =new RequestParams(this);
        params.put("OP","GetArticlePraise");
        // The article calls in this class all use the key Articel_ID, spelled as it stands.
        params.put("Articel_ID", articleId);
        OkHttpUtils.e()
                .a(params)
                .a(AppConfig.articleApiUrl)
                .a()
                .b(new FabulousListCallBack() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(FabulousListJson status) {
                        if(status != null){
                            if(status.getErrorCode().equals("200")){
                                Log.d("点赞列表", status.getData().toString());
                                // The total comes from the first record's RecordCount, not from
                                // the list size. This needs at least one record in data.
                                giveFabulousText.setText(status.getData().get(0).getRecordCount() + ContentActivity.this.getString(R.string.n_people_praised));
                                // The list is cleared first so repeated loads, such as the one
                                // after each praise, replace the avatars instead of appending to
                                // them.
                                imageUrls.clear();
                                for (int i=0; i<status.getData().size(); i++){
                                    String img_url = status.getData().get(i).getHeadimgurl();
                                    imageUrls.add(img_url);
                                    itemAdapter.notifyDataSetChanged();
                                    // The liker row is shown only once at least one record has
                                    // been added. An empty list leaves its visibility unchanged.
                                    findViewById(R.id.linear_dzr).setVisibility(View.VISIBLE);
                                }
                            }else {
                                Log.d("ErrorCode", "请求失败，请重试");
                            }
                        }
                    }
                });
    }

    /**
     * 收藏文章
     */
    private void collectArticle() {
        // Without a logged-in user the login screen opens and no request is sent.
        if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            startActivity(new Intent(this, NewLoginActivity.class));
        } else {
            RequestParams params =new RequestParams(this);
            params.put("OP", "ArticleAttention");
            params.put("Articel_ID", articleId);
            params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));

            OkHttpUtils.e()
                    .a(params)
                    .a(AppConfig.articleApiUrl)
                    .a()
                    .b(new StatusCallBack() {
                        @Override
                        public void onResponse(Object status) {
                            handleStatus((Status) status);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                        }

                        public void handleStatus(Status status) {
                            if (status != null) {
                                if (status.getErrorCode().equals("200")) {
                                    // The UI switches only on errorCode "200". Other codes and
                                    // network errors leave the collect state as it was.
                                    collectText.setText(getResources().getText(R.string.yishoucang));
                                    ToastUtils.showToast(ContentActivity.this, getResources().getString(R.string.yishoucang));
                                    collectText.setTextColor(Color.RED);
                                    Drawable dollarleft = getResources().getDrawable(R.drawable.lx_s11c);
                                    // setCompoundDrawables draws with the bounds the drawable
                                    // already has, so they are set here to the intrinsic minimum
                                    // size. Without this the icon would have zero size.
                                    dollarleft.setBounds(0, 0, dollarleft.getMinimumWidth(), dollarleft.getMinimumHeight());
                                    collectText.setCompoundDrawables(dollarleft, null, null, null);
                                    collectIcon.setImageResource(R.drawable.item_sc_1);
                                }
                            }
                        }
                    });
        }
    }

    private void cancelCollectArticle() {
        if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            startActivity(new Intent(this, NewLoginActivity.class));
        } else {
            RequestParams params =new RequestParams(this);
            params.put("OP", "ArticleAttention_Del");
            params.put("Articel_ID", articleId);
            params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));

            OkHttpUtils.e()
                    .a(params)
                    .a(AppConfig.articleApiUrl)
                    .a()
                    .b(new StatusCallBack() {
                        @Override
                        public void onResponse(Object status) {
                            handleStatus((Status) status);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                        }

                        public void handleStatus(Status status) {
                            if (status != null) {
                                if (status.getErrorCode().equals("200")) {
                                    // As with collecting, only "200" restores the uncollected
                                    // look.
                                    collectText.setText(getResources().getText(R.string.shoucang1));
                                    collectText.setTextColor(Color.BLACK);
                                    Drawable dollarleft = getResources().getDrawable(R.drawable.lxs_sc);
                                    dollarleft.setBounds(0, 0, dollarleft.getMinimumWidth(), dollarleft.getMinimumHeight());
                                    collectText.setCompoundDrawables(dollarleft, null, null, null);
                                    collectIcon.setImageResource(R.drawable.item_sc_0);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 分享文章，给服务器提供分享数
     */
    private void shareArticle() {
        // The share is reported even when no user is logged in; Member_Id is then sent as an empty
        // string.
        RequestParams params =new RequestParams(this);
        params.put("OP", "Article_Share");
        params.put("Articel_ID", articleId);
        // This key is spelled Member_Id, while collect and follow use Member_ID. Keep each
        // spelling as it stands.
        params.put("Member_Id", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        OkHttpUtils.e()
                .a(params)
                .a(AppConfig.articleApiUrl)
                .a()
                .b(new StatusCallBack() {
                    @Override
                    public void onResponse(Object status) {
                        handleStatus((Status) status);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    public void handleStatus(Status status) {
                        if (status != null) {
                            // A successful share has no visible effect.
                            if (status.getErrorCode().equals("200")) {
                            }
                        }
                    }
                });
    }

    protected void openImagePager(int index, ArrayList<String> imageUrls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        // The URL list is passed as a serializable ArrayList extra, together with the index of the
        // image to open.
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", index);
        startActivity(intent);
    }

    private void followUser() {
        // Without a logged-in user this does nothing, whereas the other actions open the login
        // screen.
        if (!SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            RequestParams params =new RequestParams(this);
            params.put("OP", "AddAttention");
            params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
            // This needs articleInfo loaded with at least one data entry. There is no catch around
            // this request.
            params.put("Member_ID_Friend", articleInfo.getData().get(0).getMember_ID());
            params.put("Name", SPUtils.getPrefString(getApplicationContext(), "username", ""));
            OkHttpUtils.e()
                    .a(params)
                    .a(AppConfig.attentionApiUrl)
                    .a()
                    .b(new StatusCallBack() {
                        @Override
                        public void onResponse(Object status) {
                            handleStatus((Status) status);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                        }

                        public void handleStatus(Status status) {
                            if (status != null) {
                                if (status.getErrorCode().equals("200")) {
                                    followButton.setText(getResources().getText(R.string.yiguanzhu));
                                    followButton.setTextColor(getResources().getColor(R.color.gray));
                                    followButton.setBackgroundResource(R.drawable.content_gz_bg_0);
                                }
                            }
                        }
                    });
        }
    }

    private void unfollowUser() {
        if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            startActivity(new Intent(this, NewLoginActivity.class));
        } else {
            // The catch covers building the request, for example when articleInfo has no data yet.
            // It only prints the stack trace.
            try {
                RequestParams params =new RequestParams(this);
                params.put("OP", "DelAttention");
                params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
                params.put("Member_ID_Friend", articleInfo.getData().get(0).getMember_ID());
                OkHttpUtils.e()
                        .a(params)
                        .a(AppConfig.attentionApiUrl)
                        .a()
                        .b(new StatusCallBack() {
                            @Override
                            public void onResponse(Object status) {
                                handleStatus((Status) status);
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                            }

                            public void handleStatus(Status status) {
                                if (status != null) {
                                    if (status.getErrorCode().equals("200")) {
                                        followButton.setText(getResources().getText(R.string.jiaguanzhu));
                                        followButton.setTextColor(getResources().getColor(R.color.white));
                                        // 取消关注
                                        followButton.setBackgroundResource(R.drawable.content_gz_bg);
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void praiseArticle() {
        if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            startActivity(new Intent(this, NewLoginActivity.class));
        } else {
            RequestParams params =new RequestParams(this);
            params.put("OP", "Article_Praise");
            params.put("Articel_ID", articleId);
            params.put("Member_Id", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));

            OkHttpUtils.e()
                    .a(params)
                    .a(AppConfig.articleApiUrl)
                    .a()
                    .b(new StatusCallBack() {
                        @Override
                        public void onResponse(Object status) {
                            handleStatus((Status) status);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                        }

                        public void handleStatus(Status status) {
                            if (status != null) {
                                if (status.getErrorCode().equals("200")) {
                                    bottomLayout.setVisibility(View.VISIBLE);
                                    // The count is raised locally by one per successful praise and
                                    // is not read back from the server.
                                    praiseCount = praiseCount + 1;
                                    if (praiseCount > 0) {
                                        authorNameText.setVisibility(View.VISIBLE);
                                    }
                                    // Counts above 99 show "99+" in a smaller 6 sp text. For
                                    // example, 100 shows "99+" and 42 shows "42".
                                    if (praiseCount > 99) {
                                        authorNameText.setText("99+");
                                        authorNameText.setTextSize(6);
                                    } else {
                                        authorNameText.setText("" + praiseCount);
                                    }
                                    praiseText.setText(getResources().getText(R.string.yidianzan));
                                    praiseText.setTextColor(Color.RED);
                                    Drawable pdrawable = getResources().getDrawable(R.drawable.lx_dzz);
                                    pdrawable.setBounds(0, 0, pdrawable.getMinimumWidth(), pdrawable.getMinimumHeight());
                                    praiseText.setCompoundDrawables(pdrawable, null, null, null);
                                    praiseIcon.setImageResource(R.drawable.lx_dzz);
                                    // The liker list is reloaded so its total and avatars include
                                    // the new praise.
                                    loadPraiseList();
                                } else {
                                    praiseText.setText(getResources().getText(R.string.yidianzan));
                                    Drawable pdrawable = getResources().getDrawable(R.drawable.lx_dzz);
                                    pdrawable.setBounds(0, 0, pdrawable.getMinimumWidth(), pdrawable.getMinimumHeight());
                                    praiseText.setCompoundDrawables(pdrawable, null, null, null);
                                    praiseText.setTextColor(Color.RED);
                                    praiseIcon.setImageResource(R.drawable.lx_dzz);
                                    Toast.makeText(ContentActivity.this, R.string.have_praised, 0).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 加载资讯内容的图片
     */
    private void loadImages() {
        // The array is sized to match the URL list; it is not filled in this method.
        bitmaps = new Bitmap[imageUrls3.length];
        for (int i = 0; i < imageUrls3.length; i++) {
            // Loads use the application context, so they are not bound to this activity's
            // lifecycle.
            Glide.with(getApplicationContext())
                    .load(imageUrls3[i])
                    .into(new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                            // The message carries only the drawable, with what = 1, and not the
                            // index i. Images arrive in load order, which need not match the order
                            // of imageUrls3.
                            Message msg = new Message();
                            msg.obj = resource;
                            msg.what = 1;
                            // handler must be assigned before loadImages runs, or this call
                            // throws.
                            handler.sendMessage(msg);


                        }
                    });
        }
    }


}
