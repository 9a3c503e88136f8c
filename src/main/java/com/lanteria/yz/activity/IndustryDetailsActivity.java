/*
 * Shows the detail page for one city or group entry passed in the intent, then lets the user enter
 * it. On open, loadCityInfo asks the API for the group's info, fills the header and renders its
 * description HTML in the WebView after formatContent turns phone numbers and web addresses into
 * links. Tapping enter calls cacheCity, which sends the same request with isEnter true and updates
 * a short recent list kept in one local file per category id. A successful response stores the
 * group's ids, logo and API base URL in preferences and AppConfig. When entering, the app restarts
 * at NewMainActivity, after fetchMemberId if a user id is already stored.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.CitySwitchListBean;
import com.lanteria.yz.moudel.UserGroupAccountBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.InputUtil;
import com.lanteria.yz.utils.OutputUtil;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class IndustryDetailsActivity extends Activity {


    private ImageView backgroundImage;
    private ImageView backButton;
    private TextView sloganText;
    private TextView nameText;
    private ImageView logoImage;
    private TextView enterText;
    /**
     * The entry read from the "bean" extra; loadCityFromIntent sets it before onCreate and
     * cacheCity use it.
     */
    private CitySwitchListBean.DataBean cityBean;

    private View loadingView;
    private WebView webView;
    /**
     * Set true by cacheCity when the entry's name is already in the stored recent list.
     */
    private boolean cityExists;


    /**
     * Order matters: bindViews must fill backgroundImage before loadCityFromIntent loads into it,
     * and cityBean must be set before loadCityInfo reads its name and id.
     */
    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_industry_details);
        bindViews();
        loadCityFromIntent();
        // With isEnter false the response still writes preferences and AppConfig, but it only
        // fills this page and does not navigate.
        loadCityInfo(cityBean.getCity_Name(), cityBean.getID(), false);
        bindClickListeners();
    }

    /**
     * 加载城市对象
     */

    private void loadCityFromIntent() {
        // The caller must supply a Serializable DataBean under "bean"; without it cityBean is null
        // and the next line throws a NullPointerException.
        cityBean = (CitySwitchListBean.DataBean) getIntent().getSerializableExtra("bean");
        GlideUtils.loadPic(this, cityBean.getLogo_App(), backgroundImage);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        enterText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Entering caches the city and starts the enter request; navigation happens later,
                // in loadCityInfo's callback.
                cacheCity(cityBean);
            }
        });
    }

    /**
     * 缓存城市集合
     */
    private void cacheCity(CitySwitchListBean.DataBean dataBean) {
        // The entry's ID selects one of six local files for ids "1" to "6". For any other id
        // nothing is read, so the else branch builds a new list, but index becomes -1, which
        // matches no write case, so nothing is saved.
        CitySwitchListBean cityBeen = null;
        int index = 0;
        String cityId = dataBean.getID();
        // loadCityInfo is asynchronous, so the list update below runs at once, without waiting for
        // the response.
        loadCityInfo(dataBean.getCity_Name(), dataBean.getID(), true);
        switch (cityId) {
            case "1":
                cityBeen = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "citychangyong.out");
                break;
            case "2":
                cityBeen = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "haiwaichangyong.out");
                break;
            case "3":
                cityBeen = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "xiangzhenchangyong.out");
                break;
            case "4":
                cityBeen = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "hangyechangyong.out");
                break;
            case "5":
                cityBeen = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "shangxiehui.out");
                break;
            case "6":
                cityBeen = (CitySwitchListBean) new InputUtil<CitySwitchListBean>().readObjectFromLocal(getApplicationContext(), "yuanxiao.out");
                break;
        }

        if (cityBeen != null) {
            for (int i = 0; i < cityBeen.getData().size(); i++) {
                // Entries are matched by City_Name, not by ID; on a match the method returns and
                // leaves the file unchanged.
                if (cityBeen.getData().get(i).getCity_Name().equals(dataBean.getCity_Name())) {
                    cityExists = true;
                    return;
                }
            }
            // The new entry is appended and the oldest one is dropped once the size reaches 4. For
            // example, with three stored entries the fourth brings the size to 4, index 0 is
            // removed, and three remain.
            if (!cityExists) {
                cityExists = false;
                cityBeen.getData().add(dataBean);
                if (cityBeen.getData().size() >= 4) {
                    cityBeen.getData().remove(0);
                }
            }
            // Maps the id back to a slot so the list is written to the same file it was read from.
            switch (cityId) {
                case "1":
                    index = 0;
                    break;
                case "2":
                    index = 1;
                    break;
                case "3":
                    index = 2;
                    break;
                case "4":
                    index = 3;
                    break;
                case "5":
                    index = 4;
                    break;
                case "6":
                    index = 5;
                    break;
                default:
                    index=-1;
                    break;
            }
            switch (index) {
                case 0:
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "citychangyong.out", cityBeen);
                    break;
                case 1:
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "haiwaichangyong.out", cityBeen);
                    break;
                case 2:
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "xiangzhenchangyong.out", cityBeen);
                    break;
                case 3:
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "hangyechangyong.out", cityBeen);
                    break;
                case 4:
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "shangxiehui.out", cityBeen);
                    break;
                case 5:
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "yuanxiao.out", cityBeen);
                    break;
            }
        } else {
            // No stored list was found, so a one-entry list is started with errorCode "200", the
            // value this class treats as success.
            cityBeen = new CitySwitchListBean();
            cityBeen.setErrorCode("200");
            List<CitySwitchListBean.DataBean> data = new ArrayList<>();
            data.add(dataBean);
            cityBeen.setData(data);
            switch (cityId) {
                case "1":
                    index = 0;
                    break;
                case "2":
                    index = 1;
                    break;
                case "3":
                    index = 2;
                    break;
                case "4":
                    index = 3;
                    break;
                case "5":
                    index = 4;
                    break;
                case "6":
                    index = 5;
                    break;
                default:
                    index=-1;
                    break;
            }
            switch (index) {
                case 0:
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "citychangyong.out", cityBeen);
                    break;
                case 1:
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "haiwaichangyong.out", cityBeen);
                    break;
                case 2:
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "xiangzhenchangyong.out", cityBeen);
                    break;
                case 3:
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "hangyechangyong.out", cityBeen);
                    break;
                case 4:
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "shangxiehui.out", cityBeen);
                    break;
                case 5:
                    new OutputUtil<CitySwitchListBean>().writeObjectIntoLocal(getApplicationContext(), "yuanxiao.out", cityBeen);
                    break;
            }
        }
    }

    /**
     * Looks up the views, then configures the WebView with JavaScript, DOM storage, app cache and
     * file access, and installs a client that decides where tapped links go.
     */
    @SuppressWarnings("deprecation") private void bindViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_bg);
        backButton = (ImageView) findViewById(R.id.img_back);
        webView = (WebView) findViewById(R.id.web_industry);
        logoImage = (ImageView) findViewById(R.id.img_logo);
        nameText = (TextView) findViewById(R.id.tv_name);
        sloganText = (TextView) findViewById(R.id.tv_slogan);
        enterText = (TextView) findViewById(R.id.tv_enter);
        loadingView = findViewById(R.id.iv_loading);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(0);
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The injected page script reaches this object as window.content.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface public void openImage(String images, String currentSrc) {
            }
        }, "content");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any SSL error cancels the load, so a page with a certificate error is not shown.
                handler.cancel();
            }

            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page load this script joins the src of every img, each followed by
                // "|", into o, and makes each image call openImage(o, this.src) when tapped. For
                // example, two images a.png and b.png give o = "a.png|b.png|".
                webView.loadUrl("javascript:" + "var obj = document.getElementsByTagName(\"img\");" +
                        "var o = ''; " +
                        "for(var i = 0; i < obj.length;i++){ " +
                        "o += obj[i].src+\"|\";" +
                        "obj[i].onclick = function(){window.content.openImage(o,this.src);}}");
            }

            // Returning true for every URL means the WebView never navigates by itself; each link
            // is handed to an intent instead.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("地址", "url-->" + url);
                // The "tel:" links come from linkifyPhones and are dialled directly with
                // ACTION_CALL.
                if (url.contains("tel:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    IndustryDetailsActivity.this.startActivity(intent);
                } else if (url.contains("url:")) {
                    String shopUrl = url.substring(url.indexOf(":") + 1);
                    Log.d("地址", shopUrl + "");
                    Intent intent = new Intent(IndustryDetailsActivity.this, ShopGoodsWebActivity.class);
                    intent.putExtra("WEB_TITLE", "");
                    intent.putExtra("GOODS_SHOP_URL", shopUrl);
                    startActivity(intent);
                } else {
                    //其他链接跳转活动
                    Intent intent = new Intent(IndustryDetailsActivity.this, ShopGoodsWebActivity.class);
                    // Any other link opens ShopGoodsWebActivity with the full URL unchanged.
                    intent.putExtra("WEB_TITLE", "");
                    intent.putExtra("GOODS_SHOP_URL", url);
                    startActivity(intent);
                }

                return true;
            }
        });
    }

    /**
     * 格式化html文本，使之支持电话号码链接和网址链接，以及图片填充手机宽度
     */
    protected String formatContent(String content) {
        // Jsoup parses the HTML, the text nodes are rewritten with anchor markup, images are
        // sized, and the document is serialized. Because node.text() stores the markup as plain
        // text, serializing escapes it. For example, "12345678901" becomes "&lt;a
        // href="tel:12345678901"&gt;12345678901&lt;/a&gt;", and the replaceAll below turns it back
        // into a real tag.
        Document htmlDoc = Jsoup.parse(content);
        Elements imgEls = htmlDoc.getElementsByTag("img");

        Element bodyElement = htmlDoc.body();

        Elements allElements = bodyElement.getAllElements();
        for (Element element : allElements) {
            // getAllElements includes body itself. Body's own text nodes are handled in the loop
            // below, so each text node is processed once.
            if (element == bodyElement) {
                continue;
            }
            List<TextNode> nodes = element.textNodes();
            for (TextNode node : nodes) {
                linkifyPhones(node);
                linkifyUrls(node);
            }
        }
        List<TextNode> nodes = bodyElement.textNodes();
        for (TextNode node : nodes) {
            Log.d("textNode.getWholeText()", node.getWholeText());
            linkifyPhones(node);
            linkifyUrls(node);
        }
        // 处理图片的宽高，以自适应手机的分辨率
        for (Element imgEl : imgEls) {
            // Full width with auto height scales each image to the screen while keeping its aspect
            // ratio.
            imgEl.attr("width", "100%").attr("height", "auto");
        }

        content = htmlDoc.toString();
        // Only escaped opening tags whose href starts with tel: or url: are restored, with the
        // quote either raw or written as &quot;. The \1 backreference requires the same quote form
        // at both ends. Every escaped closing tag is restored.
        content = content.replaceAll("&lt;a href=(\"|&quot;)((?:tel|url):[^\"<>]*?)\\1&gt;", "<a href=\"$2\">")
                .replaceAll("&lt;/a&gt;", "</a>");

        return content;
    }

    /**
     * 为TextNode中的所有电话号码加上&lt;a&gt;标签
     */
    private void linkifyPhones(TextNode node) {
        // The alternatives are tried left to right at each position: 3-8 and 4-7 digits with a
        // dash, then 11 digits, then 7 digits. So "12345678901" becomes one 11-digit link, not a
        // 7-digit one. find() only checks that a match exists; replaceAll wraps every match, using
        // $0 for both the href and the link text.
        String text = node.getWholeText();
        Pattern phonePattern = Pattern.compile("\\d{3}-\\d{8}|\\d{4}-\\d{7}|\\d{11}|\\d{7}");
        Matcher matcher = phonePattern.matcher(text);
        if (matcher.find()) {
            String phone = matcher.replaceAll("<a href=\"tel:$0\">$0</a>");
            node.text(phone);
        }
    }

    /**
     * 为TextNode中的所有Url加上&lt;a&gt;标签
     */
    private void linkifyUrls(TextNode node) {
        String text = node.getWholeText();
        Pattern phonePattern = Pattern.compile("(((ht|f)tp(s?))\\://)?(www.|[a-zA-Z].)[a-zA-Z0-9\\-\\.]+\\.(com|edu|gov|mil|net|org|biz|info|name|museum|us|ca|uk)(\\:[0-9]+)*(/($|[a-zA-Z0-9\\.\\,\\;\\?\\'\\\\\\+&amp;%\\$#\\=~_\\-]+))*$");
        Matcher matcher = phonePattern.matcher(text);
        while (matcher.find()) {
            String phone = node.getWholeText().replace(matcher.group(), "<a href=\"url:" + matcher.group() + "\">" + matcher.group() + "</a>");
            node.text(phone);
        }
    }

    /**
     * Shows the spinner and posts OP=GetUser_GroupInfo with the group ID. Success and error both
     * hide the spinner. A JSON parse failure is only logged, so nothing is shown to the user.
     */
    private void loadCityInfo(final String cityName, String cityId, final boolean isEnter) {
        showLoading();
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetUser_GroupInfo");
        params.put("ID", cityId);
        // lang is "zh" only when the locale's country is CN; zh_TW, for example, sends "en".
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override public void onSuccess(String data) {
                hideLoading();
                Log.e("TAG" + "response", data);
                try {
                    UserGroupAccountBean userGroupAccountBean = new Gson().fromJson(data, UserGroupAccountBean.class);
                    if (userGroupAccountBean != null && userGroupAccountBean.getErrorCode().equals("200")) {
                        // A 200 response is expected to carry at least one data element; only the
                        // first one is used.
                        UserGroupAccountBean.DataBean dataBean = userGroupAccountBean.getData().get(0);
                        SPUtils.setPrefString(getApplicationContext(), "cityname", cityName);
                        SPUtils.setPrefString(getApplicationContext(), "ACCOUNT_ID", dataBean.getAccount_id());
                        SPUtils.setPrefString(getApplicationContext(), "GROUPID", dataBean.getId());
                        SPUtils.setPrefString(getApplicationContext(), "logoimg", dataBean.getLogo());
                        // The API base URL is stored with a trailing "/" appended.
                        SPUtils.setPrefString(getApplicationContext(), "baseurl", dataBean.getDomain_api() + "/");
                        SPUtils.setPrefString(getApplicationContext(), "fullname", dataBean.getFullname());
                        SPUtils.setPrefString(getApplicationContext(), "isshowcityswitch", "0");
                        SPUtils.setPrefString(getApplicationContext(), "isshowcheckverson", "1");
                        AppConfig.userGroupId = dataBean.getId();
                        AppConfig.accountId = dataBean.getAccount_id();
                        AppConfig.baseUrl = dataBean.getDomain_api()+"/";
                        new AppConfig(AppConfig.baseUrl);
                        if (isEnter) {
                            // With no stored USER_ID, the running main and city switch screens are
                            // finished through their static instances and the main screen starts
                            // fresh. Otherwise fetchMemberId must first store the member data for
                            // this group.
                            if (SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals("")) {
                                if (NewMainActivity.instance != null) {
                                    NewMainActivity.instance.finish();
                                }
                                if (CitySwitchSAFActivity.instance != null) {
                                    CitySwitchSAFActivity.instance.finish();
                                }
                                startActivity(new Intent(IndustryDetailsActivity.this, NewMainActivity.class));
                                finish();
                            } else {
                                fetchMemberId();
                            }
                        } else {
                            // The description is rendered with an about:blank base, so any
                            // relative links in it are not resolved against a site.
                            webView.loadDataWithBaseURL("about:blank", formatContent(dataBean.getAPP_Desc()), "text/html", "utf-8", null);
                            GlideUtils.loadPic(IndustryDetailsActivity.this, dataBean.getSite_Logo(), logoImage);
                            nameText.setText(dataBean.getFullname());
                            sloganText.setText(dataBean.getSlogan());
                        }
                    } else {
                        // A non-200 code or a null bean shows the same network message as a failed
                        // request.
                        Toast.makeText(IndustryDetailsActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onError(String errMsg) {
                hideLoading();
                Log.e("TAG" + "response", errMsg);
                Toast.makeText(IndustryDetailsActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    private void fetchMemberId() {
        // Depends on AppConfig.userGroupId and accountId set by a successful loadCityInfo, so it
        // must run after that callback. Unlike loadCityInfo, it shows no spinner.
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetMemberID");
        params.put("Member_ID_Parent", "" + SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        params.put("APPType", "android"); // android
        params.put("PlantType", "0");

        netModel.postNetValue("http://api.platform.example/ajax/CommonHandler.ashx", params, new NetConnectionBack() {
            @Override public void onSuccess(String data) {
                Log.e("TAG" + "response", "复制用户到小平台" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("errorCode").equals("200")) {
                        JSONObject jsonObject2 = jsonObject.getJSONArray("data").getJSONObject(0);
                        // The member id is saved under a per-group key as well as the plain one.
                        // For example, group "12" gives the key "USER_ID12".
                        SPUtils.setPrefString(getApplicationContext(), "USER_ID" + AppConfig.userGroupId, jsonObject2.getString("Member_ID"));
                        SPUtils.setPrefString(getApplicationContext(), "USER_ID", jsonObject2.getString("Member_ID"));
                        SPUtils.setPrefString(getApplicationContext(), "BIT_AUTH", jsonObject2.getString("bit_auth") + "");
                        SPUtils.setPrefString(getApplicationContext(), "headimgurl", jsonObject2.getString("headimgurl") + "");
                        SPUtils.setPrefString(getApplicationContext(), "username", jsonObject2.getString("NickName") + "");
                        // Same restart sequence as in loadCityInfo, run only after the member data
                        // is stored.
                        if (NewMainActivity.instance != null) {
                            NewMainActivity.instance.finish();
                        }
                        if (CitySwitchSAFActivity.instance != null) {
                            CitySwitchSAFActivity.instance.finish();
                        }
                        startActivity(new Intent(IndustryDetailsActivity.this, NewMainActivity.class));
                        finish();
                    } else {
                        Toast.makeText(IndustryDetailsActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(IndustryDetailsActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                }
            }

            @Override public void onError(String error) {
                Log.e("tag", "" + error);
                Toast.makeText(IndustryDetailsActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }, this);
    }


    /**
     * Uses a linear interpolator so the tip animation runs at a constant speed while a request is
     * pending.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        loadingView.startAnimation(animation);
    }

    public void hideLoading() {
        // Clears the animation and sets the view to GONE, so the spinner stops and takes no layout
        // space.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }
}
