/*
 * Shows one comment passed in through the launching Intent (author avatar and name, text, date,
 * praise and reply counts, optional pictures) and, below it, a paged list of replies loaded from
 * the server. onCreate reads the extras, binds views through initViews and then bindEvents, fills
 * the header and calls loadComments for page 1. Pull-down resets pageIndex to 1 and pull-up
 * advances it, and both reload. The server callback then replaces or extends commentList, which
 * CommentAdapter reads directly. Pictures go into a grid whose column count comes from the picture
 * count, and tapping one opens a full-screen pager.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.carlos.notificatoinbutton.library.NotificationButton;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ImagePagerActivity;
import com.lanteria.yz.moudel.Comments;
import com.lanteria.yz.moudel.GpCheckMCommentsBean;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.NoScrollGridView;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多评论页面
 */

public class GpCheckMoreCommentActivity extends Activity implements View.OnClickListener {
    private CircleImageView headImage;
    private TextView contentText;
    private TextView dateText;
    private TextView nameText;
    private CircleImageView indicator1;
    private CircleImageView indicator2;
    private CircleImageView indicator3;
    private CircleImageView indicator4;
    private TextView reportText;
    private TextView praiseText;
    private TextView prizeText;
    private TextView commentCountText;
    private AutoRelativeLayout priseLayout;
    private String articleId;
    private String content;
    private String avatarUrl;
    private String userId;
    private String praiseCount;
    private String userName;
    /**
     * Starts from AppConfig, but onCreate always overwrites it with the "UserGroupId" extra, which
     * is null when the Intent lacks that key; accountId below behaves the same way with
     * "AccountID".
     */
    private String userGroupId = AppConfig.userGroupId;
    private String accountId = AppConfig.accountId;
    private NotificationButton firstButton;
    private NotificationButton secondButton;
    private View backView;
    /**
     * One-based page number sent as CurrentIndex. Page 1 means the list is replaced, and any
     * higher page is appended.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View commentBar;
    private NoScrollGridView gridView;
    private CommentAdapter commentAdapter;
    private String productId = "";
    private String commentsId = "";
    private String currentAccountId = "";
    private PullToRefreshScrollView refreshView;
    private Comments comments;
    private View commentDeleteView;
    private String commentCount = "";
    /**
     * Shared between the network callback, which fills it, and CommentAdapter, which renders it by
     * position. It must only change on the main thread before notifyDataSetChanged.
     */
    private List<GpCheckMCommentsBean.Data> commentList = new ArrayList<>();
    private Dialog replyDialog;
    private EditText replyEditText;
    private TextView sendButton;
    private String replyText = "";
    private String publishDate = "";
    private RecyclerView picsRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_pl);
        productId = getIntent().getStringExtra("Product_ID");
        commentsId = getIntent().getStringExtra("Comments_ID");
        currentAccountId = getIntent().getStringExtra("Account_ID_Current");
        content = getIntent().getStringExtra("in");
        avatarUrl = getIntent().getStringExtra("sa");
        userName = getIntent().getStringExtra("nam");
        userGroupId = getIntent().getStringExtra("UserGroupId");
        accountId = getIntent().getStringExtra("AccountID");
        userId = getIntent().getStringExtra("UserId");
        commentCount = getIntent().getStringExtra("commentCount");

        // initViews must run before bindEvents, because bindEvents calls initCommentViews, which
        // sets a click listener on priseLayout, and that field is only assigned in initViews.
        initViews();

        bindEvents();
        articleId = getIntent().getStringExtra("article_id");
        praiseCount = getIntent().getStringExtra("praiseCount");
        publishDate = getIntent().getStringExtra("data");

        GlideUtils.loadPic(getApplicationContext(), avatarUrl, headImage);
        contentText.setText(content);
        praiseText.setText(praiseCount);
        commentCountText.setText(commentCount);
        // The raw "data" extra is passed to TimeFormatUtils for display, so the header shows the
        // formatted value rather than the string as sent.
        dateText.setText(TimeFormatUtils.getDate(this, publishDate));
        nameText.setText(userName);
        // Fetches the first page of replies with pageIndex still at its initial 1, so the callback
        // clears commentList before adding.
        loadComments();

        // The picture grid is only set up when the "PICS" list has entries. Otherwise
        // recycler_pics is left with no layout manager or adapter.
        if (getIntent().getStringArrayListExtra("PICS").size() > 0) {
            showPics(getIntent().getStringArrayListExtra("PICS"), getIntent().getStringArrayListExtra("PICS").size());
        }

    }

    /**
     * Picks the grid column count and item layout from the number of pictures. For example, 1
     * picture gives 1 column with pic_1, 2 gives 2 with pic_2, 3 gives 3 with pic_3, exactly 4
     * gives a 2x2 grid with pic_2, and 5 or more give 3 columns with pic_3.
     */
    private void showPics(final ArrayList<String> pics, int size) {
        if (size == 4) {
            size = 2;
        } else if (size > 4) {
            size = 3;
        }
        GridLayoutManager manager = new GridLayoutManager(this, size);
        picsRecycler.setLayoutManager(manager);
        PicAdapter adapter;
        if (size == 1) {
            adapter = new PicAdapter(R.layout.recycler_item_only_pic_1);
        } else if (size == 2) {
            adapter = new PicAdapter(R.layout.recycler_item_only_pic_2);
        } else {
            adapter = new PicAdapter(R.layout.recycler_item_only_pic_3);
        }
        picsRecycler.setAdapter(adapter);
        adapter.setNewData(pics);
        // The pager receives the whole URL list plus the tapped position, so it can open on that
        // picture and let the user swipe through the rest.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(GpCheckMoreCommentActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_index", position);
                intent.putExtra("image_urls", pics);
                startActivity(intent);
            }
        });
    }

    /**
     * Wires the back button, looks up the comment header and reply grid through initCommentViews,
     * and installs the two-way refresh listener. The listener works because initViews set the
     * refresh mode to BOTH.
     */
    private void bindEvents() {

        backView.setOnClickListener(this);
        initCommentViews();

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Log.e("tag", "下拉刷新");
                // A pull-down always restarts at page 1, so the response handler clears the old
                // list instead of appending duplicates.
                pageIndex = 1;
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Log.e("tag", "上啦加载");
                // pageIndex is incremented before the request. If the request fails, onError steps
                // it back so the same page is asked for again on the next pull-up.
                pageIndex++;
                loadComments();
            }
        });
    }

    private void initViews() {
        commentDeleteView = findViewById(R.id.tv_comment_delete);
        // The delete action and the praise row are hidden on this screen whatever the layout
        // declares.
        commentDeleteView.setVisibility(View.GONE);
        backView = findViewById(R.id.img_back);
        priseLayout = (AutoRelativeLayout) findViewById(R.id.rl_prise);
        priseLayout.setVisibility(View.GONE);
        commentCountText = (TextView) findViewById(R.id.tv_pl_top);
        picsRecycler = (RecyclerView) findViewById(R.id.recycler_pics);


        firstButton = (NotificationButton) findViewById(R.id.no1);
        secondButton = (NotificationButton) findViewById(R.id.no2);
        refreshView = (PullToRefreshScrollView) findViewById(R.id.sc);
        // BOTH enables pull-down and pull-up gestures, which map to onPullDownToRefresh and
        // onPullUpToRefresh respectively.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        prizeText = (TextView) findViewById(R.id.tv_zz);
        indicator1 = (CircleImageView) findViewById(R.id.rd1);
        indicator2 = (CircleImageView) findViewById(R.id.rd2);
        indicator3 = (CircleImageView) findViewById(R.id.rd3);
        indicator4 = (CircleImageView) findViewById(R.id.rd4);
    }


    /**
     * Posts one page request for this comment's replies, identified by Comments_ID and Product_ID,
     * using the current pageSize and pageIndex. The result is handled asynchronously in the
     * callback below.
     */
    private void loadComments() {
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("OP", "GetProductCommentMoreList");
        requestParams.put("Comments_ID", commentsId);
        requestParams.put("Product_ID", productId);
        requestParams.put("Account_ID_Current", currentAccountId);
        // Paging values go out as strings. For example, with pageSize 10 and pageIndex 3 the
        // server is asked for the third block of ten replies.
        requestParams.put("PageSize", pageSize + "");
        requestParams.put("CurrentIndex", pageIndex + "");
        OkHttpUtils.post().url(AppConfig.apiUrl).params(requestParams).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // The spinner is stopped so the view does not stay stuck refreshing. pageIndex is
                // rolled back only above 1, so a failed pull-up from 3 back to 2 retries page 3
                // next time, and a failed refresh on page 1 stays at 1.
                e.printStackTrace();
                refreshView.onRefreshComplete();
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            //响应
            public void handleResponse(String response) {
                // Ends the refresh animation first, so it stops whether parsing succeeds, throws a
                // caught JsonSyntaxException, or yields no data.
                refreshView.onRefreshComplete();
                Log.e("GpCheckMoreComments", response.toString());
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        GpCheckMCommentsBean result = gson.fromJson(response, GpCheckMCommentsBean.class);
                        // Only code "200" with a data list updates the screen. An empty list on
                        // page 1 leaves the previous replies in place, and code "404" shows the
                        // "no more data" toast without changing the list.
                        if (result.getData() != null && result.getErrorCode().equals("200")) {
                            if (result.getData().size() > 0) {
                                // On page 1 the list is cleared just before adding, so a pull-down
                                // swaps the contents in one notify instead of flashing empty.
                                if (pageIndex == 1) {
                                    commentList.clear();
                                }
                                commentList.addAll(result.getData());
                                commentAdapter.notifyDataSetChanged();
                            }
                        } else if (result.getErrorCode().equals("404")) {
                            Toast.makeText(GpCheckMoreCommentActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the header avatar are handled. Clicks from other views
        // registered with this listener, such as the name, praise row and send button, fall
        // through the switch without action.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.iv_head:
                Intent intent = new Intent(this, PersonalDetailsActivity.class);
                // Profile navigation from the header passes articleId as the member id, while the
                // reply rows below pass each reply's getMember_ID.
                intent.putExtra("memberid", "" + articleId);
                startActivity(intent);
                break;
        }
    }


    /**
     * Builds a new full-width bottom dialog for typing a reply on every call and opens the
     * keyboard on it. The replyText prepared by the row's reply click is not written into the edit
     * box here.
     */
    public void showReplyDialog() {
        replyDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_content, null);
        replyEditText = (EditText) view.findViewById(R.id.et_nr);
        sendButton = (TextView) view.findViewById(R.id.btn_fb);

        replyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button background reflects whether the box is empty: drawable 0 for
                // empty text and drawable 1 once anything is typed.
                if (s.toString().equals("")) {
                    sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_fb_0));
                } else {
                    sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_fb_1));
                }
            }
        });
        //发布
        sendButton.setOnClickListener(this);
        // The content is laid out at the full display width so the dialog spans the screen edge to
        // edge at the bottom.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                width, ViewGroup.LayoutParams.WRAP_CONTENT);
        replyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        replyDialog.setContentView(view, layoutParams);

        Window window = replyDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // With BOTTOM gravity, a y offset of 0 places the dialog flush against the bottom edge.
        lp.y = 0;
        window.setAttributes(lp);
        replyEditText.setFocusable(true);//设置可编辑
        replyEditText.setFocusableInTouchMode(true);//设置在点击编辑框的时候 直接进入可编辑状态
        replyEditText.requestFocus();//获取焦点
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog window interact with the soft keyboard,
        // so the focused edit box can receive input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        replyEditText.setFocusableInTouchMode(true);
        replyEditText.requestFocus();
        // The keyboard request is posted 100 ms later so that it runs after replyDialog.show below
        // has attached the window. Requesting it on an unshown window would not bring up the
        // keyboard.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) replyEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(replyEditText, 0);
            }
        }, 100);
        replyDialog.show();
    }

    /**
     * Looks up the header views and binds CommentAdapter to the reply grid. Because the adapter
     * reads commentList, it shows nothing until the first response arrives.
     */
    private void initCommentViews() {
        commentBar = findViewById(R.id.linear_pl);
        commentBar.setVisibility(View.GONE);
        gridView = (NoScrollGridView) findViewById(R.id.lv);
        headImage = (CircleImageView) findViewById(R.id.iv_head);
        contentText = (TextView) findViewById(R.id.tv_content);
        nameText = (TextView) findViewById(R.id.tv_name);
        dateText = (TextView) findViewById(R.id.tv_date);
        reportText = (TextView) findViewById(R.id.tv_jb);
        praiseText = (TextView) findViewById(R.id.tv_praise);
        priseLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        comments = new Comments();
        ArrayList<Comments.DataBean> list = new ArrayList<>();
        comments.setData(list);
        commentAdapter = new CommentAdapter();
        // NoScrollGridView sits inside the pull-to-refresh ScrollView, so the outer ScrollView
        // handles scrolling for the reply list.
        gridView.setAdapter(commentAdapter);

    }

    /**
     * Renders commentList row by row using the view-holder pattern. It reads the outer list live
     * on each call, so notifyDataSetChanged is enough to refresh it after the callback mutates the
     * list.
     */
    class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports 0 when the list is null, which keeps the grid empty rather than failing
            // before data exists.
            return commentList == null ? 0 : commentList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Only freshly inflated rows do the findViewById lookups and hide the delete view.
            // Recycled rows reuse the holder stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(GpCheckMoreCommentActivity.this).inflate(R.layout.item_com, null);
                viewHolder.headImage = (CircleImageView) convertView.findViewById(R.id.iv_head);
                viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date);

                viewHolder.replyIcon = (ImageView) convertView.findViewById(R.id.iv_pl);
                viewHolder.praiseIcon = (ImageView) convertView.findViewById(R.id.iv_prise);
                viewHolder.replyText = (TextView) convertView.findViewById(R.id.tv_hf);
                viewHolder.praiseText = (TextView) convertView.findViewById(R.id.tv_praise1);
                viewHolder.deleteView = (TextView) convertView.findViewById(R.id.tv_comment_delete);
                viewHolder.deleteView.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // These icons are hidden on every bind, so a recycled row never shows them. As a
            // result the reply click listener below is attached to a hidden view.
            viewHolder.replyIcon.setVisibility(View.GONE);
            viewHolder.praiseIcon.setVisibility(View.GONE);

            GlideUtils.loadHead(GpCheckMoreCommentActivity.this, commentList.get(position).getHeadimgurl(), viewHolder.headImage);
            viewHolder.contentText.setText(commentList.get(position).getContentReply());
            // A praise count of exactly "0" is shown as blank, while any other string, such as
            // "5", is shown as is. The equals call assumes getPraises is non-null.
            if (commentList.get(position).getPraises().equals("0")) {
                viewHolder.praiseText.setText("");
            } else {
                viewHolder.praiseText.setText(commentList.get(position).getPraises());
            }
            viewHolder.dateText.setText(TimeFormatUtils.getDate(GpCheckMoreCommentActivity.this, commentList.get(position).getPubDate()));
            viewHolder.nameText.setText(commentList.get(position).getRealName());
            // Listeners are reassigned on every bind because recycled views would otherwise keep
            // the position of the row they last showed.
            viewHolder.replyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a quoted-reply prefix of two spaces, "@//:", the author name, a
                    // full-width colon and the reply text. For example, author Tom and text "ok"
                    // give "  @//:Tom：ok".
                    replyText = "  @//:" + commentList.get(position).getRealName() + "：" + commentList.get(position).getContentReply();
                    showReplyDialog();
                }
            });
            viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GpCheckMoreCommentActivity.this, PersonalDetailsActivity.class);
                    // The member id is prefixed with an empty string so the extra is always sent
                    // as a String, whatever type getMember_ID returns.
                    intent.putExtra("memberid", "" + commentList.get(position).getMember_ID());
                    startActivity(intent);
                }
            });
            viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GpCheckMoreCommentActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("memberid", "" + commentList.get(position).getMember_ID());
                    startActivity(intent);
                }
            });
            return convertView;
        }


        /**
         * Caches the row's child views so that getView does not repeat findViewById on recycled
         * rows. All fields are set once at inflation.
         */
        class ViewHolder {

            private CircleImageView headImage;
            private TextView contentText;
            private TextView dateText;
            private TextView nameText;
            private ImageView replyIcon;
            private ImageView praiseIcon;
            private TextView replyText;
            private TextView praiseText;
            public TextView deleteView;
        }
    }

    /**
     * Grid adapter for the header pictures. The item layout, chosen by showPics from the picture
     * count, is passed to the constructor, and each layout must contain an img_pic view.
     */
    private class PicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public PicAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, String path) {
            // BaseQuickAdapter calls convert once per bound item with that item's URL string, and
            // the work is delegated to loadImage.
            loadImage(holder, path);
        }

        protected void loadImage(BaseViewHolder holder, String path) {
            ImageView imageView = holder.getView(R.id.img_pic);
            // mContext is the context BaseQuickAdapter holds for its items, used here so
            // GlideUtils can load the URL into the cell's image view.
            GlideUtils.loadPic(mContext, path, imageView);
        }
    }

}
