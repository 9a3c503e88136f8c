/*
 * Searches for merchant accounts and shows them in a paged list, filtered by channel, keyword,
 * sort type and the device location. onCreate reads the channel from the intent and binds the
 * views. initLists then starts a one-shot location fix, and the fix's callback asks for the first
 * page; a separate request loads the channel list for the channel dropdown. The search button, the
 * two dropdowns and pull-to-refresh all change shared fields (keyword, channelId, sortType,
 * pageIndex) and then call loadAccounts. loadAccounts fills the accounts list in place;
 * CommentAdapter holds that same list.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.AccountListDataBean;
import com.lanteria.yz.moudel.ChannelDataBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.CustomLinearLayoutManager;
import com.lanteria.yz.widget.RatingBar;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewRetailSearchActivity extends Activity {


    private AutoLinearLayout pickLayout;
    private AutoRelativeLayout searchLayout;
    private ImageView backButton;
    private EditText searchInput;
    private ImageView searchButton;
    private TextView channelText;
    private TextView middleText;
    private TextView sortText;
    private PullToRefreshScrollView refreshLayout;
    private RecyclerView shopList;
    /**
     * Each popup is rebuilt on every show. The reference is set to null when the popup is closed
     * from one of its list items or from the other header's click.
     */
    private PopupWindow channelPopup;
    private PopupWindow sortPopup;
    /**
     * Channel list from loadChannels, with an added first entry. It stays null until that request
     * succeeds, so until then the channel popup has no rows.
     */
    private ChannelDataBean channelData;
    /**
     * Toggle read by the sort header's click. showSortPopup and showChannelPopup both reset it to
     * false right after the click sets it.
     */
    private boolean sortPopupOpen;
    private ListView popupListView;
    private ListView subListView;
    private AutoRelativeLayout channelLayout;
    private AutoRelativeLayout sortLayout;
    private ImageView mapButton;
    private CommentAdapter commentAdapter;
    private AccountListDataBean accountData;
    /**
     * Rows shown by the list. CommentAdapter holds this same instance, so loadAccounts changes it
     * in place and never replaces it.
     */
    private List<AccountListDataBean.DataBean> accounts;
    private ChannelAdapter channelAdapter;
    private ImageView loadingView;
    private String channelName;
    private boolean channelPopupOpen;
    /**
     * Set by the pull handlers so the next loadAccounts skips the loading image; loadAccounts
     * clears it on entry.
     */
    private boolean refreshPending;
    /**
     * Header labels picked in the popups. They are written to channelText and sortText only when a
     * later page with rows arrives; empty means keep the current label.
     */
    private String selectedChannelName = "";
    private String selectedSortName = "";
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Stays empty until a location fix succeeds. longitude is sent as x and latitude as y.
     */
    private String longitude = "";
    private String latitude = "";
    /**
     * Sort labels. The position of the picked label is what goes to the server as type.
     */
    private List<String> sortOptions;
    private List<String> extraOptions;
    private TopicAdapter sortAdapter;
    /**
     * Page size and one-based page number, sent as PageSize and CurrentIndex.
     */
    private int pageSize = 10;
    private int pageIndex = 1;
    /**
     * Trimmed search text. It is kept across pull-to-refresh and popup reloads until a new search
     * replaces it.
     */
    private String keyword = "";
    /**
     * String form of the picked sort position; stays "0" until a sort item is chosen.
     */
    private String sortType = "0";
    /**
     * First-level channel, taken from the channelid extra and later from the ID of the channel
     * entry picked in the popup.
     */
    private String channelId = "";
    /**
     * Second-level channel, sent as Channel_two; nothing in this class assigns it after this.
     */
    private String subChannelId = "";
    private boolean requesting;

    /**
     * The extras are read before initViews, which shows channelName in the header. Views are bound
     * before initLists, which starts the location request whose callback loads rows into those
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(NewRetailSearchActivity.this);
        setContentView(R.layout.activity_new_retail_search);
        channelId = getIntent().getStringExtra("channelid");
        channelName = getIntent().getStringExtra("channelname");
        initViews();
        initLists();
        bindListeners();
    }

    private void bindListeners() {
        // BOTH turns on pull-down (reload from page 1) and pull-up (append the next page).
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down starts again at page 1 and passes true, so loadAccounts clears the
                // current rows. refreshPending keeps the loading image hidden while the pull
                // indicator is shown.
                pageIndex = 1;
                refreshPending = true;
                loadAccounts(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number moves forward before the request. It is stepped back if that
                // request fails, and not if the page is empty.
                pageIndex += 1;
                refreshPending = true;
                loadAccounts(false);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the untrimmed text, while keyword is trimmed: an input of three
                // spaces passes here and searches with an empty keyword.
                if (searchInput.getText().toString().equals("")) {
                    Toast.makeText(NewRetailSearchActivity.this, "请输入商家名称或者地点", Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(searchButton.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    keyword = searchInput.getText().toString().trim();
                    // A new search starts again at page 1 without setting refreshPending, so the
                    // loading image shows. The channel and sort choices stay as they are.
                    pageIndex = 1;
                    loadAccounts(true);
                }
            }
        });
        channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort popup is closed and dropped first, so the channel popup does not open
                // on top of it.
                if (sortPopup != null) {
                    sortPopup.dismiss();
                    sortPopup = null;
                }
                if (!channelPopupOpen) {
                    channelPopupOpen = true;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the dropdown appears below the header row.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                    showChannelPopup();
                } else {
                    if (channelPopup != null) {
                        channelPopup.dismiss();
                        channelPopupOpen = false;

                    }
                }
            }
        });
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the channel header: the channel popup is closed and dropped
                // before the sort popup opens.
                if (channelPopup != null) {
                    channelPopup.dismiss();
                    channelPopup = null;
                }
                if (!sortPopupOpen) {
                    sortPopupOpen = true;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    showSortPopup();
                } else {
                    if (sortPopup != null) {
                        sortPopup.dismiss();
                        sortPopupOpen = false;
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen opens with no extras.
                startActivity(new Intent(NewRetailSearchActivity.this, NewRetailMapActivity.class));
            }
        });
    }

    /**
     * Builds a new popup and adapter on every call and reuses the popupListView field, which
     * showChannelPopup also writes. The fourth constructor argument makes the window focusable.
     * The background drawable together with outside touchability lets a touch outside close it.
     * The WRAP_CONTENT height is then replaced by a fixed 800 pixels, and the window drops down
     * below pickLayout.
     */
    private void showSortPopup() {
        View view = LayoutInflater.from(NewRetailSearchActivity.this).inflate(R.layout.pop_window_newretail1, null);
        popupListView = (ListView) view.findViewById(R.id.lv1);
        // Both toggles are cleared here, right after the click handler set one of them.
        sortPopupOpen = false;
        channelPopupOpen = false;
        sortPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sortAdapter = new TopicAdapter();
        popupListView.setAdapter(sortAdapter);
        sortPopup.setTouchable(true);
        sortPopup.setOutsideTouchable(true);
        sortPopup.setBackgroundDrawable(new BitmapDrawable());
        sortPopup.setHeight(800);
        sortPopup.showAsDropDown(pickLayout);
    }

    /**
     * Same as showSortPopup but for channels. The rows come from channelData, so before
     * loadChannels succeeds the list shows nothing.
     */
    private void showChannelPopup() {
        View view = LayoutInflater.from(NewRetailSearchActivity.this).inflate(R.layout.pop_window_newretail, null);
        popupListView = (ListView) view.findViewById(R.id.lv1);
        subListView = (ListView) view.findViewById(R.id.lv2);
        channelPopupOpen = false;
        sortPopupOpen = false;
        channelPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        channelAdapter = new ChannelAdapter();
        popupListView.setAdapter(channelAdapter);
        channelPopup.setTouchable(true);
        channelPopup.setOutsideTouchable(true);
        channelPopup.setBackgroundDrawable(new BitmapDrawable());
        channelPopup.setHeight(800);
        channelPopup.showAsDropDown(pickLayout);
    }


    /**
     * The adapter gets the accounts list itself, so each later clear or addAll in loadAccounts
     * needs only a notify. startLocation leads to the first account load; loadChannels runs
     * alongside and only fills channelData.
     */
    private void initLists() {
        accounts = new ArrayList<>();
        commentAdapter = new CommentAdapter(accounts);
        shopList.setAdapter(commentAdapter);
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(this);
        customLinearLayoutManager.setScrollEnabled(false);
        shopList.setLayoutManager(customLinearLayoutManager);
        initSortOptions();
        startLocation();
        loadChannels();
    }

    /**
     * Positions run from 0 to 8 and are sent as type: the first label sends "0", and the sixth
     * label, at index 5, sends "5".
     */
    private void initSortOptions() {
        sortOptions = new ArrayList<>();
        extraOptions = new ArrayList<>();
        sortOptions.add("默认");
        sortOptions.add("系统排序");
        sortOptions.add("评分降序");
        sortOptions.add("评分升序");
        sortOptions.add("1公里以内");
        sortOptions.add("3公里以内");
        sortOptions.add("5公里以内");
        sortOptions.add("10公里以内");
        sortOptions.add("50公里以内");
    }

    /**
     * Posts GetChannelList with parentid "0" and keeps the parsed result in channelData for
     * ChannelAdapter.
     */
    private void loadChannels() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("OP", "GetChannelList");
        params.put("parentid", "0");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    channelData = new Gson().fromJson(data, ChannelDataBean.class);
                    if (channelData != null) {
                        List<ChannelDataBean.DataBean> channels = channelData.getData();
                        // A synthetic entry with ID "0" is put at position 0, so the real channels
                        // start at position 1 in the popup.
                        ChannelDataBean.DataBean dataBean = new ChannelDataBean.DataBean();
                        dataBean.setID("0");
                        dataBean.setChannel_Name("全部");
                        channels.add(0, dataBean);
                        channelData.setData(channels);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String data) {

            }
        }, this);
    }

    /**
     * Creates the location client once, on the first call. Its listener triggers the first account
     * load, so rows first arrive only after the location callback has run.
     */
    private void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A failed fix leaves longitude and latitude empty, but the load below still
                    // runs, so the first page is requested without coordinates.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        latitude = aMapLocation.getLatitude() + "";
                        longitude = aMapLocation.getLongitude() + "";
                    }
                    loadAccounts(true);
                }

            });
            // Only a single high-accuracy fix is requested, so this listener starts one load.
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
            requesting = false;
        } else {
            loadAccounts(true);
        }
    }

    /**
     * Stops and releases the location client if startLocation created one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    /**
     * Builds the GetAccountList request from the current filter fields and the page, then appends
     * the returned rows to accounts. isRefresh chooses between replacing the rows (true) and
     * appending a further page (false). On failure, isRefresh also decides whether pageIndex steps
     * back.
     */
    private void loadAccounts(final boolean isRefresh) {
        if (!refreshPending) {
            showLoading();
        }
        refreshPending = false;
        // On a refresh the shared list is emptied before the request goes out, and the adapter is
        // notified at once.
        if (isRefresh) {
            accounts.clear();
            commentAdapter.notifyDataSetChanged();
        }
        requesting = true;
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetAccountList");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Channel_one", channelId);
        params.put("Channel_two", subChannelId);
        params.put("PageSize", pageSize + "");
        params.put("CurrentIndex", pageIndex + "");
        params.put("KeyWord", keyword);
        params.put("type", sortType);
        params.put("x", longitude);
        params.put("y", latitude);
        // Only the country code is checked: a CN locale sends "zh", and any other, such as TW,
        // sends "en".
        final Configuration CONFIGURATION = getResources().getConfiguration(); //获取设置的配置信息
        final String LANGUAGE = CONFIGURATION.locale.getCountry(); //获取国家/地区代码
        String lang = "";
        if (LANGUAGE.equals("CN")) {
            lang = "zh";
        } else {
            lang = "en";
        }
        params.put("lang", lang + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");

        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String data) {
                Log.e("TAGresponse", data);
                // The loading image and the pull indicator are stopped before parsing, so they end
                // even when the JSON does not parse.
                hideLoading();
                refreshLayout.onRefreshComplete();
                try {
                    accountData = new Gson().fromJson(data, AccountListDataBean.class);
                    // A body that parses to null, or any error code other than "200", shows the
                    // no-more-data toast; rows already loaded stay.
                    if (accountData != null && accountData.getErrorCode().equals("200")) {
                        // An empty page hides the list only when no rows are loaded.
                        if (accountData.getData().size() > 0) {
                            shopList.setVisibility(View.VISIBLE);
                            // Labels change only when rows arrive, so a filter that returns
                            // nothing keeps the previous labels on screen.
                            if (!selectedChannelName.equals("")) {
                                channelText.setText(selectedChannelName);
                            }

                            if (!selectedSortName.equals("")) {
                                sortText.setText(selectedSortName);
                            }
                            // Appends to the shared list. On a refresh that list was already
                            // cleared, so this page replaces the old rows.
                            accounts.addAll(accountData.getData());
                            commentAdapter.notifyDataSetChanged();
                        } else if (accounts.isEmpty()) {
                            shopList.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(NewRetailSearchActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String data) {
                // Only a pull-up undoes its page step. For example, pulling up from page 2 asks
                // for page 3, and a failure sets pageIndex back to 2.
                if (!isRefresh) {
                    pageIndex -= 1;
                }
                // The list is hidden on any failure, even when earlier pages are still held in
                // accounts.
                shopList.setVisibility(View.GONE);
                refreshLayout.onRefreshComplete();
                hideLoading();
                Log.e("TAGresponse", data);

            }
        }, this);

    }


    private void initViews() {
        searchLayout = (AutoRelativeLayout) findViewById(R.id.llfs);
        pickLayout = (AutoLinearLayout) findViewById(R.id.lin_pick);
        backButton = (ImageView) findViewById(R.id.img_back);
        searchInput = (EditText) findViewById(R.id.et_search);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        channelText = (TextView) findViewById(R.id.tv_one);
        middleText = (TextView) findViewById(R.id.tv_two);
        sortText = (TextView) findViewById(R.id.tv_three);
        refreshLayout = (PullToRefreshScrollView) findViewById(R.id.refresh);
        shopList = (RecyclerView) findViewById(R.id.rv_list);
        channelLayout = (AutoRelativeLayout) findViewById(R.id.lin_one);
        sortLayout = (AutoRelativeLayout) findViewById(R.id.lin_three);
        mapButton = (ImageView) findViewById(R.id.iv_map);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        // The header starts with the channelname extra read in onCreate.
        channelText.setText(channelName);
    }

    /**
     * Binds one account row per entry. It holds the activity's accounts list by reference, so its
     * count follows whatever loadAccounts has added or cleared.
     */
    class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<AccountListDataBean.DataBean> accounts;

        public CommentAdapter(List<AccountListDataBean.DataBean> accounts) {
            this.accounts = accounts;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(NewRetailSearchActivity.this).inflate(R.layout.account_item_retail, parent, false);
            return new AccountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AccountViewHolder accountViewHolder = (AccountViewHolder) holder;
            accountViewHolder.accountName.setText(accounts.get(position).getSite_title());
            // An empty score shows no stars. Any other
            // non-numeric text makes Float.valueOf throw NumberFormatException.
            if (!accounts.get(position).getInt_score().equals("")) {
                accountViewHolder.ratingBar.setStar(Float.valueOf(accounts.get(position).getInt_score()));
            } else {
                accountViewHolder.ratingBar.setStar(0f);
            }
            accountViewHolder.distanceText.setText(accounts.get(position).getDistance());
            accountViewHolder.newText.setText(accounts.get(position).getDes1());
            accountViewHolder.couponText.setText(accounts.get(position).getDes2());
            GlideUtils.loadPic(NewRetailSearchActivity.this, accounts.get(position).getSite_Logo(), accountViewHolder.accountImage);
            GlideUtils.loadPic(NewRetailSearchActivity.this, accounts.get(position).getIcon1(), accountViewHolder.newImage);
            GlideUtils.loadPic(NewRetailSearchActivity.this, accounts.get(position).getIcon2(), accountViewHolder.couponImage);
            // This is an exact string match: "0.00" hides the price, but "0" would still show as
            // ￥0/人.
            if (accounts.get(position).getCostPerPerson().equals("0.00")) {
                accountViewHolder.priceText.setVisibility(View.GONE);
            } else {
                // a rebound holder may still be hidden from an earlier item
                accountViewHolder.priceText.setVisibility(View.VISIBLE);
                accountViewHolder.priceText.setText("￥" + accounts.get(position).getCostPerPerson() + "/人");
            }
            // The listener keeps the position from bind time and opens the detail screen with that
            // row's ID as the id extra.
            accountViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(NewRetailSearchActivity.this, TailDetailsActivity.class).putExtra("id", accounts.get(position).getID()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }

        class AccountViewHolder extends RecyclerView.ViewHolder {
            private ImageView accountImage;
            private TextView accountName;
            private RatingBar ratingBar;
            private ImageView newImage;
            private TextView newText;
            private ImageView couponImage;
            private TextView couponText;
            private TextView distanceText;
            private TextView priceText;
            private AutoRelativeLayout itemLayout;

            public AccountViewHolder(View itemView) {
                super(itemView);
                // Applies AutoLayout sizing to each inflated row before its child views are looked
                // up.
                AutoUtils.autoSize(itemView);
                itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item_account);
                accountImage = (ImageView) itemView.findViewById(R.id.iv_account);
                accountName = (TextView) itemView.findViewById(R.id.tv_account_name);
                ratingBar = (RatingBar) itemView.findViewById(R.id.rating_comment);
                newImage = (ImageView) itemView.findViewById(R.id.iv_new);
                newText = (TextView) itemView.findViewById(R.id.tv_new_content);
                couponImage = (ImageView) itemView.findViewById(R.id.iv_juan);
                couponText = (TextView) itemView.findViewById(R.id.tv_juan_content);
                distanceText = (TextView) itemView.findViewById(R.id.tv_distence);
                priceText = (TextView) itemView.findViewById(R.id.price);
            }
        }
    }

    /**
     * Supplies sortOptions to the sort popup. Rows are read from the list by position, so getItem
     * and getItemId return fixed values.
     */
    class TopicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return sortOptions == null ? 0 : sortOptions.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ItemHolder itemHolder;
            // A new row keeps its TextView in an ItemHolder set as the tag; a recycled row reads
            // the holder back.
            if (view == null) {
                itemHolder = new ItemHolder();
                view = LayoutInflater.from(NewRetailSearchActivity.this).inflate(R.layout.item_pa_newtarl, null);
                itemHolder.textView = (TextView) view.findViewById(R.id.tv);
                view.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) view.getTag();
            }
            itemHolder.textView.setText(sortOptions.get(position));
            // A new listener is set on every bind, so a recycled row acts on the position it now
            // shows.
            itemHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a sort closes and drops the popup, then reloads from page 1 with the
                    // position as type. The header text waits for a page that has rows.
                    sortPopup.dismiss();
                    sortPopup = null;
                    selectedSortName = sortOptions.get(position);
                    pageIndex = 1;
                    sortType = position + "";
                    loadAccounts(true);
                }
            });
            return view;
        }

        class ItemHolder {
            TextView textView;
        }
    }

    /**
     * Lists the entries of channelData, including the added first entry. It has zero rows until
     * loadChannels succeeds.
     */
    class ChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return channelData == null ? 0 : channelData.getData().size();

        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ItemHolder itemHolder;
            if (view == null) {
                itemHolder = new ItemHolder();
                view = LayoutInflater.from(NewRetailSearchActivity.this).inflate(R.layout.item_pa_newtarl, null);
                itemHolder.textView = (TextView) view.findViewById(R.id.tv);
                view.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) view.getTag();
            }
            itemHolder.textView.setText(channelData.getData().get(position).getChannel_Name());
            itemHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelPopup.dismiss();
                    channelPopup = null;
                    // Picking the added first entry sets channelId to "0". subChannelId is left as
                    // it was.
                    channelId = channelData.getData().get(position).getID();
                    selectedChannelName = channelData.getData().get(position).getChannel_Name();
                    pageIndex = 1;
                    // Saves the position minus one, to skip the added entry: the first real
                    // channel, at position 1, saves "0", and the added entry saves "-1".
                    SPUtils.setPrefString(NewRetailSearchActivity.this, "accountposition", (position - 1) + "");
                    loadAccounts(true);
                }
            });
            return view;
        }

        class ItemHolder {
            TextView textView;
        }
    }


    /**
     * Shows the loading image and starts the tip animation with a linear interpolator, so it runs
     * at an even speed. Each call loads a new Animation.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        Animation rotationAnim = AnimationUtils.loadAnimation(NewRetailSearchActivity.this,
                R.anim.tip);
        rotationAnim.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(rotationAnim);
    }

    /**
     * Stops the animation started by showLoading and hides the image. loadAccounts calls this on
     * both success and error.
     */
    public void hideLoading() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }
}
