/*
 * Exercises the seller and maker back-office screens end to end under Robolectric: order lists and
 * details, shipping, refunds, page-by-page loading, shop goods classes, shop info, and putting
 * goods on or off shelf. Each test queues canned JSON replies on the inherited backend by request
 * name, starts or follows a screen, and drives it with Finger gestures or clicks. It then waits
 * for the named call to be recorded and checks the fields that were sent, the toast and what the
 * views show. Replies with HTTP 500 or a non-200 errorCode let tests check how screens and paging
 * behave after a failure. The tests share the GOODS fixture and the intent and
 * startRefundOfTwoTeas helpers.
 */
package com.lanteria.yz.activity.shop;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanteria.yz.Finger;
import com.lanteria.yz.R;
import com.lanteria.yz.RetailTestSupport;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.fragment.MeFragment;
import com.lanteria.yz.activity.marker.MarkerOrderDetailActivity;
import com.lanteria.yz.activity.marker.MarkerOrderListActivity;
import com.lanteria.yz.activity.marker.MkEditClassActivity;
import com.lanteria.yz.activity.marker.MkManageClassActivity;
import com.lanteria.yz.activity.newratail.ApplyShopActivity;
import com.lanteria.yz.activity.newratail.SetAccountMessageActivity;
import com.lanteria.yz.moudel.BusinessOrderDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Seller orders and refunds, maker orders, goods classes and the shop's own info. */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeJobsTest extends ShopTestSupport {

    /**
     * Two-item goods page (IDs 31 and 32) used as the reply for both GetProducts and
     * GetProducts_Member; tests that count rows expect exactly these two.
     */
    private static final String GOODS = "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"31\",\"商品名称\":\"龙井茶\",\"销售价\":\"88.00\","
            + "\"int_sell\":\"5\",\"商品主图\":\"\",\"一句话描述\":\"\"},{\"ID\":\"32\",\"商品名称\":\"红茶\",\"销售价\":\"66.00\","
            + "\"int_sell\":\"1\",\"商品主图\":\"\",\"一句话描述\":\"\"}]}";

    /**
     * Explicit intent for a screen class, built on the Robolectric application so tests can add
     * extras before starting it.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** A paid order opens from the seller's unshipped tab and ships only ticked goods; the ticked line goes on to the logistics form. */
    @Test
    public void sellerShipsTickedGoods() {
        // Detail of order 77 with one product line: OrderNm_product_ID 601, Num 2, none shipped or
        // returned. 601 is the value later expected in productids once this line is ticked.
        backend.reply("GetOrderInfoShopOwner", "{\"errorCode\":\"200\",\"ID\":\"77\",\"OrderID\":\"NO2024001\",\"Member_ID\":\"1002\","
                + "\"RealName\":\"李四\",\"OrderNm_state_ID\":\"20\",\"Pay_type\":\"19\",\"PubDate\":\"2024-05-01\",\"PubDate_付款日期\":\"2024-05-01\","
                + "\"收货人_姓名\":\"李四\",\"收货人_手机号码\":\"13900000000\",\"收货人_详细地址\":\"体育场路2号 \",\"订单_店铺_备注\":\"\","
                + "\"订单_快递小计\":\"0.00\",\"订单_总额\":\"176.00\",\"订单_商品数量\":\"2\",\"data\":[{\"Products\":[{\"Product_ID\":\"31\","
                + "\"OrderNm_product_ID\":\"601\",\"商品名称\":\"龙井茶\",\"商品主图\":\"\",\"Model_Value_str\":\"250克\",\"Num\":\"2\","
                + "\"Num_发货\":\"0\",\"Num_已退\":\"0\",\"销售价\":\"88.00\",\"Int_state\":\"0\"}]}]}");
        // Counts behind the tab titles; only Payed is nonzero.
        backend.reply("GetNums", "{\"errorCode\":\"200\",\"UnPayed\":\"0\",\"Payed\":\"1\",\"Delivered\":\"0\",\"Evaluated\":\"0\"}");
        // One order whose numeric ID is 77. The detail request later must send this ID as
        // OrderNm_ID, not the order number string.
        backend.reply("OrderListManage", "{\"errorCode\":\"200\",\"data\":[{\"ID\":77,\"OrderNm_ID\":\"NO2024001\",\"NickName\":\"李四\","
                + "\"合计数量\":\"2\",\"合计金额\":\"176.00\",\"合计运费\":\"0.00\",\"Products\":[{\"商品名称\":\"龙井茶\",\"商品主图\":\"\","
                + "\"StateName\":\"待发货\",\"Model_Value_str\":\"250克\",\"Num\":\"2\",\"销售价\":\"88.00\",\"运费\":\"0.00\"}]}]}");
        // The replies above are all queued before the screen starts, because it asks for counts
        // and the list as it opens.
        BusinessOrderProcessingActivity orders = start(BusinessOrderProcessingActivity.class, intent(BusinessOrderProcessingActivity.class));
        waitForCall("OrderListManage");
        // The support helper checks that one of the list requests asked for state 30.
        assertTrue(stateAsked("OrderListManage", "30"));
        // the shown tab's page, by the tag its pager adapter gave it (Glide's own fragment may stand first in the list)
        ViewPager pager = (ViewPager) orders.findViewById(R.id.vp);
        Fragment shown = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + pager.getCurrentItem());
        // PullToRefreshListView wraps the real ListView; rows are read from getRefreshableView
        // after Finger.layOut has given them positions.
        ListView list = ((PullToRefreshListView) shown.getView().findViewById(R.id.rv_list)).getRefreshableView();
        Finger.layOut(list);
        // Rows follow any header views, so the first order sits at index getHeaderViewsCount.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("去发货", text(row, R.id.tv_to_pay));
        Finger.tap(row.findViewById(R.id.rl_item));
        BusinessOrderDetailActivity detail = follow(orders, BusinessOrderDetailActivity.class);
        waitForCall("GetOrderInfoShopOwner");
        assertEquals("77", backend.last("GetOrderInfoShopOwner").fields.get("OrderNm_ID"));
        assertEquals("李四(13900000000)", text(detail.getWindow().getDecorView(), R.id.tv_gsp_name));
        // Shipping with nothing ticked must stop at a toast and open no form.
        Finger.tap(detail, R.id.tv_send_goods);
        assertEquals("请选择立即发货商品", toast());

        RecyclerView shops = (RecyclerView) detail.findViewById(R.id.recycle_order_detail);
        Finger.layOut(shops);
        // The detail is a nested list: position 0 of the outer RecyclerView is the shop group, and
        // position 0 of that group's inner recycler is the single goods line.
        View shop = shops.getLayoutManager().findViewByPosition(0);
        View goods = ((RecyclerView) shop.findViewById(R.id.recycler)).getLayoutManager().findViewByPosition(0);
        assertEquals("龙井茶", text(goods, R.id.tv_goods_name));
        // Ticking the line's checkbox is what lets the second ship tap go through to the logistics
        // form.
        Finger.tap(goods.findViewById(R.id.iv_check_goods));
        assertTrue(((CheckBox) goods.findViewById(R.id.iv_check_goods)).isChecked());
        Finger.tap(detail, R.id.tv_send_goods);
        ReplenishLogisticsInfoActivity ship = follow(detail, ReplenishLogisticsInfoActivity.class);
        ((EditText) ship.findViewById(R.id.et_order_num)).setText("SF123456");
        ((EditText) ship.findViewById(R.id.et_money)).setText("12");
        // The shipping reply is queued only now, just before the submit that sends it.
        backend.reply("OrderNmLogistAdd", "{\"errorCode\":\"200\",\"data\":\"ok\"}");
        click(ship, R.id.tv_sure);
        waitForCall("OrderNmLogistAdd");
        Backend.Call sent = backend.last("OrderNmLogistAdd");
        assertEquals("77", sent.fields.get("OrderNm_ID"));
        // productids holds the ticked line's OrderNm_product_ID followed by a bar, so one ticked
        // line gives "601|".
        assertEquals("601|", sent.fields.get("productids"));
        assertEquals("SF123456", sent.fields.get("LogisticsNo"));
        assertEquals("发货成功", toast());
        // A successful send finishes the logistics form.
        assertTrue(ship.isFinishing());
    }

    /** After a failed pull-up the seller's order list asks for the same page again, not the one after it. */
    @Test
    public void sellerOrdersAskAgainForAFailedPage() throws InterruptedException {
        backend.reply("GetNums", "{\"errorCode\":\"200\",\"UnPayed\":\"0\",\"Payed\":\"1\",\"Delivered\":\"0\",\"Evaluated\":\"0\"}");
        backend.reply("OrderListManage", "{\"errorCode\":\"200\",\"data\":[{\"ID\":77,\"OrderNm_ID\":\"NO2024001\",\"NickName\":\"李四\","
                + "\"合计数量\":\"2\",\"合计金额\":\"176.00\",\"合计运费\":\"0.00\",\"Products\":[]}]}");
        BusinessOrderProcessingActivity orders = start(BusinessOrderProcessingActivity.class, intent(BusinessOrderProcessingActivity.class));
        // Two OrderListManage calls come in before any paging, and the counts in the later waits
        // build on this 2.
        waitForCalls("OrderListManage", 2);
        View unpaid = orders.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_list);
        // From here every OrderListManage reply is HTTP 500 with an empty body, so both pull-ups
        // fail. The page sent each time must stay at 2, the page after the first, rather than move
        // on to 3 after the first failure.
        backend.reply("OrderListManage", 500, "");
        pullUp(unpaid);
        waitForCalls("OrderListManage", 3);
        assertEquals("2", backend.last("OrderListManage").fields.get("CurrentIndex"));
        pullUp(unpaid);
        waitForCalls("OrderListManage", 4);
        assertEquals("2", backend.last("OrderListManage").fields.get("CurrentIndex"));
    }

    /** A seller's refund needs a reason; the reason row touched and the amount are sent with 确认退款. */
    @Test
    public void sellerRefundNeedsReason() {
        // Reasons come as an array under "a"; row 1 of the list is the second entry, the one
        // expected in Remark.
        backend.reply("get_shop_refund_reasons", "{\"a\":[\"缺货\",\"买家要求\"]}");
        // The member lookup gets a 404 errorCode with empty data, and the refund is still expected
        // to go through.
        backend.reply("Get_Member_Info", "{\"errorCode\":\"404\",\"data\":[]}");
        CommodityRefundActivity refund = startRefundOfTwoTeas();
        waitForCall("get_shop_refund_reasons");
        // Confirming before any reason is picked must only toast, and no OrderNmMallRefund may be
        // recorded.
        click(refund, R.id.tv_sure);
        assertEquals("请选择退款原因", toast());
        assertTrue(backend.calls("OrderNmMallRefund").isEmpty());

        RecyclerView reasons = (RecyclerView) refund.findViewById(R.id.recycler_refund_reason);
        Finger.tap(row(reasons, 1));
        // Runs queued main-looper work for up to 300 ms so the row tap's selection has taken
        // effect before the confirm tap.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Finger.tap(refund, R.id.tv_sure);
        waitForCall("OrderNmMallRefund");
        Backend.Call sent = backend.last("OrderNmMallRefund");
        assertEquals("买家要求", sent.fields.get("Remark"));
        // RefundMoney is Num × price = 2 × 88.00, sent as "176.0" with a single decimal place.
        assertEquals("176.0", sent.fields.get("RefundMoney"));
        // Unlike productids in shipping, the refund sends the bare product-line ID with no
        // trailing bar.
        assertEquals("601", sent.fields.get("OrderNm_product_IDs"));
    }

    /** The seller's refund screen for two teas at 88.00 of order 77. */
    private static CommodityRefundActivity startRefundOfTwoTeas() {
        // The product bean is built with Gson from the same keys the server sends, so the bean's
        // field mapping is exercised. Num 2 at 88.00 gives the 176.0 the refund tests expect.
        BusinessOrderDetailBean.Products product = new Gson().fromJson("{\"Product_ID\":\"31\",\"OrderNm_product_ID\":\"601\","
                + "\"商品名称\":\"龙井茶\",\"商品主图\":\"\",\"Model_Value_str\":\"250克\",\"Num\":\"2\",\"销售价\":\"88.00\"}",
                BusinessOrderDetailBean.Products.class);
        // Extras name the order (77), the buyer's member ID, type "0", and the product line being
        // refunded.
        return start(CommodityRefundActivity.class, intent(CommodityRefundActivity.class)
                .putExtra("ID", "77").putExtra("Member_ID", "1002").putExtra("type", "0").putExtra("Product", product));
    }

    /** The refund screen shows the amount that 确认退款 sends, and stays open when the reasons can't be had. */
    @Test
    public void sellerRefundShowsTheAmountItSends() {
        // The reasons call fails with errorCode 500, so the amount checked below cannot come from
        // any reply and rests on the intent's product alone.
        backend.reply("get_shop_refund_reasons", "{\"errorCode\":\"500\"}");
        CommodityRefundActivity refund = startRefundOfTwoTeas();
        waitForCall("get_shop_refund_reasons");
        // The shown amount is ¥ followed by the same 176.0 the refund request sends.
        assertEquals("¥176.0", text(refund.getWindow().getDecorView(), R.id.tv_refund_money));
    }

    /** A count that GetNums leaves out shows its tab without a number. */
    @Test
    public void sellerOrderTabsWithoutSomeCounts() {
        // Only Payed is present, so tab 0 shows its count (2) while tab 4, whose UnPayed count is
        // absent, shows its bare title.
        backend.reply("GetNums", "{\"errorCode\":\"200\",\"Payed\":\"2\"}");
        BusinessOrderProcessingActivity orders = start(BusinessOrderProcessingActivity.class, intent(BusinessOrderProcessingActivity.class));
        waitForCall("GetNums");
        ViewPager pager = (ViewPager) orders.findViewById(R.id.vp);
        assertEquals("未发货(2)", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("未付款", pager.getAdapter().getPageTitle(4).toString());
    }

    /** An empty courier list still opens the (empty) courier picker on the shipping form. */
    @Test
    public void shippingFormWithNoCouriers() {
        // The courier reply uses "code" rather than errorCode, and its list is empty.
        backend.reply("GetKuaiDi", "{\"code\":\"200\",\"data\":[]}");
        ReplenishLogisticsInfoActivity ship = start(ReplenishLogisticsInfoActivity.class,
                intent(ReplenishLogisticsInfoActivity.class).putExtra("ID", "77").putExtra("Product_ID", "601|"));
        // The couriers are fetched only on this tap, not when the form opens, which is why the
        // wait follows it.
        Finger.tap(ship, R.id.tv_company_name);
        waitForCall("GetKuaiDi");
        // The picker popup must be showing even though it has no entries.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** A request whose goods list is empty still opens; with its details failed, the phone button does nothing. */
    @Test
    public void refundRequestWithoutGoodsOrDetails() {
        // A refund detail whose orderGroups list is empty; the screen must still open and show the
        // refund number.
        backend.reply("GetOrderInfoShopOwner_Refund", "{\"errorCode\":\"200\",\"refundNo\":\"RF002\",\"status\":\"10\","
                + "\"payType\":\"19\",\"orderGroups\":[]}");
        ReturnRequestActivity request = start(ReturnRequestActivity.class, intent(ReturnRequestActivity.class).putExtra("orderID", "901"));
        waitForCall("GetOrderInfoShopOwner_Refund");
        assertEquals("退款(货)编号：RF002", text(request.getWindow().getDecorView(), R.id.tv_order_num));

        // The second screen's detail fetch fails with HTTP 500, so it has no phone number to use.
        backend.reply("GetOrderInfoShopOwner_Refund", 500, "");
        ReturnRequestActivity failed = start(ReturnRequestActivity.class, intent(ReturnRequestActivity.class).putExtra("orderID", "901"));
        waitForCalls("GetOrderInfoShopOwner_Refund", 2);
        Finger.tap(failed, R.id.img_mobile);
        // With no details loaded, tapping the phone icon must start no activity at all.
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    /** The maker's order tabs list the unpaid sales orders first. */
    @Test
    public void makerSalesOrders() {
        // One unpaid order (numeric ID 88, order number MK001) at 88.00 with a single product.
        backend.reply("Get_SaleOrderNmList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":88,\"OrderNm_ID\":\"MK001\",\"合计数量\":\"1\","
                + "\"合计金额\":\"88.00\",\"合计运费\":\"0.00\",\"Products\":[{\"商品名称\":\"龙井茶\",\"商品主图\":\"\",\"StateName\":\"待付款\","
                + "\"Model_Value_str\":\"250克\",\"Num\":\"1\",\"销售价\":\"88.00\",\"运费\":\"0.00\"}]}]}");
        MarkerOrderListActivity orders = start(MarkerOrderListActivity.class, intent(MarkerOrderListActivity.class));
        ViewPager pager = (ViewPager) orders.findViewById(R.id.vp);
        // The tab titles are fixed when the screen is built, so this is checked before any reply
        // has been handled.
        assertEquals("待付款", pager.getAdapter().getPageTitle(0).toString());
        waitForCall("Get_SaleOrderNmList");
        // The first tab is loaded twice before the rows are read.
        waitForCalls("Get_SaleOrderNmList", 2);
        // One of the list requests must ask for state 10, the unpaid tab's state.
        assertTrue(stateAsked("Get_SaleOrderNmList", "10"));
        ListView list = ((PullToRefreshListView) orders.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.rv_list)).getRefreshableView();
        Finger.layOut(list);
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("订单编号：MK001", text(row, R.id.tv_order));
        // The price line has a space between ¥ and the amount.
        assertEquals("¥ 88.00", text(row, R.id.tv_price));

        backend.reply("Get_SaleOrderNmInfo", "{\"errorCode\":\"200\",\"OrderID\":\"MK001\",\"OrderNm_state_ID\":\"10\",\"Pay_type\":\"19\","
                + "\"PubDate\":\"2024-05-01\",\"PubDate_付款日期\":\"2024-05-01\",\"收货人_姓名\":\"王五\",\"收货人_手机号码\":\"13700000000\","
                + "\"收货人_详细地址\":\"湖滨路3号\",\"订单_店铺_备注\":\"\",\"订单_快递小计\":\"0.00\",\"订单_总额\":\"88.00\",\"订单_商品数量\":\"1\","
                + "\"data\":[]}");
        // Each order row holds its own inner product list; tapping the first product's rl_item is
        // what opens the order detail.
        Finger.tap(((RecyclerView) row.findViewById(R.id.rv_list)).getLayoutManager().findViewByPosition(0).findViewById(R.id.rl_item));
        com.lanteria.yz.activity.marker.MarkerOrderDetailActivity detail =
                follow(orders, com.lanteria.yz.activity.marker.MarkerOrderDetailActivity.class);
        waitForCall("Get_SaleOrderNmInfo");
        // The detail request sends the row's numeric ID 88 as OrderNm_ID, not MK001.
        assertEquals("88", backend.last("Get_SaleOrderNmInfo").fields.get("OrderNm_ID"));
        assertEquals("王五(13700000000)", text(detail.getWindow().getDecorView(), R.id.tv_gsp_name));
    }

    /** A failed pull-up asks for the same page again, and coming back from an order lists each order once. */
    @Test
    public void makerOrdersPageOnWithoutGapsOrRepeats() throws InterruptedException {
        // Page template: %d fills the order's numeric ID and %s its order number, so
        // String.format(page, 88, "MK001") is a one-order page.
        String page = "{\"errorCode\":\"200\",\"data\":[{\"ID\":%d,\"OrderNm_ID\":\"%s\",\"合计数量\":\"1\",\"合计金额\":\"88.00\","
                + "\"合计运费\":\"0.00\",\"Products\":[{\"商品名称\":\"龙井茶\",\"商品主图\":\"\",\"StateName\":\"待付款\","
                + "\"Model_Value_str\":\"250克\",\"Num\":\"1\",\"销售价\":\"88.00\",\"运费\":\"0.00\"}]}]}";
        backend.reply("Get_SaleOrderNmList", String.format(page, 88, "MK001"));
        // Built with an ActivityController rather than start so the test can later pause, stop,
        // restart and resume the same screen.
        ActivityController<MarkerOrderListActivity> screen =
                Robolectric.buildActivity(MarkerOrderListActivity.class, intent(MarkerOrderListActivity.class)).setup();
        MarkerOrderListActivity orders = screen.get();
        waitForCalls("Get_SaleOrderNmList", 2);
        PullToRefreshListView unpaid = (PullToRefreshListView) orders.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.rv_list);
        ListView list = unpaid.getRefreshableView();
        // The first pull-up gets HTTP 500 and must ask for page 2.
        backend.reply("Get_SaleOrderNmList", 500, "");
        pullUp(unpaid);
        waitForCalls("Get_SaleOrderNmList", 3);
        assertEquals("2", backend.last("Get_SaleOrderNmList").fields.get("CurrentIndex"));
        // The second pull-up succeeds but must still ask page 2, not 3. The list then holds MK001
        // and MK002: two rows once header and footer views are taken off the adapter count.
        backend.reply("Get_SaleOrderNmList", String.format(page, 89, "MK002"));
        pullUp(unpaid);
        waitForCalls("Get_SaleOrderNmList", 4);
        assertEquals("2", backend.last("Get_SaleOrderNmList").fields.get("CurrentIndex"));
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        Finger.layOut(list);
        // getChildAt counts only attached rows, so the second order's index is headers + 1 less
        // the first visible position.
        View row = list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition());
        Finger.tap(((RecyclerView) row.findViewById(R.id.rv_list)).getLayoutManager().findViewByPosition(0).findViewById(R.id.rl_item));
        // The tap must start MarkerOrderDetailActivity; the shadow hands that intent back here.
        assertEquals(MarkerOrderDetailActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        // back from the order: the list starts again from the first page
        backend.reply("Get_SaleOrderNmList", String.format(page, 88, "MK001"));
        // Pausing, stopping, restarting and resuming the controller stands in for coming back from
        // the detail screen, and must make the list load again.
        screen.pause().stop();
        screen.restart().resume();
        // Six calls in all: the four above plus the two made on return.
        waitForCalls("Get_SaleOrderNmList", 6);
        // Keeps the last recorded call for state 10, the unpaid tab, which must ask for page 1.
        Backend.Call again = null;
        for (Backend.Call c : backend.calls("Get_SaleOrderNmList")) {
            if ("10".equals(c.fields.get("OrderNm_state_ID"))) {
                again = c;
            }
        }
        assertEquals("1", again.fields.get("CurrentIndex"));
        // The reload replaces the two listed orders instead of adding to them, leaving just MK001.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        Finger.layOut(list);
        assertEquals("订单编号：MK001", text(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()), R.id.tv_order));
    }

    /** Shop classes are listed; deleting needs a selection; a new class needs a name and a value. */
    @Test
    public void shopClasses() {
        // One class, ID 3, used both for the list check and for the edit below.
        backend.reply("Get_Member_Shop_Class", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"3\",\"ClassName\":\"绿茶\",\"icon\":\"http://img.example/c.png\",\"Int_order\":\"1\"}]}");
        MkManageClassActivity classes = start(MkManageClassActivity.class, intent(MkManageClassActivity.class));
        waitForCall("Get_Member_Shop_Class");
        // a pull on the list asks for the classes again
        RecyclerView list = (RecyclerView) classes.findViewById(R.id.rv_mkManageClass);
        // Pulling the list down must fetch the classes a second time.
        pullDown(list);
        waitForCalls("Get_Member_Shop_Class", 2);
        View first = rowOnScreen(list, 0);
        assertEquals("绿茶", text(first, R.id.tv_title));
        // Deleting with nothing ticked only toasts and sends no ShopClass_del.
        click(classes, R.id.tv_mkDelete);
        assertEquals("请选择要删除的分类", toast());
        assertTrue(backend.calls("ShopClass_del").isEmpty());

        click(classes, R.id.tv_addNew);
        MkEditClassActivity edit = follow(classes, MkEditClassActivity.class);
        // Saving an empty form toasts about the name; with only a name filled it toasts about the
        // value, and no ShopClass_Add is sent either time.
        click(edit, R.id.tv_save);
        assertEquals("请填写分类名称", toast());
        ((EditText) edit.findViewById(R.id.et_name)).setText("红茶");
        click(edit, R.id.tv_save);
        assertEquals("请填写分类数值", toast());
        assertTrue(backend.calls("ShopClass_Add").isEmpty());

        // The row's own edit view opens the editor for class 3, filled with its current name.
        first.findViewById(R.id.tv_edit).performClick();
        MkEditClassActivity change = follow(classes, MkEditClassActivity.class);
        EditText name = (EditText) change.findViewById(R.id.et_name);
        assertEquals("绿茶", name.getText().toString());
        name.setText("明前绿茶");
        backend.reply("ShopClass_Add", "{\"errorCode\":\"200\",\"data\":\"保存成功\"}");
        click(change, R.id.tv_save);
        waitForCall("ShopClass_Add");
        // A change is saved through ShopClass_Add as well, carrying the existing ID 3 along with
        // the new name.
        assertEquals("3", backend.last("ShopClass_Add").fields.get("ID"));
        assertEquals("明前绿茶", backend.last("ShopClass_Add").fields.get("ClassName"));
        assertEquals("保存成功", toast());
        // A successful save finishes the editor.
        assertTrue(change.isFinishing());
    }

    /** Deleting the ticked classes sends just their IDs and shows the list without them. */
    @Test
    public void shopClassesDeleteTheTickedOnes() {
        // Two classes, IDs 3 and 13.
        backend.reply("Get_Member_Shop_Class", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"3\",\"ClassName\":\"绿茶\",\"icon\":\"\",\"Int_order\":\"1\"},"
                + "{\"ID\":\"13\",\"ClassName\":\"红茶\",\"icon\":\"\",\"Int_order\":\"2\"}]}");
        MkManageClassActivity classes = start(MkManageClassActivity.class, intent(MkManageClassActivity.class));
        waitForCall("Get_Member_Shop_Class");
        RecyclerView list = (RecyclerView) classes.findViewById(R.id.rv_mkManageClass);
        // Row 1 (ID 13) is ticked, and row 0 (ID 3) is ticked then unticked, leaving only 13
        // ticked.
        Finger.tap(rowOnScreen(list, 1).findViewById(R.id.iv_check_sort));
        Finger.tap(rowOnScreen(list, 0).findViewById(R.id.iv_check_sort));
        Finger.tap(rowOnScreen(list, 0).findViewById(R.id.iv_check_sort));
        backend.reply("ShopClass_del", "{\"errorCode\":\"200\",\"data\":\"删除成功\"}");
        // The list reply after deletion has only class 3 left.
        backend.reply("Get_Member_Shop_Class", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"3\",\"ClassName\":\"绿茶\",\"icon\":\"\",\"Int_order\":\"1\"}]}");
        Finger.tap(classes, R.id.tv_mkDelete);
        // Deleting goes through a confirm dialog; tapping its confirm view sends the request.
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitForCall("ShopClass_del");
        // ids holds the ticked ID followed by a bar: "13|".
        assertEquals("13|", backend.last("ShopClass_del").fields.get("ids"));
        waitForCalls("Get_Member_Shop_Class", 2);
        Finger.layOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("绿茶", text(rowOnScreen(list, 0), R.id.tv_title));
        // After the reload nothing is ticked, so a second delete only toasts.
        Finger.tap(classes, R.id.tv_mkDelete);
        assertEquals("请选择要删除的分类", toast());
    }

    /** Shop info is loaded into the form on screen; empty hours are refused, a full form is sent. */
    @Test
    public void editShopInfo() {
        // Shop info for account 9; its hours and logo are the values checked on screen and in the
        // saved request below.
        backend.reply("GetAccountInfo", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"9\",\"Site_title\":\"西湖茶庄\",\"CostPerPerson\":\"50\","
                + "\"Shop_address\":\"杭州西湖\",\"Shop_tel\":\"057100000000\",\"Shop_BusinessHours\":\"9:00-18:00\","
                + "\"Shop_Introduction\":\"茶叶\",\"Site_Logo_arr\":\"http://img.example/a.jpg\",\"x\":\"120.1\",\"y\":\"30.2\"}]}");
        SetAccountMessageActivity form = start(SetAccountMessageActivity.class,
                intent(SetAccountMessageActivity.class).putExtra("account_id_admin", 9));
        waitForCall("GetAccountInfo");
        assertEquals("9", backend.last("GetAccountInfo").fields.get("ID"));
        assertEquals("西湖茶庄", text(form.getWindow().getDecorView(), R.id.tv_shop_name));
        EditText hours = (EditText) form.findViewById(R.id.et_sale_time);
        assertEquals("9:00-18:00", hours.getText().toString());
        // The hours field has to be visible on screen, not only filled in.
        assertTrue(RetailTestSupport.onScreen(form, R.id.et_sale_time));

        // Clearing the hours must block the save with a toast and no Add_Member_Account call.
        hours.setText("");
        click(form, R.id.tv_apply_shop);
        assertEquals("请填写营业时间", toast());
        assertTrue(backend.calls("Add_Member_Account").isEmpty());

        hours.setText("8:00-20:00");
        backend.reply("Add_Member_Account", "{\"errorCode\":\"200\",\"data\":\"保存成功\"}");
        click(form, R.id.tv_apply_shop);
        waitForCall("Add_Member_Account");
        Backend.Call sent = backend.last("Add_Member_Account");
        assertEquals("8:00-20:00", sent.fields.get("shop_BusinessHours"));
        // No new logo is picked, so site_Logo carries the logo URL loaded from GetAccountInfo.
        assertEquals("http://img.example/a.jpg", sent.fields.get("site_Logo"));
        // Member_ID_admin 1001 appears in no reply of this test.
        assertEquals("1001", sent.fields.get("Member_ID_admin"));
        assertEquals("保存成功", toast());
    }

    /** The shop application form stands on screen and is checked before anything is uploaded. */
    @Test
    public void applyShopChecksForm() {
        ApplyShopActivity apply = start(ApplyShopActivity.class, intent(ApplyShopActivity.class));
        assertTrue(RetailTestSupport.onScreen(apply, R.id.et_shop_name));
        assertTrue(RetailTestSupport.onScreen(apply, R.id.img_add_1));
        // With no main image picked, submitting stops at the image toast before any UpLoadpic
        // call.
        click(apply, R.id.tv_apply_shop);
        assertEquals("请选择店铺主图", toast());
        assertTrue(backend.calls("UpLoadpic").isEmpty());
    }

    /** Off-shelf goods ticked row by row are put back on shelf with one ProductOnOff; the list empties. */
    @Test
    public void offShelfGoodsBackOnShelf() {
        // Same two goods as GOODS, IDs 31 and 32.
        backend.reply("GetProducts", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"31\",\"商品名称\":\"龙井茶\",\"销售价\":\"88.00\","
                + "\"int_sell\":\"5\",\"商品主图\":\"\",\"一句话描述\":\"\"},{\"ID\":\"32\",\"商品名称\":\"红茶\",\"销售价\":\"66.00\","
                + "\"int_sell\":\"1\",\"商品主图\":\"\",\"一句话描述\":\"\"}]}");
        ProductOffShelfActivity shelf = start(ProductOffShelfActivity.class,
                intent(ProductOffShelfActivity.class).putExtra("mAccountIdAdmin", "9"));
        waitForCall("GetProducts");
        assertEquals("9", backend.last("GetProducts").fields.get("ID"));
        RecyclerView list = (RecyclerView) shelf.findViewById(R.id.recycler_product);
        // a pull on the list asks for the goods again
        pullDown(list);
        waitForCalls("GetProducts", 2);
        assertEquals("1", backend.last("GetProducts").fields.get("CurrentIndex"));
        assertEquals("龙井茶", text(rowOnScreen(list, 0), R.id.tv_goods_name));

        // 31 is ticked first, then 32.
        Finger.tap(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_checked));
        Finger.tap(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_checked));
        backend.reply("ProductOnOff", "{\"errorCode\":\"200\",\"data\":\"上架成功\"}");
        shelf.findViewById(R.id.linear_bottom).findViewById(R.id.tv_on_shelf).performClick();
        waitForCall("ProductOnOff");
        // Product_IDs puts 32 before 31, the reverse of the order they were ticked in,
        // comma-joined with no trailing comma.
        assertEquals("32,31", backend.last("ProductOnOff").fields.get("Product_IDs"));
        // bit_On "1" marks this as putting goods back on shelf.
        assertEquals("1", backend.last("ProductOnOff").fields.get("bit_On"));
        assertEquals("上架成功", toast());
        // After a successful send, both goods are gone from the list.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** 我的 → 店铺产品 asks GetProducts for the logged-in member's shop; 我的在售商品 with goods shows no "no data". */
    @Test
    public void myShopGoodsFromMeTab() {
        // A shop member whose Account_ID_admin is 9, the ID that GetProducts is later expected to
        // send.
        backend.reply("Get_Member_Info", "{\"errorCode\":\"200\",\"data\":[{\"NickName\":\"老王\",\"Account_ID_admin\":9,"
                + "\"bit_auth\":\"1\",\"AuthType\":\"1\",\"bit_state\":2,\"Class_Name\":\"\",\"IsMyClient\":\"0\",\"headimgurl\":\"h.png\"}]}");
        // reply returns the backend, so replies can be chained.
        backend.reply("GetProducts_Member", GOODS).reply("GetProducts", GOODS);
        backend.reply("AccountsProductChannel", "{\"errorCode\":\"200\",\"unpubcount\":\"0\",\"data\":[]}")
                .reply("Get_Member_Shop_Class", "{\"errorCode\":\"200\",\"data\":[]}");
        NewMainActivity main = start(NewMainActivity.class, null);
        click(main, R.id.tab_basegroup);
        waitForCall("Get_Member_Info");
        // Keeps the last MeFragment among the main screen's fragments; any other fragment leaves
        // me unchanged.
        View me = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            me = f instanceof MeFragment ? f.getView() : me;
        }
        Finger.tap(me.findViewById(R.id.rl_enShopGoods));
        ManageGoodsActivity goods = follow(main, ManageGoodsActivity.class);
        waitForCall("AccountsProductChannel");
        RetailTestSupport.onScreen(goods, R.id.vp); // lays the goods pages out
        waitForCall("GetProducts");
        // The shop's goods are asked for with the logged-in member's Account_ID_admin.
        assertEquals("9", backend.last("GetProducts").fields.get("ID"));

        Finger.tap(me.findViewById(R.id.linear_sales_products));
        MySalesProdutsActivity sales = follow(main, MySalesProdutsActivity.class);
        waitForCall("GetProducts_Member");
        RecyclerView list = (RecyclerView) sales.findViewById(R.id.rv_my_fans_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // With two goods listed, the no-data view must not be shown.
        assertTrue(!sales.findViewById(R.id.tv_nomodata).isShown());
        // a pull on the goods asks for them again
        int asked = backend.calls("GetProducts_Member").size();
        pullDown(list);
        waitForCalls("GetProducts_Member", asked + 1);
        assertEquals("1", backend.last("GetProducts_Member").fields.get("CurrentIndex"));
        // The second row shows the second item of GOODS.
        assertEquals("红茶", text(rowOnScreen(list, 1), R.id.tv_shopname));
    }

    /** A maker's 我的 → 在售商品 lists the goods in one column; a pull on the list asks for them again. */
    @Test
    public void makerSalesGoodsReloadOnPull() {
        // A maker member (AuthType 2) whose 我的 tab offers rl_mkSellGoods.
        backend.reply("Get_Member_Info", "{\"errorCode\":\"200\",\"data\":[{\"NickName\":\"小李\",\"Account_ID_admin\":9,"
                + "\"bit_auth\":\"1\",\"AuthType\":\"2\",\"bit_state\":2,\"IsMyClient\":\"1\",\"Class_Name\":\"\",\"headimgurl\":\"\"}]}");
        // The first load gets an empty page; GOODS is queued only after it, so the two rows
        // checked below can only come from the pull.
        backend.reply("GetProducts_Member", "{\"errorCode\":\"200\",\"data\":[]}")
                .reply("Get_Member_Shop_Class", "{\"errorCode\":\"200\",\"data\":[]}");
        NewMainActivity main = start(NewMainActivity.class, null);
        click(main, R.id.tab_basegroup);
        waitForCall("Get_Member_Info");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                Finger.tap(f.getView().findViewById(R.id.rl_mkSellGoods));
            }
        }
        MySalesProduts1LieActivity sales = follow(main, MySalesProduts1LieActivity.class);
        waitForCall("GetProducts_Member");
        backend.reply("GetProducts_Member", GOODS);
        RecyclerView list = (RecyclerView) sales.findViewById(R.id.rv_my_fans_list);
        pullDown(list);
        waitForCalls("GetProducts_Member", 2);
        assertEquals("1", backend.last("GetProducts_Member").fields.get("CurrentIndex"));
        assertEquals("龙井茶", text(rowOnScreen(list, 0), R.id.tv_shopname));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Goods 12 and 2 ticked, then 2 unticked: 下架 takes just 12 off shelf. */
    @Test
    public void offShelfTakesOffJustTheTickedGoods() {
        // Two goods, IDs 12 and 2, listed on the first goods page.
        backend.reply("AccountsProductChannel", "{\"errorCode\":\"200\",\"unpubcount\":\"0\",\"data\":[]}")
                .reply("GetProducts", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"12\",\"商品名称\":\"龙井茶\",\"商品主图\":\"\"},"
                        + "{\"ID\":\"2\",\"商品名称\":\"红茶\",\"商品主图\":\"\"}]}");
        ManageGoodsActivity goods = start(ManageGoodsActivity.class, intent(ManageGoodsActivity.class).putExtra("account_id_admin", 9));
        waitForCall("AccountsProductChannel");
        RetailTestSupport.onScreen(goods, R.id.vp);
        waitForCall("GetProducts");
        // The first page fragment holds both the goods list and the 下架 button.
        View page = goods.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_list);
        // 12 is ticked, 2 is ticked then unticked, so only 12 is left ticked.
        Finger.tap(rowOnScreen(list, 0).findViewById(R.id.iv_checked));
        Finger.tap(rowOnScreen(list, 1).findViewById(R.id.iv_checked));
        Finger.tap(rowOnScreen(list, 1).findViewById(R.id.iv_checked));
        Finger.tap(page.findViewById(R.id.tv_xiajia));
        waitForCall("ProductOnOff");
        // This screen's Product_IDs keeps a trailing comma: "12," for one ID.
        assertEquals("12,", backend.last("ProductOnOff").fields.get("Product_IDs"));
    }

    /** Once the only ticked goods are back on shelf, the bottom 上架 sends nothing more. */
    @Test
    public void offShelfBottomButtonRestsWhenNothingIsTicked() {
        backend.reply("GetProducts", GOODS);
        ProductOffShelfActivity shelf = start(ProductOffShelfActivity.class,
                intent(ProductOffShelfActivity.class).putExtra("mAccountIdAdmin", "9"));
        waitForCall("GetProducts");
        // Only the first item, ID 31, is ticked.
        Finger.tap(rowOnScreen((RecyclerView) shelf.findViewById(R.id.recycler_product), 0).findViewById(R.id.iv_checked));
        View bottom = shelf.findViewById(R.id.linear_bottom).findViewById(R.id.tv_on_shelf);
        Finger.tap(bottom);
        waitForCall("ProductOnOff");
        assertEquals("31", backend.last("ProductOnOff").fields.get("Product_IDs"));
        // Nothing is ticked now, so this tap must send nothing and the recorded count stays at 1.
        Finger.tap(bottom);
        waitForCall("ProductOnOff");
        assertEquals(1, backend.calls("ProductOnOff").size());
    }

    /** A drag at the end of 我销售的商品 asks for the next page once, and for none past an empty page. */
    @Test
    public void mySalesGoodsAskEachPageOnce() {
        // The first page is GOODS; every later page is empty.
        backend.reply("Get_Member_Shop_Class", "{\"errorCode\":\"200\",\"data\":[]}").reply("GetProducts_Member", GOODS);
        MySalesProdutsActivity sales = start(MySalesProdutsActivity.class, intent(MySalesProdutsActivity.class));
        waitForCall("GetProducts_Member");
        backend.reply("GetProducts_Member", "{\"errorCode\":\"200\",\"data\":[]}");
        RecyclerView list = (RecyclerView) sales.findViewById(R.id.rv_my_fans_list);
        // Each drag at the list's end should ask for at most one new page.
        for (int i = 0; i < 2; i++) {
            Finger.drag(list, 200, 600, 200, 100, 10);
            waitForCall("GetProducts_Member");
        }
        // Counts page-2 requests and requests past page 2 among all recorded calls; exactly one of
        // the first kind and none of the second are expected.
        int second = 0, further = 0;
        for (Backend.Call c : backend.calls("GetProducts_Member")) {
            int page = Integer.parseInt(c.fields.get("CurrentIndex"));
            second += page == 2 ? 1 : 0;
            further += page > 2 ? 1 : 0;
        }
        assertEquals(1, second);
        assertEquals(0, further);
    }

    /** With the maker's classes failed, 全选 before any goods list leaves the count at 0. */
    @Test
    public void makerSalesGoodsSelectAllBeforeAnyList() {
        // The class fetch fails with HTTP 500, so no goods list is ever loaded.
        backend.reply("Get_Member_Shop_Class", 500, "");
        MySalesProduts1LieActivity sales = start(MySalesProduts1LieActivity.class, intent(MySalesProduts1LieActivity.class));
        waitForCall("Get_Member_Shop_Class");
        Finger.tap(sales, R.id.tv_select_all);
        // With no goods loaded, the chosen count stays at "0" after select-all.
        assertEquals("0", text(sales.getWindow().getDecorView(), R.id.tv_has_chosen));
    }

    /** A refund request shows its reason and goods; approving sends OrderNmMallAuditRefund with type 0. */
    @Test
    public void sellerApprovesRefundRequest() {
        // Refund request RF001 with one product line; the reason text contains an HTML line break.
        backend.reply("GetOrderInfoShopOwner_Refund", "{\"errorCode\":\"200\",\"businessOrderId\":\"77\",\"phone\":\"139\","
                + "\"payType\":\"19\",\"refundNo\":\"RF001\",\"factMoney\":\"176.00\",\"requestMoney\":\"88.00\",\"memberId\":\"1002\","
                + "\"shopOwnerId\":\"55\",\"headUrl\":\"\",\"refundName\":\"李四\",\"status\":\"10\",\"reason\":\"质量问题<br/>有破损\","
                + "\"orderGroups\":[{\"phone\":\"139\",\"address\":\"体育场路2号\",\"name\":\"李四\",\"goods\":[{\"productId\":\"31\","
                + "\"specification\":\"250克\",\"name\":\"龙井茶\",\"imageUrl\":\"\",\"quantity\":\"1\",\"price\":\"88.00\",\"refundStatus\":\"-1\"}]}]}");
        ReturnRequestActivity request = start(ReturnRequestActivity.class, intent(ReturnRequestActivity.class).putExtra("orderID", "900"));
        waitForCall("GetOrderInfoShopOwner_Refund");
        // The detail request sends the orderID extra, 900, as ID.
        assertEquals("900", backend.last("GetOrderInfoShopOwner_Refund").fields.get("ID"));
        View root = request.getWindow().getDecorView();
        assertEquals("退款(货)编号：RF001", text(root, R.id.tv_order_num));
        // The <br/> in the reason is shown as a line break.
        assertEquals("质量问题\n有破损", text(root, R.id.tv_request_reason));
        assertEquals("同意退款申请", text(root, R.id.tv_approval_refund));

        backend.reply("OrderNmMallAuditRefund", "{\"errorCode\":\"200\",\"data\":\"已同意退款\"}");
        click(request, R.id.tv_approval_refund);
        waitForCall("OrderNmMallAuditRefund");
        // Approving sends type "0" together with the same ID, 900.
        assertEquals("0", backend.last("OrderNmMallAuditRefund").fields.get("type"));
        assertEquals("900", backend.last("OrderNmMallAuditRefund").fields.get("ID"));
        assertEquals("已同意退款", toast());
        // A successful approval finishes the screen.
        assertTrue(request.isFinishing());
    }
}
