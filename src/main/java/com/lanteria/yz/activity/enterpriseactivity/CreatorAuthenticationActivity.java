/*
 * Collects a creator's certification details and sends them to the server: a first- and
 * second-level channel, nickname, ID number, a real-name entity, and three ID photos (front, back
 * and handheld). Each photo comes from the camera or an album picker through onActivityResult and
 * is kept as a Bitmap keyed by its slot. On submit, validateAndSubmit checks the form, then
 * uploadBitmap posts each new photo and records its returned URL in finishedUploads. When every
 * new photo has been uploaded, submitAuthentication joins the URLs with "|" and posts the full
 * form. When the activity is opened with "fromAuth", loadAuthInfo first fetches the existing
 * record, so photos already on the server can be reused without uploading them again.
 */
package com.lanteria.yz.activity.enterpriseactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.callback.AuthInfoStateCallBack;
import com.lanteria.yz.callback.CoverImageUrl;
import com.lanteria.yz.callback.CoverImageUrlCallBack;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.imageselector.picker.ImageSelector;
import com.lanteria.yz.moudel.AuthInfoBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.TestBean;
import com.lanteria.yz.moudel.TestBean.DataBean;
import com.lanteria.yz.utils.Bimp;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.PublicWay;
import com.lanteria.yz.utils.Res;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.widget.MyEditText;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//创作者认证页面
public class CreatorAuthenticationActivity extends Activity implements OnClickListener{

	private View backImg, submitText;	//头部返回查找图标  提交按钮
	private ImageView icFrontIdImg, icBackIdImg, icHandIdImg;	//身份证正面 反面 手持
	private ImageView iv_sample_one,iv_sample_two,iv_sample_three;
	private EditText entityEdit;	//认证实体
	private MyEditText nickNameEdit, idCardEdit;	//昵称 身份证号码
	private CheckBox protocolCheckBox;	//认证协议
	private String amount;
	private TextView protocolText, authTitleText, channelText;	//创作者认证协议 未经认证标题 频道选择
	private AutoLinearLayout channelLayout;	//频道选择
	private String className;

	/**
	 * The three slot numbers are keys in selectedBitmaps and finishedUploads and values of
	 * currentImageSlot; they only need to differ from one another and from 0, the default of
	 * currentImageSlot.
	 */
	private int frontSlot = 1001;	//正面
	private int backSlot = 1002;	//反面
	private int handSlot = 1003;	//手持
	private PopupWindow iconPop;
	private View parent;
	//选取的3张照片
	private Map<Integer, Bitmap> selectedBitmaps = new HashMap<>();

	/**
	 * The camera is told to write its photo to this file, and onActivityResult reads the picture
	 * back from here rather than from the result Intent.
	 */
	private Uri iconUri;	//相机uri
	private Uri cropUri;	//裁剪uri

	private ProgressDialog pd;	//加载等待框

	/**
	 * Holds the uploaded image URLs joined with "|", rebuilt on every call to
	 * submitAuthentication.
	 */
	private String certifiedImages;
	/**
	 * Counts successful uploads in the current submit; submitAuthentication runs once it equals
	 * selectedBitmaps.size().
	 */
	private int uploadCount = 0;	//上传图片次数

	private Map<Integer, String> finishedUploads = new HashMap<>();	//已经上传成功的照片（key ---> slot,  value ---> imageUrl）

	/**
	 * Toggled by taps on channelLayout, but showChannelPopup sets it back to false, so the next
	 * tap takes the opening branch again.
	 */
	private boolean channelPopupShowing;

	/**
	 * Null until loadChannelList's response is parsed; ChannelAdapter reports zero rows while it
	 * is null.
	 */
	private TestBean channelList;

	private ListView channelListView,channelTwoListView;	//第一层频道列表， 第二层频道列表
	private TextView confirm, cancle;	//完成 取消

	private ChannelAdapter channelAdapter;

	private PopupWindow channelPopupWindow;

	private String authId;

	/**
	 * Channel IDs sent as channel_one and channel_two; they start empty and are set from the
	 * channel popup or from the loaded record.
	 */
	private String channelOne="", channelTwo="";

	private int currentSlot = backSlot;
	private String intType;	//已认证的type
	private String authUrl;//认证协议
	/**
	 * Any non-null value switches validateAndSubmit to the rule that stored and new photos
	 * together must cover all three slots; only the value "fromAuth" also loads the stored record.
	 */
	private String authSource;	//认证来源标志
	/**
	 * Request codes that onActivityResult uses to tell the camera, crop and album results apart.
	 */
	private final int REQUEST_CODE_ALBUM = 2001;
	private final int REQUEST_CODE_CAMERA = 2002;
	private final int REQUEST_CODE_CROP = 2003;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the slot that was chosen before the activity was recreated, for example while
		// the camera app was in front, so the returned photo goes into the right ImageView.
		if (savedInstanceState != null) {
			currentImageSlot = savedInstanceState.getInt("currentImageSlot");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//沉浸式状态栏
		StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
		setContentView(R.layout.activity_authenticate_create);
		//控件初始化
		initViews();
		//加载点击事件
		setClickListeners();
		//恢复曾经保存下来的信息（昵称 姓名 身份证号）
		restoreSavedInfo();
		//内存卡根目录
		String root = findSdcardPath();
		//拍照照片存放位置
		iconUri = Uri.fromFile(new File(root + "/temp.jpg"));
		//裁剪图片存放位置
		cropUri = Uri.fromFile(new File(findSdcardPath() + "/temp_crop.jpg"));
		/* 获取相关数据 */
		authId = getIntent().getStringExtra("authid");
		intType = getIntent().getStringExtra("int_type");
		amount = getIntent().getStringExtra("amount");
		authUrl = getIntent().getStringExtra("authurl");
		authSource = getIntent().getStringExtra("fromAuth");
		// Only a "fromAuth" launch fetches the saved record; without it the form keeps the intent
		// extras and the values restored from preferences.
		if (authSource!=null) {
			if (authSource.equals("fromAuth")) {
				//加载已有的认证信息
				loadAuthInfo();
			} 
		}
		/* 频道 */
		loadChannelList();
	}
	/* 恢复保存下来的信息 */
	private void restoreSavedInfo() {
		// Pre-fills the form from the saved preference keys nikename, realname and cardid, each
		// defaulting to an empty string.
		String nikename = SPUtils.getPrefString(this, "nikename", "");
		nickNameEdit.setText(nikename);
		String nikeStr = nickNameEdit.getText().toString();
		// Puts the cursor after the restored nickname.
		nickNameEdit.setSelection(nikeStr.length());
		String realname = SPUtils.getPrefString(this, "realname", "");
		entityEdit.setText(realname);
		String cardid = SPUtils.getPrefString(this, "cardid", "");
		idCardEdit.setText(cardid);
	}

	/* 加载已认证的信息 */
	private void loadAuthInfo() {
		RequestParams params = new RequestParams(CreatorAuthenticationActivity.this);
		params.put("OP", "GetMember_AuthInfo");
		params.put("member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
		// Requests this member's existing certification; a failure is ignored, so the form keeps
		// the values restored from preferences.
		OkHttpUtils.post().params(params).url(AppConfig.sendMessageUrl).build().execute(new AuthInfoStateCallBack(){

			@Override
			public void onError(Request request, Exception exception) {

			}

			@Override
			public void onResponse(AuthInfoBean response) {
				AuthInfoBean authInfoBean = (AuthInfoBean)response;
				handleAuthInfo(authInfoBean);
			}

			private void handleAuthInfo(AuthInfoBean authInfoBean) {
				if (authInfoBean != null) {
					// Only errorCode "200" is used, and only the first data entry is read; its
					// values replace authId, intType, amount, authUrl and className from the
					// intent.
					if (authInfoBean.getErrorCode().equals("200")) {
						authId = authInfoBean.getData().get(0).getAuthID();
						String cardId = authInfoBean.getData().get(0).getCard_ID();
						String certifiedImage = authInfoBean.getData().get(0).getCertifiedImage();
						className = authInfoBean.getData().get(0).getClass_Name();
						String realName = authInfoBean.getData().get(0).getRealName();
						intType = authInfoBean.getData().get(0).getInt_type_news();
						amount = authInfoBean.getData().get(0).getAmount();
						authUrl = authInfoBean.getData().get(0).getAuthurl();

						// The stored images are one "|"-separated string; the pipe is escaped
						// because split takes a regex, so "a|b|c" yields three URLs.
						String[] split = certifiedImage.split("\\|");
						// The record's RealName fills the nickname field, and the entity field
						// keeps its restored value.
						nickNameEdit.setText(realName);
						idCardEdit.setText(cardId);

						channelOne = authInfoBean.getData().get(0).getCaiJi_Channel_one();
						channelTwo = authInfoBean.getData().get(0).getCaiJi_Channel_two();

						//三张照片齐全时显示照片
						if (split.length == 3) {
							// With exactly three URLs, they are shown in front, back and handheld
							// order and stored in finishedUploads under the same slots, so
							// validateAndSubmit can count them as already uploaded; any other
							// count leaves both the images and the map untouched.
							GlideUtils.loadPic(CreatorAuthenticationActivity.this, split[0], icFrontIdImg);
							GlideUtils.loadPic(CreatorAuthenticationActivity.this, split[1], icBackIdImg);
							GlideUtils.loadPic(CreatorAuthenticationActivity.this, split[2], icHandIdImg);
							//将照片的网络地址按位置保存起来
							finishedUploads.put(frontSlot, split[0]);
							finishedUploads.put(backSlot, split[1]);
							finishedUploads.put(handSlot, split[2]);
						}
					}
				}
			}
		});

	}
	/* 初始化控件 */
	@SuppressLint({ "StringFormatInvalid", "StringFormatInvalid" })
	private void initViews() {
		//频道选择
		channelLayout = (AutoLinearLayout) findViewById(R.id.rl_channel);
		//根布局
		parent = findViewById(R.id.linear_parent);
		//返回查找图标
		backImg = findViewById(R.id.img_back);
		//提交
		submitText = findViewById(R.id.tv_submit);
		//认证昵称
		nickNameEdit = (MyEditText) findViewById(R.id.et_real_name);
		//身份证号
		idCardEdit = (MyEditText) findViewById(R.id.et_id_number);
		//正面照
		icFrontIdImg = (ImageView) findViewById(R.id.img_add_front_id);
		//反面照
		icBackIdImg = (ImageView) findViewById(R.id.img_add_back_id);
		//手持照
		icHandIdImg = (ImageView) findViewById(R.id.img_add_hand_id);
		//认证实体
		entityEdit = (EditText) findViewById(R.id.tv_authenticate_entity);
		//频道选择
		channelText = (TextView) findViewById(R.id.tv_channel);
		//未认证标题
		authTitleText = (TextView) findViewById(R.id.tv_auth_title_name);
		/*
		 * 二级认证名称
		 */
		className = getIntent().getStringExtra("class_Name");
		//认证协议选择框
		protocolCheckBox = (CheckBox) findViewById(R.id.cb_create_auth);
		//认证协议
		protocolText = (TextView)findViewById(R.id.tv_authentication_creator_protocol);
		// Puts the launch extra class_Name into the title's format string; a later change to
		// className in loadAuthInfo does not reformat the title.
		String string = getResources().getString(R.string.fill_in_customer_certification);
		authTitleText.setText(String.format(string, className));
		iv_sample_one=(ImageView) findViewById(R.id.iv_sample_one);
		iv_sample_two=(ImageView) findViewById(R.id.iv_sample_two);
		iv_sample_three=(ImageView) findViewById(R.id.iv_sample_three);
		channelLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				// Before the popup opens, the soft keyboard is hidden so it does not cover the
				// bottom-anchored channel list.
				if(!channelPopupShowing) {	//没有点击频道框的时候
					channelPopupShowing= true;
					//获取输入法管理对象
					InputMethodManager manager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					//输入法处于活动状态
					if (manager.isActive()) {
						//隐藏输入法
						manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					//频道选择框
					showChannelPopup();
				}else {
					// A dismiss is only possible once showChannelPopup has created the window at
					// least once.
					if(channelPopupWindow != null) {	//频道选择窗口已创建
						// 隐藏频道选择窗口
						channelPopupWindow.dismiss();
						channelPopupShowing = false;
					}					
				}					
			}			
		});
	}

	/* 设置点击事件 */
	private void setClickListeners() {
		backImg.setOnClickListener(this);
		submitText.setOnClickListener(this);
		icFrontIdImg.setOnClickListener(this);
		icBackIdImg.setOnClickListener(this);
		icHandIdImg.setOnClickListener(this);
		iv_sample_one.setOnClickListener(this);
		iv_sample_two.setOnClickListener(this);
		iv_sample_three.setOnClickListener(this);
		protocolText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Handles the page buttons and also the buttons of the image-source popup, which
		// showImageSourcePopup wires to this listener; ids without a case, such as the popup's
		// background group, do nothing.
		switch (view.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.tv_submit:
			validateAndSubmit();
			break;
		case R.id.img_add_front_id:
			showImageSourcePopup(frontSlot);
			break;
		case R.id.img_add_back_id:
			showImageSourcePopup(backSlot);
			break;
		case R.id.img_add_hand_id:
			showImageSourcePopup(handSlot);
			break;
		case R.id.tv_pop_cancle:
			iconPop.dismiss();
			break;
		case R.id.tv_pop_album:
			iconPop.dismiss();
			//如果有已经选择的图片，清空这张图片
			Res.init(this);
			// Resets the picker's shared selection state and allows one picture before the album
			// is launched; the chosen path comes back through REQUEST_CODE_ALBUM.
			if (Bimp.tempSelectBitmap.size() > 0) {
				Bimp.tempSelectBitmap.clear();
			}
			PublicWay.num = 1;
			ImageSelector.startForResult(CreatorAuthenticationActivity.this, REQUEST_CODE_ALBUM, true, 0);
			break;
		case R.id.tv_pop_camera:
			iconPop.dismiss();
			// With EXTRA_OUTPUT set, the camera writes to iconUri and the result Intent carries no
			// image.
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			i.putExtra("return-data", false);
			i.putExtra(MediaStore.EXTRA_OUTPUT, iconUri);
			i.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			i.putExtra("noFaceDetection", true);
			CreatorAuthenticationActivity.this.startActivityForResult(i, REQUEST_CODE_CAMERA);
			break;	
		case R.id.iv_sample_one:
			Intent intent_one = new Intent(this,ShowBigImageActivity.class);
			intent_one.putExtra("sampleNum", "1");
			startActivity(intent_one);
			break;
		case R.id.iv_sample_two:
			Intent intent_two = new Intent(this,ShowBigImageActivity.class);
			intent_two.putExtra("sampleNum", "2");
			startActivity(intent_two);
			break;
		case R.id.iv_sample_three:
			Intent intent_three = new Intent(this,ShowBigImageActivity.class);
			intent_three.putExtra("sampleNum", "3");
			startActivity(intent_three);
			break;
		case R.id.tv_authentication_creator_protocol:
			//认证协议
			String baseUrl = AppConfig.webBaseUrl.substring(0,AppConfig.webBaseUrl.length());
			Log.e("链接", "--->"+baseUrl+authUrl);
			// The substring spans the whole of webBaseUrl, so the page opened is webBaseUrl
			// followed directly by authUrl, which is taken from the intent or from loadAuthInfo.
			startActivity(new Intent(this, ShopGoodsWebActivity.class)
			.putExtra("WEB_TITLE", "")
			.putExtra("AD_ARTICLE_ID", "")
			.putExtra("GOODS_SHOP_URL",baseUrl+authUrl)
			);
			break;
		default:
			break;
		}
	}


	/* 点击提交按钮 */
	private void validateAndSubmit() {

		// Reset so that the counter from an earlier failed or partial submit does not trigger
		// submitAuthentication too early.
		uploadCount = 0;
		// The checks run in order and only the first failure shows a toast: channel, nickname, ID
		// number, entity, then the protocol checkbox.
		if(channelText.getText().toString().equals("")){
			Toast.makeText(CreatorAuthenticationActivity.this, R.string.please_select_category, Toast.LENGTH_SHORT).show();
		}
		/* 是否填写了昵称 */
		else if (nickNameEdit.getText().toString().equals("")) {
			ToastUtils.showToast(this, getResources().getString(R.string.enter_your_nick_name));
		} 
		/* 是否填写了身份证号码 */
		else if (idCardEdit.getText().toString().equals("")) {
			ToastUtils.showToast(this, getResources().getString(R.string.enter_your_id_number));
		} 
		/* 是否填写了认证实体 */
		else if (entityEdit.getText().toString().equals("")) {
			Toast.makeText(this, getResources().getString(R.string.enter_your_real_name), Toast.LENGTH_SHORT).show();

		} 
		/* 是否选择了认证协议 */
		else if (!protocolCheckBox.isChecked()) {
			Toast.makeText(this, R.string.authentication_protocol_not_selected, Toast.LENGTH_SHORT).show();
		} 
		/* 已经认证过的或者没有认证过的 */
		else if (authSource!=null) {
			//已有照片与新选照片合起来须覆盖三个位置
			Set<Integer> slots = new HashSet<>(finishedUploads.keySet());
			// Stored and new photos are merged by slot, e.g. stored {1001,1002,1003} plus new
			// {1002} gives three slots, while nothing stored plus new {1001,1003} gives two and is
			// rejected.
			slots.addAll(selectedBitmaps.keySet());
			if (slots.size() < 3) {
				ToastUtils.showToast(this, getResources().getString(R.string.please_add_ID_photos));
				return;
			}
			showUploadDialog();
			// With no new photos there is nothing to upload, so the stored URLs are submitted at
			// once and the loop below does nothing.
			if (selectedBitmaps.isEmpty()) {
				submitAuthentication();
			}
			// Each new photo is uploaded, and its URL replaces any stored one for that slot in
			// finishedUploads.
			for (Integer key : selectedBitmaps.keySet()) {
				uploadBitmap(key, selectedBitmaps.get(key));
			}
		} else {
			//是否添加了身份证的正反面以及手持照
			if (selectedBitmaps.size() < 3) {
				// A first certification needs all three photos picked on this screen, since
				// finishedUploads is filled only by loadAuthInfo or by uploads.
				ToastUtils.showToast(this, getResources().getString(R.string.please_add_ID_photos));
			} else {
				//开始上传身份证照片 并显示等待框
				showUploadDialog();
				for (Integer key : selectedBitmaps.keySet()) {
					uploadBitmap(key, selectedBitmaps.get(key));
				}
			}
		}
	}

	/* 显示上传图片的等待框 */
	private void showUploadDialog() {
		// A new dialog is made on each submit and stored in pd, which both the upload and the
		// submit callbacks dismiss.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(getResources().getString(R.string.uploading));
		pd.show();
	}

	public void uploadBitmap(final int slot, Bitmap bitmap) {
		// The current time in milliseconds names both the cache file and the multipart file name.
		final String currentString = System.currentTimeMillis() + "";
		final File file = new File(getCacheDir(), currentString + ".jpg");
		BufferedOutputStream bos = null;
		try {
			//将单张照片保存到应用缓存目录/当前时间.jpg去
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// Quality 100 keeps the JPEG at full quality; the stream is flushed and closed before
			// the file is posted.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			RequestParams params = new RequestParams(CreatorAuthenticationActivity.this);
			params.put("OP", "UpLoadpic");
			params.put("Member_ID",SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
			// Posts the file as the "imgFile" part, together with the operation name and the
			// member ID from preferences.
			OkHttpUtils.post().addFile("imgFile", currentString + ".jpg", file).params(params).url(AppConfig.uploadPicUrl).build().execute(new CoverImageUrlCallBack() {

				@Override
				public void onError(Request request, Exception exception) {
					// The temporary file is removed on both success and failure; on failure the
					// dialog closes, but uploads already started for other slots keep running.
					file.delete();
					pd.dismiss();
					ToastUtils.showToast(CreatorAuthenticationActivity.this, "上传失败");
				}

				@Override
				public void onResponse(CoverImageUrl coverImageUrl) {
					file.delete();
					if (coverImageUrl!=null) {
						Log.e("图片", "onResponse:"+coverImageUrl.getData().toString());
						// The URL is stored under the slot the photo was chosen for, so the joined
						// string in submitAuthentication follows slots, not upload completion
						// order.
						finishedUploads.put(slot, coverImageUrl.getData().toString());
						++uploadCount;
						// Uploads run in parallel and may finish in any order; the last success,
						// e.g. the third of three, triggers a single submitAuthentication.
						if (uploadCount == selectedBitmaps.size()) {
							//认证提交
							submitAuthentication();
						}
					}
				}
			});
		} catch (Exception e) {
			// If writing the file fails, the stream is closed and the file removed, and no request
			// is sent for this slot.
			e.printStackTrace();
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception ignored) {
				}
			}
			file.delete();
		}
	}

	/* 上传认证 */
	private void submitAuthentication() {
		if (nickNameEdit.getText().equals("")) {
			ToastUtils.showToast(this, getResources().getString(R.string.enter_your_real_name));
		} else {	//添加的三个网络地址
			// Reset before joining so that a second submit does not append to the URLs of the
			// first.
			certifiedImages = "";		
			// URLs are joined in the order the HashMap yields its slot keys, each followed by "|".
			for (int key : finishedUploads.keySet()) {
				certifiedImages += finishedUploads.get(key) + "|";
			}
			// Removes the trailing separator, e.g. "u1|u2|u3|" becomes "u1|u2|u3". At least one
			// entry exists here: validateAndSubmit lets this run only with all three slots filled.
			certifiedImages = certifiedImages.substring(0, certifiedImages.length() - 1);
			// The form values are read again at submit time, so edits made during the uploads are
			// included.
			RequestParams params = new RequestParams(CreatorAuthenticationActivity.this);
			params.put("OP", "Authentication");
			params.put("member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
			params.put("authid", authId);
			params.put("int_type_new",intType);
			params.put("nickName", nickNameEdit.getText().toString());
			params.put("Card_ID", idCardEdit.getText().toString());
			params.put("channel_one", channelOne);
			params.put("channel_two", channelTwo);
			params.put("realName", entityEdit.getText().toString());
			params.put("CertifiedImage",certifiedImages );
			OkHttpUtils.post().params(params).url(AppConfig.sendMessageUrl).build().execute(new StatusCallBack() {

				@Override
				public void onError(Request request, Exception exception) {
					pd.dismiss();
					ToastUtils.showToast(CreatorAuthenticationActivity.this, "提交失败");
				}

				@Override
				public void onResponse(Status response) {
					Status status = (Status) response;
					handleStatus(status);
				}

				private void handleStatus(Status status) {
					pd.dismiss();
					// Code "200" opens AuthInfoActivity and closes this screen; any other code
					// shows the server's data text as the message.
					if (status.getErrorCode().equals("200")) {
						startActivity(new Intent(CreatorAuthenticationActivity.this, AuthInfoActivity.class));
						finish();
					} else {
						ToastUtils.showToast(CreatorAuthenticationActivity.this, status.getData());
					}
				}
			});
		}
	}

	/* 显示选择图片的窗口 */
	private void showImageSourcePopup(int slot) {
		// Stores the slot before the popup opens, because the camera and album results only carry
		// a request code and onActivityResult uses this field to pick the ImageView and map key.
		currentImageSlot = slot;
		View v = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
		View view = v.findViewById(R.id.linear_view_group);
		View tv_pop_camera,tv_pop_album,tv_pop_cancle;
		tv_pop_camera = v.findViewById(R.id.tv_pop_camera);
		tv_pop_album = v.findViewById(R.id.tv_pop_album);
		tv_pop_cancle = v.findViewById(R.id.tv_pop_cancle);
		view.setOnClickListener(this);
		tv_pop_camera.setOnClickListener(this);
		tv_pop_album.setOnClickListener(this);
		tv_pop_cancle.setOnClickListener(this);
		// The popup fills the screen with its content laid out from the bottom, and its buttons
		// all route to onClick.
		iconPop = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		iconPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		iconPop.setOutsideTouchable(true);
		iconPop.setFocusable(false);
	}

	/**
	 * 查找根目录<br/> 遍历/proc/mounts，找到同时包含sdcard和.android_secure的挂载行，取其挂载目录作为SDCard目录
	 */
	private String findSdcardPath() {
		// Runs cat on /proc/mounts and takes the first mount line that contains both "sdcard" and
		// ".android_secure"; if no line matches or an exception occurs, the platform's external
		// storage directory is returned.
		Runtime runtime = Runtime.getRuntime(); // 取得当前Java的执行环境
		Process proc = null;
		try {
			proc = runtime.exec("cat /proc/mounts");
			BufferedInputStream is = new BufferedInputStream(proc.getInputStream());
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			String line = null;
			while ((line = br.readLine()) != null) {
				// 只处理sd卡且包含".android_secure"的挂载行
				if (line.contains("sdcard") && line.contains(".android_secure")) {
					// Fields are separated by spaces, and at least five are needed; e.g.
					// "/dev/block/vold/179:1 /mnt/sdcard/.android_secure vfat rw 0 0" has six.
					String arr[] = line.split(" ");
					// 第二列为挂载目录
					if (arr != null && arr.length >= 5) {
						// The second field is the mount point; removing "/.android_secure" leaves
						// the card root, so the example gives "/mnt/sdcard".
						String path = arr[1].replace("/.android_secure", "");
						br.close();
						proc.destroy();
						return path;
					}
				}
				// 等待命令结束并检查退出码
				if (proc.waitFor() != 0) {
					if (proc.exitValue() == 1) {

					}
				}
			}
			br.close();
			is.close();
		} catch (Exception e) {
		}
		// Used when no matching line is found or an exception occurs.
		return Environment.getExternalStorageDirectory().getPath();
	}

	// 当前选择照片的位置
	private int currentImageSlot;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that onCreate can restore the chosen slot if the activity is recreated while
		// the camera or picker is open.
		outState.putInt("currentImageSlot", currentImageSlot);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Camera and crop results are used only with RESULT_OK; a failed decode or stream is
		// logged and leaves the slot unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:	//相机返回
				try {
					// Decodes the full photo that the camera wrote to iconUri, then shows it and
					// stores it under the current slot, replacing any earlier pick for that slot.
					InputStream in = CreatorAuthenticationActivity.this.getContentResolver()
							.openInputStream(iconUri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (currentImageSlot == frontSlot) {	//正面照
						icFrontIdImg.setImageBitmap(bitmap);
						selectedBitmaps.put(frontSlot, bitmap);
					} else if (currentImageSlot == backSlot) {	//反面照
						icBackIdImg.setImageBitmap(bitmap);
						selectedBitmaps.put(backSlot, bitmap);
					} else if (currentImageSlot == handSlot) {	//手持照
						icHandIdImg.setImageBitmap(bitmap);
						selectedBitmaps.put(handSlot, bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CODE_CROP:	//裁剪返回
				// Same handling as the camera case, but the image is read from cropUri.
				try {
					//裁剪后的bitmap
					InputStream in = CreatorAuthenticationActivity.this.getContentResolver()
							.openInputStream(cropUri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (currentImageSlot == frontSlot) {	//正面照
						icFrontIdImg.setImageBitmap(bitmap);
						selectedBitmaps.put(frontSlot, bitmap);
					} else if (currentImageSlot == backSlot) {	//反面照
						icBackIdImg.setImageBitmap(bitmap);
						selectedBitmaps.put(backSlot, bitmap);
					} else if (currentImageSlot == handSlot) {	//手持照
						icHandIdImg.setImageBitmap(bitmap);
						selectedBitmaps.put(handSlot, bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		// The album result is checked whatever the result code is, and a null Intent, as on
		// cancel, is skipped; only the first path in "select_result" is used.
		if (requestCode ==REQUEST_CODE_ALBUM) {
			if (data != null) {
				//选择图片路径
				String path = data.getStringArrayListExtra("select_result").get(0);
				// The file is decoded from its path and stored under currentImageSlot, like a
				// camera result.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (currentImageSlot == frontSlot) {
					icFrontIdImg.setImageBitmap(bitmap);
					selectedBitmaps.put(frontSlot, bitmap);
				} else if (currentImageSlot == backSlot) {
					icBackIdImg.setImageBitmap(bitmap);
					selectedBitmaps.put(backSlot, bitmap);
				} else if (currentImageSlot == handSlot) {
					icHandIdImg.setImageBitmap(bitmap);
					selectedBitmaps.put(handSlot, bitmap);
				}
			}
		}
	}
	/* 加载频道列表 */
	private void loadChannelList() {
		RequestParams params = new RequestParams(CreatorAuthenticationActivity.this);
		params.put("OP", "GetChannelListJson");
		params.put("ClearCache", "1");
		// ClearCache is sent as "1" on every load; errors are ignored, so channelList stays null
		// and the popup list is empty.
		OkHttpUtils.post().params(params).url(AppConfig.channelListUrl).build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception exception) {

			}

			@Override
			public void onResponse(String response) {
				parseChannelList(response);
			}

			private void parseChannelList(String result) {
				try {
					Gson gson = new Gson();
					// A JsonSyntaxException is caught and printed, and channelList then keeps its
					// earlier value.
					channelList = gson.fromJson(result, TestBean.class);
					//遍历
					for (Iterator<DataBean> iterator = channelList.getData().iterator(); iterator.hasNext();) {
						DataBean next = iterator.next();
						// Entries whose Bit_Master_Show is "0" are removed in place through the
						// iterator, so positions in the popup match indices in
						// channelList.getData().
						if (next.getBit_Master_Show().equals("0")) {
							iterator.remove();
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/* 弹出频道选择 */
	private void showChannelPopup() {
		// A new popup and adapter are inflated on every open, showing first-level channels on the
		// left list and the children of the tapped one on the right.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
		channelListView = (ListView) view.findViewById(R.id.lv1);
		channelTwoListView = (ListView) view.findViewById(R.id.lv2);
		// Clears the flag that the channelLayout click handler just set.
		channelPopupShowing = false;
		// With focusable true, the window receives touches and back presses while it is shown.
		channelPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		confirm = (TextView) view.findViewById(R.id.tv_confirm);
		cancle = (TextView) view.findViewById(R.id.tv_pop_cancle);
		confirm.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				channelPopupWindow.dismiss();
			}			
		});
		cancle.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				channelPopupWindow.dismiss();
			}			
		});
		channelAdapter = new ChannelAdapter();		
		channelListView.setAdapter(channelAdapter);
		channelListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
				// Tapping a first-level channel shows its name and stores its ID as the tag, which
				// the parsing below reads.
				channelText.setText(channelList.getData().get(position).getChannel_Name());
				channelText.setVisibility(View.VISIBLE);
				channelText.setTag(channelList.getData().get(position).getID());

				// The second list is refilled with the children of the tapped channel, and its
				// click listener keeps this position.
				channelTwoListView.setAdapter(new ChannelTwoAdapter(channelList.getData().get(position).getChannelTwo()));	
				channelTwoListView.setOnItemClickListener(new OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						// A second-level tap appends "-name" to the shown text, stores
						// "parentId-childId" as the tag, sets channelTwo and closes the popup.
						String typeText = channelText.getText().toString();
						channelText.setText(typeText+"-"+channelList.getData().get(position).getChannelTwo().get(i).getChannel_Name());
						channelText.setTag(channelList.getData().get(position).getID()+"-"+channelList.getData().get(position).getChannelTwo().get(i).getID());
						channelTwo = String.valueOf(channelList.getData().get(position).getChannelTwo().get(i).getID());
						channelPopupWindow.dismiss();
					}
				});	
				// The tag set above holds only the parent ID, e.g. "12", so split gives one
				// element: channelOne becomes "12", split[1] throws, and the catch leaves
				// channelTwo empty until a child is picked.
				channelOne = "";
				channelTwo = "";
				String channelTag;
				try {
					channelTag = channelText.getTag().toString();
					String[] split = channelTag.split("-");
					channelOne = split[0];
					if (split[1]!=null) {
						channelTwo = split[1];
					}
				} catch (Exception e) {
				}

			}			
		});
		
		channelPopupWindow.setTouchable(true);
		channelPopupWindow.setOutsideTouchable(true);
		// A background is set so that touches outside can dismiss the window on platform versions
		// that require one.
		channelPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Overrides the WRAP_CONTENT height with half the display height.
		channelPopupWindow.setHeight(CreatorAuthenticationActivity.this.getWindow().getWindowManager().getDefaultDisplay().getHeight() / 2);
		//显示 底部 
		channelPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}


	//设置频道adapter
	class ChannelAdapter extends BaseAdapter{

		/**
		 * getItem and getItemId are not used by this screen; the click handlers index channelList
		 * directly by position.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// Returns zero until the channel list has loaded, so the popup can open safely before
			// the response arrives.
			return channelList == null ? 0 : channelList.getData().size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
				// Recycled rows keep their holder in the tag, so only new rows are inflated and
				// searched for the label.
				ChannelViewHolder channelViewHolder = null;
				if (convertView == null) {
					channelViewHolder = new ChannelViewHolder();
					convertView = LayoutInflater.from(CreatorAuthenticationActivity.this).inflate(R.layout.item_pa, null);
					channelViewHolder.label = (TextView) convertView.findViewById(R.id.tv);
					convertView.setTag(channelViewHolder);
				} else {
					channelViewHolder = (ChannelViewHolder) convertView.getTag();
				}
				channelViewHolder.label.setText(channelList.getData().get(position).getChannel_Name());
			return convertView;
		}		
		class ChannelViewHolder {
			TextView label;
		}
	}
	//频道设置adapter
	class ChannelTwoAdapter extends BaseAdapter{
		/**
		 * The children of a single first-level channel, passed in when that channel is tapped.
		 */
		List<DataBean.ChannelTwoBean> item;
		public ChannelTwoAdapter(List<DataBean.ChannelTwoBean> channelTwo) {
			item = channelTwo;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// Relies on the channel bean returning a non-null child list.
			return item.size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelTwoViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ChannelTwoViewHolder();
				convertView = LayoutInflater.from(CreatorAuthenticationActivity.this).inflate(R.layout.item_pa, null);
				viewHolder.label = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChannelTwoViewHolder) convertView.getTag();
			}
			viewHolder.label.setText(item.get(position).getChannel_Name());
			return convertView;
		}		
		class ChannelTwoViewHolder {
			TextView label;
		}
	}
	
	/**
	 * Any message opens AuthInfoActivity and closes this screen, the same as a successful submit.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent=new Intent(CreatorAuthenticationActivity.this,AuthInfoActivity.class);
			startActivity(intent);
			finish();
		}
	};
	
}
