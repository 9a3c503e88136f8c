/*
 * Collects shipment details for an order and submits them. onCreate reads the order id, product
 * ids and a type flag from the Intent, plus a refund id when type is 1. Tapping the company field
 * fetches the courier list once and shows the names in a bottom PickerView popup; choosing a name
 * stores the matching courier code. Submitting posts everything to AppConfig.logisticsAddUrl, and
 * an errorCode of "200" returns RESULT_OK to the caller.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.PickerView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mabeijianxi.camera.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick, dispatched by view id, handles the back icon, the company field and the submit
 * button.
 */
public class ReplenishLogisticsInfoActivity extends Activity implements View.OnClickListener {

    private ImageView backIcon;
    private RadioGroup radioGroup;
    private RadioButton threeLogisticRadio;
    private RadioButton DidiRadio;
    private TextView company_name;
    private EditText editText_order;
    private EditText et_money;
    private TextView ensure;
    private PopupWindow picker;
    /**
     * Courier entries from the GetKuaiDi reply. When the list is empty, the next tap on the
     * company field sends a new request; otherwise it is reused.
     */
    private ArrayList<LogisticsListResponse.LogisticsCompany> list = new ArrayList<>();
    /**
     * Code of the courier chosen in the popup. It stays "" if nothing was chosen, and that empty
     * value is still posted as LogisCode.
     */
    private String companyCode = "";
    private String Order_id = "";
    /**
     * Read from the "Product_ID" extra and posted as productids. The "" + value in excute turns a
     * missing extra into "null".
     */
    private String product_ids = "";
    private ProgressDialog dialog;
    private AutoLinearLayout autoLinearLayout;
    private int type=0;//0跟单货，1退货退款
    /**
     * Read only when type is 1, and posted only in that case.
     */
    private String Refund_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_replenish_logistics_info);
        Order_id = getIntent().getStringExtra("ID");
        product_ids = getIntent().getStringExtra("Product_ID");
        // A missing "type" extra defaults to 0, the non-refund path.
        type=getIntent().getIntExtra("type",0);
        if(type==1){
            Refund_id=getIntent().getStringExtra("RefundID");
        }
        findViews();
        setListeners();
    }

    /**************
     * 获取快递公司
     *********************/
    private void requestKuaiDi() {
        /***define post params****/
        Map<String, String> params = new HashMap<>();
        // Asks AppConfig.kuaidiUrl for the courier list. On a code of "200" the entries are
        // appended to list. The picker opens either way, and it is empty when nothing was added.
        params.put("op", "GetKuaiDi");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        Resources resources = getResources();
        String country = resources.getConfiguration().locale.getCountry();
        // Only the device country CN gives "zh"; any other country, such as TW or US, gives "en".
        String lang = country.equals("CN") ? "zh" : "en";
        params.put("lang", "" + lang);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        NetModelImpl netModel = new NetModelImpl();
        netModel.postNetValue(AppConfig.kuaidiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("onSuccess", result);
                LogisticsListResponse response = new Gson().fromJson(result, LogisticsListResponse.class);
                if (response.getCode().equals("200")) {
                    if (!response.getData().isEmpty()) Log.e("onSuccess", "" + response.getData().get(0).getName());
                    list.addAll(response.getData());
                }
                showCompanyPicker();
            }

            @Override
            public void onError(String e) {
                Log.e("onError", e);
            }
        }, this);
    }

    private void setListeners() {
        /**********
         * 设置监听回调
         *****************/
        backIcon.setOnClickListener(this);
        company_name.setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher serves both fields, so editing either one re-checks both. With
                // either field empty the button loses its listener and turns light red, so excute
                // runs only with a tracking number and a fee entered.
                if (editText_order.getText().toString().length() > 0 && et_money.getText().toString().length() > 0) {
                    ensure.setOnClickListener(ReplenishLogisticsInfoActivity.this);
                    ensure.setBackgroundColor(getResources().getColor(R.color.red));
                } else {
                    ensure.setOnClickListener(null);
                    ensure.setBackgroundColor(getResources().getColor(R.color.light_red_bg));
                }
            }
        };
        et_money.addTextChangedListener(watcher);
        editText_order.addTextChangedListener(watcher);
    }

    private void findViews() {
        /*********
         * 初始化控件
         **********/
        backIcon = (ImageView) findViewById(R.id.img_back);
        radioGroup = (RadioGroup) findViewById(R.id.rg_add_card);
        threeLogisticRadio = (RadioButton) findViewById(R.id.rb_three_logistics);
        DidiRadio = (RadioButton) findViewById(R.id.rb_didi);
        company_name = (TextView) findViewById(R.id.tv_company_name);
        editText_order = (EditText) findViewById(R.id.et_order_num);
        et_money = (EditText) findViewById(R.id.et_money);
        ensure = (TextView) findViewById(R.id.tv_sure);
        autoLinearLayout=(AutoLinearLayout)findViewById(R.id.ll_fare);
        // Taps do not toggle this radio button.
        DidiRadio.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        /***********
         * 点击事件回调
         **************/
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_company_name:
                // The courier list is fetched on the first tap; later taps reuse it without a
                // network call.
                if (list == null || list.size() == 0) {
                    requestKuaiDi();
                } else {
                    showCompanyPicker();
                }
                break;
            case R.id.tv_sure:
                excute();
                break;
        }
    }

    /**
     * Posts the shipment with OP OrderNmReturngoodsLogistAdd plus RefundID when type is 1, and
     * OrderNmLogistAdd otherwise. Both paths send the USER_ID preference as Member_ID, along with
     * the order id, courier code, tracking number, fee and product ids.
     */
    private void excute() {
        showProgress();
        Map<String, String> params = new HashMap();
        if (this.type == 1) {
            params.put("OP", "OrderNmReturngoodsLogistAdd");
            params.put("RefundID",Refund_id);
        } else {
            params.put("OP", "OrderNmLogistAdd");
        }

        params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("OrderNm_ID", "" + Order_id);
        params.put("LogisCode", "" + companyCode);
        params.put("LogisticsNo", "" + editText_order.getText().toString());
        params.put("LogisticsMoney", "" + et_money.getText().toString());
        params.put("productids", "" + product_ids);
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        Resources resources = getResources();
        String country = resources.getConfiguration().locale.getCountry();
        String lang = country.equals("CN") ? "zh" : "en";
        params.put("lang", "" + lang);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        NetModelImpl netModel = new NetModelImpl();
        netModel.postNetValue(AppConfig.logisticsAddUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                hideProgress();
                Log.e("onSuccess===?", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only errorCode "200" counts as success: the caller gets RESULT_OK and the
                    // screen closes. Any other code leaves the screen open with the progress
                    // dialog hidden and no message shown.
                    if (object.getString("errorCode").equals("200")) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                        ToastUtils.showToast(ReplenishLogisticsInfoActivity.this, "发货成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String e) {
                hideProgress();
                Log.e("onError", e);
            }
        }, ReplenishLogisticsInfoActivity.this);
    }

    private void showCompanyPicker() {
        /********
         * 展示选择快递公司Picker
         ******/
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_kuai_di, null);
        // Each call inflates a new popup and replaces picker. The PickerView receives the courier
        // names in list order.
        final PickerView pickerView = (PickerView) view.findViewById(R.id.picker_edu_limit);
        TextView cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView sure = (TextView) view.findViewById(R.id.tv_select);
        View parent = view.findViewById(R.id.linear_parent);
        ArrayList<String> companyNames = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            companyNames.add(list.get(i).getName());
        }
        pickerView.setData(companyNames);
        /**listener**/
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.dismiss();
            }
        });
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.dismiss();
                // The loop does not stop at the first match, so with duplicate names the last
                // entry's code wins. If no name matches, companyCode keeps its previous value.
                for (int i = 0; i < list.size(); i++) {
                    if (pickerView.getText().toString().equals(list.get(i).getName())) {
                        companyCode = list.get(i).getCode();
                    }
                }
                company_name.setText(pickerView.getText().toString());
            }
        });
        picker = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so a tap outside closes the popup, as do the cancel
        // text and the linear_parent area.
        picker.setFocusable(true);
        picker.setOutsideTouchable(true);
        picker.setTouchable(true);
        picker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void showProgress() {
        // Creates a fresh dialog on each call, and hideProgress dismisses whichever one is stored
        // in dialog. The back key cancels it, but taps outside do not.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Gson target for the GetKuaiDi reply. Gson fills these private fields by name, so code and
     * data must match the JSON keys.
     */
    class LogisticsListResponse {
        /*********
         * 快递公司实体
         ******************/
        private String code;
        private List<LogisticsCompany> data;

        public String getCode() {
            return code;
        }

        public List<LogisticsCompany> getData() {
            return data;
        }

        /**
         * One courier: code is posted as LogisCode, and name is shown in the picker and matched
         * back to find the code.
         */
        class LogisticsCompany {
            /******
             * 快递公司实体里面的元素
             **/
            private String code;
            private String name;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }
        }
    }
}
