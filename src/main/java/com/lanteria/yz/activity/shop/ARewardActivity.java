/*
 * Lets the user pick a reward amount for the article whose id arrives in the intent, choose a
 * payment method fetched from the server, and pay. onCreate fills the amount tags and starts the
 * payment-method request, and the submit click posts a "Reward" request. Its response either
 * starts an Alipay task on a worker thread, whose result comes back through mHandler, or sends a
 * WeChat PayReq. The fields money and pay_type are written by the tag listener, the text watcher
 * and the checkbox listeners, and read at submit. The screen closes after an Alipay success or
 * when an EventMessage "paySuccessAreward" arrives on the EventBus.
 */
package com.lanteria.yz.activity.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.ApplyTypeBean;
import com.lanteria.yz.moudel.PayResult;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.WxPayBeanShopCar;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.flowlayout.FlowTagLayout;
import com.lanteria.yz.widget.flowlayout.OnInitSelectedPosition;
import com.lanteria.yz.widget.flowlayout.OnTagSelectListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ARewardActivity extends Activity {

    /**
     * Shows the preset amounts; its selection callback writes money and recolours the entries of
     * tvList.
     */
    private FlowTagLayout flowTagLayout;
    /**
     * Preset amounts as strings; the tag listener uses a selected index to read both this list and
     * tvList.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Sent as Amounts; starts at "1" to match the first tag, which isSelectedPosition marks as
     * selected at start. It becomes null when every tag is deselected, and the typed text replaces
     * it whenever et_money changes.
     */
    private String money = "1";
    /**
     * System_Class_ID of the chosen payment method. It is null until the first row binds and ""
     * when no checkbox is checked, and submit rejects both.
     */
    private String pay_type;


    /**
     * Created during field initialisation on the UI thread, so it runs there; the pay thread posts
     * here because Toasts and finish() must run on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1002 is the what code that startAliPay puts on its message.
                case 1002:
                    // msg.obj holds the raw string returned by PayTask.pay; PayResult splits the
                    // status code out of it.
                    PayResult payResult = new PayResult(msg.obj.toString());
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ARewardActivity.this, "打赏成功", Toast.LENGTH_SHORT).show();
                        finish();

                    } else {
                        // For this code nothing is shown and the screen stays open, so the user
                        // can submit again.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // 用户中途取消
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(ARewardActivity.this, "支付失败", Toast.LENGTH_SHORT).show();


                        }
                    }
                    break;

            }
        }
    };

    private View view_ztl;
    private AutoRelativeLayout relative_title_trans;
    private ImageView img_back_trans;
    private TextView tv_transparent;
    private AutoLinearLayout lin_one;
    private RecyclerView rv_list;
    private EditText et_money;
    private RecyclerView rv_apply_type;
    private TextView tv_liji_dashang;
    private ImageView img_dialog;
    /**
     * Article id from the intent extra "id", sent as Article_ID; getStringExtra gives null when
     * the extra is absent.
     */
    private String info;
    /**
     * Set in initView and sent as version in both requests; it stays "1.0" if the package lookup
     * fails.
     */
    private String versionName;
    /**
     * Filled in onBindViewHolder; an index into this list is also used as an index into
     * applyTypeBean's data when pay_type is resolved.
     */
    private List<CheckBox> cbList = new ArrayList<>();
    /**
     * Filled in AmountAdapter.getView, in the order the views are created.
     */
    private List<TextView> tvList = new ArrayList<>();
    private String Action_Description = "";
    private String Action_Description_Key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent before the layout is set.
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_areward);
        // Registration lets onEventMainThread receive messages; onDestroy undoes it.
        EventBus.getDefault().register(this);

        // 获取传递过来的值
        info = getIntent().getStringExtra("id");
        //初始化控件
        initView();


        //设置删选框
        flowTagLayout.setTagCheckedMode(1);
        // The adapter is attached while still empty; addItems later calls notifyDataSetChanged so
        // the layout draws the tags.
        AmountAdapter<String> adapter = new AmountAdapter<>(this);
        flowTagLayout.setAdapter(adapter);
        list.add(1 + "");
        list.add(2 + "");
        list.add(5 + "");
        list.add(10 + "");
        list.add(20 + "");
        list.add(50 + "");
        list.add(666 + "");
        list.add(888 + "");
        list.add(1111 + "");

        adapter.addItems(list);


        flowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Example: selecting "20" (index 4) sets money to "20", paints tvList[4] white and
                // every other entry red. An empty selection sets money to null and paints all
                // entries red, so submit then asks for an amount unless the user types one.
                if (selectedList != null && selectedList.size() > 0) {
                    for (int i : selectedList) {
                        money = list.get(i);
                        tvList.get(i).setTextColor(Color.parseColor("#FFFFFF"));
                        for (int j = 0; j < tvList.size(); j++) {
                            if (j != i) {
                                tvList.get(j).setTextColor(Color.parseColor("#ffe66363"));
                            }

                        }
                    }
                } else {

                    money = null;
                    for (int i = 0; i < tvList.size(); i++) {
                        tvList.get(i).setTextColor(Color.parseColor("#ffe66363"));
                    }
                }
            }
        });

        // The request is asynchronous, so pay_type stays null until a response binds the first
        // row, and a submit before that asks for a payment method.
        loadData();

        setClickListener();


    }

    private void setClickListener() {

        // 立即打赏的点击事件
        tv_liji_dashang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // money can come from a tag or from the text field. Clearing et_money sets it to
                // "", which blocks submit even while a tag is highlighted.
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(ARewardActivity.this, "请选择打赏金额", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pay_type)) {

                    Toast.makeText(ARewardActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                } else {
                    showLoading();

                    // The button stays unclickable until onSuccess or onError turns it back on, so
                    // repeat taps cannot send a second request.
                    tv_liji_dashang.setClickable(false);

                    NetModelImpl netModel = new NetModelImpl();
                    Map<String, String> params = new HashMap<>();
                    String url = AppConfig.serverUrl;

                    params.put("OP", "Reward");
                    params.put("user_Group_ID", AppConfig.userGroupId);
                    params.put("Account_ID", AppConfig.accountId);
                    // Member ids come from shared preferences and fall back to "" when nothing is
                    // stored.
                    params.put("Member_ID", SPUtils.getPrefString(ARewardActivity.this, "USER_ID", ""));
                    params.put("Member_ID_Parent", SPUtils.getPrefString(ARewardActivity.this, "PARENT_ID", ""));
                    params.put("Article_ID", info);
                    params.put("Amounts", money);
                    params.put("PayType", pay_type);
                    params.put("APPType", "android");
                    params.put("PlantType", "0");
                    params.put("version", versionName);

                    netModel.postNetValue(url, params, new NetConnectionBack() {
                        @Override
                        public void onSuccess(String response) {
                            tv_liji_dashang.setClickable(true);
                            hideLoading();

                            // Pay type "19" expects a Status whose data is the Alipay order
                            // string; every other pay type expects a WeChat prepay bean.
                            if (pay_type.equals("19")) {

                                Gson gson = new Gson();
                                try {
                                    Status payResoult = gson.fromJson(response, Status.class);

                                    // Only error code "200" starts payment; otherwise the server's
                                    // data text, or "支付失败" when parsing gave null, is shown.
                                    if (payResoult != null && payResoult.getErrorCode().equals("200")) {

                                        startAliPay(payResoult.getData());
                                    } else {
                                        Toast.makeText(ARewardActivity.this, payResoult != null ? payResoult.getData() : "支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JsonSyntaxException e) {
                                    // A malformed response is only logged; the button is already
                                    // clickable again.
                                    e.printStackTrace();
                                }
                            } else {
                                Gson gson = new Gson();
                                try {
                                    WxPayBeanShopCar payResoult = gson.fromJson(response, WxPayBeanShopCar.class);
                                    // Success again requires error code "200"; any other code
                                    // shows the generic failure toast.
                                    if (payResoult != null && payResoult.getErrorCode().equals("200")) {


                                        startWxPay(payResoult);


                                    } else {
                                        Toast.makeText(ARewardActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JsonSyntaxException e) {
                                    // If the body does not fit the WeChat bean, for example
                                    // because data is a plain message string, it is parsed again
                                    // as Status and its data is shown.
                                    e.printStackTrace();
                                    try {
                                        Status payResoult = gson.fromJson(response, Status.class);
                                        Toast.makeText(ARewardActivity.this, payResoult.getData(), Toast.LENGTH_SHORT).show();
                                    } catch (JsonSyntaxException b) {
                                        b.printStackTrace();
                                    }
                                }

                            }
                        }

                        // Errors only restore the button and hide the spinner; nothing is shown to
                        // the user.
                        @Override
                        public void onError(String error) {
                            tv_liji_dashang.setClickable(true);
                            hideLoading();

                        }
                    }, ARewardActivity.this);

                }
            }
        });


        // 返回按钮的监听
        img_back_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARewardActivity.this.finish();
            }
        });


        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit replaces money with the typed text, overriding the chosen tag. The
                // value is not checked here and is sent as Amounts as typed.
                money = et_money.getText().toString();

            }
        });

    }

    private void startWxPay(WxPayBeanShopCar payResoult) {

        // Stores a wxType flag of "wenzhangdashang" in preferences before WeChat is opened.
        SPUtils.setPrefString(ARewardActivity.this, "wxType", "wenzhangdashang");
        // Every request field except the app id and package value is copied from the server's
        // prepay data. Any exception, such as null data, is only logged and nothing is sent.
        try {
            // 调起微信支付
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";// 应用APPID
            req.partnerId = payResoult.getData().getPartnerid();// 商户号
            req.prepayId = payResoult.getData().getPrepayid();// 预支付订单号
            req.packageValue = "Sign=WXPay";// 固定值Sign=WXPay

            req.nonceStr = payResoult.getData().getNoncestr();// 随机字符串
            req.timeStamp = payResoult.getData().getTimestamp();// 时间戳

            req.sign = payResoult.getData().getSign();// 签名
            IWXAPI api = WXAPIFactory.createWXAPI(ARewardActivity.this, "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");
            // sendReq hands control to WeChat and returns no payment result here. Closing the
            // screen relies on the EventBus message handled in onEventMainThread.
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startAliPay(final String data) {
        // PayTask.pay blocks until the payment ends, so it runs on a new thread rather than the UI
        // thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                final String orderInfo = data;
                PayTask alipay = new PayTask(ARewardActivity.this);
                String result = alipay.pay(orderInfo, true);
                // The result string is wrapped as message 1002 so handleMessage can react on the
                // main thread.
                Message msg = new Message();
                msg.what = 1002;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Parsed payment-method response. ApplyTypeAdapter reads it for every row and for its count,
     * so the adapter is attached only after this field holds a non-empty list.
     */
    private ApplyTypeBean applyTypeBean;


    //获取网络数据
    private void loadData() {

        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        String url = AppConfig.payStyleUrl;

        params.put("op", "GetAccountProductPayStyle");
        params.put("Product_ID", "0");
        params.put("Account_ID_Current", "0");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);

        params.put("version", versionName);
        // A locale country of "CN" sends lang "zh"; any other country sends "en".
        String lang = "";
        String countryCode = getResources().getConfiguration().locale.getCountry();
        if (countryCode.equals("CN")) {
            lang = "zh";
        } else {
            lang = "en";
        }
        params.put("lang", lang + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");


        netModel.postNetValue(url, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    applyTypeBean = gson.fromJson(response, ApplyTypeBean.class);
                    // The adapter is created only for error code "200" with at least one entry.
                    // Otherwise rv_apply_type stays empty and pay_type stays null.
                    if (applyTypeBean != null && applyTypeBean.getErrorCode().equals("200") && applyTypeBean.getData().size() > 0) {
                        List<ApplyTypeBean.DataBean> data = applyTypeBean.getData();

                        //去除System_Class_ID为23的支付方式
                        for (int i = data.size() - 1; i >= 0; i--) {
                            if (data.get(i).getSystem_Class_ID().equals("23")) {
                                applyTypeBean.getData().remove(data.get(i));
                            }
                        }
                        ApplyTypeAdapter applyTypeAdapter = new ApplyTypeAdapter();
                        // Rows are built from applyTypeBean as filtered above.
                        rv_apply_type.setAdapter(applyTypeAdapter);
                        rv_apply_type.setLayoutManager(new LinearLayoutManager(ARewardActivity.this));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

                Log.e("TAGresponse", error);

            }
        }, this);
    }
// 支付方式的适配器


    class ApplyTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ARewardActivity.this).inflate(R.layout.apply_type_item, parent, false);
            return new ApplyTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ApplyTypeViewHolder holder1 = (ApplyTypeViewHolder) holder;
            // The row position is stored as the tag, and the checked listener compares it as a
            // string to find the boxes to uncheck.
            holder1.cb_apply.setTag(position);

            // 保存所有的checkBox到list中
            cbList.add(holder1.cb_apply);


            // 默认设置第一个checkBox为true
            if (position == 0) {
                // Binding row 0 checks it and makes its ID the default pay_type, so a method is
                // chosen without a tap.
                holder1.cb_apply.setChecked(true);
                pay_type = applyTypeBean.getData().get(position).getSystem_Class_ID();
            }

            holder1.tv_apply_name.setText(applyTypeBean.getData().get(position).getPayName());
            GlideUtils.loadPic(ARewardActivity.this, applyTypeBean.getData().get(position).getPic(), holder1.iv_apply_icon);

            // 给支付方式item设置选中状态监听
            holder1.cb_apply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a row unchecks every other box, which calls this listener on them
                    // with isChecked false. Then pay_type is the ID at the first checked index.
                    // Example with three rows: checking row 2 clears rows 0 and 1, the loop stops
                    // at index 2, and pay_type becomes data[2]'s ID.
                    if (buttonView.isChecked()) {
                        for (int i = 0; i < cbList.size(); i++) {
                            if (!(cbList.get(i).getTag().toString().equals(position + ""))) {
                                cbList.get(i).setChecked(false);
                            }
                        }
                        for (int i = 0; i < cbList.size(); i++) {
                            if (cbList.get(i).isChecked()) {
                                pay_type = applyTypeBean.getData().get(i).getSystem_Class_ID();
                                break;
                            } else {
                                // Stays "" only if no box at all is found checked.
                                pay_type = "";
                            }
                        }

                    } else {

                        // 取消选中时重新查找被选中的支付方式
                        for (int i = 0; i < cbList.size(); i++) {
                            if (cbList.get(i).isChecked()) {
                                pay_type = applyTypeBean.getData().get(i).getSystem_Class_ID();
                                break;
                            } else {
                                pay_type = "";
                            }
                        }


                    }

                }

            });

        }

        @Override
        public int getItemCount() {
            // Row count is the size of the filtered list, so the list must be set before the
            // adapter is attached.
            return applyTypeBean.getData().size();
        }

        class ApplyTypeViewHolder extends RecyclerView.ViewHolder {

            private ImageView iv_apply_icon;
            private TextView tv_apply_name;
            private CheckBox cb_apply;

            public ApplyTypeViewHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                iv_apply_icon = (ImageView) itemView.findViewById(R.id.iv_apply_icon);
                tv_apply_name = (TextView) itemView.findViewById(R.id.tv_apply_name);
                cb_apply = (CheckBox) itemView.findViewById(R.id.cb_apply);
            }
        }
    }


    /**
     * Feeds the preset amounts to FlowTagLayout. Through OnInitSelectedPosition it reports
     * position 0 as preselected, which matches money's starting value "1".
     */
    public class AmountAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {
        private final List<T> list;
        private final Context cxt;

        @Override
        public int getCount() {
            return list.size();
        }

        public AmountAdapter(Context cxt) {
            super();
            this.cxt = cxt;
            this.list = new ArrayList<T>();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call and appends its TextView to tvList, so tvList
            // follows the order in which getView is called.
            View view = LayoutInflater.from(cxt).inflate(R.layout.dashang_item, null);

            final TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
            final T t = list.get(position);

            if (t instanceof String) {
                // Shows the amount followed by "元"; position 0 starts white so that it looks
                // selected.
                tv_money.setText((String) t + "元");
                if (position == 0) {

                    tv_money.setTextColor(Color.parseColor("#ffffff"));
                }
            }
            tvList.add(tv_money);

            return view;
        }

        public void addItems(List<T> list) {
            // Items are appended, not replaced, and notifyDataSetChanged makes the layout rebuild
            // its views.
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public boolean isSelectedPosition(int position) {
            // Only position 0 is reported as initially selected.
            if (position == 0) {
                return true;
            }
            return false;
        }
    }

    //加载动画
    public void showLoading() {
        // 加载圆圈动画
        img_dialog.setVisibility(View.VISIBLE);
        Animation loadAnimation = AnimationUtils.loadAnimation(
                ARewardActivity.this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator plays the animation at a constant rate.
        loadAnimation.setInterpolator(lin);
        img_dialog.startAnimation(loadAnimation); // 开始动画
    }

    //结束动画
    public void hideLoading() {
        //结束加载动画
        img_dialog.clearAnimation();
        // GONE removes the spinner from layout once the request finishes.
        img_dialog.setVisibility(View.GONE);
    }

    // 初始化控件
    private void initView() {

        view_ztl = (View) findViewById(R.id.view_ztl);
        relative_title_trans = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        img_back_trans = (ImageView) findViewById(R.id.img_back_trans);
        tv_transparent = (TextView) findViewById(R.id.tv_transparent);
        lin_one = (AutoLinearLayout) findViewById(R.id.lin_one);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        et_money = (EditText) findViewById(R.id.et_money);
        rv_apply_type = (RecyclerView) findViewById(R.id.rv_apply_type);
        tv_liji_dashang = (TextView) findViewById(R.id.tv_liji_dashang);
        img_dialog = (ImageView) findViewById(R.id.img_dialog);
        flowTagLayout = (FlowTagLayout) this.findViewById(R.id.flowLayout);
        PackageManager manager = this.getPackageManager();
        // Default that is kept if the package lookup throws.
        versionName = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivery on the main thread lets finish() run directly; messages other than
     * "paySuccessAreward" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event.getMessage().equals("paySuccessAreward")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
