/*
 * Runs a call screen on top of the call manager. onCreate reads the peer's id, name, avatar, call
 * type and an optional callId from the launching Intent, then either places a new call (callId 0)
 * or accepts the given one, and attaches the video root view. The activity registers itself as
 * call listener and member listener, so establish, end and exception callbacks drive the rest of
 * its life. Camera, mic and speaker toggles keep boolean flags in step with the SDK and restyle
 * their buttons by callType. Each exit path (back, end button, call end, exception or forced
 * offline) opens the C2C chat keyed by callId and finishes.
 */
package com.lanteria.yz.tecent_chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanteria.yz.R;
import com.lanteria.yz.utils.GlideUtils;
import com.tencent.TIMConversationType;
import com.tencent.callsdk.ILVBCallMemberListener;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallOption;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

public class CallActivity extends Activity
    implements View.OnClickListener, ILVBCallMemberListener, ILVCallListener {
  private AVRootView avRootView;
  private TextView titleText;
  private TextView cameraText;
  private TextView micText;
  private TextView speakerText;
  private TextView noticeText;
  private ImageView cameraButton;
  private ImageView switchCameraButton;
  private ImageView micButton;
  private ImageView speakerButton;
  private ImageView headImage;
  private Intent noticeIntent;
  private LinearLayout cameraLayout;
  private LinearLayout beautySettingLayout;
  private AutoRelativeLayout controlLayout;
  private AutoRelativeLayout endButton;
  private SeekBar beautySeekBar;
  private LinearLayout beautyLayout;


  /**
   * Each flag starts true and mirrors what the SDK was last told; the toggles flip it only after
   * calling the SDK, so changing it anywhere else would invert what the next click does.
   */
  private boolean cameraEnabled = true;
  private boolean micEnabled = true;
  private boolean speakerEnabled = true;
  /**
   * Camera index passed to the SDK; switchCamera2 flips it between 0 and 1, and toggleCamera
   * reuses it so the camera re-enabled is the one last selected.
   */
  private int cameraIndex = 0;
  private String hostId;
  private String nickName;
  private String faceUrl;
  /**
   * Zero until onCreate reads the callId extra; for a new call it is replaced by the id returned
   * from makeCall or makeMutiCall, and every later endCall and chat launch uses it.
   */
  private int callId;
  /**
   * Last SeekBar value, kept so the toast on release can report it.
   */
  private int beautyProgress;
  /**
   * Read from the callType extra, defaulting to 2; value 1 picks black icons on a white control
   * bar and hides the camera controls, while any other value keeps white icons.
   */
  private int callType;

  /**
   * Binds the widget fields from activity_simple_call, so it must run after setContentView and
   * before any toggle or callback touches them; beautySeekBar is bound later, in
   * showBeautySetting.
   */
  private void initViews() {
    avRootView = (AVRootView)findViewById(R.id.av_root_view);
    endButton = (AutoRelativeLayout)findViewById(R.id.btn_end);
    speakerButton = (ImageView)findViewById(R.id.btn_speaker);
    titleText = (TextView)findViewById(R.id.tv_call_title);
    cameraText = (TextView)findViewById(R.id.tv_camera);
    micText = (TextView)findViewById(R.id.tv_mic);
    speakerText = (TextView)findViewById(R.id.tv_speaker);
    noticeText = (TextView)findViewById(R.id.tv_notice);
    cameraButton = (ImageView)findViewById(R.id.btn_camera);
    switchCameraButton = (ImageView)findViewById(R.id.btn_switch_camera);
    micButton = (ImageView)findViewById(R.id.btn_mic);
    headImage = (ImageView)findViewById(R.id.head);

    beautySettingLayout = (LinearLayout)findViewById(R.id.ll_beauty_setting);
    beautyLayout = (LinearLayout)findViewById(R.id.lin_beauty);
    cameraLayout = (LinearLayout)findViewById(R.id.lin_camra);
    controlLayout = (AutoRelativeLayout)findViewById(R.id.rl_control);
    endButton.setVisibility(View.VISIBLE);
  }

  /**
   * Turning off disables the camera first and then closes the local user's view; turning on
   * reopens the view before enabling the camera. The button then shows blue while off, or black or
   * white while on, depending on callType.
   */
  private void toggleCamera() {

    if (cameraEnabled == true) {
      ILVCallManager.getInstance().enableCamera(cameraIndex, false);
      avRootView.closeUserView(ILiveLoginManager.getInstance().getMyUserId(), 1, true);
    } else {

      avRootView.closeUserView(ILiveLoginManager.getInstance().getMyUserId(), 1, false);
      ILVCallManager.getInstance().enableCamera(cameraIndex, true);
    }
    cameraEnabled = !cameraEnabled;
    if (cameraEnabled) {
      if (callType  == 1) {
        cameraButton.setImageResource(R.drawable.icon_video_black);
        cameraText.setTextColor(Color.parseColor("#000000"));
      } else {
        cameraButton.setImageResource(R.drawable.icon_video_white);
        cameraText.setTextColor(Color.parseColor("#ffffff"));
      }

    } else {
      cameraButton.setImageResource(R.drawable.icon_video_blue);
      cameraText.setTextColor(Color.parseColor("#77D1F9"));
    }
  }

  /**
   * Same pattern as toggleCamera for the microphone: change the SDK state, flip the flag, then
   * restyle, with blue meaning muted.
   */
  private void toggleMic() {
    if (micEnabled == true) {
      ILVCallManager.getInstance().enableMic(false);
    } else {

      ILVCallManager.getInstance().enableMic(true);
    }
    micEnabled = !micEnabled;

    if (micEnabled) {
      if (callType == 1) {
        micButton.setImageResource(R.drawable.icon_mute_black);
        micText.setTextColor(Color.parseColor("#000000"));
      } else {
        micButton.setImageResource(R.drawable.icon_mute_white);
        micText.setTextColor(Color.parseColor("#ffffff"));
      }
    } else {
      micButton.setImageResource(R.drawable.icon_mute_blue);
      micText.setTextColor(Color.parseColor("#77D1F9"));
    }
  }

  /**
   * When the flag is true the output mode is set to 0 and the label becomes 听筒; otherwise mode 1
   * is set and the label becomes 扬声器, so the label always matches the mode just set.
   */
  private void toggleSpeaker() {
    if (speakerEnabled == true) {
      ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
    } else {
      ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
    }
    speakerEnabled = !speakerEnabled;
    if (speakerEnabled) {
      if (callType == 1) {
        speakerButton.setImageResource(R.drawable.icon_loudspeaker_black);
        speakerText.setTextColor(Color.parseColor("#000000"));
      } else {
        speakerButton.setImageResource(R.drawable.icon_loudspeaker_white);
        speakerText.setTextColor(Color.parseColor("#ffffff"));
      }
      speakerText.setText("扬声器");
    } else {
      speakerButton.setImageResource(R.drawable.icon_loudspeaker_blue);
      speakerText.setTextColor(Color.parseColor("#77D1F9"));
      speakerText.setText("听筒");
    }
  }

  /**
   * Flips cameraIndex between 0 and 1 and asks the SDK to switch to it; for example 0 becomes 1,
   * and a second call returns it to 0.
   */
  private void switchCamera2() {
    cameraIndex = (cameraIndex == 0) ? 1 : 0;
    ILVCallManager.getInstance().switchCamera(cameraIndex);
  }

  /**
   * Binds and wires the beauty SeekBar only on first use, so the listener is created once. It then
   * shows the beauty panel in place of the control bar until btn_beauty_setting_finish restores
   * it.
   */
  private void showBeautySetting() {
    if (beautySeekBar == null) {
      beautySeekBar = (SeekBar)findViewById(R.id.sb_beauty_progress);
      beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          Toast.makeText(CallActivity.this, "beauty " + beautyProgress + "%", Toast.LENGTH_SHORT)
              .show();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          beautyProgress = progress;
          // Scales progress linearly into the SDK beauty level: progress 50 gives 9 * 50 / 100 =
          // 4.5, and 100 gives 9.
          float beauty = 9f * progress / 100f;
          ILiveSDK.getInstance().getAvVideoCtrl().inputBeautyParam(beauty);
        }
      });
    }

    beautySettingLayout.setVisibility(View.VISIBLE);
    controlLayout.setVisibility(View.INVISIBLE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Full screen and no title are set up before setContentView, because requestWindowFeature is
    // rejected once content has been added.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_simple_call);
    initViews();
    // Registers for establish, end and exception callbacks before any call is started or accepted;
    // onDestroy removes the listener again.
    ILVCallManager.getInstance().addCallListener(this);

    Intent intent = getIntent();
    hostId = intent.getStringExtra("hostid");
    nickName = intent.getStringExtra("nickName");
    faceUrl = intent.getStringExtra("faceUrl");
    callType = intent.getIntExtra("callType", 2);

    // Initial styling matches what the toggles restore when each control is on.
    if (callType == 1) {
      cameraButton.setImageResource(R.drawable.icon_video_black);
      cameraText.setTextColor(Color.parseColor("#000000"));
      micButton.setImageResource(R.drawable.icon_mute_black);
      micText.setTextColor(Color.parseColor("#000000"));
      speakerButton.setImageResource(R.drawable.icon_loudspeaker_black);
      speakerText.setTextColor(Color.parseColor("#000000"));
      controlLayout.setBackgroundColor(getResources().getColor(R.color.white));
      findViewById(R.id.view_bottom).setBackgroundColor(getResources()
          .getColor(R.color.transparent));
    } else {
      cameraButton.setImageResource(R.drawable.icon_video_white);
      cameraText.setTextColor(Color.parseColor("#ffffff"));
      micButton.setImageResource(R.drawable.icon_mute_white);
      micText.setTextColor(Color.parseColor("#ffffff"));
      speakerButton.setImageResource(R.drawable.icon_loudspeaker_white);
      speakerText.setTextColor(Color.parseColor("#ffffff"));
    }

    callId = intent.getIntExtra("callId", 0);
    // The same option serves outgoing and incoming calls, and it also makes this activity the
    // member listener.
    ILVCallOption option = new ILVCallOption(hostId).callTips("CallSDK Demo")
        .setMemberListener(this)
        .imsupport(false)
        .setCallType(callType);


    // A callId of 0, which includes an absent extra, means this side places the call; any other
    // value is an incoming call to accept.
    if (callId == 0) {
      noticeText.setVisibility(View.VISIBLE);
      final List<String> callNumbers = intent.getStringArrayListExtra("CallNumbers");

      // More than one number starts a multi-party call; exactly one number goes through makeCall,
      // whose callback only logs.
      if (callNumbers.size() > 1) {
        callId = ILVCallManager.getInstance().makeMutiCall(callNumbers, option);
      } else {
        Log.e("TAGresponse", hostId + "***" + callType + "***" + callId + "**" + callNumbers.get(0));
        callId = ILVCallManager.getInstance().makeCall(callNumbers.get(0), option, new ILiveCallBack() {
          @Override public void onSuccess(Object data) {
            Log.e("TAGresponse", "mCallId" + callId);
          }

          @Override public void onError(String module, int errCode, String errMsg) {
            Log.e("TAGresponse", "onError" + errMsg);
          }
        });
      }
      // NoticeService runs while the call rings out and is stopped in onCallEstablish or
      // onCallEnd.
      noticeIntent = new Intent(this, NoticeService.class);
      startService(noticeIntent);
      titleText.setVisibility(View.VISIBLE);

      // When callType is 1 the beauty, switch-camera and camera controls are hidden.
      if (callType == 1){
        beautyLayout.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);
      }

      titleText.setText(nickName);
      headImage.setVisibility(View.VISIBLE);
      GlideUtils.loadHead(this, faceUrl, headImage);
    } else {
      // Incoming call: accept the given id directly; the title and avatar are shown here only when
      // callType is 1.
      ILVCallManager.getInstance().acceptCall(callId, option);
      if (callType == 1) {
        titleText.setVisibility(View.VISIBLE);
        beautyLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        titleText.setText(nickName + "\n\n语音通话中...");
        headImage.setVisibility(View.VISIBLE);
        GlideUtils.loadHead(this, faceUrl, headImage);
      }
    }

    // If this login is forced offline, the screen closes and the chat for callId opens.
    ILiveLoginManager.getInstance().setUserStatusListener(new ILiveLoginManager.TILVBStatusListener() {
      @Override
      public void onForceOffline(int error, String message) {
        finish();
        ChatActivity.launchChat(CallActivity.this,"" + callId, TIMConversationType.C2C);
      }
    });
    // Attaches the root view to the call manager as the last setup step, after layout, listeners
    // and call start.
    avRootView.setAutoOrientation(false);
    ILVCallManager.getInstance().initAvView(avRootView);
  }

  @Override
  protected void onResume() {
    // Forwards resume to the call manager before the framework's own handling.
    ILVCallManager.getInstance().onResume();
    super.onResume();
  }

  @Override
  protected void onPause() {
    // Forwards pause to the call manager before the framework's own handling.
    ILVCallManager.getInstance().onPause();
    super.onPause();
  }


  @Override
  protected void onDestroy() {
    // Unregisters the call listener and the status listener before tearing down the call manager,
    // so neither callback reaches a destroyed activity.
    ILVCallManager.getInstance().removeCallListener(this);
    ILiveLoginManager.getInstance().setUserStatusListener(null);
    ILVCallManager.getInstance().onDestory();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // Back ends the call by its stored id, opens the chat for callId and closes this screen.
    ILVCallManager.getInstance().endCall(callId);
    ChatActivity.launchChat(CallActivity.this,"" + callId, TIMConversationType.C2C);

    finish();
  }

  @Override
  public void onClick(View view) {
    // Dispatches the buttons by view id; an unmatched id does nothing.
    if (view.getId() == R.id.btn_end) {
      ILVCallManager.getInstance().endCall(callId);
      finish();
      ChatActivity.launchChat(CallActivity.this,"" + callId, TIMConversationType.C2C);
    } else if (view.getId() == R.id.btn_camera) {
      toggleCamera();
    } else if (view.getId() == R.id.btn_mic) {
      toggleMic();
    } else if (view.getId() == R.id.btn_switch_camera) {
      switchCamera2();
    } else if (view.getId() == R.id.btn_speaker) {
      toggleSpeaker();
    } else if (view.getId() == R.id.btn_beauty) {
      showBeautySetting();
    } else if (view.getId() == R.id.btn_beauty_setting_finish) {
      beautySettingLayout.setVisibility(View.GONE);
      controlLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onCallEstablish(int callId) {
    // noticeIntent is set only for outgoing calls, so this check skips incoming ones.
    if (noticeIntent != null) {
      stopService(noticeIntent);
    }
    endButton.setVisibility(View.VISIBLE);
    noticeText.setVisibility(View.GONE);

    // With callType 2 the title and avatar are hidden; the title text is still updated in every
    // case.
    if (callType == 2) {
      titleText.setVisibility(View.GONE);
      headImage.setVisibility(View.GONE);
    }

    titleText.setText(nickName + "\n\n语音通话中");
    Log.e("ILVB-DBG", "onCallEstablish->0:"
        + avRootView.getViewByIndex(0).getIdentifier()
        + "/" + avRootView.getViewByIndex(1).getIdentifier() + "**" + 10);
    // Swaps views 0 and 1, then each of views 1 to 9 becomes draggable, and a single tap on one
    // swaps it into view 0; the view whose identifier is the local user is mirrored.
    avRootView.swapVideoView(0, 1);
    for (int i = 1; i < 10; i++) {
      final AVVideoView videoView = avRootView.getViewByIndex(i);
      Log.e("ILVB-DBG", "onCallEstablish->:" + i);
      if (ILiveLoginManager.getInstance().getMyUserId().equals(videoView.getIdentifier())) {
        videoView.setMirror(true);
        Log.e("ILVB-DBG", "minorViewonCallEstablish->:" + i);
      }
      videoView.setDragable(true);
      // Copied into a final local because the anonymous listener can only capture an effectively
      // final value.
      final int finalI = i;
      videoView.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
          avRootView.swapVideoView(0, finalI);
          return false;
        }
      });
    }
  }

  @Override
  public void onCallEnd(int callId, int endResult, String endInfo) {
    Log.e("XDBG_END", "onCallEnd->id: " + callId + "|" + endResult + "|" + endInfo);
    // Each recognized endResult shows its own toast, and 2 and 1 also call endCall explicitly; any
    // other value goes straight to cleanup.
    if (endResult == 3) {

      Toast.makeText(this, "对方拒绝了你的通话请求", Toast.LENGTH_SHORT).show();
    } else if (endResult == 2) {

      Toast.makeText(this, "对方未接听", Toast.LENGTH_SHORT).show();
      ILVCallManager.getInstance().endCall(callId);
    } else if (endResult == 4) {

      Toast.makeText(this, "通话结束", Toast.LENGTH_SHORT).show();
    } else if (endResult == 5) {

      Toast.makeText(this, "对方正忙", Toast.LENGTH_SHORT).show();
    } else if (endResult == 1) {

      ILVCallManager.getInstance().endCall(callId);
    }

    if (noticeIntent != null) {
      stopService(noticeIntent);
    }

    // Uses the field this.callId rather than the callback parameter as the chat id.
    ChatActivity.launchChat(CallActivity.this,"" + this.callId, TIMConversationType.C2C);
    finish();
  }

  @Override
  public void onException(int iExceptionId, int errCode, String errMsg) {
    // Any exception ends the call by its stored id and leaves for the chat.
    Log.e("XDBG_END", "onException: " + iExceptionId + "|" + errCode + "|" + errMsg);
    ILVCallManager.getInstance().endCall(this.callId);
    ChatActivity.launchChat(CallActivity.this,"" + this.callId, TIMConversationType.C2C);
    finish();
  }

  /**
   * Member camera events are ignored.
   */
  @Override
  public void onCameraEvent(String id, boolean isEnable) {
  }

  /**
   * Member mic events are ignored.
   */
  @Override
  public void onMicEvent(String id, boolean isEnable) {
  }
}
