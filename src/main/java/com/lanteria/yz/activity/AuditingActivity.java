/*
 * Shows a paged, pull-to-refresh list of articles for content review, fetched by POSTing OP
 * GetArticleListForAudit to AppConfig.apiUrl with a keyword, a type filter that the header text
 * toggles between pending and all, and a 1-based page index. loadList fetches or replaces the
 * first page and loadNextPage appends later pages; both share pageIndex, showUnaudited and
 * articleData, which every row, click and menu action indexes into. Tapping a row opens an ad page
 * or a review screen whose result code updates or removes that row, while a long press opens a
 * menu to recommend, delete or toggle approval through further API calls. When the stored
 * HOMEPAGE_LAYOUT is "58", gridData is kept in step with articleData for AuditArticleListAdapter;
 * when it is "57", AuditingAdapter renders articleData directly in one of four row layouts.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.AuditArticleListAdapter;
import com.lanteria.yz.callback.DateCallBack;
import com.lanteria.yz.moudel.ZXDate;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.KeyBoardUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.StatusBarUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.MyEditText;
import com.lanteria.yz.widget.WebViewProgressBar;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * *
 *
 * 内容审核列表界面
 *
 * *
 */

public class AuditingActivity extends Activity implements View.OnClickListener {
    /**
     * Its current text is sent as KeyWord with every list request, both first-page loads and
     * appended pages, so editing it without pressing search changes the filter of the next page
     * fetched.
     */
    private MyEditText searchEdit;
    private View backView;
    private TextView selectText;
    private View emptyView;
    /**
     * Holds every row loaded so far; it stays null until the first successful list response, and
     * the adapter, item clicks, menu actions and onActivityResult all index into its getData()
     * list.
     */
    private ZXDate articleData;
    private PullToRefreshListView listView;
    /**
     * Renders articleData directly; it is attached to the list only when HOMEPAGE_LAYOUT is "57"
     * and must be notified after any change to articleData.
     */
    private AuditingAdapter listAdapter;
    /**
     * 1-based page number sent as CurrentIndex; search, refresh and filter switches reset it to 1,
     * and paging increments it before loading.
     */
    private int pageIndex = 1;
    private String logTag = "";
    /**
     * Chooses the request type: true sends "2" (pending), false sends "0" (all); only
     * loadList(true) flips it.
     */
    private boolean showUnaudited = true;
    private View loadingView;
    private ImageView loadingImage;
    /**
     * accountId and userGroupId come from the Intent when Account_ID is present and non-empty,
     * otherwise from AppConfig; the list, delete and approve requests send these values.
     */
    private String accountId;
    private String userGroupId;
    /**
     * Reviewer id sent as Member_ID when approving; deleting sends the article author's id under
     * Member_ID instead.
     */
    private String memberId;
    /**
     * True means the next loadList shows the loading overlay; it is cleared once the overlay is
     * shown and set back only when a list request fails.
     */
    private boolean needsLoadingAnim = true;
    private View noDataView;
    private WebViewProgressBar progressBar;
    /**
     * Data index of the row opened for review, recorded before starting ContentAuditActivity so
     * onActivityResult knows which row the result applies to.
     */
    private int clickedPosition = 0;

    /**
     * Copy of the loaded rows used only in grid mode ("58"); each removal or state change is
     * applied at the same index as in articleData, so the two lists must keep the same order.
     */
    private ArrayList<ZXDate.DataBean> gridData;
    private AuditArticleListAdapter gridAdapter;

    /**
     * Resolves which account and group to act for, wires the header, search box, list and dialogs,
     * and starts the first page load; the views the request handlers touch must be found before
     * the response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //沉浸式状态栏
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_auditing);

        //若Intent传入了Account_ID，则使用传入的账号和用户组
        if (getIntent().getStringExtra("Account_ID") != null && !getIntent().getStringExtra("Account_ID").equals("")) {
            accountId = getIntent().getStringExtra("Account_ID");
            userGroupId = getIntent().getStringExtra("user_Group_ID");
            // The reviewer id is read from a per-group preference key: for user_Group_ID "12" the
            // key becomes "USER_ID12", and a missing key yields "".
            memberId = SPUtils.getPrefString(getApplicationContext(), "USER_ID" + userGroupId, "");
        } else {//使用当前登录用户的数据
            accountId = AppConfig.accountId;
            userGroupId = AppConfig.userGroupId;
            // Without Intent extras the plain "USER_ID" key is used, matching the logged-in user's
            // own account and group from AppConfig.
            memberId = SPUtils.getPrefString(getApplicationContext(), "USER_ID", "");
        }

        //沉浸式状态栏颜色和高度切换
        StatusBarUtils.setStatusBar(this);
        backView = findViewById(R.id.img_back);
        backView.setOnClickListener(this);

        selectText = (TextView) findViewById(R.id.tv_select);
        selectText.setVisibility(View.VISIBLE);

        searchEdit = (MyEditText) findViewById(R.id.et);
        emptyView = findViewById(R.id.rl_empty);
        // Tapping the error view retries with the current pageIndex and filter; loadList hides
        // this view again before sending.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList(false);
            }
        });

        loadingView = findViewById(R.id.relative_dialog);
        loadingImage = (ImageView) findViewById(R.id.img_dialog);
        noDataView = findViewById(R.id.tv_nomodata);
        progressBar = (WebViewProgressBar) findViewById(R.id.pb);
        // The progress bar runs until the first list response or error finishes and hides it; the
        // filter switch shows and restarts it.
        progressBar.startProgress();

        // gridData and gridAdapter must exist before any list response arrives, because the
        // response handler fills gridData in grid mode.
        initAdapters();
        //加载数据
        loadList(false);

        //当输入状态下的 搜索键触发
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnter = false;
                // Fires on the keyboard's search action or an Enter key event; event is null for
                // plain IME actions, hence the null check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //新的搜索从第一页加载
                    pageIndex = 1;
                    loadList(false);
                    isEnter = true;
                }
                // Returning true consumes the action so the keyboard does not handle it again; any
                // other action is passed on.
                return isEnter;
            }
        });

        // listView and listAdapter are assigned after the first loadList call above; that call's
        // handlers use both, so they rely on the asynchronous response arriving after onCreate
        // returns.
        listView = (PullToRefreshListView) findViewById(R.id.listview_search_result);

        //设置ListView的Adapter
        listAdapter = new AuditingAdapter();

        // Switching the filter restarts from page 1 and passes true so loadList flips
        // showUnaudited before building the request and updates this header text.
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换待审核/全部列表，从第一页加载
                pageIndex = 1;
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startProgress();
                loadList(true);
            }
        });

        //设置上下拉刷新
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pulling down reloads page 1; loadList then clears articleData and refills it rather
            // than appending.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e(logTag, "onPullDownToRefresh");
                //加载首页数据
                pageIndex = 1;
                loadList(false);
            }

            //上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is advanced before the request; loadNextPage steps it back if
                // the request fails or returns null, so a retry asks for the same page.
                pageIndex++;
                loadNextPage();
            }
        });

        // Reaching the last row also advances pageIndex and loads a page, the same way a pull-up
        // does.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                Log.e(logTag, "onPullUpToRefresh");
                //加载下一页数据
                pageIndex++;
                loadNextPage();
            }
        });

        //ListView条目点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The list reports positions offset by one from the data index, so position - 1
            // selects the article. Rows with Int_type "3" open ShopGoodsWebActivity with title, id
            // and URL; every other row opens ContentAuditActivity with request code 1 and
            // remembers its index for onActivityResult.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //判断是否是广告，如果是，则进入展示页，否则进入审核页
                //int_type=3

                if (articleData.getData().get(position - 1).getInt_type().equals("3")) {
                    //进入广告展示页
                    startActivity(new Intent(AuditingActivity.this, ShopGoodsWebActivity.class).putExtra("WEB_TITLE", articleData.getData().get(position - 1).getTitle()).putExtra("AD_ARTICLE_ID", articleData.getData().get(position - 1).getID()).putExtra("GOODS_SHOP_URL", articleData.getData().get(position - 1).getUrl_app()));
                } else {
                    //记录当前被点击的位置
                    clickedPosition = position - 1;
                    //进入审核页
                    startActivityForResult(new Intent(AuditingActivity.this, ContentAuditActivity.class)
                                    .putExtra("id", articleData.getData().get(position - 1).getID())
                                    .putExtra("bit_state", articleData.getData().get(position - 1).getBit_state()),
                            1);
                }
            }
        });
        //长按条目时 弹出菜单
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Uses the same position - 1 mapping as item clicks and passes the row's current
            // Bit_state so the menu can label its approve option; returning true keeps a normal
            // click from firing as well.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //以position为索引去操作此条目
                showItemMenu(position - 1, articleData.getData().get(position - 1).getBit_state());
                return true;
            }
        });
    }

    /**
     * ***
     *
     * 初始化网格布局的Adapter
     * ***
     */
    private void initAdapters() {
        // Starts empty and is filled only by list responses in grid mode; the adapter is built on
        // this same list so later add, remove and clear calls show up after notifyDataSetChanged.
        gridData = new ArrayList<>();
        gridAdapter = new AuditArticleListAdapter(this, R.layout.grid_item_homepage, gridData);
    }

    /**
     * Builds a title-less dialog from dialog_auditing_0320 offering recommend, delete,
     * approve-toggle and cancel for the row at data index position; each action dismisses the
     * dialog before starting its work.
     */
    private void showItemMenu(final int position, String bit_state) {
        //初始化一个Dialog
        final Dialog dialog = new Dialog(AuditingActivity.this);
        //得到对话框窗口对象
        Window window = dialog.getWindow();
        //去除标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置窗口内容视图为新闻管理框
        window.setContentView(R.layout.dialog_auditing_0320);
        // These views come from the dialog's window, not the activity, because the menu layout is
        // set on the dialog.
        View toHomepageView = window.findViewById(R.id.tv_to_homepage);
        View deleteView = window.findViewById(R.id.tv_delete);
        //approveView 根据后台传递的参数，判断是显示审核 还是取消审核
        TextView approveView = (TextView) window.findViewById(R.id.tv_option);
        View cancelView = window.findViewById(R.id.tv_cancel);
        //根据后台传递的值设置条目右键文字：上架、下架
        if (bit_state.equals("False")) {//未审核，显示上架
            // Bit_state "False" labels the option with the shangjia string; any other value,
            // including "True", gets xiajia.
            approveView.setText(R.string.shangjia);
        } else {//已审核，显示下架
            approveView.setText(R.string.xiajia);
        }

        //取消
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //推到首页
        toHomepageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //执行推到首页的接口请求操作
                recommendToHome(position);
            }
        });

        //删除数据
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDeleteDialog(position);
            }
        });

        //切换审核状态
        approveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again at click time rather than taken from bit_state, so the
                // request matches the row as it is now: "False" sends Approve, anything else sends
                // ApproveCancel.
                boolean isUnaudit = articleData.getData().get(position).getBit_state().equals("False");
                dialog.dismiss();

                // approveArticle updates the row only after the server answers with errorCode
                // "200", so the list keeps the old state until then.
                approveArticle(position, isUnaudit);
            }
        });
        // Nothing is sent until one of the options is tapped; cancel and outside dismissal leave
        // the row untouched.
        dialog.show();
    }

    /**
     * ***
     *
     * 推到首页
     * ***
     */
    private void recommendToHome(final int position) {
        // Posts OP RecommendedToHome for the article at data index position through NetModelImpl
        // and toasts the server's "data" text; the list itself is not changed.
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "RecommendedToHome");
        params.put("ID", articleData.getData().get(position).getID() + "");
        params.put("Title", articleData.getData().get(position).getTitle() + "");
        params.put("Articel_Member_ID", articleData.getData().get(position).getMember_ID() + "");
        // Unlike the delete and approve requests, this sends the logged-in user's plain USER_ID
        // and the AppConfig account and group, even when the screen was opened for another account
        // through the Intent.
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", "") + "");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        // The language is "zh" only when the locale's country is "CN"; every other country sends
        // "en".
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        params.put("APPType", "android" + "");
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String value) {
                Log.e("RecommendedToHome", "onSuccess" + value);
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    // The "data" field is shown whatever the response's errorCode; a body that is
                    // not JSON or lacks "data" is only logged.
                    ToastUtils.showToast(AuditingActivity.this, jsonObject.getString("data") + "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String value) {
                Log.e("RecommendedToHome", "onError" + value);
                // A failed connection shows a fixed message and leaves the list as it is.
                ToastUtils.showToast(AuditingActivity.this, "连接服务器失败");
            }
        }, AuditingActivity.this);

    }

    /**
     * ***
     *
     * 显示是否删除对话框
     */
    private void showDeleteDialog(final int position) {
        //初始化一个Dialog
        final Dialog dialog = new Dialog(AuditingActivity.this);
        //得到对话框窗口对象
        Window window = dialog.getWindow();
        //去除标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置窗口内容视图为删除确认框
        window.setContentView(R.layout.dialog_update);
        // Confirmation step for deletion: only the confirm view calls deleteArticle, while cancel
        // just closes the dialog.
        View confirmView = window.findViewById(R.id.tv_confirm);
        View cancelView = window.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //删除操作
                deleteArticle(position);
            }
        });
        //显示Dialog
        dialog.show();

    }

    /**
     * ***
     *
     * 删除文章
     */
    private void deleteArticle(final int position) {
        // Posts OP Article_Del for the row at data index position; on errorCode "200" the row is
        // removed locally at that index, otherwise the server's message is shown. The position
        // must still point to the same article when the response arrives.
        String articleId = articleData.getData().get(position).getID();
        String authorId = articleData.getData().get(position).getMember_ID();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "Article_Del");
        params.put("Account_ID", accountId);
        params.put("user_Group_ID", userGroupId);
        params.put("Articel_ID", articleId);
        params.put("Member_ID", authorId);
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");

        OkHttpUtils
                .post()
                .url(AppConfig.apiUrl)
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(AuditingActivity.this, "请求超时，请检查您的网络连接");
            }

            @Override
            public void onResponse(String response) {
                handleDeleteResponse(response);
            }

            public void handleDeleteResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only "200" counts as success; the server's "data" text is toasted in both
                    // cases.
                    if (jsonObject.getString("errorCode").equals("200")) {
                        ToastUtils.showToast(AuditingActivity.this, jsonObject.getString("data"));
                        //删除成功后，将当前position处的元素从ListView中移除
                        articleData.getData().remove(position);
                        // After removing from articleData, grid mode also removes the same index
                        // from gridData, while list mode only needs a refresh because listAdapter
                        // reads articleData directly.
                        String showLayout = SPUtils.getPrefString(getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                        if (showLayout.equals("58")) {
                            gridData.remove(position);
                            gridAdapter.notifyDataSetChanged();
                        } else if (showLayout.equals("57")) {
                            listAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showToast(AuditingActivity.this, jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * ***
     *
     * 审核或取消审核
     *
     * @param isUnaudit 为true时审核通过，为false时取消审核
     */
    private void approveArticle(final int position, final boolean isUnaudit) {
        // Posts Approve or ApproveCancel for the row at data index position, identifying both the
        // reviewer (memberId) and the article's author (Articel_Member_ID).
        String articleId = articleData.getData().get(position).getID();
        String title = articleData.getData().get(position).getTitle();
        String authorId = articleData.getData().get(position).getMember_ID();
        Map<String, String> params = new HashMap<String, String>();
        // isUnaudit comes from the row being "False", so a pending article is approved and an
        // approved one is withdrawn.
        if (isUnaudit) {
            params.put("OP", "Approve");
        } else {
            params.put("OP", "ApproveCancel");
        }
        params.put("ID", articleId);
        params.put("Title", title);
        params.put("Account_ID", accountId);
        params.put("user_Group_ID", userGroupId);
        // memberId was resolved in onCreate from the per-group or plain USER_ID preference, so the
        // reviewer matches the account being acted for.
        params.put("Member_ID", memberId);
        params.put("Articel_Member_ID", authorId);
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");

        OkHttpUtils
                .post()
                .url(AppConfig.apiUrl)
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("AuditingActivity", e.toString() + "");
                ToastUtils.showToast(AuditingActivity.this, "请求超时，请检查您的网络连接");
            }

            @Override
            public void onResponse(String response) {
                handleApproveResponse(response);
            }

            // The row's state is set from isUnaudit only when the response's errorCode is "200";
            // otherwise the server's "data" message is shown and the row is left as it is.
            public void handleApproveResponse(String response) {
                Log.e("AuditingActivity", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getString("errorCode").equals("200")) {
                        ToastUtils.showToast(AuditingActivity.this, jsonObject.getString("data"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The new Bit_state mirrors the request: Approve leaves the row at "True",
                // ApproveCancel at "False", which the adapter shows by hiding or showing the
                // pending marker.
                if (isUnaudit) {
                    //将对应位置的Bit_state设置为True,并刷新界面
                    articleData.getData().get(position).setBit_state("True");
                } else {
                    //将对应位置的Bit_state设置为False,并刷新界面
                    articleData.getData().get(position).setBit_state("False");
                }
                String showLayout = SPUtils.getPrefString(getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                // Grid mode keeps its own row objects, so the state is set again on gridData at
                // the same index before notifying gridAdapter.
                if (showLayout.equals("58")) {
                    if (isUnaudit) {
                        //将对应位置的Bit_state设置为True,并刷新界面
                        gridData.get(position).setBit_state("True");
                    } else {
                        //将对应位置的Bit_state设置为False,并刷新界面
                        gridData.get(position).setBit_state("False");
                    }
                    gridAdapter.notifyDataSetChanged();
                } else if (showLayout.equals("57")) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * ***
     *
     * 加载下一页数据
     * ***
     */
    private void loadNextPage() {
        // Appends the page named by pageIndex to articleData; when no first page has arrived yet
        // it loads page 1 through loadList instead, since appending needs an existing list.
        if (articleData == null) {
            //首页还没有加载成功时，先加载首页
            pageIndex = 1;
            loadList(false);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Uses the current filter without flipping it, so appended pages match the first page's
        // type.
        if (showUnaudited) {
            params.put("type", "2");//表示加载待审核文章
        } else {
            params.put("type", "0");//表示加载全部文章
        }
        params.put("OP", "GetArticleListForAudit");
        params.put("KeyWord", searchEdit.getText().toString());
        params.put("Account_ID", accountId);
        params.put("user_Group_ID", userGroupId);
        params.put("CurrentIndex", "" + pageIndex);
        // Page size is fixed at 21 and must match loadList, or page boundaries would overlap or
        // skip rows.
        params.put("PageSize", "21");
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");

        // The page asked for is captured so a failure rolls pageIndex back only if nothing reset
        // it meanwhile: page 3 failing steps it back to 2, but if a refresh already set it to 1 it
        // stays 1.
        final int requestedPage = pageIndex;
        OkHttpUtils
                .post()
                .params(params)
                .url(AppConfig.apiUrl)
                .build().execute(new DateCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                hideLoading();
                listView.onRefreshComplete();
                // Both success and failure end the pull-up animation and hide the overlay before
                // deciding about the page number.
                if (pageIndex == requestedPage) {
                    pageIndex--;
                }
            }

            @Override
            public void onResponse(ZXDate response) {
                handleListResponse(response);
            }

            public void handleListResponse(ZXDate data) {
                hideLoading();
                listView.onRefreshComplete();
                // A null response appends nothing and steps pageIndex back. noDataView is only
                // ever hidden here, never shown.
                if (data != null) {
                    //追加到已有数据
                    articleData.getData().addAll(data.getData());
                    // Grid mode appends the same rows to gridData so both lists grow in step; list
                    // mode only refreshes, since listAdapter reads articleData.
                    String showLayout = SPUtils.getPrefString(getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                    if (showLayout.equals("58")) {
                        gridData.addAll(data.getData());
                        gridAdapter.notifyDataSetChanged();
                    } else if (showLayout.equals("57")) {
                        listAdapter.notifyDataSetChanged();
                    }
                    if (articleData.getData().size() != 0) {
                        noDataView.setVisibility(View.GONE);
                    }
                } else if (pageIndex == requestedPage) {
                    pageIndex--;
                }
            }
        });
    }

    /**
     * ***
     *
     * 显示加载动画
     * ***
     */
    private void showLoadingAnimation() {
        // Shows the overlay and spins loadingImage with the tip animation; hideLoading undoes
        // both.
        loadingView.setVisibility(View.VISIBLE);

        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
        // A linear interpolator keeps the rotation at constant speed instead of easing in and out
        // on each cycle.
        rotateAnimation.setInterpolator(new LinearInterpolator());

        loadingImage.startAnimation(rotateAnimation);
    }

    /**
     * ***
     *
     * 加载数据
     *
     * @param islistselect 为true时先切换待审核/全部列表再加载
     * ***
     */
    private void loadList(boolean islistselect) {
        // Requests the page in pageIndex and, on page 1 or the first response, replaces the
        // displayed rows, otherwise appends them. Passing true flips between pending and all
        // first. The header text is updated before sending so it shows the filter being loaded.
        emptyView.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<>();
        // The flip happens before the type parameter is chosen, so the request already uses the
        // new filter.
        if (islistselect) {
            showUnaudited = !showUnaudited;
        }
        if (showUnaudited) {
            params.put("type", "2");//表示加载待审核文章
            selectText.setText(R.string.daishenhe);
        } else {
            params.put("type", "0");//表示加载全部文章
            selectText.setText(R.string.quanbu);
        }
        params.put("OP", "GetArticleListForAudit");
        params.put("KeyWord", searchEdit.getText().toString());
        params.put("Account_ID", accountId);
        params.put("user_Group_ID", userGroupId);
        params.put("CurrentIndex", "" + pageIndex);
        params.put("PageSize", "21");
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");

        // The overlay is shown only on the first load or the first load after an error; later
        // refreshes rely on the pull header and progress bar.
        if (needsLoadingAnim) {
            needsLoadingAnim = false;
            showLoadingAnimation();
        }
        OkHttpUtils
                .post()
                .params(params)
                .url(AppConfig.apiUrl)
                .build().execute(new DateCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                // On error the progress bar and overlay are hidden, pull state ends and the retry
                // view appears; pageIndex is left as it was, so retrying asks for the same page.
                progressBar.finishProgress();
                progressBar.setVisibility(View.GONE);
                hideLoading();
                listView.onRefreshComplete();
                emptyView.setVisibility(View.VISIBLE);
                // Re-arms the overlay so the retry started from the empty view shows the loading
                // animation again.
                needsLoadingAnim = true;
            }

            @Override
            public void onResponse(ZXDate response) {
                handleListResponse(response);
            }

            // A null response only ends the loading indicators; the rows on screen stay as they
            // were.
            public void handleListResponse(ZXDate data) {
                progressBar.finishProgress();
                progressBar.setVisibility(View.GONE);
                hideLoading();
                listView.onRefreshComplete();
                if (data != null) {
                    //articleData为空时直接使用返回的数据
                    //页码为1时说明是刷新或切换列表，先清空旧数据再填入新数据
                    //页码大于1时将返回的数据追加到已有数据
                    if (articleData == null || pageIndex == 1) {
                        // The first response is kept as articleData itself; later page-1 responses
                        // clear and refill its list so the same list object stays in use.
                        if (articleData == null) {
                            articleData = data;
                        } else {
                            articleData.getData().clear();
                            articleData.getData().addAll(data.getData());
                        }
                        String showLayout = SPUtils.getPrefString(getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                        if (showLayout.equals("58")) {
                            if (pageIndex == 1) {
                                gridData.clear();
                            }
                            gridData.addAll(data.getData());
                            // setAdapter is called on each page-1 load, which also refreshes the
                            // displayed rows and moves the list back to its start.
                            listView.setAdapter(gridAdapter);
                        } else if (showLayout.equals("57")) {
                            listView.setAdapter(listAdapter);
                        }
                    } else if (pageIndex > 1) {
                        // Responses for pages after 1 are appended to articleData, and in grid
                        // mode also to gridData, before the adapter is set again.
                        articleData.getData().addAll(data.getData());
                        String showLayout = SPUtils.getPrefString(getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                        if (showLayout.equals("58")) {
                            if (pageIndex == 1) {
                                gridData.clear();
                            }
                            gridData.addAll(data.getData());
                            listView.setAdapter(gridAdapter);
                        } else if (showLayout.equals("57")) {
                            listView.setAdapter(listAdapter);
                        }
                    }
                    // A non-empty result hides the no-data view; an empty page leaves its
                    // visibility unchanged.
                    if (articleData.getData().size() != 0) {
                        noDataView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * ***
     *
     * 隐藏加载动画
     * ***
     */
    private void hideLoading() {
        // Stopping the animation as well as hiding the view keeps the image from spinning off
        // screen; this runs on every response, error and back press.
        loadingView.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }


    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; the keyboard is hidden first so it does not stay open
        // after the screen closes.
        switch (v.getId()) {
            case R.id.img_back:
                KeyBoardUtils.hideSoftInput(this, backView);
                //以新任务方式启动时，返回前先打开主界面
                if (getIntent() != null && getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
                    // NewMainActivity is started only when the launch flags equal
                    // FLAG_ACTIVITY_NEW_TASK exactly; a launch with that flag plus any other keeps
                    // this screen from opening it.
                    startActivity(new Intent(this, NewMainActivity.class));
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //以新任务方式启动时，返回前先打开主界面
        if (getIntent() != null && getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
            // Applies the same exact-flag check as the back arrow before returning, so both exits
            // behave alike.
            startActivity(new Intent(this, NewMainActivity.class));
        }
        //隐藏加载动画
        hideLoading();
        // The overlay is cleared before the default back handling finishes the activity.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked; requestCode is ignored, and each handled code acts on the
        // row at clickedPosition recorded when the review screen was opened.
        switch (resultCode) {
            // 98132 removes the reviewed row from articleData and, in grid mode, from gridData at
            // the same index.
            case 98132:
                //从列表中移除此项
                articleData.getData().remove(clickedPosition);
                String showLayout = SPUtils.getPrefString(getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                if (showLayout.equals("58")) {
                    gridData.remove(clickedPosition);
                    gridAdapter.notifyDataSetChanged();
                } else if (showLayout.equals("57")) {
                    listAdapter.notifyDataSetChanged();
                }

                break;
            // 98133 sets the row's Bit_state to "True", which hides its pending marker on the next
            // redraw.
            case 98133:
                //标记为已审核
                articleData.getData().get(clickedPosition).setBit_state("True");
                String showLayout2 = SPUtils.getPrefString(getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                if (showLayout2.equals("58")) {
                    gridData.get(clickedPosition).setBit_state("True");
                    gridAdapter.notifyDataSetChanged();
                } else if (showLayout2.equals("57")) {
                    listAdapter.notifyDataSetChanged();
                }
                break;
            // 98134 sets the row's Bit_state to "False", which shows its pending marker again.
            case 98134:
                //标记为未审核
                articleData.getData().get(clickedPosition).setBit_state("False");
                String showLayout3 = SPUtils.getPrefString(getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                if (showLayout3.equals("58")) {
                    gridData.get(clickedPosition).setBit_state("False");
                    gridAdapter.notifyDataSetChanged();
                } else if (showLayout3.equals("57")) {
                    listAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * ***
     * <p/>
     * ListView的适配器 AuditingAdapter
     * ***
     */

    class AuditingAdapter extends BaseAdapter {

        /**
         * *
         * <p/>
         * 返回不同的条目类型
         * ***
         */
        @Override
        public int getItemViewType(int position) {
            //根据picUrl中的图片数和Bit_show_pic字段决定条目类型，
            // 只有一张图且后台设置不显示图片时显示第四种条目
            String imageUrl = articleData.getData().get(position).getPicUrl();
            // Picks one of four layouts from the "|"-separated picUrl and Bit_show_pic: "" gives 0
            // (text only); Bit_show_pic "True" gives 1; with it not "True", one image gives 3 if
            // "False" else 1, three or four images give 2, and other counts give 1. E.g. "a|b|c"
            // with "False" gives 2, and "a|b" with "False" gives 1.
            String[] imgs = imageUrl.split("\\|");
            // The empty check must come before the length checks, since splitting "" yields one
            // empty element and would otherwise count as one image.
            if (imageUrl.equals("")) {
                return 0;
            } else if (imgs.length > 0 && articleData.getData().get(position).getBit_show_pic().equals("True")) {
                return 1;
            } else if (imgs.length == 1) {
                //当照片只有一张时
                if (articleData.getData().get(position).getBit_show_pic().equals("False")) {
                    return 3;
                } else {
                    return 1;
                }
            } else if (imgs.length == 3) {
                return 2;
            } else if (imgs.length == 4) {
                return 2;
            } else {
                return 1;
            }
        }

        /**
         * ***
         * <p/>
         * 返回条目类型数
         * ***
         */
        @Override
        public int getViewTypeCount() {
            // Must equal the number of values getItemViewType can return (0 to 3) so the list
            // recycles each layout only into rows of the same type.
            return 4;
        }

        @Override
        public int getCount() {
            // Reports zero rows until the first response sets articleData, so the adapter can be
            // attached before data exists.
            return articleData != null ? articleData.getData().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId are not used by the click handlers, which read articleData by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates or reuses the layout for the row's type, then fills title, author, count,
            // date, pending marker and type label; every visibility is set on each call because
            // recycled views keep the previous row's state.
            ViewHolderText viewHolderText = null;
            ViewHolderSingleImage viewHolderSingleImage = null;
            ViewHolderTriImage viewHolderTriImage = null;
            ViewHolderSmallImage viewHolderSmallImage = null;
            int type = getItemViewType(position);
            // A new view is inflated for its type and its holder stored as the tag, so reuse can
            // skip the findViewById lookups.
            if (convertView == null) {
                switch (type) {
                    case 0:
                        //纯文字新闻界面
                        viewHolderText = new ViewHolderText();
                        //加载每一个条目的布局文件，即视图
                        convertView = LayoutInflater.from(AuditingActivity.this).inflate(R.layout.item_pt, null);

                        viewHolderText.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                        viewHolderText.nameView = (TextView) convertView.findViewById(R.id.tv_a);
                        viewHolderText.hitsView = (TextView) convertView.findViewById(R.id.tv_b);
                        viewHolderText.dateView = (TextView) convertView.findViewById(R.id.tv_c);
                        viewHolderText.auditingView = (TextView) convertView.findViewById(R.id.tv_auditing);
                        viewHolderText.typeView = (TextView) convertView.findViewById(R.id.tv_int_type);

                        convertView.setTag(viewHolderText);
                        break;
                    case 1:
                        //文字和单图新闻界面
                        viewHolderSingleImage = new ViewHolderSingleImage();
                        //加载每一个条目的布局文件，即视图
                        convertView = LayoutInflater.from(AuditingActivity.this).inflate(R.layout.item_pt1, null);

                        viewHolderSingleImage.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                        viewHolderSingleImage.imageView = (ImageView) convertView.findViewById(R.id.iv_bg);
                        viewHolderSingleImage.nameView = (TextView) convertView.findViewById(R.id.tv_a);
                        viewHolderSingleImage.hitsView = (TextView) convertView.findViewById(R.id.tv_b);
                        viewHolderSingleImage.dateView = (TextView) convertView.findViewById(R.id.tv_c);
                        viewHolderSingleImage.videoTimeView = (TextView) convertView.findViewById(R.id.tv_video_time);
                        viewHolderSingleImage.auditingView = (TextView) convertView.findViewById(R.id.tv_auditing);
                        viewHolderSingleImage.typeView = (TextView) convertView.findViewById(R.id.tv_int_type);

                        convertView.setTag(viewHolderSingleImage);
                        break;
                    case 2:
                        //文字和三图新闻界面
                        viewHolderTriImage = new ViewHolderTriImage();
                        //加载每一个条目的布局文件，即视图
                        convertView = LayoutInflater.from(AuditingActivity.this).inflate(R.layout.item_pt3, null);

                        viewHolderTriImage.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                        viewHolderTriImage.image1 = (ImageView) convertView.findViewById(R.id.iv_bg1);
                        viewHolderTriImage.image2 = (ImageView) convertView.findViewById(R.id.iv_bg2);
                        viewHolderTriImage.image3 = (ImageView) convertView.findViewById(R.id.iv_bg3);
                        viewHolderTriImage.nameView = (TextView) convertView.findViewById(R.id.tv_a);
                        viewHolderTriImage.hitsView = (TextView) convertView.findViewById(R.id.tv_b);
                        viewHolderTriImage.dateView = (TextView) convertView.findViewById(R.id.tv_c);
                        viewHolderTriImage.auditingView = (TextView) convertView.findViewById(R.id.tv_auditing);
                        viewHolderTriImage.typeView = (TextView) convertView.findViewById(R.id.tv_int_type);

                        convertView.setTag(viewHolderTriImage);
                        break;
                    case 3:
                        //文字和小图新闻界面
                        viewHolderSmallImage = new ViewHolderSmallImage();
                        //加载每一个条目的布局文件，即视图
                        convertView = LayoutInflater.from(AuditingActivity.this).inflate(R.layout.item_pt11, null);

                        viewHolderSmallImage.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                        viewHolderSmallImage.imageView = (ImageView) convertView.findViewById(R.id.iv_bg);
                        viewHolderSmallImage.nameView = (TextView) convertView.findViewById(R.id.tv_a);
                        viewHolderSmallImage.hitsView = (TextView) convertView.findViewById(R.id.tv_b);
                        viewHolderSmallImage.dateView = (TextView) convertView.findViewById(R.id.tv_c);
                        viewHolderSmallImage.videoTimeView = (TextView) convertView.findViewById(R.id.tv_video_time);
                        viewHolderSmallImage.auditingView = (TextView) convertView.findViewById(R.id.tv_auditing);
                        viewHolderSmallImage.typeView = (TextView) convertView.findViewById(R.id.tv_int_type);

                        convertView.setTag(viewHolderSmallImage);
                        break;
                }
            } else {
                // Recycled views are only handed back for the same view type, so the tag can be
                // cast to the holder matching type.
                switch (type) {
                    case 0:
                        viewHolderText = (ViewHolderText) convertView.getTag();
                        break;
                    case 1:
                        viewHolderSingleImage = (ViewHolderSingleImage) convertView.getTag();
                        break;
                    case 2:
                        viewHolderTriImage = (ViewHolderTriImage) convertView.getTag();
                        break;
                    case 3:
                        viewHolderSmallImage = (ViewHolderSmallImage) convertView.getTag();
                        break;
                }
            }
            String[] images;
            //给各个条目视图赋值
            switch (type) {
                case 0:
                    //标题
                    viewHolderText.titleView.setText(articleData.getData().get(position).getTitle());
                    //作者名
                    viewHolderText.nameView.setText(articleData.getData().get(position).getName());
                    // The count shown is comments when non-zero: "0" comments shows the hit count
                    // with the liulan suffix, while "4" shows "4" with the pinglun suffix.
                    String com = articleData.getData().get(position).getInt_Comments();

                    //如果是0，表示评论数为0，则显示浏览数
                    if (com.equals("0")) {

                        String hist = articleData.getData().get(position).getInt_hist();
                        viewHolderText.hitsView.setText(hist + getString(R.string.liulan));
                    } else {
                        viewHolderText.hitsView.setText(com + getString(R.string.pinglun));
                    }

                    //日期
                    viewHolderText.dateView.setText(TimeFormatUtils.getDate(AuditingActivity.this, articleData.getData().get(position).getPubDate()));
                    // The date is made visible on every bind because an ad row ("3") hides it, and
                    // the view may be reused for a non-ad row.
                    viewHolderText.dateView.setVisibility(View.VISIBLE);
                    // The pending marker is shown only for Bit_state "False", matching the menu
                    // labels and approval updates.
                    if (articleData.getData().get(position).getBit_state().equals("False")) {
                        viewHolderText.auditingView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderText.auditingView.setVisibility(View.GONE);
                    }

                    // Int_type values 3, 5, 6, 7, 8 and 10 each get their own label text, color
                    // and background; any other value hides the label.
                    String typeText = articleData.getData().get(position).getInt_type();
                    //如果是广告，则dateView就不显示了
                    if (typeText.equals("3")) {
                        viewHolderText.typeView.setText(R.string.advertisement);
                        viewHolderText.typeView.setVisibility(View.VISIBLE);
                        viewHolderText.typeView.setTextColor(getResources().getColor(R.color.label_color_advertise));
                        viewHolderText.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_advertise));

                        viewHolderText.dateView.setVisibility(View.GONE);
                    } else if (typeText.equals("5")) {
                        viewHolderText.typeView.setVisibility(View.VISIBLE);
                        viewHolderText.typeView.setText(R.string.huodong);
                        viewHolderText.typeView.setTextColor(getResources().getColor(R.color.label_color_active));
                        viewHolderText.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_active));
                    } else if (typeText.equals("6")) {
                        viewHolderText.typeView.setText(R.string.toupiao);
                        viewHolderText.typeView.setTextColor(getResources().getColor(R.color.label_color_vote));
                        viewHolderText.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_vote));
                        viewHolderText.typeView.setVisibility(View.VISIBLE);
                    } else if (typeText.equals("7")) {
                        viewHolderText.typeView.setText(R.string.tuji);
                        viewHolderText.typeView.setVisibility(View.VISIBLE);
                        viewHolderText.typeView.setTextColor(getResources().getColor(R.color.label_color_pics));
                        viewHolderText.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_pics));
                    } else if (typeText.equals("8")) {
                        viewHolderText.typeView.setText(R.string.zhaopin);
                        viewHolderText.typeView.setVisibility(View.VISIBLE);
                        viewHolderText.typeView.setTextColor(getResources().getColor(R.color.label_color_recruit));
                        viewHolderText.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_recruit));
                    } else if (typeText.equals("10")) {
                        viewHolderText.typeView.setText(R.string.zhibo);
                        viewHolderText.typeView.setVisibility(View.VISIBLE);
                        viewHolderText.typeView.setTextColor(getResources().getColor(R.color.label_color_live));
                        viewHolderText.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_live));
                    } else {
                        viewHolderText.typeView.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // For each picture, the text before the first "&" is kept and fixed width and
                    // height parameters are appended, so "x.jpg?a&w=9" is loaded as
                    // "x.jpg?a&width=1100&height=550".
                    images = articleData.getData().get(position).getPicUrl().split("\\|");
                    //标题
                    viewHolderSingleImage.titleView.setText(articleData.getData().get(position).getTitle());
                    //背景图像
                    GlideUtils.loadPic(AuditingActivity.this, images[0].split("&")[0] + "&width=1100&height=550", viewHolderSingleImage.imageView);
                    //作者姓名
                    viewHolderSingleImage.nameView.setText(articleData.getData().get(position).getName());
                    String com2 = articleData.getData().get(position).getInt_Comments();

                    //如果是0，表示评论数为0，则显示浏览数
                    if (com2.equals("0")) {

                        String hist = articleData.getData().get(position).getInt_hist();
                        viewHolderSingleImage.hitsView.setText(hist + getString(R.string.liulan));
                    } else {
                        viewHolderSingleImage.hitsView.setText(com2 + getString(R.string.pinglun));
                    }

                    //日期
                    viewHolderSingleImage.dateView.setText(TimeFormatUtils.getDate(AuditingActivity.this, articleData.getData().get(position).getPubDate()));
                    viewHolderSingleImage.dateView.setVisibility(View.VISIBLE);
                    String json = articleData.getData().get(position).getInt_type();
                    if (articleData.getData().get(position).getBit_state().equals("False")) {
                        viewHolderSingleImage.auditingView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderSingleImage.auditingView.setVisibility(View.GONE);
                    }
                    //如果是视频，则显示播放时间，否则不显示
                    if (json.equals("2")) {
                        viewHolderSingleImage.videoTimeView.setVisibility(View.VISIBLE);
                        // Int_type "2" shows the first "|"-separated part of OtherParameter after
                        // "▷", e.g. "03:20|..." shows "▷03:20"; limit -1 keeps empty parts, so
                        // part[0] always exists.
                        String[] part = articleData.getData().get(position).getOtherParameter().split("\\|", -1);
                        viewHolderSingleImage.videoTimeView.setText("▷" + part[0]);
                    } else {
                        viewHolderSingleImage.videoTimeView.setVisibility(View.GONE);
                    }

                    //类别显示
                    if (json.equals("2")) {//int_type字段为视频
                        // For Int_type "2" the type label is hidden and the duration stays
                        // visible, repeating what the block above set.
                        viewHolderSingleImage.typeView.setVisibility(View.GONE);
                        viewHolderSingleImage.videoTimeView.setVisibility(View.VISIBLE);
                        String[] part = articleData.getData().get(position).getOtherParameter().split("\\|", -1);
                        viewHolderSingleImage.videoTimeView.setText("▷" + part[0]);
                    } else if (json.equals("3")) {//int_type为广告
                        viewHolderSingleImage.typeView.setText(R.string.advertisement);
                        viewHolderSingleImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderSingleImage.typeView.setTextColor(getResources().getColor(R.color.label_color_advertise));
                        viewHolderSingleImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_advertise));
                        viewHolderSingleImage.dateView.setVisibility(View.GONE);
                    } else if (json.equals("5")) {//int_type为活动
                        viewHolderSingleImage.typeView.setText(R.string.huodong);
                        viewHolderSingleImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderSingleImage.typeView.setTextColor(getResources().getColor(R.color.label_color_active));
                        viewHolderSingleImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_active));
                    } else if (json.equals("6")) {//int_type为投票
                        viewHolderSingleImage.typeView.setText(R.string.toupiao);
                        viewHolderSingleImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderSingleImage.typeView.setTextColor(getResources().getColor(R.color.label_color_vote));
                        viewHolderSingleImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_vote));
                    } else if (json.equals("7")) {//int_type为图集
                        viewHolderSingleImage.typeView.setText(R.string.tuji);
                        viewHolderSingleImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderSingleImage.typeView.setTextColor(getResources().getColor(R.color.label_color_pics));
                        viewHolderSingleImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_pics));
                    } else if (json.equals("8")) {
                        viewHolderSingleImage.typeView.setText(R.string.zhaopin);
                        viewHolderSingleImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderSingleImage.typeView.setTextColor(getResources().getColor(R.color.label_color_recruit));
                        viewHolderSingleImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_recruit));
                    } else if (json.equals("10")) {
                        viewHolderSingleImage.typeView.setText(R.string.zhibo);
                        viewHolderSingleImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderSingleImage.typeView.setTextColor(getResources().getColor(R.color.label_color_live));
                        viewHolderSingleImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_live));
                    } else {
                        // Unlisted types hide both the label and the duration, matching the
                        // non-video branch above.
                        viewHolderSingleImage.videoTimeView.setVisibility(View.GONE);
                        viewHolderSingleImage.typeView.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // Type 2 comes only from three or four picUrl parts, so indexes 0 to 2 exist
                    // here.
                    images = articleData.getData().get(position).getPicUrl().split("\\|");
                    //设置标题
                    viewHolderTriImage.titleView.setText(articleData.getData().get(position).getTitle());
                    //作者名
                    viewHolderTriImage.nameView.setText(articleData.getData().get(position).getName());
                    String com3 = articleData.getData().get(position).getInt_Comments();

                    //如果是0，表示评论数为0，则显示浏览数
                    if (com3.equals("0")) {
                        String hist = articleData.getData().get(position).getInt_hist();
                        viewHolderTriImage.hitsView.setText(hist + getString(R.string.liulan));
                    } else {
                        viewHolderTriImage.hitsView.setText(com3 + getString(R.string.pinglun));
                    }

                    //日期
                    viewHolderTriImage.dateView.setText(TimeFormatUtils.getDate(AuditingActivity.this, articleData.getData().get(position).getPubDate()));
                    viewHolderTriImage.dateView.setVisibility(View.VISIBLE);
                    //背景图片
                    if (images.length >= 3) {
                        // Each of the three thumbnails uses the same cut-at-"&" rule with a fixed
                        // 550 by 360 size.
                        GlideUtils.loadPic(AuditingActivity.this, images[0].split("&")[0] + "&width=550&height=360", viewHolderTriImage.image1);
                        GlideUtils.loadPic(AuditingActivity.this, images[1].split("&")[0] + "&width=550&height=360", viewHolderTriImage.image2);
                        GlideUtils.loadPic(AuditingActivity.this, images[2].split("&")[0] + "&width=550&height=360", viewHolderTriImage.image3);
                    }
                    // image1 and image2 are loaded again outside the length check; with three or
                    // four parts guaranteed for this type, indexes 0 and 1 exist.
                    GlideUtils.loadPic(AuditingActivity.this, images[0].split("&")[0] + "&width=550&height=360", viewHolderTriImage.image1);
                    GlideUtils.loadPic(AuditingActivity.this, images[1].split("&")[0] + "&width=550&height=360", viewHolderTriImage.image2);
                    if (articleData.getData().get(position).getBit_state().equals("False")) {
                        viewHolderTriImage.auditingView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderTriImage.auditingView.setVisibility(View.GONE);
                    }

                    String typeText2 = articleData.getData().get(position).getInt_type();
                    //如果是广告，则dateView就不显示了
                    if (typeText2.equals("3")) {
                        viewHolderTriImage.typeView.setText(R.string.advertisement);
                        viewHolderTriImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderTriImage.typeView.setTextColor(getResources().getColor(R.color.label_color_advertise));
                        viewHolderTriImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_advertise));
                        viewHolderTriImage.dateView.setVisibility(View.GONE);
                    } else if (typeText2.equals("5")) {
                        viewHolderTriImage.typeView.setText(R.string.huodong);
                        viewHolderTriImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderTriImage.typeView.setTextColor(getResources().getColor(R.color.label_color_active));
                        viewHolderTriImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_active));
                    } else if (typeText2.equals("6")) {
                        viewHolderTriImage.typeView.setText(R.string.toupiao);
                        viewHolderTriImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderTriImage.typeView.setTextColor(getResources().getColor(R.color.label_color_vote));
                        viewHolderTriImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_vote));
                    } else if (typeText2.equals("7")) {
                        viewHolderTriImage.typeView.setText(R.string.tuji);
                        viewHolderTriImage.typeView.setTextColor(getResources().getColor(R.color.label_color_pics));
                        viewHolderTriImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderTriImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_pics));
                    } else if (typeText2.equals("8")) {
                        viewHolderTriImage.typeView.setText(R.string.zhaopin);
                        viewHolderTriImage.typeView.setTextColor(getResources().getColor(R.color.label_color_recruit));
                        viewHolderTriImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderTriImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_recruit));
                    } else if (typeText2.equals("10")) {
                        viewHolderTriImage.typeView.setText(R.string.zhibo);
                        viewHolderTriImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderTriImage.typeView.setTextColor(getResources().getColor(R.color.label_color_live));
                        viewHolderTriImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_live));
                    } else {
                        viewHolderTriImage.typeView.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    // Type 3 has exactly one picture, shown in the small-image layout at a fixed
                    // 530 by 320 size.
                    images = articleData.getData().get(position).getPicUrl().split("\\|");

                    viewHolderSmallImage.titleView.setText(articleData.getData().get(position).getTitle());

                    // Same cut-at-"&" rule as the other layouts, so only the part before the first
                    // "&" of the picture entry is kept.
                    GlideUtils.loadPic(AuditingActivity.this, images[0].split("&")[0] + "&width=530&height=320", viewHolderSmallImage.imageView);

                    viewHolderSmallImage.nameView.setText(articleData.getData().get(position).getName());

                    String com4 = articleData.getData().get(position).getInt_Comments();

                    //如果是0，表示评论数为0，则显示浏览数
                    if (com4.equals("0")) {

                        String hist = articleData.getData().get(position).getInt_hist();
                        viewHolderSmallImage.hitsView.setText(hist + getString(R.string.liulan));
                    } else {
                        viewHolderSmallImage.hitsView.setText(com4 + getString(R.string.pinglun));
                    }

                    viewHolderSmallImage.dateView.setText(TimeFormatUtils.getDate(AuditingActivity.this, articleData.getData().get(position).getPubDate()));
                    viewHolderSmallImage.dateView.setVisibility(View.VISIBLE);
                    // The duration text is filled for every row but hidden here; only Int_type "2"
                    // shows it below, so a reused view never keeps an earlier row's duration
                    // visible.
                    String[] part4 = articleData.getData().get(position).getOtherParameter().split("\\|", -1);
                    viewHolderSmallImage.videoTimeView.setText("▷" + part4[0]);
                    viewHolderSmallImage.videoTimeView.setVisibility(View.GONE);
                    if (articleData.getData().get(position).getBit_state().equals("False")) {
                        viewHolderSmallImage.auditingView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderSmallImage.auditingView.setVisibility(View.GONE);
                    }

                    String typeText3 = articleData.getData().get(position).getInt_type();
                    //如果是视频则显示时长，如果是广告，则dateView就不显示了
                    if (typeText3.equals("2")) {
                        // Video rows show the duration instead of a type label; Int_type "1" rows
                        // show neither.
                        viewHolderSmallImage.videoTimeView.setVisibility(View.VISIBLE);
                        viewHolderSmallImage.typeView.setVisibility(View.GONE);
                    } else if (typeText3.equals("1")) {
                        viewHolderSmallImage.typeView.setVisibility(View.GONE);
                    } else if (typeText3.equals("3")) {
                        viewHolderSmallImage.typeView.setText(R.string.advertisement);
                        viewHolderSmallImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderSmallImage.typeView.setTextColor(getResources().getColor(R.color.label_color_advertise));
                        viewHolderSmallImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_advertise));

                        viewHolderSmallImage.dateView.setVisibility(View.GONE);
                    } else if (typeText3.equals("5")) {
                        viewHolderSmallImage.typeView.setText(R.string.huodong);
                        viewHolderSmallImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderSmallImage.typeView.setTextColor(getResources().getColor(R.color.label_color_active));
                        viewHolderSmallImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_active));
                    } else if (typeText3.equals("6")) {
                        viewHolderSmallImage.typeView.setText(R.string.toupiao);
                        viewHolderSmallImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderSmallImage.typeView.setTextColor(getResources().getColor(R.color.label_color_vote));
                        viewHolderSmallImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_vote));
                    } else if (typeText3.equals("7")) {
                        viewHolderSmallImage.typeView.setText(R.string.tuji);
                        viewHolderSmallImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderSmallImage.typeView.setTextColor(getResources().getColor(R.color.label_color_pics));
                        viewHolderSmallImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_pics));
                    } else if (typeText3.equals("8")) {
                        viewHolderSmallImage.typeView.setText(R.string.zhaopin);
                        viewHolderSmallImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderSmallImage.typeView.setTextColor(getResources().getColor(R.color.label_color_recruit));
                        viewHolderSmallImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_recruit));
                    } else if (typeText3.equals("10")) {
                        viewHolderSmallImage.typeView.setText(R.string.zhibo);
                        viewHolderSmallImage.typeView.setVisibility(View.VISIBLE);
                        viewHolderSmallImage.typeView.setTextColor(getResources().getColor(R.color.label_color_live));
                        viewHolderSmallImage.typeView.setBackground(getResources().getDrawable(R.drawable.shape_lable_live));
                    } else {
                        viewHolderSmallImage.typeView.setVisibility(View.GONE);
                    }
                    break;
            }
            // The filled view is returned for the list to display; for an unhandled type it would
            // be returned unchanged.
            return convertView;
        }
    }

    /**
     * Holds the views of the text-only layout (type 0), stored as the row view's tag so reuse
     * avoids new lookups.
     */
    class ViewHolderText {
        TextView titleView;      //标题
        TextView nameView;         //作者姓名
        TextView hitsView;      //评论数或浏览数
        TextView dateView;          //发布日期
        TextView auditingView;   //审核标记
        TextView typeView;          //类型
    }

    /**
     * Holds the views of the single-image layout (type 1), including the duration shown for video
     * rows.
     */
    class ViewHolderSingleImage {
        TextView titleView;      //标题
        TextView nameView;        //作者姓名
        TextView hitsView;          //评论数或浏览数
        TextView dateView;          //发布日期
        ImageView imageView;        //背景照片
        TextView videoTimeView;     //视频时长
        TextView auditingView;   //审核标记
        TextView typeView;          //类型
    }

    /**
     * Holds the views of the three-image layout (type 2), which fills image1 to image3 from the
     * first three picUrl parts.
     */
    class ViewHolderTriImage {
        TextView titleView;      //标题
        TextView nameView;        //作者姓名
        TextView hitsView;          //评论数或浏览数
        TextView dateView;          //发布日期
        ImageView image1;           //背景照片1
        ImageView image2;           //背景照片2
        ImageView image3;           //背景照片3
        TextView auditingView;   //审核标记
        TextView typeView;          //类型
    }

    /**
     * Holds the views of the small-image layout (type 3), used for one picture when Bit_show_pic
     * is "False".
     */
    class ViewHolderSmallImage {
        TextView titleView;      //标题
        TextView nameView;        //作者姓名
        TextView hitsView;          //评论数或浏览数
        TextView dateView;          //发布日期
        TextView videoTimeView;     //视频时长
        ImageView imageView;        //背景照片
        TextView auditingView;   //审核标记
        TextView typeView;          //类型
    }
}
