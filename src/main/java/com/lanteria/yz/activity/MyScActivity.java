/*
 * Shows the signed-in member's collected articles in a pull-to-refresh list, fetched page by page
 * from a server, and opens a detail or shop web screen when a row is tapped. onCreate wires the
 * views, listeners and one of two adapters chosen by a stored layout preference, then loadData
 * posts a paged request whose callback merges the result into the shared fields data and items.
 * The inner ArticleAdapter reads data and picks one of four row layouts per article from its
 * picture string, binding through holder objects cached on recycled rows; ArticleListAdapter3 is
 * built over items instead. The page field is shared by every listener and by the callback, which
 * rolls it back when a request fails.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.ArticleListAdapter3;
import com.lanteria.yz.callback.DateCallBack;
import com.lanteria.yz.moudel.ZXDate;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the back button; every other listener is an anonymous class
 * that shares page, data and items with loadData's callback.
 */
public class MyScActivity extends Activity implements View.OnClickListener {


    /**
     * Caches the five text views of a row inflated from item_pt (view type 0), stored as the row's
     * tag so a recycled row skips findViewById.
     */
    class TextHolder {
        TextView titleView;
        TextView nameView;
        TextView commentView;
        TextView timeView;
        TextView typeLabel;
    }

    /**
     * Holder for rows from item_pt1 (view type 1): one picture, plus a video-length view that
     * getView shows only for int_type "2".
     */
    class SinglePicHolder {
        TextView titleView;
        ImageView picView;
        TextView nameView;
        TextView commentView;
        TextView timeView;
        TextView videoTimeView;
        TextView typeLabel;
    }

    /**
     * Holder for rows from item_pt3 (view type 2), whose three image views are filled from the
     * '|'-separated picture string.
     */
    class ThreePicHolder {
        TextView titleView;
        ImageView picView1;
        ImageView picView2;
        ImageView picView3;
        TextView nameView;
        TextView commentView;
        TextView timeView;
        TextView typeLabel;
    }

    /**
     * Holder for rows from item_pt11 (view type 3), where the picture is shown with the first
     * OtherParameter field as a video length.
     */
    class VideoHolder {
        TextView titleView;
        TextView videoTimeView;
        ImageView picView;
        TextView nameView;
        TextView commentView;
        TextView timeView;
        TextView typeLabel;
    }

    private View mBackButton;
    /**
     * The pull-to-refresh list; Mode.BOTH lets a pull down reload page 1 and a pull up fetch the
     * next page.
     */
    private PullToRefreshListView mListView;
    /**
     * Grid adapter built over items and attached only when HOMEPAGE_LAYOUT is "58".
     */
    private ArticleListAdapter3 mGridAdapter;
    /**
     * One-based page index sent as CurrentIndex; reset to 1 on pull down, raised by the pull-up
     * and last-item listeners, and lowered again by onError when above 1.
     */
    private int page = 1;
    /**
     * Placeholder view shown when a request fails, returns null or returns a non-"200" code, and
     * hidden after a "200" response.
     */
    private View mEmptyView;
    /**
     * Response for the first page, with later pages appended to its data list; null until the
     * first success, so ArticleAdapter.getCount returns 0 until then.
     */
    private ZXDate data;
    private ArticleAdapter adapter;
    /**
     * Flat copy of the same articles as data.getData(), kept in step by handleResponse for the
     * grid adapter.
     */
    private ArrayList<ZXDate.DataBean> items;
    private String tag = "MyScActivity";

    /**
     * Order matters here: initViews must run before setListeners and initAdapter, which both use
     * mListView, and mEmptyView and the adapters must exist before loadData because its callback
     * touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_my_sc);
        initViews();

        // Looked up before loadData is called, since both of its callbacks change this view's
        // visibility.
        mEmptyView = findViewById(R.id.tv_nomodata);

        setListeners();
        initAdapter();
        // Starts on page 1 with an empty keyword, so no KeyWord parameter is added to this first
        // request.
        loadData("");
    }

    private void initViews() {
        mBackButton = findViewById(R.id.img_back);
        mListView = (PullToRefreshListView) findViewById(R.id.listview_sc_list);
    }

    private void setListeners() {
        mBackButton.setOnClickListener(this);
        // Rows are looked up in data rather than through the adapter, whose getItem returns null.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 maps the clicked list position onto data's list, which this code
                // treats as one place behind; int_type "3" rows open the shop web screen with
                // title, ID and app URL, and every other type opens ContentActivity with the ID
                // only.
                if (data.getData().get(position - 1).getInt_type().equals("3")) {
                    Intent intent = new Intent(MyScActivity.this, ShopGoodsWebActivity.class)
                            .putExtra("WEB_TITLE", data.getData().get(position - 1).getTitle())
                            .putExtra("AD_ARTICLE_ID", data.getData().get(position - 1).getID())
                            .putExtra("GOODS_SHOP_URL", data.getData().get(position - 1).getUrl_app());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyScActivity.this, ContentActivity.class)
                            .putExtra("id", data.getData().get(position - 1).getID());
                    startActivity(intent);
                }
            }
        });
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull down always restarts from page 1, so handleResponse replaces data and
                // items instead of appending to them.
                page = 1;
                loadData("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The page is raised before the request so loadData sends the next index; if that
                // request fails, onError lowers it again so the same index is asked for on the
                // next pull.
                page++;
                loadData("");
            }
        });
        // Reaching the last visible row also requests the next page, through the same page counter
        // as the pull-up listener.
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                page++;
                loadData("");
            }
        });


    }

    /**
     * Both adapters are built, but only one is attached, chosen by the HOMEPAGE_LAYOUT preference
     * with "57" as the default; for any other stored value neither is set on the list.
     */
    private void initAdapter() {
        adapter = new ArticleAdapter();

        items = new ArrayList<>();
        mGridAdapter = new ArticleListAdapter3(MyScActivity.this, R.layout.grid_item_homepage, items);
        String layout = SPUtils.getPrefString(getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
        if (layout.equals("58")) {
            mListView.setAdapter(mGridAdapter);
        } else if (layout.equals("57")) {
            mListView.setAdapter(adapter);
        }
    }

    /**
     * Builds the form parameters for one page of collected articles and posts them to
     * AppConfig.sendMessageUrl; the callback below updates the lists, the empty view and page.
     */
    private void loadData(final String keyword) {
        Map<String, String> map = new HashMap<>();
        map.put("OP", "GetMyCollectArticleList");
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        // The member ID comes from the stored USER_ID preference, falling back to an empty string
        // when none is saved.
        map.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        map.put("CurrentIndex", page + "");
        // Each page asks for 21 articles, and CurrentIndex carries the value of page at the moment
        // of the call.
        map.put("PageSize", "21");
        // KeyWord is added only for a non-empty keyword; every caller in this class passes "", so
        // the parameter is not sent from here.
        if (!keyword.equals("")) {
            map.put("KeyWord", "");
        }

        // The lang value is derived from the locale's country, not its language: country "CN"
        // gives "zh", and any other country, for example "TW" or "US", gives "en".
        String language = getResources().getConfiguration().locale.getCountry();
        String lang = "";
        if (language.equals("CN")) {
            lang = "zh";
        } else
            lang = "en";
        map.put("lang", lang + "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        // The post is asynchronous: loadData returns at once and the list changes only when
        // onResponse or onError runs.
        OkHttpUtils.post().url(AppConfig.sendMessageUrl).params(map).build().execute(new DateCallBack() {
            @Override
            public void onResponse(ZXDate response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // On failure the page counter is stepped back so a later pull retries the same
                // index; a failed request for page 3 leaves page at 2, and the next pull up asks
                // for 3 again. Page 1 is not lowered.
                Log.e(tag, e.toString() + "");
                if (page > 1) {
                    page--;
                }
                // onRefreshComplete ends the pull-to-refresh indicator on both the error and the
                // response path, so the header or footer does not stay in its loading state.
                mListView.onRefreshComplete();
                mEmptyView.setVisibility(View.VISIBLE);
            }

            // Merges one response into data and items, then notifies whichever adapter the
            // HOMEPAGE_LAYOUT preference names at this moment.
            public void handleResponse(ZXDate response) {
                mListView.onRefreshComplete();
                if (response != null) {
                    // Only the error code "200" counts as success, and the article lists change
                    // only on this path.
                    if (response.getErrorCode().equals("200")) {
                        // Pages after the first are appended to both lists; page 1, or any page
                        // arriving while data is still null, replaces them. Example: page 1
                        // returns 21 articles and page 2 returns 5, so data.getData() and items
                        // both hold 26.
                        if (page > 1 && data != null) {
                            data.getData().addAll(response.getData());
                            items.addAll(response.getData());
                        } else {
                            // Later pages are appended through data.getData(), so data keeps the
                            // first page's response object while growing.
                            data = response;
                            // items is cleared and refilled in place rather than reassigned, so
                            // the list object passed to the grid adapter in initAdapter stays the
                            // one being updated.
                            items.clear();
                            items.addAll(response.getData());
                        }
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        // A non-"200" code shows the empty view but leaves the rows already loaded
                        // in place.
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    // The preference is read again here, so the notified adapter matches the
                    // attached one only while HOMEPAGE_LAYOUT keeps the value it had in
                    // initAdapter.
                    String layout = SPUtils.getPrefString(getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                    if (layout.equals("58")) {
                        mGridAdapter.notifyDataSetChanged();
                    } else if (layout.equals("57")) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

        }
    }

    /**
     * Adapter for the "57" layout; it reads rows straight from data and uses four view types, each
     * with its own layout and holder class, so recycled rows are reused only within their own
     * type.
     */
    class ArticleAdapter extends BaseAdapter {


        // 0: text only, 1: single picture, 2: three pictures, 3: picture with video time
        @Override
        public int getItemViewType(int position) {
            // The picture string is split on '|' and the type decided in order: a non-empty string
            // with Bit_show_pic "True" gives 1; otherwise one entry gives 3 when Bit_show_pic is
            // "False" and 1 when not, three or four entries give 2, any other count gives 1, and
            // an empty string gives 0. Example: "a|b|c" with Bit_show_pic "False" splits into
            // three entries and returns 2.
            String url = data.getData().get(position).getPicUrl();
            String[] picUrls = url.split("\\|");
            if (!url.equals("")) {
                if (picUrls.length > 0 && data.getData().get(position).getBit_show_pic().equals("True")) {
                    return 1;
                } else if (picUrls.length == 1) {
                    if (data.getData().get(position).getBit_show_pic().equals("False")) {
                        return 3;
                    } else {
                        return 1;
                    }
                } else if (picUrls.length == 3) {
                    return 2;
                } else if (picUrls.length == 4) {
                    return 2;
                } else {
                    return 1;
                }
            } else {
                return 0;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getCount() {
            // Before the first successful response data is null, so the list shows no rows.
            if (data != null ) {
            return  data.getData().size();}

            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Not used for lookups; the click handler reads data directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {


            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextHolder textHolder = null;
            SinglePicHolder singlePicHolder = null;
            ThreePicHolder threePicHolder = null;
            VideoHolder videoHolder = null;
            int viewType = getItemViewType(position);
            if (convertView == null) {
                switch (viewType) {
                    case 1:
                        // Each new row is inflated without a parent and tagged with its holder so
                        // the else branch below can recover it when the row is recycled.
                        singlePicHolder = new SinglePicHolder();
                        convertView = LayoutInflater.from(MyScActivity.this).inflate(
                                R.layout.item_pt1, null);
                        singlePicHolder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                        singlePicHolder.picView = (ImageView) convertView.findViewById(R.id.iv_bg);
                        singlePicHolder.nameView = (TextView) convertView.findViewById(R.id.tv_a);
                        singlePicHolder.commentView = (TextView) convertView.findViewById(R.id.tv_b);
                        singlePicHolder.timeView = (TextView) convertView.findViewById(R.id.tv_c);
                        singlePicHolder.videoTimeView = (TextView) convertView.findViewById(R.id.tv_video_time);
                        singlePicHolder.typeLabel = (TextView) convertView.findViewById(R.id.tv_int_type);
                        convertView.setTag(singlePicHolder);

                        break;
                    case 2:
                        threePicHolder = new ThreePicHolder();
                        convertView = LayoutInflater.from(MyScActivity.this).inflate(
                                R.layout.item_pt3, null);
                        threePicHolder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                        threePicHolder.picView1 = (ImageView) convertView.findViewById(R.id.iv_bg1);
                        threePicHolder.picView2 = (ImageView) convertView.findViewById(R.id.iv_bg2);
                        threePicHolder.picView3 = (ImageView) convertView.findViewById(R.id.iv_bg3);
                        threePicHolder.nameView = (TextView) convertView.findViewById(R.id.tv_a);
                        threePicHolder.commentView = (TextView) convertView.findViewById(R.id.tv_b);
                        threePicHolder.timeView = (TextView) convertView.findViewById(R.id.tv_c);
                        threePicHolder.typeLabel = (TextView) convertView.findViewById(R.id.tv_int_type);
                        convertView.setTag(threePicHolder);

                        break;
                    case 0:
                        textHolder = new TextHolder();
                        convertView = LayoutInflater.from(MyScActivity.this).inflate(
                                R.layout.item_pt, null);
                        textHolder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                        textHolder.nameView = (TextView) convertView.findViewById(R.id.tv_a);
                        textHolder.commentView = (TextView) convertView.findViewById(R.id.tv_b);
                        textHolder.timeView = (TextView) convertView.findViewById(R.id.tv_c);
                        textHolder.typeLabel = (TextView) convertView.findViewById(R.id.tv_int_type);
                        convertView.setTag(textHolder);

                        break;
                    case 3:
                        videoHolder = new VideoHolder();
                        convertView = LayoutInflater.from(MyScActivity.this).inflate(
                                R.layout.item_pt11, null);
                        videoHolder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                        videoHolder.picView = (ImageView) convertView.findViewById(R.id.iv_bg);
                        videoHolder.nameView = (TextView) convertView.findViewById(R.id.tv_a);
                        videoHolder.commentView = (TextView) convertView.findViewById(R.id.tv_b);
                        videoHolder.timeView = (TextView) convertView.findViewById(R.id.tv_c);
                        videoHolder.videoTimeView = (TextView) convertView.findViewById(R.id.tv_video_time);
                        videoHolder.typeLabel = (TextView) convertView.findViewById(R.id.tv_int_type);
                        convertView.setTag(videoHolder);

                        break;
                }
            } else {
                // ListView hands back only views of the same type, so getTag here returns the
                // holder class stored for this type and the casts match.
                switch (viewType) {
                    case 1:
                        singlePicHolder = (SinglePicHolder) convertView.getTag();
                        break;

                    case 2:
                        threePicHolder = (ThreePicHolder) convertView.getTag();
                        break;
                    case 0:
                        textHolder = (TextHolder) convertView.getTag();
                        break;
                    case 3:
                        videoHolder = (VideoHolder) convertView.getTag();

                        break;
                }
            }
            // Every branch sets the visibility of the optional views it uses, since a recycled row
            // keeps whatever visibility the article shown in it before left behind.
            switch (viewType) {
                case 0:
                    textHolder.titleView.setText(data.getData().get(position).getTitle());
                    textHolder.nameView.setText(data.getData().get(position).getName());
                    String comment0 = data.getData().get(position).getInt_Comments();
                    // Int_Comments "0" shows the Int_hist count with R.string.liulan; any other
                    // value shows the comment count with R.string.pinglun.
                    if (comment0.equals("0")) {
                        String hist0 = data.getData().get(position).getInt_hist();
                        textHolder.commentView.setText(hist0 + getString(R.string.liulan));
                    } else {
                        textHolder.commentView.setText(comment0 + getString(R.string.pinglun));
                    }
                    textHolder.timeView.setText(TimeFormatUtils.getDate(MyScActivity.this, data.getData().get(position).getPubDate()));
                    // Reset to visible because the int_type "3" branch below hides it and this row
                    // may be recycled for another article.
                    textHolder.timeView.setVisibility(View.VISIBLE);
                    String int_type = data.getData().get(position).getInt_type();
                    // int_type "3" shows the advertisement label, puts the article name in the
                    // count slot and hides the time; "5", "6", "7", "8" and "10" only choose the
                    // label's text, colour and background; any other type hides the label.
                    if (int_type.equals("3")) {
                        textHolder.typeLabel.setText(R.string.advertisement);
                        textHolder.typeLabel.setVisibility(View.VISIBLE);
                        textHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_advertise));
                        textHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_advertise));
                        textHolder.commentView.setText(data.getData().get(position).getName());
                        textHolder.timeView.setVisibility(View.GONE);
                    } else if (int_type.equals("5")) {
                        textHolder.typeLabel.setVisibility(View.VISIBLE);
                        textHolder.typeLabel.setText(R.string.huodong);
                        textHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_active));
                        textHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_active));
                    } else if (int_type.equals("6")) {
                        textHolder.typeLabel.setText(R.string.toupiao);
                        textHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_vote));
                        textHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_vote));
                        textHolder.typeLabel.setVisibility(View.VISIBLE);
                    } else if (int_type.equals("7")) {
                        textHolder.typeLabel.setText(R.string.tuji);
                        textHolder.typeLabel.setVisibility(View.VISIBLE);
                        textHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_pics));
                        textHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_pics));
                    } else if (int_type.equals("8")) {
                        textHolder.typeLabel.setText(R.string.zhaopin);
                        textHolder.typeLabel.setVisibility(View.VISIBLE);
                        textHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_recruit));
                        textHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_recruit));
                    } else if (int_type.equals("10")) {
                        textHolder.typeLabel.setText(R.string.zhibo);
                        textHolder.typeLabel.setVisibility(View.VISIBLE);
                        textHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_live));
                        textHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_live));
                    } else {
                        textHolder.typeLabel.setVisibility(View.GONE);
                    }

                    break;
                case 1:
                    // Only the first '|' entry is used, its text from the first '&' onward is
                    // dropped, and new size parameters are appended; for example
                    // "img?id=9&w=1|other" becomes "img?id=9&width=1100&height=550".
                    String url = data.getData().get(position).getPicUrl();
                    String[] picUrls = url.split("\\|");
                    String picUrl = picUrls[0].split("&")[0];
                    singlePicHolder.titleView.setText(data.getData().get(position).getTitle());
                    GlideUtils.loadPic(MyScActivity.this, picUrl + "&width=1100&height=550", singlePicHolder.picView);
                    singlePicHolder.nameView.setText(data.getData().get(position).getName());
                    String comment = data.getData().get(position).getInt_Comments();
                    if (comment.equals("0")) {
                        String hist = data.getData().get(position).getInt_hist();
                        singlePicHolder.commentView.setText(hist + getString(R.string.liulan));
                    } else {
                        singlePicHolder.commentView.setText(comment + getString(R.string.pinglun));
                    }
                    singlePicHolder.timeView.setText(TimeFormatUtils.getDate(MyScActivity.this, data.getData().get(position).getPubDate()));
                    singlePicHolder.timeView.setVisibility(View.VISIBLE);
                    // Hidden by default and shown again only in the int_type "2" branch.
                    singlePicHolder.videoTimeView.setVisibility(View.GONE);
                    String int_type1 = data.getData().get(position).getInt_type();
                    if (int_type1.equals("2")) {
                        singlePicHolder.videoTimeView.setVisibility(View.VISIBLE);
                        singlePicHolder.typeLabel.setVisibility(View.GONE);
                        // The limit -1 keeps empty trailing fields, so index 0 exists even for an
                        // empty OtherParameter; for "03:15|x" the view shows "▷03:15".
                        String[] otherParams = data.getData().get(position).getOtherParameter().split("\\|", -1);
                        singlePicHolder.videoTimeView.setText("▷" + otherParams[0]);
                    } else if (int_type1.equals("3")) {
                        singlePicHolder.typeLabel.setText(R.string.advertisement);
                        singlePicHolder.typeLabel.setVisibility(View.VISIBLE);
                        singlePicHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_advertise));
                        singlePicHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_advertise));
                        // As in the text row, adverts show the name in the count slot and hide the
                        // time.
                        singlePicHolder.commentView.setText(data.getData().get(position).getName());
                        singlePicHolder.timeView.setVisibility(View.GONE);
                    } else if (int_type1.equals("5")) {
                        singlePicHolder.typeLabel.setText(R.string.huodong);
                        singlePicHolder.typeLabel.setVisibility(View.VISIBLE);
                        singlePicHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_active));
                        singlePicHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_active));
                    } else if (int_type1.equals("6")) {
                        singlePicHolder.typeLabel.setText(R.string.toupiao);
                        singlePicHolder.typeLabel.setVisibility(View.VISIBLE);
                        singlePicHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_vote));
                        singlePicHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_vote));
                    } else if (int_type1.equals("7")) {
                        singlePicHolder.typeLabel.setText(R.string.tuji);
                        singlePicHolder.typeLabel.setVisibility(View.VISIBLE);
                        singlePicHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_pics));
                        singlePicHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_pics));
                    } else if (int_type1.equals("8")) {
                        singlePicHolder.typeLabel.setText(R.string.zhaopin);
                        singlePicHolder.typeLabel.setVisibility(View.VISIBLE);
                        singlePicHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_recruit));
                        singlePicHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_recruit));
                    } else if (int_type1.equals("10")) {
                        singlePicHolder.typeLabel.setText(R.string.zhibo);
                        singlePicHolder.typeLabel.setVisibility(View.VISIBLE);
                        singlePicHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_live));
                        singlePicHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_live));
                    } else {
                        singlePicHolder.videoTimeView.setVisibility(View.GONE);
                        singlePicHolder.typeLabel.setVisibility(View.GONE);
                    }
                    break;

                case 2:
                    String url3 = data.getData().get(position).getPicUrl();
                    // getItemViewType returns 2 only for strings with three or four '|' entries,
                    // so the indices 0 to 2 used below exist on this path.
                    String[] picUrls3 = url3.split("\\|");
                    threePicHolder.titleView.setText(data.getData().get(position).getTitle());
                    threePicHolder.nameView.setText(data.getData().get(position).getName());
                    String comment2 = data.getData().get(position).getInt_Comments();
                    if (comment2.equals("0")) {
                        String hist2 = data.getData().get(position).getInt_hist();
                        threePicHolder.commentView.setText(hist2 + getString(R.string.liulan));
                    } else {
                        threePicHolder.commentView.setText(comment2 + getString(R.string.pinglun));
                    }
                    threePicHolder.timeView.setText(TimeFormatUtils.getDate(MyScActivity.this, data.getData().get(position).getPubDate()));
                    threePicHolder.timeView.setVisibility(View.VISIBLE);
                    // Each of the first three entries is cut at its first '&' and given the same
                    // 550 by 360 size parameters; a fourth entry, when present, is not shown.
                    if (picUrls3.length >= 3) {
                        String picUrl3 = picUrls3[0].split("&")[0];
                        String picUrl4 = picUrls3[1].split("&")[0];
                        String picUrl5 = picUrls3[2].split("&")[0];
                        GlideUtils.loadPic(MyScActivity.this, picUrl3 + "&width=550&height=360", threePicHolder.picView1);
                        GlideUtils.loadPic(MyScActivity.this, picUrl4 + "&width=550&height=360", threePicHolder.picView2);
                        GlideUtils.loadPic(MyScActivity.this, picUrl5 + "&width=550&height=360", threePicHolder.picView3);
                    }
                    String pica = picUrls3[0].split("&")[0];
                    String picb = picUrls3[1].split("&")[0];
                    GlideUtils.loadPic(MyScActivity.this, pica + "&width=550&height=360", threePicHolder.picView1);
                    GlideUtils.loadPic(MyScActivity.this, picb + "&width=550&height=360", threePicHolder.picView2);
                    String int_type3 = data.getData().get(position).getInt_type();
                    // Label rules are the same as for the text row, including the name in the
                    // count slot and the hidden time for adverts.
                    if (int_type3.equals("3")) {
                        threePicHolder.typeLabel.setText(R.string.advertisement);
                        threePicHolder.typeLabel.setVisibility(View.VISIBLE);
                        threePicHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_advertise));
                        threePicHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_advertise));
                        threePicHolder.commentView.setText(data.getData().get(position).getName());
                        threePicHolder.timeView.setVisibility(View.GONE);
                    } else if (int_type3.equals("5")) {
                        threePicHolder.typeLabel.setText(R.string.huodong);
                        threePicHolder.typeLabel.setVisibility(View.VISIBLE);
                        threePicHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_active));
                        threePicHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_active));
                    } else if (int_type3.equals("6")) {
                        threePicHolder.typeLabel.setText(R.string.toupiao);
                        threePicHolder.typeLabel.setVisibility(View.VISIBLE);
                        threePicHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_vote));
                        threePicHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_vote));
                    } else if (int_type3.equals("7")) {
                        threePicHolder.typeLabel.setText(R.string.tuji);
                        threePicHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_pics));
                        threePicHolder.typeLabel.setVisibility(View.VISIBLE);
                        threePicHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_pics));
                    } else if (int_type3.equals("8")) {
                        threePicHolder.typeLabel.setText(R.string.zhaopin);
                        threePicHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_recruit));
                        threePicHolder.typeLabel.setVisibility(View.VISIBLE);
                        threePicHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_recruit));
                    } else if (int_type3.equals("10")) {
                        threePicHolder.typeLabel.setText(R.string.zhibo);
                        threePicHolder.typeLabel.setVisibility(View.VISIBLE);
                        threePicHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_live));
                        threePicHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_live));
                    } else {

                        threePicHolder.typeLabel.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    String url5 = data.getData().get(position).getPicUrl();
                    // cleanUrl applies the same first-entry, cut-at-'&' rule as the single-picture
                    // row, here followed by a 530 by 320 size.
                    String picUrl5 = cleanUrl(url5);
                    videoHolder.titleView.setText(data.getData().get(position).getTitle());
                    GlideUtils.loadPic(MyScActivity.this, picUrl5 + "&width=530&height=320", videoHolder.picView);
                    videoHolder.nameView.setText(data.getData().get(position).getName());
                    String comment4 = data.getData().get(position).getInt_Comments();
                    if (comment4.equals("0")) {
                        String hist4 = data.getData().get(position).getInt_hist();
                        videoHolder.commentView.setText(hist4 + getString(R.string.liulan));
                    } else {
                        videoHolder.commentView.setText(comment4 + getString(R.string.pinglun));
                    }
                    videoHolder.timeView.setText(TimeFormatUtils.getDate(MyScActivity.this, data.getData().get(position).getPubDate()));
                    videoHolder.timeView.setVisibility(View.VISIBLE);
                    // The first OtherParameter field becomes the video length text, split the same
                    // way as in the single-picture row.
                    String[] otherParams = data.getData().get(position).getOtherParameter().split("\\|", -1);
                    videoHolder.videoTimeView.setText("▷" + otherParams[0]);
                    Log.e("type类型", "11........" + otherParams[0]);
                    String int_type5 = data.getData().get(position).getInt_type();
                    // int_type "2" shows the video length and hides the label, "1" hides both, and
                    // the remaining branches set only the label as in the other row types.
                    if (int_type5.equals("2")) {

                        videoHolder.videoTimeView.setVisibility(View.VISIBLE);

                        videoHolder.typeLabel.setVisibility(View.GONE);
                    } else if (int_type5.equals("1")) {

                        videoHolder.typeLabel.setVisibility(View.GONE);
                        videoHolder.videoTimeView.setVisibility(View.GONE);
                    } else if (int_type5.equals("3")) {
                        videoHolder.typeLabel.setText(R.string.advertisement);
                        videoHolder.typeLabel.setVisibility(View.VISIBLE);
                        videoHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_advertise));
                        videoHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_advertise));
                        videoHolder.commentView.setText(data.getData().get(position).getName());
                        videoHolder.timeView.setVisibility(View.GONE);
                    } else if (int_type5.equals("5")) {
                        videoHolder.typeLabel.setText(R.string.huodong);
                        videoHolder.typeLabel.setVisibility(View.VISIBLE);
                        videoHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_active));
                        videoHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_active));
                    } else if (int_type5.equals("6")) {
                        videoHolder.typeLabel.setText(R.string.toupiao);
                        videoHolder.typeLabel.setVisibility(View.VISIBLE);
                        videoHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_vote));
                        videoHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_vote));

                    } else if (int_type5.equals("7")) {
                        videoHolder.typeLabel.setText(R.string.tuji);
                        videoHolder.typeLabel.setVisibility(View.VISIBLE);
                        videoHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_pics));
                        videoHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_pics));
                    } else if (int_type5.equals("8")) {
                        videoHolder.typeLabel.setText(R.string.zhaopin);
                        videoHolder.typeLabel.setVisibility(View.VISIBLE);
                        videoHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_recruit));
                        videoHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_recruit));
                    } else if (int_type5.equals("10")) {
                        videoHolder.typeLabel.setText(R.string.zhibo);
                        videoHolder.typeLabel.setVisibility(View.VISIBLE);
                        videoHolder.typeLabel.setTextColor(getResources().getColor(R.color.label_color_live));
                        videoHolder.typeLabel.setBackground(getResources().getDrawable(R.drawable.shape_lable_live));
                    } else {
                        videoHolder.typeLabel.setVisibility(View.GONE);
                    }
                    break;
            }


            return convertView;
        }

    }

    /**
     * Returns the first '|' entry of originUrl cut before its first '&'; for "a?x=1&y=2|b" it
     * returns "a?x=1", and an entry without '&' is returned whole.
     */
    private String cleanUrl(String originUrl) {
        String[] picUrls = originUrl.split("\\|");
        return picUrls[0].split("&")[0];
    }
}
