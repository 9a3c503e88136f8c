/*
 * Shows one city's brands as a list grouped by letter, with a row of city tabs above it, a search
 * box over the loaded brands and a letter sidebar that jumps through the list. On create it first
 * draws the city tabs from the JSON cached under "cityswitchtop". It then fetches the city list
 * again, caches the reply and redraws. Each city list shown requests the brands of its first city,
 * and a tab tap requests the brands of that city. Every brand reply replaces brandBean, which the
 * list adapter, the search filter, the sidebar and the scrolling letter header all read. A sidebar
 * jump goes through scrollToPosition, which may set pendingScroll so the scroll listener can
 * finish aligning the row.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.BrandApplicationBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.PinYinUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.BaseRecyclerAdapter;
import com.lanteria.yz.widget.QuickIndex;
import com.zhy.autolayout.AutoRelativeLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandApplicationListActivity extends Activity {

    private TextView cancelView;
    private TextView floatingWord;
    private ImageView backButton;
    private View hasAppliedView;
    private TextView headerWord;
    private QuickIndex quickIndex;
    private ImageView loadingIcon;
    private EditText searchEdit;
    private RecyclerView recyclerView;
    private RecyclerView titleRecyclerView;
    private RecyclerView searchRecyclerView;
    private AutoRelativeLayout topLayout;
    private BrandApplicationAdapter brandAdapter;
    private List<BrandApplicationBean.Data> dataList;
    /**
     * Set only inside scrollToPosition from the list's layout manager; the scroll listener reads
     * it only while pendingScroll is set, and that flag is raised only after this assignment.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Last parsed city reply; its data list is shared with CityTitleAdapter, which stores the
     * checked flags on those city objects.
     */
    private BrandApplicationBean cityBean;//城市实体
    /**
     * Last parsed brand reply for the selected city. A reply that fails to parse leaves the
     * previous bean in place, while one that parses with another error code still replaces it.
     */
    private BrandApplicationBean brandBean;//品牌实体
    /**
     * Position in brandBean's data of the brand the sidebar last jumped to; read when a pending
     * scroll is finished.
     */
    private int targetIndex;//目标序号
    /**
     * Raised when the jump target lay below the visible rows, so scrollToPosition only brought it
     * onto the screen; the next onScrolled call moves it to the top and clears this.
     */
    private boolean pendingScroll;//下一步准备
    /**
     * Adapter position of the top visible row, kept by the scroll listener and reset to 0 when
     * another city tab is tapped.
     */
    private int firstVisiblePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_brand_application_list);
        initViews();
        // Cached city JSON lets the tabs and the first city's brands appear before the network
        // replies; with nothing cached the screen waits for loadCities.
        String cityString = SPUtils.getPrefString(getApplicationContext(), "cityswitchtop", "");
        if (!cityString.equals("")) {
            showCities(cityString);
        }

        // Runs even when the cache was used, so the cities are refreshed, cached and shown again,
        // which requests the first city's brands a second time.
        loadCities();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hasAppliedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-string prefixes make both extras plain strings. No currentItem extra
                // is passed, so the target screen opens on its first tab.
                startActivity(new Intent(BrandApplicationListActivity.this, BrandHasAppliedActivity.class).putExtra("USER_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", "")).putExtra("Member_ID_Parent", "" + SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", "")));
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole brand list of the current city is filtered again on every edit,
                // instead of narrowing the previous result.
                BrandApplicationBean searchBean = new BrandApplicationBean();
                List<BrandApplicationBean.Data> searchList = new ArrayList<>();
                String searchInput = searchEdit.getText().toString();
                if (!searchInput.equals("")) {
                    cancelView.setVisibility(View.VISIBLE);
                    //拼音判断
                    PinYinUtils.getPinYin(searchInput.substring(0, 1));
                    if (brandBean != null) {
                        for (int k = 0; k < brandBean.getData().size(); k++) {
                            // A brand matches when its title equals the input, when its first
                            // character equals the input, or when the title contains the input.
                            // Matching is case-sensitive: "ue" finds "Blue" but "UE" does not.
                            // Matches keep brandBean's order.
                            if (searchInput.equals(brandBean.getData().get(k).getSite_title())
                                    || searchInput.equals(brandBean.getData().get(k).getSite_title().substring(0, 1))
                                    || brandBean.getData().get(k).getSite_title().contains(searchInput)) {
                                searchList.add(brandBean.getData().get(k));
                            }
                        }
                    }
                    //设置到Bean
                    searchBean.setData(searchList);
                    // A fresh adapter and layout manager are attached for each non-empty result;
                    // with no match the result list is hidden and the full list shows again.
                    if (searchBean.getData().size() > 0) {

                        searchRecyclerView.setVisibility(View.VISIBLE);

                        searchRecyclerView.setAdapter(new SearchResultAdapter(searchBean));
                        searchRecyclerView.setLayoutManager(new LinearLayoutManager(BrandApplicationListActivity.this));

                    } else {
                        searchRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // Clearing the box hides both the results and the cancel button.
                    searchRecyclerView.setVisibility(View.GONE);
                    cancelView.setVisibility(View.GONE);
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the results without clearing the text, so the next edit filters again and
                // may show them.
                searchRecyclerView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
            }
        });

        quickIndex.setOnIndexChangedListener(new QuickIndex.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(String word) {
                // Drops any hide task left by an earlier onUp, so the floating letter stays up
                // while the finger is on the sidebar.
                handler.removeCallbacksAndMessages(null);
                // QuickIndex被触摸的时候回调这个方法
                floatingWord.setVisibility(View.VISIBLE);
                floatingWord.setText(word);

                headerWord.setText(word);

                if (brandBean != null) {
                    for (int i = 0; i < brandBean.getData().size(); i++) {
                        // Brand letters are upper-cased before the comparison, so lower-case
                        // letters in the data still match the sidebar letter.
                        if (brandBean.getData().get(i).getInt_Order_ABC().toUpperCase().equals(word)) {
                            // Only the first brand with that letter is used. A letter with no
                            // brand leaves the list where it is, though both letter views still
                            // show it.
                            targetIndex = i;
                            scrollToPosition(i);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onUp() {
                // QuickIndex离开的时候回调这个方法
                // 使用Handler延时发送一个任务
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        floatingWord.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("TAGresponse", "dy" + dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;

                    manager.findLastVisibleItemPosition();
                    // Is NO_POSITION (-1) when no row is attached, which falls into the else
                    // branch below and hides the header.
                    firstVisiblePosition = manager.findFirstVisibleItemPosition();

                    // The first row shows its own letter, so the header letter shows only from
                    // position 1 on and is read from the top row's brand.
                    if (firstVisiblePosition >= 1) {
                        headerWord.setVisibility(View.VISIBLE);
                        if (brandBean != null) {
                            if (brandBean.getData().size() > 0) {
                                // Indexes brandBean by adapter position, so this relies on the
                                // adapter holding brandBean's list in the same order, as
                                // showBrands sets it up.
                                headerWord.setText(brandBean.getData().get(firstVisiblePosition).getInt_Order_ABC());
                            }
                        }
                    } else {
                        headerWord.setText("A");
                        headerWord.setVisibility(View.GONE);
                    }
                }
                // Second half of a jump to a row below the screen. scrollToPosition has brought
                // the target in at the bottom, and scrolling by its row's top offset now lifts it
                // to the top. Example: target 20 with first visible row 13 gives child 7. The flag
                // is cleared on the first callback even when the target is not attached, so the
                // alignment is tried only once.
                if (pendingScroll) {
                    pendingScroll = false;
                    int n = targetIndex - BrandApplicationListActivity.this.layoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < recyclerView.getChildCount()) {
                        View child = recyclerView.getChildAt(n);
                        int top = child.getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        });
    }

    //滑动列表
    private void scrollToPosition(int n) {
        // The cast manager is stored in the field so the scroll listener can finish a pending jump
        // with the same manager.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            this.layoutManager = (LinearLayoutManager) layoutManager;
        }

        int firstItem = this.layoutManager.findFirstVisibleItemPosition();
        int lastItem = this.layoutManager.findLastVisibleItemPosition();
        // Target at or above the top row: scrollToPosition alone is enough, because a linear
        // layout shows a row that lies above the screen at the top edge.
        if (n <= firstItem) {
            recyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            View child = recyclerView.getChildAt(n - firstItem);
            int top = child.getTop();
            recyclerView.scrollBy(0, top);
        } else {
            // Target below the screen: scrollToPosition only brings it to the bottom edge, so
            // pendingScroll hands the rest to onScrolled.
            recyclerView.scrollToPosition(n);
            pendingScroll = true;
        }
    }

    //联网请求获取城市
    private void loadCities() {
        // The spinner is hidden in either callback; on success it is hidden before showCities
        // starts the brand request.
        showLoading();
        NetModelImpl mNetModelImpl = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "Getuser_Group_Type");
        // A country of CN asks for Chinese names; any other locale asks for English.
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        mNetModelImpl.postNetValue("http://api.shop.example/ajax/CommonHandler.ashx", params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAGresponse", "http://api.shop.example/ajax/CommonHandler.ashx");
                Log.e("TAGresponse", result);
                hideLoading();
                // The raw reply is cached whatever its error code, so the next onCreate can show
                // it at once.
                SPUtils.setPrefString(getApplicationContext(), "cityswitchtop", result);
                showCities(result);
            }

            @Override
            public void onError(String msg) {
                Log.e("TAGresponse", msg);
                hideLoading();
            }
        }, this);
    }

    //联网请求获取品牌数据
    private void loadBrands(String id) {
        // Requests the brands of one city by its ID, with account and group taken from AppConfig.
        // A reply hides the spinner and goes to showBrands; an error only hides the spinner, so a
        // list hidden by a tab tap stays hidden.
        NetModelImpl mNetModelImpl = new NetModelImpl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OP", "Get_shopList");
        params.put("int_type", id);
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("keyword", "");
        params.put("PlantType", "0");
        mNetModelImpl.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAGresponse", result);
                hideLoading();
                showBrands(result);
            }

            @Override
            public void onError(String msg) {
                hideLoading();
            }
        }, this);
    }

    //解析品牌数据填充到数据面板
    private void showBrands(String string) {
        dataList = new ArrayList<>();
        try {
            // The parsed bean replaces brandBean before its error code is checked, so search and
            // the sidebar use it even when it is not shown; a JsonSyntaxException leaves the
            // earlier bean.
            brandBean = new Gson().fromJson(string, BrandApplicationBean.class);
            if (brandBean != null) {
                if (brandBean.getErrorCode().equals("200")) {
                    // Only a 200 code with at least one brand shows the list. Otherwise
                    // recyclerView keeps its visibility, which is GONE after a tab tap. Each shown
                    // reply gets a new adapter and layout manager, so the list starts again at its
                    // top.
                    if (brandBean.getData().size() > 0) {

                        recyclerView.setVisibility(View.VISIBLE);
                        List<BrandApplicationBean.Data> brandList = brandBean.getData();
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        brandAdapter = new BrandApplicationAdapter();
                        recyclerView.setAdapter(brandAdapter);
                        brandAdapter.addDatas(brandList);
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    //解析城市数据填充到城市面板
    private void showCities(String string) {
        try {
            // Assigned before the checks, like brandBean in showBrands.
            cityBean = new Gson().fromJson(string, BrandApplicationBean.class);
            if (cityBean != null) {
                if (cityBean.getErrorCode().equals("200")) {
                    if (cityBean.getData().size() > 0) {

                        List<BrandApplicationBean.Data> cityList = cityBean.getData();
                        // Each city list shown requests the first city's brands and marks that
                        // city checked, so the checked tab and the brands shown agree; a refresh
                        // arriving after a tab tap moves both back to the first city.
                        loadBrands(cityList.get(0).getID());

                        cityList.get(0).setCheck(true);
                        //填充城市
                        CityTitleAdapter titleAdapter = new CityTitleAdapter(cityList);
                        titleRecyclerView.setAdapter(titleAdapter);
                        titleRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

                        String string2 = "";
                        if (!string2.equals("")) {
                            showBrands(string2);
                        }
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        loadingIcon = (ImageView) findViewById(R.id.iv_loading);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        titleRecyclerView = (RecyclerView) findViewById(R.id.rv_tiele);

        floatingWord = (TextView) findViewById(
                R.id.tv_word);
        backButton = (ImageView) findViewById(
                R.id.iv_back);
        hasAppliedView = findViewById(
                R.id.tv_has_applied);

        headerWord = (TextView) findViewById(
                R.id.tv_header_word);
        searchEdit = (EditText) findViewById(
                R.id.et_search);
        quickIndex = (QuickIndex)
                findViewById(R.id.slidebar);
        topLayout = (AutoRelativeLayout)
                findViewById(R.id.lin_top);

        searchRecyclerView = (RecyclerView)
                findViewById(R.id.rv_search);

        // The cursor stays hidden until the box is tapped; the listener below turns it on, and
        // nothing here turns it off again.
        searchEdit.setCursorVisible(false);//隐藏光标

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setCursorVisible(true);// 显示光标
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(BrandApplicationListActivity.this);
    }

    //标记转圈
    public void showLoading() {
        // The rotation from R.anim.tip runs with a linear interpolator, so the icon turns at a
        // constant speed; hideLoading stops the animation before hiding the icon.
        loadingIcon.setVisibility(View.VISIBLE);
        Animation rotateAnimation;
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lirInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(lirInterpolator);
        loadingIcon.startAnimation(rotateAnimation);
    }

    public void hideLoading() {
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
    }

    //品牌适配器
    public class BrandApplicationAdapter extends BaseRecyclerAdapter {

        @Override
        public void onBind(RecyclerView.ViewHolder hd, int RealPosition, Object data) {
            bindItem(hd, RealPosition, (BrandApplicationBean.Data) data);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_application, parent, false);
            return new BrandApplicationHolder(view);
        }

        class BrandApplicationHolder extends Holder {
            private AutoRelativeLayout clickLayout;
            private ImageView logoImage;
            private TextView fullNameText;
            private TextView wordText;
            private TextView nameText;
            private TextView concernText;
            private View zimuLayout;

            public BrandApplicationHolder(View view) {
                super(view);
                com.zhy.autolayout.utils.AutoUtils.autoSize(view);
                clickLayout = (AutoRelativeLayout)
                        view.findViewById(R.id.lin_click);
                wordText = (TextView) view.findViewById(R.id.tv_item_word);
                zimuLayout = (View) view.findViewById(R.id.linear_zimu);
                logoImage = (ImageView) view.findViewById(R.id.img_logo);
                nameText = (TextView) view.findViewById(R.id.tv_item_name);
                fullNameText = (TextView) view.findViewById(R.id.tv_item_fullname);
                concernText = (TextView) view.findViewById(R.id.tv_concern);
            }
        }

        public void bindItem(RecyclerView.ViewHolder hd, int RealPosition, final BrandApplicationBean.Data data) {
            if (hd instanceof BrandApplicationHolder) {

                ((BrandApplicationHolder) hd).nameText.setText(data.getSite_title());

                GlideUtils.loadPic(BrandApplicationListActivity.this, data.getSite_Logo(), ((BrandApplicationHolder) hd).logoImage);

                ((BrandApplicationHolder) hd).fullNameText.setText(data.getSlogan());

                ((BrandApplicationHolder) hd).wordText.setText(data.getInt_Order_ABC());

                // Row 0 always shows its letter. Any other row shows it only when its letter
                // differs from the previous brand in brandBean, so the letters A, A, B give show,
                // hide, show. Because the comparison reads brandBean, the adapter's data must be
                // brandBean's list in the same order.
                if (RealPosition == 0) {
                    ((BrandApplicationHolder) hd).zimuLayout.setVisibility(View.VISIBLE);

                } else {
                    if (data.getInt_Order_ABC().equals(brandBean.getData().get(RealPosition - 1).getInt_Order_ABC())) {
                        ((BrandApplicationHolder) hd).zimuLayout.setVisibility(View.GONE);
                    } else {
                        ((BrandApplicationHolder) hd).zimuLayout.setVisibility(View.VISIBLE);

                    }
                }
                ((BrandApplicationHolder) hd).clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the brand's page, passing its ID as text.
                        BrandApplicationActivity.start(BrandApplicationListActivity.this, data.getID() + "");
                    }
                });
            }
        }
    }

    //搜索适配器
    class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Filtered brands built in afterTextChanged; each edit makes a new adapter, and this list
         * is not changed in place here.
         */
        BrandApplicationBean bean;

        public SearchResultAdapter(BrandApplicationBean rBean) {
            bean = rBean;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BrandApplicationListActivity.this).inflate(R.layout.item_brand_application, parent, false);

            return new SearchResultHolder(view);
        }

        class SearchResultHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout clickLayout;
            private ImageView logoImage;
            private TextView fullNameText;
            private TextView wordText;
            private TextView nameText;
            private TextView concernText;
            private View zimuLayout;

            public SearchResultHolder(View view) {
                super(view);
                com.zhy.autolayout.utils.AutoUtils.autoSize(view);
                clickLayout = (AutoRelativeLayout)
                        view.findViewById(R.id.lin_click);
                wordText = (TextView) view.findViewById(R.id.tv_item_word);
                zimuLayout = (View) view.findViewById(R.id.linear_zimu);
                logoImage = (ImageView) view.findViewById(R.id.img_logo);
                nameText = (TextView) view.findViewById(R.id.tv_item_name);
                fullNameText = (TextView) view.findViewById(R.id.tv_item_fullname);
                concernText = (TextView) view.findViewById(R.id.tv_concern);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder hd, final int position) {
            final List<BrandApplicationBean.Data> searchListBean = bean.getData();
            // Uses the same row layout as the main list but always hides the letter heading, since
            // search matches are not grouped.
            if (hd instanceof SearchResultHolder) {
                ((SearchResultHolder) hd).nameText.setText(searchListBean.get(position).getSite_title());

                GlideUtils.loadPic(BrandApplicationListActivity.this, searchListBean.get(position).getSite_Logo(), ((SearchResultHolder) hd).logoImage);

                ((SearchResultHolder) hd).fullNameText.setText(searchListBean.get(position).getSlogan());

                ((SearchResultHolder) hd).wordText.setText(searchListBean.get(position).getInt_Order_ABC());

                searchListBean.get(position).getInt_Order_ABC();

                ((SearchResultHolder) hd).zimuLayout.setVisibility(View.GONE);
                ((SearchResultHolder) hd).clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrandApplicationActivity.start(BrandApplicationListActivity.this, searchListBean.get(position).getID() + "");
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return bean.getData().size();
        }
    }

    //头布局适配器
    class CityTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The list from cityBean itself, so the checked flags set on tap are stored on those city
         * objects.
         */
        private List<BrandApplicationBean.Data> cityList;

        public CityTitleAdapter(List<BrandApplicationBean.Data> cityList) {
            this.cityList = cityList;
        }

        class CityTitleHolder extends RecyclerView.ViewHolder {
            private TextView titleText;

            public CityTitleHolder(View view) {
                super(view);
                com.zhy.autolayout.utils.AutoUtils.autoSize(view);
                titleText = (TextView) view.findViewById(
                        R.id.tv_city_title);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BrandApplicationListActivity.this).inflate(R.layout.title_city_swc_item, parent, false);
            return new CityTitleHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder hd, final int position) {
            CityTitleHolder pHolder = (CityTitleHolder) hd;
            // Tab text comes from the city's Int_Order_ABC field, and the tag holds its ID.
            pHolder.titleText.setText(cityList.get(position).getInt_Order_ABC());
            pHolder.titleText.setTag(cityList.get(position).getID());
            // A checked tab gets the filled background with white text; every other tab gets the
            // plain background with coloured text.
            if (cityList.get(position).isCheck()) {
                pHolder.titleText.setBackgroundResource(R.drawable.cityswitchtbbgwhitcenterchecked);
                pHolder.titleText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                pHolder.titleText.setBackgroundResource(R.drawable.cityswitchtbbgwhitcenter);
                pHolder.titleText.setTextColor(Color.parseColor("#FF6347"));
            }

            pHolder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap resets the header to its top-of-list state, hides the old city's
                    // brands and asks for the new city's. The list shows again only when
                    // showBrands gets a non-empty 200 reply. Tapping the checked tab reloads it as
                    // well.
                    showLoading();

                    firstVisiblePosition = 0;
                    headerWord.setText("A");
                    headerWord.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    loadBrands(cityList.get(position).getID());

                    // Leaves only the tapped city checked; notifyDataSetChanged then rebinds every
                    // tab with its new style.
                    for (int i = 0; i < cityList.size(); i++) {
                        if (position == i) {
                            cityList.get(i).setCheck(true);
                        } else {
                            cityList.get(i).setCheck(false);
                        }
                    }

                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return cityList.size();
        }
    }

    /**
     * Carries the delayed task that hides the floating letter; onIndexChanged clears all its
     * callbacks so a new touch keeps the letter visible.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
