/*
 * Runs one chat screen on the Tencent IM SDK. Static launchers look up the peer's profile, or
 * register the peer with the app server when that lookup fails, then start this activity with the
 * peer id, conversation type, avatar and nickname as extras. onCreate builds the list and input
 * panel, then creates and starts a ChatPresenter, which calls back through the ChatEventListener
 * methods here to keep the shared messages list in step with the adapter. Input actions either
 * send a message built here or open a picker whose result comes back through onActivityResult,
 * matched by request code.
 */
package com.lanteria.yz.tecent_chat;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.GDLocationActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.huanxin.callback.MemberDataListener;
import com.lanteria.yz.huanxin.widget.PopWindowChatFragment;
import com.lanteria.yz.tecent_chat.event.MessageEventBus;
import com.lanteria.yz.tecent_chat.model.FriendProfile;
import com.lanteria.yz.tecent_chat.model.GroupInfo;
import com.lanteria.yz.tecent_chat.model.ShareBean;
import com.lanteria.yz.tecent_chat.presenter.ChatPresenter;
import com.lanteria.yz.tecent_chat.view.ChatEventListener;
import com.lanteria.yz.utils.FileUtil;
import com.lanteria.yz.utils.MediaUtil;
import com.lanteria.yz.utils.RecorderUtil;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.EaseAlertDialog;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMLocationElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageOfflinePushSettings;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class ChatActivity extends FragmentActivity implements MemberDataListener,ChatEventListener{

	private static String TAG = "ChatActivity";
	private ListView messageList;
	/**
	 * Backing list of the adapter, ordered oldest first: index 0 is the oldest loaded message and
	 * the last index is the newest. It is changed only on the main thread, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<BaseMessage> messages = new ArrayList<>();
	private MessageAdapter messageAdapter;
	private VoiceSendingView voiceSendingView;
	private ChatInput inputPanel;
	private ChatPresenter chatPresenter;
	private RecorderUtil recorder = new RecorderUtil();
	/**
	 * Target file of the camera capture. It is kept in the saved instance state because the
	 * activity can be recreated while the camera app is in front.
	 */
	private Uri tempImageUri;
	private ShareBean shareBean;
	/**
	 * Posts resetTitleRunnable, which puts the title back after a typing notice.
	 */
	private Handler handler = new Handler();
	private String avatarUrl="";
	private String peerNickName="";

	/**
	 * Fetches the peer's profile first so the chat opens with the avatar and nickname already
	 * known. If the lookup fails, the server registration path fetches them instead and then opens
	 * the chat.
	 */
	public static void launchChat(final Context context,final String identify, final TIMConversationType type) {

		List<String> users = new ArrayList<>();
		users.add(identify);
		TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
			@Override
			public void onError(int code, String desc) {
				Log.e(TAG, "getUsersProfile failed: " + code + " desc");
				registerAndLaunchChat(context,identify,type);
			}

			@Override
			public void onSuccess(List<TIMUserProfile> timUserProfiles) {
				handleProfiles(timUserProfiles);
			}

			public void handleProfiles(List<TIMUserProfile> timUserProfiles){
				for (int i=0;i<timUserProfiles.size();i++){
					Log.e("getUsersProfile",timUserProfiles.get(i).getIdentifier()+timUserProfiles.get(i).getNickName()+timUserProfiles.get(i).getFaceUrl());
				}
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("identify", identify);
				intent.putExtra("type", type);
				// The leading empty string turns a null face URL or nickname into the text "null"
				// instead of leaving a null extra.
				intent.putExtra("imgUrl",""+timUserProfiles.get(0).getFaceUrl());
				intent.putExtra("name",""+timUserProfiles.get(0).getNickName());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Splits a semicolon-separated list of member ids and prefixes each id with "m_". For example,
	 * "12;;34" gives the list m_12, m_34, because empty pieces are dropped. The resulting list
	 * goes to onCreate, which passes it to createGroup in the Group case.
	 */
	public static void startTempGroupChat(final Context context, String members, final TIMConversationType type, final String identify) {

		final String[] memberStrings = members.split("\\;");
		ArrayList<String> memberArrayList = new ArrayList<>();
		for (int i =0;i<memberStrings.length;i++){
			if (!memberStrings[i].equals("")){
				memberArrayList.add("m_"+memberStrings[i]);
			}
		}

				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("identify", identify);
				intent.putExtra("members", memberArrayList);
				intent.putExtra("type", type);
				intent.putExtra("groupName","临时群组");
				context.startActivity(intent);
	}


	/**
	 * Works like launchChat but also carries the ShareBean, which onCreate sends as a share
	 * message once the chat opens.
	 */
	public static void launchChatWithShare(final Context context, final String identify, final TIMConversationType type, ShareBean bean){

		final List<String> user = new ArrayList<>();
		user.add(identify);
		final ShareBean mBean = bean;
		// This first lookup only logs the profiles it gets back. The second lookup below is the
		// one that opens the chat.
		TIMFriendshipManager.getInstance().getUsersProfile(user, new TIMValueCallBack<List<TIMUserProfile>>() {
			@Override
			public void onError(int code, String desc) {
				Log.e(TAG, "getUsersProfile failed: " + code + " desc");
			}

			@Override
			public void onSuccess(List<TIMUserProfile> result) {
				Log.e(TAG, "getUsersProfile succ");
				for (TIMUserProfile res : result) {
					Log.e(TAG, "identifier: " + res.getIdentifier() + " nickName: " + res.getNickName()
							+ " remark: " + res.getRemark());
				}
			}
		});

		List<String> users = new ArrayList<>();
		users.add(identify);
		TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
			@Override
			public void onError(int code, String desc) {
				Log.e(TAG, "getUsersProfile failed: " + code + " desc");
				registerAndLaunchChat(context,identify,type,mBean);
			}

			@Override
			public void onSuccess(List<TIMUserProfile> timUserProfiles) {
				handleProfiles(timUserProfiles);
			}

			public void handleProfiles(List<TIMUserProfile> timUserProfiles){
				Log.e("getUsersProfile",timUserProfiles.get(0).getIdentifier()+timUserProfiles.get(0).getNickName()+timUserProfiles.get(0).getFaceUrl());
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("identify", identify);
				intent.putExtra("type", type);
				intent.putExtra("imgUrl",""+timUserProfiles.get(0).getFaceUrl());
				intent.putExtra("name",""+timUserProfiles.get(0).getNickName());
				intent.putExtra("shareBean",mBean);
				context.startActivity(intent);
			}
		});
	}


	private static void registerAndLaunchChat(final Context context, final String identify, final TIMConversationType type) {
		registerAndLaunchChat(context, identify, type, null);
	}

	/**
	 * Asks the app server to register the member with op Tx_Register, using the id without its
	 * "m_" prefix; for example, m_42 is sent as Member_ID 42. The chat opens only when errorCode
	 * is the string "200", and it then uses headimgurl and NickName from the data object. Any
	 * other code, or JSON that fails to parse, opens nothing. A network error shows a toast.
	 */
	private static void registerAndLaunchChat(final Context context, final String identify, final TIMConversationType type, final ShareBean bean) {
		NetModelImpl post = new NetModelImpl();
		Map<String, String> map = new HashMap<String, String>();
		map.put("OP","Tx_Register");
		map.put("Member_ID",""+identify.replace("m_",""));
		map.put("user_Group_ID", AppConfig.userGroupId);
		map.put("Account_ID", AppConfig.accountId);
		// The language is sent as zh only when the locale's country is CN; every other locale
		// sends en.
		map.put("lang",""+(context.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
		map.put("APPType","android");
		map.put("PlantType","0");
		post.postNetValue(AppConfig.netUrl, map, new NetConnectionBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject mObject = new JSONObject(result);
					if (mObject.getString("errorCode").equals("200")){
						JSONObject jsonObject = mObject.getJSONObject("data");
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("identify", identify);
						intent.putExtra("type", type);
						intent.putExtra("imgUrl",""+jsonObject.getString("headimgurl"));
						intent.putExtra("name",""+jsonObject.getString("NickName"));
						intent.putExtra("shareBean",bean);
						context.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String err) {
				ToastUtils.showToast(context, "未找到该联系人，请重试！");
			}
		},context);
	}

	private String conversationId;
	private TIMConversationType conversationType;
	private String peerName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera target must be restored before any onActivityResult for request 100 can read
		// it after a recreation.
		if (savedInstanceState != null) {
			tempImageUri = savedInstanceState.getParcelable("tempImageUri");
		}
		StatusBarCompat.transparencyBar(this);
		setContentView(R.layout.activity_chat);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		conversationId = getIntent().getStringExtra("identify");
		avatarUrl = getIntent().getStringExtra("imgUrl");
		peerNickName = getIntent().getStringExtra("name");
		shareBean = (ShareBean)getIntent().getSerializableExtra("shareBean");
		conversationType = (TIMConversationType) getIntent().getSerializableExtra("type");
		// The presenter is created before the input panel and adapter are set up, but start() is
		// called only at the end of onCreate, once the list and title exist to receive callbacks.
		chatPresenter = new ChatPresenter(this, conversationId, conversationType);
		inputPanel = (ChatInput) findViewById(R.id.input_panel);
		inputPanel.setChatView(this);
		messageAdapter = new MessageAdapter(this, R.layout.item_message, messages,avatarUrl,peerNickName);
		messageList = (ListView) findViewById(R.id.list);
		messageList.setAdapter(messageAdapter);
		// TRANSCRIPT_MODE_NORMAL scrolls to new items only when the list is already showing its
		// last item.
		messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

		messageList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Touching the list closes whatever the input panel has open. Returning
						// false lets the list still handle the touch for scrolling and long press.
						inputPanel.setInputMode(ChatInput.InputMode.NONE);

						break;
					default:
						break;
				}
				return false;
			}
		});
		messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int firstVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到顶部时加载更早的消息
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstVisibleItem == 0) {
					// Asks for messages older than the first one shown. When nothing is loaded
					// yet, it passes null instead. Results arrive in showMessages.
					chatPresenter.loadMessages(messages.size() > 0 ? messages.get(0).getMessage() : null);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.firstVisibleItem = firstVisibleItem;
			}
		});
		// Long press on a message opens the menu built in onCreateContextMenu.
		registerForContextMenu(messageList);
		final TemplateTitle titleView = (TemplateTitle) findViewById(R.id.chat_title);
		// 初始化聊天区域
		switch (conversationType) {
			case C2C:
				titleView.setMoreImg(R.drawable.btn_person);
				// Friends get a title from the local friend cache and a more button with no
				// action. Other peers get a popup with the bare member id, nickname and avatar.
				if(FriendCache.getInstance().isFriend(conversationId)) {
					titleView.setMoreImgAction(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					FriendProfile conversationPerson = FriendCache.getInstance().getProfile(conversationId);

					peerName = conversationPerson == null ? conversationId : conversationPerson.getName();
					titleView.setTitleText(peerName);
				}else {
					titleView.setMoreImgAction(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.e("TAGresponse","mUserId"+conversationId.replace("m_",""));
							new PopWindowChatFragment(ChatActivity.this,conversationId.replace("m_",""),peerNickName,avatarUrl,ChatActivity.this).showPopupWindow(titleView.findViewById(R.id.img_more));
						}
					});

					peerName =conversationId;
					titleView.setTitleText(peerName);
				}
				// Whichever branch ran, the title ends up as the nickname from the launch intent,
				// and resetTitleRunnable uses peerName to restore it.
				peerName = peerNickName;
				titleView.setTitleText(peerName);
				break;

			case Group:
				titleView.setMoreImg(R.drawable.btn_group);
				titleView.setMoreImgAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});


				// Creates a Private group from the members extra that startTempGroupChat built,
				// with the identify extra as the third argument. The result is only logged.
				TIMGroupManager.getInstance().createGroup(
						"Private",
						getIntent().getStringArrayListExtra("members"),
						getIntent().getStringExtra("identify"),
						new TIMValueCallBack<String>() {
							@Override
							public void onError(int code, String desc) {
								Log.e("创建群组", code + desc);
								
							}
							@Override
							public void onSuccess(String groupId) {
								Log.e("创建群组", groupId + "");
								
							}
						});

				titleView.setTitleText(GroupInfo.getInstance().getGroupName(conversationId));
				break;
			default:
				break;
		}
		voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);
		chatPresenter.start();
		// Sends a pending share only on the first creation, so a recreated activity does not send
		// the same share twice.
		if (savedInstanceState == null) {
			sendShareMessage();
		}
	}






	/**
	 * Wraps the share as a custom element whose JSON has userAction 8 and an actionParam that is
	 * itself a JSON string. For example, type 1, content "hi" and id 5 give actionParam
	 * {"shareMsgType":"1","shareMsgContent":"hi","shareMsgID":"5"}. showMessages parses this same
	 * shape. The element's desc is the share content.
	 */
	private void sendShareMessage(){
		if (shareBean!=null) {
			try {
				final TIMMessage msg = new TIMMessage();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("shareMsgType",""+shareBean.getShareMsgType());
				jsonObject.put("shareMsgContent",""+shareBean.getShareMsgContent());
				jsonObject.put("shareMsgID",""+shareBean.getShareMsgID());
				//自定义消息
				TIMCustomElem elem = new TIMCustomElem();
				JSONObject json = new JSONObject();
				json.put("userAction", 8);
				json.put("actionParam",""+jsonObject.toString());
				elem.setData(json.toString().getBytes());
				elem.setDesc(shareBean.getShareMsgContent());
				//添加元素
				if(msg.addElement(elem) != 0) {
					Log.d(TAG, "addElement failed");
					return;
				}
				chatPresenter.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// CustomMessage.startCall reads these back, so they name the chat on screen, also when
		// an earlier chat comes back on top.
		SPUtils.setPrefString(getApplicationContext(), "chat_name", peerNickName);
		SPUtils.setPrefString(getApplicationContext(), "chat_img", avatarUrl);
		SPUtils.setPrefString(getApplicationContext(), "chat_identify", conversationId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stores the unsent text as a draft, or clears the draft with null when the box is empty,
		// so showDraft can put it back the next time the chat opens.
		if (inputPanel.getText().length() > 0) {
			EmoticonMessage message = new EmoticonMessage(inputPanel.getText());
			chatPresenter.saveDraft(message.getMessage());
		} else {
			chatPresenter.saveDraft(null);
		}
		// Marks the conversation read and stops any audio that is still playing before the screen
		// leaves the foreground.
		chatPresenter.readMessages();
		MediaUtil.getInstance().stop();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Stops the presenter so it no longer calls back into a destroyed activity.
		chatPresenter.stop();
	}

	@Override
	public void showMessage(TIMMessage msg) {
		// A null message means only a refresh of existing rows, with nothing appended.
		if (msg==null) {
			messageAdapter.notifyDataSetChanged();
		}else {
			BaseMessage message = MessageFactory.getMessage(msg);
			if (message!=null) {
				if (message instanceof CustomMessage){
					CustomMessage.Type type = ((CustomMessage) message).getType2();
					switch (type){
						case TYPING:
							((TemplateTitle)findViewById(R.id.chat_title)).setTitleText(getString(R.string.chat_typing));
							// Removing the pending reset first makes each new typing notice
							// restart the 3000 ms countdown, so the typing title stays up while
							// notices keep arriving.
							handler.removeCallbacks(resetTitleRunnable);
							handler.postDelayed(resetTitleRunnable, 3000);
							break;
						// Invalid custom messages are neither shown nor stored.
						case INVALID:
							return;
						default:
							if (messages.size()==0) {
								message.setPreviousMessage(null);
							}else {
								// Each appended message is linked to the TIMMessage of the current
								// last row, or to null when the list is empty.
								message.setPreviousMessage(messages.get(messages.size()-1).getMessage());
							}
							messages.add(message);
							messageAdapter.notifyDataSetChanged();
							// Scrolls to the newly added last row.
							messageList.setSelection(messageAdapter.getCount() - 1);
							break;
					}
				}else {
					if (messages.size()==0) {
						message.setPreviousMessage(null);
					}else {
						message.setPreviousMessage(messages.get(messages.size()-1).getMessage());
					}
					messages.add(message);
					messageAdapter.notifyDataSetChanged();
					messageList.setSelection(messageAdapter.getCount() - 1);
				}




			}
		}

	}

	@Override
	public void showMessages(List<TIMMessage> msgs) {
		int count = 0;
		for (int i = 0; i < msgs.size(); ++i) {
			BaseMessage message = MessageFactory.getMessage(msgs.get(i));

			if (message!=null&&msgs.get(i).status()!= TIMMessageStatus.HasDeleted) {

				if (message instanceof CustomMessage){
					if (((CustomMessage) message).getType2()==CustomMessage.Type.TYPING) {
						continue;

					}else if (((CustomMessage) message).getType2()==CustomMessage.Type.INVALID){
						continue;
					}else {
						TIMCustomElem elem = (TIMCustomElem)message.getMessage().getElement(0);
						String msgStr = null;
						try {
							msgStr = new String(elem.getData(),"UTF-8");
							JSONObject jsonObject = new JSONObject(msgStr);
							int userAction = 0;
							// Accepts both "UserAction" and "userAction" as the key. If reading
							// the JSON throws for any reason, the exception is printed and the
							// message is still shown.
							if (msgStr.contains("UserAction")){
								userAction = jsonObject.getInt("UserAction");
							}else {
								userAction = jsonObject.getInt("userAction");
							}
							// 分享类型为 -1 的通话通知不显示
							if (userAction==8) {
								JSONObject actionParamObject = new JSONObject(jsonObject.getString("actionParam"));
								String shareMsgType = actionParamObject.getString("shareMsgType");
								if (shareMsgType.equals("-1")) {
									continue;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}


				++count;
				if (i != msgs.size() - 1) {
					message.setPreviousMessage(msgs.get(i + 1));
					messages.add(0, message);
				} else {
					message.setPreviousMessage(null);
					messages.add(0, message);

				}

			}

		}
		messageAdapter.notifyDataSetChanged();

		// count is the number of rows just added at the top. Selecting that index keeps the row
		// that was on top before the load in view.
		messageList.setSelection(count);
	}

	@Override
	public void clearAllMessage() {
		messages.clear();
	}

	@Override
	public void onSendMessageFail(int code, String desc, TIMMessage msg) {

		// Matches the failed message by unique id against every loaded row.
		long id = msg.getMsgUniqueId();
		for (BaseMessage message : messages) {
			if (message.getMessage().getMsgUniqueId()==id) {
				switch (code) {
					// Only code 80001 changes what the row shows. Every other code leaves the row
					// as it is.
					case 80001:
						//发送内容包含敏感词
						message.setDesc(getString(R.string.chat_content_bad));
						messageAdapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
			}
		}
	}
	@Override
	public void sendImage() {
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		// Request 200 comes back in onActivityResult, which opens the picked image in the preview.
		startActivityForResult(intent, 200);
	}

	@Override
	public void sendPhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(getPackageManager()) != null) {
			File imageFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
			// If no temp file can be made, tempImageUri keeps its earlier value, which may be
			// null.
			if (imageFile != null) {
				tempImageUri = Uri.fromFile(imageFile);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
			// Request 100 comes back in onActivityResult, which previews the file written at
			// tempImageUri.
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void sendText() {
		EmoticonMessage emoticonMessage = new EmoticonMessage(inputPanel.getText());
		chatPresenter.sendMessage(emoticonMessage.getMessage());
		inputPanel.setText("");
	}

	@Override
	public void sendFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		// Request 300 comes back in onActivityResult and goes to sendFileMessage.
		startActivityForResult(intent, 300);
	}

	@Override
	public void startSendVoice() {
		voiceSendingView.setVisibility(View.VISIBLE);
		voiceSendingView.showRecording();
		recorder.startRecording();
	}

	@Override
	public void endSendVoice() {
		voiceSendingView.release();
		voiceSendingView.setVisibility(View.GONE);
		recorder.stopRecording();
		// Recordings shorter than 1 by getTimeInterval are dropped with a toast instead of being
		// sent.
		if (recorder.getTimeInterval() < 1) {
			Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
		} else {
			VoiceMessage message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());
			chatPresenter.sendMessage(message.getMessage());
		}
	}

	@Override
	public void sendSticker(String id) {
		StickerMessage stickerMessage = new StickerMessage(id);
		chatPresenter.sendMessage(stickerMessage.getMessage());
	}

	@Override
	public void sending() {
		// Only one-to-one chats send typing notices. They go as online messages, which the
		// receiving showMessage turns into a temporary title.
		if (conversationType == TIMConversationType.C2C) {
			CustomMessage message = new CustomMessage(CustomMessage.Type.TYPING);
			chatPresenter.sendOnlineMessage(message.getMessage());
		}
	}

	@Override
	public void showDraft(TIMMessageDraft draft) {
		// Appends the draft after any text already in the box rather than replacing it.
		inputPanel.getText().append(EmoticonMessage.buildSpannableText(draft.getElems() ,this));
	}

	@Override
	public void sendLocation() {
		Intent intent = new Intent(this,GDLocationActivity.class);
		// Request 600 comes back with a PoiItem, which sendLocationMessage turns into a location
		// element.
		startActivityForResult(intent,600);
	}

	@Override
	public void sendShare() {
		Intent intent = new Intent(this,MyFollowActivity.class);
		intent.putExtra("from","ChatActivity");
		// Request 700 comes back with a tempBean, which is sent through sendShareMessage.
		startActivityForResult(intent,700);
	}

	@Override
	public void startVoiceCall() {
		startCall(1);
	}

	@Override
	public void startVideoCall() {
		startCall(2);
	}

	/**
	 * @param type 1 语音通话，2 视频通话
	 */
	private void startCall(int type) {
		// Opens the call screen first, then sends the peer a custom notice. Its actionParam has
		// shareMsgType "-1", and its desc is the stored username plus a voice-call or video-call
		// text that depends on type.
		ArrayList<String> members = new ArrayList<>();
		members.add(conversationId);
		Intent intent = new Intent();
		intent.setClass(this,CallActivity.class);
		intent.putExtra("hostid", ILiveLoginManager.getInstance().getMyUserId());
		intent.putExtra("callId", 0);
		intent.putExtra("callType", type);
		intent.putExtra("nickName",peerNickName);
		intent.putExtra("faceUrl",avatarUrl);
		intent.putStringArrayListExtra("CallNumbers", members);
		startActivity(intent);
		try {
			final TIMMessage msg = new TIMMessage();
			//自定义消息
			TIMCustomElem elem = new TIMCustomElem();
			JSONObject jsonObject = new JSONObject();
			JSONObject actionParamObject = new JSONObject();
			actionParamObject.put("shareMsgType","-1");
			actionParamObject.put("shareMsgContent","");
			actionParamObject.put("shareMsgID","");
			jsonObject.put("userAction", "");
			jsonObject.put("actionParam",""+actionParamObject.toString());
			elem.setData(jsonObject.toString().getBytes());
			if (type == 2) {
				elem.setDesc(SPUtils.getPrefString(getApplicationContext(), "username", "")+"发起视频通话");
			}else {
				elem.setDesc(SPUtils.getPrefString(getApplicationContext(), "username", "")+"发起语音通话");
			}
			//添加元素
			if(msg.addElement(elem) != 0) {
				Log.d(TAG, "addElement failed");
				return;
			}else {
				applyOfflinePushSettings(this, msg);
				// The notice goes to this conversation's peer.
				TIMManager.getInstance().getConversation(TIMConversationType.C2C, conversationId).sendMessage(msg, new TIMValueCallBack() {
					@Override
					public void onError(int code, String desc) {
						Log.e("","code--->"+code+"===desc-->"+desc);
					}

					@Override
					public void onSuccess(Object sent) {
						onMessageSent((TIMMessage) sent);
					}
					protected void onMessageSent(TIMMessage sent) {
						MessageEventBus.getInstance().onNewMessage(null);
					}
				});
			}

			// Posts the notice to the message bus right away, without waiting for the send to
			// finish. This line is not reached when addElement fails.
			MessageEventBus.getInstance().onNewMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}
	/**
	 * Reads /system/build.prop, and if any of three EMUI properties is present, turns on offline
	 * push for the whole app with a C2C reminder sound. If the file cannot be read, that step is
	 * skipped. The per-message push settings below are applied in every case: normal notify mode
	 * with a sound resource on Android, and a badge with calling.wav on iOS.
	 */
	private void applyOfflinePushSettings(Context mContext, TIMMessage msg) {
		//系统兼容性
		try {
			Properties p = new Properties();
			FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(),"build.prop"));
			try {
				p.load(in);
			} finally {
				in.close();
			}
			if (p.getProperty("ro.build.hw_emui_api_level", null)!=null || p.getProperty("ro.build.version.emui", null)!=null || p.getProperty("ro.confg.hw_systemversion",null)!=null) {
				TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
				settings.setEnabled(true);
				//华为推送适配
				settings.setC2cMsgRemindSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/2131558401"));
				TIMManager.getInstance().configOfflinePushSettings(settings);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//自定义消息
		TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
		settings.setEnabled(true);
		//android
		TIMMessageOfflinePushSettings.AndroidSettings androidSettings = new TIMMessageOfflinePushSettings.AndroidSettings();
		androidSettings.setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Normal);
		androidSettings.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/2131558401"));
		Log.e("qwert",""+Uri.parse("android.resource://" + mContext.getPackageName() + "/2131558401"));
		settings.setAndroidSettings(androidSettings);
		//ios
		TIMMessageOfflinePushSettings.IOSSettings iosSettings = new TIMMessageOfflinePushSettings.IOSSettings();
		iosSettings.setBadgeEnabled(true);
		iosSettings.setSound("calling.wav"); //push提示音配置
		settings.setIosSettings(iosSettings);
		msg.setOfflinePushSettings(settings);

	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		BaseMessage message = messages.get(info.position);
		menu.add(0, 1, 0, getString(R.string.chat_del));
		if (message.isSendFail()) {
			menu.add(0, 2, 0, getString(R.string.chat_resend));
		}
		if (message instanceof ImageMessage || message instanceof FileMessage) {
			menu.add(0, 3, 0, getString(R.string.chat_save));
		}

		if (message instanceof EmoticonMessage) {
			menu.add(0, 5, 0, getString(R.string.copy));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		BaseMessage message = messages.get(info.position);
		switch (item.getItemId()) {
			case 1:
				// 删除消息
				message.remove();
				// The message is removed from the SDK by remove() and from the list by position,
				// so the adapter no longer shows it.
				messages.remove(info.position);
				messageAdapter.notifyDataSetChanged();
				break;
			case 2:
				// 重新发送
				messages.remove(message);
				chatPresenter.sendMessage(message.getMessage());
				break;
			case 3:
				//保存文件
				message.save();
				break;
			case 5:
				// The cast holds because id 5 is only added for EmoticonMessage rows.
				EmoticonMessage eMsg = (EmoticonMessage) message;
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(eMsg.getContent());
				Toast.makeText(ChatActivity.this, "文字复制成功", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Sends the point's latitude and longitude, with the address text after a label as the
	 * element's desc.
	 */
	private void sendLocationMessage(PoiItem poi,String detailAddress){
		final TIMMessage msg = new TIMMessage();

		TIMLocationElem locationElem = new TIMLocationElem();
		LatLonPoint poiPoint = poi.getLatLonPoint();
		locationElem.setLatitude(poiPoint.getLatitude());
		locationElem.setLongitude(poiPoint.getLongitude());
		locationElem.setDesc("位置: "+detailAddress);
		//添加元素
		if(msg.addElement(locationElem) != 0) {
			Log.e(TAG, "addElement failed");
			return;
		}else {
			chatPresenter.sendMessage(msg);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("tempImageUri", tempImageUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the location and share results here. The camera, picker, file and preview
		// results are handled by the checks below, which test resultCode themselves.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 600:
					if (data!=null){
						PoiItem item =  data.getParcelableExtra("choose_address");
						String detailAddress = data.getStringExtra("choose_address_details");
						if (item != null){
							sendLocationMessage(item,detailAddress);
						}else {
							Toast.makeText(this,R.string.unable_to_get_loaction,Toast.LENGTH_SHORT).show();
						}

					}
					break;
				case 700:
					// Request 700 then reaches default and ends there.
					shareBean = (ShareBean)data.getSerializableExtra("tempBean");
					sendShareMessage();
				default:
					break;
			}
		}
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				if (tempImageUri != null) {
					// The camera wrote to the file chosen in sendPhoto, so the result intent is
					// not read.
					openImagePreview(tempImageUri.getPath());
				}
			}
		} else if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					openImagePreview(FileUtil.getFilePath(this, data.getData()));
				}
			}
		} else if (requestCode == 300) {
			if (resultCode == RESULT_OK) {
				sendFileMessage(FileUtil.getFilePath(this, data.getData()));
			}
		} else if (requestCode == 400) {
			if (resultCode == RESULT_OK) {
				// The preview returns the path and whether the original image was chosen. A file
				// that is missing, empty or larger than 10 * 1024 * 1024 = 10485760 bytes is
				// rejected with a toast.
				boolean isOri = data.getBooleanExtra("isOri", false);
				String path = data.getStringExtra("path");
				File file = new File(path);
				if (!file.exists() || file.length() <= 0) {
					Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
					return;
				} else if (file.length() > 10 * 1024 * 1024) {
					Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
					return;
				} else {
					ImageMessage message = new ImageMessage(path, isOri);
					chatPresenter.sendMessage(message.getMessage());
				}
			}
		}

	}

	/**
	 * 打开图片预览
	 */
	private void openImagePreview(String path) {
		// A null path, for example a URI that getFilePath could not resolve, opens nothing.
		if (path != null) {
			Intent intent = new Intent(this, ImagePreviewActivity.class);
			intent.putExtra("path", path);
			startActivityForResult(intent, 400);
		}
	}

	/**
	 * 发送文件
	 * @param path
	 */
	private void sendFileMessage(String path) {
		// Uses the same 10485760-byte limit as images, but here only a missing file is rejected,
		// so an empty file can still be sent.
		if (path != null) {
			File file = new File(path);
			if (!file.exists()) {
				Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
				return;
			} else if (file.length() > 10 * 1024 * 1024) {
				Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
				return;
			}

			FileMessage message = new FileMessage(path);
			chatPresenter.sendMessage(message.getMessage());
		}
	}
	/**
	 * Restores the title that a typing notice replaced, using peerName as set in onCreate.
	 */
	private Runnable resetTitleRunnable = new Runnable() {
		@Override
		public void run() {
			((TemplateTitle)findViewById(R.id.chat_title)).setTitleText(peerName);
		}
	};


	@Override
	public void onDataChanged() {
		String confirmText = getResources().getString(R.string.Whether_to_empty_all_chats);
		final EaseAlertDialog alertDialog = new EaseAlertDialog(this, null, confirmText,
				null, new EaseAlertDialog.AlertDialogUser() {
			@Override
			public void onResult(boolean confirmed, Bundle bundle) {
				if (confirmed) {
							for (int i=0;i<messages.size();i++){
								messages.get(i).remove();
							}
							messages.clear();
					messageAdapter.notifyDataSetChanged();
				}
			}
		}, true);
		alertDialog.show();
	}
}
