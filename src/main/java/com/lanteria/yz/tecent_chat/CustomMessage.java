/*
 * Wraps a chat message whose first element is a custom element carrying a JSON payload, maps that
 * payload to a Type value, and draws it in a message list row. Outgoing typing and share payloads
 * are built by the Type constructor. Incoming messages go through parseMessage, which fills type,
 * actionParam and sender, and getSummary and render read those fields later. Call rows become
 * clickable: through startCall they open CallActivity and send a call notice message that carries
 * push settings from configOfflinePush. buildSpannable is a static helper that turns text and face
 * elements into styled text.
 */
package com.lanteria.yz.tecent_chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.activity.ContentActivity;
import com.lanteria.yz.activity.newratail.GroupPurchaseDetailActivity;
import com.lanteria.yz.activity.newratail.TailDetailsActivity;
import com.lanteria.yz.activity.shop.HisShopActivity;
import com.lanteria.yz.activity.shop.ShopDetailActivity;
import com.lanteria.yz.app.MyApplication;
import com.lanteria.yz.tecent_chat.event.MessageEventBus;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageOfflinePushSettings;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息格式
 *
 */
public class CustomMessage extends BaseMessage {

	// 这个枚举定义了自定义消息类型
	public enum Type{
		TYPING,			// 对方正在输入
		INVALID,		// 未定义的自定义消息类型
		SHARE_CONTENT,	//分享内容
		/**
		 * The numeric suffixes match the userAction codes that parseMessage maps to each call
		 * type.
		 */
		AUDIO_CHAT_128,
		AUDIO_CHAT_131,		//挂断语音通话
		AUDIO_CHAT_132,		//无人接听语音通话
		AUDIO_CHAT_133,		//拒绝语音通话
		AUDIO_CHAT_134,		//通话结束
		AUDIO_CHAT_135,		//占线
		AUDIO_CHAT_137,
	}

	/**
	 * userAction code for typing payloads, used when building a TYPING message and as the first
	 * case in parseMessage.
	 */
	private final int userActionCode = 14;

	private Type type;

	/**
	 * Its meaning depends on type. For TYPING and SHARE_CONTENT it is the raw actionParam string
	 * from the JSON. For call types it is the CallType integer as text: render shows 1 as voice
	 * and any other value as video, while getSummary labels only 1 and 2.
	 */
	private String actionParam;
	
	private String tag = getClass().getSimpleName();

	/**
	 * Caller id from the Sender key; it is filled only for call types and stays empty otherwise.
	 */
	private String sender="";

	/**
	 * 构造函数
	 * @param type
	 */
	public CustomMessage(Type type) {
		message = new TIMMessage();
		// 构造一个自定义的消息
		String data = "";
		JSONObject jsonObject = new JSONObject();
		try {
			// Only TYPING and SHARE_CONTENT produce a payload; for every other Type, data stays
			// empty and the custom element carries zero bytes.
			switch (type){
				case TYPING:
					// Produces {"userAction":14,"actionParam":"EIMAMSG_InputStatus_Ing"}, which
					// parseMessage maps back to TYPING.
					jsonObject.put("userAction", userActionCode);
					jsonObject.put("actionParam", "EIMAMSG_InputStatus_Ing");
					data = jsonObject.toString();
					break;
				case SHARE_CONTENT:
					// Same shape with code 8, which parseMessage reads back as SHARE_CONTENT.
					jsonObject.put("userAction",8);
					jsonObject.put("actionParam", "EIMAMSG_InputStatus_Ing");
					data = jsonObject.toString();
			}
		} catch (JSONException e) {
			// On failure data stays empty, so an element is still added, with no bytes.
			Log.e(tag, "generate json error");
		}
		// 创建自定义消息
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(data.getBytes());
		message.addElement(elem);

	}
	
	/**
	 * 构造函数
	 * @param message
	 */
	public CustomMessage(TIMMessage message) {
		this.message = message;
		// Precondition: element 0 must be a TIMCustomElem, otherwise this cast throws
		// ClassCastException; any further elements are not parsed.
		TIMCustomElem e = (TIMCustomElem) message.getElement(0);
		byte[] data = e.getData();
		parseMessage(data);
	}

	public Type getType2() {
		return type;
	}

	/**
	 * 解析自定义消息
	 * @param data
	 */
	private void parseMessage(byte[] data){
		// Starts as INVALID, so bad JSON or a missing or non-numeric userAction leaves the message
		// INVALID.
		type = Type.INVALID;
		String customStr = null;
		try {
			customStr = new String(data, "UTF-8");
			JSONObject jsonObject = new JSONObject(customStr);
			int userAction = 0;
			// This is a case-sensitive substring test on the whole text, so the capitalised key is
			// read whenever UserAction appears anywhere in it. If that key is then absent, getInt
			// throws and the message stays INVALID.
			if(customStr.contains("UserAction")){
				userAction = jsonObject.getInt("UserAction");
			}else{
				userAction = jsonObject.getInt("userAction");
			}

			// Example: {"userAction":14,"actionParam":"x"} gives TYPING with actionParam x. A
			// payload whose userAction is an empty string, as startCall sends, makes getInt throw
			// and stays INVALID.
			switch (userAction){
				case userActionCode:
					type = Type.TYPING;
					// type is set before actionParam is read, so a missing actionParam key leaves
					// TYPING with a null actionParam. The End status demotes the message to
					// INVALID.
					this.actionParam = jsonObject.getString("actionParam");;
					if (this.actionParam.equals("EIMAMSG_InputStatus_End")){
						type = Type.INVALID;
					}
					break;
				case 8:
					type = Type.SHARE_CONTENT;
					this.actionParam = jsonObject.getString("actionParam");;
					if (this.actionParam.equals("EIMAMSG_InputStatus_End")){
						type = Type.INVALID;
					}
					break;
				case 128:
					// CallType is read before type is assigned, so a missing CallType keeps
					// INVALID. A missing Sender throws after type is set, leaving the call type
					// with an empty sender. Codes 131 to 137 below repeat these steps.
					this.actionParam = ""+jsonObject.getInt("CallType");
					type = Type.AUDIO_CHAT_128;
					this.sender =""+ jsonObject.getString("Sender");
					break;
				case 131:
					this.actionParam = ""+jsonObject.getInt("CallType");
					type = Type.AUDIO_CHAT_131;
					this.sender =""+ jsonObject.getString("Sender");
					break;
				case 132:
					this.actionParam = ""+jsonObject.getInt("CallType");
					type = Type.AUDIO_CHAT_132;
					this.sender =""+ jsonObject.getString("Sender");
					break;
				case 133:
					this.actionParam = ""+jsonObject.getInt("CallType");
					type = Type.AUDIO_CHAT_133;
					this.sender =""+ jsonObject.getString("Sender");
					break;
				case 134:
					this.actionParam = ""+jsonObject.getInt("CallType");
					type = Type.AUDIO_CHAT_134;
					this.sender =""+ jsonObject.getString("Sender");
					break;
				case 135:
					this.actionParam = ""+jsonObject.getInt("CallType");
					type = Type.AUDIO_CHAT_135;
					this.sender =""+ jsonObject.getString("Sender");
					break;
				case 137:
					this.actionParam = ""+jsonObject.getInt("CallType");
					type = Type.AUDIO_CHAT_137;
					this.sender =""+ jsonObject.getString("Sender");
					break;
				default:
					// Any other numeric code, for example 9, becomes TYPING with actionParam left
					// null.
					type = Type.TYPING;
					break;
			}
				
			} catch (IOException e) {
				Log.e(tag, "parse json error");
			} catch (JSONException e) {
				// Both failures only log; the fields keep whatever values were assigned before the
				// throw, or INVALID if none were.
				Log.e(tag, "parse json error");
		}
	}
	
	@Override
	public String getSummary(){
		// Builds the list preview label. TYPING, INVALID and call types whose CallType is neither
		// 1 nor 2 all yield an empty string; for example, CallType 3 on AUDIO_CHAT_131 gives "".
		String data = "";
		switch (type){
			case SHARE_CONTENT:
				data = "[分享]";
				break;
			case AUDIO_CHAT_128:
			case AUDIO_CHAT_131:
			case AUDIO_CHAT_132:
			case AUDIO_CHAT_133:
			case AUDIO_CHAT_134:
			case AUDIO_CHAT_135:
			case AUDIO_CHAT_137:
				if (actionParam.equals("1")){
					data = "[语音电话]";
				}else if (actionParam.equals("2")){
					data = "[视频电话]";
				}
				break;
			case INVALID:
				data = "";
				break;
		}
		return data;
	}

	@Override
	public void onSent() {

	}

	/**
	 * 显示一条自定义消息
	 */
	@Override
	public void render(MessageAdapter.Holder holder, Context context) {
		// Row setup comes first; every view below is added between this call and finishRender at
		// the end.
		prepareHolder(holder);
		final Context cxt=context;
		// Views are created with the application context from MyApplication, while the context
		// argument is kept in cxt for the click handlers that start activities.
		TextView contentText = new TextView(MyApplication.getInstance());
		ImageView icon = new ImageView(MyApplication.getInstance());
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		Resources resources = MyApplication.getInstance().getResources();

		if(isSelf()) {
		}
		contentText.setTextColor(resources.getColor(R.color.black));
		boolean hasEdit = false;
		List<TIMElem> elems = new ArrayList<>();
		for(int i=0; i<message.getElementCount(); i++){
			elems.add(message.getElement(i));
			if(message.getElement(i).getType() == TIMElemType.Text)
				hasEdit = true;
		}

		SpannableStringBuilder spannable = buildSpannable(elems, context);

		if (!hasEdit) {
			spannable.insert(0, " ");
		}
		try {
			// Each case either fills contentText or leaves it empty; only non-empty text is
			// attached at the end, so TYPING draws no text view.
			switch (type) {
				case TYPING:
					break;
				case SHARE_CONTENT:
					// SHARE_CONTENT expects actionParam to be a JSON object holding
					// shareMsgContent and shareMsgType; otherwise the JSONException below is
					// caught and the row gets no text.
					JSONObject jsonObject = new JSONObject(actionParam);
					bindShareView(context, contentText, jsonObject);
					break;
				case AUDIO_CHAT_128:
					// CallType 1 gets the voice icon and label; any other value, not only 2, falls
					// to the video branch. The icon is added now, but the label is added only at
					// the end.
					if (actionParam.equals("1")){
						icon.setImageResource(R.drawable.rectangle_audio);
						contentText.setText("语音电话");
						getContentContainer(holder).addView(icon);

						RelativeLayout.LayoutParams mParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  //这里的LayoutParams 可以是相对布局也可以是线性的，看自己的父布局是什么
						// LayoutParams margins are in pixels, so this offset of 80 is not scaled
						// by screen density.
						mParam.leftMargin=80;
						contentText.setLayoutParams(mParam);

						contentText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping starts a new call with the call type this message
								// recorded.
								startCall(cxt,actionParam);

							}
						});

					} else {
						icon.setImageResource(R.drawable.rectangle_video);
						contentText.setText("视频电话");
						getContentContainer(holder).addView(icon);


						RelativeLayout.LayoutParams mParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  //这里的LayoutParams 可以是相对布局也可以是线性的，看自己的父布局是什么

						mParam.leftMargin=80;
						contentText.setLayoutParams(mParam);

						contentText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startCall(cxt,actionParam);
							}
						});

					}
					break;
				// Cases 131 to 135 repeat the 128 layout and only append a status suffix to the
				// label; 137 uses the bare label, like 128.
				case AUDIO_CHAT_131:
					if (actionParam.equals("1")){
						icon.setImageResource(R.drawable.rectangle_audio);
						contentText.setText("语音电话"+":已挂断");
						getContentContainer(holder).addView(icon);

						RelativeLayout.LayoutParams mParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  //这里的LayoutParams 可以是相对布局也可以是线性的，看自己的父布局是什么

						mParam.leftMargin=80;
						contentText.setLayoutParams(mParam);
						contentText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startCall(cxt,actionParam);
							}
						});

					} else {
						icon.setImageResource(R.drawable.rectangle_video);
						contentText.setText("视频电话"+":已挂断");
						getContentContainer(holder).addView(icon);

						RelativeLayout.LayoutParams mParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  //这里的LayoutParams 可以是相对布局也可以是线性的，看自己的父布局是什么

						mParam.leftMargin=80;
						contentText.setLayoutParams(mParam);
						contentText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startCall(cxt,actionParam);
							}
						});

					}
					break;
				case AUDIO_CHAT_132:
					if (actionParam.equals("1")){
						icon.setImageResource(R.drawable.rectangle_audio);
						contentText.setText("语音电话"+":无人接听");
						getContentContainer(holder).addView(icon);

						RelativeLayout.LayoutParams mParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  //这里的LayoutParams 可以是相对布局也可以是线性的，看自己的父布局是什么
						mParam.leftMargin=80;
						contentText.setLayoutParams(mParam);
						contentText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startCall(cxt,actionParam);
							}
						});

					} else {
						icon.setImageResource(R.drawable.rectangle_video);
						contentText.setText("视频电话"+":无人接听");
						getContentContainer(holder).addView(icon);

						RelativeLayout.LayoutParams mParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  //这里的LayoutParams 可以是相对布局也可以是线性的，看自己的父布局是什么

						mParam.leftMargin=80;
						contentText.setLayoutParams(mParam);

						contentText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startCall(cxt,actionParam);
							}
						});

					}
					break;
				case AUDIO_CHAT_133:
					if (actionParam.equals("1")){
						icon.setImageResource(R.drawable.rectangle_audio);
						contentText.setText("语音电话"+":已拒接");
						getContentContainer(holder).addView(icon);

						RelativeLayout.LayoutParams mParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  //这里的LayoutParams 可以是相对布局也可以是线性的，看自己的父布局是什么

						mParam.leftMargin=80;
						contentText.setLayoutParams(mParam);
						contentText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startCall(cxt,actionParam);
							}
						});

					} else {
						icon.setImageResource(R.drawable.rectangle_video);
						contentText.setText("视频电话"+":已拒接");
						getContentContainer(holder).addView(icon);

						RelativeLayout.LayoutParams mParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  //这里的LayoutParams 可以是相对布局也可以是线性的，看自己的父布局是什么

						mParam.leftMargin=80;
						contentText.setLayoutParams(mParam);
						contentText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startCall(cxt,actionParam);
							}
						});

					}
					break;
				case AUDIO_CHAT_134:
					if (actionParam.equals("1")){
						icon.setImageResource(R.drawable.rectangle_audio);
						contentText.setText("语音电话"+":通话结束");
						getContentContainer(holder).addView(icon);

						RelativeLayout.LayoutParams mParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  //这里的LayoutParams 可以是相对布局也可以是线性的，看自己的父布局是什么

						mParam.leftMargin=80;
						contentText.setLayoutParams(mParam);
						contentText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startCall(cxt,actionParam);
							}
						});

					} else {
						icon.setImageResource(R.drawable.rectangle_video);
						contentText.setText("视频电话"+":通话结束");
						getContentContainer(holder).addView(icon);

						RelativeLayout.LayoutParams mParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  //这里的LayoutParams 可以是相对布局也可以是线性的，看自己的父布局是什么

						mParam.leftMargin=80;
						contentText.setLayoutParams(mParam);
						contentText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startCall(cxt,actionParam);
							}
						});

					}
					break;
				case AUDIO_CHAT_135:
					if (actionParam.equals("1")){
						icon.setImageResource(R.drawable.rectangle_audio);
						contentText.setText("语音电话"+":电话占线");
						getContentContainer(holder).addView(icon);

						RelativeLayout.LayoutParams mParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  //这里的LayoutParams 可以是相对布局也可以是线性的，看自己的父布局是什么

						mParam.leftMargin=80;
						contentText.setLayoutParams(mParam);
						contentText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startCall(cxt,actionParam);
							}
						});

					} else {
						icon.setImageResource(R.drawable.rectangle_video);
						contentText.setText("视频电话"+":电话占线");
						getContentContainer(holder).addView(icon);

						RelativeLayout.LayoutParams mParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  //这里的LayoutParams 可以是相对布局也可以是线性的，看自己的父布局是什么

						mParam.leftMargin=80;
						contentText.setLayoutParams(mParam);
						contentText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startCall(cxt,actionParam);
							}
						});

					}
					break;
				case AUDIO_CHAT_137:
					if (actionParam.equals("1")){
						icon.setImageResource(R.drawable.rectangle_audio);
						contentText.setText("语音电话");
						getContentContainer(holder).addView(icon);

						RelativeLayout.LayoutParams mParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  //这里的LayoutParams 可以是相对布局也可以是线性的，看自己的父布局是什么

						mParam.leftMargin=80;
						contentText.setLayoutParams(mParam);
						contentText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startCall(cxt,actionParam);
							}
						});

					} else {
						icon.setImageResource(R.drawable.rectangle_video);
						contentText.setText("视频电话");
						getContentContainer(holder).addView(icon);

						RelativeLayout.LayoutParams mParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  //这里的LayoutParams 可以是相对布局也可以是线性的，看自己的父布局是什么

						mParam.leftMargin=80;
						contentText.setLayoutParams(mParam);
						contentText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startCall(cxt,actionParam);
							}
						});

					}
					break;
			}
		}catch (JSONException j){
			j.printStackTrace();
		}

		contentText.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the click listener set above does not
				// also fire.
				v.showContextMenu();
				return true;
			}
		});
		// Empty text, as for TYPING, INVALID or a failed share parse, is not added; any call icon
		// was already added inside the switch.
		if(contentText.getText().toString().length()>0)
			getContentContainer(holder).addView(contentText);
		finishRender(holder);

	}

	/**
	 * Opens CallActivity toward the peer stored under chat_identify, then sends that peer a notice
	 * message. callTypeStr must be numeric, because Integer.valueOf throws NumberFormatException
	 * otherwise; the values render passes are built from getInt, so they are numeric.
	 */
	private void startCall(Context context ,String callTypeStr){

		// One-element list holding the peer id, passed as CallNumbers.
		final ArrayList<String> list = new ArrayList<>();
		list.add( SPUtils.getPrefString(context.getApplicationContext(), "chat_identify", ""));
		Intent intent = new Intent();
		intent.setClass(context, CallActivity.class);
		intent.putExtra("hostid", ILiveLoginManager.getInstance().getMyUserId());
		intent.putExtra("callId", 0);
		intent.putExtra("callType", Integer.valueOf(callTypeStr));
		intent.putExtra("nickName", SPUtils.getPrefString(context.getApplicationContext(), "chat_name", ""));
		intent.putExtra("faceUrl", SPUtils.getPrefString(context.getApplicationContext(), "chat_img", ""));
		intent.putStringArrayListExtra("CallNumbers", list);
		context.startActivity(intent);

		try {
			TIMMessage callNotice = new TIMMessage();
			TIMCustomElem timCustomElem = new TIMCustomElem();
			JSONObject object = new JSONObject();
			JSONObject jsonShare = new JSONObject();
			// The notice carries userAction as an empty string, so parseMessage on the receiving
			// side hits a JSONException and treats it as INVALID, with no row text and an empty
			// summary. shareMsgType -1 would also fall to the default branch of bindShareView.
			jsonShare.put("shareMsgType", "-1");
			jsonShare.put("shareMsgContent", "");
			jsonShare.put("shareMsgID", "");
			object.put("userAction","");
			object.put("actionParam",""+jsonShare.toString());
			timCustomElem.setData(object.toString().getBytes());
			// Only "2" gets the video wording in the element description; any other type,
			// including "1", gets the voice wording.
			if (callTypeStr.equals("2")){
				timCustomElem.setDesc(SPUtils.getPrefString(context.getApplicationContext(),"username","")+"发起视频通话");
			}else {
				timCustomElem.setDesc(SPUtils.getPrefString(context.getApplicationContext(),"username","")+"发起语音通话");
			}
			// A non-zero result from addElement is treated as failure; in that case nothing is
			// sent and no event is posted.
			if (callNotice.addElement(timCustomElem) != 0) {
				Log.d(tag, "addElement failed");
			}else {
				// Push settings are attached before sendMessage so that they go out with this
				// message.
				configOfflinePush( context,  callNotice);
				TIMManager.getInstance().getConversation(TIMConversationType.C2C, SPUtils.getPrefString(context.getApplicationContext(), "chat_identify", ""))
						.sendMessage(callNotice, new TIMValueCallBack() {

							@Override
							public void onError(int code, String desc) {
								Log.e("", "code--->" + code + "===desc-->" + desc);
							}

							@Override
							public void onSuccess(Object sent) {
								handleSent((TIMMessage) sent);
							}

							public void handleSent(TIMMessage message) {
								// On success, subscribers receive a null post.
								MessageEventBus.getInstance().post(null);
							}
						});
				// Posted as soon as sendMessage returns, without waiting for the callback, so
				// subscribers see the notice even if the send later fails.
				MessageEventBus.getInstance().post(callNotice);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Sets the account-level push sound only on devices whose build.prop has one of three ROM
	 * properties; the per-message push settings are attached in every case.
	 */
	private void configOfflinePush(Context context , TIMMessage msg) {

		//修改系统通话铃声
		try{
			Properties props = new Properties();
			// Environment.getRootDirectory() is the system partition, so this reads build.prop
			// from there; the finally block closes the stream even if load throws.
			FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
			try {
				props.load(fis);
			} finally {
				fis.close();
			}
			String rom_hw_emui_version = props.getProperty("ro.build.hw_emui_api_level", null);
			String rom_emui_version = props.getProperty("ro.build.version.emui", null);
			String rom_hw_systemversion = props.getProperty("ro.confg.hw_systemversion", null);

			// Any one of the three properties being present is enough.
			if(rom_hw_emui_version != null || rom_emui_version != null||rom_hw_systemversion!=null)  {
				TIMOfflinePushSettings pushSettings = new TIMOfflinePushSettings();
				pushSettings.setEnabled(true);
				pushSettings.setC2cMsgRemindSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.shijian));
				// This is set on TIMManager rather than on msg, so it is not limited to this
				// message.
				TIMManager.getInstance().configOfflinePushSettings(pushSettings);
			}

		}catch (FileNotFoundException e){
			// A missing or unreadable build.prop is only logged, and the message-level settings
			// below are still applied.
			e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();
		}

		TIMMessageOfflinePushSettings timMessageOfflinePushSettings  =new TIMMessageOfflinePushSettings();
		timMessageOfflinePushSettings.setEnabled(true);
		TIMMessageOfflinePushSettings.AndroidSettings androidSettings=new TIMMessageOfflinePushSettings.AndroidSettings();
		androidSettings.setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Normal);
		// The Android push sound points at the same raw resource as the account-level setting
		// above.
		androidSettings.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.shijian));
		Log.e("qwert",Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.shijian)+"");
		timMessageOfflinePushSettings.setAndroidSettings(androidSettings);

		TIMMessageOfflinePushSettings.IOSSettings iosSettings=new TIMMessageOfflinePushSettings.IOSSettings();
		iosSettings.setBadgeEnabled(true);
		iosSettings.setSound("calling.wav");

		timMessageOfflinePushSettings.setIosSettings(iosSettings);

		msg.setOfflinePushSettings(timMessageOfflinePushSettings);
	}

	/**
	 * Shows shareMsgContent as the label; shareMsgType and shareMsgID are read from the captured
	 * jsonObject each time the label is clicked.
	 */
	private void bindShareView(Context context,TextView contentText,final JSONObject jsonObject) throws JSONException {

		// A missing shareMsgContent throws here, before any listener is set, and the exception
		// goes to render's catch.
		contentText.setText(jsonObject.getString("shareMsgContent"));

		contentText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					// Types 1 to 6 each open a different screen and pass the id under a different
					// extra key; for example, type 4 opens ShopDetailActivity with the extra id.
					switch (jsonObject.getString("shareMsgType")){
						case "1"://文章

							intent.setClass(context, ContentActivity.class);
							intent.putExtra("id",jsonObject.getString("shareMsgID"));
							break;
						case "2"://用户

							intent.setClass(context, PersonalDetailsActivity.class);
							intent.putExtra("memberid",jsonObject.getString("shareMsgID"));
							break;
						case "3":

							intent.setClass(context, TailDetailsActivity.class);
							intent.putExtra("id",jsonObject.getString("shareMsgID"));
							break;
						case "4"://商店

							intent.setClass(context, ShopDetailActivity.class);
							intent.putExtra("id",jsonObject.getString("shareMsgID"));
							break;
						case "5"://买手店铺

							intent.setClass(context, HisShopActivity.class);
							intent.putExtra("mAccountIdAdmin",jsonObject.getString("shareMsgID"));
							break;
						case "6"://团购商品

							intent.setClass(context, GroupPurchaseDetailActivity.class);
							intent.putExtra("ID",jsonObject.getString("shareMsgID"));
							break;
						default:
							// Unknown types, such as the -1 written by startCall, start nothing.
							return;
					}
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 构造SpannableString来显示聊天信息
	 * @param elems
	 * @param context
	 * @return
	 */
	public static SpannableStringBuilder buildSpannable(List<TIMElem> elems, Context context){
		SpannableStringBuilder spannableString = new SpannableStringBuilder();
		for (int i = 0; i < elems.size(); i++) {
			TIMElem e = elems.get(i);
			// Only Text and Face elements add content; other element types are skipped.
			switch (e.getType()) {
				case Text:
					String text = ((TIMTextElem) e).getText();
					spannableString.append(text);
					break;
				case Face:
					// 显示消息的表情
					TIMFaceElem faceEle = (TIMFaceElem) e;
					// start marks where the placeholder digits begin, so the image span covers
					// exactly those digits.
					int start = spannableString.length();
					try {
						// If the asset for this index is missing, the IOException is swallowed and
						// nothing is appended for this face.
						InputStream is = context.getAssets()
								.open(String.format("emoticon/%d.gif", faceEle.getIndex()));
						if (is != null) {
							Bitmap bitmap = BitmapFactory.decodeStream(is);
							Matrix matrix = new Matrix();
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							// Scales both dimensions by 2; for example, a 24x24 image becomes
							// 48x48.
							float scaleWidth = 2;
							float scaleHeight = 2;
							// 放大的比例
							matrix.postScale(scaleWidth, scaleHeight);
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
									height, matrix, true);
							ImageSpan imageSpan = new ImageSpan(context,
									bitmap, ImageSpan.ALIGN_BASELINE);
							// Example: face index 12 appends "12" at start, and the image covers
							// those 2 characters. countDigits keeps the span length equal to the
							// appended text.
							spannableString.append(String.valueOf(faceEle.getIndex()));
							spannableString.setSpan(imageSpan, start, start+countDigits(faceEle.getIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// 释放资源
							is.close();
							is = null;
						}
					} catch (IOException e1) {
					}

					break;
			}
		}
		return spannableString;
	}

	private static int countDigits(int x)
	{
		// Counts the characters of the decimal form, so -5 gives 2, matching the String.valueOf
		// text that buildSpannable appends.
		return String.valueOf(x).length();
	}
}
