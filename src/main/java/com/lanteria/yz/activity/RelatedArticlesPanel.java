/*
 * Shows a list of articles related to one article and opens the tapped one. The constructor wires
 * the RecyclerView with a linear layout, a one-pixel spacing decoration, an ArticleAdapter over
 * dataList and an item-click listener. loadRecruitInfo's counterpart here, loadRelatedArticles,
 * posts GetMyRelateArticleList with the article and member ids; the callback stores the parsed
 * ZXDate in recommendData, shows or hides the whole root view by row count and refills dataList.
 * Clicks read rows from recommendData, so the rows on screen and that field come from the same
 * response.
 */
package com.lanteria.yz.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.ArticleAdapter;
import com.lanteria.yz.callback.DateCallBack;
import com.lanteria.yz.moudel.ZXDate;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RelatedArticlesPanel {
    private final Context context;
    private final String articleId;
    private final String memberId;
    private final View rootView;
    private final RecyclerView recommendRecyclerView;
    /**
     * Used only when logging request errors.
     */
    private String logTag = "RelativeRecommend";
    private final ArticleAdapter adapter;
    /**
     * Null until the first non-null response; replaced by each later one.
     */
    private ZXDate recommendData;
    /**
     * The one list instance shared with the adapter; it is cleared and refilled rather than
     * replaced.
     */
    private final ArrayList<ZXDate.DataBean> dataList;

    public RelatedArticlesPanel(Context context, View rootView, String articleId, String memberId) {
        this.context = context;
        this.articleId = articleId;
        this.memberId = memberId;
        this.rootView = rootView;

        recommendRecyclerView = rootView.findViewById(R.id.recycler_recommend);

        dataList = new ArrayList<>();
        adapter = new ArticleAdapter(dataList);
        adapter.setContext(context);

        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recommendRecyclerView.addItemDecoration(new RecommendDividerDecoration());
        recommendRecyclerView.setAdapter(adapter);

        recommendRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An int_type of "3" opens ShopGoodsWebActivity with the row's title, its ID as
                // AD_ARTICLE_ID and its url_app; any other value opens another ContentActivity for
                // the row's ID.
                if (recommendData.getData().get(position).getInt_type().equals("3") == true) {
                    context.startActivity(new Intent(context, ShopGoodsWebActivity.class)
                            .putExtra("WEB_TITLE", recommendData.getData().get(position).getTitle())
                            .putExtra("AD_ARTICLE_ID", recommendData.getData().get(position).getID())
                            .putExtra("GOODS_SHOP_URL", recommendData.getData().get(position).getUrl_app()));
                } else {

                    context.startActivity(new Intent(context, ContentActivity.class)
                            .putExtra("id", recommendData.getData().get(position).getID()));

                }
            }
        });
    }

    public void loadRelatedArticles() {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetMyRelateArticleList");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("Articel_ID", articleId);
        params.put("Member_ID", memberId);

        Resources resources = context.getResources();
        Locale locale = resources.getConfiguration().locale;
        String language = locale.getCountry().equals("CN") ? "zh" : "en";
        params.put("lang", language + "");

        // The reply is parsed into a ZXDate by DateCallBack and handled in handleData; errors are
        // only logged.
        OkHttpUtils.post().url(AppConfig.apiUrl).params(params).build().execute(
                new DateCallBack() {
                    @Override
                    public void onResponse(ZXDate response) {
                        handleData(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e(logTag, e.toString() + "");

                    }

                    // A null reply is ignored entirely, keeping the previous rows and visibility.
                    public void handleData(ZXDate data) {
                        if (data != null) {
                            recommendData = data;
                            // The whole root view is hidden when zero rows come back and shown for
                            // one or more.
                            if (recommendData.getData().size() > 0) {
                                rootView.setVisibility(View.VISIBLE);
                            } else {
                                rootView.setVisibility(View.GONE);
                            }
                            // dataList is refilled with the new rows, and that same list instance
                            // is handed back to the adapter.
                            dataList.clear();
                            dataList.addAll(recommendData.getData());
                            adapter.setNewData(dataList);
                        }
                    }
                }
        );

    }

    /**
     * Gives every item, the last included, a 1-pixel bottom offset, leaving a thin gap between
     * rows.
     */
    private class RecommendDividerDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 1);
        }
    }
}
