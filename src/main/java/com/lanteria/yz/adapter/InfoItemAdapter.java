/*
 * Renders profile fields as list rows, choosing by each item's title whether the value shows as
 * gray text, a navigation link, a dial link, multi-line text with an icon, or rich HTML in a
 * WebView. Rows are recycled, so convert first hides every optional view and clears listeners,
 * then the title's case turns the needed ones back on. For rich text, formatHtml turns phone
 * numbers and web addresses in the HTML text into anchors with tel: and url: schemes. The WebView
 * client intercepts those schemes to start a call or open an in-app web screen.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.GDNavigationActivity;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.fragment.PersonalBasicFragment;
import com.lanteria.yz.utils.ToastUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class InfoItemAdapter extends BaseQuickAdapter<PersonalBasicFragment.InfoItem, BaseViewHolder> {
    public InfoItemAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalBasicFragment.InfoItem item) {
        // Optional views start hidden and listener-free because holders are reused; a row bound
        // earlier under a different title would otherwise keep its views and click actions.
        helper.setGone(R.id.img_xiao_ben_ben, false);//小本本图片
        helper.setGone(R.id.tv_gray_text, false);
        helper.setGone(R.id.tv_blue_text, false);
        helper.setGone(R.id.img_arrow, false);
        helper.setGone(R.id.tv_multi_text,false);
        helper.setGone(R.id.view_fen_ge,false);
        helper.setGone(R.id.web_introduce,false);
        helper.setText(R.id.tv_info_key, item.getTitle());
        helper.setOnClickListener(R.id.tv_gray_text,(View.OnClickListener)null);
        helper.setOnClickListener(R.id.tv_blue_text,(View.OnClickListener)null);
        // Header rows are subtracted so the position indexes mData. The divider appears where a
        // clickable item is followed by a non-clickable one: clickable at 2 and plain at 3 puts it
        // on row 3. Row 0 keeps it hidden from the reset above.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        if (position>0){
            if (mData.get(position-1).isClickable()&&!item.isClickable()){
                helper.setGone(R.id.view_fen_ge,true);
            }else {
                helper.setGone(R.id.view_fen_ge,false);
            }
        }
        // Titles are compared as literal strings; any title without its own case falls to default
        // and shows as gray text.
        switch (item.getTitle()) {
            case "地址":
                helper.setText(R.id.tv_gray_text, item.getContent());
                helper.setGone(R.id.tv_gray_text, true);
                helper.setGone(R.id.img_arrow, true);
                helper.setOnClickListener(R.id.tv_gray_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the address text and its X and Y values as strings; the "" prefix
                        // turns a null into "null" instead of failing.
                        Intent intent = new Intent(mContext, GDNavigationActivity.class);
                        intent.putExtra(GDNavigationActivity.ADDRESS_EXTRA, "" + item.getContent());
                        intent.putExtra(GDNavigationActivity.ADDRESS_X_EXTRA, "" + item.getAddressX());
                        intent.putExtra(GDNavigationActivity.ADDRESS_Y_EXTRA, "" + item.getAddressY());
                        mContext.startActivity(intent);
                    }
                });
                break;
            case "个人介绍":
                helper.setGone(R.id.img_xiao_ben_ben,true);
                helper.setGone(R.id.tv_multi_text,true);
                helper.setText(R.id.tv_multi_text,item.getContent());
                break;
            case "详细介绍":
                WebView webIntroduce = helper.getView(R.id.web_introduce);
                webIntroduce.setVisibility(View.VISIBLE);
                String htm1 = formatHtml(item.getContent());//处理富文本
                webIntroduce.loadDataWithBaseURL("about:blank", htm1, "text/html", "utf-8", null);
                webIntroduce.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//缓存的使用
                webIntroduce.getSettings().setAppCacheEnabled(true);
                webIntroduce.getSettings().setDomStorageEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webIntroduce.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                webIntroduce.getSettings().setAllowFileAccess(true);
                webIntroduce.getSettings().setJavaScriptEnabled(true);
                webIntroduce.getSettings().setBuiltInZoomControls(false);//设置是否支持放大缩小
                webIntroduce.getSettings().setPluginState(WebSettings.PluginState.ON);
                // Exposed to page scripts as window.content; the script injected after loading
                // calls it when an image is tapped.
                webIntroduce.addJavascriptInterface(new Object() {
                    @JavascriptInterface
                    public void openImage(String images, String src) {
                    }
                }, "content");
                webIntroduce.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // After the page finishes, every image src is joined with "|" into one
                        // string, and each image's click passes that string plus its own src to
                        // openImage.
                        webIntroduce.loadUrl("javascript:" +
                                "var obj = document.getElementsByTagName(\"img\");" +
                                "var o = '';" +
                                " for(var i = 0; i < obj.length;i++){" +
                                " o += obj[i].src+\"|\";" +
                                "obj[i].onclick = function(){" +
                                "window.content.openImage(o,this.src);" +
                                "}" +
                                "}");
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.d("地址", "url-->" + url);
                        if (url.contains("tel:")) {
                            Uri uri = Uri.parse(url);
                            Intent intentWebTel = new Intent(Intent.ACTION_CALL, uri);
                            intentWebTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intentWebTel);
                        } else if (url.contains("url:")) {
                            // Everything after the first colon is kept, so an href of url:page/1
                            // opens page/1.
                            String phoneUrl = url.substring(url.indexOf(":") + 1);
                            Log.d("地址", "" + phoneUrl);
                            Intent intent = new Intent(mContext, ShopGoodsWebActivity.class);
                            intent.putExtra("WEB_TITLE", "");
                            intent.putExtra("GOODS_SHOP_URL", phoneUrl);
                            mContext.startActivity(intent);

                        }
                        return true;
                    }
                });
                break;
            case "电话":
                helper.setText(R.id.tv_blue_text,item.getContent());
                helper.setGone(R.id.tv_blue_text,true);
                helper.setOnClickListener(R.id.tv_blue_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The intent is built before the check; an empty number shows a toast
                        // instead of opening the dialer.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getContent()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (item.getContent().equals("")) {
                            Log.e("CustomerDetails", "获取用户手机号失败");
                            ToastUtils.showToast(mContext, "获取用户手机号失败");
                        } else {
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            default:
                helper.setText(R.id.tv_gray_text, item.getContent());
                helper.setGone(R.id.tv_gray_text,true);
                break;
        }

    }
    //处理富文本
    protected String formatHtml(String html) {
        // Parses the HTML, linkifies the text of every element and then body's own text, stretches
        // images to full width, and serializes the result.
        Document doc = Jsoup.parse(html);
        org.jsoup.select.Elements imgs = doc.getElementsByTag("img");
        Element body1 = doc.body();
        Elements elements = body1.getAllElements();
        for (Element element : elements) {
            // getAllElements includes body itself. Its own text nodes are handled in the loop
            // below, so skipping it here keeps them from being linked twice into nested anchors.
            if (element == body1) {
                continue;
            }
            List<TextNode> list = element.textNodes();
            for (TextNode textNode : list) {
                //转换电话号码
                linkifyPhones(textNode);
                //转换网址
                linkifyUrls(textNode);
            }
        }
        List<TextNode> list = body1.textNodes();
        for (TextNode textNode : list) {
            Log.d("textNode.getWholeText()", textNode.getWholeText());
            linkifyPhones(textNode);
            linkifyUrls(textNode);
        }
        for (Element imgElement : imgs) {
            imgElement.attr("width", "100%").attr("height", "auto");
        }
        // TextNode.text stores the anchors as plain text, so serialization escapes them. The two
        // replacements restore only anchors whose href starts with tel: or url:, plus every
        // escaped closing tag. Example: "call 12345678901" is written out as escaped &lt;a
        // href="tel:12345678901"&gt; and comes back as a real link.
        String endHtml = doc.toString();
        String htmlStart = endHtml.replaceAll("&lt;a href=\"((?:tel|url):[^\"<>]*)\"&gt;", "<a href=\"$1\">");
        return htmlStart.replaceAll("&lt;/a&gt;", "</a>");
    }
    //自动替换电话
    private void linkifyPhones(TextNode textNode) {
        String wholeText = textNode.getWholeText();
        // Alternatives are tried left to right, so the dashed forms and 11-digit runs win over the
        // 7-digit form; $0 in the replacement is the whole match.
        String regex = "\\d{3}-\\d{8}|\\d{4}-\\d{7}|\\d{11}|\\d{7}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(wholeText);
        if (m.find()) {
            String linked = m.replaceAll("<a href=\"tel:$0\">$0</a>");
            textNode.text(linked);
        }
    }
    //自动替换网址
    private void linkifyUrls(TextNode textNode) {
        String wholeText = textNode.getWholeText();
        // The trailing $ means a match must end where the node's text ends, so an address followed
        // by more text is not linked.
        String regex = "(((ht|f)tp(s?))\\://)?(www.|[a-zA-Z].)[a-zA-Z0-9\\-\\.]+\\.(com|edu|gov|mil|net|org|biz|info|name|museum|us|ca|uk)"+
                "(\\:[0-9]+)*(/($|[a-zA-Z0-9\\.\\,\\;\\?\\'\\\\\\+&amp;%\\$#\\=~_\\-]+))*$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(wholeText);
        // Each match rewrites every occurrence of the matched text in the node's current text. The
        // href gets the url: prefix so shouldOverrideUrlLoading and formatHtml's restore step
        // recognize it.
        while (m.find()) {
            String overText = textNode.getWholeText();
            String linked = overText.replace(m.group(), "<a href=\"url:" + m.group() + "\">" + m.group() + "</a>");
            textNode.text(linked);
        }
    }
}
