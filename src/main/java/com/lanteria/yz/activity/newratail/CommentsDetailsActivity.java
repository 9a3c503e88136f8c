/*
 * Shows one comment passed in through the Intent, its pictures and a paged list of replies fetched
 * from AppConfig.apiUrl, and lets the user like, reply to, share and delete comments. onCreate
 * reads the extras and finds the header views, initViews builds an empty Comments list with its
 * CommentAdapter, then the header is filled from shopData and loadComments fetches page one. The
 * comments list and currentPage are shared by pull-to-refresh, loadComments and the publish and
 * delete callbacks; publishing or deleting resets to page one and reloads. showCommentDialog has
 * to run before publishComment, because it creates the dialog and the EditText that publishComment
 * reads.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.carlos.notificatoinbutton.library.NotificationButton;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ImagePagerActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.app.MyApplication;
import com.lanteria.yz.callback.CommentCallBack;
import com.lanteria.yz.callback.PlCallBack;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.Comments;
import com.lanteria.yz.moudel.PLDate;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.TailShopCommentsBean;
import com.lanteria.yz.utils.DeveloperUtils;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.NoScrollGridView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论内容详情页面
 */
public class CommentsDetailsActivity extends Activity implements View.OnClickListener{

    /**
     * Sent as "PageSize" by loadComments, so each page request asks the server for 10 rows.
     */
    private int pageSize = 10;

    private CircleImageView headImage;

    private TextView nameView, dateView, contentView, praiseView, reportView;

    private AutoRelativeLayout commentRelativeLayout;

    private AutoRelativeLayout priseLayout;

    private ImageView commentIcon, priseIcon;

    private NoScrollGridView gridView;

    private View backButton;

    /**
     * Replaced in onCreate by the "s" extra. It is the id that header likes, replies, deletes and
     * the reply list query are sent for.
     */
    private String commentsId = "";

    private View shareView;

    private NotificationButton shareButton;

    /**
     * Filled from the "sa", "sc", "nam" and "in" extras; both share listeners build the same UMWeb
     * from them.
     */
    private String shareUrl, shareImageUrl, title, description;

    /**
     * List adapter for the NoScrollGridView that reads rows straight from comments.getData().
     * getItem returns null and getItemId returns 0, so any code that needs a row must index
     * comments.getData() by position instead of asking the adapter.
     */
    class CommentAdapter extends BaseAdapter {

        /**
         * The null check on comments only matters before initViews runs; after that comments holds
         * a list, so an empty page gives a count of 0.
         */
        @Override
        public int getCount() {
            return comments == null ? 0 : comments.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each row view is inflated once and its child views are cached in a ViewHolder on the
         * tag. The click listeners are set again on every bind, so they capture the current
         * position and not the one the view was first built for.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CommentsDetailsActivity.this).inflate(R.layout.item_com, null);
                holder.avatar = convertView.findViewById(R.id.iv_head);
                holder.contentView = convertView.findViewById(R.id.tv_content);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.dateView = convertView.findViewById(R.id.tv_date);
                holder.commentIcon = convertView.findViewById(R.id.iv_pl);
                holder.priseIcon = convertView.findViewById(R.id.iv_prise);
                holder.replyView = convertView.findViewById(R.id.tv_hf);
                holder.praiseCountView = convertView.findViewById(R.id.tv_praise1);
                holder.deleteView = convertView.findViewById(R.id.tv_comment_delete);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();
            // The delete link is shown only when the saved USER_ID equals the row's Member_ID, so
            // users see it only on their own replies. Both branches set visibility because a
            // recycled view may keep the state of an earlier row.
            if (SPUtils.getPrefString(CommentsDetailsActivity.this, "USER_ID", "").equals(
                    comments.getData().get(position).getMember_ID())){
                holder.deleteView.setVisibility(View.VISIBLE);
            }else {
                holder.deleteView.setVisibility(View.GONE);
            }
            // The listener passes the row's own ID to deleteComment. deleteComment reloads from
            // page one on success, so the row disappears without being removed here.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteComment(comments.getData().get(position).getID(), position);
                }
            });
            GlideUtils.loadHead(CommentsDetailsActivity.this, comments.getData().get(position).getHeadimgurl(), holder.avatar);
            holder.contentView.setText(comments.getData().get(position).getCommentsContent());
            // A praise count of "0" is shown as blank text. The praise callback below turns a
            // blank count back into 0 before adding one.
            if (comments.getData().get(position).getInt_Praise().equals("0")) {
                holder.praiseCountView.setText("");
            } else {
                holder.praiseCountView.setText(comments.getData().get(position).getInt_Praise());
            }
            // TimeFormatUtils.getDate formats the raw PubDate string before it is shown.
            holder.dateView.setText(TimeFormatUtils.getDate(CommentsDetailsActivity.this, comments
                    .getData().get(position).getPubDate()));
            holder.nameView.setText(comments.getData().get(position).getRealName());
            holder.commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the quoted part of a reply as "  @//:" + author name + "：" + comment
                    // text. publishComment appends it after the typed text, so typing "ok" in
                    // reply to A's "hi" sends "ok  @//:A：hi". Only this tap assigns it, and it is
                    // cleared once the comment is sent.
                    if (SPUtils.getPrefString(CommentsDetailsActivity.this, "USER_ID", "").equals("")) {
                        startActivity(new Intent(CommentsDetailsActivity.this, NewLoginActivity.class));
                    } else {
                        replyPrefix = "  @//:" + comments.getData().get(position).getRealName() + "：" + comments.getData().get(position).getCommentsContent();
                        showCommentDialog();
                    }
                }
            });
            // Liking a reply needs a saved USER_ID. Without one the login screen opens instead,
            // and nothing is sent.
            holder.priseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (SPUtils.getPrefString(CommentsDetailsActivity.this, "USER_ID", "").equals("")) {
                        startActivity(new Intent(CommentsDetailsActivity.this, NewLoginActivity.class));
                    } else {
                        // The row's TextView and icon go with the request, so the callback can
                        // read the count shown at that moment and turn the icon red.
                        praiseComment(comments.getData().get(position).getID(), holder.praiseCountView, holder.priseIcon, position);
                    }
                }
            });
            // The avatar and the name both open PersonalDetailsActivity with the row author's
            // Member_ID under the "memberid" key.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommentsDetailsActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("memberid", "" + comments.getData().get(position).getMember_ID());
                    startActivity(intent);
                }
            });
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommentsDetailsActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("memberid", "" + comments.getData().get(position).getMember_ID());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the child views of one inflated item_com row, so getView skips the findViewById
         * lookups for recycled views.
         */
        class ViewHolder {

            private CircleImageView avatar;

            private TextView nameView, dateView, contentView;

            private TextView replyView, praiseCountView, deleteView;

            private ImageView commentIcon, priseIcon;

        }

        /**
         * Holds the last count worked out in praiseComment's callback. The callback sets it to 0
         * when the server refuses the like.
         */
        private int praiseCount;

        /**
         * Posts an "Article_Praise" request for one reply while a blocking loading dialog is
         * shown. The count on screen changes only in the callback, through the row's data and a
         * notifyDataSetChanged.
         */
        private int praiseComment(final String article_Comments_ID, final TextView textView, final ImageView imageView, final int position) {
            loadingDialog = DeveloperUtils.createLoadingDialog(CommentsDetailsActivity.this,"正在提交数据");
            loadingDialog.show();
            RequestParams params = new RequestParams(CommentsDetailsActivity.this);
            params.put("OP", "Article_Praise");
            params.put("Article_Comments_ID", article_Comments_ID);
            params.put("Member_ID", SPUtils.getPrefString(CommentsDetailsActivity.this, "USER_ID", ""));
            // memberId comes from the "mem" extra and articleId from the "article_id" extra;
            // praise() sends the same two fields under the same keys.
            params.put("Articel_Member_ID", memberId);
            params.put("Comments_Member_ID", articleId);
            OkHttpUtils.post().url(AppConfig.apiUrl).params(params).build().execute(new StatusCallBack() {
                @Override
                public void onResponse(Status response) {
                    handleStatus((Status) response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    // A failed request only closes the loading dialog; the count and icon stay
                    // unchanged.
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                }

                // An errorCode of "200" means the like was recorded. The new count is written into
                // the row's Int_Praise so that getView draws it the next time the list refreshes.
                private void handleStatus(Status response) {
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    if (response != null) {
                        if (response.getErrorCode().equals("200")) {
                            imageView.setImageResource(R.drawable.pl_ydz_red);
                            // The count is read back from the TextView. A blank view means 0, so
                            // blank becomes 1 and "4" becomes 5.
                            String count = textView.getText().toString();
                            if (count.length() == 0) {
                                count = "0";
                            }
                            praiseCount = Integer.parseInt(count) + 1;
                            comments.getData().get(position).setInt_Praise("" + praiseCount);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            // Any other errorCode is treated as a like the user has already given.
                            // The icon still turns red, and a toast says the comment was already
                            // liked.
                            imageView.setImageResource(R.drawable.pl_ydz_red);
                            praiseCount = 0;
                            Toast.makeText(CommentsDetailsActivity.this, "已经点赞过", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            return praiseCount;
        }

    }


    private NotificationButton praiseButton;

    private String articleId, userId;

    /**
     * userGroupId and accountId start with the AppConfig values, and onCreate replaces them with
     * the "UserGroupId" and "AccountID" extras.
     */
    private String userGroupId = AppConfig.userGroupId;// 用户群组

    private String accountId = AppConfig.accountId;

    /**
     * The order matters here. priseLayout must be found before initViews, which sets its click
     * listener. commentButton and commentLayout only exist after initViews, so their listeners are
     * set after it. The header views must exist before they are filled from shopData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(CommentsDetailsActivity.this);
        setContentView(R.layout.activity_pl);

        // The short extra keys ("in", "sa", "nam", "sc") feed the share card's description, link,
        // title and thumbnail.
        description = getIntent().getStringExtra("in");
        shareUrl = getIntent().getStringExtra("sa");
        title = getIntent().getStringExtra("nam");
        shareImageUrl = getIntent().getStringExtra("sc");
        userGroupId = getIntent().getStringExtra("UserGroupId");
        accountId = getIntent().getStringExtra("AccountID");
        userId = getIntent().getStringExtra("UserId");
        backButton = findViewById(R.id.img_back);
        picsRecycler = findViewById(R.id.recycler_pics);
        backButton.setOnClickListener(this);
        shareView = findViewById(R.id.tv_share);
        deleteView = findViewById(R.id.tv_comment_delete);
        deleteView.setOnClickListener(this);
        commentRelativeLayout = findViewById(R.id.rl_p);
        priseLayout = findViewById(R.id.rl_prise);
        commentIcon = findViewById(R.id.iv_pl);
        priseIcon = findViewById(R.id.iv_prise);
        commentCountView = findViewById(R.id.tv_pl_top);
        refreshScroll = findViewById(R.id.sc);
        // Mode BOTH turns on both gestures: pull-down reloads page one, and pull-up fetches the
        // next page.
        refreshScroll.setMode(PullToRefreshBase.Mode.BOTH);
        articleId = getIntent().getStringExtra("article_id");
        memberId = getIntent().getStringExtra("mem");
        praiseButton = findViewById(R.id.no1);
        commentsId = getIntent().getStringExtra("s");
        shareButton = findViewById(R.id.no2);
        // The header like button sends a request only when the user is logged in. Otherwise it
        // opens the login screen and adds this activity to the application's activities
        // collection.
        praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getPrefString(CommentsDetailsActivity.this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(CommentsDetailsActivity.this, NewLoginActivity.class));
                    MyApplication.getInstance().activities.add(CommentsDetailsActivity.this);
                } else {
                    praise();
                }
            }
        });
        // Opens the share panel for QQ, WeChat, Qzone, WeChat Moments, WeChat Favorites, SMS and
        // email, with a web card built from the share extras.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMImage image = new UMImage(CommentsDetailsActivity.this, shareImageUrl);
                UMWeb web = new UMWeb(shareUrl);
                web.setThumb(image);
                web.setTitle(title);
                // An empty description falls back to the title, so the card never shows a blank
                // description.
                web.setDescription(description.equals("") ? title : description);
                new ShareAction(CommentsDetailsActivity.this).withMedia(web).withText(title + shareUrl).setDisplayList(
                        SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS,
                        SHARE_MEDIA.EMAIL).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // The spinner is shown only when sharing to WeChat starts. dismissProgress
                        // checks for null, so the result, error and cancel callbacks can call it
                        // for any platform.
                        if (share_media == SHARE_MEDIA.WEIXIN) {
                            showProgress(getString(R.string.shareing));
                        }

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        dismissProgress();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        dismissProgress();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        dismissProgress();
                    }
                }).open();
            }
        });
        likeCountView = findViewById(R.id.tv_zz);
        rankAvatar1 = findViewById(R.id.rd1);
        rankAvatar2 = findViewById(R.id.rd2);
        rankAvatar3 = findViewById(R.id.rd3);
        rankAvatar4 = findViewById(R.id.rd4);
        // shopData, which is read from the "com" extra, fills the header comment. position comes
        // from "po" and is what the header delete sends along.
        shopData = (TailShopCommentsBean.Data) getIntent().getSerializableExtra("com");
        position = getIntent().getIntExtra("po", 0);
        commentListLayout = findViewById(R.id.ll_pl);
        replyButton = findViewById(R.id.no);
        // This empty listener makes the comment list area take its own clicks.
        commentListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        initViews();
        // The comment button and the comment layout both open the reply dialog once a user is
        // logged in. replyPrefix is not set here, so the new comment carries no quoted text.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getPrefString(CommentsDetailsActivity.this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(CommentsDetailsActivity.this, NewLoginActivity.class));
                } else {
                    showCommentDialog();
                }
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getPrefString(CommentsDetailsActivity.this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(CommentsDetailsActivity.this, NewLoginActivity.class));
                } else {
                    showCommentDialog();
                }
            }
        });

        // Same share flow as shareButton, started from the tv_share view.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UMImage image = new UMImage(CommentsDetailsActivity.this, shareImageUrl);
                UMWeb web = new UMWeb(shareUrl);
                web.setThumb(image);
                web.setTitle(title);
                web.setDescription(description.equals("") ? title : description);
                new ShareAction(CommentsDetailsActivity.this).withMedia(web).withText(title + shareUrl).setDisplayList(
                        SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS,
                        SHARE_MEDIA.EMAIL).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        if (share_media == SHARE_MEDIA.WEIXIN) {
                            showProgress(getString(R.string.shareing));
                        }

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        dismissProgress();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        dismissProgress();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        dismissProgress();
                    }
                }).open();
            }
        });
        refreshScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {

                Log.e("tag","下拉刷新");
                // Pull-down always starts over at page one, and loadComments then clears the list
                // before adding the rows that come back.
                currentPage = 1;
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                Log.e("tag","上啦加载");
                // Pull-up moves to the next page before the request. If that request fails,
                // loadComments' error handler steps currentPage back, so the next pull asks for
                // the same page again. For example, a failed page 3 returns currentPage to 2.
                currentPage = currentPage+1;
                loadComments();
            }
        });
        // The header views were created in initViews, which ran before this point, and are filled
        // from the comment passed in rather than from the network.
        GlideUtils.loadHead(CommentsDetailsActivity.this, shopData.getHeadimgurl(), headImage);
        contentView.setText(shopData.getCommentsContent());
        praiseView.setText(shopData.getInt_Praise());
        dateView.setText(TimeFormatUtils.getDate(CommentsDetailsActivity.this, shopData.getPubDate()));
        nameView.setText(shopData.getRealName());
        loadComments();
        // Pictures are laid out only when the "PICS" list holds at least one URL; loadPics gets
        // both the list and its size.
        if (getIntent().getStringArrayListExtra("PICS").size() > 0) {
            loadPics(getIntent().getStringArrayListExtra("PICS"), getIntent().getStringArrayListExtra("PICS").size());
        }


    }

    private String memberId;

    private CircleImageView rankAvatar1, rankAvatar2, rankAvatar3, rankAvatar4;

    /**
     * Shared by praiseComment: each like creates a new dialog here, and the success and error
     * paths both close it.
     */
    private Dialog loadingDialog;


    /**
     * The comment shown in the header, taken from the Intent. The header views are filled from it
     * alone.
     */
    private TailShopCommentsBean.Data shopData;

    private LinearLayout commentListLayout;

    private int position;

    /**
     * Read and then cleared by publishComment.
     */
    private String replyPrefix = "";

    /**
     * 显示图片
     *
     * @param picUrls
     */
    private void loadPics(final ArrayList<String> picUrls, int size) {
        // Works out the grid's column count. Four pictures give a 2x2 grid, and more than four
        // give 3 columns. One to three pictures keep one column per picture, so 3 pictures give 3
        // columns and 7 give 3.
        if (size == 4) {
            size = 2;
        } else if (size > 4) {
            size = 3;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, size);
        picsRecycler.setLayoutManager(gridLayoutManager);
        PicAdapter picAdapter;
        // Picks the item layout from the column count: pic_1 for a single picture, pic_2 for two
        // columns, and pic_3 for three.
        if (size == 1)
            picAdapter = new PicAdapter(R.layout.recycler_item_only_pic_1);
        else if (size == 2) {
            picAdapter = new PicAdapter(R.layout.recycler_item_only_pic_2);
        } else {
            picAdapter = new PicAdapter(R.layout.recycler_item_only_pic_3);
        }
        picsRecycler.setAdapter(picAdapter);
        picAdapter.setNewData(picUrls);
        // A tap opens ImagePagerActivity at the tapped index, with the whole URL list, so the user
        // can page through every picture.
        picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CommentsDetailsActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_index", position);
                intent.putExtra("image_urls", picUrls);
                startActivity(intent);
            }
        });

    }

    private RecyclerView picsRecycler;

    /**
     * Adapter of picture URL strings. convert sends each item to loadPic, which loads it into
     * img_pic, so each of the three item layouts has to contain an img_pic view.
     */
    private class PicAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

        public PicAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            loadPic(helper,item);
        }

        protected void loadPic(BaseViewHolder helper, String item) {
            ImageView imgPic = (ImageView) helper.getView(R.id.img_pic);
            GlideUtils.loadPic(mContext, item, imgPic);
        }

    }

    private void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Only share callbacks use this. showProgress replaces it each time it is called, and
     * dismissProgress closes the latest one.
     */
    private ProgressDialog progressDialog;

    private void showProgress(String text) {
        progressDialog = new ProgressDialog(CommentsDetailsActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The back key can cancel the spinner, but a touch outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    /**
     * Likes the header comment (commentsId) with the same "Article_Praise" request that is used
     * for rows. It shows no loading dialog, and a network error changes nothing.
     */
    private void praise() {
        RequestParams params = new RequestParams(this);
        params.put("OP", "Article_Praise");
        params.put("Article_Comments_ID", commentsId);
        params
                .put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Articel_Member_ID", memberId);
        params.put("Comments_Member_ID", articleId);
        OkHttpUtils.post().url(AppConfig.apiUrl).params(params).build().execute(new StatusCallBack() {

            @Override
            public void onResponse(Status response) {
                handleStatus((Status) response);
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            // Both outcomes turn the like button and icon red. Only errorCode "200" adds one to
            // the header count, so a blank count becomes "1" and "7" becomes "8".
            private void handleStatus(Status response) {

                if (response != null) {
                    if (response.getErrorCode().equals("200")) {
                        praiseButton.setBackgroundResource(R.drawable.pl_ydz_red);
                        priseIcon.setImageResource(R.drawable.pl_ydz_red);
                        String count = praiseView.getText().toString();
                        if (count.length() == 0) {
                            count = "0";
                        }
                        int i = Integer.parseInt(count) + 1;
                        praiseView.setText("" + i);
                    } else {
                        praiseButton.setBackgroundResource(R.drawable.pl_ydz_red);
                        priseIcon.setImageResource(R.drawable.pl_ydz_red);
                        String count = praiseView.getText().toString();
                        if (count.length() == 0) {
                            count = "0";
                        }
                        // A refused like writes back the same number, so the only change is that a
                        // blank count is shown as "0".
                        int i = Integer.parseInt(count);
                        praiseView.setText("" + i);
                    }
                }

            }
        });
    }

    /**
     * Created in initViews and notified after every load, like or delete so the grid redraws from
     * comments.
     */
    private CommentAdapter commentAdapter;

    /**
     * The 1-based page index sent as "CurrentIndex". Pull gestures, publish and delete set it, and
     * a failed load rolls it back.
     */
    private int currentPage = 1;

    /**
     * 加载评论列表
     */
    private void loadComments() {
        // Both branches send the same "GetComments" request for commentsId with the current page.
        // They differ only in whether the count label is set before or after the list is updated.
        if (commentsId.equals("")) {
            RequestParams params = new RequestParams(this);
            params.put("OP", "GetComments");
            params.put("Article_Comments_ID", commentsId);
            params.put("PageSize", "" + pageSize);
            params.put("CurrentIndex", "" + currentPage);
            OkHttpUtils.post().url(AppConfig.apiUrl).params(params).build().execute(new CommentCallBack() {
                @Override
                public void onResponse(Comments response) {
                    handleComments((Comments) response);
                }

                // Ends the pull spinner and undoes a page step. It never goes below page 1, so a
                // failed first page stays at 1.
                @Override
                public void onError(Request request, Exception e) {
                    refreshScroll.onRefreshComplete();
                    if (currentPage > 1) {
                        currentPage = currentPage - 1;
                    }
                }

                // Page 1 replaces the list and later pages append to it. The count label shows
                // only how many rows this response returned; for example, a second page of 4 rows
                // shows "4".
                private void handleComments(Comments response) {
                    if (response != null) {
                        refreshScroll.onRefreshComplete();
                        Log.i("ss", "onResponse: " + response.getData().size());
                        commentCountView.setText("" + response.getData().size());
                        if (currentPage == 1) {
                            comments.getData().clear();
                        }
                        comments.getData().addAll(response.getData());
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            RequestParams params = new RequestParams(this);
            params.put("OP", "GetComments");
            params.put("Article_Comments_ID", commentsId);
            params.put("PageSize", "" + pageSize);
            params.put("CurrentIndex", "" + currentPage);
            OkHttpUtils.post().url(AppConfig.apiUrl).params(params).build().execute(new CommentCallBack() {
                @Override
                public void onResponse(Comments response) {
                    handleComments((Comments) response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    refreshScroll.onRefreshComplete();
                    if (currentPage > 1) {
                        currentPage = currentPage - 1;
                    }
                }

                // Same handling as the other branch: end the refresh, replace the list or append
                // to it, and show the size of this page.
                private void handleComments(Comments response) {
                    if (response != null) {
                        refreshScroll.onRefreshComplete();
                        Log.i("ss", "onResponse: " + response.getData().size());
                        if (currentPage == 1) {
                            comments.getData().clear();
                        }
                        comments.getData().addAll(response.getData());
                        commentAdapter.notifyDataSetChanged();
                        commentCountView.setText("" + response.getData().size());
                    }
                }
            });
        }
    }


    /**
     * Shared click handler for back, header delete, header like, the header avatar and name, and
     * the reply dialog's publish button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_comment_delete:
                // Deletes the header comment, using the index from the "po" extra.
                deleteComment(commentsId, position);
                break;
            case R.id.rl_prise:
                if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(this, NewLoginActivity.class));
                } else {
                    praise();
                }
                break;
            // The header avatar and name open PersonalDetailsActivity with articleId as
            // "memberid". The rows use their own Member_ID instead.
            case R.id.iv_head:
            case R.id.tv_name:
                Intent intent = new Intent(this, PersonalDetailsActivity.class);
                intent.putExtra("memberid", "" + articleId);
                startActivity(intent);
                break;
            // btn_fb is the publish button inside the reply dialog. showCommentDialog sets this
            // activity as its click listener.
            case R.id.btn_fb:
                publishComment();
                break;
        }
    }

    /**
     * Replaced on each showCommentDialog call, so publishComment always dismisses and reads the
     * most recent dialog.
     */
    private Dialog commentDialog;

    private EditText commentEdit;

    private TextView publishButton;

    /**
     * Builds a new bottom sheet each time it is called, with a full-width input, and opens the
     * soft keyboard. publishButton sends clicks to onClick, which calls publishComment.
     */
    public void showCommentDialog() {
        commentDialog = new Dialog(CommentsDetailsActivity.this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(CommentsDetailsActivity.this).inflate(
                R.layout.dialog_content, null);
        //初始化控件
        commentEdit = inflate.findViewById(R.id.et_nr);
        publishButton = inflate.findViewById(R.id.btn_fb);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Swaps the publish button background between the empty and non-empty drawables. The
            // click listener is not turned off.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    publishButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.btn_shape_fb_0));
                } else {
                    publishButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.btn_shape_fb_1));
                }
            }
        });
        publishButton.setOnClickListener(this);
        //将布局设置给Dialog
        WindowManager windowManager = getWindowManager();
        // The dialog is given the full display width, so the sheet spans the screen. Gravity
        // BOTTOM with y = 0 pins it to the bottom edge.
        Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
        int width = display.getWidth();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentDialog.setContentView(inflate, layoutParams);
        //获得dialog的window窗口
        Window window = commentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = 0;
        window.setAttributes(params);
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input from the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        //自动弹出键盘
        Handler handler = new Handler();
        // The 100 ms delay lets commentDialog.show() run and the EditText take focus before the
        // keyboard is asked for.
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(commentEdit, 0);
            }
        }, 100);
        commentDialog.show();
    }

    /**
     * 发表评论
     */

    private void publishComment() {
        // The dialog is dismissed before the request is sent, so a failed post gives no feedback
        // and the typed text is lost.
        commentDialog.dismiss();
        RequestParams params = new RequestParams(this);
        params.put("OP", "Article_Comments_Add");
        // The new comment is sent for commentsId, with the logged-in user under "Member_Id",
        // articleId as "Comments_Member_ID" and memberId as "Articel_Member_ID".
        params.put("Article_Comments_ID", commentsId);
        params.put("Member_Id", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        // The reply prefix goes after the user's own words, not before. replyPrefix starts as ""
        // and is cleared once it has been added to this comment.
        params.put("CommentsContent", commentEdit.getText().toString() + replyPrefix);
        replyPrefix = "";
        params.put("Comments_Member_ID", articleId);
        params.put("Articel_Member_ID", memberId);
        OkHttpUtils.post().params(params).url(AppConfig.apiUrl).build().execute(new PlCallBack() {

            @Override
            public void onResponse(PLDate response) {
                handlePublish((PLDate) response);
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            // errorCode "200" reloads from page one, so the new reply shows up in the list. Any
            // other code, or a network error, does nothing.
            private void handlePublish(PLDate result) {
                if (result != null) {
                    if (result.getErrorCode().equals("200")) {
                        commentDialog.dismiss();
                        currentPage = 1;
                        loadComments();
                    }

                }

            }
        });
    }

    private View commentLayout;

    private NotificationButton replyButton;

    private TextView likeCountView, commentCountView;

    /**
     * Finds the header and list views and sets this activity as the click listener for the like
     * layout, avatar and name. It gives comments an empty list before any load, so getView and the
     * load handlers can call getData() without a null check.
     */
    private void initViews() {
        commentButton = findViewById(R.id.tv_pl);
        commentLayout = findViewById(R.id.linear_pl);
        gridView = findViewById(R.id.lv);
        headImage = findViewById(R.id.iv_head);
        contentView = findViewById(R.id.tv_content);
        nameView = findViewById(R.id.tv_name);
        dateView = findViewById(R.id.tv_date);
        reportView = findViewById(R.id.tv_jb);
        praiseView = findViewById(R.id.tv_praise);
        priseLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        nameView.setOnClickListener(this);
        comments = new Comments();
        ArrayList<Comments.DataBean> datas = new ArrayList<>();
        comments.setData(datas);
        commentAdapter = new CommentAdapter();
        gridView.setAdapter(commentAdapter);

    }

    private PullToRefreshScrollView refreshScroll;

    private View deleteView;

    private TextView commentButton;

    /**
     * The single list the grid reads from. The load handlers clear it and add to it in place and
     * never replace it.
     */
    private Comments comments;

    /***
     * 删除评论
     */

    private void deleteComment(String articleId, final int position) {
        RequestParams params = new RequestParams(this);
        params.put("OP", "Article_Comments_Del");
        // The parameter named articleId carries the comment's own ID, which is either commentsId
        // or a row's ID.
        params.put("Article_Comments_ID", articleId);
        OkHttpUtils.post().url(AppConfig.apiUrl).params(params).build().execute(new Callback() {

            // Returns the raw body string so onResponse can parse the JSON itself, with no typed
            // callback involved.
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                String body = response.body().string();
                Log.e("TAG", body);
                return body;
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("TAG", e.toString());
            }

            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Both outcomes show the server's "data" message as a toast. Only errorCode
                    // "200" reloads from page one to drop the deleted comment.
                    if (jsonObject.getString("errorCode").equals("200")) {
                        ToastUtils.showToast(CommentsDetailsActivity.this, jsonObject.getString("data"));
                        currentPage = 1;
                        loadComments();
                    } else {
                        ToastUtils.showToast(CommentsDetailsActivity.this, jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that has no "errorCode" or "data" field, is only
                    // logged. No toast is shown and nothing is reloaded.
                    e.printStackTrace();
                }
            }
        });
    }


}
