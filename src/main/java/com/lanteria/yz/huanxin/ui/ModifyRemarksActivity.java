/*
 * Lets the user change the display name shown for one friend, whose id arrives as the
 * merber_friend_ID extra. The commit button rejects an empty field and otherwise posts the text,
 * the logged-in USER_ID and the friend id to FRIEND_URL with OP ModifiyFriendDisplayName. The
 * screen closes once any response arrives and stays open, with no message, on error. The back icon
 * closes the screen and the delete icon clears the field.
 */
package com.lanteria.yz.huanxin.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.base.BaseActivity;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

public class ModifyRemarksActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCommit;
    private LinearLayout lySearch;
    private TextView tvTitle;
    private ImageView ivDeleteName;
    private String merberFriendId;
    private ImageView ivBack;
    private EditText et_search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_remarks);
        initViews();
        // Read after the views are set up and used only when submitRemark builds its request.
        merberFriendId = getIntent().getStringExtra("merber_friend_ID");
    }


    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back_myfans);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_my_list_title);
        tvTitle.setOnClickListener(this);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(this);
        lySearch = (LinearLayout) findViewById(R.id.ly_search);
        lySearch.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnClickListener(this);
        ivDeleteName = (ImageView) findViewById(R.id.iv_delete_name);
        ivDeleteName.setOnClickListener(this);

    }




    /**
     * The text is sent exactly as typed; only the empty string is stopped in onClick, so a name of
     * only spaces is still posted.
     */
    private void submitRemark() {
        RequestParams params = new RequestParams(this);
        params.put("OP", "ModifiyFriendDisplayName");
        params.put("displayName", et_search.getText().toString());
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("Member_ID_Friend", merberFriendId);
        OkHttpUtils.post().params(params).url(AppConfig.FRIEND_URL).build().execute(new StatusCallBack() {
            @Override
            public void onResponse(Status response) {
                Log.d("修改成功","---");
                finish();
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }





    /**
     * The title, search layout and text field also register this listener but match no case, so
     * their clicks do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_myfans:
                finish();
                break;
            case R.id.iv_delete_name:
                et_search.setText("");
                break;
            case R.id.tv_commit:
                // The break stops here, so no request is sent for an empty name.
                if (et_search.getText() == null || et_search.getText().toString().equals("")){
                    Toast.makeText(this, "请输入", Toast.LENGTH_LONG).show();
                    break;
            }
                submitRemark();
                break;
        }
    }
}
