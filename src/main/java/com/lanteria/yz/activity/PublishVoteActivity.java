/*
 * Collects a vote post, validates it, uploads its pictures and publishes it. The user picks a
 * channel, writes a title and body, fills option rows, and sets a deadline, vote type and
 * real-name flag; pictures, a location and a push to fans are optional. Title and body drafts are
 * copied into shared preferences on every edit and cleared after a successful publish. On create,
 * the channel menu and the member's shop account are requested; when the member administers a
 * shop, that shop's channel list is fetched next and shown as a selectable grid. Publishing
 * validates the form, uploads each picture on its own, and posts the vote only once every upload
 * has succeeded.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.lanteria.yz.adapter.PicturePreviewAdapter;
import com.lanteria.yz.adapter.OptionAdapter;
import com.lanteria.yz.activity.fbactivity.CustomDatePicker;
import com.lanteria.yz.callback.CoverImageUrl;
import com.lanteria.yz.callback.CoverImageUrlCallBack;
import com.lanteria.yz.callback.MenuCallBack;
import com.lanteria.yz.moudel.AccountChannelBean;
import com.lanteria.yz.moudel.HaveAccountBean;
import com.lanteria.yz.moudel.Menu;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.utils.Bimp;
import com.lanteria.yz.utils.DeveloperUtils;
import com.lanteria.yz.utils.ImageUtils;
import com.lanteria.yz.utils.PublicWay;
import com.lanteria.yz.utils.Res;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.EaseSwitchButton;
import com.lanteria.yz.widget.MyEditText;
import com.lanteria.yz.widget.NoScrollGridView;
import com.lanteria.yz.widget.PickerView;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mabeijianxi.camera.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布投票
 */
public class PublishVoteActivity extends Activity implements
        OnClickListener {

    /**
     * Anchor view for every popup in this screen; each one is shown at the bottom of it.
     */
    private View rootLayout;

    /**
     * Both publish buttons fall into the same case in onClick, so they behave the same.
     */
    private View backButton, publishButton, publishAltButton, typeSelectLayout, addOptionButton;

    private ImageView addPicButton;

    /**
     * typeText carries the chosen channel twice: its text is shown to the user and its tag holds
     * the channel ID that submitVote sends as Channel_ID.
     */
    private TextView typeText, deadlineText, voteTypeText,syncAccountText;

    private MyEditText titleEdit;

    private AutoLinearLayout accountLayout;

    private EditText contentEdit;

    private NoScrollGridView picGrid, optionGrid;

    private EaseSwitchButton realNameSwitch;

    private CheckBox fansCheckBox;

    /**
     * typePopupWindow and photoPopup are created afresh each time their picker opens. The camera,
     * album and cancel cases in onClick dismiss photoPopup, so they rely on showPhotoPopup having
     * run first.
     */
    private PopupWindow typePopupWindow, photoPopup;

    /**
     * Backs the picture preview grid. Its size is the number of uploads a publish must complete,
     * and 9 minus its size is the album quota.
     */
    private ArrayList<Bitmap> bitmaps;

    /**
     * Text of each option row, starting with three blank rows. Blank entries are skipped when the
     * options are joined with '|', but they still count in the vote type picker and in the
     * multi-option count.
     */
    private ArrayList<String> options;

    /**
     * Maps a bitmap's index to the URL returned for it. It is recreated on each publish tap and
     * read in key order 0..size-1 by submitVote.
     */
    private HashMap<Integer, String> uploadedUrls;

    private PicturePreviewAdapter picAdapter;

    private OptionAdapter optionAdapter;

    private CustomDatePicker datePicker;

    /**
     * Fixed files under the storage root from getSdcardPath. The camera writes the first, the crop
     * step reads it and writes the second, and each new shot overwrites both.
     */
    private Uri cameraImageUri, cropImageUri;

    private Dialog loadingDialog;

    private Menu channelMenu;

    /**
     * Request codes that onActivityResult switches on; albumRequest is handled outside the
     * RESULT_OK check there.
     */
    private final int albumRequest = 1101,cameraRequest = 1102,cropRequest = 1103;

    /**
     * uploadCount counts successful uploads in the current attempt and triggers submitVote when it
     * equals bitmaps.size(). voteType is 1 for normal, 2 to 9 for "at most N", and 10 for
     * multi-option. realNameFlag is sent as vote_bit_Registered, 1 while the switch is open.
     */
    private int uploadCount,

    voteType = 1,//投票类型
            realNameFlag = 1;

    /**
     * pictureUrls is rebuilt from uploadedUrls in every submitVote. deadline stays empty until the
     * date picker calls back, and publishing is refused while it is empty.
     */
    private String userId, pictureUrls = "",
            deadline = "";

    private final int locationRequest = 1104;

    private TextView locationText, addressDetailsText;

    //用户所填的地点信息
    private String userLatitude, userLongitude, chooseLatitude, chooseLongitude;

    /**
     * True only when the saved BIT_AUTH preference reads "True" or "1"; while false, the fans
     * checkbox cannot stay checked.
     */
    private boolean bitAuthorized;

    /**
     * Hidden when the location screen returns the secret-position choice.
     */
    private View addressDetailsLayout;

    /**
     * Parsed shop channel list; AccountChannelAdapter reads its data for both item count and
     * binding, so the adapter is only attached once the list is non-empty.
     */
    private AccountChannelBean accountChannels;

    private RecyclerView accountRecycler;

    /**
     * Result of the member account query; its first data entry supplies the shop admin account ID
     * and site title, and fetchAccountChannels reads it, so that call must come after this is set.
     */
    private HaveAccountBean haveAccount;

    /**
     * Stays empty unless the user taps a shop channel; sent as Channel_Account_ID.
     */
    private String accountChannelId="";
    /**
     * Every bound shop channel label is appended here so a tap can grey out all labels whose tag
     * differs from the tapped position.
     */
    private List<TextView> accountChannelTexts =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_publish_vote);
        // initViews must run first because the listener and adapter setup below use the views it
        // looks up; the last two calls start network requests whose callbacks fill the channel
        // picker and the shop section.
        initViews();
        bindClickListeners();
        initAdapters();
        loadChannelMenu();
        initAccount();

        // getSdcardPath runs a shell command and reads the mount table synchronously.
        String sdcardPath = getSdcardPath();
        cameraImageUri = Uri.fromFile(new File(sdcardPath
                + "/temp.jpg"));
        // Calls getSdcardPath again, which scans the mount table a second time.
        cropImageUri = Uri.fromFile(new File(getSdcardPath()
                + "/temp_crop.jpg"));

    }

    private void initAccount() {
        // Only the account query starts here; the shop channel request is chained from its success
        // callback.
        fetchMemberAccount();
    }
    /**
     * 获取前台频道列表
     */
    private void fetchAccountChannels(){
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        // Account_ID comes from the first entry of haveAccount, which is only set by
        // fetchMemberAccount's success path.
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", "" + haveAccount.getData().get(0).getAccount_ID_admin());
        params.put("parentid", "0");
        params.put("OP", "GetAccountChannelList");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {

                try {
                    accountChannels = new Gson().fromJson(response, AccountChannelBean.class);
                    // errorCode is compared as the string "200". Any other code, a parse failure
                    // or a network error leaves the shop grid without an adapter.
                    if (accountChannels != null && accountChannels.getErrorCode().equals("200")) {

                        if (accountChannels.getData().size() > 0) {

                            AccountChannelAdapter accountChannelAdapter = new AccountChannelAdapter();
                            accountRecycler.setAdapter(accountChannelAdapter);
                            // Four columns, filled row by row.
                            accountRecycler.setLayoutManager(new GridLayoutManager(PublishVoteActivity.this,4,
                                    LinearLayoutManager.VERTICAL,false));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {

            }
        }, PublishVoteActivity.this);

    }

    /**
     * 获取是否有店铺
     *
     */
    private void fetchMemberAccount() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        // Falls back to an empty Member_ID when no user ID has been saved.
        params.put("Member_ID", SPUtils.getPrefString(PublishVoteActivity.this, "USER_ID", ""));
        params.put("op", "Get_Member_Account");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {

                try {
                    haveAccount = new Gson().fromJson(response, HaveAccountBean.class);
                    if (haveAccount != null && haveAccount.getErrorCode().equals("200")) {
                        // Only a positive admin account ID on the first entry reveals the shop
                        // section and triggers the channel request, so members without a shop
                        // never see it.
                        if (haveAccount.getData().get(0).getAccount_ID_admin() > 0) {


                            accountLayout.setVisibility(View.VISIBLE);
                            syncAccountText.setText("同步到店铺："+haveAccount.getData().get(0).getSite_title());
                            // Runs after haveAccount is assigned above, which fetchAccountChannels
                            // requires.
                            fetchAccountChannels();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {

            }
        }, PublishVoteActivity.this);
    }

    /**
     * 初始化View
     */
    private void initViews() {

        accountLayout = (AutoLinearLayout) findViewById(R.id.rl_account_fl);
        accountRecycler = (RecyclerView) findViewById(R.id.rv_account_fl);
        syncAccountText = (TextView) findViewById(R.id.tv_account_tongbu);

        rootLayout = findViewById(R.id.linear_parent);
        backButton = findViewById(R.id.img_back);
        publishButton = findViewById(R.id.tv_publish);
        publishAltButton = findViewById(R.id.tv_fb_1);
        typeSelectLayout = findViewById(R.id.linear_select_type);
        typeText = (TextView) findViewById(R.id.tv_select_type);
        titleEdit = (MyEditText) findViewById(R.id.et_title);
        contentEdit = (EditText) findViewById(R.id.et_content);

        /************************获取缓存******************************/

        titleEdit.setText(SPUtils.getPrefString(getApplicationContext(), "RELEASE_VOTE_TITLE", ""));
        // Restores the saved draft body; the draft title is restored the same way just above.
        contentEdit.setText(SPUtils.getPrefString(getApplicationContext(), "RELEASE_VOTE_CONTENT", ""));

        // The watchers are attached after the drafts are restored, so restoring does not write
        // them back. From here on, each edit overwrites the saved draft, which submitVote's
        // success path clears.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                SPUtils.setPrefString(getApplicationContext(), "RELEASE_VOTE_TITLE", s.toString() + "");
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
                SPUtils.setPrefString(getApplicationContext(), "RELEASE_VOTE_CONTENT", s.toString() + "");
            }
        });
        picGrid = (NoScrollGridView) findViewById(R.id.grid_pic);
        addPicButton = (ImageView) findViewById(R.id.img_add_pic);
        optionGrid = (NoScrollGridView) findViewById(R.id.grid_option);
        addOptionButton = findViewById(R.id.img_add_item);
        deadlineText = (TextView) findViewById(R.id.tv_deadline);
        voteTypeText = (TextView) findViewById(R.id.tv_vote_type);
        // Initial label matches the default voteType of 1.
        voteTypeText.setText(getString(R.string.vote_type_hint) + getString(R.string.vote_type_normal));
        realNameSwitch = (EaseSwitchButton) findViewById(R.id.switch_real_name);

        /***************地址定位**********************/
        locationText = (TextView) findViewById(R.id.tv_get_location);
        addressDetailsLayout = findViewById(R.id.linear_address_details);
        addressDetailsText = (TextView) findViewById(R.id.tv_address_details);

        /***************推送到粉丝*****************/
        fansCheckBox = (CheckBox) findViewById(R.id.cbx_to_fans);
        String authorized = SPUtils.getPrefString(getApplicationContext(), "BIT_AUTH", "");
        // Any other stored value, including empty, counts as not authorised.
        bitAuthorized = authorized.equals("True") || authorized.equals("1") ? true : false;
        fansCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any change while not authorised is reverted, so the box ends unchecked and
                // IsFanPush is sent as 0.
                if (!bitAuthorized) {
                    fansCheckBox.setChecked(false);
                    ToastUtils.showToast(PublishVoteActivity.this, getString(R.string.to_fans_hint));
                }
            }
        });

        /**************判断语言*****************/
        Locale locale = getResources().getConfiguration().locale;
        // Only the country code decides: CN gives "zh", and every other country, TW included,
        // gives "en". submitVote repeats this check to fill "lang".
        String language = locale.getCountry().equals("CN") ? "zh" : "en";
        if(language.equals("en")){
            // English locales get a different add-picture image.
            addPicButton.setImageResource(R.drawable.xztpen);
        }
    }

    private void bindClickListeners() {

        // Each of these views routes to onClick below; the photo popup's buttons are registered
        // separately in showPhotoPopup.
        backButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        publishAltButton.setOnClickListener(this);
        typeSelectLayout.setOnClickListener(this);
        addPicButton.setOnClickListener(this);
        addOptionButton.setOnClickListener(this);
        deadlineText.setOnClickListener(this);
        voteTypeText.setOnClickListener(this);
        realNameSwitch.setOnClickListener(this);
        locationText.setOnClickListener(this);
    }

    private void initAdapters() {

        bitmaps = new ArrayList<Bitmap>();
        // bitmaps is handed to the adapter here and later mutated in place, each time followed by
        // notifyDataSetChanged.
        picAdapter = new PicturePreviewAdapter(this, bitmaps, R.layout.item_rele);
        picGrid.setAdapter(picAdapter);
        options = new ArrayList<String>();
        // Three blank option rows to start with; addOption raises this up to ten.
        options.add(""); // 初始化选项
        options.add("");
        options.add("");
        optionAdapter = new OptionAdapter(this, options, R.layout.grid_item_options);
        optionGrid.setAdapter(optionAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.tv_publish:
            case R.id.tv_fb_1:
                // Counter and URL map are reset on every tap, so a retry starts from zero uploads.
                uploadCount = 0;
                uploadedUrls = new HashMap<Integer, String>();
                // The dialog shows before validation, and each failing check below dismisses it
                // again.
                showLoading();
                // With no pictures, submitVote is called directly and runs its own copy of the
                // checks below.
                if (bitmaps.size() == 0) {// 没有图片
                    try {
                        submitVote();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // These checks run before any upload starts, so an invalid form never sends a
                // picture. submitVote repeats them after the uploads.
                String channelId = (String) typeText.getTag();
                String title = titleEdit.getText().toString();
                String content = contentEdit.getText().toString();
                String optionString = "";
                // Non-blank options are joined with '|' and the trailing bar is trimmed. For
                // example, ["A", "", "B"] gives "A|B|" and then "A|B".
                if (options.size() > 0) {
                    for (int i = 0; i < options.size(); i++) {
                        if (!options.get(i).equals("")) {
                            optionString += options.get(i) + "|";
                        }
                    }
                    if (optionString.length() > 0) {
                        optionString = optionString.substring(0,
                                optionString.length() - 1);
                    }
                }
                if (channelId == null || channelId.equals("")) {
                    dismissLoading();
                    ToastUtils.showToast(this, getString(R.string.please_vote_type));
                    return;
                }
                // A title must have at least 6 chars, counted as Java string length.
                if (title.length() < 6) {
                    dismissLoading();
                    ToastUtils.showToast(this, getString(R.string.title_12_at_least));
                    return;
                }
                if (content.length() == 0) {
                    dismissLoading();
                    ToastUtils.showToast(this, getString(R.string.please_main_body));
                    return;
                }
                if (optionString.length() == 0) {
                    dismissLoading();
                    ToastUtils.showToast(this, getString(R.string.please_set_options));
                    return;
                }
                if (deadline == null || deadline.length() == 0) {
                    dismissLoading();
                    ToastUtils.showToast(this, getString(R.string.please_deadline));
                    return;
                }
                // All uploads start at once; completion order does not matter because each result
                // is stored under its own index.
                for (int i = 0; i < bitmaps.size(); i++) {
                    uploadPicture(i, bitmaps.get(i));
                }
                break;
            case R.id.linear_select_type:
                showChannelPicker();
                break;
            case R.id.tv_deadline:
                showDeadlinePicker();
                break;
            case R.id.img_add_item:
                addOption();
                break;
            case R.id.tv_vote_type:
                showVoteTypePicker();
                break;
            case R.id.switch_real_name:
                // Toggles the switch by hand and keeps realNameFlag in step: open gives 1, closed
                // gives 0.
                if (realNameSwitch.isSwitchOpen()) {
                    realNameFlag = 0;
                    realNameSwitch.closeSwitch();
                } else {
                    realNameFlag = 1;
                    realNameSwitch.openSwitch();
                }
                break;
            case R.id.img_add_pic:
                showPhotoPopup();
                break;
            case R.id.tv_pop_camera:
                // The camera writes the full image to cameraImageUri instead of returning data;
                // the result then starts the crop step in onActivityResult.
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                intent.putExtra("outputFormat",
                        Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                startActivityForResult(intent, cameraRequest);
                photoPopup.dismiss();
                break;
            case R.id.tv_pop_album:
                Res.init(PublishVoteActivity.this);
                // Bimp's shared selection is cleared and PublicWay.num is set to the remaining
                // quota. With 4 pictures already added, num is 9 - 4 = 5; at 9 the selector is not
                // opened and a toast shows instead.
                if (Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.clear();
                }
                PublicWay.num = 9 - bitmaps.size();
                if (PublicWay.num == 0) {
                    ToastUtils.showToast(PublishVoteActivity.this, getString(R.string.do_not_more_than_9));
                } else {
                    com.lanteria.yz.imageselector.picker.ImageSelector.start(PublishVoteActivity.this, albumRequest,
                            false, 9 - bitmaps.size());
                }
                photoPopup.dismiss();
                break;
            case R.id.tv_pop_cancle:
                photoPopup.dismiss();
                break;
            case R.id.tv_get_location:
                // The location screen returns PoiItems that onActivityResult unpacks under
                // locationRequest.
                startActivityForResult(new Intent(PublishVoteActivity.this, GDLocationActivity.class), locationRequest);
                break;
        }
    }

    /**
     * 显示板块选择器
     */
    private void showChannelPicker() {
        // A two-level channel picker: the left list holds top channels and the right list holds
        // the children of the tapped one.
        View pop = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        final ListView categoryView = (ListView) pop.findViewById(R.id.lv1);
        final ListView nextView = (ListView) pop.findViewById(R.id.lv2);
        // The final true makes the popup focusable so its lists take touches.
        final PopupWindow pop_aty = new PopupWindow(pop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                true);

        TextView confirmText = (TextView) pop.findViewById(R.id.tv_confirm), pop_cancle = (TextView) pop
                .findViewById(R.id.tv_pop_cancle);
        // Confirm only closes the popup, because the selection is already applied as items are
        // tapped.
        confirmText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop_aty.dismiss();
            }
        });
        pop_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop_aty.dismiss();
            }
        });


        // 给第一个listview配置适配器
        categoryView.setAdapter(new MenuAdapter());
        // 监听第一个listview的选项被点击事件，改变下一个listview的适配器
        categoryView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A first-level tap sets the channel's name and ID at once, so closing the popup
                // then keeps the parent channel.
                typeText.setText(channelMenu.getData().get(position).getChannel_Name());
                typeText.setVisibility(View.VISIBLE);
                typeText.setTag(channelMenu.getData().get(position).getID());//频道id
                // 给第二个listview配置适配器
                nextView.setAdapter(new ChannelTwoAdapter(channelMenu.getData().get(position).getChannelTwo()));
                // 监听第二个listview的选项被点击事件
                nextView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position_two, long id) {
                        // Appends the child name to the parent name and replaces the tag with the
                        // child ID. For example, parent "A" and child "B" show "A-B" and send B's
                        // ID.
                        String text = typeText.getText().toString();
                        typeText.setText(text + "-" + channelMenu.getData().get(position).getChannelTwo().get(position_two).getChannel_Name());
                        typeText.setTag(channelMenu.getData().get(position).getChannelTwo().get(position_two).getID());//频道id
                        pop_aty.dismiss();
                    }
                });

            }
        });

        pop_aty.setTouchable(true);
        pop_aty.setOutsideTouchable(true);
        // A background drawable is set so touches outside the popup can dismiss it.
        pop_aty.setBackgroundDrawable(new BitmapDrawable());
        // Popup height is half the display height.
        pop_aty.setHeight(getWindow().getWindowManager().getDefaultDisplay().getHeight() / 2);
        pop_aty.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

    }


    /**
     * Lists the filtered top-level channels. It shows no rows until loadChannelMenu has stored a
     * menu; clicks use only the position, so getItem and getItemId return placeholders.
     */
    class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            return channelMenu == null ? 0 : channelMenu.getData().size();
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
            // Reuses the row view and its holder when convertView is given, and inflates a new one
            // otherwise.
            MenuViewHolder holder = null;
            if (convertView == null) {
                holder = new MenuViewHolder();
                convertView = LayoutInflater.from(PublishVoteActivity.this).inflate(R.layout.item_pa, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);

            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }


            holder.nameText.setText(channelMenu.getData().get(position).getChannel_Name());
            return convertView;
        }

        class MenuViewHolder {
            TextView nameText;
        }
    }

    /**
     * Lists the children of one top-level channel; getCount reads the given list directly, so that
     * list must not be null.
     */
    class ChannelTwoAdapter extends BaseAdapter {
        List<Menu.DataBean.ChannelTwoBean> channelTwos;

        public ChannelTwoAdapter(List<Menu.DataBean.ChannelTwoBean> channelTwos) {
            this.channelTwos = channelTwos;
        }

        @Override
        public int getCount() {
            return channelTwos.size();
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
            ChannelTwoViewHolder holder = null;
            if (convertView == null) {
                holder = new ChannelTwoViewHolder();
                convertView = LayoutInflater.from(PublishVoteActivity.this).inflate(R.layout.item_pa, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);

            } else {
                holder = (ChannelTwoViewHolder) convertView.getTag();
            }


            holder.nameText.setText(channelTwos.get(position).getChannel_Name());

            return convertView;

        }

        class ChannelTwoViewHolder {
            TextView nameText;
        }
    }

    /**
     * 显示投票类型选择器
     */
    private void showVoteTypePicker() {

        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_vote_type, null);
        View cancleButton = view.findViewById(R.id.tv_cancel), confirmButton = view
                .findViewById(R.id.tv_confirm);
        final PickerView picker = (PickerView) view
                .findViewById(R.id.picker_option);
        List<String> data = new ArrayList<String>();

        // Labels follow the option row count: the first is normal, the last is multi-option and
        // the rest read "at most i+1". With 3 rows this gives normal, at most 2, multi-option;
        // with 5 rows it gives normal, at most 2, 3 and 4, then multi-option.
        for (int i = 0; i < options.size(); i++) {
            if (i == 0) {
                data.add(getString(R.string.vote_type_normal));
            } else if (i == (options.size() - 1)) {
                data.add(getString(R.string.multi_option));
            } else {
                data.add(getString(R.string.multi_most) + (i + 1) + getString(R.string.xiang));
            }

        }
        picker.setData(data);
        cancleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                typePopupWindow.dismiss();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm maps the chosen label back by matching it against the multi_option_2 to
                // multi_option_9 strings, so those must read the same as the labels built above. A
                // label matching none of them leaves voteType as it was.
                typePopupWindow.dismiss();
                String content = picker.getText();
                voteTypeText.setText(getString(R.string.vote_type_hint) + content);
                //获取选择框的数值
                if (content.equals(getString(R.string.vote_type_normal))) {
                    voteType = 1;
                } else if (content.equals(getString(R.string.multi_option))) {
                    voteType = 10;
                } else if (content.equals(getString(R.string.multi_option_2))) {
                    voteType = 2;
                } else if (content.equals(getString(R.string.multi_option_3))) {
                    voteType = 3;
                } else if (content.equals(getString(R.string.multi_option_4))) {
                    voteType = 4;
                } else if (content.equals(getString(R.string.multi_option_5))) {
                    voteType = 5;
                } else if (content.equals(getString(R.string.multi_option_6))) {
                    voteType = 6;
                } else if (content.equals(getString(R.string.multi_option_7))) {
                    voteType = 7;
                } else if (content.equals(getString(R.string.multi_option_8))) {
                    voteType = 8;
                } else if (content.equals(getString(R.string.multi_option_9))) {
                    voteType = 9;
                }
            }
        });
        // A new full-screen popup is made on each open, replacing the previous reference.
        typePopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        typePopupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        typePopupWindow.setOutsideTouchable(true);
        typePopupWindow.setFocusable(false);
    }

    /**
     * 显示截止日期选择器
     */
    private void showDeadlinePicker() {
        // The current time is both the picker's start bound and its initial selection, and the end
        // bound is empty.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date());
        datePicker = new CustomDatePicker(this,
                new CustomDatePicker.DateSelectListener() {
                    @Override
                    public void handle(String time) { // 回调接口，获得选中的时间
                        // deadline is only set here; submitVote appends ":00" to it before
                        // sending.
                        deadline = time;
                        deadlineText.setText(getString(R.string.deadline) + time);
                    }
                }, now, "");
        datePicker.showHourMinute(true);// 显示时和分
        datePicker.setLoop(true);
        datePicker.show(now); // 初始化当前日期

    }

    private void addOption() {
        options.add("");
        // At 10 rows the add button is hidden, and nothing in this class shows it again.
        if (options.size() == 10) {
            addOptionButton.setVisibility(View.GONE);
        }
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * 显示添加图片的popupWindow
     */
    private void showPhotoPopup() {
        // Its four views use the activity as their listener, so their taps are handled by view ID
        // in onClick.
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_popupwindow, null);
        View groupView = view.findViewById(R.id.linear_view_group);
        View cameraButton = view.findViewById(R.id.tv_pop_camera);
        View albumButton = view.findViewById(R.id.tv_pop_album);
        View cancleButton = view.findViewById(R.id.tv_pop_cancle);
        groupView.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);

        photoPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        photoPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        photoPopup.setOutsideTouchable(true);
        photoPopup.setFocusable(false);
    }

    /**
     * 提交投票
     */
    private void submitVote() {
        // Reset first so a repeated attempt does not append to earlier URLs.
        pictureUrls = "";
        // Only multi_option (10) is replaced by the current option count, and that count includes
        // blank options. For example, choosing multi_option with 5 option rows sends vote_type 5.
        // Type 1 and the "at most N" types 2 to 9 are sent as chosen.
        if (voteType == 10) {// 注意，如果为2或者1，则用户选几个就是几
            voteType = options.size();
        }
        // The user ID is read fresh from preferences on each submit.
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();

        // URLs are joined in index order. For example, {0:"a", 1:"b"} gives "a|b|" and then "a|b".
        if (uploadedUrls.size() > 0) {
            for (int i = 0; i < uploadedUrls.size(); i++) {
                pictureUrls += uploadedUrls.get(i) + "|";
            }
            if (pictureUrls.length() > 1) {
                pictureUrls = pictureUrls.substring(0, pictureUrls.length() - 1);
            }
        }
        String optionString = "";
        if (options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                if (!options.get(i).equals("")) {
                    optionString += options.get(i) + "|";
                }
            }
            if (optionString.length() > 0) {
                optionString = optionString.substring(0,
                        optionString.length() - 1);
            }
        }
        // May be null when no channel was chosen; the checks below stop the request in that case.
        String channelId = (String) typeText.getTag();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "PublishArticleVote");
        params.put("user_Group_ID", AppConfig.userGroupId);
        // Account_ID here comes from app config, while the chosen shop channel goes in
        // Channel_Account_ID.
        params.put("Account_ID", AppConfig.accountId);
        params.put("Member_ID", userId);
        params.put("Channel_ID", channelId);
        params.put("Channel_Account_ID", accountChannelId);
        params.put("MachineVersion", DeviceUtils.getAll());//机型
        params.put("Title", title);
        params.put("Description", content);
        params.put("picArr", pictureUrls);
        // Seconds are appended to the picked time before sending.
        params.put("pubDate_AD_last", deadline + ":00");
        params.put("vote_type", "" + voteType);
        params.put("vote_bit_Registered", "" + realNameFlag);
        params.put("Article_vote", optionString);
        params.put("MapType", "2");
        params.put("AddressMapType", "2");
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getCountry().equals("CN") ? "zh" : "en";
        params.put("lang", language + "");
        // Address fields are sent only when locationText has text. The secret-position choice
        // leaves it empty, with the label only as a hint, so no address is sent for it.
        if (!locationText.getText().toString().equals("")) {
            // The typed details text comes first, followed by the picked place name.
            params.put("Address", addressDetailsText.getText().toString() + locationText.getText().toString());
            params.put("Address_X", chooseLongitude);
            params.put("Address_Y", chooseLatitude);
            params.put("Longitude", userLongitude);
            params.put("Latitude", userLatitude);
        }
        params.put("IsFanPush", (fansCheckBox.isChecked() ? 1 : 0) + "");
        // The checks run after the map is built; a failure returns before any request is made.
        if (channelId == null || channelId.equals("")) {
            dismissLoading();
            ToastUtils.showToast(this, getString(R.string.please_vote_type));
            return;
        }
        if (title.length() < 6) {
            dismissLoading();
            ToastUtils.showToast(this, getString(R.string.title_12_at_least));
            return;
        }
        if (content.length() == 0) {
            dismissLoading();
            ToastUtils.showToast(this, getString(R.string.please_main_body));
            return;
        }
        if (optionString.length() == 0) {
            dismissLoading();
            ToastUtils.showToast(this, getString(R.string.please_set_options));
            return;
        }
        if (deadline == null || deadline.length() == 0) {
            dismissLoading();
            ToastUtils.showToast(this, getString(R.string.please_deadline));
            return;
        }
        com.zhy.http.okhttp.OkHttpUtils.post().url(AppConfig.postUrl).params(params).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissLoading();
                Log.e("", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so a malformed response still clears it.
                dismissLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    // On success it opens the member's detail screen on its vote tab, clears both
                    // saved drafts and closes this screen. Any other code shows the response's
                    // "data" field as a toast.
                    if (object.getString("errorCode").equals("200")) {
                        Intent intent=new Intent(PublishVoteActivity.this, PersonalDetailsActivity.class);
                        intent.putExtra("memberid",SPUtils.getPrefString(getApplicationContext(),"USER_ID",""));
                        intent.putExtra("item",getString(R.string.toupiao)+"");
                        startActivity(intent);
                        SPUtils.setPrefString(getApplicationContext(),"RELEASE_VOTE_TITLE","");
                        SPUtils.setPrefString(getApplicationContext(),"RELEASE_VOTE_CONTENT","");
                        finish();
                    } else {
                        ToastUtils.showToast(PublishVoteActivity.this, object.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });




    }

    /**
     * Looks for a mount line containing both "sdcard" and ".android_secure", takes its second
     * space-separated field and strips "/.android_secure". For example, a mount point
     * "/mnt/sdcard/.android_secure" gives "/mnt/sdcard". No match or an exception falls back to
     * the external storage directory.
     */
    private String getSdcardPath() {
        String sdcard_path = "";
        Runtime runtime = Runtime.getRuntime();
        try {
            Process proc = runtime.exec("cat /proc/mounts");
            BufferedInputStream is = new BufferedInputStream(proc.getInputStream());
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                if (line.contains("sdcard") && line.contains(".android_secure")) {
                    String[] strs = line.split(" ");
                    if ((null != strs) && (strs.length >= 5)) {
                        sdcard_path = strs[1].replace("/.android_secure", "");
                        break;

                    }
                }
                // waitFor blocks until the cat process exits, and the loop then keeps reading the
                // buffered output.
                if (proc.waitFor() != 0) {
                    if (proc.exitValue() == 1) {// 路径错误
                    }
                }
            }
            br.close();
            isr.close();
            is.close();
            proc.destroy();

        } catch (Exception e) {
            sdcard_path = Environment.getExternalStorageDirectory().getPath();
        }
        if (sdcard_path.equals("")) {
            sdcard_path = Environment.getExternalStorageDirectory().getPath();
        }
        return sdcard_path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera, crop and location results are used only when the result is OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case cameraRequest:
                    // Crops the shot to a 1:1, 800 by 800 JPEG written to cropImageUri, whose
                    // result returns under cropRequest.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(cameraImageUri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 800);
                    intent.putExtra("outputY", 800);
                    intent.putExtra("return-data", false);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
                    intent.putExtra("outputFormat",
                            Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", true);
                    startActivityForResult(intent, cropRequest);
                    break;
                case cropRequest:
                    try {
                        // The cropped file is decoded and scaled by ImageUtils.compressScale; the
                        // stream is closed in finally even if decoding throws.
                        InputStream cropStream = getContentResolver().openInputStream(cropImageUri);
                        Bitmap bitmap;
                        try {
                            bitmap = ImageUtils.compressScale(BitmapFactory.decodeStream(cropStream));
                        } finally {
                            cropStream.close();
                        }
                        bitmaps.add(bitmap);
                        picAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case locationRequest:
                    // The location screen returns the user's position, the chosen place and a
                    // details string.
                    PoiItem userAddress = data.getParcelableExtra("user_address");
                    PoiItem chooseAddress = data.getParcelableExtra("choose_address");
                    String detailsAddress = data.getStringExtra("choose_address_details");
                    // Coordinates are stored only when a place was chosen; otherwise a failure
                    // toast is shown and earlier values remain.
                    if (chooseAddress != null) {
                        chooseLongitude = chooseAddress.getLatLonPoint().getLongitude() + "";
                        chooseLatitude = chooseAddress.getLatLonPoint().getLatitude() + "";
                        userLongitude = userAddress.getLatLonPoint().getLongitude() + "";
                        userLatitude = userAddress.getLatLonPoint().getLatitude() + "";
                        //判断地址是否是保密的
                        if(chooseAddress.toString().equals(getString(R.string.secret_position))){
                            //地址保密，隐藏地址详情输入框
                            addressDetailsLayout.setVisibility(View.GONE);
                            // The text is cleared and the label is shown only as a hint, so
                            // submitVote finds empty text and omits address fields.
                            locationText.setText("");
                            locationText.setHint(chooseAddress.toString());
                        }else{
                            locationText.setText(chooseAddress.toString());
                            addressDetailsLayout.setVisibility(View.VISIBLE);
                            addressDetailsText.setText(detailsAddress);
                            //让其能够跑马灯
                            addressDetailsText.setSelected(true);
                        }

                    } else {
                        Toast.makeText(this, "定位失败，稍后再试...", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
        // The album result is read whenever data is present, whatever the result code. Each
        // returned path is decoded and scaled, and the count is bounded by the quota passed to the
        // selector.
        if (requestCode == albumRequest && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            for (int i = 0; i < paths.size(); i++) {
                bitmaps.add(ImageUtils.compressScale(BitmapFactory.decodeFile(paths.get(i))));
            }
            picAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a cache file named after the current
     * milliseconds, uploads it, and deletes the file in both callbacks.
     */
    public void uploadPicture(final int index, Bitmap bitmap) {
        String time = System.currentTimeMillis() + "";
        final File file = new File(getCacheDir(), time + ".jpg");
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            RequestParams params = new RequestParams(this);
            params.put("OP", "UpLoadpic");
            params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
            com.zhy.http.okhttp.OkHttpUtils.post().params(params).addFile("imgFile", time + ".jpg", file).url(AppConfig.uploadUrl).build().execute(new CoverImageUrlCallBack() {
                @Override
                public void onError(Request request, Exception e) {
                    // A failed upload never increments uploadCount, so this attempt does not reach
                    // submitVote.
                    file.delete();
                    dismissLoading();
                }

                @Override
                public void onResponse(CoverImageUrl response) {
                    file.delete();
                    if (response != null) {
                        Log.e("图片", "onResponse:" + response.getData().toString());
                        // Storing by index keeps pictures in their grid order however the uploads
                        // finish.
                        uploadedUrls.put(index, response.getData().toString());
                        uploadCount++;
                        // For example, with 3 pictures finishing in the order 2, 0, 1, the third
                        // success makes uploadCount 3 and submits with keys 0, 1, 2 filled.
                        if (uploadCount == bitmaps.size()) {// 必须全部提交成功后再提交
                            try {
                                submitVote();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();
        }
    }

    /**
     * 加载频道菜单
     */
    private void loadChannelMenu() {
        // Requests the channel menu with ClearCache set to "1".
        RequestParams params = new RequestParams(this);
        params.put("OP", "GetChannelListJson");
        params.put("ClearCache", "1");
        com.zhy.http.okhttp.OkHttpUtils.post().params(params).url(AppConfig.postUrl).build().execute(new MenuCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("", "onResponse: 失败" + e);
                Toast.makeText(PublishVoteActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Menu response) {
                if (response != null) {
                    channelMenu = response;

                    /******************去掉列表只显示普通模块0和文章列表6******************************/
                    if (channelMenu.getData().size() > 0) {

                        // Three passes filter the list in place through Iterator.remove, which
                        // avoids ConcurrentModificationException.
                        List<Menu.DataBean> data = channelMenu.getData();


                        Iterator<Menu.DataBean> it = data.iterator();
                        while (it.hasNext()) {
                            Menu.DataBean mdb = it.next();
                            String style = mdb.getInt_list_style();
                            // Keeps only channels whose list style is "0" or "6".
                            if (!style.equals("6") && !style.equals("0")) {
                                it.remove();
                            }

                        }
                        //不显示在首页的频道，过滤掉
                        Iterator<Menu.DataBean> iterator = data.iterator();

                        while (iterator.hasNext()) {
                            Menu.DataBean mdb = iterator.next();
                            // Drops channels whose Bit_show_Index is "0".
                            if (mdb.getBit_show_Index().equals("0")) {
                                iterator.remove();
                            }

                        }
                        //用户自己可发布内容的频道才显示
                        Iterator<Menu.DataBean> pubIterator = data.iterator();

                        while (pubIterator.hasNext()) {
                            Menu.DataBean dataBean = pubIterator.next();
                            // Drops channels whose Bit_pub_user is "0", leaving only those members
                            // may post to.
                            if (dataBean.getBit_pub_user().equals("0")) {
                                pubIterator.remove();
                            }

                        }


                    }
                    Log.d("打印菜单", "" + channelMenu.toString());
                    // Preselects the channel named 投票 when present; if several share that name,
                    // the last one wins.
                    for (int a = 0; a < channelMenu.getData().size(); a++) {

                        if (channelMenu.getData().get(a).getChannel_Name().equals("投票")) {
                            typeText.setText(channelMenu.getData().get(a).getChannel_Name());
                            typeText.setTag(channelMenu.getData().get(a).getID());

                        }

                    }

                }
            }
        });
    }

    private void showLoading() {
        // The dialog is created on first use and reused after that.
        if (loadingDialog == null) {
            loadingDialog = DeveloperUtils.createLoadingDialog(this,
                    getString(R.string.uploading));
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the shop's channels; a tap stores that channel's ID in accountChannelId and highlights
     * it.
     */
    class AccountChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View createView= LayoutInflater.from(PublishVoteActivity.this).inflate(R.layout.account_fl_item,parent,false);

            return new AccountChannelViewHolder(createView);
        }



        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            final AccountChannelViewHolder hold= (AccountChannelViewHolder) holder;

            hold.channelNameText.setText(accountChannels.getData().get(position).getChannel_Name());
            // The position string in the tag is what the tap loop compares to tell the tapped
            // label from the others.
            hold.channelNameText.setTag(position+"");
            accountChannelTexts.add(hold.channelNameText);
            hold.channelNameText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped label turns white on black, and every other label collected in
                    // accountChannelTexts turns grey.
                    accountChannelId=accountChannels.getData().get(position).getID()+"";
                    hold.channelNameText.setTextColor(Color.parseColor("#ffffff"));
                    hold.channelNameText.setBackgroundResource(R.drawable.tv_bg_account_fl_black);

                    for (int a = 0; a < accountChannelTexts.size(); a++) {
                        if (!accountChannelTexts.get(a).getTag().toString().equals(position+"")){
                            accountChannelTexts.get(a).setTextColor(Color.parseColor("#9b9b9b"));
                            accountChannelTexts.get(a).setBackgroundResource(R.drawable.tv_bg_account_fl_gray);
                        }

                    }
                }
            });
        }



        @Override
        public int getItemCount() {
            return accountChannels.getData().size();
        }
        class AccountChannelViewHolder extends RecyclerView.ViewHolder{
             private TextView channelNameText;
            public AccountChannelViewHolder(View itemView) {
                super(itemView);
                // AutoUtils scales the item view before its label is looked up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                channelNameText=(TextView) itemView.findViewById(R.id.tv_fl_name);
            }

        }
    }


}
