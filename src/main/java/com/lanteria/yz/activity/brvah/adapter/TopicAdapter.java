/*
 * Binds MySignUpInfo.DataBean rows into activity_sign_up_item with the head image, names, title,
 * dates formatted through TimeFormatUtils, contact fields, the fee and a payment state. One of
 * three views is shown for payment: paid, go-pay or ended. IsFinished picks first, and ended takes
 * over once the last date has passed. Clicks on the row and on the pay button are registered for
 * the host's child-click listener. Extra fields are split into otherParams and shown in a nested
 * list whose adapter captures that array when it is created.
 */
package com.lanteria.yz.activity.brvah.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.v2.moudel.MySignUpInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TopicAdapter extends BaseQuickAdapter {
    private Context context;
    private ImageView headImageView;

    private RecyclerView paramsList;
    private OtherParamsAdapter paramsAdapter;

    /**
     * Shared across binds: set before each OtherParamsAdapter is built and read only by that
     * adapter's field initializer.
     */
    private String[] otherParams;

    public TopicAdapter(List<MySignUpInfo.DataBean> data, Context context) {
        super(R.layout.activity_sign_up_item, data);
        this.context = context;
        Log.d("长度", "" + data.size());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindData(helper, (MySignUpInfo.DataBean) item);
    }

    protected void bindData(BaseViewHolder helper, MySignUpInfo.DataBean dataBean) {
        // These ids reach the host's child-click listener, which receives both row clicks and
        // pay-button clicks.
        helper.addOnClickListener(R.id.linear_signup_item).addOnClickListener(R.id.tv_go_pay);
        headImageView = (ImageView) helper.getView(R.id.iv_my_sign_up_head);
        GlideUtils.loadHead(context, dataBean.getHeadimgurl(), headImageView);
        helper.setText(R.id.tv_my_sign_up_nikename, dataBean.getRealName());
        helper.setText(R.id.tv_my_signup_act_name, dataBean.getTitle());
        // Dashes are swapped for slashes before the date reaches TimeFormatUtils.getDate.
        helper.setText(R.id.tv_my_sign_up_time, TimeFormatUtils.getDate(context, dataBean.getPubDate().replace("-", "/")));
        helper.setText(R.id.tv_my_signup_write_name, "姓名：" + dataBean.getNickName());
        helper.setText(R.id.tv_my_signup_write_phone, "手机号：" + dataBean.getMobile());
        helper.setText(R.id.tv_my_signup_startendtime, TimeFormatUtils.getDate(context, dataBean.getPubDate_AD_begin()
                .replace("-", "/")) + " 至 " +
                TimeFormatUtils.getDate(context, dataBean.getPubDate_AD_last().replace("-", "/")));
        helper.setText(R.id.tv_my_entry_fee, dataBean.getCostsMoney());
        Log.d("其他参数", "" + dataBean.getIsFinished());// 失效的需要将支付隐藏
        // Only "1" (paid) and "0" (pay button) set these three views; any other value leaves them
        // unchanged here.
        if (dataBean.getIsFinished().equals("1")) {
            helper.getView(R.id.tv_yizhifu).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_go_pay).setVisibility(View.GONE);
            helper.getView(R.id.tv_yijieshu).setVisibility(View.GONE);
        } else if (dataBean.getIsFinished().equals("0")) {
            helper.getView(R.id.tv_yizhifu).setVisibility(View.GONE);
            helper.getView(R.id.tv_go_pay).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_yijieshu).setVisibility(View.GONE);
        }
        // After dashes are replaced the end date must match this pattern with a time part. A
        // date-only string throws ParseException, which is logged and leaves the IsFinished choice
        // in place.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date endTime = sdf.parse(dataBean.getPubDate_AD_last().replace("-", "/"));
            Date currentTime = new Date();
            // A strictly earlier end time shows ended and hides both paid and pay; an end time
            // equal to now does not.
            if (endTime.getTime() < currentTime.getTime()) {
                helper.getView(R.id.tv_yizhifu).setVisibility(View.GONE);
                helper.getView(R.id.tv_go_pay).setVisibility(View.GONE);
                helper.getView(R.id.tv_yijieshu).setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String params = dataBean.getOtherParameter();
        // An empty string leaves the nested list untouched. "size|color" gives two rows, and
        // "size" alone gives one.
        if (!params.equals("")) {
            if (!params.contains("|")) {
                otherParams = new String[]{params};
            } else {
                otherParams = params.split("\\|");
            }
            paramsList = (RecyclerView) helper.getView(R.id.rv_signup_other_params);
            paramsList.setLayoutManager(new LinearLayoutManager(context));
            // Built after otherParams is assigned, since the adapter captures the array at
            // construction.
            paramsAdapter = new OtherParamsAdapter();
            paramsList.setAdapter(paramsAdapter);
        }
    }


    /**
     * Shows one text row per entry of otherParams as it was when this adapter was created.
     */
    class OtherParamsAdapter extends RecyclerView.Adapter<OtherParamsAdapter.OtherParamsHolder> {
        /**
         * Snapshot of otherParams at construction, so later binds that reassign it leave this list
         * unchanged.
         */
        private final String[] items = otherParams;

        @Override
        public void onBindViewHolder(OtherParamsHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public OtherParamsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public OtherParamsHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_only, parent, false);
            return new OtherParamsHolder(view);
        }

        public void bindHolder(OtherParamsHolder holder, int position) {
            // position is always below items.length, because getItemCount returns that length.
            holder.textView.setText(items[position]);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        public class OtherParamsHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public OtherParamsHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_my_signup_text);
            }
        }

    }
}
