/*
 * Shows a paged list of people who rewarded an article, using an inner adapter that reads the
 * activity's rewards list directly. loadRewards posts the current pageIndex with a page size of
 * 20. It sets the loading flag, which the scroll listener checks before starting another request.
 * The first page replaces the list and later pages append to it. Each row shows the name, an
 * optional intro, and the class name and vip icon for authenticated members. Tapping a row opens
 * PersonalDetailsActivity with that member id.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.RewardBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardPeopleActivity extends Activity {

    private ImageView backButton;
    private TextView titleView;
    private TextView addButton;
    private ImageView emptyImage;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RewardAdapter adapter;
    private String articleId;
    /**
     * Used both as the request's PageSize and to compute the next page from the row count, so the
     * two must stay equal.
     */
    private int pageSize = 20;
    private int pageIndex = 1;
    /**
     * True from the start of a request until its success or error callback. It keeps the scroll
     * listener from sending overlapping requests.
     */
    private boolean loading;
    /**
     * The adapter reads this list directly for row count and binding, so every change must be
     * followed by a notify call.
     */
    private List<RewardBean.DataBean> rewards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_reward_people);
        articleId = getIntent().getStringExtra("ArticleID");
        // Must precede loadRewards, because the response callback uses refreshLayout and adapter.
        initViews();
        loadRewards();
        setListeners();
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes the success handler clear the list before adding rows.
                pageIndex = 1;
                loadRewards();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page follows from the rows already loaded, and no request starts while
                // one is pending. For example, with 20 rows shown, the next bottom gesture requests
                // page 2.
                if (!loading && rewards.size() % pageSize == 0 && isScrolledToBottom(recyclerView)) {
                    // A row count that is not a multiple of 20, such as 35, means the last page
                    // was short, so no further page is requested. For example, 40 rows give 40 /
                    // 20 + 1 = 3.
                    pageIndex = rewards.size() / pageSize + 1;
                    loadRewards();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
    /**
     * RecyclerView 是否已经滚动到底部,无法再向下滚动
     */

    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        // Offset plus visible extent reaching the scroll range means nothing is left below. A null
        // view counts as not at the bottom.
        return recyclerView != null && (recyclerView.computeVerticalScrollOffset() +
                recyclerView.computeVerticalScrollExtent()) >= recyclerView.computeVerticalScrollRange();
    }

    private void loadRewards() {
        loading = true;
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetArticleReward");
        params.put("Articel_ID", articleId);
        params.put("PageSize", "" + pageSize);
        params.put("CurrentIndex", "" + pageIndex);
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("TAGresponse", response);
                refreshLayout.setRefreshing(false);
                // The flag is cleared before parsing, so a bad response does not block later
                // scroll-triggered loads.
                loading = false;

                try {
                    RewardBean bean = new Gson().fromJson(response, RewardBean.class);
                    // A null parse result, such as from an empty body, leaves the list unchanged
                    // after the spinner and flag are reset.
                    if (bean == null) return;
                    if (bean.getErrorCode().equals("200")) {
                        // Replaces on the first page and appends on later ones. A refresh that
                        // returns no rows empties the list.
                        if (pageIndex == 1) rewards.clear();
                        if (bean.getData().size() > 0) {
                            rewards.addAll(bean.getData());
                        }
                        // The whole list is redrawn because rows may have been replaced, not only
                        // appended.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String ex) {
                refreshLayout.setRefreshing(false);
                // pageIndex needs no rollback, because the scroll listener recomputes it from
                // rewards.size() before the next request.
                loading = false;
            }
        }, this);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back_myfans);
        titleView = findViewById(R.id.tv_my_list_title);
        addButton = findViewById(R.id.tv_add);
        emptyImage = findViewById(R.id.iv_list_empty);
        refreshLayout = findViewById(R.id.sr_my_fans);
        recyclerView = findViewById(R.id.rv_my_fans_list);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new RewardAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Rows reuse the item_my_follow layout, so the holder looks up that layout's view ids.
            View root = LayoutInflater.from(RewardPeopleActivity.this).inflate(R.layout.item_my_follow, parent, false);
            return new RewardViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            RewardViewHolder viewHolder = (RewardViewHolder) holder;
            // The position indexes rewards directly, the same list getItemCount reports.
            final RewardBean.DataBean item = rewards.get(position);
            viewHolder.nameView.setText(item.getRealName());
            String introString = item.getJob_business();
            // The intro line is hidden when the text is null or empty, so a recycled row never
            // shows a previous member's intro.
            if (introString != null && !introString.equals("")) {
                viewHolder.introView.setText(introString);
                viewHolder.introView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.introView.setVisibility(View.GONE);
            }
            String className = item.getClass_Name();
            // The class name and vip icon appear only for authenticated members, and the class
            // name only when it is non-empty. Every branch sets visibility so recycled rows are
            // reset.
            if (item.isBit_auth()) {
                if (!className.equals("")) {
                    viewHolder.classView.setText(className);
                    viewHolder.classView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.classView.setVisibility(View.GONE);
                }
                viewHolder.vipIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.classView.setVisibility(View.GONE);
                viewHolder.vipIcon.setVisibility(View.GONE);
            }
            GlideUtils.loadHead(RewardPeopleActivity.this, item.getHeadimgurl(), viewHolder.avatar);

            // The listener captures this row's item, so a tap opens the details of the member
            // bound at bind time.
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RewardPeopleActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("memberid", "" + item.getMember_ID());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rewards.size();
        }

        class RewardViewHolder extends RecyclerView.ViewHolder {
            private AutoRelativeLayout rootLayout;
            private CircleImageView avatar;
            private ImageView vipIcon;
            private TextView msgCount;
            private TextView nameView;
            private TextView classView;
            private TextView introView;
            private TextView remarkView;

            public RewardViewHolder(View rootView) {
                super(rootView);
                // Lets the autolayout library size the inflated row before its child views are
                // looked up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(rootView);
                rootLayout = rootView.findViewById(R.id.linear_list);
                avatar = rootView.findViewById(R.id.iv_head_image);
                vipIcon = rootView.findViewById(R.id.img_vip);
                msgCount = rootView.findViewById(R.id.tv_msg_num);
                nameView = rootView.findViewById(R.id.tv_name_fabulous);
                classView = rootView.findViewById(R.id.tv_class_name);
                introView = rootView.findViewById(R.id.tv_person_intro);
                remarkView = rootView.findViewById(R.id.tv_remark_name);
            }
        }
    }
}
