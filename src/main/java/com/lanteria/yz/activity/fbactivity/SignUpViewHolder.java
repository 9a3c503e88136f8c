/*
 * Renders one sign-up entry in a list row: the applicant's avatar, nickname, formatted time, real
 * name, phone and a nested list of extra fields. onInitializeView looks up the views and wires the
 * call, SMS and chat buttons once. setData fills the views and stores the phone and member id that
 * those click handlers read later, so a click acts on whichever item was bound last. setContext
 * must be called before setData, because image loading, string lookup, time formatting and the
 * nested layout manager all use the stored context.
 */
package com.lanteria.yz.activity.fbactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.tencent.TIMConversationType;

import mabeijianxi.camera.util.Log;

public class SignUpViewHolder extends cn.lemon.view.adapter.BaseViewHolder<ApplyResponse.ApplyItem> {
    private Context context;
    TextView nicknameView;//昵称
    TextView timeView;//时间
    TextView nameView;//真实姓名
    TextView phoneView;//手机号码
    TextView callButton;//打电话
    TextView smsButton;//发信息
    TextView hxMsgButton;//环信消息
    RecyclerView paramsList;//附加临时字段
    LinearLayoutManager layoutManager;
    private ParamsAdapter adapter;
    /**
     * Extra fields of the currently bound item, read by ParamsAdapter; it starts empty so the
     * nested list reports zero rows before any data is bound.
     */
    String[] params;
    private String phone;
    ImageView headImage;
    //报名用户所需的值
    private String hxId;


    /**
     * viewType is ignored; every holder inflates the same sign_up_layout.
     */
    public SignUpViewHolder(ViewGroup parent, int viewType) {
        super(parent, R.layout.sign_up_layout);
        params = new String[0];
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    @SuppressLint("CheckResult")
    public void setData(ApplyResponse.ApplyItem item) {
        super.setData(item);
        GlideUtils.loadHead(context,item.getHeadImgUrl(),headImage);
        GlideUtils.loadHead(context,item.getHeadImgUrl(),headImage);
        nicknameView.setText(item.getNickName());
        // Dashes become slashes before formatting, so a value shaped like yyyy-MM-dd HH:mm reaches
        // TimeFormatUtils as yyyy/MM/dd HH:mm.
        timeView.setText(TimeFormatUtils.getDate(context, item.getTime().replace("-","/")));
        nameView.setText(context.getString(R.string.name)+"："+item.getRealName());
        phoneView.setText(context.getString(R.string.phone_client)+ item.getPhone());
        // The pipe is escaped because split takes a regex; "a|b|c" gives three rows, an empty
        // string gives one empty row, and trailing empty pieces are dropped.
        params = item.getOtherParams().split("\\|");
        // A fresh adapter and layout manager are attached on every bind, so a recycled row shows
        // only the new item's fields.
        adapter = new ParamsAdapter();
        layoutManager = new LinearLayoutManager(context);
        paramsList.setLayoutManager(layoutManager);
        paramsList.setAdapter(adapter);
        Log.d("数组",""+params.length);
        // Kept for callPhone and sendSms, which run later on click; prefixing "" turns a null
        // phone into the text "null".
        phone = "" + item.getPhone();
        hxId = item.getMemberId();
        Log.d("数组",""+item.getPhone());

    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        headImage = (ImageView) findViewById(R.id.iv_sign_up_head);
        nicknameView = (TextView) findViewById(R.id.tv_sign_up_nikename);
        timeView = (TextView) findViewById(R.id.tv_sign_up_time);
        nameView = (TextView) findViewById(R.id.tv_sign_up_realname);
        phoneView = (TextView) findViewById(R.id.tv_sign_up_phonenum);
        callButton = (TextView) findViewById(R.id.tv_call_him);
        smsButton = (TextView) findViewById(R.id.tv_send_phone_msg);
        hxMsgButton = (TextView) findViewById(R.id.tv_send_hx_msg);
        paramsList = (RecyclerView) findViewById(R.id.rv_other_params);
        //给按钮设置点击事件
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("电话",""+phone);
                callPhone();
            }
        });
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("发消息",""+phone);
                sendSms();
            }
        });
        hxMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动到聊天页面
                ChatActivity.launchChat(context,"m_"+hxId, TIMConversationType.C2C);
            }
        });

    }

    //打电话
    private void callPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call. NEW_TASK lets the start succeed when the stored context is not an Activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    //发短信
    private void sendSms(){
        // An smsto: URI with ACTION_VIEW opens a messaging app already addressed to the stored
        // phone.
        Uri uri = Uri.parse("smsto:"+phone);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        context.startActivity(intent);
    }
    @Override
    public void onItemViewClick(ApplyResponse.ApplyItem item) {
        super.onItemViewClick(item);
        Log.d("点击..","-->");
    }

    //其它附加参数的list
    class ParamsAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ParamViewHolder) holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        public ParamViewHolder createHolder(ViewGroup parent,int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_item,parent,false);
            return new ParamViewHolder(view);
        }
        /**
         * Logs every field on each row bind, then shows the piece at this position.
         */
        public void bindHolder(ParamViewHolder holder,int position){
            for (int i = 0; i < params.length; i++) {
                Log.d("hah",params[i]);
            }
            holder.textView.setText(params[position]);
        }

        @Override
        public int getItemCount() {
            // The row count comes from the enclosing holder's params, so it changes when setData
            // splits a new item.
            return params.length;
        }

        class ParamViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ParamViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_text);
            }
        }

    }

}
