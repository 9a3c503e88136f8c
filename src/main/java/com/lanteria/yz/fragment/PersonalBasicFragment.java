/*
 * Shows one person's profile page as a single-row list. The row shows a horizontal strip of people
 * who liked them and a vertical list of their details. onCreateView reads the profile and parent
 * ids from the fragment arguments, then gives the outer list one placeholder entry. Binding that
 * entry finds the row's views, builds both inner adapters and starts two network requests. Each
 * reply fills its own adapter, and both replies hide the same spinning loading image. reload()
 * repeats only the likes request, using the views held from the last binding.
 */
package com.lanteria.yz.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.InfoItemAdapter;
import com.lanteria.yz.adapter.LikePeopleAdapter;
import com.lanteria.yz.activity.LikeMePeopleActivity;
import com.lanteria.yz.moudel.LikePeopleBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.callback.MemberInfoCallback;
import com.lanteria.yz.v2.moudel.MemberInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mabeijianxi.camera.util.Log;

/**
 * Hosts the profile; userId and parentId are filled once from the arguments and then read by every
 * request and click handler below.
 */
public class PersonalBasicFragment extends Fragment {


    private RecyclerView recyclerView;
    private PersonalAdapter adapter;
    private ArrayList<String> dataList;
    private FragmentActivity activity;
    private String userId = "", parentId = "";
    /**
     * Argument keys the creator of this fragment must put in its Bundle; onCreateView reads both
     * without a fallback.
     */
    public static String userIdKey = "userId", parentIdKey = "parentId";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_basic, null);
        activity = getActivity();
        // Requires a non-null arguments Bundle; the ids are read here, before initViews, because
        // the adapter's row binding reads them.
        Bundle args = getArguments();
        userId = args.getString(userIdKey);
        parentId = args.getString(parentIdKey);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new PersonalAdapter(activity, R.layout.fragment_personal);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // A one-element list makes the outer adapter bind exactly one row, and that row holds the
        // whole page; the empty string itself is never read.
        dataList = new ArrayList<>();
        dataList.add("");
        adapter.setNewData(dataList);
    }

    /**
     * Adapter for the single page row; its fields hold the views and inner adapters of the most
     * recently bound row, so the network callbacks and refresh() write into that row.
     */
    public class PersonalAdapter extends BaseQuickAdapter {

        private ImageView dialogImageView;
        private RecyclerView likePeopleView, infoView;
        private View likeMeView;
        private TextView countView, titleView;
        private LikePeopleAdapter likeMeAdapter;
        private InfoItemAdapter infoAdapter;
        private ArrayList<InfoItem> infoItems;
        private ArrayList<LikePeopleBean.Data> likePeopleList;

        public PersonalAdapter(Context mContext, int layoutResId) {
            super(layoutResId);
            // mContext is the adapter base class's context field; it is set here because the super
            // constructor used does not take one.
            this.mContext = mContext;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View viewItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_personal, null);
            return new BaseViewHolder(viewItem);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            setupItem(helper, (String) item);
        }

        /**
         * Order matters: bindViews must run first because showLoading in loadLikes uses
         * dialogImageView, and setupRecyclers must run before both loads because their callbacks
         * add to likePeopleList and infoItems, which it creates. Each bind replaces both lists and
         * adapters, so rebinding starts empty.
         */
        protected void setupItem(BaseViewHolder helper, String item) {
            bindViews(helper);
            setupRecyclers();
            loadLikes();
            loadMemberInfo();
            setupClicks();
        }

        private void setupClicks() {
            likeMeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Concatenating with "" makes both extras Strings; the next screen receives
                    // the viewed member id and its parent id.
                    activity.startActivity(new Intent(activity, LikeMePeopleActivity.class)
                            .putExtra("USER_ID", "" + userId)
                            .putExtra("Member_ID_Parent", "" + parentId)
                    );
                }
            });
        }

        /**
         * Posts a Member_Info request for userId and passes the logged-in id from preferences,
         * which is "" if none is stored. A successful reply appends detail rows to infoItems.
         */
        private void loadMemberInfo() {
            RequestParams params = new RequestParams(activity);
            params.put("OP", "Member_Info");
            params.put("Member_ID", userId);
            // "USER_ID" is the same preference key bindViews compares against userId to choose the
            // list title.
            params.put("Member_ID_LoginIn", SPUtils.getPrefString(activity.getApplicationContext(), "USER_ID", ""));
            OkHttpUtils.post().params(params).url(AppConfig.sendMessageUrl).build().
                    execute(new MemberInfoCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            super.onError(request, e);
                            // Hides the shared loading image even though this request never showed
                            // it; whichever of the two requests finishes first hides it.
                            hideLoading();
                        }

                        @Override
                        public void onResponse(MemberInfo memberInfo) {
                            hideLoading();
                            try {
                                // Only errorCode "200" fills the list, and only the first element
                                // of getData() is used; an empty data list or a null field throws
                                // a RuntimeException, which the catch below swallows, so the
                                // section stays empty.
                                if (memberInfo != null && memberInfo.getErrorCode().equals("200")) {
                                    MemberInfo.Data data = memberInfo.getData().get(0);
                                    // Rows are added in this fixed order, and empty fields are
                                    // skipped. The first five kinds are marked clickable and the
                                    // rest are not; InfoItemAdapter decides what clickable means.
                                    if (!data.getJob_business().equals("")) {
                                        InfoItem infoItem = new InfoItem(
                                                "个人介绍", "" + data.getJob_business(), true
                                        );
                                        infoItems.add(infoItem);
                                    }
                                    // Sex codes 0, 1 and 2 map to the three gender labels; any
                                    // other code adds no gender row.
                                    switch (data.getSex()) {
                                        case 0:
                                            infoItems.add(new InfoItem("性别", "保密", true));
                                            break;
                                        case 1:
                                            infoItems.add(new InfoItem("性别", "男", true));
                                            break;
                                        case 2:
                                            infoItems.add(new InfoItem("性别", "女", true));
                                            break;
                                    }
                                    if (!data.getTel().equals("")) {
                                        InfoItem infoItem = new InfoItem(
                                                "电话", data.getTel(), true
                                        );
                                        infoItems.add(infoItem);
                                    }
                                    if (!data.getEmail().equals("")) {
                                        InfoItem infoItem = new InfoItem(
                                                "邮箱", data.getEmail(), true
                                        );
                                        infoItems.add(infoItem);
                                    }
                                    if (!data.getWeiXin().equals("")) {
                                        InfoItem infoItem = new InfoItem(
                                                "微信", data.getWeiXin(), true
                                        );
                                        infoItems.add(infoItem);
                                    }
                                    if (!data.getCompanyName().equals("")) {
                                        InfoItem infoItem = new InfoItem(
                                                "公司名称", data.getCompanyName(), false
                                        );
                                        infoItems.add(infoItem);
                                    }
                                    if (!data.getJob_position().equals("")) {
                                        InfoItem infoItem = new InfoItem(
                                                "职位", data.getJob_position(), false
                                        );
                                        infoItems.add(infoItem);
                                    }
                                    if (!data.getAddress().equals("")) {
                                        // Only the address row uses the five-argument constructor,
                                        // so only it carries coordinates, turned into Strings by
                                        // concatenation.
                                        InfoItem infoItem = new InfoItem(
                                                "地址", data.getAddress(),
                                                "" + data.getAddress_X(),
                                                "" + data.getAddress_Y(), false
                                        );
                                        infoItems.add(infoItem);
                                    }
                                    if (!data.getIntroduce().equals("")) {
                                        InfoItem infoItem = new InfoItem(
                                                "详细介绍", data.getIntroduce().replace("\n", "<br>"),
                                                false
                                        );
                                        infoItems.add(infoItem);
                                    }
                                    // infoItems is appended to and never cleared here. Calling
                                    // this twice on the same binding would show each row twice,
                                    // but setupItem makes a fresh list on every bind.
                                    infoAdapter.setNewData(infoItems);
                                }
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        /**
         * Requests up to PageSize 10 likers of userId under parentId. It sends the language as
         * "zh" when the locale country is "CN" and "en" otherwise, and starts the loading
         * animation that either callback hides.
         */
        private void loadLikes() {
            showLoading();
            NetModelImpl netModel = new NetModelImpl();
            Map<String, String> map = new HashMap<>();
            map.put("OP", "GetMemberLikes");
            map.put("Member_ID", userId);
            map.put("Member_ID_Parent", parentId);
            map.put("PageSize", "10");
            map.put("user_Group_ID", AppConfig.userGroupId);
            map.put("Account_ID", AppConfig.accountId);
            map.put("lang", "" + (PersonalBasicFragment.this.getResources().getConfiguration()
                    .locale.getCountry().equals("CN") ? "zh" : "en"));
            map.put("APPType", "android");
            map.put("PlantType", "0");
            netModel.postNetValue(AppConfig.sendMessageUrl, map, new NetConnectionBack() {
                @Override
                public void onSuccess(String json) {
                    hideLoading();
                    Log.e("喜欢onSuccess", "" + json);
                    Gson gson = new Gson();
                    // A reply that is not valid JSON makes Gson throw, and a null result makes the
                    // next line throw; neither case is caught in this method.
                    LikePeopleBean bean = gson.fromJson(json, LikePeopleBean.class);
                    if (bean.getErrorCode().equals("200")) {
                        // The list is emptied before adding so a refresh() replaces the strip
                        // rather than growing it. clear() on an empty list would also be harmless.
                        if (likePeopleList != null && likePeopleList.size() > 0) {
                            likePeopleList.clear();
                        }
                        likePeopleList.addAll(bean.getData());
                        if (likePeopleList.size() > 0) {
                            // The label shows the server's total from the first record, not the
                            // list size. For example, 25 likers with PageSize 10 gives 10 avatars
                            // and the text 共25人.
                            countView.setText("共" + bean.getData().get(0).getRecordCount() + "人");
                        } else {
                            countView.setText("共0人");
                        }
                        likeMeAdapter.setNewData(likePeopleList);
                    }
                }

                @Override
                public void onError(String msg) {
                    Log.e("喜欢onError", "" + msg);
                    hideLoading();

                }
            }, mContext);
        }

        /**
         * Caches the row's views in adapter fields so the asynchronous callbacks can reach them
         * after binding returns.
         */
        private void bindViews(BaseViewHolder helper) {
            likeMeView = helper.getView(R.id.linear_like_me);
            titleView = (TextView) helper.getView(R.id.tv_title);
            // The title says "people who like me" when the logged-in id stored in preferences
            // equals the shown userId, and "people who like TA" otherwise.
            if (SPUtils.getPrefString(mContext.getApplicationContext(),
                    "USER_ID", "").equals(userId)) {
                titleView.setText("喜欢我的人");
            } else {
                titleView.setText("喜欢TA的人");
            }
            countView = (TextView) helper.getView(R.id.tv_people_num);
            likePeopleView = (RecyclerView) helper.getView(R.id.recycler_people_like);
            infoView = (RecyclerView) helper.getView(R.id.recycler_info);
            dialogImageView = (ImageView) helper.getView(R.id.img_dialog);
        }

        private void setupRecyclers() {
            // The list objects handed to setNewData here are the same ones the callbacks fill
            // before calling setNewData again.
            likePeopleList = new ArrayList<>();
            likeMeAdapter = new LikePeopleAdapter(activity, R.layout.item_info_like_me, false);
            likePeopleView.setAdapter(likeMeAdapter);
            LinearLayoutManager layout = new LinearLayoutManager(activity);
            layout.setOrientation(LinearLayoutManager.HORIZONTAL);
            likePeopleView.setLayoutManager(layout);
            likeMeAdapter.setNewData(likePeopleList);

            infoItems = new ArrayList<>();
            infoAdapter = new InfoItemAdapter(activity, R.layout.item_info);
            infoView.setAdapter(infoAdapter);
            infoAdapter.setNewData(infoItems);
            // Overrides the default child layout params so each detail row fills the list's width
            // and sizes its height to its content.
            LinearLayoutManager linear = new LinearLayoutManager(activity) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            };
            linear.setOrientation(LinearLayoutManager.VERTICAL);
            infoView.setLayoutManager(linear);
        }

        private void showLoading() {
            dialogImageView.setVisibility(View.VISIBLE);
            // R.anim.tip drives the loading image; the linear interpolator keeps its speed
            // constant instead of easing in and out.
            Animation loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.tip);
            loadingAnimation.setInterpolator(new LinearInterpolator());
            dialogImageView.startAnimation(loadingAnimation);
        }

        /**
         * Clears the animation before hiding the image, so the image does not keep animating while
         * gone.
         */
        private void hideLoading() {
            dialogImageView.clearAnimation();
            dialogImageView.setVisibility(View.GONE);
        }

        /**
         * Reloads only the likes section; the detail rows are loaded only when the row binds. It
         * needs a bound row, because before binding the view fields used by showLoading are still
         * null.
         */
        public void refresh() {
            loadLikes();
        }
    }

    /**
     * One detail row; title is the label and content is the displayed text.
     */
    public class InfoItem {

        private String title;
        private String content;
        /**
         * Coordinates are set only by the five-argument constructor and stay null for rows built
         * with three arguments.
         */
        private String addressX, addressY;
        private boolean clickable;

        public InfoItem(String title, String content, boolean clickable) {
            this.title = title;
            this.content = content;
            this.clickable = clickable;
        }

        public InfoItem(String title, String content,
                        String addressX, String addressY, boolean clickable) {
            this.title = title;
            this.content = content;
            this.clickable = clickable;
            this.addressX = addressX;
            this.addressY = addressY;
        }

        public boolean isClickable() {
            return clickable;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getAddressX() {
            return addressX;
        }

        public String getAddressY() {
            return addressY;
        }
    }

    /**
     * Only works after onCreateView has run, because the adapter is created in initViews.
     */
    public void reload() {
        adapter.refresh();
    }

}
