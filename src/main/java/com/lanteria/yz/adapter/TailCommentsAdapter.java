/*
 * Binds each shop comment in a RecyclerView list: author avatar and name, text, date, star score,
 * a picture grid, up to five inline replies and the row of people who praised it. Praise, reply
 * and see-more taps first require a stored USER_ID and otherwise open the login screen, while
 * avatar, name and picture taps open profile or image-pager screens directly. Praise, delete and
 * reply each post a form to a comments endpoint. On an errorCode of "200" they patch the bound
 * Data bean or the list in place and call notifyDataSetChanged, so the row rebinds from the
 * changed data. A reply goes through showReplyDialog, which keeps the dialog and its edit box in
 * fields that sendReply reads later, and comment totals are kept in step through the
 * TailShopCommentsFragment passed to the constructor.
 */
package com.lanteria.yz.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.liangfeizc.flowlayout.FlowLayout;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ImagePagerActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.newratail.CommentsDetailsActivity;
import com.lanteria.yz.activity.newratail.TailDetailsActivity;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.fragment.TailShopCommentsFragment;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.TailShopCommentsBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.RatingBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw BaseQuickAdapter whose data items are TailShopCommentsBean.Data objects; convert casts each
 * item to that type, so any other element type in the list fails with a ClassCastException at bind
 * time.
 */
public class TailCommentsAdapter extends BaseQuickAdapter {
    /**
     * Fragment whose comment total is adjusted after a delete or a successful reply.
     */
    private final TailShopCommentsFragment commentCounter;
    /**
     * Host activity; it supplies the shop id for new replies, the screen width for the reply
     * dialog and the isLoading flag reset before the image pager opens.
     */
    private final TailDetailsActivity activity;
    /**
     * Only dismissed in the reply callbacks, and each dismissal is guarded by a null check.
     */
    private ProgressDialog progressDialog;
    /**
     * Dialog state for the reply box. showReplyDialog replaces all four fields on each call, and
     * sendReply reads dialog and contentEdit, so a send acts on the most recently opened dialog.
     */
    private Dialog dialog;
    private View dialogView;
    private EditText contentEdit;
    private final String bottomKey="bottom";
    /**
     * Passed as commType when replying to the comment itself; contentKey is passed instead when
     * the reply starts from one of its inline replies.
     */
    private final String itemKey="item";
    private final String contentKey="content";
    private String userId="";
    private String parentId="";
    private View sendButton;

    /**
     * Stores the fragment and activity used by later callbacks and assigns the inherited context
     * used for every resource, preference lookup and Intent in this adapter.
     */
    public TailCommentsAdapter(int layoutResId, Context context,TailShopCommentsFragment commentsFragment,TailDetailsActivity detailsActivity) {
        super(layoutResId);
        mContext=context;
        commentCounter=commentsFragment;
        activity=detailsActivity;
        // Both ids are read here and again on each bind, so a later login is seen by the
        // delete-button check, while click handlers re-read USER_ID at click time.
        userId= SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", "");
        parentId= SPUtils.getPrefString(mContext.getApplicationContext(), "PARENT_ID", "");


    }
    @Override
    protected void convert(final BaseViewHolder holder, Object object) {
        // The cast is the only type check; every field read after this assumes a Data bean.
        final TailShopCommentsBean.Data item = (TailShopCommentsBean.Data) object;
        fillComment(holder, item);
    }
    /**
     * Fills one comment row and wires its click handlers. Holders are recycled, so every
     * visibility, text and listener set here must be set again for each item, or values from the
     * previous item would remain on screen.
     */
    protected void fillComment(final BaseViewHolder holder, final TailShopCommentsBean.Data item) {
        userId= SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", "");
        parentId= SPUtils.getPrefString(mContext.getApplicationContext(), "PARENT_ID", "");
        //一些隐藏显示

        holder.setGone(R.id.tv_hf, false);
        //头像
        GlideUtils.loadHead(mContext, item.getHeadimgurl(), (CircleImageView) holder.getView(R.id.iv_head));

        // Comment body, praise count and author name are shown as raw bean strings; the date goes
        // through TimeFormatUtils with the context.
        holder.setText(R.id.tv_content, item.getCommentsContent());
        holder.setText(R.id.tv_praise, item.getInt_Praise());

        holder.setText(R.id.tv_date, TimeFormatUtils.getDate(mContext,item.getPubDate()));
        holder.setText(R.id.tv_name, item.getRealName());

        // The count text and the thumb icon below start the same praise request. An empty
        // Int_Praise is sent as "0" because praise parses that value with Integer.valueOf after a
        // successful response.
        holder.getView(R.id.tv_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getPrefString(mContext, "USER_ID", "").equals("")) {
                    mContext.startActivity(new Intent(mContext, NewLoginActivity.class));

                } else {
                    // holder.getPosition() is read when the tap happens, not at bind time, so
                    // praise later patches the bean at the holder's position as of the tap.
                    praise(item.getMember_ID(),item.getInt_Praise().equals("") ? "0" : item.getInt_Praise(),item.getID(), (ImageView) holder.getView(R.id.img_dz), (TextView) holder.getView(R.id.tv_praise), holder.getPosition());


                }


            }
        });

        // Same handling as the count text above, so a tap on either view has the same effect.
        holder.getView(R.id.img_dz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SPUtils.getPrefString(mContext, "USER_ID", "").equals("")) {
                    mContext.startActivity(new Intent(mContext, NewLoginActivity.class));

                } else {
                    praise(item.getMember_ID(),item.getInt_Praise().equals("") ? "0" : item.getInt_Praise(),item.getID(), (ImageView) holder.getView(R.id.img_dz), (TextView) holder.getView(R.id.tv_praise), holder.getPosition());


                }

            }
        });

        // Delete is offered only for comments whose Member_ID matches the current user id.
        if(item.getMember_ID().equals(userId)){
            // setGone with true makes the view visible here; the else branch hides it for other
            // authors' comments.
            holder.setGone(R.id.tv_comment_delete, true);
        }else {
            holder.setGone(R.id.tv_comment_delete, false);
        }


        // The delete listener is attached even when the button is hidden. It sends no login check
        // of its own, because it can only be reached through the visibility rule above.
        holder.getView(R.id.tv_comment_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(item.getID(),holder.getPosition());

            }
        });


        //评论回复数
        String replyCount = item.getReplyCount();
        // An empty or "0" count shows the plain reply label on white. Otherwise, for example "3",
        // the view shows "3" followed by the replies string over the rounded reply background.
        if (replyCount.equals("") || replyCount.equals("0")) {
            holder.setText(R.id.tv_hf, R.string.reply);
            holder.setBackgroundColor(R.id.tv_hf, mContext.getResources().getColor(R.color.white));
        } else {
            holder.setText(R.id.tv_hf, replyCount + mContext.getString(R.string.replies));
            holder.setBackgroundRes(R.id.tv_hf, R.drawable.shape_reply_bg);
        }



        // Avatar and name both open the author's profile, passing the AppConfig group and account
        // ids held in the fields below.
        holder.getView(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(mContext, PersonalDetailsActivity.class);
                intent1.putExtra("memberid", item.getMember_ID());
                intent1.putExtra("UserGroupId", userGroupId);
                intent1.putExtra("AccountID", accountId);
                mContext.startActivity(intent1);

            }
        });
        holder.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(mContext, PersonalDetailsActivity.class);
                intent1.putExtra("memberid", item.getMember_ID());
                intent1.putExtra("UserGroupId", userGroupId);
                intent1.putExtra("AccountID", accountId);
                mContext.startActivity(intent1);

            }
        });

        // Replying to the comment itself sends an empty user name, so the dialog opens with no
        // "//@name: " prefix.
        holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {//评论
            @Override
            public void onClick(View v) {

                if (SPUtils.getPrefString(mContext, "USER_ID", "").equals("")) {
                    mContext.startActivity(new Intent(mContext, NewLoginActivity.class));

                } else {
                    showReplyDialog(item.getMember_ID(),"", item.getID(),itemKey,holder.getPosition());
                }

            }
        });

        // The reply icon does the same as the reply-count text above; its image may be switched to
        // item_pl_1 further down.
        holder.getView(R.id.img_pl).setOnClickListener(new View.OnClickListener() {//回复
            @Override
            public void onClick(View v) {
                if (SPUtils.getPrefString(mContext, "USER_ID", "").equals("")) {
                    mContext.startActivity(new Intent(mContext, NewLoginActivity.class));

                } else {

                    showReplyDialog(item.getMember_ID(),"", item.getID(),itemKey,holder.getPosition());


                }


            }
        });
        // See-more opens the comment detail screen with the comment's picture list, the whole bean
        // under "com" and the tapped position under "po".
        holder.getView(R.id.tv_seak_more).setOnClickListener(new View.OnClickListener() {//评论回复
            @Override
            public void onClick(View v) {//查看更多

                if (SPUtils.getPrefString(mContext, "USER_ID", "").equals("")) {
                    mContext.startActivity(new Intent(mContext, NewLoginActivity.class));

                } else {

                    Intent intent = new Intent(mContext, CommentsDetailsActivity.class);
                    List<String> imgList = new ArrayList<>();
                    // split takes a regular expression, so the pipe is escaped. For example
                    // "a.jpg|b.jpg" gives two list entries, which are added to the list in order.
                    for (int i = 0; i < item.getImage().split("\\|").length; i++) {
                        imgList.add(item.getImage().split("\\|")[i]);
                    }

                    // The comment author's Member_ID is sent under both "article_id" and "mem",
                    // and the comment's own ID under "s".
                    intent.putExtra("article_id", item.getMember_ID())
                            .putExtra("mem", item.getMember_ID())
                            .putExtra("s", item.getID()).putExtra("PICS", (Serializable) imgList).putExtra("com", item)
                            .putExtra("UserGroupId", userGroupId).putExtra("AccountID", accountId).putExtra("UserId", userId).putExtra("po",holder.getPosition());
                    mContext.startActivity(intent);

                }


            }
        });

        //评论回复
        final List<TextView> allViewes = new ArrayList<>();

        // The five reply slots are fixed views in the row layout, so at most five inline replies
        // can be shown; the three lists are indexed in parallel.
        allViewes.add((TextView) holder.getView(R.id.tv_child_0));
        allViewes.add((TextView) holder.getView(R.id.tv_child_1));
        allViewes.add((TextView) holder.getView(R.id.tv_child_2));
        allViewes.add((TextView) holder.getView(R.id.tv_child_3));
        allViewes.add((TextView) holder.getView(R.id.tv_child_4));
        List<View> allLinearLayout = new ArrayList<>();

        allLinearLayout.add(holder.getView(R.id.linear_child_0));
        allLinearLayout.add(holder.getView(R.id.linear_child_1));
        allLinearLayout.add(holder.getView(R.id.linear_child_2));
        allLinearLayout.add(holder.getView(R.id.linear_child_3));
        allLinearLayout.add(holder.getView(R.id.linear_child_4));
        //==========================================
        List<TextView> allViewesName = new ArrayList<>();
        allViewesName.add((TextView) holder.getView(R.id.tv_child_name_0));
        allViewesName.add((TextView) holder.getView(R.id.tv_child_name_1));
        allViewesName.add((TextView) holder.getView(R.id.tv_child_name_2));
        allViewesName.add((TextView) holder.getView(R.id.tv_child_name_3));
        allViewesName.add((TextView) holder.getView(R.id.tv_child_name_4));




        //评论回复数
        holder.setText(R.id.tv_comment, item.getReplyCount() + "");

        //==========================================
        if (item.getCommentReply() == null || item.getCommentReply().size() <= 0) {
            // With no replies the whole reply block is hidden, so the slot resets below are only
            // needed when there is something to show.
            holder.setGone(R.id.tv_child_content, false);

        } else {
            holder.setGone(R.id.tv_child_content, true);

            // All five slots are hidden first because a recycled holder may still show slots from
            // an item that had more replies.
            for (int i = 0; i < 5; i++) {//一开始先全给隐藏了
                allViewes.get(i).setVisibility(View.GONE);
                allViewesName.get(i).setVisibility(View.GONE);
                allLinearLayout.get(i).setVisibility(View.GONE);

            }

            // Only the first five replies can get a slot; for any list the net effect is that
            // slots 0 to min(size, 5) - 1 become visible.
            for (int i = 0; i < item.getCommentReply().size(); i++) {
                if (i < 5) {
                    allViewes.get(i).setVisibility(View.VISIBLE);
                    allViewesName.get(i).setVisibility(View.VISIBLE);

                }
            }

            // The count is capped at five, and the see-more link appears once there are five or
            // more replies. For example, 7 replies show five slots plus the link, 5 replies also
            // show the link, and 3 replies show three slots and no link.
            int count = item.getCommentReply().size();
            if (count >= 5) {
                count = 5;
                holder.setGone(R.id.tv_seak_more, true);

            } else {
                holder.setGone(R.id.tv_seak_more, false);
            }

            // Each visible slot gets its nickname, a coloured "name: content" line and its click
            // handlers; i stays within the five slots because count is capped.
            for (int i = 0; i < count; i++) {//有几条显示几条评论


                // The reply icon changes to item_pl_1 when any shown reply was written by the
                // stored USER_ID.
                if (item.getCommentReply().get(i).getMember_ID().equals(userId)) {
                    holder.setImageResource(R.id.img_pl, R.drawable.item_pl_1);

                }

                // The slot's container is made visible here; the text and name views were made
                // visible by the loop above.
                allLinearLayout.get(i).setVisibility(View.VISIBLE);
                try {

                    // A missing colour resource is caught and only printed, so the rest of the
                    // slot, including its listeners, is still set up.
                    allViewesName.get(i).setText(item.getCommentReply().get(i).getNickName());
                    String topic_title = item.getCommentReply().get(i).getNickName() + ": " + item.getCommentReply().get(i).getCommentsContent();

                    SpannableString spannableString = new SpannableString(topic_title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.steelblue));

                    // Only the nickname part of "name: content" is coloured. For "Ann: hi", the
                    // span covers indices 0 to 3, which is "Ann", and the ": hi" part keeps the
                    // default colour.
                    spannableString.setSpan(colorSpan, 0, item.getCommentReply().get(i).getNickName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    allViewes.get(i).setText(spannableString);

                    // The nickname stored as the tag is read back by the reply click below to
                    // prefill "//@name: " in the dialog.
                    allViewes.get(i).setTag(item.getCommentReply().get(i).getNickName());


                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

                // The loop index is copied to a final local so the anonymous listeners can capture
                // it.
                final int finalI = i;

                // Opens the profile of the reply's author, not of the comment's author.
                allViewesName.get(finalI).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//查看回复的个人中心
                        Intent intent1 = new Intent(mContext, PersonalDetailsActivity.class);
                        intent1.putExtra("memberid", "" + item.getCommentReply().get(finalI).getMember_ID());
                        if ("0".equals("1")) {
                            intent1.putExtra("UserGroupId", item.getUser_Group_ID());
                            intent1.putExtra("AccountID", item.getAccount_ID());
                        }
                        mContext.startActivity(intent1);

                    }
                });

                // Replying from a slot targets the same parent comment ID and passes contentKey,
                // with the slot's nickname as the prefill.
                allViewes.get(finalI).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//回复

                        if (SPUtils.getPrefString(mContext, "USER_ID", "").equals("")) {
                            mContext.startActivity(new Intent(mContext, NewLoginActivity.class));

                        } else {

                            showReplyDialog(item.getMember_ID(),allViewes.get(finalI).getTag().toString(), item.getID(),contentKey,holder.getPosition());
                        }

                    }
                });
            }
        }
        Log.e("TailCommentsAdapter", "getAdapterPosition" + holder.getAdapterPosition());

        int count;

        // The grid's column count follows the picture count. No images gives 1, 2 or 3 images keep
        // that number, exactly 4 gives 2 (a 2x2 grid), and 5 or more give 3.
        if (item.getImage().equals("")) {
            count = 1;

        } else {
            count = item.getImage().split("\\|").length;
        }

        if (count == 4) {
            count = 2;
        } else if (count > 4) {
            count = 3;
        }


        // A new layout manager and a new PicsAdapter are set on every bind, so a recycled grid
        // never keeps the previous item's pictures.
        RecyclerView recyclerView = holder.getView(R.id.recycler_pics);
        // 列数随图片数变化的网格布局
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, count));
        // The item layout matches the column count, presumably so that cell sizes suit 1, 2 or 3
        // columns.
        PicsAdapter adapter;
        if (count == 1) {
            adapter = new PicsAdapter(R.layout.recycler_item_only_pic_1);

        } else if (count == 2) {
            adapter = new PicsAdapter(R.layout.recycler_item_only_pic_2);

        } else {
            adapter = new PicsAdapter(R.layout.recycler_item_only_pic_3);

        }
        recyclerView.setAdapter(adapter);


        //data
        final List<String> picList = new ArrayList<>();
        // With an empty Image string the new adapter is given no data and no click listener, so
        // the grid stays empty.
        if (!item.getImage().equals("")) {

            String[] split = item.getImage().split("\\|");
            for (int i = 0; i < split.length; i++) {
                picList.add(split[i]);

            }


            // picList is captured by the click listener, so the pager receives the same URLs in
            // the same order as the grid.
            adapter.setNewData(picList);

            // Opens the image pager at the tapped index with the full URL list; the host
            // activity's isLoading flag is set to false first.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_urls", (Serializable) picList);
                    activity.isLoading=false;
                    mContext.startActivity(intent);


                }
            });
        }

        //评论打分篮星星
        RatingBar ratingBar = holder.getView(R.id.rating_comment_item);
        // A missing or empty score is written back into the bean as "0", so Float.valueOf below
        // never sees an empty string. A value such as "4.5" shows as 4.5 stars.
        if (item.getInt_Score() == null || item.getInt_Score().equals("")) {
            item.setInt_Score("0");

        }
        ratingBar.setStar(Float.valueOf(item.getInt_Score()));

        //=============点赞的人
        FlowLayout praisePeople = holder.getView(R.id.flow_dz_people);
        // Old children are cleared because this FlowLayout belongs to a recycled holder; without
        // this, names from earlier items would accumulate.
        praisePeople.removeAllViews();

        // getPraises() is dereferenced directly, so the bean must supply a non-null list, possibly
        // empty.
        for (int i = 0; i < item.getPraises().size(); i++) {

            // The blue praise icon is added once, in front of the first name.
            if (i == 0) {
                ImageView imageView = new ImageView(mContext);

                imageView.setImageResource(R.drawable.blue_dz);

                // Plain ViewGroup.LayoutParams sizes are in pixels, so the icon is 40 by 40 px
                // regardless of screen density.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
                praisePeople.addView(imageView);


            }
            final TextView textView = new TextView(mContext);
            // Every name except the last gets a trailing comma. For praisers A, B and C the row
            // reads: icon, "A,", "B,", "C".
            if (i == item.getPraises().size() - 1) {
                textView.setText(item.getPraises().get(i).getRealName());

            } else {
                textView.setText(item.getPraises().get(i).getRealName() + ",");

            }
            textView.setTextColor(mContext.getResources().getColor(R.color.steelblue));
            textView.setTextSize(12f);
            textView.setPadding(10, 0, 10, 0);

            final boolean clicked = false;
            textView.setTag(clicked);


            // Each name opens that praiser's profile using the index captured here.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent1 = new Intent(mContext, PersonalDetailsActivity.class);
                    intent1.putExtra("memberid", item.getPraises().get(finalI).getMember_ID());
                    if ("0".equals("1")) {
                        intent1.putExtra("UserGroupId", item.getUser_Group_ID());
                        intent1.putExtra("AccountID", item.getAccount_ID());
                    }
                    mContext.startActivity(intent1);
                }
            });

            praisePeople.addView(textView);
        }

        // The whole praise row is hidden when nobody has praised the comment.
        if (item.getPraises().size() == 0) {
            praisePeople.setVisibility(View.GONE);
        } else {
            praisePeople.setVisibility(View.VISIBLE);

        }

    }
    /**
     * Instance field initializers run before the constructor body, so these AppConfig values are
     * already set when the first row is bound.
     */
    private String accountId=AppConfig.accountId;
    private String userGroupId=AppConfig.userGroupId;
    /**
     * item is the comment ID to delete and po is the adapter position captured when the delete
     * button was tapped.
     */
    private void deleteComment(String item, final int po) {

        RequestParams params = new RequestParams(mContext);

        params.put("OP", "Article_Comments_Del");
        params.put("Article_Comments_ID", item);


        // The response body is read as a string in parseNetworkResponse and passed to onResponse,
        // which parses it as JSON.
        OkHttpUtils
                .post()
                .url(AppConfig.articleCommentUrl)
                .params(params)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        String string = response.body().string();
                        Log.e(logTag, string);
                        return string;
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                        Log.e(logTag, e.toString());

                    }

                    @Override
                    public void onResponse(Object response) {
                        String result = (String) response;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only an errorCode of "200" removes the row; any other code just
                            // shows the server's "data" message.
                            if (jsonObject.getString("errorCode").equals("200")) {

                                ToastUtils.showToast(mContext, jsonObject.getString("data"));
                                // The row at po is removed locally, the list is redrawn, and the
                                // fragment is told through updateCommentCount(false). If the list
                                // changed since the tap, po may no longer point to the deleted
                                // comment.
                                remove(po);
                                notifyDataSetChanged();

                                commentCounter.updateCommentCount(false);
                            } else {

                                ToastUtils.showToast(mContext, jsonObject.getString("data"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private String logTag="";
    //点赞
    private void praise(String View_ID, final String OP, String sId, final ImageView imageView, final TextView tv_zan, final int po) {

        // View_ID is the comment author's member ID, OP is the current praise count as a decimal
        // string, and sId is the comment ID; imageView and tv_zan come from the holder that was
        // tapped.
        RequestParams params = new RequestParams(mContext);

        params.put("OP", "Article_Praise");

        params.put("Articel_ID", "");
        // The praising member is the USER_ID stored at call time, not the one read during binding.
        params.put("Member_Id", SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", ""));
        params.put("Article_Comments_ID", sId);

        params.put("Comments_Member_ID", View_ID);//评论的人的ID


        // The login check repeats the callers' check; with no stored USER_ID the parameters built
        // above are discarded and the login screen opens instead of a request.
        if (SPUtils.getPrefString(mContext, "USER_ID", "").equals("")) {
            mContext.startActivity(new Intent(mContext, NewLoginActivity.class));

        } else {

            OkHttpUtils
                    .post()
                    .params(params)
                    .url(AppConfig.articleCommentUrl)
                    .build()
                    .execute(new StatusCallBack() {
                        @Override
                        public void onResponse(Status response) {

                            Status status = (Status) response;

                            handleStatus(status);

                        }

                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        // A null Status does nothing, and network errors are ignored by the empty
                        // onError.
                        public void handleStatus(Status status) {
                            if (status != null) {

                                // On success the icon changes to the praised image and the bean's
                                // count becomes OP + 1. For example "3" becomes "4", and the
                                // rebind then shows it in tv_praise.
                                if (status.getErrorCode().equals("200")) {

                                    imageView.setImageResource(R.drawable.item_dz_1);
                                    int count = Integer.valueOf(OP);
                                    int countNew = count + 1;

                                    ((TailShopCommentsBean.Data) getData().get(po)).setInt_Praise(countNew+"");


                                    // The current user is appended to the bean's praise list using
                                    // the stored USER_ID and "username", so the name appears in
                                    // the praise row after notifyDataSetChanged.
                                    List<TailShopCommentsBean.Praises> praises = ((TailShopCommentsBean.Data) getData().get(po)).getPraises();
                                    if (praises == null) {

                                        praises = new ArrayList<>();
                                    }
                                    String currentUserId = SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", "");
                                    String currentUserName = SPUtils.getPrefString(mContext.getApplicationContext(), "username", "");

                                    praises.add(new TailShopCommentsBean.Praises(currentUserId,currentUserName));

                                    notifyDataSetChanged();

                                } else {
                                    // A non-200 reply also shows the praised icon and a
                                    // have_praised toast, and leaves the count unchanged.
                                    imageView.setImageResource(R.drawable.item_dz_1);

                                    Toast.makeText(mContext, mContext.getString(R.string.have_praised), Toast.LENGTH_SHORT).show();

                                }

                            }
                        }

                    });


        }


    }

    /**
     * Inner adapter for the picture grid: each data item is one image URL string, loaded into
     * img_pic through GlideUtils.
     */
    private class PicsAdapter extends BaseQuickAdapter {

        public PicsAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            // The cast assumes setNewData was given strings, which is what fillComment passes.
            String url = (String) item;
            loadPic(holder, url);
        }


        protected void loadPic(final BaseViewHolder holder, String url) {
            RequestOptions options = new RequestOptions();
            options .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            GlideUtils.loadPic(mContext,url,(ImageView) holder.getView(R.id.img_pic));

        }


    }
    /**
     * GUID is the comment author's member ID, UserName is the nickname to prefill (empty for a
     * direct reply), article_comm_id is the parent comment ID, commType is itemKey or contentKey,
     * and po is the row position to update after sending.
     */
    public void showReplyDialog(final String GUID, String UserName, final String article_comm_id, final String commType, final int po) {//回复

        //对话框====================================

        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);//用上面写的style填充dialog即可
        // A window feature must be requested before setContentView, which is why this comes before
        // the layout is attached below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        LayoutInflater inflater = LayoutInflater.from(mContext);//获取LayoutInflater对象
        // Inflated with no parent, so the layout parameters are supplied later through
        // setContentView.
        dialogView = inflater.inflate(R.layout.dialog_content, null);//由layout文件dialog_content.xml文件来构建View对象

        contentEdit = (EditText) dialogView.findViewById(R.id.et_nr);//评论框
        sendButton = dialogView.findViewById(R.id.btn_fb);//发表按键



        // For a reply from an inline slot the box starts with "//@name: ", so the send button is
        // usable before any typing.
        if (!UserName.equals("")) {
            contentEdit.setText("//@" + UserName + ": ");

        }




        // This first listener lets a prefilled box be sent at once; the watcher below swaps or
        // removes it as the text changes.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply(GUID, article_comm_id, commType,po);

            }
        });

        // Keeps the send button in step with the text: empty text shows the inactive background
        // and detaches the click listener, and any text shows the active one and reattaches
        // sendReply.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                Log.e(logTag, s.toString());
                if (s.toString().equals("")) {

                    sendButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_shape_fb_0));
                    sendButton.setOnClickListener(null);
                } else {
                    sendButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_shape_fb_1));
                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendReply(GUID, article_comm_id, commType, po);

                        }
                    });


                }


            }
        });



        // 定义Dialog布局和参数
        int windowsWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        // The content view is made as wide as the activity's default display and as tall as its
        // content.
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
                windowsWidth,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        //调用Dialog.setContentView()方法来显示你的UI
        dialog.setContentView(dialogView, params);


        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);

        contentEdit.requestFocus();


        // Gravity BOTTOM with y = 0 keeps the dialog against the bottom edge of the screen, like
        // an action sheet.
        Window window = dialog.getWindow();//得到当前窗体
        window.setGravity(Gravity.BOTTOM);//设置对话框靠近：Bottom在窗口底部

        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.y = 0;
        window.setAttributes(p);     //设置生效
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's edit box interact with the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        Log.e("tag1", "" + contentEdit.hasFocus());

        //对话框显示
        dialog.show();

        //软键盘弹框
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("tag3",""+contentEdit.hasFocus());
                // This runs 100 ms after show() via a Handler on the calling thread's looper, so
                // the dialog window is attached before the keyboard is requested for the focused
                // edit box.
                InputMethodManager imm = ( InputMethodManager ) contentEdit.getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
                imm.showSoftInput(contentEdit ,0);
            }
        },100);



        //====================================



    }

    //更新数据
    private void sendReply(String article_id, final String commentId, final String commType, final int po) {

        // The dialog closes before the checks below, so an empty submission or a missing login
        // also closes it.
        dialog.dismiss();
        if (SPUtils.getPrefString(mContext, "USER_ID", "").equals("")) {
            mContext.startActivity(new Intent(mContext, NewLoginActivity.class));

        } else {
            // Empty content gets a toast and no request; text of only spaces is not empty and is
            // still sent.
            if (contentEdit.getText().toString().equals("")) {
                ToastUtils.showToast(mContext, "评论内容不能为空");

            } else {

                // The reply is posted to the account-comment endpoint as a comment on the shop,
                // with commentId marking it as a reply.
                Map<String, String> params = new HashMap<>();
                params.put("OP", "AccountCommentAdd");//点评
                // The shop ID comes from the host activity at send time.
                params.put("ID", activity.shopId);
                params.put("Member_ID", SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", ""));
                params.put("CommentsContent", contentEdit.getText().toString() + "");
                params.put("Image", "");
                // commentId is the id of the comment being replied to. Sending it makes the post a reply
                // rather than a new review.
                params.put("Article_Comments_ID", commentId);//评论ID，回复时需要传
                // Replies are sent with a fixed score of "5" and no image.
                params.put("int_Score", "5");
                params.put("user_Group_ID", AppConfig.userGroupId);
                params.put("Account_ID", AppConfig.accountId);
                // "zh" is sent only when the locale's country is exactly "CN"; any other country,
                // including other Chinese-speaking regions, sends "en".
                params.put("lang", "" + (mContext.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
                params.put("appType", "android");
                params.put("PlantType", "0");

                // StringCallback delivers the raw body to onResponse; errors are only logged,
                // apart from dismissing a progress dialog if one exists.
                OkHttpUtils
                        .post()
                        .params(params)
                        .url(AppConfig.accountCommentUrl)//返回的内容是string类型数据
                        .build()
                        .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                            @Override
                            public void onResponse(String response) {
                                handleResponse(response);

                            }

                            @Override
                            public void onError(Request request, Exception e) {

                                Log.e("AccountCommentAdd", "" + e.toString());
                                if (progressDialog != null) {

                                    progressDialog.dismiss();
                                }

                            }


                            // Parses the server reply and, on success, updates the parent
                            // comment's bean so the new reply shows without reloading.
                            public void handleResponse(String response) {


                                if (progressDialog != null) {

                                    progressDialog.dismiss();
                                }

                                Log.e("AccountCommentAdd", "" + response);

                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(response);
                                    if (response != null) {

                                        // Any other code shows the server's "data" text, and a
                                        // JSON parse failure is only printed.
                                        if (jsonObject.getString("errorCode").equals("200")) {

                                            ToastUtils.showToast(mContext, "发布成功");
                                            // A missing or empty reply list is replaced with a new
                                            // list. The reply built from the first element of the
                                            // response's "data" array is inserted at index 0, so
                                            // the newest reply fills the first of the five slots.
                                            if (((TailShopCommentsBean.Data) getData().get(po)).getCommentReply() == null || ((TailShopCommentsBean.Data) getData().get(po)).getCommentReply().size() == 0) {
                                                ((TailShopCommentsBean.Data) getData().get(po)).setCommentReply(new ArrayList<TailShopCommentsBean.CommentReply>());
                                            }

                                            ((TailShopCommentsBean.Data) getData().get(po)).getCommentReply().add(0, new TailShopCommentsBean.CommentReply(jsonObject.getJSONArray("data").getJSONObject(0).getString("ID"), SPUtils.getPrefString(mContext.getApplicationContext(), "PARENT_ID", ""), SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", ""), jsonObject.getJSONArray("data").getJSONObject(0).getString("CommentsContent"), commentId, jsonObject.getJSONArray("data").getJSONObject(0).getString("RealName"), jsonObject.getJSONArray("data").getJSONObject(0).getString("RealName")));

                                            ((TailShopCommentsBean.Data) getData().get(po)).setReplyCount((((TailShopCommentsBean.Data) getData().get(po)).getReplyCount().equals("") ? 0 : Integer.valueOf(((TailShopCommentsBean.Data) getData().get(po)).getReplyCount())) + 1+"");
                                            // The parent's ReplyCount is raised first ("" counts
                                            // as 0, so "" becomes "1" and "2" becomes "3"). Then
                                            // the fragment's stored total is raised by one and its
                                            // label is rewritten with the new number.
                                            commentCounter.commentsNum =Integer.valueOf(commentCounter.commentsNum)+1+"";
                                            commentCounter.commentCountView.setText("累计评价（"+commentCounter.commentsNum+"）");
                                            // The rebind shows the inserted reply, the new reply
                                            // count and, once there are five or more replies, the
                                            // see-more link.
                                            notifyDataSetChanged();


                                        } else {
                                            Log.d("不是200", "....");
                                            Toast.makeText(mContext, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                    // A progress dialog, if one was set, is dismissed again here
                                    // after the JSON handling.
                                    if (progressDialog != null) {

                                        progressDialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        });


            }
        }

    }

}
