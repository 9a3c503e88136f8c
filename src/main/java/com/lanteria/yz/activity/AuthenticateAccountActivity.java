/*
 * Lists the account authentication types the server offers and, when one is chosen, starts the
 * matching form. onCreate binds an empty AuthAdapter, then loadAuthTypes posts the app's version
 * name with OP GetAuthType_v2 to AppConfig.sendMessageUrl through NetModelImpl. On errorCode
 * "200", a new AuthAdapter over the returned rows replaces the first one. Each row shows its
 * deposit and fee, and a tap passes the row's fields to the personal or enterprise form and closes
 * this screen.
 */
package com.lanteria.yz.activity;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.enterpriseactivity.EnterpriseCertificationActivity;
import com.lanteria.yz.activity.loginactivity.UploadPersonAuthActivity;
import com.lanteria.yz.moudel.AuthData;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthenticateAccountActivity extends Activity {
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AuthAdapter authAdapter;
    /**
     * Starts empty, so the list shows no rows until the reply arrives. A successful reply does not
     * fill this list; it installs a new adapter over its own data instead.
     */
    private List<AuthData.DataBean> authList;
    ImageView backButton;
    private String versionName;      //当前android软件版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(AuthenticateAccountActivity.this);
        setContentView(R.layout.activity_authenticate_home_page);
        backButton = (ImageView) this.findViewById(R.id.iv_authenticate_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) this.findViewById(R.id.rv_authentication_list);
        authList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        authAdapter = new AuthAdapter(authList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(authAdapter);
        loadAuthTypes();
    }

    private void loadAuthTypes() {
        PackageManager packageManager = getPackageManager();
        // Fallback sent as the version when the package lookup below fails.
        versionName = "1.0";
        try {
            // 通过包管理获取版本信息
            // argument1:包名  argument2：一般写0
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // 版本名称
            versionName = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetAuthType_v2");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", versionName);
        Log.e("addressActivity=params", "" + params);
        // Only a non-null reply with errorCode "200" changes the screen. Network errors are
        // logged, and other codes leave the empty list in place.
        netModel.postNetValue(AppConfig.sendMessageUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("addressActivity", "" + response);
                    if (response != null) {
                        Log.d("获取", "  , " + response);
                        AuthData bean = new Gson().fromJson(response, AuthData.class);
                        if (bean.getErrorCode().equals("200")) {
                            // A new adapter is set instead of refilling authList, so from here on
                            // authList and the first adapter are no longer displayed.
                            authAdapter = new AuthAdapter(bean.getData());
                            recyclerView.setAdapter(authAdapter);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("TAGresponse", "" + error);

            }
        }, this);
    }

    /**
     * Binds AuthData rows to layout_auth_item views. createHolder and bindItem do the work, and
     * the RecyclerView overrides below just delegate to them.
     */
    class AuthAdapter extends RecyclerView.Adapter {

        private List<AuthData.DataBean> items; //数据集合

        public AuthAdapter(List<AuthData.DataBean> items) {
            this.items = items;
        }

        /**
         * Inflates the row without attaching it, leaving RecyclerView to add it to the parent.
         */
        public AuthViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_auth_item, parent, false);
            return new AuthViewHolder(view);
        }

        public void bindItem(AuthViewHolder holder, final int position) {
            holder.titleView.setText(items.get(position).getClass_Name());
            holder.remarkView.setText(items.get(position).getClass_Remark());
            holder.itemView.setTag(position);
            GlideUtils.loadPic(getApplicationContext(), items.get(position).getIcon_logo(), holder.picView);
            // A deposit of 0 reads "无"; any other amount is shown after a ￥ sign.
            if (items.get(position).getAmount_deposit() == 0) {
                holder.cashMoneyView.setText("无");
            } else {
                holder.cashMoneyView.setText("￥" + items.get(position).getAmount_deposit());
            }
            // A fee of 0 shows the fee name with "免费", and a positive fee shows the name with ￥
            // and the amount. A negative fee matches neither branch, so both dues views keep their
            // previous text.
            if (items.get(position).getAmount() == 0) {
                holder.duesView.setText(items.get(position).getAmountName());
                holder.duesMoneyView.setText("免费");
            } else if (items.get(position).getAmount() > 0) {
                holder.duesView.setText(items.get(position).getAmountName());
                holder.duesMoneyView.setText("￥" + items.get(position).getAmount());
            }

            //回调函数在此处实现
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An int_type of "2" opens the personal form and "1" opens the enterprise
                    // form. Both receive the same extras, with state "0".
                    if (items.get(position).getInt_type().equals("2")) { //如果是个人认证
                        Intent intent1 = new Intent(new Intent(AuthenticateAccountActivity.this, UploadPersonAuthActivity.class));
                        intent1.putExtra("AmountName", items.get(position).getAmountName());
                        intent1.putExtra("Amount", items.get(position).getAmount());
                        intent1.putExtra("Amount_deposit", items.get(position).getAmount_deposit());
                        intent1.putExtra("authid", items.get(position).getID());
                        intent1.putExtra("int_type", items.get(position).getInt_type());
                        intent1.putExtra("Authurl", items.get(position).getAuthurl());
                        intent1.putExtra("state", "0");
                        startActivity(intent1);
                    } else if (items.get(position).getInt_type().equals("1")) { //如果是企业认证
                        Intent intent1 = new Intent(new Intent(AuthenticateAccountActivity.this, EnterpriseCertificationActivity.class));
                        intent1.putExtra("AmountName", items.get(position).getAmountName());
                        intent1.putExtra("Amount", items.get(position).getAmount());
                        intent1.putExtra("Amount_deposit", items.get(position).getAmount_deposit());
                        intent1.putExtra("authid", items.get(position).getID());
                        intent1.putExtra("int_type", items.get(position).getInt_type());
                        intent1.putExtra("Authurl", items.get(position).getAuthurl());
                        intent1.putExtra("state", "0");
                        startActivity(intent1);
                    }
                    // Runs after either branch and for any other int_type as well, so every tap
                    // closes this screen.
                    AuthenticateAccountActivity.this.finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes from the list passed to the constructor.
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders come only from createHolder, so the cast to AuthViewHolder holds.
            bindItem((AuthViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createHolder(parent, viewType);
        }

        /**
         * Caches the row's views. titleView, remarkView, cashMoneyView, duesView, duesMoneyView
         * and picView are the ones bindItem fills.
         */
        public class AuthViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private TextView cashView;
            private TextView cashMoneyView;
            private TextView duesView;
            private TextView duesMoneyView;
            private ImageView picView;
            private TextView titleView;
            private TextView remarkView;

            public AuthViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_auth_title);
                remarkView = (TextView) itemView.findViewById(R.id.tv_auth_remark);
                nameView = (TextView) itemView.findViewById(R.id.et_real_name);
                cashView = (TextView) itemView.findViewById(R.id.tv_cash);
                cashMoneyView = (TextView) itemView.findViewById(R.id.tv_cash_money);
                duesView = (TextView) itemView.findViewById(R.id.tv_dues);
                duesMoneyView = (TextView) itemView.findViewById(R.id.tv_dues_money);
                picView = (ImageView) itemView.findViewById(R.id.iv_pic);
            }
        }
    }
}
