package com.lanteria.yz.activity.shop;

import android.content.Intent;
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
import com.lanteria.yz.moudel.ShopOrderDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buyer orders, parcels, reviews, refunds, balance, recharge, withdrawal and points. */
@RunWith(RobolectricTestRunner.class)
public class OrdersWalletJobsTest extends ShopTestSupport {

    /**
     * Builds an explicit intent for the given activity class against the Robolectric application,
     * so callers can chain putExtra before handing it to start.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Gson parses one order line with Product_ID "31" and OrderNm_product_ID "501". The review and
     * refund tests pass it as an extra and then expect exactly these two IDs among the sent
     * fields.
     */
    private static ShopOrderDetailBean.Products product() {
        return new Gson().fromJson("{\"Product_ID\":\"31\",\"OrderNm_product_ID\":\"501\",\"商品名称\":\"龙井茶\","
                + "\"商品主图\":\"\",\"Model_Value_str\":\"250克\",\"Num\":\"2\",\"销售价\":\"88.00\"}", ShopOrderDetailBean.Products.class);
    }

    /** The order tabs carry the GetNums counts; the unpaid tab's worded rows open their detail, whose 去支付 asks Alipay for the order (the stand-in answers unpaid) and whose goods open their page. */
    @Test
    public void buyerOrderTabsAndList() {
        // Counts arrive as strings. A tab title gets its count in parentheses only when the count
        // is non-zero, so UnPayed "2" gives "待付款(2)" while Payed "0" leaves a bare "待发货".
        backend.reply("GetNums", "{\"errorCode\":\"200\",\"UnPayed\":\"2\",\"Payed\":\"0\",\"Delivered\":\"1\",\"Receipt\":\"0\",\"Evaluated\":\"\"}");
        // One unpaid order with numeric ID 77 and order number NO2024001. The row shows the number
        // and the total, but tapping it passes the ID 77, not the number, as the orderID extra.
        backend.reply("OrderList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":77,\"OrderNm_ID\":\"NO2024001\",\"PubDate_发货提醒\":\"0\",\"合计数量\":\"2\","
                + "\"合计金额\":\"176.00\",\"合计运费\":\"0.00\",\"Products\":[{\"商品名称\":\"龙井茶\",\"商品主图\":\"\",\"StateName\":\"待付款\","
                + "\"Model_Value_str\":\"250克\",\"Num\":\"2\",\"销售价\":\"88.00\",\"运费\":\"0.00\"}]}]}");
        ShopOrderListActivity orders = start(ShopOrderListActivity.class, intent(ShopOrderListActivity.class));
        waitForCall("GetNums");
        ViewPager pager = (ViewPager) orders.findViewById(R.id.vp);
        assertEquals("待付款(2)", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("待发货", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("待收货(1)", pager.getAdapter().getPageTitle(2).toString());
        assertEquals("退款", pager.getAdapter().getPageTitle(5).toString());

        waitForCall("OrderList");
        // The unpaid list is requested twice before its rows are read, and at least one request
        // carries state "10", the state the first tab lists.
        waitForCalls("OrderList", 2);
        assertTrue(stateAsked("OrderList", "10"));
        ListView list = ((PullToRefreshListView) orders.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.rv_list)).getRefreshableView();
        // The rows exist as children only after a layout pass, so the list is laid out before
        // getChildAt is used.
        Finger.layOut(list);
        assertTrue(list.getHeight() > 1000); // the list takes the screen below the title and tabs
        // Pull-to-refresh header views come first among the children, so the first order row sits
        // at index getHeaderViewsCount().
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("订单编号：NO2024001", text(row, R.id.tv_order));
        assertEquals("¥ 176.00", text(row, R.id.tv_price));
        assertEquals("去支付", text(row, R.id.tv_to_pay));
        assertEquals("取消订单", text(row, R.id.tv_cancle_order));
        // An unpaid row keeps the logistics button hidden while it offers pay and cancel.
        assertTrue(!row.findViewById(R.id.tv_wuliu).isShown());
        Finger.tap(row.findViewById(R.id.rl_item));
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(ShopOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("77", detail.getStringExtra("orderID"));

        // orderDetail("10") yields the unpaid state, which the detail shows as "等待付款..." with
        // "去支付" on the pay button.
        backend.reply("GetOrderInfoUser", orderDetail("10"));
        // Only the pay style with System_Class_ID 19 is offered, so tapping pay goes straight to
        // that style's order request.
        backend.reply("GetAccountProductPayStyle", "{\"errorCode\":\"200\",\"data\":[{\"System_Class_ID\":\"19\","
                + "\"PayName\":\"支付宝\",\"Pic\":\"\",\"Balance\":\"0\"}]}");
        ShopOrderDetailActivity unpaid = start(ShopOrderDetailActivity.class, detail);
        waitForCall("GetOrderInfoUser");
        waitForCall("GetAccountProductPayStyle");
        assertEquals("等待付款...", text(unpaid.getWindow().getDecorView(), R.id.tv_order_state));
        assertEquals("去支付", text(unpaid.getWindow().getDecorView(), R.id.tv_pay_state));
        Finger.tap(unpaid, R.id.tv_pay_state);
        waitForCall("GetAliPayOrderInfo");
        // The pay request carries the order's ID "77" under OrderNm_ID, not the order number from
        // the reply.
        assertEquals("77", backend.last("GetAliPayOrderInfo").fields.get("OrderNm_ID"));

        // The detail nests two recycler views: one row per shop, and inside that row a list of its
        // goods. Both levels must be laid out before findViewByPosition returns a row.
        RecyclerView shops = (RecyclerView) unpaid.findViewById(R.id.recycle_order_detail);
        Finger.layOut(shops);
        RecyclerView goods = (RecyclerView) shops.getLayoutManager().findViewByPosition(0).findViewById(R.id.recycler);
        Finger.tap(goods.getLayoutManager().findViewByPosition(0).findViewById(R.id.relativeLayout));
        Intent product = shadowOf(unpaid).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), product.getComponent().getClassName());
        // The goods row opens the product page with the line's Product_ID "31" as the "id" extra.
        assertEquals("31", product.getStringExtra("id"));
    }

    /** An empty review is refused; a written one is sent with its product, order line and the untouched stars' score. */
    @Test
    public void reviewPurchase() {
        // The order line ID goes in as "orderId" and the parsed line as "Products". The review
        // reads the product ID from that line.
        AddMallCommentActivity review = start(AddMallCommentActivity.class, intent(AddMallCommentActivity.class)
                .putExtra("orderId", "501").putExtra("Products", product()));
        // With the text still empty the tap only toasts, and the check that follows confirms no
        // request went out.
        com.lanteria.yz.Finger.tap(review, R.id.tv_fb_comment);
        assertEquals("评论内容不能为空", toast());
        assertTrue(backend.calls("Product_MallCommentAdd").isEmpty());

        ((EditText) review.findViewById(R.id.et_comment_content)).setText("茶香浓郁");
        backend.reply("Product_MallCommentAdd", "{\"errorCode\":\"200\",\"data\":\"ok\"}");
        com.lanteria.yz.Finger.tap(review, R.id.tv_fb_comment);
        waitForCall("Product_MallCommentAdd");
        Backend.Call sent = backend.last("Product_MallCommentAdd");
        assertEquals("501", sent.fields.get("OrderNm_product_ID"));
        assertEquals("31", sent.fields.get("Product_ID"));
        assertEquals("茶香浓郁", sent.fields.get("CommentsContent"));
        // No star was touched, so the score sent is "0".
        assertEquals("0", sent.fields.get("int_Score"));
        assertEquals("发布成功", toast());
        // A successful post toasts "发布成功" and finishes the screen.
        assertTrue(review.isFinishing());
    }

    /** A refund needs a reason; the checked reason and the order line are sent. */
    @Test
    public void buyerRefund() {
        // This reply uses keys a and b instead of errorCode and data. Its two reasons fill the
        // checkbox list in order, so row 0 is "质量问题".
        backend.reply("get_shop_refund_reasons", "{\"a\":\"200\",\"b\":[\"质量问题\",\"不想要了\"]}");
        // Shop fields for the order, passed as the "Shops" extra beside the order line and the
        // order ID "77".
        ShopOrderDetailBean.Data shop = new Gson().fromJson("{\"Site_title\":\"西湖茶庄\",\"Shop_tel\":\"0571\","
                + "\"Member_ID_admin\":\"55\",\"Member_ID_Parent\":\"0\"}", ShopOrderDetailBean.Data.class);
        BuyerRefundActivity refund = start(BuyerRefundActivity.class, intent(BuyerRefundActivity.class)
                .putExtra("products", product()).putExtra("Shops", shop).putExtra("orderId", "77").putExtra("state", "0"));
        waitForCall("get_shop_refund_reasons");
        assertEquals("龙井茶", text(refund.getWindow().getDecorView(), R.id.tv_goods_name));
        // Without a checked reason the tap only toasts, and no refund request is made.
        click(refund, R.id.tv_sure);
        assertEquals("请选择退款原因", toast());
        assertTrue(backend.calls("OrderNmMallApplyRefund").isEmpty());

        View reason = row((RecyclerView) refund.findViewById(R.id.recycler_refund_reason), 0);
        ((CheckBox) reason.findViewById(R.id.check)).setChecked(true);
        click(refund, R.id.tv_sure);
        waitForCall("OrderNmMallApplyRefund");
        Backend.Call sent = backend.last("OrderNmMallApplyRefund");
        assertEquals("77", sent.fields.get("OrderNm_ID"));
        // The refund names the order by "77" and the line by its OrderNm_product_ID "501", sent
        // under the plural key OrderNm_product_IDs.
        assertEquals("501", sent.fields.get("OrderNm_product_IDs"));
        // Each checked reason is followed by a comma, so the single reason "质量问题" is sent as
        // "质量问题,".
        assertEquals("质量问题,", sent.fields.get("Remark"));
    }

    /** Settling needs ticked orders; the ticked ones are summed and sent to SplitOrder. */
    @Test
    public void balanceAndSettlement() {
        // Balance_Total is shown unchanged. Each row's label is a prefix chosen by Int_type
        // followed by its OrderID, so type 3 gives "购物订单9001" and type 6 gives "服务订单9002".
        backend.reply("OrderBillingList", "{\"errorCode\":\"200\",\"Balance_Total\":\"120.50\",\"data\":["
                + "{\"OrderID\":\"9001\",\"OrderNm_ID\":\"A1\",\"Int_type\":\"3\",\"PubDate\":\"2024-05-01\",\"订单_商品小计\":10.5},"
                + "{\"OrderID\":\"9002\",\"OrderNm_ID\":\"A2\",\"Int_type\":\"6\",\"PubDate\":\"2024-05-02\",\"订单_商品小计\":20.25}]}");
        BalanceActivity balance = start(BalanceActivity.class, intent(BalanceActivity.class));
        waitForCall("OrderBillingList");
        assertEquals("120.50", text(balance.getWindow().getDecorView(), R.id.tv_withdrawals_balance));
        RecyclerView list = (RecyclerView) balance.findViewById(R.id.rv_list);
        assertEquals("购物订单9001", text(row(list, 0), R.id.tv_item_order));
        assertEquals("服务订单9002", text(row(list, 1), R.id.tv_item_order));

        // With nothing ticked the settle button only toasts and sends no SplitOrder.
        click(balance, R.id.tv_jiesuan);
        assertEquals("请选择需要结算的订单", toast());
        row(list, 0).findViewById(R.id.iv_check_order).performClick();
        row(list, 1).findViewById(R.id.iv_check_order).performClick();
        // Ticking both rows sums their 订单_商品小计 values: 10.5 + 20.25 = 30.75, shown as "￥ 30.75".
        assertEquals("￥ 30.75", text(balance.getWindow().getDecorView(), R.id.tv_jiesuan_price));

        backend.reply("SplitOrder", "{\"errorCode\":\"200\",\"data\":\"结算成功\"}");
        click(balance, R.id.tv_jiesuan);
        waitForCall("SplitOrder");
        // The ticked rows' OrderNm_ID values, not their OrderIDs, are joined, each followed by a
        // comma: "A1,A2,".
        assertEquals("A1,A2,", backend.last("SplitOrder").fields.get("IDs"));
        assertEquals("结算成功", toast());
    }

    /** The card row leads to the cards, which lead to adding one; a recharge is sent with amount and pay
     * style; refused (unpaid), it is reported and no payment opens. */
    @Test
    public void rechargeAnswersUnpaid() {
        // Two styles come back, System_Class_ID 23 and 19. The recharge list holds one item, so
        // style 23 is dropped, and the only-balance test further down shows that style 23 alone
        // leaves the list empty.
        backend.reply("GetAccountProductPayStyle", "{\"errorCode\":\"200\",\"data\":[{\"System_Class_ID\":\"23\",\"PayName\":\"余额\","
                + "\"Pic\":\"\",\"Balance\":\"0\"},{\"System_Class_ID\":\"19\",\"PayName\":\"支付宝\",\"Pic\":\"\",\"Balance\":\"0\"}]}");
        ChargeBalanceActivity charge = start(ChargeBalanceActivity.class, intent(ChargeBalanceActivity.class));
        waitForCall("GetAccountProductPayStyle");
        RecyclerView styles = (RecyclerView) charge.findViewById(R.id.recycler_pay_type);
        assertEquals(1, styles.getAdapter().getItemCount());
        // Queued before the tap that opens the cards screen. The 404 reply carries an empty
        // account list.
        backend.reply("GetWithDrawList", "{\"errorCode\":\"404\",\"data\":[]}");
        Finger.tap(charge, R.id.relative_my_card);
        MyCardActivity cards = follow(charge, MyCardActivity.class);
        Finger.tap(cards, R.id.linear_add_card);
        // The add-card row on the cards screen starts AddCardActivity.
        assertEquals(AddCardActivity.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());

        ((EditText) charge.findViewById(R.id.et_input_charge)).setText("50");
        // The amount is typed as "50" and sent as Amounts exactly as typed.
        Finger.tap(charge, R.id.tv_sure);
        waitForCall("ChongZhi");
        Backend.Call sent = backend.last("ChongZhi");
        assertEquals("50", sent.fields.get("Amounts"));
        // PayType is the System_Class_ID of the only offered style, "19".
        assertEquals("19", sent.fields.get("PayType"));
        // No ChongZhi reply is queued, and the refusal is reported by some toast. No payment
        // screen is started.
        assertNotNull(toast());
        assertNull(shadowOf(charge).getNextStartedActivity());
    }

    /** Without an account the user is sent to add one; with one, TixianApply is sent, and refused (unpaid) it opens no withdrawal detail. */
    @Test
    public void withdrawNeedsAccountThenApplies() {
        // A 404 for the account list means no withdrawal account exists. The screen toasts, starts
        // AddCardActivity and finishes itself.
        backend.reply("GetWithDrawList", "{\"errorCode\":\"404\",\"data\":[]}");
        BalanceWithdrawActivity none = start(BalanceWithdrawActivity.class, intent(BalanceWithdrawActivity.class).putExtra("balance", "100"));
        waitForCall("GetWithDrawList");
        assertEquals("请先添加提现账户！", toast());
        Intent add = shadowOf(none).getNextStartedActivity();
        assertEquals(AddCardActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(none.isFinishing());

        // One account with ID 8. The account label joins CardNo and UserName as
        // "CardNo(UserName)", giving "6222(…)" here.
        backend.reply("GetWithDrawList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":8,\"BankName\":\"工商银行\",\"CardNo\":\"6222\","
                + "\"UserName\":\"张三\",\"pic\":\"\"}]}");
        BalanceWithdrawActivity withdraw = start(BalanceWithdrawActivity.class, intent(BalanceWithdrawActivity.class).putExtra("balance", "100"));
        // The count is 2 because the first withdraw screen in this test already made one
        // GetWithDrawList call.
        waitForCalls("GetWithDrawList", 2);
        assertEquals("6222(张三)", text(withdraw.getWindow().getDecorView(), R.id.tv_account_name));
        ((EditText) withdraw.findViewById(R.id.et_input_message_code)).setText("1234");
        // The withdraw-all button copies the "balance" extra "100" into the amount, which is sent
        // as JinE.
        click(withdraw, R.id.tv_withdraw_all);
        click(withdraw, R.id.tv_sure_withdraw);
        waitForCall("TixianApply");
        Backend.Call sent = backend.last("TixianApply");
        assertEquals("100", sent.fields.get("JinE"));
        // BankAccount_ID is the ID of the listed account, "8", and verifyMobile is the typed SMS
        // code.
        assertEquals("8", sent.fields.get("BankAccount_ID"));
        assertEquals("1234", sent.fields.get("verifyMobile"));
        // The refused apply starts nothing and leaves the withdraw screen open.
        assertNull(shadowOf(withdraw).getNextStartedActivity());
        assertTrue(!withdraw.isFinishing());
    }

    /** The points list shows each GetMemberIntegrals row with its sign. */
    @Test
    public void points() {
        // Each amount is shown as its sign, a space, then its absolute value as a double, so 5.0
        // becomes "+ 5.0" and -3.0 becomes "- 3.0".
        backend.reply("GetMemberIntegrals", "{\"errorCode\":\"200\",\"data\":[{\"value\":5.0,\"pubdate\":\"2024-05-01\",\"remarks\":\"签到\"},"
                + "{\"value\":-3.0,\"pubdate\":\"2024-05-02\",\"remarks\":\"兑换\"}]}");
        MyIntegralActivity points = start(MyIntegralActivity.class, intent(MyIntegralActivity.class));
        waitForCall("GetMemberIntegrals");
        RecyclerView list = (RecyclerView) points.findViewById(R.id.rv_list);
        assertEquals("签到", text(row(list, 0), R.id.tv_item_order));
        assertEquals("+ 5.0", text(row(list, 0), R.id.tv_item_order_price));
        assertEquals("- 3.0", text(row(list, 1), R.id.tv_item_order_price));
        // a pull on the list asks for the points again and shows the new reply
        backend.reply("GetMemberIntegrals", "{\"errorCode\":\"200\",\"data\":[{\"value\":2.0,\"pubdate\":\"2024-05-03\",\"remarks\":\"评论\"}]}");
        pullDown(list);
        waitForCalls("GetMemberIntegrals", 2);
        // The new reply's one row sits at position 0, so the pull replaces the old rows instead of
        // appending after them.
        assertEquals("评论", text(rowOnScreen(list, 0), R.id.tv_item_order));
    }

    /** No orders shows the empty view; a failed request shows the network toast. */
    @Test
    public void emptyAndFailedOrderLists() {
        backend.reply("GetNums", "{\"errorCode\":\"200\",\"UnPayed\":\"0\",\"Payed\":\"0\",\"Delivered\":\"0\",\"Receipt\":\"0\",\"Evaluated\":\"0\"}");
        // A 404 for the order list counts as no orders, and the first tab's page shows rl_empty.
        backend.reply("OrderList", "{\"errorCode\":\"404\",\"data\":[]}");
        ShopOrderListActivity orders = start(ShopOrderListActivity.class, intent(ShopOrderListActivity.class));
        waitForCall("OrderList");
        View page = orders.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_empty).getVisibility());

        // A 500 status with an empty body is treated as a network failure and toasts "请检查网络连接".
        backend.reply("GetMemberIntegrals", 500, "");
        start(MyIntegralActivity.class, intent(MyIntegralActivity.class));
        waitForCall("GetMemberIntegrals");
        assertEquals("请检查网络连接", toast());
    }

    /** An order's parcels get one tab each, with the parcel's goods and its GetWuLiu trace. */
    @Test
    public void trackParcels() {
        // Two parcels, the second with an empty Products list. Each parcel becomes one pager tab
        // titled "包裹" plus its 1-based index.
        backend.reply("OrderNmPackage", "{\"errorCode\":\"200\",\"RealName\":\"西湖茶庄\",\"收货人_姓名\":\"张三\",\"收货人_手机号码\":\"13800000000\","
                + "\"收货人_详细地址\":\"文三路1号\",\"订单_店铺_备注\":\"\",\"Member_ID\":\"55\",\"Member_ID_Parent\":\"0\",\"data\":["
                + "{\"LogisCode\":\"SF\",\"LogisId\":\"SF123\",\"LogisName\":\"顺丰\",\"Products\":[{\"商品名称\":\"龙井茶\",\"商品主图\":\"\","
                + "\"最低销售价\":\"88.00\",\"Num_发货\":\"2\"}]},{\"LogisCode\":\"YT\",\"LogisId\":\"YT9\",\"LogisName\":\"圆通\",\"Products\":[]}]}");
        // This one trace reply answers both parcels' requests.
        backend.reply("GetWuLiu", "{\"errorCode\":\"200\",\"data\":{\"data\":[{\"context\":\"已签收\",\"ftime\":\"2024-05-03 10:00\"}]}}");
        PackageDetailActivity parcels = start(PackageDetailActivity.class, intent(PackageDetailActivity.class).putExtra("orderID", "77"));
        waitForCall("OrderNmPackage");
        assertEquals("77", backend.last("OrderNmPackage").fields.get("OrderNm_ID"));
        ViewPager pager = (ViewPager) parcels.findViewById(R.id.vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("包裹1", pager.getAdapter().getPageTitle(0).toString());
        // both tabs' pages ask for their trace, in either order
        waitForCalls("GetWuLiu", 2);
        // The LogisId of every GetWuLiu call is collected because the two pages may ask in either
        // order.
        List<String> traced = new ArrayList<>();
        for (Backend.Call c : backend.calls("GetWuLiu")) {
            traced.add(c.fields.get("LogisId"));
        }
        assertTrue(traced.contains("SF123") && traced.contains("YT9"));
        View page = parcels.getSupportFragmentManager().getFragments().get(0).getView();
        // The parcel header joins LogisName and LogisId with a full-width colon.
        assertEquals("顺丰：SF123", text(page, R.id.tv_kauitiname));
        assertEquals("龙井茶", text(row((RecyclerView) page.findViewById(R.id.rv_products), 0), R.id.tv_goods_name));
        // The trace rows come from the nested data.data array, each showing its context text.
        assertEquals("已签收", text(row((RecyclerView) page.findViewById(R.id.rv_list), 0), R.id.tv_wuliu));
    }

    /** 银行卡 shows the bank row and 支付宝 hides it again; the SMS code request, then AddWithDrawAccountNo with the Alipay type, and back to withdraw. */
    @Test
    public void addWithdrawalAccount() {
        // The SMS request takes the phone number from the "phonevalue" preference, so the
        // preference is stored before the screen starts.
        com.lanteria.yz.utils.SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "phonevalue", "13800001234");
        backend.reply("GetQrCode", "{\"errorCode\":\"200\",\"data\":\"ok\"}");
        backend.reply("AddWithDrawAccountNo", "{\"errorCode\":\"200\",\"data\":\"添加成功\"}");
        // The "from" extra "100" comes back as the "balance" extra once the account is added.
        AddCardActivity add = start(AddCardActivity.class, intent(AddCardActivity.class).putExtra("from", "100"));
        // The bank picker row starts hidden. Choosing rb_bank shows it and choosing rb_zfb hides
        // it again, leaving rb_zfb as the chosen type.
        assertTrue(!add.findViewById(R.id.linear_choose_bank).isShown());
        Finger.tap(add, R.id.rb_bank);
        assertTrue(add.findViewById(R.id.linear_choose_bank).isShown());
        Finger.tap(add, R.id.rb_zfb);
        assertTrue(!add.findViewById(R.id.linear_choose_bank).isShown());
        // Requesting the code sends the stored phone as Mobile and toasts the reply's success
        // text.
        Finger.tap(add, R.id.tv_re_message_code);
        waitForCall("GetQrCode");
        assertEquals("13800001234", backend.last("GetQrCode").fields.get("Mobile"));
        assertEquals("验证码发送成功！", toast());

        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_account)).setText("6222001");
        ((EditText) add.findViewById(R.id.et_input_message_code)).setText("5678");
        // The name, account and code are typed only after the code request, since the code field
        // is sent as verifyMobile.
        Finger.tap(add, R.id.tv_sure);
        waitForCall("AddWithDrawAccountNo");
        Backend.Call sent = backend.last("AddWithDrawAccountNo");
        assertEquals("6222001", sent.fields.get("CardNo"));
        // With rb_zfb chosen the account type is "1" and BankName is a fixed label instead of a
        // picked bank.
        assertEquals("1", sent.fields.get("int_type"));
        assertEquals("支付宝", sent.fields.get("BankName"));
        assertEquals("5678", sent.fields.get("verifyMobile"));
        assertEquals("添加成功", toast());
        // After a successful add the screen starts BalanceWithdrawActivity and carries the "from"
        // value through as "balance".
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(BalanceWithdrawActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("100", back.getStringExtra("balance"));
    }

    /**
     * Builds a full detail reply for order 77 with one shop holding the one line from product().
     * Only OrderNm_state_ID varies, and the tests read its effect off the labels: "10" shows the
     * pay button, "20" waiting for shipment, "40" the receipt button, "50" the delete button.
     */
    private static String orderDetail(String state) {
        return "{\"errorCode\":\"200\",\"ID\":\"77\",\"OrderID\":\"NO2024001\",\"OrderNm_state_ID\":\"" + state + "\","
                + "\"Pay_type\":\"19\",\"PubDate\":\"2024-05-01\",\"PubDate_付款日期\":\"2024-05-01\",\"PubDate_发货提醒\":\"0\","
                + "\"收货人_姓名\":\"张三\",\"收货人_手机号码\":\"13800000000\",\"收货人_详细地址\":\"文三路1号\",\"订单_店铺_备注\":\"\","
                + "\"订单_快递小计\":\"0.00\",\"订单_总额\":\"176.00\",\"订单_商品数量\":\"2\",\"data\":[{\"Account_ID\":\"9\","
                + "\"Site_title\":\"西湖茶庄\",\"Shop_tel\":\"0571\",\"Member_ID_admin\":\"55\",\"Member_ID_Parent\":\"0\","
                + "\"Products\":[{\"Product_ID\":\"31\",\"OrderNm_product_ID\":\"501\",\"商品名称\":\"龙井茶\",\"商品主图\":\"\","
                + "\"Model_Value_str\":\"250克\",\"Num\":\"2\",\"Num_发货\":\"0\",\"Num_已退\":\"0\",\"销售价\":\"88.00\","
                + "\"运费\":\"0.00\",\"Int_state\":\"0\",\"IsEvaluated\":\"0\"}]}]}";
    }

    /** A paid order can remind the seller once; a shipped one is received through the confirm dialog. */
    @Test
    public void remindShippingAndConfirmReceipt() {
        // Detail in state "20". The RemindLogist reply's data "30" is the wait in minutes, and it
        // is written into the button's new text.
        backend.reply("GetOrderInfoUser", orderDetail("20"));
        backend.reply("RemindLogist", "{\"errorCode\":\"200\",\"data\":\"30\"}");
        ShopOrderDetailActivity paid = start(ShopOrderDetailActivity.class, intent(ShopOrderDetailActivity.class).putExtra("orderID", "77"));
        waitForCall("GetOrderInfoUser");
        // The detail request sends the orderID extra under OrderNm_ID.
        assertEquals("77", backend.last("GetOrderInfoUser").fields.get("OrderNm_ID"));
        assertEquals("等待卖家发货", text(paid.getWindow().getDecorView(), R.id.tv_order_state));
        // In this state tv_order_delete serves as the remind-shipping button.
        Finger.tap(paid, R.id.tv_order_delete);
        waitForCall("RemindLogist");
        assertEquals("提醒卖家发货成功", toast());
        // After one reminder the button text becomes the wait message built from the reply's "30",
        // which is how the once-only limit shows.
        assertEquals("请在30分钟后提醒发货", text(paid.getWindow().getDecorView(), R.id.tv_order_delete));

        backend.reply("GetOrderInfoUser", orderDetail("40"));
        backend.reply("CommitPackage", "{\"errorCode\":\"200\",\"data\":\"确认收货成功\"}");
        ShopOrderDetailActivity shipped = start(ShopOrderDetailActivity.class, intent(ShopOrderDetailActivity.class).putExtra("orderID", "77"));
        // The count is 2 because the paid screen in this test already made one detail call.
        waitForCalls("GetOrderInfoUser", 2);
        assertEquals("确认收货", text(shipped.getWindow().getDecorView(), R.id.tv_pay_state));
        // Tapping 确认收货 only opens a confirm dialog, and CommitPackage goes out only after its
        // tv_confirm is clicked.
        Finger.tap(shipped, R.id.tv_pay_state);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitForCall("CommitPackage");
        assertEquals("77", backend.last("CommitPackage").fields.get("OrderNm_ID"));
        assertEquals("确认收货成功", toast());
        // A successful receipt asks for the detail again, making the third GetOrderInfoUser call
        // in this test.
        waitForCalls("GetOrderInfoUser", 3);
    }

    /** A pending refund is shown as such and can be withdrawn, which leads back to the order. */
    @Test
    public void withdrawPendingRefund() {
        // Refund state "10" reads "退款申请中", and 申请退款金额 "88.00" is shown with a "￥ " prefix. The
        // reply's ID "77" is the order the refund belongs to.
        backend.reply("GetOrderInfoUser_Refund", "{\"errorCode\":\"200\",\"ID\":\"77\",\"OrderID\":\"NO2024001\",\"BillNo\":\"RF001\","
                + "\"Product_Library_Billint_state\":\"10\",\"Pay_type\":\"19\",\"PubDate_付款日期\":\"2024-05-01\",\"收货人_姓名\":\"张三\","
                + "\"收货人_手机号码\":\"13800000000\",\"收货人_详细地址\":\"文三路1号\",\"申请退款金额\":\"88.00\",\"退款备注\":\"质量问题<br/>\","
                + "\"data\":[]}");
        backend.reply("CancelOrderNmMallApplyRefund", "{\"errorCode\":\"200\",\"data\":\"撤销成功\"}");
        // The orderID extra "900" identifies the refund itself. It is sent as ID when the refund
        // is withdrawn, while the reply's ID "77" is the order opened afterwards.
        ShopRefundOrderDetailActivity refund = start(ShopRefundOrderDetailActivity.class,
                intent(ShopRefundOrderDetailActivity.class).putExtra("orderID", "900"));
        waitForCall("GetOrderInfoUser_Refund");
        View root = refund.getWindow().getDecorView();
        assertEquals("退款申请中", text(root, R.id.tv_order_state));
        assertEquals("￥ 88.00", text(root, R.id.tv_total_money));
        Finger.tap(refund, R.id.tv_pay_state);
        // The withdrawal goes out only after the confirm dialog's tv_confirm is clicked.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitForCall("CancelOrderNmMallApplyRefund");
        assertEquals("900", backend.last("CancelOrderNmMallApplyRefund").fields.get("ID"));
        assertEquals("撤销成功", toast());
        Intent order = shadowOf(refund).getNextStartedActivity();
        assertEquals(ShopOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("77", order.getStringExtra("orderID"));
    }

    /** The bills list signs each amount; a withdrawal row opens its TixianApplyInfo detail. */
    @Test
    public void billsAndWithdrawalDetail() {
        // Cash_ID 0 marks a row with no withdrawal detail. The row with Cash_ID 12 and Int_State 1
        // shows the "已审核" status and links to its detail.
        backend.reply("AccountsDetailedList", "{\"errorCode\":\"200\",\"data\":[{\"Cash_ID\":0,\"value\":30.5,\"Int_State\":0,"
                + "\"pubdate\":\"2024-05-01\",\"remarks\":\"订单结算\"},{\"Cash_ID\":12,\"value\":-100.0,\"Int_State\":1,"
                + "\"pubdate\":\"2024-05-02\",\"remarks\":\"提现\"}]}");
        // Detail reply for that withdrawal. Its Amounts and bank fields feed the detail labels.
        backend.reply("TixianApplyInfo", "{\"errorCode\":\"200\",\"data\":[{\"Amounts\":\"100.00\",\"Amounts_ServiceCharge\":\"1.00\","
                + "\"BankName\":\"工商银行\",\"CardNo\":\"6222\",\"Int_State\":\"1\",\"PubDate_Apply\":\"2024-05-02\",\"remarks\":\"\"}]}");
        BalanceOfPaymentsActivity bills = start(BalanceOfPaymentsActivity.class, intent(BalanceOfPaymentsActivity.class));
        waitForCall("AccountsDetailedList");
        RecyclerView list = (RecyclerView) bills.findViewById(R.id.rv_list);
        assertEquals("+ 30.5", text(row(list, 0), R.id.tv_item_order_price));
        // a pull on the list asks for the bills again
        pullDown(list);
        waitForCalls("AccountsDetailedList", 2);
        // The pull asks for page "1" again instead of continuing from the last page.
        assertEquals("1", backend.last("AccountsDetailedList").fields.get("CurrentIndex"));
        // The list is laid out so findViewByPosition can return the second row.
        Finger.layOut(list);
        View withdrawal = list.getLayoutManager().findViewByPosition(1);
        assertEquals("- 100.0", text(withdrawal, R.id.tv_item_order_price));
        assertEquals("已审核", text(withdrawal, R.id.tv_order_status));

        // Tapping the withdrawal row starts TiXianDetailActivity, which requests TixianApplyInfo
        // with the row's Cash_ID "12" as ID.
        Finger.tap(withdrawal.findViewById(R.id.rl_item));
        TiXianDetailActivity detail = follow(bills, TiXianDetailActivity.class);
        waitForCall("TixianApplyInfo");
        assertEquals("12", backend.last("TixianApplyInfo").fields.get("ID"));
        // The amount gets a "- " prefix and " 元" suffix, and the bank line is BankName followed by
        // CardNo in parentheses.
        assertEquals("- 100.00 元", text(detail.getWindow().getDecorView(), R.id.tv_tixian_price));
        assertEquals("工商银行(6222)", text(detail.getWindow().getDecorView(), R.id.tv_unm));
        assertTrue(detail.findViewById(R.id.tv_unm).isShown());
    }

    /** With no counts (GetNums 404) the six tabs still come up and the unpaid tab asks for its orders. */
    @Test
    public void orderTabsWithoutCounts() {
        // A 404 whose data is a plain string skips the counts. All six tabs still show bare
        // titles, and the first tab still asks for state "10".
        backend.reply("GetNums", "{\"errorCode\":\"404\",\"data\":\"暂无数据\"}");
        ShopOrderListActivity orders = start(ShopOrderListActivity.class, intent(ShopOrderListActivity.class));
        waitForCall("GetNums");
        ViewPager pager = (ViewPager) orders.findViewById(R.id.vp);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("待付款", pager.getAdapter().getPageTitle(0).toString());
        waitForCall("OrderList");
        assertTrue(stateAsked("OrderList", "10"));
    }

    /** A finished order's 删除订单 asks to confirm, then sends OrderNmDel and closes. */
    @Test
    public void deleteFinishedOrder() {
        // State "50" turns tv_order_delete into the delete button.
        backend.reply("GetOrderInfoUser", orderDetail("50"));
        backend.reply("OrderNmDel", "{\"errorCode\":\"200\",\"data\":\"删除成功\"}");
        ShopOrderDetailActivity done = start(ShopOrderDetailActivity.class, intent(ShopOrderDetailActivity.class).putExtra("orderID", "77"));
        waitForCall("GetOrderInfoUser");
        assertEquals("删除订单", text(done.getWindow().getDecorView(), R.id.tv_order_delete));
        Finger.tap(done, R.id.tv_order_delete);
        // OrderNmDel is sent only after the confirm dialog's tv_confirm is tapped.
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitForCall("OrderNmDel");
        // Deletion sends the order ID under ID, not the OrderNm_ID key used by the other order
        // calls, then toasts and finishes the screen.
        assertEquals("77", backend.last("OrderNmDel").fields.get("ID"));
        assertEquals("删除成功", toast());
        assertTrue(done.isFinishing());
    }

    /** When the balance fails to load, 结算 asks for ticked orders instead of crashing. */
    @Test
    public void settleAfterFailedBalance() {
        // The balance load fails, so no rows exist. Settling with nothing ticked must still end at
        // the same toast as an empty selection.
        backend.reply("OrderBillingList", 500, "");
        BalanceActivity balance = start(BalanceActivity.class, intent(BalanceActivity.class));
        waitForCall("OrderBillingList");
        Finger.tap(balance, R.id.tv_jiesuan);
        assertEquals("请选择需要结算的订单", toast());
    }

    /** Drags the short list up twice while its next page fails: each drag asks for page 2. */
    private void failingNextPageAskedAgain(RecyclerView list, String op) {
        // Every later request for the operation gets a 500 with an empty body.
        backend.reply(op, 500, "");
        // n is the expected total call count. The first page made call 1, so the two drags should
        // make calls 2 and 3.
        for (int n = 2; n <= 3; n++) {
            // An upward drag from y 600 to y 200 at x 360, in 10 steps, scrolls the short list to
            // its end and triggers loading the next page.
            Finger.drag(list, 360, 600, 360, 200, 10);
            // Idling the main looper for a second lets the scroll handling and the posted request
            // run before the wait.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            waitForCalls(op, n);
            // The second drag still asks for page "2", so a failed page is not counted as loaded.
            assertEquals("2", backend.last(op).fields.get("CurrentIndex"));
        }
    }

    /** A failed next page of the bills or of the points is asked for again, not skipped. */
    @Test
    public void failedNextPageIsAskedAgain() {
        // A single row keeps the list shorter than the screen, so a drag reaches its end at once.
        backend.reply("AccountsDetailedList", "{\"errorCode\":\"200\",\"data\":[{\"Cash_ID\":0,\"value\":30.5,\"Int_State\":0,"
                + "\"pubdate\":\"2024-05-01\",\"remarks\":\"订单结算\"}]}");
        BalanceOfPaymentsActivity bills = start(BalanceOfPaymentsActivity.class, intent(BalanceOfPaymentsActivity.class));
        waitForCall("AccountsDetailedList");
        failingNextPageAskedAgain((RecyclerView) bills.findViewById(R.id.rv_list), "AccountsDetailedList");

        backend.reply("GetMemberIntegrals", "{\"errorCode\":\"200\",\"data\":[{\"value\":5.0,\"pubdate\":\"2024-05-01\",\"remarks\":\"签到\"}]}");
        MyIntegralActivity points = start(MyIntegralActivity.class, intent(MyIntegralActivity.class));
        waitForCall("GetMemberIntegrals");
        failingNextPageAskedAgain((RecyclerView) points.findViewById(R.id.rv_list), "GetMemberIntegrals");
    }

    /** A site whose only pay style is the balance offers none for a recharge, and a refused recharge closes its spinner. */
    @Test
    public void rechargeWithOnlyBalanceStyle() {
        // With System_Class_ID 23 as the only style the recharge list gets zero items.
        backend.reply("GetAccountProductPayStyle", "{\"errorCode\":\"200\",\"data\":[{\"System_Class_ID\":\"23\",\"PayName\":\"余额\","
                + "\"Pic\":\"\",\"Balance\":\"0\"}]}");
        ChargeBalanceActivity charge = start(ChargeBalanceActivity.class, intent(ChargeBalanceActivity.class));
        waitForCall("GetAccountProductPayStyle");
        assertEquals(0, ((RecyclerView) charge.findViewById(R.id.recycler_pay_type)).getAdapter().getItemCount());
        ((EditText) charge.findViewById(R.id.et_input_charge)).setText("50");
        Finger.tap(charge, R.id.tv_sure);
        waitForCall("ChongZhi");
        // The recharge is still sent with no style. The refused reply must dismiss the progress
        // dialog it opened.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** An amount typed before the SMS code sends nothing; once the code is typed the withdrawal goes, once. */
    @Test
    public void withdrawAmountBeforeCode() {
        backend.reply("GetWithDrawList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":8,\"BankName\":\"工商银行\",\"CardNo\":\"6222\","
                + "\"UserName\":\"张三\",\"pic\":\"\"}]}");
        BalanceWithdrawActivity withdraw = start(BalanceWithdrawActivity.class, intent(BalanceWithdrawActivity.class).putExtra("balance", "100"));
        waitForCall("GetWithDrawList");
        // With no SMS code typed, tapping withdraw sends nothing. After the code is typed, the
        // second tap sends exactly one TixianApply carrying that code.
        Finger.tap(withdraw, R.id.tv_withdraw_all);
        Finger.tap(withdraw, R.id.tv_sure_withdraw);
        ((EditText) withdraw.findViewById(R.id.et_input_message_code)).setText("1234");
        Finger.tap(withdraw, R.id.tv_sure_withdraw);
        waitForCall("TixianApply");
        assertEquals(1, backend.calls("TixianApply").size());
        assertEquals("1234", backend.last("TixianApply").fields.get("verifyMobile"));
    }
}
