/*
 * Lets a member request a refund for one ordered product. The screen shows the product, its paid
 * and refund amounts, the member's name and contact, and a list of refund reasons loaded from the
 * server. onCreate reads the member id, order id, refund type and product from the Intent, then
 * two separate posts fill in the member details and the reason list. Taps on reason rows toggle a
 * checked flag in the shared reasons list, and submitRefund later reads those flags to build the
 * Remark sent with the refund request. A reply with errorCode "200" returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.OrderProductAdapter;
import com.lanteria.yz.moudel.BusinessOrderDetailBean;
import com.lanteria.yz.moudel.PersonalInfoBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.ContactWayView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the back button, the refund amount and the confirm button in one onClick,
 * which dispatches on the view id.
 */
public class CommodityRefundActivity extends Activity implements View.OnClickListener {

    private AutoRelativeLayout topBar;//标题栏
    private ImageView backButton;//返回键
    private AutoLinearLayout contentLayout;//内容
    private TextView nameView;//联系人
    private ContactWayView contactView;//联系方式
    private RecyclerView productList;//商品
    private TextView actualMoneyView;//实付款
    private TextView refundMoneyView;//退款
    private RecyclerView reasonList;//退款原因
    private TextView sureView;//确定退款

    private OrderProductAdapter productAdapter;//商品适配器
    private ReasonAdapter reasonAdapter;//原因
    /**
     * Backing list for reasonAdapter. The reasons request fills it, and both the row click handler
     * and submitRefund read it, so the checked flags live here rather than in the views.
     */
    private ArrayList<RefundReason> reasons;
    private String memberId = "";
    private String avatarUrl = "";
    private String parentId = "";
    private String mobile = "";
    /**
     * The single product being refunded, passed in as a Serializable extra. Its price and quantity
     * drive both amounts shown and the RefundMoney that is sent.
     */
    private BusinessOrderDetailBean.Products product;//商品
    private String orderId = "";
    /**
     * Passed through unchanged as the type parameter of the refund request.
     */
    private String refundType = "";
    private ArrayList<BusinessOrderDetailBean.Products> products;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_commodity_refund);
        memberId = getIntent().getStringExtra("Member_ID");
        orderId = getIntent().getStringExtra("ID");
        refundType = getIntent().getStringExtra("type");
        product = (BusinessOrderDetailBean.Products) getIntent().getSerializableExtra("Product");
        // findViews must run first because every later step writes to the views. initAdapters must
        // run before bindListeners, which attaches the row click listener to reasonAdapter.
        findViews();
        loadData();
        initAdapters();
        bindListeners();

    }

    private void initAdapters() {
        productAdapter = new OrderProductAdapter(R.layout.item_replenish_logistice, this);
        productList.setLayoutManager(new LinearLayoutManager(this));

        productList.setAdapter(productAdapter);
        // The product list always holds exactly one entry: the product taken from the Intent.
        products = new ArrayList<>();
        products.add(product);
        productAdapter.setNewData(products);
        // The paid amount shows the unit value from get销售价(). The refund amount shows that value
        // times the quantity, the same amount that submitRefund sends.
        actualMoneyView.setText("¥" + product.get销售价());
        double refundTotal = 0;
        // Worked example: get销售价() returning "12.5" with quantity "2" gives 25.0, shown as
        // "¥25.0". An empty price leaves 0 and shows "¥0.0". A value that Double.valueOf cannot
        // parse throws NumberFormatException.
        if (!product.get销售价().equals("") && !("" + product.getNum()).equals("")) {
            refundTotal = Double.valueOf(product.get销售价()) * Double.valueOf("" + product.getNum());
        }
        refundMoneyView.setText("¥" + refundTotal);

        reasonAdapter = new ReasonAdapter(R.layout.item_refund_reason);
        reasonList.setLayoutManager(new LinearLayoutManager(this));
        reasonList.setAdapter(reasonAdapter);
        // Starts empty; the reasons request fills it when its reply arrives.
        reasons = new ArrayList<>();
    }

    private void loadData() {
        loadMemberInfo();
        loadRefundReasons();
    }

    /**
     * Posts get_shop_refund_reasons and turns each returned string into an unchecked RefundReason
     * row.
     */
    private void loadRefundReasons() {
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("op", "get_shop_refund_reasons");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        // The language is "zh" only when the device locale's country is CN, otherwise "en". The
        // other two requests in this class use the same rule.
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");

        model.postNetValue(
                AppConfig.reasonsUrl,
                params,
                new NetConnectionBack() {
                    @Override
                    public void onSuccess(String data) {
                        Log.e("onSuccess", data);
                        ReasonListResponse reasonListResponse;
                        // Malformed JSON is logged and the list stays empty. A reply without the
                        // "a" key gives a null list and takes the same early return below.
                        try {
                            reasonListResponse = new Gson().fromJson(data, ReasonListResponse.class);
                        } catch (JsonSyntaxException e) {
                            Log.e("onSuccess", "" + e.toString());
                            return;
                        }
                        if (reasonListResponse == null || reasonListResponse.getReasons() == null) {
                            return;
                        }
                        List<String> list = reasonListResponse.getReasons();
                        for (int i = 0; i < list.size(); i++) {
                            // add(i, ...) inserts at position i. With an empty reasons list the
                            // server order is kept, so ["A","B"] becomes rows A, B.
                            reasons.add(i, new RefundReason(list.get(i)));
                        }
                        reasonAdapter.setNewData(reasons);
                    }

                    @Override
                    public void onError(String e) {
                        Log.e("onError", e);
                    }
                },
                this
        );
    }

    /**
     * 获取账户信息
     */
    private void loadMemberInfo() {
        // Fetches the member's profile and fills the name view and the ContactWayView. Only the
        // first entry of data is used.
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("op", "Get_Member_Info");
        params.put("Member_ID", "" + memberId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        model.postNetValue(AppConfig.sendMessageUrl, params, new NetConnectionBack() {

            @Override
            public void onSuccess(String data) {
                Log.e("tag", "" + data);
                try {
                    PersonalInfoBean headMessages = new Gson().fromJson(data, PersonalInfoBean.class);
                    // Any errorCode other than "200" is only logged, and the name and contact
                    // views are left as they are.
                    if (headMessages.getErrorCode().equals("200")) {
                        PersonalInfoBean.Data childBean = headMessages.getData().get(0);
                        // parentId is filled from the response, but it is read only by the fixed
                        // comparison below.
                        parentId = Integer.toString(headMessages.getData().get(0).getMember_ID_Parent());
                        avatarUrl = "" + childBean.getHeadimgurl();
                        mobile = "" + childBean.getMobile();
                        nameView.setText(childBean.getNickName());
                        // The condition compares two fixed strings and is false, so the identity
                        // always uses memberId from the Intent: "1024" becomes "m_1024".
                        String id = "0".equals("1") ? parentId : memberId;
                        contactView.setmIdentify("m_" + id);
                        contactView.setmPhoneNum(mobile);
                    } else {
                        Log.e("CustomerDetails", "" + headMessages.getErrorCode());
                    }
                } catch (JsonSyntaxException e) {
                    Log.e("CustomerDetails", "" + e.toString());
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String e) {
                Log.e("tag", "" + e);

            }
        }, this);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        // Each tap flips only that row's flag, so several reasons can be checked at once.
        // notifyDataSetChanged rebinds every row so the radio buttons match the flags.
        reasonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (reasons.get(position).isChecked()) {
                    reasons.get(position).setChecked(false);
                } else {
                    reasons.get(position).setChecked(true);
                }

                reasonAdapter.notifyDataSetChanged();
            }
        });
        refundMoneyView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    private void findViews() {
        topBar = (AutoRelativeLayout) findViewById(R.id.view_top);
        backButton = (ImageView) findViewById(R.id.img_back);
        contentLayout = (AutoLinearLayout) findViewById(R.id.linear_relative);
        nameView = (TextView) findViewById(R.id.tv_refund_name);
        contactView = (ContactWayView) findViewById(R.id.contact);
        productList = (RecyclerView) findViewById(R.id.recycler_refund_product);
        actualMoneyView = (TextView) findViewById(R.id.tv_fact_money);
        refundMoneyView = (TextView) findViewById(R.id.tv_refund_money);
        reasonList = (RecyclerView) findViewById(R.id.recycler_refund_reason);
        sureView = (TextView) findViewById(R.id.tv_sure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Tapping the refund amount only shows a toast; the request itself is sent from
            // tv_sure.
            case R.id.tv_refund_money://退款金额
                ToastUtils.showToast(CommodityRefundActivity.this, "确认退款");
                break;
            case R.id.tv_sure:
                submitRefund();
                break;
        }
    }


    /**
     * Builds the OrderNmMallRefund request. Nothing is sent unless at least one reason is checked.
     */
    private void submitRefund() {
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "OrderNmMallRefund");
        params.put("type", "" + refundType);
        // Both member ids are read from preferences under USER_ID and PARENT_ID, not from the
        // Member_ID extra used for the profile request.
        params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Member_ID_parent", "" + SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        params.put("OrderNm_ID", orderId);
        params.put("OrderNm_product_IDs", product.getOrderNm_product_ID());
        // Uses the same price-times-quantity rule as the amount shown: "12.5" × "2" sends
        // RefundMoney "25.0". It stays 0.0 when the price or the quantity is empty.
        double refundMoney = 0;
        if (product != null) {
            if (!product.get销售价().equals("") && !product.getNum().equals("")) {
                refundMoney = Double.valueOf(product.get销售价()) * Double.valueOf("" + product.getNum());
            }
        }
        params.put("RefundMoney", "" + refundMoney);

        String reason = "";
        for (int i = 0; i < reasons.size(); i++) {


            if (reasons.get(i).isChecked()) {
                // Each checked reason is put in front of what was built so far, with a "|" after
                // it. Rows A then C checked in list order give "C|A|".
                reason = reasons.get(i).getReason() + "|" + reason;

            }
        }

        // With no reason checked, reason stays empty and only a prompt toast is shown.
        if (reason.equals("")) {
            ToastUtils.showToast(CommodityRefundActivity.this, "请选择退款原因");
        } else {
            // Dropping the last character removes the final "|", turning "C|A|" into "C|A".
            params.put("Remark", "" + reason.substring(0, reason.length() - 1));


            params.put("Account_ID", AppConfig.accountId);
            params.put("user_Group_ID", AppConfig.userGroupId);
            params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
            params.put("APPType", "android");
            params.put("PlantType", "0");

            model.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
                @Override
                public void onSuccess(String data) {
                    Log.e("success", data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // errorCode "200" hands RESULT_OK back to the caller and finishes the
                        // activity. In every parsed case the server's data text is shown as a
                        // toast. A reply missing errorCode or data ends in the JSONException
                        // branch, which only prints the trace.
                        if (jsonObject.getString("errorCode").equals("200")) {
                            setResult(RESULT_OK, new Intent());
                            finish();

                        }
                        ToastUtils.showToast(CommodityRefundActivity.this, jsonObject.getString("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String e) {
                    Log.e("onError", "" + e);
                }
            }, this);
        }

    }


    /**
     * 退款原因适配
     */
    private class ReasonAdapter extends BaseQuickAdapter<RefundReason, BaseViewHolder> {

        public ReasonAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, RefundReason item) {
            bindReason(helper, item);
        }

        /**
         * Sets the radio state from the item on every bind because row views are recycled. A
         * reused view would otherwise keep the previous row's check.
         */
        protected void bindReason(BaseViewHolder helper, RefundReason item) {
            RadioButton radioButton = helper.getView(R.id.rb_refund_reason);
            if (item.isChecked()) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            radioButton.setText(item.getReason());
        }
    }

    /**
     * Gson target for the reasons reply; the strings are read from the JSON key "a".
     */
    class ReasonListResponse {
        @SerializedName("a")
        private List<String> reasons;

        public List<String> getReasons() {
            return reasons;
        }
    }

    /**
     * One selectable reason. checked starts false and is changed only by the row click handler.
     */
    class RefundReason {
        private String reason;
        private boolean checked;

        public RefundReason(String reason) {
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }


}
