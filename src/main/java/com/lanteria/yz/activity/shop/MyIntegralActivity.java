/*
 * Shows the member's points history as a paged list from the member API, with pull-down to refresh
 * and loading of the next page when scrolling stops at the bottom. The refresh listener, the
 * scroll listener and the network callbacks share the page counter and the loading flag. Each
 * request remembers its page number so that replies for a page that is no longer current are
 * dropped. The inner adapter renders the shared items list, which page 1 replaces and later pages
 * extend.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.MyIntegralBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的积分
 */

public class MyIntegralActivity extends Activity {
	private View statusBarView;
	private AutoRelativeLayout titleLayout;
	private ImageView backButton;
	private TextView transparentTitle;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView listView;
	private ImageView loadingImage;
	/**
	 * App version name sent with every request; it falls back to "1.0" when the package lookup
	 * fails.
	 */
	private String version;
	/**
	 * Shared with the adapter, which reads rows straight from this list.
	 */
	private List<MyIntegralBean.Data> items = new ArrayList<>();
	private IntegralAdapter adapter;
	/**
	 * 1-based page sent as CurrentIndex, with pageSize sent as PageSize; with 10 rows per page,
	 * page 3 asks for rows 21 to 30.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Set when a request is sent and cleared only by a reply to the current page; while it is set,
	 * scrolling does not request another page.
	 */
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.transparencyBar(MyIntegralActivity.this);
		setContentView(R.layout.activity_my_integral);
		initViews();
		showLoading();
		loadIntegrals();
		bindListeners();
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// This resets the page without waiting for a pending request; e.g. if page 3 is in
				// flight, its reply sees 3 != 1 and is ignored, and the new page 1 reply replaces
				// the list.
				page = 1;
				loadIntegrals();
			}
		});

		listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Coming to rest at the bottom with no request pending increments page and requests
				// the next page.
				if (!loading && newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom(listView)) {
					page++;
					loadIntegrals();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}


	/**
	 * Visible height plus scrolled distance reaching the total content height means the bottom is
	 * shown; e.g. extent 800 + offset 1200 >= range 2000 is true. A list shorter than the view
	 * also counts as being at the bottom, and a null view as not.
	 */
	public static boolean isAtBottom(RecyclerView recyclerView) {
		return recyclerView != null
				&& recyclerView.computeVerticalScrollExtent()
				+ recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
	}

	private void loadIntegrals() {
		NetModelImpl model = new NetModelImpl();
		Map<String, String> map = new HashMap<>();
		map.put("OP", "GetMemberIntegrals");
		if ("0".equals("1")) {
			map.put("Member_ID_Parent", SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));

		}
		map.put("user_Group_ID", AppConfig.USER_GROUP_ID);
		map.put("Account_ID", AppConfig.ACCOUNT_ID);
		map.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));

		map.put("APPType", "android");
		map.put("PlantType", "0");
		map.put("version", version);
		map.put("CurrentIndex", page + "");
		map.put("PageSize", pageSize + "");
		// Captured before posting so each callback can compare it with the page current at reply
		// time.
		final int requestedPage = page;
		loading = true;

		model.postNetValue(AppConfig.MEMBER_API_URL, map, new NetConnectionBack() {
			@Override
			public void onSuccess(String json) {
				// The spinner and the refresh indicator are cleared before the stale check, so
				// even a dropped reply stops them.
				hideLoading();
				refreshLayout.setRefreshing(false);
				// A reply to a page left behind by a pull-down is dropped.
				if (requestedPage != page) {
					return;
				}
				loading = false;
				boolean added = false;
				try {
					MyIntegralBean bean = new Gson().fromJson(json, MyIntegralBean.class);
					if (bean != null && bean.getErrorCode().equals("200")) {
						// A "200" reply with no rows leaves items unchanged, so an empty page 1
						// after a refresh keeps the old rows on screen.
						if (bean.getData().size() > 0) {
							if (page == 1) {
								items.clear();
							}
							items.addAll(bean.getData());
							adapter.notifyDataSetChanged();
							added = true;
						}

					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// A later page that brought no rows steps back, so it is asked for again.
				if (!added && page > 1) {
					page--;
				}
			}

			@Override
			public void onError(String error) {
				hideLoading();
				refreshLayout.setRefreshing(false);
				Log.e("TAGresponse", error);
				if (requestedPage != page) {
					return;
				}
				loading = false;
				// A failed later page steps back one, so the next scroll to the bottom asks for it
				// again; page 1 is never decremented.
				if (page > 1) {
					page--;
				}
			}
		}, this);
	}

	private void initViews() {
		PackageManager manager = getPackageManager();
		version = "1.0";
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		loadingImage = (ImageView) findViewById(R.id.img_dialog);
		statusBarView = (View) findViewById(R.id.view_ztl);
		titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
		backButton = (ImageView) findViewById(R.id.img_back_trans);
		transparentTitle = (TextView) findViewById(R.id.tv_transparent);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
		listView = (RecyclerView) findViewById(R.id.rv_list);
		// The adapter reads the activity's items list directly, so it needs no data of its own.
		adapter = new IntegralAdapter();
		listView.setAdapter(adapter);
		listView.setLayoutManager(new LinearLayoutManager(this));
	}

	public void showLoading() {
		loadingImage.setVisibility(View.VISIBLE);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(MyIntegralActivity.this, R.anim.tip);
		hyperspaceJumpAnimation.setInterpolator(new LinearInterpolator());
		loadingImage.startAnimation(hyperspaceJumpAnimation);
	}

	public void hideLoading() {
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
	}

	class IntegralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(MyIntegralActivity.this).inflate(R.layout.item_integral_list, parent, false);
			return new IntegralViewHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			MyIntegralBean.Data data = items.get(position);
			IntegralViewHolder realHolder = (IntegralViewHolder) holder;
			realHolder.orderNoText.setText(data.getRemarks());
			realHolder.orderTimeText.setText(data.getPubdate());
			double value = data.getValue();
			// Zero counts as a gain. A negative value is shown with its minus sign removed from
			// the number text, e.g. -5.0 becomes "- 5.0", while 3.0 becomes "+ 3.0".
			if (value  >= 0) {
				realHolder.priceText.setText("+ " + data.getValue());
				realHolder.priceText.setTextColor(Color.parseColor("#ff139bf6"));
			} else {
				realHolder.priceText.setText("- " + (value + "").replace("-", ""));
				realHolder.priceText.setTextColor(Color.parseColor("#ff000000"));
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}

	class IntegralViewHolder extends RecyclerView.ViewHolder {

		/**
		 * 父布局
		 */
		private AutoRelativeLayout itemLayout;
		/**
		 * 备注
		 */
		private TextView orderNoText;
		/**
		 * 时间
		 */
		private TextView orderTimeText;
		/**
		 * 积分变动
		 */
		private TextView priceText;
		/**
		 * 状态
		 */
		private TextView statusText;

		public IntegralViewHolder(View itemView) {
			super(itemView);
			// The item view is scaled by the autolayout library before its children are looked up.
			com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
			itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
			orderNoText = (TextView) itemView.findViewById(R.id.tv_item_order);
			orderTimeText = (TextView) itemView.findViewById(R.id.tv_item_order_time);
			priceText = (TextView) itemView.findViewById(R.id.tv_item_order_price);
			statusText = (TextView) itemView.findViewById(R.id.tv_order_status);
		}
	}

}
