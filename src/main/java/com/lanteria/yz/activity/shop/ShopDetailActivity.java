/*
 * Shows one product's detail screen: it requests the product record for the id passed in the
 * launching intent, then fills price, shipping, service tags, the first comment, the shop card,
 * recommendations and a looping image banner, and finally fetches the rich-text description into a
 * WebView. Loading runs in two network steps, because the description request is only sent after
 * the main record has been bound. A background thread and a main-thread Handler share the volatile
 * banner position and auto-play flag to advance the banner every five seconds until onDestroy
 * clears the flag. Cart counts arrive both from the detail response and from EventBus events, the
 * follow state is toggled through a separate request, and the share, chat, call and parameter
 * actions read the shop and product data stored by the detail callback.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.CartCountEvent;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.brvah.MyFansActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.newratail.TailDetailsActivity;
import com.lanteria.yz.adapter.LoopBannerAdapter;
import com.lanteria.yz.moudel.CreatorListBean;
import com.lanteria.yz.moudel.GoodsDetailsBean;
import com.lanteria.yz.moudel.ShopInfoBean;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.ContactWayView;
import com.tencent.TIMConversationType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * 商品详情页面
 */
public class ShopDetailActivity extends Activity {

    /**
     * Service tags and recommended products both use horizontal lists; their adapters and layout
     * managers are only attached once the detail response shows the lists are non-empty.
     */
    private RecyclerView serviceRecycler, recommendRecycler;
    private ContactWayView contactView;
    private WebView detailWebView;
    private View salesContainer;
    /**
     * Parsed detail response, set in the success callback of loadGoodsDetails; the add-to-cart,
     * comment and parameter handlers and ParamsAdapter read it later when tapped or bound, so they
     * rely on that request having succeeded first.
     */
    private GoodsDetailsBean goodsDetails;
    private AutoRelativeLayout titleLayout, commentLayout, shopItemLayout;
    private AutoLinearLayout contentLayout, bottomLayout, singleSalesLayout, multiSalesLayout, multiSalesNameLayout;
    private TextView shopNameText, priceText, originalPriceText, soldCountText, shippingText,
            addressText, paramsButton, packageTypeText, commentCountText,
            commentNameText, commentContentText, commentAttributeText, seeMoreCommentButton,
            shopNameLabel, allGoodsLabel, allGoodsCount, recommendTitleText,
            flowPeopleLabel, flowPeopleCount, allScoreLabel, allScoreCount,
            singleSalesName, salesName0, salesName1, salesName2, salesName3, salesName4, salesName5,
            titleMaskText, addToCartText, cartCountText;
    private ImageView backButton, shareButton, cartButton, chatButton, audioButton,
            phoneButton, followButton, shopDetailButton, loadingImage, singleSalesChatButton, singleSalesShopButton;
    private ScrollView contentScrollView;
    private CircleImageView commentAvatar, shopAvatar,
            singleSalesHead, salesHead0, salesHead1, salesHead2, salesHead3, salesHead4, salesHead5, moreSalesButton;
    private View titleMaskView;


    private FrameLayout bannerContainer;
    private AutoRelativeLayout bannerLayout;
    private LinearLayout bannerIndicatorLayout;
    private ViewPager bannerPager;
    /**
     * First shop entry of the detail response; it stays null until a response with at least one
     * shop arrives, which is why the call, chat, share and shop-detail handlers test it for null
     * before use.
     */
    private GoodsDetailsBean.DataBean.ShopInfoBean shopInfo;
    private ProgressDialog shareProgressDialog;
    /**
     * Index-aligned lists of the six creator avatar and name slots, filled by initSalesViews;
     * showCreators uses the same index into both lists.
     */
    private ArrayList<CircleImageView> salesHeadViews;
    private ArrayList<TextView> salesNameViews;
    /**
     * One dot per banner URL, built by initIndicators; onPageSelected maps the pager position onto
     * this array with a modulo.
     */
    private ImageView[] indicatorImages;

    /**
     * The location fields start as empty strings and become the decimal text of a fix once
     * startLocation's callback runs; fromMemberId is replaced in onCreate by the stored preference
     * value.
     */
    private String productId, fromMemberId = "0", latitude = "", longitude = "", adminAccountId = "", versionName;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Follow state of the shop owner as reported by the server, where 1 means followed and 0 not;
     * changeAttention flips it only after a successful request.
     */
    private int attentionState;
    private String logTag = "ShopDetailActivity";
    private ArrayList<ImageView> bannerViews;
    private ArrayList<String> bannerUrls;

    /**
     * Last page index selected in the banner pager; it is written on the main thread by
     * onPageSelected and read by BannerAutoPlayThread on its own thread, hence volatile.
     */
    private volatile int bannerPosition = 0;
    /**
     * Counts the banner images created by addBannerImage; the pager adapter and the indicator dots
     * are set up at the moment this reaches the number of banner URLs.
     */
    private int loadedPicCount = 0;
    /**
     * Keeps BannerAutoPlayThread looping; it is set when a banner with two or more images is built
     * and cleared in onDestroy, after which the thread exits when its current sleep ends.
     */
    private volatile boolean bannerAutoPlay = false;

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there and may safely drive the pager; message code 1 carries the target page index as a
     * boxed Integer in obj.
     */
    private Handler bannerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Unboxes the Integer that BannerAutoPlayThread stored in obj.
                    int position = (int) msg.obj;
                    bannerPager.setCurrentItem(position);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_shop_detail);
        // Registers for CartCountEvent; the matching unregister happens in onDestroy, so each
        // opening of the page subscribes exactly once.
        EventBus.getDefault().register(this);
        productId = getIntent().getStringExtra("id");
        adminAccountId = getIntent().getStringExtra("mAccountIdAdmin");
        // Reads the referring member id stored by another screen, then immediately resets the
        // stored value to "0" so it only applies to this one opening of the page and not to later
        // ones.
        fromMemberId = SPUtils.getPrefString(getApplicationContext(), "FromMember_ID", "0");
        SPUtils.setPrefString(getApplicationContext(), "FromMember_ID", "0");
        // Views must be looked up first, because loadGoodsDetails starts the loading animation on
        // loadingImage and its callbacks write into these views.
        initViews();
        loadGoodsDetails();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // BannerAutoPlayThread tests this flag before each message, so it stops posting page
        // changes once its current five-second sleep ends.
        bannerAutoPlay = false;
        // The location client only exists if startLocation has run, hence the null check before
        // stopping and destroying it.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the text views can be updated no
     * matter which thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CartCountEvent event) {
        String cartCount = event.getCount();
        addToCartText.setText("加入购物车(" + cartCount + ")");

        // The count string must be a decimal integer for parseInt; the badge caps the shown number
        // at 99, so a count of 150 shows "99" on the badge while the button text keeps
        // "加入购物车(150)".
        int countNumber = Integer.parseInt(cartCount);
        if (countNumber > 0) {
            cartCountText.setVisibility(View.VISIBLE);
            if (countNumber > 99) {
                countNumber = 99;
            }
            cartCountText.setText(countNumber + "");
        } else {
            // INVISIBLE rather than GONE hides the badge while keeping its space in the layout
            // when the cart is empty.
            cartCountText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the ProInfo request and, on success, binds every section of the page from the first
     * product entry; it ends by calling loadDetailContent, so the description is only requested
     * after a response with at least one product record.
     */
    private void loadGoodsDetails() {
        startLoadingAnimation();
        PackageManager pm = getPackageManager();
        try {
            // The installed version name is sent with every request built in this class; "1.0" is
            // used if the package lookup fails.
            versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0";
        }
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> params = new HashMap<>();

        if ("0".equals("1") && "1".equals("0")) {
            params.put("FromType", "1");
            if (fromMemberId.equals("0")) {
                // 是否需要定位
                startLocation();
            }
            params.put("FromMember_ID", fromMemberId + "");
        } else {
            params.put("FromType", "0");
            params.put("FromMember_ID", "0");
        }

        params.put("OP", "ProInfo");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Member_ID_LoginIn", SPUtils.getPrefString(ShopDetailActivity.this, "USER_ID", ""));
        params.put("ProID", productId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", versionName);
        // Latitude and Longitude carry whatever the location fields hold at call time, which are
        // the empty strings they start with unless a fix has already been stored.
        params.put("Latitude", latitude + "");
        params.put("Longitude", longitude + "");

        impl.postNetValue(AppConfig.baseUrl, params, new NetConnectionBack() {

            @Override
            public void onSuccess(String response) {
                Log.e("TAGresponse", response);
                // The add-to-cart button gets its active colour as soon as any successful response
                // arrives, before the error code is looked at.
                addToCartText.setBackgroundColor(Color.parseColor("#E66363"));
                addToCartText.setTextColor(Color.WHITE);
                // The spinner is stopped before parsing, so it also disappears when the JSON turns
                // out to be malformed.
                stopLoadingAnimation();
                try {
                    // Gson returns null for an empty body, which the null check below turns into a
                    // hidden content area; malformed JSON lands in the JsonSyntaxException handler
                    // instead.
                    goodsDetails = new Gson().fromJson(response, GoodsDetailsBean.class);

                    if ("0".equals("1") && "1".equals("0") && fromMemberId.equals("0")) {
                        if (goodsDetails.getData().getPerList().size() > 0) {
                            // 赋值给创客的数据
                            showSingleCreator(goodsDetails.getData().getPerList().get(0));
                        }
                    }

                    final GoodsDetailsBean.DataBean.ProInfoBean productInfo;
                    GoodsDetailsBean.DataBean goodsDetailData;
                    int countNumber;
                    if (goodsDetails != null) {
                        // Error code "200" means the product can be bought: both the add-to-cart
                        // button and the package-type row then open the spec picker; any other
                        // code wires both to a toast saying the product is off the shelf and
                        // cannot be added.
                        if (goodsDetails.getErrorCode().equals("200")) {

                            // The listener reads goodsDetails at tap time and passes the first
                            // product's main image, its sale price as text, the current cart count
                            // and a mode of 0 to PurchaseHelper.
                            addToCartText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PurchaseHelper.loadProductSpec(ShopDetailActivity.this, productId, goodsDetails.getData().getPro_Info().get(0).get商品主图(), goodsDetails.getData().getPro_Info().get(0).get销售价() + "", goodsDetails.getData().getBuyCar(), 0);
                                }
                            });
                            packageTypeText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PurchaseHelper.loadProductSpec(ShopDetailActivity.this, productId, goodsDetails.getData().getPro_Info().get(0).get商品主图(), goodsDetails.getData().getPro_Info().get(0).get销售价() + "", goodsDetails.getData().getBuyCar(), 0);
                                }
                            });
                        } else {

                            addToCartText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(ShopDetailActivity.this, "该商品已下架不可加入购物车", Toast.LENGTH_SHORT).show();
                                }
                            });
                            packageTypeText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(ShopDetailActivity.this, "该商品已下架不可加入购物车", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }


                        // The content area is shown for any parsed response, including non-200
                        // ones, so an off-shelf product still displays its details.
                        contentScrollView.setVisibility(View.VISIBLE);
                        goodsDetailData = goodsDetails.getData();


                        if (goodsDetailData != null) {
                            // Same cap as onEventMainThread: a cart count of 0 hides the badge, 1
                            // to 99 show as they are, and larger counts show 99.
                            addToCartText.setText("加入购物车(" + goodsDetailData.getBuyCar() + ")");
                            countNumber = Integer.parseInt(goodsDetailData.getBuyCar());
                            if (countNumber > 0) {
                                cartCountText.setVisibility(View.VISIBLE);
                                if (countNumber > 99) {
                                    countNumber = 99;
                                }
                                cartCountText.setText(countNumber + "");
                            } else {
                                cartCountText.setVisibility(View.INVISIBLE);
                            }

                            // 轮播图
                            bannerUrls = new ArrayList<String>();
                            // Only the first product record is used. Its image field is a
                            // pipe-separated list split with an escaped pipe, because split takes
                            // a regular expression where a bare | would match the empty string;
                            // empty pieces are skipped, so "a.jpg||b.jpg" yields two banner URLs.
                            if (goodsDetailData.getPro_Info().size() > 0) {
                                // 商品图片有可能为空
                                for (int i = 0; i < goodsDetailData.getPro_Info().get(0).get商品图片().split("\\|").length; i++) {
                                    if (!goodsDetailData.getPro_Info().get(0).get商品图片().split("\\|")[i].equals("")) {
                                        bannerUrls.add(goodsDetailData.getPro_Info().get(0).get商品图片().split("\\|")[i]);
                                    }
                                }
                                // initBanner runs only when at least one URL survived, since the
                                // pager listener reduces positions modulo the URL count and the
                                // indicator array is sized by it.
                                if (bannerUrls.size() == 0) {
                                    bannerContainer.setVisibility(View.GONE);
                                } else {
                                    bannerContainer.setVisibility(View.VISIBLE);
                                    initBanner();
                                }

                                productInfo = goodsDetailData.getPro_Info().get(0);
                                shopNameText.setText(productInfo.get商品名称());

                                if ("0".equals("1") && "1".equals("0")) {
                                    originalPriceText.setVisibility(View.VISIBLE);
                                    switch (productInfo.get价格_type()) {
                                        case "1":
                                            priceText.setText("¥ " + productInfo.get市场价());
                                            originalPriceText.setVisibility(View.GONE);
                                            break;
                                        case "2":
                                            priceText.setText("¥ " + productInfo.get销售价());
                                            originalPriceText.setText("¥ " + productInfo.get市场价());
                                            break;
                                        case "3":
                                            priceText.setText("报备价");
                                            originalPriceText.setVisibility(View.GONE);
                                            break;
                                    }

                                } else {
                                    // The sale price is shown as the main price and the market
                                    // price as the struck-through original price.
                                    priceText.setText("¥ " + productInfo.get销售价());
                                    originalPriceText.setText("¥ " + productInfo.get市场价());
                                }
                                // OR-ing STRIKE_THRU_TEXT_FLAG into the existing paint flags draws
                                // a line through the original price while keeping the other flags
                                // already set on the paint.
                                originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                soldCountText.setText("已售 " + productInfo.getInt_sell());
                                // An empty origin clears the address line entirely; an empty
                                // freight detail shows the free-shipping label "免邮" instead of a
                                // fee line.
                                if (!productInfo.get产地().equals("")) {
                                    addressText.setText("发货地： " + productInfo.get产地());
                                } else {
                                    addressText.setText("");
                                }
                                if (!productInfo.get运费明细().equals("")) {
                                    shippingText.setText("快递： " + productInfo.get运费明细());
                                } else {
                                    shippingText.setText("免邮");
                                }

                                // The package-type row stays visible only when the product has a
                                // non-empty attribute string; null and empty both hide it.
                                String attributes = productInfo.getProduct_Attribute_Arr();
                                Log.e("product_attribute_arr", attributes + "");
                                if (attributes == null) {
                                    packageTypeText.setVisibility(View.GONE);
                                } else if (attributes != null && attributes.equals("")) {
                                    packageTypeText.setVisibility(View.GONE);
                                }

                                List<GoodsDetailsBean.DataBean.ProServiceBean> serviceList = goodsDetailData.getProService();
                                // With no service tags the list is hidden instead of being left as
                                // an empty strip.
                                if (serviceList.size() > 0) {
                                    ServiceAdapter serviceAdapter = new ServiceAdapter(serviceList);
                                    serviceRecycler.setAdapter(serviceAdapter);
                                    serviceRecycler.setLayoutManager(new LinearLayoutManager(ShopDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));
                                } else {
                                    serviceRecycler.setVisibility(View.GONE);
                                }


                                List<GoodsDetailsBean.DataBean.ProductCommentBean> commentList = goodsDetailData.getProductComment();
                                // Only the first comment is previewed; its RecordCount supplies
                                // the total shown in the header, and the spec line keeps its
                                // layout text when the comment carries no attribute value. With no
                                // comments both the header and the preview block are hidden.
                                if (commentList.size() > 0) {
                                    GoodsDetailsBean.DataBean.ProductCommentBean commentBean = commentList.get(0);
                                    commentCountText.setText("商品评价（" + commentBean.getRecordCount() + "）");
                                    GlideUtils.loadHead(ShopDetailActivity.this, commentBean.getHeadimgurl(), commentAvatar);
                                    commentNameText.setText(commentBean.getNickName());
                                    commentContentText.setText(commentBean.getContentEvaluation());
                                    String attribute = commentBean.getProduct_Attribute_Model_Value();
                                    if (attribute != null && !attribute.equals("")) {
                                        commentAttributeText.setText(attribute);
                                    }
                                } else {
                                    commentCountText.setVisibility(View.GONE);
                                    commentLayout.setVisibility(View.GONE);
                                }
                                List<GoodsDetailsBean.DataBean.ShopInfoBean> shopList = goodsDetailData.getShopInfo();
                                // The first shop entry becomes shopInfo, which the call, chat,
                                // share, follow and shop-detail handlers depend on later.
                                if (shopList.size() > 0) {
                                    GoodsDetailsBean.DataBean.ShopInfoBean shopBean = shopList.get(0);
                                    shopInfo = shopBean;
                                    // A shop owner member ID of 0 means there is no member to
                                    // follow or message, so the follow, voice and chat buttons are
                                    // hidden.
                                    if (shopInfo.getMember_ID() == 0) {
                                        followButton.setVisibility(View.GONE);
                                        audioButton.setVisibility(View.GONE);
                                        chatButton.setVisibility(View.GONE);
                                    }

                                    // ContactWayView receives the chat identity in the "m_" plus
                                    // member ID form used for chat elsewhere in this class, e.g.
                                    // member 42 gives "m_42", plus the shop phone as text.
                                    contactView.setmIdentify("m_" + shopInfo.getMember_ID());
                                    contactView.setmPhoneNum("" + shopInfo.getShop_tel());
                                    shopItemLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the shop's own page keyed by the shop record
                                            // ID, passed under the extra name mAccountIdAdmin.
                                            startActivity(new Intent(ShopDetailActivity.this, HisShopActivity.class).putExtra("mAccountIdAdmin", shopInfo.getID() + ""));
                                        }
                                    });

                                    shopNameLabel.setText(shopBean.getSite_title());
                                    GlideUtils.loadHead(ShopDetailActivity.this, shopBean.getSite_Logo(), shopAvatar);
                                    // Each shop statistic is only written when positive, so a zero
                                    // leaves the layout's default text; the int_score value goes
                                    // to allScoreCount and the per-person value goes to
                                    // flowPeopleCount.
                                    int allGoods = shopBean.getInt_products();
                                    if (allGoods > 0) {
                                        allGoodsCount.setText(allGoods + "");
                                    }
                                    double flowPeople = shopBean.getInt_score();
                                    if (flowPeople > 0) {
                                        allScoreCount.setText(flowPeople + "");
                                    }

                                    double allScore = shopBean.getPerPerson();
                                    if (allScore > 0) {
                                        flowPeopleCount.setText(allScore + "");
                                    }
                                    // Any follow flag other than 1 shows the add-follow icon.
                                    attentionState = shopBean.getIsAttention();
                                    if (attentionState == 1) {
                                        followButton.setImageResource(R.drawable.followed);
                                    } else {
                                        followButton.setImageResource(R.drawable.addfollow);
                                    }
                                }

                                // 推荐产品APP
                                List<GoodsDetailsBean.DataBean.ProRecommendBean> recommendList = goodsDetailData.getProRecommend();
                                // Recommended products scroll horizontally; with none, both the
                                // section title and the list are hidden.
                                if (recommendList.size() > 0) {
                                    RecommendAdapter recommendAdapter = new RecommendAdapter(recommendList);
                                    recommendRecycler.setAdapter(recommendAdapter);
                                    recommendRecycler.setLayoutManager(new LinearLayoutManager(ShopDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));
                                } else {
                                    recommendTitleText.setVisibility(View.GONE);
                                    recommendRecycler.setVisibility(View.GONE);
                                }
                                loadDetailContent();
                            }

                        }

                    } else {
                        // A null parse result hides the whole scrollable content area.
                        contentScrollView.setVisibility(View.GONE);
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Log.e("TAGresponse", e.getMessage());
                    contentScrollView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String response) {
                // A network failure also stops the spinner and hides the content, leaving the page
                // without product data.
                stopLoadingAnimation();
                contentScrollView.setVisibility(View.GONE);
                Log.e("TAGresponse", response + "");
            }
        }, ShopDetailActivity.this);
    }

    /**
     * 加载商品的创客
     */
    private void loadProductCreators() {
        // Called only from the location callback, so x and y carry the fresh fix, with longitude
        // sent as x and latitude as y. PageSize 6 matches the six creator slots filled by
        // showCreators.
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "Get_Product_MemberList");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("APPType", "android");
        params.put("ProID", productId);
        params.put("PageSize", "6");
        params.put("CurrentIndex", "1");
        params.put("x", longitude + "");
        params.put("y", latitude + "");
        params.put("type", "0");
        params.put("PlantType", "0");
        params.put("version", versionName);
        impl.postNetValue(AppConfig.productMembersUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("Get_Product_MemberList", "onSuccess" + response);
                try {
                    CreatorListBean creatorListBean = new Gson().fromJson(response, CreatorListBean.class);
                    if (creatorListBean.getErrorCode().equals("200")) {
                        if ("0".equals("1") && "1".equals("0") && fromMemberId.equals("0")) {
                            // 给创客赋值
                            showCreators(creatorListBean.getData());
                        }
                    } else {
                        // A non-200 code or malformed JSON hides the whole creator section.
                        salesContainer.setVisibility(View.GONE);
                    }

                } catch (JsonSyntaxException e) {
                    salesContainer.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
                Log.e("Get_Product_MemberList", "onError" + response);
            }
        }, ShopDetailActivity.this);
    }

    /**
     * Fetches the product's rich-text description, returned as an HTML string in the data field;
     * empty data leaves the WebView untouched.
     */
    private void loadDetailContent() {
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "ProInfoList");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("ProID", productId);
        params.put("APPType", "android");
        params.put("PlantType", "0");
        params.put("version", versionName);
        impl.postNetValue(AppConfig.baseUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("TAGresponse", response + "");
                try {
                    ShopInfoBean shopInfoBean = new Gson().fromJson(response, ShopInfoBean.class);
                    if (shopInfoBean != null && shopInfoBean.getErrorCode().equals("200")) {
                        String webContent = shopInfoBean.getData();
                        if (!webContent.equals("")) { //判断text不为空则构造webview的内容
                            // WebView settings are only applied when there is content to show; DOM
                            // storage and JavaScript are enabled so scripts and storage used by
                            // the description markup can run.
                            detailWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                            detailWebView.getSettings().setAppCacheEnabled(true);
                            detailWebView.getSettings().setDomStorageEnabled(true);
                            // setMixedContentMode exists only from Lollipop on, hence the version
                            // check; ALWAYS_ALLOW lets http resources load inside the page.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                detailWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                            }
                            detailWebView.getSettings().setAllowFileAccess(true);
                            detailWebView.getSettings().setJavaScriptEnabled(true);
                            detailWebView.getSettings().setBuiltInZoomControls(false);
                            detailWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                            // The markup is loaded as a string with an about:blank base URL and
                            // UTF-8 encoding, after formatHtml has rewritten and filtered it.
                            detailWebView.loadDataWithBaseURL("about:blank", formatHtml(webContent), "text/html", "utf-8", null);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
                Log.e("TAGresponse", response + "");
            }
        }, ShopDetailActivity.this);
    }

    /**
     * Inflates the banner layout holding the pager and the indicator row and adds it into
     * bannerContainer; it is called from the detail callback after bannerUrls has been filled.
     */
    private void initBanner() {
        View bannerItem = LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.tail_lbt_shop, null);
        bannerItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        bannerLayout = (AutoRelativeLayout) bannerItem.findViewById(R.id.rl);
        bannerPager = (ViewPager) bannerItem.findViewById(R.id.vp);
        bannerIndicatorLayout = (LinearLayout) bannerItem.findViewById(R.id.ll_tag);
        bannerContainer.addView(bannerItem);
        initBannerPager();
    }

    private void initBannerPager() {

        // Selected positions can exceed the URL count, because BannerAutoPlayThread keeps asking
        // for one more page, so they are reduced modulo the URL count: with 3 URLs, position 7
        // highlights dot 1, the second one.
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                try {
                    // Storing the position lets the auto-play thread continue from wherever the
                    // user swiped.
                    bannerPosition = position;
                    int positionTemp = position % bannerUrls.size();

                    for (int i = 0; i < indicatorImages.length; i++) {
                        if (i == positionTemp) {
                            indicatorImages[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_0));
                        } else {
                            indicatorImages[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_1));
                        }
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Creates one ImageView per URL in order; the adapter is attached inside addBannerImage
        // once the last one has been added.
        bannerViews = new ArrayList<ImageView>();
        for (int i = 0; i < bannerUrls.size(); i++) {
            addBannerImage(bannerUrls.get(i));
        }

    }

    private void addBannerImage(final String imgUrl) {
        try {
            // loadedPicCount is never reset, so the adapter and indicators are set up on the call
            // where it equals the URL count; with 3 URLs that happens on the third call.
            loadedPicCount++;
            Log.e(logTag, "handleMessage: mPicNumber" + loadedPicCount);
            ImageView bannerImageView = new ImageView(ShopDetailActivity.this);
            bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtils.loadPic(ShopDetailActivity.this, imgUrl, bannerImageView);
            bannerViews.add(bannerImageView);
            // 所有图片添加完毕
            if (loadedPicCount == bannerUrls.size()) {
                // LoopBannerAdapter receives the full list of image views, which is why it is only
                // created after the last image view has been added.
                bannerPager.setAdapter(new LoopBannerAdapter(bannerViews, ShopDetailActivity.this));
                initIndicators();

                // A single image gets no auto-play thread, so a one-picture banner never advances.
                if (bannerUrls.size() > 1) {
                    bannerAutoPlay = true;
                    BannerAutoPlayThread thread = new BannerAutoPlayThread();
                    thread.start();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加头部轮播图下方的固定图的点点
     */
    protected void initIndicators() {
        // The dots are created in URL order and added to bannerIndicatorLayout; the first starts
        // with the focused drawable to match page 0, the rest with the unfocused one.
        indicatorImages = new ImageView[bannerUrls.size()];

        for (int i = 0; i < bannerUrls.size(); i++) {
            indicatorImages[i] = new ImageView(ShopDetailActivity.this);
            if (i == 0) {
                // 初始化时将第一页的图片设置page_focused
                indicatorImages[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_0));
            } else {
                // 将其他的图片设置page_unfocused
                indicatorImages[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_1));
            }
            // Each dot gets 10 px padding on every side and an 8 px bottom margin, centred
            // vertically in the indicator row.
            indicatorImages[i].setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
            params.setMargins(0, 0, 0, 8);
            indicatorImages[i].setLayoutParams(params);
            bannerIndicatorLayout.addView(indicatorImages[i]);
        }
    }

    /**
     * 开启动画
     */
    public void startLoadingAnimation() {
        // Runs the tip animation with a linear interpolator, so it moves at a constant speed
        // instead of easing in and out.
        loadingImage.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadingImage.startAnimation(operatingAnim);
    }

    /**
     * 关闭动画
     */
    public void stopLoadingAnimation() {
        // clearAnimation stops the running animation before the image is hidden, so a later start
        // begins from scratch.
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    private void initListeners() {
        // Reads goodsDetails when tapped, so it relies on a successful detail response with at
        // least one product record.
        seeMoreCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopDetailActivity.this, ProductCommentListActivity.class);
                intent.putExtra("Account_ID_Current", goodsDetails.getData().getPro_Info().get(0).getID());
                intent.putExtra("ProductId", productId);
                startActivity(intent);
            }
        });
        // View.setOnScrollChangeListener exists only from Android M; older versions simply get a
        // fully opaque title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Without a banner the title bar is always opaque; with one it fades in over
                    // the first 600 px of scroll, e.g. scrollY 300 gives alpha 0.5.
                    if (bannerContainer.getVisibility() == View.GONE) {
                        titleMaskText.setAlpha(1f);
                        titleMaskView.setAlpha(1f);
                    } else {
                        titleMaskText.setAlpha((float) scrollY / 600);
                        titleMaskView.setAlpha((float) scrollY / 600);
                    }
                }
            });
        } else {
            titleMaskText.setAlpha(1f);
            titleMaskView.setAlpha(1f);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the launching intent's flags equal exactly this value, the main screen is
                // opened before this page finishes; any other flags value just finishes.
                if (getIntent().getFlags() == 268435456) {
                    startActivity(new Intent(ShopDetailActivity.this, NewMainActivity.class));
                }
                finish();
            }
        });

        shopDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the detail response has supplied a shop.
                if (shopInfo != null) {
                    startActivity(new Intent(ShopDetailActivity.this, TailDetailsActivity.class)
                            .putExtra("id", shopInfo.getID() + ""));
                }
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // Follow state 0 sends AddAttention together with the stored username, state 1
                // sends DelAttention; the friend member ID is read from shopInfo.
                if (attentionState == 0) {
                    params.put("Name", SPUtils.getPrefString(getApplicationContext(), "username", ""));
                    params.put("OP", "AddAttention");
                } else if (attentionState == 1) {
                    params.put("OP", "DelAttention");
                }

                params.put("Member_ID_Friend", shopInfo.getMember_ID() + "");
                params.put("user_Group_ID", AppConfig.userGroupId);
                params.put("Account_ID", AppConfig.accountId);
                params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
                // The language parameter is "zh" when the locale country is CN and "en" otherwise.
                params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
                params.put("APPType", "android");
                params.put("PlantType", "0");

                // With no stored USER_ID the login screen opens and the prepared parameters are
                // dropped, so the follow request is only sent for a logged-in user.
                if (SPUtils.getPrefString(ShopDetailActivity.this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(ShopDetailActivity.this, NewLoginActivity.class));
                } else {
                    changeAttention(params);
                }
            }
        });
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice chat needs a stored IM password; without one a toast asks the user to log
                // in again.
                if (SPUtils.getPrefString(getApplicationContext(), "IMPassword", "").equals("")) {
                    Toast.makeText(ShopDetailActivity.this, getResources().getString(R.string.chengxin) + "连接失败，请重新登录", Toast.LENGTH_SHORT).show();
                } else {
                    openAudioChat();
                }
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSmsChat();
            }
        });
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callShop();
            }
        });
        paramsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showParamsDialog();
            }
        });
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart page needs a logged-in user; otherwise the login screen opens instead.
                if (!SPUtils.getPrefString(ShopDetailActivity.this, "USER_ID", "").equals("")) {
                    startActivity(new Intent(ShopDetailActivity.this, ShopCarctivity.class));
                } else {
                    Intent intent = new Intent(ShopDetailActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty share URL from the shop uses the Umeng share board; otherwise the
                // in-app dialog shares to the user's fans or follows.
                if (shopInfo != null && shopInfo.getShareurl() != null && !shopInfo.getShareurl().equals("")) {
                    shareWithUmeng();
                } else {
                    showShareDialog();
                }
            }
        });
    }

    private void shareWithUmeng() {
        try {
            // The share URL serves as both the link target and the thumbnail image source.
            final UMImage thum = new UMImage(ShopDetailActivity.this, shopInfo.getShareurl());
            final UMWeb web = new UMWeb(shopInfo.getShareurl());
            web.setThumb(thum);
            // With an empty nickname the title becomes just "商品"; otherwise it is the nickname
            // followed by "的商品".
            if (shopInfo.getNickName().equals("")) {
                web.setTitle(shopInfo.getNickName() + "商品");
            } else {
                web.setTitle(shopInfo.getNickName() + "的商品");
            }

            web.setDescription(shopInfo.getShop_Introduction());
            new ShareAction(ShopDetailActivity.this)
                    .withMedia(web)
                    .withText(shopInfo.getShop_Introduction())
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            // Board entries whose mShowWord is one of these three custom keys are
                            // ignored, so only real platforms start a share.
                            if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom") || snsPlatform.mShowWord.equals("my_fans") ||  snsPlatform.mShowWord.equals("my_follow"))
                                return;
                            String title;
                            if (shopInfo.getNickName().equals("")) {
                                title = "商品";
                            } else {
                                title = shopInfo.getNickName() + "的商品";
                            }
                            // A second ShareAction targets the picked platform with the same web
                            // media and uses the nickname-based title as text.
                            new ShareAction(ShopDetailActivity.this)
                                    .withMedia(web)
                                    .withText(title)
                                    .setPlatform(share_media)
                                    .setCallback(new UMShareListener() {

                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                            // The progress dialog is only shown for WeChat, but
                                            // result, error and cancel all call
                                            // dismissShareProgress, which tolerates a dialog that
                                            // was never created.
                                            if (share_media == SHARE_MEDIA.WEIXIN) {
                                                showShareProgress();
                                            }
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            dismissShareProgress();
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            dismissShareProgress();
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            dismissShareProgress();
                                        }
                                    })
                                    .share();
                        }
                    })
                    .open();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showShareDialog() {
        // Builds a bottom sheet style dialog: full width, anchored bottom-centre, without a title,
        // dismissed by a touch outside.
        final Dialog dialogShare = new Dialog(ShopDetailActivity.this, R.style.dialogStyle);
        Window window = dialogShare.getWindow();
        // requestWindowFeature has to run before any content is set on the window, which is why it
        // comes before setContentView.
        dialogShare.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(getResources().getColor(R.color.themecolor));
        }
        window.setContentView(R.layout.dialog_share);
        dialogShare.setCanceledOnTouchOutside(true);
        AutoRelativeLayout shareFandRL = (AutoRelativeLayout) window.findViewById(R.id.rl_fensi);
        AutoRelativeLayout shareFouRL = (AutoRelativeLayout) window.findViewById(R.id.rl_concern);
        TextView tvCancle = (TextView) window.findViewById(R.id.tv_cancle);
        shareFandRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both share targets receive the product id, the product title currently on screen
                // and type "4", then close the dialog.
                Intent intent1 = new Intent(ShopDetailActivity.this, MyFansActivity.class);
                intent1.putExtra("id", productId);
                intent1.putExtra("content_title", shopNameText.getText().toString() + "");
                intent1.putExtra("type", "4");
                startActivity(intent1);
                dialogShare.dismiss();
            }
        });
        shareFouRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopDetailActivity.this, MyFollowActivity.class);
                intent.putExtra("id", productId);
                intent.putExtra("content_title", shopNameText.getText().toString() + "");
                intent.putExtra("type", "4");
                startActivity(intent);
                dialogShare.dismiss();

            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShare.dismiss();
            }
        });
        dialogShare.show();
    }

    private void showParamsDialog() {
        // Same bottom sheet setup as showShareDialog, holding the product parameter list.
        final Dialog paramsDialog = new Dialog(ShopDetailActivity.this, R.style.dialogStyle);
        Window window = paramsDialog.getWindow();
        paramsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(getResources().getColor(R.color.themecolor));
        }
        window.setContentView(R.layout.dialog_product_params);
        paramsDialog.setCanceledOnTouchOutside(true);

        ImageView closeIV = (ImageView) window.findViewById(R.id.iv_close);
        TextView sureTV = (TextView) window.findViewById(R.id.tv_sure);
        RecyclerView paramsRecycler = (RecyclerView) window.findViewById(R.id.rv_product_params);

        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paramsDialog.dismiss();
            }
        });

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paramsDialog.dismiss();
            }
        });

        // ParamsAdapter reads goodsDetails directly, so the dialog needs a loaded detail response.
        ParamsAdapter paramsAdapter = new ParamsAdapter();
        paramsRecycler.setAdapter(paramsAdapter);
        paramsRecycler.setLayoutManager(new LinearLayoutManager(ShopDetailActivity.this));

        paramsDialog.show();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
     * call; an empty shop phone shows a toast instead.
     */
    private void callShop() {
        if (shopInfo != null) {
            String phoneNumber = shopInfo.getShop_tel();
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (phoneNumber.equals("")) {
                Log.e("CustomerDetails", "获取用户手机号失败");
                ToastUtils.showToast(ShopDetailActivity.this, "获取用户手机号失败");
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Starts a one-to-one conversation with the shop owner's chat identity, "m_" plus the member
     * ID; it does nothing before shopInfo is set.
     */
    private void openSmsChat() {
        if (shopInfo != null) {
            String shopOwnerId = "m_" + ("0".equals("1") ? "" + shopInfo.getMember_ID_Parent() : "" + shopInfo.getMember_ID());
            ChatActivity.launchChat(ShopDetailActivity.this, shopOwnerId, TIMConversationType.C2C);
        }
    }

    /**
     * Launches the same one-to-one chat as openSmsChat; the voice button differs only by first
     * requiring a stored IM password.
     */
    private void openAudioChat() {
        if (shopInfo != null) {
            String shopOwnerId = "m_" + ("0".equals("1") ? "" + shopInfo.getMember_ID_Parent() : "" + shopInfo.getMember_ID());
            ChatActivity.launchChat(ShopDetailActivity.this, shopOwnerId, TIMConversationType.C2C);
        }
    }

    /**
     * Horizontal list of recommended products; tapping one opens another instance of this activity
     * for that product id.
     */
    class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<GoodsDetailsBean.DataBean.ProRecommendBean> recommendList;

        public RecommendAdapter(List<GoodsDetailsBean.DataBean.ProRecommendBean> recommendList) {
            this.recommendList = recommendList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.item_pro_recomod, parent, false);
            return new RecommendViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
            final GoodsDetailsBean.DataBean.ProRecommendBean bean = recommendList.get(position);
            recommendViewHolder.nameText.setText(bean.get商品名称());
            // Recommendation cards show the market price, not the sale price used in the header.
            recommendViewHolder.priceText.setText("￥ " + bean.get市场价());
            recommendViewHolder.soldText.setText("已售" + bean.getInt_sell());
            // An entry with ID 0 shows only its image: name, price and sold count are hidden and
            // taps on it are ignored.
            if (bean.getID() == 0) {
                recommendViewHolder.nameText.setVisibility(View.GONE);
                recommendViewHolder.priceText.setVisibility(View.GONE);
                recommendViewHolder.soldText.setVisibility(View.GONE);
            }
            GlideUtils.loadPic(ShopDetailActivity.this, bean.get商品主图(), recommendViewHolder.shopImage);
            recommendViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getID() != 0) {
                        startActivity(new Intent(ShopDetailActivity.this, ShopDetailActivity.class).putExtra("id", bean.getID() + ""));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return recommendList.size();
        }

        class RecommendViewHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout itemLayout;
            private ImageView shopImage;
            private TextView nameText, priceText, soldText;

            public RecommendViewHolder(View itemView) {
                super(itemView);
                // AutoUtils.autoSize scales the item's dimensions for the current screen, as the
                // AutoLayout library does for its Auto layouts.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
                shopImage = (ImageView) itemView.findViewById(R.id.iv_shop);
                nameText = (TextView) itemView.findViewById(R.id.tv_shopname);
                priceText = (TextView) itemView.findViewById(R.id.tv_price);
                soldText = (TextView) itemView.findViewById(R.id.tv_shopnum);
            }
        }
    }

    /**
     * Shows each service tag's class name as a label, one item per entry of the list passed in.
     */
    class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<GoodsDetailsBean.DataBean.ProServiceBean> serviceList;

        public ServiceAdapter(List<GoodsDetailsBean.DataBean.ProServiceBean> serviceList) {
            this.serviceList = serviceList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.item_pro_server, parent, false);
            return new ServiceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ServiceViewHolder serviceViewHolder = (ServiceViewHolder) holder;
            serviceViewHolder.serviceNameText.setText(serviceList.get(position).getClass_Name());
        }

        @Override
        public int getItemCount() {
            return serviceList.size();
        }

        class ServiceViewHolder extends RecyclerView.ViewHolder {
            private TextView serviceNameText;

            public ServiceViewHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                serviceNameText = (TextView) itemView.findViewById(R.id.tv_lable_name);
            }
        }

    }

    /**
     * Lists the product parameters as name and remark pairs straight from goodsDetails; it keeps
     * no copy, so count and rows always come from the current response.
     */
    class ParamsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.recycler_item_product_params, parent, false);
            return new ParamsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ParamsViewHolder paramsHolder = (ParamsViewHolder) holder;
            paramsHolder.paramNameText.setText(goodsDetails.getData().getProParameter().get(position).getName());
            paramsHolder.paramValueText.setText(goodsDetails.getData().getProParameter().get(position).getRemark());
        }

        @Override
        public int getItemCount() {
            return goodsDetails.getData().getProParameter().size();
        }

        class ParamsViewHolder extends RecyclerView.ViewHolder {
            private TextView paramNameText, paramValueText;

            public ParamsViewHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                paramNameText = (TextView) itemView.findViewById(R.id.tv_prodect);
                paramValueText = (TextView) itemView.findViewById(R.id.tv_params);
            }
        }

    }


    /**
     * Background loop that posts a page change every 5000 ms while bannerAutoPlay is set; only the
     * Handler touches the pager, since views must be changed on the main thread.
     */
    class BannerAutoPlayThread extends Thread {
        @Override
        public void run() {
            super.run();
            int step = 0;
            while (bannerAutoPlay) {
                Message message = new Message();
                message.what = 1;
                // The first message re-selects the current page because step is 0; later ones ask
                // for bannerPosition + 1, e.g. 4 then 5. Reading the volatile field each time
                // picks up manual swipes.
                message.obj = bannerPosition + step;
                step = 1;
                bannerHandler.sendMessage(message);
                try {
                    sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 切换关注状态
     */
    private void changeAttention(Map<String, String> params) {
        // Posts the follow or unfollow parameters; the local state and icon only change when the
        // server answers with errorCode "200".
        OkHttpUtils.post()
                .url(AppConfig.attentionUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Request request, Exception e) {
                                 Log.e("TAGresponse", e.getMessage());
                                 ToastUtils.showToast(ShopDetailActivity.this, getString(R.string.Network_error));
                             }

                             @Override
                             public void onResponse(String response) {
                                 handleAttentionResult(response);
                             }

                             public void handleAttentionResult(String response) {
                                 try {
                                     JSONObject jsonObject = new JSONObject(response);
                                     Log.e("TAGresponse", response);
                                     if (jsonObject.getString("errorCode").equals("200")) {
                                         // Flips the state: 1 becomes 0, and any other value
                                         // becomes 1.
                                         attentionState = attentionState == 1 ? 0 : 1;
                                         Log.e("TAGresponse", "mIsAttention" + attentionState);
                                         if (attentionState == 1) {
                                             followButton.setImageResource(R.drawable.followed);
                                         } else {
                                             followButton.setImageResource(R.drawable.addfollow);
                                         }
                                     }
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }

                             }
                         }
                );

    }

    private void initViews() {
        // Binds every view by id; this has to run before loadGoodsDetails and initListeners, which
        // both use these fields.
        contentScrollView = (ScrollView) findViewById(R.id.scorll);
        contentLayout = (AutoLinearLayout) findViewById(R.id.lin_content);
        bannerContainer = (FrameLayout) findViewById(R.id.view_lbt);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        priceText = (TextView) findViewById(R.id.tv_shop_price);
        bottomLayout = (AutoLinearLayout) findViewById(R.id.lin_bottom);
        originalPriceText = (TextView) findViewById(R.id.tv_shop_y_price);
        soldCountText = (TextView) findViewById(R.id.tv_shop_yishou);
        shippingText = (TextView) findViewById(R.id.tv_shop_kuaidi_price);
        addressText = (TextView) findViewById(R.id.tv_shop_address);
        serviceRecycler = (RecyclerView) findViewById(R.id.recycle_bz);
        paramsButton = (TextView) findViewById(R.id.tv_shop_canshu);
        packageTypeText = (TextView) findViewById(R.id.tv_shop_taocanleixing);
        commentCountText = (TextView) findViewById(R.id.tv_shop_pj_number);
        commentAvatar = (CircleImageView) findViewById(R.id.iv_head);
        commentNameText = (TextView) findViewById(R.id.tv_name);
        commentContentText = (TextView) findViewById(R.id.tv_content);
        commentAttributeText = (TextView) findViewById(R.id.tv_pur_content);
        seeMoreCommentButton = (TextView) findViewById(R.id.tv_see_more_comment);
        shopAvatar = (CircleImageView) findViewById(R.id.iv_head_dianpu);
        shopNameLabel = (TextView) findViewById(R.id.tv_dianpu_name);
        followButton = (ImageView) findViewById(R.id.iv_addflow);
        // The follow button starts hidden; the detail callback only changes its icon or hides it
        // again.
        followButton.setVisibility(View.GONE);
        shopDetailButton = (ImageView) findViewById(R.id.iv_shop);
        allGoodsLabel = (TextView) findViewById(R.id.tv_all_goods);
        allGoodsCount = (TextView) findViewById(R.id.tv_all_goods_number);
        flowPeopleLabel = (TextView) findViewById(R.id.tv_flow_people);
        flowPeopleCount = (TextView) findViewById(R.id.tv_flow_people_number);
        allScoreLabel = (TextView) findViewById(R.id.tv_all_score);
        allScoreCount = (TextView) findViewById(R.id.tv_all_score_number);
        recommendRecycler = (RecyclerView) findViewById(R.id.rv_tuijian);
        detailWebView = (WebView) findViewById(R.id.web_content);
        titleMaskView = findViewById(R.id.view_ztl);
        titleMaskText = (TextView) findViewById(R.id.tv_transparent);
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title);
        backButton = (ImageView) findViewById(R.id.img_back);
        shareButton = (ImageView) findViewById(R.id.img_share);
        cartButton = (ImageView) findViewById(R.id.img_pur);
        cartCountText = (TextView) findViewById(R.id.iv_pur_count);
        loadingImage = (ImageView) findViewById(R.id.img_dialog1);
        commentLayout = (AutoRelativeLayout) findViewById(R.id.rl_comment);
        recommendTitleText = (TextView) findViewById(R.id.tv_tuijian);
        addToCartText = (TextView) findViewById(R.id.tv_phone_consult);
        chatButton = (ImageView) findViewById(R.id.img_sms);
        audioButton = (ImageView) findViewById(R.id.img_audio);
        phoneButton = (ImageView) findViewById(R.id.img_phone);
        contactView = (ContactWayView) findViewById(R.id.contact);
        shopItemLayout = (AutoRelativeLayout) findViewById(R.id.rl_shop_item);
        salesContainer = findViewById(R.id.include_present_sales);

        if ("0".equals("1") && "1".equals("0")) {
            // 准备填充创客信息
            salesContainer.setVisibility(View.VISIBLE);
            initSalesViews();
        } else {
            salesContainer.setVisibility(View.GONE);
        }
    }

    private void initSalesViews() {
        singleSalesLayout = (AutoLinearLayout) findViewById(R.id.linear_single);
        singleSalesHead = (CircleImageView) findViewById(R.id.img_sales_head);
        singleSalesName = (TextView) findViewById(R.id.tv_sales_name);
        singleSalesChatButton = (ImageView) findViewById(R.id.iv_conact);
        singleSalesShopButton = (ImageView) findViewById(R.id.iv_mall);
        multiSalesLayout = (AutoLinearLayout) findViewById(R.id.linear_multi);
        salesHead0 = (CircleImageView) findViewById(R.id.img_head_0);
        salesHead1 = (CircleImageView) findViewById(R.id.img_head_1);
        salesHead2 = (CircleImageView) findViewById(R.id.img_head_2);
        salesHead3 = (CircleImageView) findViewById(R.id.img_head_3);
        salesHead4 = (CircleImageView) findViewById(R.id.img_head_4);
        salesHead5 = (CircleImageView) findViewById(R.id.img_head_5);
        moreSalesButton = (CircleImageView) findViewById(R.id.img_san_ge_dian);
        multiSalesNameLayout = (AutoLinearLayout) findViewById(R.id.linear_multi_name);
        salesName0 = (TextView) findViewById(R.id.tv_name_0);
        salesName1 = (TextView) findViewById(R.id.tv_name_1);
        salesName2 = (TextView) findViewById(R.id.tv_name_2);
        salesName3 = (TextView) findViewById(R.id.tv_name_3);
        salesName4 = (TextView) findViewById(R.id.tv_name_4);
        salesName5 = (TextView) findViewById(R.id.tv_name_5);

        // Slots 0 to 5 are added in order, so index a addresses the matching avatar and name in
        // both lists.
        salesHeadViews = new ArrayList<>();
        salesHeadViews.add(salesHead0);
        salesHeadViews.add(salesHead1);
        salesHeadViews.add(salesHead2);
        salesHeadViews.add(salesHead3);
        salesHeadViews.add(salesHead4);
        salesHeadViews.add(salesHead5);

        salesNameViews = new ArrayList<>();
        salesNameViews.add(salesName0);
        salesNameViews.add(salesName1);
        salesNameViews.add(salesName2);
        salesNameViews.add(salesName3);
        salesNameViews.add(salesName4);
        salesNameViews.add(salesName5);
    }

    /**
     * 给创客赋值
     */
    private void showCreators(final List<CreatorListBean.Data> creators) {
        // Switches the creator section to the multi-creator layout, hiding the single-creator row.
        singleSalesLayout.setVisibility(View.GONE);
        multiSalesLayout.setVisibility(View.VISIBLE);
        multiSalesNameLayout.setVisibility(View.VISIBLE);

        // All six slots are hidden first so a shorter list leaves no stale entries, then one slot
        // per creator is shown and filled.
        for (int a = 0; a < salesHeadViews.size(); a++) {
            salesHeadViews.get(a).setVisibility(View.GONE);
            salesNameViews.get(a).setVisibility(View.GONE);
        }

        for (int a = 0; a < creators.size(); a++) {
            salesHeadViews.get(a).setVisibility(View.VISIBLE);
            salesNameViews.get(a).setVisibility(View.VISIBLE);

            GlideUtils.loadHead(ShopDetailActivity.this, creators.get(a).getHeadimgurl(), salesHeadViews.get(a));
            salesNameViews.get(a).setText(creators.get(a).getRealName() + "");
            // Copy of the loop index for the listener, since an anonymous class can only capture
            // effectively final locals.
            final int finalA = a;
            salesHeadViews.get(a).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到创客详情页
                    startActivity(new Intent(ShopDetailActivity.this, PersonalDetailsActivity.class).putExtra("memberid", creators.get(finalA).getID() + ""));
                }
            });
        }

        // The more button appears whenever at least one creator is shown and opens the full
        // creator list for this product.
        if (creators.size() > 0) {
            moreSalesButton.setVisibility(View.VISIBLE);
            moreSalesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("所有创客列表", "点击创客商城的创客");
                    CreatorListActivity.start(ShopDetailActivity.this, "", "0", productId + "", "该商品的销售");
                }
            });
        } else {
            moreSalesButton.setVisibility(View.GONE);
        }
    }


    /**
     * 显示唯一一个创客的信息
     */
    private void showSingleCreator(final GoodsDetailsBean.DataBean.PerListBean perList) {
        // 显示单个，隐藏多个
        singleSalesLayout.setVisibility(View.VISIBLE);
        multiSalesLayout.setVisibility(View.GONE);
        multiSalesNameLayout.setVisibility(View.GONE);

        GlideUtils.loadHead(this, perList.getHeadimgurl(), singleSalesHead);
        singleSalesName.setText(perList.getRealName());
        singleSalesChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat peer is "m_" plus the creator's member ID, the same identity form used
                // for the shop owner.
                ChatActivity.launchChat(ShopDetailActivity.this, "m_" + perList.getMember_ID(), TIMConversationType.C2C);
            }
        });
        singleSalesShopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the creator's shop with the admin account id from the launching intent and
                // the creator's member ID.
                startActivity(new Intent(ShopDetailActivity.this, CreatorShopActivity.class).putExtra("mAccountIdAdmin", adminAccountId + "")
                        .putExtra("id", perList.getMember_ID() + ""));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same exit rule as the back arrow: that exact flags value opens the main screen before
        // finishing.
        if (getIntent().getFlags() == 268435456) {
            startActivity(new Intent(ShopDetailActivity.this, NewMainActivity.class));
        }
        finish();
    }

    /**
     * 用户地理定位
     */
    private void startLocation() {
        // The client is created only once; later calls do nothing while it exists.
        if (locationClient == null) {
            //初始化定位
            locationClient = new AMapLocationClient(this);
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            //设置定位回调监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    Log.e("TAGresponse", "aMapLocation.getCity()" + aMapLocation.getCity());
                    // Coordinates are stored as decimal strings, then the creator list is
                    // requested with them.
                    latitude = aMapLocation.getLatitude() + "";
                    longitude = aMapLocation.getLongitude() + "";
                    loadProductCreators();
                }
            });
            //单次定位，高精度模式
            locationOption.setOnceLocation(true);
            // setOnceLocation(true) asks for a single fix in high-accuracy mode rather than
            // continuous updates.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        }
    }

    /**
     * Styles the detail HTML before it goes into the WebView. Images get width 100% and height
     * auto so they fit the screen. Escaped angle brackets are then turned back into real tags, so
     * server text like "&lt;p&gt;hi&lt;/p&gt;" renders as a paragraph. Only after that is the
     * result passed through Jsoup.clean.
     */
    protected String formatHtml(String data) {
        Document doc = Jsoup.parse(data);
        // Image elements are collected first; their width and height attributes are set after the
        // text-node logging below.
        Elements imgs = doc.select("img");

        Element body = doc.body();

        for (Element child : body.children()) {
            for (TextNode literal : child.textNodes()) {
            }
        }
        // Logs each text node sitting directly under body, to inspect the raw description text.
        for (TextNode textNode : body.textNodes()) {
            Log.d("textNode.getWholeText()", textNode.getWholeText());
        }

        // 图片宽度适配屏幕
        for (Element img : imgs) {
            img.attr("width", "100%").attr("height", "auto");
        }
        String result = doc.toString();
        // replaceAll takes a regex, but these entity strings contain no special characters, so
        // they match literally.
        result = result.replaceAll("&lt;", "<");
        result = result.replaceAll("&gt;", ">");
        // Whitelist.relaxed keeps common formatting tags, including width and height on img, so
        // the sizing above survives; the extra rule allows a style attribute on every tag.
        return Jsoup.clean(result, Whitelist.relaxed().addAttributes(":all", "style"));
    }

    /**
     * 关闭分享进度
     */
    private void dismissShareProgress() {
        // Null check covers shares to platforms other than WeChat, where no dialog was ever
        // created.
        if (shareProgressDialog != null) {
            shareProgressDialog.dismiss();
        }
    }

    /**
     * 打开分享进度
     */
    private void showShareProgress() {
        // A new dialog is created on each call and stored, so dismissShareProgress closes the
        // latest one; the back key can cancel it, outside taps cannot.
        shareProgressDialog = new ProgressDialog(this);
        shareProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        shareProgressDialog.setCancelable(true);
        shareProgressDialog.setCanceledOnTouchOutside(false);
        shareProgressDialog.setMessage(getString(R.string.shareing));
        shareProgressDialog.show();
    }

}
