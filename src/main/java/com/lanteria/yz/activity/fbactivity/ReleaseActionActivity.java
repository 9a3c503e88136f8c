/*
 * Builds and submits an event post. The user enters a title and body, which are saved to
 * preferences on every edit and restored on open. They also pick a category from a channel menu
 * fetched at startup, can choose a shop channel to sync to, and can add images from the camera
 * (cropped) or the album, custom form options, start and end times, a location and a fee.
 * onActivityResult is the hub that folds each child screen's result into shared fields. Publishing
 * runs checkBeforePublish, then showProgressDialog and uploadImages, which posts every bitmap;
 * once all URLs are back, publishArticle sends the form. On success it opens the member's detail
 * page, clears the drafts and finishes.
 */
package com.lanteria.yz.activity.fbactivity;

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
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.BmFeeActivity;
import com.lanteria.yz.activity.GDLocationActivity;
import com.lanteria.yz.adapter.PicturePreviewAdapter;
import com.lanteria.yz.callback.CoverImageUrl;
import com.lanteria.yz.callback.CoverImageUrlCallBack;
import com.lanteria.yz.callback.MenuCallBack;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.imageselector.utils.ImageSelectorUtils;
import com.lanteria.yz.moudel.AccountChannelBean;
import com.lanteria.yz.moudel.HaveAccountBean;
import com.lanteria.yz.moudel.Menu;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.Bimp;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.ImageUtils;
import com.lanteria.yz.utils.PublicWay;
import com.lanteria.yz.utils.Res;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.NoScrollGridView;
import com.lanteria.yz.widget.PickerView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

//活动发布类
public class ReleaseActionActivity extends FragmentActivity implements  OnClickListener{
	private PopupWindow cameraPopup;//选择弹窗
	/**
	 * Created in onCreate and shared with the preview grid's adapter, so appending here and
	 * calling notifyDataSetChanged is how a new image appears; its size also gates the nine-image
	 * limit and the album's remaining-slot count.
	 */
	private ArrayList<Bitmap> selectedBitmaps=null;//已选择照片
	private GridView imageGridView;//图片组
	private ImageView takePhotoButton;
	private TextView addOptionText;
	private TextView editText;
	private EditText startTimeEdit;//开始时间
	private EditText endTimeEdit;//结束时间
	private LinearLayout pickLinear;
	private PopupWindow timePopup;
	private PopupWindow channelPopup;//选择频道
	private AutoLinearLayout pickLayout;//选择分类
	private TextView channelLevelOneText;
	private TextView channelText;
	private RecyclerView optionRecycler;
	private EditText titleEdit;
	private View dividerView;
	private EditText contentEdit;
	private EditText addressEdit;
	private TextView publishButton;//发布活动
	private TextView publishTopText;
	private ImageView backButton;
	private OptionAdapter optionAdapter;
	private View bmFeeView;
	private AutoRelativeLayout startTimeLayout,endTimeLayout;
	private PopupWindow optionPopup;
	private AutoLinearLayout rootLayout;
	private CustomDatePicker startDatePicker;
	private CustomDatePicker endDatePicker;
	private ProgressDialog progressDialog;
	private AutoLinearLayout accountLayout;
	private RecyclerView accountRecycler;
	private TextView syncAccountText;
	private HaveAccountBean haveAccount;
	private AccountChannelBean accountChannels;
	private Uri cameraUri;
	private Uri cropUri;
	private PicturePreviewAdapter imageAdapter;
	private NoScrollGridView imageGrid;
	private ListView channelListOne;
	private ListView channelListTwo;
	private ChannelMenuAdapter channelMenuAdapter;
	private Menu menu;
	private TextView popConfirmText;
	private TextView popCancelText;
	/**
	 * Kept index-aligned with optionTypes and optionSegments: each option result appends to all
	 * three, and a long press removes the same index from all three.
	 */
	private List<String> optionLabels=new ArrayList<String>();
	/**
	 * Maps a bitmap's position in selectedBitmaps to its uploaded URL; it is rebuilt empty at the
	 * start of every upload round so a retried publish does not mix in earlier URLs.
	 */
	private HashMap<Integer,String> uploadedUrls;
	/**
	 * Holds concatenated text segments of the form "text:label|"; it is joined with radioOptions
	 * and checkboxOptions, in that order, into otherParameter.
	 */
	private String textOptions = "";
	/**
	 * Holds concatenated segments of the form "radio:question>answers" with no separator between
	 * segments.
	 */
	private String radioOptions = "";
	/**
	 * Holds concatenated segments of the form "checkbox:question>answers", built the same way as
	 * radioOptions.
	 */
	private String checkboxOptions = "";
	/**
	 * Codes 1, 2 and 3 are used directly for the three option screens, so these request codes
	 * start at 1101 to stay clear of them in onActivityResult.
	 */
	private final int REQUEST_PICK_IMAGES=1101;
	private final int REQUEST_CAMERA=1102;
	private final int REQUEST_CROP=1103;
	/**
	 * Holds the data_type extra of the most recent option result; getItemViewType reads it for
	 * every row, not per row.
	 */
	private String dataType;
	/**
	 * 1 marks a text option, 2 a radio option and any other value a checkbox option, matching the
	 * three branches in the long-press removal and in onBindViewHolder.
	 */
	private List<Integer> optionTypes=new ArrayList<Integer>();
	/**
	 * Stores each option's exact appended segment, so removal can cut that precise substring back
	 * out of the matching options string.
	 */
	private List<String> optionSegments=new ArrayList<String>();
	/**
	 * Pipe-joined upload URLs in image order, built by publishArticle and reset by uploadImages.
	 */
	private String picArray="";
	private TextView locationText;
	private final int REQUEST_LOCATION=1104;
	/**
	 * latitude and longitude come from the user's own position in the location result, while
	 * addressX and addressY come from the chosen place (X is its longitude, Y its latitude).
	 */
	private String latitude;
	private String longitude;
	private String addressX;
	private String addressY;
	private final int REQUEST_BM_FEE=1105;
	private CheckBox fansCheckBox;
	private CheckBox chatGroupCheckBox;
	/**
	 * Both flags are true only when the BIT_AUTH preference is "True" or "1"; while false, the
	 * matching check box refuses to stay checked.
	 */
	private boolean fansAuthenticated=false;
	private boolean groupAuthenticated=false;
	private View addressDetailsLayout,chooseLocationView;
	private TextView addressDetailsText;
	/**
	 * Extra key under which the fee screen returns its result to the REQUEST_BM_FEE branch.
	 */
	public static String  BM_FEE_RESULT_KEY="bmFeeResult";
	/**
	 * Sent to the fee screen as bmFeeInfo so it can show the current value, replaced by the
	 * returned value, and posted as Costs.
	 */
	private String costs="";
	private String extraInfo="";
	/**
	 * Stays empty and is posted as such unless the user taps one of the shop channel chips.
	 */
	private String channelAccountId="";
	/**
	 * Counts successful upload replies in the current round; publishing fires when it reaches the
	 * number of selected bitmaps.
	 */
	private int uploadedCount=0;
	/**
	 * Tells toggleChannelPopup whether to open or dismiss the category popup.
	 */
	private boolean popupShowing;
	/**
	 * Passed to publishArticle by the last upload reply, but publishArticle replaces its argument
	 * with the body text before posting.
	 */
	String submitDescription="";
	/**
	 * Collects every title view the shop channel adapter binds, so a tap can gray out all chips
	 * except the tapped one.
	 */
	private List<TextView> accountTextViews=new ArrayList<TextView>();
	Double lastLongitude = 0d;
	Double lastLatitude= 0d;
	private int maxImages=9;
	/**
	 * Order matters here. requestWindowFeature must run before setContentView. initViews must run
	 * before initData, because the account callbacks touch views it finds. Both temp URIs are
	 * built last: the camera writes its photo to cameraUri, and the crop step reads that file and
	 * writes its result to cropUri.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
		setContentView(R.layout.activity_fb_action);
		initViews();
		initData();
		bindClickListeners();
		selectedBitmaps=new ArrayList<Bitmap>();
		// The adapter receives the same list object, so later adds to selectedBitmaps show up
		// without giving the adapter a new list.
		imageAdapter = new PicturePreviewAdapter(this,selectedBitmaps,R.layout.item_rele);
		imageGridView.setAdapter(imageAdapter);
		initDatePickers();
		loadChannelMenu();
		// findSdCardPath returns a mount point from /proc/mounts when a matching line exists,
		// otherwise the external storage directory.
		String sdPath=findSdCardPath();
		cameraUri=Uri.fromFile(new File(sdPath+"/temp.jpg"));
		cropUri=Uri.fromFile(new File(findSdCardPath()+"/temp_crop.jpg"));

	}

	private void initData() {
		//查询是否有子站点
		loadAccountInfo();
	}

	/**
	 * Must run only after haveAccount holds a reply whose first entry has an admin account ID. Its
	 * only caller is loadAccountInfo's success path. It asks for the top-level channels (parentid
	 * 0) of that account. Only an error code of "200" with a non-empty list installs the
	 * four-column chip grid. A malformed reply is only printed, and network errors are ignored, so
	 * the grid simply stays empty.
	 */
	private void loadAccountChannels() {
		NetModelImpl netModel = new NetModelImpl();
		final Map<String, String> map = new HashMap<>();
		map.put("user_Group_ID", AppConfig.userGroupId);
		map.put("Account_ID", "" + haveAccount.getData().get(0).getAccount_ID_admin());
		map.put("parentid", "0");
		map.put("OP", "GetAccountChannelList");
		netModel.postNetValue(AppConfig.memberApiUrl, map, new NetConnectionBack() {
			@Override
			public void onSuccess(String data) {
				try {
					Gson gson = new Gson();
					accountChannels = gson.fromJson(data, AccountChannelBean.class);
					if (accountChannels != null) {
						if (accountChannels.getErrorCode().equals("200")) {
							if (accountChannels.getData().size() > 0) {
								ChannelAccountAdapter channelAdapter = new ChannelAccountAdapter();
								accountRecycler.setAdapter(channelAdapter);
								accountRecycler.setLayoutManager(new GridLayoutManager(ReleaseActionActivity.this, 4, LinearLayoutManager.VERTICAL, false));
							}
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {

			}
		},this);
	}

	/**
	 * Looks up the member's accounts by the stored USER_ID. When the first entry has an admin
	 * account ID above zero, it reveals the sync row with the site title and chains into
	 * loadAccountChannels; otherwise the row keeps its layout visibility. The reply's data list is
	 * read at index 0, so a "200" reply with an empty list would throw.
	 */
	private void loadAccountInfo() {
		NetModelImpl netModel = new NetModelImpl();
		Map<String,String> map = new HashMap<>();
		map.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
		map.put("op", "Get_Member_Account");
		netModel.postNetValue(AppConfig.memberApiUrl, map, new NetConnectionBack() {
			@Override
			public void onSuccess(String data) {
				try {
					Gson gson = new Gson();
					haveAccount = gson.fromJson(data, HaveAccountBean.class);
					if (haveAccount != null) {
						if (haveAccount.getErrorCode().equals("200")) {
							if (haveAccount.getData().get(0).getAccount_ID_admin() > 0) {
								accountLayout.setVisibility(View.VISIBLE);
								syncAccountText.setText("同步到店铺：" + haveAccount.getData().get(0).getSite_title());
								loadAccountChannels();
							}
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {

			}
		},this);
	}

	/**
	 * Scans the output of cat /proc/mounts for a line containing both "sdcard" and
	 * ".android_secure" with at least five space-separated fields. It returns the second field
	 * with "/.android_secure" cut off; for example, a mount point "/mnt/sdcard/.android_secure"
	 * yields "/mnt/sdcard". If nothing matches, or reading throws, the external storage directory
	 * is returned, because the assignment after the finally block overwrites the catch value. A
	 * return from inside the try still runs the finally, which closes the reader and destroys the
	 * process.
	 */
	private String findSdCardPath() {
		String path="";
		Process process=null;
		BufferedInputStream bis=null;
		BufferedReader br=null;
		Runtime runtime=Runtime.getRuntime();
		try {
			process=runtime.exec("cat /proc/mounts");
			bis=new BufferedInputStream(process.getInputStream());
			br=new BufferedReader(new InputStreamReader(bis));
			String line=null;
			while ((line=br.readLine())!=null){
				if(line.contains("sdcard")&&line.contains(".android_secure")){
					String[] tmp=line.split(" ");
					if (null != tmp && tmp.length >= 5) {
						return tmp[1].replace("/.android_secure", "");
					}
				}

				// waitFor blocks until cat exits; the condition has an empty body, so the wait is
				// this line's only effect.
				if (process.waitFor() != 0 &&  process.exitValue() == 1) {
				}
			}
			br.close();
			bis.close();
		}catch (Exception e){
			path=Environment.getExternalStorageDirectory().getPath();
		}finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
			}
			if (process != null) {
				process.destroy();
			}
		}
		path=Environment.getExternalStorageDirectory().getPath();
		return path;

	}

	private void showPhotoPopup() {
		// A size above 8 means nine images are already chosen, the most the album picker is ever
		// asked to allow.
		if(selectedBitmaps.size()>8){
			Toast.makeText(this,R.string.do_not_more_than_9,Toast.LENGTH_SHORT).show();
		}else{
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View popView = layoutInflater.inflate(R.layout.layout_popupwindow, null);
			View ll = popView.findViewById(R.id.linear_view_group);
			View cameraText = popView.findViewById(R.id.tv_pop_camera);
			View pickAlbumText = popView.findViewById(R.id.tv_pop_album);
			View cancelText = popView.findViewById(R.id.tv_pop_cancle);
			ll.setOnClickListener(this);
			cameraText.setOnClickListener(this);
			pickAlbumText.setOnClickListener(this);
			cancelText.setOnClickListener(this);
			// The popup fills the screen and is not focusable, so taps go to its views, which all
			// route back into this activity's onClick.
			cameraPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			cameraPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			cameraPopup.setOutsideTouchable(true);
			cameraPopup.setFocusable(false);
		}
	}

	/**
	 * Finds every view and wires the listeners that do not go through onClick. The drafts are
	 * restored with setText before the watchers are attached, so restoring does not write back to
	 * preferences. After that, every change in title or body is saved immediately, and
	 * publishArticle clears both keys on success.
	 */
	private void initViews() {
		accountLayout = (AutoLinearLayout) findViewById(R.id.rl_account_fl);
		accountRecycler = (RecyclerView) findViewById(R.id.rv_account_fl);
		syncAccountText = (TextView) findViewById(R.id.tv_account_tongbu);
		startTimeLayout = (AutoRelativeLayout) findViewById(R.id.ar_start_time);
		endTimeLayout = (AutoRelativeLayout) findViewById(R.id.ar_end_time);
		rootLayout = (AutoLinearLayout) findViewById(R.id.activity_release);
		backButton = (ImageView) findViewById(R.id.iv_back);
		publishButton = (TextView) findViewById(R.id.tv_fb);
		publishTopText = (TextView) findViewById(R.id.tv_fb_1);
		pickLayout = (AutoLinearLayout) findViewById(R.id.ll_pick_fl);
		channelLevelOneText = (TextView) findViewById(R.id.tv_fll);
		channelText = (TextView) findViewById(R.id.tv_fx1);
		titleEdit = (EditText) findViewById(R.id.pt);
		dividerView = findViewById(R.id.view);
		contentEdit = (EditText) findViewById(R.id.et);
		titleEdit.setText(SPUtils.getPrefString(getApplicationContext(), "ACTION_TITLE", ""));
		contentEdit.setText(SPUtils.getPrefString(getApplicationContext(), "ACTION_CONTENT", ""));
		titleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				SPUtils.setPrefString(getApplicationContext(), "ACTION_TITLE", s.toString()+"");
			}
		});
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				SPUtils.setPrefString(getApplicationContext(), "ACTION_CONTENT", s.toString()+"");
			}
		});
		imageGridView = (NoScrollGridView) findViewById(R.id.gv);
		takePhotoButton = (ImageView) findViewById(R.id.iv_take);
		takePhotoButton.setOnClickListener(this);
		editText = (TextView) findViewById(R.id.tv_bianji);
		addOptionText = (TextView) findViewById(R.id.tv_add_xuanxiang);
		startTimeEdit = (EditText) findViewById(R.id.et_starttime);
		endTimeEdit = (EditText) findViewById(R.id.et_endtime);
		addressEdit = (EditText) findViewById(R.id.et_actionaddress);
		pickLinear = (LinearLayout) findViewById(R.id.ll_pick_fl);
		// Any country other than "CN" counts as English, which switches only the camera button
		// image here.
		final String language = getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en";
		if (language.equals("en")) {
			takePhotoButton.setImageResource(R.drawable.xztpen);
		}

		optionRecycler = (RecyclerView) findViewById(R.id.rv_add_option);
		bmFeeView=findViewById(R.id.tv_bm_fee);
		bmFeeView.setOnClickListener(this);
		optionRecycler.setLayoutManager(new LinearLayoutManager(this));
		optionAdapter=new OptionAdapter();

		optionRecycler.setItemAnimator(new DefaultItemAnimator());
		optionRecycler.setAdapter(optionAdapter);
		// Looks up the same grid id as imageGridView.
		imageGrid = (NoScrollGridView) findViewById(R.id.gv);
		optionAdapter.setItemClickListener(new ItemClickListener() {
		});

		// A long press deletes the option at the adapter position passed by the holder, first from
		// the three aligned lists, then from the matching options string, and finally tells the
		// adapter which row went away.
		optionAdapter.setItemLongClickListener(new ItemLongClickListener() {
			@Override
			public void onItemLongClick(View view, int position) {
				String option=optionLabels.get(position);
				Toast.makeText(getApplicationContext(),"已删除",Toast.LENGTH_SHORT).show();
				// optionLabels, optionTypes and optionSegments are parallel lists. All must lose the
				// same index, or rows after it get the wrong icon.
				optionLabels.remove(position);
				// remove(int) returns the removed Integer, which is unboxed here to choose which
				// options string to edit.
				int type=optionTypes.remove(position);
				String segment=optionSegments.remove(position);
				if(type==1){
					textOptions=removeSegment(textOptions,segment);
				}else if(type==2){
					radioOptions=removeSegment(radioOptions,segment);
				}else{
					checkboxOptions=removeSegment(checkboxOptions,segment);
				}
				optionAdapter.notifyItemRemoved(position);
			}
		});
		locationText= (TextView) findViewById(R.id.tv_get_location);
		chooseLocationView=findViewById(R.id.tv_choose_location);
		addressDetailsLayout=findViewById(R.id.linear_address_details);
		addressDetailsText= (TextView) findViewById(R.id.tv_address_details);
		// Both the location text and the choose-location view open the same location screen; its
		// reply is handled in the REQUEST_LOCATION branch of onActivityResult.
		locationText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ReleaseActionActivity.this,GDLocationActivity.class),REQUEST_LOCATION);
			}
		});
		chooseLocationView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ReleaseActionActivity.this,GDLocationActivity.class),REQUEST_LOCATION);
			}
		});
		fansCheckBox= (CheckBox) findViewById(R.id.cbx_to_fans);
		if(!SPUtils.getPrefString(getApplicationContext(),"BIT_AUTH","").equals("True")&&
				!SPUtils.getPrefString(getApplicationContext(),"BIT_AUTH","").equals("1")){
			fansAuthenticated=false;
		}else{
			fansAuthenticated=true;
		}
		// When the account is not authenticated, any check is undone at once and a message is
		// shown, so the box can only stay checked for authenticated accounts.
		fansCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!fansAuthenticated){
					fansCheckBox.setChecked(false);
					ToastUtils.showToast(ReleaseActionActivity.this,getResources().getString(R.string.sccount_not_authenticated));
				}
			}
		});
		chatGroupCheckBox= (CheckBox) findViewById(R.id.cbx_to_chat_group);
		if(!SPUtils.getPrefString(getApplicationContext(),"BIT_AUTH","").equals("True")&&
				!SPUtils.getPrefString(getApplicationContext(),"BIT_AUTH","").equals("1")){
			groupAuthenticated=false;
		}else{
			groupAuthenticated=true;
		}
		chatGroupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!groupAuthenticated){
					chatGroupCheckBox.setChecked(false);
					ToastUtils.showToast(ReleaseActionActivity.this,getResources().getString(R.string.sccount_not_authenticated));
				}
			}
		});
	}

	//加载分类菜单
	private void loadChannelMenu() {
		// Posts GetChannelListJson with ClearCache set to 1 and keeps the reply in the menu field,
		// which ChannelMenuAdapter and the category popup read. Errors are ignored, so the menu
		// stays null and the popup list stays empty. The three iterator passes remove entries from
		// the reply's own list in place: first any list style other than "5" or "0", then a
		// Bit_show_Index of "0", then a Bit_pub_user of "0". Only channels that pass all three
		// filters remain. Finally, a channel named "活动" becomes the default selection; if several
		// match, the last one wins.
		RequestParams params = new RequestParams(this);
		params.put("OP", "GetChannelListJson");
		params.put("ClearCache", "1");
		OkHttpUtils
				.post()
				.params(params).url(AppConfig.articleApiUrl)
				.build()
				.execute(new MenuCallBack(){
					@Override
					public void onResponse(Menu response) {
						handleMenu(response);
					}

					@Override
					public void onError(Request request, Exception e) {
					}
					public void handleMenu(Menu response) {
						if (response != null) {
							menu = response;
							if (menu.getData().size() > 0) {
								List<Menu.DataBean> menuList=menu.getData();
								Iterator<Menu.DataBean> menuIt=menuList.iterator();
								while(menuIt.hasNext()){
									Menu.DataBean channel=menuIt.next();
									String listStyle=channel.getInt_list_style();
									if(!listStyle.equals("5")&&!listStyle.equals("0")){
										menuIt.remove();
									}
								}
								Iterator<Menu.DataBean> menuIt2=menuList.iterator();
								while(menuIt2.hasNext()){
									Menu.DataBean channel=menuIt2.next();
									if(channel.getBit_show_Index().equals("0")){
										menuIt2.remove();
									}
								}
								Iterator<Menu.DataBean> menuIt3=menuList.iterator();
								while(menuIt3.hasNext()){
									Menu.DataBean channel=menuIt3.next();
									if(channel.getBit_pub_user().equals("0")){
										menuIt3.remove();
									}
								}
							}
							for (int i = 0; i < menu.getData().size(); i++) {
								if (menu.getData().get(i).getChannel_Name().equals("活动")) {
									channelText.setText(menu.getData().get(i).getChannel_Name());
									// The tag carries the channel ID that publishArticle later
									// posts as Channel_ID; the visible text only matters for the
									// not-chosen check.
									channelText.setTag(menu.getData().get(i).getID());
								}
							}
						}
					}
				});
	}

	/**
	 * Starts one upload per bitmap, each tagged with its index so replies can arrive in any order.
	 * With no images, it goes straight to publishArticle, whose URL map is then empty, so picArr
	 * is posted as an empty string.
	 */
	private void uploadImages(){
		uploadedUrls=new HashMap<Integer, String>();
		uploadedCount=0;
		picArray="";
		if(selectedBitmaps.size()>0){
				for(int i=0;i<selectedBitmaps.size();i++){
					uploadImage(i,selectedBitmaps.get(i));
				}
		}else{//没有图片
			publishArticle("");
		}
	}
	/**
	 * pickLayout and pickLinear are the same view, and the time edits are bound twice; setting the
	 * same listener again just replaces it.
	 */
	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		publishTopText.setOnClickListener(this);
		pickLayout.setOnClickListener(this);
		pickLinear.setOnClickListener(this);
		startTimeEdit.setOnClickListener(this);
		endTimeEdit.setOnClickListener(this);
		addOptionText.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		startTimeEdit.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		endTimeEdit.setOnClickListener(this);

	}

	/**
	 * Builds and posts the form. URLs are joined by index from 0 up to the map size with "|", and
	 * the trailing pipe is dropped. For example, {0:"a", 1:"b"} gives "a|b", which assumes the
	 * keys run without gaps from 0. The three option strings are joined, and their last character
	 * is cut when the result is longer than two characters; a lone "text:Name|" becomes
	 * "text:Name". Address fields are sent only when the location text is non-empty, so a secret
	 * position sends none.
	 */
	private void publishArticle(String description) {
		if(uploadedUrls.size()>0){
			for(int i=0;i<uploadedUrls.size();i++){
				picArray=picArray+uploadedUrls.get(i)+"|";
			}
			picArray=picArray.substring(0,picArray.length()-1);
		}
		String optionData=textOptions+radioOptions+checkboxOptions;
        if(optionData.length()>2){
            optionData=optionData.substring(0,optionData.length()-1);
        }
        Map<String,String> params = new HashMap<>();
        if(locationText.getText().toString().length()>0){
			params.put("Address", addressDetailsText.getText().toString()+locationText.getText().toString());
			params.put("Address_X", addressX+"");
			params.put("Address_Y", addressY+"");
			params.put("Longitude", longitude+"");
			params.put("Latitude", latitude+"");
		}
		// Calls toString on the category tag, so a category with an ID must have been set, either
		// by loadChannelMenu's default or by the popup.
		final String selectedChannel=channelText.getTag().toString();
		String title=titleEdit.getText().toString().trim();
		// The description parameter is overwritten here with the trimmed body text.
		description=contentEdit.getText().toString().trim()+"";
		String startTime=startTimeEdit.getText().toString();
		String endTime=endTimeEdit.getText().toString();
		Log.d("参数", ""+(chatGroupCheckBox.isChecked()?1:0));
		params.put("OP","PublishArticleApply");
		params.put("user_Group_ID", AppConfig.userGroupId);
		params.put("Account_ID",AppConfig.accountId);
		params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
		params.put("Channel_ID",selectedChannel);
		params.put("Channel_Account_ID",channelAccountId);//站点渠道Id
		params.put("Title",title);
		params.put("Description",description+"");
		params.put("picArr", picArray + "");
		params.put("otherParameter",optionData+"");
		params.put("pubDate_AD_begin",startTime);
		params.put("pubDate_AD_last",endTime);

		params.put("IsFanPush",""+(fansCheckBox.isChecked()?1:0));//推送
		params.put("IsCreateGroup",""+(chatGroupCheckBox.isChecked()?1:0));//同时建群
		params.put("Costs",costs);
		params.put("MapType","2");
		params.put("AddressMapType","2");
		// Sends "zh" when the locale's country is "CN" and "en" otherwise, the same test initViews
		// uses.
		params.put("lang",getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"+"");
		params.put("APPType","android");
		params.put("PlantType","0");
		Log.e("otherparameter", optionData+"");
		OkHttpUtils
				.post()
				.params(params).url(AppConfig.articleApiUrl)
				.build()
				.execute(new StatusCallBack(){
					@Override
					public void onResponse(Status response) {
						handleStatus(response);
					}

					@Override
					public void onError(Request request, Exception e) {
						progressDialog.dismiss();
						ToastUtils.showToast(ReleaseActionActivity.this, "上传超时，请检查网络");
					}

					// Only error code "200" counts as success: it opens the member's detail page
					// on the 活动 tab, clears both draft keys and finishes. Any other code only
					// logs. Either way, the progress dialog is dismissed at the end.
					public void handleStatus(Status response) {
						if (response != null) {
							if (response.getErrorCode().equals("200")) {
								Log.d("是200", "....");
								Intent publishToMe=new Intent();
								publishToMe.setClass(ReleaseActionActivity.this,PersonalDetailsActivity.class);
								publishToMe.putExtra("memberid",SPUtils.getPrefString(getApplicationContext(), "USER_ID", "")+"");
								publishToMe.putExtra("item",getString(R.string.huodong)+"");
								startActivity(publishToMe);
								SPUtils.setPrefString(getApplicationContext(), "ACTION_TITLE", "");
								SPUtils.setPrefString(getApplicationContext(), "ACTION_CONTENT", "");
								finish();
							}else{
								Log.d("不是200", "....");
							}

						}
						progressDialog.dismiss();
					}
				});

	}

	/**
	 * Builds a new popup each time it is called. Resetting popupShowing to false here means the
	 * next tap on the category row opens a fresh popup rather than taking the dismiss branch.
	 * Tapping a first-level row sets the category to that channel and loads its second-level list.
	 * Tapping a second-level row appends "-name" to the text, replaces the tag with the
	 * second-level ID and closes the popup.
	 */
	private void showChannelPopup() {


		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View popView = layoutInflater.inflate(R.layout.pop_window, null);
		channelListOne = (ListView) popView.findViewById(R.id.lv1);
		channelListTwo = (ListView) popView.findViewById(R.id.lv2);
		popupShowing = false;
		channelPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popConfirmText = (TextView) popView.findViewById(R.id.tv_confirm);
		popCancelText = (TextView) popView.findViewById(R.id.tv_pop_cancle);
		popConfirmText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				channelPopup.dismiss();
			}
		});
		popCancelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				channelPopup.dismiss();
			}
		});
		channelMenuAdapter=new ChannelMenuAdapter();
		channelListOne.setAdapter(channelMenuAdapter);
		channelListOne.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {


				channelText.setText(menu.getData().get(position).getChannel_Name());
				channelText.setVisibility(View.VISIBLE);
				channelText.setTag(menu.getData().get(position).getID());
				channelListTwo.setAdapter(new ChannelTwoAdapter(menu
						.getData().get(position).getChannelTwo()));
				channelListTwo.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position2, long id) {
						String firstMenu = channelText.getText()
								.toString();
						String secondMenu = menu.getData()
								.get(position).getChannelTwo()
								.get(position2).getChannel_Name();
						channelText.setText(firstMenu + "-" + secondMenu);
						channelText.setTag(menu.getData()
								.get(position).getChannelTwo()
								.get(position2).getID());
						Log.d("分类", "" + channelText.getText());
						channelPopup.dismiss();
					}
				});

			}
		});

		channelPopup.setTouchable(true);
		channelPopup.setOutsideTouchable(true);
		// The popup needs a background drawable so that touches outside it dismiss it.
		channelPopup.setBackgroundDrawable(new BitmapDrawable());
		final int poPupHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		// Limits the popup to half of the display height.
		channelPopup.setHeight(poPupHeight/2);
		channelPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

	}
	/**
	 * Makes a new dialog on every publish attempt; the upload and publish callbacks dismiss
	 * whichever one this field holds last. Back cancels it, but outside taps do not.
	 */
	private void showProgressDialog(){
		progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getResources().getString(R.string.uploading));
		progressDialog.show();
	}
	/**
	 * Runs the checks in order and shows a toast for the first one that fails: a category still
	 * showing the "choose" text, a title under six characters (empty included), an empty body, an
	 * empty start time, an empty end time, and a missing location. The location check passes when
	 * the location hint equals the secret-position text, which the location branch sets when that
	 * choice is made. Only when all checks pass does it show the dialog and start uploading.
	 */
	private void checkBeforePublish() {
		if(channelText.getText().toString().equals(getString(R.string.choose))){//未选择分类
			Toast.makeText(this,getString(R.string.please_select_category),Toast.LENGTH_SHORT).show();
		}else if(titleEdit.getText().toString().equals("")){
			Toast.makeText(this,getString(R.string.title_12_at_least),Toast.LENGTH_SHORT).show();
		}else if(titleEdit.getText().toString().length()<6){
			Toast.makeText(this,getString(R.string.title_12_at_least),Toast.LENGTH_SHORT).show();
		}else if(contentEdit.getText().toString().equals("")){
			Toast.makeText(this,getString(R.string.please_main_body),Toast.LENGTH_SHORT).show();
		}else if(startTimeEdit.getText().toString().equals("")){
			Toast.makeText(this, getString(R.string.selec_start_time), Toast.LENGTH_SHORT).show();
		}else if(endTimeEdit.getText().toString().equals("")){
			Toast.makeText(this, getString(R.string.select_end_time), Toast.LENGTH_SHORT).show();
		}
		else if(locationText.getText().toString().equals("")&&!getString(R.string.secret_position).equals(String.valueOf(locationText.getHint()))){//没选择定位
			Toast.makeText(this, R.string.please_active_place, Toast.LENGTH_SHORT).show();
		}else{//所有条件满足
			showProgressDialog();
			uploadImages();
		}
	}

	/**
	 * Opening first hides the soft keyboard from the focused view so that it does not cover the
	 * bottom popup.
	 */
	private void toggleChannelPopup(){
		if(!popupShowing){
			popupShowing=true;
			InputMethodManager inputManager =
					(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager.isActive()) {
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			Log.d("弹窗","---->");
			showChannelPopup();
		}else{
			if (channelPopup != null) {
				channelPopup.dismiss();
				popupShowing = false;
			}
		}

	}

	/**
	 * Sets up two date pickers that both use "yyyy-MM-dd HH:mm" with Locale.ROOT.
	 */
	private void initDatePickers() {
		startDatePicker = new CustomDatePicker(this, new CustomDatePicker.DateSelectListener() {
			@Override
			public void handle(String time) {
				startTimeEdit.setText(time);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
				Date startDate = null;
				try {
					startDate = dateFormat.parse(time);
				} catch (Exception e) {
				}
				Date endDate = new Date(startDate.getTime() - 1702967296);
				endTimeEdit.setText(dateFormat.format(endDate));
			}
		},"2017-01-01 00:00","2022-08-10 00:00");
		startDatePicker.showSpecificTime(true);
		startDatePicker.setIsLoop(true);
		endDatePicker = new CustomDatePicker(this, new CustomDatePicker.DateSelectListener() {
			@Override
			public void handle(String time) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
				String format = startTimeEdit.getText().toString();
				Date startDate;
				try {
					 startDate = simpleDateFormat.parse(format);
					Date endDate = simpleDateFormat.parse(time);
					long mills = endDate.getTime() - startDate.getTime();
					long min = mills / 60000L;
                	if (min >= 0) {
						endTimeEdit.setText(simpleDateFormat.format(endDate));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},"2017-01-01 00:00","2020-12-31 00:00");
		endDatePicker.showSpecificTime(true);
		endDatePicker.setIsLoop(true);
	}

	private void showOptionPopup(){
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View popView = layoutInflater.inflate(R.layout.layout_option_select, null);
		View ll = popView.findViewById(R.id.linear_view_group);
		View oneText = popView.findViewById(R.id.rl_option_one);
		View twoText = popView.findViewById(R.id.rl_option_two);
		View threeText = popView.findViewById(R.id.rl_option_three);
		View cancelText = popView.findViewById(R.id.tv_pop_option_cancle);
		ll.setOnClickListener(this);
		oneText.setOnClickListener(this);
		twoText.setOnClickListener(this);
		threeText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		optionPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		optionPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		optionPopup.setOutsideTouchable(true);
		optionPopup.setFocusable(false);
	}

	/**
	 * Most branches run only for RESULT_OK. The album pick below runs for any result code as long
	 * as data is non-null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			switch (requestCode){
				case 1:
					String optionOne =data.getStringExtra("data_return");
					dataType =data.getStringExtra("data_type");
					// Both branches append; the first just starts from the empty string.
					if(textOptions.equals("")){
						textOptions="text:"+optionOne+"|";
					}else{
						textOptions=textOptions+"text:"+optionOne+"|";
					}
					// The segment above is appended even when data_type is missing; only the
					// visible row and the three aligned lists wait on it.
					if(dataType!=null){
						optionLabels.add(optionOne);
						optionTypes.add(1);
						optionSegments.add("text:"+optionOne+"|");

						optionAdapter.notifyItemInserted(optionLabels.size()-1);
					}
					break;
				case 2:
					String optionTwo=data.getStringExtra("data_return");
					dataType =data.getStringExtra("data_type");
					String optionTwo2=data.getStringExtra("data_return_two");
					if(radioOptions.equals("")){
						// A radio segment joins the question and the answers returned as
						// data_return_two with ">"; unlike text segments, it carries no trailing
						// separator.
						radioOptions="radio:"+optionTwo+">"+optionTwo2;
					}else{
						radioOptions=radioOptions+"radio:"+optionTwo+">"+optionTwo2;
					}
					if(dataType!=null){
						optionLabels.add(optionTwo);
						optionTypes.add(2);
						optionSegments.add("radio:"+optionTwo+">"+optionTwo2);
						optionAdapter.notifyItemInserted(optionLabels.size()-1);
					}
					break;
				case 3:
					String optionThree=data.getStringExtra("data_return");
					dataType =data.getStringExtra("data_type");
					String optionThree2=data.getStringExtra("data_return_three");
					if(checkboxOptions.equals("")){
						checkboxOptions="checkbox:"+optionThree+">"+optionThree2;
					}else{
						checkboxOptions=checkboxOptions+"checkbox:"+optionThree+">"+optionThree2;
					}
					if(dataType!=null){
						optionLabels.add(optionThree);
						optionTypes.add(3);
						optionSegments.add("checkbox:"+optionThree+">"+optionThree2);
						optionAdapter.notifyItemInserted(optionLabels.size()-1);
					}
					break;
				case REQUEST_CAMERA:
					// The camera has written the full photo to cameraUri. This asks the system
					// crop screen for a square 700x700 JPEG written to cropUri, with return-data
					// false, so the result is read back from that file in the REQUEST_CROP branch.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(cameraUri , "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 700);
					intent.putExtra("outputY", 700);
					intent.putExtra("return-data", false);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
					intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					intent.putExtra("noFaceDetection", true); // no face detection
					startActivityForResult(intent, REQUEST_CROP);
					break;
				case REQUEST_CROP:
					// The stream is closed in the inner finally even when decoding throws. Any
					// exception is printed and no image is added.
					try{
						InputStream cropStream=getContentResolver().openInputStream(cropUri);
						Bitmap bitmap;
						try{
							bitmap=BitmapFactory.decodeStream(cropStream);
						}finally{
							cropStream.close();
						}
						// compressScale shrinks the decoded crop before it is kept in memory and
						// later re-encoded for upload.
						Bitmap bmp = ImageUtils.compressScale(bitmap);
						selectedBitmaps.add(bmp);
						imageAdapter.notifyDataSetChanged();
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
				case REQUEST_LOCATION://获取地址
					// user_address is the user's own position and choose_address the picked place;
					// once the picked place is present, both are read.
					PoiItem userPoiItem=data.getParcelableExtra("user_address");
					PoiItem poiItem = data.getParcelableExtra("choose_address");
					String addressDetails=data.getStringExtra("choose_address_details");
                    if(poiItem!=null){
						addressX = "" + poiItem.getLatLonPoint().getLongitude();
						addressY = "" + poiItem.getLatLonPoint().getLatitude();
						longitude = "" + userPoiItem.getLatLonPoint().getLongitude();
						latitude =""+ userPoiItem.getLatLonPoint().getLatitude();
						// Picking the secret-position entry clears the text and moves that name
						// into the hint. checkBeforePublish then accepts the empty text, and
						// publishArticle sends no address.
						if(poiItem.toString().equals(getString(R.string.secret_position))){
							addressDetailsLayout.setVisibility(View.GONE);
							locationText.setText("");
							locationText.setHint(poiItem.toString());
						}else{
							locationText.setText(poiItem.toString());
							addressDetailsLayout.setVisibility(View.VISIBLE);
							addressDetailsText.setText(addressDetails);
							// Selecting the details view lets a marquee-style single-line TextView
							// start scrolling its long text.
							addressDetailsText.setSelected(true);
						}
					}else{
                        Toast.makeText(this,"定位失败，稍后再试...",Toast.LENGTH_SHORT).show();
					}
					break;
				case REQUEST_BM_FEE://报名费
					// A reply without the fee extra keeps the previous costs value.
					if(data.getStringExtra(BM_FEE_RESULT_KEY)!=null){
						costs=data.getStringExtra(BM_FEE_RESULT_KEY);
					}
					break;
			}
		}
        // Each chosen path is decoded, scaled by compressScale and appended; the album was limited
        // to the remaining slots when it was opened.
        if(requestCode==REQUEST_PICK_IMAGES){
			if(data!=null){
				ArrayList<String> list=data.getStringArrayListExtra("select_result");
				for(int i=0;i<list.size();i++){
					Bitmap bmp = ImageUtils.compressScale(BitmapFactory.decodeFile(list.get(i)));
					selectedBitmaps.add(bmp);
				}
				imageAdapter.notifyDataSetChanged();

			}
		}
	}

	/**
	 * Writes one bitmap to a timestamp-named JPEG at quality 100 and posts it as imgFile. The
	 * returned URL is stored under the bitmap's index, so responses can arrive in any order and
	 * still rejoin in display order. Publishing starts only when the number of stored URLs equals
	 * the number of selected bitmaps. If any upload errors or returns null, publishArticle is not
	 * reached from here; an error closes the progress dialog, a null reply leaves it to the back key.
	 */
	public void uploadImage(final int imageIndex,final Bitmap bitmap) {
		// The JPEG is written at quality 100 and closed before the request is built, so the
		// complete file is attached as imgFile.
		String tempFileName=System.currentTimeMillis()+"";
		final File file =new File(getCacheDir(), tempFileName+".jpg");
		try{
			final BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			RequestParams params = new RequestParams(this);
			params.put("OP", "UpLoadpic");
			params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", "") + "");
			OkHttpUtils
					.post()
					.params(params)
					.addFile("imgFile", tempFileName+".jpg", file).url(AppConfig.uploadPicUrl).build()
					.execute(new CoverImageUrlCallBack() {

						@Override
						public void onError(Request request, Exception e) {
							file.delete();
							progressDialog.dismiss();
							ToastUtils.showToast(ReleaseActionActivity.this, "上传超时，请检查网络");
						}

						@Override
						public void onResponse(CoverImageUrl response) {
							// The temp file is deleted on both reply and error.
							file.delete();
							if (response != null) {

								Log.e("图片", "onResponse:" + response.getData().toString() + "");
								// Storing by index rather than appending is what keeps picArr in
								// display order when replies arrive out of order.
								uploadedUrls.put(imageIndex,response.getData().toString()+"");
								uploadedCount++;
								if(uploadedCount==selectedBitmaps.size()){
									publishArticle(submitDescription);
								}

							}

						}

					});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_pick_fl:
			   toggleChannelPopup();
				break;
			case R.id.iv_take:
				showPhotoPopup();
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_fb://发布活动
			case R.id.tv_fb_1://发布活动
				checkBeforePublish();
				break;
			case R.id.tv_pop_cancle:
				cameraPopup.dismiss();
				break;
			case R.id.tv_pop_camera:
				// EXTRA_OUTPUT makes the camera save the full photo to cameraUri instead of
				// returning a thumbnail; the result leads to the crop step.
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra("return-data", false);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				cameraIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				cameraIntent.putExtra("noFaceDetection", true); // no face detection
				startActivityForResult(cameraIntent, REQUEST_CAMERA);
				cameraPopup.dismiss();
				break;
			case R.id.tv_pop_album:
				Res.init(this);
				if (Bimp.tempSelectBitmap.size() > 0) {
					Bimp.tempSelectBitmap.clear();
				}
				// Both the static count and the selector limit get the remaining slots; for
				// example, with 4 images chosen, 5 more may be picked.
				PublicWay.num=9-selectedBitmaps.size();
				ImageSelectorUtils.openPhoto(this,REQUEST_PICK_IMAGES,  false, 9-selectedBitmaps.size());
				cameraPopup.dismiss();
				break;
			case R.id.tv_add_xuanxiang:
				showOptionPopup();
				break;
			case R.id.rl_option_one:
				Log.d("选项", "单行");
				optionPopup.dismiss();
				// Request codes 1, 2 and 3 select the text, radio and checkbox branches of
				// onActivityResult.
				startActivityForResult(new Intent(this,OptionSelectOneActivity.class),1);
				break;
			case R.id.rl_option_two:
				Log.d("选项", "单选");
				optionPopup.dismiss();
				startActivityForResult(new Intent(this,OptionSelectTwoActivityV2.class),2);
				break;
			case R.id.rl_option_three:
				Log.d("选项", "多选");
				optionPopup.dismiss();
				startActivityForResult(new Intent(this,OptionSelectThreeActivityV3.class),3);
				break;
			case R.id.tv_pop_option_cancle:
				optionPopup.dismiss();
				break;
			case R.id.tv_bm_fee:
				   Intent intent=new Intent(this, BmFeeActivity.class);
				   intent.putExtra("bmFeeInfo",costs);
				   startActivityForResult(intent,REQUEST_BM_FEE);
				break;

			case R.id.ar_start_time:
			case R.id.et_starttime:
				showTimePicker(startTimeEdit);
				break;
			case R.id.ar_end_time:
			case R.id.et_endtime:
				showTimePicker(endTimeEdit);
				break;
		}
	}
	/**
	 * Shows a bottom popup with date, hour and minute pickers and writes the confirmed value into
	 * tv_time as "year/MM/dd HH:mm:00". The date list covers 31 days starting today. Today's hours
	 * and minutes are filtered to the present and later, and they are refiltered whenever "今天" is
	 * selected again.
	 */
	private void showTimePicker(final EditText tv_time){
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View popView = layoutInflater.inflate(R.layout.dialog_choose_time, null);
		final PickerView pickerView_date = (PickerView)popView.findViewById(R.id.picker_date);
		final PickerView pickerView_hour = (PickerView)popView.findViewById(R.id.picker_time);
		final PickerView pickerView_minute = (PickerView)popView.findViewById(R.id.picker_minute);
		View picker = popView.findViewById(R.id.picker);
		TextView tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
		TextView tv_confirm = (TextView) popView.findViewById(R.id.tv_confirm);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timePopup.dismiss();
			}
		});
		picker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timePopup.dismiss();
			}
		});
		
		// Rebuilds the value as year/MM/dd HH:mm:00 from the date label, with the current year, or
		// the next year when the label's month is earlier than this month. A label "3月5日 周二"
		// gives month "03" and day "05". Hour and minute are taken as
		// shown, and both lists already hold two digits.
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timePopup.dismiss();
				int curYear = Calendar.getInstance().get(Calendar.YEAR);
				String date = pickerView_date.getText().toString();  
				String month = date.split("月")[0];  
				String day = date.split("月")[1].split("日")[0]; 
				if(month.length()==1){
					month="0"+month;
				}
				// For example, when the current month is 12 and the label's month is 1, the year
				// moves on by one.
				if(Integer.parseInt(month)<Calendar.getInstance().get(Calendar.MONTH)+1){
					curYear++;
				}
				if(day.length()==1){
					day="0"+day;
				}
				StringBuilder selectedTime = new StringBuilder();
				selectedTime.append(curYear).append("/").append(month).append("/").append(day);
				selectedTime.append(" ").append(pickerView_hour.getText()).append(":").append(pickerView_minute.getText()).append(":00");
				tv_time.setText(selectedTime.toString());
			}
		});
		ArrayList<String> datelist = new ArrayList<String>();
		final ArrayList<String> hourlist = new ArrayList<String>();
		final ArrayList<String> minutelist = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		/*
		 * 获取一个月的时间
		 */
		SimpleDateFormat weekdayFormat = new SimpleDateFormat("E");
		// The calendar is reset to midnight today on each pass before adding i days, so month and
		// year rollovers come from Calendar rather than from counting. The first three labels use
		// 今天, 明天 and 后天 instead of the weekday.
		for (int i = 0; i < 31; i++) {
			calendar.setTime(getTodayStart());
			calendar.add(Calendar.DAY_OF_MONTH, i);
			int monthDay = calendar.get(Calendar.MONTH);
			int currentDay = calendar.get(Calendar.DATE);
			monthDay += 1;
			String week = weekdayFormat.format(calendar.getTime());
			// In a Chinese locale, pattern "E" gives a name such as "星期二", which is shortened here
			// to "周二".
			week = week.replace("星期", "周");
			switch (i) {
			case 0:
				week = "今天";
				break;
			case 1:
				week = "明天";
				break;
			case 2:
				week = "后天";
				break;
			default:
				break;
			}
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(monthDay).append("月").append(currentDay).append("日 ").append(week);
			datelist.add(stringBuilder.toString());
		}
		/*
		 * 获取一天的时间
		 */
		// 一天24小时可选时间
		for (int i = 0; i < 24; i++) {
			// Hours are zero-padded, "00" to "23", so the confirm step can use them as they are.
			if(i<10){
				hourlist.add("0"+i);
			}else{
				hourlist.add(i + "");
			}
		}
		// 一天60分钟可选时间
		for (int i = 0; i < 60; i++) {
			// Keeps every fifth minute, giving 12 values from "00" to "55".
			if(i%5==0){
				if(i<10){
					minutelist.add("0"+i);
				}else{
					minutelist.add(i + "");
				}
			}

		}
		pickerView_date.setData(datelist);
		pickerView_hour.setData(hourlist);
		// Four removals at index 0 drop "00", "05", "10" and "15", leaving 8 values from "20" to
		// "55".
		minutelist.remove(0);
		minutelist.remove(0);
		minutelist.remove(0);
		minutelist.remove(0);
		pickerView_minute.setData(minutelist);
		// 设置先前的时间不能选择
		filterPastTimes(hourlist, pickerView_hour, minutelist, pickerView_minute);
		pickerView_date.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// Other days get the full lists back. The lists passed to filterPastTimes are
				// copied, not changed, so hourlist and minutelist still hold every value.
				if(text.contains("今天")){
					filterPastTimes(hourlist, pickerView_hour, minutelist, pickerView_minute);
				}else{
					for(int i=0;i<hourlist.size();i++){
						if(hourlist.get(i).equals("")){
							hourlist.remove(i);
							i--;
						}
					}
					pickerView_hour.setData(hourlist);
					for(int i=0;i<minutelist.size();i++){
						if(minutelist.get(i).equals("")){
							minutelist.remove(i);
							i--;
						}
					}
					pickerView_minute.setData(minutelist);
				}
			}
		});
		
		
		timePopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		timePopup.setFocusable(true);
		timePopup.setOutsideTouchable(true);
		timePopup.setTouchable(true);
		timePopup.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * @return 今日零点
	 */
	public static Date getTodayStart() {
		// Uses the default time zone and zeroes hour, minute, second and millisecond, giving
		// midnight at the start of today.
		Calendar todayStart = new GregorianCalendar();
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.set(Calendar.MINUTE, 0);
		todayStart.set(Calendar.SECOND, 0);
		todayStart.set(Calendar.MILLISECOND, 0);
		return todayStart.getTime();
	}

	/**
	 * 去除比当前时间小的时间
	 * 
	 * @param hourlist
	 * @param pickerView_hour
	 * @param minutelist
	 * @param pickerView_minute
	 */
	private void filterPastTimes(ArrayList<String> hourlist, PickerView pickerView_hour, ArrayList<String> minutelist, PickerView pickerView_minute) {
		// Works on copies of both lists, so the callers' full lists survive for days other than
		// today. Entries below the current value and empty entries are dropped. The minute filter
		// ignores the chosen hour. For example, at 14:37 the hours become "14" to "23" (10 values)
		// and the minutes from "20" to "55" become "40", "45", "50" and "55".
		List<String> todayHours = new ArrayList<String>();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
		String tagstring = simpleDateFormat.format(new Date());
		todayHours.clear();
		todayHours.addAll(hourlist);
		Log.e("tagstringH", tagstring+"");
		int h= Integer.valueOf(tagstring);
		for(int i=0;i<todayHours.size();i++){
			if (todayHours.get(i).length() > 0) {
				int hourMin=Integer.valueOf(todayHours.get(i));
				if(hourMin<h){
					todayHours.remove(i);
					i--;
				}
			} else {
				todayHours.remove(i);
				i--;
			}
		}
		pickerView_hour.setData(todayHours);
		List<String> todayMinutes = new ArrayList<String>();
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("mm");
		String tagstring2 = simpleDateFormat2.format(new Date());
		todayMinutes.clear();
		todayMinutes.addAll(minutelist);
		Log.e("tagstringM", tagstring2+"");
		h= Integer.valueOf(tagstring2);
		for(int i=0;i<todayMinutes.size();i++){
			if (todayMinutes.get(i).length() > 0) {
				int hourMin=Integer.valueOf(todayMinutes.get(i));
				if(hourMin<h){
					todayMinutes.remove(i);
					i--;
				}
			} else {
				todayMinutes.remove(i);
				i--;
			}
		}
		pickerView_minute.setData(todayMinutes);
	}

	/**
	 * Cuts the first occurrence of segment out of options and returns options unchanged when it is
	 * absent; for example, removing "text:A|" from "text:A|text:B|" leaves "text:B|".
	 */
	private String removeSegment(String options,String segment){
		int index=options.indexOf(segment);
		return index<0?options:options.substring(0,index)+options.substring(index+segment.length());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("销毁..", "");
	}

	/**
	 * Shows one row per added option. Every row gets the view type derived from the latest
	 * dataType, but all three holder classes inflate the same layout, so the icon is picked per
	 * row from optionTypes. Long presses are forwarded through itemLongClickListener with the
	 * holder's current adapter position.
	 */
	class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
		public ItemClickListener itemClickListener=null;
		public ItemLongClickListener itemLongClickListener=null;
		public void setItemClickListener(ItemClickListener _itemClickListener)
		{
			this.itemClickListener=_itemClickListener;
		}
		public void setItemLongClickListener(ItemLongClickListener _itemLongClickListener) {
			this.itemLongClickListener = _itemLongClickListener;
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder viewHolder=null;
			if(viewType==1){
				View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.mylist_item, parent, false);
				viewHolder=new TextViewHolder(view);
			}else if(viewType==2){
				View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.mylist_item, parent, false);
				viewHolder=new RadioViewHolder(view);
			}else {
				View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.mylist_item, parent, false);
				viewHolder=new CheckboxViewHolder(view);
			}
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if(holder instanceof TextViewHolder){
				if(optionTypes.get(position)==1) {
					GlideUtils.loadPic( ReleaseActionActivity.this, R.drawable.option_icon1, ((TextViewHolder) holder).iconView);
				}else if(optionTypes.get(position)==2){
					GlideUtils.loadPic(ReleaseActionActivity.this, R.drawable.option_icon2, ((TextViewHolder) holder).iconView);
				}else{
					GlideUtils.loadPic(ReleaseActionActivity.this, R.drawable.option_icon3, ((TextViewHolder) holder).iconView);
				}
				((TextViewHolder) holder).labelView.setText(optionLabels.get(position));

			}else if(holder instanceof RadioViewHolder){
				((RadioViewHolder) holder).labelView.setText(optionLabels.get(position));
				if(optionTypes.get(position)==1) {
					GlideUtils.loadPic(ReleaseActionActivity.this, R.drawable.option_icon1, ((RadioViewHolder) holder).iconView);
				}else if(optionTypes.get(position)==2){
					GlideUtils.loadPic(ReleaseActionActivity.this, R.drawable.option_icon2, ((RadioViewHolder) holder).iconView);
				}else{
					GlideUtils.loadPic(ReleaseActionActivity.this, R.drawable.option_icon3, ((RadioViewHolder) holder).iconView);
				}
			}else{
				((CheckboxViewHolder) holder).labelView.setText(optionLabels.get(position));
				if(optionTypes.get(position)==1) {
					GlideUtils.loadPic(ReleaseActionActivity.this, R.drawable.option_icon1, ((CheckboxViewHolder) holder).iconView);
				}else if(optionTypes.get(position)==2){
					GlideUtils.loadPic(ReleaseActionActivity.this, R.drawable.option_icon2, ((CheckboxViewHolder) holder).iconView);
				}else{
					GlideUtils.loadPic(ReleaseActionActivity.this, R.drawable.option_icon3, ((CheckboxViewHolder) holder).iconView);
				}
			}
		}
		@Override
		public int getItemViewType(int position) {
			// Maps dataType modulo 3 to a view type: "1" gives 1, "2" gives 2, and "3" (0 modulo
			// 3) gives 3.
			return Integer.parseInt(dataType)%3==1?1:Integer.parseInt(dataType)%3==2?2:3;
		}
		@Override
		public int getItemCount() {
			return optionLabels.size();
		}

		public class TextViewHolder extends RecyclerView.ViewHolder{
			TextView labelView;
			ImageView iconView;
			public TextViewHolder(View itemView) {
				super(itemView);
				labelView= (TextView) itemView.findViewById(R.id.tv_option_diff);
				iconView= (ImageView) itemView.findViewById(R.id.iv_option_diff);
				itemView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Log.d("长按","--->");
						if(itemLongClickListener!=null){
							// getAdapterPosition reflects earlier removals, which the position
							// captured at bind time would not.
							itemLongClickListener.onItemLongClick(v,getAdapterPosition());
						}
						return true;
					}
				});
			}
		}
		
		public class RadioViewHolder extends RecyclerView.ViewHolder {
			TextView labelView;
			ImageView iconView;
			public RadioViewHolder(View view) {
				super(view);
				labelView= (TextView) itemView.findViewById(R.id.tv_option_diff);
				iconView= (ImageView) itemView.findViewById(R.id.iv_option_diff);
				itemView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Log.d("长按","--->");
						if(itemLongClickListener!=null){
							itemLongClickListener.onItemLongClick(v, getAdapterPosition());
						}
						return true;
					}
				});
			}

		}
		
		public class CheckboxViewHolder extends RecyclerView.ViewHolder {
			TextView labelView;
			ImageView iconView;
			public CheckboxViewHolder(View view) {
				super(view);
				labelView= (TextView) itemView.findViewById(R.id.tv_option_diff);
				iconView= (ImageView) itemView.findViewById(R.id.iv_option_diff);
				itemView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Log.d("长按","--->");
						if(itemLongClickListener!=null){
							itemLongClickListener.onItemLongClick(v, getAdapterPosition());
						}
						return true;
					}
				});
			}

		}
	}
	
	/**
	 * Has no methods; the listener passed to setItemClickListener carries no behavior.
	 */
	public interface ItemClickListener{}
	public interface ItemLongClickListener{
		void onItemLongClick(View view,int position);
	}
	
	/**
	 * Lists the second-level channels of one first-level entry and reuses row views through their
	 * tags; getItem and getItemId are fixed placeholders that the popup's click handlers do not
	 * use.
	 */
	class ChannelTwoAdapter extends BaseAdapter{
		List<Menu.DataBean.ChannelTwoBean> channelTwo;
		class ChannelTwoHolder {
			TextView labelView;
		}

		public ChannelTwoAdapter(List<Menu.DataBean.ChannelTwoBean> _channelTwo) {
			this.channelTwo=_channelTwo;
		}
		@Override
		public int getCount() {
			return channelTwo.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelTwoHolder holder;
			if(convertView==null){
				holder=new ChannelTwoHolder();
				convertView=LayoutInflater.from(ReleaseActionActivity.this).inflate(R.layout.item_pa, null);
				holder.labelView= (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			}else{
				holder= (ChannelTwoHolder) convertView.getTag();
			}
			holder.labelView.setText(channelTwo.get(position).getChannel_Name());
			return convertView;
		}

	}


	/**
	 * Reports zero rows until loadChannelMenu stores a reply, then shows the first-level channel
	 * names that survived its filters.
	 */
	class ChannelMenuAdapter extends BaseAdapter{
		class ChannelMenuHolder{
			TextView labelView;
		}
		@Override
		public int getCount() {
			return menu==null? 0 : menu.getData().size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelMenuHolder holder;
			if(convertView==null){
				holder=new ChannelMenuHolder();
				convertView= LayoutInflater.from(ReleaseActionActivity.this).inflate(R.layout.item_pa, null);
				holder.labelView= (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			}else{
				holder= (ChannelMenuHolder) convertView.getTag();
			}
			holder.labelView.setText(menu.getData().get(position).getChannel_Name());
			return convertView;
		}

	}

	/**
	 * Shows the shop's top-level channels as chips. Each bind tags the title with its position
	 * string and appends the view to accountTextViews, so the list grows with every bind.
	 */
	class ChannelAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(ReleaseActionActivity.this).inflate(R.layout.account_fl_item,parent,false);
			return new AccountViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holderTemp, final int position) {
			final AccountViewHolder holder= (AccountViewHolder)holderTemp;
			holder.titleView.setText(accountChannels.getData().get(position).getChannel_Name());
			holder.titleView.setTag(""+position);
			accountTextViews.add(holder.titleView);
			holder.titleView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap stores that channel's ID for publishArticle, highlights the tapped
					// chip, and grays every collected view whose tag differs from this position.
					channelAccountId=""+accountChannels.getData().get(position).getID();//站点渠道Id
					holder.titleView.setTextColor(Color.parseColor("#ffffff"));
					holder.titleView.setBackgroundResource(R.drawable.tv_bg_account_fl_black);
					for(int i=0;i<accountTextViews.size();i++){
						if(!accountTextViews.get(i).getTag().toString().equals(""+position)){
							accountTextViews.get(i).setTextColor(Color.parseColor("#9b9b9b"));
							accountTextViews.get(i).setBackgroundResource(R.drawable.tv_bg_account_fl_gray);
						}
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return accountChannels.getData().size();
		}
		class AccountViewHolder extends RecyclerView.ViewHolder{
			private TextView titleView;
			public AccountViewHolder(View itemView) {
				super(itemView);
				// Scales the inflated item to the screen through the autolayout library before its
				// views are looked up.
				com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
				titleView = (TextView) itemView.findViewById(R.id.tv_fl_name);
			}

		}
	}
}
