/*
 * Shows a searchable, paged list of article comments awaiting audit and lets the user open, delete
 * or re-state a comment. loadComments posts the search keyword with page 1 to AppConfig.apiUrl and
 * replaces commentList, while loadMoreComments posts the current pageIndex and appends the rows it
 * gets back. The search key, the pull-to-refresh gestures and the empty-view retry drive these two
 * loads. commentList is shared with the adapter, and every click handler maps list positions onto
 * it by subtracting one. A long press opens an option dialog whose delete path goes through a
 * confirmation dialog to deleteComment, and approveComment reloads the whole list after any reply.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.AuditCommentAdapter;
import com.lanteria.yz.moudel.AuditComBean;
import com.lanteria.yz.utils.KeyBoardUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.StatusBarUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.widget.MyEditText;
import com.lanteria.yz.widget.WebViewProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 审核评论
 */

public class AuditingCommentActivity extends Activity implements View.OnClickListener{
    /**
     * Page number sent as CurrentIndex, where 1 is the first page. Paging gestures raise it before
     * loadMoreComments runs, and that method's callbacks lower it again on a network error or a
     * non-200 reply, so the next pull-up asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Used only as the log tag for the refresh messages.
     */
    private String tag = "";
    private View backView;
    private View emptyView;
    private View dialogView;
    private MyEditText searchEdit;
    private PullToRefreshListView listView;
    private ImageView dialogImage;
    private WebViewProgressBar progressBar;

    private AuditCommentAdapter commentAdapter;
    /**
     * Rows backing the adapter. It is handed to AuditCommentAdapter once in onCreate and
     * afterwards only changed in place (clear, addAll, remove), each time followed by
     * notifyDataSetChanged.
     */
    private ArrayList<AuditComBean.Data> commentList;

    /**
     * True until the first list request starts, so showLoading runs only for that request. The
     * error callback sets it back to true, so the next retry shows the overlay again.
     */
    private boolean firstLoad = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_auditing);
        StatusBarUtils.setStatusBar(this);


        backView = findViewById(R.id.img_back);
        backView.setOnClickListener(this);

        searchEdit = (MyEditText) findViewById(R.id.et);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isBackOn = false;

                // Action id 4 or a hardware Enter key both run a fresh search from page 1 with the
                // current text.
                if (actionId == 4
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    loadComments();

                    isBackOn = true;
                }

                // Returning true consumes the editor action; any other action is left to the
                // default handling.
                return isBackOn;
            }
        });


        listView = (PullToRefreshListView) findViewById(R.id.listview_search_result);

        listView.setMode(PullToRefreshBase.Mode.BOTH);//双方向刷新

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e(tag, "onPullDownToRefresh");
                pageIndex = 1;
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Log.e(tag, "onPullUpToRefresh");
                // The page is advanced before the request is sent. For example, if page 3 fails,
                // loadMoreComments rolls pageIndex back to 2.
                pageIndex += 1;
                loadMoreComments();
            }

        });

        // Reaching the last row also pages forward, so scrolling to the end appends the next page
        // without a pull gesture. This listener and onPullUpToRefresh each raise pageIndex on
        // their own.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                Log.e(tag, "onPullUpToRefresh");

                pageIndex += 1;
                loadMoreComments();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions here count one row ahead of commentList, so position 1 is commentList
                // index 0. Items whose int_type is "3" open ShopGoodsWebActivity with the title,
                // ID and app URL; all others open ContentActivity with the article id.
                if (commentList.get(position - 1).getInt_type().equals("3")) {
                    startActivity(new Intent(AuditingCommentActivity.this, ShopGoodsWebActivity.class)
                            .putExtra("WEB_TITLE", commentList.get(position - 1).getTitle())
                            .putExtra("AD_ARTICLE_ID", commentList.get(position - 1).getID())
                            .putExtra("GOODS_SHOP_URL", commentList.get(position - 1).getUrl_app())
                    );
                } else {
                    startActivity(new Intent(AuditingCommentActivity.this, ContentActivity.class)
                            .putExtra("id", commentList.get(position - 1).getArticel_ID()));
                }


            }
        });

        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same one-row offset as the click handler, so the dialog receives the
                // commentList index and the item's bit_state. Returning true consumes the long
                // press, so no item click follows it.
                showOptionDialog(position - 1, commentList.get(position - 1).getBit_state());
                return true;
            }
        });

        // The list and adapter are created before the first loadComments below, so the load
        // callbacks have something to fill.
        commentList = new ArrayList<>();
        commentAdapter = new AuditCommentAdapter(this, commentList);

        listView.setAdapter(commentAdapter);

        emptyView = findViewById(R.id.rl_empty);
        // The empty view is shown only after a failed list request, and tapping it repeats that
        // request from page 1.
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadComments();
            }
        });

        dialogView = findViewById(R.id.relative_dialog);
        dialogImage = (ImageView) findViewById(R.id.img_dialog);
        progressBar = (WebViewProgressBar) findViewById(R.id.pb);

        // Either callback of the first loadComments finishes and hides the progress bar started
        // here.
        progressBar.startProgress();

        loadComments();
    }

    /**
     * 长按 选项
     *
     * @param position
     * @param state
     */
    private void showOptionDialog(int position, String state) {
        final Dialog dialog = new Dialog(AuditingCommentActivity.this);
        Window window = dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_auditing);

        View delete = window.findViewById(R.id.tv_delete);
        TextView option = (TextView) window.findViewById(R.id.tv_option);
        View cancel = window.findViewById(R.id.tv_cancel);

        // The option entry is hidden, so the dialog shows only delete and cancel.
        option.setVisibility(View.GONE);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Deletion takes two steps: this dialog closes, and a confirmation dialog passes
                // the same list index on to deleteComment.
                showConfirmDialog(position);
            }
        });

        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAgree = false;
                // Toggles the current state: a bit_state of "False" sends an approve request, and
                // any other value sends a cancel request.
                if (commentList.get(position).getBit_state().equals("False")) {
                    isAgree = true;
                }

                dialog.dismiss();
                approveComment(position, isAgree);
            }
        });
        dialog.show();

    }

    private void showConfirmDialog(int position) {
        final Dialog dialog = new Dialog(AuditingCommentActivity.this);
        Window window = dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        window.setContentView(R.layout.dialog_update);

        View confirm = window.findViewById(R.id.tv_confirm);
        View cancel = window.findViewById(R.id.tv_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                deleteComment(position);
            }
        });

        dialog.show();
    }


    private void deleteComment(final int position) {


        // The success callback uses this same index again to remove the row, so the index has to
        // still point at this comment when the reply arrives.
        String id = commentList.get(position).getID();

        Map<String, String> params = new HashMap<>();

        params.put("OP", "Article_Comments_Del");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Article_Comments_ID", id);
        // Language follows the device locale's country: "CN" sends "zh", and every other country
        // sends "en".
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");


        OkHttpUtils.post()
                .url(AppConfig.apiUrl)
                .params(params)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.showToast(AuditingCommentActivity.this, "请求超时，请检查您的网络连接");
                    }

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The server reports success as errorCode "200". Either way, its data
                            // string is shown as the toast message.
                            if (jsonObject.getString("errorCode").equals("200")) {
                                ToastUtils.showToast(AuditingCommentActivity.this, jsonObject.getString("data"));
                                commentList.remove(position);
                                commentAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToast(AuditingCommentActivity.this, jsonObject.getString("data"));
                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only logged, and the list stays
                            // unchanged.
                            e.printStackTrace();
                        }
                    }


                });
    }

    /**
     * 同意或取消同意评论
     *
     * @param position
     * @param isAprrove true:同意 false：取消同意
     */
    private void approveComment(final int position, boolean isAprrove) {

        String id = commentList.get(position).getID();
        String title = commentList.get(position).getTitle();
        String member_id = commentList.get(position).getMember_ID();

        Map<String, String> params = new HashMap<>();

        // isAprrove picks the operation name: true sends Approve, false sends ApproveCancel.
        if (isAprrove) {
            params.put("OP", "Approve");
        } else {
            params.put("OP", "ApproveCancel");
        }


        params.put("ID", id);
        params.put("Title", title);
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        // Member_ID is the current user's id from shared preferences under USER_ID, or an empty
        // string when none is stored. Articel_Member_ID is the comment author's id.
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Articel_Member_ID", member_id);
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");


        OkHttpUtils.post()
                .url(AppConfig.apiUrl)
                .params(params)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {


                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("AuditingActivity", "" + e.toString());
                        ToastUtils.showToast(AuditingCommentActivity.this, "请求超时，请检查您的网络连接");
                    }

                    @Override
                    public void onResponse(String response) {

                        Log.e("AuditingActivity", response);
                        // Any reply, whatever its content, triggers a full reload from page 1, so
                        // the rows show the server's state after the change.
                        loadComments();

                    }
                });
    }

    /**
     * 加载更多评论
     */
    private void loadMoreComments() {

        // Builds the same request as loadComments, except that CurrentIndex carries pageIndex and
        // no type parameter is sent.
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetArticleCommentListForAudit");
        params.put("KeyWord", searchEdit.getText().toString());
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("CurrentIndex", pageIndex + "");
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));

        params.put("APPType", "android");
        params.put("PlantType", "0");


        OkHttpUtils.post()
                .params(params)
                .url(AppConfig.apiUrl)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Undoes the page advance made by the gesture, so the next pull-up
                        // requests the same page again.
                        pageIndex -= 1;
                        hideLoading();
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        listView.onRefreshComplete();

                        try {

                            AuditComBean bean = new Gson().fromJson(response, AuditComBean.class);

                            // A 200 reply appends the page's rows after the existing ones. Any
                            // other code is treated as the end of the list and rolls pageIndex
                            // back; for example, an empty page 4 leaves pageIndex at 3.
                            if (bean.getErrorCode().equals("200")) {
                                commentList.addAll(bean.getData());
                                commentAdapter.notifyDataSetChanged();
                            } else {
                                pageIndex -= 1;
                                ToastUtils.showToast(AuditingCommentActivity.this, "没有更多了");
                            }
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON is only logged, and pageIndex keeps its advanced
                            // value.
                            e.printStackTrace();
                        }

                    }


                });


    }


    /**
     * Shows the loading overlay and runs its image animation with a linear interpolator, so the
     * animation advances at a constant rate. hideLoading undoes both steps.
     */
    private void showLoading() {
        dialogView.setVisibility(View.VISIBLE);

        Animation tipAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);

        LinearInterpolator li = new LinearInterpolator();
        tipAnimation.setInterpolator(li);
        dialogImage.startAnimation(tipAnimation);
    }

    private void loadComments() {


        // Hides any earlier failure view before the new request; onError shows it again if this
        // request fails too.
        emptyView.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<>();

        params.put("type", "2");
        params.put("OP", "GetArticleCommentListForAudit");
        params.put("KeyWord", searchEdit.getText().toString());
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        // Always starts from the first page, since the whole list is replaced.
        pageIndex = 1;
        params.put("CurrentIndex", pageIndex + "");
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));

        params.put("APPType", "android");
        params.put("PlantType", "0");


        // Only the first request, or the first one after a failure, shows the overlay; later loads
        // rely on the pull-to-refresh indicator.
        if (firstLoad) {
            firstLoad = false;
            showLoading();
        }

        OkHttpUtils.post()
                .params(params)
                .url(AppConfig.apiUrl)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                        progressBar.finishProgress();
                        progressBar.setVisibility(View.GONE);

                        hideLoading();
                        listView.onRefreshComplete();
                        emptyView.setVisibility(View.VISIBLE);
                        // Re-arms the overlay, so a retry through the empty view shows loading
                        // again.
                        firstLoad = true;
                    }

                    @Override
                    public void onResponse(String response) {

                        progressBar.finishProgress();
                        progressBar.setVisibility(View.GONE);

                        hideLoading();
                        listView.onRefreshComplete();

                        try {

                            AuditComBean bean = new Gson().fromJson(response, AuditComBean.class);

                            // Only a 200 reply replaces the list; other codes leave the previous
                            // rows on screen.
                            if (bean.getErrorCode().equals("200")) {

                                commentList.clear();
                                commentList.addAll(bean.getData());
                                commentAdapter.notifyDataSetChanged();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }

                });

    }


    /**
     * Called from every request callback and from onBackPressed, whether or not the overlay is
     * showing.
     */
    private void hideLoading() {
        dialogView.setVisibility(View.GONE);

        dialogImage.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled: it hides the soft keyboard and then finishes the
        // activity.
        switch (v.getId()) {

            case R.id.img_back:

                KeyBoardUtils.hideSoftInput(this, backView);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the overlay and its animation before the default back handling finishes the
        // activity.
        hideLoading();
        super.onBackPressed();
    }
}
