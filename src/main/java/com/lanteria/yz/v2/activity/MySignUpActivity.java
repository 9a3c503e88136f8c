/*
 * Shows the signed-in member's sign-up list in a paged RecyclerView with pull-to-refresh and
 * load-more, and lets a row be paid through Alipay or WeChat Pay. onCreate calls loadList(false),
 * whose first successful response builds the TopicAdapter. After that, pull-to-refresh calls
 * loadList(true) to replace page 1, and scrolling to the end calls onLoadMoreRequested, which
 * advances currentPage and fetches the next 20 rows with loadPage. The callbacks share
 * currentPage, hasMore and loadedCount, and these decide whether another page is requested. A
 * row's pay view stores its article ID and opens a popup; the chosen method posts an order
 * request, and an Alipay result returns through handler, which restarts the activity.
 */
package com.lanteria.yz.v2.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ContentActivity;
import com.lanteria.yz.activity.brvah.MyLoadMoreView;
import com.lanteria.yz.activity.brvah.adapter.TopicAdapter;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.WxpayBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.v2.callback.MySignUpCallback;
import com.lanteria.yz.v2.moudel.MySignUpInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the refresh listener of sr_my_signup and the load-more listener that is registered
 * on the adapter, so both gestures arrive in this class.
 */
public class MySignUpActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private ImageView iv_back_my_signup;
    private RecyclerView rv_my_sign_up_list;
    /**
     * Created in the instance initializer below rather than in onCreate, so it exists before any
     * Alipay thread can post to it.
     */
    private Handler handler;
    /**
     * Null until the first successful loadList(false) response builds it; onRefresh and the
     * loadList error path check for null before using it.
     */
    private TopicAdapter adapter;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout sr_my_signup;
    /**
     * Sent as CurrentIndex. onLoadMoreRequested increments it before loadPage, loadPage's failure
     * paths decrement it so a retry asks for the same page, and a refresh resets it to 1.
     */
    private int currentPage = 1;//当前页数
    private View tv_nomoveview;//无数据提示View
    /**
     * A false value makes the next onLoadMoreRequested show the failure footer and reset this to
     * true instead of sending a request.
     */
    private boolean hasMore = true;//请求失败时置为false
    /**
     * Nothing in this class changes it, so every loadMoreEnd(loadMoreEndGone) call leaves the
     * end-of-list footer visible.
     */
    private boolean loadMoreEndGone = false;//是否隐藏加载更多
    /**
     * Compared against 200 in onLoadMoreRequested; loadPage sets it to the adapter's full row
     * count, so after 10 pages of 20 rows it reaches 200 and paging stops.
     */
    private int loadedCount = 0;//记录当前已经加载数据条数
    /**
     * showPayPopup replaces it with a new PopupWindow on each call; the popup's click listeners
     * dismiss whichever window the field holds at that moment.
     */
    private PopupWindow popupWindow;//弹出框
    private LinearLayout liear_my_signup_parent;//父布局
    /**
     * Set from the tapped row on every item-child click, before the switch, and sent as Article_ID
     * by both pay methods.
     */
    private String articleId = "";//资讯id,支付时提交

    /**
     * 支付宝的返回处理code
     */
    private int ALI_CODE = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_my_signup_brvah);
        iv_back_my_signup = (ImageView) findViewById(R.id.iv_back_my_signup);
        iv_back_my_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySignUpActivity.this.finish();
            }
        });
        rv_my_sign_up_list = (RecyclerView) findViewById(R.id.rv_my_sign_up_list);
        sr_my_signup = (SwipeRefreshLayout) findViewById(R.id.sr_my_signup);
        //设置颜色变化
        sr_my_signup.setColorSchemeColors(Color.rgb(47, 223, 189));
        //设置监听
        sr_my_signup.setOnRefreshListener(MySignUpActivity.this);
        rv_my_sign_up_list.setLayoutManager(new LinearLayoutManager(MySignUpActivity.this));
        //没有数据时的布局
        tv_nomoveview = findViewById(R.id.tv_nomodata);
        // Starts the first page request; the response, not onCreate, creates the adapter and
        // attaches it.
        init();
    }

    private void init() {
        loadList(false);
    }

    @Override
    public void onRefresh() {
        // This needs the adapter built by the first loadList(false) response. Before that response
        // arrives, adapter is null and the first load is sent again instead.
        if (adapter != null) {
            adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        }
        loadList(adapter != null);
        sr_my_signup.setOnRefreshListener(MySignUpActivity.this);
    }

    /**
     * Order of checks: a list shorter than one page (20) means there are no more pages. 200 loaded
     * rows is a hard stop. After a failed loadList request, hasMore is set back to true and the footer
     * shows the failure, so the next load-more try sends a new request.
     */
    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is disabled while the checks run, so a pull-down cannot start in the
        // middle of them; both branches turn it back on.
        sr_my_signup.setEnabled(false);
        // For example, a list of 12 rows ends paging here with the footer hidden (true), while a
        // list of 20 rows goes on to the later checks.
        if (adapter.getData().size() < 20) {
            adapter.loadMoreEnd(true);
            sr_my_signup.setEnabled(true);
        } else {
            if (loadedCount >= 200) {
                adapter.loadMoreEnd(loadMoreEndGone);//true is gone,false is visible
            } else {
                if (hasMore) {
                    // Advanced before the request; loadPage's error paths step it back.
                    currentPage++;
                    loadPage(currentPage);
                } else {
                    hasMore = true;
                    adapter.loadMoreFail();
                }
            }
            sr_my_signup.setEnabled(true);
        }
    }

    /**
     * 分页提取数据并显示List
     *
     * @param isFresh ： true-refresh
     */
    private void loadList(final boolean isFresh) {
        // Only a refresh resets the page; the initial load sends whatever currentPage holds, which
        // is 1 at startup.
        if (isFresh) {
            currentPage = 1;
        }
        Log.d("我的", SPUtils.getPrefString(this, "USER_ID", "") + "");
        RequestParams params = new RequestParams(this);
        params.put("OP", "GetMyApply");
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("CurrentIndex", "" + currentPage);
        params.put("PageSize", "20");
        params.put("KeyWord", "");
        // onResponse casts the parsed result to MySignUpInfo and routes it to onSignUpLoaded,
        // where both the first build and a refresh are handled.
        OkHttpUtils.post().params(params).url(AppConfig.API_URL).build().execute(new MySignUpCallback() {
            @Override
            public void onResponse(Object response) {
                onSignUpLoaded((MySignUpInfo) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // Stops the refresh and marks the failure. The next onLoadMoreRequested shows it
                // with loadMoreFail.
                hasMore = false;
                sr_my_signup.setRefreshing(false);
                if (adapter != null) {
                    adapter.setEnableLoadMore(true);
                }
            }

            /**
             * 报名列表数据的回调
             */
            @Override
            public void onSignUpLoaded(final MySignUpInfo info) {
                super.onSignUpLoaded(info);
                // The refresh indicator is stopped and load-more is re-enabled before the result
                // is examined, so both are restored whether the data is good or not.
                sr_my_signup.setRefreshing(false);
                if (adapter != null) {
                    adapter.setEnableLoadMore(true);
                }
                if (info != null) {
                    if (info.getErrorCode().equals("200")) {
                        // This branch needs adapter to be non-null, which holds because onRefresh
                        // passes true only after the adapter exists.
                        if (isFresh) {
                            adapter.setNewData(info.getData());
                            sr_my_signup.setRefreshing(false);
                            adapter.setEnableLoadMore(true);
                            // A refresh counts as one full page of 20 rows, whatever size the
                            // returned list has.
                            loadedCount = 20;
                        } else {
                            // Each successful non-fresh response builds a new adapter and wires
                            // load-more, the footer view and child clicks to it before attaching
                            // it to the RecyclerView.
                            adapter = new TopicAdapter(info.getData(), MySignUpActivity.this);
                            adapter.setOnLoadMoreListener(MySignUpActivity.this, rv_my_sign_up_list);
                            adapter.setLoadMoreView(new MyLoadMoreView());
                            rv_my_sign_up_list.setAdapter(adapter);
                            loadedCount = adapter.getData().size();
                            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    //这里只要是动态生成控件的点击事件就要在这儿写了
                                    Log.d("点击事件", Integer.toString(position));
                                    // Kept in a field because payByAlipay and payByWechat read it
                                    // later, after the popup click. The pay ID and article ID are
                                    // read from the adapter's current list, like the member and
                                    // article for navigation.
                                    articleId =((MySignUpInfo.DataBean) MySignUpActivity.this.adapter.getData().get(position)).getArticle_ID();
                                    // The tapped child view decides the action: the pay view opens
                                    // the payment popup with the row's ID, the nickname or avatar
                                    // opens the member page, and any other child opens the
                                    // article.
                                    switch (view.getId()) {
                                        case R.id.tv_go_pay:
                                            Log.d("点击事件IN", Integer.toString(position));
                                            showPayPopup(((MySignUpInfo.DataBean) MySignUpActivity.this.adapter.getData().get(position)).getID());
                                            break;
                                        case R.id.tv_my_sign_up_nikename:
                                        case R.id.iv_my_sign_up_head:
                                            String memberid = ((MySignUpInfo.DataBean) MySignUpActivity.this.adapter.getData().get(position)).getMember_ID();
                                            Intent intent = new Intent(MySignUpActivity.this, PersonalDetailsActivity.class);
                                            intent.putExtra("memberid", memberid + "");
                                            startActivity(intent);
                                            break;
                                        default:
                                            // This local variable holds the same value as the
                                            // field set above and is passed to ContentActivity as
                                            // the id extra.
                                            String articleId = ((MySignUpInfo.DataBean) MySignUpActivity.this.adapter.getData().get(position)).getArticle_ID();
                                            startActivity(new Intent(MySignUpActivity.this, ContentActivity.class).putExtra("id", articleId + ""));
                                            break;
                                    }
                                }
                            });
                        }
                        // A page with fewer than 20 rows is the last page; for example, 7 rows
                        // ends load-more right after the build, with the end footer left visible.
                        if (info.getData().size() < 20) {
                            adapter.loadMoreEnd(loadMoreEndGone);
                        }
                    } else {
                        // A non-"200" errorCode leaves the list unchanged and only shows the
                        // empty-data view.
                        tv_nomoveview.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null info shows the empty-data view. On the very first load adapter is
                    // still null, and the catch stops the resulting exception from escaping the
                    // callback.
                    try {
                        tv_nomoveview.setVisibility(View.VISIBLE);
                        adapter.loadMoreEnd(loadMoreEndGone);//true is gone,false is visible
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 加载分页数据
     *
     * @param currentPageIndex:第几页
     */
    private void loadPage(int currentPageIndex) {
        // Same request as loadList, except that it sends no KeyWord and is posted to
        // PAGED_API_URL.
        RequestParams params = new RequestParams(this);
        params.put("OP", "GetMyApply");
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("CurrentIndex", "" + currentPageIndex);
        params.put("PageSize", "20");
        OkHttpUtils.post().params(params).url(AppConfig.PAGED_API_URL).build().execute(new MySignUpCallback() {
            @Override
            public void onResponse(Object response) {
                onSignUpLoaded((MySignUpInfo) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // The failed page is asked for again when the footer's retry is tapped.
                currentPage--;
                adapter.loadMoreFail();
            }

            /**
             * 报名列表分页数据的回调
             */
            @Override
            public void onSignUpLoaded(final MySignUpInfo info) {
                super.onSignUpLoaded(info);
                if (info != null) {
                    if (info.getErrorCode().equals("200")) {
                        List<MySignUpInfo.DataBean> list = info.getData();
                        // A null list or a non-"200" errorCode shows the load-more failure so
                        // the same page can be asked for again.
                        if (list != null) {
                            // Appends the page and sets loadedCount to the total row count, so 20
                            // rows already shown plus 20 new rows gives 40.
                            adapter.addData(info.getData());
                            loadedCount = adapter.getData().size();
                            // Ends this load so that the footer is ready for the next
                            // onLoadMoreRequested.
                            adapter.loadMoreComplete();
                        } else {
                            currentPage--;
                            adapter.loadMoreFail();
                        }
                    } else {
                        currentPage--;
                        adapter.loadMoreFail();
                    }

                } else {
                    // A null info ends paging, and currentPage keeps its incremented value.
                    adapter.loadMoreEnd(loadMoreEndGone);//true is gone,false is visible
                }
            }
        });
    }

    /**
     * 显示支付方式框弹窗
     */
    private void showPayPopup(final String id) {
        // A new popup view is inflated on every call, so the listeners of each popup are bound to
        // the id of the tapped row.
        View payview = LayoutInflater.from(this).inflate(R.layout.pop_pay_type, null);
        View linear_view_group = payview.findViewById(R.id.linear_view_group);
        View tv_pop_alipay = payview.findViewById(R.id.tv_pop_alipay);
        View tv_pop_wxpay = payview.findViewById(R.id.tv_pop_wxpay);
        View tv_pop_cancle = payview.findViewById(R.id.tv_pop_cancle);

        //空白
        linear_view_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //支付宝
        tv_pop_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // id is the row ID captured when the popup opened; the article ID is read later
                // from the articleId field.
                payByAlipay(id);
            }
        });
        //微信
        tv_pop_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                payByWechat(id);
            }
        });
        //取消
        tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //弹窗设置
        popupWindow = new PopupWindow(payview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        liear_my_signup_parent = (LinearLayout) findViewById(R.id.liear_my_signup_parent);
        // Anchored to the activity's root layout at the bottom edge with no offset.
        popupWindow.showAtLocation(liear_my_signup_parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
    }

    /**
     * 显示上传等待进度条
     */
    private void showProgressDialog() {
        // Each call replaces the field with a new dialog; the Alipay callbacks dismiss the
        // instance held there.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        progressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        // The same uploading message is shown while the Alipay order is requested.
        progressDialog.setMessage("正在上传...");
        progressDialog.show();
    }

    /**
     * 创建支付宝订单方法
     */
    private void payByAlipay(final String id) {
        showProgressDialog();
        Map<String, String> formMap = new HashMap<>();
        formMap.put("OP", "GetAliPayOrderInfo");//op=
        formMap.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        formMap.put("Account_ID", AppConfig.ACCOUNT_ID);
        formMap.put("ID", "" + id);//ID=
        formMap.put("Article_ID", articleId);//Article_ID=
        // Only the country code is checked, so a zh_CN locale sends lang=zh while zh_TW or en_US
        // send en.
        String language = getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en";
        formMap.put("lang", "" + language);//lang=zh/en
        formMap.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));//Member_ID＝会员编号
        formMap.put("APPType", "android");
        formMap.put("PlantType", "0");//PlantType:0-android
        OkHttpUtils.post().params(formMap).url(AppConfig.API_URL).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                handlePayResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // The dialog is dismissed on a network failure as well, before the toast.
                progressDialog.dismiss();
                ToastUtils.showToast(MySignUpActivity.this, "请检查网络连接");
            }

            public void handlePayResponse(String json) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // On errorCode "200" the data field is the Alipay order string; any other code
                    // shows data as the error message.
                    if (jsonObject.getString("errorCode").equals("200")) {
                        startAlipay(jsonObject.getString("data"));
                    } else {
                        ToastUtils.showToast(MySignUpActivity.this, jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    //微信支付
    private void payByWechat(final String id) {
        // Unlike payByAlipay, this shows no progress dialog.
        Map<String, String> formMap1 = new HashMap<>();
        formMap1.put("OP", "GetWxPayOrderInfo");    //op
        formMap1.put("Article_ID", articleId);
        formMap1.put("ID", id);
        formMap1.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));    //会员编号
        formMap1.put("user_Group_ID", "" + AppConfig.USER_GROUP_ID);    //机构UserGroup编号
        formMap1.put("Account_ID", "" + AppConfig.ACCOUNT_ID);
        // Same country check as payByAlipay: only CN gives zh.
        String language1 = getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en";
        formMap1.put("lang", "" + language1);
        formMap1.put("APPType", "android");
        formMap1.put("PlantType", "0");//PlantType:0-android
        OkHttpUtils
                .post()
                .params(formMap1)
                .url(AppConfig.API_URL)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleWxResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("tag", "" + e.toString());
                        ToastUtils.showToast(MySignUpActivity.this, "请检查网络连接");
                    }

                    public void handleWxResponse(String json) {
                        Log.e("微信", "" + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.getString("errorCode").equals("200")) {
                                Log.e("微信", "200");
                                // On success the whole response, not just its data field, is
                                // mapped to WxpayBean, whose data part carries the signed fields
                                // for PayReq.
                                WxpayBean info = new Gson().fromJson(json, WxpayBean.class);
                                startWxPay(info);
                            } else {
                                // Any other errorCode shows data as the message; JSON errors are
                                // only printed.
                                ToastUtils.showToast(MySignUpActivity.this, "" + jsonObject.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void startWxPay(WxpayBean info) {
        Log.e("微信", "towxpay");
        try {
            // Every payment field except appId and packageValue is copied unchanged from the
            // server's response, because the server's sign has to match those values.
            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = info.getData().getPartnerid();
            request.prepayId = info.getData().getPrepayid();
            // The fixed package value that a WeChat app-payment request uses.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = info.getData().getNoncestr();
            request.timeStamp = info.getData().getTimeStamp();
            String timeStamp = new Date().getTime() + "";
            request.sign = info.getData().getSign();
            String appid = "YOUR_WECHAT_APP_ID";
            IWXAPI msgApi = WXAPIFactory.createWXAPI(MySignUpActivity.this, appid);
            Log.e("TAG", "getAppid:" + appid);
            // The app ID is registered with the API before sendReq, which hands the request to the
            // WeChat app; this class handles no WeChat payment result.
            msgApi.registerApp(appid);
            msgApi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转支付宝的方法
     *
     * @param orderInfoString 支付宝订单信息
     */
    private void startAlipay(final String orderInfoString) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a separate thread and the
        // result string comes back through handler.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(MySignUpActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfoString, true);

                Message msg = new Message();
                msg.what = ALI_CODE;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        new Thread(payRunnable).start();

    }

    //在启动的支付宝支付完成后会走回调
    {
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // the main thread, so handleMessage runs there even though the message comes from the pay
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The Alipay result is only logged. For any outcome the activity starts itself
                // again with its own intent and finishes, so a new instance reloads the list from
                // page 1.
                Log.e("Tag", "" + msg.what + msg.obj);
                startActivity(getIntent());
                finish();
            }
        };
    }
}
