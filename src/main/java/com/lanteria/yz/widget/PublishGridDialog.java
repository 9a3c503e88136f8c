/*
 * Builds a four-column grid dialog whose items come from a server call started in the constructor,
 * and routes a tapped item to one of the screens in SCREENS. The list shown and the list read on
 * tap are the same object, so the network callback fills it in place and then refreshes the
 * adapter; until then the grid is empty. A tap first checks login through the stored USER_ID, then
 * the item's permission flag, then maps its ID to a screen. The dialog is dismissed only when it
 * goes to login or starts a screen.
 */
package com.lanteria.yz.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.PublishVoteActivity;
import com.lanteria.yz.activity.ReleaseActivity;
import com.lanteria.yz.activity.StartLiveActivity;
import com.lanteria.yz.activity.brvah.adapter.PublishAdapter;
import com.lanteria.yz.activity.carpool.FbCarPoolActivity;
import com.lanteria.yz.activity.fbactivity.ReleaseActionActivity;
import com.lanteria.yz.activity.fbactivity.ReleaseAtlasActivity;
import com.lanteria.yz.activity.fbactivity.ReleaseRecruitActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.moudel.FunctionBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布菜单 of the centre button: a grid of the publish functions the server lists for this member
 * (OP GetPublishFunction). A function's ID picks its screen: 1 article, 2 atlas, 3 event,
 * 4 recruitment, 5 vote, 6 live, 7 carpool. A logged-out tap goes to login; a function with
 * Bit_allowed 0 only toasts.
 */
public class PublishGridDialog extends Dialog {

    private static final String TAG = "PublishGridDialog";
    /**
     * Order matters because index = ID - 1: ID 1 opens the first class and ID 7 the last.
     * Inserting a class would shift every later ID.
     */
    private static final Class<?>[] SCREENS = {ReleaseActivity.class, ReleaseAtlasActivity.class,
            ReleaseActionActivity.class, ReleaseRecruitActivity.class, PublishVoteActivity.class,
            StartLiveActivity.class, FbCarPoolActivity.class};

    private Context context;
    /**
     * The same list object is given to the adapter and read by the click handler, so the callback
     * refills it in place.
     */
    private List<FunctionBean.Data> functions = new ArrayList<>();
    private PublishAdapter adapter;

    public PublishGridDialog(Context context) {
        super(context);
        this.context = context;
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_publish_grid);
        // Full screen width, with the height fitting the grid.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView functionList = (RecyclerView) findViewById(R.id.rv_publish);
        functionList.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new PublishAdapter(functions, context);
        functionList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // position indexes the shared list that the adapter displays.
                openFunction(functions.get(position));
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        loadFunctions();
    }

    private void loadFunctions() {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetPublishFunction");
        // A logged-out user sends an empty Member_ID.
        params.put("Member_ID", SPUtils.getPrefString(context.getApplicationContext(), "USER_ID", ""));
        new NetModelImpl().postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    FunctionBean bean = new Gson().fromJson(response, FunctionBean.class);
                    // Only an ErrorCode of "200" with a data list replaces the items. Any other
                    // reply leaves the grid as it was, and parse failures are only logged.
                    if (bean != null && "200".equals(bean.getErrorCode()) && bean.getData() != null) {
                        functions.clear();
                        functions.addAll(bean.getData());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "" + e);
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, error);
            }
        }, context);
    }

    private void openFunction(FunctionBean.Data function) {
        // An empty stored USER_ID means logged out; the "mainactivity" preference is set to "1"
        // before the login screen opens.
        if (SPUtils.getPrefString(context.getApplicationContext(), "USER_ID", "").equals("")) {
            SPUtils.setPrefString(context.getApplicationContext(), "mainactivity", "1");
            context.startActivity(new Intent(context, NewLoginActivity.class));
            dismiss();
            return;
        }
        // The toast text is built around the function's name, and the dialog stays open.
        if (function.getBit_allowed() == 0) {
            ToastUtils.showToast(context, "您暂无" + function.getFunction_Name() + "权限");
            return;
        }
        int index;
        try {
            // ID is a string, so "3" gives index 2 and ReleaseActionActivity. A non-numeric ID
            // becomes -1 and is handled like an out-of-range one.
            index = Integer.parseInt(function.getID()) - 1;
        } catch (NumberFormatException e) {
            index = -1;
        }
        // IDs below 1 or above SCREENS.length (7) show a toast and leave the dialog open.
        if (index < 0 || index >= SCREENS.length) {
            ToastUtils.showToast(context, "暂不支持该功能");
            return;
        }
        // The chosen screen is started from the dialog's context, and the menu is dismissed right
        // after.
        context.startActivity(new Intent(context, SCREENS[index]));
        dismiss();
    }
}
