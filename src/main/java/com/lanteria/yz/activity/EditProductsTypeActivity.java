/*
 * Lets the user set a head image, nickname and personal introduction, with all three prefilled
 * from stored preferences. Tapping the head opens a popup offering album or camera. An album pick
 * returns under request code 2 and a camera shot under code 1, and both are handed to the system
 * crop activity. Its result, under code 3, is decoded from the cropUri file and uploaded, and the
 * returned URL becomes headUrl. Submitting needs a non-default headUrl plus both text fields, then
 * posts the profile; on success, as on skip and back, it may restart NewMainActivity on tab 4 and
 * then finishes.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.imageselector.util.ImageSelector;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.Bimp;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.PublicWay;
import com.lanteria.yz.utils.Res;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善个人信息
 */
public class EditProductsTypeActivity extends Activity
		implements OnClickListener {

	private View parentLayout;
	private TextView finishTopTextView;
	private CircleImageView headImage;
	private EditText nameEdit;
	private EditText contentEdit;
	private TextView finishTextView;
	private TextView jumpTextView;

	/**
	 * Timestamped JPEG path under external storage, rebuilt each time the camera or the cropper is
	 * launched.
	 */
	private String imagePath;
	private PopupWindow popupWindow;
	private Uri photoUri;
	/**
	 * Fixed small.jpg file that the camera and the cropper are told to write to and that request
	 * code 3 reads back; it is kept across recreation through the instance state.
	 */
	private Uri cropUri;

	private String logTag = "ImprovePersonalInfo";

	/**
	 * Read once in onCreate from "USER_ID", with empty as the fallback; sent as Member_ID by both
	 * requests.
	 */
	private String userId;
	/**
	 * Head image URL from preferences, replaced after a successful upload; onClick refuses to
	 * submit while it is empty or the default image.
	 */
	private String headUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores cropUri so that a camera or crop result arriving after the activity was
		// recreated still finds its file.
		if (savedInstanceState != null) {
			cropUri = savedInstanceState.getParcelable("cropUri");
		}
		StatusBarCompat.transparencyBar(this);
		getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		setContentView(R.layout.activity_edit_products_type);
		userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
		findViews();

		// A positive "GetNickNameDays" locks the nickname: with 3 stored, the toast shows 3 and
		// the field cannot take focus. Zero or a missing key leaves it editable.
		int days = SPUtils.getPrefInt(EditProductsTypeActivity.this,
				"GetNickNameDays", 0);
		if (days > 0) {
			ToastUtils.showToast(this, "请在" + days + "天后再修改");
			nameEdit.setFocusable(false);
			nameEdit.setFocusableInTouchMode(false);
		}

		loadUserInfo();
		bindListeners();
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		String userName = SPUtils.getPrefString(getApplicationContext(),
				"username", "");
		// A stored name containing "****" is shown as empty, so the user has to type a real
		// nickname.
		nameEdit.setText(userName.contains("****") ? "" : userName);
		headUrl = SPUtils.getPrefString(getApplicationContext(), "headimgurl",
				"");
		// With an empty URL nothing is loaded and the view keeps its layout image.
		if (!headUrl.equals("")) {
			Log.e("headimgurl", headUrl);
			// The default placeholder URL loads the local default drawable instead. Other URLs are
			// requested larger, so "...width=100&height=100" becomes "...width=200&height=200";
			// URLs without that text load unchanged.
			if (headUrl
					.equals("http://api.shopapp.example/images/no-img_mid_.jpg")) {
				GlideUtils.loadPic(this, R.drawable.default_head_icon,
						headImage);
			} else {
				GlideUtils.loadHead(this, headUrl.replace("width=100&height=100",
						"width=200&height=200"), headImage);
			}
		}
		contentEdit.setText(SPUtils.getPrefString(getApplicationContext(),
				"job_business", ""));
	}

	private void bindListeners() {
		headImage.setOnClickListener(this);
		finishTopTextView.setOnClickListener(this);
		finishTextView.setOnClickListener(this);
		jumpTextView.setOnClickListener(this);
	}

	private void findViews() {
		parentLayout = findViewById(R.id.linear_parent);
		finishTopTextView = (TextView) findViewById(R.id.tv_finish_0);
		headImage = (CircleImageView) findViewById(R.id.img_head);
		nameEdit = (EditText) findViewById(R.id.et_name);
		contentEdit = (EditText) findViewById(R.id.et_content);
		finishTextView = (TextView) findViewById(R.id.tv_finish);
		jumpTextView = (TextView) findViewById(R.id.tv_jump);
	}

	@Override
	public void onClick(View v) {
		// Also receives clicks from the popup items, because showPopupWindow registers this
		// activity as their listener.
		switch (v.getId()) {
		case R.id.img_head:
			showPopupWindow();
			break;
		case R.id.tv_finish_0:
		case R.id.tv_finish:
			// Checks run in order (head, then nickname, then introduction) and only the first
			// failure is shown.
			if (headUrl.equals("") || headUrl.equals(
					"http://api.shopapp.example/images/no-img_mid_.jpg")) {
				ToastUtils.showToast(this, "请选择头像");
			} else if (nameEdit.getText().toString().length() == 0) {
				ToastUtils.showToast(this, "昵称不能为空");
			} else if (contentEdit.getText().toString().length() == 0) {
				ToastUtils.showToast(this, "个人介绍不能为空");
			} else {
				submitProfile();
			}
			break;
		case R.id.tv_jump:
				// Same exit path as a successful submit and as back: when "mainactivity" is "1",
				// any running NewMainActivity is finished and a new one starts with "current" set
				// to 4.
				if (SPUtils.getPrefString(this, "mainactivity", "").equals("1")) {
					if (NewMainActivity.instance != null) {
						NewMainActivity.instance.finish();
					}
					Intent intent = new Intent(this, NewMainActivity.class);
					intent.putExtra("current", 4);
					startActivity(intent);
				}
				finish();
			break;
		case R.id.tv_pop_album:
			popupWindow.dismiss();
			Res.init(this);
			// Clears the shared selection and sets PublicWay.num to 1 before opening the selector;
			// the 2 passed is the request code that onActivityResult reads "select_result" from.
			if (Bimp.tempSelectBitmap.size() > 0) {
				Bimp.tempSelectBitmap.clear();
			}
			PublicWay.num = 1;
			ImageSelector.open(this, 2, true, 0);
			break;
		case R.id.tv_pop_camera:
			popupWindow.dismiss();
			// The camera is offered only when external storage is mounted; otherwise a toast is
			// shown and nothing is launched.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				ContentValues values = new ContentValues();
				imagePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/YouJiao/xxt_teacher/pic/"
						+ System.currentTimeMillis() + ".jpg";
				photoUri = Uri.fromFile(new File(imagePath));
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				cropUri = Uri.parse("file:///"
						+ Environment.getExternalStorageDirectory().getPath()
						+ "/small.jpg");
				// This second EXTRA_OUTPUT replaces the photoUri one, so the capture is written to
				// cropUri, which request code 1 then crops.
				intentFromCapture
						.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
				intentFromCapture.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				startActivityForResult(intentFromCapture, 1);
			} else {
				Toast.makeText(this, "SD卡不存在,不能进行拍照功能..",
						Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.tv_pop_cancle:
			popupWindow.dismiss();
			break;
		}
	}

	/**
	 * Builds the profile form; "lang" is "zh" only for country CN, so zh_CN gives "zh" while zh_TW
	 * or en_US give "en".
	 */
	private void submitProfile() {
		Map<String, String> params = new HashMap<>();
		params.put("op", "ModMemberInfo");
		params.put("Member_ID", userId);
		params.put("NickName", nameEdit.getText().toString());
		params.put("job_business", contentEdit.getText().toString());
		params.put("Account_ID", AppConfig.accountId);
		params.put("user_Group_ID", AppConfig.userGroupId);
		params.put(
				"lang",
				"" + (getResources().getConfiguration().locale.getCountry()
						.equals("CN") ? "zh" : "en"));
		params.put("APPType", "android");
		params.put("PlantType", "0");
		NetModelImpl impl = new NetModelImpl();
		impl.postNetValue(AppConfig.sendMessageUrl, params,
				new NetConnectionBack() {

					@Override
					public void onSuccess(String request) {
						Log.e(logTag, request);
						try {
							JSONObject json = new JSONObject(request);
							// Only errorCode "200" leaves the screen; any other code shows the
							// server's "data" text. A JSON error is only printed, and onError only
							// logs, so the user sees nothing in those cases.
							if (json.getString("errorCode").equals("200")) {
								if (SPUtils.getPrefString(EditProductsTypeActivity.this, "mainactivity", "").equals("1")) {
									if (NewMainActivity.instance != null) {
										NewMainActivity.instance.finish();
									}
									Intent intent = new Intent(
											EditProductsTypeActivity.this,
											NewMainActivity.class);
									intent.putExtra("current", 4);
									startActivity(intent);
								}
								finish();
							} else {
								ToastUtils.showToast(
										EditProductsTypeActivity.this,
										json.getString("data"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error) {
						Log.e(logTag, error);
					}
				}, this);

	}

	/**
	 * 显示拍照界面
	 */
	private void showPopupWindow() {

		// 加载popupWindow的布局文件
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.layout_popupwindow, null);
		// Each item, and the background group, report to onClick with their own ids.
		View gView = contentView.findViewById(R.id.linear_view_group);
		View photoItem = contentView.findViewById(R.id.tv_pop_camera);
		View albumItem = contentView.findViewById(R.id.tv_pop_album);
		View cancleItem = contentView.findViewById(R.id.tv_pop_cancle);

		gView.setOnClickListener(this);
		photoItem.setOnClickListener(this);
		albumItem.setOnClickListener(this);
		cancleItem.setOnClickListener(this);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
		popupWindow.setOutsideTouchable(true);
		// The popup stays non-focusable, which leaves key events to the activity so onBackPressed
		// can close it.
		popupWindow.setFocusable(false);
	}

	@Override
	public void onBackPressed() {
		// A back press while the popup is open only closes it; the next press leaves the screen.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return;
		}

			if (SPUtils.getPrefString(this, "mainactivity", "").equals("1")) {
				if (NewMainActivity.instance != null) {
					NewMainActivity.instance.finish();
				}
				Intent intent = new Intent(
						EditProductsTypeActivity.this,
						NewMainActivity.class);
				intent.putExtra("current", 4);
				startActivity(intent);
			}

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cropUri", cropUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored and the current head image stays.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// 头像
				Log.e("TAG", "***1");
				// The camera wrote to cropUri, so that file becomes the cropper's input and is
				// overwritten by its output.
				if (cropUri != null) {
					cropImage(cropUri);
				}
				break;
			case 2:
				// 系统裁剪
				Uri cameraUri = getUriFromPath(data
						.getStringArrayListExtra("select_result")
						.get(0));
				cropImage(cameraUri);
				break;
			case 3:
				Log.e("TAG", "***3");
				// Only the presence of data is checked; the image itself is read from the cropUri
				// file, not from the intent.
				if (data != null) {
					try {
						Bitmap bitmap;
						InputStream in = getContentResolver()
								.openInputStream(cropUri);
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						uploadBitmap(bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	/*
	 * 根据文件路径获取文件的URI
	 * 
	 * @param filePath - 文件目录 @return - 文件对应的URI
	 */
	private Uri getUriFromPath(String filePath) {
		Uri mUri = null;
		if (filePath != null) {
			String path2 = Uri.decode(filePath);
			Log.d(logTag, "path2 is " + path2);
			ContentResolver cr = this.getContentResolver();
			StringBuffer buff = new StringBuffer();
			buff.append("(").append(MediaStore.Images.ImageColumns.DATA)
					.append("=?").append(")");
			Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.ImageColumns._ID },
					buff.toString(), new String[] { path2 }, null);
			int index = 0;
			// index first holds the column position and then the row's _ID; with several matches
			// the last row wins, and 0 means none matched.
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
				// set _id value
				index = cur.getInt(index);
			}
			cur.close();
			if (index != 0) {
				Uri uri_temp = Uri
						.parse("content://media/external/images/media/" + index);
				Log.d(logTag, "uri_temp is " + uri_temp);
				if (uri_temp != null) {
					mUri = uri_temp;
				}
			}
		}
		return mUri;
	}

	/**
	 * 剪切图片
	 * 
	 * @param uri
	 */
	public void cropImage(Uri uri) {
		// 剪切
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			imagePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/YouJiao/xxt_teacher/pic/"
					+ System.currentTimeMillis() + ".jpg";
			photoUri = Uri.fromFile(new File(imagePath));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

		}
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 300);// 输出图片大小
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);

		cropUri = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/small.jpg");

		// 输出路径

		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);

		// 输出格式

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(intent, 3);

	}

	/**
	 * 上传修改后头像
	 * 
	 * @param bitmap
	 */
	private void uploadBitmap(Bitmap bitmap) {
		// Writes the bitmap as JPEG at quality 100 to a timestamped file in the storage root, then
		// posts it as the multipart field "imgFile" with OP ModifiyLoadpic and Member_ID. Failure
		// while writing shows an upload-failed toast, while a network error is silently dropped.
		String filename = System.currentTimeMillis() + "";
		File file = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			RequestParams params = new RequestParams(this);
			params.put("OP", "ModifiyLoadpic");
			params.put("Member_ID", userId);
			OkHttpUtils.post().addFile("imgFile", "messenger_01.png", file)
					.url(AppConfig.uploadHeadUrl).params(params).build()
					.execute(new StatusCallBack() {

						@Override
						public void onResponse(Status response) {
							handleStatus(response);
						}

						@Override
						public void onError(Request request, Exception e) {

						}

						public void handleStatus(Status entity) {
							SharedPreferences sharedPreferences = getSharedPreferences(
									"text", 0);
							SharedPreferences.Editor editor = sharedPreferences
									.edit();
							// Stores a fresh random int under "url" in the "text" preferences on
							// every response, whether or not the upload succeeded.
							Random random = new Random();
							editor.putInt("url", random.nextInt());
							// do not forget to commit a first
							editor.apply();
							// Only errorCode "200" saves the returned data as headimgurl and
							// headUrl, which is what later lets the submit check pass.
							if (entity != null
									&& entity.getErrorCode().equals("200")) {
								SPUtils.setPrefString(
										getApplicationContext(),
										"headimgurl",
										entity.getData());
								headUrl = entity.getData();
								GlideUtils.loadHead(
										EditProductsTypeActivity.this,
										entity.getData(), headImage);
							}
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(this, "头像上传失败");
		}

	}

}
