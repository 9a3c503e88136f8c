/*
 * Shows the signed-in member's follow list in a searchable, pull-to-refresh, paged RecyclerView,
 * and can also act as a picker that shares content with chosen follows. onCreate wires the views
 * and loads page 1. Search, clearing the search box and pull-to-refresh go through loadList from
 * page 1, while scrolling to the end goes through onLoadMoreRequested to loadPage; both post the
 * same query to memberListUrl with 20 rows per page. The follows list is shared with the adapter,
 * and pageIndex, hasNextPage, count and checkedItems carry paging and selection state across
 * requests. The intent's id and type extras choose what a tap does: open a profile, return a card
 * to a chat, start a chat carrying a share, or toggle a checkbox for a multi-send through the IM
 * SDK.
 */
package com.lanteria.yz.activity.brvah;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ConcernSearchActivity;
import com.lanteria.yz.activity.MyCitiesActivity;
import com.lanteria.yz.activity.brvah.adapter.FollowListAdapter;
import com.lanteria.yz.moudel.PersonalInfoBean;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.tecent_chat.ConversationListActivity;
import com.lanteria.yz.tecent_chat.model.ShareBean;
import com.lanteria.yz.utils.KeyBoardUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.v2.callback.MyListCallback;
import com.lanteria.yz.v2.moudel.MyListInfo;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFollowActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener ,View.OnClickListener , BaseQuickAdapter.RequestLoadMoreListener
{
	private ImageView back;
	private RecyclerView mRecyclerView;
	/**
	 * Row data shown by the adapter; after setNewData it is the adapter's own list, so tap
	 * handlers and the send loop read the same rows the user sees.
	 */
	private List<MyListInfo.DataBean> follows = new ArrayList<>();
	private TextView listTitle;
	private FollowListAdapter adapter;
	private TextView nomodata;
	/**
	 * One-based page requested next; loadList resets it to 1 on refresh, and loadPage's error path
	 * steps it back.
	 */
	private int pageIndex = 1;
	/**
	 * Set false only by a failed loadList request and set true again by a successful one; while
	 * false, load-more reports failure instead of fetching.
	 */
	private boolean hasNextPage = true;
	private EditText search;
	private View search_clear;
	/**
	 * Passed to loadMoreEnd; false keeps the end-of-list footer visible rather than removing it.
	 */
	private boolean mLoadMoreEndGone = false;
	/**
	 * Number of rows the adapter holds after the last successful load, checked against the 100-row
	 * cap in onLoadMoreRequested.
	 */
	private int count = 0;
	private View tvAdd;
	private String mArticelID = "";
	private String mArticeContenlTitle = "";
	private String mFromWhere = "";
	/**
	 * Share mode from the intent: 3 to 6 is multi-select, 0 is an article-style share, 1 is a card
	 * share.
	 */
	private String mType = "";
	private View tvSure;
	private PersonalInfoBean Bean;
	/**
	 * Filled asynchronously by fetchMemberInfo and used as the card name when a type-1 share is
	 * sent.
	 */
	private String mNickName="";
	private SwipeRefreshLayout mySwiReLayout;
	/**
	 * Holds the member IDs of checked members.
	 */
	private ArrayList<String> checkedItems;
	/**
	 * IM identifiers already re-sent after a registration retry, kept for the activity's lifetime
	 * so each recipient is retried at most once.
	 */
	private ArrayList<String> resentIdentifiers = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StatusBarCompat.transparencyBar(this);
		setContentView(R.layout.activity_my_fans_brvah);
		back = (ImageView) findViewById(R.id.iv_back_myfans);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				KeyBoardUtils.hideSoftInput(MyFollowActivity.this, back);
				finish();
			}
		});
		listTitle = (TextView) findViewById(R.id.tv_my_list_title);
		nomodata = (TextView) findViewById(R.id.tv_nomodata);
		// The layout is shared with a fans screen, so the title and the search bar are set here.
		listTitle.setText(getResources().getString(R.string.guanzhu));
		findViewById(R.id.include_search).setVisibility(View.VISIBLE);
		mRecyclerView = (RecyclerView) findViewById(R.id.rv_my_fans_list);
		tvSure = findViewById(R.id.tv_sure);
		mySwiReLayout = (SwipeRefreshLayout) findViewById(R.id.sr_my_fans);
		mySwiReLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
		mySwiReLayout.setOnRefreshListener(this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter receives the follows list itself, not a copy, which is why later code can
		// mutate follows and then notify the adapter.
		adapter = new FollowListAdapter(follows, this);
		adapter.setLoadMoreView(new MyLoadMoreView());
		adapter.setOnLoadMoreListener(this, mRecyclerView);
		mRecyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position)
			{
				handleItemClick(adapter, position);
			}
		});
		search = (EditText) findViewById(R.id.query);
		search_clear = findViewById(R.id.search_clear);
		// The initial load passes refresh=false, which appends to the still-empty list starting
		// from pageIndex 1.
		loadFirstPage();
		search.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
				// Fires for the IME search action or an Enter key event; the keyword is read from
				// the box inside loadList, so the search runs on the server.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					//搜索你想要的数据
					loadList(true);
					handled = true;
				}
				return handled;
			}
		});
		search.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Typing only shows the clear button; emptying the box reloads the unfiltered list
				// from page 1, which is also how the clear button resets the search.
				if (search.getText().toString().length() > 0)
				{
					search_clear.setVisibility(View.VISIBLE);
				} else
				{
					search_clear.setVisibility(View.GONE);
					loadList(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		search_clear.setOnClickListener(this);
		tvAdd = findViewById(R.id.tv_add);
		tvAdd.setVisibility(View.VISIBLE);
		tvAdd.setOnClickListener(this);
		try
		{
			mArticelID = getIntent().getStringExtra("id");
			mArticeContenlTitle = getIntent().getStringExtra("content_title");
			// Prefixing "" turns a missing extra into the string "null", which matches none of the
			// type cases below, so tvAdd stays visible and tvSure keeps its layout default.
			mType = "" + getIntent().getStringExtra("type");
			// Multi-select types swap the add button for a confirm button; single-tap share types
			// 0 and 1 hide both.
			if (mType.equals("3") || mType.equals("4") || mType.equals("5") || mType.equals("6"))
			{
				tvAdd.setVisibility(View.GONE);
				tvSure.setVisibility(View.VISIBLE);
			} else if (mType.equals("0") || mType.equals("1"))
			{
				tvAdd.setVisibility(View.GONE);
				tvSure.setVisibility(View.GONE);
			}
			if (mType.equals("1"))
			{
				// 名片 需要重新获取数据
				fetchMemberInfo(mArticelID);
			}
			Log.d("分享mArticel_ID", mArticelID);
		} catch (Exception e)
		{
		}
		checkedItems = new ArrayList<>();
		tvSure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShareBean tempBean = new ShareBean();
				tempBean.setShareMsgType(mType + "");
				tempBean.setShareMsgContent(getResources().getString(R.string.from_sharing) + "\n" + mArticeContenlTitle);
				tempBean.setShareMsgID(mArticelID + "");
				// One message goes to each checked row in the loaded list, addressed by prefixing
				// "m_" to the member ID, for example member 42 becomes "m_42".
				for (int i = 0; i < follows.size(); i++)
				{
					if (follows.get(i).isChecked())
					{
						sendShareMessage(tempBean, "m_" + follows.get(i).getMember_ID());
					}
				}
				// The conversation list opens at once; the sends finish in their own callbacks
				// after this activity has finished.
				startActivity(new Intent(MyFollowActivity.this, ConversationListActivity.class));
				finish();
			}
		});
	}

	/**
	 * 处理item的点击事件
	 * @param baseQuickAdapter
	 */
	private void handleItemClick(BaseQuickAdapter baseQuickAdapter, final int position)
	{
		// With no article ID the screen is a plain follow list, or a picker when opened from
		// ChatActivity.
		if (mArticelID == null || mArticelID.equals(""))
		{
			if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("ChatActivity"))
			{
				ShareBean tempBean = new ShareBean();
				tempBean.setShareMsgType("2");
				// Returns the tapped follow as a type-2 card share under the "tempBean" extra, for
				// the calling chat to send.
				tempBean.setShareMsgContent(getResources().getString(R.string.from_sharing) + "\n" + getResources().getString(R.string.character_card) + follows.get(position).getRealName());
				tempBean.setShareMsgID(follows.get(position).getMember_ID() + "");
				Intent intent = new Intent();
				intent.putExtra("tempBean", tempBean);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else
			{
				View view = baseQuickAdapter.getViewByPosition(mRecyclerView, position, R.id.linear_list);
				// The adapter is expected to store the row's unread-dot TextView as the tag of the
				// linear_list view; it is hidden on tap.
				TextView mNew_dot = (TextView) view.getTag();
				mNew_dot.setVisibility(View.INVISIBLE);
				Log.d("点击事件", Integer.toString(position));
				String memberID = follows.get(position).getMember_ID();
				String nickName = follows.get(position).getRealName();
				String headUrl = follows.get(position).getHeadimgurl();

				if ("0".equals("1") && "1".equals("1"))
				{
					Intent intent = new Intent(MyFollowActivity.this, MyCitiesActivity.class);
					intent.putExtra("userId", memberID + "");
					intent.putExtra("nickname", nickName + "");
					intent.putExtra("head_img", headUrl + "");
					startActivity(intent);

				} else
				{
					Intent detailIntent = new Intent(MyFollowActivity.this, PersonalDetailsActivity.class);
					detailIntent.putExtra("memberid", memberID + "");
					startActivity(detailIntent);
				}
			}
		} else
		{
			if (mType.equals("3") || mType.equals("4") || mType.equals("5") || mType.equals("6"))
			{
				// Toggles both the row flag and checkedItems, and adds an ID only when the row was
				// unchecked, so the two stay in step; the stored IDs let checks survive reloads.
				if (follows.get(position).isChecked())
				{
					follows.get(position).setChecked(false);
					checkedItems.remove(follows.get(position).getMember_ID());
				} else
				{
					follows.get(position).setChecked(true);
					checkedItems.add(follows.get(position).getMember_ID());
				}
				adapter.notifyDataSetChanged();
			} else
			{
				ShareBean tempBean = new ShareBean();
				// Type 0 sends an article share as message type "1"; every other type reaching
				// here, including 1, sends a card as type "2" using mNickName.
				if (mType.equals("0"))
				{
					tempBean.setShareMsgType("1");
					tempBean.setShareMsgContent(getResources().getString(R.string.from_sharing) + "\n" + mArticeContenlTitle);
					tempBean.setShareMsgID(mArticelID + "");
				} else
				{
					//名片
					tempBean.setShareMsgType("2");
					tempBean.setShareMsgContent(getResources().getString(R.string.from_sharing) + "\n" + getResources().getString(R.string.character_card) + mNickName);
					tempBean.setShareMsgID(mArticelID + "");
				}
				ChatActivity.launchChatWithShare(MyFollowActivity.this, "m_" + follows.get(position).getMember_ID(), TIMConversationType.C2C, tempBean);
				finish();
			}
		}
	}

	/**
	 * 第一次加载数据
	 */
	private void loadFirstPage()
	{
		loadList(false);
	}

	@Override
	public void onRefresh()
	{
		// Load-more is turned off while the refresh runs, so a page-2 append cannot land on a list
		// that is being cleared.
		adapter.setEnableLoadMore(false);
		loadList(true);
		mySwiReLayout.setOnRefreshListener(this);
	}

	@Override
	public void onLoadMoreRequested()
	{
		// Pull-to-refresh is blocked while a page loads. It is re-enabled once load-more has been
		// handled.
		mySwiReLayout.setEnabled(false);
		// Fewer than 20 rows means the first page was already short, so there is nothing further
		// to fetch; for example 13 rows ends paging at once and hides the footer.
		if (adapter.getData().size() < 20)
		{
			adapter.loadMoreEnd(true);
			mySwiReLayout.setEnabled(true);
		} else
		{
			// Paging stops at 100 rows, which is five pages of 20.
			if (count >= 100)
			{
				//数据全部加载完毕
				adapter.loadMoreEnd(mLoadMoreEndGone);
			} else
			{
				if (hasNextPage)
				{
					// The index is advanced before the request; loadPage's onError moves it back,
					// so after a failed page 3 the next attempt asks for page 3 again.
					pageIndex++;
					loadPage(pageIndex);
				} else
				{
					adapter.loadMoreFail();
				}
			}
			mySwiReLayout.setEnabled(true);
		}
	}

	/***加载列表，refresh为true时从第一页重新加载*/
	private void loadList(final boolean refresh)
	{
		if (refresh)
		{
			// Only refresh resets paging; the keyword and every other parameter are rebuilt from
			// current state on each call.
			pageIndex = 1;
		}
		Map<String, String> params = new HashMap<String, String>();
		if ("0".equals("1") && "1".equals("1"))
		{
			params.put("Member_ID_Parent", SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", "") + "");
			params.put("PlantType", "0" + "");
		} else
		{
			params.put("PlantType", "0" + "");
		}
		params.put("OP", "Attentions" + "");
		params.put("Account_ID", AppConfig.accountId);
		params.put("user_Group_ID", AppConfig.userGroupId);
		params.put("KeyWord", search.getText().toString());
		params.put("CurrentIndex", pageIndex + "");
		params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
		params.put("PageSize", "20" + "");
		// The language is "zh" when the locale's country is CN and "en" otherwise; the same rule
		// is repeated in each request in this class.
		params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
		params.put("APPType", "android" + "");
		//请求接口
		OkHttpUtils.post().params(params).url(AppConfig.memberListUrl).build().execute(new MyListCallback()
		{
			@Override
			public void onResponse(Object response)
			{
				// The parsed response is cast to MyListInfo and handled in onListLoaded, which
				// also runs the base callback's version.
				onListLoaded((MyListInfo) response);
			}

			@Override
			public void onError(Request request, Exception e)
			{
				// After an error, further load-more requests show a failure instead of fetching,
				// until a list load succeeds.
				hasNextPage = false;
				mySwiReLayout.setRefreshing(false);
				nomodata.setVisibility(View.VISIBLE);
			}

			@Override
			public void onListLoaded(MyListInfo response)
			{
				super.onListLoaded(response);
				Log.d("结果", response + "");
				// The empty label is hidden first and shown again only in the failure branches
				// below.
				nomodata.setVisibility(View.GONE);
				if (response != null)
				{
					Log.d("结果", response + "");
					if (response.getErrorCode().equals("200"))
					{
						// A refresh replaces the rows; the first load appends to an empty list,
						// which has the same effect.
						if (refresh)
						{
							//刷新
							follows.clear();
						}
						follows.addAll(response.getData());
						// A successful load re-arms paging after an earlier onError cleared it.
						hasNextPage = true;
						// Reapplies checked flags by stored member ID after each reload.
						for (int i = 0; i < follows.size(); i++)
						{
							if (checkedItems.contains(follows.get(i).getMember_ID()))
							{
								follows.get(i).setChecked(true);
							}
						}
						mySwiReLayout.setRefreshing(false);
						// follows is the list the adapter already holds, so the same list is passed back
						// in.
						adapter.setNewData(follows);
						// count is updated here so the 100-row cap in onLoadMoreRequested sees the
						// reloaded size.
						count = adapter.getData().size();
						// A short result ends load-more; for example a search returning 7 rows
						// shows the end footer instead of asking for page 2.
						if (follows.size() < 20)
						{
							adapter.loadMoreEnd(false);
						}
					} else
					{
						// A non-200 errorCode keeps the previous rows in the list while showing
						// the no-data label.
						mySwiReLayout.setRefreshing(false);
						nomodata.setVisibility(View.VISIBLE);
					}
				} else
				{
					try
					{
						// A null response rebuilds an empty list and a new adapter with the same
						// wiring as onCreate; any change to that wiring in onCreate has to be
						// repeated here. Reassigning follows also points the tap handlers and the
						// send loop at the new empty list.
						follows = new ArrayList<>();
						adapter = new FollowListAdapter(follows, MyFollowActivity.this);
						adapter.setLoadMoreView(new MyLoadMoreView());
						adapter.setOnLoadMoreListener(MyFollowActivity.this, mRecyclerView);
						mRecyclerView.setAdapter(adapter);
						adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
						{
							@Override
							public void onItemClick(BaseQuickAdapter adapter, View view, int position)
							{
								handleItemClick(adapter, position);
							}
						});
						mySwiReLayout.setRefreshing(false);
						adapter.loadMoreEnd(false);
						nomodata.setVisibility(View.VISIBLE);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 加载分页数据
	 */
	private void loadPage(int pageIndex)
	{
		// Builds the same query as loadList, but takes the page number from its argument, which
		// hides the field of the same name.
		Map<String, String> params = new HashMap<>();
		if ("0".equals("1") && "1".equals("1"))
		{
			params.put("Member_ID_Parent", SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", "") + "");
			params.put("PlantType", "0" + "");
		} else
		{
			params.put("PlantType", "0" + "");
		}
		params.put("OP", "Attentions" + "");
		params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
		params.put("Account_ID", AppConfig.accountId);
		params.put("user_Group_ID", AppConfig.userGroupId);
		params.put("KeyWord", search.getText().toString());
		params.put("CurrentIndex", pageIndex + "");
		params.put("PageSize", 20 + "");
		params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
		params.put("APPType", "android" + "");
		OkHttpUtils.post().params(params).url(AppConfig.memberListUrl).build().execute(new MyListCallback()
		{
			@Override
			public void onResponse(Object response)
			{
				onListLoaded((MyListInfo) response);
			}

			@Override
			public void onError(Request request, Exception e)
			{
				// MyFollowActivity.this reaches the field rather than the parameter, undoing the
				// increment made in onLoadMoreRequested.
				MyFollowActivity.this.pageIndex--;
				adapter.loadMoreFail();
			}

			@Override
			public void onListLoaded(MyListInfo response)
			{
				super.onListLoaded(response);
				Log.d("粉丝", response + "");
				if (response != null)
				{
					if (response.getErrorCode().equals("200"))
					{
						// addData appends to the adapter's data list, which is follows after
						// setNewData, so follows grows with each page.
						adapter.addData(response.getData());
						count = adapter.getData().size();
						// Marks this page done so the adapter can request the next one when the
						// user scrolls to the end again.
						adapter.loadMoreComplete();
					}
				} else
				{
					adapter.loadMoreEnd(mLoadMoreEndGone);
				}
			}
		});
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_add:
				startActivity(new Intent(this, ConcernSearchActivity.class));
				break;
			case R.id.search_clear:
				// Emptying the box triggers onTextChanged, which reloads the full list.
				search.setText("");
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Wraps a share in a custom IM element and sends it to one C2C conversation. A failed send
	 * registers the recipient and then resends through recursion.
	 */
	private void sendShareMessage(final ShareBean shareBean, final String toIdentifier)
	{
		try
		{
			// Identifier为要发送的熟悉UserId
			TIMMessage msg = new TIMMessage();
			JSONObject object = new JSONObject();
			// The inner object carries the three share fields and is used both as the element's
			// description and, serialized as a string, as the actionParam of the outer payload.
			object.put("shareMsgType", shareBean.getShareMsgType() + "");
			object.put("shareMsgContent", shareBean.getShareMsgContent() + "");
			object.put("shareMsgID", shareBean.getShareMsgID() + "");
			TIMCustomElem elem = new TIMCustomElem();
			JSONObject info = new JSONObject();
			//说明是分享
			info.put("userAction", 8);
			info.put("actionParam", object.toString() + "");
			// getBytes() uses the platform default charset to encode the payload.
			elem.setData(info.toString().getBytes());
			elem.setDesc(object.toString() + "");
			// A non-zero result from addElement means the element was not attached, so nothing is
			// sent.
			if (msg.addElement(elem) != 0)
			{
				return;
			}
			// If the send fails, the recipient is registered with Tx_Register. On errorCode 200
			// the same share is sent again, once per recipient.
			TIMManager.getInstance().getConversation(TIMConversationType.C2C, toIdentifier).sendMessage(msg, new TIMValueCallBack<TIMMessage>()
			{
				@Override
				public void onSuccess(TIMMessage timMessage)
				{
					handleSentMessage(timMessage);
				}

				@Override
				public void onError(int code, String desc)
				{
					NetModelImpl mv = new NetModelImpl();
					Map<String, String> params = new HashMap<String, String>();
					params.put("OP", "Tx_Register" + "");
					// Stripping the prefix turns the IM identifier back into a member ID, for
					// example "m_42" becomes "42".
					params.put("Member_ID", toIdentifier.replace("m_", "") + "");
					params.put("user_Group_ID", AppConfig.userGroupId);
					params.put("Account_ID", AppConfig.accountId);
					params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
					params.put("APPType", "android" + "");
					params.put("PlantType", "0" + "");
					mv.postNetValue(AppConfig.registerUrl, params, new NetConnectionBack()
					{
						@Override
						public void onSuccess(String result)
						{
							JSONObject jo;
							try
							{
								jo = new JSONObject(result);
								// The identifier is recorded before the resend, so if the second
								// send also fails, registration runs again but no third send
								// follows.
								if (jo.getString("errorCode").equals("200") && !resentIdentifiers.contains(toIdentifier))
								{
									resentIdentifiers.add(toIdentifier);
									sendShareMessage(shareBean, toIdentifier);
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}

						@Override
						public void onError(String error)
						{
							// Shown only when the registration request itself fails; a non-200
							// errorCode just ends without a resend.
							ToastUtils.showToast(MyFollowActivity.this, "未找到该联系人，请重试！");
						}
					}, MyFollowActivity.this);
				}

				public void handleSentMessage(TIMMessage timMessage)
				{
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Looks up a member's nickname for card shares. The raw body is parsed with Gson and the first
	 * data entry's nickname is stored in mNickName.
	 */
	private void fetchMemberInfo(String memberId) throws Exception
	{
		// 获取成员信息
		Log.d("结果", memberId + "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("op", "Get_Member_Info");
		params.put("Account_ID", AppConfig.accountId);
		params.put("user_Group_ID", AppConfig.userGroupId);
		params.put("Member_ID", memberId);
		params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
		params.put("APPType", "android" + "");
		params.put("PlantType", "0" + "");
		OkHttpUtils.post().url(AppConfig.sendMessageUrl).params(params).build().execute(new Callback()
		{

			@Override
			public Object parseNetworkResponse(Response response) throws IOException
			{
				// The body is returned as a plain string so that onResponse can parse it with Gson
				// itself.
				return response.body().string();
			}

			@Override
			public void onError(Request request, Exception e)
			{
			}

			@Override
			public void onResponse(Object response)
			{
				try
				{
					String resp = (String) response;
					Gson gson = new Gson();
					Bean = gson.fromJson(resp, PersonalInfoBean.class);
					// Reads only the first entry of the returned data list.
					mNickName=Bean.getData().get(0).getNickName();
				} catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

}
