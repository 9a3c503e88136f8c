/*
 * Lists the user's chat members page by page, 20 per request, from CHAT_URL with OP
 * ChatMemberList, and lets the user tick members. On confirm it posts AddChatGroup to create a
 * group chat, then opens it. The first successful load creates GroupAddPersonalAdapter and wires
 * load-more and child clicks. Later refreshes replace its data, and load-more appends pages
 * through loadMoreMembers. Checkbox clicks keep selectedMemberIds and selectedMemberNames in step,
 * and onClick builds the member id list and chat name from them, the user and the optional member
 * passed in by intent.
 */
package com.lanteria.yz.huanxin.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.huanxin.adapter.GroupAddPersonalAdapter;
import com.lanteria.yz.huanxin.callback.MyGroupAddListCallback;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.v2.moudel.MyGroupAddList;
import com.tencent.TIMConversationType;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建或添加群组
 */
public class MyGroupBuildActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private ImageView ivBackGroupAdd;
    private TextView tvAddOk;
    private ImageView ivListEmpty;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GroupAddPersonalAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Comes from the intent; its row is locked as checked, and it joins the group when non-empty.
     * It must be non-null by the time the confirm button is pressed, since onClick calls equals on
     * it.
     */
    private String currentMemberId;
    /**
     * Optional; when non-empty it is placed before the first selected name in the chat name.
     */
    private String currentMemberName;

    /**
     * currentPage starts at 1, advances in onLoadMoreRequested and goes back to 1 on refresh.
     */
    private int currentPage = 1;
    /**
     * Starts true; when false, load-more reports a failure instead of requesting the next page.
     */
    private boolean hasMoreData = true;
    /**
     * Passed as the gone flag of loadMoreEnd whenever the list is ended on the cap or on an
     * unparsable reply.
     */
    private boolean loadMoreEndGone = false;
    /**
     * Row count checked against the 100-row cap in onLoadMoreRequested.
     */
    private int totalCount = 0;
    /**
     * Parallel to selectedMemberNames: each checkbox click adds or removes one entry in both, and
     * the first name is used in the chat name.
     */
    private List<String> selectedMemberIds = new ArrayList<>();
    private List<String> selectedMemberNames = new ArrayList<>();
    private String[] emptyStringArray = new String[0];
    /**
     * Kept as fields because the AddChatGroup success callback passes memberIdsString to
     * startTempGroupChat.
     */
    String memberIdsString = "";
    String memberNamesString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add_personal);

        ivBackGroupAdd = (ImageView) findViewById(R.id.iv_back_group_add);
        tvAddOk = (TextView) findViewById(R.id.tv_add_ok);
        ivListEmpty = (ImageView) findViewById(R.id.iv_list_empty);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_my_group);
        recyclerView = (RecyclerView) findViewById(R.id.rv_my_group_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_my_group);
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Read before initData so the adapter built in its callback receives the member id.
        currentMemberId = getIntent().getStringExtra("currentMemberId");
        currentMemberName = getIntent().getStringExtra("currentMemberName");


        ivBackGroupAdd.setOnClickListener(this);
        tvAddOk.setOnClickListener(this);
        initData();
    }

    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
    }

    /**
     * The first load creates the adapter. Until it returns successfully, adapter is null, and a
     * refresh repeats the first load.
     */
    private void initData() {
        showProgressDialog("正在获取数据...");
        loadGroupMembers(false);
    }

    /**
     * Until an adapter exists (the first load failed or has not returned), a refresh reruns the
     * path that creates one. Otherwise load-more is switched off while page 1 is fetched, so an
     * appended page cannot land during setNewData.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        if (adapter == null) {
            loadGroupMembers(false);
            return;
        }
        adapter.setEnableLoadMore(false);
        loadGroupMembers(true);
        refreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is off while load-more runs. It is turned back on once load-more has been
        // handled.
        refreshLayout.setEnabled(false);
        // A first page shorter than 20 rows means there is no further page. For example, 13 rows
        // ends load-more at once and hides its footer.
        if (adapter.getData().size() < 20){
            adapter.loadMoreEnd(true);
            refreshLayout.setEnabled(true);
        } else {
            // Caps the list at 100 rows, for example after five full pages of 20.
            if (totalCount >= 100) {
                adapter.loadMoreEnd(loadMoreEndGone);
            } else {
                if (hasMoreData) {
                    // Advanced before the request; the error handler of loadMoreMembers steps it
                    // back so the same page is asked for again.
                    currentPage++;
                    loadMoreMembers(currentPage);
                } else {
                    adapter.loadMoreFail();
                }
            }
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * Always asks for currentPage, which callers reset to 1. With isRefresh true the adapter must
     * already exist because its data is replaced. With false a new adapter and new click listeners
     * are installed.
     */
    private void loadGroupMembers(final boolean isRefresh) {

        RequestParams params = new RequestParams(this);
        params.put("OP", "ChatMemberList");
        params.put("CurrentIndex", "" + currentPage);
        params.put("Group_ID", "");
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("PageSize", "20");
        OkHttpUtils.post().params(params).url(AppConfig.CHAT_URL).build().execute(new MyGroupAddListCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Stops the spinner and turns back on the load-more that onRefresh turned off.
                refreshLayout.setRefreshing(false);
                if (adapter != null) {
                    adapter.setEnableLoadMore(true);
                }
                Toast.makeText(MyGroupBuildActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onListLoaded(final MyGroupAddList myGroupAddList) {
                super.onListLoaded(myGroupAddList);
                if (myGroupAddList != null) {
                    // Only error code "200" is accepted; any other code only stops the spinner and
                    // re-enables load-more.
                    if (myGroupAddList.getErrorCode().equals("200")) {
                        if (isRefresh) {
                            adapter.setNewData(myGroupAddList.getData());
                            refreshLayout.setRefreshing(false);
                            // After a refresh the count is set to the full page size of 20, not to
                            // the size of the returned list.
                            totalCount = 20;
                            adapter.setEnableLoadMore(true);
                        } else {
                            adapter = new GroupAddPersonalAdapter(myGroupAddList.getData(), MyGroupBuildActivity.this, currentMemberId);
                            // Binds load-more to the list so onLoadMoreRequested runs when the
                            // user scrolls to its end.
                            adapter.setOnLoadMoreListener(MyGroupBuildActivity.this, recyclerView);
                            totalCount = adapter.getData().size();
                            recyclerView.setAdapter(adapter);
                            refreshLayout.setRefreshing(false);
                            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.cb_group_add_personal:
                                            // The checkbox has already toggled when this click
                                            // arrives, so checked means the member was just
                                            // selected.
                                            CheckBox checkBox = ((CheckBox) adapter.getViewByPosition(recyclerView, position, R.id.cb_group_add_personal));
                                            if (checkBox.isChecked()) {
                                                // Goes through the activity's adapter field because
                                                // the adapter parameter of this callback hides it.
                                                selectedMemberIds.add(MyGroupBuildActivity.this.adapter.getData().get(position).getMember_ID());
                                                selectedMemberNames.add(MyGroupBuildActivity.this.adapter.getData().get(position).getRealName());
                                            } else {
                                                // Removal is skipped for ids not in the list; locked
                                                // rows are disabled and cannot be clicked.
                                                if (selectedMemberIds.contains(MyGroupBuildActivity.this.adapter.getData().get(position).getMember_ID())) {
                                                    selectedMemberIds.remove(MyGroupBuildActivity.this.adapter.getData().get(position).getMember_ID());
                                                    selectedMemberNames.remove(MyGroupBuildActivity.this.adapter.getData().get(position).getRealName());
                                                }
                                            }
                                            break;
                                        case R.id.linear_group_list:
                                            // Opens a group conversation whose id is the member id
                                            // prefixed with "m_".
                                            ChatActivity.launchChat(MyGroupBuildActivity.this, "m_" + MyGroupBuildActivity.this.adapter.getData().get(position).getMember_ID(), TIMConversationType.Group);
                                            break;
                                    }
                                }
                            });

                        }
                    } else {
                        refreshLayout.setRefreshing(false);
                        if (adapter != null) {
                            adapter.setEnableLoadMore(true);
                        }
                    }
                } else {
                    // A null result ends load-more; on the first load the adapter is still null,
                    // and the catch absorbs that so the screen just stays empty.
                    try {
                        adapter.loadMoreEnd(loadMoreEndGone);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Appends the requested page on success and marks load-more complete so the next scroll can
     * fetch again. On error the page counter goes back by one and load-more shows a failure.
     */
    private void loadMoreMembers(int pageIndex) {
        RequestParams params = new RequestParams(this);
        params.put("OP", "ChatMemberList");
        params.put("CurrentIndex", "" + pageIndex);
        params.put("Group_ID", "");
        params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
        params.put("PageSize", "20");

        OkHttpUtils.post().params(params).url(AppConfig.CHAT_URL).build().execute(new MyGroupAddListCallback() {
            @Override
            public void onError(Request request, Exception e) {
                currentPage--;
                adapter.loadMoreFail();
            }

            @Override
            public void onListLoaded(final MyGroupAddList myGroupAddList) {
                super.onListLoaded(myGroupAddList);
                if (myGroupAddList != null) {
                    if (myGroupAddList.getErrorCode().equals("200")) {
                        adapter.addData(myGroupAddList.getData());
                        totalCount = adapter.getData().size();
                        adapter.loadMoreComplete();
                    }
                } else {
                    adapter.loadMoreEnd(loadMoreEndGone);
                }
            }

        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_group_add:
                MyGroupBuildActivity.this.finish();
                break;
            case R.id.tv_add_ok:
                // With nothing selected the screen closes without creating a group.
                if(selectedMemberIds.size()<1){
                    Toast.makeText(this,"未邀请任何人",Toast.LENGTH_SHORT).show();
                    MyGroupBuildActivity.this.finish();
                    break;
                }
                Log.e("哈哈", "完成" + selectedMemberIds.toString());
                String userIdString = SPUtils.getPrefString(this, "USER_ID", "");//当前用户
                final String type = "0";
                if (type.equals("1")) {
                    userIdString = SPUtils.getPrefString(this, "PARENT_ID", "");//当前用户主ID
                }
                String myNameString = SPUtils.getPrefString(this, "username", "");
                // Example: user U1 named Ann, intent member M2 named Bob, and selected S3 and S4
                // with names Cy and Di. This gives the ids "U1;M2;S3;S4;" and the chat name
                // "Ann、Bob、Cy", so only the first selected name is used.
                memberIdsString = userIdString + ";";
                memberNamesString = myNameString + "、";
                if ((currentMemberName != null && !currentMemberName.equals(""))) {//防止空对象
                    memberNamesString += (currentMemberName+"、"+selectedMemberNames.get(0));
                }else {
                    memberNamesString += (selectedMemberNames.get(0));
                }
                if (!currentMemberId.equals("")) {
                    memberIdsString += (currentMemberId + ";");
                }
                for (String memberId : selectedMemberIds) {
                    memberIdsString += (memberId + ";");
                }
                Log.e("邀请人id", memberIdsString + "");
                Log.e("邀请人name", memberNamesString + "");
                // Drops the trailing ';'. The string always has at least the user id and one ';',
                // so it is never empty here.
                memberIdsString = memberIdsString.substring(0, memberIdsString.length() - 1);
                RequestParams params = new RequestParams(this);
                params.put("OP", "AddChatGroup");
                params.put("Post_Member_ID", userIdString);
                params.put("Member_ID_Arr", memberIdsString);
                params.put("ChatName", memberNamesString);
                params.put("OwnerName", myNameString + "");
                // Only error code "200" opens the new chat, passing the id list and the returned
                // data, and then closes. Any other code leaves the screen open with no message.
                OkHttpUtils.post().params(params).url(AppConfig.CHAT_URL).build().execute(new StatusCallBack() {
                                                                    @Override
                                                                    public void onResponse(Status response) {
                                                                        Log.e("参数", "" + response);
                                                                        if (response != null) {
                                                                            Log.e("参数", response.getErrorCode());
                                                                            if (response.getErrorCode().equals("200")) {
                                                                                Log.e("参数", "" + response);
                                                                                Log.e("参数", "" + response.getData());
                                                                                //启动群聊
                                                                                ChatActivity.startTempGroupChat(MyGroupBuildActivity.this,MyGroupBuildActivity.this.memberIdsString, TIMConversationType.Group,response.getData());
                                                                                Toast.makeText(MyGroupBuildActivity.this,"添加完成",Toast.LENGTH_SHORT).show();
                                                                                MyGroupBuildActivity.this.finish();
                                                                            }
                                                                        }else{
                                                                            Log.e("参数","response为空");
                                                                        }
                        }

                                                                    @Override
                                                                    public void onError(Request request, Exception e) {
                                                                        Toast.makeText(MyGroupBuildActivity.this,"创建失败",Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });

                break;

        }
    }

    /**
     * Passes every touch event straight to the default handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //不拦截，交给父类处理
        return super.dispatchTouchEvent(ev);
    }

}
