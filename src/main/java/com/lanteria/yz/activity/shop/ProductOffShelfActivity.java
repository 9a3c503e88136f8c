/*
 * Lists an account's products, taken from the "mAccountIdAdmin" extra, in a paged pull-to-refresh
 * list and lets the user put one or many of them on shelf. loadProducts posts a GetProducts
 * request for page pageIndex with 10 items per page. Pull-to-refresh resets to page 1 and replaces
 * goodsList, while settling at the list's end advances the page and appends to it. Ticking items
 * sets each bean's ischecked flag and enables the bottom button. putOnShelf sends the chosen ids
 * in a ProductOnOff request and, on a 200 reply, removes them from goodsList.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.HisShopGoodsBean;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ProductOffShelfActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

    private ImageView backImage;

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private AutoLinearLayout bottomLayout;

    private ImageView selectAllImage;

    private TextView selectAllText;

    private TextView onShelfText;

    private View dialogView;

    private ProductAdapter adapter;

    /**
     * Backing list for ProductAdapter. A page-1 reply clears it, later pages append to it, and a
     * successful put-on-shelf removes the sent ids from it.
     */
    private ArrayList<HisShopGoodsBean.DataBean> goodsList;

    /**
     * Mirrors the select-all icon. While it is true, newly loaded pages arrive ticked, and
     * unticking any single item sets it back to false.
     */
    private boolean allSelected=false;

    private View emptyView;

    /**
     * Sent as the ID parameter of the product query; it is null if the launching intent lacks the
     * extra.
     */
    private String accountIdAdmin="";

    /**
     * 1-based page number sent as CurrentIndex. onRefresh resets it to 1, the scroll listener
     * increments it, and a failed later page decrements it.
     */
    private int pageIndex=1;

    /** True once the latest requested page came back with fewer than PageSize items. */
    private boolean lastPage=false;

    /** 选中的商品id们**/
    private String selectedIds="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_product_off_shelf);

        Intent intent=getIntent();
        accountIdAdmin=intent.getStringExtra("mAccountIdAdmin");

        // initViews must run before initRecycler and initListeners, which use the fields it fills.
        // initRecycler must run before loadProducts, whose callback uses goodsList and adapter.
        initViews();

        initRecycler();

        initListeners();

        loadProducts();

    }

    /**
     * 加载商品
     */
    private void loadProducts(){
        PackageManager packageManager = getPackageManager();
        try {
            String versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        // Captured so the callback can tell whether it answers the latest request. A reply for a
        // page other than the current pageIndex neither updates lastPage nor rolls pageIndex back.
        final int requestedPage=pageIndex;

        Map<String,String> map=new HashMap<>();
        map.put("OP","GetProducts");
        map.put("ID",accountIdAdmin);
        map.put("Member_ID", SPUtils.getPrefString(getApplicationContext(),"USER_ID",""));
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Catalog_one","0");
        map.put("Catalog_two","0");
        map.put("Menu_one","");
        map.put("Menu_two","");
        map.put("keyword","");
        map.put("APPType","android");
        map.put("PlantType","0");
        map.put("version","0");
        // The threshold of 10 used for lastPage in the success callback must match this page size.
        map.put("PageSize","10");
        map.put("type","-1");
        map.put("CurrentIndex",""+pageIndex);
        netModel.postNetValue(AppConfig.serverUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                // Both callbacks stop the refresh spinner, so a pull-to-refresh ends whatever the
                // outcome.
                refreshLayout.setRefreshing(false);
                Log.e("TAGresponse","response"+response);

                try {
                    Gson gson=new Gson();
                    HisShopGoodsBean bean =gson.fromJson(response,HisShopGoodsBean.class);
                    // Example: a 200 reply to the current page with 7 items sets lastPage to true
                    // and stops further scroll-triggered loads, while a full page of 10 leaves it
                    // false.
                    if (bean!=null&&bean.getErrorCode().equals("200")&&requestedPage==pageIndex)
                        lastPage=bean.getData().size()<10;

                    // An empty or failed reply leaves both the list and the empty view as they
                    // were, so a refresh that returns nothing keeps showing the old items.
                    if (bean!=null&&bean.getErrorCode().equals("200")&&bean.getData().size()>0){
                        emptyView.setVisibility(View.GONE);
                        // Server items start unticked. The select-all pass below ticks them again
                        // if select-all is on.
                        for (int i=0;i<bean.getData().size();i++){
                            bean.getData().get(i).setIschecked(0);
                        }

                        // Only a page-1 reply replaces the list; replies for later pages append to
                        // it.
                        if (requestedPage==1)
                        goodsList.clear();

                        goodsList.addAll(bean.getData());

                        // While select-all is on, every item is ticked again, including the ones
                        // just appended, so the icon stays truthful.
                        if (allSelected){
                            for (int i=0;i<goodsList.size();i++) {
                                goodsList.get(i).setIschecked(1);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                hideLoading();
                // Rolling back only when the failed page is still the current one means a stale
                // failure cannot undo a newer page advance. Page 1 is never rolled back, so
                // pageIndex stays at 1 or more.
                refreshLayout.setRefreshing(false);
                // A failed later page is asked for again at the next scroll to the end.
                if (requestedPage>1&&requestedPage==pageIndex)
                    pageIndex--;
                Log.e("TAGresponse",""+error);
            }
        }, this);
    }


    /**
     * 初始化recycler
     */
    private void initRecycler() {

        adapter=new ProductAdapter();
        goodsList=new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        backImage.setOnClickListener(this);
        selectAllImage.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling settles with the list at its end and more pages remain, pageIndex
                // advances and that page is requested. pageIndex goes back to 1 only through onRefresh.
                if (newState==RecyclerView.SCROLL_STATE_IDLE&&!lastPage&&isAtBottom(ProductOffShelfActivity.this.recyclerView)){
                    Log.e("ProductOffShelf","加载更多");
                    // Example: with pages 1 and 2 loaded and lastPage false, this requests page 3.
                    pageIndex+=1;
                    loadProducts();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
    /**
     * Checks whether the recycler view is scrolled to the bottom
     */
    boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null)
            return false;

        // Extent is the visible height, offset the distance scrolled and range the total content
        // height. When extent plus offset reaches range, the last content is on screen. For
        // example, extent 800 plus offset 1200 is at least range 2000.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }
    /**
     * 初始化view
     */
    private void initViews() {
        backImage= (ImageView) findViewById(R.id.img_back);
        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.sr_product);
        recyclerView= (RecyclerView) findViewById(R.id.recycler_product);
        bottomLayout= (AutoLinearLayout) findViewById(R.id.linear_bottom);
        selectAllImage= (ImageView) findViewById(R.id.img_select_all);
        selectAllText= (TextView) findViewById(R.id.tv_select_all);
        onShelfText= (TextView) findViewById(R.id.tv_on_shelf);
        // Spinner image shown by showLoading and hidden by hideLoading.
        dialogView= findViewById(R.id.img_dialog);
        // Shown only after a put-on-shelf empties the list, and hidden again when a load returns
        // items.
        emptyView= findViewById(R.id.rl_empty);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_select_all:
            case R.id.tv_select_all:
                // Select-all does nothing while the list is empty.
                if (goodsList.size()>0)
                toggleSelectAll();
                break;
            // This case fires only while onShelfText has this activity as its listener, which is
            // set only once at least one item is ticked. Passing null makes putOnShelf collect
            // every ticked id.
            case R.id.tv_on_shelf:

                putOnShelf(null);

                break;
        }
    }

    /**
     * 切换全选
     */
    private void toggleSelectAll() {
        Log.e("log1","点击");
        if (allSelected){
            allSelected=false;
            selectAllImage.setImageResource(R.drawable.mall_cart_blank);

            onShelfText.setBackgroundColor(getResources().getColor(R.color.light_red_bg));

            // Removing the listener disables the bottom button, because it acts only through
            // onClick.
            onShelfText.setOnClickListener(null);

            for (int i=0;i<goodsList.size();i++){
                goodsList.get(i).setIschecked(0);
            }
        }else{
            allSelected=true;
            selectAllImage.setImageResource(R.drawable.mall_cart_selected);

            onShelfText.setBackgroundColor(getResources().getColor(R.color.red));

            onShelfText.setOnClickListener(this);

            // Only items already loaded are ticked here. Pages loaded later are ticked on arrival
            // because allSelected stays true.
            for (int i=0;i<goodsList.size();i++){
                goodsList.get(i).setIschecked(1);
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh() {
        // With pageIndex at 1, the reply replaces goodsList instead of appending, and lastPage is
        // recomputed from that reply.
        pageIndex=1;
        loadProducts();
    }


    public void showLoading() {
        dialogView.setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(this, R.anim.tip);
        // A linear interpolator gives the tip animation a constant rate.
        a.setInterpolator(new LinearInterpolator());
        dialogView.startAnimation(a);
    }

    /** 取消加载信息对话框 */
    public  void hideLoading() {
        // Clearing the animation before hiding stops the one started in showLoading.
        dialogView.clearAnimation();
        dialogView.setVisibility(View.GONE);
    }


    /**
     * 上架
     * @param id
     */
    private void putOnShelf(String id) {

        // A non-null id, from an item's own shelf button, sends just that product. Null rebuilds
        // selectedIds from the ticked flags. Each id is prepended with a trailing comma and the
        // final comma is cut off, so ticking A then B gives "A,", then "B,A,", then "B,A".
        if (id!=null){
            selectedIds=id;
        }else{
            selectedIds="";
            for (int i=0;i<goodsList.size();i++){
                HisShopGoodsBean.DataBean item=goodsList.get(i);
                if (item.getIschecked()==1)
                    selectedIds=item.getID()+","+selectedIds;
            }
            // When nothing is ticked, the string stays empty and is sent that way.
            if (!selectedIds.equals(""))
                selectedIds=selectedIds.substring(0, selectedIds.length()-1);
        }

        NetModelImpl netModel=new NetModelImpl();
        Map<String,String> map=new HashMap<>();
        map.put("OP","ProductOnOff");
        map.put("Product_IDs",selectedIds);
        map.put("Member_ID",SPUtils.getPrefString(getApplicationContext(),"USER_ID",""));
        map.put("user_Group_ID",AppConfig.userGroupId);
        map.put("Account_ID",AppConfig.accountId);
        map.put("bit_On","1");
        map.put("PlantType","0");
        // The spinner is hidden in both callbacks.
        showLoading();
        netModel.postNetValue(AppConfig.serverUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                Log.e("TAGresponse",response);

                try {
                    Gson gson=new Gson();
                    Status bean =gson.fromJson(response,Status.class);

                    if (bean!=null) {
                        if (bean.getErrorCode().equals("200")) {
                            // Removing while walking forward needs the i-- that follows, so the
                            // element shifted into slot i is checked too.
                            for (int i = 0; i < goodsList.size(); i++) {
                                // compare whole ids so that e.g. "1" does not match "12"
                                if (Arrays.asList(selectedIds.split(",")).contains(goodsList.get(i).getID())) {
                                    goodsList.remove(i);
                                    i--;
                                }
                            }

                            // Resets select-all once the list is empty, so the icon does not stay
                            // on with no items.
                            if (goodsList.size()==0){
                                emptyView.setVisibility(View.VISIBLE);
                                allSelected=false;

                                selectAllImage.setImageResource(R.drawable.mall_cart_blank);

                                onShelfText.setBackgroundColor(getResources().getColor(R.color.light_red_bg));

                            }

                            // With nothing ticked any more, disable the bottom button.
                            int checkedCount=0;
                            for (int i=0;i<goodsList.size();i++){
                                if (goodsList.get(i).getIschecked()==1)
                                    checkedCount++;
                            }
                            if (checkedCount==0){
                                onShelfText.setBackgroundColor(getResources().getColor(R.color.light_red_bg));
                                onShelfText.setOnClickListener(null);
                            }

                            adapter.notifyDataSetChanged();
                        }

                        // The toast shows the server's data text whether or not the code was 200.
                        Toast.makeText(ProductOffShelfActivity.this,bean.getData(),Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("TAGresponse",error);
                hideLoading();
            }
        }, this);
    }


    /**
     * 适配器
     */
    class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=LayoutInflater.from(ProductOffShelfActivity.this).inflate(R.layout.item_product_off_shelf,parent,false);

            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ProductViewHolder viewHolder= (ProductViewHolder) holder;
            // Listeners are created anew on each bind and capture this position's bean, so a
            // recycled holder always acts on the item it currently shows.
            final HisShopGoodsBean.DataBean bean=goodsList.get(position);

            // On this screen the top badge is always hidden and the shelf button's label is fixed.
            viewHolder.topImage.setVisibility(View.GONE);

            viewHolder.shelfText.setText("上架");

            viewHolder.shelfText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    putOnShelf(bean.getID());
                }
            });

            GlideUtils.loadPic(ProductOffShelfActivity.this,bean.get商品主图(),viewHolder.goodsImage);

            Log.e("TAGresponse",""+bean.getIschecked());
            if (bean.getIschecked()==1){
                viewHolder.checkedImage.setImageResource(R.drawable.mall_cart_selected);
            }else
                viewHolder.checkedImage.setImageResource(R.drawable.mall_cart_blank);

            // Tapping the row opens the detail screen with this product's ID as the "id" extra.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(ProductOffShelfActivity.this,ShopDetailActivity.class).putExtra("id",bean.getID()));
                }
            });

            viewHolder.nameText.setText(bean.get商品名称());

            viewHolder.priceText.setText("￥ "+bean.get销售价());

            viewHolder.parameterText.setText(bean.get一句话描述());

            viewHolder.saleText.setText("已售："+bean.getInt_sell());

            // Toggles one item's tick and keeps selectedIds, allSelected, the select-all icon and
            // the bottom button in step.
            viewHolder.checkedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getIschecked() == 1) {
                        viewHolder.checkedImage.setImageResource(R.drawable.mall_cart_blank);
                        // selectedIds is kept as a running list here, but putOnShelf(null)
                        // rebuilds it from the ticked flags before sending.
                        selectedIds=selectedIds.replace(bean.getID()+",","");
                        bean.setIschecked(0);
                        allSelected=false;
                        selectAllImage.setImageResource(R.drawable.mall_cart_blank);
                    } else {
                        viewHolder.checkedImage.setImageResource(R.drawable.mall_cart_selected);
                        selectedIds+=(bean.getID()+",");
                        bean.setIschecked(1);

                        int checkedCount=0;
                        for (int i=0;i<goodsList.size();i++){

                            if (goodsList.get(i).getIschecked()==1)
                                checkedCount++;
                        }

                        // Select-all turns on only when every loaded item is ticked, for example
                        // 10 of 10.
                        if (checkedCount==goodsList.size()){
                            allSelected=true;
                            selectAllImage.setImageResource(R.drawable.mall_cart_selected);
                        }
                    }
                    Log.e("TAGresponse",selectedIds);


                    adapter.notifyDataSetChanged();

                    int num=0;
                    for (int i=0;i<goodsList.size();i++){

                        if (goodsList.get(i).getIschecked()==1)
                            num++;

                    }
                    // The bottom button is enabled exactly when at least one loaded item is
                    // ticked.
                    if (num>0){
                        onShelfText.setBackgroundColor(getResources().getColor(R.color.red));
                        onShelfText.setOnClickListener(ProductOffShelfActivity.this);
                    }else {
                        onShelfText.setBackgroundColor(getResources().getColor(R.color.light_red_bg));
                        onShelfText.setOnClickListener(null);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }

        class ProductViewHolder extends RecyclerView.ViewHolder{

            private AutoRelativeLayout itemLayout,imageLayout;

            private ImageView goodsImage,checkedImage;

            private TextView nameText,parameterText,priceText,shippingText,numText,saleText,shelfText;

            private ImageView topImage;

            public ProductViewHolder(View itemView) {
                super(itemView);
                // Scales the item's sizes with the AutoLayout library, which also provides this
                // screen's Auto* layouts.
                AutoUtils.autoSize(itemView);

                itemLayout= (AutoRelativeLayout) itemView.findViewById(R.id.rl_item);
                imageLayout= (AutoRelativeLayout) itemView.findViewById(R.id.rl_iv);
                goodsImage= (ImageView) itemView.findViewById(R.id.iv_goods);
                checkedImage= (ImageView) itemView.findViewById(R.id.iv_checked);
                nameText= (TextView) itemView.findViewById(R.id.tv_goods_name);
                parameterText= (TextView) itemView.findViewById(R.id.tv_goods_pramater);
                priceText= (TextView) itemView.findViewById(R.id.tv_goods_price);
                shippingText= (TextView) itemView.findViewById(R.id.tv_yunfei);
                numText= (TextView) itemView.findViewById(R.id.tv_num);
                saleText= (TextView) itemView.findViewById(R.id.tv_sale_num);
                shelfText= (TextView) itemView.findViewById(R.id.tv_on_shelf);
                topImage= (ImageView) itemView.findViewById(R.id.iv_top);

            }

        }
    }



}
