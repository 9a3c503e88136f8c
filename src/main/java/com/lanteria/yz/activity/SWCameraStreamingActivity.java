/*
 * Runs the broadcaster side of a live stream: it reads the stream and article details from the
 * launching intent, prepares a camera and audio streaming session aimed at a publish address, and
 * starts pushing once the session reports READY. A single main-thread Handler drives two repeating
 * loops. Message 3 advances an elapsed-time label every second. Message 2 re-polls the article's
 * comments ten seconds after each poll finishes. Buttons exit, share, mute, switch camera and open
 * a comment input, and a zoom slider is wired when the session reaches CONNECTING. Lifecycle
 * callbacks resume, pause and stop the session, and onDestroy clears both loops and destroys the
 * manager.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.brvah.MyFansActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.callback.CommentCallBack;
import com.lanteria.yz.moudel.Comments;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.utils.CameraPreviewFrameView;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.SoftKeyboardStateHelper;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.VerticalSeekBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.URISyntaxException;
import java.util.List;

/**
 * The activity is its own session listener, state listener and preview listener; onCreate
 * registers it for all three after it builds the preview view and the streaming manager.
 */
public class SWCameraStreamingActivity extends Activity
    implements StreamingSessionListener, StreamingStateChangedListener, CameraPreviewFrameView.Listener {

    private CircleImageView headImage;
    private TextView roomNumberText;
    private TextView usernameText;
    private TextView timeText;
    /**
     * Comes from the "img" intent extra and is used only as the share thumbnail.
     */
    private String coverUrl;
    private ImageView exitButton;
    private ImageView shareButton;
    private ImageView editButton;
    private ImageView muteButton;
    private ImageView switchCameraButton;
    private EditText confirmEditText;
    private EditText commentInput;
    private ListView friendListView;
    private RecyclerView commentList;
    /**
     * From the "memberid" extra and shown after the room-number label.
     */
    private String memberId;
    private String shareUrl;
    /**
     * From the "id" extra; sent as the article key in the comment, live-state and end-of-live
     * requests, and passed to the fans and follow share screens.
     */
    private String articleId;
    private  LinearLayout editLayout;
    private MicrophoneStreamingSetting microphoneSetting;
    private MediaStreamingManager streamingManager;
    private StreamingProfile streamingProfile;
    private AspectFrameLayout previewLayout;
    /**
     * From the "rtmp" extra; it may hold several '|'-separated parts, and only the first becomes
     * publishUrl.
     */
    private String rtmpUrl;
    private String publishUrl;
    private String streamerName;
    private String description;
    private String liveId;
    /**
     * Set only in onDestroy; the comment callbacks check it before rescheduling, so a response
     * that arrives after the handler was cleared cannot restart the poll.
     */
    private boolean destroyed;

    /**
     * Elapsed broadcast time, changed only by message 3 on the main thread and starting at zero.
     */
    private int hours;
    private int minutes;
    private int seconds;
    // 2：刷新评论；3：直播计时
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    loadComments();
                    break;
                case 3:
                    // Carries over like a clock: at 0:00:59 a tick gives seconds 60, which resets
                    // to 0 and makes minutes 1; at 59:59 both reset and hours becomes 1.
                    seconds = seconds + 1;
                    if (seconds == 60) {
                        seconds = 0;
                        minutes = minutes + 1;
                        if (minutes == 60) {
                            minutes = 0;
                            hours = hours + 1;
                        }
                    }
                    // Hours appear only when non-zero and are not padded, while minutes and
                    // seconds are padded to two digits: 0h 5m 7s shows "05:07", and 2h 3m 45s
                    // shows "2:03:45".
                    timeText.setText((hours > 0? hours + ":" : "") + (minutes > 9? minutes : "0" + minutes) + ":" + (seconds > 9? seconds : "0" + seconds));
                    // Each tick posts the next one, so the clock keeps running until onDestroy
                    // removes the pending messages. The first tick is posted from onCreate.
                    sendEmptyMessageDelayed(3, 1000);
                    break;
            }
        }


    };

    /**
     * Renders one fixed snapshot of comments; each non-empty poll builds a new adapter instead of
     * updating this one.
     */
    class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Comments comments;

        public CommentAdapter(Comments comments) {
            this.comments = comments;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SWCameraStreamingActivity.this).inflate(R.layout.pl_rv_item, parent, false);
            return new CommentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            // Adds a full-width colon after the name. position indexes the same list whose size
            // getItemCount returns.
            commentViewHolder.nameText.setText(comments.getData().get(position).getRealName() + "：");
            // String concatenation makes a null content display as the text "null" instead of
            // throwing.
            commentViewHolder.contentText.setText("" + comments.getData().get(position).getCommentsContent());

        }

        @Override
        public int getItemCount() {
            // Row count is the size of the snapshot's data list, which must be non-null.
            return comments.getData().size();
        }

        class CommentViewHolder extends RecyclerView.ViewHolder {

            private TextView nameText;
            private TextView contentText;
            public CommentViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                contentText = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }
    }
    /**
     * zoom and maxZoom are read from the manager when the session reaches CONNECTING, and the
     * slider is set up then as well.
     */
    private VerticalSeekBar zoomSeekBar;
    private int zoom;
    private int maxZoom;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

//         全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
//         去标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(SWCameraStreamingActivity.this, Color.parseColor("#a5b4bb"));
        // Keeps the display awake for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_swc);

        exitButton = (ImageView) findViewById(R.id.iv_exit);
        roomNumberText = (TextView) findViewById(R.id.tv_mem);
        usernameText = (TextView) findViewById(R.id.tsaum);
        timeText = (TextView) findViewById(R.id.tv_time);
        // The clock starts two seconds after creation, whether or not streaming ever begins.
        timerHandler.sendEmptyMessageDelayed(3, 2000);
        Intent i = getIntent();
        coverUrl = i.getStringExtra("img");
        shareButton = (ImageView) findViewById(R.id.iv_sh);
        switchCameraButton = (ImageView) findViewById(R.id.iv_switch);

        rtmpUrl = i.getStringExtra("rtmp");
        headImage = (CircleImageView) findViewById(R.id.iv_he);
        // The pipe is escaped because split takes a regex and a bare "|" is alternation. For
        // example "a|b" gives ["a","b"], and a value without a pipe gives a one-element array
        // holding the whole string.
        String[] split = rtmpUrl.split("\\|");
        streamerName = i.getStringExtra("name");
        description = i.getStringExtra("des");
        memberId = i.getStringExtra("memberid");
        liveId = i.getStringExtra("lvb_id");
        shareUrl = getIntent().getStringExtra("shareurl");
        articleId = getIntent().getStringExtra("id");
        editButton = (ImageView) findViewById(R.id.iv_edit);
        confirmEditText = (EditText) findViewById(R.id.et_ok);
        commentInput = (EditText) findViewById(R.id.et_nr);
        friendListView = (ListView) findViewById(R.id.lv_fd);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        muteButton = (ImageView) findViewById(R.id.iv_share);
        commentList = (RecyclerView) findViewById(R.id.rv_pl);
        zoomSeekBar = (VerticalSeekBar) findViewById(R.id.seekBar);


        // Shows the string saved under "username", or empty text if none is found.
        usernameText.setText(SPUtils.getPrefString(getApplicationContext(), "username", ""));
        // First comment poll; every success or error then schedules the next one through message
        // 2.
        loadComments();
        // When the keyboard closes, restores the toolbar and hides the input row. This matches
        // what the confirm button does, so dismissing the keyboard any other way leaves the same
        // screen.
        new SoftKeyboardStateHelper((View)findViewById(R.id.activity_swc)).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                Log.i("SWCameraStreamingActivi", "onSoftKeyboardClosed: 111111111111");
                shareButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                muteButton.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
            }
        });
        // Loads the avatar from the URL saved under "headimgurl" into the round image view.
        GlideUtils.loadHead(this, SPUtils.getPrefString(this, "headimgurl", ""), headImage);
        roomNumberText.setText("直播间号：" + memberId);
        // Stops streaming first, then sends the end-of-live request. That request is asynchronous,
        // so finish() runs without waiting for its response.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                streamingManager.stopStreaming();
                endLive();
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Builds a web link share: cover image as thumbnail, a title from the saved
                // username, and the intent description, or a name-based fallback when the
                // description is empty.
                UMImage image = new UMImage(SWCameraStreamingActivity.this, coverUrl);

                UMWeb web = new UMWeb(shareUrl);
                web.setThumb(image);  //缩略图
                web.setTitle(SPUtils.getPrefString(getApplicationContext(),"username","")+"正在直播，快来观看吧");//标题
                web.setDescription(description.equals("") ? streamerName + "正在直播，快来观看吧" : description);//描述
//                 需要先判断用户是否登录过，决定关注和粉丝分享

                new ShareAction(SWCameraStreamingActivity.this)
                        .withMedia(web)
                        .withText(SPUtils.getPrefString(getApplicationContext(), "username", "") + "正在直播，快来观看吧")
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS,SHARE_MEDIA.EMAIL)
                        .addButton("my_fans", "my_fans", "share_fensi", "share_fensi")
                        .addButton("my_follow", "my_follow", "share_guanzhu", "share_guanzhu")
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            // The share board calls back with the pressed entry. "my_fans" and
                            // "my_follow" are the two custom buttons added to the board above; any
                            // other entry is a normal platform and is shared to directly.
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                if (snsPlatform.mShowWord.equals("my_fans")) {
                                    //跳转到粉丝分享的界面
                                    if (SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals("")) {//没有登录
                                        // An empty saved "USER_ID" counts as not logged in, so the
                                        // login screen opens instead.
                                        Intent i = new Intent(SWCameraStreamingActivity.this, NewLoginActivity.class);
                                        startActivity(i);
                                    } else {
                                        // Only a saved "BIT_AUTH" of exactly "True" or "1" may
                                        // share to fans; any other value, including empty, shows a
                                        // toast.
                                        if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True") ||SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1") ) {
                                            // The fans screen receives from "art", the article id,
                                            // a title built from the username, and type "0". The
                                            // follow branch below sends the same extras.
                                            Intent i = new Intent(SWCameraStreamingActivity.this, MyFansActivity.class);
                                            i.putExtra("from", "art");
                                            i.putExtra("id",articleId);//id
                                            i.putExtra("content_title",SPUtils.getPrefString(getApplicationContext(),"username","")+"正在直播，快来观看吧");
                                            i.putExtra("type","0");
                                            startActivity(i);
                                        } else {//没有认证的用户
                                            Toast.makeText(SWCameraStreamingActivity.this, getResources().getString(R.string.sccount_not_share_fans), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else if (snsPlatform.mShowWord.equals("my_follow")) {
                                    if (SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals("")) {//没有登录
                                        Intent i = new Intent(SWCameraStreamingActivity.this, NewLoginActivity.class);
                                        startActivity(i);
                                    } else {
                                        if (SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("True") ||SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "").equals("1") ) {
                                            Intent i = new Intent(SWCameraStreamingActivity.this, MyFollowActivity.class);
                                            i.putExtra("id",articleId);
                                            i.putExtra("content_title",SPUtils.getPrefString(getApplicationContext(),"username","")+"正在直播，快来观看吧");
                                            i.putExtra("from", "art");
                                            i.putExtra("type","0");
                                            startActivity(i);
                                        } else {
                                            Toast.makeText(SWCameraStreamingActivity.this, getResources().getString(R.string.sccount_not_share_follow), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } else {
                                    // Starts a second ShareAction aimed at the single platform the
                                    // user picked, with the same web media and text.
                                    new ShareAction(SWCameraStreamingActivity.this).withMedia(web)
                                            .withText(SPUtils.getPrefString(getApplicationContext(),"username","")+"正在直播，快来观看吧")
                                            .setPlatform(share_media)
                                            .setCallback(new UMShareListener() {
                                                @Override
                                                public void onStart(SHARE_MEDIA share_media) {
                                                }

                                                @Override
                                                public void onResult(SHARE_MEDIA share_media) {
                                                    // The result, error and cancel callbacks all call
                                                    // startStreaming, so the push is started again
                                                    // however the share screen ends.
                                                    streamingManager.startStreaming();
                                                }

                                                @Override
                                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                    streamingManager.startStreaming();
                                                }

                                                @Override
                                                public void onCancel(SHARE_MEDIA share_media) {
                                                    streamingManager.startStreaming();
                                                }
                                            }).share();
                                }
                            }
                        })
                        .open();
            }
        });

        // Hides every toolbar button, shows the input row, focuses the comment field and toggles
        // the keyboard so it appears.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                muteButton.setVisibility(View.GONE);
                switchCameraButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                commentInput.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so it shows the keyboard only when it
                // was hidden.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                muteButton.setVisibility(View.GONE);
            }
        });
        // Restores the toolbar, hides the input row, toggles the keyboard away if the input method
        // is active, and empties the comment field.
        confirmEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                muteButton.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm.isActive()){
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                muteButton.setVisibility(View.VISIBLE);
                commentInput.setText("");
            }
        });
        // Only the first '|'-separated part of the rtmp extra becomes the publish address used by
        // the profile below.
        publishUrl = split[0];
        Log.e("TAGresponse","urlPush");
        muteButton.setOnClickListener(new View.OnClickListener() {

            // Belongs to this listener only and starts as true. While it is true a click mutes the
            // microphone and shows the off icon; the next click unmutes and shows the on icon.
            boolean muted = true;
            @Override
            public void onClick(View v) {
                if (muted) {
                    muted = false;
                    streamingManager.mute(true);
                    muteButton.setBackgroundResource(R.drawable.linkmic_off_normal);

                } else {
                    muted = true;
                    streamingManager.mute(false);
                    muteButton.setBackgroundResource(R.drawable.linkmic_on_normal);
                }
            }
        });
        previewLayout = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        // Sets the preview frame's show mode to REAL.
        previewLayout.setShowMode(AspectFrameLayout.SHOW_MODE.REAL);
        CameraPreviewFrameView previewView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        // Routes preview taps and zoom gestures to onSingleTapUp and onZoomValueChanged below.
        previewView.setListener(this);
        streamingProfile = new StreamingProfile();
        try {
            // The chained setters configure the profile. setPublishUrl can throw
            // URISyntaxException, so the whole setup, including the manager, sits inside this try.
            streamingProfile.setVideoQuality(12)
                    .setAudioQuality(11)
                    .setEncodingSizeLevel(1)
                    .setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                    .setFpsControllerEnable(true)
                    .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                    .setPublishUrl(publishUrl)
                    .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));
            CameraStreamingSetting cameraStreamingSetting = new CameraStreamingSetting();
            // Back camera, continuous focus, beauty filter, and a large 16:9 preview.
            cameraStreamingSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                    .setContinuousFocusModeEnabled(true)
                    .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 0.8f))
                    .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY)
                    .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.LARGE)
                    .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);
            // Binds the manager to the aspect frame and the preview surface, with hardware
            // encoding for both video and audio.
            streamingManager = new MediaStreamingManager(this, previewLayout, previewView, AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC );
            microphoneSetting = new MicrophoneStreamingSetting();
            streamingManager.setStreamingSessionListener(this);
            microphoneSetting.setBluetoothSCOEnabled(false);
            // Prepares the session from the camera settings and the profile built above. Streaming
            // itself starts later, from the READY state.
            streamingManager.prepare(cameraStreamingSetting, null, null, streamingProfile);

            // From here on, state changes reach onStateChanged, which starts the push on READY and
            // ends the screen on IOERROR.
            streamingManager.setStreamingStateListener(this);

            // Registered inside the try, so the switch button does nothing if setup failed before
            // this point.
            switchCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    streamingManager.switchCamera();
                }
            });

        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A bad publish address closes the screen; streamingManager is then never created,
            // which is why onDestroy checks it for null.
            finish();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape and portrait each set the encoding orientation, push the changed profile to
        // the manager and notify it. Any other orientation value leaves the encoding unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            streamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND);
            streamingManager.setStreamingProfile(streamingProfile);
            streamingManager.notifyActivityOrientationChanged();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            streamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);
            streamingManager.setStreamingProfile(streamingProfile);
            streamingManager.notifyActivityOrientationChanged();
        }
    }

    /**
     * Reports the end of the broadcast with the article id and the saved member id. The response
     * is only logged, and errors are ignored.
     */
    private void endLive() {

        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "ArticleLvbEnd_v2");


        requestParams.put("Article_ID", articleId);
        requestParams.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));

        OkHttpUtils.post().params(requestParams).url(AppConfig.API_URL).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            public void handleResponse(String response) {
                Log.e("TAGresponse", response);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager resumes with the activity. Push notifications are stopped while the screen
        // is in front and resumed again in onStop.
        streamingManager.resume();
        JPushInterface.stopPush(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the session together with the activity.
        streamingManager.pause();
    }

    @Override
    protected void onStop() {
        // Stops the push, rather than pausing it, whenever the screen leaves view, and turns push
        // notifications back on before calling super.
        streamingManager.stopStreaming();
        JPushInterface.resumePush(getApplicationContext());
        super.onStop();
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        // Most states are only logged. IOERROR stops streaming and closes the screen, CONNECTING
        // sets up zoom and queries the live state, and READY starts the push.
        switch (streamingState) {
            case DISCONNECTED:
                Log.e("TAGresponse","DISCONNECTED");
                break;
            case AUDIO_RECORDING_FAIL:
                Log.e("TAGresponse","AUDIO_RECORDING_FAIL");
                break;
            case IOERROR:
                Log.e("TAGresponse","IOERROR");
                streamingManager.stopStreaming();
                finish();
                break;
            case CONNECTING:
                Log.e("TAGresponse","CONNECTING");
                // The slider range is 0..maxZoom and its start point is the current zoom. This
                // runs, and the listener is replaced, every time CONNECTING is reported.
                zoom = streamingManager.getZoom();
                 maxZoom = streamingManager.getMaxZoom();
                zoomSeekBar.setMax(maxZoom);
                zoomSeekBar.setProgress(zoom);
                zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Slider progress maps one-to-one to a zoom value, so progress 0 is the
                        // widest view and maxZoom the tightest. The value is applied only when the
                        // camera supports zoom.
                        zoom = progress;
                        if (streamingManager.isZoomSupported()) {
                            streamingManager.setZoomValue(zoom);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Asks the server for the live state each time the session connects.
                fetchLiveState();
                break;
            case READY:
                Log.e("TAGresponse","READY");
                 // startStreaming is called on a new background thread instead of the callback
                 // thread, after checking that the manager exists.
                 new Thread(new Runnable() {
                     @Override
                     public void run() {
                         if (streamingManager!=null){
                             streamingManager.startStreaming();
                         }
                     }
                 }).start();
                break;
            case SHUTDOWN:
                Log.e("TAGresponse","SHUTDOWN");
                break;
            case OPEN_CAMERA_FAIL:
                Log.e("TAGresponse","OPEN_CAMERA_FAIL");
                break;
            case SENDING_BUFFER_EMPTY:
                Log.e("TAGresponse","SENDING_BUFFER_EMPTY");
                break;
            case SENDING_BUFFER_FULL:
                Log.e("TAGresponse","SENDING_BUFFER_FULL");
                break;
            case STREAMING:
                Log.e("TAGresponse","STREAMING");
                break;
        }
    }

    /**
     * Posts OP "ArticleLvbState_v2" with the article and member ids. The response and any error
     * message are only logged.
     */
    private void fetchLiveState() {
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "ArticleLvbState_v2");
        // The article id goes under the key "Articel_ID", the same key the comment request uses;
        // endLive sends "Article_ID".
        requestParams.put("Articel_ID",articleId);
        requestParams.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        OkHttpUtils.post().params(requestParams).url(AppConfig.API_URL).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("TAGresponse",e.getMessage()+"");
            }

            public void handleResponse(String response) {
                Log.e("TAGresponse",response);
            }
        });
    }
    /**
     * Returns false, so taps on the preview are not consumed.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onZoomValueChanged(float factor) {
        return false;
    }

    /**
     * Returns false, so a failed audio recording is reported as not handled.
     */
    @Override
    public boolean onRecordAudioFailedHandled(int i) {
        return false;
    }

    /**
     * Blocks the calling thread for five seconds, then starts streaming again and returns true. An
     * interrupt is caught and logged, so the restart still happens.
     */
    @Override
    public boolean onRestartStreamingHandled(int i) {
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i("SWCameraStreamingActivi", "onRestartStreamingHandled: "+i);
        streamingManager.startStreaming();
        return true;
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> sizes) {
        return null;
    }
    /**
     * Posts OP "GetComments" for the article. The callback receives the result already as a
     * Comments object.
     */
    private void loadComments() {
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "GetComments");
        requestParams.put("Articel_ID", articleId);
        OkHttpUtils.post().params(requestParams).url(AppConfig.API_URL).build().execute(new CommentCallBack() {
            @Override
            public void onResponse(Comments response) {
                handleComments(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                if (!destroyed) {
                    // A failed request still schedules the next poll in 10,000 ms, so the list
                    // keeps refreshing after network errors.
                    timerHandler.sendEmptyMessageDelayed(2, 1000 * 10);
                }
            }

            public void handleComments(Comments comments) {
                // The next poll, ten seconds later, is scheduled after every response or error
                // while the activity is alive.
                if (!destroyed) {
                    timerHandler.sendEmptyMessageDelayed(2, 1000 * 10);
                }
                // A null response or an empty list keeps the previous adapter, so the last
                // non-empty comments stay on screen.
                if (comments != null) {
                    if (comments.getData().size() > 0) {
                        CommentAdapter commentAdapter = new CommentAdapter(comments);
                        commentList.setAdapter(commentAdapter);
                        // The layout manager is set again with every new adapter; only non-empty
                        // polls reach this point.
                        commentList.setLayoutManager(new LinearLayoutManager(SWCameraStreamingActivity.this));

                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before the pending messages are removed, so a poll callback that runs
        // after this point cannot schedule anything. One removeCallbacksAndMessages call cancels
        // both the clock and the comment poll.
        destroyed = true;
        timerHandler.removeCallbacksAndMessages(null);
        if (streamingManager != null) {
            streamingManager.destroy();
        }
    }
}
