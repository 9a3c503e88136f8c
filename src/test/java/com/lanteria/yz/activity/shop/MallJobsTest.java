/*
 * Robolectric tests drive the shop screens against a scripted backend: the mall home and its
 * catalog tabs, goods search, goods detail, cart and checkout, shipping addresses and seller
 * shops. Each test sets canned JSON replies per call name with backend.reply, starts a screen, and
 * waits for the named calls. It then taps views and checks both what the screen shows and the
 * fields it sent, read back through backend.last and backend.calls. A reply must be set before the
 * call that reads it is made, and the failed-page tests rely on the next call getting the latest
 * reply set for that name. The private openers bundle the replies and waits that several tests
 * share.
 */
package com.lanteria.yz.activity.shop;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanteria.yz.Finger;
import com.lanteria.yz.R;
import com.lanteria.yz.RetailTestSupport;
import com.liangfeizc.flowlayout.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Mall, goods, cart and shipping addresses. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest extends ShopTestSupport {

    /**
     * One-item goods page (ID 31, sale price 88.00) used as the GetProducts reply by the mall,
     * search and shop tests. Because every page answers with this same single item, a grid's item
     * count equals the number of pages it has taken in, which is how the tests count pages.
     */
    private static final String GOODS = "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"31\",\"商品名称\":\"龙井茶\","
            + "\"销售价\":\"88.00\",\"市场价\":\"99.00\",\"int_sell\":\"5\",\"商品主图\":\"\"}]}";

    /**
     * A single catalog with ID 5 and name 茶叶. The mall adds it as a tab after 首页, and its ID 5 is
     * what that tab later sends as Catalog_one.
     */
    private static final String CATALOGS = "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"5\",\"Catalog_Name\":\"茶叶\",\"Catalog_Ico\":\"\"}]}";

    /** The mall from its start, with its catalogs and no banner; the first goods page answers as set before. */
    private ShopActivity openMall() {
        // Catalogs and banner are answered before the start because the activity asks for them
        // while starting; the banner reply carries both lists empty.
        backend.reply("GetShopChannel", CATALOGS);
        backend.reply("GetShopHomeBanner", "{\"errorCode\":\"200\",\"data1\":[],\"data2\":[]}");
        ShopActivity mall = start(ShopActivity.class, intent(ShopActivity.class));
        // Only GetShopChannel is awaited, so the tabs exist on return; the first goods page is not
        // awaited here, so callers wait for the goods themselves.
        waitForCall("GetShopChannel");
        return mall;
    }

    /**
     * Explicit intent for a screen in the test application, so screens can be started directly
     * rather than reached by taps.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The mall shows its catalog tabs over its goods pages, pulling its goods up loads the next page;
     * the search icon leads to a keyword search of goods. */
    @Test
    public void browseMallAndSearch() throws Exception {
        // GetProducts is set before openMall because the home page asks for its first goods page
        // while starting.
        backend.reply("GetProducts", GOODS);
        ShopActivity mall = openMall();
        TabLayout tabs = (TabLayout) mall.findViewById(R.id.toolbar);
        // Two tabs in all: the fixed 首页 tab first, then one tab per catalog in CATALOGS.
        assertEquals(2, tabs.getTabCount());
        assertEquals("首页", tabs.getTabAt(0).getText().toString());
        assertEquals("茶叶", tabs.getTabAt(1).getText().toString());
        assertTrue(RetailTestSupport.onScreen(mall, R.id.viewpager));

        View home = mall.findViewById(R.id.scroll_shop);
        // With one item per page, a count of 1 means page 1 has loaded; the later count of 2 shows
        // page 2 was appended rather than replacing it.
        waitUntil(() -> ((GridView) home.findViewById(R.id.grid_goods)).getAdapter().getCount() == 1);
        pullUp(home);
        waitUntil(() -> ((GridView) home.findViewById(R.id.grid_goods)).getAdapter().getCount() == 2);
        // The home tab sends Catalog_one 0 rather than a catalog ID such as 5. Pages count from 1,
        // so the first pull after the opening page asks for 2.
        Backend.Call page2 = backend.last("GetProducts");
        assertEquals("0", page2.fields.get("Catalog_one"));
        assertEquals("2", page2.fields.get("CurrentIndex"));

        click(mall, R.id.iv_search);
        ShopGoodsSearchActivity search = follow(mall, ShopGoodsSearchActivity.class);
        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText("茶");
        // The keyboard's search action is sent by hand so that the search runs on the typed
        // keyword.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The mall screen has already made GetProducts calls, so the wait keys on the keyword
        // field of the latest call rather than on a call count.
        waitUntil(() -> backend.last("GetProducts") != null && "茶".equals(backend.last("GetProducts").fields.get("keyword")));
        // The count passed is the number of calls recorded at this moment, because how many pages
        // the mall asked for beforehand varies.
        waitForCalls("GetProducts", backend.calls("GetProducts").size());
        GridView grid = (GridView) search.findViewById(R.id.grid_goods);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("龙井茶", text(cell, R.id.tv_shopname));
        // The grid cell prefixes the sale price with a full-width yen sign and a space, unlike the
        // detail page's ¥ form.
        assertEquals("￥ 88.00", text(cell, R.id.tv_price));
    }

    /** Goods that a pull-up brings on the search screen before any search are shown. */
    @Test
    public void searchPulledUpBeforeAnySearchShowsTheGoods() throws Exception {
        backend.reply("GetProducts", GOODS);
        ShopGoodsSearchActivity search = start(ShopGoodsSearchActivity.class, intent(ShopGoodsSearchActivity.class));
        // No keyword has been searched, yet the pull still loads goods from the search screen.
        pullUp(search.findViewById(R.id.scroll_shop));
        waitForCall("GetProducts");
        // The first pull asks for page 2 even though this screen never loaded a page 1, and its
        // one item is still shown.
        assertEquals("2", backend.last("GetProducts").fields.get("CurrentIndex"));
        GridView grid = (GridView) search.findViewById(R.id.grid_goods);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("龙井茶", text(grid.getAdapter().getView(0, null, grid), R.id.tv_shopname));
    }

    /** Opens the goods search with 茶 searched and its goods shown. */
    private ShopGoodsSearchActivity searchedForTea() throws Exception {
        backend.reply("GetProducts", GOODS);
        ShopGoodsSearchActivity search = start(ShopGoodsSearchActivity.class, intent(ShopGoodsSearchActivity.class));
        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText("茶");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the first GetProducts so that each caller starts with one call recorded and
        // one item shown.
        waitForCall("GetProducts");
        return search;
    }

    /** A new keyword searched after pulling up more goods asks for its first page and shows only its own goods. */
    @Test
    public void newSearchKeywordStartsAtItsFirstPage() throws Exception {
        ShopGoodsSearchActivity search = searchedForTea();
        EditText input = (EditText) search.findViewById(R.id.et_search);
        // The pull appends page 2, leaving two items. The later count of 1 therefore proves that
        // the new keyword replaced the goods rather than adding to them.
        pullUp(search.findViewById(R.id.scroll_shop));
        waitForCalls("GetProducts", 2);
        GridView grid = (GridView) search.findViewById(R.id.grid_goods);
        assertEquals(2, grid.getAdapter().getCount());
        input.setText("红茶");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForCalls("GetProducts", 3);
        assertEquals("红茶", backend.last("GetProducts").fields.get("keyword"));
        // The page counter restarts at 1 with a new keyword instead of continuing at 3 after pages
        // 1 and 2 of the old one.
        assertEquals("1", backend.last("GetProducts").fields.get("CurrentIndex"));
        assertEquals(1, grid.getAdapter().getCount());
    }

    /** A keyword that finds no goods clears the last keyword's goods and shows the search history again. */
    @Test
    public void searchThatFindsNothingClearsTheGoods() throws Exception {
        ShopGoodsSearchActivity search = searchedForTea();
        EditText input = (EditText) search.findViewById(R.id.et_search);
        GridView grid = (GridView) search.findViewById(R.id.grid_goods);
        assertEquals(1, grid.getAdapter().getCount());
        // The search history panel is hidden while the goods of a search are shown.
        assertFalse(search.findViewById(R.id.rl_search).isShown());
        // From here on, GetProducts answers with an empty data list.
        backend.reply("GetProducts", "{\"errorCode\":\"200\",\"data\":[]}");
        input.setText("咖啡");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForCalls("GetProducts", 2);
        assertEquals("咖啡", backend.last("GetProducts").fields.get("keyword"));
        // Zero items, not the earlier one, so an empty answer clears the grid instead of leaving
        // the previous keyword's goods.
        assertEquals(0, grid.getAdapter().getCount());
        assertTrue(search.findViewById(R.id.rl_search).isShown());
    }

    /** A goods page of the mall's home that failed to load is asked for again by the next pull, not skipped. */
    @Test
    public void mallHomeAsksAFailedPageAgain() throws Exception {
        backend.reply("GetProducts", GOODS);
        ShopActivity mall = openMall();
        final View home = mall.findViewById(R.id.scroll_shop);
        waitUntil(() -> ((GridView) home.findViewById(R.id.grid_goods)).getAdapter().getCount() == 1);
        // Counts the calls made so far, so the wait below targets exactly one more call however
        // many the mall made while starting.
        int asked = backend.calls("GetProducts").size();
        // HTTP 500 with an empty body makes the next page request fail.
        backend.reply("GetProducts", 500, "");
        pullUp(home);
        waitForCalls("GetProducts", asked + 1);
        backend.reply("GetProducts", GOODS);
        // Worked case: page 1 loaded, the failed pull asked for 2, and this retry must ask for 2
        // again. Had the counter moved on, it would ask for 3 and the CurrentIndex check below
        // would fail.
        pullUp(home);
        waitUntil(() -> ((GridView) home.findViewById(R.id.grid_goods)).getAdapter().getCount() == 2);
        assertEquals("2", backend.last("GetProducts").fields.get("CurrentIndex"));
    }

    /** A catalog tab whose first goods page failed shows the goods that a pull brings; once one of its
     * sub-catalogs was opened, the tab's next page still asks for the whole catalog. */
    @Test
    public void catalogTabAfterAFailedFirstPageAndASubCatalog() throws Exception {
        // Every GetProducts fails from the start; the wait for two calls lets two failed requests
        // finish before the tab is switched.
        backend.reply("GetProducts", 500, "");
        ShopActivity mall = openMall();
        waitForCalls("GetProducts", 2);
        TabLayout tabs = (TabLayout) mall.findViewById(R.id.toolbar);
        Finger.settle(mall);
        // A TabLayout's first child is its tab strip, and child 1 of that strip is the second tab,
        // the 茶叶 catalog.
        Finger.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        Finger.settle(mall);
        View tea = null;
        // The catalog tab's page is found as the view of the ShopHomeFragment3 fragment; if
        // several are present, the last one listed wins.
        for (android.support.v4.app.Fragment f : mall.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.lanteria.yz.fragment.ShopHomeFragment3) {
                tea = f.getView();
            }
        }
        final GridView goods = (GridView) tea.findViewById(R.id.grid_goods);
        backend.reply("GetProducts", GOODS);
        // After the failed first page, the pull asks for page 2 of catalog 5, and its one item
        // fills an empty grid. The adapter may still be null before anything loads, hence the null
        // check in the wait.
        pullUp(tea);
        waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
        assertEquals("5", backend.last("GetProducts").fields.get("Catalog_one"));
        assertEquals("2", backend.last("GetProducts").fields.get("CurrentIndex"));

        GridView subCatalogs = (GridView) tea.findViewById(R.id.grid_tab);
        Finger.settle(mall);
        // Tapping the first sub-catalog starts SecondShopActivity. Idling the main looper for 300
        // ms lets posted work run before the started intent is read.
        Finger.tap(subCatalogs.getChildAt(0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent sub = shadowOf(mall).getNextStartedActivity();
        assertEquals(SecondShopActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("5", sub.getStringExtra("Catalog_two"));
        // Back on the tab, the next pull must still ask for the whole catalog: Catalog_two is sent
        // empty rather than the sub-catalog's 5, and the page moves on from 2 to 3.
        pullUp(tea);
        waitUntil(() -> goods.getAdapter().getCount() == 2);
        assertEquals("", backend.last("GetProducts").fields.get("Catalog_two"));
        assertEquals("3", backend.last("GetProducts").fields.get("CurrentIndex"));
    }

    /** The goods page shows the goods; the spec must be chosen before AddBuyCar is sent; share to fans, the shop block and a recommended goods open their screens. */
    @Test
    public void goodsDetailSpecAndAddToCart() {
        // Detail reply: Product_Attribute_Arr names one attribute, so adding to the cart needs a
        // spec first. ShopInfo ID 9 and the recommended goods ID 32 are what the taps at the end
        // must pass on.
        backend.reply("ProInfo", "{\"errorCode\":\"200\",\"data\":{\"BuyCar\":\"0\",\"Pro_Info\":[{\"ID\":\"31\","
                + "\"商品名称\":\"龙井茶\",\"商品图片\":\"\",\"商品主图\":\"\",\"销售价\":\"88.00\",\"市场价\":\"99.00\","
                + "\"Int_sell\":\"5\",\"产地\":\"杭州\",\"运费明细\":\"\",\"Product_Attribute_Arr\":\"规格\"}],"
                + "\"ProParameter\":[],\"PerList\":[],\"ProRecommend\":[{\"ID\":32,\"商品名称\":\"红茶\",\"市场价\":\"66.00\",\"Int_sell\":\"1\","
                + "\"商品主图\":\"\"}],\"ProService\":[],\"ProductComment\":[],\"ShopInfo\":[{\"ID\":\"9\",\"Member_ID\":55,"
                + "\"Site_title\":\"西湖茶庄\",\"Shop_tel\":\"0571\",\"Site_Logo\":\"\"}]}}");
        backend.reply("ProInfoList", "{\"errorCode\":\"200\",\"data\":\"\"}");
        // One attribute with a single option, ID 11, which the spec dialog lists as a tappable
        // text.
        backend.reply("MallProModel", "{\"errorCode\":\"200\",\"data\":[{\"AttributeName\":\"规格\",\"AttributeList\":"
                + "[{\"ID\":11,\"Product_Attribute_Value\":\"250克\",\"Int_state\":1,\"UnAttributeList\":[]}]}]}");
        // Price for the chosen spec. Its stock of 5 is shown in the dialog as 库存5件.
        backend.reply("ProModelPrice", "{\"errorCode\":\"200\",\"data\":{\"UnAttributeList\":[],\"商品主图\":\"\",\"库存\":5,\"销售价\":\"90.00\"}}");
        backend.reply("AddBuyCar", "{\"errorCode\":\"200\",\"data\":\"加入购物车成功\"}");
        backend.reply("MyBuyCarCount", "{\"errorCode\":\"200\",\"data\":\"1\"}");
        ShopDetailActivity detail = start(ShopDetailActivity.class, intent(ShopDetailActivity.class).putExtra("id", "31"));
        waitForCall("ProInfo");
        assertEquals("31", backend.last("ProInfo").fields.get("ProID"));
        assertEquals("龙井茶", text(detail.getWindow().getDecorView(), R.id.tv_shop_name));
        assertEquals("¥ 88.00", text(detail.getWindow().getDecorView(), R.id.tv_shop_price));
        assertTrue(detail.findViewById(R.id.tv_shop_name).isShown());

        // On this screen tv_phone_consult opens the spec dialog, which asks MallProModel for the
        // attributes.
        Finger.tap(detail, R.id.tv_phone_consult);
        waitForCall("MallProModel");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View attributeRow = row((RecyclerView) dialog.findViewById(R.id.gr_type), 0);
        FlowLayout options = (FlowLayout) attributeRow.findViewById(R.id.flowLayout);
        TextView option = (TextView) options.getChildAt(0);
        assertEquals("250克", option.getText().toString());
        option.performClick();
        waitForCall("ProModelPrice");
        assertEquals("库存5件", text(dialog.findViewById(android.R.id.content), R.id.tv_goods_count));

        Finger.tap(dialog.findViewById(R.id.tv_add_cart));
        waitForCall("AddBuyCar");
        Backend.Call add = backend.last("AddBuyCar");
        assertEquals("31", add.fields.get("product_ID"));
        // Model_Value is the chosen option's ID followed by an underscore, so option 11 gives
        // "11_". Num defaults to 1 when the count is not changed.
        assertEquals("11_", add.fields.get("Model_Value"));
        assertEquals("1", add.fields.get("Num"));
        assertEquals("加入购物车成功", toast());

        Finger.tap(detail, R.id.img_share);
        // The fans row of the share dialog starts the fans list with type "4".
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_fensi));
        Intent fans = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.lanteria.yz.activity.brvah.MyFansActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("4", fans.getStringExtra("type"));
        Finger.tap(detail, R.id.rl_shop_item);
        // The shop block passes the ShopInfo ID 9 on as mAccountIdAdmin.
        assertEquals("9", shadowOf(detail).getNextStartedActivity().getStringExtra("mAccountIdAdmin"));
        RecyclerView recommended = (RecyclerView) detail.findViewById(R.id.rv_tuijian);
        // layOut gives the recycler view a size and rows, so findViewByPosition can return the
        // first recommended item.
        Finger.layOut(recommended);
        Finger.tap(recommended.getLayoutManager().findViewByPosition(0).findViewById(R.id.rl_item));
        assertEquals("32", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
    }

    /** The cart lists goods by shop; + sends UpdateNum; checkout needs an address; the coupon row needs chosen goods; the address row and a goods row open their screens. */
    @Test
    public void cartAndCheckout() {
        // Address and pay-style lists answer 404 with no data, so the cart has no address to check
        // out with.
        backend.reply("MyAddressList", "{\"errorCode\":\"404\",\"data\":[]}");
        backend.reply("GetAccountProductPayStyle", "{\"errorCode\":\"404\",\"data\":[]}");
        // One shop with goods 301 that is not chosen (Bit_select 0); Num 2 at 88.00 makes the
        // 176.00 total.
        backend.reply("MyBuyCarList", "{\"errorCode\":\"200\",\"合计数量\":\"2\",\"合计金额\":\"176.00\",\"合计运费\":\"0.00\","
                + "\"data\":[{\"ID\":\"3\",\"Site_title\":\"西湖茶庄\",\"Products\":[{\"ID\":\"301\",\"Product_ID\":\"31\","
                + "\"Bit_select\":\"0\",\"商品名称\":\"龙井茶\",\"商品主图\":\"\",\"Model_Value_str\":\"250克\",\"Num\":\"2\","
                + "\"销售价\":\"88.00\",\"运费\":\"0.00\"}]}]}");
        // UpdateNum answers with new totals (3 items, 264.00), and the summary line is rebuilt
        // from these.
        backend.reply("UpdateNum", "{\"errorCode\":\"200\",\"合计数量\":\"3\",\"合计金额\":\"264.00\",\"合计运费\":\"0.00\"}");
        ShopCarctivity cart = start(ShopCarctivity.class, intent(ShopCarctivity.class));
        waitForCall("MyBuyCarList");
        RecyclerView shops = (RecyclerView) cart.findViewById(R.id.recycle_shop_car);
        Finger.layOut(shops);
        View shop = shops.getLayoutManager().findViewByPosition(0);
        assertEquals("西湖茶庄", text(shop, R.id.tv_shop_name));
        View goods = ((RecyclerView) shop.findViewById(R.id.rv_goods)).getLayoutManager().findViewByPosition(0);
        assertEquals("龙井茶", text(goods, R.id.tv_goods_name));

        Finger.tap(goods.findViewById(R.id.tv_add));
        waitForCall("UpdateNum");
        assertEquals("301", backend.last("UpdateNum").fields.get("ID"));
        // Num carries the new count, 2 + 1 = 3, not the increment, and ID is the cart row ID 301
        // rather than the product ID 31.
        assertEquals("3", backend.last("UpdateNum").fields.get("Num"));
        assertEquals("共3件，实付：", text(cart.getWindow().getDecorView(), R.id.tv_jianshu));

        Finger.tap(cart, R.id.tv_jiesuan);
        // Checkout stops on the missing address with a toast, before any SubmitOrder is sent.
        assertEquals("必须选择一个收货地址", toast());
        assertTrue(backend.calls("SubmitOrder").isEmpty());
        Finger.tap(cart, R.id.rl_use_coupon);
        // The coupon row asks for chosen goods because the only goods has Bit_select 0.
        assertEquals("请选择商品", toast());
        Finger.tap(cart, R.id.rl_item);
        assertEquals(ShopAddressManageActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        // A goods row opens the detail screen with the product ID 31, not the cart row ID 301.
        Finger.tap(goods.findViewById(R.id.rl_goods_layout));
        Intent product = shadowOf(cart).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("31", product.getStringExtra("id"));
    }

    /** The address list shows the saved address; a new one is checked, then sent; a row tap returns its address. */
    @Test
    public void addressListAndAdd() {
        backend.reply("MyAddressList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"7\",\"收件人姓名\":\"张三\","
                + "\"收件人手机号码\":\"13800000000\",\"S_Province\":\"浙江\",\"S_City\":\"杭州\",\"S_District\":\"西湖\","
                + "\"收件人详细地址\":\"文三路1号\"}]}");
        ShopAddressManageActivity list = start(ShopAddressManageActivity.class, intent(ShopAddressManageActivity.class));
        waitForCall("MyAddressList");
        View first = row((RecyclerView) list.findViewById(R.id.rv_address), 0);
        // The name and the phone are joined by three spaces; province, city, district and street
        // are joined by single spaces.
        assertEquals("张三   13800000000", text(first, R.id.tv_name_phone));
        assertEquals("浙江 杭州 西湖 文三路1号", text(first, R.id.tv_address));

        Finger.tap(list, R.id.rl_add_addaress);
        ShopAddAddressActivity add = follow(list, ShopAddAddressActivity.class);
        // With the form empty, the name is checked first.
        click(add, R.id.tv_save);
        assertEquals("请填写收件人姓名", toast());
        ((EditText) add.findViewById(R.id.et_name)).setText("李四");
        ((EditText) add.findViewById(R.id.et_phone)).setText("1380000");
        // A seven-digit phone number is refused, and nothing reaches the backend.
        click(add, R.id.tv_save);
        assertEquals("请填写正确的收件人电话号码", toast());
        assertTrue(backend.calls("AddorModifyAddress").isEmpty());

        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000000");
        ((EditText) add.findViewById(R.id.et_map_address)).setText("体育场路2号");
        // The success reply is set only after the refused saves, which never call
        // AddorModifyAddress.
        backend.reply("AddorModifyAddress", "{\"errorCode\":\"200\",\"data\":\"添加成功\"}");
        click(add, R.id.tv_save);
        waitForCall("AddorModifyAddress");
        Backend.Call sent = backend.last("AddorModifyAddress");
        assertEquals("李四", sent.fields.get("收件人姓名"));
        assertEquals("13900000000", sent.fields.get("收件人手机号码"));
        assertEquals("体育场路2号", sent.fields.get("收件人详细地址"));
        // Member_ID is sent although the form has no field for it.
        assertEquals("1001", sent.fields.get("Member_ID"));
        assertEquals("添加成功", toast());
        // A successful save closes the form.
        assertTrue(add.isFinishing());

        RecyclerView addresses = (RecyclerView) list.findViewById(R.id.rv_address);
        Finger.layOut(addresses);
        // A row tap in the list returns that row's ID 7 as the result and closes the list.
        Finger.tap(addresses.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_address));
        assertTrue(list.isFinishing());
        assertEquals("7", shadowOf(list).getResultIntent().getStringExtra("id"));
    }

    /** A seller's shop shows its header and goods tabs; 关注 sends AddAttention, then DelAttention. */
    @Test
    public void visitSellerShopAndFollow() {
        // IsAttention 0 means the first tap on the follow icon follows. BuyCar 2 appears as the
        // count in the cart button's text.
        backend.reply("MallProductIndex", "{\"errorCode\":\"200\",\"data\":{\"BuyCar\":\"2\","
                + "\"ShopInfo\":[{\"Member_ID\":\"55\",\"Site_title\":\"西湖茶庄\",\"Shop_Introduction\":\"明前茶\","
                + "\"Shop_tel\":\"057100000000\",\"Site_Logo\":\"\"}],"
                + "\"MemberInfo\":[{\"ID\":\"55\",\"Member_ID_Parent\":\"0\",\"IsAttention\":0,\"NickName\":\"老王\"}],"
                + "\"ProductMenu\":[{\"ID\":4,\"Menu_name\":\"绿茶\"}]}}");
        backend.reply("GetProducts", GOODS);
        // The mAccountIdAdmin extra 9 is sent to MallProductIndex as ID.
        HisShopActivity shop = start(HisShopActivity.class, intent(HisShopActivity.class).putExtra("mAccountIdAdmin", "9"));
        waitForCall("MallProductIndex");
        assertEquals("9", backend.last("MallProductIndex").fields.get("ID"));
        View root = shop.getWindow().getDecorView();
        assertEquals("西湖茶庄", text(root, R.id.tv_shop_name));
        assertEquals("老王", text(root, R.id.tv_user_name));
        assertEquals("去购物车结算(2)", text(root, R.id.tv_phone_consult));
        assertFalse(shop.findViewById(R.id.tv_set).isShown());
        // once loaded, neither shop leaves a loading circle over its goods
        Finger.layOut(root);
        assertFalse(shop.findViewById(R.id.img_dialog).isShown());
        backend.reply("Get_Member_Shop_PageInit", "{\"errorCode\":\"200\",\"data\":{\"MemberInfo\":[{\"ID\":\"55\",\"NickName\":\"老王\"}]}}");
        backend.reply("GetProducts_Member", GOODS);
        CreatorShopActivity maker = start(CreatorShopActivity.class, intent(CreatorShopActivity.class).putExtra("id", "55").putExtra("mAccountIdAdmin", "9"));
        waitForCall("GetProducts_Member");
        // Both screens are laid out before checking that the loading circle is gone.
        Finger.layOut(maker.getWindow().getDecorView());
        assertFalse(maker.findViewById(R.id.img_dialog).isShown());
        assertFalse(maker.findViewById(R.id.tab).findViewById(R.id.iv_addtab).isShown()); // the tab strip's own add button, for 11+ tabs

        backend.reply("AddAttention", "{\"errorCode\":\"200\",\"data\":\"关注成功\"}");
        // The first tap sends AddAttention for the shop's member 55. After that succeeds, the
        // second tap sends DelAttention instead.
        click(shop, R.id.iv_addflow);
        waitForCall("AddAttention");
        assertEquals("55", backend.last("AddAttention").fields.get("Member_ID_Friend"));
        backend.reply("DelAttention", "{\"errorCode\":\"200\",\"data\":\"取消成功\"}");
        click(shop, R.id.iv_addflow);
        waitForCall("DelAttention");
        assertEquals("1001", backend.last("DelAttention").fields.get("Member_ID"));
    }

    /** A tap on the owner of a seller's shop whose page failed to load opens nothing, since no owner is known. */
    @Test
    public void ownerOfASellerShopThatFailedToLoadOpensNothing() {
        // MallProductIndex fails, so no shop or member data reaches the screen.
        backend.reply("MallProductIndex", 500, "");
        HisShopActivity shop = start(HisShopActivity.class, intent(HisShopActivity.class).putExtra("mAccountIdAdmin", "9"));
        waitForCall("MallProductIndex");
        Finger.settle(shop);
        // Both views that lead to the owner are tapped, and neither starts a screen.
        Finger.tap(shop, R.id.iv_hisfamily);
        Finger.tap(shop, R.id.tv_user_name);
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    /** A product's sellers list shows its title on screen. */
    @Test
    public void productSellersListTitle() {
        // The detail screen serves only as the context the sellers list is started from; no
        // ProInfo reply is set for it.
        ShopDetailActivity detail = start(ShopDetailActivity.class, intent(ShopDetailActivity.class).putExtra("id", "31"));
        // The last argument is the title that the sellers list must show.
        CreatorListActivity.start(detail, "", "0", "31", "该商品的销售");
        CreatorListActivity sellers = follow(detail, CreatorListActivity.class);
        assertTrue(RetailTestSupport.onScreen(sellers, R.id.tv_my_list_title));
        assertEquals("该商品的销售", text(sellers.getWindow().getDecorView(), R.id.tv_my_list_title));
    }

    /** Off-shelf goods can't go to the cart; a refused address keeps the form open with the server's word. */
    @Test
    public void serverRefusals() {
        // A 404 with an empty Pro_Info marks the goods as off the shelf.
        backend.reply("ProInfo", "{\"errorCode\":\"404\",\"data\":{\"BuyCar\":\"0\",\"Pro_Info\":[]}}");
        ShopDetailActivity detail = start(ShopDetailActivity.class, intent(ShopDetailActivity.class).putExtra("id", "32"));
        waitForCall("ProInfo");
        Finger.tap(detail, R.id.tv_phone_consult);
        assertEquals("该商品已下架不可加入购物车", toast());
        // The cart button toasts instead of opening the spec dialog, so MallProModel is never
        // asked.
        assertTrue(backend.calls("MallProModel").isEmpty());

        backend.reply("AddorModifyAddress", "{\"errorCode\":\"404\",\"data\":\"地址数量已达上限\"}");
        // With state "0" the form is saved through tv_sure rather than tv_save.
        ShopAddAddressActivity add = start(ShopAddAddressActivity.class, intent(ShopAddAddressActivity.class).putExtra("state", "0"));
        ((EditText) add.findViewById(R.id.et_name)).setText("李四");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000000");
        ((EditText) add.findViewById(R.id.et_map_address)).setText("体育场路2号");
        click(add, R.id.tv_sure);
        waitForCall("AddorModifyAddress");
        // The refusal's data text is toasted as it stands.
        assertEquals("地址数量已达上限", toast());
        assertTrue(!add.isFinishing());
    }

    /** Checkout by balance sends SubmitOrder then BalancePay; the billing stand-in answers unpaid, so no paid order list opens. */
    @Test
    public void checkoutByBalanceAnswersUnpaid() {
        // Bit_默认 1 makes this the cart's address without a tap. The only pay style, ID 23, is
        // balance with 1000 available.
        backend.reply("MyAddressList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"7\",\"收件人姓名\":\"张三\","
                + "\"收件人手机号码\":\"13800000000\",\"收件人详细地址\":\"文三路1号\",\"Bit_默认\":\"1\"}]}");
        backend.reply("GetAccountProductPayStyle", "{\"errorCode\":\"200\",\"data\":[{\"System_Class_ID\":\"23\","
                + "\"PayName\":\"余额\",\"Pic\":\"\",\"Balance\":\"1000\"}]}");
        // The cart list answers 404, yet checkout still goes on to SubmitOrder.
        backend.reply("MyBuyCarList", "{\"errorCode\":\"404\",\"data\":[]}");
        backend.reply("SubmitOrder", "{\"errorCode\":\"200\",\"data\":\"ORD1\"}");
        ShopCarctivity cart = start(ShopCarctivity.class, intent(ShopCarctivity.class));
        waitForCall("GetAccountProductPayStyle");
        waitForCall("MyAddressList");
        assertEquals("张三(13800000000)", text(cart.getWindow().getDecorView(), R.id.tv_gsp_name));
        row((RecyclerView) cart.findViewById(R.id.rv_apply_type), 0);

        Finger.tap(cart, R.id.tv_jiesuan);
        waitForCall("SubmitOrder");
        // Address_ID comes from the default address (7), and PayType from the pay style's
        // System_Class_ID (23).
        assertEquals("7", backend.last("SubmitOrder").fields.get("Address_ID"));
        assertEquals("23", backend.last("SubmitOrder").fields.get("PayType"));
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_password)).setText("123456");
        // The password dialog's confirm sends BalancePay, carrying the order number that
        // SubmitOrder returned as data.
        password.findViewById(R.id.dialog_sure).performClick();
        waitForCall("BalancePay");
        assertEquals("ORD1", backend.last("BalancePay").fields.get("OrderNm_ID"));
        assertTrue(!cart.isFinishing());
        // No BalancePay reply is set here; the cart stays open and no screen is started.
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
    }

    /**
     * The same shop as in cartAndCheckout, but with its goods chosen (Bit_select 1): 2 × 88.00 =
     * 176.00.
     */
    private static final String CHOSEN_CART = "{\"errorCode\":\"200\",\"合计数量\":\"2\",\"合计金额\":\"176.00\",\"合计运费\":\"0.00\","
            + "\"data\":[{\"ID\":\"3\",\"Site_title\":\"西湖茶庄\",\"Products\":[{\"ID\":\"301\",\"Product_ID\":\"31\","
            + "\"Bit_select\":\"1\",\"商品名称\":\"龙井茶\",\"商品主图\":\"\",\"Model_Value_str\":\"250克\",\"Num\":\"2\","
            + "\"销售价\":\"88.00\",\"运费\":\"0.00\"}]}]}";

    /** Opens the cart on one address, these pay styles and one shop whose goods are chosen (176.00 in all). */
    private ShopCarctivity openChosenCart(String payStyles) {
        backend.reply("MyAddressList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"7\",\"收件人姓名\":\"张三\","
                + "\"收件人手机号码\":\"13800000000\",\"收件人详细地址\":\"文三路1号\",\"Bit_默认\":\"1\"}]}");
        backend.reply("GetAccountProductPayStyle", payStyles);
        backend.reply("MyBuyCarList", CHOSEN_CART);
        ShopCarctivity cart = start(ShopCarctivity.class, intent(ShopCarctivity.class));
        waitForCall("MyBuyCarList");
        waitForCall("GetAccountProductPayStyle");
        waitForCall("MyAddressList");
        return cart;
    }

    /** With a shop's goods chosen, a refused delete leaves no loading circle, + on an emptied count does nothing, and the shop's check clears the shop. */
    @Test
    public void chosenShopDeleteCountAndShopCheck() {
        // Pay styles answer 404, so none are offered.
        ShopCarctivity cart = openChosenCart("{\"errorCode\":\"404\",\"data\":[]}");
        View shop = rowOnScreen((RecyclerView) cart.findViewById(R.id.recycle_shop_car), 0);
        // A refused delete must still hide the loading circle shown while it ran.
        backend.reply("DelSelectBuyCar", "{\"errorCode\":\"404\",\"data\":\"删除失败\"}");
        Finger.tap(shop.findViewById(R.id.tv_delete_goods));
        waitForCall("DelSelectBuyCar");
        assertFalse(cart.findViewById(R.id.img_dialog).isShown());

        View goods = ((RecyclerView) shop.findViewById(R.id.rv_goods)).getLayoutManager().findViewByPosition(0);
        ((EditText) goods.findViewById(R.id.et_gp_num)).setText("");
        Finger.tap(goods.findViewById(R.id.tv_add));
        assertTrue(backend.calls("UpdateNum").isEmpty());

        // The shop's goods were all chosen, so its check sends bit_select 0 for shop 3 to clear
        // them.
        Finger.tap(shop.findViewById(R.id.iv_check_shop));
        waitForCall("BuyCarSelectAll");
        assertEquals("3", backend.last("BuyCarSelectAll").fields.get("Account_ID_Current"));
        assertEquals("0", backend.last("BuyCarSelectAll").fields.get("bit_select"));
    }

    /** A first pay style of balance below the amount is not chosen, nor is a style ticked off again; checkout then asks for one. */
    @Test
    public void checkoutAsksForAPayStyle() {
        // The first style is balance at 10, below the 176.00 due, so it is not chosen; the second,
        // 支付宝, is not chosen by default either.
        ShopCarctivity cart = openChosenCart("{\"errorCode\":\"200\",\"data\":[{\"System_Class_ID\":\"23\",\"PayName\":\"余额\","
                + "\"Pic\":\"\",\"Balance\":\"10\"},{\"System_Class_ID\":\"19\",\"PayName\":\"支付宝\",\"Pic\":\"\",\"Balance\":\"0\"}]}");
        Finger.tap(cart, R.id.tv_jiesuan);
        assertEquals("请选择支付方式", toast());
        assertTrue(backend.calls("SubmitOrder").isEmpty());

        View alipay = rowOnScreen((RecyclerView) cart.findViewById(R.id.rv_apply_type), 1).findViewById(R.id.cb_apply);
        // Two taps tick the second style and then untick it, so none is chosen and checkout still
        // sends no SubmitOrder.
        Finger.tap(alipay);
        Finger.tap(alipay);
        Finger.tap(cart, R.id.tv_jiesuan);
        assertTrue(backend.calls("SubmitOrder").isEmpty());
    }

    /** Opens a maker's shop whose reply holds these members. */
    private CreatorShopActivity openMaker(String members) {
        backend.reply("Get_Member_Shop_PageInit", "{\"errorCode\":\"200\",\"data\":{\"MemberInfo\":" + members + "}}");
        backend.reply("GetProducts_Member", GOODS);
        // n counts earlier PageInit calls, so the wait works when one test opens several maker
        // shops.
        int n = backend.calls("Get_Member_Shop_PageInit").size() + 1;
        CreatorShopActivity maker = start(CreatorShopActivity.class, intent(CreatorShopActivity.class).putExtra("id", "55").putExtra("mAccountIdAdmin", "9"));
        waitForCalls("Get_Member_Shop_PageInit", n);
        return maker;
    }

    /** Share on goods without a shop and a maker's description without a member stay on their page; a member's description shows in its dialog. */
    @Test
    public void sellerUnknownTapsAndMakerDescription() {
        backend.reply("ProInfo", "{\"errorCode\":\"404\",\"data\":{\"BuyCar\":\"0\",\"Pro_Info\":[]}}");
        ShopDetailActivity detail = start(ShopDetailActivity.class, intent(ShopDetailActivity.class).putExtra("id", "32"));
        waitForCall("ProInfo");
        Finger.tap(detail, R.id.img_share);
        Dialog share = ShadowDialog.getLatestDialog();
        // Share still opens its dialog, with the fans row shown, on goods that have no shop data.
        assertTrue(share.findViewById(R.id.rl_fensi).isShown());

        Finger.tap(openMaker("[]"), R.id.tv_description);
        // With no member, the description tap opens no dialog, so the latest dialog is still the
        // share dialog.
        assertEquals(share, ShadowDialog.getLatestDialog());
        Finger.tap(openMaker("[{\"ID\":\"55\",\"NickName\":\"老王\",\"job_business\":\"种茶三十年\"}]"), R.id.tv_description);
        // With a member, its job_business text fills the description dialog.
        assertEquals("种茶三十年", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_description)).getText().toString());
    }

    /** Editing an address opens the form on its street alone, and saving sends just that street. */
    @Test
    public void addressEditSendsStreetOnly() {
        backend.reply("MyAddressList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"8\",\"收件人姓名\":\"王五\","
                + "\"收件人手机号码\":\"13700000000\",\"S_Province\":\"江苏\",\"S_City\":\"南京\",\"S_District\":\"鼓楼\","
                + "\"收件人详细地址\":\"中山路5号\"}]}");
        ShopAddressManageActivity list = start(ShopAddressManageActivity.class, intent(ShopAddressManageActivity.class));
        waitForCall("MyAddressList");
        // tv_remark on an address row opens the form to edit that address.
        Finger.tap(rowOnScreen((RecyclerView) list.findViewById(R.id.rv_address), 0).findViewById(R.id.tv_remark));
        ShopAddAddressActivity edit = follow(list, ShopAddAddressActivity.class);
        // The form takes only the street into its address field, not the province, city and
        // district the list joins to it.
        assertEquals("中山路5号", text(edit.getWindow().getDecorView(), R.id.et_map_address));
        Finger.tap(edit, R.id.tv_save);
        waitForCall("AddorModifyAddress");
        // The edit sends the address's own ID 8, so the existing address is modified rather than a
        // new one added.
        assertEquals("8", backend.last("AddorModifyAddress").fields.get("ID"));
        assertEquals("中山路5号", backend.last("AddorModifyAddress").fields.get("收件人详细地址"));
    }
}
