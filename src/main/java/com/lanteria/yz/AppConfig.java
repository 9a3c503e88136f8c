package com.lanteria.yz;

/**
 * Server addresses, shared ids and intent keys.
 * <p>
 * Every address is built on one base URL, a setting: the system property {@code lanteria.server},
 * which defaults to this machine, {@code http://127.0.0.1:8089/} (the backend stand-in in stubs/
 * listens there). No address names a fixed IP.
 * <p>
 * Switching city or industry sets {@link #baseUrl}, {@link #accountId} and {@link #userGroupId}
 * from the server's answer, then calls {@code new AppConfig(AppConfig.baseUrl)}, which builds every
 * address again on that base and copies the ids into their other names.
 */
public class AppConfig {

    /** The setting the base URL is read from, and its default (this machine). */
    public static final String SERVER_PROPERTY = "lanteria.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8089/";

    /** Base URL (ends with "/"); baseUrl is the same value under the name most callers use. */
    public static String BASE_URL = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    public static String baseUrl = BASE_URL;
    public static String webBaseUrl;
    /** Shop page address; callers append "user_Group_ID=..." */
    public static String shopUrl;

    /** Current account (city site) and user group; changed at run time by a city switch. */
    public static String accountId = "6640";
    public static String userGroupId = "333";
    public static String groupId = "333";
    public static String ACCOUNT_ID = accountId;
    public static String Account_ID = accountId;
    public static String USER_GROUP_ID = userGroupId;
    public static String user_Group_ID = userGroupId;

    /** Image selector extras and request code. */
    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final String IS_SINGLE = "is_single";
    public static final String SELECTED = "selected";
    public static final String IS_CONFIRM = "is_confirm";
    public static final int PREVIEW_REQUEST_CODE = 0x0100;

    public static String accountApiUrl;
    public static String accountArticleListUrl;
    public static String accountCommentUrl;
    public static String addCommentUrl;
    public static String apiKey;
    public static String apiUrl;
    public static String applyAccountsUrl;
    public static String articleApiUrl;
    public static String articleCommentUrl;
    public static String articleUrl;
    public static String attentionApiUrl;
    public static String attentionUrl;
    public static String balancePayUrl;
    public static String carUrl;
    public static String channelApiUrl;
    public static String channelListUrl;
    public static String commentAddUrl;
    public static String commentServerUrl;
    public static String couponApiUrl;
    public static String couponDetailUrl;
    public static String couponServiceUrl;
    public static String creatorListUrl;
    public static String extraParams;
    public static String groupBuyListUrl;
    public static String groupInfoUrl;
    public static String groupMemberListUrl;
    public static String kuaidiUrl;
    public static String listApiUrl;
    public static String listUrl;
    public static String liveApiUrl;
    public static String loginApiUrl;
    public static String loginCallbackUrl;
    public static String logisticsAddUrl;
    public static String memberAccountUrl;
    public static String memberApiUrl;
    public static String memberCityUrl;
    public static String memberIdUrl;
    public static String memberInfoUrl;
    public static String memberListUrl;
    public static String memberParentsUrl;
    public static String memberProductsUrl;
    public static String memberShopUrl;
    public static String memberUrl;
    public static String modifyPicUrl;
    public static String myCouponUrl;
    public static String netUrl;
    public static String orderApiUrl;
    public static String orderListUrl;
    public static String orderRemarkUrl;
    public static String payOrderUrl;
    public static String payStyleUrl;
    public static String payUrl;
    public static String postUrl;
    public static String productApiUrl;
    public static String productMembersUrl;
    public static String reasonsUrl;
    public static String refreshUrl;
    public static String registerUrl;
    public static String rejectApiUrl;
    public static String resumeAddUrl;
    public static String resumeListUrl;
    public static String sendCodeUrl;
    public static String sendMessageUrl;
    public static String serverUrl;
    public static String serviceUrl;
    public static String sessionUrl;
    public static String shopApiUrl;
    public static String shopOrderUrl;
    public static String statisticsUrl;
    public static String tripUrl;
    public static String txRegisterUrl;
    public static String uploadApiUrl;
    public static String uploadHeadUrl;
    public static String uploadPicUrl;
    public static String uploadUrl;
    public static String userGroupInfoUrl;
    public static String versionCheckUrl;
    public static String withdrawListUrl;
    public static String wxPayUrl;
    public static String GET_DATA;
    public static String GET_NUMS_URL;
    public static String URL_GetAttach_Content;
    public static String MALL_URL;
    public static String RECHARGE_URL;
    public static String CHAT_URL;
    public static String FRIEND_URL;
    public static String BLACKLIST_FRIEND_URL;
    public static String API_URL;
    public static String SERVER_URL;
    public static String MEMBER_URL;
    public static String ARTICLE_URL;
    public static String ATTENTION_URL;
    public static String UPLOAD_URL;
    public static String UPLOAD_PIC;
    public static String BALANCE_PAY_URL;
    public static String MEMBER_API_URL;
    public static String SHOP_API_URL;
    public static String WX_PAY_URL;
    public static String PAY_STYLE_URL;
    public static String LOGIN_URL;
    public static String CHECK_VERSION_URL;
    public static String SMS_CODE_URL;
    public static String URL_GetMemberParentsPost;
    public static String WEB_URL;
    public static String ORDER_URL;
    public static String CHANNEL_URL;
    public static String ADD_ATTENTION_URL;
    public static String CODE_URL;
    public static String URL_NeedSMSPost;
    public static String LOGISTICS_URL;
    public static String SHOP_URL;
    public static String PAGED_API_URL;
    static {
        build(BASE_URL);
    }

    /** Builds every address again on the given base (called after baseUrl changes). */
    public AppConfig(String baseUrl) {
        build(baseUrl);
    }

    private static void build(String base) {
        BASE_URL = base;
        baseUrl = base;
        webBaseUrl = base;
        shopUrl = base + "api/shop?";
        ACCOUNT_ID = accountId;
        Account_ID = accountId;
        USER_GROUP_ID = userGroupId;
        user_Group_ID = userGroupId;
        accountApiUrl = base + "api/account";
        accountArticleListUrl = base + "api/accountArticleList";
        accountCommentUrl = base + "api/accountComment";
        addCommentUrl = base + "api/addComment";
        apiKey = base + "api/apiKey";
        apiUrl = base + "api";
        applyAccountsUrl = base + "api/applyAccounts";
        articleApiUrl = base + "api/article";
        articleCommentUrl = base + "api/articleComment";
        articleUrl = base + "api/article";
        attentionApiUrl = base + "api/attention";
        attentionUrl = base + "api/attention";
        balancePayUrl = base + "api/balancePay";
        carUrl = base + "api/car";
        channelApiUrl = base + "api/channel";
        channelListUrl = base + "api/channelList";
        commentAddUrl = base + "api/commentAdd";
        commentServerUrl = base + "api/commentServer";
        couponApiUrl = base + "api/coupon";
        couponDetailUrl = base + "api/couponDetail";
        couponServiceUrl = base + "api/couponService";
        creatorListUrl = base + "api/creatorList";
        extraParams = base + "api/extraParams";
        groupBuyListUrl = base + "api/groupBuyList";
        groupInfoUrl = base + "api/groupInfo";
        groupMemberListUrl = base + "api/groupMemberList";
        kuaidiUrl = base + "api/kuaidi";
        listApiUrl = base + "api/list";
        listUrl = base + "api/list";
        liveApiUrl = base + "api/live";
        loginApiUrl = base + "api/login";
        loginCallbackUrl = base + "api/loginCallback";
        logisticsAddUrl = base + "api/logisticsAdd";
        memberAccountUrl = base + "api/memberAccount";
        memberApiUrl = base + "api/member";
        memberCityUrl = base + "api/memberCity";
        memberIdUrl = base + "api/memberId";
        memberInfoUrl = base + "api/memberInfo";
        memberListUrl = base + "api/memberList";
        memberParentsUrl = base + "api/memberParents";
        memberProductsUrl = base + "api/memberProducts";
        memberShopUrl = base + "api/memberShop";
        memberUrl = base + "api/member";
        modifyPicUrl = base + "api/modifyPic";
        myCouponUrl = base + "api/myCoupon";
        netUrl = base + "api/net";
        orderApiUrl = base + "api/order";
        orderListUrl = base + "api/orderList";
        orderRemarkUrl = base + "api/orderRemark";
        payOrderUrl = base + "api/payOrder";
        payStyleUrl = base + "api/payStyle";
        payUrl = base + "api/pay";
        postUrl = base + "api/post";
        productApiUrl = base + "api/product";
        productMembersUrl = base + "api/productMembers";
        reasonsUrl = base + "api/reasons";
        refreshUrl = base + "api/refresh";
        registerUrl = base + "api/register";
        rejectApiUrl = base + "api/reject";
        resumeAddUrl = base + "api/resumeAdd";
        resumeListUrl = base + "api/resumeList";
        sendCodeUrl = base + "api/sendCode";
        sendMessageUrl = base + "api/sendMessage";
        serverUrl = base + "api/server";
        serviceUrl = base + "api/service";
        sessionUrl = base + "api/session";
        shopApiUrl = base + "api/shop";
        shopOrderUrl = base + "api/shopOrder";
        statisticsUrl = base + "api/statistics";
        tripUrl = base + "api/trip";
        txRegisterUrl = base + "api/txRegister";
        uploadApiUrl = base + "api/upload";
        uploadHeadUrl = base + "api/uploadHead";
        uploadPicUrl = base + "api/uploadPic";
        uploadUrl = base + "api/upload";
        userGroupInfoUrl = base + "api/userGroupInfo";
        versionCheckUrl = base + "api/versionCheck";
        withdrawListUrl = base + "api/withdrawList";
        wxPayUrl = base + "api/wxPay";
        GET_DATA = base + "api/getData";
        GET_NUMS_URL = base + "api/getNums";
        URL_GetAttach_Content = base + "api/GetAttach_Content";
        MALL_URL = base + "api/mall";
        RECHARGE_URL = base + "api/recharge";
        CHAT_URL = base + "api/chat";
        FRIEND_URL = base + "api/friend";
        BLACKLIST_FRIEND_URL = base + "api/blacklistFriend";
        API_URL = apiUrl;
        SERVER_URL = serverUrl;
        MEMBER_URL = memberUrl;
        ARTICLE_URL = articleUrl;
        ATTENTION_URL = attentionUrl;
        UPLOAD_URL = uploadUrl;
        UPLOAD_PIC = uploadPicUrl;
        BALANCE_PAY_URL = balancePayUrl;
        MEMBER_API_URL = memberApiUrl;
        SHOP_API_URL = shopApiUrl;
        WX_PAY_URL = wxPayUrl;
        PAY_STYLE_URL = payStyleUrl;
        LOGIN_URL = loginApiUrl;
        CHECK_VERSION_URL = versionCheckUrl;
        SMS_CODE_URL = sendCodeUrl;
        URL_GetMemberParentsPost = memberParentsUrl;
        WEB_URL = webBaseUrl;
        ORDER_URL = orderApiUrl;
        CHANNEL_URL = channelListUrl;
        ADD_ATTENTION_URL = attentionApiUrl;
        CODE_URL = sendCodeUrl;
        URL_NeedSMSPost = sendCodeUrl;
        LOGISTICS_URL = logisticsAddUrl;
        SHOP_URL = memberShopUrl;
        PAGED_API_URL = listApiUrl;    }
}
