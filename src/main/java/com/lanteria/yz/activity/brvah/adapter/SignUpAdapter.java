/*
 * Binds ApplyResponse.ApplyItem rows into sign_up_layout with the head image, the name, the
 * sign-up time, the real name, the phone and a nested list of extra fields. It registers clicks on
 * the call, SMS and chat buttons, which SignUPResultActivity handles through its child-click
 * listener. bindData splits the extra fields into the shared params field before building a
 * ParamsAdapter, which copies that array reference when it is constructed. Each nested list
 * therefore keeps the values from the bind that created it.
 */
package com.lanteria.yz.activity.brvah.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.fbactivity.ApplyResponse;
import com.lanteria.yz.utils.GlideUtils;

import java.util.List;

import mabeijianxi.camera.util.Log;

public class SignUpAdapter extends BaseQuickAdapter {
    private Context context;
    /**
     * Overwritten on every bind, so it only refers to the current row's image during bindData.
     */
    private ImageView headImageView;

    private ParamsAdapter paramsAdapter;
    LinearLayoutManager layoutManager;
    RecyclerView paramsRecyclerView;
    /**
     * Starts empty and is replaced on each bind that has extra fields; ParamsAdapter reads it only
     * once, in its field initializer.
     */
    String[] params = {};

    public SignUpAdapter(List<ApplyResponse.ApplyItem> data, Context context) {
        super(R.layout.sign_up_layout, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindData(helper, (ApplyResponse.ApplyItem) item);
    }

    protected void bindData(BaseViewHolder helper, ApplyResponse.ApplyItem item) {
        // These ids reach the host's child-click listener, which maps them to calling, texting and
        // chatting.
        helper.addOnClickListener(R.id.tv_call_him).addOnClickListener(R.id.tv_send_phone_msg).addOnClickListener(R.id.tv_send_hx_msg);
        headImageView = (ImageView) helper.getView(R.id.iv_sign_up_head);
        GlideUtils.loadHead(context, item.getHeadImage(), headImageView);
        helper.setText(R.id.tv_sign_up_nikename, context.getString(R.string.name) + "：" + item.getNickName());
        // Every '-' becomes '/', so a dash-separated date shows with slashes.
        helper.setText(R.id.tv_sign_up_time, item.getTime().replace("-", "/"));
        helper.setText(R.id.tv_sign_up_realname, item.getRealName());
        helper.setText(R.id.tv_sign_up_phonenum, context.getString(R.string.phone_client) + item.getPhone());

        // "a|b" gives two nested rows. Each bind with extra fields creates a fresh nested adapter
        // and layout manager. An empty string clears the nested list.
        if (!item.getOtherParameter().equals("")) {
            // The pipe is escaped because split takes a regex, where a bare '|' would split
            // between every character. "a|b|c" gives three rows; trailing empty parts are dropped,
            // so "a||" gives one.
            params = item.getOtherParameter().split("\\|");
            // Must follow the params assignment, since the new adapter captures params when it is
            // constructed.
            paramsAdapter = new ParamsAdapter();
            layoutManager = new LinearLayoutManager(context);
            paramsRecyclerView = (RecyclerView) helper.getView(R.id.rv_other_params);
            paramsRecyclerView.setLayoutManager(layoutManager);
            paramsRecyclerView.setAdapter(paramsAdapter);
        } else {
            ((RecyclerView) helper.getView(R.id.rv_other_params)).setAdapter(null);
        }
    }

    class ParamsAdapter extends RecyclerView.Adapter<ParamsAdapter.ParamsHolder> {
        /**
         * Snapshot of the outer params at construction, so later binds that reassign params do not
         * change this list.
         */
        private final String[] rowParams = params;

        @Override
        public void onBindViewHolder(ParamsHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public ParamsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ParamsHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_item, parent, false);
            return new ParamsHolder(view);
        }

        public void bindHolder(ParamsHolder holder, int position) {
            for (int i = 0; i < rowParams.length; i++) {
                Log.d("hah", rowParams[i]);
            }
            // position is always below rowParams.length, because getItemCount returns that length.
            holder.textView.setText(rowParams[position]);
        }

        @Override
        public int getItemCount() {
            // The nested row count follows the array captured when this adapter was created.
            return rowParams.length;
        }

        class ParamsHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ParamsHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_text);
            }
        }
    }
}
