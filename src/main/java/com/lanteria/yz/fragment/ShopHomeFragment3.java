/*
 * Shows one catalog's shop page: a grid of sub-catalog tabs and a paged grid of goods, both
 * fetched by POST to AppConfig.serverUrl through NetModelImpl. onCreateView reads the CatalogId
 * and catalogName arguments, starts the loading animation, requests the tabs and page 1 of goods,
 * then wires pull-to-refresh and tab clicks. Pulling down resets to page 1 and reloads both;
 * pulling up asks for the next page, which the goods callback appends to goodsList, the list
 * GoodsAdapter renders. currentIndex, catalogTwoId and goodsList are shared between the refresh
 * listener and the network callbacks. Tapping a tab opens SecondShopActivity for that sub-catalog.
 */
package com.lanteria.yz.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.shop.SecondShopActivity;
import com.lanteria.yz.activity.shop.ShopDetailActivity;
import com.lanteria.yz.moudel.HisShopGoodsBean;
import com.lanteria.yz.moudel.ShopTabBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.NoScrollGridView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShopHomeFragment3 extends Fragment {
	private PullToRefreshScrollView shopScrollView;
	private ViewPager viewPager;
	private AutoRelativeLayout headerLayout;
	private AutoLinearLayout tagLayout;
	private TextView titleView;
	private NoScrollGridView tabGrid;// 三级Tab
	private NoScrollGridView goodsGrid;// 商品
	/**
	 * Set only when the tab response carries at least one entry; ChannelAdapter and the tab click
	 * handler both index into its data list.
	 */
	private ShopTabBean shopTabBean;
	private String catalogId;
	private String catalogName;
	/**
	 * One-based page number sent as CurrentIndex; only page 1 replaces the list, higher pages
	 * append.
	 */
	private int currentIndex = 1;
	/**
	 * Goods per request, sent as PageSize.
	 */
	private int pageSize = 40;
	private String versionName;
	/**
	 * Sent as Catalog_two in every goods request; an empty value means no sub-catalog filter.
	 */
	private String catalogTwoId = "";
	private HisShopGoodsBean goodsBean;
	private GoodsAdapter goodsAdapter;
	private ImageView loadingImage; // 加载动画控件
	/**
	 * Backing list for GoodsAdapter, cleared and refilled on page 1 and appended to on later
	 * pages.
	 */
	private List<HisShopGoodsBean.DataBean> goodsList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params come from the container that adds
		// it.
		View view = inflater.inflate(R.layout.fragement_shop_home_page, null);
		findViews(view);
		// Requires arguments holding CatalogId; getArguments() returns null when none were set,
		// and this line would then throw.
		catalogId = getArguments().getString("CatalogId");
		catalogName = getArguments().getString("catalogName");
		showLoading();
		loadTabs();
		currentIndex = 1;
		// currentIndex is reset just before, so this first goods load always fills the grid from
		// scratch.
		loadGoods();
		setupRefresh();
		return view;
	}

	private void setupRefresh() {
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		shopScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		shopScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				Log.e("tag", "下拉刷新");
				currentIndex = 1;
				// Clearing the second-level ID keeps the reload from being filtered by a
				// sub-catalog.
				catalogTwoId = "";
				loadTabs();
				loadGoods();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				Log.e("tag", "上啦加载");
				// The page number is raised before the request and lowered again on error or on
				// an empty page, so the next pull asks for the same page.
				currentIndex++;
				loadGoods();
			}
		});

		tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes shopTabBean's data in the same order ChannelAdapter
				// renders it. This local ID is passed to the new activity; it does not change the
				// fragment's catalogTwoId field.
				String catalogTwoId = shopTabBean.getData().get(position).getID();
				Intent intent = new Intent(getActivity(), SecondShopActivity.class);
				intent.putExtra("catalogId", catalogId);
				intent.putExtra("catalogName", catalogName);
				intent.putExtra("Catalog_two", catalogTwoId);
				startActivity(intent);
			}
		});

	}

	private void loadGoods() {
		// The app's own versionName is sent as version; "1.0" is used if the package lookup fails.
		PackageManager manager = getActivity().getPackageManager();
		versionName = "1.0";
		try {
			PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			versionName = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final NetModelImpl netModel = new NetModelImpl();
		Map<String, String> map = new HashMap<String, String>();
		map.put("OP", "GetProducts");// 获取商品列表
		map.put("user_Group_ID", AppConfig.userGroupId);
		map.put("Catalog_one", catalogId);
		map.put("Catalog_two", catalogTwoId);
		map.put("Menu_one", "");
		map.put("Menu_two", "");
		map.put("keyword", "");
		map.put("APPType", "android");
		map.put("PlantType", "0");
		map.put("version", versionName);
		map.put("PageSize", "" + pageSize);
		map.put("CurrentIndex", "" + currentIndex);
		netModel.postNetValue(AppConfig.serverUrl, map, new NetConnectionBack() {

			@Override
			public void onSuccess(String response) {
				// Spinner and refresh indicator are stopped first, so they end even when the
				// response fails to parse or holds no goods.
				hideLoading();
				shopScrollView.onRefreshComplete();
				boolean added = false;
				try {
					goodsBean = new Gson().fromJson(response, HisShopGoodsBean.class);

					// Only errorCode "200" with a non-empty data list changes the grid; any other
					// reply leaves the shown goods unchanged.
					if (goodsBean != null && goodsBean.getErrorCode().equals("200")) {
						if ((goodsBean.getData().size() > 0)) {
							added = true;
							// Page 1 builds a new adapter. Later pages append to the same list, or
							// build the adapter when no earlier load made one.
							if (currentIndex == 1 || goodsAdapter == null) {
								goodsList.clear();
								goodsList.addAll(goodsBean.getData());
								goodsAdapter = new GoodsAdapter();
								goodsGrid.setAdapter(goodsAdapter);
							} else {
								goodsList.addAll(goodsBean.getData());
								goodsAdapter.notifyDataSetChanged();
							}

						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// Example: on page 2 the user pulls up, currentIndex becomes 3, and the reply is
				// empty, so added stays false and currentIndex drops back to 2.
				if (!added && currentIndex > 1)
					currentIndex--;

			}

			@Override
			public void onError(String response) {
				// Same rollback as an empty page: the page number steps back, and page 1 is never
				// lowered below 1.
				shopScrollView.onRefreshComplete();
				hideLoading();
				if (currentIndex > 1)
					currentIndex--;
				Log.e("TAGresponse", response + "");

			}
		}, getActivity());

	}

	private void loadTabs() {
		PackageManager manager = getActivity().getPackageManager();
		versionName = "1.0";
		try {
			PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			versionName = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final NetModelImpl netModel = new NetModelImpl();
		Map<String, String> map = new HashMap<String, String>();
		map.put("OP", "GetShopChannel");// 获取三级Tab
		map.put("user_Group_ID", AppConfig.userGroupId);
		// Tabs are the children of the current catalog, so the catalog ID is sent as the parent.
		map.put("parent_ID", "" + catalogId);
		map.put("version", versionName);
		map.put("bit_more", "1");
		Locale locale = getResources().getConfiguration().locale;
		// Only the country is checked: zh_CN gives "zh", while zh_TW or any other locale gives
		// "en".
		map.put("lang", "" + (locale.getCountry().equals("CN") ? "zh" : "en"));
		map.put("APPType", "android");
		map.put("PlantType", "0");
		netModel.postNetValue(AppConfig.serverUrl, map, new NetConnectionBack() {

			@Override
			public void onSuccess(String response) {
				Log.e("onSuccess=shop", response.toString());
				try {
					ShopTabBean bean = new Gson().fromJson(response, ShopTabBean.class);

					// An empty or failed tab reply keeps the previous shopTabBean and adapter, so
					// a refresh never blanks tabs already shown.
					if (bean != null && bean.getErrorCode().equals("200")) {
						if ((bean.getData().size() > 0)) {
							shopTabBean = bean;
							ChannelAdapter adapter = new ChannelAdapter();
							tabGrid.setAdapter(adapter);
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(String response) {
				// Tab errors are only logged; the loading animation is hidden by the goods
				// callbacks, not here.
				Log.e("TAGresponse  1", response.toString());

			}
		}, getActivity());

	}

	private void findViews(View v) {
		shopScrollView = (PullToRefreshScrollView) v.findViewById(R.id.scroll_shop);
		viewPager = (ViewPager) v. findViewById(R.id.viewpager);
		headerLayout = (AutoRelativeLayout) v. findViewById(R.id.rl);
		tagLayout = (AutoLinearLayout) v. findViewById(R.id.ll_tag);
		titleView = (TextView) v. findViewById(R.id.tv_title);
		tabGrid = (NoScrollGridView) v. findViewById(R.id.grid_tab);
		goodsGrid = (NoScrollGridView) v. findViewById(R.id.grid_goods);
		loadingImage = (ImageView) v.findViewById(R.id.img_dialog1);
		// This page has no banner or header, so the ViewPager and header layout from the shared
		// layout stay hidden.
		viewPager.setVisibility(View.GONE);
		headerLayout.setVisibility(View.GONE);

	}

	/**
	 * 显示等待动画
	 */
	public void showLoading() {
		// Runs the R.anim.tip animation at a steady speed until hideLoading clears it.
		loadingImage.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		loadingImage.startAnimation(operatingAnim);
	}

	/**
	 * 隐藏等待动画
	 */
	public void hideLoading() {
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
	}

	/**
	 * Set on tabGrid only after shopTabBean holds data, so getCount never sees a null bean.
	 */
	class ChannelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shopTabBean.getData().size();
		}

		@Override
		public Object getItem(int i) {
			return shopTabBean.getData().get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			final ChannelHolder holder;
			// A recycled row reuses the holder stored in its tag instead of calling findViewById
			// again.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.gridview_tab_shop_channel, null);
				holder = new ChannelHolder();
				holder.iconView = (ImageView) view.findViewById(R.id.iv_pic);
				holder.nameView = (TextView) view.findViewById(R.id.tvName);

				view.setTag(holder);
			} else {
				holder = (ChannelHolder) view.getTag();
			}

			GlideUtils.loadPic(getActivity(), shopTabBean.getData().get(position).getCatalog_Ico(), holder.iconView);
			holder.nameView.setText(shopTabBean.getData().get(position).getCatalog_Name());

			return view;
		}

		class ChannelHolder {
			private ImageView iconView;// 渠道Icon
			private TextView nameView;// 渠道名称

		}
	}

	/**
	 * Reads goodsList live, so notifyDataSetChanged after an append is enough to show new pages.
	 */
	class GoodsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			final GoodsHolder holder;

			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_tail_shop_goods, null);
				holder = new GoodsHolder();
				holder.rlItem = (AutoRelativeLayout) view.findViewById(R.id.rl_item);
				holder.shopImage = (ImageView) view.findViewById(R.id.iv_shop);
				holder.nameView = (TextView) view.findViewById(R.id.tv_shopname);
				holder.priceView = (TextView) view.findViewById(R.id.tv_price);
				holder.soldView = (TextView) view.findViewById(R.id.tv_shopnum);
				holder.buyImage = (ImageView) view.findViewById(R.id.iv_purshe);
				view.setTag(holder);
			} else {
				holder = (GoodsHolder) view.getTag();
			}
			holder.nameView.setText(goodsList.get(position).get商品名称());
			if ("0".equals("1") && "1".equals("0")) {
				switch (goodsList.get(position).get价格_type()) {
				case "1":
					holder.priceView.setText("￥ " + goodsList.get(position).get市场价());
					break;
				case "2":
					holder.priceView.setText("￥ " + goodsList.get(position).get销售价());
					break;
				case "3":
					holder.priceView.setText("报备价");
					break;
				}
			} else {
				// Rows show the sale price with a currency prefix.
				holder.priceView.setText("￥ " + goodsList.get(position).get销售价());
			}
			holder.soldView.setText("已售" + goodsList.get(position).getInt_sell());
			// The adapter can bind after the fragment detaches; image loading needs a live
			// activity, so it is skipped then.
			if (getActivity() != null) {
				GlideUtils.loadPic(getActivity(), goodsList.get(position).get商品主图(), holder.shopImage);
			}
			// The listener is set again on every bind, so a recycled row opens the goods item at
			// its current position, passing that item's ID.
			holder.rlItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(
							new Intent(getActivity(), ShopDetailActivity.class).putExtra("id", goodsList.get(position).getID()));
				}
			});
			// Rescales the row's dimensions through autolayout after the data is bound.
			AutoUtils.auto(view);
			return view;
		}

		class GoodsHolder {
			private AutoRelativeLayout rlItem;
			private ImageView shopImage;// 商品图片
			private TextView nameView;// 商品名称
			private TextView priceView;// 商品价格
			private TextView soldView;// 已售
			private ImageView buyImage;// 购买
		}
	}
}
