/*
 * Shows one member's profile, looked up by member id, and lets the user call, text or chat with
 * them, edit profile fields, or replace the avatar. loadDetails posts a Get_Member_Info request.
 * On a "200" reply it fills the text views and caches the first record in personalInfo, together
 * with the mobile number, parent id, avatar URL and nickname used by later taps. widgetClick is
 * the single click handler for every view registered in setListeners and in the avatar popup. The
 * edit entries open other screens and do nothing until personalInfo has been set. Camera and album
 * picks come back through onActivityResult with request codes 1 and 2 and are posted by
 * uploadAvatar, whose reply reloads the avatar image.
 */
package com.lanteria.yz.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.PersonalInfoBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.tencent.TIMConversationType;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class CustomerDetailsActivity extends BaseActivity {
    private ImageView backButton;
    private CircleImageView headImage;
    private TextView nameText;
    private ImageView phoneButton;
    private ImageView smsButton;
    private ImageView messageButton;
    private ImageView audioButton;
    private ImageView videoButton;
    private ImageView dynamicButton;
    private TextView nicknameText;
    private TextView genderText;
    private TextView expertText;
    private TextView addressText;
    private TextView mailText;
    private TextView companyText;
    private TextView positionText;
    /**
     * Member id taken from the "user_id" extra in initData and sent with every request and edit
     * intent.
     */
    private String userId = "";
    private PopupWindow avatarPopup;
    /**
     * Stays null until loadDetails parses a successful reply, which is why every edit case checks
     * it first.
     */
    private PersonalInfoBean.Data personalInfo;
    /**
     * Decimal text of the parent member id from the last successful load.
     */
    private String parentId = "";

    @Override
    public void widgetClick(View v) {
        // A single Intent is shared by the edit cases; each case sets its own target class and
        // extras before starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_head:
                showAvatarPopup();
                break;
            case R.id.img_phone:
                dialPhone();
                break;
            case R.id.img_short_msg:
                sendSms();
                break;
            case R.id.img_message:
                startChat();
                break;
            case R.id.img_audio:
                // Audio and video calls need a stored "IMPassword" preference; with none, only a
                // toast asking the user to log in again is shown.
                if (SPUtils.getPrefString(this.getApplicationContext(),"IMPassword","").equals("")){
                    Toast.makeText(this,getResources().getString(R.string.chengxin)+"连接失败，请重新登录", Toast.LENGTH_SHORT).show();
                }else {
                    startAudioCall();
                }
                break;
            case R.id.img_video:
                if (SPUtils.getPrefString(this.getApplicationContext(),"IMPassword","").equals("")){
                    Toast.makeText(this,getResources().getString(R.string.chengxin)+"连接失败，请重新登录", Toast.LENGTH_SHORT).show();
                }else {
                    startVideoCall();
                }
                break;
            case R.id.img_dynamic:
                openDynamic();
                break;
            case R.id.tv_gender:
                // Before the details arrive personalInfo is null, so the tap is ignored instead of
                // opening an editor with no data.
                if (personalInfo == null) break;
                Intent i=new Intent(this,ModifyGenderActivity.class);
                i.putExtra("gender",""+personalInfo.getSex());
                i.putExtra("user_id",""+userId);
                startActivity(i);
                break;
            case R.id.tv_expert:
                if (personalInfo == null) break;
                intent.setClass(this, ModifyPersonalInfoActivity.class);
                // The "action" extra tells ModifyPersonalInfoActivity which field is edited: 1
                // business, 2 address, 3 email, 4 company name, 5 position. The current value
                // travels in "content".
                intent.putExtra("action", 1);
                intent.putExtra("content", personalInfo.getJob_business());
                intent.putExtra("user_id", ""+userId);
                startActivity(intent);
                break;
            case R.id.tv_address:
                if (personalInfo == null) break;
                intent.setClass(this, ModifyPersonalInfoActivity.class);
                intent.putExtra("action", 2);
                intent.putExtra("content", personalInfo.getAddress());
                intent.putExtra("user_id", ""+userId);
                startActivity(intent);
                break;
            case R.id.tv_mail:
                if (personalInfo == null) break;
                intent.setClass(this, ModifyPersonalInfoActivity.class);
                intent.putExtra("action", 3);
                intent.putExtra("content", personalInfo.getEmail());
                intent.putExtra("user_id", ""+userId);
                startActivity(intent);
                break;
            case R.id.tv_position:
                if (personalInfo == null) break;
                intent.setClass(this, ModifyPersonalInfoActivity.class);
                intent.putExtra("action", 5);
                intent.putExtra("content", personalInfo.getJob_position());
                intent.putExtra("user_id", ""+userId);
                startActivity(intent);
                break;
            case R.id.tv_company_name:
                if (personalInfo == null) break;
                intent.setClass(this, ModifyPersonalInfoActivity.class);
                intent.putExtra("action", 4);
                intent.putExtra("content", personalInfo.getCompanyName());
                intent.putExtra("user_id", ""+userId);
                startActivity(intent);
                break;
            case R.id.tv_pop_camera:
                // These popup buttons get their listener only inside showAvatarPopup, so
                // avatarPopup has already been assigned whenever one of these cases runs.
                avatarPopup.dismiss();
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 1 selects the camera branch in onActivityResult.
                startActivityForResult(intentCamera, 1);
                break;
            case R.id.tv_pop_album:
                avatarPopup.dismiss();
                Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 2 selects the album branch in onActivityResult.
                startActivityForResult(intent1, 2);
                break;
            case R.id.tv_pop_cancle:
                avatarPopup.dismiss();
                break;

        }
    }

    /**
     * 显示上传头像弹窗操作
     */
    private void showAvatarPopup() {
        // A new popup is inflated on every avatar tap. The activity itself is the click listener,
        // so the popup's buttons are handled by widgetClick like the rest of the screen.
        View popupView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        View linearViewGroup= popupView.findViewById(R.id.linear_view_group);
        View cameraButton = popupView.findViewById(R.id.tv_pop_camera);
        View albumButton = popupView.findViewById(R.id.tv_pop_album);
        View cancleButton = popupView.findViewById(R.id.tv_pop_cancle);
        linearViewGroup.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
        // The popup fills the whole window and is shown at the bottom; backButton is passed only
        // to supply the window it attaches to.
        avatarPopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        avatarPopup.setAnimationStyle(R.style.AnimBottom);
        avatarPopup.showAtLocation(backButton, Gravity.BOTTOM, 0, 0);
        avatarPopup.setOutsideTouchable(true);
        avatarPopup.setFocusable(false);
    }

    /**
     * @描述 phone service
     */
    private void dialPhone() {
        //使用系统工具拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        // mobile is filled only by a successful loadDetails, so before that a tap just logs and no
        // dialer opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mobile.equals("")) {
            android.util.Log.e("CustomerDetails", "获取用户手机号失败");
        } else {
            startActivity(intent);
        }
    }

    /**
     * @描述 sms service
     */
    private void sendSms() {
        //使用系统工具发送短信
        Uri smsUri = Uri.parse("smsto:" + mobile);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
        // Like dialPhone, this opens the messaging app only after loadDetails has supplied a
        // mobile number.
        if (mobile.equals("")) {
            android.util.Log.e("CustomerDetails", "获取用户手机号失败");
        } else {
            startActivity(intent);
        }
    }

    /**
     * @描述 im service
     */
    private void startChat() {
        // 启动聊天界面
        String identify = "";
        if ("0".equals("1")) {
            identify = parentId;
        } else {
            identify = userId;
        }
        // The chat peer is "m_" followed by the chosen id, so userId "123" opens the one-to-one
        // conversation with "m_123".
        String identifierPrefix = "m_";
        ChatActivity.launchChat(this, identifierPrefix + identify, TIMConversationType.C2C);
    }


    /**
     * @描述 audio service
     */
    private void startAudioCall() {
        String identify = "";
        if ("0".equals("1")) {
            identify = parentId;
        } else {
            identify = userId;
        }
        String identifierPrefix = "m_";
        // Opens the same one-to-one chat screen, with the same identifier, as startChat.
        ChatActivity.launchChat(this, identifierPrefix + identify, TIMConversationType.C2C);
    }


    /**
     * @描述 video service
     */
    private void startVideoCall() {
        String identify = "";
        if ("0".equals("1")) {
            identify = parentId;
        } else {
            identify = userId;
        }
        String identifierPrefix = "m_";
        // Opens the same one-to-one chat screen, with the same identifier, as startChat.
        ChatActivity.launchChat(this, identifierPrefix + identify, TIMConversationType.C2C);
    }

    /**
     * @描述 打开个人动态
     */
    private void openDynamic() {
        Intent intent = new Intent(this, PersonalDetailsActivity.class);
        intent.putExtra("memberid", ""+userId);
        // The member's posts open only when a "USER_ID" preference is stored on this device;
        // otherwise the target id is just logged.
        if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            android.util.Log.e("CustomerDetails", "" + userId);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void initData(Bundle bundle) {
        // If the bundle has no "user_id", the concatenation stores the text "null" and every later
        // request sends that text.
        userId = ""+bundle.getString("user_id");
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_details;
    }

    @Override
    public void initView(View rootView) {
        // Views are looked up on the activity itself; rootView is not used.
        backButton = (ImageView) findViewById(R.id.img_back);
        headImage = (CircleImageView) findViewById(R.id.img_head);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneButton = (ImageView) findViewById(R.id.img_phone);
        smsButton = (ImageView) findViewById(R.id.img_short_msg);
        messageButton = (ImageView) findViewById(R.id.img_message);
        audioButton = (ImageView) findViewById(R.id.img_audio);
        videoButton = (ImageView) findViewById(R.id.img_video);
        dynamicButton = (ImageView) findViewById(R.id.img_dynamic);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        genderText = (TextView) findViewById(R.id.tv_gender);
        expertText = (TextView) findViewById(R.id.tv_expert);
        addressText = (TextView) findViewById(R.id.tv_address);
        mailText = (TextView) findViewById(R.id.tv_mail);
        companyText = (TextView) findViewById(R.id.tv_company_name);
        positionText = (TextView) findViewById(R.id.tv_position);
    }

    @Override
    public void setListeners() {
        // Every registered view routes to widgetClick, which tells them apart by view id.
        backButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        dynamicButton.setOnClickListener(this);
        genderText.setOnClickListener(this);
        expertText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        mailText.setOnClickListener(this);
        companyText.setOnClickListener(this);
        positionText.setOnClickListener(this);
    }

    private String headImageUrl = "";
    private String mobile = "";
    private String nickName = "";

    /**
     * Posts with a lowercase "op" key to sendMessageUrl. Every field of this screen, including the
     * cached mobile and parent id, is written only here and only on an accepted reply.
     */
    @Override
    public void loadDetails(Context context) {
        NetModelImpl netModel = new NetModelImpl();
        Map param = new HashMap();
        param.put("op", "Get_Member_Info");
        param.put("Member_ID", ""+userId);
        param.put("Account_ID", AppConfig.accountId);
        param.put("user_Group_ID", AppConfig.userGroupId);
        // "zh" is sent only for the country code CN; every other country sends "en".
        param.put("lang",  ""+(getResources().getConfiguration().locale.getCountry().equals("CN") ?"zh":"en"));
        param.put("APPType", "android");
        param.put("PlantType", "0");
        netModel.postNetValue(AppConfig.sendMessageUrl, param, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("tag", "" + response);
                try {
                    PersonalInfoBean res = new Gson().fromJson(response, PersonalInfoBean.class);
                    // A reply counts only when it parses, its error code is "200" and its data
                    // list is non-empty; only the first record is used.
                    if (res != null && "200".equals(res.getErrorCode()) && res.getData() != null && !res.getData().isEmpty()) {
                        personalInfo = res.getData().get(0);
                        parentId = Integer.toString(res.getData().get(0).getMember_ID_Parent());
                        GlideUtils.loadHead(CustomerDetailsActivity.this, personalInfo.getHeadimgurl(), headImage);
                        headImageUrl = ""+personalInfo.getHeadimgurl();
                        nameText.setText(personalInfo.getNickName());
                        nicknameText.setText(personalInfo.getNickName());
                        nickName = ""+ personalInfo.getNickName();
                        // Sex code 1 shows 男 (male), 2 shows 女 (female), and any other value,
                        // including 0, shows 保密 (private).
                        String gender = "保密";
                        if(personalInfo.getSex() == 1){
                            gender = "男";
                        }else if(personalInfo.getSex() == 2){
                            gender = "女";
                        }
                        genderText.setText(gender);
                        expertText.setText(personalInfo.getJob_business());
                        addressText.setText(personalInfo.getAddress());
                        mailText.setText(personalInfo.getEmail());
                        companyText.setText(personalInfo.getCompanyName());
                        positionText.setText(personalInfo.getJob_position());
                        mobile = ""+personalInfo.getMobile();
                    } else {
                        // Logs the server's error code, or the text "null" when nothing was
                        // parsed.
                        Log.e("CustomerDetails", (res == null ? null : res.getErrorCode()) + "");
                    }
                } catch (JsonSyntaxException e) {
                    Log.e("CustomerDetails", e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("tag", "" + error);
            }
        }, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, for example a cancelled camera or picker, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://拍照
                    Log.e("TAG", "***" + requestCode);
                    Bundle bundle = data.getExtras();
                    Bitmap bitmap1 = (Bitmap) bundle.getParcelable("data"); // 获取相机返回的数据，并转换为Bitmap图片格式 ，这个bitmap是缩略图
                    headImage.setImageBitmap(bitmap1);
                    // The thumbnail is saved at the root of external storage under the current
                    // time in milliseconds plus ".jpg", which gives each capture its own name.
                    String filename = System.currentTimeMillis() + "";
                    File file = null;
                    file = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        // Quality 100 keeps the JPEG at the highest quality the encoder offers;
                        // the image is only as large as the thumbnail.
                        bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 把数据写入文件
                        //将当前位置的数据全部写入到目标流中
                        bos.flush();
                        bos.close();
                        // The upload starts only after the stream is closed, so the whole JPEG has
                        // been written. Any exception skips the upload and shows a short message.
                        uploadAvatar(file);
                    } catch (Exception e) {
                        Log.e("CustomerDetails", e.toString());
                        Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2://从相册获取
                    Log.e("TAG", "***" + requestCode);
                    Uri uri = data.getData();
                    // Asks the media store for the DATA column, the file path of the picked image,
                    // so it can be uploaded as a plain File.
                    Cursor cursor = this.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    //将光标移至开头 ，这个很重要，不小心很容易引起越界
                    if (!cursor.moveToFirst() || cursor.getString(column_index) == null) {
                        Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Read only after the check above, so the path is non-null here.
                    String path = cursor.getString(column_index);
                    File file2 = new File(path);
                    uploadAvatar(file2);
                    break;
            }
        }
    }

    /**
     * 上传头像
     *
     * @param file
     */
    private void uploadAvatar(File file) {
        // Sends a multipart post with OP "ModifiyLoadpic" and the member id, attaching the image
        // under the field "imgFile" with a fixed file name.
        RequestParams params = new RequestParams(this);
        params.put("OP", "ModifiyLoadpic");
        params.put("Member_ID", ""+userId);
        OkHttpUtils.post().addFile("imgFile", "messenger_01.png", file).url(AppConfig.uploadPicUrl).params(params).build().execute(new StatusCallBack() {
            @Override
            public void onResponse(Status status) {
                setAvatar(status);

            }

            @Override
            public void onError(Request request, Exception e) {

            }

            // A non-null reply's data is passed to loadPic as the new picture, replacing the
            // camera thumbnail shown earlier; a null reply leaves the current image as it is.
            public void setAvatar(Status status) {
                if (status != null) {
                    Log.d("头像上传成功", "-->");
                    //设置头像
                    GlideUtils.loadPic(CustomerDetailsActivity.this, status.getData(), headImage);
                }
            }

        });
    }
    /**
     * False until the first onResume.
     */
    private boolean resumed = false;
    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only sets the flag. Every later resume, such as returning from the
        // gender or profile editors started here, calls loadDetails again, so the edited values
        // are shown.
        if (resumed) {
            loadDetails(this);
        }else{
            resumed = true;
        }
    }


}
