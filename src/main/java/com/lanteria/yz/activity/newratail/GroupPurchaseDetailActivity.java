/*
 * Shows one group purchase: onCreate reads the saved "USER_ID", starts a single location fix, then
 * posts a detail request for the intent's "ID". On a "200" reply, bindHeader inflates the detail
 * header into the comment list and the first comment page is requested; later pages follow as
 * scrolling settles at the bottom, with currentPage shared between the scroll listener and
 * loadComments. Replying opens a bottom dialog whose send button posts the text with the last
 * known latitude and longitude, and a successful reply is inserted into the comment's reply list
 * before the adapter redraws. The apply button hands detail fields to GroupPurchaseApplyActivity
 * only while the end date has not passed.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.liangfeizc.flowlayout.FlowLayout;
import com.squareup.okhttp.Request;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ImagePagerActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.GpDetailBean;
import com.lanteria.yz.moudel.GroupPurchaseDetailTopData;
import com.lanteria.yz.moudel.GroupPurchaseDetailsCommentBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.OnMultiClickListener;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.BaseRecyclerAdapter;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.RatingBar;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mabeijianxi.camera.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks from the network, location and list widgets all write to this activity's fields, so
 * the fields below act as state shared between those callbacks and the click handlers.
 */
public class GroupPurchaseDetailActivity extends Activity {

    /**
     * Filled from preferences in onCreate; the click handlers and sendComment re-read the
     * "USER_ID" preference themselves instead of using this field, and an empty string there means
     * no logged-in user.
     */
    private String userId = "";
    /**
     * Taken from the intent's "ID" extra; sent as "ID" in the detail request and as "Product_ID"
     * in the comment list and reply requests.
     */
    private String groupPurchaseId;

    /**
     * Set from the detail data in bindHeader.
     */
    private String groupPurchaseTitle = "";


    /**
     * Holds only the most recently parsed comment page and is replaced on each successful
     * response.
     */
    private GroupPurchaseDetailsCommentBean commentBean;
    /**
     * Stays null until a detail response parses; while it is null, or its error code is not "200",
     * the apply button does nothing for a logged-in user.
     */
    private GroupPurchaseDetailTopData topData;
    /**
     * Refilled with each non-empty comment page before being handed to the adapter, so it never
     * holds more than one page.
     */
    private ArrayList<GroupPurchaseDetailsCommentBean.DataBean> comments;
    private CommentAdapter commentAdapter;

    private RecyclerView contentList;
    private View sendButton;
    private Dialog commentDialog;
    private View dialogView;
    private EditText commentInput;


    private AutoRelativeLayout titleLayout;
    private ImageView backButton;
    private ImageView moreButton;
    private ImageView shareButton;
    private AutoRelativeLayout transparentTitleLayout;
    private ImageView transparentBackButton;
    private TextView transparentTitleText;
    private ImageView transparentMoreButton;
    private ImageView transparentShareButton;
    private View transparentView;
    private ImageView loadingView;
    private TextView bottomLabel;
    private TextView bottomPriceText;
    private TextView bottomMenPriceText;
    private TextView applyText;
    /**
     * Passed unchanged through showCommentDialog into sendComment.
     */
    private final String itemType = "item";


    /**
     * Sent as "PageSize" with every comment page request.
     */
    private int pageSize = 10;
    /**
     * Sent as "CurrentIndex"; it starts at 1, which loadComments requests after the detail loads.
     */
    private int currentPage = 1;

    /**
     * Running sum of vertical scroll deltas; negative deltas while scrolling up lower it again, so
     * the title bar fades back out. For example, 50 px down gives an alpha of 0.25 and 100 px
     * gives 0.5.
     */
    private int scrollOffset;
    private int count = 0;
    /**
     * Empty until the location listener fires, so a reply sent before the first fix carries empty
     * "Latitude" and "Longitude" values.
     */
    private String latitude = "";
    private String longitude = "";

    /**
     * Non-empty label pieces collected by bindHeader; LabelAdapter reads its text and item count
     * from this list.
     */
    private List<String> labels = new ArrayList<>();

    /**
     * Created once by initLocation and released in onDestroy.
     */
    private AMapLocationClientOption locationOption;
    private AMapLocationClient locationClient;
    /**
     * Taken from the intent's "Account_ID_Current" extra; sent with the detail request, posted as
     * "ID" when replying, and forwarded to the apply and more-comments screens.
     */
    private String currentAccountId;

    /**
     * Returns 1 when d1 is later than d2, -1 when it is earlier, and 0 when they are equal. It
     * also returns 0 when either string does not match "yyyy/MM/dd HH:mm:ss", because the parse
     * exception is caught and swallowed.
     */
    public static int compareDates(String d1, String d2) {
        // The pattern must match the one the apply handler uses to format the current time,
        // otherwise parsing fails and the method falls through to 0.
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date1;
        try {
            date1 = df.parse(d1);
            Date date2 = df.parse(d2);
            // Compares epoch milliseconds, so two strings naming the same instant return 0.
            if (date1.getTime() > date2.getTime()) {
                System.out.println("dt1 在dt2前");
                return 1;
            } else if (date1.getTime() < date2.getTime()) {
                System.out.println("dt1在dt2后");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before loadDetail, because the detail and comment callbacks use
        // contentList and commentAdapter; the intent extras must be read before loadDetail,
        // because it puts them in the request.
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_group_purchase_detail);
        userId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        findViews();
        initLocation();

        Intent intent = getIntent();
        groupPurchaseId = intent.getStringExtra("ID");
        currentAccountId = intent.getStringExtra("Account_ID_Current");

        loadDetail();
        setListeners();
    }

    private void setListeners() {
        // One listener drives both paging and the fading title bar.
        contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // load the next page of comments once the list reaches the bottom
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrolledToBottom(contentList)) {
                    // currentPage is 1-based and advances each time scrolling comes to rest at the
                    // bottom. An empty page does not roll it back; a failed request does.
                    currentPage = currentPage + 1;
                    // Uses the page number just advanced; if the request fails, loadComments steps
                    // it back.
                    loadComments();
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // fade in the title bar as the list scrolls down
                scrollOffset = scrollOffset + dy;
                // The same alpha is applied to the transparent title layout and the view behind it
                // so both fade together.
                transparentTitleLayout.setAlpha(scrollOffset / 200.0f);
                transparentView.setAlpha(scrollOffset / 200.0f);

            }
        });
        // Only the transparent title bar gets a back handler here.
        transparentBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Requires a login first, then a loaded detail and an end date that is not yet past.
        applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no saved user id the login screen opens and nothing else happens on this
                // click.
                if (SPUtils.getPrefString(GroupPurchaseDetailActivity.this, "USER_ID", "").equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(GroupPurchaseDetailActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    // Guards the get(0) calls below; the click is ignored until a "200" detail
                    // with at least one entry has loaded.
                    if (topData != null && topData.getErrorCode().equals("200") && topData.getData().size() > 0) {
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        String nowDate = sdf2.format(new Date());
                        // Argument order matters: 1 means the end date is later than now. Because
                        // compareDates also returns 0 when either string fails to parse, a blank
                        // or malformed end date lets the apply screen open.
                        int code = compareDates(topData.getData().get(0).getO2o_pubDate_End(), nowDate);
                        if (code == 1 || code == 0) {
                            // Forwards the purchase id, account id, and the first entry's get团购标题,
                            // get团购价, Account_ID and user_Group_ID values to the apply screen.
                            Intent intent = new Intent(GroupPurchaseDetailActivity.this, GroupPurchaseApplyActivity.class);
                            intent.putExtra("ID", groupPurchaseId)
                                  .putExtra("Account_ID_Current", GroupPurchaseDetailActivity.this.currentAccountId)
                                  .putExtra("name", topData.getData().get(0).get团购标题())
                                  .putExtra("price", topData.getData().get(0).get团购价())
                                  .putExtra("Account_ID", topData.getData().get(0).getAccount_ID())
                                  .putExtra("user_Group_ID", topData.getData().get(0).getUser_Group_ID());
                            startActivity(intent);
                        } else {
                            // Reached only when compareDates returned -1, meaning the end date is
                            // earlier than now.
                            Toast.makeText(GroupPurchaseDetailActivity.this, "当前服务已结束", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        transparentShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Shows the spinner view and starts the R.anim.tip animation with a linear interpolator;
     * hideLoading undoes both.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        loadingView.startAnimation(animation);
    }

    /**
     * The animation is cleared before hiding so it does not keep running on a gone view.
     */
    public void hideLoading() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Posts op "GetTuanGouInfo" with the purchase id, current account id and
     * AppConfig.userGroupId, then builds the header from the reply.
     */
    private void loadDetail() {
        showLoading();
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("op", "GetTuanGouInfo");
        params.put("ID", groupPurchaseId);
        params.put("Account_ID_Current", currentAccountId);
        params.put("user_Group_ID", AppConfig.userGroupId);

        // NetModelImpl is given this activity as its final argument.
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {

            @Override
            public void onSuccess(String response) {
                // The spinner is hidden on both success and error, before parsing.
                hideLoading();

                try {
                    // Malformed JSON is caught below and leaves the page without a header; a reply
                    // whose error code is not "200" is likewise dropped silently.
                    topData = new Gson().fromJson(response, GroupPurchaseDetailTopData.class);
                    if (topData != null && topData.getErrorCode().equals("200")) {
                        // The first comment page is requested only after a successful detail, and
                        // after the header has been attached to commentAdapter.
                        bindHeader(contentList, topData);
                        loadComments();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                hideLoading();
                // No retry is made; the page stays without a header or comments.
                Log.e("TAGresponse", error);
            }
        }, this);

    }

    /**
     * Posts op "GetProductCommentList" for this purchase with the current page size and index.
     */
    private void loadComments() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("op", "GetProductCommentList");
        params.put("Product_ID", groupPurchaseId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("PageSize", "" + pageSize);
        params.put("CurrentIndex", "" + currentPage);
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {

            @Override
            public void onSuccess(String response) {
                // The raw response is logged at error level.
                Log.e("TAGresponse", response);
                try {
                    commentBean = new Gson().fromJson(response, GroupPurchaseDetailsCommentBean.class);
                    // Only "200" replies with at least one comment change the list; an empty page
                    // leaves the list and currentPage as they are.
                    if (commentBean != null && commentBean.getErrorCode().equals("200")) {
                        if (commentBean.getData().size() > 0) {
                            // Cleared first so only this page's comments are handed to addDatas.
                            comments.clear();
                            comments.addAll(commentBean.getData());
                            commentAdapter.addDatas(comments);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Steps back a failed page, never below 1, so the next bottom scroll asks for the
                // same page again. For example, a failed page 3 sets currentPage back to 2, and
                // the next scroll retries 3.
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                }
            }
        }, this);
    }

    /**
     * Reads only the first entry of detailBean's data, inflates the header, fills it and the
     * bottom price bar, and installs the header on commentAdapter.
     */
    private void bindHeader(RecyclerView recyclerView, GroupPurchaseDetailTopData detailBean) {
        final GroupPurchaseDetailTopData.DataBean topbean = detailBean.getData().get(0);
        // Inflated with the list as parent but not attached, so the header takes its layout params
        // from the RecyclerView while the adapter decides where it goes.
        View header = LayoutInflater.from(this).inflate(R.layout.group_purchase_detail_head, recyclerView, false);
        AutoRelativeLayout rl_comment = (AutoRelativeLayout) header.findViewById(R.id.rl_comment);
        AutoRelativeLayout rl_group_purchase_content = (AutoRelativeLayout) header.findViewById(R.id.rl_group_purchase_content);
        AutoRelativeLayout rl_group_purchase_xuzhi = (AutoRelativeLayout) header.findViewById(R.id.rl_group_purchase_xuzhi);
        ImageView topPic = (ImageView) header.findViewById(R.id.iv_top);
        TextView topText = (TextView) header.findViewById(R.id.tv_group_purchase_name);
        TextView markPriceText = (TextView) header.findViewById(R.id.tv_group_purchase_menprice);
        TextView groupPurchasePriceText = (TextView) header.findViewById(R.id.tv_group_purchase_price);
        TextView intSellText = (TextView) header.findViewById(R.id.tv_int_sell);
        TextView accountNameText = (TextView) header.findViewById(R.id.tv_account_name);
        TextView addressText = (TextView) header.findViewById(R.id.tv_address);
        ImageView phoneImage = (ImageView) header.findViewById(R.id.iv_account_phone);
        TextView intCommentText = (TextView) header.findViewById(R.id.tv_group_purchase_comment);
        RatingBar likeRatingBar = (RatingBar) header.findViewById(R.id.rating_shop);
        TextView likeText = (TextView) header.findViewById(R.id.tv_shop_score);
        RecyclerView labelRecycler = (RecyclerView) header.findViewById(R.id.rv_lable);
        WebView groupPurchaseContent = (WebView) header.findViewById(R.id.wb_group_purchase_content);
        WebView groupPurchaseContentXuzhi = (WebView) header.findViewById(R.id.wb_group_purchase_xuzhi_content);
        // The same title fills the header, the groupPurchaseTitle field and the transparent title
        // bar text.
        topText.setText(topbean.get团购标题());
        groupPurchaseTitle = topbean.get团购标题();
        groupPurchasePriceText.setText(topbean.get团购价());
        transparentTitleText.setText(topbean.get团购标题());
        markPriceText.setText("门市价" + topbean.get门店价());
        // The strike-through flag is OR-ed into the existing paint flags so the other flags stay
        // set.
        markPriceText.getPaint().setFlags(markPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        accountNameText.setText(topbean.getSite_title());
        addressText.setText(topbean.getShop_address());
        intSellText.setText("已售" + topbean.getInt_sell());

        // Labels are parsed only when the string contains a comma; a single label without a comma
        // leaves the label list untouched. For example "a,,b" splits to ["a","","b"] and adds "a"
        // and "b".
        String lab = topbean.getO2o_Lable();
        if (!lab.equals("") && lab.contains(",")) {
            // String.split drops trailing empty pieces, so "," gives an empty array and the else
            // branch hides the label row.
            String[] parts = lab.split(",");
            if (parts.length > 0) {
                for (int i = 0; i < parts.length; i++) {
                    if (!parts[i].equals("")) {
                        labels.add(parts[i]);
                    }
                }

            } else {
                labelRecycler.setVisibility(View.GONE);
            }

            if (labels.size() > 0) {
                // The adapter receives the raw split array, but its count and text come from the
                // outer labels list of non-empty pieces.
                labelRecycler.setAdapter(new LabelAdapter(parts));
                labelRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            } else {
                labelRecycler.setVisibility(View.GONE);
            }
        }
        String productMS = topbean.get商品参数();
        String productMS_XQ = topbean.get商品描述();
        // An empty get商品描述 hides the content section; otherwise the string is rendered as HTML
        // with a null base URL.
        if (productMS_XQ.equals("")) {
            rl_group_purchase_content.setVisibility(View.GONE);
        } else {
            groupPurchaseContent.loadDataWithBaseURL(null, productMS_XQ, "text/html", "UTF-8", null);
        }
        // get商品参数 feeds the second web view and hides its section when empty.
        if (productMS.equals("")) {
            rl_group_purchase_xuzhi.setVisibility(View.GONE);
        } else {
            groupPurchaseContentXuzhi.loadDataWithBaseURL(null, productMS, "text/html", "UTF-8", null);
        }
        // A comment count of "0" hides the rating block; otherwise a blank product score becomes
        // "0" because Float.valueOf throws NumberFormatException on an empty string.
        if (topbean.getInt_Comment().equals("0")) {
            rl_comment.setVisibility(View.GONE);
        } else {
            intCommentText.setText("评价(" + topbean.getInt_Comment() + ")");
            String like = topbean.getProduct_score();
            if (like.equals("")) {
                like = "0";
            }
            likeRatingBar.setStar(Float.valueOf(like));
            likeText.setText(like);
        }
        GlideUtils.loadPic(GroupPurchaseDetailActivity.this, topbean.get商品主图(), topPic);
        // From here on, the adapter shows this header above the comment rows.
        commentAdapter.setHeaderView(header);

        // The shop phone is read when the icon is clicked, not when the header is bound.
        phoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobs = topbean.getShop_tel();
                // A null or empty phone shows a toast instead of dialing.
                if (mobs == null || mobs.equals("")) {
                    Toast.makeText(GroupPurchaseDetailActivity.this, "号码有误", Toast.LENGTH_SHORT).show();

                } else {
                    // ACTION_CALL dials immediately and needs the CALL_PHONE permission on
                    // Android.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobs));
                    startActivity(intent);
                }
            }
        });
        // The bottom bar repeats the header prices, with the same strike-through on the store
        // price.
        bottomPriceText.setText(topbean.get团购价());
        bottomMenPriceText.setText("门市价" + topbean.get门店价());
        bottomMenPriceText.getPaint().setFlags(bottomMenPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Besides binding views, this creates the comment list and adapter before any network call
     * starts, since both callbacks write into them.
     */
    private void findViews() {
        applyText = (TextView) findViewById(R.id.tv_apply);
        contentList = (RecyclerView) findViewById(R.id.rv_content);
        transparentView = findViewById(R.id.view_ztl);
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title);
        backButton = (ImageView) findViewById(R.id.img_back);
        moreButton = (ImageView) findViewById(R.id.img_more);
        shareButton = (ImageView) findViewById(R.id.img_share);
        transparentTitleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        transparentBackButton = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitleText = (TextView) findViewById(R.id.tv_transparent);
        transparentMoreButton = (ImageView) findViewById(R.id.img_more_trans);
        transparentShareButton = (ImageView) findViewById(R.id.img_share_trans);
        loadingView = (ImageView) findViewById(R.id.img_dialog);
        bottomLabel = (TextView) findViewById(R.id.tv_1);
        bottomPriceText = (TextView) findViewById(R.id.tv_group_purchase_price_bottom);
        bottomMenPriceText = (TextView) findViewById(R.id.tv_group_purchase_menprice_bottom);
        // Created here, before loadDetail, because loadComments clears and refills this list.
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter();
        contentList.setAdapter(commentAdapter);
        contentList.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts with the empty list; each loaded page is passed to addDatas later.
        commentAdapter.addDatas(comments);
    }


    /**
     * Builds a new bottom-sheet dialog on every call and overwrites commentDialog, dialogView,
     * commentInput and sendButton, which sendComment reads afterwards. The comment icon opens it
     * with an empty replyName.
     */
    public void showCommentDialog(final String memberId, String replyName,
                                  final String commentId, final String itemType,
                                  final int position,
                                  final ArrayList<TextView> childNameViews, final ArrayList<TextView> childTextViews,
                                  final CommentAdapter.CommentViewHolder holder, final GroupPurchaseDetailsCommentBean.DataBean bean) {
        commentDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        dialogView = inflater.inflate(R.layout.dialog_content, null);
        commentInput = (EditText) dialogView.findViewById(R.id.et_nr);
        sendButton = dialogView.findViewById(R.id.btn_fb);


        // A non-empty replyName pre-fills the input with "//@name: ", which also triggers the text
        // watcher and enables the send button.
        if (!replyName.equals("")) {
            commentInput.setText("//@" + replyName + ": ");
        }
        // Until the first text change the button keeps this listener; afterwards the watcher
        // replaces it.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment(memberId, commentId, itemType, position, childNameViews, childTextViews, holder, bean);

            }
        });

        // the send button is only active while there is text to send
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text switches to the btn_shape_fb_0 background and removes the click
                // listener; any text switches to btn_shape_fb_1 and installs a new sending
                // listener.
                if (s.toString().equals("")) {
                    sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_fb_0));
                    sendButton.setOnClickListener(null);
                } else {
                    sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_fb_1));
                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendComment(memberId, commentId, itemType, position, childNameViews, childTextViews, holder, bean);

                        }
                    });
                }
            }
        });
        // The dialog is as wide as the display and as tall as its content.
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        commentDialog.setContentView(dialogView, layoutParams);
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        commentInput.requestFocus();
        Window dialogWindow = commentDialog.getWindow();
        // Bottom gravity with a y offset of 0 pins the dialog to the screen's bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the input method attach to the focused EditText
        // inside this dialog window.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        commentInput.setFocusableInTouchMode(true);
        commentInput.requestFocus();
        Log.e("tag1", commentInput.hasFocus() + "");
        // open the soft keyboard shortly after the dialog appears
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("tag3", commentInput.hasFocus() + "");
                InputMethodManager inputManager =
                        (InputMethodManager) commentInput.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE
                        );
                // Flag 0 asks for the keyboard with no extra show options.
                inputManager.showSoftInput(commentInput, 0);
            }
        }, 100);

        // Must come after the window attributes are set so the dialog first appears at the bottom.
        commentDialog.show();
    }

    /**
     * Closes the dialog, posts the typed text as a reply to the given comment, and on a "200"
     * reply inserts the returned reply at the front of bean's reply list.
     */
    private void sendComment(String memberId, String commentId, String itemType, final int position,
                             final ArrayList<TextView> childNameViews, ArrayList<TextView> childTextViews,
                             final CommentAdapter.CommentViewHolder holder, final GroupPurchaseDetailsCommentBean.DataBean bean) {
        // Dismissed before sending, so the typed text is read from commentInput after the dialog
        // has closed.
        commentDialog.dismiss();

        // Without a saved user the login screen opens, otherwise the spinner shows; the request
        // below is built and sent in either branch.
        if (SPUtils.getPrefString(GroupPurchaseDetailActivity.this, "USER_ID", "").equals("")) {
            startActivity(new Intent(GroupPurchaseDetailActivity.this, NewLoginActivity.class));
        } else {
            showLoading();
        }
        // Reply fields: "Comments_ID" is the parent comment, "Comments_Member_ID" its author, and
        // "Member_ID" is read from preferences at send time.
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "ProductCommentAdd");
        requestParams.put("ID", currentAccountId);
        requestParams.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        requestParams.put("CommentsContent", commentInput.getText().toString());
        requestParams.put("Product_ID", groupPurchaseId);
        requestParams.put("Comments_ID", commentId);
        requestParams.put("Longitude", longitude);
        requestParams.put("Latitude", latitude);
        requestParams.put("MachineVersion", DeviceUtils.getAll());
        requestParams.put("Comments_Member_ID", memberId);
        // Posted with OkHttpUtils rather than NetModelImpl; both callbacks hide the spinner.
        com.zhy.http.okhttp.OkHttpUtils.post().url(AppConfig.apiUrl).params(requestParams).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                hideLoading();
            }

            @Override
            public void onResponse(String response) {
                Log.e("onResponse===", response);
                hideLoading();

                try {
                    if (response != null) {
                        JSONObject object = new JSONObject(response);
                        // getString throws JSONException when "errorCode" is absent, which the
                        // catch below handles.
                        if (object.getString("errorCode").equals("200")) {
                            commentDialog.dismiss();
                            // The new reply's name, text and member id come from the first data
                            // entry of the response; string concatenation turns a null field into
                            // the text "null".
                            GpDetailBean replyResponse = new Gson().fromJson(response,GpDetailBean.class);
                            GroupPurchaseDetailsCommentBean.DataBean dataBean = bean;
                            // put the new reply at the top of the comment's replies
                            if (dataBean != null&&replyResponse!=null) {
                                List<GroupPurchaseDetailsCommentBean.DataBean.CommentReplyBean> replies = dataBean.getCommentReply();
                                GroupPurchaseDetailsCommentBean.DataBean.CommentReplyBean replyBean = new GroupPurchaseDetailsCommentBean.DataBean.CommentReplyBean();
                                replyBean.setRealName(replyResponse.getData().get(0).getRealName()+"");
                                replyBean.setContentReply(replyResponse.getData().get(0).getContentEvaluation()+"");
                                replyBean.setMember_ID(replyResponse.getData().get(0).getMember_ID()+"");
                                // Both branches put the reply at index 0, so the newest reply is
                                // first and the five inline slots show the latest five.
                                if (replies.size() == 0) {
                                    replies.add(replyBean);
                                } else {
                                    replies.add(0, replyBean);
                                }
                                dataBean.setCommentReply(replies);
                                // Rebinds every row, which redraws this comment's reply slots from
                                // the updated list.
                                commentAdapter.notifyDataSetChanged();

                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The null check keeps a single client even if this method is called again.
     */
    private void initLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    Log.e("TAGresponse", "aMapLocation.getCity()" + aMapLocation.getCity());
                    // Each fix overwrites both strings, which sendComment reads at send time.
                    latitude = aMapLocation.getLatitude() + "";
                    longitude = aMapLocation.getLongitude() + "";
                }
            });
            // A once-only location request makes the client deliver a single fix and stop.
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is stopped and then destroyed, and only if initLocation created it.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    /**
     * True when the visible extent plus the scroll offset reaches the total scroll range. For
     * example, range 3000, extent 1000 and offset 2000 give 3000 >= 3000, so true; a null view
     * gives false.
     */
    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        return recyclerView != null &&
                recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * Shows the purchase labels horizontally in the header.
     */
    class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Stored by the constructor, but binding and counting use the activity's labels list
         * instead.
         */
        private String[] labels;

        public LabelAdapter(String[] labels) {
            this.labels = labels;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Row views are inflated from recycle_item_lable without attaching to the parent.
            View inflate = LayoutInflater.from(GroupPurchaseDetailActivity.this).inflate(R.layout.recycle_item_lable, parent, false);
            return new LabelViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
            // position indexes the activity's filtered label list.
            labelViewHolder.labelText.setText(GroupPurchaseDetailActivity.this.labels.get(position));
        }

        @Override
        public int getItemCount() {
            return GroupPurchaseDetailActivity.this.labels.size();
        }

        class LabelViewHolder extends RecyclerView.ViewHolder {
            private TextView labelText;

            public LabelViewHolder(View itemView) {
                super(itemView);
                // Applies the autolayout library's sizing to the row before its views are looked
                // up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                labelText = (TextView) itemView.findViewById(R.id.tv_lable_name);
            }
        }
    }

    /**
     * Items are picture URL strings cast in convert; the layout passed to the constructor chooses
     * the tile size.
     */
    private class ImageGridAdapter extends BaseQuickAdapter {
        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            String picPath = (String) item;
            loadImage(helper, picPath);
        }

        public ImageGridAdapter(int layoutResId) {
            super(layoutResId);
        }

        protected void loadImage(BaseViewHolder helper, String item) {
            ImageView picView = (ImageView) helper.getView(R.id.img_pic);
            // mContext is the context BaseQuickAdapter provides to its subclasses.
            GlideUtils.loadPic(mContext, item, picView);

        }
    }

    /**
     * Supplies comment rows to the list; the header and the item list are managed by
     * BaseRecyclerAdapter, and this class only inflates and binds rows.
     */
    public class CommentAdapter extends BaseRecyclerAdapter {
        @Override
        public void onBind(RecyclerView.ViewHolder holder, final int position, Object item) {
            // Items are the comment beans taken from the comments list.
            final GroupPurchaseDetailsCommentBean.DataBean bean = (GroupPurchaseDetailsCommentBean.DataBean) item;
            bindComment(holder, position, bean);

        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            // Each row is inflated from group_purchase_detail_comment_item.
            View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_purchase_detail_comment_item, parent, false);
            return new CommentViewHolder(commentView);
        }

        /**
         * Fills one comment row: text, date, score, a picture grid sized by picture count, up to
         * five inline replies, and the reply and more handlers. Every view is reset or rewritten
         * because holders are reused across rows.
         */
        public void bindComment(RecyclerView.ViewHolder holder, final int position, final GroupPurchaseDetailsCommentBean.DataBean bean) {
            if (holder instanceof CommentViewHolder) {
                ((CommentViewHolder) holder).dateText.setText(TimeFormatUtils.getDate(GroupPurchaseDetailActivity.this, bean.getPubDate()));
                GlideUtils.loadHead(GroupPurchaseDetailActivity.this,bean.getHeadimgurl(),((CommentViewHolder) holder).headImage);
                ((CommentViewHolder) holder).nameText.setText(bean.getRealName());
                ((CommentViewHolder) holder).contentText.setText(bean.getContentEvaluation());
                String date = TimeFormatUtils.getDate(GroupPurchaseDetailActivity.this, bean.getPubDate());
                ((CommentViewHolder) holder).dateText.setText(date);
                // A blank product score becomes "0.0" before Float.valueOf, which would throw on
                // an empty string.
                String score = bean.getScore_product();
                if (score.equals("")) {
                    score = "0.0";
                }
                ((CommentViewHolder) holder).ratingBar.setStar(Float.valueOf(score));
                // column count of the picture grid: 4 pictures in 2 columns, more than 4 in 3
                int number;
                // A blank image string counts as 1 column. Otherwise the count of "|" pieces
                // decides: 1 to 3 pieces give that many columns, 4 gives 2 and 5 or more give 3,
                // so "a|b|c" gives 3.
                if (bean.getImage().equals("")) {
                    number = 1;
                } else {
                    number = bean.getImage().split("\\|").length;
                }
                if (number == 4) {
                    number = 2;
                } else if (number > 4) {
                    number = 3;
                }
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), number);
                ((CommentViewHolder) holder).picsRecycler.setLayoutManager(manager);
                ImageGridAdapter picsAdapter;
                // The tile layout follows the column count, and any count of 3 uses
                // recycler_item_only_pic_3.
                if (number == 1) {
                    picsAdapter = new ImageGridAdapter(R.layout.recycler_item_only_pic_1);
                } else if (number == 2) {
                    picsAdapter = new ImageGridAdapter(R.layout.recycler_item_only_pic_2);

                } else {
                    picsAdapter = new ImageGridAdapter(R.layout.recycler_item_only_pic_3);
                }
                ((CommentViewHolder) holder).picsRecycler.setAdapter(picsAdapter);

                // With a blank image string the grid adapter keeps no data and no click handler,
                // so the grid stays empty.
                final ArrayList<String> pics = new ArrayList<>();
                if (!bean.getImage().equals("")) {
                    String[] picUrls = bean.getImage().split("\\|");
                    for (int i = 0; i < picUrls.length; i++) {
                        pics.add(picUrls[i]);
                    }
                    picsAdapter.setNewData(pics);
                    picsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The pager opens at the tapped picture with the full URL list of this
                            // comment.
                            Intent intent = new Intent(GroupPurchaseDetailActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_index", position);
                            intent.putExtra("image_urls", pics);
                            startActivity(intent);
                        }
                    });
                }


                // Index i in these three lists is the same inline reply slot; the slots are fixed
                // at five in the row layout.
                final ArrayList<TextView> childNameViews = new ArrayList<>();
                childNameViews.add(((CommentViewHolder) holder).child0NameText);
                childNameViews.add(((CommentViewHolder) holder).child1NameText);
                childNameViews.add(((CommentViewHolder) holder).child2NameText);
                childNameViews.add(((CommentViewHolder) holder).child3NameText);
                childNameViews.add(((CommentViewHolder) holder).child4NameText);
                final ArrayList<TextView> child = new ArrayList<>();
                child.add(((CommentViewHolder) holder).child0Text);
                child.add(((CommentViewHolder) holder).child1Text);
                child.add(((CommentViewHolder) holder).child2Text);
                child.add(((CommentViewHolder) holder).child3Text);
                child.add(((CommentViewHolder) holder).child4Text);
                final ArrayList<AutoRelativeLayout> childLayout = new ArrayList<>();
                childLayout.add(((CommentViewHolder) holder).child0Layout);
                childLayout.add(((CommentViewHolder) holder).child1Layout);
                childLayout.add(((CommentViewHolder) holder).child2Layout);
                childLayout.add(((CommentViewHolder) holder).child3Layout);
                childLayout.add(((CommentViewHolder) holder).child4Layout);
                ((CommentViewHolder) holder).commentIcon.setImageDrawable(((CommentViewHolder) holder).defaultCommentIcon);
                ((CommentViewHolder) holder).deleteText.setVisibility(View.GONE);
                if (bean.getCommentReply() != null && bean.getCommentReply().size() > 0) {
                    ((CommentViewHolder) holder).childContentLayout.setVisibility(View.VISIBLE);
                    ((CommentViewHolder) holder).commentCountText.setText(bean.getCommentReply().size() + "");
                    ((CommentViewHolder) holder).contentText.setVisibility(View.VISIBLE);
                    // Hides all five text and name slots, then the loop below shows the first
                    // min(size, 5) of them.
                    for (int i = 0; i < 5; i++) {
                        child.get(i).setVisibility(View.GONE);
                        childNameViews.get(i).setVisibility(View.GONE);
                    }

                    for (int i = 0; i < bean.getCommentReply().size(); i++) {
                        if (i < 5) {
                            child.get(i).setVisibility(View.VISIBLE);
                            childNameViews.get(i).setVisibility(View.VISIBLE);

                        }
                    }
                    // at most five replies are shown inline, the rest behind "more"
                    int num = bean.getCommentReply().size();
                    // The more link also appears at exactly five replies, when nothing is hidden.
                    if (num >= 5) {
                        ((CommentViewHolder) holder).moreText.setVisibility(View.VISIBLE);
                        num = 5;
                    } else {
                        ((CommentViewHolder) holder).moreText.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < num; i++) {
                        // If any shown reply belongs to the saved user, the icon switches to
                        // item_pl_1 and the delete label is shown.
                        if (bean.getCommentReply().get(i).getMember_ID().equals(SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""))) {
                            ((CommentViewHolder) holder).commentIcon.setImageResource(R.drawable.item_pl_1);
                            ((CommentViewHolder) holder).deleteText.setVisibility(View.VISIBLE);
                        }
                        childLayout.get(i).setVisibility(View.VISIBLE);
                        try {
                            // A reply with a null or empty name leaves its slot's text as it was.
                            // Otherwise the slot shows "name: content" with the name tinted
                            // steelblue; for example name "Ann" and content "hi" give "Ann: hi"
                            // with the span over 0 to 3.
                            if (bean.getCommentReply().get(i).getRealName() != null && !bean.getCommentReply().get(i).getRealName().equals("")) {
                                childNameViews.get(i).setText(bean.getCommentReply().get(i).getRealName());
                                String content = bean.getCommentReply().get(i).getRealName() + ": " + bean.getCommentReply().get(i).getContentReply();
                                SpannableString spannableString = new SpannableString(content);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor((R.color.steelblue)));
                                spannableString.setSpan(foregroundColorSpan, 0, bean.getCommentReply().get(i).getRealName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                child.get(i).setText(spannableString);
                                child.get(i).setTag(bean.getCommentReply().get(i).getRealName());
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ((CommentViewHolder) holder).childContentLayout.setVisibility(View.GONE);
                    ((CommentViewHolder) holder).commentCountText.setText("0");
                }

                ((CommentViewHolder) holder).commentIcon.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        if (SPUtils.getPrefString(GroupPurchaseDetailActivity.this, "USER_ID", "").equals("")) {
                            startActivity(new Intent(GroupPurchaseDetailActivity.this, NewLoginActivity.class));
                        } else {
                            showCommentDialog(bean.getMember_ID(), "", bean.getID(), itemType,
                                    position, childNameViews, child, (CommentViewHolder) holder, bean);
                        }
                    }
                });
                ((CommentViewHolder) holder).moreText.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        // Passes the comment, its pictures, reply count and user context to
                        // GpCheckMoreCommentActivity.
                        Intent intent = new Intent(GroupPurchaseDetailActivity.this, GpCheckMoreCommentActivity.class);
                        ArrayList<String> pics = new ArrayList<String>();
                        // A blank image string splits to one empty piece, so pics then holds a
                        // single empty string.
                        for (int i = 0; i < bean.getImage().split("\\|").length; i++) {
                            pics.add(bean.getImage().split("\\|")[i]);
                        }
                        intent.putExtra("Comments_ID", bean.getID())
                                .putExtra("Product_ID", bean.getProduct_ID())
                                .putExtra("Account_ID_Current", GroupPurchaseDetailActivity.this.currentAccountId)
                                .putExtra("article_id", bean.getMember_ID())
                                .putExtra("nam", bean.getRealName())
                                .putExtra("sc", bean.getImage().split("\\|")[0])
                                .putExtra("in", bean.getContentEvaluation())
                                .putExtra("sa", bean.getHeadimgurl())
                                .putExtra("PICS", pics)
                                .putExtra("praiseCount", bean.getInt_praise())
                                .putExtra("data", bean.getPubDate())
                                .putExtra("commentCount", "" + bean.getCommentReply().size())
                                .putExtra("UserGroupId", AppConfig.userGroupId)
                                .putExtra("AccountID", AppConfig.accountId)
                                .putExtra("UserId", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""))
                                .putExtra("po", position);
                        startActivity(intent);
                    }
                });
            }

        }

        /**
         * Holds the row views, including the five fixed reply slots that bindComment addresses by
         * index.
         */
        class CommentViewHolder extends BaseRecyclerAdapter.Holder {
            private CircleImageView headImage;
            private TextView nameText;
            private TextView contentText;
            private RecyclerView picsRecycler;
            private AutoLinearLayout likeLayout;
            private RatingBar ratingBar;
            private TextView dateText;
            private ImageView commentIcon;
            private TextView deleteText;
            private TextView commentCountText;
            private ImageView likeIcon;
            private TextView praiseText;
            private FlowLayout likeFlowLayout;
            private TextView replyText;
            private AutoLinearLayout childContentLayout;
            private TextView moreText;
            private AutoRelativeLayout child0Layout;
            private TextView child0Text;
            private TextView child0NameText;
            private AutoRelativeLayout child1Layout;
            private TextView child1Text;
            private TextView child1NameText;
            private AutoRelativeLayout child2Layout;
            private TextView child2Text;
            private TextView child2NameText;
            private AutoRelativeLayout child3Layout;
            private TextView child3Text;
            private TextView child3NameText;
            private AutoRelativeLayout child4Layout;
            private TextView child4Text;
            private TextView child4NameText;
            private Drawable defaultCommentIcon;

            public CommentViewHolder(View itemView) {
                super(itemView);
                // Sizes the row with the autolayout library before its views are looked up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                headImage = (CircleImageView) itemView.findViewById(R.id.iv_head);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                contentText = (TextView) itemView.findViewById(R.id.tv_content);
                picsRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_pics);
                likeLayout = (AutoLinearLayout) itemView.findViewById(R.id.linear_pj_dz);
                ratingBar = (RatingBar) itemView.findViewById(R.id.rating_comment_item);
                dateText = (TextView) itemView.findViewById(R.id.tv_date);
                commentIcon = (ImageView) itemView.findViewById(R.id.img_pl);
                // Captured once here, so bindComment can restore the layout's original icon after
                // the row was switched to item_pl_1.
                defaultCommentIcon = commentIcon.getDrawable();
                commentCountText = (TextView) itemView.findViewById(R.id.tv_comment);
                likeIcon = (ImageView) itemView.findViewById(R.id.img_dz);
                praiseText = (TextView) itemView.findViewById(R.id.tv_praise);
                deleteText = (TextView) itemView.findViewById(R.id.tv_comment_delete);
                likeFlowLayout = (FlowLayout) itemView.findViewById(R.id.flow_dz_people);
                childContentLayout = (AutoLinearLayout) itemView.findViewById(R.id.tv_child_content);
                child0Layout = (AutoRelativeLayout) itemView.findViewById(R.id.linear_child_0);
                child0Text = (TextView) itemView.findViewById(R.id.tv_child_0);
                child0NameText = (TextView) itemView.findViewById(R.id.tv_child_name_0);
                child1Layout = (AutoRelativeLayout) itemView.findViewById(R.id.linear_child_1);
                child1Text = (TextView) itemView.findViewById(R.id.tv_child_1);
                child1NameText = (TextView) itemView.findViewById(R.id.tv_child_name_1);
                child2Layout = (AutoRelativeLayout) itemView.findViewById(R.id.linear_child_2);
                child2Text = (TextView) itemView.findViewById(R.id.tv_child_2);
                child2NameText = (TextView) itemView.findViewById(R.id.tv_child_name_2);
                child3Layout = (AutoRelativeLayout) itemView.findViewById(R.id.linear_child_3);
                child3Text = (TextView) itemView.findViewById(R.id.tv_child_3);
                child3NameText = (TextView) itemView.findViewById(R.id.tv_child_name_3);
                child4Layout = (AutoRelativeLayout) itemView.findViewById(R.id.linear_child_4);
                child4Text = (TextView) itemView.findViewById(R.id.tv_child_4);
                child4NameText = (TextView) itemView.findViewById(R.id.tv_child_name_4);
                moreText = (TextView) itemView.findViewById(R.id.tv_seak_more);
                replyText = (TextView) itemView.findViewById(R.id.tv_hf);
            }
        }

    }

}
