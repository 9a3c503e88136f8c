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
import com.lanteria.yz.R;
import com.lanteria.yz.activity.marker.MarkerOrderListActivity;
import com.lanteria.yz.activity.marker.MkEditClassActivity;
import com.lanteria.yz.activity.marker.MkManageClassActivity;
import com.lanteria.yz.activity.newratail.ApplyShopActivity;
import com.lanteria.yz.activity.newratail.SetAccountMessageActivity;
import com.lanteria.yz.moudel.BusinessOrderDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P14 jobs: seller orders and refunds, maker orders, goods classes and the shop's own info. */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeJobsTest extends ShopTestSupport {

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** J66: a paid order ships only ticked goods; the ticked line goes on to the logistics form. */
    @Test
    public void sellerShipsTickedGoods() {
        backend.reply("GetOrderInfoShopOwner", "{\"errorCode\":\"200\",\"ID\":\"77\",\"OrderID\":\"NO2024001\",\"Member_ID\":\"1002\","
                + "\"RealName\":\"李四\",\"OrderNm_state_ID\":\"20\",\"Pay_type\":\"19\",\"PubDate\":\"2024-05-01\",\"PubDate_付款日期\":\"2024-05-01\","
                + "\"收货人_姓名\":\"李四\",\"收货人_手机号码\":\"13900000000\",\"收货人_详细地址\":\"体育场路2号 \",\"订单_店铺_备注\":\"\","
                + "\"订单_快递小计\":\"0.00\",\"订单_总额\":\"176.00\",\"订单_商品数量\":\"2\",\"data\":[{\"Products\":[{\"Product_ID\":\"31\","
                + "\"OrderNm_product_ID\":\"601\",\"商品名称\":\"龙井茶\",\"商品主图\":\"\",\"Model_Value_str\":\"250克\",\"Num\":\"2\","
                + "\"Num_发货\":\"0\",\"Num_已退\":\"0\",\"销售价\":\"88.00\",\"Int_state\":\"0\"}]}]}");
        BusinessOrderDetailActivity detail = start(BusinessOrderDetailActivity.class,
                intent(BusinessOrderDetailActivity.class).putExtra("orderID", "77"));
        waitForCall("GetOrderInfoShopOwner");
        assertEquals("77", backend.last("GetOrderInfoShopOwner").fields.get("OrderNm_ID"));
        assertEquals("李四(13900000000)", text(detail.getWindow().getDecorView(), R.id.tv_gsp_name));
        click(detail, R.id.tv_send_goods);
        assertEquals("请选择立即发货商品", toast());

        View shop = row((RecyclerView) detail.findViewById(R.id.recycle_order_detail), 0);
        View goods = row((RecyclerView) shop.findViewById(R.id.recycler), 0);
        assertEquals("龙井茶", text(goods, R.id.tv_goods_name));
        ((CheckBox) goods.findViewById(R.id.iv_check_goods)).setChecked(true);
        click(detail, R.id.tv_send_goods);
        Intent ship = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReplenishLogisticsInfoActivity.class.getName(), ship.getComponent().getClassName());
        assertEquals("601|", ship.getStringExtra("Product_ID"));
    }

    /** J67: a seller's refund needs a reason; the chosen reason and the amount are sent. */
    @Test
    public void sellerRefundNeedsReason() {
        backend.reply("get_shop_refund_reasons", "{\"a\":[\"缺货\",\"买家要求\"]}");
        backend.reply("Get_Member_Info", "{\"errorCode\":\"404\",\"data\":[]}");
        BusinessOrderDetailBean.Products product = new Gson().fromJson("{\"Product_ID\":\"31\",\"OrderNm_product_ID\":\"601\","
                + "\"商品名称\":\"龙井茶\",\"商品主图\":\"\",\"Model_Value_str\":\"250克\",\"Num\":\"2\",\"销售价\":\"88.00\"}",
                BusinessOrderDetailBean.Products.class);
        CommodityRefundActivity refund = start(CommodityRefundActivity.class, intent(CommodityRefundActivity.class)
                .putExtra("ID", "77").putExtra("Member_ID", "1002").putExtra("type", "0").putExtra("Product", product));
        waitForCall("get_shop_refund_reasons");
        click(refund, R.id.tv_sure);
        assertEquals("请选择退款原因", toast());
        assertTrue(backend.calls("OrderNmMallRefund").isEmpty());

        RecyclerView reasons = (RecyclerView) refund.findViewById(R.id.recycler_refund_reason);
        row(reasons, 1).performClick();
        click(refund, R.id.tv_sure);
        waitForCall("OrderNmMallRefund");
        Backend.Call sent = backend.last("OrderNmMallRefund");
        assertEquals("买家要求", sent.fields.get("Remark"));
        assertEquals("176.0", sent.fields.get("RefundMoney"));
        assertEquals("601", sent.fields.get("OrderNm_product_IDs"));
    }

    /** J68: the maker's order tabs list the unpaid sales orders first. */
    @Test
    public void makerSalesOrders() {
        backend.reply("Get_SaleOrderNmList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":88,\"OrderNm_ID\":\"MK001\",\"合计数量\":\"1\","
                + "\"合计金额\":\"88.00\",\"合计运费\":\"0.00\",\"Products\":[{\"商品名称\":\"龙井茶\",\"商品主图\":\"\",\"StateName\":\"待付款\","
                + "\"Model_Value_str\":\"250克\",\"Num\":\"1\",\"销售价\":\"88.00\",\"运费\":\"0.00\"}]}]}");
        MarkerOrderListActivity orders = start(MarkerOrderListActivity.class, intent(MarkerOrderListActivity.class));
        ViewPager pager = (ViewPager) orders.findViewById(R.id.vp);
        assertEquals("待付款", pager.getAdapter().getPageTitle(0).toString());
        waitForCall("Get_SaleOrderNmList");
        assertEquals("10", backend.calls("Get_SaleOrderNmList").get(0).fields.get("OrderNm_state_ID"));
        ListView list = ((PullToRefreshListView) orders.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.rv_list)).getRefreshableView();
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("订单编号：MK001", text(row, R.id.tv_order));
        assertEquals("¥ 88.00", text(row, R.id.tv_price));
    }

    /** J69: shop classes are listed; deleting needs a selection; a new class needs a name and a value. */
    @Test
    public void shopClasses() {
        backend.reply("Get_Member_Shop_Class", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"3\",\"ClassName\":\"绿茶\",\"icon\":\"\",\"Int_order\":\"1\"}]}");
        MkManageClassActivity classes = start(MkManageClassActivity.class, intent(MkManageClassActivity.class));
        waitForCall("Get_Member_Shop_Class");
        View first = row((RecyclerView) classes.findViewById(R.id.rv_mkManageClass), 0);
        assertEquals("绿茶", text(first, R.id.tv_title));
        click(classes, R.id.tv_mkDelete);
        assertEquals("请选择要删除的分类", toast());
        assertTrue(backend.calls("ShopClass_del").isEmpty());

        click(classes, R.id.tv_addNew);
        MkEditClassActivity edit = follow(classes, MkEditClassActivity.class);
        click(edit, R.id.tv_save);
        assertEquals("请填写分类名称", toast());
        ((EditText) edit.findViewById(R.id.et_name)).setText("红茶");
        click(edit, R.id.tv_save);
        assertEquals("请填写分类数值", toast());
        assertTrue(backend.calls("ShopClass_Add").isEmpty());
    }

    /** J70: shop info is loaded into the form; empty hours are refused, a full form is sent. */
    @Test
    public void editShopInfo() {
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
        assertEquals("http://img.example/a.jpg", sent.fields.get("site_Logo"));
        assertEquals("1001", sent.fields.get("Member_ID_admin"));
        assertEquals("保存成功", toast());
    }

    /** J70: applying for a shop checks the form before anything is uploaded. */
    @Test
    public void applyShopChecksForm() {
        ApplyShopActivity apply = start(ApplyShopActivity.class, intent(ApplyShopActivity.class));
        click(apply, R.id.tv_apply_shop);
        assertEquals("请选择店铺主图", toast());
        assertTrue(backend.calls("UpLoadpic").isEmpty());
    }
}
