/*
 * Shows paged article search results for a keyword passed in the launching Intent, fetching pages
 * of 21 items from the API into a pull-to-refresh list. onCreate reads the keyword and calls
 * searchArticles for page 1. Pulling down resets pageIndex to 1 and searches again, while pulling
 * up or reaching the last row advances pageIndex and calls loadNextPage, which appends to
 * searchData. The stored "HOMEPAGE_LAYOUT" preference picks the adapter: "58" fills itemList for
 * ArticleListAdapter3, and "57" uses the inner SearchResultAdapter, which reads searchData
 * directly. That adapter picks one of four row layouts per item, highlights keyword matches in red
 * and labels rows by their type code.
 */
package com.lanteria.yz.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ContentActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.adapter.ArticleListAdapter3;
import com.lanteria.yz.callback.DateCallBack;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.ZXDate;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.widget.MyEditText;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * onClick below handles only the img_back id; the search box, result text, search button and list
 * rows get their own anonymous listeners in onCreate and initViews.
 */
public class MySearchResultActivity extends Activity implements View.OnClickListener
{
	/**
	 * Set once from the Intent's "keyword" extra. The search button, pull-down refresh and every
	 * highlight pattern in SearchResultAdapter reuse this value, while loadNextPage sends the
	 * search box's current text instead.
	 */
	public String     keyword;
	/**
	 * Holds the current result model and stays null until the first response arrives. A page-1
	 * response replaces it, and later pages are appended to its data list in place.
	 * SearchResultAdapter and the item click handler both index into that list.
	 */
	private ZXDate    searchData;
	private EditText  searchBox;
	private MyEditText searchEdit;
	private TextView   searchResultText;
	private View       searchButton;
	/**
	 * Attached to the list when the layout preference is "57"; it has no list of its own and
	 * renders straight from searchData.
	 */
	private SearchResultAdapter    resultAdapter;
	private PullToRefreshListView  resultListView;
	/**
	 * Backs gridAdapter for layout "58". It is created once and then only cleared and appended to,
	 * so the instance handed to gridAdapter stays the one in use.
	 */
	private ArrayList<ZXDate.DataBean> itemList;
	private ArticleListAdapter3        gridAdapter;

	/**
	 * 1-based page number sent as CurrentIndex. It is incremented before a next-page request, and
	 * a failed next-page request steps it back.
	 */
	private int pageIndex = 1;
	/**
	 * Blocks overlapping next-page requests. loadNextPage sets it, and both of its callbacks clear
	 * it.
	 */
	private boolean loadingNextPage = false;
	private String logTag = "";
	
	/**
	 * The views are looked up before initViews, which attaches a listener to searchButton.
	 * initAdapters must run before searchArticles, because a "58" response fills itemList and
	 * hands gridAdapter to the list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		StatusBarUtils.setStatusBar(this);
		
		searchButton     = findViewById(R.id.btn);
		searchEdit       = (MyEditText) findViewById(R.id.et);
		searchResultText = (TextView) findViewById(R.id.tv_search_result);
		searchResultText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores "1" under the "rgcheck" preference before opening NewMainActivity.
				SPUtils.setPrefString(MySearchResultActivity.this,"rgcheck","1");

				startActivity(new Intent(MySearchResultActivity.this, NewMainActivity.class));
			}
		});
		searchBox        = (EditText)   findViewById(R.id.et_search_result);

		searchBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field does not edit here; it opens MySearchActivity with a fade
				// transition.
				startActivity(new Intent(MySearchResultActivity.this,MySearchActivity.class));
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});


		initViews();

		keyword = getIntent().getStringExtra("keyword");
		searchBox.setText(""+keyword);
		// Puts the cursor after the keyword. keyword.length() requires the "keyword" extra to be
		// present in the Intent.
		searchBox.setSelection(keyword.length());
		initAdapters();
		// The first request goes out with pageIndex still at its initial 1, so the response takes
		// the replace branch in searchArticles.
		searchArticles(keyword);
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapters() {
		itemList = new ArrayList<>();
		gridAdapter = new ArticleListAdapter3(this, R.layout.grid_item_homepage, itemList);
	}

	/**
	 * Wires the list, its refresh and paging listeners, and the search button. It must run after
	 * searchButton has been found in onCreate.
	 */
	private void initViews() {
		resultListView = (PullToRefreshListView) findViewById(R.id.listview_search_result);
		resultAdapter = new SearchResultAdapter();
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Searches again with the Intent keyword at the current pageIndex, not with the
				// text now in the box.
				searchArticles(keyword);
			}
		});
		
		// BOTH enables both gestures: pull-down is handled by onPullDownToRefresh and pull-up by
		// onPullUpToRefresh.
		resultListView.setMode(PullToRefreshBase.Mode.BOTH);
		resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e(logTag, "onPullDownToRefresh");
				// Resetting to 1 makes the searchArticles response replace searchData instead of
				// appending to it.
				pageIndex = 1;
				searchArticles(keyword);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e(logTag, "onPullUpToRefresh");
				// While a next-page request is in flight, the pull is ignored and pageIndex stays
				// put, so one page is never requested twice at once.
				if (loadingNextPage) {
					return;
				}
				// Incremented before the request. loadNextPage captures this value so that its
				// callbacks can undo the step on failure.
				pageIndex++;
				loadNextPage();
			}
		});

		// Reaching the last row pages exactly like pulling up, with the same in-flight guard, so
		// scrolling to the bottom loads more without a pull gesture.
		resultListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				Log.e(logTag, "onPullUpToRefresh");
				if (loadingNextPage) {
					return;
				}
				pageIndex++;
				loadNextPage();
			}
		});

		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position - 1 offsets the header row that the pull-to-refresh list places before
				// the data, so the first result arrives as position 1. Items with type "3" open
				// ShopGoodsWebActivity with the title, ID and app URL. Every other type opens
				// ContentActivity with the ID.
				if(searchData.getData().get(position-1).getInt_type().equals("3"))
				{
					startActivity(new Intent(MySearchResultActivity.this,ShopGoodsWebActivity.class)
							.putExtra("WEB_TITLE",searchData.getData().get(position-1).getTitle())
							.putExtra("AD_ARTICLE_ID",searchData.getData().get(position-1).getID())
							.putExtra("GOODS_SHOP_URL",searchData.getData().get(position-1).getUrl_app()));
				}
				else
				{
					startActivity(new Intent(MySearchResultActivity.this, ContentActivity.class).putExtra("id",searchData.getData().get(position - 1).getID()));
				}

			}
		});
		
	}
	
	/**
	 * Requests page pageIndex for the search box's current text and appends a successful page to
	 * searchData. requestedPage lets the failure paths tell whether pageIndex has moved since. For
	 * example, page 3 requested and failing with pageIndex still 3 sets it to 2, but if a
	 * pull-down reset it to 1 meanwhile, it is left at 1.
	 */
	private void loadNextPage() {
		loadingNextPage = true;
		final int requestedPage = pageIndex;
		RequestParams params = new RequestParams(MySearchResultActivity.this);
		params.put("OP", "GetArticleList");
		params.put("KeyWord",searchBox.getText().toString());
		params.put("CurrentIndex",pageIndex + "");// 网络请求页码（即第N页的N）
		// Uses the same page size as searchArticles, so page N here lines up with the pages
		// already loaded.
		params.put("PageSize", "21");

		OkHttpUtils.post().params(params).url(AppConfig.API_URL).build().execute(new DateCallBack() {



			@Override
			public void onResponse(final ZXDate date) {
				// The indicator is stopped and the guard cleared before the response is checked,
				// so a failed or empty reply still lets the next pull go through.
				resultListView.onRefreshComplete();
				loadingNextPage = false;
				Log.d("搜索", "" + date);

				// A page is appended only when ErrorCode is "200". A null or any other response
				// ends the refresh and steps pageIndex back. Appending needs searchData from an earlier searchArticles
				// response.
				if (date != null && date.getErrorCode().equals("200")) {

					// 上拉加载的数据追加到模型
					searchData.getData().addAll(date.getData());
					// An unset preference counts as "57". Values other than "57" and "58" append
					// to searchData without notifying any adapter.
					String style = SPUtils.getPrefString(getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
					if (style.equals("58")) {
						if (pageIndex == 1) {
							itemList.clear();
						}
						itemList.addAll(date.getData());
						gridAdapter.notifyDataSetChanged();
					} else if (style.equals("57")) {
						// resultAdapter reads searchData, which was just extended, so notifying is
						// enough to show the new rows.
						resultAdapter.notifyDataSetChanged();
					}
				} else if (pageIndex == requestedPage) {
					pageIndex--;
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				resultListView.onRefreshComplete();
				loadingNextPage = false;
				if (pageIndex == requestedPage) {
					pageIndex--;
				}

			}

		});
	}
	
	/**
	 * Requests page pageIndex for the given keyword. When searchData is still null or the page is
	 * 1, the response replaces searchData; otherwise it is appended. In both cases the adapter
	 * chosen by the layout preference is set on the list again. Unlike loadNextPage, ErrorCode is
	 * not checked, so any non-null response is used.
	 */
	private void searchArticles(String keyword) {
		RequestParams params = new RequestParams(MySearchResultActivity.this);
		params.put("OP", "GetArticleList");
		params.put("KeyWord",keyword);
		params.put("CurrentIndex",pageIndex  + "");
		params.put("PageSize", "21");

		OkHttpUtils.post().params(params).url(AppConfig.API_URL).build().execute(new DateCallBack() {

			@Override
			public void onResponse(final ZXDate date) {
				Log.d("搜索", "" + date);

				resultListView.onRefreshComplete();
				// A null response only stops the refresh indicator and leaves the current results
				// on screen.
				if (date != null) {
					if (searchData == null || pageIndex == 1) {
						searchData = date;
						String style = SPUtils.getPrefString(getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
						if (style.equals("58")) {
							if (pageIndex == 1) {
								itemList.clear();
							}
							itemList.addAll(date.getData());
							// Setting the adapter again makes the list rebuild from the adapter's
							// current data instead of relying on notifyDataSetChanged.
							resultListView.setAdapter(gridAdapter);
						} else if (style.equals("57")) {
							resultListView.setAdapter(resultAdapter);
						}
					} else {
						// Reached when results already exist and pageIndex is above 1, for example
						// when the search button is tapped after paging to page 3. That page is
						// then requested again and appended.
						if (pageIndex > 1) {
							searchData.getData().addAll(date.getData());
							String style = SPUtils.getPrefString(getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
							if (style.equals("58")) {
								if (pageIndex == 1) {
									itemList.clear();
								}
								itemList.addAll(date.getData());
								resultListView.setAdapter(gridAdapter);
							} else if (style.equals("57")) {
								resultListView.setAdapter(resultAdapter);
							}
						}
					}
					Log.d("搜索", "" + date.getData());
					if (date.getData().size() == 0) {

					}
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				resultListView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Renders searchData rows in four layouts; getCount is 0 until the first response. getItem and
	 * getItemId return fixed placeholders, and the activity's click handler reads searchData
	 * itself instead.
	 */
	class SearchResultAdapter extends BaseAdapter {
		@Override
		public int getItemViewType(int position) {
			// PicUrl is a "|"-separated list. String.split always yields at least one element, so
			// the empty string is tested explicitly for type 0, and any item with pictures and
			// Bit_show_pic "True" is type 1 whatever the count. Otherwise one URL with "False"
			// gives 3, three or four URLs give 2, and the rest give 1. For example, "a|b|c" with
			// "False" gives 2, and "a|b" with "False" falls through to 1.
			String picUrls = searchData.getData().get(position).getPicUrl();
			String[] split = picUrls.split("\\|");
			if (picUrls.equals("")) {
				//没有图片
				return 0;
			}
			if (split.length > 0 && searchData.getData().get(position).getBit_show_pic().equals("True")) {
				//标题类型图片
				return 1;
			}
			if (split.length == 1) {
				//单张图片的情况
				if (searchData.getData().get(position).getBit_show_pic().equals("False")){
					return 3;
				}
				return 1;
			}
			if (split.length == 3) {
				//多张图片的情况
				return 2;
			}
			if (split.length == 4) {
				//多张图片的情况
				return 2;
			}

			//单张图片的情况
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			// ListView requires every value from getItemViewType to lie in 0 to getViewTypeCount -
			// 1; the four types 0 to 3 fill that range.
			return 4;
		}

		@Override
		public int getCount() {
			return searchData != null ? searchData.getData().size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Each holder caches one layout's child views in the row's tag, so recycled rows skip
		 * findViewById. The field set matches the views present in that layout.
		 */
		class TextOnlyHolder {
			TextView title;
			TextView name;
			TextView hits;
			TextView date;
			TextView typeLabel;
		}

		class SinglePicHolder {
			TextView title;
			TextView name;
			TextView hits;
			TextView date;
			ImageView background;
			TextView videoTime;
			TextView typeLabel;
		}

		class TriplePicHolder {
			TextView title;
			TextView name;
			TextView hits;
			ImageView picture1;
			ImageView picture2;
			ImageView picture3;
			TextView date;
			TextView typeLabel;
		}

		class VideoPicHolder {
			TextView title;
			TextView name;
			TextView hits;
			ImageView picture;
			TextView date;
			TextView videoTime;
			TextView typeLabel;
		}
		
		/**
		 * ListView only passes a convertView that was inflated for the same view type, so the tag
		 * cast in the else branch always matches the holder created for that type. Exactly one of
		 * the four holder locals is non-null afterwards, and it is selected by itemViewType.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextOnlyHolder toh = null;
			SinglePicHolder sph = null;
			TriplePicHolder tph = null;
			VideoPicHolder vph = null;
			int itemViewType = getItemViewType(position);
			if (convertView == null) {
				switch (itemViewType) {
					case 0:
						toh = new TextOnlyHolder();
						// Inflated with a null parent, so the layout's root layout parameters are
						// not applied against the list.
						convertView = LayoutInflater.from(MySearchResultActivity.this).inflate(R.layout.item_pt, null);
						toh.title = (TextView) convertView.findViewById(R.id.tv_name);
						toh.name  = (TextView) convertView.findViewById(R.id.tv_a);
						toh.hits  = (TextView) convertView.findViewById(R.id.tv_b);
						toh.date  = (TextView) convertView.findViewById(R.id.tv_c);
						toh.typeLabel = (TextView) convertView.findViewById(R.id.tv_int_type);
						convertView.setTag(toh);
						break;
					case 1:
						sph = new SinglePicHolder();
						convertView = LayoutInflater.from(MySearchResultActivity.this).inflate(R.layout.item_pt1, null);
						sph.title = (TextView) convertView.findViewById(R.id.tv_name);
						sph.background = (ImageView) convertView.findViewById(R.id.iv_bg);
						sph.name = (TextView) convertView.findViewById(R.id.tv_a);
						sph.hits = (TextView) convertView.findViewById(R.id.tv_b);
						sph.date = (TextView) convertView.findViewById(R.id.tv_c);
						sph.videoTime = (TextView)convertView.findViewById(R.id.tv_video_time);
						sph.typeLabel = (TextView)convertView.findViewById(R.id.tv_int_type);
						convertView.setTag(sph);
						break;
					case 2:
						tph = new TriplePicHolder();
						convertView = LayoutInflater.from(MySearchResultActivity.this).inflate(R.layout.item_pt3, null);
						tph.title = (TextView) convertView.findViewById(R.id.tv_name);
						tph.picture1 = (ImageView) convertView.findViewById(R.id.iv_bg1);
						tph.picture2 = (ImageView) convertView.findViewById(R.id.iv_bg2);
						tph.picture3 = (ImageView) convertView.findViewById(R.id.iv_bg3);
						tph.name = (TextView) convertView.findViewById(R.id.tv_a);
						tph.hits = (TextView) convertView.findViewById(R.id.tv_b);
						tph.date = (TextView) convertView.findViewById(R.id.tv_c);
						tph.typeLabel = (TextView)convertView.findViewById(R.id.tv_int_type);
						convertView.setTag(tph);
						break;
					case 3:
						vph = new VideoPicHolder();
						convertView = LayoutInflater.from(MySearchResultActivity.this).inflate(R.layout.item_pt11, null);
						vph.title = (TextView) convertView.findViewById(R.id.tv_name);
						vph.picture = (ImageView) convertView.findViewById(R.id.iv_bg);
						vph.name = (TextView) convertView.findViewById(R.id.tv_a);
						vph.hits = (TextView) convertView.findViewById(R.id.tv_b);
						vph.date = (TextView) convertView.findViewById(R.id.tv_c);
						vph.videoTime = (TextView) convertView.findViewById(R.id.tv_video_time);
						vph.typeLabel = (TextView)convertView.findViewById(R.id.tv_int_type);
						convertView.setTag(vph);
						break;
					default:
						break;
				}
			}
			else
			{
				switch (itemViewType) {
					case 0:
						toh = (TextOnlyHolder) convertView.getTag();
						break;
					case 1:
						sph  = (SinglePicHolder) convertView.getTag();
						break;
					case 2:
						tph  = (TriplePicHolder) convertView.getTag();
						break;
					case 3:
						vph  = (VideoPicHolder) convertView.getTag();
						break;
					default:
						break;
				}
			}
			switch (itemViewType) {
				case 0:
					// Pattern.quote makes the keyword match literally, so "a.b" matches only "a.b"
					// and not "axb". Every occurrence in the title gets its own red span, and
					// matching is case-sensitive.
					SpannableString title1 = new SpannableString(searchData.getData().get(position).getTitle());
					Pattern patternTitle1 = Pattern.compile(Pattern.quote(""+keyword));
					Matcher matcherTitle1= patternTitle1.matcher(title1);

					while (matcherTitle1.find()) {
						int start = matcherTitle1.start();
						int end = matcherTitle1.end();
						title1.setSpan(new ForegroundColorSpan(Color.RED),start , end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					toh.title.setText(title1);


					SpannableString span = new SpannableString(searchData.getData().get(position).getName());
					Pattern pattern = Pattern.compile(Pattern.quote(""+keyword));

					Matcher matcher= pattern.matcher(span);

					while (matcher.find()) {
						int start = matcher.start();
						int end = matcher.end();
						span.setSpan(new ForegroundColorSpan(Color.RED),start , end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					toh.name.setText(span);
					// Comment counts are compared as strings. "0" shows the hit count with the
					// liulan string; any other value shows the comment count with the pinglun
					// string.
					String comCount = searchData.getData().get(position).getInt_Comments();
					if (comCount.equals("0")) {
						String hits_string = searchData.getData().get(position).getInt_hist();
						toh.hits.setText(hits_string + getString(R.string.liulan));
					} else {
						toh.hits.setText(comCount + getString(R.string.pinglun));
					}
					toh.date.setText(TimeFormatUtils.getDate(MySearchResultActivity.this,searchData.getData().get(position).getPubDate()));
					// Recycled rows may carry an ad row's hidden date, so the date is made visible
					// first and only type "3" hides it again. Each label branch likewise sets
					// visibility explicitly.
					toh.date.setVisibility(View.VISIBLE);
					// Types "3", "5", "6", "7", "8" and "10" each get their own text, colour and
					// background shape; any other type hides the label.
					String type = searchData.getData().get(position).getInt_type();
					if (type.equals("3")){
						toh.typeLabel.setText(R.string.advertisement);
						toh.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_advertise));
						toh.typeLabel.setVisibility(View.VISIBLE);
						toh.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_advertise));
						toh.date.setVisibility(View.GONE);
					}else if (type.equals("5")){
						toh.typeLabel.setText(R.string.huodong);
						toh.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_active));
						toh.typeLabel.setVisibility(View.VISIBLE);
						toh.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_active));
					}else if (type.equals("6")) {
						toh.typeLabel.setText(R.string.toupiao);
						toh.typeLabel.setVisibility(View.VISIBLE);
						toh.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_vote));
						toh.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_vote));
					}else if (type.equals("7")) {
						toh.typeLabel.setText(R.string.tuji);
						toh.typeLabel.setVisibility(View.VISIBLE);
						toh.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_pics));
						toh.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_pics));
					}else if (type.equals("8")) {
						toh.typeLabel.setText(R.string.zhaopin);
						toh.typeLabel.setVisibility(View.VISIBLE);
						toh.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_recruit));
						toh.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_recruit));
					}else if (type.equals("10")) {
						toh.typeLabel.setText(R.string.zhibo);
						toh.typeLabel.setVisibility(View.VISIBLE);
						toh.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_live));
						toh.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_live));
					}
					else{
						toh.typeLabel.setVisibility(View.GONE);
					}
					break;
				case 1:
					String[] urls1 = searchData.getData().get(position).getPicUrl().split("\\|");

					SpannableString title = new SpannableString(searchData.getData().get(position).getTitle());
					Pattern patternTitle = Pattern.compile(Pattern.quote(""+keyword));
					Matcher matcherTitle= patternTitle.matcher(title);

					while (matcherTitle.find()) {
						int start = matcherTitle.start();
						int end = matcherTitle.end();
						title.setSpan(new ForegroundColorSpan(Color.RED),start , end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					sph.title.setText(title);

					// Only the first URL is shown. Its query is cut at the first "&" and fixed
					// sizes are appended, so "img?id=5&w=1" becomes
					// "img?id=5&width=1100&height=550".
					GlideUtils.loadPic(MySearchResultActivity.this, urls1[0].split("&")[0] + "&width=1100&height=550", sph.background);

					SpannableString span1 = new SpannableString(searchData.getData().get(position).getName());
					Pattern pattern1 = Pattern.compile(Pattern.quote(""+keyword));

					Matcher matcher1= pattern1.matcher(span1);

					while (matcher1.find()) {
						int start = matcher1.start();
						int end = matcher1.end();
						span1.setSpan(new ForegroundColorSpan(Color.RED),start , end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					sph.name.setText(span1);
					String comCount1 = searchData.getData().get(position).getInt_Comments();
					if (comCount1.equals("0")) {
						String hits_string = searchData.getData().get(position).getInt_hist();
						sph.hits.setText(hits_string + getString(R.string.liulan));
					} else {
						sph.hits.setText(comCount1 + getString(R.string.pinglun));
					}
					sph.date.setText(TimeFormatUtils.getDate(MySearchResultActivity.this,searchData.getData().get(position).getPubDate()));
					sph.date.setVisibility(View.VISIBLE);
					String type1 = searchData.getData().get(position).getInt_type();
					// The duration view is hidden first so that a recycled video row does not keep
					// it. Only type "2" shows it, with the label hidden.
					sph.videoTime.setVisibility(View.GONE);
					if(type1.equals("2")){
						sph.videoTime.setVisibility(View.VISIBLE);
						sph.typeLabel.setVisibility(View.GONE);
						String videoTime = searchData.getData().get(position).getOtherParameter();
						String[] times = videoTime.split("\\|");
						// The duration is the first "|" segment of OtherParameter, so "03:20|x"
						// displays as "▷03:20".
						sph.videoTime.setText("▷" + times[0]);
					}else if (type1.equals("3")){
						sph.typeLabel.setText(R.string.advertisement);
						sph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_advertise));
						sph.typeLabel.setVisibility(View.VISIBLE);
						sph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_advertise));
						sph.date.setVisibility(View.GONE);
					}else if (type1.equals("5")){
						sph.typeLabel.setText(R.string.huodong);
						sph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_active));
						sph.typeLabel.setVisibility(View.VISIBLE);
						sph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_active));
					}else if (type1.equals("6")) {
						sph.typeLabel.setText(R.string.toupiao);
						sph.typeLabel.setVisibility(View.VISIBLE);
						sph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_vote));
						sph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_vote));
					}else if (type1.equals("7")) {
						sph.typeLabel.setText(R.string.tuji);
						sph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_pics));
						sph.typeLabel.setVisibility(View.VISIBLE);
						sph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_pics));
					}else if (type1.equals("8")) {
						sph.typeLabel.setText(R.string.zhaopin);
						sph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_recruit));
						sph.typeLabel.setVisibility(View.VISIBLE);
						sph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_recruit));
					}else if (type1.equals("10")) {
						sph.typeLabel.setText(R.string.zhibo);
						sph.typeLabel.setVisibility(View.VISIBLE);
						sph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_live));
						sph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_live));
					}
					else{
						sph.typeLabel.setVisibility(View.GONE);
						sph.videoTime.setVisibility(View.GONE);
					}
					break;
				case 2:
					String[] urls2 = searchData.getData().get(position).getPicUrl().split("\\|");
					SpannableString title2 = new SpannableString(searchData.getData().get(position).getTitle());
					Pattern patternTitle2 = Pattern.compile(Pattern.quote(""+keyword));
					Matcher matcherTitle2= patternTitle2.matcher(title2);

					while (matcherTitle2.find()) {
						int start = matcherTitle2.start();
						int end = matcherTitle2.end();
						title2.setSpan(new ForegroundColorSpan(Color.RED),start , end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					tph.title.setText(title2);
					SpannableString span2 = new SpannableString(searchData.getData().get(position).getName());
					Pattern pattern2 = Pattern.compile(Pattern.quote(""+keyword));
					Matcher matcher2= pattern2.matcher(span2);

					while (matcher2.find()) {
						int start = matcher2.start();
						int end = matcher2.end();
						span2.setSpan(new ForegroundColorSpan(Color.RED),start , end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					tph.name.setText(span2);
					String comCount2 = searchData.getData().get(position).getInt_Comments();
					if (comCount2.equals("0")) {
						String hits_string = searchData.getData().get(position).getInt_hist();
						tph.hits.setText(hits_string + getString(R.string.liulan));
					} else {
						tph.hits.setText(comCount2 + getString(R.string.pinglun));
					}

					tph.date.setText(TimeFormatUtils.getDate(MySearchResultActivity.this,searchData.getData().get(position).getPubDate()));
					tph.date.setVisibility(View.VISIBLE);
					// Type 2 rows come only from three or four URLs, so the first three entries
					// exist; a fourth URL is not displayed. Each image is requested at 550x360
					// after cutting the query at "&".
					if(urls2.length >= 3){
						GlideUtils.loadPic(MySearchResultActivity.this, urls2[0].split("&")[0] + "&width=550&height=360", tph.picture1);
						GlideUtils.loadPic(MySearchResultActivity.this, urls2[1].split("&")[0] + "&width=550&height=360", tph.picture2);
						GlideUtils.loadPic(MySearchResultActivity.this, urls2[2].split("&")[0] + "&width=550&height=360", tph.picture3);
					}
					GlideUtils.loadPic(MySearchResultActivity.this, urls2[0].split("&")[0] + "&width=550&height=360", tph.picture1);
					GlideUtils.loadPic(MySearchResultActivity.this, urls2[1].split("&")[0] + "&width=550&height=360", tph.picture2);
					String type2 = searchData.getData().get(position).getInt_type();
					if (type2.equals("3")){
						tph.typeLabel.setText(R.string.advertisement);
						tph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_advertise));
						tph.typeLabel.setVisibility(View.VISIBLE);
						tph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_advertise));
						tph.date.setVisibility(View.GONE);
					}else if (type2.equals("5")){
						tph.typeLabel.setText(R.string.huodong);
						tph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_active));
						tph.typeLabel.setVisibility(View.VISIBLE);
						tph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_active));
					}else if (type2.equals("6")) {
						tph.typeLabel.setText(R.string.toupiao);
						tph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_vote));
						tph.typeLabel.setVisibility(View.VISIBLE);
						tph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_vote));
					}else if (type2.equals("7")) {
						tph.typeLabel.setText(R.string.tuji);
						tph.typeLabel.setVisibility(View.VISIBLE);
						tph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_pics));
						tph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_pics));
					}else if (type2.equals("8")) {
						tph.typeLabel.setText(R.string.zhaopin);
						tph.typeLabel.setVisibility(View.VISIBLE);
						tph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_recruit));
						tph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_recruit));
					}else if (type2.equals("10")) {
						tph.typeLabel.setText(R.string.zhibo);
						tph.typeLabel.setVisibility(View.VISIBLE);
						tph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_live));
						tph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_live));
					}
					else{
						tph.typeLabel.setVisibility(View.GONE);
					}
					break;
				case 3:
					String[] urls4 = searchData.getData().get(position).getPicUrl().split("\\|");
					SpannableString title4 = new SpannableString(searchData.getData().get(position).getTitle());
					Pattern patternTitle4 = Pattern.compile(Pattern.quote(""+keyword));
					Matcher matcherTitle4= patternTitle4.matcher(title4);

					while (matcherTitle4.find()) {
						int start = matcherTitle4.start();
						int end = matcherTitle4.end();
						title4.setSpan(new ForegroundColorSpan(Color.RED),start , end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					vph.title.setText(title4);
					// The single picture for this layout is requested at 530x320, using the same
					// cut-at-"&" rule as the other layouts.
					GlideUtils.loadPic(MySearchResultActivity.this, urls4[0].split("&")[0] + "&width=530&height=320", vph.picture);
					SpannableString span4 = new SpannableString(searchData.getData().get(position).getName());
					Pattern pattern4 = Pattern.compile(Pattern.quote(""+keyword));
					Matcher matcher4= pattern4.matcher(span4);

					while (matcher4.find()) {
						int start = matcher4.start();
						int end = matcher4.end();
						span4.setSpan(new ForegroundColorSpan(Color.RED),start , end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					vph.name.setText(span4);
					String comCount4 = searchData.getData().get(position).getInt_Comments();
					if (comCount4.equals("0")) {
						String hits_string = searchData.getData().get(position).getInt_hist();
						vph.hits.setText(hits_string + getString(R.string.liulan));
					} else {
						vph.hits.setText(comCount4 + getString(R.string.pinglun));
					}
					vph.date.setText(TimeFormatUtils.getDate(MySearchResultActivity.this, searchData.getData().get(position).getPubDate()));
					vph.date.setVisibility(View.VISIBLE);
					String videoTime = searchData.getData().get(position).getOtherParameter();
					String[] times = videoTime.split("\\|");
					// The duration text is always filled, but the view starts hidden and only type
					// "2" shows it.
					vph.videoTime.setText("▷" + times[0]);
					vph.videoTime.setVisibility(View.GONE);
					String type4 = searchData.getData().get(position).getInt_type();
					if(type4.equals("2")){
						vph.typeLabel.setVisibility(View.GONE);
						vph.videoTime.setVisibility(View.VISIBLE);
					}else if(type4.equals("1")){
						vph.typeLabel.setVisibility(View.GONE);
						vph.videoTime.setVisibility(View.GONE);
					}else if (type4.equals("3")){
						vph.typeLabel.setText(R.string.advertisement);
						vph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_advertise));
						vph.typeLabel.setVisibility(View.VISIBLE);
						vph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_advertise));
						vph.date.setVisibility(View.GONE);
					}else if (type4.equals("5")){
						vph.typeLabel.setText(R.string.huodong);
						vph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_active));
						vph.typeLabel.setVisibility(View.VISIBLE);
						vph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_active));
					}else if (type4.equals("6")) {
						vph.typeLabel.setText(R.string.toupiao);
						vph.typeLabel.setVisibility(View.VISIBLE);
						vph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_vote));
						vph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_vote));
					}else if (type4.equals("7")) {
						vph.typeLabel.setVisibility(View.VISIBLE);
						vph.typeLabel.setText(R.string.tuji);
						vph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_pics));
						vph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_pics));
					}else if (type4.equals("8")) {
						vph.typeLabel.setVisibility(View.VISIBLE);
						vph.typeLabel.setText(R.string.zhaopin);
						vph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_recruit));
						vph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_recruit));
					}else if (type4.equals("10")) {
						vph.typeLabel.setText(R.string.zhibo);
						vph.typeLabel.setVisibility(View.VISIBLE);
						vph.typeLabel.setTextColor(MySearchResultActivity.this.getResources().getColor(R.color.label_color_live));
						vph.typeLabel.setBackground(MySearchResultActivity.this.getResources().getDrawable(R.drawable.shape_lable_live));
					}
					else{
						vph.typeLabel.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
			return convertView;
		}
	}
	
	/**
	 * Only the img_back id is handled; clicks from any other view are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				onBackPressed();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Finishes the activity after the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
}
