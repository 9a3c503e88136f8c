/*
 * Asks the group manager for one page of join requests and passes the returned list straight to
 * the view held since construction. Errors are only logged, so on failure the view gets no
 * callback at all.
 */
package com.lanteria.yz.tecent_chat.presenter;

import android.util.Log;

import com.lanteria.yz.tecent_chat.view.GroupManageView;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupPendencyGetParam;
import com.tencent.TIMGroupPendencyListGetSucc;
import com.tencent.TIMValueCallBack;

/**
 * 群管理: loads the requests to join the user's groups.
 */
public class GroupManagePresenter {

    private static final String TAG = "GroupManagePresenter";
    private GroupManageView view;

    public GroupManagePresenter(GroupManageView view) {
        this.view = view;
    }

    public void loadPendencies(int count) {
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        // Only the page size is set on the request parameter, so count is the number of requests
        // asked for in this single call.
        param.setNumPerPage(count);
        TIMGroupManager.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int code, String desc) {
                // Nothing reaches the view on this path, so a screen waiting for the list learns
                // of the failure only through this log line.
                Log.e(TAG, "getGroupPendencyList: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc result) {
                view.onPendenciesLoaded(result.getPendencies());
            }
        });
    }
}
