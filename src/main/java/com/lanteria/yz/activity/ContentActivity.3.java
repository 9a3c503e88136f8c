package com.lanteria.yz.activity;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.brvah.FabulousListActivity;
import com.lanteria.yz.activity.brvah.MyFansActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.shop.ARewardActivity;
import com.lanteria.yz.moudel.CommentsForContent;
import com.lanteria.yz.moudel.ZXInfo;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.HorizontalListView;
import com.lanteria.yz.widget.MyScrollview;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.autolayout.AutoRelativeLayout;
import java.util.ArrayList;

/**
 * Article detail screen. It listens for pager changes, clicks and scroll changes. setListeners()
 * wires every tappable view, so all of them and commentAdapter must already exist when it runs.
 */
public class ContentActivity extends Activity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, MyScrollview.ISmartScrollChangedListener {

    public static int currentItem;

    protected String articleId;

    private ArrayList<Object> items;

    private String[] imageUrls3;

    private LinearLayout bottomLayout;
    private TextView adTimeText;
    private ImageView adImage;
    private TextView nameText;
    private TextView nameText2;
    private AutoRelativeLayout followLayout;
    private CircleImageView avatarImage;
    private CircleImageView avatarImage2;
    private TextView timeText;
    private Button followButton;
    private AutoRelativeLayout authorLayout;
    private ImageView playButton;
    private TextView titleText;
    private View bottomLayout2;
    protected WebView webView;

    private TextView collectText;
    private TextView commentButton;
    private TextView likeText;
    private TextView praiseText;
    private ImageView imageView;

    private CommentsForContent comments = null;// 评论的实体类

    private HorizontalListView dzListView;
    private String userGroupId;
    private String accountId;
    private String authorId2;
    private MyScrollview scrollView;
    private ZXInfo articleInfo = null;
    private RecyclerView commentList;
    CommentAdapter commentAdapter;
    private String title = "";
    private View contentView;
    private View commentInputView;

    private View redCommentLayout;
    private VideoPlayerView videoPlayerView;
    private chuangyuan.ycj.videolibrary.c.c playerController;
    private View contentFooterView;


    public class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reports an effectively endless page count so the banner can keep swiping forward;
            // every position is folded back onto bannerImages with a modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a plain identity check
            // is enough here.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(bannerImages[position
                    % bannerImages.length]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(bannerImages[position
                    % bannerImages.length], 0);
            return bannerImages[position % bannerImages.length];
        }
    }

    private void setListeners() {
        bottomLayout.setOnClickListener(this);
        authorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //跳转到评论内容界面
                scrollView.smoothScrollTo(0, commentList.getTop() - 300);
                praiseArticle();
            }
        });

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If articleInfo is still null or its data list is empty, the exception is caught
                // and the tap only logs a stack trace.
                try {
                    Intent intent = new Intent(ContentActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("memberid", articleInfo.getData().get(0).getMember_ID());
                    intent.putExtra("UserGroupId", userGroupId);
                    intent.putExtra("AccountID", accountId);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(ContentActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("memberid", articleInfo.getData().get(0).getMember_ID());
                    intent.putExtra("UserGroupId", userGroupId);
                    intent.putExtra("AccountID", accountId);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        followLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String thumbUrl;

                    //获得地址
                    UMWeb web = new UMWeb(articleInfo.getData().get(0).getUrl());
                    // The thumbnail is the first segment of the "|"-separated picture list, e.g.
                    // "a.jpg|b.jpg" gives "a.jpg". An empty picUrl splits to a single "" and so
                    // gets no thumbnail.
                    thumbUrl = articleInfo.getData().get(0).getPicUrl().split("\\|")[0];
                    if (!thumbUrl.equals("")) {
                        UMImage thumb = new UMImage(ContentActivity.this, thumbUrl);
                        web.setThumb(thumb);  //缩略图
                    }
                    web.setTitle(title);//标题
                    // Falls back to the title when the introduction is empty, so the share card
                    // always has some description.
                    web.setDescription(articleInfo.getData().get(0).getIntroduction().equals("") ? title : articleInfo.getData().get(0).getIntroduction());//描述
                    Log.d("分享", title + articleInfo.getData().get(0).getUrl());
                    // The three extra board buttons are told apart in the callback by mShowWord,
                    // which is the first argument to addButton. Renaming one here means changing
                    // the matching equals() check below.
                    new ShareAction(ContentActivity.this).withMedia(web).withText(title)
                            .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                            .addButton("umeng_sharebutton_custom", "umeng_sharebutton_custom", "jubao", "jubao")
                            //粉丝
                            .addButton("my_fans", "my_fans", "share_fensi", "share_fensi")
                            //关注
                            .addButton("my_follow", "my_follow", "share_guanzhu", "share_guanzhu")
                            .setShareboardclickCallback(new ShareBoardlistener() {
                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                    if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")) {
                                        Intent intent = new Intent(ContentActivity.this, NewWebActivity.class);
                                        intent.putExtra("id", articleId);
                                        startActivity(intent);
                                    } else if (snsPlatform.mShowWord.equals("my_fans")) {
                                        // An empty USER_ID means nobody is logged in, so the login
                                        // screen opens instead of the fans list.
                                        if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                                            Intent intent = new Intent(ContentActivity.this, NewLoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            // Only a BIT_AUTH value of "True" or "1" lets the user
                                            // share to fans. Any other stored value, including the
                                            // default "", gets the refusal toast.
                                            if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True") || SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")) {
                                                Intent intent4 = new Intent(ContentActivity.this, MyFansActivity.class);
                                                intent4.putExtra("from", "art");
                                                intent4.putExtra("id", articleId);
                                                intent4.putExtra("content_title", articleInfo.getData().get(0).getTitle());
                                                intent4.putExtra("type", "0");
                                                startActivity(intent4);
                                            } else {
                                                // A duration of 0 is Toast.LENGTH_SHORT.
                                                Toast.makeText(ContentActivity.this, getResources().getString(R.string.sccount_not_share_fans), 0).show();
                                            }
                                        }
                                    } else if (snsPlatform.mShowWord.equals("my_follow")) {
                                        if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                                            Intent intent = new Intent(ContentActivity.this, NewLoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True") || SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")) {
                                                Intent intent5 = new Intent(ContentActivity.this, MyFollowActivity.class);
                                                intent5.putExtra("id", articleId);
                                                intent5.putExtra("content_title", articleInfo.getData().get(0).getTitle());
                                                intent5.putExtra("from", "art");
                                                intent5.putExtra("type", "0");
                                                startActivity(intent5);
                                            } else {
                                                Toast.makeText(ContentActivity.this, getResources().getString(R.string.sccount_not_share_follow), 0).show();
                                            }
                                        }
                                    } else {
                                        // Every entry not matched above is a real platform and is
                                        // shared directly with the same web card.
                                        new ShareAction(ContentActivity.this).withMedia(web).withText(title)
                                                .setPlatform(share_media).setCallback(new UMShareListener() {
                                            @Override
                                            public void onStart(SHARE_MEDIA share_media) {
                                                // The progress dialog is shown only for WeChat, but
                                                // every end callback dismisses it. The dismiss calls
                                                // therefore have to cope with a dialog that was
                                                // never shown.
                                                if (share_media == SHARE_MEDIA.WEIXIN) {
                                                    showShareProgress();
                                                }
                                                // The share is reported when it starts, so it counts
                                                // even if the user later cancels or the share fails.
                                                shareArticle();
                                            }

                                            @Override
                                            public void onResult(SHARE_MEDIA share_media) {
                                                dismissShareProgress();
                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                dismissShareProgress();
                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA share_media) {
                                                dismissShareProgress();
                                            }
                                        }).share();
                                    }
                                }
                            }).open();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        commentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                } else {
                    // The "bottom" dialog is addressed to the article author; an empty reply
                    // target and position 0 mean a top-level comment.
                    showCommentDialog(authorId2, "", "", "bottom", 0);
                }
            }
        });
        commentInputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(ContentActivity.this, NewLoginActivity.class));
                } else {
                    showCommentDialog(authorId2, "", "", "bottom", 0);
                }
            }
        });
        //分享
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This board matches the one above except that a user without fans/follow
                    // permission gets showAuthDialog() instead of a toast.
                    String picUrl = articleInfo.getData().get(0).getPicUrl();
                    //获得地址
                    UMWeb web = new UMWeb(articleInfo.getData().get(0).getUrl());

                    // Only the whole picUrl is checked for emptiness before its first "|"-segment
                    // is taken as the thumbnail.
                    if (!picUrl.equals("")) {
                        UMImage thumb = new UMImage(ContentActivity.this, articleInfo.getData().get(0).getPicUrl().split("\\|")[0]);
                        web.setThumb(thumb);  //缩略图
                    }

                    web.setTitle(title);//标题
                    web.setDescription(articleInfo.getData().get(0).getIntroduction().equals("") ? title : articleInfo.getData().get(0).getIntroduction());//描述
                    Log.d("分享", title + articleInfo.getData().get(0).getUrl());
                    new ShareAction(ContentActivity.this).withMedia(web).withText(title).setDisplayList(
                            SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                            .addButton("umeng_sharebutton_custom", "umeng_sharebutton_custom", "jubao", "jubao")
                            //粉丝

                            .addButton("my_fans", "my_fans", "share_fensi", "share_fensi")
                            //关注

                            .addButton("my_follow", "my_follow", "share_guanzhu", "share_guanzhu")
                            .setShareboardclickCallback(new ShareBoardlistener() {

                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                    if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")) {
                                        Intent intent = new Intent(ContentActivity.this, NewWebActivity.class);
                                        intent.putExtra("id", articleId);
                                        startActivity(intent);
                                    } else if (snsPlatform.mShowWord.equals("my_fans")) {
                                        if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                                            Intent intent = new Intent(ContentActivity.this, NewLoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True") || SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")) {
                                                Intent intent4 = new Intent(ContentActivity.this, MyFansActivity.class);
                                                intent4.putExtra("from", "art");
                                                intent4.putExtra("id", articleId);
                                                intent4.putExtra("content_title", articleInfo.getData().get(0).getTitle());
                                                intent4.putExtra("type", "0");
                                                startActivity(intent4);
                                            } else {
                                                showAuthDialog();
                                            }
                                        }
                                    } else if (snsPlatform.mShowWord.equals("my_follow")) {
                                        if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                                            Intent intent = new Intent(ContentActivity.this, NewLoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True") || SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1")) {
                                                Intent intent5 = new Intent(ContentActivity.this, MyFollowActivity.class);
                                                intent5.putExtra("from", "art");
                                                intent5.putExtra("id", articleId);
                                                intent5.putExtra("content_title", articleInfo.getData().get(0).getTitle());
                                                intent5.putExtra("type", "0");
                                                startActivity(intent5);
                                            } else {
                                                showAuthDialog();
                                            }
                                        }
                                    } else {
                                        new ShareAction(ContentActivity.this).withMedia(web).withText(title)
                                                .setPlatform(share_media).setCallback(new UMShareListener() {
                                            @Override
                                            public void onStart(SHARE_MEDIA share_media) {

                                                if (share_media == SHARE_MEDIA.WEIXIN) {
                                                    showShareProgress();
                                                }
                                                shareArticle();
                                            }

                                            @Override
                                            public void onResult(SHARE_MEDIA share_media) {
                                                dismissShareProgress();
                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                dismissShareProgress();
                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA share_media) {
                                                dismissShareProgress();
                                            }
                                        }).share();
                                    }
                                }
                            }).open();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        collectText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether the article is already collected is read from the button's label. It
                // must equal the shoucang1 string to collect, and any other text cancels the
                // collection. Changing that string or the label breaks the toggle.
                if (getResources().getText(R.string.shoucang1).equals(collectText.getText().toString())) {

                    collectArticle();
                } else {
                    cancelCollectArticle();
                }
            }
        });
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow state is also read from the label. Only the jiaguanzhu text triggers
                // a follow, and only for a logged-in user. Any other text unfollows, and that path
                // has no login check here.
                if (getResources().getText(R.string.jiaguanzhu).equals(followButton.getText().toString())) {

                    if (!SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {

                        try {
                            followUser();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(ContentActivity.this, NewLoginActivity.class);
                        startActivity(intent);

                    }
                } else {
                    unfollowUser();
                }
            }
        });
        likeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rewarding needs a logged-in user; an empty USER_ID sends the user to login
                // instead.
                if (!SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(ContentActivity.this, ARewardActivity.class).
                            putExtra("id", articleId));
                } else {
                    Intent intent = new Intent(ContentActivity.this, NewLoginActivity.class);
                    startActivity(intent);

                }

            }
        });
        praiseText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                praiseArticle();
            }
        });


        redCommentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This jump is instant and stops 120 px above the list, unlike the smooth 300 px
                // offset used by authorLayout.
                scrollView.scrollTo(0, commentList.getTop() - 120);
            }
        });
        dzListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is ignored; any item opens the full praise list for this
                // article.
                Intent intent = new Intent(ContentActivity.this, FabulousListActivity.class);
                // NEW_TASK makes the praise list start as a new task rather than on this
                // activity's back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ArticleID", articleId);
                startActivity(intent);
            }
        });

        playButton.setOnClickListener(this);
        adImage.setOnClickListener(this);

        contentFooterView.setOnClickListener(this);
        adTimeText.setOnClickListener(this);
        findViewById(R.id.view_touch).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // titleText's visibility decides whether the overlay (title, bottom bar, play
                // button) is shown or hidden. The playback control view is hidden in both
                // branches.
                if (titleText.getVisibility() == View.VISIBLE) {
                    titleText.setVisibility(View.GONE);
                    bottomLayout2.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    playerController.f();
                    videoPlayerView.getPlaybackControlView().setVisibility(View.GONE);
                } else {
                    titleText.setVisibility(View.VISIBLE);
                    bottomLayout2.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    playerController.g();
                    videoPlayerView.getPlaybackControlView().setVisibility(View.GONE);
                    // Pending messages are cleared first, so repeated taps leave only one 5-second
                    // timer (message 1001) instead of stacking several.
                    uiHandler.removeCallbacksAndMessages(null);
                    uiHandler.sendEmptyMessageDelayed(1001, 5000);
                }
            }
        });
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes comments.getData() directly, so the adapter must show the
                // comments in the same order as that list. Both comments and articleInfo must be
                // loaded by then, because nothing here catches a null.
                Intent intent = new Intent(ContentActivity.this, PLActivity.class);
                // The "article_id" extra carries the commenter's Member_ID, while the article's
                // own id travels as "id".
                intent.putExtra("article_id", comments.getData().get(position).getMember_ID()).
                        putExtra("mem", authorId2).
                        putExtra("nam", articleInfo.getData().get(0).getTitle()).
                        putExtra("sc", articleInfo.getData().get(0).getPicUrl().split("\\|")[0]).
                        putExtra("in", articleInfo.getData().get(0).getIntroduction()).
                        putExtra("sa", articleInfo.getData().get(0).getUrl()).
                        putExtra("s", comments.getData().get(position).getID()).
                        putExtra("id", articleId).
                        putExtra("com", comments).
                        putExtra("UserGroupId", userGroupId).
                        putExtra("AccountID", accountId).
                        putExtra("UserId", SPUtils.getPrefString(getApplicationContext(), "USER_ID", "")).
                        putExtra("po", position);
                startActivity(intent);
            }
        });
    }
}
