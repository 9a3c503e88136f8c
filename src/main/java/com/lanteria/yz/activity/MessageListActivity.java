/*
 * Shows the signed-in user's messages in a paged, pull-to-refresh list, and opens a screen chosen
 * by each message's encoded send key when a row is tapped. initView finds the views that
 * initAdapter then wires to the adapter, the decoration and the listeners, so initView has to run
 * first. checkLogin either starts the login screen or loads the first page. loadMessages replaces
 * the list with the page in pageIndex, while loadMoreMessages appends the next page; both share
 * the messages list and the pageIndex counter. The back arrow and the back key both reopen
 * NewMainActivity when this activity was started with exactly FLAG_ACTIVITY_NEW_TASK, then close
 * this screen.
 */
package com.lanteria.yz.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.MessageAdapter;
import com.lanteria.yz.activity.brvah.MyFansActivity;
import com.lanteria.yz.activity.brvah.MyLoadMoreView;
import com.lanteria.yz.activity.carpool.HistoryCarPoolActivity;
import com.lanteria.yz.activity.carpool.MyTripListActivity;
import com.lanteria.yz.activity.enterpriseactivity.AuthInfoActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.newratail.GroupPurchaseOrderDetailActivity;
import com.lanteria.yz.activity.shop.BusinessOrderDetailActivity;
import com.lanteria.yz.activity.shop.ShopDetailActivity;
import com.lanteria.yz.activity.shop.ShopOrderDetailActivity;
import com.lanteria.yz.fragment.TopLineFragment;
import com.lanteria.yz.moudel.MessageBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own pull-to-refresh listener and load-more listener, so onRefresh and
 * onLoadMoreRequested start the two network loaders.
 */
public class MessageListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener
{

    private ImageView imgBack;
    private MessageAdapter messageAdapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView messageList;
    /**
     * Backing list shared by both loaders: loadMessages clears and refills it, loadMoreMessages
     * appends to it, and the click handler reads it by adapter position, so it must match what the
     * adapter shows.
     */
    private ArrayList<MessageBean.Data> messages;
    // 接口请求页码 默认从1开始
    private int pageIndex = 1;

    @Override
    public void initData(Bundle savedInstanceState)
    {
    }

    @Override
    public View getTitleView()
    {
        return null;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_message_list;
    }

    @Override
    public void initView(View view)
    {
        // The static red dot on TopLineFragment is hidden as soon as the list opens, before any
        // message has loaded.
        TopLineFragment.redDot.setVisibility(View.GONE);
        // An empty USER_ID preference means no one is signed in, so login is started and this
        // activity finishes; the view lookups below still run, so initAdapter finds its views.
        if (SPUtils.getPrefString(getApplicationContext(), "USER_ID", "").equals(""))
        {
            startActivity(new Intent(this, NewLoginActivity.class));
            finish();
        }
        imgBack = (ImageView) findViewById(R.id.img_back);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_messages);
        messageList = (RecyclerView) findViewById(R.id.recycler_messages);
    }

    @Override
    public void initAdapter()
    {
        // The list starts empty, and the adapter gets rows only through setNewData in the loaders.
        messages = new ArrayList<>();
        messageAdapter = new MessageAdapter(R.layout.recycler_item_messages, this);
        messageAdapter.setLoadMoreView(new MyLoadMoreView());
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.addItemDecoration(new MessageItemSpacingDecoration());
        messageList.setAdapter(messageAdapter);
        // The activity is passed as the click listener, and the img_back case is handled in
        // widgetClick.
        imgBack.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        messageAdapter.setOnLoadMoreListener(this);

        // Taps are caught by a touch listener on the RecyclerView, and the position it reports is
        // used directly as an index into messages.
        messageList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener()
        {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                try
                {
                    Log.e("tag", "" + messages.get(position).getSendKey());
                    // sendKey 由 ; 分隔的 键:值 组成
                    String[] keySplit = messages.get(position).getSendKey().split("\\;");
                    String SendType = "";
                    String data = "";
                    String url = "";
                    String Account_ID = "";
                    String user_Group_ID = "";
                    // Each segment is tested against the key names in a fixed order, and the first
                    // match wins. For example "SendType:25;data:9;url:a:b" gives SendType "25",
                    // data "9" and url "a:b".
                    for (int i = 0; i < keySplit.length; i++)
                    {
                        if (keySplit[i].contains("SendType"))
                        {
                            String[] pair = keySplit[i].split("\\:");
                            // A segment with no colon makes pair[1] throw; the catch at the end
                            // swallows it, so the tap does nothing.
                            SendType = pair[1];
                        }
                        else if (keySplit[i].contains("int_type"))
                        {
                            String[] pair = keySplit[i].split("\\:");
                            String intType = pair[1];
                        }
                        else if (keySplit[i].contains("data"))
                        {
                            // With no split limit, only the text between the first and second
                            // colon is kept, so "data:5:6" gives "5".
                            String[] pair = keySplit[i].split("\\:");
                            data = pair[1];
                        }
                        else if (keySplit[i].contains("url"))
                        {
                            // Limit 2 keeps everything after the first colon, so a value that
                            // holds colons itself, such as "url:a:b", comes out whole as "a:b".
                            String[] pair = keySplit[i].split("\\:", 2);
                            url = pair[1];
                        }
                        else if (keySplit[i].contains("Account_ID"))
                        {
                            String[] pair = keySplit[i].split("\\:");
                            Account_ID = pair[1];
                        }
                        else if (keySplit[i].contains("user_Group_ID"))
                        {
                            String[] pair = keySplit[i].split("\\:");
                            user_Group_ID = pair[1];
                        }
                    }
                    // SendType stays "" when no segment names it, and "" matches no case, just as
                    // an unknown code doesn't, so the tap is ignored.
                    switch (SendType)
                    {
                        case "20":
                        case "21":
                            // Codes 20, 21, 27 and 28 all open ContentActivity, with the data
                            // segment as its "id" extra.
                            startActivity(new Intent(MessageListActivity.this, ContentActivity.class).putExtra("id", "" + data));
                            break;
                        case "22":
                            Intent intent11 = new Intent(MessageListActivity.this, MyFansActivity.class);
                            startActivity(intent11);
                            break;
                        case "27":
                            startActivity(new Intent(MessageListActivity.this, ContentActivity.class).putExtra("id", "" + data));
                            break;
                        case "28":
                            startActivity(new Intent(MessageListActivity.this, ContentActivity.class).putExtra("id", "" + data));
                            break;
                        case "25":
                            // The url segment becomes the page address and data the article id,
                            // and the title extra is sent empty.
                            startActivity(new Intent(MessageListActivity.this, ShopGoodsWebActivity.class).putExtra("GOODS_SHOP_URL", "" + url)
                                    .putExtra("AD_ARTICLE_ID", "" + data)
                                    .putExtra("WEB_TITLE", ""));
                            break;
                        case "26":
                            Intent intent2 = new Intent(MessageListActivity.this, AuditingActivity.class);
                            if ("0".equals("1"))
                            {
                                intent2.putExtra("Account_ID", "" + Account_ID);
                                intent2.putExtra("user_Group_ID", "" + user_Group_ID);
                            }
                            startActivity(intent2);
                            break;
                        case "31":
                            // Codes 31 and 32 open the same screen with no extras.
                            Intent intent8 = new Intent(MessageListActivity.this, AuthInfoActivity.class);
                            startActivity(intent8);
                            break;
                        case "32":
                            Intent intent9 = new Intent(MessageListActivity.this, AuthInfoActivity.class);
                            startActivity(intent9);
                            break;
                        case "40":
                            Intent intenth = new Intent(MessageListActivity.this, NewMainActivity.class);
                            intenth.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intenth);
                            break;
                        case "41":
                        case "44":
                        case "43":
                        case "42":
                            // Codes 41 to 44 share the trip list, and 45 and 46 share the car-pool
                            // history below.
                            Intent i = new Intent(MessageListActivity.this, MyTripListActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            break;
                        case "45":
                        case "46":
                            Intent ii = new Intent(MessageListActivity.this, HistoryCarPoolActivity.class);
                            ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(ii);
                            break;
                        // Code 50 is recognised but opens nothing.
                        case "50":
                            break;
                        case "51":
                            // 仅构建 Intent，不跳转
                            int Account_ID_Current = SPUtils.getPrefInt(MessageListActivity.this, "Account_ID_Current", 0);
                            Intent LoginSucIntent = new Intent(MessageListActivity.this, GroupPurchaseOrderDetailActivity.class);
                            LoginSucIntent.putExtra("Account_ID_Current", Account_ID_Current);
                            LoginSucIntent.putExtra("OrderNm_ID", data);
                            LoginSucIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            break;
                        case "52":
                            // 跳转售后详情
                            int Account_ID_Current52 = SPUtils.getPrefInt(MessageListActivity.this, "Account_ID_Current", 0);
                            Intent AfterSaleIntent = new Intent(MessageListActivity.this, GroupPurchaseOrderDetailActivity.class);
                            AfterSaleIntent.putExtra("Account_ID_Current", Account_ID_Current52);
                            // Case 51 passes data as "OrderNm_ID", but this case passes it as
                            // "ID".
                            AfterSaleIntent.putExtra("ID", data);
                            AfterSaleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(AfterSaleIntent);
                            break;
                        case "53":
                            // 仅构建 Intent，不跳转
                            int Account_ID_Current53 = SPUtils.getPrefInt(MessageListActivity.this, "Account_ID_Current", 0);
                            Intent AfterSaleIntent53 = new Intent(MessageListActivity.this, GroupPurchaseOrderDetailActivity.class);
                            AfterSaleIntent53.putExtra("Account_ID_Current", Account_ID_Current53);
                            AfterSaleIntent53.putExtra("ID", data);
                            AfterSaleIntent53.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            break;
                        case "54":
                            // 仅构建 Intent，不跳转
                            int Account_ID_Current54 = SPUtils.getPrefInt(MessageListActivity.this, "Account_ID_Current", 0);
                            Intent AfterSaleIntent54 = new Intent(MessageListActivity.this, GroupPurchaseOrderDetailActivity.class);
                            AfterSaleIntent54.putExtra("Account_ID_Current", Account_ID_Current54);
                            AfterSaleIntent54.putExtra("ID", data);
                            AfterSaleIntent54.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            break;
                        case "71":
                            // 跳转供应订单详情
                            Intent intent17 = new Intent(MessageListActivity.this, BusinessOrderDetailActivity.class);
                            // Both order screens, here and under 72, get the data segment as
                            // "orderID".
                            intent17.putExtra("orderID", data);
                            intent17.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent17);
                            break;
                        case "72":
                            Intent intent19 = new Intent(MessageListActivity.this, ShopOrderDetailActivity.class);
                            intent19.putExtra("orderID", data);
                            intent19.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent19);
                            break;
                        case "74":
                            // 根据data跳转商品详情
                            Intent intent20 = new Intent(MessageListActivity.this, ShopDetailActivity.class);
                            intent20.putExtra("id", data);
                            intent20.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent20);
                            // Unlike the content codes, this passes data under "id" to the shop
                            // detail screen.
                            break;
                    }
                }
                catch (Exception e)
                {
                    // Any failure while parsing or launching is printed and dropped, and the list
                    // is left as it is. This covers a null send key, a segment with no colon, or a
                    // position past the list.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void checkLogin(Context context)
    {
        // This is the same empty-USER_ID test as in initView. Only a signed-in user loads the
        // first page, and this method starts login without finishing the activity.
        if (SPUtils.getPrefString(getApplicationContext(), "USER_ID", "")
                .equals(""))
        {
            // 需要重新登录
            Intent login = new Intent(this, NewLoginActivity.class);
            startActivity(login);

        }
        else
        {
            // 不需要重新登录
            loadMessages();
        }
    }

    @Override
    public void widgetClick(View view)
    {
        switch (view.getId())
        {
            case R.id.img_back:
                // getFlags is compared for equality, so if any other flag is set alongside
                // FLAG_ACTIVITY_NEW_TASK, NewMainActivity is not reopened. The screen closes
                // either way.
                if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK)
                {
                    startActivity(new Intent(this, NewMainActivity.class));
                }
                finish();
                break;
        }
    }

    /**
     * Fetches page pageIndex, up to 50 rows, and replaces the whole list with it. Pull-to-refresh
     * resets pageIndex to 1 before calling this.
     */
    private void loadMessages()
    {
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetMessageList");
        if ("0".equals("1"))
        {
            params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        }
        else
        {
            params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        }
        params.put("Account_ID", "" + (AppConfig.accountId));
        params.put("user_Group_ID", "" + (AppConfig.userGroupId));
        params.put("CurrentIndex", "" + pageIndex);
        // Only a CN country code selects "zh", so a zh_TW locale, for example, sends "en".
        boolean isChinese = getResources().getConfiguration().locale.getCountry().equals("CN");
        params.put("lang", "" + (isChinese ? "zh" : "en"));
        params.put("PageSize", "50");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        impl.postNetValue(AppConfig.sendMessageUrl, params, new NetConnectionBack()
        {
            @Override
            public void onSuccess(String result)
            {
                Log.e("tag", "" + result);
                // 解析
                refreshLayout.setRefreshing(false);
                try
                {
                    MessageBean bean = new Gson().fromJson(result, MessageBean.class);
                    // When Gson returns null, as for an empty body, or when data is missing, the
                    // rows already shown stay.
                    if (bean != null && bean.getData() != null)
                    {
                        // The same list object is cleared and refilled, then handed to the adapter
                        // again so it redraws from messages.
                        messages.clear();
                        messages.addAll(bean.getData());
                        messageAdapter.setNewData(messages);
                    }
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error)
            {
                Log.e("tag", "" + error);
                // On a failed request the old rows stay; only the refresh spinner stops.
                refreshLayout.setRefreshing(false);
            }
        }, this);
    }

    /**
     * Requests the page that onLoadMoreRequested has just moved pageIndex to, and appends it. The
     * parameters match loadMessages, except that Member_ID is always USER_ID.
     */
    private void loadMoreMessages()
    {
        NetModelImpl impl = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetMessageList");
        params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Account_ID", "" + (AppConfig.accountId));
        params.put("user_Group_ID", "" + (AppConfig.userGroupId));
        params.put("CurrentIndex", "" + pageIndex);
        boolean isChinese = getResources().getConfiguration().locale.getCountry().equals("CN");
        params.put("lang", "" + (isChinese ? "zh" : "en"));
        params.put("PageSize", "50");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        impl.postNetValue(AppConfig.sendMessageUrl, params, new NetConnectionBack()
        {
            @Override
            public void onSuccess(String result)
            {
                Log.e("tag", "" + result);
                // 解析
                refreshLayout.setRefreshing(false);
                // loadMoreEnd is called on every successful response, before the page is parsed.
                messageAdapter.loadMoreEnd(false);
                try
                {
                    MessageBean bean = new Gson().fromJson(result, MessageBean.class);
                    // New rows go after the existing ones, and setNewData gets the same list, so
                    // the adapter shows every page loaded so far.
                    messages.addAll(bean.getData());
                    messageAdapter.setNewData(messages);
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error)
            {
                Log.e("tag", "" + error);
                refreshLayout.setRefreshing(false);
                pageIndex--;
                // loadMoreFail puts the adapter's load-more footer into its failed state.
                messageAdapter.loadMoreFail();
            }
        }, this);
    }

    @Override
    public void onRefresh()
    {
        Log.e("tag", "下拉刷新");
        // Going back to page 1 makes loadMessages replace the list with the first page, dropping
        // any appended pages.
        pageIndex = 1;
        loadMessages();

    }

    @Override
    public void onLoadMoreRequested()
    {
        // pageIndex moves forward before the request and is moved back if the request fails.
        // The next load-more asks for the same page again.
        pageIndex++;
        loadMoreMessages();
    }

    @Override
    public void onBackPressed()
    {
        // This matches the img_back case in widgetClick, so the back key behaves like the arrow.
        // super.onBackPressed is not called; finish() alone closes the screen.
        if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK)
        {
            startActivity(new Intent(this, NewMainActivity.class));
        }
        finish();
    }

    /**
     * Adds a 40-pixel gap below every row and no offset on the other sides.
     */
    protected static class MessageItemSpacingDecoration extends RecyclerView.ItemDecoration
    {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            outRect.set(0, 0, 0, 40);
        }
    }
}
