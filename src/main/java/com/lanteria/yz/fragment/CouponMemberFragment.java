/*
 * Shows a paged list of the members tied to one coupon, loaded from the server ten at a time.
 * onCreateView reads the account, coupon and type arguments, binds the views and requests page 1.
 * Pull-to-refresh resets pageIndex to 1, and a scroll that comes to rest at the end of the list
 * requests the next page. Every request reads the shared pageIndex. Its callback replaces (page 1)
 * or extends the members list, which the inner adapter reads directly. An error or a 404 on a
 * later page steps pageIndex back, so the next bottom scroll asks for that page again.
 */
package com.lanteria.yz.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.MyCitiesActivity;
import com.lanteria.yz.moudel.CouponMemberBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponMemberFragment extends Fragment {
    private String userId;
    private FragmentActivity activity;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CouponMemberBean memberBean;
    private AutoRelativeLayout emptyLayout;
    private ImageView loadingImage;
    /**
     * Recomputed on each scroll-state change and read only right after it is set. It is true only
     * when scrolling stopped with the list at its end.
     */
    private boolean atBottom;
    /**
     * One-based page sent as CurrentIndex. Refresh sets it to 1 and a bottom scroll raises it. An
     * error or 404 on a later page lowers it again.
     */
    private int pageIndex = 1;
    private int accountId;
    private int couponId;
    private int couponType;
    private String appVersion;
    /**
     * Backing list shared with CouponMemberAdapter. A page 1 response clears it, and later pages
     * append to it.
     */
    private List<CouponMemberBean.Data> members = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_use, null, false);
        activity = getActivity();
        userId = SPUtils.getPrefString(activity.getApplicationContext(), "USER_ID", "");
        // A missing key falls back to 0 for each id and for the type. getArguments() itself must
        // be non-null, or this line throws.
        accountId = getArguments().getInt("account_id_admin", 0);
        couponId = getArguments().getInt("Coupon_ID", 0);
        // Sent as Type with each request. onBindViewHolder also reads it to show (1) or hide (0)
        // the use-type label.
        couponType = getArguments().getInt("type", 0);
        // bindViews must run before refreshData, because showLoading and the request callback use
        // the views it looks up.
        bindViews(view);
        refreshData();
        setListeners();
        return view;
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With the page back at 1, the callback clears members instead of appending, so a
                // refresh replaces the list.
                pageIndex = 1;
                refreshData();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This check runs only when scrolling comes to rest. The page number goes up before the
                // request is made, so CurrentIndex always names the next page.
                atBottom = newState == RecyclerView.SCROLL_STATE_IDLE
                        && isScrolledToBottom(CouponMemberFragment.this.recyclerView);
                if (atBottom) {
                    ++pageIndex;
                    requestMembers();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * findViewById
     */
    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        refreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        recyclerView = view.findViewById(R.id.rl_coupon_list);
        loadingImage = view.findViewById(R.id.img_dialog);
        emptyLayout = view.findViewById(R.id.rl_empty);
        // Gives every row a 1-pixel gap beneath it through ListDividerDecoration.
        recyclerView.addItemDecoration(new ListDividerDecoration());
    }

    private void refreshData() {
        // Only the first load and pull-to-refresh show the spinner. Paging from the scroll
        // listener calls requestMembers directly, without it.
        showLoading();
        requestMembers();
    }

    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.tip);
        // Swaps in a linear interpolator so the loaded rotation spins at a constant speed.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(rotateAnimation);
    }

    public void hideLoading() {
        // Stops the rotation before hiding the view, so the animation does not keep running on a
        // view that is gone.
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    private void requestMembers() {
        PackageManager manager = activity.getPackageManager();
        // Falls back to "1.0" when the package lookup fails. The version is sent as "version" with
        // every request.
        appVersion = "1.0";

        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetGroupMemberList");
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", accountId + "");
        params.put("Coupon_ID", couponId + "");
        params.put("Type", couponType + "");
        params.put("PageSize", "10");
        params.put("CurrentIndex", pageIndex + "");
        params.put("version", appVersion);
        // Sends "zh" only when the locale's country is exactly CN. Any other country, for example
        // TW, sends "en".
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN")?"zh":"en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");

        netModel.postNetValue(AppConfig.groupMemberListUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                // Both the spinner and the refresh indicator stop on every successful response,
                // whatever its error code.
                hideLoading();
                refreshLayout.setRefreshing(false);
                Log.e("getCouponListActivity", result);
                //解析result
                try {
                    memberBean = new Gson().fromJson(result, CouponMemberBean.class);
                    // The parsed response must carry an error code, since equals is called on it.
                    // The catch below handles only JsonSyntaxException.
                    if (memberBean != null && memberBean.getErrorCode().equals("200")) {
                        emptyLayout.setVisibility(View.GONE);
                        // A 200 with an empty data list leaves members, the adapter and pageIndex
                        // as they are.
                        if (memberBean.getData().size() > 0) {
                            if (pageIndex == 1) {
                                members.clear();
                            }
                            members.addAll(memberBean.getData());
                            // The first page with data sets the adapter and layout manager; later
                            // pages refresh it. The adapter reads the shared members list directly.
                            if (recyclerView.getAdapter() == null) {
                                CouponMemberAdapter memberAdapter = new CouponMemberAdapter();
                                recyclerView.setAdapter(memberAdapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                            } else {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                    } else if (memberBean != null && memberBean.getErrorCode().equals("404")) {
                        if (pageIndex == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            --pageIndex;
                            ToastUtils.showToast(activity, "无更多数据");
                        }
                    } else {
                        hideLoading();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                hideLoading();
                refreshLayout.setRefreshing(false);
                // Only later pages are rolled back. A failed page 1 keeps pageIndex at 1 and
                // leaves the previous rows on screen.
                if (pageIndex > 1) {
                    --pageIndex;
                }
                Log.e("TAGresponse", result);
            }
        }, activity);
    }

    /**
     * Adds the visible extent to the scroll offset and compares the sum with the total range. For
     * example, extent 800 plus offset 1200 reaches a range of 2000, so the list counts as at its
     * end. A null view returns false.
     */
    private boolean isScrolledToBottom(RecyclerView recyclerView) {
        if (recyclerView != null) {
            int scrollY = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset();
            int scrollRange = recyclerView.computeVerticalScrollRange();
            return scrollY >= scrollRange;
        }
        return false;
    }

    /**
     * Sets only a 1-pixel bottom offset for each item, which leaves a thin gap as a divider
     * between rows.
     */
    protected static class ListDividerDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 1);
        }
    }

    /**
     * Reads the fragment's members list and couponType directly. Changes to the list show only
     * after notifyDataSetChanged.
     */
    class CouponMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.recycle_item_coupon_member, parent, false);
            return new CouponMemberViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            CouponMemberViewHolder viewHolder = (CouponMemberViewHolder) holder;
            GlideUtils.loadPic(activity, members.get(position).getHeadimgurl(), viewHolder.avatar);
            viewHolder.nameView.setText(members.get(position).getName());
            // A date longer than 10 characters is cut to its first 10. A value of 10 characters or
            // fewer shows nothing.
            if (members.get(position).getPubdate_last().length() > 10) {
                viewHolder.dateView.setText(members.get(position).getPubdate_last().substring(0, 10));
            } else {
                viewHolder.dateView.setText("");
            }
            // Type 1 shows the label and type 0 hides it. Any other type keeps whatever visibility
            // the recycled holder last had.
            if (couponType == 1) {
                viewHolder.typeView.setVisibility(View.VISIBLE);
            } else if (couponType == 0) {
                viewHolder.typeView.setVisibility(View.GONE);
            }
            // Use types "1", "2" and "3" each set their own label text, and any other value hides
            // the label. The known values do not change visibility, so under type 0 the label
            // stays hidden.
            switch (members.get(position).getUseType()) {
                case "1":
                    viewHolder.typeView.setText("服务订单");
                    break;
                case "2":
                    viewHolder.typeView.setText("商城订单");
                    break;
                case "3":
                    viewHolder.typeView.setText("线下支付");
                    break;
                default:
                    viewHolder.typeView.setVisibility(View.GONE);
                    break;
            }
            // Opens MyCitiesActivity for the tapped member. It passes the member's ID as a string,
            // the avatar URL and the name. position is the one captured when the row was bound.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, MyCitiesActivity.class).putExtra("userId", members.get(position).getID() + "")
                            .putExtra("head_img", members.get(position).getHeadimgurl()).putExtra("nickname", members.get(position).getName()));
                    Log.e("userid", "" + members.get(position).getID());
                }
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        class CouponMemberViewHolder extends RecyclerView.ViewHolder {
            private AutoLinearLayout itemLayout;
            private ImageView avatar;
            private TextView nameView;
            private TextView dateView;
            private TextView typeView;


            public CouponMemberViewHolder(View view) {
                super(view);
                // Applies autolayout's size scaling to the row before its child views are looked
                // up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(view);
                itemLayout = (AutoLinearLayout) view.findViewById(R.id.linearLayout);
                avatar = view.findViewById(R.id.iv_pic);
                nameView = view.findViewById(R.id.tv_name);
                dateView = view.findViewById(R.id.tv_date);
                typeView = view.findViewById(R.id.tv_type);
            }
        }
    }
}
