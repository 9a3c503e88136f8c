package com.lanteria.yz.activity;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.LikeHeadAdapter;
import com.lanteria.yz.adapter.VoteOptionAdapter;
import com.lanteria.yz.activity.fbactivity.ApplyCallback;
import com.lanteria.yz.activity.fbactivity.ApplyResponse;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.VoteDetailBean;
import com.lanteria.yz.moudel.VoteItemBean;
import com.lanteria.yz.moudel.VoteResultBean;
import com.lanteria.yz.moudel.ZXInfo;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.HorizontalListView;
import com.lanteria.yz.widget.MyScrollview;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This screen shows an article together with its vote section, the activity sign-up form
 * (contentType "5") and the picture atlas (int_type 7).
 */
public class ContentActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, MyScrollview.ISmartScrollChangedListener {


    protected WebView webView;
    protected String articleId;


    private CircleImageView avatarImage2;
    private String userGroupId;
    private String accountId;

    private LikeHeadAdapter memberAdapter;
    private ViewPager bannerPager;


    private LinearLayout bottomLayout;

    private ArrayList<String> imageUrls;
    private LinearLayout activityLayout;
    private TextView activityStartText;
    private TextView activityEndText;
    private TextView activityAddressText;
    private TextView activityOverText;
    private TextView activityConfirmButton;
    private EditText activityNameInput;
    private EditText activityPhoneInput;

    private LikeHeadAdapter itemAdapter;

    private HorizontalListView dzListView;
    private ImageView imageView;
    private TextView giveFabulousText;
    private HorizontalListView applicantList;
    private ArrayList<String> applicantNames;
    private LikeHeadAdapter applicantAdapter;
    private TextView applicantCountText;

    private LinearLayout indicatorLayout;
    private LinearLayout activeContainer;

    private List<String> activeItems = new ArrayList<>();
    private RecyclerView commentRecyclerView;
    private ImageAdapter pictureAdapter;

    private String[] imageUrls2;

    private String[] imageDescs;
    protected static class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets a 2-pixel gap below it. The value is in raw pixels, not dp.
            outRect.set(0, 0, 0, 2);
        }
    }

    private TextView atlasTitleText;
    private String contentType = "";
    private String[] imageUrls3;
    private View contentView;
    private TextView originPriceText;
    private String costs;
    private ZXInfo activityInfo;
    private boolean isFavorite = false;
    private HorizontalListView memberList;
    private ArrayList<String> memberAvatars;
    private TextView voteButton;
    /**
     * A value of 0 means the current member has not voted on this article.
     */
    private int voteState;
    /**
     * This holds either vote options or vote results, depending on voteState. The element type is
     * Object so both bean types fit.
     */
    private ArrayList<Object> voteResults;
    private VoteOptionAdapter voteAdapter;
    private View voteMembersView;
    private TextView voteTitle;
    private TextView voteDateText;
    private View voteLayout;


    public static int sharedCounter;

    private Button followButton;


    public class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE; // 返回一个极大值，实现无限循环
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(bannerImages[position % bannerImages.length]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // 循环获取图片
            ((ViewPager) container).addView(bannerImages[position % bannerImages.length], 0);
            // The returned key is the same View that was added, because isViewFromObject matches
            // by identity.
            return bannerImages[position % bannerImages.length];
        }
    }


    /**
     * 获取文章的投票信息，未投票时加载投票选项，已投票时加载投票结果
     */
    private void loadVoteDetail() {


        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("OP", "GetArticlVoteInfo");
        requestParams.put("Account_ID", accountId);
        requestParams.put("user_Group_ID", userGroupId);
        requestParams.put("ID", articleId);
        // If no user id is stored, an empty Member_ID is sent.
        requestParams.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        // The country code picks the language, so "CN" sends "zh" and any other country, such as
        // "TW" or "US", sends "en".
        requestParams.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        requestParams.put("APPType", "android");
        requestParams.put("PlantType", "0");


        OkHttpUtils.e().a(AppConfig.API_URL).a(requestParams).a().b(new StringCallback() {
            @Override
            public void onResponse(Object response) {
                parseVoteDetail((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {

            }


            public void parseVoteDetail(String response) {
                try {
                    Log.e("ContentActivity", response);
                    VoteDetailBean detailBean = new Gson().fromJson(response, VoteDetailBean.class);

                    // errorCode is compared as a string. Any other code leaves the vote section's
                    // visibility unchanged.
                    if (detailBean.getErrorCode().equals("200")) {
                        voteLayout.setVisibility(View.VISIBLE);

                        // Only the first data entry is read. An empty data list makes get(0) throw
                        // IndexOutOfBoundsException, which neither catch clause below handles.
                        voteState = detailBean.getData().get(0).getIsVote();
                        voteTitle.setText(detailBean.getData().get(0).getTitle());
                        voteDateText.setText(getResources().getText(R.string.toupiaojiangyu) + detailBean.getData().get(0).getPubDate_AD_last() + getResources().getText(R.string.end));
                        // Only the exact string "true" counts. loadVoteResult uses this flag to
                        // decide whether to fetch and show the voter avatars.
                        isFavorite = detailBean.getData().get(0).getVote_bit_Registered().equals("true");

                        // An IsVote of 0 means this member has not voted, so the options are
                        // loaded. Any other value shows the results instead.
                        if (voteState == 0) {
                            // This is a static field, so the vote type is shared by every
                            // instance. It is only updated on the not-yet-voted path.
                            sharedCounter = detailBean.getData().get(0).getVote_type();
                            loadVoteItems();

                        } else {
                            loadVoteResult();
                        }


                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    private void loadVoteResult() {
        if (isFavorite) {
            voteMembersView.setVisibility(View.VISIBLE);
            loadVoteMembers();
        }
        // The button is made inert and restyled before the request is sent, so it shows the
        // already-voted state even if the result request fails.
        voteButton.setOnClickListener(null);
        voteButton.setBackground(getResources().getDrawable(R.drawable.btn_shape_bq));
        voteButton.setTextColor(getResources().getColor(R.color.gray));
        voteButton.setText(getResources().getText(R.string.yiyitoupiao));

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("OP", "GetVoteResult");
        // The result, member and item requests send the article as Articel_ID, while
        // GetArticlVoteInfo sends it as ID.
        requestParams.put("Articel_ID", articleId);
        requestParams.put("user_Group_ID", userGroupId);
        requestParams.put("Account_ID", accountId);
        requestParams.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        requestParams.put("APPType", "android");
        requestParams.put("PlantType", "0");

        OkHttpUtils.e().a(AppConfig.API_URL).a(requestParams).a().b(new StringCallback() {
            @Override
            public void onResponse(Object response) {
                parseVoteResult((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            public void parseVoteResult(String response) {
                try {
                    Log.e("ContentActivity", response);
                    VoteResultBean voteResult = new Gson().fromJson(response, VoteResultBean.class);
                    voteResults.clear();
                    // voteResults is shared with loadVoteItems, so this replaces the option list
                    // with result data in the same adapter. If parsing throws, the list is left
                    // unchanged, but the adapter is still notified.
                    voteResults.addAll(voteResult.getData());

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // This refresh runs outside the try block, so it happens even after a parse error.
                voteAdapter.notifyDataSetChanged();
            }
        });


    }

//    GetVoteMembers
    private void loadVoteMembers() {
        Map requestParams = new HashMap();
        requestParams.put("OP", "GetVoteMembers");
        requestParams.put("Articel_ID", "" + articleId);
        requestParams.put("user_Group_ID", userGroupId);
        requestParams.put("Account_ID", accountId);
        requestParams.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        requestParams.put("APPType", "android");
        requestParams.put("PlantType", "0");
        OkHttpUtils.e().a(AppConfig.API_URL).a(requestParams).a().b(new StringCallback() {
            /**
             * 当服务器返回响应时调用此方法
             *
             * @param response 服务器响应的JSON字符串包含投票成员信息
             */
            @Override
            public void onResponse(Object response) {
                parseVoteMembers((String) response);

            }

            /**
             * 当服务器请求失败时调用此方法，记录错误日志
             *
             * @param request 失败的请求对象
             * @param e       发生的异常信息
             */
            @Override
            public void onError(Request request, Exception e) {
                Log.e("ContentActivity", "" + e.toString());

            }

            /**
             * 解析投票成员信息, 并更新投票人数显示和头像列表
             *
             * @param response 服务器返回的JSON字符串，包含投票成员信息
             */

            public void parseVoteMembers(String response) {
                Log.e("ContentActivity", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing errorCode or data key throws JSONException, which is caught, and
                    // the list keeps its previous adapter.
                    String errorCode = jsonObject.getString("errorCode");

                    if (errorCode.equals("200")) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // The voter count shown is simply the number of entries in data.
                        originPriceText.setText(dataArray.length() + getString(R.string.people_have_voted));

                        // A new list and adapter are built on each response. The adapter is
                        // attached only after the list is filled.
                        memberAvatars = new ArrayList<>();
                        memberAdapter = new LikeHeadAdapter(getApplicationContext(), memberAvatars, R.layout.listview_item_dz);

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject memberObject = dataArray.getJSONObject(i);
                            String headimgurl = memberObject.getString("headimgurl");
                            memberAvatars.add(headimgurl);
                        }


                        memberList.setAdapter(memberAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    //    GetVoteItems
    private void loadVoteItems() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("OP", "GetVoteItems");
        requestParams.put("Articel_ID", articleId);
        requestParams.put("user_Group_ID", userGroupId);
        requestParams.put("Account_ID", accountId);
        requestParams.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        requestParams.put("APPType", "android");
        requestParams.put("PlantType", "0");


        OkHttpUtils.e().a(AppConfig.API_URL).a(requestParams).a().b(new StringCallback() {
            @Override
            public void onResponse(Object response) {
                parseVoteItems((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            public void parseVoteItems(String response) {
                try {

                    Log.e("ContentActivity", response);

                    VoteItemBean voteItem = new Gson().fromJson(response, VoteItemBean.class);
                    voteResults.clear();
                    voteResults.addAll(voteItem.getData());
                    // This refresh runs only when parsing succeeds, so the adapter is not notified
                    // on a malformed response.
                    voteAdapter.notifyDataSetChanged();


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * 绑定活动信息到视图
     * 此方法接收一个包含活动详细信息的对象，并将其显示在相应的视图元素中
     * 同时，它也处理了某些特定情况下的视图显示逻辑
     *
     * @param info ZXInfo对象，包含活动的详细信息，如开始时间、结束时间、地点等
     */
    private void bindActivityInfo(ZXInfo info) {
        // 初始化各个视图组件
        activityLayout = (LinearLayout) findViewById(R.id.linear_activity);
        activityStartText = (TextView) findViewById(R.id.tv_activity_start);
        activityEndText = (TextView) findViewById(R.id.tv_activity_end);
        activityAddressText = (TextView) findViewById(R.id.tv_activity_address);
        activityOverText = (TextView) findViewById(R.id.tv_activity_over);
        activityConfirmButton = (TextView) findViewById(R.id.tv_activity_confirm);
        activityConfirmButton.setOnClickListener(this);
        activityNameInput = (EditText) findViewById(R.id.et_activity_name);
        activityPhoneInput = (EditText) findViewById(R.id.et_activity_phone_num);
        activeContainer = (LinearLayout) findViewById(R.id.linear_rb_tx_cbx);
        applicantList = (HorizontalListView) findViewById(R.id.listview_bm_list);
        applicantCountText = (TextView) findViewById(R.id.tv_bm_total_num);
        // Views, the applicant list and its adapter are recreated on every call, so applicants
        // from an earlier bind are dropped until loadApplyResult answers.
        applicantNames = new ArrayList<>();
        applicantAdapter = new LikeHeadAdapter(ContentActivity.this, applicantNames, R.layout.listview_item_dz);
        applicantList.setAdapter(applicantAdapter);




        // For sign-up content, the like/favorite row and the bottom bar are hidden. The applicant
        // request is sent before the fields below are filled, and its answer arrives
        // asynchronously.
        if (contentType.equals("5")) {
            findViewById(R.id.relative_dz_sc).setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            loadApplyResult();
        }

        activityInfo = info;
        activityStartText.setText(info.getData().get(0).getPubDate_AD_begin());
        activityEndText.setText(info.getData().get(0).getPubDate_AD_last());
        activityAddressText.setText(info.getData().get(0).getAddress());
        activityOverText.setText(info.getData().get(0).getPubDate_AD_last());


        if (info.getData().get(0).getInt_type() == 7) {

            commentRecyclerView.setNestedScrollingEnabled(false);
            // PicArr and PicArr_Text are split the same way, so an image and its caption share an
            // index. The two arrays can differ in length if the server strings carry different
            // counts of '|'.
            imageUrls2 = info.getData().get(0).getPicArr().split("\\|");
            imageDescs = info.getData().get(0).getPicArr_Text().split("\\|");
            // The atlas title is only overwritten when the server sends a non-empty title.
            if (!info.getData().get(0).getTitle().equals("")) {
                atlasTitleText.setText(info.getData().get(0).getTitle());
            }

            // The adapter is created once and attached. Later binds only refresh it with the newly
            // split arrays.
            if (pictureAdapter == null) {
                pictureAdapter = new ImageAdapter();
                commentRecyclerView.setAdapter(pictureAdapter);
            } else {
                pictureAdapter.notifyDataSetChanged();
            }
        }

        // 当内容类型为5时，执行相关操作
        if (contentType.equals("5")) {
            activityLayout.setVisibility(View.VISIBLE);
            activityInfo = info;
            ZXInfo.Data data = info.getData().get(0);
            activityStartText.setText(info.getData().get(0).getPubDate_AD_begin());
            activityEndText.setText(info.getData().get(0).getPubDate_AD_last());
            activityAddressText.setText(info.getData().get(0).getAddress());
            activityOverText.setText(info.getData().get(0).getPubDate_AD_last());


            // 处理活动的其他参数
            String otherParameterStr = data.getOtherParameter().replace(" ", "");
            // split takes a regex, so the pipe must be escaped. Spaces are stripped first, so "a |
            // b|c" gives ["a","b","c"]. An empty OtherParameter still gives one empty item.
            String[] parts = otherParameterStr.split("\\|");
            for (int i = 0; i < parts.length; i++) {
                // Items are appended to activeItems and the list is not cleared here, so each call
                // to this method adds the parsed items again.
                activeItems.add(parts[i]);
            }
            // costs is stored from the same first data entry before the form is built.
            costs = activityInfo.getData().get(0).getCosts();
            buildActiveForm();
        }
    }

    //GetApplyResult
    private void loadApplyResult() {
        RequestParams requestParams = new com.lanteria.yz.moudel.RequestParams(ContentActivity.this);
        requestParams.put("OP", "GetApplyResult");
        requestParams.put("Articel_ID", articleId);


        OkHttpUtils.e().a(requestParams).a(AppConfig.API_URL).a().b(new ApplyCallback() {
            @Override
            public void onResponse(Object response) {
                onResult((ApplyResponse) response);
            }

            /**
             * 当发生错误时调用的方法
             *
             * @param request 请求对象，包含了失败的请求信息
             * @param e 异常对象，包含了错误的具体信息
             */
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResult(ApplyResponse response) {
                // The base callback's handling runs first. The size is logged before errorCode is
                // checked, so a null data list throws here and is swallowed by the catch.
                super.onResult(response);
                try {
                    Log.d("活动结果", "" + response.getData().size());
                    if (response.getErrorCode().equals("200")) {
                        applicantNames.clear();
                        for (int i = 0; i < response.getData().size(); i++) {
                            // The empty-string prefix turns a null URL into the text "null" rather
                            // than a null element.
                            applicantNames.add("" + response.getData().get(i).getHeadImgUrl());
                        }

                        applicantAdapter.notifyDataSetChanged();
                        applicantCountText.setVisibility(View.VISIBLE);
                        // The count comes from the rebuilt list, so it equals the number of
                        // applicants in this response.
                        applicantCountText.setText(applicantNames.size() + getString(R.string.people_have_bm));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

}
