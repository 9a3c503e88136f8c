/*
 * Displays the logged-in member's profile and lets the user open an editor for each field, change
 * the avatar, check for and install app updates, clear the cache, open account verification and
 * log out. onCreate binds views and click handlers, then fetches the profile; the parsed bean is
 * kept in personalInfo and drives both the labels and the extras passed to the editor screens.
 * Every later resume fetches again, so edits made in those screens show up on return. Avatar
 * changes chain three activity results by request code: camera or album pick, then crop, then
 * upload. Several profile values are copied into shared preferences for use elsewhere.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.enterpriseactivity.ApplyEnterPriseMoneyActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.imageselector.picker.ImageSelector;
import com.lanteria.yz.moudel.AuthenticationStateBean;
import com.lanteria.yz.moudel.PersonalInfoBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.rich_text.RichTextActivity;
import com.lanteria.yz.utils.Bimp;
import com.lanteria.yz.utils.DataCleanManager;
import com.lanteria.yz.utils.DeveloperUtils;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.PublicWay;
import com.lanteria.yz.utils.Res;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.CircleImageView;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single click listener for the profile rows and for the avatar popup items; onClick
 * dispatches on the clicked view's id.
 */
public class PersonalInfoActivity extends Activity implements View.OnClickListener {

    private View backView;
    private CircleImageView headImage;
    private TextView nicknameText, usernameText;
    private View modifyPassLayout, authenticationLayout;

    private View nicknameLayout, genderLayout, signLayout, detailSignLayout, contactLayout, wechatLayout, addressLayout, mailLayout, companyLayout, positionLayout, inviteLayout;
    private ImageView vipIcon;
    private TextView nicknameItemText, genderText, signText, contactText, wechatText, addressText, mailText, companyText, positionText, authenticationStateText, authTypeText;
    private View parentView, logoutView;

    private View buildLayout, clearCacheLayout;
    private TextView buildText, cacheText;
    private View bindNumberLayout;
    /**
     * Recreated by every showAvatarPopup call; onClick and onBackPressed dismiss whichever
     * instance was shown last.
     */
    private PopupWindow popupWindow;
    /**
     * cropUri is where both the camera capture and the crop result are asked to be written;
     * request code 3 reads the cropped image back from it, so it must be set before any crop
     * result arrives.
     */
    private Uri outputUri, cropUri;
    private String outputPath;
    private Dialog loadingDialog;
    /**
     * Null until the first profile response parses; onClick then takes its first data entry as the
     * source for editor extras.
     */
    private PersonalInfoBean personalInfo;
    /**
     * versionName starts as "1.0" and is replaced by the installed package's version in
     * initVersionInfo and checkAuthentication; memberId is read in loadPersonalInfo and reused by
     * uploadAvatar.
     */
    private String bitAuth, versionName, memberId;
    /**
     * False until the first onResume, which follows onCreate's own load; letting that first resume
     * skip the fetch avoids loading the profile twice at startup.
     */
    private boolean hasResumed = false;

    /**
     * Holds the last verification-state response so its first entry can be handed to the next
     * screen.
     */
    private AuthenticationStateBean authenticationState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_personal_info);

        // Views must be bound before listeners are attached and before the asynchronous load,
        // whose callback writes into them.
        initViews();
        setListeners();
        loadPersonalInfo();
        // Fills the version and cache labels and starts a silent version check that only toggles
        // the update badge.
        initVersionInfo();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Looks up every view once; the build, binding and cache rows are cast to AutoLinearLayout but
     * stored as plain View.
     */
    private void initViews() {
        parentView = findViewById(R.id.relative_parent);

        backView = findViewById(R.id.img_back);
        headImage = (CircleImageView) findViewById(R.id.img_head);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        usernameText = (TextView) findViewById(R.id.tv_username);
        modifyPassLayout = findViewById(R.id.linear_modify_pass);
        authenticationLayout = findViewById(R.id.linear_authentication);
        nicknameLayout = findViewById(R.id.linear_nickname);
        nicknameItemText = (TextView) findViewById(R.id.tv_item_nickname);
        genderLayout = findViewById(R.id.linear_gender);
        genderText = (TextView) findViewById(R.id.tv_gender);
        signLayout = findViewById(R.id.linear_sign);
        detailSignLayout = findViewById(R.id.linear_detail_sign);
        contactLayout = findViewById(R.id.linear_contact);
        wechatLayout = findViewById(R.id.linear_wechat);
        signText = (TextView) findViewById(R.id.tv_sign);
        contactText = (TextView) findViewById(R.id.tv_contact);
        wechatText = (TextView) findViewById(R.id.tv_wechat);

        addressLayout = findViewById(R.id.linear_address);
        addressText = (TextView) findViewById(R.id.tv_address);
        mailLayout = findViewById(R.id.linear_mail);
        mailText = (TextView) findViewById(R.id.tv_mail);
        companyLayout = findViewById(R.id.linear_company);
        companyText = (TextView) findViewById(R.id.tv_company);
        positionLayout = findViewById(R.id.linear_position);
        positionText = (TextView) findViewById(R.id.tv_position);

        inviteLayout = findViewById(R.id.linear_invite);

        authenticationStateText = (TextView) findViewById(R.id.tv_authentication_state);
        vipIcon = (ImageView) findViewById(R.id.iv_add_vip);
        authTypeText = (TextView) findViewById(R.id.tv_auth_type_personal);
        logoutView = findViewById(R.id.tv_logout);

        buildLayout = (AutoLinearLayout) findViewById(R.id.linear_build);
        bindNumberLayout = (AutoLinearLayout) findViewById(R.id.linear_numberbind);
        clearCacheLayout = (AutoLinearLayout) findViewById(R.id.linear_clearcache);

        buildText = (TextView) findViewById(R.id.tv_build);
        cacheText = (TextView) findViewById(R.id.tv_cache);

    }

    /**
     * The header, profile rows and logout send clicks to this activity's onClick; the binding,
     * cache and version rows get their own anonymous listeners.
     */
    private void setListeners() {
        backView.setOnClickListener(this);
        headImage.setOnClickListener(this);
        modifyPassLayout.setOnClickListener(this);
        authenticationLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);

        nicknameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        detailSignLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        bindNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalInfoActivity.this, ZhangHaoBindActivity.class));
            }
        });
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The size is read before clearing so the toast can report how much was
                    // removed, and the label is then refreshed with the size read afterwards. Any
                    // exception from reading or clearing shows a failure toast instead of the
                    // success one.
                    String beforeClean = DataCleanManager.getTotalCacheSize(getApplicationContext());
                    DataCleanManager.clearAllCache(getApplicationContext());
                    cacheText.setText(
                            DataCleanManager.getTotalCacheSize(getApplicationContext()));
                    Toast.makeText(getApplicationContext(), "已为您清除" + beforeClean + "缓存", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "清除缓存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        buildLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same CheckVersion request as initVersionInfo; here a reply offering a
                // newer build opens the update dialog instead of just showing the badge.
                Map<String, String> params = new HashMap<String, String>();
                params.put("OP", "CheckVersion");
                if ("0".equals("1")) {
                    params.put("user_Group_ID", "333");
                    params.put("Account_ID", "6640");
                } else {
                    params.put("user_Group_ID", AppConfig.userGroupId);
                    params.put("Account_ID", AppConfig.accountId);
                }
                params.put("APPType", "android");
                // Only the part before the first underscore is sent, e.g. "2.4.0_release" sends
                // "2.4.0"; a name with no underscore is sent whole.
                params.put("version", versionName.split("_")[0]);
                // Country code "CN" selects "zh"; every other country, including other
                // Chinese-speaking regions, selects "en".
                params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
                params.put("APPType", "android");
                params.put("PlantType", "0");
                OkHttpUtils.post().url(AppConfig.versionCheckUrl).params(params).build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("CheckVersion", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // In this reply format errorCode "404" is the one that carries version
                            // data; replies with any other code produce no dialog and no toast.
                            if (object.getString("errorCode").equals("404")) {
                                JSONObject data = object.getJSONObject("data");
                                String type = data.getString("type");
                                String version = data.getString("version");
                                String url = data.getString("url");
                                // type "-1" means no newer build and shows an up-to-date toast;
                                // "1" makes the update mandatory; any other value offers an
                                // optional update.
                                if (!type.equals("-1")) {
                                    showUpdateDialog(type.equals("1"), url);
                                } else {
                                    Toast.makeText(getApplicationContext(), "已是最新版本", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed replies or missing keys are only logged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("CheckVer", "");
                    }
                });
            }
        });
    }

    /**
     * Shows a modal update prompt that neither the back key nor an outside touch can dismiss. When
     * forceUpdate is true the cancel button only shows a reminder toast, so confirm is the only
     * way out of the dialog; otherwise cancel simply closes it.
     */
    private void showUpdateDialog(boolean forceUpdate, final String downloadUrl) {
        final Dialog updateDialog = new Dialog(this);
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        Window window = updateDialog.getWindow();
        // A window feature must be requested before content is added, which is why this precedes
        // setContentView.
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_update);

        View confirm = window.findViewById(R.id.tv_confirm);
        View cancel = window.findViewById(R.id.tv_cancel);
        TextView messageText = (TextView) window.findViewById(R.id.tv_hint);

        messageText.setText("检测到新版本，建议您更新到最新版本。");

        // The dialog is shown before its buttons get listeners; the handlers act on the captured
        // updateDialog reference.
        updateDialog.show();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                downloadApk(downloadUrl);
            }
        });

        if (forceUpdate) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(getApplicationContext(), "为了更好的用户体验，建议您更新到最新版本。");
                }
            });
        } else {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                }
            });
        }
    }

    /**
     * Downloads the package into the app's external files directory "upgrade_apk", named after
     * app_name plus ".apk", behind a non-cancelable horizontal progress dialog.
     */
    private void downloadApk(final String downloadUrl) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Concatenating with "" turns the directory File into its path string.
        final String path = getApplicationContext().getExternalFilesDir("upgrade_apk") + "";
        OkHttpUtils.get().url(downloadUrl).build().execute(new FileCallBack(path, getString(R.string.app_name) + ".apk") {
            @Override
            public void onResponse(File response) {
                openApk(response);
            }

            @Override
            public void inProgress(float progress) {
                // The callback reports a fraction from 0 to 1; scaling by 100 fills the dialog's
                // default 0 to 100 range, e.g. 0.425 becomes 42 after the int cast truncates.
                progressDialog.setProgress((int) (progress * 100));
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed download closes the progress dialog and shows a network-error toast; no
                // partial file is opened.
                progressDialog.dismiss();
                ToastUtils.showToast(getApplicationContext(), "更新失败，请检查网络连接。");
            }

            // Runs after a completed download: the progress dialog closes, the file is checked
            // against the installed app, and only a matching package is handed to the system
            // installer.
            public void openApk(File file) {
                progressDialog.dismiss();
                Log.e("OpenFile", file.getName());
                // A package whose name or signer set differs from the installed app is deleted and
                // never offered for install.
                if (!matchesInstalledPackage(file)) {
                    file.delete();
                    ToastUtils.showToast(getApplicationContext(), "安装包校验失败，无法更新。");
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                // The installer is started only if some activity resolves the intent; otherwise
                // nothing happens and the downloaded file stays where it is.
                List<ResolveInfo> resInfoList = getApplicationContext().getPackageManager()
                        .queryIntentActivities(intent, 0);
                if (resInfoList.size() > 0) {
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Returns true only when the archive parses, names the same package as this app, and its
     * signature set equals the installed app's set. Both arrays go into HashSets, so order does
     * not matter and repeated entries count once; e.g. installed {A} against archive {A, B} fails.
     * Missing signatures or a failed lookup return false.
     */
    private boolean matchesInstalledPackage(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void initVersionInfo() {
        // 获取 PackageManager 的实例
        PackageManager packageManager = getPackageManager();
        // Fallback so the label and request below have a value even if the package lookup throws.
        versionName = "1.0";
        try {
            versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
            // The label is the resource prefix followed by " v" and the version, e.g. prefix + "
            // v2.4.0".
            buildText.setText(getResources().getText(R.string.dangqianbanben) + " v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            String totalCache = DataCleanManager.getTotalCacheSize(getApplicationContext());
            cacheText.setText(totalCache);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same request as the build row; here the reply only shows or hides the tv_version badge,
        // so a startup check never opens a dialog.
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "CheckVersion");
        if ("0".equals("1")) {
            params.put("user_Group_ID", "333");
            params.put("Account_ID", "6640");
        } else {
            params.put("user_Group_ID", AppConfig.userGroupId);
            params.put("Account_ID", AppConfig.accountId);
        }
        params.put("APPType", "android");
        params.put("version", versionName.split("_")[0]);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        OkHttpUtils.post().url(AppConfig.versionCheckUrl).params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("CheckVersion", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A non-"-1" type shows the badge and "-1" hides it; other errorCodes leave
                    // its visibility as the layout set it.
                    if (object.getString("errorCode").equals("404")) {
                        JSONObject data = object.getJSONObject("data");
                        String type = data.getString("type");
                        if (!type.equals("-1")) {
                            findViewById(R.id.tv_version).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.tv_version).setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("CheckVer", "");
            }
        });
    }

    /**
     * Reads the member id from preferences ("" when none is stored), shows the loading dialog and
     * posts Get_Member_Info. The dialog is dismissed on both the raw-response path and the error
     * path.
     */
    private void loadPersonalInfo() {
        memberId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        // The dialog is created on first use and reused, so repeated reloads from onResume do not
        // stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = DeveloperUtils.createLoadingDialog(PersonalInfoActivity.this, getResources().getString(R.string.loading));
        }
        loadingDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        Log.e("详情页ID", memberId);
        params.put("op", "Get_Member_Info");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Member_ID", memberId);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        OkHttpUtils.post().url(AppConfig.sendMessageUrl).params(params).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                Log.e("详情页", hasResumed + "Response");
                loadingDialog.dismiss();
                return response.body().string();
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network error only dismisses the dialog; the screen keeps whatever it showed
                // before.
                Log.e("详情页", hasResumed + "Error");
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(Object response) {
                Log.e("详情页", hasResumed + "Response =" + response);
                try {
                    String jsonString = (String) response;
                    Gson gson = new Gson();
                    // BIT_AUTH and the nickname wait-day count are saved before the labels are
                    // filled; the nickname row reads that count from preferences on its next
                    // click.
                    personalInfo = gson.fromJson(jsonString, PersonalInfoBean.class);

                    //bit_auth
                    SPUtils.setPrefString(PersonalInfoActivity.this, "BIT_AUTH", personalInfo.getData().get(0).getBit_auth());
                    SPUtils.setPrefInt(PersonalInfoActivity.this, "GetNickNameDays", personalInfo.getData().get(0).getGetNickNameDays());
                    // Any exception here, including an empty data list or malformed JSON, is
                    // swallowed, so the screen is not refreshed.
                    showPersonalInfo();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Fills every label from the first data entry and copies head URL, BIT_AUTH, nickname and
     * job_business to preferences; does nothing while personalInfo is null.
     */
    private void showPersonalInfo() {
        if (personalInfo != null) {
            final PersonalInfoBean.Data personalInfoData = personalInfo.getData().get(0);
            SPUtils.setPrefString(getApplicationContext(), "headimgurl", personalInfoData.getHeadimgurl());
            SPUtils.setPrefString(getApplicationContext(), "BIT_AUTH", personalInfoData.getBit_auth());
            SPUtils.setPrefString(getApplicationContext(), "username", personalInfoData.getNickName());
            GlideUtils.loadHead(this, personalInfoData.getHeadimgurl(), headImage);
            nicknameText.setText(personalInfoData.getNickName());
            usernameText.setText(getResources().getText(R.string.zhanghao) + "： " + personalInfoData.getMobile());
            nicknameItemText.setText(personalInfoData.getNickName());
            // 1：男 2：女 0：保密
            switch (personalInfoData.getSex()) {
                // Any sex value other than 0, 1 or 2 leaves the gender label unchanged.
                case 0:
                    genderText.setText(getResources().getText(R.string.baomi));
                    break;
                case 1:
                    genderText.setText(getResources().getText(R.string.nan));
                    break;
                case 2:
                    genderText.setText(getResources().getText(R.string.nv));
                    break;
            }
            contactText.setText(personalInfoData.getTel());
            wechatText.setText(personalInfoData.getWeiXin());
            signText.setText(personalInfoData.getJob_business());
            SPUtils.setPrefString(getApplicationContext(), "job_business", personalInfoData.getJob_business());
            addressText.setText(personalInfoData.getAddress());
            mailText.setText(personalInfoData.getEmail());
            companyText.setText(personalInfoData.getCompanyName());
            positionText.setText(personalInfoData.getJob_position());

            int authStatus = personalInfoData.getInt_auth_status();
            // The int news type is turned into a String and then compared with "1" and "2".
            String type_news = Integer.toString(personalInfoData.getInt_type_news());
            bitAuth = personalInfoData.getBit_auth();
            // Any bitAuth other than "0" counts as authorized: the VIP icon is shown, and for news
            // type 1 or 2 a non-empty Class_Name is displayed in the type label.
            if (!bitAuth.equals("0")) {
                if (type_news.equals("2")) {
                    if (!personalInfoData.getClass_Name().equals("")) {
                        authTypeText.setVisibility(View.VISIBLE);
                        authTypeText.setText(personalInfoData.getClass_Name());
                    }
                } else if (type_news.equals("1")) {
                    if (!personalInfoData.getClass_Name().equals("")) {
                        authTypeText.setVisibility(View.VISIBLE);
                        authTypeText.setText(personalInfoData.getClass_Name());
                    }
                }

                vipIcon.setVisibility(View.VISIBLE);
                GlideUtils.loadPic(this, personalInfoData.getIcon(), vipIcon);

            }
            // Status codes 0 to 3 map in order to the four state strings; other values leave the
            // label as it was.
            if (authStatus == 0) {
                authenticationStateText.setText(getResources().getText(R.string.weirenzheng));
            } else if (authStatus == 1) {
                authenticationStateText.setText(getResources().getText(R.string.daishenhe));
            } else if (authStatus == 2) {
                authenticationStateText.setText(getResources().getText(R.string.yishenhe));
            } else if (authStatus == 3) {
                authenticationStateText.setText(getResources().getText(R.string.shenheyibohui));
            }

            // HasInvite 1 hides the invite row; any other value shows it.
            if (personalInfoData.getHasInvite() == 1) {
                inviteLayout.setVisibility(View.GONE);
            } else {
                inviteLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Profile edit rows need loaded data and do nothing before the first successful response. Each
     * editor gets the current value as "content" and, for ModifyPersonalInfoActivity, an "action"
     * code choosing the field: 2 address, 3 email, 4 company, 5 position, 6 nickname, 7 invite, 8
     * phone, 9 WeChat.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // An empty data list also leaves this null, which disables the edit rows the same way.
        PersonalInfoBean.Data personalInfoData = null;
        if (personalInfo != null) {
            if (personalInfo.getData().size() > 0) {
                personalInfoData = personalInfo.getData().get(0);
            }
        }
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_head:
                showAvatarPopup();
                break;
            case R.id.linear_nickname:
                if (personalInfoData != null) {
                    // The wait count comes from preferences written by the last profile load; e.g.
                    // 3 blocks editing with a message naming 3 days, while 0 or less opens the
                    // editor.
                    int nickNameDays = SPUtils.getPrefInt(this, "GetNickNameDays", 0);
                    Log.e("nickNameDays", "" + nickNameDays);
                    if (nickNameDays > 0) {
                        ToastUtils.showToast(this, "请在" + nickNameDays + "天后再修改");
                    } else {
                        intent.setClass(this, ModifyPersonalInfoActivity.class);
                        intent.putExtra("action", 6);
                        intent.putExtra("content", personalInfoData.getNickName());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.linear_gender:
                if (personalInfoData != null) {
                    intent.setClass(this, ModifyGenderActivity.class);
                    intent.putExtra("gender", personalInfoData.getSex() + "");
                    startActivity(intent);
                }
                break;
            case R.id.linear_sign:
                if (personalInfoData != null) {
                    intent.setClass(this, ModifyPersonalSignActivity.class);
                    intent.putExtra("action", 1);
                    intent.putExtra("content", personalInfoData.getJob_business());
                    startActivity(intent);
                }
                break;
            case R.id.linear_detail_sign:
                if (personalInfoData != null) {
                    intent.setClass(this, RichTextActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.linear_contact:
                if (personalInfoData != null) {
                    intent.setClass(this, ModifyPersonalInfoActivity.class);
                    intent.putExtra("action", 8);
                    intent.putExtra("content", personalInfoData.getTel());
                    startActivity(intent);
                }
                break;
            case R.id.linear_wechat:
                if (personalInfoData != null) {
                    intent.setClass(this, ModifyPersonalInfoActivity.class);
                    intent.putExtra("action", 9);
                    intent.putExtra("content", personalInfoData.getWeiXin());
                    startActivity(intent);
                }
                break;
            case R.id.linear_address:
                if (personalInfoData != null) {
                    intent.setClass(this, ModifyPersonalInfoActivity.class);
                    intent.putExtra("action", 2);
                    intent.putExtra("content", personalInfoData.getAddress());
                    startActivity(intent);
                }
                break;
            case R.id.linear_mail:
                if (personalInfoData != null) {
                    intent.setClass(this, ModifyPersonalInfoActivity.class);
                    intent.putExtra("action", 3);
                    intent.putExtra("content", personalInfoData.getEmail());
                    startActivity(intent);
                }
                break;
            case R.id.linear_company:
                if (personalInfoData != null) {
                    intent.setClass(this, ModifyPersonalInfoActivity.class);
                    intent.putExtra("action", 4);
                    intent.putExtra("content", personalInfoData.getCompanyName());
                    startActivity(intent);
                }
                break;
            case R.id.linear_position:
                if (personalInfoData != null) {
                    intent.setClass(this, ModifyPersonalInfoActivity.class);
                    intent.putExtra("action", 5);
                    intent.putExtra("content", personalInfoData.getJob_position());
                    startActivity(intent);
                }
                break;
            case R.id.linear_modify_pass:
                // The password, verification and invite rows do not depend on loaded data.
                intent.setClass(this, ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_authentication:
                checkAuthentication();
                break;
            case R.id.linear_invite:
                intent.setClass(this, ModifyPersonalInfoActivity.class);
                intent.putExtra("action", 7);
                startActivity(intent);

                break;
            case R.id.tv_logout:
                // The server logout is sent first, then the messaging and live SDK logouts start
                // at once without waiting for it. Moving to the login screen happens only in the
                // server callback on errorCode "200"; a live SDK logout error finishes this
                // activity directly.
                logout2();
                TIMManager.getInstance().logout(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e("TAGresponse", "onError" + s);
                    }

                    @Override
                    public void onSuccess() {
                        Log.e("TAGresponse", "onSuccess");
                    }
                });
                ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        Log.e("TAGresponse", "Logout");
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        PersonalInfoActivity.this.finish();
                    }
                });
                break;
            case R.id.linear_view_group:
                // The popup's full-screen backdrop closes it when tapped.
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_camera:
                popupWindow.dismiss();
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 此处作用为调用系统相机
                    ContentValues values = new ContentValues();
                    // A timestamped path is built, then the second EXTRA_OUTPUT put replaces the
                    // first in the intent's extras, so the camera is asked to write small.jpg at
                    // the storage root; request code 1 later crops from that same cropUri.
                    outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YouJiao/xxt_teacher/pic/" + System.currentTimeMillis() + ".jpg";
                    outputUri = Uri.fromFile(new File(outputPath));
                    i.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                    cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
                    i.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                    i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    startActivityForResult(i, 1);
                } else {
                    Toast.makeText(this, "SD卡不存在,不能进行拍照功能..", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_pop_album:
                popupWindow.dismiss();
                // The shared picker state is reset, earlier selections cleared and the count set
                // to 1 before the selector opens; its result comes back to onActivityResult under
                // request code 2.
                Res.init(this);
                if (Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.clear();
                }
                PublicWay.num = 1;
                ImageSelector.show(this, 2, true, 0);
                break;
            case R.id.tv_pop_cancle:
                popupWindow.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Asks the server for the verification state and routes by it: errorCode "200" with state 0
     * opens the application screen with fee details, other states open the result screen with the
     * state entry, and "404" opens the account verification screen. Other codes and parse failures
     * are only logged.
     */
    private void checkAuthentication() {
        // 获取 PackageManager 的实例
        PackageManager packageManager = getPackageManager();
        versionName = "1.0";
        try {
            versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netInterface = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetAuthenticationState_v2");
        params.put("Member_ID", SPUtils.getPrefString(PersonalInfoActivity.this, "USER_ID", ""));
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        // Unlike the version check, the full version name is sent here, underscore suffix
        // included.
        params.put("version", versionName);
        Log.e("Authentication=params", "" + params);
        netInterface.postNetValue(AppConfig.sendMessageUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("Authentication", "" + response);

                    if (response != null) {
                        Log.d("获取", "  , " + response);
                        JSONObject jObject = new JSONObject(response);
                        if (jObject.getString("errorCode").equals("200")) {
                            Gson gson = new Gson();
                            authenticationState = gson.fromJson(response, AuthenticationStateBean.class);
                            int state = authenticationState.getData().get(0).getInt_auth_status();
                            if (state == 0) {
                                //未认证
                                Intent intent = new Intent(PersonalInfoActivity.this, ApplyEnterPriseMoneyActivity.class);
                                intent.putExtra("AmountName", authenticationState.getData().get(0).getAmountName());
                                intent.putExtra("Amount", authenticationState.getData().get(0).getFunction_Amount());
                                intent.putExtra("Amount_deposit", authenticationState.getData().get(0).getFunction_Amount_deposit());
                                // authid and int_type are passed as strings by appending "".
                                intent.putExtra("authid", authenticationState.getData().get(0).getAuthID() + "");
                                intent.putExtra("int_type", authenticationState.getData().get(0).getInt_type_news() + "");
                                startActivity(intent);
                            } else {
                                //认证中 已认证 认证不通过
                                Intent intent = new Intent(PersonalInfoActivity.this, AccountAuthenticationResultActivity.class);
                                // The whole first data entry is passed as a Serializable extra for
                                // the result screen to read.
                                intent.putExtra("authState", (Serializable) authenticationState.getData().get(0));
                                startActivity(intent);
                            }

                        } else if (jObject.getString("errorCode").equals("404")) {
                            Intent authenticate = new Intent(PersonalInfoActivity.this, AuthenticateAccountActivity.class);
                            startActivity(authenticate);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorInfo) {
                Log.e("TAGresponse", "" + errorInfo);
            }
        }, this);
    }

    /**
     * Inflates the picker sheet full-screen at the bottom of parentView; the backdrop, camera,
     * album and cancel views route to onClick, which dismisses the popup before acting.
     */
    private void showAvatarPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.layout_popupwindow, null);
        View close = contentView.findViewById(R.id.linear_view_group);
        View cameraText = contentView.findViewById(R.id.tv_pop_camera);
        View albumText = contentView.findViewById(R.id.tv_pop_album);
        View cancelText = contentView.findViewById(R.id.tv_pop_cancle);
        close.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        albumText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
    }

    @Override
    protected void onResume() {
        // The first resume comes right after onCreate, which already loaded; later resumes, e.g.
        // after returning from an editor, reload so changes appear.
        if (hasResumed) {
            loadPersonalInfo();
        } else {
            hasResumed = true;
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // RESULT_OK is -1; cancelled or failed results fall through and are ignored.
        if (resultCode == RESULT_OK) {//直接返回默认为-1
            switch (requestCode) {
                case 1://相机传回的结果
                    Log.e("TAG", "***1");
                    // cropUri is set when the camera is launched; null means no capture was
                    // started by this instance.
                    if (cropUri != null) {
                        cropImage(cropUri);
                    }
                    break;
                case 2:
                    Log.e("TAG", "***2");
                    // The selector returns paths under "select_result" and only the first is used;
                    // it is turned into a media-store content URI before cropping.
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    String path = images.get(0);
                    cropImage(getImageUriFromPath(path));
                    break;
                case 3://裁剪之后的设置图片
                    Log.e("TAG", "***3");
                    // The cropped image is read from cropUri, not from the returned intent, though
                    // data must still be non-null. A missing file is only logged; an undecodable
                    // file gives a null bitmap, which makes uploadAvatar's compress throw inside
                    // its own catch.
                    if (data != null) {
                        try {
                            InputStream in = getContentResolver().openInputStream(cropUri);
                            Bitmap bitmap;
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                try {
                                    in.close();
                                } catch (IOException ignored) {
                                }
                            }
                            uploadAvatar(bitmap);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private Uri getImageUriFromPath(String path) {
        if (path != null) {
            // Percent-escapes are decoded first so the path compares against the stored file path;
            // e.g. "%20" becomes a space.
            path = Uri.decode(path);
            ContentResolver cr = getContentResolver();
            StringBuffer buff = new StringBuffer();
            buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=?").append(")");
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
                    buff.toString(), new String[]{path}, null);
            int index = 0;
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                cur.moveToNext();
            }
            cur.close();
            if (index != 0) {
                Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                if (uri_temp != null) {
                    return uri_temp;
                }
            }
        }
        return null;
    }

    /**
     * 裁剪相片
     *
     * @param uri 待裁剪的图片，结果以请求码3传到onActivityResult()处
     */
    public void cropImage(Uri uri) {
        // Requests a 1:1 crop scaled to 300 by 300 as JPEG. As in the camera branch, the later
        // cropUri EXTRA_OUTPUT replaces the timestamped outputUri, so the crop is asked to write
        // small.jpg at the storage root, which request code 3 reads back.
        Intent intent = new Intent("com.android.camera.action.CROP");
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {//判断是否有SD卡
            outputPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/YouJiao/xxt_teacher/pic/" + System.currentTimeMillis()
                    + ".jpg";
            outputUri = Uri.fromFile(new File(outputPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }


    /**
     * Writes the bitmap as JPEG at quality 100 to a timestamp-named file at the external storage
     * root, then posts it as multipart field "imgFile" with OP ModifiyLoadpic and the member id.
     * Any exception while writing or sending, including a null bitmap, is caught and logged.
     */
    private void uploadAvatar(Bitmap bitmap) {
        String imgName = System.currentTimeMillis() + "";
        File file = new File(Environment.getExternalStorageDirectory(), imgName + ".jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            RequestParams params = new RequestParams(this);
            params.put("OP", "ModifiyLoadpic");
            params.put("Member_ID", memberId);
            // The part's file name is fixed, independent of the timestamped local file name.
            OkHttpUtils.post().addFile("imgFile", "messenger_01.png", file).url(AppConfig.serverUrl).params(params).build().execute(new StatusCallBack() {
                @Override
                public void onResponse(Status response) {
                    handleUploadResult(response);
                }

                @Override
                public void onError(Request request, Exception e) {

                }

                // A fresh random int is stored under "url" in the private "text" preferences on
                // every response, before the status is checked. Only errorCode "200" counts as
                // success; its data is taken as the new head image URL, saved and shown.
                public void handleUploadResult(Status status) {
                    SharedPreferences preferences = getSharedPreferences("text", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("url", new Random().nextInt());
                    editor.apply();
                    if (status != null && status.getErrorCode().equals("200")) {//上传成功
                        SPUtils.setPrefString(getApplicationContext(), "headimgurl", status.getData());
                        GlideUtils.loadHead(PersonalInfoActivity.this, status.getData(), headImage);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts LogOut with the member id and this device's ANDROID_ID. On errorCode "200" the stored
     * ids and identity fields are blanked, "mainactivity" is set to "1", the login screen opens,
     * and this activity and the NewMainActivity instance, if one exists, are finished. A failed
     * request is only logged.
     */
    private void logout2() {
        String uid = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        String wechat_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        RequestParams params = new RequestParams(this);
        params.put("OP", "LogOut");
        params.put("Member_ID", uid);
        params.put("WeChatID_Token", wechat_id);
        OkHttpUtils.post().params(params).url(AppConfig.serverUrl).build().execute(new StatusCallBack() {
            @Override
            public void onResponse(Status response) {
                handleLogoutResult(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("退出", e.toString());
            }

            public void handleLogoutResult(Status status) {
                if (status != null && status.getErrorCode().equals("200")) {
                    SPUtils.setPrefString(getApplicationContext(), "USER_ID", "");
                    SPUtils.setPrefString(getApplicationContext(), "USER_ID" + AppConfig.userGroupId, "");
                    SPUtils.setPrefString(getApplicationContext(), "PARENT_ID", "");
                    SPUtils.setPrefString(getApplicationContext(), "realname", "");
                    SPUtils.setPrefString(getApplicationContext(), "cardid", "");
                    SPUtils.setPrefString(PersonalInfoActivity.this, "mainactivity", "1");
                    Intent intent = new Intent(PersonalInfoActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                    finish();
                    // The static instance is null when no main screen is alive, so it is checked
                    // before finishing.
                    if (NewMainActivity.instance != null)
                        NewMainActivity.instance.finish();
                }
            }
        });
    }
}
