/*
 * Shows a shop's comment tab: a header with average score, star rating and total count taken from
 * the ShopId, CommentsNum and Score arguments, above a RecyclerView of comments. The comments are
 * fetched ten per page from AppConfig.commentServerUrl and handed to TailCommentsAdapter. The host
 * activity must be a TailDetailsActivity. When the fragment is built with a MyViewPager, it
 * registers its root view with that pager for its position. updateCommentCount reloads page 1 and
 * shifts the shown total by one, and loadMore requests the next page.
 */
package com.lanteria.yz.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.TailCommentsAdapter;
import com.lanteria.yz.activity.newratail.TailDetailsActivity;
import com.lanteria.yz.moudel.TailShopCommentsBean;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.MyViewPager;
import com.lanteria.yz.widget.RatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 尾货商城评价Fragment
 */
public class TailShopCommentsFragment extends Fragment {
	private RatingBar ratingBar;// 评分条
	/**
	 * Null until onCreateView runs; updateCommentCount checks it to skip work before the view
	 * exists.
	 */
	public TextView commentCountView;// 累计评价
	private TextView averageScoreView;// 平均评分
	private RecyclerView commentsRecycler;
	private TailCommentsAdapter commentsAdapter;
	private ArrayList<TailShopCommentsBean.Data> commentsList;
	private TextView bottomView;
	/**
	 * Null when the no-argument constructor is used, in which case no view is registered with a
	 * pager.
	 */
	private final MyViewPager commentsPager;
	private int position = 0;
	private String shopId = "";
	/**
	 * Count as a string from the arguments; updateCommentCount parses it and writes back the new
	 * value.
	 */
	public String commentsNum = "0";
	private float score = 0;// 评分
	/**
	 * One-based page sent as CurrentIndex; page 1 replaces the list and later pages append.
	 */
	private int pageIndex = 1;

	public TailShopCommentsFragment(MyViewPager commentsPager, int position) {
		this.commentsPager = commentsPager;
		this.position = position;
	}

	public TailShopCommentsFragment() {
		this(null, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.fragment_tail_shop_comments, null);
		shopId = getArguments().getString("ShopId");
		commentsNum = getArguments().getString("CommentsNum");
		score = getArguments().getFloat("Score");
		// Views must be found before the header is bound. The adapter and list must exist before
		// loadComments, whose callbacks write to both.
		findViews(v);
		bindHeader();
		setupRecycler();
		setupPlaceholder();
		loadComments();
		if (commentsPager != null) {
			// Hands this page's root view to the pager under its index.
			commentsPager.setObjectForPosition(v, position);
		}
		return v;
	}

	private void findViews(View view) {
		commentCountView = (TextView) view.findViewById(R.id.tv_leiji_comments);
		ratingBar = (RatingBar) view.findViewById(R.id.rating_comments);
		averageScoreView = (TextView) view.findViewById(R.id.tv_average_score);
		commentsRecycler = (RecyclerView) view.findViewById(R.id.recycler_comments);
		bottomView = (TextView) view.findViewById(R.id.view_bottom);
	}

	private void setupRecycler() {
		commentsList = new ArrayList<>();
		// The host activity is cast to TailDetailsActivity, so any other host throws
		// ClassCastException here.
		commentsAdapter = new TailCommentsAdapter(R.layout.item_com_for_tail_content, getActivity(), this, (TailDetailsActivity) getActivity());
		commentsAdapter.setLoadMoreView(new com.lanteria.yz.activity.brvah.MyLoadMoreView());
		commentsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		commentsRecycler.addItemDecoration(new ItemSpacingDecoration());
		commentsRecycler.setAdapter(commentsAdapter);
	}

	private void setupPlaceholder() {
	}

	/**
	 * 数据绑定
	 */
	private void bindHeader() {
		// Shows the float as written, e.g. 4.5 gives "4.5" and a missing Score gives "0.0".
		averageScoreView.setText("" + score);
		ratingBar.setStar(score);
		commentCountView.setText("累计评价（" + commentsNum + "）");
	}

	/**
	 * 加载评论数据
	 */
	private void loadComments() {
		try {
			final NetModelImpl netModel = new NetModelImpl();
			Map<String, String> map = new HashMap<String, String>();
			map.put("OP", "GetAccountComments");
			map.put("ID", shopId);
			map.put("PageSize", "10");
			map.put("CurrentIndex", "" + pageIndex);
			map.put("Article_Comments_ID", "");
			map.put("user_Group_ID", AppConfig.userGroupId);
			map.put("Account_ID", AppConfig.accountId);
			Locale locale = getResources().getConfiguration().locale;
			map.put("lang", "" + (locale.getCountry().equals("CN") ? "zh" : "en"));
			map.put("APPType", "android");
			map.put("PlantType", "0");
			netModel.postNetValue(AppConfig.commentServerUrl, map, new NetConnectionBack() {
				@Override
				public void onSuccess(String response) {
					// Ends the adapter's load-more state on every reply, successful or not.
					commentsAdapter.loadMoreEnd(false);
					Log.e("getAccountComments", "" + response);
					try {
						TailShopCommentsBean bean = new Gson().fromJson(response, TailShopCommentsBean.class);
						// The constant-first equals also accepts a null errorCode; a reply without
						// data is ignored.
						if (bean != null && "200".equals(bean.getErrorCode()) && bean.getData() != null) {
							if (pageIndex == 1) {
								commentsList.clear();
							}
							commentsList.addAll(bean.getData());
							// The whole accumulated list is handed to the adapter, including
							// earlier pages.
							commentsAdapter.setNewData(commentsList);
							String filler = "";
							// Appends the filler once per missing comment below five: 2 comments
							// give 3 copies, and 5 or more give an empty text.
							for (int i = 0; i < 5 - commentsList.size(); i++) {
								filler += "啦啦啦啦啦";
							}
							bottomView.setText(filler);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(String response) {
					commentsAdapter.loadMoreEnd(false);
					// A failed later page steps pageIndex back, so the next loadMore requests the
					// same page again.
					if (pageIndex > 1) {
						pageIndex--;
					}
					Log.e("getAccountComments", "" + response);
				}
			}, getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新评论条数
	 *
	 * @param isAdd 是否是添加
	 */
	public void updateCommentCount(boolean isAdd) {
		if (commentCountView != null) {
			// Page 1 is reloaded, but the shown total is changed locally rather than read from the
			// reply.
			pageIndex = 1;
			loadComments();
			String countNum = commentsNum;
			// A null or empty count is treated as 0. Example: "0" with isAdd false shows -1. A
			// non-numeric count makes Integer.valueOf throw NumberFormatException.
			if (countNum == null || countNum.equals("")) {
				countNum = "0";
			}
			if (isAdd) {
				commentCountView.setText("累计评价（" + (Integer.valueOf(countNum) + 1) + "）");
				commentsNum = "" + (Integer.valueOf(countNum) + 1);
			} else {
				commentCountView.setText("累计评价（" + (Integer.valueOf(countNum) - 1) + "）");
				commentsNum = "" + (Integer.valueOf(countNum) - 1);
			}
		}
	}

	public void loadMore() {
		// Pages further only after something has loaded. A failed request steps the page number
		// back, so the next load asks for that page again.
		if (commentsList != null && commentsList.size() > 0) {
			pageIndex++;
			loadComments();
		}
	}

	@Override
	public void onResume() {
		Log.e("TailShopCommentsFragment", "onResume");
		super.onResume();
	}

	protected static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
		@Override
		public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
			// Leaves a 2-pixel gap under each comment row.
			outRect.set(0, 0, 0, 2);
		}
	}
}
