/*
 * Form for creating or editing a shipping address, opened with a "state" extra where "1" pre-fills
 * the name, phone and address from the launching intent. The map icon opens GDLocationActivity for
 * a result, and onActivityResult copies the chosen place into the address field and stores its
 * coordinates. Both the save and confirm buttons run the same validation. It either hands the
 * entered values straight back to the caller or posts them to the server and closes when the
 * server answers 200.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.GDLocationActivity;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ShopAddAddressActivity extends Activity {

    private  ImageView backButton;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText addressInput;
    private TextView saveButton;
    private TextView sureButton;
    private TextView transparentTitle;
    private AutoLinearLayout titleLayout;
    private String versionName;
    private ImageView addAddressIcon;
    private PoiItem chosenPoi;
    /**
     * Used both to launch the location picker and to recognise its reply in onActivityResult, so
     * the two must stay the same value.
     */
    private final int addressRequestCode = 2010;
    /**
     * Both coordinates are filled as strings only after a place is picked, and stay empty
     * otherwise.
     */
    private String longitude = "";
    private String latitude = "";
    /**
     * Stays empty when a new address is being added and holds the caller's address ID when
     * editing. It is sent as the "ID" parameter, and the value "update" switches validateAndSubmit
     * to returning the fields instead of posting them.
     */
    private String addressId = "";
    private String state = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_shop_add_address);
        initViews();

        // "0" opens an empty form and "1" opens an edit form pre-filled from the intent extras.
        state = getIntent().getStringExtra("state");
        if (state.equals("1")){
            addressId = getIntent().getStringExtra("addressId");

            String name = getIntent().getStringExtra("name");
            nameInput.setText("" + name.toString());
            Log.e("name","  "+name.toString());

            String phone = getIntent().getStringExtra("phone");
            phoneInput.setText("" + phone.toString());

            String address = getIntent().getStringExtra("address");
            addressInput.setText("" + address.toString());
        }

        initListeners();
    }



    private void initListeners() {

        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShopAddAddressActivity.this.finish();
                    }
                }
        );

        addAddressIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ShopAddAddressActivity.this, GDLocationActivity.class);
                        startActivityForResult(intent, addressRequestCode);
                    }
                }
        );

        //保存按钮点击事件处理
        saveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        validateAndSubmit();
                    }
                }
        );

        //确定按钮点击事件处理
        sureButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        validateAndSubmit();
                    }
                }
        );

    }

    /**
     * 1、校验输入收件人姓名是否为空
     * 2、校验输入手机号码是否为空，是否合法
     * 3、地址是否为空
     * 所有校验通过后提交地址信息
     */
    private void validateAndSubmit(){
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String address = addressInput.getText().toString();

        // Checks run in order and stop at the first failure, so only one toast is shown per tap,
        // for example the name message even when the phone is also blank.
        if (name.equals("")){
            ToastUtils.showToast(ShopAddAddressActivity.this, "请填写收件人姓名");
        } else if (phone.equals("") || !isPhoneValid(phone)){
            ToastUtils.showToast(ShopAddAddressActivity.this, "请填写正确的收件人电话号码");
        } else if (address.equals("")){
            ToastUtils.showToast(ShopAddAddressActivity.this, "请填写收件人地址");
        }else if (addressId.equals("update")){
            Intent intent=new Intent();
            intent.putExtra("name",""+nameInput.getText().toString());
            intent.putExtra("phone",""+phoneInput.getText().toString());
            intent.putExtra("address",""+addressInput.getText().toString());
            setResult(Activity.RESULT_OK,intent);
            finish();
        }else {
            submitAddress(name, phone, address);
        }

    }

    /**
     * 校验手机号正则表达式
     * @param phone 电话号码
     */
    private boolean isPhoneValid(String phone){
        // matches() needs the whole input to fit, so exactly 11 digits starting with 1 pass. For
        // example "12345678901" is accepted, while a 10-digit number or one with a "+" prefix or
        // spaces is rejected.
        String PHONE_NUMBER_REGEX = "1[0-9]{10}";
        Pattern pattern = Pattern.compile(PHONE_NUMBER_REGEX);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * 提交地址信息
     * @param name
     * @param phone
     * @param address
     */
    private void submitAddress(String name, String phone, String address){
        // The app version name is read again on every submit and falls back to "1.0" if the
        // package lookup fails.
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(),0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "1.0";
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();

        Map<String, String> params = new HashMap();
        // One operation serves both adding and editing; the ID parameter carries the edited
        // address's ID or an empty string for a new one.
        params.put("OP", "AddorModifyAddress");
        params.put("ID", ""+addressId);
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("收件人姓名", name);
        params.put("收件人详细地址", ""+address);
        params.put("收件人手机号码", phone);
        // The landline field is given the same mobile number, since the form has no separate input
        // for it.
        params.put("收件人固定电话", phone);
        params.put("Email", "");
        params.put("Account_ID", AppConfig.accountId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", versionName);


        netModel.postNetValue(
                AppConfig.serverUrl, params, new NetConnectionBack() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.e("addressActivity=delete", "" + response);
                            if (response != null) {
                                JSONObject object = new JSONObject(response);
                                // On 200 the server's "data" text is shown and the screen closes.
                                // On 404 the message is shown and the form stays open for another
                                // try, and any other code does nothing.
                                if (object.getString("errorCode").equals("200")) {
                                    ToastUtils.showToast(ShopAddAddressActivity.this, object.getString("data"));
                                    ShopAddAddressActivity.this.finish();
                                } else if (object.getString("errorCode").equals("404")) {
                                    ToastUtils.showToast(ShopAddAddressActivity.this, object.getString("data"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String exception) {
                        // Network failures are only logged, so the user sees no message and the
                        // form stays as it was.
                        Log.e("TAGresponse", "" + exception);
                    }
                }, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns a code other than RESULT_OK and leaves the fields and
        // coordinates untouched.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case addressRequestCode:
                    PoiItem poiItem = data.getParcelableExtra("user_address");
                    chosenPoi = data.getParcelableExtra("choose_address");
                    String title = data.getStringExtra("choose_address_details");
                    // Both place extras must be present. The coordinates come from the chosen
                    // place, while the text written into the field is the separate details string.
                    if (chosenPoi != null && poiItem != null) {
                        longitude  = "" + chosenPoi.getLatLonPoint().getLongitude();
                        latitude  = "" + chosenPoi.getLatLonPoint().getLatitude();
                        addressInput.setText(title);
                    } else {
                        Toast.makeText(ShopAddAddressActivity.this, "定位失败，稍后再试...", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * 初始界面控件
     */
    private void initViews() {

        //标题条
        titleLayout = (AutoLinearLayout) findViewById(R.id.relative_title_trans);
        //返回按钮
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        //标题文字内容
        transparentTitle = (TextView) findViewById(R.id.tv_transparent);
        //收件人姓名输入框
        nameInput = (EditText) findViewById(R.id.et_name);
        //收件人电话号输入框
        phoneInput = (EditText) findViewById(R.id.et_phone);
        //收件人地址输入框
        addressInput = (EditText) findViewById(R.id.et_map_address);
        //保存按钮
        saveButton = (TextView) findViewById(R.id.tv_save);
        //确定按钮
        sureButton = (TextView) findViewById(R.id.tv_sure);
        //地址选择获取icon
        addAddressIcon =  (ImageView) findViewById(R.id.iv_add_address);

    }


}
