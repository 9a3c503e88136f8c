/*
 * Binds city and industry entries to list rows: tapping the logo opens a details screen, and
 * tapping enter switches the app to that entry. Entering starts two things from saveRecentCity.
 * The first is a group-info request whose success rewrites shared preferences and AppConfig's
 * static account fields, then either restarts the main screen or chains a member-ID request that
 * does the restart. The second is an update of a per-ID recent list kept in a local file. The
 * context is cast to Activity for transitions and finishing, so the adapter must be built with an
 * Activity.
 */
package com.lanteria.yz.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.IndustryDetailsActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.moudel.CitySwitchListBean;
import com.lanteria.yz.moudel.UserGroupAccountBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.InputUtil;
import com.lanteria.yz.utils.OutputUtil;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySwitchAdapter extends BaseQuickAdapter<CitySwitchListBean.DataBean, BaseViewHolder> {

    /**
     * Row views are reassigned on every convert call, so after binding these fields refer only to
     * the most recently bound row; the click listeners capture the bean, not these fields.
     */
    private TextView enterText;
    /**
     * Set while scanning the recent list in saveRecentCity; it carries no meaning between calls.
     */
    private boolean hasCity;
    private ImageView industryImage;

    public CitySwitchAdapter(int layoutId, Context context) {
        super(layoutId);
        // Stored in the base adapter's mContext, which every listener and network callback in this
        // class relies on.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CitySwitchListBean.DataBean bean) {
        industryImage = helper.getView(R.id.img_industry_bg);
        enterText = helper.getView(R.id.tv_enter);
        GlideUtils.transform(mContext,bean.getLogo_App(),industryImage,true,new GlideRoundTransform(mContext, 8));
        industryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, IndustryDetailsActivity.class).putExtra("bean", bean);
                // KITKAT_WATCH is API 20, so the shared-element transition runs on API 21 and
                // later, passing the tapped image under the name "transitionImg".
                if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH) {
                    mContext.startActivity(intent,
                            ActivityOptions.makeSceneTransitionAnimation((Activity) mContext, v, "transitionImg").toBundle());
                }else {
                    mContext.startActivity(intent);
                }
            }
        });
        enterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting an entry both records it locally and starts the account switch.
                saveRecentCity(bean);
            }
        });
    }

    /**
     * Keeps a short per-ID list of recently entered entries in a local file, after first sending
     * the switch request.
     */
    private void saveRecentCity(CitySwitchListBean.DataBean bean){
        String city_Name = bean.getCity_Name();
        String id = bean.getID();
        // The switch request goes out before the local list is touched, so it is sent even when
        // the city is already stored and the method returns early below.
        fetchUserGroup(city_Name,id);
        CitySwitchListBean RecentCityBean = null;
        // The ID picks one of six local files. Any other ID reads nothing, so RecentCityBean stays
        // null, and the else branch builds a fresh list that its own switch then does not write
        // either.
        switch (id) {
            case "1":
                RecentCityBean = new InputUtil<CitySwitchListBean>().readObjectFromLocal(mContext.getApplicationContext(), "citychangyong.out");
                break;
            case "2":
                RecentCityBean = new InputUtil<CitySwitchListBean>().readObjectFromLocal(mContext.getApplicationContext(), "haiwaichangyong.out");
                break;
            case "3":
                RecentCityBean = new InputUtil<CitySwitchListBean>().readObjectFromLocal(mContext.getApplicationContext(), "xiangzhenchangyong.out");
                break;
            case "4":
                RecentCityBean = new InputUtil<CitySwitchListBean>().readObjectFromLocal(mContext.getApplicationContext(), "hangyechangyong.out");
                break;
            case "5":
                RecentCityBean = new InputUtil<CitySwitchListBean>().readObjectFromLocal(mContext.getApplicationContext(), "shangxiehui.out");
                break;
            case "6":
                RecentCityBean = new InputUtil<CitySwitchListBean>().readObjectFromLocal(mContext.getApplicationContext(), "yuanxiao.out");
                break;
            default:
                break;
        }
        if (RecentCityBean != null) {
            hasCity = false;
            // Matching is by city name, not ID. A hit returns immediately, so the stored list and
            // its order are left untouched.
            for (int i = 0; i < RecentCityBean.getData().size(); i++) {
                if (RecentCityBean.getData().get(i).getCity_Name().equals(bean.getCity_Name())) {
                    hasCity = true;
                    return;
                }
            }
            if (!hasCity) {
                hasCity = false;
                // New entries go to the end, so index 0 is the oldest. Example: a stored list of
                // three plus this entry makes four, the first is removed, and three remain.
                RecentCityBean.getData().add(bean);
                // drop the oldest city once the list is full
                if (RecentCityBean.getData().size() >= 4) {
                    RecentCityBean.getData().remove(0);
                }
            }
            // Same ID-to-file mapping as the read above; the two must stay in step or entries land
            // in the wrong list.
            switch (id) {
                case "1":
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(mContext.getApplicationContext(), "citychangyong.out", RecentCityBean);
                    break;
                case "2":
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(mContext.getApplicationContext(), "haiwaichangyong.out", RecentCityBean);
                    break;
                case "3":
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(mContext.getApplicationContext(), "xiangzhenchangyong.out", RecentCityBean);
                    break;
                case "4":
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(mContext.getApplicationContext(), "hangyechangyong.out", RecentCityBean);
                    break;
                case "5":
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(mContext.getApplicationContext(), "shangxiehui.out", RecentCityBean);
                    break;
                case "6":
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(mContext.getApplicationContext(), "yuanxiao.out", RecentCityBean);
                    break;
                default:
                    break;
            }
        } else {
            // With no stored list for this ID yet, a new one is started holding only this entry
            // and marked with errorCode "200", like a server response.
            CitySwitchListBean cityBean = new CitySwitchListBean();
            cityBean.setErrorCode("200" );
            List<CitySwitchListBean.DataBean> list = new ArrayList<>();
            list.add(bean);
            cityBean.setData(list);
            switch (id) {
                case "1":
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(mContext.getApplicationContext(), "citychangyong.out", cityBean);
                    break;
                case "2":
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(mContext.getApplicationContext(), "haiwaichangyong.out", cityBean);
                    break;
                case "3":
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(mContext.getApplicationContext(), "xiangzhenchangyong.out", cityBean);
                    break;
                case "4":
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(mContext.getApplicationContext(), "hangyechangyong.out", cityBean);
                    break;
                case "5":
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(mContext.getApplicationContext(), "shangxiehui.out", cityBean);
                    break;
                case "6":
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(mContext.getApplicationContext(), "yuanxiao.out", cityBean);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the group-info endpoint for the account behind the chosen ID and, on success, makes it
     * the active account.
     */
    private void fetchUserGroup(final String city_Name, final String id) {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "GetUser_GroupInfo");
        map.put("ID", id);
        // The language is "zh" only when the locale's country is CN; a zh_TW locale, for example,
        // sends "en".
        map.put("lang", "" + (mContext.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        netModel.postNetValue(AppConfig.userGroupInfoUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("TAGresponse", response);
                try {
                    UserGroupAccountBean accountBean = new Gson().fromJson(response, UserGroupAccountBean.class);
                    // Only the first element of data is used. The preferences and the static
                    // AppConfig fields are written together so later requests and the next launch
                    // see the same group.
                    if (accountBean != null && accountBean.getErrorCode().equals("200")) {
                        SPUtils.setPrefString(mContext.getApplicationContext(), "cityname", city_Name);
                        SPUtils.setPrefString(mContext.getApplicationContext(), "ACCOUNT_ID", accountBean.getData().get(0).getAccount_id());
                        SPUtils.setPrefString(mContext.getApplicationContext(), "GROUPID", accountBean.getData().get(0).getId());
                        SPUtils.setPrefString(mContext.getApplicationContext(), "logoimg", accountBean.getData().get(0).getLogo());
                        // A trailing slash is appended to the API domain before it is saved as the
                        // base URL, both here and in AppConfig.baseUrl below.
                        SPUtils.setPrefString(mContext.getApplicationContext(), "baseurl", accountBean.getData().get(0).getDomain_api() + "/");
                        SPUtils.setPrefString(mContext.getApplicationContext(), "fullname", accountBean.getData().get(0).getFullname());
                        SPUtils.setPrefString(mContext.getApplicationContext(), "isshowcityswitch", "0");
                        SPUtils.setPrefString(mContext.getApplicationContext(), "isshowcheckverson", "1");
                        // The city-switch flag is "1" only for ID "1".
                        if (id.equals("1")) {
                            SPUtils.setPrefString(mContext.getApplicationContext(), "isshowcityswitchcity", "1");
                        } else {
                            SPUtils.setPrefString(mContext.getApplicationContext(), "isshowcityswitchcity", "0");
                        }
                        AppConfig.userGroupId = accountBean.getData().get(0).getId();
                        AppConfig.accountId = accountBean.getData().get(0).getAccount_id();
                        AppConfig.baseUrl = accountBean.getData().get(0).getDomain_api() + "/";
                        new AppConfig(AppConfig.baseUrl);
                        // Without a stored user ID there is no member to copy, so the main screen
                        // is restarted directly. Otherwise fetchMemberId, which reads the
                        // AppConfig.userGroupId and accountId set just above, does the restart
                        // once the member exists for this group.
                        if (SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", "").equals("")) {
                            if (NewMainActivity.instance != null) {
                                // Any existing main screen is finished through its static instance
                                // first, so the fresh one does not stack on an old copy.
                                NewMainActivity.instance.finish();
                            }
                            mContext.startActivity(new Intent(mContext, NewMainActivity.class));
                            ((Activity) mContext).finish();
                        } else {
                            fetchMemberId();
                        }
                    } else {
                        Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("TAGresponse", error);
                Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }, mContext);
    }

    /**
     * Looks up or creates the member for the new group, using the stored parent ID and the group
     * and account IDs set by fetchUserGroup, then restarts the main screen.
     */
    private void fetchMemberId() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "GetMemberID");
        map.put("Member_ID_Parent", "" + SPUtils.getPrefString(mContext.getApplicationContext(), "PARENT_ID", ""));
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("lang", "" + (mContext.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        map.put("APPType", "android");
        map.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("TAGresponse", "复制用户到小平台" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("errorCode").equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject object = jsonArray.getJSONObject(0);
                        // The member ID is saved twice: under a key suffixed with the group ID
                        // (USER_ID12 for group 12) and as the current USER_ID.
                        SPUtils.setPrefString(mContext.getApplicationContext(), "USER_ID" + AppConfig.userGroupId, object.getString("Member_ID"));
                        SPUtils.setPrefString(mContext.getApplicationContext(), "USER_ID", object.getString("Member_ID"));
                        SPUtils.setPrefString(mContext.getApplicationContext(), "BIT_AUTH", "" + object.getString("bit_auth"));
                        SPUtils.setPrefString(mContext.getApplicationContext(), "headimgurl", "" + object.getString("headimgurl"));
                        SPUtils.setPrefString(mContext.getApplicationContext(), "username", "" + object.getString("NickName"));
                        if (NewMainActivity.instance != null) {
                            NewMainActivity.instance.finish();
                        }
                        mContext.startActivity(new Intent(mContext, NewMainActivity.class));
                        ((Activity) mContext).finish();
                    } else {
                        Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("tag", "" + error);
                Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }, mContext);
    }
}
