/*
 * Searches the shop's goods by keyword and shows the results in a paged grid, with earlier
 * searches offered as tappable tags. A search starts from the keyboard's search action or a
 * history tag: both set the keyword, reset to page 1, show the spinner and call searchGoods.
 * searchGoods posts the keyword, page size and page index to AppConfig.SERVER_URL and parses the
 * reply with Gson into the shared goods list that GoodsAdapter reads. Page 1 replaces the list;
 * pull-up asks for the next page and appends it. History lives in preferences as one "-"-joined
 * string, newest first.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.select.SelectTypeAdapter;
import com.lanteria.yz.moudel.HisShopGoodsBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.NoScrollGridView;
import com.lanteria.yz.widget.flowlayout.FlowTagLayout;
import com.lanteria.yz.widget.flowlayout.OnTagClickListener;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 高级搜索商城的商品
public class ShopGoodsSearchActivity extends Activity {
    private View titleView;
    private AutoRelativeLayout titleLayout;
    private ImageView backButton;
    private EditText searchInput;
    private ImageView clearButton;
    private PullToRefreshScrollView refreshScrollView;
    private NoScrollGridView goodsGrid;
    // 空布局
    private AutoRelativeLayout searchHintLayout;
    private TextView topicText;
    private FlowTagLayout historyTagLayout;
    private ImageView loadingView;

    /**
     * Sent as the "version" field; initViews sets it to the package versionName, or leaves "1.0"
     * if that lookup throws.
     */
    private String appVersion = "";
    /**
     * Sent as "PageSize"; each pull-up asks for one more page of this many items.
     */
    private int pageSize = 40;
    /**
     * One-based page sent as "CurrentIndex"; new searches and pull-down set it to 1, and pull-up
     * increments it before the request is sent.
     */
    private int currentPage = 1;
    /**
     * Last searched keyword; pull-down and pull-up reuse it, so a pull before any search sends an
     * empty keyword.
     */
    private String keyword = "";

    // 所有数据
    private List<HisShopGoodsBean.DataBean> goods = new ArrayList<>();
    private HisShopGoodsBean goodsResponse;

    /**
     * Stays null until the first non-empty result builds it in searchGoods.
     */
    private GoodsAdapter goodsAdapter;
    // 搜索历史记录
    private List<String> searchHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_shop_goods_search);
        // initViews must run first, because loadSearchHistory and setListeners use the views it
        // looks up.
        initViews();
        loadSearchHistory();
        setListeners();
    }

    // 加载搜索历史记录
    private void loadSearchHistory() {
        // When no history has been saved, the default string becomes the only tag; once a search
        // is saved, that default no longer appears.
        String history = SPUtils.getPrefString(this, "goodsSearchHistory", "胖虎铁板烧");
        // String.split drops trailing empty strings, so the first saved value "shoes-" yields just
        // ["shoes"].
        String[] search = history.split("-");

        searchHistory = new ArrayList<>();

        if (search.length > 0) {
            for (int i = 0; i < search.length; i++) {
                // 只显示20条历史记录
                if (i < 20) {
                    searchHistory.add(search[i]);
                }
            }
            // 去重
            searchHistory = removeDuplicates(searchHistory);

            SelectTypeAdapter hisTagAdapter = new SelectTypeAdapter<String>(this);
            historyTagLayout.setTagCheckedMode(0);
            historyTagLayout.setAdapter(hisTagAdapter);
            hisTagAdapter.addItems(searchHistory);
            // 点击历史记录标签，直接搜索
            historyTagLayout.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onItemClick(FlowTagLayout parent, View view, int position) {
                    // position indexes searchHistory, which holds the same items in the same order
                    // that were handed to the tag adapter. A tap does not rewrite the saved
                    // history or the text in the input box.
                    keyword = searchHistory.get(position);
                    currentPage = 1;

                    showLoading();
                    searchGoods();
                }
            });
        }
    }

    // 列表去重函数
    public static List<String> removeDuplicates(List<String> list) {
        // LinkedHashSet keeps first-seen order, so ["a","b","a"] becomes ["a","b"]. The given list
        // is emptied, refilled and returned, not copied.
        Set<String> set = new LinkedHashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    // 开始搜索商品
    private void searchGoods() {
        // Builds the request from keyword, appVersion, pageSize and currentPage; the other fields
        // are fixed values.
        NetModelImpl model = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "GetProducts");
        params.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        params.put("Catalog_one", "0");
        params.put("Catalog_two", "0");
        params.put("Menu_one", "");
        params.put("Menu_two", "");
        params.put("keyword", keyword);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", appVersion);
        params.put("PageSize", pageSize + "");
        params.put("CurrentIndex", currentPage + "");

        model.postNetValue(AppConfig.SERVER_URL, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                // Runs for every reply, as onError also does, so the pull indicator never stays
                // open.
                refreshScrollView.onRefreshComplete();

                hideLoading();

                Log.e("TAGresponse", "response" + response);
                try {
                    Gson gson = new Gson();
                    goodsResponse = gson.fromJson(response, HisShopGoodsBean.class);
                    // An empty later page leaves the grid and the hint layout as they are, so the
                    // items already shown stay. An empty first page clears them.
                    if (goodsResponse != null && goodsResponse.getErrorCode().equals("200") && goodsResponse.getData().size() > 0) {
                        searchHintLayout.setVisibility(View.GONE);

                        // Page 1, or any page that comes while no adapter exists yet, replaces the
                        // list and builds a new adapter. Later pages append to that adapter.
                        if (currentPage == 1 || goodsAdapter == null) {
                            // Clearing first keeps a new search from mixing with the previous
                            // search's items.
                            goods.clear();
                            goods.addAll(goodsResponse.getData());
                            goodsAdapter = new GoodsAdapter();
                            goodsGrid.setAdapter(goodsAdapter);
                        } else {
                            goods.addAll(goodsResponse.getData());
                            goodsAdapter.notifyDataSetChanged();
                        }
                    } else if (currentPage == 1) {
                        searchHintLayout.setVisibility(View.VISIBLE);
                        goods.clear();
                        if (goodsAdapter != null) {
                            goodsAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // On a network error the grid keeps what it shows.
                hideLoading();

                refreshScrollView.onRefreshComplete();
                Log.e("TAGresponse", "" + error);
            }
        }, this);
    }

    // 显示加载等待
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the animation's rate constant from start to end.
        operatingAnim.setInterpolator(lin);
        loadingView.startAnimation(operatingAnim);
    }

    // 隐藏等待
    public void hideLoading() {
        // The animation is cleared before hiding, so it does not keep running on a view that is
        // gone.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    private void setListeners() {
        // 返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopGoodsSearchActivity.this.finish();
            }
        });

        // 清空输入内容按钮
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        // 监听回车
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a query. Returning false leaves the event to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.e("TAG", "");
                    keyword = searchInput.getText().toString();

                    // 添加搜索历史
                    String his = SPUtils.getPrefString(ShopGoodsSearchActivity.this, "goodsSearchHistory", "");
                    // Prepends the new keyword, so "tea" then "rice" stores "rice-tea-". The tag
                    // row is only rebuilt in onCreate, so the new entry appears the next time this
                    // screen opens.
                    SPUtils.setPrefString(ShopGoodsSearchActivity.this, "goodsSearchHistory", keyword + "-" + his);
                    currentPage = 1;

                    showLoading();
                    searchGoods();
                }
                return false;
            }
        });

        // 监听输入框输入内容变化
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the box holds text.
                if (searchInput.getText().toString().equals("")) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // 下拉刷新
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads page 1 of the current keyword without the centre spinner; the
                // pull indicator shows progress instead.
                currentPage = 1;
                searchGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 上拉加载
                currentPage++;
                searchGoods();
            }
        });
    }

    private void initViews() {
        titleView = findViewById(R.id.view_ztl);
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        searchInput = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.iv_clean);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_shop);
        goodsGrid = (NoScrollGridView) findViewById(R.id.grid_goods);
        // 空布局
        searchHintLayout = (AutoRelativeLayout) findViewById(R.id.rl_search);
        topicText = (TextView) findViewById(R.id.tv_topic);
        historyTagLayout = (FlowTagLayout) findViewById(R.id.flowLayout);
        loadingView = (ImageView) findViewById(R.id.img_dialog1);

        // 下拉刷新，上拉加载
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

        // If the package lookup fails, appVersion keeps the "1.0" fallback.
        PackageManager pm = this.getPackageManager();
        appVersion = "1.0";
        try {
            // 获取应用版本名称
            PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 搜索到的商品的展示列表
    class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row and its ViewHolder when one is given; otherwise it inflates a
         * row and caches its child views in the tag.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(ShopGoodsSearchActivity.this).inflate(R.layout.item_tail_shop_goods, null);
                viewHolder = new ViewHolder();
                viewHolder.itemLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_item);
                viewHolder.shopImage = (ImageView) view.findViewById(R.id.iv_shop);
                viewHolder.nameText = (TextView) view.findViewById(R.id.tv_shopname);
                viewHolder.priceText = (TextView) view.findViewById(R.id.tv_price);
                viewHolder.salesText = (TextView) view.findViewById(R.id.tv_shopnum);
                viewHolder.purchaseButton = (ImageView) view.findViewById(R.id.iv_purshe);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.nameText.setText(goods.get(position).get商品名称());
            viewHolder.priceText.setText("￥ " + goods.get(position).get销售价());
            viewHolder.salesText.setText("已售" + goods.get(position).getInt_sell());
            GlideUtils.loadPic(ShopGoodsSearchActivity.this, goods.get(position).get商品主图(), viewHolder.shopImage);

            // A new listener is set on each bind, so a recycled row opens the item now at this
            // position, not the one it showed before.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens ShopDetailActivity with the item's ID as the "id" extra.
                    ShopGoodsSearchActivity.this.startActivity(new Intent(ShopGoodsSearchActivity.this, ShopDetailActivity.class).putExtra("id", goods.get(position).getID()));
                }
            });
            // Applies the autolayout library's size scaling to the row, both new and recycled.
            AutoUtils.autoSize(view);
            return view;
        }

        /**
         * Holds the row's child views, so they are looked up only when the row is first inflated.
         */
        class ViewHolder {
            // item整块
            private AutoRelativeLayout itemLayout;
            // 商品图片
            private ImageView shopImage;
            // 商品名称
            private TextView nameText;
            // 价格
            private TextView priceText;
            // 销售量
            private TextView salesText;
            // 购物车
            private ImageView purchaseButton;
        }
    }
}
