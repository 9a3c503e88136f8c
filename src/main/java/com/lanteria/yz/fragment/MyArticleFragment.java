/*
 * Shows a member's articles in a RecyclerView, fetched page by page from AppConfig.apiUrl with OP
 * "GetMyArticleList", in one of two adapters chosen by the HOMEPAGE_LAYOUT preference. Both
 * adapters wrap the same articles list, so every add, remove or clear changes whichever one is on
 * screen. onCreateView runs initArguments first, because it inflates rootView and finds
 * recyclerView, which initAdapter and setListeners then use; it then loads page one, and scrolling
 * to the end asks for later pages. A long press by the list's owner opens a dialog for viewing
 * results or deleting the article, and deletion takes one of two request paths depending on the
 * article type.
 */
package com.lanteria.yz.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ContentActivity;
import com.lanteria.yz.activity.ResumerListActivity;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.activity.VoteResultActivity;
import com.lanteria.yz.activity.brvah.MyLoadMoreView;
import com.lanteria.yz.activity.brvah.SignUPResultActivity;
import com.lanteria.yz.adapter.ArticleListAdapter;
import com.lanteria.yz.adapter.HomeArticleAdapter;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.ZXDate;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyArticleFragment extends Fragment{
	/**
	 * Static, so one value is shared by every instance of this fragment; each call to
	 * initArguments overwrites it, and ArticleListAdapter receives whatever value it holds when
	 * initAdapter runs.
	 */
	public static String memberId;
	private String tag="PersonalFragment";
	private List<ZXDate.DataBean> articles;
	private ArticleListAdapter articleAdapter;
	private RecyclerView recyclerView;
	/**
	 * 1-based page number sent as CurrentIndex; onCreateView resets it to 1 and each load-more
	 * raises it before the request goes out.
	 */
	private int pageIndex=1;
	/**
	 * Last parsed first-page response, kept in a field so updateList can read it after the
	 * callback stores it.
	 */
	private ZXDate articleData;
	/**
	 * Chooses the branch in updateList; onCreateView sets it to 1, which replaces the list
	 * contents.
	 */
	private int loadType;
	private String userId;
	/**
	 * The "args" string from the fragment arguments, sent unchanged as the "type" request
	 * parameter.
	 */
	private String args;
	private View rootView;
	/**
	 * Start from the AppConfig values but are replaced in initArguments; Bundle.getString returns
	 * null for a missing key, so they can end up null.
	 */
	private String userGroupId = AppConfig.userGroupId;
	private String accountId = AppConfig.accountId;
	private FragmentActivity activity;
	private HomeArticleAdapter cardAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Captured before initArguments because that method reads preferences and inflates views
		// through it.
		activity = getActivity();
		initArguments();
		initAdapter();
		loadType=1;
		showProgress();
		pageIndex=1;
		loadFirstPage();
		setListeners();
		return rootView;
	}

	private void initAdapter(){
		// One list instance is handed to both adapters, so later changes to it show in either
		// adapter without copying.
		articles = new ArrayList<ZXDate.DataBean>();
		articleAdapter = new ArticleListAdapter(articles, memberId, userGroupId);
		articleAdapter.setLoadMoreView(new MyLoadMoreView());
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		// Adds a 1-pixel gap below each row.
		recyclerView.addItemDecoration(new SpaceItemDecoration());
		cardAdapter = new HomeArticleAdapter(articles);
		cardAdapter.setLoadMoreView(new MyLoadMoreView());
		cardAdapter.setContext(activity);
		// the HOMEPAGE_LAYOUT preference picks which adapter is shown
		String layoutId = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
		// A stored value other than "57" or "58" leaves the RecyclerView with no adapter, though
		// listeners are still attached to both adapters below.
		if (layoutId.equals("58")){
			recyclerView.setAdapter(cardAdapter);
		}else if (layoutId.equals("57")){
			recyclerView.setAdapter(articleAdapter);
		}
	}

	/**
	 * The cast throws ClassCastException when the host is not PersonalDetailsActivity; it is
	 * caught and printed, so no loading indicator appears in that case.
	 */
	private void showProgress() {
		try {
			((PersonalDetailsActivity)activity).showLoading();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Same cast-and-catch as showProgress, so hiding is skipped when the host is a different
	 * activity.
	 */
	private void hideProgress(){
		try {
			((PersonalDetailsActivity)activity).hideLoading();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void setListeners() {

		articleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
				// Type "10" always opens ContentActivity with the item's ID and Live_ID; every
				// other type opens only when Bit_state is "True" or "1", otherwise the tap does
				// nothing.
				if (articles.get(position).getInt_type().equals("10")) {
					Intent intent3 = new Intent(activity, ContentActivity.class)
							.putExtra("id", articles.get(position).getID())
							.putExtra("review_id", articles.get(position).getLive_ID());
					// Later matches overwrite earlier ones, so the last segment containing "mp4"
					// wins; for "a.m3u8|b.mp4|c.mp4" the extra is "c.mp4", and with no match no
					// vod_url extra is set.
					String[] vodUrls = articles.get(position).getVodUrl().split("\\|");
					for (int i = 0; i < vodUrls.length; i++) {
						if (vodUrls[i].contains("mp4")) {
							intent3.putExtra("vod_url", vodUrls[i]);
						}
					}
					startActivity(intent3);
				} else {
					if (articles.get(position).getBit_state().equals("True") || articles.get(position).getBit_state().equals("1")) {
						// Type "3" opens ShopGoodsWebActivity with the title, ID and Url_app;
						// other published types open ContentActivity with just the ID.
						if (articles.get(position).getInt_type().equals("3")) {
							startActivity(new Intent(activity, ShopGoodsWebActivity.class)
									.putExtra("WEB_TITLE", articles.get(position).getTitle())
									.putExtra("AD_ARTICLE_ID", articles.get(position).getID())
									.putExtra("GOODS_SHOP_URL", articles.get(position).getUrl_app())
							);
						} else {
							startActivity(new Intent(activity, ContentActivity.class)
									.putExtra("id", articles.get(position).getID()));
						}
					}
				}
			}
		});
		cardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
				if (articles.get(position).getInt_type().equals("10")) {
					Intent intent3 = new Intent(activity, ContentActivity.class)
							.putExtra("id", articles.get(position).getID())
							.putExtra("review_id", articles.get(position).getLive_ID());
					// Same routing as the list adapter except that it matches "m3u8"; for
					// "a.m3u8|b.mp4|c.mp4" the extra is "a.m3u8".
					String[] vodUrls = articles.get(position).getVodUrl().split("\\|");
					for (int i = 0; i < vodUrls.length; i++) {
						if (vodUrls[i].contains("m3u8")) {
							intent3.putExtra("vod_url", vodUrls[i]);
						}
					}
					startActivity(intent3);
				} else {
					if (articles.get(position).getBit_state().equals("True") || articles.get(position).getBit_state().equals("1")){
						if (articles.get(position).getInt_type().equals("3")) {
							startActivity(new Intent(activity, ShopGoodsWebActivity.class)
									.putExtra("WEB_TITLE", articles.get(position).getTitle())
									.putExtra("AD_ARTICLE_ID", articles.get(position).getID())
									.putExtra("GOODS_SHOP_URL", articles.get(position).getUrl_app())
							);
						} else {
							startActivity(new Intent(activity, ContentActivity.class)
									.putExtra("id", articles.get(position).getID()));
						}
					}
				}
			}
		});
		// Registered on the RecyclerView itself, so long presses are handled whichever adapter is
		// displayed.
		recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemLongClickListener() {
			@Override
			public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
				// only the owner of the list may manage its articles
				if(SPUtils.getPrefString(activity.getApplicationContext(), "USER_ID","").equals(memberId)) {
					showDeleteDialog(position);
				}
			}
		});
		// The page number advances before the request is sent: after page 1 the first load-more
		// asks for CurrentIndex 2, the next for 3, and a failed request does not step it back.
		articleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				pageIndex += 1;
				loadNextPage();
			}
		}, recyclerView);
		cardAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				pageIndex += 1;
				loadNextPage();
			}
		}, recyclerView);
	}

	private class SpaceItemDecoration extends RecyclerView.ItemDecoration{

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Only the bottom offset is set, giving each item a 1-pixel gap underneath and nothing
			// on the other sides.
			outRect.set(0,0,0, 1);
		}
	}


	private void initArguments(){
		// getArguments must return a Bundle; the keys read are "args", "memberId", "UserGroupId"
		// and "AccountID".
		Bundle args=getArguments();
		this.args=args.getString("args");
		this.memberId=args.getString("memberId");
		this.userGroupId = args.getString("UserGroupId");
		this.accountId = args.getString("AccountID");
		// The preference key is "USER_ID" with the group id appended, e.g. group "7" reads
		// "USER_ID7"; an absent key yields "".
		userId = SPUtils.getPrefString(activity.getApplicationContext(), "USER_ID" + userGroupId, "");
		Log.e("TAG", this.args+"*"+this.memberId+"*"+userId);

		// Inflated with no parent and returned as the fragment's view; the layout must contain
		// recycler_view or the next line yields null.
		rootView = View.inflate(activity, R.layout.tab_personal_center_fragment, null);
		recyclerView= (RecyclerView) rootView.findViewById(R.id.recycler_view);
	}

	private void loadNextPage() {
		try{
			// Read again on every request, so a change of the signed-in user is picked up for
			// Member_ID_SignIn.
			userId = SPUtils.getPrefString(activity.getApplicationContext(), "USER_ID" + userGroupId, "");
			RequestParams params = new RequestParams(activity);
			params.put("OP", "GetMyArticleList");
			params.put("Member_ID", memberId);
			params.put("Member_ID_SignIn", userId);
			params.put("CurrentIndex", "" + pageIndex);
			// Page size is fixed at 21 for both first and later pages.
			params.put("PageSize", "21");
			params.put("type", args);
			com.zhy.http.okhttp.OkHttpUtils
					.post().params(params)
					.url(AppConfig.apiUrl).build()
					.execute(new com.zhy.http.okhttp.callback.StringCallback() {
						@Override
						public void onError(Request request, Exception e) {
							// Both adapters have their load-more state ended whether or not they
							// are displayed, on failure here and on success below.
							articleAdapter.loadMoreComplete();
							articleAdapter.loadMoreEnd(true);
							articleAdapter.loadMoreEnd();
							cardAdapter.loadMoreComplete();
							cardAdapter.loadMoreEnd(true);
							cardAdapter.loadMoreEnd();
						}

						@Override
						public void onResponse(String response) {
							handleResponse(response);
						}

						public void handleResponse(String response) {
							articleAdapter.loadMoreComplete();
							articleAdapter.loadMoreEnd(true);
							articleAdapter.loadMoreEnd();
							cardAdapter.loadMoreComplete();
							cardAdapter.loadMoreEnd(true);
							cardAdapter.loadMoreEnd();
							try {
								// Only errorCode "200" changes the list; other codes leave it as
								// is, and malformed JSON is caught and printed.
								ZXDate zxDate = new Gson().fromJson(response, ZXDate.class);
								if (zxDate.getErrorCode().equals("200")) {
									// Appends the new page to the shared list, then passes that
									// same list to setNewData to refresh the visible adapter.
									articles.addAll(zxDate.getData());
									String layoutId = null;
									try {
										layoutId = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
									} catch (Exception e) {
										e.printStackTrace();
										layoutId = "57";
									}
									if (layoutId.equals("58")) {
										cardAdapter.setNewData(articles);
									} else if (layoutId.equals("57")) {
										articleAdapter.setNewData(articles);
									}
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
					});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void showDeleteDialog(final int position){
		final Dialog dialog=new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_delete);
		Window window=dialog.getWindow();
		final View tv_result=window.findViewById(R.id.tv_result);
		final View tv_confirm=window.findViewById(R.id.tv_confirm);
		View tv_cancel=window.findViewById(R.id.tv_cancel);

		// Read once when the dialog opens; the result button's switch uses this value later.
		final String type = articles.get(position).getInt_type();
		// results can only be viewed for published sign-up, vote and job articles
		if(type.equals("5") || type.equals("6") || type.equals("8")){
			if(articles.get(position).getBit_state().equals("True") || articles.get(position).getBit_state().equals("1")) {
				tv_result.setVisibility(View.VISIBLE);
			}else {
				tv_result.setVisibility(View.GONE);
			}
		}else {
			tv_result.setVisibility(View.GONE);
		}
		// Each result screen takes the article ID as a string under a different extra key:
		// "ArticleId" for "5", "articleId" for "6", "article_id" for "8".
		tv_result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				switch (type){
					case "5":
						Intent signUpIntent = new Intent(activity, SignUPResultActivity.class);
						signUpIntent.putExtra("ArticleId",""+articles.get(position).getID());
						startActivity(signUpIntent);
						break;
					case "6":
						Intent voteIntent = new Intent(activity, VoteResultActivity.class);
						voteIntent.putExtra("articleId",""+articles.get(position).getID());
						startActivity(voteIntent);
						break;
					case "8":
						Intent resumeIntent = new Intent(activity, ResumerListActivity.class);
						resumeIntent.putExtra("article_id", ""+ articles.get(position).getID());
						startActivity(resumeIntent);
						break;
				}

			}
		});
		// Deletion takes two steps: this dialog closes and a separate confirmation dialog decides
		// whether to delete.
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showConfirmDialog(position);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	private void showConfirmDialog(final int position){
		final Dialog dialog = new Dialog(activity, R.style.MyDialogStyle);
		Window window = dialog.getWindow();
		// requestWindowFeature must run before any content is set on the window, so it comes
		// before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setContentView(R.layout.dialog_update);
		View tv_confirm = window.findViewById(R.id.tv_confirm);
		View tv_cancel = window.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshed just before deleting because both delete requests send it as
				// Member_ID.
				userId = SPUtils.getPrefString(activity.getApplicationContext(), "USER_ID" + userGroupId, "");
				dialog.dismiss();
				// Type "10" articles are deleted through NetModelImpl; every other type goes
				// through OkHttpUtils in deleteArticleHttp.
				if (articles.get(position).getInt_type().equals("10")) {
					deleteArticleNet(position);
				} else {
					deleteArticleHttp(position);
				}
			}
		});

		dialog.show();
	}
	private void deleteArticleNet(final int position) {
		NetModelImpl model = new NetModelImpl();
		Map<String, String> map = new HashMap<>();
		map.put("OP", "Article_Del");
		// Request keys and values match deleteArticleHttp; only the transport differs.
		map.put("Articel_ID", articles.get(position).getID() + "");
		map.put("Account_ID", accountId);
		map.put("user_Group_ID", userGroupId);
		map.put("Member_ID", userId);
		// "zh" only when the locale country is exactly "CN"; e.g. a zh_TW locale sends "en".
		String lang = "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
		map.put("lang", lang);
		map.put("APPType", "android");
		map.put("PlantType", "0");
		model.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
			@Override
			public void onSuccess(String result) {
				Log.e("tag", "" + result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("errorCode").equals("200")) {
						// Removes by the position captured when the long press happened, then
						// refreshes whichever adapter the layout preference selects.
						articles.remove(position);
						String layoutId = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
						if (layoutId.equals("58")) {
							cardAdapter.notifyDataSetChanged();
						} else if (layoutId.equals("57")) {
							articleAdapter.notifyDataSetChanged();
						}
					} else {
						// On a non-200 code the server's "data" field is shown as the message and
						// the list is left unchanged.
						ToastUtils.showToast(activity, "" + object.getString("data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String result) {
				Log.e("tag", "" + result);
			}
		}, activity);

	}

	private void deleteArticleHttp(final int position) {
		Map<String, String> map = new HashMap<>();
		map.put("OP", "Article_Del");
		map.put("Articel_ID", articles.get(position).getID() + "");
		map.put("Account_ID", accountId);
		map.put("user_Group_ID", userGroupId);
		map.put("Member_ID", userId);
		String lang = "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en");
		map.put("lang", lang);
		map.put("APPType", "android");
		map.put("PlantType", "0");
		com.zhy.http.okhttp.OkHttpUtils
				.post().url(AppConfig.apiUrl).params(map).build()
				.execute(new com.zhy.http.okhttp.callback.StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						Log.e(tag, e.toString());
						articleAdapter.loadMoreEnd(true);
						cardAdapter.loadMoreEnd(true);
					}

					@Override
					public void onResponse(String response) {
						handleResponse(response);
					}

					public void handleResponse(String response) {
						Log.e(tag, response);
						// Only loadMoreEnd(true) is applied here, on both adapters, in both the
						// error and success paths.
						articleAdapter.loadMoreEnd(true);
						cardAdapter.loadMoreEnd(true);
						try {
							JSONObject object = new JSONObject(response);
							if (object.getString("errorCode").equals("200")) {
								// The server's "data" text is shown on success as well as on
								// failure.
								ToastUtils.showToast(activity, object.getString("data"));
								// When the last item is deleted the list is cleared instead of
								// removed by position; both branches pass the same list to
								// setNewData.
								if (articles.size() == 1) {
									articles.clear();
									String layoutId = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
									if (layoutId.equals("58")) {
										cardAdapter.setNewData(articles);
									} else if (layoutId.equals("57")) {
										articleAdapter.setNewData(articles);
									}
								} else {
									articles.remove(position);
									String layoutId = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
									if (layoutId.equals("58")) {
										cardAdapter.setNewData(articles);
									} else if (layoutId.equals("57")) {
										articleAdapter.setNewData(articles);
									}
								}
							} else {
								ToastUtils.showToast(activity, object.getString("data"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void loadFirstPage(){
		userId = SPUtils.getPrefString(activity.getApplicationContext(), "USER_ID" + userGroupId, "");
		RequestParams params = new RequestParams(activity);
		params.put("OP", "GetMyArticleList");
		params.put("Member_ID",memberId);
		params.put("Member_ID_SignIn", userId);
		// pageIndex is 1 here because onCreateView resets it just before this call.
		params.put("CurrentIndex", ""+pageIndex);
		params.put("PageSize", "21");
		params.put("type", args);
		com.zhy.http.okhttp.OkHttpUtils
				.post().params(params)
				.url(AppConfig.apiUrl).build()
				.execute(new com.zhy.http.okhttp.callback.StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						// The progress indicator is hidden on both failure and success, so it
						// never stays up after the request ends.
						hideProgress();
						articleAdapter.loadMoreEnd(true);
						cardAdapter.loadMoreEnd(true);
					}
					@Override
					public void onResponse(String response) {
						handleResponse(response);
					}
					public void handleResponse(String response){
						hideProgress();
						articleAdapter.loadMoreEnd(true);
						cardAdapter.loadMoreEnd(true);
						try {
							// Stored in the field rather than a local variable because updateList
							// reads it from there.
							articleData = new Gson().fromJson(response, ZXDate.class);
							if (articleData.getErrorCode().equals("200")) {
								Log.e("tag", ""+response);
								// Only a "200" errorCode reaches updateList; any other code leaves
								// the list and adapters untouched.
								updateList();
							}
						}catch (JsonSyntaxException e){
							e.printStackTrace();
						}
					}
				});
	}
	private void updateList() {
		// Case 1 replaces the list with the response data, case 2 replaces it and shows a toast,
		// and case 3 appends to it.
		switch (loadType){
			case 1:
				articles.clear();
				// Modifies the shared list in place, so notifyDataSetChanged is enough and
				// setNewData is not needed.
				articles.addAll(articleData.getData());
				try {
					String layoutId = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
					if (layoutId.equals("58")){
						cardAdapter.notifyDataSetChanged();
					}else if (layoutId.equals("57")){
						articleAdapter.notifyDataSetChanged();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case 2:
				// Both conditions are true whenever this case runs after initAdapter, since the
				// adapter is created in onCreateView.
				if (articleAdapter!=null&&loadType==2){
					Log.e("TAG","zxDate"+articleData.getData().size());
					articles.clear();
					articles.addAll(articleData.getData());
					try {
						String layoutId = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
						if (layoutId.equals("58")){
							cardAdapter.notifyDataSetChanged();
						}else if (layoutId.equals("57")){
							articleAdapter.notifyDataSetChanged();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					Toast.makeText(activity, "亲，你的数据是最新的了哦", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				if (articleAdapter!=null){
					// Appends without clearing, so rows already loaded stay in place.
					articles.addAll(articleData.getData());
					try {
						String layoutId = SPUtils.getPrefString(activity.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
						if (layoutId.equals("58")){
							cardAdapter.notifyDataSetChanged();
						}else if (layoutId.equals("57")){
							articleAdapter.notifyDataSetChanged();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				break;
		}
	}
	
}
