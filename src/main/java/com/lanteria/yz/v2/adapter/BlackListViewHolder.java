/*
 * Binds one blacklist entry into a list row and lets its switch post a blacklist or un-blacklist
 * request for that entry. onInitializeView looks up the row's views and installs the click
 * listener. setData fills the avatar and name and stores the entry's friend id. Each switch click
 * then posts that id and the stored USER_ID to AppConfig.API_URL. The context set through
 * setContext is used by image loading and by both requests.
 */
package com.lanteria.yz.v2.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.v2.moudel.MyBlackListInfo;
import com.lanteria.yz.widget.EaseSwitchButton;
import com.zhy.http.okhttp.OkHttpUtils;

public class BlackListViewHolder extends BaseViewHolder<MyBlackListInfo.DataBean> {
    private ImageView headImage;

    private TextView nameText;
    private TextView remarkText;
    /**
     * An open switch stands for a blacklisted entry: setData opens it on every bind, and a click
     * while it is closed posts the add request.
     */
    EaseSwitchButton switchButton;
    /**
     * Null until setContext is called, yet setData and both requests pass it on, so it must be set
     * before the row is bound or clicked.
     */
    private Context context;
    /**
     * Overwritten on every bind, so a click sends the id of the entry most recently bound to this
     * holder rather than one captured when the listener was made.
     */
    private String memberFriendId;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * layId is ignored; the row layout is always item_my_follow_black_list.
     */
    public BlackListViewHolder(ViewGroup parent, int layId) {
        super(parent, R.layout.item_my_follow_black_list);
    }

    @Override
    public void setData(MyBlackListInfo.DataBean data) {
        super.setData(data);
        Log.d("进入holder", "--->" + data.getHeadimgurl());
        GlideUtils.loadHead(context, data.getHeadimgurl(), headImage);
        nameText.setText(data.getConnect_UserName());
        // A reused row is reset to open here, whatever state a click left it in for the previous
        // entry.
        switchButton.openSwitch();
        memberFriendId = data.getMember_Friend_ID();
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        // These fields stay null until this method runs, and setData and the click listener both
        // read them.
        headImage = (ImageView) findViewById(R.id.iv_head_image);
        nameText = (TextView) findViewById(R.id.tv_name_fabulous);
        remarkText = (TextView) findViewById(R.id.tv_remark_name);
        switchButton = (EaseSwitchButton) findViewById(R.id.switch_notification);
        // The switch flips at once, before the server answers. A failed request flips it back;
        // otherwise the outcome is only logged.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("黑名单", "---");
                if (switchButton.isSwitchOpen()) {
                    switchButton.closeSwitch();
                    removeFromBlacklist();
                } else {
                    switchButton.openSwitch();
                    addToBlacklist();
                }
            }
        });
    }

    private void addToBlacklist() {
        RequestParams requestParams = new RequestParams(context);
        requestParams.put("OP", "BlacklistFriend");
        // When no USER_ID is stored the empty-string default is sent, and the request still goes
        // out.
        requestParams.put("Member_ID", SPUtils.getPrefString(context, "USER_ID", ""));
        requestParams.put("Member_Friend_ID", memberFriendId);
        OkHttpUtils.post().params(requestParams).url(AppConfig.API_URL).build().execute(new StatusCallBack() {
            @Override
            public void onResponse(Status response) {
                handleStatus((Status) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // Puts the switch back to closed, undoing the open done in the click handler
                // before the request.
                switchButton.closeSwitch();
            }
            public void handleStatus(Status status) {
                Log.d("参数", status.getErrorCode() + "");
                Log.d("参数", SPUtils.getPrefString(context, "USER_ID", "") + "," + memberFriendId);
            }
        });
    }

    private void removeFromBlacklist() {
        RequestParams requestParams = new RequestParams(context);
        requestParams.put("OP", "BackListBlock");
        requestParams.put("Member_ID", SPUtils.getPrefString(context, "USER_ID", ""));
        requestParams.put("Member_Friend_ID", memberFriendId);
        // Only the remove request carries Member_Friend_Request_ID, always sent as "0".
        requestParams.put("Member_Friend_Request_ID", "0");
        OkHttpUtils.post().params(requestParams).url(AppConfig.API_URL).build().execute(new StatusCallBack() {
            @Override
            public void onResponse(Status response) {
                handleStatus((Status) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // Puts the switch back to open, undoing the close done in the click handler before
                // the request.
                switchButton.openSwitch();
            }
            public void handleStatus(Status status) {
                Log.d("参数", status.getErrorCode() + "");
                Log.d("参数", SPUtils.getPrefString(context, "USER_ID", "")+ "," + memberFriendId);
            }
        });
    }


    @Override
    public void onItemViewClick(MyBlackListInfo.DataBean data) {
        super.onItemViewClick(data);
    }
}
