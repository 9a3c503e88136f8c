/*
 * Shows people found by a follow search in a ListView, each with an optional follow/unfollow
 * button. getView reuses a ViewHolder kept in the row's tag and fills in the avatar, name, job,
 * certification badge and class name. The button's look comes from getIsAttention, where any value
 * above zero counts as followed. A tap on the button posts AddAttention or DelAttention to
 * AppConfig.attentionUrl, or sends a user who is not logged in to NewLoginActivity. When the reply
 * has errorCode "200", the flag in concernList is flipped and the list redrawn; a tap on the row
 * opens PersonalDetailsActivity for that member.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.moudel.ConcernSearchBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConcernResultAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The caller's list is held by reference, not copied, and the follow toggle writes the new
     * state into its items, so the caller sees the change.
     */
    private final ArrayList<ConcernSearchBean.Data> concernList;
    /**
     * When false, the follow button is hidden on every row; when true, it is shown on every row
     * except the logged-in user's own.
     */
    private final boolean showAttention;

    public ConcernResultAdapter(Context context, ArrayList<ConcernSearchBean.Data> concern, boolean showAttention) {
        this.context = context;
        this.concernList = concern;
        inflater = LayoutInflater.from(context);
        this.showAttention = showAttention;
    }

    @Override
    public int getCount() {
        return concernList.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return fixed values; row data is always read from concernList by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; its children are looked up once
        // and kept in a ViewHolder set as the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recycler_item_concern_result, null);
            viewHolder = new ViewHolder();
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.iv_head_image);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name_fabulous);
            viewHolder.introView = (TextView) convertView.findViewById(R.id.tv_person_intro);
            viewHolder.msgNumView = (TextView) convertView.findViewById(R.id.tv_msg_num);
            viewHolder.remarkNameView = (TextView) convertView.findViewById(R.id.tv_remark_name);
            viewHolder.vipImage = (ImageView) convertView.findViewById(R.id.img_vip);
            viewHolder.classNameView = (TextView) convertView.findViewById(R.id.tv_class_name);
            viewHolder.concernButton = (TextView) convertView.findViewById(R.id.tv_concern);
            viewHolder.itemLayout = convertView.findViewById(R.id.linear_list);
            convertView.setTag(viewHolder);
            // AutoLayout's autoSize is applied only when the row is first created, not when a
            // recycled row is bound again.
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The row listener is replaced on every bind, so a recycled row opens the member at its
        // current position.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(new Intent(context, PersonalDetailsActivity.class));
                intent.putExtra("memberid", concernList.get(position).getID() + "");
                context.startActivity(intent);
            }
        });
        final ConcernSearchBean.Data item = concernList.get(position);
        GlideUtils.loadHead(this.context, item.getHeadimgurl(), viewHolder.headImage);
        viewHolder.nameView.setText(item.getRealName());
        // A null or empty job hides the intro line. Otherwise the line is made visible again,
        // because a recycled row may still have it hidden.
        if (item.getJob_business() == null || item.getJob_business().equals("")) {
            viewHolder.introView.setVisibility(View.GONE);
        } else {
            viewHolder.introView.setVisibility(View.VISIBLE);
            viewHolder.introView.setText(item.getJob_business() + "");
        }
        viewHolder.concernButton.setVisibility(View.VISIBLE);
        Log.e("att", item.getRealName() + "\t" + item.getIsAttention());
        if (showAttention) {
            viewHolder.concernButton.setVisibility(View.VISIBLE);
            // For example, isAttention 2 gives grey yiguanzhu text on btn_shapeff1, while 0 or -1
            // gives titlebackground-coloured jiaguanzhu text on btn_shapeee.
            if (item.getIsAttention() > 0) {
                viewHolder.concernButton.setText(context.getResources().getText(R.string.yiguanzhu));
                viewHolder.concernButton.setTextColor(context.getResources().getColor(R.color.gray));
                viewHolder.concernButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_shapeff1));
            } else {
                viewHolder.concernButton.setText(context.getResources().getText(R.string.jiaguanzhu));
                viewHolder.concernButton.setTextColor(context.getResources().getColor(R.color.titlebackground));
                viewHolder.concernButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_shapeee));
            }
        } else {
            viewHolder.concernButton.setVisibility(View.GONE);
        }

        // the follow button is hidden for the logged-in user's own entry
        if (("" + item.getID()).equals(SPUtils.getPrefString(context.getApplicationContext(), "USER_ID", ""))) {
            viewHolder.concernButton.setVisibility(View.GONE);
        } else if (showAttention) {
            viewHolder.concernButton.setVisibility(View.VISIBLE);
        }

        // The badge icon and class name appear only for certified members. An empty class name
        // hides the label, and a non-certified row hides both views, since recycled rows may still
        // show them.
        if (item.getBit_auth()) {

            viewHolder.vipImage.setVisibility(View.VISIBLE);
            GlideUtils.loadPic(context, item.getIcon(), viewHolder.vipImage);
            if (!item.getClass_Name().equals("")) {
                Log.e("TAG", item.getClass_Name());
                viewHolder.classNameView.setText(item.getClass_Name() + "");
                viewHolder.classNameView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.classNameView.setVisibility(View.GONE);
            }
        } else {

            viewHolder.vipImage.setVisibility(View.GONE);
            viewHolder.classNameView.setVisibility(View.GONE);
        }


        // The final copy lets the async callback below reach the button of the view this bind
        // used.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.concernButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Map<String, String> map = new HashMap<String, String>();
                // Zero or below sends AddAttention, with the stored username as Name; any
                // value above zero sends DelAttention.
                if (concernList.get(position).getIsAttention() <= 0) {
                    map.put("Name", SPUtils.getPrefString(context.getApplicationContext(), "username", ""));
                    map.put("OP", "AddAttention");
                } else {
                    map.put("OP", "DelAttention");
                }

                // Member_ID_Friend is the member being followed or unfollowed; Member_ID is the
                // logged-in user read from preferences.
                map.put("Member_ID_Friend", item.getID() + "");
                map.put("user_Group_ID", AppConfig.userGroupId);
                map.put("Account_ID", AppConfig.accountId);
                map.put("Member_ID", SPUtils.getPrefString(context.getApplicationContext(), "USER_ID", ""));
                map.put("lang", "" + (context.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
                map.put("APPType", "android");
                map.put("PlantType", "0");

                // not logged in: go to the login screen instead of sending the request
                if (SPUtils.getPrefString(context.getApplicationContext(), "USER_ID", "").equals("")) {
                    SPUtils.setPrefString(context, "mainactivity", "1");
                    context.startActivity(new Intent(context, NewLoginActivity.class));
                } else
                    com.zhy.http.okhttp.OkHttpUtils.post().url(AppConfig.attentionUrl).params(map).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            parseAttentionResult(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // A failed request leaves the flag and the button unchanged and shows
                            // the Network_error string.
                            Log.e("tag", "" + e.toString());
                            ToastUtils.showToast(context, context.getString(R.string.Network_error));
                        }

                        // The flag is flipped according to its value when the reply arrives, not
                        // when the button was tapped. For example, isAttention 3 becomes 0 with
                        // jiaguanzhu shown, while 0 or -1 becomes 1 with yiguanzhu shown.
                        public void parseAttentionResult(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("errorCode").equals("200")) {

                                    if (concernList.get(position).getIsAttention() > 0) {
                                        concernList.get(position).setIsAttention(0);
                                        finalViewHolder.concernButton.setText(context.getResources().getText(R.string.jiaguanzhu));
                                        finalViewHolder.concernButton.setTextColor(context.getResources().getColor(R.color.titlebackground));
                                        finalViewHolder.concernButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_shapeee));
                                    } else {
                                        concernList.get(position).setIsAttention(1);
                                        finalViewHolder.concernButton.setText(context.getResources().getText(R.string.yiguanzhu));
                                        finalViewHolder.concernButton.setTextColor(context.getResources().getColor(R.color.gray));
                                        finalViewHolder.concernButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_shapeff1));
                                    }
                                    // notifyDataSetChanged rebinds the visible rows from
                                    // concernList, so each button is redrawn from its stored flag.
                                    notifyDataSetChanged();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                    });

            }
        });


        return convertView;
    }

    /**
     * Caches one row's child views so that recycled rows skip the findViewById lookups made at
     * inflation.
     */
    class ViewHolder {
        private ImageView headImage;
        private TextView nameView;
        private TextView introView;
        private TextView msgNumView;
        private TextView remarkNameView;
        private ImageView vipImage;
        private TextView classNameView;
        private TextView concernButton;
        private View itemLayout;
    }
}
