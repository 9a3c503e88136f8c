/*
 * Shows the packages of a return/refund order. onCreate reads the orderID and RefundID extras and
 * binds the views, then posts a BackOrderNmPackage request. Gson parses the JSON reply into a
 * PackageDetailBean. Each entry in the bean's data list becomes a PackageDetailFragment page with
 * its own tab. The receiver name, address, remark and shop name fill the header, and the call,
 * voice and message icons get listeners that read the same bean. A rotating loading icon shows
 * from the request until either callback runs.
 */
package com.lanteria.yz.activity.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.activity.shop.order.PackageDetailFragment;
import com.lanteria.yz.moudel.PackageDetailBean;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.DensityUtil;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.tencent.TIMConversationType;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退货退款包裹详情页面
 */
public class RefuntPackageDetailActivity extends FragmentActivity {
/**
 * Read from the "orderID" extra and posted as OrderNm_ID. It must be set before loadPackageDetail
 * runs so the request carries it.
 */
private  String orderId;
    private View transparentView;
    private AutoLinearLayout titleLayout;
    private ImageView backButton;
    private TextView titleText;
    private AutoRelativeLayout autoRelativeLayout;
    private ImageView addressIcon;
    private TextView nameKeyText;
    private TextView receiverName;
    private TextView addressKeyText;
    private TextView receiverAddress;
    private TextView buyerRemark;
    private ImageView userIcon;
    private TextView shopName;
    private ImageView callIcon;
    private ImageView messageIcon;
    private ImageView voiceIcon;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AutoLinearLayout allLayout;
    private ImageView loadingIcon;
    /**
     * Tab titles built from the reply. Entry i names fragments entry i, and FragmentTabAdapter
     * reads both lists by the same position, so they must grow together.
     */
    private List<String> pageTitles;
    /**
     * One PackageDetailFragment per package, in the order of the reply's data list.
     * FragmentTabAdapter keeps and reads this same list object.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Read from the "RefundID" extra and posted unchanged as the RefundID parameter.
     */
    private String refundId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_package_detail);
        orderId = getIntent().getStringExtra("orderID");
        refundId = getIntent().getStringExtra("RefundID");
        findViews();
        loadPackageDetail();
        setBackListener();
    }

    private void setBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts to AppConfig.serverUrl with OP BackOrderNmPackage plus the group, account, order and
     * refund ids. Both callbacks call hideLoading first, so the spinner stops whether the request
     * succeeds or fails.
     */
    private void loadPackageDetail() {
        showLoading();
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "BackOrderNmPackage");
        Log.e("TAGorderID", orderId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("OrderNm_ID", orderId);
        params.put("RefundID",refundId);
        params.put("PlantType", "0");
        netModel.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAGresponse", result);
                hideLoading();
                try {
                    // A reply that does not fit PackageDetailBean throws JsonSyntaxException,
                    // which is caught below. In that case no views are changed beyond hiding the
                    // spinner.
                    final PackageDetailBean bean = new Gson().fromJson(result, PackageDetailBean.class);
                    if (bean != null) {
                        allLayout.setVisibility(View.VISIBLE);
                        Log.e("TAGresponse", "" + bean.getData());
                        // With no packages the tab strip is hidden and no pages are built. The
                        // header fields below are still filled from the same bean.
                        if(bean.getData()==null||bean.getData().size()==0){
                            tabLayout.setVisibility(View.GONE);
                        }else{
                            if (bean.getData().size() > 0) {
                                pageTitles = new ArrayList<>();
                                // Example: two packages give the titles 包裹1 and 包裹2 and two
                                // fragments. Each fragment gets its package's logisId, logisCode
                                // and LogisName as strings, where "" + value turns a null into
                                // "null", and its products under "list".
                                for (int i = 0; i < bean.getData().size(); i++) {
                                    Log.e("TAGresponse", "" + bean.getData().get(i).getLogisCode());
                                    Log.e("TAGresponse", "" + bean.getData().get(i).getLogisId());
                                    pageTitles.add("包裹" + (i + 1));
                                    PackageDetailFragment detailFragment = new PackageDetailFragment();
                                    Bundle itemBundle = new Bundle();
                                    itemBundle.putString("logisId", "" + bean.getData().get(i).getLogisId());
                                    itemBundle.putString("logisCode", "" + bean.getData().get(i).getLogisCode());
                                    itemBundle.putString("LogisName", "" + bean.getData().get(i).getLogisName());
                                    itemBundle.putSerializable("list", bean.getData().get(i).getProducts());
                                    detailFragment.setArguments(itemBundle);
                                    fragments.add(detailFragment);
                                }
                                // The adapter is created only after every title and fragment is
                                // added, because its page count comes from the fragment list size.
                                setupTabs();
                            }
                        }

                        receiverName.setText(bean.get收货人_姓名());
                        receiverAddress.setText(bean.get收货人_详细地址());
                        buyerRemark.setText("买家留言:" + bean.get订单_店铺_备注());
                        shopName.setText(bean.getRealName());
                        // The contact icons are bound here only after a reply parses into a
                        // non-null bean. Before that point this code sets no click handling on
                        // them.
                        bindContactButtons(bean);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String e) {
                hideLoading();
                Log.e("TAGresponse", e);
            }
        }, RefuntPackageDetailActivity.this);
    }

    /**
     * Connects the pager to the tabs, then sets each tab's width to the width of its title text.
     * Each tab gets left and right margins equal to DensityUtil.dip2px(this, 10). If a private
     * field lookup or access fails, the exception is caught and logged and the tabs keep their
     * default sizing.
     */
    private void setupTabs() {
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), pageTitles, fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        try {
            // shrink each tab to its text width via the TabLayout's private views
            Field field = tabLayout.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout linearLayout = (LinearLayout) field.get(tabLayout);
            int left = DensityUtil.dip2px(this, 10);
            int right = DensityUtil.dip2px(this, 10);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View child = linearLayout.getChildAt(i);
                Field childField = child.getClass().getDeclaredField("mTextView");
                childField.setAccessible(true);
                TextView textView = (TextView) childField.get(child);
                child.setPadding(0, 0, 0, 0);
                int width = 0;
                // Before the first layout pass getWidth returns 0. In that case the text is
                // measured with unspecified specs (0, 0) so its natural width is used instead.
                width = textView.getWidth();
                if (width == 0) {
                    textView.measure(0, 0);
                    width = textView.getMeasuredWidth();
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                // With padding already zeroed, a tab's footprint is its text width plus both
                // margins. For example, a 40 px title with 30 px margins takes 100 px of the
                // strip.
                params.width = width;
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * All three listeners capture the bean from this one response, so the phone number and member
     * ids they use are fixed when binding happens.
     */
    private void bindContactButtons(final PackageDetailBean bean) {

        callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone(bean);
            }
        });
        voiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChat(bean);
            }
        });
        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMessageChat(bean);
            }
        });
    }

    private void findViews() {
        transparentView = findViewById(R.id.view_ztl);
        titleLayout = (AutoLinearLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        titleText = (TextView) findViewById(R.id.tv_transparent);
        autoRelativeLayout = (AutoRelativeLayout) findViewById(R.id.rl_item);
        addressIcon = (ImageView) findViewById(R.id.iv_address);
        nameKeyText = (TextView) findViewById(R.id.tv_gsp_key);
        receiverName = (TextView) findViewById(R.id.tv_gsp_name);
        addressKeyText = (TextView) findViewById(R.id.tv_gsaddress_key);
        receiverAddress = (TextView) findViewById(R.id.tv_gsaddress_content);
        buyerRemark = (TextView) findViewById(R.id.tv_remark);
        userIcon = (ImageView) findViewById(R.id.iv_user);
        shopName = (TextView) findViewById(R.id.tv_shop_name);
        callIcon = (ImageView) findViewById(R.id.iv_mobile);
        messageIcon = (ImageView) findViewById(R.id.iv_msg);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.vp);
        allLayout = (AutoLinearLayout) findViewById(R.id.lin_content);
        loadingIcon = (ImageView) findViewById(R.id.img_dialog1);
    }

    /**
     * Makes loadingIcon visible and plays R.anim.tip on it. The linear interpolator keeps the
     * animation speed constant; hideLoading undoes both steps.
     */
    public void showLoading() {
        loadingIcon.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator interpolator = new LinearInterpolator();  //匀速旋转
        animation.setInterpolator(interpolator);  //设置旋转的速度
        loadingIcon.startAnimation(animation);
    }

    /**
     * Stops the animation and hides the icon. It is called from both network callbacks.
     */
    public void hideLoading() {
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
    }

    /**
     * Opens the dialer prefilled with the receiver's phone number through ACTION_DIAL and a tel:
     * URI, which shows the number without placing the call. A null or empty number shows a toast
     * and the dialer is not started.
     */
    private void dialPhone(PackageDetailBean bean) {
        String number = bean.get收货人_手机号码();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (number == null || number.equals("")) {
            Log.e("CustomerDetails", "获取用户手机号失败");
            ToastUtils.showToast(this, "获取用户手机号失败");
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens a C2C chat whose peer id is "m_" followed by a member id. The condition compares two
     * different constant strings, so the Member_ID branch runs; for example, member 1024 gives
     * "m_1024".
     */
    private void startChat(PackageDetailBean bean) {
        String character = "m_";
        if ("0".equals("1")) {
            character = "m_" + bean.getMember_ID_Parent();
        } else {
            character = "m_" + bean.getMember_ID();
        }
        ChatActivity.launchChat(this, character, TIMConversationType.C2C);
    }

    /**
     * Builds the same peer id as startChat and launches the same C2C conversation, so the voice
     * and message icons open the same chat.
     */
    private void startMessageChat(PackageDetailBean bean) {
        String character = "m_";
        if ("0".equals("1")) {
            character = "m_" + bean.getMember_ID_Parent();
        } else {
            character = "m_" + bean.getMember_ID();
        }
        ChatActivity.launchChat(this, character, TIMConversationType.C2C);
    }

    /**
     * Serves pages from the lists it is given. Position n returns fragment n and title n, and the
     * page count is the fragment count, so the titles list needs at least as many entries.
     */
    public class FragmentTabAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private List<Fragment> fragments;

        public FragmentTabAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
