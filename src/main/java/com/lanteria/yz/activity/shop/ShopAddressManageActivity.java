/*
 * Screen listing the user's saved shipping addresses, fetched from the server with the
 * MyAddressList operation on every onResume. The fetched response is kept in addressResponse, and
 * the adapter, the delete dialog and the delete callback all read rows from its data list by
 * position. Rows open ShopAddAddressActivity for editing or ask before posting DelAddress and
 * removing the row locally. Tapping a row's address area returns that address to the caller as a
 * result and finishes.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.ShopAddressManageBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopAddressManageActivity extends Activity implements View.OnClickListener {

    private ImageView backButton;
    private TextView transparentTitle;
    private AutoLinearLayout titleLayout;
    private RecyclerView addressList;
    private ImageView loadingImage;
    private AutoRelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyTips;
    private String versionName;
    /**
     * Replaced on each successful load. Its data list is the only backing store for the adapter,
     * so removing an entry here must go with an adapter notification.
     */
    private ShopAddressManageBean addressResponse;
    /**
     * Created anew after each successful load rather than reused.
     */
    private AddressAdapter adapter;
    private AutoRelativeLayout addAddressLayout;
    private ImageView addAddressIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_address_admin);
        initViews();
        setListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so this one call loads the list at first display and
        // reloads it when returning from the add or edit screen.
        loadAddressList();
    }

    private void setListeners(){
        backButton.setOnClickListener(this);
        addAddressLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShopAddressManageActivity.this, ShopAddAddressActivity.class);
                        // "0" opens the add screen as an empty form with no address ID.
                        intent.putExtra("state", "0");
                        startActivity(intent);
                    }
                }
        );
    }

    private void loadAddressList(){
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "1.0";
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();

        Map<String, String> params = new HashMap();
        params.put("OP", "MyAddressList");
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", versionName);
        Log.e("addressActivity=params", "" + params);

        netModel.postNetValue(
                AppConfig.serverUrl, params, new NetConnectionBack() {
                    @Override
                    public void onSuccess(String response) {
                        // The loading image is hidden on both success and error so it never keeps
                        // spinning after a reply.
                        ShopAddressManageActivity.this.hideLoading();
                        try {
                            Log.e("addressActivity", "" + response);
                            if (response != null) {
                                // The whole response is parsed into the bean; malformed JSON is
                                // caught below and leaves the screen unchanged.
                                addressResponse = new Gson().fromJson(response, ShopAddressManageBean.class);
                                if (addressResponse.getErrorCode().equals("200")) {
                                    emptyLayout.setVisibility(View.GONE);

                                    // A new adapter and layout manager are attached each time, so
                                    // the list redraws from the freshly parsed data.
                                    adapter = new AddressAdapter();
                                    addressList.setAdapter(adapter);
                                    addressList.setLayoutManager(new LinearLayoutManager(ShopAddressManageActivity.this));

                                } else if (addressResponse.getErrorCode().equals("404")) {
                                    // A 404 reply is treated as having no saved addresses and
                                    // shows the empty-state layout.
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String exception) {
                        ShopAddressManageActivity.this.hideLoading();
                        Log.e("TAGresponse", "" + exception);
                    }
                }, this);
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
        //地址列表
        addressList = (RecyclerView) findViewById(R.id.rv_address);
        //空数据布局
        emptyLayout = (AutoRelativeLayout) findViewById(R.id.rl_empty);
        //列表为空时图片
        emptyImage = (ImageView) findViewById(R.id.iv_topfragment_empty);
        //列表为空提示文字
        emptyTips = (TextView) findViewById(R.id.tv_tips);
        //添加地址布局
        addAddressLayout = (AutoRelativeLayout) findViewById(R.id.rl_add_addaress);
        //添加地址Icon
        addAddressIcon = (ImageView) findViewById(R.id.iv_add_address_icon);

        loadingImage = (ImageView) this.findViewById(R.id.img_dialog);

    }


    /**
     * The position passed in is the row index captured when that row was bound. It is used to look
     * up the address ID and later to remove the same row.
     */
    public void showDeleteDialog(final int position){
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_update);
        // 为确认按钮添加事件,执行删除地址操作
        View confirmButton = window.findViewById(R.id.tv_confirm);
        View cancelButton = window.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes before the request starts. Any exception from looking up the
                // row, such as an index past the list end, is caught and only printed.
                dialog.dismiss();
                try {
                    deleteAddress(addressResponse.getData().get(position).getID(), position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }


    /**
     * 点击事件处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so every other ID falls through
        // to the default case.
        switch (v.getId()){
            case R.id.img_back_trans:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 删除地址
     */
    private void deleteAddress(String addressId, final int position) {
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "1.0";
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();

        Map<String, String> params = new HashMap();
        params.put("OP", "DelAddress");
        params.put("ID", addressId);
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", versionName);
        Log.e("addressActivity=params", "" + params);

        netModel.postNetValue(
                AppConfig.serverUrl, params, new NetConnectionBack() {
                    @Override
                    public void onSuccess(String response) {
                        ShopAddressManageActivity.this.hideLoading();
                        try {
                            Log.e("addressActivity=delete", "" + response);
                            if (response != null) {
                                JSONObject object = new JSONObject(response);
                                if (object.getString("errorCode").equals("200")) {
                                    ToastUtils.showToast(ShopAddressManageActivity.this, object.getString("data"));
                                    // The entry is removed from the same list the adapter counts,
                                    // so getItemCount shrinks by one. notifyDataSetChanged then
                                    // rebinds every row, so each row's click listeners get its new
                                    // position. For example, after deleting position 0 the old row
                                    // 1 is bound again as 0.
                                    addressResponse.getData().remove(position);
                                    adapter.notifyItemRemoved(position);
                                    adapter.notifyDataSetChanged();
                                } else if (object.getString("errorCode").equals("404")) {
                                    // On 404 only the server's message is shown and the list keeps
                                    // the row.
                                    ToastUtils.showToast(ShopAddressManageActivity.this, object.getString("data"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String exception) {
                        ShopAddressManageActivity.this.hideLoading();
                        Log.e("TAGresponse", "" + exception);
                    }
                }, this);
    }

    /**
     * The loading animation is cleared before the view is hidden, so it does not keep running
     * while invisible.
     */
    public void hideLoading() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * 收货地址适配器
     */
    class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(ShopAddressManageActivity.this).inflate(R.layout.recycler_item_address_admin, parent, false);
            return new AddressViewHolder(item);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Each bind sets up new click listeners that capture this position, which is why
            // deletions need the full rebind.
            final AddressViewHolder addressHolder = (AddressViewHolder) holder;
            // The label view in each row is hidden for every address.
            addressHolder.bitText.setVisibility(View.GONE);
            addressHolder.namePhone.setText(addressResponse.getData().get(position).get收件人姓名() + "   " + addressResponse.getData().get(position).get收件人手机号码());
            // Province, city, district and detail address are joined with single spaces, and this
            // displayed string is what a row tap returns.
            addressHolder.addressText.setText(addressResponse.getData().get(position).getS_Province()+
                    " " + addressResponse.getData().get(position).getS_City() + " " + addressResponse.getData().get(position).getS_District() +
                    " "+ addressResponse.getData().get(position).get收件人详细地址());
            addressHolder.deleteButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeleteDialog(position);
                        }
                    }
            );
            addressHolder.editButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ShopAddressManageActivity.this, ShopAddAddressActivity.class);
                            // The row's ID goes to the edit screen, which sends it back to the
                            // server as the "ID" of the address to modify.
                            intent.putExtra("addressId", addressResponse.getData().get(position).getID());
                            intent.putExtra("state", "1");
                            intent.putExtra("name", addressResponse.getData().get(position).get收件人姓名());
                            // This passes the detail field alone, without province, city and
                            // district, so the edit form opens with only the detail address in its
                            // address field.
                            intent.putExtra("address", addressResponse.getData().get(position).get收件人详细地址());
                            intent.putExtra("phone", addressResponse.getData().get(position).get收件人手机号码());
                            startActivity(intent);
                        }
                    }
            );
            addressHolder.addressLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The result carries the name and phone combined as name(phone), for
                            // example "A(12345678901)", along with the full displayed address and
                            // the row ID.
                            Intent intent = new Intent();
                            intent.putExtra("name", addressResponse.getData().get(position).get收件人姓名() + "(" + addressResponse.getData().get(position).get收件人手机号码() + ")");
                            intent.putExtra("address", addressHolder.addressText.getText().toString());
                            intent.putExtra("id", "" + addressResponse.getData().get(position).getID());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
            );
        }

        @Override
        public int getItemCount() {
            // The adapter is only created after a 200 reply, so the data list here comes from the
            // latest successful load.
            return addressResponse.getData().size();
        }

        /**
         * Holds one row's views, looked up once when the row is created so later binds only set
         * text and listeners.
         */
        class AddressViewHolder extends RecyclerView.ViewHolder {

            private TextView editButton;
            private TextView deleteButton;
            private TextView addressText;
            private TextView bitText;
            private TextView namePhone;
            private AutoLinearLayout addressLayout;

            public AddressViewHolder(View itemView) {
                super(itemView);
                // Scales the inflated row with the autolayout library so it matches the rest of
                // the screen.
                AutoUtils.autoSize(itemView);
                editButton = (TextView) itemView.findViewById(R.id.tv_remark);
                deleteButton = (TextView) itemView.findViewById(R.id.tv_delete);
                addressText = (TextView) itemView.findViewById(R.id.tv_address);
                bitText = (TextView) itemView.findViewById(R.id.tv_bit);
                namePhone = (TextView)itemView.findViewById(R.id.tv_name_phone);
                addressLayout = (AutoLinearLayout) itemView.findViewById(R.id.ll_address);
            }
        }
    }


}
