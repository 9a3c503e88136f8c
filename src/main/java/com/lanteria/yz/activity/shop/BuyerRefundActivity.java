/*
 * Lets a buyer request a refund for one product of a shop order. onCreate reads the product, shop
 * data, order id and refund type from the Intent extras, and initViews then fills the form and
 * computes the refund amount from them, so the extras must be read first. The reason list is
 * fetched from the shop API and shown through ReasonAdapter, whose checkboxes edit the shared
 * remark string. The confirm button adds the typed note to that remark and posts the refund
 * request, and a "200" reply returns RESULT_OK to the caller and closes the screen.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.ShopOrderDetailBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.ContactWayView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 买家申请退款
 */

public class BuyerRefundActivity extends Activity implements View.OnClickListener{

    private AutoRelativeLayout topLayout ;
    private ImageView backImage ;

    private AutoRelativeLayout contentLayout ;
    private TextView shopNameText ;
    private ContactWayView contactView ;
    private AutoRelativeLayout productLayout ;
    private CheckBox goodsCheckBox ;

    private AutoRelativeLayout goodsImageLayout ;
    private ImageView goodsImage ;
    private TextView goodsNameText ,goodsParamText , goodsPriceText , goodsCountText ;

    private TextView factMoneyText ;
    private EditText refundMoneyEdit ;
    private RadioGroup refundTypeGroup ;
    private RadioButton moneyRadio , allRadio ;
    private RecyclerView reasonList ;
    private EditText remarkEdit ;
    private ReasonAdapter reasonAdapter ;
    private TextView sureText,stateText ;
    /**
     * Parsed reply of the reason request; ReasonAdapter reads its list on every bind and count, so
     * the adapter is only created once this is set.
     */
    private RefundReasonResponse reasonResponse ;

    private String orderId ;
    private ShopOrderDetailBean.Products product ;
    private ShopOrderDetailBean.Data shopData ;
    /**
     * remark holds the checked reasons joined by commas in the order they were ticked; refundType
     * is "0" for the money option and "1" for the all option of the radio group, and starts from
     * the "state" extra.
     */
    private String remark = "",refundType ="0" ;
    /**
     * Unit sale price times quantity, set once in initViews and sent unchanged as RefundMoney;
     * edits to refundMoneyEdit do not change it.
     */
    private double refundMoney = 0 ;
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_buyer_refund);
        // The Serializable extras under the keys "products" and "Shops" are dereferenced in
        // initViews without a null check, so callers must always supply both.
        product = (ShopOrderDetailBean.Products)getIntent().getSerializableExtra("products");
        shopData = (ShopOrderDetailBean.Data)getIntent().getSerializableExtra("Shops");
        orderId = getIntent().getStringExtra("orderId");
        refundType = getIntent().getStringExtra("state");
        initViews();
        setListeners();
        // Runs after initViews so that reasonList exists when the asynchronous reply attaches the
        // adapter.
        loadReasons() ;
    }

    private void loadReasons() {
        loadRefundReasons() ;
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        sureText.setOnClickListener(this);
        shopNameText.setOnClickListener(this);
        // Keeps refundType in step with the selected radio button; this group is only made visible
        // when the screen opened with type "1".
        refundTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup ratg, int iDd) {
                switch (iDd){
                    case R.id.rb_refund_all:
                        refundType = "1" ;
                        break;
                    case R.id.rb_refund_money:
                        refundType = "0" ;
                        break;
                }
            }
        });
    }

    private void loadRefundReasons() {
        NetModelImpl netModel = new NetModelImpl();
        //链接地址
        String url_login = AppConfig.shopApiUrl;

        String lg = "";

        // Requests Chinese text only when the locale country is "CN"; any other country, including
        // other Chinese-speaking regions, gets "en".
        if ((getResources().getConfiguration().locale.getCountry()).equals("CN")) {
            lg = "zh";
        } else {
            lg = "en";
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("op", "get_shop_refund_reasons");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("lang", lg + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        netModel.postNetValue(url_login, params, new NetConnectionBack() {

            @Override
            public void onSuccess(String result) {
                Log.e("onSuccess", result);
                // Gson maps the reply keys "a" and "b" onto RefundReasonResponse, as declared by
                // its SerializedName annotations.
                reasonResponse = new Gson().fromJson(result,RefundReasonResponse.class) ;
                // The adapter and layout manager are only attached on "200"; any other code leaves
                // the reason list empty, and onError only logs.
                if(reasonResponse.getErrorCode().equals("200")){
                    reasonAdapter = new ReasonAdapter() ;
                    reasonList.setAdapter(reasonAdapter);
                    reasonList.setLayoutManager(new LinearLayoutManager(BuyerRefundActivity.this));
                }
            }

            @Override
            public void onError(String error) {

                Log.e("onError", error);

            }

        }, BuyerRefundActivity.this);
    }

    private void initViews() {
        topLayout = (AutoRelativeLayout)findViewById(R.id.view_top);
        backImage = (ImageView)findViewById(R.id.img_back);

        contentLayout = (AutoRelativeLayout)findViewById(R.id.linear_relative);
        shopNameText = (TextView)findViewById(R.id.tv_refund_name);
        contactView = (ContactWayView)findViewById(R.id.contact);
        productLayout = (AutoRelativeLayout)findViewById(R.id.rl_layout);
        goodsCheckBox = (CheckBox)findViewById(R.id.iv_check_goods);

        goodsImageLayout = (AutoRelativeLayout)findViewById(R.id.rl_iv);
        goodsImage = (ImageView)findViewById(R.id.iv_goods);
        goodsNameText = (TextView)findViewById(R.id.tv_goods_name);
        goodsParamText = (TextView)findViewById(R.id.tv_goods_pramater);
        goodsPriceText = (TextView)findViewById(R.id.tv_goods_price);
        goodsCountText = (TextView)findViewById(R.id.tv_goods_count);

        factMoneyText = (TextView)findViewById(R.id.tv_fact_money);
        refundMoneyEdit = (EditText)findViewById(R.id.tv_refund_money);
        refundTypeGroup = (RadioGroup)findViewById(R.id.radioGroup);
        moneyRadio = (RadioButton)findViewById(R.id.rb_refund_money);
        allRadio = (RadioButton)findViewById(R.id.rb_refund_all);

        reasonList = (RecyclerView)findViewById(R.id.recycler_refund_reason);
        remarkEdit = (EditText)findViewById(R.id.tv_refund_real);
        sureText = (TextView) findViewById(R.id.tv_sure);
        stateText = (TextView) findViewById(R.id.tv_state);
        //初始化数据
        GlideUtils.loadPic(BuyerRefundActivity.this,product.get商品主图(),goodsImage);
        // Both parts are parsed as doubles, so price "12.5" and count 2 give 25.0, shown as "¥
        // 25.0"; a price that is not numeric throws NumberFormatException here and the screen
        // fails to open.
        refundMoney = Double.valueOf(product.get销售价()) * Double.valueOf(product.getNum()+"");

        goodsNameText.setText(product.get商品名称());
        goodsParamText.setText(product.getModel_Value_str());
        goodsPriceText.setText("¥ " + product.get销售价());
        goodsCountText.setText("x " + product.getNum());
        shopNameText.setText(shopData.getSite_title());
        factMoneyText.setText("¥ " + refundMoney);
        // The editable amount starts with the "¥ " prefix added for display only; the value
        // actually sent is the field refundMoney.
        refundMoneyEdit.setText("¥ " + refundMoney);

        // Type "1" hides the state label and shows the money/all choice; type "0" keeps the label
        // with fixed text and leaves the choice hidden as laid out.
        if (refundType.equals("1")){
            stateText.setVisibility(View.GONE);
            refundTypeGroup.setVisibility(View.VISIBLE);
        }else if (refundType.equals("0")){
            stateText.setText("退款");
        }

        String shopMemberId ="";
        String computer ="0";
        if(computer.equals("1")){
            shopMemberId = shopData.getMember_ID_Parent() ;
        }else {
            shopMemberId = shopData.getMember_ID_admin();
        }
        // The contact widget gets the shop member id with an "m_" prefix and the shop phone
        // number.
        contactView.setmIdentify("m_"+shopMemberId);
        contactView.setmPhoneNum(shopData.getShop_tel() +"");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break ;
            case R.id.tv_refund_name:
                Intent intent = new Intent(BuyerRefundActivity.this, HisShopActivity.class);
                // The shop page is opened using the product's Account_ID, passed as the extra
                // "mAccountIdAdmin".
                intent.putExtra("mAccountIdAdmin", product.getAccount_ID() + "");
                startActivity(intent);
                break;
            case R.id.tv_sure:
                String rmark = remarkEdit.getText().toString();
                // Submitting needs at least one ticked reason or a typed note; with both empty
                // only a hint toast is shown.
                if(remark.equals("") && remarkEdit.getText().toString().equals("") ){
                    com.lanteria.yz.utils.ToastUtils.showToast(BuyerRefundActivity.this,"请选择退款原因");
                }else {
                    String reasons = remark;
                    // The typed note is added after a comma for this request only. For example,
                    // reasons "A,B" and note "late" send "A,B,late".
                    remark = remark +"," +remarkEdit.getText().toString();
                    submitRefund();
                    // Restores the checkbox-only remark so that a second tap on confirm does not
                    // add the note twice.
                    remark = reasons;
                }
                break ;
        }
    }

    private void submitRefund() {
        PackageManager packageManager = getPackageManager();
        // Fallback sent as "version" if the package lookup throws NameNotFoundException.
        versionName = "1.0";

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(),0);
            versionName = packageInfo.versionName ;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        //链接地址
        String url_login = AppConfig.serverUrl;

        Map<String, String> params = new HashMap<String, String>();
        // This call goes to serverUrl, while the reason list comes from shopApiUrl.
        params.put("OP", "OrderNmMallApplyRefund");
        params.put("OrderNm_ID", orderId + "");
        // The buyer id is read from preferences under "USER_ID", defaulting to an empty string
        // when none is stored.
        params.put("Member_ID", SPUtils.getPrefString(BuyerRefundActivity.this, "USER_ID", ""));
        if( ("0").equals("1")){
            params.put("Member_ID_Parent", SPUtils.getPrefString(BuyerRefundActivity.this, "PARENT_ID", ""));
        }

        params.put("user_Group_ID", AppConfig.userGroupId);
        // Only the id of the single product shown is sent, although the parameter name is plural.
        params.put("OrderNm_product_IDs", product.getOrderNm_product_ID());
        params.put("RefundMoney", "" + refundMoney);
        params.put("Remark", remark);
        params.put("type", refundType + "");

        params.put("Account_ID", AppConfig.accountId);

        //设置语言方法
        String lg = "";
        if ((getResources().getConfiguration().locale.getCountry()).equals("CN")) {
            lg = "zh";
        } else {
            lg = "en";
        }
        params.put("lang", lg + "");
        //设置应用类型
        params.put("APPType", "android");
        //设置设备平台
        params.put("PlantType", "0");
        params.put("version", versionName);
        Log.e("deleteOrderNum=params",""+params);
        netModel.postNetValue(url_login, params, new NetConnectionBack() {

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    Log.e("deleteOrderNum=delete",""+result);
                    if (result != null) {
                        jsonObject = new JSONObject(result);
                        // On "200" the server's "data" text is shown, RESULT_OK is returned with
                        // an empty Intent, and the activity finishes. On "404" the message is
                        // shown and the form stays open. Other codes are ignored, and a reply that
                        // is not JSON is caught and printed.
                        if(jsonObject.getString("errorCode").equals("200")){
                            com.lanteria.yz.utils.ToastUtils.showToast(BuyerRefundActivity.this,jsonObject.getString("data"));
                            setResult(RESULT_OK,new Intent());
                            finish();
                        }else if (jsonObject.getString("errorCode").equals("404")){
                            com.lanteria.yz.utils.ToastUtils.showToast(BuyerRefundActivity.this,jsonObject.getString("data"));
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

        }, BuyerRefundActivity.this);

    }

    /**
     * One checkbox row per reason string. Toggling a row edits the activity's remark directly, so
     * the adapter keeps no selection state of its own.
     */
    class ReasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(BuyerRefundActivity.this).inflate(R.layout.item_refund_resaon_checkbox,parent,false);
            return new ReasonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder2, int i) {
            ReasonViewHolder holder = (ReasonViewHolder) holder2;
            // The label is set before the listener is attached on this bind, so setText cannot
            // trigger the remark update.
            holder.checkBox.setText(reasonResponse.getReasons().get(i));

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        // A ticked reason is appended with a comma only if remark already holds
                        // text. Ticking "A" then "B" gives "A,B".
                        if(remark.length()>0){
                            remark = remark +","+compoundButton.getText().toString();
                        }else {
                            remark = compoundButton.getText().toString();
                        }
                    }else {
                      // Removal adds a leading comma so that each entry matches ",reason" wherever
                      // it sits. Unticking "B" from "A,B,C" gives ",A,C", and dropping the leading
                      // comma leaves "A,C". When remark equals just this reason, it is simply
                      // cleared.
                      if(!remark.equals(compoundButton.getText().toString())){
                          remark = ("," + remark).replace(","+compoundButton.getText().toString(),"").replaceFirst("^,", "");
                      }else {
                          remark = "";
                      }

                    }
                    Log.e("check1",remark.toString());
                }
            });
        }

        @Override
        public int getItemCount() {
            // reasonResponse is non-null here because the adapter is created only after a
            // successful parse.
            return reasonResponse.getReasons().size();
        }

        class ReasonViewHolder extends RecyclerView.ViewHolder{
            private CheckBox checkBox ;

            public ReasonViewHolder(View itemView) {
                super(itemView);
                // Scales the inflated row through AutoUtils.autoSize before the checkbox is looked
                // up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                checkBox = (CheckBox)itemView.findViewById(R.id.check);
            }
        }
    }

    /**
     * Gson target for the reason list reply, holding only the status code and the reason strings.
     */
    class RefundReasonResponse{
        @SerializedName("a")
        private String errorCode ;
        @SerializedName("b")
        private List<String> reasons ;

        public String getErrorCode() {
            return errorCode;
        }

        public List<String> getReasons() {
            return reasons;
        }
    }
}
