/*
 * Shows each TongXunLuBean.Data contact as one list row and gives the row an action button. The
 * button's mode comes from the entry's flags: an invite for unregistered contacts, and follow or
 * unfollow for registered ones. bindData fills the name lines, the head image and the row click,
 * then hands the button to one of three setup methods. Each button click posts a form to an
 * AppConfig URL through OkHttpUtils while one shared spinner dialog is shown, or opens the login
 * screen when no USER_ID is stored. Follow changes are written back into the Data item before the
 * list is refreshed, and a successful invite reply opens the SMS app.
 */
package com.lanteria.yz.activity.brvah.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.moudel.TongXunLuBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows inflate item_tong_xun_lu, and the items are TongXunLuBean.Data objects held by the base
 * adapter.
 */
public class ContactAdapter extends BaseQuickAdapter<TongXunLuBean.Data, BaseViewHolder> {

    /**
     * Overwritten on every bind, so it only refers to the image view of the row bound last.
     */
    private ImageView headImageView;
    /**
     * Created lazily by showProgress and reused by every request from every row, so the adapter
     * has at most one dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Caller-supplied context used for resources, toasts, preferences and starting activities,
     * alongside the base adapter's own mContext.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, TongXunLuBean.Data item) {
        // The base adapter calls this for each row it shows, including recycled holders. Every
        // visibility, text and listener must therefore be set again here.
        bindData(helper, item);
    }

    public ContactAdapter(List<TongXunLuBean.Data> data, Context context) {
        // The base adapter keeps this same list, so Data objects changed by the follow callbacks
        // are the ones drawn on the next bind.
        super(R.layout.item_tong_xun_lu, data);
        this.context = context;
    }

    protected void bindData(final BaseViewHolder holder, final TongXunLuBean.Data data) {
        headImageView = (ImageView) holder.getView(R.id.iv_head_image);
        // A null or empty nickname selects the single-line layout in the else branch.
        if (data.getNickName() != null && !data.getNickName().equals("")) {
            // With a nickname, both lines are visible: the name line shows the nickname and the
            // intro line shows the contact label plus getTelNickName.
            holder.setGone(R.id.tv_name_fabulous, true);
            holder.setText(R.id.tv_name_fabulous, data.getNickName());
            holder.setGone(R.id.tv_person_intro, true);
            holder.setText(R.id.tv_person_intro, "联系人" + ":" + data.getTelNickName());
        } else {
            holder.setGone(R.id.tv_name_fabulous, true);
            // Without a nickname, the intro line is hidden and the label with getTelNickName moves
            // into the name line.
            holder.setGone(R.id.tv_person_intro, false);
            holder.setText(R.id.tv_name_fabulous, "联系人" + ":" + data.getTelNickName());
        }
        // The head URL is reduced to a 100x100 thumbnail first; toSizedImageUrl needs a non-null
        // URL.
        GlideUtils.loadHead(mContext, toSizedImageUrl(data.getHeadimgurl()), headImageView);
        holder.getView(R.id.linear_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only registered contacts open the details screen, which receives the member id
                // as the string extra "memberid".
                if (data.getBit_reg()) {
                    Intent intent = new Intent(new Intent(mContext, PersonalDetailsActivity.class));
                    intent.putExtra("memberid", data.getMember_ID_reg() + "");
                    context.startActivity(intent);
                }
            }
        });
        // The action button is hidden on the logged-in user's own entry
        holder.setGone(R.id.tv_right_button, !("" + data.getMember_ID_reg()).equals(SPUtils.getPrefString(context.getApplicationContext(), "USER_ID", "")));
        // Registered and followed gives the unfollow button, registered and not followed gives the
        // follow button, and anything else gives the invite button. Each setup replaces the text,
        // colour, background and click listener, which a reused holder needs.
        if (data.getBit_reg()) {
            if (data.getBit_follow()) {
                setFollowedButton(holder, data);
            } else {
                setFollowButton(holder, data);
            }
        }else {
            setInviteButton(holder, data);
        }
    }

    private void setInviteButton(final BaseViewHolder holder, final TongXunLuBean.Data data) {
        holder.setText(R.id.tv_right_button, "邀约");
        holder.setTextColor(R.id.tv_right_button, context.getResources().getColor(R.color.blue));
        holder.getView(R.id.tv_right_button).setBackground(context.getResources().getDrawable(R.drawable.shape_yao_yue));
        holder.getView(R.id.tv_right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown before the login check, so the not-logged-in branch must
                // dismiss it itself.
                showProgress("");
                Map<String, String> param = new HashMap<>();
                param.put("OP", "GetSendMessage");
                param.put("ID", "" + data.getID());
                param.put("user_Group_ID", AppConfig.userGroupId);
                param.put("Account_ID", AppConfig.accountId);
                param.put("Member_ID", SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", ""));
                // "zh" is sent only when the locale's country is CN; a zh_TW locale, for example,
                // sends "en".
                param.put("lang", "" + (mContext.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
                param.put("APPType", "android");
                param.put("PlantType", "0");
                String userId = SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", "");
                // An empty stored USER_ID means no login. No request is sent: the "mainactivity"
                // preference is set to "1" and NewLoginActivity is started instead.
                if (userId.equals("")) {
                    dismissProgress();
                    SPUtils.setPrefString(mContext, "mainactivity", "1");
                    mContext.startActivity(new Intent(mContext, NewLoginActivity.class));
                } else {
                    OkHttpUtils.post().url(AppConfig.sendMessageUrl).params(param).build().execute(new StringCallback() {

                        // Dismissing first closes the dialog for both successful and failed
                        // parses.
                        public void handleResponse(String response) {
                            dismissProgress();
                            try {
                                JSONObject object = new JSONObject(response);
                                // The code is compared as the string "200". A missing key makes
                                // getString throw JSONException, and the catch below reports it
                                // with the network-failure toast.
                                if (object.getString("errorCode").equals("200")) {
                                    // Spaces are stripped from the returned number, so "12 34"
                                    // becomes "1234" before it goes into the smsto URI.
                                    String tel = object.getString("Tel").replace(" ", "");
                                    String message = object.getString("data");
                                    sendSms(tel, message);
                                } else {
                                    // On any other code, the server's "data" text is shown as a
                                    // toast.
                                    ToastUtils.showToast(context, object.getString("data"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showToast(context, "网络连接失败，请重试");
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            dismissProgress();
                            ToastUtils.showToast(context, "网络连接失败，请重试");
                            Log.e("tag", e.toString() + "");
                        }

                        @Override
                        public void onResponse(String response) {
                            // onResponse only forwards the body, so success handling lives in
                            // handleResponse.
                            handleResponse(response);
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts OP AddAttention with the stored username and the contact's Member_ID_reg as
     * Member_ID_Friend to attentionUrl.
     */
    private void setFollowButton(final BaseViewHolder holder, final TongXunLuBean.Data data) {
        holder.setText(R.id.tv_right_button, "+关注");
        holder.setTextColor(R.id.tv_right_button, context.getResources().getColor(R.color.red));
        holder.getView(R.id.tv_right_button).setBackground(context.getResources().getDrawable(R.drawable.shape_guan_zhu));
        holder.getView(R.id.tv_right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress("");
                Map<String, String> param = new HashMap<>();
                param.put("OP", "AddAttention");
                param.put("Name", SPUtils.getPrefString(mContext.getApplicationContext(), "username", ""));
                param.put("Member_ID_Friend", "" + data.getMember_ID_reg());
                param.put("user_Group_ID", AppConfig.userGroupId);
                param.put("Account_ID", AppConfig.accountId);
                param.put("Member_ID", SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", ""));
                param.put("lang", "" + (mContext.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
                param.put("APPType", "android");
                param.put("PlantType", "0");
                String userId = SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", "");
                if (userId.equals("")) {
                    dismissProgress();
                    SPUtils.setPrefString(mContext, "mainactivity", "1");
                    mContext.startActivity(new Intent(mContext, NewLoginActivity.class));
                } else {
                    OkHttpUtils.post().url(AppConfig.attentionUrl).params(param).build().execute(new StringCallback() {

                        public void handleResponse(String response) {
                            dismissProgress();
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getString("errorCode").equals("200")) {
                                    // On success the button takes the followed look at once, and
                                    // the flag is set on Data. notifyDataSetChanged then rebinds
                                    // the row through setFollowedButton, which installs the
                                    // unfollow listener.
                                    holder.setText(R.id.tv_right_button, "已关注");
                                    holder.setTextColor(R.id.tv_right_button, context.getResources().getColor(R.color.gray));
                                    holder.getView(R.id.tv_right_button).setBackground(context.getResources().getDrawable(R.drawable.shape_yi_guan_zhu));
                                    data.setBit_follow(true);
                                    notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                // A non-200 code or bad JSON leaves the button and flag unchanged
                                // and shows nothing.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            dismissProgress();
                            ToastUtils.showToast(context, "网络连接失败，请重试");
                            Log.e("tag", e.toString() + "");
                        }

                        @Override
                        public void onResponse(String response) {
                            handleResponse(response);
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses the same attentionUrl as following; only OP DelAttention tells the server to remove the
     * follow.
     */
    private void setFollowedButton(final BaseViewHolder holder, final TongXunLuBean.Data data) {
        holder.setText(R.id.tv_right_button, "已关注");
        holder.setTextColor(R.id.tv_right_button, context.getResources().getColor(R.color.gray));
        holder.getView(R.id.tv_right_button).setBackground(context.getResources().getDrawable(R.drawable.shape_yi_guan_zhu));

        holder.getView(R.id.tv_right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress("");
                Map<String, String> param = new HashMap<>();
                param.put("OP", "DelAttention");
                param.put("Member_ID_Friend", "" + data.getMember_ID_reg());
                param.put("user_Group_ID", AppConfig.userGroupId);
                param.put("Account_ID", AppConfig.accountId);
                param.put("Member_ID", SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", ""));
                param.put("lang", "" + (mContext.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
                param.put("APPType", "android");
                param.put("PlantType", "0");
                String userId = SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", "");
                if (userId.equals("")) {
                    dismissProgress();
                    SPUtils.setPrefString(mContext, "mainactivity", "1");
                    mContext.startActivity(new Intent(mContext, NewLoginActivity.class));
                } else {
                    OkHttpUtils.post().url(AppConfig.attentionUrl).params(param).build().execute(new StringCallback() {

                        public void handleResponse(String response) {
                            dismissProgress();
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getString("errorCode").equals("200")) {
                                    holder.setText(R.id.tv_right_button, "+关注");
                                    holder.setTextColor(R.id.tv_right_button, context.getResources().getColor(R.color.red));
                                    holder.getView(R.id.tv_right_button).setBackground(context.getResources().getDrawable(R.drawable.shape_guan_zhu));
                                    // Clearing the flag makes the rebind choose setFollowButton,
                                    // which restores the follow listener.
                                    data.setBit_follow(false);
                                    notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // Network errors while unfollowing are only logged, with no toast.
                            dismissProgress();
                            Log.e("tag", e.toString() + "");
                        }

                        @Override
                        public void onResponse(String response) {
                            handleResponse(response);
                        }
                    });
                }
            }
        });
    }

    // Replaces the query after the first "&" with a 100x100 thumbnail size
    private String toSizedImageUrl(String url) {
        // For example, "img?id=7&w=640" becomes "img?id=7&width=100&height=100". A URL with no "&"
        // is returned unchanged.
        if (url.contains("&")) {
            return url.split("\\&")[0] + "&width=100&height=100";
        } else {
            return url;
        }
    }

    private void showProgress(String message) {
        // Built once with the adapter's context and then reconfigured on each show.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The back key can close the dialog but a touch outside cannot. Closing it does not stop
        // the request, whose callback still calls dismissProgress.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void dismissProgress() {
        // The null check covers a dismiss before any dialog has been shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void sendSms(String phoneNumbers, String message) {
        // ACTION_SENDTO with an smsto URI opens a messaging app addressed to the number, and
        // "sms_body" prefills the server-supplied text.
        Uri smsToUri = Uri.parse("smsto:" + phoneNumbers);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", message);
        // A null or empty number logs, shows a toast, and starts nothing; the intent is built but
        // not used.
        if (phoneNumbers == null || phoneNumbers.equals("")) {
            Log.e("CustomerDetails", "获取用户手机号失败");
            ToastUtils.showToast(context, "用户预留手机号无效");
        } else {
            context.startActivity(intent);
        }
    }
}
