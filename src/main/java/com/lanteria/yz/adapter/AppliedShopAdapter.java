/*
 * Lists the shops the current member has joined or applied to, and lets the member quit a joined
 * shop or withdraw a pending application. bind fills each row and wires the action button to
 * showConfirmDialog. On confirmation, the dialog calls quitShop or revokeApply, chosen by the
 * row's int_state string. Both requests post the same parameter set to AppConfig.apiUrl and differ
 * only in OP. When the server answers errorCode "200", the row is removed from the adapter's data
 * and the list is redrawn; the server's data text is shown as a toast for any parsed reply.
 */
package com.lanteria.yz.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.BrandApplicationActivity;
import com.lanteria.yz.moudel.AppliedShopBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import java.util.HashMap;
import java.util.Map;

import mabeijianxi.camera.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppliedShopAdapter extends BaseQuickAdapter {

    /**
     * mContext is the field inherited from BaseQuickAdapter; setting it here gives bind, the
     * dialog, the toasts and the preference reads the caller's context.
     */
    public AppliedShopAdapter(Context mContext, int layoutId) {
        super(layoutId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast is unchecked, so the adapter's data must hold only AppliedShopBean.Data items
        // or binding throws ClassCastException.
        bind(helper, (AppliedShopBean.Data) item);
    }

    protected void bind(BaseViewHolder helper, final AppliedShopBean.Data item) {

        GlideUtils.loadPic(mContext, item.getSite_Logo(), (ImageView) helper.getView(R.id.img_head));
        // Concatenating with an empty string means a null slogan is shown as the text "null"
        // rather than passed to setText as null.
        helper.setText(R.id.tv_description, "" + item.getSlogan());
        helper.setText(R.id.tv_name, item.getSite_title());
        // "1": joined (can quit), "0": applied (can cancel), "2": no action
        switch (item.getInt_state()) {
            case "1":
                helper.setGone(R.id.tv_close, true);
                helper.setText(R.id.tv_close, "退出");
                break;
            case "0":
                helper.setGone(R.id.tv_close, true);
                helper.setText(R.id.tv_close, "取消");
                break;
            case "2":
                helper.setGone(R.id.tv_close, false);
                break;

        }


        // Both listeners are set again on each bind and capture this row's item, so a recycled
        // view acts on the item it currently shows.
        helper.setOnClickListener(R.id.tv_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(item);
            }
        });
        helper.setOnClickListener(R.id.linear_parent, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shop's Account_ID is converted to a string and passed as the identifier to
                // BrandApplicationActivity.start.
                BrandApplicationActivity.start(mContext, item.getAccount_ID() + "");
            }
        });
    }

    /**
     * Posts OP QuitCK with the row's Account_ID as acid, the logged-in member id from preferences
     * (empty if none is stored) and the app-wide group and account ids. lang is "zh" only when the
     * locale's country is "CN"; for example, a device set to TW or US sends "en".
     */
    private void quitShop(final AppliedShopBean.Data item) {

        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "QuitCK");
        map.put("acid", item.getAccount_ID() + "");
        map.put("Member_ID", SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", ""));
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("lang", "" + (mContext.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        map.put("APPType", "android");
        map.put("PlantType", "0");

        netModel.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("RevokeApplyCK", "onSuccess\n" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The row is removed by object rather than by position, so the right row goes
                    // even if the list shifted while the request was in flight.
                    if (jsonObject.getString("errorCode").equals("200")) {
                        getData().remove(item);
                        notifyDataSetChanged();
                    }
                    // This toast runs for success and failure codes alike. A reply without
                    // errorCode or data throws JSONException, which is only printed, so no toast
                    // appears.
                    ToastUtils.showToast(mContext, jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String result) {
                // A network failure is only logged: the row stays and the user sees no message.
                Log.e("RevokeApplyCK", "onError\n" + result);
            }
        }, mContext);
    }


    /**
     * Builds the same request and handles the reply the same way as quitShop; only OP differs,
     * RevokeApplyCK, which withdraws a pending application.
     */
    private void revokeApply(final AppliedShopBean.Data item) {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<String, String>();
        map.put("OP", "RevokeApplyCK");
        map.put("acid", item.getAccount_ID() + "");
        map.put("Member_ID", SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", ""));
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("lang", "" + (mContext.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        map.put("APPType", "android");
        map.put("PlantType", "0");

        netModel.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("RevokeApplyCK", "onSuccess\n" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("errorCode").equals("200")) {
                        getData().remove(item);
                        notifyDataSetChanged();
                    }
                    ToastUtils.showToast(mContext, jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                Log.e("RevokeApplyCK", "onError\n" + result);
            }
        }, mContext);
    }

    /**
     * Builds a dialog without a title from the dialog_update layout, using its tv_hint, tv_confirm
     * and tv_cancel views. requestWindowFeature is called before setContentView because Android
     * requires window features to be requested before content is added.
     */
    private void showConfirmDialog(final AppliedShopBean.Data item) {
        final Dialog dialog = new Dialog(mContext);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_update);
        TextView tvTile = (TextView) window.findViewById(R.id.tv_hint);
        // The prompt is set only for states "1" and "0". In state "2" the tv_close button is
        // hidden, so this dialog is not opened from it.
        switch (item.getInt_state()) {
            case "1":
                tvTile.setText("确认退出吗？");
                break;
            case "0":
                tvTile.setText("确认取消吗？");
                break;
        }

        View textView = window.findViewById(R.id.tv_confirm);

        window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first, whatever the state. The state is then read again at
                // click time to pick the request, and any other state sends nothing.
                dialog.dismiss();
                switch (item.getInt_state()) {
                    case "1":
                        quitShop(item);
                        break;
                    case "0":
                        revokeApply(item);
                        break;
                }
            }
        });
        dialog.show();
    }
}
