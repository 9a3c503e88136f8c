/*
 * Shows a shop owner one refund or return request and lets them act on it. onCreate reads the
 * logged-in user id and the refund id from the launching intent. loadOrderInfo then posts a
 * request whose JSON Gson turns into RefundOrderResponse, which fills the views and sets the
 * shared fields businessOrderId, memberId, refundType, orderStatus and the address strings.
 * onClick reads those fields, so most buttons do nothing useful until that response has been
 * handled. The two bottom buttons call auditRefund unless orderStatus is "40", when they open
 * logistics details or call confirmReceipt. Address edits return through onActivityResult and are
 * sent by a later return-goods audit.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.tencent.TIMConversationType;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on all of its own views through one onClick switch keyed by view id.
 */
public class ReturnRequestActivity extends Activity implements View.OnClickListener {

    private View scanOrderView;
    private ImageView backButton;
    private View topView;
    private TextView orderNumText;
    private RecyclerView refundGoodsList;
    private TextView factMoneyText;
    private TextView requestTypeText;
    private TextView requestReasonText;
    private TextView requestMoneyText;
    private AutoLinearLayout relativeLayout;
    private CircleImageView headImage;
    private TextView refundNameText;
    private ImageView msgButton;
    private ImageView voiceButton;
    private ImageView mobileButton;
    private TextView rejectButton;
    private TextView approvalButton;
    /**
     * userId, memberId and businessOrderId start as empty strings, so the equals checks in onClick
     * do not throw before the order info arrives.
     */
    private String userId = "";
    private String memberId = "";
    private String businessOrderId = "";
    /**
     * Comes from the "orderID" intent extra and is sent as ID in every request this screen makes.
     */
    private String refundId;
    private RefundGoodsAdapter goodsAdapter;
    private ArrayList<RefundOrderResponse.GoodsItem> goodsList;
    private String phone;
    private ProgressDialog progressDialog;
    private String headUrl;
    private String shopOwnerId;
    /**
     * Request code that ties the address editor's result back to onActivityResult.
     */
    private final int addressRequestCode = 8976;
    private View addressLayout;
    /**
     * Address values start empty and are replaced by the first order group's contact or by the
     * address editor; auditRefund sends them only for return requests.
     */
    private String addressPhone = "";
    private String addressDetail = "";
    private String addressName = "";
    private TextView addressText;
    private TextView payTypeText;
    /**
     * Stays "-1" when the response has no goods item, which selects the refund-only audit
     * operation and button labels.
     */
    private String refundType = "-1";
    /**
     * Set only for status "10" or "40"; every other status leaves it empty, which onClick treats
     * like any non-"40" state.
     */
    private String orderStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_return_request);

        // An empty default means the requests below go out with an empty Member_ID when no user id
        // is stored.
        userId = SPUtils.getPrefString(this.getApplicationContext(),"USER_ID", "");
        refundId = getIntent().getStringExtra("orderID");

        // findViews must come first because the load callback, the adapter setup and bindListeners
        // all use the view fields.
        findViews();
        loadOrderInfo();
        initRecyclerView();
        bindListeners();
    }

    /**
     * goodsList is a separate list that is only handed to the adapter by setNewData in the load
     * callback; item clicks index into goodsList, so both stay in step from then on.
     */
    private void initRecyclerView() {
        goodsAdapter = new RefundGoodsAdapter(R.layout.item_replenish_logistice);
        refundGoodsList.setLayoutManager(new LinearLayoutManager(this));
        goodsList = new ArrayList<>();
        refundGoodsList.setAdapter(goodsAdapter);
    }

    private void bindListeners() {
        scanOrderView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        mobileButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        approvalButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
        refundNameText.setOnClickListener(this);
        // Opens the product page for the clicked row, passing its productId as text; a null id
        // becomes the string "null".
        goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ReturnRequestActivity.this,ShopDetailActivity.class);
                intent.putExtra("id",""+goodsList.get(position).getProductId());
                startActivity(intent);
            }
        });
        orderNumText.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    private void findViews() {
        scanOrderView = findViewById(R.id.tv_scan_order);
        backButton = (ImageView) findViewById(R.id.img_back);
        topView = findViewById(R.id.view_top);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        refundGoodsList = (RecyclerView) findViewById(R.id.recycler_refund_product);
        factMoneyText = (TextView) findViewById(R.id.tv_fact_money);
        requestTypeText = (TextView) findViewById(R.id.tv_request_type);
        requestReasonText = (TextView) findViewById(R.id.tv_request_reason);
        requestMoneyText = (TextView) findViewById(R.id.tv_request_money);
        relativeLayout = (AutoLinearLayout) findViewById(R.id.linear_relative);
        headImage = (CircleImageView) findViewById(R.id.img_head);
        refundNameText = (TextView) findViewById(R.id.tv_refund_name);
        msgButton = (ImageView) findViewById(R.id.img_msg);
        voiceButton = (ImageView) findViewById(R.id.img_voice);
        mobileButton = (ImageView) findViewById(R.id.img_mobile);
        rejectButton = (TextView) findViewById(R.id.tv_reject_refund);
        approvalButton = (TextView) findViewById(R.id.tv_approval_refund);
        payTypeText = (TextView) findViewById(R.id.tv_pay_type);
        addressLayout = findViewById(R.id.linear_address);
        addressText = (TextView) findViewById(R.id.tv_address_content);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; cases that need server data check for an empty id
        // first and otherwise do nothing.
        switch (v.getId()) {
            case R.id.tv_scan_order:
                if (!businessOrderId.equals("")) {
                    startActivity(new Intent(this, BusinessOrderDetailActivity.class).putExtra("orderID", "" + businessOrderId));
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_reject_refund:
                // At status "40" the buttons are relabelled as confirm receipt and refund and view
                // logistics details, so reject opens the return package screen instead of
                // auditing; "1" here means reject.
                if (!orderStatus.equals("40")) {
                    auditRefund("1");
                } else {
                    if (!businessOrderId.equals("") && !refundId.equals("")) {
                        startActivity(new Intent(this, RefuntPackageDetailActivity.class).putExtra("orderID", "" + businessOrderId).putExtra("RefundID", "" + refundId));
                    }
                }
                break;
            case R.id.tv_approval_refund:
                if (!orderStatus.equals("40")) {
                    // "0" approves the request; at status "40" approval confirms receipt of the
                    // returned goods instead.
                    auditRefund("0");
                } else {
                    confirmReceipt();
                }
                break;
            case R.id.img_head:
            case R.id.tv_refund_name:
                // The avatar and the name share this case and open the requesting member's profile
                // once memberId has loaded.
                if (!memberId.equals("")) {
                    startActivity(new Intent(this, PersonalDetailsActivity.class).putExtra("memberid", "" + memberId));
                }
                break;

            case R.id.img_msg:
                openMessageChat();

                break;
            // An empty stored IMPassword is treated as a failed chat login, so a toast asks the
            // user to log in again instead of opening the chat.
            case R.id.img_voice:if (SPUtils.getPrefString(this.getApplicationContext(),"IMPassword", "").equals("")){
                ToastUtils.showToast(this,getResources().getString(R.string.chengxin)+"连接失败，请重新登录");
            }else {
                openVoiceChat();
            }
                break;
            case R.id.img_mobile:
                dialPhone();
                break;
            case R.id.tv_order_num:
                // Opens the same detail screen as the scan view; "" + businessOrderId there gives
                // the same extra for any non-null id.
                if (!businessOrderId.equals("")) {
                    startActivity(new Intent(this, BusinessOrderDetailActivity.class).putExtra("orderID", businessOrderId));
                }
                break;
            case R.id.linear_address:
                Intent i = new Intent(this, ShopAddAddressActivity.class);
                // The current address goes to the edit screen, and the edited values return in
                // onActivityResult under addressRequestCode.
                i.putExtra("state", "1");
                i.putExtra("addressId", "update");
                i.putExtra("name", "" + addressName);
                i.putExtra("phone", "" + addressPhone);
                i.putExtra("address", "" + addressDetail);
                startActivityForResult(i, addressRequestCode);
                break;
        }
    }

    /**
     * Posts the receipt confirmation for this refund id; a 200 errorCode closes the screen, and
     * the server's data text is toasted whether or not it succeeded.
     */
    private void confirmReceipt() {
        showProgress();
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "OrderNmMallReceiptReturnGoods");
        params.put("Member_ID", "" + userId);
        params.put("ID", "" + refundId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        // Only a locale whose country is CN gets "zh"; every other locale, including other
        // Chinese-speaking regions, sends "en".
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        impl.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                // The dialog is hidden before parsing, so a JSONException only prints a stack
                // trace and leaves the screen open with no message.
                hideProgress();
                try {
                    JSONObject jb = new JSONObject(json);
                    if (jb.getString("errorCode").equals("200")) {
                        finish();
                    }
                    ToastUtils.showToast(ReturnRequestActivity.this, jb.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                hideProgress();
                Log.e("GetOrderInfoUser_Refund", "" + error);
            }
        }, this);
    }

    /**
     * 审核退款
     * type 0、同意退款1、驳回退款
     */
    private void auditRefund(String type) {
        // refundType picks the operation: "-3" sends OrderNmMallAuditReturnGoods with the current
        // address, any other value sends OrderNmMallAuditRefund without it. For example,
        // refundType "-3" with type "0" approves a return and sends Address, Mobile and Name.
        showProgress();
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        if (refundType.equals("-3")) {
            params.put("OP", "OrderNmMallAuditReturnGoods");
            // "" + turns a null field into the text "null", so a group without contact data sends
            // that literal value.
            params.put("Address", "" + addressDetail);
            params.put("Mobile", "" + addressPhone);
            params.put("Name", "" + addressName);

        }else{
            params.put("OP", "OrderNmMallAuditRefund");
        }
        params.put("Member_ID", "" + userId);
        params.put("ID", "" + refundId);
        params.put("type", "" + type);
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        impl.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                Log.e("GetOrderInfoUser_Refund", "" + json);
                hideProgress();

                try {
                    JSONObject jb = new JSONObject(json);
                    // Like confirmReceipt, only errorCode "200" finishes the activity; the data
                    // text is shown in every parsed case.
                    if (jb.getString("errorCode").equals("200")) {
                        finish();
                    }
                    ToastUtils.showToast(ReturnRequestActivity.this, jb.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                hideProgress();
                Log.e("GetOrderInfoUser_Refund", "" + error);
            }
        }, this);
    }

    /**
     * 获取售后业务单详情
     */
    private void loadOrderInfo() {
        // Fetches the request details; the success callback fills all views and the fields that
        // onClick and auditRefund depend on.
        showProgress();
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetOrderInfoShopOwner_Refund");
        params.put("Member_ID", "" + userId);
        params.put("ID", "" + refundId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        impl.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                hideProgress();
                Log.e("onSuccess", "" + json);
                try {
                    // Gson fills fields whose names match the JSON keys; malformed JSON is caught
                    // as JsonSyntaxException and only logged.
                    RefundOrderResponse response = new Gson().fromJson(json, RefundOrderResponse.class);
                    if (response.getErrorCode().equals("200")) {
                        // shopOwnerId and memberId feed the chat identifier; businessOrderId
                        // enables the order-detail clicks.
                        shopOwnerId = response.getShopOwnerId();
                        memberId = response.getMemberId();
                        headUrl = "" + response.getHeadUrl();
                        businessOrderId = response.getBusinessOrderId();
                        GlideUtils.loadHead(ReturnRequestActivity.this, headUrl, headImage);
                        phone = "" + response.getPhone();
                        refundNameText.setText(response.getRefundName());
                        // Amounts arrive as strings and are shown as received, behind a yuan sign.
                        requestMoneyText.setText("¥" + response.getRequestMoney());
                        orderNumText.setText("退款(货)编号：" + response.getRefundNo());
                        factMoneyText.setText("¥" + response.getFactMoney());
                        if (response.getReason() != null) {
                            // The reason arrives with HTML line breaks, which become newlines for
                            // the TextView; a null reason leaves the layout's text.
                            requestReasonText.setText(response.getReason().replace("<br/>", "\n"));
                        }
                        // Only the first goods item of the first order group is listed, and that
                        // group's address and that item's refund status stand for the whole
                        // request. An empty or missing group or goods list leaves these unset.
                        List<RefundOrderResponse.OrderGroup> groups = response.getOrderGroups();
                        boolean hasGroup = groups != null && !groups.isEmpty();
                        boolean hasGoods = hasGroup && groups.get(0).getGoods() != null && !groups.get(0).getGoods().isEmpty();
                        if (hasGoods) {
                            // Adds to goodsList without clearing it, so it holds exactly one item
                            // after a single load.
                            goodsList.add(response.getOrderGroups().get(0).getGoods().get(0));
                            goodsAdapter.setNewData(goodsList);
                        }
                        if (hasGroup) {
                            addressPhone = response.getOrderGroups().get(0).getPhone();
                            addressDetail = response.getOrderGroups().get(0).getAddress();
                            addressName = response.getOrderGroups().get(0).getName();
                            // Displayed as name(phone) on one line and the address on the next,
                            // the same format onActivityResult uses.
                            addressText.setText(addressName + "(" + addressPhone + ")\n" + addressDetail);
                        }
                        // Status decides the bottom bar: "10" and "40" show it, "40" also relabels
                        // the buttons and hides the address row, "50" shows the refunded marker
                        // instead, and any other value hides the bar.
                        switch (response.getStatus()) {
                            case "10":
                                findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
                                orderStatus = "10";
                                break;
                            case "40":
                                findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
                                approvalButton.setText("确认收货并退款");
                                rejectButton.setText("查看物流详情");
                                orderStatus = "40";
                                addressLayout.setVisibility(View.GONE);
                                break;
                            case "50":
                                findViewById(R.id.view_bottom).setVisibility(View.GONE);
                                findViewById(R.id.tv_has_refunded).setVisibility(View.VISIBLE);
                                break;
                            default:
                                findViewById(R.id.view_bottom).setVisibility(View.GONE);
                                break;
                        }
                        // Only codes "19" and "552" map to a payment label; any other code clears
                        // the text.
                        switch (response.getPayType()) {
                            case "19":
                                payTypeText.setText("支付宝");
                                break;
                            case "552":
                                payTypeText.setText("微信");
                                break;
                            default:
                                payTypeText.setText("");
                                break;
                        }

                        // -1、申请退款(直接退款) -3、申请退货(退货退款)
                        if (hasGoods) {
                            // The first goods item's refundStatus becomes refundType, which later
                            // selects the audit operation in auditRefund.
                            refundType = response.getOrderGroups().get(0).getGoods().get(0).getRefundStatus();
                        }
                        // Runs after the status switch, so for "-1" or "-3" these labels replace
                        // any set there, including the status "40" labels; other values leave the
                        // earlier labels.
                        switch (refundType) {
                            case "-1":
                                rejectButton.setText("驳回退款申请");
                                approvalButton.setText("同意退款申请");
                                break;
                            case "-3":
                                rejectButton.setText("驳回退货申请");
                                approvalButton.setText("同意退货申请");
                                break;
                        }
                    } else {
                        // A non-200 errorCode is only logged, leaving the views at their layout
                        // defaults.
                        Log.e("CustomerDetails", "" + response.getErrorCode());
                    }
                } catch (JsonSyntaxException e) {
                    Log.e("CustomerDetails", "" + e.toString());
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(String error) {
                // On a network error only the dialog is closed; the screen keeps its empty fields
                // and the id-guarded clicks stay inert.
                hideProgress();
                Log.e("tag", "" + error);
            }
        }, this);
    }


    /**
     * Binds one goods row; convert delegates to bindItem, which sets the name, image,
     * yuan-prefixed price, "x " quantity and specification.
     */
    class RefundGoodsAdapter extends BaseQuickAdapter<RefundOrderResponse.GoodsItem, BaseViewHolder> {
        public RefundGoodsAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, RefundOrderResponse.GoodsItem item) {
            bindItem(holder, item);
        }

        protected void bindItem(BaseViewHolder holder, RefundOrderResponse.GoodsItem item) {
            holder.setText(R.id.tv_goods_name, item.getName());
            GlideUtils.loadPic(mContext, item.getImageUrl(), (ImageView) holder.getView(R.id.iv_goods));
            holder.setText(R.id.tv_goods_price, "¥" + item.getPrice());
            holder.setText(R.id.tv_goods_count, "x " + item.getQuantity());
            holder.setText(R.id.tv_goods_pramater,item.getSpecification());
        }
    }


    /**
     * 退款单详情
     */
    class RefundOrderResponse {
        private String errorCode;
        private String businessOrderId;
        private String phone;
        private String payType;
        private String refundNo;
        private String factMoney;
        private String requestMoney;
        private String memberId;
        private String shopOwnerId;
        private String headUrl;
        private String refundName;
        private String status;
        private List<OrderGroup> orderGroups;
        private String reason;

        public String getErrorCode() {
            return errorCode;
        }

        public String getBusinessOrderId() {
            return businessOrderId;
        }

        public String getPhone() {
            return phone;
        }

        public String getRequestMoney() {
            return requestMoney;
        }

        public String getPayType() {
            return payType;
        }

        public String getRefundNo() {
            return refundNo;
        }

        public String getFactMoney() {
            return factMoney;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getShopOwnerId() {
            return shopOwnerId;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getRefundName() {
            return refundName;
        }

        public String getStatus() {
            return status;
        }

        public String getReason() {
            return reason;
        }

        public List<OrderGroup> getOrderGroups() {
            return orderGroups;
        }

        /**
         * One group carries the contact name, phone and address used for the return, plus its
         * goods list.
         */
        class OrderGroup {
            private String phone;
            private String address;
            private String name;
            private List<GoodsItem> goods;

            public String getAddress() {
                return address;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public List<GoodsItem> getGoods() {
                return goods;
            }
        }

        /**
         * refundStatus is "-1" for a direct refund and "-3" for a return with refund, as read into
         * refundType.
         */
        public class GoodsItem {
            private String productId;
            private String specification;
            private String name;
            private String imageUrl;
            private String quantity;
            private String price;
            private String refundStatus;

            public String getProductId() {
                return productId;
            }

            public String getSpecification() {
                return specification;
            }

            public String getName() {
                return name;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getPrice() {
                return price;
            }

            public String getRefundStatus() {
                return refundStatus;
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call; the intent
     * is built first but started only when phone is non-empty.
     */
    private void dialPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // phone stays null until the order info loads, so an early tap only logs.
        if (phone == null || phone.equals("")) {
            Log.e("CustomerDetails", "获取用户手机号失败");
        } else {
            this.startActivity(intent);
        }
    }

    /**
     * chatType is fixed at "0", so the identifier is always memberId and the conversation id is
     * "m_" plus that member id, as a one-to-one chat.
     */
    private void openMessageChat() {
        String chatType = "0";
        String identifier = chatType.equals("1") ? shopOwnerId : memberId;
        ChatActivity.launchChat(ReturnRequestActivity.this, "m_" + identifier, TIMConversationType.C2C);
    }

    /**
     * Builds the same chat launch as openMessageChat, so the voice button opens the same text
     * conversation.
     */
    private void openVoiceChat() {
        String chatType = "0";
        String identifier = chatType.equals("1") ? shopOwnerId : memberId;
        ChatActivity.launchChat(ReturnRequestActivity.this, "m_" + identifier, TIMConversationType.C2C);
    }

    /**
     * Each call creates a new dialog and replaces the field, so hideProgress dismisses the most
     * recently shown one; back can cancel it, a touch outside cannot.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for addressRequestCode is handled; the returned name, phone and
        // address replace the fields that a later return audit sends.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case addressRequestCode:
                    addressName = data.getStringExtra("name");
                    addressPhone = data.getStringExtra("phone");
                    addressDetail = data.getStringExtra("address");
                    addressText.setText(addressName + "(" + addressPhone + ")\n" + addressDetail);
                    break;
            }
        }
    }
}
