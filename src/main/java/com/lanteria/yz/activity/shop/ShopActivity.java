/*
 * Runs the shop home screen, where top-level channels become tabs and a badge shows the cart item
 * count. onCreate registers with EventBus, binds the views, posts a GetShopChannel request with
 * parent_ID "0" and wires the icons. A successful reply gets a "首页" entry put first, then fills
 * parallel title and fragment lists that ShopPagerAdapter serves, and the tab widths are then
 * reshaped through reflection. The badge is refreshed in onResume from PurchaseHelper and on each
 * CartCountEvent, both through updateRedBadge. The EventBus registration made in onCreate is
 * undone in onDestroy.
 */
package com.lanteria.yz.activity.shop;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.CartCountEvent;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.fragment.ShopHomeFragment2;
import com.lanteria.yz.fragment.ShopHomeFragment3;
import com.lanteria.yz.moudel.ShopTabBean;
import com.lanteria.yz.utils.DensityUtil;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//商城的类
public class ShopActivity extends FragmentActivity {


    private TextView fullNameText;
    private AutoRelativeLayout relativeLayout;
    private ImageView chengxinIcon;
    private TextView redHuanxinText;
    private ImageView searchIcon;
    private ImageView sysMessageIcon;
    private ImageView redIcon;
    private AutoRelativeLayout contentLayout;
    private AutoLinearLayout headerLayout;
    private TabLayout tabLayout;
    private AutoFrameLayout tabContainer;
    private ViewPager viewPager;
    private AutoRelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView tipsText;
    /**
     * Parsed channel reply. Once it is loaded, index 0 of its data is the inserted "首页" entry, so
     * its indices line up with titles and fragments.
     */
    private ShopTabBean shopTabBean;
    /**
     * Same length and order as titles: position i of both lists is one tab.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    /**
     * Overwritten by loadShopTabs before the request is sent.
     */
    private String versionName="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#ffe66363"));
        setContentView(R.layout.activity_shop);
        // Registered here and unregistered in onDestroy, so a destroyed screen no longer receives
        // cart counts.
        EventBus.getDefault().register(this);
        initViews();
        loadShopTabs();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CartCountEvent event) {
        String id = event.getCount();
        int cartCount = Integer.parseInt(id);
        Log.e("mIvRedHuanxin", id);
        updateRedBadge(cartCount);
    }
    private void initListeners() {
       // Tapping this icon finishes the activity and returns to the previous screen.
       sysMessageIcon.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               ShopActivity.this.finish();
           }
       });
       tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
           @Override
           public void onTabSelected(TabLayout.Tab tab) {

           }

           @Override
           public void onTabUnselected(TabLayout.Tab tab) {

           }

           @Override
           public void onTabReselected(TabLayout.Tab tab) {

           }
       });
        chengxinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing USER_ID falls back to "", which is treated as logged out. The cart
                // opens only for a stored user ID; otherwise the login screen opens.
                String getUserId = SPUtils.getPrefString(ShopActivity.this,"USER_ID", "");
                if (!getUserId.equals("")){
                    startActivity(new Intent(ShopActivity.this, ShopCarctivity.class));
                }else{
                    Intent intent = new Intent(ShopActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            startActivity(new Intent(ShopActivity.this, ShopGoodsSearchActivity.class));
            }
        });
    }
    /**
     * 商城导航栏标题
     */
    private void loadShopTabs() {
        fragments = new ArrayList<>();
        titles=new ArrayList<>();
        PackageManager manager = this.getPackageManager();
        versionName = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetModelImpl model=new NetModelImpl();
        Map<String,String> params= new HashMap<>();
            params.put("OP", "GetShopChannel");
            params.put("user_Group_ID", AppConfig.userGroupId);
            // Parent "0" requests the top-level channels.
            params.put("parent_ID", "0");
            params.put("version", versionName);
            // Only locale country "CN" sends "zh"; any other country, e.g. "TW", sends "en".
            params.put("lang",""+(getResources().getConfiguration().locale.getCountry().equals("CN")?"zh":"en"));
            params.put("APPType","android");
            params.put("PlantType","0");
        model.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("onSuccess=shop",response.toString());
                try {
                    // The empty view is shown on every successful reply before parsing and hidden
                    // only once channels are found.
                    emptyLayout.setVisibility(View.VISIBLE);
                    if (response != null) {
                        shopTabBean=new Gson().fromJson(response, ShopTabBean.class);
                        // Tabs are built only for error code "200" with a non-empty data list. Any
                        // other parsed reply leaves the empty view visible.
                        if (null != shopTabBean && shopTabBean.getErrorCode().equals("200") && shopTabBean.getData().size()>0){
                            emptyLayout.setVisibility(View.GONE);
                            ShopTabBean.Data data=new ShopTabBean.Data();
                            data.setCatalog_Name("首页");
                            data.setID("0");
                            // The inserted 首页 entry with ID "0" shifts every server channel one
                            // place to the right. Example: channels Food (12) and Toys (15) give
                            // titles [首页, Food, Toys] and fragments [ShopHomeFragment2 with
                            // CatalogId "0", ShopHomeFragment3 with "12"/"Food", ShopHomeFragment3
                            // with "15"/"Toys"].
                            shopTabBean.getData().add(0,data);
                            for (int i = 0; i < shopTabBean.getData().size(); i++) {
                                titles.add(shopTabBean.getData().get(i).getCatalog_Name());
                                // Only position 0 uses ShopHomeFragment2, and it gets no
                                // catalogName. Every other position uses ShopHomeFragment3 with
                                // both arguments.
                                if (i==0){
                                    ShopHomeFragment2 fragment2 = new ShopHomeFragment2();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("CatalogId", "" + shopTabBean.getData().get(i).getID());
                                    fragment2.setArguments(bundle);
                                    fragments.add(fragment2);
                                }else{
                                    ShopHomeFragment3 fragment3 = new ShopHomeFragment3();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("CatalogId", "" + shopTabBean.getData().get(i).getID());
                                    bundle.putString("catalogName", "" + shopTabBean.getData().get(i).getCatalog_Name());
                                    fragment3.setArguments(bundle);
                                    fragments.add(fragment3);
                                }
                            }
                            ShopPagerAdapter adapter = new ShopPagerAdapter(getSupportFragmentManager(), titles, fragments);
                            viewPager.setAdapter(adapter);
                            // Links tab clicks and page swipes; the tab texts come from
                            // getPageTitle.
                            tabLayout.setupWithViewPager(viewPager);
                            tabLayout.setTabsFromPagerAdapter(adapter);
                            // 通过反射调整每个标签的宽度和间距
                            try {
                                // Reads TabLayout's private field mTabStrip, the LinearLayout that
                                // holds one view per tab, and each tab view's private mTextView.
                                // If either field is absent, NoSuchFieldException is caught below
                                // and the tabs keep their default sizing.
                                Field field = tabLayout.getClass().getDeclaredField("mTabStrip");
                                field.setAccessible(true);
                                LinearLayout layout = (LinearLayout) field.get(tabLayout);
                                // dp8 holds 10dp converted to pixels and becomes the left and
                                // right margin of every tab.
                                int dp8 = DensityUtil.dip2px(ShopActivity.this, 10);
                                for (int j=0;j<layout.getChildCount();j++){
                                    View child = layout.getChildAt(j);
                                    Field mTextView = child.getClass().getDeclaredField("mTextView");
                                    mTextView.setAccessible(true);
                                    TextView textView = (TextView) mTextView.get(child);
                                    // Padding is cleared so that the tab's width can equal its
                                    // text width.
                                    child.setPadding(0,0,0,0);
                                    int width = textView.getWidth();
                                    // Before a layout pass getWidth returns 0. measure(0, 0)
                                    // passes UNSPECIFIED specs and yields the text's natural
                                    // width.
                                    if (width == 0) {
                                        textView.measure(0, 0);
                                        width = textView.getMeasuredWidth();
                                    }
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                                    // Each tab ends up as wide as its text plus the margin on each
                                    // side. Example: a title measuring 120px with a 30px margin
                                    // takes 180px of the strip.
                                    layoutParams.width = width;
                                    layoutParams.leftMargin = dp8;
                                    layoutParams.rightMargin = dp8;
                                    child.setLayoutParams(layoutParams);
                                    child.invalidate();
                                }
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }catch (Exception e){
                    Log.e("onSuccess=shop", "channel setup failed", e);
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
            @Override
            public void onError(String error) {
                // Errors are only logged, and no tabs are added.
                Log.e("TAGresponse  1",error.toString());
            }
        },this);

    }

    /**
     * Returns pages and titles by position from the lists it is given, which are kept by
     * reference. getCount follows fragments, so titles needs at least as many entries.
     */
    public class ShopPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private List<Fragment> fragments;

        public ShopPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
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
     * Only finds views. Their visibility and texts stay as the layout defines them until the tab
     * load or a badge update changes them.
     */
    private void initViews() {
        fullNameText = (TextView) findViewById(R.id.tv_fullname);
        relativeLayout = (AutoRelativeLayout) findViewById(R.id.rl);
        chengxinIcon = (ImageView) findViewById(R.id.iv_chengxin);
        redHuanxinText = (TextView) findViewById(R.id.iv_red_huanxin);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        sysMessageIcon = (ImageView) findViewById(R.id.iv_sys_message);
        redIcon = (ImageView) findViewById(R.id.iv_red);
        contentLayout = (AutoRelativeLayout) findViewById(R.id.rl_content);
        headerLayout = (AutoLinearLayout) findViewById(R.id.header);
        tabLayout = (TabLayout) findViewById(R.id.toolbar);
        tabContainer = (AutoFrameLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        emptyLayout = (AutoRelativeLayout) findViewById(R.id.rl_empty);
        emptyImage = (ImageView) findViewById(R.id.iv_topfragment_empty);
        tipsText = (TextView) findViewById(R.id.tv_tips);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-read each time the screen returns to the foreground, e.g. after leaving the cart, so
        // the badge shows the count PurchaseHelper reports at that moment.
        int cartCount = PurchaseHelper.fetchCartCount(this);
        updateRedBadge(cartCount);
    }

    /**
     * Shows the count only when it is positive and caps the text at 99: 5 shows "5" and 150 shows
     * "99". Zero or a negative count hides the badge with INVISIBLE, which keeps its space in the
     * layout.
     */
    private void updateRedBadge(int cartCount) {
        if (cartCount > 0) {
            redHuanxinText.setVisibility(View.VISIBLE);
            cartCount = cartCount > 99 ? 99 : cartCount;
            redHuanxinText.setText("" + cartCount);
        } else {
            redHuanxinText.setVisibility(View.INVISIBLE);
        }
    }
}
