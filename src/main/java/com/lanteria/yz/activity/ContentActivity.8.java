package com.lanteria.yz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.VoteOptionAdapter;
import com.lanteria.yz.callback.ArticleInfoCallBack;
import com.lanteria.yz.moudel.GuangGaoBean;
import com.lanteria.yz.moudel.RewardBean;
import com.lanteria.yz.moudel.ZXInfo;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.HorizontalListView;
import com.lanteria.yz.widget.MyScrollview;
import com.lanteria.yz.widget.NoScrollGridView;
import com.lanteria.yz.widget.ShareTypeView;
import com.lanteria.yz.widget.jcplayer.JCVideoPlayer;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.j;
import org.jsoup.select.Elements;

public class ContentActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, MyScrollview.ISmartScrollChangedListener {
    private String videoUrl = "";

    protected WebView webView;
    protected String articleId;
    private ArrayList<Object> voteItems;
    private MyScrollview scrollView;
    private String[] imageDescs;
    private String[] imageUrls3;
    private TextView praiseText, collectText, nameText, nameText2, titleText, dashangPeopleText;
    private String accountId, currentMemberId;
    private String parentId;
    private String userGroupId;
    private String pushId = "";
    private String liveId;
    private String bitCreateGroup = "";
    private ZXInfo articleInfo;

    private ImageView collectIcon;
    private Button followButton;

    private CircleImageView avatarImage2;
    private HorizontalListView memberList;
    private NoScrollGridView voteGrid;
    private VoteOptionAdapter voteAdapter;
    private ImageView imageView;
    private TextView voteTitle, originPriceText, voteDateText, voteButton;
    private RecyclerView dashangPeopleList;
    private AutoRelativeLayout bottomBarLayout;
    private AutoLinearLayout rewardLayout;
    /* 广告相关 */
    private View adContainer;
    private ImageView adImage;
    private String adPicUrl, adUrl;
    private int adSeconds = 5;

    private ShareTypeView shareTypeView;

    private String title = "";
    /* 自定视图控件 */
    private View llContainer, voteLayout, voteMembersView;
    private chuangyuan.ycj.videolibrary.c.c playerController;
    private JCVideoPlayer videoPlayer;
    private LinearLayout bottomLayout;
    private RecyclerView commentList;

    @SuppressLint("HandlerLeak")
    private Handler handler;

    /**
     * Each item gets a 2-pixel gap below it and no other offset.
     */
    protected static class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 2);
        }
    }

    /**
     * This reads the first data entry, so articleInfo must already hold at least one item before
     * it is called.
     */
    private void prepareShare() {
        UMWeb web = new UMWeb(articleInfo.getData().get(0).getUrl());
        // The pic field may list several URLs split by "|", and only the first one is used:
        // "a.jpg|b.jpg" gives "a.jpg". An empty first entry means the share card gets no
        // thumbnail.
        String picUrl = articleInfo.getData().get(0).getPicUrl().split("\\|")[0];
        if (!picUrl.equals("")) {
            web.setThumb(new UMImage(ContentActivity.this, picUrl));
        }
        web.setTitle(title);//标题
        // If the introduction is empty, the title is used as the share description, so the card
        // never shows a blank description.
        web.setDescription(articleInfo.getData().get(0).getIntroduction().equals("") ? title : articleInfo.getData().get(0).getIntroduction());//描述
        shareTypeView.setShareUMWeb(web);
    }

    private void loadRewards() {
        NetModelImpl model = new NetModelImpl();
        Map<String, String> map = new HashMap<String, String>();
        map.put("OP", "GetArticleReward");
        map.put("Articel_ID", articleId);
        // This fetches only the first page of six rewarders for the horizontal strip. The full
        // list opens in RewardPeopleActivity.
        map.put("PageSize", "6");
        map.put("CurrentIndex", "1");
        model.postNetValue(AppConfig.API_URL, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAGresponse", result);
                try {
                    RewardBean article = new Gson().fromJson(result, RewardBean.class);
                    // Any error code other than "200" leaves every reward view exactly as it was.
                    if (article != null && article.getErrorCode().equals("200")) {
                        if (article.getData().size() > 0) {
                            RewardAdapter rewardAdapter = new RewardAdapter(
                                    article.getData());
                            dashangPeopleList.setAdapter(rewardAdapter);
                            dashangPeopleList.setLayoutManager(new LinearLayoutManager(ContentActivity.this, LinearLayoutManager.HORIZONTAL, false));

                            // The count shown comes from the first entry's record count, which is
                            // the total and not the page size. With six rows shown and a count of
                            // 20, the text reads "20人打赏过".
                            dashangPeopleText.setText(article.getData().get(0).getRecordCount() + "人打赏过");
                            // A count of zero hides the clickable bar. Any other value shows it.
                            if (article.getData().get(0).getRecordCount() == 0) {
                                bottomBarLayout.setVisibility(View.GONE);
                            } else {
                                bottomBarLayout.setVisibility(View.VISIBLE);
                            }

                            bottomBarLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ContentActivity.this, RewardPeopleActivity.class);
                                    intent.putExtra("ArticleID", articleId);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // An empty data list hides the whole reward section, not just the bar.
                            rewardLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {

            }
        }, this);
    }

    private void loadArticleInfo2() {
        Map map = new HashMap();
        map.put("OP", "GetArticlInfo");
        map.put("Account_ID", "" + accountId);
        map.put("user_Group_ID", userGroupId);
        map.put("ID", articleId);
        // The language is "zh" only when the locale country is CN. Every other country sends "en".
        map.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        map.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        map.put("Member_ID_Parent", SPUtils.getPrefString(ContentActivity.this, "PARENT_ID", ""));
        map.put("APPType", "android");
        map.put("PlantType", "0");

        // Live_ID is sent only when a live id was supplied.
        if (liveId != null && !liveId.equals("")) {
            map.put("Live_ID", "" + liveId);
        }
        com.zhy.http.okhttp.OkHttpUtils
                .e()
                .a(map)
                .a(AppConfig.API_URL)
                .a().b(new ArticleInfoCallBack() {
                    @Override
                    public void onResponse(Object response) {
                        handleArticleInfo((ZXInfo) response);
                    }

                    @Override
                    public void onError(Request request, final Exception e) {
                        findViewById(R.id.tv_empty_data).setVisibility(View.VISIBLE);
                    }

                    public void handleArticleInfo(ZXInfo response) {
                        if (response != null) {
                            try {
                                articleInfo = response;
                                prepareShare();
                                ZXInfo.Data article = articleInfo.getData().get(0);
                                // A non-empty external URL opens the article in ContentWebActivity
                                // and closes this screen. finish() does not return, so the rest of
                                // this method still runs.
                                if (article.getGetUrl() != null && !article.getGetUrl().equals("")) {
                                    startActivity(new Intent(ContentActivity.this, ContentWebActivity.class)
                                            .putExtra("WEB_TITLE", "")
                                            .putExtra("AD_ARTICLE_ID", "" + article.getID())
                                            .putExtra("GOODS_SHOP_URL", "" + article.getGetUrl()));
                                    finish();
                                }
                                //未关注
                                if (article.getIsAttentionMember() == 0) {
                                    Log.i("msg", "获取getIsAttentionMember值为" + article.getIsAttentionMember());
                                    followButton.setText(getResources().getText(R.string.jiaguanzhu));
                                } else {//已关注
                                    followButton.setText(getResources().getText(R.string.yiguanzhu));
                                    followButton.setTextColor(getResources().getColor(R.color.gray));
                                    followButton.setBackgroundResource(R.drawable.content_gz_bg_0);
                                }
                                // The boolean flag is kept as the string "1" or "0".
                                bitCreateGroup = article.getBit_create_group() ? "1" : "0";

                                // Only the value 1 changes the praise look. Any other value keeps
                                // the layout's default state.
                                if (article.getIsPraise() == 1) {
                                    praiseText.setText(getResources().getText(R.string.yidianzan));
                                    praiseText.setTextColor(Color.RED);
                                    Drawable d = getResources().getDrawable(R.drawable.lx_dzz);
                                    // setCompoundDrawables draws with the bounds already on the
                                    // drawable, so the bounds must be set first or the icon will
                                    // not show.
                                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                                    praiseText.setCompoundDrawables(d, null, null, null);
                                }
                                if (article.getIsAttention() == 1) {
                                    collectText.setText(getResources().getText(R.string.yishoucang));
                                    collectText.setTextColor(Color.RED);
                                    Drawable d = getResources().getDrawable(R.drawable.lx_s11c);
                                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                                    collectText.setCompoundDrawables(d, null, null, null);
                                    collectIcon.setImageResource(R.drawable.item_sc_1);
                                }
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToast(ContentActivity.this, getString(R.string.no_zx_info));
                        }
                    }
                });
    }

    private void loadMemberId() {
        NetModelImpl model = new NetModelImpl();
        Map map = new HashMap();
        map.put("OP", "GetMemberID");
        map.put("Member_ID_Parent", "" + parentId);
        map.put("user_Group_ID", userGroupId);
        map.put("Account_ID", accountId);
        map.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        model.postNetValue(AppConfig.MEMBER_API_URL, map, new NetConnectionBack() {

            @Override
            public void onSuccess(String result) {
                Log.e("tag", "" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // currentMemberId is set from the first data entry only on "200". Otherwise it
                    // keeps its previous value.
                    if (obj.getString("errorCode").equals("200")) {
                        JSONObject jsonObject = obj.getJSONArray("data").getJSONObject(0);
                        currentMemberId = jsonObject.getString("Member_ID");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                Log.e("tag", "" + errorMsg);
            }
        }, this);
    }

    /**
     * 获取广告
     */
    private void loadAdvert() {
        NetModelImpl model = new NetModelImpl();
        Map<String, String> map = new HashMap<String, String>();
        map.put("OP", "GetTvAdv");
        map.put("Account_ID", accountId);
        map.put("user_Group_ID", userGroupId);
        map.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        map.put("ClearCache", "1");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        model.postNetValue(AppConfig.API_URL, map, new NetConnectionBack() {

            @Override
            public void onSuccess(String result) {
                Log.e("getGuangGao", "" + result);
                try {
                    GuangGaoBean response = new Gson().fromJson(result, GuangGaoBean.class);
                    if (response.getErrorCode().equals("200")) {
                        // Everything after the first "&" is dropped and a fixed 800x450 size is
                        // appended: "p.jpg?id=1&w=90" becomes "p.jpg?id=1&width=800&height=450".
                        adPicUrl = response.getData().get(0).getPicUrl().split("\\&")[0] + "&width=800&height=450";
                        new RequestOptions().e().b(DiskCacheStrategy.b);

                        GlideUtils.loadPic(ContentActivity.this, adPicUrl, adImage);
                        // Like the picture field, the app link may list several URLs split by "|",
                        // and only the first one is kept.
                        adUrl = response.getData().get(0).getUrl_app().split("\\|")[0];
                        // OtherParameter holds the countdown length in seconds. An empty value
                        // means a countdown of 0.
                        if (!response.getData().get(0).getOtherParameter().equals(""))
                            adSeconds = Integer.valueOf(response.getData().get(0).getOtherParameter());
                        else adSeconds = 0;
                        adContainer.setVisibility(View.VISIBLE);
                        // start the ad countdown
                        uiHandler.sendEmptyMessage(23245);
                    } else {
                        // Without a "200" the ad container stays hidden, no countdown is sent, and
                        // the player calls run directly.
                        playerController.a(pushId);
                        playerController.q();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // When parsing fails, the countdown message is still sent, but with zero
                    // seconds.
                    try {
                        playerController.a(pushId);
                        adSeconds = 0;
                        uiHandler.sendEmptyMessage(23245);
                        playerController.q();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                Log.e("tag", "" + errorMsg);
                playerController.a(pushId);
                playerController.q();
            }
        }, this);
    }

    /**
     * Image elements are collected before any text is rewritten. Phones are linked before URLs in
     * every text node. Images are then stretched to full width with automatic height.
     */
    protected String wrapHtmlContent(String content) {
        Document doc = Jsoup.a(content);
        Elements elements = doc.h("img");

        Element ele = doc.b();
        for (Iterator iter = ele.o().iterator(); iter.hasNext(); ) {
            Element element = (Element) iter.next();
            for (Iterator textNodes = element.p().iterator(); textNodes.hasNext(); ) {
                j textNode = (j) textNodes.next();
                linkifyPhones(textNode);
                linkifyUrls(textNode);
            }
        }

        for (j textNode : ele.p()) {
            Log.d("textNode.getWholeText()", textNode.b());
            linkifyPhones(textNode);
            linkifyUrls(textNode);
        }
        for (Element img : elements
                ) {
            img.a("width", "100%").a("height", "auto");
        }
        // Escaped angle brackets in the serialized document become literal ones, so anchor markup
        // carried as text renders as tags. This also unescapes any &lt; or &gt; that was already
        // in the source text.
        String reply = doc.toString().replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">");
        return reply;
    }

    private void linkifyUrls(j textNode) {
        String content = textNode.b();//文本内容
        // The pattern is anchored with $, so only a URL that ends the text node matches. The
        // scheme is optional, and only the listed top-level domains are recognised.
        Pattern pattern = Pattern.compile("(((ht|f)tp(s?))\\://)?(www.|[a-zA-Z].)[a-zA-Z0-9\\-\\.]+\\.(com|edu|gov|mil|net|org|biz|info|name|museum|us|ca|uk)(\\:[0-9]+)*(/($|[a-zA-Z0-9\\.\\,\\;\\?\\'\\\\\\+&amp;%\\$#\\=~_\\-]+))*$");

        /** get the matches */
        Matcher m = pattern.matcher(content);
        while (m.find()) {
            String c = textNode.b().replace(
                    m.group(),
                    "<a href=\"url:" + m.group() + "\">" + m.group()
                            + "</a>");
            textNode.a(c);
        }
    }

    private void linkifyPhones(j textNode) {
        String content = textNode.b();
        // Alternatives are tried in order at each position: 3+8 digits with a dash, 4+7 with a
        // dash, then 11 plain digits, then 7. For example, "010-12345678" matches the first and
        // "13812345678" matches the third. There are no word boundaries, so a longer digit run
        // yields its leading 11 digits.
        Pattern p2 = Pattern.compile("\\d{3}-\\d{8}|\\d{4}-\\d{7}|\\d{11}|\\d{7}");
        Matcher m2 = p2.matcher(content);
        while (m2.find()) {
            String c = textNode.b().replace(
                    m2.group(),
                    "<a href=\"tel:" + m2.group() + "\">" + m2.group()
                            + "</a>");
            textNode.a(c);
        }
    }

    private String extractImageSrc(String content) {
        String returnStr = "";
        try {
            Document doc = Jsoup.a(content);
            Elements elements = doc.h("img");
            String eachSrc = "";
            for (Element el : elements
                    ) {
                // Each pass overwrites eachSrc, so only the last img counts.
                eachSrc = el.i("src").toString();
            }
            // With no img, eachSrc is empty, index 1 is out of range, and the catch makes the
            // method return "". Otherwise the whole serialized document is returned.
            String hxymSrc = eachSrc.split("src=\"")[1].split("\" title")[0];
            Log.d("VACK", hxymSrc);
            returnStr = doc.toString();
        } catch (Exception e) {
        }
        return returnStr;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Request code 1 is treated as required. A denial or an empty result, as when the
                // dialog is cancelled, closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "拒绝权限将无法使用程序", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerController.d();
        // Pending messages on both handlers are dropped so that no delayed callback touches views
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        Log.e("TAGresponse", "*************************");
        videoPlayer.setState(5);
        String fromsplash = getIntent().getStringExtra("fromsplash");
        Log.d("跳转", "--->" + fromsplash);

        // A non-empty "fromsplash" extra stores "rgcheck" as "1" and always goes to
        // NewMainActivity before closing.
        if (fromsplash != null && !fromsplash.equals("")) {
            SPUtils.setPrefString(ContentActivity.this, "rgcheck", "1");
            startActivity(new Intent(ContentActivity.this, NewMainActivity.class));
            finish();
        } else {
            // The comparison uses ==, so this holds only when NEW_TASK is the only flag set. Any
            // extra flag skips opening the main screen.
            if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
                startActivity(new Intent(ContentActivity.this, NewMainActivity.class));
            }
            finish();
        }
    }

    /**
     * The vote layout replaces the usual bottom bar, the praise/collect row and the voter strip.
     * All of these are hidden here before the vote detail is loaded.
     */
    private void initVoteViews() {
        voteLayout = findViewById(R.id.linear_vote_parent);
        voteTitle = (TextView) findViewById(R.id.tv_vote_title);
        voteGrid = (NoScrollGridView) findViewById(R.id.grid_vote_list);
        voteDateText = (TextView) findViewById(R.id.tv_vote_deadline);
        voteButton = (TextView) findViewById(R.id.tv_vote_confirm);
        voteButton.setOnClickListener(this);
        originPriceText = (TextView) findViewById(R.id.tv_total_vote);

        voteItems = new ArrayList<>();
        voteAdapter = new VoteOptionAdapter(ContentActivity.this, voteItems);
        voteGrid.setAdapter(voteAdapter);

        bottomLayout.setVisibility(View.GONE);

        voteMembersView = findViewById(R.id.ll_vote_num);
        memberList = (HorizontalListView) findViewById(R.id.listview_vote_list);
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any voter tapped opens the same full voter list for this article, whatever the
                // position.
                startActivity(new Intent(ContentActivity.this, VotePeopleActivity.class).putExtra("articleId", articleId));
            }
        });
        voteMembersView.setVisibility(View.GONE);
        findViewById(R.id.ll_give_fabulous).setVisibility(View.GONE);
        findViewById(R.id.relative_dz_sc).setVisibility(View.GONE);
        loadVoteDetail();
    }
}
