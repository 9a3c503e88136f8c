package com.lanteria.yz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.brvah.FabulousListActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.WxpayBean;
import com.lanteria.yz.moudel.ZXInfo;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.v2.activity.MySignUpActivity;
import com.lanteria.yz.widget.MyScrollview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article detail screen. It handles comments, the image viewer, video controls, activity sign-up
 * with Alipay or WeChat payment, voting and collecting.
 */
public class ContentActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener ,MyScrollview.ISmartScrollChangedListener {

    private PopupWindow payPopup;
    private View popupAnchor;
    /**活动报名输入框*/
    private EditText activityNameInput;
    /**活动电话输入框*/
    private EditText activityPhoneInput;
    //后台创建团队人数
    private String bitCreateGroup = "";
    /**评论输入框*/
    private EditText et_nr;//评论的编辑框
    private View scrollview_parent;
    private Dialog dialog;


    private ArrayList<Object> dataList;
    private View view_parent;
    private View bcontainer;
    public static int i;
    protected WebView wv;

    private ImageView[] images;
    private ViewPager vp;
    private LinearLayout mLlyt_indicator;
    private ImageView[] mImageViews;
    private String[] imageUrls3;
    private Bitmap[] bitmaps;


    private String userGroupId;
    private String accountId;
    private String costs;//活动报名价格
    private String costsName = "";//活动报名类型名称
    private String costsMoney;//活动报名价格
    private String address;
    private String addressX;
    private String addressY;

    private String imageUrl;
    private String contentType = "";

    private TextView tv_title;
    private TextView tv_summary;
    private TextView tv_sc;
    private TextView tv_ad_time_show;
    private Button btn_submit;

    //播放控件
    private ImageView img_play;//播放按钮
    private ImageView img_full_screen;//全屏按钮

    protected String articleId;

    private ZXInfo zxInfo;

    private chuangyuan.ycj.videolibrary.c.c playerController;
    private View bottom_layout;


    private String pushId = "";//推送liveid
    private boolean autoPlay;

    private boolean hasAccount;
    private View ad_content_layout;
    private String ad_url;


    private void showImageDialog() {
        // Shares the dialog field with the comment dialog. Whichever dialog was shown last is the
        // one referenced.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView2 = LayoutInflater.from(this).inflate(R.layout.item, null);
        //获取控件（具体见布局代码）
        vp = (ViewPager) contentView2.findViewById(R.id.vp);
        mLlyt_indicator = (LinearLayout) contentView2.findViewById(R.id.ll_vp);
        images = new ImageView[imageUrls3.length];
        //创建指示器
        for (int i = 0; i < images.length; i++) {
            ImageView imgView = new ImageView(this);
            // Dots are 10 by 10 pixels with 5 pixel margins on each side.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(10, 10);
            imgView.setLayoutParams(layoutParams);
            images[i] = imgView;
            if (i == 0) {
                images[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                images[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mParams.leftMargin = 5;
            mParams.rightMargin = 5;
            mLlyt_indicator.addView(imgView, mParams);
        }


        mImageViews = new ImageView[imageUrls3.length];
        //轮播图
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(this);
            mImageViews[i] = imageView;
            // bitmaps must hold at least as many entries as imageUrls3.
            imageView.setImageBitmap(bitmaps[i]);
        }

        vp.setAdapter(new MyPagerAdapter());//轮播控件

        vp.setOnPageChangeListener(this);//监听
        // Starts far from position 0 so the user can swipe left as well as right. With 3 images
        // this is item 300, and 300 % 3 = 0, so the first image shows and matches the first dot
        // being focused. Needs at least one image, since the adapter divides by this length.
        vp.setCurrentItem(mImageViews.length * 100);


        //获取手机宽高
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        // The image dialog takes the full screen width and height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth,screenHeight);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView2,params);
        Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // With bottom gravity this lifts the dialog 20 pixels off the bottom edge.
        lp.y = 20;   //新位置Y坐标
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框

    }


    /**
     * Looping image pager adapter. Views come from mImageViews and are picked by position modulo
     * its length.
     */
    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reports an effectively endless page count so the pager can loop. Every position is
            // folded back onto the image array with position % length, so page 7 with 3 images
            // shows image 1.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
        }

        /**
         * 载入图片进去，用当前的position
         * 除以图片数组长度取余数是关键
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
            // Each position returns one of the shared ImageViews, so positions with the same
            // remainder reuse the same view instance.
            return mImageViews[position % mImageViews.length];
        }

    }


    /**评论评论弹窗*/
    public void showCommentDialog(final String tocontentid, final String hzname, final String commentid, final String mvocomment,final int commentPosition) {

        dialog = new Dialog(ContentActivity.this, R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        view_parent=LayoutInflater.from(ContentActivity.this).inflate(R.layout.dialog_content,null);
        et_nr= (EditText) view_parent.findViewById(R.id.et_nr);
        bcontainer = view_parent.findViewById(R.id.btn_fb);

        //如果是回复,显示回复的人
        if(!hzname.equals("")){
            et_nr.setText("//@"+hzname+": ");
        }

        //评论按钮点击
        bcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitComment(tocontentid, commentid, mvocomment, commentPosition);
            }
        });

        //监听edit text改变
        et_nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("ContentActivity",editable.toString());
                //通过edit text的值判断评论是否可以被点击
                if (editable.toString().equals("")) {
                    bcontainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_fb_0));
                    bcontainer.setOnClickListener(null);
                } else {
                    bcontainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_fb_1));
                    bcontainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitComment(tocontentid, commentid, mvocomment, commentPosition);
                        }
                    });
                }
            }
        });

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        // The comment dialog spans the screen width and sits at the bottom edge.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view_parent,params);

        et_nr.setFocusable(true);
        et_nr.setFocusableInTouchMode(true);
        et_nr.requestFocus();


        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
        lp.y = 0;   //新位置Y坐标
        dialogWindow.setAttributes(lp);

        //可以获得焦点
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        et_nr.setFocusableInTouchMode(true);
        et_nr.requestFocus();
        Log.e("tag1", "" + et_nr.hasFocus());


        //延迟一段时间后获取焦点弹出软键盘
        Handler handler = new Handler();
        // Shows the keyboard 100 ms later, after dialog.show() below has attached the window.
        // showSoftInput needs the EditText in a visible, focused window.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("tag3", "" + et_nr.hasFocus());
                InputMethodManager inputManager = (InputMethodManager) et_nr.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_nr, 0);
            }
        }, 100);
        dialog.show();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //广告内容
            case R.id.img_guang_gao:
                Intent intent15 = new Intent(this, ShopGoodsWebActivity.class);
                intent15.putExtra("WEB_TITLE", "");
                intent15.putExtra("AD_ARTICLE_ID", "");
                intent15.putExtra("GOODS_SHOP_URL", ""+ad_url);
                startActivity(intent15);
                break;

            //全屏播放
            case R.id.img_full_screen:
                // Full screen opens only while autoPlay is set. It reads the first entry of
                // zxInfo, so that data must be non-empty.
                if(autoPlay){
                    Intent intent3 = new Intent(this, FullScreenLiveActivity.class);
                    intent3.putExtra("imga",zxInfo.getData().get(0).getPicUrl()).putExtra("des",zxInfo.getData().get(0).getDescription()).putExtra("name",zxInfo.getData().get(0).getName()).putExtra("title", zxInfo.getData().get(0).getTitle())
                            .putExtra("memid",zxInfo.getData().get(0).getOtherParameter()).putExtra("push",pushId).putExtra("id",""+zxInfo.getData().get(0).getID()).putExtra("umeng",""+zxInfo.getData().get(0).getUrl())
                            .putExtra("lvb_id",""+zxInfo.getData().get(0).getOtherParameter());
                    startActivity(intent3);

                }
                tv_ad_time_show.setVisibility(View.GONE);

                break;

            //暂停播放
            case R.id.img_play:

                // hasAccount works as a play/pause toggle here. Each tap flips it and runs the
                // other branch.
                if(!hasAccount){
                    hasAccount = true;
                    img_play.setImageResource(R.drawable.click_video_play_selector);
                    playerController.c();
                    ad_content_layout.setVisibility(View.VISIBLE);
                    tv_ad_time_show.setVisibility(View.GONE);

                }else {
                    hasAccount = false;
                    img_play.setImageResource(R.drawable.click_video_pause_selector);
                    playerController.q();
                    ad_content_layout.setVisibility(View.GONE);
                    img_play.setVisibility(View.GONE);
                    bottom_layout.setVisibility(View.GONE);
                }
                break;

            //活动报名提交
            case R.id.tv_activity_confirm:
                    submitApply();
                break;

            //标题收藏
            case R.id.img_title_sc:
                // The collect state comes only from the label text. If the label equals shoucang1,
                // the article is collected, otherwise the collection is cancelled.
                CharSequence verift_sc=getResources().getText(R.string.shoucang1);
                String scz=tv_sc.getText().toString();
                if(verift_sc.equals(scz)){
                    collectArticle();
                }else{
                    cancelCollectArticle();
                }
                break;

            //活动投票提交
            case R.id.tv_vote_confirm:
                submitVote();
                break;

            case R.id.tv_ad_time:
                // BIT_AUTH counts as authorised when stored as either "True" or "1".
                if(SPUtils.getPrefString(getApplicationContext(),"BIT_AUTH","").equals("True")||SPUtils.getPrefString(getApplicationContext(),"BIT_AUTH","").equals("1")){
                    ad_content_layout.setVisibility(View.GONE);//广告播放后消失
                    playerController.a(pushId);
                    playerController.q();//播放主播
                }
                break;

            //点击显示地图
            case R.id.tv_address_info:
                Intent intent = new Intent(ContentActivity.this, GDNavigationActivity.class);
                intent.putExtra(GDNavigationActivity.ADDRESS_EXTRA,address);
                intent.putExtra(GDNavigationActivity.ADDRESS_X_EXTRA,addressX);
                intent.putExtra(GDNavigationActivity.ADDRESS_Y_EXTRA,addressY);
                startActivity(intent);
                break;

            case R.id.tv_empty_data:
                loadArticleInfo();
                break;

            case R.id.btn_resume:
                // An empty USER_ID means nobody is logged in, so the login screen opens instead of
                // the resume editor.
                if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
                    Intent intent2 = new Intent(this,
                            NewLoginActivity.class);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(this,
                            EditResumeActivity.class).putExtra("article_id",""+articleId);
                    startActivity(intent2);
                }
                break;

            case R.id.ll_give_fabulous:
                    startActivity(new Intent(this, FabulousListActivity.class).putExtra("ArticleID",articleId));

                break;
        }
    }

    private void submitApply()
    {

        String answerText = buildAnswerText("");
        /**活动报名价格不为空，判断活动报名收费名称必填*/
        if (costs != null && !costs.equals("")) {
            if(costsName == null || costsName.equals("")){
                ToastUtils.showToast(ContentActivity.this,getString(R.string.please_fee_type));
                return;
            }
        }
        // Only null text is filtered out, so an empty name or phone is still sent to the server.
        if(activityNameInput.getText()!=null&&activityPhoneInput.getText()!=null){
            Log.e("参数","-->"+bitCreateGroup);

            RequestParams params = new RequestParams(ContentActivity.this);
            params.put("OP", "Apply");
            params.put("Article_ID", articleId);
            params.put("NickName", activityNameInput.getText().toString());
            params.put("Mobile", activityPhoneInput.getText().toString());
            params.put("otherParameter", answerText);
            params.put("bit_create_group", bitCreateGroup);
            params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
            params.put("CostsName", costsName);//活动报名名称
            params.put("CostsMoney", ""+costsMoney);//活动报名价格

            com.zhy.http.okhttp.a_2.e().a(params).a(AppConfig.API_URL).a().b(new com.zhy.http.okhttp.b.c() {

                // Network failures are ignored here and show no message.
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    Log.e("ContentActivity", "" + response);
                    JSONObject jsonObject;

                    try {
                        jsonObject = new JSONObject(response);
                        // The server reports success as the string "200". In both branches "data"
                        // holds the message to show.
                        if (jsonObject.getString("errorCode").equals("200")) {
                            ToastUtils.showToast(ContentActivity.this, jsonObject.getString("data"));
                            // A positive price opens payment for the order ID returned by the
                            // server, and zero goes straight to the sign-up list. A null or
                            // non-numeric costsMoney throws here. The catch below swallows it, so
                            // neither screen opens.
                            if(Double.valueOf(costsMoney)>0){
                                showPayDialog(jsonObject.getString("ID"));
                            }else {
                                startActivity(new Intent(ContentActivity.this,
                                        MySignUpActivity.class));

                            }

                        } else {
                            ToastUtils.showToast(ContentActivity.this,
                                    jsonObject.getString("data"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }


    /**
     * 选择支付方式弹窗
     *
     */
    private void showPayDialog(final String orderId) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_pay_type, null);//与下面一行代码,将该布局显示到popupwindow上
        View tvLinear = view.findViewById(R.id.linear_view_group);
        View tvAlipay = view.findViewById(R.id.tv_pop_alipay);
        View tvWxpay = view.findViewById(R.id.tv_pop_wxpay);
        View tvCancle = view.findViewById(R.id.tv_pop_cancle);
        tvLinear.setOnClickListener(this);


        tvAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the order request starts, so a second tap cannot
                // send a second request.
                payPopup.dismiss();
                requestAliPay(orderId);
            }

        });

        tvWxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopup.dismiss();
                requestWxPay(orderId);
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopup.dismiss();
            }
        });
        // The popup fills the parent and is anchored to relative_parent at the bottom.
        payPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupAnchor = ContentActivity.this.findViewById(R.id.relative_parent);//设置View
        payPopup.showAtLocation(popupAnchor, Gravity.BOTTOM, 0, 0);
        payPopup.setOutsideTouchable(true);
        payPopup.setFocusable(false);
    }
    /**创建微信订单*/
    private void requestWxPay(final String orderId) {
        Map<String, String> parames = new HashMap<>();
        parames.put("OP", "GetWxPayOrderInfo");
        parames.put("Article_ID", articleId);
        parames.put("ID", orderId);
        parames.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        // String concatenation turns a null ID into the text "null". The Alipay request passes
        // these IDs without it.
        parames.put("user_Group_ID", ""+userGroupId);
        parames.put("Account_ID", ""+accountId);
        // Only country CN gets "zh". Every other locale, including other Chinese regions, gets
        // "en".
        parames.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        parames.put("APPType", "android");
        parames.put("PlantType","0");

        com.zhy.http.okhttp.a_2.e().a(parames).a(AppConfig.API_URL).a().b(new com.zhy.http.okhttp.b.c() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("tag", "" + e.toString());
            }

            public void handleResponse(String response) {
                Log.e("tag", "" + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getString("errorCode").equals("200")) {
                        Gson gson = new Gson();
                        // Parses the whole response into the bean only after the errorCode check
                        // has passed.
                        WxpayBean wxpayBean = gson.fromJson(response,WxpayBean.class);
                        startWxPay(wxpayBean);

                    } else {
                        ToastUtils.showToast(ContentActivity.this,
                                ""+jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**拉起微信支付界面*/
    private void startWxPay(WxpayBean wxpayBean){
        try {
            PayReq request = new PayReq();
            // The same app ID must be used for the PayReq, createWXAPI and registerApp, or WeChat
            // rejects the request.
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = wxpayBean.getData().getPartnerid();
            //微信支付界面预付款ID
            request.prepayId = wxpayBean.getData().getPrepayid();
            // Fixed package value that the WeChat pay SDK expects for app payments.
            request.packageValue = "Sign=WXPay";
            request.nonceStr =wxpayBean.getData().getNoncestr();
            request.timeStamp = wxpayBean.getData().getTimeStamp();
            request.sign = wxpayBean.getData().getSign();
            IWXAPI wxapi = WXAPIFactory.createWXAPI(ContentActivity.this,  "YOUR_WECHAT_APP_ID");
            // Registers the app before sending, as the WeChat SDK requires for sendReq.
            wxapi.registerApp("YOUR_WECHAT_APP_ID");
            wxapi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**创建支付宝订单*/
    private void requestAliPay(final String orderId) {
        Map<String, String> parames = new HashMap<>();
        parames.put("OP", "GetAliPayOrderInfo");
        parames.put("user_Group_ID", userGroupId);
        parames.put("Account_ID", accountId);
        parames.put("ID", "" + orderId);
        parames.put("Article_ID", articleId);
        parames.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        parames.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        parames.put("APPType", "android");
        parames.put("PlantType", "0");
        com.zhy.http.okhttp.a_2.e().a(parames).a(AppConfig.API_URL).a().b(new com.zhy.http.okhttp.b.c() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
            }

            public void handleResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getString("errorCode").equals("200")) {
                        startAliPay(jsonObject.getString("data"));
                    } else {
                        ToastUtils.showToast(ContentActivity.this,
                                jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**拉起支付宝支付界面*/
    private void startAliPay (final String orderInfo){
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a worker thread. The result
        // goes back through uiHandler as message 1002, which the handler must recognise.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ContentActivity.this);
                // The second argument asks the Alipay SDK to show its own loading indicator while
                // paying.
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                // 支付结果交给主线程处理
                msg.what = 1002;
                msg.obj = result;
                uiHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    protected static class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Leaves a 2 pixel gap under every item and none on the other sides.
            outRect.set(0, 0, 0, 2);
        }
    }
}
