/*
 * Lists the signed-in member's fans from the list endpoint, 20 per page, with pull-to-refresh and
 * scroll-triggered load-more, and also works as a picker for sharing content into Tencent IM
 * chats. onCreate reads the share extras, then loadFans fetches page 1 and attaches a
 * FabulousAdapter. onLoadMoreRequested drives loadMoreFans, which appends later pages while
 * currentPage and loadedCount track progress. A tap on a row either opens that fan's profile,
 * toggles the fan's checked state for a multi-recipient share, or opens a chat with one fan
 * carrying the share. Multi-recipient shares go through sendShareMessage, which registers the
 * receiver with the backend and resends once if the IM send fails; fansList and nums hold the
 * page-1 data and checked positions that the click handlers read.
 */
package com.lanteria.yz.activity.brvah;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.MyCitiesActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.brvah.adapter.FabulousAdapter;
import com.lanteria.yz.moudel.PersonalInfoBean;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.tecent_chat.ConversationListActivity;
import com.lanteria.yz.tecent_chat.model.ShareBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.v2.callback.MyListCallback;
import com.lanteria.yz.v2.moudel.MyListInfo;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFansActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{

	private RecyclerView recyclerView;
	private FabulousAdapter adapter;
	/**
	 * 1-based page index sent as CurrentIndex. It is reset to 1 on refresh, incremented before
	 * each load-more request and decremented when that request fails, so the next attempt asks for
	 * the same page again.
	 */
	private int currentPage = 1;
	/**
	 * Cleared only when the page-1 request errors. The next load-more then reports failure instead
	 * of fetching and sets this back to true, so the one after that fetches again.
	 */
	private boolean canLoadMore = true;
	/**
	 * Passed as the argument to every loadMoreEnd call made with it in this class.
	 */
	private boolean endViewVisible = false;
	/**
	 * Item count used to cap load-more. Once it reaches 100, onLoadMoreRequested ends loading
	 * instead of requesting another page.
	 */
	private int loadedCount = 0;
	private SwipeRefreshLayout swipeRefresh;

	private View noDataView;
	private View shareButton;

	/**
	 * Adapter positions of checked fans, kept as strings so remove(""+position) matches by value
	 * through List.remove(Object) rather than removing by index.
	 */
	private ArrayList<String> nums;

	/**
	 * Receivers whose failed send has already been retried once after registration.
	 */
	private final Set<String> retriedReceivers = new HashSet<>();

	private ImageView backButton;
	/**
	 * Non-empty only when the screen was opened to share something; onItemClick uses it to choose
	 * between profile navigation and share behaviour.
	 */
	private String shareId = "" ;
	private String shareContentTitle = "";
	private String extraText = "";
	private String shareType = "";
	/**
	 * Filled in asynchronously by getMemberInfo and used in the character-card share text; stays
	 * empty if that request has not answered yet.
	 */
	private String nickName = "";
	private PersonalInfoBean pib ;

	/**
	 * Placeholder data for the adapter built in onCreate, which is never attached to the
	 * RecyclerView; the first loadFans answer replaces that adapter.
	 */
	private List<MyListInfo.DataBean> initialFans = new ArrayList<>() ;

	/**
	 * List from the last successful loadFans answer, null before it. The share button and
	 * share-mode taps read and set checked flags on it.
	 */
	List<MyListInfo.DataBean> fansList =null; ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.lanteria.yz.utils.StatusBarCompat.transparencyBar(this);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		setContentView(R.layout.activity_my_fans_brvah);

		backButton =(ImageView)findViewById(R.id.iv_back_myfans);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only an intent whose flags are exactly FLAG_ACTIVITY_NEW_TASK, with no other
				// bits set, starts NewMainActivity before this screen finishes.
				if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
					Intent intent = new Intent(MyFansActivity.this, NewMainActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
		recyclerView = (RecyclerView) findViewById(R.id.rv_my_fans_list);
		shareButton = findViewById(R.id.tv_sure);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.sr_my_fans);
		swipeRefresh.setColorSchemeColors(Color.rgb(47, 223, 189));
		swipeRefresh.setOnRefreshListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		noDataView = findViewById(R.id.tv_nomodata);

		adapter = new FabulousAdapter(initialFans, this);

		// First load runs with refresh=false, which builds and attaches a new adapter when the
		// server answers.
		refreshData();

		//分享部分
		try {
			// Missing extras come back null; with no "type" the first equals call throws, the
			// empty catch absorbs it, the share button keeps its layout visibility and
			// getMemberInfo is skipped.
			shareId = getIntent().getStringExtra("id");
			shareContentTitle = getIntent().getStringExtra("content_title");
			shareType = getIntent().getStringExtra("type");

			// Types 3 to 6 are multi-recipient shares confirmed with the share button; type 1 is a
			// character card whose owner's nickname is fetched for the message text.
			if (shareType.equals("3")||shareType.equals("4")||shareType.equals("5")||shareType.equals("6")){
				//shareButton在这里需要展现
				shareButton.setVisibility(View.VISIBLE);
			}
			else {
				shareButton.setVisibility(View.GONE);
			}
			if(shareType.equals("1"))//品格卡分享
			{
				getMemberInfo(shareId);
			}

			Log.d("分享mArticel_ID", shareId);
		}
		catch (Exception e){
		}

		nums = new ArrayList<>();
		//把分享内容发送给所有选中的粉丝
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareBean shareBean = new ShareBean();
				shareBean.setShareMsgType(shareType);
				shareBean.setShareMsgContent(getResources().getString(R.string.from_sharing)+"\n"+ shareContentTitle);
				shareBean.setShareMsgID("" + shareId);
				// Sends one message per checked fan, addressed as "m_" plus the member ID. The
				// sends are asynchronous, and the conversation list opens and this screen finishes
				// without waiting for them.
				for(int i = 0;fansList != null && i<fansList.size();i++) {
					if(fansList.get(i).isChecked())
					{
						sendShareMessage(shareBean, "m_" + fansList.get(i).getMember_ID());
					}
				}
				startActivity(new Intent(MyFansActivity.this,ConversationListActivity.class));
				MyFansActivity.this.finish();
			}
		});

	}

    private void refreshData() {
        loadFans(false);
    }

	@Override
	public void onRefresh() {
		// Load-more stays off while a pull-to-refresh request runs. It is turned back on once the
		// server answers the refresh.
		adapter.setEnableLoadMore(false);
        // refresh=true resets currentPage to 1 and, when this adapter is attached, swaps the new
        // data into it instead of building another adapter.
        loadFans(true);
		swipeRefresh.setOnRefreshListener(this);
	}

	@Override
	public void onLoadMoreRequested() {
		swipeRefresh.setEnabled(false);
		// Fewer than 20 items means page 1 was not full, so there is no next page and loading ends
		// with loadMoreEnd(true).
		if (adapter.getData().size() < 20) {//初始加载数据小于20
			adapter.loadMoreEnd(true);
			swipeRefresh.setEnabled(true);
		} else {
			// Example: pages of 20 raise loadedCount to 20, 40, 60, 80 and 100; at 100 loading
			// ends, so at most five pages are shown.
			if (loadedCount >= 100) {
				//数据全部加载完毕
				adapter.loadMoreEnd(endViewVisible);
			} else {

				if (canLoadMore) {
					//获取更多数据
					currentPage++;
					loadMoreFans(currentPage);
				} else {
					//获取更多数据失败
					canLoadMore = true;
					adapter.loadMoreFail();
				}
			}
			swipeRefresh.setEnabled(true);
		}
	}

	/**
	 * refresh=true resets to page 1 and swaps the data into the attached adapter. Otherwise, or
	 * while no adapter is attached yet, it builds a new adapter and wires load-more and item clicks.
	 */
	private void loadFans(final boolean refresh) {
		if (refresh) {
			currentPage = 1;
		}
		Log.d("我的",""+SPUtils.getPrefString(MyFansActivity.this, "USER_ID",""));
		Map<String, String> map = new HashMap<>();
		if ("0".equals("1") && "1".equals("1")) {
			map.put("Member_ID_Parent", "" + SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
			map.put("PlantType", "0");
		} else {
			map.put("PlantType", "0");
		}
		map.put("OP", "Fans");
		map.put("Member_ID", SPUtils.getPrefString(MyFansActivity.this, "USER_ID",""));
		map.put("Account_ID", AppConfig.accountId);
		map.put("user_Group_ID", AppConfig.userGroupId);
		// CurrentIndex is 1 on first load and on refresh. PageSize 20 matches the 20-item
		// thresholds checked in onLoadMoreRequested and in the answer handler.
		map.put("CurrentIndex", "" + currentPage);
		map.put("PageSize", "20");
		// lang is "zh" only when the locale country is CN, so a Chinese locale for any other
		// country sends "en".
		map.put("lang", "" +(getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
		map.put("APPType", "android");

		OkHttpUtils.post().params(map).url(AppConfig.listUrl).build().execute(new MyListCallback() {
			@Override
			public void onResponse(Object object) {
				onListLoaded((MyListInfo) object);
			}

			@Override
			public void onError(Request request, Exception e) {
				// A failed request marks canLoadMore false and shows the no-data view; rows
				// already on screen stay.
				canLoadMore = false;
				swipeRefresh.setRefreshing(false);
				noDataView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onListLoaded(MyListInfo fansBeen) {
				super.onListLoaded(fansBeen);
				Log.d("粉丝", "" + fansBeen);
					if (fansBeen != null) {
						if (fansBeen.getErrorCode().equals("200")) {
							fansList =fansBeen.getData();
							// The attached adapter is reused only for pull-to-refresh; a first
							// load, or a refresh before any adapter was attached, takes the else
							// branch.
							if (refresh && recyclerView.getAdapter() == adapter) {
								adapter.setNewData(fansList);
								swipeRefresh.setRefreshing(false);
								adapter.setEnableLoadMore(true);
								// Refresh sets loadedCount to 20 regardless of how many items page
								// 1 held, restarting the 100-item cap.
								loadedCount = 20;
							} else {
								adapter = new FabulousAdapter(fansBeen.getData(),
										MyFansActivity.this
								);
								adapter.setOnLoadMoreListener(MyFansActivity.this, recyclerView);
								adapter.setLoadMoreView(new MyLoadMoreView());
								recyclerView.setAdapter(adapter);
								loadedCount = adapter.getData().size();
								swipeRefresh.setRefreshing(false);

								// Clicks on child views of a row are routed to onItemClick with
								// that row's position.
								recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
									@Override
									public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
										onItemClick(position);
									}
								});
							}
							// A page 1 with fewer than 20 items cannot have a second page, so
							// load-more is ended immediately.
							if (fansBeen.getData().size() < 20) {
								adapter.loadMoreEnd(endViewVisible);
							}
							//恢复选中的状态
							for(int i=0;i<nums.size();i++){
								// Reapplies checks by position after a reload: only a saved
								// position smaller than the new list size is checked again, so a
								// saved "25" on a 20-item page is skipped.
								if (Integer.valueOf(nums.get(i)) < fansList.size())
									fansList.get(Integer.valueOf(nums.get(i))).setChecked(true);
							}
					}else
					{
						// A non-200 answer stops the spinner, re-enables load-more and shows the
						// no-data view.
						swipeRefresh.setRefreshing(false);
						adapter.setEnableLoadMore(true);
						noDataView.setVisibility(View.VISIBLE);
					}
				} else {
					try {
						swipeRefresh.setRefreshing(false);
						adapter.setEnableLoadMore(true);
						adapter.loadMoreEnd(endViewVisible);
						noDataView.setVisibility(View.VISIBLE);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	}
	private void onItemClick(final int position) {
		// With no share id the tap opens the fan's profile; otherwise shareType picks multi-select
		// toggling or a direct chat share.
		if (shareId == null || shareId.equals("")) {

			Log.d("点击事件", Integer.toString(position));
			// Member ID, name and avatar come from the adapter's item at the tapped position.
			String id = ((MyListInfo.DataBean) adapter.getData().get(position)).getMember_ID();
			String nickName = ((MyListInfo.DataBean) adapter.getData().get(position)).getRealName();
			String headimg = ((MyListInfo.DataBean) adapter.getData().get(position)).getHeadimgurl();
			if("0".equals("1") && "1".equals("1")){
				Intent intent = new Intent(MyFansActivity.this,MyCitiesActivity.class);
				intent.putExtra("userId",""+id);
				intent.putExtra("nickname",""+nickName);
				intent.putExtra("head_img",""+headimg);
				startActivity(intent);
			}else{
				Intent intent =new Intent(MyFansActivity.this, PersonalDetailsActivity.class);
				intent.putExtra("memberid",""+id);
				startActivity(intent);
			}

		}
		else//  分享文章过来的
		{
			if ( shareType.equals("3")||shareType.equals("4")||shareType.equals("5")||shareType.equals("6"))
			{
				//shareButton在这里需要展现
				if(fansList.get(position).isChecked())
				{
					fansList.get(position).setChecked(false);
					nums.remove(""+position);
				}
				else
				{
					fansList.get(position).setChecked(true);
					nums.add(""+position);
				}
				adapter.notifyDataSetChanged();
			}
			else {
				ShareBean shareBean = new ShareBean();
				// Type "0" is sent as message type 1 with the content title; any other type
				// outside 3 to 6 is sent as type 2, a character card named by nickName.
				if(shareType.equals("0"))
				{
					shareBean.setShareMsgType("1");
					shareBean.setShareMsgContent(getResources().getString(R.string.from_sharing)+"\n"+shareContentTitle);
					shareBean.setShareMsgID("" + shareId);
				}
				else{
					shareBean.setShareMsgType("2");
					shareBean.setShareMsgContent(getResources().getString(R.string.from_sharing)+"\n"+getResources().getString(R.string.character_card)+nickName );
					shareBean.setShareMsgID("" + shareId);
				}
				// Opens a C2C chat with this one fan, carrying the share, and closes this screen.
				ChatActivity.launchChatWithShare(this, "m_" + fansList.get(position).getMember_ID(), TIMConversationType.C2C, shareBean);
				finish();
			}
		}
	}

	/**
	 * Requests one later page with the same parameters as loadFans and appends it to the adapter
	 * on success.
	 */
	private void loadMoreFans(int page) {
		Map<String, String> map = new HashMap<>();
		if ("0".equals("1") && "1".equals("1")) {
			map.put("Member_ID_Parent", "" + SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
			map.put("PlantType", "0");
		} else {
			map.put("PlantType", "0");
		}
		map.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
		map.put("OP", "Fans");
		map.put("Account_ID", AppConfig.accountId);
		map.put("user_Group_ID", AppConfig.userGroupId);
		map.put("CurrentIndex", "" + page);
		map.put("PageSize", "20");
		map.put("lang", "" +(getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
		map.put("APPType", "android");

		OkHttpUtils.post().params(map).url(AppConfig.listUrl).build().execute(new MyListCallback() {
			@Override
			public void onResponse(Object object) {
				onListLoaded((MyListInfo) object);
			}

			@Override
			public void onError(Request request, Exception e) {
				// Stepping currentPage back makes the next retry ask for the same page;
				// loadMoreFail shows the retry state in the footer.
				currentPage--;
				adapter.loadMoreFail();
			}

			@Override
			public void onListLoaded(MyListInfo fansBeen) {
				super.onListLoaded(fansBeen);
				Log.d("粉丝", "" + fansBeen);
					if (fansBeen != null) {
						if (fansBeen.getErrorCode().equals("200")) {
							adapter.addData(fansBeen.getData());
							loadedCount = adapter.getData().size();
							// loadMoreComplete lets the next scroll to the bottom trigger
							// onLoadMoreRequested again.
							adapter.loadMoreComplete();
						} else {
							currentPage--;
							adapter.loadMoreFail();
						}
					} else {
						// A null result ends loading instead of offering a retry.
						adapter.loadMoreEnd(endViewVisible);
					}
			}
		});
	}

	/**
	 * Fetches the member's profile and stores the first entry's nickname for the character-card
	 * text; a body that is not valid JSON leaves nickName unchanged.
	 */
	private void getMemberInfo(String id) throws IOException
	{
		Log.d("结果", id+"");
		Map<String,String> da = new HashMap<String, String>();
		da.put("op", "Get_Member_Info");
		da.put("Account_ID", AppConfig.accountId);
		da.put("user_Group_ID", AppConfig.userGroupId);
		da.put("Member_ID", id);
		da.put("lang", "" +(getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
		da.put("APPType", "android");
		da.put("PlantType", "0");

		OkHttpUtils.post().url(AppConfig.memberInfoUrl).params(da).build().execute(new Callback() {
			@Override
			public Object parseNetworkResponse(Response response) throws IOException {
				// The body read as a string here is what onResponse receives as its argument.
				return response.body().string();
			}

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(Object response) {
				String infoStr = (String) response;
				try {
					Gson mGson = new Gson();
					pib = mGson.fromJson(infoStr, PersonalInfoBean.class);
					nickName = pib.getData().get(0).getNickName();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds a Tencent IM custom message whose data is {"userAction":8,"actionParam":<content JSON
	 * as a string>} and whose description is the content JSON itself, e.g.
	 * {"shareMsgType":"3","shareMsgContent":"...","shareMsgID":"12"}, then sends it C2C to
	 * receiver.
	 */
	private void sendShareMessage(ShareBean shareBean,String receiver)
	{
		try {
			TIMMessage msg = new TIMMessage();

			JSONObject cotent_info = new JSONObject();
			cotent_info.put("shareMsgType", "" + shareBean.getShareMsgType());
			cotent_info.put("shareMsgContent", "" + shareBean.getShareMsgContent());
			cotent_info.put("shareMsgID", "" + shareBean.getShareMsgID());

			TIMCustomElem elem = new TIMCustomElem();
			JSONObject to_user_jo = new JSONObject();
			to_user_jo.put("userAction", 8);
			to_user_jo.put("actionParam", "" + cotent_info.toString());
			//添加自定义消息
			elem.setData(to_user_jo.toString().getBytes());//自定义消息存分享内容

			elem.setDesc("" + cotent_info.toString());
			// The message is sent only when addElement returns 0.
			if (msg.addElement(elem) == 0) {
				TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, receiver);
				conversation.sendMessage(msg, new TIMValueCallBack() {//发送消息回调
					@Override
					public void onSuccess(Object timMessage) {// 发送消息成功
						handleSentMessage(((TIMMessage) timMessage));
					}

					@Override
					public void onError(int code, String desc) {//发送消息失败，注册联系人后重试
						// Set.add returns false for a receiver already retried, so each receiver
						// gets at most one register-and-resend per screen instance; a second
						// failure stops here.
						if (!retriedReceivers.add(receiver)) {
							return;
						}
						NetModelImpl netModelImpl = new NetModelImpl();
						Map<String, String> params = new HashMap<String, String>();
						params.put("OP", "Tx_Register");
						// The backend ID is the receiver without its prefix, e.g. "m_42" becomes
						// "42".
						params.put("Member_ID", "" + receiver.replace("m_", ""));
						params.put("user_Group_ID", AppConfig.userGroupId);
						params.put("Account_ID", AppConfig.accountId);
						params.put("lang", "" +(getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
						params.put("APPType", "android");
						params.put("PlantType", "0");
						netModelImpl.postNetValue(AppConfig.txRegisterUrl, params, new NetConnectionBack() {
							@Override
							public void onSuccess(String result) {
								String resultValue;
								try {
									JSONObject resultJO = new JSONObject(result);
									resultValue = resultJO.getString("errorCode");
									// Resends only on errorCode "200"; if that resend fails too,
									// it stops at the retriedReceivers check.
									if (resultValue.equals("200")) {
										sendShareMessage(shareBean, receiver);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(String error) {
								ToastUtils.showToast(MyFansActivity.this, "未找到该联系人，请重试！");
							}
						}, MyFansActivity.this);


					}

					public void handleSentMessage(TIMMessage timMessage) //发送消息成功
					{
					}

				});
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Same exact-flag check as the back button: only flags equal to FLAG_ACTIVITY_NEW_TASK
		// open NewMainActivity first.
		if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
			Intent intent = new Intent(MyFansActivity.this, NewMainActivity.class);
			startActivity(intent);
		}
		finish();
	}
}
