/*
 * Plays a live stream in a full-screen player from the intent's "push" address, and shows the
 * streamer's head picture, room number and a follow toggle. In onCreate the intent extras are read
 * before the follow-state and member requests are sent, because both requests post friendId. Those
 * requests go through OkHttpUtils, and only their callbacks change the follow label and the head
 * image. initVideoPlayer must run before onResume, onStop, onRestart or a back press, because it
 * assigns videoView and rotateButton and those methods use them. A share board, an edit bar driven
 * by the soft keyboard, and a Handler that hides the controls after a delay make up the rest of
 * the screen.
 */
package com.lanteria.yz.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.squareup.okhttp.Request;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.brvah.MyFansActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.callback.MemberCallBack;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.Member;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.SoftKeyboardStateHelper;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.widget.CircleImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * The activity is its own layout-change listener for the root view and its own completion and
 * error listener for the player; initVideoPlayer registers those two player roles.
 */
public class FullScreenLiveActivity extends FragmentActivity implements View.OnLayoutChangeListener, PLOnCompletionListener, PLOnErrorListener {

    /**
     * A new dialog is made on each showProgress call, and that call only happens when a WeChat
     * share starts, so this stays null until the first such share.
     */
    private ProgressDialog progressDialog;
    private View pullView;
    private ImageView editButton;
    private PLVideoView videoView;
    private View rotateButton;
    /**
     * Starts false and flips after every rotate tap, so true means the last orientation requested
     * was landscape.
     */
    private boolean isFullScreen;
    /**
     * The stream address from the "push" extra; it is handed to the player at start and again in
     * onRestart.
     */
    private String pushUrl;
    private EditText contentInput;
    private EditText commentInput;
    private ImageView shareButton;
    private ImageView exitButton;
    private static ListView fansList;
    private SeekBar progressBar;
    /**
     * Comes from the "id" extra. It is posted as Member_ID_Friend in every request here and passed
     * on to the pages opened from the share board.
     */
    private String friendId;
    private TextView tsaumText;
    private String lvbId;
    /**
     * Filled from the first member record returned by loadMemberInfo.
     */
    private String headImageUrl;
    private CircleImageView headImage;
    private TextView roomNumberText;
    /**
     * Comes from the "memid" extra and is shown after the room-number label.
     */
    private String memberId;
    private TextView attentionButton;
    private LinearLayout editLayout;
    /**
     * The head picture from the "img" extra, shown until the member request returns a head URL.
     */
    private String imageUrl;
    private String liveName;
    private String liveDescription;
    /**
     * The cover from the "imga" extra; it becomes the share thumbnail only when non-empty.
     */
    private String coverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag and the no-title request must both come before setContentView,
        // because requestWindowFeature is rejected once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(FullScreenLiveActivity.this, Color.parseColor("#a5b4bb"));
        // Keeps the display awake for as long as this window is in front, so the screen does not
        // dim while someone watches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fuscreen_live);
        pullView = findViewById(R.id.activity_pull);
        progressBar = (SeekBar) findViewById(R.id.progress);
        // Height in pixels, with a third of it kept as the keyboard threshold; for example, 1920
        // gives 640. These fields are declared further down with an initial value of 0, but field
        // initializers run before onCreate, so the values set here stay in place.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyboardThreshold = screenHeight / 3;
        // The extras are read before loadMemberInfo is used further on in this method. friendId,
        // which both requests post, is read a few lines below this one, still ahead of the first
        // request.
        pushUrl = getIntent().getStringExtra("push");
        roomNumberText = (TextView) findViewById(R.id.tv_mem);
        memberId = getIntent().getStringExtra("memid");
        lvbId = getIntent().getStringExtra("lvb_id");
        editButton = (ImageView) findViewById(R.id.iv_edit);
        tsaumText = (TextView) findViewById(R.id.tsaum);
        exitButton = (ImageView) findViewById(R.id.iv_exit);
        attentionButton = (TextView) findViewById(R.id.tv_gz);
        headImage = (CircleImageView) findViewById(R.id.iv_he);
        coverUrl = getIntent().getStringExtra("imga");
        shareButton = (ImageView) findViewById(R.id.iv_share);
        friendId = getIntent().getStringExtra("id");
        imageUrl = getIntent().getStringExtra("img");
        liveName = getIntent().getStringExtra("name");
        liveDescription = getIntent().getStringExtra("des");
        // The intent's picture shows at once; the member response may replace it later with the
        // server's head URL.
        GlideUtils.loadPic(this, imageUrl, headImage);
        commentInput = (EditText) findViewById(R.id.et_ok);
        contentInput = (EditText) findViewById(R.id.et_nr);
        fansList = (ListView) findViewById(R.id.lv_fd);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        loadMemberInfo();
        roomNumberText.setText("直播间号" + memberId);
        // The current label decides the action. A label of "已关注" means the viewer already follows,
        // so a tap unfollows. Any other text, including the layout's initial text, makes a tap
        // follow. The label changes only after the server answers with error code "200", so a
        // failed request leaves it as it was.
        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (attentionButton.getText().equals("已关注")) {
                    cancelAttention();
                } else {
                    addAttention();
                }
            }
        });
        // The query can only set the label to the followed state, and only on "200"; otherwise the
        // layout text stays.
        queryAttentionState();
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean b) {
                if (b) {
                    Log.e("", "");
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        // Opens the edit bar and focuses the content field. It hides the exit, share and edit
        // buttons so that only the bar shows, then toggles the soft keyboard on.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.VISIBLE);
                contentInput.requestFocus();
                exitButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // Any change of focus on the edit button, gained or lost, hides the edit bar.
        editButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    editLayout.setVisibility(View.GONE);
                    return;
                }
                editLayout.setVisibility(View.GONE);

            }
        });
        // Playback is stopped before finish so the stream halts at once instead of when onStop
        // runs.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.stopPlayback();
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The shared page address comes from the "umeng" extra.
                    String pageUrl = getIntent().getStringExtra("umeng");
                    final UMWeb umWeb = new UMWeb("" + pageUrl);
                    String pageCover = coverUrl;
                    // A thumbnail is attached only when a cover URL was passed; an empty cover
                    // shares without one.
                    if (!pageCover.equals("")) {
                        UMImage thumb = new UMImage(FullScreenLiveActivity.this, pageCover);
                        umWeb.setThumb(thumb);
                    }
                    umWeb.setTitle(liveName + "正在直播，快来观看吧");
                    umWeb.setDescription(liveDescription);
                    // The board lists seven standard platforms plus three custom buttons. In each
                    // addButton call the first argument is the show word that the click callback
                    // below compares against.
                    new ShareAction(FullScreenLiveActivity.this).withMedia(umWeb).withText(liveName + "正在直播，快来观看吧").setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                            .addButton("umeng_sharebutton_custom", "umeng_sharebutton_custom", "jubao", "jubao")
                            .addButton("my_fans", "my_fans", "share_fensi", "share_fensi")
                            .addButton("my_follow", "my_follow", "share_guanzhu", "share_guanzhu")
                            .setShareboardclickCallback(new ShareBoardlistener() {
                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                    // The callback dispatches on mShowWord. The three custom
                                    // buttons open activities in this app, and every other entry
                                    // is a standard platform that shares umWeb directly.
                                    if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")) {
                                        Intent intent = new Intent(FullScreenLiveActivity.this, NewWebActivity.class);
                                        intent.putExtra("id", friendId);
                                        startActivity(intent);
                                    } else if (snsPlatform.mShowWord.equals("my_fans")) {
                                        // An empty stored USER_ID means no one is logged in. In
                                        // that case the login screen opens and nothing else
                                        // happens.
                                        String userId = SPUtils.getPrefString(FullScreenLiveActivity.this.getApplicationContext(), "USER_ID", "");
                                        if (userId.equals("")) {
                                            Intent intent = new Intent(FullScreenLiveActivity.this, NewLoginActivity.class);
                                            startActivity(intent);
                                            return;
                                        }
                                        // Only a stored BIT_AUTH of "True" or "1" may share to
                                        // fans; any other value, including the "" default, shows
                                        // the refusal toast.
                                        String auth = SPUtils.getPrefString(FullScreenLiveActivity.this.getApplicationContext(), "BIT_AUTH", "");
                                        if (auth.equals("True") || auth.equals("1")) {
                                            Intent intent2 = new Intent(FullScreenLiveActivity.this, MyFansActivity.class);
                                            // The fans list gets the live-room id, a title built
                                            // from the streamer name, and fixed "from" and "type"
                                            // markers.
                                            intent2.putExtra("from", "art");
                                            intent2.putExtra("id", friendId);
                                            intent2.putExtra("content_title", liveName + "正在直播，快来观看吧");
                                            intent2.putExtra("type", "0");
                                            startActivity(intent2);
                                        } else {
                                            Toast.makeText(FullScreenLiveActivity.this, FullScreenLiveActivity.this.getResources().getString(R.string.sccount_not_share_fans), Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (snsPlatform.mShowWord.equals("my_follow")) {
                                        // Follows the same login check and BIT_AUTH rule as the
                                        // fans button, but opens the follow list and uses its own
                                        // refusal message.
                                        String userId = SPUtils.getPrefString(FullScreenLiveActivity.this.getApplicationContext(), "USER_ID", "");
                                        if (userId.equals("")) {
                                            Intent intent = new Intent(FullScreenLiveActivity.this, NewLoginActivity.class);
                                            startActivity(intent);
                                            return;
                                        }
                                        String auth = SPUtils.getPrefString(FullScreenLiveActivity.this.getApplicationContext(), "BIT_AUTH", "");
                                        if (auth.equals("True") || auth.equals("1")) {
                                            Intent intent1 = new Intent(FullScreenLiveActivity.this, MyFollowActivity.class);
                                            intent1.putExtra("id", friendId);
                                            intent1.putExtra("content_title", liveName + "正在直播，快来观看吧");
                                            intent1.putExtra("from", "art");
                                            intent1.putExtra("type", "0");
                                            startActivity(intent1);
                                        } else {
                                            Toast.makeText(FullScreenLiveActivity.this, FullScreenLiveActivity.this.getResources().getString(R.string.sccount_not_share_follow), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // A separate ShareAction targets the platform that was
                                        // tapped. The spinner shows only when a WeChat share
                                        // starts, while a result, an error or a cancel all call
                                        // dismissProgress, whatever the platform.
                                        new ShareAction(FullScreenLiveActivity.this).withMedia(umWeb).withText(liveName + "正在直播，快来观看吧").setPlatform(share_media).setCallback(new UMShareListener() {
                                            @Override
                                            public void onStart(SHARE_MEDIA share_media) {
                                                if (share_media == SHARE_MEDIA.WEIXIN) {
                                                    showProgress();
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
                                        }).share();
                                    }
                                }
                            }).open();

                } catch (Exception e) {
                    // Any exception while building or opening the board is only printed, and no
                    // board appears.
                    e.printStackTrace();
                }
            }
        });
        // A tap on the comment field closes the edit state. It restores the three buttons, hides
        // the bar, toggles the keyboard when an input method is active, and clears the content
        // field.
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm.isActive()) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                contentInput.setText("");
            }
        });
        // When called on the UI thread, runOnUiThread runs the action at once, so initVideoPlayer
        // finishes before onCreate returns and before onResume uses rotateButton.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initVideoPlayer();
            }
        });

    }

    /**
     * The null check is needed because non-WeChat shares also end in this call, even though no
     * dialog may have been made yet.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Back can cancel the dialog but a touch outside cannot. Each call replaces the field, so only
     * the newest dialog can be dismissed through it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(FullScreenLiveActivity.this.getString(R.string.shareing));
        progressDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Umeng share API, which needs it to report the outcome of a
        // platform client back to the share listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts GetAttentionState with the viewer's stored USER_ID, or "" when logged out, together
     * with friendId. lang is "zh" only when the locale's country is CN; a zh_TW locale, for
     * example, sends "en".
     */
    private void queryAttentionState() {
        com.zhy.http.okhttp.OkHttpUtils.post().addParams("OP", "GetAttentionState").addParams("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""))
                .addParams("Member_ID_Friend", friendId).addParams("Account_ID", AppConfig.accountId).addParams("user_Group_ID", AppConfig.userGroupId).addParams("lang", "" + (this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"))
                .addParams("APPType", "android")
                .addParams("PlantType", "0").url(AppConfig.attentionUrl).build().execute(new StatusCallBack() {
            @Override
            public void onResponse(Status status) {
                handleStatus(status);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.i("PullActivity", "onError: 关注状态错误");

            }

            // Only sets the followed label. A response other than "200", or a null status, leaves
            // the label untouched.
            public void handleStatus(Status status) {
                if (status != null) {
                    if (status.getErrorCode().equals("200")) {
                        attentionButton.setText("已关注");
                    }

                }

            }
        });
    }

    /**
     * Posts DelAttention with the same parameters as the query. On "200" the label becomes "关注",
     * so the next tap follows again.
     */
    private void cancelAttention() {
        com.zhy.http.okhttp.OkHttpUtils.post().addParams("OP", "DelAttention").addParams("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""))
                .addParams("Member_ID_Friend", friendId).addParams("Account_ID", AppConfig.accountId).addParams("user_Group_ID", AppConfig.userGroupId).addParams("lang", "" + (this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"))
                .addParams("APPType", "android")
                .addParams("PlantType", "0").url(AppConfig.attentionUrl).build().execute(new StatusCallBack() {
            @Override
            public void onResponse(Status status) {
                handleStatus(status);
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed unfollow is only logged, and the label keeps its followed text.
                Log.i("PullActivity", "onError: 取消关注错误");

            }

            public void handleStatus(Status status) {
                if (status != null) {
                    if (status.getErrorCode().equals("200")) {
                        Log.i("PullActivity", "onResponse: 取消关注成功");
                        attentionButton.setText("关注");
                    }

                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The root view is wired again on every resume, and rotateButton already exists by then
        // because initVideoPlayer ran during onCreate.
        pullView.addOnLayoutChangeListener(this);
        pullView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler below maps UI_EVENT_CONTROLLER_DISMISS to hiding the controls.
                uiHandler.removeMessages(UI_EVENT_CONTROLLER_DISMISS);
                exitButton.setVisibility(View.VISIBLE);
                rotateButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                // Because the pending message is removed first, each tap restarts a full
                // five-second countdown instead of stacking several hides.
                uiHandler.sendEmptyMessageDelayed(UI_EVENT_CONTROLLER_DISMISS, 5000);
            }
        });
    }

    /**
     * Posts AddAttention to the same attention URL. Unlike the query and the unfollow request, a
     * network failure here also shows a toast.
     */
    private void addAttention() {
        String memberId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        String memberFriendId = friendId;
        com.zhy.http.okhttp.OkHttpUtils.post().addParams("OP", "AddAttention").addParams("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""))
                .addParams("Member_ID_Friend", friendId).addParams("Account_ID", AppConfig.accountId).addParams("user_Group_ID", AppConfig.userGroupId).addParams("lang", "" + (this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"))
                .addParams("APPType", "android")
                .addParams("PlantType", "0").url(AppConfig.attentionUrl).build().execute(new StatusCallBack() {
            @Override
            public void onResponse(Status status) {
                handleStatus(status);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.i("PullActivity", "onError: 关注错误");
                Toast.makeText(FullScreenLiveActivity.this, getString(R.string.Network_error), Toast.LENGTH_SHORT).show();

            }

            public void handleStatus(Status status) {
                if (status != null) {
                    if (status.getErrorCode().equals("200")) {
                        Log.i("PullActivity", "onResponse: 关注成功");
                        attentionButton.setText("已关注");
                    }

                }

            }
        });
    }

    /**
     * Posts SessionRequest to the session URL, and MemberCallBack hands back the parsed Member.
     */
    private void loadMemberInfo() {
        com.zhy.http.okhttp.OkHttpUtils.post().addParams("OP", "SessionRequest").addParams("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""))
                .addParams("Member_ID_Friend", friendId).addParams("Account_ID", AppConfig.accountId).addParams("user_Group_ID", AppConfig.userGroupId).addParams("lang", "" + (this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"))
                .addParams("APPType", "android")
                .addParams("PlantType", "0").url(AppConfig.sessionUrl).build().execute(new MemberCallBack() {
            @Override
            public void onResponse(Member member) {
                handleMember(member);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.i("PullActivity", "onError: op错误");

            }

            public void handleMember(Member member) {
                // Only the first entry of the returned data list is read. A member with no record
                // comes back with an empty list, and the head then keeps the picture it has.
                if (member.getData().isEmpty()) {
                    return;
                }
                // The head URL is stored and then loaded with loadHead, which replaces the picture
                // loaded from the intent in onCreate.
                headImageUrl = member.getData().get(0).getHeadimgurl();
                GlideUtils.loadHead(FullScreenLiveActivity.this, member.getData().get(0).getHeadimgurl(), headImage);


            }
        });
    }

    @Override
    protected void onStop() {
        // Leaving the screen stops the stream. onRestart sets the path and starts it again.
        videoView.stopPlayback();
        super.onStop();
    }

    private void initVideoPlayer() {
        videoView = (PLVideoView) findViewById(R.id.PLVideoView);
        rotateButton = findViewById(R.id.iv_rotate);

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Portrait uses full width and wraps the height. Landscape wraps the width, fills
                // the height and centres the view. The flag flips only after the layout and
                // orientation requests are made.
                if (isFullScreen) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    videoView.setLayoutParams(lp);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    videoView.setLayoutParams(lp);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                isFullScreen = !isFullScreen;
            }
        });
        View loadingView = findViewById(R.id.LoadingView);
        // The activity receives player errors and end-of-stream events through onError and
        // onCompletion below.
        videoView.setOnErrorListener(FullScreenLiveActivity.this);
        videoView.setOnCompletionListener(FullScreenLiveActivity.this);
        // The same loading view serves as the buffering indicator and as the cover shown until the
        // first frame.
        videoView.setBufferingIndicator(loadingView);
        videoView.setVideoPath(pushUrl);
        videoView.setDisplayAspectRatio(2);
        videoView.setOnCompletionListener(this);
        videoView.setCoverView(loadingView);
        videoView.start();
        // The helper watches the same root view as onLayoutChange. Closing the keyboard hides the
        // edit bar and brings the exit, rotate and edit buttons back.
        final SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.activity_pull));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            // Opening the keyboard needs no action here, because the edit button already hid the
            // controls.
            @Override
            public void onSoftKeyboardClosed() {
                Log.i("PullActivity", "onSoftKeyboardClosed: 111111111111");
                editLayout.setVisibility(View.GONE);
                exitButton.setVisibility(View.VISIBLE);
                rotateButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void onRestart() {
        // The path is set again before start because onStop stopped playback and the player has to
        // reopen the stream.
        videoView.setVideoPath(pushUrl);
        videoView.start();
        super.onRestart();
    }

    private int keyboardThreshold = 0;

    private int screenHeight = 0;

    /**
     * With a 1920-pixel screen the threshold is 640. A bottom that falls from 1920 to 1100 drops
     * by 820 and matches the first branch, and a rise back to 1920 matches the second. A zero on
     * either side skips both checks.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layout shrinking or growing by more than a third of the screen; both cases are left without action
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
        }
    }

    /**
     * The message id for hiding the controls; onResume's tap listener cancels it and then
     * schedules it again.
     */
    private static final int UI_EVENT_CONTROLLER_DISMISS = 1;

    /**
     * The Handler is created with no Looper argument while the activity is constructed on the main
     * thread, so its messages run on the main thread and may touch views.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Hides the exit, rotate and edit buttons. A page tap shows them again.
                case UI_EVENT_CONTROLLER_DISMISS:
                    exitButton.setVisibility(View.INVISIBLE);
                    rotateButton.setVisibility(View.INVISIBLE);
                    editButton.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * Any player error shows a toast and closes the screen; returning true marks the error as
     * handled.
     */
    @Override
    public boolean onError(int code) {
        Toast.makeText(this, "直播异常请稍后", Toast.LENGTH_SHORT).show();
        Log.i("PullActivity", "onError: " + code);
        finish();
        return true;
    }

    /**
     * When the stream ends, only a toast is shown; the screen and player stay as they are.
     */
    @Override
    public void onCompletion() {
        Toast.makeText(this, "直播流中断", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Playback stops before the default back handling finishes the activity.
        videoView.stopPlayback();
        super.onBackPressed();
    }

}
