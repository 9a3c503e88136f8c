/*
 * Shows one shop category as swipeable tabs of its subcategories. onCreate reads catalogId,
 * catalogName and Catalog_two from the launching intent, binds the views, then posts a
 * GetShopChannel request whose parent_ID is that catalogId. The reply is parsed into ShopTabBean
 * and a "全部" entry with ID "0" is put first. Each entry then gets a title and a ShopHomeFragment
 * in two parallel lists, which SecondShopPagerAdapter serves to the ViewPager and TabLayout. The
 * pager opens on the entry whose ID equals Catalog_two, and the back icon closes the screen.
 */
package com.lanteria.yz.activity.shop;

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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.fragment.ShopHomeFragment;
import com.lanteria.yz.moudel.ShopTabBean;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//二级商城的类
public class SecondShopActivity extends FragmentActivity {

    private AutoRelativeLayout logoLayout;
    private TextView fullNameText;
    private AutoRelativeLayout relativeLayout;
    private ImageView chengxinIcon;
    private TextView redHuanxinText;
    private ImageView searchIcon;
    private ImageView backIcon;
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
     * Parsed server reply. After a successful load its data list also holds the prepended "全部"
     * entry, so its indices match titles and fragments.
     */
    private ShopTabBean shopTabBean;
    /**
     * Parallel to titles: index i of each list describes the same tab, which the pager adapter
     * relies on for getItem and getPageTitle.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    private String catalogName;
    /**
     * Parent category from the intent. It is sent as parent_ID and handed unchanged to every page
     * fragment as CatalogId.
     */
    private String catalogId;
    private String versionName;
    private String catalogTwo;//需要默认选中的二级分类ID
    private int initialTabIndex = 0;//默认选项的角标(选中哪个值就跳到哪个页面)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal has to be requested before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#ffe66363"));
        setContentView(R.layout.activity_second_shop);
        // Extras are read before initViews, which writes catalogName into the header. They are
        // also read before loadShopTabs, because the request and the fragments use catalogId and
        // catalogTwo.
        catalogId = getIntent().getStringExtra("catalogId");
        catalogName = getIntent().getStringExtra("catalogName");
        catalogTwo = getIntent().getStringExtra("Catalog_two");
        initViews();
        // initViews must run first, because the reply callback uses viewPager, tabLayout and
        // emptyLayout.
        loadShopTabs();
        initListeners();
    }
    private void initListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecondShopActivity.this.finish();
            }
        });

    }

    /**
     * Serves pages by position from the two lists passed in, which are kept by reference, not
     * copied. getCount follows fragments while getPageTitle indexes titles, so both lists must
     * stay the same length.
     */
    public class SecondShopPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private List<Fragment> fragments;

        public SecondShopPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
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
     * 商城导航栏标题
     */
    private void loadShopTabs() {
        fragments = new ArrayList<>();
        titles=new ArrayList<>();
        PackageManager manager = this.getPackageManager();
        // Fallback sent as the version parameter when the package lookup throws.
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
        params.put("parent_ID",""+ catalogId);
        params.put("version", versionName);
        params.put("bit_more","0");
        // The language is chosen from the locale's country, not its language: only country "CN"
        // sends "zh", and every other country sends "en".
        params.put("lang",""+(getResources().getConfiguration().locale.getCountry().equals("CN")?"zh":"en"));
        params.put("APPType","android");
        params.put("PlantType","0");
        model.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("onSuccess=shop",response.toString());
                try {
                    shopTabBean=new Gson().fromJson(response, ShopTabBean.class);
                    // Tabs are built only for error code "200" with at least one entry; any other
                    // reply leaves the pager without an adapter and shows the empty view.
                    if (null != shopTabBean && shopTabBean.getErrorCode().equals("200") && shopTabBean.getData().size()>0){
                        //添加"全部"
                        ShopTabBean.Data allTab=new ShopTabBean.Data();
                        allTab.setCatalog_Name("全部");
                        allTab.setID("0");
                        shopTabBean.getData().add(0,allTab);
                        for (int i = 0; i < shopTabBean.getData().size(); i++) {
                            titles.add(shopTabBean.getData().get(i).getCatalog_Name());
                            ShopHomeFragment fragment = new ShopHomeFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("CatalogId", "" + catalogId);
                            // Each page gets the shared parent catalogId plus its own tab ID, so
                            // the 全部 page receives catalog_two "0".
                            bundle.putString("catalog_two", "" + shopTabBean.getData().get(i).getID());
                            fragment.setArguments(bundle);
                            fragments.add(fragment);
                            // Picks the tab to open first. Example: the server returns A (ID 5)
                            // and B (ID 7), and 全部 is inserted in front, so titles are [全部, A, B].
                            // With catalogTwo "7" the match is at i = 2. With no match the index
                            // stays 0, the 全部 tab.
                            if (catalogTwo.equals( shopTabBean.getData().get(i).getID())){
                                initialTabIndex=i;
                            }
                        }
                        SecondShopPagerAdapter adapter = new SecondShopPagerAdapter(getSupportFragmentManager(), titles, fragments);
                        viewPager.setAdapter(adapter);
                        // Links tab clicks and page swipes both ways; the tab texts come from
                        // getPageTitle.
                        tabLayout.setupWithViewPager(viewPager);
                        tabLayout.setTabsFromPagerAdapter(adapter);
                        // Applied after the adapter is set, so the index exists among the pages.
                        viewPager.setCurrentItem(initialTabIndex);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onError(String error) {

                // A network failure is only logged: no tabs are built, and the empty view keeps
                // the state initViews gave it.
                Log.e("TAGresponse  1",error.toString());
            }
        },this);

    }
    private void initViews() {
        logoLayout = (AutoRelativeLayout) findViewById(R.id.rl_logo);
        fullNameText = (TextView) findViewById(R.id.tv_fullname);
        relativeLayout = (AutoRelativeLayout) findViewById(R.id.rl);
        chengxinIcon = (ImageView) findViewById(R.id.iv_chengxin);
        redHuanxinText = (TextView) findViewById(R.id.iv_red_huanxin);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        redIcon = (ImageView) findViewById(R.id.iv_red);
        contentLayout = (AutoRelativeLayout) findViewById(R.id.rl_content);
        headerLayout = (AutoLinearLayout) findViewById(R.id.header);
        tabLayout = (TabLayout) findViewById(R.id.toolbar);
        tabContainer = (AutoFrameLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        emptyLayout = (AutoRelativeLayout) findViewById(R.id.rl_empty);
        emptyImage = (ImageView) findViewById(R.id.iv_topfragment_empty);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        // Hidden at start; only an unusable or malformed reply makes it visible.
        emptyLayout.setVisibility(View.GONE);
        fullNameText.setText(catalogName);
    }
}
