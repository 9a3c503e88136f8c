/*
 * Lists the third-party accounts linked to the stored user and lets the user unlink one.
 * loadBindList posts GetThreeParts for one page of up to 20 entries and keeps the parsed result in
 * bindData. It attaches BindAccountAdapter only if that result has entries. Each row's switch
 * opens a confirmation dialog. Confirming posts CancelThreeParts with that row's ID; on error code
 * 200 the entry is removed from bindData's list and the adapter refreshes. The adapter reads its
 * rows and its count from bindData.getData() on every call and keeps no list of its own.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.app.Dialog;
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
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.SanFangBean;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.EaseSwitchButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhangHaoBindActivity extends Activity {

    private ImageView backButton;

    private RecyclerView bindList;
    private String userId;
    /**
     * Last parsed list response. It is assigned before the adapter is created, and getItemCount
     * and onBindViewHolder both read it.
     */
    private SanFangBean bindData;
    /**
     * pageSize and currentPage are sent once and never changed here, so only the first page of 20
     * entries is requested.
     */
    private int pageSize = 20;
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_zhang_hao_bind);
        // initViews has to run before loadBindList, because the network callback writes to
        // bindList.
        initViews();
        loadBindList();
        setListeners();
    }

    private void loadBindList() {
        // Kept in a field because every unlink request later reuses it as Member_ID.
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        NetModelImpl model = new NetModelImpl();
        Map<String, String> map = new HashMap<String, String>();
        if ("0".equals("1")) {
            map.put("Member_ID_Parent", "" + SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        }
        map.put("OP", "GetThreeParts");
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("Member_ID", userId);
        map.put("PageSize", pageSize + "");
        map.put("CurrentIndex", currentPage + "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        model.postNetValue(AppConfig.sendMessageUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    bindData = new Gson().fromJson(json, SanFangBean.class);
                    // The adapter is attached only when at least one entry comes back. After an
                    // empty, failed or unparseable response, the RecyclerView has no adapter and
                    // shows nothing. Setting the layout manager after the adapter still works,
                    // because RecyclerView lays out only once it has both.
                    if (bindData != null && bindData.getData().size() > 0) {
                        BindAccountAdapter adapter = new BindAccountAdapter();
                        bindList.setAdapter(adapter);
                        bindList.setLayoutManager(new LinearLayoutManager(ZhangHaoBindActivity.this));
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            // Network errors are ignored here, so the list simply stays blank.
            @Override
            public void onError(String errMsg) {

            }
        }, this);
    }

    private void setListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {

        backButton = findViewById(R.id.img_back);
        bindList = findViewById(R.id.rv_shejiaozhanghao);
    }


    /**
     * Row positions index directly into bindData.getData(), so this adapter exists only while
     * bindData is non-null.
     */
    class BindAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ZhangHaoBindActivity.this).inflate(R.layout.item_zhanghaoshejiao, parent, false);
            return new BindAccountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final BindAccountViewHolder bindHolder = (BindAccountViewHolder) holder;
            final List<SanFangBean.DataBean> data = ZhangHaoBindActivity.this.bindData.getData();
            final SanFangBean.DataBean item = data.get(position);
            // Codes 1 to 5 each get a label followed by the nickname in parentheses. Any other
            // code skips every branch and sets no text on the row.
            int int_type = data.get(position).getInt_type();
            if (int_type == 1) {
                //1->QQ
                bindHolder.nameText.setText("腾讯QQ(" + data.get(position).getNickName() + ")");
            } else if (int_type == 2) {
                //2->微信
                bindHolder.nameText.setText(getResources().getText(R.string.wechat) + "(" + data.get(position).getNickName() + ")");
            } else if (int_type == 3) {
                //3->腾讯微博
                bindHolder.nameText.setText("腾讯微博(" + data.get(position).getNickName() + ")");
            } else if (int_type == 4) {
                //4->facebook
                bindHolder.nameText.setText("Facebook(" + data.get(position).getNickName() + ")");
            } else if (int_type == 5) {
                //5->twitter
                bindHolder.nameText.setText("Twitter(" + data.get(position).getNickName() + ")");
            }
            // A new listener is set on every bind. It replaces the one left from the previous row
            // this holder displayed.
            bindHolder.switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(ZhangHaoBindActivity.this);
                    // With cancel and outside-touch both disabled, the dialog closes only through
                    // its confirm or cancel button.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Window window = dialog.getWindow();
                    // Must run before the window's content is set, for the same reason as an
                    // activity's requestWindowFeature.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题
                    window.setContentView(R.layout.dialog_update);
                    View confirmText = window.findViewById(R.id.tv_confirm);
                    View cancelText = window.findViewById(R.id.tv_cancel);
                    TextView hintText = (TextView) window.findViewById(R.id.tv_hint);
                    // The hint includes the row's current label, so the user sees which account
                    // the confirmation is about.
                    hintText.setText(getResources().getText(R.string.quedingbangding) + bindHolder.nameText.getText().toString() + getResources().getString(R.string.zhanghaoma));
                    dialog.show();
                    confirmText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes right away. The row stays visible until the server
                            // confirms the removal.
                            dialog.dismiss();
                            NetModelImpl model = new NetModelImpl();
                            Map<String, String> map = new HashMap<String, String>();

                            map.put("OP", "CancelThreeParts");
                            map.put("user_Group_ID", AppConfig.userGroupId);
                            map.put("Account_ID", AppConfig.accountId);
                            map.put("Member_ID", userId);
                            // item was captured when this row was bound, so it stays the entry
                            // shown in this row even if earlier removals shift positions.
                            map.put("ID", "" + item.getID());
                            map.put("APPType", "android");
                            map.put("PlantType", "0");
                            model.postNetValue(AppConfig.sendMessageUrl, map, new NetConnectionBack() {
                                @Override
                                public void onSuccess(String json) {
                                    try {
                                        Gson gson = new Gson();
                                        Status status = gson.fromJson(json, Status.class);
                                        // Only error code 200 removes the entry. Any other code,
                                        // and onError, leave the row in place.
                                        if (status.getErrorCode().equals("200")) {
                                            bindData.getData().remove(item);
                                            // Rebinds every row, so positions and click listeners
                                            // match the shortened list.
                                            notifyDataSetChanged();
                                        }
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(String errMsg) {
                                    Log.e("TAG", errMsg);
                                }
                            }, ZhangHaoBindActivity.this);
                        }
                    });
                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reached only after bindData has been set, because the adapter is attached only in
            // the success branch.
            return bindData.getData().size();
        }

        class BindAccountViewHolder extends RecyclerView.ViewHolder {
            private EaseSwitchButton switchButton;
            private TextView nameText;

            public BindAccountViewHolder(View itemView) {
                super(itemView);
                // Scales the inflated row's dimensions with the autolayout library before its
                // child views are looked up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                switchButton = itemView.findViewById(R.id.switch_notification);
                nameText = itemView.findViewById(R.id.tv_name);
            }
        }
    }


}
