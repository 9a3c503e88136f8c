/*
 * Shows the account's transaction history page by page and opens withdrawal details for rows that
 * carry a cash ID. onCreate fetches page 1, pull-to-refresh resets to page 1, and a scroll-state
 * change at the end of the list asks for the next page. Every request reads and moves the shared
 * pageIndex and loading fields. Each request remembers the page it asked for, and a reply is
 * dropped once pageIndex has moved on. A page-1 reply replaces the list, later pages are appended,
 * and an empty or failed later page rolls pageIndex back so the same page is asked for again.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.BalanceOfPayBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceOfPaymentsActivity extends Activity {


    private View titleTransparentView;

    private ImageView loadingImage;
    /**
     * Backing list for the adapter; page 1 replies replace its contents and later pages add to the
     * end.
     */
    private List<BalanceOfPayBean.DataBean> payments = new ArrayList<>();
    private RecyclerView paymentList;
    private SwipeRefreshLayout refreshLayout;
    private PaymentAdapter paymentAdapter;
    private String versionName;
    /**
     * Page that the most recent request asked for, starting at 1; replies for any other page are
     * ignored.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True while a request for the current page is pending; it blocks further scroll-triggered
     * loads and is cleared only by a reply for the current page.
     */
    private boolean loading;
    private AutoRelativeLayout titleLayout;
    private ImageView backImage;
    private TextView transparentTitleText;

    /**
     * initViews runs first because it sets versionName and attaches the adapter, which
     * loadPayments and its callback depend on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_balance_of_payments);
        initViews();
        showLoading();
        loadPayments();
        bindListeners();
    }

    private void bindListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A refresh moves pageIndex back to 1 even if a later page is still loading, so that reply
        // will be dropped as stale.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadPayments();
            }
        });
        // Checked on every scroll state change. A list at its end with no request pending moves
        // to the next page and requests it.
        paymentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!loading && isAtBottom(paymentList)) {
                    pageIndex = pageIndex + 1;
                    loadPayments();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Reports whether the visible part reaches the end of the content: with range 2000, extent 800
     * and offset 1200 it gives 2000 >= 2000, true; a null view gives false.
     */
    public static boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView != null) {
            if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                    >= recyclerView.computeVerticalScrollRange())
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Posts the "AccountsDetailedList" request for pageIndex with pageSize rows and merges the
     * reply into payments.
     */
    private void loadPayments() {
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> data = new HashMap<String, String>();

        // OP=AccountsDetailedList&Account_ID=&user_Group_ID=&Member_ID=&CurrentIndex=1&PageSize=10
        // OP,Account_ID,user_Group_ID,Member_ID,CurrentIndex,PageSize
        data.put("OP", "AccountsDetailedList");
        if ("0".equals("1")) {
            data.put("Member_ID_Parent",
                    SPUtils.getPrefString(getApplicationContext(), "PARENT_ID", ""));
        }

        data.put("user_Group_ID", AppConfig.userGroupId);
        data.put("Account_ID", AppConfig.accountId);
        data.put("Member_ID",
                SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        data.put("APPType", "android");
        data.put("PlantType", "0");
        data.put("version", versionName);
        // Page number and page size are sent as decimal strings, e.g. "2" and "10".
        data.put("CurrentIndex", pageIndex + "");
        data.put("PageSize", pageSize + "");
        // Snapshot of the page this request is for, compared with pageIndex when the reply
        // arrives.
        final int requestedPage = pageIndex;
        loading = true;
        netModel.postNetValue(AppConfig.listUrl, data,
                new NetConnectionBack() {

                    @Override
                    public void onSuccess(String json) {
                        hideLoading();
                        // Both indicators are hidden for every reply, stale ones included.
                        refreshLayout.setRefreshing(false);
                        // If a refresh set pageIndex to 1 while page 3 was loading, the page 3
                        // reply stops here, so its rows are not appended to the fresh first page.
                        if (requestedPage != pageIndex) {
                            return;
                        }
                        loading = false;
                        boolean added = false;
                        try {
                            BalanceOfPayBean balanceOfPayBean = new Gson().fromJson(json, BalanceOfPayBean.class);
                            if (balanceOfPayBean != null && balanceOfPayBean.getErrorCode().equals("200")) {
                                List<BalanceOfPayBean.DataBean> orders = balanceOfPayBean.getData();
                                if (orders.size() > 0) {
                                    // Only a non-empty page 1 clears the list, so an empty or
                                    // failed refresh keeps the rows already shown.
                                    if (requestedPage == 1) {
                                        payments.clear();
                                    }
                                    payments.addAll(orders);
                                    paymentAdapter.notifyDataSetChanged();
                                    added = true;
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // An empty, unparsable or non-"200" later page undoes the increment: a
                        // failed page 3 sets pageIndex back to 2, so the next scroll to the end
                        // asks for page 3 again.
                        if (!added && requestedPage > 1) {
                            pageIndex = requestedPage - 1;
                        }
                    }

                    @Override
                    public void onError(String error) {
                        hideLoading();
                        refreshLayout.setRefreshing(false);
                        Log.e("TAGresponse", error);
                        if (requestedPage != pageIndex) {
                            return;
                        }
                        loading = false;
                        // A failed later page rolls pageIndex back the same way; a failed page 1
                        // leaves it at 1.
                        if (requestedPage > 1) {
                            pageIndex = requestedPage - 1;
                        }
                    }

                }, this);
    }

    /**
     * Adapts the payments list; it is attached in initViews, before any reply can call
     * notifyDataSetChanged.
     */
    class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(BalanceOfPaymentsActivity.this).inflate(R.layout.balance_item_rv_pp, parent, false);
            return new PaymentViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BalanceOfPayBean.DataBean paymentBean = payments.get(position);
            PaymentViewHolder paymentHolder = (PaymentViewHolder) holder;
            paymentHolder.orderTitleText.setText(paymentBean.getRemarks());
            paymentHolder.orderTimeText.setText(paymentBean.getPubdate());
            // Non-negative values get a "+ " prefix in one color; negative ones drop the minus
            // sign from their text and get "- " in another color, so -25.5 shows as "- 25.5".
            double priceText = paymentBean.getValue();
            if (priceText >= 0) {
                paymentHolder.orderPriceText.setText("+ " + paymentBean.getValue());
                paymentHolder.orderPriceText.setTextColor(Color.parseColor("#ff139bf6"));
            } else {
                paymentHolder.orderPriceText.setText("- " + (priceText + "").replace("-", ""));
                paymentHolder.orderPriceText.setTextColor(Color.parseColor("#ff000000"));
            }
            // cash_ID的数据表明是否存在提现信息
            int int_state = paymentBean.getInt_State();
            // Only rows with a cash ID above zero show a status: 0 and 1 each have their own
            // label, and any other state shows the rejected label.
            if (paymentBean.getCash_ID() > 0) {
                paymentHolder.orderStatusText.setVisibility(View.VISIBLE);
                if (int_state == 0) {
                    paymentHolder.orderStatusText.setText("已申请");
                } else if (int_state == 1) {
                    paymentHolder.orderStatusText.setText("已审核");
                } else {
                    paymentHolder.orderStatusText.setText("已驳回");
                }
            } else {
                paymentHolder.orderStatusText.setVisibility(View.GONE);
            }
            // Set on every bind, which replaces the listener left by the row's previous item.
            paymentHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入提现详情订单中，因为这里CASH_ID大于零，那么就是提现记录
                    if (paymentBean.getCash_ID() > 0) {
                        startActivity(new Intent(BalanceOfPaymentsActivity.this, TiXianDetailActivity.class).putExtra("id", "" + paymentBean.getCash_ID()));
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return payments.size();
        }
    }

    class PaymentViewHolder extends RecyclerView.ViewHolder {
        private AutoRelativeLayout itemLayout;
        private TextView orderTitleText;
        private TextView orderTimeText;
        private TextView orderPriceText;
        private TextView orderStatusText;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
            orderTitleText = (TextView) itemView.findViewById(R.id.tv_item_order);
            orderTimeText = (TextView) itemView.findViewById(R.id.tv_item_order_time);
            orderPriceText = (TextView) itemView.findViewById(R.id.tv_item_order_price);
            orderStatusText = (TextView) itemView.findViewById(R.id.tv_order_status);
        }
    }

    /**
     * Reads the app version, falling back to "1.0" when the lookup throws, then looks up the views
     * and attaches the adapter and a vertical layout manager.
     */
    private void initViews() {
        PackageManager packageManager = this.getPackageManager();// 获取packagemanager
        // 获取当前版本号
        versionName = "1.0";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        loadingImage = (ImageView) findViewById(R.id.img_dialog);
        titleTransparentView = (View) findViewById(R.id.view_ztl);
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backImage = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitleText = (TextView) findViewById(R.id.tv_transparent);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        paymentList = (RecyclerView) findViewById(R.id.rv_list);
        paymentAdapter = new PaymentAdapter();
        paymentList.setAdapter(paymentAdapter);
        paymentList.setLayoutManager(new LinearLayoutManager(this));
    }


    /**
     * Makes the loading image visible and starts the R.anim.tip animation at a constant rate;
     * onCreate shows it before the first request and every reply hides it.
     */
    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        loadingImage.startAnimation(rotateAnimation);
    }

    public void hideLoading() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

}
