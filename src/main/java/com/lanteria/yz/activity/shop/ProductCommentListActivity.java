/*
 * Shows a paged list of one product's comments with the product's average score, and lets a
 * logged-in user post a reply to a comment from a bottom dialog. onCreate reads the product id and
 * account id from the launching Intent, asks for a single location fix, builds the list and
 * requests page 1; each time scrolling stops at the bottom, pageNo goes up and the next page is
 * requested. Each non-empty page replaces the contents of the shared comments list that
 * CommentAdapter binds, where a row shows an avatar, stars, an image grid and up to five replies.
 * A row's comment icon opens showCommentDialog, whose send button calls submitComment; on success
 * the returned reply is put at the front of that comment's reply list and the adapter is
 * refreshed. The latitude and longitude sent with each post come from the location callback and
 * stay empty strings until a fix arrives.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ImagePagerActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.moudel.GpDetailBean;
import com.lanteria.yz.moudel.GroupPurchaseDetailsCommentBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.OnMultiClickListener;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.BaseRecyclerAdapter;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.RatingBar;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mabeijianxi.camera.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ProductCommentListActivity extends Activity {

    private RecyclerView commentList;
    private ImageView loadingImage, backButton;
    private int pageIndex = 0;
    private CommentAdapter adapter;
    /**
     * Holds only the rows of the latest non-empty page, because loadComments clears and refills
     * it; initViews hands this same list instance to the adapter.
     */
    private ArrayList<GroupPurchaseDetailsCommentBean.DataBean> comments;
    /**
     * Replaced in onCreate by the "ProductId" extra, which getStringExtra returns as null when the
     * extra is absent; it is sent as Product_ID both when loading and when posting.
     */
    private String productId = "";
    /**
     * Comes from the "Account_ID_Current" extra, defaulting to 0, and is sent as the "ID"
     * parameter of each posted reply.
     */
    private int accountId;
    private TextView  countText, averageText;
    private GroupPurchaseDetailsCommentBean commentBean;
    private RatingBar ratingBar;

    /**
     * Rows requested per page, sent as PageSize.
     */
    private int pageSize = 10;
    /**
     * Page number sent as CurrentIndex; it starts at 1 and the scroll listener only ever increases
     * it.
     */
    private int pageNo = 1;


    /**
     * These four dialog fields are rebuilt on every showCommentDialog call, and submitComment
     * reads dialog and commentEdit from them, so a dialog must have been shown before
     * submitComment runs.
     */
    private View sendButton;
    private EditText commentEdit;
    private Dialog dialog;
    private View dialogView;
    /**
     * Passed as the type argument of showCommentDialog from every row's comment icon.
     */
    private final String type = "item";

    /**
     * 定位信息
     */
    private String latitude = "";
    /**
     * Like latitude, set from the one location fix as the decimal text of a double, and posted
     * as-is, so both stay "" if the fix has not arrived before a reply is sent.
     */
    private String longitude = "";


    /**
     * 声明AMapLocationClient类对象，定位发起端
     */
    private AMapLocationClient mlocationClient;
    /**
     * 声明mLocationOption对象，定位参数
     */
    private AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_product_comment_list);
        // Location starts before the views are built so a fix has as much time as possible to
        // arrive before the user posts.
        initLocation();
        Intent intent = getIntent();
        // Read before loadComments, since the first request puts productId into its parameters.
        productId = intent.getStringExtra("ProductId");
        accountId = intent.getIntExtra("Account_ID_Current", 0);
        // initViews must run before bindListeners and loadComments: the listeners need backButton
        // and commentList, and the load callback writes into comments, adapter and the header
        // views.
        initViews();
        bindListeners();
        loadComments();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Checks for the bottom on every scroll state change (drag start, settling, idle) rather
        // than on each pixel scrolled in onScrolled.
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isScrolledToBottom(commentList)) {
                    // The page number is raised before the call so the request asks for the next
                    // page, for example page 1 becomes 2.
                    pageNo = pageNo + 1;
                    loadComments();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Treats the list as at the bottom when the visible extent plus the scroll offset reaches the
     * total scroll range; a null view counts as not at the bottom.
     */
    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // For example, extent 800 plus offset 1200 is 2000, which meets a range of 2000, so the
        // result is true; at offset 1100 it is 1900 and false.
        return (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange();
    }

    private void initViews() {
        commentList = (RecyclerView) findViewById(R.id.recycler_comments);
        loadingImage = (ImageView) findViewById(R.id.img_dialog);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        countText = (TextView) findViewById(R.id.tv_comment_count);
        ratingBar = (RatingBar) findViewById(R.id.rating_comments);
        averageText = (TextView) findViewById(R.id.tv_average_score);
        // The list is created before addDatas so the adapter and loadComments share one instance.
        comments = new ArrayList<>();
        adapter = new CommentAdapter();
        commentList.setAdapter(adapter);
        // A vertical linear layout gives one comment per row.
        commentList.setLayoutManager(new LinearLayoutManager(this));
        adapter.addDatas(comments);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // The null check keeps a second call from creating and starting another client.
        if (null == mlocationClient) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);

            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(new AMapLocationListener() {
                // With setOnceLocation(true) this callback is expected once; it only stores the
                // coordinates for later posts.
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    /**
                     * 获取定位信息
                     */
                    Log.e("TAGresponse", "aMapLocation.getCity()" + aMapLocation.getCity());
                    // String concatenation turns each double into its decimal text, for example
                    // 31.2304 becomes "31.2304".
                    latitude = aMapLocation.getLatitude() + "";
                    longitude = aMapLocation.getLongitude() + "";
                }
            });

            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置只定位一次
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any pending fix and then frees the client, so the callback does not write into a
        // finished activity.
        super.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }

    /**
     * Builds a bottom-anchored, full-width dialog with an input box and a send button, wires the
     * button to submitComment with all the row data it was given, and raises the soft keyboard
     * shortly after showing.
     */
    public void showCommentDialog(final String memberId, final String replyToName, final String commentId, final String type, final int position, final ArrayList<TextView> replyNameViews, final ArrayList<TextView> replyTextViews, final CommentAdapter.CommentHolder holder, final GroupPurchaseDetailsCommentBean.DataBean bean) {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_content, null);
        commentEdit = (EditText) dialogView.findViewById(R.id.et_nr);
        sendButton = dialogView.findViewById(R.id.btn_fb);
        // A non-empty name prefills the box as a quote, for example "Ann" gives "//@Ann: ".
        if (!replyToName.equals("")) {
            commentEdit.setText("//@" + replyToName + ": ");
        }
        // This first listener makes send work before any typing; the watcher below swaps it out on
        // the first edit.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment(memberId, commentId, type, position, replyNameViews, replyTextViews, holder, bean);
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text swaps to the btn_shape_fb_0 background and removes the listener so a
                // tap does nothing; any text restores btn_shape_fb_1 and a fresh listener with the
                // same arguments.
                if (s.toString().equals("")) {
                    sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_fb_0));
                    sendButton.setOnClickListener(null);
                } else {
                    sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_fb_1));
                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitComment(memberId, commentId, type, position, replyNameViews, replyTextViews, holder, bean);
                        }
                    });
                }
            }
        });
        // Uses the display width in pixels so the dialog content spans the whole screen width.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(dialogView, layoutParams);
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        Window d_window = dialog.getWindow();
        // Bottom gravity with y set to 0 pins the dialog flush to the bottom edge, above where the
        // keyboard appears.
        d_window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = d_window.getAttributes();
        p.y = 0;
        d_window.setAttributes(p);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this focusable window work with the input method, so
        // the EditText can receive keyboard input.
        d_window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        d_window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        Log.e("tag1", commentEdit.hasFocus() + "");
        // The runnable is posted before dialog.show() below but runs 100 ms later on the main
        // thread, after the dialog window is attached and focused, which showSoftInput needs to
        // raise the keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("tag3", commentEdit.hasFocus() + "");
                InputMethodManager inputManager = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(commentEdit, 0);
            }
        }, 100);

        dialog.show();
    }

    /**
     * Shows the loading image and runs the R.anim.tip animation with a linear interpolator so it
     * moves at a constant rate.
     */
    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        loadingImage.startAnimation(rotateAnimation);
    }

    public void hideLoading() {
        // The animation is cleared before hiding so the hidden view stops animating.
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Posts the text in commentEdit as a reply to the comment identified by commentId and
     * memberId, then on a "200" response adds the reply returned by the server to the front of
     * comment's replies and rebinds the list.
     */
    private void submitComment(final String memberId, final String commentId, final String type, final int position, final ArrayList<TextView> replyNameViews, final ArrayList<TextView> replyTextViews, final CommentAdapter.CommentHolder holder, final GroupPurchaseDetailsCommentBean.DataBean comment) {
        // The dialog closes at once; commentEdit keeps its text after dismiss, so the content is
        // still read from it below.
        dialog.dismiss();

        String userId = SPUtils.getPrefString(this, "USER_ID", "");
        // An empty stored USER_ID opens the login screen; otherwise the spinner shows until the
        // response or error arrives.
        if (userId.equals("")) {
            startActivity(new Intent(this, NewLoginActivity.class));
        } else {
            showLoading();
        }
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "ProductCommentAdd");
        requestParams.put("ID", "" + accountId);
        // Member_ID is the current user's id from preferences, while Comments_Member_ID below is
        // the author of the comment being replied to.
        requestParams.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        requestParams.put("CommentsContent", commentEdit.getText().toString());
        requestParams.put("Product_ID", productId);
        // From the row's comment icon this is the parent comment's ID, and memberId is that
        // comment's Member_ID.
        requestParams.put("Comments_ID", commentId);
        requestParams.put("Longitude", longitude);
        requestParams.put("Latitude", latitude);
        requestParams.put("MachineVersion", DeviceUtils.getAll());
        requestParams.put("Comments_Member_ID", memberId);
        OkHttpUtils.post()
                .params(requestParams)
                .url(AppConfig.serverUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String resString) {
                        Log.e("onResponse===", resString);
                        hideLoading();
                        try {
                            // Success requires a non-null body whose JSON errorCode is the string
                            // "200"; a body without that key or not valid JSON throws
                            // JSONException, caught below, and nothing changes.
                            if (resString != null && new JSONObject(resString).getString("errorCode").equals("200")) {
                                dialog.dismiss();
                                // The same body is parsed again with Gson, and its first data
                                // element is treated as the newly created reply.
                                GpDetailBean bean = new Gson().fromJson(resString, GpDetailBean.class);
                                if (comment != null && bean != null) {
                                    List<GroupPurchaseDetailsCommentBean.DataBean.CommentReplyBean> replyBeen = comment.getCommentReply();
                                    GroupPurchaseDetailsCommentBean.DataBean.CommentReplyBean replyBean = new GroupPurchaseDetailsCommentBean.DataBean.CommentReplyBean();
                                    replyBean.setRealName(bean.getData().get(0).getRealName() + "");
                                    replyBean.setContentReply(bean.getData().get(0).getContentEvaluation() + "");
                                    replyBean.setMember_ID(bean.getData().get(0).getMember_ID() + "");
                                    // Both branches place the new reply first; on an empty list
                                    // add and add(0, …) give the same result.
                                    if (replyBeen.size() == 0) {
                                        replyBeen.add(replyBean);
                                    } else {
                                        replyBeen.add(0, replyBean);
                                    }
                                    comment.setCommentReply(replyBeen);
                                    // Rebinding redraws every row, so the new reply fills slot 0;
                                    // with five replies A to E plus new N, the row then shows N,
                                    // A, B, C, D.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Errors only stop the spinner; the dialog is already closed.
                        hideLoading();
                    }
                });
    }


    /**
     * Requests page pageNo of size pageSize for productId and, on a "200" response, shows that
     * page's comments, the row count and the product score.
     */
    private void loadComments() {
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("op", "GetProductCommentList");
        params.put("Product_ID", productId);
        // The user group id comes from AppConfig and is sent with every page request.
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("PageSize", pageSize + "");
        params.put("CurrentIndex", pageNo + "");
        model.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAGresponse", result);
                try {
                    commentBean = new Gson().fromJson(result, GroupPurchaseDetailsCommentBean.class);
                    // Rows change only when parsing gives a bean whose errorCode is "200"; other
                    // codes leave the screen as it was.
                    if (commentBean != null && commentBean.getErrorCode().equals("200")) {
                        // An empty page leaves the previous rows in place, so scrolling past the
                        // last page keeps the list unchanged.
                        if (commentBean.getData().size() > 0) {
                            // Clearing before addAll means each page replaces the rows instead of
                            // appending to them.
                            comments.clear();
                            comments.addAll(commentBean.getData());
                            adapter.addDatas(comments);
                        }
                        // Shows the number of rows now held, for example a page of 7 rows gives
                        // "(7)".
                        countText.setText("累积评价 (" + comments.size() + ")");
                        // An empty score skips both updates; otherwise the same text fills the
                        // label and is parsed for the stars, for example "4.5" gives 4.5.
                        if (!commentBean.getProduct_score().equals("")) {
                            averageText.setText(commentBean.getProduct_score());
                            ratingBar.setStar(Float.parseFloat(commentBean.getProduct_score()));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            // Network errors are ignored; the list and pageNo stay as they are.
            @Override
            public void onError(String error) {

            }
        }, this);
    }


    /**
     * Adapter for comment rows; onBind casts each item to a DataBean and delegates to bindItem,
     * which fills a CommentHolder.
     */
    public class CommentAdapter extends BaseRecyclerAdapter {

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int RealPosition, Object data) {
            GroupPurchaseDetailsCommentBean.DataBean item = (GroupPurchaseDetailsCommentBean.DataBean) data;
            bindItem(holder, RealPosition, item);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it twice.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_purchase_detail_comment_item, parent, false);
            return new CommentHolder(view);
        }

        /**
         * Fills one row: avatar, name, text, stars, an image grid sized by image count, up to five
         * reply slots, and the comment-icon click that opens the reply dialog.
         */
        public void bindItem(final RecyclerView.ViewHolder holder, final int postion, final GroupPurchaseDetailsCommentBean.DataBean bean) {
            if (holder instanceof CommentHolder) {
                GlideUtils.loadHead(ProductCommentListActivity.this, bean.getHeadimgurl(), ((CommentHolder) holder).headImage);
                ((CommentHolder) holder).nameText.setText(bean.getRealName());
                ((CommentHolder) holder).contentText.setText(bean.getContentEvaluation());
                // An empty score becomes "0.0" so Float.valueOf gets a number, giving zero stars.
                String score = bean.getScore_product();
                if (score.equals(""))
                    score = "0.0";

                ((CommentHolder) holder).scoreBar.setStar(Float.valueOf(score));

                // Chooses the grid column count from the "|"-separated image list: none gives 1,
                // four gives 2 for a 2x2 grid, more than four gives 3, and one to three gives that
                // count; for example "a|b|c|d|e" gives 3.
                int pics;
                if (bean.getImage().equals("")) {
                    pics = 1;
                } else {
                    if ((bean.getImage().split("\\|")).length == 4)
                        pics = 2;
                    else if ((bean.getImage().split("\\|")).length > 4) {
                        pics = 3;
                    } else {
                        pics = (bean.getImage().split("\\|")).length;
                    }
                }
                // Each bind sets a new grid manager and a new image adapter, so a recycled row
                // never keeps the previous comment's grid.
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), pics);
                ((CommentHolder) holder).picRecycler.setLayoutManager(gridLayoutManager);
                PicAdapter adapter;
                // Column counts 1 and 2 get their own item layouts; 3 uses
                // recycler_item_only_pic_3.
                if (pics == 1) {
                    adapter = new PicAdapter(R.layout.recycler_item_only_pic_1);
                } else if (pics == 2) {
                    adapter = new PicAdapter(R.layout.recycler_item_only_pic_2);
                } else {
                    adapter = new PicAdapter(R.layout.recycler_item_only_pic_3);
                }
                ((CommentHolder) holder).picRecycler.setAdapter(adapter);
                // The list is filled only when the image string is non-empty, so a comment with no
                // images gets an adapter with no data and no click listener.
                final ArrayList<String> imageList = new ArrayList<>();
                if (!bean.getImage().equals("")) {
                    String[] images = bean.getImage().split("\\|");
                    for (int i = 0; i < images.length; i++) {
                        imageList.add(images[i]);
                    }
                    adapter.setNewData(imageList);
                    // Tapping an image opens the pager at that index with the full URL list of
                    // this comment.
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(
                                    ProductCommentListActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_index", position);
                            intent.putExtra("image_urls", imageList);
                            startActivity(intent);
                        }
                    });
                }

                // The three lists line up by slot index 0 to 4, so slot i's name, text and
                // container are reached with the same index in the loops below.
                final ArrayList<TextView> replyNameViews = new ArrayList<>();
                replyNameViews.add(((CommentHolder) holder).replyNameText0);
                replyNameViews.add(((CommentHolder) holder).replyNameText1);
                replyNameViews.add(((CommentHolder) holder).replyNameText2);
                replyNameViews.add(((CommentHolder) holder).replyNameText3);
                replyNameViews.add(((CommentHolder) holder).replyNameText4);
                final ArrayList<TextView> replyTextViews = new ArrayList<>();
                replyTextViews.add(((CommentHolder) holder).replyText0);
                replyTextViews.add(((CommentHolder) holder).replyText1);
                replyTextViews.add(((CommentHolder) holder).replyText2);
                replyTextViews.add(((CommentHolder) holder).replyText3);
                replyTextViews.add(((CommentHolder) holder).replyText4);
                final ArrayList<View> replyItemViews = new ArrayList<>();
                replyItemViews.add(((CommentHolder) holder).replyItem0);
                replyItemViews.add(((CommentHolder) holder).replyItem1);
                replyItemViews.add(((CommentHolder) holder).replyItem2);
                replyItemViews.add(((CommentHolder) holder).replyItem3);
                replyItemViews.add(((CommentHolder) holder).replyItem4);

                // Replies are shown only when the list is non-null and non-empty; otherwise the
                // reply area is hidden and the count shows "0".
                if (bean.getCommentReply() != null && bean.getCommentReply().size() > 0) {
                    ((CommentHolder) holder).replyContainer.setVisibility(View.VISIBLE);
                    ((CommentHolder) holder).commentCountText.setText("" + bean.getCommentReply().size());
                    ((CommentHolder) holder).contentText.setVisibility(View.VISIBLE);
                    int showCount;
                    // All five name and text views are hidden first because a recycled holder may
                    // still show replies from a row with more of them.
                    for (int index = 0; index < 5; index++) {
                        replyTextViews.get(index).setVisibility(View.GONE);
                        replyNameViews.get(index).setVisibility(View.GONE);
                    }
                    // Only the first five of any number of replies get visible views; for example
                    // 3 replies show slots 0 to 2.
                    for (int i = 0; i < bean.getCommentReply().size(); i++) {
                        if (i < 5) {
                            replyTextViews.get(i).setVisibility(View.VISIBLE);
                            replyNameViews.get(i).setVisibility(View.VISIBLE);
                        }
                    }
                    // "More" shows at five or more replies, so exactly five also shows it, and at
                    // most five slots are filled.
                    if (bean.getCommentReply().size() >= 5) {
                        ((CommentHolder) holder).moreRepliesText.setVisibility(View.VISIBLE);
                        showCount = 5;
                    } else {
                        ((CommentHolder) holder).moreRepliesText.setVisibility(View.GONE);
                        showCount = bean.getCommentReply().size();
                    }
                    for (int index = 0; index < showCount; index++) {

                        // When a shown reply's author matches the stored USER_ID, the comment icon
                        // switches to item_pl_1 and the delete text is shown.
                        if (bean.getCommentReply().get(index).getMember_ID().equals(SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""))) {
                            ((CommentHolder) holder).commentIcon.setImageResource(R.drawable.item_pl_1);
                            ((CommentHolder) holder).deleteText.setVisibility(View.VISIBLE);
                        }

                        replyItemViews.get(index).setVisibility(View.VISIBLE);
                        try {
                            // A null or empty reply name skips filling that slot's text, though
                            // its container was made visible above.
                            if ((bean.getCommentReply().get(index).getRealName() != null && !bean.getCommentReply().get(index).getRealName().equals(""))) {
                                replyNameViews.get(index).setText(bean.getCommentReply().get(index).getRealName());

                                // The name is colored steelblue by a span over its length, for
                                // example "Ann" and "hi" give "Ann: hi" with characters 0 to 3
                                // colored.
                                String replyText = bean.getCommentReply().get(index).getRealName() + ": " + bean.getCommentReply().get(index).getContentReply();
                                SpannableString ss = new SpannableString(replyText);
                                ForegroundColorSpan awakeSpan = new ForegroundColorSpan(getResources().getColor(R.color.steelblue));
                                ss.setSpan(awakeSpan, 0, bean.getCommentReply().get(index).getRealName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                replyTextViews.get(index).setText(ss);
                                // The reply author's name is kept as the text view's tag.
                                replyTextViews.get(index).setTag(bean.getCommentReply().get(index).getRealName());
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ((CommentHolder) holder).replyContainer.setVisibility(View.GONE);
                    ((CommentHolder) holder).commentCountText.setText("0");
                }

                ((CommentHolder) holder).commentIcon.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // A user without a stored id goes to login; otherwise the dialog opens
                        // with no quoted name, targeting this comment's author and ID.
                        String userId = SPUtils.getPrefString(ProductCommentListActivity.this, "USER_ID", "");
                        if (userId.equals("")) {
                            startActivity(new Intent(ProductCommentListActivity.this, NewLoginActivity.class));
                        } else {
                            showCommentDialog(bean.getMember_ID(), "", bean.getID(), type, postion, replyNameViews, replyTextViews, (CommentHolder) holder, bean);
                        }
                    }
                });

                ((CommentHolder) holder).moreRepliesText.setOnClickListener(new OnMultiClickListener() {
                    // Tapping "more" currently has no action.
                    @Override
                    public void onMultiClick(View v) {

                    }
                });
            }
        }

        /**
         * Holds the row's views, looked up once per inflated row so bindItem can reuse them on
         * each bind.
         */
        class CommentHolder extends Holder {
            private CircleImageView headImage;
            private TextView nameText, contentText;
            private AutoLinearLayout praiseBar;
            private RatingBar scoreBar;
            private TextView dateText;
            private ImageView commentIcon;

            private TextView commentCountText;
            private RecyclerView picRecycler;
            private ImageView praiseIcon;
            private TextView praiseText;
            private FlowLayout praiseAvatars;//点赞人
            private AutoLinearLayout replyContainer;
            private AutoRelativeLayout replyItem0, replyItem1, replyItem2, replyItem3, replyItem4;
            private TextView replyText0, replyText1, replyText2, replyText3, replyText4;
            private TextView moreRepliesText;//查看更多
            private TextView deleteText;
            private TextView replyHint;
            private TextView replyNameText0, replyNameText1, replyNameText2, replyNameText3, replyNameText4;


            public CommentHolder(View itemView) {
                super(itemView);
                // AutoUtils scales the inflated row to the screen before its child views are
                // looked up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                headImage = (CircleImageView) itemView.findViewById(R.id.iv_head);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                contentText = (TextView) itemView.findViewById(R.id.tv_content);
                picRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_pics);
                praiseBar = (AutoLinearLayout) itemView.findViewById(R.id.linear_pj_dz);
                scoreBar = (RatingBar) itemView.findViewById(R.id.rating_comment_item);
                dateText = (TextView) itemView.findViewById(R.id.tv_date);
                commentIcon = (ImageView) itemView.findViewById(R.id.img_pl);
                commentCountText = (TextView) itemView.findViewById(R.id.tv_comment);
                praiseIcon = (ImageView) itemView.findViewById(R.id.img_dz);
                praiseText = (TextView) itemView.findViewById(R.id.tv_praise);
                deleteText = (TextView) itemView.findViewById(R.id.tv_comment_delete);
                praiseAvatars = (FlowLayout) itemView.findViewById(R.id.flow_dz_people);//点赞头像
                replyContainer = (AutoLinearLayout) itemView.findViewById(R.id.tv_child_content);
                replyItem0 = (AutoRelativeLayout) itemView.findViewById(R.id.linear_child_0);
                replyText0 = (TextView) itemView.findViewById(R.id.tv_child_0);
                replyNameText0 = (TextView) itemView.findViewById(R.id.tv_child_name_0);
                replyItem1 = (AutoRelativeLayout) itemView.findViewById(R.id.linear_child_1);
                replyText1 = (TextView) itemView.findViewById(R.id.tv_child_1);
                replyNameText1 = (TextView) itemView.findViewById(R.id.tv_child_name_1);
                replyItem2 = (AutoRelativeLayout) itemView.findViewById(R.id.linear_child_2);
                replyText2 = (TextView) itemView.findViewById(R.id.tv_child_2);
                replyNameText2 = (TextView) itemView.findViewById(R.id.tv_child_name_2);
                replyItem3 = (AutoRelativeLayout) itemView.findViewById(R.id.linear_child_3);
                replyText3 = (TextView) itemView.findViewById(R.id.tv_child_3);
                replyNameText3 = (TextView) itemView.findViewById(R.id.tv_child_name_3);
                replyItem4 = (AutoRelativeLayout) itemView.findViewById(R.id.linear_child_4);
                replyText4 = (TextView) itemView.findViewById(R.id.tv_child_4);
                replyNameText4 = (TextView) itemView.findViewById(R.id.tv_child_name_4);

                moreRepliesText = (TextView) itemView.findViewById(R.id.tv_seak_more);
                replyHint = (TextView) itemView.findViewById(R.id.tv_hf);
            }
        }
    }

    /**
     * Grid adapter for one comment's image URLs; the layout passed in sets the cell size, and each
     * cell loads its URL into img_pic.
     */
    private class PicAdapter extends BaseQuickAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // Items are the URL strings set through setNewData in bindItem.
            String data = (String) item;
            loadPic(helper, data);
        }

        public PicAdapter(int layoutResId) {
            super(layoutResId);
        }

        protected void loadPic(BaseViewHolder helper, String data) {
            ImageView girl = (ImageView) helper.getView(R.id.img_pic);
            // mContext is the context held by BaseQuickAdapter; GlideUtils loads the image into
            // the cell.
            GlideUtils.loadPic(mContext, data, girl);
        }
    }
}
