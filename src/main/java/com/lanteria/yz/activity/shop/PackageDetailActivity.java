/*
 * Shows one order's shipping details: receiver, address, buyer remark and a tab per package.
 * onCreate reads the order id, binds views and posts an "OrderNmPackage" request; the response is
 * parsed into PackageDetailBean, which fills the labels, builds one PackageDetailFragment per
 * package for the ViewPager and wires the dial, voice and message buttons. A rotating image covers
 * the wait and is hidden on either callback. The fragments and titles lists are filled in the same
 * loop and shared with the pager adapter, so their sizes and order match.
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
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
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
 * 包裹详情
 */

public class PackageDetailActivity extends FragmentActivity {

    private View statusBarView;
    private AutoLinearLayout titleLayout;
    private ImageView backButton;
    private TextView transparentTitle;
    private AutoRelativeLayout itemLayout;
    private ImageView addressIcon;
    private TextView consigneeLabel;
    private TextView consigneeNameView;
    private TextView addressLabel;
    private TextView addressView;
    private TextView remarkView;
    private ImageView userIcon;
    private TextView shopNameView;
    private ImageView mobileButton;
    private ImageView messageButton;
    private ImageView voiceButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AutoLinearLayout contentLayout;
    private ImageView loadingImage;
    /**
     * Filled only inside loadPackageDetail and never cleared, so it relies on the request running
     * once per activity instance.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Stays null until a response with at least one package arrives; setupTabs is only called
     * after it is filled.
     */
    private List<String> titles;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_package_detail);
        // Must be read before loadPackageDetail, which sends it as OrderNm_ID.
        orderId = getIntent().getStringExtra("orderID");
        // Has to run before loadPackageDetail and setBackClickListener, because both use the bound
        // view fields.
        bindViews();
        loadPackageDetail();
        setBackClickListener();

    }

    //返回按钮的点击事件监听
    private void setBackClickListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
    }

    private void loadPackageDetail() {
        // The spinner stays up until onSuccess or onError calls hideLoading.
        showLoading();
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "OrderNmPackage");//请求方法名
        Log.e("TAGorderID",orderId);
        params.put("user_Group_ID", AppConfig.userGroupId);//集团号
        params.put("Account_ID", AppConfig.accountId);//代理商号
        params.put("OrderNm_ID", orderId);//订单编码
        params.put("PlantType", "0");
        // Results arrive through the callback, so the labels, tabs and buttons are filled only
        // after a reply comes back.
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAGresponse",result);
                // Hidden before parsing, so a JSON error still removes the spinner.
                hideLoading();
                Gson gson = new Gson();
                try {
                    final PackageDetailBean bean = gson.fromJson(result, PackageDetailBean.class);
                    // contentLayout is only made visible when parsing gives a non-null bean; on a
                    // JsonSyntaxException or onError it keeps the visibility it had.
                    if(bean!=null){
                        contentLayout.setVisibility(View.VISIBLE);
                        Log.e("TAGresponse",bean.getData()+"");
                        //初始化tabLayout的标题
                        if (bean.getData() == null || bean.getData().size() == 0){
                            // With no packages, the tab strip is hidden and no fragments or
                            // adapter are created.
                            tabLayout.setVisibility(View.GONE);
                        }else {
                            if (bean.getData().size() > 0) {
                                titles = new ArrayList<>();
                                for (int i = 0; i < bean.getData().size(); i++) {
                                    Log.e("TAGresponse",bean.getData().get(i).getLogisCode() + "");
                                    Log.e("TAGresponse",bean.getData().get(i).getLogisId() + "");
                                    // Tabs are numbered from 1, so three packages give "包裹1",
                                    // "包裹2", "包裹3".
                                    titles.add("包裹" + (i + 1));
                                    PackageDetailFragment fragment = new PackageDetailFragment();
                                    Bundle bundle = new Bundle();
                                    // Concatenating with "" turns a null id, code or name into the
                                    // text "null" rather than a null extra.
                                    bundle.putString("logisId", bean.getData().get(i).getLogisId() + "");
                                    bundle.putString("logisCode", bean.getData().get(i).getLogisCode() + "");
                                    bundle.putString("LogisName", bean.getData().get(i).getLogisName() + "");
                                    // The product list goes in as a Serializable, so its element
                                    // type must be serializable for the bundle to be saved.
                                    bundle.putSerializable("list", bean.getData().get(i).getProducts());
                                    fragment.setArguments(bundle);
                                    fragments.add(fragment);
                                }

                                setupTabs();
                            }
                        }
                        // The labels are set even when there are no packages, since they sit
                        // outside the package check.
                        consigneeNameView.setText(bean.get收货人_姓名());
                        addressView.setText(bean.get收货人_详细地址());
                        remarkView.setText("买家留言:" + bean.get订单_店铺_备注());
                        shopNameView.setText(bean.getRealName());

                        //点击事件
                        bindActionButtons(bean);


                    }



                } catch (JsonSyntaxException e) {
                    // Only a syntax error is caught; the labels, tabs and buttons then stay as
                    // they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String err) {
                // Only logs the error; no message is shown and the content is not revealed.
                hideLoading();
                Log.e("TAGresponse", err);
            }
        }, PackageDetailActivity.this);

    }

    private void setupTabs() {
        // The adapter gets the activity's own titles and fragments lists.
        PackageFragmentAdapter adapter = new PackageFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Called after setupWithViewPager, so the tabs are rebuilt once more from the adapter's
        // titles.
        tabLayout.setTabsFromPagerAdapter(adapter);
        //利用反射来处理tabLayout底部横线默认距离两边有距离的问题
        try {
            // Reads TabLayout's private "mTabStrip" field by reflection; if the support library
            // lacks that field, the catch blocks below log it and the tabs keep their default
            // width and spacing.
            Field field = tabLayout.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout linearLayout = (LinearLayout) field.get(tabLayout);
            int dp10 = DensityUtil.dip2px(PackageDetailActivity.this,10);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View child = linearLayout.getChildAt(i);
                // Each tab view's private "mTextView" is read so the tab can be sized to its text.
                Field mTextViewField = child.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);
                TextView mTextView = (TextView) mTextViewField.get(child);
                // Padding is cleared so the indicator under the tab spans only the text width.
                child.setPadding(0, 0, 0, 0);
                int width = 0;
                width = mTextView.getWidth();
                // A tab not yet laid out reports width 0, so the text is measured instead.
                if (width == 0) {
                    // A measure spec of 0 means UNSPECIFIED, so getMeasuredWidth gives the text's
                    // natural width.
                    mTextView.measure(0, 0);
                    width = mTextView.getMeasuredWidth();
                }
                // Example: text 60 px wide with dp10 at 20 px yields a tab 60 px wide, with 20 px
                // on each side, taking 100 px of strip.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = width;
                params.leftMargin = dp10;
                params.rightMargin = dp10;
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
     * Runs only after a successful parse, so before that the three buttons have no listeners and
     * do nothing; each listener keeps the same bean.
     */
    private void bindActionButtons(final PackageDetailBean bean) {
        mobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callConsignee(bean);

            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVoiceChat(bean);
            }
        });
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMessageChat(bean);
            }
        });
    }

    /**
     * getItem, getCount and getPageTitle index the shared lists by position, so both lists must
     * stay the same length.
     */
    public class PackageFragmentAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private List<Fragment> fragments;


        public PackageFragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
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
    /**
     * Every view field is looked up here by id; the ids must exist in activity_package_detail or
     * the casts and later calls fail.
     */
    private void bindViews() {
        statusBarView = (View) findViewById(R.id.view_ztl);
        titleLayout = (AutoLinearLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitle = (TextView) findViewById(R.id.tv_transparent);
        itemLayout = (AutoRelativeLayout) findViewById(R.id.rl_item);
        addressIcon = (ImageView) findViewById(R.id.iv_address);
        consigneeLabel = (TextView) findViewById(R.id.tv_gsp_key);
        consigneeNameView = (TextView) findViewById(R.id.tv_gsp_name);
        addressLabel = (TextView) findViewById(R.id.tv_gsaddress_key);
        addressView = (TextView) findViewById(R.id.tv_gsaddress_content);
        remarkView = (TextView) findViewById(R.id.tv_remark);
        userIcon = (ImageView) findViewById(R.id.iv_user);
        shopNameView = (TextView) findViewById(R.id.tv_shop_name);
        mobileButton = (ImageView) findViewById(R.id.iv_mobile);
        messageButton = (ImageView) findViewById(R.id.iv_msg);
        voiceButton = (ImageView) findViewById(R.id.iv_voice);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.vp);
        contentLayout = (AutoLinearLayout) findViewById(R.id.lin_content);
        loadingImage = (ImageView) findViewById(R.id.img_dialog1);
    }

    //显示等待页面
    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(PackageDetailActivity.this, R.anim.tip);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a steady speed instead of easing in and out.
        rotateAnimation.setInterpolator(linearInterpolator);
        loadingImage.startAnimation(rotateAnimation);
    }

    //在加载页面加载完成后将请求等待页面隐藏
    public void hideLoading() {
        // The animation is cleared before hiding so the image stops rotating.
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * 打电话给收货人
     * @param bean 订单数据model
     */
    private void callConsignee(PackageDetailBean bean) {
        // The dial intent is built right away, but it is only started when the number is non-null
        // and non-empty; otherwise a toast reports the failure.
        String mobile = bean.get收货人_手机号码();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        if (mobile == null || mobile.equals("")) {
            Log.e("CustomerDetails", "获取用户手机号失败");
            ToastUtils.showToast(PackageDetailActivity.this, "获取用户手机号失败");
        } else {
            startActivity(intent);
        }
    }

    /**
     * 语音聊天
     * @param bean 订单数据model
     */
    private void startVoiceChat(PackageDetailBean bean) {
        // The flag compares two fixed strings and is false, so the peer id is "m_" plus
        // getMember_ID(); the conversation type is C2C, a one-to-one chat.
        boolean needShowParent = "0".equals("1");
        ChatActivity.launchChat(PackageDetailActivity.this,
                "m_" + (needShowParent ? bean.getMember_ID_Parent() : bean.getMember_ID()),
                TIMConversationType.C2C);

    }

    /**
     * 文字聊天
     * @param bean 订单数据model
     */
    private void startMessageChat(PackageDetailBean bean) {
        // Same peer choice as startVoiceChat: the flag is false, so the chat goes to "m_" plus
        // getMember_ID(), and both buttons open ChatActivity the same way.
        boolean chatToparent = "0".equals("1");
        ChatActivity.launchChat(
                PackageDetailActivity.this,
                "m_" + (chatToparent ? bean.getMember_ID_Parent() : bean.getMember_ID()),
                TIMConversationType.C2C);
    }
}
