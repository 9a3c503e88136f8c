/*
 * Binds live and replay entries into list rows and wires each row to its follow-up actions.
 * getView reuses a cached LiveViewHolder and fills the title, badge, duration, viewer count, cover
 * and author. It then sets fresh click listeners that open the content screen, the author's
 * profile, a follow toggle or a share board. The toggle goes through followUser and cancelFollow,
 * which post to the member endpoint while a loading image spins, and flip the row's label when the
 * server answers with error code "200". Sharing to a platform is reported to the article endpoint
 * through reportShare, and the follow, unfollow and fans/follow share buttons open the login
 * screen when no USER_ID is stored.
 */
package com.lanteria.yz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ContentActivity;
import com.lanteria.yz.activity.NewWebActivity;
import com.lanteria.yz.activity.brvah.MyFansActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.ZXDate;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class LiveListAdapter extends BaseAdapter {
    /**
     * Held by reference. Every listener calls dataList.get(position) when clicked rather than when
     * bound, so it sees the list as it is at click time.
     */
    private final List<ZXDate.DataBean> dataList;
    private final LayoutInflater inflater;
    private final Context context;
    private final int layoutResId;


    public LiveListAdapter(Context context, List<ZXDate.DataBean> dataList, int layoutResId) {
        this.context = context;
        this.dataList = dataList;
        this.layoutResId = layoutResId;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Formats a count of seconds as mm:ss below one hour and as hh:mm:ss from one hour on,
     * zero-padding each part to two digits; hours of 100 or more keep all their digits. For
     * example 5 gives "00:05", 754 gives "12:34" and 36125 gives "10:02:05".
     */
    public static String formatDuration(int second) {
        String duration = "";
        // Under ten seconds only the seconds digit needs a leading zero, and the minutes field is
        // a fixed "00".
        if (second < 10) {
            duration = "00:0" + second;
        } else if (second < 60){
            duration = "00:" + second;
        } else if (second < 60 * 60) {
            // Minutes and seconds are split by integer division: 125 gives m = 2 and s = 125 - 120
            // = 5, so the result is "02:05".
            int m = second / 60;
            int s = second - m * 60;
            if (m < 10) {
                if (s < 10) {
                    duration = "0" + m + ":0" + s;
                } else {
                    duration = "0" + m + ":" + s;
                }
            } else {
                if (s < 10) {
                    duration = m + ":0" + s;
                } else {
                    duration = m + ":" + s;
                }
            }
        } else {
            // Hours are taken first and the remainder is split again: 3725 gives h = 1, then m =
            // (3725 - 3600) / 60 = 2 and s = 3725 - 3600 - 120 = 5, so the result is "01:02:05".
            int h = second / (60*60);
            int m = (second - h * 60 * 60) / 60;
            int s = second - h * 60 * 60 - m * 60;
            // Each of the eight branches pads only the parts below ten, so every part ends up at
            // least two digits wide.
            if (h < 10) {
                if (m < 10) {
                    if (s < 10) {
                        duration = "0" + h + ":0" + m + ":0" + s;
                    } else {
                        duration = "0" + h + ":0" + m + ":" + s;
                    }
                } else {
                    if (s < 10) {
                        duration = "0" + h + ":" + m + ":0" + s;
                    } else {
                        duration = "0" + h + ":" + m + ":" + s;
                    }
                }
            } else {
                if (m < 10) {
                    if (s < 10) {
                        duration = h + ":0" + m + ":0" + s;
                    } else {
                        duration = h + ":0" + m + ":" + s;
                    }
                } else {
                    if (s < 10) {
                        duration = h + ":" + m + ":0" + s;
                    } else {
                        duration = h + ":" + m + ":" + s;
                    }
                }
            }
        }
        return duration;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so that the follow listener and the callbacks inside followUser and cancelFollow
        // can reach this row's views.
        final LiveViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows get their holder
        // back from the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            holder = new LiveViewHolder();
            holder.mainLayout = convertView.findViewById(R.id.rl_live_main);
            holder.leftLiveLayout = (RelativeLayout) convertView.findViewById(R.id.rl_left_live);
            holder.coverImage = convertView.findViewById(R.id.iv_live_cover);
            holder.titleText = convertView.findViewById(R.id.tv_live_title);
            holder.liveIconText = convertView.findViewById(R.id.tv_live_icon);
            holder.viewerCountText = convertView.findViewById(R.id.tv_live_per_num);
            holder.avatarImage = convertView.findViewById(R.id.iv_live_avatar);
            holder.authorText = convertView.findViewById(R.id.tv_live_author);
            holder.followLayout = convertView.findViewById(R.id.ll_live_follow);
            holder.headLayout = convertView.findViewById(R.id.linear_img_head);
            holder.followIconImage = convertView.findViewById(R.id.iv_live_icon_follow);
            holder.bgImage = convertView.findViewById(R.id.iv_bg);
            holder.iconImage = convertView.findViewById(R.id.iv_icon);
            holder.shareImage = convertView.findViewById(R.id.iv_live_share);
            holder.followText = convertView.findViewById(R.id.tv_live_follow);
            holder.loadingImage = convertView.findViewById(R.id.iv_loading);
            holder.adImage = convertView.findViewById(R.id.iv_live_ad);
            holder.followIconLayout = convertView.findViewById(R.id.ll_live_icon_follow);
            holder.commentLayout = convertView.findViewById(R.id.ll_live_comment);
            holder.followLayout = convertView.findViewById(R.id.ll_live_follow);
            holder.commentCountText = convertView.findViewById(R.id.tv_live_comment_count);
            holder.adText = convertView.findViewById(R.id.tv_live_ad);

            holder.videoTimeText = convertView.findViewById(R.id.tv_video_time);




            convertView.setTag(holder);
        } else {
            holder = (LiveViewHolder) convertView.getTag();
        }
        // Listeners are set on every bind, not only on inflate, so a recycled row's listeners
        // capture the current position instead of the entry the row showed before.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
        holder.mainLayout.setOnClickListener(    new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                context.startActivity(new Intent(context, ContentActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("id",dataList.get(position).getID()));

            }
        });
        holder.titleText.setText(dataList.get(position).getTitle());
        // Type "10" rows show the left live panel and the comment count. Any other type hides that
        // panel and shows the ad icon, the look_ad string and the ad label. Both branches set
        // every view they share, so a recycled row never keeps the other type's state.
        if (dataList.get(position).getInt_type().equals("10")) {
            holder.commentCountText.setText(dataList.get(position).getInt_Comments());
            holder.adImage.setImageResource(R.drawable.ms);
            holder.leftLiveLayout.setVisibility(View.VISIBLE);
            holder.adText.setVisibility(View.GONE);
        } else{
            holder.leftLiveLayout.setVisibility(View.GONE);
            holder.adImage.setImageResource(R.drawable.icon_look_ad);
            holder.commentCountText.setText(context.getString(R.string.look_ad));
            holder.adText.setVisibility(View.VISIBLE);
        }
        // The comment area opens the same content screen as the row itself.
        holder.commentLayout.setOnClickListener(   new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ContentActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("id", dataList.get(position).getID()));

            }
        });
        // The avatar and the author name both open the author's profile, keyed by member id.
        holder.avatarImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalDetailsActivity.class);
                intent.putExtra("memberid",dataList.get(position).getMember_ID()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // Only "1" marks a live stream, which gets the LIVE text with wider padding. Every other
        // value gets the 回看 label, the alternate badge background and, when one is available, a
        // duration.
        if (dataList.get(position).getIsLive().equals("1")) {
            holder.liveIconText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_living_shap));
            holder.liveIconText.setText("LIVE");
            holder.liveIconText.setPadding(12,0,12,0);
        } else {
            holder.liveIconText.setText("回看");
            holder.liveIconText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_living_shap_other));
            holder.liveIconText.setPadding(3,0,0,0);
            // OtherParameter is used as a duration in seconds only when it is at most ten
            // characters long; longer values hide the time label. An empty value shows "▷ 00:00",
            // and "125" shows "▷ 02:05".
            if(dataList.get(position).getOtherParameter().length() > 10){
                holder.videoTimeText.setVisibility(View.GONE);
            }else{
                long duration = 0;
                if(!dataList.get(position).getOtherParameter().equals("")){
                    // Integer.valueOf parses the text as a decimal int, and the long is narrowed
                    // back to int for formatDuration.
                    duration = Integer.valueOf(dataList.get(position).getOtherParameter()) ;
                }
                holder.videoTimeText.setVisibility(View.VISIBLE);
                holder.videoTimeText.setText("▷ " + formatDuration((int)duration));
            }
        }
        holder.viewerCountText.setText(dataList.get(position).getInt_hist());
        // trimPicUrl keeps only the text before the first | and then before the first &, after
        // which fixed width and height parameters are appended. For example "a.jpg?k=1&w=2|b.jpg"
        // becomes "a.jpg?k=1&width=800&height=480".
        String url = trimPicUrl(dataList.get(position).getPicUrl()) + "&width=800&height=480";
        Log.e("封面", "-->"+url);
        GlideUtils.loadPic(context, url, holder.coverImage);
        GlideUtils.loadHead(context, dataList.get(position).getHeadimgurl(), holder.avatarImage);
        holder.authorText.setText(dataList.get(position).getName());
        // The row data holds no follow state, so each bind starts from the unfollowed label.
        holder.followText.setText("关注");
        // The plus icon is shown again so that a recycled row previously marked as followed
        // returns to the unfollowed look.
        holder.followIconImage.setVisibility(View.VISIBLE);
        holder.authorText.setOnClickListener(   new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalDetailsActivity.class);
                intent.putExtra("memberid",dataList.get(position).getMember_ID()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });

        // The toggle reads the label itself. When the jiaguanzhu string resource equals "+"
        // followed by the current label, a follow is sent, or the login screen opens if no USER_ID
        // is stored. Any other label sends an unfollow through cancelFollow, which does its own
        // login check.
        holder.followIconLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context.getResources().getText(R.string.jiaguanzhu).equals("+" + holder.followText.getText().toString())) {

                    if (!SPUtils.getPrefString(context, "USER_ID", "").equals("")) {

                        // Exceptions thrown while followUser builds or sends the request are
                        // printed and swallowed, so the click does not crash the list.
                        try {
                            followUser(dataList.get(position).getMember_ID(),holder);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Intent intent = new Intent(context, NewLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                } else {
                    cancelFollow(dataList.get(position).getMember_ID(),holder);
                }
            }
        });
        // The share board needs the context to be an Activity. If that cast fails, or any other
        // step throws, the exception is printed and the board does not open.
        holder.shareImage.setOnClickListener(   new View.OnClickListener() {

            public void onClick(View view) {
                try {
                    String picurl = dataList.get(position).getPicUrl();
                    //分享的内容
                    String shareurl = dataList.get(position).getShareurl();
                    // The web card links to the entry's share URL and uses the author name as
                    // title, description and share text.
                    UMWeb webMedia = new UMWeb(shareurl);
                    // An empty picture URL leaves the card without a thumbnail.
                    if (!picurl.equals("")) {
                        webMedia.setThumb(new UMImage(context.getApplicationContext(), picurl));
                    }
                    webMedia.setTitle(dataList.get(position).getName());
                    webMedia.setDescription(dataList.get(position).getName());
                    // Seven platforms plus three custom buttons are offered. The board callback
                    // tells the custom buttons apart by their show word.
                    ShareAction shareAction = new ShareAction((Activity) context).withMedia(webMedia)
                            .withText(dataList.get(position).getName())
                            .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,
                                    SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                            .addButton("umeng_sharebutton_custom", "umeng_sharebutton_custom", "jubao", "jubao")
                            .addButton("my_fans", "my_fans", "share_fensi", "share_fensi")
                            .addButton("my_follow", "my_follow", "share_guanzhu", "share_guanzhu")
                            .setShareboardclickCallback(new ShareBoardlistener() {
                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                    // The first custom button opens NewWebActivity with the
                                    // author's member id.
                                    if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")) {
                                        Intent intent = new Intent(context,NewWebActivity.class);
                                        intent.putExtra("id",dataList.get(position).getMember_ID());
                                        context.startActivity(intent);

                                    } else if (snsPlatform.mShowWord.equals("my_fans")) {
                                        // Fans sharing requires a stored USER_ID, otherwise the
                                        // login screen opens. It also requires a BIT_AUTH that is
                                        // neither empty nor "False", otherwise a toast explains
                                        // the refusal.
                                        if (SPUtils.getPrefString(context, "USER_ID", "").equals("")) {
                                            Intent intent = new Intent(context, NewLoginActivity.class);
                                            context.startActivity(intent);
                                        } else {
                                            if (!SPUtils.getPrefString(context,"BIT_AUTH","").equals("") &&
                                                    !SPUtils.getPrefString(context,"BIT_AUTH","").equals("False")) {
                                                // The target screen receives from = "art", the entry
                                                // id, a prepared message built from the author name,
                                                // and type "0".
                                                Intent intent = new Intent(context, MyFansActivity.class);
                                                intent.putExtra("from","art");
                                                intent.putExtra("id",dataList.get(position).getID());
                                                intent.putExtra("content_title",dataList.get(position).getName() + "正在直播，快来观看吧。");
                                                intent.putExtra("type","0");
                                                context.startActivity(intent);
                                            } else {
                                                Toast.makeText(context,context.getResources().getString(R.string.sccount_not_share_fans),Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    } else if (snsPlatform.mShowWord.equals("my_follow")) {
                                        // Same checks as the fans button, with the same extras
                                        // sent to MyFollowActivity.
                                        if (SPUtils.getPrefString(context, "USER_ID", "").equals("")) {
                                            Intent intent = new Intent(context, NewLoginActivity.class);
                                            context.startActivity(intent);
                                        } else {
                                            if (!SPUtils.getPrefString(context,"BIT_AUTH","").equals("") &&
                                                    !SPUtils.getPrefString(context,"BIT_AUTH","").equals("False")) {
                                                Intent intent = new Intent(context, MyFollowActivity.class);
                                                intent.putExtra("from","art");
                                                intent.putExtra("id",dataList.get(position).getID());
                                                intent.putExtra("content_title",dataList.get(position).getName() + "正在直播，快来观看吧。");
                                                intent.putExtra("type","0");
                                                context.startActivity(intent);
                                            } else {
                                                Toast.makeText(context,context.getResources().getString(R.string.sccount_not_share_follow),Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        // A real platform gets a second ShareAction that sends the
                                        // same card straight to it. reportShare fires in onStart,
                                        // as the share begins; success, error and cancel are all
                                        // ignored, so the report is sent whatever the outcome.
                                        try {
                                            new ShareAction((Activity) context).withMedia(webMedia)
                                                    .withText(dataList.get(position).getName())
                                                    .setPlatform(share_media)
                                                    .setCallback(new UMShareListener() {
                                                        @Override
                                                        public void onStart(SHARE_MEDIA share_media) {
                                                            reportShare(dataList.get(position).getID());
                                                        }

                                                        @Override
                                                        public void onResult(SHARE_MEDIA share_media) {

                                                        }

                                                        @Override
                                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                                        }

                                                        @Override
                                                        public void onCancel(SHARE_MEDIA share_media) {

                                                        }
                                                    })
                                                    .share();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }


                                }
                            });
                    // Opening the board only shows the choices; nothing is sent until the callback
                    // above handles a pick.
                    shareAction.open();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    /**
     * Tells the article endpoint that an entry was shared, with the stored USER_ID as the member,
     * which is an empty string when no user is signed in. The response and any error are dropped,
     * so nothing on screen changes either way.
     */
    private void reportShare(String id) {
        RequestParams requestParams = new RequestParams(context);
        requestParams.put("OP","Article_Share");
        requestParams.put("Articel_ID",id);
        requestParams.put("Member_Id",SPUtils.getPrefString(context,"USER_ID",""));
        OkHttpUtils.post()
                .params(requestParams)
                .url(AppConfig.ARTICLE_URL)
                .build().execute(new StatusCallBack() {
            @Override
            public void onResponse(Status response) {
                handleStatus((Status) response);
            }
            @Override
            public void onError(Request request, Exception e) {

            }
            public void handleStatus(Status status) {

            }
        });
    }

    /**
     * Splits on | (escaped because split takes a regex) and keeps the first piece, then keeps the
     * part before the first &. An empty input yields an empty string.
     */
    private String trimPicUrl(String picUrl) {
        String newLink = "";
        String[] srcStart = picUrl.split("\\|");
        String[] imgSrcStart = srcStart[0].split("&");
        newLink = imgSrcStart[0];
        return newLink;
    }

    /**
     * Caches one row's views; getView creates one per inflated row and stores it in the view's
     * tag.
     */
    private class LiveViewHolder {
        private RelativeLayout mainLayout;
        private RelativeLayout leftLiveLayout;
        private ImageView coverImage;
        private ImageView avatarImage;
        private ImageView followIconImage;
        private ImageView shareImage;
        private ImageView loadingImage;
        private ImageView adImage;
        private ImageView bgImage;
        private ImageView iconImage;
        private TextView titleText;
        private TextView liveIconText;
        private TextView viewerCountText;
        private TextView authorText;
        private TextView videoTimeText;
        private TextView followText;
        private TextView commentCountText;
        private TextView adText;
        private LinearLayout followLayout;//关注视图
        private LinearLayout commentLayout;//点评视图
        private LinearLayout followIconLayout;//关注视图
        private AutoRelativeLayout headLayout;//头像集合
    }

    /**
     * Shows the loading image and runs the tip animation on it with a linear interpolator, for an
     * even pace until hideView stops it.
     */
    public void showWithAnimation(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.tip);
        animation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(animation);
    }

    public void hideView(ImageView view) {
        // Clears the animation started by showWithAnimation before the view is hidden.
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }

    /**
     * Posts an AddAttention request for the signed-in member, the given friend id and the stored
     * username, while the loading image spins. On error code "200" the row's label switches to 已关注
     * and the plus icon hides, so the next toggle click compares against that new label. Any other
     * answer only stops the spinner; a network error also shows a toast.
     */
    private void followUser(final String member_id_friend, final LiveViewHolder holder) {

        // Checked again here; when no USER_ID is stored, the method does nothing at all.
        if (!SPUtils.getPrefString(context, "USER_ID", "").equals("")) {

            showWithAnimation(holder.loadingImage);

            RequestParams requestParams = new RequestParams(context);
            requestParams.put("OP","AddAttention");
            requestParams.put("Member_ID",SPUtils.getPrefString(context,"USER_ID",""));
            requestParams.put("Member_ID_Friend",member_id_friend );
            requestParams.put("Name",SPUtils.getPrefString(context,"username",""));

            OkHttpUtils.post()
                    .params(requestParams)
                    .url(AppConfig.MEMBER_URL)
                    .build()
                    .execute(new StatusCallBack() {
                        @Override
                        public void onResponse(Status response) {
                            handleStatus((Status) response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            hideView(holder.loadingImage);
                            Toast.makeText(context,context.getResources().getString(R.string.Network_error),Toast.LENGTH_SHORT).show();
                        }

                        public void handleStatus(Status status) {
                            hideView(holder.loadingImage);
                            // A null status counts as a failure.
                            if (status != null && status.getErrorCode().equals("200")) {
                                holder.followText.setText("已关注");
                                holder.followIconImage.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * Sends DelAttention for the stored USER_ID and the given friend id. On error code "200" the
     * label returns to 关注 and the plus icon reappears. Unlike followUser, a missing USER_ID opens
     * the login screen, and a network error only stops the spinner, with no toast.
     */
    private void cancelFollow(String member_id_friend, final LiveViewHolder holder) {
        final String userid = SPUtils.getPrefString(context, "USER_ID", "");
        if (!SPUtils.getPrefString(context, "USER_ID", "").equals("")) {
            showWithAnimation(holder.loadingImage);

            try {
                RequestParams requestParams = new RequestParams(context);
                requestParams.put("OP","DelAttention");
                requestParams.put("Member_ID",userid);
                requestParams.put("Member_ID_Friend",member_id_friend );
                OkHttpUtils.post()
                        .params(requestParams)
                        .url(AppConfig.MEMBER_URL)
                        .build()
                        .execute(new StatusCallBack() {
                            @Override
                            public void onResponse(Status response) {
                                handleStatus((Status) response);
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                hideView(holder.loadingImage);
                            }

                            public void handleStatus(Status status) {
                                hideView(holder.loadingImage);
                                if (status != null && status.getErrorCode().equals("200")) {
                                    holder.followText.setText("关注");
                                    holder.followIconImage.setVisibility(View.VISIBLE);
                                }
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            context.startActivity(new Intent(context, NewLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
