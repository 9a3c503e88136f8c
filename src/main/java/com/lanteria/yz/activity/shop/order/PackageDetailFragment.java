/*
 * Shows one package: a title joining the LogisName and logisId arguments, the package's products
 * passed in through the "list" argument, and a timeline fetched with the GetWuLiu request.
 * onCreateView calls initViews first, because loadLogistics writes to the views that initViews
 * finds; loadLogistics then reads the arguments and starts the request. The product list is drawn
 * straight from the argument list. The timeline adapter is only attached once a reply carries at
 * least one entry, so a failed or empty request leaves the timeline blank.
 */
package com.lanteria.yz.activity.shop.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.PackageDetailBean;
import com.lanteria.yz.moudel.WuLiuBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageDetailFragment extends Fragment {
    private RecyclerView productList;
    private TextView titleText;
    private TextView refreshText;
    private RecyclerView logisticsList;

    /**
     * Read from the "list" argument; PackageAdapter reads this field on every bind and count.
     */
    private ArrayList<PackageDetailBean.DataBean.ProductsBean> packageProducts;

    /**
     * Taken from the arguments and sent as LogisId and LogisCode in the GetWuLiu request.
     */
    private String logisId = "";
    private String logisCode = "";
    private String logisName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_package_detail_page, null);

        initViews(rootView);
        loadLogistics();
        return rootView;
    }

    private void loadLogistics() {
        // The arguments must hold a "list" entry; a missing bundle or list throws before any
        // request is sent.
        Bundle bundle = getArguments();
        logisId = bundle.getString("logisId");
        logisCode = bundle.getString("logisCode");
        logisName = bundle.getString("LogisName");
        // The title is LogisName, a full-width colon, then logisId, e.g. "X：123".
        titleText.setText(logisName + "：" + logisId);
        packageProducts = (ArrayList<PackageDetailBean.DataBean.ProductsBean>) bundle.getSerializable("list");
        // An empty list leaves the product RecyclerView with no adapter or layout manager, so
        // nothing is drawn there.
        if (packageProducts.size() > 0) {
            PackageAdapter orderAdapter = new PackageAdapter();
            productList.setAdapter(orderAdapter);
            productList.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "GetWuLiu");
        map.put("LogisId", logisId);
        map.put("LogisCode", logisCode);
        netModel.postNetValue(AppConfig.serverUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    WuLiuBean wuLiuBean = new Gson().fromJson(json, WuLiuBean.class);
                    // Every level is null-checked, so a reply without entries, or with an empty
                    // list, attaches no adapter.
                    if (wuLiuBean != null && wuLiuBean.getData() != null && wuLiuBean.getData().getData() != null && wuLiuBean.getData().getData().size() > 0) {
                        TimelineAdapter timelineAdapter = new TimelineAdapter(wuLiuBean.getData().getData());
                        logisticsList.setAdapter(timelineAdapter);
                        logisticsList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored: no message is shown, and the timeline stays empty.
            @Override
            public void onError(String ex) {
            }
        }, getActivity());
    }

    private void initViews(View view) {
        productList = (RecyclerView) view.findViewById(R.id.rv_products);
        titleText = (TextView) view.findViewById(R.id.tv_kauitiname);
        refreshText = (TextView) view.findViewById(R.id.tv_refresh);
        logisticsList = (RecyclerView) view.findViewById(R.id.rv_list);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds the entries from one reply and draws them in the order the reply gives.
     */
    class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<WuLiuBean.DataBeanX.DataBean> traces;

        public TimelineAdapter(List<WuLiuBean.DataBeanX.DataBean> traces) {
            this.traces = traces;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_wuliu_item, parent, false);
            return new TimelineViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TimelineViewHolder timelineViewHolder = (TimelineViewHolder) holder;
            // Row 0 gets the express_ing icon and the highlight colour on both texts, and every
            // other row gets express_ed and grey. Both branches set all three views, so a recycled
            // holder never keeps the first row's look.
            if (position == 0) {
                timelineViewHolder.statusIcon.setImageResource(R.drawable.express_ing);
                timelineViewHolder.contentText.setTextColor(Color.parseColor("#ff4dcd80"));
                timelineViewHolder.timeText.setTextColor(Color.parseColor("#ff4dcd80"));
            } else {
                timelineViewHolder.statusIcon.setImageResource(R.drawable.express_ed);
                timelineViewHolder.contentText.setTextColor(Color.parseColor("#ff949494"));
                timelineViewHolder.timeText.setTextColor(Color.parseColor("#ff949494"));
            }
            // Text and time are shown exactly as the reply sends them.
            timelineViewHolder.contentText.setText(traces.get(position).getContext());
            timelineViewHolder.timeText.setText(traces.get(position).getFtime());
        }

        @Override
        public int getItemCount() {
            return traces.size();
        }

        class TimelineViewHolder extends RecyclerView.ViewHolder {
            private ImageView statusIcon;
            private TextView contentText;
            private TextView timeText;

            public TimelineViewHolder(View itemView) {
                super(itemView);
                AutoUtils.auto(itemView);

                statusIcon = (ImageView) itemView.findViewById(R.id.iv_position);
                contentText = (TextView) itemView.findViewById(R.id.tv_wuliu);
                timeText = (TextView) itemView.findViewById(R.id.tv_wuliu_time);
            }
        }

    }

    /**
     * Each row shows the product name, the lowest sale price after "￥ ", and the shipped count as
     * "x n".
     */
    class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_package_item, parent, false);
            return new PackageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PackageViewHolder packageViewHolder = (PackageViewHolder) holder;
            PackageDetailBean.DataBean.ProductsBean packageProduct = packageProducts.get(position);
            packageViewHolder.nameText.setText(packageProduct.get商品名称());
            packageViewHolder.priceText.setText("￥ " + packageProduct.get最低销售价());
            packageViewHolder.numText.setText("x " + packageProduct.getNum_发货());
            // The image is only loaded while the fragment has an activity, since GlideUtils is
            // given that activity.
            if (getActivity() != null) {
                GlideUtils.loadPic(getActivity(), packageProduct.get商品主图(), packageViewHolder.goodsImage);
            }
        }

        @Override
        public int getItemCount() {
            return packageProducts.size();
        }

        /**
         * Looks up the row views once per holder; AutoUtils.auto applies the autolayout scaling to
         * the inflated row.
         */
        class PackageViewHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout itemLayout;
            private AutoRelativeLayout imageLayout;
            private ImageView goodsImage;
            private TextView nameText;
            private TextView paramText;
            private TextView priceText;
            private TextView freightText;
            private TextView numText;

            public PackageViewHolder(View itemView) {
                super(itemView);
                AutoUtils.auto(itemView);

                itemLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
                imageLayout = (AutoRelativeLayout) itemView.findViewById(R.id.rl_iv);
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods);
                nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
                paramText = (TextView) itemView.findViewById(R.id.tv_goods_pramater);
                priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
                freightText = (TextView) itemView.findViewById(R.id.tv_yunfei);
                numText = (TextView) itemView.findViewById(R.id.tv_num);
            }
        }
    }

}
