/*
 * Lets a member fill in an enterprise certification form, pick a two-level business category from
 * a server list, attach a certification photo and submit it. onCreate restores saved text from
 * preferences and fetches the category list into channelData. When the intent carries "fromAuth",
 * it also reloads an earlier application from the server. On commit, validateAndSubmit checks the
 * fields; a newly chosen photo is uploaded first by uploadBitmap, whose returned path feeds
 * submitAuthentication. Fields such as authId, intType, channelOne, channelTwo, certifiedImage and
 * photoBitmap carry state between these asynchronous callbacks.
 */
package com.lanteria.yz.activity.enterpriseactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lanteria.yz.imageselector.utils.ImageSelector;
import com.lanteria.yz.moudel.AuthInfoBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.TestBean;
import com.lanteria.yz.moudel.TestBean.DataBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.PublicWay;
import com.lanteria.yz.utils.Res;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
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
import java.util.Iterator;
import java.util.List;

/**
 * 企业认证页面
 */

public class EnterpriseActivity extends Activity implements OnClickListener {
	/**
	 * Root layout of the screen, used as the anchor view when both the photo popup and the
	 * category popup are shown at the bottom.
	 */
	private LinearLayout enterpriseLayout;
	private ImageView backIcon;
	private TextView titleView;
	private TextView commitView;
	TextView protocolLinkView;
	/**
	 * 填写业务范围
	 */
	private AutoLinearLayout channelLayout;
	/**
	 * 填写业务范围textview
	 */
	private TextView channelView;
	private EditText nickNameInput;
	private EditText companyNameInput;
	private EditText realNameInput;
	private EditText cardIdInput;
	/**
	 * 认证信息图片
	 */
	private ImageView certifiedImageView;
	/**
	 * 企业示例
	 */
	private ImageView sampleImageView;
	private CheckBox agreeCheckBox;
	private TextView protocolTextView;
	private String className;

	private PopupWindow photoPopup;
	/**
	 * Set to true by the category row's click handler, but showChannelPopup sets it back to false
	 * while building the popup, so it is only true during that build.
	 */
	private boolean popupShown;

	private ProgressDialog progressDialog;
	/**
	 * File URIs in the storage directory from getSdcardPath: the camera writes temp.jpg to
	 * cameraUri, the crop step reads it and writes temp_crop.jpg to cropUri.
	 */
	private Uri cameraUri;
	private Uri cropUri;
	/**
	 * Newly chosen image; when non-null at submit time it is uploaded before the form is sent,
	 * otherwise the existing certifiedImage path is reused.
	 */
	private Bitmap photoBitmap;
	private String nickName;
	private String cardId;

	private String companyName;
	private String realName;
	/**
	 * 从相册选择图片的请求码
	 */
	private final int pickRequestCode = 1101;
	/**
	 * 从照相机获取图片的请求码
	 */
	private final int cameraRequestCode = 1102;
	/**
	 * 裁剪图片的请求码
	 */
	private final int cropRequestCode = 1103;
	private int defaultRequestCode = 1002;
	/**
	 * 认证信息图片
	 */
	private String certifiedImage = "";
	/**
	 * Category IDs sent as channel_one and channel_two; every first-level click resets both, and a
	 * second-level click sets channelTwo.
	 */
	private String channelOne = "";
	private String channelTwo = "";
	/**
	 * These four start from intent extras and are overwritten by loadAuthInfo's response; authId
	 * and intType go into the submission, and authUrl is appended to the web base URL for the
	 * protocol page.
	 */
	private String authId;
	private String intType;
	private String amount;
	private String authUrl;
	private String fromAuth;
	private ListView channelListView;
	private ListView channelTwoListView;
	private ChannelAdapter channelAdapter;
	/**
	 * Parsed and filtered category list; it stays null until loadChannelList gets a parsable
	 * response, and until then ChannelAdapter reports zero rows.
	 */
	private TestBean channelData;
	private PopupWindow channelPopup;
	private TextView channelConfirmView;
	private TextView channelCancelView;
	/**
	 * Any message delivered here opens AuthInfoActivity and closes this screen, the same result as
	 * a successful submission.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startActivity(new Intent(EnterpriseActivity.this, AuthInfoActivity.class));
			finish();
		}
	};

	@SuppressLint("StringFormatInvalid")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title window feature has to be requested before setContentView, otherwise Android
		// throws when the content is already set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
		setContentView(R.layout.layout_enterprise);
		bindViews();
		protocolLinkView = (TextView) findViewById(R.id.tv_authentication_enterprise_protocol);
		//获取认证类型
		className = getIntent().getStringExtra("class_Name");
		String str= getResources().getString(
				R.string.fill_in_customer_certification);
		// The certification type name from the "class_Name" extra is placed into the title's
		// format string.
		titleView.setText(String.format(str, className));
		//业务范围布局添加点击事件
		channelLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The soft keyboard is hidden before the category popup opens so the popup is not
				// covered; the else branch dismisses an existing popup.
				if (!popupShown) {
					popupShown = true;
					// 关闭输入法
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					showChannelPopup();
				} else {
					if (channelPopup != null) {
						channelPopup.dismiss();
						popupShown = false;
					}
				}
			}
		});
		protocolLinkView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// substring(0, length) returns the whole base URL, so the link is the web base URL
				// followed by authUrl.
				String baseUrl = AppConfig.webBaseUrl.substring(0, AppConfig.webBaseUrl.length());
				startActivity(new Intent(EnterpriseActivity.this, ShopGoodsWebActivity.class)
						.putExtra("WEB_TITLE", "").putExtra("AD_ARTICLE_ID", "")
						.putExtra("GOODS_SHOP_URL", baseUrl +authUrl));
			}
		});

		// Both temporary image files live in the same directory, found by parsing the mount table
		// or falling back to external storage.
		String path = getSdcardPath();
		cameraUri = Uri.fromFile(new File(path + "/temp.jpg"));
		cropUri = Uri.fromFile(new File(getSdcardPath() + "/temp_crop.jpg"));
		authId = getIntent().getStringExtra("authid");
		intType = getIntent().getStringExtra("int_type");
		amount = getIntent().getStringExtra("amount");
		authUrl = getIntent().getStringExtra("authurl");
		// Saved preferences fill the inputs first; when loadAuthInfo runs, its later response
		// overwrites the real name and card ID fields.
		fillSavedInfo();
		fromAuth = getIntent().getStringExtra("fromAuth");
		// Only the exact extra value "fromAuth" triggers reloading a prior application; any
		// non-null value still enables submitting without a new photo in validateAndSubmit.
		if (fromAuth != null && fromAuth.equals("fromAuth")) {
			loadAuthInfo();
		}
		loadChannelList();

	}

	/**
	 * Looks up the views and registers this activity as the click listener for back, commit,
	 * add-image and sample image; onClick dispatches on their IDs.
	 */
	private void bindViews() {
		enterpriseLayout = (LinearLayout) findViewById(R.id.liear_enterprise);
		backIcon = (ImageView) findViewById(R.id.iv_back_enterprise);
		backIcon.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_enter_auth_title);
		commitView = (TextView) findViewById(R.id.tv_enterprise_commit);
		commitView.setOnClickListener(this);
		channelLayout = (AutoLinearLayout) findViewById(R.id.rl_channel);
		channelView = (TextView) findViewById(R.id.tv_channel);
		nickNameInput = (EditText) findViewById(R.id.tv_enterprise_company);
		companyNameInput = (EditText) findViewById(R.id.tv_enterprise_entity);
		realNameInput = (EditText) findViewById(R.id.tv_enterprise_fuzeren);
		cardIdInput = (EditText) findViewById(R.id.tv_enterprise_card_id);
		certifiedImageView = (ImageView) findViewById(R.id.iv_add_enterprise);
		certifiedImageView.setOnClickListener(this);

		sampleImageView = (ImageView) findViewById(R.id.iv_enterprise_sample);
		sampleImageView.setOnClickListener(this);
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_enterprise_auth);
		protocolTextView = (TextView) findViewById(R.id.tv_authentication_enterprise_protocol);
	}

	/**
	 * 读取保存到本地的认证数据
	 */
	private void fillSavedInfo() {
		// Preference keys are read with an empty default, so a first visit shows empty inputs; the
		// nickname cursor is moved to the end of its restored text.
		nickNameInput.setText(SPUtils.getPrefString(this, "nikename", ""));
		String nameText = nickNameInput.getText().toString();
		nickNameInput.setSelection(nameText.length());
		companyNameInput.setText(SPUtils.getPrefString(this, "companyname", ""));
		realNameInput.setText(SPUtils.getPrefString(this, "realname", ""));
		cardIdInput.setText(SPUtils.getPrefString(this, "cardid", ""));
	}

	/**
	 * 获取认证信息
	 */
	private void loadAuthInfo() {
		// Posts OP GetMember_AuthInfo with the stored user ID; errors are ignored, so the form
		// simply keeps its current values.
		RequestParams params = new RequestParams(this);
		params.put("OP", "GetMember_AuthInfo");
		params.put("member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
		OkHttpUtils.post().params(params).url(AppConfig.sendMessageUrl)
				.build().execute(new AuthInfoStateCallBack() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(AuthInfoBean object) {
						AuthInfoBean bean = (AuthInfoBean) object;
						bindAuthInfo(bean);
					}

					private void bindAuthInfo(AuthInfoBean bean) {

						if (bean != null) {
							// Only error code "200" is applied, and only the first entry of the
							// data list is read.
							if (bean.getErrorCode().equals("200")) {
								authId = bean.getData().get(0).getAuthID();
								String cardId = bean.getData().get(0)
										.getCard_ID();
								String certifiedImage = bean.getData().get(0)
										.getCertifiedImage();
								String className = bean.getData().get(0)
										.getClass_Name();
								String realName = bean.getData().get(0)
										.getRealName();
								intType = bean.getData().get(0)
										.getInt_type_news();

								realNameInput.setText(realName);
								cardIdInput.setText(cardId);
								authId = bean.getData().get(0).getAuthID();
								intType = bean.getData().get(0)
										.getInt_type_news();
								amount = bean.getData().get(0).getAmount();
								authUrl = bean.getData().get(0).getAuthurl();
								channelOne = bean.getData().get(0).getCaiJi_Channel_one();
								channelTwo = bean.getData().get(0).getCaiJi_Channel_two();
								Log.e("驳回", bean.getData().get(0).getCertifiedImage());

								// The stored image value may hold several paths separated by '|';
								// only the first is displayed, while the full string is kept in
								// certifiedImage so that a resubmission without a new photo sends
								// it unchanged, e.g. "a.jpg|b.jpg" shows a.jpg and resends
								// "a.jpg|b.jpg".
								String[] images = bean.getData().get(0)
										.getCertifiedImage().split("\\|");
								
								GlideUtils.loadPic(EnterpriseActivity.this,images[0], certifiedImageView);
								EnterpriseActivity.this.certifiedImage = certifiedImage;

							}
						}
					}
				});
	}

	/**
	 * Reads /proc/mounts through a shell process and returns the mount point of the line
	 * containing both "sdcard" and ".android_secure", with "/.android_secure" removed, e.g. field
	 * "/mnt/sdcard/.android_secure" gives "/mnt/sdcard".
	 */
	private String getSdcardPath() {
		Runtime runtime = Runtime.getRuntime();
		try {
			Process proc = runtime.exec("cat /proc/mounts");
			BufferedInputStream is = new BufferedInputStream(proc.getInputStream());
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);

			String line;
			while ((line = br.readLine()) != null) {
				if (line.contains("sdcard") && line.contains(".android_secure")) {
					String[] strArray = line.split(" ");
					// A usable line needs at least five space-separated fields; the second field
					// is the mount point.
					if (strArray != null && strArray.length >= 5) {
						String result = strArray[1].replace("/.android_secure", "");
						br.close();
						proc.destroy();
						return result;
					}
				}
				if (proc.waitFor() != 0) {
					if (proc.exitValue() == 1) {
					}
				}
			}

			br.close();
			isr.close();
			is.close();

		} catch (Exception e) {
			// Any failure, and a mount table without a matching line, falls back to the external
			// storage directory.
			return Environment.getExternalStorageDirectory().getPath();			
		}
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Inflates a full-screen popup whose camera, album and cancel items send their clicks to this
	 * activity's onClick, which dismisses the popup after handling each item.
	 */
	private void showPhotoPopup() {
		View popupView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);

		View viewGroup = popupView.findViewById(R.id.linear_view_group);
		View tv_camera = popupView.findViewById(R.id.tv_pop_camera);
		View tv_album = popupView.findViewById(R.id.tv_pop_album);
		View tv_cancel = popupView.findViewById(R.id.tv_pop_cancle);

		viewGroup.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
		tv_album.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

		photoPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		photoPopup.showAtLocation(enterpriseLayout, Gravity.BOTTOM, 0, 0);
		photoPopup.setOutsideTouchable(true);
		photoPopup.setFocusable(false);
	}

	/**
	 * 提交认证信息
	 */
	private void submitAuthentication() {
		// Sends every form field with OP Authentication. Callers must already have copied the
		// inputs into nickName and related fields, and must have created progressDialog, because
		// both callbacks dismiss it; validateAndSubmit does both before any path that reaches
		// here.
		RequestParams params = new RequestParams(this);
		params.put("OP", "Authentication");
		params.put("member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
		params.put("authid", authId);
		params.put("int_type_new", intType);
		params.put("nickName", nickName);
		params.put("Card_ID", cardId);
		params.put("CompanyName", companyName);
		params.put("realName", realName);
		params.put("channel_one", channelOne);
		params.put("channel_two", channelTwo);
		params.put("CertifiedImage", certifiedImage);
		OkHttpUtils.post().params(params).url(AppConfig.sendMessageUrl).build().execute(new StatusCallBack() {

			@Override
			public void onError(Request request, Exception e) {
				progressDialog.dismiss();
				Toast.makeText(EnterpriseActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(Status object) {
				Status responseStatus = (Status) object;
				handleSubmitResult(responseStatus);
			}

			// Code "200" opens AuthInfoActivity and finishes this screen; any other code shows the
			// server's data text as a toast.
			private void handleSubmitResult(final Status responseStatus) {
				Log.d("提交", responseStatus.getErrorCode() + "");
				progressDialog.dismiss();
				if (responseStatus != null) {
					if (responseStatus.getErrorCode().equals("200")) {
						startActivity(new Intent(EnterpriseActivity.this, AuthInfoActivity.class));
						finish();
					} else {
						Toast.makeText(EnterpriseActivity.this, responseStatus.getData(), Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
	}

	/**
	 * Each call builds a new dialog and replaces the field; it can be cancelled with back but not
	 * by touching outside.
	 */
	private void showProgressDialog() {
		progressDialog = new ProgressDialog(EnterpriseActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getResources().getString(R.string.uploading));
		progressDialog.show();
	}

	/**
	 * 检查并提交数据
	 */
	private void validateAndSubmit() {

		// Inputs are copied into fields read later by submitAuthentication; checks run in order
		// (category, nickname, card ID, company name, real name, agreement) and the first failure
		// shows a toast and stops.
		nickName = nickNameInput.getText().toString();
		cardId = cardIdInput.getText().toString();
		companyName = companyNameInput.getText().toString();
		realName = realNameInput.getText().toString();
		// The category check uses the displayed category text, not the channelOne ID.
		if( channelView.getText().toString().equals("")){
			Toast.makeText(EnterpriseActivity.this, R.string.please_select_category, Toast.LENGTH_SHORT).show();
		} else if (nickName.equals("")) {
			Toast.makeText(EnterpriseActivity.this, getResources().getString(R.string.fill_in_brand_name), Toast.LENGTH_SHORT).show();

		} else if (cardId.equals("")) {
			Toast.makeText(EnterpriseActivity.this, getResources().getString(R.string.fill_in_the_business_code),
					Toast.LENGTH_SHORT).show();
		} else if (companyName.equals("")) {
			Toast.makeText(EnterpriseActivity.this, getResources().getString(R.string.fill_in_the_name_of_the_enterprise), Toast.LENGTH_SHORT)
					.show();
		}
		else if (realNameInput.getText().toString().equals("")) {
			Toast.makeText(EnterpriseActivity.this, R.string.please_select_fuzeren, Toast.LENGTH_SHORT).show();
		}
		else if (!agreeCheckBox.isChecked()) {
			Toast.makeText(EnterpriseActivity.this, R.string.authentication_protocol_not_selected, Toast.LENGTH_SHORT)
					.show();
		} else {
			// When fromAuth is set, a submission without a new photo reuses certifiedImage;
			// without fromAuth a photo is required, and with none nothing is sent and no message
			// is shown.
			if (fromAuth != null) {
				showProgressDialog();

				if (photoBitmap != null) {
					uploadBitmap(photoBitmap);

				} else {
					submitAuthentication();

				}
			} else {
				if (photoBitmap != null) {
					showProgressDialog();
					uploadBitmap(photoBitmap);
				} 
			   }

		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to a file named by the current millisecond time
	 * in external storage, then posts it as multipart part "imgFile" with OP UpLoadpic. The
	 * temporary file is deleted in both callbacks and when writing fails.
	 */
	public void uploadBitmap(Bitmap bitmap) {
		String timeStamp = System.currentTimeMillis() + "";
		final File file = new File(Environment.getExternalStorageDirectory(), timeStamp + ".jpg");
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();

			RequestParams params = new RequestParams(this);
			params.put("OP", "UpLoadpic");
			params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));

			OkHttpUtils.post().params(params).addFile("imgFile", timeStamp + ".jpg", file).url(AppConfig.uploadUrl).build()
					.execute(new CoverImageUrlCallBack() {

						@Override
						public void onError(Request request, Exception e) {
							Log.d("企业图片地址", "错误");
							file.delete();
							progressDialog.dismiss();
							Toast.makeText(EnterpriseActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(CoverImageUrl url) {
							file.delete();
							if (url != null) {
								Log.d("企业图片地址", url.getData());
								// The server's returned image path replaces certifiedImage, and
								// only then is the form submitted, so the submission carries the
								// uploaded image.
								certifiedImage = url.getData();
								submitAuthentication();
							}
						}
					});
		} catch (Exception e) {
			// On a write or request-building failure the stream is closed and the partial file
			// removed; no request is sent.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera and crop steps need RESULT_OK; a cancelled camera or crop leaves photoBitmap
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case cameraRequestCode:
				// Hands the captured photo to the system crop activity, asking for a 1:1 crop
				// scaled to 500x500 JPEG written to cropUri; return-data false means the result is
				// read from that file rather than from the intent.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(cameraUri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1); // 设置宽高比例
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 500); // 设置裁剪图片宽高
				intent.putExtra("outputY", 500);
				intent.putExtra("return-data", false);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri); // 设置输出位置
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", true); // 关闭人脸识别
				startActivityForResult(intent, cropRequestCode);
				break;
			case cropRequestCode:
				try {
					InputStream cropStream = getContentResolver().openInputStream(cropUri);
					try {
						// The crop output is decoded from cropUri and becomes the pending upload;
						// clearing certifiedImage drops any path loaded earlier, and uploadBitmap
						// sets a new one on submit.
						photoBitmap = BitmapFactory.decodeStream(cropStream);
					} finally {
						cropStream.close();
					}
					certifiedImageView.setImageBitmap(photoBitmap);
					certifiedImage = "";
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

		// The album result is handled outside the RESULT_OK check; it needs only a non-null intent
		// and takes the first path of the "select_result" list.
		if (requestCode == pickRequestCode && data != null) {
			String path = data.getStringArrayListExtra("select_result").get(0);
			photoBitmap = BitmapFactory.decodeFile(path);
			certifiedImageView.setImageBitmap(photoBitmap);
		}
	}

	@Override
	public void onClick(View v) {
		// Handles both the main screen's views and the photo popup's items, since both register
		// this activity as their listener.
		switch (v.getId()) {
		case R.id.iv_add_enterprise:
			showPhotoPopup();
			break;
		case R.id.iv_enterprise_sample:
			Intent intent = new Intent(this, ShowBigImageActivity.class);
			intent.putExtra("sampleNum", "4");
			startActivity(intent);
			break;
		case R.id.tv_enterprise_commit:
			validateAndSubmit();
			break;
		case R.id.tv_pop_album:
			Res.init(this);
			PublicWay.num = 1;
			ImageSelector.open(this, pickRequestCode, true, 0);
			photoPopup.dismiss();
			break;
		case R.id.tv_pop_camera:
			// The camera writes its full image to cameraUri; onActivityResult then starts the crop
			// on that same file.
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra("return-data", false);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			cameraIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			cameraIntent.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(cameraIntent, cameraRequestCode);
			photoPopup.dismiss();
			break;
		case R.id.tv_pop_cancle:
			photoPopup.dismiss();
			break;
		case R.id.iv_back_enterprise:
			finish();
			break;
		}
	}

	/**
	 * First-level category rows backed by channelData; getItem returns null and getItemId 0, so
	 * clicks look entries up by position in channelData, which matches the filtered list.
	 */
	class ChannelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return channelData == null ? 0 : channelData.getData().size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    ChannelViewHolder holder = null;
			// Reuses a recycled row and its holder when one is given, so the label lookup happens
			// only once per inflated row.
			if (convertView == null) {
				holder = new ChannelViewHolder();
				convertView = LayoutInflater.from(EnterpriseActivity.this).inflate(R.layout.item_pa, null);
				holder.label = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ChannelViewHolder) convertView.getTag();
			}
			holder.label.setText(channelData.getData().get(position).getChannel_Name());
			return convertView;
		}

		class ChannelViewHolder {
			TextView label;
		}

	}

	/**
	 * 加载类目
	 */
	private void loadChannelList() {
		// Posts OP GetChannelListJson with ClearCache "1"; network errors are ignored, leaving
		// channelData null and the category list empty.
		RequestParams params = new RequestParams(this);
		params.put("OP", "GetChannelListJson");
		params.put("ClearCache", "1");
		OkHttpUtils.post().params(params).url(AppConfig.channelListUrl).build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				parseChannelList(response);
			}

			// Parses the JSON with Gson, then removes through the iterator every entry whose
			// Bit_Master_Show is "0", so adapter positions match the remaining entries; a syntax
			// error is only logged.
			private void parseChannelList(String data) {
				try {
					Gson gson = new Gson();

					channelData = gson.fromJson(data, TestBean.class);
					Iterator<DataBean> iterator = channelData.getData().iterator();
					while (iterator.hasNext()) {
						if (iterator.next().getBit_Master_Show().equals("0")) {
							iterator.remove();
						}

					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 显示类目选择弹窗
	 */
	private void showChannelPopup() {
		// Builds a new popup each time it is called, focusable and half the screen height, with a
		// new first-level adapter over channelData. Confirm and cancel both only dismiss it,
		// because selections are written as soon as rows are tapped.
		View popupView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);

		channelListView = (ListView) popupView.findViewById(R.id.lv1);
		channelTwoListView = (ListView) popupView.findViewById(R.id.lv2);
		popupShown = false;
		channelPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		channelConfirmView=(TextView) popupView.findViewById(R.id.tv_confirm);
		channelCancelView=(TextView) popupView.findViewById(R.id.tv_pop_cancle);
		channelConfirmView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				channelPopup.dismiss();
			}
		});
		channelCancelView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				channelPopup.dismiss();
			}
		});
		channelAdapter = new ChannelAdapter();
		channelListView.setAdapter(channelAdapter);
		channelListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long l) {
				channelView.setText(channelData.getData().get(position).getChannel_Name());
				channelView.setVisibility(View.VISIBLE);
				channelView.setTag(channelData.getData().get(position).getID());
				channelTwoListView.setAdapter(new ChannelTwoAdapter(channelData.getData().get(position)
						.getChannelTwo()));
				channelTwoListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position1, long arg3) {
						String channelOne = channelView.getText().toString();
						channelView.setText(channelOne + "-"
								+ channelData.getData().get(position).getChannelTwo().get(position1).getChannel_Name());
						channelView.setTag(channelData.getData().get(position).getID() + "-"
								+ channelData.getData().get(position).getChannelTwo().get(position1).getID());
						EnterpriseActivity.this.channelTwo = "" + channelData.getData().get(position).getChannelTwo().get(position1).getID();
						channelPopup.dismiss();
					}
				});


				// Both IDs are reset and read back from the tag, which at this point holds only
				// the first-level ID, so for tag "12" channelOne becomes "12", reading cate[1]
				// throws, the exception is swallowed and channelTwo stays "".
				channelOne = "";
				channelTwo = "";

				try {
					String[] cate = channelView.getTag().toString()
							.split("-");
					channelOne = cate[0];
					if (cate[1] != null) {
						channelTwo = cate[1];
					}
				} catch (Exception e) {

				}
				
			}
		});

		channelPopup.setTouchable(true);
		channelPopup.setOutsideTouchable(true);
		channelPopup.setBackgroundDrawable(new BitmapDrawable());
		// Height is set to half the default display height, overriding the wrap-content height
		// given at construction.
		channelPopup.setHeight(getWindow().getWindowManager().getDefaultDisplay().getHeight() / 2);

		channelPopup.showAtLocation(enterpriseLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Rows for the second-level categories of one chosen first-level entry; getCount calls size
	 * directly, so the list passed in must be non-null.
	 */
	class ChannelTwoAdapter extends BaseAdapter {
		List<DataBean.ChannelTwoBean> channelTwoList;

		public ChannelTwoAdapter(List<DataBean.ChannelTwoBean> channelTwoList) {
			this.channelTwoList = channelTwoList;
		}

		@Override
		public int getCount() {
			return channelTwoList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Same holder pattern as the first-level adapter, using the same row layout and label.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelTwoViewHolder holder = null;
			if (convertView == null) {
				holder = new ChannelTwoViewHolder();
				convertView = LayoutInflater.from(EnterpriseActivity.this).inflate(R.layout.item_pa, null);
				holder.label = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ChannelTwoViewHolder) convertView.getTag();
			}
			holder.label.setText(channelTwoList.get(position).getChannel_Name());
			return convertView;
		}

		class ChannelTwoViewHolder {
			TextView label;
		}

	}
}
