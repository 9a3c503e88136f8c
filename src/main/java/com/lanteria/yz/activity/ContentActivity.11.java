package com.lanteria.yz.activity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.CommentsForContent;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.RewardBean;
import com.lanteria.yz.moudel.ZXInfo;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.MyScrollview;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article detail screen. Every action on a comment first checks the stored USER_ID preference; an
 * empty value sends the user to NewLoginActivity instead.
 */
public class ContentActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener,MyScrollview.ISmartScrollChangedListener{

    public static int sharedCounter;
    protected WebView webView;
    private ImageView[] bannerImages;

    protected String articleId;
    private ZXInfo articleInfo;

    private String authorId2;
    private CommentsForContent comments;
    private String currentMemberId;
    private Button followButton;
    private ImageView imageView;
    private String[] imageUrls3;
    private ArrayList<Object> imageItems;
    private String userGroupId;
    private String accountId;

    CommentAdapter commentAdapter;

    /**
     * Lists only the head images of the reward entries. The list given here must not be null,
     * because getItemCount reads its size directly.
     */
    class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<RewardBean.DataBean> rewardList;

        public RewardAdapter(List<RewardBean.DataBean> rewardList) {
            this.rewardList = rewardList;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself; attaching
            // here as well would give the view two parents.
            View view = LayoutInflater.from(ContentActivity.this).inflate(R.layout.listview_item_dz, parent, false);
            return new RewardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RewardViewHolder viewHolder = (RewardViewHolder) holder;
            GlideUtils.loadHead(ContentActivity.this, rewardList.get(position).getHeadimgurl(), viewHolder.headImage);
        }

        @Override
        public int getItemCount() {
            return rewardList.size();
        }

        class RewardViewHolder extends RecyclerView.ViewHolder {

            private CircleImageView headImage;

            public RewardViewHolder(View view) {
                super(view);
                com.zhy.autolayout.c.b.a(view);
                headImage = (CircleImageView) view.findViewById(R.id.img_dz_header);
            }
        }
    }

    protected static class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds a 2-pixel gap under every item, including the last one.
            outRect.set(0, 0, 0, 2);
        }
    }

    /**
     * Raw adapter, so every item must be a CommentsForContent.Data; any other type fails with a
     * ClassCastException in convert.
     */
    class CommentAdapter extends BaseQuickAdapter {

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            bindComment(holder, (CommentsForContent.Data) item);
        }

        public CommentAdapter(int layoutResId, Context mContext) {
            super(layoutResId);
            this.mContext = mContext;
        }

        protected void bindComment(final BaseViewHolder holder, final CommentsForContent.Data data) {
            holder.a(R.id.tv_hf, false);
            GlideUtils.loadHead(ContentActivity.this, data.getHeadimgurl(), (CircleImageView) holder.b(R.id.iv_head));
            holder.a(R.id.tv_content, data.getCommentsContent());
            holder.a(R.id.tv_praise, data.getInt_Praise());
            holder.a(R.id.tv_date, TimeFormatUtils.getDate(getApplicationContext(), data.getPubDate()));
            holder.a(R.id.tv_name, data.getRealName());
            holder.b(R.id.tv_praise).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty USER_ID means no one is logged in, so the login screen opens
                    // instead of the praise request.
                    if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                        startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                    } else {
                        praiseComment(data.getInt_Praise(), data.getID(), (ImageView) holder.b(R.id.img_dz), (TextView) holder.b(R.id.tv_praise));
                    }
                }
            });

            holder.b(R.id.img_dz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                        startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                    } else {
                        praiseComment(data.getInt_Praise(), data.getID(), (ImageView) holder.b(R.id.img_dz), (TextView) holder.b(R.id.tv_praise));
                    }
                }
            });

            // The delete control is shown only on the current member's own comments.
            // getMember_ID() must not be null, or this line throws.
            if (data.getMember_ID().equals(currentMemberId)) {
                holder.a(R.id.tv_comment_delete, true);
            } else {
                holder.a(R.id.tv_comment_delete, false);
            }
            holder.b(R.id.tv_comment_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the control is clicked, not captured at bind time,
                    // so it matches the row's current place in the list.
                    deleteComment(data.getID(), holder.getPosition());
                }
            });
            // The reply count arrives as a string. Both "" and "0" mean no replies; a null value
            // would throw here.
            String child=data.getReplyCount();
            if (!child.equals("") && !child.equals("0"))
               {
                holder.a(R.id.tv_hf,child+getString(R.string.replies));
                holder.d(R.id.tv_hf,R.drawable.shape_reply_bg);
            }else {
                   holder.a(R.id.tv_hf, R.string.reply);
                holder.c(R.id.tv_hf, getResources().getColor(R.color.white));
            }
            holder.b(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ContentActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("memberid",data.getMember_ID());
                    intent.putExtra("UserGroupId", userGroupId);
                    intent.putExtra("AccountID", accountId);
                    startActivity(intent);
                }
            });
            holder.b(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ContentActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("memberid",data.getMember_ID());
                    intent.putExtra("UserGroupId", userGroupId);
                    intent.putExtra("AccountID", accountId);
                    startActivity(intent);
                }
            });
            holder.b(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                        startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                    } else {
                        // A reply to the comment itself passes an empty target name and the "item"
                        // mode. A reply to a reply passes the nickname and "content" instead.
                        showCommentDialog(data.getMember_ID(), "", data.getID(), "item", holder.getPosition());
                    }
                }
            });

            holder.b(R.id.img_pl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                        startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                    } else {
                        showCommentDialog(data.getMember_ID(), "", data.getID(), "item", holder.getPosition());
                    }
                }
            });
            holder.b(R.id.tv_seak_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                        startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                    } else {
                        Intent intent = new Intent(ContentActivity.this, PLActivity.class);
                        // The pipe is escaped because split takes a regex. Only the first picture
                        // is passed on: "a.jpg|b.jpg" gives "a.jpg". This needs articleInfo loaded
                        // with at least one data entry.
                        intent.putExtra("article_id", data.getMember_ID()).putExtra("mem", authorId2).putExtra("nam", articleInfo.getData().get(0).getTitle()).putExtra("sc", articleInfo.getData().get(0).getPicUrl().split("\\|")[0]).putExtra("in", articleInfo.getData().get(0).getIntroduction()).putExtra("sa", articleInfo.getData().get(0).getUrl()).putExtra("s", data.getID()).putExtra("id", articleId).putExtra("com",comments).putExtra("UserGroupId", userGroupId)
                                .putExtra("AccountID", accountId).putExtra("UserId", SPUtils.getPrefString(getApplicationContext(), "USER_ID", "")).putExtra("po",holder.getPosition());
                        startActivity(intent);
                    }
                }
            });
                // The layout has exactly five inline reply slots, so every index into these three
                // lists must stay below 5.
                ArrayList<TextView> childName = new ArrayList<>();
                childName.add((TextView) holder.b(R.id.tv_child_0));
                childName.add((TextView) holder.b(R.id.tv_child_1));
                childName.add((TextView) holder.b(R.id.tv_child_2));
                childName.add((TextView) holder.b(R.id.tv_child_3));
                childName.add((TextView) holder.b(R.id.tv_child_4));

                ArrayList<View> img = new ArrayList<>();
                img.add(holder.b(R.id.linear_child_0));
                img.add(holder.b(R.id.linear_child_1));
                img.add(holder.b(R.id.linear_child_2));
                img.add(holder.b(R.id.linear_child_3));
                img.add(holder.b(R.id.linear_child_4));

                ArrayList<TextView> tv_comment = new ArrayList<>();
                tv_comment.add((TextView) holder.b(R.id.tv_child_name_0));
                tv_comment.add((TextView) holder.b(R.id.tv_child_name_1));
                tv_comment.add((TextView) holder.b(R.id.tv_child_name_2));
                tv_comment.add((TextView) holder.b(R.id.tv_child_name_3));
                tv_comment.add((TextView) holder.b(R.id.tv_child_name_4));
                holder.a(R.id.tv_comment,""+data.getReplyCount());
                // A null or empty reply list hides the whole inline reply block.
                if (data.getCommentReply()!=null && data.getCommentReply().size() > 0) {

                    holder.a(R.id.tv_child_content,true);

                    // Holders are recycled, so all five slots are hidden first. Otherwise rows
                    // left over from a previously bound comment would stay visible.
                    for (int j = 0; j < 5; j++) {
                        childName.get(j).setVisibility(View.GONE);
                        tv_comment.get(j).setVisibility(View.GONE);
                    }

                    // Shows min(n, 5) slots; with 7 replies, slots 0 to 4 are shown.
                    for (int i = 0; i < data.getCommentReply().size(); i++) {
                        if (i < 5) {
                            childName.get(i).setVisibility(View.VISIBLE);
                            tv_comment.get(i).setVisibility(View.VISIBLE);
                        }
                    }

                    // at most five replies are shown inline, the rest behind "see more"
                    int size = data.getCommentReply().size();
                    // "See more" appears for five or more replies, including exactly five.
                    if(size>=5){
                        size=5;
                        holder.a(R.id.tv_seak_more,true);
                    }else {
                        holder.a(R.id.tv_seak_more,false);
                    }
                    for (int i = 0; i < size; i++) {
                        // Only the replies that are shown are checked for the current member.
                        if (data.getCommentReply().get(i).getMember_ID().equals(currentMemberId)) {
                            holder.b(R.id.img_pl, R.drawable.item_pl_1);
                        }
                        img.get(i).setVisibility(View.VISIBLE);
                        try {

                                tv_comment.get(i).setText(data.getCommentReply().get(i).getNickName());
                                String ss=data.getCommentReply().get(i).getNickName()+": "+data.getCommentReply().get(i).getCommentsContent();
                                SpannableString spannableString = new SpannableString(ss);
                                // Only the nickname prefix is coloured. For nickname "Ann" and
                                // text "hi", characters 0 to 3 of "Ann: hi" take the colour and ":
                                // hi" keeps the default.
                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.steelblue)),0,data.getCommentReply().get(i).getNickName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                childName.get(i).setText(spannableString);
                                // The nickname is kept in the tag so the click handler below can
                                // name the reply's author.
                                childName.get(i).setTag(data.getCommentReply().get(i).getNickName());

                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                        // An effectively final copy of i is needed for the anonymous listeners to
                        // capture it.
                        int finalI = i;
                        tv_comment.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ContentActivity.this, PersonalDetailsActivity.class);
                                intent.putExtra("memberid", "" + data.getCommentReply().get(finalI).getMember_ID());
                                if ("0".equals("1")) {
                                    intent.putExtra("UserGroupId", data.getUser_Group_ID());
                                    intent.putExtra("AccountID", data.getAccount_ID());
                                }
                                startActivity(intent);
                            }
                        });

                        childName.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                                    startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                                } else {
                                    showCommentDialog(data.getMember_ID(), childName.get(finalI).getTag().toString(), data.getID(), "content", holder.getPosition());
                                }
                            }
                        });
                    }
                }
            else {
                    holder.a(R.id.tv_child_content,false);

                }
        }

        /**
         * Ids equal positions, so an id no longer follows a comment once the list shifts after a
         * delete.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Deletes on the server, then removes the row at the position captured at click time. That
         * position must still be valid when the response arrives.
         */
        private void deleteComment(String id, final int position) {
            RequestParams params = new RequestParams(ContentActivity.this);
            params.put("OP", "Article_Comments_Del");
            params.put("Article_Comments_ID", id);
            OkHttpUtils
                    .e()
                    .a(AppConfig.API_URL)
                    .a(params)
                    .a()
                    .b(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response) throws IOException {
                            // The body can be read only once, so it is read here and handed to
                            // onResponse as an Object, which casts it back to String.
                            String res = response.body().string();
                            Log.e(CommentAdapter.TAG, res);
                            return res;
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            Log.e(CommentAdapter.TAG, e.toString());
                        }

                        @Override
                        public void onResponse(Object response) {
                            String res = (String) response;
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                // Only errorCode "200" removes the row. Any other code just shows
                                // the server's "data" message, and the list stays as it is.
                                if (jsonObject.getString("errorCode").equals("200")) {
                                    ToastUtils.showToast(ContentActivity.this, jsonObject.getString("data"));
                                    comments.getData().remove(position);
                                    // The whole list is refreshed, so the rows after the removed
                                    // one pick up their new positions.
                                    commentAdapter.notifyDataSetChanged();
                                    // When the last comment is deleted, the "latest comment"
                                    // heading is hidden as well.
                                    if (comments.getData().size() == 0) {
                                        findViewById(R.id.tv_latest_comment).setVisibility(View.GONE);
                                    }
                                } else {
                                    ToastUtils.showToast(ContentActivity.this, jsonObject.getString("data"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }


    }

    /**
     * Banner pager. Each position maps onto bannerImages by position % length. bannerImages must
     * be non-empty, or the modulo throws an ArithmeticException.
     */
    public class ImagePagerAdapter extends PagerAdapter{


        // effectively endless paging; positions wrap around the banner images
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key is the ImageView itself, as returned by instantiateItem, so identity
            // comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(bannerImages[position % bannerImages.length]);
        }


        /**
         * With 3 images, position 7 uses index 7 % 3 = 1. Positions that differ by the array
         * length share one ImageView instance.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(bannerImages[position % bannerImages.length], 0);
            return bannerImages[position % bannerImages.length];
        }
    }

}
