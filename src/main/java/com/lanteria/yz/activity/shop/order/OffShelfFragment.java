/*
 * Lists one catalog's goods in pages of 40 fetched with the GetProducts request. The user can tick
 * goods and send them in a ProductOnOff request, or move one good to the top with ProductOrderTop.
 * Page state (pageIndex, loadingMore, noMorePages) is shared by the scroll listener,
 * pull-to-refresh, onResume and the network callbacks. Each of these sets pageIndex before calling
 * loadGoods, which reads it for the request and again in the reply. Ticking rows and the
 * select-all box build selectedIds, which setProductsOnOff sends, and a "200" reply to either
 * action reloads from page 1.
 */
package com.lanteria.yz.activity.shop.order;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.HisShopGoodsBean;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OffShelfFragment extends Fragment {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView goodsList;
    private AutoRelativeLayout emptyLayout;
    private ImageView emptyImage;
    private ImageView loadingImage;
    private AutoLinearLayout linearLayout;
    private CheckBox selectAllBox;
    private TextView offShelfButton;

    private GoodsAdapter goodsAdapter;

    private String appVersion;
    private String catalogId;
    private String adminAccountId;
    /**
     * Product IDs, each followed by a comma, e.g. "5,7,". Empty means nothing is selected, and the
     * off-shelf button then sends nothing.
     */
    private String selectedIds = "";

    /**
     * Number of goods asked for per page; a successful reply with fewer than this marks the last
     * page.
     */
    private int pageSize = 40;
    /**
     * 1-based page sent as CurrentIndex. Refresh, resume and a "200" action reply set it back to
     * 1, and scrolling to the bottom raises it.
     */
    private int pageIndex = 1;
    /**
     * True from a scroll-started request until its reply or error, so further scroll events can't
     * ask for another page meanwhile.
     */
    private boolean loadingMore = false;
    private boolean noMorePages = false;

    private HisShopGoodsBean goodsResponse;

    /**
     * The adapter's backing list; it is only ever cleared and refilled in place, so the adapter
     * always reads the same list object.
     */
    private List<HisShopGoodsBean.DataBean> goodsData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_goods_manger_dfk_page, null);
        initViews(rootView);

        // The spinner stays up until the first reply to the load that onResume starts hides it.
        showLoading();

        bindListeners();

        return rootView;
    }

    /**
     * Must run after initViews, because every listener is set on a view found there and the
     * select-all handler uses goodsAdapter.
     */
    private void bindListeners() {
        goodsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Requests the next page at the bottom, unless one is already loading or the last
                // page has been reached.
                if (!loadingMore && !noMorePages && isScrolledToBottom(goodsList)) {
                    loadingMore = true;
                    // The new value is what loadGoods captures as requestPage; onError steps it
                    // back if the request fails.
                    pageIndex++;
                    loadGoods();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh leaves loadingMore alone; the reply or error ends the pull spinner
                // through setRefreshing(false).
                pageIndex = 1;
                loadGoods();
            }
        });

        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rebuilt from scratch each time: checking adds every loaded item's ID, so items
                // 5, 7 and 9 give "5,7,9,", and unchecking leaves it empty.
                selectedIds = "";
                if (isChecked) {
                    for (int i = 0; i < goodsData.size(); i++) {
                        goodsData.get(i).setIschecked(1);
                        selectedIds += goodsData.get(i).getID() + ",";
                        goodsAdapter.notifyDataSetChanged();
                    }
                } else {
                    for (int i = 0; i < goodsData.size(); i++) {
                        goodsData.get(i).setIschecked(0);
                        goodsAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        offShelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the ticked selection, and with nothing ticked no request is made.
                if (!selectedIds.equals("")) {
                    setProductsOnOff(null);
                }
            }
        });
    }

    /**
     * A non-null argument, one row's ID, overwrites selectedIds before sending, so it also
     * replaces whatever was ticked. With null the accumulated selection is sent as it stands.
     */
    private void setProductsOnOff(String bean) {
        if (bean != null) {
            selectedIds = bean;
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "ProductOnOff");
        map.put("Product_IDs", selectedIds);
        map.put("Member_ID", SPUtils.getPrefString(getActivity(), "USER_ID", ""));
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        // bit_On is always "0" here, for the bulk button and for each row's button alike.
        map.put("bit_On", "0");
        map.put("PlantType", "0");

        showLoading();

        netModel.postNetValue(AppConfig.serverUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                hideLoading();
                Log.e("TAGresponse",json);
                try {
                    Status status = new Gson().fromJson(json, Status.class);
                    if (status != null) {
                        // A "200" code reloads page 1, which also clears selectedIds. The server's
                        // data message is shown whatever the code is.
                        if (status.getErrorCode().equals("200")) {
                            pageIndex = 1;
                            loadGoods();
                        }
                        Toast.makeText(getActivity(), status.getData(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String ex) {
                Log.e("TAGresponse", ex);
                hideLoading();
            }
        }, getActivity());
    }

    /**
     * True when the visible extent plus the scroll offset reaches the scroll range, e.g. range
     * 2000, extent 800 and offset 1200 give 2000 >= 2000. A null view gives false.
     */
    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        return (recyclerView != null)
                && (recyclerView.computeVerticalScrollExtent()
                + recyclerView.computeVerticalScrollOffset()) >= recyclerView
                .computeVerticalScrollRange();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, the first one after onCreateView included, so coming back to the
        // screen always reloads page 1.
        pageIndex = 1;
        loadGoods();
    }

    private void loadGoods() {
        PackageManager packageManager = getActivity().getPackageManager();
        // Kept as the value when the package lookup throws NameNotFoundException.
        appVersion = "1.0";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        NetModelImpl netModel = new NetModelImpl();
        // Every field is fixed except ID and Menu_one, which come from the arguments, the stored
        // USER_ID, and the page number.
        Map map = new HashMap<>();
        map.put("OP", "GetProducts");
        map.put("ID", adminAccountId);
        map.put("Member_ID", SPUtils.getPrefString(getActivity(), "USER_ID", ""));
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Catalog_one", "0");
        map.put("Catalog_two", "0");
        map.put("Menu_one", catalogId);
        map.put("Menu_two", "");
        map.put("keyword", "");
        map.put("APPType", "android");
        map.put("PlantType", "0");
        map.put("version", "0");
        map.put("PageSize", pageSize + "");
        map.put("type", "1");
        map.put("CurrentIndex", pageIndex + "");
        // A reply for a later page that arrives after pageIndex went back to 1 is dropped.
        final int requestPage = pageIndex;

        netModel.postNetValue(AppConfig.serverUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                if (requestPage > pageIndex) {
                    return;
                }
                // Reached for whichever request finished, so both spinners are cleared and
                // loadingMore is reset even after a refresh.
                hideLoading();
                refreshLayout.setRefreshing(false);
                loadingMore = false;
                try {
                    goodsResponse = new Gson().fromJson(json, HisShopGoodsBean.class);
                    if (goodsResponse != null && goodsResponse.getErrorCode().equals("200")) {
                        // Recomputed on each "200" reply: with pageSize 40, a page of 40 items
                        // keeps paging on, while 25 items stop it.
                        noMorePages = goodsResponse.getData().size() < pageSize;
                        // 加载商品
                        if (goodsResponse.getData().size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            for (int i = 0; i < goodsResponse.getData().size(); i++) {
                                // Every freshly loaded item starts unticked, whatever state the
                                // select-all box is in.
                                goodsResponse.getData().get(i).setIschecked(0);
                            }
                            // Page 1 replaces the list and the selection, and later pages
                            // append. An empty later page on success changes nothing.
                            if (pageIndex == 1) {
                                goodsData.clear();
                                selectedIds = "";
                            }
                            goodsData.addAll(goodsResponse.getData());

                            goodsAdapter.notifyDataSetChanged();
                        } else if (pageIndex == 1) {
                            goodsData.clear();
                            selectedIds = "";
                            emptyLayout.setVisibility(View.VISIBLE);
                            goodsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A reply that isn't "200" empties page 1 but leaves selectedIds and the
                        // empty view as they were; on a later page what is shown stays.
                        if (pageIndex == 1) {
                            goodsData.clear();
                            goodsAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String ex) {
                if (requestPage > pageIndex) {
                    return;
                }
                hideLoading();
                refreshLayout.setRefreshing(false);
                loadingMore = false;
                // A failed later page is asked for again at the next scroll to the bottom.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                Log.e("TAGresponse", "" + ex);
            }
        }, getActivity());
    }

    /**
     * The arguments must hold "CatalogId" and "mAccountIdAdmin"; with no arguments bundle at all,
     * getArguments() returns null and this throws.
     */
    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        goodsList = (RecyclerView) view.findViewById(R.id.rv_list);
        emptyLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_empty);
        emptyImage = (ImageView) view.findViewById(R.id.iv_empty);
        loadingImage = (ImageView) view.findViewById(R.id.img_dialog1);
        linearLayout = (AutoLinearLayout) view.findViewById(R.id.linear);
        selectAllBox = (CheckBox) view.findViewById(R.id.cb_all);
        offShelfButton = (TextView) view.findViewById(R.id.tv_xiajia);

        Bundle bundle = getArguments();
        catalogId = bundle.getString("CatalogId");
        adminAccountId = bundle.getString("mAccountIdAdmin");

        goodsAdapter = new GoodsAdapter();
        goodsList.setAdapter(goodsAdapter);
        goodsList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Loads R.anim.tip anew on each call and gives it a linear interpolator, so the image spins at
     * a steady speed.
     */
    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loadingImage.startAnimation(operatingAnim);
    }

    /**
     * Clears the animation as well as hiding the image, so the next showLoading starts from a
     * fresh animation.
     */
    public void hideLoading() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Sends ProductOrderTop for this one product to productApiUrl, not serverUrl. On "200" it
     * reloads page 1 so the new order shows, and it always shows the server message.
     */
    private void setProductTop(final HisShopGoodsBean.DataBean bean) {
        NetModelImpl netModel = new NetModelImpl();
        Map map = new HashMap<>();
        map.put("OP", "ProductOrderTop");
        map.put("Product_ID", "" + bean.getID());
        map.put("Member_ID", SPUtils.getPrefString(getActivity(), "USER_ID", ""));
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("PlantType", "0");
        showLoading();
        netModel.postNetValue(AppConfig.productApiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                hideLoading();
                try {
                    Status bean = new Gson().fromJson(json, Status.class);
                    if (bean != null) {
                        if (bean.getErrorCode().equals("200")) {
                            pageIndex = 1;
                            loadGoods();
                        }
                        Toast.makeText(getActivity(), bean.getData(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String ex) {
                Log.e("TAGresponse", ex);
                hideLoading();
            }
        }, getActivity());
    }

    /**
     * Draws goodsData directly. Selection lives in each bean's ischecked flag and in selectedIds,
     * and the row click handler keeps the two in step.
     */
    class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_product_off_shelf, parent, false);
            return new GoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            final HisShopGoodsBean.DataBean bean = goodsData.get(position);
            GlideUtils.loadPic(getActivity(), bean.get商品主图(), goodsViewHolder.goodsImage);
            if (bean.getIschecked() == 1) {
                goodsViewHolder.checkedIcon.setImageResource(R.drawable.mall_cart_selected);
            } else {
                goodsViewHolder.checkedIcon.setImageResource(R.drawable.mall_cart_blank);
            }
            goodsViewHolder.nameText.setText(bean.get商品名称());
            goodsViewHolder.priceText.setText("￥ " + bean.get销售价());
            goodsViewHolder.paramText.setText(bean.get一句话描述());
            goodsViewHolder.saleNumText.setText("已售：" + bean.getInt_sell());
            // 选中逻辑
            goodsViewHolder.checkedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getIschecked() == 1) {
                        goodsViewHolder.checkedIcon.setImageResource(R.drawable.mall_cart_blank);
                        // Adding a leading comma leaves every ID bounded by commas, so only whole
                        // IDs match: removing 7 from "5,7,9," gives ",5,7,9,", then ",5,9,", then
                        // "5,9,".
                        selectedIds = ("," + selectedIds).replace("," + bean.getID() + ",", ",").substring(1);
                        bean.setIschecked(0);
                    } else {
                        goodsViewHolder.checkedIcon.setImageResource(R.drawable.mall_cart_selected);
                        // Appends with a trailing comma, keeping the format that the removal above
                        // depends on.
                        selectedIds += bean.getID() + ",";
                        bean.setIschecked(1);
                    }
                    goodsAdapter.notifyDataSetChanged();
                }
            });
            // The first row gets no top icon, so only the rows below it can be moved to the top.
            if (position == 0) {
                goodsViewHolder.topIcon.setVisibility(View.GONE);
            } else {
                goodsViewHolder.topIcon.setVisibility(View.VISIBLE);
            }

            // Listeners are reattached on every bind, so a recycled holder acts on the bean now at
            // its position.
            goodsViewHolder.onShelfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends this row's ID alone, replacing any ticked selection.
                    setProductsOnOff(bean.getID());
                }
            });
            goodsViewHolder.topIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setProductTop(bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            return goodsData.size();
        }

        /**
         * Looks up the row views once per holder; AutoUtils.auto applies the autolayout scaling to
         * the inflated row.
         */
        class GoodsViewHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout itemLayout;
            private AutoRelativeLayout imageLayout;
            private ImageView goodsImage;
            private ImageView checkedIcon;
            private ImageView topIcon;
            private TextView nameText;
            private TextView paramText;
            private TextView priceText;
            private TextView freightText;
            private TextView numText;
            private TextView saleNumText;
            private TextView onShelfButton;

            public GoodsViewHolder(View itemView) {
                super(itemView);
                AutoUtils.auto(itemView);

                itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
                imageLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_iv);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods);
                checkedIcon = (ImageView) itemView.findViewById(R.id.iv_checked);
                topIcon = (ImageView) itemView.findViewById(R.id.iv_top);
                nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
                paramText = (TextView) itemView.findViewById(R.id.tv_goods_pramater);
                priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
                freightText = (TextView) itemView.findViewById(R.id.tv_yunfei);
                numText = (TextView) itemView.findViewById(R.id.tv_num);
                saleNumText = (TextView) itemView.findViewById(R.id.tv_sale_num);
                onShelfButton = (TextView) itemView.findViewById(R.id.tv_on_shelf);
            }
        }
    }

}
