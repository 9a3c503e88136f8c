/*
 * Shows one comment of an article at the top, with the avatars of users who praised it, and below
 * it the paged list of replies, and lets the user praise, reply to, delete or share. onCreate
 * reads the article, the comment, the account context and the share data from the intent. It fills
 * the header from item "po" of the passed comment list, then requests the praise list and the
 * first page of replies. Every server call is a form POST to AppConfig.apiKey with an "OP"
 * operation name and the same account, group, language and platform fields. Callbacks update the
 * views and the shared commentList model, which CommentAdapter draws row by row. Praise and
 * comment actions first check the stored USER_ID preference and open the login screen when it is
 * empty; a successful send or delete reloads page 1 of the replies.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.brvah.FabulousListActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.callback.CommentCallBack;
import com.lanteria.yz.callback.PlCallBack;
import com.lanteria.yz.callback.PraCallBack;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.Comments;
import com.lanteria.yz.moudel.CommentsForContent;
import com.lanteria.yz.moudel.PLDate;
import com.lanteria.yz.moudel.PraDate;
import com.lanteria.yz.moudel.Status;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PLActivity extends Activity implements View.OnClickListener {
    /**
     * Last praise list received; handlePraises assigns it on every reply that is not null.
     */
    private PraDate praiseData;
    private View backButton;
    /**
     * From the "UserId" extra; the adapter shows a row's delete link only when this equals that
     * row's Member_ID.
     */
    private String userId;
    private View commentLayout;
    private ProgressDialog progressDialog;
    private View deleteView;
    private AutoRelativeLayout priseLayout;
    private ImageView priseIcon;
    private TextView contentView;

    /**
     * From the "id" extra; every request here except the delete sends it as Articel_ID.
     */
    private String articleId;
    private TextView praiseView;

    private TextView praiseCountView;
    /**
     * onCreate replaces this initial value with the "AccountID" extra, which is null when the
     * extra is absent.
     */
    private String accountId = AppConfig.accountId;
    private TextView dateView;
    private CommentAdapter commentAdapter;
    /**
     * Reply list shared by loadComments and CommentAdapter; initViews creates it empty, a page 1
     * reply replaces its contents and later pages are appended.
     */
    private Comments commentList;
    private ImageView commentIcon;
    private NoScrollGridView gridView;
    private CircleImageView headView;
    private TextView nameView;

    private TextView commentCountView;
    private AutoRelativeLayout praiseLayout;
    private Dialog loadingDialog;

    /**
     * Written only by praiseComment's response handler: the new count of the praised row, or 0
     * when the server refuses.
     */
    private int praiseCount;
    private TextView commentButton;
    private RecyclerView picsRecycler;
    private PullToRefreshScrollView scrollView;
    private Dialog commentDialog;
    private EditText commentInput;
    private TextView sendButton;
    /**
     * 1-based page number sent as CurrentIndex; pull-down, a successful send and a successful
     * delete set it back to 1, and pull-up increments it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * ID of the comment shown in the header, from the "s" extra; it is the Article_Comments_ID for
     * the header praise, the praise list, the reply list, new replies and the header delete.
     */
    private String commentsId = "";
    /**
     * From the "article_id" extra; sent as Comments_Member_ID, and it is the member whose profile
     * the header avatar and name open.
     */
    private String commentMemberId;
    private TextView reportView;
    private CommentsForContent comments;
    /**
     * Index of the header comment inside comments.getData(), from the "po" extra, 0 when absent.
     */
    private int position;
    private String articleMemberId;
    /**
     * Appended after the typed text when a reply is sent; a row's reply icon sets it and the
     * bottom comment bar clears it.
     */
    private String commentPrefix = "";


    private NotificationButton priseButton, likeButton;
    private LinearLayout praiseListLayout;
    private View shareView;
    private NotificationButton shareButton;
    private String shareUrl;
    private String articleName;
    private String description;
    private String shareImageUrl;
    /**
     * Like accountId, replaced in onCreate by the "UserGroupId" extra.
     */
    private String userGroupId = AppConfig.userGroupId;
    private CircleImageView praiseAvatar1;
    private CircleImageView praiseAvatar2;
    private CircleImageView praiseAvatar3;
    private CircleImageView praiseAvatar4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        StatusBarCompat.transparencyBar(this);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_pl);
        articleId = getIntent().getStringExtra("id");
        description = getIntent().getStringExtra("in");
        shareUrl = getIntent().getStringExtra("sa");

        articleName = getIntent().getStringExtra("nam");
        shareImageUrl = getIntent().getStringExtra("sc");
        userGroupId = getIntent().getStringExtra("UserGroupId");
        accountId = getIntent().getStringExtra("AccountID");
        userId = getIntent().getStringExtra("UserId");
        backButton = findViewById(R.id.img_back);
        picsRecycler = ((RecyclerView) findViewById(R.id.recycler_pics));
        backButton.setOnClickListener(this);
        shareView = findViewById(R.id.tv_share);

        deleteView = findViewById(R.id.tv_comment_delete);
        deleteView.setOnClickListener(this);
        praiseLayout = ((AutoRelativeLayout) findViewById(R.id.rl_p));
        priseLayout = ((AutoRelativeLayout) findViewById(R.id.rl_prise));
        commentIcon = ((ImageView) findViewById(R.id.iv_pl));
        priseIcon = ((ImageView) findViewById(R.id.iv_prise));
        commentCountView = ((TextView) findViewById(R.id.tv_pl_top));
        scrollView = ((PullToRefreshScrollView) findViewById(R.id.sc));
        // BOTH enables pull-down and pull-up; the listener below maps them to "reload page 1" and
        // "load next page".
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        commentMemberId = getIntent().getStringExtra("article_id");
        articleMemberId = getIntent().getStringExtra("mem");
        likeButton = ((NotificationButton) findViewById(R.id.no1));
        commentsId = getIntent().getStringExtra("s");
        shareButton = ((NotificationButton) findViewById(R.id.no2));
        // An empty stored USER_ID means nobody is signed in, so the login screen opens instead of
        // sending a praise for the header comment.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SPUtils.getPrefString(PLActivity.this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(PLActivity.this, NewLoginActivity.class));
                } else {
                    sendPraise();
                }
            }
        });
        // Shares the article as a web link with a thumbnail, and offers the listed platforms in
        // the share panel.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UMImage image = new UMImage(PLActivity.this, shareImageUrl);//网络图片
                UMWeb web = new UMWeb(shareUrl);
                web.setThumb(image);  //缩略图
                web.setTitle(articleName);//标题
                // An empty "in" extra makes the share description fall back to the article title.
                web.setDescription(description.equals("") ? articleName:description);//描述
                // withText joins title and URL with no separator: title T and URL U give the text
                // TU.
                new ShareAction(PLActivity.this)
                        .withMedia(web)
                        .withText(articleName + shareUrl)
                        .setDisplayList(
                                SHARE_MEDIA.QQ,
                                SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.WEIXIN_FAVORITE,
                                SHARE_MEDIA.SMS,
                                SHARE_MEDIA.EMAIL
                        )
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                // Only a WeChat share shows the spinner, yet every platform's end
                                // calls dismissProgress, which dismisses the last spinner created,
                                // if there is one.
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

        praiseCountView = ((TextView) findViewById(R.id.tv_zz));
        praiseAvatar1 = (CircleImageView) findViewById(R.id.rd1);
        praiseAvatar2 = (CircleImageView) findViewById(R.id.rd2);
        praiseAvatar3 = (CircleImageView) findViewById(R.id.rd3);
        praiseAvatar4 = (CircleImageView) findViewById(R.id.rd4);
        // The whole list the caller had; only the entry at position is read, to fill the header.
        comments = ((CommentsForContent) getIntent().getSerializableExtra("com"));
        position = getIntent().getIntExtra("po", 0);
        praiseListLayout = ((LinearLayout) findViewById(R.id.ll_pl));
        // Its response handler writes praiseView, which initViews assigns further down; this works
        // because the HTTP library posts callbacks to the main thread, so they run after onCreate
        // returns.
        loadPraises();

        priseButton = ((NotificationButton) findViewById(R.id.no));

        // Tapping the avatar strip opens the full praise list for this comment and article.
        praiseListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(
                        new Intent(PLActivity.this, FabulousListActivity.class).putExtra("Article_Comments_ID", commentsId).putExtra("ArticleID", articleId)
                );
            }
        });
        // Must run here: the two listeners just below and the header fill at the end use views it
        // assigns, and the adapter must exist before loadComments can deliver rows.
        initViews();
        // The bottom bar starts a new comment on the header comment, so it clears any reply prefix
        // left from a row.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SPUtils.getPrefString(PLActivity.this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(PLActivity.this, NewLoginActivity.class));
                } else {
                    commentPrefix = "";
                    showCommentDialog();
                }
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SPUtils.getPrefString(PLActivity.this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(PLActivity.this, NewLoginActivity.class));
                } else {
                    commentPrefix = "";
                    showCommentDialog();
                }
            }
        });

        // Same share flow as shareButton, reached from the top bar's share text.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMImage image = new UMImage(PLActivity.this, shareImageUrl);//网络图片
                UMWeb web = new UMWeb(shareUrl);
                web.setThumb(image);  //缩略图
                web.setTitle(articleName);//标题
                web.setDescription(description.equals("") ? articleName:description);//描述
                new ShareAction(PLActivity.this)
                        .withMedia(web)
                        .withText(articleName + shareUrl)
                        .setDisplayList(
                                SHARE_MEDIA.QQ,
                                SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.WEIXIN_FAVORITE,
                                SHARE_MEDIA.SMS,
                                SHARE_MEDIA.EMAIL
                        )
                        .setCallback(new UMShareListener() {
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
        // The refresh listener owns paging: pageIndex is changed first, then loadComments sends
        // it.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                Log.e("tag", "下拉刷新");
                // With page 1 the response handler clears the list before adding, so a refresh
                // replaces the rows instead of repeating them.
                pageIndex = 1;
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                Log.e("tag", "上啦加载");
                // With pageSize 10 the first pull-up after the initial load sends CurrentIndex 2,
                // and the rows it returns are appended.
                pageIndex++;
                loadComments();
            }
        });

        // The header comes from the passed list item, not from the server; praiseView starts with
        // that item's Int_Praise, and handlePraises later replaces it with the size of the praise
        // list.
        GlideUtils.loadHead(getApplicationContext(), comments.getData().get(position).getHeadimgurl(), headView);
        contentView.setText(comments.getData().get(position).getCommentsContent());
        praiseView.setText(comments.getData().get(position).getInt_Praise());
        dateView.setText(TimeFormatUtils.getDate(PLActivity.this, comments.getData().get(position).getPubDate()));
        nameView.setText(comments.getData().get(position).getRealName());
        // First page of replies; pageIndex is still 1 here, so the list is filled from empty.
        loadComments();

    }

    /**
     * Only the last dialog made by showProgress is referenced, so that is the only one this
     * dismisses.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * A new dialog is made on every call and replaces the field; the back key cancels it, a touch
     * outside does not.
     */
    private void showProgress(String msg) {
        progressDialog = new ProgressDialog(PLActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Praises the header comment (commentsId) and reports the article and comment authors; a
     * network error is ignored.
     */
    private void sendPraise() {
        // lang is "zh" when the device locale's country is CN and "en" for any other country, so
        // zh_TW sends "en".
        OkHttpUtils
                .post()
                .addParams("OP", "Article_Praise")
                .addParams("Article_Comments_ID", commentsId)
                .addParams("Articel_ID", articleId)
                .addParams("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""))
                .addParams("Articel_Member_ID", articleMemberId)
                .addParams("Comments_Member_ID", commentMemberId)
                .addParams("Account_ID", accountId)
                .addParams("user_Group_ID", userGroupId)
                .addParams("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"))
                .addParams("APPType", "android")
                .addParams("PlantType", "0")
                .url(AppConfig.apiKey)
                .build().execute(new StatusCallBack() {
            @Override
            public void onResponse(Status response) {
                handleStatus(response);
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            public void handleStatus(Status status) {
                if (status != null) {
                    // errorCode "200" marks both praise icons red, adds one to the shown count and
                    // reloads the praise list.
                    if (status.getErrorCode().equals("200")) {
                        likeButton.setBackgroundResource(R.drawable.pl_ydz_red);
                        priseIcon.setImageResource(R.drawable.pl_ydz_red);
                        String likeCount = praiseView.getText().toString();
                        // A blank count counts as 0: "12" becomes 13 and blank becomes 1;
                        // loadPraises then overwrites it with the list size.
                        int i = Integer.parseInt(likeCount.length() == 0 ? "0" : likeCount) + 1;
                        praiseView.setText(i + "");
                        loadPraises();
                    } else {
                        likeButton.setBackgroundResource(R.drawable.pl_ydz_red);
                        priseIcon.setImageResource(R.drawable.pl_ydz_red);
                        String likeCount = praiseView.getText().toString();
                        int i = Integer.parseInt(likeCount.length() == 0 ? "0" : likeCount);
                        praiseView.setText(i + "");
                    }
                }
            }
        });
    }

    /**
     * Fetches who praised the header comment and fills the count text, the avatar strip and
     * praiseView.
     */
    private void loadPraises() {
        OkHttpUtils
                .post()
                .addParams("OP", "GetArticlePraise")
                .addParams("Article_Comments_ID", commentsId)
                .addParams("Articel_ID", articleId)
                .addParams("Account_ID", accountId)
                .addParams("user_Group_ID", userGroupId)
                .addParams("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"))
                .addParams("APPType", "android")
                .addParams("PlantType", "0")
                .url(AppConfig.apiKey)
                .build().execute(new PraCallBack() {
            @Override
            public void onResponse(PraDate response) {
                handlePraises(response);
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            public void handlePraises(PraDate praiseList) {
                if (praiseList != null) {
                    // The count text is the list size followed by a string resource, so 3 praises
                    // give "3" plus that text.
                    praiseCountView.setText(praiseList.getData().size() + getString(R.string.n_people_praised));
                    praiseView.setText("" + praiseList.getData().size());
                    praiseData = praiseList;
                    // The strip is made visible first, so an earlier empty reply that hid it does
                    // not keep it hidden.
                    praiseListLayout.setVisibility(View.VISIBLE);
                    // The branches show one avatar per praise, in list order, up to four, and set
                    // the rest to GONE so a shorter reload does not leave old faces showing.
                    if (praiseList.getData().size() < 1) {
                        praiseAvatar1.setVisibility(View.GONE);
                        praiseAvatar2.setVisibility(View.GONE);
                        praiseAvatar3.setVisibility(View.GONE);
                        praiseAvatar4.setVisibility(View.GONE);
                        // With no praise the strip is hidden, until a reload brings one.
                        praiseListLayout.setVisibility(View.GONE);
                    } else if (praiseList.getData().size() == 1) {
                        praiseAvatar1.setVisibility(View.VISIBLE);
                        praiseAvatar2.setVisibility(View.GONE);
                        praiseAvatar3.setVisibility(View.GONE);
                        praiseAvatar4.setVisibility(View.GONE);
                        // An entry whose head image URL equals this path is not loaded, so that
                        // avatar keeps whatever it showed before: the layout's image or an earlier
                        // load.
                        if (!praiseList.getData().get(0).getHeadimgurl().equals("/images/No_images.jpg")) {
                            GlideUtils.loadHead(PLActivity.this, praiseList.getData().get(0).getHeadimgurl(), praiseAvatar1);
                        }
                    } else if (praiseList.getData().size() == 2) {
                        praiseAvatar1.setVisibility(View.VISIBLE);
                        praiseAvatar2.setVisibility(View.VISIBLE);
                        praiseAvatar3.setVisibility(View.GONE);
                        praiseAvatar4.setVisibility(View.GONE);
                        if (!praiseList.getData().get(0).getHeadimgurl().equals("/images/No_images.jpg")) {
                            GlideUtils.loadHead(PLActivity.this, praiseList.getData().get(0).getHeadimgurl(), praiseAvatar1);
                        }
                        if (!praiseList.getData().get(1).getHeadimgurl().equals("/images/No_images.jpg")) {
                            GlideUtils.loadHead(PLActivity.this, praiseList.getData().get(1).getHeadimgurl(), praiseAvatar2);
                        }
                    } else if (praiseList.getData().size() == 3) {
                        praiseAvatar1.setVisibility(View.VISIBLE);
                        praiseAvatar2.setVisibility(View.VISIBLE);
                        praiseAvatar3.setVisibility(View.VISIBLE);
                        praiseAvatar4.setVisibility(View.GONE);
                        if (!praiseList.getData().get(0).getHeadimgurl().equals("/images/No_images.jpg")) {
                            GlideUtils.loadHead(PLActivity.this, praiseList.getData().get(0).getHeadimgurl(), praiseAvatar1);
                        }
                        if (!praiseList.getData().get(1).getHeadimgurl().equals("/images/No_images.jpg")) {
                            GlideUtils.loadHead(PLActivity.this, praiseList.getData().get(1).getHeadimgurl(), praiseAvatar2);
                        }
                        if (!praiseList.getData().get(2).getHeadimgurl().equals("/images/No_images.jpg")) {
                            GlideUtils.loadHead(PLActivity.this, praiseList.getData().get(2).getHeadimgurl(), praiseAvatar3);
                        }
                    } else {
                        praiseAvatar1.setVisibility(View.VISIBLE);
                        praiseAvatar2.setVisibility(View.VISIBLE);
                        praiseAvatar3.setVisibility(View.VISIBLE);
                        praiseAvatar4.setVisibility(View.VISIBLE);
                        if (!praiseList.getData().get(0).getHeadimgurl().equals("/images/No_images.jpg")) {
                            GlideUtils.loadHead(PLActivity.this, praiseList.getData().get(0).getHeadimgurl(), praiseAvatar1);
                        }
                        if (!praiseList.getData().get(1).getHeadimgurl().equals("/images/No_images.jpg")) {
                            GlideUtils.loadHead(PLActivity.this, praiseList.getData().get(1).getHeadimgurl(), praiseAvatar2);
                        }
                        if (!praiseList.getData().get(2).getHeadimgurl().equals("/images/No_images.jpg")) {
                            GlideUtils.loadHead(PLActivity.this, praiseList.getData().get(2).getHeadimgurl(), praiseAvatar3);
                        }
                        if (!praiseList.getData().get(3).getHeadimgurl().equals("/images/No_images.jpg")) {
                            GlideUtils.loadHead(PLActivity.this, praiseList.getData().get(3).getHeadimgurl(), praiseAvatar4);
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests page pageIndex of the replies to the header comment and merges it into commentList.
     */
    private void loadComments() {
        // Both branches send the same parameters and merge the same way; they differ only in
        // whether the count text is set before or after the merge.
        if (commentsId.equals("")) {
            OkHttpUtils
                    .post()
                    .addParams("OP", "GetComments")
                    .addParams("Article_Comments_ID", commentsId)
                    .addParams("Articel_ID", articleId)
                    .addParams("Account_ID", accountId)
                    .addParams("user_Group_ID", userGroupId)
                    .addParams("PageSize", "" + pageSize)
                    .addParams("CurrentIndex", "" + pageIndex)
                    .addParams("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"))
                    .addParams("APPType", "android")
                    .addParams("PlantType", "0")
                    .url(AppConfig.apiKey)
                    .build().execute(new CommentCallBack() {
                @Override
                public void onResponse(Comments response) {
                    handleComments(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    // Ends the pull indicator on failure as well, so the view can be pulled again.
                    scrollView.onRefreshComplete();
                }

                public void handleComments(Comments comments) {
                    if (comments != null) {
                        scrollView.onRefreshComplete();
                        Log.i("ss", "onResponse: " + comments.getData().size());
                        // The count shows the size of this page only: a page 2 with 3 rows shows
                        // "3".
                        commentCountView.setText("" + comments.getData().size());
                        // Page 1 replaces the rows; any other page is appended after the rows
                        // already there.
                        if (pageIndex == 1) {
                            commentList.getData().clear();
                        }
                        commentList.getData().addAll(comments.getData());
                        // The adapter reads commentList directly, so it must be notified after
                        // each change to redraw.
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            OkHttpUtils
                    .post()
                    .addParams("OP", "GetComments")
                    .addParams("Article_Comments_ID", commentsId)
                    .addParams("Articel_ID", articleId)
                    .addParams("Account_ID", accountId)
                    .addParams("user_Group_ID", userGroupId)
                    .addParams("PageSize", "" + pageSize)
                    .addParams("CurrentIndex", "" + pageIndex)
                    .addParams("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"))
                    .addParams("APPType", "android")
                    .addParams("PlantType", "0")
                    .url(AppConfig.apiKey)
                    .build().execute(new CommentCallBack() {
                @Override
                public void onResponse(Comments response) {
                    handleComments(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    scrollView.onRefreshComplete();
                }

                // Same merge as above; here the count text is set after the adapter is notified.
                public void handleComments(Comments comments) {
                    if (comments != null) {
                        scrollView.onRefreshComplete();
                        Log.i("ss", "onResponse: " + comments.getData().size());
                        if (pageIndex == 1) {
                            commentList.getData().clear();
                        }
                        commentList.getData().addAll(comments.getData());
                        commentAdapter.notifyDataSetChanged();
                        commentCountView.setText("" + comments.getData().size());
                    }
                }
            });
        }

    }

    /**
     * Handles the views registered with this: back, the dialog's send button, the praise area, the
     * header avatar and name, and the header delete.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // btn_fb is the send button inside the comment dialog; showCommentDialog registers it
            // with this each time.
            case R.id.btn_fb:
                sendComment();
                break;
            case R.id.rl_prise:
                if (SPUtils.getPrefString(PLActivity.this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(PLActivity.this, NewLoginActivity.class));
                } else {
                    sendPraise();
                }
                break;
            // The header avatar and name open the profile of commentMemberId; the row views with
            // the same IDs get their own listeners in getView.
            case R.id.iv_head:
            case R.id.tv_name:
                startActivity(
                        new Intent(PLActivity.this, PersonalDetailsActivity.class).putExtra("memberid", "" + commentMemberId)
                );
                break;
            // Deletes the header comment by commentsId; on success only the reply list is
            // reloaded, and the header still shows the deleted comment.
            case R.id.tv_comment_delete:
                deleteComment(commentsId, position);
                break;
        }
    }


    /**
     * Builds a new dialog on every call and replaces commentDialog, commentInput and sendButton,
     * so sendComment always reads the latest one and text typed in an earlier dialog is not
     * carried over.
     */
    public void showCommentDialog() {

        commentDialog = new Dialog(PLActivity.this, R.style.ActionSheetDialogStyle);

        View rootView = LayoutInflater.from(PLActivity.this).inflate(R.layout.dialog_content, null);
        commentInput = ((EditText) rootView.findViewById(R.id.et_nr));

        sendButton = ((TextView) rootView.findViewById(R.id.btn_fb));
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Changes only the send button's background for empty and non-empty text; the
                // click handler stays active either way.
                if (editable.toString().equals("")) {
                    sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_fb_0));
                } else {
                    sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_fb_1));
                }
            }
        });
        sendButton.setOnClickListener(this);

        // The content is as wide as the display, and bottom gravity with y = 0 puts the sheet on
        // the screen's bottom edge.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentDialog.setContentView(rootView, lp);
        Window w = commentDialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp1 = w.getAttributes();
        lp1.y = 0;
        w.setAttributes(lp1);

        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);

        // 请求获得焦点、请求显示软键盘
        commentInput.requestFocus();
        // Clearing this flag lets the dialog window take input from the soft keyboard.
        w.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        commentInput.setFocusableInTouchMode(true);
        commentInput.requestFocus();
        // 延时弹出软键盘
        new Handler().postDelayed(new Runnable() {
            // Posted before show() at the end of this method but run 100 ms later, when the dialog
            // is on screen and the input has focus.
            public void run() {
                // 打开键盘
                InputMethodManager inputManager = (InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(commentInput, 0);
            }
        }, 100);
        commentDialog.show();
    }

    private void sendComment() {
        // The dialog is closed before the request is sent. commentInput is still read below
        // because the view object stays referenced, and a network error shows the dialog again
        // with the typed text.
        commentDialog.dismiss();
        // The reply is sent with commentsId, so it belongs to the header comment; the text is the
        // typed text, then commentPrefix, so typed "ok" with no prefix sends "ok".
        OkHttpUtils
                .post()
                .addParams("OP", "Article_Comments_Add")
                .addParams("Articel_ID", articleId)
                .addParams("Article_Comments_ID", commentsId)
                .addParams("Member_Id", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""))
                .addParams("CommentsContent", commentInput.getText().toString() + commentPrefix)
                .addParams("Comments_Member_ID", commentMemberId)
                .addParams("Articel_Member_ID", articleMemberId)
                .addParams("Account_ID", accountId)
                .addParams("user_Group_ID", userGroupId)
                .addParams("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"))
                .addParams("APPType", "android")
                .addParams("PlantType", "0")
                .url(AppConfig.apiKey)
                .build().execute(new PlCallBack() {
            @Override
            public void onResponse(PLDate response) {
                handleSendResult(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(PLActivity.this, getString(R.string.Network_error));
                commentDialog.show();
            }

            // On "200" the dialog is already closed, so the dismiss only covers a re-show after an
            // error; the replies reload from page 1. Other codes and a null reply give no message
            // and do not show the dialog again.
            public void handleSendResult(PLDate result) {
                if (result != null) {
                    if (result.getErrorCode().equals("200")) {
                        commentDialog.dismiss();
                        pageIndex = 1;
                        loadComments();
                    }
                }
            }
        });
    }

    /**
     * Finds the header and bottom bar views and attaches an empty list to the adapter; onCreate
     * calls it before anything that uses these fields.
     */
    private void initViews() {
        commentButton = ((TextView) findViewById(R.id.tv_pl));
        commentLayout = findViewById(R.id.linear_pl);
        gridView = (NoScrollGridView) findViewById(R.id.lv);
        headView = ((CircleImageView) findViewById(R.id.iv_head));
        contentView = ((TextView) findViewById(R.id.tv_content));
        nameView = ((TextView) findViewById(R.id.tv_name));
        dateView = ((TextView) findViewById(R.id.tv_date));
        reportView = ((TextView) findViewById(R.id.tv_jb));
        praiseView = ((TextView) findViewById(R.id.tv_praise));
        // The praise area, header avatar and header name all go through onClick.
        priseLayout.setOnClickListener(this);
        headView.setOnClickListener(this);
        nameView.setOnClickListener(this);

        commentList = new Comments();
        // This local variable hides the field of the same name, which is why the next line reaches
        // the field through this.
        List<Comments.DataBean> commentList = new ArrayList<>();
        this.commentList.setData(commentList);
        commentAdapter = new CommentAdapter();
        gridView.setAdapter(commentAdapter);
    }

    /**
     * Posts the delete for the given comment ID and reports the server's message; on success the
     * reply list reloads from page 1.
     */
    private void deleteComment(String Article_Comments_ID, final int position) {

        OkHttpUtils
                .post().url(AppConfig.apiKey)
                .addParams("OP", "Article_Comments_Del")
                .addParams("Article_Comments_ID", Article_Comments_ID)
                .addParams("Account_ID", accountId)
                .addParams("user_Group_ID", userGroupId)
                .addParams("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"))
                .addParams("APPType", "android")
                .addParams("PlantType", "0")
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        // The body can be read only once, so it is read here, logged and passed on
                        // as the response object that onResponse casts back to a String.
                        String string = response.body().string();
                        Log.e("TAG", string);
                        return string;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("TAG", e.toString());
                    }

                    @Override
                    public void onResponse(Object response) {
                        String responseText = (String) response;
                        try {
                            JSONObject jsonObject = new JSONObject(responseText);
                            // The server's "data" text is shown as a toast on success and on
                            // failure alike; malformed JSON or a missing key only prints the stack
                            // trace.
                            if (jsonObject.getString("errorCode").equals("200")) {
                                ToastUtils.showToast(PLActivity.this, jsonObject.getString("data"));
                                pageIndex = 1;
                                loadComments();
                            } else {
                                ToastUtils.showToast(PLActivity.this, jsonObject.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Draws commentList into the grid, one row per reply, and wires each row's delete, reply,
     * praise and profile actions to the activity's methods and fields.
     */
    class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Treats a missing list as no rows; rows are counted straight from the shared model,
            // so changes show after notifyDataSetChanged.
            return commentList == null ? 0 : commentList.getData().size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return fixed values; each row reads commentList by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * The position parameter hides the activity's position field, so inside this method and
         * its listeners position means the row index.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Inflates and looks up views only for a new row; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PLActivity.this).inflate(R.layout.item_com, null);
                holder.avatarView = ((CircleImageView) convertView.findViewById(R.id.iv_head));
                holder.contentView = ((TextView) convertView.findViewById(R.id.tv_content));
                holder.nameView = ((TextView) convertView.findViewById(R.id.tv_name));
                holder.dateView = ((TextView) convertView.findViewById(R.id.tv_date));
                holder.commentIconView = ((ImageView) convertView.findViewById(R.id.iv_pl));
                holder.priseIconView = ((ImageView) convertView.findViewById(R.id.iv_prise));
                holder.replyView = ((TextView) convertView.findViewById(R.id.tv_hf));
                holder.praiseCountView = ((TextView) convertView.findViewById(R.id.tv_praise1));
                holder.deleteView = ((TextView) convertView.findViewById(R.id.tv_comment_delete));
                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }

            // Both branches set visibility because a recycled row may still carry the setting of
            // the row it showed before.
            if (userId.equals(commentList.getData().get(position).getMember_ID())) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }

            // Listeners are made anew on every bind so they hold this row's position, not the one
            // the recycled view showed last.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteComment(commentList.getData().get(position).getID(), position);
                }
            });

            GlideUtils.loadHead(PLActivity.this, commentList.getData().get(position).getHeadimgurl(), holder.avatarView);
            holder.contentView.setText(commentList.getData().get(position).getCommentsContent());
            // A count of "0" is shown blank; praiseComment reads a blank count back as 0.
            if (commentList.getData().get(position).getInt_Praise().equals("0")) {
                holder.praiseCountView.setText("");
            } else {
                holder.praiseCountView.setText(commentList.getData().get(position).getInt_Praise());
            }
            holder.dateView.setText(TimeFormatUtils.getDate(PLActivity.this, commentList.getData().get(position).getPubDate()));
            holder.nameView.setText(commentList.getData().get(position).getRealName());
            // Replying to a row still sends to the header comment; the row's author name and text
            // travel only in the prefix.
            holder.commentIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This prefix is appended after the typed text of the reply, until a
                    // comment is started from the bottom bar, which clears it. For example,
                    // typed "ok" on a row by N saying C sends "ok  @//:N：C".
                    commentPrefix = "  @//:" + commentList.getData().get(position).getRealName() + "：" + commentList.getData().get(position).getCommentsContent();
                    showCommentDialog();
                }
            });

            // Copy of the holder so the listener below can use this row's count and icon views.
            final ViewHolder finalHolder = holder;
            // Praising a row needs a signed-in user; otherwise the login screen opens.
            holder.priseIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SPUtils.getPrefString(PLActivity.this, "USER_ID", "").equals("")) {
                        startActivity(new Intent(PLActivity.this, NewLoginActivity.class));
                    } else {
                        praiseComment(commentList.getData().get(position).getID(), finalHolder.praiseCountView, finalHolder.priseIconView, position);
                    }
                }
            });

            // The avatar and name open the profile of this row's author, from its Member_ID.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(
                            new Intent(PLActivity.this, PersonalDetailsActivity.class).putExtra("memberid", "" + commentList.getData().get(position).getMember_ID())
                    );
                }
            });
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(
                            new Intent(PLActivity.this, PersonalDetailsActivity.class).putExtra("memberid", "" + commentList.getData().get(position).getMember_ID())
                    );
                }
            });
            return convertView;
        }

        /**
         * Sends a praise for the row's comment ID, with a loading dialog until the reply arrives,
         * then updates that row's count in the model.
         */
        private int praiseComment(String ID, final TextView praiseCountView, final ImageView priseIconView, final int position) {
            // Each call replaces the loadingDialog field, so both callbacks dismiss only the
            // latest dialog.
            loadingDialog = DeveloperUtils.createLoadingDialog(PLActivity.this, "正在提交数据");
            loadingDialog.show();
            OkHttpUtils
                    .post()
                    .addParams("OP", "Article_Praise")
                    .addParams("Article_Comments_ID", ID)
                    .addParams("Articel_ID", articleId)
                    .addParams("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""))
                    .addParams("Articel_Member_ID", articleMemberId)
                    .addParams("Comments_Member_ID", commentMemberId)
                    .addParams("Account_ID", accountId)
                    .addParams("user_Group_ID", userGroupId)
                    .addParams("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"))
                    .addParams("APPType", "android")
                    .addParams("PlantType", "0")
                    .url(AppConfig.apiKey)
                    .build().execute(new StatusCallBack() {
                @Override
                public void onResponse(Status response) {
                    handleStatus(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                public void handleStatus(Status status) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (status != null) {
                        // On "200" the shown count plus one goes into the model, so the redraw
                        // shows it: "4" becomes 5 and a blank count becomes 1.
                        if (status.getErrorCode().equals("200")) {
                            priseIconView.setImageResource(R.drawable.pl_ydz_red);
                            String praiseCount = praiseCountView.getText().toString();
                            praiseCount = praiseCount.length() == 0 ? "0" : praiseCount;
                            int count = Integer.parseInt(praiseCount) + 1;
                            PLActivity.this.praiseCount = count;
                            commentList.getData().get(position).setInt_Praise("" + PLActivity.this.praiseCount);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            priseIconView.setImageResource(R.drawable.pl_ydz_red);
                            PLActivity.this.praiseCount = 0;
                            Toast.makeText(PLActivity.this, "已经点赞过", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // The request is asynchronous, so this returns praiseCount as it stood when the call
            // was made, set by an earlier response, not this praise's result.
            return PLActivity.this.praiseCount;
        }

        /**
         * Views of one row, kept in the row's tag so a recycled row skips the lookups.
         */
        class ViewHolder {
            private CircleImageView avatarView;
            private TextView nameView;
            private TextView contentView;
            private TextView dateView;
            private ImageView priseIconView;
            private ImageView commentIconView;
            private TextView replyView;
            private TextView praiseCountView;
            public TextView deleteView;
        }
    }
}
